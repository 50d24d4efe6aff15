/*
 * Shows a paged list of followed users, fans, partners or followed stores for the profile in the
 * "pfid" extra, chosen by the "type" extra, with an optional "tag" extra that switches to a
 * share-post or message-picking mode. onCreate sets the title and empty-state view by type, then
 * initView attaches a loading footer, picks an adapter over the shared dlist and loads page 1
 * through AddItemToContainer. Pull-to-refresh reloads page 1, and reaching the last row loads the
 * next page while hasMoreData holds. Events from the list rows arrive through EventBus while the
 * screen is started and either send follow or unfollow requests, open a user or store page, or
 * open a chat carrying the shared post. In message mode a text filter swaps in an adapter over the
 * rows whose nicknames match.
 */
package com.welreno.slzb.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.MyFollowUserAdapter;
import com.welreno.slzb.adapter.MyLikeUserAdapter;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.pullToRefreshList.PullToRefreshBase;
import com.welreno.slzb.pullToRefreshList.PullToRefreshListView;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFollowUserActivity extends SurveyFinalActivity {

	/**
	 * Mode string from the intent; it picks the title, empty text and image in onCreate, the
	 * endpoint in AddItemToContainer and whether parsed rows are forced to "person". It is
	 * compared with equals on itself, so the intent must supply it.
	 */
	private String type;

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	@ViewInject(id = R.id.list_view)
	PullToRefreshListView dataListView;
	@ViewInject(id = R.id.emp_text)
	TextView emp_text;
	@ViewInject(id = R.id.emp_text2)
	TextView emp_text2;
	@ViewInject(id = R.id.emp_layout)
	LinearLayout emp_layout;

	@ViewInject(id = R.id.emp_img)
	ImageView emp_img;

	@ViewInject(id = R.id.filter_layout)
	RelativeLayout filter_layout;
	@ViewInject(id = R.id.filter_txt)
	EditText filter_txt;
	@ViewInject(id = R.id.clear_btn, click = "btnClickClearValue")
	ImageView clear_btn;

	/**
	 * Loading footer shown only while a later page is being requested.
	 */
	private View footerView;
	/**
	 * Set true whenever a page returns at least one row and false on an empty page;
	 * onLastItemVisible asks for another page only while it is true.
	 */
	private boolean hasMoreData;
	/**
	 * 1-based page number sent to the server; set to 1 on refresh and rolled back by one when a
	 * later page fails.
	 */
	private int current_page = 1;
	/**
	 * Single list behind both adapters; page 1 replaces its contents, later pages append rows
	 * whose pfid is not already present.
	 */
	private List<MyFollow> dlist = new ArrayList<MyFollow>();
	/**
	 * Used only when the intent has no "tag" extra.
	 */
	private MyFollowUserAdapter chatHistoryAdapter;
	/**
	 * Either "sharepost", "message" or absent; decides the adapter and whether the filter box is
	 * shown.
	 */
	private String tag;
	private String postId;
	private String postImg;
	private String postTitle;
	/**
	 * Used whenever tag is non-empty; the filter replaces it with a new instance on each text
	 * change.
	 */
	private MyLikeUserAdapter likeUserAdapter;

	/**
	 * Profile whose list is loaded, sent as the "pfid" request parameter.
	 */
	private String pfid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_follow_user_view);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		pfid = intent.getStringExtra("pfid");

		// A type matching no branch keeps the layout's default title, text and image; only
		// "friend" also fills emp_text2.
		if (type.equals("follow")) {
			head_title_txt.setText(UIUtils.getString(R.string.myfriend_9yue_title1));
			emp_text.setText(UIUtils.getString(R.string.myfriend_9yue_info1));
			emp_img.setImageResource(R.drawable.icon_me_follow_blank);
		} else if (type.equals("fans")) {
			head_title_txt.setText(UIUtils.getString(R.string.myfriend_9yue_title2));
			emp_text.setText(UIUtils.getString(R.string.myfriend_9yue_info2));
			emp_img.setImageResource(R.drawable.icon_me_fans_blank);
		}else if (type.equals("tfollow")) {
			head_title_txt.setText(UIUtils.getString(R.string.myfriend_9yue_title3));
			emp_text.setText(UIUtils.getString(R.string.myfriend_9yue_info3));
			emp_img.setImageResource(R.drawable.icon_me_follow_blank);
		} else if (type.equals("tfans")) {
			head_title_txt.setText(UIUtils.getString(R.string.myfriend_9yue_title4));
			emp_text.setText(UIUtils.getString(R.string.myfriend_9yue_info4));
			emp_img.setImageResource(R.drawable.icon_me_fans_blank);
		}else if (type.equals("tfriend")) {
			head_title_txt.setText(UIUtils.getString(R.string.myfriend_9yue_title5));
			emp_text.setText(UIUtils.getString(R.string.myfriend_9yue_info5));
			emp_img.setImageResource(R.drawable.icon_me_pantner_blank);
		}else if (type.equals("storefollow")) {
			head_title_txt.setText(UIUtils.getString(R.string.myfriend_9yue_title6));
			emp_text.setText(UIUtils.getString(R.string.myfriend_9yue_info6));
			emp_img.setImageResource(R.drawable.icon_me_guanzhushangjia_blank);
		}else if (type.equals("friend")) {
			head_title_txt.setText(UIUtils.getString(R.string.myfriend_9yue_title7));
			emp_text.setText(UIUtils.getString(R.string.myfriend_9yue_info7));
			emp_text2.setText(UIUtils.getString(R.string.myfriend_9yue_info8));
			emp_img.setImageResource(R.drawable.icon_me_pantner_blank);
		}

		if (intent.hasExtra("tag")) {
			tag = intent.getStringExtra("tag");
			// "sharepost" keeps the post details for openMessage; "message" shows the nickname
			// filter box.
			if ("sharepost".equals(tag)) {
				postId = intent.getStringExtra("postId");
				postImg = intent.getStringExtra("postImg");
				postTitle = intent.getStringExtra("postTitle");
			} else if ("message".equals(tag)) {
				filter_layout.setVisibility(View.VISIBLE);
			}
		}

		// Runs after tag is read, since initView chooses the adapter from it.
		initView();
	}

	@Override
	public String getActivityName() {
		return "MyFollowUserActivity";
	}

	@Override
	public void openbreak(View view) {
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("停止");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("开始");
		// Paired with the unregister in onStop, so row events reach this screen only while it is
		// started.
		EventBus.getDefault().register(this);
	}

	/**
	 * Dispatches by event tag: "userfollow" and "storefollow" send request tag "0", the "N"
	 * variants send "1"; person rows pass pkid as pfid, store rows pass it as storeid. Any
	 * exception, such as an index outside dlist, is printed and dropped.
	 */
	public void onEventMainThread(Event.MyFollowEvent event) {
		try {
			if (event.getTag().equals("userfollow")) {
				getFollowActivity("0", "", "person", event.getPkid(), event.getPubid(), event.getIndex());
			} else if (event.getTag().equals("userNfollow")) {
				getFollowActivity("1", "", "person", event.getPkid(), event.getPubid(), event.getIndex());
			} else if (event.getTag().equals("storefollow")) {
				getFollowActivity("0", event.getPkid(), "store", "", event.getPubid(), event.getIndex());
			} else if (event.getTag().equals("storeNfollow")) {
				getFollowActivity("1", event.getPkid(), "store", "", event.getPubid(), event.getIndex());
			} else if (event.getTag().equals("clickuserimg")) {
				MyFollow item = event.getItem();
				if (item.getType().equals("person")) {
					openUserDetil(item.getPfid());
				} else {
					openStoreDetil(item);
				}
			} else if ("shareToFriend".equals(event.getTag())) {
				// The index is a position in dlist; sharing opens a chat only in "sharepost" mode.
				MyFollow item = dlist.get(event.getIndex());
				if (tag != null && "sharepost".equals(tag)) {
					openMessage(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initView() {
		try {
			dataListView.getRefreshableView().setCacheColorHint(0);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
			// The footer is added before any adapter is set, which older ListView versions
			// require.
			dataListView.getRefreshableView().addFooterView(footerView);
			dataListView.getRefreshableView().setFooterDividersEnabled(false);
			footerView.setVisibility(View.GONE);

			// Starts the asynchronous load before the adapters are created; onSuccess notifies
			// whichever adapter is non-null.
			AddItemToContainer();

			// Both branches build the same adapter over dlist; only the non-sharepost branch also
			// hooks the filter text watcher.
			if (tag != null && !"".equals(tag)) {
				if ("sharepost".equals(tag)) {
					likeUserAdapter = new MyLikeUserAdapter(this, dlist, myapp, tag);
				} else {
					filter_txt.addTextChangedListener(textWatcher);
					likeUserAdapter = new MyLikeUserAdapter(this, dlist, myapp, tag);
				}
				dataListView.getRefreshableView().setAdapter(likeUserAdapter);
			} else {
				chatHistoryAdapter = new MyFollowUserAdapter(this, dlist, myapp);
				dataListView.getRefreshableView().setAdapter(chatHistoryAdapter);
			}
			// With both flags false, images keep loading during scroll and fling; the wrapped
			// listener does nothing.
			dataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			}));

			dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Resetting to page 1 makes onSuccess clear dlist before adding the fresh
					// rows.
					current_page = 1;
					AddItemToContainer();
				}
			});
			dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				public void onLastItemVisible() {
					if (hasMoreData) {
						footerView.setVisibility(View.VISIBLE);
						current_page = current_page + 1;
						AddItemToContainer();
					} else {
						footerView.setVisibility(View.GONE);
					}
				}
			});
			dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Endpoint by type: "follow" and "tfollow" use the follow list, "tfriend" and "friend" the
	 * invitation list, "storefollow" the store list, and every other type, such as "fans" and
	 * "tfans", the followers endpoint on the second host.
	 */
	public void AddItemToContainer() {
		try {
			showProgressDialog();
			RequestParams params = new RequestParams();
			String url;
			if (type.equals("follow") || type.equals("tfollow")) {
				url = myapp.getIpaddress() + "/customize/control/getMoblikefollowList";
			} else if (type.equals("tfriend") || type.equals("friend")) {
				url = myapp.getIpaddress() + "/customize/control/getInvitationList";
			} else if (type.equals("storefollow")) {
				url = myapp.getIpaddress() + "/customize/control/getMobfollowStoreList";
			} else {
				url = myapp.getIpaddress3() + "/api/profile/getFollowers";
			}
			params.put("page", current_page);
			params.put("pfid", pfid);
			// The "t" types also send the signed-in user's id as userid next to the viewed pfid.
			if(type.equals("tfollow")||type.equals("tfans")||type.equals("tfriend")){
				params.put("userid", myapp.getPfprofileId());
			}
			params.put("sessionId", myapp.getSessionId());
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					requestOnFailure();
					// Lets the next scroll retry the same page; e.g. page 3 fails, current_page
					// returns to 2, and the next last-row event asks for 3 again. Page 1 stays at
					// 1.
					if (current_page > 1) {
						current_page--;
					}
					dataListView.onRefreshComplete();
					makeText("请求失败,请稍后重试");
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						hideProgressDialog();
						// A page-1 result replaces the list; later pages append.
						if (current_page == 1) {
							dlist.clear();
						}
						// The body must be a JSON array; anything else throws JSONException,
						// handled below after the list may already be cleared.
						JSONArray jsonarray = new JSONArray(s);
						if (jsonarray.length() > 0) {
							for (int j = 0; j < jsonarray.length(); j++) {
								JSONObject obj = jsonarray.getJSONObject(j);
								MyFollow lit = GsonUtils.fromJson(obj.toString(), MyFollow.class);
								// Rows from the follower and invitation endpoints are marked
								// "person", so tapping their image opens a user page, not a store
								// page.
								if(type.equals("tfans")||type.equals("fans")||type.equals("tfriend")||type.equals("friend")){
									lit.setType("person");
								}
								// Skips rows whose pfid is already listed, e.g. a row shifted from
								// page 1 into page 2 between requests; the check scans the whole
								// list for each row.
								boolean exist = false;
								for (int m = 0; m < dlist.size(); m++) {
									if (dlist.get(m).getPfid().equals(lit.getPfid())) {
										exist = true;
										break;
									}
								}
								if (!exist) {
									dlist.add(lit);
								}
							}
							// A page of only duplicates still counts as data, so paging continues
							// until the server returns an empty array.
							hasMoreData = true;
							if(chatHistoryAdapter!=null){
								chatHistoryAdapter.notifyDataSetChanged();
							}
							if(likeUserAdapter!=null){
								likeUserAdapter.notifyDataSetChanged();
							}
						} else {
							hasMoreData = false;
							footerView.setVisibility(View.GONE);
						}

						// Decided on the merged list, so an empty later page leaves earlier rows
						// visible.
						if (dlist.size() > 0) {
							emp_layout.setVisibility(View.GONE);
							dataListView.setVisibility(View.VISIBLE);
						} else {
							emp_layout.setVisibility(View.VISIBLE);
							dataListView.setVisibility(View.GONE);
						}

						// The pull-to-refresh indicator is reset here, and also on a failed
						// request or an unparsable response.
						dataListView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgressDialog();
						dataListView.onRefreshComplete();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a follow or unfollow request for the row at index; the parameter tag is the request
	 * action and hides the field of the same name. A response tag of "1" marks the row followed
	 * and "2" unfollowed, and in both cases an event is posted.
	 */
	public void getFollowActivity(String tag, String storeid, String type, String pfid, String gid, final int index) {

		try {
			showProgressDialog();
			String url = myapp.getIpaddress() + "/customize/control/likefollow";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("tag", tag);
			params.put("storeid", storeid);
			params.put("type", type);
			params.put("userid", myapp.getPfprofileId());
			params.put("gid", gid);
			params.put("pfid", pfid);
			// Taken before sending, so the callback updates the same row object even if the list
			// is later re-sorted; a bad index throws here and no request is sent.
			final MyFollow lit = dlist.get(index);
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					requestOnFailure();
					makeText("请求失败,请稍后重试");
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						hideProgressDialog();
						JSONObject jsonobj = new JSONObject(s);
						String tag = jsonobj.getString("tag");
						Event.MyFollowEvent mEvent = new Event.MyFollowEvent();
						if (tag.equals("1")) {
							lit.setIsfollow("true");
							mEvent.setTag("followSucce");
						} else if (tag.equals("2")) {
							lit.setIsfollow("false");
							mEvent.setTag("cancelFollow");
						}
						EventBus.getDefault().post(mEvent);
						chatHistoryAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgressDialog();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the text also fires the watcher when it is attached; the adapter is then rebuilt
	 * over the full dlist.
	 */
	public void btnClickClearValue(View view) {
		filter_txt.setText("");
		likeUserAdapter = new MyLikeUserAdapter(this, dlist, myapp, tag);
		dataListView.getRefreshableView().setAdapter(likeUserAdapter);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Non-empty text shows the clear button and lists only matching rows; empty text
			// restores the full list.
			if (s != null && s.length() > 0) {
				if (clear_btn.getVisibility() == View.GONE) {
					clear_btn.setVisibility(View.VISIBLE);
				}
				// Both sides are lower-cased and find looks for a substring, so typing "li"
				// matches "Alice".
				String value = s.toString().toLowerCase();
				// 按字面匹配昵称，输入的符号不当作正则
				Pattern pattern = Pattern.compile(Pattern.quote(value));
				// The filtered list is a separate snapshot; pages loaded afterwards go into dlist,
				// not into tmp.
				List<MyFollow> tmp = new ArrayList<>();
				for (int i = 0, size = dlist.size(); i < size; i++) {
					MyFollow item = dlist.get(i);
					// Rows without a nickname never match a non-empty filter.
					if (item.getNickname() != null) {
						String nickname = item.getNickname().toLowerCase();
						if (pattern.matcher(nickname).find()) {
							tmp.add(item);
						}
					}
				}
				likeUserAdapter = new MyLikeUserAdapter(MyFollowUserActivity.this, tmp, myapp, MyFollowUserActivity.this.tag);
				dataListView.getRefreshableView().setAdapter(likeUserAdapter);
			} else {
				if (clear_btn.getVisibility() == View.VISIBLE) {
					clear_btn.setVisibility(View.GONE);
				}
				likeUserAdapter = new MyLikeUserAdapter(MyFollowUserActivity.this, dlist, myapp, MyFollowUserActivity.this.tag);
				dataListView.getRefreshableView().setAdapter(likeUserAdapter);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Opens the profile page for pfid.
	 */
	public void openUserDetil(String pfid) {
		Intent intent = new Intent(this, UserInfoMainActivity.class);
		Bundle b = new Bundle();
		intent.putExtra("pfid", pfid);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Opens a chat with the row's user and passes the post fields stored from the "sharepost"
	 * extras, marked as coming from a share.
	 */
	public void openMessage(MyFollow item) {
		Intent intent = new Intent(this, ChatDetailedActivity.class);
		intent.putExtra("username", item.getNickname());
		intent.putExtra("frompfid", item.getPfid());
		/** 跟那个角色聊天 */
		intent.putExtra("torole", "profile");
		intent.putExtra("userimg",item.getHeadimg());
		/**
		 * 商品名称
		 */
		intent.putExtra("productName", postTitle);
		/**
		 * 商品封面
		 */
		intent.putExtra("productImg", postImg);
		/**
		 * 商品id
		 */
		intent.putExtra("productId", postId);
		/**
		 * 当前页面
		 */
		intent.putExtra("from", "share");

		startActivity(intent);
	}

	/**
	 * Opens the store page; store id and name are passed twice, once under the umeng keys and once
	 * under the store keys.
	 */
	public void openStoreDetil(MyFollow lit) {
		Intent intent = new Intent(this, CategoryThemeActivity.class);
		/** 友盟商品信息统计id */
		intent.putExtra("umengTag", "brand");
		intent.putExtra("umengId", lit.getStoreid());
		intent.putExtra("umengName", lit.getStorename());
		/** 店铺id */
		intent.putExtra("storeid", lit.getStoreid());
		/** 店铺名称 */
		intent.putExtra("name", lit.getStorename());
		/** 标志 */
		intent.putExtra("tag", "store");
		/** 背景图片 */
		intent.putExtra("bgimg", lit.getSbackground());
		/** 主页 */
		intent.putExtra("storeurl", lit.getUrl());
		/** 店铺描述 */
		intent.putExtra("storedesc", lit.getStoredesc());
		/** 店铺图片 */
		intent.putExtra("imgurl", lit.getStoreimg());
		startActivity(intent);
	}
	/**
	 * Opens a plain chat with the given user, with no product extras.
	 */
	public void openMessageDetaile(String pfid,String username,String userimg) {
		Intent intent = new Intent(this,ChatDetailedActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("frompfid", pfid);
		/** 跟那个角色聊天  */
		intent.putExtra("torole", "profile");
		intent.putExtra("userimg", userimg);
		startActivity(intent);
	}

}
