/*
 * Shows a detail screen for either a store or an article, chosen by the "tag" extra, with a header
 * view above a paged grid of related posts. onCreate copies the intent extras into fields, then
 * initView builds the header and wires paging, pull-to-refresh and the back-to-top button. The
 * header is store info fetched from the server, an article web page, or a local article summary,
 * plus optional decoration cards. AddItemToContainer fills the shared homelist from the server by
 * current_page, and the adapter redraws from that list. Like and follow responses update homelist
 * items or the follow state in place, and EventBus events trigger likes, detail screens and
 * reloads, so the activity registers in onCreate and unregisters in onDestroy.
 */
package com.welreno.slzb.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ReCommentSearchAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.DynamicWall;
import com.welreno.slzb.html.JavaScriptinterface;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摘要文章和店铺的详情
 */
public class DiscoverTwoOtherActivity extends SurveyFinalActivity implements View.OnClickListener {

	/**
	 * Pull-to-refresh wrapper; its refresh resets paging to page 1, and it is told refreshComplete
	 * when a related-list response arrives.
	 */
	@ViewInject(id = R.id.ptr_frame)
	PtrFrameLayout mPtrFrameLayout;

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	@ViewInject(id = R.id.grid_view)
	GridViewWithHeaderAndFooter mGridView;

	/**
	 * Load-more wrapper around the grid; it calls back to fetch the next page and is told after
	 * each successful response whether the list is empty and whether more may follow.
	 */
	@ViewInject(id = R.id.grid_view_container)
	LoadMoreGridViewContainer loadMoreContainer;
	/**
	 * Back-to-top button, shown only once the scroll position passes 20 items.
	 */
	@ViewInject(id = R.id.button_top)
	ImageView button_top;
	/**
	 * Opens the search screen; it is the only view whose click goes to this activity's onClick.
	 */
	@ViewInject(id = R.id.cart_btn)
	ImageView cart_btn;

	/**
	 * Sent as the searchval of the related-posts request, so it decides which posts fill the grid.
	 */
	private String tagname;
	private String name;
	/**
	 * "store" or "article" selects the header; any other value or none leaves the grid without a
	 * header and skips the page statistics event.
	 */
	private String tag;//类型关联
	/**
	 * Backing list shared with the adapter: page 1 responses replace it, later pages append, and
	 * like responses change items in place by index.
	 */
	private List<DynamicWall> homelist = new ArrayList<DynamicWall>();

	/**
	 * Header view above the grid; its layout depends on tag and forwordurl, and the
	 * header-building methods look up their child views in it.
	 */
	private View hreadview;
	private WebView webview;
	private ReCommentSearchAdapter mHomeAdapter;
	/**
	 * 1-based page number of the related-posts request; load-more adds one, refreshes reset it to
	 * 1, and a failed later page steps it back.
	 */
	private int current_page = 1;

	//店铺的详情
	private String storeid;
	private String imgurl;
	private String bgimg;
	private String storeurl;
	private String storedesc;
	/**
	 * Follow state as a string from the store detail response; "0" shows the unfollow image and
	 * selects tag "0" in the follow request, and anything else counts as followed.
	 */
	private String ifFollowStore;

