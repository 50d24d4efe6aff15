/*
 * Holds a user's point totals with status text and a flag for whether points can be used, filled
 * through plain setters. It is Serializable with version id 1.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 
* <p>Title: GiftCardPoint</p>
* <p>Description: 积分信息</p>
 */
public class GiftCardPoint implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * 可转换礼品卡积分
	 */
	private int convertible_total_score;
	/**
	 * 当前积分
	 */
	private int current_total_score;
	private String pointstatustip;//积分状态描述
	private String pointstatusdesc;
	private String isUseIntegral;//是否 使用积分1可用0不可用
	
	/**
	 * The flag is text compared against "1" or "0"; any other value, including null before
	 * setIsUseIntegral runs, matches neither.
	 */
	public String getIsUseIntegral() {
		return isUseIntegral;
	}
	public void setIsUseIntegral(String isUseIntegral) {
		this.isUseIntegral = isUseIntegral;
	}
	public String getPointstatusdesc() {
		return pointstatusdesc;
	}
	public void setPointstatusdesc(String pointstatusdesc) {
		this.pointstatusdesc = pointstatusdesc;
	}
	public String getPointstatustip() {
		return pointstatustip;
	}
	public void setPointstatustip(String pointstatustip) {
		this.pointstatustip = pointstatustip;
	}
	/**
	 * Both totals are ints and read 0 until set, so an unset instance cannot be told apart from
	 * one whose scores really are zero.
	 */
	public int getCurrent_total_score() {
		return current_total_score;
	}
	public void setCurrent_total_score(int current_total_score) {
		this.current_total_score = current_total_score;
	}
	public int getConvertible_total_score() {
		return convertible_total_score;
	}
	public void setConvertible_total_score(int convertible_total_score) {
		this.convertible_total_score = convertible_total_score;
	}
}
