/*
 * Serializable holder pairing a school id with its name; both are plain strings, null until set,
 * and the setters store any value unchecked.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class College implements Serializable {
	private static final long serialVersionUID = 1L;
	private String schoolId;
	private String schoolName;

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
