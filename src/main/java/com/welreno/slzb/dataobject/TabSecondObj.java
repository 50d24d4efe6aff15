/*
 * Holds one second-level menu entry of a TabObj: an image and a label, read and written through
 * plain accessors with no checks.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class TabSecondObj implements Serializable {

    private String secimg;//封面


    private String buttontag;//名称


    public String getSecimg() {
        return secimg;
    }

    public void setSecimg(String secimg) {
        this.secimg = secimg;
    }

    public String getButtontag() {
        return buttontag;
    }

    public void setButtontag(String buttontag) {
        this.buttontag = buttontag;
    }
}
