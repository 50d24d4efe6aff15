/*
 * Prepares a BridgeWebView for an Activity, then loads a page along one of two paths chosen by the
 * type string. init must run first. It stores the activity, type, listener and view, turns on
 * JavaScript and the DOM, database and app caches, installs the bridge's default handler, and
 * passes the view to SafeBridge.jsInit. loadUrl then asks isCachePage for a verdict and moves its
 * callback onto the UI thread before touching the view. In the licence flow, the verdict "0"
 * purges cookies and caches and switches to no-cache mode; any other verdict allows cache-first
 * loading.
 */
package ph.a;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import melvinix.com.github.lzyzsd.jsbridge.BridgeHandler;
import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;
import melvinix.com.github.lzyzsd.jsbridge.CallBackFunction;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import ph.b.SafeCoreListen;
import ph.b.isCachePage;

public class loadPage {
    private Activity activity;
    private String type;
    private WebChromeClient webChromeClient;
    private SafeCoreListen safeCoreListen;
    public BridgeWebView webView;
    private WebSettings settings;
    private static final String APP_CACAHE_DIRNAME = "webviewCache";
    //初始化页面
    public boolean init(final Activity activity, WebChromeClient webChromeClient, String type, SafeCoreListen safeCoreListen, BridgeWebView webView) {
        // Starts true and is cleared when any listed permission is missing. Setup still runs
        // afterwards, so false means either permissions were requested or setup threw.
        Boolean flags = true;
        //屏蔽安全监测
        try {
            // Lifts StrictMode thread checks for the calling thread; a failure here is ignored so
            // setup continues.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    "android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE"

            };
            for (String permission : PERMISSIONS) {
                // The request is made once per missing entry, each time with the full array and
                // code 101. The result arrives in the activity's onRequestPermissionsResult, not
                // here.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    //   如果没有授予权限，就去提示用户请求
                    activity.requestPermissions(PERMISSIONS, 101);
                    flags = false;
                }
            }
        }
        //给定初始值
        try {
            // The fields are assigned before any settings call, so they are kept even if a later
            // step throws and init returns false.
            this.activity = activity;
            this.webView = webView;
            this.webChromeClient = webChromeClient;
            this.safeCoreListen = safeCoreListen;
            this.type = type;

            System.out.println("赋过值得tyoe:" + type);
            System.out.println("赋过值得tyoes:" + this.type);
            settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);//设置能够解析Javascript;
            //设置嵌入JS对象
            webView.addJavascriptInterface(activity, "android");
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//网页
            // Example: the path becomes <app cache dir>/webviewCache, shared by the database and
            // app-cache stores.
            String cacheDirPath = activity.getCacheDir().getAbsolutePath() + "/" + APP_CACAHE_DIRNAME;
            webView.getSettings().setDatabasePath(cacheDirPath);
            webView.getSettings().setAppCachePath(cacheDirPath);
            //启用h5本地缓存
            webView.getSettings().setDomStorageEnabled(true);//启动Dom缓存
            webView.getSettings().setDatabaseEnabled(true);//启动数据库缓存
            webView.getSettings().setAppCacheEnabled(true);//启动应用缓存
            webView.setWebChromeClient(webChromeClient);//重写WebChromeClient
            // Page messages that name no registered handler land here and are answered with an
            // empty string.
            webView.setDefaultHandler(new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    function.onCallBack("");
                }
            });
            webView.send("", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
            //用于大页面接收接口监听读和写的
            SafeBridge.jsInit(activity, webView, safeCoreListen);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached only when setup did not throw, so the toast means setup succeeded but
        // permissions are still pending.
        if (!flags) {
            Toast.makeText(activity, "请先同意所需要的相关权限loadpage", Toast.LENGTH_LONG).show();
        }
        return flags;
    }

    public void loadUrl(String url, String sentData) {
        // "0" and "1" pick the two flows; any other value, or a null type, loads nothing.
        if ("0".equals(type)) {
            //证书管理流程
            loadUrlOfCert(url, sentData);
        } else if ("1".equals(type)) {
            //凭证流程
            loadUrlOfLicence(url, sentData);
        }
    }

    //证书管理页面
    public void loadUrlOfCert(final String url,final String sentData) {
        //访问网元接口判断版本
        isCachePage isCachePage = new isCachePage();
        // For type "0", isCachePage calls back at once on this thread. The URL is then posted with
        // sentData as the request body, encoded in the platform default charset.
        isCachePage.isCache(activity, type, new isCachePage.CallHandle() {
            @Override
            public void callBack(final String response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.postUrl(url, sentData.getBytes());//把sentData传给目标页面
                    }
                });
            }
        });
    }

    //凭证页面
    public void loadUrlOfLicence(final String url,final String sentData) {
        //调用网元接口，判断是否为最新版本
        System.out.println("type被赋值:" + type);
        isCachePage isCachePage = new isCachePage();
        // For type "1", the callback comes from isCachePage's network thread after the version
        // check, hence the hop to the UI thread.
        isCachePage.isCache(activity, type, new isCachePage.CallHandle() {
            @Override
            public void callBack(final String response) {
                System.out.println("是否需要更新，" + response);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //安全拦截初始化
                        if (safeCoreListen.initData(sentData, activity)) {
                            // "0" means the stored version was missing or older, or the check
                            // failed, so the caches are purged.
                            if (response != null && response.equals("0")) {
                                isCacheSetting(false);
                                System.out.println("updatesss:" + "需要更新");
                            } else {
                                isCacheSetting(true);
                                System.out.println("updatesss:" + "不需要更新");
                            }
                            System.out.println("--加载页面-" + url);
                            webView.loadUrl(url);
                        } else {
                            Toast.makeText(activity, "传参失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

    }

    //判断是否使用缓存，设置
    public void isCacheSetting(boolean flag) {
        // settings is only assigned in init, so this must follow a successful init.
        if (flag) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//如果有缓存，就读取缓存，没有缓存就读取网络
        } else {
            //删除缓存
            try {
                CookieSyncManager.createInstance(activity);
                //android.webkit.CookieManager
                CookieManager.getInstance().removeAllCookie();
                com.tencent.smtt.sdk.CookieSyncManager.createInstance(activity);
                com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
                // deleteDatabase returns false rather than throwing when the file is absent, so a
                // first run still reaches the cache clearing below.
                activity.deleteDatabase("webview.db");
                activity.deleteDatabase("webviewCache.db");
                // A throwaway WebView is created only to call clearCache(true), which also removes
                // disk files, and is then destroyed.
                WebView webView = new WebView(activity);
                webView.clearCache(true);
                webView.destroy();

                this.webView.clearCache(true);
            } catch (Exception e) {
                System.out.println("----------删除数据错误-------------");
                e.printStackTrace();
                //以保证删缓存出错时不会影响到正常业务流程
            }
            // Set even if a deletion above threw, so the coming load bypasses the cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存:
        }
    }
}
