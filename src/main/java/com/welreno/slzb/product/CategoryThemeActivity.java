/*
 * Shows a paged product grid for either a store page or a tag/activity page, depending on the
 * "tag" intent extra read in onCreate. initView builds a grid header (a store banner or a hidden
 * webview layout) holding one copy of the sort bar, while a second, sticky copy in the activity
 * layout appears once the header scrolls away. AddProductToContainer is the single loader: page
 * number, sort order and price filter live in fields that pull-to-refresh, load-more, sort taps
 * and filter events change before calling it again. Follow, share and cart actions post requests
 * or open other screens. EventBus delivers follow-refresh, filter and share events.
 */
package com.welreno.slzb.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProductlistNewAdapter;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.shopingcart.FilterSearchDialog;
import com.welreno.slzb.shopingcart.ShoppingCartActivity;
import com.welreno.slzb.util.StatisticUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.widget.STGVImageView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签主题页面
 */

public class CategoryThemeActivity extends BaseProductShareActivity implements View.OnClickListener{

	/**
	 * Backing list handed to the adapter in initView; AddProductToContainer clears it for page 1
	 * and appends later pages, and item clicks index into it.
	 */
	public List<ProductInfo> plist = new ArrayList<>();
	@ViewInject(id = R.id.grid_view)
	GridViewWithHeaderAndFooter mGridView;
	@ViewInject(id = R.id.ptr_frame)
	PtrFrameLayout mPtrFrameLayout;
	@ViewInject(id=R.id.grid_view_container)
	LoadMoreGridViewContainer loadMoreContainer;
	@ViewInject(id = R.id.search_btn)
	ImageView search_btn;
	private ProductlistNewAdapter mProductAdapter;
	/**
	 * 当前页码
	 */
	private int current_page = 1;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	private String name = "";
	private String key;
	private String umengId = "";
	private String promoName = "";
	private String fromPage = "";//页面来源
	@ViewInject(id = R.id.default_filter_tv)
	TextView defilterTv2;
	@ViewInject(id = R.id.sell_filter_tv)
	TextView selfilterTv2;
	@ViewInject(id = R.id.new_filter_tv)
	TextView newfilterTv2;
	@ViewInject(id = R.id.price_filter_ll)
	LinearLayout price_filter_ll2;
	@ViewInject(id = R.id.price_filter_img)
	ImageView pricefilterIv2;
	@ViewInject(id = R.id.filter_tv)
	TextView filterTv2;

	@ViewInject(id = R.id.pro_filter_ll)
	LinearLayout pro_filter_ll2;
	@ViewInject(id = R.id.button_top)
	ImageView button_top;

	/**
	 * Id used in share links; when present the top-right button becomes a share button and a
	 * separate search button is shown.
	 */
	private String shareId ;
	/**
	 * Set to "store" for store pages or "activity" for category-loaded tag pages, and stays null
	 * otherwise; it picks the analytics labels for shares and the fromPage extra for product
	 * detail.
	 */
	private String shareType;
	/**
	 * Channel name recorded when a share starts, read by onShareSuccess or onShareFailed and then
	 * reset to an empty string.
	 */
	private String shareTypeName;
	/**
	 * Sort-bar views from inside the grid header, which scroll with the grid; their sticky twins
	 * with the same ids are the injected fields ending in 2.
	 */
	LinearLayout price_filter_ll;
	TextView defilterTv;
	TextView selfilterTv;
	TextView newfilterTv;
	TextView filterTv;
	ImageView pricefilterIv;
	/**
	 * Sort key and direction sent with every page request; filterClick and ProFilterEvent change
	 * them, and the defaults match the first sort tab.
	 */
	private String orderby = "score";
	private String order = "desc";
	private String filtersample = "false";
	/**
	 * Non-empty only while a price/sample filter is applied; only then are sprice, eprice and
	 * filtersample sent, even though they keep their old values after the filter is cleared.
	 */
	private String filterTag;
	private String sprice;
	private String eprice;
	/**
	 * True from the start of a page request until its success or failure, so filterClick drops
	 * sort taps while a page is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * Tracks whether this activity is between onStart and onStop, so broadcast share events are
	 * acted on only by the visible instance.
	 */
	private boolean isVisible;


