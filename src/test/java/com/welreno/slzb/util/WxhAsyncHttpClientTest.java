/*
 * Checks WxhAsyncHttpClient's static post against an HttpServer started for each test. The server
 * handler records the last path and form, and answers "answer " plus the path for paths under
 * /two/, or a success tag for anything else. Setup resets the host to empty, and each test points
 * requests at the server with BackendTestSupport.setHost. The tests cover a literal URL rewritten
 * to the set host and signed, two overlapping requests on the shared client both being answered,
 * and replace with and without a host.
 */
package com.welreno.slzb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** The signed POST to the backend, pointed at a server on this machine by "test_sp"/"host". */
@RunWith(RobolectricTestRunner.class)
public class WxhAsyncHttpClientTest {

    private HttpServer server;
    private String host;
    /**
     * These fields are volatile because the server thread writes them.
     */
    private volatile String requestPath;
    private volatile Map<String, String> requestParams;

    @Before
    public void startServer() throws IOException {
        server = BackendTestSupport.startLocalServer((path, body) -> {
            requestPath = path;
            requestParams = BackendTestSupport.form(body);
            // Echoing the path lets the concurrent test tell the two answers apart.
            return path.startsWith("/two/") ? "answer " + path : "{\"tag\":\"Success\"}";
        });
        host = BackendTestSupport.host(server);
        // An empty host clears any host set earlier, so a test sees URLs unchanged until it calls
        // setHost.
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

        // Only the path of this URL reaches the server, because its scheme and host are swapped
        // for the set host.
        WxhAsyncHttpClient.post("http://app.mall.example/customize/control/getEcCartInfo", params, answerInto(answer, 0));
        BackendTestSupport.waitFor(() -> answer[0] != null);

        assertEquals("{\"tag\":\"Success\"}", answer[0]);
        assertEquals("/customize/control/getEcCartInfo", requestPath);
        assertEquals("s1", requestParams.get("sessionId"));
        assertEquals("Android", requestParams.get("sysdevicename"));
        // systimesparam is the timestamp that, combined with the sign code through
        // MD5Util.getWxhToken, gives sysaccesstoken. The test recomputes the token from it.
        String timestamp = requestParams.get("systimesparam");
        assertNotNull(timestamp);
        assertEquals(MD5Util.getWxhToken(Constants.getSignCode(), timestamp), requestParams.get("sysaccesstoken"));
    }

    @Test
    public void twoRequestsAtOnceAreBothAnswered() throws Exception {
        BackendTestSupport.setHost(host);
        // Reflection reaches the class's static AsyncHttpClient so an interceptor can be added to
        // its underlying HttpClient.
        Field field = WxhAsyncHttpClient.class.getDeclaredField("mAsyncHttpClient");
        field.setAccessible(true);
        AbstractHttpClient httpClient = (AbstractHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
        // The slow request is still under way, its connection taken, when the fast one is sent.
        HttpRequestInterceptor slow = (request, context) -> {
            if (request.getRequestLine().getUri().endsWith("/slow")) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        // Index 0 runs this interceptor before the client's other request interceptors.
        httpClient.addRequestInterceptor(slow, 0);
        try {
            final String[] answers = new String[2];
            WxhAsyncHttpClient.post("http://app.mall.example/two/slow", new RequestParams(), answerInto(answers, 0));
            final long sent = System.currentTimeMillis();
            // The 100 ms wait sends the second request while the first, held 300 ms by the
            // interceptor, is still in progress.
            BackendTestSupport.waitFor(() -> System.currentTimeMillis() - sent >= 100);
            WxhAsyncHttpClient.post("http://app.mall.example/two/fast", new RequestParams(), answerInto(answers, 1));
            BackendTestSupport.waitFor(() -> answers[0] != null && answers[1] != null);

            // Each answer is stored at its own index, so a lost or swapped reply shows up here.
            assertEquals("answer /two/slow", answers[0]);
            assertEquals("answer /two/fast", answers[1]);
        } finally {
            // The interceptor is removed by the lambda's class inside finally, so the static
            // client does not keep delaying /slow requests in later tests.
            httpClient.removeRequestInterceptorByClass(slow.getClass());
        }
    }

    /**
     * Stores the body at answers[index] on success, or a "failure" string with the status and
     * throwable on failure. Either way the waits end, and an assert shows the cause.
     */
    private static TextHttpResponseHandler answerInto(final String[] answers, final int index) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                answers[index] = response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                answers[index] = "failure " + statusCode + " " + throwable;
            }
        };
    }

    @Test
    public void unsetHostKeepsTheCodesUrl() {
        String url = "http://203.0.113.10:9000/customize/control/login2";
        // With no host set, replace returns the URL unchanged.
        assertEquals(url, WxhAsyncHttpClient.replace(url));
        BackendTestSupport.setHost(host);
        // With a host set, the scheme and host are replaced, and the path and its ";jsessionid"
        // suffix are kept.
        assertEquals(host + "/customize/control/getEcstoreMermberid;jsessionid=abc",
                WxhAsyncHttpClient.replace("http://app.mall.example/customize/control/getEcstoreMermberid;jsessionid=abc"));
    }
}
