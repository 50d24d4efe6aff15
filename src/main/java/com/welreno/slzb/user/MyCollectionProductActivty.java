/*
 * Shows the user's collected products as a paged list pulled from the server, with
 * pull-to-refresh, load-more, a cart badge, a search shortcut, an empty-state screen and a
 * back-to-top button. onCreate sets the layout and calls initView, which binds the adapter to the
 * shared mData list and installs every listener. Pull-to-refresh sets current_page to 1, and
 * load-more increments it. Both then call AddItemToContainer, which posts the page request and, on
 * success, replaces or extends mData and refreshes the adapter. current_page and mData are shared
 * between the scroll and refresh handlers and the asynchronous response callbacks.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.MyCollectProAdapter;
import com.welreno.slzb.dataobject.PublishProduct;
import com.welreno.slzb.product.MyShareAndCollectSearch;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.shopingcart.ShoppingCartActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;

public class MyCollectionProductActivty extends SurveyFinalActivity{
    @ViewInject(id=R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id=R.id.list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;
    @ViewInject(id=R.id.list_view)
    ListView mListView;
    @ViewInject(id=R.id.emp_ll)
    LinearLayout mEmptyView;
    @ViewInject(id=R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.emp_iv)
    ImageView mEmpIv;
    @ViewInject(id = R.id.emp_tv)
    TextView mEmpTv;
    @ViewInject(id = R.id.emp_btn)
    TextView mEmpBtn;
    @ViewInject(id = R.id.cart_btn)
    ImageView mSearchBtn;
    private MyCollectProAdapter mAdapter;
    /**
     * One-based page number sent as "page". Load-more raises it before the request, and a failed
     * or unparsable response lowers it again above 1, so the next load-more retries the same page.
     */
    private int current_page = 1;
    @ViewInject(id = R.id.cartnum_tv)
    TextView cartnumTv;
    @ViewInject(id = R.id.cart_iv)
    ImageView cartIv;
    @ViewInject(id = R.id.button_top)
    ImageView button_top;
    /**
     * The adapter holds this same list, so adding to or clearing it and then calling
     * notifyDataSetChanged is what updates the rows. It is cleared only when a page-1 response
     * succeeds, so a refresh keeps the old rows until new data arrives.
     */
    public List<PublishProduct> mData = new ArrayList<PublishProduct>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect_product_view);
        head_title_txt.setText("收藏的商品");
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The badge is updated only for a logged-in user. A count above 99 shows the spot icon
        // with no text, 1 to 99 shows the number (5 shows "5"), and 0 hides it.
        if (myapp.isLogin()) {
            if(myapp.getShoppingCartNum()>99) {
                cartnumTv.setVisibility(View.VISIBLE);
                cartnumTv.setBackgroundResource(R.mipmap.icon_me_spot);
                cartnumTv.setText("");
            }else if(myapp.getShoppingCartNum()>0){
                cartnumTv.setBackgroundResource(R.drawable.red_point_bg);
                cartnumTv.setVisibility(View.VISIBLE);
                cartnumTv.setText(myapp.getShoppingCartNum()+"");

            }else{
                cartnumTv.setVisibility(View.GONE);
            }
        }
    }
    private void initView() {
        // The list is passed in as the same object rather than a copy, which is why later changes
        // to mData reach the adapter.
        mAdapter = new MyCollectProAdapter(MyCollectionProductActivty.this,mData);
        mLoadMoreContainer.useDefaultFooter();
        mListView.setAdapter(mAdapter);
        mListView.setFooterDividersEnabled(false);
        mSearchBtn.setVisibility(View.VISIBLE);
        mSearchBtn.setImageResource(R.mipmap.nav_search);
        // The first load runs with current_page still 1, so the progress dialog is shown for it.
        AddItemToContainer();
        //加载更多
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                current_page++;
                AddItemToContainer();
            }
        });
        //下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(
                        frame, mListView, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the success handler clear mData, so the refresh replaces
                // the list instead of appending to it.
                current_page = 1;
                AddItemToContainer();
            }
        });

        // 设置item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // itme の 点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PublishProduct product = mData.get(position);
                Intent intent = new Intent(MyCollectionProductActivty.this, ProductDetailedActivity.class);
                intent.putExtra("productId", product.getId());
                intent.putExtra("fromPage","收藏商品页面");
                startActivity(intent);
            }
        });
        mEmpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-state button posts an event carrying the tags "class" and
                // "productpage" for whatever screen listens on EventBus, then closes this screen.
                Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                event.setTag("class");
                event.setTabTag("productpage");
                EventBus.getDefault().post(event);
                finish();
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转搜索页面
                Intent intent = new Intent(MyCollectionProductActivty.this, MyShareAndCollectSearch.class);
                // The "collect" tag is passed to the search screen opened here.
                intent.putExtra("tag","collect");
                startActivity(intent);
            }
        });
        cartIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the cart requires a login. Otherwise the registration view from the base
                // class is opened instead.
                if (myapp.isLogin()) {
                    Intent intent = new Intent(MyCollectionProductActivty.this,ShoppingCartActivity.class);
                    startActivity(intent);
                }else{
                    openRegistView();
                }
            }
        });
        mLoadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the last visible position passes 20. For
                // example, first 15 plus 6 visible gives 21, so it shows. Visibility is checked
                // first so it is only set when it actually changes.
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
        button_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls back to item 0 with no top offset.
                mListView.smoothScrollToPositionFromTop(0, 0);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void AddItemToContainer() {
        try {
            // The request carries the session, page, profile and business ids, plus the fixed tag
            // "all".
            String uri = myapp.getIpaddress3() + "/customize/control/getCollectionPorduct";
            RequestParams params = new RequestParams();
            params.put("sessionId",myapp.getSessionId() );
            params.put("page", String.valueOf(current_page));
            params.put("pfid",myapp.getPfprofileId());
            params.put("tag","all");
            params.put("businessid", myapp.getBusinessid());
            WxhAsyncHttpClient.post(uri, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The dialog appears only for a page-1 load that is not a pull refresh. A pull
                    // refresh shows its own header, and load-more uses the footer.
                    if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()
                            && current_page<=1) {
                        showProgressDialog();
                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    requestOnFailure();
                    // Page 1 is never lowered, so it cannot drop below 1.
                    if (current_page > 1) {
                        current_page--;
                    }
                    mLoadMoreContainer.loadMoreError(0,"加载失败，请稍后重试");
                    // This ends any running refresh animation so the header does not stay stuck
                    // after a failure.
                    mPtrFrameLayout.refreshComplete();
                }
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        mPtrFrameLayout.refreshComplete();
                        hideProgressDialog();
                        // The body is expected to be a JSON array of product objects. Each object
                        // is converted to a PublishProduct with Gson.
                        JSONArray arr = new JSONArray(s);
                        // Page 1 replaces the list and later pages append to it. The clear runs
                        // after a successful parse, so a bad page-1 body leaves the old rows in
                        // place.
                        if (current_page == 1) {
                            mData.clear();
                        }
                        if(arr.length()>0){
                            for (int n = 0; n < arr.length(); n++) {
                                PublishProduct product = GsonUtils.fromJson(arr.getJSONObject(n).toString(), PublishProduct.class);
                                mData.add(product);
                            }
                            // loadMoreFinish receives whether the list is empty and whether more
                            // may follow. A non-empty page implies there may be more, and an empty
                            // page stops further load-more.
                            mLoadMoreContainer.loadMoreFinish(mData.isEmpty(),true);
                        }else{
                            mLoadMoreContainer.loadMoreFinish(mData.isEmpty(),false);
                        }
                        mAdapter.notifyDataSetChanged();
                        // When nothing is collected, the whole pull-refresh frame is hidden and
                        // the empty view, with its button, replaces it.
                        if (mData.isEmpty()) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mPtrFrameLayout.setVisibility(View.GONE);
                        }else{
                            mEmptyView.setVisibility(View.GONE);
                            mPtrFrameLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or conversion error is handled like a network failure: the
                        // page is rolled back above 1 and the footer shows the error text.
                        if (current_page > 1) {
                            current_page--;
                        }
                        mLoadMoreContainer.loadMoreError(0,"加载失败，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getActivityName() {
        // Returns this screen's name as a fixed string to the base class.
        return "MyCollectionProductActivty";
    }
}
