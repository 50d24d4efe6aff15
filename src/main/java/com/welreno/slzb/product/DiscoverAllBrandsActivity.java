/*
 * Shows a paged grid of brands fetched from the getBrands endpoint and opens a brand page when one
 * is tapped. onCreate reads the title, tag, source type and breadcrumb from the intent, and
 * initView wires the grid, pull-to-refresh, load-more and back-to-top controls, then asks for the
 * first page. Every request goes through loadAllBrandData, which captures current_page at send
 * time. Pull-to-refresh resets that counter to 1 and load-more raises it by one. The reply handler
 * parses the brands into plist and refreshes the adapter, and a non-empty first page chains
 * straight into a request for page 2.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.AllBrandAdapter;
import com.welreno.slzb.dataobject.CategoryOne;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.loadmore.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

//全部品牌
public class DiscoverAllBrandsActivity extends SurveyFinalActivity implements View.OnClickListener{

	@ViewInject(id = R.id.button_top)
	ImageView button_top;
	@ViewInject(id = R.id.cart_btn)
	ImageView cart_btn;//搜索
	@ViewInject(id = R.id.grid_view)
	GridViewWithHeaderAndFooter mGridView;
	@ViewInject(id = R.id.grid_view_container)
	LoadMoreGridViewContainer loadMoreContainer;
	@ViewInject(id = R.id.ptr_frame)
	PtrFrameLayout mPtrFrameLayout;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;//标题
	
	private AllBrandAdapter mAdapter;
	
	/**
	 * Page most recently requested, starting at 1. Load-more adds one, refresh resets it to 1, and
	 * a failed later page steps it back by one.
	 */
	private int current_page = 1;
	/**
	 * Brands shown in the grid, in server order; the tapped grid position indexes into it. A
	 * non-empty page 1 replaces its contents, and later pages append.
	 */
	private List<CategoryOne> plist = new ArrayList<CategoryOne>();

	/**
	 * Intent extra "from". "recomment" routes taps and search one way, and any other value,
	 * including the empty default, routes them the other way.
	 */
	private String type="";//类型
	/**
	 * Sent as the tag request parameter; it stays null if the intent has no tag extra.
	 */
	private String tag;
	private String name;
	/**
	 * Breadcrumb path from the caller; each page opened from here receives it with "/全部品牌"
	 * appended.
	 */
	private String fromPage = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_all_brand_view);
		Intent intent=getIntent();
		if(intent.hasExtra("name")){
			name = intent.getStringExtra("name");
		}
		tag = intent.getStringExtra("tag");
		if(intent.hasExtra("from")){
			type = intent.getStringExtra("from");
		}
		if (intent.hasExtra("fromPage")) {
			fromPage = intent.getStringExtra("fromPage");
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records the brand-list view as a Umeng event each time the page comes to the front.
		MobclickAgent.onEvent(DiscoverAllBrandsActivity.this, "V2_Page_Brandlst");
	}

	public void initView(){
		cart_btn.setVisibility(View.VISIBLE);
		cart_btn.setOnClickListener(this);
		if(!TextUtils.isEmpty(name)){
			head_title_txt.setText(name);
		}else{
			head_title_txt.setText("全部品牌");
		}
		// The adapter is built around plist; later loads change that list in place and then call
		// notifyDataSetChanged.
		mAdapter = new AllBrandAdapter(plist,this,myapp);
		loadMoreContainer.useDefaultFooter();
		mGridView.setAdapter(mAdapter);
		// The first request goes out with current_page at 1, so its non-empty reply clears plist
		// and then chains page 2.
		loadAllBrandData();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					CategoryOne info = plist.get(position);
					// Brands reached from a recommendation flow open DiscoverTwoOtherActivity with
					// an extra tagname. All others open CategoryThemeActivity with the same store
					// fields.
					if("recomment".equals(type)){
						Intent intent=new Intent(DiscoverAllBrandsActivity.this, DiscoverTwoOtherActivity.class);
						intent.putExtra("storeid", info.getStoreid());
						intent.putExtra("name", info.getStorename());
						intent.putExtra("imgurl", info.getImgurl());
						intent.putExtra("tagname", info.getStorename());
						intent.putExtra("tag", "store");
						intent.putExtra("bgimg", info.getBgimg());
						intent.putExtra("storeurl", info.getStoreurl());
						intent.putExtra("storedesc", info.getStoredesc());
						intent.putExtra("fromPage",fromPage+"/全部品牌");
						startActivity(intent);
					}else{
						Intent intent=new Intent(DiscoverAllBrandsActivity.this, CategoryThemeActivity.class);
						intent.putExtra("storeid", info.getStoreid());
						intent.putExtra("tag", "store");
						intent.putExtra("name", info.getStorename());
						intent.putExtra("bgimg", info.getBgimg());
						intent.putExtra("storeurl", info.getStoreurl());
						intent.putExtra("storedesc", info.getStoredesc());
						intent.putExtra("imgurl", info.getImgurl());
						intent.putExtra("fromPage",fromPage+"/全部品牌");
						startActivity(intent);
					}
				}
				catch (Exception e) {
				}
			}
		});
		
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The counter moves before the request so that the request and its snapshot carry
				// the new page; onFailure undoes the step if the request fails.
				current_page++;
				loadAllBrandData();
			}
		});
		
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Refresh is allowed only when the grid itself is scrolled to its top; the content
				// view passed in is ignored.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mGridView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting to 1 makes the next reply clear plist, and onSuccess drops any later
				// page still in flight.
				current_page = 1;
				loadAllBrandData();
			}
		});
		
		loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Back-to-top appears once the last visible position passes 20. For example, first
				// 15 plus 6 visible gives 21. The inner checks avoid re-setting a visibility that
				// has not changed.
				if (firstVisibleItem+visibleItemCount>20) {
					if (button_top.getVisibility()!=View.VISIBLE) {
						button_top.setVisibility(View.VISIBLE);
					}
				}else{
					if (button_top.getVisibility()!=View.GONE) {
						button_top.setVisibility(View.GONE);
					}
				}
			}
		});
		
		button_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mGridView.smoothScrollToPositionFromTop(0, 0);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Either header button opens search, with index 1 for recommendation flows and 2
		// otherwise, and passes the page title along.
		if(v.getId()==R.id.search_btn || v.getId()==R.id.cart_btn){
			Intent intent=new Intent(DiscoverAllBrandsActivity.this,SearchMainActivity.class);
			if("recomment".equals(type)){
				intent.putExtra("index", 1);
			}else{
				intent.putExtra("index", 2);
			}
			intent.putExtra("name", name);
			startActivity(intent);
		}
	}
	
	
	private void loadAllBrandData(){
		try
        {
        	String url=myapp.getIpaddress3()+"/api/app/marketing/getBrands";//请求地址
    		RequestParams params = new RequestParams();
    		params.put("sessionId", myapp.getSessionId());
    		// Snapshot of the page this request is for. The callbacks compare it with
    		// current_page, which may have moved by the time the reply arrives.
    		final int page = current_page;
    		params.put("page",current_page);
    		params.put("tag",tag);
    		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

    			@Override
    			public void onFailure(int statusCode, Header[] headers, String responseString,
    					Throwable throwable) {
    				// Only the newest request rolls the counter back, and never below 1. For
    				// example, if page 3 fails while current_page is 3, the counter becomes 2 and
    				// the next load-more asks for 3 again.
    				if (page == current_page && current_page > 1) {
    					current_page--;
    				}
    				loadMoreContainer
					.loadMoreError(0, "加载失败，请稍后重试");
    				mPtrFrameLayout.refreshComplete();
    				makeText("加载失败，请稍后重试");
    			}

    			@Override
    			public void onSuccess(int statusCode, Header[] headers, String responseString) {
    				// A page past the counter was asked for before a refresh. An earlier page still
    				// counts: page 2, fetched right after page 1, may come after page 3 was asked for.
    				if (page > current_page) {
    					return;
    				}
    				try
        			{
    					mPtrFrameLayout.refreshComplete();
        				JSONArray mJosnArray=new JSONArray(responseString);
        				if (mJosnArray.length()>0) {
        					// A page 1 with data replaces the list. An empty reply leaves plist as
        					// it is and only tells the footer that no more pages follow.
        					if (current_page==1) {
        						plist.clear();
							}

        					
        					for (int i = 0; i < mJosnArray.length(); i++) {
        						CategoryOne brand = GsonUtils.fromJson(mJosnArray.getJSONObject(i).toString(), CategoryOne.class);
        	        			plist.add(brand);
							}
        					// Data came back, so more pages are assumed; the first argument tells
        					// the footer whether the list is empty.
        					loadMoreContainer.loadMoreFinish(
        							plist.isEmpty(), true);
        					
        					// After the first page, page 2 is fetched at once without waiting for
        					// a scroll, which moves current_page to 2.
        					if (current_page==1) {
        						current_page++;
        						loadAllBrandData();
							}
        				}else{
        					loadMoreContainer.loadMoreFinish(
        							plist.isEmpty(), false);
        				}
        				
        				mAdapter.notifyDataSetChanged();
        			}catch(JSONException e)
        			{
        				e.printStackTrace();
        				// A body that is not a JSON array shows the load error in the footer, and
        				// current_page keeps its value.
        				loadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
        				mAdapter.notifyDataSetChanged();
        			}
    			}
    		});
        }catch(Exception e){
        	// Errors while building or sending the request are only printed, and no footer or
        	// refresh state is reset.
        	e.printStackTrace();
        }
	}

	@Override
	public String getActivityName() {
		return "DiscoverAllBrandsActivity";
	}

}
