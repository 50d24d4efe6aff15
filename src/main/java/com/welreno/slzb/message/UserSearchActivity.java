/*
 * Shows a paged list of suggested users to follow, a keyword search with a per-user history, and
 * invite links for sharing through the WeChat, QQ and Weibo SDKs. onCreate registers the three
 * share SDKs and the EventBus, then initView wires the list, which loads pages through
 * AddItemToContainer as the user scrolls or pulls. Follow events from list items go to
 * getFollowActivity, which posts to the server and then updates homelist, the list the adapter
 * reads. Search history is a JSON array string in preferences under the profile id plus
 * "searchHaitao", rebuilt into chips by loadSearchHaitao. The viewtag field records whether the
 * search panel or the main panel is visible, and the back key reads it.
 */
package com.welreno.slzb.message;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.DiscoverDarenAdapter;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.group.MyGroupActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.user.MyFollowUserActivity;
import com.welreno.slzb.util.AccessTokenKeeper;
import com.welreno.slzb.util.ContentUtil;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.gridlist.PullToRefreshGridListView;
import com.welreno.slzb.util.gridlist.StaggeredGridView;
import com.welreno.slzb.util.gridlist.ui.PullToRefreshBase;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWeiboHandler.Response so that onNewIntent can pass the Weibo client's reply back
 * into onResponse.
 */
