/*
 * Shows a paged, pull-to-refresh list of cash-back records fetched from the rebateRecords
 * endpoint, configured by intent extras that onCreate reads before initView and the first
 * requestData run. currentPage is the shared cursor: refresh and event handlers reset it to 1,
 * load-more increments it, requestData's success handler clears mData only on page 1, and failure
 * paths roll the page back. Tapping a row opens either a nested copy of this activity for one team
 * member or the detail screen, and the header's right text opens the search screen with the same
 * query extras plus any filters captured from a response. EventBus events can reload the list,
 * show a dialog whose confirm button posts an order-status update and then reloads, or close the
 * screen.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CashBackListAdapter;
import com.welreno.slzb.dataobject.CashBackObj;
import com.welreno.slzb.dataobject.CashFilterObj;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金返列表
 */

public class CashBackListActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.list_view)
    StickyListHeadersListView mListView;
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;
    @ViewInject(id = R.id.empty_btn)
    Button mEmptyBtn;
    @ViewInject(id = R.id.empty_img)
    ImageView mEmptyIv;
    @ViewInject(id = R.id.empty_text)
    TextView mEmptyTv;
    @ViewInject(id = R.id.emp_layout)
    LinearLayout mEmptyView;

    @ViewInject(id = R.id.head_title_txt)
    TextView hreadTitleTv;
    @ViewInject(id = R.id.head_string_txt)
    TextView hreadRightTv;

    /**
     * Request and display settings copied from the launching intent in onCreate; any extra that is
     * absent leaves its field null, and requestData still passes the null value to params.put.
     */
    private String mTitle;
    private String mTag;
    private String mSource;
    private String mSourceTag;
    private String mKey;
    private String mTimeTag;
    private String mTeamPfid;
    private String mTeamMemberId;
    /**
     * Read only together with the teamleadypfid extra; a non-empty list adds a header row of name
     * chips above the list.
     */
    private List<String> mTeamName;
    /**
     * Built once, from the first response that carries a non-empty filters array, and kept across
     * later reloads so the search screen always receives the same filter set.
     */
    private List<CashFilterObj> mFilterData;
    /**
     * 1-based page index sent as the page parameter; page 1 means the response replaces the list
     * instead of appending to it.
     */
    private int currentPage = 1;
    /**
     * Created in the constructor so initView can hand the same list to the adapter before any data
     * arrives; it is only changed in place, so notifyDataSetChanged is enough to redraw.
     */
    private List<CashBackObj> mData;
    private CashBackListAdapter mAdapter;

    private WxhTwoButonDialog mDialog;

    /**
     * Non-null only when the name header row was added, which tells the item click handler to
     * shift list positions down by one.
     */
    private View headerView;
    LinearLayout mNameContainer,filter_ll;

    public CashBackListActivity() {
        mData = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashback_list_view);
        // Registration is paired with the unregister call in onDestroy; until then the
        // onEventMainThread methods receive events.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mTag = intent.getStringExtra("tag");
        mSource = intent.getStringExtra("source");
        if (intent.hasExtra("key")) {
            mKey = intent.getStringExtra("key");
        }
        if (intent.hasExtra("timetag")) {
            mTimeTag = intent.getStringExtra("timetag");
        }

        if (intent.hasExtra("sourcetag")) {
            mSourceTag = intent.getStringExtra("sourcetag");
        }
        if (intent.hasExtra("teammemberid")) {
            mTeamMemberId = intent.getStringExtra("teammemberid");
        }
        if (intent.hasExtra("teamleadypfid")) {
            mTeamPfid = intent.getStringExtra("teamleadypfid");
            // The team name list is only read when a team pfid is supplied, so mTeamName stays
            // null for all other launches and no header row is built.
            mTeamName = (List<String>) intent.getSerializableExtra("teamname");
        }

        // initView must run first because it creates mAdapter, which the success handler of
        // requestData notifies.
        initView();
        requestData();
    }

    private void initView() {

        // The empty-state look is chosen by source. For example, source "teamqty" with no
        // sourcetag shows the team-order icon, an order-count prompt and a "去逛逛" button; with any
        // sourcetag it shows only the generic text. "rebate" shows the button only when key is
        // "all", keeping the layout's own text.
        if ("rebate".equals(mSource)&&"all".equals(mKey)) {
            mEmptyBtn.setVisibility(View.VISIBLE);
        } else if ("teamqty".equals(mSource)) {
            mEmptyIv.setImageResource(R.mipmap.icon_team_order_blank);
            mEmptyTv.setText("还没有相关信息哦~");
            if(TextUtils.isEmpty(mSourceTag)) {
                mEmptyBtn.setVisibility(View.VISIBLE);
                mEmptyBtn.setText("去逛逛");
                mEmptyTv.setText("您还没有成交订单量哦~\n快去下单积累订单量吧~");
            }
        } else if (!TextUtils.isEmpty(mSource)&&mSource.startsWith("teambonus")) {
            mEmptyIv.setImageResource(R.mipmap.icon_team_bonus_blank);
            mEmptyTv.setText("还没有相关信息哦~");
            if(TextUtils.isEmpty(mSourceTag)) {
                mEmptyBtn.setVisibility(View.VISIBLE);
                mEmptyBtn.setText("去逛逛");
                mEmptyTv.setText("您还没有奖金哦~\n快去下单获取奖金吧~");
            }
        }else if("sales".equals(mSource)||"team".equals(mSource)){
            mEmptyIv.setImageResource(R.mipmap.icon_team_sale_blank);
            mEmptyTv.setText("还没有相关信息哦~");
            if(TextUtils.isEmpty(mSourceTag)) {
                mEmptyTv.setText("您还没有销售额哦~\n快去下单积累销售额吧~");
                mEmptyBtn.setVisibility(View.VISIBLE);
                mEmptyBtn.setText("去逛逛");
            }
        } else {
            mEmptyTv.setText("还没有相关信息哦~");
        }

        // The filter text is shown for every sourcetag except "member", including a null
        // sourcetag.
        if(!"member".equals(mSourceTag)){
            hreadRightTv.setVisibility(View.VISIBLE);
            hreadRightTv.setText("筛选");
        }

        hreadTitleTv.setText(mTitle);
        MaterialHeader header = new MaterialHeader(getApplicationContext());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the pull header.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);

        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPinContent(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list itself is scrolled to its top, so a pull
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes the success handler clear mData before adding the
                // fresh first page.
                currentPage = 1;
                requestData();

            }
        });

        // load more container
        mLoadMoreContainer.useDefaultFooter();


        // The header is added before setAdapter is called; its row shifts every data position by
        // one, which the item click handler undoes.
        if (mTeamName != null && mTeamName.size() > 0) {
            headerView = View.inflate(this, R.layout.cashback_list_head_view, null);
            mNameContainer = (LinearLayout) headerView.findViewById(R.id.nickName_container);
            filter_ll = (LinearLayout) headerView.findViewById(R.id.filter_ll);
            mListView.addHeaderView(headerView);
            filter_ll.setVisibility(View.VISIBLE);

            // dp1 is the pixel size of one dp on this screen; the chip margins and paddings are
            // multiples of it.
            int dp1 = DisplayUtil.dip2px(getResources(), 1);
            mNameContainer.removeAllViews();
            for (String name : mTeamName) {
                addFilterTv(dp1, name);
            }
        }

        // The adapter also receives the time tag, source and sourcetag, so rows can render
        // differently per query.
        mAdapter = new CashBackListAdapter(this, mData, mTimeTag, mSource, mSourceTag);
        mListView.setAdapter(mAdapter);
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is advanced before the request; if it fails, onFailure or the catch
                // block steps it back so the next load-more asks for the same page again.
                currentPage++;
                requestData();
            }
        });

        hreadRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchActivity();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position counts the header row, so with a header present position 1
                // maps to mData index 0.
                int index = position;
                if (headerView != null) {
                    index = position - 1;
                }
                // the header row itself has no data item
                if (index < 0 || index >= mData.size()) {
                    return;
                }

                final CashBackObj obj = mData.get(index);
                // A team-quantity row that is not in an "own" or "member" list opens this activity
                // again as a member list: nickname as title, the row's detailid as teammemberid
                // and the same team pfid. In that child, sourcetag "member" hides the filter text,
                // sends teammemberid and makes rows open the detail screen.
                if ("teamqty".equals(mSource) && !"own".equals(mSourceTag)&&!"member".equals(mSourceTag)) {
                    Intent intent = new Intent(CashBackListActivity.this, CashBackListActivity.class);
                    intent.putExtra("title", obj.getNickname());
                    intent.putExtra("tag", "list");
                    intent.putExtra("sourcetag", "member");
                    intent.putExtra("source", "teamqty");
                    intent.putExtra("teammemberid", obj.getDetailid());
                    intent.putExtra("teamleadypfid", mTeamPfid);
                    startActivity(intent);
                } else {
                    openCashDetailActivity(obj.getOrderid(),obj.getDetailid());
                }
            }
        });
        // The posted event also reaches every registered instance of this activity, including
        // parent lists of a nested member list, and each one finishes through onEventMainThread.
        mEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                event.setTag("class");
                event.setTabTag("productpage");
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }

    private void requestData() {
        // The base address comes from the application object, so the host can differ from the one
        // used by changeStatusToFinish.
        String url = myapp.getIpaddress3() + "/api/profile/rebateRecords";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("page", String.valueOf(currentPage));
        params.put("tag", mTag);
        // The key extra is sent as the value parameter; likevalue is always empty from this
        // screen.
        params.put("value", mKey);
        params.put("likevalue", "");
        params.put("source", mSource);
        params.put("sourcetag", mSourceTag);
        params.put("timetag", mTimeTag);
        params.put("teamleadypfid", mTeamPfid);
        // teammemberid is sent only for member lists, where it selects the single member's
        // records.
        if("member".equals(mSourceTag)) {
            params.put("teammemberid", mTeamMemberId);
        }

        WxhAsyncHttpClient.post(url, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The blocking progress dialog is shown only for a first-page request that
                        // is not a pull refresh; pull refresh and load-more rely on their own
                        // indicators.
                        if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
                            if (currentPage <= 1) {
                                showProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        // Rolling back only above page 1 keeps the index at 1 or more; page 1
                        // failures keep the current list.
                        requestOnFailure();
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                        makeText("加载失败，请稍后重试");
                        mPtrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String response) {
                        try {
                            // Refresh and the progress dialog are ended before parsing, so they
                            // close even if parsing throws.
                            mPtrFrameLayout.refreshComplete();
                            hideProgressDialog();
                            // Page 1 replaces the list and later pages append. Example: page 3
                            // returning 10 items after 20 loaded leaves 30 rows.
                            if (currentPage == 1) {
                                mData.clear();
                            }
                            JSONObject object = new JSONObject(response);
                            JSONObject dataObject = object.optJSONObject("data");
                            JSONArray array = dataObject.optJSONArray("items");
                            if (array != null && array.length() > 0) {
                                for (int y = 0; y < array.length(); y++) {
                                    CashBackObj obj = GsonUtils.fromJson(array.getJSONObject(y).toString(), CashBackObj.class);
                                    mData.add(obj);
                                }

                                // loadMoreFinish takes (list empty, has more): any non-empty page
                                // keeps load-more enabled, while an empty page stops it. A page 3
                                // that returns no items leaves mData unchanged and ends paging.
                                mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                            } else {
                                mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                            }

                            mAdapter.notifyDataSetChanged();
                            // The empty view depends on the whole list, not on the last page, so
                            // an empty later page keeps earlier rows visible.
                            if (mData.isEmpty()) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                            }

                            array = dataObject.optJSONArray("filters");
                            if (array != null && array.length() > 0) {
                                // Filters are parsed only while mFilterData is still null, so
                                // later pages and reloads never replace or duplicate them.
                                if (mFilterData == null) {
                                    mFilterData = new ArrayList<>();
                                    for (int y = 0; y < array.length(); y++) {
                                        CashFilterObj obj = GsonUtils.fromJson(array.getJSONObject(y).toString(), CashFilterObj.class);
                                        mFilterData.add(obj);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mAdapter.notifyDataSetChanged();
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                        }

                    }
                });
    }

    /**
     * 即将返现弹框
     */
    public void showSoonBackDialog(String cashBackMsg, final String orderId) {
        // A visible dialog is dismissed before a new one is built with the latest message,
        // so repeated events never stack dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new WxhTwoButonDialog(this, "soonback", cashBackMsg);
        mDialog.show();
        // The callback is set on every call, so the confirm button always acts on the orderId
        // of the latest event.
        mDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void rightOnClick() {
                changeStatusToFinish(orderId);

            }

            @Override
            public void leftOnClick() {
            }
        });
    }

    /**
     * 更改订单状态至已完成
     */
    public void changeStatusToFinish(String orderId) {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("orderno", orderId);
        // The same millisecond value feeds both the token and the timestamp parameter, so the two
        // always match.
        long timeMillis = new Date().getTime();
        String signCode = Constants.getSignCode();
        // The token is computed by MD5Util from the sign code and the timestamp string.
        params.add("wxhtoken", MD5Util.getWxhToken(signCode, String.valueOf(timeMillis)));
        params.add("timestamp", String.valueOf(timeMillis));

        WxhAsyncHttpClient.post("https://app.shop.example/api/profile/udOrderStatus",
                params, new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        // On failure nothing is reloaded; the list keeps its current status
                        // values.
                        requestOnFailure();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String response) {
                        try {
                            hideProgressDialog();
                            JSONObject object = new JSONObject(response);
                            String msg = object.optString("msg");
                            // A retCode of "0" reloads from page 1 so the changed order shows its
                            // new status; any other code shows the server's msg text.
                            if ("0".equals(object.optString("retCode"))) {
                                currentPage = 1;
                                requestData();
                            } else {
                                makeText(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds one name chip in the header row. With dp1 = 3 the chip gets 24px top and bottom
     * margins, a 30px right margin, 15px side padding and 21px vertical padding.
     */
    public void addFilterTv(int dp1, String name) {
        int margin = dp1 * 8;
        int rightMargin = dp1 * 10;
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tvParams.setMargins(0, margin, rightMargin, margin);
        TextView tv = new TextView(getApplicationContext());
        tv.setText(name);
        tv.setTextColor(getResources().getColor(R.color.wxh_black_color));
        tv.setBackgroundResource(R.drawable.f0f1f5_four_bg);
        tv.setTextSize(12);
        int padding1 = 5 * dp1;
        int padding2 = 7 * dp1;
        tv.setPadding(padding1, padding2, padding1, padding2);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(tvParams);
        mNameContainer.addView(tv);
    }


    /**
     * 打开搜索界面
     */
    private void openSearchActivity() {
        Intent intent = new Intent(this, CashBackSearchActivity.class);
        intent.putExtra("key", mKey);
        intent.putExtra("source", mSource);
        intent.putExtra("sourcetag", mSourceTag);
        intent.putExtra("tag", mTag);
        // The time tag is forwarded only for "rebate" and "sales"; for other sources the team pfid
        // and team names are forwarded instead, but only when a team pfid is set.
        if ("rebate".equals(mSource)||"sales".equals(mSource)) {
            intent.putExtra("timetag", mTimeTag);
        } else if (!TextUtils.isEmpty(mTeamPfid)) {
            intent.putExtra("teamleadypfid", mTeamPfid);
            intent.putExtra("teamname", (Serializable) mTeamName);
        }
        if ("member".equals(mSourceTag)) {
            intent.putExtra("teammemberid", mTeamMemberId);
        }
        // Filters exist only after a response supplied them, so opening search before the first
        // load sends no data extra.
        if (mFilterData != null) {
            intent.putExtra("data", (Serializable) mFilterData);
        }
        startActivity(intent);
    }

    /**
     * 打开现金返信息界面
     * @param orderId
     * @param detailId
     */
    private  void openCashDetailActivity(String orderId, String detailId) {
        Intent intent = new Intent(this, CashBackDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("detailId", detailId);
        intent.putExtra("source", mSource);
        // sourcetag is forwarded to the detail screen only for the "pendconfirm" list; every other
        // list sends just the ids and the source.
        if("pendconfirm".equals(mSourceTag)){
            intent.putExtra("sourcetag", mSourceTag);
        }
        startActivity(intent);
    }


    /**
     * Closes this screen when the empty-state button of any instance posts the "class" tag.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if ("class".equals(event.getTag())) {
            finish();
        }
    }

    /**
     * "refreshData" reloads from page 1 like a pull refresh; "soonBack" opens the confirmation
     * dialog for the event's order.
     */
    public void onEventMainThread(Event.OrderListEvent event) {
        if ("refreshData".equals(event.getTag())) {
            currentPage = 1;
            requestData();
        } else if ("soonBack".equals(event.getTag())) {
            showSoonBackDialog(event.getRebateMsg(), event.getOrderid());
        }
    }

    @Override
    public String getActivityName() {
        return "CashBackListActivity";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void openbreak(View v) {
        finish();
    }

}
