package com.welreno.slzb.tab.framentTab;

import static com.welreno.slzb.ScreenTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The discover page against the backend stand-in: one view per server card, in the server's order. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void discoverPageShowsTheServerCards() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ClassifyFragment()).commitNow();
        final RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycleview);

        assertTrue(BackendTestSupport.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0));
        // Banner, category row (热门分类), title card (好物推荐), two products.
        assertEquals(4, cards.getAdapter().getItemCount());
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 8000);
        assertTrue(shows(cards.findViewHolderForAdapterPosition(1).itemView, "热门分类"));
        assertTrue(shows(cards.findViewHolderForAdapterPosition(2).itemView, "好物推荐"));
        assertTrue(shows(cards.findViewHolderForAdapterPosition(3).itemView, "碎花连衣裙"));
    }
}
