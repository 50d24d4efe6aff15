/*
 * Shows a status message and an optional web page taken from the launching intent, with a button
 * into the signature task list. Both extras are read once in onCreate; an empty msg hides its text
 * view, and an empty url leaves the WebView unloaded.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个体户待签约：显示状态提示（msg）和签约示意图（url），"去签名"进入本人的签名任务列表。
 * 签名完成后 SignReturnActivity 关闭本页面。
 */
public class ShowHelpActivity extends BaseProductShareActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.show_help_msg)
    TextView show_help_msg;
    @ViewInject(id = R.id.show_help_webview)
    WebView show_help_webview;
    @ViewInject(id = R.id.show_help_sign_btn)
    Button show_help_sign_btn;

    private String url;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        msg = intent.getStringExtra("msg");
        setContentView(R.layout.activity_show_help);
        mTitleTv.setText("个体户信息");

        if (TextUtils.isEmpty(msg)) {
            show_help_msg.setVisibility(View.GONE);
        } else {
            show_help_msg.setText(msg);
        }
        if (!TextUtils.isEmpty(url)) {
            // JavaScript is enabled, and the wide viewport with overview mode lets a page laid out
            // for larger screens scale down to the view's width.
            show_help_webview.getSettings().setJavaScriptEnabled(true);
            show_help_webview.getSettings().setUseWideViewPort(true);
            show_help_webview.getSettings().setLoadWithOverviewMode(true);
            // With a WebViewClient set, links clicked in the page load inside this WebView instead
            // of going to a browser.
            show_help_webview.setWebViewClient(new WebViewClient());
            show_help_webview.loadUrl(url);
        }
        show_help_sign_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task list opens on top; this screen stays in the back stack.
                startActivity(new Intent(ShowHelpActivity.this, SignTaskListActivity.class));
            }
        });
    }

    @Override
    public void onDestroy() {
        if (show_help_webview != null) {
            // Destroying the WebView releases its resources together with the activity.
            show_help_webview.destroy();
        }
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return "ShowHelpActivity";
    }
}
