/*
 * Serializable profile holder for one user, with a private field and a plain getter and setter for
 * each value and no logic beyond storing and returning it. Counts, grades, flags and image links
 * are all kept as String, and lable is a List<String>, so callers parse numbers and test flags
 * themselves. Nothing is defaulted: every field reads null until its setter runs, and a holder can
 * be filled in any order.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfoObj implements Serializable {
    /**
     * With the version fixed at 1, copies serialized earlier still load after fields are added,
     * and the new fields then read null, while changing an existing field's type stops them from
     * loading.
     */
    private static final long serialVersionUID = 1L;
    private String headimg;
    private String bgimg;
    private String title;
    /**
     * The fields ending in num hold text, so an empty or non-numeric value makes a caller's
     * Integer.parseInt throw NumberFormatException.
     */
    private String fannum;
    private String follownum;
    private String name;
    /**
     * iffollow is a String rather than a boolean, so testing it is a text comparison made by the
     * caller.
     */
    private String iffollow;
    private String buynum;
    private String salsenum;
    /**
     * lable is the only field that is not a String; for the object to serialize, the list put here
     * must itself be serializable, as ArrayList is.
     */
    private List<String> lable;
    private String forwardnum;
    /**
     * income is text too, so any arithmetic on it needs parsing, and the class does no rounding or
     * formatting.
     */
    private String income;
    private String clikenum;
    private String recommendnum;
    private String gradname;
    private String address;
    /**
     * bindphoneNum keeps its mixed case, so its accessors are getBindphoneNum and setBindphoneNum
     * and bean-based mappers match the property bindphoneNum.
     */
    private String bindphoneNum;
    private String gener;
    private String fashiontypeid;
    private String fashionname;
    private String roletype;
    private String profilegrade;
    private String fashiongrade;
    private String followstore;
    private String fashiongradename;
    private String shareurl;
    private String fashiongradeimg;
    private String membergradeimg;
    /**
     * currentrolekey and currentrolename are set separately, so nothing keeps them consistent with
     * each other or with roletype.
     */
    private String currentrolekey;
    private String currentrolename;

    public String getCurrentrolename() {
        return currentrolename;
    }

    public void setCurrentrolename(String currentrolename) {
        this.currentrolename = currentrolename;
    }

    public String getCurrentrolekey() {
        return currentrolekey;
    }

    public void setCurrentrolekey(String currentrolekey) {
        this.currentrolekey = currentrolekey;
    }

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

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getFashiongradename() {
        return fashiongradename;
    }

    public void setFashiongradename(String fashiongradename) {
        this.fashiongradename = fashiongradename;
    }

    public String getFollowstore() {
        return followstore;
    }

    public void setFollowstore(String followstore) {
        this.followstore = followstore;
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

    public String getRoletype() {
        return roletype;
    }

    public void setRoletype(String roletype) {
        this.roletype = roletype;
    }

    public String getFashionname() {
        return fashionname;
    }

    public void setFashionname(String fashionname) {
        this.fashionname = fashionname;
    }

    public String getFashiontypeid() {
        return fashiontypeid;
    }

    public void setFashiontypeid(String fashiontypeid) {
        this.fashiontypeid = fashiontypeid;
    }

    public String getGener() {
        return gener;
    }

    public void setGener(String gener) {
        this.gener = gener;
    }

    public String getBindphoneNum() {
        return bindphoneNum;
    }

    public void setBindphoneNum(String bindphoneNum) {
        this.bindphoneNum = bindphoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGradname() {
        return gradname;
    }

    public void setGradname(String gradname) {
        this.gradname = gradname;
    }

    public String getRecommendnum() {
        return recommendnum;
    }

    public void setRecommendnum(String recommendnum) {
        this.recommendnum = recommendnum;
    }

    public String getClikenum() {
        return clikenum;
    }

    public void setClikenum(String clikenum) {
        this.clikenum = clikenum;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getForwardnum() {
        return forwardnum;
    }

    public void setForwardnum(String forwardnum) {
        this.forwardnum = forwardnum;
    }

    /**
     * Returns the same list object that was set, not a copy, so edits through the result change
     * this holder.
     */
    public List<String> getLable() {
        return lable;
    }

    /**
     * Stores the given reference as is, so passing null makes getLable return null.
     */
    public void setLable(List<String> lable) {
        this.lable = lable;
    }

    public String getSalsenum() {
        return salsenum;
    }

    public void setSalsenum(String salsenum) {
        this.salsenum = salsenum;
    }

    public String getBuynum() {
        return buynum;
    }

    public void setBuynum(String buynum) {
        this.buynum = buynum;
    }

    public String getIffollow() {
        return iffollow;
    }

    public void setIffollow(String iffollow) {
        this.iffollow = iffollow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public String getFannum() {
        return fannum;
    }

    public void setFannum(String fannum) {
        this.fannum = fannum;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFollownum() {
        return follownum;
    }

    public void setFollownum(String follownum) {
        this.follownum = follownum;
    }

    /**
     * Static accessor for the constant, so bean introspection does not treat it as an instance
     * property.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
