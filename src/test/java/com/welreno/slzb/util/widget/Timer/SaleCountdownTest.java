package com.welreno.slzb.util.widget.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.welreno.slzb.product.ProductLimitTimeActity;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A sale's time left on the limited-time sale screen: the running session counts down to its end
 * in the header, and reaching zero makes the screen load the sessions again.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleCountdownTest {

    private HttpServer server;
    private final AtomicInteger sessionLoads = new AtomicInteger();
    private String sessions;

    @Before
    public void startServer() throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        // One session that started an hour ago and ends in two hours and thirty seconds.
        sessions = "{\"data\":[{\"pkid\":\"s1\",\"tabname\":\"10:00\",\"stime\":\""
                + format.format(new Date(now - 3600000L)) + "\",\"etime\":\""
                + format.format(new Date(now + 7230000L)) + "\",\"unremark\":\"即将开始\","
                + "\"alredyremark\":\"已开抢\",\"inprogressremark\":\"抢购中\"}]}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = readAll(exchange.getRequestBody());
                String answer;
                if (body.contains("pkid=s1")) {
                    answer = "{\"data\":[]}";
                } else {
                    sessionLoads.incrementAndGet();
                    answer = sessions;
                }
                byte[] bytes = answer.getBytes("UTF-8");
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
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void runningSessionCountsDownToItsEndThenReloads() throws Exception {
        ProductLimitTimeActity screen = Robolectric.buildActivity(ProductLimitTimeActity.class).setup().get();
        CountdownView countdown = null;
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            countdown = findCountdown(screen.getWindow().getDecorView());
            if (countdown != null && countdown.getText().toString().startsWith("02:00")) {
                break;
            }
            Thread.sleep(10);
        }
        String shown = countdown.getText().toString();
        assertTrue(shown, shown.matches("02:00:(2\\d|30)"));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(1, sessionLoads.get());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertTrue(countdown.getText().toString().startsWith("01:00:"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3631));
        deadline = System.currentTimeMillis() + 20000;
        while (sessionLoads.get() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, sessionLoads.get());
    }

    private static CountdownView findCountdown(View view) {
        if (view instanceof CountdownView) {
            return (CountdownView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CountdownView found = findCountdown(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
