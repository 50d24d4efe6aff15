/*
 * Shows a limited-time sale screen: a strip of sale sessions, a countdown for the selected
 * session, and that session's products in a pull-to-refresh list. Loading runs in a chain.
 * initView builds the list and calls requestData, which fetches the sessions into mData.
 * initHreadView rebuilds the list headers, optionally a web page first. addHeaderView builds the
 * session tabs and calls requestTabData, which fills mChildData and finally updates the countdown
 * through loadTimeData. The adapter, click handler and countdown all read shared state: mData,
 * mCurIndex and mBeingIndex.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.MultiItemTypeAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.adapter.wrapper.HeaderAndFooterWrapper;
import com.welreno.slzb.dataobject.LimitBuyObj;
import com.welreno.slzb.dataobject.LimitProObj;
import com.welreno.slzb.html.JavaScriptinterface;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.CenterShowScrollView;
import com.welreno.slzb.util.widget.HorizontalPercentProgress;
import com.welreno.slzb.util.widget.ProgressWebView;
import com.welreno.slzb.util.widget.Timer.CountdownView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时购
 */
public class ProductLimitTimeActity extends SurveyFinalActivity {
    /**
     * Filled from the layout by id through the ViewInject annotation; initView dereferences these
     * fields, so they must be set before it runs.
     */
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    /**
     * Pull-to-refresh container; its spinner is stopped on request failure, on an empty session
     * list, or once the selected session's products arrive.
     */
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.recycleview)
    RecyclerView mRecyclerView;
    /**
     * Shown only when the session request returns no sessions, and hidden whenever at least one
     * session comes back.
     */
    @ViewInject(id = R.id.empty_ll)
    View mEmptyView;
    @ViewInject(id = R.id.empty_tv)
    TextView mEmptyTv;
    @ViewInject(id = R.id.empty_iv)
    ImageView mEmptyImg;

    /**
     * Tab strip from the header; addHeaderView replaces it each time it inflates a fresh header.
     */
    private CenterShowScrollView mHScrollView;
    private CommonAdapter<LimitProObj> mAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place,
     * followed by notify calls, rather than being reassigned.
     */
    private List<LimitProObj> mChildData = new ArrayList<LimitProObj>();
    /**
     * Indices line up with tab positions, because loadHScrollViewData passes the loop index to the
     * strip; index 0 also decides between the web header and the plain banner.
     */
    private List<LimitBuyObj> mData = new ArrayList<>();
    private TextView mTimeDayTv;
    private TextView mTimeDescTv;
    private CountdownView mTimeTv;
    /**
     * Read by row binding, the click handler and loadTimeData through mData.get(mCurIndex), so it
     * must stay within mData's size.
     */
    private int mCurIndex = 0;//当前所选择的index
    /**
     * Index of the last session whose start time has passed, or -1 when none has started; because
     * the loop keeps overwriting it, sessions 0 and 1 started plus 2 pending gives 1.
     */
    private int mBeingIndex;// 正在进行index

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView, which works with views from it.
        setContentView(R.layout.product_limit_buy_view);
        initView();
    }

    private void initView() {
        head_title_txt.setText("限时购");
        mEmptyTv.setText("您来晚了\n活动已经结束啦~");
        mEmptyImg.setImageResource(R.mipmap.icon_timebuy_end_blank);

        MaterialHeader header = new MaterialHeader(ProductLimitTimeActity.this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, so the header spans the width
        // and wraps its height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);

        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // Keeps the content still while the header is pulled, and ignores horizontal drags such as
        // swiping the tab strip, so they don't start a refresh.
        mPtrFrameLayout.setPinContent(true);
        mPtrFrameLayout.disableWhenHorizontalMove(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter<LimitProObj>(this, R.layout.product_limit_item_view, mChildData) {

            @Override
            protected void convert(final ViewHolder holder, final LimitProObj result, int position) {
                // The image URL is image host plus relative path plus a thumbnail query; the
                // banner uses the same pattern with a wider size.
                ImageLoader.loadImage((SimpleDraweeView) holder.getView(R.id.product_img),
                        myapp.getImageAddress() + result.getImgurl() + "?imageMogr2/thumbnail/120x");
                holder.setText(R.id.product_name_tv, result.getPname());
                String sdec = result.getSeckilldesc();
                // The empty-string branch matters because holders are recycled and would otherwise
                // keep another product's description.
                if (!TextUtils.isEmpty(sdec)) {
                    holder.setText(R.id.product_desc_tv, "\"" + result.getSeckilldesc() + "\"");
                } else {
                    holder.setText(R.id.product_desc_tv, "");
                }
                holder.setText(R.id.price_tv, result.getPrice());
                final TextView old_price_tv = holder.getView(R.id.old_price_tv);

                // Hidden first, then shown only when both prices exist and differ, so a recycled
                // row never shows a stale struck-through price.
                old_price_tv.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(result.getPrice()) && !TextUtils.isEmpty(result.getOldprice())) {
                    if (!result.getPrice().equals(result.getOldprice())) {
                        old_price_tv.setText("￥" + result.getOldprice());
                        // 为这个控件添加中划线
                        old_price_tv.getPaint().setFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        old_price_tv.setVisibility(View.VISIBLE);
                    }
                }
                // Every state-dependent widget is hidden up front; the branches below then make
                // visible only what the row's state needs.
                holder.setVisible(R.id.num_tv, View.GONE);
                HorizontalPercentProgress progressBar = holder.getView(R.id.progressBar1);
                TextView buyBtn = holder.getView(R.id.btn_buy);
                TextView tipTv = holder.getView(R.id.tip_tv);
                TextView btn_remind = holder.getView(R.id.btn_remind);
                TextView buy_finish_tv = holder.getView(R.id.buy_finish_tv);
                progressBar.setVisibility(View.GONE);
                buyBtn.setVisibility(View.GONE);
                tipTv.setVisibility(View.GONE);
                btn_remind.setVisibility(View.GONE);
                buy_finish_tv.setVisibility(View.GONE);
                // Uses the selected session's start time, not the product's, so every row in the
                // list is in the same state; if parsing fails, startDate stays null and the row is
                // treated as in progress.
                Date startDate = null;
                try {
                    startDate = TimeUtils.converToDate(mData.get(mCurIndex).getStime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A positive difference from now is taken as "not started yet", the same test used
                // in loadHScrollViewData and loadTimeData.
                if (startDate != null && TimeUtils.getSubtractTime(startDate, new Date()) > 0) {// 未开始
                    tipTv.setVisibility(View.VISIBLE);
                    tipTv.setText("限量" + result.getSeckstock() + "件");
                    btn_remind.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty("")) {
                        btn_remind.setSelected(true);
                        btn_remind.setText("取消提醒");
                    } else {
                        btn_remind.setSelected(false);
                        btn_remind.setText("开抢提醒");
                    }
                } else {// 进行中
                    // In-progress rows show a button only when the remaining stock value is
                    // present; intValue drops any fraction.
                    if (!TextUtils.isEmpty(result.getSulseckstock())) {
                        int sulStock = MyUtils.getBigDecimal(result.getSulseckstock()).intValue();
                        buyBtn.setVisibility(View.VISIBLE);
                        if (sulStock > 0) {
                            buyBtn.setText("立即抢购");
                            progressBar.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(result.getSeckstock())) {
                                int seckStock = new BigDecimal(result.getSeckstock()).intValue();
                                // Progress is the percentage sold, with integer division:
                                // seckStock 50 and sulStock 20 gives 30*100/50 = 60, and sulStock
                                // 17 gives 3300/50 = 66.
                                progressBar.setProgress((seckStock - sulStock) * 100 / seckStock);
                            }
                        } else {
                            buyBtn.setText("去看看");
                            tipTv.setVisibility(View.VISIBLE);
                            buy_finish_tv.setVisibility(View.VISIBLE);
                            tipTv.setText("原价仍有优惠");
                        }
                        // The low-stock badge appears only for 1 to 9 remaining; sold-out rows get
                        // the "去看看" state instead.
                        if (sulStock <10 && sulStock>0) {
                            holder.setVisible(R.id.num_tv, View.VISIBLE);
                            holder.setText(R.id.num_tv, "还剩" + sulStock + "件");
                        }
                    }
                }
            }

        };

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Adapter positions include header rows, which are one or two depending on the web
                // header; with two headers, position 3 maps to mChildData index 1.
                int pos = position - mHeaderAndFooterWrapper.getHeadersCount();
                LimitProObj obj = mChildData.get(pos);
                Intent intent = new Intent(ProductLimitTimeActity.this, ProductDetailedActivity.class);
                intent.putExtra("productId", obj.getProductid());
                // The activity id is the pkid of the session selected when the row is tapped.
                intent.putExtra("activityid", mData.get(mCurIndex).getPkid());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The wrapper is created after the click listener, which is safe only because the listener
        // reads mHeaderAndFooterWrapper at click time.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        // 下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }
        });
        // First load; later loads come from pull-to-refresh and from the countdown's end.
        requestData();
    }


    /**
     * 获取所有场次
     */
    private void requestData() {
        // The same endpoint serves both lists: an empty pkid returns the sessions, and a real pkid
        // in requestTabData returns one session's products.
        String url = myapp.getIpaddress3() + "/api/app/marketing/getDiscountTimelimitInfo";
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("tag", "A");
        params.put("sessionId", myapp.getSessionId());
        params.put("pkid", "");
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure mData is left as it was, so the previous tabs and products stay on
                // screen.
                makeText("请求失败，请稍后重试");
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    JSONArray jsonArr = obj.optJSONArray("data");

                    // Cleared only after the JSON parses, so unreadable JSON leaves the old
                    // sessions; an error partway through leaves only the sessions parsed so far.
                    mData.clear();
                    if (jsonArr != null && jsonArr.length() > 0) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject json = jsonArr.getJSONObject(i);
                            LimitBuyObj limitObj = GsonUtils.fromJson(json.toString(), LimitBuyObj.class);
                            mData.add(limitObj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no sessions no product request follows, so the spinner is stopped here;
                // otherwise requestTabData stops it.
                if (mData.size() == 0) {
                    mPtrFrameLayout.refreshComplete();
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    initHreadView();
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化头部
     */
    private void initHreadView() {
        // Removing the old headers first keeps repeated refreshes from stacking duplicate headers.
        mHeaderAndFooterWrapper.removeAll();
        // With a URL, the web page goes in first and addHeaderView runs only after it finishes
        // loading, so the page sits above the tabs; without one, only the tab header is added.
        if (!TextUtils.isEmpty(mData.get(0).getUrl())) {
            ProgressWebView web = new ProgressWebView(getApplicationContext());
            setWebProperty(web, mData.get(0).getUrl());
        } else {
            addHeaderView();
        }
    }

    /**
     * 添加HearderView
     */
    private void addHeaderView() {
        // Inflated without a parent; the wrapper attaches it as a header below.
        View headView = LayoutInflater.from(this).inflate(R.layout.limit_time_hread_view, null);
        SimpleDraweeView bannerImg = (SimpleDraweeView) headView.findViewById(R.id.banner_img);
        mHScrollView = (CenterShowScrollView) headView.findViewById(R.id.hScrollView);
        mTimeTv = (CountdownView) headView.findViewById(R.id.limit_time_tv);
        mTimeDescTv = (TextView) headView.findViewById(R.id.limit_desc_tv);
        mTimeDayTv = (TextView) headView.findViewById(R.id.limit_day_tv);
        // When a countdown reaches zero, the whole screen reloads so session states, tab titles
        // and the default tab are worked out again.
        mTimeTv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                requestData();
            }
        });
        // When a web page heads the list it replaces the banner image, so the banner is hidden.
        if (!TextUtils.isEmpty(mData.get(0).getUrl())) {
            bannerImg.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(bannerImg, myapp.getImageAddress() +
                    mData.get(0).getSysimg() + "?imageMogr2/thumbnail/800x");
        }
        // The tabs must be built before requestTabData, because building them sets mCurIndex,
        // whose pkid is requested.
        loadHScrollViewData();
        mHeaderAndFooterWrapper.addHeaderView(headView);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        requestTabData(mData.get(mCurIndex).getPkid());
    }

    private void loadHScrollViewData() {
        // Reset on each rebuild so a session list with nothing started leaves it at -1.
        mBeingIndex = -1;
        for (int i = 0; i < mData.size(); i++) {
            LimitBuyObj obj = mData.get(i);
            // Null sessions get no tab, but i still advances.
            if (obj != null) {
                View convertView = View.inflate(getApplicationContext(), R.layout.limit_hread_item_view, null);
                // Each tab is one fifth of the screen width, for example 216 px on a 1080 px
                // screen, so five tabs fill one screen.
                convertView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(this) / 5, -1));
                TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);

                time_tv.setText(obj.getTabname());
                // A session missing either time gets only its tab name with a blank title and
                // never becomes mBeingIndex.
                if (!TextUtils.isEmpty(obj.getStime()) && !TextUtils.isEmpty(obj.getEtime())) {
                    try {
                        Date time = new Date();
                        Date startDate = TimeUtils.converToDate(obj.getStime());
                        // Pending sessions show unremark; started ones show alredyremark and each
                        // one becomes the new mBeingIndex in turn.
                        if (TimeUtils.getSubtractTime(startDate, time) > 0) {// 未开始
                            title_tv.setText(obj.getUnremark());
                        } else {
                            mBeingIndex = i;
                            title_tv.setText(obj.getAlredyremark());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mHScrollView.addItemView(convertView, i);
            }
        }

        // Only the latest started session is treated as in progress and has its title replaced, so
        // with sessions 0 and 1 started, tab 0 keeps alredyremark and tab 1 shows
        // inprogressremark.
        if (mBeingIndex >= 0) {
            TextView tv = (TextView) mHScrollView.getLinear().getChildAt(mBeingIndex).findViewById(R.id.title_tv);
            tv.setText(mData.get(mBeingIndex).getInprogressremark());
        }
        // The default selection is the in-progress session, or the first tab when none has
        // started.
        mCurIndex = Math.max(mBeingIndex, 0);
        mHScrollView.setChildSelectPos(mCurIndex);
        mHScrollView.setOnItemClickListener(new CenterShowScrollView.OnItemClickListener() {
            @Override
            public void onClick(int position, View v) {
                // A tab tap marks the tab and stores the index; the countdown is updated only once
                // that session's products arrive.
                mHScrollView.setChildSelectPos(position);
                mCurIndex = position;
                requestTabData(mData.get(mCurIndex).getPkid());
            }
        });
    }

    /**
     * 加载时间栏数据
     */
    private void loadTimeData() {

        // Sessions before the in-progress one count as ended, for example mBeingIndex 2 with tab 0
        // selected, so they get a slogan and no timer; with mBeingIndex -1 this never applies.
        if (mBeingIndex > mCurIndex) {// 已经结束
            mTimeTv.setVisibility(View.GONE);
            mTimeDayTv.setVisibility(View.GONE);
            mTimeDescTv.setText("限时限量 先到先得");
            mTimeTv.stop();
            return;
        }
        LimitBuyObj obj = mData.get(mCurIndex);
        if (obj != null && !TextUtils.isEmpty(obj.getStime()) && !TextUtils.isEmpty(obj.getEtime())) {
            try {
                Date startDate = TimeUtils.converToDate(obj.getStime());
                Date endDate = TimeUtils.converToDate(obj.getEtime());
                // Both values are offsets from now; the day arithmetic below shows the code treats
                // them as milliseconds.
                long start = TimeUtils.getSubtractTime(startDate, new Date());
                long end = TimeUtils.getSubtractTime(endDate, new Date());
                mTimeDayTv.setVisibility(View.GONE);
                mTimeTv.setVisibility(View.VISIBLE);
                // Stopping first keeps the previous session's countdown from running on, or firing
                // onEnd, after the tab changes.
                mTimeTv.stop();
                if (start > 0) {
                    mTimeDescTv.setText("距离本场开始");
                    // Starts more than a day away show whole days, truncated: 129,600,000 ms (1.5
                    // days) shows "1天".
                    if (start > 24 * 60 * 60 * 1000) {
                        mTimeTv.setVisibility(View.GONE);
                        mTimeDayTv.setVisibility(View.VISIBLE);
                        mTimeDayTv.setText((start / (24 * 60 * 60 * 1000)) + "天");
                    } else {
                        mTimeTv.start(start);
                    }
                } else {// 进行中
                    // An in-progress session counts down to its end, after which onEnd reloads
                    // everything.
                    mTimeTv.start(end);
                    mTimeDescTv.setText("距离本场结束");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取数据
     */
    private void requestTabData(String pkid) {
        String url = myapp.getIpaddress3() + "/api/app/marketing/getDiscountTimelimitInfo";
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("pkid", pkid);
        params.put("tag", "A");
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The spinner stops before parsing, so it stops even if the response is not
                    // valid JSON.
                    mPtrFrameLayout.refreshComplete();
                    JSONObject obj = new JSONObject(responseString);
                    JSONArray jsonArr = obj.optJSONArray("data");
                    // The old size is taken before clearing so the removal notice covers exactly
                    // the old product rows, which start after the headers.
                    int size = mChildData.size();
                    mChildData.clear();
                    mHeaderAndFooterWrapper.notifyItemRangeRemoved(mHeaderAndFooterWrapper.getHeadersCount(), size);
                    if (jsonArr != null && jsonArr.length() > 0) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject json = jsonArr.getJSONObject(i);
                            LimitProObj limitObj = GsonUtils.fromJson(json.toString(), LimitProObj.class);
                            mChildData.add(limitObj);
                        }
                    }
                    // New rows are inserted right after the headers, matching the removal range
                    // above.
                    mHeaderAndFooterWrapper.notifyItemRangeInserted(mHeaderAndFooterWrapper.getHeadersCount(), mChildData.size());
                    // The countdown is refreshed after the products, so it follows mCurIndex as it
                    // is when the response arrives.
                    loadTimeData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取内嵌网页
     */
    public void setWebProperty(WebView web, String webUrl) {
        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new WebViewClient() {
            // onPageFinished can fire more than once for a single WebView, for example on
            // redirects; this flag makes the page and the tab header get added only once.
            private boolean mAdded;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mAdded) {
                    return;
                }
                mAdded = true;
                //这个地方写成HeaderView
                mHeaderAndFooterWrapper.addHeaderView(view);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                addHeaderView();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling stops the load on any certificate error.
                handler.cancel();// 证书错误时不继续加载
            }
        });
        WebSettings webSettings = web.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(false);// 不保存表单数据
        webSettings.setJavaScriptEnabled(true);// 可用JS
        webSettings.setSupportZoom(true);// 双击变大，在缩小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With caching off, the page is fetched fresh each time the header is rebuilt.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);// 设置可以被显示的屏幕控制
        webSettings.setUseWideViewPort(true);// 设置默认为更大的视窗
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setNeedInitialFocus(true); // 当webview调用requestFocus时为webview设置节点
        // Appends a marker to the default user agent, which lets the page tell it is running
        // inside this app.
        web.getSettings().setUserAgentString(web.getSettings().getUserAgentString() + " wxhappwebview/1.1");
        // Exposes a JavaScriptinterface to page scripts under the global name "mobile".
        web.addJavascriptInterface(new JavaScriptinterface(this,""),
                "mobile");// 提供JS调用
        // An empty URL is not loaded, so onPageFinished never fires; initHreadView only passes a
        // non-empty URL.
        if (!TextUtils.isEmpty(webUrl)) {
            web.loadUrl(webUrl);
        }
    }

    @Override
    public String getActivityName() {
        return null;
    }

}
