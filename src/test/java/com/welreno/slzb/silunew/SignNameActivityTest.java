package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.util.event.Event;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The handwritten signature of a self-employed record, opened from the record screen. */
@RunWith(RobolectricTestRunner.class)
public class SignNameActivityTest {

    private final List<Activity> openedActivities = new ArrayList<Activity>();

    /** Screens that register on the bus and never unregister are taken off it after the test. */
    private <T extends Activity> T opened(T activity) {
        openedActivities.add(activity);
        return activity;
    }

    @After
    public void unregisterScreens() {
        for (Activity activity : openedActivities) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }


    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<String>();
    private volatile String uploadBody;
    private volatile String uploadAnswer = "{\"retCode\":\"0\",\"msg\":\"\"}";
    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getRawPath();
                paths.add(path);
                String body = readAll(exchange.getRequestBody());
                String answer = "{\"retCode\":\"1\",\"msg\":\"\"}";
                if (path.startsWith("/customize/control/uploadensureImg")) {
                    uploadBody = body;
                    answer = uploadAnswer;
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
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    public void onEvent(Event.SiLuEvent event) {
        events.add(event.getTag());
    }

    /** The record screen's signature button, as the record screen is opened for a record. */
    private Intent signIntentFromRecordScreen() {
        Intent record = new Intent(RuntimeEnvironment.getApplication(), SelfEmployedPersonShowActivity.class);
        record.putExtra("pkid", "P100");
        record.putExtra("status", "wait");
        record.putExtra("tag", "");
        SelfEmployedPersonShowActivity show = opened(Robolectric.buildActivity(SelfEmployedPersonShowActivity.class, record).setup().get());
        View button = show.findViewById(R.id.qianming_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent next = shadowOf(show).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignNameActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 90, 25, 0));
    }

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
        SignNameActivity sign = opened(Robolectric.buildActivity(SignNameActivity.class, intent).setup().get());

        stroke(sign.findViewById(R.id.sign_name_view));
        sign.findViewById(R.id.sign_name_ok_btn).performClick();
        waitFor(sign, 5000);

        assertTrue(sign.isFinishing());
        assertNotNull(uploadBody);
        assertTrue(uploadBody.contains("name=\"pkid\""));
        assertTrue(uploadBody.contains("P100"));
        assertTrue(uploadBody.contains("name=\"qianmingImg\""));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        File png = new File(shadowOf(sign).getResultIntent().getStringExtra("path"));
        assertTrue(png.getName().endsWith(".png"));
        assertTrue(png.length() > 0);
        // the record screen reloads on this event
        assertTrue(events.contains("refreshSEP"));
    }

    @Test
    public void nothingIsSentBeforeSigning() throws Exception {
        Intent intent = signIntentFromRecordScreen();
        SignNameActivity sign = opened(Robolectric.buildActivity(SignNameActivity.class, intent).setup().get());

        sign.findViewById(R.id.sign_name_ok_btn).performClick();
        waitFor(sign, 300);

        assertEquals("请先签名", latestToast());
        assertTrue(uploadBody == null);
        assertFalse(sign.isFinishing());
    }

    @Test
    public void rewritingClearsTheSignature() throws Exception {
        Intent intent = signIntentFromRecordScreen();
        SignNameActivity sign = opened(Robolectric.buildActivity(SignNameActivity.class, intent).setup().get());

        stroke(sign.findViewById(R.id.sign_name_view));
        sign.findViewById(R.id.sign_name_clear_btn).performClick();
        sign.findViewById(R.id.sign_name_ok_btn).performClick();
        waitFor(sign, 300);

        assertEquals("请先签名", latestToast());
        assertTrue(uploadBody == null);
    }

    @Test
    public void aRefusedUploadKeepsTheScreenAndShowsTheMessage() throws Exception {
        uploadAnswer = "{\"retCode\":\"1066\",\"msg\":\"签名上传失败\"}";
        Intent intent = signIntentFromRecordScreen();
        SignNameActivity sign = opened(Robolectric.buildActivity(SignNameActivity.class, intent).setup().get());

        stroke(sign.findViewById(R.id.sign_name_view));
        sign.findViewById(R.id.sign_name_ok_btn).performClick();
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline && !"签名上传失败".equals(latestToast())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("签名上传失败", latestToast());
        assertFalse(sign.isFinishing());
        assertFalse(events.contains("refreshSEP"));
    }

    /** The app's toasts carry their text in their own TextView. */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("ISO-8859-1");
    }
}
