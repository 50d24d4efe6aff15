/*
 * Records one entry of a form's status history with its time, status, user and remarks. An
 * instance is built either empty and filled by setters, or in one step by the six-argument
 * constructor. It is Serializable with version id 1.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 
* <p>Title: Formlog</p>
* <p>Description:表单日志实体类 </p>
 */
public class Formlog implements Serializable{

	private static final long serialVersionUID = 1L;
	/**创建时间*/
	private String createtime;
	/**任务状态id*/
	private String statusvalue;
	/**用户id*/
	private String pfid;
	/**昵称*/
	private String nickname;
	/**备注*/
	private String remarks;
	/**状态描述 */
	private String statuskey;
	public Formlog() {
		super();
	}
	/**
	 * All six parameters are Strings, so passing two in swapped order compiles and silently stores
	 * them in the wrong fields; the order is createtime, statusvalue, pfid, nickname, remarks,
	 * statuskey.
	 */
	public Formlog(String createtime, String statusvalue, String pfid,
			String nickname, String remarks, String statuskey) {
		super();
		this.createtime = createtime;
		this.statusvalue = statusvalue;
		this.pfid = pfid;
		this.nickname = nickname;
		this.remarks = remarks;
		this.statuskey = statuskey;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getStatusvalue() {
		return statusvalue;
	}
	public void setStatusvalue(String statusvalue) {
		this.statusvalue = statusvalue;
	}
	public String getPfid() {
		return pfid;
	}
	public void setPfid(String pfid) {
		this.pfid = pfid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getStatuskey() {
		return statuskey;
	}
	public void setStatuskey(String statuskey) {
		this.statuskey = statuskey;
	}
	
	 
}
