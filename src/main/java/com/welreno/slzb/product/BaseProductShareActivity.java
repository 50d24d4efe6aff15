/*
 * Shares one configured item (title, description, link, image) to QQ friends, QQ Zone, WeChat and
 * Sina Weibo through each platform's SDK, as a base activity that subclasses extend. onCreate
 * builds the SDK handles, setShareParam stores the content in shared fields, and each share method
 * reads those fields later from a main-thread AsyncTask callback after a background step that
 * shortens the link or downloads a thumbnail. Results reach the overridable
 * onShareSuccess/onShareFailed hooks with a platform label: QQ through BaseUIListener, WeChat
 * through the event-bus handler guarded by ifShareWx, and Weibo through the statuses/share.json
 * request listener. Weibo first reuses a stored token or runs SSO authorisation through
 * AuthListener, then calls upload.
 */
package com.welreno.slzb.product;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.util.AccessTokenKeeper;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.ShortUrlUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分享基类
 */
public abstract class BaseProductShareActivity extends SurveyFinalActivity {
    // 登录认证对应的listener
    public SsoHandler mSsoHandler;
    /**
     * Created in onCreate and used by shareQQ and shareToQzone.
     */
    private Tencent mTencent;
    /**
     * Registered with the WeChat app id in onCreate before any shareWechat call can send a request
     * through it.
     */
    public IWXAPI wapi;
    private AuthInfo mAuthInfo;
    /**
     * 微博token
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Set true only after a WeChat request is sent and cleared by the next WechatEvent, so WeChat
     * results that arrive while it is false are ignored.
     */
    private boolean ifShareWx;
    /**
     * Filled by setShareParam and read only when a background step finishes, so a later
     * setShareParam call before that point changes what gets shared.
     */
    private String mShareTitle, mShareDescription, mShareUrl, mShareImageUrl;
    /**
     * True for a Moments share and false for a friend share, so the event handler can report the
     * right platform label.
     */
    private boolean shareWxType;
    /**
     * Passed to the Tencent share calls as the host activity, so it may be a different activity
     * from this one.
     */
    private Activity mActivity;

    /**
     * Every share method dereferences the handles built here, so shares only work after this has
     * run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuthInfo = new AuthInfo(this, Constants.getWeiBoAppKey(), Constants.REDIRECT_URL, Constants.SCOPE);
        mTencent = Tencent.createInstance(Constants.getQQAppId(), getApplicationContext());
        //微信分享
        wapi = WXAPIFactory.createWXAPI(this, Constants.getWechatAppId());
        wapi.registerApp(Constants.getWechatAppId());

        // Built from mAuthInfo, so it must stay after the AuthInfo line.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
    }

    /**
     * 设置分享参数
     * @param mActivity  上下文
     * @param mShareTitle  分享title
     * @param mShareDescription 分享描述
     * @param mShareUrl  点击分享Item打开地址
     * @param mShareImageUrl 分享图片url
     */
    public void setShareParam(Activity mActivity,String mShareTitle, String mShareDescription ,String mShareUrl,String mShareImageUrl) {
        // Must be called before any share method, because shareQQ and upload read mShareUrl as it
        // stands and do not replace a null value.
        this.mActivity = mActivity;
        // An empty or null title becomes MyUtils.getRandomTitle(), and an empty description
        // becomes a fixed promotional sentence.
        this.mShareTitle = TextUtils.isEmpty(mShareTitle)? MyUtils.getRandomTitle():mShareTitle;
        this.mShareDescription =  TextUtils.isEmpty(mShareDescription)? "来自新丝路云桥的分享，新丝路云桥是一款时尚红人打折购物APP":mShareDescription;
        this.mShareUrl = mShareUrl;
        // A null image path is stored as empty, so the isEmpty checks in the QQ methods pick the
        // logo path instead.
        this.mShareImageUrl = null == mShareImageUrl? "":mShareImageUrl;
    }

