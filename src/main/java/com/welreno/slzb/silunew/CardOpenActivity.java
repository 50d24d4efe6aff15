/*
 * Runs a bank account opening form for one person whose details arrive as a JSON string in the
 * "data" intent extra. The user picks a profession from a fixed list, and picks a bank and an area
 * on separate picker screens whose choices come back through EventBus into shared fields. Asking
 * for a code is a two-step chain: getPkid fetches an id, then getVerifyCode posts the full
 * registration and starts a 60 second countdown on the code button. Submitting posts the entered
 * code, and on success opens the result screen and closes this one. EventBus registration in
 * onCreate is paired with unregistering in onDestroy, which also cancels any running countdown.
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

/**
 * myapp, context, makeText and the progress dialog helpers are not declared here, so they come
 * from BaseProductShareActivity or its ancestors.
 */
public class CardOpenActivity extends BaseProductShareActivity {

    /**
     * Each ViewInject field is bound to the layout view with the given id, and the code only reads
     * these fields after setContentView has run in onCreate.
     */
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;

    @ViewInject(id = R.id.cardopen_huming)
    ClearEditText cardopen_huming;

    @ViewInject(id = R.id.cardopen_shenfenzheng)
    ClearEditText cardopen_shenfenzheng;

    @ViewInject(id = R.id.cardopen_dqdate)
    ClearEditText cardopen_dqdate;

    @ViewInject(id = R.id.cardopen_shoujihao)
    ClearEditText cardopen_shoujihao;

    @ViewInject(id = R.id.cardopen_zhiye)
    ClearEditText cardopen_zhiye;

    @ViewInject(id = R.id.cardopen_yinhangkahao)
    ClearEditText cardopen_yinhangkahao;

    @ViewInject(id = R.id.cardopen_kaihuhangmingcheng)
    ClearEditText cardopen_kaihuhangmingcheng;

    @ViewInject(id = R.id.cardopen_yanzhengma)
    ClearEditText cardopen_yanzhengma;

    @ViewInject(id = R.id.cardopen_yanzhengma_btn_time)
    TextView cardopen_yanzhengma_btn_time;

    @ViewInject(id = R.id.cardopen_kaihuyinhang)
    TextView cardopen_kaihuyinhang;

    @ViewInject(id = R.id.cardopen_kaihudiqu)
    TextView cardopen_kaihudiqu;

    @ViewInject(id = R.id.cardopen_link1)
    TextView cardopen_link1;

    @ViewInject(id = R.id.cardopen_link2)
    TextView cardopen_link2;

    @ViewInject(id = R.id.cardopen_link3)
    TextView cardopen_link3;

    @ViewInject(id = R.id.cardopen_link4)
    TextView cardopen_link4;

    @ViewInject(id = R.id.cardopen_link5)
    TextView cardopen_link5;

    @ViewInject(id = R.id.cardopen_checkbox)
    CheckBox cardopen_checkbox;

    @ViewInject(id = R.id.cardopen_yanzhengma_btn)
    LinearLayout cardopen_yanzhengma_btn;

    @ViewInject(id = R.id.cardopen_btn)
    Button cardopen_btn;

    /**
     * Stays null when the "data" extra cannot be parsed; initView's catch and the null check in
     * verifyGHCard both allow for that.
     */
    JSONObject dataObj;
    /**
     * Both are replaced on every successful getBankInf response, with names kept in the same order
     * as the server array.
     */
    private JSONArray mBankArr = new JSONArray();
    private String[] mBankDatas;
    /**
     * Null until a profession is picked in the dialog; it is sent as the "profession" parameter
     * when a code is requested.
     */
    private String curSelProfessionId; // 职业ID
    private ArrayList<SiluProfessionObj> siluProfessionObjs = new ArrayList<>();

    /**
     * Set only by the "updatecityaddress" event; getVerifyCode refuses to continue while any of
     * the three is null or empty.
     */
    private String province;  //省
    private String city;      //市
    private String region;    //区
    /**
     * bankName comes from the "updateselbank" event, and is what getVerifyCode checks and sends as
     * "bankno".
     */
    private String bankId,bankName;  //开户银行ID 开户银行
    private String addreKey;

