/*
 * Serializable record of one contact, not a collection: profileId, name, nickname, mobile, img,
 * member and following, all strings with pass-through accessors.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ContactList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String profileId;
	private String name;
	private String nickname;
	private String mobile;
	private String img;
	/**
	 * member and following are strings rather than booleans, so callers must compare them against
	 * the text the source sends; null means never set.
	 */
	private String member;
	private String following;

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}
}
