/*
 * Shows a two-column grid of recommended posts, with a stack of server-defined card views above it
 * as list headers. Loading starts in loadTopData: when the card request succeeds, it resets
 * paging, requests page 1 of the grid through AddItemToContainer, then rebuilds the headers from
 * the parsed cards. Three adapters are chained: CommonAdapter over mData, wrapped by
 * HeaderAndFooterWrapper for the cards, wrapped by LoadMoreWrapper for paging. Because of this
 * chain, row positions include the headers. The paging fields mCurrentPage, isNew and lastpage are
 * shared by the load methods and the EventBus handlers, and are reset to page 1 before each
 * reload. A touch listener watches the last finger step to hide or show the parent PostFragment's
 * toolbar.
 */
package com.welreno.slzb.tab.framentTab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.adapter.wrapper.HeaderAndFooterWrapper;
import com.welreno.slzb.adapter.wrapper.LoadMoreWrapper;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.wxapi.MD5Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现推荐列表页
 */

public class ReCommentListFragment extends BaseFragment {
    /**
     * Pull-to-refresh container; its handler calls loadTopData, and AddItemToContainer's response
     * callbacks end the refresh.
     */
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Back-to-top button, made visible by onScroll once the last visible position passes 20.
     */
    private ImageView mBtnTop;

