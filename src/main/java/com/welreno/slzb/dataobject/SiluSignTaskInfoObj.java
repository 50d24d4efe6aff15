/*
 * Holds the full detail of one signing task as public string fields. These run from title and
 * content through business and app names to document, pin and handwriting fields.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class SiluSignTaskInfoObj implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;//": "fsdf",
    public String strCN;//": "demouser",
    public String content;//": "接口",
    public String phoneNum;//": "10000000000",
    public String businessType;//": "1",
    public String appName;//": "BAPP",
    public String businessname;//": "购买",
    public String docids;//": " ",
    /**
     * Eight-digit yyyymmdd text in the sample, so values of equal length sort in date order when
     * compared as strings.
     */
    public String creatime;//": "20151102",
    public String shouxieimg;//": " ",
    public String pin;//": " ",
    public String docsize;//": "0",
    public String strOU;//": " "

}
