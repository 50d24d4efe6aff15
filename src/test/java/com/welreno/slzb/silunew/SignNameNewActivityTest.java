package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.storage.WxhStorage;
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
import java.util.ArrayList;
import java.util.List;

/** The handwriting step of certificate signing: task list → signature → confirm → certificate signing. */
@RunWith(RobolectricTestRunner.class)
public class SignNameNewActivityTest {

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

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getRawPath();
                String answer = "{\"retCode\":\"1\",\"msg\":\"\"}";
                if (path.startsWith("/customize/control/getGshWaitSignInfo")) {
                    String gshinfo = "{\"title\":\"个体户登记\",\"strCN\":\"张三\",\"strOU\":\"320100199001011234\","
                            + "\"phoneNum\":\"13800000000\",\"businessType\":\"1\",\"appName\":\"新丝路\","
                            + "\"content\":\"登记文书\",\"businessname\":\"张三小店\",\"docids\":\"D1,D2\","
                            + "\"creatime\":\"20261217\",\"shouxieimg\":\"\",\"pin\":\"123456\",\"docsize\":\"2\"}";
                    answer = "{\"retCode\":\"0\",\"msg\":\"\",\"data\":{\"gshinfo\":" + org.json.JSONObject.quote(gshinfo)
                            + ",\"doclist\":[{\"docurl\":\"http://127.0.0.1/doc1\",\"name\":\"承诺书\"}]}}";
                }
                SignNameActivityTest.readAll(exchange.getRequestBody());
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
        WxhStorage.getInstance().setPfprofileId("p1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The task list's "签名" once the tasks have loaded, for a task without a stored handwriting. */
    private Intent signIntentFromTaskList() throws InterruptedException {
        SignTaskListActivity list = opened(Robolectric.buildActivity(SignTaskListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignTaskListActivity.class)).setup().get());
        TextView name = (TextView) list.findViewById(R.id.signtask_mainname);
        long deadline = System.currentTimeMillis() + 5000;
        while (!"张三小店".equals(name.getText().toString()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        list.findViewById(R.id.head_string_txt).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignNameNewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void confirmedHandwritingGoesToCertificateSigningAsBase64Png() throws Exception {
        Intent intent = signIntentFromTaskList();
        SignNameNewActivity sign = opened(Robolectric.buildActivity(SignNameNewActivity.class, intent).setup().get());

        SignNameActivityTest.stroke(sign.findViewById(R.id.sign_name_view));
        sign.findViewById(R.id.sign_name_ok_btn).performClick();
        Intent confirm = shadowOf(sign).getNextStartedActivity();
        assertEquals(Exit.class.getName(), confirm.getComponent().getClassName());
        assertEquals("signNameNewTip", confirm.getStringExtra("tag"));

        Exit dialog = opened(Robolectric.buildActivity(Exit.class, confirm).setup().get());
        dialog.exitbutton0(null);

        Intent third = shadowOf(sign).getNextStartedActivity();
        assertNotNull(third);
        assertEquals(SiluSignMyThirdActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("张三", third.getStringExtra("strCN"));
        assertEquals("D1,D2", third.getStringExtra("docids"));
        assertEquals("YOUR_APP_AUTH", third.getStringExtra("appAuth"));
        assertEquals("p1", third.getStringExtra("pfid"));
        byte[] png = Base64.decode(third.getStringExtra("hashtex"), Base64.DEFAULT);
        assertTrue(png.length > 0);
        // the certificate screen shows it with BitmapFactory
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
        assertTrue(sign.isFinishing());
    }

    @Test
    public void unsignedConfirmAsksForASignature() throws Exception {
        Intent intent = signIntentFromTaskList();
        SignNameNewActivity sign = opened(Robolectric.buildActivity(SignNameNewActivity.class, intent).setup().get());

        sign.findViewById(R.id.sign_name_ok_btn).performClick();

        assertNull(shadowOf(sign).getNextStartedActivity());
        assertEquals("请先签名", SignNameActivityTest.latestToast());
    }
}
