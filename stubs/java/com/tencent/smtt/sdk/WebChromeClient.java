// Stand-in for Tencent X5's WebChromeClient (com.tencent.smtt.sdk): page progress and title, as
// handed on from the android.webkit.WebView inside the stand-in WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
