/*
 * Drives the rebate, sales and team order lists, as well as the team bonus statistics, against the
 * test backend for user 10001. The lists are opened through CashBackListActivity with intents
 * built by list() and read by open(); waitForTexts lays a list out and polls until every expected
 * text is on screen. Several tests fetch a backend route by reflection and wrap it to count pages,
 * fail one request, rewrite replies, or hold an answer back. The bonus tests open
 * MyTeamOrderActivity through bonusStatistics() and check what a tap or a refresh does while data
 * is missing or empty.
 */
package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The rebate, sales and team order lists against the backend stand-in: month headers with the month's totals, one team row per member,
 * newest rows first; the team bonus statistics' title and its rows' bonus list.
 */
@RunWith(RobolectricTestRunner.class)
public class CashBackListActivityTest {

    /**
     * Signs in as 10001, owner of the seeded rebates and team.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void monthHeadersShowTheMonthsTotalsAndTeamOrderCountsListEachMemberOnce() throws Exception {
        // as the 我的 page opens the rebates, the statistics page the month's sales, the team page a level's order counts
        StickyListHeadersListView rebates = open(list("rebate").putExtra("key", "all"));
        // 21.70 is this month's two rows, 8.80 + 12.90, and 36.00 is the single November row.
        waitForTexts(rebates, "本月:21.70", "2张订单", "11月:36.00", "1张订单", "+8.80");
        waitForTexts(open(list("sales").putExtra("timetag", "month").putExtra("sourcetag", "")), "本月:￥217.00", "2张订单", "+88.00");

        // Two one-level sales from members 10002 and 10003, for order totals of 50.00 and 70.00.
        for (String[] sale : new String[][]{{"O20261215001", "10002", "50.00"}, {"O20261216001", "10003", "70.00"}}) {
            backend.server.store.insert("rebates", JsonParser.parseString("{\"detailid\": \"T" + sale[0] + "\", \"orderid\": \"" + sale[0] + "\", \"pfid\": \"10001\","
                    + " \"frompfid\": \"" + sale[1] + "\", \"source\": \"sales\", \"level\": \"onelevel\", \"ordersource\": \"own\", \"status\": \"nogain\","
                    + " \"money\": \"5.00\", \"ordertotal\": \"" + sale[2] + "\", \"createtime\": \"2026-12-16 10:00:00\"}").getAsJsonObject());
        }
        // sourcetag onelevel asks for the first level's order counts.
        CashBackListActivity team = Robolectric.buildActivity(CashBackListActivity.class, list("teamqty").putExtra("sourcetag", "onelevel")).setup().get();
        StickyListHeadersListView teamList = (StickyListHeadersListView) team.findViewById(R.id.list_view);
        // 3 orders totalling 208.00: the two inserted totals add 120.00, and one more order
        // supplies the remaining 88.00.
        waitForTexts(teamList, "本月:￥208.00", "3张订单");
        ListView rows = teamList.getWrappedList();
        // Footers are subtracted so only member rows count: two members for three orders.
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // 10002 has two orders and shows +2, while 10003 has one and shows +1, so a member appears
        // once however many orders they have.
        assertNotNull(ScreenTestSupport.findByText(ScreenTestSupport.row(rows, "小路"), "+2"));
        assertNotNull(ScreenTestSupport.findByText(ScreenTestSupport.row(rows, "小宝"), "+1"));
        ScreenTestSupport.tapRow(rows, "小路");
        // Tapping a member passes their id on as teammemberid.
        assertEquals("10002", shadowOf(team).getNextStartedActivity().getStringExtra("teammemberid"));
    }

    @Test
    public void aRebateOfTodayComesFirstAndTheTeamBonusTitleSaysBonusOnce() throws Exception {
        // a rebate of an order paid today, then a November one recorded after it
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        for (String[] rebate : new String[][]{{"X1", "7.70", today}, {"X2", "3.30", "2026-11-28 10:00:00"}}) {
            backend.server.store.insert("rebates", JsonParser.parseString("{\"detailid\": \"" + rebate[0] + "\", \"orderid\": \"O" + rebate[0] + "\", \"pfid\": \"10001\","
                    + " \"frompfid\": \"10001\", \"source\": \"rebate\", \"level\": \"own\", \"ordersource\": \"own\", \"status\": \"nogain\","
                    + " \"money\": \"" + rebate[1] + "\", \"ordertotal\": \"77.00\", \"createtime\": \"" + rebate[2] + "\"}").getAsJsonObject());
        }
        ListView rows = open(list("rebate").putExtra("key", "all")).getWrappedList();
        // The 3 rows already there plus the 2 inserted make 5, with footers excluded.
        BackendTestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 5);
        // Rows are in createtime order, not insertion order: X2, inserted last, lands between the
        // older rows.
        String[] newestFirst = {"+7.70", "+8.80", "+12.90", "+3.30", "+36.00"};
        for (int i = 0; i < newestFirst.length; i++) {
            // getView builds each row directly; the expected text is the failure message when it
            // is missing.
            assertNotNull(newestFirst[i], ScreenTestSupport.findByText(rows.getAdapter().getView(i, null, rows), newestFirst[i]));
        }

        // as the team page opens its bonus statistics
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTeamOrderActivity.class).putExtra("teamleadypfid", "10001")
                .putExtra("teamname", new ArrayList<String>()).putExtra("type", "bonus");
        MyTeamOrderActivity bonus = Robolectric.buildActivity(MyTeamOrderActivity.class, intent).setup().get();
        TextView title = (TextView) bonus.findViewById(R.id.title_tv);
        // The title is only filled in when the statistics arrive.
        BackendTestSupport.waitUntil(() -> title.getText().toString().startsWith("本月"));
        assertTrue(title.getText().toString(), title.getText().toString().endsWith(",累计可获奖金"));
        // 本人's row opens the bonus list, not the order counts
        assertTrue(bonus.findViewById(R.id.self_level_rl).performClick());
        // The recorded intent is built into another list screen, which must list the November team
        // bonus.
        waitForTexts(open(shadowOf(bonus).getNextStartedActivity()), "11月团队奖金", "+300.00");
    }

    @Test
    public void tappingTheFooterAfterAFailedPageAsksForThatPageAgain() throws Exception {
        // 8 new rows plus the 3 already there make 11: a full first page of 10, and one row left
        // for page 2.
        for (int i = 0; i < 8; i++) {
            backend.server.store.insert("rebates", JsonParser.parseString("{\"detailid\": \"P" + i + "\", \"orderid\": \"OP" + i + "\", \"pfid\": \"10001\","
                    + " \"frompfid\": \"10001\", \"source\": \"rebate\", \"level\": \"own\", \"ordersource\": \"own\", \"status\": \"havegain\","
                    + " \"money\": \"1.0" + i + "\", \"ordertotal\": \"10.00\", \"createtime\": \"2026-10-0" + (i + 1) + " 10:00:00\"}").getAsJsonObject());
        }
        // Synchronized because the route may be called on a thread other than the test's.
        List<String> pages = Collections.synchronizedList(new ArrayList<String>());
        BackendServer.Route records = ReflectionHelpers.<Map<String, BackendServer.Route>>getField(backend.server, "routes").get("/api/profile/rebateRecords");
        // The list equals [1, 2] only right after the first request for page 2 is recorded; any
        // later request makes it longer, so the retry is served normally.
        backend.server.route("/api/profile/rebateRecords", request -> {
            pages.add(request.param("page"));
            // the first ask for page 2 meets a server error
            return pages.equals(Arrays.asList("1", "2")) ? null : records.handle(request);
        });
        StickyListHeadersListView list = open(list("rebate").putExtra("key", "all"));
        ListView rows = list.getWrappedList();
        // Page 1 brings 10 rows, and the failed page 2 leaves the footer showing the error text.
        BackendTestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 10);
        waitForTexts(list, "加载失败，请稍后重试");

        // Tapping the footer's error text asks for more.
        assertTrue(ScreenTestSupport.clickText(list, "加载失败，请稍后重试"));
        BackendTestSupport.waitUntil(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 11);
        // The requests must be page 1, the failed page 2, then page 2 again, not page 3.
        assertEquals("[1, 2, 2]", pages.subList(0, 3).toString());
    }

    @Test
    public void anotherRowsSoonBackAfterACancelShowsThatRowsMessage() throws Exception {
        // A second unpaid row, so two rows offer a soonback button.
        backend.server.store.insert("rebates", JsonParser.parseString("{\"detailid\": \"X9\", \"orderid\": \"O20261215009\", \"pfid\": \"10001\","
                + " \"frompfid\": \"10001\", \"source\": \"rebate\", \"level\": \"own\", \"ordersource\": \"own\", \"status\": \"nogain\","
                + " \"money\": \"5.50\", \"ordertotal\": \"55.00\", \"createtime\": \"2026-12-15 10:00:00\"}").getAsJsonObject());
        BackendServer.Route records = ReflectionHelpers.<Map<String, BackendServer.Route>>getField(backend.server, "routes").get("/api/profile/rebateRecords");
        backend.server.route("/api/profile/rebateRecords", request -> {
            // each row's notice names its order
            JsonObject reply = (JsonObject) records.handle(request);
            for (JsonElement item : reply.getAsJsonObject("data").getAsJsonArray("items")) {
                item.getAsJsonObject().addProperty("rebatemsg", "订单" + item.getAsJsonObject().get("orderid").getAsString());
            }
            return reply;
        });
        StickyListHeadersListView list = open(list("rebate").putExtra("key", "all"));
        waitForTexts(list, "+5.50", "+8.80");

        // The first row's dialog must show its own order.
        ScreenTestSupport.row(list.getWrappedList(), "+5.50").findViewById(R.id.soonback_tv).performClick();
        assertTrue(ScreenTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单O20261215009"));
        assertTrue(ScreenTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        // After the cancel, the other row's dialog must show that row's order, not the first row's
        // notice.
        ScreenTestSupport.row(list.getWrappedList(), "+8.80").findViewById(R.id.soonback_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ScreenTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单O20261214001"));
    }

    @Test
    public void aBonusRowTappedBeforeTheStatisticsArriveDoesNothing() throws Exception {
        // Counted down only in finally, so the statistics stay unanswered while the test taps.
        CountDownLatch answer = new CountDownLatch(1);
        BackendServer.Route detail = ReflectionHelpers.<Map<String, BackendServer.Route>>getField(backend.server, "routes").get("/api/profile/myTeamGroupDetail");
        backend.server.route("/api/profile/myTeamGroupDetail", request -> {
            // The route waits up to 30 s before answering.
            answer.await(30, TimeUnit.SECONDS);
            return detail.handle(request);
        });
        MyTeamOrderActivity bonus = Robolectric.buildActivity(MyTeamOrderActivity.class, bonusStatistics()).setup().get();
        try {
            // a finger's tap on 本人's row while the statistics are still loading
            View row = bonus.findViewById(R.id.self_level_rl);
            // Layout gives the row a size, so a touch at (10, 10) lands inside it.
            ScreenTestSupport.layout(bonus.getWindow().getDecorView(), 1280);
            long now = SystemClock.uptimeMillis();
            // A real down and up, 50 ms apart, go through the row's touch handling as a finger
            // would, rather than through performClick.
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            // Leaves time for any posted click to run before checking.
            ScreenTestSupport.idleFor(200);
            assertNull(shadowOf(bonus).getNextStartedActivity());
        } finally {
            // Releases the held request whatever the outcome, so the backend's wait ends.
            answer.countDown();
        }
    }

    @Test
    public void aRefreshThatFindsNoBonusMonthsLeavesNoOldPages() throws Exception {
        // A one-element array lets the route read a flag the test flips later.
        boolean[] none = {false};
        BackendServer.Route detail = ReflectionHelpers.<Map<String, BackendServer.Route>>getField(backend.server, "routes").get("/api/profile/myTeamGroupDetail");
        // With the flag set, the route answers success with an empty month list.
        backend.server.route("/api/profile/myTeamGroupDetail", request -> none[0] ? "{\"retCode\": \"0\", \"msg\": \"succ\", \"data\": []}" : detail.handle(request));
        MyTeamOrderActivity bonus = Robolectric.buildActivity(MyTeamOrderActivity.class, bonusStatistics()).setup().get();
        ViewPager pager = (ViewPager) bonus.findViewById(R.id.viewpager);
        // Six bonus months load first.
        BackendTestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);

        // a pull to refresh
        none[0] = true;
        PtrFrameLayout frame = (PtrFrameLayout) bonus.findViewById(R.id.ptr_frame);
        // Calls the handler the frame holds, as a finished pull would, with no drag gesture.
        ReflectionHelpers.<PtrHandler>getField(frame, "mPtrHandler").onRefreshBegin(frame);
        BackendTestSupport.waitUntil(() -> pager.getAdapter().getCount() == 0);
        ScreenTestSupport.layout(bonus.getWindow().getDecorView(), 1280);
        // After a layout, none of the six earlier pages may remain as child views.
        assertEquals(0, pager.getChildCount());
    }

    /**
     * Same extras the team page passes when it opens its bonus statistics.
     */
    private static Intent bonusStatistics() {
        return new Intent(RuntimeEnvironment.getApplication(), MyTeamOrderActivity.class).putExtra("teamleadypfid", "10001")
                .putExtra("teamname", new ArrayList<String>()).putExtra("type", "bonus");
    }

    /**
     * The list kind is passed as both title and source; tag list is the plain mode, while the
     * detail test opens filter.
     */
    private static Intent list(String source) {
        return new Intent(RuntimeEnvironment.getApplication(), CashBackListActivity.class).putExtra("title", source).putExtra("tag", "list").putExtra("source", source);
    }

    private static StickyListHeadersListView open(Intent intent) {
        return (StickyListHeadersListView) Robolectric.buildActivity(CashBackListActivity.class, intent).setup().get().findViewById(R.id.list_view);
    }

    /**
     * Polls until every given text shows somewhere in the list.
     */
    private static void waitForTexts(StickyListHeadersListView list, String... texts) throws Exception {
        BackendTestSupport.waitUntil(() -> {
            // Laid out 800 tall on each check, since rows that arrived since the last pass only
            // become child views after a layout.
            ScreenTestSupport.layout(list, 800);
            for (String text : texts) {
                if (ScreenTestSupport.findByText(list, text) == null) {
                    return false;
                }
            }
            return true;
        });
    }
}
