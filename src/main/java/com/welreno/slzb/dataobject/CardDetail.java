/*
 * Holds one card record as a plain serializable bean. Almost every value is kept as text,
 * including prices, counts, times and flags, alongside a few nested objects: image lists,
 * CardSecond entries, a form template and chart data. Accessors only read or replace fields;
 * nothing is parsed, checked or derived, so each value means whatever the code that fills the
 * object put there. Getters hand back the stored references themselves, so a caller that edits a
 * returned list edits this card.
 */
package com.welreno.slzb.dataobject;

import com.welreno.slzb.chart.entity.ChartCommon;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so a new instance starts with every reference field null, isNew
 * false and unReadNum 0, and is filled through setters or by anything that uses the default
 * constructor.
 */
public class CardDetail implements Serializable {
    /**
     * Fixed serial version, so older serialized cards can still be read after compatible changes
     * such as adding a field; changing a field's type, or this number, makes that older data fail
     * to load.
     */
    private static final long serialVersionUID = 1L;
    private String childcard;
    private String desprtion;
    private String saledesccon;
    private String inviteid;
    private String fashiongrade;
    /**
     * Public and without accessors, so it is read and written directly; tools that find properties
     * only through getters and setters will not see it, while field-based ones will.
     */
    public String pkid;
    private String dataid;
    private String dataname;
    /**
     * Prices are kept as strings exactly as received, so arithmetic or comparison needs parsing
     * first, and a null or non-numeric value is not caught here.
     */
    private String price;
    private String oldprice;
    private String type;
    private String key;
    private String linkurl;
    private String forwordurl;
    private String detailtitle;
    /**
     * For Java serialization to succeed while this list holds elements, CardListImg must be
     * serializable too; this class only declares Serializable for itself.
     */
    private List<CardListImg> listimg;
    private String remarks;
    private String deatilpkid;
    /**
     * Elements are CardSecond, which is serializable. The accessors are named getSecategorylist
     * and setSecategorylist, so accessor-based mappers use that spelling, while field-based ones
     * use seccategorylist.
     */
    private List<CardSecond> seccategorylist;
    private String sharetitle;
    private String jumppagetitle;
    private String themename;
    private String storetype;
    private String profilegrade;
    private String membergradeimg;
    private String createtime;
    /**
     * Primitive flag, false until set; its accessors isNew and setNew follow the boolean bean
     * pattern, which gives a property named new rather than isNew.
     */
    private boolean isNew;
    /**
     * Exposed through getIsClik and setIsClik, so the accessor-derived property name differs in
     * case from the field name.
     */
    private String isclik;
    private String imgurl;
    private String buttonimg;
    private String vissharebtn;
    private String shareurl;
    private String shareimg;
    private String saledescname;
    private String detailbtnname;
    private String salesrulecon;
    private String salesrulename;
    private String lable;
    private String forwordtype;
    private String bimgurl;
    private String fashiongradeimg;
    private String hideproductlist;

    /**
     * Nested object; when it is non-null it must itself be serializable for the whole card to
     * serialize.
     */
    private FormMataData toppictemplate;
    private String roletype;
    private String topicbgimg;

    private String bgimg;
    private String storeurl;
    private String storedesc;

    /**
     * The day and time bounds below are unparsed strings; nothing enforces any order between a
     * start value and its end value.
     */
    private String sdays;
    private String edays;
    /**
     * Held as text, unlike unReadNum further down, which is an int.
     */
    private String signnum;
    private String sharenum;
    private String signup;
    private String stime;
    private String etime;
    private String ifopen;
    private String cardbtnbtnname;

    private String relationtype;

    private String logoimgurl;
    private String rate;
    private String iffollow;

    public String getJumppagetitle() {
        return jumppagetitle;
    }

    public void setJumppagetitle(String jumppagetitle) {
        this.jumppagetitle = jumppagetitle;
    }

    public String getRoletype() {
        return roletype;
    }

    public void setRoletype(String roletype) {
        this.roletype = roletype;
    }

    public String getButtonimg() {
        return buttonimg;
    }

    public void setButtonimg(String buttonimg) {
        this.buttonimg = buttonimg;
    }

    public FormMataData getToppictemplate() {
        return toppictemplate;
    }

    public void setToppictemplate(FormMataData toppictemplate) {
        this.toppictemplate = toppictemplate;
    }

    /**
     * Reads topicbgimg, but its name differs from the setter's, so tools that pair accessors by
     * name see topicbgimgl as read-only and topicbgimg as write-only.
     */
    public String getTopicbgimgl() {
        return topicbgimg;
    }

    public void setTopicbgimg(String topicbgimg) {
        this.topicbgimg = topicbgimg;
    }

    public String getBimgurl() {
        return bimgurl;
    }

    public void setBimgurl(String bimgurl) {
        this.bimgurl = bimgurl;
    }
    public String getStoretype() {
        return storetype;
    }

