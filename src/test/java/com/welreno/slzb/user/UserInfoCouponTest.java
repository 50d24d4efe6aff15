/*
 * Runs UserInfoCoupon as user 10001. One test types code CP1, taps the redeem text, waits for
 * CouponExchangeDialog and taps its view-coupons text. It then expects the list to grow from two
 * rows to three, with one row showing the redeemed coupon's name. The other test copies an
 * existing coupon record with a new code, a new name and empty from/to times, and expects it to
 * appear as the third row.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.dialog.CouponExchangeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The coupon bag ("福利袋") against the backend stand-in: seed user 10001 holds two unused coupons;
 * the store coupon code CP1 is redeemed on the screen; a coupon without validity dates is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoCouponTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void redeemedCodeShowsInTheListOnViewCoupons() throws Exception {
        UserInfoCoupon screen = Robolectric.buildActivity(UserInfoCoupon.class).setup().get();
        View root = screen.getWindow().getDecorView();
        ListView list = (ListView) screen.findViewById(R.id.coupon_grid);
        // Exactly two rows are required before redeeming, so a later count of three shows that
        // exactly one coupon was added.
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);

        ((EditText) screen.findViewById(R.id.coupon_code_et)).setText("CP1");
        assertTrue(ScreenTestSupport.clickText(root, "兑换"));
        // The dialog appears only after the redeem request returns, so both its type and isShowing
        // are polled.
        BackendTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CouponExchangeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ScreenTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看优惠券"));

        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
        boolean listed = false;
        // The redeemed coupon's position is not fixed, so all three rows are scanned for its name.
        for (int i = 0; i < 3; i++) {
            listed |= ScreenTestSupport.shows(list.getAdapter().getView(i, null, list), "丝路服饰20元券");
        }
        assertTrue(listed);
    }

    @Test
    public void couponWithoutValidityDatesIsListed() throws Exception {
        // deepCopy keeps the stored S1-3301 record unchanged. Only the new S1-3304 record gets the
        // blank dates.
        JsonObject coupon = backend.server.store.find("coupons", "memc_code", "S1-3301").deepCopy();
        coupon.addProperty("memc_code", "S1-3304");
        coupon.addProperty("cpns_name", "不限期券");
        coupon.addProperty("from_time", "");
        coupon.addProperty("to_time", "");
        backend.server.store.insert("coupons", coupon);
        UserInfoCoupon screen = Robolectric.buildActivity(UserInfoCoupon.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.coupon_grid);
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
        // Row 2 is expected to hold the inserted coupon, after the two seeded ones.
        assertTrue(ScreenTestSupport.shows(list.getAdapter().getView(2, null, list), "不限期券"));
    }
}
