/*
 * Converts JSON messages that arrive over the Netty connection into NettyMessageEvent objects,
 * then turns those events into notice, chat-list and chat-detail records. System notices go
 * through getNoticeEvent and then getNotice; chat messages go through getNettyMessageEvent and
 * then getChatingItem or getChatingDetail, while a second getChatingItem builds the list row
 * straight from the JSON. For picture and voice messages the received bytes are written to a
 * per-sender file, and getChatingDetail later reads that file to measure the image. Sender ids are
 * compared with the current user's pfid from getPfprofileId to decide which side is the other
 * party. Every converter catches all exceptions and returns the object as far as it was filled.
 */
package com.welreno.slzb.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welreno.slzb.dataobject.ChatingDetail;
import com.welreno.slzb.dataobject.ChatingItem;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.dataobject.NoticeMore;
import com.welreno.slzb.util.event.Event.NettyMessageEvent;
import com.welreno.slzb.util.file.FileUtils;
import com.welreno.slzb.util.storage.WxhStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对netty消息字符串进行数据的转换
 * 
 */
public class NettyUtils {

    /**
     * 对netty通知消息字符串json进行转换
     * 
     * @param jo
     * @return
     */
    public static NettyMessageEvent getNoticeEvent(JSONObject jo) {
        // Every field is read with optString, so a missing key gives an empty string rather than
        // an exception.
        NettyMessageEvent event = new NettyMessageEvent();
        try {
            event.setMessid(jo.optString("messid"));
            event.setSysnotititle(jo.optString("sysnotititle"));
            event.setSendtime(jo.optString("sendtime"));
            String message = jo.optString("message");
            // A message equal to the text "null" is stored as an empty string so that the word is
            // not shown as the notice text.
            if ("null".equals(message)) {
                message = "";
            }
            event.setMessage(message);
            event.setHeadimg(jo.optString("headimg"));
            event.setSysnotitype(jo.optString("sysnotitype"));
            event.setDataid(jo.optString("dataid"));
            event.setRelationimg(jo.optString("relationimg"));
            event.setIffollow(jo.optString("iffollow"));
            event.setSendtimedate(jo.optString("sendtimedate"));
            // 对方pfid
            event.setToid(jo.optString("topfid"));
            // Only sendpfid is kept from the nested redatajson object, so the event's redatajson
            // field holds that id and not the JSON itself.
            JSONObject redatajson = jo.optJSONObject("redatajson");
            if (redatajson != null) {
                event.setRedatajson(redatajson.optString("sendpfid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;


    }

    /**
     * 获取Notice对象
     * 
     * @param event
     * @return
     */
    public static Notice getNotice(NettyMessageEvent event) {
        // Copies the event field by field; the event's toid, read from topfid, becomes the
        // notice's pfid.
        Notice notice = new Notice();
        notice.setMessage(event.getMessage());
        notice.setMessid(event.getMessid());
        notice.setSysnotititle(event.getSysnotititle());
        notice.setSendtime(event.getSendtime());
        notice.setHeadimg(event.getHeadimg());
        notice.setSysnotitype(event.getSysnotitype());
        notice.setDataid(event.getDataid());
        notice.setRelationimg(event.getRelationimg());
        notice.setIffollow(event.getIffollow());
        notice.setPfid(event.getToid());
        notice.setSendtimedate(event.getSendtimedate());
        // sendpfid is set only when the event carried one, so a notice without nested redatajson
        // keeps the default sendpfid.
        String redatajsonstr = event.getRedatajson();
        if (!TextUtils.isEmpty(redatajsonstr)) {
            NoticeMore noticeMore = new NoticeMore();
            noticeMore.setSendpfid(redatajsonstr);
            notice.setSendpfid(redatajsonstr);
        }

        return notice;
    }

    /**
     * Fills the event that getChatingItem and getChatingDetail consume, and for pic and voice
     * messages also writes the attached bytes to a file and records its path.
     */
    public static NettyMessageEvent getNettyMessageEvent(JSONObject jo) {
        NettyMessageEvent event = new NettyMessageEvent();
        try {
            // 对方昵称
            event.setFromname(jo.optString("fromname"));
            // 对方pfid
            event.setFrompfid(jo.optString("frompfid"));
            event.setMessage(jo.optString("message"));
            // 消息类型，产品：product，图片：pic，文字：word,语音：voice
            event.setMessagetype(jo.optString("msgtype"));
            // (注意tag和torole不同的业务代表不同的意思，切记，语音时，tag代表语音文件类型.aac)
            // friend（好友）链接类型:chating
            event.setTag(jo.optString("tag"));
            // 我的pfid
            event.setToid(jo.optString("topfid"));
            // 我的昵称
            event.setToname(jo.optString("toname"));
            // 对方头像
            event.setHeadimg(jo.optString("headimg"));
            // 发送消息时间
            event.setSendtime(jo.optString("sendtime"));
            event.setVoicetime(jo.optString("voicetime"));
            // 消息ID，优先使用msgpkid
            String msgpkid = jo.optString("msgpkid");
            // optString never returns null, so only the empty case matters; without msgpkid,
            // messid is read with getString, which throws when that key is missing too, and the
            // catch then leaves every later field unset.
            if (msgpkid == null || "".equals(msgpkid)) {
                event.setMessid(jo.getString("messid"));
            } else {
                event.setMessid(msgpkid);
            }
            // 如果是客户端聊天 表示商家的id 如果是后台聊天表示用户的id
            event.setStoreid(jo.optString("storeid"));
            // 我的角色
            event.setTorole(jo.optString("torole"));
            // 我的头像
            event.setToheadimg(jo.optString("toheadimg"));
            // 发送时间戳
            event.setSendtimedate(jo.optString("sendtimedate"));
            // Both product fields are empty strings when their keys are absent.
            if (jo.has("productImg")) {
                event.setProductImg(jo.optString("productImg"));
            } else {
                event.setProductImg("");
            }
            if (jo.has("productId")) {
                event.setProductId(jo.optString("productId"));
            } else {
                event.setProductId("");

            }
            // qq
            event.setServiceqq(jo.optString("serviceqq"));

            // 对方消息类型
            String msgType = jo.optString("msgtype");
            // Only pic and voice carry byteData; getJSONArray throws when it is missing, which
            // ends parsing here through the catch.
            if (msgType.equals("pic") || msgType.equals("voice")) {
                // int数组转byte数组
                byte[] bytes = getJsonToByteArray(jo.getJSONArray("byteData"));
                // An empty array writes no file; filetype, frompfid and messid must all be
                // present, since getString throws before the file is saved if one is missing. The
                // file name is built from messid, not from msgpkid.
                if (bytes != null && bytes.length > 0) {
                    // 图片或则语音byte流
                    event.setByteData(bytes);
                    // 文件types(.jpeg,.aac)
                    String filetypes = jo.getString("filetype");
                    // 获取文件路径
                    String filePath = saveFileByte(filetypes,
                            jo.getString("frompfid"), bytes,
                            jo.getString("messid"));
                    event.setFilePath(filePath);
                    // 文件types
                    event.setFiletype(filetypes);
                }
            }
            // 角色
            event.setRole(jo.optString("role"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * 将JASON格式的字节数组转换为byte[]类型数组
     * 
     * @param ja
     * @return
     */
    public static byte[] getJsonToByteArray(JSONArray ja) {
        // The output has one byte per array element; an element that is not an Integer is logged
        // and becomes 0.
        byte[] json_message = new byte[ja.length()];
        for (int i = 0; i < json_message.length; i++) {
            int jsonInt = 0;
            try {
                jsonInt = (Integer) ja.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cast keeps only the low 8 bits, so 200 becomes -56 and 256 becomes 0.
            json_message[i] = (byte) jsonInt;
        }
        return json_message;
    }

    /**
     * 将字节数组转换为图片或语音文件
     * 
     * @param types 类似.jpeg,.aac 图片和语音文件types
     * @param userpfid 用户pfid，用于确定文件目录
     * @param filedata 图片或语音byte流
     * @param messid 消息id
     */
    public static String saveFileByte(String types, String userpfid,
            byte[] filedata, String messid) {
        // Returns an empty string when a name is rejected; once the path is computed it is
        // returned even if writing then fails.
        String filePathName = "";
        try {
            // 文件名
            String filename = messid + "." + types;
            // Both parts must be bare names so that the file stays inside the sender's folder; for
            // example messid "../x" gives "../x.aac", whose last part is "x.aac", so it is
            // rejected.
            if (!isSingleName(filename) || !isSingleName(userpfid)) {
                return filePathName;
            }
            // 文件路径
            FileUtils fileUtils = new FileUtils();
            filePathName = fileUtils.getVoice2File1aPath(userpfid, filename);
            // 创建文件
            File voiceFile = new File(filePathName);
            // The finally block closes the stream even when write throws; the exception then
            // reaches the outer catch.
            FileOutputStream output = new FileOutputStream(voiceFile);
            try {
                output.write(filedata, 0, filedata.length);
                output.flush();
            } finally {
                output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePathName;
    }

    /**
     * 判断是否为单一的文件或目录名（不含路径分隔符）
     */
    private static boolean isSingleName(String name) {
        // Accepts a name only if it is non-empty, not "." or "..", and equal to its own last path
        // part, so "a/b" fails (getName is "b") while "b.aac" passes.
        return name != null && name.length() > 0 && !".".equals(name)
                && !"..".equals(name) && name.equals(new File(name).getName());
    }

    /**
     * NettyChatingItem解析
     */
    public static ChatingItem getChatingItem(NettyMessageEvent event) {
        // Content depends on the message type: pic and voice get placeholder labels, word, product
        // and post get the message text, huodong gets a fixed share phrase, and any other type
        // leaves the content unset.
        ChatingItem chatingItem = new ChatingItem();
        try {
            if (event.getMessagetype().equals("pic")) {
                chatingItem.setContent("【图片】");
            } else if (event.getMessagetype().equals("word")) {
                chatingItem.setContent(event.getMessage());
            } else if (event.getMessagetype().equals("voice")) {
                chatingItem.setContent("【语音】");
            } else if (event.getMessagetype().equals("product")
                    || event.getMessagetype().equals("post")) {
                chatingItem.setContent(event.getMessage());
            } else if ("huodong".equals(event.getMessagetype())) {
                chatingItem.setContent("分享了一个活动给你");
            }
            // 对方
            if (event.getFrompfid() == null
                    || getPfprofileId().equals(event.getFrompfid())) {
                // 如果发送消息的人和当前人一致，表示当前人已经回复了，当前界面是给对方的，所以把对方当做自己 给自己发 e.g.
                // 当前 fromid:25 toid:100 ------- 当前界面的fromid那么应该是100
                chatingItem.setFormid(event.getToid());
                // fromname 用自己的昵称
                chatingItem.setFromname(event.getToname());
                // 当前人 自己的 头像
                chatingItem.setHeadimg(event.getToheadimg());
                // 对方的头像
                chatingItem.setToheadimg(event.getHeadimg());
                // 发oppositeid给自己
                chatingItem.setToid(event.getFrompfid());
                // A null frompfid is handled like a message sent by the current user, so the row's
                // sender fields come from the to side and the receiver fields from the from side.
                chatingItem.setToName(event.getFromname());
                // 对方的角色 注意不能用event里面的role 因为event里面的role是你自己的角色
                chatingItem.setTorole(event.getTorole());
            } else {
                // from
                chatingItem.setFormid(event.getFrompfid());
                // When someone else sent the message, the fields are copied straight across and
                // torole takes the event's role.
                chatingItem.setFromname(event.getFromname());
                chatingItem.setHeadimg(event.getHeadimg());
                chatingItem.setToheadimg(event.getToheadimg());
                // to
                chatingItem.setToid(event.getToid());
                chatingItem.setToName(event.getToname());
                chatingItem.setTorole(event.getRole());
            }
            // 客到店,给customer发消息 from手机号，to网头shopid，chatmsgid
            if (!TextUtils.isEmpty(event.getStoreid())) {
                // fromtoid is a conversation key made by joining two ids: with a store id it is
                // storeid plus frompfid when the current role is employee, otherwise storeid plus
                // topfid; for example storeid "S1" and frompfid "25" give "S125".
                if ("employee".equals(event.getTorole())) {
                    chatingItem.setFromtoid(event.getStoreid()
                            + event.getFrompfid());
                } else {
                    chatingItem.setFromtoid(event.getStoreid()
                            + event.getToid());
                }
            } else {
                // Without a store id the key is the row's sender plus the own pfid; for example
                // sender "100" and own pfid "25" give "10025".
                chatingItem
                        .setFromtoid(chatingItem.getFormid() + getPfprofileId());
            }

            chatingItem.setSendtimedate(event.getSendtimedate());
            // The event's messid already prefers msgpkid, because getNettyMessageEvent chose it
            // during parsing.
            chatingItem.setMsgid(event.getMessid());
            chatingItem.setSendtime(event.getSendtime());
            // 网头id
            chatingItem.setStoreid(event.getStoreid());
            // 最后更新时间
            chatingItem.setLastUpdateTime(new Date());

            chatingItem.setServiceqq(event.getServiceqq());
        } catch (Exception e) {

            e.printStackTrace();
        }
        return chatingItem;
    }

    /**
     * Builds the same list row from raw JSON using the same content and key rules, but here an
     * empty frompfid counts as the current user, and the message id never throws when keys are
     * missing.
     */
    public static ChatingItem getChatingItem(JSONObject jo) {
        ChatingItem chatingItem = new ChatingItem();
        try {
            String msgType = jo.optString("msgtype");
            String message = jo.optString("message");
            if ("pic".equals(msgType)) {
                chatingItem.setContent("【图片】");
            } else if ("word".equals(msgType)) {
                chatingItem.setContent(message);
            } else if ("voice".equals(msgType)) {
                chatingItem.setContent("【语音】");
            } else if ("product".equals(msgType) || "post".equals(msgType)) {
                chatingItem.setContent(message);
            } else if ("huodong".equals(msgType)) {
                chatingItem.setContent("分享了一个活动给你");
            }
            // 如果发送消息的人和当前人一致，表示当前人已经回复了，当前界面是给对方的，所以把对方当做自己 给自己发 e.g.
            // 当前 fromid:25 toid:100 ------- 当前界面的fromid那么应该是100
            // 客到店,给customer发消息 from手机号，to店铺id，chatmsgid
            String storeid = jo.optString("storeid");
            String frompfid = jo.optString("frompfid");
            String fromname = jo.optString("fromname");
            String headimg = jo.optString("headimg");
            String role = jo.optString("role");
            String torole = jo.optString("torole");
            String topfid = jo.optString("topfid");
            String toheadimg = jo.optString("toheadimg");
            String toname = jo.optString("toname");
            // 对方
            if (!TextUtils.isEmpty(frompfid)
                    && !getPfprofileId().equals(frompfid)) {
                // from
                chatingItem.setFormid(frompfid);
                // In this branch torole takes the sender's role; in the other branch it takes the
                // JSON torole.
                chatingItem.setFromname(fromname);
                chatingItem.setHeadimg(headimg);
                chatingItem.setTorole(role);
                chatingItem.setToheadimg(toheadimg);
                // to
                chatingItem.setToid(topfid);
                chatingItem.setToName(toname);
            } else {
                // from
                chatingItem.setFormid(topfid);
                chatingItem.setFromname(toname);
                chatingItem.setHeadimg(toheadimg);
                chatingItem.setTorole(torole);
                chatingItem.setToheadimg(headimg);
                // to
                chatingItem.setToid(frompfid);
                chatingItem.setToName(fromname);
            }
            // 客到店,给customer发消息 from手机号，to网头shopid，chatmsgid
            if (!TextUtils.isEmpty(storeid)) {
                // The employee test uses the JSON torole, giving storeid plus frompfid for
                // employees and storeid plus topfid otherwise.
                if ("employee".equals(torole)) {
                    chatingItem.setFromtoid(storeid + frompfid);
                } else {
                    chatingItem.setFromtoid(storeid + topfid);
                }
            } else {
                chatingItem
                        .setFromtoid(chatingItem.getFormid() + getPfprofileId());
            }
            chatingItem.setSendtimedate(jo.optString("sendtimedate"));
            // 消息ID，优先使用msgpkid
            String msgpkid = jo.optString("msgpkid");
            // messid is read with optString, so a missing messid gives an empty string and
            // msgpkid is used when present.
            String messid = jo.optString("messid");
            if (!TextUtils.isEmpty(msgpkid)) {
                chatingItem.setMsgid(msgpkid);
            } else {
                chatingItem.setMsgid(messid);
            }
            chatingItem.setSendtime(jo.optString("sendtime"));
            chatingItem.setStoreid(storeid);
            // 最后更新时间
            chatingItem.setLastUpdateTime(new Date());

            chatingItem.setServiceqq(jo.optString("serviceqq"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatingItem;
    }

    /**
     * 聊天详情
     * 
     * @param event
     * @param isResend 为true时创建时间取当前时间，否则取发送时间
     * @return
     */
    public static ChatingDetail getChatingDetail(NettyMessageEvent event,
            boolean isResend) {
        // If any step throws, the remaining fields keep their defaults and the partly filled
        // detail is returned.
        ChatingDetail chat = new ChatingDetail();
        try {
            // Hour, minute and second are not zero-padded, so a time of nine hours, five minutes
            // and three seconds prints as 9:5:3.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s");
            chat.setContent(event.getMessage());
            chat.setFormid(event.getFrompfid());
            chat.setFromname(event.getFromname());
            chat.setMsgtype(event.getMessagetype());
            chat.setHeadimg(event.getHeadimg());
            chat.setMsgid(event.getMessid());
            chat.setSendtime(event.getSendtime());
            chat.setByteData(event.getByteData());
            chat.setRole(event.getRole());
            chat.setFiletype(event.getFiletype());
            chat.setFilePath(event.getFilePath());
            chat.setVoicetime(event.getVoicetime());
            chat.setToheadimg(event.getToheadimg());
            chat.setSendtimedate(event.getSendtimedate());
            chat.setProductId(event.getProductId());
            // A resend stamps the current time; otherwise the sender's sendtime string is used as
            // received.
            if (isResend) {
                chat.setCreateTime(sdf.format(new Date()));
            } else {
                chat.setCreateTime(event.getSendtime());
            }
            chat.setProductImg(event.getProductImg());
            // 发送customer给shop表示用户id
            if (!TextUtils.isEmpty(event.getStoreid())) {
                // With a store id the key is storeid plus the own pfid; otherwise it is the peer
                // id plus the own pfid, which matches the list key. For own pfid "25", a message
                // from "100" and an own message to "100" both give "10025".
                chat.setFromtoid(event.getStoreid() + getPfprofileId());
            } else {
                chat.setFromtoid((getPfprofileId().equals(event.getFrompfid())
                        ? event.getToid() : event.getFrompfid()) + getPfprofileId());
            }

            // A picture's saved file is decoded only to read its size, and the bitmap is recycled
            // right after to free its pixel memory.
            if (event.getMessagetype().equals("pic")) {
                Bitmap bitmap = BitmapUtils
                        .getLoacalBitmap(event.getFilePath());
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // 取得宽高后回收
                bitmap.recycle();
                chat.setImgHeight(height);
                chat.setImgWidth(width);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chat;
    }

    /**
     * 获取pfid
     * 
     * @return pfid
     */
    public static String getPfprofileId() {
        // This pfid, read from the WxhStorage singleton, is the self id for every comparison and
        // key in this class.
        return WxhStorage.getInstance().getPfprofileId();
    }


}
