/*
 * Runs the checkout screen for one order. It loads the allowed payment methods from the server,
 * lets the user pick one, and starts the matching channel: WeChat Pay, Alipay, UnionPay, account
 * balance with a password, a WeChat share link so someone else can pay, a finance web screen, or
 * offline payment. Without an order number it first creates the order from the address, cart and
 * memo in the intent. With type "siluPay" it instead fetches ready-made WeChat parameters from a
 * separate pay endpoint. Results come back through a main-thread Handler, onActivityResult,
 * EventBus events or a local broadcast, and many outcomes end in gotoOrderManager, which notifies
 * other screens and finishes.
 */
package com.welreno.slzb.shopingcart;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welreno.slzb.R;
import com.welreno.slzb.account.MyMoneyTelIdetifyActivity;
import com.welreno.slzb.adapter.PayAdapter;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.dataobject.OrderCart;
import com.welreno.slzb.dataobject.OrderPayments;
import com.welreno.slzb.dataobject.SerializableMap;
import com.welreno.slzb.ordermanager.OrderManagerActivity;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.silunew.PaySuccActivity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PayDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.PasswordView;
import com.welreno.slzb.wxapi.MD5;
import com.welreno.slzb.wxapi.MD5Util;
import com.welreno.slzb.wxapi.Util;
import com.demo.alipay.PayResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.minofen.finance.business.FinanceWebMainActivity;
import com.minofen.finance.common.FinanceInitor;

