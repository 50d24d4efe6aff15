/*
 * Exercises charging gift card 3401 onto user 10001's gift-card balance, and the balance's records
 * list, against a fresh Backend for each test. charge() opens GiftCardRechargeActivity with the
 * card's name, amount and id, confirms, waits for the password dialog and types on its pad. The
 * tests then read the server's store for the card's status and the balance. They also check the
 * confirmation dialog's text after the phone number is edited, and how a refund record inserted
 * straight into the store is rendered.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.widget.XEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Charging gift cards of the package onto the own gift-card balance, and the balance's records,
 * against the backend stand-in: seed user 10001 holds a 100 yuan card (3401), has 50.00 on the
 * balance and the payment password 135790.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardRechargeActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    /** Asks to charge card 3401 onto the own number and types the payment password on the pad. */
    private GiftCardRechargeActivity charge(String password) throws Exception {
        // The giftid extra carries 3401 followed by a comma. cardStatus looks up card 3401 without
        // the comma.
        Intent intent = new Intent().putExtra("name", "丝路礼品卡100元").putExtra("amount", "100.00").putExtra("giftid", "3401,");
        GiftCardRechargeActivity activity = Robolectric.buildActivity(GiftCardRechargeActivity.class, intent).setup().get();
        // btn_sure only opens a dialog, and the charge is sent once the password has been typed on
        // that dialog's pad.
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The pad belongs to the dialog's window, so it is searched from the dialog's decor view,
        // not the activity's.
        ScreenTestSupport.typeOnPad(ShadowDialog.getLatestDialog().getWindow().getDecorView(), password);
        return activity;
    }

    private String cardStatus() {
        // Reads the status from the store on each call, so it reflects what the server did after
        // the password was sent.
        return backend.server.store.find("giftcards", "cardid", "3401").get("status").getAsString();
    }

    @Test
    public void rightPasswordChargesTheCardOntoTheBalance() throws Exception {
        GiftCardRechargeActivity activity = charge("135790");

        // The success screen being started is the signal that the charge finished; the card's
        // status is checked only after that.
        assertTrue(BackendTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("activated", cardStatus());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftCardSuccActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("00000", result.getStringExtra("status"));

        GiftCardActivity balance = Robolectric.buildActivity(GiftCardActivity.class, new Intent()).setup().get();
        // The seeded 50.00 plus the card's 100.00 gives 150.00, which a newly opened balance
        // screen must load from the server.
        assertTrue(BackendTestSupport.waitFor(() -> "150.00".equals(((TextView) balance.findViewById(R.id.money_tv)).getText().toString())));
    }

    @Test
    public void wrongPasswordLeavesTheCardInThePackage() throws Exception {
        GiftCardRechargeActivity activity = charge("000000");

        // The app's own toast carries the text in its TextView.
        assertTrue(BackendTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                && "支付密码错误".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())));
        // No screen was started, because a failed charge must not open the success page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("available", cardStatus());
        // The balance's score holds hundredths of a yuan, so the seeded 50.00 is 5000. It is
        // unchanged because nothing was charged.
        assertEquals(5000, backend.server.store.find("giftbalances", "pfid", "10001").get("score").getAsInt());
    }

    @Test
    public void confirmationShowsTheNumberEnteredLast() throws Exception {
        Intent intent = new Intent().putExtra("name", "丝路礼品卡100元").putExtra("amount", "100.00").putExtra("giftid", "3401,");
        GiftCardRechargeActivity activity = Robolectric.buildActivity(GiftCardRechargeActivity.class, intent).setup().get();
        XEditText phone = (XEditText) activity.findViewById(R.id.phone_edt);
        phone.setTextToSeparate("13800000002");
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // 返回修改 closes the confirmation so the number can be edited.
        assertTrue(ScreenTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "返回修改"));

        phone.setTextToSeparate("13800000003");
        activity.findViewById(R.id.btn_sure).performClick();
        // The first dialog is no longer showing after 返回修改, so this waits for a newly shown
        // confirmation.
        assertTrue(BackendTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()));
        TextView desc = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc_tv);
        // The dialog must read the field again on each confirm, not keep the first number it was
        // shown with.
        assertTrue(desc.getText().toString().contains("13800000003"));
    }

    @Test
    public void recordsListShowsARefundWithItsStatus() throws Exception {
        JsonObject refund = new JsonObject();
        refund.addProperty("pfid", "10001");
        refund.addProperty("consumptonTypeid", "2");
        refund.addProperty("consumptonType", "订单退款");
        refund.addProperty("amountOfMoney", "30.00");
        refund.addProperty("occurrenceDate", "2026-11-08 09:30:00");
        refund.addProperty("refundStatus", "已退款");
        // The record goes straight into the giftrecords table, so the list shows it without any
        // charge having been made.
        backend.server.store.insert("giftrecords", refund);

        GiftCardActivity balance = Robolectric.buildActivity(GiftCardActivity.class, new Intent()).setup().get();
        assertTrue(ScreenTestSupport.clickText(balance.getWindow().getDecorView(), "礼品卡记录"));
        GiftCardListActivity records = Robolectric.buildActivity(GiftCardListActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recycleview);

        // Lays out the RecyclerView and waits for its rows to bind, until the refund status text
        // appears.
        ScreenTestSupport.waitUntilLaidOut(list, 1200, () -> ScreenTestSupport.shows(list, "已退款"));
        // The refunded amount is shown with a plus sign and ¥ prefix.
        assertTrue(ScreenTestSupport.shows(list, "+¥30.00"));
        // The row's type label is asserted as 订单消费, whatever consumptonType text was stored.
        assertTrue(ScreenTestSupport.shows(list, "订单消费"));
    }
}
