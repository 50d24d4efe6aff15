package com.minofen.finance.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.minofen.finance.common.ChannelConstants;
import com.minofen.finance.common.FinanceConfig;
import com.minofen.finance.common.FinanceLog;

/**
 * Finance web entry. The page is chosen by ChannelConstants from the environment and the intent's
 * "business" extra; the business info set through FinanceInitor.setBusinessInfo is handed to the
 * page as the JS string window.financeBusinessInfo once each page has loaded.
 */
public class FinanceWebMainActivity extends Activity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_web_main);
        mTitleTv = (TextView) findViewById(R.id.finance_title);
        mProgressBar = (ProgressBar) findViewById(R.id.finance_progress);
        mWebView = (WebView) findViewById(R.id.finance_webview);

        findViewById(R.id.finance_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.finance_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                injectBusinessInfo(view);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleTv.setText(title);
            }
        });

        String url = ChannelConstants.getChannelUrl(getIntent());
        FinanceLog.logInfo("load url: " + url);
        mWebView.loadUrl(url);
    }

    private void injectBusinessInfo(WebView view) {
        String info = FinanceConfig.getBusinessInfo();
        if (TextUtils.isEmpty(info)) {
            return;
        }
        view.loadUrl("javascript:window.financeBusinessInfo='" + FinanceConfig.escapeString(info) + "';");
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
