/*
 * Lets the user view a bound payout account and unbind it with the payment password. The account
 * number, id, real name and unbind status arrive as Intent extras in initView. Tapping unbind
 * shows a tip dialog when unbindstatus is "yes", and otherwise a password dialog whose finished
 * input is sent by delAccout. On success it posts a "refreshData" AccoutEvent so the balance
 * screen reloads, and swaps the initial layout for the success layout. A wrong-password result
 * opens a dialog offering to retry or to set a new password.
 */
package com.welreno.slzb.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PayDialog;
import com.welreno.slzb.util.dialog.PopupTipDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.PasswordView;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAccountManageActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView hreadTitleTv;

    @ViewInject(id = R.id.accout_tv)
    TextView mAccountTv;

    @ViewInject(id = R.id.init_layout)
    LinearLayout mInitLayout;


    @ViewInject(id = R.id.unbind_succ_layout)
    LinearLayout mUnbindLayout;

    /**
     * These four values come only from the starting Intent and are not changed afterwards.
     */
    private String accoutno;
    private String accoutid;
    private String realname;

    private String unbindstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manage_view);
        initView();
    }

    private void initView() {
        hreadTitleTv.setText("支付宝管理");
        Intent it = getIntent();
        // Only the account number is guarded by hasExtra. The other extras are read directly and
        // are null when absent.
        if (it.hasExtra("accoutno"))
            accoutno = it.getStringExtra("accoutno");
        accoutid = it.getStringExtra("accoutid");
        realname = it.getStringExtra("realname");
        unbindstatus = it.getStringExtra("unbindstatus");
        mAccountTv.setText("账号" + accoutno);
    }

    private void delAccout(String pwd) {
        // With no account id the method returns silently: no request is sent and no message is
        // shown.
        if (TextUtils.isEmpty(accoutid))
            return;

        RequestParams param = new RequestParams();
        param.put("sessionId", myapp.getSessionId());
        param.put("pfid", myapp.getPfprofileId());
        param.put("accountid", accoutid);
        // The password is the string collected by PasswordView in showPayDialog.
        param.put("accountpwd", pwd);
        long timestamp = new Date().getTime();
        param.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
        param.add("timestamp", String.valueOf(timestamp));
        String url = "https://app.shop.example/api/profile/delBindAccount2";

        WxhAsyncHttpClient.post(url, param, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(responseString);
                    String msgCode = obj.optString("msg");
                    String retCode = obj.optString("retCode");
                    // retCode is read as a string, so a missing field gives "" and falls through
                    // to showing the server's msg.
                    if ("0".equals(retCode)) {
                        // The refresh event is posted before the layout swap; the balance screen,
                        // registered on EventBus, reloads its figures in response.
                        Event.AccoutEvent event = new Event.AccoutEvent();
                        event.setTag("refreshData");
                        EventBus.getDefault().post(event);
                        mInitLayout.setVisibility(View.GONE);
                        hreadTitleTv.setText("解绑成功");
                        mUnbindLayout.setVisibility(View.VISIBLE);
                    } else if ("1002".equals(retCode)) {// 支付密码错误，设置支付密码
                        showPswWrongDialog();
                    }else {
                        makeText(msgCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not valid JSON lands here and shows a generic failure
                    // message.
                    makeText("请求失败，请稍后重试");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
            }
        });

    }

    /**
     * Created on the first wrong-password result and reused for later ones.
     */
    private WxhTwoButonDialog mWrongDialog;

    private void showPswWrongDialog() {
        if (mWrongDialog == null) {
            mWrongDialog = new WxhTwoButonDialog(this, "wrongPsw", "");
            mWrongDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
                // The right button reopens the password dialog to retry; the left one opens the
                // payment-password setup screen.
                @Override
                public void rightOnClick() {
                    showPayDialog();
                }

                @Override
                public void leftOnClick() {
                    openSetPswView();
                }
            });
        }
        if (!mWrongDialog.isShowing()) {
            mWrongDialog.show();
        }
    }

    private void openSetPswView() {
        Intent it = new Intent(this, MyMoneyTelIdetifyActivity.class);
        startActivity(it);
    }

    public void openAddAccount(View v) {
        Intent it = new Intent(this, MyAddAlipayActivity.class);
        it.putExtra("realname", realname);
        it.putExtra("type", "addAcount");
        startActivity(it);
        // Finishing removes this screen from the back stack, so leaving the add screen does not
        // return here.
        finish();
    }

    public void unBund(View v) {
        // Only the exact value "yes" shows the tip. Any other value, including null, goes to
        // password entry.
        if ("yes".equals(unbindstatus)) {
            showTip();
        } else {
            showPayDialog();
        }

    }

    /**
     * Unlike the other dialogs, this one is set back to null when dismissed, so each showPayDialog
     * call builds a new PasswordView with empty input.
     */
    private Dialog mPayDialog;
    private PopupTipDialog mTipDialog;

    public void showPayDialog() {
        if (mPayDialog == null) {
            final PasswordView pwdView = new PasswordView(this);
            pwdView.getContentTv().setText("请输入支付密码");
            pwdView.getPayMoneyTv().setVisibility(View.GONE);
            pwdView.getPayDescTv().setVisibility(View.VISIBLE);
            pwdView.getPayDescTv().setText("已验证身份");
            pwdView.getTitleTv().setText("解绑账号");
            pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayDialog.dismiss();
                }
            });
            pwdView.setOnFinishInput(new PasswordView.OnPasswordInputFinish() {

                @Override
                public void inputFinish() {
                    // The dialog is dismissed before the request. pwdView is captured directly, so
                    // clearing mPayDialog in the dismiss listener does not lose the entered
                    // password.
                    mPayDialog.dismiss();
                    delAccout(pwdView.getStrPassword());
                }
            });
            mPayDialog = new PayDialog(this, pwdView);
            mPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPayDialog = null;
                }
            });
        }
        // Prevents the same dialog from being shown twice on repeated taps.
        if (!mPayDialog.isShowing()) {
            mPayDialog.show();
        }
    }

    public void showTip() {
        if (mTipDialog == null) {
            // Built once and reused; the "unbund" key is handed to PopupTipDialog.
            mTipDialog = new PopupTipDialog(this, "unbund");
        }
        if (!mTipDialog.isShowing()) {
            mTipDialog.show();
        }
    }

    @Override
    public String getActivityName() {
        return "MyAccountManageActivity";
    }
}
