/*
 * Shows a paged list of users matching a keyword that arrives in the "searchstr" intent extra,
 * fetched by POST from the server and bound into a pull-to-refresh list. Submitting new text with
 * the send button or the keyboard resets to page 1, refetches and posts a UserSearchEvent on
 * EventBus. Pulling down reloads page 1, and reaching the last row asks for the next page.
 * current_page is shared by the listeners and the response handler, and each request remembers its
 * own page so replies can be matched to it. The adapter reads the activity's tags list, and
 * tapping a row opens the profile for that user's pfid.
 */
package com.welreno.slzb.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.SearchUserInfo;
import com.welreno.slzb.pullToRefreshList.PullToRefreshBase;
import com.welreno.slzb.pullToRefreshList.PullToRefreshListView;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;

/** 
 * 搜索用户结果
 */
public class UserSearchResultActivity extends SurveyFinalActivity {
	
	private UserAdapter mAdapter;
	@ViewInject(id = R.id.list_view)
	PullToRefreshListView dataListView;
	@ViewInject(id = R.id.emy_layout)
	LinearLayout emy_layout;
	@ViewInject(id = R.id.edit_search_user)
	EditText edit_search_user;
	@ViewInject(id = R.id.send_txt)
	TextView send_txt;
	private View footerView;
	private List<SearchUserInfo> tags = new ArrayList<SearchUserInfo>();
	private String searchstr;// 搜索内容
	private int current_page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_search_reault_view);
		// May be null if the starter sent no extra; it seeds both the edit box and the first
		// request.
		searchstr = this.getIntent().getStringExtra("searchstr");
		initView();
		loadListView();
	}

	public void closeView(View view) {
		finish();
	}

	/** 初始化界面 */
	public void initView() {
		try {
			edit_search_user.setText(searchstr);
			send_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendValue(v);
				}
			});
			edit_search_user
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// IME actions arrive with a null KeyEvent, so the null check lets both
							// the search action and a hardware Enter key trigger a search;
							// returning true consumes the action.
							if (actionId == EditorInfo.IME_ACTION_SEARCH
									|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
								sendValue(v);
								return true;
							}
							return false;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送关键字搜索
	 * 
	 * @param view
	 */
	public void sendValue(View view) {
		try {
			// Empty input is ignored and the current results stay on screen.
			searchstr = edit_search_user.getText().toString();
			if (!searchstr.equals("")) {
				current_page = 1;
				AddItemToContainer();
				Event.UserSearchEvent event = new Event.UserSearchEvent();
				event.setTag("loadSearch");
				event.setSearchstr(searchstr);
				// Other subscribers are told about the new keyword through an event tagged
				// "loadSearch".
				EventBus.getDefault().post(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载listView */
	public void loadListView() {
		try {
			// A zero (transparent) cache colour hint keeps the list from drawing a solid
			// background while it scrolls.
			dataListView.getRefreshableView().setCacheColorHint(0);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The footer is added once and kept hidden; it is shown only while a next page is
			// being fetched.
			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
			dataListView.getRefreshableView().addFooterView(footerView);
			dataListView.getRefreshableView().setFooterDividersEnabled(false);
			footerView.setVisibility(View.GONE);

			// The first request is issued before the adapter exists; its reply arrives
			// asynchronously and reaches mAdapter only in the success callback.
			AddItemToContainer();
			mAdapter = new UserAdapter(UserSearchResultActivity.this,
					tags);
			dataListView.getRefreshableView().setAdapter(mAdapter);
			// Image loading is paused during both touch scrolling and flinging; the wrapped scroll
			// listener does nothing.
			dataListView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {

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

			// 下拉监听
			dataListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							current_page = 1;
							AddItemToContainer();
						}

					});
			// 上拉加载监听
			dataListView
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							// A full page is taken to be 10 rows, so only a positive multiple of
							// 10 suggests more data: 20 rows loads page 3, while 15 rows means the
							// last page was short, so the footer is hidden and no request is sent.
							if (tags.size() > 0
									&& tags.size() % 10 == 0) {
								// 到底部重新加载数据
								footerView.setVisibility(View.VISIBLE);
								current_page += 1;
								AddItemToContainer();
							} else {
								footerView.setVisibility(View.GONE);
							}
						}
					});
			// 单条点击
			dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// List positions are shifted by one relative to tags, so position 3 maps to
					// tags[2]; position 0 and anything past the data, such as the footer, are
					// ignored.
					if (position < 1 || position > tags.size())
						return;
					String itemTag = tags.get(position - 1).getPfid();
					Intent intent = new Intent(UserSearchResultActivity.this,
							UserInfoMainActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("pfid", itemTag);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** list添加单项数据 */
	private void AddItemToContainer() {
		try {
			String uri = myapp.getIpaddress()
					+ "/customize/control/getLikeNameProfile;jsessionid="
					+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("name", searchstr);
			params.put("page", String.valueOf(current_page));
			// Captured so the callbacks can compare the page this request asked for with whatever
			// current_page has become by the time the reply arrives.
			final int requestPage = current_page;
			params.put("businessid", myapp.getBusinessid());
			WxhAsyncHttpClient.post(uri, params, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					// START Progress Dialog
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					requestOnFailure();
					// Rolls back a failed next-page step so the next scroll retries it: if page 3
					// fails while still current, current_page returns to 2. Page 1 is never
					// lowered.
					if (requestPage == current_page && current_page > 1)
						current_page -= 1;
					dataListView.onRefreshComplete();
					makeText("请求失败,请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						// Runs before the stale check so that a dropped reply still dismisses the
						// progress dialog.
						hideProgressDialog();
						// A reply for a page other than the current one is stale and is dropped.
						if (requestPage != current_page)
							return;
						// 解析数据
						JSONArray json_user = new JSONArray(responseString);
						// The empty-state layout is hidden for any parsable reply, including an
						// empty array.
						emy_layout.setVisibility(View.GONE);
						List<SearchUserInfo> listObject = new ArrayList<SearchUserInfo>();
						// Each array element is converted to a SearchUserInfo separately through
						// Gson.
						for( int i =0 ;i<json_user.length();i++){
							SearchUserInfo info = GsonUtils.fromJson(json_user
									.getJSONObject(i).toString(),
									SearchUserInfo.class);
							listObject.add(info);
						}
						// Page 1 replaces the list. The clear happens after parsing, so a
						// malformed response leaves the list as it was.
						if (requestPage == 1)
							tags.clear();
						tags.addAll(listObject);
						// The adapter holds the same list object as tags, so notifying is enough
						// to redraw.
						mAdapter.notifyDataSetChanged();
						footerView.setVisibility(View.GONE);
						dataListView.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
						hideProgressDialog();
						dataListView.onRefreshComplete();
						makeText("请求失败,请稍后重试");
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds SearchUserInfo rows into recycled ContentItemView instances; the list passed in is the
	 * activity's tags list itself.
	 */
	class UserAdapter extends BaseAdapter {

		private List<SearchUserInfo> mCountries;
		private final Context mContext;

		public UserAdapter(Context context, List<SearchUserInfo> countries) {
			this.mContext = context;
			this.mCountries = countries;
		}

		@Override
		public int getCount() {
			if (mCountries == null) {
				return 0;
			}
			// Counts through tags, which is the same list as mCountries.
			return tags.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mCountries.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ContentItemView itemView = null;
			if (convertView == null) {
				itemView = new ContentItemView(UserSearchResultActivity.this);
			} else {
				itemView = (ContentItemView) convertView;
			}

			SearchUserInfo country = mCountries.get(position);
			// The setters skip empty values, so a recycled row is cleared first; otherwise a user
			// without a name, fan count or avatar would show the previous row's data.
			itemView.userImg.setImageBitmap(null);
			itemView.userName.setText("");
			itemView.fansTxt.setText("");
			// The stored head image is a path that is joined onto the app's image address prefix.
			itemView.setUserImg(myapp.getImageAddress()
					+ country.getHeadimg());
			itemView.setUserName(country.getNickname());
			itemView.setFansTxt(country.getFannum());
			return itemView;
		}
	}

	/**
	 * One result row, inflated from search_user_item, which owns its own image loader settings.
	 */
	class ContentItemView extends FrameLayout {

		public ImageView userImg;
		public TextView fansTxt, userName;
		protected ImageLoader imageLoader;
		protected DisplayImageOptions options;

		public ContentItemView(Context context) {
			super(context);
			init(context);
			imageLoader = ImageLoader.getInstance();
			// A default avatar is shown for an empty URI, and images are cached in memory and on
			// disk and decoded as RGB_565 to save memory.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)
					// 设置下载的图片是否缓存在SD卡中
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(false).build();

		}

		private void init(Context context) {
			LayoutInflater.from(context).inflate(R.layout.search_user_item,
					this, true);
			userImg = (ImageView) findViewById(R.id.user_img);
			userName = (TextView) findViewById(R.id.user_name);
			fansTxt = (TextView) findViewById(R.id.fans_txt);
		}

		/**
		 * Empty values are left alone; getView resets the fields beforehand.
		 */
		public void setUserImg(String headimg) {
			if (!TextUtils.isEmpty(headimg)) {
				imageLoader.displayImage(headimg, userImg,
						options);
			}
		}

		public void setUserName(String nickname) {
			if (!TextUtils.isEmpty(nickname)) {
				userName.setText(nickname);
			}
		}

		public void setFansTxt(String fannum) {
			if (!TextUtils.isEmpty(fannum)) {
				// The count is shown after a fixed "粉丝 " label.
				fansTxt.setText("粉丝 " + fannum);
			}
		}
	}

	@Override
	public String getActivityName() {
		return "UserSearchResultActivity";
	}
}
