/*
 * Lists balance ledger entries one page at a time, with pull-to-refresh, load-more paging and a
 * popup that filters by all, income or expense. The mCurrentPage and mTag fields are the shared
 * state: refresh, filter choice, retry and load-more set them and then call requestData.
 * requestData ignores a reply if either field has changed since its request was sent. A page 1
 * reply replaces mData, later pages append, and the empty view appears when nothing is left.
 * Tapping a row calls openDetail, which picks a destination screen from the row's record tag.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.MultiItemTypeAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.adapter.wrapper.LoadMoreWrapper;
import com.welreno.slzb.dataobject.BillItem;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.ordermanager.OrderDetailActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账单
 */
public class MyBillListActivity extends SurveyFinalActivity implements View.OnClickListener {

    @ViewInject(id = R.id.recycleview)
    RecyclerView mRecyclerView;

    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    private LoadMoreWrapper mLoadMoreWrapper;

    @ViewInject(id = R.id.title_tv)
    TextView mTitleTv;

    @ViewInject(id = R.id.empty_ll)
    View mEmptyView;

    @ViewInject(id = R.id.empty_iv)
    ImageView mEmptyImg;

    @ViewInject(id = R.id.empty_tv)
    TextView mEmptyTv;

    private PopupWindow mPopupWindow;

    /**
     * Rows backing mAdapter. requestData clears and appends to this same list, and the item click
     * handler indexes into it by position.
     */
    private List<BillItem> mData = new ArrayList<>();

