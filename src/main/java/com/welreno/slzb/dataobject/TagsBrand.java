/*
 * Describes one brand tag: store id, image, initial letter, names, selection and customization
 * flags, and two type codes. Every member is a plain accessor except the English name getter,
 * which replaces null with an empty string. Both booleans start as false.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class TagsBrand implements Serializable {

    private static final long serialVersionUID = 1L;
    private String storeid;
    private String img;
    /**
     * Stored as given; nothing here derives it from storename or storenameen.
     */
    private String firstword;
    private String storename;
    /**
     * The accessors are isSelect/setSelect and isCustomize/setCustomize, so the JavaBeans property
     * names are select and customize.
     */
    private boolean isSelect;
    private boolean isCustomize;

    /**
     * 通过商户数据判断是否是一下商品
     * 1：直邮商品；
     * 2：特卖商品；
     * 3：闪购商品；
     * 4：自营商品
     *
     * @字段 producttagtype
     */
    private String producttagtype;

    /**
     * 0：非品牌特卖产品(未选中状态)；
     * 1：品牌特卖(未选中状态)；
     * 2: 品牌特卖（选中状态）；
     *
     * @字段 onlysales
     */
    private String onlysales;

    private String storenameen;

    public String getStorenameen() {
        // Writes "" back into the field on the first read, so this getter never returns null.
        // After that read, a serialized object holds "" instead of null, and a later
        // setStorenameen(null) is undone by the next read.
        if (storenameen == null) {
            storenameen = "";
        }
        return storenameen;
    }

    public void setStorenameen(String storenameen) {
        this.storenameen = storenameen;
    }

    public String getOnlysales() {
        return onlysales;
    }

    public void setOnlysales(String onlysales) {
        this.onlysales = onlysales;
    }

    public String getProducttagtype() {
        return producttagtype;
    }

    public void setProducttagtype(String producttagtype) {
        this.producttagtype = producttagtype;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isCustomize() {
        return this.isCustomize;
    }

    public void setCustomize(boolean isCustomize) {
        this.isCustomize = isCustomize;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getFirstword() {
        return firstword;
    }

    public void setFirstword(String firstword) {
        this.firstword = firstword;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
