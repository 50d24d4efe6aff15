/*
 * Serializable bean for a student entry with a pfid, a name and a major name. The three strings
 * pass through unchanged and are null until set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class TeacherClassStudentObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pfid;
	private String name;
	private String majorname;

	public String getPfid() {
		return pfid;
	}

	public void setPfid(String pfid) {
		this.pfid = pfid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMajorname() {
		return majorname;
	}

	public void setMajorname(String majorname) {
		this.majorname = majorname;
	}
}
