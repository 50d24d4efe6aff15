/*
 * Shows one paged order list in an activity, using the title and an optional order type from the
 * launching intent. initView connects a pull-to-refresh frame and a load-more container to
 * AddItemToContainer. AddItemToContainer posts the page and filter to the order list service and
 * merges the parsed orders into mData, the list the adapter draws. The first load, load-more and
 * pull-to-refresh all share currentPage. showAddIdentifyDialog offers a two-button dialog built
 * from an order's customs clearance; its right button opens either the identity list or the
 * identity upload screen, passing along order, address and share data. The shouldShowDialg flag is
 * cleared before each showing.
 */
package com.welreno.slzb.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.OrdersListAdapter;
import com.welreno.slzb.adapter.TabPagerAdapter;
import com.welreno.slzb.dataobject.ClearanceObj;
import com.welreno.slzb.dataobject.OrderListObj;
import com.welreno.slzb.shopingcart.MyIdentifyListActivity;
import com.welreno.slzb.shopingcart.UploadIdentifyActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.PagerSlidingTabStrip;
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

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCourseListActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView titletxt;
    private String ordertype;
    /**
     * Gate for the identity dialog: false by default, and cleared by showAddIdentifyDialog before
     * the dialog is built.
     */
    private boolean shouldShowDialg;
    @ViewInject(id = R.id.tabs)
    PagerSlidingTabStrip mTabLayout;
    @ViewInject(id = R.id.pager)
    ViewPager viewPager;
    private TabPagerAdapter mPagerAdapter;
    private final String[] TITLES = {"全部", "已开始", "已结束"};

    private List<OrderListObj> mData = new ArrayList<OrderListObj>();
    private OrdersListAdapter mAdapter;
    private View mLoadingView;
    private ListView mListView;
    /**
     * The default of 0 selects the all-orders filter and makes the first load pass true.
     */
    private int position;
    private LinearLayout mEmptyView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreContainer;

    /**
     * Page to request next: load-more raises it first, a pull resets it to 1, and a failure may
     * step it back.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before titletxt, an @ViewInject field, is used below.
        setContentView(R.layout.course_order_manager_view);
        Intent intent = getIntent();
        // Left null when the extra is absent, which keeps ordertype out of the request.
        if (intent.hasExtra("ordertype")) {
            ordertype = intent.getStringExtra("ordertype");
        }
        if (intent.hasExtra("name")) {
            String name = intent.getStringExtra("name");
            titletxt.setText(name);
        }

        initView();
    }
    
    @Override
	public String getActivityName() {
		return OrderCourseListActivity.class.getSimpleName();
	}

    private void initView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        mLoadingView = findViewById(R.id.loading_view);
        mLoadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.list_view_container);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_layout);

        // The adapter keeps mData, so later clears and adds appear after notifyDataSetChanged.
        mAdapter = new OrdersListAdapter(this, mData, R.layout.orders_item, myapp, position,false);
        // 设置脚步loadView
        mLoadMoreContainer.useDefaultFooter();
        mListView.setAdapter(mAdapter);

        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Advances before requesting; the failure handler steps back if no other load has
                // moved the page since.
                currentPage = currentPage + 1;
                AddItemToContainer(false);
            }
        });
        // 第一次加载数据
        if (position == 0) {
            // With position 0, the first load asks subscribers to refresh tab counts.
            AddItemToContainer(true);
        } else {
            AddItemToContainer(false);
        }

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts at page 1 so the response replaces the list.
                currentPage = 1;
                AddItemToContainer(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });
    }


    public void AddItemToContainer(final boolean needRefresh) {
        try {
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("accesstoken", myapp.getAccesstoken());
            params.put("page", currentPage);
            // Records the page this request asked for, so the handlers below do not depend on
            // currentPage, which may change before the response.
            final int requestPage = currentPage;
            params.put("pfid", myapp.getPfprofileId());
            if (!TextUtils.isEmpty(ordertype)) {
                params.put("ordertype", ordertype);
            }
            // 订单状态（全部的 “time=all&payStatus=”）
            // （待付款“status=active&payStatus=1”）
            // （备货中“status=active&payStatus=2&shppingStatus=1”）
            // （已发货2,4,5,6,7,8）
            // （已完成“status=finish&payStatus=2&shppingStatus=9&commentStatus=1”）
            if (position == 0) {
                // Same filter table as the tabbed list: 0 all orders, 1 active unpaid, 2 and 3
                // active paid with different shipping statuses, 4 finished and commented with no
                // time field, 5 only servicetype; other indexes send just the common fields.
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
            } else if (position == 5) {
                params.put("servicetype", "all");
            }

            WxhAsyncHttpClient.post("https://app.example/api/ecommerce/getOrderList/v1.0.1", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The full loading view appears only for a first-page load not started by a
                    // pull, whose header already shows progress.
                    if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && currentPage <= 1) {
                        showLoadingView(mLoadingView);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Steps back only if nothing moved currentPage since the request. E.g. if page
                    // 3 fails after a pull reset the page to 1, currentPage stays 1; if page 3
                    // fails with no other change, currentPage returns to 2.
                    if (requestPage > 1 && currentPage == requestPage) {
                        currentPage = requestPage - 1;
                    }
                    hideLoadingView(mLoadingView);
                    mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    mPtrFrameLayout.refreshComplete();
                    makeText("加载失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // Closes any open pull header on every successful response.
                        mPtrFrameLayout.refreshComplete();
                        hideLoadingView(mLoadingView);
                        // Posts refreshTabNum to other subscribers only when the caller asked for
                        // it.
                        if (needRefresh) {
                            Event.OrderListEvent event = new Event.OrderListEvent();
                            event.setTag("refreshTabNum");
                            EventBus.getDefault().post(event);
                        }
                        // Clears only for a page-1 response, so the old rows stay visible while
                        // the request is in flight.
                        if (requestPage == 1) {
                            mData.clear();
                        }
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject json = new JSONObject(responseString);
                            // A missing result or data key throws JSONException and ends in the
                            // catch below.
                            JSONObject resultObj = json.getJSONObject("result");
                            JSONArray dataarry = resultObj.getJSONArray("data");
                            if (dataarry != null && dataarry.length() > 0) {
                                for (int i = 0; i < dataarry.length(); i++) {
                                    JSONObject object = dataarry.getJSONObject(i);
                                    // Each element is serialized again and mapped by Gson; null
                                    // results are skipped.
                                    OrderListObj order = GsonUtils.fromJson(object.toString(), OrderListObj.class);
                                    if (order != null) {
                                        mData.add(order);
                                    }
                                }
                                // A non-empty page lets the footer offer more; an empty page ends
                                // loading more. An empty response string reaches neither call.
                                mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                            } else {
                                mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // With no orders, the empty layout replaces the pull-to-refresh frame.
                        if (mData.isEmpty()) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mPtrFrameLayout.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mPtrFrameLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Redraws even on a parse error, since a page-1 response has already
                        // cleared mData.
                        mAdapter.notifyDataSetChanged();
                        mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showLoadingView(View view) {
        // A null view is ignored rather than throwing.
        if (view == null)
            return;
        view.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView(View view) {
        if (view == null)
            return;
        view.setVisibility(View.GONE);
    }

    //处理提货人，订单生成需要提示填写
    private void showIdentifyDialog() {
        //只有默认显示“全部”的时候才执行
        if (shouldShowDialg == false) {
            return;
        }
        if (position == 0 && mData.size() > 0) {
            OrderListObj obj = mData.get(0);
            if (obj == null) {
                shouldShowDialg = false;
                return;
            }
            ClearanceObj clearanceObj = obj.getCustomsClearance();
            if (clearanceObj == null) {
                shouldShowDialg = false;
                return;
            }
            if ("addA-1-B-1-C-5".equals(clearanceObj.getOperatetag())
                    || "addA-2-B-1-C-5".equals(clearanceObj.getOperatetag())
                    || "addA-2-B-2-C-1".equals(clearanceObj.getOperatetag())) {
                showAddIdentifyDialog(obj);
            }
        }
    }

    /**
     * 处理提货人，订单生成需要提示填写
     *
     * @param obj
     */
    public void showAddIdentifyDialog(final OrderListObj obj) {
        // Returns at once unless the flag is set, and clears it before building the dialog, so one
        // arming of the flag allows one dialog.
        if (shouldShowDialg == false) {
            return;
        }
        shouldShowDialg = false;
        // obj must carry a customs clearance; its fields feed both destinations of the right
        // button.
        final ClearanceObj clearanceObj = obj.getCustomsClearance();
        final String mAddressId = obj.getAddrid();
        final String mAddressName = obj.getReceivername();
        final String orderId = obj.getOrder_id();
        // The second argument is the dialog type key the dialog class is given.
        WxhTwoButonDialog addIdentifyDialog = new WxhTwoButonDialog(this, "addIdentify");
        addIdentifyDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {

            @Override
            public void rightOnClick() {
                // These two operate tags open the identity list in order_pick mode; every other
                // tag falls through to the upload screen.
                if ("addA-1-B-3-C-5".equals(clearanceObj.getOperatetag())
                        || "addA-2-B-3-C-5".equals(clearanceObj.getOperatetag())) {
                    //跳转到提示列表
                    Intent intent = new Intent(OrderCourseListActivity.this, MyIdentifyListActivity.class);
                    intent.putExtra("type", "order_pick");
                    intent.putExtra("name", mAddressName);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("tag", clearanceObj.getOperatetag());//添加提货人需要使用的参数
                    //分享的数据
                    intent.putExtra("shareUrl", clearanceObj.getUrl());
                    intent.putExtra("shareTitle", clearanceObj.getTitle());
                    intent.putExtra("shareDesc", clearanceObj.getDesc());
                    startActivity(intent);
                    // Returning here keeps the upload screen from opening as well.
                    return;
                }
                //跳转到提示页，需要填写提货人信息
                Intent intent = new Intent(OrderCourseListActivity.this, UploadIdentifyActivity.class);
                // The upload screen receives the clearance code, order id, operate tag and address
                // id along with the share data.
                intent.putExtra("code", clearanceObj.getIdent());
                intent.putExtra("orderId", orderId);
                intent.putExtra("tag", clearanceObj.getOperatetag());
                intent.putExtra("addressId", mAddressId);
                //分享的数据
                intent.putExtra("shareUrl", clearanceObj.getUrl());
                intent.putExtra("shareTitle", clearanceObj.getTitle());
                intent.putExtra("shareDesc", clearanceObj.getDesc());
                // When a certificate id is present, the upload screen also gets that id and its
                // status; the receiver name is passed in both branches.
                if (!TextUtils.isEmpty(clearanceObj.getClearanceCertid())) {
                    intent.putExtra("name", mAddressName);
                    intent.putExtra("identifyId", clearanceObj.getClearanceCertid());
                    intent.putExtra("status", clearanceObj.getStatus());
                } else {
                    intent.putExtra("name", mAddressName);
                }
                startActivity(intent);
            }

            @Override
            public void leftOnClick() {
            }
        });
        // Shown right away; the chosen destination depends only on the values captured above.
        addIdentifyDialog.show();
    }

}
