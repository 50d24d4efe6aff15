/*
 * Hosts the app's main screen: a bottom tab bar (WxhTabHost) whose selection swaps lazily created
 * fragments in one container, plus the routing of deep links, push-notification extras and scanned
 * codes to detail activities. Most cross-screen work arrives as EventBus events handled by the
 * onEventMainThread overloads: tab jumps, login and logout, unread badges, sharing, location,
 * scanning, live streaming and app updates. Sharing to Weibo, QQ, Qzone and WeChat first fetches a
 * thumbnail or a shortened link on an AsyncTask and then calls the platform SDK; the share target
 * is kept in fields so later callbacks can read it. Tab state lives in mTabTag and the one-shot
 * mTabSecTag, and a launch deep link waits in mUri until user info is refreshed. EventBus
 * registration in onCreate must be matched by the unregister in onDestroy, and the push connection
 * is rechecked on every onResume.
 */
package com.welreno.slzb.tab;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.Topic.TopicCommon;
import com.welreno.slzb.dataobject.ChatingItem;
import com.welreno.slzb.dataobject.CommissionObj;
import com.welreno.slzb.dataobject.FormMataData;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.db.DaoTable;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.htmleditor.HTMLEditorActivity;
import com.welreno.slzb.live.PushConfigActivity;
import com.welreno.slzb.login.UserLoginActivity;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.message.NoticeDetailActivity;
import com.welreno.slzb.netty.CIMPushManager;
import com.welreno.slzb.netty.ChatCommon;
import com.welreno.slzb.netty.constant.CIMConstant;
import com.welreno.slzb.netty.model.ItemMessage;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.ReplyBody;
import com.welreno.slzb.ordermanager.OrderDetailActivity;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.ProductArticleActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.publish.PublishViewActivity;
import com.welreno.slzb.service.WxhService;
import com.welreno.slzb.shopingcart.CashierActivity;
import com.welreno.slzb.tab.framentTab.ConversationListFragment;
import com.welreno.slzb.tab.framentTab.DiscoverFrament;
import com.welreno.slzb.tab.framentTab.MyInfoFrament;
import com.welreno.slzb.tab.framentTab.NoticeDetailFragment;
import com.welreno.slzb.tab.framentTab.PostFragment;
import com.welreno.slzb.tab.framentTab.ProductListFragment;
import com.welreno.slzb.tab.framentTab.ServiceHtmlFragment;
import com.welreno.slzb.tab.framentTab.ShoppingCartFragment;
import com.welreno.slzb.user.SelCollegeActivity;
import com.welreno.slzb.user.UserInfoCoupon;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.AccessTokenKeeper;
import com.welreno.slzb.util.BaseFragmentCIMActivity;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.PermissionUtils;
import com.welreno.slzb.util.SPUtils;
import com.welreno.slzb.util.ShortUrlUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.XUtilCommonCallback;
import com.welreno.slzb.util.dialog.DowloadVersionDialog;
import com.welreno.slzb.util.dialog.HintDialog;
import com.welreno.slzb.util.dialog.HintJustDialog;
import com.welreno.slzb.util.dialog.PopupTipDialog;
import com.welreno.slzb.util.dialog.PublishSelectWindow;
import com.welreno.slzb.util.dialog.SelectIdentityDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.dialog.WxhVipDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.http.HttpBase;
import com.welreno.slzb.util.http.RequestHandler;
import com.welreno.slzb.util.map.MyLocationListenner;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.update.CheckUpdateTask;
import com.welreno.slzb.util.widget.ShowTipsBuilder;
import com.welreno.slzb.util.widget.ShowTipsView;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UTrack;
import com.zxing.android.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registered in initData as the tab host's selection listener, so tab switches arrive in
 * onTabSelected; the EasyPermissions callbacks receive storage and live-stream permission results.
 * EventBus picks the matching onEventMainThread overload by the event's class and runs it on the
 * main thread, which only works after register has been called in onCreate.
 */
public class MainFragmentTabActivity extends BaseFragmentCIMActivity implements WxhTabHost.OnTabSelectedListener, EasyPermissions.PermissionCallbacks{
    /**
     * openTableIndex, the badge updates and the publish tip all go through this host; it is looked
     * up in initData, so calls made before onCreate finishes would find it null.
     */
    public WxhTabHost mTabWidget;

    private FragmentManager mFragmentManager;

    /**
     * Every tab fragment is created on its first selection, added to R.id.center_layout, and
     * afterwards only hidden or shown; a null field means it was never added or was removed on
     * logout, so the next selection rebuilds it.
     */
    private ProductListFragment mProductFrament;   //美蚁
    private DiscoverFrament mDiscoverFragment;	//发现
    private MyInfoFrament mMyInfoFrament;		//个人中心
    private PostFragment mPostFragment;       //帖子
    private ShoppingCartFragment  mCartFragment;       //购物车
    private ConversationListFragment mMessageFragment; // 会话
    private NoticeDetailFragment mNoticeFragment;		//通知
    private ServiceHtmlFragment serviceHtmlFragment;

    /**
     * Tag of the tab currently shown; it changes only when a fragment tab is actually shown, so
     * photopage or a selection refused for lack of login leaves it as it was, and onRestart
     * reopens it.
     */
    private String mTabTag = "productpage";
    /**
     * One-shot hint for which sub-page to open; it is read and cleared only when the discover or
     * post fragment is first created, so if that fragment already exists the hint stays set for a
     * later creation.
     */
    private String mTabSecTag;
    /**
     * Deep link carried by a launching VIEW intent; it waits here until the user-info refresh
     * event replays it through H5ToJump, and is cleared whenever it is used or a newer intent
     * arrives.
     */
    private Uri mUri;

    private PublishSelectWindow publishSelectWindow;
    /**
     * Time of the last back press, compared in onKeyDown against a one-second window; starting at
     * 0 means the first press always shows the warning toast.
     */
    private long mExitTime;
    private int unreadmesnum;
    private LocationClient mLocClient;
    public MyLocationListenner myListener;
    /**
     * Share target kept between asynchronous steps: the Weibo path reads these after the thumbnail
     * download and after SSO login, and the WeChat result handler reads pubid and title when
     * logging the outcome.
     */
    private String weibo_pubid;
    private String weibo_pupkid;
    private String weibo_img;
    private String weibo_title;
    private DaoTable daoTable;
    private ChatCommon chatCommon;
    /**
     * Request codes passed to requestPermissions; the location one is used by getPersimmions, the
     * storage one by checkPermission and onPermissionsGranted.
     */
    public static final int REQUEST_CODE_LOCATION = 579;
    public static final int REQUEST_CODE_STORAGE = 35;
    /**
     * Set when the VIP dialog sends the user to the personal center; consumed the next time
     * MyInfoFrament is created, which then receives showShare=true.
     */
    private boolean mTipShow;

    private Oauth2AccessToken mAccessToken;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private Tencent mTencent;
    private IWXAPI wapi;
    /**
     * True only between sending a WeChat request and the first WechatEvent that follows, so each
     * sent share is logged once with shareType as its channel.
     */
    private boolean ifShareWx;
    private String shareType;

