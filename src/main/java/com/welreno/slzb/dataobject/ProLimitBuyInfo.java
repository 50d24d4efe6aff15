/*
 * Serializable record of display text (title, desc, remark, imgurl), killprice, a start and end
 * time (stime, etime) and curstatus, all strings.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ProLimitBuyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String desc;
	private String remark;
	private String imgurl;
	private String killprice;
	/**
	 * stime and etime are stored as given; nothing here orders them or checks that etime is the
	 * later one.
	 */
	private String stime;
	private String etime;
	/**
	 * curstatus is stored, not computed from stime and etime, so it can disagree with the current
	 * time until whoever owns it sets a fresh value.
	 */
	private String curstatus;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getKillprice() {
		return killprice;
	}

	public void setKillprice(String killprice) {
		this.killprice = killprice;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getCurstatus() {
		return curstatus;
	}

	public void setCurstatus(String curstatus) {
		this.curstatus = curstatus;
	}
}
