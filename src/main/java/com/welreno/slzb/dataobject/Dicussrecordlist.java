/*
 * Holds one discussion record: who posted it, who replied, the text, counts and flags, plus a
 * nested FormMataData object. Every value except isCheck and comentdata is kept as a String, so
 * counts and flags have to be compared or parsed by the caller. It is Serializable with version id
 * 1, and writing an instance also writes comentdata, which must then be serializable too.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 
* <p>Title: Dicussrecordlist</p>
* <p>Description:讨论记录列表 </p>
 */
public class Dicussrecordlist implements Serializable{

	private static final long serialVersionUID = 1L;
	/**评论数据结构和创建表单一样*/
	private FormMataData comentdata;
	/**讨论id*/
	private String disid;
	/**创建者id*/
	private String pfid;
	/**创建者昵称*/
	private String pfname;
	/**创建者内容*/
	private String content;
	/**发布时间*/
	private String sendtime;
	/**回复者id*/
	private String fpfid;
	/**回复者昵称*/
	private String fpfname;
	/**头像*/
	private String headimg;
	/**是否采纳  0已采纳  1未采纳*/
	private String ifrecive;
	/**是否被点赞*/
	private String ifpraise;
	/**制造仿冒*/
	private String report;
	/**点赞数量*/
	private String praisenum;
	/**仿冒举报数量*/
	private String reportnum;
	/** 是否选择*/
	private boolean isCheck;
	
	
	/**
	 * With the isCheck()/setCheck pair the bean property name is check, not isCheck; the flag
	 * starts false until setCheck runs.
	 */
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public FormMataData getComentdata() {
		return comentdata;
	}
	public void setComentdata(FormMataData comentdata) {
		this.comentdata = comentdata;
	}
	public String getIfpraise() {
		return ifpraise;
	}
	public void setIfpraise(String ifpraise) {
		this.ifpraise = ifpraise;
	}
	public String getReport() {
		return report;
	}
	public void setReport(String report) {
		this.report = report;
	}
	/**
	 * The count is kept as text, so adding one means parsing it: "9" becomes 9, then 10, then is
	 * stored back as "10". A null or non-numeric value makes that parse fail.
	 */
	public String getPraisenum() {
		return praisenum;
	}
	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}
	public String getReportnum() {
		return reportnum;
	}
	public void setReportnum(String reportnum) {
		this.reportnum = reportnum;
	}
	public String getDisid() {
		return disid;
	}
	public void setDisid(String disid) {
		this.disid = disid;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getFpfid() {
		return fpfid;
	}
	public void setFpfid(String fpfid) {
		this.fpfid = fpfid;
	}
	public String getFpfname() {
		return fpfname;
	}
	public void setFpfname(String fpfname) {
		this.fpfname = fpfname;
	}
	public String getIfrecive() {
		return ifrecive;
	}
	public void setIfrecive(String ifrecive) {
		this.ifrecive = ifrecive;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPfid() {
		return pfid;
	}
	public void setPfid(String pfid) {
		this.pfid = pfid;
	}
	public String getPfname() {
		return pfname;
	}
	public void setPfname(String pfname) {
		this.pfname = pfname;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
