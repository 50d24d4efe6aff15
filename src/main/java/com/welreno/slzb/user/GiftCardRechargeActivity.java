/*
 * Collects and checks the phone number that a gift card is charged to, and then charges the card
 * through two server calls. initView fills in the account's own number when it is a valid mobile
 * number, and a text watcher keeps mTag and the button state in line with what is typed. The
 * button leads to recharge, then judgePhone, which asks the server whether a payment password is
 * set. Depending on mTag and that answer, judgePhone opens the password setup prompt, a
 * confirmation dialog or the password pad. A completed password goes to rechargeCard, which opens
 * GiftCardSuccActivity for the result codes it accepts.
 */
package com.welreno.slzb.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.account.MyMoneyTelIdetifyActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PayDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.PasswordView;
import com.welreno.slzb.util.widget.XEditText;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品卡充值页面
 */
public class GiftCardRechargeActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    //手机号输入框
    @ViewInject(id = R.id.phone_edt)
    XEditText mPhoneEdit;

    //充值按钮
    @ViewInject(id = R.id.btn_sure)
    Button mRechargeBtn;

    //    礼品卡金额
    private String mGiftCardAmout;

    //    礼品卡名字
    private String mGiftCardName;

    //    礼品卡id
    private String mGiftId;

    //是否使用本机号，1：使用本机号，2：使用其他号
    private String mTag;

    //充值提示，本人账号或非本人账号
    @ViewInject(id = R.id.tip_tv)
    TextView mTipTv;

    /**
     * Both dialogs are kept between calls. The password setup dialog is built only once, while the
     * confirmation dialog is rebuilt whenever it is not showing so that it shows the current
     * number.
     */
    private WxhTwoButonDialog mSettingPswDialog, mSureRechartDialog;

    /**
     * Set back to null each time the password pad closes, so the next showPayDialog builds a new
     * PasswordView with no digits in it.
     */
    private Dialog mPayDialog;

    //    来源页面标记，有值时成功页面按对话框来源处理
    private String fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_card_recharge_view);
        // All three extras are read without a check, so any of them can be null if the caller
        // leaves it out; fromType stays null unless the extra is present.
        Intent intent = getIntent();
        mGiftCardAmout = intent.getStringExtra("amount");
        mGiftCardName = intent.getStringExtra("name");
        mGiftId = intent.getStringExtra("giftid");
        if (intent.hasExtra("fromType")){
            fromType = intent.getStringExtra("fromType");
        }
        initView();
    }

    private void initView() {
        head_title_txt.setText("填写充值手机号");
        // The number is shown in groups of 3, 4 and 4 characters, split by a space. Every check in
        // this class reads getNonSeparatorText instead.
        mPhoneEdit.setSeparator(" ");
        mPhoneEdit.setPattern(new int[]{3, 4, 4});
        // The stored user name is used as the default number only when it passes the same regex
        // that the watcher uses. The prefill happens before the watcher is added, so mTag and the
        // tip must be set here by hand. The button is left in its layout state, which is enabled.
        if (!TextUtils.isEmpty(myapp.getUserName()) && isMobileNO(myapp.getUserName())) {
            mPhoneEdit.setTextToSeparate(myapp.getUserName());
            mTipTv.setText("本人账号");
            mTag = "1";
        } else {
            // With no usable account number, the button starts disabled and faded, and only the
            // watcher enables it again once the input becomes a valid number.
            mPhoneEdit.setFocusable(true);
            mPhoneEdit.setFocusableInTouchMode(true);
            mPhoneEdit.requestFocus();
            mRechargeBtn.setBackgroundResource(R.drawable.golden_half_four_bg);
            mRechargeBtn.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
            mRechargeBtn.setEnabled(false);
            // 延迟弹出软键盘
            new Timer().schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mPhoneEdit, 0);
                }

            }, 500);
        }
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            //判断输入的手机号，是本人账号还是非本人账号
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. An exact match with the user name gives tag "1", and any
                // other valid number gives "2". While the input is invalid, mTag keeps its last
                // value, but the disabled button stops it from being used.
                if (isMobileNO(mPhoneEdit.getNonSeparatorText())) {
//                    若手机号等于本机号,显示本人账号
                    if (mPhoneEdit.getNonSeparatorText().equals(myapp.getUserName())) {
                        mTipTv.setText("本人账号");
                        mTag = "1";
                    } else {
                        mTipTv.setText("非本人账号");
                        mTag = "2";
                    }
                    mRechargeBtn.setBackgroundResource(R.drawable.golden_four_bg);
                    mRechargeBtn.setTextColor(getResources().getColor(R.color.title_text_color));
                    mRechargeBtn.setEnabled(true);
                } else {
                    mTipTv.setText("");
                    mRechargeBtn.setBackgroundResource(R.drawable.golden_half_four_bg);
                    mRechargeBtn.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
                    mRechargeBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public String getActivityName() {
        return null;
    }

    /**
     * Button click handler, named by its View argument. It runs the regex again because the button
     * is enabled in initView without typing.
     */
    public void recharge(View view) {
        if (isMobileNO(mPhoneEdit.getNonSeparatorText())) {
//         判断手机号是本人账号还是非本人账号，判断是否设置密码
            judgePhone();
        } else {
            makeText("手机号不正确");
        }
    }

    public void showSettingPswDialog() {
        if (mSettingPswDialog == null) {
            mSettingPswDialog = new WxhTwoButonDialog(this, "settingPsw", "您还未设置支付密码，为了安全，需要您去进行设置");
        }
        if (!mSettingPswDialog.isShowing()) {
            mSettingPswDialog.show();
        }
        // The callback is set again on every call, even when the dialog already exists. The right
        // button opens MyMoneyTelIdetifyActivity, and the left button adds nothing.
        mSettingPswDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void leftOnClick() {

            }

            @Override
            public void rightOnClick() {
                Intent intent = new Intent(GiftCardRechargeActivity.this, MyMoneyTelIdetifyActivity.class);
                startActivity(intent);

            }
        });

    }

    //确认充值手机号
    public void showSureRecharge(final boolean flag) {
        // Unless it is already showing, the dialog is built again with the number entered at that
        // moment. The callback is replaced on each call, so the flag from the latest judgePhone
        // response decides between password entry and password setup.
        if (mSureRechartDialog == null || !mSureRechartDialog.isShowing()) {
            mSureRechartDialog = new WxhTwoButonDialog(this, "recharge", mPhoneEdit.getNonSeparatorText());
        }
        if (!mSureRechartDialog.isShowing()) {
            mSureRechartDialog.show();
        }
        mSureRechartDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void leftOnClick() {

            }

            @Override
            public void rightOnClick() {
//                已设置密码则输入密码，否则去设置密码
                if (flag) {
                    showPayDialog();
                } else {
                    showSettingPswDialog();
                }
            }
        });
    }

    //    输入密码对话框
    public void showPayDialog() {
        if (mPayDialog == null) {
            // pwdView is final so that the finish callback can read the password it collected.
            final PasswordView pwdView = new PasswordView(this);
            pwdView.getContentTv().setText("充值" + mGiftCardName);
            pwdView.getPayMoneyTv().setText("￥" + mGiftCardAmout);
            pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Nulling the field after dismiss makes the next showPayDialog build a new pad
                    // instead of showing the old one with its digits.
                    mPayDialog.dismiss();
                    mPayDialog = null;
                }
            });
            pwdView.setOnFinishInput(new PasswordView.OnPasswordInputFinish() {
                @Override
                public void inputFinish() {
                    // The dialog is closed and released before the request starts. A failed
                    // rechargeCard therefore leaves no pad on screen, and the user must press the
                    // button again.
                    mPayDialog.dismiss();
                    mPayDialog = null;
                    rechargeCard(pwdView.getStrPassword());
                }
            });
            mPayDialog = new PayDialog(this, pwdView);
        }
        if (!mPayDialog.isShowing()) {
            mPayDialog.show();
        }

    }

    /**
     * 判断手机号是本人手机号或非本人手机号，有无设置支付密码
     * 若tag=1，本人手机号，已设置密码则输入密码，否则去设置密码
     * 若tag不为1，则弹框确认填写的手机号
     */
    private void judgePhone() {
        // Sends the account id, the number without separators and the session id. Nothing in the
        // response changes state here; it only picks which dialog to show next.
        String url = myapp.getIpaddress3() + "/api/app/giftcard/verifyUserPhoneNumberCard";
        //pfid,iphoneNumber,sessionId
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("iphoneNumber", mPhoneEdit.getNonSeparatorText());
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    String code = object.optString("code");
                    String msg = object.optString("msg");
                    // Only code "00000" moves on, and setpassword must be exactly "hasset" for the
                    // password pad to open. Any other code shows the server's msg. A body that is
                    // not JSON is only logged, so the user sees nothing.
                    if ("00000".equals(code)) {
                        String setpassword = object.optString("setpassword");
                        boolean flag = "hasset".equals(setpassword) ? true : false;
                        // mTag is read when the response arrives, so it reflects the number in the
                        // field at that moment. For another person's number, the confirmation
                        // dialog comes first and passes the flag on.
                        if ("1".equals(mTag)) {
//                            本人账号
                            if (flag) {
                                showPayDialog();
                            } else {
                                showSettingPswDialog();
                            }
                        } else {
                            //非本人账号，提示确认信息
                            showSureRecharge(flag);
                        }

                    } else {
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //    充值礼品卡
    public void rechargeCard(String pwd) {
        // Called only from the password pad. It sends the plain password together with the number,
        // mTag and the gift id read from the intent.
        String url = myapp.getIpaddress3() + "/api/app/giftcard/userGiftCardActivation";
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("iphoneNumber", mPhoneEdit.getNonSeparatorText());
        params.put("tag", mTag); //1：本人账号，2：非本人账号
        params.put("giftCardid", mGiftId);
        params.put("accountpwd", pwd);
        //wxhtoken
        long tsLong = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(tsLong)));
        //时间戳
        params.add("timestamp", String.valueOf(tsLong));
        //sessionId
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    // This response is keyed by retCode, not code as in judgePhone. Four values
                    // all lead to the result page, which chooses its image and title from status.
                    String retCode = object.optString("retCode");
                    String msg = object.optString("msg");
                    if (("00000".equals(retCode)) || ("00008".equals(retCode)) || ("00009".equals(retCode)) || ("00010".equals(retCode))) {
//                        跳转到结果页面
                        Intent intent = new Intent(GiftCardRechargeActivity.this, GiftCardSuccActivity.class);
                        intent.putExtra("type", "recharge");
                        intent.putExtra("desc", msg);
                        intent.putExtra("title", object.optString("title"));
                        intent.putExtra("status", retCode);
                        intent.putExtra("tag", mTag);
                        // Any non-empty fromType is passed on as "dialog", which is the value
                        // GiftCardSuccActivity checks before it reopens GiftCardActivity.
                        if (!TextUtils.isEmpty(fromType)){
                            intent.putExtra("fromType","dialog");
                        }
                        startActivity(intent);
                        // This screen is finished before the refresh event is posted, so
                        // subscribers refresh gift card data while the result page is on top.
                        finish();
                        EventBus.getDefault().post(new Event.GiftCardEvent("refresh"));
                    } else {
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Here the request has already reached the server, so the message says the
                    // outcome is unknown and does not report a failure.
                    makeText("充值结果未知，请稍后查看礼品卡记录");
                }
            }
        });
    }

    //验证手机号
    public boolean isMobileNO(String mobileNo) {
        // Accepts exactly 11 digits beginning with 1. The second digit must be 3, 4, 5, 7 or 8,
        // and each has its own allowed third digits. For example, 146 followed by 8 digits fails
        // because 4 may only be followed by 5 or 7.
        if (TextUtils.isEmpty(mobileNo)) return false;
        else return mobileNo.matches("^1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}$");
    }
}
