package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The rebate, sales and team order lists against the backend stand-in: month headers with the month's totals, one team row per member,
 * newest rows first; the team bonus statistics' title and its rows' bonus list.
 */
@RunWith(RobolectricTestRunner.class)
public class CashBackListActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void monthHeadersShowTheMonthsTotalsAndTeamOrderCountsListEachMemberOnce() throws Exception {
        // as the 我的 page opens the rebates, the statistics page the month's sales, the team page a level's order counts
        StickyListHeadersListView rebates = open(list("rebate").putExtra("key", "all"));
        waitForTexts(rebates, "本月:21.70", "2张订单", "11月:36.00", "1张订单", "+8.80");
        waitForTexts(open(list("sales").putExtra("timetag", "month").putExtra("sourcetag", "")), "本月:￥217.00", "2张订单", "+88.00");

        for (String[] sale : new String[][]{{"O20261215001", "10002", "50.00"}, {"O20261216001", "10003", "70.00"}}) {
            backend.server.store.insert("rebates", JsonParser.parseString("{\"detailid\": \"T" + sale[0] + "\", \"orderid\": \"" + sale[0] + "\", \"pfid\": \"10001\","
                    + " \"frompfid\": \"" + sale[1] + "\", \"source\": \"sales\", \"level\": \"onelevel\", \"ordersource\": \"own\", \"status\": \"nogain\","
                    + " \"money\": \"5.00\", \"ordertotal\": \"" + sale[2] + "\", \"createtime\": \"2026-12-16 10:00:00\"}").getAsJsonObject());
        }
        CashBackListActivity team = Robolectric.buildActivity(CashBackListActivity.class, list("teamqty").putExtra("sourcetag", "onelevel")).setup().get();
        StickyListHeadersListView teamList = (StickyListHeadersListView) team.findViewById(R.id.list_view);
        waitForTexts(teamList, "本月:￥208.00", "3张订单");
        ListView rows = teamList.getWrappedList();
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        assertNotNull(ScreenTestSupport.findByText(ScreenTestSupport.row(rows, "小路"), "+2"));
        assertNotNull(ScreenTestSupport.findByText(ScreenTestSupport.row(rows, "小宝"), "+1"));
        ScreenTestSupport.tapRow(rows, "小路");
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
        BackendTestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 5);
        String[] newestFirst = {"+7.70", "+8.80", "+12.90", "+3.30", "+36.00"};
        for (int i = 0; i < newestFirst.length; i++) {
            assertNotNull(newestFirst[i], ScreenTestSupport.findByText(rows.getAdapter().getView(i, null, rows), newestFirst[i]));
        }

        // as the team page opens its bonus statistics
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTeamOrderActivity.class).putExtra("teamleadypfid", "10001")
                .putExtra("teamname", new ArrayList<String>()).putExtra("type", "bonus");
        MyTeamOrderActivity bonus = Robolectric.buildActivity(MyTeamOrderActivity.class, intent).setup().get();
        TextView title = (TextView) bonus.findViewById(R.id.title_tv);
        BackendTestSupport.waitUntil(() -> title.getText().toString().startsWith("本月"));
        assertTrue(title.getText().toString(), title.getText().toString().endsWith(",累计可获奖金"));
        // 本人's row opens the bonus list, not the order counts
        assertTrue(bonus.findViewById(R.id.self_level_rl).performClick());
        waitForTexts(open(shadowOf(bonus).getNextStartedActivity()), "11月团队奖金", "+300.00");
    }

    private static Intent list(String source) {
        return new Intent(RuntimeEnvironment.getApplication(), CashBackListActivity.class).putExtra("title", source).putExtra("tag", "list").putExtra("source", source);
    }

    private static StickyListHeadersListView open(Intent intent) {
        return (StickyListHeadersListView) Robolectric.buildActivity(CashBackListActivity.class, intent).setup().get().findViewById(R.id.list_view);
    }

    private static void waitForTexts(StickyListHeadersListView list, String... texts) throws Exception {
        BackendTestSupport.waitUntil(() -> {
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
