/*
 * Serializable bean for a user, holding a pfid, a nickname, a head image and a fan count as plain
 * string properties.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class SearchUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pfid;
	private String nickname;
	private String headimg;
	/**
	 * The fan count is a string, so it can be shown as it is but must be parsed before it is
	 * compared or summed.
	 */
	private String fannum;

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

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getFannum() {
		return fannum;
	}

	public void setFannum(String fannum) {
		this.fannum = fannum;
	}
}
