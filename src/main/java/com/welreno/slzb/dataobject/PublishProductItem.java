/*
 * Serializable bean for one product item being published. It holds string fields for the tag,
 * product id, current and old image, image server name, store and filter type, plus an int
 * selection index and a list of TagInfo. Each field is set and read through a plain getter and
 * setter with no checks, so any string or the list may be null.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

import com.welreno.slzb.util.tag.TagInfo;

public class PublishProductItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tag;
	private String pid;
	private String img;
	private String oldimg;
	private String imgservername;
	private String storeid;
	private String storename;
	private String filterType;
	/**
	 * Because this is a primitive int, it reads 0 rather than null until setSelectindex is called.
	 */
	private int selectindex;
	/**
	 * The list is stored and returned by reference, so a caller that edits the result of
	 * getTagInfos changes this object too.
	 */
	private List<TagInfo> tagInfos;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getOldimg() {
		return oldimg;
	}

	public void setOldimg(String oldimg) {
		this.oldimg = oldimg;
	}

	public String getImgservername() {
		return imgservername;
	}

	public void setImgservername(String imgservername) {
		this.imgservername = imgservername;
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

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public int getSelectindex() {
		return selectindex;
	}

	public void setSelectindex(int selectindex) {
		this.selectindex = selectindex;
	}

	public List<TagInfo> getTagInfos() {
		return tagInfos;
	}

	public void setTagInfos(List<TagInfo> tagInfos) {
		this.tagInfos = tagInfos;
	}
}
