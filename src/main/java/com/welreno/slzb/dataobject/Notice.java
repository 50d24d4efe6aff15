/*
 * Holds one notice record as plain mutable fields, which the afinal annotations map to an SQLite
 * table keyed by messid. Every field except isNew and redatajson is a String, so times and ids
 * stay text and callers parse them. Accessors only read and write fields, and nothing is checked,
 * copied or derived. Unset fields read null, except isNew, which reads false.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Rows for this class are stored in the table named here rather than in one named after the class.
 */
@Table(name = "notice_detail_data_V3")
public class Notice implements Serializable{

	/**
	 * Fixed at 1, so a serialized Notice stays readable after compatible field changes.
	 * Serializing a Notice also writes redatajson, which works because NoticeMore is Serializable
	 * too.
	 */
	private static final long serialVersionUID = 1L;
	private String headimg;
	private String dataid;
	private String message;
	private String sysnotititle;
	private String sendtime;
	private String sendtimedate;
	private String relationimg;
	/**
	 * messid is the primary key column, so two notices with the same messid refer to the same
	 * stored row.
	 */
	@Id(column="messid")
	private String messid;
	private String iffollow;
	private String sysnotitype;
	/**
	 * Reads false until setNew is called, and its accessors are named isNew and setNew.
	 */
	private boolean isNew;;
	/**
	 * Holds a nested NoticeMore whose own sendpfid is kept apart from this object's sendpfid
	 * field; nothing here keeps the two in step.
	 */
	private NoticeMore redatajson;
	private String pfid;
	private String sendpfid;
	private String topfid;
	
	public String getTopfid() {
		return topfid;
	}
	public void setTopfid(String topfid) {
		this.topfid = topfid;
	}
	public String getSendpfid() {
		return sendpfid;
	}
	public void setSendpfid(String sendpfid) {
		this.sendpfid = sendpfid;
	}
	public String getPfid() {
		return pfid;
	}
	public void setPfid(String pfid) {
		this.pfid = pfid;
	}
	public NoticeMore getRedatajson() {
		return redatajson;
	}
	public void setRedatajson(NoticeMore redatajson) {
		this.redatajson = redatajson;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public String getMessid() {
		return messid;
	}
	public void setMessid(String messid) {
		this.messid = messid;
	}
	public String getIffollow() {
		return iffollow;
	}
	public void setIffollow(String iffollow) {
		this.iffollow = iffollow;
	}
	public String getRelationimg() {
		return relationimg;
	}
	public void setRelationimg(String relationimg) {
		this.relationimg = relationimg;
	}
	public String getSendtimedate() {
		return sendtimedate;
	}
	public void setSendtimedate(String sendtimedate) {
		this.sendtimedate = sendtimedate;
	}
	public String getDataid() {
		return dataid;
	}
	public void setDataid(String dataid) {
		this.dataid = dataid;
	}
	public String getSysnotitype() {
		return sysnotitype;
	}
	public void setSysnotitype(String sysnotitype) {
		this.sysnotitype = sysnotitype;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSysnotititle() {
		return sysnotititle;
	}
	public void setSysnotititle(String sysnotititle) {
		this.sysnotititle = sysnotititle;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
}
