/*
 * Shows search suggestions for one search tab. Before a query, it shows hot tags fetched from the
 * server and history chips read from shared preferences. After a "refresh" SearchEvent, it posts
 * the query and fills a list from the JSON reply. EventBus carries traffic both ways: "refresh"
 * and "listdismiss" come in, and taps post "toSearch" for chips or "ItemToSearch" for list rows.
 * Registration happens in onCreate and ends in onDestroy, while event handling relies on the views
 * assigned by initView from onViewCreated. A sequence counter drops replies from superseded
 * queries.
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

/**
 * 搜索推荐页面
 * 
 */
public class SearchRecommentFragment extends BaseFragment {

	/**
	 * Built in initView over mData; it is told to redraw with notifyDataSetChanged after mData
	 * changes in place.
	 */
	private SearchAdapter mAdapter;

	/**
	 * Rows from the latest accepted search reply. The list is cleared and refilled, never
	 * reassigned, and is emptied on "listdismiss".
	 */
	private List<Search> mData = new ArrayList<Search>();

	private ListView mListView;

	// Incremented for each search request and on dismiss so only the latest response is applied.
	private int mSearchSeq;

	private LoadMoreListViewContainer mLoadMoreContainer;

	/**
	 * Query text. It starts from the "searchstr" fragment argument, is replaced by each "refresh"
	 * event, and is read by searchData when the request is built.
	 */
	private String searchstr;

	// 热门标签标签
	private FlowLayout hotLayout;

