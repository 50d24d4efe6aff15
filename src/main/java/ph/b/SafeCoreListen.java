/*
 * Base class the host extends to push data into the page; received is left to subclasses. The
 * activity and view sit in static weak references shared by all instances. So initData and
 * setWebView must each have run on some instance before callSafe delivers anything. Once either
 * referent is collected, callSafe does nothing.
 */
package ph.b;

import android.app.Activity;

import java.lang.ref.WeakReference;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;
import melvinix.com.github.lzyzsd.jsbridge.CallBackFunction;

public abstract class SafeCoreListen {

    private static WeakReference<Activity> context;
    private static WeakReference<BridgeWebView> webView;

    public SafeCoreListen() {
    }

    public void setWebView(BridgeWebView webView1) {
        webView = new WeakReference<BridgeWebView>(webView1);
    }

    /**
     * 把数据通过fromNative传给大页面
     * @param json
     */
    public void callSafe(final String json) {
        final Activity activity = context != null ? context.get() : null;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BridgeWebView view = webView != null ? webView.get() : null;
                if (view == null) {
                    return;
                }
                // The page must register a handler named fromNative; its reply is discarded.
                view.callHandler("fromNative", json, new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {
                        //画面赋值后回调，无用
                    }
                });
            }
        });
    }

    /**
     * 初始化loadPage存放服务端传来的数据，当收到服务器回传数据时，用于传给大页面
     * @param sentData
     * @param context
     * @return
     */
    public boolean initData(String sentData, Activity context) {
        try {
            //存入要传给js的数据
            SafeCoreListen.context = new WeakReference<Activity>(context);
            FileAction fileAction = new FileAction();
            fileAction.writer(context, "buffer.txt", sentData);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public abstract void received(String sentData);
}
