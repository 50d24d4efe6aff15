/*
 * Holds one album image: its URL, a selection flag, its pixel size and the list of tags placed on
 * it, each read and written through plain accessors.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * 相册图片
 */
public class GalleryImage implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 图片Url
	 */
	private String url;
	/**
	 * 选择状态
	 */
	private boolean isSelect;
	/**
	 * 宽
	 */
	private int pimg_w;
	/**
	 * 高
	 */
	private int pimg_h;
	
	/**
	 * 打标集合
	 */
	private List<TagProduct> taglist;

	/**
	 * Width and height are ints that stay 0 until set, so a ratio such as pimg_w / pimg_h on an
	 * unset instance divides by zero.
	 */
	public int getPimg_h() {
		return pimg_h;
	}
	public void setPimg_h(int pimg_h) {
		this.pimg_h = pimg_h;
	}
	public int getPimg_w() {
		return pimg_w;
	}
	public void setPimg_w(int pimg_w) {
		this.pimg_w = pimg_w;
	}
	public List<TagProduct> getTaglist() {
		return taglist;
	}
	public void setTaglist(List<TagProduct> taglist) {
		this.taglist = taglist;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