	/**
	 * Holds the history chips that loadHisLayoutView appends; its child count is what caps how
	 * many are added.
	 */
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
		EventBus.getDefault().register(this);
		// Requires the fragment to be created with an arguments Bundle. A missing key leaves
		// searchstr null until the first refresh.
		searchstr = getArguments().getString("searchstr");
	}

	/**
	 * EventBus calls this on the main thread. Tags other than "refresh" and "listdismiss" are
	 * ignored, and a null tag would throw at equals.
	 */
	public void onEventMainThread(SearchEvent event) {
		if (event.getTag().equals("refresh")) {
			searchstr = event.getSearchstr();
			mLoadMoreContainer.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
			// The list becomes visible before the reply arrives, so it shows the previous rows
			// until searchData replaces them.
			searchData();
		}else if(event.getTag().equals("listdismiss")){
			
			// Bumping the counter makes a pending reply stale. For example, a request sent with
			// seq 3 returns after dismiss has raised mSearchSeq to 4, so it is ignored and the
			// cleared list stays empty.
			mSearchSeq++;
			mData.clear();
			mAdapter.notifyDataSetChanged();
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

	@SuppressWarnings("deprecation")
	public void initView(View view) {
		try {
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
			// The final argument is 1 here and 0 in SearchUserFragment; how it is used lies inside
			// SearchAdapter.
			mAdapter = new SearchAdapter(getActivity().getApplication(), mData, myapp,
					R.layout.search_item,1);
			mListView.setAdapter(mAdapter);
			
			// Stays hidden until the first "refresh", so the tag area shows first.
			mLoadMoreContainer.setVisibility(View.GONE);
			
			// The request is asynchronous, so hot chips appear only after its reply.
			loadHotHistoryLable();
			SharedPreferences prefs = getActivity().getSharedPreferences("perference",
					Activity.MODE_PRIVATE);
			// History is stored as one comma-separated string under "recomment_history" in the
			// "perference" file. The empty default hides the history section.
			loadHisLayoutView(prefs.getString("recomment_history", ""));
			
			mListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The row position indexes mData directly.
							Search s = mData.get(position);
							SearchEvent event = new SearchEvent();
							event.setTag("ItemToSearch");
							event.setSearchstr(s.getLable());
							EventBus.getDefault().post(event);
						}
					});
			
			// 搜索历史标签
			clearBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences prefs = getActivity().getSharedPreferences("perference",
							Activity.MODE_PRIVATE);
					// commit writes the empty value synchronously. Passing "" then hides the
					// history section rather than re-reading preferences.
					prefs.edit().putString("recomment_history", "").commit();
					loadHisLayoutView("");
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void loadHisLayoutView(String re_lable) {
		try {
			// Pieces are walked from the last to the first, so "a,b,c" produces chips in the order
			// c, b, a. A piece is added only while the layout holds 15 or fewer children, which
			// allows at most 16 chips, counting any already present. Blank pieces, as in "a,,b",
			// are skipped.
			if(!"".equals(re_lable)){
				String[] relables = re_lable.split(",");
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
							textView.setTextSize(12);
							// 5dp vertical and 10dp horizontal padding are converted to pixels for
							// the current screen density.
							int paddingtop = DisplayUtil.dip2px(getResources(), 5);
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
				// The section shows for any non-empty input, even one such as "," that yields no
				// chip.
				historyLayout.setVisibility(View.VISIBLE);
			}else{
				historyLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示列表
	 */
	public void searchData() {
		// Uses the getIpaddress3 base and sends the session only as a form field.
		String url = myapp.getIpaddress3()
				+ "/customize/control/getPubliclable";
		RequestParams params = new RequestParams();
		params.put("searchval", searchstr);
		// Pre-increment, so the first request gets seq 1. The value is captured for the callback's
		// staleness check.
		final int seq = ++mSearchSeq;
		params.put("sessionId", myapp.getSessionId());

		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// Drops replies from older requests. For example, "a" is sent as seq 1 and
					// "ab" as seq 2; if the reply for "a" arrives last, 1 != 2, so it is ignored.
					if (seq != mSearchSeq) {
						return;
					}
					mData.clear();
					// Expects a JSON array of objects, each mapped to a Search through GsonUtils.
					JSONArray results = new JSONArray(responseString);
					if (results.length() > 0) {
						for (int i = 0; i < results.length(); i++) {
							JSONObject result = results.getJSONObject(i);
							Search search = GsonUtils.fromJson(
									result.toString(), Search.class);
							mData.add(search);
						}
					}
					// The first argument flags an empty result; false tells the container there is
					// no further page to load.
					mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, and the list keeps whatever rows it had.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}
		});
	}

	// 热门标签和搜索记录
	public void loadHotHistoryLable() {
		// The session goes both as a ;jsessionid path parameter and as the sessionId field. The
		// tag value here is "post", while SearchUserFragment sends "fashion".
		String url = myapp.getIpaddress() + "/customize/control/SearchHisPub;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("tag", "post");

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
								// The body is parsed as a JSON array of strings. A null, empty or
								// zero-length result leaves the hot layout untouched.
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

	}

	@SuppressWarnings("deprecation")
	public void loadHotLayoutView(List<String> labels) {
		try {
			// Chips are appended without removing existing ones. Whitespace-only labels are
			// skipped. A null element throws at trim(), and the catch below then stops the
			// remaining labels.
			if (labels != null && labels.size() > 0) {
				for (int i = 0; i < labels.size(); i++) {
					String str = labels.get(i);
					if (!TextUtils.isEmpty(str.trim())) {
						TextView textView = new TextView(getActivity());
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								MarginLayoutParams.WRAP_CONTENT,
								MarginLayoutParams.WRAP_CONTENT);
						textView.setClickable(true);
						textView.setText(str);
						textView.setTextColor(getResources().getColorStateList(R.color.golden));
						textView.setTextSize(14);
						int paddingtop = DisplayUtil
								.dip2px(getResources(), 4);
						int paddingleft = DisplayUtil.dip2px(
								getResources(), 10);
						textView.setPadding(paddingleft, paddingtop, paddingleft,
								paddingtop);
						textView.setBackgroundResource(R.drawable.lable_round_bg);
						textView.setGravity(Gravity.CENTER);
						textView.setLayoutParams(params);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so a destroyed fragment no longer receives
		// SearchEvents.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public String getFragmentName() {
		return "SearchRecommentFragment";
	}

}
