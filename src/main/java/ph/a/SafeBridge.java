/*
 * Hands the web view to the listener first, then registers two handlers on it. readData answers
 * the page with what FileAction reads from buffer.txt, or with an empty string if reading throws
 * IOException. toNative passes the page's data to the listener's received method and then answers
 * with an empty string.
 */
package ph.a;

import android.app.Activity;

import java.io.IOException;

import melvinix.com.github.lzyzsd.jsbridge.BridgeHandler;
import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;
import melvinix.com.github.lzyzsd.jsbridge.CallBackFunction;

import ph.b.FileAction;
import ph.b.SafeCoreListen;

/**
 * 大页面与本地之间的读写接口：大页面通过 readData 读取 initData 存下的数据(buffer.txt)，
 * 通过 toNative 把接口结果交给 SafeCoreListen.received；本地经 callSafe 用 fromNative 回传。
 */
class SafeBridge {

    static void jsInit(final Activity activity, BridgeWebView webView, final SafeCoreListen safeCoreListen) {
        safeCoreListen.setWebView(webView);
        webView.registerHandler("readData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    function.onCallBack(new FileAction().reader(activity, "buffer.txt"));
                } catch (IOException e) {
                    e.printStackTrace();
                    function.onCallBack("");
                }
            }
        });
        webView.registerHandler("toNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                safeCoreListen.received(data);
                // The reply to the page is sent only after received has returned, and it carries
                // no data.
                function.onCallBack("");
            }
        });
    }
}