	/**
	 * Page mode from the intent: "store" builds the store header and store query, "tag" reads the
	 * label fields; other values get the plain header.
	 */
	private String tag;
	private String imgurl;
	private String bgimg;
	@ViewInject(id = R.id.cart_btn)
	ImageView cart_btn;
	private View hreadview;
	private String storeid;
	/**
	 * Follow state from the store detail response, "0" meaning not followed; empty until that
	 * response arrives, which blocks follow taps.
	 */
	private String ifFollowStore;

	private String storeurl;
	private String storedesc;
	@ViewInject(id = R.id.cart_iv)
	ImageView cartIv;
	@ViewInject(id=R.id.cartnum_tv)
	TextView cartnumTv;

	//标签主题
	private String jumppagetitle;
	private String lable;
	/**
	 * Only "category" changes behaviour: it makes the page an activity share and turns the query
	 * into a "like" search on lable.
	 */
	private String loadType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_classify_view);
		// Registration is paired with the unregister in onDestroy; the onEventMainThread methods
		// below receive the events.
		EventBus.getDefault().register(this);
		Intent  intent = getIntent();
		tag = intent.getStringExtra("tag");
		if ("store".equals(tag)){
			shareType = "store";
			storeid = intent.getStringExtra("storeid");
			// A later "umengId" extra, if present, overrides this value because it is read
			// afterwards.
			umengId = storeid; //品牌名称ID是storeID
			storedesc = intent.getStringExtra("storedesc");
			storeurl = intent.getStringExtra("storeurl");
			bgimg = intent.getStringExtra("bgimg");
			imgurl = intent.getStringExtra("imgurl");
		}else if ("tag".equals(tag)){
			lable = intent.getStringExtra("lable");
			loadType = intent.getStringExtra("loadType");
			if ("category".equals(loadType)){
				shareType = "activity";
				storedesc = intent.getStringExtra("content");
				imgurl = intent.getStringExtra("imgurl");
			}
		}

		if (intent.hasExtra("name")) {
			name = intent.getStringExtra("name");
		}
		if (intent.hasExtra("key")) {
			key = intent.getStringExtra("key");
		}
		if (intent.hasExtra("umengId")) {
			umengId = intent.getStringExtra("umengId");
		}
		if (intent.hasExtra("fromPage")) {
			fromPage = intent.getStringExtra("fromPage");
		}
		shareId = intent.getStringExtra("shareId");
		if (intent.hasExtra("promoName")) {
			promoName = intent.getStringExtra("promoName");
		}
		if (intent.hasExtra("jumppagetitle")){
			jumppagetitle = intent.getStringExtra("jumppagetitle");
		}
		initView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Set here and cleared in onStop so onEventMainThread(ShareStoreEvent) only dispatches a
		// share while this screen is showing.
		isVisible = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		isVisible = false;
	}


	/**
	 * Order matters here: the header must be inflated and its sort-bar views found before
	 * setHreadSelect(1), which touches them, and the adapter is set before the first
	 * AddProductToContainer request fills plist.
	 */
	public void initView() {
		try {
			// With a share id, cart_btn shows the share icon and the search button is made
			// visible; without one, cart_btn itself opens search and onClick branches on shareId
			// the same way.
			if (!TextUtils.isEmpty(shareId)){
				cart_btn.setVisibility(View.VISIBLE);
				search_btn.setVisibility(View.VISIBLE);
				search_btn.setOnClickListener(this);
				cart_btn.setImageResource(R.mipmap.nav_share);
				cart_btn.setContentDescription("分享");
				cart_btn.setOnClickListener(this);

			}else {
				cart_btn.setVisibility(View.VISIBLE);
				cart_btn.setImageResource(R.mipmap.nav_search);
				cart_btn.setOnClickListener(this);//搜索
			}
			// Title precedence ends up as jumppagetitle, then name, then key; a null key with
			// empty name leaves the layout's title unchanged.
			if (!TextUtils.isEmpty(name)) {
				head_title_txt.setText(name + "");
			} else if (key != null) {
				head_title_txt.setText(key + "");
			}
			if (!TextUtils.isEmpty(jumppagetitle)){
				head_title_txt.setText(jumppagetitle);
			}
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mProductAdapter = new ProductlistNewAdapter(this, plist, myapp,
					R.layout.product_item_new);

			// Store pages get the banner layout, filled once from intent extras by loadStoreView
			// and again after getStoreDetail returns; other pages reuse a layout whose webview is
			// hidden so only the sort bar remains.
			if(tag !=null && "store".equals(tag)){
				hreadview = inflater.inflate(R.layout.discover_detail_store_view, null);
				loadStoreView();
				getStoreDetail(storeid);
				mGridView.addHeaderView(hreadview);
			}else{//标签
				hreadview = inflater.inflate(R.layout.triple_detail_webview, null);
				hreadview.findViewById(R.id.webview).setVisibility(View.GONE);
				mGridView.addHeaderView(hreadview);
			}
			cartIv.setOnClickListener(this);
			hreadview.findViewById(R.id.pro_filter_ll).setVisibility(View.VISIBLE);
			defilterTv = (TextView) hreadview.findViewById(R.id.default_filter_tv);
			selfilterTv = (TextView) hreadview.findViewById(R.id.sell_filter_tv);
			newfilterTv = (TextView) hreadview.findViewById(R.id.new_filter_tv);
			pricefilterIv = (ImageView) hreadview.findViewById(R.id.price_filter_img);
			filterTv = (TextView) hreadview.findViewById(R.id.filter_tv);

			price_filter_ll = (LinearLayout) hreadview.findViewById(R.id.price_filter_ll);

			// Both filter entries open the same filter dialog through onClick; the sort tabs are
			// not wired here.
			filterTv2.setOnClickListener(this);
			filterTv.setOnClickListener(this);

			setHreadSelect(1);

			loadMoreContainer.useDefaultFooter();
			mGridView.setAdapter(mProductAdapter);
			AddProductToContainer();


			loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
				}
				@Override
				public void onScroll(AbsListView absListView, int first, int visibleItem, int total) {
					// Position 0 is the header, so once the first visible position is 1 or more
					// the header's sort bar is off screen and the sticky copy is shown instead.
					if (first >= 1) {
						pro_filter_ll2.setVisibility(View.VISIBLE);
					} else {
						pro_filter_ll2.setVisibility(View.GONE);
					}
					// The back-to-top button appears once more than 20 positions are scrolled
					// through, e.g. first 15 plus 8 visible is 23, and hides at 20 or fewer.
					if ((first + visibleItem) > 20) {
						if (button_top.getVisibility() != View.VISIBLE) {
							button_top.setVisibility(View.VISIBLE);
						}
					} else {
						if (button_top.getVisibility() != View.INVISIBLE) {
							button_top.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			//上拉加载更多
			loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
				@Override
				public void onLoadMore(LoadMoreContainer loadMoreContainer) {
					// The page is advanced before the request, and the request's onFailure rolls it
					// back.
					current_page = current_page + 1;
					AddProductToContainer();
				}
			});

			//下拉刷新
			mPtrFrameLayout.setPtrHandler(new PtrHandler() {

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
												 View header) {
					// Pull-down is allowed only when the grid itself is scrolled to its top.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
				}



				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Refresh restarts at page 1; AddProductToContainer's success path clears
					// plist for page 1 and its onStart skips the progress dialog while the frame
					// is refreshing.
					current_page = 1;
					AddProductToContainer();
				}

			});
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
					try {
						ProductInfo pInfo = plist.get(position);
						openProductDetail(pInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			button_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posted so the selection is applied on the next UI pass rather than during
					// the click dispatch.
					mGridView.post(new Runnable() {
						// 返回顶部
						@Override
						public void run() {
							mGridView.setSelection(0);
						}
					});
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called twice on store pages: once from initView with intent extras and again from
	 * getStoreDetail with server values, each time rebinding the same header views and listeners.
	 */
	private void loadStoreView() {
		final STGVImageView product_img = (STGVImageView)hreadview.findViewById(R.id.product_img);
		final RoundedCornersImage store_logo = (RoundedCornersImage) hreadview.findViewById(R.id.store_logo);
		final TextView more_desc = (TextView) hreadview.findViewById(R.id.more_desc);
		final TextView less_desc = (TextView) hreadview.findViewById(R.id.less_desc);
		final TextView store_content = (TextView) hreadview.findViewById(R.id.store_content);
		final LinearLayout ll_logo = (LinearLayout) hreadview.findViewById(R.id.ll_logo);
		// Kept as a field because followStore re-enables it and updates its icon from its request
		// callbacks.
		follow_img = (ImageView) hreadview.findViewById(R.id.follow_img);
		hreadview.findViewById(R.id.store_ll).setVisibility(View.VISIBLE);
		product_img.mWidth = myapp.getScreenWidth();
		// Banner is half the screen width high, and the logo row's top margin is that height less
		// 40dp so the logo sits over the banner's lower edge; e.g. a 1080px screen at density 3
		// gives 540 − 120 = 420px.
		product_img.mHeight = myapp.getScreenWidth() / 2;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_logo
				.getLayoutParams();
		layoutParams.topMargin = product_img.mHeight - DisplayUtil
				.dip2px(getResources(), 40.0F);

		if (!TextUtils.isEmpty(imgurl)) {
			// Images are fetched with thumbnail query suffixes: the logo at 270 wide, the banner
			// at the screen width.
			String url = myapp.getImageAddress() + imgurl
					+ "?imageMogr2/thumbnail/270x";
			ImageLoader.getInstance().displayImage(url, store_logo);
		}
		if (!TextUtils.isEmpty(bgimg)) {
			String url = myapp.getImageAddress() + bgimg
					+ "?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x";
			ImageLoader.getInstance().displayImage(url, product_img,options);
		}

		// Before store detail arrives ifFollowStore is null, which is not "0", so the followed
		// icon shows until the server state replaces it.
		if ("0".equals(ifFollowStore)){
			follow_img.setImageResource(R.mipmap.btn_discover_unfollow);
		}else {
			follow_img.setImageResource(R.mipmap.btn_discover_follow);
		}
		follow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until the store detail has filled ifFollowStore. The button is
				// disabled to block repeat requests. It is re-enabled in followStore when the user
				// is not logged in, and in that request's onSuccess and onFailure.
				if (!TextUtils.isEmpty(ifFollowStore)) {
					v.setEnabled(false);
					followStore(storeid, ifFollowStore);
				}

			}
		});
		if (!TextUtils.isEmpty(storedesc)){
			store_content.setText(storedesc);
		}
		// Posted because getLineCount is only meaningful after the text view has been laid out
		// with its text.
		store_content.post(new Runnable() {
			@Override
			public void run() {
				int lineCount = 0;
				lineCount = store_content.getLineCount();
				// Descriptions over five lines are clipped to five with a "more" toggle; shorter
				// ones keep both toggles in their layout state.
				if (lineCount > 5) {
					store_content.setMaxLines(5);
					more_desc.setVisibility(View.VISIBLE);
					more_desc.setClickable(true);
					more_desc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							store_content.setMaxLines(Integer.MAX_VALUE);
							more_desc.setVisibility(View.GONE);
							less_desc.setVisibility(View.VISIBLE);
							// Notifying the adapter makes the grid lay out again around the
							// header's changed height.
							mProductAdapter.notifyDataSetChanged();
						}
					});
					less_desc.setClickable(true);
					less_desc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							store_content.setMaxLines(5);
							more_desc.setVisibility(View.VISIBLE);
							less_desc.setVisibility(View.GONE);
							mProductAdapter.notifyDataSetChanged();
						}
					});
				}
			}

		});
		mProductAdapter.notifyDataSetChanged();
	}

	/**
	 * 分页加载商品列表
	 */
	private void AddProductToContainer() {
		// Builds one page request from the current fields; callers set current_page (and
		// sort/filter fields) first, and the handlers below update plist, the refresh frame and
		// the load-more footer.
		String url = myapp.getIpaddress3() + "/customize/control/searchAliPageProductTwo";
		isLoading = true;
		RequestParams param = new RequestParams();
		param.put("versionno","wxh15001");
		param.put("device","android");
		param.put("sessionId", myapp.getSessionId());
		// Store pages query by storeid; category-loaded tag pages switch to a "like" search on
		// lable. Both never apply at once because loadType is only read for tag pages.
		if("store".equals(tag)){
			param.put("storeid",storeid);
			param.put("tag","store");
		}
		if(loadType !=null&& "category".equals(loadType)){
			param.put("tag","like");
			param.put("searchval",lable);
		}
		param.put("pg", String.valueOf(current_page));
		param.put("grade", myapp.getGradeid() == null ? "" : myapp.getGradeid());
		param.put("businessid", myapp.getBusinessid());
		param.put("pfid",myapp.getPfprofileId());
		param.put("order",order);
		param.put("orderby",orderby);
		if(!TextUtils.isEmpty(filterTag)){
			param.put("filterTag","filtersearch");
			param.put("eprice",eprice);
			param.put("sprice",sprice);
			param.put("filtersample",filtersample);
		}

		WxhAsyncHttpClient.post(url, param, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
					// The blocking dialog is only for a first-page load not started by
					// pull-to-refresh; later pages rely on the load-more footer.
					if (current_page <= 1) {
						showProgressDialog();
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				isLoading = false;
				// Page 1 is never rolled back, so after failing on page 3 the next load-more
				// retries page 3.
				if (current_page > 1) {
					current_page = current_page - 1;
				}
				requestOnFailure();
				mPtrFrameLayout.refreshComplete();
				String msg = "加载失败，请稍后重试";
				makeText(msg);

				loadMoreContainer.loadMoreError(0, msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					hideProgressDialog();
					mPtrFrameLayout.refreshComplete();
					isLoading = false;
					JSONArray autoplist = new JSONArray(responseString);
					// Page 1 replaces the list; later pages append in server order.
					if (current_page == 1) {
						plist.clear();
					}
					// A non-empty page reports more data available; an empty page reports none, so
					// load-more stops after the first empty page. The first argument flags an
					// empty result overall.
					if (autoplist.length() > 0) {
						for (int y = 0; y < autoplist.length(); y++) {
							JSONObject jp = autoplist.getJSONObject(y);
							ProductInfo pifo = GsonUtils.fromJson(jp.toString(),ProductInfo.class);
							plist.add(pifo);
						}
						loadMoreContainer.loadMoreFinish(plist.isEmpty(), true);
					}else{
						loadMoreContainer.loadMoreFinish(plist.isEmpty(), false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when parsing failed, so whatever was added before the failure is
				// shown.
				if(mProductAdapter !=null){
					mProductAdapter.notifyDataSetChanged();
				}
			}

		});
	}


	private ImageView follow_img;

	/**
	 * Fetches the store's current icon, banner, share url, description, name and follow state,
	 * then rebuilds the header with them; request failures leave the intent values in place.
	 */
	public void getStoreDetail(String storeid) {
		String url = myapp.getIpaddress3() + "/api/app/marketing/getStoreDetail";
		RequestParams param = new RequestParams();
		param.put("pfid", myapp.getPfprofileId());
		param.put("storeid", storeid);
		param.put("sessionId", myapp.getSessionId());
		WxhAsyncHttpClient.post(url, param, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					// optString yields an empty string for a missing key, so absent fields blank
					// the intent values rather than keeping them.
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

	}

	/**
	 * 转换标题样式
	 * @param index
	 */
	private void setHreadSelect(int index) {
		try {
			defilterTv.setSelected(false);
			selfilterTv.setSelected(false);
			newfilterTv.setSelected(false);
			price_filter_ll.setSelected(false);

			defilterTv2.setSelected(false);
			selfilterTv2.setSelected(false);
			newfilterTv2.setSelected(false);
			price_filter_ll2.setSelected(false);
			if(index == 1){
				price_filter_ll2.setTag("");
				price_filter_ll.setTag("");
				defilterTv.setSelected(true);
				defilterTv2.setSelected(true);
				pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
				pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
			}else if(index == 2){
				pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
				pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
				selfilterTv.setSelected(true);
				selfilterTv2.setSelected(true);
				price_filter_ll2.setTag("");
				price_filter_ll.setTag("");
			}else if(index == 3){
				newfilterTv.setSelected(true);
				newfilterTv2.setSelected(true);
				price_filter_ll2.setTag("");
				price_filter_ll.setTag("");
				pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
				pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
			}else if(index == 4){
				price_filter_ll.setSelected(true);
				price_filter_ll2.setSelected(true);
			}
		}catch (Exception e){

		}
	}

	/**
	 * Sort taps from either sort bar; ignored while a page request is running, otherwise they
	 * update orderby/order, restyle the tabs and reload from page 1.
	 */
	public void filterClick(View v) {
		if (!isLoading) {
			switch (v.getId()) {
				case R.id.default_filter_tv:
					orderby = "score";
					order = "desc";
					setHreadSelect(1);
					break;
				case R.id.sell_filter_tv:
					orderby = "paycount";
					order = "desc";
					setHreadSelect(2);
					break;
				case R.id.new_filter_tv:
					orderby = "lastupdate";
					order = "desc";
					setHreadSelect(3);
					break;
				case R.id.price_filter_ll:
					orderby = "price";
					// Price cycles by the header view's tag: empty or null goes to "desc", "desc"
					// goes to "asc", "asc" goes back to "desc"; both copies get the same tag and
					// icon.
					if(price_filter_ll.getTag() == null || "".equals(price_filter_ll.getTag())){
						order = "desc";
						pricefilterIv.setImageResource(R.mipmap.icon_seach_price_down);
						price_filter_ll.setTag("desc");
						pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_down);
						price_filter_ll2.setTag("desc");
					}else if("desc".equals(price_filter_ll.getTag())){
						order = "asc";
						pricefilterIv.setImageResource(R.mipmap.icon_seach_price_up);
						price_filter_ll.setTag("asc");
						pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_up);
						price_filter_ll2.setTag("asc");
					}else {
						order = "desc";
						pricefilterIv.setImageResource(R.mipmap.icon_seach_price_down);
						price_filter_ll.setTag("desc");
						pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_down);
						price_filter_ll2.setTag("desc");
					}

					setHreadSelect(4);
					break;
			}
			// Any view id reaching this point, matched or not, reloads page 1 with the current
			// sort.
			current_page = 1;
			AddProductToContainer();
		}

	}


	@Override
	protected void onResume() {
		super.onResume();

		// Page-view analytics are sent on every resume, for store and tag pages only.
		if(!TextUtils.isEmpty(tag) && ("store".equals(tag) || "tag".equals(tag))){
			UmengUtils.onThreePageEvent(getApplicationContext(),umengId,name,tag,fromPage);
		}

		// Restores the filter label colour after the dialog closes: golden while a filter is
		// applied, otherwise the default, undoing the highlight set when it was tapped.
		if(filterTv != null){
			if(!TextUtils.isEmpty(filterTag)){
				filterTv.setTextColor(getResources().getColor(R.color.golden));
				filterTv2.setTextColor(getResources().getColor(R.color.golden));
			}else{
				filterTv.setTextColor(getResources().getColor(R.color.discover_title_unpress));
				filterTv2.setTextColor(getResources().getColor(R.color.discover_title_unpress));
			}
		}

		if (myapp.isLogin()) {
			// Counts above 99 show a plain dot without a number, 1 to 99 show the number, and 0
			// hides the badge; when logged out the badge is left as it was.
			if(myapp.getShoppingCartNum() > 99) {// 购物车数量
				cartnumTv.setVisibility(View.VISIBLE);
				cartnumTv.setBackgroundResource(R.mipmap.icon_me_spot);
				cartnumTv.setText("");
			}else if (myapp.getShoppingCartNum() > 0) {
				cartnumTv.setBackgroundResource(R.drawable.red_point_bg);
				cartnumTv.setVisibility(View.VISIBLE);
				cartnumTv.setText("" + myapp.getShoppingCartNum());
			} else {
				cartnumTv.setVisibility(View.GONE);
			}
		}
	}


	public void openProductDetail(ProductInfo pinfo){
		Intent temp = new Intent(this, ProductDetailedActivity.class);
		temp.putExtra("umengTag", tag);
		temp.putExtra("umengId", umengId);
		temp.putExtra("umengName", name);
		temp.putExtra("product",pinfo);
		// Pages with no shareType send no fromPage extra to the detail screen.
		if("store".equals(shareType)){
			temp.putExtra("fromPage","品牌页面_"+name);//品牌主题页面
		}else if("activity".equals(shareType)){
			temp.putExtra("fromPage","活动页面_"+name);//活动
		}
		startActivity(temp);
	}



	/**
	 * Sends the follow/unfollow toggle for a store; logged-out users are sent to registration and
	 * the button is re-enabled at once since no request will do it.
	 */
	public void followStore(final String storeid, String ifFollow) {
		try{
			if(!myapp.isLogin()){
				openRegistView();
				follow_img.setEnabled(true);
				return;
			}
			String url = myapp.getIpaddress3()
					+ "/customize/control/likefollow";
			RequestParams param = new RequestParams();
			param.put("sessionId", myapp.getSessionId());
			// The current state is passed as "tag": "0" for not followed, anything else as "1".
			if("0".equals(ifFollow)){
				param.put("tag", "0");
			}else{
				param.put("tag", "1");
			}
			param.put("storeid", storeid);
			param.put("type", "store");
			param.put("userid", myapp.getPfprofileId());
			param.put("gid", "");
			param.put("pfid", "");
			WxhAsyncHttpClient.post(url, param, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
									  Throwable throwable) {
					requestOnFailure();
					follow_img.setEnabled(true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						hideProgressDialog();
						follow_img.setEnabled(true);
						JSONObject json = new JSONObject(responseString);
						// The response's tag decides the new state and icon, and the matching
						// follow or unfollow analytics event is sent.
						String tag = json.getString("tag");
						if (tag.equals("1")) {
							ifFollowStore = "1";
							follow_img.setImageResource(R.mipmap.btn_discover_follow);
							//友盟点击事件
							UmengUtils.onFollowStoreEvent(getApplicationContext(),storeid,name);
						} else if (tag.equals("0")) {
							ifFollowStore = "1";
							//友盟点击事件
							UmengUtils.onFollowStoreEvent(getApplicationContext(),storeid,name);
							follow_img.setImageResource(R.mipmap.btn_discover_follow);
						} else {
							ifFollowStore = "0";
							//友盟点击事件
							UmengUtils.onUnFollowStoreEvent(getApplicationContext(),storeid,name);
							follow_img.setImageResource(R.mipmap.btn_discover_unfollow);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Re-fetches store detail when another screen signals a follow change, so the follow icon
	 * stays in step.
	 */
	public void onEventMainThread(Event.BrandFollowEvent event){
		if("refreshBrand".equals(event.getTag())){
			if(!TextUtils.isEmpty(storeid)){
				getStoreDetail(storeid);
			}
		}
	}

	public void onEventMainThread(Event.ProFilterEvent event){
		// "filtersearch" applies a price/sample filter with its sort; an empty tag clears the
		// filter but keeps the sent sort; any other tag is ignored. Both accepted cases reload
		// from page 1.
		if("filtersearch".equals(event.getFilterTag())){
			sprice = event.getSprice();
			eprice = event.getEprice();
			filtersample = event.getFiltersample();
			filterTag = event.getFilterTag();
			order = event.getOrder();
			orderby = event.getOrderby();
			current_page = 1;
			AddProductToContainer();
		}else if("".equals(event.getFilterTag())){
			filterTag = event.getFilterTag();
			order = event.getOrder();
			orderby = event.getOrderby();
			current_page = 1;
			AddProductToContainer();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cart_iv:
				// Cart and the share/search button need a logged-in user; otherwise registration
				// opens instead.
				if (myapp.isLogin()){
					Intent bundle = new Intent(this,ShoppingCartActivity.class);
					startActivity(bundle);
				}else {
					openRegistView();
				}
				break;
			case R.id.cart_btn://分享或跳转到搜索
				if(!myapp.isLogin()){
					openRegistView();
				}else{
					if(!TextUtils.isEmpty(shareId)){
						Intent intent = new Intent(this, ShareDialog.class);
						intent.putExtra("fromType", "store");
						intent.putExtra("url", (myapp.getArticleShareIp()
								+ "&id=" + shareId +"&type="+shareType
								+ "&pfid=" + myapp.getPfprofileId()));
						startActivity(intent);
					}else{
						Intent bundle = new Intent(this, SearchMainActivity.class);
						bundle.putExtra("name", name);
						bundle.putExtra("index", 2);
						startActivity(bundle);
					}
				}
				break;
			case R.id.filter_tv:
				// Highlighted immediately; onResume resets the colour if no filter ends up
				// applied.
				filterTv.setTextColor(getResources().getColor(R.color.golden));
				Intent bundle = new Intent(this,FilterSearchDialog.class);
				// The current filter is only passed along while one is applied, so the dialog
				// opens blank otherwise; sort fields are always passed.
				if(!TextUtils.isEmpty(filterTag)){
					bundle.putExtra("eprice",eprice);
					bundle.putExtra("sprice",sprice);
					bundle.putExtra("filtersample",filtersample);
					bundle.putExtra("filterTag","filtersearch");
				}
				bundle.putExtra("fromTag","filter");
				bundle.putExtra("orderby",orderby);
				bundle.putExtra("order",order);
				startActivity(bundle);
				break;
			case R.id.search_btn: //跳转到搜索
				bundle = new Intent(this, SearchMainActivity.class);
				bundle.putExtra("name", name);
				bundle.putExtra("index", 2);
				startActivity(bundle);
				break;
		}
	}
	public void onEventMainThread(Event.ShareStoreEvent event) {
		// Share parameters are set before dispatching so each share method uses this page's title,
		// description, link and image.
		String url = myapp.getArticleShareIp() + "&id=" + shareId
				+ "&type=" + shareType +"&pfid="+ myapp.getPfprofileId();
		setShareParam(this, name, storedesc, url,imgurl);
		HashMap<String, String> map = new HashMap<String, String>();
		String channel = "";
		// The channel name is only kept by the visible instance, for onShareSuccess or
		// onShareFailed to log.
		if (isVisible) {
			shareTypeName = event.getTag();
		}
		if (event.getTag().equals("QQ好友") && isVisible) {
			channel = "qfriends";
			shareQQ();
		} else if (event.getTag().equals("QQ空间") && isVisible) {
			channel = "qqzone";
			shareToQzone();
		} else if (event.getTag().equals("新浪微博") && isVisible) {
			channel = "sina";
			shareWeibo();
		} else if (event.getTag().equals("朋友圈") && isVisible) {
			channel = "wechatcircle";
			shareWechat("朋友圈");
		} else if (event.getTag().equals("微信好友") && isVisible) {
			channel = "wfriends";
			shareWechat("微信好友");
		}else if (event.getTag().equals("复制链接") && isVisible) {
			// Copying the link finishes at once with no share callback, so its success analytics
			// are logged here.
			channel = "copyurl";
			if(!TextUtils.isEmpty(url)) {
				ClipboardManager clipboard=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(url);
				if("store".equals(shareType)){
					UmengUtils.onShareInfoEvent(getApplicationContext(), "brand", storeid, name, "复制链接", "success", myapp.getPfprofileId(), myapp.getNickname());
				}else if("activity".equals(shareType)){
					UmengUtils.onShareInfoEvent(getApplicationContext(), "tag", shareId, name, "复制链接", "success", myapp.getPfprofileId(), myapp.getNickname());
				}
				makeText("复制链接成功");
			}
		}

		// Statistics are saved only when a channel matched, and only for store or activity pages.
		if(!TextUtils.isEmpty(channel)){
			map = new HashMap<>();
			map.put("sharechannel",channel);
			if("store".equals(shareType)){
				map.put("brandid",shareId);
				map.put("brandname",name);
				StatisticUtils.onSave(this,"share_brand",map);
			}else if("activity".equals(shareType)){
				map.put("activityid",shareId);
				map.put("activityname",name);
				StatisticUtils.onSave(this,"share_activity",map);
			}
		}
	}

	/**
	 * 分享结果
	 */

	@Override
	public void onShareSuccess(String message) {
		if("store".equals(shareType)){
			UmengUtils.onShareInfoEvent(getApplicationContext(), "brand", storeid, name, shareTypeName, "success", myapp.getPfprofileId(), myapp.getNickname());
		}else if("activity".equals(shareType)){
			UmengUtils.onShareInfoEvent(getApplicationContext(), "tag", shareId, name, shareTypeName, "success", myapp.getPfprofileId(), myapp.getNickname());
		}
		shareTypeName = "";
	}

	@Override
	public void onShareFailed(String message) {
		if("store".equals(shareType)){
			UmengUtils.onShareInfoEvent(getApplicationContext(), "brand", storeid, name, shareTypeName, "failed", myapp.getPfprofileId(), myapp.getNickname());
		}else if("activity".equals(shareType)){
			UmengUtils.onShareInfoEvent(getApplicationContext(), "tag", shareId, name, shareTypeName, "failed", myapp.getPfprofileId(), myapp.getNickname());
		}
		shareTypeName = "";
	}

	/**
	 * 微博授权及QQ分享回调
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored; otherwise Weibo sign-in and Tencent share results are
		// handed to their handlers.
		if(data !=null){
			if(mSsoHandler !=null){
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			// QQ分享和QQ空间分享的请求码
			if (requestCode == 10103 || requestCode == 10104) {
				Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUIListener());
			}
		}
	}
	@Override
	public void onDestroy() {
		// Unregistered before the superclass teardown so no events reach a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public String getActivityName() {
		// Fixed screen name returned to the base class.
		return "CategoryThemeActivity";
	}
}
