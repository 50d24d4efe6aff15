/*
 * Shows the user's available gift cards in a paged, pull-to-refresh list with multiple selection,
 * and passes the selected cards to GiftCardRechargeActivity. Tapping a row toggles the selected
 * flag on its GiftCardObj in mData. convert reads that flag to draw the checkbox, and the tap
 * handler uses it to enable or disable the recharge button. A page-0 response clears the list and
 * disables the button, and each response's "url" and "storeid" decide where the empty-state button
 * leads. The activity is registered on EventBus from onCreate to onDestroy: a GiftCardEvent tagged
 * "refresh" reloads page 0 and one tagged "finish" closes the screen.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.MultiItemTypeAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.adapter.wrapper.LoadMoreWrapper;
import com.welreno.slzb.dataobject.GiftCardObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardPackageActivity extends SurveyFinalActivity {

    /**
     * Tapping it opens GiftCardListActivity in "package" mode.
     */
    @ViewInject(id = R.id.tv_card_right)
    TextView mTvRight; // 礼品卡明细

    /**
     * Made visible once any page returns rows; the code here never hides it again.
     */
    @ViewInject(id = R.id.content_Rl)
    RelativeLayout mRootRl;

    // 列表相关变量
    private List<GiftCardObj> mData = new ArrayList<>();
    /**
     * Zero-based page index. Refresh and the "refresh" event reset it to 0, load-more adds one,
     * and a page-0 response clears mData and the selection.
     */
    private int mCurrentPage = 0;
    // 下拉刷新相关变量
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewInject(id = R.id.recycleview)
    RecyclerView mRecyclerView;
    private LoadMoreWrapper mLoadMoreWrapper;
    private CommonAdapter<GiftCardObj> mAdapter;

    @ViewInject(id = R.id.empty_ll)
    LinearLayout mEmptyLl;
    @ViewInject(id = R.id.empty_btn)
    Button mEmptyBtn;

    @ViewInject(id = R.id.btn_recharge)
    Button mRechargeBtn;

    /**
     * Both values are overwritten by each successful response; in the empty-button handler the URL
     * takes precedence over the store id.
     */
    private String mEmptyUrl; // 空页面按钮Url
    private String mEmptyStoreId; // 空页面按钮StoreId

    /**
     * Stays null when the intent has no "fromType" extra.
     */
    private String fromType; // 非空时向充值页传 fromType=dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_card_package_view);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // GiftCardEvent posts.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent.hasExtra("fromType")) {
            fromType = intent.getStringExtra("fromType");
        }

        initView();
    }

    @Override
    public String getActivityName() {
        return null;
    }

    private void initView() {
        final MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPinContent(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 适配器
        mAdapter = new CommonAdapter<GiftCardObj>(this, R.layout.gift_card_package_item, mData) {
            @Override
            protected void convert(ViewHolder holder, GiftCardObj item, int position) {

                // The selected state lives on the GiftCardObj, so a recycled row always redraws
                // the checkbox from its own item.
                ImageView imageView = (ImageView) holder.getView(R.id.checkbox);

                if (item.isSelected()) {
                    imageView.setSelected(true);
                } else {
                    imageView.setSelected(false);
                }

                holder.setText(R.id.title_tv, item.getGiftCardName());
                holder.setText(R.id.money_tv, item.getGiftCardAmount());

                // The thumbnail width is 155dp converted to pixels; for example, if dip2px returns
                // 310, the URL ends with "?imageMogr2/thumbnail/310x".
                String imgUrl = GiftCardPackageActivity.this.myapp.getImageAddress() + item.getImgurl() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(getResources(), 155) + "x";

                ImageLoader.loadImage((SimpleDraweeView) holder.getView(R.id.card_iv), imgUrl);
            }
        };
        mLoadMoreWrapper = new LoadMoreWrapper(this, mAdapter);
        mRecyclerView.setAdapter(mLoadMoreWrapper);

        requestData(); // 请求数据

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mCurrentPage = 0;
                requestData();
            }
        });

        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                requestData();
            }

            @Override
            public void onLoadMore() {
                mCurrentPage++;
                requestData();
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftCardPackageActivity.this, GiftCardListActivity.class);
                intent.putExtra("fromType", "package");
                startActivity(intent);
            }
        });

        mRechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取选择的礼品卡信息
                StringBuffer sb = new StringBuffer();
                // Ends up holding the name of the last selected card; it is used only when exactly
                // one card is selected.
                String name="";
                BigDecimal amount = new BigDecimal("0");
                int number = 0;
                for (GiftCardObj item : mData) {
                    if (item.isSelected()) {
                        // Each id is followed by a comma, so cards with ids 7 and 9 produce
                        // "7,9,".
                        sb.append(item.getCardid() + ",");
                        number++;
                        name = item.getGiftCardName();
                        // Commas are removed before parsing, so "1,000.00" is passed on as
                        // "1000.00". BigDecimal adds it to "50" exactly, giving "1050.00".
                        amount = amount.add(MyUtils.getBigDecimal(item.getGiftCardAmount().replace(",","")));
                    }
                }

                // With nothing selected the user gets a message and no screen opens.
                if (number == 0) {
                    makeText("请至少选择一张礼品卡");
                    return;
                }

                // Passes the display name, the summed amount as a string and the comma-separated
                // card ids.
                Intent intent = new Intent(GiftCardPackageActivity.this,GiftCardRechargeActivity.class);
                // 多张时显示通用名称
                intent.putExtra("name", number > 1 ? "礼品卡" : name);
                intent.putExtra("amount", amount.toString());
                intent.putExtra("giftid",sb.toString());
                // fromType 非空时以 dialog 方式打开充值页
                if(!TextUtils.isEmpty(fromType)){
                    intent.putExtra("fromType","dialog");
                }
                startActivity(intent);
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // Toggles the flag on the data object itself; convert reads it back when the row
                // redraws.
                if (!mData.get(position).isSelected()) {
                    mData.get(position).setSelected(true);
                } else {
                    mData.get(position).setSelected(false);
                }

                // Redraws only the tapped row.
                mLoadMoreWrapper.notifyItemChanged(position);
                // 判断当前是否已经选择了礼品卡，判断是否已经满足充值条件
                boolean hasSelectedGiftCard = false;
                // The whole list is checked, because other rows may still be selected after this
                // one is cleared.
                for (GiftCardObj item : mData) {
                    if (item.isSelected()) {
                        hasSelectedGiftCard = true;
                        break;
                    }
                }

                // The isEnabled checks limit the style changes to real state changes, for example
                // the first selection or clearing the last one.
                if (hasSelectedGiftCard && !mRechargeBtn.isEnabled()) {
                    mRechargeBtn.setEnabled(true);
                    mRechargeBtn.setBackgroundColor(getResources().getColor(R.color.golden));
                    mRechargeBtn.setTextColor(getResources().getColor(R.color.title_text_color));
                } else if (mRechargeBtn.isEnabled() && !hasSelectedGiftCard) { // 充值按钮是可用的，并且全部没有选择状态，就执行不可用设置
                    mRechargeBtn.setEnabled(false);
                    mRechargeBtn.setBackgroundColor(getResources().getColor(R.color.golden_alpha));
                    mRechargeBtn.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If both the URL and the store id are empty, tapping the button does nothing.
                if (!TextUtils.isEmpty(mEmptyUrl)) { // 空跳转链接

                    Intent intent = new Intent(GiftCardPackageActivity.this, HtmlWebViewActivity.class);
                    intent.putExtra("url", mEmptyUrl);
                    startActivity(intent);

                } else if (!TextUtils.isEmpty(mEmptyStoreId)) {// 空产品页面

                    // Opens the store page with tag "store" and an empty name.
                    Intent intent = new Intent(GiftCardPackageActivity.this, CategoryThemeActivity.class);
                    intent.putExtra("storeid", mEmptyStoreId);
                    intent.putExtra("tag", "store");
                    intent.putExtra("name", "");
                    startActivity(intent);
                }
            }
        });

    }


    private void requestData() {

        // One endpoint serves every page; it takes the same pfid, page and sessionId parameters as
        // the detail list.
        String url = myapp.getIpaddress3() + "/api/app/giftcard/getUserGiftCardAvailable";

        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("page", mCurrentPage);
        params.put("sessionId",myapp.getSessionId());

                WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {

                        try {
                            mPtrFrameLayout.refreshComplete();

                            // The old selections belonged to the cleared objects, so the recharge
                            // button goes back to its disabled look.
                            if (mCurrentPage == 0) {
                                mData.clear();
                                mRechargeBtn.setEnabled(false);
                                mRechargeBtn.setBackgroundColor(getResources().getColor(R.color.golden_alpha));
                                mRechargeBtn.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
                            }

                            JSONObject obj = new JSONObject(s);
                            JSONArray array = obj.optJSONArray("datalist");

                            // optString returns "" for a missing key, which the TextUtils.isEmpty
                            // checks in the empty-button handler treat as absent.
                            mEmptyUrl = obj.optString("url");
                            mEmptyStoreId = obj.optString("storeid");

                            if (array != null && array.length() > 0) {

                                mRootRl.setVisibility(View.VISIBLE);

                                for (int j = 0; j < array.length(); j++) {

                                    // 单张礼品卡对象
                                    GiftCardObj bean = GsonUtils.fromJson(array.getJSONObject(j).toString(), GiftCardObj.class);
                                    mData.add(bean);
                                }

                            } else {

                                // An empty page marks the end of the data, and mCurrentPage keeps
                                // its incremented value.
                                mLoadMoreWrapper.showLoadComplete();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a JSONException, so rows parsed before the error are
                        // still shown.
                        mLoadMoreWrapper.notifyDataSetChanged();

                        // The empty-state layout, with its button target set from the fields
                        // above, is shown only when mData has no cards.
                        if (mData.size() == 0) {
                            mEmptyLl.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLl.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                        // The footer error lets onRetry request the same page again; cards loaded
                        // earlier stay in place.
                        mPtrFrameLayout.refreshComplete();
                        mLoadMoreWrapper.showLoadError();
                        makeText("请求失败，请稍后重试");
                    }

                });


    }

    /**
     * EventBus calls onEventMainThread on the main thread, so this handler can reload the list or
     * finish directly.
     */
    public void onEventMainThread(Event.GiftCardEvent event) {

        if ("refresh".equals(event.getTag())) { // 重新请求第一页

            // Starts again from page 0, so the response clears the list and the selection before
            // refilling it.
            mCurrentPage = 0;
            requestData();

        } else if ("finish".equals(event.getTag())) {
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void openbreak(View view) {
        finish();
    }
}
