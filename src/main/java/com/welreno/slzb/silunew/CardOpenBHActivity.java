/*
 * Runs a bank-account opening form that is pre-filled from a JSON string passed in the launching
 * Intent and submitted in two server steps. Tapping the verification-code button validates the
 * phone, profession and card fields, then getPkid fetches a pkid and hands it to getVerifyCode,
 * which posts the account details and starts a 60-second resend countdown. The submit button runs
 * verifyGHCard, which posts the entered code and, on success, opens CardOpenSuccActivity. Bank and
 * region choices arrive through EventBus into fields that getVerifyCode later reads, so a choice
 * must be made before the code is requested.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.SiluProfessionObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.LocalAreaWheelDialog;
import com.welreno.slzb.util.dialog.SelBankWheelDialog;
import com.welreno.slzb.util.dialog.SiluSelectProfessionDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.ClearEditText;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardOpenBHActivity extends BaseProductShareActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;

    /**
     * Parsed launch payload; it pre-fills the form and is later forwarded, with one extra key
     * added, to the success screen.
     */
    JSONObject dataObj;
    /**
     * Set only by the profession dialog callback and sent as the "profession" parameter; it stays
     * null if no profession was picked.
     */
    private String curSelProfessionId;// 当前选中的职业ID
    @ViewInject(id = R.id.cardopen_huming)
    ClearEditText cardopen_huming;
    @ViewInject(id = R.id.cardopen_shenfenzheng)
    ClearEditText cardopen_shenfenzheng;
    @ViewInject(id = R.id.cardopen_yanzhengma)
    ClearEditText cardopen_yanzhengma;
    @ViewInject(id = R.id.cardopen_zhiye)
    ClearEditText cardopen_zhiye;
    @ViewInject(id = R.id.cardopen_yanzhengma_btn)
    LinearLayout cardopen_yanzhengma_btn;
    @ViewInject(id = R.id.cardopen_yanzhengma_btn_time)
    TextView cardopen_yanzhengma_btn_time;
    @ViewInject(id = R.id.cardopen_link5)
    TextView cardopen_link5;
    @ViewInject(id = R.id.cardopen_btn)
    Button cardopen_btn;
    @ViewInject(id = R.id.cardopen_yinhangkahao)
    ClearEditText cardopen_yinhangkahao;
    @ViewInject(id = R.id.cardopen_checkbox)
    CheckBox cardopen_checkbox;
    @ViewInject(id = R.id.cardopen_shoujihao)
    ClearEditText cardopen_shoujihao;

    /**
     * Bank names in the same order as the entries of mBankArr, rebuilt on each successful
     * bank-list fetch.
     */
    private String[] mBankDatas;
    /**
     * province, city and region are written only by the "updatecityaddress" event; bankName and
     * bankId are written only by the "updateselbank" event.
     */
    private String province;
    private String city;
    private String region;
    private String bankName;
    private String bankId;
    private String addreKey;
    /**
     * 当前选中的银行名称
     */
    private String mCurrentBankName = "";
    /**
     * 当前选中的银行ID
     */
    private String mCurrentBankId = "";

    /**
     * 银行列表数组
     */
    private JSONArray mBankArr = new JSONArray();

    @ViewInject(id = R.id.cardopen_kaihuhangmingcheng)
    ClearEditText cardopen_kaihuhangmingcheng;

    @ViewInject(id = R.id.cardopen_dqdate)
    ClearEditText cardopen_dqdate;

    @ViewInject(id = R.id.cardopen_kaihuyinhang)
    TextView cardopen_kaihuyinhang;

    @ViewInject(id = R.id.cardopen_kaihudiqu)
    TextView cardopen_kaihudiqu;

    /**
     * 职业列表
     */
    private ArrayList<SiluProfessionObj> siluProfessionObjs = new ArrayList<SiluProfessionObj>();
    /**
     * Resend countdown; it is kept in a field so that onDestroy can cancel it before the views it
     * updates are gone.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because the @ViewInject fields refer to
        // views in this layout.
        setContentView(R.layout.activity_cardopen_bh);
        // 注册EventBus
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        String data = intent.getStringExtra("data");

        // If the "data" extra is missing or is not valid JSON, the exception is caught and dataObj
        // stays null, so the pre-fill in initView fails quietly.
        try {
            dataObj = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //职业列表数据
        SiluProfessionObj siluProfessionObj1 = new SiluProfessionObj();
        siluProfessionObj1.id = "1";
        siluProfessionObj1.name = "公务员";

        SiluProfessionObj siluProfessionObj2 = new SiluProfessionObj();
        siluProfessionObj2.id = "2";
        siluProfessionObj2.name = "事业单位员工";

        SiluProfessionObj siluProfessionObj3 = new SiluProfessionObj();
        siluProfessionObj3.id = "3";
        siluProfessionObj3.name = "公司员工";

        SiluProfessionObj siluProfessionObj4 = new SiluProfessionObj();
        siluProfessionObj4.id = "4";
        siluProfessionObj4.name = "军人警察";

        SiluProfessionObj siluProfessionObj5 = new SiluProfessionObj();
        siluProfessionObj5.id = "5";
        siluProfessionObj5.name = "工人";

        SiluProfessionObj siluProfessionObj6 = new SiluProfessionObj();
        siluProfessionObj6.id = "6";
        siluProfessionObj6.name = "农民";

        SiluProfessionObj siluProfessionObj7 = new SiluProfessionObj();
        siluProfessionObj7.id = "7";
        siluProfessionObj7.name = "管理人员";

        SiluProfessionObj siluProfessionObj8 = new SiluProfessionObj();
        siluProfessionObj8.id = "8";
        siluProfessionObj8.name = "技术人员";

        SiluProfessionObj siluProfessionObj9 = new SiluProfessionObj();
        siluProfessionObj9.id = "9";
        siluProfessionObj9.name = "私营业主";

        SiluProfessionObj siluProfessionObj10 = new SiluProfessionObj();
        siluProfessionObj10.id = "10";
        siluProfessionObj10.name = "文体明星";

        SiluProfessionObj siluProfessionObj11 = new SiluProfessionObj();
        siluProfessionObj11.id = "11";
        siluProfessionObj11.name = "自由职业者";

        SiluProfessionObj siluProfessionObj12 = new SiluProfessionObj();
        siluProfessionObj12.id = "12";
        siluProfessionObj12.name = "学生";

        SiluProfessionObj siluProfessionObj13 = new SiluProfessionObj();
        siluProfessionObj13.id = "13";
        siluProfessionObj13.name = "无职业";

        siluProfessionObjs.add(siluProfessionObj1);
        siluProfessionObjs.add(siluProfessionObj2);
        siluProfessionObjs.add(siluProfessionObj3);
        siluProfessionObjs.add(siluProfessionObj4);
        siluProfessionObjs.add(siluProfessionObj5);
        siluProfessionObjs.add(siluProfessionObj6);
        siluProfessionObjs.add(siluProfessionObj7);
        siluProfessionObjs.add(siluProfessionObj8);
        siluProfessionObjs.add(siluProfessionObj9);
        siluProfessionObjs.add(siluProfessionObj10);
        siluProfessionObjs.add(siluProfessionObj11);
        siluProfessionObjs.add(siluProfessionObj12);
        siluProfessionObjs.add(siluProfessionObj13);

        initView();
    }

    private void initView() {

        mTitleTv.setText("银行开户");

        // All four reads share one try block, so the first missing key stops the rest: if
        // "identno" is absent, the ID field, end date and phone all stay empty while the name is
        // still filled.
        try {
            cardopen_huming.setText(dataObj.getString("name"));
            cardopen_shenfenzheng.setText(dataObj.getString("identno"));
            cardopen_dqdate.setText(dataObj.getString("enddate"));
            cardopen_shoujihao.setText(dataObj.getString("linkphone"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        cardopen_yanzhengma_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks are nested in order phone, profession, card number, and only the first
                // empty one is reported; bank and region are checked later, inside getVerifyCode,
                // after the pkid request.
                if (cardopen_shoujihao.getText() != null && !cardopen_shoujihao.getText().toString().equals("")) {
                    if (cardopen_zhiye.getText() != null && !cardopen_zhiye.getText().toString().equals("")) {
                        if (cardopen_yinhangkahao.getText() != null && !cardopen_yinhangkahao.getText().toString().equals("")) {

                            String phone = cardopen_shoujihao.getText().toString().trim();
                            // The phone is trimmed before the 11-digit check, so surrounding
                            // spaces do not cause a rejection.
                            if (isMobileNO(phone)) {
                                getPkid();
                            } else {
                                Toast.makeText(CardOpenBHActivity.this, "您输入的格式不对", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            makeText("请填写银行卡号");
                        }
                    } else {
                        makeText("请选择职业");
                    }
                } else {
                    makeText("请输入手机号");
                }

            }
        });

        cardopen_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The code field and the agreement checkbox are checked inside verifyGHCard, not
                // here.
                verifyGHCard();
            }
        });
        cardopen_zhiye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();
                dialog.setInit(CardOpenBHActivity.this, myapp, siluProfessionObjs,
                        new SiluSelectProfessionDialog.OnIdentitySelectListener() {

                            @Override
                            public void onIdentitySelect(SiluProfessionObj obj) {
                                String selProfessionId = obj.id;
                                String selIdentityName = obj.name;
                                // The id is stored separately from the shown name because only the
                                // id is sent to the server.
                                curSelProfessionId = selProfessionId;
                                cardopen_zhiye.setText(selIdentityName);
                                dialog.dismiss();
                                // The button backgrounds are only ever switched to the pressed
                                // look here; nothing on this path switches them back when a field
                                // is later cleared.
                                if (cardopen_zhiye.getText() != null && !cardopen_zhiye.getText().toString().equals("")) {
                                    if (cardopen_yinhangkahao.getText() != null && !cardopen_yinhangkahao.getText().toString().equals("")) 
                                    {
                                        // The code button is highlighted once profession and card
                                        // number are both filled; the submit button is also
                                        // highlighted if a code is entered and the agreement is
                                        // checked.
                                        cardopen_yanzhengma_btn.setBackgroundResource(R.drawable.btn_verify_press);
                                        if (cardopen_yanzhengma.getText() != null && !cardopen_yanzhengma.getText().toString().equals(""))
                                        {
                                            if(cardopen_checkbox.isChecked()){
                                                cardopen_btn.setBackgroundResource(R.drawable.btn_verify_press);
                                            }
                                            
                                        }

                                    }

                                }
                            }
                        }, "选择职业");
                dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }
        });

        /**
         * 输入卡号时添加空格
         */
        BankCardTextWatcher.bind(cardopen_yinhangkahao);

        cardopen_link5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CardOpenBHActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.example/htmlfile/xieyi/pingtaiweituo.html");
                intent.putExtra("name", "平台委托扣费服务协议");
                startActivity(intent);
            }
        });

        // Highlights the submit button only when profession, card number and code are all filled
        // and the box becomes checked; unchecking does not change the background.
        cardopen_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(cardopen_zhiye.getText()!=null&&!cardopen_zhiye.getText().toString().equals("")){
                  if (cardopen_yinhangkahao.getText() != null && !cardopen_yinhangkahao.getText().toString().equals("")) 
                  {
                      if (cardopen_yanzhengma.getText() != null && !cardopen_yanzhengma.getText().toString().equals(""))
                      {
                          if(isChecked){
                              cardopen_btn.setBackgroundResource(R.drawable.btn_verify_press);
                          }
                      }

                  }

                }
            }
        });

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

        // Cancelling first stops pending onTick or onFinish calls from updating this activity's
        // views after it is destroyed.
        if (time != null) {
            time.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Accepts only strings of exactly 11 characters after trimming, all of them digits; for
     * example "13800000000" passes, while "1380000000a" or a 10-digit number fails. Callers pass
     * an already trimmed string, so the digit loop runs over the same 11 characters.
     */
    public boolean isMobileNO(String mobiles) {

        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }

        if (mobiles.trim().length() == 11) {

            for (int i = 0; i < mobiles.length(); i++) {
                if (!Character.isDigit(mobiles.charAt(i))) {
                    return false;
                }
            }

            return true;

        } else {
            return false;
        }

    }

    /**
     * A countdown that keeps the resend button disabled while it runs and enables it again when it
     * ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            cardopen_yanzhengma_btn.setBackgroundResource(R.drawable.btn_verify_press);
            cardopen_yanzhengma_btn.setClickable(true);
            cardopen_yanzhengma_btn_time.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Called on every interval; the remaining milliseconds are divided by 1000 with
            // integer division, so 45500 shows as (45).
            cardopen_yanzhengma_btn.setBackgroundResource(R.drawable.btn_verify_unpress);
            cardopen_yanzhengma_btn.setClickable(false);
            cardopen_yanzhengma_btn_time.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }
    }

    private void getPkid() {

        // The session id is sent both in the URL path and as a form field.
        String url = myapp.getIpaddress() + "/customize/control/getPersonBindbssiness2;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("accesstoken", myapp.getAccesstoken());

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

                super.onStart();

                showProgressDialog();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                makeText("请求失败，请稍后重试");

                hideProgressDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    hideProgressDialog();

                    JSONObject dataObj = new JSONObject(responseString);

                    String retCode = dataObj.optString("retCode");
                    String msg = dataObj.optString("msg");

                    // Both "0" and "10003" are treated as success; any other code shows a generic
                    // failure toast and never reaches getVerifyCode.
                    if ("0".equals(retCode) || "10003".equals(retCode)) {
                        JSONArray dataArray = dataObj.getJSONArray("data");
                        // Only the first entry is used; an empty "data" array makes get(0) throw a
                        // JSONException, which the catch below reports as the same failure toast.
                        JSONObject entry = (JSONObject) dataArray.get(0);
                        if (entry != null) {
                            String pkid = entry.getString("pkid");
                            getVerifyCode(pkid);
                        }
                    } else {

                        makeText("获取个体工商户ID失败，请稍后重试");

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    makeText("获取个体工商户ID失败，请稍后重试");

                }

            }

        });

    }

    /**
     * Second step of requesting a code: it needs the pkid from getPkid plus the bank and region
     * chosen through events. If any of these is missing, it shows a toast and returns without
     * sending anything.
     */
    private void getVerifyCode(String pkid) {

        // Checks run in a fixed order (bank, province, city, region, branch name), and only the
        // first missing item is reported.
        if (bankName == null || bankName.equals("")) {

            makeText("请选择开户银行");
            return;
        } else if (province == null || province.equals("")) {
            makeText("请选择开户银行所在省");
            return;

        } else if (city == null || city.equals("")) {
            makeText("请选择开户银行所在市");
            return;

        } else if (region == null || region.equals("")) {
            makeText("请选择开户银行所在区/县");
            return;

        } else if (cardopen_kaihuhangmingcheng.getText().toString() == null
                || cardopen_kaihuhangmingcheng.getText().toString().equals("")) {

            makeText("请填写开户行名称");

            return;
        }

        String url = myapp.getIpaddress() + "/customize/control/bohaiVisAcctOpen";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid", myapp.getPfprofileId());
        params.put("pkid", pkid);
        params.put("phone", cardopen_shoujihao.getText().toString());
        // The card field shows spaces added while typing, so they are removed before sending:
        // "1234 5678 9012" becomes "123456789012".
        String bankCardNo = cardopen_yinhangkahao.getText().toString().replaceAll(" ", "");
        params.put("relcard", bankCardNo);
        params.put("profession", curSelProfessionId);
        // The event's bank id goes out as "bankno", while "bankname" comes from the typed
        // branch-name field, not from the selected bank name.
        params.put("bankno", bankId);
        params.put("bankname", cardopen_kaihuhangmingcheng.getText().toString());
        params.put("province", province);
        params.put("city", city);
        params.put("region", region);

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

                super.onStart();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {

                    JSONObject dataObj = new JSONObject(responseString);

                    String retCode = dataObj.optString("retCode");
                    String msg = dataObj.optString("msg");

                    if ("0".equals(retCode)) {

                        makeText("验证码已发送到你的预留手机，有效时间60s");

                        // A new timer is created for each successful send; it runs for 60000 ms
                        // and ticks every 1000 ms, matching the 60-second validity in the toast.
                        time = new TimeCount(60000, 1000);
                        time.start();

                    } else {

                        makeText(msg);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    makeText("请求失败，请稍后重试");

                }

            }

        });

    }

    /**
     * Final submit: it needs a non-empty code and a checked agreement, then posts the code; on
     * success it moves to the result screen and closes this one.
     */
    private void verifyGHCard() {

        if (cardopen_yanzhengma.getText() != null && !cardopen_yanzhengma.getText().toString().equals("")) {
            
            if(!cardopen_checkbox.isChecked()){
                
                makeText("您还未同意相关协议");
                return;
                
            }

            String url = myapp.getIpaddress() + "/customize/control/baoHaiVerifyGHCard;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("pfid", myapp.getPfprofileId());
            params.put("verifycode", cardopen_yanzhengma.getText().toString());
            params.put("accesstoken", myapp.getAccesstoken());

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onStart() {

                    super.onStart();

                    showProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    makeText("请求失败，请稍后重试");

                    hideProgressDialog();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    try {
                        hideProgressDialog();

                        // The response uses its own local name so that dataObj below still refers
                        // to the launch payload field.
                        JSONObject resultObj = new JSONObject(responseString);

                        String retCode = resultObj.optString("retCode");
                        String msg = resultObj.optString("msg");

                        if ("0".equals(retCode)) {

                            Intent intent_success = new Intent(context, CardOpenSuccActivity.class);
                            intent_success.putExtra("msg", msg);
                            intent_success.putExtra("name", dataObj.optString("name"));
                            intent_success.putExtra("tag", "succ");
                            // put adds "branktype" to the field object itself and returns it, so
                            // the forwarded JSON is the launch payload plus that key.
                            intent_success.putExtra("data", dataObj.put("branktype", "CBHB").toString());
                            context.startActivity(intent_success);
                            // Finishing after the new screen starts removes this form from the
                            // back stack.
                            CardOpenBHActivity.this.finish();

                        } else {

                            makeText(msg);

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        makeText("请求失败，请稍后重试");

                    }

                }

            });

        } else {

            makeText("请获取验证码");

            return;
        }

    }

    /**
     * Public with a View parameter, which matches the signature Android requires for click
     * handlers named in a layout. The chosen region comes back through onEventMainThread, not
     * through a result.
     */
    public void showCityDialog(View view) {

        Intent intent = new Intent(this, LocalAreaWheelDialog.class);

        startActivity(intent);

    }

    /**
     * 接收地址或银行选择后发出的事件信息
     */
    public void onEventMainThread(Event.UserEditEvent userEditEvent) {
        // Events with any other tag are ignored; the tag is read without a null check.
        String tag = userEditEvent.getTag();
        if (tag.equals("updatecityaddress")) {
            province = userEditEvent.getmCurrentProviceName();
            city = userEditEvent.getmCurrentCityName();
            region = userEditEvent.getmCurrentAreName();
            // The three parts are shown joined by single spaces, for example "P C R".
            cardopen_kaihudiqu.setText(province + " " + city + " " + region);
        } else if(tag.equals("updateselbank")){
            bankName = userEditEvent.mCurrentBankName;
            bankId = userEditEvent.mCurrentBankId;
            cardopen_kaihuyinhang.setText(bankName);
        }
    }

    /**
     * Fetches the bank list on every tap, then opens the picker.
     */
    public void showYinHangDialog(View view) {

        getBackData();

    }

    private void getBackData() {

        String url = myapp.getIpaddress() + "/customize/control/getBoHaiBankInf;jsessionid=" + myapp.getSessionId();

        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("获取银行数据失败");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject dataObj = new JSONObject(responseString);
                    String retCode = dataObj.optString("retCode");
                    String msg = dataObj.optString("msg");
                    if ("0".equals(retCode)) {
                        // getJSONArray throws rather than returning null when "data" is missing,
                        // so that case ends in the catch block's failure toast.
                        mBankArr = dataObj.getJSONArray("data");
                        if (mBankArr != null) {
                            // Builds the names array index by index from mBankArr, so
                            // mBankDatas[i] is the "bankname" of entry i.
                            mBankDatas = new String[mBankArr.length()];
                            for (int i = 0; i < mBankArr.length(); i++) {
                                JSONObject entry = (JSONObject) mBankArr.get(i);
                                mBankDatas[i] = entry.getString("bankname");
                            }
                        }

                        Intent intent = new Intent(CardOpenBHActivity.this, SelBankWheelDialog.class);
                        // The picker receives both the names and the raw "data" JSON string; the
                        // chosen bank returns through the "updateselbank" event.
                        intent.putExtra("mBankDatas", mBankDatas);
                        intent.putExtra("mBankArr", dataObj.getString("data"));
                        startActivity(intent);
                    } else {
                        makeText(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    makeText("获取银行数据失败");
                }
            }
        });
    }

    @Override
    public String getActivityName() {

        return "CardOpenActivity";
    }

}
