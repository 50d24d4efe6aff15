/*
 * Drives MyPushIntentService two ways: by calling onMessage directly, and through
 * PushAgent.deliver. Each test then checks what reached the menineapp.db FinalDb database and the
 * notification manager. The test instance registers on the default EventBus before each test, so
 * onEvent collects every NettyMessageEvent the service posts, and it unregisters afterwards. The
 * push helper builds an intent whose "body" extra holds a nested body with title, text and a
 * custom field that is itself a JSON string; the body helper nests custom the same way but adds no
 * title or text.
 */
package com.welreno.slzb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welreno.slzb.dataobject.ChatingItem;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.umeng.message.PushAgent;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The app hands Umeng push messages to this service; a pushed system notice is kept in the app's
 * FinalDb table and read back as unread; a chat message and a notice that the push agent delivers
 * are stored and shown as notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    /**
     * Collects the posted events in arrival order; the first test counts them to tell whether a
     * repeated messid was announced again.
     */
    private final List<Event.NettyMessageEvent> posted = new ArrayList<Event.NettyMessageEvent>();

    /**
     * EventBus of this generation finds subscriber methods by the name onEvent and their single
     * parameter type when register is called, so renaming this method silently stops deliveries.
     */
    public void onEvent(Event.NettyMessageEvent event) {
        posted.add(event);
    }

    @Before
    public void register() {
        // Registration has to happen before any onMessage call, or the event for the first notice
        // is missed and the count of one fails.
        EventBus.getDefault().register(this);
        // Sets sysnotify to "0" before each test so a value written by an earlier test does not
        // carry over.
        WxhStorage.getInstance().setSysnotify("0");
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * custom is turned into a string before nesting, so the service sees it as a JSON string
     * inside body, the same layout push produces, e.g.
     * {"body":{"custom":"{\"tag\":\"msg\",...}"}}.
     */
    private static String body(JSONObject custom) throws Exception {
        return new JSONObject().put("body", new JSONObject().put("custom", custom.toString())).toString();
    }

    /**
     * The tag sysnotification selects the notice path, messid is the value the first test repeats,
     * and topfid p1 is the profile the first test later queries by pfid.
     */
    private static Intent push(String messid, String title) throws Exception {
        JSONObject custom = new JSONObject();
        custom.put("tag", "sysnotification");
        custom.put("messid", messid);
        custom.put("sysnotititle", title);
        custom.put("message", "订单已发货");
        custom.put("sysnotitype", "3");
        custom.put("topfid", "p1");
        custom.put("sendtimedate", "2026-12-17 04:00:00");
        JSONObject body = new JSONObject();
        body.put("title", title);
        body.put("text", "订单已发货");
        body.put("custom", custom.toString());
        JSONObject message = new JSONObject();
        message.put("body", body);
        return new Intent().putExtra("body", message.toString());
    }

    @Test
    public void noticeIsSavedOnceAndFoundAsUnread() throws Exception {
        MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class).create().get();

        // Both pushes share messid m1 with different titles, so the test expects one row carrying
        // the second title rather than two rows.
        service.onMessage(service, push("m1", "发货通知"));
        service.onMessage(service, push("m1", "发货通知(更新)"));

        FinalDb db = FinalDb.create(service, "menineapp.db", true, 1, null);
        // Reads only unread notices of profile p1; the row must come back with isNew '1' even
        // after the update.
        List<Notice> unread = db.findAllByWhere(Notice.class, "pfid ='p1'and isNew = '1'");
        assertEquals(1, unread.size());
        Notice notice = unread.get(0);
        assertEquals("m1", notice.getMessid());
        assertEquals("发货通知(更新)", notice.getSysnotititle());
        assertTrue(notice.isNew());
        // Only the first arrival of a messid is announced; the second only updates the row.
        assertEquals(1, posted.size());
        assertEquals("sysnotification", posted.get(0).getTag());
    }

    @Test
    public void deliveredChatMessageAndNoticeAreStoredAndNotified() throws Exception {
        WxhStorage.getInstance().setMsgnotify("0");
        WxhStorage.getInstance().setPfprofileId("p1");
        Application app = RuntimeEnvironment.getApplication();
        // A chat message: its custom carries tag msg with sender a1 and receiver p1, and the outer
        // body has no title or text.
        PushAgent.getInstance(app).deliver(body(new JSONObject().put("tag", "msg").put("msgtype", "word")
                .put("message", "你好").put("frompfid", "a1").put("fromname", "阿明").put("topfid", "p1").put("messid", "c1")));
        // Reuses push's message string so the notice arrives through the push agent rather than
        // through an intent built by the test.
        PushAgent.getInstance(app).deliver(push("m2", "发货通知").getStringExtra("body"));
        // The system runs the services the app starts, one after another.
        Intent intent;
        // Polls until no started service is left; a service handled here may start another, which
        // a later pass of the loop then picks up.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String started = intent.getComponent().getClassName();
            if (started.equals(MyPushIntentService.class.getName())) {
                // A fresh service per intent, as the system would create one for each start.
                MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class).create().get();
                service.onMessage(service, intent);
            } else if (started.equals(PushService.class.getName())) {
                // onHandleIntent is called directly on the test thread, so its work is finished
                // before the next started service is polled.
                Robolectric.buildService(PushService.class).create().get().onHandleIntent(intent);
            }
        }

        FinalDb db = FinalDb.create(app, "menineapp.db", true, 1, null);
        // The chat row's id is frompfid followed by topfid: a1 + p1 gives a1p1.
        ChatingItem chat = db.findById("a1p1", ChatingItem.class);
        assertEquals("你好", chat.getContent());
        assertEquals(1, chat.getNewSize());
        assertEquals("发货通知", db.findById("m2", Notice.class).getSysnotititle());
        List<String> shown = new ArrayList<String>();
        // Reads the EXTRA_TEXT of every posted notification into plain strings.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            shown.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        // The set comparison ignores the order of the notifications, and the size check below
        // catches a duplicate that a set would hide: three entries with one repeated would still
        // give an equal set.
        assertEquals(new HashSet<String>(Arrays.asList("阿明:你好", "发货通知:订单已发货")), new HashSet<String>(shown));
        assertEquals(2, shown.size());
    }
}
