/*
 * Robolectric tests of the wallet flow under the Backend rule for user 10002. Each test opens
 * WalletActivity with a "data" JSON extra giving bank type, status and phone, as the account page
 * does. The first test follows a withdrawal from the wallet through GetCashActivity and the Exit
 * confirmation into a reopened wallet. It then destroys the first instance before pressing rebind
 * and counts CardBindActivity starts. The other tests read bill amounts from the statement list
 * and check that a refused balance request blocks withdrawal.
 */
package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.dialog.Exit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ICBC wallet against the backend stand-in: after a withdrawal the wallet opens again on the
 * same account, and one rebind there opens the card binding once; its statement shows each bill's amount.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10002");

    @Test
    public void afterAWithdrawalTheWalletShowsTheNewBalanceAndRebindsOnce() throws Exception {
        // as the account page opens it with the person record
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class);
        intent.putExtra("data", "{\"branktype\":\"ICBC\",\"status\":\"succ\",\"phone\":\"13800000002\"}");
        ActivityController<WalletActivity> first = Robolectric.buildActivity(WalletActivity.class, intent).setup();
        WalletActivity wallet = first.get();
        final TextView total = (TextView) wallet.findViewById(R.id.wallet_total);
        // The balance before withdrawing; it is shown as a two-decimal string.
        assertTrue(BackendTestSupport.waitFor(() -> "123.45".equals(total.getText().toString())));

        wallet.findViewById(R.id.walletc_tixian_rel).performClick();
        // The started intent is consumed here and built into the withdrawal screen.
        GetCashActivity cash = open(GetCashActivity.class, shadowOf(wallet).getNextStartedActivity());
        ((EditText) cash.findViewById(R.id.getcash_num)).setText("100");
        cash.findViewById(R.id.getcash_btn).performClick();
        Intent confirm = shadowOf(cash).getNextStartedActivity();
        assertEquals(Exit.class.getName(), confirm.getComponent().getClassName());
        // Confirms the withdrawal in the Exit dialog by calling its confirm handler directly.
        Robolectric.buildActivity(Exit.class, confirm).setup().get().exitbutton0(null);

        // A one-element array lets the polling lambda keep the intent, because
        // getNextStartedActivity removes each intent from the queue as it returns it.
        final Intent[] again = new Intent[1];
        assertTrue(BackendTestSupport.waitFor(() -> (again[0] = shadowOf(cash).getNextStartedActivity()) != null));
        assertEquals(WalletActivity.class.getName(), again[0].getComponent().getClassName());
        WalletActivity reopened = open(WalletActivity.class, again[0]);
        final TextView newTotal = (TextView) reopened.findViewById(R.id.wallet_total);
        // 123.45 minus the 100 entered gives 23.45, so the reopened wallet must show the updated
        // balance.
        assertTrue(BackendTestSupport.waitFor(() -> "23.45".equals(newTotal.getText().toString())));

        // the withdrawal closed the first wallet; the system destroys it
        assertTrue(wallet.isFinishing());
        // Runs the finished first wallet through pause, stop and destroy as the system would, so
        // only the reopened wallet is alive when rebind is pressed.
        first.pause().stop().destroy();
        reopened.findViewById(R.id.walletc_rebind_rel).performClick();
        Robolectric.buildActivity(Exit.class, shadowOf(reopened).getNextStartedActivity()).setup().get().exitbutton0(null);
        int binds = 0;
        // Drains every queued start, counting only those for CardBindActivity, so a second bind
        // start would fail the count below.
        for (Intent started = shadowOf(reopened).getNextStartedActivity(); started != null; started = shadowOf(reopened).getNextStartedActivity()) {
            if (CardBindActivity.class.getName().equals(started.getComponent().getClassName())) {
                binds++;
            }
        }
        assertEquals(1, binds);
    }

    @Test
    public void statementShowsEachBillsAmountInAndOut() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class);
        intent.putExtra("data", "{\"branktype\":\"ICBC\",\"status\":\"succ\",\"phone\":\"13800000002\"}");
        WalletActivity wallet = open(WalletActivity.class, intent);
        wallet.findViewById(R.id.walletc_mingxi_rel).performClick();
        BillListActivity bills = open(BillListActivity.class, shadowOf(wallet).getNextStartedActivity());
        ListView list = (ListView) bills.findViewById(R.id.list_view);
        // Waits until both bills are in the adapter before any rows are built.
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);

        // An outgoing bill shows a leading minus sign; the incoming one at row 1 shows a plain
        // two-decimal amount.
        assertEquals("-26.55", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bill_amount)).getText().toString());
        assertEquals("150.00", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.bill_amount)).getText().toString());
    }

    @Test
    public void bohaiWithdrawalWithoutABalanceStaysOnTheWallet() throws Exception {
        // an ICBC user's record opened as a Bohai account: the balance request is refused
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class);
        // A bank type other than the user's, for which the balance request is refused.
        intent.putExtra("data", "{\"branktype\":\"CBHB\",\"status\":\"succ\",\"phone\":\"13800000002\"}");
        WalletActivity wallet = open(WalletActivity.class, intent);
        BackendTestSupport.waitUntil(() -> "获取钱包信息失败，请稍后重试".equals(ScreenTestSupport.lastToast()));

        wallet.findViewById(R.id.walletc_tixian_rel).performClick();

        // Without a balance, tapping withdraw starts no screen.
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    /**
     * setup() runs the activity through create, start, resume and visible before returning it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
