/*
 * Serializable bean for one entry of a CardDetail's seccategorylist, holding four strings that the
 * accessors only read and replace; all four start null.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CardSecond implements Serializable {
    private static final long serialVersionUID = 1L;
    private String categoryname;
    private String tabs;

    public String getTabs() {
        return tabs;
    }

    public void setTabs(String tabs) {
        this.tabs = tabs;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getSeccategory() {
        return seccategory;
    }

    public void setSeccategory(String seccategory) {
        this.seccategory = seccategory;
    }

    /**
     * Declared after the accessors that use them, which Java allows.
     */
    private String imgurl;
    private String seccategory;
}
