/*
 * Handles a wallet withdrawal for two bank types taken from the banktype extra: CBHB gets its
 * available amount as a yuan string and needs an SMS code, and ICBC gets it as an int in fen that
 * is shown in yuan. The amount field is filtered by CashierInputFilter, and a TextWatcher compares
 * it with the available amount to enable or disable the withdraw button. The button only opens a
 * confirmation screen; the request itself starts when a MyCloseClickEvent tagged "getCashYes"
 * arrives through EventBus, which then runs the bank-specific post. gettag marks a request in
 * flight so a repeated confirmation is ignored. The CBHB code request starts a 60 second TimeCount
 * that keeps the code button unclickable.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.AppManager;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.ClearEditText;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包提现
 *
 */
public class GetCashActivity extends BaseProductShareActivity {

    //顶部标题
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    //绑定银行卡卡号
    @ViewInject(id = R.id.getcash_card)
    TextView getcash_card;
    //可提现金额
    @ViewInject(id = R.id.getcash_total)
    TextView getcash_total;
    //全部提现
    @ViewInject(id = R.id.getcash_getall)
    TextView getcash_getall;
    //未超出可提现金额时的字样
    @ViewInject(id = R.id.getcash_tip1)
    LinearLayout getcash_tip1;
    //超出可提现金额的字样
    @ViewInject(id = R.id.getcash_tip2)
    LinearLayout getcash_tip2;
    //提现金额
    @ViewInject(id = R.id.getcash_num)
    EditText getcash_num;
    //提现按钮
    @ViewInject(id = R.id.getcash_btn)
    Button getcash_btn;
    @ViewInject(id = R.id.getcash_yanzhengma)
    ClearEditText getcash_yanzhengma;//验证码
    @ViewInject(id = R.id.getcash_yanzhengma_btn)
    LinearLayout getcash_yanzhengma_btn;//获取验证码布局

    @ViewInject(id = R.id.getcash_yzm_lay)
    RelativeLayout getcash_yzm_lay;//验证码布局
    @ViewInject(id = R.id.getcash_yzm_line)
    View getcash_yzm_line;//验证码上横线

    @ViewInject(id = R.id.getcash_yanzhengma_btn_time)
    TextView getcash_yanzhengma_btn_time;// 获取验证码/xx秒后可重新发送 布局

    /**
     * Formats with FLOOR rounding, so an amount such as 12.349 shows as 12.34 and is never rounded
     * up past what is available.
     */
    private DecimalFormat df;//钱的格式化   保留小数点后两位

    @ViewInject(id = R.id.wallet_see_btn)
    TextView wallet_see_btn;

    private String realcard;// 银行卡号
    private String banktype;// 银行   CBHB ：渤海银行  ICBC：工商银行
    /**
     * Stays 0 when the extra is missing or the bank is not ICBC.
     */
    private int total = 0;//工行提现的金额 单位是分
    private String totalBH;//渤海提现的金额 单位是元
    private TimeCount timecount;

