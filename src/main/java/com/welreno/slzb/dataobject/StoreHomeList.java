/*
 * Models a merchant home listing: name, icon, background, score, counts, follow state, a product
 * list and a list of store types. Gson fills the product list from the JSON key "data" instead of
 * its field name. Counts other than fans are strings, unlike the int counts in ProductStroe.
 */
package com.welreno.slzb.dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoreHomeList implements Serializable {

    private static final long serialVersionUID = 1L;
    private float sgrade;
    private String sicon;
    /**
     * The counts here are strings, so a missing key leaves null rather than 0; parse them before
     * any arithmetic.
     */
    private String newproductnum;
    private String sname;
    private String sbackground;
    private String productnum;
    /**
     * Gson uses the key "data" for this field when reading and when writing. Renaming the field
     * leaves that key unchanged, while editing the annotation changes which key is used.
     */
    @SerializedName("data")
    private List<ProductInfo> groupproduct;
    /**
     * An int, so a missing fans key leaves 0 after Gson parsing.
     */
    private int fans;

    private String salesnum;//销售量
    private String iffollow;//是否被关注

    private List<StoreType> dataType;

    public List<StoreType> getDataType() {
        return dataType;
    }

    public void setDataType(List<StoreType> dataType) {
        this.dataType = dataType;
    }

    public String getIffollow() {
        return iffollow;
    }

    public void setIffollow(String iffollow) {
        this.iffollow = iffollow;
    }

    public String getSalesnum() {
        return salesnum;
    }

    public void setSalesnum(String salesnum) {
        this.salesnum = salesnum;
    }

    public float getSgrade() {
        return sgrade;
    }

    public void setSgrade(float sgrade) {
        this.sgrade = sgrade;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getNewproductnum() {
        return newproductnum;
    }

    public void setNewproductnum(String newproductnum) {
        this.newproductnum = newproductnum;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSbackground() {
        return sbackground;
    }

    public void setSbackground(String sbackground) {
        this.sbackground = sbackground;
    }

    public String getProductnum() {
        return productnum;
    }

    public void setProductnum(String productnum) {
        this.productnum = productnum;
    }

    public List<ProductInfo> getGroupproduct() {
        return groupproduct;
    }

    public void setGroupproduct(List<ProductInfo> groupproduct) {
        this.groupproduct = groupproduct;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
