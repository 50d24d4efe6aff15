/*
 * Follows one server reply from SafeCoreListen to the certificate page. initData saves the request
 * to buffer.txt in the app's files folder, and callSafe's message is held until onPageFinished and
 * then evaluated in the page. The page's answer is posted back through the native bridge
 * interface, as in loadPageTest, and must cause no further script.
 */
package ph.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The signing SDK hands server data to the certificate page's "fromNative" handler over the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class SafeCoreListenTest {

    @Test
    public void dataReachesThePageHandlerOnceThePageHasLoaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(activity);
        ShadowWebView page = shadowOf(webView.getView());
        // received does nothing here, so the answer reaching the callback can only be seen as the
        // absence of any new script.
        SafeCoreListen listen = new SafeCoreListen() {
            @Override
            public void received(String sentData) {
            }
        };
        // The web view set here is the one whose evaluated scripts the test inspects below.
        listen.setWebView(webView);
        // initData returns true and writes its argument unchanged, in UTF-8, to buffer.txt under
        // getFilesDir.
        assertTrue(listen.initData("{\"businessID\":\"105\"}", activity));
        assertEquals("{\"businessID\":\"105\"}", new String(Files.readAllBytes(
                new File(activity.getFilesDir(), "buffer.txt").toPath()), StandardCharsets.UTF_8));

        listen.callSafe("{\"errorCode\":\"0\"}");
        // Idling first ensures anything callSafe posted to the main looper has run, so the null
        // below means the message is held rather than still queued.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing reaches the page before it has loaded and received the bridge script.
        assertEquals(null, page.getLastEvaluatedJavascript());

        // The held message is evaluated during this call, since the script is read right after
        // with no looper idle.
        page.getWebViewClient().onPageFinished(webView.getView(), "https://cert.example/Lis/init");
        String script = page.getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(script, script.startsWith(prefix));
        // Same unwrapping as lastMessageToPage: the argument is a JSON string literal, unescaped
        // by wrapping it as key m and then parsed.
        JSONObject call = new JSONObject(new JSONObject("{\"m\":" + script.substring(prefix.length(), script.length() - 2) + "}").getString("m"));
        // The call names the handler fromNative, carries callSafe's argument unchanged as data,
        // and its callbackId is reused below.
        assertEquals("fromNative", call.getString("handlerName"));
        assertEquals("{\"errorCode\":\"0\"}", call.getString("data"));

        // The page answers the call; the answer goes to SafeCoreListen's callback and nothing more is sent.
        Object bridge = page.getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method post = bridge.getClass().getMethod("post", String.class);
        // Using the call's callbackId as responseId routes this reply to the callback registered
        // for that call rather than to a handler.
        post.invoke(bridge, "{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":\"ok\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The last evaluated script is still the fromNative call, so handling the answer sent
        // nothing new to the page.
        assertEquals(script, page.getLastEvaluatedJavascript());
    }
}
