/*
 * Holds the summary of one order as shown in a list: ids, statuses, totals and times as Strings,
 * plus payment info, customs clearance and a list of GoodsInfos. It matches many OrderDetail
 * fields by name and type. Its item count, total and status are named itemnums, order_total and
 * order_status instead, and it adds member, address, receiver, refund, creation and pay-deadline
 * fields. Accessors only set and return references, and unset fields read null.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class OrderListObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private String member_id;
	private String order_id;
	private String pay_status;
	private String ship_status;
	/**
	 * order_status, pay_status, ship_status, neworderstatus and wxh_status are separate String
	 * fields, and nothing here keeps them consistent with one another.
	 */
	private String order_status;
	/**
	 * itemnums is a count held as a String, so summing or comparing it needs parsing. It is a
	 * separate field from OrderDetail's itemnum.
	 */
	private String itemnums;
	private PayinfoObj payinfo;
	private List<GoodsInfos> goods_info;
	private String ifcomment;
	/**
	 * createtime and endpaytime are plain text that nothing here parses, so sorting or comparing
	 * by time needs the caller to convert them.
	 */
	private String createtime;
	private String order_total;
	/**
	 * customsClearance, payinfo and goods_info use the same types as the matching OrderDetail
	 * fields, so values of those types can be assigned to either class.
	 */
	private ClearanceObj customsClearance;
	private String isrebate;
	private String usepoints;
	private String rebatemsg;
	private String endpaytime;
	private String neworderstatus;
	private String pmt_order;
	private String wxh_value;
	private String statusvalue;
	/**
	 * refundamount appears only on this list form, not on OrderDetail.
	 */
	private String refundamount;
	private String wxh_status;
	private String receivername;
	/**
	 * addrid and linedownshopid are independent ids; nothing here checks that either one is set or
	 * matches receivername.
	 */
	private String addrid;
	private String linedownshopid;
	
	public String getLinedownshopid() {
		return linedownshopid;
	}
	public void setLinedownshopid(String linedownshopid) {
		this.linedownshopid = linedownshopid;
	}
	public String getAddrid() {
		return addrid;
	}
	public void setAddrid(String addrid) {
		this.addrid = addrid;
	}
	public String getReceivername() {
		return receivername;
	}
	public void setReceivername(String receivername) {
		this.receivername = receivername;
	}
	public ClearanceObj getCustomsClearance() {
		return customsClearance;
	}
	public void setCustomsClearance(ClearanceObj customsClearance) {
		this.customsClearance = customsClearance;
	}
	public String getIsrebate() {
		return isrebate;
	}
	public void setIsrebate(String isrebate) {
		this.isrebate = isrebate;
	}
	public String getRebatemsg() {
		return rebatemsg;
	}
	public void setRebatemsg(String rebatemsg) {
		this.rebatemsg = rebatemsg;
	}
	public String getUsepoints() {
		return usepoints;
	}
	public void setUsepoints(String usepoints) {
		this.usepoints = usepoints;
	}
	public String getEndpaytime() {
		return endpaytime;
	}
	public void setEndpaytime(String endpaytime) {
		this.endpaytime = endpaytime;
	}
	public String getNeworderstatus() {
		return neworderstatus;
	}
	public void setNeworderstatus(String neworderstatus) {
		this.neworderstatus = neworderstatus;
	}
	public String getPmt_order() {
		return pmt_order;
	}
	public void setPmt_order(String pmt_order) {
		this.pmt_order = pmt_order;
	}
	public String getRefundamount() {
		return refundamount;
	}
	public void setRefundamount(String refundamount) {
		this.refundamount = refundamount;
	}
	public String getStatusvalue() {
		return statusvalue;
	}
	public void setStatusvalue(String statusvalue) {
		this.statusvalue = statusvalue;
	}
	public String getWxh_value() {
		return wxh_value;
	}
	public void setWxh_value(String wxh_value) {
		this.wxh_value = wxh_value;
	}
	public String getWxh_status() {
		return wxh_status;
	}
	public void setWxh_status(String wxh_status) {
		this.wxh_status = wxh_status;
	}
	public String getIfcomment() {
		return ifcomment;
	}
	public void setIfcomment(String ifcomment) {
		this.ifcomment = ifcomment;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getOrder_total() {
		return order_total;
	}
	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}
	public String getShip_status() {
		return ship_status;
	}
	public void setShip_status(String ship_status) {
		this.ship_status = ship_status;
	}
	public PayinfoObj getPayinfo() {
		return payinfo;
	}
	public void setPayinfo(PayinfoObj payinfo) {
		this.payinfo = payinfo;
	}
	public String getItemnums() {
		return itemnums;
	}
	public void setItemnums(String itemnums) {
		this.itemnums = itemnums;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	/**
	 * Returns the held list itself, so adding or removing goods through it changes this order
	 * object.
	 */
	public List<GoodsInfos> getGoods_info() {
		return goods_info;
	}
	public void setGoods_info(List<GoodsInfos> goods_info) {
		this.goods_info = goods_info;
	}
	/**
	 * Static; it returns the class constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
