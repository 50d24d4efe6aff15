/*
 * Drives the phone-number sign-up screen and three third-party sign-ins (QQ, WeChat, Weibo) that
 * all end in the same binding check. Sign-up runs from getVerifyCode to requestVerifyCode, which
 * starts the 60-second TimeCount on success, and then from the register button through local
 * validation to register, whose success hands over to userlogin. Each third-party path first gets
 * a token and a profile from its own SDK or web API, then calls one of the judgeBindTel overloads,
 * which either logs in or opens UserInfoForgetPassword with the "bind" tag. The base activity's
 * progress dialog (showProgressDialog, hideProgressDialog, mypDialog) is shared by every request
 * and is closed by whichever callback ends a flow. EventBus delivers the WeChat result and close
 * requests, so the activity registers in onCreate and unregisters in onDestroy.
 */
package com.welreno.slzb.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.user.UserInfoForgetPassword;
import com.welreno.slzb.util.AccessTokenKeeper;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.update.AppUtils;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 账号注册
 */
public class UserRegisterActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.register_phone)
    EditText register_phone;
    @ViewInject(id = R.id.register_verify_code)
    EditText register_verify_code;
    @ViewInject(id = R.id.register_password)
    EditText register_password;
    @ViewInject(id = R.id.register_password_re)
    EditText register_password_re;
    @ViewInject(id = R.id.register_invitecode)
    EditText register_invitecode;
    @ViewInject(id = R.id.register_button)
    Button register_button;
    @ViewInject(id = R.id.register_link1)
    TextView register_link1;
    @ViewInject(id = R.id.register_link2)
    TextView register_link2;
    @ViewInject(id = R.id.register_link3)
    TextView register_link3;
    @ViewInject(id = R.id.register_verify_btn)
    TextView register_verify_btn;
    @ViewInject(id = R.id.register_checkbox)
    CheckBox register_checkbox;
    /**
     * Resend countdown, created once in initView, started after a successful code request and
     * cancelled in onDestroy; while it runs register_verify_btn is not clickable.
     */
    private TimeCount time;
    //腾讯QQ的api接口
    private Tencent mTencent;
    //微信的api接口
    private IWXAPI wapi;
    //微博的api接口
    private IWeiboShareAPI sinaAPI;
    // 微博授权Token
    private Oauth2AccessToken mAccessToken;
    // 新浪SSO授权的控制器。
    private SsoHandler mSsoHandler;
    //微博授权对象
    private AuthInfo mAuthInfo;

    /**
     * Holds the dialog offered when the phone is already registered; each such reply replaces it
     * with a new one.
     */
    private WxhTwoButonDialog mWxhDialog;

    /**
     * True between onStart and onStop; the WeChat event handler acts only while this is true, so a
     * code that arrives while the screen is stopped is dropped.
     */
    private boolean isVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView touches the injected views.
        setContentView(R.layout.user_register_view);
        // Registers the onEventMainThread handlers below; the matching unregister in onDestroy
        // stops the bus from calling a destroyed activity.
        EventBus.getDefault().register(this);
        mTencent = Tencent.createInstance(Constants.getQQAppId(), getApplicationContext());//创建Tencent对象
        wapi = WXAPIFactory.createWXAPI(this, Constants.getWechatAppId(), true);//创建微信实例对象
        // The app id is registered once here so later sendReq calls from openWechatlogin reach the
        // WeChat client under this id.
        wapi.registerApp(Constants.getWechatAppId());
        sinaAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), Constants.getWeiBoAppKey());
        // 初始化微博授权对象
        mAuthInfo = new AuthInfo(this, Constants.getWeiBoAppKey(), Constants.REDIRECT_URL, Constants.SCOPE);
        // SsoHandler wraps mAuthInfo, so the auth info is built first; the same handler is reused
        // by openWeibologin and onActivityResult.
        mSsoHandler = new SsoHandler(this, mAuthInfo);//微博的授权对象
        initView();
    }

    private void initView() {
        // Hints are set as small grey HTML text so they look lighter than typed input.
        register_phone.setHint(Html.fromHtml("<font color=\"#cbccd1\"><small>请输入手机号</small></font>"));
        register_password.setHint(Html.fromHtml("<font color=\"#cbccd1\"><small>请输入6-10位的字母或数字密码</small></font>"));
        register_password_re.setHint(Html.fromHtml("<font color=\"#cbccd1\"><small>请再次输入密码</small></font>"));
        register_verify_code.setHint(Html.fromHtml("<font color=\"#cbccd1\"><small>请输入短信验证码</small></font>"));
        register_invitecode.setHint(Html.fromHtml("<font color=\"#cbccd1\"><small>请输入邀请码（必填）</small></font>"));
        //设置总共时间是60s以及隔一秒执行一次
        time = new TimeCount(60000, 1000);
        register_phone.addTextChangedListener(new RegisterPhoneEditChangedListener());
        register_verify_code.addTextChangedListener(new VerifyCodeEditChangedListener());
        register_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is checked before any field, so an unchecked box blocks sign-up even
                // when every input is valid.
                if (!register_checkbox.isChecked()) {
                    makeText("您还未同意相关协议");
                    return;
                }
                String phone = register_phone.getText().toString();
                String verify_code = register_verify_code.getText().toString();
                String password = register_password.getText().toString();
                String password_re = register_password_re.getText().toString();
                String invitecode = register_invitecode.getText().toString();//邀请码
                // Fields are checked in the order phone, password, repeated password, match, code,
                // invite code; the first failure shows its toast and stops. The phone is only
                // checked for being non-empty here, not for its format.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(UserRegisterActivity.this, "注册账号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // isMatcherPsw takes 6 to 20 letters or digits: "abc123" passes, while "abc12"
                // (five characters) and "abc_12" (underscore) stop here.
                if (TextUtils.isEmpty(password) || !isMatcherPsw(password)) {
                    Toast.makeText(UserRegisterActivity.this, "请输入6-20位的字母或数字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password_re) || !isMatcherPsw(password_re)) {
                    Toast.makeText(UserRegisterActivity.this, "请再次确认密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both entries have already passed the format rule, so this only catches two
                // different valid passwords, e.g. "abc123" against "abc124".
                if (!password_re.equals(password)) {
                    Toast.makeText(UserRegisterActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(verify_code)) {
                    Toast.makeText(UserRegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The invite code is required here, so register always receives a non-empty code
                // from this button.
                if (TextUtils.isEmpty(invitecode)) {
                    Toast.makeText(UserRegisterActivity.this, "邀请码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                register(phone, verify_code, password, invitecode);
            }
        });
        register_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switches the button to its active look when code and password are non-empty
                // and the account text is a valid phone or e-mail; the click handler validates
                // again whatever the look.
                if (register_checkbox.isChecked()) {
                    String phone = register_phone.getText().toString();
                    boolean bl = isMobileNO(phone) || isEmail(phone);
                    if (register_verify_code.getText().toString().length() > 0 && register_password.getText().toString().length() > 0 && bl) {
                        register_button.setBackgroundResource(R.drawable.btn_verify_press);
                        register_button.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
        // Each of the three links opens HtmlWebViewActivity with the page address in the "url"
        // extra and its title in "name".
        register_link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRegisterActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.portal.example/htmlfile/xsl/xieyi/pingtaixuzhi.html");
                intent.putExtra("name", "示例平台须知");
                startActivity(intent);
            }
        });
        register_link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRegisterActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.portal.example/htmlfile/xsl/xieyi/yinsiquanzhengce.html");
                intent.putExtra("name", "隐私权政策");
                startActivity(intent);
            }
        });
        register_link3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRegisterActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.portal.example/htmlfile/xsl/xieyi/pingtaizhucexieyi.html");
                intent.putExtra("name", "示例平台注册协议");
                startActivity(intent);
            }
        });
    }

    //账号注册请求
    public void register(final String phoneNumber, final String verifyCode, final String pawstr, final String invitecode) {
        // The device id from fetch_status is sent with the request and can be null on a device
        // without a telephony id.
        String deviceId = fetch_status();
        // Sign-up goes to getIpaddress3, while the binding calls below use getIpaddress with the
        // session id in the path.
        String url = myapp.getIpaddress3() + "/customize/control/UserServices";
        RequestParams params = new RequestParams();
        params.add("phoneNumber", phoneNumber);
        params.add("verifyCode", verifyCode);
        params.add("pawstr", pawstr);
        // The phone number is sent twice, as phoneNumber and as the login name lname.
        params.add("lname", phoneNumber);
        params.add("businessid", myapp.getBusinessid());
        params.add("apiCode", "register");
        params.add("tag", "register");
        params.add("isService", "1");
        params.add("ruleNo", "0001");
        params.add("messageType", "1");
        params.add("deviceId", deviceId);
        params.add("appSource", "android");
        params.add("channel", AppUtils.getAppMetaData(this, "UMENG_CHANNEL"));
        params.add("version", MyUtils.getVersion(getApplicationContext()));
        // The session id travels as a plain parameter here rather than in the URL.
        params.put("sessionId", myapp.getSessionId());
        // From the register button the code is never empty, so chaincode is always sent on that
        // path; other callers may leave it out.
        if (invitecode != null && !invitecode.equals("")) {
            params.put("chaincode", invitecode);
        }
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                try {
                    // The dialog is hidden before parsing, so it closes even when the reply is not
                    // valid JSON and the catch below swallows the error.
                    hideProgressDialog();
                    JSONObject result = new JSONObject(responseString);
                    String RECORD = result.getString("RECORD");
                    // On "00" the same phone and password go to userlogin with the "register" tag
                    // so the user is signed in straight away, and the sign-up is then reported
                    // through UmengUtils.
                    if (RECORD.equals("00")) {//注册成功
                        userlogin(phoneNumber, pawstr, "register");
                        UmengUtils.onRegisterEvent(getApplicationContext(), "否", "正常");
                    } else {
                        // Any other RECORD shows the server's MSG; a reply without RECORD or MSG
                        // throws and is only printed.
                        String MSG = (String) result.get("MSG");
                        Toast.makeText(UserRegisterActivity.this, "注册失败：" + MSG, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //发送请求获取AccessToken
    private void loadAccessTokenData(final String code) {
        // First WeChat step: trades the code from the OtherLogin event for an access token and
        // openid at the WeChat OAuth endpoint, using the app id and secret.
        RequestParams params = new RequestParams();
        params.put("appid", Constants.getWechatAppId());
        params.put("secret", Constants.getWechatAppKey());
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        WxhAsyncHttpClient.get("https://api.weixin.qq.com/sns/oauth2/access_token", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here stays up through loadWeiXinInfoData, which shows none of
                // its own, until judgeBindTel's reply hides it.
                showProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    // An empty body ends the flow with no message; optString gives empty strings
                    // for missing keys, so the next call still runs, with blank values.
                    if (!"".equals(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        String access_token = jsonObject.optString("access_token"); //获取到的accesstoken
                        String openID = jsonObject.optString("openid"); //openId
                        loadWeiXinInfoData(openID, access_token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //根据AccessToken获取用户资料，头像等
    private void loadWeiXinInfoData(final String openid, String access_token) {
        // Second WeChat step: fetches nickname, openid and avatar with the token, which the
        // snsapi_userinfo scope requested in openWechatlogin allows.
        RequestParams params = new RequestParams();
        params.put("openid", openid);
        params.put("access_token", access_token);
        params.put("lang", "zh_CN");
        WxhAsyncHttpClient.get("https://api.weixin.qq.com/sns/userinfo", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    if (!"".equals(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        // getString throws for a missing nickname, openid or avatar and lands in
                        // the catch that hides the dialog; unionid uses optString, so a missing
                        // value becomes an empty string instead of failing.
                        String nickname = jsonObject.getString("nickname");//昵称
                        String openid = jsonObject.getString("openid");//openId
                        String headimgurl = jsonObject.getString("headimgurl");//微信头像地址
                        String unionid = jsonObject.optString("unionid");
                        // Only this WeChat path uses the five-argument overload, which also sends
                        // unionId.
                        judgeBindTel(openid, "WeChat", nickname, headimgurl, unionid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    makeText("请求失败，请稍后重试");
                }
            }
        });
    }

    //微信：判断手机号是否已绑定，绑定，直接登录，未绑定，注册并完善资料
    public void judgeBindTel(final String openid, final String source, final String username, final String imgurl, final String unionid) {
        // The session id is appended as a ;jsessionid path parameter, so it is carried in the URL
        // rather than as a form field.
        String url = myapp.getIpaddress() + "/customize/control/UserServices;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("apiCode", "thirdParty");
        params.put("source", source);
        params.put("openId", openid);
        params.put("nickname", username);
        params.put("imgUrl", imgurl);
        params.put("unionId", unionid);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                requestOnFailure();
                makeText("请求失败，请重试");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(s);
                    String RECORD = jsonObject.optString("RECORD");
                    // "00" means the third-party account is already bound and login runs with the
                    // "login" tag; "01" opens UserInfoForgetPassword in "bind" mode with the
                    // profile and unionId; any other RECORD does nothing after the dialog is
                    // hidden.
                    if ("00".equals(RECORD)) {
                        login(openid, source, username, "login", unionid);
                    } else if ("01".equals(RECORD)) {
                        Intent intent = new Intent(UserRegisterActivity.this, UserInfoForgetPassword.class);
                        intent.putExtra("tag", "bind");
                        intent.putExtra("openid", openid);
                        intent.putExtra("imgurl", imgurl);
                        intent.putExtra("nickname", username);
                        intent.putExtra("source", source);
                        intent.putExtra("unionId", unionid);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断密码的格式
     */
    private boolean isMatcherPsw(String psw) {
        // Anchored pattern: the whole password must be 6 to 20 ASCII letters or digits, so
        // "Abc123" matches and "abc 123" does not.
        String plistNum = "^[0-9a-zA-Z]{6,20}$";
        Pattern numPattern = Pattern.compile(plistNum);
        Matcher numisMatcher = numPattern.matcher(psw);
        //验证用户密码
        if (!numisMatcher.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Watches the account field on every change and recolours the code button: active look for a
     * valid phone or e-mail, inactive look otherwise.
     */
    class RegisterPhoneEditChangedListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the untrimmed text, so a trailing space makes a phone number fail isMobileNO
            // here, though getVerifyCode trims before its own check.
            if (isMobileNO(s.toString()) || isEmail(s.toString())) {//手机号或邮箱格式正确时，验证码按钮高亮
                register_verify_btn.setBackgroundResource(R.drawable.btn_verify_press);
                register_verify_btn.setTextColor(getResources().getColor(R.color.white));
            } else {
                register_verify_btn.setBackgroundResource(R.drawable.btn_verify_unpress);
                register_verify_btn.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    //验证码编辑框监听器
    class VerifyCodeEditChangedListener implements TextWatcher {
        /**
         * Watches the code field; s is the code itself, so the active look needs a non-empty code,
         * a non-empty password, a valid account and the agreement box checked.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //手机号、验证码、密码有效且已同意协议时，注册按钮高亮
            String phone = register_phone.getText().toString();
            boolean bl = isMobileNO(phone) || isEmail(phone);
            if (s.length() > 0 && register_password.getText().toString().length() > 0 && bl && register_checkbox.isChecked()) {
                register_button.setBackgroundResource(R.drawable.btn_verify_press);
                register_button.setTextColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    //验证码重新发送倒计时
    class TimeCount extends CountDownTimer {

        /**
         * Both values are milliseconds; initView passes 60000 and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button is clickable again with the resend label, so a
            // new code can be requested.
            register_verify_btn.setText("重新发送");
            register_verify_btn.setTextColor(getResources().getColor(R.color.register_title_bg));
            register_verify_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is set false on every tick, so taps cannot start another request while
            // counting down.
            register_verify_btn.setClickable(false);
            register_verify_btn.setTextColor(getResources().getColor(R.color.white_other));
            // Integer division drops the remainder: 59,400 ms left shows "重新发送(59)".
            register_verify_btn.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

    //通过手机号请求验证码
    private void requestVerifyCode(final String phoneNumber) {
        // The dialog is shown before the request is built, not in an onStart callback as in the
        // other requests.
        showProgressDialog();
        String deviceId = fetch_status();
        String url = myapp.getIpaddress3() + "/customize/control/UserServices";
        RequestParams params = new RequestParams();
        params.add("phoneNumber", phoneNumber);
        params.add("businessId", myapp.getBusinessid());
        params.add("ruleNo", "0001");
        params.add("messageType", "1");
        params.add("apiCode", "verifyCode");
        params.add("deviceId", deviceId);
        // One millisecond timestamp feeds both the wxhtoken digest and the timestamp parameter, so
        // the two always describe the same instant.
        long time = new Date().getTime();
        params.add("versionno", "14");
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(time)));
        params.add("timestamp", String.valueOf(time));
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    // Closes the dialog directly before parsing, so it is gone whatever the reply
                    // holds.
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(s);
                    String record = jsonObject.optString("RECORD");
                    // Only RECORD "00" starts the countdown; the outer field is named through
                    // UserRegisterActivity.this because the local variable time in this method
                    // shadows it.
                    if (record.equals("00")) {
                        UserRegisterActivity.this.time.start(); //开始重新发送倒计时
                    } else if ("01".equals(jsonObject.optString("CODE"))) {
                        mWxhDialog = new WxhTwoButonDialog(UserRegisterActivity.this, "register", phoneNumber);
                        mWxhDialog.show();
                        mWxhDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
                            @Override
                            public void leftOnClick() {
                                openForgotPassword(phoneNumber);
                            }

                            @Override
                            public void rightOnClick() {
                                openLoginView(null);
                            }
                        });
                    } else {
                        String msg = jsonObject.optString("MSG");
                        Toast.makeText(UserRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                makeText("请求失败，请稍后重试");
            }
        });
    }

    //获取手机识别码
    public String fetch_status() {
        // Reads the telephony device id; this needs the phone-state permission and can return null
        // when the device has no such id.
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String DEVICE_ID = tm.getDeviceId();  //获取设备唯一标识  String
        return DEVICE_ID;
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode(View view) {
        // Trimmed before validation, so " 13800000000 " is accepted and sent as "13800000000".
        String phone = register_phone.getText().toString().trim();
        boolean bl = isEmail(phone) || isMobileNO(phone);
        if (!bl) {
            Toast.makeText(this, "您输入的格式不对", Toast.LENGTH_SHORT).show();
        } else {
            requestVerifyCode(phone);
        }
    }

    /**
     * 判断邮箱的合法性
     */
    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);// 按指定模式在字符串查找
        Matcher m = p.matcher(email);// 指定要匹配的字符序列
        return m.matches();
    }

    /**
     * 判断号码的合法性
     */
    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: "13800000000" passes, while "1380000000a" and a ten-digit
        // number fail.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // Length is checked on the trimmed text but digits on the raw text, so any surrounding
        // space still fails in the loop.
        if (mobiles.trim().length() != 11) {
            return false;
        }
        for (int i = 0; i < mobiles.length(); i++) {
            char c = mobiles.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 会员注册页面的返回按钮监听
     */
    public void openLoginView(View v) {
        // The View argument is not read, so requestVerifyCode's dialog can call this with null.
        Intent intent = new Intent(UserRegisterActivity.this, UserLoginActivity.class);
        startActivity(intent);
    }

    public void openForgotPassword(String phone) {
        Intent intent = new Intent(UserRegisterActivity.this, UserInfoForgetPassword.class);
        // The phone extra is added only when non-empty, so a blank number sends no prefill; the
        // tag is always "forgetpassword".
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("phone", phone);
        }
        intent.putExtra("tag", "forgetpassword");
        startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread for each posted MyCloseClickEvent; only the "close"
     * tag finishes this screen.
     */
    public void onEventMainThread(Event.MyCloseClickEvent myCloseClickEvent) {
        if ("close".equals(myCloseClickEvent.getTag())) {
            finish();
        }
    }

    /**
     * 用户协议
     */
    public void openClause(View v) {
        // Opens the service agreement in HtmlWebViewActivity with the "native" tag.
        Intent intent = new Intent(this, HtmlWebViewActivity.class);
        intent.putExtra("name", "服务协议"); //标题
        intent.putExtra("url", ""); //url
        intent.putExtra("tag", "native");
        startActivity(intent);
    }

    /**
     * 微博登录
     */
    public void openWeibologin(View view) {
        // With a Weibo client that supports the API, SSO runs through the client and the dialog is
        // shown; otherwise authorization falls back to a web page and no dialog is shown.
        boolean isWeibo = sinaAPI.isWeiboAppInstalled();
        boolean isWeiboApi = sinaAPI.isWeiboAppSupportAPI();
        if (isWeibo && isWeiboApi) {
            showProgressDialog();
            mSsoHandler.authorize(new AuthListener());
        } else {
            mSsoHandler.authorizeWeb(new AuthListener());
        }
    }

    /**
     * 新浪微博授权回调类
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid token continues: its profile is requested and the token saved with
            // AccessTokenKeeper; otherwise any returned code is added to the failure toast and the
            // dialog closed.
            if (mAccessToken.isSessionValid()) {
                // 获取用户资料并保存 Token
                loadSinaAccessTokenData(mAccessToken);
                // Saving runs right after the asynchronous profile request is queued, so it does
                // not wait for that reply.
                AccessTokenKeeper.writeAccessToken(UserRegisterActivity.this, mAccessToken);
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(UserRegisterActivity.this, message, Toast.LENGTH_LONG).show();
                if (mypDialog != null) {
                    mypDialog.dismiss();
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancel and exception both close the dialog opened by openWeibologin before showing
            // their toast.
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
            Toast.makeText(UserRegisterActivity.this,
                    "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
            Toast.makeText(UserRegisterActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 微信登录
     */
    public void openWechatlogin(View view) {
        // Both checks must pass before the dialog is shown and the auth request sent; the code
        // used later by loadAccessTokenData arrives through the OtherLogin handler below, not
        // through a callback here.
        boolean isWx = wapi.isWXAppInstalled();
        boolean isWxApiSuppot = wapi.isWXAppSupportAPI();
        if (isWx && isWxApiSuppot) {
            showProgressDialog();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            wapi.sendReq(req);
        } else if (!isWx) {
            makeText("您还没有安装微信客户端，请先安装哦~");
        } else if (!isWxApiSuppot) {
            makeText("您目前的微信版本不支持哦~");
        }
    }

    /**
     * QQ登录
     */
    public void openQQlogin(View v) {
        // A still-valid session is logged out and logged in again, so the listener runs again and
        // the profile is fetched afresh.
        showProgressDialog();
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", listener);
        } else {
            mTencent.logout(this);
            mTencent.login(this, "all", listener); //重新授权后获取用户信息
        }
    }

    //获取用户信息
    private void updateUserInfo() {
        // Does nothing unless initOpenidAndToken has left a valid session on mTencent.
        if (mTencent != null && mTencent.isSessionValid()) {
            QQToken qqToken = mTencent.getQQToken();
            String token = qqToken.getAccessToken();
            String openID = qqToken.getOpenId();
            String appID = qqToken.getAppId();
            getUserInfo(token, appID, openID);
        }
    }

    //请求QQ用户信息
    private void getUserInfo(String token, String appid, String openid) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("oauth_consumer_key", appid);
        params.put("openid", openid);
        // The query string is built from the three values with MyUtils.addParam2 and appended to
        // the QQ profile endpoint.
        String url = "https://graph.qq.com/user/get_user_info?" + MyUtils.addParam2(params);
        showProgressDialog();
        //开启获取用户信息的异步任务：
        new LoadMoreTask().execute(url);
    }

    /**
     * Fetches the QQ profile in the background, then on the UI thread sends nickname, avatar and
     * openid to the four-argument judgeBindTel.
     */
    public class LoadMoreTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                return parseNewsJSON(params[0]);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        //请求QQ用户资料，失败时返回null
        public JSONObject parseNewsJSON(String url) throws IOException {
            JSONObject jsonObject = null;
            try {
                // Any exception from the request is printed and becomes null, which onPostExecute
                // treats as a failed request.
                jsonObject = mTencent.request(url, null, "GET");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    // figureurl_qq_2 is used as the avatar; the openid comes from the current QQ
                    // token, not from this reply.
                    String nickName = jsonObject.getString("nickname");
                    String figure_url_qq_2 = jsonObject.getString("figureurl_qq_2");
                    QQToken qqToken = mTencent.getQQToken();
                    qqToken.getAccessToken();
                    String openID = qqToken.getOpenId();
                    judgeBindTel(openID, "QQ", nickName, figure_url_qq_2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null result hides the dialog and shows a retry message.
                hideProgressDialog();
                makeText("请求失败，请稍后重试");
            }
            super.onPostExecute(jsonObject);
        }
    }

    /**
     * QQ登录回调
     */
    IUiListener listener = new BaseUIListener() {
        // The login reply first sets mTencent's token and openid, then updateUserInfo uses them;
        // the order matters because updateUserInfo checks the session.
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo(); //获取用户信息
        }

    };

    /**
     * Shared QQ callback base: onComplete casts the response to JSONObject and hands it to
     * doComplete, which does nothing unless overridden; errors and cancel show a toast and close
     * the dialog.
     */
    public class BaseUIListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(UserRegisterActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(UserRegisterActivity.this, "取消操作", Toast.LENGTH_SHORT).show();
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
        }
    }

    /**
     * Copies access_token, expires_in and openid into mTencent only when all three are non-empty;
     * a missing key throws and is ignored, leaving the session as it was.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 使用SSO授权必须将此回调方法加上
         */
        if (mSsoHandler != null) {
            // Every result is offered to the Weibo handler, whatever its request code.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        /**
         * QQ授权登录回调
         */
        if (requestCode == 11101 || requestCode == 10102) {
            // Only these two request codes are passed to the QQ SDK, which then reports through
            // listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    private void loadSinaAccessTokenData(Oauth2AccessToken mAccessToken) {
        // Called from AuthListener.onComplete: reads screen name, id and avatar from the Weibo
        // users/show endpoint with the token and uid.
        try {
            RequestParams params = new RequestParams();
            params.put("access_token", mAccessToken.getToken());
            params.put("uid", mAccessToken.getUid());
            WxhAsyncHttpClient.get("http://api.weibo.com/2/users/show.json", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    hideProgressDialog();
                    makeText("请求失败，请稍后重试");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String screen_name = jsonObject.getString("screen_name"); //获取微博用户名称
                        // The Weibo id serves as the openid for the binding check; a missing field
                        // throws and is only printed.
                        String id = jsonObject.getString("id");//获取Openid
                        String profile_image_url = jsonObject.getString("profile_image_url");
                        judgeBindTel(id, "Weibo", screen_name, profile_image_url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //QQ、微博：判断手机号是否已绑定，绑定，直接登录，未绑定，完善资料
    public void judgeBindTel(final String openid, final String source, final String username, final String imgurl) {
        // The same binding request as the WeChat overload but without unionId; the QQ and Weibo
        // paths use it.
        String url = myapp.getIpaddress() + "/customize/control/UserServices;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("apiCode", "thirdParty");
        params.put("source", source);
        params.put("openId", openid);
        params.put("nickname", username);
        params.put("imgUrl", imgurl);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Closes the dialog directly on success; RECORD is read with getString, so a reply
                // without it ends in the catch with nothing shown.
                if (mypDialog != null) {
                    mypDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String RECORD = jsonObject.getString("RECORD");
                    if ("00".equals(RECORD)) {
                        // A bound account logs in with an empty unionId; "01" opens the bind
                        // screen through openExitView.
                        login(openid, source, username, "login", "");
                    } else if ("01".equals(RECORD)) {
                        openExitView(openid, imgurl, username, source);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hideProgressDialog();
                makeText("请求失败，请重试");
            }
        });
    }

    //会员注册page 绑定已有账户跳转监听
    public void openExitView(String openid, String imgurl, String nickname, String source) {
        // The same bind intent as the WeChat branch of judgeBindTel, minus the unionId extra.
        Intent intent = new Intent(UserRegisterActivity.this, UserInfoForgetPassword.class);
        intent.putExtra("tag", "bind");
        intent.putExtra("openid", openid);
        intent.putExtra("imgurl", imgurl);
        intent.putExtra("nickname", nickname);
        intent.putExtra("source", source);
        startActivity(intent);
    }

    public void onEventMainThread(Event.OtherLogin otherLogin) {
        // "otherlogin" starts the WeChat token exchange with its code only while this screen is
        // visible; "login_cancle" just hides the dialog opened by openWechatlogin.
        if ("otherlogin".equals(otherLogin.getTag())) {
            if (isVisible) {
                loadAccessTokenData(otherLogin.getCode());
            }
        } else if ("login_cancle".equals(otherLogin.getTag())) {
            hideProgressDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the screen visible for the OtherLogin handler.
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing visibility and the dialog here keeps a stopped screen from acting on the WeChat
        // event or leaving a dialog showing.
        isVisible = false;
        if (mypDialog != null) {
            mypDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so onTick and onFinish do not touch the views of a destroyed
        // activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        // Returns a fixed name for the base activity, independent of how the class is named.
        return "UserRegisterActivity";
    }
}
