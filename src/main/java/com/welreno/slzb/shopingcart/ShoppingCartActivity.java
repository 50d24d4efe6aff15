/*
 * Shows the user's shopping cart as a list grouped by store and lets the user change quantities,
 * tick single items or whole stores, delete items and move on to checkout. requestData fetches the
 * cart from the server and fills mData, leaving out entries that match a free coupon or carry an
 * options id. Each CartInfo carries a selectStatus (0 unticked, 1 ticked, 2 checkbox disabled, set
 * when the count is below the minimum sale quantity) and a storeStatus with the same values for
 * its store's checkbox. Every selection change recomputes the store states, the select-all box and
 * the total through calculateSelectedPrice, which also sets the selectSize that openSettlement
 * checks. Cart changes made elsewhere arrive as EventBus events while the activity is registered,
 * from onCreate to onDestroy.
 */
package com.welreno.slzb.shopingcart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SPUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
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
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the cart list and also serves as the click listener for the select-all box
 * and the confirm button.
 */
public class ShoppingCartActivity extends SurveyFinalActivity implements View.OnClickListener {
    /**
     * Views are bound from the layout through the ViewInject annotation; initView uses them right
     * after setContentView in onCreate.
     */
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.recycleView)
    RecyclerView mRecyclerView;
    @ViewInject(id = R.id.all_chk)
    TextView mChkAll;
    @ViewInject(id = R.id.price_total_tv)
    TextView mPriceTv;
    @ViewInject(id = R.id.confirm_btn)
    Button mConfirmBtn;
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;

    /**
     * requestData shows mEmptyView and hides mContentLl when the parsed cart is empty, and does
     * the reverse otherwise.
     */
    @ViewInject(id=R.id.empty_ll)
    View mEmptyView;
    @ViewInject(id=R.id.content_ll)
    LinearLayout mContentLl;
    @ViewInject(id=R.id.empty_tv)
    TextView mEmptyTv;
    @ViewInject(id=R.id.empty_iv)
    ImageView mEmptyImg;

    /**
     * Adapter built over the same mData list instance, so changes to mData reach the screen after
     * notifyDataSetChanged.
     */
    private CommonAdapter<CartInfo> mAdapter;
    /**
     * Cart rows in response order. The header and footer logic in convert compares neighbouring
     * rows, so a store's rows must be adjacent to form one group.
     */
    private List<CartInfo> mData = new ArrayList<CartInfo>();
    /**
     * Coupons from the latest cart response; JudgeIfHaveSample is the only reader.
     */
    private List<OrderCoupon> mOrderCoupons = new ArrayList<OrderCoupon>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart);
        // Registration is matched by the unregister call in onDestroy; events then reach
        // onEventMainThread.
        EventBus.getDefault().register(this);// 注册eventbus
        initView();

        // Location is requested only while no latitude is known (0). updateProductNumber sends
        // CurrentLocation's coordinates inside the ims parameter.
        if (CurrentLocation.latitude == 0) {
            initLocation();
        }
    }

    /**
     * EventBus delivers this on the main thread. "productfinish" closes the screen and "addGoods"
     * reloads the cart. Any other tag is ignored, including the "updateNum" tag that
     * updateProductNumber posts.
     */
    public void onEventMainThread(Event.ShoppingCartEvent event) {
        if ("productfinish".equals(event.getTag())) {
            finish();
        }else if("addGoods".equals(event.getTag())){
            requestData();
        }
    }

    public void initView() {
        try {
            mTitleTv.setText("购物车");
            mEmptyTv.setText("购物车还是空的哦");
            mEmptyImg.setImageResource(R.mipmap.cart_empty_icon);
            mChkAll.setOnClickListener(this);
            mConfirmBtn.setOnClickListener(this);

            mChkAll.setSelected(false);

            // Binds one cart row. Every branch sets both states of each view, so a recycled holder
            // does not keep the previous row's text, colours or enabled flags.
            mAdapter = new CommonAdapter<CartInfo>(this, R.layout.fragment_shopping_cart_item, mData) {
                @Override
                protected void convert(ViewHolder holder, CartInfo cinfo, int position) {
                    //设置店铺
                    holder.setVisible(R.id.bottom_rl, View.GONE);
                    // Header and footer are reset first, then hidden or shown below.
                    holder.setVisible(R.id.title_layout, View.VISIBLE);

                    // The store header shows only on the first row of a run of equal storeids. For
                    // storeids A, A, B, rows 0 and 2 show the header and row 1 hides it.
                    if (position >= 1) {
                        String temp = mData.get(position - 1).getStoreid();
                        String newone = cinfo.getStoreid();
                        if (temp.equals(newone)) {
                            //相同店铺分类开始
                            holder.setVisible(R.id.title_layout, View.GONE);
                        }
                    }
                    // The footer line shows on the last row of a store run. With A, A, B, row 0
                    // hides it because row 1 shares its storeid, while rows 1 and 2 show it.
                    if (position + 1 >= mData.size()) {
                        //list的最后一个item则显示店铺下面的横线
                        holder.setVisible(R.id.bottom_rl, View.VISIBLE);
                    } else {
                        String temp1 = mData.get(position + 1).getStoreid();
                        String new1 = cinfo.getStoreid();
                        if (temp1.equals(new1)) {
                            //相同店铺分类结束
                            holder.setVisible(R.id.bottom_rl, View.GONE);
                        } else {
                            holder.setVisible(R.id.bottom_rl, View.VISIBLE);
                        }
                    }
                    if (!TextUtils.isEmpty(cinfo.getStorename())) {
                        holder.setText(R.id.store_name, cinfo.getStorename());
                    } else {
                        holder.setText(R.id.store_name, "");
                    }
                    // The store icon depends only on whether storesourcingtype is non-empty.
                    if(!TextUtils.isEmpty(cinfo.getStoresourcingtype())){
                        holder.setImageResource(R.id.store_icon,R.mipmap.icon_shoppingcar_overline);
                    }else{
                        holder.setImageResource(R.id.store_icon,R.mipmap.icon_shoppingcar_store);
                    }
                    if (!TextUtils.isEmpty(cinfo.getPname())) {
                        holder.setText(R.id.product_name, cinfo.getPname());
                    } else {
                        holder.setText(R.id.product_name, "");
                    }
                    // Image URL is built from the item image and a 72dp width converted to pixels
                    // for the current screen.
                    String imgUrl = MyUtils.getQiniuPic(cinfo.getImg(), DisplayUtil.dip2px(mContext.getResources(), 72));//要显示的图片
                    SimpleDraweeView IconImg = (SimpleDraweeView) holder.getView(R.id.product_img);
                    ImageLoader.loadImage(IconImg, imgUrl, 400, 400);
                    if (!TextUtils.isEmpty(cinfo.getSpec())) {
                        holder.setText(R.id.color_size_txt, cinfo.getSpec());
                    } else {
                        holder.setText(R.id.color_size_txt, "");
                    }

                    RelativeLayout zeroStockRl = (RelativeLayout) holder.getView(R.id.stock_zero_rl);
                    LinearLayout productItemRl = (LinearLayout) holder.getView(R.id.product_item_rl);
                    TextView productNumberTxt = (TextView) holder.getView(R.id.number_txt);
                    // Stock counts as out only when it is exactly the string "0". Such rows get
                    // the zero-stock overlay, a grey background and grey count text.
                    if ("0".equals(cinfo.getStock())) {
                        zeroStockRl.setVisibility(View.VISIBLE);
                        productItemRl.setBackgroundColor(Color.parseColor("#F2F2F2"));
                        productNumberTxt.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
                    } else {
                        zeroStockRl.setVisibility(View.GONE);
                        productItemRl.setBackgroundColor(Color.parseColor("#fefefe"));
                        productNumberTxt.setTextColor(mContext.getResources().getColor(R.color.wxh_black_color));
                    }
                    productNumberTxt.setText(cinfo.getNum());
                    TextView priceTxt = (TextView) holder.getView(R.id.price_tv);
                    // Sample items show their product name in the price field instead of a price.
                    if ("sample".equals(cinfo.getType())) {
                        priceTxt.setText(cinfo.getPname());
                    } else {


                        if (!TextUtils.isEmpty(cinfo.getPrice())) {
                            priceTxt.setText("￥" + MyUtils.money2F(cinfo.getPrice()));
                        } else {
                            priceTxt.setText("");
                        }
                    }

                    // Old price shows struck through only when its formatted text differs from the
                    // price text shown. Equal prices, or a sample row whose price field holds the
                    // name, are compared as strings.
                    TextView OldPriceTv = (TextView) holder.getView(R.id.old_price_tv);
                    if (!TextUtils.isEmpty(cinfo.getPriceold())) {
                        String OldPrice = "￥" + MyUtils.money2F(cinfo.getPriceold());
                        if (!OldPrice.equals(priceTxt.getText().toString())) {
                            OldPriceTv.setText(OldPrice);
                            OldPriceTv.getPaint().setFlags(OldPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            OldPriceTv.setText("");
                        }
                    } else {
                        OldPriceTv.setText("");
                    }
                    // Minimum sale quantity defaults to 1. Empty values and values of 1 or less
                    // keep the default.
                    int LeastSaleQty = 1;
                    if (!TextUtils.isEmpty(cinfo.getLeastSaleQty())) {
                        if (Integer.valueOf(cinfo.getLeastSaleQty()) > 1) {
                            LeastSaleQty = Integer.valueOf(cinfo.getLeastSaleQty());
                        }
                    }
                    // With leastSaleQty 5 and num 3, the row shows "5件起售". With num 5 or more, the
                    // label is empty.
                    if (LeastSaleQty > 1 && LeastSaleQty > Integer.valueOf(cinfo.getNum())) {
                        holder.setText(R.id.least_num_tv, LeastSaleQty + "件起售");
                    } else {
                        holder.setText(R.id.least_num_tv, "");
                    }
                    ImageView productSelectChk = (ImageView) holder.getView(R.id.product_chk);
                    // Status 2 only disables the checkbox and leaves its selected flag as it was.
                    if (cinfo.getSelectStatus() == 2) {
                        productSelectChk.setEnabled(false);
                    } else if (cinfo.getSelectStatus() == 1) {
                        productSelectChk.setEnabled(true);
                        productSelectChk.setSelected(true);
                    } else {
                        productSelectChk.setEnabled(true);
                        productSelectChk.setSelected(false);
                    }

                    ImageView storeSelectChk = (ImageView) holder.getView(R.id.store_chk);
                    if (cinfo.getStoreStatus() == 2) {
                        storeSelectChk.setEnabled(false);
                    } else if (cinfo.getStoreStatus() == 1) {
                        storeSelectChk.setEnabled(true);
                        storeSelectChk.setSelected(true);
                    } else {
                        storeSelectChk.setEnabled(true);
                        storeSelectChk.setSelected(false);
                    }

                    // Minus is enabled only while the count is above the minimum and the item is
                    // in stock. With minimum 3, a count of 3 disables it and 4 enables it.
                    final ImageButton delBtn = (ImageButton) holder.getView(R.id.del_btn);
                    final ImageButton andBtn = (ImageButton) holder.getView(R.id.and_btn);

                    if (Integer.valueOf(cinfo.getNum()) > LeastSaleQty && !"0".equals(cinfo.getStock())) {
                        delBtn.setEnabled(true);
                    } else {
                        delBtn.setEnabled(false);
                    }
                    // Plus is disabled for sample items and for out-of-stock items.
                    if("sample".equals(cinfo.getType())||"0".equals(cinfo.getStock())){
                        andBtn.setEnabled(false);
                    }else{
                        andBtn.setEnabled(true);
                    }

                    ImageView openDeleteImg = (ImageView) holder.getView(R.id.del_img);
                    // Positions are stored in view tags, so each listener reads the position of
                    // the holder's latest bind at click time.
                    openDeleteImg.setTag(position);
                    openDeleteImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int position = (int) v.getTag();
                            openDeleteView(position);
                        }
                    });

                    delBtn.setTag(position);
                    delBtn.setClickable(true);
                    delBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stops repeated taps while the request runs. The notifyDataSetChanged
                            // in updateProductNumber's callbacks rebinds the row, and
                            // setClickable(true) above restores the button.
                            v.setClickable(false);

                            int position = (int) v.getTag();

                            CartInfo cinfo = mData.get(position);
                            // A request is sent only when the count is above 1. Otherwise nothing
                            // is sent and the button stays unclickable until the next rebind.
                            if (Integer.valueOf(cinfo.getNum()) > 1) {
                                String num = String.valueOf(Integer.valueOf(cinfo.getNum()) - 1);
                                updateProductNumber(position, num);
                            }
                        }
                    });
                    andBtn.setTag(position);
                    andBtn.setClickable(true);
                    andBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setClickable(false);
                            int position = (int) v.getTag();

                            CartInfo cinfo = mData.get(position);
                            // The count goes up by one with no upper bound checked here; the
                            // server's retCode decides whether it is accepted.
                            String num = String.valueOf(Integer.valueOf(cinfo.getNum()) + 1);
                            updateProductNumber(position, num);
                        }
                    });
                    // The product id travels in the tag to openProductDetail.
                    IconImg.setTag(cinfo.getPid());
                    IconImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String productid = (String) v.getTag();
                            openProductDetail(productid);
                        }
                    });
                    //设置产品点选
                    productSelectChk.setTag(position);
                    productSelectChk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();

                            CartInfo info = mData.get(position);
                            // Status 0 ticks the item and any other status unticks it. Status-2
                            // rows have a disabled checkbox, so the else branch normally runs for
                            // status 1.
                            if (info.getSelectStatus() == 0) {
                                setProductSelected(position);
                            } else {
                                setProductUnSelect(position);
                            }
                        }
                    });

                    storeSelectChk.setTag(position);
                    storeSelectChk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();

                            // The store toggle uses the row's storeStatus: 0 ticks every
                            // selectable item of the store, and anything else unticks the store.
                            if (mData.get(position).getStoreStatus() == 0) {
                                setStoreSelected(mData.get(position).getStoreid());
                            } else {
                                setStoreUnSelected(mData.get(position).getStoreid());
                            }
                        }
                    });
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);

            // Pull-to-refresh starts only when the list is scrolled to its top, and it reloads the
            // whole cart.
            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    requestData();
                }
            });

            // Initial load of the cart.
            requestData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a new quantity for one row to the server. The local count and selection state change
     * only after the server answers with retCode "0".
     */
    public void updateProductNumber(int position, final String number) {
        try {
            // Row object captured now; the success callback updates this same object later.
            final CartInfo cinfo = mData.get(position);
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("accesstoken", myapp.getAccesstoken());
            params.put("num", number);
            params.put("objIdent", cinfo.getObj_ident());

            // Millisecond timestamp; MD5Util derives wxhtoken from the sign code and this
            // timestamp, and both values are sent together.
            long timestamp = new Date().getTime();
            String wxhtoken = MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp));
            params.add("wxhtoken", wxhtoken);
            params.add("timestamp", String.valueOf(timestamp));
            // Device and location details for the same timestamp, sent as ims.
            String ims = MyUtils.getPhoneInfo(this.getApplicationContext(), CurrentLocation.latitude, CurrentLocation.longitude, timestamp);
            params.add("ims", ims);
            params.put("pfid", myapp.getPfprofileId());
            WxhAsyncHttpClient.post("https://app.shop.example/customize/control/updateEcCart", params, new WxhResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Rebinding restores the clickable state of the plus and minus buttons and
                    // shows the unchanged count again.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject resp = new JSONObject(responseString);

                        String msg = resp.optString("msg");
                        if ("0".equals(resp.optString("retCode"))) {
                            // Tells other subscribers that a quantity changed; this activity
                            // ignores the tag itself.
                            Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
                            event.setTag("updateNum");
                            EventBus.getDefault().post(event);

                            cinfo.setNum(number);
                            // A disabled item becomes selectable once its count reaches the
                            // minimum. With minimum 3 and a count raised from 2 to 3, status 2
                            // becomes 0 and the store's state is recomputed.
                            if (cinfo.getSelectStatus() == 2) {
                                int leastSaleQty = 1;
                                if (!TextUtils.isEmpty(cinfo.getLeastSaleQty())) {
                                    if (Integer.valueOf(cinfo.getLeastSaleQty()) > 1) {
                                        leastSaleQty = Integer.valueOf(cinfo.getLeastSaleQty());
                                    }
                                }
                                if (Integer.valueOf(cinfo.getNum()) >= leastSaleQty) {
                                    cinfo.setSelectStatus(0);
                                    setStoreStatus(cinfo.getStoreid());
                                }
                            }

                            // Refreshes the app-wide cart count and goods list after the count
                            // change.
                            getAllShoppingInfo();//获取还没结算的商品

                            // Store states first, then the select-all box, then the total, so each
                            // step reads the statuses the previous one set.
                            updateAllData();//更新店铺选择状态
                            updateBtnStatus();

                            calculateSelectedPrice();
                            mAdapter.notifyDataSetChanged();

                        } else {
                            // Server refused the change, so the old count is redrawn and the
                            // server's message is shown.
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
     * Removes one entry on the server without touching mData or waiting for the response.
     * requestData calls it for entries it leaves out of the list.
     */
    public void deleteSample(CartInfo cartInfo, String obj_ident) {
        String url = myapp.getIpaddress3() + "/customize/control/removeEcCart";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("objIdent", cartInfo.getObj_ident());
        params.put("versionno", "wxh15001");
        // Tag choice: a matching coupon ident sends "samplecoupon" plus that ident, a sample item
        // sends "sample", and anything else sends an empty tag.
        if (!TextUtils.isEmpty(obj_ident)) {
            params.put("tag", "samplecoupon");
            params.put("sampleobjIdent", obj_ident);
        } else if ("sample".equals(cartInfo.getType())) {
            params.put("tag", "sample");
        } else {
            params.put("tag", "");
        }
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
     * Deletes one row on the server and, on success, reloads the whole cart instead of removing
     * the row locally.
     */
    public void deleteItem(int position) {
        try {
            CartInfo cartInfo = mData.get(position);

            String url = myapp.getIpaddress3() + "/customize/control/removeEcCart";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("accesstoken", myapp.getAccesstoken());
            if ("sample".equals(cartInfo.getType())) {
                params.put("tag", "sample");
            } else {
                params.put("tag", "");
            }
            params.put("objIdent", cartInfo.getObj_ident());
            params.put("versionno", "wxh15001");
            WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        JSONObject resp = new JSONObject(responseString);
                        // Success is judged only by msg being exactly "succ". A missing msg throws
                        // JSONException, which is only printed.
                        String msg = resp.getString("msg");
                        if (!msg.equals("succ")) {
                            makeText("删除失败");
                        } else {
                            requestData();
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
     * Sums the counts of every row, whatever its type or selection, into the app's cart count.
     * Only "goods" rows are written to the unselectgoods JSON. For example, goods with num 2 plus
     * a sample with num 1 give totalNum 3 and one JSON entry.
     */
    protected void getAllShoppingInfo() {
        JSONArray array = new JSONArray();

        int totalNum = 0;
        for (int i = 0; i < mData.size(); i++) {
            CartInfo info = mData.get(i);
            totalNum += Integer.valueOf(info.getNum());
            JSONObject object;
            if ("goods".equals(info.getType())) {
                object = new JSONObject();
                try {
                    object.put("memberid", "" + myapp.getMemberid());
                    object.put("type", "goods");
                    object.put("num", "" + info.getNum());
                    object.put("goodsid", "" + info.getGoodsid());
                    object.put("productid", "" + info.getProductid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                array.put(object);
            }

        }
        myapp.setUnselectgoods(array.toString());
        myapp.setShoppingCartNum(totalNum);
    }


    /**
     * Returns the obj_ident of the first coupon whose token contains both "free" and this item's
     * goodsid, or "" if none or the item has no goodsid. Both checks are substring searches.
     */
    public String JudgeIfHaveSample(CartInfo cinfo) {
        // The empty string is the no-match result; requestData treats it as "keep this row".
        String sample = "";
        if (mOrderCoupons.size() > 0) {
            for (OrderCoupon couponInfo : mOrderCoupons) {
                String token = couponInfo.getObj_ident();
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(cinfo.getGoodsid())) {
                    int freenum = token.indexOf("free");
                    int objectnum = token.indexOf(cinfo.getGoodsid());

                    if (freenum >= 0 && objectnum >= 0) {
                        sample = token;
                        break;
                    }
                }
            }
        }
        return sample;
    }

    /**
     * Reloads on return only when the stored proceedToCheckout value is "true". requestData
     * removes that value after a successful response.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String ifReguestShoppingCart = (String) SPUtils.get("proceedToCheckout", "");
        if ("true".equals(ifReguestShoppingCart)) {
            requestData();
        }
    }

    /**
     * Fetches the full cart and rebuilds mData, the coupon list, every selection state, the totals
     * and the empty or content view.
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("versionno", "wxh15001");
        WxhAsyncHttpClient.post("https://app.shop.example/customize/control/getEcCartInfo", params, new WxhResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opens when the request starts and is closed in onSuccess.
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Ends the pull-to-refresh animation on failure as well, so the header does not
                // stay open.
                mPtrFrameLayout.refreshComplete();
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    mPtrFrameLayout.refreshComplete();
                    hideProgressDialog();

                    JSONObject object = new JSONObject(responseString);

                    // The list is cleared before parsing, so it holds only this response's rows.
                    // If parsing throws later, the catch redraws whatever rows were added so far.
                    mData.clear();
                    SPUtils.remove(ShoppingCartActivity.this.getApplicationContext(), "proceedToCheckout");

                    // optJSONArray returns null when a key is missing; a null here throws inside
                    // the try and ends in the catch below.
                    JSONArray itemsArray = object.optJSONArray("dataCart");    //购物车的列表
                    JSONArray couponArray = object.optJSONArray("couponlist");    //this is coupon list

                    Gson gson = new Gson();
                    List<OrderCoupon> data = gson.fromJson(couponArray.toString(), new TypeToken<List<OrderCoupon>>() {
                    }.getType());
                    // Coupons are replaced by the new list each time. An empty couponlist
                    // clears the previous coupons.
                    mOrderCoupons.clear();
                    if (data != null && data.size() > 0) {
                        mOrderCoupons.addAll(data);
                    }
                    if (itemsArray.length() > 0) {
                        for (int i = 0; i < itemsArray.length(); i++) {
                            JSONObject itemObject = itemsArray.getJSONObject(i);

                            CartInfo cinfo = GsonUtils.fromJson(itemObject.toString(),CartInfo.class);
                            // Rows below their minimum sale quantity get status 2. With
                            // leastSaleQty 5 and num 2, the row is shown but cannot be ticked.
                            int LeastSaleQty = 1;
                            if (!TextUtils.isEmpty(cinfo.getLeastSaleQty())) {
                                if (Integer.valueOf(cinfo.getLeastSaleQty()) > 1) {
                                    LeastSaleQty = Integer.valueOf(cinfo.getLeastSaleQty());
                                }
                            }
                            if (Integer.valueOf(cinfo.getNum()) < LeastSaleQty) {
                                cinfo.setSelectStatus(2);
                            }

                            // Rows matching a free coupon, or carrying an options id, are not
                            // shown and are removed on the server through deleteSample.
                            String obj_ident = JudgeIfHaveSample(cinfo);

                            if (TextUtils.isEmpty(obj_ident) && TextUtils.isEmpty(cinfo.getOptionsid())) {
                                mData.add(cinfo);
                            } else {
                                deleteSample(cinfo, obj_ident);
                            }
                        }
                    }

                    // Store states come after all rows are in, because setStoreStatus scans the
                    // whole list for each store.
                    updateAllData();//更新店铺选择状态
                    updateBtnStatus();//更新按钮状态
                    getAllShoppingInfo();//获取下购物车总数

                    calculateSelectedPrice();
                    if(mData.size()==0){
                        mEmptyView.setVisibility(View.VISIBLE);
                        mContentLl.setVisibility(View.GONE);
                    }else{
                        mEmptyView.setVisibility(View.GONE);
                        mContentLl.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Recomputes storeStatus only for stores that contain a status-2 row. Other stores keep the
     * storeStatus they were parsed or last set with.
     */
    private void updateAllData() {
        for (int i = 0; i < mData.size(); i++) {
            CartInfo info = mData.get(i);
            if (info.getSelectStatus() == 2) {
                String storeid = info.getStoreid();
                setStoreStatus(storeid);
            }
        }
    }

    /**
     * A store's checkbox is enabled (0) when any of its rows is unticked and selectable, and
     * disabled (2) otherwise. Statuses [2, 0] give 0; [2, 1] give 2.
     */
    public void setStoreStatus(String storeid) {
        boolean canSelect = false;
        for (int j = 0; j < mData.size(); j++) {
            CartInfo info = mData.get(j);

            if (storeid.equals(info.getStoreid()) && info.getSelectStatus() == 0) {
                canSelect = true;
                break;
            }
        }
        for (int j = 0; j < mData.size(); j++) {
            CartInfo info = mData.get(j);
            if (storeid.equals(info.getStoreid())) {
                if (canSelect) {
                    info.setStoreStatus(0);
                } else {
                    info.setStoreStatus(2);
                }
            }
        }
    }

    /**
     * Count of ticked in-stock rows, set by calculateSelectedPrice and checked by openSettlement.
     */
    private int selectSize = 0;

    /**
     * Totals price times count over rows with status 1 whose stock is not "0". For example, price
     * "12.5" with num 2 plus price "3" with num 1 gives 28.0 and selectSize 2.
     */
    private void calculateSelectedPrice() {
        selectSize = 0;
        float price = 0.0f;

        for (int i = 0; i < mData.size(); i++) {
            CartInfo info = mData.get(i);

            // As named here, pid holds the count and number holds the price.
            String pid = info.getNum();
            String number = info.getPrice();
            if (info.getSelectStatus() == 1) {
                if (!"0".equals(info.getStock())) {
                    price += Float.valueOf(number) * Integer.valueOf(pid);
                    selectSize++;
                }
            }
        }
        mPriceTv.setText(MyUtils.money2F(String.valueOf(price)));
    }

    /**
     * Unticks one row and resets every row of its store to storeStatus 0. The select-all box is
     * turned off but stays enabled.
     */
    private void setProductUnSelect(int position) {
        CartInfo info = mData.get(position);
        info.setSelectStatus(0);
        String storeid = info.getStoreid();

        for (int i = 0; i < mData.size(); i++) {
            CartInfo item = mData.get(i);
            String storeid2 = item.getStoreid();
            if (storeid2.equals(storeid)) {
                item.setStoreStatus(0);
            }
        }
        mChkAll.setSelected(false);
        mChkAll.setEnabled(true);

        mAdapter.notifyDataSetChanged();
        calculateSelectedPrice();
    }

    /**
     * Unticks every ticked row of the store while leaving status-2 rows as they are, and sets the
     * store's checkbox back to 0 on all its rows.
     */
    private void setStoreUnSelected(String storeid) {
        for (int j = 0; j < mData.size(); j++) {
            CartInfo info = mData.get(j);
            String curId = info.getStoreid();
            if (curId.equals(storeid)) {
                if (info.getSelectStatus() == 1) {
                    info.setSelectStatus(0);
                }
                info.setStoreStatus(0);
            }
        }

        mChkAll.setSelected(false);
        mChkAll.setEnabled(true);

        mAdapter.notifyDataSetChanged();
        calculateSelectedPrice();
    }

    /**
     * Ticks one row, then recomputes its store state and the select-all box before redrawing and
     * re-totalling.
     */
    public void setProductSelected(int position) {
        CartInfo info = mData.get(position);
        info.setSelectStatus(1);
        String storid = info.getStoreid();
        updateStoreBtnStatus(storid);
        updateBtnStatus();

        mAdapter.notifyDataSetChanged();
        calculateSelectedPrice();
    }

    /**
     * Store becomes 0 as soon as one of its rows is unticked. Otherwise it becomes 2 if any row is
     * disabled, else 1. Statuses [1, 1] give 1; [1, 2] give 2; [1, 0] give 0.
     */
    private void updateStoreBtnStatus(String storEid) {
        boolean isAllChk = true;
        boolean isExistStore = false;
        int storeStatus;
        for (int j = 0; j < mData.size(); j++) {
            CartInfo info = mData.get(j);
            if (info.getStoreid().equals(storEid)) {
                if (info.getSelectStatus() == 0) {
                    isAllChk = false;
                    break;
                } else if (info.getSelectStatus() == 2) {
                    isExistStore = true;
                }
            }
        }
        if (!isAllChk) {
            storeStatus = 0;
        } else {
            if (isExistStore) {
                storeStatus = 2;
            } else {
                storeStatus = 1;
            }
        }
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cinfo = mData.get(i);
            if (cinfo.getStoreid().equals(storEid)) {
                cinfo.setStoreStatus(storeStatus);
            }
        }
    }

    /**
     * Select-all is off and enabled when any row is unticked, on when none is unticked and at
     * least one is ticked, and off and disabled when every row is disabled or the list is empty.
     */
    private void updateBtnStatus() {
        boolean isAllChk = true;
        for (int j = 0; j < mData.size(); j++) {
            CartInfo info2 = mData.get(j);

            if (info2.getSelectStatus() == 0) {
                isAllChk = false;
                break;
            }
        }
        if (!isAllChk) {
            mChkAll.setSelected(false);
            mChkAll.setEnabled(true);
        } else {
            boolean chked = false;
            for (int j = 0; j < mData.size(); j++) {
                CartInfo info2 = mData.get(j);
                if (info2.getSelectStatus() == 1) {
                    chked = true;
                    break;
                }
            }
            if (chked) {
                mChkAll.setSelected(true);
                mChkAll.setEnabled(true);
            } else {
                mChkAll.setSelected(false);
                mChkAll.setEnabled(false);
            }
        }
    }

    /**
     * Ticks every unticked row of the store. Disabled rows stay disabled, and the store shows 2
     * instead of 1 when it contains one.
     */
    private void setStoreSelected(String storeid) {
        boolean isExsitStore = false;
        for (int j = 0; j < mData.size(); j++) {
            CartInfo info = mData.get(j);
            if (info.getStoreid().equals(storeid)) {
                if (info.getSelectStatus() == 2) {
                    isExsitStore = true;
                    break;
                }
            }
        }
        int storeStatus = 1;
        if (isExsitStore) {
            storeStatus = 2;
        }
        for (int i = 0; i < mData.size(); i++) {
            CartInfo info = mData.get(i);
            if (info.getStoreid().equals(storeid)) {
                if (info.getSelectStatus() == 0) {
                    info.setSelectStatus(1);
                }
                info.setStoreStatus(storeStatus);
            }
        }
        updateBtnStatus();
        mAdapter.notifyDataSetChanged();
        calculateSelectedPrice();
    }

    /**
     * Ticks each store whose checkbox is 0. setStoreSelected moves every row of that store off 0,
     * so later rows of the same store are skipped. Each call also redraws and re-totals, and the
     * box is then forced on.
     */
    public void setAllProductSelected() {
        for (int i = 0; i < mData.size(); i++) {
            CartInfo info = mData.get(i);
            if (info.getStoreStatus() == 0) {
                setStoreSelected(info.getStoreid());
            }
        }
        mChkAll.setSelected(true);
        mChkAll.setEnabled(true);

        mAdapter.notifyDataSetChanged();
        calculateSelectedPrice();
    }

    /**
     * Each ticked row triggers setStoreUnSelected for its store, which unticks the rest of that
     * store as well.
     */
    private void setAllProductUnSelected() {
        for (int i = 0; i < mData.size(); i++) {
            CartInfo info = mData.get(i);
            if (info.getSelectStatus() == 1) {
                info.setSelectStatus(0);
                setStoreUnSelected(info.getStoreid());
            }
        }
        mChkAll.setSelected(false);
        mChkAll.setEnabled(true);

        mAdapter.notifyDataSetChanged();
        calculateSelectedPrice();
    }

    /**
     * Builds the checkout request from the current selection. It needs at least one ticked
     * in-stock row, counted by the last calculateSelectedPrice.
     */
    public void openSettlement() {
        if (selectSize == 0) {
            makeText("请选择要结算的宝贝");
            return;
        }
        StringBuffer objBuffer = new StringBuffer();
        StringBuffer samBuffer = new StringBuffer();
        JSONArray array = new JSONArray();
        String jsonData;
        boolean ifHavePay = false;
        boolean ifHaveNoPay = false;
        // Ticked in-stock rows only set flags: ifHaveNoPay for samples and ifHavePay for other
        // items. Every other row goes into comma-separated ident lists, samples in samBuffer and
        // the rest in objBuffer plus a JSON entry. For example, non-sample rows A ticked, B and C
        // not, give objident "B,C" and ifHavePay true.
        for (int i = 0; i < mData.size(); i++) {
            CartInfo cinfo = mData.get(i);
            JSONObject object;
            if ("sample".equals(cinfo.getType())) {
                if (cinfo.getSelectStatus() == 1 && !"0".equals(cinfo.getStock())) {
                    ifHaveNoPay = true;
                } else {
                    if (samBuffer.toString().equals("")) {
                        samBuffer.append(cinfo.getObj_ident());
                    } else {
                        samBuffer.append("," + (cinfo.getObj_ident()));
                    }
                }
            } else {
                if (cinfo.getSelectStatus() == 1 && !"0".equals(cinfo.getStock())) {
                    ifHavePay = true;
                } else {
                    if (objBuffer.toString().equals("")) {
                        objBuffer.append(cinfo.getObj_ident());
                    } else {
                        objBuffer.append("," + cinfo.getObj_ident());
                    }


                    object = new JSONObject();
                    try {
                        object.put("memberid", "" + myapp.getMemberid());
                        object.put("type", "goods");
                        object.put("num", "" + cinfo.getNum());
                        object.put("goodsid", "" + cinfo.getGoodsid());
                        object.put("productid", "" + cinfo.getProductid());
                        // Unlike getAllShoppingInfo, these entries also carry the row's storeid as
                        // linedownshopid.
                        object.put("linedownshopid",cinfo.getStoreid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    array.put(object);
                }
            }


        }
        jsonData = array.toString();
        String objident = objBuffer.toString();
        String sampleobjIdent = samBuffer.toString();

        // SettlementActivity receives the lists of rows that were not chosen, plus the two flags.
        Intent intent = new Intent(this, SettlementActivity.class);
        intent.putExtra("objident", objident);
        intent.putExtra("sampleobjIdent", sampleobjIdent);
        intent.putExtra("ifhavepay", ifHavePay);
        intent.putExtra("ifhavenopay", ifHaveNoPay);
        intent.putExtra("unselectgoods", jsonData);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_chk:
                // The box's current selected state decides the direction of the toggle.
                if (mChkAll.isSelected()) {
                    setAllProductUnSelected();
                } else {
                    setAllProductSelected();
                }
                break;
            case R.id.confirm_btn:
                // When proceedToCheckout is "true", the cart is re-requested before settlement;
                // otherwise the current selection is settled at once.
                String ifReguestShoppingCart = (String) SPUtils.get("proceedToCheckout", "");
                if ("true".equals(ifReguestShoppingCart)) {
                    requestShoppingCart();
                } else {
                    openSettlement();
                }
                break;
        }
    }

    /**
     * Re-requests the cart before checkout but does not reload mData from the answer. It only
     * checks that the answer parses, clears the proceedToCheckout value and settles the selection
     * already on screen.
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                hideProgressDialog();
                makeText("请求失败，请检查网络~");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    hideProgressDialog();
                    // Parsed only to confirm the body is JSON; a parse error skips settlement and
                    // leaves the flag stored.
                    new JSONObject(responseString);

                    SPUtils.remove(ShoppingCartActivity.this.getApplicationContext(), "proceedToCheckout");
                    openSettlement();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The position is captured when the dialog opens; the right button deletes that row and the
     * left button only closes the dialog.
     */
    public void openDeleteView(final int position) {
        WxhDialog dialog = new WxhDialog(this, "cartDel");
        dialog.setCallBack(new WxhDialog.WxhDialogCallBack() {
            @Override
            public void rightOnClick() {
                deleteItem(position);
            }

            @Override
            public void leftOnClick() {

            }
        });
        dialog.show();
    }

    /**
     * Sends the product id and a fixed source-page label to the detail screen.
     */
    public void openProductDetail(String productid) {
        Intent intent = new Intent(this, ProductDetailedActivity.class);
        intent.putExtra("productId", productid);
        intent.putExtra("fromPage", "购物车页面");
        startActivity(intent);
    }

    /**
     * Base-class hook that closes this screen.
     */
    @Override
    public void openbreak(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fixed name this activity returns through the base class's getActivityName hook.
     */
    @Override
    public String getActivityName() {
        return "ShoppingCartActivity";
    }
}
