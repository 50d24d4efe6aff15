/*
 * Carries the single sendpfid string nested in a Notice's redatajson, and is serializable so it is
 * written along with that Notice.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class NoticeMore implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sendpfid;
	
	public String getSendpfid() {
		return sendpfid;
	}
	public void setSendpfid(String sendpfid) {
		this.sendpfid = sendpfid;
	}
}
