/*
 * Fetches a list of cards from the server for the page named by "vispage". When the first card has
 * the key "CARD034", each of its detail entries becomes a tab page titled with its data name.
 * onCreate reads the intent extras and initView binds the views, sets the title and starts
 * requestCardData. That method posts a signed request; on success the JSON is parsed into
 * mCardData and loadCardData builds the pager, then widens tab padding so the tabs fill the screen
 * when they fit.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.TabPagerAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.tab.framentTab.TabChildFragment;
import com.welreno.slzb.util.BaseFragmentAcitivty;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.CustomTabLayout;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class ProductTabAcitvity extends BaseFragmentAcitivty {
	CustomTabLayout mTabLayout;

	private ViewPager mViewPager;
	/**
	 * Replaced wholesale by the parsed server response.
	 */
	private List<Card> mCardData = new ArrayList<Card>();
	private TabPagerAdapter mPagerAdapter;
	/**
	 * Sent as the "vispage" request parameter to choose which page's cards come back.
	 */
	private String vispage;
	private String name;
	private String jumppagetitle;
	private TextView head_title_txt;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_tab_activity);

		Intent i = getIntent();
		if (i.hasExtra("vispage")) {
			vispage = i.getStringExtra("vispage");
		}
		if (i.hasExtra("name")) {
			name = i.getStringExtra("name");
		}
		if (i.hasExtra("jumppagetitle")) {
			jumppagetitle = i.getStringExtra("jumppagetitle");
		}

		initView();
	}

	public void openbreak(View v) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mTabLayout = (CustomTabLayout) findViewById(R.id.tabLayout);

		mTabLayout.setIndicatorHeight(DisplayUtil.dip2px(getResources(), 2));

		head_title_txt = (TextView)findViewById(R.id.head_title_txt);
		
		if(!TextUtils.isEmpty(name)){
			head_title_txt.setText(name);			
		}
		// jumppagetitle is applied second, so it wins when both it and name are set.
		if(!TextUtils.isEmpty(jumppagetitle)){
			head_title_txt.setText(jumppagetitle);						
		}
		
		requestCardData();

	}

	private void requestCardData() {
		String url = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
		RequestParams params = new RequestParams();
		params.put("vispage", vispage);
		params.put("pfid", myapp.getPfprofileId());
		params.put("sessionId", myapp.getSessionId());
		params.put("versionno", "21");
		params.put("fashiongradeid", myapp.getFashiongradeid());
		params.put("profilegradeid", myapp.getGradeid());
		// One timestamp feeds both the token, hashed with the sign code, and the separate
		// "timestamp" parameter, so the two values always match.
		long t = new Date().getTime();
		params.add("wxhtoken",
				MD5Util.getWxhToken(Constants.getSignCode(),
						String.valueOf(t)));
		params.add("timestamp", String.valueOf(t));
		WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				requestOnFailure();
			}

			@Override
			public void onSuccess(int responseCode, Header[] headers,
					String jsonString) {
				try {
					hideProgressDialog();
					// An empty body or "{}" only hides the progress dialog and builds no tabs.
					if (!TextUtils.isEmpty(jsonString) && !"{}".equals(jsonString)) {

						Gson mGson = new Gson();
						// A body that is not a JSON array of cards throws here and is routed to
						// requestOnFailure by the catch.
						mCardData = mGson.fromJson(jsonString,
								new TypeToken<List<Card>>() {
								}.getType());

						loadCardData();
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestOnFailure();
				}
			}
		});

	}

	private void loadCardData() {
		// The response can arrive after the screen is closing; adding fragments then is skipped.
		if (isFinishing()) {
			return;
		}

		if (mCardData.size() > 0) {
			Card mCard = mCardData.get(0);
			if (mCard == null) {
				return;
			}
			String cardkey = mCard.getCardkey();
			// Only the first card is read, and only the "CARD034" key produces tabs.
			if ("CARD034".equals(cardkey)) {
				mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
				List<CardDetail> list = mCard.getConfigdetail();
				// Running sum of every tab title's text width at size 14, used below to decide how
				// much spare screen width there is.
				float mTotalWidth = 0f;
				if (list != null && list.size() > 0) {
					for (CardDetail card : list) {
						// Null entries are skipped and get no tab.
						if (card != null) {

							mTotalWidth += DisplayUtil.getTextWidth(
									getResources(), card.getDataname(), 14);
							mPagerAdapter.addFragment(
									TabChildFragment.createInstance(card),
									card.getDataname());
						}
					}

					mViewPager.setAdapter(mPagerAdapter);
					int padding = DisplayUtil.sp2px(getResources(), 14);

					// Titles plus base padding on both sides of each tab. Three titles 60, 80 and
					// 100 px wide with 28 px padding give 240 + 3*28*2 = 408.
					float myTotalWidth = mTotalWidth + mPagerAdapter.getCount()
							* padding * 2;

					DisplayMetrics mDmrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(mDmrics);

					float width = mDmrics.widthPixels;
					if (width > myTotalWidth) {
						// Spare width is shared equally per tab and split across its two sides. On
						// a 1080 px screen, s = (1080-408)/3 = 224, so each side gets 28 + 112 =
						// 140, and 240 + 6*140 fills exactly 1080.
						float s = (width - myTotalWidth)
								/ mPagerAdapter.getCount();
						mTabLayout.setTabPaddingLeftRight((int) (padding + s
								/ 2f));

					} else {
						// Titles too wide for the screen keep only the base padding.
						mTabLayout.setTabPaddingLeftRight(padding);
					}

					// Bound last, after the pager has its adapter and the padding is set.
					mTabLayout.setViewPager(mViewPager);

				}

			}
		}
	}
}
