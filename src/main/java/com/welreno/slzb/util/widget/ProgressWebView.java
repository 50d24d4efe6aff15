/*
 * Shows a web page with a thin horizontal progress bar over its top edge, and passes page titles
 * to an optional listener. The constructor adds the bar as a child view and installs the inner
 * chrome client, which updates the bar and forwards titles. Scroll changes move the bar so it
 * stays in view.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView{
	private ProgressBar progressbar;
	private ReceivedTitleCallBack mCallBack;
	
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The horizontal style is what lets setProgress show a filled fraction. The bar is full
		// width, 5 pixels tall, and placed at (0,0).
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar
				.setLayoutParams(new AbsoluteLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 5, 0, 0));
		addView(progressbar);
		setWebChromeClient(new WebChromeClient());
	}

	public ProgressWebView(Context context) {
		this(context, null);
	}
	
	public void setReceivedTitleCallBack(ReceivedTitleCallBack callback){
		mCallBack = callback;
	}

	/***
	 * 滚动监听让 ProgressBar 一直在顶部显示
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The cast holds because the bar was given AbsoluteLayout parameters. Copying the scroll
		// offset keeps the bar at the visible top; for example, scrolled to t=800 the bar sits at
		// y=800.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		
		/***
		 * 监听网页总体加载进度：[progress] [0,100]
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden, and any lower value shows it again, so each new page load
			// brings it back.
			if (newProgress == 100) {
				progressbar.setVisibility(GONE);
			} else {
				if (progressbar.getVisibility() == GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		/***
		 * 获取网页标题[title]
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if(mCallBack != null){
				mCallBack.onReceivedTitle(title);
			}
		}
	}
	
	public interface ReceivedTitleCallBack {
		public void onReceivedTitle(String title);
	}
}
