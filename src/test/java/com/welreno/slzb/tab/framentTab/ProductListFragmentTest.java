package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.welreno.slzb.R;
import com.welreno.slzb.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab against the backend stand-in: its pages are the server's CARD034 tab card. */
@RunWith(RobolectricTestRunner.class)
public class ProductListFragmentTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", server.host()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeTabShowsTheServerCardPages() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ProductListFragment()).commitNow();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);

        long deadline = System.currentTimeMillis() + 10000;
        while (pager.getAdapter() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no pages in time", pager.getAdapter() != null);
        PagerAdapter pages = pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("推荐", pages.getPageTitle(0));
        assertEquals("服饰", pages.getPageTitle(1));
        assertEquals("美妆", pages.getPageTitle(2));
    }
}
