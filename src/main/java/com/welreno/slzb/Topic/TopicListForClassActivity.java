/*
 * Lists the topics of one type, named by the "typename" intent extra, in a paged, pull-to-refresh
 * grid backed by the getActivityInfo endpoint. initView sets the title from typename, wires the
 * loading footer, the scroll-to-top icon and the listeners, then loads page 1. getTopicClassData
 * posts pfid, page and typename, and merges the "data" array into classList, which TopicAdapter
 * displays. Tapping a row opens TopicForPostListActivity with that topic's fields as extras.
 * Paging state is shared by the scroll, refresh and response callbacks: current_page is advanced
 * before a request, and the failure callback steps it back.
 */
package com.welreno.slzb.Topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.TopicAdapter;
import com.welreno.slzb.dataobject.TopicObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.gridlist.PullToRefreshGridListView;
import com.welreno.slzb.util.gridlist.StaggeredGridView;
import com.welreno.slzb.util.gridlist.ui.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListForClassActivity extends SurveyFinalActivity {

	private int current_page = 1;
	/**
	 * hasMoreData is false until the first non-empty page, which keeps scroll paging off before
	 * then; mHasRequestedMore allows one scroll-triggered load per gesture.
	 */
	private boolean hasMoreData, mHasRequestedMore;

	private PullToRefreshGridListView listV;
	private TopicAdapter classAdapter;
	private View footerView;
	private TextView foot_txt;
	private ProgressBar foot_pb;
	private ImageView topBtn;

	/**
	 * Read from the launching intent and stays null when the extra is absent; it is used both as
	 * the title and as the typename request parameter.
	 */
	private String typename;

	/**
	 * Shared with the adapter and edited in place, so each change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<TopicObj> classList = new ArrayList<TopicObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.topic_list);

		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		if(intent.hasExtra("typename")){
			typename = intent.getStringExtra("typename");
		}

		initView();
	}

	private void initView() {

		LinearLayout layout_ll = (LinearLayout) findViewById(R.id.hread_layout_ll);
		layout_ll.setBackgroundColor(UIUtils.getColor(R.color.white));

		TextView titleTxt = (TextView)findViewById(R.id.title_txt);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText(typename);

		LinearLayout searchLL = (LinearLayout)findViewById(R.id.search_ll);
		searchLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TopicListForClassActivity.this.finish();
			}
		});

		listV = (PullToRefreshGridListView)findViewById(R.id.topicclass_list);
		topBtn = (ImageView)findViewById(R.id.topicclass_topbtn);

		listV.getRefreshableView().setCacheColorHint(0);

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.layout_loading_footer, null);
		listV.getRefreshableView().addFooterView(footerView);
		foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
		foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
		footerView.setVisibility(View.GONE);

		classAdapter = new TopicAdapter(TopicListForClassActivity.this, classList, R.layout.topic_list_item, myapp);

		listV.getRefreshableView().setAdapter(classAdapter);

		// Images stop loading while the grid is dragged or flung; the inner listener still
		// receives each event.
		listV.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Leaving the idle state re-arms paging for the new gesture.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mHasRequestedMore = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!mHasRequestedMore) {
					int lastInScreen = firstVisibleItem + visibleItemCount;

					// Requests more only when rows exist, the bottom is reached and the last page
					// was not empty; for example, first 12 plus visible 6 is 18, which reaches a
					// total of 18.
					if ((classList.size() > 0) && (lastInScreen >= totalItemCount) && hasMoreData) {

						if (footerView.getVisibility() == View.GONE) {
							footerView.setVisibility(View.VISIBLE);
						}

						mHasRequestedMore = true;
						current_page++;
						getTopicClassData();
					}

				}

				// More than 20 rows reached shows the top icon, for example 16 plus 5 is 21; 20 or
				// fewer hides it.
				if (firstVisibleItem + visibleItemCount > 20) {
					if (topBtn.getVisibility() != View.VISIBLE) {
						topBtn.setVisibility(View.VISIBLE);
					}
				} else {
					if (topBtn.getVisibility() != View.GONE) {
						topBtn.setVisibility(View.GONE);
					}
				}
			}

		}));

		listV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> pullToRefreshBase) {
				// Pull-down reloads page one and sets hasMoreData back to true.
				current_page = 1;
				hasMoreData = true;

				getTopicClassData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> pullToRefreshBase) {
				// Pull-up advances the page without consulting hasMoreData.
				footerView.setVisibility(View.VISIBLE);
				current_page++;
				getTopicClassData();

			}

		});

		listV.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// position indexes classList directly. The chosen topic's fields are sent as
				// extras, with lable used as the filter tag and title as the topic name.
				TopicObj mOBJ = classList.get(position);

				Intent intent = new Intent(
						TopicListForClassActivity.this,
						TopicForPostListActivity.class);

				Bundle bundle = new Bundle();

				intent.putExtra("filtertag", mOBJ.lable);
				intent.putExtra("topicname", mOBJ.title);
				intent.putExtra("remarks", mOBJ.desprtion);
				intent.putExtra("imgurl", mOBJ.imgurl);
				intent.putExtra("bimgurl", mOBJ.bimgurl);
				intent.putExtra("link", mOBJ.linkurl);
				intent.putExtra("desc", mOBJ.linkurlname);
				intent.putExtra("topictemp", mOBJ.toppictemplate);
				intent.putExtra("btnimg", mOBJ.buttonimg);
				intent.putExtra("roletype", mOBJ.roletype);
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});

		getTopicClassData();

	}

	/**
	 * Sends the current page for this typename. A non-empty page 1 replaces classList, and later
	 * pages are appended. The dialog is closed in onFinish, or in the outer catch when setup
	 * throws.
	 */
	private void getTopicClassData() {
		try {
			showProgressDialog();
			String url = myapp.getIpaddress() + "/customize/control/getActivityInfo";

			RequestParams params = new RequestParams();
			params.put("pfid", myapp.getPfprofileId());
			params.put("page", String.valueOf(current_page));
			params.put("typename", typename);

			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						// A blank body or "{}" changes nothing.
						if (TextUtils.isEmpty(s) || "{}".equals(s)) {

						} else {
							JSONObject retObj = new JSONObject(s);
							// getJSONArray throws when "data" is absent, which ends in the catch
							// below.
							JSONArray datas = retObj.getJSONArray("data");
							if (datas != null && datas.length() > 0) {
								// The list is cleared only once a non-empty first page has
								// arrived, so an empty or failed refresh keeps the current rows.
								if (current_page == 1) {
									classList.clear();
								}
								List<TopicObj> classlst = new ArrayList<TopicObj>();
								TopicObj mObj = null;
								for (int k = 0; k < datas.length(); k++) {
									// Elements are parsed one at a time through Gson, and null
									// results are dropped.
									mObj = GsonUtils.fromJson(datas.getJSONObject(k).toString(), TopicObj.class);
									if (mObj != null) {
										classlst.add(mObj);
									}

								}

								classList.addAll(classlst);

								// After any non-empty page, scroll paging stays on for the
								// next page.
								hasMoreData = true;
								classAdapter.notifyDataSetChanged();

							} else {
								// An empty page stops scroll paging until a pull-down resets
								// hasMoreData.
								hasMoreData = false;
								footerView.setVisibility(View.GONE);
								foot_txt.setText(R.string.tip_no_more);
							}

						}
					} catch (Exception e) {
						// A parse error is only logged; current_page keeps the page just
						// requested.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					// Steps back the advance made before the request, so that page 4 failing
					// leaves current_page at 3 and the next attempt asks for 4 again; page 1 stays
					// 1.
					if (current_page > 1) {
						current_page--;
					}
					makeText(R.string.request_failed);
				}

				@Override
				public void onFinish() {
					// Runs after success or failure, so the footer, the dialog and the refresh
					// state are always reset.
					footerView.setVisibility(View.GONE);
					if (mypDialog != null)
						mypDialog.dismiss();
					listV.onRefreshComplete();
				}
			});
		} catch (Exception e) {
			// No callback runs when the request cannot be built or sent, so the dialog is closed
			// here.
			e.printStackTrace();
			if (mypDialog != null)
				mypDialog.dismiss();
		}
	}


	@Override
	public void onDestroy() {

		super.onDestroy();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public String getActivityName() {
		return TopicListForClassActivity.class.getSimpleName();
	}

	/**
	 * Receives GroupInfoEvent on the main thread; EventBus registration needs at least one onEvent
	 * method on the subscriber.
	 */
	public void onEventMainThread(Event.GroupInfoEvent event) {

	}
}
