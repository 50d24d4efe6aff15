/*
 * Serializable holder of fourteen strings: three tags (tag, opetag, sharetag), display data
 * (title, desc, img, url) and the fields pkid, pfid, storeid, storename, orderno, activityid and
 * childid. Each accessor reads or writes one field directly with no default, so any field not set
 * stays null, and no field depends on another.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class HtmlObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The three tags are set independently; a caller choosing a case by tag should write the
	 * literal first, as in "x".equals(getTag()), since the field may be null.
	 */
	private String tag;
	private String opetag;
	private String sharetag;
	private String title;
	private String desc;
	private String img;
	private String url;
	private String pkid;
	private String pfid;
	private String storeid;
	private String storename;
	private String orderno;
	private String activityid;
	private String childid;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getOpetag() {
		return opetag;
	}

	public void setOpetag(String opetag) {
		this.opetag = opetag;
	}

	public String getSharetag() {
		return sharetag;
	}

	public void setSharetag(String sharetag) {
		this.sharetag = sharetag;
	}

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getPfid() {
		return pfid;
	}

	public void setPfid(String pfid) {
		this.pfid = pfid;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getChildid() {
		return childid;
	}

	public void setChildid(String childid) {
		this.childid = childid;
	}
}