    /**
     * Set to true in each withdrawal's onStart and back to false on success or failure.
     */
    boolean gettag = false;// 标识提现请求是否正在进行
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcash);
        // 注册订阅者
        EventBus.getDefault().register(this);
        // 格式化设置
        df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        //接受参数
        Intent intent = getIntent();
        //银行卡卡号
        realcard = intent.getStringExtra("realcard");
        banktype = intent.getStringExtra("banktype");
        // 渤海
        if (banktype != null && banktype.equals("CBHB")) {
            totalBH = intent.getStringExtra("total");
            getcash_yzm_line.setVisibility(View.VISIBLE);
            getcash_yzm_lay.setVisibility(View.VISIBLE);
            getcash_total.setText(totalBH);
        }
        // 工行
        else if (banktype != null && banktype.equals("ICBC")){
            //可提现金额
            total = intent.getIntExtra("total", 0);
            getcash_yzm_line.setVisibility(View.GONE);
            getcash_yzm_lay.setVisibility(View.GONE);
            try {
                // The fen total is turned into a yuan string by AmountUtils.changeF2Y, then parsed
                // and reformatted to two decimals; any exception is logged and the total label is
                // left unset.
                String totalStr = AmountUtils.changeF2Y(String.valueOf(total));
                String totalDou = df.format(Double.parseDouble(totalStr));
                getcash_total.setText(totalDou);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initView();
    }
    /*-----------------------*/
    /**
     * 接收提现确认弹出框的点击事件
     */
    public void onEventMainThread(Event.MyCloseClickEvent event){
        // Events with other tags are ignored. A confirmation that comes while gettag is true is
        // dropped, so only one withdrawal request runs at a time.
        if ("getCashYes".equals(event.getTag())) {// 是填写提现金额时弹出的提示框
            if (!gettag) {
                if (banktype!=null&& banktype.equals("CBHB")) {
                    bohaiWithdrawCard();
                }
                else if(banktype!=null && banktype.equals("ICBC")){
                    withdrawcard();
                }
            }
        }
    }
    //初始化
    private void initView() {
        mTitleTv.setText("钱包提现");

        //银行卡卡号
        getcash_card.setText(realcard);

        //输入过滤
        InputFilter[] filters = {new CashierInputFilter()};
        // setFilters replaces the whole filter array of the field, so this filter is the only one
        // applied.
        getcash_num.setFilters(filters);

        //提现全部
        getcash_getall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses totalBH on CBHB, and total (set only on the ICBC path) otherwise.
                    String totalStr = "CBHB".equals(banktype) ? totalBH : AmountUtils.changeF2Y(String.valueOf(total));
                    getcash_num.setText(totalStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //提现按钮
        getcash_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field or the exact text "0" is refused here; text such as "0.00"
                // passes this check.
                if(getcash_num.getText()!=null && !getcash_num.getText().toString().equals("") && !getcash_num.getText().toString().equals("0")){
                    // On CBHB an empty code stops before the confirmation screen opens; ICBC needs
                    // no code.
                    if (banktype!=null&& banktype.equals("CBHB") && getcash_yanzhengma.getText().toString().equals("")) {
                        makeText("请输入验证码");
                        return;
                    }
                    //弹出框提示
                    Intent intent = new Intent(GetCashActivity.this,Exit.class);
                    intent.putExtra("tag", "getCash");
                    intent.putExtra("msg", "确定提现"+getcash_num.getText().toString()+"元到绑定卡?");
                    startActivity(intent);

                }else {
                    makeText("提现金额输入不正确");
                }
            }
        });
        //提现金额变化监听
        getcash_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(getcash_num.getText()==null || getcash_num.getText().toString().equals("")){
                    getcash_tip1.setVisibility(View.VISIBLE);
                    getcash_tip2.setVisibility(View.GONE);
                    // An empty field disables the button but still paints it in the enabled
                    // colour.
                    getcash_btn.setEnabled(false);
                    getcash_btn.setBackgroundColor(0xff497bf8);
                }else{
                    String str = getcash_num.getText().toString();
                    //以小数点结尾时暂不校验
                    if (str.indexOf(".") == str.length() - 1) {
                        return;
                    }
                    try {
                        double num = 0.00;// 可提现金额
                        double inputNum = 0.00;// 输入的钱
                        // 渤海
                        if (banktype!=null && banktype.equals("CBHB")) {
                            // A null totalBH makes parseDouble throw; the catch below only logs
                            // it, so the tips and button stay unchanged.
                            num = Double.parseDouble(totalBH);
                            inputNum = Double.parseDouble(getcash_num.getText().toString());
                        }
                        // 工行
                        else if (banktype!=null && banktype.equals("ICBC")) {
                            num = Double.parseDouble(AmountUtils.changeF2Y(String.valueOf(total)));
                            inputNum = Double.parseDouble(str);
                        }
                        // Both values are in yuan. With total 12345 fen the limit is 123.45, so an
                        // input of 123.46 shows the over-limit tip and disables the button.
                        if(inputNum>num){
                            getcash_tip1.setVisibility(View.GONE);
                            getcash_tip2.setVisibility(View.VISIBLE);
                            getcash_btn.setEnabled(false);
                            getcash_btn.setBackgroundColor(0xff929292);
                        }else{
                            getcash_tip1.setVisibility(View.VISIBLE);
                            getcash_tip2.setVisibility(View.GONE);
                            getcash_btn.setEnabled(true);
                            getcash_btn.setBackgroundColor(0xff497bf8);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //获取验证码按钮
        getcash_yanzhengma_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提现金额
                Editable num = getcash_num.getText();
                String numStr = getcash_num.getText().toString();
                Double numD = numStr.equals("") ? 0.0 : Double.parseDouble(numStr);
                // Asks for a code only for a non-zero amount; it does not compare the amount with
                // the available total.
                if(num != null && !numStr.equals("") && numD != 0){
                    getBoHVisCode();
                }else{
                    makeText("请输入提现金额");
                }
            }
        });
    }

    //工商银行直接提现
    private void withdrawcard() {
        try {
            // AmountUtils.changeY2F turns the typed yuan text into the amount sent; if it throws,
            // the outer catch logs the error and no request is made or shown.
            String amount = AmountUtils.changeY2F(getcash_num.getText().toString());

            // The session id is sent both as a jsessionid path parameter and as a form field.
            final String url = myapp.getIpaddress() + "/customize/control/withdrawcard;jsessionid="+ myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("pfid", myapp.getPfprofileId());
            params.put("amount", amount);
            params.put("accesstoken", myapp.getAccesstoken());
            //请求
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                    // Setting the flag in onStart rather than before the post means the guard
                    // takes effect once the client reports the start.
                    gettag = true;
                }

                @Override
                public void onFailure(int statusCode,
                                      org.apache.http.Header[] headers,
                                      String responseString, Throwable throwable) {
                    makeText("请求失败，请稍后重试");
                    hideProgressDialog();
                    gettag = false;
                }

                @Override
                public void onSuccess(int statusCode,
                                      org.apache.http.Header[] headers,
                                      String responseString) {
                    hideProgressDialog();
                    gettag = false;
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String resultCode = jsonObject.optString("retCode");
                        String resultMsg = jsonObject.optString("msg");

                        if ("0".equals(resultCode)) {
                            // The success steps run only if data parses as an int. Otherwise the
                            // exception is logged and a toast is shown. A non-"0" retCode shows
                            // the server msg.
                            Integer.parseInt(jsonObject.getString("data"));
                            makeText("提现成功。24小时内到账，超时请联系客服人员。");
                            // AppManager is asked to finish the open WalletActivity, and a new one
                            // is then started with this screen's data extra before this screen
                            // finishes.
                            AppManager.getAppManager().finishActivity(WalletActivity.class);
                            Intent intent = new Intent(GetCashActivity.this, WalletActivity.class);
                            intent.putExtra("data", getIntent().getStringExtra("data"));
                            startActivity(intent);
                            finish();
                        }else{
                            makeText(resultMsg);
                        }
                    }
                    catch (Exception e) {
                        makeText("请求失败，请稍后重试");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    //渤海银行提现
    private void bohaiWithdrawCard() {
        try {
            String amount = getcash_num.getText().toString();

            // A local format with the same two-decimal FLOOR settings as the field; "100.999" is
            // sent as "100.99".
            DecimalFormat    df   = new DecimalFormat("0.00"); //保留两位小数
            df.setRoundingMode(RoundingMode.FLOOR);//直接向下舍入
            String amountf = df.format(Double.parseDouble(amount));//提现金额

            final String url = myapp.getIpaddress() + "/customize/control/bohaiWithdrawCard;jsessionid="+ myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("pfid", myapp.getPfprofileId());
            params.put("amount", amountf);
            // The SMS code typed by the user goes with the CBHB request.
            params.put("VerifyNo", getcash_yanzhengma.getText().toString());
            params.put("accesstoken", myapp.getAccesstoken());
            //请求
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                    gettag = true;
                }

                @Override
                public void onFailure(int statusCode,
                                      org.apache.http.Header[] headers,
                                      String responseString, Throwable throwable) {
                    makeText("请求失败，请稍后重试");
                    hideProgressDialog();
                    gettag = false;
                }

                @Override
                public void onSuccess(int statusCode,
                                      org.apache.http.Header[] headers,
                                      String responseString) {
                    hideProgressDialog();
                    gettag = false;
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String resultCode = jsonObject.optString("retCode");// 结果码
                        String resultMsg = jsonObject.optString("msg");// 结果码描述

                        // On success the server msg is shown and this screen finishes back to
                        // whatever is beneath it, unlike the ICBC path, which opens a new wallet
                        // screen.
                        if ("0".equals(resultCode)) {
                            makeText(resultMsg);
                            finish();
                        }else{
                            makeText(resultMsg);
                        }
                    }
                    catch (Exception e) {
                        // Unparsable responses are only logged, so the user gets no message.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the typed amount cannot be parsed, in which case no request is sent.
            makeText("金额转换失败");
            e.printStackTrace();
        }
    }

    //获取渤海银行验证码
    private void getBoHVisCode() {
        // No progress dialog and no in-flight flag here; after a successful send the countdown
        // keeps the button unclickable for 60 seconds.
        String url = myapp.getIpaddress() +
                "/customize/control/getBoHVisCode";

        RequestParams params = new RequestParams();
        params.put("sessionId",myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid",myapp.getPfprofileId());

        WxhAsyncHttpClient.post(url,  params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try{
                    JSONObject json = new JSONObject(responseString);
                    String code = json.optString("retCode");//返回码
                    String msg = json.optString("msg");//返回信息

                    if("0".equals(code)){
                        //验证码发送成功
                        makeText("验证码已发送到你的预留手机，有效时间60s");
                        //发送成功后计时
                        timecount = new TimeCount(60000, 1000);
                        timecount.start();

                    }else {
                        makeText(msg);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }
    /*-----------------------*/
    // 获取验证码后倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 总时长 millisInFuture 毫秒，每隔 countDownInterval 毫秒执行一次 onTick
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            getcash_yanzhengma_btn.setBackgroundResource(R.drawable.btn_verify_press);
            // Restores the code button once the countdown ends so a new code can be requested.
            getcash_yanzhengma_btn.setClickable(true);// 设置按钮可点击
            getcash_yanzhengma_btn_time.setText("获取验证码");

        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getcash_yanzhengma_btn.setBackgroundResource(R.drawable.btn_verify_unpress);
            // Set on every tick, so the button stays unclickable for the whole countdown.
            getcash_yanzhengma_btn.setClickable(false);// 设置按钮不可点击
            getcash_yanzhengma_btn_time.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }
    }

    /*-----------------------*/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(){
        if (timecount != null) {
            // Cancels the countdown so its callbacks stop updating this screen's views after it is
            // destroyed.
            timecount.cancel();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "WalletActivity";
    }

}
