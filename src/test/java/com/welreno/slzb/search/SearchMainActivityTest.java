package com.welreno.slzb.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.product.CategorySearchActivity;
import com.welreno.slzb.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Product search against the backend stand-in: a hot label from the server finds its products. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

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
    public void hotLabelFindsItsProducts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class);
        intent.putExtra("index", 2);
        final SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().visible().get();

        assertTrue(BackendTestSupport.waitFor(() -> label(search, "护肤") != null));
        label(search, "护肤").performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(CategorySearchActivity.class.getName(), results.getComponent().getClassName());

        final CategorySearchActivity found = Robolectric.buildActivity(CategorySearchActivity.class, results).setup().get();
        assertTrue(BackendTestSupport.waitFor(() -> names(found.plist).equals(Arrays.asList("保湿面霜", "修护精华"))));
    }

    /** The hot label of that text on the product search page, or null. */
    private static TextView label(SearchMainActivity search, String text) {
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchProFragment && page.getView() != null) {
                ViewGroup labels = (ViewGroup) page.getView().findViewById(R.id.relable_layout);
                for (int i = 0; i < labels.getChildCount(); i++) {
                    if (text.equals(((TextView) labels.getChildAt(i)).getText().toString())) {
                        return (TextView) labels.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    private static List<String> names(List<ProductInfo> products) {
        List<String> names = new ArrayList<String>();
        for (ProductInfo product : products) {
            names.add(product.getName());
        }
        return names;
    }
}
