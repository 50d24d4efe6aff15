/*
 * Runs the limited-time sale screen against a local server that returns one session around the
 * current time and counts how often the session list is fetched. The test polls the real clock
 * until the header's CountdownView shows about two hours. It then advances the main looper's clock
 * by an hour, and then by the rest. It expects the text to follow each step and a second session
 * load once the countdown ends.
 */
package com.welreno.slzb.util.widget.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.product.ProductLimitTimeActity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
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
    /**
     * Built in startServer from the real time, because the screen compares stime and etime with
     * the current clock.
     */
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
        server = BackendTestSupport.startLocalServer((path, body) -> {
            // Requests carrying pkid=s1 get an empty data array and are not counted, so
            // sessionLoads counts only the other requests, the session list loads.
            if (body.contains("pkid=s1")) {
                return "{\"data\":[]}";
            }
            sessionLoads.incrementAndGet();
            return sessions;
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void runningSessionCountsDownToItsEndThenReloads() throws Exception {
        ProductLimitTimeActity screen = Robolectric.buildActivity(ProductLimitTimeActity.class).setup().get();
        CountdownView countdown = null;
        // Server replies arrive on other threads, so the main looper is idled in a loop with short
        // sleeps for up to 30 seconds of real time.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            countdown = findCountdown(screen.getWindow().getDecorView());
            if (countdown != null && countdown.getText().toString().startsWith("02:00")) {
                break;
            }
            Thread.sleep(10);
        }
        String shown = countdown.getText().toString();
        // Anything from 02:00:20 to 02:00:30 is accepted, to allow for the real seconds spent
        // waiting for the reply.
        assertTrue(shown, shown.matches("02:00:(2\\d|30)"));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(1, sessionLoads.get());

        // An hour of looper time must move the display from 02:00:xx to 01:00:xx.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertTrue(countdown.getText().toString().startsWith("01:00:"));

        // 3631 more seconds passes the remaining 01:00:xx, which is at most 3630 seconds, so the
        // countdown reaches zero and the screen must fetch the sessions a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3631));
        BackendTestSupport.waitUntil(() -> sessionLoads.get() >= 2);
        assertEquals(2, sessionLoads.get());
    }

    /**
     * Depth-first search of the view tree that returns the first CountdownView found, or null.
     */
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
}
