/*
 * Holds publisher profile fields as public strings accessed directly. With no serialVersionUID
 * declared, the JVM derives one from the class shape.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ProductPublisher implements Serializable {
    public String adescription;  //个人描述
    public String headimg;
    public String iffollow;//Y:已关注 N:未关注
    public String pfid;// 发布id
    public String pfname; //发布人
}
