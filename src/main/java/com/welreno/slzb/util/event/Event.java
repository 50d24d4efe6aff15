/*
 * Groups the payload classes that screens post to one another through the greenrobot EventBus.
 * Subscribers are chosen by the class of the posted object. Every nested class is a static holder
 * with no logic, no validation and no equals or hashCode, so unset object fields are null, ints
 * are 0 and booleans are false. Lists, arrays, bundles, bitmaps and views are kept by reference.
 * EventBus hands the same instance to each matching subscriber, so a change made by one subscriber
 * is seen by those called after it.
 */
package com.welreno.slzb.util.event;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.welreno.slzb.dataobject.AddressGroupObj;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.dataobject.ChatingItem;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.dataobject.ProductSearch;
import com.welreno.slzb.dataobject.PublishHouseRoomObj;
import com.welreno.slzb.dataobject.PublishProduct;
import com.welreno.slzb.dataobject.PublishProductItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * EventBus 事件：页面之间通过 tag 区分动作，其余字段携带数据。
 * 聊天与标签的类型写全名（netty.model.Message 与 android.os.Message 同名），只有用到它们的事件类依赖它们。
 */
public class Event {

    /**
     * Tag-only event. If the poster skips setTag the tag is null, so a subscriber that writes the
     * check as "value".equals(getTag()) avoids a NullPointerException.
     */
    public static class AccoutEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class AppUdateEvent {
        private String tag;

        public String getTag() {
            return tag;
        }
    }

