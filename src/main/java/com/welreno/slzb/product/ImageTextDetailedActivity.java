/*
 * Shows one post in full and lets the user act on it. A POST to the detail endpoint returns JSON,
 * which is parsed into mainitem. initView then builds one of three bodies: a web page from
 * posthtml, a house layout with room cards, or an image slider with a collapsible description.
 * Around the body it adds the author, likes, linked products, recommended users, similar posts,
 * labels and the first comments. Like, follow, comment and delete actions post to the server and
 * broadcast EventBus events. A "refresh" event, including the one this screen posts after a
 * comment, calls reload, which fetches the detail again. Share events are handled only while the
 * screen is started (isVisible), and share to Weibo, WeChat, QQ or Qzone.
 */
package com.welreno.slzb.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.PostAdapter;
import com.welreno.slzb.adapter.RecommentAdapter;
import com.welreno.slzb.dataobject.Dicussrecordlist;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.HouseFormdataObj;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.dataobject.PostItem;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.Realationlist;
import com.welreno.slzb.dataobject.Recommendlist;
import com.welreno.slzb.dataobject.TagProduct;
import com.welreno.slzb.search.ReCommentSearchResultActivity;
import com.welreno.slzb.shopingcart.ShoppingCartActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.AccessTokenKeeper;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.Indicators.PagerIndicator;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.ShortUrlUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.Tricks.ViewPagerEx;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PostDialog;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.textslider.BaseSliderView;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.welreno.slzb.util.textslider.SliderLayout;
import com.welreno.slzb.util.textslider.TextSliderView2;
import com.welreno.slzb.util.widget.MyViewPager;
import com.welreno.slzb.util.widget.ProgressWebView;
import com.welreno.slzb.util.widget.STGVImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * myapp, fileUtil, imageLoader, options and the dialog helpers are not declared in this class and
 * come from the superclass. Every ViewInject field is filled from the layout by id, and onCreate
 * uses title_layout right after setContentView, so the fields are set during that call. The
 * EventBus subscription opened in onCreate is closed in onDestroy.
 */
public class ImageTextDetailedActivity extends SurveyFinalActivity {

    /**
     * QQ SDK handle created in onCreate. shareQQ and shareToQzone share through it, and
     * onActivityResult sends results back through the static Tencent call.
     */
    private Tencent mTencent;

    /**
     * Image views for vPager, one per picture, rebuilt by loadAdvertisementView2. GuidePageAdapter
     * indexes straight into this list, so its size is the adapter's page count.
     */
    private ArrayList<STGVImageView> pageViews;

    @ViewInject(id = R.id.daren_vip_img)
    SimpleDraweeView daren_vip_img;
    @ViewInject(id = R.id.user_vip_img)
    SimpleDraweeView user_vip_img;

    @ViewInject(id = R.id.product_img)
    ImageView product_img;

    /** 用户头像 */
    @ViewInject(id = R.id.cover_user_photo)
    RoundedCornersImage cover_user_photo;

    /** 用户名称 */
    @ViewInject(id = R.id.user_txt)
    TextView user_txt;

    /** 发帖时间 */
    @ViewInject(id = R.id.time_txt)
    TextView time_txt;

