/*
 * Serializable topic entry with public string fields for links, text and images, plus a
 * FormMataData template, and no accessors or logic.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 专题
 */
public class TopicObj implements Serializable {
    private static final long serialVersionUID = 1L;

    public String linkurl;
    public String title;
    public String desprtion;
    public String imgurl;
    public String bimgurl;
    public String roletype;
    public String lable;
    public String buttonimg;
    public String linkurlname;

    public FormMataData toppictemplate;
}
