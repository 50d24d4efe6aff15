/*
 * Shows a pull-to-refresh, load-more grid of public room posts beneath a header of server-defined
 * cards. Room-type, area and style filters appear twice: once in the grid's head view and once in
 * a floating panel, which opens from a nav bar after the head view scrolls away. loadTopData
 * fetches the card list and then starts AddItemToContainer, which posts the chosen filters as JSON
 * with mCurrentPage and either replaces or extends mData. Filter taps, pulls and several EventBus
 * events reset mCurrentPage to 1 and reload; load-more raises it by one, and a failed request
 * steps it back. onclickLike sends like toggles and patches the matching item in mData in place.
 */
package com.welreno.slzb.house;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.HouseListItemAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so both copies of every filter option, the head-view chip and
 * its panel twin, go through the single onClick switch at the end of the class.
 */
public class HouseListActivity extends SurveyFinalActivity implements
		View.OnClickListener {

	/**
	 * Latest card list from loadTopData. It is replaced as a whole on each successful parse, and
	 * it can become null if the body is a JSON null; loadTopViewData treats null as an empty list.
	 */
	private List<Card> cards = new ArrayList<Card>();

	/**
	 * setContentView must come first, because loadview reads views from the layout. page must be
	 * read before loadview, because loadview ends with loadTopData, which sends page as vispage.
	 * Registering with EventBus here pairs with the unregister in onDestroy.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_list_view);
		titleHeight = DisplayUtil.dip2px(getResources(), 338);
		EventBus.getDefault().register(this);
		// May be null when the intent carries no page extra; it is passed on unchanged as the
		// vispage parameter.
		page = getIntent().getStringExtra("page");
		loadview();
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy means no onEventMainThread handler runs on this
		// activity after it is torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Handles only the finish tag, which reloads the WxhStorage singleton into myapp. Every
	 * request in this class reads its hosts, profile id and session from myapp. The tag must not
	 * be null, because equals is called on it.
	 */
	public void onEventMainThread(Event.HometClassBtnClickEvent event) {

		String tag = event.getTag();
		if (tag.equals("finish")) {
			myapp = WxhStorage.getInstance();
		}

	}

	public void onEventMainThread(Event.RefreshUserInfoEvent event) {
		// Both refreshUserinfo and refreshDefaultinfo reload the header cards unless the event
		// asks to keep status. Through loadTopData, either tag also reloads the grid from page 1.
		// A keepStatus event, or any other tag, is ignored.
		if ("refreshUserinfo".equals(event.getTag()) && !event.isKeepStatus()) {
			loadTopData();
		} else if ("refreshDefaultinfo".equals(event.getTag())
				&& !event.isKeepStatus()) {
			loadTopData();
		}
	}

	private void loadview() {

		nav_bar = (RelativeLayout) findViewById(R.id.nav_bar);
		// The nav bar starts hidden. The scroll listener shows it once the grid's first visible
		// position is past 0, and tapping it opens the filter panel.
		nav_bar.setVisibility(View.GONE);

		// house_sel is the floating filter panel. Its *_list options mirror the chips in the head
		// view one to one.
		house_sel = (LinearLayout) findViewById(R.id.house_sel);

		house_type_all_list = (TextView) findViewById(R.id.house_type_all_list);
		house_type_1_list = (TextView) findViewById(R.id.house_type_1_list);
		house_type_2_list = (TextView) findViewById(R.id.house_type_2_list);
		house_type_3_list = (TextView) findViewById(R.id.house_type_3_list);
		house_type_4_list = (TextView) findViewById(R.id.house_type_4_list);
		house_type_5_list = (TextView) findViewById(R.id.house_type_5_list);
		house_type_6_list = (TextView) findViewById(R.id.house_type_6_list);

		house_acre_all_list = (TextView) findViewById(R.id.house_acre_all_list);
		house_acre_1_list = (TextView) findViewById(R.id.house_acre_1_list);
		house_acre_2_list = (TextView) findViewById(R.id.house_acre_2_list);
		house_acre_3_list = (TextView) findViewById(R.id.house_acre_3_list);
		house_acre_4_list = (TextView) findViewById(R.id.house_acre_4_list);
		house_acre_5_list = (TextView) findViewById(R.id.house_acre_5_list);

		house_style_all_list = (TextView) findViewById(R.id.house_style_all_list);
		house_style_1_list = (TextView) findViewById(R.id.house_style_1_list);
		house_style_2_list = (TextView) findViewById(R.id.house_style_2_list);
		house_style_3_list = (TextView) findViewById(R.id.house_style_3_list);
		house_style_4_list = (TextView) findViewById(R.id.house_style_4_list);
		house_style_5_list = (TextView) findViewById(R.id.house_style_5_list);
		house_style_6_list = (TextView) findViewById(R.id.house_style_6_list);
		house_style_7_list = (TextView) findViewById(R.id.house_style_7_list);

		// Panel options and head-view chips share onClick, which highlights the chosen option in
		// both copies at once.
		house_type_all_list.setOnClickListener(this);
		house_type_1_list.setOnClickListener(this);
		house_type_2_list.setOnClickListener(this);
		house_type_3_list.setOnClickListener(this);
		house_type_4_list.setOnClickListener(this);
		house_type_5_list.setOnClickListener(this);
		house_type_6_list.setOnClickListener(this);

		house_acre_all_list.setOnClickListener(this);
		house_acre_1_list.setOnClickListener(this);
		house_acre_2_list.setOnClickListener(this);
		house_acre_3_list.setOnClickListener(this);
		house_acre_4_list.setOnClickListener(this);
		house_acre_5_list.setOnClickListener(this);

		house_style_all_list.setOnClickListener(this);
		house_style_1_list.setOnClickListener(this);
		house_style_2_list.setOnClickListener(this);
		house_style_3_list.setOnClickListener(this);
		house_style_4_list.setOnClickListener(this);
		house_style_5_list.setOnClickListener(this);
		house_style_6_list.setOnClickListener(this);
		house_style_7_list.setOnClickListener(this);

		// The material header is set as the frame's header view and also added as a UI handler.
		// The LayoutParams of -1 and -2 are match_parent width and wrap_content height.
		final MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0,
				DisplayUtil.dip2px(getResources(), 10));
		header.setPtrFrameLayout(mPtrFrameLayout);
		mPtrFrameLayout.setHeaderView(header);
		mPtrFrameLayout.addPtrUIHandler(header);
		mPtrFrameLayout.setPinContent(true);
		// The adapter is built over mData. Every later change to the grid is made by editing mData
		// and then calling notifyDataSetChanged on this adapter.
		mAdapter = new HouseListItemAdapter(this, mData);
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both views are inflated with no parent. The head view holds the header cards and the
		// in-grid filter chips; the foot view is the empty-state block, shown only when mData is
		// empty.
		hreadview = inflater1.inflate(R.layout.house_main_head_view, null);// head
		footview = inflater1.inflate(R.layout.house_list_emp_view, null);
		house_list_cardlay = (LinearLayout) hreadview
				.findViewById(R.id.house_list_cardlay);
		// Because the head view is added first, it occupies grid position 0, which the scroll
		// listener below relies on.
		mGridView.addHeaderView(hreadview);
		mGridView.addFooterView(footview);
		footview.setVisibility(View.GONE);
		// Must run after both inflations above, because it looks up its views inside hreadview and
		// footview.
		initHeaderAndFootView();
		mLoadMoreContainer.useDefaultFooter();
		mGridView.setAdapter(mAdapter);
		mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Asks for the next page. If that request fails, AddItemToContainer's failure
				// branch steps mCurrentPage back. For example, page 2 becomes 3 here and falls
				// back to 2, so the next scroll asks for 3 again.
				mCurrentPage++;
				AddItemToContainer();

			}
		});
		// pull to refresh
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			// 是否是下拉刷新
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull is allowed only when mGridView itself is at its top; the check uses the
				// grid, not the content view passed in.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mGridView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull always restarts at page 1, and the success branch of AddItemToContainer
				// then clears mData before adding.
				mCurrentPage = 1;
				AddItemToContainer();
			}
		});
		mBtnTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The jump to position 0 is posted to the grid's queue instead of being called
				// directly, the same pattern the page-1 load uses.
				mGridView.post(new Runnable() {
					@Override
					public void run() {
						mGridView.setSelection(0);
					}
				});
			}

		});
		nav_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				house_sel.setVisibility(View.VISIBLE);
			}

		});
		mLoadMoreContainer
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						try {
							// Any scroll callback closes the floating filter panel, however small
							// the movement.
							house_sel.setVisibility(View.GONE);

							// Position 0 is the head view. The nav bar therefore appears once the
							// head view is no longer the first visible position, and it hides
							// again when the head view returns.
							if (firstVisibleItem == 0) {
								nav_bar.setVisibility(View.GONE);
							} else {
								nav_bar.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The back-to-top button shows once the last visible position passes 20.
						// First 15 plus 6 visible gives 21 and shows it; first 10 plus 8 gives 18
						// and hides it. Header positions count toward these numbers. The
						// visibility checks avoid setting the same state again on every scroll
						// callback.
						if (firstVisibleItem + visibleItemCount > 20) {
							if (mBtnTop.getVisibility() != View.VISIBLE) {
								mBtnTop.setVisibility(View.VISIBLE);
							}
						} else {
							if (mBtnTop.getVisibility() != View.GONE) {
								mBtnTop.setVisibility(View.GONE);
							}
						}
					}
				});
		// First load: the header cards, which in turn request grid page 1.
		loadTopData();
	}

	/**
	 * Looks up the empty-state views in the foot view and the filter chips in the head view, and
	 * routes every chip to onClick. Each chip id must appear in a case there, paired with its
	 * *_list twin, or its tap only reloads the list without changing a filter.
	 */
	private void initHeaderAndFootView() {

		emp_img = (ImageView) footview.findViewById(R.id.emp_img);
		emp_text = (TextView) footview.findViewById(R.id.emp_text);
		emp_btn = (TextView) footview.findViewById(R.id.emp_btn);

		house_type_all = (TextView) hreadview.findViewById(R.id.house_type_all);
		house_type_1 = (TextView) hreadview.findViewById(R.id.house_type_1);
		house_type_2 = (TextView) hreadview.findViewById(R.id.house_type_2);
		house_type_3 = (TextView) hreadview.findViewById(R.id.house_type_3);
		house_type_4 = (TextView) hreadview.findViewById(R.id.house_type_4);
		house_type_5 = (TextView) hreadview.findViewById(R.id.house_type_5);
		house_type_6 = (TextView) hreadview.findViewById(R.id.house_type_6);

		house_acre_all = (TextView) hreadview.findViewById(R.id.house_acre_all);
		house_acre_1 = (TextView) hreadview.findViewById(R.id.house_acre_1);
		house_acre_2 = (TextView) hreadview.findViewById(R.id.house_acre_2);
		house_acre_3 = (TextView) hreadview.findViewById(R.id.house_acre_3);
		house_acre_4 = (TextView) hreadview.findViewById(R.id.house_acre_4);
		house_acre_5 = (TextView) hreadview.findViewById(R.id.house_acre_5);

		house_style_all = (TextView) hreadview
				.findViewById(R.id.house_style_all);
		house_style_1 = (TextView) hreadview.findViewById(R.id.house_style_1);
		house_style_2 = (TextView) hreadview.findViewById(R.id.house_style_2);
		house_style_3 = (TextView) hreadview.findViewById(R.id.house_style_3);
		house_style_4 = (TextView) hreadview.findViewById(R.id.house_style_4);
		house_style_5 = (TextView) hreadview.findViewById(R.id.house_style_5);
		house_style_6 = (TextView) hreadview.findViewById(R.id.house_style_6);
		house_style_7 = (TextView) hreadview.findViewById(R.id.house_style_7);

		house_type_all.setOnClickListener(this);
		house_type_1.setOnClickListener(this);
		house_type_2.setOnClickListener(this);
		house_type_3.setOnClickListener(this);
		house_type_4.setOnClickListener(this);
		house_type_5.setOnClickListener(this);
		house_type_6.setOnClickListener(this);

		house_acre_all.setOnClickListener(this);
		house_acre_1.setOnClickListener(this);
		house_acre_2.setOnClickListener(this);
		house_acre_3.setOnClickListener(this);
		house_acre_4.setOnClickListener(this);
		house_acre_5.setOnClickListener(this);

		house_style_all.setOnClickListener(this);
		house_style_1.setOnClickListener(this);
		house_style_2.setOnClickListener(this);
		house_style_3.setOnClickListener(this);
		house_style_4.setOnClickListener(this);
		house_style_5.setOnClickListener(this);
		house_style_6.setOnClickListener(this);
		house_style_7.setOnClickListener(this);

	}

	// 点赞吧评论处理事件
	public void onEventMainThread(Event.HometItemPayClickEvent event) {
		// likeRefresh with a pkid updates every item whose pkid matches; there is no break, so
		// duplicate items all change. Then it redraws. likeRefresh with a null or empty pkid
		// reloads from page 1 instead. clickLike sends the request through onclickLike, with pkid
		// passed as gid.
		String tag = event.getTag();
		if (tag.equals("likeRefresh")) {
			String pid = event.getPkid();
			if (!TextUtils.isEmpty(pid)) {
				for (HomeAttention item : mData) {
					// Every item in mData needs a non-null pkid, because equals is called on it.
					if (item.getPkid().equals(event.getPkid())) {
						item.setIslike(event.getLiketag());
						item.setLiknenum(event.getLiknenum());// 点赞数
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				mCurrentPage = 1;
				AddItemToContainer();
			}

		} else if (tag.equals("clickLike")) {
			onclickLike(event.getLiketag(), event.getProductid(),
					event.getPkid(), event.getType(), event.getIndex());
		}
	}

	public void onEventMainThread(Event.CardRefreshEvent event) {
		// refreshCard reloads the header only when the event index is 2. refreshAdapter only
		// redraws, and it is guarded against the adapter not having been built yet.
		if ("refreshCard".equals(event.getTag()) && event.getIndex() == 2) {
			loadTopData();
		} else if ("refreshAdapter".equals(event.getTag())) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Loads the header cards from the getIpaddress3 host, then rebuilds them in loadTopViewData.
	 * On success it also reloads the grid from page 1. On failure it still reloads the grid.
	 */
	private void loadTopData() {
		// Cards come from the getIpaddress3 host, while the grid rows come from getIpaddress in
		// AddItemToContainer.
		String url = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
		RequestParams params = new RequestParams();

		params.put("vispage", page);
		params.put("pfid", myapp.getPfprofileId());
		params.put("sessionId", myapp.getSessionId());
		params.put("versionno", "21");
		params.put("fashiongradeid", myapp.getFashiongradeid());
		params.put("profilegradeid", myapp.getGradeid());

		// One timestamp feeds both the wxhtoken hash and the timestamp field, so the two values
		// sent always agree. Reading the clock twice could make them differ.
		long timestamp = new Date().getTime();
		params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(),
				String.valueOf(timestamp)));
		params.add("timestamp", String.valueOf(timestamp));

		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()
						&& mCurrentPage <= 1) {
					return;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// The grid reload is started before the card JSON is parsed, so grid page 1 is
					// requested even if the parse below throws.
					mCurrentPage = 1;
					AddItemToContainer();
					// A parse error skips loadTopViewData, so the previous cards and header stay
					// in place. A JSON null body yields null cards, which clears the header.
					cards = new Gson().fromJson(responseString,
							new TypeToken<List<Card>>() {
							}.getType());
					loadTopViewData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The header container keeps whatever cards were built by an earlier successful
				// load.
				mCurrentPage = 1;
				AddItemToContainer();
			}
		});

	}

	/**
	 * Rebuilds the header container from cards in list order, one view per recognised cardkey.
	 * Unknown keys, and builders that return null, add nothing. A null or empty list leaves the
	 * container empty.
	 */
	private void loadTopViewData() {

		// Cleared first so that each load replaces the header cards instead of appending to them.
		house_list_cardlay.removeAllViews();

		if (cards != null && cards.size() > 0) {

			for (Card card : cards) {
				View cardView = null;
				// Most builders receive the activity, myapp, the card and 2. The CARD1xx keys pass
				// 3, and CARD010, CARD026, CARD027 and CARD202 are built without myapp.
				if ("CARD001".equals(card.getCardkey())) {// 两个惨淡模块
					cardView = DiscoverAddView.getInstance().addTwoItem(this,
							myapp, card, 2);
				} else if ("CARD002".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addBannerView(
							this, myapp, card, 2);
				} else if ("CARD004".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addImageOneItem(
							this, myapp, card, 2);
				} else if ("CARD005".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addTopItem(this,
							myapp, card, 2);

				}else if ("CARD008".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addFourItem(this,
							myapp, card, 2);
				}  else if ("CARD010".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance()
							.addWebView(this, card);
				} else if ("CARD012".equals(card.getCardkey())) {
					// CARD005 and CARD012 share addTopItem, just as CARD014 and CARD015, and
					// CARD023 and CARD035, each share one builder below.
					cardView = DiscoverAddView.getInstance().addTopItem(this,
							myapp, card, 2);
				} else if ("CARD014".equals(card.getCardkey())
						|| "CARD015".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addThreeItem(this,
							myapp, card, 2);
				} else if ("CARD016".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance()
							.addImageAndTitleItem(this, myapp, card, 2);// 一个图片和标题
				} else if ("CARD017".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addImageAndTextItem(
							this, myapp, card, 2);// 一个图片和下面两个文本
				} else if ("CARD018".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance()
							.addImageAndTopTitleView(this, myapp, card, 2);// 上面一个标题 下面一个图片
				} else if ("CARD019".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance()
							.addFiveImageView(this, myapp, card, 2);// 五个图片
				} else if ("CARD020".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addSixImageView(
							this, myapp, card, 2);// 六个图片
				} else if ("CARD021".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().add2SmallView(
							this, myapp, card, 2);// 两个小图
				} else if ("CARD022".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance()
							.addImageAnd2SmallView(this, myapp, card, 2);// 一个大图下面两个小图
				} else if ("CARD023".equals(card.getCardkey())
						|| "CARD035".equals(card.getCardkey())) {//上面一个大图下面一个list
					cardView = DiscoverAddView.getInstance()
							.addImageAndHorScrollItem(this, myapp, card, 2);
				} else if ("CARD024".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addViewPageItem(
							this, myapp, card, 2);// viewpage无限轮播
				} else if ("CARD025".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addDarenItem(this,
							myapp, card, 2);// 达人标签
				} else if ("CARD026".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance()
							.addVerticalFourRow2Item(this, card, 2);// 纵向四个item 大图
				} else if ("CARD027".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance()
							.addVerticalFourRowItem(this, card, 2);// 纵向四个item
																	// 小图
				} else if ("CARD028".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance()
							.addHorScrollRoundItem(this, myapp, card, 2);//人物横向圆圈+文字
				}  else if ("CARD029".equals(card.getCardkey())) {//1图
					cardView = DiscoverAddView.getInstance()
							.addOneImageItem(this, myapp, card, 2);
				} else if ("CARD031".equals(card.getCardkey())) {//参与人数
					cardView = DiscoverAddView.getInstance()
							.addParticipareView(this, myapp, card, 2);
				} else if ("CARD038".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addTopicOneView(
							this, myapp, card, 2);// 带图片的文字和标题
				} else if ("CARD100".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addTwoItemMore(
							this, myapp, card, 3);
					// CARD100, CARD101 and CARD103 lose their top padding only when they become
					// the first view in the container. The count covers only views actually added.
					// With cards [unknown key, CARD101], the CARD101 view still counts as first;
					// with [CARD002, CARD101], it keeps its padding.
					if (house_list_cardlay.getChildCount() == 0) {
						cardView.setPadding(cardView.getPaddingLeft(), 0,
								cardView.getPaddingRight(),
								cardView.getPaddingBottom());
					}
				} else if ("CARD101".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addTitleView(this,
							myapp, card, 3);
					if (house_list_cardlay.getChildCount() == 0) {
						cardView.setPadding(cardView.getPaddingLeft(), 0,
								cardView.getPaddingRight(),
								cardView.getPaddingBottom());
					}
				} else if ("CARD102".equals(card.getCardkey())) {
					// CARD102 and CARD104 also pass 3, but they keep their top padding even when
					// they come first.
					cardView = DiscoverAddView.getInstance().addBannerView53(
							this, myapp, card, 3);
				} else if ("CARD103".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addLineView(this,
							myapp, card, 3);
					if (house_list_cardlay.getChildCount() == 0) {
						cardView.setPadding(cardView.getPaddingLeft(), 0,
								cardView.getPaddingRight(),
								cardView.getPaddingBottom());
					}
				} else if ("CARD104".equals(card.getCardkey())) {
					cardView = DiscoverAddView.getInstance().addFourView(this,
							myapp, card, 3);
				} else if ("CARD202".equals(card.getCardkey())) {
					cardView = DiscoverAddView
							.getInstance()
							.addVerticalThreeRowItem(this,card, 2);//纵向3个item，左图右文字
				}
				// A null view, from an unknown key or a builder, is skipped, so the header only
				// ever holds real card views.
				if (cardView != null) {
					house_list_cardlay.addView(cardView);
				}
			}
		}
	}

	public void onEventMainThread(Event.WebViewLoadFinishEvent event) {
		// Redraws the grid when a web page finishes loading, but only while isVisible is set; it
		// starts true.
		if ("onPageFinished".equals(event.getTag()) && isVisible) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 数据加载
	 */
	private void AddItemToContainer() {
		// Builds formdata from only the filters that are set; a value of all or empty leaves the
		// key out. With type 二室, area all and style 北欧, it holds house_type and house_style only.
		// With every filter at all, it is {}.
		JSONObject formObject = new JSONObject();
		try {
			// The sel fields are never null, because they start at all and onClick only assigns
			// string literals to them.
			if (!selHouseType.equals("") && !selHouseType.equals("all")) {
				formObject.put("house_type", selHouseType);
			}
			if (!selHouseStyle.equals("") && !selHouseStyle.equals("all")) {
					formObject.put("house_style", selHouseStyle);
			}
			if (!selHouseAcre.equals("") && !selHouseAcre.equals("all")) {
				formObject.put("house_acreage", selHouseAcre);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String fd = formObject.toString();

		String url = myapp.getIpaddress() + "/customize/control/getRelationPublic";
		RequestParams params = new RequestParams();
		params.put("filtertag", "public");
		// Pages are 1-based. The value is 1 after any reset, then 2, 3 and so on as load-more
		// raises it.
		params.put("page", String.valueOf(mCurrentPage));
		params.put("apitag", "allroom");
		params.put("formdata", fd);
		params.put("pfid", myapp.getPfprofileId());

		WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// The progress dialog and the refresh spinner stop before parsing, so they end
					// even when the body is not a JSON array.
					hideProgressDialog();
					mPtrFrameLayout.refreshComplete();
					// Parsing happens before the page-1 clear, so a malformed page 1 leaves the
					// old mData on screen.
					JSONArray jsonArray = new JSONArray(responseString);
					// Page 1 replaces the list: it clears mData, closes the nav bar and filter
					// panel, and scrolls back to the top. Any later page appends instead.
					if (mCurrentPage == 1) {
						mData.clear();
						nav_bar.setVisibility(View.GONE);
						house_sel.setVisibility(View.GONE);
						mGridView.post(new Runnable() {
							@Override
							public void run() {
								mGridView.setSelection(0);
							}
						});
					}
					if (jsonArray.length() > 0) {
						List<HomeAttention> morelist = new ArrayList<HomeAttention>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// An empty-string formdata is rewritten to JSON null before GsonUtils
							// maps the item to HomeAttention. JSONObject.toString writes no
							// spaces, so this exact text match finds it. Items that map to null
							// are dropped.
							HomeAttention friend = GsonUtils.fromJson(jsonArray
									.get(i).toString()
									.replace("\"formdata\":\"\"", "\"formdata\":null"),
									HomeAttention.class);
							if (friend != null) {
								morelist.add(friend);
							}
						}
						if (morelist.size() > 0) {
							mData.addAll(morelist);
						}
						// The second argument says whether more may follow. A page with any
						// elements reports true, even if every element was dropped. An empty page
						// reports false, so page 3 returning [] after earlier items calls
						// loadMoreFinish(false, false), and load-more stops.
						mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
					} else {
						mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
					}
					mAdapter.notifyDataSetChanged();
					// The empty-state footer shows only when mData ends up empty, for example when
					// page 1 has no results for the chosen filters.
					if(mData.size()==0){
						footview.setVisibility(View.VISIBLE);
					}else{
						footview.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure, load-more shows an error and the refresh spinner stops. mData is
				// left as it is, and a page raised by load-more is stepped back.
				if (mCurrentPage > 1) {
					mCurrentPage--;
				}
				requestOnFailure();
				mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
				mPtrFrameLayout.refreshComplete();
				makeText("加载失败，请稍后重试");
			}
		});

	}

	/**
	 * Sends a like or unlike for one post and patches the local item from the reply. Without a
	 * login it opens registration and sends nothing. gradeid goes out as pid, and gid goes out as
	 * gid.
	 */
	public void onclickLike(final String tag, final String gradeid,
			final String gid, final String type, final int index) {
		if (!myapp.isLogin()) {
			openRegistView();
			return;
		}

		String url = myapp.getIpaddress3() + "/api/social/likeService";
		RequestParams params = new RequestParams();
		params.put("tag", tag);
		params.put("pid", gradeid);
		params.put("gid", gid);
		params.put("type", type);
		params.put("userid", myapp.getPfprofileId());
		params.put("sessionId", myapp.getSessionId());

		WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					hideProgressDialog();
					JSONObject jsonObject = new JSONObject(responseString);
					// A tag of 0 means the post was already liked, 1 means a new like, and any
					// other value is treated as an unlike. A missing tag throws JSONException,
					// which is caught below after the progress dialog has already been hidden.
					String jsonresult = jsonObject.getString("tag");
					// likenum falls back to 0 when the reply has no number field.
					String likenum = "0";
					if (jsonObject.has("number")) {
						likenum = jsonObject.getString("number");
					}
					if (jsonresult.equals("0")) {
						makeText("你已经喜欢过该商品了");
					} else if (jsonresult.equals("1")) {
						String pfname = "";
						for (HomeAttention mHomeAttention : mData) {
							// Only the first item whose pubid equals gid is updated, because of
							// the break. Its pfname goes to the analytics like event, and it stays
							// empty when no item matches. This lookup uses pubid, while the
							// likeRefresh event matches on pkid.
							if (gid.equals(mHomeAttention.getPubid())) {
								mHomeAttention.setIslike("1");
								mHomeAttention.setLiknenum(likenum);
								pfname = mHomeAttention.getPfname();
								break;
							}
						}
						UmengUtils.onPostLikeEvent(getApplicationContext(), "",
								gid, pfname, "");
						mAdapter.notifyDataSetChanged();
					} else {
						String pfname = "";
						for (HomeAttention mHomeAttention : mData) {
							// Same lookup as the like branch, but it sets islike to 0 and logs an
							// unlike event with the matched pfname.
							if (gid.equals(mHomeAttention.getPubid())) {
								mHomeAttention.setIslike("0");
								mHomeAttention.setLiknenum(likenum);
								pfname = mHomeAttention.getPfname();
								break;
							}
						}
						UmengUtils.onPostUnLikeEvent(getApplicationContext(),
								"", gid, pfname, "");
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Local like state and counts are left as they were when the request fails.
				requestOnFailure();
				makeText("请求失败,请重试");
			}
		});
	}

	private HouseListItemAdapter mAdapter;
	/**
	 * Grid rows shared by the adapter and every handler here. They are changed only in place,
	 * through clear, addAll and item setters, and each handler that edits them then calls
	 * notifyDataSetChanged.
	 */
	private List<HomeAttention> mData = new ArrayList<HomeAttention>();
	@ViewInject(id = R.id.grid_view_container)
	LoadMoreGridViewContainer mLoadMoreContainer;

	@ViewInject(id = R.id.ptr_grid_frame)
	PtrClassicFrameLayout mPtrFrameLayout;
	@ViewInject(id = R.id.grid_view)
	GridViewWithHeaderAndFooter mGridView;
	/**
	 * Intent extra sent as vispage with every card request; it is read once in onCreate.
	 */
	private String page;
	@ViewInject(id = R.id.button_top)
	ImageView mBtnTop;

	private int titleHeight;
	/**
	 * Current 1-based grid page. Refreshes, filter taps and some events reset it to 1; load-more
	 * raises it, and a failed grid request lowers it again only when it is above 1.
	 */
	private int mCurrentPage = 1;

	/**
	 * Gate for the redraw on WebViewLoadFinishEvent.
	 */
	private boolean isVisible = true;

	private View hreadview;
	private View footview;

	/**
	 * Bar shown only while the head view is scrolled off; tapping it reveals house_sel.
	 */
	private RelativeLayout nav_bar;

	// 类型
	private LinearLayout house_sel;
	private TextView house_type_all_list;
	private TextView house_type_1_list;
	private TextView house_type_2_list;
	private TextView house_type_3_list;
	private TextView house_type_4_list;
	private TextView house_type_5_list;
	private TextView house_type_6_list;
	// 面积
	private TextView house_acre_all_list;
	private TextView house_acre_1_list;
	private TextView house_acre_2_list;
	private TextView house_acre_3_list;
	private TextView house_acre_4_list;
	private TextView house_acre_5_list;
	// 风格
	private TextView house_style_all_list;
	private TextView house_style_1_list;
	private TextView house_style_2_list;
	private TextView house_style_3_list;
	private TextView house_style_4_list;
	private TextView house_style_5_list;
	private TextView house_style_6_list;
	private TextView house_style_7_list;

	// 类型
	private LinearLayout house_list_cardlay;
	private TextView house_type_all;
	private TextView house_type_1;
	private TextView house_type_2;
	private TextView house_type_3;
	private TextView house_type_4;
	private TextView house_type_5;
	private TextView house_type_6;
	// 面积
	private TextView house_acre_all;
	private TextView house_acre_1;
	private TextView house_acre_2;
	private TextView house_acre_3;
	private TextView house_acre_4;
	private TextView house_acre_5;
	// 风格
	private TextView house_style_all;
	private TextView house_style_1;
	private TextView house_style_2;
	private TextView house_style_3;
	private TextView house_style_4;
	private TextView house_style_5;
	private TextView house_style_6;
	private TextView house_style_7;

	// 空数据
	private ImageView emp_img;
	private TextView emp_text;
	private TextView emp_btn;
	/**
	 * Current choice in each filter group. all means unfiltered and is left out of formdata;
	 * onClick writes these fields and AddItemToContainer reads them.
	 */
	private String selHouseType = "all";
	private String selHouseAcre = "all";
	private String selHouseStyle = "all";

	@Override
	public void onClick(View v) {
		// Each case pairs a head-view chip with its panel twin. It highlights both, clears the
		// other options of the same group in both copies, and stores the value. Groups are
		// independent, so picking a style keeps the type and area choices.
		switch (v.getId()) {
		case R.id.house_type_all:
		case R.id.house_type_all_list:
			house_type_all.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1.setBackground(null);
			house_type_2.setBackground(null);
			house_type_3.setBackground(null);
			house_type_4.setBackground(null);
			house_type_5.setBackground(null);
			house_type_6.setBackground(null);
			house_type_all_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1_list.setBackground(null);
			house_type_2_list.setBackground(null);
			house_type_3_list.setBackground(null);
			house_type_4_list.setBackground(null);
			house_type_5_list.setBackground(null);
			house_type_6_list.setBackground(null);
			selHouseType = "all";
			break;
		case R.id.house_type_1:
		case R.id.house_type_1_list:
			house_type_1.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_all.setBackground(null);
			house_type_2.setBackground(null);
			house_type_3.setBackground(null);
			house_type_4.setBackground(null);
			house_type_5.setBackground(null);
			house_type_6.setBackground(null);
			house_type_1_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_all_list.setBackground(null);
			house_type_2_list.setBackground(null);
			house_type_3_list.setBackground(null);
			house_type_4_list.setBackground(null);
			house_type_5_list.setBackground(null);
			house_type_6_list.setBackground(null);
			// Values are sent verbatim as house_type. A tap on house_type_1 or on
			// house_type_1_list both send 一室, and option 6 sends 五室以上.
			selHouseType = "一室";
			break;
		case R.id.house_type_2:
		case R.id.house_type_2_list:
			house_type_2.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1.setBackground(null);
			house_type_all.setBackground(null);
			house_type_3.setBackground(null);
			house_type_4.setBackground(null);
			house_type_5.setBackground(null);
			house_type_6.setBackground(null);
			house_type_2_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1_list.setBackground(null);
			house_type_all_list.setBackground(null);
			house_type_3_list.setBackground(null);
			house_type_4_list.setBackground(null);
			house_type_5_list.setBackground(null);
			house_type_6_list.setBackground(null);
			selHouseType = "二室";
			break;
		case R.id.house_type_3:
		case R.id.house_type_3_list:
			house_type_3.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1.setBackground(null);
			house_type_2.setBackground(null);
			house_type_all.setBackground(null);
			house_type_4.setBackground(null);
			house_type_5.setBackground(null);
			house_type_6.setBackground(null);
			house_type_3_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1_list.setBackground(null);
			house_type_2_list.setBackground(null);
			house_type_all_list.setBackground(null);
			house_type_4_list.setBackground(null);
			house_type_5_list.setBackground(null);
			house_type_6_list.setBackground(null);
			selHouseType = "三室";
			break;
		case R.id.house_type_4:
		case R.id.house_type_4_list:
			house_type_4.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1.setBackground(null);
			house_type_2.setBackground(null);
			house_type_3.setBackground(null);
			house_type_all.setBackground(null);
			house_type_5.setBackground(null);
			house_type_6.setBackground(null);
			house_type_4_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1_list.setBackground(null);
			house_type_2_list.setBackground(null);
			house_type_3_list.setBackground(null);
			house_type_all_list.setBackground(null);
			house_type_5_list.setBackground(null);
			house_type_6_list.setBackground(null);
			selHouseType = "四室";
			break;
		case R.id.house_type_5:
		case R.id.house_type_5_list:
			house_type_5.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1.setBackground(null);
			house_type_2.setBackground(null);
			house_type_3.setBackground(null);
			house_type_4.setBackground(null);
			house_type_all.setBackground(null);
			house_type_6.setBackground(null);
			house_type_5_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1_list.setBackground(null);
			house_type_2_list.setBackground(null);
			house_type_3_list.setBackground(null);
			house_type_4_list.setBackground(null);
			house_type_all_list.setBackground(null);
			house_type_6_list.setBackground(null);
			selHouseType = "五室";
			break;
		case R.id.house_type_6:
		case R.id.house_type_6_list:
			house_type_6.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1.setBackground(null);
			house_type_2.setBackground(null);
			house_type_3.setBackground(null);
			house_type_4.setBackground(null);
			house_type_5.setBackground(null);
			house_type_all.setBackground(null);
			house_type_6_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_type_1_list.setBackground(null);
			house_type_2_list.setBackground(null);
			house_type_3_list.setBackground(null);
			house_type_4_list.setBackground(null);
			house_type_5_list.setBackground(null);
			house_type_all_list.setBackground(null);
			selHouseType = "五室以上";
			break;
		case R.id.house_acre_all:
		case R.id.house_acre_all_list:
			house_acre_all.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_1.setBackground(null);
			house_acre_2.setBackground(null);
			house_acre_3.setBackground(null);
			house_acre_4.setBackground(null);
			house_acre_5.setBackground(null);
			house_acre_all_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_1_list.setBackground(null);
			house_acre_2_list.setBackground(null);
			house_acre_3_list.setBackground(null);
			house_acre_4_list.setBackground(null);
			house_acre_5_list.setBackground(null);
			selHouseAcre = "all";
			break;
		case R.id.house_acre_1:
		case R.id.house_acre_1_list:
			house_acre_1.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_all.setBackground(null);
			house_acre_2.setBackground(null);
			house_acre_3.setBackground(null);
			house_acre_4.setBackground(null);
			house_acre_5.setBackground(null);
			house_acre_1_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_all_list.setBackground(null);
			house_acre_2_list.setBackground(null);
			house_acre_3_list.setBackground(null);
			house_acre_4_list.setBackground(null);
			house_acre_5_list.setBackground(null);
			// Area values are literal strings sent as house_acreage: 60, 61-90, 91-120, 121-150
			// and 151 for options 1 to 5.
			selHouseAcre = "60";
			break;
		case R.id.house_acre_2:
		case R.id.house_acre_2_list:
			house_acre_2.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_1.setBackground(null);
			house_acre_all.setBackground(null);
			house_acre_3.setBackground(null);
			house_acre_4.setBackground(null);
			house_acre_5.setBackground(null);
			house_acre_2_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_1_list.setBackground(null);
			house_acre_all_list.setBackground(null);
			house_acre_3_list.setBackground(null);
			house_acre_4_list.setBackground(null);
			house_acre_5_list.setBackground(null);
			selHouseAcre = "61-90";
			break;
		case R.id.house_acre_3:
		case R.id.house_acre_3_list:
			house_acre_3.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_1.setBackground(null);
			house_acre_2.setBackground(null);
			house_acre_all.setBackground(null);
			house_acre_4.setBackground(null);
			house_acre_5.setBackground(null);
			house_acre_3_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_1_list.setBackground(null);
			house_acre_2_list.setBackground(null);
			house_acre_all_list.setBackground(null);
			house_acre_4_list.setBackground(null);
			house_acre_5_list.setBackground(null);
			selHouseAcre = "91-120";
			break;
		case R.id.house_acre_4:
		case R.id.house_acre_4_list:
			house_acre_4.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_1.setBackground(null);
			house_acre_2.setBackground(null);
			house_acre_3.setBackground(null);
			house_acre_all.setBackground(null);
			house_acre_5.setBackground(null);
			house_acre_4_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_1_list.setBackground(null);
			house_acre_2_list.setBackground(null);
			house_acre_3_list.setBackground(null);
			house_acre_all_list.setBackground(null);
			house_acre_5_list.setBackground(null);
			selHouseAcre = "121-150";
			break;
		case R.id.house_acre_5:
		case R.id.house_acre_5_list:
			house_acre_5.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_1.setBackground(null);
			house_acre_2.setBackground(null);
			house_acre_3.setBackground(null);
			house_acre_4.setBackground(null);
			house_acre_all.setBackground(null);
			house_acre_5_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_acre_1_list.setBackground(null);
			house_acre_2_list.setBackground(null);
			house_acre_3_list.setBackground(null);
			house_acre_4_list.setBackground(null);
			house_acre_all_list.setBackground(null);
			selHouseAcre = "151";
			break;
		case R.id.house_style_all:
		case R.id.house_style_all_list:
			house_style_all.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1.setBackground(null);
			house_style_2.setBackground(null);
			house_style_3.setBackground(null);
			house_style_4.setBackground(null);
			house_style_5.setBackground(null);
			house_style_6.setBackground(null);
			house_style_7.setBackground(null);
			house_style_all_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1_list.setBackground(null);
			house_style_2_list.setBackground(null);
			house_style_3_list.setBackground(null);
			house_style_4_list.setBackground(null);
			house_style_5_list.setBackground(null);
			house_style_6_list.setBackground(null);
			house_style_7_list.setBackground(null);
			selHouseStyle = "all";
			break;
		case R.id.house_style_1:
		case R.id.house_style_1_list:
			// Style cases set the panel copy before the head copy, unlike the type and area cases.
			// The order has no effect, since each copy ends with exactly one option highlighted.
			house_style_1_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_all_list.setBackground(null);
			house_style_2_list.setBackground(null);
			house_style_3_list.setBackground(null);
			house_style_4_list.setBackground(null);
			house_style_5_list.setBackground(null);
			house_style_6_list.setBackground(null);
			house_style_7_list.setBackground(null);
			house_style_1.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_all.setBackground(null);
			house_style_2.setBackground(null);
			house_style_3.setBackground(null);
			house_style_4.setBackground(null);
			house_style_5.setBackground(null);
			house_style_6.setBackground(null);
			house_style_7.setBackground(null);
			selHouseStyle = "美式";
			break;
		case R.id.house_style_2:
		case R.id.house_style_2_list:
			house_style_2_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1_list.setBackground(null);
			house_style_all_list.setBackground(null);
			house_style_3_list.setBackground(null);
			house_style_4_list.setBackground(null);
			house_style_5_list.setBackground(null);
			house_style_6_list.setBackground(null);
			house_style_7_list.setBackground(null);
			house_style_2.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1.setBackground(null);
			house_style_all.setBackground(null);
			house_style_3.setBackground(null);
			house_style_4.setBackground(null);
			house_style_5.setBackground(null);
			house_style_6.setBackground(null);
			house_style_7.setBackground(null);
			selHouseStyle = "北欧";
			break;
		case R.id.house_style_3:
		case R.id.house_style_3_list:
			house_style_3_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1_list.setBackground(null);
			house_style_2_list.setBackground(null);
			house_style_all_list.setBackground(null);
			house_style_4_list.setBackground(null);
			house_style_5_list.setBackground(null);
			house_style_6_list.setBackground(null);
			house_style_7_list.setBackground(null);
			house_style_3.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1.setBackground(null);
			house_style_2.setBackground(null);
			house_style_all.setBackground(null);
			house_style_4.setBackground(null);
			house_style_5.setBackground(null);
			house_style_6.setBackground(null);
			house_style_7.setBackground(null);
			selHouseStyle = "日式";
			break;
		case R.id.house_style_4:
		case R.id.house_style_4_list:
			house_style_4_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1_list.setBackground(null);
			house_style_2_list.setBackground(null);
			house_style_3_list.setBackground(null);
			house_style_all_list.setBackground(null);
			house_style_5_list.setBackground(null);
			house_style_6_list.setBackground(null);
			house_style_7_list.setBackground(null);
			house_style_4.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1.setBackground(null);
			house_style_2.setBackground(null);
			house_style_3.setBackground(null);
			house_style_all.setBackground(null);
			house_style_5.setBackground(null);
			house_style_6.setBackground(null);
			house_style_7.setBackground(null);
			selHouseStyle = "现代";
			break;
		case R.id.house_style_5:
		case R.id.house_style_5_list:
			house_style_5_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1_list.setBackground(null);
			house_style_2_list.setBackground(null);
			house_style_3_list.setBackground(null);
			house_style_4_list.setBackground(null);
			house_style_all_list.setBackground(null);
			house_style_6_list.setBackground(null);
			house_style_7_list.setBackground(null);
			house_style_5.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1.setBackground(null);
			house_style_2.setBackground(null);
			house_style_3.setBackground(null);
			house_style_4.setBackground(null);
			house_style_all.setBackground(null);
			house_style_6.setBackground(null);
			house_style_7.setBackground(null);
			selHouseStyle = "复古";
			break;

		case R.id.house_style_6:
		case R.id.house_style_6_list:
			house_style_6_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1_list.setBackground(null);
			house_style_2_list.setBackground(null);
			house_style_3_list.setBackground(null);
			house_style_4_list.setBackground(null);
			house_style_5_list.setBackground(null);
			house_style_all_list.setBackground(null);
			house_style_7_list.setBackground(null);
			house_style_6.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1.setBackground(null);
			house_style_2.setBackground(null);
			house_style_3.setBackground(null);
			house_style_4.setBackground(null);
			house_style_5.setBackground(null);
			house_style_all.setBackground(null);
			house_style_7.setBackground(null);
			selHouseStyle = "中式";
			break;
		case R.id.house_style_7:
		case R.id.house_style_7_list:

			house_style_7_list.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1_list.setBackground(null);
			house_style_2_list.setBackground(null);
			house_style_3_list.setBackground(null);
			house_style_4_list.setBackground(null);
			house_style_5_list.setBackground(null);
			house_style_6_list.setBackground(null);
			house_style_all_list.setBackground(null);
			house_style_7.setBackground(this.getResources().getDrawable(
					R.drawable.house_sel_all_bg));
			house_style_1.setBackground(null);
			house_style_2.setBackground(null);
			house_style_3.setBackground(null);
			house_style_4.setBackground(null);
			house_style_5.setBackground(null);
			house_style_6.setBackground(null);
			house_style_all.setBackground(null);
			selHouseStyle = "工业风";
			break;

		}
		// Runs after every click, even on the option already selected, so each tap reloads page 1
		// with the current filters. Only the chips registered in loadview and
		// initHeaderAndFootView reach this method.
		mCurrentPage = 1;
		AddItemToContainer();
	}

	@Override
	public String getActivityName() {
		// Reports the fixed name HouseMainActivity, not this class's own name, to any caller that
		// asks for it.
		return "HouseMainActivity";
	}

}
