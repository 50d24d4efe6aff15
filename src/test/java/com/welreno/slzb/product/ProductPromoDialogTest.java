/*
 * Opens the store-coupon promo dialog for product P1 with two unclaimed coupons, CP1 and CP2. The
 * test taps claim on the second row and checks that only that row's icon changes and that the
 * backend stores one CP2 coupon. row() and icon() rebuild a row from the adapter and read its
 * icon's resource id.
 */
package com.welreno.slzb.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.PromoObj;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Claiming a store coupon from a product's promotions against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductPromoDialogTest {

    /**
     * Built with "10001", like the rule in the presale page test.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void claimedCouponShowsAsReceived() throws Exception {
        ProductInfo product = new ProductInfo();
        product.setId("P1");
        ArrayList<PromoObj> coupons = new ArrayList<PromoObj>();
        // Both coupons start as unclaimed, receive "n", so both rows begin with the same icon.
        for (String code : new String[]{"CP1", "CP2"}) {
            PromoObj coupon = new PromoObj();
            coupon.setCode(code);
            coupon.setName(code);
            coupon.setReceive("n");
            coupons.add(coupon);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductPromoDialog.class);
        intent.putExtra("name", "店铺优惠券");
        intent.putExtra("product", product);
        intent.putExtra("list", coupons);
        ProductPromoDialog dialog = Robolectric.buildActivity(ProductPromoDialog.class, intent).setup().get();
        final ListView list = (ListView) dialog.findViewById(R.id.product_promo_list);

        // Row 1 is CP2; the click goes to the row view that the adapter builds at this moment.
        row(list, 1).findViewById(R.id.collect_img).performClick();
        // Polled: the icon turns to R.mipmap.icon_uncollect_coupon only after the claim's answer
        // arrives.
        assertTrue(BackendTestSupport.waitFor(() -> icon(row(list, 1)) == R.mipmap.icon_uncollect_coupon));
        // Row 0, CP1, keeps its unclaimed icon, so the claim touched one row only.
        assertEquals(R.mipmap.icon_collect_coupon, icon(row(list, 0)));
        // The backend holds exactly one coupon row for CP2.
        assertEquals(1, backend.server.store.findAll("coupons", "code", "CP2").size());
    }

    /**
     * Builds the row anew from the adapter with no recycled view, so it reflects the adapter's
     * current data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static int icon(View row) {
        ImageView image = (ImageView) row.findViewById(R.id.collect_img);
        // 0 when no drawable is set; 0 is never a valid resource id, so it can't match either
        // icon.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
