/*
 * Holds the detail view of one merchant as a serializable bean. It carries profile text and
 * images, location, counters and a score, plus lists of recommenders, products, discussion
 * entries, likers and services. Every property is a private field reached only through a plain
 * getter and setter pair, with no validation, defaults or derived values. Getters return the
 * stored references themselves, so changing a list read from a getter changes what this object
 * holds. Primitive counters start at 0 and the score at 0.0 until they are set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * 商家
 **/
public class ProductStroe implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable after compatible edits; changing it makes
     * older serialized forms fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 商品链接地址
     */
    private String outsourcingimg;


    private String url;

    /**
     * 服务简介
     */
    private String storedesc;

    /**
     * Plain text entries kept apart from supservicelist; nothing here keeps the two lists in step.
     */
    private List<String> supservice;

    /**
     * 是否关注
     */
    private String iffollow;

    /**
     * Province and city are stored separately as given; nothing joins or checks them.
     */
    private String province;

    private String city;

    /**
     * 推荐当前商家的KOL
     */
    private List<Recommendlist> recommendlist;

    /**
     * 当前商家的商品
     */
    private List<ProductInfo> storeproduct;

    /**
     * 互动交流
     */
    private List<CommentList> discuss;

    /**
     * 点赞人员
     */
    private List<ProductLikeUser> likepeople;

    /**
     * 评分
     */
    private float sgrade;

    /**
     * 粉丝总数
     */
    private int fans;


    /**
     * 头像
     */
    private String sicon;


    /**
     * 上新数
     */
    private int newproductnum;

    /**
     * 背景
     */
    private String sbackground;

    /**
     * 商家名称
     */
    private String sname;

    /**
     * 商品总数
     */
    private int productnum;

    /**
     * 相关推荐商品
     */
    private List<ProductInfo> datarealtion;

    /**
     * 其他商品（可显示商家清单）
     */
    private List<ProductInfo> dataother;

    /**
     * 供应商图片
     */
    private String detailtoppic;
    /**
     * Set independently of detailtoppic; neither setter touches the width and height fields
     * declared below.
     */
    private String detailbottompic;


    /**
     * Structured service entries. Serializing this object needs every element reachable from its
     * lists to be Serializable, and ServiceInfo is.
     */
    private List<ServiceInfo> supservicelist;


    public String getOutsourcingimg() {
        return outsourcingimg;
    }

    public void setOutsourcingimg(String outsourcingimg) {
        this.outsourcingimg = outsourcingimg;
    }

    /**
     * Picture sizes are plain ints that default to 0. No setter here derives them from
     * detailtoppic or detailbottompic, so a caller must set the URL and its size separately.
     */
    private int toppicwidth;
    private int toppichight;
    private int bottompicwidth;
    private int bottompichight;

    public int getToppicwidth() {
        return toppicwidth;
    }

    public void setToppicwidth(int toppicwidth) {
        this.toppicwidth = toppicwidth;
    }

    public int getToppichight() {
        return toppichight;
    }

    public void setToppichight(int toppichight) {
        this.toppichight = toppichight;
    }

    public int getBottompicwidth() {
        return bottompicwidth;
    }

    public void setBottompicwidth(int bottompicwidth) {
        this.bottompicwidth = bottompicwidth;
    }

    public int getBottompichight() {
        return bottompichight;
    }

    public void setBottompichight(int bottompichight) {
        this.bottompichight = bottompichight;
    }

    public String getDetailtoppic() {
        return detailtoppic;
    }

    public void setDetailtoppic(String detailtoppic) {
        this.detailtoppic = detailtoppic;
    }

    public String getDetailbottompic() {
        return detailbottompic;
    }

    public void setDetailbottompic(String detailbottompic) {
        this.detailbottompic = detailbottompic;
    }

    public List<ServiceInfo> getSupservicelist() {
        return supservicelist;
    }

    public void setSupservicelist(List<ServiceInfo> supservicelist) {
        this.supservicelist = supservicelist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStoredesc() {
        return storedesc;
    }

    public void setStoredesc(String storedesc) {
        this.storedesc = storedesc;
    }

    public List<String> getSupservice() {
        return supservice;
    }

    public void setSupservice(List<String> supservice) {
        this.supservice = supservice;
    }

    public String getIffollow() {
        return iffollow;
    }

    public void setIffollow(String iffollow) {
        this.iffollow = iffollow;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<Recommendlist> getRecommendlist() {
        return recommendlist;
    }

    public void setRecommendlist(List<Recommendlist> recommendlist) {
        this.recommendlist = recommendlist;
    }

    /**
     * Returns the live list, or null if it was never set; nothing here substitutes an empty list.
     */
    public List<ProductInfo> getStoreproduct() {
        return storeproduct;
    }

    public void setStoreproduct(List<ProductInfo> storeproduct) {
        this.storeproduct = storeproduct;
    }

    public List<CommentList> getDiscuss() {
        return discuss;
    }

    public void setDiscuss(List<CommentList> discuss) {
        this.discuss = discuss;
    }

    public List<ProductLikeUser> getLikepeople() {
        return likepeople;
    }

    public void setLikepeople(List<ProductLikeUser> likepeople) {
        this.likepeople = likepeople;
    }

    /**
     * A score that was never set reads as 0.0f, the same as a real zero score.
     */
    public float getSgrade() {
        return sgrade;
    }

    public void setSgrade(float sgrade) {
        this.sgrade = sgrade;
    }

    /**
     * A primitive int, so a missing count and a zero count look the same; the largest value it
     * holds is 2147483647.
     */
    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public int getNewproductnum() {
        return newproductnum;
    }

    public void setNewproductnum(int newproductnum) {
        this.newproductnum = newproductnum;
    }

    public String getSbackground() {
        return sbackground;
    }

    public void setSbackground(String sbackground) {
        this.sbackground = sbackground;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getProductnum() {
        return productnum;
    }

    public void setProductnum(int productnum) {
        this.productnum = productnum;
    }

    /**
     * datarealtion and dataother are separate ProductInfo lists, and nothing checks whether a
     * product appears in both.
     */
    public List<ProductInfo> getDatarealtion() {
        return datarealtion;
    }

    public void setDatarealtion(List<ProductInfo> datarealtion) {
        this.datarealtion = datarealtion;
    }

    public List<ProductInfo> getDataother() {
        return dataother;
    }

    public void setDataother(List<ProductInfo> dataother) {
        this.dataother = dataother;
    }

    /**
     * Static accessor for the constant: it returns 1 and needs no instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
