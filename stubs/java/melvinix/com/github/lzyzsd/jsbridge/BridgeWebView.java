// Stand-in for the JsBridge library's BridgeWebView (melvinix.com.github.lzyzsd.jsbridge): a
// WebView with a message bridge between native and JavaScript handlers, over android.webkit.
// When a page finishes loading the view injects window.WebViewJavascriptBridge (init(handler),
// send(data, callback), registerHandler(name, handler), callHandler(name, data, callback)).
// Messages are JSON objects {handlerName, data, callbackId} and answers {responseId,
// responseData}: JavaScript posts them to the native object "WebViewJavascriptBridgeNative",
// native code evaluates WebViewJavascriptBridge._handleMessageFromNative(json). A message with no
// handlerName goes to the default handler. Native messages sent before the page is ready wait
// for it.
package melvinix.com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1,defaultHandler=null;"
            + "function post(m){window." + NATIVE_NAME + ".post(JSON.stringify(m));}"
            + "function send(name,data,cb){var m={data:data};if(name){m.handlerName=name;}"
            + "if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}post(m);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "send:function(data,cb){send(null,data,cb);},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){send(name,data,cb);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var respond=function(){};if(m.callbackId){var id=m.callbackId;respond=function(d){post({responseId:id,responseData:d});};}"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,respond);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    /**
     * No default handler is set until setDefaultHandler is called, so a page message without a
     * handlerName is dropped. JsBridge's BridgeWebView starts with its DefaultHandler, which
     * answers such messages.
     */
    private BridgeHandler defaultHandler;
    private List<String> startupMessages = new ArrayList<String>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getView().getSettings().setJavaScriptEnabled(true);
        getView().addJavascriptInterface(new NativeReceiver(), NATIVE_NAME);
        getView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // This stub injects the bridge script inline and carries page messages through a
                // JavaScript interface. JsBridge loads its script from an asset file and passes
                // messages through URL loads that its WebViewClient intercepts.
                view.evaluateJavascript(BRIDGE_JS, null);
                List<String> waiting = startupMessages;
                startupMessages = null;
                if (waiting != null) {
                    for (String message : waiting) {
                        dispatch(message);
                    }
                }
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /** Calls the page's handler registered under handlerName. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        sendToJs(handlerName, data, callBack);
    }

    /** Sends data to the page's default handler (the one given to init). */
    public void send(String data, CallBackFunction callBack) {
        sendToJs(null, data, callBack);
    }

    private void sendToJs(String handlerName, String data, CallBackFunction callBack) {
        try {
            JSONObject message = new JSONObject();
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
            queueOrDispatch(message.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void queueOrDispatch(String message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatch(message);
        }
    }

    private void dispatch(String message) {
        getView().evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message) + ");", null);
    }

    /** A message from the page: an answer to a native call, or a call of a native handler. */
    private void handleMessageFromJs(String json) throws JSONException {
        JSONObject message = new JSONObject(json);
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        CallBackFunction respond = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                    queueOrDispatch(response.toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        String handlerName = message.optString("handlerName", null);
        BridgeHandler handler = handlerName != null ? handlers.get(handlerName) : defaultHandler;
        if (handler != null) {
            handler.handler(message.optString("data", null), respond);
        }
    }

    public class NativeReceiver {
        @JavascriptInterface
        public void post(final String json) {
            // JavaScript calls arrive on a WebView thread; handlers run on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleMessageFromJs(json);
                    } catch (JSONException e) {
                        android.util.Log.e("BridgeWebView", "bad bridge message: " + json, e);
                    }
                }
            });
        }
    }
}
