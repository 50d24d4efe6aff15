/*
 * Checks OrderManagerActivity, first against the shared backend rule for user 10001 and then
 * against a private HTTP server whose handler answers by request path. The first test waits until
 * the list holds more than its header and footer rows, then renders the first order row from the
 * wrapped adapter to check its total container. The second records when the tab-count request
 * arrives, answers it with a please-log-in reply, and checks the activity is still open half a
 * second later.
 */
package com.welreno.slzb.ordermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The product order list against the backend stand-in: an order row shows its total line; tab counts
 * answered without data (an expired session) leave the list open.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void aProductOrderRowShowsItsTotalLine() throws Exception {
        OrderManagerActivity orders = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.list_view);
        // More items than header plus footer views means at least one order row has arrived.
        assertTrue(BackendTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));

        // The ListView wraps its adapter for header and footer views. Unwrapping makes position 0
        // the first order rather than a header.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_total_container).getVisibility());
    }

    @Test
    public void tabCountsAnsweredWithoutDataLeaveTheListOpen() throws Exception {
        // as a server answers once the session has expired: the order list empty, the tab counts without data
        final AtomicLong counted = new AtomicLong();
        HttpServer server = BackendTestSupport.startLocalServer((path, body) -> {
            if (path.endsWith("/getPersonDatail")) {
                // Records the arrival time so the wait below can measure how long the activity has
                // had to react.
                counted.set(System.currentTimeMillis());
                return "{\"retCode\":\"1\",\"msg\":\"请先登录\"}";
            }
            // The order list comes back empty, and every other path gets an empty object.
            return path.endsWith("/getOrderList/v1.0.1") ? "{\"result\":{\"data\":[]}}" : "{}";
        });
        OrderManagerActivity orders = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
        // Waits until the count answer is over 500 ms old, so a finish triggered by it would have
        // happened before isFinishing is checked.
        assertTrue(BackendTestSupport.waitFor(() -> counted.get() > 0 && System.currentTimeMillis() - counted.get() > 500));
        assertFalse(orders.isFinishing());
        // Stopped with zero delay. It is not reached if an assertion above fails.
        server.stop(0);
    }
}
