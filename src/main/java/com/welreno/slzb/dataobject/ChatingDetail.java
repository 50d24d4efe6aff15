/*
 * A serializable flat bean for one chat message: mostly string fields, a raw byte array, and int
 * fields for image size and msgstart. Each field has a plain getter and setter. No field is
 * derived from another, and nothing is checked on set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ChatingDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgid;
	/**
	 * Independent of fromtoid; nothing here relates the two ids.
	 */
	private String formid;
	private String fromname;
	private String headimg;
	private String toheadimg;
	private String role;
	private String msgtype;
	private String content;
	/**
	 * sendtime, sendtimedate and createTime are three separate text fields; nothing here parses
	 * them or derives one from another.
	 */
	private String sendtime;
	private String sendtimedate;
	private String createTime;
	private String fromtoid;
	private String filetype;
	private String filePath;
	/**
	 * Written out along with the rest of the object when serialized. getByteData returns the
	 * stored array itself, so changes made through it show in this object.
	 */
	private byte[] byteData;
	/**
	 * Held as text, not as a number.
	 */
	private String voicetime;
	/**
	 * 0 until set, as is imgHeight; the bean measures nothing itself.
	 */
	private int imgWidth;
	private int imgHeight;
	/**
	 * A plain int, 0 by default, with no named values here.
	 */
	private int msgstart;
	private String productId;
	private String productImg;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getToheadimg() {
		return toheadimg;
	}

	public void setToheadimg(String toheadimg) {
		this.toheadimg = toheadimg;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getSendtimedate() {
		return sendtimedate;
	}

	public void setSendtimedate(String sendtimedate) {
		this.sendtimedate = sendtimedate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFromtoid() {
		return fromtoid;
	}

	public void setFromtoid(String fromtoid) {
		this.fromtoid = fromtoid;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public byte[] getByteData() {
		return byteData;
	}

	public void setByteData(byte[] byteData) {
		this.byteData = byteData;
	}

	public String getVoicetime() {
		return voicetime;
	}

	public void setVoicetime(String voicetime) {
		this.voicetime = voicetime;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getMsgstart() {
		return msgstart;
	}

	public void setMsgstart(int msgstart) {
		this.msgstart = msgstart;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}
}
