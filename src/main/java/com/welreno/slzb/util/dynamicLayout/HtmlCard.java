/*
 * Turns a card into a WebView that fills its parent and loads the forward URL of the card's first
 * detail entry, with JavaScript enabled and file access disabled.
 */
package com.welreno.slzb.util.dynamicLayout;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;

import java.util.List;

/**
 * 卡片套卡片，即内嵌网页。
 */
public class HtmlCard {

    /**
     * Context used to construct each WebView.
     */
    private Context context;

    public HtmlCard(Context context) {
        this.context = context;
    }

    /**
     * 获取内嵌html的webview
     */
    public View getHtmlCard(Card card) {
        WebView webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        List<CardDetail> configdetail = card.getConfigdetail();
        String url;
        // With no detail entries, the WebView is returned without settings or a URL, so it stays
        // blank. Only the first entry is read.
        if (configdetail != null && configdetail.size() > 0) {
            CardDetail detail = configdetail.get(0);
            url = detail.getForwordurl();
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(true);

            // LOAD_NO_CACHE makes each load go to the network instead of the WebView cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 是否支持 通过JS打开新的窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 启用js功能
            webSettings.setJavaScriptEnabled(true);
            // File access and file-URL cross access are switched off, while JavaScript stays on
            // for the loaded page.
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setLightTouchEnabled(true);
            webSettings.setNeedInitialFocus(true);
            // Loading starts only after all the settings are applied, so the first page load uses
            // them.
            webView.loadUrl(url);
        }
        return webView;
    }
}
