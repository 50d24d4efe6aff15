/*
 * Shows a paged list of users who liked an item identified by the "pid", "type" and "gid" extras,
 * with pull-to-refresh and load-more. current_page is the shared state: refresh resets it to 1,
 * load-more increments it, and AddItemToContainer sends it to the server, clearing mData for page
 * 1 and appending for later pages. Follow and unfollow clicks arrive as EventBus events, go
 * through getFollowActivity, and flip the matching row's follow flag in place. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProductLikeUserListAdapter;
import com.welreno.slzb.dataobject.ProductLikeUser;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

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

/**
 * 功能：点赞列表
 */
public class ProductLikeUserActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	@ViewInject(id = R.id.list_view_container)
	LoadMoreListViewContainer mLoadMoreContainer;

	@ViewInject(id = R.id.list_view)
	ListView mListView;
	private ProductLikeUserListAdapter mAdapter;

	@ViewInject(id = R.id.ptr_frame)
	PtrClassicFrameLayout mPtrFrameLayout;

	/**
	 * One-based number of the page last requested. A failed load-more rolls it back, so a retry
	 * asks for the same page.
	 */
	private int current_page = 1;
	/**
	 * The adapter is given this list itself, so changes made in place appear after
	 * notifyDataSetChanged.
	 */
	private List<ProductLikeUser> mData = new ArrayList<ProductLikeUser>();
	private String type;
	private String gid;
	private String pid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_like_user_list_view);
		EventBus.getDefault().register(this);
		Intent intent = this.getIntent();
		type = intent.getStringExtra("type");
		gid = intent.getStringExtra("gid");
		pid = intent.getStringExtra("pid");
		head_title_txt.setText("TA们也喜欢过");
		loadListView();
	}

	/**
	 * 加载列表
	 */
	public void loadListView() {

		mListView.setFooterDividersEnabled(false);
		// 设置默认样式
		mLoadMoreContainer.useDefaultFooter();

		mAdapter = new ProductLikeUserListAdapter(getApplication(), mData, R.layout.product_like_user_item2, myapp, gid);
		mListView.setAdapter(mAdapter);

		// 设置下拉刷新回调
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
				// A pull starts a refresh only when the list is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Reset before the request so onSuccess clears the old rows.
				current_page = 1;
				AddItemToContainer();
			}
		});

		// 设置加载更多回调
		mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Incremented before the request; onFailure undoes it.
				current_page += 1;
				AddItemToContainer();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as an index into mData.
				ProductLikeUser user = mData.get(position);
				openUserInfoDetail(user.getPfid());
			}
		});
		// Initial load with current_page still 1.
		AddItemToContainer();
	}

	// 加载点赞列表数据
	private void AddItemToContainer() {
		RequestParams params = new RequestParams();
		String url = myapp.getIpaddress3() + "/api/post/getLikes";
		params.put("pid", pid);
		params.put("type", type);
		params.put("gid", gid);
		params.put("sessionId", myapp.getSessionId());
		params.put("page", current_page + "");
		params.put("pfid", myapp.getPfprofileId());
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Called on failure too, so the pull header stops spinning.
				mPtrFrameLayout.refreshComplete();
				// For example, if loading page 3 fails, the counter goes back to 2 and the next
				// load-more asks for 3 again. Page 1 stays at 1.
				if (current_page > 1) {
					current_page -= 1;
				}
				// Passing true as the second argument keeps load-more available after a failure.
				mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					mPtrFrameLayout.refreshComplete();
					// Page 1 means a refresh or the first load, so earlier rows are dropped before
					// appending.
					if (current_page == 1) {
						// 下拉刷新需要把 Container 中当前的视图清空
						mData.clear();
					}
					// An empty body leaves both the list and the footer state unchanged.
					if (!"".equals(responseString)) {
						JSONArray jsonArray = new JSONArray(responseString);
						if (jsonArray.length() > 0) {
							List<ProductLikeUser> tempData = new ArrayList<ProductLikeUser>();
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each array element is turned back into a string and parsed into
								// a ProductLikeUser.
								ProductLikeUser ins = GsonUtils.fromJson(jsonArray.getJSONObject(i).toString(), ProductLikeUser.class);
								tempData.add(ins);
							}
							mData.addAll(tempData);
							// A non-empty page reports that more may follow.
							mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
						} else {
							// An empty page reports that there is no more, which stops further
							// load-more.
							mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// A parse error is only printed, so rows added before it stay in mData.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 关注或取消关注用户
	 */
	public void getFollowActivity(String tag, String pfid, String gid, final int index) {
		// A user who is not logged in gets the registration view and no request is sent.
		if (!myapp.isLogin()) {
			this.openRegistView();
			return;
		}
		String url = myapp.getIpaddress3() + "/customize/control/likefollow";
		RequestParams param = new RequestParams();
		param.put("sessionId", myapp.getSessionId());
		param.put("tag", tag);
		param.put("type", "person");
		param.put("userid", myapp.getPfprofileId());
		param.put("gid", gid);
		param.put("pfid", pfid);
		WxhAsyncHttpClient.post(url, param, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestOnFailure();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// The dialog shown in onStart is hidden before parsing, so a parse error does
					// not leave it open.
					hideProgressDialog();
					JSONObject jsonobject = new JSONObject(responseString);
					String tag = jsonobject.getString("tag");
					ProductLikeUser temp_post = mData.get(index);
					if (tag.equals("1")) {
						UmengUtils.onFollowPersonEvent(getApplicationContext(), temp_post.getPfid(), temp_post.getPfname());
						temp_post.setIffollow("0");
					} else if (tag.equals("2")) {
						UmengUtils.onUnFollowPersonEvent(getApplicationContext(), temp_post.getPfid(), temp_post.getPfname());
						temp_post.setIffollow("1");
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 处理关注/取消关注事件
	 */
	public void onEventMainThread(Event.HometItemPayClickEvent event) {
		String eventTag = event.getTag();
		if (eventTag.equals("postfollow")) {
			getFollowActivity("0", event.getPfid(), event.getPkid(), event.getIndex());
		} else if (eventTag.equals("postNfollow")) {
			getFollowActivity("1", event.getPfid(), event.getPkid(), event.getIndex());
		}
	}

	// 查看用户详情页
	public void openUserInfoDetail(String pfid) {
		Intent gotoActivity = new Intent(this, UserInfoMainActivity.class);
		gotoActivity.putExtra("pfid", pfid);
		this.startActivity(gotoActivity);
	}

	@Override
	public String getActivityName() {
		return "ProductLikeUserActivity";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so this activity stops receiving follow events
		// once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

}