    /***************************************************分享********************************************************************/
    /**
     * 第三方分享到QQ
     */
    public void shareQQ() {
        try {
            showProgressDialog();
            // The link is shortened on a worker thread, and onPostExecute builds and sends the
            // share on the main thread.
            new AsyncTask<String, Void, String>() {
                protected String doInBackground(String... params) {
                    return ShortUrlUtils.getShortUrl(params[0]);
                }

                protected void onPostExecute(String result) {
                    final Bundle params = new Bundle();

                    String qqTitle = mShareTitle;
                    String qqSummary = mShareDescription;

                    // Applies the title fallback again so a null field still gets a random title,
                    // but the summary falls back to empty, not to the promotional text.
                    qqTitle = TextUtils.isEmpty(qqTitle)? MyUtils.getRandomTitle():qqTitle;
                    qqSummary = TextUtils.isEmpty(qqSummary)? "":qqSummary;

                        params.putString("title", qqTitle);
                        params.putString("summary", qqSummary);
                        String imageUrl = null;
                        // Example: mShareImageUrl "/p/a.jpg" gives getImageAddress() +
                        // "/p/a.jpg?imageMogr2/thumbnail/400x", and an empty path uses
                        // "/assets/melogo01.png" with the same suffix.
                        if(!TextUtils.isEmpty(mShareImageUrl)){
                            imageUrl = myapp.getImageAddress() + mShareImageUrl + "?imageMogr2/thumbnail/400x";
                        }else{
                            imageUrl = myapp.getImageAddress() + "/assets/melogo01.png" + "?imageMogr2/thumbnail/400x";
                        }
                        params.putString("imageUrl",imageUrl );
                        params.putString("targetUrl", result);
                        // The shortened link from doInBackground becomes the page the shared item
                        // opens.
                        mTencent.shareToQQ(mActivity, params, new BaseUIListener() {
                            @Override
                            protected void doComplete(JSONObject values) {
                                try {
                                    // A ret of 0 counts as success and any other value as failure;
                                    // a missing ret throws into the catch, so neither hook runs.
                                    int ret = values.getInt("ret");
                                    if(ret == 0){
                                        onShareSuccess("QQ好友");
                                        makeText("QQ分享成功");
                                    }else{
                                        onShareFailed("QQ好友");
                                        makeText("分享失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    // Hidden as soon as the share call is issued, without waiting for the QQ
                    // result.
                    hideProgressDialog();
                }
            }.execute(mShareUrl);
        } catch (Exception e) {
            // Covers only errors raised while creating or starting the task, because onPostExecute
            // runs later outside this try.
            e.printStackTrace();
        }
    }

    /**
     * 分享到QQ 空间
     * */
    public void shareToQzone(){
        showProgressDialog();
        new AsyncTask<String, Void, String>() {
            protected String doInBackground(String... params) {
                return ShortUrlUtils.getShortUrl(params[0]);
            }

            protected void onPostExecute(String result) {
                Bundle params = new Bundle();

                String qzoneTitle = mShareTitle;
                String qzoneSummary = mShareDescription;
                qzoneTitle = TextUtils.isEmpty(qzoneTitle)? MyUtils.getRandomTitle():qzoneTitle;
                qzoneSummary = TextUtils.isEmpty(qzoneSummary)? "":qzoneSummary;

                params.putString("title", qzoneTitle);
                params.putString("summary", qzoneSummary);
                params.putString("targetUrl",result);
                // The Qzone share takes a list of image URLs; this builds a one-element list with
                // the same fallback rule as shareQQ.
                ArrayList<String> imageUrls = new ArrayList<String>();
                if(!TextUtils.isEmpty(mShareImageUrl)){
                    imageUrls.add(myapp.getImageAddress() + mShareImageUrl + "?imageMogr2/thumbnail/400x");
                }else{
                    imageUrls.add(myapp.getImageAddress() + "/assets/melogo01.png" + "?imageMogr2/thumbnail/400x");
                }
                params.putStringArrayList("imageUrl",imageUrls);

                mTencent.shareToQzone(mActivity, params, new BaseUIListener(){
                    @Override
                    protected void doComplete(JSONObject values) {
                        try {
                            // Same ret rule as shareQQ; here the toast is shown before the hook
                            // runs.
                            int ret = values.getInt("ret");
                            if(ret == 0){
                                makeText("QQ空间分享成功");
                                onShareSuccess("QQ空间");
                            }else{
                                makeText("QQ空间分享失败");
                                onShareFailed("QQ空间");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                hideProgressDialog();
            }
        }.execute(mShareUrl);
    }

    //event bus 监听微信分享结果后回调
    public void onEventMainThread(Event.WechatEvent event ){
        //分享wechat成功或者失败
        if(ifShareWx){
            // The flag is cleared before the tag is checked, so any event consumes it; tags other
            // than "succ" and "failed" call neither hook.
            ifShareWx = false;
            if("succ".equals(event.getTag())){
                // shareWxType holds the scene chosen by the last shareWechat call.
                if(shareWxType){
                    onShareSuccess("朋友圈");
                }else{
                    onShareSuccess("微信好友");
                }
            }else if("failed".equals(event.getTag())) {
                if(shareWxType){
                    onShareFailed("朋友圈");
                }else{
                    onShareFailed("微信好友");
                }
            }
        }
    }

    /**
     * 第三方分享到wechat
     * @param type 分享目标（朋友圈或微信好友）
     */
    public void shareWechat(final String type) {
        try {
            // Both checks run before any work; a missing app is reported ahead of an unsupported
            // version.
            boolean isWXInstall = wapi.isWXAppInstalled();
            boolean isWXAppSupportAPI = wapi.isWXAppSupportAPI();
            if(isWXInstall && isWXAppSupportAPI){
                showProgressDialog();
                // Uses a 200x thumbnail and has no logo fallback, so an empty or unreachable image
                // makes the download return null, and onPostExecute then uses the app icon.
                String imageUrl = myapp.getImageAddress() + mShareImageUrl + "?imageMogr2/thumbnail/200x";
                new AsyncTask<String, Void, Bitmap>() {
                    protected Bitmap doInBackground(String... params) {
                        return BitmapUtils.getNetBitmap(params[0]);
                    }

                    protected void onPostExecute(Bitmap result) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        // The message links to mShareUrl unshortened, unlike the QQ and Weibo
                        // paths.
                        webpage.webpageUrl = mShareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);

                        String wxTitle = mShareTitle;
                        String wxSummary = mShareDescription;
                        wxTitle = TextUtils.isEmpty(wxTitle)? MyUtils.getRandomTitle():wxTitle;
                        wxSummary = TextUtils.isEmpty(wxSummary)? "":wxSummary;
                            msg.title = wxTitle;
                            msg.description = wxSummary;
                        if (result == null) {
                            result = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                        }

                        msg.setThumbImage(result);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds gives each request its own transaction
                        // id.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // A type other than the two labels leaves req.scene unset and shareWxType
                        // at its previous value.
                        if("朋友圈".equals(type)){
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            shareWxType = true;
                        }else if("微信好友".equals(type)){
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            shareWxType = false;
                        }
                        wapi.sendReq(req);
                        // Set only after sendReq, so the event handler reacts only to results of
                        // requests sent from here.
                        ifShareWx = true;
                        hideProgressDialog();
                    }
                }.execute(imageUrl);
            }else if(!isWXInstall){
                makeText("您还没有安装微信客户端，请先安装哦~");
            }else{
                makeText("您目前的微信版本不支持哦~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享到新浪微博
     */
    public void shareWeibo() {
        try {
            // Downloads the image on a worker thread, and the result decides between posting now
            // and authorising first.
            String imageUrl = myapp.getImageAddress() + mShareImageUrl + "?imageMogr2/thumbnail/400x";
            new AsyncTask<String, Void, Bitmap>() {
                protected Bitmap doInBackground(String... params) {
                    return BitmapUtils.getNetBitmap(params[0]);
                }

                protected void onPostExecute(Bitmap result) {
                    // The saved token is read again on every share, so a token written by
                    // AuthListener is picked up next time.
                    mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
                    if (mAccessToken != null && mAccessToken.isSessionValid()) {
                        upload(result);
                    } else {
                        // The downloaded bitmap travels with AuthListener, so upload can post it
                        // once authorisation succeeds.
                        mSsoHandler.authorize(new AuthListener(result));
                    }
                }
            }.execute(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Shortens mShareUrl in the background, then posts the title plus the short link, with the
     * picture, to statuses/share.json using mAccessToken, which must already be set by shareWeibo
     * or AuthListener.
     */
    public void upload(final Bitmap bitmap) {
        try {
            new AsyncTask<String, Void, String>() {
                protected String doInBackground(String... params) {
                    return ShortUrlUtils.getShortUrl(params[0]);
                }

                protected void onPostExecute(String result) {
                    String weiboTitle = mShareTitle;
                    weiboTitle = TextUtils.isEmpty(weiboTitle)? MyUtils.getRandomTitle():weiboTitle;
                    // The title and short link are joined with no separator; title "Sale" and link
                    // "S" give the status "SaleS".
                    String content = weiboTitle+result;
                    String url = "https://api.weibo.com/2/statuses/share.json";
                    WeiboParameters params = new  WeiboParameters(Constants.getWeiBoAppKey());
                    Bitmap pic = bitmap;

                    // Falls back to the app icon, so a picture is always sent.
                    if(pic == null){
                        pic = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                    }
                    params.put( "status" , content );
                    params.put("pic", pic);
                    params.put("access_token", mAccessToken.getToken());
                    AsyncWeiboRunner mAsyncWeiboRunner = new AsyncWeiboRunner(getApplicationContext());
                    mAsyncWeiboRunner.requestAsync( url , params , "POST" , new RequestListener() {
                        @Override
                        public void onWeiboException(WeiboException error) {
                            makeText("微博分享失败");
                            onShareFailed("新浪微博");
                            // On any failure it writes an empty value under "weiboaccessToken"
                            // through saveSharedPerferences, then reports the failure.
                            saveSharedPerferences("weiboaccessToken", "");
                            hideProgressDialog();
                        }
                        @Override
                        public void onComplete(String response) {
                            makeText("微博分享成功!");
                            onShareSuccess("新浪微博");
                            hideProgressDialog();
                        }
                    });
                }
            }.execute(mShareUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the bitmap fetched before authorisation, so a successful login can finish the same
     * share.
     */
    class AuthListener implements WeiboAuthListener {
        private Bitmap mBitmap;

        public AuthListener(Bitmap bitmap) {
            this.mBitmap = bitmap;
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid parsed token is saved through AccessTokenKeeper and then used straight away
            // by upload; an invalid one ends the share with a toast.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
                upload(mBitmap);

            } else {
                // Adds the returned code to the failure toast when the Bundle holds one.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            hideProgressDialog();
            Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideProgressDialog();
            Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Casts each completion response to JSONObject and hands it to doComplete; errors and cancels
     * show only a toast and call neither share hook.
     */
    public class BaseUIListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A response that is not a JSONObject makes this cast throw.
            doComplete((JSONObject)response);
        }

        /**
         * Does nothing by default; shareQQ and shareToQzone override it to read the ret code.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Shows the SDK's error text as it was received.
            Toast.makeText(getApplicationContext(),e.errorMessage,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(),"取消操作",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  分享成功
     * @param platform 分享平台
     */
    public void onShareSuccess(String platform){

    }

    /**
     *
     * 分享失败
     * @param platform 分享平台
     */
    public void onShareFailed(String platform){

    }
}
