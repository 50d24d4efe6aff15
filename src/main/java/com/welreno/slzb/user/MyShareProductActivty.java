/*
 * Lists the products the logged-in user has shared, sorted on the server in one of three orders
 * picked with three tabs. mTag holds the current order; initView runs the first load, a tab click
 * changes mTag and reloads, and pull-to-refresh reloads with the same mTag. Every load goes
 * through AddItemToContainer, which posts the session and profile id and replaces mData with the
 * reply's data array. onResume keeps the cart badge in step with the app-wide cart count, and one
 * onClick switch handles the tabs, search, cart, back-to-top and empty-state buttons.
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
import com.welreno.slzb.adapter.MyShareProAdapter;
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyShareProductActivty extends SurveyFinalActivity implements View.OnClickListener {


    /**
     * The annotated views are used right after setContentView in onCreate, so they must be bound
     * by the time that call returns.
     */
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;// title名称
    @ViewInject(id = R.id.emp_ll)
    LinearLayout mEmptyView;
    @ViewInject(id = R.id.emp_btn)
    TextView mEmpBtn;
    @ViewInject(id = R.id.tab1)
    TextView tab1;
    @ViewInject(id = R.id.tab2)
    TextView tab2;
    @ViewInject(id = R.id.tab3)
    TextView tab3;
    /**
     * Despite the cart_btn id, initView shows this view with the search icon, and onClick opens
     * the search page from it.
     */
    @ViewInject(id = R.id.cart_btn)
    ImageView mSearchBtn;
    @ViewInject(id = R.id.button_top)
    ImageView button_top;
    @ViewInject(id = R.id.cart_iv)
    ImageView cartIv;
    @ViewInject(id = R.id.cartnum_tv)
    TextView cartnumTv;
    private MyShareProAdapter mAdapter;
    @ViewInject(id = R.id.list_view)
    ListView mListView;
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Backing list shared with the adapter; item clicks read the product id from the same position
     * in it.
     */
    public List<PublishProduct> mData = new ArrayList<PublishProduct>();
    /**
     * One of the three orderby values the tabs set; refresh reuses it, so a pull keeps the current
     * sort.
     */
    private String mTag = "time";    // time paycount clikenum

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_share_product_view);
        head_title_txt.setText("分享的商品");
        initView();
    }

    /**
     * For a logged-in user the badge is checked on every resume: a count above 99 shows a blank
     * spot, e.g. 120, while 1 to 99 shows the number, e.g. "5", and 0 hides it; without a login
     * the badge is left untouched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myapp.isLogin()) {
            if (myapp.getShoppingCartNum() > 99) {
                cartnumTv.setBackgroundResource(R.mipmap.icon_me_spot);
                cartnumTv.setVisibility(View.VISIBLE);
                cartnumTv.setText("");
            } else if (myapp.getShoppingCartNum() > 0) {
                cartnumTv.setBackgroundResource(R.drawable.red_point_bg);
                cartnumTv.setVisibility(View.VISIBLE);
                cartnumTv.setText(myapp.getShoppingCartNum() + "");
            } else {
                cartnumTv.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {

        mAdapter = new MyShareProAdapter(this, mData);
        mListView.setFooterDividersEnabled(false);
        mListView.setAdapter(mAdapter);
        // First load uses "time", matching tab1 being marked selected just below.
        AddItemToContainer(mTag);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        mEmpBtn.setOnClickListener(this);
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);

        mSearchBtn.setVisibility(View.VISIBLE);
        mSearchBtn.setImageResource(R.mipmap.nav_search);
        mSearchBtn.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PublishProduct publishProduct = mData.get(position);
                Intent intent = new Intent(MyShareProductActivty.this, ProductDetailedActivity.class);
                intent.putExtra("productId", publishProduct.getPid());
                intent.putExtra("fromPage", "分享商品页面");
                startActivity(intent);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the last visible row passes position 20,
                // e.g. first 15 plus 8 visible gives 23, and is hidden again near the top.
                if (firstVisibleItem + visibleItemCount > 20) {
                    // Checking the current visibility first avoids calling setVisibility on every
                    // scroll callback.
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
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AddItemToContainer(mTag);
            }
        });
        button_top.setOnClickListener(this);
        cartIv.setOnClickListener(this);
    }

    // orderby：time（默认）、paycount、clikenum
    public void AddItemToContainer(String orderby) {// 加载数据
        try {
            String url = myapp.getIpaddress3() + "/api/profile/getMyShareProduct";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("pfid", myapp.getPfprofileId());
            params.put("orderby", orderby);
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog appears for the first load and tab switches but not for
                    // a pull, which shows its own header.
                    if (null != mPtrFrameLayout && !mPtrFrameLayout.isRefreshing()) {
                        showProgressDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                    mPtrFrameLayout.refreshComplete();
                    makeText("加载失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        mPtrFrameLayout.refreshComplete();
                        hideProgressDialog();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Only a non-empty data array replaces mData; a missing or empty one
                        // leaves the rows already shown.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mData.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                PublishProduct item = GsonUtils.fromJson(jsonArray.getJSONObject(i).toString(), PublishProduct.class);
                                mData.add(item);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // The empty layout is attached after the first reply, so it shows only
                        // once a load has finished with no rows.
                        mListView.setEmptyView(mEmptyView);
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
        return "MyShareProductActivty";
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.button_top:
                // Scrolls back to the first row; the button hides again through the scroll
                // listener once it is near the top.
                mListView.smoothScrollToPositionFromTop(0, 0);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.cart_btn:
                intent = new Intent(this, MyShareAndCollectSearch.class);
                intent.putExtra("tag", "share");
                startActivity(intent);
                break;
            case R.id.cart_iv:  //购物车
                if (myapp.isLogin()) {
                    intent = new Intent(this, ShoppingCartActivity.class);
                    startActivity(intent);
                } else {
                    openRegistView();
                }
                break;
            case R.id.tab1:
                // Tapping the tab that is already selected does not reload.
                if (!tab1.isSelected()) {
                    tab1.setSelected(true);
                    tab2.setSelected(false);
                    tab3.setSelected(false);
                    mTag = "time";
                    AddItemToContainer(mTag);
                }
                break;
            case R.id.tab2:
                if (!tab2.isSelected()) {
                    tab1.setSelected(false);
                    tab2.setSelected(true);
                    tab3.setSelected(false);
                    mTag = "paycount";
                    AddItemToContainer(mTag);
                }
                break;
            case R.id.tab3:
                if (!tab3.isSelected()) {
                    tab1.setSelected(false);
                    tab2.setSelected(false);
                    tab3.setSelected(true);
                    mTag = "clikenum";
                    AddItemToContainer(mTag);
                }
                break;
            // Posts a request for the home page's class tab under the "productpage" tab tag, then
            // closes this screen.
            case R.id.emp_btn:
                Event.HometClassBtnClickEvent homeClassEvent = new Event.HometClassBtnClickEvent();
                homeClassEvent.setTag("class");
                homeClassEvent.setTabTag("productpage");
                EventBus.getDefault().post(homeClassEvent);
                finish();
                break;
        }
    }
}
