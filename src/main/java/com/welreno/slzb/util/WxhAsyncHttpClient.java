/*
 * Sends the app's HTTP requests through one shared AsyncHttpClient, which the static block sets up
 * once with a 60 s timeout, retries on ConnectException and an "Android" user agent. A POST first
 * adds a device name, a timestamp and a token made from that timestamp to the caller's params,
 * then rewrites the URL through replace for test backends. getHttpDnsPostUrl then resolves the
 * host on a new thread and hands the real post to Platform.get().execute, either to the resolved
 * IP with the original Host header or to the unchanged URL. WxhResponseHandlerWrapper lets callers
 * pass a WxhResponseHandler where the client needs a TextHttpResponseHandler. GET goes straight to
 * the client with none of these steps.
 */
package com.welreno.slzb.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.util.http.Platform;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.regex.Matcher;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class WxhAsyncHttpClient {

    /**
     * Arguments are loopj's fixNoHttpResponseException (off), HTTP port 80 and HTTPS port 443.
     * Being static, this one client and its headers and settings are shared by every caller.
     */
    private static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient(false, 80, 443) {
        // Each request gets its own context over the shared one: httpclient keeps a request's
        // connection in its context, and two requests at once would read each other's.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    static {
        // Adds ConnectException to the exceptions the client's retry handler may retry, so a
        // refused connection is tried again instead of failing at once.
        AsyncHttpClient.allowRetryExceptionClass(ConnectException.class);
        mAsyncHttpClient.setTimeout(60 * 1000);
        mAsyncHttpClient.setUserAgent("Android");
    }

    /**
     * Although this is an instance method, it changes the shared static client, so the new user
     * agent applies to every later request from any caller.
     */
    public void setUserAgent(String userAgent) {
        if (mAsyncHttpClient != null) {
            mAsyncHttpClient.setUserAgent(userAgent);
        }
    }

    /**
     * Unlike post, this adds no sys* params, skips replace and HTTPDNS, and returns the handle the
     * caller can use to cancel the request.
     */
    public static RequestHandle get(String url, RequestParams params, TextHttpResponseHandler mWxhResponseHandler) {
        return mAsyncHttpClient.get(url, params, mWxhResponseHandler);
    }

    /**
     * Adds three keys to the caller's own RequestParams. One timestamp feeds both the token and
     * systimesparam, so both carry the same millis (e.g. 1000 gives "1000"). Nothing is returned
     * because the request only starts later, on another thread.
     */
    public static void post(String url, RequestParams params, TextHttpResponseHandler mWxhResponseHandler) {
        long currentTimeMillis = new Date().getTime();
        params.add("sysdevicename", "Android");
        params.add("sysaccesstoken", MD5Util.getWxhToken(Constants.getSignCode(),currentTimeMillis + ""));
        params.add("systimesparam", String.valueOf(currentTimeMillis));
        String url1=replace(url);
        getHttpDnsPostUrl(url1,params,mWxhResponseHandler);
    }

    /**
     * Same steps as the overload above, but the handler is wrapped so getHttpDnsPostUrl and the
     * client receive a TextHttpResponseHandler.
     */
    public static void post(String url, RequestParams params, final WxhResponseHandler mWxhResponseHandler) {
        long currentTimeMillis = new Date().getTime();
        params.add("sysdevicename", "Android");
        params.add("sysaccesstoken", MD5Util.getWxhToken(Constants.getSignCode(),currentTimeMillis + ""));
        params.add("systimesparam", String.valueOf(currentTimeMillis));
        getHttpDnsPostUrl(replace(url),params,new WxhResponseHandlerWrapper(mWxhResponseHandler));
    }

    /**
     * Forwards only onStart, onFailure and onSuccess to the wrapped handler. With a null handler,
     * results are dropped silently.
     */
    public static class WxhResponseHandlerWrapper extends TextHttpResponseHandler{

        WxhResponseHandler mHandler;

        public WxhResponseHandlerWrapper(WxhResponseHandler handler) {
            super();
            this.mHandler = handler;
        }

        @Override
        public void onStart() {
            super.onStart();
            if(mHandler != null){
                mHandler.onStart();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (mHandler != null) {
                mHandler.onFailure(statusCode, headers, responseString, throwable);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (mHandler != null) {
                mHandler.onSuccess(statusCode, headers, responseString);
            }
        }
    }

    /*
     * @FuncName:getHttpDnsPostUrl
     * @Description: 将URL中的主机名替换为HTTPDNS解析出的IP后再发起POST请求
     */
    private static void getHttpDnsPostUrl(final String url, final RequestParams params, final TextHttpResponseHandler responseHandler){

        // URL parsing and host resolution run on a fresh thread per call, so the caller's thread
        // does not wait on them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL murl = new URL(url);
                    // 通过异步解析请求
                    String ip = MySiluApp.httpdns.getIpByHostAsync(murl.getHost());
                    if (ip != null) {
                        // 通过HTTPDNS获取IP成功，进行URL替换和HOST头设置
                        final String newUrl = url.replaceFirst(murl.getHost(), ip);
                        // Clears any client-wide Host header so that only the per-request header
                        // below is sent. The header keeps the original host name, which the server
                        // otherwise could not see once the URL holds an IP.
                        mAsyncHttpClient.removeHeader("Host");
                        final Header[] hostHeader = { new BasicHeader("Host", murl.getHost()) };

                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Uses loopj's post(context, url, headers, params, contentType,
                                // handler) overload, because the shorter one cannot carry the Host
                                // header.
                                mAsyncHttpClient.post(null, newUrl, hostHeader, params, null, responseHandler);
                            }
                        });
                    } else {
                        // 通过HTTPDNS获取IP失败，进行降级，使用原来的URL和HOST进行访问
                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                mAsyncHttpClient.post(url, params, responseHandler);
                            }
                        });
                    }
                }catch (MalformedURLException e){
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * @FuncName:isNetWorkConnected
     * @Description:判断网络是否连接  具有局限性 判断本地链接没有实际判断网络通不通
     */
    public static boolean isNetWorkConnected(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null active network, as when no network is up, gives false.
        return info != null && info.isConnected();
    }

    public static String replace(String url) {

        Context mContext = MySiluApp.getContext();
        // A set "test_sp"/"host" (the stand-in backend) takes the place of the URL's scheme and host.
        String testHost = WxhStorage.getTestHost();
        if (!testHost.isEmpty()) {
            // The regex matches the scheme plus the authority, up to the first '/', '?', '#' or
            // ';'. quoteReplacement keeps any '$' or '\' in the test host literal.
            return url.replaceFirst("^[A-Za-z]+://[^/?#;]*", Matcher.quoteReplacement(testHost));
        }
        boolean isTest=mContext.getSharedPreferences("test_sp", Context.MODE_PRIVATE).getBoolean("isTest",false);
        if (!isTest){
            return url;
        }
        if (url.startsWith("http://203.0.113.10:9000")) {
            url = url.replace("http://203.0.113.10:9000", "http://test.admin.shop.example");
            LogUtils.e("host", "url=" + url);
        }else if(url.startsWith("http://203.0.113.20")) {
            url = url.replace("http://203.0.113.20", "http://test.staging.shop.example");
            LogUtils.e("host", "url=" + url);
        }
        return url;
    }
}
