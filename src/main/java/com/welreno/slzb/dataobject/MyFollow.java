/*
 * Describes one followed subject, such as a store or user, with its ids, names, images, grade
 * data, counts, type code, product list and follow flags, all kept as text apart from one boolean
 * selection flag. Accessors are plain except getIsfollow, which fills in "true" when the flag is
 * missing and writes that back into the object.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class MyFollow implements Serializable {
    /**
     * Fixed at 1L so serialized MyFollow objects stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;
    private String salesnum;
    //系统头像或第三方头像
    private String headimg;
    // 是否关注 true(关注)  false (取消关注了)
    private String isfollow;

    /**
     * Several ids are held side by side as strings; none is derived from another here.
     */
    private String userid;
    private String storeid;
    //子标题
    private String storedesc;

    private String pfid;
    //厂家名字  店铺名字
    private String storename;
    //关注人数
    private String fansnum;
    //系统图片
    private String storeimg;
    //商铺名称
    private String nickname;
    private String fashiongrade;
    //灭烛等级比例
    private String fashiongradeimg;
    /**
     * Stored and returned by reference, so changes to the list are seen by every holder of this
     * object.
     */
    private List<ProductdataObj> productdata;
    //标题
    private String title;
    /**
     * Kept as text exactly as set; nothing here checks its form.
     */
    private String url;
    // 1001001000:品牌
    // 1001001001:买手标签
    // 1001001002:美食标签 蓝色标签
    // 1001001003:粉色标签 风水标签 皇上头像加，美食是厨子，风水是大师  购物是美女，名人是闪亮的星
    // 1001001004: 灰色标签 普通标签,店铺标签
    private String type;
    private String sbackground;
    private String pkid;
    //等级比例
    private String membergradeimg;
    /**
     * Counts such as newnum and fansnum are strings, so callers parse them before any arithmetic.
     */
    private String newnum;
    //当前用户是否关注了此关注主体
    private String ifaddgroup;
    //星级
    private String profilegrade;
    /**
     * A primitive boolean, so it starts false and cannot be null; its accessors isCheck and
     * setCheck make its bean name check.
     */
    private boolean isCheck;
    public String getMembergradeimg() {
        return membergradeimg;
    }

    public void setMembergradeimg(String membergradeimg) {
        this.membergradeimg = membergradeimg;
    }

    public String getFashiongradeimg() {
        return fashiongradeimg;
    }

    public void setFashiongradeimg(String fashiongradeimg) {
        this.fashiongradeimg = fashiongradeimg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSalesnum() {
        return salesnum;
    }

    public void setSalesnum(String salesnum) {
        this.salesnum = salesnum;
    }

    public List<ProductdataObj> getProductdata() {
        return productdata;
    }

    public void setProductdata(List<ProductdataObj> productdata) {
        this.productdata = productdata;
    }

    public String getNewnum() {
        return newnum;
    }

    public void setNewnum(String newnum) {
        this.newnum = newnum;
    }

    public String getFansnum() {
        return fansnum;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    public String getFashiongrade() {
        return fashiongrade;
    }

    public void setFashiongrade(String fashiongrade) {
        this.fashiongrade = fashiongrade;
    }

    public String getProfilegrade() {
        return profilegrade;
    }

    public void setProfilegrade(String profilegrade) {
        this.profilegrade = profilegrade;
    }

    public String getSbackground() {
        return sbackground;
    }

    public void setSbackground(String sbackground) {
        this.sbackground = sbackground;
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

    public String getIsfollow() {
        // A null or empty flag is treated as followed: for example null becomes "true", while
        // "false" is left alone. The default is written into the field, so after this call the
        // object itself holds "true".
        if (isfollow == null || isfollow.equals("")) {
            isfollow = "true";
        }
        return isfollow;
    }

    /**
     * Accepts null or "", which the next getIsfollow call turns into "true".
     */
    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getStoreimg() {
        return storeimg;
    }

    public void setStoreimg(String storeimg) {
        this.storeimg = storeimg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPfid() {
        return pfid;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Only flips the local flag; no other field changes.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getIfaddgroup() {
        return ifaddgroup;
    }

    public void setIfaddgroup(String ifaddgroup) {
        this.ifaddgroup = ifaddgroup;
    }
    /**
     * Static, so it returns 1L without an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
