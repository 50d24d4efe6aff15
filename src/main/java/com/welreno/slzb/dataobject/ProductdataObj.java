/*
 * Carries one image record as strings: an id, a merchant image, a system goods image and a type
 * id, each with a plain getter and setter.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ProductdataObj implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as text, so an id with leading zeros keeps its exact form; compare it with equals, not
     * numerically.
     */
    private String pkid;

    private String imgurl;//商家图片
    private String sysimg;//系统货品图片
    private String pid;//类型id

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getSysimg() {
        return sysimg;
    }

    public void setSysimg(String sysimg) {
        this.sysimg = sysimg;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
