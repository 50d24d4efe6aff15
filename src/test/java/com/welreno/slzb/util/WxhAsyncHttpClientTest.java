package com.welreno.slzb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** The signed POST to the backend, pointed at a server on this machine by "test_sp"/"host". */
@RunWith(RobolectricTestRunner.class)
public class WxhAsyncHttpClientTest {

    private HttpServer server;
    private String host;
    private volatile String requestPath;
    private volatile Map<String, String> requestParams;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requestPath = exchange.getRequestURI().getRawPath();
                requestParams = parseForm(readAll(exchange.getRequestBody()));
                byte[] answer = "{\"tag\":\"Success\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postOfLiteralUrlReachesTheSetHostSigned() throws Exception {
        MySiluApp.getContext().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", host).commit();
        final String[] answer = new String[1];
        RequestParams params = new RequestParams();
        params.put("sessionId", "s1");

        WxhAsyncHttpClient.post("http://app.mall.example/customize/control/getEcCartInfo", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        answer[0] = "failure " + statusCode + " " + throwable;
                    }
                });
        long deadline = System.currentTimeMillis() + 20000;
        while (answer[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("{\"tag\":\"Success\"}", answer[0]);
        assertEquals("/customize/control/getEcCartInfo", requestPath);
        assertEquals("s1", requestParams.get("sessionId"));
        assertEquals("Android", requestParams.get("sysdevicename"));
        String timestamp = requestParams.get("systimesparam");
        assertNotNull(timestamp);
        assertEquals(MD5Util.getWxhToken(Constants.getSignCode(), timestamp), requestParams.get("sysaccesstoken"));
    }

    @Test
    public void unsetHostKeepsTheCodesUrl() {
        String url = "http://203.0.113.10:9000/customize/control/login2";
        assertEquals(url, WxhAsyncHttpClient.replace(url));
        MySiluApp.getContext().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", host).commit();
        assertEquals(host + "/customize/control/getEcstoreMermberid;jsessionid=abc",
                WxhAsyncHttpClient.replace("http://app.mall.example/customize/control/getEcstoreMermberid;jsessionid=abc"));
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
