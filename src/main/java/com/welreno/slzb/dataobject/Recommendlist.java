/*
 * Describes one recommender entry listed for a merchant: head image, name, id, community id and a
 * boolean flag. Each is stored and returned through a plain getter and setter.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class Recommendlist implements Serializable {

    private static final long serialVersionUID = 1L;
    private String headimg;
    private String pfname;
    private String pfid;
    private String publid;//社区ID


    /**
     * Defaults to false until it is set; the class stores the value and gives it no further
     * meaning.
     */
    private boolean flag;

    public String getPublid() {
        return publid;
    }

    public void setPublid(String publid) {
        this.publid = publid;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getPfname() {
        return pfname;
    }

    public void setPfname(String pfname) {
        this.pfname = pfname;
    }

    public String getPfid() {
        return pfid;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
