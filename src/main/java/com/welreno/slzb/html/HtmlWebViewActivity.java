/*
 * Shows a web page in a ProgressWebView, taking its URL, header title and share data from the
 * launching Intent. When the page asks for a file whose URL contains one of a fixed set of names,
 * it is served from the app's assets instead of the network. A page upload request is held in one
 * of two callback fields while a selection screen opens. An HtmlOpeEvent then starts the camera or
 * gallery, and onActivityResult hands the chosen Uri back to the waiting callback. ShareUrlEvent
 * runs the inherited share helpers or builds an invite QR dialog that can be saved or sent to
 * WeChat as an image.
 */
package com.welreno.slzb.html;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.account.MyAccountInfoActivity;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.PhotoUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.dialog.PhotoSelectionMenuDialog;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.CircleImageView;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.ProgressWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Uses members inherited from BaseProductShareActivity that are not declared here, such as myapp,
 * share, fileUtil, wapi, mSsoHandler, setShareParam and the share* helpers. Any change to that
 * base class can break this activity.
 */
public class HtmlWebViewActivity extends BaseProductShareActivity {
    private static final String        TAG          = "HtmlWebViewActivity";
    /**
     * The click attribute names openbreak by string, so renaming that method breaks the back
     * button binding.
     */
    @ViewInject(click = "openbreak", id = R.id.back_iv)
    ImageView                          backIv;
    /**
     * Shows the Intent's name whenever it is non-empty, otherwise the page title (see
     * onPageFinished and onReceivedTitle).
     */
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    /**
     * Right-hand header action. Its current text decides what a click does, and it is disabled
     * while the invite QR dialog is open.
     */
    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;

    @ViewInject(id = R.id.hread_layout_ll)
    RelativeLayout hread_layout_ll;

    /**
     * Opens the ShareDialog screen for the current url, but only for a logged-in user.
     */
    @ViewInject(id = R.id.cart_Iv)
    ImageView cart_Iv;
    /**
     * Assigned in initView. onKeyDown uses it for back navigation and onDestroy destroys it.
     */
    private ProgressWebView      myWebView;

    /**
     * Loaded once in initView. An "invite" ShareUrlEvent may replace it later; that changes what
     * the cart and "more" shares send but does not reload the page.
     */
    private String               url;
    /**
     * Defaults to "" so the title checks below treat a missing extra as "no name".
     */
    private String               name         = "";
    private String               description  = "";
    private String               bannerImg    = "";

    /**
     * Falls back to name when the Intent has no shareTitle extra.
     */
    private String               shareTitle;
    private String               vissharebtn;
    private String               tag;

    /**
     * Upload callback from the older openFileChooser path. Each branch of onActivityResult nulls
     * it after one delivery so a stale callback is never answered twice.
     */
    private ValueCallback<Uri>   mUploadMessage;
    /**
     * Upload callback from onShowFileChooser. onActivityResult checks it before mUploadMessage, so
     * it wins when both are set.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Request codes onActivityResult switches on: camera via takePhoto, video via recordVideo, and
     * gallery pick via openImagePoto.
     */
    private static final int     PHOTO_REQUEST        = 100;
    private static final int     VIDEO_REQUEST        = 120;
    private static final int     PHOTO_PICKED_WITH_DATA = 3021;

    /**
     * Target file Uri for the camera. It becomes the upload result when the camera returns no data
     * Intent.
     */
    private Uri                  imageUri;

