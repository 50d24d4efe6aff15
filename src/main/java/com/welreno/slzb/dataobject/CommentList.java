/*
 * Holds one entry of a comment list as plain text fields, filled through setters and read back
 * through getters with no checks or conversion. It is Serializable with a fixed version id of 1,
 * so an instance can be written out and read back whole.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 
* <p>Title: CommentList</p>
* <p>Description: 评论列表</p>
 */
public class CommentList implements Serializable{
	/**
	 * Pinned at 1 so the runtime does not derive a version from the class layout; adding a field
	 * later leaves older serialized instances readable, with the new field null.
	 */
	private static final long serialVersionUID = 1L;
	/** 用户id*/
	private String pfid;
	/** 头像 */
	private String headimg;
	/** 回答者信息 */
	private String sedname;
	/** 昵称 */
	private String pfname;
	/** 发送时间*/
	private String sendtime;
	/** 回答内容*/
	private String contenxt;
	/** 回答详情*/
	private String prodetail;
	/** 相隔天数*/
	private String days;
	/** 分数*/
	private String score;
	/** 是否匿名回复*/
	//1无匿名 0匿名
	private String ifanwser;
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getProdetail() {
		return prodetail;
	}
	public void setProdetail(String prodetail) {
		this.prodetail = prodetail;
	}
	/**
	 * Returns "1" when the field is null and also writes that "1" back, so a fresh instance reads
	 * "1" on its first call and keeps it afterwards; setIfanwser(null) clears it, and the next
	 * read yields "1" again.
	 */
	public String getIfanwser() {
		if(ifanwser==null){
			ifanwser="1";
		}
		return ifanwser;
	}
	public void setIfanwser(String ifanwser) {
		this.ifanwser = ifanwser;
	}
	public String getContenxt() {
		return contenxt;
	}
	public void setContenxt(String contenxt) {
		this.contenxt = contenxt;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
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
	public String getSedname() {
		return sedname;
	}
	public void setSedname(String sedname) {
		this.sedname = sedname;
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
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
