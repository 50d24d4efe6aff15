/*
 * Drives the balance withdrawal flow for user 10001 against the test backend, from the account
 * screen through the apply screen and its payment-password dialog. Balances are read from the
 * account screen's text and from fresh account screens, because the values arrive asynchronously.
 * The withdraw100 and openApply helpers carry the shared steps, and typeAmount idles the main
 * looper so the apply screen's reaction to typing is in place before anything is asserted. One
 * test wraps the backend's withdrawal route to strip the data from its reply.
 */
package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.dialog.PayDialog;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The balance account against the backend stand-in: the account screen shows the balance; a
 * withdrawal with the right payment password lowers it and shows in the statement; an amount over
 * the balance and a wrong payment password are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWithdrawalTest {

    /**
     * Signs in as 10001, whose balance the tests expect to read 1280.50 before any withdrawal.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void withdrawalWithTheRightPasswordLowersTheBalanceAndShowsInTheStatement() throws Exception {
        final MyAccountInfoActivity account = Robolectric.buildActivity(MyAccountInfoActivity.class).setup().get();
        final TextView money = (TextView) account.findViewById(R.id.money_tv);
        // The balance arrives from the backend, so each test waits for it before acting.
        BackendTestSupport.waitUntil(() -> "1280.50".equals(money.getText().toString()));

        MyAccountApplyActivity apply = withdraw100(account);

        // peek leaves the recorded intent in place; once the withdrawal succeeds, the apply screen
        // is expected to move on to MyApplyInfoActvity.
        BackendTestSupport.waitUntil(() -> {
            Intent next = shadowOf(apply).peekNextStartedActivity();
            return next != null && MyApplyInfoActvity.class.getName().equals(next.getComponent().getClassName());
        });
        // 1280.50 minus the 100 withdrawn is 1180.50, and the 100.00 now shows as being withdrawn.
        BackendTestSupport.waitUntil(() -> "1180.50".equals(money.getText().toString()));
        assertEquals("100.00", ((TextView) account.findViewById(R.id.withdrawing_tv)).getText().toString());

        // The statement is opened as a new screen that reads the same backend store.
        MyBillListActivity bills = Robolectric.buildActivity(MyBillListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) bills.findViewById(R.id.recycleview);
        BackendTestSupport.waitUntil(() -> {
            // A RecyclerView creates view holders only during layout, so the list is laid out 800
            // tall on every check.
            ScreenTestSupport.layout(list, 800);
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            return first != null && "提现到支付宝".equals(((TextView) first.itemView.findViewById(R.id.title_tv)).getText().toString());
        });
        // The newest statement row must show the amount withdrawn.
        assertTrue(ScreenTestSupport.shows(list.findViewHolderForAdapterPosition(0).itemView, "100.00"));
    }

    @Test
    public void anAmountOverTheBalanceAndAWrongPasswordAreRefused() throws Exception {
        final MyAccountInfoActivity account = Robolectric.buildActivity(MyAccountInfoActivity.class).setup().get();
        final TextView money = (TextView) account.findViewById(R.id.money_tv);
        BackendTestSupport.waitUntil(() -> "1280.50".equals(money.getText().toString()));

        MyAccountApplyActivity apply = openApply(account);
        Button applyButton = (Button) apply.findViewById(R.id.apply_btn);
        // 1280.51 is 0.01 over the 1280.50 balance, so the button must be disabled and the tip
        // shown.
        typeAmount(apply, "1280.51");
        assertFalse(applyButton.isEnabled());
        assertEquals("提现SKX币已超出SKX币余额", ((TextView) apply.findViewById(R.id.tip_tv)).getText().toString());

        // An amount equal to the balance is allowed.
        typeAmount(apply, "1280.50");
        assertTrue(applyButton.isEnabled());
        applyButton.performClick();
        BackendTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
        // 111111 is not the password that withdraw100 types, so a two-button dialog is expected in
        // place of success.
        ScreenTestSupport.typeOnPad(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "111111");
        BackendTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WxhTwoButonDialog && ShadowDialog.getLatestDialog().isShowing());
        // No started screen means the wrong password did not lead to the application page.
        assertTrue(shadowOf(apply).peekNextStartedActivity() == null);

        // A fresh account screen rereads the backend: the balance is unchanged and nothing is
        // being withdrawn.
        MyAccountInfoActivity again = Robolectric.buildActivity(MyAccountInfoActivity.class).setup().get();
        final TextView moneyAgain = (TextView) again.findViewById(R.id.money_tv);
        BackendTestSupport.waitUntil(() -> "1280.50".equals(moneyAgain.getText().toString()));
        assertEquals("0.00", ((TextView) again.findViewById(R.id.withdrawing_tv)).getText().toString());
    }

    @Test
    public void aWithdrawalWhoseReplyCarriesNoApplicationStillLeavesForTheApplicationPage() throws Exception {
        // The backend's own withdrawal route is fetched by reflection so it can still do the work
        // while its reply is altered.
        Map<String, BackendServer.Route> routes = ReflectionHelpers.getField(backend.server, "routes");
        BackendServer.Route withdraw = routes.get("/api/profile/withdrawals2");
        backend.server.route("/api/profile/withdrawals2", request -> {
            JsonObject reply = (JsonObject) withdraw.handle(request);
            // The withdrawal is recorded as usual; only data is removed from the reply.
            reply.remove("data");
            return reply;
        });
        final MyAccountInfoActivity account = Robolectric.buildActivity(MyAccountInfoActivity.class).setup().get();
        final TextView money = (TextView) account.findViewById(R.id.money_tv);
        BackendTestSupport.waitUntil(() -> "1280.50".equals(money.getText().toString()));

        MyAccountApplyActivity apply = withdraw100(account);

        // Even without application data in the reply, the screen finishes and opens
        // MyApplyInfoActvity.
        BackendTestSupport.waitUntil(apply::isFinishing);
        assertEquals(MyApplyInfoActvity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
    }

    /** Asks to withdraw 100 from the account screen and types the right payment password; gives the apply screen. */
    private static MyAccountApplyActivity withdraw100(MyAccountInfoActivity account) throws Exception {
        MyAccountApplyActivity apply = openApply(account);
        typeAmount(apply, "100");
        apply.findViewById(R.id.apply_btn).performClick();
        // The password can only be typed once the pay dialog is actually showing.
        BackendTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
        // 135790 is the password that lets the withdrawal go through in these tests.
        ScreenTestSupport.typeOnPad(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "135790");
        return apply;
    }

    /** The withdraw button's handler (all account checks pass for this user) opens the apply screen. */
    private static MyAccountApplyActivity openApply(MyAccountInfoActivity account) {
        // The handler is called directly with the button as its view, as a tap would call it.
        account.openApply(account.findViewById(R.id.apply_btn));
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MyAccountApplyActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent, so the apply screen is built from it.
        return Robolectric.buildActivity(MyAccountApplyActivity.class, intent).setup().get();
    }

    private static void typeAmount(MyAccountApplyActivity apply, String amount) {
        EditText edit = (EditText) apply.findViewById(R.id.withdraw_money_et);
        edit.setText(amount);
        // setText triggers the screen's text listener; idling runs anything it posted, so the
        // button state and tip are current.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
