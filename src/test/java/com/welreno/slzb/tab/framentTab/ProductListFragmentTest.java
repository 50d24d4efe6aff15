/*
 * Opens ProductListFragment, waits for its ViewPager adapter and checks the three page titles
 * taken from the CARD034 tab card. It then finds the first TabChildFragment that has a view and
 * checks the cards in its card_ll container. The cards helper returns null until such a page has a
 * view, so the second wait covers both page creation and card loading.
 */
package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab against the backend stand-in: its pages are the server's CARD034 tab card, each showing its page's cards. */
@RunWith(RobolectricTestRunner.class)
public class ProductListFragmentTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void homeTabShowsTheServerCardPages() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ProductListFragment home = new ProductListFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, home).commitNow();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);

        // The adapter appears only after loading, so it is polled before any count is read.
        assertTrue(BackendTestSupport.waitFor(() -> pager.getAdapter() != null));
        PagerAdapter pages = pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("推荐", pages.getPageTitle(0));
        assertEquals("服饰", pages.getPageTitle(1));
        assertEquals("美妆", pages.getPageTitle(2));

        // The first page shows the cards of its own server page: banner, title, products, categories.
        assertTrue(BackendTestSupport.waitFor(() -> cards(home) != null && cards(home).getChildCount() == 4));
        // Child 1 is the title card, whose title_tv must read 今日推荐.
        assertEquals("今日推荐", ((TextView) cards(home).getChildAt(1).findViewById(R.id.title_tv)).getText().toString());
    }

    /**
     * Returns the card container of the first child page that has a view, or null if none has one
     * yet.
     */
    private static LinearLayout cards(ProductListFragment home) {
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof TabChildFragment && page.getView() != null) {
                return (LinearLayout) page.getView().findViewById(R.id.card_ll);
            }
        }
        return null;
    }
}
