package com.welreno.slzb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests against a backend share: start the backend stand-in, or a small server of the
 * test's own, and point the app's backend address setting ("test_sp"/"host") at it, sign a seed
 * user in, and wait for async replies while the paused main looper runs.
 */
public final class BackendTestSupport {

    private BackendTestSupport() {
    }

    /** Starts the stand-in on a free port and sets the app's backend address to it. */
    public static BackendServer startServer() throws IOException {
        BackendServer server = BackendServer.start(0);
        setHost(server.host());
        return server;
    }

    /**
     * The stand-in for one test, as a rule: started before the test, with the seed user given
     * signed in (none for the no-argument form), and stopped after it.
     */
    public static final class Backend extends ExternalResource {
        private final String pfid;
        public BackendServer server;

        public Backend() {
            this(null);
        }

        public Backend(String pfid) {
            this.pfid = pfid;
        }

        @Override
        protected void before() throws IOException {
            server = startServer();
            if (pfid != null) {
                signIn(server, pfid);
            }
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Sets the app's backend address setting. */
    public static void setHost(String host) {
        MySiluApp.getContext().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", host).commit();
    }

    /** What a test's own server answers to a request: its path and body give the answer's body. */
    public interface Answer {
        /** The JSON to send with 200, or null for an HTTP 500. */
        String answer(String path, String body) throws IOException;
    }

    /**
     * Starts a server of the test's own on 127.0.0.1 and a free port, answering each request by
     * the answer given, and sets the app's backend address to it.
     */
    public static HttpServer startLocalServer(final Answer answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = answer.answer(exchange.getRequestURI().getRawPath(), readAll(exchange.getRequestBody()));
            if (body == null) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        setHost(host(server));
        return server;
    }

    /** The address of a server started by startLocalServer. */
    public static String host(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The fields of a form-encoded request body. */
    public static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Signs a seed user in as a finished login leaves the app: a session on the stand-in and the
     * session fields in WxhStorage. For tests whose job starts after the login.
     */
    public static JsonObject signIn(BackendServer server, String pfid) {
        JsonObject user = server.store.find("users", "pfid", pfid);
        WxhStorage myapp = WxhStorage.getInstance();
        myapp.setSessionId(server.store.login(user));
        myapp.setPfprofileId(pfid);
        myapp.setUserName(user.get("username").getAsString());
        myapp.setNickname(user.get("nickname").getAsString());
        myapp.setUserimg(user.get("headimg").getAsString());
        return user;
    }

    /** Runs the main looper until the condition holds; false when 30 s pass first. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs the main looper until the condition holds; fails the test when 30 s pass first. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        assertTrue("condition not met in time", waitFor(condition));
    }
}