    /**
     * Request code for CaptureActivity; onActivityResult reads the decoded text from the extra
     * named by DECODED_CONTENT_KEY.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private static final String DECODED_CONTENT_KEY = "codedContent"; // 解码
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Kind of scan that was requested (product or pay), saved before launching the scanner so
     * onActivityResult knows which code format to accept.
     */
    private String scanType;
    private WxhTwoButonDialog mPswDialog;
    /**
     * Update URL kept so onPermissionsGranted can run the update check once the storage permission
     * has been granted.
     */
    private String versionupdateStr;
    private static final int REQUEST_CODE_LIVE_BROADCAST_PERMISSIONS = 1000; // 直播权限请求码
    /**
     * Room number kept across an asynchronous permission request so onPermissionsGranted can still
     * open the live-push screen.
     */
    private String liveRoomNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: smoothSwitchScreen pads the content view before the layout is set,
        // daoTable must exist before ChatCommon and before initData may count unread messages, and
        // EventBus is registered before initData so the events gotoMain posts during it reach this
        // activity.
        super.onCreate(savedInstanceState);
        smoothSwitchScreen();
        setContentView(R.layout.tab_main_bottom);
        daoTable = new DaoTable(MainFragmentTabActivity.this);
        chatCommon=new ChatCommon(this,daoTable);
        EventBus.getDefault().register(this);
        // Screen width and height are stored on the shared app object for other screens to read.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        myapp.setScreenWidth(mDisplayMetrics.widthPixels);
        myapp.setScreenHeight(mDisplayMetrics.heightPixels);
        // QQ, WeChat and Weibo clients are built once here; mSsoHandler is needed later both to
        // start Weibo login and to receive its result in onActivityResult.
        mTencent = Tencent.createInstance(Constants.getQQAppId(), getApplicationContext());
        wapi = WXAPIFactory.createWXAPI(this, Constants.getWechatAppId());
        mAuthInfo = new AuthInfo(this, Constants.getWeiBoAppKey(), Constants.REDIRECT_URL, Constants.SCOPE);
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        initData();
        // onCreate already runs on the UI thread, so runOnUiThread executes this block at once; it
        // prepares the start_web WebView with JavaScript, cache-first loading and an app cache
        // under the files directory, and any exception, such as a missing view, is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView wv = (WebView) findViewById(R.id.start_web);
                    wv.getSettings().setJavaScriptEnabled(true);//开启js
                    wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    wv.getSettings().setDomStorageEnabled(false);//关闭dom存储
                    wv.getSettings().setDatabaseEnabled(true);
                    String path = MainFragmentTabActivity.this.getFilesDir().getAbsolutePath() + "/webcache"; //设置缓存路径
                    wv.getSettings().setAppCachePath(path); // API 7
                    wv.getSettings().setAppCacheEnabled(true); // API 7
                    // Both overloads return false so every link loads inside this WebView instead
                    // of being handed to another app.
                    wv.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return false;
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }
                    });
                    Log.i("MainFragmentTabActivity","启动webview");
                }catch (Exception e){
                    String msg = e.getMessage();
                }
            }
        });
    }

    /**
     * Refreshing user info here only means recounting unread messages and updating the badges.
     */
    private void refreshUserInfo() {
        getUnReadMessageNum();
    }

    /**
     * Wires the tab host to this activity and draws its icons from the home config before anything
     * can select a tab; then logs in through the base class and, for a logged-in user, counts
     * unread messages.
     */
    private void initData() {
        mFragmentManager = getSupportFragmentManager();
        mTabWidget = (WxhTabHost) findViewById(R.id.tab_widget);
        mTabWidget.setOnTabSelectedListener(this);
        mTabWidget.setHomeIconObj(myapp.getHomeConfig(), true);

        login();
        if (myapp.isLogin()) {
            refreshUserInfo();
        }
        // A VIEW deep link is only stored, since opening it needs the refreshed user info, while
        // notification extras are handled right away (gotoNotityDetailActivity ignores them when
        // nobody is logged in).
        Intent intent = getIntent();
        if(intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                mUri = intent.getData();
            }
            gotoNotityDetailActivity(intent.getExtras());
        }
    }

    //处理intent
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see this intent; unlike initData the deep link is
        // followed immediately, and mUri is cleared so an older pending link is not replayed
        // afterwards.
        super.onNewIntent(intent);
        setIntent(intent);
        if(intent == null)
            return;
        gotoNotityDetailActivity(intent.getExtras());
        H5ToJump(intent.getData());
        mUri = null;
    }

    /**
     * Routes an H5 deep link by its path; a sharepfid parameter is bound first whatever the path.
     * For example /openNewOPE001Actity?pkid=7&activityid=3 opens the product detail with productId
     * 7 and activityid 3, and a path that matches no branch does nothing.
     */
    private void H5ToJump(Uri url) {
        if(url != null) {
            String sharePfid = url.getQueryParameter("sharepfid");
            if(!TextUtils.isEmpty(sharePfid)) {
                saveShareBind(sharePfid);
            }
            if ("/openNewOPE001Actity".equals(url.getPath())) {
                String produectId = url.getQueryParameter("pkid");
                String activityId = url.getQueryParameter("activityid");
                openProductDetail(produectId, activityId);
            } else if ("/openNewOPE002Actity".equals(url.getPath())) {
                String dataId = url.getQueryParameter("pkid");
                openImageTextDetail("网页", dataId);
            } else if ("/openNewOPE003Actity".equals(url.getPath())) {
                String pfidId = url.getQueryParameter("pfid");
                openUserInfo(pfidId);
            } else if ("/openNewOPE004Actity".equals(url.getPath())) {
                String storeid = url.getQueryParameter("storeid");
                String storeName = url.getQueryParameter("storename");
                openStore("网页", storeName, storeid);
            }else if("/openNewOPE005Actity".equals(url.getPath())) {//切换到首页、发现页、等
                // opetag picks a tab: find and home go through gotoMain so a sub-page hint can
                // travel with them, while msg and person select the product and personal tabs
                // directly.
                String opetag = url.getQueryParameter("opetag");
                if("find".equals(opetag)) {
                    gotoMain("class", "findpage", "classify");
                } else if("msg".equals(opetag)) {
                    openTableIndex("productpage");
                } else if("person".equals(opetag)) {
                    openTableIndex("personpage");
                } else if("home".equals(opetag)) {
                    gotoMain("class", "tideisee", "guanzhu");
                }
            } else if("/openNewOPE009Actity".equals(url.getPath())) {
                gotoMain("gotobrandpage", "findpage", "");
            } else if("/openNewOPE011Actity".equals(url.getPath())) {
                gotoMain("class", "tideisee", "recomment");
            }
            else if("/openNewOPE015Actity".equals(url.getPath())) {
            } else if("/openNewOPE014Actity".equals(url.getPath())) {
                // Opens the article screen only when childid is present; an empty value is
                // ignored.
                String childid = url.getQueryParameter("childid");
                if(!TextUtils.isEmpty(childid)) {
                    Intent intent = new Intent(MainFragmentTabActivity.this,ProductArticleActivity.class);
                    intent.putExtra("childid",childid);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Posts a tab-jump event that this activity's own HometClassBtnClickEvent handler receives, so
     * callers get the same path as other screens; an empty secTag is left unset on the event.
     */
    public void gotoMain(String tag, String tabTag, String secTag) {
        Event.HometClassBtnClickEvent eHometMenuItemClickEvent = new Event.HometClassBtnClickEvent();
        eHometMenuItemClickEvent.setTag(tag);
        eHometMenuItemClickEvent.setTabTag(tabTag);
        if (!TextUtils.isEmpty(secTag)) {
            eHometMenuItemClickEvent.setSecTag(secTag);
        }
        EventBus.getDefault().post(eHometMenuItemClickEvent);
    }

    /**
     * 打开tableIndex
     */
    public void openTableIndex(String tag) {
        mTabWidget.changePressState(tag);
    }

    /**
     * Returns an empty string when the tab host has not been created yet.
     */
    public String getTableIndexTag() {
        if(mTabWidget == null)
            return "";
        return mTabWidget.getFirstTag();
    }

    /**
     * Turns notification extras into navigation for a logged-in user only, and only when the
     * bundle has a type. sysnotification is routed by sysnotitype; any other type is treated as a
     * chat whose ChatingItem is in the bundle.
     */
    private void gotoNotityDetailActivity(Bundle bundle) {
        if (!myapp.isLogin())
            return;

        if (bundle != null && bundle.containsKey("type")) {
            String type = bundle.getString("type", "");
            String sysnotitype = bundle.getString("sysnotitype", "");
            String url = bundle.getString("url", "");
            String title = bundle.getString("content", "");
            if ("sysnotification".equals(type)) {//系统推送信息、微店审核结果推送
                // Types 14, 17 and 20 open a web page and need a non-empty url; 14 is tagged
                // share, 17 is tagged as earnings, and 20 gets no tag.
                if (("14".equals(sysnotitype) || "17".equals(sysnotitype) || "20".equals(sysnotitype)) && !TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(this, HtmlWebViewActivity.class);
                    if ("17".equals(sysnotitype)) {
                        String newUrl = myapp.getIpaddress3() + url.replace("[profileId]", myapp.getPfprofileId());
                        newUrl = newUrl.replace("[sessionId]", myapp.getSessionId());
                        if (!isSameOrigin(myapp.getIpaddress3(), newUrl)) {
                            return;
                        }
                        url = newUrl;
                        title = "收益";
                        intent.putExtra("tag", "收益");
                    } else if ("14".equals(sysnotitype)) {
                        intent.putExtra("tag", "share");
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("name", title);
                    this.startActivity(intent);
                } else if("21".equals(sysnotitype)) {
                    // Types 21 to 26 only switch tabs through gotoMain, some carrying a sub-page
                    // hint.
                    gotoMain("class", "productpage", "");
                } else if("22".equals(sysnotitype)) {
                    gotoMain("class", "findpage", "classify");
                } else if("23".equals(sysnotitype)) {
                    gotoMain("gotobrandpage", "findpage", "");
                } else if("24".equals(sysnotitype)) {
                    gotoMain("class", "tideisee", "guanzhu");
                } else if("25".equals(sysnotitype)) {
                    gotoMain("class", "homepage", "");
                } else if("26".equals(sysnotitype)) {
                    gotoMain("class", "personpage", "");
                } else {
                    // Any other type relies on a Notice in the bundle; without one the notice list
                    // opens with sysnotitype as its tag, and a Notice whose type matches no branch
                    // below does nothing.
                    Notice notice = (Notice) bundle.getSerializable("notice");
                    if (notice == null) {
                        Intent MyAccountIntent = new Intent(this, NoticeDetailActivity.class);
                        MyAccountIntent.putExtra("tag", sysnotitype);
                        this.startActivity(MyAccountIntent);
                    } else {
                        if ("4".equals(notice.getSysnotitype()) || "2".equals(notice.getSysnotitype())) {//入驻通知、已驳回
                            openStore("通知页面", notice.getSysnotititle(), notice.getDataid());
                        } else if ("7".equals(notice.getSysnotitype()) || "9".equals(notice.getSysnotitype())) {//已结算
                            //打开结算页
                            openSettlement(notice.getDataid());
                        } else if ("8".equals(notice.getSysnotitype())) {//用户升级成功
                            openUserInfo(notice.getDataid());
                        } else if ("6".equals(notice.getSysnotitype())) {
                            openSettlement(notice.getDataid());
                        } else if ("15".equals(notice.getSysnotitype())) {
                            Intent loginIntent = new Intent(this, UserInfoCoupon.class);
                            startActivity(loginIntent);
                        } else if("11".equals(notice.getSysnotitype()) || "1".equals(notice.getSysnotitype())) {//轻重发文方式
                            openImageTextDetail("通知页面", notice.getDataid());
                        }
                    }
                }
            } else {//聊天
                // A chat item with a store id, opened by a user whose role is not employee, goes
                // through showMessage so the chat is addressed to the store's employee; otherwise
                // the chat opens directly. The item's new-message count is reset afterwards.
                ChatingItem chatItem = (ChatingItem) bundle.getSerializable("ChatingItem");
                if (chatItem != null) {
                    if(chatItem.getStoreid() != null && !"".equals(chatItem.getStoreid()) && !"employee".equals(myapp.getRoletype())){
                        showMessage(chatItem.getStoreid(),chatItem);
                    }else {
                        openMessageDetaile(chatItem);
                    }
                    chatItem.setNewSize(0);
                }
            }
        }
    }

    private boolean isSameOrigin(String base, String url) {
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri baseUri = Uri.parse(base);
        Uri targetUri = Uri.parse(url);
        return !TextUtils.isEmpty(targetUri.getAuthority())
                && TextUtils.equals(baseUri.getScheme(), targetUri.getScheme())
                && TextUtils.equals(baseUri.getAuthority(), targetUri.getAuthority());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push connection is rechecked on every return to the foreground, not only at
        // creation.
        bindPustService();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // isActive comes from the base class; when it is false a logged-in user is logged in again
        // before the flag is set back.
        if (!isActive) {
            if (myapp.isLogin()) {
                reLogin();//重登录
            }
            isActive = true;
        }
        // A logged-out user whose last tab was the personal page keeps the current screen instead
        // of having that tab reopened; otherwise the saved tab is selected again.
        if(!myapp.isLogin()&&"personpage".equals(mTabTag)){
            return;
        }
        openTableIndex(mTabTag);
        changeCartNum();
    }

    /**
     * State 0 means no account is bound yet, so the profile id is bound, or the device id when
     * nobody is logged in; the state checked after it means the server could not be reached, so
     * the connection is reopened on port 8666 using the host getPushHost returns, given a default.
     * Any exception, for example from reading the device id, is printed and ignored.
     */
    public void bindPustService() {
        try {
            if (!TextUtils.isEmpty(myapp.getPfprofileId())) {
                if(CIMPushManager.getState(this) == 0) {          // 之前从来没有绑定
                    CIMPushManager.bindAccount(this, myapp.getPfprofileId());
                }else if(CIMPushManager.getState(this) == 238) {   // 连接不上服务器
                    CIMPushManager.connect(this,myapp.getPushHost("203.0.113.10"),8666);
                }
            } else {
                if(CIMPushManager.getState(this) == 0) {          // 之前从来没有绑定
                    CIMPushManager.bindAccount(this, ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());
                }else if(CIMPushManager.getState(this) == 238) {   // 连接不上服务器
                    CIMPushManager.connect(this,myapp.getPushHost("203.0.113.10"),8666);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeCartNum() {
        if (myapp.isLogin()) {
            if (mTabWidget != null) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // The background service is stopped and EventBus unregistered to balance the register in
        // onCreate; location updates stop if they were started. After super.onDestroy the Fresco
        // and Universal Image Loader caches are emptied, memory and disk both.
        stopService(new Intent(this, WxhService.class));
        EventBus.getDefault().unregister(this);
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
        Fresco.getImagePipeline().clearMemoryCaches();
        Fresco.getImagePipeline().clearDiskCaches();
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Tab switch listener function
     */
    @Override
    public void onTabSelected(String tag) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if ("productpage".equals(tag)) {
            hideFragments(ft);
            if (mProductFrament == null) {
                mProductFrament = new ProductListFragment();
                ft.add(R.id.center_layout, mProductFrament);
            } else {
                ft.show(mProductFrament);
            }
            ft.commitAllowingStateLoss();
            MobclickAgent.onEvent(this, "V1_Page_Message");
            mTabTag = tag;
        } else if ("findpage".equals(tag)) {
            hideFragments(ft);
            if (mDiscoverFragment == null) {
                mDiscoverFragment = new DiscoverFrament();
                // The brand-zone hint only reaches a newly created discover fragment as a
                // tag=store argument, and it is cleared only when used.
                if(!TextUtils.isEmpty(mTabSecTag)) {
                    if("store".equals(mTabSecTag)) {//跳转到品牌专区
                        mTabSecTag = null;
                        Bundle bundlet = new Bundle();
                        bundlet.putString("tag", "store");
                        mDiscoverFragment.setArguments(bundlet);
                    }
                }
                ft.add(R.id.center_layout, mDiscoverFragment);
            } else {
                ft.show(mDiscoverFragment);
            }
            ft.commitAllowingStateLoss();
            MobclickAgent.onEvent(this, "V1_Page_Found");
            mTabTag = tag;
        } else if ("tideisee".equals(tag)) {
            hideFragments(ft);
            if (mPostFragment == null) {
                mPostFragment = new PostFragment();
                if(!TextUtils.isEmpty(mTabSecTag)) {
                    // Likewise recomment opens the post fragment on its choice page, once.
                    if("recomment".equals(mTabSecTag)) {//跳转到精选
                        mTabSecTag = null;
                        Bundle bundlet = new Bundle();
                        bundlet.putString("tag", "choice");
                        mPostFragment.setArguments(bundlet);
                    }
                }
                ft.add(R.id.center_layout, mPostFragment);
            } else {
                ft.show(mPostFragment);
            }
            ft.commitAllowingStateLoss();
            mTabTag = tag;
        }else if ("homepage".equals(tag)) {
                // The homepage tab shows the shopping cart fragment and, like the other login-only
                // tabs, opens the login screen and drops user fragments when nobody is logged in,
                // leaving mTabTag unchanged.
                if (myapp.isLogin()) {
                    hideFragments(ft);
                    if (mCartFragment == null) {
                        mCartFragment = new ShoppingCartFragment();
                        ft.add(R.id.center_layout, mCartFragment);
                    } else {
                        ft.show(mCartFragment);
                    }
                    ft.commitAllowingStateLoss();
                    MobclickAgent.onEvent(this, "V1_Page_Homepage");
                    mTabTag = tag;
                } else {
                    openLoginView();
                    hideUserFragment();
                }
        } else if ("personpage".equals(tag)) {
                if (myapp.isLogin()) {
                    hideFragments(ft);
                    if (mMyInfoFrament == null) {
                        mMyInfoFrament = new MyInfoFrament();
                        // A pending mTipShow is handed to the new personal-center fragment once,
                        // then reset so later creations do not repeat it.
                        if(mTipShow) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("showShare",true);
                            mMyInfoFrament.setArguments(bundle);
                            mTipShow = false;
                        }
                        ft.add(R.id.center_layout, mMyInfoFrament);
                    } else {
                        ft.show(mMyInfoFrament);
                    }
                    ft.commitAllowingStateLoss();
                    MobclickAgent.onEvent(this, "V1_Page_Usr_Center");
                    mTabTag = tag;
                } else {
                    openLoginView();
                    hideUserFragment();
                }
        } else if ("photopage".equals(tag)) {
                // The publish tab starts a separate activity with the light-publish defaults and
                // the app's current image list; no fragment changes and mTabTag stays on the
                // previous tab.
                if (myapp.isLogin()) {
                    Intent intent = new Intent(MainFragmentTabActivity.this, PublishViewActivity.class);
                    intent.putExtra("isIVA", false);//轻发文标识
                    intent.putExtra("publishType", "product");//发文类别
                    intent.putExtra("imglist",(Serializable) myapp.getItemlist());
                    intent.putExtra("imgpath","");
                    intent.putExtra("formdataType","normal");
                    startActivity(intent);
                } else {
                    openLoginView();
                    hideUserFragment();
                }
        } else if ("message".equals(tag)) {
            if (myapp.isLogin()) {
                hideFragments(ft);
                if (mNoticeFragment == null) {
                    mNoticeFragment = new NoticeDetailFragment();
                    ft.add(R.id.center_layout, mNoticeFragment);
                } else {
                    ft.show(mNoticeFragment);
                }
                ft.commitAllowingStateLoss();
                MobclickAgent.onEvent(this, "V2_Page_Message");
                mTabTag = tag;
            } else {
                openLoginView();
                hideUserFragment();
            }
        } else if ("service".equals(tag)) {
            if(myapp.isLogin()) {
                hideFragments(ft);
                if (serviceHtmlFragment == null) {
                    serviceHtmlFragment = new ServiceHtmlFragment();
                    ft.add(R.id.center_layout, serviceHtmlFragment);
                } else {
                    ft.show(serviceHtmlFragment);
                }
                ft.commitAllowingStateLoss();
                MobclickAgent.onEvent(this, "V2_Page_Message");
                mTabTag = tag;

            } else {
                openLoginView();
                hideUserFragment();
            }
        }
    }

    //获取轻重发文方式
    private void getFormMetaData() {
        showProgressDialog();
        String url = myapp.getIpaddress() + "/customize/control/getFormMetaData;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams(url);
        params.addParameter("version", "2");
        params.addParameter("pfid", myapp.getPfprofileId());
        x.http().post(params, new XUtilCommonCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        ArrayList<FormMataData> formMataDataList = new ArrayList<>();
                        if (!TextUtils.isEmpty(result)) {
                            result = result.replace("\"metadata\":\"\"", "\"metadata\":null");
                            JSONObject jsonObject = new JSONObject(result);
                            String retCode = jsonObject.getString("retCode");
                            if ("0".equals(retCode)) {
                                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                                    FormMataData formMataData = null;
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for(int i = 0;i < jsonArray.length();i++){
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        formMataData = GsonUtils.fromJson(obj.toString(),FormMataData.class);
                                        if(formMataData != null){
                                            formMataDataList.add(formMataData);
                                        }
                                    }
                                }
                            } else {
                                makeText("请求失败");
                            }
                        }
                        // A normal-post entry is appended last even when retCode is not 0, so the
                        // window always offers at least that choice; the list is also stored on
                        // the app object.
                        FormMataData formMataData = new FormMataData(MainFragmentTabActivity.this.getString(R.string.main_norman_post),"normal");
                        formMataDataList.add(formMataData);
                        myapp.formsList = formMataDataList;
                        showPublishForms(mTabWidget,formMataDataList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // On a network error the base class failure handler runs and a retry toast appears;
            // onFinished hides the progress dialog on both paths.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                requestOnFailure();
                makeText("请求失败,请稍后重试");
            }
            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }

    //显示发文方式选择窗
    private void showPublishForms(WxhTabHost v, ArrayList<FormMataData> formMataDatas) {
        if(publishSelectWindow == null) {
            publishSelectWindow = new PublishSelectWindow(this);
            publishSelectWindow.init();
        }
        publishSelectWindow.showPublishWindow(v, formMataDatas , myapp ,new PublishSelectWindow.PublishSelectAdapter.OnFormSelectListener(){
            @Override
            public void onFormSelect(FormMataData formMataData) {
                if("article".equals(formMataData.getType())) {
                    Intent intent = new Intent(MainFragmentTabActivity.this, HTMLEditorActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainFragmentTabActivity.this, PublishViewActivity.class);
                    if("normal".equals(formMataData.getType()) || "cancel".equals(formMataData.getType())) {
                        intent.putExtra("isIVA",false);//轻发文标识
                    } else {
                        intent.putExtra("checkedFormData",formMataData);//目前传值是编辑发文表单的信息
                        intent.putExtra("isIVA",true);//轻发文标识
                    }
                    intent.putExtra("publishType", "product");//发文类别
                    intent.putExtra("imglist",(Serializable) myapp.getItemlist());
                    intent.putExtra("imgpath","");
                    intent.putExtra("formdataType",formMataData.getType());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Decides whether the personal-center guide is still pending: true only when that fragment
     * exists, at least one of the guide preferences accout and invite is not "1" (missing keys
     * count as "1"), and the grade is not V1. For example accout "1", invite "0", grade "V2" gives
     * true.
     */
    private boolean judgeHavaGuide() {
        if (mMyInfoFrament == null) {
            return false;
        }
        final SharedPreferences guide_sp = getSharedPreferences("guide", 0);
        String accout = guide_sp.getString("accout", "1");
        String invite = guide_sp.getString("invite", "1");
        if ("1".equals(accout) && "1".equals(invite)) {
            return false;
        }
        return !"V1".equals(myapp.getGradename());
    }

    /**
     * Skipped while the personal page is showing with its guide pending. The stored commission
     * object is shown once and cleared right after, so the dialog does not come back until
     * something stores a new one.
     */
    private void jumpWxhVipDialog() {
        if(myapp.isLogin()) {
            if("personpage".equals(mTabTag) && judgeHavaGuide()) {
                return;
            }
            final CommissionObj obj = WxhStorage.getInstance().getmCommissionObj();
            if(obj != null) {
                WxhVipDialog wxhVipDialog = new WxhVipDialog(this, obj);
                wxhVipDialog.show();
                wxhVipDialog.setWxhVipDialogCallBack(new WxhVipDialog.WxhVipDialogCallBack() {
                    @Override
                    public void jumpToNext() {
                        // If the invite guide preference is still "1", the invite page opens with
                        // the session id appended (only when an invite URL exists); otherwise the
                        // personal center opens with the share tip flagged.
                        final SharedPreferences guide_sp = getSharedPreferences("guide", 0);
                        String invite = guide_sp.getString("invite", "1");
                        if("1".equals(invite)) {//跳转到邀请那一步
                            if(!TextUtils.isEmpty(obj.getInviteurl())) {
                                Intent intent = new Intent(MainFragmentTabActivity.this, HtmlWebViewActivity.class);
                                intent.putExtra("url",obj.getInviteurl()+"&sessionId="+myapp.getSessionId());
                                startActivity(intent);
                            }
                        } else {//跳转到个人中心
                            mTipShow = true;
                            openTableIndex("personpage");
                        }
                    }
                });
                WxhStorage.getInstance().setmCommissionObj(null);
            }
        }
    }

    /**
     * Asks a logged-in user with role profile to verify identity, only while isJumpIdentity is
     * empty. Whatever button is pressed the flag is saved as true so the prompt never repeats;
     * only choice 1 loads the identity forms.
     */
    private void jumpIdentityDialog() {
        String isJumpIdentity = share.getString("isJumpIdentity", "");
        if (myapp.isLogin() && isJumpIdentity != null && isJumpIdentity.equals("") && myapp.getRoletype() != null && myapp.getRoletype().equals("profile")) {
            HintDialog mHintDialog = new HintDialog( );
            mHintDialog.setInit( "温馨提示", "为了获取更多内容，请进行身份认证，现在去认证？",
                    new HintDialog.Callbacks( ) {
                        @Override
                        public void onSelected(int which) {
                            saveSharedPerferences("isJumpIdentity", "true");
                            if (1 == which) {
                                getSpecifiedFormMetaData( );
                            }
                        } } );
            mHintDialog.show( getFragmentManager( ), "HintDialog" );
        }
    }

    /**
     * Removes rather than hides the two login-only fragments and nulls them, so after the next
     * login they are created again with fresh data.
     */
    private void hideUserFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mMyInfoFrament != null) {
            transaction.remove(mMyInfoFrament);
            mMyInfoFrament = null;
        }
        if (mCartFragment != null) {
            transaction.remove(mCartFragment);
            mCartFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds a hide for every fragment already created; the caller commits. When nobody is logged
     * in, the personal and cart fragments are also removed in the same transaction so stale user
     * data is not shown again later.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mCartFragment != null) {
            transaction.hide(mCartFragment);
        }
        if (mDiscoverFragment != null) {
            transaction.hide(mDiscoverFragment);
        }
        if (mProductFrament != null) {
            transaction.hide(mProductFrament);
        }
        if (mMyInfoFrament != null) {
            transaction.hide(mMyInfoFrament);
        }
        if (mPostFragment != null) {
            transaction.hide(mPostFragment);
        }
        if (mMessageFragment != null) {
            transaction.hide(mMessageFragment);
        }
        if (mNoticeFragment != null) {
            transaction.hide(mNoticeFragment);
        }

        if (serviceHtmlFragment != null) {
            transaction.hide(serviceHtmlFragment);
        }
        //未登录要把默认有的fragment移除掉（重新登录时才能加载fragment）
        if (!myapp.isLogin()) {
            if (mMyInfoFrament != null) {
                transaction.remove(mMyInfoFrament);
                mMyInfoFrament = null;
            }
            if (mCartFragment != null) {
                transaction.remove(mCartFragment);
                mCartFragment = null;
            }
        }

    }

    /**
     * The room number is saved first because when the permission helper does not return true the
     * screen is opened later from onPermissionsGranted, which reads this field.
     */
    public void onEventMainThread(Event.LiveBroadcastEvent eventBusTag) {//直播主页相关事件
        if ("launchLive".equals(eventBusTag.getTag())) {
            liveRoomNum = eventBusTag.getLiveRoomNum();
            if (PermissionUtils.requestPermissions(MainFragmentTabActivity.this, PermissionUtils.liveBroadcastPermissions, REQUEST_CODE_LIVE_BROADCAST_PERMISSIONS)) {
                Intent intent = new Intent(MainFragmentTabActivity.this, PushConfigActivity.class);
                intent.putExtra("liveRoomNum", liveRoomNum);
                startActivity(intent);
            }
        }
    }

    /**
     * Location is started on request and stopped as soon as one fix has been reported.
     */
    public void onEventMainThread(Event.LocationEvent eventBusTag) {
        if ("startLocation".equals(eventBusTag.getTag())) {
            startLocation();
        } else if ("onLocationSuccess".equals(eventBusTag.getTag())) {
            stopLodction();
        }
    }

    /**
     * 微店相关扫描事件
     * @param eventBusTag
     */
    public void onEventMainThread(Event.TwoDimensionCodeEvent eventBusTag) {
        // The scan kind is recorded before launching so onActivityResult can parse the code for
        // that kind.
        if (eventBusTag.getTag().equals("startScan")) {
            scanType = eventBusTag.getType();
            startActivityForResult(new Intent(MainFragmentTabActivity.this,CaptureActivity.class), REQUEST_CODE_SCAN);
        }
    }

    public void onEventMainThread(Event.TipDialogEvent eventBusTag) {
        // pubsucc refreshes the publish tip through the base class helper.
        if ("appearTip".equals(eventBusTag.getTag())) {
            PopupTipDialog newuserDialog = new PopupTipDialog(this,R.style.MyPayDialog,"coupon");
            newuserDialog.show();
        } else if ("pubsucc".equals(eventBusTag.getTag())) {
            refreshTip("pub");
        }
    }

    /**
     * Maps each app-update failure tag to a toast telling the user to update again; other tags are
     * ignored.
     */
    public void onEventMainThread(Event.AppUdateEvent eventBusTag) {
        if ("UPDATE_URL_CHANGE".equals(eventBusTag.getTag())) {
            Toast.makeText(getApplicationContext(), "下载链接被篡改,请重新升级", Toast.LENGTH_SHORT).show();
        } else if ("PACKAGE_INVALIDATE".equals(eventBusTag.getTag())) {
            Toast.makeText(getApplicationContext(), "安装包异常,请重新升级", Toast.LENGTH_SHORT).show();
        } else if ("SIGNATURES_INVALIDATE".equals(eventBusTag.getTag())) {
            Toast.makeText(getApplicationContext(), "升级包安全校验失败,请重新升级", Toast.LENGTH_SHORT).show();
        } else if ("VERIFY_SIGNATURES_FAIL".equals(eventBusTag.getTag())) {
            Toast.makeText(getApplicationContext(), "升级包为盗版应用，请重新升级", Toast.LENGTH_SHORT).show();
        } else if ("FILE_INVALIDATE".equals(eventBusTag.getTag())) {
            Toast.makeText(getApplicationContext(), "安装包不存在,请重新升级", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 跳转界面事件
     * @param eventBusTag
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent eventBusTag) {
        String tag = eventBusTag.getTag();
        int count = eventBusTag.getIndex();
        if (tag.equals("class")) {
            if(!TextUtils.isEmpty(eventBusTag.getTabTag())) {//表示点击分类菜单跳转到发现页
                if("recomment".equals(eventBusTag.getSecTag())) {
                    mTabSecTag = "recomment";
                }
                openTableIndex(eventBusTag.getTabTag());
            }
        } else if (tag.equals("gotobrandpage")) {
            // Brand-page jumps always set the store hint, which the discover fragment reads when
            // it is created.
            if(!TextUtils.isEmpty(eventBusTag.getTabTag())) {
                mTabSecTag = "store";
                mTabWidget.changePressState(eventBusTag.getTabTag());
            }
        } else if (tag.equals("finish")) {
            // Logout: the app object is fetched again, the cart count and badge reset, the product
            // tab selected, and the push alias removed using the current profile id before the
            // base class logs the user out.
            myapp = WxhStorage.getInstance();
            myapp.setShoppingCartNum(0);
            mTabTag = "productpage";
            openTableIndex(mTabTag);
            mTabWidget.setCartNum(0);
            removeAlias();
            unUserlogin();
        } else if (eventBusTag.getTag().equals("changUnReadNum")) {
            // The same count drives both the message badge and the cart number;
            // getUnReadMessageNum posts this event with its total.
            mTabWidget.setMsgRed(true, count, true);
            mTabWidget.setCartNum(count);
        } else if (tag.equals("changePswSucc")) {
            // After a password change every stored preference is cleared before logging out and
            // returning to the product tab.
            SPUtils.clear(getApplicationContext());
            myapp = WxhStorage.getInstance();
            myapp.setShoppingCartNum(0);
            unUserlogin();
            mTabTag = "productpage";
            openTableIndex(mTabTag);
        } else if ("loginagain".equals(eventBusTag.getTag())) {
            reLogin();
        } else if("updateversion".equals(eventBusTag.getTag())) {
            // The update URL is kept in a field so the check can resume after a storage permission
            // prompt.
            versionupdateStr = myapp.getVersionupdate();
            if(!TextUtils.isEmpty(versionupdateStr))
                checkPermission(versionupdateStr);
        }
        // Runs after every event of this type whatever its tag, so missing location permissions
        // are requested again each time.
        getPersimmions();
    }

    /**
     * 选择身份
     * @param eventBusTag
     */
    public void onEventMainThread(Event.IdentityEvent eventBusTag) {
        if("IdentitySelect".equals(eventBusTag.getTag())){
            getSpecifiedFormMetaData();
        }
    }

    /**
     * On Android 6.0 and later without storage permission, it only asks and returns; the result
     * reaches onPermissionsGranted through EasyPermissions, which runs the check with
     * versionupdateStr. Otherwise the update task runs now.
     */
    private void checkPermission(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
            return;
        } else {
            CheckUpdateTask checkUpdateTask = new CheckUpdateTask(this,1,false);
            checkUpdateTask.execute(url);
        }
    }

    public String getCurrentTag() {
        return mTabTag;
    }

    /**
     * 刷新用户信息
     * @param eventBusTag
     */
    public void onEventMainThread(Event.RefreshUserInfoEvent eventBusTag) {
        if ("refreshUserinfo".equals(eventBusTag.getTag())) {
            if (eventBusTag.isKeepStatus() && !TextUtils.isEmpty(mTabTag)) {
                mTabWidget.setHomeIconObj(myapp.getHomeConfig(), false);
                openTableIndex(mTabTag);
            } else {
                myapp = null;
                myapp = WxhStorage.getInstance();
                refreshUserInfo();
                if (mUri != null) {
                    H5ToJump(mUri);
                    mUri = null;
                }
                mTabWidget.setHomeIconObj(myapp.getHomeConfig(), false);
                if (eventBusTag.getBundle() != null) {
                    gotoNotityDetailActivity(eventBusTag.getBundle());
                }
                myapp.getmCommissionObj();
            }
            bingAlias();
        } else if ("refreshDefaultinfo".equals(eventBusTag.getTag())) {
            // Default info is ignored while someone is logged in, since refreshUserinfo covers
            // that case.
            if(myapp.isLogin()) {
                return;
            }
            if (eventBusTag.isKeepStatus() && !TextUtils.isEmpty(mTabTag)) {
                mTabWidget.setHomeIconObj(myapp.getHomeConfig(), false);
                openTableIndex(mTabTag);
            } else {
                mTabWidget.setHomeIconObj(myapp.getHomeConfig(), true);
                if (mUri != null) {
                    H5ToJump(mUri);
                    mUri = null;
                }
            }
        }
    }

    public void onEventMainThread(Event.ShoppingCartEvent eventBusTag) {
        if ("ChangeCartNum".equals(eventBusTag.getTag())) {
            changeCartNum();
        }
    }
    /**
     * function: 消息推送的服务
     *
     * @param eventBusTag
     */
    public void onEventMainThread(Event.NettyMessageEvent eventBusTag) {
        if (eventBusTag.getTag().equals("msg")) {
            if(this.mTabWidget != null){
                this.mTabWidget.setMsgRed(true,1,false);
            }
        } else if ("forceunline".equals(eventBusTag.getTag())) {
            // Forced offline: the saved user value is read before SPUtils.clear and written back,
            // so it survives the wipe. Then a fresh main activity is started in a new task with
            // the login screen above it, the login screen receiving the server's message.
            String user = share.getString("user", "");
            SPUtils.clear(getApplicationContext());
            saveSharedPerferences("user", user);
            myapp = WxhStorage.getInstance();
            myapp.setShoppingCartNum(0);
            mTabTag = "productpage";
            openTableIndex(mTabTag);
            unUserlogin();
            Intent loginIntent = new Intent(MainFragmentTabActivity.this, UserLoginActivity.class);
            loginIntent.putExtra("message", eventBusTag.getMessage());
            Intent mainIntent = new Intent(MainFragmentTabActivity.this, MainFragmentTabActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivities(new Intent[]{mainIntent, loginIntent});
        } else if ("toChatDetail".equals(eventBusTag.getTag())) {

            // Same chat routing as in gotoNotityDetailActivity: store chats for non-employees
            // resolve the employee first.
            ChatingItem item = eventBusTag.getItem();
            if(item.getStoreid() != null && !"".equals(item.getStoreid()) && !"employee".equals(myapp.getRoletype())){
                showMessage(item.getStoreid(),item);
            }else {
                openMessageDetaile(item);
            }
            item.setNewSize(0);

        } else if ("sysnotification".equals(eventBusTag.getTag())) {
            if(this.mTabWidget != null){
                this.mTabWidget.setMsgRed(true,1,false);
            }
        } else if (eventBusTag.getTag().equals("instationMessage")) {
            try {
                // Re-posted as newInstationMessage, which this same handler receives in turn and
                // answers by recounting unread messages.
                Event.NettyMessageEvent eMessageEvent = new Event.NettyMessageEvent();
                eMessageEvent.setTag("newInstationMessage");
                EventBus.getDefault().post(eMessageEvent);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else if(eventBusTag.getTag().equals("closenetty")){

        }else if(eventBusTag.getTag().equals("newInstationMessage")){//更新站内信消息气泡
            getUnReadMessageNum();
        }

    }

    /**
     * Back function
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 1000) {
                makeText("再按一次退出程序");
                mExitTime = System.currentTimeMillis();

            } else {
                AccessTokenKeeper.clear(this);
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Enables push, then registers the alias under a fixed alias type: the profile id when logged
     * in, otherwise the device token; the callback only prints the outcome.
     */
    private void bingAlias() {
        String userID = "";
        mySiluApplication.setPushEnable(true);
        if (!TextUtils.isEmpty(myapp.getPfprofileId())) {
            userID = myapp.getPfprofileId();
        }else {
            userID = mySiluApplication.getDeviceToken();
        }
        System.out.println("umengmessage_userid:"+userID);
        System.out.println("友盟本机token " + mySiluApplication.getmPushAgent().getRegistrationId());
        mySiluApplication.getmPushAgent().addAlias(userID, "xinsiluumengalias", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                System.out.println("umengmessage_alias:"+b+"=====msg=="+s);
            }
        });
    }

    /**
     * Removes the alias for the current profile id, so it must run while the profile id is still
     * set.
     */
    private void removeAlias() {
        String pushID = myapp.getPfprofileId();
        mySiluApplication.getmPushAgent().removeAlias(pushID, "xinsiluumengalias", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                System.out.println("umengmessage_alias:"+b+"=====msg=="+s);
            }
        });
    }

    /**
     * 获取未读站内信
     */
    private void getUnReadMessageNum() {
        try {
            List<ItemMessage> itemMessageList = new ArrayList<>();
            itemMessageList = daoTable.selector(ItemMessage.class).where("registerId", "=", myapp.getPfprofileId()).orderBy("timestamp", true).findAll();
            int size = 0;
            int unReadMessgae = 0;
            for (int i = 0; i < itemMessageList.size(); i++) {
                ItemMessage itemMessage = itemMessageList.get(i);
                size = itemMessage.getUnreadMsgCount();
                unReadMessgae = unReadMessgae + size;
            }
            unreadmesnum = unReadMessgae;
            Event.HometClassBtnClickEvent eHometClassBtnClickEvent = new Event.HometClassBtnClickEvent();
            eHometClassBtnClickEvent.setTag("changUnReadNum");
            eHometClassBtnClickEvent.setIndex(unreadmesnum);
            EventBus.getDefault().post(eHometClassBtnClickEvent);
            mTabWidget.setMsgRed(true, unreadmesnum, true);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function: 分享相关事件
     */
    public void onEventMainThread(Event.ProductDetailedImageClickEvent productDetailedEvent) {
        if (productDetailedEvent.getTag().equals("shareWeibo")) {
            weibo_pubid = productDetailedEvent.getPubid();
            weibo_pupkid = productDetailedEvent.getPupkid();
            weibo_img = productDetailedEvent.getImgurl();
            weibo_title = productDetailedEvent.getTitle();
            shareWeibo( weibo_pubid, weibo_pupkid,  weibo_img,  productDetailedEvent.getTitle() );
            refreshTip("share");
        } else if (productDetailedEvent.getTag().equals("shareQQ")) {//QQ好友
            shareQQ(productDetailedEvent.getPubid(),
                    productDetailedEvent.getPupkid(),
                    productDetailedEvent.getImgurl(),
                    productDetailedEvent.getTitle());
            refreshTip("share");
        } else if (productDetailedEvent.getTag().equals("shareQQzone")) {//QQ空间
            shareToQzone(productDetailedEvent.getPubid(),
                    productDetailedEvent.getPupkid(),
                    productDetailedEvent.getImgurl(),
                    productDetailedEvent.getTitle());
            refreshTip("share");
        } else if (productDetailedEvent.getTag().equals("shareWechatMoments")) {
            // WeChat shares save pubid and title in fields because the result arrives later as a
            // WechatEvent.
            weibo_pubid = productDetailedEvent.getPubid();
            weibo_title = productDetailedEvent.getTitle();
            shareWechat(productDetailedEvent.getPubid(),
                    productDetailedEvent.getPupkid(),
                    productDetailedEvent.getImgurl(),
                    productDetailedEvent.getTitle(),
                    "朋友圈");
            refreshTip("share");

        } else if (productDetailedEvent.getTag().equals("shareWechat")) {
            weibo_pubid = productDetailedEvent.getPubid();
            weibo_title = productDetailedEvent.getTitle();
            shareWechat(productDetailedEvent.getPubid(),
                    productDetailedEvent.getPupkid(),
                    productDetailedEvent.getImgurl(),
                    productDetailedEvent.getTitle(),
                    "微信好友");
            refreshTip("share");
        }
    }

    /**
     * Message event function
     *
     * @param messageEvent
     */
    public void onEventMainThread(Event.MessageEvent messageEvent) {
        if ("refreshNewMessageNumber".equals(messageEvent.getTag())) {
            getUnReadMessageNum();
        }
    }

    /**
     * 微信分享结果回调
     *
     * @param eventBusTag
     */
    public void onEventMainThread(Event.WechatEvent eventBusTag) {
        if (ifShareWx) {
            ifShareWx = false;
            if ("succ".equals(eventBusTag.getTag())) {
                UmengUtils.onShareInfoEvent(getApplicationContext(), "post", weibo_pubid, weibo_title, shareType, "success",myapp.getPfprofileId(),myapp.getNickname());
            } else if ("failed".equals(eventBusTag.getTag())) {
                UmengUtils.onShareInfoEvent(getApplicationContext(), "post", weibo_pubid, weibo_title, shareType, "failed",myapp.getPfprofileId(),myapp.getNickname());
            }
            shareType = "";
        }
    }

    /***
     * 微博分享相关
     *
     * @param pubid              服务器参数
     * @param pupkid             服务器参数
     * @param imgUrl             分享图片的url地址
     * @param title              标题
     */
    public void shareWeibo(final String pubid, final String pupkid, final String imgUrl, final String title) {
        try {
            showProgressDialog();
            final String thumbnailUrl = imgUrl + "?imageMogr2/thumbnail/400x";
            AsyncTask<String, Void, Bitmap> asyncTask  = new AsyncTask<String, Void, Bitmap>(){
                @Override
                protected Bitmap doInBackground(String... params) {
                    return BitmapUtils.getNetBitmap(params[0]);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
                    if (mAccessToken != null && mAccessToken.isSessionValid()) {
                        upload(weibo_pubid, weibo_pupkid, bitmap, weibo_title);
                    } else {
                        mSsoHandler.authorize(new AuthListener(bitmap));
                    }
                }
            };
            asyncTask.execute(thumbnailUrl);
        }catch (Exception e) {
            e.printStackTrace();
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
        }
    }

    /**
     * Builds the share landing URL with the nickname URL-encoded as UTF-8 and the avatar
     * URI-encoded, shortens it on a background thread, then posts status text and picture to Weibo
     * with the access token.
     */
    public void upload(final String pubid, final String pupkid, final Bitmap bitmap, final String title) {
        try {
            final String mUser = URLEncoder.encode(myapp.getNickname(), "utf-8");
            String url = myapp.getPostShareIp() + "pupkid=" + pupkid + "&pubid=" + pubid + "&tag=staging&recommend=" + myapp.getPfprofileId() + "&nickname=" + mUser + "&shareFace=" + Uri.encode(myapp.getUserimg());
            AsyncTask<String, Void,String> asyncTask = new AsyncTask<String, Void,String>(){
                @Override
                protected String doInBackground(String... strings) {
                    return ShortUrlUtils.getShortUrl(strings[0]);
                }

                @Override
                protected void onPostExecute(String result) {
                    String newTitle = title;
                    // Titles longer than 139 characters are cut to their first 140 before the
                    // short link is appended; a 150-character title keeps 140 characters plus the
                    // link.
                    if (title.length() > 139) {
                        newTitle = title.substring(0, 140);
                    }
                    newTitle = newTitle + result;
                    WeiboParameters params = new WeiboParameters(Constants.getWeiBoAppKey());

                    Bitmap bm = bitmap;
                    // With no downloaded bitmap the app icon is posted instead, so the request
                    // always carries a picture.
                    if (bm == null) {
                        bm = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                    }
                    params.put("status", newTitle);
                    params.put("pic", bm);
                    params.put("access_token", mAccessToken.getToken());
                    AsyncWeiboRunner asyncWeiboRunner = new AsyncWeiboRunner(MainFragmentTabActivity.this);
                    // POST 请求
                    asyncWeiboRunner.requestAsync("http://api.weibo.com/2/statuses/share.json", params, "POST", new RequestListener() {
                        @Override
                        public void onWeiboException(WeiboException e) {
                            // On failure the saved weiboaccessToken preference is emptied and the
                            // temp image deleted; the progress dialog is dismissed on both
                            // outcomes.
                            makeText("微博分享失败");
                            UmengUtils.onShareInfoEvent(getApplicationContext(), "post", pupkid, title, "微博", "failed",myapp.getPfprofileId(),myapp.getNickname());
                            if (mypDialog != null) {
                                mypDialog.dismiss();
                            }
                            String file = fileUtil.getImageTextPath()+"/temp.png";
                            fileUtil.deleteFile(file);
                            saveSharedPerferences("weiboaccessToken", "");
                        }

                        @Override
                        public void onComplete(String response) {
                            makeText("微博分享成功！");
                            UmengUtils.onShareInfoEvent(getApplicationContext(), "post", pupkid, title, "微博", "success",myapp.getPfprofileId(),myapp.getNickname());
                            String file = fileUtil.getImageTextPath()+"/temp.png";
                            fileUtil.deleteFile(file);
                            if (mypDialog != null) {
                                mypDialog.dismiss();
                            }
                        }
                    });
                }
            };
            asyncTask.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享到微信
    public void shareWechat(final  String pubid,final  String pupkid, final String imgUrl, final String title, final String pageFrom) {
        try {
            boolean isInstall = wapi.isWXAppInstalled();
            boolean isSupport = wapi.isWXAppSupportAPI();
            if (isInstall && isSupport) {
                showProgressDialog();
                final String thumbnailUrl = imgUrl + "?imageMogr2/thumbnail/" + "200x";
                AsyncTask<String,Void,Bitmap> asyncTask = new AsyncTask<String,Void,Bitmap>(){
                    @Override
                    protected Bitmap doInBackground(String... params) {
                        return BitmapUtils.getNetBitmap(params[0]);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        // WeChat gets the full landing URL rather than a shortened one; the title
                        // is random and the description keeps at most 30 characters, so a
                        // 45-character title is cut to its first 30.
                        webpage.webpageUrl = myapp.getPostShareIp()+"pupkid="+pupkid+"&pubid="+pubid+"&tag=staging&recommend="+myapp.getPfprofileId()+"&nickname="+Uri.encode(myapp.getNickname())+"&shareFace="+Uri.encode(myapp.getUserimg());

                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = MyUtils.getRandomTitle();
                        msg.description = title.length()>30?title.substring(0, 30):title;

                        Bitmap bm = bitmap;
                        if (bm == null) {
                            bm = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                        }
                        msg.setThumbImage(bm);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // pageFrom chooses Moments or a chat; any other value leaves the request's
                        // scene at its default.
                        if ("朋友圈".equals(pageFrom)) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        } else if ("微信好友".equals(pageFrom)) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        }
                        wapi.sendReq(req);
                        // The channel and the pending flag are set after sendReq so the
                        // WechatEvent handler logs this share once.
                        shareType = pageFrom;
                        ifShareWx = true;
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }
                };
                asyncTask.execute(thumbnailUrl);

            } else if (!isInstall) {
                makeText("您还没有安装微信客户端，请先安装哦~");
            } else {
                makeText("您目前的微信版本不支持哦~");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享到QQ
     */
    public void shareQQ(final String pubid, final String pupkid, final String img, final String title) {//QQ好友
        try {
            showProgressDialog();
            String url = myapp.getPostShareIp() + "pupkid=" + pupkid + "&pubid=" + pubid + "&tag=staging&recommend=" + myapp.getPfprofileId() + "&nickname=" + Uri.encode(myapp.getNickname()) + "&shareFace=" + Uri.encode(myapp.getUserimg());
            AsyncTask<String,Void,String> asyncTask = new AsyncTask<String,Void,String>(){
                @Override
                protected String doInBackground(String... params) {
                    return  ShortUrlUtils.getShortUrl(params[0]);
                }

                @Override
                protected void onPostExecute(String result) {
                    final Bundle params = new Bundle();
                    params.putString("title", MyUtils.getRandomTitle());
                    params.putString("summary", title);
                    params.putString("targetUrl", result);
                    params.putString("imageUrl", img);
                    mTencent.shareToQQ(MainFragmentTabActivity.this, params, new BaseUIListener(){
                        @Override
                        protected void doComplete(JSONObject values) {
                            try {
                                if (values.getInt("ret") == 0) {
                                    makeText("QQ分享成功");
                                    UmengUtils.onShareInfoEvent(getApplicationContext(), "post", pubid, title, "QQ好友", "success",myapp.getPfprofileId(),myapp.getNickname());
                                } else {
                                    makeText("分享失败");
                                    UmengUtils.onShareInfoEvent(getApplicationContext(), "post", pubid, title, "QQ好友", "failed",myapp.getPfprofileId(),myapp.getNickname());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                }
            };
            asyncTask.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as shareQQ for Qzone. The string value put under imageUrl is then replaced by the
     * one-item list under the same key, so the bundle carries only the list.
     */
    public void shareToQzone(final String pubid, final String pupkid, final String img, final String title) {//QQ空间
        try {
            final String url = myapp.getPostShareIp() + "pupkid=" + pupkid + "&pubid=" + pubid + "&tag=staging&recommend=" + myapp.getPfprofileId() + "&nickname=" + Uri.encode(myapp.getNickname()) + "&shareFace=" + Uri.encode(myapp.getUserimg());
            showProgressDialog();
            AsyncTask<String,Void,String> asyncTask = new AsyncTask<String,Void,String>(){
                @Override
                protected String doInBackground(String... params) {
                    return ShortUrlUtils.getShortUrl(params[0]);
                }

                @Override
                protected void onPostExecute(String result) {
                    final Bundle params = new Bundle();
                    params.putString("title", MyUtils.getRandomTitle());
                    params.putString("summary", title);
                    params.putString("targetUrl", result);
                    params.putString("imageUrl", img);
                    ArrayList<String> imageUrl = new ArrayList<String>();
                    imageUrl.add(img);
                    params.putStringArrayList("imageUrl", imageUrl);
                    mTencent.shareToQzone(MainFragmentTabActivity.this, params, new BaseUIListener(){
                        @Override
                        protected void doComplete(JSONObject values) {
                            try {
                                if (values.getInt("ret") == 0) {
                                    makeText("QQ空间分享成功");
                                    UmengUtils.onShareInfoEvent(getApplicationContext(), "post", pubid, title, "QQ空间", "success",myapp.getPfprofileId(),myapp.getNickname());
                                } else {
                                    UmengUtils.onShareInfoEvent(getApplicationContext(), "post", pubid, title, "QQ空间", "failed",myapp.getPfprofileId(),myapp.getNickname());
                                    makeText("分享失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                }
            };
            asyncTask.execute(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, cancelled scans included; Weibo SSO gets every other
        // result first so its login can finish.
        if(data == null){
            return;
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if(requestCode == 10103 || requestCode == 10104){ // QQ、QQ空间分享回调
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUIListener());
        }else if(requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            // Content without wxhapp is treated as Base64 and decoded with default flags; content
            // that already contains it is used as is.
            String resultString = data.getStringExtra(DECODED_CONTENT_KEY);
            if(resultString.indexOf("wxhapp")<0 && resultString.length()>0){
                byte[] bytes= Base64.decode(resultString,0);               //按base64解密
                resultString = new String(bytes);
            }
            if(scanType.equals("product") && resultString.indexOf("wxhapp://OPE001")>-1){
                String[] strings = resultString.split("wxhapp://OPE001/");
                if(strings != null && strings.length>1) {
                    String[] params = strings[1].split("/");
                    if(params.length==2){
                        Intent intent = new Intent(MainFragmentTabActivity.this, ProductDetailedActivity.class);
                        intent.putExtra("productId", params[0]);
                        intent.putExtra("linedownshopid", params[1]);
                        startActivity(intent);
                    }else if(params.length ==1){
                        Intent intent = new Intent(MainFragmentTabActivity.this, ProductDetailedActivity.class);
                        intent.putExtra("productId", params[0]);
                        startActivity(intent);
                    }
                }else {
                    makeText("二维码已失效，请重新扫描");
                }

            }else if(scanType.equals("pay") && resultString.indexOf("wxhapp://paycode")>-1){
                String[] strings = resultString.split("wxhapp://paycode");
                if(strings != null && strings.length>1) {
                    String[] params = strings[1].split("/");
                    int length = params.length;
                    if(params.length==6){
                        String totle = params[1];
                        String orderno = params[2];
                        String pfid = params[3];
                        String picktime = params[4];
                        String timestamp = params[5];
                        // A code whose timestamp is more than 30 000 ms older than the device
                        // clock is rejected before the cashier opens.
                        long beishu = 30*1000;
                        if(System.currentTimeMillis()-Long.parseLong(timestamp)>beishu){
                            makeText("二维码已失效，请重新扫描");
                            return;
                        }
                        Intent intent = new Intent(MainFragmentTabActivity.this, CashierActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("totle", totle);
                        bundle.putString("orderno", orderno);
                        bundle.putString("type", "orderList");
                        bundle.putBoolean("downpay", true);
                        bundle.putString("pfid", pfid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }else {
                    makeText("无效二维码，请重新扫描");
                }

            }else {
                makeText("无效二维码，请重新扫描");
            }
        }

    }

    /**
     * Weibo login callbacks that keep the thumbnail downloaded before login, so a successful login
     * continues straight into upload; every failure path dismisses the progress dialog.
     */
    class AuthListener implements WeiboAuthListener {

        private Bitmap mBitmap;

        public AuthListener(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is persisted through AccessTokenKeeper so later shares skip login; an
            // invalid one produces a failure toast that includes the returned code when present.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(MainFragmentTabActivity.this, mAccessToken);
                upload(weibo_pubid, weibo_pupkid, mBitmap, weibo_title);

            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                makeText(message);
                if (mypDialog != null) {
                    mypDialog.dismiss();
                }
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(MainFragmentTabActivity.this,
                    "取消授权", Toast.LENGTH_LONG).show();
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(MainFragmentTabActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
        }
    }

    /**
     * QQ SDK listener whose onComplete casts the response to JSONObject and passes it to
     * doComplete, which does nothing here; share calls override it, while the plain instance given
     * to onActivityResultData only shows error and cancel toasts.
     */
    public class BaseUIListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject)response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(MainFragmentTabActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(MainFragmentTabActivity.this, "取消操作", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the store id to getEmployUser and opens the chat with the returned employid as sender
     * id; all other chat fields come from the item. A failed request runs the base class failure
     * handler, and JSON errors are printed without opening anything.
     */
    public void showMessage(String storeid,final ChatingItem item){
        String url = myapp.getIpaddress() + "/customize/control/getEmployUser;jsessionid=" + myapp.getSessionId();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("storeid",storeid);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    String employid = jsonObject.getString("employid");
                    String name = jsonObject.getString("name");
                    Intent intent = new Intent(MainFragmentTabActivity.this, ChatDetailedActivity.class);
                    intent.putExtra("username", item.getFromname());
                    intent.putExtra("frompfid", employid);
                    intent.putExtra("storeid", item.getStoreid());
                    intent.putExtra("torole", item.getTorole());
                    intent.putExtra("bgimg", item.getBgimg());
                    intent.putExtra("storeurl", item.getStoreurl());
                    intent.putExtra("storedesc", item.getStoredesc());
                    intent.putExtra("userimg", item.getHeadimg());
                    intent.putExtra("toHeadimg", item.getToheadimg());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Opens the chat directly, using the item's own sender id and its recipient name.
     */
    public void openMessageDetaile(ChatingItem item) {
        Intent intent = new Intent(MainFragmentTabActivity.this, ChatDetailedActivity.class);
        intent.putExtra("username", item.getFromname());
        intent.putExtra("frompfid", item.getFormid());
        intent.putExtra("storeid", item.getStoreid());
        intent.putExtra("torole", item.getTorole());
        intent.putExtra("bgimg", item.getBgimg());
        intent.putExtra("storeurl", item.getStoreurl());
        intent.putExtra("storedesc", item.getStoredesc());
        intent.putExtra("userimg", item.getHeadimg());
        intent.putExtra("toHeadimg", item.getToheadimg());
        intent.putExtra("toname", item.getToName());
        startActivity(intent);
    }

    /**
     * The same data id is passed as both pubid and pkid.
     */
    private void openImageTextDetail(String fromPage,String dataId) {
        Intent intent = new Intent(MainFragmentTabActivity.this, ImageTextDetailedActivity.class);
        intent.putExtra("pubid",dataId);
        intent.putExtra("pkid",dataId);
        intent.putExtra("fromPage", fromPage);
        startActivity(intent);
    }

    private void openProductDetail(String productId, String activityId) {
        Intent intent = new Intent(MainFragmentTabActivity.this, ProductDetailedActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("fromPage", "H5产品详情");
        intent.putExtra("activityid", activityId);
        startActivity(intent);
    }

    private void openUserInfo(String pfid) {
        Intent intent = new Intent(MainFragmentTabActivity.this, UserInfoMainActivity.class);
        intent.putExtra("pfid", pfid);
        startActivity(intent);
    }

    private void openStore(String fromPage, String title , String storeid) {
        Intent intent = new Intent(MainFragmentTabActivity.this, CategoryThemeActivity.class);
        intent.putExtra("storeid",storeid);
        intent.putExtra("tag","store");
        intent.putExtra("name",title);
        intent.putExtra("fromPage",fromPage);
        startActivity(intent);
    }


    /**
     * 在发布按钮上显示提示
     */
    public void showCameraTip() {
        View view = mTabWidget.getChildAt(2);
        if(view == null || view.getLeft() == 0)
            return;

        final ShowTipsView sTipsView = new ShowTipsBuilder(this).setTarget(view).build();
        sTipsView.setPositionStyle(1);
        sTipsView.show(this,"cameraTip");
    }

    //绑定分享人
    public void saveShareBind(String shareid) {
        try {
            String url = myapp.getIpaddress()+"/customize/control/saveSharebind;jsessionid="+myapp.getSessionId();
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("uid",myapp.getPfprofileId());
            params.put("pfid",shareid);
            params.put("channel","android");
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                }
            });
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * 获取未读消息总数
     * @return
     */
    public int getTotalUnReadNum() {
        if(mTabWidget != null) {
            return mTabWidget.getUnReadTotalNum();
        } else
            return 0;
    }

    /**
     * 打开结算完成的订单
     * @param dataId
     */
    public void openSettlement(String dataId) {
        try {
            String[] ids = dataId.split(",");
            Intent intent = new Intent(MainFragmentTabActivity.this,OrderDetailActivity.class);
            intent.putExtra("orderno",ids[0]);
            if(ids.length >= 2 && "2".equals(ids[1])) {
                intent.putExtra("tag","new");
            } else if(ids.length >= 2 && "1".equals(ids[1])) {
                intent.putExtra("tag","old");
            }else {
                intent.putExtra("tag","");
            }
            startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below Android 5.0 the content view is padded by the system status-bar height and the window
     * may extend under the status bar; it must run before setContentView in onCreate.
     */
    private void smoothSwitchScreen()
    {
        // 5.0 以下为状态栏留出空间并设置布局标志
        if (Build.VERSION.SDK_INT < 21)
        {
            ViewGroup v = (ViewGroup) findViewById(android.R.id.content);
            int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
            v.setPadding(0, getResources().getDimensionPixelSize(identifier), 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 检查版本
     */
    private void checkVersion(){
        try{
            Map<String, Object> versionInfoMap = getVersion(this);
            String versionName = (String) versionInfoMap.get("versionName");
            int versionCode = (Integer) versionInfoMap.get("versionCode");
            String packageNames = (String) versionInfoMap.get("packageNames");
            String url = myapp.getIpaddress() + "/customize/control/checkVersion;jsessionid=" + myapp.getSessionId();
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("storeid",myapp.getBusinessid());
            params.put("curversion",versionName);
            params.put("versionCode",versionCode);
            params.put("packageNames",packageNames);
            WxhAsyncHttpClient.post(url, params,  new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {

                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String result) {
                    try {
                        if(result == null){
                            System.out.println("检查版本失败，请检查网络是否工作正常！");
                            return;
                        }
                        JSONObject object = new JSONObject(result);

                        try {
                            if(object.get("code") != null && !object.get("code").equals("")){
                                String code = (String) object.get("code");
                                String des = (String) object.get("des");
                                String url = (String) object.get("url");
                                initUpdate(des,url);
                            }else{
                                System.out.println("已是最新版本");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        makeText("检查版本失败，请检查网络是否工作正常！");
                        e.printStackTrace();
                    }finally {
                        if(mypDialog != null){
                            mypDialog.dismiss();
                        }
                    }

                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns versionName, versionCode (boxed Integer) and packageName, or null when the package
     * lookup fails.
     */
    public Map<String, Object>  getVersion(Context context) {
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null) {
            String version = packInfo.versionName; // 版本名

            int versionCode = packInfo.versionCode;//版本号
            String packageNames = packInfo.packageName;//包名

            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("versionName", version);
            maps.put("versionCode", versionCode);
            maps.put("packageNames", packageNames);
            return maps;
        }
        return null;
    }

    /**
     * Starts DowloadVersionDialog with the update message, the package URL and tag maintab.
     */
    private void initUpdate(String des,String url){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("updataMsg", des);
        bundle.putString("apkUrl", url);
        bundle.putString("tag","maintab");
        intent.putExtras(bundle);
        intent.setClass(this, DowloadVersionDialog.class);
        startActivity(intent);
    }


    /**
     * Builds the Baidu client reporting every 1000 ms with address, location description and POI
     * list, GPS on; the listener is given the app object, which receives the results.
     */
    private void InitLocation(){
        myListener = new MyLocationListenner(myapp);
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);
        mLocClient.registerLocationListener(myListener);
        mLocClient.setLocOption(option);
    }

    //获取离线消息
    private void getOffileMessageList(){
        try {
            HashMap<String,String> maps = new HashMap<>();
            maps.put("userName",myapp.getPfprofileId());

            HttpBase.httpPost("http://203.0.113.10:8080/myim-server/cgi/message_getOffLineMessageList.action", maps, this, new RequestHandler() {
                @Override
                public void onFinished(String sendmidstr) {
                    try {
                        System.out.println("sendmidstr:"+sendmidstr);
                        if(sendmidstr != null && !sendmidstr.equals("")) {
                            JSONObject jo = new JSONObject(sendmidstr);
                            int code = jo.getInt("code");
                            if (code == 200) {
                                JSONArray ja = jo.getJSONArray("dlist");
                                for (int i = ja.length() - 1; i > -1; i--) {
                                    JSONObject obj = ja.getJSONObject(i);
                                    Message mChatMessage = new Gson().fromJson(obj.toString(), Message.class);
                                    mChatMessage.setIsSend(false);
                                    mChatMessage.setState(1);
                                    mChatMessage.setIsOffline(true);
                                    mChatMessage.setUnreadMsgCount(1);
                                    chatCommon.mappingMessage(mChatMessage);
                                }
                            }
                        }
                        getUnReadMessageNum();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same endpoint as the publish forms, with source applyform. A postinfo object means the user
     * cannot apply now and its tip is shown; otherwise the data list becomes identity choices. A
     * missing retCode reads as an empty string and shows the failure toast.
     */
    private void getSpecifiedFormMetaData() {
        showProgressDialog();
        String url = myapp.getIpaddress() + "/customize/control/getFormMetaData;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams(url);
        params.addParameter("version", "2");
        params.addParameter("pfid", myapp.getPfprofileId());
        params.addParameter("source", "applyform");
        x.http().post(params, new XUtilCommonCallback( ) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    result = result.replace("\"metadata\":\"\"", "\"metadata\":null");
                    JSONObject jsonObject = new JSONObject(result);
                    String retCode = jsonObject.optString("retCode");
                    if ("0".equals(retCode)) {
                        if (jsonObject.has("postinfo") && !jsonObject.isNull("postinfo")) {
                            JSONObject postObj = jsonObject.getJSONObject( "postinfo" );
                            if (postObj == null) {
                                return;
                            }
                            if (postObj.has("tip") && !postObj.isNull("tip")) {
                                String tipMsg = postObj.getString( "tip" );
                                if (TextUtils.isEmpty(tipMsg)) {
                                    tipMsg = "";
                                }
                                showHintJustDialog(tipMsg);
                            }
                        } else if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            if (array.length() > 0) {
                                FormMataData formMataData = null;
                                ArrayList<FormMataData> list = new ArrayList<>();
                                for(int i = 0;i < array.length();i++){
                                    JSONObject object = array.getJSONObject(i);
                                    formMataData = GsonUtils.fromJson(object.toString(),FormMataData.class);
                                    if(formMataData != null) list.add(formMataData);
                                }
                                if (list.size() > 0) {
                                    showSelectIdentityDialog(list);
                                }
                            }
                        }
                    } else {
                        makeText("请求失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                requestOnFailure();
                makeText("请求失败,请稍后重试");
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }

    /**
     * Student and teacher verification go to college selection; any other type opens the publisher
     * in verification mode with the form and a system tag made of the identity-apply prefix plus
     * the type. The dialog is dismissed after either choice.
     */
    private void showSelectIdentityDialog(ArrayList<FormMataData> list) {

        final SelectIdentityDialog mSelectIdentityDialog = new SelectIdentityDialog( );
        mSelectIdentityDialog.setInit( this, myapp, list,
                new SelectIdentityDialog.OnIdentitySelectListener( ) {
                    @Override
                    public void onIdentitySelect(FormMataData formMataData) {
                        String type = formMataData.getType( );
                        if (type.equals( "studentsAuth" ) || type.equals( "teacherAuth" )) {
                            openSelCollegeActivity( type );
                        } else {
                            ArrayList<String> tagList = new ArrayList<String>( );
                            tagList.add( TopicCommon.SYSTEM_TAG_IDENTITY_APPLY + formMataData.getType( ) );
                            Intent intent = new Intent( MainFragmentTabActivity.this, PublishViewActivity.class );
                            intent.putExtra( "checkedFormData", formMataData );
                            intent.putExtra( "tagArray", tagList );
                            intent.putExtra( "isAuthentication", true );
                            startActivity( intent );
                        }
                        mSelectIdentityDialog.dismiss( );
                    }
                } );
        mSelectIdentityDialog.show( getFragmentManager( ), "SelectIdentityDialog" );
    }

    private void openSelCollegeActivity(final String type) {
        Intent selCollegeIntent = new Intent(MainFragmentTabActivity.this,SelCollegeActivity.class);
        selCollegeIntent.putExtra("type",type);
        startActivity(selCollegeIntent);
    }

    private void showHintJustDialog(String tip) {
        HintJustDialog hintJustDialog = new HintJustDialog();
        hintJustDialog.setInit("", tip);
        hintJustDialog.show(getFragmentManager( ), "HintJustDialog");
    }

    /**
     * 开始定位
     */
    public void startLocation(){
        try {
            if (mLocClient == null) {
                InitLocation();
            }
            mLocClient.start();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止定位
     */
    public void stopLodction(){
        try {
            mLocClient.stop();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Type 999 forces logout: the push connection stops, the login screen opens, the alias is
     * removed and closeMessage is posted. Any other message gets its unread count raised by one,
     * is marked received with state 1, and is stored through chatCommon.
     */
    @Override
    public void onMessageReceived(Message message) {
        Log.i("Message", GsonUtils.toJson(message));
        if(message.getType().equals("999")){//单点登陆
            CIMPushManager.stop(MainFragmentTabActivity.this);
            makeText("你被迫下线!");
            Intent intent = new Intent(MainFragmentTabActivity.this, UserLoginActivity.class);
            startActivity(intent);
            removeAlias();
            Event.MessageEvent messageEvent = new Event.MessageEvent();
            messageEvent.setTag("closeMessage");
            EventBus.getDefault().post(messageEvent);
        }else {
            message.setUnreadMsgCount(message.getUnreadMsgCount() + 1);
            message.setIsSend(false);
            message.setState(1);
            chatCommon.mappingMessage(message);
        }
    }

    @Override
    public void onReplyReceived(ReplyBody reply) {
        if (reply.getKey().equals(CIMConstant.RequestKey.CLIENT_BIND)) {
            if (reply.getCode().equals(CIMConstant.ReturnCode.CODE_200)) {
            }
        }

    }

    /**
     * When the callback reports false the account is bound again, with the profile id or, when
     * there is none, the device id.
     */
    @Override
    public void onConnectionSuccessed(boolean bool) {
        if (!bool) {
            if (myapp.getPfprofileId() != null && !myapp.getPfprofileId().equals("")) {
                CIMPushManager.bindAccount(this, myapp.getPfprofileId());
            } else {
                CIMPushManager.bindAccount(this, ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());
            }
        }
    }

    /**
     * Does nothing below Android 6.0; otherwise requests whichever of fine and coarse location is
     * missing in one call. Because it runs after every tab-navigation event, a denial is asked
     * again on the next one, and a denial also reaches onPermissionsDenied, which opens the app's
     * settings page.
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissions = new ArrayList<String>();
        /***
         * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
         */
        // 定位精确位置
        if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (permissions.size() > 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]),REQUEST_CODE_LOCATION);
        }
    }

    /**
     * The storage grant resumes the update check with the saved URL, and the live grant opens the
     * push screen with the saved room number; other request codes, location included, do nothing
     * here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(requestCode == REQUEST_CODE_STORAGE) {
            CheckUpdateTask checkUpdateTask = new CheckUpdateTask(this,1,false);
            checkUpdateTask.execute(versionupdateStr);
        } else if (requestCode == REQUEST_CODE_LIVE_BROADCAST_PERMISSIONS) {
            Intent intent = new Intent(MainFragmentTabActivity.this, PushConfigActivity.class);
            intent.putExtra("liveRoomNum", liveRoomNum);
            startActivity(intent);
        }
    }

    /**
     * Shows a reason for storage or live denials, then opens the app's detail settings for every
     * denied request code.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if(requestCode == REQUEST_CODE_STORAGE) {
            makeText("读写权限已拒绝,无法进行版本更新。");
        } else if (requestCode == REQUEST_CODE_LIVE_BROADCAST_PERMISSIONS) {
            makeText("直播需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！");
        }
        getAppDetailSettingIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns the fully qualified class name, which the base class reads through this override.
     */
    @Override
    public String getActivityName() {
        return MainFragmentTabActivity.class.getCanonicalName();
    }
}