    /**
     * Both are created on demand by showQr and showShareDialog; save dismisses both, so it relies
     * on both having been built.
     */
    private Dialog mQrDialog;
    private Dialog mShareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_web_view);
        // Registered before anything else so the onEventMainThread handlers receive events;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Each extra is read only when present, so the "" defaults of name, description and
        // bannerImg survive a missing extra.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                // Prefills the header before any page loads. The page callbacks later keep this
                // value as long as name is non-empty.
                head_title_txt.setText("" + name);
            }
        }
        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");
        }
        if (intent.hasExtra("vissharebtn")) {
            vissharebtn = intent.getStringExtra("vissharebtn");
        }

        if (intent.hasExtra("bannerImg")) {
            bannerImg = intent.getStringExtra("bannerImg");
        }

        if (intent.hasExtra("description")) {
            description = intent.getStringExtra("description");
        }

        // Example: no shareTitle extra and name "Sale" gives the share title "Sale".
        if (intent.hasExtra("shareTitle")) {
            shareTitle = intent.getStringExtra("shareTitle");
        } else {
            shareTitle = name;
        }
        // Passes the share title, description, url and image to the base class so share actions
        // have data before the page finishes loading.
        setShareParam(this, shareTitle, description, url, bannerImg);
        // Runs after the extras are read because initView loads url and hands the current name to
        // the JavaScript interface; later changes to name do not reach that object.
        initView();
    }

    private void initView() {
        // All setup shares one try block, so an exception logs and skips every step after it,
        // leaving later listeners and settings unset.
        try {
            myWebView = (ProgressWebView) findViewById(R.id.myWebView);
            myWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // A title that is empty or equal to the URL is treated as no real title.
                    // Example: name "" and title "Shop" shows "Shop"; name "Invite" shows "Invite"
                    // whatever the title is.
                    if (TextUtils.isEmpty(view.getTitle()) || view.getTitle().equals(url)) {
                        head_title_txt.setText(name);
                    } else {
                        if (name != null && !name.equals("")) {
                            head_title_txt.setText(name);
                        } else {
                            head_title_txt.setText(view.getTitle());
                        }

                    }

                    // Picks the header action after each load. Title "收益" shows the action with
                    // its layout text. A URL containing "invitepage.php" after position 0 shows it
                    // labelled "邀请二维码". Any other page hides it.
                    if ("收益".equals(head_title_txt.getText().toString())) {
                        head_string_txt.setVisibility(View.VISIBLE);
                    } else if (url.indexOf("invitepage.php") > 0) {
                        head_string_txt.setVisibility(View.VISIBLE);
                        head_string_txt.setText("邀请二维码");
                    } else {
                        head_string_txt.setVisibility(View.GONE);
                    }
                }
                // Wraps the asset stream as UTF-8 JavaScript, and the WebView reads it. On
                // IOException it returns null, so the request goes to the network instead.
                private WebResourceResponse editJsResponse(String js) {
                    WebResourceResponse webResourceResponse = null;
                    InputStream jsInputStream;
                    try {
                        jsInputStream = getAssets().open(js);
                        webResourceResponse = new WebResourceResponse("application/x-javascript", "utf-8", jsInputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                        webResourceResponse = null;
                    }

                    return webResourceResponse;
                }

                // Same as editJsResponse but labelled text/css.
                private WebResourceResponse editCSSResponse(String css) {
                    WebResourceResponse webResourceResponse = null;
                    InputStream jsInputStream;
                    try {
                        jsInputStream = getAssets().open(css);
                        webResourceResponse = new WebResourceResponse("text/css", "utf-8", jsInputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                        webResourceResponse = null;
                    }
                    return webResourceResponse;
                }

                // Compares whole entry names under web/js, so only a bare file name matches, not a
                // full URL. isCSSInAssets does the same under web/css.
                private boolean isJsInAssets(String url) {
                    String[] strings = null;
                    try {
                        strings = getAssets().list("web/js");
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return Arrays.asList(strings).contains(url);
                }

                private boolean isCSSInAssets(String url) {
                    String[] strings = null;
                    try {
                        strings = getAssets().list("web/css");
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return Arrays.asList(strings).contains(url);
                }


                // The first substring match wins, and query strings do not matter because contains
                // is used. Example: a URL ending "jquery.js?v=3" gets web/js/jquery.js. Any URL
                // containing "commons." or "VideoModule." gets the single bundled file of that
                // kind, whatever version it names. No match returns null.
                private WebResourceResponse getNativeWebResourceResponse(String url) {
                    if (url.contains("bootstrap.bundle.js")) {
                        return editJsResponse("web/js/bootstrap.bundle.js");
                    } else if (url.contains("common.min.js")) {
                        return editJsResponse("web/js/common.min.js");
                    } else if (url.contains("commons.")) {
                        return editJsResponse("web/js/commons.7091ed4361bbd2e32f7d.js");
                    } else if (url.contains("hls.js")) {
                        return editJsResponse("web/js/hls.js");
                    } else if (url.contains("jquery.js")) {
                        return editJsResponse("web/js/jquery.js");
                    } else if (url.contains("require.js")) {
                        return editJsResponse("web/js/require.js");
                    } else if (url.contains("djangojs.js")) {
                        return editJsResponse("web/js/djangojs.js");
                    } else if (url.contains("jquery.autocomplete.js")) {
                        return editJsResponse("web/js/jquery.autocomplete.js");
                    } else if (url.contains("jquery.flot.js")) {
                        return editJsResponse("web/js/jquery.flot.js");
                    } else if (url.contains("jquery-ui.min.js")) {
                        return editJsResponse("web/js/jquery-ui.min.js");
                    } else if (url.contains("moment-timezone-with-data.js")) {
                        return editJsResponse("web/js/moment-timezone-with-data.js");
                    } else if (url.contains("moment-with-locales.js")) {
                        return editJsResponse("web/js/moment-with-locales.js");
                    } else if (url.contains("VideoModule.")) {
                        return editJsResponse("web/js/VideoModule.f616b18db8fcf7a00dbc.js");
                    } else if (url.contains("json2.js")) {
                        return editJsResponse("web/js/json2.js");
                    } else if (url.contains("underscore.js")) {
                        return editJsResponse("web/js/underscore.js");
                    } else if (url.contains("utility.js")) {
                        return editJsResponse("web/js/utility.js");
                    } else if (url.contains("jquery-migrate.js")) {
                        return editJsResponse("web/js/jquery-migrate.js");
                    } else if (url.contains("lang_edx.js")) {
                        return editJsResponse("web/js/lang_edx.js");
                    } else if (url.contains("accessibility_tools.js")) {
                        return editJsResponse("web/js/accessibility_tools.js");
                    } else if (url.contains("toggle_login_modal.js")) {
                        return editJsResponse("web/js/toggle_login_modal.js");
                    } else if (url.contains("URI.min.js")) {
                        return editJsResponse("web/js/URI.min.js");
                    } else if (url.contains("underscore.string.js")) {
                        return editJsResponse("web/js/underscore.string.js");
                    } else if (url.contains("picturefill.js")) {
                        return editJsResponse("web/js/picturefill.js");
                    } else if (url.contains("backbone.js")) {
                        return editJsResponse("web/js/backbone.js");
                    } else if (url.contains("lms-course.css")) {
                        return editCSSResponse("web/css/lms-course.css");
                    } else if (url.contains("lms-course-rtl.css")) {
                        return editCSSResponse("web/css/lms-course-rtl.css");
                    } else if (url.contains("lms-learner-dashboard.css")) {
                        return editCSSResponse("web/css/lms-learner-dashboard.css");
                    } else if (url.contains("lms-learner-dashboard-rtl.css")) {
                        return editCSSResponse("web/css/lms-learner-dashboard-rtl.css");
                    } else if (url.contains("lms-main-v1.css")) {
                        return editCSSResponse("web/css/lms-main-v1.css");
                    } else if (url.contains("lms-main-v1-rtl.css")) {
                        return editCSSResponse("web/css/lms-main-v1-rtl.css");
                    } else if (url.contains("lms-main-v2.css")) {
                        return editCSSResponse("web/css/lms-main-v2.css");
                    } else if (url.contains("lms-main-v2-rtl.css")) {
                        return editCSSResponse("web/css/lms-main-v2-rtl.css");
                    } else if (url.contains("paragon.min.css")) {
                        return editCSSResponse("web/css/paragon.min.css");
                    } else if (url.contains("lms-main.css")) {
                        return editCSSResponse("web/css/lms-main.css");
                    } else if (url.contains("font-awesome.css")) {
                        return editCSSResponse("web/css/font-awesome.css");
                    }
                    return null;
                }

                // api 21
                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // On API 21+ the WebView calls this overload. The default super implementation
                    // then calls the String overload below, whose version guard stops a second
                    // lookup.
                    if (Build.VERSION.SDK_INT >= 21) {
                        WebResourceResponse response = getNativeWebResourceResponse(request.getUrl().toString());
                        if (response != null) {
                            return response;
                        }
                    }
                    return super.shouldInterceptRequest(view, request);
                }

                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // Handles only pre-21 devices, where this is the overload the WebView calls. A
                    // null lookup falls through to a normal network load.
                    if (Build.VERSION.SDK_INT < 21) {
                        WebResourceResponse response = getNativeWebResourceResponse(url);
                        if (response != null) {
                            return response;
                        }
                    }
                    return super.shouldInterceptRequest(view, url);

                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load without asking the user.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // http and https links open in this same WebView. Other schemes, for
                        // example "tel:", go to an ACTION_VIEW Intent. If no app takes it, the
                        // exception returns false and the WebView handles the link itself.
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            view.loadUrl(url);
                            return true;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            });
            // Routes the page's file-upload requests to the selection screen (see
            // MyChromeWebClient).
            myWebView.setWebChromeClient(new MyChromeWebClient());
            // Uses the same rule as onPageFinished: a non-empty name always wins, and empty titles
            // are ignored.
            myWebView.setReceivedTitleCallBack(new ProgressWebView.ReceivedTitleCallBack() {

                @Override
                public void onReceivedTitle(String title) {
                    if (!TextUtils.isEmpty(title)) {
                        if (name != null && !name.equals("")) {
                            head_title_txt.setText(name);
                        } else {
                            head_title_txt.setText(title);
                        }

                    }
                }
            });
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setAllowContentAccess(true);
            // Pages loaded from file URLs may not read other files or other origins, even though
            // setAllowFileAccess(true) below lets file URLs load.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSaveFormData(false);
            //启用JavaScript
            webSettings.setJavaScriptEnabled(true);
            //支持缩放
            webSettings.setSupportZoom(true);
            //允许JS自动打开窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //不使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            //缩放至屏幕的大小
            webSettings.setLoadWithOverviewMode(true);
            //将图片调整到合适的大小
            webSettings.setUseWideViewPort(true);
            //支持文件存取
            webSettings.setAllowFileAccess(true);

            webSettings.setNeedInitialFocus(true);

            //设置User-Agent
            String userAgent = myWebView.getSettings().getUserAgentString() + " wxhappwebview/1.1";
            // The suffix " wxhappwebview/1.1" is added to the default user agent and is sent with
            // every request from this view.
            webSettings.setUserAgentString(userAgent);

            // With no url extra the view stays blank.
            if (url != null) {
                myWebView.loadUrl(url);
            }
            // Exposes the interface object to page scripts under the name "mobile". It is built
            // with name as it is at this moment.
            myWebView.addJavascriptInterface(new JavaScriptinterface(this, name), "mobile");

            head_string_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Acts on the label currently shown. "提现" opens the account screen, and
                    // "邀请二维码" calls the page's getJsfunction('inviteurl').
                    if ("提现".equals(head_string_txt.getText())) {
                        Intent intent = new Intent(HtmlWebViewActivity.this, MyAccountInfoActivity.class);
                        startActivity(intent);
                    } else if ("邀请二维码".equals(head_string_txt.getText())) {
                        myWebView.loadUrl("javascript:getJsfunction('inviteurl')");
                    }
                }
            });
            cart_Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login gate: a guest is sent to registration and nothing is shared.
                    if (!myapp.isLogin()) {
                        openRegistView();
                        return;
                    }
                    Intent intent = new Intent(HtmlWebViewActivity.this, ShareDialog.class);
                    intent.putExtra("fromType", "url");
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wired by the click attribute on backIv, and it closes the page without walking the web
     * history.
     */
    @Override
    public void openbreak(View view) {

        finish();
    }

    public class MyChromeWebClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
            mUploadMessage = valueCallback;
            Intent intent = new Intent(HtmlWebViewActivity.this, PhotoSelectionMenuDialog.class);
            intent.putExtra("fromType", "HtmlWebViewActivity");
            startActivity(intent);
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            Log.d(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
            mUploadMessage = valueCallback;
            Intent intent = new Intent(HtmlWebViewActivity.this, PhotoSelectionMenuDialog.class);
            intent.putExtra("fromType", "HtmlWebViewActivity");
            startActivity(intent);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadMessage = valueCallback;
            Intent intent = new Intent(HtmlWebViewActivity.this, PhotoSelectionMenuDialog.class);
            intent.putExtra("fromType", "HtmlWebViewActivity");
            startActivity(intent);
        }

        /**
         * Returning true tells the WebView this activity owns the chooser and will answer the
         * callback later.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            Log.d(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadCallbackAboveL = valueCallback;
            Intent intent = new Intent(HtmlWebViewActivity.this, PhotoSelectionMenuDialog.class);
            intent.putExtra("fromType", "HtmlWebViewActivity");
            startActivity(intent);
            return true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history, and leaves the activity only when the WebView has no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes this page when another screen reports a class or brand-page button with tag "class"
     * or "gotobrandpage".
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if ("class".equals(event.getTag()) || "gotobrandpage".equals(event.getTag())) {
            finish();
        }
    }

    /**
     * The literal string "undefined" shows no dialog. The avatar is loaded first, and the QR
     * dialog opens only from the load-complete or load-failed callback, so a cancelled load shows
     * nothing.
     */
    private void showInviteQr(final String url) {
        if (url.equals("undefined")) {
            return;
        }
        final View layout = getLayoutInflater().inflate(R.layout.invite_qr_view, null);
        CircleImageView headIv = (CircleImageView) layout.findViewById(R.id.headimg);
        TextView usernameTv = (TextView) layout.findViewById(R.id.username_tv);
        TextView desc = (TextView) layout.findViewById(R.id.desc_tv);
        // An empty "invitedesc" value from the share store keeps the layout's default text.
        String descStr = share.getString("invitedesc", "");
        if (!TextUtils.isEmpty(descStr)) {
            desc.setText(descStr);
        }
        usernameTv.setText(myapp.getNickname());
        // Avatar URL is image base plus user image path plus a thumbnail suffix of 200 wide.
        String headUrl = myapp.getImageAddress() + myapp.getUserimg() + "?imageMogr2/thumbnail/200x";
        ImageLoader.getInstance().displayImage(headUrl, headIv,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        //加载失败时使用默认头像
                        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_onboarding_avatar, null);
                        showQr(layout, defaultBitmap, url);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        showQr(layout, loadedImage, url);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    /**
     * The content is set after show() so AlertDialog's own layout, installed when it is shown,
     * does not replace it. Outside touches do not close the dialog; only the cancel icon or a save
     * does.
     */
    public void showQr(final View layout, Bitmap bitmap, final String url) {
        mQrDialog = new AlertDialog.Builder(this).create();
        mQrDialog.show();
        mQrDialog.getWindow().setContentView(layout);
        mQrDialog.setCanceledOnTouchOutside(false);
        mQrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Re-enables the header action that the qrInvite event disabled.
                head_string_txt.setEnabled(true);
            }
        });
        ImageView qrIv = (ImageView) layout.findViewById(R.id.qr_iv);
        ImageView cancelIv = (ImageView) layout.findViewById(R.id.cancel_iv);

        LinearLayout.LayoutParams qrLp = (LinearLayout.LayoutParams) qrIv.getLayoutParams();
        // QR side is 90% of screen width minus 88dp. Example: a width of 1080 gives 972, and if
        // dip2px(88) is 264 the QR is 708 px square, with the avatar bitmap passed in as well.
        int heightPix = (int)(myapp.getScreenWidth() * 0.90) - DisplayUtil.dip2px(getResources(), 88);
        qrLp.height = heightPix;
        qrIv.setImageBitmap(BitmapUtils.createQRImage(url, this.getResources(), qrLp.height, qrLp.height, bitmap));

        // Long press on the QR opens the share sheet for the whole invite layout.
        qrIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showShareDialog(layout);
                return true;
            }
        });

        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQrDialog.dismiss();
            }
        });

    }


    /**
     * A bottom-anchored, full-width sheet. Zero decor padding lets it reach both screen edges.
     */
    private void showShareDialog(final  View qrView) {
        View view = getLayoutInflater().inflate(R.layout.invite_share_view,null);
        // 分享dialog
        mShareDialog = new Dialog(this, R.style.MyPayDialog);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(view);

        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView saveTv = (TextView) view.findViewById(R.id.save_tv);
        TextView friendTv = (TextView) view.findViewById(R.id.share_friend_tv);
        TextView wxTv = (TextView) view.findViewById(R.id.share_wx_tv);
        mShareDialog.show();
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
            }
        });

        // Each button passes a type to save. The friend button sends "wxfriend", which shares to
        // the timeline. The WeChat button sends "wechat", which shares to a chat. Save sends
        // "pic", which only saves.
        friendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(qrView, "wxfriend");
            }
        });

        wxTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(qrView, "wechat");
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(qrView, "pic");
            }
        });
    }

    /**
     * Both dialogs are dismissed before the snapshot. An empty path from savePic means no bitmap
     * or out of memory. Types other than "pic" re-read the saved file from disk and send it as an
     * image.
     */
    private void save(final View qrView, String type) {
        mShareDialog.dismiss();
        mQrDialog.dismiss();
        String path = savePic(qrView);
        if (TextUtils.isEmpty(path)) {
            makeText("保存失败");
            return;
        }
        if ("pic".equals(type)) {
            makeText("保存成功");
        } else {
            File checkFile = new File(path);
            if (checkFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                shareImageToWechat(bitmap, type);
            } else {
                makeText("保存失败");
            }
        }
    }

    /**
     * The progress dialog shown here is hidden in onStop. A millisecond timestamp gives each
     * request its own transaction id. Only "wechat" goes to a chat session; any other type goes to
     * the timeline.
     */
    public void shareImageToWechat(Bitmap bitmap, String type) {
        showProgressDialog();
        WXImageObject imageObject = new WXImageObject(bitmap);
        //用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if ("wechat".equals(type)) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wapi.sendReq(req);
    }

    /**
     * Snapshots the content_ll child through its drawing cache. Returns null when that child or
     * its cache is missing.
     */
    private Bitmap getPicBitmap(View ll) {
        Bitmap ret = null;
        View qrView = ll.findViewById(R.id.content_ll);
        if (qrView != null) {
            qrView.setDrawingCacheEnabled(true);
            qrView.buildDrawingCache();
            Bitmap bitmap;
            bitmap = qrView.getDrawingCache();
            if (bitmap != null) {
                ret = bitmap;
            }
        }

        return ret;
    }

    /**
     * Always writes qr.png in the QR folder, deleting the old file first so each save replaces it.
     * Compresses at quality 50, adds it to the media store and asks the scanner to index it.
     * Returns the absolute path, or "" when there is no bitmap or memory runs out. A
     * FileNotFoundException from the media store is only logged, and the path is still returned.
     */
    private String savePic(View ll) {
        String pathName = "";
        try {
            File file = new File(fileUtil.getImageQRPath(), "qr.png");
            if (file.exists()) {
                file.delete();
            }
            Bitmap bitmap = getPicBitmap(ll);
            if (bitmap == null) {
                return pathName;
            }
            BitmapUtils.compressBitmap(bitmap, 50, file.getAbsolutePath(), true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "qr.png", null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
            pathName = file.getAbsolutePath();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return pathName;
    }

    public void onEventMainThread(Event.ShareUrlEvent event) {
        // The "invite" step is not part of the else chain. It updates the fields and share params
        // and then falls into the dispatch below. Example: tag "invite" with share type "wechat"
        // matches none of the earlier tests, so it shares to "微信好友" with the new data. Tag must
        // not be null.
        if ("invite".equals(event.getTag())) {
            url = event.getShareurl();
            name = event.getSharetitle();
            description = event.getSharedesc();
            bannerImg = event.getShareimg();
            setShareParam(this, name, description, url, bannerImg);
        }

        if (event.getTag().equals("QQ好友") || "qq".equals(event.getShareType())) {
            shareQQ();
        } else if (event.getTag().equals("QQ空间")) {
            shareToQzone();
        } else if (event.getTag().equals("新浪微博")) {
            shareWeibo();
        } else if (event.getTag().equals("朋友圈") || "friends".equals(event.getShareType())) {
            shareWechat("朋友圈");
        } else if (event.getTag().equals("微信好友") || "wechat".equals(event.getShareType())) {
            shareWechat("微信好友");
        } else if ("weibo".equals(event.getShareType())) {
            shareWeibo();
        } else if (event.getTag().equals("更多")) {
            // The "更多" tag shares only url as plain text through the system chooser.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, "分享"));
        } else if ("htmlsharefriends".equals(event.getTag())) {
            // These two tags share the event's data without changing this activity's fields.
            setShareParam(this, event.getSharetitle(), event.getSharedesc(), event.getShareurl(), event.getShareimg());
            shareWechat("朋友圈");
        } else if ("htmlsharewechat".equals(event.getTag())) {
            setShareParam(this, event.getSharetitle(), event.getSharedesc(), event.getShareurl(), event.getShareimg());
            shareWechat("微信好友");
        } else if ("qrInvite".equals(event.getTag())) {
            // 二维码邀请
            head_string_txt.setEnabled(false);
            // The header action was just disabled so a second tap cannot open another dialog.
            // Dismissing the QR dialog enables it again.
            showInviteQr(event.getShareurl());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // With data present, the result is first given to the SSO handler when it is set. Request
        // codes 10103 and 10104 are also forwarded to Tencent.onActivityResultData before the
        // upload codes are checked.
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
            }
            if (requestCode == 10103 || requestCode == 10104) {
                Tencent.onActivityResultData(requestCode, resultCode, intent, new BaseUIListener());
            }
        }

        if (requestCode == PHOTO_REQUEST) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }
            // Old-style result: a failed result gives null. A success with no data falls back to
            // imageUri, where the camera wrote the photo.
            Uri result = resultCode != Activity.RESULT_OK ? null : (intent == null || intent.getData() == null ? imageUri : intent.getData());
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == VIDEO_REQUEST) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }

            // For video, the new callback gets a one-item array on success or an empty array on
            // cancel. The old callback gets the Uri or Uri.EMPTY.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (mUploadCallbackAboveL != null) {

                if (resultCode == Activity.RESULT_OK) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                    mUploadCallbackAboveL = null;
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    mUploadCallbackAboveL = null;
                }

            } else if (mUploadMessage != null) {

                if (resultCode == Activity.RESULT_OK) {
                    mUploadMessage.onReceiveValue(result);

                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(Uri.EMPTY);

                    mUploadMessage = null;
                }
            }
        } else if (requestCode == PHOTO_PICKED_WITH_DATA) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }
            // Looks up the "_data" column for the picked image's file path. If the pick was
            // cancelled and intent is null, getData throws. The catch then still answers the
            // waiting callback, with null for the old one and no results for the new one.
            final ContentResolver resolver = getContentResolver();
            String imgPath;
            try {
                Uri uri = intent.getData();
                final String column = "_data";
                final String[] projection = {column};
                final Cursor cursor = this.managedQuery(uri, projection, null, null, null);
                if (cursor != null) {
                    final int column_index = cursor.getColumnIndexOrThrow(column);
                    cursor.moveToFirst();
                    imgPath = cursor.getString(column_index);
                } else {
                    // With no cursor, the Uri is read as a file URI. Any other scheme throws and
                    // lands in the catch below.
                    imgPath = new File(new URI(uri.toString())).getAbsolutePath();
                }

                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData());
                    mUploadMessage = null;
                }
            }
        }
    }

    @Override
    public void onShareSuccess(String type) {
        super.onShareSuccess(type);
        // Reports the share outcome to analytics with the profile id and the page name.
        UmengUtils.onShareSuccEvent(getApplicationContext(), myapp.getPfprofileId(), "", name, "");
    }

    @Override
    public void onShareFailed(String type) {
        super.onShareFailed(type);
        UmengUtils.onShareFailedEvent(getApplicationContext(), myapp.getPfprofileId(), "", name, "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the progress dialog that shareImageToWechat opened, for example when another app
        // comes to the front.
        hideProgressDialog();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears child views and destroys the WebView before unregistering, so no more events
        // reach this destroyed activity.
        myWebView.removeAllViews();
        myWebView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }


    private void takePhoto() {
        // The file name uses the current thread's CPU time in milliseconds, not wall-clock time,
        // and sits at the external storage root.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
        imageUri =Uri.fromFile(file);

        if (Build.VERSION.SDK_INT>= 24) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        }

        PhotoUtils.takePicture(this, imageUri, PHOTO_REQUEST);
    }

    private void recordVideo() {
        Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks for high quality, and the clip is limited to 10 seconds.
        i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(i, VIDEO_REQUEST);
    }

    /**
     * Handles only the camera and gallery codes. A failed result gives null. Success with no
     * Intent gives imageUri. Clip data gives one entry per item, but a non-null data string
     * replaces that list with one Uri. Example: a gallery pick with data and no clip gives a
     * one-item array. The callback is answered once and then cleared.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

        if ((requestCode != PHOTO_REQUEST) && (requestCode != PHOTO_PICKED_WITH_DATA))
            return;
        if (mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{ imageUri };
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
        return;
    }

    public void openImagePoto() {
        // Opens the external image gallery; the result comes back as PHOTO_PICKED_WITH_DATA.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    public void onEventMainThread(Event.HtmlOpeEvent event) {
        final String tag = event.getTag();

        // "takeCamer" starts the camera and "takePhoto" opens the gallery. Other tags are ignored,
        // and a null tag throws.
        if (tag.equals("takeCamer")) {
            takePhoto();
        } else if (tag.equals("takePhoto")) {
            openImagePoto();
        }
    }
}
