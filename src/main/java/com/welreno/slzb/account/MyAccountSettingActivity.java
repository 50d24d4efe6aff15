/*
 * Shows the account-security state (payment password, real-name verification and bound withdrawal
 * account) from an AccoutObj, and sends each tap to the screen for the next missing step. The
 * object comes from the "accountInfo" extra. When that extra is absent, a signed POST fetches it
 * instead, and its "data" object is parsed with Gson. loadView then paints the three rows. The
 * activity is registered on the default EventBus between onCreate and onDestroy: an AccoutEvent
 * tagged "refreshData" fetches the object again, and a HometClassBtnClickEvent tagged
 * "changePswSucc" closes the screen. addRealIdentify and addAlipay check password first, then
 * verification, and addAlipay then checks the account, so a later step is never offered while an
 * earlier one is unset.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AccoutObj;
import com.welreno.slzb.user.UserInfoChangePswActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAccountSettingActivity extends SurveyFinalActivity{

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.psw_tip_iv)
    ImageView psw_tip_iv;

    @ViewInject(id = R.id.accout_tip_iv)
    ImageView accout_tip_iv;

    @ViewInject(id = R.id.psw_set_tv)
    TextView psw_set_tv;

    @ViewInject(id = R.id.identify_tip_iv)
    ImageView identify_tip_iv;

    @ViewInject(id = R.id.identify_tv)
    TextView identify_tv;

    @ViewInject(id = R.id.unaccout_tv)
    TextView unaccout_tv;

    /**
     * Null until the intent extra or the fetch supplies it; openResetPsw, addRealIdentify and
     * addAlipay do nothing while it is null. It is passed whole to the password and real-name
     * screens.
     */
    private AccoutObj mAccoutObj;

    /**
     * Both dialogs are built on first use and then reused, so repeated taps do not stack new
     * dialogs.
     */
    private WxhTwoButonDialog mPswDialog;

    private WxhTwoButonDialog mIdentifyDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting_view);
        // Must be matched by the unregister in onDestroy, otherwise the default bus keeps a
        // reference to the destroyed activity and keeps delivering events to it.
        EventBus.getDefault().register(this);
        head_title_txt.setText("账户安全");
        Intent intent = getIntent();
        // A present extra skips the network; a missing extra, or one that deserializes to null,
        // falls through to requestData.
        if(intent.hasExtra("accountInfo")) {
            mAccoutObj = (AccoutObj)intent.getSerializableExtra("accountInfo");
        }
        if(mAccoutObj ==null){
            requestData();
        }else{
            loadView();
        }
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        // One timestamp feeds both the token and the "timestamp" parameter, so the server sees the
        // same value that was signed; reading the clock twice could make them differ.
        long timeStamp = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(),String.valueOf(timeStamp)));
        params.add("timestamp",String.valueOf(timeStamp));
        WxhAsyncHttpClient.post("https://app.shop-service.example/customize/control/getMyBalanceInfo2", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                try {
                    // Hidden before parsing, so the progress dialog is dismissed even when the
                    // JSON below throws.
                    hideProgressDialog();
                    JSONObject object = new JSONObject(json);

                    JSONObject dataMap = object.optJSONObject("data");
                    // A response without a "data" object leaves mAccoutObj and the rows unchanged.
                    if (dataMap != null) {
                        mAccoutObj = GsonUtils.fromJson(dataMap.toString(), AccoutObj.class);
                        loadView();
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
     * Any other tag is ignored; only a successful password change closes this screen.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if ("changePswSucc".equals(event.getTag())) {
            finish();
        }
    }

    /**
     * Posted by MyAddAlipayActivity after a bind succeeds, so returning here shows the new account
     * row from fresh server data.
     */
    public void onEventMainThread(Event.AccoutEvent event) {
        if ("refreshData".equals(event.getTag())) {
            requestData();
        }
    }


    /**
     * Each flag counts as set only when it is exactly the string "true"; null, "false" or any
     * other value shows the tip icon and the unset label in the price_text colour. For example,
     * securityset "1" is shown as not set.
     */
    private void loadView() {
        if(mAccoutObj == null) {
            return;
        }

        if(!"true".equals(mAccoutObj.getSecurityset())) {
            psw_tip_iv.setVisibility(View.VISIBLE);
            psw_set_tv.setText("未设置");
            psw_set_tv.setTextColor(getResources().getColor(R.color.price_text));
        } else {
            psw_tip_iv.setVisibility(View.GONE);
            psw_set_tv.setText("重置");
            psw_set_tv.setTextColor(getResources().getColor(R.color.strikethrough_text));
        }

        if(!"true".equals(mAccoutObj.getIfident())) {
            identify_tip_iv.setVisibility(View.VISIBLE);
            identify_tv.setText("未认证");
            identify_tv.setTextColor(getResources().getColor(R.color.price_text));
        } else {
            identify_tip_iv.setVisibility(View.GONE);
            identify_tv.setText("已认证");
            identify_tv.setTextColor(getResources().getColor(R.color.strikethrough_text));
        }

        // A null or empty account number shows the tip icon and the not-added label; otherwise the
        // label is cleared.
        if(TextUtils.isEmpty(mAccoutObj.getAccountno())) {
            accout_tip_iv.setVisibility(View.VISIBLE);
            unaccout_tv.setText("未添加");
        } else {
            accout_tip_iv.setVisibility(View.GONE);
            unaccout_tv.setText("");
        }
    }


    /**
     * Opens without checking mAccoutObj, so it also works before the fetch finishes.
     */
    public void openChangePsw(View v) {
        startActivity(new Intent(this,UserInfoChangePswActivity.class));
    }

    /**
     * Unlike openSetPswView, this passes no account object or type extra.
     */
    public void openResetPsw(View v) {
        if(mAccoutObj == null) {
            return;
        }
        startActivity(new Intent(this,MyMoneyTelIdetifyActivity.class));
    }

    /**
     * With password set and verification missing, this opens the real-name screen directly. With
     * both set, it shows the success screen.
     */
    public void addRealIdentify(View v) {
        if(mAccoutObj == null) {
            return;
        }

        if(!"true".equals(mAccoutObj.getSecurityset())){
            showSetPswDialog("identify");
           return;
        }

        if(!"true".equals(mAccoutObj.getIfident())) {
            openRealNameView("identify");
            return;
        }

        gotoIdentifiySucc();
    }

    /**
     * Example: securityset "true" and ifident "false" shows the verification dialog with type
     * "addAcount". When both are "true" and accountno is empty, the add-account screen opens.
     */
    public void addAlipay(View v) {
        if(mAccoutObj == null) {
            return;
        }

        if(!"true".equals(mAccoutObj.getSecurityset())){
            showSetPswDialog("addAcount");
            return;
        }

        if(!"true".equals(mAccoutObj.getIfident())) {
            showRealIdentifyDialog("addAcount");
            return;
        }

        if(TextUtils.isEmpty(mAccoutObj.getAccountno())) {
            openAddAccountView("addAcount");
            return;
        }

        // The manage screen is sent the account id and real name, so when either is empty the tap
        // does nothing.
        if(TextUtils.isEmpty(mAccoutObj.getAccountid()) || TextUtils.isEmpty(mAccoutObj.getRealname())) {
            return;
        }

        Intent intent = new Intent(this,MyAccountManageActivity.class);
        intent.putExtra("accoutno",mAccoutObj.getAccountno());
        intent.putExtra("accoutid",mAccoutObj.getAccountid());
        intent.putExtra("unbindstatus",mAccoutObj.getUnbindstatus());
        intent.putExtra("realname",mAccoutObj.getRealname());
        startActivity(intent);

    }

    /**
     * The callback is replaced on every call, so the right button always uses the latest type even
     * though the dialog instance is reused.
     */
    private void showSetPswDialog(final String type) {
        if(mPswDialog == null) {
            mPswDialog = new WxhTwoButonDialog(this,"settingPsw","您还未设置支付密码，为了安全，需要您去进行设置");
        }
        if(!mPswDialog.isShowing()) {
            mPswDialog.show();
        }
        mPswDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void rightOnClick() {
                openSetPswView(type);
            }

            @Override
            public void leftOnClick() {

            }
        });
    }

    private void showRealIdentifyDialog(final String type) {
        if(mIdentifyDialog == null) {
            mIdentifyDialog = new WxhTwoButonDialog(this,"nameIdentify","为了您的账户和资金安全\n请先完成实名认证");
        }
        if(!mIdentifyDialog.isShowing()) {
            mIdentifyDialog.show();
        }
        mIdentifyDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void rightOnClick() {
                openRealNameView(type);
            }

            @Override
            public void leftOnClick() {

            }
        });
    }

    /**
     * Carries the real name and the ident value with type "setting".
     */
    private void gotoIdentifiySucc() {
        Intent intent =new Intent(this, MyIdentifySuccActivity.class);
        intent.putExtra("realname", mAccoutObj.getRealname());
        intent.putExtra("identCode", mAccoutObj.getIdent());
        intent.putExtra("type", "setting");
        startActivity(intent);
    }

    /**
     * The type extra tells the opened screen which flow ("identify" or "addAcount") started it.
     */
    public void openSetPswView(String type) {
        Intent intent = new Intent(this,MyMoneyTelIdetifyActivity.class);
        intent.putExtra("accountInfo", mAccoutObj);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    public void openRealNameView(String type) {
        Intent intent = new Intent(this,MyRealNameIdentifyActivity.class);
        intent.putExtra("accountInfo",mAccoutObj);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    public void openAddAccountView(String type) {
        Intent intent = new Intent(this,MyAddAlipayActivity.class);
        intent.putExtra("realname",mAccoutObj.getRealname());
        intent.putExtra("type",type);
        startActivity(intent);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "MyAccountSettingActivity";
    }
}
