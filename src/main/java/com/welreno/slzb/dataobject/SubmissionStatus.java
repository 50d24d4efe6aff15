/*
 * Mirrors the data object of the sample response in public strings; issubmit arrives as text, so
 * compare it with equals("true").
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class SubmissionStatus implements Serializable {

    //{"code":0,"data":{"issubmit":"true","pfprofile_id":"","nickname":"","headimg":""},"message":"业务调用成功"}

    public String issubmit;
    public String pfprofile_id;

    public String nickname;
    public String headimg;


}
