/*
 * Shows the user's balance, the amounts being withdrawn and already withdrawn, and controls the
 * withdrawal flow. On create it registers with EventBus, appends a clickable rules link to the tip
 * text, then posts a signed request. The request's "data" object is parsed into mAccoutObj and
 * rendered by loadData. mAccoutObj is the shared state: openApply, openFaq and the open*View
 * helpers all read it, and openApply and openFaq do nothing until the first successful load. A
 * "refreshData" AccoutEvent, like the one posted after an account is unbound, triggers the same
 * request again.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AccoutObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAccountInfoActivity extends SurveyFinalActivity
{

    @ViewInject(id = R.id.money_tv)
    TextView mMoneyTv;

    @ViewInject(id = R.id.hava_withdraw_tv)
    TextView mFinishedApplyTv;

    @ViewInject(id = R.id.withdrawing_tv)
    TextView mWithDrawingTv;

    @ViewInject(id = R.id.tip_tv)
    TextView mTipTv;

    @ViewInject(id = R.id.apply_btn)
    Button mApplyBtn;

    /**
     * Latest parsed server data. It stays null until the first successful response that has a
     * "data" object, and a later response without one leaves it unchanged.
     */
    private AccoutObj mAccoutObj;
    /**
     * Both dialogs are built on first use and reused afterwards.
     */
    private WxhTwoButonDialog mIdentifyDialog;
    private WxhTwoButonDialog mPswDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info_view);
        // This registration must be undone in onDestroy. It lets onEventMainThread receive refresh
        // events posted by other screens.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView()
    {
        // The link is added before the request, so it shows even while loading. Tapping it before
        // data arrives does nothing, because openFaq needs mAccoutObj.
        addSpan();
        requestData();
    }

    /**
     * EventBus calls this on the main thread for every AccoutEvent. Only the "refreshData" tag
     * reloads; other tags are ignored.
     */
    public void onEventMainThread(Event.AccoutEvent msg)
    {
        if ("refreshData".equals(msg.getTag()))
        {
            requestData();
        }
    }

    private void requestData()
    {
        RequestParams param = new RequestParams();
        param.put("sessionId", myapp.getSessionId());
        param.put("pfid", myapp.getPfprofileId());
        long timestamp = new Date().getTime();
        // The token is derived from the sign code and the same timestamp sent in the next
        // parameter, so both must use one value.
        param.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
        param.add("timestamp", String.valueOf(timestamp));

        String url = "https://app.shop.example/customize/control/getMyBalanceInfo2";

        WxhAsyncHttpClient.post(url, param, new TextHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                try
                {
                    // The progress dialog is hidden before parsing, so a malformed body caught
                    // below does not leave it on screen.
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(responseString);
                    JSONObject object = obj.optJSONObject("data");
                    // A response without "data" leaves the screen showing whatever was last
                    // loaded.
                    if (object != null)
                    {
                        mAccoutObj = GsonUtils.fromJson(object.toString(), AccoutObj.class);
                        loadData();

                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                requestOnFailure();
            }
        });
    }

    private void loadData()
    {
        if (mAccoutObj == null)
        {
            return;
        }

        String accountbalance = mAccoutObj.getAccountbalance();
        if (!TextUtils.isEmpty(accountbalance))
        {
            // An empty balance is still passed through money2F as "0.00", so it gets the same
            // formatting as a real value.
            mMoneyTv.setText(MyUtils.money2F(accountbalance));
        } else
        {
            mMoneyTv.setText(MyUtils.money2F("0.00"));
        }

        // The two withdrawal figures fall back to the raw "0.00" literal rather than a money2F
        // result.
        String withdrawcashing = mAccoutObj.getWithdrawcashing();
        if (TextUtils.isEmpty(withdrawcashing))
        {
            mWithDrawingTv.setText("0.00");
        } else
        {
            mWithDrawingTv.setText(MyUtils.money2F(withdrawcashing));
        }

        String alrwithdrawcash = mAccoutObj.getAlrwithdrawcash();
        if (TextUtils.isEmpty(alrwithdrawcash))
        {
            mFinishedApplyTv.setText("0.00");
        } else
        {
            mFinishedApplyTv.setText(MyUtils.money2F(alrwithdrawcash));
        }

        String proceduresfee = mAccoutObj.getProceduresfee();
        // The button is only updated when both fee and balance are present. Otherwise it keeps its
        // previous enabled state and label.
        if (!TextUtils.isEmpty(proceduresfee) && !TextUtils.isEmpty(accountbalance))
        {
            BigDecimal feeBigDecimal = MyUtils.getBigDecimal(proceduresfee);
            BigDecimal balanceBigDecimal = MyUtils.getBigDecimal(accountbalance);
            // Example: balance "10.00" minus fee "2.00" gives 8.00 and enables the button. Balance
            // "2.00" minus fee "2.00" gives 0 and disables it, so the balance must strictly exceed
            // the fee.
            BigDecimal resultBigDecimal = balanceBigDecimal.subtract(feeBigDecimal);
            if (resultBigDecimal.floatValue() <= 0)
            {
                mApplyBtn.setEnabled(false);
                mApplyBtn.setText("提现(不足手续费)");
            } else
            {
                mApplyBtn.setEnabled(true);
                mApplyBtn.setText("提现");
            }
        }

    }

    /**
     * Clickable span over the rules link text that opens the withdrawal rules page. Overriding
     * updateDrawState without calling super sets only the text color, so the link is not
     * underlined.
     */
    private class TextClick extends ClickableSpan
    {

        @Override
        public void onClick(View widget)
        {
            openFaq(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setColor(Color.parseColor("#4990E2"));
        }
    }

    private void addSpan()
    {
        SpannableStringBuilder msSpannable2 = new SpannableStringBuilder("提现规则说明");
        // SPAN_EXCLUSIVE_EXCLUSIVE covers the whole appended text and does not grow over
        // characters inserted at either edge.
        msSpannable2.setSpan(new TextClick(), 0, msSpannable2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the background the link would otherwise show when pressed.
        mTipTv.setHighlightColor(Color.TRANSPARENT);
        mTipTv.append(msSpannable2);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        mTipTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The checks run in a fixed order: payment password set, then real-name verification, then a
     * bound account number. The first unmet check opens its own dialog or screen and stops. Only
     * when all pass is the apply screen started with the full account data.
     */
    public void openApply(View v)
    {
        if (mAccoutObj == null)
        {
            return;
        }
        // The flags are strings compared with "true", so a missing or any other value counts as
        // not set.
        if (!"true".equals(mAccoutObj.getSecurityset()))// 未设置
        {
            showSetPswDialog();
            return;
        }

        if (!"true".equals(mAccoutObj.getIfident()))// 未实名认证
        {
            showRealIdentifyDialog();
            return;
        }

        String accountno = mAccoutObj.getAccountno();
        if (TextUtils.isEmpty(accountno))// 未绑定支付宝
        {
            openAddAccountView();
            return;
        }

        Intent it = new Intent(this, MyAccountApplyActivity.class);
        it.putExtra("accountInfo", mAccoutObj);
        startActivity(it);
    }

    /**
     * The right button leads to the payment-password setup screen; the left button does nothing
     * here.
     */
    private void showSetPswDialog()
    {
        if (mPswDialog == null)
        {
            mPswDialog = new WxhTwoButonDialog(this, "settingPsw", "您还未设置支付密码，为了安全，需要您去进行设置");
            mPswDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack()
            {

                @Override
                public void rightOnClick()
                {
                    openSetPswView();
                }

                @Override
                public void leftOnClick()
                {

                }
            });
        }
        // The isShowing check stops a second tap from showing the reused dialog twice.
        if (!mPswDialog.isShowing())
        {
            mPswDialog.show();
        }
    }

    /**
     * Same reuse pattern as the password dialog; here the right button opens real-name
     * verification.
     */
    private void showRealIdentifyDialog()
    {
        if (mIdentifyDialog == null)
        {
            mIdentifyDialog = new WxhTwoButonDialog(this, "nameIdentify", "为了您的账户和资金安全\n请先完成实名认证");
            mIdentifyDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack()
            {

                @Override
                public void rightOnClick()
                {
                    openRealNameView();
                }

                @Override
                public void leftOnClick()
                {

                }
            });
        }
        if (!mIdentifyDialog.isShowing())
        {
            mIdentifyDialog.show();
        }
    }

    /**
     * Opens the rules URL from the loaded data in the in-app web view. Does nothing if data is
     * missing or the URL is empty.
     */
    public void openFaq(View v)
    {
        if (mAccoutObj == null)
        {
            return;
        }
        String wdrule = mAccoutObj.getWithdrawalsrule();
        if (!TextUtils.isEmpty(wdrule))
        {
            Intent it = new Intent(this, HtmlWebViewActivity.class);
            it.putExtra("url", mAccoutObj.getWithdrawalsrule());
            startActivity(it);
        }
    }

    /**
     * Each setup screen opened from here receives the "apply" type, plus the account data where it
     * needs it.
     */
    public void openSetPswView()
    {
        Intent it = new Intent(this, MyMoneyTelIdetifyActivity.class);
        it.putExtra("accountInfo", mAccoutObj);
        it.putExtra("type", "apply");
        startActivity(it);
    }

    public void openRealNameView()
    {
        Intent it = new Intent(this, MyRealNameIdentifyActivity.class);
        it.putExtra("accountInfo", mAccoutObj);
        it.putExtra("type", "apply");
        startActivity(it);
    }

    /**
     * Only reached from openApply after its null check, so mAccoutObj is set when realname is
     * read.
     */
    public void openAddAccountView()
    {
        Intent it = new Intent(this, MyAddAlipayActivity.class);
        it.putExtra("realname", mAccoutObj.getRealname());
        it.putExtra("type", "apply");
        startActivity(it);
    }

    public void openDetail(View v)
    {
        startActivity(new Intent(this, MyBillListActivity.class));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed screen no longer receives
        // refresh events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName()
    {
        return "MyAccountActivity";
    }
}
