package com.welreno.slzb.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductSearch;
import com.welreno.slzb.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The filter screen opened from a keyword search offers only the options of the products found. */
@RunWith(RobolectricTestRunner.class)
public class ProductListSearchActivityTest {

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
    public void keywordSearchFilterOffersTheBrandsOfItsResults() throws Exception {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), CategorySearchActivity.class)
                .putExtra("tag", "like").putExtra("key", "口红");
        CategorySearchActivity results = Robolectric.buildActivity(CategorySearchActivity.class, search).setup().get();
        results.findViewById(R.id.filter_tv).performClick();
        Intent filterIntent = shadowOf(results).getNextStartedActivity();

        final ProductListSearchActivity filter = Robolectric.buildActivity(ProductListSearchActivity.class, filterIntent).setup().get();
        final List<String> brands = new ArrayList<String>();
        assertTrue(BackendTestSupport.waitFor(() -> {
            filter.openBrandSearch(null);
            brands.clear();
            for (Object option : (List<?>) shadowOf(filter).getNextStartedActivity().getSerializableExtra("plist")) {
                brands.add(((ProductSearch) option).getLable());
            }
            return !brands.isEmpty();
        }));
        List<String> expected = new ArrayList<String>();
        expected.add("全部");
        expected.add("安妍美妆");
        assertEquals(expected, brands);
    }
}
