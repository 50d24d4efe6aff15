/*
 * Shows the user search tab, using the same pattern as the suggestion tab. Hot tags are requested
 * with tag "fashion", history chips come from "daren_history" in shared preferences, and a
 * "refresh" SearchEvent makes AddItemToContainer post the query and fill a list. Taps on chips
 * post "toSearch", and taps on rows post "ItemToSearch". Registration in onCreate pairs with
 * unregistration in onDestroy. initView assigns every view field, including clearBtn, before
 * loadHotHistoryLable wires the clear button, so that order matters. A sequence counter discards
 * replies from superseded queries.
 */
package com.welreno.slzb.search;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.SearchAdapter;
import com.welreno.slzb.dataobject.Search;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event.SearchEvent;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUserFragment extends BaseFragment {

	private SearchAdapter mAdapter;

	/**
	 * Rows from the latest accepted reply, cleared and refilled in place before
	 * notifyDataSetChanged.
	 */
	private List<Search> mData = new ArrayList<Search>();

	private ListView mListView;

	private LoadMoreListViewContainer mLoadMoreContainer;

	/**
	 * Starts from the "searchstr" argument and is replaced by each "refresh" event.
	 */
	private String searchstr;

	/**
	 * Raised by each AddItemToContainer call. A reply is applied only while its captured value
	 * still equals this field.
	 */
	private int mSearchSeq;

	// 热门标签标签
	private FlowLayout hotLayout;

	private FlowLayout hislableLayout;

	// 搜索历史
	private LinearLayout historyLayout;

	// 清空历史
	private TextView clearBtn;

	// 一级标签布局控件
	private LinearLayout tipLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an arguments Bundle. A missing key leaves searchstr null until the first
		// refresh.
		searchstr = getArguments().getString("searchstr");
		EventBus.getDefault().register(this);
	}

	/**
	 * Runs on the main thread through EventBus; unknown tags are ignored.
	 */
	public void onEventMainThread(SearchEvent event) {
		if (event.getTag().equals("refresh")) {
			searchstr = event.getSearchstr();
			mLoadMoreContainer.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
			AddItemToContainer();
		}else if(event.getTag().equals("listdismiss")){
			// This only toggles visibility. mData and mSearchSeq are left as they are, so a
			// pending reply still fills the hidden list.
			mLoadMoreContainer.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.search_fragment_view,
				container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	/**
	 * There is no try block here, so a failed lookup or cast propagates out of onViewCreated.
	 */
	public void initView(View view) {
		tipLayout = (LinearLayout) view.findViewById(R.id.lable_layout);
		hotLayout = (FlowLayout) view.findViewById(R.id.relable_layout);
		historyLayout = (LinearLayout) view.findViewById(R.id.history_layout);
		hislableLayout = (FlowLayout) view.findViewById(R.id.hislable_layout);
		clearBtn = (TextView) view.findViewById(R.id.clare_history_btn);

		mListView = (ListView) view.findViewById(R.id.list_view);
		mListView.setFooterDividersEnabled(false);
		mLoadMoreContainer = (LoadMoreListViewContainer) view
				.findViewById(R.id.list_view_container);
		mLoadMoreContainer.useDefaultFooter();
		// The final argument is 0 here and 1 in SearchRecommentFragment; its use lies in
		// SearchAdapter.
		mAdapter = new SearchAdapter(getActivity().getApplication(), mData, myapp,
				R.layout.search_item,0);
		mListView.setAdapter(mAdapter);

		mLoadMoreContainer.setVisibility(View.GONE);

		// Besides queueing the hot-tag request, this call also attaches the clear-history
		// listener, so clearBtn must already be assigned.
		loadHotHistoryLable();

		SharedPreferences prefs = getActivity().getSharedPreferences("perference",
				Activity.MODE_PRIVATE);
		// The history string is kept under "daren_history", separate from the suggestion tab's
		// "recomment_history".
		loadHisLayoutView(prefs.getString("daren_history", ""));

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Search s = mData.get(position);
				SearchEvent event = new SearchEvent();
				event.setTag("ItemToSearch");
				event.setSearchstr(s.getLable());
				EventBus.getDefault().post(event);
			}
		});

	}

	// 热门标签和搜索记录
	public void loadHotHistoryLable() {
		String url = myapp.getIpaddress() + "/customize/control/SearchHisPub;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		// The tag value "fashion" is what distinguishes this request from the suggestion tab's
		// "post".
		params.put("tag", "fashion");

		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result) {
						try {
							if (result != null && !"".equals(result)) {
								Gson gson = new Gson();
								// A JSON array of strings is expected. Null, empty or zero-length
								// results add nothing.
								List<String> labels = gson.fromJson(result,new TypeToken<List<String>>() {}.getType());
								if (labels != null && labels.size() > 0) {
									loadHotLayoutView(labels);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		});
		
		// 大咖搜索的痕迹
		clearBtn.setOnClickListener(new OnClickListener() {
			
			// The listener is replaced each time loadHotHistoryLable runs. It is set right after
			// the request is queued, not when the reply arrives.
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getActivity().getSharedPreferences("perference",
						Activity.MODE_PRIVATE);
				// commit persists the empty value synchronously. loadHisLayoutView("") then hides
				// the history section.
				prefs.edit().putString("daren_history", "").commit();
				loadHisLayoutView("");
			}
		});

	}

	/**
	 * Posts the query to likeAllUser, sending the session both in the path and as a form field.
	 * Results replace mData only if no newer call has been made since.
	 */
	private void AddItemToContainer() {
		String url = myapp.getIpaddress() + "/customize/control/likeAllUser;jsessionid="
				+ myapp.getSessionId();

		RequestParams params = new RequestParams();
		params.put("searchval", searchstr);
		// Pre-increment gives the first call seq 1, and the captured value ties the reply to this
		// call.
		final int seq = ++mSearchSeq;
		params.put("sessionId", myapp.getSessionId());

		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Checked before clearing, so a stale reply never touches mData. For
						// example, seq 2 arriving after seq 3 was issued returns here.
						if (seq != mSearchSeq) {
							return;
						}
						try {
							mData.clear();
							JSONArray results = new JSONArray(responseString);
							if (results.length() > 0) {
								for (int i = 0; i < results.length(); i++) {
									JSONObject result = results
											.getJSONObject(i);
									// Each array element is converted back to a string and mapped
									// to a Search through GsonUtils.
									Search search = GsonUtils.fromJson(result.toString(), Search.class);
									mData.add(search);
								}
							}
							mLoadMoreContainer
									.loadMoreFinish(mData.isEmpty(), false);
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							// On a parse error, rows added before the failure remain. If the third
							// object fails, the first two are shown, and the container still gets
							// its finish call.
							mLoadMoreContainer
									.loadMoreFinish(mData.isEmpty(), false);
							mAdapter.notifyDataSetChanged();
						}
					}
					// Failures are ignored, so the list keeps its previous rows.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}
				});

	}

	@SuppressWarnings("deprecation")
	public void loadHotLayoutView(List<String> labels) {
		try {
			if (labels != null && labels.size() > 0) {
				for (int i = 0; i < labels.size(); i++) {
					String str = labels.get(i);
					// Whitespace-only labels are skipped. A null element throws at trim(), and the
					// catch then stops adding the remaining labels.
					if (!TextUtils.isEmpty(str.trim())) {
						TextView textView = new TextView(getActivity());
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								MarginLayoutParams.WRAP_CONTENT,
								MarginLayoutParams.WRAP_CONTENT);
						textView.setClickable(true);
						textView.setText(str);
						textView.setTextColor(getResources().getColorStateList(R.color.golden));
						textView.setTextSize(12);
						int paddingtop = DisplayUtil
								.dip2px(getResources(), 5);
						int paddingleft = DisplayUtil.dip2px(
								getResources(), 10);
						textView.setPadding(paddingleft, paddingtop, paddingleft,
								paddingtop);
						textView.setBackgroundResource(R.drawable.lable_round_bg);
						textView.setGravity(Gravity.CENTER);
						textView.setLayoutParams(params);
						// Chips accumulate, so repeated replies append duplicates rather than
						// replacing earlier chips.
						hotLayout.addView(textView);

						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String searchval = ((TextView) v).getText()
										.toString();

								SearchEvent event = new SearchEvent();
								event.setTag("toSearch");
								event.setSearchstr(searchval);
								EventBus.getDefault().post(event);
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void loadHisLayoutView(String re_lable) {
		try {
			if(!"".equals(re_lable)){
				String[] relables = re_lable.split(",");
				// Entries are walked newest-last to first, so "x,y" shows y then x. Adding stops
				// once the layout holds more than 15 children, which allows at most 16 chips.
				for (int i = relables.length - 1; i >= 0; i--) {
					if(hislableLayout.getChildCount() <= 15){
						String str = relables[i].trim();
						if(!"".equals(str)){
							TextView textView = new TextView(getActivity());
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									MarginLayoutParams.WRAP_CONTENT,
									MarginLayoutParams.WRAP_CONTENT);
							textView.setText(str);
							textView.setClickable(true);
							textView.setTextColor(getResources().getColorStateList(R.color.lable_btn_click_txt_color));
							textView.setTextSize(14);
							int paddingtop = DisplayUtil.dip2px(getResources(), 4);
							int paddingleft = DisplayUtil.dip2px(getResources(), 10);
							textView.setPadding(paddingleft, paddingtop, paddingleft,
									paddingtop);
							textView.setBackgroundResource(R.drawable.lable_round_bg_default);
							textView.setGravity(Gravity.CENTER);
							textView.setLayoutParams(params);
							hislableLayout.addView(textView);
							
							textView.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											String searchval = ((TextView)v).getText().toString();
											SearchEvent event = new SearchEvent();
											event.setTag("toSearch");
											event.setSearchstr(searchval);
											EventBus.getDefault().post(event);
										}
									});
						}
					}
				}
				// Shown for any non-empty string, even when every piece was blank.
				historyLayout.setVisibility(View.VISIBLE);
			}else{
				historyLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public String getFragmentName() {
		return "SearchUserFragment";
	}

}
