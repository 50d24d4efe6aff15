/*
 * Holds the house rental or sale form fields as plain text: location, cost, area, layout and
 * rental type. Values are kept exactly as set, with no units, parsing or validation.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * @Description  :房屋租售Form表单实体
 */
public class HouseFormdataObj implements Serializable{
    private static final long serialVersionUID = 1L;
    private String house_location;//房屋位置
    /**
     * Cost and area stay strings, so any numeric comparison or sum is left to the caller and a
     * blank value is kept as blank.
     */
    private String house_spend;//费用
    private String house_acreage;//面积
    /**
     * Field names keep their underscores, so the accessors are named getHouse_type and so on
     * rather than camel case.
     */
    private String house_type;          // 格局
    private String house_style;           //出租类型
    public String getHouse_location() {
        return house_location;
    }
    public void setHouse_location(String house_location) {
        this.house_location = house_location;
    }
    public String getHouse_spend() {
        return house_spend;
    }
    public void setHouse_spend(String house_spend) {
        this.house_spend = house_spend;
    }
    public String getHouse_acreage() {
        return house_acreage;
    }
    public void setHouse_acreage(String house_acreage) {
        this.house_acreage = house_acreage;
    }
    public String getHouse_type() {
        return house_type;
    }
    public void setHouse_type(String house_type) {
        this.house_type = house_type;
    }
    public String getHouse_style() {
        return house_style;
    }
    public void setHouse_style(String house_style) {
        this.house_style = house_style;
    }


}
