/*
 * Serializable record joining a school id and name with a student number, a teacher number and
 * logimg, all kept as strings; no field is checked or derived from another.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CollegeBind implements Serializable {
	/**
	 * Fixed at 1L, so Java serialization keeps reading older streams after fields are added or
	 * removed, and missing fields come back null.
	 */
	private static final long serialVersionUID = 1L;
	private String schoolId;
	private String schoolName;
	private String studentNo;
	private String teacherNo;
	private String logimg;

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

	public String getStudentNo() {
		return studentNo;
	}

	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}

	public String getTeacherNo() {
		return teacherNo;
	}

	public void setTeacherNo(String teacherNo) {
		this.teacherNo = teacherNo;
	}

	public String getLogimg() {
		return logimg;
	}

	public void setLogimg(String logimg) {
		this.logimg = logimg;
	}
}
