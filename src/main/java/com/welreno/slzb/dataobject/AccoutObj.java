/*
 * Holds one account's withdrawal-related values as a serializable bean of plain String fields,
 * each read and written through its own getter and setter with no validation, conversion or
 * default. Callers fill it and read fields back one by one; no method depends on another or on the
 * order of calls.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class AccoutObj implements Serializable{
	/**
	 * Fixed at 1L, so instances serialized earlier stay readable after fields are added or
	 * removed; changing the value makes those instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String accountid;

	private String ident;
	
	private String withdrawalsrule;
	private String ifident;
	/**
	 * Balance and the other money-like values below are Strings, so any comparison or arithmetic
	 * needs parsing by the caller. That code must also cope with null, which every field holds
	 * until its setter runs.
	 */
	private String accountbalance;
	private String accountno;
	private String accountnumtype;
	private String realname;
	private String promptmessage;
	private String alrwithdrawcash;
	private String securityset;
	private String refundablecredits;
    private String explain;//费用-说明
    private String proceduresfee;//费用-费率
    private String withdrawcashing;//费用-可退可提
    private String unbindstatus;//解绑状态
    private String minmoney;//最小金额

	/**
	 * Setters store the reference as given, null or empty included, so the getter returns exactly
	 * what was last set.
	 */
	public String getUnbindstatus() {
		return unbindstatus;
	}

	public void setUnbindstatus(String unbindstatus) {
		this.unbindstatus = unbindstatus;
	}

	public String getRefundablecredits() {
		return refundablecredits;
	}

	public void setRefundablecredits(String refundablecredits) {
		this.refundablecredits = refundablecredits;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getIdent() {
		return ident;
	}

	public void setIdent(String ident) {
		this.ident = ident;
	}

	public String getWithdrawalsrule() {
		return withdrawalsrule;
	}

	public void setWithdrawalsrule(String withdrawalsrule) {
		this.withdrawalsrule = withdrawalsrule;
	}

	public String getIfident() {
		return ifident;
	}

	public void setIfident(String ifident) {
		this.ifident = ifident;
	}

	public String getAccountno() {
		return accountno;
	}

	public void setAccountno(String accountno) {
		this.accountno = accountno;
	}

	public String getAccountbalance() {
		return accountbalance;
	}

	public void setAccountbalance(String accountbalance) {
		this.accountbalance = accountbalance;
	}

	public String getAccountnumtype() {
		return accountnumtype;
	}

	public void setAccountnumtype(String accountnumtype) {
		this.accountnumtype = accountnumtype;
	}

	public String getPromptmessage() {
		return promptmessage;
	}

	public void setPromptmessage(String promptmessage) {
		this.promptmessage = promptmessage;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAlrwithdrawcash() {
		return alrwithdrawcash;
	}

	public void setAlrwithdrawcash(String alrwithdrawcash) {
		this.alrwithdrawcash = alrwithdrawcash;
	}

	public String getSecurityset() {
		return securityset;
	}

	public void setSecurityset(String securityset) {
		this.securityset = securityset;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getProceduresfee() {
		return proceduresfee;
	}

	public void setProceduresfee(String proceduresfee) {
		this.proceduresfee = proceduresfee;
	}

	public String getWithdrawcashing() {
		return withdrawcashing;
	}

	public void setWithdrawcashing(String withdrawcashing) {
		this.withdrawcashing = withdrawcashing;
	}

	/**
	 * Returned as stored, so checking a withdrawal against this minimum needs both sides parsed
	 * first; for example, 50 can only be compared with "10.00" after that string is converted to a
	 * number.
	 */
	public String getMinmoney() {
		return minmoney;
	}

	public void setMinmoney(String minmoney) {
		this.minmoney = minmoney;
	}
}
