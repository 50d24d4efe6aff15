/*
 * Tests the withdrawal screen against a local HTTP server that answers every request with retCode
 * 1 and records the form of each withdrawcard request. The last form goes to withdrawForm and each
 * amount is appended to amounts; both are written on the server thread and read on the test
 * thread, hence volatile and a copy-on-write list. The screen is opened with a total extra that is
 * an int in fen for ICBC and a String in yuan for CBHB, and withdrawals are confirmed through the
 * Exit activity the screen starts.
 */
package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.util.dialog.Exit;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** ICBC withdrawal: the wallet's balance in fen is shown in yuan, and the amount goes out in fen. */
@RunWith(RobolectricTestRunner.class)
public class GetCashActivityTest {

    private HttpServer server;
    private volatile Map<String, String> withdrawForm;
    private final List<String> amounts = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws IOException {
        // The handler receives the request path and body; only withdrawcard requests are recorded.
        server = BackendTestSupport.startLocalServer((path, body) -> {
            if (path.startsWith("/customize/control/withdrawcard")) {
                withdrawForm = BackendTestSupport.form(body);
                amounts.add(withdrawForm.get("amount"));
            }
            // Every path, withdrawcard included, gets the same reply.
            return "{\"retCode\":\"1\",\"msg\":\"\"}";
        });
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once rather than waiting for open exchanges.
        server.stop(0);
    }

    private static GetCashActivity open(Intent intent) {
        return Robolectric.buildActivity(GetCashActivity.class, intent).setup().get();
    }

    @Test
    public void withdrawingAllSendsTheBalanceInFen() throws Exception {
        // as WalletActivity opens it for an ICBC card
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCashActivity.class);
        // 12345 fen is shown as 123.45.
        intent.putExtra("total", 12345);
        intent.putExtra("realcard", "6222 **** 5678");
        intent.putExtra("banktype", "ICBC");
        GetCashActivity cash = open(intent);
        assertEquals("123.45", ((TextView) cash.findViewById(R.id.getcash_total)).getText().toString());

        // Get-all copies the displayed balance into the amount field.
        cash.findViewById(R.id.getcash_getall).performClick();
        assertEquals("123.45", ((EditText) cash.findViewById(R.id.getcash_num)).getText().toString());

        cash.findViewById(R.id.getcash_btn).performClick();
        // The withdraw button does not send at once; it starts Exit, and exitbutton0 on that
        // activity is the press that leads to the request.
        Intent confirm = shadowOf(cash).getNextStartedActivity();
        assertEquals(Exit.class.getName(), confirm.getComponent().getClassName());
        Robolectric.buildActivity(Exit.class, confirm).setup().get().exitbutton0(null);

        BackendTestSupport.waitUntil(() -> withdrawForm != null);
        // 123.45 yuan goes out as 12345: the amount is sent in fen.
        assertEquals("12345", withdrawForm.get("amount"));
    }

    @Test
    public void withdrawingAllFromABohaiCardFillsItsBalance() {
        // as WalletActivity opens it for a CBHB card: the balance in yuan, as a string
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCashActivity.class);
        // For CBHB the extra is a String, and get-all copies it as given, keeping the trailing
        // zero of 88.50.
        intent.putExtra("total", "88.50");
        intent.putExtra("banktype", "CBHB");
        GetCashActivity cash = open(intent);

        cash.findViewById(R.id.getcash_getall).performClick();

        assertEquals("88.50", ((EditText) cash.findViewById(R.id.getcash_num)).getText().toString());
    }

    @Test
    public void aPageLeftEarlierWithdrawsNothingWhenTheNextOneIsConfirmed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCashActivity.class);
        intent.putExtra("total", 12345);
        intent.putExtra("banktype", "ICBC");
        // The first page has 10 typed but is taken through destroy without confirming, so any
        // request for 10 would come from a page already gone.
        ActivityController<GetCashActivity> first = Robolectric.buildActivity(GetCashActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.getcash_num)).setText("10");
        first.pause().stop().destroy();

        GetCashActivity cash = open(intent);
        ((EditText) cash.findViewById(R.id.getcash_num)).setText("20.50");
        cash.findViewById(R.id.getcash_btn).performClick();
        Intent confirm = shadowOf(cash).getNextStartedActivity();
        Robolectric.buildActivity(Exit.class, confirm).setup().get().exitbutton0(null);

        // After the first amount arrives, the sleep and looper idle give any further request time
        // to reach the server, so a second withdrawal would show up in amounts.
        BackendTestSupport.waitUntil(() -> !amounts.isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // 20.50 yuan becomes 2050 fen, and it must be the only amount sent.
        assertEquals(Collections.singletonList("2050"), amounts);
    }

    @Test
    public void anAmountOverTheBalanceDisablesWithdrawing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCashActivity.class);
        // Balance 12345 fen, so 123.46 is one fen over it.
        intent.putExtra("total", 12345);
        intent.putExtra("banktype", "ICBC");
        GetCashActivity cash = open(intent);

        ((EditText) cash.findViewById(R.id.getcash_num)).setText("123.46");

        assertFalse(cash.findViewById(R.id.getcash_btn).isEnabled());
    }
}
