/*
 * Binds a payment account to the real name passed in the "realname" extra. It accepts the account
 * text only if it matches either the e-mail or the mobile-number pattern, then sends both values
 * in a signed POST. When the response msg is "succ", it posts an AccoutEvent tagged "refreshData"
 * so listeners can reload, opens MyAccountApplyActivity if the caller's type was "apply", and
 * finishes. A TextWatcher on the account field enables the submit button only while both the
 * account text and the name are non-empty.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PopupTipDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAddAlipayActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.addAlipay_btn)
    Button addAlipay_btn;

    @ViewInject(id = R.id.alipay_accout_et)
    EditText alipay_accout_et;

    @ViewInject(id = R.id.alipay_name_tv)
    TextView mNameTv;

    private PopupTipDialog mTipDialog;
    /**
     * Taken only from the intent; the name is shown in a TextView, so the user cannot edit it
     * here.
     */
    private String mRealName;
    /**
     * Stays null when the "type" extra is absent, in which case gotoApply does nothing.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_add_alipay_view);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mRealName = intent.getStringExtra("realname");
        mNameTv.setText(mRealName);
        if(intent.hasExtra("type"))  {
            mType = intent.getStringExtra("type");
        }
        head_title_txt.setText("添加支付宝");
        alipay_accout_et.requestFocus();
        alipay_accout_et.addTextChangedListener(new EditChangedListener());
    }


    /**
     * The checks run in order (empty, format, name) and each failure shows a message and stops
     * before any request. For example, "abc" is neither an e-mail nor a mobile number, so the
     * format message appears.
     */
    public void AddAlipay(View v) {
        String name = alipay_accout_et.getText().toString().trim();
        if(TextUtils.isEmpty(name)) {
            makeText("请填写支付宝账号");
            return;
        }

        if(!isEmail(name) && !isMobileNO(name)){
            makeText("您输入的账户可能不正确");
            return;
        }

        String mAlipayName = mNameTv.getText().toString().trim();
        if(TextUtils.isEmpty(mAlipayName)) {
            makeText("支付宝账号名称不能为空");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("accountnum", name);
        params.put("accountname", mAlipayName);
        params.put("type", "alipay");
        params.put("isdefault", "0");
        long timeStamp = new Date().getTime();
        // The token and the "timestamp" parameter share one clock reading so they match on the
        // server side.
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(),String.valueOf(timeStamp)));
        params.add("timestamp",String.valueOf(timeStamp));
        WxhAsyncHttpClient.post("https://app.shop-service.example/api/profile/saveBindAccount2", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                try {
                    hideProgressDialog();
                    JSONObject object = new JSONObject(json);
                    String msg = object.optString("msg");
                    // Only a msg of exactly "succ" counts as success; any other msg is shown to
                    // the user as it stands, and the screen stays open.
                    if("succ".equals(msg)) {
                        Event.AccoutEvent event = new Event.AccoutEvent();
                        event.setTag("refreshData");
                        // The refresh event is posted before finish so the settings screen, still
                        // registered, reloads its data before it becomes visible again.
                        EventBus.getDefault().post(event);
                        gotoApply();
                        finish();
                    } else {
                        makeText(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable t) {
                requestOnFailure();
            }
        });
    }

    /**
     * The tip dialog is created once and reused; a tap while it is showing does nothing.
     */
    public void showTip(View v) {
        if(mTipDialog == null) {
            mTipDialog = new PopupTipDialog(this,"addAlipay");
        }
        if(!mTipDialog.isShowing()) {
            mTipDialog.show();
        }
    }

    private void gotoApply() {
        if(!"apply".equals(mType)) {
            return;
        }
        Intent intent = new Intent(this,MyAccountApplyActivity.class);
        startActivity(intent);
    }

    //正则匹配邮箱
    public boolean isEmail(String email){
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    //正则匹配手机号
    public boolean isMobileNO(String mobileNums) {

        // Requires 11 digits starting with 1, with a restricted second and third digit. For
        // example, "14712345678" passes and "16012345678" fails.
        if (TextUtils.isEmpty(mobileNums)) return false;
        else return mobileNums.matches("^1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}$");

    }

    /**
     * Only the account field has this watcher, because the name is fixed after initView.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String aliName = alipay_accout_et.getText().toString().trim();
            String name = mNameTv.getText().toString().trim();
            if(!TextUtils.isEmpty(aliName) && !TextUtils.isEmpty(name)) {
                addAlipay_btn.setEnabled(true);
            } else {
                addAlipay_btn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public String getActivityName() {
        return "MyAddAlipayActivity";
    }
}
