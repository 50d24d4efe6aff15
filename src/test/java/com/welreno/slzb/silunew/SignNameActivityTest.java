/*
 * Robolectric tests that open the signature screen exactly as the record screen does, against a
 * local HTTP server started before each test. The server's handler keeps the body of any request
 * to the signature-image upload path in uploadBody and answers it with uploadAnswer. Every other
 * path gets retCode "1". Each test registers on the default EventBus so that SiLuEvent tags
 * collect in events, and unregisters in tearDown. A test builds the intent through
 * signIntentFromRecordScreen, draws with stroke, presses OK, then drains the main looper with
 * waitFor before asserting.
 */
package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.event.Event;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The handwritten signature of a self-employed record, opened from the record screen. */
@RunWith(RobolectricTestRunner.class)
public class SignNameActivityTest {

    /**
     * Started in setUp and stopped in tearDown with no delay, so each test gets its own server.
     */
    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes it while the test thread reads it; it
     * stays null until an upload request arrives.
     */
    private volatile String uploadBody;
    /**
     * Default success answer; a test may overwrite it before opening the screen, because the
     * handler reads the field on every request.
     */
    private volatile String uploadAnswer = "{\"retCode\":\"0\",\"msg\":\"\"}";
    /**
     * A copy-on-write list allows additions from whichever thread posts an event while the test
     * thread reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws IOException {
        // The prefix match still catches the upload path when it carries a query string.
        server = BackendTestSupport.startLocalServer((path, body) -> {
            if (path.startsWith("/customize/control/uploadensureImg")) {
                uploadBody = body;
                return uploadAnswer;
            }
            return "{\"retCode\":\"1\",\"msg\":\"\"}";
        });
        // The default bus is process-wide, and this registration is what routes events to onEvent
        // below.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the instance would go on collecting events during later tests.
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    /**
     * EventBus finds this subscriber by its name and public access; it keeps only the tag.
     */
    public void onEvent(Event.SiLuEvent event) {
        events.add(event.getTag());
    }

    /** The record screen's signature button, as the record screen is opened for a record. */
    private Intent signIntentFromRecordScreen() {
        Intent record = new Intent(RuntimeEnvironment.getApplication(), SelfEmployedPersonShowActivity.class);
        // P100 is the record id that the upload test later expects to find in the request body.
        record.putExtra("pkid", "P100");
        record.putExtra("status", "wait");
        record.putExtra("tag", "");
        SelfEmployedPersonShowActivity show = Robolectric.buildActivity(SelfEmployedPersonShowActivity.class, record).setup().get();
        View button = show.findViewById(R.id.qianming_btn);
        // performClick fires even on hidden views, so visibility is checked first to prove the
        // button is really offered for a "wait" record.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // This returns the started intent without launching it; the caller builds SignNameActivity
        // from it, so the extras are exactly those the record screen set.
        Intent next = shadowOf(show).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignNameActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Package-private so that SignNameNewActivityTest can reuse it: one gesture of down, two moves
     * and up, 10 ms apart, through (10,10), (40,30), (80,20) and (90,25).
     */
    static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 90, 25, 0));
    }

    /**
     * Drains the main looper and sleeps 10 ms per round, so 300 ms allows about 30 rounds. It
     * returns early once the activity is finishing and returns quietly on timeout, which leaves
     * the caller's asserts to report the failure.
     */
    private void waitFor(Activity activity, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline && !activity.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void strokesAreSavedAsAPngAndUploadedWithTheRecord() throws Exception {
        Intent intent = signIntentFromRecordScreen();
        SignNameActivity sign = Robolectric.buildActivity(SignNameActivity.class, intent).setup().get();

        stroke(sign.findViewById(R.id.sign_name_view));
        sign.findViewById(R.id.sign_name_ok_btn).performClick();
        // The result arrives through the main looper, which waitFor keeps draining; the test stops
        // as soon as the screen finishes.
        waitFor(sign, 30000);

        assertTrue(sign.isFinishing());
        assertNotNull(uploadBody);
        // Field name and value are checked separately because contains cannot tie them together in
        // the multipart body.
        assertTrue(uploadBody.contains("name=\"pkid\""));
        assertTrue(uploadBody.contains("P100"));
        assertTrue(uploadBody.contains("name=\"qianmingImg\""));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        // The result's "path" extra names the saved image; a non-zero length shows the file was
        // written.
        File png = new File(shadowOf(sign).getResultIntent().getStringExtra("path"));
        assertTrue(png.getName().endsWith(".png"));
        assertTrue(png.length() > 0);
        // the record screen reloads on this event
        assertTrue(events.contains("refreshSEP"));
    }

    @Test
    public void nothingIsSentBeforeSigning() throws Exception {
        Intent intent = signIntentFromRecordScreen();
        SignNameActivity sign = Robolectric.buildActivity(SignNameActivity.class, intent).setup().get();

        sign.findViewById(R.id.sign_name_ok_btn).performClick();
        // The wait is short because nothing should be sent; the screen is expected to stay open.
        waitFor(sign, 300);

        assertEquals("请先签名", ScreenTestSupport.lastToast());
        // Null proves the upload path was never requested.
        assertTrue(uploadBody == null);
        assertFalse(sign.isFinishing());
    }

    @Test
    public void rewritingClearsTheSignature() throws Exception {
        Intent intent = signIntentFromRecordScreen();
        SignNameActivity sign = Robolectric.buildActivity(SignNameActivity.class, intent).setup().get();

        stroke(sign.findViewById(R.id.sign_name_view));
        // Clearing after a stroke must bring back the unsigned state, so OK then behaves as if
        // nothing had been drawn.
        sign.findViewById(R.id.sign_name_clear_btn).performClick();
        sign.findViewById(R.id.sign_name_ok_btn).performClick();
        waitFor(sign, 300);

        assertEquals("请先签名", ScreenTestSupport.lastToast());
        assertTrue(uploadBody == null);
    }

    @Test
    public void aRefusedUploadKeepsTheScreenAndShowsTheMessage() throws Exception {
        // Failure code with a message; the screen is expected to show this message as-is.
        uploadAnswer = "{\"retCode\":\"1066\",\"msg\":\"签名上传失败\"}";
        Intent intent = signIntentFromRecordScreen();
        SignNameActivity sign = Robolectric.buildActivity(SignNameActivity.class, intent).setup().get();

        stroke(sign.findViewById(R.id.sign_name_view));
        sign.findViewById(R.id.sign_name_ok_btn).performClick();
        BackendTestSupport.waitFor(() -> "签名上传失败".equals(ScreenTestSupport.lastToast()));

        assertEquals("签名上传失败", ScreenTestSupport.lastToast());
        assertFalse(sign.isFinishing());
        // A refused upload must not trigger the record screen's reload.
        assertFalse(events.contains("refreshSEP"));
    }
}
