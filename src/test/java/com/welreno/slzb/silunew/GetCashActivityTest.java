package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.storage.MySiluApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** ICBC withdrawal: the wallet's balance in fen is shown in yuan, and the amount goes out in fen. */
@RunWith(RobolectricTestRunner.class)
public class GetCashActivityTest {

    private HttpServer server;
    private volatile String withdrawBody;
    private final List<GetCashActivity> opened = new ArrayList<GetCashActivity>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getRawPath();
                String body = SignNameActivityTest.readAll(exchange.getRequestBody());
                if (path.startsWith("/customize/control/withdrawcard")) {
                    withdrawBody = URLDecoder.decode(body, "UTF-8");
                }
                byte[] bytes = "{\"retCode\":\"1\",\"msg\":\"\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        MySiluApp.getContext().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // the screen never unregisters itself, and the bus outlives the test
        for (GetCashActivity cash : opened) {
            if (EventBus.getDefault().isRegistered(cash)) {
                EventBus.getDefault().unregister(cash);
            }
        }
    }

    private GetCashActivity open(Intent intent) {
        GetCashActivity cash = Robolectric.buildActivity(GetCashActivity.class, intent).setup().get();
        opened.add(cash);
        return cash;
    }

    @Test
    public void withdrawingAllSendsTheBalanceInFen() throws Exception {
        // as WalletActivity opens it for an ICBC card
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCashActivity.class);
        intent.putExtra("total", 12345);
        intent.putExtra("realcard", "6222 **** 5678");
        intent.putExtra("banktype", "ICBC");
        GetCashActivity cash = open(intent);
        assertEquals("123.45", ((TextView) cash.findViewById(R.id.getcash_total)).getText().toString());

        cash.findViewById(R.id.getcash_getall).performClick();
        assertEquals("123.45", ((EditText) cash.findViewById(R.id.getcash_num)).getText().toString());

        cash.findViewById(R.id.getcash_btn).performClick();
        Intent confirm = shadowOf(cash).getNextStartedActivity();
        assertEquals(Exit.class.getName(), confirm.getComponent().getClassName());
        Robolectric.buildActivity(Exit.class, confirm).setup().get().exitbutton0(null);

        long deadline = System.currentTimeMillis() + 5000;
        while (withdrawBody == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(withdrawBody);
        assertEquals("12345", param(withdrawBody, "amount"));
    }

    @Test
    public void anAmountOverTheBalanceDisablesWithdrawing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCashActivity.class);
        intent.putExtra("total", 12345);
        intent.putExtra("banktype", "ICBC");
        GetCashActivity cash = open(intent);

        ((EditText) cash.findViewById(R.id.getcash_num)).setText("123.46");

        assertFalse(cash.findViewById(R.id.getcash_btn).isEnabled());
    }

    private static String param(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
