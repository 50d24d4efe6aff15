/*
 * Runs the withdrawal flow for a coin balance. Account info comes from the "accountInfo" extra or
 * from a balance request, and the text watcher checks each typed amount against that balance and
 * the handling fee. submitApply posts the amount, and a successful reply with data opens a
 * password dialog showing the breakdown. Entering the password calls commitWithDraw; on success it
 * broadcasts a refresh event and opens the result screen, while retCode "1002" offers a retry.
 * mAccoutObj is shared by the loader, the watcher and openFaq, and mPayDialog by the dialog
 * builder, its listeners and the wrong-password dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AccoutObj;
import com.welreno.slzb.dataobject.ApplyObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PayDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.PasswordView;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现首页数据
 */
public class MyAccountApplyActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView hreadTitleTv;

    @ViewInject(id = R.id.accout_tv)
    TextView mAccoutTv;

    @ViewInject(id = R.id.available_tv)
    TextView mAvailTv;

    @ViewInject(id = R.id.freetax_tv)
    TextView mFreeTaxTv;

    @ViewInject(id = R.id.withdraw_money_et)
    EditText mMoneyEdt;

    @ViewInject(id = R.id.apply_btn)
    Button mApplyBtn;

    @ViewInject(id = R.id.cart_btn)
    ImageView mFaqIv;

    @ViewInject(id = R.id.tip_tv)
    TextView mTipTv;

    /**
     * Stays null until the intent extra or the balance response fills it; the watcher and openFaq
     * return early while it is null.
     */
    private AccoutObj mAccoutObj;
    /**
     * Built lazily on the first wrong password and reused afterwards.
     */
    private WxhTwoButonDialog mWrongDialog;
    /**
     * Set to null before a new breakdown is shown and on cancel, so the next showPayDialog builds
     * a fresh one. The password-finish path only dismisses it, which lets the wrong-password
     * dialog show the same instance again.
     */
    private PayDialog mPayDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_apply_view);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // A passed-in object skips the network request entirely.
        if (intent.hasExtra("accountInfo")) {
            mAccoutObj = (AccoutObj) intent.getSerializableExtra("accountInfo");
            loadData();
        } else {
            requestData();
        }
        hreadTitleTv.setText("提现");
        mFaqIv.setVisibility(View.VISIBLE);
        mFaqIv.setImageResource(R.mipmap.nav_faq);
        mMoneyEdt.requestFocus();
        mMoneyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit first restores the balance line and hides the tip; the checks below
                // may swap them back.
                mAvailTv.setVisibility(View.VISIBLE);
                mTipTv.setVisibility(View.GONE);
                if (charSequence.toString().length() > 0) {
                    if (charSequence.toString().equals(".")) {
                        // A lone "." becomes "0." with the caret at the end. setText fires this
                        // watcher again with "0.", which then goes through the normal checks.
                        mMoneyEdt.setText("0.");
                        mMoneyEdt.setSelection(mMoneyEdt.getText().length());
                    } else if (charSequence.toString().contains(".") && charSequence
                            .length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        // 最多保留两位小数
                        charSequence = charSequence.toString()
                                .subSequence(0, charSequence.toString().indexOf(".") + 3);
                        // For example, "12.345" has its dot at index 2 and a length of 6, so 6 - 1
                        // - 2 = 3 > 2 and the text is cut to subSequence(0, 5) = "12.34". The
                        // setText call re-enters this watcher with the shortened text.
                        mMoneyEdt.setText(charSequence);
                        mMoneyEdt.setSelection(charSequence.length());
                    }
                    // Without a known balance no limit can be checked, and the button keeps
                    // whatever enabled state it already had.
                    if (mAccoutObj == null || TextUtils.isEmpty(mAccoutObj.getAccountbalance())) return;
                    // Reads the field rather than charSequence, so the value checked is the text
                    // after any rewrite above.
                    BigDecimal bigDecimal = MyUtils.getBigDecimal(mMoneyEdt.getText().toString());

                    // An amount equal to the balance passes. For example, a balance of 100 with an
                    // input of 100.01 gives 0.01 > 0, so the button is disabled.
                    if (bigDecimal.subtract(MyUtils.getBigDecimal(mAccoutObj.getAccountbalance()))
                            .floatValue() > 0) { //输入数字不能大于余额
                        mApplyBtn.setEnabled(false);
                        mAvailTv.setVisibility(View.GONE);
                        mTipTv.setText("提现SKX币已超出SKX币余额");
                        mTipTv.setVisibility(View.VISIBLE);
                        return;
                    }

                    if (!TextUtils.isEmpty(mAccoutObj.getProceduresfee())) { // 每次提取须大于手续费
                        BigDecimal tag = MyUtils.getBigDecimal(mAccoutObj.getProceduresfee());
                        // The amount must be strictly greater than the fee: with a fee of 2, an
                        // input of 2 is rejected and 2.01 is accepted. The tip prints intValue, so
                        // a fee of 2.5 is shown as 2.
                        if (bigDecimal.subtract(tag)
                                .floatValue() <= 0) {
                            mApplyBtn.setEnabled(false);
                            mAvailTv.setVisibility(View.GONE);
                            mTipTv.setText("每次提取不少于"+tag.intValue() + "个SKX币");
                            mTipTv.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // Reached only when neither the balance check nor the fee check returned
                    // early.
                    mApplyBtn.setEnabled(true);
                } else {
                    // Clearing the field always disables the button, whether or not account data
                    // is loaded.
                    mApplyBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void requestData() {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("sessionId", myapp.getSessionId());
        mRequestParams.put("pfid", myapp.getPfprofileId());
        // The same millisecond value feeds both the token and the timestamp parameter, so both
        // must come from this single reading. submitApply and commitWithDraw follow the same
        // pattern.
        long timeSamp = new Date().getTime();
        mRequestParams.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(),
                String.valueOf(timeSamp)));
        mRequestParams.add("timestamp", String.valueOf(timeSamp));
        WxhAsyncHttpClient.post("https://api.shop.example/customize/control/getMyBalanceInfo2", mRequestParams, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    // A response without "data" leaves mAccoutObj null, so the labels stay unset
                    // and the watcher skips validation.
                    if (dataObj != null) {
                        mAccoutObj = GsonUtils.fromJson(dataObj.toString(), AccoutObj.class);
                        loadData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                requestOnFailure();
            }
        });
    }

    private void loadData() {
        if (mAccoutObj == null) return;
        // An empty balance is shown as 0.00 instead of being passed to money2F. The free-tax line
        // below does the same.
        if (!TextUtils.isEmpty(mAccoutObj.getAccountbalance())) {
            mAvailTv.setText("SKX币余额￥" + MyUtils.money2F(mAccoutObj.getAccountbalance()));
        }else{
            mAvailTv.setText("SKX币余额￥0.00");
        }
        if (!TextUtils.isEmpty(mAccoutObj.getRefundablecredits())) {
            mFreeTaxTv.setText("本月可免税额￥" + MyUtils.money2F(mAccoutObj.getRefundablecredits()));
        }else{
            mFreeTaxTv.setText("本月可免税额￥0.00");
        }
        mAccoutTv.setText("账号" + mAccoutObj.getAccountno());
        // The FAQ icon gets its listener only after account data is present; openFaq repeats the
        // null guard anyway.
        mFaqIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFaq(view);
            }
        });
    }

    public void submitApply(View v) {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("sessionId", myapp.getSessionId());
        mRequestParams.put("pfid", myapp.getPfprofileId());
        long timeSamp = new Date().getTime();
        mRequestParams.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(),
                String.valueOf(timeSamp)));
        mRequestParams.add("timestamp", String.valueOf(timeSamp));
        // The amount is the raw field text, as left by the watcher's rewrites.
        mRequestParams.add("money", mMoneyEdt.getText().toString());
        WxhAsyncHttpClient
                .post("https://api.shop.example/api/profile/getCashwithdrawal", mRequestParams, new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        try {
                            hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(s);
                            String msg = jsonObject.optString("msg");
                            // Only "succ" with a data object opens the dialog. "succ" without data
                            // does nothing, and any other msg is passed to makeText.
                            if ("succ".equals(msg)) {
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                if (dataObj != null) {
                                    // Clearing the old dialog makes showPayDialog rebuild it with
                                    // the figures from this response.
                                    mPayDialog = null;
                                    showPayDialog(dataObj);
                                }
                            } else {
                                makeText(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        requestOnFailure();
                    }
                });
    }
    public void showPayDialog(JSONObject jsonObject){
        if (mPayDialog == null) {
            // The description joins up to three lines. With all three values positive it reads the
            // 实际到账 amount, then 额外扣除 tax followed by 和, then the fee on its own line. Values that
            // are empty or not above zero are left out.
            StringBuffer taxbuffer=new StringBuffer();
            String aftertaxmoney=jsonObject.optString("aftertaxmoney");
            String wishTax=jsonObject.optString("wishtax");
            String proceduresFee=jsonObject.optString("proceduresfee");
            String money=jsonObject.optString("money");
            if(!TextUtils.isEmpty(aftertaxmoney)
                    &&MyUtils.getBigDecimal(aftertaxmoney).floatValue()>0){
                taxbuffer.append("实际到账￥"+MyUtils.money2F(aftertaxmoney));
            }
            if(!TextUtils.isEmpty(wishTax)
                    &&MyUtils.getBigDecimal(wishTax).floatValue()>0){
                taxbuffer.append("\n额外扣除￥"+MyUtils.money2F(wishTax)+"税费");
            }
            if(!TextUtils.isEmpty(proceduresFee)
                    &&MyUtils.getBigDecimal(proceduresFee).floatValue()>0){
                // The tax text starts with "\n", so when it was appended "额外" is found at an index
                // of at least 1. Otherwise indexOf returns -1 and the fee gets its own 额外扣除
                // prefix.
                if(taxbuffer.indexOf("额外")>0){
                    taxbuffer.append("和\n￥" + MyUtils.money2F(proceduresFee) + "手续费");
                }else{
                    taxbuffer.append("\n额外扣除￥" + MyUtils.money2F(proceduresFee) + "手续费");
                }
            }

            PasswordView passwordView = new PasswordView(this);
            passwordView.getContentTv().setText("提取SKX币");
            if (!TextUtils.isEmpty(money)) {
                passwordView.getPayMoneyTv().setText(MyUtils.money2F(money));
            }
            passwordView.getPayDescTv().setVisibility(View.VISIBLE);
            passwordView.getPayDescTv().setText(taxbuffer);

            passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mPayDialog is assigned at the end of this block, before the dialog can be
                    // shown, so the field is set by the time a click arrives.
                    mPayDialog.dismiss();
                    mPayDialog = null;
                }
            });
            passwordView.setOnFinishInput(new PasswordView.OnPasswordInputFinish() {
                @Override
                public void inputFinish() {
                    // Dismisses without clearing the field, so a wrong-password retry can show the
                    // same dialog again.
                    mPayDialog.dismiss();
                    // Sends the amount from the server response, not the current field text.
                    commitWithDraw(passwordView.getStrPassword(), money);
                }
            });
            mPayDialog = new PayDialog(this, passwordView);
        }
        // Prevents showing the dialog twice when it is already visible.
        if(!mPayDialog.isShowing()) mPayDialog.show();
    }
    private void commitWithDraw(String password, String monye) {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("sessionId", myapp.getSessionId());
        mRequestParams.put("pfid", myapp.getPfprofileId());
        mRequestParams.put("accountpwd", password);
        mRequestParams.put("money", monye);
        long timeSamp = new Date().getTime();
        mRequestParams.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(),
                String.valueOf(timeSamp)));
        mRequestParams.add("timestamp", String.valueOf(timeSamp));
        WxhAsyncHttpClient
                .post("https://api.shop.example/api/profile/withdrawals2", mRequestParams, new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        try {
                            hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(s);
                            String msg = jsonObject.optString("msg");
                            if ("succ".equals(msg)) {
                                //发送通知刷新数据
                                Event.AccoutEvent event=new Event.AccoutEvent();
                                event.setTag("refreshData");
                                EventBus.getDefault().post(event);

                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                // A missing data object still opens the result screen, but with a
                                // null "applyInfo" extra.
                                ApplyObj applyObj = dataObj == null ? null : GsonUtils.fromJson(dataObj.toString(), ApplyObj.class);
                                openApplyInfo(applyObj);
                            } else {
                                // retCode "1002" opens the wrong-password dialog instead of
                                // showing the message.
                                if ("1002".equals(jsonObject.optString("retCode"))) {
                                    showPswWrongDialog();
                                } else {
                                    makeText(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        requestOnFailure();
                    }

                });
    }

    private void showPswWrongDialog() {
        // The "wrongPsw" dialog is created once; later failures only show it again if it is
        // hidden.
        if (mWrongDialog == null) {
            mWrongDialog = new WxhTwoButonDialog(this,
                    "wrongPsw", "");
            mWrongDialog.setCallBack(
                    new WxhTwoButonDialog.WxhButtonCallBack() {

                        @Override
                        public void leftOnClick() {
                            // The left button opens MyMoneyTelIdetifyActivity to set the password.
                            openSetPswView();
                        }

                        @Override
                        public void rightOnClick() {
                            // If the pay dialog was cancelled its field is null, so retrying does
                            // nothing.
                            if (mPayDialog == null) return;
                            mPayDialog.show();
                        }
                    });
        }
        if (!mWrongDialog.isShowing()) {
            mWrongDialog.show();
        }
    }

    public void openApplyInfo(ApplyObj obj) {
        Intent intent = new Intent(this,MyApplyInfoActvity.class);
        intent.putExtra("applyInfo", obj);
        startActivity(intent);
        // Finishing means that going back from the result screen skips this form.
        finish();
    }

    public void openFaq(View v) {
        if (mAccoutObj == null) return;
        // The withdrawal rule is opened as a URL in HtmlWebViewActivity; an empty rule makes the
        // icon do nothing.
        if (!TextUtils.isEmpty(mAccoutObj.getWithdrawalsrule())) {
            Intent intent = new Intent(this,HtmlWebViewActivity.class);
            intent.putExtra("url", mAccoutObj.getWithdrawalsrule());
            startActivity(intent);
        }
    }
    public void openSetPswView(){
        Intent intent = new Intent(MyAccountApplyActivity.this,MyMoneyTelIdetifyActivity.class);
        startActivity(intent);
    }

    @Override
    public String getActivityName() {
        return "MyAccountApplyActivity";
    }
}
