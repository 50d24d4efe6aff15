/*
 * Groups one marketing-area icon set: a type and grade id as text and a list of TabObj menu items,
 * each stored and returned without checks or copying.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:  首页营销区 图标集合Object
 */

public class HomeIconObj implements Serializable {
    private static final long serialVersionUID = 1L;

    public String getGradeid() {
        return gradeid;
    }
    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * Returns the stored list itself, which is null until setMenudata runs.
     */
    public List<TabObj> getMenudata() {
        return menudata;
    }
    public void setMenudata(List<TabObj> menudata) {
        this.menudata = menudata;
    }

    private  String type;
    private String gradeid;
    private List<TabObj> menudata;


}
