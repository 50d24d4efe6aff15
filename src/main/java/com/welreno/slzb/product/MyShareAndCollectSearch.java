/*
 * Search screen over the user's shared or collected products, chosen by the "tag" intent extra
 * ("share" or "collect"). Typing a term, pressing a history label or scrolling to the end calls
 * AddItemToContainer, which posts the term and current_page and parses the JSON reply into mData
 * for the list adapter. Page 1 replaces the results, later pages append, and only "collect" ever
 * requests later pages. Each search that returns successfully adds its term to a comma-separated
 * history stored under "prosearch", which loadHisLayoutView turns into clickable labels.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.MyCollectProAdapter;
import com.welreno.slzb.adapter.MyShareProAdapter;
import com.welreno.slzb.dataobject.PublishProduct;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShareAndCollectSearch extends SurveyFinalActivity {

	@ViewInject(id= R.id.list_view)
	ListView mListView;

	@ViewInject(id=R.id.list_view_container)
	LoadMoreListViewContainer mLoadMoreContainer;

	@ViewInject(id=R.id.framelayout)
	FrameLayout mFrameLayout;

	@ViewInject(id=R.id.clear_btn)
	ImageView clearBtn;

	@ViewInject(id=R.id.clear_history_btn)
	TextView clearHistorybtn;

	@ViewInject(id=R.id.search_btn)
	TextView cancleBtn;

	@ViewInject(id = R.id.search_txt)
	EditText mEditView;

	@ViewInject(id=R.id.history_sv)
	ScrollView mScrollView;

	@ViewInject(id=R.id.hislable_layout)
	FlowLayout mFlowLayout;

	@ViewInject(id=R.id.emp_ll)
	LinearLayout mEmptyView;

	@ViewInject(id=R.id.emp_iv)
	ImageView mEmpIv;

	@ViewInject(id=R.id.emp_tv)
	TextView mEmpTv;
	
	/**
	 * One-based page sent with each request. A new search resets it to 1, load-more on "collect"
	 * raises it, and a failed request lowers it again unless it is already 1.
	 */
	private int current_page = 1;

	private BaseAdapter mAdapter;

	/**
	 * Either "share" or "collect". It selects the adapter, empty-state image, endpoint, reply
	 * format and the product id passed on to the detail screen.
	 */
	private String mTag="";

	/**
	 * Result rows handed to the adapter. They are cleared when a page-1 reply arrives or when the
	 * search box is emptied, and notifyDataSetChanged follows each change.
	 */
	public List<PublishProduct> mData = new ArrayList<>();


	@Override
	public String getActivityName() {
		return "MyProductSearch";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_search_view);
		// Must be read before initView, which branches on it to build the adapter.
		mTag =getIntent().getStringExtra("tag");
		initView();
	}

	private void initView() {
		mEditView.setHint("搜索商品");
		mEmpTv.setText("没有搜到相关商品哦~");
		if("share".equals(mTag)) {
			mAdapter = new MyShareProAdapter(this, mData);
			mEmpIv.setImageResource(R.mipmap.icon_me_share_pro_blank);
		}else if("collect".equals(mTag)){
			mAdapter = new MyCollectProAdapter(this,mData);
			mEmpIv.setImageResource(R.mipmap.icon_me_collection_blank);
		}
		mLoadMoreContainer.useDefaultFooter();
		mListView.setAdapter(mAdapter);
		mListView.setFooterDividersEnabled(false);
		// The history labels are built once from the stored string here. saveData does not rebuild
		// them.
		loadHisLayoutView(share.getString("prosearch", ""));
		changeGoodsTextListener();//监听输入框

		mEditView.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for the keyboard's search action and also for a hardware Enter key. Either
				// way the search restarts at page 1.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					current_page = 1;
					AddItemToContainer(mEditView.getText().toString());

					return true;
				}
				return false;
			}
		});
		//点击右边叉号按钮清除输入框内容
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditView.setText("");
			}
		});

		//取消按钮监听
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PublishProduct product = mData.get(position);
				Intent intent = new Intent(MyShareAndCollectSearch.this, ProductDetailedActivity.class);
				// Collected items open by getId and shared items by getPid, so the two lists use
				// different fields for the same detail screen.
				if("collect".equals(mTag)){
					intent.putExtra("productId", product.getId());
				}else if("share".equals(mTag)){
					intent.putExtra("productId", product.getPid());
				}
				startActivity(intent);

			}
		});

		mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Only the collect list pages. For "share" this handler does nothing.
				if(mTag.equals("collect")) {
					current_page++;
					AddItemToContainer(mEditView.getText().toString());
				}
			}
		});

		clearHistorybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the stored history, then passes "" so that loadHisLayoutView removes
				// every label and hides the history area.
				MyShareAndCollectSearch.this.saveSharedPerferences("prosearch", "");
				loadHisLayoutView("");
			}

		});
	}

	public void AddItemToContainer(final String key) {
		try {
			// A null or empty tag means no endpoint is known, so no request is sent.
			if(TextUtils.isEmpty(mTag)){
				return;
			}
			String str = "";
			RequestParams params = new RequestParams();
			if(mTag.equals("share")){
				str = myapp.getIpaddress3() + "/api/profile/getMyShareProduct";
				params.put("orderby","time");
			}else if(mTag.equals("collect")){
				str = myapp.getIpaddress3() + "/customize/control/getCollectionPorduct";
				params.put("tag","all");
				params.put("businessid",myapp.getBusinessid());
			}
			// These four parameters are common to both endpoints. The endpoint-specific ones were
			// added above.
			params.put("pfid", myapp.getPfprofileId());
			params.put("sessionId",myapp.getSessionId());
			params.put("filterstr",key);
			params.put("page",current_page);
			WxhAsyncHttpClient.post(str, params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					requestOnFailure();
					// Undoes the load-more increment so that a retry asks for the same page again.
					if(current_page > 1){
						current_page--;
					}
					mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), "collect".equals(mTag));
				}
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					try {
						mScrollView.setVisibility(View.GONE);
						mFrameLayout.setVisibility(View.VISIBLE);
						hideProgressDialog();
						// Page 1 starts a new result set. Later pages append to what is already
						// shown.
						if(current_page==1){
							mData.clear();
						}
						JSONArray jsonArray = null;
						// The share endpoint wraps its rows in a "data" array inside an object,
						// while the collect endpoint returns a bare array.
						if("share".equals(mTag)) {
							jsonArray = new JSONObject(s).optJSONArray("data");
						}else if("collect".equals(mTag)){
							jsonArray = new JSONArray(s);
						}
						if(jsonArray != null && jsonArray.length() > 0){
							PublishProduct br;
							for(int j = 0; j< jsonArray.length(); j++){
								br = GsonUtils.fromJson(jsonArray.getJSONObject(j).toString(), PublishProduct.class);
								mData.add(br);
							}
							// The second argument tells the container whether more pages may
							// follow. It is true only for a non-empty collect page, so an empty
							// page or any share reply stops further loading.
							if(mTag.equals("collect")) {
								mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
							}else{
								mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
							}
						}else{
							mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
						}
						mAdapter.notifyDataSetChanged();
						// The empty view is based on the whole list, not this page. A later page
						// that returns nothing still leaves earlier rows visible.
						if (mData.isEmpty()) {
							mEmptyView.setVisibility(View.VISIBLE);
						}else{
							mEmptyView.setVisibility(View.GONE);
						}

						// A term is recorded only after a successful reply that parses without a
						// JSONException.
						saveData(key);
					} catch (JSONException e) {
						e.printStackTrace();
						mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
						mAdapter.notifyDataSetChanged();
						mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveData(String str){
		// Empty terms are never recorded.
		if(str.length()>0 ){
			String text=share.getString("prosearch", "");
			StringBuffer sb = new StringBuffer();
			// The HashSet drops duplicates but keeps no order. For example, stored "a,b," plus key
			// "b" gives {a,b}, which may be written back as "a,b," or "b,a,".
			Set<String> set = new HashSet<String>();
			if (!TextUtils.isEmpty(text)) {
				String[] strs = text.split(",");
				for (String s : strs) {
					if (!TextUtils.isEmpty(s)) {
						set.add(s);
					}
				}
			}

			set.add(str);
			Iterator it = set.iterator();
			while(it.hasNext()){
				String istr = (String) it.next();
				// Each term is followed by a comma, so the stored string ends with one. split(",")
				// drops that trailing empty piece when the string is read back.
				sb.append(istr+",");
			}

			saveSharedPerferences("prosearch", sb.toString());
		}
	}

	/**
	 * 更新布局
	 */
	public void loadHisLayoutView(String txt) {
		try {
			// An empty string means there is no history: all labels are removed and the history
			// area is hidden. A non-empty string adds labels to any already present.
			if(!"".equals(txt)){
				String[] hisArrays = txt.split(",");
				// Walks the stored terms from last to first, so terms later in the stored string
				// appear first.
				for(int i=hisArrays.length-1;i>=0;i--){
					// A label is still added while the count is 15, so at most 16 labels are
					// shown.
					if(mFlowLayout.getChildCount()<=15){

						final String text=hisArrays[i].trim();
						if(!"".equals(text)){
							TextView label = new TextView(getApplicationContext());
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							label.setText(text);
							label.setClickable(true);
							label.setTextColor(getResources().getColorStateList(R.color.lable_btn_click_txt_color));
							label.setTextSize(14);
							int padding_h = DisplayUtil.dip2px(getResources(), 4);
							int padding_v = DisplayUtil.dip2px(getResources(), 10);
							// padding_v (10dp) is applied left and right, and padding_h (4dp) is
							// applied top and bottom.
							label.setPadding(padding_v, padding_h, padding_v, padding_h);
							label.setBackgroundResource(R.drawable.lable_btn_default);
							label.setGravity(Gravity.CENTER);
							label.setLayoutParams(lp);
							mFlowLayout.addView(label);

							//点击历史输入搜索
							label.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									TextView textView=(TextView)v;
									String skey=textView.getText().toString();
									mEditView.setText(skey);
									mEditView.setSelection(mEditView.getText().toString().length());//光标放末尾
									current_page = 1;
									// A label press fills the box with its term, puts the cursor
									// at the end and starts a fresh search from page 1.
									AddItemToContainer(skey);
								}
							});
						}
					}
				}
				mScrollView.setVisibility(View.VISIBLE);
			}else{
				mFlowLayout.removeAllViews();
				mScrollView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeGoodsTextListener(){
		mEditView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any text shows the clear button. Emptying the box also discards the results and
				// returns to the history view.
				if(s.toString().length()>0){
					clearBtn.setVisibility(View.VISIBLE);
				}else{
					clearBtn.setVisibility(View.GONE);
					mData.clear();
					mAdapter.notifyDataSetChanged();
					mFrameLayout.setVisibility(View.GONE);
					// The history area is shown again only if it holds at least one label.
					if(mFlowLayout.getChildCount() > 0){
						mScrollView.setVisibility(View.VISIBLE);
					} else {
						mScrollView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

}
