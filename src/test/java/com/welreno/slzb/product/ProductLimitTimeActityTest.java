/*
 * Checks the limited-time sale list against the backend's sessions. One test reads the running
 * session's product names and sale price. The other moves session L1's start into the future and
 * checks that its state label changes. The RecyclerView is measured and laid out by hand, so its
 * rows exist for shows() to read.
 */
package com.welreno.slzb.product;

import static com.welreno.slzb.ScreenTestSupport.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The limited-time sale against the backend stand-in: the running session lists its products at the sale price. */
@RunWith(RobolectricTestRunner.class)
public class ProductLimitTimeActityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void runningSessionListsItsProducts() throws Exception {
        // Not made visible, so layout never happens on its own.
        ProductLimitTimeActity sale = Robolectric.buildActivity(ProductLimitTimeActity.class).setup().get();
        final RecyclerView list = (RecyclerView) sale.findViewById(R.id.recycleview);

        assertTrue(BackendTestSupport.waitFor(() -> {
            // Measuring at 480 by 8000 and laying out on each poll binds rows for items that
            // arrived since the last try.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 8000);
            return shows(list, "碎花连衣裙") && shows(list, "丝绒口红");
        }));
        // Checked after the loop, once the rows are bound; 149.00 is expected among the sale
        // prices.
        assertTrue(shows(list, "149.00"));
    }

    @Test
    public void sessionsNotStartedYetAreNotShownAsRunning() throws Exception {
        // Edits the stored L1 row before the screen loads, so its start lies in 2030.
        backend.server.store.find("timelimits", "pkid", "L1").addProperty("stime", "2030-01-01 10:00:00");
        ProductLimitTimeActity sale = Robolectric.buildActivity(ProductLimitTimeActity.class).setup().get();
        final RecyclerView list = (RecyclerView) sale.findViewById(R.id.recycleview);

        // waitUntilLaidOut lays the list out at height 8000 until the coming-session label shows.
        ScreenTestSupport.waitUntilLaidOut(list, 8000, () -> shows(list, "即将开抢"));
        assertFalse(shows(list, "抢购中"));
    }
}
