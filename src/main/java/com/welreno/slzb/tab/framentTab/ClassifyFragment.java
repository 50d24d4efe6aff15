/*
 * Fetches a list of cards from the server, turns each card into a view chosen by its card key, and
 * shows those views in a one-column RecyclerView with pull-to-refresh. onViewCreated builds the
 * views and then starts the first load, and loadTopData runs again on a pull gesture or on certain
 * EventBus refresh events. A successful response is parsed with Gson into cards, and
 * loadTopViewData then builds a fresh adapter from them. A touch listener on the list records the
 * last vertical move and, when the finger lifts, asks the parent DiscoverFrament to hide or show
 * its toolbar, with mIsTitleHide preventing repeated calls. The fragment registers with EventBus
 * in onCreateView and unregisters in onDestroyView, so the subscription lasts as long as the view.
 */
package com.welreno.slzb.tab.framentTab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ClassifyAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class ClassifyFragment extends BaseFragment {


    /**
     * Set only when the fragment is nested inside another fragment; it stays null when the
     * fragment sits directly in an activity, and then the toolbar show and hide methods do
     * nothing.
     */
    DiscoverFrament mParentFragment;
    /**
     * Captured in onAttach and passed as the context to most card builders; the CARD038 builder,
     * the CARD1xx builders and the CARD202 builder use getActivity() instead.
     */
    private Activity mActivity;
    private ClassifyAdapter mAdapter;
    PtrClassicFrameLayout mPtrFrameLayout;
    private RecyclerView mRecyclerView;
    private View mLoadingView;
    /**
     * Null until the first successful load, and replaced as a whole on each later successful load.
     */
    public List<Card> cards;

    /**
     * Left empty because Android needs a public no-argument constructor to recreate the fragment.
     */
    public ClassifyFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        EventBus.getDefault().register(this);

        View rootView = inflater.inflate(R.layout.classify_list_fragment, container, false);
        // getParentFragment is null when the fragment is not nested, so the cast below runs only
        // for a nested fragment.
        if (getParentFragment() != null) {
            mParentFragment = (DiscoverFrament) getParentFragment();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because the request callbacks started by loadTopData use
        // mPtrFrameLayout and mLoadingView.
        initView(view);
        loadTopData();
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        // On the "finish" tag, the inherited myapp is re-read from the WxhStorage singleton, so
        // the next load builds its request from the current stored values.
        if (event.getTag().equals("finish")) {
             myapp = WxhStorage.getInstance();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Event.RefreshUserInfoEvent event) {
        // The two refresh tags reload only when the event does not ask to keep its status,
        // "refreshCardForCollege" always reloads, and any other tag is ignored.
        if ("refreshUserinfo".equals(event.getTag())) {
            if (!event.isKeepStatus()) {
                loadTopData();
            }
        } else if ("refreshDefaultinfo".equals(event.getTag())) {
            if (!event.isKeepStatus()) {
                loadTopData();
            }
        } else if ("refreshCardForCollege".equals(event.getTag())) {
            loadTopData();
        }
    }

    private void initView(View view) {
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        mLoadingView = view.findViewById(R.id.loading_view);
        // A span count of 1 makes the grid a single vertical column, so each card view takes a
        // full row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        final MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, so the header fills the width
        // and takes only the height it needs.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // Sets 15dp of padding above the header and 10dp below it, converted to pixels for the
        // current screen density.
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        // Registering the header as a UI handler lets it follow the pull, release and refresh
        // states of the frame layout.
        mPtrFrameLayout.addPtrUIHandler(header);
        // With content pinned, the list stays in place while the header is pulled down over it.
        mPtrFrameLayout.setPinContent(true);
        // Horizontal swipes, such as those on horizontally scrolling cards, then do not start a
        // pull-to-refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the RecyclerView cannot scroll further up, which
                // means it is showing its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A completed pull reloads all cards; the frame is released later by
                // refreshComplete in the success or failure callback.
                loadTopData();
            }
        });
        initScroll();
    }

    public void loadTopData() {
        // Every request goes to the same endpoint path under the address returned by
        // getIpaddress3.
        String classpath = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
        RequestParams params = new RequestParams();
        params.put("vispage", "sikexinpage01");
        params.put("pfid", WxhStorage.getInstance().getPfprofileId());
        params.put("sessionId",  myapp.getSessionId());
        params.put("versionno", "21");
        params.put("fashiongradeid",  myapp.getFashiongradeid());
        params.put("profilegradeid",  myapp.getGradeid());
        // The same millisecond value feeds both the token and the timestamp parameter, so the two
        // always match within one request.
        long times = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(times)));
        params.add("timestamp", String.valueOf(times));
        WxhAsyncHttpClient.post(classpath, params, new WxhResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading overlay is shown only for loads that do not come from a pull, such
                // as the first load or an event-triggered load, because during a pull the header
                // already shows progress.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
                    showLoadingView(mLoadingView);
                }
            }

            @Override
            public void onFailure(int errorcode, Header[] headers,
                    String responseString, Throwable throwable) {
                // A failure clears both indicators and shows a short "request failed, try again
                // later" message; cards and the current adapter stay as they were.
                hideLoadingView(mLoadingView);
                mPtrFrameLayout.refreshComplete();
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                try {
                    // Both indicators are cleared before parsing, so they stop even if the parsing
                    // below throws.
                    mPtrFrameLayout.refreshComplete();
                    hideLoadingView(mLoadingView);
                    // An empty body or "{}" leaves cards and the displayed list unchanged.
                    if (!TextUtils.isEmpty(str) && !"{}".equals(str)) {
                        Gson gson = new Gson();
                        // Malformed JSON throws before the assignment, and the catch below
                        // swallows it, so the previous cards and adapter remain on screen.
                        cards = gson.fromJson(str,
                                new TypeToken<List<Card>>() {
                                }.getType());
                        loadTopViewData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new adapter each time and appends one view per recognised card key, in response
     * order; cards with unknown keys are skipped. The adapter is installed even when it is empty,
     * which clears the list.
     */
    private void loadTopViewData() {
        mAdapter = new ClassifyAdapter();
        if (cards != null && cards.size() > 0) {
            for (Card card : cards) {
                if ("CARD001".equals(card.getCardkey())) { //一行2个
                    View topItem = DiscoverAddView.getInstance().addTwoItem(
                            mActivity, myapp, card, 5);
                    // Only the first view added loses its top padding, so the list starts flush.
                    // For example, with cards [CARD002, CARD001], the banner is added first and
                    // the CARD001 view keeps its top padding.
                    if (mAdapter.getItemCount() == 0) {
                        topItem.setPadding(topItem.getPaddingLeft(), 0,
                                topItem.getPaddingRight(),
                                topItem.getPaddingBottom());
                    }
                    mAdapter.addView(topItem);
                } else if ("CARD002".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance().addBannerView(
                            mActivity, myapp, card, 5);
                    mAdapter.addView(topItem);
                } else if ("CARD004".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance()
                            .addImageOneItem(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD005".equals(card.getCardkey())) {
                    // CARD005 and CARD012 are built by the same addTopItem builder.
                    View topItem = DiscoverAddView.getInstance().addTopItem(
                            mActivity, myapp, card, 5);
                    mAdapter.addView(topItem);
                } else if ("CARD008".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance()
                            .addFourItem(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD010".equals(card.getCardkey())) {
                    // The web-view card is built from the activity and the card alone, without
                    // myapp or the numeric argument.
                    WebView topItem = DiscoverAddView.getInstance().addWebView(
                            mActivity, card);
                    mAdapter.addView(topItem);
                } else if ("CARD012".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance().addTopItem(
                            mActivity, myapp, card, 5);
                    mAdapter.addView(topItem);
                } else if ("CARD014".equals(card.getCardkey())
                        || "CARD015".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance().addThreeItem(
                            mActivity, myapp, card, 5);
                    mAdapter.addView(topItem);
                } else if ("CARD016".equals(card.getCardkey())) { // 图片标题模式
                    View topItem = DiscoverAddView.getInstance()
                            .addImageAndTitleItem(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD017".equals(card.getCardkey())) { // 图片正文模式
                    View topItem = DiscoverAddView.getInstance()
                            .addImageAndTextItem(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD018".equals(card.getCardkey())) { // 图片层叠标题
                    View topItem = DiscoverAddView.getInstance()
                            .addImageAndTopTitleView(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD019".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance()
                            .addFiveImageView(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD020".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance()
                            .addSixImageView(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD021".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance().add2SmallView(
                            mActivity, myapp, card, 5);
                    mAdapter.addView(topItem);
                } else if ("CARD022".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance()
                            .addImageAnd2SmallView(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD023".equals(card.getCardkey()) || "CARD035".equals(card.getCardkey())) { //横向流
                    View topItem = DiscoverAddView.getInstance()
                            .addImageAndHorScrollItem(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD024".equals(card.getCardkey())) {//CARD024 分页卡
                    View topItem = DiscoverAddView.getInstance()
                            .addViewPageItem(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD025".equals(card.getCardkey())) {//CARD025 达人卡
                    View topItem = DiscoverAddView.getInstance()
                            .addDarenItem(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD026".equals(card.getCardkey())) {
                    // CARD026, CARD027 and CARD202 are built without myapp.
                    View topItem = DiscoverAddView.getInstance()
                            .addVerticalFourRow2Item(mActivity, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD027".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance()
                            .addVerticalFourRowItem(mActivity, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD028".equals(card.getCardkey())) {// 横向滚动小卡
                    View topItem = DiscoverAddView.getInstance()
                            .addHorScrollRoundItem(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD029".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance()
                            .addOneImageItem(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD031".equals(card.getCardkey())) {// 参与
                    View topItem = DiscoverAddView.getInstance()
                            .addParticipareView(mActivity, myapp, card,
                                    5);
                    mAdapter.addView(topItem);
                } else if ("CARD038".equals(card.getCardkey())) {
                    // From here on, the builders take getActivity() and pass 2 or 3 as the last
                    // argument instead of 5.
                    View topItem = DiscoverAddView.getInstance()
                            .addTopicOneView(getActivity(), myapp, card,
                                    2);
                    mAdapter.addView(topItem);
                } else if ("CARD100".equals(card.getCardkey())) { //一行2个
                    View topItem = DiscoverAddView.getInstance()
                            .addTwoItemMore(getActivity(), myapp, card,
                                    3);
                    // Same top-padding rule as for CARD001: it applies only when this card
                    // produces the first view in the adapter.
                    if (mAdapter.getItemCount() == 0) {
                        topItem.setPadding(topItem.getPaddingLeft(), 0,
                                topItem.getPaddingRight(),
                                topItem.getPaddingBottom());
                    }
                    mAdapter.addView(topItem);
                } else if ("CARD101".equals(card.getCardkey())) {  //标题卡
                    View topItem = DiscoverAddView.getInstance()
                            .addTitleView(getActivity(), myapp, card,
                                    3);
                    if (mAdapter.getItemCount() == 0) {
                        topItem.setPadding(topItem.getPaddingLeft(), 0,
                                topItem.getPaddingRight(),
                                topItem.getPaddingBottom());
                    }
                    mAdapter.addView(topItem);
                } else if ("CARD102".equals(card.getCardkey())) {  //banner卡
                    View topItem = DiscoverAddView.getInstance()
                            .addBannerView53(getActivity(), myapp, card,
                                    3);
                    mAdapter.addView(topItem);
                } else if ("CARD103".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance()
                            .addLineView(getActivity(), myapp, card,
                                    3);
                    if (mAdapter.getItemCount() == 0) {
                        topItem.setPadding(topItem.getPaddingLeft(), 0,
                                topItem.getPaddingRight(),
                                topItem.getPaddingBottom());
                    }
                    mAdapter.addView(topItem);

                } else if ("CARD104".equals(card.getCardkey())) {
                    View topItem = DiscoverAddView.getInstance()
                            .addFourView(getActivity(), myapp, card,
                                    3);
                    mAdapter.addView(topItem);
                }else if("CARD202".equals(card. getCardkey())){
                    View topItem=DiscoverAddView.getInstance().addVerticalThreeRowItem(getActivity(), card, 5);
                    mAdapter.addView(topItem);
                }
            }
        }
        // Replaces any previous adapter, so a reload rebuilds every card view rather than updating
        // them in place.
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Touch-tracking state shared by the listener: mStartY and mLastY are reset on each
     * ACTION_DOWN, and mLastDeltaY holds the Y change of the most recent move.
     */
    private float mStartY = 0;
    private float mLastY = 0;
    private float mLastDeltaY;

    private void initScroll() {
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float eventY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartY = eventY;
                        mLastY = mStartY;
                        mLastDeltaY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Y grows downward, so a negative delta means the finger moved up. For
                        // example, a last move from y=400 to y=380 gives -20, and the toolbar is
                        // hidden on lift.
                        float deltaY = eventY - mLastY;
                        mLastY = eventY;
                        mLastDeltaY = deltaY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only the direction of the final move counts. A tap with no move leaves
                        // mLastDeltaY at 0, which counts as a request to show the toolbar.
                        if (mLastDeltaY < 0) {
                            hideToolbar();
                        } else {
                            showToolbar();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and handles clicks normally.
                return false;
            }
        });
    }

    /**
     * Records the last toolbar state this fragment asked for, so each direction change calls the
     * parent only once.
     */
    private boolean mIsTitleHide = false;

    private void hideToolbar() {
        if (mParentFragment == null) return;
        // Skips the call when the toolbar is already hidden, so repeated upward swipes do not call
        // the parent again.
        if (mIsTitleHide) return;
        mParentFragment.hideToolbar();
        mIsTitleHide = true;
    }

    private void showToolbar() {
        if (mParentFragment == null) return;
        // Skips the call when the toolbar is already showing.
        if (!mIsTitleHide) return;
        mParentFragment.showToolbar();
        mIsTitleHide = false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public String getFragmentName() {
        // Returns a fixed name, which stays the same even if the class is renamed.
        return "ClassifyFragment";
    }

}
