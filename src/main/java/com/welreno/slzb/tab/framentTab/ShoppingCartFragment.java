/*
 * Shows the member's shopping cart as a pull-to-refresh list grouped by store, and lets the user
 * change quantities, delete rows, tick single items, whole stores or everything, and go on to
 * SettlementActivity with the chosen rows. requestData fetches the cart and fills mData. It drops
 * rows that match a free-gift coupon or carry an options id, sending a removal request for each.
 * The RecyclerView adapter reads mData directly. Each CartInfo carries a selectStatus and a
 * storeStatus, where 0 means selectable but not selected, 1 means selected and 2 means not
 * selectable. The selection methods rewrite these codes across all rows of a store and then call
 * calculateSelectedPrice, which sums the selected rows and calls notifyDataSetChanged so every row
 * rebinds. The ifNeedRefresh flag, set in onStop and cleared by each successful load, decides
 * whether showing the fragment again reloads the cart.
 */
package com.welreno.slzb.tab.framentTab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.dataobject.CartInfo;
import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.dataobject.OrderCoupon;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.shopingcart.SettlementActivity;
import com.welreno.slzb.tab.MainFragmentTabActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SPUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.WxhDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.wxapi.MD5Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick serves three buttons: the empty-cart button, the select-all toggle and the confirm
 * button. Row controls get their own anonymous listeners in the adapter.
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Select-all toggle. Its selected and enabled states come from the rows' selectStatus in
     * updateBtnStatus, and the selection methods also set them directly.
     */
    TextView mChkAll;
    TextView mPriceTv;

    Button mConfirmBtn;
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrameLayout;
    LinearLayout mContentLl;
    //空界面
    ImageView mEmptyImg;
    TextView mEmptyTv;
    Button mEmptyBtn;
    View mEmptyView;

    private View mLoadingView;

    /**
     * Binds rows straight from mData, so any change to mData must be followed by
     * notifyDataSetChanged. calculateSelectedPrice does that at the end of every selection change.
     */
    private CommonAdapter<CartInfo> mAdapter;
    //头部
    TextView mTitleTv;
    private Activity mActivity;

    /**
     * Cart rows in server order. Store grouping in convert compares only neighbouring rows, so the
     * rows of one store must be adjacent to share a header and footer.
     */
    private List<CartInfo> mData = new ArrayList<>();
    /**
     * Coupons from a cart response. It is replaced only when the new couponlist is non-empty, so
     * an empty list keeps the previous coupons for JudgeIfHaveSample.
     */
    private List<OrderCoupon> mOrderCoupons = new ArrayList<OrderCoupon>();
    /**
     * Number of selected rows whose stock is not "0", recomputed by calculateSelectedPrice.
     * openSettlement refuses to continue while it is 0.
     */
    private int selectSize = 0;
    /**
     * True after onStop and false after each successful requestData. onHiddenChanged reloads the
     * cart when it is true.
     */
    private boolean ifNeedRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. While registered, onEventMainThread receives
        // ShoppingCartEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getFragmentName() {
        return "CartFragment";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the Intents in openSettlement and openProductDetail.
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups, the adapter and the first cart request are set up here. Fields such as
        // mPtrFrameLayout and mAdapter stay null until this runs.
        initView(view);
    }


    /**
     * Finds the views, sets the empty-cart texts, builds the row adapter over mData, attaches the
     * pull-to-refresh handler and starts the first load.
     */
    private void initView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.head_title_txt);
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);

        mLoadingView = view.findViewById(R.id.loading_view);

        mEmptyTv = (TextView) view.findViewById(R.id.empty_tv);
        mEmptyImg = (ImageView) view.findViewById(R.id.empty_iv);
        mEmptyView = view.findViewById(R.id.empty_ll);

        mChkAll = (TextView) view.findViewById(R.id.all_chk);
        mPriceTv = (TextView) view.findViewById(R.id.price_total_tv);

        mEmptyBtn = (Button) view.findViewById(R.id.empty_btn);
        mConfirmBtn = (Button) view.findViewById(R.id.confirm_btn);

        mContentLl = (LinearLayout) view.findViewById(R.id.content_ll);

        mEmptyTv.setText("购物车还是空的哦");
        mEmptyImg.setImageResource(R.mipmap.cart_empty_icon);

        mTitleTv.setText("购物车");

        mEmptyBtn.setText("去逛逛");
        mEmptyBtn.setVisibility(View.VISIBLE);

        mEmptyBtn.setOnClickListener(this);
        mChkAll.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        //先设置为false
        mChkAll.setSelected(false);

        /*****************adapter 设置 start********************/
        mAdapter = new CommonAdapter<CartInfo>(getActivity(), R.layout.fragment_shopping_cart_item, mData) {

            // Runs for each bound row. Every visible piece is set on both branches because row
            // views are recycled and would otherwise keep values from a previous row.
            @Override
            protected void convert(ViewHolder holder, final CartInfo info, final int position) {
                //设置按钮
                holder.setVisible(R.id.bottom_rl, View.GONE);
                // The header defaults to visible and the footer to hidden. The checks below decide
                // both from the neighbouring rows.
                holder.setVisible(R.id.title_layout, View.VISIBLE);

                // A store header shows only on the first row of a run of equal storeids. For
                // storeids A, A, B, rows 0 and 2 show a header and row 1 hides it.
                if (position >= 1) {
                    //和上一个同店铺则隐藏头部
                    CartInfo tmp = mData.get(position - 1);
                    if (tmp.getStoreid().equals(info.getStoreid()))
                        holder.setVisible(R.id.title_layout, View.GONE);
                }

                // A footer shows on the last row of each run. For A, A, B, row 0 hides it and rows
                // 1 and 2 show it. The final row of the list always shows it.
                if ((position + 1) >= mData.size()) {
                    holder.setVisible(R.id.bottom_rl, View.VISIBLE);
                } else {
                    //获取下一个
                    CartInfo tmp = mData.get(position + 1);
                    //现在的和下一个相同则隐藏现在的底部
                    if (tmp.getStoreid().equals(info.getStoreid()))
                        holder.setVisible(R.id.bottom_rl, View.GONE);
                    else        //不同则显示属于自己的底部
                        holder.setVisible(R.id.bottom_rl, View.VISIBLE);
                }


                //店铺名称
                if (!TextUtils.isEmpty(info.getStorename()))
                    holder.setText(R.id.store_name, info.getStorename());
                else
                    holder.setText(R.id.store_name, "");

                //是否是跨境
                if (!TextUtils.isEmpty(info.getStoresourcingtype()))
                    //有该字段则为跨境
                    holder.setImageResource(R.id.store_icon, R.mipmap.icon_shoppingcar_overline);
                else
                    //不是跨境
                    holder.setImageResource(R.id.store_icon, R.mipmap.icon_shoppingcar_store);


                //商品名字
                if (!TextUtils.isEmpty(info.getPname()))
                    holder.setText(R.id.product_name, info.getPname());
                else
                    holder.setText(R.id.product_name, "");

                // The picture URL is built for a 72dp size converted to pixels. The drawee then
                // loads it at 400 by 400.
                String qiniupic = MyUtils.getQiniuPic(info.getImg(), DisplayUtil.dip2px(mContext.getResources(), 72));
                SimpleDraweeView productImgSdv = (SimpleDraweeView) holder.getView(R.id.product_img);
                ImageLoader.loadImage(productImgSdv, qiniupic, 400, 400);
                //属性
                if (!TextUtils.isEmpty(info.getSpec()))
                    holder.setText(R.id.color_size_txt, info.getSpec());
                else
                    holder.setText(R.id.color_size_txt, "");

                RelativeLayout stockRl = (RelativeLayout) holder.getView(R.id.stock_zero_rl);
                LinearLayout productRl = (LinearLayout) holder.getView(R.id.product_item_rl);
                //商品数量设置
                TextView numberTv = (TextView) holder.getView(R.id.number_txt);
                // Stock exactly "0" greys the row and shows the out-of-stock overlay. Below, it
                // also disables both quantity buttons and keeps the row out of the total and out
                // of the settlement flags.
                if ("0".equals(info.getStock())) {
                    stockRl.setVisibility(View.VISIBLE);
                    productRl.setBackgroundColor(Color.parseColor("#F2F2F2"));
                    numberTv.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
                } else {
                    stockRl.setVisibility(View.GONE);
                    productRl.setBackgroundColor(Color.parseColor("#fefefe"));
                    numberTv.setTextColor(mContext.getResources().getColor(R.color.wxh_black_color));
                }
                // num is shown as the raw string. It is parsed with Integer.valueOf further down,
                // so a non-numeric value throws during binding.
                numberTv.setText(info.getNum());
                //价格进行判断
                TextView priceTv = (TextView) holder.getView(R.id.price_tv);
                // Gift rows of type sample show the product name in the price slot instead of a
                // price.
                if ("sample".equals(info.getType()))
                    //赠品
                    priceTv.setText(info.getPname());
                else {
                    if (!TextUtils.isEmpty(info.getPrice()))
                        priceTv.setText("￥" + MyUtils.money2F(info.getPrice()));
                    else
                        priceTv.setText("");
                }
                //原价格
                TextView oldPriceTv = (TextView) holder.getView(R.id.old_price_tv);
                // The struck-through old price appears only when its formatted text differs from
                // the price text just set. An old price equal to the current one shows nothing.
                if (!TextUtils.isEmpty(info.getPriceold())) {
                    String oldPrice = "￥" + MyUtils.money2F(info.getPriceold());
                    if (!oldPrice.equals(priceTv.getText().toString())) {
                        oldPriceTv.setText(oldPrice);
                        oldPriceTv.getPaint().setFlags(oldPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    } else
                        oldPriceTv.setText("");
                } else
                    oldPriceTv.setText("");


                //最小购买数量
                int leastsalenum = 1;
                // The minimum purchase quantity defaults to 1, and only values above 1 replace it.
                // For example, leastSaleQty "3" gives 3, and "0" or "1" leaves 1.
                if (!TextUtils.isEmpty(info.getLeastSaleQty())) {
                    if (Integer.valueOf(info.getLeastSaleQty()) > 1)
                        leastsalenum = Integer.valueOf(info.getLeastSaleQty());
                }
                //多选按钮
                ImageView productChk = (ImageView) holder.getView(R.id.product_chk);
                //底部每一项店铺以及商品选中处理start
                if (info.getSelectStatus() == 2) {
                    productChk.setEnabled(false);
                } else if (info.getSelectStatus() == 1) {
                    productChk.setEnabled(true);
                    productChk.setSelected(true);
                } else {
                    productChk.setEnabled(true);
                    productChk.setSelected(false);
                }
                ImageView storeChk = (ImageView) holder.getView(R.id.store_chk);
                // The store checkbox follows the same three codes, using the storeStatus that the
                // selection methods keep equal on all rows of a store.
                if (info.getStoreStatus() == 2) {
                    storeChk.setEnabled(false);
                } else if (info.getStoreStatus() == 1) {
                    storeChk.setEnabled(true);
                    storeChk.setSelected(true);
                } else {
                    storeChk.setEnabled(true);
                    storeChk.setSelected(false);
                }
                //底部每一项店铺以及商品选中处理end


                //减少数量按钮
                final ImageButton deleteNumberBtn = (ImageButton) holder.getView(R.id.del_btn);
                //增加数量按钮
                final ImageButton addNumberBtn = (ImageButton) holder.getView(R.id.and_btn);
                // Decrement is enabled only while num is above the minimum and stock is not "0".
                // With leastSaleQty "3" and num "3" it is disabled, and with num "4" it is
                // enabled.
                if (Integer.valueOf(info.getNum()) > leastsalenum && !"0".equals(info.getStock()))
                    deleteNumberBtn.setEnabled(true);
                else
                    deleteNumberBtn.setEnabled(false);
                // The minimum-quantity hint shows only while num is below a minimum greater than
                // 1. For example, leastSaleQty "3" with num "2" shows "3件起售".
                if (leastsalenum > 1 && leastsalenum > Integer.valueOf(info.getNum())) {
                    holder.setText(R.id.least_num_tv, leastsalenum + "件起售");
                } else {
                    holder.setText(R.id.least_num_tv, "");
                }

                // Gifts and out-of-stock rows cannot be increased.
                if ("sample".equals(info.getType()) || "0".equals(info.getStock()))
                    addNumberBtn.setEnabled(false);
                else
                    addNumberBtn.setEnabled(true);
                //open delete dialog
                ImageView mDeleteImg = (ImageView) holder.getView(R.id.del_img);
                // The position is stored in the tag and refreshed on every bind, so the shared
                // handler reads the row's current index rather than a captured one.
                mDeleteImg.setTag(position);
                mDeleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index goes to the confirmation dialog. Deletion only happens if the
                        // user confirms there.
                        int index = (int) v.getTag();
                        openDeleteView(index);
                    }
                });

                deleteNumberBtn.setTag(position);
                // Clickable is reset on every bind. The handler switches it off on tap to block
                // repeated taps until the row is rebound after the update request answers.
                deleteNumberBtn.setClickable(true);
                deleteNumberBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setClickable(false);
                        int tag = (int) v.getTag();
                        CartInfo cinfo = mData.get(tag);
                        // A request is sent only when num is above 1. The button's enabled state
                        // already requires num to be above the minimum sale quantity.
                        if (Integer.valueOf(cinfo.getNum()) > 1) {
                            String num = String.valueOf(Integer.valueOf(cinfo.getNum()) - 1);
                            updateProductNumber(tag, num);
                        }
                    }
                });
                addNumberBtn.setTag(position);
                addNumberBtn.setClickable(true);
                addNumberBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setClickable(false);
                        int tag = (int) v.getTag();
                        CartInfo cinfo = mData.get(tag);
                        // Adds one to the current num string, so "2" becomes "3". CartInfo is
                        // changed only after the server accepts the new number in
                        // updateProductNumber.
                        String num = String.valueOf(Integer.valueOf(cinfo.getNum()) + 1);
                        updateProductNumber(tag, num);
                    }
                });
                //跳转商品详情
                productImgSdv.setTag(info.getPid());
                productImgSdv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pid = (String) v.getTag();
                        openProductDetail(pid);
                    }
                });

                //底部每一项选中处理
                //商品选择
                productChk.setTag(position);
                productChk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        CartInfo cart = mData.get(tag);
                        // Status 0 becomes selected. Any other status goes through
                        // setProductUnSelect, which sets the row back to 0.
                        if (cart.getSelectStatus() == 0)  //当前商品没选中，需要选中
                            setProductSelected(tag);
                        else
                            setProductUnSelect(tag);
                    }
                });
                //店铺选择
                storeChk.setTag(position);
                storeChk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        // Same rule at store level. A store at 0 is selected, and a store at 1 or
                        // 2 is unselected for all its rows.
                        if (mData.get(tag).getStoreStatus() == 0) {  //当前店铺没选中，需要选中
                            setStoreSelected(mData.get(tag).getStoreid());
                        } else {
                            setStoreUnSelected(mData.get(tag).getStoreid());
                        }
                    }
                });
            }
        };
        // A vertical linear list. The adapter shares the mData instance, so clearing or filling
        // mData changes what the list shows on its next refresh.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        /*****************adapter 设置 end********************/


        /****************刷新start*********************/
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reuses requestData. Its onStart skips the loading view because the frame
                // is already in the refreshing state.
                requestData();
            }
        });
        /****************刷新end*********************/

        requestData();
    }


    /*************************************************httpclient***************************************/

    /**
     * 判断是否存在匹配的赠品活动
     *
     * @param cartInfo
     */
    public String JudgeIfHaveSample(CartInfo cartInfo) {
        String objIdet = "";
        // With no coupons, or a row with an empty goodsid, the result stays empty and requestData
        // keeps the row in the list.
        if (mOrderCoupons.size() > 0) {
            for (OrderCoupon orderCoupon : mOrderCoupons) {
                String sampleObjIdent = orderCoupon.getObj_ident();
                if (!TextUtils.isEmpty(sampleObjIdent) && !TextUtils.isEmpty(cartInfo.getGoodsid())) {//判断活动是否匹配
                    // This is a substring test, not an exact match. Any obj_ident containing both
                    // "free" and the non-empty goodsid counts, and the first matching coupon wins.
                    if (sampleObjIdent.indexOf("free") >= 0 && sampleObjIdent.indexOf(cartInfo.getGoodsid()) >= 0) {
                        objIdet = sampleObjIdent;
                        break;
                    }
                }
            }
        }
        return objIdet;
    }

    /**
     * 删除赠品
     *
     * @param cartInfo
     */
    public void deleteSample(CartInfo cartInfo, String sampleObjIdent) {
        // Posts a removal for one row during a cart load. Both callbacks are empty, so the result
        // does not change mData or the screen.
        String url = myapp.getIpaddress3() + "/customize/control/removeEcCart";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        //参数objidet
        params.put("objIdent", cartInfo.getObj_ident());
        params.put("versionno", "wxh15001");

        // The tag chooses the removal kind: "samplecoupon" plus the matched coupon ident when one
        // was found, otherwise "sample" for gift rows, otherwise empty.
        if (!TextUtils.isEmpty(sampleObjIdent)) {
            params.put("tag", "samplecoupon");
            params.put("sampleobjIdent", sampleObjIdent);
        } else if ("sample".equals(cartInfo.getType()))
            params.put("tag", "sample");
        else
            params.put("tag", "");
        WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        });
    }

    /**
     * 删除单个产品
     *
     * @param position
     */
    public void deleteItem(int position) {
        // Shows a progress dialog and posts the row's obj_ident to removeEcCart. On retCode "0" it
        // reloads the whole cart through requestData instead of editing mData in place.
        try {
            showProgressDialog();
            CartInfo cartInfo = mData.get(position);
            String url = myapp.getIpaddress3() + "/customize/control/removeEcCart";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("accesstoken", myapp.getAccesstoken());
            // Gift rows are removed with tag "sample", and all other rows with an empty tag.
            if ("sample".equals(cartInfo.getType()))
                params.put("tag", "sample");
            else
                params.put("tag", "");
            //参数objidet
            params.put("objIdent", cartInfo.getObj_ident());
            params.put("versionno", "wxh15001");
            WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    try {
                        hideProgressDialog();
                        JSONObject object = new JSONObject(responseString);
                        String retCode = object.optString("retCode");
                        String msg = object.optString("msg");
                        // Only retCode "0" counts as success. Anything else shows the server msg
                        // if present, or a fixed failure text.
                        if ("0".equals(retCode)) {
                            //刷新数据
                            requestData();
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                makeText(msg);
                            } else
                                makeText("删除失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更改数量
     *
     * @param position
     * @param number
     */
    public void updateProductNumber(int position, final String number) {
        // Posts the new quantity for one row together with a wxhtoken built by MD5Util from the
        // sign code and a millisecond timestamp, the timestamp itself and device info from
        // MyUtils.getPhoneInfo.
        try {
            final CartInfo cinfo = mData.get(position);
            RequestParams param = new RequestParams();
            param.put("sessionId", myapp.getSessionId());
            param.put("accesstoken", myapp.getAccesstoken());
            param.put("num", number);
            param.put("objIdent", cinfo.getObj_ident());
            // One timestamp value feeds the token, the timestamp field and the ims field, so all
            // three describe the same moment.
            long timestamp = new Date().getTime();
            param.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
            param.add("timestamp", String.valueOf(timestamp));
            param.add("ims", MyUtils.getPhoneInfo(getActivity().getApplicationContext(), CurrentLocation.latitude,
                    CurrentLocation.longitude, timestamp));
            param.put("pfid", myapp.getPfprofileId());
            WxhAsyncHttpClient.post("https://app.shop.example/customize/control/updateEcCart", param, new WxhResponseHandler() {


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failure leaves num unchanged and only rebinds the rows, which makes the
                    // quantity buttons clickable again.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    try {
                        JSONObject obj = new JSONObject(responseString);
                        String msg = obj.optString("msg");
                        String retCode = obj.optString("retCode");
                        if ("0".equals(retCode)) {
                            // num changes locally only after the server accepts it. The other
                            // branches keep the old value and just rebind.
                            cinfo.setNum(number);
                            // A row that was unselectable for being below the minimum becomes
                            // selectable (0) once num reaches it, and its store code is then
                            // recomputed. For example, leastSaleQty "3" with num going from "2" to
                            // "3".
                            if (cinfo.getSelectStatus() == 2) {
                                int leastsalenum = 1;
                                if (!TextUtils.isEmpty(cinfo.getLeastSaleQty()) && Integer.valueOf(cinfo.getLeastSaleQty()) > 1)
                                    leastsalenum = Integer.valueOf(cinfo.getLeastSaleQty());
                                if (Integer.valueOf(cinfo.getNum()) >= leastsalenum) {
                                    cinfo.setSelectStatus(0);
                                    setStoreStatus(cinfo.getStoreid());
                                }
                            }
                            //更新ui
                            getAllShoppingInfo();
                            // Store codes, the select-all toggle and the price total are
                            // recomputed in that order. calculateSelectedPrice comes last because
                            // it triggers the rebind that shows all three.
                            updateAllData();
                            updateBtnStatus();
                            calculateSelectedPrice();
                        } else {
                            // Rejected changes rebind the row to its old number and show the
                            // server message.
                            mAdapter.notifyDataSetChanged();
                            makeText(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a JSON array of the goods rows (memberid, type, num, goodsid, productid) and stores
     * it on myapp as unselectgoods. It also stores the summed quantity of every row as the cart
     * count, then asks the main tab activity to refresh its display.
     */
    protected void getAllShoppingInfo() {
        JSONArray jsonArr = new JSONArray();
        int total = 0;
        for (CartInfo cartInfo : mData) {
            //选中的是"goods"表明没有删除
            if ("goods".equals(cartInfo.getType())) {
                JSONObject obj = new JSONObject();

                try {
                    obj.put("memberid", "" + myapp.getMemberid());
                    obj.put("type", "goods");
                    obj.put("num", "" + cartInfo.getNum());
                    obj.put("goodsid", cartInfo.getGoodsid() + "");
                    obj.put("productid", cartInfo.getProductid() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonArr.put(obj);
            }
            // The total counts every row, gifts included. For example, rows with num "2" and "1"
            // give 3. A non-numeric num makes Integer.valueOf throw here.
            total += Integer.valueOf(cartInfo.getNum());
        }
        String unselectgoods = jsonArr.toString();
        myapp.setUnselectgoods(unselectgoods);
        myapp.setShoppingCartNum(total);
        // A null activity, for example after the fragment is detached, skips the tab update. The
        // cart count is still stored on myapp above.
        MainFragmentTabActivity mainActivity = (MainFragmentTabActivity) getActivity();
        if (mainActivity != null && mainActivity instanceof MainFragmentTabActivity) {
            mainActivity.changeCartNum();
        }
    }

    /*************************************************end httpclient***********************************/

    private void requestData() {
        // Fetches the cart, rebuilds mData and the coupon list, removes gift-coupon and options
        // rows, recomputes the selection codes, the total and the badge, and switches between the
        // empty view and the content view.
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("versionno", "wxh15001");
        WxhAsyncHttpClient.post("https://app.shop.example/customize/control/getEcCartInfo", params, new WxhResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                //当不是手动刷新的时候网络请求中显示
                if (!mPtrFrameLayout.isRefreshing())
                    showLoadingView(mLoadingView);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                mPtrFrameLayout.refreshComplete();
                hideLoadingView(mLoadingView);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    // The refresh header and loading view are dismissed before parsing, so they
                    // close even if the response cannot be parsed.
                    mPtrFrameLayout.refreshComplete();
                    hideLoadingView(mLoadingView);
                    JSONObject mJSONObject = new JSONObject(responseString);

                    // mData is emptied before parsing. If parsing throws later, the catch rebinds
                    // whatever rows were added up to that point.
                    mData.clear();
                    //清除请结算状态，并且不需要刷新购物车
                    SPUtils.remove(getContext(), "proceedToCheckout");
                    ifNeedRefresh = false;

                    JSONArray dataCartArr = mJSONObject.optJSONArray("dataCart");
                    JSONArray couponArr = mJSONObject.optJSONArray("couponlist");

                    //加入到全局变量中
                    Gson gson = new Gson();
                    // A response without couponlist or dataCart makes optJSONArray return null.
                    // The following toString or length call then throws, and the catch below
                    // handles it.
                    List<OrderCoupon> orderCouponList = gson.fromJson(couponArr.toString(), new TypeToken<List<OrderCoupon>>() {
                    }.getType());
                    // Coupons are replaced only with a non-empty list.
                    if (orderCouponList != null && orderCouponList.size() > 0) {
                        mOrderCoupons.clear();
                        mOrderCoupons.addAll(orderCouponList);
                    }
                    if (dataCartArr.length() > 0) {
                        for (int i = 0; i < dataCartArr.length(); i++) {
                            JSONObject cartJson = dataCartArr.getJSONObject(i);
                            //自己转换
                            CartInfo cartInfo = GsonUtils.fromJson(cartJson.toString(), CartInfo.class);
                            int leastsalenum = 1;
                            // Rows whose num is below the minimum start as unselectable (2). For
                            // example, leastSaleQty "2" with num "1" gives status 2.
                            if (!TextUtils.isEmpty(cartInfo.getLeastSaleQty()) && Integer.valueOf(cartInfo.getLeastSaleQty()) > 1)
                                leastsalenum = Integer.valueOf(cartInfo.getLeastSaleQty());
                            if (Integer.valueOf(cartInfo.getNum()) < leastsalenum)
                                cartInfo.setSelectStatus(2);
                            //判断是否存在匹配的赠品活动
                            String sampleObjIdent = JudgeIfHaveSample(cartInfo);
                            // Rows that match a gift coupon or have a non-empty options id are
                            // kept out of mData, and a removal request is sent for each one.
                            if (!TextUtils.isEmpty(sampleObjIdent) || !TextUtils.isEmpty(cartInfo.getOptionsid()))
                                deleteSample(cartInfo, sampleObjIdent);  //删除赠品
                            else {
                                mData.add(cartInfo);
                            }

                        }
                    }
                    //设置商品总数量
                    getAllShoppingInfo();
                    updateAllData();
                    updateBtnStatus();
                    calculateSelectedPrice();
                    // An empty mData, including one where every row was filtered out above, shows
                    // the empty view with its "去逛逛" button.
                    if (mData.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mContentLl.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mContentLl.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Rebinding after an error keeps the list consistent with the partly rebuilt
                    // mData.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 根据商品的和店铺的选择状态更新所有的商品或者店铺的选择状态
     */
    private void updateAllData() {
        //根据商品的不可选择状态更新店铺的状态
        for (int i = 0; i < mData.size(); i++) {
            // Each store holding an unselectable row is recomputed by setStoreStatus. A store with
            // several such rows is recomputed once per row, with the same outcome each time.
            CartInfo info = mData.get(i);
            if (info.getSelectStatus() == 2) {
                setStoreStatus(info.getStoreid());
            }
        }
    }

    /**
     * 根据店铺的选择状态更新店铺的状态
     */
    public void setStoreStatus(String storeId) {
        // The store code is 0 if any of its rows is 0, otherwise 2, and it is written to every row
        // of the store. For example, row statuses 2 and 1 give 2, while 2 and 0 give 0.
        int status = 1;
        //先获取店铺的选择状态(1:没有未选中的商品；0：有没有选中的商品)
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            if (storeId.equals(cartInfo.getStoreid())) {
                //如果有可以选择但没有选择的但单个商品的。那么这个店铺也就没选中
                if (cartInfo.getSelectStatus() == 0) {
                    status = 0;
                    break;
                }
            }
        }
        //更新店铺的选择状态
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            if (storeId.equals(cartInfo.getStoreid())) {
                //没有未选中的商品则更新为不能选择，否则更新为没有选中
                if (status != 0)
                    cartInfo.setStoreStatus(2);
                else
                    cartInfo.setStoreStatus(0);
            }
        }
    }

    /**
     * 计算选中的产品的总价格
     */
    private void calculateSelectedPrice() {
        // Sums price times num over rows at status 1 whose stock is not "0", using float
        // arithmetic. For example, price "12.5" with num "2" plus price "3" with num "1" gives
        // 28.0 and selectSize 2. A null or non-numeric price throws.
        selectSize = 0;
        float totalPrice = 0;
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            String num = cartInfo.getNum();
            String price = cartInfo.getPrice();
            if (cartInfo.getSelectStatus() == 1 && !"0".equals(cartInfo.getStock())) {
                totalPrice += Float.valueOf(price) * Integer.valueOf(num);
                selectSize++;
            }
        }
        // The float is turned into a string and formatted by MyUtils.money2F before display.
        mPriceTv.setText(MyUtils.money2F("" + totalPrice));
        //通知更新
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 商品不选中
     *
     * @param position
     */
    private void setProductUnSelect(int position) {
        // Unselecting one row sets every row of its store to store code 0 and turns the select-all
        // toggle off but tappable, without rescanning the other rows.
        CartInfo cinfo = mData.get(position);
        cinfo.setSelectStatus(0);
        String storeid = cinfo.getStoreid();
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo1 = mData.get(i);
            if (cartInfo1.getStoreid().equals(storeid)) {
                cartInfo1.setStoreStatus(0);
            }
        }
        mChkAll.setSelected(false);
        mChkAll.setEnabled(true);
        calculateSelectedPrice();
    }

    /**
     * 商品选中
     *
     * @param position
     */
    public void setProductSelected(int position) {
        // After marking the row, the store code, the select-all toggle and the price are derived
        // again from all rows.
        CartInfo cinfo = mData.get(position);
        cinfo.setSelectStatus(1);
        updateStoreBtnStatus(cinfo.getStoreid());
        updateBtnStatus();
        calculateSelectedPrice();
    }

    /**
     * 更新店铺的选中状态
     *
     * @param storeId
     */
    private void updateStoreBtnStatus(String storeId) {
        // The store code is 0 if any row is 0, else 2 if any row is 2, else 1. For example, 1,1
        // gives 1; 1,2 gives 2; 1,0 gives 0. The loop stops at the first 0 because no later row
        // can change that result.
        int status = 1;
        //当所有的商品都可选且都被选中则该店铺的状态为选中
        boolean allSelected = true;
        //如果有单个选项不可选择则该店铺不可选择
        boolean hasUnselected = false;
        //先获取店铺的选择状态
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            if (cartInfo.getStoreid().equals(storeId)) {
                //如果当前项可以选择且没有选择，则店铺不是全部选择
                if (cartInfo.getSelectStatus() == 0) {
                    allSelected = false;
                    break;
                }
                if (cartInfo.getSelectStatus() == 2)
                    hasUnselected = true;
            }
        }
        if (!allSelected)
            status = 0;
        else if (hasUnselected)
            status = 2;
        //更新店铺的状态
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            if (cartInfo.getStoreid().equals(storeId)) {
                cartInfo.setStoreStatus(status);
            }
        }
    }

    /**
     * 更新全选按钮的状态
     */
    private void updateBtnStatus() {
        //左侧全选按钮的状态
        for (int i = 0; i < mData.size(); i++) {
            // Any row at 0 turns the toggle off but tappable. Failing that, any row at 1 turns it
            // on. With only status-2 rows, or no rows at all, it ends off and disabled.
            CartInfo cartInfo = mData.get(i);
            if (cartInfo.getSelectStatus() == 0) {
                mChkAll.setSelected(false);
                mChkAll.setEnabled(true);
                return;
            }
        }
        // 当全部不可选择的没有可用的可以选择
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            if (cartInfo.getSelectStatus() == 1) {
                mChkAll.setSelected(true);
                mChkAll.setEnabled(true);
                return;
            }
        }
        mChkAll.setSelected(false);
        mChkAll.setEnabled(false);
    }

    /**
     * 店铺不选中
     *
     * @param storeid
     */
    private void setStoreUnSelected(String storeid) {
        // Selected rows of the store go to 0 and status-2 rows are left as they are. The store
        // code becomes 0 on every row of the store.
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            if (cartInfo.getStoreid().equals(storeid)) {
                if (cartInfo.getSelectStatus() == 1) {
                    cartInfo.setSelectStatus(0);
                }
                cartInfo.setStoreStatus(0);
            }
        }
        mChkAll.setSelected(false);
        mChkAll.setEnabled(true);
        calculateSelectedPrice();
    }

    /**
     * 店铺选中
     *
     * @param storeid
     */
    private void setStoreSelected(String storeid) {
        // The store code becomes 2 if the store has any status-2 row, otherwise 1. The second pass
        // then turns the store's status-0 rows into 1 and leaves status-2 rows alone.
        int status = 1;
        //先获取店铺的选择状态
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            if (cartInfo.getStoreid().equals(storeid)) {
                //如果有不可选择的商品，则店铺的状态为不可选择
                if ((cartInfo.getSelectStatus() == 2)) {
                    status = 2;
                    break;
                }
            }
        }
        //更新店铺的状态
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            if (cartInfo.getStoreid().equals(storeid)) {
                if (cartInfo.getSelectStatus() == 0) {
                    cartInfo.setSelectStatus(1);
                }
                cartInfo.setStoreStatus(status);
            }
        }
        updateBtnStatus();
        calculateSelectedPrice();
    }

    /**
     * 全选
     */
    public void setAllProductSelected() {
        // setStoreSelected runs for each row whose store code is 0. That call moves the whole
        // store to 1 or 2, so the store's later rows no longer match and each store is handled
        // once.
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            if (cartInfo.getStoreStatus() == 0) {
                setStoreSelected(cartInfo.getStoreid());
            }
        }
        // The toggle is turned on directly, even when some stores stay at code 2. updateBtnStatus
        // is not consulted here.
        mChkAll.setSelected(true);
        mChkAll.setEnabled(true);
        calculateSelectedPrice();
    }

    private void setAllProductUnSelected() {
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cartInfo = mData.get(i);
            // The first selected row of a store triggers setStoreUnSelected, which clears the rest
            // of that store. Later rows of that store are then no longer at 1 and are skipped.
            if (cartInfo.getSelectStatus() == 1) {
                cartInfo.setSelectStatus(0);
                setStoreUnSelected(cartInfo.getStoreid());
            }
        }
        mChkAll.setSelected(false);
        mChkAll.setEnabled(true);
        calculateSelectedPrice();
    }

    /**
     * Stops with a prompt while nothing is selected. Otherwise it collects identifiers and flags
     * from all rows and starts SettlementActivity with them as extras.
     */
    public void openSettlement() {
        //判断是否有选择的商品
        if (selectSize == 0)
            makeText("请选择要结算的宝贝");
        else {
            // Rows are split into four groups. Selected in-stock gifts set ifhavenopay, and other
            // gifts join sampleObjident. Selected in-stock goods set ifhavepay, and other goods
            // join objident and get an entry in unselectgoods.
            StringBuffer objident = new StringBuffer();
            StringBuffer sampleObjident = new StringBuffer();
            //type=goods 跳转到确认订单
            boolean ifhavepay = false;
            JSONArray goodsJsonArr = new JSONArray();
            String unselectgoods = "";
            //不支持赠品
            boolean ifhavenopay = false;
            for (int j = 0; j < mData.size(); j++) {
                CartInfo cartInfo = mData.get(j);
                if ("sample".equals(cartInfo.getType())) {
                    //不支持赠品
                    if (cartInfo.getSelectStatus() == 1 && !"0".equals(cartInfo.getStock()))
                        ifhavenopay = true;
                    else {
                        // The first ident is added bare and later ones with a leading comma, so
                        // idents a then b give "a,b".
                        if ("".equals(sampleObjident.toString()))
                            sampleObjident.append(cartInfo.getObj_ident());
                        else
                            sampleObjident.append("," + cartInfo.getObj_ident());
                    }
                } else {
                    //选中不为0，则需要跳转到结算页面
                    if (cartInfo.getSelectStatus() == 1 && !"0".equals(cartInfo.getStock()))
                        ifhavepay = true;
                    else {
                        if ("".equals(objident.toString()))
                            objident.append(cartInfo.getObj_ident());
                        else
                            objident.append("," + cartInfo.getObj_ident());
                        JSONObject goodsJson = new JSONObject();
                        try {
                            goodsJson.put("memberid", "" + myapp.getMemberid());
                            goodsJson.put("type", "goods");
                            goodsJson.put("num", "" + cartInfo.getNum());
                            goodsJson.put("goodsid", cartInfo.getGoodsid() + "");
                            goodsJson.put("productid", cartInfo.getProductid() + "");
                            goodsJson.put("linedownshopid", cartInfo.getStore_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        goodsJsonArr.put(goodsJson);

                    }
                }

            }
            // unselectgoods holds only the goods rows that were not selected or were out of stock.
            // It has the same fields as in getAllShoppingInfo plus linedownshopid.
            unselectgoods = goodsJsonArr.toString();
            String cartobjIdent = objident.toString();
            String cartsampleObjident = sampleObjident.toString();

            Intent intent = new Intent(mActivity, SettlementActivity.class);
            intent.putExtra("objident", cartobjIdent);
            intent.putExtra("sampleobjIdent", cartsampleObjident);
            intent.putExtra("ifhavepay", ifhavepay);
            intent.putExtra("ifhavenopay", ifhavenopay);
            intent.putExtra("unselectgoods", unselectgoods);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id of the three buttons given this listener in initView.
        switch (v.getId()) {
            case R.id.empty_btn:
                //发送通知
                Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                event.setTag("class");
                event.setTabTag("productpage");
                EventBus.getDefault().post(event);
                break;
            case R.id.all_chk:
                // The toggle's own selected state decides the action: on means unselect
                // everything, off means select everything.
                if (mChkAll.isSelected())
                    setAllProductUnSelected();
                else
                    setAllProductSelected();
                break;
            // When the proceedToCheckout preference is "true", the cart is fetched once more
            // before openSettlement. Otherwise settlement opens straight from the rows in memory.
            case R.id.confirm_btn:
                //true的情况
                if ("true".equals(SPUtils.get("proceedToCheckout", "")))
                    requestShoppingCart();
                else
                    openSettlement();
                break;
        }
    }

    /**
     * Refetches the cart under a progress dialog. The response is only checked to be valid JSON:
     * mData is not rebuilt from it.
     */
    public void requestShoppingCart() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("versionno", "wxh15001");
        WxhAsyncHttpClient.post("https://app.shop.example/customize/control/getEcCartInfo", params, new WxhResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                hideProgressDialog();
                // Network failure shows a retry hint and does not open settlement.
                makeText("请求失败，请检查网络~");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                hideProgressDialog();
                JSONObject mJSONObject;
                try {
                    // The parsed object is not read further. Once parsing succeeds, the preference
                    // is cleared and settlement opens from the current mData and selectSize.
                    mJSONObject = new JSONObject(responseString);
                    //清除请结算状态，并且不需要刷新购物车
                    SPUtils.remove(getContext(), "proceedToCheckout");
                    openSettlement();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Opens a confirmation dialog of kind "cartDel". Only the right button deletes, passing the
     * index captured when the row was bound.
     */
    public void openDeleteView(final int index) {
        //context为空的情况不用初始化dialog
        if (getActivity() == null) return;
        WxhDialog mWxhDialog = new WxhDialog(getActivity(), "cartDel");
        mWxhDialog.setCallBack(new WxhDialog.WxhDialogCallBack() {

            @Override
            public void rightOnClick() {
                deleteItem(index);

            }

            @Override
            public void leftOnClick() {

            }
        });
        mWxhDialog.show();
    }

    public void openProductDetail(String pid) {
        // Opens product details for the given product id and passes the fixed source label
        // "购物车页面".
        Intent intent = new Intent(mActivity, ProductDetailedActivity.class);
        intent.putExtra("productId", pid);
        intent.putExtra("fromPage", "购物车页面");
        startActivity(intent);
    }

    /**
     * 隐藏与显示的时候请求数据
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the tab becomes visible and either the cart is empty or the fragment has
        // stopped since the last successful load.
        if (!hidden) {
            //当空的或者ifNeedRefresh true的时候重新刷新购物车
            if (mData.size() == 0 || ifNeedRefresh) {
                requestData();
            }

        }
    }

    /**
     * 必须以 onEventMainThread命名  刷新购物车
     */
    public void onEventMainThread(Event.ShoppingCartEvent event) {
        // Only the "updateNum" tag triggers a reload. Any other ShoppingCartEvent tag is ignored.
        if ("updateNum".equals(event.getTag())) {
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreate, so no events reach the fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the cart as stale, so the next onHiddenChanged(false) reloads it.
        ifNeedRefresh = true;
    }

}
