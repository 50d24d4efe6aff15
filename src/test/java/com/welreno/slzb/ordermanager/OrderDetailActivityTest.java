package com.welreno.slzb.ordermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An order's detail against the backend stand-in: 客服电话 dials the store's service phone. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void servicePhoneIsDialled() throws Exception {
        // The seed order's item gets its store's service contact (the seed data has none).
        JsonObject service = new JsonObject();
        service.addProperty("servicetel", "057188880000");
        backend.server.store.find("orders", "order_id", "202612010930001").getAsJsonArray("goods_info")
                .get(0).getAsJsonObject().add("cutservice", service);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderno", "202612010930001")).setup().get();
        assertTrue(BackendTestSupport.waitFor(() -> ScreenTestSupport.shows(detail.getWindow().getDecorView(), "订单编号：")));

        assertTrue(ScreenTestSupport.clickText(detail.getWindow().getDecorView(), "客服电话"));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188880000", dial.getDataString());
    }
}
