package com.welreno.slzb.ordermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An order's detail against the backend stand-in: 客服电话 dials the store's service phone, 联系客服 tries its QQ. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void servicePhoneIsDialledAndQQIsTried() throws Exception {
        // the seed order's item carries its store's service contacts (丝路服饰)
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderno", "202612010930001")).setup().get();
        assertTrue(BackendTestSupport.waitFor(() -> ScreenTestSupport.shows(detail.getWindow().getDecorView(), "订单编号：")));

        View tel = ScreenTestSupport.findByText(detail.getWindow().getDecorView(), "客服电话");
        assertTrue(tel.performClick());
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88880001", dial.getDataString());
        // 联系客服 above it (not the order bar's) asks the QQ SDK for a chat with the store's QQ; there is no QQ app here
        ViewGroup buttons = (ViewGroup) tel.getParent();
        assertTrue(buttons.getChildAt(buttons.indexOfChild(tel) - 1).performClick());
        assertEquals("联系客服失败", ScreenTestSupport.lastToast());
    }
}
