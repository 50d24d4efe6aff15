/*
 * Serializable record of pkid, pfid, nickname, headimg and isfollow, all strings passed through
 * unchanged.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class Participants implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pkid;
	private String pfid;
	private String nickname;
	private String headimg;
	/**
	 * isfollow is text rather than a boolean, so callers compare it with whatever values the
	 * source supplies; it is null until set.
	 */
	private String isfollow;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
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

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}
}