    /** 发布地点 */
    @ViewInject(id = R.id.loacl_ll)
    LinearLayout local_ll;
    /**
     * Shows the post's position text. The whole local_ll row is hidden in initView when the
     * position is blank, the placeholder text or contains "null".
     */
    @ViewInject(id = R.id.local_txt)
    TextView local_txt;
    @ViewInject(id = R.id.title_layout)
    LinearLayout title_layout;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.share)
    ImageView shareBtn;

    /**
     * Weibo token, either read from AccessTokenKeeper in shareWeibo or set by AuthListener after
     * authorization. upload reads its token string when it sends the status.
     */
    private Oauth2AccessToken mAccessToken;

    /** 喜欢 */
    @ViewInject(id = R.id.like_ll)
    LinearLayout like_ll;
    @ViewInject(id = R.id.like_img)
    ImageView like_img;

    /** 喜欢 */
    @ViewInject(id = R.id.likes_img)
    ImageView likes_img;

    /** 喜欢数 */
    @ViewInject(id = R.id.like_txt)
    TextView like_txt;

    /**
     * Row with the recommended-user grid. loadOtherRecomment hides it when the response has no
     * recommendations or when all of them are filtered out.
     */
    @ViewInject(id = R.id.like_user_ll)
    LinearLayout like_user_ll;

    @ViewInject(id = R.id.like_user_number)
    TextView like_user_number;
    /**
     * Shown only when the detail request returns exactly "{}" or "[]" outside the room request.
     * main_rlayout is hidden at the same moment.
     */
    @ViewInject(id = R.id.emp_layout)
    LinearLayout emp_layout;
    @ViewInject(id = R.id.main_rlayout)
    RelativeLayout main_rlayout;

    /**
     * Grid that is one row wide: loadOtherRecomment sets the column count to the item count and
     * computes its pixel width.
     */
    @ViewInject(id = R.id.like_user_gridView)
    GridView like_user_gridView;
    /**
     * Raw recommendation list taken from mainitem. It is replaced by an empty list when the
     * response has none, so later reads do not meet null.
     */
    private List<Recommendlist> ulist = new ArrayList<Recommendlist>();
    /**
     * Filtered recommendations shown in the grid: entries with a blank pfid or the author's own
     * pfid are left out. The grid's click handler indexes this list, so it must match the
     * adapter's data.
     */
    private List<Recommendlist> recommentlist = new ArrayList<Recommendlist>();
    /** 评论 列表*/
    @ViewInject(id = R.id.comment_layout)
    LinearLayout comment_layout;
    /**
     * Copy of the post's discussion records, cleared and refilled by loadCommentData. loadComment
     * shows at most the first three.
     */
    private List<Dicussrecordlist> clist = new ArrayList<Dicussrecordlist>();
    @ViewInject(id = R.id.comment_number) TextView comment_number;
    @ViewInject(id = R.id.comment_ll) LinearLayout comment_ll;
    @ViewInject(id = R.id.comment_txt) TextView comment_txt;
    /**
     * Comment count parsed from the response. It is shown next to the comment header and, when
     * above zero, replaces the comment label in the bottom bar.
     */
    private int total_comment;

    /** 单品关联*/
    @ViewInject(id = R.id.relation_product_layout) LinearLayout relation_product_layout;
    @ViewInject(id = R.id.relation_product_item_layout) LinearLayout relation_product_item_layout;
    /**
     * Number of linked products that are not in state "DEL". When it stays zero after the loop,
     * the whole linked-product section is hidden even though off-shelf rows were added.
     */
    private int realationNum;

    /**
     * Post key sent as pupkid in the detail request and as pkid or gid in the like, comment and
     * share calls. An explicit "pkid" extra overrides the one from the "imagetext" object.
     */
    private String pkid;

    /**
     * Publication id sent with the detail request and passed on to the comment screens and the
     * share URLs.
     */
    private String pubid;

    /**
     * Weibo share title kept in a field together with weibo_pubid, weibo_pupkid and weibo_img.
     * AuthListener has no other way to get these arguments once authorization returns.
     */
    private String weibo_title;
    /**
     * The post being shown. Each successful detail response replaces it. In house mode initView
     * sets it to the first entry of homeAttentionsList, so the author, like and comment parts
     * describe the main house post.
     */
    private HomeAttention mainitem;
    private ArrayList<String> pro_ids = new ArrayList<String>();
    /** 提交评论 **/
    @ViewInject(id = R.id.comment_edit) EditText commentEdit;
    @ViewInject(id = R.id.comment_btn) Button commentBtn;
    /**
     * pfid of the comment author being replied to. A tap on a comment sets it, pustCommentData
     * sends it as pfid, and changeEditFocus resets it to "".
     */
    private String sendpfid;
    /**
     * Name shown in the reply hint. It is set together with sendpfid.
     */
    private String sendpfname;

    /**
     * Picture list read from the "picmlist" intent extra, not from the response. The slider's page
     * listener reads tags from it, so when the extra is absent no tags are drawn on page changes.
     */
    private List<Picmlist> picmlist;
    @ViewInject(id = R.id.more_btn_ll) LinearLayout more_btn_ll;
    /** slide */
    @ViewInject(id = R.id.slider) SliderLayout mDemoSlider;
    @ViewInject(id = R.id.custom_indicator2) PagerIndicator mPagerIndicator;
    @ViewInject(id = R.id.top_container) RelativeLayout top_container;
    @ViewInject(id = R.id.vPager) MyViewPager vPager;
    @ViewInject(id = R.id.tag_container) RelativeLayout tag_container;
    @ViewInject(id = R.id.tags_layout) FlowLayout tags_layout;

    /**
     * Path of the temporary PNG under fileUtil.getImageTextPath(). showShare deletes it first, and
     * openShareDialog rewrites it before ShareDialog is opened with that path.
     */
    private String fileName;
    /**
     * WeChat API handle created and registered in onCreate. Both WeChat share methods check
     * installation and API support through it before sending.
     */
    private IWXAPI wapi;
    @ViewInject(id = R.id.follow_btn) ImageView follow_btn;
    /**
     * Set to true only after a WeChat request has been sent. The WechatEvent handler reports a
     * result only while it is set and clears it, so results from other screens are not counted
     * here.
     */
    private boolean ifShareWx;
    /**
     * Screen width in pixels, used once to make the picture area square.
     */
    private int screenW;

    @ViewInject(id = R.id.img_rl) RelativeLayout img_rl;
    @ViewInject(id = R.id.desc_txt) TextView desc_txt;
    @ViewInject(id = R.id.more_desc) TextView more_desc;
    @ViewInject(id = R.id.desc_lay) LinearLayout desc_lay;
    @ViewInject(id = R.id.less_desc) TextView less_desc;
    @ViewInject(id = R.id.ll_similar) LinearLayout ll_similar;
    @ViewInject(id = R.id.similar_grid) GridView similar_grid;
    /**
     * Layout params of img_rl with the height set to the screen width. addTag scales tag positions
     * by this height, so it assumes onCreate has already run.
     */
    private LinearLayout.LayoutParams linearParams;

    /**
     * Web view used only when the post has posthtml. onDestroy destroys it when it was looked up.
     */
    private ProgressWebView myWebView;
    @ViewInject(id = R.id.cart_btn) ImageView mCartIv;

    /**
     * Whether the current user likes the post. It is set from the response's islike and from each
     * like response, and it selects the tag sent by clickLike.
     */
    private boolean islike;
    /**
     * The analytics labels default to "" so that the analytics call and the comment-screen extras
     * get a value even without the matching intent extras.
     */
    private String umengTag = "";
    private String umengId = "";
    private String umengName = "";
    private String fromPage = "";

    /**
     * Turns on house mode: two detail requests are made and the room layout is built instead of
     * the slider.
     */
    private boolean isHouse;
    @ViewInject(id = R.id.house_show) LinearLayout house_show;
    @ViewInject(id = R.id.house_img) ImageView house_img;
    @ViewInject(id = R.id.house_room) LinearLayout house_room;
    @ViewInject(id = R.id.house_title) TextView house_title;
    @ViewInject(id = R.id.house_context) TextView house_context;
    @ViewInject(id = R.id.house_type) TextView house_type;
    @ViewInject(id = R.id.house_acreage) TextView house_acreage;
    @ViewInject(id = R.id.house_spend) TextView house_spend;
    @ViewInject(id = R.id.house_location) TextView house_location;
    @ViewInject(id = R.id.house_tag_container) RelativeLayout house_tag_container;

    /**
     * True between onStart and onStop. Share and delete events are acted on only while it is set,
     * so another started instance of this screen does not handle them as well.
     */
    private boolean isVisible;
    /**
     * Guard for house mode. After the first response it becomes true, so the second (room)
     * response goes to initView instead of starting a third request.
     */
    private boolean getHouseSuc;
    /**
     * Holds the Weibo share target across the authorization round trip, together with weibo_pubid
     * and weibo_img.
     */
    private String weibo_pupkid;
    private String weibo_pubid;
    private String weibo_img;
    /**
     * Gallery entries built in the same order as pageViews. Taps on the slider open the gallery
     * with this list.
     */
    private List<GalleryImage> glist = new ArrayList<GalleryImage>();
    /**
     * Gets one entry per successful, non-empty detail response. In house mode index 0 fills the
     * fixed header and each later entry becomes a room card. reload clears it only in house mode.
     */
    private List<HomeAttention> homeAttentionsList = new ArrayList<HomeAttention>();
    /**
     * WeChat target label used when the WeChat result arrives. It is cleared after each result is
     * logged.
     */
    private String shareType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because the injected view fields used just below are filled during this
        // call.
        setContentView(R.layout.image_text_detail_frament_view);
        title_layout.setVisibility(View.VISIBLE);
        head_title_txt.setText("发帖");

        // Registering with EventBus here and unregistering in onDestroy keeps event delivery tied
        // to this instance's lifetime.
        screenW = myapp.getScreenWidth();
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // A passed HomeAttention lets the slider show its pictures before the network answer
        // arrives. Its source id and pkid become the first request keys.
        if(intent.hasExtra("imagetext")){
            mainitem = (HomeAttention)intent.getSerializableExtra("imagetext");
            loadAdvertisementView(mainitem.getPicmlist());
            pubid = mainitem.getSourceid();
            pkid = mainitem.getPkid();
        }

        // Explicit "pubid" and "pkid" extras are read after the object, so they override its ids
        // when both are present.
        if(intent.hasExtra("pubid")){
            pubid = intent.getStringExtra("pubid");
        }
        if(intent.hasExtra("pkid")){
            pkid = intent.getStringExtra("pkid");
        }

        if(intent.hasExtra("umengTag")){
            umengTag = intent.getStringExtra("umengTag");
        }
        if(intent.hasExtra("umengId")){
            umengId = intent.getStringExtra("umengId");
        }
        if(intent.hasExtra("umengName")){
            umengName = intent.getStringExtra("umengName");
        }

        if(intent.hasExtra("fromPage")){
            fromPage = intent.getStringExtra("fromPage");
        }

        if(intent.hasExtra("isHouse")){
            isHouse = intent.getBooleanExtra("isHouse", false);
        }

        // getSerializable returns null when the extra is missing. The page listener checks for
        // null before it reads the list.
        picmlist = (List<Picmlist>)intent.getExtras().getSerializable("picmlist");

        // Weibo auth info, QQ instance, WeChat API and the SSO handler are all created before any
        // share event can arrive. onActivityResult depends on mSsoHandler existing.
        mAuthInfo = new AuthInfo(this, Constants.getWeiBoAppKey(), Constants.REDIRECT_URL, Constants.SCOPE);
        mTencent = Tencent.createInstance(Constants.getQQAppId(), this);
        wapi = WXAPIFactory.createWXAPI(this, Constants.getWechatAppId());
        wapi.registerApp(Constants.getWechatAppId());
        mSsoHandler = new SsoHandler(this, mAuthInfo);

        // A null apitag makes this the normal request: the empty-response check applies, and in
        // house mode it is the first of the two requests.
        getImageTextDetail(null);
        // Makes the picture area square. On a 1080 px wide screen it becomes 1080 × 1080 px, which
        // matches tag coordinates that are fractions of the width.
        linearParams = (LinearLayout.LayoutParams) img_rl.getLayoutParams();
        linearParams.height = screenW;
        img_rl.setLayoutParams(linearParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the screen as able to act on share and delete events until onStop.
        isVisible = true;
        // The cart icon gets the dotted version whenever the app holds at least one cart item.
        // This is checked again on every start, so it reflects changes made on other screens.
        if(myapp.getShoppingCartNum()>0){
            mCartIv.setImageResource(R.mipmap.nav_car_dot);
        }else{
            mCartIv.setImageResource(R.mipmap.nav_car);
        }
    }

    /**
     * Posts the user, session and post keys to the detail endpoint and parses the JSON reply into
     * mainitem. A non-empty apitag only acts as a flag: the value actually sent is "allroom", and
     * in that case the empty-response check is skipped. In house mode the first answer starts the
     * room request, and the second one leads to initView.
     */
    private void getImageTextDetail(final String apitag){
        String url = myapp.getIpaddress()+"/customize/control/getMobContextDetail";
        RequestParams params= new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        params.put("pupkid", pkid);
        params.put("pubid", pubid);
        if(apitag!=null && !apitag.equals("")){
            params.put("apitag", "allroom");
        }

        // The handler's callbacks touch views directly. The progress dialog opens in onStart and
        // closes on success; on failure requestOnFailure is called instead.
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
                try {
                    hideProgressDialog();
                    // The room request always shows the main layout, even when its reply is empty.
                    if(apitag!=null && !apitag.equals("")){
                        main_rlayout.setVisibility(View.VISIBLE);
                    }else {
                        // Only these two exact bodies count as "no post": the empty layout is
                        // shown and initView is never reached. Any other body goes on to parsing.
                        if ("{}".equals(responseString) || "[]".equals(responseString)) {
                            emp_layout.setVisibility(View.VISIBLE);
                            main_rlayout.setVisibility(View.GONE);
                            return;
                        } else {
                            main_rlayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // The reply is rewritten through JSONObject first so the text is compact, for
                    // example "formdata" : "" becomes "formdata":"". The exact patterns then
                    // match, and empty strings in the two object fields become null before Gson
                    // maps them.
                    String json = new JSONObject(responseString).toString().replace("\"formdata\":\"\"", "\"formdata\":null").replace("\"comentdata\":\"\"", "\"comentdata\":null");
                    // Gson may give null here. The list only takes non-null items, but the house
                    // branch below still reads mainitem.getPkid().
                    mainitem = GsonUtils.fromJson(json, HomeAttention.class);
                    if(mainitem!= null){
                        homeAttentionsList.add(mainitem);
                    }
                    // The first house response sends the room request with this post's pkid as the
                    // flag. The flag is set right after the call, and since the request is
                    // asynchronous it is set before the reply arrives.
                    if(isHouse && !getHouseSuc){
                        getImageTextDetail(mainitem.getPkid());
                        getHouseSuc = true;
                    }else {
                        initView();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * EventBus calls methods with this name on the main thread. A "refresh" tag from a user edit
     * fetches the post again.
     */
    public void onEventMainThread(Event.UserEditEvent event){
        if(event.getTag().equals("refresh")){
            reload();
        }
    }

    /**
     * Builds the whole page from mainitem and attaches the listeners. It runs once per successful
     * response, so each part either clears its container first or only replaces content.
     * Everything is inside one try block, so an exception stops all later steps.
     */
    public void initView(){
        try {
            // Logs the page view with the title cut to 30 characters: a 45-character title sends
            // only its first 30.
            if(mainitem != null){
                String title = mainitem.getTitle();
                if(title.length()>30){
                    title= title.substring(0, 30);
                }
                String pfname = "";
                if(mainitem!= null && mainitem.getPfname()!=null){
                    pfname = mainitem.getPfname();
                }
                UmengUtils.onPostPageEvent(getApplicationContext(),umengTag,umengId,umengName,pkid,fromPage,title,pfname);
            }

            shareBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare(v);
                }
            });
            // Looked up on every call. onDestroy relies on this field to destroy the view.
            myWebView = (ProgressWebView)findViewById(R.id.myWebView);
            // Order of precedence: a non-empty posthtml always shows the web page; otherwise house
            // mode shows rooms; otherwise the image slider and description are shown.
            if(mainitem != null && mainitem.getPosthtml() != null && !mainitem.getPosthtml().equals("")){
                img_rl.setVisibility(View.GONE);
                desc_lay.setVisibility(View.GONE);
                myWebView.setVisibility(View.VISIBLE);
                myWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        handler.cancel();
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }
                });
                myWebView.setReceivedTitleCallBack(new ProgressWebView.ReceivedTitleCallBack() {
                    @Override
                    public void onReceivedTitle(String newTitle) {
                    }
                });
                WebSettings webSetting = myWebView.getSettings();
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                //解析度高于hdpi
                if(dm.densityDpi > DisplayMetrics.DENSITY_HIGH){
                    webSetting.setDefaultFontSize(40);
                }
                webSetting.setDomStorageEnabled(true);
                webSetting.setSaveFormData(false);
                webSetting.setJavaScriptEnabled(true);
                webSetting.setSupportZoom(true);
                webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
                webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSetting.setLoadWithOverviewMode(true);
                webSetting.setUseWideViewPort(true);
                //是否允许访问文件
                webSetting.setAllowFileAccess(true);
                //获取焦点
                webSetting.setNeedInitialFocus(true);
                // The double 1.1 joins as the text "1.1", so the user agent ends in "
                // wxhappwebview/1.1".
                webSetting.setUserAgentString(myWebView.getSettings().getUserAgentString() + " wxhappwebview/" + 1.1);
                String url = myapp.getImageAddress() + mainitem.getPosthtml();
                if(url!=null){
                    myWebView.loadUrl(url);
                }
            }else if(isHouse){
                // House mode hides the slider and description and shows the fixed house header,
                // filled from the first list entry. Every later entry becomes an inflated room
                // card.
                img_rl.setVisibility(View.GONE);
                desc_lay.setVisibility(View.GONE);
                house_show.setVisibility(View.VISIBLE);
                int size = homeAttentionsList.size();
                String tempTitle = "";
                for (int i = 0; i < size; i++) {
                    HomeAttention attention = homeAttentionsList.get(i);
                    // This local shadows the picmlist field. When an entry has no pictures it
                    // stays null, and the image URL is built with an empty path.
                    Picmlist picmlist = null;
                    if(attention.getPicmlist().size()==0){
                    } else {
                        picmlist = attention.getPicmlist().get(0);
                    }
                    // Thumbnail URL: image host, picture path, then a thumbnail query with the
                    // screen width followed by "x". For example, a width of 1080 ends the URL in
                    // "/thumbnail/1080x".
                    String img_path = myapp.getImageAddress() + (picmlist==null?"":picmlist.getImgurl())+"?imageMogr2/thumbnail/" + myapp.getScreenWidth()+"x";
                    final String title =  attention.getTitle();
                    final String context =  attention.getContextdetail();
                    // These locals shadow the pkid and pubid fields. The card's click listener
                    // captures the room's own keys, not the page's.
                    final String pkid =  attention.getPkid();
                    final String pubid =  attention.getPubid();

                    List<TagProduct> list = null;
                    if(picmlist!=null) list =picmlist.getTaglisttemp();
                    // The first entry becomes mainitem, so the author, like, comment and share
                    // parts after this branch describe the main house post.
                    if(i==0){
                        mainitem = attention;
                        ImageLoader.getInstance().displayImage(img_path,house_img);
                        if(list!=null && list.size()>0){
                            setTag(list, house_tag_container);
                        }
                        house_title.setText(title);
                        house_context.setText(context);
                        // Form data stays null when the response had an empty string (see the
                        // rewrite in getImageTextDetail). In that case the type, area, cost and
                        // location views keep their layout text.
                        HouseFormdataObj formdata = attention.getFormdata();
                        if(formdata != null){
                            house_type.setText(formdata.getHouse_type());
                            house_acreage.setText(formdata.getHouse_acreage()+"㎡");
                            house_spend.setText(formdata.getHouse_spend()+"万元");
                            house_location.setText(formdata.getHouse_location());
                        }
                    }else{
                        // Room cards are appended to house_room and never removed here. reload
                        // clears them before a house refresh so they are not doubled.
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.house_show_room_view, null);
                        TextView t_title = (TextView)view.findViewById(R.id.house_room_title);
                        ImageView t_img = (ImageView)view.findViewById(R.id.house_room_img);
                        TextView t_context = (TextView)view.findViewById(R.id.house_room_context);
                        RelativeLayout t_tagcontainer = (RelativeLayout)view.findViewById(R.id.house_room_tag_container);
                        TextView t_likenum = (TextView)view.findViewById(R.id.house_room_likes);
                        TextView t_dicussnum = (TextView)view.findViewById(R.id.house_room_dicuss);
                        t_title.setText(title);
                        t_likenum.setText("赞"+attention.getLiknenum());
                        t_dicussnum.setText("评论"+attention.getDicussnum());
                        ImageLoader.getInstance().displayImage(img_path,t_img);
                        if(list!=null && list.size()>0){
                            setTag(list, t_tagcontainer);
                        }
                        t_context.setText(context);
                        // A card's title is hidden when it equals the previous entry's title. With
                        // titles A, A, B: card 2 hides its A, and card 3 shows B.
                        if(tempTitle.equals(title)){
                            t_title.setVisibility(View.GONE);
                        }
                        // Tapping a room image opens a new instance of this screen for that room.
                        // No isHouse extra is passed, so the room shows in normal mode.
                        t_img.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ImageTextDetailedActivity.this,ImageTextDetailedActivity.class);
                                intent.putExtra("pubid", pubid);
                                intent.putExtra("pkid", pkid);
                                intent.putExtra("fromPage","主页面列表");
                                startActivity(intent);
                            }
                        });
                        house_room.addView(view);
                    }
                    tempTitle = title;
                }
            }else {
                // Image mode also makes sure the web view is hidden, because this view may have
                // been shown by an earlier response.
                img_rl.setVisibility(View.VISIBLE);
                desc_lay.setVisibility(View.VISIBLE);
                myWebView.setVisibility(View.GONE);
                // A post with no pictures hides the square picture area entirely. Otherwise the
                // slider is rebuilt from the response's pictures.
                if(mainitem.getPicmlist().size()==0){
                    img_rl.setVisibility(View.GONE);
                }else {
                    loadAdvertisementView(mainitem.getPicmlist());
                }
                // A repost shows its own title, then "//@", the source author and the source
                // title, written without spaces between them.
                if(mainitem.getSourcetitle()!=null && !"".equals(mainitem.getSourcetitle())){
                    desc_txt.setText(mainitem.getTitle() + "//@" + mainitem.getSourcepfname() + mainitem.getSourcetitle());
                }else {
                    desc_txt.setText(mainitem.getTitle());
                }
                // Runs after layout, when getLineCount is valid. The toggle is attached only when
                // the text needs more than three lines; shorter text gets no handlers.
                desc_txt.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the text is long, it is expanded at once and the "less" control is
                        // shown. "less" caps it at three lines and shows "more", and "more"
                        // reverses that.
                        if (desc_txt.getLineCount() > 3) {
                            desc_txt.setMaxLines(Integer.MAX_VALUE);
                            less_desc.setVisibility(View.VISIBLE);
                            more_desc.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    desc_txt.setMaxLines(Integer.MAX_VALUE);
                                    more_desc.setVisibility(View.GONE);
                                    less_desc.setVisibility(View.VISIBLE);
                                }
                            });
                            less_desc.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    desc_txt.setMaxLines(3);
                                    more_desc.setVisibility(View.VISIBLE);
                                    less_desc.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }
            // A null position stays null, and TextUtils.isEmpty is checked first, so pos.contains
            // is never called on null.
            String pos = null;
            if (mainitem.getPosition() != null) {
                pos = mainitem.getPosition().trim();
            }
            // The row is hidden for blank text, for the placeholder text, or for any value
            // containing "null". Otherwise the untrimmed position is shown.
            if (TextUtils.isEmpty(pos) || "标记地理位置".equals(pos) || pos.contains("null")) {
                local_ll.setVisibility(View.GONE);
            }else{
                local_txt.setText(mainitem.getPosition());
            }
            // Avatar thumbnail requested at 30 dp converted to pixels. Tapping the avatar opens
            // the author's profile page.
            String img_path = myapp.getImageAddress()+mainitem.getHeadimg()+"?imageMogr2/thumbnail/"+DisplayUtil.dip2px(getResources(),30)+"x";
            ImageLoader.getInstance().displayImage(img_path, cover_user_photo);
            cover_user_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), UserInfoMainActivity.class);
                    intent.putExtra("pfid", mainitem.getPfid());
                    intent.putExtra("fromPage","post详细页面");
                    startActivity(intent);
                }
            });
            user_txt.setText(mainitem.getPfname());
            time_txt.setText(mainitem.getSendtime());

            loadOtherRecomment();
            loadInterestedGridView(mainitem);

            // Only the exact string "1" counts as liked. Any other value shows the unliked icon in
            // both places.
            if(mainitem.getIslike().equals("1")){
                like_img.setImageResource(R.mipmap.icon_home_like);
                likes_img.setImageResource(R.mipmap.icon_home_like);
                islike = true;
            }else{
                like_img.setImageResource(R.mipmap.icon_home_unlike);
                likes_img.setImageResource(R.mipmap.icon_home_unlike);
                islike = false;
            }

            // Linked products under the post. The container is emptied first, so a reload does not
            // add the rows twice.
            List<Realationlist> realationlist = mainitem.getRealationlist();
            if(realationlist!=null&& realationlist.size()>0){
                relation_product_item_layout.removeAllViews();
                realationNum = 0;
                for (int i = 0; i < realationlist.size(); i++) {
                    final Realationlist real = realationlist.get(i);
                    View view2 = LayoutInflater.from(ImageTextDetailedActivity.this).inflate(R.layout.relation_product_item, null);
                    ImageView img = (ImageView)view2.findViewById(R.id.product_icon);
                    TextView name = (TextView)view2.findViewById(R.id.product_name);
                    TextView price = (TextView)view2.findViewById(R.id.product_price);
                    TextView mprice = (TextView)view2.findViewById(R.id.product_price_old);
                    img_path = myapp.getImageAddress()+real.getImgurl();
                    ImageLoader.getInstance().displayImage(img_path, img);
                    name.setText(real.getPname());
                    // Off-shelf products still get a row with a status label and no prices, but
                    // they are not counted in realationNum.
                    if(real.getState()!=null && "DEL".equals(real.getState())){
                        price.setText("已下架");
                        mprice.setText("");
                    }else{
                        realationNum+=1;
                        price.setText("￥"+real.getPrice());
                        // The struck-through original price appears only when the two prices
                        // differ as numbers: "99" and "99.0" are equal, so no strike; "99" and
                        // "129" show a struck "￥129".
                        if(real.getPrice()!=null && real.getMprice()!=null){
                            if(!Double.valueOf(real.getPrice()).equals(Double.valueOf(real.getMprice()))){
                                mprice.getPaint().setFlags(mprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                mprice.setText("￥"+real.getMprice());
                            }
                        }
                    }
                    relation_product_item_layout.addView(view2);
                    // The state is stored on the row so the click handler can refuse "DEL"
                    // products with a toast instead of opening them.
                    view2.setTag(real.getState());
                    view2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag();
                            if(tag!=null && "DEL".equals(tag)){
                                Toast.makeText(getApplicationContext(), "该商品已下架", Toast.LENGTH_LONG).show();
                                return;
                            }
                            openProductDetail(real);
                        }
                    });
                }
                if(realationNum==0){
                    relation_product_layout.setVisibility(View.GONE);
                }
            }else{
                relation_product_layout.setVisibility(View.GONE);
            }

            // The comment count must be a numeric string, since Integer.valueOf throws otherwise; a
            // missing or non-numeric like count counts as zero. A count of zero shows the label
            // text instead of the number.
            total_comment = Integer.valueOf(mainitem.getDicussnum());
            comment_number.setText("评论  "+total_comment);

            // Unlike the comment count, a like count that is missing or not a number falls back to
            // zero instead of aborting initView.
            int likeNum;
            try {
                likeNum = Integer.valueOf(mainitem.getLiknenum());
            } catch (NumberFormatException e) {
                likeNum = 0;
            }
            // like_user_number is written only for a positive count. With zero, the bottom bar
            // shows the label and the number view keeps its previous text.
            if(likeNum>0){
                like_user_number.setText(""+mainitem.getLiknenum());
                like_txt.setText(""+mainitem.getLiknenum());
            }else{
                like_txt.setText("喜欢");
            }
            if(total_comment>0){
                comment_txt.setText(""+total_comment);
            }else{
                comment_txt.setText("评论");
            }

            loadTagLayoutView(mainitem.getLablelist());

            loadCommentData();

            // The comment header opens the full comment screen with tag "comment" and the
            // analytics labels.
            comment_ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), PostCommentActivity.class);
                    intent.putExtra("pubid", pubid);
                    intent.putExtra("pkid", pkid);
                    intent.putExtra("tag", "comment");
                    intent.putExtra("umengTag",umengTag);
                    intent.putExtra("umengId",umengId);
                    intent.putExtra("umengName",umengName);
                    startActivity(intent);
                }
            });

            more_btn_ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), PostDialog.class);
                    intent.putExtra("pfid", mainitem.getPfid());
                    intent.putExtra("pkid", pkid);
                    intent.putExtra("ifreport",mainitem.getIfreport());
                    startActivity(intent);
                }
            });

            // While the field is not focusable, a tap opens the full comment screen instead of
            // typing here. openCommenWindo makes it focusable for a reply, and changeEditFocus
            // switches it back.
            commentEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!commentEdit.isFocusable()){
                        Intent intent = new Intent(getApplicationContext(), PostCommentActivity.class);
                        intent.putExtra("pubid", pubid);
                        intent.putExtra("pkid", pkid);
                        intent.putExtra("tag", "comment");
                        intent.putExtra("umengTag",umengTag);
                        intent.putExtra("umengId",umengId);
                        intent.putExtra("umengName",umengName);
                        startActivity(intent);
                    }
                }
            });

            // Text made only of spaces, like "   ", trims to empty and shows a prompt instead of
            // being sent. Otherwise the untrimmed text is posted.
            commentBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = commentEdit.getText().toString();
                    if(content.trim().length()>0){
                        pustCommentData(content);
                    }else{
                        makeText("说点什么");
                    }
                }
            });

            // The button's pressed look follows the raw length, so a single space already shows it
            // as active.
            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length()>0){
                        commentBtn.setBackgroundResource(R.drawable.btn_verify_press);
                    }else{
                        commentBtn.setBackgroundResource(R.drawable.btn_verify_unpress);
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {}
            });

            // An iffollow of "0" hides the follow button; any other value shows it. The cart icon
            // is hidden in both cases.
            if("0".equals(mainitem.getIffollow())){
                follow_btn.setVisibility(View.GONE);
                mCartIv.setVisibility(View.GONE);
            }else{
                follow_btn.setVisibility(View.VISIBLE);
                mCartIv.setVisibility(View.GONE);
                follow_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled before the request, so a second tap cannot send a
                        // duplicate follow. followPerson enables it again only on failure or on
                        // tag "2".
                        v.setEnabled(false);
                        followPerson();
                    }
                });
            }

            // Badge images are loaded only when their URL is non-empty, at 16 dp (fashion grade)
            // and 14 dp (member grade).
            if(TextUtils.isEmpty(mainitem.getFashiongradeimg())){
                daren_vip_img.setVisibility(View.GONE);
            }else{
                daren_vip_img.setVisibility(View.VISIBLE);
                com.facebook.fresco.helper.ImageLoader.loadImageSmall(daren_vip_img, MyUtils.getQiniuPic(mainitem.getFashiongradeimg(),DisplayUtil.dip2px(getResources(), 16)));
            }

            if(TextUtils.isEmpty(mainitem.getMembergradeimg())){
                user_vip_img.setVisibility(View.GONE);
            }else{
                user_vip_img.setVisibility(View.VISIBLE);
                com.facebook.fresco.helper.ImageLoader.loadImageSmall(user_vip_img, MyUtils.getQiniuPic(mainitem.getMembergradeimg(),DisplayUtil.dip2px(getResources(), 14)));
            }

            // The cart needs a logged-in user; otherwise the registration view opens.
            mCartIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!myapp.isLogin()){
                        openRegistView();
                        return;
                    }
                    Intent intent = new Intent(ImageTextDetailedActivity.this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            // Any exception stops all setup after the failing step. For example, a non-numeric
            // comment count skips the labels, the comments and every listener attached below it.
            e.printStackTrace();
        }
    }

    /**
     * Draws tags of type "decrption" on the given container. Both x and y are fractions of the
     * screen width, because the picture is square. On screen 1080, x 0.5 and y 0.25 give margins
     * 540 and 270. Tags with a non-empty sourcepkid open that product when tapped; "DEL" ones only
     * show a toast.
     */
    private void setTag(List<TagProduct> list, RelativeLayout containter){
        if(list!=null && list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                final TagProduct tagProduct = list.get(i);
                if("decrption".equals(tagProduct.getType())){
                    String text = list.get(i).getTag();
                    TextView t_title = new TextView(ImageTextDetailedActivity.this);
                    t_title.setText(text);
                    t_title.setTextColor(Color.rgb(255, 255, 255));
                    t_title.setTextSize(12);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Float.parseFloat throws on a null or malformed coordinate. The exception
                    // ends this method and reaches the caller's catch.
                    params.leftMargin = (int)(Float.parseFloat(list.get(i).getXpostion()) * myapp.getScreenWidth());
                    params.topMargin = (int)(Float.parseFloat(list.get(i).getYpostion()) * myapp.getScreenWidth());
                    int pd_topbottom = DisplayUtil.dip2px(getResources(),4);
                    int pd_left= DisplayUtil.dip2px(getResources(),10);
                    int pd_right= DisplayUtil.dip2px(getResources(),15);

                    // A "right" direction uses the left-pointing background with 10 dp on the left
                    // and 15 dp on the right; "left" mirrors that. Any other value lets the
                    // position decide, below.
                    if("right".equals(tagProduct.getDirection())){
                        t_title.setBackgroundResource(R.drawable.img_producttag_left);
                        t_title.setPadding(pd_left, pd_topbottom, pd_right, pd_topbottom);
                    } else if("left".equals(tagProduct.getDirection())){
                        t_title.setBackgroundResource(R.drawable.img_producttag_right);
                        t_title.setPadding(pd_right, pd_topbottom, pd_left, pd_topbottom);
                    }else{
                        // Automatic side: text width plus 25 dp. On screen 1080 with x 0.8 the
                        // margin is 864; a 200 px text plus 75 px (if 25 dp is 75 px) ends at
                        // 1139, past 1080, so the tag flips and moves left to 589.
                        float textViewWidth = getTextViewLength(t_title, text)+ DisplayUtil.dip2px(getResources(),25);
                        if((params.leftMargin +textViewWidth)>myapp.getScreenWidth()){
                            t_title.setBackgroundResource(R.drawable.img_producttag_left);
                            t_title.setPadding(pd_left, pd_topbottom, pd_right, pd_topbottom);
                            params.leftMargin = (int) (params.leftMargin-textViewWidth);
                        }else{
                            t_title.setBackgroundResource(R.drawable.img_producttag_right);
                            t_title.setPadding(pd_right, pd_topbottom, pd_left, pd_topbottom);
                        }
                    }
                    t_title.setLayoutParams(params);
                    t_title.setSingleLine();
                    // Only tags that point to a product are clickable. The product state is stored
                    // on the view so that off-shelf products are refused when tapped.
                    if(tagProduct.getSourcepkid()!=null && !"".equals(tagProduct.getSourcepkid())){
                        t_title.setTag(tagProduct.getState());
                        t_title.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String tag = (String) v.getTag();
                                if(tag!=null && "DEL".equals(tag)){
                                    Toast.makeText(ImageTextDetailedActivity.this, "该商品已下架", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Intent intent = new Intent(ImageTextDetailedActivity.this, ProductDetailedActivity.class);
                                intent.putExtra("productId", tagProduct.getSourcepkid());
                                intent.putExtra("fromType", "post");
                                intent.putExtra("fromPage", "POST列表页面");
                                startActivity(intent);
                            }
                        });
                    }
                    containter.addView(t_title);
                }
            }
        }
    }

    /**
     * Fills the recommended-user grid from mainitem, leaving out entries without a pfid and the
     * author's own entry. If the author's pfid is null, the equals call throws, and initView's
     * catch ends the rest of the page setup.
     */
    private void loadOtherRecomment() {
        ulist = mainitem.getRecommendlist();
        recommentlist.clear();
        if (ulist == null || ulist.size() == 0) {
            ulist = new ArrayList<Recommendlist>();
            like_user_ll.setVisibility(View.GONE);
            return;
        }

        for (Recommendlist recommendlist : ulist) {
            if (recommendlist.getPfid() != null && !"".equals(recommendlist.getPfid()) && !mainitem.getPfid().equals(recommendlist.getPfid())) {
                recommentlist.add(recommendlist);
            }
        }
        // A transparent selector removes the highlight drawn on press.
        like_user_gridView.setSelector(new ColorDrawable(0));
        int size = recommentlist.size();
        if (size > 0) {
            like_user_ll.setVisibility(View.VISIBLE);
            // One row of fixed-width cells. Item width is (screen − 94 dp) / 6 and grid width is
            // (item + 14 dp) × count − 14 dp. On 1080 px where 94 dp is 282 px and 14 dp is 42 px:
            // item 133, and four users give 658 px.
            int itemWidth = (myapp.getScreenWidth() - DisplayUtil.dip2px(getResources(),94)) / 6;
            int gridviewWidth = (itemWidth + DisplayUtil.dip2px(getResources(),14)) * size - DisplayUtil.dip2px(getResources(),14);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);
            like_user_gridView.setLayoutParams(params);
            like_user_gridView.setColumnWidth(itemWidth);
            like_user_gridView.setHorizontalSpacing(DisplayUtil.dip2px(getResources(),14));
            like_user_gridView.setStretchMode(GridView.NO_STRETCH);
            like_user_gridView.setNumColumns(size);

            RecommentAdapter adapter = new RecommentAdapter(this, recommentlist, R.layout.product_like_user_item, myapp);
            like_user_gridView.setAdapter(adapter);
            like_user_gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the filtered list, which is also the adapter's data, so
                    // the tapped cell and the entry match.
                    Recommendlist recommendlist = recommentlist.get(position);
                    if(recommendlist.getPfid()!= null && !"".equals(recommendlist.getPfid())){
                        openImageTextDetail(recommendlist.getPublid(),recommendlist.getPublid());
                    }
                }
            });
        } else {
            like_user_ll.setVisibility(View.GONE);
        }
    }

    /*
     * 加载广告栏
     */
    public void loadAdvertisementView(List<Picmlist> plist) {
        // Rebuilds the slider for the given pictures: one slider page per picture, then the
        // ViewPager pages. The page listener keeps the indicator, vPager and the tag overlay in
        // step. All sliders are removed first, because this runs both from onCreate and from
        // initView. A null list is treated as empty.
        try {
            mDemoSlider.removeAllSliders();
            if(plist==null){
                plist = new ArrayList<Picmlist>();
            }
            int pagesize = 0;
            for (int i = 0; i < plist.size(); i++) {
                final Picmlist picdetail = plist.get(i);
                String imgurl = myapp.getImageAddress()+picdetail.getImgurl()+"?imageMogr2/thumbnail/" + myapp.getScreenWidth()+"x";
                // The gallery index starts at one: the first picture opens with index 1.
                final int position = i+1;
                TextSliderView2 textSliderView = new TextSliderView2(getApplicationContext());
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        openImageGalleryView(position,glist);
                    }
                });
                mDemoSlider.addSlider(textSliderView);
                pagesize +=1;
            }
            // pagesize2 is the picture count plus one. With 3 pictures it is 4, so page 5 maps to
            // 1: indicator item 0, vPager item 1, and the tags from picmlist entry 1.
            loadAdvertisementView2(plist);
            pagesize +=1;
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // Automatic cycling is turned off here and again on every page change, so the pages
            // move only on swipes.
            mDemoSlider.stopAutoCycle();
            mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            mDemoSlider.setCustomIndicator(mPagerIndicator);
            mDemoSlider.notifyDataSetChanged();

            final int pagesize2 = pagesize;
            // The listener is replaced on each rebuild and captures this call's page count.
            mDemoSlider.getViewPage().setOnPageChangeListener(new ViewPagerEx.PageChangeListener(){
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override
                public void onPageSelected(int position) {
                    mDemoSlider.stopAutoCycle();
                    position = position%pagesize2;
                    mPagerIndicator.setItemAsSelected2(position -1);
                    vPager.setCurrentItem(position, true);
                    // Clearing the overlay first means only the selected picture's tags are
                    // visible. They come from the intent's picmlist field, not from this method's
                    // argument.
                    top_container.removeAllViews();
                    if(picmlist!=null && picmlist.size()>position){
                        Picmlist pic = picmlist.get(position);
                        List<TagProduct> list = pic.getTaglisttemp();
                        if(list!=null && list.size()>0){
                        for (int i = 0; i < list.size(); i++) {
                            final TagProduct tagProduct = list.get(i);
                            if("decrption".equals(tagProduct.getType())){
                                String text = list.get(i).getTag();
                                TextView t_title = new TextView(ImageTextDetailedActivity.this);
                                t_title.setText(text);
                                t_title.setTextColor(Color.rgb(255, 255, 255));
                                t_title.setTextSize(12);

                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                params.leftMargin = (int)(Float.parseFloat(list.get(i).getXpostion()) * myapp.getScreenWidth());
                                params.topMargin = (int)(Float.parseFloat(list.get(i).getYpostion()) * myapp.getScreenWidth());

                                int pd_topbottom = DisplayUtil.dip2px(getResources(),4);
                                int pd_left= DisplayUtil.dip2px(getResources(),10);
                                int pd_right= DisplayUtil.dip2px(getResources(),15);

                                if("right".equals(tagProduct.getDirection())){
                                    t_title.setBackgroundResource(R.drawable.img_producttag_left);
                                    t_title.setPadding(pd_left, pd_topbottom, pd_right, pd_topbottom);
                                } else if("left".equals(tagProduct.getDirection())){
                                    t_title.setBackgroundResource(R.drawable.img_producttag_right);
                                    t_title.setPadding(pd_right, pd_topbottom, pd_left, pd_topbottom);
                                }else{
                                    float textViewWidth = getTextViewLength(t_title, text)+DisplayUtil.dip2px(getResources(),25);
                                    if((params.leftMargin +textViewWidth)>myapp.getScreenWidth()){
                                        t_title.setBackgroundResource(R.drawable.img_producttag_left);
                                        t_title.setPadding(pd_left, pd_topbottom, pd_right, pd_topbottom);
                                        params.leftMargin = (int) (params.leftMargin-textViewWidth);
                                    }else{
                                        t_title.setBackgroundResource(R.drawable.img_producttag_right);
                                        t_title.setPadding(pd_right, pd_topbottom, pd_left, pd_topbottom);
                                    }
                                }
                                t_title.setLayoutParams(params);
                                t_title.setSingleLine();
                                top_container.addView(t_title);

                                if(tagProduct.getSourcepkid()!=null && !"".equals(tagProduct.getSourcepkid())){
                                    t_title.setTag(tagProduct.getState());
                                    t_title.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String tag = (String) v.getTag();
                                            if(tag!=null && "DEL".equals(tag)){
                                                Toast.makeText(ImageTextDetailedActivity.this, "该商品已下架", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            Intent intent = new Intent(ImageTextDetailedActivity.this, ProductDetailedActivity.class);
                                            intent.putExtra("productId", tagProduct.getSourcepkid());
                                            intent.putExtra("fromType", "post");
                                            intent.putExtra("fromPage", "POST列表页面");
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                    }
                    }
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {}});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
     * 加载广告栏  点击图片打开详情窗口
     */
    public void loadAdvertisementView2(List<Picmlist> plist) {
        // Builds pageViews and glist in parallel, so index i refers to the same picture in both.
        // Each view carries its thumbnail URL as its tag, and the image is loaded only when the
        // adapter attaches the view. A new adapter is set on every call.
        try {
            pageViews = new ArrayList<STGVImageView>();
            glist = new ArrayList<GalleryImage>();
            for (int i = 0; i < plist.size(); i++) {
                Picmlist picdetail = plist.get(i);
                String imgurl = myapp.getImageAddress()+picdetail.getImgurl()+"?imageMogr2/thumbnail/" + myapp.getScreenWidth()+"x";
                STGVImageView imageView = new STGVImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imageView.setTag(imgurl);

                GalleryImage image = new GalleryImage();
                image.setUrl(imgurl);
                glist.add(image);
                pageViews.add(imageView);
            }
            vPager.setAdapter(new GuidePageAdapter(ImageTextDetailedActivity.this));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pages come straight from pageViews, so the adapter holds no state of its own. It uses the
     * View-container overloads of PagerAdapter.
     */
    class GuidePageAdapter extends PagerAdapter {
        private GuidePageAdapter(Context c) {}
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }
        @Override
        public int getCount() {
            return pageViews.size();
        }
        @Override
        public Object instantiateItem(View container, int position) {
            // The image load starts again each time the page is attached, using the URL kept in
            // the view's tag.
            setMomentsImage(pageViews.get(position), (String) pageViews.get(position).getTag());
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 设置自定义图片
     *
     * @param imageView
     * @param urlstring
     */
    public void setMomentsImage(ImageView imageView, String urlstring) {
        // Uses the inherited loader and display options, so pager pages share the superclass's
        // image settings.
        imageLoader.displayImage(urlstring, imageView, options);
    }

    /*
    喜欢/取消喜欢帖子
    返回tag：0表示已经喜欢过，1表示喜欢成功，其他表示取消喜欢
     */
    public void clickLike(View v){
        // Sends a like or unlike for the post. The sent tag is "1" while the post is currently
        // liked and "0" otherwise. Disabling like_ll blocks further taps until a response, a
        // failure or an already-liked reply enables it again.
        try {
            if(!myapp.isLogin()){
                openRegistView();
                return;
            }
            if(!like_ll.isEnabled()){
                return;
            }
            like_ll.setEnabled(false);
            String url = myapp.getIpaddress3()+"/api/social/likeService";
            RequestParams params = new RequestParams();
            if(islike){
                params.put("tag", "1");
            }else{
                params.put("tag", "0");
            }
            params.put("pid", mainitem.getPpkid());
            params.put("gid", pkid);
            params.put("type", "publish");
            params.put("userid", myapp.getPfprofileId());
            params.put("sessionId", myapp.getSessionId());

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                    like_ll.setEnabled(true);
                    makeText("请求失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        JSONObject json = new JSONObject(responseString);
                        String tag = json.getString("tag");
                        String liknum = "0";

                        // The new count is optional and defaults to "0" when the reply has no
                        // "number".
                        if (json.has("number")) liknum = json.getString("number");
                        // "0" means already liked: only a toast. "1" switches to liked. Any other
                        // tag switches to unliked. Both changes broadcast "likeRefresh", which
                        // this screen's own handler does not act on.
                        if(tag.equals("0")) {
                            makeText("你已经喜欢过该商品了");
                            like_ll.setEnabled(true);
                        }else if (tag.equals("1")) {
                            like_img.setImageResource(R.mipmap.icon_home_like);
                            likes_img.setImageResource(R.mipmap.icon_home_like);
                            islike = true;
                            UmengUtils.onPostLikeEvent(getApplicationContext(),umengId,pkid,mainitem.getPfname(),umengName);
                            Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                            event.setTag("likeRefresh");
                            EventBus.getDefault().post(event);
                            like_user_number.setText(""+liknum);
                            like_txt.setText(""+liknum);
                            like_ll.setEnabled(true);
                        } else {
                            UmengUtils.onPostUnLikeEvent(getApplicationContext(),umengId,pkid,mainitem.getPfname(),umengName);
                            like_img.setImageResource(R.mipmap.icon_home_unlike);
                            likes_img.setImageResource(R.mipmap.icon_home_unlike);
                            islike = false;
                            Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                            event.setTag("likeRefresh");
                            EventBus.getDefault().post(event);
                            // A positive count such as "5" is shown in both views. Zero shows "0"
                            // in the list count and the label in the bottom bar. A non-numeric
                            // count throws here, outside the JSONException catch.
                            if(Integer.valueOf(liknum)>0){
                                event.setLiknenum(liknum);
                                like_user_number.setText(""+liknum);
                                like_txt.setText(""+liknum);
                            }else{
                                event.setLiknenum("0");
                                like_user_number.setText("0");
                                like_txt.setText("喜欢");
                            }
                            like_ll.setEnabled(true);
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


    /*
     加载评论
     */
    public void loadCommentData() {
        // Clears the list and the views before copying, so a reload shows the current comments
        // without leftovers. The records come from the response as they are.
        clist.clear();
        if(comment_layout!=null && comment_layout.getChildCount()>0){
            comment_layout.removeAllViews();
        }
        List<Dicussrecordlist> plist = mainitem.getDicussrecordlist();
        for (Dicussrecordlist dicussrecordlist : plist) {
            clist.add(dicussrecordlist);
        }
        loadComment();
    }

    /**
     * Shares the post's picture through ShareDialog after the user has logged in. It deletes the
     * old temp file first, then takes the bitmap from the house image, or from the first view
     * attached to vPager. When no page is attached yet, it loads the first picture on a background
     * thread and opens the dialog from that thread.
     */
    public void showShare(View v) {
        try {
            if(!myapp.isLogin()){
                openRegistView();
                return;
            }
            fileName = fileUtil.getImageTextPath()+"/temp.png";
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            if(isHouse){
                BitmapDrawable bitmap = (BitmapDrawable) house_img.getDrawable();
                openShareDialog(bitmap.getBitmap());
            }else{
                // The first attached pager child, cast to a bitmap drawable. If no page has been
                // added yet, this is null and the synchronous download path is used.
                STGVImageView childAt = (STGVImageView)  vPager.getChildAt(0);
                if(childAt==null){
                    final String imgurl = myapp.getImageAddress()+mainitem.getPicmlist().get(0).getImgurl();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imgurl);
                            BitmapUtils.compressBitmap(bitmap, 100, fileName, true);
                            openShareDialog(bitmap);
                        }
                    }.start();
                }else {
                    BitmapDrawable bitmap = (BitmapDrawable) childAt.getDrawable();
                    openShareDialog(bitmap.getBitmap());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap to fileName at quality 100, then gives ShareDialog both the local path and
     * the remote URL of the first picture, with the post's title, author name and avatar.
     */
    private void openShareDialog(Bitmap bitmap){
        BitmapUtils.compressBitmap(bitmap, 100, fileName, true);
        Intent intent = new Intent(ImageTextDetailedActivity.this, ShareDialog.class);
        intent.putExtra("pupkid", pkid);
        intent.putExtra("pubid", pubid);
        intent.putExtra("imgUrl", myapp.getImageAddress() + mainitem.getPicmlist().get(0).getImgurl());
        intent.putExtra("img", fileName);
        intent.putExtra("fromType", "imageText");
        intent.putExtra("postTitle", mainitem.getTitle());
        intent.putExtra("pfidName",mainitem.getPfname());
        intent.putExtra("headimg",mainitem.getHeadimg());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From now on, share and delete events posted to EventBus are ignored by this instance.
        isVisible = false;
    }

    public void openUserInfo(View v){
        openUserInfoDetail(mainitem.getPfid());
    }

    public void likeDetail(View v){
        // The like list is requested by gid with an empty pid and type "publish", the same type
        // clickLike sends.
        Intent intent = new Intent(ImageTextDetailedActivity.this, ProductLikeUserActivity.class);
        intent.putExtra("pid", "");
        intent.putExtra("gid", pkid);
        intent.putExtra("type", "publish");
        startActivity(intent);
    }

    /*
     * 关注操作
     */
    public void followPerson(){
        // Follows the post's author: tag "0", type "person". Reply tags "0" and "1" both hide the
        // follow button; only "1" also broadcasts "likeRefresh". Tag "2" shows an error and
        // enables the button again. Any other tag leaves it disabled.
        try {
            if(!myapp.isLogin()){
                openRegistView();
                return;
            }
            String url = myapp.getIpaddress3()+"/customize/control/likefollow";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("tag", "0");
            params.put("type", "person");
            params.put("userid", myapp.getPfprofileId());
            params.put("gid",mainitem.getPkid());
            params.put("pfid",mainitem.getPfid());

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                    follow_btn.setEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        JSONObject json = new JSONObject(responseString);
                        String tag = json.getString("tag");
                        if (tag.equals("0")) {
                            UmengUtils.onFollowPersonEvent(getApplicationContext(),mainitem.getPfid(),mainitem.getPfname());
                            follow_btn.setVisibility(View.GONE);
                            mCartIv.setVisibility(View.GONE);
                        } else if (tag.equals("1")){
                            UmengUtils.onFollowPersonEvent(getApplicationContext(),mainitem.getPfid(),mainitem.getPfname());
                            follow_btn.setVisibility(View.GONE);
                            mCartIv.setVisibility(View.GONE);
                            Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                            event.setTag("likeRefresh");
                            EventBus.getDefault().post(event);
                        } else if (tag.equals("2")){
                            makeText("出错了");
                            follow_btn.setEnabled(true);
                            UmengUtils.onUnFollowPersonEvent(getApplicationContext(),mainitem.getPfid(),mainitem.getPfname());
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

    public void onEventMainThread(Event.ProductDetailedImageClickEvent event){
        // Each share tag is handled only while this screen is started. The Weibo branch saves its
        // arguments into fields first, because authorization may finish later in AuthListener.
        // "refresh" reloads even when the screen is stopped.
        if(event.getTag().equals("image_shareWeibo") && isVisible){
            weibo_pubid = event.getPubid();
            weibo_pupkid = event.getPupkid();
            weibo_img = event.getImgurl();
            weibo_title = event.getTitle();
            shareWeibo(weibo_pubid, weibo_pupkid, weibo_img, event.getTitle());
            refreshTip("share");
        } else if(event.getTag().equals("image_shareWechat") && isVisible){
            shareWechat(event.getPubid(), event.getPupkid(), event.getImgurl(), event.getTitle());
            refreshTip("share");
        } else if(event.getTag().equals("image_shareWechatMoments") && isVisible){
            shareWechatMoments(event.getPubid(), event.getPupkid(), event.getImgurl(), event.getTitle());
            refreshTip("share");
        } else if(event.getTag().equals("image_shareQQ") && isVisible){
            shareQQ(event.getPubid(), event.getPupkid(), event.getImgurl(), event.getTitle());
            refreshTip("share");
        } else if(event.getTag().equals("image_shareQQzone") && isVisible){
            shareToQzone(event.getPubid(), event.getPupkid(), event.getImgurl(), event.getTitle());
            refreshTip("share");
        } else if(event.getTag().equals("refresh")){
            reload();
        }else if(event.getTag().equals("addShoppingCartAm")){
        }else if(event.getTag().equals("cancelAddCart")){
        }
    }

    public void onEventMainThread(Event.WechatEvent event){
        // Logs the WeChat outcome only for a share started here, then clears the flag and the
        // label. A "succ" or "failed" tag is logged; any other tag is dropped without logging.
        if(ifShareWx){
            ifShareWx = false;
            if("succ".equals(event.getTag())){
                UmengUtils.onShareInfoEvent(getApplicationContext(),"post",mainitem.getPkid(),mainitem.getTitle(),shareType,"success",myapp.getPfprofileId(),myapp.getNickname());
            } else if ("failed".equals(event.getTag())){
                UmengUtils.onShareInfoEvent(getApplicationContext(),"post",mainitem.getPkid(),mainitem.getTitle(),shareType,"failed",myapp.getPfprofileId(),myapp.getNickname());
            }
            shareType = "";
        }
    }

    public void onEventMainThread(Event.HometItemPayClickEvent event){
        // A "refresh" (also posted by this screen after a comment is added) sets ifreport to
        // "true" and fetches the post again. That is how a new comment appears in the list.
        if(event.getTag().equals("refresh")){
            mainitem.setIfreport("true");
            reload();
        }else if("deletepost".equals(event.getTag()) && isVisible){
            deleteItem(event.getPkid());
        }
    }

    /** Reloads the page; a house page first drops its room cards, so they are built once again. */
    private void reload(){
        if(isHouse){
            homeAttentionsList.clear();
            house_room.removeAllViews();
            // Resetting the flag makes the next first response send the room request again.
            // Without clearing the list, old entries would stay at index 0 and fill the header.
            getHouseSuc = false;
        }
        getImageTextDetail(null);
    }

    /**
     * Asks the server to delete the publication. The session id is put in the URL path and the
     * user's pfid is a parameter. Only a "succ" reply shows a toast, broadcasts "refreshlist" and
     * fetches the detail again; failures and other replies do nothing visible.
     */
    public void deleteItem(final String pubid){
        try {
            RequestParams params = new RequestParams();
            String url = myapp.getIpaddress()+"/customize/control/deletePublish;jsessionid="+myapp.getSessionId();
            params.put("pubid", pubid);
            params.put("pfid", myapp.getPfprofileId());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        if (json.getString("msg").equals("succ")) {
                            makeText("删除成功");
                            Event.HometItemPayClickEvent event2 = new Event.HometItemPayClickEvent();
                            event2.setTag("refreshlist");
                            EventBus.getDefault().post(event2);
                            getImageTextDetail(null);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {}
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //微博
    private AuthInfo mAuthInfo;
    /**
     * Needed by onActivityResult, which passes the Weibo SSO result to it so that AuthListener is
     * called.
     */
    private SsoHandler mSsoHandler;
    /**
     * Shares the saved weibo_* fields, not its own parameters, which the event handler fills just
     * before the call. With a valid stored token it uploads at once; otherwise it starts
     * authorization, and AuthListener uploads afterwards.
     */
    public void shareWeibo(String pubid, String pupkid, String img,String title) {
        try {
            mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                upload(weibo_pubid, weibo_pupkid, weibo_img, weibo_title);
            } else {
                mSsoHandler.authorize(new AuthListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    public void upload(String pubid, String pupkid, final String img, final String title){
        try {
            // This variable holds the URL-encoded nickname.
            String sessionid = URLEncoder.encode(myapp.getNickname(), "utf-8");
            // The share link carries pupkid, pubid, a fixed "tag=staging", the sharer's id, the
            // nickname and the encoded avatar URL. URLEncoder turns a space into "+", while the
            // other share methods use Uri.encode, which gives "%20".
            final String shareurl = myapp.getPostShareIp()+"pupkid=" + pupkid +
                    "&pubid=" + pubid + "&tag=staging&recommend="+myapp.getPfprofileId()+"&nickname="+sessionid+"&shareFace="+Uri.encode(myapp.getUserimg());
            // The link is shortened on a background thread. onPostExecute then builds and sends
            // the post on the main thread.
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    String shortUrl = ShortUrlUtils.getShortUrl(params[0]);
                    return shortUrl;
                }
                @Override
                protected void onPostExecute(String shorturl) {
                    int length = title.length();
                    String shareTitle = title;
                    // Titles of 140 characters or more are cut to 140: a 200-character title keeps
                    // 140, a 139-character one is kept whole. The short link is appended with no
                    // space.
                    if(length>139){
                        shareTitle = title.substring(0,140);
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append(shareTitle).append(shorturl);
                    // 调用微博分享接口，发送文字、短链接和图片
                    WeiboParameters parameters = new WeiboParameters(Constants.getWeiBoAppKey());
                    String imgUrl = img;
                    // img is read as a local file path, so the share event must carry a file path
                    // such as the temp PNG, not a remote URL.
                    Bitmap loacalBitmap2 = BitmapUtils.getLoacalBitmap2(imgUrl);
                    parameters.put("status", builder.toString());
                    parameters.put("pic", loacalBitmap2);
                    parameters.put("access_token", mAccessToken.getToken());
                    new AsyncWeiboRunner(getApplicationContext()).requestAsync("http://api.weibo.com/2/statuses/share.json",
                            parameters, "POST", new RequestListener() {
                                @Override
                                public void onWeiboException(WeiboException exception) {
                                    makeText("微博分享失败");
                                    UmengUtils.onShareInfoEvent(getApplicationContext(),"post",mainitem.getPkid(),title,"微博","failed",myapp.getPfprofileId(),myapp.getNickname());
                                    // After a failed send, the stored preference
                                    // "weiboaccessToken" is set to an empty value, and the failure
                                    // is logged before the dialog closes.
                                    saveSharedPerferences("weiboaccessToken", "");
                                    hideProgressDialog();
                                }
                                @Override
                                public void onComplete(String response) {
                                    makeText("微博分享成功!");
                                    UmengUtils.onShareInfoEvent(getApplicationContext(),"post",mainitem.getPkid(),title,"微博","success",myapp.getPfprofileId(),myapp.getNickname());
                                    hideProgressDialog();
                                }
                            });
                }
            }.execute(shareurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a web-page card to a WeChat chat. The card link has the same form as the other share
     * links, the title comes from MyUtils.getRandomTitle, and the thumbnail is the local image
     * file scaled to 200 × 200 px without keeping its aspect ratio. A not-installed or unsupported
     * client only shows a toast.
     */
    public void shareWechat(String pubid, String pupkid,String imagePath,String description){
        try {
            showProgressDialog();
            boolean ifTrue = wapi.isWXAppInstalled();
            boolean ifSupportWX = wapi.isWXAppSupportAPI();
            if(ifTrue && ifSupportWX){
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl =myapp.getPostShareIp()+"pupkid=" + pupkid +"&pubid=" + pubid +
                        "&tag=staging&recommend="+myapp.getPfprofileId()+"&nickname="+Uri.encode(myapp.getNickname())+"&shareFace="+Uri.encode(myapp.getUserimg());
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = MyUtils.getRandomTitle();
                msg.description = description;
                Bitmap thumb = BitmapFactory.decodeFile(imagePath);
                // The scaled copy is made before the source is recycled, so the message keeps a
                // valid thumbnail.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 200, 200, true);
                thumb.recycle();
                msg.setThumbImage(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id of the request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wapi.sendReq(req);
                shareType = "微信好友";
                // The flag and label let the WechatEvent handler log this share's result later.
                ifShareWx = true;
            } else if(!ifTrue){
                makeText("您还没有安装微信客户端，请先安装哦~");
            } else if(!ifSupportWX){
                makeText("您目前的微信版本不支持哦~");
            }
            hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as shareWechat, except that the scene is the WeChat timeline and the label
     * differs.
     */
    public void shareWechatMoments(String pubid, String pupkid,String imagePath,String description){
        try {
            showProgressDialog();
            boolean ifTrue = wapi.isWXAppInstalled();
            boolean ifSupportWX = wapi.isWXAppSupportAPI();
            if(ifTrue && ifSupportWX){
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl =myapp.getPostShareIp()+"pupkid=" + pupkid +"&pubid=" + pubid +
                        "&tag=staging&recommend="+myapp.getPfprofileId()+"&nickname="+Uri.encode(myapp.getNickname())+"&shareFace="+Uri.encode(myapp.getUserimg());
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = MyUtils.getRandomTitle();
                msg.description = description;
                Bitmap thumb = BitmapFactory.decodeFile(imagePath);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 200, 200, true);
                thumb.recycle();
                msg.setThumbImage(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wapi.sendReq(req);
                shareType = "朋友圈";
                ifShareWx = true;
            } else if(!ifTrue){
                makeText("您还没有安装微信客户端，请先安装哦~");
            } else if(!ifSupportWX){
                makeText("您目前的微信版本不支持哦~");
            }
            hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortens the share link on a background thread, then shares to QQ with the random title, the
     * post text as summary and img as a remote image URL. A reply with ret 0 is logged as success;
     * anything else counts as failure.
     */
    public void shareQQ(String pubid,String pupkid,final String img,final String title){
        try {
            final String shareurl = myapp.getPostShareIp()+"pupkid=" + pupkid + "&pubid=" + pubid +
                    "&tag=staging&recommend="+myapp.getPfprofileId()+"&nickname="+Uri.encode(myapp.getNickname())+"&shareFace="+Uri.encode(myapp.getUserimg());
            showProgressDialog();
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    String shortUrl = ShortUrlUtils.getShortUrl(params[0]);
                    return shortUrl;
                }
                @Override
                protected void onPostExecute(String shorturl) {
                    Bundle params = new Bundle();
                    params.putString("title", MyUtils.getRandomTitle());
                    params.putString("summary", title);
                    params.putString("targetUrl", shorturl);
                    params.putString("imageUrl", img);
                    mTencent.shareToQQ(ImageTextDetailedActivity.this, params, new BaseUIListener() {
                        @Override
                        protected void doComplete(JSONObject response) {
                            try {
                                int ret = response.getInt("ret");
                                if(ret == 0){
                                    makeText("QQ分享成功");
                                    UmengUtils.onShareInfoEvent(getApplicationContext(),"post",mainitem.getPkid(),title,"QQ好友","success",myapp.getPfprofileId(),myapp.getNickname());
                                }else{
                                    makeText("分享失败");
                                    UmengUtils.onShareInfoEvent(getApplicationContext(),"post",mainitem.getPkid(),title,"QQ好友","failed",myapp.getPfprofileId(),myapp.getNickname());
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    hideProgressDialog();
                }
            }.execute(shareurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as shareQQ, but the image is sent as a one-item URL list, as Qzone takes it. Analytics
     * use the pupkid argument instead of mainitem's pkid. This method has no try block of its own.
     */
    public void shareToQzone(String pubid,final String pupkid,final String img, final String title) {
        final String shareurl = myapp.getPostShareIp()+"pupkid=" + pupkid + "&pubid=" + pubid +
                "&tag=staging&recommend="+myapp.getPfprofileId()+"&nickname="+Uri.encode(myapp.getNickname())+"&shareFace="+Uri.encode(myapp.getUserimg());
        showProgressDialog();
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String shortUrl = ShortUrlUtils.getShortUrl(params[0]);
                return shortUrl;
            }
            @Override
            protected void onPostExecute(String shorturl) {
                Bundle params = new Bundle();
                params.putString("title",MyUtils.getRandomTitle());
                params.putString("summary", title);
                params.putString("targetUrl",shorturl);
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(img);
                params.putStringArrayList("imageUrl", imageUrls);
                mTencent.shareToQzone(ImageTextDetailedActivity.this, params, new BaseUIListener() {
                    @Override
                    protected void doComplete(JSONObject response) {
                        try {
                            int ret = response.getInt("ret");
                            if(ret == 0){
                                makeText("QQ空间分享成功");
                                UmengUtils.onShareInfoEvent(getApplicationContext(),"post",pupkid,title,"QQ空间","success",myapp.getPfprofileId(),myapp.getNickname());
                            }else{
                                UmengUtils.onShareInfoEvent(getApplicationContext(),"post",pupkid,title,"QQ空间","failed",myapp.getPfprofileId(),myapp.getNickname());
                                makeText("分享失败");
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                hideProgressDialog();
            }
        }.execute(shareurl);
    }

    /**
     * Completes Weibo authorization. A valid token is saved and the stored weibo_* arguments are
     * uploaded. An invalid one shows a failure message with the returned code, if there is one.
     * Cancel and error only close the dialog and show a toast.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(ImageTextDetailedActivity.this, mAccessToken);
                upload(weibo_pubid,weibo_pupkid,weibo_img,weibo_title);
            } else {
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
            Toast.makeText(getApplicationContext(),
                    "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideProgressDialog();
            Toast.makeText(getApplicationContext(),
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    //open product detail page
    public void openProductDetail(Realationlist real){
        // Opens a product from the linked list. The ProductInfo carries only the id and image, and
        // the post's pkid is sent as both gid and postid. The empty bundle adds no extras.
        ProductInfo info = new ProductInfo();
        info.setId(real.getPkid());
        info.setImg(real.getImgurl());
        String pkid = mainitem.getPkid();
        Intent intent = new Intent(this,ProductDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("product", info);
        intent.putExtra("gid",pkid);
        intent.putExtra("fromType","post");
        intent.putExtra("postid",pkid);
        intent.putExtra("fromPage", "POST详情页");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /*
            添加评论
     */
    public void loadComment() {
        // Shows up to three comments, then a "more" entry at index 3 when there are more than
        // three. Five comments give rows 0–2 plus the entry; exactly three give no entry.
        try {
            if (clist != null) {
                int size = clist.size();
                if(size>3){
                    for (int i = 0; i < 3; i++) {
                        addCommentItem(clist.get(i));
                    }
                    addCommentMoreItem(3);
                }else{
                    for (int i = 0; i < clist.size(); i++) {
                        addCommentItem(clist.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 新增评论 **/
    public void addCommentItem(final Dicussrecordlist com)
    {
        // Inflates one comment row at the end of comment_layout. Tapping the row makes its author
        // the reply target; tapping the avatar opens that author's profile.
        try{
            View detail_view = LayoutInflater.from(ImageTextDetailedActivity.this).inflate(R.layout.comment_list_item, null);
            RoundedCornersImage icon = (RoundedCornersImage)detail_view.findViewById(R.id.user_icon);
            TextView name = (TextView)detail_view.findViewById(R.id.user_name);
            TextView sendtime = (TextView)detail_view.findViewById(R.id.send_time);
            TextView comment = (TextView)detail_view.findViewById(R.id.comment_text);

            String img_path = myapp.getImageAddress()+com.getHeadimg()+"?imageMogr2/thumbnail/"+DisplayUtil.dip2px(getResources(),36)+"x";
            ImageLoader.getInstance().displayImage(img_path, icon);
            // "0" renders as "name reply name:" in two colours through Html.fromHtml; any other
            // value renders as "name:". A null ifrecive throws, and the catch here skips just this
            // row.
            if(com.getIfrecive().equals("0")){
                String htmltext = "<font color='#272727'>"+com.getPfname()+"</font><font color='#ADADAD'>回复</font><font color='#272727'>"+com.getFpfname()+":</font>";
                name.setText(Html.fromHtml(htmltext));
            }else{
                name.setText(com.getPfname()+":");
            }
            sendtime.setText(com.getSendtime());
            comment.setText(com.getContent());
            comment_layout.addView(detail_view);

            detail_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendpfid = com.getPfid();
                    sendpfname = com.getPfname();
                    openCommenWindo();
                }
            });

            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserInfoDetail(com.getPfid());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /** 新增评论 **/
    public void addCommentItem(final Dicussrecordlist com,int index)
    {
        // Inserts a row at index, then removes the view three places later. With rows c0, c1, c2
        // and the "more" entry, inserting at 0 and removing at 3 leaves new, c0, c1, "more". The
        // slot at 3 is then occupied, so no second entry is added.
        try{
            View detail_view = LayoutInflater.from(ImageTextDetailedActivity.this).inflate(R.layout.comment_list_item, null);
            RoundedCornersImage icon = (RoundedCornersImage)detail_view.findViewById(R.id.user_icon);
            TextView name = (TextView)detail_view.findViewById(R.id.user_name);
            TextView sendtime = (TextView)detail_view.findViewById(R.id.send_time);
            TextView comment = (TextView)detail_view.findViewById(R.id.comment_text);

            String img_path = myapp.getImageAddress()+com.getHeadimg()+"?imageMogr2/thumbnail/"+DisplayUtil.dip2px(getResources(),36)+"x";
            ImageLoader.getInstance().displayImage(img_path, icon);
            if(com.getIfrecive().equals("0")){
                String htmltext = "<font color='#272727'>"+com.getPfname()+"</font><font color='#ADADAD'>回复</font><font color='#272727'>"+com.getFpfname()+":</font>";
                name.setText(Html.fromHtml(htmltext));
            }else{
                name.setText(com.getPfname()+":");
            }
            sendtime.setText(com.getSendtime());
            comment.setText(com.getContent());
            comment_layout.addView(detail_view,index);

            comment_layout.removeViewAt(index+3);

            addCommentMoreItem(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a new comment, or a reply when sendpfid is set, after checking login. The field is
     * reset on every successful reply, before parsing. A "success" message broadcasts "refresh",
     * which makes this screen reload and show the comment.
     */
    public void pustCommentData(final String content){
        try {
            if(!myapp.isLogin()){
                openRegistView();
                return;
            }
            String url = myapp.getIpaddress3()+"/customize/control/addDiscuss";
            RequestParams params= new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("content", content);
            params.put("pkid", pkid);
            params.put("type", "pub");
            params.put("pfid",sendpfid);
            params.put("userid",myapp.getPfprofileId());
            params.put("pubpfid",mainitem.getPfid());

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
                    try {
                        hideProgressDialog();
                        changeEditFocus();
                        JSONObject json = new JSONObject(responseString);
                        String  msg = json.optString("msg");
                        if("success".equals(msg)){
                            Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                            event.setTag("refresh");
                            EventBus.getDefault().post(event);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeEditFocus() {
        commentEdit.setText("");
        commentEdit.setHint("我来说两句~");
        sendpfid = "";
        sendpfname = "";
        // The edit is left non-focusable, so the next tap opens the full comment screen until a
        // reply is chosen again.
        commentEdit.setFocusable(false);
    }

    // 添加标签布局
    public void loadTagLayoutView(final String[] lanleArr) {
        // Adds the post labels as tappable orange text. Labels containing the hide marker, and
        // empty labels, are skipped. The display marker is removed from the shown text, but the
        // tag keeps the raw label for the search.
        try {
            if(lanleArr!=null && lanleArr.length>0){
                tags_layout.removeAllViews();
                for (int i = 0; i < lanleArr.length; i++) {
                    if(lanleArr[i].indexOf("systempostarticlelablehide") >-1 ){
                        continue;
                    }
                    if("".equals(lanleArr[i])){
                        continue;
                    }
                    tags_layout.setVisibility(View.VISIBLE);
                    TextView tag_text = new TextView(ImageTextDetailedActivity.this);
                    tag_text.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    tag_text.setClickable(true);
                    if(lanleArr[i].indexOf("systempostarticlelabledisplay") >-1 ){
                        tag_text.setText(lanleArr[i].replace("systempostarticlelabledisplay",""));
                    }else{
                        tag_text.setText(lanleArr[i]);
                    }
                    tag_text.setTextColor(ImageTextDetailedActivity.this.getResources().getColor(R.color.orange));
                    tag_text.setTextSize(12);
                    tag_text.setGravity(Gravity.CENTER);
                    tags_layout.addView(tag_text);
                    tag_text.setTag(lanleArr[i]);
                    // The icon goes on array index 0, not on the first label shown. If entry 0 is
                    // hidden, no label gets the icon.
                    if(i==0){
                        Drawable drawable= getResources().getDrawable(R.mipmap.icon_home_tag_bg);
                        drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tag_text.setCompoundDrawables(drawable, null, null, null);
                        tag_text.setCompoundDrawablePadding(10);
                    }
                    tag_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag();
                            Intent intent = new Intent(getApplicationContext(), ReCommentSearchResultActivity.class);
                            intent.putExtra("tagname", tag);
                            startActivity(intent);
                            // This screen finishes after opening the search, so Back from the
                            // results skips this post.
                            finish();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
   获得textview的长度
    */
    public static float getTextViewLength(TextView textView, String input) {
        // Width in pixels of the text at the view's current paint size. Callers set the 12 sp size
        // before measuring, so the result matches what will be drawn.
        TextPaint paint = textView.getPaint();
        return paint.measureText(input);
    }

    /**
     * Like setTag, but for the post's own picture at position on tag_container, with positions
     * scaled by the square area's height (the screen width). Clicks also pass the post's pkid as
     * postid. The position must be a valid index into mainitem's pictures.
     */
    public void addTag(int position) {
        Picmlist picmlist = mainitem.getPicmlist().get(position);
        ArrayList<TagProduct> list = (ArrayList<TagProduct>)picmlist.getTaglisttemp();
        tag_container.removeAllViews();
        if(list!=null && list.size()>0){
        for (int i = 0; i < list.size(); i++) {
            final TagProduct tagProduct = list.get(i);
            if("decrption".equals(tagProduct.getType())){
                String text = list.get(i).getTag();

                TextView t_title = new TextView(ImageTextDetailedActivity.this);
                t_title.setText(text);
                t_title.setTextColor(Color.rgb(255, 255, 255));
                t_title.setTextSize(12);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // On a 1080 px area, x 0.3 and y 0.6 give margins 324 and 648.
                params.leftMargin = (int)(Float.parseFloat(list.get(i).getXpostion()) * linearParams.height);
                params.topMargin = (int)(Float.parseFloat(list.get(i).getYpostion()) * linearParams.height);

                int pd_topbottom = DisplayUtil.dip2px(getResources(),4);
                int pd_left= DisplayUtil.dip2px(getResources(),10);
                int pd_right= DisplayUtil.dip2px(getResources(),15);

                if("right".equals(tagProduct.getDirection())){
                    t_title.setBackgroundResource(R.drawable.img_producttag_left);
                    t_title.setPadding(pd_left, pd_topbottom, pd_right, pd_topbottom);
                } else if("left".equals(tagProduct.getDirection())){
                    t_title.setBackgroundResource(R.drawable.img_producttag_right);
                    t_title.setPadding(pd_right, pd_topbottom, pd_left, pd_topbottom);
                }else{
                    float textViewWidth = getTextViewLength(t_title, text) + DisplayUtil.dip2px(getResources(),25);
                    if((params.leftMargin +textViewWidth)>linearParams.height){
                        t_title.setBackgroundResource(R.drawable.img_producttag_left);
                        t_title.setPadding(pd_left, pd_topbottom, pd_right, pd_topbottom);
                        params.leftMargin = (int) (params.leftMargin-textViewWidth);
                    }else{
                        t_title.setBackgroundResource(R.drawable.img_producttag_right);
                        t_title.setPadding(pd_right, pd_topbottom, pd_left, pd_topbottom);
                    }
                }
                t_title.setLayoutParams(params);
                t_title.setSingleLine();
                tag_container.addView(t_title);
                if(tagProduct.getSourcepkid()!=null && !"".equals(tagProduct.getSourcepkid())){
                    t_title.setTag(tagProduct.getState());
                    t_title.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag();
                            if(tag!=null && "DEL".equals(tag)){
                                Toast.makeText(getApplicationContext(), "该商品已下架", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Intent intent = new Intent(getApplicationContext(), ProductDetailedActivity.class);
                            intent.putExtra("postid", mainitem.getPkid());
                            intent.putExtra("productId", tagProduct.getSourcepkid());
                            intent.putExtra("fromPage", "POST详情页");
                            startActivity(intent);
                        }
                    });
                }
            }
        }
        }
    }
    /** 添加“查看更多评论”入口 **/
    public void addCommentMoreItem(int index)
    {
        // The entry is added only when slot index is empty, so repeated calls never give a second
        // one. When the slot is taken, the newly inflated view and its listener are dropped.
        View detail_view = LayoutInflater.from(ImageTextDetailedActivity.this).inflate(R.layout.comment_more_view, null);
        View view2 = comment_layout.getChildAt(index);
        if(view2==null) comment_layout.addView(detail_view,index);

        detail_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PostCommentActivity.class);
                intent.putExtra("pubid", pubid);
                intent.putExtra("pkid", pkid);
                intent.putExtra("umengTag",umengTag);
                intent.putExtra("umengId",umengId);
                intent.putExtra("umengName",umengName);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens a profile by pfid, marked as coming from the post detail page.
     */
    public void openUserInfoDetail(String pfid){
        Intent intent = new Intent(this, UserInfoMainActivity.class);
        intent.putExtra("pfid", pfid);
        intent.putExtra("fromPage","post详细页面");
        startActivity(intent);
    }


    /**
     * Prepares a reply to the chosen comment: login is required and sendpfid must be set. The
     * field is made focusable with a reply hint, focused, and the soft keyboard is shown.
     */
    public void openCommenWindo(){
        if(!myapp.isLogin()){
            openRegistView();
            return;
        }
        if(TextUtils.isEmpty(sendpfid)){
            return;
        }
        commentEdit.setHint("回复 "+sendpfname);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(commentEdit, 0);
    }

    public void addAllCart(View v){
        // Only disables the tapped view; nothing is sent.
        v.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // myWebView is set only once initView has run, so it may still be null here.
        if (myWebView != null) {
            myWebView.removeAllViews();
            myWebView.destroy();
        }
        // Balances the register call in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results without data are ignored. Otherwise the Weibo SSO handler always gets them, and
        // QQ gets them only for its own request codes.
        if(intent != null) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
            }
            // QQ分享、QQ空间分享的回调
            if (requestCode == 10103 || requestCode == 10104) {
                Tencent.onActivityResultData(requestCode, resultCode, intent, new BaseUIListener());
            }
        }
    }

    /**
     * QQ callback base. onComplete casts the reply to JSONObject and passes it to doComplete,
     * which the share methods override to check "ret". Errors and cancels show a toast. The plain
     * instance in onActivityResult only uses these defaults.
     */
    public class BaseUIListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject)response);
        }
        protected void doComplete(JSONObject values) {}
        @Override
        public void onError(UiError e) {
            Toast.makeText(getApplicationContext(), e.errorMessage, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens another instance of this screen. Both extras are set from the pubid argument, and the
     * empty bundle adds nothing.
     */
    public void openImageTextDetail(String pubid,String pkid){
        Intent intent = new Intent(getApplicationContext(), ImageTextDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("pubid", pubid);
        intent.putExtra("pkid", pubid);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void loadInterestedGridView(HomeAttention main){
        try {
            final List<PostItem> postlist = main.getInterestedlist();
            // With no list, the method returns without changing ll_similar's visibility.
            if(postlist==null) return;

            int size = postlist.size();
            if (size > 0) {
                ll_similar.setVisibility(View.VISIBLE);
                similar_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // Three columns fit the screen width: item = (screen − 48 dp) / 3 and grid = (item
                // + 12 dp) × count. On 1080 px where 48 dp is 144 px and 12 dp is 36 px, item is
                // 312, and 5 posts give 1740 px.
                int itemWidth = (myapp.getScreenWidth() - DisplayUtil.dip2px(getResources(), 48)) / 3;
                int gridviewWidth = (itemWidth + DisplayUtil.dip2px(getResources(), 12)) * size;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);
                similar_grid.setLayoutParams(params);
                similar_grid.setColumnWidth(itemWidth);
                similar_grid.setHorizontalSpacing(DisplayUtil.dip2px(getResources(), 12));
                similar_grid.setStretchMode(GridView.NO_STRETCH);
                similar_grid.setNumColumns(size);

                PostAdapter adapter = new PostAdapter(postlist,ImageTextDetailedActivity.this,myapp);
                similar_grid.setAdapter(adapter);
                similar_grid.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PostItem postItem = postlist.get(position);
                        openImageTextDetail(postItem.getPubid(),postItem.getPubid());
                    }
                });
            } else {
                ll_similar.setVisibility(View.GONE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The list is passed as Serializable, so it must be a serializable list, as the ArrayList
     * built in loadAdvertisementView2 is. The index starts at one.
     */
    public void openImageGalleryView(int position,List<GalleryImage> list){
        Intent intent = new Intent(this,ProductImageGalleryActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("index", position);
        intent.putExtra("imglist", (Serializable) list);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the gallery with only the first picture at index 1. With no pictures, get(0) throws
     * and the catch prints it.
     */
    public void openImageGalleryView(){
        try {
            List<GalleryImage> glist = new ArrayList<GalleryImage>();
            GalleryImage gg = new GalleryImage();
            gg.setUrl(myapp.getImageAddress() + mainitem.getPicmlist().get(0).getImgurl());
            glist.add(gg);
            Intent intent = new Intent(this, ProductImageGalleryActivity.class);
            intent.putExtra("index", 1);
            intent.putExtra("imglist", (Serializable) glist);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getActivityName() {
        return "ImageTextDetailedActivity";
    }
}
