/*
 * Builds the detail filter screen from intent extras and taps its confirm button. The test class
 * subscribes to the default EventBus for the duration of each test and records every
 * ProductSearchEvent. The test then checks the single posted event and that the screen finishes.
 */
package com.welreno.slzb.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductSearch;
import com.welreno.slzb.util.event.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The filter screen's views come from @ViewInject and its confirm button from click = "clickConfirm". */
@RunWith(RobolectricTestRunner.class)
public class ProductListSearchDetailedActivityTest {

    /**
     * Filled by onEvent on the thread that posts, which is the test thread here.
     */
    private final List<Event.ProductSearchEvent> posted = new ArrayList<Event.ProductSearchEvent>();

    /**
     * onEvent is the subscriber method name that the de.greenrobot EventBus looks up on register.
     */
    public void onEvent(Event.ProductSearchEvent event) {
        posted.add(event);
    }

    @Before
    public void register() {
        // Registered before each test so that the confirm's post reaches this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistered after each test, so the default bus does not keep this instance across
        // tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void confirmButtonPostsTheChosenKeysAndCloses() {
        ProductSearch brand = new ProductSearch();
        brand.setLable("品牌A");
        brand.setKey("brandA");
        ArrayList<ProductSearch> plist = new ArrayList<ProductSearch>();
        plist.add(brand);
        ArrayList<ProductSearch> selected = new ArrayList<ProductSearch>();
        selected.add(brand);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListSearchDetailedActivity.class)
                .putExtra("tag", "brand").putExtra("title", "品牌")
                .putExtra("plist", plist).putExtra("selectkeys", selected);
        // "brand" is both the option list and the pre-selected list, so confirming posts that
        // brand without a tap on it.
        ProductListSearchDetailedActivity activity = Robolectric.buildActivity(ProductListSearchDetailedActivity.class, intent).setup().get();

        // The head title shows the "title" extra.
        assertEquals("品牌", ((TextView) activity.findViewById(R.id.head_title_txt)).getText().toString());
        activity.findViewById(R.id.head_string_txt).performClick();

        // Exactly one event: a second post would mean confirm fired twice.
        assertEquals(1, posted.size());
        assertEquals("brand", posted.get(0).getTag());
        assertEquals("brandA", posted.get(0).getKeylist().get(0).getKey());
        assertTrue(activity.isFinishing());
    }
}
