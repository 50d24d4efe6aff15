/*
 * Serializable holder for one tag: a name, the string fields isclick and partake, and a boolean
 * customize flag, each private and read or written only through its plain accessor pair.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class TagsList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * isCustomize and setCustomize expose the boolean as the JavaBean property customize.
     */
    public boolean isCustomize() {
        return isCustomize;
    }

    public void setCustomize(boolean customize) {
        isCustomize = customize;
    }

    private boolean isCustomize;
    private String isclick;
    private String tagname;
    private String partake;
    public String getIsclick() {
        return isclick;
    }

    public void setIsclick(String isclick) {
        this.isclick = isclick;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getPartake() {
        return partake;
    }

    public void setPartake(String partake) {
        this.partake = partake;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
