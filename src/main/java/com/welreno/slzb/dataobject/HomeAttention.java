/*
 * Holds one entry of the follow list as a serializable bean: post and source ids, author and store
 * data, counts, prices and flags kept as text, and nested lists of products, pictures, likers,
 * discussions, related items and shared posts, plus house-listing form data. Every field has a
 * getter and a setter that only return or assign it, with no checks, parsing or copying, so lists
 * and arrays stay shared with whoever set them. Beside these sit two int positions that start at
 * 0, and the ITEM and SECTION codes for telling a plain item from a section.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 关注Fragment列表实体
 */
public class HomeAttention implements Serializable {
    /**
     * SECTION is defined as ITEM + 1, so with ITEM at 0 it is 1, and the two codes stay distinct
     * if ITEM is ever changed.
     */
    public static final int ITEM = 0;  //item
    public static final int SECTION = ITEM + 1;//分区
    /**
     * Java serialization compares this value when reading a stored object back, so keeping it at
     * 1L lets older serialized entries load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Ids here are kept as the text that was set; nothing in this class parses or validates them,
     * so an empty or null id passes through unchanged.
     */
    private String pkid;
    //发布帖子ID（被转发的id）
    private String sourceid;
    //主数据ID
    private String sourcepfid;
    private String sourcetitle;
    //主数据名称
    private String sourcepfname;
    //门店id
    private String storeid;
    //星级比群直接是3
    private String fashiongrade;
    //资料十字架加分数
    private String profilegrade;
    //访问来源
    private String visname;
    //1(买家秀), 2(晒家) 3(普通动态)(现在不需要显示这个动态信息) 4(达人动态), 5(广告动态,后期加) 6(商品的)7(文章的)
    private String type;
    //是否提到分享
    private String spepost;
    /**
     * Unlike MyFollow.getIsfollow, the getter for this flag applies no default, so a null here
     * stays null for the caller.
     */
    private String iffollow;
    //本地数据 表示 list item 的位置
    private int listPosition;
    private String ppkid;
    // 融云关系接口的id
    private String pfid;
    //true代表很多关注，false代表只处于等待待关注
    private String isstart;
    /**
     * 图片
     */
    private String imgurl;
    /**
     * 分享的帖子list
     */
    private List<Recommendlist> recommendlist;
    /**
     * 文章的数量
     */
    private String forwordtype;
    /**
     * 文章的内容
     */
    private String forwordurl;
    /**
     * 评论内容
     */
    private String contextdetail;
    /**
     * 最新回复
     */
    private String posthtml;
    /**
     * 会员等级比例
     */
    private String membergradeimg;
    /**
     * 灭烛等级比例
     */
    private String fashiongradeimg;
    /**
     * 关注人的数量
     */
    private String follownum;
    /**
     * 粉丝的数量
     */
    private String fansnum;
    /**
     * 系统头像地址
     */
    private String headimg;
    private String title;
    // 1001001001 服装，购物卡 优惠券，名人点赞
    private String tag;
    /**
     * A text value unrelated to the int listPosition; no code in this class keeps the two in step.
     */
    private String position;
    // 不同状态进行处理
    private String islike;
    // 点赞人userid
    private List<ProductLikeUser> likepeople;
    /**
     * Reached only through getProductdata and setProductdata, so tools that go by bean names see
     * this list as productdata, not pubdata.
     */
    private List<ProductdataObj> pubdata;
    private String lable;
    /**
     * Price and like count are strings, so any arithmetic or sorting needs the caller to parse
     * them; a null or non-numeric value is stored as is.
     */
    private String price;
    private String liknenum;
    //名字
    private String pfname;
    /**
     * Kept as raw text; no date parsing or time-zone handling happens here.
     */
    private String sendtime;
    private String theme;
    private String decription;
    private String dicussnum;
    //分享量
    private String sharenum;
    private String pubid;
    private List<Picmlist> picmlist;
    // 底部的评论文章
    private List<CardDetail> configdetail;
    // 底部的评论文章
    private List<PostItem> interestedlist;
    // 热门讨论的讨论人
    private List<Dicussrecordlist> dicussrecordlist;
    private List<Realationlist> realationlist;
    //举报
    private String ifreport;
    /**
     * Both form objects are nested beans; formdata carries the house location, cost, area, layout
     * and rental type fields of HouseFormdataObj.
     */
    private FormMataData formmatadata;
    private HouseFormdataObj formdata;
    /**
     * 广告标语
     */
    private String[] lablelist;
    /**
     * 组合折扣价
     */
    private String packingdiscount;
    /**
     * 组合  最高价格
     */
    private String packingmprice;
    /**
     * 组合最低价格
     */
    private String packingnewprice;

    /**
     * Like listPosition it starts at 0 until set, so an entry never given a position looks the
     * same as one at index 0.
     */
    private int sectionPosition;

    public int getListPosition() {
        return listPosition;
    }

    /**
     * Takes any int, including negatives, with no range check against a list size.
     */
    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    /**
     * Returned as stored text, so the numeric codes in the field comment must be compared as
     * strings, for example "4" rather than 4.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FormMataData getFormmatadata() {
        return formmatadata;
    }

    public void setFormmatadata(FormMataData formmatadata) {
        this.formmatadata = formmatadata;
    }

    public String getPubid() {
        return pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    /**
     * Returns the array field itself, so changing its elements also changes this object.
     */
    public String[] getPublable() {
        return publable;
    }

    /**
     * Stores the caller's array reference directly; later edits to that array show through
     * getPublable.
     */
    public void setPublablel(String[] publable) {
        this.publable = publable;
    }

    /**
     * Declared after its accessors, which Java allows since field order does not affect method
     * access.
     */
    private String[] publable;

