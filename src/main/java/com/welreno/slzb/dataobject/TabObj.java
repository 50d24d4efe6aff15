/*
 * Describes one tab button: a position, two images, a label and a list of second-level menu
 * entries, each behind plain accessors.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class TabObj implements Serializable {

    /**
     * A string, so tabs sorted by position order as text: "10" sorts before "2".
     */
    private String position;//编号
    private String unimg;//封面
    private String secimg;//封面
    private String buttontag;//名称

    /**
     * Null until set; each entry is a TabSecondObj, which carries only an image and a label.
     */
    private List<TabSecondObj> secondmenu;
    public String getPosition() {
        return position;
    }
    public void setPosition(String position) {
        this.position = position;
    }
    public String getUnimg() {
        return unimg;
    }
    public void setUnimg(String unimg) {
        this.unimg = unimg;
    }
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
    public List<TabSecondObj> getSecondmenu() {
        return secondmenu;
    }
    public void setSecondmenu(List<TabSecondObj> secondmenu) {
        this.secondmenu = secondmenu;
    }





}
