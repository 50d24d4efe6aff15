/*
 * Holds one shipping option as Strings plus a single float money field, with plain accessors and
 * no checks.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class OrderShipping implements Serializable {

	private static final long serialVersionUID = 1L;
	private String beizhu;
	private String has_cod;
	private String dt_id;
	private String dt_name;
	/**
	 * money is the only numeric field. Unset, it reads 0.0f, so a missing charge and a zero charge
	 * look the same. It also follows float rounding, so a value such as 0.1 is stored only
	 * approximately.
	 */
	private float money;
	private String ecstorepkid;
	private String logisticspkid;
	
	public String getLogisticspkid() {
		return logisticspkid;
	}
	public void setLogisticspkid(String logisticspkid) {
		this.logisticspkid = logisticspkid;
	}
	public String getEcstorepkid() {
		return ecstorepkid;
	}
	public void setEcstorepkid(String ecstorepkid) {
		this.ecstorepkid = ecstorepkid;
	}
	public String getBeizhu() {
		return beizhu;
	}
	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}
	public String getDt_name() {
		return dt_name;
	}
	public void setDt_name(String dt_name) {
		this.dt_name = dt_name;
	}
	public String getDt_id() {
		return dt_id;
	}
	public void setDt_id(String dt_id) {
		this.dt_id = dt_id;
	}
	public String getHas_cod() {
		return has_cod;
	}
	public void setHas_cod(String has_cod) {
		this.has_cod = has_cod;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
}
