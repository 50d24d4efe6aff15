/*
 * Serializable picture entry with an img string, int imgHight and imgWidth, and orderindex kept as
 * a string.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class Productpice implements Serializable {
	private static final long serialVersionUID = 1L;
	private String img;
	/**
	 * Both sizes default to 0, so integer division by either, as in an aspect ratio, throws
	 * ArithmeticException unless zero is checked first.
	 */
	private int imgHight;
	private int imgWidth;
	private String orderindex;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getImgHight() {
		return imgHight;
	}

	public void setImgHight(int imgHight) {
		this.imgHight = imgHight;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public String getOrderindex() {
		return orderindex;
	}

	public void setOrderindex(String orderindex) {
		this.orderindex = orderindex;
	}
}
