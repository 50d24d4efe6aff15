/*
 * Shows a paged home feed of HomeAttention entries in a sticky-header list, with pull-to-refresh,
 * load-more paging, a back-to-top button and toolbar hiding driven by swipe direction.
 * AddItemToContainer posts the page held in current_page to the server, then clears dlist for page
 * 1 or appends to it for later pages, and notifies the adapter, which holds the same dlist
 * instance. EventBus events from other screens trigger page-1 reloads, like and follow requests,
 * and local follow-state updates; the like and follow replies patch the matching dlist entries in
 * place. After a first page whose response body is non-empty, initBannerView counts visits in
 * preferences and matches stored TipDialogObj rules against that count to arm share or camera
 * tips, save banner data or pop dialogs.
 */
package com.welreno.slzb.tab.framentTab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.RecommentCardsActivity;
import com.welreno.slzb.adapter.FirstFragmentAdapter;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.TipDialogObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.tab.MainFragmentTabActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PopupWxhDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.ShowTipsBuilder;
import com.welreno.slzb.util.widget.ShowTipsView;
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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页列表
 */
public class FirstFragment extends BaseFragment {
    private StickyListHeadersListView dataListView;
    /**
     * Page number sent with each feed request. It starts at 1, refresh paths reset it to 1, and
     * load-more raises it before sending. A failed load of a later page steps it back, so the next
     * load-more asks for the same page again.
     */
    private int current_page = 1;    //当前页面
    /**
     * Built in initViews over dlist, so it shows whatever dlist holds at the last
     * notifyDataSetChanged.
     */
    private FirstFragmentAdapter mAdapter;
    /**
     * Captured in onAttach and used as the context for the adapter, the local database and the
     * share tip.
     */
    private Activity mActivity;
    private View mLoadingView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    LoadMoreListViewContainer mLoadMoreContainer;
    /**
     * Handed to the adapter by reference, so clear, addAll and field updates here reach the screen
     * only after notifyDataSetChanged.
     */
    private List<HomeAttention> dlist = new ArrayList<HomeAttention>();
    private ImageView button_top;  //回到顶部按钮
    /**
     * Rule rows read from the local database on each qualifying first-page load in initBannerView.
     */
    private List<TipDialogObj> mTipObjs;
    /**
     * Set by initBannerView when a share rule fires. The scroll listener then tries to place the
     * share tip when scrolling stops, as long as the shareTip preference is still false.
     */
    private boolean isShowShareTip;//是否显示发布分享图标提示
    /**
     * Tip anchored to a row's share icon. getScrollY creates it, and any scroll hides it through
     * mHandler.
     */
    private ShowTipsView showtips;

