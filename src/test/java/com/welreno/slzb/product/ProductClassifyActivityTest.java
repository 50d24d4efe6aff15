package com.welreno.slzb.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductInfo;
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
import java.util.concurrent.Callable;

/** A category's product grid against the backend stand-in: it lists the category and sorts by price. */
@RunWith(RobolectricTestRunner.class)
public class ProductClassifyActivityTest {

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
    public void categoryListsItsProductsAndPriceSortReordersThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductClassifyActivity.class);
        intent.putExtra("categoryid", "C1");
        intent.putExtra("name", "服饰");
        // Default sort (score), then price: first descending, then ascending; the sort bar's
        // views call filterClick.
        final ProductClassifyActivity activity = Robolectric.buildActivity(ProductClassifyActivity.class, intent).setup().get();

        waitFor(() -> names(activity.plist).equals(Arrays.asList("碎花连衣裙", "针织开衫", "真丝衬衫")));

        activity.filterClick(activity.findViewById(R.id.price_filter_ll));
        waitFor(() -> names(activity.plist).equals(Arrays.asList("真丝衬衫", "碎花连衣裙", "针织开衫")));

        activity.filterClick(activity.findViewById(R.id.price_filter_ll));
        waitFor(() -> names(activity.plist).equals(Arrays.asList("针织开衫", "碎花连衣裙", "真丝衬衫")));
        assertEquals("129.00", activity.plist.get(0).getPrice());
    }

    private static List<String> names(List<ProductInfo> products) {
        List<String> names = new ArrayList<String>();
        for (ProductInfo product : products) {
            names.add(product.getName());
        }
        return names;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
