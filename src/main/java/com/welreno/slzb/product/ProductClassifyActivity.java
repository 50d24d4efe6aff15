/*
 * Shows a paged, sortable product grid for one category, with a header that holds either a grid of
 * second-level categories or server-defined cards. onCreate reads the launch extras, and initView
 * wires the views, builds the header and requests page 1. AddProductToContainer builds every
 * product query from shared state: current_page, order, orderby and the filter fields. Its
 * response replaces or extends plist, which the adapter shares. Sort taps, filter events and
 * pull-to-refresh set the page back to 1, while load-more moves it forward, and requestSeq drops
 * responses from superseded requests. The instance stays registered on EventBus until onDestroy,
 * so filterOpened and isVisible decide which of several stacked instances acts on an event.
 */
package com.welreno.slzb.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProductlistNewAdapter;
import com.welreno.slzb.adapter.TripleTwoItemAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardSecond;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.shopingcart.ShoppingCartActivity;
import com.welreno.slzb.util.Constants;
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
import com.tencent.tauth.Tencent;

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
 * Members such as myapp, showProgressDialog, hideProgressDialog, requestOnFailure, setShareParam,
 * the share methods and mSsoHandler are not declared here, so they are inherited. The
 * OnClickListener handles the search, cart and filter buttons.
 */
public class ProductClassifyActivity extends BaseProductShareActivity implements View.OnClickListener {

	/**
	 * Second-level categories from the "categorytwolist" extra, used only when the header shows
	 * the category grid. It starts as an empty list, so the grid adapter still gets a non-null
	 * list when the extra is absent.
	 */
	private List<CardSecond> clist = new ArrayList<CardSecond>();

    @ViewInject(id = R.id.grid_view_container)
    LoadMoreGridViewContainer loadMoreContainer;
    @ViewInject(id = R.id.grid_view)
    GridViewWithHeaderAndFooter mGridView;
    private ProductlistNewAdapter mProductAdapter;
    /**
     * The adapter is built on this same list instance, so the response handler can clear it or add
     * to it and then call notifyDataSetChanged. Replacing the reference would disconnect the grid.
     */
    public List<ProductInfo> plist = new ArrayList<ProductInfo>();
    /**
     * 1-based page sent as "pg". Sorting, filtering and refresh set it to 1, load-more adds one,
     * and a failed latest request past page 1 takes one back.
     */
    private int current_page = 1;

    private String categoryid;

    private String name;

    @ViewInject(id = R.id.ptr_frame)
    PtrFrameLayout mPtrFrameLayout;

    @ViewInject(id = R.id.button_top)
    ImageView button_top;

    // 排序类型: paycount 销量; lastupdate 新品; price 价格; 默认 score
    private String orderby = "score";
    // 正序: asc 逆序: desc
    private String order = "desc";

    /**
     * Each sort control exists twice. The injected field ending in 2 lives in the pinned bar
     * pro_filter_ll, and the plain field is the copy that initView finds in the grid header. Both
     * copies share view ids, and setHreadSelect and filterClick keep their selection, icons and
     * tags in step.
     */
    @ViewInject(id = R.id.default_filter_tv)
    TextView defilterTv2;
    TextView defilterTv;

    @ViewInject(id = R.id.sell_filter_tv)
    TextView selfilterTv2;
    TextView selfilterTv;

    @ViewInject(id = R.id.new_filter_tv)
    TextView newfilterTv2;
    TextView newfilterTv;

    @ViewInject(id = R.id.price_filter_img)
    ImageView pricefilterIv2;
    ImageView pricefilterIv;

    /**
     * The tag on each price control records the price sort state as "", "desc" or "asc".
     * filterClick reads the header copy's tag to decide the next direction.
     */
    @ViewInject(id = R.id.price_filter_ll)
    LinearLayout price_filter_ll2;
    LinearLayout price_filter_ll;

    @ViewInject(id = R.id.cartnum_tv)
    TextView cartnumTv;

    /**
     * Price range bounds from the filter screen. They are sent only while filterTag is non-empty.
     */
    private String sprice;

    private String eprice;

    /**
     * Sent as "filtersample" together with the price range, and only while filterTag is non-empty.
     */
    private String filtersample = "false";

    /**
     * Header copy of the filter label. It stays null until initView looks it up, which is why
     * onResume checks it.
     */
    TextView filterTv;
    @ViewInject(id = R.id.filter_tv)
    TextView filterTv2;

