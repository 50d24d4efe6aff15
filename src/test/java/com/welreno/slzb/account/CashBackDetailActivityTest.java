/*
 * Checks 立即返现 from two places against the test backend: from a rebate's detail screen for user
 * 10003, and from a row of the unpaid rebate list for user 10001. Each test taps the button,
 * confirms with the dialog's right button, and then checks both the screen and the account balance
 * and rebate status stored in the backend. The detail test inserts its own order and two rebate
 * records, while the list test relies on a row that is already there.
 */
package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** 立即返现 (极速返利) on a rebate's detail and on the rebate list against the backend stand-in: the order is confirmed and the rebate paid. */
@RunWith(RobolectricTestRunner.class)
public class CashBackDetailActivityTest {

    /**
     * Signs in as 10003, the owner of the order and rebates inserted below.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10003");

    @Test
    public void rebateNowPaysTheRebateOfTheConfirmedOrder() throws Exception {
        // An order of 10003 that is still awaiting receipt (tabstate wreceive), which the rebates
        // below point to.
        backend.server.store.insert("orders", JsonParser.parseString("{\"order_id\": \"O900\", \"pfid\": \"10003\", \"pay_status\": \"2\", \"tabstate\": \"wreceive\","
                + " \"isrebate\": \"\", \"goods_info\": []}").getAsJsonObject());
        // Two unpaid (nogain) records on the same order: X1, a rebate of 10.00, and X2, a sales
        // record of 100.00.
        for (String[] rebate : new String[][]{{"X1", "rebate", "10.00"}, {"X2", "sales", "100.00"}}) {
            backend.server.store.insert("rebates", JsonParser.parseString("{\"detailid\": \"" + rebate[0] + "\", \"orderid\": \"O900\", \"pfid\": \"10003\","
                    + " \"frompfid\": \"10003\", \"source\": \"" + rebate[1] + "\", \"level\": \"own\", \"ordersource\": \"own\", \"status\": \"nogain\","
                    + " \"money\": \"" + rebate[2] + "\", \"ordertotal\": \"100.00\", \"createtime\": \"2026-12-10 10:00:00\"}").getAsJsonObject());
        }
        // as the rebate list opens a row
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashBackDetailActivity.class)
                .putExtra("orderId", "O900").putExtra("detailId", "X1").putExtra("source", "rebate");
        CashBackDetailActivity detail = Robolectric.buildActivity(CashBackDetailActivity.class, intent).setup().get();
        View now = detail.findViewById(R.id.soonback_tv);
        // The button only shows once the detail has loaded.
        BackendTestSupport.waitUntil(() -> now.getVisibility() == View.VISIBLE);

        now.performClick();
        // right_btn confirms the dialog that 立即返现 opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();

        // On success, the finished mark takes the button's place.
        BackendTestSupport.waitUntil(() -> detail.findViewById(R.id.finish_soonback_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, now.getVisibility());
        // The expected 10.00 is X1's money alone; X2's 100.00 is not added, yet X2 must also
        // become havegain, so one confirmation settles both records of the order.
        assertEquals("10.00", backend.server.store.find("accounts", "pfid", "10003").get("balance").getAsString());
        assertEquals("havegain", backend.server.store.find("rebates", "detailid", "X2").get("status").getAsString());
    }

    @Test
    public void rebateNowOnTheSeedRowOfTheListPaysItsPartnerRebate() throws Exception {
        // Switches from the rule's 10003 to 10001, whose rows the list then shows.
        BackendTestSupport.signIn(backend.server, "10001");
        // as the 我的 page's 未到账返利明细 opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashBackListActivity.class)
                .putExtra("key", "nogain").putExtra("title", "未到账返利明细").putExtra("tag", "filter").putExtra("source", "rebate");
        // The sticky-header view wraps a plain ListView, and rows are looked up in that inner
        // list.
        ListView rows = ((StickyListHeadersListView) Robolectric.buildActivity(CashBackListActivity.class, intent).setup().get().findViewById(R.id.list_view)).getWrappedList();
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.row(rows, "伙伴购买返利") != null);

        ScreenTestSupport.row(rows, "伙伴购买返利").findViewById(R.id.soonback_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();

        // Once paid, the row leaves the list of unpaid rebates.
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.row(rows, "伙伴购买返利") == null);
        // The expected balance is 10001's account after the partner rebate is paid in.
        assertEquals("1289.30", backend.server.store.find("accounts", "pfid", "10001").get("balance").getAsString());
    }
}
