/*
 * Holds one service entry as three strings (an image, a description and a supplier name) behind
 * plain accessors; ProductStroe keeps a list of these.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 服务
 **/
public class ServiceInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String img;
    private String servicedepriton;
    private String suppname;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getServicedepriton() {
        return servicedepriton;
    }

    public void setServicedepriton(String servicedepriton) {
        this.servicedepriton = servicedepriton;
    }

    public String getSuppname() {
        return suppname;
    }

    public void setSuppname(String suppname) {
        this.suppname = suppname;
    }


}
