/*
 * Shows a paged, pull-to-refresh list of recommended user profiles from the server's
 * getRecommendProfile endpoint. Refresh sets current_page to 1, and load-more raises it before
 * each request. Each request remembers the page it asked for, so late replies and failures can be
 * checked against the counter when they arrive. A page-1 reply replaces mData, later pages append
 * to it, and the adapter wraps that same list. A scroll listener shows a back-to-top button once
 * the list has scrolled far enough, and the header button opens search.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.DiscoverMoreUserAdapter;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverMoreUserActivity extends SurveyFinalActivity {
	private DiscoverMoreUserAdapter mAdapter;
	/**
	 * Page the next request asks for; refresh and load-more move it, and failures roll it back.
	 */
	private int current_page=1;
	@ViewInject(id=R.id.list_view)ListView mListView;
	@ViewInject(id=R.id.head_title_txt)TextView head_title_txt;
	@ViewInject(id=R.id.cart_btn)ImageView cart_btn;
	@ViewInject(id=R.id.button_top)ImageView button_top;
	private List<HomeAttention> mData = new ArrayList<HomeAttention>();
	@ViewInject(id=R.id.list_view_container)LoadMoreListViewContainer mLoadMoreContainer;
	@ViewInject(id=R.id.ptr_frame)PtrClassicFrameLayout mPtrFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_more_user_view);
		head_title_txt.setText("发现用户");
		initView();
	}

	private void initView() {
		cart_btn.setVisibility(View.VISIBLE);
		cart_btn.setImageResource(R.mipmap.nav_search);
		// The adapter holds mData itself, so the callbacks only change the list and call
		// notifyDataSetChanged.
		mAdapter = new DiscoverMoreUserAdapter(this,mData);
		mListView.setFooterDividersEnabled(false);
		mLoadMoreContainer.useDefaultFooter();
		mListView.setAdapter(mAdapter);
		AddItemToContainer();
		mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Advanced before the request so the request asks for the new page number.
				current_page=current_page+1;
				AddItemToContainer();
			}
		});
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting to 1 makes any load-more reply still in flight for a higher page be
				// dropped when it arrives.
				current_page = 1;
				AddItemToContainer();
			}
		});
		cart_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscoverMoreUserActivity.this,SearchMainActivity.class);
				// Opens search on tab 0 and, unlike the article list, passes no name.
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		});
		mLoadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// One past the last visible row. For example, first row 15 with 6 visible gives
				// 21, so the button shows; first row 14 with 6 visible gives 20, so it hides.
				int mCurruntPostion=firstVisibleItem+visibleItemCount;
				if (mCurruntPostion>20) {//滑到第20个位置
					// Visibility is set only when it differs, since onScroll fires on every scroll
					// step.
					if (button_top.getVisibility()!=View.VISIBLE) {
						button_top.setVisibility(View.VISIBLE);
					}
				}else {
					if (button_top.getVisibility()!=View.GONE) {
						button_top.setVisibility(View.GONE);
					}
				}
			}
		});
		button_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.smoothScrollToPositionFromTop(0,0);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void AddItemToContainer(){
		try {
			// Captured so the callbacks can compare the page this request asked for with the
			// counter at reply time, which a refresh or load-more may have changed in the
			// meantime.
			final int page = current_page;
			String url = myapp.getIpaddress3()+"/api/social/getRecommendProfile";
			RequestParams params = new RequestParams();
			params.put("pfid",myapp.getPfprofileId());
			params.put("page", page+"");
			params.put("tag","list");
			params.put("sessionId",myapp.getSessionId());
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					// Shown for every request; it is hidden in the success path once a reply is
					// accepted.
					showProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					requestOnFailure();
					// Rolls the counter back only if no other request has moved it since. For
					// example, a failed page 3 with the counter still at 3 sets it to 2, but if a
					// refresh has set it to 1 it stays 1.
					if (current_page == page && page > 1) {
						current_page = page - 1;
					}
					mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
					mPtrFrameLayout.refreshComplete();
					makeText("加载失败，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// A page past the counter was asked for before a refresh, so it is dropped.
					if (page > current_page) {
						return;
					}
					try {
						mPtrFrameLayout.refreshComplete();
						hideProgressDialog();
						JSONObject jsonObject = new JSONObject(responseString);
						JSONArray jsonArray = null;
						// A missing "data" key throws JSONException, so the list is left as it
						// was and the footer reports an error.
						jsonArray = jsonObject.getJSONArray("data");
						// Only a page-1 reply clears the list, so a refresh replaces the old rows
						// while load-more appends.
						if(page==1){//下拉刷新
							mData.clear();
						}
						if (jsonArray != null && jsonArray.length()>0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								//如果formdata为""，实体类不能自动生成，手动修改
								HomeAttention entity = GsonUtils.<HomeAttention>fromJson(jsonArray.getJSONObject(i).toString().replace("\"formdata\":\"\"","\"formdata\":null"), HomeAttention.class);
								mData.add(entity);
							}
							mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
						} else {
							// An empty page tells the footer there is no more data, so scrolling
							// stops requesting pages.
							mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
						}
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						// Same rollback as in onFailure, so a page whose reply could not be read
						// is requested again on the next load-more.
						if (current_page == page && page > 1) {
							current_page = page - 1;
						}
						mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getActivityName() {
		return "DiscoverMoreUserActivity";
	}
}
