/*
 * Holds one log entry as a creation time and a remark, both Strings stored as given; ApplyObj
 * keeps a list of these.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ApplyLogObj implements Serializable {

//申请和审核日志
	private String creatime;
	private String remark;
	public String getCreatime() {
		return creatime;
	}
	public void setCreatime(String creatime) {
		this.creatime = creatime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

}
