package com.welreno.slzb.publish;

import static org.junit.Assert.assertEquals;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.dataobject.PublishProduct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking a product for a post against the backend stand-in: the user's purchases come first, then the liked ones. */
@RunWith(RobolectricTestRunner.class)
public class PublishProductSelectActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void purchasesComeBeforeLikes() throws Exception {
        // 10001 paid for 针织开衫 and 丝绒口红; it likes 修护精华
        backend.server.store.find("products", "id", "P6").getAsJsonArray("favourites").add("10001");
        PublishProductSelectActivity picker = Robolectric.buildActivity(PublishProductSelectActivity.class).setup().get();

        List<String> names = new ArrayList<String>();
        BackendTestSupport.waitUntil(() -> {
            names.clear();
            for (PublishProduct product : picker.plist) {
                names.add(product.getName());
            }
            return names.size() == 3;
        });
        assertEquals(Arrays.asList("丝绒口红", "针织开衫", "修护精华"), names);
    }
}
