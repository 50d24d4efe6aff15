/*
 * Describes one withdrawal application as a serializable bean: money, time and status values are
 * Strings stored and returned unchanged, alongside a list of ApplyLogObj log entries. Nothing here
 * derives one amount from another, so whoever builds the object must set the fee, expected amount
 * and final amount consistently.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class ApplyObj implements Serializable {
	
	private String accountype;//提现类型(1:支付宝；2:微信)

	private String realname;
	
	private String creatime;//申请时间
	
	private String expectime;//到账时间
	
	private String applicationstatus;//申请状态
	
	/**
	 * Held as text, so arithmetic is up to the caller, who must handle null and non-numeric
	 * values; for example, "100.00" minus a fee of "2.00" only becomes 98.00 after both strings
	 * are parsed.
	 */
	private String withdrawalsMoney;//申请提现金额
	
	private String tempproceduresfee;//费用
	
	private String wishtax;//预计到账
	
	private String accountnumvalue;//科目

	private String aftertaxmoney;//提现到账金额

	private String statusvalue;
	
	/**
	 * Serializing an ApplyObj also writes this list and its entries, so the list implementation
	 * must be serializable, as ApplyLogObj is. The setter keeps the caller's reference, so later
	 * changes to that list show through the getter.
	 */
	private List<ApplyLogObj> withdrawcashlog;

	public String getStatusvalue() {
		return statusvalue;
	}

	public void setStatusvalue(String statusvalue) {
		this.statusvalue = statusvalue;
	}

	public List<ApplyLogObj> getWithdrawcashlog() {
		return withdrawcashlog;
	}

	public void setWithdrawcashlog(List<ApplyLogObj> withdrawcashlog) {
		this.withdrawcashlog = withdrawcashlog;
	}

	public String getAftertaxmoney() {
		return aftertaxmoney;
	}

	public void setAftertaxmoney(String aftertaxmoney) {
		this.aftertaxmoney = aftertaxmoney;
	}

	public String getAccountnumvalue() {
		return accountnumvalue;
	}

	public void setAccountnumvalue(String accountnumvalue) {
		this.accountnumvalue = accountnumvalue;
	}

	public String getWishtax() {
		return wishtax;
	}

	public void setWishtax(String wishtax) {
		this.wishtax = wishtax;
	}

	public String getCreatime() {
		return creatime;
	}

	public void setCreatime(String creatime) {
		this.creatime = creatime;
	}

	public String getWithdrawalsMoney() {
		return withdrawalsMoney;
	}

	public void setWithdrawalsMoney(String withdrawalsMoney) {
		this.withdrawalsMoney = withdrawalsMoney;
	}

	public String getTempproceduresfee() {
		return tempproceduresfee;
	}

	public void setTempproceduresfee(String tempproceduresfee) {
		this.tempproceduresfee = tempproceduresfee;
	}

	public String getAccountype() {
		return accountype;
	}

	public void setAccountype(String accountype) {
		this.accountype = accountype;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getExpectime() {
		return expectime;
	}

	public void setExpectime(String expectime) {
		this.expectime = expectime;
	}

	public String getApplicationstatus() {
		return applicationstatus;
	}

	public void setApplicationstatus(String applicationstatus) {
		this.applicationstatus = applicationstatus;
	}

	

}