	private ImageView follow_img;
	private LinearLayout card_ll;
	//文章的详情
	private String title;
	private String content;
	private String linkurl;
	/**
	 * When set, the article header is a WebView loading this address, and its host decides which
	 * links stay inside the WebView.
	 */
	private String forwordurl;
	// 统计专用
	private String umengId = "";
	private String fromPage = "";
	/**
	 * "53" makes the article image height three fifths of the screen width; any other value makes
	 * it half.
	 */
	private String rate;
	/**
	 * "npage" shows and fills the decoration card area in the article header.
	 */
	private String mForwordtype;
	/**
	 * Decoration cards parsed from the card list response and turned into views by
	 * loadTopViewData.
	 */
	private List<Card> cards;
	/**
	 * Sent as-is with the card list request; empty when the extra is absent.
	 */
	private String vispage = "";
	private String jumppagetitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.category_detail_two);
		// Registers for the onEventMainThread handlers below; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		if (intent.hasExtra("tagname")) {
			tagname = intent.getStringExtra("tagname");//关联的搜索
		}
		if (intent.hasExtra("name")) {
			name = intent.getStringExtra("name");
		}
		if (intent.hasExtra("tag")) {
			tag = intent.getStringExtra("tag");
		}
		if (intent.hasExtra("jumppagetitle")) {
			jumppagetitle = intent.getStringExtra("jumppagetitle");
		}
		// Store and article screens read different extras; for a store, the store id also becomes
		// the default statistics id.
		if ("store".equals(tag)) {
			storeid = intent.getStringExtra("storeid");
			umengId = storeid;
			storedesc = intent.getStringExtra("storedesc");
			storeurl = intent.getStringExtra("storeurl");
			bgimg = intent.getStringExtra("bgimg");
			imgurl = intent.getStringExtra("imgurl");
		} else if ("article".equals(tag)) {
			imgurl = intent.getStringExtra("imgurl");
			title = intent.getStringExtra("title");
			content = intent.getStringExtra("content");
			linkurl = intent.getStringExtra("link");
		}
		// Read after the tag branch so an explicit umengId extra overrides the store id.
		if (intent.hasExtra("umengId")) {
			umengId = intent.getStringExtra("umengId");
		}
		if (intent.hasExtra("fromPage")) {
			fromPage = intent.getStringExtra("fromPage");
		}
		if(intent.hasExtra("rate")){
			rate = intent.getStringExtra("rate");
		}
		if(intent.hasExtra("forwordurl")){
			forwordurl = intent.getStringExtra("forwordurl");
		}
		if(intent.hasExtra("forwordtype")){
			mForwordtype = intent.getStringExtra("forwordtype");
		}

		if(intent.hasExtra("vispage")){
			vispage = intent.getStringExtra("vispage");
		}

		// Runs last because it reads every field set above.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends a page statistics event on every resume, but only when a tag was passed.
		if (!TextUtils.isEmpty(tag)) {
			UmengUtils.onThreePageEvent(getApplicationContext(), umengId, name, tag, fromPage);
		}
	}

	/**
	 * Builds the header that matches tag, attaches the adapter and wires paging, refresh,
	 * scrolling and the back-to-top button, then requests page 1.
	 */
	public void initView() {
		try {
			head_title_txt.setText("" + name);
			// A non-empty jumppagetitle replaces the name as the title; for a store,
			// getStoreDetail later sets the title to the name it receives.
			if(!TextUtils.isEmpty(jumppagetitle)){
				head_title_txt.setText("" + jumppagetitle);
			}
			cart_btn.setVisibility(View.VISIBLE);
			cart_btn.setOnClickListener(this);
			LayoutInflater inflaters = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mHomeAdapter = new ReCommentSearchAdapter(DiscoverTwoOtherActivity.this, homelist, myapp, R.layout.discover_grid_item);
			// For a store the header starts empty and getStoreDetail fills it when its response
			// arrives; the header is still added to the grid now.
			if (tag != null && "store".equals(tag)) {//店铺详情
				hreadview = View.inflate(DiscoverTwoOtherActivity.this, R.layout.discover_detail_store_view, null);
				getStoreDetail(storeid);
				mGridView.addHeaderView(hreadview);
			}
			if (tag != null && "article".equals(tag)) { //文章详情
				// An article with forwordurl shows the web page; otherwise it shows the title,
				// image and text passed in the extras.
				if(!TextUtils.isEmpty(forwordurl)){
					hreadview = inflaters.inflate(R.layout.triple_detail_webview, null);
					webview = (WebView) hreadview.findViewById(R.id.webview);
					setProperty();
					webview.loadUrl(forwordurl);
				}else{
					hreadview = inflaters.inflate(R.layout.discover_detail_fashon_view, null);
					loadFashionView();
				}

				// Both article layouts are expected to contain card_ll; the card area is shown and
				// filled only for forwordtype "npage".
				card_ll = (LinearLayout) hreadview.findViewById(R.id.card_ll);
				if("npage".equals(mForwordtype)){
					card_ll.setVisibility(View.VISIBLE);
					loadTopData();
				}
				mGridView.addHeaderView(hreadview);
			}

			// Headers and the default footer are added before setAdapter, since this grid accepts
			// them only while no adapter is set.
			loadMoreContainer.useDefaultFooter();
			mGridView.setAdapter(mHomeAdapter);
			// Loads page 1 right away; for a WebView article, each finished page loads page 1
			// again.
			AddItemToContainer();
			loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
				@Override
				public void onLoadMore(LoadMoreContainer loadMoreContainer) {
					// Moves to the next page before the request; AddItemToContainer steps back if
					// it fails.
					current_page += 1;
					AddItemToContainer();
				}
			});

			mPtrFrameLayout.setPtrHandler(new PtrHandler() {

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame,View content, View header) {
					// Checks the grid itself rather than the passed content view, so a pull
					// refreshes only when the grid is scrolled to its top.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
				}

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					current_page = 1;
					AddItemToContainer();
				}
			});
			loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The button appears once the last visible position passes 20, e.g. first item
					// 15 with 8 visible gives 23; at 20 or below it hides. Visibility is only set
					// when it changes.
					if (firstVisibleItem + visibleItemCount > 20) {
						if (button_top.getVisibility() != View.VISIBLE) {
							button_top.setVisibility(View.VISIBLE);
						}
					} else {
						if (button_top.getVisibility() != View.GONE) {
							button_top.setVisibility(View.GONE);
						}
					}
				}
			});
			button_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mGridView.smoothScrollToPositionFromTop(0, 0);//平滑回到顶部
					mHomeAdapter.notifyDataSetChanged();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void onEventMainThread(Event.WebViewLoadFinishEvent event) {
		// Redraws the grid once a web page in the header reports it finished loading.
		if ("onPageFinished".equals(event.getTag())) {
			if (mHomeAdapter != null) {
				mHomeAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 刷新界面
	 */
	public void onEventMainThread(Event.HometItemPayClickEvent event) {
		// index points into homelist; a like acts only when the item at that index still has the
		// event's pkid, so a list reloaded in the meantime isn't changed at the wrong position.
		int index = event.getIndex();
		if ("recommentlike".equals(event.getTag())) {
			if (homelist.get(index).getPubid().equals(event.getPkid())) {
				onclickLike(event.getLiketag(), event.getProductid(), event.getPkid(),event.getType(), index);
			}
		}else if("openImageTextDetail".equals(event.getTag())){
			// The event's pkid is sent as both pubid and pkid; the statistics extras are added
			// only when a tag was passed.
			Intent intent = new Intent(this, ImageTextDetailedActivity.class);
			if (!TextUtils.isEmpty(tag)) {
				intent.putExtra("umengTag", tag);
				intent.putExtra("umengId", umengId);
				intent.putExtra("umengName", name);
			}
			intent.putExtra("pubid", event.getPkid());
			intent.putExtra("pkid", event.getPkid());
			startActivity(intent);
		}else if("likeRefresh".equals(event.getTag())){
			// Reloads the list from page 1, which replaces homelist when the response arrives.
			current_page = 1;
			AddItemToContainer();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Fills the store header from the fields set by getStoreDetail, so it runs from that response;
	 * it needs hreadview to be the store layout.
	 */
	private void loadStoreView() {
		STGVImageView process_img = (STGVImageView) hreadview.findViewById(R.id.product_img);
		RoundedCornersImage store_logo = (RoundedCornersImage) hreadview.findViewById(R.id.store_logo);
		final TextView more_desc = (TextView) hreadview.findViewById(R.id.more_desc);
		final TextView less_desc = (TextView) hreadview.findViewById(R.id.less_desc);
		final TextView store_content = (TextView) hreadview.findViewById(R.id.store_content);
		LinearLayout store_logo_ll = (LinearLayout) hreadview.findViewById(R.id.ll_logo);
		follow_img = (ImageView) hreadview.findViewById(R.id.follow_img);
		hreadview.findViewById(R.id.store_ll).setVisibility(View.VISIBLE);
		// The background is as wide as the screen and half as high; the logo row's top margin is
		// that height minus 40dp, so the logo overlaps the background's bottom edge. E.g. width
		// 1080 gives height 540 and, at density 3, a margin of 540 - 120 = 420 pixels.
		process_img.mWidth = myapp.getScreenWidth();
		process_img.mHeight = myapp.getScreenWidth() / 2;
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) store_logo_ll.getLayoutParams();
		params1.topMargin = process_img.mHeight - DisplayUtil.dip2px(getResources(), 40);

		// Both images come from the app's image address with a thumbnail query appended, 270 for
		// the logo and the screen width for the background.
		String imagurl = myapp.getImageAddress() + imgurl + "?imageMogr2/thumbnail/" + "270" + "x";
		ImageLoader.getInstance().displayImage(imagurl, store_logo, options);

		String processurl = myapp.getImageAddress() + bgimg + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x";
		ImageLoader.getInstance().displayImage(processurl, process_img, options);

		if ("0".equals(ifFollowStore)) {
			follow_img.setImageResource(R.mipmap.btn_discover_unfollow);
		} else {
			follow_img.setImageResource(R.mipmap.btn_discover_follow);
		}

		follow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button stays disabled until followStore re-enables it on login redirect,
				// failure or success, so repeated taps don't send repeated requests.
				view.setEnabled(false);
				followStore(storeid, ifFollowStore);
			}
		});
		store_content.setText(storedesc);
		// A TextView knows its line count only after layout, so the check is posted; text over 10
		// lines is cut to 10 with a more/less toggle, and each toggle redraws the grid because the
		// header height changes.
		store_content.post(new Runnable() {
			@Override
			public void run() {
				if (store_content.getLineCount() > 10) {
					store_content.setMaxLines(10);
					more_desc.setVisibility(View.VISIBLE);
					more_desc.setClickable(true);
					more_desc.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							store_content.setMaxLines(Integer.MAX_VALUE);
							more_desc.setVisibility(View.GONE);
							less_desc.setVisibility(View.VISIBLE);
							mHomeAdapter.notifyDataSetChanged();
						}
					});
					less_desc.setClickable(true);
					less_desc.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							store_content.setMaxLines(10);
							more_desc.setVisibility(View.VISIBLE);
							less_desc.setVisibility(View.GONE);
							mHomeAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		mHomeAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the local article header from the title, imgurl and content extras; with all three
	 * empty the article block is hidden and nothing else is set up.
	 */
	private void loadFashionView() {
		try {
			LinearLayout article_ll = (LinearLayout) hreadview.findViewById(R.id.article_ll);
			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(imgurl) && TextUtils.isEmpty(content)) {
				article_ll.setVisibility(View.GONE);
				return;
			}
			STGVImageView process_img = (STGVImageView) hreadview.findViewById(R.id.product_img);
			TextView fashion_title = (TextView) hreadview.findViewById(R.id.fashion_title);
			final TextView fashion_content = (TextView) hreadview.findViewById(R.id.fashion_content);
			final TextView more_desc = (TextView) hreadview.findViewById(R.id.more_desc);
			final TextView less_desc = (TextView) hreadview.findViewById(R.id.less_desc);
			TextView fashion_copy = (TextView) hreadview.findViewById(R.id.fashion_copy);
			String processurl = myapp.getImageAddress() + imgurl + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x";

			ImageLoader.getInstance().displayImage(processurl,process_img);

			// With rate "53" and screen width 1080 the image is 1080 by 648; otherwise it is 1080
			// by 540.
			if ("53".equals(rate)) {
				process_img.mWidth = myapp.getScreenWidth();
				process_img.mHeight = (myapp.getScreenWidth() * 3) / 5;
			} else {
				process_img.mHeight = myapp.getScreenWidth() / 2;
				process_img.mWidth = myapp.getScreenWidth();
			}
			if (!TextUtils.isEmpty(title)) {
				fashion_title.setVisibility(View.VISIBLE);
				fashion_title.setText(title);
			}
			if (!TextUtils.isEmpty(content)) {
				fashion_content.setVisibility(View.VISIBLE);
				fashion_content.setText(content);
			}
			// Same posted line-count check as in the store header: over 10 lines shows a more/less
			// toggle that redraws the grid.
			fashion_content.post(new Runnable() {
				@Override
				public void run() {
					if (fashion_content.getLineCount() > 10) {
						fashion_content.setMaxLines(10);
						more_desc.setVisibility(View.VISIBLE);
						more_desc.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								fashion_content.setMaxLines(Integer.MAX_VALUE);
								more_desc.setVisibility(View.GONE);
								less_desc.setVisibility(View.VISIBLE);
								mHomeAdapter.notifyDataSetChanged();
							}
						});

						less_desc.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								fashion_content.setMaxLines(10);
								more_desc.setVisibility(View.VISIBLE);
								less_desc.setVisibility(View.GONE);
								mHomeAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			});
			// The copy button appears only when a link was passed, and puts that link on the
			// clipboard.
			if (!TextUtils.isEmpty(linkurl)) {
				fashion_copy.setVisibility(View.VISIBLE);
				fashion_copy.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						if (linkurl != null) {
							cmb.setText(linkurl);
							makeText("复制成功");
						}
					}
				});
			} else {
				fashion_copy.setVisibility(View.GONE);
			}

			mHomeAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a request for page current_page of posts related to tagname; the handler fills
	 * homelist and redraws the grid, and any exception while building the request is only printed.
	 */
	private void AddItemToContainer() {
		try {
			final String url = myapp.getIpaddress() + "/customize/control/getRelationPublic";
			RequestParams params = new RequestParams();
			params.put("page", String.valueOf(current_page));
			params.put("pfid", myapp.getPfprofileId());
			params.put("searchval", tagname);
			params.put("filtertag", "public");
			params.put("fromtag", "like");
			params.put("sessionId", myapp.getSessionId());
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					// Steps back a page on failure so the next load-more asks for the same page
					// again, e.g. a failed page 3 leaves current_page at 2; page 1 stays at 1.
					if (current_page > 1) {
						current_page -= 1;
					}
					loadMoreContainer.loadMoreError(0, "网络连接错误，请稍后重试");
					mPtrFrameLayout.refreshComplete();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					mPtrFrameLayout.refreshComplete();
					hideProgressDialog();
					try {
						// Page 1 replaces the list and later pages append; clearing waits for the
						// response, so the old items stay shown until then.
						if (current_page == 1) {
							homelist.clear();
						}
						// The response is a JSON array of posts, each parsed into a DynamicWall.
						JSONArray array = new JSONArray(responseString);
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								DynamicWall item = GsonUtils.fromJson(obj.toString(), DynamicWall.class);
								homelist.add(item);
							}
							// A non-empty page reports that more may follow and an empty one
							// reports the end, with homelist.isEmpty() passed as whether the
							// result is empty.
							loadMoreContainer.loadMoreFinish(homelist.isEmpty(), true);
						} else {
							loadMoreContainer.loadMoreFinish(homelist.isEmpty(),false);
						}
					} catch (Exception E) {
						E.printStackTrace();
					}
					if (mHomeAdapter != null) {
						mHomeAdapter.notifyDataSetChanged();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载装修卡片数据
	 */
	private void loadTopData() {
		try {
			String urls = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
			RequestParams params = new RequestParams();
			params.put("vispage", vispage);
			params.put("pfid", myapp.getPfprofileId());
			params.put("sessionId", myapp.getSessionId());
			params.put("versionno", "21");
			params.put("fashiongradeid",myapp.getFashiongradeid());
			params.put("profilegradeid",myapp.getGradeid());
			// The request carries a token that MD5Util computes from the sign code and the current
			// time in milliseconds, and that same time is sent as timestamp.
			long timestamp = new Date().getTime();
			String sign = Constants.getSignCode();
			//计算md5
			String wxhtoken = MD5Util.getWxhToken(sign, String.valueOf(timestamp));
			params.add("wxhtoken",wxhtoken);
			params.add("timestamp",String.valueOf(timestamp));
			WxhAsyncHttpClient.post(urls, params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					requestOnFailure();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					try {
						hideProgressDialog();
						// An empty body or "{}" leaves the card area as it was.
						if (TextUtils.isEmpty(responseString) || "{}".equals(responseString)) {
							return;
						}

						Gson gson = new Gson();
						cards = gson.fromJson(responseString, new TypeToken<List<Card>>() {
						}.getType());
						// Old card views are removed first so a repeated response doesn't add them
						// twice.
						card_ll.removeAllViews();
						loadTopViewData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 组装装修卡片数据
	 */
	private void loadTopViewData(){
		if(cards != null && cards.size() > 0){
			for (Card card : cards) {
				if("CARD001".equals(card.getCardkey())){//标题和更多区域
					View view = DiscoverAddView.getInstance().addTwoItem(this, myapp, card, 4);
					// Title-type cards lose their top padding only when they are the first child
					// of the card area.
					if(card_ll.getChildCount() == 0){
						view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
					}
					card_ll.addView(view);
				}else if("CARD002".equals(card.getCardkey())){//横幅广告
					View view = DiscoverAddView.getInstance().addBannerView(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD004".equals(card.getCardkey())){//单图区域
					View view = DiscoverAddView.getInstance().addImageOneItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD005".equals(card.getCardkey())){//顶部分栏
					View view = DiscoverAddView.getInstance().addTopItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD008".equals(card.getCardkey())){//一拖四商品列表
					View view = DiscoverAddView.getInstance().addFourItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD010".equals(card.getCardkey())){//普通webview链接
					WebView view = DiscoverAddView.getInstance().addWebView(this, card);
					card_ll.addView(view);
				}else if("CARD012".equals(card.getCardkey())){//排行榜卡片
					View view = DiscoverAddView.getInstance().addTopItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD014".equals(card.getCardkey()) || "CARD015".equals(card.getCardkey())){//普通3个商品的专辑，促销专辑
					View view = DiscoverAddView.getInstance().addThreeItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD016".equals(card.getCardkey())){//上图下标题卡片
					View view = DiscoverAddView.getInstance().addImageAndTitleItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD017".equals(card.getCardkey())){//图文卡，图左副标题，右标题，投放界面
					View view = DiscoverAddView.getInstance().addImageAndTextItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD018".equals(card.getCardkey())){//顶部标题，下面图文
					View view = DiscoverAddView.getInstance().addImageAndTopTitleView(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD019".equals(card.getCardkey())){//5个图片区域
					View view = DiscoverAddView.getInstance().addFiveImageView(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD020".equals(card.getCardkey())){//6个图片区域
					View view = DiscoverAddView.getInstance().addSixImageView(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD021".equals(card.getCardkey())){//2个小图片区域，只支持投放
					View view = DiscoverAddView.getInstance().add2SmallView(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD022".equals(card.getCardkey())){//左一大图片右2个小图区域
					View view = DiscoverAddView.getInstance().addImageAnd2SmallView(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD023".equals(card.getCardkey()) || "CARD035".equals(card.getCardkey())){//独立一个商品的专辑
					View view = DiscoverAddView.getInstance().addImageAndHorScrollItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD024".equals(card.getCardkey())){//轮播区域
					View view = DiscoverAddView.getInstance().addViewPageItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD025".equals(card.getCardkey())){//达人卡片
					View view = DiscoverAddView.getInstance().addDarenItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD026".equals(card.getCardkey())){//竖向搜索分享的
					View view = DiscoverAddView.getInstance().addVerticalFourRow2Item(this, card, 4);
					card_ll.addView(view);
				}else if("CARD027".equals(card.getCardkey())){//竖向4个搜索分享的
					View view = DiscoverAddView.getInstance().addVerticalFourRowItem(this, card, 4);
					card_ll.addView(view);
				}else if("CARD028".equals(card.getCardkey())){//横向可以滚动的分类卡片
					View view = DiscoverAddView.getInstance().addHorScrollRoundItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD029".equals(card.getCardkey())){//独立单品专辑
					View view = DiscoverAddView.getInstance().addOneImageItem(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD031".equals(card.getCardkey())){//参与类型推广任务
					View view = DiscoverAddView.getInstance().addParticipareView(this, myapp, card, 4);
					card_ll.addView(view);
				}else if("CARD038".equals(card.getCardkey())){
					View view = DiscoverAddView.getInstance().addTopicOneView(this, myapp, card, 2);
					card_ll.addView(view);
				}else if("CARD100".equals(card.getCardkey())){//标题和更多区域
					View view = DiscoverAddView.getInstance().addTwoItemMore(this, myapp, card, 3);
					if(card_ll.getChildCount() == 0){
						view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
					}
					card_ll.addView(view);
				}else if("CARD101".equals(card.getCardkey())){//标题和更多区域
					View view = DiscoverAddView.getInstance().addTitleView(this, myapp, card, 3);
					if(card_ll.getChildCount() == 0){
						view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
					}
					card_ll.addView(view);
				}else if("CARD102".equals(card.getCardkey())){//5:3横幅广告
					View view = DiscoverAddView.getInstance().addBannerView53(this, myapp, card, 3);
					card_ll.addView(view);
				}else if("CARD103".equals(card.getCardkey())){//1个商品
					View view = DiscoverAddView.getInstance().addLineView(this, myapp, card, 3);
					if(card_ll.getChildCount() == 0){
						view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
					}
					card_ll.addView(view);
				}else if("CARD104".equals(card.getCardkey())){//左图右2个商品列表
					View view = DiscoverAddView.getInstance().addFourView(this, myapp, card, 3);
					card_ll.addView(view);
				}else if("CARD202".equals(card.getCardkey())){//3个竖像商品
					View view = DiscoverAddView.getInstance().addVerticalThreeRowItem(this, card, 3);
					card_ll.addView(view);
				}
			}
		}

		// Notifies the adapter after the header changes, as the other header builders do.
		mHomeAdapter.notifyDataSetChanged();
	}
	/**
	 * Sends a like or unlike for one post, or opens registration when the user isn't logged in.
	 * index is the post's position in homelist and is used to update it when the response comes.
	 */
	public void onclickLike(final String tag, String pid, String gid, String type, final int index) {
		try {
			if (!myapp.isLogin()) {
				openRegistView();
				return;
			}
			final String urls = myapp.getIpaddress3() + "/api/social/likeService";
			RequestParams params = new RequestParams();
			params.put("tag", tag);
			params.put("pid", pid);
			params.put("gid", gid);
			params.put("type", type);
			params.put("userid", myapp.getPfprofileId());
			params.put("sessionId", myapp.getSessionId());
			WxhAsyncHttpClient.post(urls, params, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					requestOnFailure();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					try {
						hideProgressDialog();
						JSONObject json = new JSONObject(responseString);
						// Response tag "0" changes nothing, "1" marks the post liked and sends a
						// like event, and any other value marks it unliked and sends an unlike
						// event.
						String Tag = json.getString("tag");
						if (!Tag.equals("0")) {
							if (Tag.equals("1")) {
								DynamicWall type = homelist.get(index);
								UmengUtils.onPostLikeEvent(getApplicationContext(), umengId, type.getPubid(),type.getPname(), name);
								type.setIslike("1");
								mHomeAdapter.notifyDataSetChanged();
							} else {
								DynamicWall type = homelist.get(index);
								UmengUtils.onPostUnLikeEvent(getApplicationContext(), umengId, type.getPubid(),type.getPname(), name);
								type.setIslike("0");
								mHomeAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		// Opens search with this screen's name and index 1.
		if (R.id.cart_btn == v.getId()) {
			Intent intent = new Intent(this, SearchMainActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("index", 1);
			startActivity(intent);
		}
	}
	/**
	 * 文章的详情，加载网页的详情实现
	 */
	public void setProperty() {
		webview.setWebViewClient(new WebClient());
		WebSettings webSettings = webview.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBlockNetworkImage(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setNeedInitialFocus(true);

		// Appends a fixed marker to the default user agent string.
		String userAgent = webview.getSettings().getUserAgentString();
		webSettings.setUserAgentString(userAgent+" wxhappwebview/1.1");
		webview.addJavascriptInterface(new JavaScriptinterface(this, "文章"),"mobile");
	}
	/**
	 * Keeps links on forwordurl's host inside the WebView, hands other links to other apps, and
	 * reloads the related list whenever a page finishes.
	 */
	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links whose host matches forwordurl's load here; any other link, including one with
			// no host, goes to an ACTION_VIEW intent, and failing to start it is only printed.
			// Returning true means the WebView never loads a link on its own.
			String host = Uri.parse(url).getHost();
			if (host != null && host.equals(Uri.parse(forwordurl).getHost())) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Images were blocked during loading and are turned back on once the page has
			// finished; then the related list reloads from page 1.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			view.getSettings().setBlockNetworkImage(false);
			current_page = 1;
			AddItemToContainer();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// On API 19 and up images load automatically from the start; on older versions that
			// waits until onPageFinished.
			if (Build.VERSION.SDK_INT >= 19) {
				view.getSettings().setLoadsImagesAutomatically(true);
			} else {
				view.getSettings().setLoadsImagesAutomatically(false);
			}
		}

		@Override
		public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load.
			handler.cancel();
		}
	}
	/**
	 * 店铺的关注
	 */
	public void followStore(final String storeid, String ifStore) {
		try {
			if (!myapp.isLogin()) {
				openRegistView();
				follow_img.setEnabled(true);
				return;
			}
			String url = myapp.getIpaddress3() + "/customize/control/likefollow";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			if ("0".equals(ifStore)) {
				params.put("tag", "0");
			} else {
				params.put("tag", "1");
			}
			params.put("storeid", storeid);
			params.put("type", "store");
			params.put("userid", myapp.getPfprofileId());
			params.put("gid", "");
			params.put("pfid", "");
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					follow_img.setEnabled(true);
					requestOnFailure();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					try {
						hideProgressDialog();
						follow_img.setEnabled(true);
						JSONObject json = new JSONObject(responseString);
						String Tag = json.getString("tag");
						// Responses "1" and "0" both set the followed state and image; any other
						// value sets unfollowed. A response that isn't JSON leaves the state as it
						// was, with the button already re-enabled.
						if (Tag.equals("1")) {//关注成功
							ifFollowStore = "1";
							follow_img.setImageResource(R.mipmap.btn_discover_follow);
							UmengUtils.onFollowStoreEvent(getApplicationContext(), storeid, name);
						} else if (Tag.equals("0")) {//喜欢成功
							ifFollowStore = "1";
							UmengUtils.onFollowStoreEvent(getApplicationContext(), storeid, name);
							follow_img.setImageResource(R.mipmap.btn_discover_follow);
						} else {//取消关注
							ifFollowStore = "0";
							UmengUtils.onUnFollowStoreEvent(getApplicationContext(), storeid, name);
							follow_img.setImageResource(R.mipmap.btn_discover_unfollow);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取店铺的详情
	 */
	public void getStoreDetail(final String storeid) {
		try {
			String url = myapp.getIpaddress3() + "/api/app/marketing/getStoreDetail";
			RequestParams params = new RequestParams();
			params.put("pfid", myapp.getPfprofileId());
			params.put("storeid", storeid);
			params.put("sessionId", myapp.getSessionId());
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					requestOnFailure();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					hideProgressDialog();
					try {
						JSONObject json = new JSONObject(responseString);
						imgurl = json.optString("sicon");
						bgimg = json.optString("sbackground");
						storeurl = json.optString("url");
						storedesc = json.optString("storedesc");
						name = json.optString("sname");
						ifFollowStore = json.optString("follow");
						head_title_txt.setText(name);
						loadStoreView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getActivityName() {
		return "DiscoverTwoOtherActivity";
	}
}