import de.greenrobot.event.EventBus;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class CashierActivity extends BaseProductShareActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.paylistview)
    StickyListHeadersListView mListView;
    @ViewInject(id = R.id.pay_btn)
    Button mPayBtn;
    @ViewInject(id = R.id.content_ll)
    LinearLayout mContentLl;

    /**
     * Owns the current choice: getSelectPos returns -1 when nothing is chosen, otherwise an index
     * into mData. The click listener, loadPaymentData and openPayView all read or set it.
     */
    private PayAdapter mAdapter;
    /**
     * Holds only the payment methods that survive the filter in loadPaymentData, so adapter
     * positions and list indexes line up one to one.
     */
    private List<OrderPayments> mData = new ArrayList<>();
    /**
     * Amount shown on the button and sent to the payment channels. initView reformats it with
     * money2F, and createOrderNo replaces it with the server's paytotal once the order exists.
     */
    private String totle;
    /**
     * Set by the broadcast receiver when the external SDK reports either success or failure;
     * onResume reads it to leave the screen.
     */
    private boolean isReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private PayDialog mPayDialog;
    private WxhTwoButonDialog mBackDialog;
    /**
     * When true, the offline method is enabled in the list; when false it is listed but cannot be
     * selected.
     */
    private boolean hasDown;
    /**
     * Points discount for the order; a positive value disables the wxdaifu method both in the list
     * and again in openPayView.
     */
    private String dispoint;
    private String pfid;
    /**
     * A non-empty value hides the wxdaifu, deposit, msh and offline methods, is sent as "source"
     * to the sign endpoint, and makes gotoOrderManager post an AccoutEvent instead of opening the
     * order list.
     */
    private String paytype;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Shared source for the nonces built by getNonceStr and genNonceStr.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    private String orderTitle;
    private String orderDesc;
    /**
     * Key/value map decoded from the WeChat unifiedorder XML reply; genPayReqDemo and genPayReq2
     * read prepay_id from it.
     */
    private Map<String, String> resultunifiedorder;
    /**
     * Text log that the WeChat sign steps append to; created in genUnifiedorder, so those steps
     * need genUnifiedorder to have run first.
     */
    private StringBuffer sb;
    /**
     * The silu_ fields hold the WeChat request parameters returned by pay(); genUnifiedorder
     * copies them into the PayReq unchanged.
     */
    private String silu_appid;
    private String silu_partnerid;
    private String silu_prepayid;
    private String silu_package;
    private String silu_noncestr;
    private String silu_timestamp;
    private String silu_sign;
    /**
     * Trade number, points and ratio from the intent; pay() forwards them as outTradeNo, point and
     * ratio.
     */
    private String silu_outTradeNo;
    private String silu_point;
    private String silu_ratio;
    private WxhTwoButonDialog mPswDialog;
    /**
     * Both the request and the API handle are created in genUnifiedorder; genPayReqDemo,
     * genPayReq2 and genPayReq dereference them.
     */
    private PayReq req;
    private IWXAPI msgApi;
    /**
     * Non-empty once an order exists, either from the intent or from createOrderNo. From then on
     * the back key and the title-bar back button ask for confirmation instead of closing.
     */
    private String orderno;
    private AddressObj currentAddress;
    private OrderCart orderCart;
    private Map<String,String> storedescMap = new HashMap<>();
    private String order_type;
    private String content;
    private String point;
    private String metadata;
    private String infoobject;
    /**
     * "siluPay" selects the pay() flow in openPayment. An empty value makes gotoOrderManager open
     * the order list with a dialog flag.
     */
    private String mType;
    /**
     * When set, a failed Alipay result only posts a refresh event to the order list instead of
     * calling gotoOrderManager.
     */
    private String tag;
    /**
     * Selects the intent's pfid for loading payment methods and adds source "lineScancode" to sign
     * requests.
     */
    private boolean downpay;

    private WxhTwoButonDialog mOtherPayDialog;
    /**
     * Receives local broadcasts from the finance SDK. The "data" extra is a JSON object whose
     * "name" is PAY_SUCCESS or PAY_FAIL; both only mark isReceiver, and the actual exit happens in
     * onResume.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ZAFSDKNotification".equals(action)) {
                String data = intent.getStringExtra("data");
                try {
                    // Malformed JSON lands in the catch below and leaves isReceiver unchanged.
                    JSONObject obj = new JSONObject(data);
                    String name = obj.optString("name");
                    if ("PAY_SUCCESS".equals(name)) {
                        isReceiver = true;
                    } else if ("PAY_FAIL".equals(name)) {
                        isReceiver = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Created on the main thread as a field initializer, so messages posted from the Alipay worker
     * thread are handled on the UI thread, where toasts and navigation are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in alipay(); the status string
                    // drives every branch below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    hideProgressDialog();
                    // A status of "9000" is treated as success. gotoOrderManager already calls
                    // finish(), so the status upload still runs afterwards, and the second
                    // finish() at the end has no further effect.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        makeText("支付成功");
                        gotoOrderManager("paysucc");
                        uploadOrderStatus("wapalipayin", "succ");
                    } else {
                        // Every non-success status is reported to the server as-is; "8000" gets a
                        // result-confirming toast, anything else a failure toast.
                        uploadOrderStatus("wapalipayin", resultStatus);
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CashierActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CashierActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        // With a tag from the caller, the existing order list is refreshed and
                        // this screen just closes; without one, the normal failure route opens the
                        // order list.
                        if (tag != null && !tag.equals("")) {
                            Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
                            orderListEvent.setTag("refreshData");
                            EventBus.getDefault().post(orderListEvent);
                        } else {
                            gotoOrderManager("payfail");
                        }
                    }

                    finish();
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows the check result carried in msg.obj as a toast and stays on this
                    // screen.
                    Toast.makeText(CashierActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashier_view);
        head_title_txt.setText("选择付款方式");
        // Registers for the onEventMainThread handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // The launching intent must carry extras, since getExtras is dereferenced immediately;
        // "totle" is read without a containsKey check and may be null.
        Bundle extras = intent.getExtras();
        totle = extras.getString("totle");
        if (extras.containsKey("type")) {
            mType = extras.getString("type");
        }
        if (extras.containsKey("tag")) {
            tag = extras.getString("tag");
        }
        if (extras.containsKey("orderno")) {
            orderno = extras.getString("orderno");
        }
        if (extras.containsKey("infoobject")) {
            infoobject = extras.getString("infoobject");
        }
        if (extras.containsKey("content")) {
            content = extras.getString("content");
        }
        if (extras.containsKey("order_type")) {
            order_type = extras.getString("order_type");
        }
        if (extras.containsKey("curraddress")) {
            // The address, cart and store-description map arrive as Serializable extras and are
            // cast directly; a wrong type here throws ClassCastException in onCreate.
            currentAddress = (AddressObj) extras.get("curraddress");
        }
        if (extras.containsKey("OrderCart")) {
            orderCart = (OrderCart) extras.get("OrderCart");
        }
        if (extras.containsKey("storedesc")) {
            SerializableMap map = (SerializableMap) extras.get("storedesc");
            if (map != null && map.getMap() != null) {
                storedescMap = map.getMap();
            }
        }
        // The "point" key is read twice: into point, sent as dis_point by createOrderNo, and again
        // below into silu_point, sent by pay().
        if (extras.containsKey("point")) {
            point = (String) extras.get("point");
        }
        if (extras.containsKey("dispoint")) {
            dispoint = extras.getString("dispoint");
        }
        if (extras.containsKey("metadata")) {
            metadata = extras.getString("metadata");
        }
        if (extras.containsKey("hasDown")) {
            hasDown = extras.getBoolean("hasDown");
        }
        if (extras.containsKey("downpay")) {
            downpay = extras.getBoolean("downpay");
        }
        if (extras.containsKey("pfid")) {
            pfid = extras.getString("pfid");
        }
        if (extras.containsKey("paytype")) {
            paytype = extras.getString("paytype");
        }
        if (extras.containsKey("outTradeNo")) {
            silu_outTradeNo = extras.getString("outTradeNo");
        }
        if(extras.containsKey("point")){
            silu_point = extras.getString("point");
        }
        if(extras.containsKey("ratio")){
            silu_ratio = extras.getString("ratio");
        }
        // Runs after every extra is read, because initView formats totle and starts the request
        // that uses downpay, pfid, paytype, dispoint and hasDown.
        initView();
    }

    /**
     * Reloads the payment list when another screen posts an AccoutEvent tagged "refreshData". The
     * paysucc and payfail tags that gotoOrderManager posts through this same event type are
     * ignored here.
     */
    public void onEventMainThread(Event.AccoutEvent accoutEvent) {
        String tag = accoutEvent.getTag();
        if ("refreshData".equals(tag)) {
            loadPaymentData();
        }
    }

    public void initView() {
        // money2F normalises the amount once, so later "0.00" comparisons and the button text all
        // use the same format.
        if (!TextUtils.isEmpty(totle)) {
            totle = MyUtils.money2F(totle);
            mPayBtn.setText("支付 " + totle + "元");
        }
        // The adapter shares the mData list, so loadPaymentData only needs to refill the list and
        // call notifyDataSetChanged.
        mAdapter = new PayAdapter(this, mData, totle);
        mListView.setAdapter(mAdapter);
        mListView.setAreHeadersSticky(false);
        loadPaymentData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps beyond the data, such as a footer, and taps on disabled methods are
                // ignored, so the selection can only land on an enabled entry.
                if (position >= mData.size()) {
                    return;
                }
                if (!mData.get(position).isEnable()) {
                    return;
                }
                // Picking an entry re-enables the button, which earlier failures or dialogs may
                // have left disabled.
                mPayBtn.setEnabled(true);
                mAdapter.setSelectPos(position);

                String app_display_name = mData.get(position).getApp_display_name();
                // Labels that already end with 支付 ("pay") are used as-is; others get it appended,
                // so the button never repeats the word.
                if (app_display_name.endsWith("支付")) {
                    mPayBtn.setText(app_display_name + " " + totle + "元");
                } else {
                    mPayBtn.setText(app_display_name + "支付 " + totle + "元");
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // The receiver stays registered for the activity's whole life and is removed in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("ZAFSDKNotification");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Fetches the payment methods and the account balance, rebuilds mData through the filter
     * below, restores or picks a selection, and then shows the content layout that stays hidden
     * until a successful load.
     */
    private void loadPaymentData() {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("versionno", "18");
        long timestamp = new Date().getTime();
        // The token is derived from the sign code and the same timestamp sent alongside it, so the
        // two must come from one value.
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
        params.add("timestamp", String.valueOf(timestamp));
        // Scan-code orders query the methods for the intent's pfid; every other order uses the
        // signed-in profile's id.
        if (downpay) {
            params.add("pfid", pfid);
        } else {
            params.add("pfid", myapp.getPfprofileId());
        }

        WxhAsyncHttpClient.post("https://app.shop-api.example/customize/control/getPayWay4", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                requestOnFailure();
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                try {
                    // An unparsable body or a missing list is only logged; the content layout then
                    // stays hidden.
                    hideProgressDialog();
                    JSONObject resultObject = new JSONObject(arg2);
                    JSONObject dataObject = resultObject.optJSONObject("data");
                    LogUtils.e("result", arg2);
                    // The index is read before mData is cleared so a reload keeps the previous
                    // position. It is index-based, so it points at whatever method lands at that
                    // slot in the new list.
                    int selectPos = mAdapter.getSelectPos();
                    if (dataObject != null) {
                        JSONArray array = dataObject.optJSONArray("listpay");
                        String accountbalance = dataObject.optString("accountbalance");
                        String ifsetpwd = dataObject.optString("ifsetpwd");
                        String sysimg = dataObject.optString("sysimg");
                        String shareurl = dataObject.optString("shareurl");
                        // An empty or missing listpay array leaves the old mData in place.
                        if (array != null && array.length() > 0) {
                            mData.clear();
                            for (int i = 0; i < array.length(); i++) {
                                String json = array.getJSONObject(i).toString();
                                OrderPayments orderPayments = GsonUtils.fromJson(json, OrderPayments.class);
                                if (orderPayments != null) {
                                    String app_id = orderPayments.getApp_id();
                                    // These four channels are always listed and enabled as the
                                    // server sent them; the remaining branches apply only when
                                    // paytype is empty.
                                    if ("wxpayjsapi".equals(app_id) || "wapalipayin".equals(app_id) || "chinapay".equals(app_id)||"WXPAY".equals(app_id)) {
                                        mData.add(orderPayments);
                                    } else if ("wxdaifu".equals(app_id) && (paytype == null || paytype.equals(""))) {
                                        // Example: dispoint "5" is greater than 0, so wxdaifu is
                                        // listed but disabled; an empty or zero dispoint enables
                                        // it.
                                        if (!TextUtils.isEmpty(dispoint)
                                                && MyUtils.getBigDecimal(dispoint).floatValue() > 0.0F) {
                                            orderPayments.setEnable(false);
                                        } else {
                                            orderPayments.setEnable(true);
                                        }
                                        orderPayments.setShareUrl(shareurl);
                                        orderPayments.setSysimg(sysimg);
                                        mData.add(orderPayments);
                                    } else if ("deposit".equals(app_id) && (paytype == null || paytype.equals(""))) {
                                        // The balance and the has-password flag are stored on the
                                        // entry; openPayView reads ifsetpwd later to choose
                                        // between the password dialog and the set-password prompt.
                                        orderPayments.setMoney(accountbalance);
                                        orderPayments.setIfsetpwd(ifsetpwd);
                                        // A positive getMoneySubtract(totle, accountbalance)
                                        // disables the balance method; when either value is empty,
                                        // the server's enable flag is kept.
                                        if (!TextUtils.isEmpty(accountbalance) && !TextUtils.isEmpty(totle)) {
                                            if (MyUtils.getMoneySubtract(totle, accountbalance) > 0) {
                                                orderPayments.setEnable(false);
                                            }
                                        }
                                        mData.add(orderPayments);
                                    } else if ("msh".equals(app_id) && (paytype == null || paytype.equals(""))) {
                                        // The msh entry's own total is compared with the order
                                        // amount the other way round: a positive
                                        // getMoneySubtract(total, totle) disables it.
                                        String total = orderPayments.getTotal();
                                        if (!TextUtils.isEmpty(total) && !TextUtils.isEmpty(totle)) {
                                            if (MyUtils.getMoneySubtract(total, totle) > 0) {
                                                orderPayments.setEnable(false);
                                            }
                                        }
                                        mData.add(orderPayments);
                                    } else if ("offline".equals(app_id) && (paytype == null || paytype.equals(""))) {
                                        // Offline payment is selectable only when the intent's
                                        // hasDown flag was true.
                                        if (hasDown) {
                                            orderPayments.setEnable(true);
                                        } else {
                                            orderPayments.setEnable(false);
                                        }
                                        // Any app_id not matched by a branch is dropped, so it
                                        // never reaches the adapter.
                                        mData.add(orderPayments);
                                    }
                                }
                            }
                        }
                        // With no prior selection the first enabled entry is chosen; if none is
                        // enabled, selectPos stays -1, no label is set and the button keeps its
                        // state.
                        if (selectPos == -1) {
                            for (int i = 0; i < mData.size(); i++) {
                                if (mData.get(i).isEnable()) {
                                    selectPos = i;
                                    mAdapter.setSelectPos(selectPos);
                                    break;
                                }
                            }
                        } else {
                            mAdapter.setSelectPos(selectPos);
                            mPayBtn.setEnabled(true);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The range check guards a saved index that is now past the end of a
                        // shorter list.
                        if (selectPos >= 0 && selectPos < mData.size()) {
                            String app_display_name = mData.get(selectPos).getApp_display_name();
                            if (app_display_name.endsWith("支付")) {
                                mPayBtn.setText(app_display_name + " " + totle + "元");
                            } else {
                                mPayBtn.setText(app_display_name + "支付 " + totle + "元");
                            }
                        }
                        mContentLl.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public String getActivityName() {
        return "CashierActivity";
    }

    /**
     * Click handler for the pay button, with three modes: siluPay asks pay() for WeChat
     * parameters; an existing order goes straight to openPayView; otherwise the order is created
     * first with the selected method's app_id.
     */
    public void openPayment(View view) {
        if("siluPay".equals(mType)){
            int selectPos = mAdapter.getSelectPos();
            if (selectPos == -1) {
                makeText("请选择支付方式");
                return;
            }
            mPayBtn.setEnabled(false);
            // The button is disabled before the request so a double tap cannot start a second
            // payment.
            String app_id = mData.get(selectPos).getApp_id();
            pay(app_id);
        }else if (!TextUtils.isEmpty(orderno)) {
            orderTitle = "demoshop";
            orderDesc = "谢谢您的购买，本次订单总金额" + totle + "￥";
            // A zero-amount existing order skips payment entirely and takes the failure route,
            // which still opens the order list.
            if ("0.00".equals(totle)) {
                makeText("您的样品申请已收到");
                gotoOrderManager("payfail");
            } else {
                openPayView();
            }
        } else {
            int selectPos = mAdapter.getSelectPos();
            String pay_app_id = "";
            if (selectPos != -1) {
                pay_app_id = mData.get(selectPos).getApp_id();
            }
            if (!TextUtils.isEmpty(pay_app_id)) {
                createOrderNo(currentAddress, pay_app_id, orderCart, content, infoobject, storedescMap, totle);
            } else {
                mPayBtn.setEnabled(true);
                Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the delivery and payment JSON plus the cart, memo, contact and token fields, posts
     * them to create the order, and on success continues to openPayView with the orderno and
     * paytotal the server assigns.
     */
    public void createOrderNo(final AddressObj currentAddress,
                              final String pay_app_id, final OrderCart orderCart, final String content,
                              String infoobject, final Map<String,String> map,final String totle) {
        try {
            Map<String, String> delivery = new HashMap<String, String>();
            // The ship area falls back to the address region when getArea is null; a null
            // currentAddress throws here and is only logged by the outer catch.
            if (currentAddress.getArea() != null) {
                delivery.put("ship_area", currentAddress.getArea());
            } else {
                delivery.put("ship_area", currentAddress.getAddr_region());
            }
            delivery.put("ship_addr_area", currentAddress.getAddr_area());
            delivery.put("ship_zip", currentAddress.getZip());
            delivery.put("ship_name", currentAddress.getName());
            delivery.put("ship_mobile", currentAddress.getMobile());
            delivery.put("ship_tel", "");
            delivery.put("addr_id", currentAddress.getAddr_id());
            delivery.put("day", "仅工作日");
            delivery.put("specal_day", "");
            delivery.put("time_start", "上午");
            delivery.put("time_end", "下午");
            delivery.put("shipping_id", "");
            delivery.put("cod_pay", "");
            delivery.put("ship_addr", currentAddress.getAddr());
            JSONObject deliveryJson = new JSONObject(delivery);
            Map<String, String> payment = new HashMap<String, String>();
            payment.put("pay_app_id", pay_app_id);
            payment.put("title", "个人");
            payment.put("is_tax", "0");
            payment.put("notes", "");
            payment.put("sub_title", "");
            payment.put("currency", "CNY");
            payment.put("ship_zip", "");
            // Carries the points value from the intent; it may be null when the extra was absent.
            payment.put("dis_point", point);
            JSONObject paymentJson = new JSONObject(payment);
            RequestParams params = new RequestParams();
            params.put("payment", paymentJson.toString());
            params.put("sessionId", myapp.getSessionId());
            // A missing cart sends an empty md5_cart_info rather than omitting the key.
            if (orderCart != null) {
                params.put("md5_cart_info", orderCart.getMd5_cart_info());
            } else {
                params.put("md5_cart_info", "");
            }
            params.put("accesstoken", myapp.getAccesstoken());
            params.put("delivery", deliveryJson.toString());
            params.put("memo", content);
            params.put("order_type", order_type);
            params.put("versionno", "wxh15001");
            params.put("pfid", myapp.getPfprofileId());
            params.put("infoobject", infoobject);
            params.put("address", currentAddress.getAddr_area() + currentAddress.getAddr());
            params.put("phone", currentAddress.getMobile());
            params.put("receiName", currentAddress.getName());
            params.put("paytype", "");
            params.put("gradeid",myapp.getGradeid());
            // ifpay is "false" for a null, empty, "0" or "0.00" total, so zero-amount orders are
            // marked as not needing payment.
            if("0.00".equals(totle)||totle==null||"".equals(totle)||"0".equals(totle)){
                params.put("ifpay", "false");
            }else{
                params.put("ifpay", "true");
            }
            params.put("shipArea",currentAddress.getAddr_region());
            params.put("memberid",myapp.getMemberid());
            // Each store-description entry becomes its own request parameter, keyed by the map's
            // key.
            Set<Map.Entry<String,String>> entrySet = map.entrySet();
            Iterator<Map.Entry<String, String>> entryIterator = entrySet.iterator();
            while (entryIterator.hasNext()){
                Map.Entry<String, String> next = entryIterator.next();
                params.put(next.getKey(), next.getValue());
            }
            long timestamp = new java.util.Date().getTime();
            params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
            params.add("timestamp", String.valueOf(timestamp));
            // Adds device information built from the current coordinates and the same timestamp
            // used for the token.
            params.add("ims", MyUtils.getPhoneInfo(getApplicationContext(), CurrentLocation.latitude,
                    CurrentLocation.longitude, timestamp));
            if (!TextUtils.isEmpty(metadata)) {
                params.add("metadata", metadata);
            }
            // The server reply decides the next step: flag, orderno, paytotal and dispoint are
            // read, and they overwrite the activity fields.
            WxhAsyncHttpClient.post("https://app.shop-api.example/api/ecommerce/createOrder/v1.0.3", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Disabling the button at request start blocks a second order while this one
                    // is in flight; only onFailure turns it back on here.
                    mPayBtn.setEnabled(false);
                    showProgressDialog();
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                                      Throwable arg3) {
                    mPayBtn.setEnabled(true);
                    requestOnFailure();

                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, final String arg2) {
                    try {
                        hideProgressDialog();
                        JSONObject resultobj = new JSONObject(arg2);
                        String message = resultobj.optString("message");
                        String flag = resultobj.optString("flag");
                        if (flag.equals("true")) {
                            orderno = resultobj.optString("orderno");
                            // paytotal replaces the amount from the intent, so any later channel
                            // charges what the server computed.
                            CashierActivity.this.totle = resultobj.optString("paytotal");
                            dispoint = resultobj.optString("dispoint");
                            if (!TextUtils.isEmpty(orderno)) {
                                // Example: paytotal "12.5" is greater than 0, so it is formatted
                                // by money2F and payment opens; "0" is non-empty but not positive,
                                // so it is treated as a completed sample request.
                                if (!TextUtils.isEmpty(CashierActivity.this.totle)
                                        && MyUtils.getBigDecimal(CashierActivity.this.totle).floatValue() > 0.0F) {
                                    CashierActivity.this.totle = MyUtils.money2F(CashierActivity.this.totle);
                                    openPayView();
                                } else {
                                    // An empty paytotal with a valid order number shows the server
                                    // message and takes the failure route.
                                    if(!TextUtils.isEmpty(CashierActivity.this.totle)){
                                        makeText("您的样品申请已收到");
                                        gotoOrderManager("paysucc");
                                    }else{
                                        makeText(message);
                                        gotoOrderManager("payfail");
                                    }
                                }
                            } else {
                                makeText(message);
                                gotoOrderManager("payfail");
                            }
                        } else {
                            makeText(message);
                            gotoOrderManager("payfail");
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
     * Ends the payment screen and tells other screens what happened. In paytype mode only an
     * AccoutEvent with the given tag is posted. Otherwise fixed tags are posted to the order list
     * and the cart, and the tag argument is not used.
     */
    public void gotoOrderManager(String tag) {
        if (paytype != null && !paytype.equals("")) {
            Event.AccoutEvent accoutEvent = new Event.AccoutEvent();
            accoutEvent.setTag(tag);
            EventBus.getDefault().post(accoutEvent);
            finish();
            return;
        }
        Event.OrderListEvent orderListEvent1 = new Event.OrderListEvent();
        orderListEvent1.setTag("closefromcash");
        EventBus.getDefault().post(orderListEvent1);
        // Refreshes the cart badge count before the cart is told to close its product screens.
        getShoppingNumber();
        Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
        event.setTag("productfinish");
        EventBus.getDefault().post(event);
        Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
        orderListEvent.setTag("refreshData");
        orderListEvent.setNeedRefreshTab(true);
        // The order list shows its dialog only for normal checkouts; with mType set no new screen
        // is opened and this one just finishes.
        orderListEvent.setShowDialog(TextUtils.isEmpty(mType));
        EventBus.getDefault().post(orderListEvent);
        if (TextUtils.isEmpty(mType)) {
            Intent intent = new Intent(CashierActivity.this, OrderManagerActivity.class);
            intent.putExtra("showDialog", "true");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Starts the channel for the selected method. The caller must have the amount and the order
     * number, or the silu_ fields, ready; with no selection it only prompts.
     */
    public void openPayView() {
        int selectPos = mAdapter.getSelectPos();
        if (selectPos == -1) {
            makeText("请选择支付方式");
            return;
        }
        // The button stays disabled until the chosen channel or one of its dialogs turns it back
        // on.
        mPayBtn.setEnabled(false);
        OrderPayments data = mData.get(selectPos);
        String app_id = data.getApp_id();
        // All three WeChat ids go through genUnifiedorder, which sends the request built from the
        // silu_ fields.
        if ("wxpayjsapi".equals(app_id)||"wxpay".equals(app_id)||"WXPAY".equals(app_id)) {
            genUnifiedorder();
        } else if ("wapalipayin".equals(app_id)||"malipay".equals(app_id)) {
            alipay();
        } else if ("chinapay".equals(app_id)) {
            UPPay();
        } else if ("deposit".equals(app_id)) {
            String ifsetpwd = data.getIfsetpwd();
            if ("true".equals(ifsetpwd)) {
                showPayDialog();
            } else {
                showSetPswDialog();
            }

        } else if ("wxdaifu".equals(app_id)) {
            // Checked again here because createOrderNo can set dispoint after the list was built.
            if (!TextUtils.isEmpty(dispoint) && MyUtils.getBigDecimal(dispoint).floatValue() > 0.0F) {
                makeText("不能使用微信代付");
                gotoOrderManager("payfail");
                return;
            }
            showOtherPayDialog(data);
        } else if ("msh".equals(app_id)) {
            openFQPay();
        } else if ("offline".equals(app_id)) {
            // Offline payment needs no channel; the order is left unpaid and the order list is
            // opened.
            gotoOrderManager("payfail");
        } else {
            makeText("请选择一种支付方式");
        }

    }

    /**
     * Runs when the user comes back from the external finance screen; once the broadcast has
     * arrived, the screen closes through the failure route whether the SDK reported success or
     * failure.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isReceiver) {
            gotoOrderManager("payfail");
        }
    }

    /**
     * Hands the order to the finance SDK: the business info JSON names the partner, the profile id
     * as user, the order number and the user's phone, and the web screen is opened for the
     * "mshua_pay" flow.
     */
    public void openFQPay() {
        try {
            JSONObject bussnessinfo = new JSONObject();
            try {
                bussnessinfo.put("partnerNo","PARTNER_NO_PLACEHOLDER");
                bussnessinfo.put("thirdUserNo", myapp.getPfprofileId());
                bussnessinfo.put("outerTradeNo", orderno);
                bussnessinfo.put("userPhone", myapp.getUserName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The business info is set statically on the SDK before the activity starts, so the
            // web screen can read it at launch.
            FinanceInitor.setBusinessInfo(bussnessinfo.toString());
            Intent intent = new Intent(this, FinanceWebMainActivity.class);
            intent.putExtra("business", "mshua_pay");
            startActivity(intent);
            // The button is re-enabled at once; the outcome only arrives later through the local
            // broadcast.
            mPayBtn.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an SDK payment status for the current order to the server. Both callbacks are empty,
     * so the result is ignored and nothing on screen changes.
     */
    private void uploadOrderStatus(String payment, String status) {
        String uploadAppid = myapp.getIpaddress() + "/customize/control/udOrderSdkSts" + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        long timestamp = new java.util.Date().getTime();
        params.put("pfid", myapp.getPfprofileId());
        params.put("payment", payment);
        params.put("status", status);
        params.put("orderno", orderno);
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
        params.add("timestamp", String.valueOf(timestamp));
        WxhAsyncHttpClient.post(uploadAppid, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
            }
        });
    }

    /**
     * Pays the order from the account balance with the entered password. Retcode "1002" reopens
     * the wrong-password dialog, and any other reply shows the server message and takes the
     * success route.
     */
    private void gotoAccoutPay(String psaaword) {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("orderno", orderno);
        params.put("accountpwd", psaaword);
        long timestamp = new java.util.Date().getTime();
        // Unlike the other requests, the token here covers the timestamp followed by the order
        // number.
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp) + orderno));
        params.add("timestamp", String.valueOf(timestamp));
        WxhAsyncHttpClient.post("https://app.shop-api.example/api/ecommerce/depositPay", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                requestOnFailure();
                makeText("请求失败，请稍后重试");
                mPayBtn.setEnabled(true);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                try {
                    // The button is re-enabled before parsing, so it stays usable even when the
                    // body is not valid JSON.
                    mPayBtn.setEnabled(true);
                    hideProgressDialog();
                    JSONObject resultObj = new JSONObject(arg2);
                    String retCode = resultObj.optString("retCode");
                    String msg = resultObj.optString("msg");
                    if ("1002".equals(retCode)) {
                        showPswWrongDialog();
                    } else {
                        makeText(msg);
                        gotoOrderManager("paysucc");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private WxhTwoButonDialog mWrongDialog;

    /**
     * Built once and reused. The key listener consumes every key, so the back key cannot close it;
     * the right button reopens the password pad and the left one opens the screen for setting a
     * password.
     */
    private void showPswWrongDialog() {
        if (mWrongDialog == null) {
            mWrongDialog = new WxhTwoButonDialog(this, "wrongPsw", "");
            mWrongDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
                @Override
                public void rightOnClick() {
                    showPayDialog();
                }

                @Override
                public void leftOnClick() {
                    openSetPswView();
                }
            });
            mWrongDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;
                }
            });
        }

        if (!mWrongDialog.isShowing()) {
            mWrongDialog.show();
        }
    }

    private void showSetPswDialog() {
        if (mPswDialog == null) {
            // Built once. The right button opens the screen for setting the payment password; any
            // dismissal re-enables the pay button, including the left button, which has no action
            // of its own.
            mPswDialog = new WxhTwoButonDialog(this, "settingPsw", "您还未设置支付密码，为了安全，需要您去进行设置");
            mPswDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
                @Override
                public void rightOnClick() {
                    openSetPswView();
                }

                @Override
                public void leftOnClick() {

                }
            });
            mPswDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPayBtn.setEnabled(true);
                }
            });
        }
        if (!mPswDialog.isShowing()) {
            mPswDialog.show();
        }
    }

    /**
     * Shows the six-digit password pad with the formatted amount. Finishing input dismisses it and
     * calls gotoAccoutPay; cancelling dismisses it and leaves through the failure route.
     */
    public void showPayDialog() {
        if (mPayDialog == null) {
            final PasswordView pwdView = new PasswordView(this);
            pwdView.getContentTv().setText("需支付");
            if (!TextUtils.isEmpty(totle)) {
                pwdView.getPayMoneyTv().setText("￥" + MyUtils.money2F(totle));
            }
            pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the field, not a local, which is still set when the click arrives
                    // because it is cleared only on dismiss.
                    mPayDialog.dismiss();
                    makeText("取消支付");
                    gotoOrderManager("payfail");
                }
            });
            pwdView.setOnFinishInput(new PasswordView.OnPasswordInputFinish() {
                @Override
                public void inputFinish() {
                    mPayDialog.dismiss();
                    gotoAccoutPay(pwdView.getStrPassword());
                }
            });
            mPayDialog = new PayDialog(this, pwdView);
            // Clearing the field on dismiss makes the next call build a fresh view with an empty
            // pad and the current totle.
            mPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPayDialog = null;
                }
            });
            // Returning false lets the back key still dismiss the dialog; the button is re-enabled
            // first so another method can be tried.
            mPayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPayBtn.setEnabled(true);
                    }
                    return false;
                }
            });
        }
        if (!mPayDialog.isShowing()) {
            mPayDialog.show();
        }
    }

    private void openSetPswView() {
        Intent intent = new Intent(this, MyMoneyTelIdetifyActivity.class);
        startActivity(intent);
    }


    /**
     * Offers to share a payment link in WeChat. The dialog and its callback are built on the first
     * call, so later calls reuse the orderPayments captured then.
     */
    private void showOtherPayDialog(final OrderPayments orderPayments) {
        if (mOtherPayDialog == null) {
            mOtherPayDialog = new WxhTwoButonDialog(this, "other_pay", "");
            mOtherPayDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
                @Override
                public void rightOnClick() {
                    String url = orderPayments.getShareUrl();
                    if (TextUtils.isEmpty(url)) {
                        makeText("微信代付出错");
                        gotoOrderManager("payfail");
                        return;
                    }
                    // Example: a share URL containing "[#order_id#]" gets the current orderno
                    // substituted before sharing; an empty share URL leaves through the failure
                    // route.
                    url = url.replace("[#order_id#]", orderno);
                    setShareParam(CashierActivity.this, orderPayments.getTitle(), orderPayments.getRemark(), url,
                            orderPayments.getSysimg());
                    shareWechat("微信好友");
                }

                @Override
                public void leftOnClick() {
                    mOtherPayDialog.dismiss();
                    mPayBtn.setEnabled(true);
                }
            });
            mOtherPayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPayBtn.setEnabled(true);
                    }
                    return false;
                }
            });
        }
        if (!mOtherPayDialog.isShowing()) {
            mOtherPayDialog.show();
        }
    }

    /**
     * The share callbacks re-enable the button whether sharing succeeded or failed, so the user
     * can try again or choose another method.
     */
    @Override
    public void onShareSuccess(String arg) {
        mPayBtn.setEnabled(true);
    }

    @Override
    public void onShareFailed(String arg) {
        mPayBtn.setEnabled(true);
    }

    /**
     * The title-bar back button: without an order it simply closes; with one it asks for
     * confirmation first.
     */
    @Override
    public void openbreak(View view) {
        if (!TextUtils.isEmpty(orderno)) {
            showBackDialog();
        } else {
            finish();
        }
    }
    /**
     * Only the back key is intercepted, and only once an order exists; every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (TextUtils.isEmpty(orderno)) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built once. Confirming leaves through the failure route to the order list; the left button
     * only closes the dialog.
     */
    private void showBackDialog() {
        if (mBackDialog == null) {
            mBackDialog = new WxhTwoButonDialog(this, "payback");
            mBackDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
                @Override
                public void rightOnClick() {
                    gotoOrderManager("payfail");
                }

                @Override
                public void leftOnClick() {
                    mBackDialog.dismiss();
                }
            });
        }
        if (!mBackDialog.isShowing()) {
            mBackDialog.show();
        }
    }

    // Sends the WeChat pay request built from the server-supplied payData fields.
    private void genUnifiedorder() {
        try {
            req = new PayReq();
            sb = new StringBuffer();
            // Creates the fields that the later WeChat sign steps rely on (req, sb, msgApi),
            // registering the app id before it checks whether WeChat is installed.
            msgApi = WXAPIFactory.createWXAPI(this, Constants.getWechatAppId());
            msgApi.registerApp(Constants.getWechatAppId());
            // Without the WeChat app only a prompt is shown; the pay button stays disabled.
            if (!msgApi.isWXAppInstalled()) {
                makeText("您还没有安装微信客户端，请先安装哦~");
            } else {
                req.appId = silu_appid;
                req.partnerId = silu_partnerid;
                req.prepayId = silu_prepayid;
                req.packageValue = silu_package;
                req.nonceStr = silu_noncestr;
                req.timeStamp = silu_timestamp;
                req.sign = silu_sign;
                msgApi.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs PrePayIdAsyncTask, which asks WeChat for a prepay id on a worker thread and then sends
     * a request signed on the device.
     */
    private void wxPay() {

        PrePayIdAsyncTask prePayIdAsyncTask = new PrePayIdAsyncTask();
        prePayIdAsyncTask.execute("https://api.mch.weixin.qq.com/pay/unifiedorder");
    }


    /**
     * Builds the unifiedorder XML body signed on the device; returns null if anything throws.
     * out_trade_no is the current millisecond time, not the order number.
     */
    private String getProductArgs() {
        StringBuffer signSrc = new StringBuffer();
        try {
            String nonceStr = getNonceStr();
            signSrc.append("<xml>");
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", Constants.getWechatAppId()));
            packageParams.add(new BasicNameValuePair("body", "gjy"));
            packageParams.add(new BasicNameValuePair("mch_id", Constants.getMCHId()));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", "http://admin.pay-callback.example/customize/control/weixin_notify_url"));
            packageParams.add(new BasicNameValuePair("out_trade_no", System.currentTimeMillis() + ""));
            String allPrice = MyUtils.money2I(totle);
            packageParams.add(new BasicNameValuePair("total_fee", allPrice));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));
            // The signature covers the parameters in list order, so this list order must match the
            // order the server expects; sign itself is appended after signing.
            String sign = getPackageSign(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));
            String xmlstring = toXml(packageParams);
            return xmlstring;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Joins the pairs as name=value& in list order, appends key= and the API key, and returns the
     * uppercase MD5. Example: pairs a=1, b=2 give "a=1&b=2&key=" plus the key before hashing.
     */
    private String getPackageSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(Constants.getWechatAPIKey());

        String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("PayDebug", ">>>>" + packageSign);
        return packageSign;
    }


    /**
     * Fills req from the device-side unifiedorder result, signs it with genAppSign and sends it. A
     * missing result only shows a toast, and the request is still sent without a prepay id.
     */
    private void genPayReqDemo() {
        req.appId = Constants.getWechatAppId();
        req.partnerId = Constants.getMCHId();
        if (resultunifiedorder != null) {
            req.prepayId = resultunifiedorder.get("prepay_id");
            // The package value is "prepay_id=" followed by the id, whereas genPayReq2 uses the
            // fixed "Sign=WXPay".
            req.packageValue = "prepay_id=" + resultunifiedorder.get("prepay_id");
        } else {
            Toast.makeText(this, "prepayid为空", Toast.LENGTH_SHORT).show();
        }

        req.nonceStr = getNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);

        sb.append("sign\n" + req.sign + "\n\n");


        Log.e("PayDebug", "----" + signParams.toString());
        msgApi.sendReq(req);

    }

    /**
     * Hex MD5 of a random long's decimal text, which gives a fixed-length nonce; genNonceStr does
     * the same.
     */
    private String getNonceStr() {
        return MD5.getMessageDigest(String.valueOf(NONCE_RANDOM.nextLong()).getBytes());
    }

    /**
     * Same name=value&…key= string as getPackageSign, but the MD5 is returned without changing
     * case, and the signed text is also appended to this.sb, which must already exist.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(Constants.getWechatAPIKey());
        this.sb.append("sign str\n" + sb.toString() + "\n\n");

        String appSign = MD5.getMessageDigest(sb.toString().getBytes());
        Log.e("PayDebug", "----" + appSign);
        return appSign;
    }

    /**
     * Builds the unifiedorder parameters for the current order, has the server sign them, then
     * runs GetPrepayIdTask with the signed XML. The progress dialog shown here is hidden by the
     * failure callback or later in the WeChat chain.
     */
    private void genProductArgs() {
        showProgressDialog();
        StringBuffer signSrc = new StringBuffer();

        try {
            String nonceStr = genNonceStr();
            signSrc.append("</xml>");
            final List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", Constants.getWechatAppId()));
            packageParams.add(new BasicNameValuePair("body", "示例商城"));
            packageParams.add(new BasicNameValuePair("mch_id", Constants.getMCHId()));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", "http://admin.pay-callback.example/customize/control/weixin_notify_url"));
            packageParams.add(new BasicNameValuePair("out_trade_no", orderno));
            packageParams.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
            String allPrice = MyUtils.money2I(totle);
            packageParams.add(new BasicNameValuePair("total_fee", allPrice));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            StringBuilder sb=new StringBuilder();
            int count=packageParams.size();
            for(int i=0;i<count;i++){
                sb.append(packageParams.get(i).getName());
                sb.append('=');
                sb.append(packageParams.get(i).getValue());
                sb.append('&');
            }
            // Drops the trailing '&', so the string sent for signing ends with the last value;
            // unlike genPayReq2, which sends the trailing '&'.
            String signStr = sb.toString().substring(0, sb.toString().length() - 1);
            String uppayaddr = myapp.getIpaddress() + "/customize/control/newsetsign" + ";jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("signstr", signStr);
            params.put("signtag", "weixinpay");
            params.put("pfid", myapp.getPfprofileId());
            // The source parameter is added for scan-code orders, and a non-empty paytype
            // overrides it because it is put second.
            if (downpay)
                params.put("source", "lineScancode");
            if (paytype != null && !paytype.equals(""))
                params.put("source", paytype);
            WxhAsyncHttpClient.post(uppayaddr, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                                      Throwable arg3) {
                    hideProgressDialog();
                    mPayBtn.setEnabled(true);
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    try {
                        JSONObject resultObject = new JSONObject(arg2);
                        String msg = resultObject.getString("msg");
                        String sign = resultObject.getString("sign");
                        if (msg.equals("succ")) {
                            // The server's sign is appended last, so it sits at the end of the XML
                            // after the signed fields.
                            packageParams.add(new BasicNameValuePair("sign", sign));
                            String xmlstring = toXml(packageParams);
                            byte[] bytes = xmlstring.toString().getBytes();
                            // Decoding the default-charset bytes as ISO-8859-1 maps each byte to
                            // one char, so the string carries the multi-byte body text byte for
                            // byte.
                            String utf8 = new String(bytes, "ISO-8859-1");
                            GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
                            getPrepayId.execute(utf8);
                        } else {
                            makeText("微信支付失败");
                            gotoOrderManager("payfail");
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
     * Wraps each pair as <name>value</name> inside one <xml> element, in list order; values are
     * inserted as given. Example: appid=x gives "<xml><appid>x</appid></xml>".
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");
        return sb.toString();
    }

    /**
     * Posts the signed XML to WeChat on a worker thread and decodes the reply. A prepay_id moves
     * on to genPayReq2, while err_code_des or a generic message ends in the failure route.
     */
    private class GetPrepayIdTask extends AsyncTask<String, Void, Map<String, String>> {
        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (!TextUtils.isEmpty(result.get("prepay_id"))) {
                sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
                resultunifiedorder = result;
                genPayReq2();
            } else {
                if (!TextUtils.isEmpty(result.get("err_code_des"))) {
                    hideProgressDialog();
                    makeText("" + result.get("err_code_des"));
                    gotoOrderManager("payfail");
                } else {
                    hideProgressDialog();
                    makeText("微信支付失败");
                    gotoOrderManager("payfail");
                }

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        @Override
        protected Map<String, String> doInBackground(String... params) {
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            String entity = params[0];
            byte[] buf = Util.httpPost(url, entity);
            // A failed POST yields an empty map, so onPostExecute finds no prepay_id and no error
            // text and shows the generic failure.
            if (buf == null) {
                return new HashMap<String, String>();
            }
            String content = new String(buf);
            Map<String, String> xml = decodeXml(content);
            return xml;
        }
    }

    /**
     * Device-side variant started by wxPay: it builds the body with getProductArgs, posts it, and
     * hands the decoded reply to genPayReqDemo. The dialog field is never assigned, so the dismiss
     * check is skipped.
     */
    private class PrePayIdAsyncTask extends AsyncTask<String, Void, Map<String, String>> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, String> doInBackground(String... params) {
            String url = String.format(params[0]);
            String entity = getProductArgs();
            Log.e("PayDebug", ">>>>" + entity);
            byte[] buf = Util.httpPost(url, entity);
            // Unlike GetPrepayIdTask, there is no null check on buf here.
            String content = new String(buf);
            Log.e("PayResp", "----" + content);
            return decodeXml(content);
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
            resultunifiedorder = result;
            genPayReqDemo();
        }
    }

    /**
     * Flattens a one-level XML reply into a map of element name to text, skipping the root "xml"
     * element. Example: <xml><prepay_id>p</prepay_id></xml> gives {prepay_id=p}.
     */
    public Map<String, String> decodeXml(String content) {
        Map<String, String> xml = new HashMap<String, String>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // nextText consumes up to the matching end tag. A repeated name keeps the
                        // last value, and a nested element makes nextText throw, which ends
                        // parsing.
                        if (!nodeName.equals("xml"))
                            xml.put(nodeName, parser.nextText());
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
        }
        // Any parse error is swallowed, so the caller gets whatever entries were read before it,
        // possibly none.
        return xml;
    }

    /**
     * Builds the client-side request from the prepay id, asks the server to sign the six fields in
     * alphabetical key order, and on success sets req.sign and sends through genPayReq. Needs req,
     * sb and msgApi from genUnifiedorder.
     */
    private void genPayReq2() {
        req.appId = Constants.getWechatAppId();
        req.partnerId = Constants.getMCHId();
        req.prepayId = resultunifiedorder.get("prepay_id");
        // A fixed package value is used here, and it is part of the signed string below.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        StringBuilder sb=new StringBuilder();
        int count=signParams.size();
        for(int i=0;i<count;i++){
            sb.append(signParams.get(i).getName());
            sb.append('=');
            sb.append(signParams.get(i).getValue());
            sb.append('&');
        }

        // Signing goes through the same endpoint as Alipay, with signtag "weixinpay" and the same
        // source rules.
        String uppayaddr = myapp.getIpaddress() + "/customize/control/newsetsign" + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("signstr", sb.toString());
        params.put("signtag", "weixinpay");
        params.put("pfid", myapp.getPfprofileId());
        if (downpay)
            params.put("source", "lineScancode");
        if (paytype != null && !paytype.equals(""))
            params.put("source", paytype);
        WxhAsyncHttpClient.post(uppayaddr, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                hideProgressDialog();
                makeText("微信支付失败");
                gotoOrderManager("payfail");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                try {
                    hideProgressDialog();
                    JSONObject resultObject = new JSONObject(arg2);
                    String msg = resultObject.getString("msg");
                    String sign = resultObject.getString("sign");
                    // Any msg other than "succ", or a reply missing msg or sign, stops the
                    // payment; a missing key throws and is only logged.
                    if (msg.equals("succ")) {
                        req.sign = sign;
                        genPayReq();
                    } else {
                        makeText("微信支付失败");
                        gotoOrderManager("payfail");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private String genNonceStr() {
        return MD5.getMessageDigest(String.valueOf(NONCE_RANDOM.nextLong()).getBytes());
    }

    /**
     * Records the final sign in the log buffer and hands req to WeChat; the result comes back
     * later as a PlayEvent.
     */
    private void genPayReq() {
        sb.append("sign\n" + req.sign + "\n\n");
        msgApi.sendReq(req);
    }

    /**
     * Seconds since the epoch, which is the unit the WeChat request expects. Example: 12345 ms
     * gives 12.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * WeChat results arrive through this event. Success and failure both close this screen and
     * open PaySuccActivity, differing only in the "tag" extra, succ or fail; other tags are
     * ignored.
     */
    public void onEventMainThread(Event.PlayEvent event) {
        String tag = event.getTag();
        if (tag.equals("weixPlaySucc")) {
            finish();
            Intent intent = new Intent(this, PaySuccActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("tag", "succ");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("weixPlayfailed".equals(tag)) {
            finish();
            Intent intent = new Intent(this, PaySuccActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("tag", "fail");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Builds the Alipay order parameters from the current order, posts the raw unencoded string to
     * the server for signing, then runs PayTask on a new thread with the signed order string the
     * server returns. The result reaches mHandler as SDK_PAY_FLAG.
     */
    public void alipay() {

        Map<String, String> params = buildOrderParamMap(Constants.getPID(), true,
                orderTitle, orderDesc, totle, orderno, "http://app.order-callback.example/customize/control/notify_url");
        // The URL-encoded form built here is discarded; only the unencoded string below is sent
        // for signing.
        buildOrderParam(params, true);
        String signstr = buildOrderParam(params, false);
        String uppayaddr = myapp.getIpaddress() + "/customize/control/newsetsign" + ";jsessionid=" + myapp.getSessionId();
        RequestParams params1 = new RequestParams();
        params1.put("signstr", signstr);
        params1.put("signtag", "alipay");
        params1.put("pfid", myapp.getPfprofileId());
        if (downpay)
            params1.put("source", "lineScancode");
        if (paytype != null && !paytype.equals(""))
            params1.put("source", paytype);
        // A msg other than "succ" hides the progress dialog and does nothing more, so the button
        // stays disabled.
        WxhAsyncHttpClient.post(uppayaddr, params1, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                mPayBtn.setEnabled(true);
                requestOnFailure();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                try {
                    hideProgressDialog();
                    JSONObject resultObject = new JSONObject(arg2);
                    String msg = resultObject.getString("msg");
                    final String orderInfo = resultObject.getString("sign");
                    if (msg.equals("succ")) {
                        // payV2 blocks while the Alipay UI runs, so it must run off the main
                        // thread; posting through mHandler brings the result back to the UI
                        // thread.
                        final Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(CashierActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Insertion order of the keys determines the string that gets signed.
    public static Map<String, String> buildOrderParamMap(String pid, boolean rsa2, String subject, String body, String price,
                                                         String outTradeNo, String notifyUrl) {
        Map<String, String> keyValues = new LinkedHashMap<String, String>();

        keyValues.put("app_id", pid);

        // The timestamp uses the device clock and default time zone in the "yyyy-MM-dd HH:mm:ss"
        // format.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));

        // The business content is a hand-built JSON string. The price and order number are
        // inserted without escaping, so they must not contain quotes.
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\"," + "\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + price + "\"," + "\"subject\":" + "\"" + "SKX" + "\","
                + "\"body\":\"" + "zhifubao" + "\"," + "\"out_trade_no\":\"" + outTradeNo + "\"" + "}");

        keyValues.put("charset", "utf-8");

        keyValues.put("method", "alipay.trade.app.pay");

        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");

        keyValues.put("version", "1.0");

        keyValues.put("notify_url", notifyUrl);

        return keyValues;
    }

    /**
     * Joins the map's entries as key=value with '&' between them, in iteration order; passing true
     * URL-encodes each value. The map must be non-empty, because the last entry is read at index
     * size-1.
     */
    public static String buildOrderParam(Map<String, String> params, boolean rsa2) {
        List<String> keys = new ArrayList<String>(params.keySet());

        StringBuilder sb = new StringBuilder();

        // Every entry except the last gets a trailing '&'; the last is appended separately, so the
        // result never ends with '&'.
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            String value = params.get(key);
            sb.append(buildKeyValue(key, value, rsa2)).append("&");
        }

        String tailKey = keys.get(keys.size() - 1);
        String tailValue = params.get(tailKey);
        sb.append(buildKeyValue(tailKey, tailValue, rsa2));

        return sb.toString();
    }

    /**
     * Formats one pair, URL-encoding the value as UTF-8 when asked. Example: a value with a space
     * becomes '+', and a colon becomes %3A.
     */
    private static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the raw value is used instead.
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Builds the older quoted-value Alipay order string with fixed subject, body and timeouts;
     * each value is wrapped in double quotes and joined with '&'.
     */
    public String getOrderInfo(String subject, String body, String price, String outTradeNo, String notifyUrl) {
        String orderInfo = "partner=\"" + Constants.getPID() + "\"";
        orderInfo += "&seller_id=\"" + Constants.getSellerAccout() + "\"";
        orderInfo += "&out_trade_no=\"" + outTradeNo + "\"";
        orderInfo += "&subject=\"WXH\"";
        orderInfo += "&body=\"zhifubao\"";
        orderInfo += "&total_fee=\"" + price + "\"";
        orderInfo += "&notify_url=\"" + notifyUrl + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"gbk\"";
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    /**
     * Returns the matching sign_type fragment, with the value quoted in the same style as
     * getOrderInfo.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Undoes both registrations from onCreate and initView; initView always runs from onCreate, so
     * localBroadcastManager is set by now.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Requests a UnionPay transaction number for the order and amount, then launches the UnionPay
     * plugin with it. The result arrives in onActivityResult.
     */
    private void UPPay() {
        String pay_url = myapp.getIpaddress() + "/customize/control/getUnionpaypa" + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("orderId", orderno);
        params.put("tag", "chinapay");
        // The amount is converted with money2I, the same conversion used for the WeChat total_fee.
        params.put("txnAmt", MyUtils.money2I(totle));
        WxhAsyncHttpClient.post(pay_url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {

                try {
                    // An empty tn only shows a network-failure toast; the button stays disabled.
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    JSONObject obj = new JSONObject(arg2);
                    String tn = obj.optString("tn");
                    if (!TextUtils.isEmpty(tn)) {
                        UPPayAssistEx.startPay(CashierActivity.this, null, null, tn, "00");
                    } else {
                        Toast.makeText(CashierActivity.this, "网络连接失败,请重试!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Handles the UnionPay plugin's result for any request code. A null intent is ignored.
     * Otherwise the pay_result extra picks the toast text, and the success route is taken even
     * after failure or cancellation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String msg = "";
        // A pay_result other than success, fail or cancel leaves msg empty, so the toast shows
        // only the prefix.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        Toast.makeText(this, "支付结果:" + msg, Toast.LENGTH_LONG).show();
        gotoOrderManager("paysucc");
    }

    /**
     * siluPay flow: posts the trade number, points, ratio and chosen method, and on code "0"
     * stores the returned WeChat payData fields, then calls openPayView to send them.
     */
    private void pay(String pay_app_id) {
        try {
            RequestParams params = new RequestParams();
            params.put("outTradeNo", silu_outTradeNo);
            params.put("point", silu_point);
            params.put("ratio", silu_ratio);
            params.put("payType", pay_app_id);
            WxhAsyncHttpClient.post("https://203.0.113.10:7001/api/pay/pay", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    makeText("请求失败，请稍后重试");
                    hideProgressDialog();
                    mPayBtn.setEnabled(true);
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    hideProgressDialog();
                    try {
                        JSONObject object = new JSONObject(arg2);
                        String code = object.optString("code");
                        String msg = object.optString("msg");
                        // Any other code shows the server message and re-enables the button.
                        if("0".equals(code)){
                            String data = object.getString("data");
                            JSONObject object1 = new JSONObject(data);
                            object1.getBoolean("sheerPoint");
                            // Every payData key is read with getString, so a missing key throws.
                            // That exception is only logged, and the button stays disabled.
                            JSONObject payData = object1.getJSONObject("payData");
                            silu_appid = payData.getString("appid");
                            silu_partnerid = payData.getString("partnerid");
                            silu_prepayid = payData.getString("prepayid");
                            silu_package = payData.getString("package");
                            silu_noncestr = payData.getString("noncestr");
                            silu_timestamp = payData.getString("timestamp");
                            silu_sign = payData.getString("sign");

                            // openPayView dispatches on the currently selected method again, so
                            // the WeChat request built from these fields is sent only when that
                            // method is a WeChat id.
                            openPayView();
                        }else{
                            makeText(msg);
                            mPayBtn.setEnabled(true);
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

}