public class UserSearchActivity extends SurveyFinalActivity implements
                                                           IWeiboHandler.Response {

	@ViewInject(id = R.id.edit_search_user)
	EditText edit_search_user;

	@ViewInject(id = R.id.search_hid_layout)
	LinearLayout search_hid_layout;

	@ViewInject(id = R.id.delete_haitao_txt)
	TextView delete_haitao_txt;

	@ViewInject(id = R.id.history_layout)
	FlowLayout history_layout;
	
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.search_view)
	LinearLayout search_view;
	
	@ViewInject(id = R.id.search_main_view)
	LinearLayout search_main_view;
	
	@ViewInject(id = R.id.search_view_break)
	ImageView search_view_break;
	
	/**
	 * Is either "search_main" or "search"; openSearch, clearView and onKeyDown switch it together
	 * with the visibility of search_main_view and search_view.
	 */
	private String viewtag = "search_main";

	@ViewInject(id = R.id.clane_txt)
	TextView clane_txt;

	@ViewInject(id = R.id.send_txt)
	TextView send_txt;
	
	@ViewInject(id = R.id.daren_gridview)
	PullToRefreshGridListView dgridview;

	// WX 分享实例
	private IWXAPI wapi;

	private Tencent mTencent;

	/**
	 * Is 1-based. Scrolling and pull-up raise it before a load, pull-down resets it to 1, and a
	 * failed load rolls it back by one.
	 */
	private int current_page = 1;

	private DiscoverDarenAdapter mHomeAdapter;

	private View footerView;
	private ProgressBar foot_pb;
	private TextView foot_txt;
	/**
	 * Holds the footer's original text so a pull-down refresh can restore it after the text has
	 * been changed to the end-of-list message.
	 */
	private CharSequence foot_txt_default;
	/**
	 * Is the list header; initView inflates it and takes the my-groups row from it. Because it is
	 * a header, adapter row i appears at list position i + 1.
	 */
	private View hreadview;

	@ViewInject(id = R.id.button_top)
	ImageView button_top;

	/**
	 * Is the same list object the adapter gets in initView, so every change made here must be
	 * followed by notifyDataSetChanged.
	 */
	public List<HomeAttention> homelist = new ArrayList<HomeAttention>();

	/**
	 * Holds the server's "ifnew" value as a string. Only the exact value "true" makes the next
	 * request send filtertag=new and lastpage.
	 */
	private String isNew = "false";
	private String lastpage;

	/**
	 * Becomes false once a response has no data, and then scroll-triggered loads stop. Only a
	 * pull-down refresh sets it back to true.
	 */
	private boolean hasMoreData = true;
	/**
	 * Blocks a second load from the same scroll pass. It is set when a load starts and cleared
	 * when a new scroll state other than idle begins.
	 */
	private boolean mHasRequestedMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_search_view);
		head_title_txt.setText(getResources().getString(R.string.myfriend_title));
		// The activity must be registered before events can arrive at the onEventMainThread
		// handlers; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		/*QQ 登陆注册*/
		mTencent = Tencent.createInstance(ContentUtil.QQAppId, getApplicationContext());

		/* 微信 注册微信分享*/
		this.wapi = WXAPIFactory.createWXAPI(this, ContentUtil.Wappid);
		wapi.registerApp(ContentUtil.Wappid);
		/*微博设置*/
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ContentUtil.weiboappkey, true);
		mWeiboShareAPI.registerApp();
		
		// initView reads the injected views, so it runs after setContentView and after the share
		// SDKs are created.
		initView();
	}

	@Override
	public void openbreak(View v) {
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A "userfollow" tag sends "0" and a "userNfollow" tag sends "1". Any other tag is ignored.
	 * The event's pkid goes in as pfid and its pfid goes in as gid.
	 */
	public void onEventMainThread(Event.DiscoverFollowEvent event) {

		try {
			String tag = event.getTag();
			if (tag.equals("userfollow")) {
				getFollowActivity("0", event.getPkid(), event.getPfid()); //关注
			} else if (tag.equals("userNfollow")) {
				getFollowActivity("1", event.getPkid(), event.getPfid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取关注方式
	 * @param tag
	 * @param pfid
	 * @param gid
	 */
	public void getFollowActivity(final String tag,final String pfid, final String gid) {
		try {
			showProgressDialog();
			// Posts the follow or unfollow request for type "person". The server's reply tag
			// decides how the local list changes.
			String url = myapp.getIpaddress() + "/customize/control/likefollow";
			RequestParams paramsget = new RequestParams();
			paramsget.put("sessionId", myapp.getSessionId());
			paramsget.put("tag", tag);
			paramsget.put("type", "person");
			paramsget.put("userid", myapp.getPfprofileId());
			paramsget.put("gid", gid);
			paramsget.put("pfid", pfid);
			WxhAsyncHttpClient.post(url, paramsget,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							requestOnFailure();
							hideProgressDialog();
							makeText("请求失败,请稍后重试");
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String responseString) {
							try {
								hideProgressDialog();
								if (!TextUtils.isEmpty(responseString)) {

									JSONObject obj = new JSONObject(responseString);
									// 请求成功的方式去掉这个用户 并更新数据

									if (mypDialog != null)
										mypDialog.dismiss();
									String rettag = obj.getString("tag");
									// Reply tags "0" and "1" both mark the matching users as
									// followed and then remove the last match from homelist. This
									// keeps the list to users who are not yet followed, which
									// matches the filter in AddItemToContainer.
									if (rettag.equals("0")) {
										// 改变当前用户的数据为关注状态
										HomeAttention dataBean = null;
										// The match is found by pfid, and the removal happens
										// after the loop. Removing inside the for-each would throw
										// a ConcurrentModificationException.
										for (HomeAttention ht : homelist) {
											if (ht.getPfid().equals(pfid)) {
												ht.setIffollow("true");
												dataBean = ht;
											}
										}
										if (dataBean != null) {
											homelist.remove(dataBean);
											// 删除点数据
										}
										
										mHomeAdapter.notifyDataSetChanged();

									} else if (rettag.equals("1")) {
										HomeAttention dataBean = null;
										for (HomeAttention ht : homelist) {
											if (ht.getPfid().equals(pfid)) {
												ht.setIffollow("true");
												dataBean = ht;
											}
										}

										if (dataBean != null) {
											homelist.remove(dataBean);
											// 删除点数据
										}
										
										mHomeAdapter.notifyDataSetChanged();

									} else if (rettag.equals("2")) {
										// 改变当前用户的数据为取消关注状态
										for (HomeAttention ht : homelist) {
											if (ht.getPfid().equals(pfid)) {
												ht.setIffollow("false");
											}
										}
										
										mHomeAdapter.notifyDataSetChanged();
									}
								}
							} catch (Exception e) {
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
	 * 初始化界面方法
	 */
	public void initView() {

		try {
			// The shared layout's share / favourite search box: find-friends has its own search.
			((View) findViewById(R.id.search_txt).getParent()).setVisibility(View.GONE);
			/*加载显示加载更多的footerView*/
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = mInflater.inflate(R.layout.layout_loading_footer, null);

			// The footer shows the loading spinner and the end-of-list text. The code changes it
			// through foot_pb and foot_txt.
			dgridview.getRefreshableView().addFooterView(footerView);
			foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
			foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
			foot_txt_default = foot_txt.getText();
			
			mHomeAdapter = new DiscoverDarenAdapter(this, homelist, myapp, R.layout.discover_daren_item);
			
			// The adapter and homelist share one list, so AddItemToContainer and getFollowActivity
			// change the grid only through homelist.
			dgridview.getRefreshableView().setAdapter(mHomeAdapter);

			hreadview = View.inflate(this, R.layout.user_search_hread_view, null);
			dgridview.getRefreshableView().addHeaderView(hreadview);
			
			// ll_my_groups comes from the header view, not the activity layout, so it has to be
			// looked up after the header is inflated.
			ll_my_groups = (LinearLayout) hreadview.findViewById(R.id.ll_my_groups);

			// 初始化加载的内容
			AddItemToContainer();
			/*布局的显示*/
			dgridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 0 is the idle scroll state. Any other state, meaning the user has started
					// scrolling again, allows one more page request.
					if (scrollState != 0) {
						mHasRequestedMore = false;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
					// This is true when the last visible row reaches the end. For example, first 3
					// + visible 8 >= total 11. The non-empty check keeps an empty list from
					// starting a paging chain.
					boolean loadMore =
						firstVisibleItem + visibleItemCount >= totalItemCount 
						&& homelist.size() > 0;

					if (!mHasRequestedMore && loadMore && hasMoreData) {
						if (footerView.getVisibility() == View.GONE) {
							footerView.setVisibility(View.VISIBLE);
						}
						mHasRequestedMore = true;
						
						current_page++;
						AddItemToContainer();
					}
					
					// The back-to-top button appears once more than 20 positions are on or above
					// the screen. For example, first 15 + visible 6 = 21 shows it, and first 12 +
					// visible 6 = 18 hides it.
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
			}));
			
			// 设置下拉刷新和上拉加载更多数据
			dgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView){
					
					// Pull-down resets every paging field and the footer, so the page-1 request
					// runs without the "new" filter and later scrolls can load again.
					current_page = 1;
					isNew = "false";
					lastpage = "";
					hasMoreData = true;
					foot_pb.setVisibility(View.VISIBLE);
					foot_txt.setText(foot_txt_default);
					AddItemToContainer();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView){

					footerView.setVisibility(View.VISIBLE);
					// Pull-up asks for the next page and does not check hasMoreData itself.
					current_page = current_page + 1;
					AddItemToContainer();
				}
			});
			
			// 设置点击的事件
			dgridview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {

					try {
						// Position 0 is the header view, so list position p maps to homelist index
						// p - 1. Clicking the header gives index -1, which throws and is caught
						// below.
						HomeAttention hatt = homelist.get(position-1);
						if (hatt != null) {
							Intent intent = new Intent(UserSearchActivity.this, ImageTextDetailedActivity.class);
							Bundle bundle = new Bundle();
							intent.putExtra("imagetext", hatt);
							// The extra passes the raw list position, which counts the header, not
							// the homelist index.
							intent.putExtra("index", position);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// 软件回到顶部的方法
			button_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// notifyDataSetChanged after resetToTop makes the grid lay out its rows again
					// from the top.
					dgridview.getRefreshableView().resetToTop();
					
					mHomeAdapter.notifyDataSetChanged();
				}
			});
			
			edit_search_user.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Shows the cancel button when the field is empty and the send button when it
					// has text, so only one of them is ever visible.
					if (s.length() > 0) {
						clane_txt.setVisibility(View.GONE);
						send_txt.setVisibility(View.VISIBLE);
					} else {
						clane_txt.setVisibility(View.VISIBLE);
						send_txt.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			clane_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					clearView(v);
				}
			});
			
			send_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					sendValue(v);
				}
			});
			
			delete_haitao_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					deleteHaitao(v);
				}
			});
			
			search_view_break.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					clearView(v);
				}
			});
			
			edit_search_user.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The search action from the soft keyboard, or a hardware Enter key, runs the
					// same path as the send button. Returning true consumes the action.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						sendValue(v);
						return true;
					}
					return false;
				}
			});
			
			ll_my_groups.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openGroupList();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载搜索关键字 方法
	 * @param event
	 */
	public void onEventMainThread(Event.UserSearchEvent event) {
		try {
			String tag = event.getTag();
			if (tag.equals("loadSearch")) {
				String searchstr = event.getSearchstr();
				// An empty stored string means no history exists; deleteHaitao writes exactly
				// that. Any other value must parse as a JSON array, or the catch below stops the
				// update.
				String searchhistory = share.getString(myapp.getPfprofileId()+ "searchHaitao", "");
				if (!searchhistory.equals("")) {
					JSONArray hissearchjarr = new JSONArray(searchhistory);
					boolean isExist = false;
					for (int i = 0; i < hissearchjarr.length(); i++) {
						// The comparison is exact and case-sensitive, so a duplicate is neither
						// appended again nor moved. New terms go at the end of the array, and the
						// array has no size limit.
						if (searchstr.equals(hissearchjarr.getString(i))) {
							isExist = true;
							break;
						}
					}

					if (!isExist) {
						hissearchjarr.put(searchstr);
						saveSharedPerferences(myapp.getPfprofileId() + "searchHaitao",
								hissearchjarr.toString());
						loadSearchHaitao();
					}

				} else {
					// 直接保存数据在history里面
					JSONArray hissearchjarr = new JSONArray();
					hissearchjarr.put(searchstr);
					saveSharedPerferences(myapp.getPfprofileId() + "searchHaitao",
							hissearchjarr.toString());
					loadSearchHaitao();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private LinearLayout ll_my_groups;
	
	public void openGroupList() {
		Intent intent = new Intent(UserSearchActivity.this, MyGroupActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Changes the screen to search mode and rebuilds the history chips from preferences, so they
	 * show the latest saved state.
	 */
	public void openSearch(View v) {
		try {
			viewtag = "search";
			search_main_view.setVisibility(View.GONE);
			search_view.setVisibility(View.VISIBLE);
			loadSearchHaitao();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns to the main panel, and the back key then closes the screen. The text the user typed
	 * is left in the field.
	 */
	public void clearView(View v) {
		try {
			viewtag = "search_main";
			search_main_view.setVisibility(View.VISIBLE);
			search_view.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the raw input to history and opens the results screen with the trimmed input. Empty
	 * input is not rejected, so "" can be stored and sent like any other term.
	 */
	public void sendValue(View v) {
		try {
			String searchValue = edit_search_user.getText().toString();
			String searchhistory = share.getString(myapp.getPfprofileId()+ "searchHaitao", "");
			// The history update here is the same as in onEventMainThread: it skips exact
			// duplicates and re-renders only when the array changes.
			if (!searchhistory.equals("")) {
				JSONArray hissearchjarr = new JSONArray(searchhistory);
				boolean isExist = false;
				for (int i = 0; i < hissearchjarr.length(); i++) {
					if (searchValue.equals(hissearchjarr.getString(i))) {
						isExist = true;
						break;
					}
				}

				if (!isExist) {
					hissearchjarr.put(searchValue);
					saveSharedPerferences(myapp.getPfprofileId()+ "searchHaitao",
							hissearchjarr.toString());
					loadSearchHaitao();
				}

			} else {
				// 直接保存数据在history里面
				JSONArray hissearchjarr = new JSONArray();
				hissearchjarr.put(searchValue);
				saveSharedPerferences(myapp.getPfprofileId()+ "searchHaitao",
						hissearchjarr.toString());
				loadSearchHaitao();
			}
			
			Intent intent = new Intent(UserSearchActivity.this, UserSearchResultActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("searchstr", searchValue.trim());
			intent.putExtras(bundle);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writing an empty string clears the history. loadSearchHaitao then treats the key as empty
	 * and hides the history panel.
	 */
	public void deleteHaitao(View v) {
		try {
			saveSharedPerferences(myapp.getPfprofileId()+ "searchHaitao", "");
			loadSearchHaitao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the history chips from preferences in stored order and shows or hides the panel to
	 * match.
	 */
	public void loadSearchHaitao() {
		try {
			// Old chips are cleared first; without this, each call would add another full copy of
			// the history.
			history_layout.removeAllViews();
			
			// 加载搜索历史
			String searchhistory = share.getString(
					myapp.getPfprofileId() + "searchHaitao", "");
			if (!searchhistory.equals("")) {
				search_hid_layout.setVisibility(View.VISIBLE);
				JSONArray hissearchjarr = new JSONArray(searchhistory);
				for (int i = 0; i < hissearchjarr.length(); i++) {
					final String searchName = hissearchjarr.getString(i);
					final TextView t = new TextView(UserSearchActivity.this);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					t.setLayoutParams(lp);
					t.setClickable(true);
					t.setText(searchName);
					// The color state list is read from its XML resource once per chip, and the
					// parser is closed after use.
					XmlResourceParser xres = UserSearchActivity.this
							.getResources().getXml(
									R.color.lable_btn_click_txt_color);
					ColorStateList csl = ColorStateList.createFromXml(
							UserSearchActivity.this.getResources(), xres);
					xres.close();
					t.setTextColor(csl);
					t.setTextSize(12);
					// The dp values are converted to pixels, which gives 4dp vertical and 10dp
					// horizontal padding whatever the screen density.
					int top = DisplayUtil.dip2px(UserSearchActivity.this.getResources(), 4);
					int left = DisplayUtil.dip2px(UserSearchActivity.this.getResources(), 10);
					t.setPadding(left, top, left, top);
					t.setBackgroundResource(R.drawable.lable_btn_default);
					t.setGravity(Gravity.CENTER);
					history_layout.addView(t);
					t.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						
							Intent intent = new Intent(UserSearchActivity.this, UserSearchResultActivity.class);
							Bundle bundle = new Bundle();
							TextView tt = (TextView) v;
							// The search term is taken from the clicked chip's own text, and the
							// term is not written to history again.
							intent.putExtra("searchstr", tt.getText().toString());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
			} else {
				search_hid_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邀请微信好友注册
	 */
	public void shareWXApp(View v) {
		try {
			// check if wechat installed
			boolean isWXAppInstalled = wapi.isWXAppInstalled();
			// check isWXAppSupportAPI
			boolean isWXAppSupportAPI = wapi.isWXAppSupportAPI();

			if (isWXAppInstalled && isWXAppSupportAPI) {
				WXWebpageObject webpage = new WXWebpageObject();
				// URLEncoder.encode throws NullPointerException on a null argument, and the outer
				// catch then ends the share without a message.
				String nickname = URLEncoder.encode(myapp.getNickname(), "utf-8");
				String recommenderFace = URLEncoder.encode(myapp.getUserimg(), "utf-8");
				webpage.webpageUrl = "http://www.invite-portal.example/wap/passport-signup.html?flag=post&recommend="
						+ myapp.getPfprofileId()
						+ "&nickName="
						+ nickname
						+ "&recommenderFace=" + recommenderFace;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "自拍不是病!有颜就任性!";
				msg.description = "找个理由秀自己，买买买还能轻松赚钱!";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.mipmap.app_icon);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction id that identifies
				// this request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// The session scene sends to a single chat; shareMomentsApp builds the same
				// message but uses the timeline scene.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				wapi.sendReq(req);
			} else if (!isWXAppInstalled) {
				makeText("您还没有安装微信客户端，请先安装哦~");
			} else if (!isWXAppSupportAPI) {
				makeText("您目前的微信版本不支持哦~");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享微信朋友圈日志
	 * 
	 * @param v
	 */
	public void shareMomentsApp(View v) {
		try {
			// check if wechat installed
			boolean isWXAppInstalled = wapi.isWXAppInstalled();
			// check isWXAppSupportAPI
			boolean isWXAppSupportAPI = wapi.isWXAppSupportAPI();

			if (isWXAppInstalled && isWXAppSupportAPI) {
				WXWebpageObject webpage = new WXWebpageObject();
				String nickname = URLEncoder.encode(myapp.getNickname(), "utf-8");
				String recommenderFace = URLEncoder.encode(myapp.getUserimg(), "utf-8");
				webpage.webpageUrl = "http://www.invite-portal.example/wap/passport-signup.html?flag=post&recommend="
						+ myapp.getPfprofileId()
						+ "&nickName="
						+ nickname
						+ "&recommenderFace=" + recommenderFace;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "自拍不是病!有颜就任性!";
				msg.description = "找个理由秀自己，买买买还能轻松赚钱!";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				wapi.sendReq(req);
			} else if (!isWXAppInstalled) {
				makeText("您还没有安装微信客户端，请先安装哦~");
			} else if (!isWXAppSupportAPI) {
				makeText("您目前的微信版本不支持哦~");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享AppQQ好友
	 * 
	 * @param v
	 *            分享APPQQ好友接口
	 */
	public void shareQQApp(View v) {
		try {
			showProgressDialog();
			Bundle bundle = new Bundle();

			String nickname = URLEncoder.encode(myapp.getNickname(), "utf-8");
			String recommenderFace = URLEncoder.encode(myapp.getUserimg(), "utf-8");
			String targetUrl = "http://www.invite-portal.example/wap/passport-signup.html?flag=post&recommend="
					+ myapp.getPfprofileId()
					+ "&nickName="
					+ nickname
					+ "&recommenderFace=" + recommenderFace;

			// req_type is set to 1 for this QQ share request.
			bundle.putInt("req_type", 1);
			bundle.putString("title", "自拍不是病!有颜就任性!");
			bundle.putString("summary", "找个理由秀自己，买买买还能轻松赚钱!");
			bundle.putString("targetUrl", targetUrl);
			bundle.putString("imageUrl",
					"http://pic.invite-portal.example/assets/melogo01.png?imageMogr2/thumbnail/400x");
			bundle.putString("appName", "9约");
			mTencent.shareToQQ(UserSearchActivity.this,
					bundle, new BaseUIListener() {
						@Override
						protected void doComplete(JSONObject values) {
							try {
								// The result JSON's "ret" value is 0 on success; any other value
								// shows the failure message.
								int ret = values.getInt("ret");
								if (ret == 0) {
									makeText("分享成功");
								} else {
									makeText("分享失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			if (mypDialog != null)
				mypDialog.dismiss();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享到QQ空间
	 * 
	 * @param v
	 */
	public void shareQzoneApp(View v) {
		try {
			showProgressDialog();

			String nickname = URLEncoder.encode(myapp.getNickname(), "utf-8");
			String recommenderFace = URLEncoder.encode(myapp.getUserimg(), "utf-8");
			String targetUrl = "http://www.invite-portal.example/wap/passport-signup.html?flag=post&recommend="
					+ myapp.getPfprofileId()
					+ "&nickName="
					+ nickname
					+ "&recommenderFace=" + recommenderFace;

			final Bundle params = new Bundle();
			params.putString("title", "自拍不是病!有颜就任性!");
			params.putString("summary", "找个理由秀自己，买买买还能轻松赚钱!");
			params.putString("targetUrl", targetUrl);
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add("http://pic.invite-portal.example/assets/melogo01.png?imageMogr2/thumbnail/400x");
			params.putStringArrayList("imageUrl", imageUrls);
			params.putString("appName", "9约");
			mTencent.shareToQzone(UserSearchActivity.this,
					params, new BaseUIListener() {
						@Override
						protected void doComplete(JSONObject values) {
							try {
								int ret = values.getInt("ret");
								if (ret == 0) {
									makeText("QQ空间分享成功");
								} else {
									makeText("分享失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			if (mypDialog != null)
				mypDialog.dismiss();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回键：搜索界面时回到主界面，否则关闭页面
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back in search mode returns to the main panel and does not close the screen. Returning
		// true consumes the key in both branches.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewtag.equals("search")) {
				viewtag = "search_main";
				search_main_view.setVisibility(View.VISIBLE);
				search_view.setVisibility(View.GONE);
			} else {
				this.finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Opens the contact-friends screen with an empty bundle of extras.
	 */
	public void openContacts(View v) {
		Intent intent = new Intent(UserSearchActivity.this,
				ContactFriendsListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Opens the current user's own follow list with type "follow" and tag "message".
	 */
	public void openWXHUser(View v) {
		Intent intent = new Intent(UserSearchActivity.this, MyFollowUserActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("type", "follow");
		intent.putExtra("pfid", myapp.getPfprofileId());
		intent.putExtra("tag", "message");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 加载item
	 */
	private void AddItemToContainer() {
		
		try {
			showProgressDialog();
			
			// The session id goes into the URL path as ;jsessionid=, not into the request
			// parameters.
			String url = myapp.getIpaddress()+ "/customize/control/getMyStylePublic;jsessionid="+myapp.getSessionId();
			
			RequestParams paramsget = new RequestParams();
			paramsget.put("pfid", myapp.getPfprofileId());
			paramsget.put("page", String.valueOf(current_page));
			// The page number is captured now because current_page may change before the response
			// arrives; the handlers use requestPage to decide about clearing and rollback.
			final int requestPage = current_page;
			paramsget.put("searchval", myapp.getLable());
			paramsget.put("sourcetag", "fashion");

			// The "new" filter and lastpage are sent only after an earlier response set ifnew to
			// "true".
			if ("true".equals(isNew)) {
				paramsget.put("filtertag", "new");
				paramsget.put("lastpage", lastpage);
			}
			
			WxhAsyncHttpClient.post(url, paramsget,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {

							requestOnFailure();
							// The page number is rolled back only if no later load has changed
							// current_page. For example, a failed page 3 sets current_page back to
							// 2, so the next scroll asks for page 3 again. A failed page 1 stays
							// at 1.
							if (requestPage > 1 && current_page == requestPage) {
								current_page = requestPage - 1;
							}
							dgridview.onPullDownRefreshComplete();
							dgridview.onPullUpRefreshComplete();
							makeText("请求失败,请稍后重试");
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String responseString) {
							try {
								hideProgressDialog();
								JSONObject jsonObj = new JSONObject(responseString);
								// Only a page-1 response replaces the list; later pages append to
								// it.
								if (requestPage == 1) {
									homelist.clear();
								}

								// A missing or null "data" field ends paging. The footer shows its
								// end text and hasMoreData stops scroll loads.
								if (!jsonObj.has("data") || jsonObj.isNull("data")) {
									//已经没有更多的内容了
									foot_pb.setVisibility(View.GONE);
									foot_txt.setText("没有更多内容了哦");
									hasMoreData = false;
								} else {
									JSONArray dataarr = jsonObj.getJSONArray("data");
									// optString returns "" when a key is absent, so a response
									// without ifnew also turns off the "new" filter for later
									// requests.
									isNew = jsonObj.optString("ifnew");
									lastpage = jsonObj.optString("lastpage");
									if (dataarr != null && dataarr.length() > 0) {
										for (int i = 0; i < dataarr.length(); i++) {
											JSONObject obj = dataarr.getJSONObject(i);
											HomeAttention ha = GsonUtils.fromJson(obj.toString(), HomeAttention.class);
											// Users already followed are skipped, so the list
											// holds only users the current user can still follow.
											if (!"true".equals(ha.getIffollow())) {
												homelist.add(ha);
											}
										}
										// If the whole list is still empty after filtering, the
										// next page is requested at once. This repeats page by
										// page until a user is found or the data runs out.
										if (homelist.size() == 0) {
											mHasRequestedMore = true;
											current_page = current_page + 1;
											AddItemToContainer();
										}
									} else {
										// 无数据加载 有新数据 则加载新数据
										if ("true".equals(isNew) && current_page == 1) {
											if (footerView.getVisibility() == View.GONE) {
												footerView.setVisibility(View.VISIBLE);
											}
											mHasRequestedMore = true;
											current_page = current_page + 1;
											AddItemToContainer();
										} else {
											foot_pb.setVisibility(View.GONE);
											foot_txt.setText("没有更多内容了哦");
											hasMoreData = false;
										}
									}
								}
								
								mHomeAdapter.notifyDataSetChanged();
								
								dgridview.onPullDownRefreshComplete();
								dgridview.onPullUpRefreshComplete();
								// The refresh view gets the final hasMoreData value after both
								// refresh animations are stopped.
								dgridview.setHasMoreData(hasMoreData);
								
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

	/** 微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	public void onResponse(BaseResponse baseResp) {
		
		if (mypDialog != null)
			mypDialog.dismiss();
		// errCode 0 shows success, 1 shows cancelled and 2 shows failure with the SDK's message.
		// Other codes only dismiss the dialog.
		switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this, "分享失败" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
				break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		mWeiboShareAPI.handleWeiboResponse(intent, UserSearchActivity.this);
	}

	/**
	 * 分享微博
	 * 
	 * @param v
	 */
	public void shareWeiboApp(View v) {
		// Shares the invite link to Weibo. An installed client that supports the API gets a
		// multi-part or single-part message based on its API level. Without such a client, the
		// request goes out with web authorization and the stored access token.
		try {
			showProgressDialog();
			// The progress dialog is dismissed in onResponse, or in the catch below if building
			// the request throws.
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				// 微博客户端支持分享最新SDK接口
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				if (supportApi >= 10351 /* ApiUtils.BUILD_INT_VER_2_2 */) {
					sendMultiMessage();
				} else {
					sendSingleMessage();
				}
			} else {
				AuthInfo mAuthInfo = new AuthInfo(this, ContentUtil.weiboappkey,
						ContentUtil.REDIRECT_URL, ContentUtil.SCOPE);
				// 优先使用多组件分享
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.mediaObject = getWebpageObj();
				weiboMessage.textObject = getTextObj();
				weiboMessage.imageObject = getImageObj();
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				Oauth2AccessToken tokens = AccessTokenKeeper
						.readAccessToken(getApplicationContext());
				// An empty token is sent when none is stored, and the SDK is then left to ask for
				// authorization.
				String accessToken = "";
				if (tokens != null) {
					accessToken = tokens.getToken();
				}
				mWeiboShareAPI.sendRequest(this, request, mAuthInfo,
						accessToken, new WeiboAuthListener() {
							@Override
							public void onComplete(Bundle bundle) {
								// 保存授权后的 token
								Oauth2AccessToken newToken = Oauth2AccessToken
										.parseAccessToken(bundle);
								AccessTokenKeeper.writeAccessToken(
										getApplicationContext(), newToken);
							}

							@Override
							public void onWeiboException(
									WeiboException e) {

							}

							@Override
							public void onCancel() {

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mypDialog != null)
				mypDialog.dismiss();
		}

	}

	/**
	 * 分享单条信息
	 */
	private void sendSingleMessage() {

		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getWebpageObj();

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(UserSearchActivity.this, request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = "找个理由秀自己，买买买还能轻松赚钱!";
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(BitmapFactory.decodeResource(
				UserSearchActivity.this.getResources(), R.mipmap.app_icon));
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		// Each webpage object gets a fresh GUID as its identify value.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "自拍不是病!有颜就任性!";
		mediaObject.description = "";
		mediaObject.setThumbImage(BitmapFactory.decodeResource(
				this.getResources(), R.mipmap.app_icon));

		String nickname = "";
		String recommenderFace = "";
		// If encoding fails, the link carries an empty nickName and recommenderFace.
		try {
			nickname = URLEncoder.encode(myapp.getNickname(), "utf-8");
			recommenderFace = URLEncoder.encode(myapp.getUserimg(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Builds the same invite URL as the WeChat and QQ shares, with the same profile id,
		// nickname and avatar parameters.
		String targetUrl = "http://www.invite-portal.example/wap/passport-signup.html?flag=post&recommend="
				+ myapp.getPfprofileId() + "&nickName="
				+ nickname + "&recommenderFace=" + recommenderFace;
		mediaObject.actionUrl = targetUrl;
		mediaObject.defaultText = "";
		return mediaObject;
	}

	/**
	 * Sends text, image and webpage parts together; shareWeiboApp uses this path when the client's
	 * API level is 10351 or higher.
	 */
	private void sendMultiMessage() {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();
		weiboMessage.mediaObject = getWebpageObj();
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(UserSearchActivity.this, request);
	}

	// QQ分享回调

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the QQ SDK only when data is present, so that it can call the
		// listener passed to shareToQQ or shareToQzone.
		if (data != null) {
			if (mTencent != null) {
				mTencent.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 自定义监听器实现IUiListener接口后，需要实现的方法有以下三种： onComplete，
	 * 成功的时候会回调 onError，
	 * 失败的时候会回调 onCancel
	 * 取消的时候会回调
	 */
	public class BaseUIListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// The response is cast to JSONObject before doComplete is called; the anonymous
			// listeners override doComplete to read its "ret" value.
			doComplete((JSONObject) response);
		}

		/**
		 * Does nothing by default, so a listener that does not override it ignores successful
		 * results.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Every QQ share error shows the SDK's error message as a short toast; a cancel does
			// nothing.
			Toast.makeText(UserSearchActivity.this, e.errorMessage,
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel() {

		}

	}

	@Override
	public String getActivityName() {
		return "UserSearchActivity";
	}
}
