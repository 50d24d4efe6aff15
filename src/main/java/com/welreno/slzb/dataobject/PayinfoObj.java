/*
 * Holds one payment option as three text values, passed through plain getters and setters with no
 * checks, so that it can be stored with Java serialization.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class PayinfoObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private String payname;
	private String pay_app_id;
	private String cost_payment;
	
	public String getPayname() {
		return payname;
	}
	public void setPayname(String payname) {
		this.payname = payname;
	}
	public String getPay_app_id() {
		return pay_app_id;
	}
	public void setPay_app_id(String pay_app_id) {
		this.pay_app_id = pay_app_id;
	}
	public String getCost_payment() {
		return cost_payment;
	}
	public void setCost_payment(String cost_payment) {
		this.cost_payment = cost_payment;
	}
	/**
	 * Returns the fixed serial version. While it stays 1, streams written before a compatible
	 * field change still deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
