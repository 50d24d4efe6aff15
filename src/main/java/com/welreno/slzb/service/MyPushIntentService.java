/*
 * Receives push payloads from the Umeng SDK, parses the JSON "body" extra into a UMessage, records
 * a click for it, then dispatches on the "tag" field of its custom JSON. Chat messages ("msg") and
 * system notices ("sysnotification") are posted on the default EventBus, stored in the
 * "menineapp.db" FinalDb database, and, when the matching stored notify setting is "0", handed as
 * a Bundle to PushService to be shown. "returnmsg" and "forceunline" payloads are only turned into
 * NettyMessageEvent posts. A parse error or a missing required field is caught and logged, so a
 * bad payload drops only itself.
 */
package com.welreno.slzb.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welreno.slzb.dataobject.ChatingItem;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.util.NettyUtils;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getName();
    
    @Override
    public void onMessage(final Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            org.json.JSONObject jso = new org.json.JSONObject(message);
            UMessage msg = new UMessage(jso);
            UmLog.d(TAG, "message=" + message);    //消息体
            UmLog.d(TAG, "custom=" + msg.custom); //自定义消息的内容
            UmLog.d(TAG, "title=" + msg.title);    //通知标题
            UmLog.d(TAG, "text=" + msg.text);      //通知内容
            // The click is tracked for every parsed message before its tag is examined, whether or
            // not a notification is shown later.
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            
            // msg.custom must itself be a JSON object string, and each branch reads "tag" with
            // getString, which throws when it is absent; both cases end in the catch below, while
            // an unknown tag simply matches no branch.
            JSONObject jsonobject = new JSONObject(msg.custom);
            if (jsonobject.getString("tag").equals("msg")) {
                //消息推送
                handleMsg(jsonobject, context);
            } else if (jsonobject.getString("tag").equals("sysnotification")) {
                //系统通知
                handleNotify(jsonobject, context);
                //返回消息
            } else if (jsonobject.getString("tag").equals("returnmsg")) {
                Event.NettyMessageEvent event = new Event.NettyMessageEvent();
                event.setSendtime(jsonobject.getString("sendtime"));
                event.setTag(jsonobject.getString("tag"));
                event.setMessid(jsonobject.getString("messid"));
                // msgtype is read with optString, so its absence gives "" instead of an exception,
                // unlike sendtime and messid, whose absence aborts before the event is posted.
                event.setMessagetype(jsonobject.optString("msgtype"));
                EventBus.getDefault().post(event);
                //强制离线
            } else if (jsonobject.getString("tag").equals("forceunline")) {
                Event.NettyMessageEvent event = new Event.NettyMessageEvent();
                event.setTag(jsonobject.getString("tag"));
                event.setMessage(jsonobject.getString("message"));
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            UmLog.e(TAG, e.getMessage());
        }
    }
    
    /**
     * The event is posted before the setting check, so listeners see every chat message even when
     * notifications are turned off; only storage and the notification depend on the setting.
     */
    private void handleMsg(JSONObject jso, Context context) {
        Event.NettyMessageEvent event = NettyUtils.getNettyMessageEvent(jso);
        EventBus.getDefault().post(event);
        //判断是否显示提示
        if ("0".equals(WxhStorage.getInstance().getMsgnotify())) {
            // Storing first bumps the unread count in the chat list before the notification is
            // requested.
            saveChatingItem(event, context);
            //聊天列表数据
            ChatingItem item = NettyUtils.getChatingItem(event);
            // Content is "sender:label" or "sender:text" by message type, e.g. a "pic" from sender
            // "A" gives "A:【图片】"; a type not listed here leaves content empty.
            String content = "";
            if (event.getMessagetype().equals("pic")) {
                content = event.getFromname() + ":【图片】";
            } else if (event.getMessagetype().equals("word")) {
                content = event.getFromname() + ":" + event.getMessage();
            } else if (event.getMessagetype().equals("voice")) {
                content = event.getFromname() + ":【语音】";
            } else if (event.getMessagetype().equals("product") || "post".equals(event.getMessagetype())) {
                content = event.getFromname() + ":" + event.getMessage();
            } else if ("huodong".equals(event.getMessagetype())) {
                content = event.getFromname()
                        + ":" + "分享了一个活动给你";
            }
            Bundle bundle = new Bundle();
            bundle.putString("type", "msg");
            bundle.putString("content", content);
            bundle.putSerializable("ChatingItem", item);
            // An empty sysnotitype gives this bundle the same keys as the one built for system
            // notices.
            bundle.putString("sysnotitype", "");
            showNotification(context, bundle, content);
        }
    }
    
    //系统消息提示
    private void handleNotify(JSONObject jso, Context context) {
        
        // Notices whose sysnotitype is "ofbiz" are dropped before any storage, event or
        // notification.
        if ("ofbiz".equals(jso.optString("sysnotitype"))) {
            return;
        }
        if ("0".equals(WxhStorage.getInstance().getSysnotify())) {//不免打扰
            Event.NettyMessageEvent event = NettyUtils.getNoticeEvent(jso);
            //数据库，已存在则更新
            Notice notice = NettyUtils.getNotice(event);
            // saveNotice returns true only when no row with this messid existed, so a repeated
            // notice updates the stored row but shows nothing and posts no event.
            boolean save = saveNotice(notice, event);
            if (save) {
                event.setTag("sysnotification");
                String content = event.getSysnotititle() + ":" + event.getMessage();
                // For types "14", "17" and "18" the text is only the title, or a fixed fallback
                // when the title is empty; other types use "title:message", e.g. title "T",
                // message "M", type "3" gives "T:M".
                if ("14".equals(event.getSysnotitype()) || "17".equals(event.getSysnotitype()) || "18".equals(event.getSysnotitype())) {
                    if (!TextUtils.isEmpty(event.getSysnotititle())) {
                        content = event.getSysnotititle();
                    } else {
                        content = "您有一条新的消息";
                    }
                }
                String sysnotitype = event.getSysnotitype();
                //手机提示
                Bundle bundle = new Bundle();
                bundle.putString("type", "sysnotification");
                bundle.putString("content", content);
                bundle.putString("sysnotitype", sysnotitype);
                // The message text is also passed under "url" for whoever handles the tap.
                bundle.putString("url", event.getMessage());
                bundle.putSerializable("notice", notice);
                showNotification(context, bundle, content);
                EventBus.getDefault().post(event);
            }
        }
    }
    
    /**
     * Only hands the bundle to PushService through startService; the notification text is taken
     * there from the bundle's "content" key.
     */
    private void showNotification(Context context, Bundle bundle, String content) {
        Intent pushIntent = new Intent(context, PushService.class);
        pushIntent.putExtras(bundle);
        context.startService(pushIntent);
    }
    
    public void saveChatingItem(Event.NettyMessageEvent event, Context context) {
        try {
            FinalDb finalDb = FinalDb.create(context, "menineapp.db", true, 1, null);
            ChatingItem item = NettyUtils.getChatingItem(event);
            //查询
            String id = "";
            // The row id depends on chat kind: in a work group an employee gets storeid plus the
            // other party's id (toid when this user sent it, else frompfid), an owner gets storeid
            // plus their own id, and a private chat gets sender id plus own id, e.g. storeid "S",
            // sender "A", employee viewer "B" gives "SA".
            if (event.getStoreid() != null && !event.getStoreid().equals("")) {//工作群
                if ("employee".equals(WxhStorage.getInstance().getRoletype())) {//员工
                    if (event.getFrompfid().equals(WxhStorage.getInstance().getPfprofileId())) {
                        id = event.getStoreid() + event.getToid();
                    } else {
                        id = event.getStoreid() + event.getFrompfid();
                    }
                    
                } else {//老板
                    id = event.getStoreid() + WxhStorage.getInstance().getPfprofileId();
                }
                
            } else {//聊天
                id = event.getFrompfid() + WxhStorage.getInstance().getPfprofileId();
            }
            ChatingItem old = finalDb.findById(id, ChatingItem.class);
            
            // The unread count becomes the stored count plus one when a row exists (3 becomes 4),
            // otherwise the new item's own count plus one.
            if (old != null) {
                item.setNewSize(old.getNewSize() + 1);
                finalDb.update(item);
            } else {
                item.setNewSize(item.getNewSize() + 1);
                finalDb.save(item);
            }
        } catch (Exception e) {
            // Failures are only printed, so handleMsg still goes on to request the notification.
            e.printStackTrace();
        }
    }
    
    //保存系统消息
    private boolean saveNotice(Notice notice, Event.NettyMessageEvent event) {
        boolean res = false;
        FinalDb db = FinalDb.create(getApplicationContext(), "menineapp.db", true, 1, null);
        Notice old = db.findById(notice.getMessid(), Notice.class);
        if (old == null) {
            notice.setNew(true);
            db.save(notice);
            res = true;
        } else {
            notice.setNew(true);
            db.update(notice);
        }
        return res;
    }
    
}
