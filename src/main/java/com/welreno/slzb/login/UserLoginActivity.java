/*
 * Signs a user in either with an account and password posted to the shop backend, or through
 * Weibo, WeChat or QQ authorization. The password path runs from the login button through
 * userlogin, whose success handler copies the response fields onto the shared application object,
 * saves the credentials and opens the main tab screen. Each third-party path first gathers an
 * openid, nickname and avatar from its platform, then judgeBindTel posts them to the backend:
 * RECORD "00" hands off to the inherited login call, "01" opens the binding screen. WeChat results
 * arrive as EventBus events, so registration in onCreate is paired with the unregister in
 * onDestroy.
 */
package com.welreno.slzb.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.tab.MainFragmentTabActivity;
import com.welreno.slzb.user.UserInfoForgetPassword;
import com.welreno.slzb.util.AccessTokenKeeper;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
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
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends SurveyFinalActivity implements View.OnFocusChangeListener {

    /**
     * Each view field is bound by id through the ViewInject annotation; initView reads them right
     * after setContentView, so the binding must be in place by then.
     */
    @ViewInject(id = R.id.login_back)
    ImageView login_back;
    @ViewInject(id = R.id.login_phone)
    EditText login_phone;
    @ViewInject(id = R.id.login_password)
    EditText login_password;
    @ViewInject(id = R.id.login_forget_btn)
    TextView login_forget_btn;
    @ViewInject(id = R.id.login_btn)
    Button login_btn;
    @ViewInject(id = R.id.phone_clear_btn)
    ImageView phone_clear_btn;
    @ViewInject(id = R.id.password_clear_btn)
    ImageView password_clear_btn;
    @ViewInject(id = R.id.login_register_btn)
    Button login_register_btn;

    /**
     * QQ SDK entry point; its session state decides in openQQlogin whether to log in or log out,
     * and its token supplies the openid used by updateUserInfo and LoadMoreTask.
     */
    private Tencent mTencent;
    /**
     * Carries the Weibo app key, redirect URL and scope that mSsoHandler is built from.
     */
    private AuthInfo mAuthInfo;

    /**
     * Drives Weibo authorization; onActivityResult forwards every result to it so that the
     * client-app flow can reach the AuthListener callbacks.
     */
    private SsoHandler mSsoHandler;
    /**
     * Last Weibo token parsed in AuthListener.onComplete; only a session-valid token leads on to
     * the user lookup and to being saved.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Used only to check whether the Weibo app is installed and supports the API, which chooses
     * client authorization over the web flow.
     */
    private IWeiboShareAPI sinaAPI;
    /**
     * WeChat API registered under the app id in onCreate; sendReq starts authorization, and the
     * resulting code comes back later as an OtherLogin event.
     */
    private IWXAPI wapi;
    /**
     * True between onStart and onStop; it gates handling of the WeChat code so only a visible
     * login screen exchanges it.
     */
    private boolean isVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_view);

        // Registered before any login can start, so close and OtherLogin events reach the
        // onEventMainThread handlers; onDestroy undoes this.
        EventBus.getDefault().register(this);

        // All SDK objects are created once here, and the click handlers further down assume they
        // are already non-null.
        mTencent = Tencent.createInstance(Constants.getQQAppId(), getApplicationContext());
        wapi = WXAPIFactory.createWXAPI(this, Constants.getWechatAppId(), true);
        // The WeChat API is registered with the same app id passed to createWXAPI, before any
        // sendReq can run.
        wapi.registerApp(Constants.getWechatAppId());

        sinaAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), Constants.getWeiBoAppKey());
        mAuthInfo = new AuthInfo(this, Constants.getWeiBoAppKey(), Constants.REDIRECT_URL, Constants.SCOPE);
        // Built with this activity, because the Weibo client flow returns through
        // onActivityResult.
        mSsoHandler = new SsoHandler(UserLoginActivity.this, mAuthInfo);

        // Shows a message passed by the launching screen as a "message" extra, skipping a missing
        // or empty one.
        Intent intent = getIntent();
        if (intent.hasExtra("message")) {
            String message = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(message))
                makeText(message);
        }

        initView();
    }

    /**
     * Finishes this screen when a MyCloseClickEvent tagged "close" arrives; userlogin posts one
     * itself after a registration-sourced login or when ifonboard is "no", so this instance also
     * closes in those cases.
     */
    public void onEventMainThread(Event.MyCloseClickEvent event) {
        if ("close".equals(event.getTag())) {
            finish();
        }
    }

    /**
     * Receives WeChat results. Tag "otherlogin" carries the authorization code, which is exchanged
     * only while this screen is visible, so an instance sitting in the back stack does not act on
     * it; "login_cancle" just hides the progress dialog shown by openWechatlogin. Any other tag is
     * ignored.
     */
    public void onEventMainThread(Event.OtherLogin otherLogin) {
        if ("otherlogin".equals(otherLogin.getTag())) {
            if (isVisible) {
                loadAccessTokenData(otherLogin.getCode());
            }
        } else if ("login_cancle".equals(otherLogin.getTag())) {// 取消登录
            hideProgressDialog();
        }

    }

    /**
     * Prefills both fields from the "user" and "pwa" preferences that userlogin writes after a
     * successful login, and styles the button as active when the saved password is longer than 5
     * characters, the same threshold PasswordEditChangedListener applies.
     */
    private void initView() {
        try {
            String user = share.getString("user", "");
            String pwa = share.getString("pwa", "");
            login_phone.setText(user);
            login_password.setText(pwa);
            if (pwa.length() > 5) {
                login_btn.setBackgroundResource(R.drawable.btn_verify_press);
                login_btn.setTextColor(getResources().getColor(R.color.white));
            } else {
                login_btn.setBackgroundResource(R.drawable.btn_verify_unpress);
                login_btn.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
            }

            // Focus loss hides the clear icons, while the watchers restyle the button and show or
            // hide the icons on every edit.
            login_phone.setOnFocusChangeListener(this);
            login_password.setOnFocusChangeListener(this);
            login_phone.addTextChangedListener(new LoginPhoneEditChangedListener());
            login_password.addTextChangedListener(new PasswordEditChangedListener());

            // The network check comes first; both inputs are trimmed, so whitespace-only text
            // counts as empty in userlogin's checks.
            login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isNetworkVailable()) {
                        String phone = login_phone.getText().toString().trim();
                        String password = login_password.getText().toString().trim();
                        userlogin(phone, password, "login");
                    } else {
                        makeText("请检查网络~");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the application's unselected-goods value to the string of an empty JSON array,
        // "[]".
        JSONArray arrays = new JSONArray();
        String string = arrays.toString();
        myapp.setUnselectgoods(string);
    }

    /**
     * 用户登陆
     *
     * @param lname
     * @param paw
     */
    @Override
    public void userlogin(final String lname, final String paw, final String resource) {
        // Overrides the superclass login. resource tells callers apart: the button passes "login",
        // and a value of "register" makes a successful login also post the close event. An empty
        // name or password stops here with a toast before any request; no other format check is
        // made.
        if (TextUtils.isEmpty(lname)) {
            Toast.makeText(UserLoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(paw)) {
            Toast.makeText(UserLoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("UserName", lname);
        params.put("Password", paw);
        // The business id from the application object and a fixed version number are sent with
        // every login.
        params.put("bid", myapp.getBusinessid());
        params.put("versionno", "81");
        // Asynchronous POST; the button is disabled in onStart to block repeat taps while the
        // request is in flight and re-enabled in both outcome handlers.
        WxhAsyncHttpClient.post("https://app.shop-backend.example/customize/control/login2", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                        login_btn.setEnabled(false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Network or HTTP failure: the shared failure handling runs, a retry toast
                        // is shown and the button becomes usable again.
                        requestOnFailure();
                        makeText("请求失败,请稍后重试");
                        login_btn.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            // The button and dialog are reset before parsing, so they recover even
                            // when the JSON below fails to parse.
                            login_btn.setEnabled(true);
                            UmengUtils.onLoginEvent(getApplicationContext(), "否", "正常");
                            hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(responseString);
                            // Only tag "Success" counts as a successful login; any other tag shows
                            // the server's message or a default string instead.
                            String string = (String) jsonObject.get("tag");
                            if (string.equals("Success")) {
                                String accessToken = jsonObject.optString("accesstoken");
                                // A "Success" response without an access token is still reported
                                // as a failed login.
                                if (!TextUtils.isEmpty(accessToken)) {
                                    // Credentials are saved only after a token is confirmed, which
                                    // is what lets initView prefill them on the next visit.
                                    saveSharedPerferences("user", lname);
                                    saveSharedPerferences("pwa", paw);
                                    myapp.setAccesstoken(accessToken);
                                    // Each optional field below follows the same pattern: the has
                                    // and isNull checks turn a missing or JSON null value into an
                                    // empty string, and the result is stored on the application
                                    // object.
                                    String chaincode = "";
                                    if (jsonObject.has("chaincode")
                                            && !jsonObject.isNull("chaincode")) {
                                        chaincode = jsonObject
                                                .getString("chaincode");
                                    }
                                    myapp.setChaincode(chaincode);

                                    String iffashion = "";
                                    if (jsonObject.has("iffashion")
                                            && !jsonObject.isNull("iffashion")) {
                                        iffashion = jsonObject
                                                .getString("iffashion");
                                    }
                                    myapp.setIffashion(iffashion);
                                    String sessionid = "";
                                    if (jsonObject.has("sessionid")
                                            && !jsonObject.isNull("sessionid")) {
                                        sessionid = jsonObject
                                                .getString("sessionid");
                                    }
                                    myapp.setSessionId(sessionid);
                                    // profileid uses optString instead, which gives an empty
                                    // string when the key is missing.
                                    String profileid = jsonObject.optString("profileid");
                                    myapp.setPfprofileId(profileid);
                                    String userImg = "";
                                    if (jsonObject.has("userimg")
                                            && !jsonObject.isNull("userimg")) {
                                        userImg = jsonObject
                                                .getString("userimg");
                                    }
                                    myapp.setUserimg(userImg);
                                    String nickName = "";
                                    if (jsonObject.has("nickname")
                                            && !jsonObject.isNull("nickname")) {
                                        nickName = jsonObject
                                                .getString("nickname");
                                    }

                                    myapp.setNickname(nickName);
                                    String username = "";
                                    if (jsonObject.has("username")
                                            && !jsonObject.isNull("username")) {
                                        username = jsonObject
                                                .getString("username");
                                    }
                                    myapp.setUserName(username);
                                    String companyid = "";
                                    if (jsonObject.has("companyid")
                                            && !jsonObject.isNull("companyid")) {
                                        companyid = jsonObject
                                                .getString("companyid");
                                    }
                                    myapp.setCompanyid(companyid);
                                    String gradeId = "";
                                    if (jsonObject.has("gradeid")
                                            && !jsonObject.isNull("gradeid")) {
                                        gradeId = jsonObject.getString("gradeid");
                                    }
                                    myapp.setGradeid(gradeId);
                                    String fashionGradeId = "";
                                    if (jsonObject.has("fashiongradeid")
                                            && !jsonObject.isNull("fashiongradeid")) {
                                        fashionGradeId = jsonObject
                                                .getString("fashiongradeid");
                                    }
                                    myapp.setFashiongradeid(fashionGradeId);
                                    String roleType = "";
                                    if (jsonObject.has("roletype")
                                            && !jsonObject.isNull("roletype")) {
                                        roleType = jsonObject.getString("roletype");
                                    }
                                    myapp.setRoletype(roleType);
                                    String lable = "";
                                    if (jsonObject.has("lable")
                                            && !jsonObject.isNull("lable")) {
                                        lable = jsonObject.getString("lable");
                                    }
                                    myapp.setLable(lable);

                                    String gradename = "";
                                    if (jsonObject.has("gradename")
                                            && !jsonObject.isNull("gradename")) {
                                        gradename = jsonObject.getString("gradename");
                                    }
                                    myapp.setGradename(gradename);

                                    String memberid = "";
                                    if (jsonObject.has("memberid")
                                            && !jsonObject.isNull("memberid")) {
                                        memberid = jsonObject.getString("memberid");
                                    }
                                    myapp.setMemberid(memberid);

                                    String adescription = "";
                                    if (jsonObject.has("adescription")
                                            && !jsonObject.isNull("adescription")) {
                                        adescription = jsonObject.getString("adescription");
                                    }
                                    myapp.setAdescription(adescription);

                                    String linedownshopId = "";
                                    if (jsonObject.has("linedownshopId")
                                            && !jsonObject.isNull("linedownshopId")) {
                                        linedownshopId = jsonObject.getString("linedownshopId");
                                    }
                                    myapp.setLinedownshopId(linedownshopId);
                                    String isConfirm = "";
                                    if (jsonObject.has("isConfirm")
                                            && !jsonObject.isNull("isConfirm"))
                                        isConfirm = jsonObject.getString("isConfirm");
                                    myapp.setIsConfirm(isConfirm);
                                    // Users whose grade name is "V4" get an extra analytics event;
                                    // every successful login also reports the grade and fashion
                                    // grade names.
                                    if ("V4".equals(gradename)) {
                                        UmengUtils.onV4LoginEvent(getApplicationContext(), username, nickName);
                                    }
                                    UmengUtils.onLoginUserEvent(getApplicationContext(), gradename, jsonObject.optString("fashiongradename"));

                                    String lablejson = "";
                                    if (jsonObject.has("lablejson")
                                            && !jsonObject.isNull("lablejson")) {
                                        lablejson = jsonObject.optString("lablejson");
                                    }
                                    myapp.setLablejson(lablejson);
                                    myapp.setMsgnotify(jsonObject.optString("chatstatus"));
                                    myapp.setSysnotify(jsonObject.optString("sysnotify"));
                                    String ifonboard = jsonObject.optString("ifonboard");
                                    // The close event is posted when resource is "register" or
                                    // ifonboard is "no"; any registered screen that finishes on
                                    // "close", including this one through onEventMainThread, will
                                    // close.
                                    if ("register".equals(resource) || ("no".equals(ifonboard))) {
                                        Event.MyCloseClickEvent myCloseClickEvent = new Event.MyCloseClickEvent();
                                        myCloseClickEvent.setTag("close");
                                        EventBus.getDefault().post(myCloseClickEvent);
                                    }

                                    // These inherited follow-up calls run only after every field
                                    // has been stored; reCheckMemberId receives the new token
                                    // directly.
                                    getTipInfo();
                                    reCheckMemberId(accessToken);
                                    getShoppingNumber();
                                    Intent intent = new Intent(UserLoginActivity.this,
                                            MainFragmentTabActivity.class);
                                    // A launchBundle extra given to this screen is passed on
                                    // unchanged to the main tab screen.
                                    if (getIntent() != null
                                            && getIntent().getBundleExtra("launchBundle") != null) {
                                        intent.putExtras(getIntent().getBundleExtra("launchBundle"));
                                    }
                                    startActivity(intent);
                                    // The refresh event goes out after the main screen is started,
                                    // so registered listeners can reload the user info just
                                    // stored.
                                    Event.RefreshUserInfoEvent refreshUserInfoEvent = new Event.RefreshUserInfoEvent();
                                    refreshUserInfoEvent.setTag("refreshUserinfo");
                                    EventBus.getDefault().post(refreshUserInfoEvent);
                                } else {
                                    makeText("登录失败");
                                }
                            } else {
                                // optString gives an empty string for a missing message, which
                                // falls back to the login_lable_6 resource text.
                                String message = jsonObject.optString("message");
                                if (!"".equals(message)) {
                                    makeText(message);
                                } else {
                                    makeText(getString(R.string.login_lable_6));
                                }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing tag ends here with a generic failure
                            // toast; the button and dialog were already reset above.
                            makeText("登录失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Takes a View so it can serve as a click handler. Clearing the text fires the phone watcher:
     * the length drops below the previous one, so the button is greyed, and with 0 characters the
     * clear icon is hidden.
     */
    public void btnClearPhone(View v) {
        login_phone.setText("");
    }

    /**
     * Clearing fires the password watcher; 0 characters is not above 5, so the button is greyed
     * and the clear icon hidden.
     */
    public void btnClearPassword(View v) {
        login_password.setText("");
    }

    /**
     * Unregistering stops EventBus from delivering events to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 验证邮箱
     */
    public boolean isEmail(String email) {

        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

        Pattern p = Pattern.compile(str);

        Matcher m = p.matcher(email);

        return m.matches();
    }

    /**
     * 验证手机号
     */
    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 characters that are all digits: "12345678901" passes, "1234567890"
        // fails on length and "1234567890a" fails in the digit loop.
        if (TextUtils.isEmpty(mobiles))
            return false;
        // The length is checked on the trimmed text but the loop walks the untrimmed text, so
        // surrounding spaces still cause a false result.
        if (mobiles.trim().length() != 11)
            return false;
        for (int i = 0; i < mobiles.length(); i++) {
            if (!Character.isDigit(mobiles.charAt(i)))
                return false;
        }
        return true;

    }

    /**
     * 查看忘记密码
     *
     * @param view
     */
    public void openForgotPassword(View view) {
        // The same UserInfoForgetPassword screen is opened with tag "bind" from the third-party
        // paths, so the tag extra is what differs between the two uses.
        Intent intent = new Intent(UserLoginActivity.this, UserInfoForgetPassword.class);
        intent.putExtra("tag", "forgetpassword");
        startActivity(intent);
    }

    /**
     * 查看注册view
     *
     * @param view
     */
    public void openZhuCheView(View view) {
        startActivity(new Intent(UserLoginActivity.this, UserRegisterActivity.class));
    }

    /**
     * 微博登录
     *
     * @param view
     */
    public void openWeibologin(View view) {
        // Without the Weibo app, or with one lacking API support, authorization falls back to the
        // web flow; the progress dialog is shown only for the client flow. Both report to a new
        // AuthListener.
        try {
            boolean isInstalledWeibo = sinaAPI.isWeiboAppInstalled();
            boolean isSupportApi = sinaAPI.isWeiboAppSupportAPI();
            if (!isInstalledWeibo || !isSupportApi) {
                mSsoHandler.authorizeWeb(new AuthListener());
            } else {
                showProgressDialog();
                mSsoHandler.authorize(new AuthListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信登录
     *
     * @param view
     */
    public void openWechatlogin(View view) {
        // When the app is present and supports the API, an authorization request with scope
        // "snsapi_userinfo" is sent, and the code returns later through the OtherLogin event. A
        // missing app is reported before an unsupported one, and neither case has a fallback.
        try {
            boolean isInstalledWeixin = wapi.isWXAppInstalled();
            boolean isSupportApi = wapi.isWXAppSupportAPI();
            if (isInstalledWeixin && isSupportApi) {
                showProgressDialog();
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                wapi.sendReq(req);
            } else if (!isInstalledWeixin) {
                makeText("您还没有安装微信客户端，请先安装哦~");
            } else if (!isSupportApi) {
                makeText("您目前的微信版本不支持哦~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Qq登录
     *
     * @param view
     */
    public void openQQlogin(View view) {
        try {
            // With no valid QQ session, login starts with scope "all" and continues in
            // listener.doComplete; with a valid session, the session is logged out first, and
            // updateUserInfo's own isSessionValid check then decides whether a lookup runs.
            showProgressDialog();
            //all 所有权限
            if (!mTencent.isSessionValid()) {
                mTencent.login(UserLoginActivity.this, "all", listener);
            } else {
                mTencent.logout(UserLoginActivity.this);
                updateUserInfo();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not an exception occurred, dismissing the dialog when this method
            // returns.
            if (!(mypDialog == null)) {
                mypDialog.dismiss();
            }
        }
    }

    /**
     * Runs only with a live QQ session; reads the token, openid and app id from the SDK and passes
     * the app id on as the consumer key.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            QQToken token = mTencent.getQQToken();
            String accessToken = token.getAccessToken();
            String openid = token.getOpenId();
            String appId = token.getAppId();
            getUserInfo(accessToken, appId, openid);
        }
    }

    /**
     * Builds the QQ get_user_info URL from the three parameters through MyUtils.addParam2 and runs
     * it on LoadMoreTask, off the main thread.
     */
    private void getUserInfo(String access_token, String consumer_key, String openid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("oauth_consumer_key", consumer_key);
        params.put("openid", openid);

        String url = "https://graph.qq.com/user/get_user_info?" + MyUtils.addParam2(params);

        // The dialog shown here is hidden by LoadMoreTask on a null result, otherwise by the
        // success handler of judgeBindTel.
        showProgressDialog();
        new LoadMoreTask().execute(url);

    }

    /**
     * Copies access_token, expires_in and openid from the QQ login response into the SDK so the
     * following updateUserInfo can see them. A missing key throws into the empty catch, and any
     * empty value skips the update; either way the previous session state is kept.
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

    /**
     * QQ回调监听
     */
    IUiListener listener = new BaseUIListener() {
        // Shared by openQQlogin and onActivityResult; on completion it stores the token first,
        // then fetches the profile, since updateUserInfo depends on the stored session.
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * Every result is offered to the Weibo handler, and only the two listed request codes are
     * passed to the QQ SDK with listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 每次新浪授权回来，立即更新access_token
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // QQ登录回调
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    /**
     * 微博OAUTH2.0授权回调
     */
    class AuthListener implements WeiboAuthListener {

        /**
         * Parses the token from the result bundle. A valid one triggers the Weibo profile lookup
         * and is saved through AccessTokenKeeper; otherwise any returned code is appended to the
         * failure toast and the dialog is dismissed. Cancel and exceptions also dismiss the dialog
         * and toast.
         */
        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                loadSinaWeiBoAccessTokenData(mAccessToken);
                // 保存mAccessToken，方便之后访问api
                AccessTokenKeeper.writeAccessToken(UserLoginActivity.this, mAccessToken);
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(UserLoginActivity.this, message, Toast.LENGTH_LONG).show();
                if (!(mypDialog == null)) {
                    mypDialog.dismiss();
                }
            }
        }

        @Override
        public void onCancel() {
            if (!(mypDialog == null)) {
                mypDialog.dismiss();
            }

            Toast.makeText(UserLoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (!(mypDialog == null)) {
                mypDialog.dismiss();
            }

            Toast.makeText(UserLoginActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从新浪服务器获取用户信息
     *
     * @param accessToken
     */
    private void loadSinaWeiBoAccessTokenData(final Oauth2AccessToken accessToken) {
        // Queries Weibo's users/show endpoint with the token and uid, then passes screen_name, id
        // and profile_image_url to the four-argument judgeBindTel with source "Weibo". A missing
        // field throws JSONException, which is logged and ends the flow.
        try {
            RequestParams params = new RequestParams();
            params.put("access_token", accessToken.getToken());
            params.put("uid", accessToken.getUid());

            WxhAsyncHttpClient.get("https://api.weibo.com/2/users/show.json", params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            requestOnFailure();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                String nickname = jsonObject.getString("screen_name");
                                String openid = jsonObject.getString("id");
                                String imgurl = jsonObject.getString("profile_image_url");

                                judgeBindTel(openid, "Weibo", nickname, imgurl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否绑定手机号
     *
     * @param openid
     * @param source
     * @param username
     */
    public void judgeBindTel(final String openid, final String source,
                             final String username, final String imgurl) {
        try {
            // The URL is the stored server address plus the service path, with the current session
            // id appended as a jsessionid path parameter.
            String url = myapp.getIpaddress()
                    + "/customize/control/UserServices;jsessionid="
                    + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("apiCode", "thirdParty");
            params.put("source", source);
            params.put("openId", openid);
            params.put("nickname", username);
            params.put("imgUrl", imgurl);
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String msg = jsonObject.getString("RECORD");
                        // RECORD "00" goes on to the inherited login with an empty unionid, and
                        // "01" opens the binding screen; any other value does nothing. getString
                        // throws when RECORD is missing, which the catch logs.
                        if ("00".equals(msg)) {
                            login(openid, source, username, "login", "");
                        } else if ("01".equals(msg)) {
                            openExitView(openid, imgurl, username, source);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开绑定页面
     *
     * @param openid
     * @param imgurl
     * @param nickname
     * @param source
     */
    public void openExitView(final String openid, final String imgurl, String nickname, String source) {
        // Opens UserInfoForgetPassword with tag "bind" and the third-party identity as extras; the
        // WeChat path builds the same intent inline and adds unionId.
        Intent intent = new Intent(UserLoginActivity.this, UserInfoForgetPassword.class);
        intent.putExtra("tag", "bind");
        intent.putExtra("openid", openid);
        intent.putExtra("imgurl", imgurl);
        intent.putExtra("nickname", nickname);
        intent.putExtra("source", source);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the screen visible, which enables handling of the WeChat code in
        // onEventMainThread.
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
        // Clears the flag and dismisses any open dialog, so none stays up while the screen is
        // hidden.
        if (!(mypDialog == null)) {
            mypDialog.dismiss();
        }
    }

    /**
     * 从微信服务器获取access_token的数据
     *
     * @param code
     */
    private void loadAccessTokenData(final String code) {

        // Exchanges the WeChat code for access_token and openid using the app id, app key and
        // grant_type "authorization_code", then fetches the profile. An empty body stops silently;
        // optString turns missing fields into empty strings, which are still passed on.
        try {
            RequestParams params = new RequestParams();
            params.put("appid", Constants.getWechatAppId());
            params.put("secret", Constants.getWechatAppKey());
            params.put("code", code);
            params.put("grant_type", "authorization_code");
            WxhAsyncHttpClient.get("https://api.weixin.qq.com/sns/oauth2/access_token",
                    params, new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showProgressDialog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            requestOnFailure();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                if (!"".equals(responseString)) {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    String access_token = jsonObject.optString("access_token");
                                    String openid = jsonObject.optString("openid");
                                    loadWeiXinInfoData(openid, access_token);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从微信服务器获取用户信息
     *
     * @param openid
     * @param accessToken
     */
    private void loadWeiXinInfoData(final String openid, final String accessToken) {
        // Fetches the WeChat profile; nickname, openid and headimgurl are required and throw into
        // the catch when missing, while unionid is optional. The openid read from the response
        // shadows the parameter and is the one passed on with source "WeChat".
        try {
            RequestParams params = new RequestParams();
            params.put("openid", openid);
            params.put("access_token", accessToken);
            params.put("lang", "zh_CN");
            WxhAsyncHttpClient.get("https://api.weixin.qq.com/sns/userinfo", params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            requestOnFailure();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                if (!"".equals(responseString)) {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    String nickname = jsonObject.getString("nickname");
                                    String openid = jsonObject.getString("openid");
                                    String imgurl = jsonObject.getString("headimgurl");
                                    String unionid = jsonObject.optString("unionid");
                                    judgeBindTel(openid, "WeChat", nickname, imgurl, unionid);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否绑定手机号
     *
     * @param openid
     * @param source
     * @param username
     */
    public void judgeBindTel(final String openid, final String source,
                             final String username, final String imgurl, final String unionid) {
        // WeChat variant of judgeBindTel that also sends unionId and forwards it to login or to
        // the bind screen. It does not show a dialog itself; the one shown by loadAccessTokenData
        // is hidden in onSuccess here.
        try {
            String url = myapp.getIpaddress()
                    + "/customize/control/UserServices;jsessionid="
                    + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("apiCode", "thirdParty");
            params.put("source", source);
            params.put("openId", openid);
            params.put("nickname", username);
            params.put("imgUrl", imgurl);
            params.put("unionId", unionid);
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        JSONObject jsonObject = new JSONObject(responseString);
                        // optString yields an empty string for a missing RECORD, which matches
                        // neither branch, so nothing further happens.
                        String record = jsonObject.optString("RECORD");
                        if ("00".equals(record)) {
                            login(openid, source, username, "login", unionid);
                        } else if ("01".equals(record)) {
                            Intent intent = new Intent(UserLoginActivity.this, UserInfoForgetPassword.class);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听登录账号的变化改变按钮状态
     */
    class LoginPhoneEditChangedListener implements TextWatcher {
        /**
         * Holds the length before each edit so onTextChanged can tell deletion from insertion.
         */
        int userNamelength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            userNamelength = s.toString().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any shortening greys the button; lengthening activates it only when the password is
            // non-empty; an equal length leaves the style alone. E.g. with password "abc", going
            // from "ab" to "abc" (2 to 3) activates it, and back to "ab" (3 to 2) greys it.
            if (s.toString().length() < userNamelength) {
                login_btn.setBackgroundResource(R.drawable.btn_verify_unpress);
                login_btn.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
            } else {
                if (s.toString().length() > userNamelength && login_password.getText().length() > 0) {
                    login_btn.setBackgroundResource(R.drawable.btn_verify_press);
                    login_btn.setTextColor(getResources().getColor(R.color.white));
                }
            }
            // The button is enabled on every edit whatever its style, so the style is only a
            // visual hint and userlogin performs the actual checks.
            login_btn.setEnabled(true);
            // The clear icon appears from 2 characters upward and is hidden at 0 or 1.
            if (s.toString().length() > 1) {
                phone_clear_btn.setVisibility(View.VISIBLE);
            } else {
                phone_clear_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 监听登录密码的变化改变按钮状态
     */
    class PasswordEditChangedListener implements TextWatcher {
        /**
         * Restyles the button on each password edit, using the current username as well; username
         * edits are handled by the phone watcher.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String username = login_phone.getText().toString();
            boolean isPhone = isMobileNO(username);
            boolean isEmail = isEmail(username);
            boolean isUsername = isPhone || isEmail;

            // The active style needs more than 5 password characters and a username that passes
            // isMobileNO or isEmail. E.g. "abcdef" with user "12345678901" activates it, while
            // "abcde" with the same user does not.
            if (s.length() > 5 && isUsername == true) {
                login_btn.setBackgroundResource(R.drawable.btn_verify_press);
                login_btn.setTextColor(getResources().getColor(R.color.white));
            } else {
                login_btn.setBackgroundResource(R.drawable.btn_verify_unpress);
                login_btn.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
            }
            // Enabled regardless of style, just like the phone watcher; the clear icon follows the
            // same more-than-1-character rule.
            login_btn.setEnabled(true);
            if (s.toString().length() > 1) {
                password_clear_btn.setVisibility(View.VISIBLE);
            } else {
                password_clear_btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hides the matching field's clear icon when that field loses focus; the watchers show it
        // again on the next edit with more than one character.
        switch (v.getId()) {
            case R.id.login_phone:
                if (!hasFocus)
                    phone_clear_btn.setVisibility(View.GONE);
                break;
            case R.id.login_password:
                if (!hasFocus)
                    password_clear_btn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * QQ登录监听基础类
     */
    public class BaseUIListener implements IUiListener {
        /**
         * Base QQ callback: onComplete casts the SDK response to JSONObject and delegates to
         * doComplete, which does nothing unless overridden as in listener.
         */
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            // Errors and cancellation show a toast and dismiss the dialog, ending the QQ flow.
            Toast.makeText(UserLoginActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
            if (!(mypDialog == null)) {
                mypDialog.dismiss();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(UserLoginActivity.this, "取消操作", Toast.LENGTH_SHORT).show();
            if (!(mypDialog == null)) {
                mypDialog.dismiss();
            }
        }
    }


    /**
     * 自定义加载任务
     */
    public class LoadMoreTask extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Runs the QQ user-info request through mTencent.request in the background, then, back on
         * the main thread, reads nickname and figureurl_qq_2, takes the openid from the current QQ
         * token, and calls judgeBindTel with source "QQ".
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jsonObject = null;

            try {
                // params[0] is the URL built in getUserInfo; only the first argument is used.
                jsonObject = parseNewsJSON(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * 请求QQ用户信息并返回结果
         *
         * @param url
         * @return
         * @throws IOException
         */
        public JSONObject parseNewsJSON(String url) throws IOException {

            JSONObject result = null;

            try {
                // Any exception from the request is logged here and leaves the result null.
                result = mTencent.request(url, null, "GET");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            // A null result hides the dialog and shows a retry toast; a missing profile field
            // instead throws JSONException, which is only logged.
            if (result != null) {
                try {
                    String nickname = result.getString("nickname");
                    String figureUrl = result.getString("figureurl_qq_2");
                    QQToken token = mTencent.getQQToken();
                    String accessToken = token.getAccessToken();
                    String openid = token.getOpenId();
                    judgeBindTel(openid, "QQ", nickname, figureUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                hideProgressDialog();
                makeText("请求失败，请稍后重试");
            }

            super.onPostExecute(result);

        }
    }

    @Override
    public String getActivityName() {
        // Returns a fixed screen name for the superclass's getActivityName.
        return "UserLoginActivity";
    }
}