    /**
     * search_btn is hidden. cart_btn is shown with the search icon and opens search, while cartIv
     * opens the shopping cart.
     */
    @ViewInject(id = R.id.search_btn)
    ImageView search_btn;
    @ViewInject(id = R.id.cart_btn)
    ImageView cart_btn;
    @ViewInject(id = R.id.cart_iv)
    ImageView cartIv;

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.pro_filter_ll)
    LinearLayout pro_filter_ll;

    /**
     * Set to "filtersearch" after a filter is applied and to "" after a reset. While it is
     * non-empty, the price and sample parameters are sent and both filter labels turn golden.
     */
    private String filterTag;

    /**
     * True from a product request's onStart until it fails or a current response arrives.
     * filterClick ignores sort taps while it is set.
     */
    private boolean isLoading = false;

    // Set while the filter screen opened from this instance is showing.
    private boolean filterOpened = false;

    // Identifies the latest product request so that older responses are ignored.
    private int requestSeq = 0;

    /**
     * Header grid of second-level categories. It is hidden in "npage" mode, where the card
     * container is used instead.
     */
    private NoScrollGridView four_grid;

    /**
     * Class and brand chosen on the filter screen, sent as "typeattr" and "brandattr" when
     * non-empty. A reset event clears both.
     */
    private String filterclassid;

    private String filterbrandid;

    private String shareImg;

    /**
     * shareId and shareContent feed the share URL and text. They are passed on unchanged to child
     * category screens.
     */
    private String shareId, shareContent;
    /**
     * When set, the query is narrowed with "secondCategory", and the value is also forwarded to
     * the filter screen.
     */
    private String secondCategory;

    /**
     * The value "npage" switches the header from the category grid to server-loaded cards.
     */
    private String mForwordtype;

    /**
     * Sent to the card service. It stays "" when the extra is absent.
     */
    private String vispage = "";
    /**
     * Header inflated once in initView. It holds the header copies of the sort controls, the
     * category grid and the card container.
     */
    private View hreadview;
    /**
     * Last card list parsed from the card service, which loadTopViewData turns into views inside
     * card_ll.
     */
    private List<Card> cards;
    private LinearLayout card_ll;

    private String jumppagetitle;
    /**
     * True between onStart/onResume and onStop. Tapping a header category starts another instance
     * of this class, and every live instance is registered on EventBus. This flag lets only the
     * visible instance handle WebView-finished and share events.
     */
    private boolean isVisible;

    /**
     * The extras must be read before initView, because initView uses name, jumppagetitle,
     * mForwordtype, clist and categoryid. Registration happens here and is undone only in
     * onDestroy, so an instance hidden behind another still receives events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_classify_view);
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent.hasExtra("categorytwolist")) {
            // Unchecked cast of the serialized list. When the extra is missing, the initial empty
            // list is kept.
            clist = (List<CardSecond>) intent.getSerializableExtra("categorytwolist");
        }
        // name and categoryid are read without a hasExtra check, so they are null when the caller
        // omits them.
        name = intent.getStringExtra("name");
        categoryid = intent.getStringExtra("categoryid");
        if(intent.hasExtra("shareimg")){
            shareImg = intent.getStringExtra("shareimg");
        }

        if(intent.hasExtra("secondCategory")){
            secondCategory = intent.getStringExtra("secondCategory");
        }
        if(intent.hasExtra("shareId")){
            shareId = intent.getStringExtra("shareId");
        }
        if(intent.hasExtra("shareContent")){
            shareContent = intent.getStringExtra("shareContent");
        }
        if(intent.hasExtra("forwordtype")){
            mForwordtype = intent.getStringExtra("forwordtype");
        }
        if(intent.hasExtra("vispage")){
            vispage = intent.getStringExtra("vispage");
        }

        if(intent.hasExtra("jumppagetitle")){
            jumppagetitle = intent.getStringExtra("jumppagetitle");
        }


        // Runs only after the layout is set and all extras are stored.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    /**
     * Recolors both filter labels from filterTag, so the labels reflect the filter state on return
     * from the filter screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(filterTv!=null) {
            if (!TextUtils.isEmpty(filterTag)) {
                filterTv.setTextColor(this.getResources().getColor(R.color.golden));
                filterTv2.setTextColor(this.getResources().getColor(R.color.golden));
            } else {
                filterTv.setTextColor(this.getResources().getColor(R.color.discover_title_unpress));
                filterTv2.setTextColor(this.getResources().getColor(R.color.discover_title_unpress));
            }
        }

        // Cart badge, updated only when logged in. A count above 99 shows a plain dot with no
        // text, and a count from 1 to 99 shows the number (for example 5 shows "5"). Zero or less
        // hides the badge. When logged out, the badge keeps whatever state it had.
        if(myapp.isLogin()){
            if(myapp.getShoppingCartNum()> 99){
                cartnumTv.setVisibility(View.VISIBLE);
                cartnumTv.setBackgroundResource(R.mipmap.icon_me_spot);
                cartnumTv.setText("");
            }else if(myapp.getShoppingCartNum() > 0){
                cartnumTv.setBackgroundResource(R.drawable.red_point_bg);
                cartnumTv.setVisibility(View.VISIBLE);
                cartnumTv.setText(""+myapp.getShoppingCartNum());
            }else{
                cartnumTv.setVisibility(View.GONE);
            }
        }
        isVisible = true;
        // Cleared on every resume, so filter events are accepted only while the filter screen
        // opened from this instance is in front. An event that arrives after this screen is back
        // in front is ignored.
        filterOpened = false;
    }

    /**
     * Applies the filter screen's result. "filtersearch" copies the price range, sample flag,
     * ordering, class and brand. "" clears class and brand and takes the ordering. Any other tag
     * is ignored, and both accepted cases reload from page 1.
     */
    public void onEventMainThread(Event.ProFilterEvent event){
        if(!filterOpened){
            return;
        }
        if("filtersearch".equals(event.getFilterTag())) {
            this.sprice = event.getSprice();
            this.eprice = event.getEprice();
            this.filtersample = event.getFiltersample();
            this.filterTag = event.getFilterTag();
            this.order = event.getOrder();
            this.orderby = event.getOrderby();
            // Page 1 makes the response replace the list instead of being appended.
            current_page = 1;

            this.filterclassid = event.classid;
            this.filterbrandid = event.brandid;
            AddProductToContainer();
        }else if("".equals(event.getFilterTag())){
            this.filterTag = event.getFilterTag();
            this.filterclassid = null;
            this.filterbrandid = null;
            this.order = event.getOrder();
            this.orderby = event.getOrderby();
            current_page = 1;
            AddProductToContainer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, ending event delivery to this instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initView() {

        // The title shows name, unless jumppagetitle is non-empty, in which case that replaces it.
        head_title_txt.setText(name);

        if(!TextUtils.isEmpty(jumppagetitle)){
            head_title_txt.setText(jumppagetitle);
        }

        cart_btn.setVisibility(View.VISIBLE);
        search_btn.setVisibility(View.GONE);
        search_btn.setOnClickListener(this);
        cart_btn.setOnClickListener(this);
        // cart_btn is given the search icon, and onClick sends its taps to SearchMainActivity.
        cart_btn.setImageResource(R.mipmap.nav_search);
        cartIv.setOnClickListener(this);

        // The header is inflated and attached before setAdapter is called further down. Keep that
        // order when adding header content.
        hreadview = View.inflate(this,R.layout.discover_gridlist_hread_view,null);
        card_ll= (LinearLayout) hreadview.findViewById(R.id.card_ll);
        mGridView.addHeaderView(hreadview);
        // The adapter receives plist itself and the item layout, so later list changes only need
        // notifyDataSetChanged.
        mProductAdapter = new ProductlistNewAdapter(this, plist, myapp,R.layout.product_item_new);

        // The adapter's study-immediately action opens the product detail screen through
        // openProductDetail.
        mProductAdapter.setStudyImmediatelyListener(new ProductlistNewAdapter.OnStudyImmediatelyListener() {
            @Override
            public void onStudyImmediately(ProductInfo prodinfo) {
                openProductDetail(prodinfo);
            }
        });

        // Shows the header's own filter row and looks up its controls, the plain-named copies
        // mirrored by the injected pinned bar.
        hreadview.findViewById(R.id.pro_filter_ll).setVisibility(View.VISIBLE);
        defilterTv = (TextView) hreadview.findViewById(R.id.default_filter_tv);
        selfilterTv = (TextView) hreadview.findViewById(R.id.sell_filter_tv);
        newfilterTv = (TextView) hreadview.findViewById(R.id.new_filter_tv);
        pricefilterIv = (ImageView) hreadview.findViewById(R.id.price_filter_img);
        filterTv = (TextView) hreadview.findViewById(R.id.filter_tv);
        price_filter_ll = (LinearLayout) hreadview.findViewById(R.id.price_filter_ll);

        // Both filter labels share the filter_tv id and route to the same onClick case.
        filterTv.setOnClickListener(this);
        filterTv2.setOnClickListener(this);
        // Must follow the lookups above, because it dereferences the header copies. It marks
        // "default" as selected in both bars and clears both price tags.
        setHreadSelect(1);

        // Builds the header before the first product request. In "npage" mode this also starts the
        // card request.
        loadTopView();
        // 使用默认的加载更多底部视图
        loadMoreContainer.useDefaultFooter();
        mGridView.setAdapter(mProductAdapter);

        // First page request, using the default ordering score/desc.
        AddProductToContainer();

        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned sort bar appears once position 0, where the header starts, is no
                // longer the first visible position. It hides again at the top, so only one sort
                // bar is on screen.
                if (firstVisibleItem >= 1) {
                    pro_filter_ll.setVisibility(View.VISIBLE);
                } else {
                    pro_filter_ll.setVisibility(View.GONE);
                }

                // The back-to-top button shows once the last visible position passes 20. For
                // example, first 15 plus 8 visible gives 23, so it shows. The visibility checks
                // skip redundant setVisibility calls on each scroll callback.
                if (firstVisibleItem + visibleItemCount > 20) {
                    if (button_top.getVisibility() != View.VISIBLE) {
                        button_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (button_top.getVisibility() != View.INVISIBLE) {
                        button_top.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // The page is advanced before the request. If this latest request fails, onFailure takes
        // it back, so the next load-more asks for the same page again.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                current_page++;
                AddProductToContainer();
            }
        });

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh may start only when the grid cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reloads from page 1. The refresh indicator is closed in onSuccess
                // through refreshComplete.
                current_page = 1;
                AddProductToContainer();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The click position i is used as the plist index as is. Any exception from
                    // the lookup or the launch is caught and printed.
                    ProductInfo proinfo = plist.get(i);
                    Intent intent = new Intent(ProductClassifyActivity.this, ProductDetailedActivity.class);
                    intent.putExtra("umengName",name);
                    intent.putExtra("product", proinfo);
                    // Besides the product, passes the category name and a "fromPage" label built
                    // from a fixed prefix plus that name.
                    intent.putExtra("fromPage", "分类页面_" + name);
                    ProductClassifyActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        button_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted, so setSelection(0) runs on the grid's message queue after work already
                // queued there.
                mGridView.post(new Runnable() {
                    public void run() {
                        mGridView.setSelection(0);
                    }
                });
            }
        });
    }

    /**
     * Passes only the product, unlike a grid tap, which also adds "umengName" and "fromPage".
     */
    public void openProductDetail(ProductInfo prodinfo) {
        Intent intent = new Intent(this, ProductDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("product", prodinfo);
        intent.putExtras(bundle);
        ProductClassifyActivity.this.startActivity(intent);
    }

    private void loadTopView() {

        four_grid = (NoScrollGridView) hreadview.findViewById(R.id.two_gridview);
        // In "npage" mode the category grid is hidden and the card container is filled from the
        // card service.
        if("npage".equals(mForwordtype)){
            four_grid.setVisibility(View.GONE);
            card_ll.setVisibility(View.VISIBLE);
            loadTopData();
        }else {

            four_grid.setAdapter(new TripleTwoItemAdapter(clist, ProductClassifyActivity.this,myapp));

            // A tap on a second-level category logs an analytics event and opens a new instance of
            // this same activity. That instance keeps categoryid, shareId and shareContent, takes
            // the tapped category's id, name and image as share image, and gets no category list
            // or forward type, so its header grid is empty.
            four_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Ignores positions beyond clist, returning before any lookup.
                        if (clist.size() <= i) {
                            return;
                        }
                        CardSecond cardsecond = clist.get(i);

                        UmengUtils.onProClassifyEvent( getApplicationContext(), name, cardsecond.getSeccategory(), cardsecond.getCategoryname());

                        Intent intent = new Intent(ProductClassifyActivity.this, ProductClassifyActivity.class);
                        intent.putExtra("categoryid", categoryid);
                        intent.putExtra("secondCategory", cardsecond.getSeccategory());
                        intent.putExtra("name", cardsecond.getCategoryname());
                        intent.putExtra("shareimg", cardsecond.getImgurl());
                        intent.putExtra("shareId", shareId);
                        intent.putExtra("shareContent",shareContent);
                        ProductClassifyActivity.this.startActivity(intent);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Every caller sets current_page before calling, because the page sent and the clear-or-append
     * choice in onSuccess both read it. All exceptions while building or sending the request are
     * caught and printed.
     */
    private void AddProductToContainer() {
        try{
            String serviceName = "/customize/control/searchAliPageProductTwo";
            String url = myapp.getIpaddress3() + serviceName;
            RequestParams params = new RequestParams();
            // Fixed values are sent as they stand. The grade, profile, business and session come
            // from the application object, and the ordering comes from the current sort state.
            params.put("versionno", "wxh15001");
            params.put("device", "android");
            params.put("grade", myapp.getGradeid());
            params.put("pg", String.valueOf(current_page));
            params.put("pfid", myapp.getPfprofileId());
            params.put("businessid", myapp.getBusinessid());
            params.put("command", "viewPop");
            params.put("topCategory", categoryid);
            params.put("tag", "type");
            params.put("sessionId", myapp.getSessionId());
            params.put("order", order);
            params.put("orderby", orderby);

            if(!TextUtils.isEmpty(secondCategory)){
                params.put("secondCategory", secondCategory);
            }

            // The price range and sample flag are sent only while a filter is active. After a
            // reset event they drop out even though the fields keep their values.
            if(!TextUtils.isEmpty(filterTag)){
                params.put("filterTag", filterTag);
                params.put("eprice", eprice);
                params.put("sprice", sprice);
                params.put("filtersample",filtersample);
            }

            if(!TextUtils.isEmpty(filterclassid)){
                params.put("typeattr",filterclassid);
            }
            if(!TextUtils.isEmpty(filterbrandid)){
                params.put("brandattr",filterbrandid);
            }
            // Each request takes a new sequence number. A response whose number no longer matches
            // requestSeq is stale. For example, a sort tap sends request 3 and a refresh then
            // sends 4, so a late reply to 3 is discarded and pages of different orderings never
            // mix.
            final int seq = ++requestSeq;
            WxhAsyncHttpClient.post(url,params,new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    isLoading = true;
                    // The progress dialog appears only for page 1 when no pull-to-refresh is
                    // running. Load-more (page 2 and up) relies on the list footer instead.
                    if(mPtrFrameLayout!=null&&!mPtrFrameLayout.isRefreshing()&&current_page <=  1){
                        showProgressDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    isLoading = false;
                    // Only the latest request rolls the page back, and never below 1. For example,
                    // load-more to page 3 fails, the page goes back to 2, and the next load-more
                    // asks for 3 again.
                    if (seq == requestSeq && current_page > 1) {
                        current_page--;
                    }
                    requestOnFailure();
                    //加载失败
                    loadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // Stale responses return before touching the dialog, the refresh indicator,
                    // isLoading or the list, leaving those to the newer request.
                    if (seq != requestSeq) {
                        return;
                    }
                    try {
                        hideProgressDialog();
                        mPtrFrameLayout.refreshComplete();
                        isLoading = false;
                        // Page 1 replaces the list, and later pages append. If parsing fails after
                        // this clear, the list stays empty and the adapter below is still
                        // notified.
                        if (current_page == 1){
                            plist.clear();
                        }
                        // The response must be a JSON array of product objects. Each object is
                        // converted to ProductInfo through Gson, and a body that is not an array
                        // raises a JSONException, which is caught.
                        JSONArray list = new JSONArray(response);
                        if (list.length() > 0) {
                            for (int j = 0; j < list.length(); j++) {
                                JSONObject json = list.getJSONObject(j);
                                ProductInfo info = GsonUtils.fromJson(json.toString(), ProductInfo.class);
                                plist.add(info);
                            }
                            // The first argument is true when no products are loaded at all. The
                            // second argument (more may follow) is true only when this page
                            // returned items, so an empty page, for example page 4, stops further
                            // load-more.
                            loadMoreContainer.loadMoreFinish(plist.isEmpty(), true);
                        } else {
                            loadMoreContainer.loadMoreFinish(plist.isEmpty(), false);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    if (mProductAdapter != null){
                        mProductAdapter.notifyDataSetChanged();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the card definitions for the "npage" header. It is signed with a token computed by
     * MD5Util from the sign code and the current millisecond timestamp, and the timestamp itself
     * is sent too.
     */
    private void loadTopData() {

        try{
            String serviceName = "/customize/control/getCardInfoList";
            String url = myapp.getIpaddress3() + serviceName;
            RequestParams params = new RequestParams();
            params.put("vispage",vispage);
            params.put("pfid", myapp.getPfprofileId());
            params.put("sessionId", myapp.getSessionId());
            params.put("versionno", "21");
            params.put("fashiongradeid", myapp.getFashiongradeid());
            params.put("profilegradeid", myapp.getGradeid());

            Date date = new Date();
            long timestamp = date.getTime();
            String wxhToken = MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp));
            params.add("wxhtoken", wxhToken);
            params.add("timestamp",String.valueOf(timestamp));

            WxhAsyncHttpClient.post(url,params,new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    // Only this single header request uses this dialog rule, so there is no page
                    // condition, just the refresh check.
                    if(mPtrFrameLayout!=null&&!mPtrFrameLayout.isRefreshing()){
                        showProgressDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    // On failure the card container is left as it was and no retry is made.
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        hideProgressDialog();
                        // An empty body or "{}" means there are no cards. The header is then left
                        // untouched and the adapter is not notified.
                        if(TextUtils.isEmpty(response) || "{}".equals(response)){
                            return;
                        }
                        Gson gson = new Gson();
                        // The body is parsed as a JSON list of Card. The container is emptied
                        // before rebuilding, so a repeated load does not duplicate views. Parse or
                        // build errors are caught and printed.
                        cards = gson.fromJson(response, new TypeToken<List<Card>>() {}.getType());
                        card_ll.removeAllViews();
                        loadTopViewData();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one view per card in server order, picking the DiscoverAddView builder by card key.
     * Keys not listed are skipped. The trailing integer passed to each builder is given as it
     * stands. The adapter is notified even when cards is null or empty.
     */
    private void loadTopViewData() {

        if(cards!=null&&cards.size()>0){
            for (Card card : cards) {
                if("CARD001".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addTwoItem(this, myapp, card,4);
                    // For several key types, a card that becomes the container's first child loses
                    // its top padding, so the header content starts flush. Later cards keep their
                    // padding.
                    if(card_ll.getChildCount()==0){
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
                    }
                    card_ll.addView(view);
                }else if("CARD002".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addBannerView(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD004".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageOneItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD005".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addTopItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD008".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addFourItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD010".equals(card.getCardkey())){
                    // A WebView card is built without myapp or the integer argument. When its page
                    // finishes, the WebViewLoadFinishEvent handler refreshes the adapter.
                    WebView view = DiscoverAddView.getInstance().addWebView(this, card);
                    card_ll.addView(view);
                }else if("CARD012".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addTopItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD014".equals(card.getCardkey())||"CARD015".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addThreeItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD016".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageAndTitleItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD017".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageAndTextItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD018".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageAndTopTitleView(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD019".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addFiveImageView(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD020".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addSixImageView(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD021".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().add2SmallView(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD022".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageAnd2SmallView(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD023".equals(card.getCardkey())||"CARD035".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addImageAndHorScrollItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD024".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addViewPageItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD025".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addDarenItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD026".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addVerticalFourRow2Item(this, card,4);
                    card_ll.addView(view);
                }else if("CARD027".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addVerticalFourRowItem(this, card,4);
                    card_ll.addView(view);
                }else if("CARD028".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addHorScrollRoundItem(this,myapp,card,4);
                    card_ll.addView(view);
                }else if("CARD029".equals(card.getCardkey())){
                    View view =DiscoverAddView.getInstance().addOneImageItem(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD031".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addParticipareView(this, myapp, card,4);
                    card_ll.addView(view);
                }else if("CARD038".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addTopicOneView(this, myapp, card,2);
                    card_ll.addView(view);
                }else if("CARD100".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addTwoItemMore(this, myapp, card, 3);
                    if(card_ll.getChildCount()==0){
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
                    }
                    card_ll.addView(view);
                }else if("CARD101".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addTitleView(ProductClassifyActivity.this, myapp, card, 3);
                    if(card_ll.getChildCount()==0){
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
                    }
                    card_ll.addView(view);
                }else if("CARD102".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addBannerView53(ProductClassifyActivity.this, myapp, card, 3);
                    card_ll.addView(view);
                }else if("CARD103".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addLineView(ProductClassifyActivity.this, myapp, card, 3);
                    if(card_ll.getChildCount()==0){
                        view.setPadding(view.getPaddingLeft(),0, view.getPaddingRight(), view.getPaddingBottom());
                    }
                    card_ll.addView(view);
                }else if("CARD104".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addFourView(ProductClassifyActivity.this, myapp, card, 3);
                    card_ll.addView(view);
                }else if("CARD202".equals(card.getCardkey())){
                    View view = DiscoverAddView.getInstance().addVerticalThreeRowItem(this, card, 4);
                    card_ll.addView(view);
                }
            }
        }
        mProductAdapter.notifyDataSetChanged();
    }

	/**
	 * Handles a tap on any sort control of either bar. Both copies share ids, so one case serves
	 * each pair. An unmatched id still falls through to the page reset and reload.
	 */
	public void filterClick(View view){
        // Ignored while a product request is in flight, so the ordering and page cannot change
        // under it.
        if(isLoading){
            return;
        }
        switch (view.getId()) {
        case R.id.default_filter_tv:
            orderby = "score";
            order = "desc";
            setHreadSelect(1);
            break;
        case R.id.sell_filter_tv:
            orderby = "paycount";
            order = "desc";
            setHreadSelect(2);
            break;
        case R.id.new_filter_tv:
            orderby = "lastupdate";
            order = "desc";
            setHreadSelect(3);
            break;
        case R.id.price_filter_ll:
            orderby = "price";
            // The price sort cycles on the header copy's tag: "" or null gives desc, desc gives
            // asc, and asc gives desc. For example, three taps give desc, asc, desc. Both copies
            // get the same icon and tag.
            if(price_filter_ll.getTag() == null||"".equals(price_filter_ll.getTag())){

                order = "desc";
                pricefilterIv.setImageResource(R.mipmap.icon_seach_price_down);
                price_filter_ll.setTag("desc");

                pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_down);
                price_filter_ll2.setTag("desc");

            }else if("desc".equals(price_filter_ll.getTag())){
                order = "asc";
                pricefilterIv.setImageResource(R.mipmap.icon_seach_price_up);
                price_filter_ll.setTag("asc");

                pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_up);
                price_filter_ll2.setTag("asc");

            }else{
                order = "desc";
                pricefilterIv.setImageResource(R.mipmap.icon_seach_price_down);
                price_filter_ll.setTag("desc");

                pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_down);
                price_filter_ll2.setTag("desc");

            }
            setHreadSelect(4);
            break;
        default:
            break;
        }
        // Any sort change reloads from page 1 with the new orderby and order.
        current_page = 1;
        AddProductToContainer();
    }

    /**
     * Clears the selection on all eight controls, then selects the pair for index 1 (default), 2
     * (sales), 3 (new) or 4 (price). Indices 1 to 3 also reset the price arrow and tags, so the
     * next price tap starts at desc. Index 4 keeps the arrow and tag that filterClick just set.
     */
    private void setHreadSelect(int index){
        defilterTv.setSelected(false);
        selfilterTv.setSelected(false);
        newfilterTv.setSelected(false);
        price_filter_ll.setSelected(false);

        defilterTv2.setSelected(false);
        selfilterTv2.setSelected(false);
        newfilterTv2.setSelected(false);
        price_filter_ll2.setSelected(false);

        if(index == 1){
            price_filter_ll2.setTag("");
            price_filter_ll.setTag("");
            defilterTv.setSelected(true);
            pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
            defilterTv2.setSelected(true);
            pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
        }else if(index == 2){
            pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
            selfilterTv.setSelected(true);
            pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
            selfilterTv2.setSelected(true);
            price_filter_ll2.setTag("");
            price_filter_ll.setTag("");
        }else if(index == 3){
            newfilterTv.setSelected(true);
            pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
            newfilterTv2.setSelected(true);
            pricefilterIv2.setImageResource(R.mipmap.icon_seach_price_default);
            price_filter_ll2.setTag("");
            price_filter_ll.setTag("");
        }else if(index == 4){
            price_filter_ll.setSelected(true);
            price_filter_ll2.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The cart_btn id carries the search icon, so this opens search with index 2 and the
            // category name, as search_btn does.
            case R.id.cart_btn:
                Intent intent = new Intent(this, SearchMainActivity.class);
                intent.putExtra("index", 2);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            case R.id.cart_iv:
                // Logged-out users are sent to registration instead of the cart.
                if (myapp.isLogin()) {
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                } else {
                    openRegistView();
                }
                break;
            case R.id.filter_tv:
                // Only the header label turns golden here. onResume later recolors both labels
                // from filterTag.
                filterTv.setTextColor(this.getResources().getColor(R.color.golden));
                // Hands the filter screen the full current query, including page, ordering,
                // optional second category and any active filter, so it can rebuild the same
                // request.
                Intent filterintent = new Intent(ProductClassifyActivity.this, ProductListSearchActivity.class);
                filterintent.putExtra("versionno", "wxh15001");
                filterintent.putExtra("device", "android");
                filterintent.putExtra("grade", myapp.getGradeid());
                filterintent.putExtra("pg", String.valueOf(current_page));
                filterintent.putExtra("pfid", myapp.getPfprofileId());
                filterintent.putExtra("businessid", myapp.getBusinessid());
                filterintent.putExtra("command", "viewPop");
                filterintent.putExtra("topCategory", categoryid);
                filterintent.putExtra("tag", "type");
                filterintent.putExtra("sessionId", myapp.getSessionId());
                filterintent.putExtra("order", order);
                filterintent.putExtra("orderby", orderby);

                if(!TextUtils.isEmpty(secondCategory)){
                    filterintent.putExtra("secondCategory", secondCategory);
                }

                if(!TextUtils.isEmpty(filterTag)) {
                    filterintent.putExtra("filterTag", filterTag);
                    filterintent.putExtra("eprice", eprice);
                    filterintent.putExtra("sprice", sprice);
                    filterintent.putExtra("filtersample", filtersample);
                }

                // Set just before launching, so the ProFilterEvent that the filter screen sends
                // back is accepted. The next onResume clears it.
                filterOpened = true;
                startActivity(filterintent);
                break;
            case R.id.search_btn:
                Intent intent2 = new Intent(this, SearchMainActivity.class);
                intent2.putExtra("index", 2);
                intent2.putExtra("name", name);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Either tag finishes the activity. Every live instance is still registered and gets the
     * event, so a whole stack of these screens closes together.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event){
        if("gotobrandpage".equals(event.getTag())||"class".equals(event.getTag())) {
            finish();
        }
    }


    /**
     * Only the visible instance refreshes its grid when a header WebView finishes loading.
     */
    public void onEventMainThread(Event.WebViewLoadFinishEvent event){
        if("onPageFinished".equals(event.getTag())&&isVisible){
            if(mProductAdapter!=null){
                mProductAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(Event.ShareClassifyEvent event){
        // The share link is built from the base share address, shareId, a fixed "classify" type
        // and the profile id. Share parameters are set on every event, even when this instance is
        // hidden.
        String shareUrl = myapp.getArticleShareIp()+"&id="+shareId+"&type=classify&pfid="+myapp.getPfprofileId();
        setShareParam(this,name,shareContent,shareUrl,shareImg);
        // Each target is chosen by its tag label, and hidden instances ignore all of them through
        // isVisible.
        if(event.getTag().equals("QQ好友")&&isVisible){
            shareQQ();
        }else if(event.getTag().equals("QQ空间")&&isVisible){
            shareToQzone();
        }else if(event.getTag().equals("新浪微博")&&isVisible){
            shareWeibo();
        }else if(event.getTag().equals("朋友圈")&&isVisible){
            shareWechat("朋友圈");
        }else if(event.getTag().equals("微信好友")&&isVisible){
            shareWechat("微信好友");
        }else if(event.getTag().equals("复制链接")&&isVisible){
            // "Copy link" puts the URL on the clipboard through android.text.ClipboardManager,
            // logs it as a successful share and shows a toast.
            if(!TextUtils.isEmpty(shareUrl)){
                ClipboardManager cmb= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                UmengUtils.onShareInfoEvent(getApplicationContext(),"classify",shareId,name,"复制链接","success",myapp.getPfprofileId(),myapp.getNickname());
                makeText("复制链接成功");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Otherwise the Weibo SSO handler, when present, always
        // gets the result, and the two listed request codes are also forwarded to the Tencent SDK.
        if (data != null) {
            //微博分享回调
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            //QQ分享回调
            if (requestCode == 10103 ||requestCode == 10104) {
                Tencent.onActivityResultData(requestCode,resultCode,data,new BaseUIListener());
            }
        }
    }

    @Override
    public void onShareSuccess(String platform) {
        super.onShareSuccess(platform);
        // Logs the share outcome to analytics after the base handling, tagged with the platform
        // and "success". The failure callback below does the same with "failed".
        UmengUtils.onShareInfoEvent(getApplicationContext(),"classify",shareId,name,platform,"success",myapp.getPfprofileId(),myapp.getNickname());

    }

    @Override
    public void onShareFailed(String platform) {
        super.onShareFailed(platform);
        UmengUtils.onShareInfoEvent(getApplicationContext(),"classify",shareId,name,platform,"failed",myapp.getPfprofileId(),myapp.getNickname());
    }

    @Override
    public String getActivityName() {
        return "ProductClassifyActivity";
    }
}
