/*
 * Serializable pair of strings, a class name and a school class id, set and read through plain
 * accessors; the fixed serialVersionUID keeps saved instances loadable when only methods change.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 讲师班级
 */
public class TeacherClassObj implements Serializable {

    private static final long serialVersionUID = 1L;
    private String classname;
    private String schoolclassid;

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getSchoolclassid() {
        return schoolclassid;
    }

    public void setSchoolclassid(String schoolclassid) {
        this.schoolclassid = schoolclassid;
    }
}
