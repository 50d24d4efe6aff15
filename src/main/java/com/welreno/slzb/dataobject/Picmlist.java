/*
 * Describes one picture by its address, height, width and pkid, all kept as text, along with a
 * list of TagProduct entries attached to it. Every accessor stores or returns its value as given.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class Picmlist  implements Serializable{
	private static final long serialVersionUID = 1L;
	private String imgurl;
	private String imgHight;
	private String imgWidth;



	public String getImgHight() {
		return imgHight;
	}

	public void setImgHight(String imgHight) {
		this.imgHight = imgHight;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	/**
	 * pkid is declared after its accessors, which is legal because field order in a Java class
	 * does not affect them.
	 */
	private String pkid;



	public String getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}


	/**
	 * The getter returns this list itself rather than a copy, so edits made through it show up in
	 * this object.
	 */
	private List<TagProduct> taglisttemp;


	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public List<TagProduct> getTaglisttemp() {
		return taglisttemp;
	}

	public void setTaglisttemp(List<TagProduct> taglisttemp) {
		this.taglisttemp = taglisttemp;
	}
}