    private CommonAdapter<BillItem> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bill_list);
        initView();
    }

    private void initView() {
        // The default empty text matches the initial "all" filter; requestData rewrites it for the
        // active filter whenever a result is empty.
        mEmptyTv.setText("暂无全部明细");
        mEmptyImg.setImageResource(R.mipmap.icon_money_bill_blank);
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPinContent(true);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter<BillItem>(this, R.layout.account_bill_item, mData) {
            @Override
            protected void convert(ViewHolder holder, BillItem f, int position) {
                holder.setText(R.id.title_tv, f.getRemark());
                holder.setText(R.id.time_tv, f.getFmttime());

                // back_iv is shown whenever the row has any record tag. INVISIBLE rather than GONE
                // keeps its space, so the row layout does not shift.
                if (TextUtils.isEmpty(f.getRecordtag())) {
                    holder.setVisible(R.id.back_iv, View.INVISIBLE);
                } else {
                    holder.setVisible(R.id.back_iv, View.VISIBLE);
                }

                // Withdrawal rows (cashrefund, cashalipay) show their application status instead
                // of the description, and every other row shows the description. Empty values are
                // written as an empty string because RecyclerView reuses holders, so a recycled
                // view must not keep an old row's text.
                if ("cashrefund".equals(f.getRecordtag()) || "cashalipay".equals(f.getRecordtag())) {
                    holder.setVisible(R.id.status_tv, View.VISIBLE);
                    holder.setVisible(R.id.desc_tv, View.GONE);
                    if (!TextUtils.isEmpty(f.getApplicationstatus())) {
                        holder.setText(R.id.status_tv, f.getApplicationstatus());
                    } else {
                        holder.setText(R.id.status_tv, "");
                    }
                } else {
                    holder.setVisible(R.id.status_tv, View.GONE);
                    holder.setVisible(R.id.desc_tv, View.VISIBLE);
                    if (!TextUtils.isEmpty(f.getRecodesc())) {
                        holder.setText(R.id.desc_tv, f.getRecodesc());
                    } else {
                        holder.setText(R.id.desc_tv, "");
                    }
                }

                // Only type "in" gets a plus sign; any other type, including none, is shown as an
                // outflow. For example, money "12.50" with type "out" gives -￥12.50.
                if (!TextUtils.isEmpty(f.getMoney())) {
                    if ("in".equals(f.getType())) {
                        holder.setText(R.id.money_tv, "+￥" + f.getMoney());
                    } else {
                        holder.setText(R.id.money_tv, "-￥" + f.getMoney());
                    }
                } else {
                    holder.setText(R.id.money_tv, "");
                }
                if (!TextUtils.isEmpty(f.getTotalavailamount())) {
                    holder.setVisible(R.id.avail_money_tv, View.VISIBLE);
                    holder.setText(R.id.avail_money_tv, "余额:￥" + f.getTotalavailamount());
                } else {
                    holder.setVisible(R.id.avail_money_tv, View.GONE);
                }
            }
        };
        // The wrapper is what the RecyclerView holds and what requestData notifies, so its load
        // state and the rows refresh together.
        mLoadMoreWrapper = new LoadMoreWrapper(this, mAdapter);
        mRecyclerView.setAdapter(mLoadMoreWrapper);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Refresh is allowed only when mRecyclerView can be pulled down, that is, when it
                // is scrolled to its top. The content view passed in is not used.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mRecyclerView, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Refresh always restarts at page 1, so the reply replaces the list instead of
                // appending to it.
                mCurrentPage = 1;
                requestData();
            }
        });
        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                // Retry re-sends the current page because failures never move mCurrentPage; a
                // failed load-more of page 3 retries page 3.
                requestData();
            }

            @Override
            public void onLoadMore() {
                // The page is bumped before the request, since requestData reads mCurrentPage when
                // building its params.
                mCurrentPage++;
                requestData();
            }

            @Override
            public void onScroll(RecyclerView view, int scrollX, int scrollY) {

            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                openDetail(mData.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // First load, using the initial page 1 and tag "all".
        requestData();
    }


    /**
     * These are declared after initView, but instance initializers run at construction, before
     * onCreate. The first requestData therefore sees page 1 and tag "all".
     */
    private int mCurrentPage = 1;
    private String mTag = "all";

    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("page", mCurrentPage);
        params.put("tag", mTag);
        long timstr = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timstr)));
        params.add("timestamp", String.valueOf(timstr));
        // Snapshot of the page and tag this request was sent for, which onSuccess compares with
        // the fields to drop stale replies. For example, while page 2 of "all" is loading, picking
        // "in" sets page 1 and tag "in", so the late page-2 reply is discarded.
        final int requestPage = mCurrentPage;
        final String requestTag = mTag;
        WxhAsyncHttpClient.post("https://app.example/api/profile/getBalancesheetdetail2", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // A failure ends any running refresh, marks the wrapper's load as failed and tells
                // the user to retry later.
                mPtrFrameLayout.refreshComplete();
                mLoadMoreWrapper.showLoadError();
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                // A stale reply returns before refreshComplete, so the refresh indicator stays
                // until the newer request's own reply arrives.
                if (requestPage != mCurrentPage || !requestTag.equals(mTag)) {
                    return;
                }
                try {
                    mPtrFrameLayout.refreshComplete();
                    JSONObject object = new JSONObject(responseString);
                    // Page 1 (a refresh or a new filter) replaces the list; later pages append to
                    // it.
                    if (mCurrentPage == 1) {
                        mData.clear();
                    }
                    JSONArray array = object.optJSONArray("data");
                    // A missing or empty data array means there are no more pages, so the wrapper
                    // is told loading is complete. On page 1 this leaves mData empty, and the
                    // empty view appears below.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each array element is turned back into a JSON string and parsed by
                            // Gson into a BillItem.
                            BillItem item = GsonUtils.fromJson(array.get(i).toString(), BillItem.class);
                            mData.add(item);
                        }
                    } else {
                        mLoadMoreWrapper.showLoadComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadMoreWrapper.showLoadError();
                    makeText("请求失败，请稍后重试");
                }
                mLoadMoreWrapper.notifyDataSetChanged();

                // The empty text names the active filter: "in" gives the income text, "out" the
                // expense text, and anything else the all-entries text.
                if (mData.size() == 0) {
                    if ("in".equals(mTag)) {
                        mEmptyTv.setText("暂无收入明细");
                    } else if ("out".equals(mTag)) {
                        mEmptyTv.setText("暂无支出明细");
                    } else {
                        mEmptyTv.setText("暂无全部明细");
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * The popup is built once on the first call and reused; each later call toggles it. view is
     * the anchor it drops below, and mTitleTv's selected state mirrors whether the popup is
     * showing.
     */
    public void showPopupWindow(View view) {
        if (mPopupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View popupView = inflater.inflate(R.layout.account_bill_pop_window, null);
            RadioGroup group = (RadioGroup) popupView.findViewById(R.id.radioGroup);
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RadioButton rbOne = (RadioButton) popupView.findViewById(R.id.rb_one);
            RadioButton rbTwo = (RadioButton) popupView.findViewById(R.id.rb_two);
            RadioButton rbThree = (RadioButton) popupView.findViewById(R.id.rb_three);
            View spaceView = popupView.findViewById(R.id.space_view);
            spaceView.setOnClickListener(this);
            rbOne.setOnClickListener(this);
            rbTwo.setOnClickListener(this);
            rbThree.setOnClickListener(this);
            // The first option is checked before the listener is attached, so building the popup
            // does not rewrite the title.
            group.check(R.id.rb_one);
            // This listener only updates the title and closes the popup; the reload happens in
            // onClick, which the same buttons also trigger. Tapping the option that is already
            // checked fires only onClick, since the checked id does not change.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_one) {
                        mTitleTv.setText("全部明细");
                    } else if (checkedId == R.id.rb_two) {
                        mTitleTv.setText("收入明细");
                    } else if (checkedId == R.id.rb_three) {
                        mTitleTv.setText("支出明细");
                    }
                    mPopupWindow.dismiss();
                    mTitleTv.setSelected(false);
                }
            });
        }

        if (mPopupWindow.isShowing()) {
            mTitleTv.setSelected(false);
            mPopupWindow.dismiss();
        } else {
            mTitleTv.setSelected(true);
            mPopupWindow.showAsDropDown(view);
        }
    }

    @Override
    public String getActivityName() {
        return "MoneyBillListActivity";
    }

    /**
     * Routing is by record tag. Null items, unknown tags and onlinepay rows with ordernum below 1
     * open nothing.
     */
    public void openDetail(BillItem item) {
        if (item == null) {
            return;
        }
        if ("rebate".equals(item.getRecordtag())) { //返现
            // The order number is passed as both orderId and detailId.
            openCashDetailDetail(item.getOrderno(), item.getOrderno());
        } else if ("task".equals(item.getRecordtag())) { //任务
            openHtml(item.getTaskurl());
        } else if ("bonus".equals(item.getRecordtag())) { //奖金
            openCashBackActivity();
        } else if ("onlinepay".equals(item.getRecordtag())) { //在线支付
            // A single-order payment opens the order detail with "1" appended to the order number,
            // so "A100" becomes "A1001". Multi-order payments open the account pay view with the
            // plain number.
            if (item.getOrdernum() == 1) {
                openOrderDetail(item.getOrderno() + "1");
            } else if (item.getOrdernum() > 1) {
                openAccoutPayView(item.getOrderno());
            }
        } else if ("transrefund".equals(item.getRecordtag()) || "onlinepay".equals(item.getRecordtag())) {
            // transrefund rows open the order detail with the order number unchanged.
            openOrderDetail(item.getOrderno());
        } else if ("cashrefund".equals(item.getRecordtag()) || "cashalipay".equals(item.getRecordtag())) {
            // Withdrawal rows open MyBillDetailActivity, which reads "applyId" and sends it to the
            // server as the application number.
            Intent intent = new Intent(this, MyBillDetailActivity.class);
            intent.putExtra("applyId", item.getApplicationnum());
            startActivity(intent);
        }
    }

    private void openAccoutPayView(String orderNo) {
        Intent intent = new Intent(this, MyAccountPayActivity.class);
        intent.putExtra("orderno", orderNo);
        startActivity(intent);
    }

    public void openCashBackActivity() {
        // Opens the cash-back list in list mode for team bonus entries, with an empty source tag.
        Intent intent = new Intent(this, CashBackListActivity.class);
        intent.putExtra("title", "奖金明细");
        intent.putExtra("tag", "list");
        intent.putExtra("sourcetag", "");
        intent.putExtra("source", "teambonus");
        startActivity(intent);
    }

    private void openOrderDetail(String orderNo) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderno", orderNo);
        // From this screen the "tag" extra is always "new".
        intent.putExtra("tag", "new");
        startActivity(intent);
    }

    private void openCashDetailDetail(String orderId, String detailId) {
        Intent intent = new Intent(this, CashBackDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("detailId", detailId);
        intent.putExtra("source", "rebate");
        startActivity(intent);
    }

    public void openHtml(String url) {
        // Rows without a task URL are ignored rather than opening an empty web page.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, HtmlWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each filter option closes the popup, clears the title's selected state, sets mTag and
        // restarts at page 1, so the reply replaces the list. Tapping the space outside the
        // options only closes the popup.
        switch (v.getId()) {
            case R.id.rb_one:
                mPopupWindow.dismiss();
                mTitleTv.setSelected(false);
                mTag = "all";
                mCurrentPage = 1;
                requestData();
                break;
            case R.id.rb_two:
                mPopupWindow.dismiss();
                mTitleTv.setSelected(false);
                mTag = "in";
                mCurrentPage = 1;
                requestData();
                break;
            case R.id.rb_three:
                mPopupWindow.dismiss();
                mTitleTv.setSelected(false);
                mTag = "out";
                mCurrentPage = 1;
                requestData();
                break;
            case R.id.space_view:
                mPopupWindow.dismiss();
                mTitleTv.setSelected(false);
                break;
            default:
                break;
        }
    }
}
