/*
 * Shows a paged list of followed users with pull-to-refresh and load-more, and lets each row be
 * followed or unfollowed. initView wires the list, adapter and both gestures, and every load goes
 * through AddItemToContainer. It posts current_page and pfid, plus the logged-in profile id for
 * the "tfollow" type, and merges the JSON array reply into mData. Pull-to-refresh sets
 * current_page to 1 so the reply replaces mData, load-more increments it so the reply is appended,
 * and a failed load rolls it back. Row actions arrive as EventBus events between onStart and
 * onStop, and follow results update the matching MyFollow and redraw the list.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.MyFollowUserAdapter;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.tab.framentTab.BaseFragment;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGuanzhuUserFragment extends BaseFragment {

	private LoadMoreListViewContainer mLoadMoreContainer;
	private PtrClassicFrameLayout mPtrFrameLayout;
	private ListView mListView;
	private LinearLayout mEmptyView;
	private MyFollowUserAdapter mAdapter;
	/**
	 * Either "tfollow" or another value from the arguments; "tfollow" hides the empty-state button
	 * and adds the userid parameter to each list request.
	 */
	private String mType;
	/**
	 * Sent as the pfid parameter on every list request.
	 */
	private String mpfid;
	/**
	 * One-based page of the next or last list request; load-more raises it before sending, refresh
	 * resets it to 1, and a failed load lowers it again when above 1.
	 */
	private int current_page = 1;
	/**
	 * Backing list shared with the adapter and changed in place, so notifyDataSetChanged shows
	 * each change; event indexes refer to positions in it.
	 */
	private List<MyFollow> mData = new ArrayList<MyFollow>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_guanzhu_user_fragment, container, false);
		// The fragment needs an arguments Bundle, because getArguments returns null without one
		// and containsKey would then throw; both keys are read here so initView's first request
		// already has them.
		Bundle bundle = getArguments();
		if (bundle.containsKey("type")) {
			mType = bundle.getString("type");
		}
		if (bundle.containsKey("pfid")) {
			mpfid = bundle.getString("pfid");
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {

		mListView = (ListView) view.findViewById(R.id.list_view);
		mEmptyView = (LinearLayout) view.findViewById(R.id.emp_layout);
		mLoadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.list_view_container);
		mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);

		if ("tfollow".equals(mType)) {
			view.findViewById(R.id.emp_btn).setVisibility(View.GONE);
		}

		// The adapter holds a reference to mData, so later clear and add calls appear after
		// notifyDataSetChanged without a new adapter.
		mAdapter = new MyFollowUserAdapter(getActivity(), mData, myapp);
		mListView.setFooterDividersEnabled(false);
		// use default footer
		mLoadMoreContainer.useDefaultFooter();
		mListView.setAdapter(mAdapter);
		// First load runs with current_page still 1, so the reply fills an empty mData.
		AddItemToContainer();
		mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Raised before the request; if it fails the handlers lower it again, e.g. a
				// failed page 3 leaves current_page at 2, so the next load-more asks for page 3
				// again.
				current_page++;
				AddItemToContainer();
			}
		});
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Page 1 makes onSuccess clear mData, so the refresh replaces the list rather than
				// appending to it.
				current_page = 1;
				AddItemToContainer();
			}
		});

		view.findViewById(R.id.emp_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					FragmentActivity activity = getActivity();
					// The button acts only when hosted by MyGuanzhuActivity; in any other host the
					// click does nothing.
					if (activity instanceof MyGuanzhuActivity) {
						((MyGuanzhuActivity) activity).openMain("tideisee");
					}
				}
			}
		});
	}

	/**
	 * Posts one page request and applies the reply to mData, the load-more footer, the pull header
	 * and the empty view; any exception while building the request is printed and no request is
	 * sent.
	 */
	public void AddItemToContainer() {
		try {
			String url = myapp.getIpaddress3() + "/customize/control/getMoblikefollowList";
			RequestParams params = new RequestParams();
			params.put("page", current_page);
			params.put("pfid", mpfid);
			if ("tfollow".equals(mType)) {
				// Only the "tfollow" type sends the logged-in user's profile id.
				params.put("userid", myapp.getPfprofileId());
			}
			params.put("sessionId", myapp.getSessionId());

			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog appears only for a first-page load not started by a
					// pull, because the pull header and load-more footer show their own progress.
					if (null != mPtrFrameLayout && !mPtrFrameLayout.isRefreshing() && current_page <= 1)
						showProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					requestOnFailure();
					// Rolls back the increment from onLoadMore so the failed page is asked for
					// again next time.
					if (current_page > 1) {
						current_page--;
					}
					mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
					mPtrFrameLayout.refreshComplete();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						// Ends the pull animation before parsing, so it stops even if the body
						// cannot be parsed.
						mPtrFrameLayout.refreshComplete();
						hideProgressDialog();
						if (1 == current_page)
							mData.clear();
						// The body must be a bare JSON array; anything else throws JSONException
						// and takes the catch path below.
						JSONArray array = new JSONArray(responseString);
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								MyFollow item = GsonUtils.fromJson(obj.toString(), MyFollow.class);
								mData.add(item);
							}
                            // A non-empty page tells the footer more may follow; an empty array,
                            // e.g. page 4 returning [], reports no more, so load-more stops.
                            mLoadMoreContainer.loadMoreFinish
                                    (mData.isEmpty(), true);
						} else {
                            mLoadMoreContainer.loadMoreFinish
                                    (mData.isEmpty(), false);
						}
						// The empty layout and the pull frame are shown one at a time, depending
						// on whether mData holds any rows after this reply.
						if (mData.isEmpty()) {
							mEmptyView.setVisibility(View.VISIBLE);
							mPtrFrameLayout.setVisibility(View.GONE);
						} else {
							mEmptyView.setVisibility(View.GONE);
							mPtrFrameLayout.setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that cannot be parsed rolls back the page the same way as a
						// network failure.
						if (current_page > 1) {
							current_page--;
						}
						mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by EventBus on the main thread; "userfollow" sends follow tag "0", "userNfollow"
	 * sends unfollow tag "1", and a null tag throws and is swallowed by the catch.
	 */
	public void onEventMainThread(Event.MyFollowEvent event) {
		try {
			if (event.getTag().equals("userfollow")) { // 点击关注
				getFollowActivity("0", event.getPkid(), event.getPubid(), event.getIndex());
			} else if (event.getTag().equals("userNfollow")) { // 点击取消关注
				getFollowActivity("1", event.getPkid(), event.getPubid(), event.getIndex());
			} else if (event.getTag().equals("clickuserimg")) { // 点击某个用户
				openUserDetail(event.getItem().getPfid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------关注、取消关注Act------
	public void getFollowActivity(String tag, final String pfid, final String gid, final int index) {
		// Without a login the registration view opens and no request is sent.
		try {
			if (!myapp.isLogin()) {
				openRegistView();
				return;
			}
			String url = myapp.getIpaddress3() + "/customize/control/likefollow";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("tag", tag);
			params.put("storeid", "");
			params.put("type", "person");
			params.put("userid", myapp.getPfprofileId());
			params.put("gid", gid);
			params.put("pfid", pfid);
			// Reading the row before posting lets the callback update the tapped MyFollow; an
			// index outside mData throws here, the outer catch swallows it, and no request is
			// sent.
			final MyFollow item = mData.get(index);

			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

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
						hideProgressDialog();
						JSONObject object = new JSONObject(responseString);
						String flag = object.getString("tag");
						// item is the row the request was sent for. Response tag "1" marks the user
						// followed and "2" marks them unfollowed. Any other value still posts the
						// event, but with no tag set.
						Event.MyFollowEvent event = new Event.MyFollowEvent();
						if (flag.equals("1")) {// 1 关注成功
							if (getActivity() != null) {
								UmengUtils.onFollowPersonEvent(getActivity().getApplicationContext(), pfid, item
										.getNickname());
							}
							event.setTag("followSucce");
							item.setIsfollow("true");
						} else if (flag.equals("2")) {
							if (getActivity() != null) {
								UmengUtils.onUnFollowPersonEvent(getActivity().getApplicationContext(), pfid, item
										.getNickname());
							}
							event.setTag("cancelFollow");
							item.setIsfollow("false");
						}
						// This fragment also receives the event, but "followSucce" and
						// "cancelFollow" match none of its branches, so it ignores its own post.
						EventBus.getDefault().post(event);
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openUserDetail(String pfid) {
		Intent intent = new Intent(getActivity(), UserInfoMainActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("pfid", pfid);
		intent.putExtra("fromPage", "我的关注页面");
		// The bundle is empty, so this adds nothing; both extras are already on the intent.
		intent.putExtras(bundle);
		startActivity(intent);// 进入UserInfoMainActivity
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering here pairs with the register call in onStart, so events are delivered only
		// while the fragment is started.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public String getFragmentName() {
		return "MyGuanzhuUserFragment";
	}
}
