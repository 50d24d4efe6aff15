/*
 * Shows an order payment screen where part of the order amount can be offset with points. onCreate
 * reads an order number and a phone-deposit flag from the intent, and initView picks one of two
 * prepay endpoints. The prepay response fills the shared fields orderMoney, validPoint, ratio and
 * outTradeNo, which the points watcher and the pay button read later, so both depend on that
 * response having arrived. Typing a point count caps it at the balance and recomputes the
 * remaining total. The pay button then either submits a points-only payment through pay or hands
 * the remainder to CashierActivity.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.shopingcart.CashierActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayActivity extends BaseProductShareActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    /**
     * Holds the amount still to pay. The pay button reads this text back, so the format written
     * here decides whether the points-only path is taken.
     */
    @ViewInject(id = R.id.silu_pay_rel_total)
    TextView silu_pay_rel_total;
    //商城用户可使用积分
    @ViewInject(id = R.id.silu_pay_tip1)
    LinearLayout silu_pay_tip1;
    //兑换积分不足
    @ViewInject(id = R.id.silu_pay_tip2)
    LinearLayout silu_pay_tip2;
    //金额不足
    @ViewInject(id = R.id.silu_pay_tip3)
    LinearLayout silu_pay_tip3;
    //兑换积分
    @ViewInject(id = R.id.silu_pay_tip_point)
    LinearLayout silu_pay_tip_point;
    /**
     * Shows the available point balance taken from the prepay response.
     */
    @ViewInject(id = R.id.silu_pay_p_v)
    TextView silu_pay_p_v;
    /**
     * Shows the deduction as "-¥" followed by the money value of the entered points.
     */
    @ViewInject(id = R.id.silu_pay_point_v)
    TextView silu_pay_point_v;
    /**
     * Points input. Its watcher recomputes the total on every change, including changes the
     * watcher makes itself through setText.
     */
    @ViewInject(id = R.id.silu_pay_duihuan)
    EditText silu_pay_duihuan;
    @ViewInject(id = R.id.silu_pay_duihuan_tip)
    TextView silu_pay_duihuan_tip;
    /**
     * Shows the full order amount with a "¥" prefix.
     */
    @ViewInject(id = R.id.silu_pay_jine_v)
    TextView silu_pay_jine_v;
    @ViewInject(id = R.id.silu_pay_btn)
    Button silu_pay_btn;
    /**
     * Shown in place of the scroll view and pay button when prepay returns a nonzero code.
     */
    @ViewInject(id = R.id.silu_pay_fail_msg)
    TextView silu_pay_fail_msg;
    @ViewInject(id = R.id.silu_pay_scrollview)
    ScrollView silu_pay_scrollview;

    /**
     * Order number from the launching intent. It is sent to the prepay call and passed on to the
     * cashier screen.
     */
    private String orderno;

    /**
     * Filled from the prepay response, separately from the intent's orderno.
     */
    private String orderNo;
    /**
     * Set only by a successful prepay response. Until then they hold null, while the watcher and
     * the pay button read them.
     */
    private String orderMoney;
    private String validPoint;
    private String ratio;
    /**
     * Trade number from prepay. It is sent to the pay call and forwarded to the cashier screen.
     */
    private String outTradeNo;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        //注册EventBus
        EventBus.getDefault().register(this);

        Intent intent = getIntent() ;
        // Both extras are optional. Without "orderno", no prepay request is sent and the form
        // keeps its layout defaults.
        if(intent.hasExtra("orderno")){
            orderno = intent.getStringExtra("orderno");
        }
        if(intent.hasExtra("telpay")){
            telpay = intent.getBooleanExtra("telpay",false);
        }
        initView();
    }
    public void onEventMainThread(Event.MyCloseClickEvent event) {

    }
    /**
     * Both recognised tags close this screen. Any other tag is ignored.
     */
    public void onEventMainThread(Event.PlayEvent event) {
        String tag = event.getTag();
        if (tag.equals("weixPlaySucc")) {
            finish();
        } else if ("weixPlayfailed".equals(tag)) {
            finish();
        }
    }

    /**
     * Chooses the endpoint in initView: true calls the phone-deposit prepay, otherwise the Tuniu
     * prepay. It stays false when the extra is absent.
     */
    private boolean telpay;
    private void initView() {
        mTitleTv.setText("订单支付");
        // An empty or null order number skips the request entirely.
        if(orderno!=null && !orderno.equals("")){
            if(telpay){
                prePayInfoForPhoneDeposit(orderno,myapp.getUserName());
            }else{
                prePayInfoForTuniu(orderno,myapp.getUserName());
            }

        }
        silu_pay_duihuan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of the points field. It recomputes the deduction and
                // remaining total from the prepay fields.
                String duihuan = s.toString();
                int d_duihuan = 0;
                if(duihuan!=null && !duihuan.equals("")){
                    d_duihuan = Integer.parseInt(duihuan);

                    int d_yue = 0;
                    if(validPoint!=null && !validPoint.equals("")){
                        d_yue = Integer.parseInt(validPoint);
                    }
                    // Example: with validPoint "500", typing 600 shows the shortage tip, resets
                    // the field to 500 and continues with 500.
                    if(d_duihuan>d_yue){
                        silu_pay_tip2.setVisibility(View.VISIBLE);
                        // setText fires this watcher again from inside itself. The nested call
                        // redoes the calculation with the capped value before this call finishes
                        // with the same value.
                        silu_pay_duihuan.setText(validPoint);
                        d_duihuan = d_yue;
                    }else{
                        silu_pay_tip2.setVisibility(View.GONE);
                    }

                    // ratio is money per point. Points times ratio gives the deduction amount.
                    double dou_ratio  = Double.parseDouble(ratio);
                    // Both operands go through String.valueOf into BigDecimal, so 3 points at 0.1
                    // give exactly 0.3 rather than the double product 0.30000000000000004.
                    double ddsds = new BigDecimal(String.valueOf(d_duihuan)).multiply(new BigDecimal(String.valueOf(dou_ratio))).doubleValue();
                    double orderMoney2 = Double.parseDouble(orderMoney);
                    // Example: orderMoney "100.00", 300 points, ratio 0.01 gives a deduction of
                    // 3.0 and a remaining total of 97.0, displayed as "97.0".
                    double rel_total = new BigDecimal(String.valueOf(orderMoney2)).subtract(new BigDecimal(String.valueOf(ddsds))).doubleValue();
                    // Example: orderMoney "2", 300 points, ratio 0.01 gives 2.0 − 3.0 = −1.0. The
                    // total is restored to the full amount, the deduction row hidden and the
                    // amount-exceeded tip shown.
                    if(rel_total<0){
                        silu_pay_rel_total.setText(orderMoney);
                        silu_pay_tip_point.setVisibility(View.GONE);
                        // Clearing the field re-enters the watcher with an empty string, which
                        // takes the else branch below.
                        silu_pay_duihuan.setText("");
                        silu_pay_tip3.setVisibility(View.VISIBLE);
                    }else{
                        silu_pay_rel_total.setText(String.valueOf(rel_total));
                        // Zero points, as in input "0", hides the deduction row and leaves the
                        // total equal to the order amount.
                        if(ddsds>0){
                            silu_pay_tip_point.setVisibility(View.VISIBLE);
                            silu_pay_tip3.setVisibility(View.GONE);
                            silu_pay_point_v.setText("-¥"+ddsds);

                        }else {
                            silu_pay_tip_point.setVisibility(View.GONE);
                        }
                    }



                }else{
                    // Empty input restores the full order amount and clears the deduction text.
                    silu_pay_rel_total.setText(orderMoney);
                    silu_pay_tip_point.setVisibility(View.GONE);
                    silu_pay_point_v.setText("");
                }

            }
        });

        silu_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The total comes from the label the watcher wrote, not from a fresh calculation.
                String rel_total = silu_pay_rel_total.getText().toString();
                String duihuan = silu_pay_duihuan.getText().toString();
                // An empty points field is sent as "0" points.
                if(duihuan==null || duihuan.equals("")){
                    duihuan = "0";
                }

                // The watcher writes String.valueOf(double), so exactly zero shows as "0.0".
                // Example: orderMoney "3", 300 points at 0.01 gives 0.0 and pays by points alone.
                // The initial text copied from orderMoney, such as "0", does not match.
                if("0.0".equals(rel_total)){
                    pay(duihuan);
                }else{
                    // Any nonzero remainder goes to the cashier. It carries the remaining total,
                    // points, ratio and trade number, and marks the type as "siluPay".
                    Intent intent = new Intent(PayActivity.this,CashierActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("totle", rel_total);
                    bundle.putString("orderno", orderno);
                    bundle.putString("dispoint", "");
                    bundle.putString("type", "siluPay");
                    bundle.putString("outTradeNo", outTradeNo);

                    bundle.putString("point", duihuan);
                    bundle.putString("ratio", ratio);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Requests prepay details for the order and, on success, fills the shared order fields and the
     * form labels.
     */
    private void prePayInfoForTuniu(String orderCode, String uID) {
        try {
            RequestParams param = new RequestParams();
            param.put("orderNo", orderCode);
            param.put("phone", uID);
            // The same platform code is sent by both prepay calls.
            param.put("platformCode", "YQZC-APP");
            WxhAsyncHttpClient.post("https://203.0.113.10:7001/api/pay/prePayInfoForTuniu", param, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The dialog opened here is closed in both onSuccess and onFailure.
                    showProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Closed before parsing, so the dialog also goes away when the body is not
                    // valid JSON.
                    hideProgressDialog();
                    try {
                        JSONObject jsonobj1 = new JSONObject(responseString);
                        String code = jsonobj1.optString("code");
                        String msg = jsonobj1.optString("msg");
                        // Only code "0" counts as success. A missing code reads as an empty string
                        // and falls to the failure branch.
                        if ("0".equals(code)) {
                            silu_pay_scrollview.setVisibility(View.VISIBLE);
                            silu_pay_fail_msg.setVisibility(View.GONE);
                            // "data" is read as a string and parsed again. A missing key throws
                            // into the catch below and leaves any fields already assigned in
                            // place.
                            String data = jsonobj1.getString("data");
                            JSONObject jsonobj2 = new JSONObject(data);
                            orderNo = jsonobj2.getString("orderNo");
                            orderMoney = jsonobj2.getString("orderMoney");
                            validPoint = jsonobj2.getString("validPoint");
                            ratio = jsonobj2.getString("ratio");
                            outTradeNo = jsonobj2.getString("outTradeNo");

                            //积分兑换比例
                            double duihuanbili = Double.parseDouble(ratio) ;
                            Double fenbi_f = 1/duihuanbili;
                            int fenbili = fenbi_f.intValue();
                            silu_pay_jine_v.setText("¥"+orderMoney);
                            silu_pay_p_v.setText(validPoint);
                            // The tip prints ratio directly as the money one point offsets.
                            silu_pay_duihuan_tip.setText("兑换积分（1积分抵扣"+duihuanbili+"元）");
                            // Starts the remaining total at the full amount before any points are
                            // entered.
                            silu_pay_rel_total.setText(orderMoney);
                        } else {
                            // Hides the form and pay button, so nothing on the screen can trigger
                            // payment after a rejected prepay.
                            silu_pay_scrollview.setVisibility(View.GONE);
                            silu_pay_btn.setVisibility(View.GONE);
                            silu_pay_fail_msg.setVisibility(View.VISIBLE);
                            makeText(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport or HTTP errors only show a message and leave the form as it was.
                    makeText("请求失败，请稍后重试");
                    hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the response the same way as prepayInfoForTuniu, posting to the phone-deposit prepay
     * endpoint instead.
     */
    private void prePayInfoForPhoneDeposit(String orderCode, String uID) {
        try {
            RequestParams param = new RequestParams();
            param.put("orderNo", orderCode);
            param.put("phone", uID);
            param.put("platformCode", "YQZC-APP");
            WxhAsyncHttpClient.post("https://203.0.113.10:7001/api/pay/prePayInfoForPhoneDeposit", param, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideProgressDialog();
                    try {
                        JSONObject jsonobj1 = new JSONObject(responseString);
                        String code = jsonobj1.optString("code");
                        String msg = jsonobj1.optString("msg");
                        if ("0".equals(code)) {
                            silu_pay_scrollview.setVisibility(View.VISIBLE);
                            silu_pay_fail_msg.setVisibility(View.GONE);
                            String data = jsonobj1.getString("data");
                            JSONObject jsonobj2 = new JSONObject(data);
                            orderNo = jsonobj2.getString("orderNo");
                            orderMoney = jsonobj2.getString("orderMoney");
                            validPoint = jsonobj2.getString("validPoint");
                            ratio = jsonobj2.getString("ratio");
                            outTradeNo = jsonobj2.getString("outTradeNo");

                            //积分兑换比例
                            double duihuanbili = Double.parseDouble(ratio) ;
                            Double fenbi_f = 1/duihuanbili;
                            int fenbili = fenbi_f.intValue();
                            silu_pay_jine_v.setText("¥"+orderMoney);
                            silu_pay_p_v.setText(validPoint);
                            silu_pay_duihuan_tip.setText("兑换积分（1积分抵扣"+duihuanbili+"元）");
                            silu_pay_rel_total.setText(orderMoney);
                        } else {
                            silu_pay_scrollview.setVisibility(View.GONE);
                            silu_pay_btn.setVisibility(View.GONE);
                            silu_pay_fail_msg.setVisibility(View.VISIBLE);
                            makeText(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    makeText("请求失败，请稍后重试");
                    hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Submits a payment for outTradeNo with the given point count. initView's pay button calls it
     * only when the remaining total is "0.0".
     */
    private void pay(String point) {
        try {
            RequestParams param = new RequestParams();
            param.put("outTradeNo", outTradeNo);
            param.put("point", point);
            param.put("ratio", ratio);
            // The pay type is fixed to "WXPAY" here, even on the points-only path.
            param.put("payType", "WXPAY");
            WxhAsyncHttpClient.post("https://203.0.113.10:7001/api/pay/pay", param, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideProgressDialog();
                    try {
                        JSONObject jsonobj1 = new JSONObject(responseString);
                        String code = jsonobj1.optString("code");
                        String msg = jsonobj1.optString("msg");
                        if ("0".equals(code)) {
                            String data = jsonobj1.getString("data");
                            JSONObject jsonobj2 = new JSONObject(data);
                            boolean sheerPoint = jsonobj2.getBoolean("sheerPoint");
                            // sheerPoint decides which result the next screen shows: true opens it
                            // with "succ", false with "fail".
                            if(sheerPoint){
                                // Finishing first removes this screen from the back stack, so
                                // going back from the result screen does not return here.
                                finish();
                                Intent intent = new Intent(PayActivity.this,PaySuccActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("tag", "succ");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else{
                                finish();
                                Intent intent = new Intent(PayActivity.this,PaySuccActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("tag", "fail");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            // A nonzero code only shows the server message and keeps this screen
                            // open for another attempt.
                            makeText(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    makeText("请求失败，请稍后重试");
                    hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onDestroy() {
        // Stops event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    public String getActivityName() {
        return "WalletActivity";
    }
}
