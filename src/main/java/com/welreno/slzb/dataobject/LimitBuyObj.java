/*
 * Describes one limited-time buy tab: id, name, link, image, start and end times and three remark
 * texts for different sale states. All fields are strings set and read through plain accessors.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class LimitBuyObj implements Serializable {
    private String tabname;
    private String pkid;
    private String url;
    private String sysimg;
    /**
     * Start and end times are unparsed strings; no code here checks that etime comes after stime.
     */
    private String stime;
    private String etime;
    /**
     * Three separate remark texts, one for each state named in their fields; the class does not
     * choose between them, so the caller must pick by the current time.
     */
    private String unremark;
    private String alredyremark;
    private  String  inprogressremark;
    public String getTabname() {
        return tabname;
    }
    public void setTabname(String tabname) {
        this.tabname = tabname;
    }
    public String getPkid() {
        return pkid;
    }
    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getUnremark() {
        return unremark;
    }

    public void setUnremark(String unremark) {
        this.unremark = unremark;
    }

    public String getAlredyremark() {
        return alredyremark;
    }

    public void setAlredyremark(String alredyremark) {
        this.alredyremark = alredyremark;
    }

    public String getSysimg() {
        return sysimg;
    }

    public void setSysimg(String sysimg) {
        this.sysimg = sysimg;
    }

    public String getInprogressremark() {
        return inprogressremark;
    }

    public void setInprogressremark(String inprogressremark) {
        this.inprogressremark = inprogressremark;
    }
}
