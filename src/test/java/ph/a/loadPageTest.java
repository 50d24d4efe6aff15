/*
 * Checks under Robolectric that a BridgeWebView set up by loadPage.init answers a bridge message
 * from its page that names no handler. setUp builds the activity and web view, runs init and then
 * fires onPageFinished so the bridge is ready. postFromPage calls the registered native interface
 * by reflection and drains the main looper. lastMessageToPage unpacks the script the bridge last
 * evaluated to reach the JSON reply.
 */
package ph.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.smtt.sdk.WebChromeClient;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import ph.b.SafeCoreListen;

/** The certificate page's JS bridge as loadPage sets it up: the page's calls reach the default handler. */
@RunWith(RobolectricTestRunner.class)
public class loadPageTest {

    private Activity activity;
    private BridgeWebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BridgeWebView(activity);
        shadowWebView = shadowOf(webView.getView());
        SafeCoreListen listen = new SafeCoreListen() {
            @Override
            public void received(String sentData) {
            }
        };
        // The listener ignores what it receives, so the test checks only the scripts the web view
        // evaluates.
        new loadPage().init(activity, new WebChromeClient(), "0", listen, webView);
        // ShadowWebView loads no pages, so the test calls the client's onPageFinished itself to
        // reach the state after a page load.
        shadowWebView.getWebViewClient().onPageFinished(webView.getView(), "https://cert.example/Lis/init");
    }

    /** The page's JavaScript posting a bridge message, as the injected bridge script does. */
    private void postFromPage(String message) throws Exception {
        // The shadow records each addJavascriptInterface by name, and getMethod throws if post is
        // absent, which fails the test.
        Object bridge = shadowWebView.getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method post = bridge.getClass().getMethod("post", String.class);
        post.invoke(bridge, message);
        // Idling the main looper runs any work the bridge queued there, so its reply has been
        // evaluated before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject lastMessageToPage(String script) throws Exception {
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(script, script.startsWith(prefix));
        // Dropping the prefix and the last two characters of the call leaves only its argument.
        String quoted = script.substring(prefix.length(), script.length() - 2);
        // The argument is a JSON string literal holding escaped JSON. Wrapping it as the value of
        // key m lets JSONObject unescape it, and the unescaped text is then parsed, e.g.
        // "{\"responseId\":\"cb_1_1\"}" becomes {"responseId":"cb_1_1"}.
        return new JSONObject(new JSONObject("{\"m\":" + quoted + "}").getString("m"));
    }

    @Test
    public void pageCallToDefaultHandlerIsAnswered() throws Exception {
        // The message carries data and a callbackId but no handlerName, so it goes to the default
        // handler, and cb_1_1 must come back as responseId.
        postFromPage("{\"data\":\"ping\",\"callbackId\":\"cb_1_1\"}");

        JSONObject answer = lastMessageToPage(shadowWebView.getLastEvaluatedJavascript());
        assertEquals("cb_1_1", answer.getString("responseId"));
        // For data "ping", the default handler answers with an empty string.
        assertEquals("", answer.getString("responseData"));
        // The page's own handlers stay reachable through the activity object "android".
        assertEquals(activity, shadowWebView.getJavascriptInterface("android"));
    }
}
