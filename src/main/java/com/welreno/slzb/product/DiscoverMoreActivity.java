/*
 * Shows a paged list of activity entries from the getMobAllChoice endpoint and opens a detail page
 * when one is tapped. onCreate reads the source type, title and breadcrumb from the intent, and
 * initView wires pull-to-refresh and load-more to AddItemToContainer. Both handlers move
 * currentPage first, then AddItemToContainer captures it in requestPage. Replies whose page no
 * longer matches currentPage are ignored, so only the latest request updates mData or the counter.
 * Page 1 replaces mData and later pages append to it.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CategoryMoreAdapter;
import com.welreno.slzb.dataobject.CategoryInfoMore;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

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

public class DiscoverMoreActivity extends SurveyFinalActivity implements View.OnClickListener {

	@ViewInject(id = R.id.cart_btn)
	ImageView cart_btn;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.ptr_frame)
	PtrClassicFrameLayout mPtrFrameLayout;
	@ViewInject(id = R.id.list_view)
	ListView mListView;
	@ViewInject(id = R.id.list_view_container)
	LoadMoreListViewContainer mLoadMoreContainer;
	
	/**
	 * Page of the latest request. It is reset to 1 on refresh, raised on load-more, and stepped
	 * back when that page fails.
	 */
	private int currentPage=1;//当前页
	/**
	 * Entries shown in the list, handed to the adapter at construction; the tapped position
	 * indexes into it.
	 */
	private List<CategoryInfoMore> mData=new ArrayList<CategoryInfoMore>();//数据
	private CategoryMoreAdapter mAdapter;
	/**
	 * Null unless the intent carries "from". "recomment" selects DiscoverTwoOtherActivity and
	 * search index 1.
	 */
	private String fromType;//来自
	private String name;
	private String fromPage="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_more_view);
		Intent intent=getIntent();
		if(intent.hasExtra("from")){
			fromType = intent.getStringExtra("from");
		}
		if(intent.hasExtra("name")){
			name = intent.getStringExtra("name");
		}
		if(intent.hasExtra("fromPage")){
			fromPage = intent.getStringExtra("fromPage");
		}
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(DiscoverMoreActivity.this, "V2_Page_Taglst");
	}

	public void initView(){
		cart_btn.setVisibility(View.VISIBLE);
		cart_btn.setOnClickListener(this);
		// The title comes straight from the name extra and may be null.
		head_title_txt.setText(name);
		mLoadMoreContainer.useDefaultFooter();
		mListView.setFooterDividersEnabled(false);
		mAdapter=new CategoryMoreAdapter(mData, this,myapp);
		mListView.setAdapter(mAdapter);
		
		// The initial load runs with currentPage at 1, so its reply replaces mData.
		AddItemToContainer();
		
		
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				currentPage = 1;
				AddItemToContainer();
			}
		});
		
		mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				currentPage++;
				AddItemToContainer();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mData directly, so it must match the adapter's order.
				CategoryInfoMore mData1 = mData.get(position);
				// Recommendation flows pass the label as tagname. The other path also sends
				// loadType, the share id, the description and the first image URL.
				if("recomment".equals(fromType)){
					Intent intent=new Intent(DiscoverMoreActivity.this,DiscoverTwoOtherActivity.class);
					intent.putExtra("tag", "tag");
					intent.putExtra("umengId", mData1.getPkid());
					intent.putExtra("tagname", mData1.getLable());
					intent.putExtra("name", mData1.getTitle());
					intent.putExtra("fromPage",fromPage+"/活动列表");
					startActivity(intent);
				}else{
					Intent intent=new Intent(DiscoverMoreActivity.this,CategoryThemeActivity.class);
					intent.putExtra("tag", "tag");
					intent.putExtra("umengId", mData1.getPkid());
					intent.putExtra("lable", mData1.getLable());
					intent.putExtra("name", mData1.getTitle());
					intent.putExtra("loadType", "category");
					intent.putExtra("fromPage",fromPage+"/活动列表");
					intent.putExtra("shareId",mData1.getPkid());
					intent.putExtra("content",mData1.getDecription());
					// Entries without images send an empty imgurl rather than leaving the extra
					// out.
					if(mData1.getImglist()!=null && mData1.getImglist().size()>0){
						intent.putExtra("imgurl",mData1.getImglist().get(0).getImgurl());
					}
					else{
						intent.putExtra("imgurl","");
					}
					startActivity(intent);
				}
			}
			
		});
	}
	
	
	private void AddItemToContainer(){

        String url=myapp.getIpaddress3()+"/customize/control/getMobAllChoice";//请求地址
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		// The page is sent as a string here.
		params.put("page", String.valueOf(currentPage));
		final int requestPage = currentPage;
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Stale replies are dropped. For example, if refresh set currentPage to 1 while
				// page 4 was loading, page 4's items are not appended to the fresh list.
				if (requestPage!=currentPage) {
					return;
				}
				try {
					mPtrFrameLayout.refreshComplete();
					// Clearing happens before parsing, so a page-1 reply with an empty array
					// leaves the list empty.
					if (requestPage==1) {
						mData.clear();
					}
					JSONArray mJosnArray=new JSONArray(responseString);
					if (mJosnArray.length()>0) {
						for (int i = 0; i < mJosnArray.length(); i++) {
							CategoryInfoMore mData1 = GsonUtils.fromJson(mJosnArray.getJSONObject(i).toString(), CategoryInfoMore.class);
							mData.add(mData1);
						}
						// hasMore is true when the page had items and false when it was empty,
						// which stops further load-more calls.
						mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
					}else{
						mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
					}
					mAdapter.notifyDataSetChanged();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure of an older request neither stops the refresh spinner nor moves the
				// counter.
				if (requestPage!=currentPage) {
					return;
				}
				mPtrFrameLayout.refreshComplete();
				// Stepping back makes the next load-more ask for the failed page again. For
				// example, if page 3 fails, the counter returns to 2 and the next scroll sends 3.
				if (currentPage>1) {
					currentPage--;
				}
				// hasMore stays true so that scrolling can retry.
				mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
			}
		});

	}

	
	@Override
	public void onClick(View v) {
		// Opens search with the page title, using index 1 for recommendation flows and 2
		// otherwise.
		if(v.getId()==R.id.cart_btn){
			Intent intent=new Intent(DiscoverMoreActivity.this,SearchMainActivity.class);
			intent.putExtra("name",name);
			if("recomment".equals(fromType)){
				intent.putExtra("index", 1);
			}else{
				intent.putExtra("index", 2);
			}
			startActivity(intent);
		}
	}

	@Override
	public String getActivityName() {
		return "DiscoverMoreActivity";
	}

}
