/*
 * Tests how NoticeDetailActivity pages system notices from the getsysNotification route into the
 * FinalDb database "menineapp.db" and into its list. startServer installs a default route that
 * answers page "1" with two notices and any other page with an empty array. It also puts a profile
 * id and a session id into WxhStorage. Tests read results from the ListView adapter, less its
 * footer views, and straight from the database by messid. Single tests replace the route to serve
 * friend notices, or a second page whose first request fails.
 */
package com.welreno.slzb.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.server.Request;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.storage.WxhStorage;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * System notices from the backend are merged into the app's FinalDb table and listed from it; the
 * avatar of a friend notice opens its sender.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {

    /**
     * Started before each test and stopped after it.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        server.route("/customize/control/getsysNotification", new BackendServer.Route() {
            @Override
            public Object handle(Request request) {
                // Only page "1" carries notices, and any other page gets an empty array, so the
                // default list holds exactly these two.
                if (!"1".equals(request.param("page"))) {
                    return "[]";
                }
                // n1 comes with iffollow "1" and n2 with "0". n2's sendtimedate is a day later
                // than n1's.
                return "[{\"messid\":\"n1\",\"sysnotititle\":\"发货\",\"message\":\"已发货\",\"sysnotitype\":\"3\","
                        + "\"sendtimedate\":\"2026-12-01 10:00:00\",\"iffollow\":\"1\"},"
                        + "{\"messid\":\"n2\",\"sysnotititle\":\"退款\",\"message\":\"已退款\",\"sysnotitype\":\"5\","
                        + "\"sendtimedate\":\"2026-12-02 10:00:00\",\"iffollow\":\"0\"}]";
            }
        });
        WxhStorage.getInstance().setPfprofileId("p1");
        WxhStorage.getInstance().setSessionId("s1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void noticesAreStoredAndListedNewestFirstKeepingTheLocalReadFlag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Opens the same database file the tests read results from, to seed a row before the
        // screen loads.
        FinalDb db = FinalDb.create(context, "menineapp.db", true, 1, null);
        Notice read = new Notice();
        read.setMessid("n1");
        read.setPfid("p1");
        read.setIffollow("0");
        // n1 is pre-stored as not new with iffollow "0". After the merge, isNew must stay false
        // from the local row while iffollow takes the server's "1".
        read.setNew(false);
        read.setSendtimedate("2026-12-01 10:00:00");
        db.save(read);

        NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // The adapter also counts footer views such as a loading row, so they are subtracted to
        // count notices only. The result of waitFor is not asserted; the equality check below
        // catches a timeout.
        BackendTestSupport.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= 2);

        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Newest first: n2, sent a day later, comes before n1.
        assertEquals("n2", ((Notice) list.getAdapter().getItem(0)).getMessid());
        assertEquals("n1", ((Notice) list.getAdapter().getItem(1)).getMessid());
        Notice stored = db.findById("n1", Notice.class);
        assertEquals("1", stored.getIffollow());
        assertFalse(stored.isNew());
        // n2 had no local row, so it is stored with the profile id "p1" set in startServer.
        assertEquals("p1", db.findById("n2", Notice.class).getPfid());
    }

    @Test
    public void avatarOfAFriendNoticeOpensItsSender() throws Exception {
        // Replaces the default route with two friend notices, types "1" and "11", each naming its
        // sender in redatajson.sendpfid.
        server.route("/customize/control/getsysNotification", request -> "1".equals(request.param("page"))
                ? "[{\"messid\":\"f1\",\"sysnotititle\":\"评论\",\"sysnotitype\":\"1\",\"sendtimedate\":\"2026-12-03 10:00:00\",\"redatajson\":{\"sendpfid\":\"10002\"}},"
                + "{\"messid\":\"f2\",\"sysnotititle\":\"图文\",\"sysnotitype\":\"11\",\"sendtimedate\":\"2026-12-04 10:00:00\",\"redatajson\":{\"sendpfid\":\"10003\"}}]"
                : "[]");
        NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Polls the database for f1 rather than the list, then counts the list only after clicking
        // rl_title2.
        BackendTestSupport.waitUntil(() -> FinalDb.create(activity, "menineapp.db", true, 1, null).findById("f1", Notice.class) != null);
        activity.findViewById(R.id.rl_title2).performClick();
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Row 1 is the older notice f1, whose sender is 10002, because the list is newest first.
        // getView builds that row so its avatar's click can be fired.
        list.getAdapter().getView(1, null, list).findViewById(R.id.user_img).performClick();

        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoMainActivity.class.getName(), user.getComponent().getClassName());
        // The sender id from redatajson.sendpfid is passed on as the "pfid" extra.
        assertEquals("10002", user.getStringExtra("pfid"));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        // An AtomicInteger can be incremented inside the lambda, which cannot assign to a local
        // int.
        AtomicInteger secondPageAsks = new AtomicInteger();
        server.route("/customize/control/getsysNotification", request -> {
            String page = request.param("page");
            if ("1".equals(page)) {
                return "[{\"messid\":\"k1\",\"sysnotititle\":\"发货\",\"sysnotitype\":\"3\",\"sendtimedate\":\"2026-12-01 10:00:00\"}]";
            }
            if (!"2".equals(page)) {
                return "[]";
            }
            // The first ask for page 2 fails (no answer, HTTP 404); the next one gets its notice.
            return secondPageAsks.incrementAndGet() == 1 ? null
                    : "[{\"messid\":\"k2\",\"sysnotititle\":\"退款\",\"sysnotitype\":\"5\",\"sendtimedate\":\"2026-11-30 10:00:00\"}]";
        });
        NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        FinalDb db = FinalDb.create(activity, "menineapp.db", true, 1, null);
        // Each look lays the list out afresh, as a scroll of the list does.
        BackendTestSupport.waitUntil(() -> {
            // k2 only reaches the database if the list asks for page 2 a second time after the
            // first request failed. The poll ends when k2 is stored, with no assertion on its
            // result.
            list.requestLayout();
            ScreenTestSupport.layout(list, 800);
            return db.findById("k2", Notice.class) != null;
        });
    }
}