    //处理msg.what=4的消息，隐藏分享提示
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4) {
                if (showtips != null) {
                    showtips.hide();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_fragment, container, false);
        // When nested, the parent is taken as the PostFragment whose toolbar hideToolbar and
        // showToolbar drive. Without a parent, both of those calls do nothing.
        if (getParentFragment() != null){
            mPostFragment = (PostFragment) getParentFragment();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Both tags cause the same page-1 reload, but only when the event does not ask to keep the
     * current status.
     */
    public void onEventMainThread(Event.RefreshUserInfoEvent event){
        if ("refreshUserinfo".equals(event.getTag()) && event.isKeepStatus() == false) {
            smooto();
        }else if ("refreshDefaultinfo".equals(event.getTag()) && event.isKeepStatus() == false){
            smooto();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. The onEventMainThread methods receive posted
        // events only between the two calls, and run on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if (event.getTag().equals("finish")) {
            // Re-reads the storage instance into myapp on a finish event, so later requests build
            // their address and parameters from the instance it returns.
            myapp = WxhStorage.getInstance();
        }
    }

    /**
     * Wires the list, the pull header, the load-more footer, the scroll and touch listeners and
     * the back-to-top button, and starts the first page load. An exception at any step is printed
     * and leaves the rest of the wiring undone.
     */
    public void initViews(View view) {

        try {
            dataListView = (StickyListHeadersListView) view.findViewById(R.id.list_view);
            mLoadingView = view.findViewById(R.id.loading_view);


            mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_ly);
            mLoadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.list_view_container);
            button_top = (ImageView) view.findViewById(R.id.button_top);

            // Material-style pull header coloured from the google_colors array. Its width matches
            // the parent (-1) and its height wraps content (-2), with 15dp of padding above and
            // 10dp below.
            final MaterialHeader header = new MaterialHeader(getContext());
            int[] colors = getResources().getIntArray(R.array.google_colors);
            header.setColorSchemeColors(colors);
            header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
            header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
            header.setPtrFrameLayout(mPtrFrameLayout);

            // The header is set both as the header view and as a UI handler, so it draws and also
            // animates with pull progress.
            mPtrFrameLayout.setHeaderView(header);
            mPtrFrameLayout.addPtrUIHandler(header);

            //设置头部不随着moveheader移动
            mPtrFrameLayout.setPinContent(true);
            // The default footer shows the loading, error and no-more states that loadMoreFinish
            // and loadMoreError set.
            mLoadMoreContainer.useDefaultFooter();


            // The sticky header offset and header click listeners only write to the log.
            dataListView.setOnStickyHeaderOffsetChangedListener(new StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {
                @Override
                public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
                    Log.e("header", "headerPosition:" + offset);
                }
            });

            dataListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                    Log.e("header", "头部被点击了 ");
                }
            });
            // The adapter receives dlist itself, so later clear and addAll calls on dlist change
            // what it shows.
            mAdapter = new FirstFragmentAdapter(mActivity, dlist, myapp);
            dataListView.setAdapter(mAdapter);


            // The first request goes out here with current_page at 1, before the refresh and
            // load-more handlers are attached.
            AddItemToContainer();

            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Refresh may start only when the list cannot scroll further up, that is, when
                    // it sits at its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, dataListView, header);
                }

                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {
                    // Resetting to page 1 makes the success handler clear dlist before adding the
                    // new rows.
                    current_page = 1;
                    AddItemToContainer();
                }
            });
            mLoadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {


                    // A share tip is only attempted after a share rule fired and while shareTip is
                    // still false. Any state change first hides a tip already shown; state 0, the
                    // idle state, then places a new one.
                    if (isShowShareTip) {
                        if (!share.getBoolean("shareTip", false)) {
                            if (showtips != null) {
                                mHandler.sendEmptyMessage(4);
                            }
                            if (scrollState == 0) {
                                getScrollY();
                            }

                        }
                    }


                }

                @Override
                public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                    if (showtips != null) {
                        mHandler.sendEmptyMessage(4);
                    }

                    // Shows the back-to-top button once the last visible position passes 10. For
                    // example, first item 5 with 6 visible gives 11 and shows it, while 4 with 6
                    // gives 10 and hides it.
                    if (firstVisibleItem + visibleItemCount > 10) {
                        if (button_top.getVisibility() != View.VISIBLE) {
                            button_top.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (button_top.getVisibility() != View.GONE) {
                            button_top.setVisibility(View.GONE);
                        }
                    }
                }
            });

            mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
                    // The page advances before the request is sent; both failure paths step it
                    // back.
                    current_page = current_page + 1;
                    AddItemToContainer();
                }
            });



            button_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the toolbar and jumps to the first row. Posting setSelection defers
                    // it until the list has handled any pending layout.
                    showToolbar();
                    dataListView.post(new Runnable() {
                        @Override
                        public void run() {
                            dataListView.setSelection(0);
                        }
                    });
                }
            });

            // Attached last, so touch tracking only begins once the rest of the setup above has
            // run without an exception.
            initScroll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends one feed request. Its callbacks read current_page when they run, not the value it had
     * when the request was sent.
     */
    private void AddItemToContainer() {
        try {
            String url = myapp.getIpaddress() + "/customize/control/getMobHomeInfomation";
            RequestParams params = new RequestParams();
            params.put("pfid", "");
            params.put("tag", "our");
            params.put("page", String.valueOf(current_page));
            params.put("sessionId", myapp.getSessionId());
            params.put("versionno", "17");
            params.put("fashiongradeid", myapp.getFashiongradeid());
            params.put("profilegradeid", myapp.getGradeid());
            // The callbacks below run through WxhResponseHandler, and each one touches the views
            // and dlist directly.
            WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The full loading view appears only for a first-page load that
                    // pull-to-refresh did not start, since the pull header already shows progress
                    // in that case.
                    if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && current_page <= 1) {
                        showLoadingView(mLoadingView);
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        hideLoadingView(mLoadingView);
                        // Every reply ends a running pull refresh, whichever page it answers.
                        mPtrFrameLayout.refreshComplete();
                        // Page 1 replaces the list, and later pages append to it.
                        if (current_page == 1) {
                            dlist.clear();
                        }
                        if (s != null && !"".equals(s)) {
                            // Expects a top-level object holding a data array; anything else
                            // throws and falls into the error path below.
                            JSONArray array = new JSONObject(s).getJSONArray("data");
                            if (array != null && array.length() > 0) {
                                List<HomeAttention> list = new ArrayList<HomeAttention>();
                                for (int x = 0; x < array.length(); x++) {
                                    JSONObject jsonObject1 = array.getJSONObject(x);
                                    if (jsonObject1 != null && jsonObject1 instanceof JSONObject) {
                                        String jsonObject1Tostring = jsonObject1.toString();
                                        // An empty-string formdata is rewritten to a JSON null
                                        // before Gson parsing, so that field is read as null
                                        // rather than as an empty string.
                                        if (jsonObject1Tostring.contains("\"formdata\":\"\"")) {
                                            jsonObject1Tostring = jsonObject1Tostring.replace("\"formdata\":\"\"", "\"formdata\":" + null);
                                        }

                                        HomeAttention mt = GsonUtils.fromJson(jsonObject1Tostring, HomeAttention.class);

                                        if (mt != null) {
                                            list.add(mt);
                                        }
                                    }
                                }
                                dlist.addAll(list);
                                // loadMoreFinish takes (empty, hasMore). A page with rows reports
                                // that more may follow, while an empty data array reports no more,
                                // which ends paging at the footer.
                                mLoadMoreContainer.loadMoreFinish(dlist.isEmpty(), true);
                            } else {
                                mLoadMoreContainer.loadMoreFinish(dlist.isEmpty(), false);
                            }
                            // Tip and banner rules are checked only on a page-1 reply with a
                            // non-empty body, even when its data array is empty.
                            if (current_page == 1) { //初始化数据
                                initBannerView();
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                        // On a parse failure the page number is rolled back. For example, a failed
                        // page 3 leaves current_page at 2, so the next load-more asks for 3 again.
                        // Page 1 is never lowered, and for page 1 dlist has already been cleared
                        // by this point.
                        if (current_page > 1) {
                            current_page--;
                        }
                        mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideLoadingView(mLoadingView);
                    // A network failure leaves dlist untouched and only stops the loading
                    // indicators and rolls the page back.
                    mPtrFrameLayout.refreshComplete();
                    if (current_page > 1) {
                        current_page--;
                    }
                    mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Runs only for a logged-in user while the host's current tab tag is "tideisee". The cast
     * assumes the host is a MainFragmentTabActivity.
     */
    private void initBannerView() {
        if (!myapp.isLogin()) {
            return;
        }

        MainFragmentTabActivity mainActivity = (MainFragmentTabActivity) getActivity();
        if (mainActivity == null || !"tideisee".equals(mainActivity.getCurrentTag())) {
            return;
        }


        // The visit count is stored as a string, and each pass that gets here adds one. For
        // example, a stored "4" becomes 5 and is saved back before any rule is matched.
        Long visitCount = Long.valueOf(share.getString("visitCount", "0")); //获取访问次数
        visitCount++;
        saveSharedPerferences("visitCount", String.valueOf(visitCount));

        // Reads every TipDialogObj row from the local database. Rules are matched in the order
        // returned, and several can fire in one pass.
        FinalDb db = FinalDb.create(mActivity.getApplicationContext(), "menineapp.db", true, 1, null);
        mTipObjs = db.findAll(TipDialogObj.class);
        if (mTipObjs != null && mTipObjs.size() > 0) {
            for (TipDialogObj ob : mTipObjs) {
                boolean equalFlag = false;
                boolean everyFlag = false;
                // Under "every", a rule fires when the count is a multiple of times; times 3 fires
                // on visits 3, 6 and 9. Under "equal", it fires only when the count's text equals
                // times, so "5" fires on visit 5 alone. Other control types never fire.
                if ("every".equals(ob.getControltype())) {
                    if (!TextUtils.isEmpty(ob.getTimes())) {
                        Long times = Long.valueOf(ob.getTimes());
                        if (visitCount % times == 0) {
                            everyFlag = true;
                        }
                    }
                } else if ("equal".equals(ob.getControltype())) {
                    if (String.valueOf(visitCount).equals(ob.getTimes())) {
                        equalFlag = true;
                    }
                }

                if (!equalFlag && !everyFlag) { //不是等于或除的时候跳过
                    continue;
                }

                // With ifgnore "0", the share tip is armed only if isshare was never stored, and
                // with "1" it is armed regardless. Arming resets shareTip to false and sets
                // isShowShareTip for the scroll listener.
                if ("share".equals(ob.getType())) {  //分享
                    String isshare = share.getString("isshare", ""); // 是否分享过
                    if ("0".equals(ob.getIfgnore()) && TextUtils.isEmpty(isshare)) {
                        share.edit().putBoolean("shareTip", false).commit();
                        isShowShareTip = true;
                    } else if ("1".equals(ob.getIfgnore())) {
                        share.edit().putBoolean("shareTip", false).commit();
                        isShowShareTip = true;
                    }
                } else if ("pub".equals(ob.getType())) {  //发布 新帖
                    String sendpub = share.getString("sendpub", ""); // 是否发布新帖
                    if ("0".equals(ob.getIfgnore()) && TextUtils.isEmpty(sendpub)) {
                        share.edit().putBoolean("cameraTip", false).commit();
                        MainFragmentTabActivity activity = (MainFragmentTabActivity) getActivity();
                        if (activity != null) {
                            activity.showCameraTip();
                        }
                    } else if ("1".equals(ob.getIfgnore())) {
                        share.edit().putBoolean("cameraTip", false).commit();
                        MainFragmentTabActivity activity = (MainFragmentTabActivity) getActivity();
                        if (activity != null) {
                            activity.showCameraTip();
                        }
                    }
                } else if ("top".equals(ob.getType())) {    //广告条
                    // The image is saved and a loadBannerUrl event is posted only when an image is
                    // given. The url and title are cleared first and then written if present, so a
                    // rule without them removes the values an earlier rule left.
                    if (!TextUtils.isEmpty(ob.getImg())) {
                        saveSharedPerferences("bannerimg", ob.getImg());
                        Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                        event.setTag("loadBannerUrl");
                        EventBus.getDefault().post(event);
                    }
                    saveSharedPerferences("bannerurl", "");
                    if (!TextUtils.isEmpty(ob.getUrl())) {
                        saveSharedPerferences("bannerurl", ob.getUrl());
                    }
                    saveSharedPerferences("bannerTitle", "");
                    if (!TextUtils.isEmpty(ob.getUrlTitle())) {
                        saveSharedPerferences("bannerTitle", ob.getUrlTitle());
                    }
                } else if ("div".equals(ob.getType())) {  //广告弹出
                    // The dialog's callback reports a cancel event with the url through
                    // UmengUtils, then opens the tag value as the page address and cnname as its
                    // title.
                    PopupWxhDialog wxhDialog = new PopupWxhDialog(getActivity(), ob);
                    wxhDialog.setCallBack(new PopupWxhDialog.PopupWxhCallBack() {
                        @Override
                        public void jumpToNext(String tag, String cnname, String url) {
                            if (getActivity() != null) {
                                UmengUtils.onCommissionEvent(getActivity().getApplicationContext(), "取消", url);
                            }
                            openHtmlView(tag, cnname);
                        }
                    });
                    wxhDialog.show();
                } else if ("onboard".equals(ob.getType())) {
                    // The dialog's callback starts RecommentCardsActivity.
                    PopupWxhDialog wxhDialog = new PopupWxhDialog(getActivity(), ob);
                    wxhDialog.setCallBack(new PopupWxhDialog.PopupWxhCallBack() {
                        @Override
                        public void jumpToNext(String tag, String cnname, String url) {
                            Intent intent1 = new Intent(getActivity(), RecommentCardsActivity.class);
                            getActivity().startActivity(intent1);
                        }
                    });
                    wxhDialog.show();
                }
            }
        }
    }


    /**
     * Places the share tip on the first of the first five visible rows whose bottom lies between
     * one third of the screen height and a lower limit. The limit is the screen height minus the
     * 51dp tab bar and the status bar, plus 9dp. At density 3 with a 1920px screen and a 72px
     * status bar, that is 1920-153-72+27=1722, so a row bottom at 1000 qualifies and one at 600
     * does not.
     */
    public void getScrollY() {
        try {
            Rect outRect = new Rect();
            MainFragmentTabActivity activity = (MainFragmentTabActivity) getActivity();
            if (activity != null) {
                if ("tideisee".equals(activity.getCurrentTag())) {
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                    // The visible frame's top edge gives the status bar height in pixels.
                    int statusBarHeight = outRect.top;
                    int toolTabHeight = DisplayUtil.dip2px(getActivity().getResources(), 51);
                    int alphaViewHeight = DisplayUtil.dip2px(getActivity().getResources(), 9);
                    int posternScrollY = myapp.getScreenHeight() - toolTabHeight - statusBarHeight + alphaViewHeight;

                    for (int i = 0; i <= 4; i++) {
                        View chilView = dataListView.getChildAt(i);
                        if (chilView == null) {
                            continue;
                        }
                        if (chilView.getBottom() < posternScrollY && chilView.getBottom() > myapp.getScreenHeight() * 1 / 3) {
                            ImageView shareView = (ImageView) chilView.findViewById(R.id.share);
                            LinearLayout rlayout = (LinearLayout) chilView.findViewById(R.id.main_container);
                            // A row qualifies only if its share icon is laid out (left is not 0)
                            // and its main_container is visible. The first such row gets the tip
                            // and ends the loop.
                            if (shareView != null && shareView.getLeft() != 0 && rlayout != null && rlayout.getVisibility() == View.VISIBLE) {
                                showtips = new ShowTipsBuilder(getActivity())
                                        .setTarget(shareView).build();
                                if (mActivity != null) {
                                    if ("tideisee".equals(activity.getCurrentTag())) {
                                        showtips.show(mActivity, "shareTip");
                                    }
                                }

                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Routes adapter events by tag. "refresh", "refreshlist" and "likeRefresh" reload from page 1;
     * the other tags open login or chat, send like or follow requests, or update follow state
     * locally.
     */
    public void onEventMainThread(Event.HometItemPayClickEvent event) {
        String tag = event.getTag();
        if (tag.equals("refresh") || "refreshlist".equals(tag)) {
            smooto();
        } else if (tag.equals("openlogin")) {
            openLoginView();
        } else if (tag.equals("like")) {
            onclickLike(event.getLiketag(), event.getProductid(), event.getPkid(), event.getType());
        } else if (tag.equals("likeRefresh")) {
            smooto();
        } else if (tag.equals("messageDetailed")) {
            openMessageDetaile(event.getPfid(), event.getUsername(),
                    event.getStoreid(), event.getTorole());
        } else if ("followUser".equals(tag)) {
            followPerson(event.getPkid(), event.getPfid(), event.getUsername());
        } else if ("followSucc".equals(tag)) {
            // Here iffollow "0" means followed and "1" means not followed, as followPerson also
            // writes. Only the first entry with the event's pfid is changed.
            for (HomeAttention ob : dlist) {
                if (event.getPfid().equals(ob.getPfid())) {
                    ob.setIffollow("0");
                    break;
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if ("unfollowSucc".equals(tag)) {
            for (HomeAttention ob : dlist) {
                if (event.getPfid().equals(ob.getPfid())) {
                    ob.setIffollow("1");
                    break;
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    public void onEventMainThread(Event.ProductDetailedImageClickEvent event) {
        if ("refresh".equals(event.getTag())) {
            smooto();
        }
    }

    /**
     * Any reload through here replaces the whole list, because page 1 clears dlist on success.
     */
    public void smooto() {
        /*从第一页重新加载*/
        current_page = 1;
        AddItemToContainer();
    }


    /**
     * 打开详情页面
     */

    public void openImageTextDetail(HomeAttention md, int from) {
        // The entry is passed as the "imagetext" extra, so HomeAttention has to be a Serializable
        // or Parcelable type for putExtra to accept it.
        Intent intent = new Intent(getActivity(), ImageTextDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("imagetext", md);
        intent.putExtra("index", from);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    public void openMessageDetaile(String pfid, String username, String storeid, String torole) {
        // Passes username, the pfid as frompfid, and storeid; the torole extra is set to
        // "employee" whatever value is passed in.
        Intent intent = new Intent(getActivity(), ChatDetailedActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("frompfid", pfid);
        intent.putExtra("storeid", storeid);
        intent.putExtra("torole", "employee");
        startActivity(intent);
    }


    public void followPerson(String gid, String topfid, String pfname) {

        // Without a login this opens registration instead. Otherwise it posts a person follow with
        // tag "0". The reply's tag decides the result: "1" marks every entry whose pfid is topfid
        // as followed ("0"), "0" and "1" both report a follow event, and "2" reports an unfollow.
        try {
            if (!myapp.isLogin()) {
                openRegistView();
                return;
            }
            showProgressDialog();
            String url = myapp.getIpaddress3() + "/customize/control/likefollow";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("tag", "0");
            params.put("type", "person");
            params.put("userid", myapp.getPfprofileId());
            params.put("gid", gid);
            params.put("pfid", topfid);
            params.put("storeid", "");
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, String s) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Dismissing before getString closes the dialog even when the reply has no
                        // tag field and the lookup throws.
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        String tag = jsonObject.getString("tag");
                        if (tag.equals("0")) {
                            UmengUtils.onFollowPersonEvent(mActivity.getApplicationContext(), topfid, pfname);
                        } else if (tag.equals("1")) {
                            //关注成功
                            for (HomeAttention ob : dlist) {
                                if (topfid.equals(ob.getPfid())) {
                                    ob.setIffollow("0");
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            UmengUtils.onFollowPersonEvent(mActivity.getApplicationContext(), topfid, pfname);
                        } else if (tag.equals("2")) {
                            //不关注成功
                            UmengUtils.onUnFollowPersonEvent(mActivity.getApplicationContext(), topfid, pfname);
                        }
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // A failed request goes to requestOnFailure and then shows a retry message.
                    requestOnFailure();
                    makeText("请求失败,请重试");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /*点赞按钮触发
   * 1. 未登录时打开登陆窗口
   * 2. /customize/control/likeService [tag] [pid] [gid] [type] userid sessionId*/
    public void onclickLike(String tag, String pid, String gid, String type) {

        // Tag "0" means the item was already liked. "1" marks the entry whose pkid equals gid as
        // liked and stores number as its like count, and any other tag marks it unliked. number
        // falls back to "0" when the reply omits it, and only the first matching entry changes.
        try {
            if (!myapp.isLogin()) {
                openLoginView();
            } else {
                showProgressDialog();
                String url = myapp.getIpaddress3() + "/customize/control/likeService";
                RequestParams params = new RequestParams();
                params.put("tag", tag);
                params.put("pid", pid);
                params.put("gid", gid);
                params.put("type", type);
                params.put("userid", myapp.getPfprofileId());
                params.put("sessionId", myapp.getSessionId());

                WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        try {
                            if (mypDialog != null) {
                                mypDialog.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject(s);
                            String tag = jsonObject.optString("tag");
                            String number = "0";
                            if (jsonObject.has("number")) {
                                number = jsonObject.getString("number");
                            }

                            if (tag.equals("0")) {
                                makeText("你已经喜欢过该商品了");
                            } else if (tag.equals("1")) {
                                String name = "";
                                for (HomeAttention ab : dlist) {
                                    if (gid.equals(ab.getPkid())) {
                                        ab.setIslike("1");
                                        ab.setLiknenum(number);
                                        name = ab.getPfname();
                                        break;
                                    }
                                }
                                if (getActivity() != null) {
                                    UmengUtils.onPostLikeEvent(getActivity().getApplicationContext(), "", gid, name, "");
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                String name = "";
                                for (HomeAttention ab : dlist) {
                                    if (gid.equals(ab.getPkid())) {
                                        ab.setIslike("0");
                                        ab.setLiknenum(number);
                                        name = ab.getPfname();
                                        break;
                                    }
                                }
                                if (getActivity() != null) {
                                    UmengUtils.onPostUnLikeEvent(getActivity().getApplicationContext(), "", gid, name, "");
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                            if (mypDialog != null) {
                                mypDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        requestOnFailure();
                        makeText("请求失败,请重试");
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records whether this fragment has hidden the parent's toolbar, so hideToolbar and
     * showToolbar call the parent only when the state changes.
     */
    private boolean mIsTitleHide = false;
    private float mStartY = 0;//按下时的Y轴
    private float mLastY = 0;//自定义触摸监听里Y轴变化
    private float mLastDeltaY;//增量

    /**
     * Set in onCreateView from the parent fragment; it stays null when the fragment is not nested.
     */
    PostFragment mPostFragment;


    private void initScroll() {
        // Returning false leaves every touch event to the list, so scrolling still works and this
        // listener only observes.
        dataListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float curY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartY = curY;
                        mLastY = mStartY;
                        mLastDeltaY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Stores only the change since the previous MOVE, so a swipe up ending
                        // with a small downward jitter counts as downward.
                        float dy = curY - mLastY;
                        mLastY = curY;
                        mLastDeltaY = dy;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Direction comes only from the last MOVE delta before UP. mLastDeltaY is
                        // reset on DOWN, so a tap with no movement shows the toolbar, as does a
                        // delta of exactly 0.
                        if (mLastDeltaY < 0) {
                            //向上滑动
                            hideToolbar();
                        } else {
                            showToolbar();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void hideToolbar() {
        //隐藏工具栏
        if (mPostFragment != null) {
            // The flag check stops repeated swipes from calling the parent's hideToolbar more than
            // once in a row.
            if (!mIsTitleHide) {
                mPostFragment.hideToolbar();
                mIsTitleHide = true;
            }
        }
    }

    private void showToolbar() {
        //恢复
        if (mPostFragment != null) {
            // Only calls the parent when the toolbar was hidden by this fragment, matching the
            // check in hideToolbar.
            if (mIsTitleHide) {
                mPostFragment.showToolbar();
                mIsTitleHide = false;
            }
        }
    }

    @Override
    public String getFragmentName() {
        return "FirstFragment";
    }

    /**
     * commit writes synchronously, so a value saved here is stored before the next line that reads
     * preferences runs.
     */
    public void saveSharedPerferences(String tag, String storepfid) {
        SharedPreferences.Editor sharedate = share.edit();
        sharedate.putString(tag, storepfid);
        sharedate.commit(); //提交数据存入xml文件
    }

    public void openHtmlView(String htmlcontent, String name) {
        // The first argument becomes the url extra and the second the name extra, and the tag
        // extra is always "share".
        Intent intent12 = new Intent(getActivity(), HtmlWebViewActivity.class);
        intent12.putExtra("name", name);
        intent12.putExtra("url", htmlcontent);
        intent12.putExtra("tag", "share");
        startActivity(intent12);
    }
}
