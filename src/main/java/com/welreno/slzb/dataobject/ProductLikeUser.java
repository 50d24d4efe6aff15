/*
 * Describes a user tied to a product by head image, pfname and pfid, plus a follow flag. All four
 * are strings stored and returned as given.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ProductLikeUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private String headimg;
    private String pfname;
    private String pfid;
    private String iffollow;    //是否关注，Y：关注 N：未关注

    /**
     * The flag is text, so callers compare it with "Y" or "N" rather than test a boolean; any
     * other value passes through unchanged.
     */
    public String getIffollow() {
        return iffollow;
    }

    public void setIffollow(String iffollow) {
        this.iffollow = iffollow;
    }

    public String getPfid() {
        return pfid;
    }
    public void setPfid(String pfid) {
        this.pfid = pfid;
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

    /**
     * Static access to the fixed serial version, kept at 1 so that compatible changes do not break
     * deserialization.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