    /**
     * Tag-only event like AccoutEvent. As a separate class it reaches only subscribers registered
     * for BrandFollowEvent, so the same tag string used here and in another class never collides.
     */
    public static class BrandFollowEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class CardRefreshEvent {
        /**
         * index is a primitive int, so an event posted without setIndex carries 0, the same as a
         * real first position; a subscriber cannot tell the two apart.
         */
        private int index;
        private String tag;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class CouponEvent {
        /**
         * code and tag are independent strings: setting one leaves the other null, and nothing
         * here checks that code is non-empty.
         */
        private String code;
        private String tag;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Tag-only event; no data travels with it besides the tag.
     */
    public static class CustomerServiceEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Address payload with a single address, a whole list, group data, an index and a pkid; a
     * poster may fill any subset of these. The two constructors differ only in the starting tag,
     * so new DeliveryAddressEvent("x") matches an empty instance followed by setTag("x").
     */
    public static class DeliveryAddressEvent {
        private AddressObj address;
        /**
         * Kept by reference, so a poster that keeps editing its list after posting changes what
         * subscribers see.
         */
        private List<AddressObj> addressList;
        /**
         * groupIds and groupNames are single strings beside grouplist. Nothing here keeps them in
         * step with grouplist or with each other.
         */
        private String groupIds;
        private String groupNames;
        private List<AddressGroupObj> grouplist;
        private int index;
        private String pkid;
        private String tag;

        public DeliveryAddressEvent() {
        }

        public DeliveryAddressEvent(String tag) {
            this.tag = tag;
        }

        public AddressObj getAddress() {
            return address;
        }

        public void setAddress(AddressObj address) {
            this.address = address;
        }

        public List<AddressObj> getAddressList() {
            return addressList;
        }

        public void setAddressList(List<AddressObj> addressList) {
            this.addressList = addressList;
        }

        public String getGroupIds() {
            return groupIds;
        }

        public void setGroupIds(String groupIds) {
            this.groupIds = groupIds;
        }

        public String getGroupNames() {
            return groupNames;
        }

        public void setGroupNames(String groupNames) {
            this.groupNames = groupNames;
        }

        public List<AddressGroupObj> getGrouplist() {
            return grouplist;
        }

        public void setGrouplist(List<AddressGroupObj> grouplist) {
            this.grouplist = grouplist;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getPkid() {
            return pkid;
        }

        public void setPkid(String pkid) {
            this.pkid = pkid;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * pfid and pkid are two separate strings beside the tag; either stays null if the poster sets
     * only the other.
     */
    public static class DiscoverFollowEvent {
        private String pfid;
        private String pkid;
        private String tag;

        public String getPfid() {
            return pfid;
        }

        public void setPfid(String pfid) {
            this.pfid = pfid;
        }

        public String getPkid() {
            return pkid;
        }

        public void setPkid(String pkid) {
            this.pkid = pkid;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class FormGoodsInfoEvent {
        /**
         * position is a String here, unlike the int index of most other events, so a reader doing
         * arithmetic with it must parse it first and handle null.
         */
        private String position;
        private String tag;

        public void setPosition(String position) {
            this.position = position;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * With no setter, the String constructor is the only shown way to give tag a value; the
     * no-argument constructor leaves it null.
     */
    public static class GiftCardEvent {
        private String tag;

        public GiftCardEvent() {
        }

        public GiftCardEvent(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * groupId and groupname pair up only by the poster's choice; each setter works alone, so one
     * may be set while the other stays null.
     */
    public static class GroupInfoEvent {
        private String groupId;
        private String groupname;
        private String tag;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Besides tag it carries tabTag and secTag, two further string keys, plus an index. Each stays
     * null or 0 until set, so code keyed on tabTag or secTag must handle null when the poster set
     * only tag.
     */
    public static class HometClassBtnClickEvent {
        private int index;
        private String secTag;
        private String tabTag;
        private String tag;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getSecTag() {
            return secTag;
        }

        public void setSecTag(String secTag) {
            this.secTag = secTag;
        }

        public String getTabTag() {
            return tabTag;
        }

        public void setTabTag(String tabTag) {
            this.tabTag = tabTag;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Wide payload for an item tap: ids pfid, pkid, productid and storeid, a user name and image,
     * liketag and liknenum, a type, an activity name and a HomeAttention object. The fields are
     * independent, and nothing ties index to the object or to the ids.
     */
    public static class HometItemPayClickEvent {
        private String activityName;
        private HomeAttention homeAttention;
        private int index;
        private String liketag;
        /**
         * liknenum is kept as a String, so any numeric use needs parsing, for example
         * Integer.parseInt, and must handle null.
         */
        private String liknenum;
        private String pfid;
        private String pkid;
        private String productid;
        private String storeid;
        private String tag;
        private String torole;
        private String type;
        private String userimg;
        private String username;

        public String getActivityName() {
            return activityName;
        }

        public HomeAttention getHomeAttention() {
            return homeAttention;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getLiketag() {
            return liketag;
        }

        public void setLiketag(String liketag) {
            this.liketag = liketag;
        }

        public String getLiknenum() {
            return liknenum;
        }

        public void setLiknenum(String liknenum) {
            this.liknenum = liknenum;
        }

        public String getPfid() {
            return pfid;
        }

        public void setPfid(String pfid) {
            this.pfid = pfid;
        }

        public String getPkid() {
            return pkid;
        }

        public void setPkid(String pkid) {
            this.pkid = pkid;
        }

        public String getProductid() {
            return productid;
        }

        public void setProductid(String productid) {
            this.productid = productid;
        }

        public String getStoreid() {
            return storeid;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTorole() {
            return torole;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Tag-only event; the class alone selects its subscribers.
     */
    public static class HtmlOpeEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class IdentityEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class ImageCropEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * liveRoomNum is a String, so a value such as "007" keeps its leading zeros exactly as posted.
     */
    public static class LiveBroadcastEvent {
        private String liveRoomNum;
        private String tag;

        public String getLiveRoomNum() {
            return liveRoomNum;
        }

        public void setLiveRoomNum(String liveRoomNum) {
            this.liveRoomNum = liveRoomNum;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class LocationEvent {
        /**
         * The two address strings are public fields read and written directly, while tag goes
         * through accessors. Both address fields stay null unless the poster assigns them.
         */
        public String detailsAddressStr;
        public String addressStr;
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class MessageEvent {
        /**
         * Carries msgid and a newShow flag beside tag and index. newShow defaults to false, so
         * only a poster that calls setNewShow(true) changes it.
         */
        private int index;
        private String msgid;
        private boolean newShow;
        private String tag;

        public int getIndex() {
            return index;
        }

        public String getMsgid() {
            return msgid;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public void setNewShow(boolean newShow) {
            this.newShow = newShow;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class MessageMainEvent {
        /**
         * index and tag only; index 0 is both the default and a valid first position.
         */
        private int index;
        private String tag;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class MultiShareEvent {
        /**
         * Same shape as MessageMainEvent but a distinct class, so its posts reach only
         * MultiShareEvent subscribers.
         */
        private int index;
        private String tag;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class MyCloseClickEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class MyFollowEvent {
        /**
         * followImg is a live ImageView reference assigned directly, so a subscriber can change
         * that view itself. Views must be touched only on the main thread, and holding the event
         * keeps the view and its context in memory.
         */
        public ImageView followImg;
        private int index;
        /**
         * item carries the whole MyFollow object beside separate phone, pkid and pubid strings;
         * nothing here keeps them consistent with that object.
         */
        private MyFollow item;
        private String phone;
        private String pkid;
        private String pubid;
        private String tag;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public MyFollow getItem() {
            return item;
        }

        public void setItem(MyFollow item) {
            this.item = item;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPkid() {
            return pkid;
        }

        public void setPkid(String pkid) {
            this.pkid = pkid;
        }

        public String getPubid() {
            return pubid;
        }

        public void setPubid(String pubid) {
            this.pubid = pubid;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Chat payload grouping from-fields (fromname, frompfid, headimg), to-fields (toid, toname,
     * toheadimg, torole), content fields (message, messagetype, filePath, filetype, byteData,
     * voicetime), times and product data. Unset fields stay null, so subscribers check the ones
     * their message type relies on.
     */
    public static class NettyMessageEvent {
        /**
         * byteData keeps the caller's array itself, so writing into that array after posting
         * changes the bytes that subscribers read.
         */
        private byte[] byteData;
        private String dataid;
        private String filePath;
        private String filetype;
        private String fromname;
        private String frompfid;
        private String headimg;
        private String iffollow;
        private int index;
        private ChatingItem item;
        private com.welreno.slzb.netty.model.ItemMessage itemMessage;
        private String message;
        private com.welreno.slzb.netty.model.Message messageobj;
        private String messagetype;
        private String messid;
        private String productId;
        private String productImg;
        private String redatajson;
        private String relationimg;
        private String role;
        /**
         * sendtime and sendtimedate are two independent strings; neither is derived from the other
         * here.
         */
        private String sendtime;
        private String sendtimedate;
        private String serviceqq;
        private String storeid;
        private String sysnotititle;
        private String sysnotitype;
        private String tag;
        private String toheadimg;
        private String toid;
        private String toname;
        private String torole;
        /**
         * voicetime is a String, so a reader that needs a number must parse it and handle null or
         * non-digit text.
         */
        private String voicetime;

        public byte[] getByteData() {
            return byteData;
        }

        public void setByteData(byte[] byteData) {
            this.byteData = byteData;
        }

        public String getDataid() {
            return dataid;
        }

        public void setDataid(String dataid) {
            this.dataid = dataid;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFiletype() {
            return filetype;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public String getFromname() {
            return fromname;
        }

        public void setFromname(String fromname) {
            this.fromname = fromname;
        }

        public String getFrompfid() {
            return frompfid;
        }

        public void setFrompfid(String frompfid) {
            this.frompfid = frompfid;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getIffollow() {
            return iffollow;
        }

        public void setIffollow(String iffollow) {
            this.iffollow = iffollow;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public ChatingItem getItem() {
            return item;
        }

        public void setItemMessage(com.welreno.slzb.netty.model.ItemMessage itemMessage) {
            this.itemMessage = itemMessage;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public com.welreno.slzb.netty.model.Message getMessageobj() {
            return messageobj;
        }

        public void setMessageobj(com.welreno.slzb.netty.model.Message messageobj) {
            this.messageobj = messageobj;
        }

        public String getMessagetype() {
            return messagetype;
        }

        public void setMessagetype(String messagetype) {
            this.messagetype = messagetype;
        }

        public String getMessid() {
            return messid;
        }

        public void setMessid(String messid) {
            this.messid = messid;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductImg() {
            return productImg;
        }

        public void setProductImg(String productImg) {
            this.productImg = productImg;
        }

        public String getRedatajson() {
            return redatajson;
        }

        public void setRedatajson(String redatajson) {
            this.redatajson = redatajson;
        }

        public String getRelationimg() {
            return relationimg;
        }

        public void setRelationimg(String relationimg) {
            this.relationimg = relationimg;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getSendtime() {
            return sendtime;
        }

        public void setSendtime(String sendtime) {
            this.sendtime = sendtime;
        }

        public String getSendtimedate() {
            return sendtimedate;
        }

        public void setSendtimedate(String sendtimedate) {
            this.sendtimedate = sendtimedate;
        }

        public String getServiceqq() {
            return serviceqq;
        }

        public void setServiceqq(String serviceqq) {
            this.serviceqq = serviceqq;
        }

        public String getStoreid() {
            return storeid;
        }

        public void setStoreid(String storeid) {
            this.storeid = storeid;
        }

        public String getSysnotititle() {
            return sysnotititle;
        }

        public void setSysnotititle(String sysnotititle) {
            this.sysnotititle = sysnotititle;
        }

        public String getSysnotitype() {
            return sysnotitype;
        }

        public void setSysnotitype(String sysnotitype) {
            this.sysnotitype = sysnotitype;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getToheadimg() {
            return toheadimg;
        }

        public void setToheadimg(String toheadimg) {
            this.toheadimg = toheadimg;
        }

        public String getToid() {
            return toid;
        }

        public void setToid(String toid) {
            this.toid = toid;
        }

        public String getToname() {
            return toname;
        }

        public void setToname(String toname) {
            this.toname = toname;
        }

        public String getTorole() {
            return torole;
        }

        public void setTorole(String torole) {
            this.torole = torole;
        }

        public String getVoicetime() {
            return voicetime;
        }

        public void setVoicetime(String voicetime) {
            this.voicetime = voicetime;
        }
    }

    /**
     * Order payload holding ids, status and value strings, paging, two flags, points, totals and
     * an AddressObj, all set independently.
     */
    public static class OrderListEvent {
        private AddressObj addObj;
        private boolean needRefreshTab;
        private String orderStatus;
        private String orderValues;
        private String orderid;
        private String ordertag;
        private String ordertole;
        /**
         * page is an int defaulting to 0, so a poster that never calls setPage sends page 0.
         */
        private int page;
        private String payid;
        private String qq;
        private String rebateMsg;
        private String saveTotal;
        /**
         * showDialog and needRefreshTab default to false, so only posters that call their setters
         * with true turn them on.
         */
        private boolean showDialog;
        /**
         * store_id and storeid are two separate fields with separate accessors. Setting one leaves
         * the other untouched, so poster and subscriber must agree on which one they use.
         */
        private String store_id;
        private String storeid;
        private String tag;
        private String usepoints;
        private String wxhValues;
        private String wxh_status;

        public AddressObj getAddObj() {
            return addObj;
        }

        public void setAddObj(AddressObj addObj) {
            this.addObj = addObj;
        }

        public boolean isNeedRefreshTab() {
            return needRefreshTab;
        }

        public void setNeedRefreshTab(boolean needRefreshTab) {
            this.needRefreshTab = needRefreshTab;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderValues() {
            return orderValues;
        }

        public void setOrderValues(String orderValues) {
            this.orderValues = orderValues;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getOrdertag() {
            return ordertag;
        }

        public void setOrdertag(String ordertag) {
            this.ordertag = ordertag;
        }

        public String getOrdertole() {
            return ordertole;
        }

        public void setOrdertole(String ordertole) {
            this.ordertole = ordertole;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getPayid() {
            return payid;
        }

        public void setPayid(String payid) {
            this.payid = payid;
        }

        public String getQq() {
            return qq;
        }

        public String getRebateMsg() {
            return rebateMsg;
        }

        public void setRebateMsg(String rebateMsg) {
            this.rebateMsg = rebateMsg;
        }

        public String getSaveTotal() {
            return saveTotal;
        }

        public void setSaveTotal(String saveTotal) {
            this.saveTotal = saveTotal;
        }

        public boolean isShowDialog() {
            return showDialog;
        }

        public void setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStoreid() {
            return storeid;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getUsepoints() {
            return usepoints;
        }

        public void setUsepoints(String usepoints) {
            this.usepoints = usepoints;
        }

        public String getWxhValues() {
            return wxhValues;
        }

        public void setWxhValues(String wxhValues) {
            this.wxhValues = wxhValues;
        }

        public String getWxh_status() {
            return wxh_status;
        }

        public void setWxh_status(String wxh_status) {
            this.wxh_status = wxh_status;
        }
    }

    /**
     * Its name lacks the Event suffix of its neighbours, but EventBus needs only a class. code and
     * tag are exposed through getters.
     */
    public static class OtherLogin {
        private String code;
        private String tag;

        public String getCode() {
            return code;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * index plus pfid beside the tag; when unset they are 0 and null.
     */
    public static class PartFollowEvent {
        private int index;
        private String pfid;
        private String tag;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getPfid() {
            return pfid;
        }

        public void setPfid(String pfid) {
            this.pfid = pfid;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class PlayEvent {
        private String tag;

        public String getTag() {
            return tag;
        }
    }

    /**
     * The only class here without a tag field. filterTag, the price range, the sort fields and
     * filtersample go through accessors, while brandid and classid are public fields.
     */
    public static class ProFilterEvent {
        public String brandid;
        public String classid;
        /**
         * sprice and eprice are Strings, so comparing them as prices needs parsing; compared as
         * strings, "100" sorts before "20".
         */
        private String eprice;
        private String filterTag;
        private String filtersample;
        private String order;
        private String orderby;
        private String sprice;

        public String getEprice() {
            return eprice;
        }

        public void setEprice(String eprice) {
            this.eprice = eprice;
        }

        public String getFilterTag() {
            return filterTag;
        }

        public void setFilterTag(String filterTag) {
            this.filterTag = filterTag;
        }

        public String getFiltersample() {
            return filtersample;
        }

        public void setFiltersample(String filtersample) {
            this.filtersample = filtersample;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getOrderby() {
            return orderby;
        }

        public void setOrderby(String orderby) {
            this.orderby = orderby;
        }

        public String getSprice() {
            return sprice;
        }

        public void setSprice(String sprice) {
            this.sprice = sprice;
        }
    }

    public static class ProPageRefreshEvent {
        /**
         * Carries an Android Bundle by reference. Keys the poster never put read back as null or
         * type defaults.
         */
        private Bundle bundle;
        private String tag;

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * img, pid and title are independent strings beside the tag, each null until set.
     */
    public static class ProShareEvent {
        private String img;
        private String pid;
        private String tag;
        private String title;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Image-tap payload. ifSample is a primitive boolean, false unless setIfSample(true) is
     * called, while the other fields are strings left null when unset.
     */
    public static class ProductDetailedImageClickEvent {
        private String currPid;
        private String currSpecstr;
        private String fromType;
        private boolean ifSample;
        private String imgurl;
        private String number;
        private String postName;
        private String pubid;
        private String pupkid;
        private String tag;
        private String title;

        public String getCurrPid() {
            return currPid;
        }

        public void setCurrPid(String currPid) {
            this.currPid = currPid;
        }

        public String getCurrSpecstr() {
            return currSpecstr;
        }

        public void setCurrSpecstr(String currSpecstr) {
            this.currSpecstr = currSpecstr;
        }

        public String getFromType() {
            return fromType;
        }

        public void setFromType(String fromType) {
            this.fromType = fromType;
        }

        public boolean isIfSample() {
            return ifSample;
        }

        public void setIfSample(boolean ifSample) {
            this.ifSample = ifSample;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPostName(String postName) {
            this.postName = postName;
        }

        public String getPubid() {
            return pubid;
        }

        public void setPubid(String pubid) {
            this.pubid = pubid;
        }

        public String getPupkid() {
            return pupkid;
        }

        public void setPupkid(String pupkid) {
            this.pupkid = pupkid;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * str here is private with accessors, whereas PublishViewColseAddClickEvent exposes its str as
     * a public field.
     */
    public static class ProductListSearchDetailedEvent {
        private int index;
        private String str;
        private String tag;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class ProductSearchEvent {
        private int index;
        /**
         * keylist is declared as ArrayList rather than List, so a poster must hand over an
         * ArrayList or a subclass of it; another List type will not compile.
         */
        private ArrayList<ProductSearch> keylist;
        private String tag;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public ArrayList<ProductSearch> getKeylist() {
            return keylist;
        }

        public void setKeylist(ArrayList<ProductSearch> keylist) {
            this.keylist = keylist;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class PubilshProductCheckBoxClickEvent {
        private boolean ischecked;
        private PublishProduct pproduct;

        public boolean isIschecked() {
            return ischecked;
        }

        public PublishProduct getPproduct() {
            return pproduct;
        }
    }

    /**
     * PublishEditTagDialog posts this with tag "edittag" and str set to the trimmed, non-empty
     * text, leaving index 0 and selectProductItems null. For an entry of "  red " the subscriber
     * receives str "red".
     */
    public static class PublishViewColseAddClickEvent {
        /**
         * Public field assigned directly, with no accessor.
         */
        public String str;
        private int index;
        private List<PublishProductItem> selectProductItems;
        private String tag;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<PublishProductItem> getSelectProductItems() {
            return selectProductItems;
        }

        public void setSelectProductItems(List<PublishProductItem> selectProductItems) {
            this.selectProductItems = selectProductItems;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Publishing payload that mixes public fields for room data and class selection with
     * accessor-backed index, selimg, tag and the tag list.
     */
    public static class PublishViewEvent {
        public String roomImgUrl;
        public List<PublishHouseRoomObj> roomList;
        /**
         * roomParam maps names to untyped Object values, so readers cast each value, and a wrong
         * cast fails at run time with ClassCastException.
         */
        public Map<String, Object> roomParam;
        public String roomTag;
        public String roomTv;
        public String selClassK;
        public String selClassV;
        private int index;
        private String selimg;
        private String tag;
        /**
         * Kept by reference, so items added to the list after posting are seen by subscribers.
         */
        private List<com.welreno.slzb.util.tag.TagInfo> tagInfos;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getSelimg() {
            return selimg;
        }

        public void setSelimg(String selimg) {
            this.selimg = selimg;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<com.welreno.slzb.util.tag.TagInfo> getTagInfos() {
            return tagInfos;
        }

        public void setTagInfos(List<com.welreno.slzb.util.tag.TagInfo> tagInfos) {
            this.tagInfos = tagInfos;
        }
    }

    /**
     * index and msg beside tag; the Message object is held by reference, not copied.
     */
    public static class RefreshChatEvent {
        private int index;
        private com.welreno.slzb.netty.model.Message msg;
        private String tag;

        public int getIndex() {
            return index;
        }

        public com.welreno.slzb.netty.model.Message getMsg() {
            return msg;
        }

        public String getTag() {
            return tag;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setMsg(com.welreno.slzb.netty.model.Message msg) {
            this.msg = msg;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class RefreshUserInfoEvent {
        private Bundle bundle;
        /**
         * keepStatus defaults to false, so a poster that wants true must call setKeepStatus(true).
         * The bundle beside it is held by reference.
         */
        private boolean keepStatus;
        private String tag;

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public boolean isKeepStatus() {
            return keepStatus;
        }

        public void setKeepStatus(boolean keepStatus) {
            this.keepStatus = keepStatus;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Carries searchstr together with an index, whereas UserSearchEvent carries searchstr alone.
     * As separate classes, each reaches only its own subscribers.
     */
    public static class SearchEvent {
        private int index;
        private String searchstr;
        private String tag;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getSearchstr() {
            return searchstr;
        }

        public void setSearchstr(String searchstr) {
            this.searchstr = searchstr;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * ShareActicleEvent, ShareClassifyEvent, SharePartEvent, ShareStoreEvent and
     * ShareUserPostEvent are all tag-only. Because they are separate classes, the same tag value
     * can stand for a different action in each.
     */
    public static class ShareActicleEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class ShareClassifyEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class SharePartEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class ShareStoreEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Five share strings (type, title, description, image, URL) plus tag, all null until set; none
     * is checked for emptiness here.
     */
    public static class ShareUrlEvent {
        private String shareType;
        private String sharedesc;
        private String shareimg;
        private String sharetitle;
        private String shareurl;
        private String tag;

        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
        }

        public String getSharedesc() {
            return sharedesc;
        }

        public void setSharedesc(String sharedesc) {
            this.sharedesc = sharedesc;
        }

        public String getShareimg() {
            return shareimg;
        }

        public void setShareimg(String shareimg) {
            this.shareimg = shareimg;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public void setSharetitle(String sharetitle) {
            this.sharetitle = sharetitle;
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class ShareUserPostEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class ShoppingCartEvent {
        private int index;
        private String tag;

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * VideoSelectionMenuDialog posts this in two forms. Tag "openVideoAct" comes with no other
     * field set. Tag "getvideo" comes with videoPath set to a non-null path, taken from a file URI
     * or the media store DATA column. signValue, cert and shouxieimg are public fields that the
     * dialog leaves null.
     */
    public static class SiLuEvent {
        public String signValue;
        public String cert;
        public String shouxieimg;
        private int index;
        private String tag;
        private String videoPath;

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }
    }

    public static class TipDialogEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class TwoDimensionCodeEvent {
        /**
         * type travels beside tag as a second string key, null until setType runs.
         */
        private String tag;
        private String type;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * tag comes only from the String constructor, as there is no setTag. addressId, identityId,
     * name and status are filled afterwards through their setters.
     */
    public static class UploadIdentifyEvent {
        private String addressId;
        private String identityId;
        private String name;
        private String status;
        private String tag;

        public UploadIdentifyEvent() {
        }

        public UploadIdentifyEvent(String tag) {
            this.tag = tag;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getIdentityId() {
            return identityId;
        }

        public void setIdentityId(String identityId) {
            this.identityId = identityId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Mixes public bank id and name fields with accessor-backed area id, province, city and area
     * names, a tag and a Bitmap.
     */
    public static class UserEditEvent {
        public String mCurrentBankId;
        public String mCurrentBankName;
        private String areid;
        private String tag;
        /**
         * userbitmap holds the Bitmap itself, so a subscriber that recycles it invalidates it for
         * every other holder of the same object.
         */
        private Bitmap userbitmap;
        private String mCurrentAreName;
        private String mCurrentCityName;
        /**
         * The accessor names keep the field's m prefix, as in getmCurrentProviceName, so callers
         * must use these exact spellings.
         */
        private String mCurrentProviceName;

        public String getAreid() {
            return areid;
        }

        public void setAreid(String areid) {
            this.areid = areid;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public Bitmap getUserbitmap() {
            return userbitmap;
        }

        public void setUserbitmap(Bitmap userbitmap) {
            this.userbitmap = userbitmap;
        }

        public String getmCurrentAreName() {
            return mCurrentAreName;
        }

        public void setmCurrentAreName(String mCurrentAreName) {
            this.mCurrentAreName = mCurrentAreName;
        }

        public String getmCurrentCityName() {
            return mCurrentCityName;
        }

        public void setmCurrentCityName(String mCurrentCityName) {
            this.mCurrentCityName = mCurrentCityName;
        }

        public String getmCurrentProviceName() {
            return mCurrentProviceName;
        }

        public void setmCurrentProviceName(String mCurrentProviceName) {
            this.mCurrentProviceName = mCurrentProviceName;
        }
    }

    /**
     * followTag, liketag and type are three further string keys beside tag, each null until its
     * setter runs. The ids pfid, pkid and postId, and pname, are set independently.
     */
    public static class UserInfoFollowEvent {
        private String followTag;
        private int index;
        private String liketag;
        private String pfid;
        private String pkid;
        private String pname;
        private String postId;
        private String tag;
        private String type;

        public String getFollowTag() {
            return followTag;
        }

        public void setFollowTag(String followTag) {
            this.followTag = followTag;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getLiketag() {
            return liketag;
        }

        public void setLiketag(String liketag) {
            this.liketag = liketag;
        }

        public String getPfid() {
            return pfid;
        }

        public void setPfid(String pfid) {
            this.pfid = pfid;
        }

        public String getPkid() {
            return pkid;
        }

        public void setPkid(String pkid) {
            this.pkid = pkid;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class UserSearchEvent {
        private String searchstr;
        private String tag;

        public String getSearchstr() {
            return searchstr;
        }

        public void setSearchstr(String searchstr) {
            this.searchstr = searchstr;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class WebViewLoadFinishEvent {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static class WechatEvent {
        private String tag;

        public String getTag() {
            return tag;
        }
    }
}
