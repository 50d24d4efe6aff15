/*
 * Carries one profile record with its name, avatar, grade values and picture list, all set and
 * read through plain accessors that store and return exactly what they are given. It is
 * Serializable with a fixed version id, and serializing an instance also writes the picmlist list,
 * so that list and each element must be serializable as well or writing fails with
 * NotSerializableException.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 *
* <p>Title: DarenObj</p>
* <p>Description: 达人Obj</p>
 */
public class DarenObj implements Serializable{
	private static final long serialVersionUID = 1L;
	/**达人名称*/
	private String pfname;
	/**发布时间*/
	private String sendtime;
	/**用户id*/
	private String pfid;
	/**达人图片*/
	private List<Picmlist> picmlist;
	/**头像*/
	private String headimg;
	/**达人介绍*/
	private String title;
	/**职位*/
	private String position;
	/**会员等级*/
	private String profilegrade;
	/**个人时尚度等级*/
	private String fashiongrade;
	/**id*/
	private String pkid;
	/**个人时尚头像*/
	private String fashiongradeimg;
	/**会员等级图*/
	private String membergradeimg;
	public String getMembergradeimg() {
		return membergradeimg;
	}
	public void setMembergradeimg(String membergradeimg) {
		this.membergradeimg = membergradeimg;
	}
	public String getFashiongradeimg() {
		return fashiongradeimg;
	}
	public void setFashiongradeimg(String fashiongradeimg) {
		this.fashiongradeimg = fashiongradeimg;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFashiongrade() {
		return fashiongrade;
	}
	public void setFashiongrade(String fashiongrade) {
		this.fashiongrade = fashiongrade;
	}
	public String getPfid() {
		return pfid;
	}
	public void setPfid(String pfid) {
		this.pfid = pfid;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getProfilegrade() {
		return profilegrade;
	}
	public void setProfilegrade(String profilegrade) {
		this.profilegrade = profilegrade;
	}
	
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getPfname() {
		return pfname;
	}
	public void setPfname(String pfname) {
		this.pfname = pfname;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	/**
	 * Returns the stored list reference itself, so adding or removing items through the result
	 * changes this object; it is null until setPicmlist is called.
	 */
	public List<Picmlist> getPicmlist() {
		return picmlist;
	}
	/**
	 * Keeps the caller's list rather than a copy, so later changes the caller makes to that list
	 * show up here.
	 */
	public void setPicmlist(List<Picmlist> picmlist) {
		this.picmlist = picmlist;
	}
	
	
}