    public HouseFormdataObj getFormdata() {
        return formdata;
    }

    public void setFormdata(HouseFormdataObj formdata) {
        this.formdata = formdata;
    }

    public String getContextdetail() {
        return contextdetail;
    }

    /**
     * Although the parameter is named posthtml, only contextdetail is assigned; the posthtml field
     * keeps its old value.
     */
    public void setContextdetail(String posthtml) {
        this.contextdetail = posthtml;
    }

    public String getPosthtml() {
        return posthtml;
    }

    /**
     * Writes only posthtml and leaves contextdetail as it was.
     */
    public void setPosthtml(String posthtml) {
        this.posthtml = posthtml;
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

    public String getFollownum() {
        return follownum;
    }

    public void setFollownum(String follownum) {
        this.follownum = follownum;
    }

    public String getFansnum() {
        return fansnum;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    /**
     * Returns the pubdata list, not a copy, so adding to it changes this entry.
     */
    public List<ProductdataObj> getProductdata() {
        return pubdata;
    }

    public void setProductdata(List<ProductdataObj> pubdata) {
        this.pubdata = pubdata;
    }
    public String getSpepost() {
        return spepost;
    }

    public void setSpepost(String spepost) {
        this.spepost = spepost;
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

    public List<PostItem> getInterestedlist() {
        return interestedlist;
    }

    public void setInterestedlist(List<PostItem> interestedlist) {
        this.interestedlist = interestedlist;
    }

    public String getIfreport() {
        return ifreport;
    }

    public void setIfreport(String ifreport) {
        this.ifreport = ifreport;
    }

    public String getForwordtype() {
        return forwordtype;
    }

    public void setForwordtype(String forwordtype) {
        this.forwordtype = forwordtype;
    }

    public String getIsstart() {
        return isstart;
    }

    public void setIsstart(String isstart) {
        this.isstart = isstart;
    }

    public String getForwordurl() {
        return forwordurl;
    }

    public void setForwordurl(String forwordurl) {
        this.forwordurl = forwordurl;
    }

    public String getVisname() {
        return visname;
    }

    public void setVisname(String visname) {
        this.visname = visname;
    }

    public List<CardDetail> getConfigdetail() {
        return configdetail;
    }

    public void setConfigdetail(List<CardDetail> configdetail) {
        this.configdetail = configdetail;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getSourcepfid() {
        return sourcepfid;
    }

    public void setSourcepfid(String sourcepfid) {
        this.sourcepfid = sourcepfid;
    }

    public String getSourcetitle() {
        return sourcetitle;
    }

    public void setSourcetitle(String sourcetitle) {
        this.sourcetitle = sourcetitle;
    }

    public String getSourcepfname() {
        return sourcepfname;
    }

    public void setSourcepfname(String sourcepfname) {
        this.sourcepfname = sourcepfname;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    /**
     * Returns the array reference as stored; null until setLablelist is called.
     */
    public String[] getLablelist() {
        return lablelist;
    }

    public void setLablelist(String[] lablelist) {
        this.lablelist = lablelist;
    }

    /**
     * The three packing prices are independent strings; nothing checks that the lowest price is
     * below the highest or that the discount fits between them.
     */
    public String getPackingnewprice() {
        return packingnewprice;
    }

    public void setPackingnewprice(String packingnewprice) {
        this.packingnewprice = packingnewprice;
    }

    public String getPackingmprice() {
        return packingmprice;
    }

    public void setPackingmprice(String packingmprice) {
        this.packingmprice = packingmprice;
    }

    public String getPackingdiscount() {
        return packingdiscount;
    }

    public void setPackingdiscount(String packingdiscount) {
        this.packingdiscount = packingdiscount;
    }

    public List<Recommendlist> getRecommendlist() {
        return recommendlist;
    }

    public void setRecommendlist(List<Recommendlist> recommendlist) {
        this.recommendlist = recommendlist;
    }

    /**
     * Returns the stored list reference; it may be null if never set, so callers iterating it need
     * a null check.
     */
    public List<ProductLikeUser> getLikepeople() {
        return likepeople;
    }

    public void setLikepeople(List<ProductLikeUser> likepeople) {
        this.likepeople = likepeople;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getIffollow() {
        return iffollow;
    }

    public void setIffollow(String iffollow) {
        this.iffollow = iffollow;
    }
    public String getPpkid() {
        return ppkid;
    }

    public void setPpkid(String ppkid) {
        this.ppkid = ppkid;
    }

    public String getDicussnum() {
        return dicussnum;
    }

    public void setDicussnum(String dicussnum) {
        this.dicussnum = dicussnum;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiknenum() {
        return liknenum;
    }

    public void setLiknenum(String liknenum) {
        this.liknenum = liknenum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPfid() {
        return pfid;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public String getPfname() {
        return pfname;
    }

    public void setPfname(String pfname) {
        this.pfname = pfname;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getSharenum() {
        return sharenum;
    }

    public void setSharenum(String sharenum) {
        this.sharenum = sharenum;
    }

    public List<Picmlist> getPicmlist() {
        return picmlist;
    }

    public void setPicmlist(List<Picmlist> picmlist) {
        this.picmlist = picmlist;
    }

    public List<Dicussrecordlist> getDicussrecordlist() {
        return dicussrecordlist;
    }

    public void setDicussrecordlist(List<Dicussrecordlist> dicussrecordlist) {
        this.dicussrecordlist = dicussrecordlist;
    }

    public List<Realationlist> getRealationlist() {
        return realationlist;
    }

    public void setRealationlist(List<Realationlist> realationlist) {
        this.realationlist = realationlist;
    }

    /**
     * Static helper that returns the fixed 1L version above, without needing an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