    public void setStoretype(String storetype) {
        this.storetype = storetype;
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

    public String getHideproductlist() {
        return hideproductlist;
    }

    public void setHideproductlist(String hideproductlist) {
        this.hideproductlist = hideproductlist;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    /**
     * Returns the primitive field, so a card that was never set reports false.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getIsClik() {
        return isclik;
    }

    public void setIsClik(String isClik) {
        this.isclik = isClik;
    }

    public String getVissharebtn() {
        return vissharebtn;
    }

    public void setVissharebtn(String vissharebtn) {
        this.vissharebtn = vissharebtn;
    }

    public String getChildcard() {
        return childcard;
    }

    public void setChildcard(String childcard) {
        this.childcard = childcard;
    }

    public String getInviteid() {
        return inviteid;
    }

    public void setInviteid(String inviteid) {
        this.inviteid = inviteid;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getDetailtitle() {
        return detailtitle;
    }

    public void setDetailtitle(String detailtitle) {
        this.detailtitle = detailtitle;
    }

    public String getSaledesccon() {
        return saledesccon;
    }

    public void setSaledesccon(String saledesccon) {
        this.saledesccon = saledesccon;
    }

    public String getSdays() {
        return sdays;
    }

    public void setSdays(String sdays) {
        this.sdays = sdays;
    }

    public String getEdays() {
        return edays;
    }

    public void setEdays(String edays) {
        this.edays = edays;
    }

    public String getCardbtnbtnname() {
        return cardbtnbtnname;
    }

    public void setCardbtnbtnname(String cardbtnbtnname) {
        this.cardbtnbtnname = cardbtnbtnname;
    }
    public String getSignnum() {
        return signnum;
    }

    public void setSignnum(String signnum) {
        this.signnum = signnum;
    }

    public String getSharenum() {
        return sharenum;
    }

    public void setSharenum(String sharenum) {
        this.sharenum = sharenum;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getSignup() {
        return signup;
    }

    public void setSignup(String signup) {
        this.signup = signup;
    }

    public String getSalesrulename() {
        return salesrulename;
    }

    public void setSalesrulename(String salesrulename) {
        this.salesrulename = salesrulename;
    }

    public String getSalesrulecon() {
        return salesrulecon;
    }

    public void setSalesrulecon(String salesrulecon) {
        this.salesrulecon = salesrulecon;
    }

    public String getSaledescname() {
        return saledescname;
    }

    public void setSaledescname(String saledescname) {
        this.saledescname = saledescname;
    }

    public String getIfopen() {
        return ifopen;
    }

    public void setIfopen(String ifopen) {
        this.ifopen = ifopen;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getDetailbtnname() {
        return detailbtnname;
    }

    public void setDetailbtnname(String detailbtnname) {
        this.detailbtnname = detailbtnname;
    }

    /**
     * Declared partway through the class; as an int it defaults to 0 rather than null, so a card
     * that never had it set reads as 0.
     */
    private int unReadNum;

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getLogoimgurl() {
        return logoimgurl;
    }

    public void setLogoimgurl(String logoimgurl) {
        this.logoimgurl = logoimgurl;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getIffollow() {
        return iffollow;
    }

    public void setIffollow(String iffollow) {
        this.iffollow = iffollow;
    }

    /**
     * Chart payload from the chart package, the only import from outside this package; serializing
     * a card while it is set requires ChartCommon to be serializable.
     */
    private ChartCommon jsondata;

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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Returns the raw text: a price set as "19.90" comes back as the same string, with no rounding
     * or formatting.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Independent of price; nothing keeps the two values in any relation to each other.
     */
    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getRelationtype() {
        return relationtype;
    }

    public void setRelationtype(String relationtype) {
        this.relationtype = relationtype;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;
    }

    public String getStoredesc() {
        return storedesc;
    }

    public void setStoredesc(String storedesc) {
        this.storedesc = storedesc;
    }

    public String getDesprtion() {
        return desprtion;
    }

    public void setDesprtion(String desprtion) {
        this.desprtion = desprtion;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    /**
     * Returns the stored list, not a copy, so a caller's additions or removals are seen by every
     * holder of this card.
     */
    public List<CardSecond> getSecategorylist() {
        return seccategorylist;
    }

    /**
     * Stores the given reference, so later changes to the caller's list show up here; after
     * setting null, the getter returns null.
     */
    public void setSecategorylist(List<CardSecond> seccategorylist) {
        this.seccategorylist = seccategorylist;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }
    
    public String getThemename() {
        return themename;
    }

    public void setThemename(String themename) {
        this.themename = themename;
    }

    public String getDeatilpkid() {
        return deatilpkid;
    }

    public void setDeatilpkid(String deatilpkid) {
        this.deatilpkid = deatilpkid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDataname() {
        return dataname;
    }

    public void setDataname(String dataname) {
        this.dataname = dataname;
    }

    public String getForwordtype() {
        return forwordtype;
    }

    public void setForwordtype(String forwordtype) {
        this.forwordtype = forwordtype;
    }

    public String getForwordurl() {
        return forwordurl;
    }

    public void setForwordurl(String forwordurl) {
        this.forwordurl = forwordurl;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    /**
     * Follows the same sharing rule as the category list: the returned list is the stored one, and
     * it is null if none was set.
     */
    public List<CardListImg> getListimg() {
        return listimg;
    }

    public void setListimg(List<CardListImg> listimg) {
        this.listimg = listimg;
    }

    /**
     * Returns the stored chart object, or null if it was never set; no default is built.
     */
    public ChartCommon getJsondata() {
        return jsondata;
    }

    public void setJsondata(ChartCommon jsondata) {
        this.jsondata = jsondata;
    }
}