    private String mCurrentBankName = "";
    private String mCurrentBankId = "";
    /**
     * Created on each successful code send and cancelled in onDestroy, so its callbacks stop once
     * the screen is gone.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardopen);
        // Needed before any picker screen is opened, because onEventMainThread is how bank and
        // area choices reach this activity.
        EventBus.getDefault().register(this);

        String data = getIntent().getStringExtra("data");
        try {
            // Any failure here, such as text that is not valid JSON, is caught and leaves dataObj
            // null.
            dataObj = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Thirteen fixed professions, added in this order; the id strings "1" to "13" are the
        // values sent to the server.
        SiluProfessionObj obj1 = new SiluProfessionObj();
        obj1.id = "1";
        obj1.name = "公务员";
        SiluProfessionObj obj2 = new SiluProfessionObj();
        obj2.id = "2";
        obj2.name = "事业单位员工";
        SiluProfessionObj obj3 = new SiluProfessionObj();
        obj3.id = "3";
        obj3.name = "公司员工";
        SiluProfessionObj obj4 = new SiluProfessionObj();
        obj4.id = "4";
        obj4.name = "军人警察";
        SiluProfessionObj obj5 = new SiluProfessionObj();
        obj5.id = "5";
        obj5.name = "工人";
        SiluProfessionObj obj6 = new SiluProfessionObj();
        obj6.id = "6";
        obj6.name = "农民";
        SiluProfessionObj obj7 = new SiluProfessionObj();
        obj7.id = "7";
        obj7.name = "管理人员";
        SiluProfessionObj obj8 = new SiluProfessionObj();
        obj8.id = "8";
        obj8.name = "技术人员";
        SiluProfessionObj obj9 = new SiluProfessionObj();
        obj9.id = "9";
        obj9.name = "私营业主";
        SiluProfessionObj obj10 = new SiluProfessionObj();
        obj10.id = "10";
        obj10.name = "文体明星";
        SiluProfessionObj obj11 = new SiluProfessionObj();
        obj11.id = "11";
        obj11.name = "自由职业者";
        SiluProfessionObj obj12 = new SiluProfessionObj();
        obj12.id = "12";
        obj12.name = "学生";
        SiluProfessionObj obj13 = new SiluProfessionObj();
        obj13.id = "13";
        obj13.name = "无职业";
        siluProfessionObjs.add(obj1);
        siluProfessionObjs.add(obj2);
        siluProfessionObjs.add(obj3);
        siluProfessionObjs.add(obj4);
        siluProfessionObjs.add(obj5);
        siluProfessionObjs.add(obj6);
        siluProfessionObjs.add(obj7);
        siluProfessionObjs.add(obj8);
        siluProfessionObjs.add(obj9);
        siluProfessionObjs.add(obj10);
        siluProfessionObjs.add(obj11);
        siluProfessionObjs.add(obj12);
        siluProfessionObjs.add(obj13);

        // Runs after the profession list is filled, so the listeners set up here see the complete
        // list.
        initView();
    }

    private void initView() {
        mTitleTv.setText("银行开户");

        // getString throws on a missing key, so filling stops at the first absent field; with no
        // "enddate", name and identno are filled but the phone stays empty. A null dataObj ends up
        // in the same catch.
        try {
            cardopen_huming.setText(dataObj.getString("name"));
            cardopen_shenfenzheng.setText(dataObj.getString("identno"));
            cardopen_dqdate.setText(dataObj.getString("enddate"));
            cardopen_shoujihao.setText(dataObj.getString("linkphone"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取验证码
        cardopen_yanzhengma_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: phone, profession, then card number, and only the first
                // missing one is reported before the request starts.
                if (cardopen_shoujihao.getText() == null || cardopen_shoujihao.getText().toString().equals("")) {
                    makeText("请输入手机号");
                    return;
                }
                if (cardopen_zhiye.getText() == null || cardopen_zhiye.getText().toString().equals("")) {
                    makeText("请选择职业");
                    return;
                }

                if (cardopen_yinhangkahao.getText() == null || cardopen_yinhangkahao.getText().toString().equals("")) {
                    makeText("请填写银行卡号");
                    return;
                }

                // The trimmed number is only used for this check; getVerifyCode later sends the
                // untrimmed field text as "phone".
                String mobile = cardopen_shoujihao.getText().toString().trim();
                if (isMobileNO(mobile)) {
                    getPkid();
                } else {
                    Toast toast = Toast.makeText(CardOpenActivity.this, "您输入的格式不对", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        cardopen_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyGHCard();
            }
        });

        cardopen_zhiye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog on every tap; choosing an item stores its id in curSelProfessionId
                // and shows its name in the field.
                final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();
                dialog.setInit(CardOpenActivity.this, myapp, siluProfessionObjs, new SiluSelectProfessionDialog.OnIdentitySelectListener() {
                    @Override
                    public void onIdentitySelect(SiluProfessionObj siluProfessionObj) {
                        String identityId = siluProfessionObj.id;
                        String identityTitle = siluProfessionObj.name;
                        curSelProfessionId = identityId;
                        cardopen_zhiye.setText(identityTitle);
                        dialog.dismiss();
                        // Right after setText this check only fails for an empty name; the code
                        // button is highlighted only when a card number is also present.
                        if (cardopen_zhiye.getText() == null || cardopen_zhiye.getText().toString().equals(""))
                            return;
                        if (cardopen_yinhangkahao.getText() == null || cardopen_yinhangkahao.getText().toString().equals(""))
                            return;
                        // Only the background changes; whether the button can be clicked is left
                        // to the countdown.
                        cardopen_yanzhengma_btn.setBackgroundResource(R.drawable.btn_verify_press);
                        if (cardopen_yanzhengma.getText() == null || cardopen_yanzhengma.getText().toString().equals("")) {
                            return;
                        }
                        // The submit button is highlighted only when a code has been entered and
                        // the agreement box is ticked as well.
                        if (cardopen_checkbox.isChecked()) {
                            cardopen_btn.setBackgroundResource(R.drawable.btn_verify_press);
                        }
                    }
                }, "选择职业");
                dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }

        });

        // getVerifyCode removes every space from this field before sending it as "relcard".
        BankCardTextWatcher.bind(cardopen_yinhangkahao);

        // Each link opens HtmlWebViewActivity with the agreement page address in "url" and its
        // title in "name".
        cardopen_link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardOpenActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.example/htmlfile/xsl/xieyi/gryx.html");
                intent.putExtra("name", "个人银行电子账户管理协议");
                startActivity(intent);
            }
        });
        cardopen_link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardOpenActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.example/htmlfile/xsl/xieyi/zyts.html");
                intent.putExtra("name", "面签协议");

                startActivity(intent);
            }
        });
        cardopen_link3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardOpenActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.example/htmlfile/xsl/xieyi/gsyx.html");
                intent.putExtra("name", "电子银行个人客户服务协议");
                startActivity(intent);
            }
        });
        cardopen_link4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardOpenActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.example/htmlfile/xsl/xieyi/xemm.html");
                intent.putExtra("name", "开通小额免密服务协议");
                startActivity(intent);
            }
        });
        cardopen_link5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardOpenActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.example/htmlfile/xsl/xieyi/pingtaiweituo.html");
                intent.putExtra("name", "平台委托扣费服务协议");
                startActivity(intent);
            }
        });

        // Uses the same rules as the profession dialog: the highlight appears only when
        // profession, card number and code are all filled in. Unticking the box does not remove
        // it.
        cardopen_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cardopen_zhiye.getText() == null || cardopen_zhiye.getText().toString().equals(""))
                    return;
                if (cardopen_yinhangkahao.getText() == null || cardopen_yinhangkahao.getText().toString().equals(""))
                    return;
                if (cardopen_yanzhengma.getText() == null || cardopen_yanzhengma.getText().toString().equals("")) {
                    return;
                }
                if (isChecked) {
                    cardopen_btn.setBackgroundResource(R.drawable.btn_verify_press);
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
    public String getActivityName() {
        return "CardOpenActivity";
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no more events are delivered to this
        // activity.
        EventBus.getDefault().unregister(this);
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    //验证手机号
    public boolean isMobileNO(String mobiles) {
        // True only when the trimmed text has exactly 11 characters and each character of the
        // untrimmed text is a digit. For example, "138 0000 000" has length 12 and is rejected,
        // and " 13800000000" passes the length check but fails on its leading space.
        if (TextUtils.isEmpty(mobiles))
            return false;
        if (mobiles.trim().length() != 11) {
            return false;
        } else {
            for (int i = 0; i < mobiles.length(); i++) {
                if (!Character.isDigit(mobiles.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取pkid，成功后请求验证码
     */
    private void getPkid() {

        // The session id is sent twice, as a jsessionid path segment and as the "sessionId" form
        // field.
        String url = myapp.getIpaddress() + "/customize/control/getPersonBindbssiness2;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("accesstoken", myapp.getAccesstoken());

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is hidden on both the failure path and the
                // success path.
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
                    JSONObject backData = new JSONObject(responseString);
                    String retCode = backData.optString("retCode");
                    backData.optString("msg");
                    // Both of these codes are treated as usable results that carry a pkid.
                    if ("0".equals(retCode) || "10003".equals(retCode)) {
                        // Only the first element is used. An empty array or a missing "pkid"
                        // throws JSONException, which is caught below, so no code is requested and
                        // no message is shown.
                        JSONObject data = (JSONObject) backData.getJSONArray("data").get(0);
                        if (data != null) {
                            String pkid = data.getString("pkid");
                            getVerifyCode(pkid);
                        }
                    } else {
                        makeText("获取个体工商户ID失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(String pkid) {
        // These bank and area checks run only after the pkid response arrives, so a missing choice
        // is reported after the first network round trip.
        if (bankName == null || bankName.equals("")) {
            makeText("请选择开户银行");
            return;
        }
        if (province == null || province.equals("")) {
            makeText("请选择开户银行所在省");
            return;
        }
        if (city == null || city.equals("")) {
            makeText("请选择开户银行所在市");
            return;
        }
        if (region == null || region.equals("")) {
            makeText("请选择开户银行所在区/县");
            return;
        }
        if (cardopen_kaihuhangmingcheng.getText().toString() == null || cardopen_kaihuhangmingcheng.getText().toString().equals("")) {
            makeText("请填写开户行名称");
            return;
        }
        String url = myapp.getIpaddress() + "/customize/control/registeredGHCard";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid", myapp.getPfprofileId());
        params.put("pkid", pkid);
        params.put("phone", cardopen_shoujihao.getText().toString());
        // Spaces are removed from the card number, so "1234 5678" is sent as "12345678".
        params.put("relcard", cardopen_yinhangkahao.getText().toString().replaceAll(" ", ""));
        params.put("profession", curSelProfessionId);
        // "bankno" carries the name picked on the bank screen, while "bankname" carries the branch
        // name typed by the user.
        params.put("bankno", bankName);
        params.put("bankname", cardopen_kaihuhangmingcheng.getText().toString());
        params.put("province", province);
        params.put("city", city);
        params.put("region", region);


        // Unlike the other requests, this one shows no progress dialog.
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
                    JSONObject backData = new JSONObject(responseString);
                    String retCode = backData.optString("retCode");
                    String msg = backData.optString("msg");
                    if ("0".equals(retCode)) {
                        makeText("验证码已发送到你的预留手机，有效时间60s");
                        // A 60000 ms total with 1000 ms ticks, which matches the 60 second
                        // validity shown in the message above.
                        time = new TimeCount(60000, 1000);
                        time.start();
                    } else {
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    /**
     * 提交验证码完成开户
     */
    private void verifyGHCard() {
        // Submitting needs only a non-empty code and the ticked agreement; the other fields were
        // already checked when the code was requested.
        if (cardopen_yanzhengma.getText() == null || cardopen_yanzhengma.getText().toString().equals("")) {
            makeText("请获取验证码");
            return;
        }
        if (!cardopen_checkbox.isChecked()) {
            makeText("您还未同意相关协议");
            return;
        }

        // The server checks the code against the registration posted by getVerifyCode in the same
        // session.
        String url = myapp.getIpaddress() + "/customize/control/verifyGHCard;jsessionid=" + myapp.getSessionId();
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
                    JSONObject backData = new JSONObject(responseString);
                    String retCode = backData.optString("retCode");
                    String msg = backData.optString("msg");

                    if ("0".equals(retCode)) {
                        // The server msg, holder name and the person record with its bank go to the
                        // result screen, which hands the record on to the wallet. A missing record
                        // or "name" still leads there, with an empty name.
                        if (dataObj == null) {
                            dataObj = new JSONObject();
                        }
                        Intent intent = new Intent(context, CardOpenSuccActivity.class);
                        intent.putExtra("msg", msg);
                        intent.putExtra("name", dataObj.optString("name"));
                        intent.putExtra("tag", "succ");
                        // put returns dataObj itself, so "branktype" is added to the stored object
                        // and the whole object, serialized, travels as "data".
                        intent.putExtra("data", dataObj.put("branktype", "ICBC").toString());
                        context.startActivity(intent);

                        // Finishing here removes the form from the back stack once the account is
                        // open.
                        CardOpenActivity.this.finish();
                    } else {
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply shows the same generic failure message as a network error.
                    e.printStackTrace();
                    makeText("请求失败，请稍后重试");
                }

            }
        });
    }


    /**
     * Runs as an inner class so each tick can update the code button and its label on this
     * activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button when the countdown ends so a new code can be requested.
            cardopen_yanzhengma_btn.setBackgroundResource(R.drawable.btn_verify_press);
            cardopen_yanzhengma_btn.setClickable(true);
            cardopen_yanzhengma_btn_time.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            cardopen_yanzhengma_btn.setBackgroundResource(R.drawable.btn_verify_unpress);
            cardopen_yanzhengma_btn.setClickable(false);
            // Integer division drops the remainder, so 59400 ms remaining shows as "(59)".
            cardopen_yanzhengma_btn_time.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }
    }

    /**
     * The area picker screen sends its result back as a UserEditEvent tagged "updatecityaddress".
     */
    public void showCityDialog(View view) {
        startActivity(new Intent(this, LocalAreaWheelDialog.class));
    }

    /**
     * greenrobot EventBus calls this on the main thread, so views can be updated directly. Tags
     * other than the two below are ignored.
     */
    public void onEventMainThread(Event.UserEditEvent event) {

        String tag = event.getTag();
        if (tag.equals("updatecityaddress")) {
            province = event.getmCurrentProviceName();
            city = event.getmCurrentCityName();
            region = event.getmCurrentAreName();
            // The three parts are joined with single spaces for display only; the separate fields
            // are what get sent to the server.
            cardopen_kaihudiqu.setText(province + " " + city + " " + region);
        } else if (tag.equals("updateselbank")) {
            bankName = event.mCurrentBankName;
            bankId = event.mCurrentBankId;
            cardopen_kaihuyinhang.setText(bankName);
        }

    }

    /**
     * The bank list is fetched again each time before the picker opens, and the choice returns as
     * an "updateselbank" event.
     */
    public void showYinHangDialog(View view){
        getBackData();
    }

    private void getBackData() {
        String url = myapp.getIpaddress() + "/customize/control/getBankInf;jsessionid=" + myapp.getSessionId();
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
                    JSONObject backData = new JSONObject(responseString);
                    String retCode = backData.optString("retCode");
                    String msg = backData.optString("msg");
                    if ("0".equals(retCode)) {
                        // A missing "data" array or a missing "bankname" throws JSONException, so
                        // the failure message is shown and the picker is not opened.
                        mBankArr = backData.getJSONArray("data");
                        if (mBankArr != null) {
                            mBankDatas = new String[mBankArr.length()];
                            for (int i = 0; i < mBankArr.length(); i++) {
                                JSONObject jsonObject = (JSONObject) mBankArr.get(i);
                                mBankDatas[i] = jsonObject.getString("bankname");
                            }
                        }
                        // Only the bank names are passed to the picker; the other fields of each
                        // bank object stay in mBankArr.
                        Intent intent = new Intent(CardOpenActivity.this, SelBankWheelDialog.class);
                        intent.putExtra("mBankDatas", mBankDatas);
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

}
