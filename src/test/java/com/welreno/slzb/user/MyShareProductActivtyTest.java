/*
 * Checks the order of user 10001's shared products on each of the three tabs. Three productshares
 * rows are inserted for P1, P4 and P3 before the activity opens. The test keeps a reference to the
 * activity's mData list and polls until the product names in it match each tab's expected order.
 * Clicking tab2 and then tab3 must reload the same list with each new order.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PublishProduct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The products 小丝 (10001) shared, against the backend stand-in, in the order of each tab: last shared, most bought, most seen. */
@RunWith(RobolectricTestRunner.class)
public class MyShareProductActivtyTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void eachTabListsTheSharesInItsOrder() throws Exception {
        // as the share callback (saveAutoSendPost) keeps them
        for (String pid : new String[]{"P1", "P4", "P3"}) {
            JsonObject share = new JsonObject();
            share.addProperty("pfid", "10001");
            share.addProperty("pid", pid);
            backend.server.store.insert("productshares", share);
        }
        MyShareProductActivty page = Robolectric.buildActivity(MyShareProductActivty.class).setup().get();
        // The reference is taken once, so the later waits can only pass if the activity refills
        // this same list instead of replacing it.
        final List<PublishProduct> shown = page.mData;
        assertTrue(BackendTestSupport.waitFor(() -> names(shown).equals(Arrays.asList("针织开衫", "保湿面霜", "真丝衬衫"))));
        page.findViewById(R.id.tab2).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> names(shown).equals(Arrays.asList("保湿面霜", "真丝衬衫", "针织开衫"))));
        page.findViewById(R.id.tab3).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> names(shown).equals(Arrays.asList("针织开衫", "真丝衬衫", "保湿面霜"))));
    }

    /**
     * Maps the products to their names in list order, so the comparison checks order as well as
     * content.
     */
    private static List<String> names(List<PublishProduct> products) {
        List<String> names = new ArrayList<String>();
        for (PublishProduct product : products) {
            names.add(product.getPname());
        }
        return names;
    }
}
