/*
 * Shows a second-level category screen: a pull-to-refresh, load-more grid of items fetched page by
 * page from the server by searching for the category name. Above the grid sits a header holding
 * either a grid of sub-categories passed in the intent or, when the forward type is "npage",
 * server-defined cards. onCreate reads the extras and initView wires the header, adapter and
 * listeners, then asks for page 1. current_page is shared by load-more, refresh and the response
 * handlers, which compare it with the page captured at request time to drop stale replies and roll
 * back failed pages. Like taps arrive as EventBus events, are posted to the like service, and
 * update the matching item in homelist by pkid.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.DiscoverListAdapter;
import com.welreno.slzb.adapter.TripleTwoItemAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardSecond;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.widget.NoScrollGridView;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类下的二级页面
 */
public class DiscoverTwoActivity extends SurveyFinalActivity implements View.OnClickListener {

    /**
     * Grid that shows homelist; it also carries hreadview as its header row.
     */
    @ViewInject(id = R.id.grid_view)
    GridViewWithHeaderAndFooter mGridView;
    /**
     * Adapter built once in initView over the same homelist instance, so every later change to
     * homelist must be followed by notifyDataSetChanged.
     */
    private DiscoverListAdapter mHomeAdapter;


    /**
     * 列表的头部
     */
    private View hreadview;
    /**
     * Sub-category grid inside the header; it is hidden in "npage" mode, where card_ll is shown
     * instead.
     */
    private NoScrollGridView four_grid;

    /**
     * Floating button that appears once the grid is scrolled far enough, and scrolls back to the
     * top when tapped.
     */
    @ViewInject(id = R.id.button_top)
    ImageView button_top;

    /**
     * Pull-to-refresh frame; each reply path of AddItemToContainer calls refreshComplete on it so
     * the pull indicator stops.
     */
    @ViewInject(id = R.id.ptr_frame)
    PtrFrameLayout mPtrFrameLayout;

