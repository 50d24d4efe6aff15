/*
 * Represents one bill or commission record as a serializable bean of mostly String fields, each
 * stored and returned unchanged. Status, type and amounts arrive as text, so interpreting or
 * summing them is left to callers.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 账单Item类
 */
public class BillItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String orderid;//订单注释
	/**
	 * This is text rather than a number, so summing items, such as "12.50" and "7.50" into 20.00,
	 * needs parsing, and a null money must be handled first.
	 */
	private String money;//金额
	private String orderno;//订单id
	private String type;//账单类型
	private String fmttime;//日期
	private String detailid;//主键id
	private String applicationstatus; //1:待审批；2:已提现；3.不可提现；4、接单拒绝；5审核拒绝
	private String totalavailamount;//累计收益
	private String applicationnum;//申请单号
	private String remark; //备注
	private String recodesc; //佣金记录描述
	private String recordtag; //佣金记录标签
	private String taskurl; //任务奖励
	/**
	 * This is the only primitive field, so an unset ordernum reads as 0 rather than null, and that
	 * 0 cannot be told apart from an explicit zero.
	 */
	private int ordernum; //任务奖励
	
	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public String getTaskurl() {
		return taskurl;
	}

	public void setTaskurl(String taskurl) {
		this.taskurl = taskurl;
	}

	public String getRecordtag() {
		return recordtag;
	}

	public void setRecordtag(String recordtag) {
		this.recordtag = recordtag;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRecodesc() {
		return recodesc;
	}

	public void setRecodesc(String recodesc) {
		this.recodesc = recodesc;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFmttime() {
		return fmttime;
	}

	public void setFmttime(String fmttime) {
		this.fmttime = fmttime;
	}

	public String getApplicationstatus() {
		return applicationstatus;
	}

	public void setApplicationstatus(String applicationstatus) {
		this.applicationstatus = applicationstatus;
	}

	public String getDetailid() {
		return detailid;
	}

	public void setDetailid(String detailid) {
		this.detailid = detailid;
	}

	public String getTotalavailamount() {
		return totalavailamount;
	}

	public void setTotalavailamount(String totalavailamount) {
		this.totalavailamount = totalavailamount;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getApplicationnum() {
		return applicationnum;
	}

	public void setApplicationnum(String applicationnum) {
		this.applicationnum = applicationnum;
	}
	
	/**
	 * With no other constructor declared, this explicit no-argument constructor behaves like the
	 * default one: String fields stay null and ordernum stays 0.
	 */
	public BillItem(){
		
	}
}
