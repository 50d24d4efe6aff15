/*
 * A serializable holder of one string field, imgurl, with a getter and setter.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CardListImg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
