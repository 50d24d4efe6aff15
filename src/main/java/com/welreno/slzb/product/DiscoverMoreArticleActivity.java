/*
 * Shows a paged, pull-to-refresh list of articles from the server's getMobAllChoice endpoint, and
 * opens a detail screen when a row is tapped. The intent extras read in onCreate set the header
 * title, which detail screen a tap opens and which search tab the header button opens. Refresh and
 * load-more share currentPage: refresh sets it to 1, load-more adds one, and the request method
 * reads it. A page-1 reply clears mData and later pages append to it. The adapter wraps mData
 * itself, so each change to that list must be followed by notifyDataSetChanged.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.MoreArticleAdapter;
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
import org.json.JSONObject;

public class DiscoverMoreArticleActivity extends SurveyFinalActivity implements View.OnClickListener { 
	/**
	 * Page the next request asks for; it starts at 1 and is changed by refresh, by load-more and
	 * by failed requests.
	 */
	private int currentPage = 1;
	@ViewInject(id=R.id.list_view)ListView mListView;
    @ViewInject(id=R.id.list_view_container)LoadMoreListViewContainer mLoadMoreContainer;
    @ViewInject(id=R.id.ptr_frame)PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id=R.id.head_title_txt)TextView head_title_txt;
    @ViewInject(id=R.id.cart_btn)ImageView cart_btn;
	private MoreArticleAdapter mAdapter;
	private List<CategoryInfoMore> mData = new ArrayList<CategoryInfoMore>();
	/**
	 * Empty by default, so with no "fromType" extra neither "pro" nor "post" matches and tapping a
	 * row opens nothing.
	 */
	private String fromType = "";
	private String name;
	private String fromPage = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_more_view);
		Intent intent = getIntent();
		if(intent.hasExtra("fromType")){
			fromType = intent.getStringExtra("fromType");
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
		MobclickAgent.onEvent(this, "V2_Page_Articlelst");
	}

	public void initView(){
		try {
			cart_btn.setVisibility(View.VISIBLE);
			cart_btn.setOnClickListener(this);
			// With no "name" extra, name stays null, which TextUtils.isEmpty treats as empty, so
			// the fixed title is shown.
			if(!TextUtils.isEmpty(name)){
				head_title_txt.setText(name);
			}else {
				head_title_txt.setText("全部文章");
			}
			mLoadMoreContainer.useDefaultFooter();
			mListView.setFooterDividersEnabled(false);
			// Built over mData itself, so rows appended in the request callback show up after
			// notifyDataSetChanged without a new adapter.
			mAdapter = new MoreArticleAdapter(mData,this,myapp);
			mListView.setAdapter(mAdapter);
			// Loads page 1 as the first screen, before any pull or scroll.
			AddItemToContainer();
			mPtrFrameLayout.setPtrHandler(new PtrHandler() {
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// Allows a pull only when the list cannot scroll further up, so pulling in the
					// middle of the list scrolls instead of refreshing.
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
					currentPage = currentPage + 1;
					AddItemToContainer();
				}
			});
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tap position indexes mData directly, which holds because the list has no
					// header rows.
					final CategoryInfoMore entity = mData.get(position);
					if("pro".equals(fromType)){
						Intent proIntent = new Intent(DiscoverMoreArticleActivity.this,ProductArticleActivity.class);
						proIntent.putExtra("umengId", entity.getPkid());
						proIntent.putExtra("tag", "article");
						proIntent.putExtra("imgurl", entity.getImgurl());
						proIntent.putExtra("title", entity.getTitle());
						proIntent.putExtra("content", entity.getDecription());
						proIntent.putExtra("lable", entity.getLable());
						proIntent.putExtra("name", entity.getTheme());
						proIntent.putExtra("link", entity.getLinkurl());
						proIntent.putExtra("fromPage",fromPage);
						proIntent.putExtra("loadType","category");
						proIntent.putExtra("shareId",entity.getPkid());
						startActivity(proIntent);
					}else if("post".equals(fromType)){
						Intent intent = new Intent(DiscoverMoreArticleActivity.this,DiscoverTwoOtherActivity.class);
						intent.putExtra("umengId",entity.getPkid());
						intent.putExtra("tagname",entity.getLable());
						intent.putExtra("name", ""+entity.getTitle());
						intent.putExtra("tag", "article");
						intent.putExtra("imgurl",entity.getImgurl());
						intent.putExtra("title",entity.getTitle());
						intent.putExtra("content",entity.getDecription());
						intent.putExtra("link", entity.getLinkurl());
						// The "post" screen gets the page trail with a list segment added, while
						// the "pro" screen gets fromPage unchanged.
						intent.putExtra("fromPage",fromPage+"/文章列表");
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void AddItemToContainer(){
		String url = myapp.getIpaddress3()+"/customize/control/getMobAllChoice";
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		// The page number is sent as a string; for example, after two load-mores it is "3".
		params.put("page", currentPage+"");
		params.put("type", "article");
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				mPtrFrameLayout.refreshComplete();
				// Undoes the load-more increment so the next scroll retries the same page, and
				// page 1 is never lowered. Example: page 4 fails, the counter goes back to 3, and
				// the next load-more asks for 4 again.
				if(currentPage > 1){
					currentPage = currentPage - 1;
				}
				// Passes true for more data, so the footer keeps offering to load after a failure.
				mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
			    try{
			    	mPtrFrameLayout.refreshComplete();
					// A refresh or the first load replaces the list instead of appending to it.
					if(currentPage==1){
						mData.clear();
					}
					JSONArray categoryMore = new JSONArray(responseString);
					if(categoryMore.length() > 0){
						for (int i = 0; i < categoryMore.length(); i++) {
							JSONObject obj = categoryMore.getJSONObject(i);
							CategoryInfoMore category = GsonUtils.fromJson(obj.toString(), CategoryInfoMore.class);
							mData.add(category);
						}
						// A non-empty page means more may follow. An empty page, in the else
						// branch, tells the footer there is nothing more, so scrolling stops
						// sending requests.
						mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
					}else{
						mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
					}
					mAdapter.notifyDataSetChanged();
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
			}
			
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_btn:
		    Intent intent = new Intent(DiscoverMoreArticleActivity.this,SearchMainActivity.class);
			intent.putExtra("name", name);
		    // Search opens on tab 2 for the "pro" source and on tab 1 for any other source, and
		    // carries the list's name.
		    if("pro".equals(fromType)){
			  intent.putExtra("index", 2);
		    }else{
			 intent.putExtra("index", 1);
		    }
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public String getActivityName() {
		return "DiscoverMoreArticleActivity";
	}
}
