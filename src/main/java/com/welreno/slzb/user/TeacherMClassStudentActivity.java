/*
 * Shows the students of one school class, chosen by the "scid" extra, in a pull-to-refresh list
 * that is filled page by page from the server's getMySchoolStudent API. AddItemToContainer posts a
 * request for current_page. Its response handler clears dlist when that request was for page 1,
 * appends the parsed students otherwise, and then switches between the list and the empty-state
 * layout. Pulling down resets current_page to 1, reaching the last item advances it while
 * hasMoreData is true, and a failed later-page request rolls it back. Every adapter wraps the same
 * dlist, so list changes appear after notifyDataSetChanged or when a new adapter is set.
 */
package com.welreno.slzb.user;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.TeacherClassStudentAdapter;
import com.welreno.slzb.dataobject.TeacherClassStudentObj;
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

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherMClassStudentActivity extends SurveyFinalActivity {
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	/**
	 * Page the next request asks for; it starts at 1, which the response handler treats as a full
	 * reload rather than an append.
	 */
	private int current_page = 1;
	/**
	 * Set true by any response with a non-empty data array and false by an empty one; it starts
	 * false, so no page past the first loads until a response sets it.
	 */
	private boolean hasMoreData;
	@ViewInject(id = R.id.list_view)
	PullToRefreshListView dataListView;
	private TeacherClassStudentAdapter teacherClassStudentAdapter;
	/**
	 * Backing list shared by reference with every adapter this activity creates; only the response
	 * handler clears or appends to it.
	 */
	private List<TeacherClassStudentObj> dlist = new ArrayList<TeacherClassStudentObj>();
	@ViewInject(id = R.id.emp_img)
	ImageView emp_img;
	@ViewInject(id = R.id.emp_text)
	TextView emp_text;
	@ViewInject(id = R.id.emp_text2)
	TextView emp_text2;
	@ViewInject(id = R.id.emp_layout)
	LinearLayout emp_layout;
	@ViewInject(id = R.id.filter_layout)
	RelativeLayout filter_layout;
	@ViewInject(id = R.id.filter_txt)
	EditText filter_txt;
	@ViewInject(click = "btnClickClearValue", id = R.id.clear_btn)
	ImageView clear_btn;
	/**
	 * Shown while a later page loads, and hidden when a response has no rows or there is no more
	 * data.
	 */
	private View footerView;// 动态加载的view
	private ProgressBar foot_pb;
	private TextView foot_txt;
	/**
	 * Holds the latest non-empty filter text, set by the text watcher.
	 */
	private String key = "";
	private String schoolclassid;
	private String tag;
	private String classname;

	@Override
	public String getActivityName() {
		return "TeacherMClassActivity";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_college_view);
		Intent it = getIntent();
		// scid becomes the schoolclassid sent with each request, and cname becomes the title.
		schoolclassid = it.getStringExtra("scid");
		classname = it.getStringExtra("cname");
		head_title_txt.setText(classname);
		emp_text.setText(UIUtils.getString(R.string.college7));
		emp_img.setImageResource(R.drawable.icon_me_follow_blank);
		// The filter row is hidden on this screen.
		filter_layout.setVisibility(View.GONE);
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

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration lasts while the activity is visible and is undone in onStop.
		EventBus.getDefault().register(this);
	}

	/**
	 * 获取数据和显示列表
	 */
	public void initView() {
		try {

			// A cache color hint of 0 is transparent, so the list's background shows through while
			// scrolling instead of a solid fill.
			dataListView.getRefreshableView().setCacheColorHint(0);

			LayoutInflater factory = LayoutInflater.from(this);
			// 得到动态更新显示的view layout_loading_footer
			footerView = factory.inflate(
					R.layout.layout_loading_footer, null);
			foot_pb = (ProgressBar) footerView.findViewById(R.id.foot_pb);
			foot_txt = (TextView) footerView.findViewById(R.id.foot_txt);
			// The footer is added before setAdapter, because older ListView versions reject
			// addFooterView once an adapter is set.
			dataListView.getRefreshableView().addFooterView(footerView);
			dataListView.getRefreshableView().setFooterDividersEnabled(false); // 不显示尾部分割线

			footerView.setVisibility(View.GONE);
			filter_txt.addTextChangedListener(textWatcher);
			// Starts the page-1 request before the adapter exists; onSuccess checks the adapter
			// for null before notifying it.
			AddItemToContainer();
			teacherClassStudentAdapter = new TeacherClassStudentAdapter(this,
					dlist, myapp);
			dataListView.getRefreshableView().setAdapter(
					teacherClassStudentAdapter);

			// Both pause flags are false, so ImageLoader keeps loading images while the list
			// scrolls or flings; the wrapped scroll listener does nothing.
			dataListView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), false, false,
					new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
						}
					}));
			// 上拉下拉监听
			dataListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Resetting to 1 makes the response replace dlist instead of appending
							// to it.
							current_page = 1;
							AddItemToContainer();
							// Ends the pull indicator at once; onSuccess calls onRefreshComplete
							// again when the data arrives.
							dataListView.onRefreshComplete();
						}
					});
			// 滚动到底自动加载监听
			dataListView
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							if (hasMoreData) {
								footerView.setVisibility(View.VISIBLE);
								// The page is advanced before the request, and onSuccess uses
								// the page that request asked for to decide between clearing
								// and appending.
								current_page++;
								AddItemToContainer();
							} else {
								footerView.setVisibility(View.GONE);
							}
						}
					});

			// 列表item点击事件
			dataListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long l) {
							// 获取选中的item所对应的数据
							if (i - 1 >= dlist.size()) {
								return;
							}
							TeacherClassStudentObj model = dlist.get(i - 1);

						}
					});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 从服务器加载更多内容
	 */
	public void AddItemToContainer() {
		try {

			// Also shown in the handler's onStart, and hidden in onSuccess.
			showProgressDialog();

			String url = myapp.getIpaddress() + "/customize/control/gjyschoolservice";
			RequestParams obj = new RequestParams();
			// Captures the page this request asks for, so the callbacks still act on that page if
			// current_page changes before the response arrives.
			final int page = current_page;

			obj.put("page", current_page);
			obj.put("pfid", myapp.getPfprofileId());
			obj.put("apitag", "getMySchoolStudent");
			obj.put("sessionId", myapp.getSessionId());
			obj.put("schoolclassid", schoolclassid);

			WxhAsyncHttpClient.post(url, obj, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();

				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						hideProgressDialog();

						// A page-1 response replaces the list: after two pages have loaded, a
						// pull-down sends page 1, and the old rows are cleared here before the new
						// ones are added.
						if (page == 1) {
							dlist.clear();
						}
						JSONObject jsonObject = new JSONObject(s);
						// A response without a data key leaves hasMoreData and the footer
						// unchanged, and dlist keeps whatever the clearing above left.
						if (jsonObject.has("data")) {
							JSONArray arrayMaps = new JSONArray(jsonObject
									.getString("data"));

							if (arrayMaps.length() > 0) {

								for (int idx = 0; idx < arrayMaps.length(); idx++) {
									TeacherClassStudentObj object = null;
									// Each entry is serialised back to text and mapped with Gson;
									// entries for which GsonUtils returns null are skipped.
									object = GsonUtils.fromJson(arrayMaps
											.getJSONObject(idx).toString(),
											TeacherClassStudentObj.class);

									if (object != null) {
										dlist.add(object);
									}
								}
								hasMoreData = true;
								if (teacherClassStudentAdapter != null) {
									teacherClassStudentAdapter
											.notifyDataSetChanged();
								}
							} else {
								hasMoreData = false;
								footerView.setVisibility(View.GONE);
							}
						}

						// The empty-state layout replaces the list whenever dlist ends up empty,
						// including after a page-1 response with no rows.
						if (dlist.size() > 0) {
							emp_layout.setVisibility(View.GONE);
							dataListView.setVisibility(View.VISIBLE);
						} else {
							emp_layout.setVisibility(View.VISIBLE);
							dataListView.setVisibility(View.GONE);
						}

						dataListView.onRefreshComplete();// 停止刷新
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgressDialog();

					}

				}

				@Override
				public void onFailure(int i, Header[] headers, String s,
						Throwable throwable) {
					// Rolls back only when the failed request was for a later page and no newer
					// request has moved current_page: a failed page 3 sets current_page back to 2,
					// so the next scroll to the end asks for page 3 again.
					if (page > 1 && current_page == page) {
						current_page = page - 1;
					}
					requestOnFailure();
					makeText("请求失败,请稍后重试");
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable editable) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Non-empty text shows the clear button, stores the text in key and reloads from page
			// 1; empty text hides the button and sets a fresh adapter over dlist.
			if (null != s && s.length() > 0) {
				if (clear_btn.getVisibility() == View.GONE) {
					clear_btn.setVisibility(View.VISIBLE);
				}

				key = s.toString();
				current_page = 1;
				AddItemToContainer();

			} else {
				if (clear_btn.getVisibility() == View.VISIBLE) {
					clear_btn.setVisibility(View.GONE);
				}
				teacherClassStudentAdapter = new TeacherClassStudentAdapter(
						TeacherMClassStudentActivity.this, dlist, myapp);
				dataListView.getRefreshableView().setAdapter(
						teacherClassStudentAdapter);
			}
		}
	};

	/**
	 * setText("") fires the text watcher's empty branch, which hides the clear button; a fresh
	 * adapter over the same dlist is then set on the list.
	 */
	public void btnClickClearValue(View view) {
		filter_txt.setText("");
		teacherClassStudentAdapter = new TeacherClassStudentAdapter(this,
				dlist, myapp);
		dataListView.getRefreshableView().setAdapter(teacherClassStudentAdapter);
	}

	/**
	 * Gives the class an onEvent method, which EventBus needs to register it in onStart; it does
	 * nothing with the event.
	 */
	public void onEventMainThread(Event.MyFollowEvent event) {

	}

}
