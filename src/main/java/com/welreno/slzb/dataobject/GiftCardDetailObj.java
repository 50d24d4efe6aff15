/*
 * Holds one line of gift card activity, combining a group of card-detail fields with a group
 * marked as shared. Every value is a String set and read through plain accessors. No
 * serialVersionUID is declared, so the runtime computes one from the class structure. Adding,
 * removing or retyping a member changes that id and makes previously serialized instances
 * unreadable.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

//礼品卡 昨天发生的明细obj
public class GiftCardDetailObj implements Serializable {
	/**
	 * Several labels travel with a separate id: consumptonType with consumptonTypeid, refundStatus
	 * with refundStatusid, and useType with useTypeid. The setters are independent, so code that
	 * changes one of a pair must change its partner to keep them matching.
	 */
	private String consumptonType;//使用类型
	private String refundStatus;//退款状态
	private String amountOfMoney;//总金额
	private String occurrenceDate;//发生日期
	private String orderNumber;//订单标题
	private String giftCard;//礼品卡标题
	private String refundStatusid;//退款状态id
	private String consumptonTypeid;//使用id
	//公用
	private String number;//数量
	private String useType;//使用类型 是否使用1充值 0消费
	private String useTypeid;//使用类型id
	private String usedate;//日期
	private String orderNo;//订单no
	private String giftCardno;//礼品卡no
	private String username;//用户名
	private String cardname;//卡名称
	private String typekey;//卡类型
	public String getCardname() {
		return cardname;
	}
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	public String getTypekey() {
		return typekey;
	}
	public void setTypekey(String typekey) {
		this.typekey = typekey;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUseTypeid() {
		return useTypeid;
	}
	public void setUseTypeid(String useTypeid) {
		this.useTypeid = useTypeid;
	}
	public String getUseType() {
		return useType;
	}
	public void setUseType(String useType) {
		this.useType = useType;
	}
	public String getGiftCardno() {
		return giftCardno;
	}
	public void setGiftCardno(String giftCardno) {
		this.giftCardno = giftCardno;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getUsedate() {
		return usedate;
	}
	public void setUsedate(String usedate) {
		this.usedate = usedate;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getConsumptonTypeid() {
		return consumptonTypeid;
	}
	public void setConsumptonTypeid(String consumptonTypeid) {
		this.consumptonTypeid = consumptonTypeid;
	}
	public String getConsumptonType() {
		return consumptonType;
	}
	public void setConsumptonType(String consumptonType) {
		this.consumptonType = consumptonType;
	}
	
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getGiftCard() {
		return giftCard;
	}
	public void setGiftCard(String giftCard) {
		this.giftCard = giftCard;
	}
	public String getRefundStatusid() {
		return refundStatusid;
	}
	public void setRefundStatusid(String refundStatusid) {
		this.refundStatusid = refundStatusid;
	}
	public String getRefundStatus() {
		return refundStatus;
	}
	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}
	public String getAmountOfMoney() {
		return amountOfMoney;
	}
	public void setAmountOfMoney(String amountOfMoney) {
		this.amountOfMoney = amountOfMoney;
	}
	public String getOccurrenceDate() {
		return occurrenceDate;
	}
	public void setOccurrenceDate(String occurrenceDate) {
		this.occurrenceDate = occurrenceDate;
	}
	
}
