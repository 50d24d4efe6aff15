package com.welreno.slzb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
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
        server = BackendTestSupport.startLocalServer((path, body) -> {
            requestPath = path;
            requestParams = BackendTestSupport.form(body);
            return "{\"tag\":\"Success\"}";
        });
        host = BackendTestSupport.host(server);
        BackendTestSupport.setHost("");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postOfLiteralUrlReachesTheSetHostSigned() throws Exception {
        BackendTestSupport.setHost(host);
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
        BackendTestSupport.waitFor(() -> answer[0] != null);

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
        BackendTestSupport.setHost(host);
        assertEquals(host + "/customize/control/getEcstoreMermberid;jsessionid=abc",
                WxhAsyncHttpClient.replace("http://app.mall.example/customize/control/getEcstoreMermberid;jsessionid=abc"));
    }
}
