package com.welreno.slzb.shopingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.StoreCouponObj;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Store and platform coupons picked for the checkout of seed user 10001, whose cart holds a dress
 * of store S1 (189.00) and two lipsticks of store S2 (2 x 99.00): 387.00 before coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCouponActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    /** Taps the only coupon the coupon screen lists for the company and waits for it to be on the cart. */
    private void pickCoupon(String companycode) throws Exception {
        StoreCouponActivity coupons = Robolectric.buildActivity(StoreCouponActivity.class,
                new Intent().putExtra("companycode", companycode)).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.coupon_grid);
        assertTrue(BackendTestSupport.waitFor(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        assertTrue(BackendTestSupport.waitFor(() -> "in".equals(((StoreCouponObj) list.getAdapter().getItem(0)).getShoppingCart())));
    }

    private String checkoutTotal() throws Exception {
        Intent intent = new Intent().putExtra("objident", "").putExtra("sampleobjIdent", "")
                .putExtra("ifhavepay", true).putExtra("ifhavenopay", false).putExtra("unselectgoods", "[]");
        SettlementActivity settlement = Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
        View screen = settlement.getWindow().getDecorView();
        assertTrue(BackendTestSupport.waitFor(() -> ((TextView) screen.findViewById(R.id.price_totle)).length() > 0));
        return ((TextView) screen.findViewById(R.id.price_totle)).getText().toString();
    }

    @Test
    public void storeAndPlatformCouponsLowerTheCheckoutTotal() throws Exception {
        assertEquals("387.00", checkoutTotal());

        // 10 off the S1 goods from 100; the S1 goods are 189.00.
        pickCoupon("S1");
        assertEquals("377.00", checkoutTotal());

        // 20 off the whole order from 200.
        pickCoupon("mewxh");
        assertEquals("357.00", checkoutTotal());
    }
}
