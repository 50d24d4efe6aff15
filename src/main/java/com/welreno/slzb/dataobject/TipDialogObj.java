/*
 * Serializable bean mapped by afinal's sqlite annotations to the table tip_dialog_data. It holds
 * an int id and string fields for type, title, content, image, button name, a url with its own
 * title, controltype, times and ifgnore. Each accessor passes its value through unchanged, so any
 * string may be null.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tip_dialog_data")
public class TipDialogObj implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private int id;
	private String type;
	private String title;
	private String content;
	private String img;
	private String btnname;
	private String url;
	private String urlTitle;
	private String controltype;
	/**
	 * times and ifgnore are strings like the other fields, so any count or flag they carry must be
	 * parsed by the caller before use.
	 */
	private String times;
	private String ifgnore;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBtnname() {
		return btnname;
	}

	public void setBtnname(String btnname) {
		this.btnname = btnname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlTitle() {
		return urlTitle;
	}

	public void setUrlTitle(String urlTitle) {
		this.urlTitle = urlTitle;
	}

	public String getControltype() {
		return controltype;
	}

	public void setControltype(String controltype) {
		this.controltype = controltype;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getIfgnore() {
		return ifgnore;
	}

	public void setIfgnore(String ifgnore) {
		this.ifgnore = ifgnore;
	}
}
