/*
 * Tests the filter screen reached from a keyword search on CategorySearchActivity. The filter's
 * options come from the products found, and a confirmed pick narrows the search results. Each test
 * opens the results screen, taps filter_tv to get the started intent, and builds
 * ProductListSearchActivity from it. Option lists are read from the "plist" extra of the screen
 * that each open method starts.
 */
package com.welreno.slzb.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.ProductSearch;
import com.welreno.slzb.util.event.Event;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The filter screen opened from a keyword search: it offers the options of the products found, and its confirm filters them. */
@RunWith(RobolectricTestRunner.class)
public class ProductListSearchActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void keywordSearchFilterOffersTheBrandsOfItsResults() throws Exception {
        // The "like" tag with the key 口红 makes a keyword search.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), CategorySearchActivity.class)
                .putExtra("tag", "like").putExtra("key", "口红");
        final CategorySearchActivity results = Robolectric.buildActivity(CategorySearchActivity.class, search).setup().get();
        results.findViewById(R.id.filter_tv).performClick();
        // The filter screen is built from the intent that the results page started, so it carries
        // the search's context.
        Intent filterIntent = shadowOf(results).getNextStartedActivity();

        final ProductListSearchActivity filter = Robolectric.buildActivity(ProductListSearchActivity.class, filterIntent).setup().get();
        final List<String> brands = new ArrayList<String>();
        assertTrue(BackendTestSupport.waitFor(() -> {
            // Each poll opens the brand picker again and reads its plist, which stays empty until
            // the options load.
            filter.openBrandSearch(null);
            brands.clear();
            // getNextStartedActivity is assumed non-null here, because openBrandSearch starts a
            // screen on every call.
            for (Object option : (List<?>) shadowOf(filter).getNextStartedActivity().getSerializableExtra("plist")) {
                brands.add(((ProductSearch) option).getLable());
            }
            return !brands.isEmpty();
        }));
        List<String> expected = new ArrayList<String>();
        // The list is 全部 followed by the one brand among the 口红 results.
        expected.add("全部");
        expected.add("安妍美妆");
        assertEquals(expected, brands);
        // Waits for the results list's end text, so no request is still running when the test
        // ends.
        assertTrue(BackendTestSupport.waitFor(() -> ScreenTestSupport.shows(results.getWindow().getDecorView(), "已经全部加载完毕"))); // no request left out
    }

    @Test
    public void confirmedPriceFilterNarrowsTheKeywordResults() throws Exception {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), CategorySearchActivity.class)
                .putExtra("tag", "like").putExtra("key", "丝");
        final CategorySearchActivity results = Robolectric.buildActivity(CategorySearchActivity.class, search).setup().get();
        // The unfiltered search for 丝 must settle at four products before the filter opens.
        assertTrue(BackendTestSupport.waitFor(() -> results.plist.size() == 4
                && ScreenTestSupport.shows(results.getWindow().getDecorView(), "已经全部加载完毕")));
        results.findViewById(R.id.filter_tv).performClick();
        final ProductListSearchActivity filter = Robolectric.buildActivity(ProductListSearchActivity.class,
                shadowOf(results).getNextStartedActivity()).setup().get();

        // The price screen hands back its pick ("0-199") as ProductListSearchDetailedActivity does.
        final ArrayList<ProductSearch> picked = new ArrayList<ProductSearch>();
        // Polled until the price options hold more than one entry; index 1 is the pick.
        assertTrue(BackendTestSupport.waitFor(() -> {
            filter.openPriceSearch(null);
            List<?> prices = (List<?>) shadowOf(filter).getNextStartedActivity().getSerializableExtra("plist");
            if (prices.size() > 1) {
                picked.add((ProductSearch) prices.get(1));
            }
            return !picked.isEmpty();
        }));
        // The event stands in for what the price picker posts on confirm, with the tag "price".
        Event.ProductSearchEvent pick = new Event.ProductSearchEvent();
        pick.setTag("price");
        pick.setKeylist(picked);
        EventBus.getDefault().post(pick);
        // head_string_txt is the filter's confirm, which applies the picks and closes the screen.
        filter.findViewById(R.id.head_string_txt).performClick();

        assertTrue(filter.isFinishing());
        // The filtered search ends at three products.
        assertTrue(BackendTestSupport.waitFor(() -> results.plist.size() == 3
                && ScreenTestSupport.shows(results.getWindow().getDecorView(), "已经全部加载完毕"))); // page 2 answered: none left
        for (ProductInfo product : results.plist) {
            // Every remaining price is below 200, which is what the 0-199 pick requires.
            assertTrue(product.getName(), Double.parseDouble(product.getPrice()) < 200);
        }
    }
}
