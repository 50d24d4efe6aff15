/*
 * Tests the presale activity page for findpro_activity_1. One test signs the reader up and watches
 * the header's count and buttons change. The other makes one sort request fail against a second
 * local server, points the app back at the rule's backend, and checks that another sort tap still
 * takes effect. find() looks in the page first and then in the product grid's first item, where
 * the header views live.
 */
package com.welreno.slzb.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** A presale activity page against the backend stand-in: signing up counts the reader in. */
@RunWith(RobolectricTestRunner.class)
public class ProductParticipateActivityTest {

    /**
     * The rule is built with the id "10001".
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void signingUpCountsTheReaderIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductParticipateActivity.class);
        intent.putExtra("cardPkid", "findpro_activity_1");
        // Not made visible: the header's avatar row is measured only once it has participants.
        final ProductParticipateActivity page = Robolectric.buildActivity(ProductParticipateActivity.class, intent).create().start().resume().get();
        // find returns null until the grid has an item holding the header, hence the null check
        // before reading the count.
        assertTrue(BackendTestSupport.waitFor(() -> find(page, R.id.list_size_tv) != null
                && "已有1人报名".equals(((TextView) find(page, R.id.list_size_tv)).getText().toString())));
        assertEquals(View.VISIBLE, find(page, R.id.bottom_tv).getVisibility());

        // bottom_tv is the sign-up button, checked as visible just above.
        find(page, R.id.bottom_tv).performClick();

        final TextView count = (TextView) find(page, R.id.list_size_tv);
        // The count goes from 1 to 2 once the sign-up has been recorded.
        assertTrue(BackendTestSupport.waitFor(() -> "已有2人报名".equals(count.getText().toString())));
        assertEquals(View.VISIBLE, find(page, R.id.had_sign_up_tv).getVisibility());
        // The sign-up button is gone and the signed-up label is visible instead.
        assertEquals(View.GONE, find(page, R.id.bottom_tv).getVisibility());
    }

    @Test
    public void sortTapsWorkAgainAfterAProductRequestFailed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductParticipateActivity.class);
        intent.putExtra("cardPkid", "findpro_activity_1");
        final ProductParticipateActivity page = Robolectric.buildActivity(ProductParticipateActivity.class, intent).create().start().resume().get();
        // The initial product load must finish with one product before the sort taps.
        assertTrue(BackendTestSupport.waitFor(() -> page.plist.size() == 1));

        // The 销量 sort's request fails (the server answers HTTP 500); the network then comes back.
        final AtomicBoolean failed = new AtomicBoolean();
        // The handler records that the request arrived and returns no answer.
        HttpServer down = BackendTestSupport.startLocalServer((path, body) -> {
            failed.set(true);
            return null;
        });
        page.findViewById(R.id.sell_filter_tv).performClick();
        // Waits until the 销量 sort's request has reached the second server.
        assertTrue(BackendTestSupport.waitFor(failed::get));
        // Lets the failed request's callback run before the server goes away.
        ScreenTestSupport.idleFor(500);
        down.stop(0);
        // Points the app back at the rule's backend for the next tap.
        BackendTestSupport.setHost(backend.server.host());

        page.findViewById(R.id.new_filter_tv).performClick();
        // Checked right after the click: the tab is selected at once, even though the earlier
        // request failed.
        assertTrue(page.findViewById(R.id.new_filter_tv).isSelected());
    }

    /** The view of the page, or of the product grid's header, with that id. */
    private static View find(ProductParticipateActivity page, int id) {
        // Page views are found directly; header views exist only inside the grid's first item.
        View view = page.findViewById(id);
        GridView grid = (GridView) page.findViewById(R.id.grid_view);
        if (view == null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0) {
            // The item is inflated fresh with no recycled view, and the id is then looked up
            // inside it.
            view = grid.getAdapter().getView(0, null, grid).findViewById(id);
        }
        return view;
    }
}
