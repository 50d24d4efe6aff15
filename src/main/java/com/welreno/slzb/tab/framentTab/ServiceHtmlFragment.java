/*
 * Shows the customer service page in an embedded WebView, with a progress bar hidden once loading
 * reaches 100. The address comes from myapp.serviceurl, or from the stored "serviceurl" preference
 * when that is empty. Until an address is found, each time the tab is shown again it tries again.
 * Once an address has been loaded, mUrl is set and showing the tab no longer reloads it.
 */
package com.welreno.slzb.tab.framentTab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreno.slzb.R;

/**
 * 客服 tab：在页面内打开在线客服（登录时下发的 serviceurl，内存中没有时取已保存的 "serviceurl"）。
 */
public class ServiceHtmlFragment extends BaseFragment {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_html, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.head_title_txt);
        title.setText("新丝路云桥客服");
        mProgressBar = (ProgressBar) view.findViewById(R.id.service_progress);
        mWebView = (WebView) view.findViewById(R.id.service_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        loadService();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 登录后客服地址可能才下发，重新显示时补上
        if (!hidden && TextUtils.isEmpty(mUrl)) {
            loadService();
        }
    }

    private void loadService() {
        if (mWebView == null) {
            return;
        }
        String url = myapp.serviceurl;
        // An empty address in memory means the saved value is tried, with an empty default.
        if (url == null || url.equals("")) {
            url = share.getString("serviceurl", "");
        }
        if (TextUtils.isEmpty(url)) {
            makeText("暂无客服地址，请稍后再试");
            return;
        }
        // Set only for a non-empty address, which stops onHiddenChanged from loading again.
        mUrl = url;
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Frees the WebView with the view; nulling it makes loadService return early until
            // onViewCreated runs again.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public String getFragmentName() {
        return "ServiceHtmlFragment";
    }
}
