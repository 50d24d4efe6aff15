package com.welreno.slzb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.welreno.slzb.util.storage.WxhStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Password login through the base screen (userlogin), against a backend on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SurveyFinalActivityLoginTest {

    /** The base screen as every older screen inherits it. */
    public static class LoginScreen extends SurveyFinalActivity {
        @Override
        public String getActivityName() {
            return "LoginScreen";
        }
    }

    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<String>();
    private volatile Map<String, String> loginParams;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getRawPath();
                paths.add(path);
                Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
                String answer = "{}";
                if (path.endsWith("/customize/control/login2")) {
                    loginParams = params;
                    answer = "{\"tag\":\"Success\",\"accesstoken\":\"t1\",\"sessionid\":\"s1\",\"profileid\":\"p1\","
                            + "\"username\":\"13800000000\",\"nickname\":\"小明\",\"memberid\":\"m1\",\"gradename\":\"V1\"}";
                } else if (path.contains("/customize/control/getEcstoreMermberid")) {
                    answer = "{\"member_id\":\"m1\"}";
                } else if (path.endsWith("/customize/control/getEcCartInfo")) {
                    answer = "{\"dataCart\":[],\"couponlist\":[]}";
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void passwordLoginStoresSessionThatSurvivesRestart() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();

        screen.userlogin("13800000000", "secret1", "login");
        long deadline = System.currentTimeMillis() + 20000;
        while (!(WxhStorage.getInstance().isLogin() && paths.size() >= 4) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("13800000000", loginParams.get("UserName"));
        assertEquals("secret1", loginParams.get("Password"));
        assertEquals("81", loginParams.get("versionno"));
        assertTrue(paths.contains("/customize/control/getConfigHomepage"));
        assertTrue(paths.contains("/customize/control/getEcCartInfo"));
        SharedPreferences share = app.getSharedPreferences("perference", Context.MODE_PRIVATE);
        assertEquals("13800000000", share.getString("user", ""));
        assertEquals("secret1", share.getString("pwa", ""));

        Field instance = WxhStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WxhStorage storage = WxhStorage.getInstance();
        assertTrue(storage.isLogin());
        assertEquals("p1", storage.getPfprofileId());
        assertEquals("s1", storage.getSessionId());
        assertEquals("t1", storage.getAccesstoken());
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
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
