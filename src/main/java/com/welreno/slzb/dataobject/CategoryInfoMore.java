/*
 * Serializable bean for a labelled category block with a title, theme, link, image, description,
 * id and a nested list of CardListImg entries; accessors only store and return values.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class CategoryInfoMore implements Serializable {
    private static final long serialVersionUID = 1L;
    private String lable;
    /**
     * Serializing an instance with a non-empty list requires CardListImg to be serializable; the
     * getter hands out this same list, not a copy.
     */
    private List<CardListImg> imglist;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public List<CardListImg> getImglist() {
        return imglist;
    }

    public void setImglist(List<CardListImg> imglist) {
        this.imglist = imglist;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String theme;
    private String linkurl;
    private String pkid;
    private String imgurl;
    /**
     * Its accessors getDecription and setDecription use the same spelling, so the field-based and
     * accessor-based property names match.
     */
    private String decription;


    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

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

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

}
