/*
 * Shows a paged, pull-to-refresh grid of products found by a keyword, label or price filter,
 * loaded by POST from a server search endpoint. Intent extras set the search term, sort order and
 * filter, both on creation and when the activity is re-delivered through onNewIntent. Sort
 * buttons, keyword chip removal, the filter screen's event, pull-down refresh and scroll-to-end
 * all reset or advance current_page and then call AddProductToContainer, which replaces plist on
 * page 1 and appends to it on later pages. In publish mode, tapping a product posts a selection
 * event on EventBus and closes instead of opening the detail screen. The activity registers on
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.welreno.slzb.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProductlistNewAdapter;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.shopingcart.ShoppingCartActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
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
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类别商品搜索结果列表
 */
public class CategorySearchActivity extends SurveyFinalActivity implements
        OnClickListener {

    /**
     * Backing list of the grid adapter, which holds this same reference. It is cleared when page 1
     * arrives and appended to for later pages. Item clicks index into it by grid position.
     */
    public List<ProductInfo> plist = new ArrayList<>();

    @ViewInject(id = R.id.cancel_btn)
    TextView cancel_btn;// 取消按钮

    @ViewInject(id = R.id.search_container)
    LinearLayout search_container;// 搜索关键词标签容器

    @ViewInject(id = R.id.new_filter_tv)
    TextView newfilterTv;
    @ViewInject(id = R.id.sell_filter_tv)
    TextView selfilterTv;
    @ViewInject(id = R.id.default_filter_tv)
    TextView defilterTv;
    @ViewInject(id = R.id.price_filter_ll)
    LinearLayout price_filter_ll;
    @ViewInject(id = R.id.price_filter_img)
    ImageView pricefilterIv;

    @ViewInject(id = R.id.filter_tv)
    TextView filterTv;
    @ViewInject(id = R.id.cartnum_tv)
    TextView cartnumTv;

    @ViewInject(id = R.id.cart_btn)
    ImageView cart_btn;// 购物车

    @ViewInject(id = R.id.search_layout)
    LinearLayout search_layout;// 搜索框

    @ViewInject(id = R.id.grid_view_container)
    LoadMoreGridViewContainer loadMoreContainer;

    @ViewInject(id = R.id.cart_iv)
    ImageView cartIv;// 购物车图标

    @ViewInject(id = R.id.grid_view)
    GridViewWithHeaderAndFooter mGridView;

    @ViewInject(id = R.id.ptr_frame)
    PtrFrameLayout mPtrFrameLayout;

    @ViewInject(id = R.id.emp_layout)
    LinearLayout emp_layout;

    @ViewInject(id = R.id.button_top)
    ImageView button_top;

    /**
     * One-based page number sent as "pg". Load-more raises it before the request, and a failed
     * request lowers it again so that a retry asks for the same page.
     */
    private int current_page = 1;
    /**
     * Space-separated keywords, shown as removable chips. They are sent as "searchval" only when
     * tag is "like" or "keytitle".
     */
    private String key;
    private String tag;
    /**
     * When non-empty, it is put after the tag/key pair under the same parameter names, so its
     * "like"/searchval values replace theirs.
     */
    private String lable;
    private String sprice;//最低价格
    private String eprice;//最高价格
    private String orderby = "score";//默认排序字段
    private String order = "desc";//默认排序方向
    /**
     * A non-empty value means a filter is active. Only then are sprice, eprice and filtersample
     * sent, and the filter label shows in golden.
     */
    private String filterTag;//筛选页传回的参数
    private String filtersample = "false";
    /**
     * Chooses between handing a tapped product back to the publish flow and opening the product
     * detail screen.
     */
    private boolean fromPublish;
    private ProductlistNewAdapter mProductAdapter;
    /**
     * True from the start of a request until its success or failure handler runs. filterClick
     * ignores taps while it is set, so sort changes cannot overlap a load.
     */
    private boolean isLoading = false;
    // Set while the filter screen opened from this instance is showing.
    private boolean filterOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_search_view);
        // Registration comes before initView, which starts the first request.
        EventBus.getDefault().register(this);
        getExtraData();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getExtraData reads getIntent(), so without this call the old extras would be read again.
        setIntent(intent);
        getExtraData();
        // A new intent restarts at page 1 and rebuilds the chips from the possibly changed key.
        current_page = 1;
        search_container.removeAllViews();
        if (key != null) {
            search_container.setVisibility(View.VISIBLE);
            loadSearchLayoutView(key.split(" "));
        }
        AddProductToContainer();
    }

    /**
     * Copies intent extras into the search state. tag is always overwritten, and becomes null when
     * absent. The other fields change only when their extra is present, so values from an earlier
     * intent survive a new intent that omits them. The price range and filtersample are read only
     * when filterTag is non-empty.
     */
    private void getExtraData() {
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        if (intent.hasExtra("lable")) {
            lable = intent.getStringExtra("lable");
        }
        if (intent.hasExtra("key")) {
            key = intent.getStringExtra("key");
        }

        if (intent.hasExtra("filterTag")) {
            filterTag = intent.getStringExtra("filterTag");
            if (!TextUtils.isEmpty(filterTag)) {
                sprice = intent.getStringExtra("sprice");
                eprice = intent.getStringExtra("eprice");
                filtersample = intent.getStringExtra("filtersample");
            }
        }

        if (intent.hasExtra("order")) {
            order = intent.getStringExtra("order");
        }
        if (intent.hasExtra("orderby")) {
            orderby = intent.getStringExtra("orderby");
        }
        if (intent.hasExtra("fromPublish")) {
            fromPublish = intent.getBooleanExtra("fromPublish", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recolours the filter label on every return. This undoes the golden colour set when the
        // filter screen was opened if no filter ended up active.
        if (!TextUtils.isEmpty(filterTag)) {
            filterTv.setTextColor(getResources().getColor(R.color.golden));
        } else {
            filterTv.setTextColor(getResources().getColor(R.color.discover_title_unpress));
        }

        // The badge is touched only when logged in. Above 99 it shows a dot with no text, from 1
        // to 99 it shows the number, and at 0 or below it is hidden.
        if (myapp.isLogin()) {
            if (myapp.getShoppingCartNum() > 99) {// 超过99只显示圆点，不显示数字
                cartnumTv.setBackgroundResource(R.mipmap.icon_me_spot);
                cartnumTv.setVisibility(View.VISIBLE);
                cartnumTv.setText("");
            } else {
                if (myapp.getShoppingCartNum() > 0) {
                    cartnumTv
                            .setBackgroundResource(R.drawable.red_point_bg);
                    cartnumTv.setVisibility(View.VISIBLE);
                    cartnumTv.setText(myapp.getShoppingCartNum() + "");
                } else {
                    cartnumTv.setVisibility(View.GONE);
                }
            }
        }
        // Cleared on every resume, so a filter event is acted on only between opening the filter
        // screen and the next onResume.
        filterOpened = false;
    }

    /**
     * Wires the views and starts the first load. The grid, adapter and load-more footer share
     * plist and current_page with AddProductToContainer. Exceptions are printed and swallowed, so
     * a failure partway leaves the later listeners unset.
     */
    public void initView() {
        try {
            search_layout.setVisibility(View.VISIBLE);
            search_layout.setOnClickListener(this);
            cancel_btn.setOnClickListener(this);
            filterTv.setOnClickListener(this);

            defilterTv.setSelected(true);
            selfilterTv.setSelected(false);
            newfilterTv.setSelected(false);
            price_filter_ll.setSelected(false);
            // An empty tag marks the price button as unsorted, so its first tap in filterClick
            // sorts descending.
            price_filter_ll.setTag("");

            if (fromPublish) {
                // In publish mode the cart icon is hidden and gets no click listener.
                cartIv.setVisibility(View.GONE);
            } else {
                cartIv.setVisibility(View.VISIBLE);
                cartIv.setOnClickListener(this);
            }

            /* 指示框 */
            if (key != null) {
                String[] seaString = key.split(" ");
                search_container.setVisibility(View.VISIBLE);//显示标签分类
                loadSearchLayoutView(seaString);
            }

            mProductAdapter = new ProductlistNewAdapter(CategorySearchActivity.this, plist, myapp, R.layout.product_item_new);
            mProductAdapter.setStudyImmediatelyListener(new ProductlistNewAdapter.OnStudyImmediatelyListener() {
                @Override
                public void onStudyImmediately(ProductInfo product) {
                    // The adapter's study-immediately action opens the same detail screen as a
                    // normal tap, even in publish mode.
                    openProductDetail(product);
                }
            });

            loadMoreContainer.useDefaultFooter();
            mGridView.setAdapter(mProductAdapter);

            // The first request goes out before the scroll, load-more and refresh listeners below
            // are attached.
            AddProductToContainer();

            loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The back-to-top button appears once the last visible position passes 20. For
                    // example, first 15 plus 8 visible gives 23, so it shows, while 10 plus 8
                    // gives 18, so it hides. Visibility is set only when it differs.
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
            loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    // The page is raised before the request, and onFailure or a parse error steps
                    // it back.
                    current_page = current_page + 1;
                    AddProductToContainer();
                }
            });

            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                    // Pull-down is allowed only when the grid is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mGridView, view2);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    current_page = 1;
                    AddProductToContainer();
                }
            });

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Positions past the end of plist, such as footer cells, are ignored.
                        if (plist.size() - 1 < position) return;
                        ProductInfo info = plist.get(position);
                        if (fromPublish) {
                            List<PublishProductItem> pplist = new ArrayList<>();
                            PublishProductItem ppitem = new PublishProductItem();

                            // The stored image path is prefixed with the app's image address to
                            // form a full URL.
                            ppitem.setImg(myapp.getImageAddress() + info.getImg());
                            ppitem.setTag("0");
                            ppitem.setPid(info.getId());
                            ppitem.setStoreid(info.getStoreNameId());
                            ppitem.setStorename(info.getStoreName());
                            pplist.add(ppitem);

                            Event.PublishViewColseAddClickEvent upbEvent = new Event.PublishViewColseAddClickEvent();
                            upbEvent.setTag("selectProduct");
                            upbEvent.setSelectProductItems(pplist);
                            // Sends the product, wrapped as a one-item list tagged
                            // "selectProduct", to the publish flow. Then the screen held in
                            // myapp.ppsAct, if any, and this one are finished.
                            EventBus.getDefault().post(upbEvent);
                            if (myapp.ppsAct != null)
                                myapp.ppsAct.finish();
                            finish();
                        } else {
                            openProductDetail(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            button_top.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posted to the grid's queue so the jump to the top runs after any pending
                    // layout.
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

    /**
     * Opens the detail screen with the product as an extra. fromPage records the current key,
     * which reads as "..._null" when no key was given.
     */
    public void openProductDetail(ProductInfo product) {
        Intent intent = new Intent(CategorySearchActivity.this, ProductDetailedActivity.class);
        Bundle b = new Bundle();
        intent.putExtra("product", product);// 传递对象
        intent.putExtra("fromPage", "搜索商品结果_" + key);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Sends one page request built from the current search state. The order of the puts matters:
     * the lable pair is put after the tag/key pair so that it takes their place. A failure before
     * the request is sent is printed, and isLoading then stays true.
     */
    private void AddProductToContainer() {
        try {
            isLoading = true;

            String url = myapp.getIpaddress3() + "/customize/control/searchAliPageProductTwo";
            RequestParams params = new RequestParams();
            // Fixed version and device values, also passed to the filter screen in onClick.
            params.put("versionno", "wxh15001");
            params.put("device", "android");
            params.put("sessionId", myapp.getSessionId());

            if ("like".equals(tag) || "keytitle".equals(tag)) {
                params.put("tag", tag);
                params.put("searchval", key);
            }

            params.put("order", order);
            params.put("orderby", orderby);

            if (!TextUtils.isEmpty(filterTag)) {
                params.put("filterTag", filterTag);
                params.put("eprice", eprice);
                params.put("sprice", sprice);
                params.put("filtersample", filtersample);
            }

            if (lable != null && !"".equals(lable)) {
                params.put("tag", "like");
                params.put("searchval", lable);
            }

            params.put("grade", myapp.getGradeid());
            params.put("pg", String.valueOf(current_page));
            params.put("pfid", myapp.getPfprofileId());
            params.put("businessid", myapp.getBusinessid());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // A progress dialog is shown for each request. onSuccess hides it, and
                    // onFailure leaves it to requestOnFailure.
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                    isLoading = false;
                    // Undoes the load-more page increment so that the next load-more asks for the
                    // same page. Page 1 stays at 1.
                    if (current_page > 1) current_page--;
                    requestOnFailure();
                    loadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    mPtrFrameLayout.refreshComplete();
                    makeText("加载失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String s) {
                    try {
                        mPtrFrameLayout.refreshComplete();
                        isLoading = false;
                        hideProgressDialog();
                        // The body must be a JSON array of products. Parsing happens before the
                        // clear, so a malformed page 1 keeps the old list on screen.
                        JSONArray jsonArray = new JSONArray(s);
                        if (current_page == 1) plist.clear();
                        if(jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Objects that Gson turns into null are skipped, not added.
                                ProductInfo info = GsonUtils.fromJson(jsonArray.getJSONObject(i).toString(), ProductInfo.class);
                                if (info != null) {
                                    plist.add(info);
                                }
                            }
                            // The second argument says more pages may exist. It is true only when
                            // this page had items, so the first empty page stops further load-more
                            // calls.
                            loadMoreContainer.loadMoreFinish(plist.isEmpty(), true);
                        } else {
                            loadMoreContainer.loadMoreFinish(plist.isEmpty(), false);
                        }

                        // The empty view is attached only after a successful response, so the
                        // empty layout does not flash before data arrives.
                        mGridView.setEmptyView(emp_layout);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Same page rollback as onFailure. Refresh and the loading flag were
                        // already cleared above.
                        if (current_page > 1) current_page--;
                        loadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    }

                    // Runs after both the success and parse-error paths, so the grid always
                    // matches plist.
                    if (mProductAdapter != null) mProductAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public void loadSearchLayoutView(String[] seaString) {
        try {
            if (seaString != null && seaString.length > 0) {
                for (int i = 0; i < seaString.length; i++) {
                    if (!"".equals(seaString[i])) {
                        TextView tv = new TextView(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(0, 0, 5, 0);

                        tv.setClickable(true);
                        tv.setLayoutParams(params);
                        tv.setText(seaString[i]);
                        tv.setTextColor(getResources().getColor(R.color.white_other));
                        tv.setBackgroundResource(R.drawable.gray_round_bg);
                        tv.setTextSize(12);
                        tv.setGravity(Gravity.CENTER);

                        Drawable drwable = getResources().getDrawable(R.mipmap.icon_seach_cancel);
                        drwable.setBounds(0, 0, drwable.getMinimumWidth(), drwable.getMinimumHeight());
                        tv.setCompoundDrawables(null, null, drwable, null);
                        tv.setCompoundDrawablePadding(6);
                        tv.setPadding(4, 0, 4, 0);
                        search_container.addView(tv);

                        // The tag is the token's index in the split array, not its position among
                        // the chips. Because blanked tokens keep their slots, the index still
                        // matches a fresh key.split(" "). For example, "a b c" with "b" removed
                        // becomes "a  c", which splits to ["a","","c"], giving chips a(0) and
                        // c(2).
                        tv.setTag(i);
                        tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int sign = (Integer) v.getTag();
                                String[] seaString = key.split(" ");
                                // The index is re-checked against the current key, since trailing
                                // blank tokens vanish from split.
                                if (sign < seaString.length && sign >= 0) {
                                    // Only the tapped token is blanked, and the spaces are kept.
                                    // The re-split then yields empty tokens, which are skipped,
                                    // e.g. "a b" with "a" removed becomes " b".
                                    seaString[sign] = "";
                                    key = TextUtils.join(" ", seaString);
                                    search_container.removeAllViews();
                                    loadSearchLayoutView(key.split(" "));
                                    current_page = 1;
                                    // Removing a chip reloads from page 1 with the shortened key.
                                    AddProductToContainer();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //排序筛选
    public void filterClick(View view) {
        // Taps are dropped while a request is in flight. Otherwise every branch, including the
        // default one, ends by reloading page 1.
        if(!isLoading) {
            switch (view.getId()) {
                case R.id.default_filter_tv:
                    orderby = "score";
                    order = "desc";
                    defilterTv.setSelected(true);
                    selfilterTv.setSelected(false);
                    newfilterTv.setSelected(false);
                    price_filter_ll.setSelected(false);
                    // Choosing any non-price sort resets the price button to its unsorted state
                    // and icon.
                    price_filter_ll.setTag("");
                    pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
                    UmengUtils.onSearchProEvent(getApplicationContext(), "综合");
                    break;
                case R.id.new_filter_tv:
                    orderby = "lastupdate";
                    order = "desc";
                    defilterTv.setSelected(false);
                    selfilterTv.setSelected(false);
                    newfilterTv.setSelected(true);
                    price_filter_ll.setSelected(false);
                    price_filter_ll.setTag("");
                    pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
                    UmengUtils.onSearchProEvent(getApplicationContext(), "上新");
                    break;
                case R.id.sell_filter_tv:
                    orderby = "paycount";
                    order = "desc";
                    defilterTv.setSelected(false);
                    selfilterTv.setSelected(true);
                    newfilterTv.setSelected(false);
                    price_filter_ll.setSelected(false);
                    price_filter_ll.setTag("");
                    pricefilterIv.setImageResource(R.mipmap.icon_seach_price_default);
                    UmengUtils.onSearchProEvent(getApplicationContext(), "热销");
                    break;
                case R.id.price_filter_ll:
                    orderby = "price";
                    // The price button cycles through unsorted, then desc, then asc, then desc
                    // again. Only the first tap and every asc tap lead to desc.
                    if (price_filter_ll.getTag() == null || "".equals(price_filter_ll.getTag())) {
                        order = "desc";
                        pricefilterIv.setImageResource(R.mipmap.icon_seach_price_down);
                        price_filter_ll.setTag("desc");
                    } else {
                        if ("desc".equals(price_filter_ll.getTag())) {
                            order = "asc";
                            pricefilterIv
                                    .setImageResource(R.mipmap.icon_seach_price_up);
                            price_filter_ll.setTag("asc");
                        } else {
                            order = "desc";
                            pricefilterIv
                                    .setImageResource(R.mipmap.icon_seach_price_down);
                            price_filter_ll.setTag("desc");
                        }
                    }
                    defilterTv.setSelected(false);
                    selfilterTv.setSelected(false);
                    newfilterTv.setSelected(false);
                    price_filter_ll.setSelected(true);
                    UmengUtils.onSearchProEvent(getApplicationContext(), "价格");
                    break;
                default:
                    break;
            }
            current_page = 1;
            AddProductToContainer();
        }
    }

    public void onEventMainThread(Event.UserSearchEvent event) {
        // Any search screen can close this one by posting "closeSearch".
        if ("closeSearch".equals(event.getTag())) {
            finish();
        }
    }

    /**
     * The filter screen's confirm: "filtersearch" applies the price filter, "" clears it; the
     * order settings come along. Results reload from page 1.
     */
    public void onEventMainThread(Event.ProFilterEvent event) {
        // Events from a filter screen this instance did not open are ignored. This also stops
        // other instances on the bus from reacting.
        if (!filterOpened) {
            return;
        }
        // Price values change only for "filtersearch". A "" tag keeps the old ones, but they are
        // then no longer sent, because filterTag is empty.
        if ("filtersearch".equals(event.getFilterTag())) {
            sprice = event.getSprice();
            eprice = event.getEprice();
            filtersample = event.getFiltersample();
        }
        filterTag = event.getFilterTag();
        order = event.getOrder();
        orderby = event.getOrderby();
        current_page = 1;
        AddProductToContainer();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so destroyed instances get no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void openbreak(View v) {
        // The back action simply closes the screen.
        finish();
    }

    @Override
    public String getActivityName() {
        return "CategorySearchActivity";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.filter_tv:
                UmengUtils.onSearchProEvent(getApplicationContext(), "筛选");
                // The label turns golden at once. onResume recolours it from filterTag when this
                // screen returns.
                filterTv.setTextColor(getResources().getColor(R.color.golden));
                // The filter screen receives the same parameters that AddProductToContainer sends,
                // including the lable override of tag/searchval.
                Intent intent = new Intent(CategorySearchActivity.this, ProductListSearchActivity.class);
                intent.putExtra("versionno", "wxh15001");
                intent.putExtra("device", "android");
                intent.putExtra("grade", myapp.getGradeid());
                intent.putExtra("pg", String.valueOf(current_page));
                intent.putExtra("pfid", myapp.getPfprofileId());
                intent.putExtra("businessid", myapp.getBusinessid());
                intent.putExtra("sessionId", myapp.getSessionId());
                intent.putExtra("order", order);
                intent.putExtra("orderby", orderby);
                if (!TextUtils.isEmpty(filterTag)) {
                    intent.putExtra("filterTag", filterTag);
                    intent.putExtra("eprice", eprice);
                    intent.putExtra("sprice", sprice);
                    intent.putExtra("filtersample", filtersample);
                }
                if ("like".equals(tag) || "keytitle".equals(tag)) {
                    intent.putExtra("tag", tag);
                    intent.putExtra("searchval", key);
                }
                if (lable != null && !"".equals(lable)) {
                    intent.putExtra("tag", "like");
                    intent.putExtra("searchval", lable);
                }
                // Set before launching, so the filter event that arrives before this screen
                // resumes is accepted.
                filterOpened = true;
                startActivity(intent);
                break;
            case R.id.cart_iv:
                // Guests are sent to registration instead of the cart.
                if (myapp.isLogin()) {
                    startActivity(new Intent(CategorySearchActivity.this, ShoppingCartActivity.class));
                } else {
                    openRegistView();
                }
                break;
            case R.id.search_layout:
                //跳转到搜索界面
                Intent it = new Intent(this, SearchMainActivity.class);
                it.putExtra("name", key);
                it.putExtra("index", 2);
                startActivity(it);
                finish();
                break;
            default:
                break;
        }

    }
}
