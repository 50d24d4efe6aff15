/*
 * Describes one product in a limited-time sale: goods and product ids, image, names and labels for
 * the current and old price, prices, per-person limit, stock figures, stock tip and store name.
 * Every field is a String with a plain getter and setter, so numbers such as stock and limits
 * arrive and leave as text.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class LimitProObj implements Serializable {

    private String ecgoodsid;
    private String ecproductid;
    private String imgurl;
    /**
     * These two hold label text for the current and old price, separate from the price values in
     * price and oldprice.
     */
    private String nowpricaname;
    private String oldpricename;
    /**
     * Price values are strings, so a discount or saving has to be worked out by the caller after
     * parsing.
     */
    private String nofprice;
    private String oldprice;
    private String pname;
    private String price;
    private String productid;
    private String seckilldesc;
    /**
     * The stock and limit fields are all text; nothing here checks that remaining stock stays
     * within total stock or that the per-person limit is positive.
     */
    private String seckstock;
    private String personlimt;
    private String stocktip;
    private String storename;
    private String sulseckstock;

    /**
     * Returns the sale description exactly as set, possibly null.
     */
    public String getSeckilldesc() {
        return seckilldesc;
    }

    public void setSeckilldesc(String seckilldesc) {
        this.seckilldesc = seckilldesc;
    }

    public String getPersonlimt() {
        return personlimt;
    }

    public void setPersonlimt(String personlimt) {
        this.personlimt = personlimt;
    }

    public String getSulseckstock() {
        return sulseckstock;
    }

    public void setSulseckstock(String sulseckstock) {
        this.sulseckstock = sulseckstock;
    }

    public String getEcgoodsid() {
        return ecgoodsid;
    }

    public void setEcgoodsid(String ecgoodsid) {
        this.ecgoodsid = ecgoodsid;
    }

    /**
     * Returned as text; a caller doing arithmetic needs to parse it and handle blank or
     * non-numeric values.
     */
    public String getSeckstock() {
        return seckstock;
    }

    public void setSeckstock(String seckstock) {
        this.seckstock = seckstock;
    }

    public String getNowpricaname() {
        return nowpricaname;
    }

    public void setNowpricaname(String nowpricaname) {
        this.nowpricaname = nowpricaname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStocktip() {
        return stocktip;
    }

    public void setStocktip(String stocktip) {
        this.stocktip = stocktip;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getEcproductid() {
        return ecproductid;
    }

    public void setEcproductid(String ecproductid) {
        this.ecproductid = ecproductid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getOldpricename() {
        return oldpricename;
    }

    public void setOldpricename(String oldpricename) {
        this.oldpricename = oldpricename;
    }

    public String getNofprice() {
        return nofprice;
    }

    public void setNofprice(String nofprice) {
        this.nofprice = nofprice;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

}
