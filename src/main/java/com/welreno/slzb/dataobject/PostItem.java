/*
 * Holds one post's pubid, image address and title as plain strings, passed through the getters and
 * setters unchanged.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class PostItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pubid;
	private String imgurl;
	private String title;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPubid() {
		return pubid;
	}
	public void setPubid(String pubid) {
		this.pubid = pubid;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

}
