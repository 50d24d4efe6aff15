package com.welreno.slzb.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.account.MyAccountManageActivity;
import com.welreno.slzb.util.storage.MySiluApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The payment password as the account screen takes it to unbind an account: the PayDialog with its
 * PasswordView opens, six digits on its pad send the unbind request with that password.
 */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    private HttpServer server;
    private volatile String requestPath;
    private volatile Map<String, String> requestParams;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requestParams = parseForm(readAll(exchange.getRequestBody()));
                requestPath = exchange.getRequestURI().getRawPath();
                byte[] answer = "{\"retCode\":\"0\",\"msg\":\"\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        MySiluApp.getContext().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sixDigitsOnThePadUnbindWithThatPassword() throws Exception {
        Intent intent = new Intent().putExtra("accoutid", "acc7").putExtra("accoutno", "pay@example.com");
        MyAccountManageActivity screen = Robolectric.buildActivity(MyAccountManageActivity.class, intent).setup().get();

        screen.unBund(null);
        Dialog payDialog = ShadowDialog.getLatestDialog();
        assertNotNull(payDialog);
        LinearLayout keyboard = (LinearLayout) payDialog.findViewById(R.id.pwd_keyboard_ll);
        for (String digit : new String[]{"2", "4", "6", "8", "1", "0"}) {
            press(keyboard, digit);
        }
        assertFalse(payDialog.isShowing());

        TextView title = (TextView) screen.findViewById(R.id.head_title_txt);
        long deadline = System.currentTimeMillis() + 20000;
        while (!"解绑成功".equals(title.getText().toString()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("/api/profile/delBindAccount2", requestPath);
        assertEquals("246810", requestParams.get("accountpwd"));
        assertEquals("acc7", requestParams.get("accountid"));
        assertEquals("解绑成功", title.getText().toString());
    }

    private static void press(LinearLayout keyboard, String label) {
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            ViewGroup rowLayout = (ViewGroup) keyboard.getChildAt(row);
            for (int i = 0; i < rowLayout.getChildCount(); i++) {
                TextView key = (TextView) rowLayout.getChildAt(i);
                if (label.equals(key.getText().toString())) {
                    key.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
