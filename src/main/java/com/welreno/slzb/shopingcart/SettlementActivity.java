/*
 * Runs the order-confirmation screen for the shopping cart: it fetches the member's unused
 * coupons, then asks the server to settle the cart, and draws the result as a RecyclerView with an
 * address header, one row per product grouped by store, and a footer with the gift-card toggle,
 * platform coupon, promotion and agreement. The coupon request has to finish before the settlement
 * request, because the product rows and the footer call ifHaveCoupon against allCouponList.
 * Toggling the gift card, or an address event, re-settles the cart through refAddItemToContainer,
 * which sends the card points and refreshes only the address and the totals. openPayment then
 * checks the address, the agreement checkbox and any identity code, and goes either to
 * CashierActivity or straight to createOrderNo. mInfo, cardPoint, curraddress, beizhumap and
 * storeship are shared by the binding code, the EventBus handlers and getData, which packs the
 * order for the next screen.
 */
package com.welreno.slzb.shopingcart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CommonAdapter;
import com.welreno.slzb.adapter.base.ViewHolder;
import com.welreno.slzb.adapter.wrapper.HeaderAndFooterWrapper;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.dataobject.GiftCardPoint;
import com.welreno.slzb.dataobject.OrderCart;
import com.welreno.slzb.dataobject.OrderCoupon;
import com.welreno.slzb.dataobject.OrderProductList;
import com.welreno.slzb.dataobject.OrderShipping;
import com.welreno.slzb.dataobject.ProBuyInfo;
import com.welreno.slzb.dataobject.ProductPrice;
import com.welreno.slzb.dataobject.SerializableMap;
import com.welreno.slzb.dataobject.ShoppingCartInfo;
import com.welreno.slzb.dataobject.ShoppingCartInfoTotalData;
import com.welreno.slzb.dataobject.ShoppingGoods;
import com.welreno.slzb.dataobject.StoreCouponObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.ordermanager.OrderManagerActivity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.user.GiftCardPackageActivity;
import com.welreno.slzb.user.GiftCardSuccActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SPUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.WxhVerticalDialog;
import com.welreno.slzb.util.dialog.WxhDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.CustomKeyboard;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members used here but not declared, such as myapp, options, makeText, showProgressDialog,
 * requestOnFailure and getShoppingNumber, come from SurveyFinalActivity. Fields marked with
 * ViewInject are looked up by resource id instead of being found by hand.
 */
public class SettlementActivity extends SurveyFinalActivity implements View.OnClickListener {
    @ViewInject(id = R.id.all_ll)
    RelativeLayout all_ll;
    /**
     * 去结算
     */
    @ViewInject(id = R.id.jiesuan_btn)
    Button jiesuan_btn;
    /**
     * 合计金额
     */
    @ViewInject(id = R.id.price_totle)
    TextView price_totle;
    /**
     * 优惠金额
     */
    @ViewInject(id = R.id.youhui_layout)
    LinearLayout youhui_layout;
    /**
     * 优惠价格
     */
    @ViewInject(id = R.id.youhui_price)
    TextView youhui_price;
    /**
     * Footer row for the cart-level promotion text. loadBottomData shows it only when the
     * promotion is non-empty and does not contain "暂无".
     */
    private RelativeLayout order_save_rl;
    private TextView order_save_tv;
    //header
    private View headerView;
    /**
     * Inflated once in initHeaderAndFooter and added to the wrapper, so the wrapper's first
     * position is the header and its last is the footer.
     */
    private View footerView;

    /**
     * Settlement data parsed from the latest settlement response, replaced whole on each full or
     * partial refresh. The adapter reads its coupon list, loadBottomData reads its cart and
     * totals, and getData and gotoCashierPage read its cart and clearance status, so these must
     * run after a successful load.
     */
    private ShoppingCartInfo mInfo;
    private TextView mAddressTv, mPhoneTv, mAddrNameTv;
    @ViewInject(id = R.id.address_tip_delete_iv)
    ImageView mAddrDelIv;

    /**
     * openAddress disables whichever view called it. onResume re-enables this row, so if the row
     * started the address screen it becomes tappable again on return.
     */
    private RelativeLayout mAddressRl, mHavaAddressLl;

    private Button pay_btn;

