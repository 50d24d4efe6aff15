/*
 * Shows a two-column grid of published posts, filtered by room count, floor area and style, under
 * a row of server-configured header cards and a filter panel. loadTopData fetches the card list,
 * resets paging and calls AddItemToContainer, which posts the current filter choices as JSON and
 * adds each returned page to mData; loadTopViewData then rebuilds the header views from the cards.
 * The filter panel view selView is shared between the first list header and a floating overlay,
 * house_sel; the scroll listener closes the overlay and a nav_bar tap opens it again. Taps in
 * onClick change a filter and reload page 1, likes go through onclickLike, and EventBus events
 * from other screens trigger reloads or redraws.
 */
package com.welreno.slzb.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseMainActivity extends SurveyFinalActivity implements View.OnClickListener {
    /**
     * Card descriptors from the last getCardInfoList response, replaced as a whole on each success
     * and read only by loadTopViewData to build header views.
     */
    private List<Card> cards = new ArrayList<>();
    private PtrClassicFrameLayout mPtrFrameLayout;
    private RecyclerView mRecyclerView;
    private ImageView mBtnTop;
    /**
     * Innermost adapter. HeaderAndFooterWrapper wraps it, LoadMoreWrapper wraps that, and the
     * RecyclerView holds only the outermost one, so data-change notifications are sent through
     * mLoadMoreWrapper.
     */
    private CommonAdapter<HomeAttention> mAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    /**
     * Feed rows behind mAdapter. Every method here changes this list in place with clear, addAll
     * or setters instead of assigning a new one, so it stays the same list the adapter received at
     * construction.
     */
    private List<HomeAttention> mData = new ArrayList<>();
    /**
     * One-based page number sent as the page parameter. Refreshes and filter taps reset it to 1,
     * and load-more raises it.
     */
    private int mCurrentPage = 1;
    /**
     * Count of feed requests issued. Each AddItemToContainer call takes the next value, so
     * onSuccess can drop responses from any request older than the latest.
     */
    private int mFeedRequestSeq;
    /**
     * page holds the intent extra of the same name and is sent as vispage. isNew decides whether
     * an empty page leads straight to fetching the next one.
     */
    private String page, isNew = "false", lastpage;
    private View mLoadingView;
    /**
     * Inflated filter panel. It is added as the first header of the list and is also placed into
     * house_sel when the nav_bar is tapped.
     */
    private View selView;
    private int titleHeight;

    private boolean isVisible = true;
    private LinearLayout house_sel;//户型选择区
    private RelativeLayout nav_bar;//2级导航栏

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_main_view);
        titleHeight = DisplayUtil.dip2px(getResources(), 338);
        // Pairs with the unregister in onDestroy. EventBus delivers the onEventMainThread methods
        // below on the main thread only while the activity is registered.
        EventBus.getDefault().register(this);
        // Read before loadview, because loadview ends with loadTopData, which sends this value as
        // vispage.
        page = this.getIntent().getStringExtra("page");
        loadview();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this activity once it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        // On the finish tag, the storage reference inherited from the base activity is fetched
        // again from WxhStorage.
        if (event.getTag().equals("finish")) {
            myapp = WxhStorage.getInstance();
        }
    }

    public void onEventMainThread(Event.RefreshUserInfoEvent event) {
        // Both tags lead to the same full reload of cards and feed, and only when the event does
        // not ask to keep the current state.
        if ("refreshUserinfo".equals(event.getTag()) && !event.isKeepStatus()) {
            loadTopData();
        } else if ("refreshDefaultinfo".equals(event.getTag()) && !event.isKeepStatus()) {
            loadTopData();
        }
    }

    /**
     * Binds views, sets up the pull-to-refresh header and the adapter chain, wires the filter
     * panel and scroll behaviour, and starts the first load last. The order matters because
     * loadTopData's callbacks use mPtrFrameLayout, mLoadMoreWrapper and mHeaderAndFooterWrapper,
     * all of which are assigned before that call.
     */
    private void loadview() {
        nav_bar = (RelativeLayout) findViewById(R.id.nav_bar);
        // Hidden at start. onScrolled shows it only once the filter header is no longer the first
        // child on screen.
        nav_bar.setVisibility(View.GONE);
        house_sel = (LinearLayout) findViewById(R.id.house_sel);
        this.mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        this.mBtnTop = (ImageView) findViewById(R.id.button_top);
        this.mLoadingView = findViewById(R.id.loading_view);

        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and
        // takes its own height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // 15dp above and 10dp below the spinner, converted to pixels for the current screen
        // density.
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);

        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // Pinned content keeps the list still while the header is pulled, and horizontal drags are
        // not taken as a pull.
        mPtrFrameLayout.setPinContent(true);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // Two columns. The cast to LinearLayoutManager in onScroll holds because GridLayoutManager
        // extends it.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // Binds one post per grid cell. The final locals captured here are read later by the click
        // listeners, so each listener acts on the post it was bound with until the holder is bound
        // again.
        mAdapter = new CommonAdapter<HomeAttention>(this, R.layout.house_grid_item, this.mData) {
            @Override
            protected void convert(ViewHolder holder, final HomeAttention attention, final int index) {
                final String pfid = attention.getPfid();
                final String islike = attention.getIslike();
                final String ppid = attention.getPpkid();
                final String pkid = attention.getPubid();
                attention.getTag();
                final String pubid = attention.getSourceid();
                // True when the post's label list contains the given marker. It is passed to the
                // detail screen as isHouse.
                final boolean isHouseNew = Arrays.asList(attention.getPublable()).contains("systempostarticlelablehide_madehouse");
                holder.setText(R.id.user_name, attention.getPfname());
                String title = attention.getTitle();
                // A repost shows its own title, then //@, the source author name and the source
                // title. Without a source title, only the title is shown.
                if (attention.getSourcetitle() != null && !"".equals(attention.getSourcetitle())) {
                    holder.setText(R.id.content, title + "//@" + attention.getSourcepfname() + attention.getSourcetitle());
                } else {
                    holder.setText(R.id.content, title);
                }
                // islike is compared as a string: "1" shows the liked icon in both places, and any
                // other value shows the unliked icon.
                if (islike.equals("1")) {
                    holder.setImageResource(R.id.like_img, R.mipmap.icon_discover_like);
                    holder.setImageResource(R.id.like_img_num, R.mipmap.icon_discover_like);
                } else {
                    holder.setImageResource(R.id.like_img, R.mipmap.icon_discover_unlike);
                    holder.setImageResource(R.id.like_img_num, R.mipmap.icon_discover_unlike);
                }
                holder.setText(R.id.like_txt_num, attention.getLiknenum() + "赞");
                holder.setText(R.id.comment_txt, attention.getDicussnum() + "评论");
                SimpleDraweeView productImg = (SimpleDraweeView) holder.getView(R.id.product_img);
                SimpleDraweeView userImg = (SimpleDraweeView) holder.getView(R.id.user_img);
                List<Picmlist> picmlists = attention.getPicmlist();
                // The first picture of the post fills the product image, with a thumbnail width of
                // a third of the screen. On a 1080-pixel-wide screen the URL ends in
                // ?imageMogr2/thumbnail/360x.
                if (picmlists != null && picmlists.size() > 0) {
                    ImageLoader.loadImage(productImg, myapp.getImageAddress() + picmlists.get(0).getImgurl() + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() / 3 + "x", 400, 400);
                }
                String imgurl = attention.getImgurl();
                // A non-empty imgurl is loaded after the picture list, under /upload/. When both
                // exist, this is the last image requested for the same view.
                if (imgurl != null && !imgurl.equals("")) {
                    ImageLoader.loadImage(productImg, myapp.getImageAddress() + "/upload/" + imgurl + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() / 3 + "x", 400, 400);
                }
                // The avatar always uses a fixed 90x thumbnail at 90 by 90.
                ImageLoader.loadImage(userImg, myapp.getImageAddress() + attention.getHeadimg() + "?imageMogr2/thumbnail/90x", 90, 90);
                userImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, UserInfoMainActivity.class);
                        intent.putExtra("pfid", pfid);
                        mContext.startActivity(intent);
                    }
                });
                productImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ImageTextDetailedActivity.class);
                        intent.putExtra("pubid", pubid);
                        intent.putExtra("pkid", pkid);
                        intent.putExtra("fromPage", "推荐列表");
                        intent.putExtra("isHouse", isHouseNew);
                        mContext.startActivity(intent);
                    }
                });
                // Re-enabled on every bind, because the click below disables the button, and
                // rebinding through notifyItemChanged is how it becomes usable again.
                holder.getView(R.id.like_img).setEnabled(true);
                holder.getView(R.id.like_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabling blocks repeated taps while the request runs. The login check,
                        // the failure handler and each response-tag branch in onclickLike call
                        // notifyItemChanged for this index, which runs convert again and
                        // re-enables the button.
                        view.setEnabled(false);
                        // The stored like state is sent as tag, and ppid and pkid are sent as pid
                        // and gid with type publish. The response decides the row's new state.
                        onclickLike(islike, ppid, pkid, "publish", index);
                    }
                });
            }
        };
        LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can later be attached either as a list header or inside
        // house_sel.
        selView = flater.inflate(R.layout.house_main_head_view, null);
        house_type_all = (TextView) selView.findViewById(R.id.house_type_all);
        house_type_1 = (TextView) selView.findViewById(R.id.house_type_1);
        house_type_2 = (TextView) selView.findViewById(R.id.house_type_2);
        house_type_3 = (TextView) selView.findViewById(R.id.house_type_3);
        house_type_4 = (TextView) selView.findViewById(R.id.house_type_4);
        house_type_5 = (TextView) selView.findViewById(R.id.house_type_5);
        house_type_6 = (TextView) selView.findViewById(R.id.house_type_6);
        house_acre_all = (TextView) selView.findViewById(R.id.house_acre_all);
        house_acre_1 = (TextView) selView.findViewById(R.id.house_acre_1);
        house_acre_2 = (TextView) selView.findViewById(R.id.house_acre_2);
        house_acre_3 = (TextView) selView.findViewById(R.id.house_acre_3);
        house_acre_4 = (TextView) selView.findViewById(R.id.house_acre_4);
        house_acre_5 = (TextView) selView.findViewById(R.id.house_acre_5);
        house_style_all = (TextView) selView.findViewById(R.id.house_style_all);
        house_style_1 = (TextView) selView.findViewById(R.id.house_style_1);
        house_style_2 = (TextView) selView.findViewById(R.id.house_style_2);
        house_style_3 = (TextView) selView.findViewById(R.id.house_style_3);
        house_style_4 = (TextView) selView.findViewById(R.id.house_style_4);
        house_style_5 = (TextView) selView.findViewById(R.id.house_style_5);
        house_style_6 = (TextView) selView.findViewById(R.id.house_style_6);
        house_style_7 = (TextView) selView.findViewById(R.id.house_style_7);


        // All filter buttons share this activity's onClick, which tells them apart by view id.
        house_type_all.setOnClickListener(this);
        house_type_1.setOnClickListener(this);
        house_type_2.setOnClickListener(this);
        house_type_3.setOnClickListener(this);
        house_type_4.setOnClickListener(this);
        house_type_5.setOnClickListener(this);
        house_type_6.setOnClickListener(this);

        house_acre_all.setOnClickListener(this);
        house_acre_1.setOnClickListener(this);
        house_acre_2.setOnClickListener(this);
        house_acre_3.setOnClickListener(this);
        house_acre_4.setOnClickListener(this);
        house_acre_5.setOnClickListener(this);


        house_style_all.setOnClickListener(this);
        house_style_1.setOnClickListener(this);
        house_style_2.setOnClickListener(this);
        house_style_3.setOnClickListener(this);
        house_style_4.setOnClickListener(this);
        house_style_5.setOnClickListener(this);
        house_style_6.setOnClickListener(this);
        house_style_7.setOnClickListener(this);

        // Headers live in the middle wrapper and load-more state in the outer one. Header counts
        // therefore come from mHeaderAndFooterWrapper, while adapter positions and notifications
        // belong to mLoadMoreWrapper.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        mLoadMoreWrapper = new LoadMoreWrapper(this, mHeaderAndFooterWrapper);
        mRecyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                // Retry asks for the same page again, because mCurrentPage was already advanced
                // before the failed request.
                AddItemToContainer();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent. A failure leaves it advanced,
                // and onRetry then asks for that page again.
                ++mCurrentPage;
                AddItemToContainer();
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {
                //判断是否显示回到顶部按钮
                int lastVisibilityItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // The back-to-top button shows once an item past position 20 is visible. A last
                // visible position of 21 shows it, and 20 hides it.
                if (lastVisibilityItem > 20) {
                    mBtnTop.setVisibility(View.VISIBLE);
                } else {
                    mBtnTop.setVisibility(View.GONE);
                }
            }
        });

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A pull reloads the cards and, through loadTopData's success handler, feed page
                // 1.
                loadTopData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }
        });
        mBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is closed before the jump. Posting the scroll lets it run after the
                // current layout pass.
                house_sel.setVisibility(View.GONE);
                house_sel.removeAllViews();
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                    }
                });
            }
        });
        nav_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing house_sel first keeps it to a single child, the shared filter panel.
                house_sel.removeAllViews();
                house_sel.addView(selView);
                house_sel.setVisibility(View.VISIBLE);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling closes the floating filter panel.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    house_sel.setVisibility(View.GONE);
                    house_sel.removeAllViews();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step also closes the overlay. nav_bar is then hidden while the
                // first attached child is tagged selHouse and shown otherwise, so it appears once
                // the in-list filter header has scrolled off.
                try {
                    house_sel.setVisibility(View.GONE);
                    house_sel.removeAllViews();
                    View firstView = recyclerView.getChildAt(0);
                    if (firstView != null && firstView.getTag() != null && firstView.getTag().equals("selHouse")) {
                        nav_bar.setVisibility(View.GONE);
                    } else {
                        nav_bar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // First load, started only after every view and listener above is in place.
        loadTopData();
    }

    public void onEventMainThread(Event.HometItemPayClickEvent event) {
        if (event.getTag().equals("likeRefresh")) {
            // With a pkid, every feed row carrying that pkid takes the new like state and count,
            // and the whole list redraws. Without one, the feed is reset to page 1 and fetched
            // again while the header cards stay as they are.
            if (!TextUtils.isEmpty(event.getPkid())) {
                for (HomeAttention homeAttention : mData) {
                    if (homeAttention.getPkid().equals(event.getPkid())) {
                        homeAttention.setIslike(event.getLiketag());
                        homeAttention.setLiknenum(event.getLiknenum());
                    }
                }
                mLoadMoreWrapper.notifyDataSetChanged();
            } else {
                mCurrentPage = 1;
                isNew = "false";
                lastpage = "";
                AddItemToContainer();
            }
        }
    }

    public void onEventMainThread(Event.CardRefreshEvent event) {
        // Cards reload only for refreshCard events with index 2. refreshAdapter just redraws the
        // current rows.
        if ("refreshCard".equals(event.getTag()) && event.getIndex() == 2) {
            loadTopData();
        } else if ("refreshAdapter".equals(event.getTag()) && mAdapter != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Requests the card list for this screen's vispage, sending user, session and grade fields and
     * a fixed versionno. A token is built from the sign code and the current millisecond
     * timestamp, and the two are sent together.
     */
    private void loadTopData() {
        String url = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
        RequestParams params = new RequestParams();
        params.put("vispage", page);
        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("versionno", "21");
        params.put("fashiongradeid", myapp.getFashiongradeid());
        params.put("profilegradeid", myapp.getGradeid());
        long timestamp = new Date().getTime();
        // The token and the timestamp come from the same value, so both must be computed together
        // for each request.
        String wxhtoken = MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp));
        params.add("wxhtoken", wxhtoken);
        params.add("timestamp", String.valueOf(timestamp));
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && mCurrentPage <= 1) {
                    return;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Only the pull spinner stops; the feed and the headers stay as they were.
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String data) {
                try {
                    // Paging is reset and the feed request is sent before the cards are parsed.
                    // Feed page 1 is therefore requested even when the card JSON fails to parse
                    // and the exception is caught below.
                    mCurrentPage = 1;
                    isNew = "false";
                    lastpage = "";
                    AddItemToContainer();
                    // Gson reads the whole response as a JSON array of Card, and loadTopViewData
                    // then rebuilds the headers from it.
                    cards = new Gson().fromJson(data, new TypeToken<List<Card>>() {
                    }.getType());
                    loadTopViewData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void loadTopViewData() {
        // removeAll drops every earlier header, and selView is added first so the filter panel
        // always leads the list ahead of the cards.
        mHeaderAndFooterWrapper.removeAll();
        mHeaderAndFooterWrapper.addHeaderView(selView);
        // Null or empty cards leave the filter panel as the only header.
        if (cards != null && cards.size() > 0) {
            // Cards become header views in server order, and cards with any other key add nothing.
            // Some keys share a builder: CARD005 and CARD012 use addTopItem, CARD014 and CARD015
            // use addThreeItem, and CARD023 and CARD035 use addImageAndHorScrollItem.
            for (Card card : cards) {
                if ("CARD001".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addTwoItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD002".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addBannerView(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD004".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageOneItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD005".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addTopItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD008".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addFourItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD010".equals(card.getCardkey())) {
                    WebView webview = DiscoverAddView.getInstance().addWebView(this, card);
                    mHeaderAndFooterWrapper.addHeaderView(webview);
                } else if ("CARD012".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addTopItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD014".equals(card.getCardkey()) || "CARD015".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addThreeItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD016".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageAndTitleItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD017".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageAndTextItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD018".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageAndTopTitleView(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD019".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addFiveImageView(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD020".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addSixImageView(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD021".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().add2SmallView(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD022".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageAnd2SmallView(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD023".equals(card.getCardkey()) || "CARD035".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addImageAndHorScrollItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD024".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addViewPageItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD025".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addDarenItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD026".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addVerticalFourRow2Item(this, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD027".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addVerticalFourRowItem(this, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD028".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addHorScrollRoundItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD029".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addOneImageItem(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD031".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addParticipareView(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD038".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addTopicOneView(this, myapp, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD100".equals(card.getCardkey())) {
                    // The CARD100 to CARD104 builders receive 3 as their last argument, while the
                    // others here receive 2.
                    View view = DiscoverAddView.getInstance().addTwoItemMore(this, myapp, card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD101".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addTitleView(this, myapp, card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD102".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addBannerView53(this, myapp, card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD103".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addLineView(this, myapp, card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                } else if ("CARD104".equals(card.getCardkey())) {
                    View view = DiscoverAddView.getInstance().addFourView(this, myapp, card, 3);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                }else if ("CARD202".equals(card.getCardkey())) {
                    // Like CARD026 and CARD027, this builder is called without myapp.
                    View view = DiscoverAddView.getInstance().addVerticalThreeRowItem(this, card, 2);
                    mHeaderAndFooterWrapper.addHeaderView(view);
                }
            }
        }
        // A single notify after all headers are added redraws the list with its new header set.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.WebViewLoadFinishEvent event) {
        // Redraws the list when a web page in a header card finishes loading, provided the adapter
        // already exists.
        if ("onPageFinished".equals(event.getTag()) && isVisible && mAdapter != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }


    /**
     * Fetches one feed page for mCurrentPage with the current filters. Page 1 replaces mData and
     * scrolls to the top, later pages are added after the existing rows, and an empty page ends
     * loading unless isNew is "true".
     */
    private void AddItemToContainer() {
        JSONObject formdata = new JSONObject();
        try {
            // Only a filter that is neither empty nor all is sent. For example, type 二室, area all
            // and style 北欧 give an object with house_type 二室 and house_style 北欧 and no
            // house_acreage; all three at all give {}.
            if (!selHouseType.equals("") && !selHouseType.equals("all")) {
                formdata.put("house_type", selHouseType);
            }
            if (!selHouseStyle.equals("") && !selHouseStyle.equals("all")) {
                formdata.put("house_style", selHouseStyle);
            }
            if (!selHouseAcre.equals("") && !selHouseAcre.equals("all")) {
                formdata.put("house_acreage", selHouseAcre);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String del_formdata = formdata.toString();


        String url = myapp.getIpaddress() + "/customize/control/getRelationPublic";
        RequestParams params = new RequestParams();
        params.put("filtertag", "public");
        params.put("page", String.valueOf(mCurrentPage));
        params.put("apitag", "allroom");
        params.put("formdata", del_formdata);
        // Taken before the request so the callback can tell whether a newer request was issued
        // since. For example, two quick filter taps issue 4 and then 5; mFeedRequestSeq is already
        // 5 when response 4 arrives, so that response is dropped whatever the arrival order.
        final int requestSeq = ++mFeedRequestSeq;

        WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && mCurrentPage <= 1) {
                    return;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                // Puts the load-more footer into its retry state and stops any pull spinner.
                mLoadMoreWrapper.showLoadError();
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                if (requestSeq != mFeedRequestSeq) {
                    return;
                }
                try {
                    hideProgressDialog();
                    mPtrFrameLayout.refreshComplete();
                    JSONArray result = new JSONArray(response);
                    // Page 1 replaces the list: rows are cleared, the overlay and nav_bar are
                    // hidden, and the jump to the top is posted so it runs after the
                    // notifyDataSetChanged at the end of this method.
                    if (mCurrentPage == 1) {
                        mData.clear();
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.scrollToPosition(0);
                            }
                        });
                        nav_bar.setVisibility(View.GONE);
                        house_sel.setVisibility(View.GONE);
                        house_sel.removeAllViews();
                    }

                    if (result.length() > 0) {
                        List<HomeAttention> list = new ArrayList<>();
                        for (int j = 0; j < result.length(); j++) {
                            String jsonStr = result.get(j).toString();
                            // Each item is turned back into text, and an empty formdata string is
                            // rewritten as null before Gson reads it. Items that parse to null are
                            // skipped.
                            String replace_o = "\"formdata\":\"\"";
                            String replace_n = "\"formdata\":null";
                            jsonStr = jsonStr.replace(replace_o, replace_n);
                            HomeAttention homeAttention = GsonUtils.fromJson(jsonStr, HomeAttention.class);
                            if (homeAttention != null) {
                                list.add(homeAttention);
                            }
                        }
                        if (list.size() > 0) {
                            mData.addAll(list);
                        }
                    } else if ("true".equals(isNew)) {
                        mCurrentPage++;
                        AddItemToContainer();
                    } else {
                        mLoadMoreWrapper.showLoadComplete();
                    }
                    // Runs on every path that reaches here, including page 1 with no rows, so a
                    // cleared list is redrawn too.
                    mLoadMoreWrapper.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sends a like or unlike for one feed row. index is the row's position in mLoadMoreWrapper,
     * and the data row is found by subtracting the header count. For example, with the filter
     * panel and two cards as headers, index 5 maps to mData position 2.
     */
    public void onclickLike(final String tag, String pid, String gid, String type, final int index) {
        // Without a login, the registration view opens and the row is rebound so its like button
        // is enabled again; nothing is sent.
        if (!myapp.isLogin()) {
            openRegistView();
            mLoadMoreWrapper.notifyItemChanged(index);
            return;
        }
        String req_url = myapp.getIpaddress3() + "/api/social/likeService";
        RequestParams params = new RequestParams();
        params.put("tag", tag);
        params.put("pid", pid);
        params.put("gid", gid);
        params.put("type", type);
        params.put("userid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(req_url, params, new WxhResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure the row is rebound, which re-enables its like button.
                requestOnFailure();
                makeText("请求失败,请重试");
                mLoadMoreWrapper.notifyItemChanged(index);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                try {
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(response);
                    String tag = obj.getString("tag");
                    String number = "0";
                    // A missing number field leaves the count at "0".
                    if (obj.has("number")) {
                        number = obj.getString("number");
                    }
                    // Response tag "0" only shows a message. "1" marks the row liked and any other
                    // tag marks it unliked; both store the returned count and report through
                    // UmengUtils.
                    if (tag.equals("0")) {
                        makeText("你已经喜欢过该商品了");
                        mLoadMoreWrapper.notifyItemChanged(index);
                    } else if (tag.equals("1")) {
                        HomeAttention ha = mData.get(index - mHeaderAndFooterWrapper.getHeadersCount());
                        ha.setIslike("1");
                        ha.setLiknenum(number);
                        UmengUtils.onPostLikeEvent(getApplicationContext(), "", ha.getPkid(), ha.getPfname(), "");
                        mLoadMoreWrapper.notifyItemChanged(index);
                    } else {
                        HomeAttention ha = mData.get(index - mHeaderAndFooterWrapper.getHeadersCount());
                        ha.setIslike("0");
                        ha.setLiknenum(number);
                        UmengUtils.onPostUnLikeEvent(getApplicationContext(), "", ha.getPkid(), ha.getPfname(), "");
                        mLoadMoreWrapper.notifyItemChanged(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Filter buttons bound in loadview from selView. The groups have 7, 6 and 8 buttons, matching
     * the three move overloads.
     */
    private TextView house_type_all, house_type_1, house_type_2, house_type_3, house_type_4, house_type_5, house_type_6;
    private TextView house_acre_all, house_acre_1, house_acre_2, house_acre_3, house_acre_4, house_acre_5;
    private TextView house_style_all, house_style_1, house_style_2, house_style_3, house_style_4, house_style_5, house_style_6, house_style_7;
    /**
     * Current filter values read by AddItemToContainer; all means no filter for that group.
     */
    private String selHouseType = "all";
    private String selHouseAcre = "all";
    private String selHouseStyle = "all";

    @Override
    public void onClick(View v) {
        // Each case highlights the tapped button, clears the rest of its group and stores the
        // group's filter value. There is no default case, so any other id changes nothing but
        // still reaches the reload below.
        switch (v.getId()) {
            case R.id.house_type_all:
                move(house_type_all, house_type_1, house_type_2, house_type_3, house_type_4, house_type_5, house_type_6);
                selHouseType = "all";
                break;
            case R.id.house_type_1:
                move(house_type_1, house_type_all, house_type_2, house_type_3, house_type_4, house_type_5, house_type_6);
                selHouseType = "一室";
                break;
            case R.id.house_type_2:
                move(house_type_2, house_type_1, house_type_all, house_type_3, house_type_4, house_type_5, house_type_6);
                selHouseType = "二室";
                break;
            case R.id.house_type_3:
                move(house_type_3, house_type_1, house_type_2, house_type_all, house_type_4, house_type_5, house_type_6);
                selHouseType = "三室";
                break;
            case R.id.house_type_4:
                move(house_type_4, house_type_1, house_type_2, house_type_3, house_type_all, house_type_5, house_type_6);
                selHouseType = "四室";
                break;
            case R.id.house_type_5:
                move(house_type_5, house_type_1, house_type_2, house_type_3, house_type_4, house_type_all, house_type_6);
                selHouseType = "五室";
                break;
            case R.id.house_type_6:
                move(house_type_6, house_type_1, house_type_2, house_type_3, house_type_4, house_type_5, house_type_all);
                selHouseType = "五室以上";
                break;
            case R.id.house_acre_all:
                move(house_acre_all, house_acre_1, house_acre_2, house_acre_3, house_acre_4, house_acre_5);
                selHouseAcre = "all";
                break;
            case R.id.house_acre_1:
                move(house_acre_1, house_acre_all, house_acre_2, house_acre_3, house_acre_4, house_acre_5);
                selHouseAcre = "60";
                break;
            case R.id.house_acre_2:
                move(house_acre_2, house_acre_1, house_acre_all, house_acre_3, house_acre_4, house_acre_5);
                selHouseAcre = "61-90";
                break;
            case R.id.house_acre_3:
                move(house_acre_3, house_acre_1, house_acre_2, house_acre_all, house_acre_4, house_acre_5);
                selHouseAcre = "91-120";
                break;
            case R.id.house_acre_4:
                move(house_acre_4, house_acre_1, house_acre_2, house_acre_3, house_acre_all, house_acre_5);
                selHouseAcre = "121-150";
                break;
            case R.id.house_acre_5:
                move(house_acre_5, house_acre_1, house_acre_2, house_acre_3, house_acre_4, house_acre_all);
                selHouseAcre = "151";
                break;
            case R.id.house_style_all:
                move(house_style_all, house_style_1, house_style_2, house_style_3, house_style_4, house_style_5, house_style_6, house_style_7);
                selHouseStyle = "all";
                break;
            case R.id.house_style_1:
                move(house_style_1, house_style_all, house_style_2, house_style_3, house_style_4, house_style_5, house_style_6, house_style_7);
                selHouseStyle = "美式";
                break;
            case R.id.house_style_2:
                move(house_style_2, house_style_1, house_style_all, house_style_3, house_style_4, house_style_5, house_style_6, house_style_7);
                selHouseStyle = "北欧";
                break;
            case R.id.house_style_3:
                move(house_style_3, house_style_1, house_style_2, house_style_all, house_style_4, house_style_5, house_style_6, house_style_7);
                selHouseStyle = "日式";
                break;
            case R.id.house_style_4:
                move(house_style_4, house_style_1, house_style_2, house_style_3, house_style_all, house_style_5, house_style_6, house_style_7);
                selHouseStyle = "现代";
                break;
            case R.id.house_style_5:
                move(house_style_5, house_style_1, house_style_2, house_style_3, house_style_4, house_style_all, house_style_6, house_style_7);
                selHouseStyle = "复古";
                break;
            case R.id.house_style_6:
                move(house_style_6, house_style_1, house_style_2, house_style_3, house_style_4, house_style_5, house_style_all, house_style_7);
                selHouseStyle = "中式";
                break;
            case R.id.house_style_7:
                move(house_style_7, house_style_1, house_style_2, house_style_3, house_style_4, house_style_5, house_style_6, house_style_all);
                selHouseStyle = "工业风";
                break;
        }
        // Every tap returns to page 1 and reloads the feed with the updated filters; the header
        // cards are kept.
        mCurrentPage = 1;
        AddItemToContainer();
    }

    /**
     * Gives v the selected background and clears the backgrounds of the rest. This overload serves
     * the six area buttons.
     */
    private void move(View v, View v_1, View v_2, View v_3, View v_4, View v_5) {
        v.setBackground(getResources().getDrawable(R.drawable.house_sel_all_bg));
        v_1.setBackground(null);
        v_2.setBackground(null);
        v_3.setBackground(null);
        v_4.setBackground(null);
        v_5.setBackground(null);
    }

    /**
     * Same highlighting for the seven room-count buttons.
     */
    private void move(View v, View v_1, View v_2, View v_3, View v_4, View v_5, View v_6) {
        v.setBackground(getResources().getDrawable(R.drawable.house_sel_all_bg));
        v_1.setBackground(null);
        v_2.setBackground(null);
        v_3.setBackground(null);
        v_4.setBackground(null);
        v_5.setBackground(null);
        v_6.setBackground(null);
    }

    /**
     * Same highlighting for the eight style buttons.
     */
    private void move(View v, View v_1, View v_2, View v_3, View v_4, View v_5, View v_6, View v_7) {
        v.setBackground(getResources().getDrawable(R.drawable.house_sel_all_bg));
        v_1.setBackground(null);
        v_2.setBackground(null);
        v_3.setBackground(null);
        v_4.setBackground(null);
        v_5.setBackground(null);
        v_6.setBackground(null);
        v_7.setBackground(null);
    }

    @Override
    public String getActivityName() {
        return "HouseMainActivity";
    }
}