    private RecyclerView mRecyclerView;
    /**
     * Cards from the last successful loadTopData parse; loadTopViewData turns each one into a
     * header view.
     */
    private List<Card> cards = new ArrayList<>();
    /**
     * Backing list of mAdapter. It is cleared only when page 1 comes back with a "data" key; later
     * pages are appended.
     */
    private List<HomeAttention> mData = new ArrayList<>();
    private CommonAdapter<HomeAttention> mAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Page number, starting at 1. Refreshes reset it to 1; onLoadMore and the empty-page follow-up
     * in AddItemToContainer increment it.
     */
    private int mCurrentPage = 1;
    /**
     * Holds the server's "ifnew" value as a string. Only the exact text "true" makes the next page
     * request add filtertag=new and lastpage.
     */
    private String isNew = "false";
    /**
     * Cleared while the fragment is hidden (onHiddenChanged), so WebView finish events do not
     * trigger a list refresh then.
     */
    private boolean isVisible = true;
    private View mLoadingView;
    /**
     * Y of the ACTION_DOWN that started the current gesture.
     */
    private float mStartY = 0;
    /**
     * Y of the previous touch event, used to compute each move step.
     */
    private float mLastY = 0;
    /**
     * Size and sign of the most recent move step; the ACTION_UP branch reads it.
     */
    private float mLastDeltaY;
    /**
     * Tracks whether this fragment has hidden the parent's toolbar, so hide and show are not sent
     * twice in a row.
     */
    private boolean mIsTitleHide = false;
    /**
     * Parent fragment, cast in onCreateView; the parent must be a PostFragment or the cast throws.
     * It stays null when there is no parent, which turns hideToolbar and showToolbar into no-ops.
     */
    private PostFragment mPostFragment;
    /**
     * Server "lastpage" value from the previous page response; sent back only when isNew is
     * "true".
     */
    private String lastpage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for the whole fragment lifetime; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recomment_list_fragment, container, false);
        if (getParentFragment() != null) {
            // Kept so the scroll gestures can drive the parent's toolbar.
            mPostFragment = (PostFragment) getParentFragment();
        }
        loadview(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs once the view exists, because the load callbacks touch views and
        // adapters created in loadview.
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * On a "finish" tag, re-reads the shared storage instance into myapp, so later requests read
     * URLs, ids and session from it.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if (event.getTag().equals("finish")) {
            myapp = WxhStorage.getInstance();
        }
    }

    //用户信息刷新后 重新加载数据
    public void onEventMainThread(Event.RefreshUserInfoEvent event) {
        // Both tags reload the cards and page 1 unless the event asks to keep the current status.
        if ("refreshUserinfo".equals(event.getTag()) && !event.isKeepStatus()) {
            loadData();
        } else if ("refreshDefaultinfo".equals(event.getTag()) && !event.isKeepStatus()) {
            loadData();
        }
    }

    /**
     * Binds the views, sets up the refresh header and the adapter chain, and registers the
     * load-more, refresh, back-to-top and touch listeners. The wrappers must exist before
     * setOnLoadListener and before any load callback runs.
     */
    private void loadview(View v) {

        mPtrFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_frame);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycleview);
        mBtnTop = (ImageView) v.findViewById(R.id.button_top);
        mLoadingView = v.findViewById(R.id.loading_view);

        //刷新头
        MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        // The header needs the frame reference and must be registered as a UI handler to follow
        // the pull progress.
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPinContent(true);
        // Horizontal swipes, for example inside banner headers, do not start a pull refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);

        // Two columns. onScroll casts this manager to LinearLayoutManager, which works because
        // GridLayoutManager extends it.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new CommonAdapter<HomeAttention>(getActivity(), R.layout.discover_grid_item, mData) {
            @Override
            protected void convert(ViewHolder holder, final HomeAttention homeAttention, final int index) {
                // Values are captured as finals for the click listeners below, so each listener
                // keeps the item it was bound with.
                final String pfid = homeAttention.getPfid();
                final String islike = homeAttention.getIslike();
                final String ppid = homeAttention.getPpkid();
                final String pkid = homeAttention.getPkid();
                String tag = homeAttention.getTag();
                final String pubid = homeAttention.getSourceid();

                // Only items whose tag is "1" or "5" get their views bound here; any other tag
                // value binds nothing.
                if ("1".equals(tag) || "5".equals(tag)) {
                    holder.setText(R.id.user_name, homeAttention.getPfname());
                    String title = homeAttention.getTitle();
                    //转发
                    if (homeAttention.getSourcetitle() != null && !"".equals(homeAttention.getSourcetitle())) {
                        // Repost text. For example, title "nice", source name "B" and source title
                        // "hi" show as "nice//@Bhi".
                        holder.setText(R.id.content, title + "//@" + homeAttention.getSourcepfname() + homeAttention.getSourcetitle());
                    } else {
                        holder.setText(R.id.content, title);
                    }

                    // Exactly "1" shows the liked icon; any other value shows the unliked one.
                    if (islike.equals("1")) {
                        holder.setImageResource(R.id.like_img, R.mipmap.icon_discover_like);
                    } else {
                        holder.setImageResource(R.id.like_img, R.mipmap.icon_discover_unlike);
                    }

                    SimpleDraweeView productImage = holder.getView(R.id.product_img);
                    SimpleDraweeView item_headerimg = holder.getView(R.id.user_img);

                    List<Picmlist> picmlist = homeAttention.getPicmlist();
                    if (picmlist != null && picmlist.size() > 0) {
                        // Thumbnail URL is the image host plus the first picture path plus a width
                        // of one third of the screen, using integer division. For example, width
                        // 1080 gives "...?imageMogr2/thumbnail/360x", and the loader is asked for
                        // 400x400.
                        ImageLoader.loadImage(productImage,
                                myapp.getImageAddress() + picmlist.get(0).getImgurl()
                                        + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() / 3 + "x", 400, 400);
                    } else {
                        // Clears the image a recycled holder may still show when this item has no
                        // pictures.
                        productImage.setController(null);
                    }

                    // The avatar is always requested as a 90-pixel thumbnail.
                    ImageLoader.loadImage(item_headerimg,
                            myapp.getImageAddress() + homeAttention.getHeadimg()
                                    + "?imageMogr2/thumbnail/90x", 90, 90);

                    //头像点击事件
                    item_headerimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, UserInfoMainActivity.class);
                            intent.putExtra("pfid", pfid);
                            mContext.startActivity(intent);
                        }
                    });

                    // Opens the post detail with the source id as pubid and the item's pkid, and
                    // marks the recommend list as the origin.
                    productImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, ImageTextDetailedActivity.class);
                            intent.putExtra("pubid", pubid);
                            intent.putExtra("pkid", pkid);
                            intent.putExtra("fromPage", "推荐列表");
                            mContext.startActivity(intent);
                        }
                    });

                    //喜欢按钮
                    holder.getView(R.id.like_img).setEnabled(true);
                    holder.getView(R.id.like_img).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disabled until the row is rebound, so repeated taps do not send
                            // parallel like requests. The current islike goes out as the request
                            // tag, with "publish" as the type.
                            view.setEnabled(false);
                            onclickLike(islike, ppid, pkid, "publish", index);
                        }
                    });
                }
            }
        };

        // The load-more wrapper is outermost, so the positions it reports count the header views
        // before the mData rows.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mAdapter);
        mLoadMoreWrapper = new LoadMoreWrapper(getActivity(), mHeaderAndFooterWrapper);
        mRecyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {

            @Override
            public void onRetry() {
                // Retries the same page; the number was already raised by onLoadMore before the
                // failed request.
                AddItemToContainer();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request and stays raised if the request fails;
                // onRetry then asks for the same page again.
                mCurrentPage++;
                AddItemToContainer();
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPos = layoutManager.findLastVisibleItemPosition();
                // Positions include the headers. For example, with the last visible position at 21
                // the button shows, and at 20 it hides.
                if (lastPos > 20) {
                    mBtnTop.setVisibility(View.VISIBLE);
                } else {
                    mBtnTop.setVisibility(View.GONE);
                }
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadTopData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }
        });

        mBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brings the toolbar back first, since the list is about to jump to the top.
                showToolbar();

                // Posting runs the scroll on a later turn of the UI thread's queue, not inside the
                // click callback.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                    }
                });
            }
        });

        // The touch tracking is set up last, once the RecyclerView and its adapters exist.
        initScroll();

    }

    /**
     * Public entry point; it always starts with the cards, and their success handler then loads
     * page 1 of the grid.
     */
    public void loadData() {
        loadTopData();
    }

    //喜欢状态刷新
    public void onEventMainThread(Event.HometItemPayClickEvent event) {
        // With a pkid, every mData item with that pkid gets the new like state and count in place,
        // without a request. Without a pkid, paging is reset and only the grid reloads from page
        // 1; the headers stay.
        if (event.getTag().equals("likeRefresh")) {
            if (!TextUtils.isEmpty(event.getPkid())) {
                for (HomeAttention homeAttention : mData) {
                    if (homeAttention.getPkid().equals(event.getPkid())) {
                        homeAttention.setIslike(event.getLiketag());
                        homeAttention.setLiknenum(event.getLiknenum());
                    }
                }
                // Notifies the outer wrapper so header and row positions stay consistent.
                mLoadMoreWrapper.notifyDataSetChanged();
            } else {
                mCurrentPage = 1;
                isNew = "false";
                lastpage = "";
                AddItemToContainer();
            }
        }
    }

    //刷新推荐位
    public void onEventMainThread(Event.CardRefreshEvent event) {
        // Only index 2 reloads this fragment's cards. The "refreshAdapter" tag just redraws once
        // the adapter exists.
        if ("refreshCard".equals(event.getTag()) && event.getIndex() == 2) {
            loadTopData();
        } else if ("refreshAdapter".equals(event.getTag())) {
            if (mAdapter != null) {
                mLoadMoreWrapper.notifyDataSetChanged();
            }
        }
    }

    //载求发现页顶部推荐
    private void loadTopData() {
        // Requests the header cards for the "findrecom" page, sending the profile, session and
        // grade ids.
        String url = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
        RequestParams params = new RequestParams();
        params.put("vispage", "findrecom");
        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("versionno", "21");
        params.put("fashiongradeid", myapp.getFashiongradeid());
        params.put("profilegradeid", myapp.getGradeid());

        // One timestamp in milliseconds feeds both the token and the timestamp field, so the two
        // values match.
        long tmstmp = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(tmstmp)));
        params.add("timestamp", String.valueOf(tmstmp));

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The full-screen loader shows only for page 1, and not during a pull refresh,
                // where the pull header already shows progress.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
                    if (mCurrentPage <= 1) {
                        showLoadingView(mLoadingView);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                    Throwable e) {
                // On failure the grid and headers stay as they were; only the loading indicators
                // end.
                hideLoadingView(mLoadingView);
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Paging is reset and the page-1 request is sent before the cards are parsed.
                    // That request runs on its own, and its callbacks end the pull refresh, not
                    // this handler.
                    mCurrentPage = 1;
                    isNew = "false";
                    lastpage = "";
                    AddItemToContainer();
                    hideLoadingView(mLoadingView);

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Card>>() {
                    }.getType();
                    // The body must be a top-level JSON array of cards. If parsing throws, the
                    // catch below logs it, so cards keeps its old value and the headers are not
                    // rebuilt.
                    cards = gson.fromJson(responseString, type);
                    loadTopViewData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadTopViewData() {
        // Rebuilds the headers from nothing each time, so cards dropped by the server disappear.
        // An empty or null list leaves no headers.
        mHeaderAndFooterWrapper.removeAll();
        if (cards != null && cards.size() > 0) {
            // Headers are added in server order; each cardkey selects one DiscoverAddView builder,
            // and unknown keys add nothing.
            for (int i = 0; i < cards.size(); i++) {
                Card n_card = cards.get(i);
                if ("CARD001".equals(n_card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addTwoItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD002".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addBannerView(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD004".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addImageOneItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD005".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addTopItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD008".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addFourItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD010".equals(n_card.getCardkey())) {
                    WebView mView = DiscoverAddView.getInstance().addWebView(getActivity(), n_card);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD012".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addTopItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD014".equals(n_card.getCardkey()) || "CARD015".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addThreeItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD016".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addImageAndTitleItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD017".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addImageAndTextItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD018".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addImageAndTopTitleView(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD019".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addFiveImageView(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD020".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addSixImageView(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD021".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().add2SmallView(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD022".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addImageAnd2SmallView(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD023".equals(n_card.getCardkey()) || "CARD035".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addImageAndHorScrollItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD024".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addViewPageItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD025".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addDarenItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD026".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addVerticalFourRow2Item(getActivity(), n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD027".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addVerticalFourRowItem(getActivity(), n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD028".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addHorScrollRoundItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD029".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addOneImageItem(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD031".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addParticipareView(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD038".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addTopicOneView(getActivity(), myapp, n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD100".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addTwoItemMore(getActivity(), myapp, n_card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD101".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addTitleView(getActivity(), myapp, n_card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD102".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addBannerView53(getActivity(), myapp, n_card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD103".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addLineView(getActivity(), myapp, n_card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD104".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addFourView(getActivity(), myapp, n_card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                } else if ("CARD202".equals(n_card.getCardkey())) {
                    View mView = DiscoverAddView.getInstance().addVerticalThreeRowItem(getActivity(), n_card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(mView);
                }
            }
        }
        // Runs even when no card matched, so the removal of the old headers is shown.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.WebViewLoadFinishEvent event) {
        // When a page finishes loading, the whole list is redrawn, but only while the fragment is
        // shown and its adapter exists.
        if ("onPageFinished".equals(event.getTag())) {
            if (isVisible && mAdapter != null) {
                mLoadMoreWrapper.notifyDataSetChanged();
            }
        }
    }

    //加载屏幕下方推荐列表
    private void AddItemToContainer() {
        // Requests one page of grid items for mCurrentPage, filtered by the stored label, with
        // paging decided by the last response.
        String url = myapp.getIpaddress3() + "/customize/control/getMyStylePublic";
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("page", String.valueOf(mCurrentPage));
        params.put("searchval", myapp.getLable());

        // Follow-up mode: both values come from the previous response's "ifnew" and "lastpage".
        if ("true".equals(isNew)) {
            params.put("filtertag", "new");
            params.put("lastpage", lastpage);
        }
        params.put("sessionId", myapp.getSessionId());

        WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
                    // Like loadTopData, the spinner shows only for page 1 outside a pull refresh.
                    if (mCurrentPage <= 1) {
                        showLoadingView(mLoadingView);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                    Throwable e) {
                hideLoadingView(mLoadingView);

                // Shows the retry footer; the user's retry comes back through onRetry with the
                // same page number.
                mLoadMoreWrapper.showLoadError();
                mPtrFrameLayout.refreshComplete();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideLoadingView(mLoadingView);
                    // Ends any pull refresh started by loadTopData, whatever the response holds.
                    mPtrFrameLayout.refreshComplete();
                    JSONObject obj = new JSONObject(responseString);
                    // A response without "data" changes nothing in mData, but the list is still
                    // redrawn below.
                    if (obj.has("data")) {
                        JSONArray array = obj.getJSONArray("data");
                        // Clearing waits until page 1 has actually answered, so the old rows stay
                        // visible while the request is in flight.
                        if (mCurrentPage == 1) {
                            mData.clear();
                        }
                        // Both values are kept for the next call and read back by the request
                        // above; the catch below handles a missing key, which makes getters throw
                        // JSONException.
                        isNew = (String) obj.get("ifnew");//推荐位是否是新页面  再次请求一次
                        lastpage = (String) obj.get("lastpage");//推荐位是不是最后一页

                        if (array != null && array.length() > 0) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<HomeAttention>>() {
                            }.getType();
                            List<HomeAttention> attentionList = gson.fromJson(array.toString(), type);
                            if (attentionList != null && attentionList.size() > 0) {
                                mData.addAll(attentionList);
                            }
                        } else {
                            // An empty page in "new" mode chains straight to the next page. For
                            // example, if page 3 is empty with ifnew "true", page 4 is requested
                            // with filtertag=new and page 3's lastpage. The chain stops at the
                            // first non-empty page or when ifnew is no longer "true".
                            if ("true".equals(isNew)) {
                                mCurrentPage++;
                                AddItemToContainer();
                            } else {
                                // An empty page outside "new" mode ends paging through the
                                // load-more footer.
                                mLoadMoreWrapper.showLoadComplete();
                            }
                        }
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //网络请求 点赞按钮
    public void onclickLike(final String tag, final String pid, String gid, final String type, final int index) {
        if (!myapp.isLogin()) {
            // Guests get the registration view instead of a request; the rebind re-enables the
            // like button.
            openRegistView();
            mLoadMoreWrapper.notifyItemChanged(index);
            return;
        }
        String url = myapp.getIpaddress3() + "/api/social/likeService";
        RequestParams params = new RequestParams();
        params.put("tag", tag);
        params.put("pid", pid);
        params.put("gid", gid);
        params.put("type", type);
        params.put("userid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());

        WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is hidden in onSuccess; on failure the base requestOnFailure runs
                // instead.
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                    Throwable e) {
                requestOnFailure();
                makeText("请求失败,请重试");
                mLoadMoreWrapper.notifyItemChanged(index);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(responseString);
                    String tag = obj.getString("tag");
                    String likenum = "0";
                    // "number" is optional; without it the stored like count becomes "0".
                    if (obj.has("number")) {
                        likenum = obj.getString("number");
                    }
                    if (tag.equals("0")) {
                        makeText("你已经喜欢过该商品了");
                        mLoadMoreWrapper.notifyItemChanged(index);
                    } else if (tag.equals("1")) {
                        //喜欢
                        HomeAttention homeAttention = mData.get(index - mHeaderAndFooterWrapper.getHeadersCount());
                        homeAttention.setIslike("1");
                        homeAttention.setLiknenum(likenum);
                        // The analytics event is sent only while the fragment is attached to an
                        // activity.
                        if (getActivity() != null) {
                            UmengUtils.onPostLikeEvent(getActivity().getApplicationContext(), "",
                                    homeAttention.getPkid(), homeAttention.getPfname(), "");
                        }
                        mLoadMoreWrapper.notifyItemChanged(index);
                    } else {
                        //取消喜欢
                        HomeAttention homeAttention = mData.get(index - mHeaderAndFooterWrapper.getHeadersCount());
                        // Any reply tag other than "0" or "1" is treated as an unlike.
                        homeAttention.setIslike("0");
                        homeAttention.setLiknenum(likenum);
                        if (getActivity() != null) {
                            UmengUtils.onPostUnLikeEvent(getActivity().getApplicationContext(), "",
                                    homeAttention.getPkid(), homeAttention.getPfname(), "");
                        }
                        mLoadMoreWrapper.notifyItemChanged(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initScroll() {
        // Returning false lets the RecyclerView handle every event as usual; this listener only
        // observes.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture resets the step, so a tap without movement counts as no
                        // step.
                        mStartY = y;
                        mLastY = mStartY;
                        mLastDeltaY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Signed step since the previous event. For example, moving from y 500 to
                        // 480 gives -20, a finger moving up.
                        float deltaY = y - mLastY;
                        mLastY = y;
                        mLastDeltaY = deltaY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The sign of the last move step decides the toolbar: a negative value,
                        // meaning the finger moved up, hides it. mLastDeltaY is reset on
                        // ACTION_DOWN, so a tap with no move shows it.
                        if (mLastDeltaY < 0) {
                            hideToolbar();
                        } else {
                            showToolbar();
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void hideToolbar() {
        // Calls the parent only when a parent exists and the toolbar is not already hidden.
        if (mPostFragment != null && !mIsTitleHide) {
            mPostFragment.hideToolbar();
            mIsTitleHide = true;
        }
    }

    private void showToolbar() {
        // Calls the parent only when a parent exists and this fragment hid the toolbar.
        if (mPostFragment != null && mIsTitleHide) {
            mPostFragment.showToolbar();
            mIsTitleHide = false;
        }
    }

    @Override
    public String getFragmentName() {
        // Fixed name returned to BaseFragment.
        return "ReCommentListFragment";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracks visibility for the WebView finish handler; hidden fragments skip its list redraw.
        if (hidden) {
            isVisible = false;
        } else {
            isVisible = true;
        }
    }
}
