package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * A member of a chat group, filled by Gson from the group's member list. check is the local
 * selection state of the member lists and is never sent.
 */
public class GroupMember implements Serializable {
	private static final long serialVersionUID = 1L;
	public String account;
	public String nickname;
	public String userHead;
	private boolean check;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
