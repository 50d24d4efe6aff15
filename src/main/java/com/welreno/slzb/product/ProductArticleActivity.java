/*
 * Shows an article or card page whose header sits above a paged, sortable product grid loaded from
 * the server. onCreate either reads the header data from Intent extras or fetches it by child card
 * id, and both paths end in initView. initView inflates one of two headers: a WebView when a
 * forward URL is set, otherwise a text-and-image article view with an optional card strip. Product
 * pages come from AddProductToContainer, which uses current_page, orderby, order and the price
 * filter fields; the sort bar, pull-to-refresh, load-more and EventBus filter events change these
 * before calling it. Two copies of the sort bar, one inside the grid header and one floating above
 * the grid, are kept in the same state by setHreadSelect. Share events build a share URL from
 * shareId and hand it to the base share activity.
 */
package com.welreno.slzb.product;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProductlistNewAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.html.JavaScriptinterface;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.shopingcart.FilterSearchDialog;
import com.welreno.slzb.shopingcart.ShoppingCartActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文章页面，头部展示文章或卡片，下方为商品列表
 */
public class ProductArticleActivity extends BaseProductShareActivity implements
        OnClickListener {

    /**
     * Back-to-top button. The scroll listener shows it once the visible range passes the 20th grid
     * item and hides it otherwise.
     */
    @ViewInject(id = R.id.button_top)
    ImageView button_top;

    /**
     * Product rows shown by the grid. The same list object is handed to ProductlistNewAdapter, so
     * every change here must be followed by notifyDataSetChanged. A page-1 result replaces the
     * contents and later pages append.
     */
    public List<ProductInfo> plist = new ArrayList<ProductInfo>();
    /**
     * 1-based page number sent as pg. Load-more increments it before requesting and a failed
     * request steps it back. A new sort, a filter event or a refresh with filters shown resets it
     * to 1.
     */
    private int current_page = 1;
    @ViewInject(id = R.id.search_btn)
    ImageView search_btn;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    /**
     * This and the other injected sort views whose names end in 2 form the floating sort bar from
     * the activity layout. The same-named views without the suffix are looked up inside the header
     * in initView, and both sets are always updated together.
     */
    @ViewInject(id = R.id.sell_filter_tv)
    TextView selfilterTv2;
    @ViewInject(id = R.id.default_filter_tv)
    TextView defilterTv2;
    @ViewInject(id = R.id.price_filter_ll)
    LinearLayout price_filter_ll2;
    @ViewInject(id = R.id.new_filter_tv)
    TextView newfilterTv2;
    @ViewInject(id = R.id.price_filter_img)
    ImageView pricefilterIv2;
    @ViewInject(id = R.id.filter_tv)
    TextView filterTv2;
    /**
     * Grid header view, inflated in initView from one of two layouts. card_ll, the header sort bar
     * and, for the WebView layout, webview are all found inside it.
     */
    private View hreadview;
    private String name = "";
    /**
     * Header content comes from Intent extras or, when a child card id is given, from the first
     * CardDetail returned by getCardDetal. When title, image and content are all empty,
     * loadFashionView hides the whole article block.
     */
    private String imgurl;
    private String title;
    private String content;
    private String linkurl;
    /**
     * Search value sent as searchval in every product request.
     */
    private String lable;
    private ProductlistNewAdapter mProductAdapter;
    /**
     * Price range set by a filtersearch ProFilterEvent. It is sent only while filterTag is
     * non-empty.
     */
    private String eprice;
    private String sprice;
    private String filterTag;
    /**
     * Sample flag sent with the price range; it is kept as a string, and its default is the text
     * false.
     */
    private String filtersample = "false";
    /**
     * True between onStart and onStop. Filter events are ignored while it is false, so only a
     * started instance reloads when a filter event is posted.
     */
    private boolean isVisible;
    /**
     * Source page name passed to the page-view event in onResume.
     */
    private String fromPage = "";
    /**
     * A value of 53 gives the header image a 3:5 height ratio; any other value, including null,
     * gives 1:2. See loadFashionView.
     */
    private String rate;
    /**
     * The value npage makes the header load a card strip through loadTopData before any products
     * are requested.
     */
    private String mForwordtype;
    /**
     * Container in the header that holds the card views built by loadTopViewData.
     */
    private LinearLayout card_ll;
    /**
     * Cards parsed from the last loadTopData reply, read by loadTopViewData.
     */
    private List<Card> cards;
    private WebView webview;
    /**
     * Sort field and direction sent with each product request. The default is score in descending
     * order; filterClick and filter events replace them.
     */
    private String orderby = "score", order = "desc";//调用接口的排序字段
    /**
     * When non-empty, the header is a WebView that loads this URL, and products are requested only
     * after the page finishes.
     */
    private String forwordurl;
    @ViewInject(id = R.id.cart_btn)
    ImageView cart_btn;
    @ViewInject(id = R.id.cart_iv)
    ImageView cartIv;
    /**
     * Header copies of the sort bar views, assigned in initView from hreadview.
     */
    LinearLayout price_filter_ll;
    TextView newfilterTv;
    ImageView pricefilterIv;
    TextView selfilterTv;
    TextView defilterTv;
    @ViewInject(id = R.id.cartnum_tv)
    TextView cartnumTv;
    TextView filterTv;
    @ViewInject(id = R.id.ptr_frame)
    PtrFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.grid_view_container)
    LoadMoreGridViewContainer loadMoreContainer;
    @ViewInject(id = R.id.grid_view)
    GridViewWithHeaderAndFooter mGridView;
    @ViewInject(id = R.id.pro_filter_ll)
    LinearLayout pro_filter_ll2;
    /**
     * Article id placed in the share URL and in share analytics events.
     */
    private String shareId;
    private String shareimg;
    /**
     * vispage selects which cards loadTopData requests. jumppagetitle, when set, replaces name in
     * the title bar. umengId goes to the page-view and product-detail analytics.
     */
    private String shareTitle, shareDesc, umengId = "", vispage = "", jumppagetitle;
    /**
     * The value yes hides both sort bars and makes AddProductToContainer skip the network request,
     * so only the header is shown.
     */
    private String isHideFilter;
    /**
     * Set in a product request's onStart and cleared in onSuccess or onFailure. filterClick
     * ignores taps while it is set.
     */
    private boolean isLoading = false;

    /**
     * Registers with EventBus first so filter, share and close events reach this instance. The
     * childid path waits to call initView until the card detail arrives. The other path fills the
     * fields from extras and builds the views at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_classify_view);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // In this branch no other extras are read; every header field comes from the server reply.
        if (intent.hasExtra("childid")) {
            getCardDetal(intent.getStringExtra("childid"));
        } else {
            if (intent.hasExtra("lable"))
                lable = intent.getStringExtra("lable");
            if (intent.hasExtra("name"))
                name = intent.getStringExtra("name");
            if (intent.hasExtra("isHideFilter"))
                isHideFilter = intent.getStringExtra("isHideFilter");
            // These four are read without hasExtra checks and stay null when absent, which the
            // TextUtils.isEmpty checks later treat as empty.
            imgurl = intent.getStringExtra("imgurl");
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            linkurl = intent.getStringExtra("link");
            if (intent.hasExtra("fromPage"))
                fromPage = intent.getStringExtra("fromPage");
            if (intent.hasExtra("rate"))
                rate = intent.getStringExtra("rate");
            if (intent.hasExtra("forwordurl"))
                forwordurl = intent.getStringExtra("forwordurl");
            if (intent.hasExtra("shareId"))
                shareId = intent.getStringExtra("shareId");
            if (intent.hasExtra("shareTitle"))
                shareTitle = intent.getStringExtra("shareTitle");
            if (intent.hasExtra("shareDesc"))
                shareDesc = intent.getStringExtra("shareDesc");
            if (intent.hasExtra("umengId"))
                umengId = intent.getStringExtra("umengId");
            if (intent.hasExtra("forwordtype"))
                mForwordtype = intent.getStringExtra("forwordtype");
            if (intent.hasExtra("vispage"))
                vispage = intent.getStringExtra("vispage");
            if (intent.hasExtra("shareimg"))
                shareimg = intent.getStringExtra("shareimg");
            if (intent.hasExtra("jumppagetitle")) {
                jumppagetitle = intent.getStringExtra("jumppagetitle");
            }
            initView();
        }

    }

    /**
     * Sets up the title bar, builds the grid header and adapter, and starts the first load. It
     * then installs the load-more, refresh, item-click, scroll and back-to-top handlers. An
     * exception anywhere stops the rest of the setup and is only printed.
     */
    public void initView() {
        try {
            // cart_btn is shown with the search icon, and onClick opens the search screen for it.
            // search_btn is hidden.
            cart_btn.setVisibility(View.VISIBLE);
            search_btn.setVisibility(View.GONE);
            search_btn.setOnClickListener(this);
            cart_btn.setImageResource(R.mipmap.nav_search);
            cart_btn.setOnClickListener(this);
            cartIv.setOnClickListener(this);
            if (!TextUtils.isEmpty(name))
                head_title_txt.setText(name);
            // Applied after name, so jumppagetitle wins when both are set.
            if (!TextUtils.isEmpty(jumppagetitle)) {
                head_title_txt.setText(jumppagetitle);
            }
            // Hides the floating sort bar for pages without a product list. The scroll listener
            // also keeps it GONE while isHideFilter is yes.
            if ("yes".equals(isHideFilter)) {
                pro_filter_ll2.setVisibility(View.GONE);
            }
            //根据不同的条件 加载不同的布局
            if (!TextUtils.isEmpty(forwordurl)) {
                LayoutInflater inflater = (LayoutInflater) this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                hreadview = inflater.inflate(R.layout.triple_detail_webview, null, false);
                webview = (WebView) hreadview.findViewById(R.id.webview);
                setProperty();
            } else {
                // Without a forward URL, the article layout is used and filled at once from the
                // header fields.
                hreadview = View.inflate(this, R.layout.discover_detail_fashon_view, null);
                loadFashionView();
            }

            card_ll = (LinearLayout) hreadview.findViewById(R.id.card_ll);
            // When filters are shown, the header sort bar starts INVISIBLE, which keeps its space.
            // It becomes visible once the header content is ready: at once for plain articles,
            // when the page finishes for WebView headers, and after the cards are added for npage
            // headers.
            if (!"yes".equals(isHideFilter)) {
                hreadview.findViewById(R.id.pro_filter_ll).setVisibility(View.INVISIBLE);
            }
            // Header copies of the sort bar, which setHreadSelect and filterClick update together
            // with the floating copies.
            defilterTv = (TextView) hreadview.findViewById(R.id.default_filter_tv);
            selfilterTv = (TextView) hreadview.findViewById(R.id.sell_filter_tv);
            newfilterTv = (TextView) hreadview.findViewById(R.id.new_filter_tv);
            pricefilterIv = (ImageView) hreadview.findViewById(R.id.price_filter_img);
            filterTv = (TextView) hreadview.findViewById(R.id.filter_tv);
            price_filter_ll = (LinearLayout) hreadview.findViewById(R.id.price_filter_ll);
            filterTv.setOnClickListener(this);
            filterTv2.setOnClickListener(this);

            // Starts in the default state, matching the initial sort of score descending.
            setHreadSelect(1);

            // The header takes the grid's first row. This is why the scroll listener treats
            // firstVisibleItem of 1 or more as the header having scrolled away.
            mGridView.addHeaderView(hreadview);
            loadMoreContainer.useDefaultFooter();
            mProductAdapter = new ProductlistNewAdapter(this, plist,
                    myapp, R.layout.product_item_new);
            mGridView.setAdapter(mProductAdapter);
            // First load. WebView headers leave products to onPageFinished, npage headers leave
            // them to loadTopViewData, and every other page requests page 1 here.
            if (!TextUtils.isEmpty(forwordurl)) {
                webview.loadUrl(forwordurl);
            } else if ("npage".equals(mForwordtype)) {
                card_ll.setVisibility(View.VISIBLE);
                loadTopData();
            } else {
                if (!"yes".equals(isHideFilter)) {
                    hreadview.findViewById(R.id.pro_filter_ll).setVisibility(View.VISIBLE);
                }
                AddProductToContainer();
            }

            loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    // Advances the page first. If the request fails, current_page is stepped back,
                    // so the next load-more asks for the same page again.
                    current_page++;
                    AddProductToContainer();
                }
            });

            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // With the filter hidden, the page is not reset. AddProductToContainer then
                    // just ends the refresh without making a request.
                    if (!"yes".equals(isHideFilter)) {
                        current_page = 1;
                        hreadview.findViewById(R.id.pro_filter_ll).setVisibility(View.VISIBLE);
                    }
                    AddProductToContainer();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts a refresh only when the grid is scrolled to its very top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
                }
            });
            //商品列表点击事件
            mGridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        // The click position is used directly as an index into plist. An
                        // out-of-range index throws, and the exception is caught and printed.
                        ProductInfo info = plist.get(position);
                        openProductDetail(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //顶部筛选条监听
            loadMoreContainer.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The floating bar appears once the header row is off screen and filters are
                    // shown. For example, at firstVisibleItem 0 the header's own bar is visible
                    // and the floating one is GONE.
                    if (firstVisibleItem >= 1&&!"yes".equals(isHideFilter)) {
                        pro_filter_ll2.setVisibility(View.VISIBLE);
                    } else {
                        pro_filter_ll2.setVisibility(View.GONE);
                    }

                    // For example, firstVisibleItem 15 with 8 visible items gives 23, which is
                    // more than 20, so the button shows. The visibility checks skip redundant
                    // setVisibility calls on every scroll callback.
                    if (firstVisibleItem + visibleItemCount > 20) {
                        if (button_top.getVisibility() != View.VISIBLE)
                            button_top.setVisibility(View.VISIBLE);
                    } else {
                        if (button_top.getVisibility() != View.INVISIBLE)
                            button_top.setVisibility(View.INVISIBLE);
                    }
                }
            });
            button_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps back to position 0, the header row.
                    mGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            mGridView.setSelection(0);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the window in which ProFilterEvent is acted on; onStop closes it.
        this.isVisible = true;
    }

    /**
     * Applies a filter or sort chosen elsewhere and reloads page 1. Events with any other tag, or
     * events received while the screen is stopped, change nothing.
     */
    public void onEventMainThread(Event.ProFilterEvent event) {
        // A filtersearch tag stores the price range, the sample flag, the tag itself and the sort,
        // so later page requests keep sending them.
        if ("filtersearch".equals(event.getFilterTag()) && isVisible) {             //价格筛选
            sprice = event.getSprice();
            eprice = event.getEprice();
            filtersample = event.getFiltersample();
            filterTag = event.getFilterTag();
            order = event.getOrder();
            orderby = event.getOrderby();
            current_page = 1;
            AddProductToContainer();
        } else if ("".equals(event.getFilterTag()) && isVisible) {

            // An empty tag clears the filter. filterTag becomes empty, so the old sprice and
            // eprice stay in the fields but are no longer sent. The sort from the event is still
            // applied.
            filterTag = event.getFilterTag();
            order = event.getOrder();
            orderby = event.getOrderby();
            current_page = 1;
            AddProductToContainer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops this instance from reacting to filter events while it is hidden behind another
        // screen.
        this.isVisible = false;
    }

    /**
     * 筛选条件
     */
    public void filterClick(View v) {
        // Taps are dropped while a product request is running, so a new sort cannot start
        // alongside an unfinished load.
        if(isLoading) return;
        int id = v.getId();
        // Each listed case sets orderby and order and updates both sort bars, and the lines after
        // the switch then reload page 1. An id that is not listed still reloads, using the
        // previous sort.
        switch (id) {
            case R.id.default_filter_tv:
                orderby = "score";order = "desc";
                setHreadSelect(1);
                break;
            case R.id.new_filter_tv:
                orderby = "lastupdate";order = "desc";
                setHreadSelect(3);
                break;
            case R.id.price_filter_ll:
                orderby = "price";
                // The header bar's tag holds the price direction. Null or empty goes to desc, desc
                // goes to asc, and asc goes back to desc. Both bars get the same tag and arrow, so
                // taps give desc, asc, desc in turn.
                if (price_filter_ll.getTag() == null || "".equals(price_filter_ll.getTag())) {
                    order = "desc";
                    pricefilterIv.setImageResource(R.mipmap.icon_seach_price_down);
                    price_filter_ll.setTag("desc");
                    pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_down);
                    price_filter_ll2.setTag("desc");

                } else if ("desc".equals(price_filter_ll.getTag())) {

                    order = "asc";
                    pricefilterIv.setImageResource(R.mipmap.icon_seach_price_up);
                    price_filter_ll.setTag("asc");
                    pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_up);
                    price_filter_ll2.setTag("asc");
                } else {
                    order = "desc";
                    pricefilterIv.setImageResource(R.mipmap.icon_seach_price_down);
                    price_filter_ll.setTag("desc");
                    pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_down);
                    price_filter_ll2.setTag("desc");
                }
                // Type 4 only marks the price buttons selected and leaves alone the tags and
                // arrows just set above.
                setHreadSelect(4);
                break;
            case R.id.sell_filter_tv:
                orderby = "paycount";order = "desc";
                setHreadSelect(2);
                break;
        }
        current_page = 1;
        AddProductToContainer();

    }

    // 筛选条件状态设置
    private void setHreadSelect(int type) {
        try {
            defilterTv.setSelected(false);
            selfilterTv.setSelected(false);
            newfilterTv.setSelected(false);
            price_filter_ll.setSelected(false);
            defilterTv2.setSelected(false);
            selfilterTv2.setSelected(false);
            newfilterTv2.setSelected(false);
            price_filter_ll2.setSelected(false);
            if (type == 1) {
                price_filter_ll2.setTag("");
                price_filter_ll.setTag("");
                defilterTv.setSelected(true);
                defilterTv2.setSelected(true);
                pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
                pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
            } else if (type == 2) {
                pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
                pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
                selfilterTv.setSelected(true);
                selfilterTv2.setSelected(true);
                price_filter_ll2.setTag("");
                price_filter_ll.setTag("");
            } else if (type == 3) {
                newfilterTv.setSelected(true);
                newfilterTv2.setSelected(true);
                price_filter_ll2.setTag("");
                price_filter_ll.setTag("");
                pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
                pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
            } else if (type == 4) {
                price_filter_ll.setSelected(true);
                price_filter_ll2.setSelected(true);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Fills the article header: the top image, the title, the content limited to five lines with
     * more and less toggles, and a copy-link button. When title, image and content are all empty,
     * the whole article block is hidden and nothing else runs.
     */
    private void loadFashionView() {
        LinearLayout article_ll = (LinearLayout) hreadview.findViewById(R.id.article_ll);
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(imgurl) && TextUtils.isEmpty(content)) {
            article_ll.setVisibility(View.GONE);
            return;
        }
        STGVImageView topIv = (STGVImageView) hreadview.findViewById(R.id.product_img);
        TextView ftitle = (TextView) hreadview.findViewById(R.id.fashion_title);
        final TextView fcontent = (TextView) hreadview.findViewById(R.id.fashion_content);
        final TextView more_desc = (TextView) hreadview.findViewById(R.id.more_desc);
        final TextView less_desc = (TextView) hreadview.findViewById(R.id.less_desc);
        TextView copy = (TextView) hreadview.findViewById(R.id.fashion_copy);
        if (!TextUtils.isEmpty(imgurl)) {
            topIv.setVisibility(View.VISIBLE);
            // The image URL is the app's image host, then imgurl, then a thumbnail suffix sized to
            // the screen width. For example, a width of 1080 gives imgurl followed by
            // ?imageMogr2/thumbnail/1080x.
            String url = myapp.getImageAddress()
                    + imgurl + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x";
            ImageLoader.getInstance().displayImage(url, topIv);
        }
        // On a 1080-pixel-wide screen, rate 53 gives a height of 1080 * 3 / 5 = 648, and any other
        // rate gives 1080 / 2 = 540. Integer division drops any fraction. These sizes are set even
        // when imgurl is empty.
        if ("53".equals(rate)) {
            topIv.mWidth = myapp.getScreenWidth();//宽
            topIv.mHeight = myapp.getScreenWidth() * 3 / 5;//高
        } else {
            topIv.mWidth = myapp.getScreenWidth();//宽
            topIv.mHeight = myapp.getScreenWidth() / 2;//高
        }
        if (!TextUtils.isEmpty(title)) {
            ftitle.setVisibility(View.VISIBLE);
            ftitle.setText(title);
            // The spacer below the text is shown when there is a title or content.
            hreadview.findViewById(R.id.white_space_view).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(content)) {
            fcontent.setVisibility(View.VISIBLE);
            fcontent.setText(content);
            hreadview.findViewById(R.id.white_space_view).setVisibility(View.VISIBLE);
        }
        // Posted so the line count is read after the text is laid out, because getLineCount
        // returns 0 before there is a layout.
        fcontent.post(new Runnable() {
            @Override
            public void run() {
                // Only content longer than five lines gets the limit and the toggles. Shorter text
                // keeps its full height, and both toggles stay as the layout inflated them.
                if (fcontent.getLineCount() > 5) {
                    fcontent.setMaxLines(5);
                    more_desc.setVisibility(View.VISIBLE);
                    more_desc.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Expanding or collapsing changes the header height. The adapter is
                            // then notified so the grid redraws around the new header.
                            fcontent.setMaxLines(Integer.MAX_VALUE);
                            more_desc.setVisibility(View.GONE);
                            less_desc.setVisibility(View.VISIBLE);
                            if (mProductAdapter != null)
                                mProductAdapter.notifyDataSetChanged();
                        }
                    });
                    less_desc.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            fcontent.setMaxLines(5);
                            more_desc.setVisibility(View.VISIBLE);
                            less_desc.setVisibility(View.GONE);
                            if (mProductAdapter != null)
                                mProductAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
        if (!TextUtils.isEmpty(linkurl)) {
            copy.setVisibility(View.VISIBLE);
            copy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Copies linkurl as plain text and confirms it with a toast. The button is
                    // shown only when linkurl is non-empty.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (linkurl != null) {
                        cmb.setText(linkurl);
                        makeText("复制成功");
                    }
                }
            });
        } else {
            copy.setVisibility(View.GONE);
        }
    }


    /**
     * Requests one page of products for lable, using the current page, sort and filter, and merges
     * the JSON array reply into plist. When isHideFilter is yes, no request is made; the method
     * only ends any refresh and redraws. Exceptions thrown while building the request are printed,
     * and no request is sent.
     */
    private void AddProductToContainer() {
        try {
            if ("yes".equals(isHideFilter)) {
                mPtrFrameLayout.refreshComplete();
                mProductAdapter.notifyDataSetChanged();
                return;
            }
            // The endpoint is the app's third server address plus a fixed search path.
            String url = myapp.getIpaddress3()
                    + "/customize/control/searchAliPageProductTwo";
            RequestParams params = new RequestParams();
            params.put("versionno", "wxh15001");
            params.put("device", "android");
            params.put("sessionId", myapp.getSessionId());
            params.put("tag", "like");
            params.put("searchval", lable);
            // Sends the 1-based page number as text.
            params.put("pg", String.valueOf(current_page));
            // A null grade id is sent as an empty string.
            params.put("grade", myapp.getGradeid() == null ? ""
                    : myapp.getGradeid());
            params.put("businessid", myapp.getBusinessid());
            params.put("pfid", myapp.getPfprofileId());
            params.put("order", order);
            params.put("orderby", orderby);
            // Any non-empty filterTag sends the fixed value filtersearch together with the price
            // range and the sample flag.
            if (!TextUtils.isEmpty(filterTag)) {
                params.put("filterTag", "filtersearch");
                params.put("eprice", eprice);
                params.put("sprice", sprice);
                params.put("filtersample", filtersample);
            }

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    isLoading = true;
                    // The blocking progress dialog is shown only for a first-page load that
                    // pull-to-refresh did not start. Load-more and refresh rely on their own
                    // indicators.
                    if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()
                            && current_page <= 1)
                        showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    requestOnFailure();
                    isLoading = false;
                    // For example, a failed load of page 3 sets current_page back to 2, so the
                    // next load-more asks for page 3 again. Page 1 stays at 1.
                    if (current_page > 1)
                        current_page--;
                    // The footer shows the error state, so the user can see that load-more failed.
                    loadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    mPtrFrameLayout.refreshComplete();
                    makeText("加载失败，请稍后重试");

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    try {
                        mPtrFrameLayout.refreshComplete();
                        hideProgressDialog();
                        isLoading = false;
                        // The reply must be a JSON array of product objects. Anything else throws
                        // a JSONException, which is printed; plist is left as it was and the
                        // adapter is still notified.
                        JSONArray resultJson = new JSONArray(responseString);
                        // Page 1 replaces the list and later pages append to it.
                        if (current_page == 1)
                            plist.clear();
                        if (resultJson.length() > 0) {
                            for (int i = 0; i < resultJson.length(); i++) {
                                String data = resultJson.getJSONObject(i).toString();
                                ProductInfo info = null;
                                // Each element is turned back into a string and parsed into a
                                // ProductInfo by GsonUtils.
                                info = GsonUtils.fromJson(data, ProductInfo.class);
                                plist.add(info);
                            }

                            // loadMoreFinish receives whether the whole list is empty and whether
                            // more pages may follow. A page with items keeps load-more enabled,
                            // and an empty page ends it. For example, if page 4 returns an empty
                            // array, loading ends while the earlier items stay.
                            loadMoreContainer.loadMoreFinish(plist.isEmpty(), true);
                        } else
                            loadMoreContainer.loadMoreFinish(plist.isEmpty(), false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mProductAdapter != null)
                        mProductAdapter.notifyDataSetChanged();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the child card with the given id, copies its first detail into the header fields,
     * and then calls initView. If the request fails or the reply is empty, initView is not called,
     * so the grid gets no header and no products.
     */
    public void getCardDetal(String childid) {           //小卡详情
        String url = myapp.getIpaddress3()
                + "/customize/control/getCardInfoList"; // 获取页面卡片信息接口
        RequestParams params = new RequestParams();
        params.put("pfid", WxhStorage.getInstance().getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("versionno", "21");
        params.put("fashiongradeid", myapp.getFashiongradeid());
        params.put("profilegradeid", myapp.getGradeid());
        params.put("childid", childid);//小卡ID
        // The token is computed from the sign code and this timestamp, and the same timestamp is
        // sent next to it.
        long tempTimestamp = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(tempTimestamp)));//验证信息
        params.add("timestamp", String.valueOf(tempTimestamp));
        WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    mPtrFrameLayout.refreshComplete();
                    hideProgressDialog();
                    // Empty and {} replies are skipped. Any other reply is parsed as an array, and
                    // only its first Card and that card's first CardDetail are used.
                    if (!TextUtils.isEmpty(responseString) && !"{}".equals(responseString)) {
                        JSONArray jsonArray = new JSONArray(responseString);
                        Card card = GsonUtils.fromJson(jsonArray.get(0).toString(), Card.class);
                        List<CardDetail> detinfos = card.getConfigdetail();
                        if (detinfos != null && detinfos.size() > 0) {
                            CardDetail detail = detinfos.get(0);
                            if (detail != null) {
                                lable = detail.getLable();
                                name = detail.getDataname();
                                imgurl = detail.getImgurl();
                                title = detail.getThemename();
                                content = detail.getDesprtion();
                                linkurl = detail.getLinkurl();
                                rate = detail.getRate();
                                umengId = detail.getDeatilpkid();
                                vispage = detail.getChildcard();
                                mForwordtype = detail.getForwordtype();
                                // forwordurl is replaced only by a non-empty value.
                                if (!TextUtils.isEmpty(detail.getForwordurl()))
                                    forwordurl = detail.getForwordurl();
                                shareId = detail.getDataid();
                                shareimg = detail.getShareimg();
                                shareTitle = detail.getSharetitle();
                                shareDesc = detail.getRemarks();
                                // hideproductlist feeds isHideFilter, where yes hides both sort
                                // bars and skips product requests.
                                isHideFilter = detail.getHideproductlist();//隐藏商品列表
                                // initView runs only after every field is set, because it picks
                                // the header layout from forwordurl and mForwordtype.
                                initView();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the cards set up for vispage. On a non-empty reply it replaces the contents of
     * card_ll through loadTopViewData, which then starts the product load.
     */
    private void loadTopData() {
        try {
            String url = myapp.getIpaddress3()
                    + "/customize/control/getCardInfoList"; // 获取页面卡片信息接口
            RequestParams params = new RequestParams();
            params.put("vispage", vispage);
            params.put("pfid", myapp.getPfprofileId());
            params.put("sessionId", myapp.getSessionId());
            params.put("versionno", "21");
            params.put("fashiongradeid", myapp.getFashiongradeid());
            params.put("profilegradeid", myapp.getGradeid());
            long tempTimestamp = new Date().getTime();
            params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(tempTimestamp)));//验证信息
            params.add("timestamp", String.valueOf(tempTimestamp));
            WxhAsyncHttpClient.post(url, params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // No progress dialog is shown while a pull-to-refresh is running.
                            if (mPtrFrameLayout != null
                                    && !mPtrFrameLayout.isRefreshing())
                                showProgressDialog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // On failure only requestOnFailure runs; neither the cards nor the
                            // products are loaded.
                            requestOnFailure();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            try {
                                hideProgressDialog();
                                if (!TextUtils.isEmpty(responseString)
                                        && !"{}".equals(responseString)) {
                                    Gson gson = new Gson();
                                    // TypeToken keeps the generic type List<Card> for Gson, which
                                    // a plain Class object cannot express.
                                    Type listType = new TypeToken<List<Card>>() {
                                    }.getType();
                                    cards = gson.fromJson(responseString, listType);
                                    // Cleared before rebuilding, so a second load does not add the
                                    // cards twice.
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
     * Turns each Card into a view chosen by its card key, using the DiscoverAddView builders, and
     * appends it to card_ll in list order. A key with no branch adds nothing. Afterwards it shows
     * the header sort bar and requests products, so the products always come after the cards.
     */
    private void loadTopViewData() {
        if (cards != null && cards.size() > 0) {
            // Counts every card processed, including cards whose key has no branch. The CARD021
            // branch uses it.
            int cardNum=0;
            for (Card card : cards) {
                if ("CARD001".equals(card.getCardkey())) {                //两张图片
                    View item = DiscoverAddView.getInstance()
                            .addTwoItem(ProductArticleActivity.this, myapp,
                                    card, 4);
                    // The first child of card_ll gets zero top padding so the strip starts flush
                    // with the top of the header. Later cards of this type keep their padding.
                    if (card_ll.getChildCount() == 0) {
                        item.setPadding(item.getPaddingLeft(), 0,
                                item.getPaddingRight(),
                                item.getPaddingBottom());
                    }
                    card_ll.addView(item);
                } else if ("CARD002".equals(card.getCardkey())) {        //滑动banner
                    View item = DiscoverAddView.getInstance()
                            .addBannerView(ProductArticleActivity.this, myapp,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD004".equals(card.getCardkey())) {        //单张图片
                    View item = DiscoverAddView.getInstance()
                            .addImageOneItem(ProductArticleActivity.this, myapp,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD008".equals(card.getCardkey())) {        //四张图片
                    View item = DiscoverAddView.getInstance()
                            .addFourItem(ProductArticleActivity.this, myapp,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD010".equals(card.getCardkey())) {        //H5
                    // This builder takes no myapp argument and returns a WebView.
                    WebView item = DiscoverAddView.getInstance()
                            .addWebView(ProductArticleActivity.this, card);
                    card_ll.addView(item);
                } else if ("CARD012".equals(card.getCardkey())) {        //文字和图片
                    View item = DiscoverAddView.getInstance()
                            .addTopItem(ProductArticleActivity.this, myapp,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD005".equals(card.getCardkey())) {        //搭配分享
                    View item = DiscoverAddView.getInstance()
                            .addTopItem(ProductArticleActivity.this, myapp,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD014".equals(card.getCardkey()) || "CARD015".equals(card.getCardkey())) {        //搭配
                    View item = DiscoverAddView.getInstance()
                            .addThreeItem(ProductArticleActivity.this, myapp,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD016".equals(card.getCardkey())) {        //图片和标题
                    View item = DiscoverAddView.getInstance()
                            .addImageAndTitleItem(ProductArticleActivity.this,
                                    myapp, card, 4);
                    card_ll.addView(item);
                } else if ("CARD017".equals(card.getCardkey())) {        //图片和文字
                    View view = DiscoverAddView.getInstance()
                            .addImageAndTextItem(ProductArticleActivity.this,
                                    myapp, card, 4);
                    card_ll.addView(view);
                } else if ("CARD018".equals(card.getCardkey())) {        //大图和小图
                    View view = DiscoverAddView.getInstance()
                            .addImageAndTopTitleView(ProductArticleActivity.this,
                                    myapp, card, 4);
                    card_ll.addView(view);
                } else if ("CARD019".equals(card.getCardkey())) {        //五张图片
                    View view = DiscoverAddView.getInstance()
                            .addFiveImageView(ProductArticleActivity.this,
                                    myapp, card, 4);
                    card_ll.addView(view);
                } else if ("CARD020".equals(card.getCardkey())) {        //六张图片
                    View view = DiscoverAddView.getInstance()
                            .addSixImageView(ProductArticleActivity.this,
                                    myapp, card, 4);
                    card_ll.addView(view);
                } else if ("CARD021".equals(card.getCardkey())) {        //两张小图和标题
                    View view = DiscoverAddView.getInstance()
                            .add2SmallView(ProductArticleActivity.this,
                                    myapp, card, 4);
                    // For example, with cards CARD001 then CARD021, cardNum is 1 when CARD021 is
                    // reached, so it gets a 10 dp top margin. As the first card, it would be added
                    // with default layout params.
                    if (cardNum > 0) {
                        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, UIUtils.dip2px(10), 0, 0);
                        card_ll.addView(view, params);
                    } else card_ll.addView(view);
                } else if ("CARD022".equals(card.getCardkey())) {        //图片和两个小图
                    View view = DiscoverAddView.getInstance()
                            .addImageAnd2SmallView(ProductArticleActivity.this,
                                    myapp, card, 4);
                    card_ll.addView(view);

                } else if ("CARD023".equals(card.getCardkey())||"CARD035".equals(card.getCardkey())) {        //图片和横向滑动
                    View view = DiscoverAddView.getInstance()
                            .addImageAndHorScrollItem(ProductArticleActivity.this,
                                    myapp, card, 4);
                    card_ll.addView(view);
                } else if ("CARD024".equals(card.getCardkey())) {        //帆布卡片
                    View item = DiscoverAddView.getInstance()
                            .addViewPageItem(ProductArticleActivity.this, myapp,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD025".equals(card.getCardkey())) {        //达人卡片
                    View item = DiscoverAddView.getInstance()
                            .addDarenItem(ProductArticleActivity.this, myapp,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD026".equals(card.getCardkey())) {        //竖向四张卡片2
                    View item = DiscoverAddView.getInstance()
                            .addVerticalFourRow2Item(ProductArticleActivity.this,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD027".equals(card.getCardkey())) {        //竖向四张卡片
                    View item = DiscoverAddView.getInstance()
                            .addVerticalFourRowItem(ProductArticleActivity.this,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD028".equals(card.getCardkey())) {        //圆圈卡片
                    View item = DiscoverAddView.getInstance()
                            .addHorScrollRoundItem(ProductArticleActivity.this,
                                    myapp, card, 4);
                    card_ll.addView(item);
                } else if ("CARD029".equals(card.getCardkey())) {        //线下广告
                    View item = DiscoverAddView.getInstance()
                            .addOneImageItem(ProductArticleActivity.this, myapp,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD031".equals(card.getCardkey())) {        //参与拼团
                    View item = DiscoverAddView.getInstance()
                            .addParticipareView(ProductArticleActivity.this, myapp,
                                    card, 4);
                    card_ll.addView(item);
                } else if ("CARD038".equals(card.getCardkey())) {        //拼团主题卡片
                    View item = DiscoverAddView.getInstance()
                            .addTopicOneView(ProductArticleActivity.this, myapp,
                                    card, 2);
                    card_ll.addView(item);
                } else if ("CARD100".equals(card.getCardkey())) {        //两张图片带钟
                    View item = DiscoverAddView.getInstance()
                            .addTwoItemMore(ProductArticleActivity.this, myapp,
                                    card, 3);
                    // Same first-child rule as CARD001: zero top padding only when card_ll is
                    // still empty.
                    if (card_ll.getChildCount() == 0) {
                        item.setPadding(item.getPaddingLeft(), 0,
                                item.getPaddingRight(),
                                item.getPaddingBottom());
                    }
                    card_ll.addView(item);
                } else if ("CARD101".equals(card.getCardkey())) {        //标题
                    View item = DiscoverAddView.getInstance()
                            .addTitleView(ProductArticleActivity.this, myapp,
                                    card, 3);
                    if (card_ll.getChildCount() == 0) {
                        item.setPadding(item.getPaddingLeft(), 0,
                                item.getPaddingRight(),
                                item.getPaddingBottom());
                    }
                    card_ll.addView(item);
                } else if ("CARD102".equals(card.getCardkey())) {        //优惠券轮播
                    View item = DiscoverAddView.getInstance()
                            .addBannerView53(ProductArticleActivity.this, myapp,
                                    card, 3);
                    card_ll.addView(item);
                } else if ("CARD103".equals(card.getCardkey())) {        //线
                    View item = DiscoverAddView.getInstance()
                            .addLineView(ProductArticleActivity.this, myapp,
                                    card, 3);
                    if (card_ll.getChildCount() == 0) {
                        item.setPadding(item.getPaddingLeft(), 0,
                                item.getPaddingRight(),
                                item.getPaddingBottom());
                    }
                    card_ll.addView(item);
                } else if ("CARD104".equals(card.getCardkey())) {        //四张图片带钟
                    View item = DiscoverAddView.getInstance()
                            .addFourView(ProductArticleActivity.this, myapp,
                                    card, 3);
                    card_ll.addView(item);
                } else if ("CARD202".equals(card.getCardkey())) {
                    View item = DiscoverAddView.getInstance()
                            .addVerticalThreeRowItem(ProductArticleActivity.this, card,3);
                    card_ll.addView(item);
                }
                // Incremented after every card, whether or not a view was added.
                cardNum++;
            }
        }
        // Shows the header sort bar once the cards are in place, unless filters are hidden.
        if (!"yes".equals(isHideFilter)) {
            hreadview.findViewById(R.id.pro_filter_ll).setVisibility(View.VISIBLE);
        }
        // Products are requested only after the cards are built, so this path loads both in order.
        AddProductToContainer();
    }

    /**
     * Logs the page view. Colors both filter labels gold while a price filter is active. Refreshes
     * the cart badge for logged-in users.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 友盟的页面dau
        UmengUtils.onThreePageEvent(getApplicationContext(), umengId, name, "article", fromPage);
        // filterTv is null until initView runs, which on the childid path waits for the network
        // reply.
        if (filterTv != null) {
            if (!TextUtils.isEmpty(filterTag)) {
                filterTv.setTextColor(getResources().getColor(R.color.golden));
                filterTv2.setTextColor(getResources().getColor(R.color.golden));
            } else {
                filterTv.setTextColor(getResources().getColor(R.color.discover_title_unpress));
                filterTv2.setTextColor(getResources().getColor(R.color.discover_title_unpress));
            }
        }
        if (myapp.isLogin()) {

            // Badge rules: above 99 shows a plain dot with no number, 1 to 99 shows the count, and
            // 0 hides it. For example, 120 gives the dot and 7 gives 7. When the user is logged
            // out, the badge is left unchanged.
            if (myapp.getShoppingCartNum() > 99) {
                cartnumTv.setVisibility(View.VISIBLE);
                cartnumTv.setBackgroundResource(R.mipmap.icon_me_spot);
                cartnumTv.setText("");
            } else if (myapp.getShoppingCartNum() > 0) {
                cartnumTv
                        .setBackgroundResource(R.drawable.red_point_bg);
                cartnumTv.setVisibility(View.VISIBLE);
                cartnumTv.setText(myapp.getShoppingCartNum()
                        + "");
            } else {
                cartnumTv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Opens the product detail screen with the product and the analytics context. fromPage is a
     * fixed prefix followed by this page's name.
     */
    public void openProductDetail(ProductInfo p) {
        Intent intent = new Intent(this,
                ProductDetailedActivity.class);
        intent.putExtra("umengTag", "article");
        intent.putExtra("umengId", umengId);
        intent.putExtra("umengName", name);
        intent.putExtra("product", p);
        intent.putExtra("fromPage", "文章页面_" + name);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate, so the
        // destroyed activity gets no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Handles the title-bar buttons and the filter label in the header.
        switch (v.getId()) {
            case R.id.cart_btn:
                // The cart_btn shows the search icon and opens the search screen with this page's
                // name and index 2.
                Intent intent1 = new Intent(this,SearchMainActivity.class);
                intent1.putExtra("name",name);
                intent1.putExtra("index",2);
                startActivity(intent1);
                break;
            case R.id.cart_iv:	//跳转到购物车
                // The cart needs a logged-in user; otherwise the registration view opens.
                if (myapp.isLogin()) {
                    startActivity(new Intent(this,
                            ShoppingCartActivity.class));
                } else {
                    openRegistView();
                }
                break;
            case R.id.search_btn:	//跳转到搜索界面
                Intent intent = new Intent(this,
                        SearchMainActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            case R.id.filter_tv:            //筛选
                // The label turns gold as soon as the filter screen opens. onResume sets the color
                // again from filterTag.
                filterTv.setTextColor(
                        getResources().getColor(R.color.golden));
                Intent intent2 = new Intent(this,
                        FilterSearchDialog.class);
                // When a filter is active, its price range, sample flag and tag go to the dialog.
                // The current sort is always passed.
                if (filterTag != null && !"".equals(filterTag)) {
                    intent2.putExtra("eprice",
                            eprice);
                    intent2.putExtra("sprice",
                            sprice);
                    intent2.putExtra("filtersample",
                            filtersample);
                    intent2.putExtra("filterTag",
                            "filtersearch");
                }
                intent2.putExtra("fromTag",
                        "filter");
                intent2.putExtra("orderby",orderby);
                intent2.putExtra("order",order);
                startActivity(intent2);
                break;
        }
    }


    /**
     * Sets up the header WebView. It must run before loadUrl so that the client's onPageFinished
     * can start the next load.
     */
    public void setProperty() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every page finish shows the header sort bar and then loads either the card strip
                // or page 1 of products. A page that finishes more than once starts that load
                // again.
                if (!"yes".equals(isHideFilter)) {
                    hreadview.findViewById(R.id.pro_filter_ll).setVisibility(View.VISIBLE);
                }
                if ("npage".equals(mForwordtype)) {
                    card_ll.setVisibility(View.VISIBLE);
                    loadTopData();
                } else {
                    current_page = 1;
                    AddProductToContainer();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载页面
                handler.cancel();
            }
        });
        // No cache, a wide viewport with overview mode so pages fit the screen width, and
        // JavaScript and DOM storage turned on.
        WebSettings setting = webview.getSettings();
        setting.setDomStorageEnabled(true);
        setting.setSaveFormData(false);
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setAllowFileAccess(true);
        setting.setNeedInitialFocus(true);
        // Appends wxhappwebview/1.1 to the default user agent, which marks requests made from this
        // WebView.
        setting.setUserAgentString(webview.getSettings()
                .getUserAgentString() + " wxhappwebview" + "/" + "1.1");
        // Page scripts reach the JavaScriptinterface object as the global named mobile.
        webview.addJavascriptInterface(new JavaScriptinterface(this, "文章"), "mobile");
    }

    /**
     * Closes this screen when a gotobrandpage or class button event is posted.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if ("gotobrandpage".equals(event.getTag()) || "class".equals(event.getTag())) {
            finish();
        }
    }

    /**
     * Redraws the grid when a web view reports onPageFinished, as long as the adapter exists.
     */
    public void onEventMainThread(Event.WebViewLoadFinishEvent event) {
        if ("onPageFinished".equals(event.getTag()) && mProductAdapter != null) {
            mProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the article share URL from the share base plus the id, type and pfid. It prefers
     * shareimg over imgurl for the image, stores these through setShareParam, then dispatches on
     * the target tag. For example, shareId 42 gives the base followed by &id=42&type=article&pfid=
     * and the profile id.
     */
    public void onEventMainThread(Event.ShareActicleEvent event) {
        String shareUrl = myapp.getArticleShareIp() + "&id=" + shareId + "&type=article&pfid=" + myapp.getPfprofileId();
        String shareimg2 = shareimg;
        String shareImage = TextUtils.isEmpty(shareimg2) ? imgurl : shareimg2;
        setShareParam(this, shareTitle, shareDesc, shareUrl, shareImage);
        // event.getTag() must be non-null, because equals is called on it. A tag that matches no
        // branch does nothing after setShareParam.
        if (event.getTag().equals("QQ好友")) {// 分享QQ
            shareQQ();
        } else if (event.getTag().equals("QQ空间")) {// 分享Qzone
            shareToQzone();
        } else if (event.getTag().equals("新浪微博")) {
            shareWeibo();
        } else if (event.getTag().equals("朋友圈")) {// 分享微信朋友圈
            shareWechat("朋友圈");
        } else if (event.getTag().equals("微信好友")) {
            shareWechat("微信好友");
        } else if (event.getTag().equals("复制链接")) {
            if (!TextUtils.isEmpty(shareUrl)) {
                // Copies the share URL as plain text, logs a successful copy-link share, and shows
                // a toast.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                // 页面分享的dau 友盟事件
                UmengUtils.onShareInfoEvent(getApplicationContext(), "article", shareId, name, "复制链接", "success", myapp.getPfprofileId(), myapp.getNickname());
                makeText("复制链接成功");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data Intent are ignored. Otherwise the SSO handler, when present, gets
        // the result. For the two request codes checked, the Tencent SDK also gets it, so its
        // share callbacks reach BaseUIListener.
        if (null != data) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            //qq分享后回调
            if ((requestCode == 10103 || requestCode == 10104)) {
                Tencent.onActivityResultData(requestCode,
                        resultCode, data, new BaseUIListener());
            }
        }
    }

    @Override
    public void onShareSuccess(String shareType) {
        super.onShareSuccess(shareType);
        // Logs a successful share with its channel, the article id, the page name and the user's
        // profile.
        UmengUtils.onShareInfoEvent(getApplicationContext(), "article", shareId, name, shareType, "success", myapp.getPfprofileId(), myapp.getNickname());
    }

    @Override
    public void onShareFailed(String shareType) {
        super.onShareFailed(shareType);
        // Logs a failed share with the same fields as a success, marked failed.
        UmengUtils.onShareInfoEvent(getApplicationContext(), "article", shareId, name, shareType, "failed", myapp.getPfprofileId(), myapp.getNickname());
    }

    @Override
    public String getActivityName() {
        // Fixed name of this screen, returned by getActivityName.
        return "ProductArticleActivity";
    }


}
