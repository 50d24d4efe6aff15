/*
 * Shows a presale campaign page: a header with the campaign banner, texts, countdown and
 * participant avatars sits above a paged, sortable grid of products searched by the campaign's
 * label. Campaign details come from the launching intent or from a signed request by card id. Once
 * they are present, initHreadData derives the page mode from the signup and open flags, builds the
 * header and starts the product query. Sorting, filtering, pull-to-refresh and load-more all go
 * through AddProductToContainer, which reads the shared order, orderby, filter and current_page
 * fields. Share choices and filter changes arrive as EventBus events while the activity is
 * started, and the countdown timer either closes the page or reloads it when it runs out.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProParticipateAdapter;
import com.welreno.slzb.adapter.ProductlistNewAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.Participants;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.shopingcart.FilterSearchDialog;
import com.welreno.slzb.shopingcart.ShoppingCartActivity;
import com.welreno.slzb.user.MyFollowUserActivity;
import com.welreno.slzb.user.ParticipateListActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.QrDialog;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预售商品报名参加页面
 * 
 */
public class ProductParticipateActivity extends BaseProductShareActivity
		implements View.OnClickListener {
	/**
	 * Views marked with ViewInject are bound by id from the content layout. Those whose names end
	 * in 2 belong to the floating sort bar outside the grid; the same-named views without the
	 * suffix live in the grid header and are looked up by initHreadView.
	 */
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.ptr_frame)
	PtrFrameLayout mPtrFrameLayout;
	@ViewInject(id = R.id.grid_view_container)
	LoadMoreGridViewContainer loadMoreContainer;
	@ViewInject(id = R.id.all_rl)
	RelativeLayout all_rl;
	@ViewInject(id = R.id.grid_view)
	GridViewWithHeaderAndFooter mGridView;
	@ViewInject(id = R.id.price_filter_ll)
	LinearLayout price_filter_ll2;
	@ViewInject(id = R.id.emp_layout)
	LinearLayout emp_layout;
	@ViewInject(id = R.id.price_filter_img)
	ImageView pricefilterIv2;
	@ViewInject(id = R.id.default_filter_tv)
	TextView defilterTv2;
	@ViewInject(id = R.id.pro_filter_ll)
	LinearLayout pro_filter_ll;
	@ViewInject(id = R.id.sell_filter_tv)
	TextView selfilterTv2;
	@ViewInject(id = R.id.new_filter_tv)
	TextView newfilterTv2;
	@ViewInject(id = R.id.button_top)
	ImageView button_top;
	@ViewInject(id = R.id.filter_tv)
	TextView filterTv2;
	@ViewInject(id = R.id.cart_iv)
	ImageView cartIv;
	@ViewInject(id = R.id.cartnum_tv)
	TextView cartnumTv;
	@ViewInject(id = R.id.bottom_tv)
	Button bottom_tv;
	@ViewInject(id = R.id.cart_btn)
	ImageView cart_btn;
	@ViewInject(id = R.id.search_btn)
	ImageView search_btn;

	/**
	 * Header copies of the sort controls, null until initHreadView runs; code that can run earlier
	 * must check for null first, as onResume does with filterTv.
	 */
	TextView defilterTv, selfilterTv, newfilterTv;
	LinearLayout price_filter_ll;
	/**
	 * Sort and filter state sent with every product request. The defaults sort by score,
	 * descending, with the sample flag off; filterClick and the filter event overwrite them.
	 */
	private String orderby = "score", order = "desc", filtersample = "false";
	private boolean isLoading = false;//是否正在加载
	/**
	 * Backing list shared with mProductAdapter: a page 1 response replaces its contents and later
	 * pages append to it.
	 */
	public List<ProductInfo> plist = new ArrayList<ProductInfo>();
	ImageView pricefilterIv;
	/**
	 * Price range taken from a filter event; it is sent only while filterTag is non-empty.
	 */
	private String sprice, eprice;
	/**
	 * Search value for the product query, taken from the intent or from the loaded card detail.
	 */
	private String lable;
	/**
	 * Non-empty only after a filter event tagged filtersearch. It decides both the extra request
	 * parameters and the golden filter label colour in onResume.
	 */
	private String filterTag;
	private ProductlistNewAdapter mProductAdapter;
	/**
	 * One-based page of the product query. Load-more increments it, and a failed request steps it
	 * back so the same page is asked for again.
	 */
	private int current_page = 1;
	TextView filterTv;
	private View hreadview;
	/**
	 * Page mode set in initHreadData from the card's signup and open flags: B or B2 when open, A1
	 * or A2 when not yet open. It selects the participant tag, the bottom button action and the
	 * wording of the total, and it stays empty until the card detail is known.
	 */
	private String type = "";
	private TextView had_sign_up_tv;
	private LinearLayout list_container, participater_more_btn;
	private TextView list_size_tv;
	private GridView participant_grid;
	/**
	 * Campaign details, null until passed in the intent or loaded by loadCardDetailData. Most
	 * header, share and signup code reads it without a null check, so those paths need it set
	 * first.
	 */
	private CardDetail cardDetail;
	private String cardPkid;
	TextView day_tv, hours_tv, minute_tv, second_tv;
	/**
	 * Running countdown, kept so onDestroy can cancel it.
	 */
	private TimeCount count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_participate_view);
		// Every extra is optional. With an object extra the page renders at once; otherwise
		// initView fetches the detail by cardPkid.
		Intent intent = getIntent();
		if (intent.hasExtra("lable")) {
			lable = intent.getStringExtra("lable");
		}
		if (intent.hasExtra("cardPkid")) {
			cardPkid = intent.getStringExtra("cardPkid");
		}
		if (intent.hasExtra("object")) {
			cardDetail = (CardDetail) intent.getSerializableExtra("object");
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// filterTv exists only after the header is built, so the colour update waits until then;
		// an active filtersearch paints both filter labels golden.
		if (filterTv != null) {
			if (!TextUtils.isEmpty(filterTag)) {
				filterTv.setTextColor(getResources().getColor(R.color.golden));
				filterTv2.setTextColor(getResources().getColor(R.color.golden));
			} else {
				filterTv.setTextColor(getResources()
						.getColor(R.color.discover_title_unpress));
				filterTv2.setTextColor(getResources()
						.getColor(R.color.discover_title_unpress));
			}
		}
		// Badge rules: more than 99 items shows the plain spot with no number, 1 to 99 shows the
		// count, and zero hides it. For a logged-out user the badge is left unchanged.
		if (myapp.isLogin()) {
			if (myapp.getShoppingCartNum() > 99) {
				cartnumTv.setVisibility(View.VISIBLE);
				cartnumTv.setBackgroundResource(R.mipmap.icon_me_spot);
				cartnumTv.setText("");
			} else if (myapp.getShoppingCartNum() > 0) {
				cartnumTv.setBackgroundResource(R.drawable.red_point_bg);
				cartnumTv.setVisibility(View.VISIBLE);
				cartnumTv.setText(myapp.getShoppingCartNum() + "");
			} else {
				cartnumTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 接收筛选状态条件改变时的事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(Event.ProFilterEvent event) {
		// A filtersearch event replaces the price range and sample flag and restarts at page 1. An
		// empty tag clears filterTag, so the old price values stay in the fields but are no longer
		// sent. Any other tag is ignored.
		if ("filtersearch".equals(event.getFilterTag())) {
			sprice = event.getSprice();
			eprice = event.getEprice();
			filtersample = event.getFiltersample();
			filterTag = event.getFilterTag();
			order = event.getOrder();
			orderby = event.getOrderby();
			current_page = 1;
			AddProductToContainer();
		} else if ("".equals(event.getFilterTag())) {
			filterTag = event.getFilterTag();
			order = event.getOrder();
			orderby = event.getOrderby();
			current_page = 1;
			AddProductToContainer();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The activity is registered only between onStart and onStop, so filter and share events
		// posted while the page is stopped are not delivered here.
		EventBus.getDefault().register(this);
	}

	public void initView() {
		try {
			// The header is inflated and added to the grid before the adapter is set. The header's
			// own sort bar is made visible here, while the scroll listener below toggles the
			// floating copy.
			hreadview = View.inflate(ProductParticipateActivity.this,
					R.layout.participate_activity_hread_view, null);
			hreadview.setBackgroundColor(Color.parseColor("#fefefe"));
			hreadview.findViewById(R.id.pro_filter_ll).setVisibility(
					View.VISIBLE);
			mGridView.addHeaderView(hreadview);
			mProductAdapter = new ProductlistNewAdapter(
					ProductParticipateActivity.this, plist, myapp,
					R.layout.product_item_new);
			loadMoreContainer.useDefaultFooter();
			mGridView.setAdapter(mProductAdapter);
			// When the intent carries a card detail, the header and first page are built
			// immediately; otherwise both wait for loadCardDetailData to succeed.
			if (cardDetail != null) {
				initHreadData();
				AddProductToContainer();
			} else {
				loadCardDetailData(cardPkid);
			}

			loadMoreContainer
					.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(final AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// The header starts at index 0, so once the first visible item is past
							// it, the floating sort bar stands in for the header's copy.
							if (firstVisibleItem >= 1) {
								pro_filter_ll.setVisibility(View.VISIBLE);
							} else {
								pro_filter_ll.setVisibility(View.GONE);
							}
							// 滑动较多时显示返回顶部按钮
							if (firstVisibleItem + visibleItemCount > 20) {
								// Visibility is changed only when it differs. For example,
								// firstVisibleItem 15 with 8 items visible gives 23, which exceeds
								// 20 and shows the button.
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
			loadMoreContainer
					.setLoadMoreHandler(new LoadMoreHandler() {
						@Override
						public void onLoadMore(LoadMoreContainer loadMoreContainer) {
							// The page is advanced before the request; if the request fails, the
							// failure handler steps it back.
							current_page += 1;
							AddProductToContainer();
						}
					});
			mPtrFrameLayout.setPtrHandler(new PtrHandler() {
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame,
						View content, View header) {
					// Pull-to-refresh is allowed only when the grid itself is scrolled to the top.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame,
							mGridView, header);
				}

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// A refresh reloads page 1 of the products and, in modes A1, B and B2, the
					// participant summary; mode A2 has no participant request.
					current_page = 1;
					AddProductToContainer();
					if ("A1".equals(type)) {
						getAllSignupData("activity");
					} else if ("B".equals(type) || "B2".equals(type)) {
						getAllSignupData("share");
					}
				}
			});
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// A failed lookup, such as a position outside plist, is caught and only
						// logged.
						ProductInfo product = plist.get(position);
						openProductDetail(product);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			button_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGridView.smoothScrollToPositionFromTop(0, 0);
					mProductAdapter.notifyDataSetChanged();
				}
			});

			cartIv.setOnClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化添加列表的头部
	 */
	private void initHreadView() {
		// The header views are looked up from hreadview, so initView must have inflated it. This
		// method runs from initHreadData only after cardDetail is set.
		defilterTv = (TextView) hreadview.findViewById(R.id.default_filter_tv);
		selfilterTv = (TextView) hreadview.findViewById(R.id.sell_filter_tv);
		newfilterTv = (TextView) hreadview.findViewById(R.id.new_filter_tv);
		pricefilterIv = (ImageView) hreadview
				.findViewById(R.id.price_filter_img);
		filterTv = (TextView) hreadview.findViewById(R.id.filter_tv);
		price_filter_ll = (LinearLayout) hreadview
				.findViewById(R.id.price_filter_ll);

		// The header and floating filter labels both open the same filter dialog through onClick.
		filterTv.setOnClickListener(this);
		filterTv2.setOnClickListener(this);

		STGVImageView productImg = (STGVImageView) hreadview
				.findViewById(R.id.product_img);
		TextView commissionTv = (TextView) hreadview
				.findViewById(R.id.commission_tv);
		TextView participateTitleTv = (TextView) hreadview
				.findViewById(R.id.participate_title);
		had_sign_up_tv = (TextView) hreadview.findViewById(R.id.had_sign_up_tv);
		LinearLayout saleLl = (LinearLayout) hreadview
				.findViewById(R.id.sale_ll);
		LinearLayout ruleLl = (LinearLayout) hreadview
				.findViewById(R.id.rule_ll);
		TextView ruleTitleTv = (TextView) hreadview
				.findViewById(R.id.rule_title_tv);
		TextView ruleContentTv = (TextView) hreadview
				.findViewById(R.id.rule_content_tv);
		TextView saleContentTv = (TextView) hreadview
				.findViewById(R.id.sale_content_tv);
		TextView saleTitleTv = (TextView) hreadview
				.findViewById(R.id.sale_title_tv);
		TextView timeLeftTv = (TextView) hreadview
				.findViewById(R.id.time_left_tv);
		day_tv = (TextView) hreadview.findViewById(R.id.day_tv);
		hours_tv = (TextView) hreadview.findViewById(R.id.hours_tv);
		minute_tv = (TextView) hreadview.findViewById(R.id.minute_tv);
		second_tv = (TextView) hreadview.findViewById(R.id.second_tv);
		TextView timeRightTv = (TextView) hreadview
				.findViewById(R.id.time_right_tv);
		list_container = (LinearLayout) hreadview
				.findViewById(R.id.list_container);
		participater_more_btn = (LinearLayout) hreadview
				.findViewById(R.id.participater_more_btn);
		participater_more_btn.setOnClickListener(this);
		list_size_tv = (TextView) hreadview.findViewById(R.id.list_size_tv);
		participant_grid = (GridView) hreadview
				.findViewById(R.id.participant_grid);

		// The banner spans the screen width at a 5:3 ratio; for example, a width of 1080 px gives
		// a height of 648 px.
		productImg.mWidth = myapp.getScreenWidth();
		productImg.mHeight = myapp.getScreenWidth() * 3 / 5;
		if (!TextUtils.isEmpty(cardDetail.getImgurl())) {
			// The image URL asks for a thumbnail as wide as the screen, ending in thumbnail/1080x
			// on a 1080 px screen. Nothing is loaded when the path is empty.
			String url = myapp.getImageAddress() + cardDetail.getImgurl()
					+ "?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x";
			ImageLoader.getInstance().displayImage(url, productImg, options);
		}

		// 佣金比例
		String remarks = cardDetail.getRemarks();
		// The remarks row shows only when text is present and is hidden otherwise.
		if (!TextUtils.isEmpty(remarks)) {
			commissionTv.setVisibility(View.VISIBLE);
			commissionTv.setText(remarks);
		} else {
			commissionTv.setVisibility(View.GONE);
		}
		String detailtitle = cardDetail.getDetailtitle();
		if (!TextUtils.isEmpty(detailtitle)) {
			participateTitleTv.setText(detailtitle);
		}
		// 报名规则
		String salesrulename = cardDetail.getSalesrulename();
		String salesrulecon = cardDetail.getSalesrulecon();
		// 销售说明
		String saledescname = cardDetail.getSaledescname();
		String saledesccon = cardDetail.getSaledesccon();
		// Each of the rule and sale blocks is switched visible here when either its title or its
		// content is non-empty. Otherwise its visibility stays as the layout sets it.
		if (!TextUtils.isEmpty(salesrulename)) {
			ruleLl.setVisibility(View.VISIBLE);
			ruleTitleTv.setText(salesrulename);
		}
		if (!TextUtils.isEmpty(salesrulecon)) {
			ruleLl.setVisibility(View.VISIBLE);
			ruleContentTv.setText(salesrulecon);
		}
		if (!TextUtils.isEmpty(saledescname)) {
			saleLl.setVisibility(View.VISIBLE);
			saleTitleTv.setText(saledescname);
		}
		if (!TextUtils.isEmpty(saledesccon)) {
			saleLl.setVisibility(View.VISIBLE);
			saleContentTv.setText(saledesccon);
		}

		String etime = cardDetail.getEtime();
		String stime = cardDetail.getStime();
		String ifopen = cardDetail.getIfopen();
		cardDetail.getSignup();
		// When ifopen is yes the timer counts down to the end time, and when it is no it counts
		// down to the start time; for any other value no timer starts. If the deadline has already
		// passed, the detail is reloaded and the method returns early, skipping the participant
		// request below because the reload rebuilds the header.
		if ("yes".equals(ifopen)) {
			timeLeftTv.setText("剩余");
			timeRightTv.setText("结束");
			long neettime = TimeUtils.getSubtractTime(etime);
			if (neettime <= 0) {
				loadCardDetailData(cardPkid);
				return;
			}
			// The timer ticks once per second, starting from the remaining milliseconds.
			count = new TimeCount(neettime, 1000);
			count.start();
		} else if ("no".equals(ifopen)) {
			timeLeftTv.setText("还剩");
			timeRightTv.setText("开始");
			long neettime = TimeUtils.getSubtractTime(stime);
			if (neettime <= 0) {
				loadCardDetailData(cardPkid);
				return;
			}
			count = new TimeCount(neettime, 1000);
			count.start();
		}
		// Only modes with a participant list fetch it. B and B2 also reveal the bottom button,
		// while for A1 the signup response decides whether the button shows.
		if ("A1".equals(type)) {
			getAllSignupData("activity");
		} else if ("B".equals(type) || "B2".equals(type)) {
			getAllSignupData("share");
			bottom_tv.setVisibility(View.VISIBLE);
		}
	}

	private void initHreadData() {
		// Shows the main content, which the ended state in loadCardDetailData and TimeCount hides.
		all_rl.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(cardDetail.getDataname())) {
			head_title_txt.setText(cardDetail.getDataname());
		}
		// The top-right button becomes a share button only when the card has a share URL.
		if (!TextUtils.isEmpty(cardDetail.getShareurl())) {
			cart_btn.setVisibility(View.VISIBLE);
			cart_btn.setImageResource(R.mipmap.nav_share);
			cart_btn.setOnClickListener(this);
		}
		String detailbtnname = cardDetail.getDetailbtnname();
		if (!TextUtils.isEmpty(detailbtnname)) {
			bottom_tv.setText(detailbtnname);
			bottom_tv.setOnClickListener(this);
		}
		// Mode table: signup yes with open yes gives B, signup yes with open no gives A1, signup
		// no with open yes gives B2, and signup no with open no gives A2. Any other flag value
		// leaves type unchanged.
		if ("yes".equals(cardDetail.getSignup())) {
			if ("yes".equals(cardDetail.getIfopen())) {
				type = "B";
			} else if ("no".equals(cardDetail.getIfopen())) {
				type = "A1";
			}
		} else if ("no".equals(cardDetail.getSignup())) {
			if ("yes".equals(cardDetail.getIfopen())) {
				type = "B2";
			} else if ("no".equals(cardDetail.getIfopen())) {
				type = "A2";
			}
		}
		// The header needs type to be set already. setHreadSelect(1) then marks the default sort
		// and clears any price direction tag.
		initHreadView();
		setHreadSelect(1);
	}

	private void AddProductToContainer() {
		try {
			// Each call builds a fresh query from the shared sort, filter and page fields. Callers
			// set current_page first, to 1 for a new sort, filter or refresh.
			String requestUrl = myapp.getIpaddress3()
					+ "/customize/control/searchAliPageProductTwo";
			RequestParams params = new RequestParams();
			params.put("versionno", "wxh15001");
			params.put("device", "android");
			params.put("sessionId", myapp.getSessionId());
			params.put("tag", "like");
			params.put("searchval", lable);
			params.put("pg", String.valueOf(current_page));
			params.put("grade", myapp.getGradeid() == null ? "" : myapp
					.getGradeid());
			params.put("businessid", myapp.getBusinessid());
			params.put("pfid", myapp.getPfprofileId());
			params.put("order", order);// 排序方向
			params.put("orderby", orderby);// 排序字段
			// The price range and sample flag are sent only while a filtersearch is active.
			if (!TextUtils.isEmpty(filterTag)) {
				params.put("filterTag", "filtersearch");
				params.put("eprice", eprice);
				params.put("sprice", sprice);
				params.put("filtersample", filtersample);
			}
			WxhAsyncHttpClient.post(requestUrl, params,
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
							// While isLoading is set, filterClick ignores taps until this request
							// ends.
							isLoading = true;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							requestOnFailure();
							isLoading = false;
							// Stepping back lets the next load-more request the same page again: a
							// failure on page 3 leaves 2, and the next load-more asks for 3. Page
							// 1 is never decremented.
							if (current_page > 1) {
								current_page -= 1;
							}
							loadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
							mPtrFrameLayout.refreshComplete();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								// The body is a JSON array of products. A page 1 result replaces
								// the list, so a new sort or refresh starts from an empty list.
								mPtrFrameLayout.refreshComplete();
								hideProgressDialog();
								isLoading = false;
								// 第一页时清空旧数据
								if (current_page == 1) {
									plist.clear();
								}
								JSONArray array = new JSONArray(responseString);
								// A non-empty page tells the load-more container that more may
								// follow, and an empty page reports the end. The first argument
								// tells it whether the whole list is empty.
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject data = array
												.getJSONObject(i);
										ProductInfo product = GsonUtils
												.fromJson(data.toString(),
														ProductInfo.class);
										plist.add(product);
									}
									loadMoreContainer.loadMoreFinish(
											plist.isEmpty(), true);
								} else {
									loadMoreContainer.loadMoreFinish(
											plist.isEmpty(), false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The adapter is notified even when parsing failed, so anything
							// already cleared or appended is shown.
							if (mProductAdapter != null) {
								mProductAdapter.notifyDataSetChanged();
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goToSignup() {
		try {
			// Signs the user up for the campaign using the card's type and data id. On retCode 0
			// the bottom button is hidden and the participant summary is reloaded for the current
			// mode; any other code shows the server's message.
			String requestUrl = myapp.getIpaddress3()
					+ "/api/social/saveSignupActivity";
			RequestParams params = new RequestParams();
			params.put("activitytype", cardDetail.getType());
			params.put("channel", "android");
			params.put("sessionId", myapp.getSessionId());
			params.put("activityid", cardDetail.getDataid());
			params.put("pfid", myapp.getPfprofileId());
			WxhAsyncHttpClient.post(requestUrl, params,
					new TextHttpResponseHandler() {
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
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								hideProgressDialog();
								JSONObject obj = new JSONObject(responseString);
								String msg = obj.optString("msg");
								String retCode = obj.optString("retCode");
								if ("0".equals(retCode)) {
									bottom_tv.setVisibility(View.GONE);
									if ("A1".equals(type)) {
										getAllSignupData("activity");
									} else if ("B".equals(type)
											|| "B2".equals(type)) {
										getAllSignupData("share");
									}
									makeText("报名成功");
								} else {
									makeText(msg);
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

	private void getAllSignupData(String tag) {
		try {
			// Fetches the first page of participants for the given tag, activity for A1 and share
			// for B or B2, and fills in the header summary.
			String requestUrl = myapp.getIpaddress3()
					+ "/api/social/getActivityInfo";
			RequestParams params = new RequestParams();
			params.put("tag", tag);
			params.put("activityid", cardDetail.getDataid());
			params.put("sessionId", myapp.getSessionId());
			params.put("pfid", myapp.getPfprofileId());
			params.put("page", "1");
			WxhAsyncHttpClient.post(requestUrl, params,
					new TextHttpResponseHandler() {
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
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								hideProgressDialog();
								JSONObject obj = new JSONObject(responseString);
								if (obj.has("data")) {
									JSONObject dataInfo = obj
											.optJSONObject("data");
									String ifsign = dataInfo
											.optString("ifsign");
									String total = dataInfo.optString("total");
									// The total is shown in mode-specific wording: share wording
									// for B and B2, sign-up wording for A1.
									if (!TextUtils.isEmpty(total)) {
										String size_type = "";
										if ("B".equals(type)
												|| "B2".equals(type)) {
											size_type = "已有<font color='#2D2D2D'>"
													+ total + "</font>人分享";
										} else if ("A1".equals(type)) {
											size_type = "已有<font color='#2D2D2D'>"
													+ total + "</font>人报名";
										}
										list_size_tv.setText(Html
												.fromHtml(size_type));
									}
									// In mode A1, ifsign true shows the already-signed label and
									// hides the button; otherwise the button is shown. In the
									// other modes the already-signed label is hidden.
									if ("true".equals(ifsign)
											&& "A1".equals(type)) {
										had_sign_up_tv.setVisibility(View.VISIBLE);
										bottom_tv.setVisibility(View.GONE);
									} else {
										if ("A1".equals(type)) {
											bottom_tv
											.setVisibility(View.VISIBLE);
										} else {
											had_sign_up_tv
											.setVisibility(View.GONE);
										}
									}
									JSONArray array = dataInfo
											.optJSONArray("listinfo");
									if (array != null && array.length() > 0) {
										Gson gson = new Gson();
										// This local Type shadows the field type only from here to
										// the end of the block; the mode checks above read the
										// field.
										Type type = new TypeToken<List<Participants>>() {
										}.getType();
										List<Participants> participantsList = gson
												.fromJson(array.toString(), type);
										// Only a non-empty participant list updates the avatar
										// row; an empty or missing list leaves the previous row
										// unchanged.
										if (participantsList != null
												&& participantsList.size() > 0) {
											loadAllSignupData(participantsList);
										}
									}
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

	private void loadAllSignupData(final List<Participants> participantsList) {
		// Places every participant in one row: the column count equals the list size, and columns
		// have a fixed width with no stretching.
		participant_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		int itemSize = participantsList.size();
		if (itemSize > 0) {
			list_container.setVisibility(View.VISIBLE);
			// Example: on a 1080 px screen where dip2px gives 135 for 45 dp and 42 for 14 dp,
			// itemWidth is 945, columnSpace is 34 (34.56 truncated), and each avatar is (945 - 238
			// - 42) / 8 = 83 px wide.
			int itemWidth = myapp.getScreenWidth()
					- DisplayUtil.dip2px(getResources(), 45);
			int columnSpace = (int) (myapp.getScreenWidth() * 0.032);
			// 一行显示8个头像，扣除7个间距
			int currentItemWidth = (itemWidth - columnSpace * 7 - DisplayUtil
					.dip2px(getResources(), 14)) / 8;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			participant_grid.setLayoutParams(params);
			participant_grid.setColumnWidth(currentItemWidth);
			participant_grid.setHorizontalSpacing(columnSpace);
			participant_grid.setStretchMode(GridView.NO_STRETCH);
			// Because the column count equals the item count, the grid stays a single row whatever
			// the list length.
			participant_grid.setNumColumns(itemSize);
			participant_grid.setAdapter(new ProParticipateAdapter(this,
					participantsList, currentItemWidth));
			participant_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap opens the participant's profile only when a pfid is present.
					String pfid = participantsList.get(position).getPfid();
					if (!TextUtils.isEmpty(pfid)) {
						openUserDetil(pfid);
					}
				}
			});
		} else {
			list_container.setVisibility(View.GONE);
		}
		// More than eight participants reveals the more button; this method never hides it again.
		if (itemSize > 8) {
			participater_more_btn.setVisibility(View.VISIBLE);
		}
		// The product adapter is notified after the header it hosts has changed.
		mProductAdapter.notifyDataSetChanged();
	}

	public void filterClick(View view) {
		// Taps are ignored while isLoading is set. It is set when a product request starts and
		// cleared when the request ends, whether a page arrives or it fails.
		if (!isLoading) {
			// Each sort option sets orderby and order, marks its label in both bars and restarts
			// at page 1.
			int id = view.getId();
			switch (id) {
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
			// The price sort toggles through the tag stored on the header price control: no tag or
			// an empty tag starts at desc, desc switches to asc, and asc switches back to desc.
			// Both bars keep the same tag and arrow.
			case R.id.price_filter_ll:
				orderby = "price";
				if (price_filter_ll.getTag() != null
						&& !"".equals(price_filter_ll.getTag())) {
					if ("desc".equals(price_filter_ll.getTag())) {
						order = "asc";
						pricefilterIv
								.setImageResource(R.mipmap.icon_seach_price_up);
						price_filter_ll.setTag("asc");
						pricefilterIv2
								.setImageResource(R.mipmap.icon_seach_price_up);
						price_filter_ll2.setTag("asc");
					} else {
						order = "desc";
						pricefilterIv
								.setImageResource(R.mipmap.icon_seach_price_down);
						price_filter_ll.setTag("desc");
						pricefilterIv2
								.setImageResource(R.mipmap.icon_seach_price_down);
						price_filter_ll2.setTag("desc");
					}
				} else {
					order = "desc";
					pricefilterIv
							.setImageResource(R.mipmap.icon_seach_price_down);
					price_filter_ll.setTag("desc");
					pricefilterIv2
							.setImageResource(R.mipmap.icon_seach_price_down);
					price_filter_ll2.setTag("desc");
				}
				setHreadSelect(4);
				break;
			}
			// Whatever view id arrived, the method ends with a fresh page 1 request using the
			// current order fields.
			current_page = 1;
			AddProductToContainer();
		}
	}

	private void setHreadSelect(int key) {

		// Clears the selection in both the header and floating bars, then marks the chosen key: 1
		// default, 2 sales, 3 newest, 4 price. Keys 1 to 3 also reset the price tag to empty and
		// the arrow to neutral, so the next price tap starts descending. Key 4 keeps the tag that
		// filterClick has just set.
		defilterTv.setSelected(false);
		selfilterTv.setSelected(false);
		newfilterTv.setSelected(false);
		price_filter_ll.setSelected(false);
		defilterTv2.setSelected(false);
		selfilterTv2.setSelected(false);
		newfilterTv2.setSelected(false);
		price_filter_ll2.setSelected(false);

		if (key == 1) {
			price_filter_ll2.setTag("");
			price_filter_ll.setTag("");
			defilterTv.setSelected(true);// 设置默认为选中
			defilterTv2.setSelected(true);// 悬浮默认选中
			pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
			pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
		} else if (key == 2) {
			pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
			pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
			selfilterTv.setSelected(true);// 设置销量为选中
			selfilterTv2.setSelected(true);// 悬浮销量为选中
			price_filter_ll2.setTag("");
			price_filter_ll.setTag("");
		} else if (key == 3) {
			newfilterTv.setSelected(true);// 新品为选中
			newfilterTv2.setSelected(true);// 悬浮新品为选中
			price_filter_ll2.setTag("");
			price_filter_ll.setTag("");
			pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
			pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
		} else if (key == 4) {
			price_filter_ll.setSelected(true);// 设置价格底色为选中
			price_filter_ll2.setSelected(true);
		}
	}

	/**
	 * 接收分享按钮点击的事件
	 * 
	 * @param sharPartEvent
	 */
	public void onEventMainThread(Event.SharePartEvent sharPartEvent) {
		// Share parameters are set from the card first, so each share method below works with this
		// campaign's name, sale text, URL and image.
		setShareParam(ProductParticipateActivity.this,
				cardDetail.getDataname(), cardDetail.getSaledesccon(),
				cardDetail.getShareurl(), cardDetail.getShareimg());
		// Each channel records a click under its channel code before sharing; onShareSuccess later
		// records a callback under the same code.
		if (sharPartEvent.getTag().equals("QQ好友")) {
			// 分享QQ好友
			saveShareEvent("qfriends", "click");
			shareQQ();
		} else if (sharPartEvent.getTag().equals("QQ空间")) {
			// 分享QQ空间
			saveShareEvent("qqzone", "click");
			shareToQzone();
		} else if (sharPartEvent.getTag().equals("新浪微博")) {
			// 分享新浪微博
			saveShareEvent("sina", "click");
			shareWeibo();
		} else if (sharPartEvent.getTag().equals("朋友圈")) {
			saveShareEvent("wechatcircle", "click");
			shareWechat("朋友圈");
		} else if (sharPartEvent.getTag().equals("微信好友")) {
			saveShareEvent("wfriends", "click");
			shareWechat("微信好友");
		} else if (sharPartEvent.getTag().equals("复制链接")) {
			// The link is copied only when a share URL exists, and the click is recorded only
			// after the copy.
			if (!TextUtils.isEmpty(cardDetail.getShareurl())) {
				// 得到剪贴板管理器
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(cardDetail.getShareurl());
				makeText("复制链接成功");
				saveShareEvent("copyurl", "click");
			}
		} else if (sharPartEvent.getTag().equals("二维码")) {
			// The QR dialog receives the full image address, the title and store texts, the
			// current user's name and avatar, and the start and end times reformatted by
			// TimeUtils.
			Intent intent = new Intent(ProductParticipateActivity.this,
					QrDialog.class);
			intent.putExtra("imgUrl", myapp.getImageAddress()
					+ cardDetail.getShareimg());
			intent.putExtra("postTitle", cardDetail.getDataname());
			intent.putExtra("pfidName", myapp.getNickname());
			intent.putExtra("headimgurl", myapp.getUserimg());
			intent.putExtra("qrurl", cardDetail.getShareurl());
			intent.putExtra("tag", "part");
			intent.putExtra("storename", cardDetail.getDetailtitle());
			intent.putExtra("etime",
					TimeUtils.stringToDateToString(cardDetail.getEtime()));
			intent.putExtra("stime",
					TimeUtils.stringToDateToString(cardDetail.getStime()));
			startActivity(intent);
			saveShareEvent("code", "click");
		} else if (sharPartEvent.getTag().equals("分享给")) {
			saveShareEvent("mewxh", "click");
			Intent intent = new Intent(ProductParticipateActivity.this,
					MyFollowUserActivity.class);
			intent.putExtra("type", "follow");
			intent.putExtra("pfid", myapp.getPfprofileId());
			intent.putExtra("tag", "huodong");
			intent.putExtra("postId", cardPkid);
			intent.putExtra("postImg", cardDetail.getShareimg());
			intent.putExtra("postTitle", cardDetail.getDataname());
			// The whole card detail goes in the msg extra as Gson JSON, alongside the card id and
			// image.
			Gson gson = new Gson();
			String json = gson.toJson(cardDetail);
			intent.putExtra("msg", json);
			startActivity(intent);
		}
	}

	private void saveShareEvent(final String sharechannel, final String tag) {
		try {
			// Reports a share action without waiting for the outcome. Both callbacks are empty, so
			// a failure is dropped silently and nothing on screen changes.
			String requestUrl = myapp.getIpaddress3()
					+ "/api/social/saveShareActivity";
			RequestParams params = new RequestParams();
			params.put("sharechannel", sharechannel);
			params.put("tag", tag);
			params.put("version",
					MyUtils.getVersion(getApplicationContext()));
			params.put("channel", "android");
			params.put("activitytype", cardDetail.getType());
			params.put("sessionId", myapp.getSessionId());
			params.put("activityid", cardDetail.getDataid());
			params.put("pfid", myapp.getPfprofileId());
			WxhAsyncHttpClient.post(requestUrl, params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载预售活动的详情
	 */
	private void loadCardDetailData(final String configcardid) {
		try {
			// Fetches the campaign by card id and signs the request with a token built from the
			// sign code and the same millisecond timestamp that is sent with it.
			String requestUrl = myapp.getIpaddress3()
					+ "/customize/control/getCardInfoList";
			RequestParams params = new RequestParams();
			params.put("vispage", "findpro");
			params.put("pfid", myapp.getPfprofileId());
			params.put("sessionId", myapp.getSessionId());
			params.put("versionno", "21");
			params.put("fashiongradeid", myapp.getFashiongradeid());
			params.put("profilegradeid", myapp.getGradeid());
			params.put("configcardid", configcardid);
			long currentTime = new Date().getTime();
			params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(),
					String.valueOf(currentTime)));
			params.add("timestamp", String.valueOf(currentTime));
			WxhAsyncHttpClient.post(requestUrl, params,
					new TextHttpResponseHandler() {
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
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								hideProgressDialog();
								// An empty body, an empty object or an empty array each lead to
								// the ended state: the ended title, hidden content and the empty
								// layout.
								if (!TextUtils.isEmpty(responseString)
										&& !"{}".equals(responseString)) {
									JSONArray array = new JSONArray(
											responseString);
									if (array.length() > 0) {
										// Only the first card and its first config detail are
										// used. The search label is taken from that detail before
										// the header is built.
										JSONObject data = array.getJSONObject(0);
										Card card = GsonUtils.fromJson(
												data.toString(), Card.class);
										if (card != null
												&& card.getConfigdetail() != null
												&& card.getConfigdetail().size() > 0) {
											cardDetail = card.getConfigdetail()
													.get(0);
											lable = cardDetail.getLable();
											if (cardDetail != null) {
												// The header and products are rebuilt from the fresh
												// detail, and initHreadView starts a new countdown
												// for the new open state.
												initHreadData();
												AddProductToContainer();
											}
										}
									} else {
										head_title_txt.setText("活动已结束");
										all_rl.setVisibility(View.GONE);
										emp_layout.setVisibility(View.VISIBLE);
									}
								} else {
									head_title_txt.setText("活动已结束");
									all_rl.setVisibility(View.GONE);
									emp_layout.setVisibility(View.VISIBLE);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored entirely. Otherwise the inherited SSO handler, when
		// set, gets the result first.
		if (data != null) {
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			// QQ分享回调
			if (requestCode == 10103 || requestCode == 10104) {
				Tencent.onActivityResultData(requestCode, resultCode, data,
						new BaseUIListener());
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cart_iv:
			// Opening the cart requires a login; a guest is sent to the registration view instead.
			if (myapp.isLogin()) {
				Intent intent = new Intent(ProductParticipateActivity.this,
						ShoppingCartActivity.class);
				startActivity(intent);
			} else {
				openRegistView();
			}
			break;
		case R.id.bottom_tv:
			// The bottom button shares in modes B and B2, signs up in mode A1 and does nothing in
			// mode A2.
			if ("B".equals(type) || "B2".equals(type)) {
				openShareView();
			} else if ("A1".equals(type)) {
				goToSignup();
			}
			break;
		case R.id.filter_tv:
			// The filter dialog receives the current order and, while a filtersearch is active,
			// the price range and sample flag. A ProFilterEvent carrying filtersearch or an empty
			// tag is what reloads this page.
			filterTv.setTextColor(getResources().getColor(R.color.golden));
			Intent intent = new Intent(ProductParticipateActivity.this,
					FilterSearchDialog.class);
			if (filterTag != null && !"".equals(filterTag)) {
				intent.putExtra("eprice", eprice);
				intent.putExtra("sprice", sprice);
				intent.putExtra("filtersample", filtersample);
				intent.putExtra("filterTag", "filtersearch");
			}
			intent.putExtra("fromTag", "filter");
			intent.putExtra("orderby", orderby);
			intent.putExtra("order", order);
			startActivity(intent);
			break;
		case R.id.participater_more_btn:
			Intent intent2 = new Intent(ProductParticipateActivity.this,
					ParticipateListActivity.class);
			// The full participant list opens with the same tag mapping used by getAllSignupData.
			intent2.putExtra("activityid", cardDetail.getDataid());
			if ("A1".equals(type)) {
				intent2.putExtra("tag", "activity");
			} else if ("B".equals(type) || "B2".equals(type)) {
				intent2.putExtra("tag", "share");
			}
			startActivity(intent2);
			break;
		case R.id.cart_btn:
			openShareView();
			break;
		}
	}

	/**
	 * 查询别人详情
	 * 
	 * @param pfid
	 */
	public void openUserDetil(String pfid) {
		Intent intent = new Intent(ProductParticipateActivity.this,
				UserInfoMainActivity.class);
		intent.putExtra("pfid", pfid);
		startActivity(intent);
	}

	/**
	 * 分享按钮点击事件
	 */
	public void openShareView() {
		// A guest is sent to registration. A logged-in user gets the share dialog only when the
		// card has a share URL.
		if (!myapp.isLogin()) {
			openRegistView();
		} else {
			if (!TextUtils.isEmpty(cardDetail.getShareurl())) {
				Intent intent = new Intent(ProductParticipateActivity.this,
						ShareDialog.class);
				intent.putExtra("fromType", "part");// 点击事件来源
				startActivity(intent);
			}
		}
	}

	/**
	 * 查看产品详情
	 * 
	 * @param product
	 */
	public void openProductDetail(ProductInfo product) {
		Intent intent = new Intent(ProductParticipateActivity.this,
				ProductDetailedActivity.class);
		intent.putExtra("product", product);
		// The source page label gets the campaign name appended when the detail is known.
		if (cardDetail == null) {
			intent.putExtra("fromPage", "预售活动页面");
		} else {
			intent.putExtra("fromPage", "预售活动页面" + "_" + cardDetail.getDataname());
		}
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from touching views or starting a reload
		// after the activity is destroyed.
		if (count != null) {
			count.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onShareSuccess(String sharename) {
		// Maps the share name back to the channel code used for click events and records a
		// callback. Names without a mapping skip the server record but are still passed to the
		// share-info event below.
		if ("QQ好友".equals(sharename)) {
			saveShareEvent("qfriends", "callback");
		} else if ("QQ空间".equals(sharename)) {
			saveShareEvent("qqzone", "callback");
		} else if ("新浪微博".equals(sharename)) {
			saveShareEvent("sina", "callback");
		} else if ("朋友圈".equals(sharename)) {
			saveShareEvent("wechatcircle", "callback");
		} else if ("微信好友".equals(sharename)) {
			saveShareEvent("wfriends", "callback");
		}
		UmengUtils.onShareInfoEvent(getApplicationContext(), "part", cardPkid,
				cardDetail.getDataname(), sharename, "success",
				myapp.getPfprofileId(), myapp.getNickname());
	}

	@Override
	public void onShareFailed(String sharename) {
		// A failed share is passed to the share-info event only; no server record is made.
		UmengUtils.onShareInfoEvent(getApplicationContext(), "part", cardPkid,
				cardDetail.getDataname(), sharename, "failed",
				myapp.getPfprofileId(), myapp.getNickname());
	}

	/**
	 * Countdown that writes days, hours, minutes and seconds into the header fields and, when it
	 * ends, decides whether to close the page or reload it.
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * 参数 millisInFuture 表示以「 毫秒 」为单位倒计时的总数 例如 millisInFuture = 1000
		 * 表示1秒 参数 countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 例如: countDownInterval =
		 * 1000 ; 表示每 1000 毫秒调用一次 onTick()
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each unit subtracts the larger units already counted. For 90,061,000 ms: day = 1,
			// hour = 25 - 24 = 1, min = 1501 - 1440 - 60 = 1, and s = 90061 - 86400 - 3600 - 60 =
			// 1.
			long day = millisUntilFinished / (24 * 60 * 60 * 1000);
			long hour = (millisUntilFinished / (60 * 60 * 1000) - day * 24);
			long min = ((millisUntilFinished / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (millisUntilFinished / 1000 - day * 24 * 60 * 60 - hour
					* 60 * 60 - min * 60);
			day_tv.setText(day + "");
			// Hours, minutes and seconds are zero-padded to two digits; days are not padded.
			if (hour < 10) {
				hours_tv.setText("0" + hour);
			} else {
				hours_tv.setText(hour + "");
			}
			if (min < 10) {
				minute_tv.setText("0" + min);
			} else {
				minute_tv.setText(min + "");
			}
			if (s < 10) {
				second_tv.setText("0" + s);
			} else {
				second_tv.setText(s + "");
			}
		}

		/**
		 * When a countdown to the end finishes, the page shows the ended state and hides the share
		 * button. When a countdown to the start finishes, the detail is reloaded so the header is
		 * rebuilt from the server's current state.
		 */
		@Override
		public void onFinish() {
			// 计时完毕时触发
			if ("yes".equals(cardDetail.getIfopen())) {
				head_title_txt.setText("活动已结束");
				all_rl.setVisibility(View.GONE);
				emp_layout.setVisibility(View.VISIBLE);
				cart_btn.setVisibility(View.GONE);
			} else {
				loadCardDetailData(cardPkid);
			}
		}
	}

	@Override
	public String getActivityName() {
		// Fixed name returned to the base activity for this screen.
		return "ProductParticipateActivity";
	}
}
