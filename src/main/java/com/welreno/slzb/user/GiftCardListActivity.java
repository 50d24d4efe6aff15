/*
 * Shows a paged, pull-to-refresh list of gift card detail rows in one of two modes picked by the
 * "fromType" intent extra: "package" selects the gift card usage endpoint and its row layout, and
 * any other value, or none, selects the all-details endpoint. initView sets the title and
 * empty-state text for the mode, builds the header and the adapter, and sends the first request.
 * It then wires pull-to-refresh and load-more listeners, which set mCurrentPage before calling
 * requestData. requestData posts to the server and fills mData, the list shared with the adapter,
 * clearing it first when the page is 0, then shows or hides the empty view.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.adapter.wrapper.LoadMoreWrapper;
import com.welreno.slzb.dataobject.GiftCardDetailObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardListActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    // 列表相关变量
    private List<GiftCardDetailObj> mData = new ArrayList<>();
    /**
     * Zero-based page index sent as "page". Pull-to-refresh resets it to 0 and each load-more adds
     * one; a page-0 response replaces mData instead of appending to it.
     */
    private int mCurrentPage = 0;
    // 下拉刷新相关变量
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewInject(id = R.id.recycleview)
    RecyclerView mRecyclerView;
    /**
     * Set on the RecyclerView in place of mAdapter, so every list refresh below goes through the
     * wrapper; its showLoadComplete and showLoadError report the result of the last page.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    private CommonAdapter<GiftCardDetailObj> mAdapter;

    @ViewInject(id = R.id.empty_ll)
    View mEmptyView;

    @ViewInject(id = R.id.empty_iv)
    ImageView mEmptyImg;
    @ViewInject(id = R.id.empty_tv)
    TextView mEmptyTv;

    private String mFromType; // 列表类型：package 礼品卡明细，其他为全部明细

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_card_list_view);
        // initView reads the views from this layout, so it has to run after setContentView.
        initView();
    }

    private void initView() {

        Intent intent = getIntent();
        // With no extra this is null, and "package".equals(null) is false, so a missing extra
        // opens the all-details mode.
        mFromType = intent.getStringExtra("fromType"); // 列表类型 package 礼品卡明细，其他为全部明细

        if ("package".equals(mFromType)) {
            head_title_txt.setText("礼品卡明细");
            mEmptyTv.setText("暂无礼品卡明细");
            mEmptyImg.setImageResource(R.mipmap.icon_gift_detail_blank);
        } else {
            head_title_txt.setText("全部明细");
            mEmptyTv.setText("暂无全部明细");
            mEmptyImg.setImageResource(R.mipmap.icon_gift_detail_blank);
        }

        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT; the padding is 15dp above and
        // 10dp below, converted to pixels.
        final MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // Keeps the list in place while the header is pulled, instead of moving it down with the
        // header.
        mPtrFrameLayout.setPinContent(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 适配器
        mAdapter = new CommonAdapter<GiftCardDetailObj>(this, R.layout.gift_card_list_item, mData) {
            // Rows are recycled, so each branch must set every view it relies on; the all-details
            // branch resets visibility and texts before its conditions for that reason.
            @Override
            protected void convert(ViewHolder holder, GiftCardDetailObj item, int position) {

                if ("package".equals(mFromType)) { // 礼品卡明细
                    holder.setText(R.id.tv_card_title, item.getUseType());
                    holder.setText(R.id.tv_card_time, item.getUsedate());

                    // Any typekey other than "2", "3" or "5", including null, falls to the last
                    // branch and shows the username line with a minus count.
                    if ("2".equals(item.getTypekey()) || "3".equals(item.getTypekey())) { // 2、3 为增加
                        holder.setText(R.id.tv_card_orderno, "订单号：" + item.getOrderNo());
                        holder.setText(R.id.tv_card_right, "+" + item.getNumber() + "张");
                    } else if ("5".equals(item.getTypekey())) { // 5 显示订单号
                        holder.setText(R.id.tv_card_orderno, "订单号：" + item.getOrderNo());
                        holder.setText(R.id.tv_card_right, "-" + item.getNumber() + "张");
                    } else {
                        holder.setText(R.id.tv_card_orderno, "充值账号：" + item.getUsername());
                        holder.setText(R.id.tv_card_right, "-" + item.getNumber() + "张");
                    }

                } else { // 全部明细

                    holder.setText(R.id.tv_card_title, item.getConsumptonType());
                    holder.setText(R.id.tv_card_time, item.getOccurrenceDate());
                    // Defaults for a recycled row: status hidden, order line shown and both texts
                    // blank. A row with a type id outside "1" to "3" keeps them, so it shows only
                    // its title and time.
                    holder.setVisible(R.id.tv_card_status, View.GONE);
                    holder.setVisible(R.id.tv_card_orderno, View.VISIBLE);
                    holder.setText(R.id.tv_card_right, "");
                    holder.setText(R.id.tv_card_orderno, "");

                    // Type id "2" with an empty refund status matches no branch and keeps the
                    // blank defaults from above.
                    if ("2".equals(item.getConsumptonTypeid()) && !TextUtils.isEmpty(item.getRefundStatus())) { // 退款
                        holder.setVisible(R.id.tv_card_status, View.VISIBLE);
                        holder.setVisible(R.id.tv_card_orderno, View.GONE);
                        holder.setText(R.id.tv_card_status, item.getRefundStatus());
                        holder.setText(R.id.tv_card_right, "+¥" + item.getAmountOfMoney());
                    } else if ("3".equals(item.getConsumptonTypeid())) {
                        holder.setText(R.id.tv_card_orderno, item.getCardname());
                        holder.setText(R.id.tv_card_right, "+¥" + item.getAmountOfMoney());
                    } else if ("1".equals(item.getConsumptonTypeid())) {
                        holder.setText(R.id.tv_card_right, "-¥" + item.getAmountOfMoney());
                        holder.setText(R.id.tv_card_orderno, "订单号：" + item.getOrderNumber());
                    }

                }

            }
        };
        // mAdapter holds the same mData list that requestData fills, so changes show after the
        // wrapper is notified.
        mLoadMoreWrapper = new LoadMoreWrapper(this, mAdapter);
        mRecyclerView.setAdapter(mLoadMoreWrapper);

        // The first load runs with mCurrentPage still 0, so its response clears mData before
        // filling it.
        requestData(); // 请求数据

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh can start only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mCurrentPage = 0;
                requestData();
            }
        });

        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                // The page is not changed, so after a failed load-more the same page is requested
                // again.
                requestData();
            }

            @Override
            public void onLoadMore() {
                mCurrentPage++;
                requestData();
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {

            }
        });

    }

    /**
     * Chooses the endpoint by mode and sends pfid, page and sessionId. The response handler
     * decides whether to clear by reading mCurrentPage.
     */
    private void requestData() {

        String url;
        if ("package".equals(mFromType)) { // 礼品卡明细
            url = myapp.getIpaddress3() + "/api/app/giftcard/getUserGiftCardUseDetails";
        } else { // 全部明细
            url = myapp.getIpaddress3() + "/api/app/giftcard/getUserGiftCardDetails";
        }

        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("page", mCurrentPage);
        params.put("sessionId",myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                try {
                    // Stops the refresh animation on every success, including load-more responses,
                    // where it has no visible effect.
                    mPtrFrameLayout.refreshComplete();

                    if (mCurrentPage == 0) {
                        mData.clear();
                    }

                    // A missing or non-array "datalist" gives null and is handled like an empty
                    // page. A body that is not a JSON object throws, and the catch skips the rest
                    // of the try block.
                    JSONArray array = new JSONObject(s).optJSONArray("datalist");

                    if (array != null && array.length() > 0) {

                        for (int j = 0; j < array.length(); j++) {

                            GiftCardDetailObj bean = GsonUtils.fromJson(array.getJSONObject(j).toString(), GiftCardDetailObj.class);
                            mData.add(bean);
                        }

                    } else {

                        // An empty page counts as the end of the data: the footer shows
                        // load-complete, and mCurrentPage keeps its incremented value.
                        mLoadMoreWrapper.showLoadComplete();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a JSONException, so rows added before the error still appear.
                mLoadMoreWrapper.notifyDataSetChanged();

                // For example, a refresh that returns no rows leaves mData empty and shows the
                // empty view.
                if (mData.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                // Shows the footer error so that the user can trigger onRetry, and keeps whatever
                // rows were already loaded.
                mPtrFrameLayout.refreshComplete();
                mLoadMoreWrapper.showLoadError();
                GiftCardListActivity.this.makeText("请求失败，请稍后重试");
            }

        });
    }

    @Override
    public String getActivityName() {
        return "GiftCardListActivity";
    }
}