    /**
     * First step of loading the page. It posts for the member's coupons with used set to "N",
     * keeps only coupons whose cpns_status is "1" and whose coupon_status is "unused", and then
     * starts AddItemToContainer from both success and failure. The settlement rows are therefore
     * bound only after allCouponList is known, or known to be missing.
     */
    private void getAllCoupon() {
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        // Asks only for coupons not yet used. The status filter below narrows the result further
        // on the client.
        params.put("used", "N");
        WxhAsyncHttpClient.post("https://app.mall.example/api/ecommerce/getCouponList/v1.0.1", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    // getJSONObject and getJSONArray throw when "result" or "data" is missing. The
                    // catch swallows that, and the finally block still loads the settlement, just
                    // without coupons.
                    JSONArray array = object.getJSONObject("result")
                            .getJSONArray("data");
                    // An empty array leaves allCouponList as it was, null on first load.
                    // ifHaveCoupon treats null and empty the same way and returns false.
                    if (array != null && array.length() > 0) {
                        allCouponList = new ArrayList<StoreCouponObj>();
                        for (int i = 0; i < array.length(); i++) {
                            StoreCouponObj coupon = GsonUtils.fromJson(
                                    array.getJSONObject(i).toString(),
                                    StoreCouponObj.class);
                            String cpns_status = coupon.getCpns_status();
                            String coupon_status = coupon.getCoupon_status();
                            // Both conditions must hold. For example, a coupon with cpns_status
                            // "1" but coupon_status "expired" is dropped.
                            if ("1".equals(cpns_status)
                                    && "unused".equals(coupon_status)) {
                                allCouponList.add(coupon);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // isBack is set when the user leaves through the back key or openbreak.
                    // Skipping the load here stops a settlement request from starting, and showing
                    // its progress dialog, for a screen that is closing.
                    if (!isBack) {
                        AddItemToContainer();
                    }
                }
            }

            // A failed coupon request does not block checkout: the settlement still loads, and
            // every coupon row falls back to the no-coupon state.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                if (!isBack) {
                    AddItemToContainer();
                }
            }
        });
    }

    @Override
    public String getActivityName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_view);
        EventBus.getDefault().register(this);
        head_title_txt.setText("确认订单");

        // Extras: isLingYong switches the button label and the ordering path, the two object
        // idents select what to settle, ifhavepay and ifhavenopay decide order_type, and infoJson
        // is a JSON list of buyer attributes kept in mBuyInfo.
        Intent intent = getIntent();
        if (intent.hasExtra("isLingYong")) {
            isLingYong = intent.getBooleanExtra("isLingYong", false);
        }
        objident = intent.getStringExtra("objident");
        sampleobjIdent = intent.getStringExtra("sampleobjIdent");
        ifhavepay = intent.getBooleanExtra("ifhavepay", false);
        ifhavenopay = intent.getBooleanExtra("ifhavenopay", false);
        unselectgoods = intent.getStringExtra("unselectgoods");
        mBuyInfo = intent.getStringExtra("infoJson");
        initView();
    }

    /**
     * Builds the adapter, wraps it with the header and footer, attaches it, and starts the
     * coupon-then-settlement load. initHeaderAndFooter must run after the wrapper exists, because
     * it adds views to it, and before setAdapter so that the header and footer are there when the
     * list first lays out.
     */
    private void initView() {
        mGiftCancleIv.setOnClickListener(this);
        mAddrDelIv.setOnClickListener(this);

        pay_btn = (Button) findViewById(R.id.pay_btn);
        // Binds each OrderProductList from mData. Store-level parts (title, remark, freight,
        // coupon, subtotal) are worked out from the neighbouring rows in mData, so mData must list
        // each store's items next to each other.
        mAdapter = new CommonAdapter<OrderProductList>(this, R.layout.settlement_item_view, mData) {
            @Override
            protected void convert(ViewHolder holder, OrderProductList product, final int positionOri) {
                // positionOri is treated as a wrapper position, so the header count is subtracted
                // to index mData. With one header, wrapper position 1 maps to mData index 0.
                int position = positionOri - mHeaderAndFooterWrapper.getHeadersCount();
                // Only the first product in obj_items is shown for a row. An entry whose product
                // list is empty would fail here.
                ShoppingGoods opl = product.getObj_items().getProducts().get(0);
                final ProductPrice price = opl.getPrice();
                final String storeId = product.getStoreid();
                LinearLayout ll = (LinearLayout) holder.getView(R.id.buy_info_ll);
                LinearLayout infoLl = (LinearLayout) holder.getView(R.id.buy_info_inner_ll);
                ll.setVisibility(View.GONE);
                holder.setVisible(R.id.bottom_layout, View.GONE);
                holder.setVisible(R.id.title_layout, View.VISIBLE);
                // Store grouping by neighbours: the store title is hidden when the previous row
                // has the same storeid, and the store footer is shown when the next row is missing
                // or belongs to another store. For stores [A, A, B], row 0 gets a title and no
                // footer, row 1 no title and a footer, and row 2 both.
                int pre = position - 1;
                if (pre >= 0) {
                    OrderProductList tempo = mData.get(pre);
                    if (tempo.getStoreid().equals(storeId)) {
                        holder.setVisible(R.id.title_layout, View.GONE);
                    }
                }

                int after = position + 1;
                if (after >= mData.size()) {
                    holder.setVisible(R.id.bottom_layout, View.VISIBLE);
                } else {
                    OrderProductList tempo = mData.get(after);
                    if (!tempo.getStoreid().equals(storeId)) {
                        holder.setVisible(R.id.bottom_layout, View.VISIBLE);
                    }
                }

                // The same mBuyInfo list is drawn into every row. addInfoItem leaves the block
                // hidden when the list parses to nothing.
                if (!TextUtils.isEmpty(mBuyInfo)) {
                    addInfoItem(ll, infoLl, mBuyInfo);
                }
                holder.setText(R.id.store_name, product.getStorename());
                ImageView storeIconIv = (ImageView) holder.getView(R.id.store_icon);
                String storesourcingtype = product.getStoresourcingtype();
                // Any non-empty storesourcingtype picks the overline icon. Null or empty picks the
                // ordinary store icon.
                if (!TextUtils.isEmpty(storesourcingtype)) {
                    storeIconIv.setImageResource(R.mipmap.icon_shoppingcar_overline);
                } else {
                    storeIconIv.setImageResource(R.mipmap.icon_shoppingcar_store);
                }


                holder.setText(R.id.color_size_txt, opl.getSpec_info());
                holder.setText(R.id.number_txt, "x" + product.getQuantity());

                holder.setText(R.id.product_name, opl.getName());

                holder.setText(R.id.price_txt, "￥" + MyUtils.money2F(price.getBuy_price()));
                if ("yes".equals(product.getBlacklist())) {
                    holder.setVisible(R.id.warning_tv, View.VISIBLE);
                } else {
                    holder.setVisible(R.id.warning_tv, View.GONE);
                }

                // The strike-through flag is OR-ed into the paint flags. The market price is
                // hidden when it is empty or when it equals the buy price once both pass through
                // money2F, so amounts written differently but formatting the same do not show a
                // crossed-out price.
                TextView tv = (TextView) holder.getView(R.id.old_price_txt);
                tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                String mktprice = price.getMktprice();
                String buy_price = price.getBuy_price();
                if (TextUtils.isEmpty(mktprice)
                        || MyUtils.money2F(mktprice).equals(
                        MyUtils.money2F(buy_price))) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("￥" + MyUtils.money2F(mktprice));
                }

                //设置网络图片
                String prodoutImgUrl = myapp.getImageAddress()
                        + product.getProductimg()
                        + "?imageMogr2/thumbnail/"
                        + DisplayUtil.dip2px(
                        getResources(),
                        55) + "x";

                // prodoutImgUrl, built just above, joins the image host, the product path and a
                // thumbnail query whose width is 55dp converted to pixels for this screen's
                // density. Only the width is given, with nothing after the "x".
                ImageView iv = (ImageView) holder
                        .getView(R.id.prodout_img);
                ImageLoader.getInstance().displayImage(
                        prodoutImgUrl, iv, options);


                // Store-level work runs only on the last row of a store, where the footer is
                // visible, so each store's remark, shipping and coupon state are set up once per
                // bind of that row.
                if (holder.getView(R.id.bottom_layout).getVisibility() == View.VISIBLE) {
                    String companycode = product.getCompanycode();
                    List<OrderShipping> ship = product.getShipping();
                    // Only the first shipping option is used. It stays null when the list is
                    // absent or empty, and getData then leaves the store out of infoobject.
                    OrderShipping orderShipping = null;
                    if (ship != null && ship.size() > 0) {
                        orderShipping = ship.get(0);
                    }

                    //初始化备注
                    EditText beizhuTxt = (EditText) holder.getView(R.id.beizhu_txt);
                    // Keeps remarks across view recycling. beizhumap maps a storeid to the
                    // EditText that holds that store's remark. If this recycled view last served
                    // another store and the map still points that store here, its text is first
                    // copied into a detached EditText so it is not lost. The view is then tagged
                    // with the new store, filled with that store's saved text or empty, and
                    // registered for it. getData later reads the remark text from whatever
                    // EditText the map holds.
                    String prevStoreId = (String) beizhuTxt.getTag(R.id.beizhu_txt);
                    if (prevStoreId != null && !prevStoreId.equals(storeId)
                            && beizhumap.get(prevStoreId) == beizhuTxt) {
                        EditText keptTxt = new EditText(SettlementActivity.this);
                        keptTxt.setText(beizhuTxt.getText().toString());
                        beizhumap.put(prevStoreId, keptTxt);
                    }
                    beizhuTxt.setTag(R.id.beizhu_txt, storeId);
                    beizhuTxt.setText(beizhumap.get(storeId) != null ? beizhumap.get(storeId).getText() : "");
                    beizhumap.put(storeId, beizhuTxt);
                    //初始化金额
                    storeship.put(storeId, orderShipping);

                    //是否有店铺优惠券，具体哪一个
                    List<OrderCoupon> couponlist = new ArrayList<OrderCoupon>();
                    // storeship now holds this store's shipping option for getData. The store's
                    // applied coupons are those whose memc_code contains companycode anywhere. A
                    // null companycode or a null coupon code matches nothing.
                    if (mInfo.getCouponlist() != null
                            && mInfo.getCouponlist().size() > 0) {
                        for (OrderCoupon coupon : mInfo.getCouponlist()) {
                            if (companycode != null
                                    && coupon.getMemc_code() != null
                                    && coupon.getMemc_code().indexOf(companycode) >= 0) {
                                couponlist.add(coupon);
                            }
                        }
                    }

                    // A matched coupon whose code contains "free" changes this product's obj_type
                    // to "sample" in mData itself. The coupon row below then shows the coupon but
                    // is disabled with its arrow hidden.
                    if (couponlist.size() > 0) {
                        for (OrderCoupon coupon : couponlist) {
                            if (coupon.getMemc_code().indexOf("free") >= 0) {
                                product.setObj_type("sample");
                                break;
                            }
                        }
                    }

                    //初始化店铺优惠券
                    TextView couponTxt = (TextView) holder.getView(R.id.coupon_name);
                    ImageView coupnIv = (ImageView) holder.getView(R.id.coupon_iv);
                    RelativeLayout couponRl = (RelativeLayout) holder.getView(R.id.coupon_rl);
                    // Three states for the store coupon row: an applied coupon shows its name,
                    // otherwise an unapplied matching coupon in allCouponList shows a prompt,
                    // otherwise the row is greyed and disabled. Only the first two states leave it
                    // clickable.
                    if (couponlist.size() > 0) {
                        couponTxt
                                .setTextColor(getResources()
                                        .getColor(R.color.price_text));
                        couponTxt
                                .setText(couponlist
                                        .get(0)
                                        .getName());
                        if ("sample".equals(product.getObj_type())) {
                            coupnIv.setVisibility(View.GONE);
                            couponRl.setEnabled(false);
                        } else {
                            coupnIv.setVisibility(View.VISIBLE);
                            couponRl.setEnabled(true);
                        }
                    } else if (ifHaveCoupon(companycode)) {
                        coupnIv.setVisibility(View.VISIBLE);
                        couponRl.setEnabled(true);
                        couponTxt
                                .setTextColor(getResources()
                                        .getColor(R.color.price_text));
                        couponTxt
                                .setText("您有可用的优惠券");
                    } else {
                        couponRl.setEnabled(false);
                        couponTxt
                                .setTextColor(getResources()
                                        .getColor(R.color.strikethrough_text));
                        couponTxt.setText("暂无可用的店铺优惠券");
                        coupnIv.setVisibility(View.GONE);
                    }


                    //总的金额
                    float totle = 0;
                    // Freight comes from the first shipping option, run through money2F and parsed
                    // back to a float. Without a shipping option it shows ￥0.00 and adds nothing.
                    Float money = 0f;
                    if (orderShipping != null && !TextUtils.isEmpty("" + orderShipping.getMoney())) {
                        holder.setText(R.id.logistics_txt, "￥" + MyUtils.money2F("" + orderShipping.getMoney()));
                        money = Float.valueOf(MyUtils.money2F("" + orderShipping.getMoney()));
                    } else {
                        holder.setText(R.id.logistics_txt, "￥0.00");
                    }

                    // Sums subtotal_prefilter_after over every mData entry of this store. Items of
                    // 10.00 and 5.50 with freight 6 give totle 15.5 and money 6.0, so "21.5" is
                    // passed to money2F for the store total.
                    for (OrderProductList prod : mData) {
                        String store = prod.getStoreid();
                        if (store.equals(storeId)) {
                            totle += Float.valueOf(MyUtils.money2F(prod.getSubtotal_prefilter_after()));
                        }
                    }

                    holder.setText(R.id.store_price, "￥" + MyUtils.money2F(totle + money + ""));

                    // The tag carries companycode so the shared listener can open
                    // StoreCouponActivity for this store's company. A coupon chosen there returns
                    // through events handled elsewhere.
                    couponRl.setTag(companycode);
                    couponRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag();
                            Intent intent = new Intent(SettlementActivity.this, StoreCouponActivity.class);
                            intent.putExtra("companycode", tag);
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        // The adapter is given mData by reference. AddItemToContainer refills that same list in
        // place and notifies the wrapper, not the inner adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        initHeaderAndFooter();
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);

        // Starts the load chain: coupons first, then the settlement from getAllCoupon's callbacks.
        getAllCoupon();
    }

    /**
     * Parses infoStr with Gson as a list of ProBuyInfo. It returns early, leaving the block hidden
     * as the caller set it, when the list is null or empty. Otherwise it clears earlier rows, so
     * rebinding a recycled view does not duplicate them, and inflates one "name:value" row per
     * entry that has a value.
     */
    private void addInfoItem(LinearLayout ll, LinearLayout infoLl, String infoStr) {
        Gson gson = new Gson();
        List<ProBuyInfo> infos = gson.fromJson(infoStr, new TypeToken<List<ProBuyInfo>>() {
        }.getType());
        if (infos == null || infos.size() == 0) return;
        infoLl.removeAllViews();
        ll.setVisibility(View.VISIBLE);
        for (int i = 0; i < infos.size(); i++) {
            ProBuyInfo info = infos.get(i);
            // Null entries and entries without a value are skipped, but the outer block is already
            // visible, so a list holding only such entries shows an empty block.
            if (null == info
                    || TextUtils.isEmpty(info.getAttributevalue()))
                continue;
            View view = LayoutInflater.from(
                    getApplicationContext()).inflate(
                    R.layout.settlement_info_item, null);
            TextView name = (TextView) view
                    .findViewById(R.id.name_tv);
            TextView desc = (TextView) view
                    .findViewById(R.id.desc_tv);

            name.setText(info.getAttributename() + ":");
            desc.setText(info.getAttributevalue());

            infoLl.addView(view);
        }
    }

    /**
     * Finds the header views (address, empty-address hint, identity code entry, address and
     * gift-card tips) and the footer views (gift-card toggle, platform coupon, agreement checkbox,
     * promotion row), then attaches both to the wrapper. The toggle listener and the custom
     * keyboard are wired last, after their views have been found.
     */
    private void initHeaderAndFooter() {
        headerView = View.inflate(this, R.layout.settlement_header_view, null);
        mAddressRl = (RelativeLayout) headerView.findViewById(R.id.address_rl);

        mHavaAddressLl = (RelativeLayout) headerView.findViewById(R.id.address_ll);
        mAddressTv = (TextView) headerView.findViewById(R.id.address_txt);
        mPhoneTv = (TextView) headerView.findViewById(R.id.phone_txt);
        mAddrNameTv = (TextView) headerView.findViewById(R.id.username_txt);
        mEmptyAddrTv = (TextView) headerView.findViewById(R.id.empty_address_tv);

        mGiftCardTvHeaderLl = (LinearLayout) headerView.findViewById(R.id.giftcard_tip);
        mIdentifyLl = (LinearLayout) headerView.findViewById(R.id.identify_ll);

        mAddrHeadTipLl = (LinearLayout) headerView.findViewById(R.id.address_tip_ll);
        mGiftTipHeaderTv = (TextView) headerView.findViewById(R.id.giftcard_tip_tv);
        mIdentifyTv = (TextView) headerView.findViewById(R.id.identify_tip_tv);
        mIdentCodeEdt = (EditText) headerView.findViewById(R.id.code_edit);


        footerView = View.inflate(this, R.layout.settlement_footer_view, null);
        interval_tv = (TextView) footerView.findViewById(R.id.interval_tv);
        interval_tb = (ToggleButton) footerView.findViewById(R.id.interval_tb);
        footerView.findViewById(R.id.interval_iv).setOnClickListener(this);
        interval_tv.setOnClickListener(this);

        wxh_save_txt = (TextView) footerView.findViewById(R.id.wxh_save_txt);
        wxh_save_iv = (ImageView) footerView.findViewById(R.id.wxh_save_iv);

        mAgreeCkb = (CheckBox) footerView.findViewById(R.id.agree_ckb);
        addSpan();

        order_save_rl = (RelativeLayout) footerView.findViewById(R.id.order_save_rl);
        order_save_tv = (TextView) footerView.findViewById(R.id.order_save_tv);

        // One header and one footer, so the header count used in convert is 1 and the footer sits
        // after the last mData row.
        mHeaderAndFooterWrapper.addHeaderView(headerView);
        mHeaderAndFooterWrapper.addFootView(footerView);

        // On toggle, the label shows either the amount this order can deduct (convertible score)
        // or the card balance (current score), both through fen2yuan. It then hides the totals and
        // re-settles with the new point value.
        interval_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (cardPoint != null) {
                    if (isChecked) {
                        interval_tv
                                .setText(Html
                                        .fromHtml("<font color='#2d2d2d'>"
                                                + "礼品卡"
                                                + "</font><font color='#db5440'>"
                                                + "("
                                                + "本单可抵扣￥"
                                                + MyUtils
                                                .fen2yuan(cardPoint
                                                        .getConvertible_total_score())
                                                + ")" + "</font>"));
                    } else {
                        interval_tv
                                .setText(Html
                                        .fromHtml("<font color='#2d2d2d'>"
                                                + "礼品卡"
                                                + "</font><font color='#db5440'>"
                                                + "("
                                                + "剩余￥"
                                                + MyUtils.fen2yuan(cardPoint
                                                .getCurrent_total_score())
                                                + ")" + "</font>"));
                    }
                }

                // Hiding price_totle marks the totals as out of date. openPayment sees it GONE and
                // refreshes instead of paying, and loadBottomData makes it visible again when
                // fresh totals arrive.
                price_totle.setVisibility(View.GONE);
                youhui_layout.setVisibility(View.GONE);
                refAddItemToContainer();
            }
        });

        // The identity code field uses an in-app keyboard attached to the injected KeyboardView.
        // It starts hidden so the keyboard does not cover the list on first show.
        mCustomKeyboard = new CustomKeyboard(this, keyboardView,
                mIdentCodeEdt);
        mCustomKeyboard.hideKeyboard();

        // Each touch opens the custom keyboard and suppresses the system one. Returning false lets
        // the EditText still handle the touch for focus and cursor placement.
        mIdentCodeEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCustomKeyboard.showKeyboard();
                closeInputMethod();
                return false;
            }
        });

    }

    /**
     * Product rows in server order, refilled in place by AddItemToContainer. The grouping logic in
     * convert relies on that order.
     */
    private List<OrderProductList> mData = new ArrayList<OrderProductList>();
    /**
     * storeid to the EditText holding that store's remark. It may hold detached EditTexts created
     * in convert for stores whose footer view was recycled.
     */
    private Map<String, EditText> beizhumap = new HashMap<String, EditText>();
    /**
     * storeid to the first shipping option, or null, recorded when a store's footer row is bound.
     * getData turns the non-null entries into infoobject.
     */
    private Map<String, OrderShipping> storeship = new HashMap<String, OrderShipping>();
    private CommonAdapter<OrderProductList> mAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    @ViewInject(id = R.id.recycleview)
    RecyclerView mRecyclerView;

    /**
     * Full settlement load: posts the cart identifiers and, when the message is "成功" and a result
     * exists, shows the page, rebuilds mInfo, cardPoint, the address, the totals and the product
     * rows. No point value is sent, so when the gift-card toggle is already on, the totals are
     * hidden and a second request with points follows instead of showing totals without the card.
     */
    public void AddItemToContainer() {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("memberid", myapp.getMemberid());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid", myapp.getPfprofileId());
        params.put("versionno", "wxh15001");
        params.put("objIdent", objident);
        params.put("sampleobjIdent", sampleobjIdent);
        params.put("ifhavepay", ifhavepay);
        params.put("unselectgoods", unselectgoods);

        WxhAsyncHttpClient.post("https://app.mall.example/customize/control/gotoEccountTwo", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();

                        // isLoading stays true until success or failure. It blocks the back key
                        // and openbreak and stops openPayment from starting a duplicate refresh.
                        isLoading = true;
                        SPUtils.put("proceedToCheckout", "true");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        try {
                            hideProgressDialog();
                            isLoading = false;
                            // An empty body only shows the load-error toast. A message other than
                            // "成功" shows the server's message and leaves the page and mData
                            // untouched.
                            if (responseString != null
                                    && !responseString.equals("")) {
                                JSONObject root = new JSONObject(responseString);
                                String message = root.optString("message");
                                if (root.has("result")
                                        && "成功".equals(message)) {
                                    all_ll.setVisibility(View.VISIBLE);
                                    JSONObject result = root.getJSONObject(
                                            "result").getJSONObject("data");

                                    JSONObject cardpoint = root
                                            .optJSONObject("cardpoints");


                                    // Inserting an empty addr object means mInfo.getAddr() is
                                    // parsed from {} rather than missing, so loadAddressData goes
                                    // to hideAddress through its null-addr check.
                                    if (result.optJSONObject("addr") == null) {
                                        result.put("addr", new JSONObject());
                                    }

                                    //跨境---包邮
                                    final String orderoutsourcingtype = root.optString("orderoutsourcingtype");
                                    // A non-empty orderoutsourcingtype (commented as cross-border
                                    // with free shipping) shows the floating address tip and makes
                                    // the header tip INVISIBLE, which keeps its space in the
                                    // header.
                                    if (!TextUtils.isEmpty(orderoutsourcingtype)) {
                                        mAddrTipLl.setVisibility(View.VISIBLE);
                                        mAddrHeadTipLl.setVisibility(View.INVISIBLE);
                                    }

                                    String mClearanceStatus = root.optString("clearanceCertStatus");
                                    // The order type and clearance status are stored on mInfo
                                    // because goNextStep and showAddress read them from there.
                                    mInfo = GsonUtils.fromJson(result.toString(), ShoppingCartInfo.class);

                                    // cardPoint is only overwritten when the response carries
                                    // cardpoints, so an earlier value survives a response without
                                    // them.
                                    if (cardpoint != null) {
                                        cardPoint = GsonUtils.fromJson(cardpoint.toString(), GiftCardPoint.class);
                                    }

                                    if (mInfo != null) {
                                        mInfo.setOrderType(orderoutsourcingtype);
                                        mInfo.setClearanceStatus(mClearanceStatus);
                                        loadAddressData();
                                        // With the toggle on, this response's totals exclude card
                                        // points, so they stay hidden and refAddItemToContainer
                                        // fetches totals with points. With it off, loadBottomData
                                        // shows them at once.
                                        if (interval_tb.isChecked()) {
                                            price_totle.setVisibility(View.GONE);
                                            youhui_layout.setVisibility(View.GONE);
                                            refAddItemToContainer();
                                        } else {
                                            loadBottomData();
                                        }

                                        // optJSONArray returns null when "cartgoods" is missing.
                                        // The resulting exception is caught after mData was
                                        // cleared, so the old rows stay on screen until the next
                                        // notify.
                                        JSONArray goods = root.optJSONArray("cartgoods");
                                        mData.clear();
                                        for (int i = 0; i < goods.length(); i++) {
                                            OrderProductList product = GsonUtils.fromJson(goods.getJSONObject(i).toString(), OrderProductList.class);
                                            mData.add(product);
                                        }
                                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                                    }

                                } else {

                                    makeText(message);
                                }

                            } else {
                                makeText("加载出错");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // Only clears the loading state. The page stays hidden until some event
                        // triggers another load.
                        hideProgressDialog();
                        isLoading = false;
                    }
                });
    }

    //反复提交购物车
    private void refAddItemToContainer() {
        // Re-settles the cart without touching the product rows: same endpoint as
        // AddItemToContainer, but it sends "point" and on success updates only mInfo, cardPoint,
        // the address and the footer totals. The response message is not checked, and the progress
        // dialog is started through the single-argument overload.
        RequestParams params = new RequestParams();

        // Sends the convertible score when the toggle is on and a gift card exists, otherwise "0".
        // Turning the toggle off therefore asks for totals without any card deduction.
        if (interval_tb.isChecked() && cardPoint != null) {
            if (interval_tb.isChecked() && cardPoint != null) {
                params.put("point",
                        cardPoint.getConvertible_total_score());
            }
        } else {
            params.put("point", "0");
        }

        params.put("sessionId", myapp.getSessionId());
        params.put("memberid", myapp.getMemberid());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("objIdent", objident);
        params.put("pfid", myapp.getPfprofileId());
        params.put("sampleobjIdent", sampleobjIdent);
        params.put("versionno", "wxh15001");
        params.put("ifhavepay", ifhavepay);
        params.put("unselectgoods", unselectgoods);


        WxhAsyncHttpClient.post("https://app.mall.example/customize/control/gotoEccountTwo", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog(false);

                        SPUtils.put("proceedToCheckout", "true");
                        isLoading = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        try {
                            hideProgressDialog();
                            isLoading = false;
                            if (!TextUtils.isEmpty(responseString)) {
                                JSONObject root = new JSONObject(responseString);

                                JSONObject result = root.getJSONObject(
                                        "result").getJSONObject("data");

                                JSONObject cardpoint = root
                                        .optJSONObject("cardpoints");

                                String orderoutsourcingtype = root.optString("orderoutsourcingtype");

                                String mClearanceStatus = root.optString("clearanceCertStatus");

                                if (result.optJSONObject("addr") == null) {
                                    result.put("addr", new JSONObject());
                                }

                                // mData is not rebuilt here, so store subtotals drawn in the rows
                                // stay as they were last bound. Only the values loadBottomData
                                // shows change.
                                mInfo = GsonUtils.fromJson(result.toString(), ShoppingCartInfo.class);

                                if (cardpoint != null) {
                                    cardPoint = GsonUtils.fromJson(cardpoint.toString(), GiftCardPoint.class);
                                }
                                // loadBottomData always runs here, and it makes price_totle
                                // visible again, which is what lets the next openPayment go
                                // through.
                                if (mInfo != null) {
                                    mInfo.setOrderType(orderoutsourcingtype);
                                    mInfo.setClearanceStatus(mClearanceStatus);
                                    loadAddressData();
                                    loadBottomData();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // isLoading is cleared, but price_totle stays hidden after a failure, so
                        // the next tap on pay retries the refresh.
                        requestOnFailure();
                        isLoading = false;

                    }
                });
    }

    /**
     * Set once the user leaves the screen. After that, getAllCoupon's callbacks do not start the
     * settlement load.
     */
    private boolean isBack;
    private boolean isLoading;


    /**
     * 地址信息
     */
    private AddressObj curraddress;

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    /**
     * Chooses which address to show. A null server address (the injected empty object) hides the
     * address block. Otherwise curraddress, the one the user picked or edited on this screen, wins
     * over the server's default, so a refresh does not undo the user's choice. It relies on mInfo
     * being set.
     */
    private void loadAddressData() {
        AddressObj objaddr = mInfo.getAddr();
        if (objaddr == null || objaddr.getAddr() == null) {
            hideAddress();
        } else {
            if (curraddress != null) {
                showAddress(curraddress);
            } else {
                showAddress(objaddr);
            }
        }
    }

    /**
     * Fills the footer from mInfo and cardPoint: platform coupon row, promotion row, button label,
     * totals, discount and gift-card state. It is the only place that makes price_totle visible,
     * so it marks the totals as current for openPayment.
     */
    protected void loadBottomData() {
        //平台优惠券
        if (ifHaveCoupon("mewxh")) {
            // Default state, from ifHaveCoupon("mewxh"): the platform coupon row is clickable when
            // allCouponList has any coupon whose code contains "mewxh". The applied-coupon loop
            // below can override it.
            wxh_save_iv.setVisibility(View.VISIBLE);
            wxh_save_txt.setOnClickListener(this);
            wxh_save_txt.setTextColor(getResources()
                    .getColor(R.color.price_text));
            wxh_save_txt.setText("您有可用的优惠券");
        } else {
            wxh_save_iv.setVisibility(View.GONE);
            wxh_save_txt.setClickable(false);
            wxh_save_txt
                    .setTextColor(getResources()
                            .getColor(R.color.strikethrough_text));
            wxh_save_txt.setText("暂无可用的平台优惠券");
        }

        // Applied coupons take over the default. The first code containing "free" greys the row
        // and stops the loop. A code containing "mewxh" with a name shows that name and makes the
        // row clickable. An unnamed one leaves the default text.
        if (mInfo.getCouponlist() != null
                && mInfo.getCouponlist().size() > 0) {
            for (OrderCoupon coupon : mInfo.getCouponlist()) {
                if (coupon.getMemc_code().indexOf("free") >= 0) {
                    wxh_save_iv.setVisibility(View.GONE);
                    wxh_save_txt
                            .setTextColor(getResources()
                                    .getColor(R.color.strikethrough_text));
                    wxh_save_txt.setText("暂不可用平台优惠券");
                    break;
                } else if (coupon.getMemc_code().indexOf("mewxh") >= 0) {
                    if (!TextUtils.isEmpty(coupon.getName())) {
                        wxh_save_iv.setVisibility(View.VISIBLE);
                        wxh_save_txt.setOnClickListener(this);
                        wxh_save_txt.setTextColor(getResources()
                                .getColor(R.color.price_text));
                        wxh_save_txt.setText(coupon.getName());
                    }
                }

            }
        }

        // The button reads "确认领取" in isLingYong mode and otherwise "去结算(n)" with the cart
        // quantity. With quantity 3 it reads "去结算(3)".
        final OrderCart cart = mInfo.getCart();
        if (cart != null) {
            String promotion = cart.getPromotion();
            // A promotion text containing "暂无" is treated as having no promotion and hides the
            // row.
            if (!TextUtils.isEmpty(promotion)
                    && promotion.indexOf("暂无") < 0) {
                order_save_rl.setVisibility(View.VISIBLE);
                order_save_tv.setText(promotion);
            } else {
                order_save_rl.setVisibility(View.GONE);
            }
            int quantity = cart.getQuantity();
            if (isLingYong) {
                jiesuan_btn.setText("确认领取");
            } else {
                jiesuan_btn.setText("去结算(" + quantity + ")");
            }
        }

        // total_amount is shown as given, with no money2F. gotoCashierPage later parses this text
        // to find a zero total and getData sends it as "totle".
        final ShoppingCartInfoTotalData total = mInfo.getTotal();
        if (total != null) {
            price_totle.setVisibility(View.VISIBLE);
            price_totle.setText(total.getTotal_amount());
            // The discount line appears only when pmt_order is non-zero and is formatted through
            // money2F. Without a total object the line is hidden.
            if (total.getPmt_order() != 0) {
                youhui_layout.setVisibility(View.VISIBLE);
                youhui_price.setText(MyUtils.money2F(total.getPmt_order() + ""));
            } else {
                youhui_layout.setVisibility(View.GONE);
            }
        } else {
            youhui_layout.setVisibility(View.GONE);
        }

        // Gift-card state. isUseIntegral "all" or "part" locks the toggle and shows the status
        // text and the tip. Otherwise the toggle works only when the balance is above zero, with
        // the label following the toggle the same way the toggle listener does. Without cardPoint
        // the card area shows ￥0.00 and is disabled.
        if (cardPoint != null) {
            if (!TextUtils.isEmpty(cardPoint.getPointstatustip())) {
                mGiftTipTv.setText(cardPoint.getPointstatustip());
                mGiftTipHeaderTv.setText(cardPoint.getPointstatustip());
            }
            if ("all".equals(cardPoint.getIsUseIntegral())
                    || "part".equals(cardPoint.getIsUseIntegral())) {
                interval_tv.setEnabled(false);
                interval_tb.setEnabled(false);
                interval_tv.setText(cardPoint.getPointstatusdesc());
                mShowGiftCardTip = true;
                // The floating gift-card tip waits while the address tip is showing.
                // mShowGiftCardTip records it so that dismissing the address tip in onClick can
                // reveal it afterwards.
                if (mAddrTipLl.getVisibility() == View.GONE) {
                    mGiftCardTvLl.setVisibility(View.VISIBLE);
                    mGiftCardTvHeaderLl.setVisibility(View.INVISIBLE);
                }

            } else {
                if (cardPoint.getCurrent_total_score() > 0) {
                    interval_tv.setEnabled(true);
                    interval_tb.setEnabled(true);
                    if (interval_tb.isChecked()) {
                        interval_tv
                                .setText(Html
                                        .fromHtml("<font color='#2d2d2d'>"
                                                + "礼品卡"
                                                + "</font><font color='#db5440'>"
                                                + "("
                                                + "本单可抵扣￥"
                                                + MyUtils
                                                .fen2yuan(cardPoint
                                                        .getConvertible_total_score())
                                                + ")" + "</font>"));
                    } else {
                        interval_tv
                                .setText(Html
                                        .fromHtml("<font color='#2d2d2d'>"
                                                + "礼品卡"
                                                + "</font><font color='#db5440'>"
                                                + "("
                                                + "剩余￥"
                                                + MyUtils.fen2yuan(cardPoint
                                                .getCurrent_total_score())
                                                + ")" + "</font>"));
                    }
                } else {
                    interval_tv.setEnabled(false);
                    interval_tb.setEnabled(false);
                }
            }
        } else {
            // Without card data both copies of the tip are hidden and mShowGiftCardTip is cleared,
            // so dismissing the address tip reveals nothing.
            mGiftCardTvLl.setVisibility(View.GONE);
            mGiftCardTvHeaderLl.setVisibility(View.GONE);
            mShowGiftCardTip = false;
            interval_tv.setEnabled(false);
            interval_tb.setEnabled(false);
            interval_tv.setText("礼品卡" + "(￥0.00)");
        }
    }

    /**
     * True when any coupon in allCouponList has a memc_code containing companycode as a substring.
     * For example, a code with "mewxh" anywhere counts for the platform check. It is false when
     * the list is null, which is the case when the coupon request failed or returned nothing.
     */
    private boolean ifHaveCoupon(String companycode) {
        if (allCouponList != null && allCouponList.size() > 0) {
            for (StoreCouponObj coupon : allCouponList) {
                String memc_code = coupon.getMemc_code();
                if (memc_code.indexOf(companycode) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private CustomKeyboard mCustomKeyboard;
    @ViewInject(id = R.id.customKeyboard)
    KeyboardView keyboardView;
    /**
     * Header field for the identity code. It is filled only through the custom keyboard, read by
     * upload, and cleared by showAddress when the recipient name changes.
     */
    private EditText mIdentCodeEdt;
    /**
     * 跨境识别码与提示
     */
    private TextView mIdentifyTv;
    /**
     * Visible only when showAddress finds a cross-border order whose address has no clearance cert
     * id. openPayment and upload use that visibility to decide whether a code must be checked, and
     * curraddress is always set while it is visible.
     */
    private LinearLayout mIdentifyLl;

    /**
     * The agreement checkbox. openPayment refuses to continue until it is checked.
     */
    private CheckBox mAgreeCkb;

    /**
     * Appends "用户服务协议" to the checkbox label as one clickable span. LinkMovementMethod is what
     * delivers span clicks to TextClick, and the transparent highlight stops the pressed link from
     * flashing a background colour.
     */
    private void addSpan() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                "用户服务协议");
        ssb.setSpan(new TextClick(), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreeCkb.setHighlightColor(Color.TRANSPARENT);
        mAgreeCkb.append(ssb);
        mAgreeCkb.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * ClickableSpan's default drawing adds the link colour and an underline. Overriding
     * updateDrawState without calling super gives only the fixed blue colour, with no underline.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4990E2"));// 设置文字颜色
        }

        @Override
        public void onClick(View view) {
            openFaq(view);
        }
    }

    /**
     * Opens the service agreement in HtmlWebViewActivity with an empty url and the "native" tag.
     * How that page picks its content is decided by the web view screen.
     */
    public void openFaq(View view) {
        Intent intent = new Intent(SettlementActivity.this,
                HtmlWebViewActivity.class);
        intent.putExtra("name",
                "用户服务协议");
        intent.putExtra("url", "");
        intent.putExtra("tag", "native");
        startActivity(intent);
    }

    /**
     * 当前收货地址id
     */
    private String mCurrAddrPkid;

    /**
     * Floating gift-card tip on the page. The header copy below is made INVISIBLE whenever this
     * one is shown, so only one is seen at a time.
     */
    @ViewInject(id = R.id.giftcard_tip)
    LinearLayout mGiftCardTvLl;
    private LinearLayout mGiftCardTvHeaderLl;
    @ViewInject(id = R.id.giftcard_tip_tv)
    TextView mGiftTipTv;
    private TextView mGiftTipHeaderTv;

    private TextView mEmptyAddrTv;

    private ToggleButton interval_tb;
    /**
     * 礼品卡金额
     */
    private TextView interval_tv;
    /**
     * Gift-card balance from the last response that carried "cardpoints". Its scores are passed to
     * fen2yuan for display and sent as the point and dispoint values.
     */
    private GiftCardPoint cardPoint;
    private TextView wxh_save_txt;
    private ImageView wxh_save_iv;
    /**
     * Unused, active coupons from getAllCoupon. Null until a non-empty list arrives.
     */
    private List<StoreCouponObj> allCouponList;
    /**
     * JSON list of buyer attributes from the infoJson extra. It is drawn in each product row and
     * sent as metadata with the order or passed on to the cashier.
     */
    private String mBuyInfo;
    /**
     * ifhavepay and ifhavenopay together pick order_type in createOrderNo and getData: only
     * ifhavenopay gives "sample", both give "blend", only ifhavepay gives "goods", and with
     * neither no order_type is set.
     */
    private boolean ifhavepay;
    private boolean ifhavenopay;
    /**
     * 样品提交对象
     */
    private String sampleobjIdent;
    /**
     * 普通提交对象
     */
    private String objident;
    /**
     * Passed unchanged to both settlement requests.
     */
    private String unselectgoods;
    /**
     * Claim mode: the button label changes and gotoCashierPage creates the order directly through
     * the ten-argument createOrderNo instead of opening the cashier.
     */
    private boolean isLingYong;

    /**
     * Header copy of the address tip, set INVISIBLE while the floating tip shows and GONE when the
     * tip is dismissed.
     */
    private LinearLayout mAddrHeadTipLl;
    @ViewInject(id = R.id.address_tip_ll)
    LinearLayout mAddrTipLl;
    /**
     * Remembers that a gift-card tip is waiting to be shown. It is cleared when the card data is
     * missing or the tip is dismissed.
     */
    private boolean mShowGiftCardTip;
    @ViewInject(id = R.id.giftcard_cancel_iv)
    ImageView mGiftCancleIv;

    /**
     * Handles order-list events posted by other screens. "refresh" reloads everything.
     * "refreshfromAddress" and "delCurrAddressPkid" drop the local selection so the server address
     * is used again, and re-settle with points. "closefromcash" closes the screen. "hidAddress"
     * and "showAddress" update the header directly. Other tags, such as the "refreshData" this
     * class posts itself, are ignored.
     */
    public void onEventMainThread(Event.OrderListEvent event) {
        if ("refresh".equals(event.getTag())) {
            AddItemToContainer();
        } else if ("refreshfromAddress".equals(event.getTag())) {
            // curraddress is cleared before re-settling, because loadAddressData would otherwise
            // keep showing the old selection over the server's address.
            curraddress = null;
            mCurrAddrPkid = "";
            refAddItemToContainer();
        } else if ("closefromcash".equals(event.getTag())) {
            finish();
        } else if ("hidAddress".equals(event.getTag())) {
            hideAddress();
        } else if ("showAddress".equals(event.getTag())) {
            // Shows the address chosen elsewhere and takes its clearance status into mInfo, so
            // goNextStep judges cross-border clearance for the new address.
            if (event.getAddObj() != null) {
                AddressObj addObj = event.getAddObj();
                showAddress(addObj);
                mInfo.setClearanceStatus(addObj.getStatus());
            }

        } else if ("delCurrAddressPkid".equals(event.getTag())) {
            curraddress = null;
            mCurrAddrPkid = "";
            refAddItemToContainer();
        }
    }

    /**
     * Identity-upload results apply only to the address on screen. "refreshClearance" matches by
     * address id and stores the new cert id and name; re-rendering then hides the code entry
     * because a cert id now exists. "deleteClearance" and "editClearance" match by cert id; delete
     * clears the id so the entry can reappear, while edit only updates the status.
     */
    public void onEventMainThread(Event.UploadIdentifyEvent event) {
        if ("refreshClearance".equals(event.getTag())) {
            // getAddr_id is called on curraddress and compared with the event's id, so an event
            // arriving while no address is shown does nothing.
            if (curraddress != null && curraddress.getAddr_id().equals(event.getAddressId())) {
                curraddress.setClearanceCertid(event.getIdentityId());
                if (!TextUtils.isEmpty(event.getName())) {
                    curraddress.setName(event.getName());
                }
                showAddress(curraddress);
                mInfo.setClearanceStatus(event.getStatus());
            }
        } else if ("deleteClearance".equals(event.getTag())) {
            if (curraddress != null
                    && curraddress.getClearanceCertid().equals(event.getIdentityId())) {
                curraddress.setClearanceCertid("");
                showAddress(curraddress);
                mInfo.setClearanceStatus(event.getStatus());
            }
        } else if ("editClearance".equals(event.getTag())) {
            if (curraddress != null
                    && curraddress.getClearanceCertid().equals(event.getIdentityId())) {
                mInfo.setClearanceStatus(event.getStatus());
            }
        }
    }

    /**
     * A gift-card change elsewhere reloads the whole settlement so cardPoint and the totals are
     * fetched again.
     */
    public void onEventMainThread(Event.GiftCardEvent event) {
        if ("refresh".equals(event.getTag())) {
            AddItemToContainer();
        }
    }

    /**
     * 提交订单
     */
    public void createOrderNo(AddressObj addObj, String pay_app_id,
                              OrderCart orderCart, String memo, final String infoobjects,
                              Map<String, String> storedesc, final String paytotal, final String dispoint) {
        // Creates the order directly, used when the gift card covers the whole total. It sends a
        // delivery JSON built from the address with fixed delivery-time fields, a payment JSON
        // carrying pay_app_id and dis_point, order_type from the pay flags, the per-store remarks
        // and a signed timestamp. A success with a positive paytotal opens the cashier; a paytotal
        // of zero opens the success page.
        try {
            // 传递时地址信息json
            Map<String, String> map2 = new HashMap<String, String>();
            // Uses area when the address has one, otherwise addr_region. shipArea below always
            // sends addr_region.
            if (addObj.getArea() != null) {
                map2.put("ship_area", addObj.getArea());
            } else {
                map2.put("ship_area", addObj.getAddr_region());
            }
            map2.put("ship_addr_area", addObj.getAddr_area());
            map2.put("ship_zip", addObj.getZip());
            map2.put("ship_name", addObj.getName());
            map2.put("ship_mobile", addObj.getMobile());
            map2.put("ship_tel", "");
            map2.put("addr_id", addObj.getAddr_id());
            map2.put("day", "仅工作日");
            map2.put("specal_day", "");
            map2.put("time_start", "上午");
            map2.put("time_end", "下午");
            map2.put("shipping_id", "");
            map2.put("cod_pay", "");
            map2.put("ship_addr", addObj.getAddr());

            // JSONObject built from a map writes a null value as a missing key, so address fields
            // that are null are left out of the delivery JSON rather than sent as null.
            final JSONObject deliveryObject = new JSONObject(map2);
            Map<String, String> paMap = new HashMap<String, String>();
            paMap.put("pay_app_id", pay_app_id);
            paMap.put("title", "个人");
            paMap.put("is_tax", "0");
            paMap.put("notes", "");
            paMap.put("sub_title", "");
            paMap.put("currency", "CNY");
            paMap.put("ship_zip", "");
            paMap.put("dis_point", dispoint);
            final JSONObject paymentObject = new JSONObject(paMap);
            RequestParams params = new RequestParams();
            params.put("payment", paymentObject.toString());
            params.put("sessionId", myapp.getSessionId());
            if (orderCart != null) {
                params.put("md5_cart_info", orderCart.getMd5_cart_info());
            } else {
                params.put("md5_cart_info", "");
            }

            params.put("accesstoken", myapp.getAccesstoken());

            params.put("delivery", deliveryObject.toString());
            params.put("memo", memo);
            // With neither flag set, no order_type parameter is sent at all.
            if (ifhavenopay && !ifhavepay) {
                params.put("order_type", "sample");
            } else if (ifhavenopay && ifhavepay) {
                params.put("order_type", "blend");
            } else if (!ifhavenopay && ifhavepay) {
                params.put("order_type", "goods");
            }
            params.put("versionno", "wxh15001");
            params.put("pfid", myapp.getPfprofileId());
            params.put("infoobject", infoobjects);
            params.put("address", addObj.getAddr_area() + addObj.getAddr());
            params.put("phone", addObj.getMobile());
            params.put("receiName", addObj.getName());
            params.put("paytype", "");
            params.put("gradeid", myapp.getGradeid());
            // ifpay is "false" only for a null paytotal or exactly "", "0" or "0.00". A paytotal
            // of "0.01" gives "true", and so does "0.0", because only those literal strings are
            // matched.
            if (!"0.00".equals(paytotal) && paytotal != null
                    && !"".equals(paytotal) && !"0".equals(paytotal)) {
                params.put("ifpay", "true");

            } else {
                params.put("ifpay", "false");
            }
            params.put("shipArea", addObj.getAddr_region());
            params.put("memberid", myapp.getMemberid());
            // Each storedesc entry becomes its own parameter, keyed by storeid with the store's
            // remark as value, next to the combined memo.
            if (storedesc != null) {
                for (Map.Entry<String, String> entry2 : storedesc.entrySet()) {

                    String key2 = entry2.getKey();
                    String val2 = entry2.getValue();
                    params.put(key2, val2);
                }
            }
            // One timestamp feeds the wxhtoken signature, the timestamp parameter and the phone
            // info, so all three carry the same value.
            long timestamp = new Date().getTime();
            params.add("wxhtoken",
                    MD5Util.getWxhToken(Constants.getSignCode(),
                            String.valueOf(timestamp)));
            params.add("timestamp", String.valueOf(timestamp));
            params.add("ims", MyUtils.getPhoneInfo(getApplicationContext(), CurrentLocation.latitude, CurrentLocation.longitude, timestamp));
            if (!TextUtils.isEmpty(mBuyInfo)) {
                params.add("metadata", mBuyInfo);
            }
            WxhAsyncHttpClient.post("https://app.mall.example/api/ecommerce/createOrder/v1.0.3", params, new TextHttpResponseHandler() {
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
                        JSONObject root = new JSONObject(responseString);
                        String message = root.optString("message");
                        String flag = root.optString("flag");
                        String orderno = root.optString("orderno");
                        String pdispoint = root.optString("dispoint");
                        String ppaytotal = root.optString("paytotal");
                        // Success needs a non-empty orderno, a non-empty paytotal and flag "true".
                        // Any other response shows the message and, when an order number was still
                        // returned, opens the order list.
                        if (!TextUtils.isEmpty(orderno) && !TextUtils.isEmpty(ppaytotal) && "true".equals(flag)) {

                            // 判断是否需要支付
                            if (MyUtils.getBigDecimal(ppaytotal).floatValue() > 0) {
                                Intent intent = new Intent(
                                        SettlementActivity.this,
                                        CashierActivity.class);
                                Bundle data = new Bundle();
                                data.putString("totle", ppaytotal
                                );
                                data.putString("orderno", orderno);
                                data.putString("dispoint", pdispoint);
                                data.putString("metadata", mBuyInfo);
                                intent.putExtras(data);
                                startActivity(intent);
                                finish();
                            } else {
                                // 当前支付完成之后的页面
                                Intent intent = new Intent(
                                        SettlementActivity.this,
                                        GiftCardSuccActivity.class);
                                intent.putExtra("type", "buy");
                                startActivity(intent);

                                finish();
                            }

                        } else {
                            // Failing with an order number means an order exists anyway, so the
                            // user is sent to the order list and this screen closes.
                            makeText(message);
                            if (!TextUtils.isEmpty(orderno)) {
                                Intent intent = new Intent(SettlementActivity.this, OrderManagerActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds an identity code to the current address's customs clearance in two calls: first with
     * operate "check", then, when the check returns retCode "0", it calls itself with the second
     * operate value. When that second call succeeds, the returned pkid becomes the address's cert
     * id, the code entry is hidden, the clearance status is updated and checkout goes on through
     * goNextStep.
     */
    public void upload(final String operate) {
        // The session id is sent as a ";jsessionid=" path parameter on the URL, and the host comes
        // from the app rather than from a fixed address.
        String url = myapp.getIpaddress() + "/customize/control/bingCustomsClearanceCert" + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("name", curraddress.getName());
        params.put("ident", mIdentCodeEdt.getText().toString());
        params.put("pfid", myapp.getPfprofileId());
        params.put("addrid", curraddress.getAddr_id());
        params.put("operatetag", operate);
        params.put("accesstoken", myapp.getAccesstoken());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请检查网络");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    String codeResult;
                    String msg;
                    JSONObject root = new JSONObject(responseString);
                    codeResult = root.optString("retCode");
                    msg = root.optString("msg");
                    JSONObject data = root.optJSONObject("data");
                    //成功
                    if ("0".equals(codeResult)) {
                        // A "0" result for any operate other than these two does nothing, which
                        // ends the chain.
                        if ("check".equals(operate)) {
                            upload("addB-1-C-5-3");
                        } else if ("addB-1-C-5-3".equals(operate)) {
                            String pkid = data.optString("pkid");
                            curraddress.setClearanceCertid(pkid);
                            mIdentifyLl.setVisibility(View.GONE);
                            mInfo.setClearanceStatus(data.optString("status"));
                            goNextStep();
                        }
                    } else if ("1065".equals(codeResult)) {//身份信息验证失败
                        // Any other non-zero code shows the server's msg when one is present.
                        // Otherwise nothing tells the user the call failed.
                        showIdentifyErrorDialog();
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            makeText(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pay button. The checks run in order and each stops the flow: stale totals trigger a refresh
     * (the user must tap again once it returns), then an address is required, then the agreement
     * must be checked, then a cross-border address without a cert id needs an identity code, which
     * is verified through upload before goNextStep runs.
     */
    public void openPayment(View v) {
        // price_totle is GONE while totals are being recomputed, and also before the first load.
        // The refresh is skipped while one is already running.
        if (price_totle.getVisibility() == View.GONE) {
            if (!isLoading) {
                refAddItemToContainer();
            }
            return;
        }

        // mCurrAddrPkid is set by showAddress and cleared by hideAddress, so it shows whether an
        // address is on screen.
        if (TextUtils.isEmpty(mCurrAddrPkid)) {
            makeText("请填写收货地址");
            return;
        }
        if (!mAgreeCkb.isChecked()) {
            makeText("请同意并接受购买协议哦~");
            return;
        }
        // Visible code entry and no cert id: an empty code opens a dialog that lets the user
        // continue without one; otherwise the code is checked and bound through upload, which
        // calls goNextStep itself on success.
        if (mIdentifyLl.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(curraddress.getClearanceCertid())) {
            if (TextUtils.isEmpty(mIdentCodeEdt.getText().toString())) {
                showIdentCodeDialog();
                return;
            }
            upload("check");
            return;
        }
        goNextStep();
    }


    /**
     * For a "crossgoods" order whose clearance status is empty or "refuse", the user is offered
     * the upload page first, and that dialog can also continue to payment. Every other order goes
     * straight to gotoCashierPage.
     */
    private void goNextStep() {
        LogUtils.e("status", mInfo.getOrderType() + "--->" + mInfo.getClearanceStatus());
        if ("crossgoods".equals(mInfo.getOrderType()) && (TextUtils.isEmpty(mInfo.getClearanceStatus())
                || "refuse".equals(mInfo.getClearanceStatus()))) {
            showUploadTipDialog();
        } else {
            gotoCashierPage();
        }
    }

    public void gotoCashierPage() {
        // Three routes, tried in order: a zero total fully covered by the selected gift card
        // creates the order here with the card's convertible score as dispoint; claim mode creates
        // the order through the ten-argument overload with paytotal "0"; anything else opens
        // CashierActivity with the getData bundle and leaves this screen open.
        Bundle data = getData();
        //价格为0时
        if (MyUtils.getBigDecimal(price_totle.getText().toString()).floatValue() == 0 && cardPoint != null
                && cardPoint.getConvertible_total_score() > 0
                && interval_tb.isChecked()) {

            // For example, price_totle "0.00", a convertible score of 5000 and the toggle on take
            // this path. If the toggle is off, the cashier opens even for a zero total.
            Map<String, String> storeDesc;
            SerializableMap desc = (SerializableMap) data.get("storedesc");
            if (desc != null && desc.getMap() != null) {
                storeDesc = desc.getMap();
            } else {
                storeDesc = new HashMap<>();
            }
            createOrderNo(curraddress, "mewxhgift0510", mInfo.getCart(), data
                            .getString("content"), data.getString("infoobject"), storeDesc,
                    price_totle.getText().toString(), cardPoint
                            .getConvertible_total_score() + "");
            return;
        }
        // Claim mode sends "0" as paytotal, so ifpay is "false", and it takes order_type and
        // metadata from the bundle that getData built.
        if (isLingYong) {
            Map<String, String> storeDesc = null;
            SerializableMap desc = (SerializableMap) data.get("storedesc");
            if (desc != null && desc.getMap() != null) {
                storeDesc = desc.getMap();
            }
            createOrderNo(curraddress, "wxpayjsapi", mInfo.getCart(), data
                            .getString("content"), data.getString("infoobject"), storeDesc,
                    "0", "", data.getString("order_type"), data.getString("metadata"));
            return;
        }
        // hasDown is set only on this route, so the cashier can tell it was opened here and not
        // after createOrderNo, which sends no such flag.
        Intent intent = new Intent(SettlementActivity.this, CashierActivity.class);
        intent.putExtras(data);
        intent.putExtra("hasDown", true);
        startActivity(intent);
    }

    /**
     * Packs the order for the next screen: the address, the cart, the combined remark text,
     * per-store shipping and remarks, the shown total, the order type and the card points. Remarks
     * are read from the EditTexts held in beizhumap, so a store whose footer has never been bound
     * has no remark entry.
     */
    public Bundle getData() {
        Bundle data = new Bundle();
        StringBuffer bf = new StringBuffer();
        HashMap<String, String> beizhuMap = new HashMap<String, String>();
        // HashMap iteration order decides the order of remarks in content. A leading empty remark
        // adds nothing, so remarks "", "a", "b" give "a\nb", while "a" followed by "" gives "a\n".
        for (Map.Entry<String, EditText> entry : beizhumap.entrySet()) {

            String key = entry.getKey();
            EditText val = entry.getValue();
            beizhuMap.put(key, val.getText().toString());
            if (TextUtils.isEmpty(bf)) {
                bf.append(val.getText().toString());
            } else {
                bf.append("\n");
                bf.append(val.getText().toString());
            }
        }
        //将memo必须有进去
        JSONObject infopjson = new JSONObject();
        // Builds infoobject keyed by storeid with freight, shipping name and ids, and memo. Stores
        // whose shipping is null are left out, and a store with no remark entry keeps memo "".
        for (Map.Entry<String, OrderShipping> k : storeship.entrySet()) {

            String key = k.getKey();
            OrderShipping data2 = k.getValue();
            if (data2 != null) {
                JSONObject data3;
                try {
                    data3 = new JSONObject();
                    data3.put("freight", data2.getMoney() + "");
                    data3.put("shippingname", data2.getDt_name());
                    data3.put("shippingid", data2.getEcstorepkid());
                    data3.put("dt_id", data2.getDt_id());
                    data3.put("memo", "");
                    for (Map.Entry<String, String> entry : beizhuMap
                            .entrySet()) {

                        String beizhukey = entry.getKey();
                        String beizhuval = entry.getValue();
                        if (key.equals(beizhukey)) {
                            data3.put("memo", beizhuval);
                            break;
                        }

                    }
                    infopjson.put(key, data3);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }


        // The remark map goes in a SerializableMap because a Bundle cannot hold a plain Map.
        // gotoCashierPage unwraps it again for createOrderNo.
        SerializableMap stored = new SerializableMap();
        stored.setMap(beizhuMap);
        data.putSerializable("curraddress", curraddress);
        data.putSerializable("OrderCart", mInfo.getCart());
        data.putString("content", bf.toString());
        data.putString("infoobject", infopjson.toString());
        // totle is the text shown in price_totle, so it reflects the last settlement response and
        // depends on the totals having been refreshed.
        data.putString("totle", price_totle.getText().toString());
        data.putSerializable("storedesc", stored);
        data.putBoolean("ifhavepay", ifhavepay);
        data.putBoolean("ifhavenopay", ifhavenopay);
        if (ifhavenopay && !ifhavepay) {
            data.putString("order_type", "sample");
        } else if (ifhavenopay && ifhavepay) {
            data.putString("order_type", "blend");
        } else if (!ifhavenopay && ifhavepay) {
            data.putString("order_type", "goods");
        }

        // dispoint is added only when the card is applied, while point is always present, set to
        // "0" when it is not.
        if (cardPoint != null && interval_tb.isChecked()) {
            data.putString("point", cardPoint.getConvertible_total_score() + "");
            data.putString("dispoint", cardPoint
                    .getConvertible_total_score()
                    + "");

        } else {
            data.putString("point", "0");
        }

        data.putString("metadata", mBuyInfo);

        return data;
    }

    /**
     * Pairs with openAddress, which disables the tapped view so repeated taps cannot open the
     * address screen twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAddressRl.setEnabled(true);
    }

    /**
     * 隐藏地址，展示未设置提示信息
     */
    public void hideAddress() {
        // Clearing both curraddress and mCurrAddrPkid makes openPayment ask for an address and
        // makes loadAddressData fall back to the server's address next time. The code entry is
        // hidden together with the address, which keeps upload from running without one.
        curraddress = null;
        mCurrAddrPkid = "";
        mEmptyAddrTv.setVisibility(View.VISIBLE);
        mHavaAddressLl.setVisibility(View.GONE);
        mIdentifyLl.setVisibility(View.GONE);
    }

    /**
     * Shows the address and makes it the current selection. For a cross-border order (any
     * non-empty order type) whose address has no cert id, it shows the identity prompt with the
     * recipient's name inserted; otherwise it hides the custom keyboard and the prompt. It reads
     * mInfo, so a settlement must have loaded first.
     */
    public void showAddress(AddressObj objaddr) {
        String userName = objaddr.getName();
        String phone = objaddr.getMobile();
        String addressTxt = objaddr.getAddr_area();
        String detailAddress = objaddr.getAddr();
        mCurrAddrPkid = objaddr.getAddr_id();
        mEmptyAddrTv.setVisibility(View.GONE);
        mHavaAddressLl.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(mInfo.getOrderType())
                && (TextUtils.isEmpty(objaddr.getClearanceCertid()))) {
            mIdentifyTv.setText(Html.fromHtml(getString(R.string.input_identify_code, userName)));
            mIdentifyLl.setVisibility(View.VISIBLE);
            // Compares against the name still on screen, which is set only below, so a typed code
            // is cleared only when the recipient changes and kept when the same address is shown
            // again.
            if (!mAddrNameTv.getText().toString().equals(userName)) {
                mIdentCodeEdt.setText("");
            }
        } else {
            mCustomKeyboard.hideKeyboard();
            mIdentifyLl.setVisibility(View.GONE);
        }


        mAddrNameTv.setText(userName);
        mPhoneTv.setText(phone);
        mAddressTv.setText(addressTxt + " " + detailAddress);
        // curraddress is the same object given to the method, so later cert-id updates from events
        // change it in place and are kept when it is shown again.
        curraddress = objaddr;
    }

    /**
     * With no current address it opens the add screen, otherwise the list with the current id for
     * preselection. The tapped view stays disabled until onResume runs.
     */
    public void openAddress(View v) {
        if (curraddress == null) {
            openAddAddress();
        } else {
            openAddressList();
        }
        // Disabling stops a second tap from starting another address screen before this one
        // appears.
        v.setEnabled(false);
    }

    /**
     * 新增收货地址
     */
    private void openAddAddress() {
        // fromType "settlement" is sent to the address screens, which answer through the
        // OrderListEvent tags handled above.
        Intent addIntent = new Intent(this, DeliveryAddressActivity.class);
        addIntent.putExtra("type", "add");
        addIntent.putExtra("fromType", "settlement");
        startActivity(addIntent);
    }

    /**
     * 修改当前收货地址
     */
    private void openAddress() {
        // Edits the current address, reached from the identity-error dialog so the user can fix
        // the name that did not match. It assumes curraddress is set.
        Intent editIntent = new Intent(this, DeliveryAddressActivity.class);
        Bundle extras = new Bundle();
        extras.putString("type", "update");
        extras.putSerializable("addressItem", curraddress);
        editIntent.putExtra("fromType", "settlement");
        editIntent.putExtra("showSoft", "true");
        editIntent.putExtras(extras);
        startActivity(editIntent);
    }

    /**
     * 收货地址列表
     */
    private void openAddressList() {
        // Passes the current address id to the list screen. An empty id means no address is
        // selected.
        Intent listIntent = new Intent(this, DeliveryAddressListActivity.class);
        listIntent.putExtra("fromType", "settlement");
        listIntent.putExtra("currAddresspkid", mCurrAddrPkid);
        startActivity(listIntent);
    }

    /**
     * Shown when the code entry is visible but empty.
     */
    private void showIdentCodeDialog() {
        final WxhDialog dialog = new WxhDialog(this, "identifyCode");
        dialog.setCallBack(new WxhDialog.WxhDialogCallBack() {
            // Continues to payment without a code. This calls gotoCashierPage directly, so
            // goNextStep's clearance check is skipped on this path.
            @Override
            public void leftOnClick() {
                gotoCashierPage();
            }

            // Scrolls to position 0, where the header with the code field sits, focuses the field
            // and opens the custom keyboard instead of the system one.
            @Override
            public void rightOnClick() {
                mRecyclerView.scrollToPosition(0);
                mIdentCodeEdt.requestFocus();
                mCustomKeyboard.showKeyboard();
                closeInputMethod();
            }
        });
        dialog.show();
    }

    /**
     * The left button continues to payment anyway, the right one opens the identity upload page
     * for the current address.
     */
    private void showUploadTipDialog() {
        final WxhDialog dialog = new WxhDialog(this, "uploadIdentify");
        dialog.setCallBack(new WxhDialog.WxhDialogCallBack() {
            @Override
            public void leftOnClick() {
                gotoCashierPage();
            }

            @Override
            public void rightOnClick() {
                gotoUploadPage();
            }
        });
        dialog.show();
    }

    /**
     * Passes the address's cert id, which may be empty, together with the same order bundle the
     * cashier would get, so the upload page can continue checkout itself.
     */
    private void gotoUploadPage() {
        Intent intent = new Intent(this, UploadIdentifyPicActivity.class);
        intent.putExtra("identifyId", curraddress.getClearanceCertid());
        intent.putExtras(getData());
        startActivity(intent);
    }

    /**
     * Shown for retCode "1065" from upload. The top button opens the current address for editing;
     * the bottom one returns to the code field as in showIdentCodeDialog.
     */
    private void showIdentifyErrorDialog() {
        final WxhVerticalDialog dialog = new WxhVerticalDialog(this);
        dialog.setCallBack(new WxhVerticalDialog.WxhVerticalCallBack() {
            @Override
            public void topOnClick() {
                openAddress();
            }

            @Override
            public void bottomOnClick() {
                mRecyclerView.scrollToPosition(0);
                mIdentCodeEdt.requestFocus();
                mCustomKeyboard.showKeyboard();
                closeInputMethod();
            }
        });
        dialog.show();
    }

    /**
     * Clicks registered in code: dismissing the address tip reveals a waiting gift-card tip, the
     * gift-card close hides both copies for good, the gift-card label or arrow opens the card
     * package, and the platform coupon text opens the coupon picker with the "mewxh" company code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_tip_delete_iv:
                mAddrHeadTipLl.setVisibility(View.GONE);
                mAddrTipLl.setVisibility(View.GONE);
                // The header copy is set INVISIBLE, not GONE, so the floating tip shows while the
                // header keeps its space.
                if (mShowGiftCardTip) {
                    mGiftCardTvLl.setVisibility(View.VISIBLE);
                    mGiftCardTvHeaderLl.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.giftcard_cancel_iv:
                mGiftCardTvLl.setVisibility(View.GONE);
                mGiftCardTvHeaderLl.setVisibility(View.GONE);
                mShowGiftCardTip = false;
                break;
            case R.id.interval_iv:
            case R.id.interval_tv:
                Intent giftIntent = new Intent(this, GiftCardPackageActivity.class);
                startActivity(giftIntent);
                break;
            case R.id.wxh_save_txt:
                Intent couponIntent = new Intent(this, StoreCouponActivity.class);
                couponIntent.putExtra("companycode", "mewxh");
                startActivity(couponIntent);
                break;
        }
    }

    /**
     * While a settlement request is running, the back key is swallowed. Otherwise isBack is set
     * before the screen closes, so a coupon callback that arrives later does not start a
     * settlement load.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLoading) return true;
            isBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Title-bar back works the same way as the back key.
     */
    @Override
    public void openbreak(View v) {
        if (isLoading) return;
        isBack = true;
        finish();
    }

    /**
     * 禁止打开软键盘
     */
    private void closeInputMethod() {
        // Up to API 10, a TYPE_NULL input type stops the system keyboard. On later versions the
        // window is told to keep the soft input hidden, and setShowSoftInputOnFocus(false) is
        // invoked by reflection.
        if (Build.VERSION.SDK_INT <= 10) {
            mIdentCodeEdt.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // getMethod finds only a public method. If the lookup or the call fails, the exception
            // is printed and only the window-level hidden setting remains.
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(mIdentCodeEdt, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Claim-mode order creation. It builds the same delivery and payment JSON as the
     * eight-argument version, but always sends an empty dis_point and takes order_type and
     * metadata from the caller. It disables the pay button for the request, and every response
     * that names an order, or fails, ends in gotoOrderManager instead of the cashier.
     */
    public void createOrderNo(AddressObj addObj, String pay_app_id,
                              OrderCart orderCart, String memo, final String infoobjects,
                              Map<String, String> storedesc, final String paytotal, final String dispoint, String order_type, String metadata) {
        try {
            Map<String, String> map2 = new HashMap<String, String>();
            if (addObj.getArea() != null) {
                map2.put("ship_area", addObj.getArea());
            } else {
                map2.put("ship_area", addObj.getAddr_region());
            }
            map2.put("ship_addr_area", addObj.getAddr_area());
            map2.put("ship_zip", addObj.getZip());
            map2.put("ship_name", addObj.getName());
            map2.put("ship_mobile", addObj.getMobile());
            map2.put("ship_tel", "");
            map2.put("addr_id", addObj.getAddr_id());
            map2.put("day", "仅工作日");
            map2.put("specal_day", "");
            map2.put("time_start", "上午");
            map2.put("time_end", "下午");
            map2.put("shipping_id", "");
            map2.put("cod_pay", "");
            map2.put("ship_addr", addObj.getAddr());

            final JSONObject deliveryObject = new JSONObject(map2);
            Map<String, String> paMap = new HashMap<String, String>();
            paMap.put("pay_app_id", pay_app_id);
            paMap.put("title", "个人");
            paMap.put("is_tax", "0");
            paMap.put("notes", "");
            paMap.put("sub_title", "");
            paMap.put("currency", "CNY");
            paMap.put("ship_zip", "");
            paMap.put("dis_point", "");
            final JSONObject paymentObject = new JSONObject(paMap);
            RequestParams params = new RequestParams();
            params.put("payment", paymentObject.toString());
            params.put("sessionId", myapp.getSessionId());
            if (orderCart != null) {
                params.put("md5_cart_info", orderCart.getMd5_cart_info());
            } else {
                params.put("md5_cart_info", "");
            }

            params.put("accesstoken", myapp.getAccesstoken());

            params.put("delivery", deliveryObject.toString());
            params.put("memo", memo);
            params.put("order_type", order_type);
            params.put("versionno", "wxh15001");
            params.put("pfid", myapp.getPfprofileId());
            params.put("infoobject", infoobjects);
            params.put("address", addObj.getAddr_area() + addObj.getAddr());
            params.put("phone", addObj.getMobile());
            params.put("receiName", addObj.getName());
            params.put("paytype", "");
            params.put("gradeid", myapp.getGradeid());
            if (!"0.00".equals(paytotal) && paytotal != null
                    && !"".equals(paytotal) && !"0".equals(paytotal)) {
                params.put("ifpay", "true");

            } else {
                params.put("ifpay", "false");
            }
            params.put("shipArea", addObj.getAddr_region());
            params.put("memberid", myapp.getMemberid());
            // storedesc is iterated with no null check, unlike the eight-argument version.
            for (Map.Entry<String, String> entry2 : storedesc.entrySet()) {

                String key2 = entry2.getKey();
                String val2 = entry2.getValue();
                params.put(key2, val2);
            }
            long timestamp = new Date().getTime();
            params.add("wxhtoken",
                    MD5Util.getWxhToken(Constants.getSignCode(),
                            String.valueOf(timestamp)));
            params.add("timestamp", String.valueOf(timestamp));
            params.add("ims", MyUtils.getPhoneInfo(getApplicationContext(), CurrentLocation.latitude, CurrentLocation.longitude, timestamp));
            if (!TextUtils.isEmpty(metadata)) {
                params.add("metadata", metadata);
            }
            WxhAsyncHttpClient.post("https://app.mall.example/api/ecommerce/createOrder/v1.0.3", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The button is re-enabled only on failure. Successful paths close the screen
                    // through gotoOrderManager.
                    jiesuan_btn.setEnabled(false);
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    jiesuan_btn.setEnabled(true);
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        JSONObject root = new JSONObject(responseString);
                        String message = root.optString("message");
                        String flag = root.optString("flag");
                        String orderno = root.optString("orderno");
                        String pdispoint = root.optString("dispoint");
                        String ppaytotal = root.optString("paytotal");

                        // A "true" flag without an order number leaves the screen as it is. A
                        // failure flag shows the message and still goes to the order list.
                        if ("true".equals(flag)) {

                            if (!TextUtils.isEmpty(orderno)) {
                                gotoOrderManager();
                            }

                        } else {
                            makeText(message);
                            gotoOrderManager();
                        }

                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finishes a placed order: refreshes the cart count, tells the cart to finish with
     * "productfinish", asks order lists to refresh with "refreshData", then opens the order list
     * and closes this screen. This class is registered too, but its OrderListEvent handler ignores
     * "refreshData".
     */
    public void gotoOrderManager() {
        getShoppingNumber();
        Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
        event.setTag("productfinish");
        EventBus.getDefault().post(event);

        Event.OrderListEvent listEvent = new Event.OrderListEvent();
        listEvent.setTag("refreshData");
        listEvent.setNeedRefreshTab(true);
        listEvent.setShowDialog(TextUtils.isEmpty("") ? true : false);
        EventBus.getDefault().post(listEvent);

        Intent intent = new Intent(this, OrderManagerActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unregistering here pairs with the register in onCreate, so events posted after the screen is
     * gone are not delivered to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
