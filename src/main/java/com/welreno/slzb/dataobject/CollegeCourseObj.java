/*
 * Serializable course entry holding courseid, display_name, course_image_url, storename,
 * edxcouseurl and verify_url as strings, each read and written by a plain accessor.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CollegeCourseObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String courseid;
	/**
	 * The underscored fields have getters with matching underscored names, so property names
	 * follow the fields; renaming a field changes the name any mapper that reads field names uses.
	 */
	private String display_name;
	private String course_image_url;
	private String storename;
	private String edxcouseurl;
	private String verify_url;

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getCourse_image_url() {
		return course_image_url;
	}

	public void setCourse_image_url(String course_image_url) {
		this.course_image_url = course_image_url;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getEdxcouseurl() {
		return edxcouseurl;
	}

	public void setEdxcouseurl(String edxcouseurl) {
		this.edxcouseurl = edxcouseurl;
	}

	public String getVerify_url() {
		return verify_url;
	}

	public void setVerify_url(String verify_url) {
		this.verify_url = verify_url;
	}
}