    /**
     * Wraps the grid and drives paging; loadMoreFinish(isEmpty, hasMore) is reported on every
     * reply so it knows whether to offer another page.
     */
    @ViewInject(id = R.id.grid_view_container)
    LoadMoreGridViewContainer loadMoreContainer;
    /**
     * 1-based page counter: refresh sets it to 1, load-more adds one before requesting, and a
     * failed page above 1 is taken back off so the same page is retried next time.
     */
    private int current_page = 1; // 页码

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.cart_btn)
    ImageView cart_btn;

    /**
     * Sub-categories from the "categorytwolist" extra; the header grid and its click handler both
     * index into this list.
     */
    private List<CardSecond> clist = new ArrayList<>();
    /**
     * Items shown in the grid, shared with mHomeAdapter; page 1 replies clear it and later pages
     * append to it, and like replies mutate items in place.
     */
    public List<HomeAttention> homelist = new ArrayList<>();
    private String name;
    /**
     * Read from the intent but not sent with any request in this class.
     */
    private String categoryid;
    /**
     * Only the value "npage" switches the header to server cards; any other value, or no extra,
     * shows the sub-category grid.
     */
    private String mForwordtype;

    /**
     * Sent as the vispage parameter of the card request; stays empty when the intent has no such
     * extra.
     */
    private String vispage = "";

    /**
     * Header container that loadTopViewData fills with one view per recognised card.
     */
    private LinearLayout card_ll;
    /**
     * Cards from the last successful card reply, in server order; null until one arrives.
     */
    private List<Card> cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_detail_two);
        // Registered here and unregistered in onDestroy, so the like events below reach this
        // screen only while it exists.
        EventBus.getDefault().register(this);
        Intent inent = getIntent();
        // Extras are read before initView because the header, title and requests all depend on
        // name, mForwordtype and vispage.
        clist = (List<CardSecond>) inent.getSerializableExtra("categorytwolist");
        name = inent.getStringExtra("name");
        categoryid = inent.getStringExtra("categoryid");
        if (inent.hasExtra("forwordtype")) {
            mForwordtype = inent.getStringExtra("forwordtype");
        }
        if (inent.hasExtra("vispage")) {
            vispage = inent.getStringExtra("vispage");
        }
        initView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the screen once. The header and adapter are created before the first page request, so
     * the card reply (which notifies mHomeAdapter) and the list reply always find the adapter in
     * place.
     */
    public void initView() {
        head_title_txt.setText(name);
        cart_btn.setVisibility(View.VISIBLE);
        cart_btn.setOnClickListener(this);

        hreadview = View.inflate(this, R.layout.discover_gridlist_hread_view, null);
        // The header goes in before setAdapter, because the grid accepts header views only before
        // an adapter is set.
        mGridView.addHeaderView(hreadview);

        // In "npage" mode this starts an async card request; its reply arrives after this method
        // returns, by which time mHomeAdapter exists.
        loadTopView();
        mHomeAdapter = new DiscoverListAdapter(DiscoverTwoActivity.this, homelist, myapp, R.layout.discover_grid_item, "商品分类列表");
        loadMoreContainer.useDefaultFooter();
        mGridView.setAdapter(mHomeAdapter);
        // 开始自动加载第一页
        AddItemToContainer();

        // Load-more advances the counter first, so AddItemToContainer asks for the next page; on
        // failure the counter is moved back.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                current_page++;
                AddItemToContainer();
            }
        });

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the grid is already scrolled to its top, so pulling
                // down mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the reply clear homelist, and makes any still-pending reply
                // for a higher page be dropped as stale.
                current_page = 1;
                AddItemToContainer();
            }
        });
        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 决定按钮是否显示或隐藏
                int t = firstVisibleItem + visibleItemCount;
                if (t > 20) {
                    // 显示按钮
                    if (button_top.getVisibility() != View.VISIBLE) {
                        button_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 隐藏按钮
                    if (button_top.getVisibility() != View.GONE) {
                        button_top.setVisibility(View.GONE);
                    }
                }
            }
        });
        button_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls to the first grid position with no offset, which is the header row.
                mGridView.smoothScrollToPositionFromTop(0, 0);
                mHomeAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 点赞
     */
    public void onEventMainThread(Event.HometItemPayClickEvent event) {
        // The event carries a list index and a pkid; the like is sent only if the item at that
        // index still has that pkid, so a list reloaded since the tap does not like the wrong
        // item.
        if (event.getTag().equals("recommentlistlike")) {
            int postition = event.getIndex();
            if (homelist.get(postition).getPkid().equals(event.getPkid())) {
                onclickLike(event.getLiketag(), event.getProductid(), event.getPkid(), event.getType(), postition);
            }
        } else if ("likeRefresh".equals(event.getTag())) {
            current_page = 1;
            AddItemToContainer();
        }
    }

    /**
     * Picks the header content: in "npage" mode it shows card_ll and fetches cards; otherwise it
     * fills the sub-category grid from clist.
     */
    private void loadTopView() {
        four_grid = (NoScrollGridView) hreadview.findViewById(R.id.two_gridview);
        card_ll = (LinearLayout) hreadview.findViewById(R.id.card_ll);
        if ("npage".equals(mForwordtype)) {
            four_grid.setVisibility(View.GONE);
            card_ll.setVisibility(View.VISIBLE);
            loadTopData();
        } else {
            four_grid.setAdapter(new TripleTwoItemAdapter(clist, this, myapp));
            four_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Taps beyond the end of clist are ignored.
                        if (clist.size() <= position) {
                            return;
                        }
                        CardSecond two = clist.get(position);
                        Intent intent = new Intent(DiscoverTwoActivity.this, DiscoverTwoOtherActivity.class);
                        // The tag name joins the parent and child names with a comma, e.g. parent
                        // "Shoes" and child "Boots" give "Shoes,Boots".
                        intent.putExtra("tagname", name + "," + two.getCategoryname());
                        intent.putExtra("name", two.getCategoryname());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * 从服务器获取列表数据
     */
    public void AddItemToContainer() {
        String requestURL = myapp.getIpaddress3() + "/customize/control/getMyStylePublic";
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        final int page = current_page;
        params.put("page", String.valueOf(page));
        params.put("searchval", name);
        WxhAsyncHttpClient.post(requestURL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responses) {
                // A page past the counter was asked for before a refresh, so it is dropped.
                if (page > current_page) {
                    return;
                }
                try {
                    hideProgressDialog();
                    mPtrFrameLayout.refreshComplete();
                    JSONObject json = new JSONObject(responses);
                    JSONArray array = json.getJSONArray("data");
                    // Page 1 replaces the list; this happens when the reply arrives, so the old
                    // items stay visible during a refresh.
                    if (page == 1) {
                        homelist.clear();
                    }
                    // An empty page means the end: hasMore is false, and isEmpty tells the
                    // container whether the whole list is empty.
                    if (array == null || array.length() <= 0) {
                        loadMoreContainer.loadMoreFinish(homelist.isEmpty(), false);
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject clothing = array.getJSONObject(i);
                            // An empty-string formdata value is rewritten to JSON null in the text
                            // before Gson maps the object to HomeAttention.
                            HomeAttention acclothing = GsonUtils.fromJson(clothing.toString().replace("\"formdata\":\"\"", "\"formdata\":null"), HomeAttention.class);

                            // 只保留 tag 为 1 或 5 的条目
                            if ("1".equals(acclothing.getTag()) || "5".equals(acclothing.getTag())) {
                                homelist.add(acclothing);
                            }
                        }
                        loadMoreContainer.loadMoreFinish(homelist.isEmpty(), true);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON or a missing "data" array ends paging with hasMore false.
                    e.printStackTrace();
                    loadMoreContainer.loadMoreFinish(homelist.isEmpty(), false);
                }
                if (mHomeAdapter != null) {
                    mHomeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                mPtrFrameLayout.refreshComplete();
                // Only a failed page above 1 that is still the current one is rolled back; for
                // example, page 4 failing sets current_page to 3, so the next load-more asks for 4
                // again. A stale failure leaves the counter alone.
                if (page > 1 && current_page == page) {
                    current_page--;
                }
                // Failure still reports hasMore true so the footer lets the user load again.
                loadMoreContainer.loadMoreFinish(homelist.isEmpty(), true);
            }
        });
    }

    /**
     * Linear scan returning the first item whose pkid equals the given one, or null when nothing
     * matches or pkid is null.
     */
    private HomeAttention findByPkid(String pkid) {
        for (HomeAttention item : homelist) {
            if (pkid != null && pkid.equals(item.getPkid())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 加载顶部卡片数据
     */
    private void loadTopData() {
        try {
            String requestURL = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
            RequestParams params = new RequestParams();
            params.put("vispage", vispage);//vispageId
            params.put("pfid", myapp.getPfprofileId());// 用户ID
            params.put("sessionId", myapp.getSessionId());
            params.put("versionno", "21");//版本号
            params.put("fashiongradeid", myapp.getFashiongradeid());
            params.put("profilegradeid", myapp.getGradeid());
            // The same timestamp goes into the token and the timestamp parameter, so both must
            // come from this one value.
            long timestamp = new Date().getTime();
            params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
            params.add("timestamp", String.valueOf(timestamp));
            WxhAsyncHttpClient.post(requestURL, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        // An empty body or a bare "{}" is treated as no cards and leaves the
                        // header untouched; anything else is parsed as a JSON array of Card.
                        if (!TextUtils.isEmpty(responseString) && !"{}".equals(responseString)) {
                            cards = new Gson().fromJson(responseString, new TypeToken<List<Card>>() {
                            }.getType());

                            // Old card views are removed first, so a second successful reply
                            // replaces the header instead of appending to it.
                            card_ll.removeAllViews();
                            loadTopViewData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each card into a view by its cardkey, appending them to card_ll in server order; keys
     * with no matching branch are skipped silently, and a null or empty card list adds nothing.
     */
    private void loadTopViewData() {
        if (cards != null && cards.size() > 0) {
            for (Card card : cards) {
                if ("CARD001".equals(card.getCardkey())) {//移动banner 2个
                    View result = DiscoverAddView.getInstance().addTwoItem(this, myapp, card, 4);
                    // When this card is the first view in the header its top padding is set to 0;
                    // the same is done for CARD100, CARD101 and CARD103.
                    if (card_ll.getChildCount() == 0) {
                        result.setPadding(result.getPaddingLeft(), 0, result.getPaddingRight(), result.getPaddingBottom());
                    }
                    card_ll.addView(result);
                } else if ("CARD002".equals(card.getCardkey())) {//移动banner 1个
                    View result = DiscoverAddView.getInstance().addBannerView(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD004".equals(card.getCardkey())) {//一张图
                    View result = DiscoverAddView.getInstance().addImageOneItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD005".equals(card.getCardkey())) {//9宫格
                    View result = DiscoverAddView.getInstance().addTopItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD008".equals(card.getCardkey())) {//四宫格
                    View result = DiscoverAddView.getInstance().addFourItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD010".equals(card.getCardkey())) {//webview
                    WebView result = DiscoverAddView.getInstance().addWebView(this, card);
                    card_ll.addView(result);
                } else if ("CARD012".equals(card.getCardkey())) {//大于3宫格
                    View result = DiscoverAddView.getInstance().addTopItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD014".equals(card.getCardkey()) || "CARD015".equals(card.getCardkey())) {// 3宫格
                    View result = DiscoverAddView.getInstance().addThreeItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD016".equals(card.getCardkey())) {//图片加标题
                    View result = DiscoverAddView.getInstance().addImageAndTitleItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD017".equals(card.getCardkey())) {//一张图加标题
                    View result = DiscoverAddView.getInstance().addImageAndTextItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD018".equals(card.getCardkey())) {// 文字在右图片在左 标题在上
                    View result = DiscoverAddView.getInstance().addImageAndTopTitleView(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD019".equals(card.getCardkey())) {//文字在上，多图在下
                    View result = DiscoverAddView.getInstance().addFiveImageView(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD020".equals(card.getCardkey())) {// 文字在上 多图在下 排满6张
                    View result = DiscoverAddView.getInstance().addSixImageView(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD021".equals(card.getCardkey())) {//两个小卡片
                    View result = DiscoverAddView.getInstance().add2SmallView(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD022".equals(card.getCardkey())) {//一个大图一个小图
                    View result = DiscoverAddView.getInstance().addImageAnd2SmallView(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD023".equals(card.getCardkey()) || "CARD035".equals(card.getCardkey())) {//一个图上文字下
                    View result = DiscoverAddView.getInstance().addImageAndHorScrollItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD024".equals(card.getCardkey())) {//广告滚动tab
                    View result = DiscoverAddView.getInstance().addViewPageItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD025".equals(card.getCardkey())) {//达人直播
                    View result = DiscoverAddView.getInstance().addDarenItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD026".equals(card.getCardkey())) {//纵向4横滚动
                    View result = DiscoverAddView.getInstance().addVerticalFourRow2Item(this, card, 4);
                    card_ll.addView(result);
                } else if ("CARD027".equals(card.getCardkey())) {//纵向4横没有滚动
                    View result = DiscoverAddView.getInstance().addVerticalFourRowItem(this, card, 4);
                    card_ll.addView(result);
                } else if ("CARD028".equals(card.getCardkey())) {//横向滚动圆形
                    View result = DiscoverAddView.getInstance().addHorScrollRoundItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD029".equals(card.getCardkey())) {//一个大图
                    View result = DiscoverAddView.getInstance().addOneImageItem(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD031".equals(card.getCardkey())) {//晒图分享
                    View result = DiscoverAddView.getInstance().addParticipareView(this, myapp, card, 4);
                    card_ll.addView(result);
                } else if ("CARD038".equals(card.getCardkey())) {//底下两个圆或是三个圆的
                    View result = DiscoverAddView.getInstance().addTopicOneView(this, myapp, card, 2);
                    card_ll.addView(result);
                } else if ("CARD100".equals(card.getCardkey())) {//2张图，直接顶满屏幕
                    View result = DiscoverAddView.getInstance().addTwoItemMore(this, myapp, card, 3);
                    if (card_ll.getChildCount() == 0) {
                        result.setPadding(result.getPaddingLeft(), 0, result.getPaddingRight(), result.getPaddingBottom());
                    }
                    card_ll.addView(result);
                } else if ("CARD101".equals(card.getCardkey())) {//2张图下面标题，直接顶满屏幕
                    View result = DiscoverAddView.getInstance().addTitleView(this, myapp, card, 3);
                    if (card_ll.getChildCount() == 0) {
                        result.setPadding(result.getPaddingLeft(), 0, result.getPaddingRight(), result.getPaddingBottom());
                    }
                    card_ll.addView(result);
                } else if ("CARD102".equals(card.getCardkey())) {//1个图，直接顶满屏幕
                    View result = DiscoverAddView.getInstance().addBannerView53(this, myapp, card, 3);
                    card_ll.addView(result);
                } else if ("CARD103".equals(card.getCardkey())) {//默认 红竖线 ： 商品名称
                    View result = DiscoverAddView.getInstance().addLineView(this, myapp, card, 3);
                    if (card_ll.getChildCount() == 0) {
                        result.setPadding(result.getPaddingLeft(), 0, result.getPaddingRight(), result.getPaddingBottom());
                    }
                    card_ll.addView(result);
                } else if ("CARD104".equals(card.getCardkey())) {//4张图
                    View result = DiscoverAddView.getInstance().addFourView(this, myapp, card, 3);
                    card_ll.addView(result);
                }else if ("CARD202".equals(card.getCardkey())) {//纵向3行
                    View result = DiscoverAddView.getInstance().addVerticalThreeRowItem(this, card, 4);
                    card_ll.addView(result);
                }
            }
        }
        // Notifies the grid adapter after the header content has been rebuilt.
        mHomeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The only click handled is cart_btn, which opens the search screen at index 1 with the
        // current category name.
        switch (v.getId()) {
            // 搜索
            case R.id.cart_btn:
                Intent intent = new Intent(this, SearchMainActivity.class);
                intent.putExtra("index", 1);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
        }
    }


    /**
     * 点赞提交
     */
    public void onclickLike(String liketag, String productid, final String pkids, String type, final int postion) {
        try {
            if (!myapp.isLogin()) {
                openRegistView();
                return;
            }
            String requestURL = myapp.getIpaddress3() + "/api/social/likeService";
            RequestParams params = new RequestParams();
            params.put("tag", liketag);
            params.put("pid", productid);// 商品ID
            params.put("gid", pkids);// pkid
            params.put("type", type);// 点赞类型
            params.put("userid", myapp.getPfprofileId());// 用户ID
            params.put("sessionId", myapp.getSessionId());// server的SessionId

            WxhAsyncHttpClient.post(requestURL, params, new TextHttpResponseHandler() {
                public void onStart() {
                    super.onStart();

                    showProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        JSONObject result = new JSONObject(responseString);
                        String tag = result.getString("tag");
                        // The item is looked up in homelist by its pkid when the reply arrives.
                        HomeAttention pwdata = findByPkid(pkids);
                        // The count defaults to "0" when the reply has no "number" field, and that
                        // value is then stored on the item.
                        String number = "0";
                        if (result.has("number")) {
                            number = result.getString("number");
                        }
                        if (tag.equals("0")) {
                            makeText("你已经喜欢过该商品了");
                        } else if (tag.equals("1") && pwdata != null) {
                            pwdata.setIslike("1");
                            pwdata.setLiknenum(number);
                            // Records a like event for analytics with the item's pkid and name;
                            // the unlike branch below records the matching unlike event.
                            UmengUtils.onPostLikeEvent(getApplicationContext(), "", pwdata.getPkid(), pwdata.getPfname(), "");
                            mHomeAdapter.notifyDataSetChanged();
                        } else if (pwdata != null) {
                            pwdata.setIslike("0");
                            pwdata.setLiknenum(number);
                            UmengUtils.onPostUnLikeEvent(getApplicationContext(), "", pwdata.getPkid(), pwdata.getPfname(), "");
                            mHomeAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getActivityName() {
        return "DiscoverTwoActivity";
    }

}
