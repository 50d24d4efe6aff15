/*
 * Shows one paged list of orders inside a tabbed order screen, using the tab index and an optional
 * order type from the fragment arguments. initViews connects a pull-to-refresh frame and a
 * load-more list container to AddItemToContainer. AddItemToContainer posts the filter for the tab
 * and the shared currentPage to the order list service, then merges the parsed orders into mData,
 * the list the adapter draws. The fragment listens on the default EventBus from onCreate to
 * onDestroy: it reloads from page 1 on a refreshData event, and posts refreshTabNum after a load
 * that asks for it. For tab 0, each successful load may ask the host activity to show an identity
 * dialog for the first order in the list.
 */
package com.welreno.slzb.ordermanager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.OrdersListAdapter;
import com.welreno.slzb.dataobject.ClearanceObj;
import com.welreno.slzb.dataobject.OrderListObj;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCardFragment extends BaseFragment {

	/**
	 * Backing list shared with the adapter; it is cleared only when a page-1 response arrives and
	 * otherwise grows in place, so the adapter must be notified after each change.
	 */
	private List<OrderListObj> mData = new ArrayList<OrderListObj>();
	private OrdersListAdapter mAdapter;
	private View mLoadingView;
	private ListView mListView;
	/**
	 * Tab index from the arguments; it chooses the filter parameters and whether the identity
	 * dialog check runs after a load.
	 */
	private int position;
	private LinearLayout mEmptyView;
	private String ordertype;
	private PtrClassicFrameLayout mPtrFrameLayout;
	private LoadMoreListViewContainer mLoadMoreContainer;

	/**
	 * Page to request next, starting at 1: load-more raises it before a request, pull-to-refresh
	 * and refreshData set it back to 1, and a failed request lowers it by one when it is above 1.
	 */
	private int currentPage = 1;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		 // Expects an arguments bundle; a missing position reads as 0, and a missing ordertype
		 // reads as null, which leaves the ordertype parameter out of the request.
		 Bundle data = getArguments();
		 position = data.getInt("position");
		ordertype =  data.getString("ordertype");
		 // Must stay paired with the unregister in onDestroy, or the bus keeps delivering events
		 // to a destroyed fragment.
		 EventBus.getDefault().register(this);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_manage_list, container,
				false);
		return view;
	}
	
	 @Override
		public void onDestroy() {
			super.onDestroy();
			 EventBus.getDefault().unregister(this);
		}
	
	 @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
         // The views exist only from this point, so list setup and the first load run here rather
         // than in onCreate.
         initViews(view);
     }

	 private void initViews(View view){
		 try {
			 mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
			 mListView = (ListView) view.findViewById(R.id.list_view);
			 mLoadingView = view.findViewById(R.id.loading_view);
			 mLoadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.list_view_container);
			 mEmptyView = (LinearLayout) view.findViewById(R.id.empty_layout);
			 
			 // The adapter keeps mData itself, so later adds and clears appear after
			 // notifyDataSetChanged without a new adapter.
			 mAdapter = new OrdersListAdapter(getActivity(), mData, R.layout.orders_item, myapp,position,true);
			 // 设置脚步loadView
			 mLoadMoreContainer.useDefaultFooter();
			 mListView.setAdapter(mAdapter);
			
			 mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
				 @Override
				 public void onLoadMore(LoadMoreContainer loadMoreContainer) {
					  // Advances before requesting; e.g. from page 2 this asks for page 3, and if
					  // that fails onFailure steps back to 2 so the next attempt asks for page 3
					  // again.
					  currentPage = currentPage + 1;
					 AddItemToContainer(false);
				 }
			 });
			 // 第一次加载数据
			 if(position == 0){
				 // Only tab 0 passes true, so the first load posts refreshTabNum once rather than
				 // once per tab.
				 AddItemToContainer(true);
			 }else{
				 AddItemToContainer(false);
			 }
			
			 mPtrFrameLayout.setPtrHandler(new PtrHandler() {
				 @Override
				 public void onRefreshBegin(PtrFrameLayout frame) {
					  // A pull restarts paging at 1, so the response replaces the list instead of
					  // appending to it.
					  currentPage = 1;
					 AddItemToContainer(true);
				 }
				
				 @Override
				 public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					 // A pull is allowed only when the list is scrolled to its top.
					 return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
				 }
			 });
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
	 
	public void AddItemToContainer(final boolean needRefresh) {
		try {
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("page", currentPage);
			// Keeps the page this call asked for, because currentPage can change through another
			// load before this response arrives.
			final int requestPage = currentPage;
			params.put("pfid", myapp.getPfprofileId());
			if(!TextUtils.isEmpty(ordertype)){
				params.put("ordertype", ordertype);
			}
			// 订单状态（全部的 “time=all&payStatus=”）
			// （待付款“status=active&payStatus=1”）
			// （备货中“status=active&payStatus=2&shppingStatus=1”）
			// （已发货2,4,5,6,7,8）
			// （已完成“status=finish&payStatus=2&shppingStatus=9&commentStatus=1”）
			if (position == 0) {
				// Filters: 0 all orders with empty status fields; 1 active and unpaid; 2 active,
				// paid, shipping 1; 3 active, paid, shipping 2,4,5,6,7,8; 4 finished, shipping 9,
				// comment status 1, with no time field; 5 only servicetype. Any other index sends
				// just the common fields.
				params.put("time", "all");
				params.put("status", "");
				params.put("payStatus", "");
				params.put("shppingStatus", "");
			} else if (position == 1) {
				params.put("time", "all");
				params.put("status", "active");
				params.put("payStatus", "1");// 待付款
			} else if (position == 2) {
				params.put("time", "all");
				params.put("status", "active");
				params.put("payStatus", "2");
				params.put("shppingStatus", "1");
			} else if (position == 3) {
				params.put("time", "all");
				params.put("status", "active");
				params.put("payStatus", "2");
				params.put("shppingStatus", "2,4,5,6,7,8");
			} else if (position == 4) {
				params.put("status", "finish");
				params.put("payStatus", "2");
				params.put("shppingStatus", "9");
				params.put("commentStatus", "1");
			}else if(position == 5){
				params.put("servicetype", "all");
			}

			WxhAsyncHttpClient.post("https://app.example/api/ecommerce/getOrderList/v1.0.1", params, new TextHttpResponseHandler() {
				@Override
                public void onStart() {
					super.onStart();
					// The full loading view appears only for a first-page load not started by a
					// pull, since a pull shows its own header.
					if(mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && currentPage <= 1){
						showLoadingView(mLoadingView);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
					hideLoadingView(mLoadingView);
					if (currentPage > 1) {
						currentPage = currentPage - 1;
					}
					mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
					mPtrFrameLayout.refreshComplete();
					makeText("加载失败，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,	String responseString) {
					try {
						// Closes any open pull-to-refresh header on every successful response.
						mPtrFrameLayout.refreshComplete();
						hideLoadingView(mLoadingView);
						// Other subscribers receive this; this fragment's own handler ignores the
						// refreshTabNum tag.
						if(needRefresh){
							Event.OrderListEvent event = new Event.OrderListEvent();
							event.setTag("refreshTabNum");
							EventBus.getDefault().post(event);	
						}
						// Clearing only when a page-1 response arrives keeps the old rows visible
						// until the new ones are ready.
						if (requestPage == 1) {
							mData.clear();
						}
						if(!TextUtils.isEmpty(responseString)){
							JSONObject json = new JSONObject(responseString);
							// A missing result or data key throws JSONException and ends in the
							// catch below.
							JSONObject resultObj = json.getJSONObject("result");
							JSONArray dataarry = resultObj.getJSONArray("data");
							if(dataarry != null && dataarry.length() > 0){
								for (int i = 0; i < dataarry.length(); i++) {
									JSONObject object = dataarry.getJSONObject(i);
									// Each element is serialized again and mapped by Gson;
									// elements that map to null are skipped.
									OrderListObj order = GsonUtils.fromJson(object.toString(), OrderListObj.class);
									if (order != null) {
										mData.add(order);
									}
								}
								// A non-empty page tells the footer that more may follow; an empty
								// page stops further loading. An empty response string reaches
								// neither call.
								mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
							}else{
								mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
							}
						}
						mAdapter.notifyDataSetChanged();
						// With no orders, the empty layout replaces the whole pull-to-refresh
						// frame.
						if (mData.isEmpty()) {
							mEmptyView.setVisibility(View.VISIBLE);
							mPtrFrameLayout.setVisibility(View.GONE);
						} else {
							mEmptyView.setVisibility(View.GONE);
							mPtrFrameLayout.setVisibility(View.VISIBLE);
						}
						
						if(position == 0){
							showIdentifyDialog();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						// The list is still redrawn on a parse error, which matters on page 1,
						// where mData was already cleared.
						mAdapter.notifyDataSetChanged();
						mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 处理提货人，订单生成需要提示填写
	private void showIdentifyDialog(){
		// Null once the fragment is detached, so a late response does nothing here.
		FragmentActivity activity = getActivity();
		if(activity == null){
			return;
		}
		// The host must be OrderManagerActivity; its shouldShowDialg flag is the state this check
		// reads and clears.
		OrderManagerActivity oActivity = (OrderManagerActivity) activity;
		//只有默认显示“全部”的时候才执行
		if(oActivity.shouldShowDialg == false){
			return;
		}
		// Only the first order is inspected. A null order or missing clearance clears the flag so
		// later loads skip the check, while a non-matching tag leaves the flag set.
		if(position == 0 && mData.size() > 0){
			OrderListObj obj = mData.get(0);
			if(obj == null){
				oActivity.shouldShowDialg = false;
				return;
			}
			ClearanceObj clearanceObj = obj.getCustomsClearance();
			if(clearanceObj == null){
				oActivity.shouldShowDialg = false;
				return;
			}
			if("addA-1-B-1-C-5".equals(clearanceObj.getOperatetag())
					|| "addA-2-B-1-C-5".equals(clearanceObj.getOperatetag())
					|| "addA-2-B-2-C-1".equals(clearanceObj.getOperatetag())){
				oActivity.showAddIdentifyDialog(obj);
			}
		}
	}
	 
	 /**
	  * EventBus calls this on the main thread for each posted OrderListEvent; only the refreshData
	  * tag leads to work.
	  */
	 public void onEventMainThread(Event.OrderListEvent event) {
			if (event.getTag().equals("refreshData")) {
				if(event.isShowDialog()){
					try {
						FragmentActivity activity = getActivity();
						if(activity == null){
							return;
						}
						OrderManagerActivity oActivity = (OrderManagerActivity) activity;
						// Setting the flag again lets the next successful tab-0 load reach the
						// dialog check.
						oActivity.shouldShowDialg = true;
					} catch (Exception e) {
					}
				}
				// needRefreshTab decides whether this reload posts refreshTabNum.
				refreshData(event.isNeedRefreshTab());
			}
		}
	 
	//刷新
    public void refreshData(boolean needRefreshTab){
    	// Resetting to 1 makes the response replace the current list rather than extend it.
    	currentPage = 1;
    	AddItemToContainer(needRefreshTab);
    }

	@Override
	public String getFragmentName() {
		return "OrderCardFragment";
	}
}
