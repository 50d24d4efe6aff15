/*
 * Serializable record of seven string fields: title, content, designation, two image references
 * (imgurl, gradeimg), inviteurl and profilegrade. The accessors pass values through unchanged, so
 * the strings keep whatever form the caller supplies; nothing here parses the URLs or the grade.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CommissionObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String designation;
	private String imgurl;
	private String gradeimg;
	private String inviteurl;
	/**
	 * Kept as a string like the rest, so any numeric comparison of the grade has to parse it first
	 * and deal with null or non-numeric text.
	 */
	private String profilegrade;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getGradeimg() {
		return gradeimg;
	}

	public void setGradeimg(String gradeimg) {
		this.gradeimg = gradeimg;
	}

	public String getInviteurl() {
		return inviteurl;
	}

	public void setInviteurl(String inviteurl) {
		this.inviteurl = inviteurl;
	}

	public String getProfilegrade() {
		return profilegrade;
	}

	public void setProfilegrade(String profilegrade) {
		this.profilegrade = profilegrade;
	}
}
