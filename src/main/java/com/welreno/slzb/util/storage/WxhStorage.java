/*
 * A lazily created singleton that is the app's shared store. Session and profile accessors go
 * through getString/putString and hit the preferences file on every call. Host getters choose
 * between the built-in addresses and an override host read from a second preferences file. All
 * other fields are plain members of this one object and reset when the process restarts. Every
 * preferences access reaches the context through MySiluApp.getContext, so it needs the
 * application's onCreate to have run. The image helpers are stateless and only share the class.
 */
package com.welreno.slzb.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.welreno.slzb.dataobject.CommissionObj;
import com.welreno.slzb.dataobject.HomeIconObj;
import com.welreno.slzb.dataobject.PublishProduct;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局存储：登录会话、用户信息与后台地址。
 * The session and user fields live in the preferences file "perference" (the file the screens
 * read as share and SPUtils clears on logout), so a restart keeps a login and SPUtils.clear ends
 * it. Screen size, cart count, the publish draft and the hand-over fields between screens are
 * kept in memory only.
 */
public class WxhStorage {

    /** The image shown in the topic's big-picture pager. */
    public int curShowIndex;
    /** The open product picker, closed when a search picks a product for the post. */
    public android.app.Activity ppsAct;
    /** The publish forms offered by the main tab's publish button. */
    public java.util.List<com.welreno.slzb.dataobject.FormMataData> formsList;

    /**
     * The same file MySiluApp.getShare opens, so values written here are visible there and the
     * other way round.
     */
    private static final String PREFERENCES_NAME = "perference";

    /** The backend hosts that the code names; the "test_sp"/"host" setting replaces them. */
    private static final String IPADDRESS = "http://app.mall.example";
    private static final String IPADDRESS3 = "http://app.shop.example";
    private static final String IMAGE_ADDRESS = "http://images.shop.example/";
    private static final String SHARE_ADDRESS = "http://www.invite-portal.example";
    /**
     * Returned as is by getBusinessid; the override host does not affect it.
     */
    private static final String BUSINESS_ID = "1";

    /**
     * Created on the first getInstance call.
     */
    private static WxhStorage instance;

    // 页面之间传递的临时数据
    public RequestParams curParams;
    public String curUsername;
    public String address;
    public String startdate;
    public String enddate;
    public String mFrontPath;
    public String mReversePath;
    public String mMianGuanPath;
    public String mSiluVideoPath;
    public String serviceurl;

    /**
     * 0 means not set; the getters then read the live display metrics instead.
     */
    private int screenWidth;
    private int screenHeight;
    private int shoppingCartNum;
    private HomeIconObj homeConfig;
    private CommissionObj mCommissionObj;
    /**
     * Created once, and getItemlist hands out this same list, so callers edit the draft in place.
     */
    private List<PublishProductItem> itemlist = new ArrayList<PublishProductItem>();
    private List<PublishProduct> publishSelectplist;
    /**
     * These start as empty strings, not null.
     */
    private String publishContent = "";
    private String publishAddress = "";
    private boolean publishAdrCheck;
    /**
     * Last fix coordinates, written by the location callback through the setters.
     */
    private double latitude;
    private double longitude;

    private WxhStorage() {
    }

    /**
     * synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized WxhStorage getInstance() {
        if (instance == null) {
            instance = new WxhStorage();
        }
        return instance;
    }

    /**
     * Looked up on every call. Android keeps one SharedPreferences object per file name, so the
     * lookups return the same object.
     */
    private SharedPreferences getPreferences() {
        return MySiluApp.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        // Missing keys read as "", so every preferences getter here returns "" rather than null
        // for unset values.
        return getPreferences().getString(key, "");
    }

    private void putString(String key, String value) {
        // null is stored as "", which reads back the same as never set. commit writes
        // synchronously on the calling thread.
        getPreferences().edit().putString(key, value == null ? "" : value).commit();
    }

    /**
     * 是否已登录：账号密码或第三方登录会写入用户名，游客登录不写，退出登录时 SPUtils.clear 清空。
     */
    public boolean isLogin() {
        // Login state comes from the stored username alone: "" means logged out.
        return !TextUtils.isEmpty(getUserName());
    }

    /**
     * 是否首次打开App：启动页同意协议后在 "perference" 中写入 isFirst=no；欢迎页和 SPUtils.clear 写入 isone=false。
     */
    public boolean isFirstStart() {
        // Both conditions must hold, so either marker on its own ends first start.
        return !"no".equals(getString("isFirst")) && !"false".equals(getString("isone"));
    }

    // ------------------------------------------------------------------ 后台地址

    /**
     * The stand-in backend address from SharedPreferences "test_sp", key "host" (for example
     * "http://127.0.0.1:8686"), or "" when it is not set.
     */
    public static String getTestHost() {
        Context context = MySiluApp.getContext();
        // null before the application's onCreate; no override applies then.
        if (context == null) {
            return "";
        }
        String host = context.getSharedPreferences("test_sp", Context.MODE_PRIVATE).getString("host", "");
        // Trailing slashes are stripped so callers can append paths that start with their own
        // slash; a value ending in "//" loses both.
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    private static String getHost(String host) {
        String testHost = getTestHost();
        // An empty override keeps the built-in host.
        return TextUtils.isEmpty(testHost) ? host : testHost;
    }

    public String getIpaddress() {
        return getHost(IPADDRESS);
    }

    public String getIpaddress3() {
        return getHost(IPADDRESS3);
    }

    public String getImageAddress() {
        String testHost = getTestHost();
        // Image paths are appended directly, so the override gets back the trailing slash that
        // getTestHost removed; the built-in value already ends in one.
        return TextUtils.isEmpty(testHost) ? IMAGE_ADDRESS : testHost + "/";
    }

    public String getPostShareIp() {
        // Ends at "?" so the caller appends the query parameters.
        return getHost(SHARE_ADDRESS) + "/wap/post.html?";
    }

    public String getArticleShareIp() {
        return getHost(SHARE_ADDRESS) + "/wap/article.html?tag=staging";
    }

    /** 分享商品的地址，登录后取首页配置中的 ecurl。 */
    public String getBaseShareIp() {
        String baseShareIp = getString("baseShareIp");
        // A stored value wins over both the built-in and the override host; an empty one falls
        // back to getHost.
        return TextUtils.isEmpty(baseShareIp) ? getHost(SHARE_ADDRESS) : baseShareIp;
    }

    public void setBaseShareIp(String baseShareIp) {
        putString("baseShareIp", baseShareIp);
    }

    /**
     * The host of the chat push connection: the host of the "test_sp"/"host" setting when it is
     * set, otherwise the given one.
     */
    public String getPushHost(String host) {
        String testHost = getTestHost();
        if (TextUtils.isEmpty(testHost)) {
            return host;
        }
        // Only the host part of the override is used, so scheme and port are dropped. If parsing
        // yields no host, the given host is kept.
        String pushHost = Uri.parse(testHost).getHost();
        return TextUtils.isEmpty(pushHost) ? host : pushHost;
    }

    public String getBusinessid() {
        return BUSINESS_ID;
    }

    // ------------------------------------------------------------------ 会话与用户信息

    public String getPfprofileId() {
        return getString("profileid");
    }

    public void setPfprofileId(String pfprofileId) {
        putString("profileid", pfprofileId);
    }

    public String getPfid() {
        // Alias of getPfprofileId; both read the "profileid" key.
        return getPfprofileId();
    }

    public String getSessionId() {
        return getString("sessionid");
    }

    public void setSessionId(String sessionId) {
        putString("sessionid", sessionId);
    }

    public String getAccesstoken() {
        return getString("accesstoken");
    }

    public void setAccesstoken(String accesstoken) {
        putString("accesstoken", accesstoken);
    }

    public String getMemberid() {
        return getString("memberid");
    }

    public void setMemberid(String memberid) {
        putString("memberid", memberid);
    }

    public String getNickname() {
        return getString("nickname");
    }

    public void setNickname(String nickname) {
        putString("nickname", nickname);
    }

    public String getUserName() {
        return getString("username");
    }

    public void setUserName(String userName) {
        // This key alone decides isLogin, so writing a non-empty name marks the user as logged in.
        putString("username", userName);
    }

    public String getUserimg() {
        return getString("userimg");
    }

    public void setUserimg(String userimg) {
        putString("userimg", userimg);
    }

    public String getGradeid() {
        return getString("gradeid");
    }

    public void setGradeid(String gradeid) {
        putString("gradeid", gradeid);
    }

    public String getFashiongradeid() {
        return getString("fashiongradeid");
    }

    public void setFashiongradeid(String fashiongradeid) {
        putString("fashiongradeid", fashiongradeid);
    }

    public String getGradename() {
        return getString("gradename");
    }

    public void setGradename(String gradename) {
        putString("gradename", gradename);
    }

    public String getCompanyid() {
        return getString("companyid");
    }

    public void setCompanyid(String companyid) {
        putString("companyid", companyid);
    }

    public String getDeptname() {
        return getString("deptname");
    }

    public String getRoletype() {
        return getString("roletype");
    }

    public void setRoletype(String roletype) {
        putString("roletype", roletype);
    }

    public String getLable() {
        return getString("lable");
    }

    public void setLable(String lable) {
        putString("lable", lable);
    }

    public String getLablejson() {
        return getString("lablejson");
    }

    public void setLablejson(String lablejson) {
        putString("lablejson", lablejson);
    }

    public String getAdescription() {
        return getString("adescription");
    }

    public void setAdescription(String adescription) {
        putString("adescription", adescription);
    }

    public String getIffashion() {
        return getString("iffashion");
    }

    public void setIffashion(String iffashion) {
        putString("iffashion", iffashion);
    }

    public String getMsgnotify() {
        return getString("msgnotify");
    }

    public void setMsgnotify(String msgnotify) {
        putString("msgnotify", msgnotify);
    }

    public String getSysnotify() {
        return getString("sysnotify");
    }

    public void setSysnotify(String sysnotify) {
        putString("sysnotify", sysnotify);
    }

    public String getChaincode() {
        return getString("chaincode");
    }

    public void setChaincode(String chaincode) {
        putString("chaincode", chaincode);
    }

    public String getMyaccount() {
        return getString("myaccount");
    }

    public void setMyaccount(String myaccount) {
        putString("myaccount", myaccount);
    }

    public void setLinedownshopId(String linedownshopId) {
        putString("linedownshopId", linedownshopId);
    }

    public void setIsConfirm(String isConfirm) {
        putString("isConfirm", isConfirm);
    }

    public String getUnselectgoods() {
        return getString("unselectgoods");
    }

    public void setUnselectgoods(String unselectgoods) {
        putString("unselectgoods", unselectgoods);
    }

    public String getMaxnum() {
        return getString("maxnum");
    }

    public void setMaxnum(String maxnum) {
        putString("maxnum", maxnum);
    }

    public String getSoundFileName() {
        return getString("soundFileName");
    }

    public void setSoundFileName(String soundFileName) {
        putString("soundFileName", soundFileName);
    }

    /** 版本更新信息，SPUtils.clear 退出登录时保留这一项。 */
    public String getVersionupdate() {
        return getString("versionupdate");
    }

    public void setVersionupdate(String versionupdate) {
        putString("versionupdate", versionupdate);
    }

    public void setHomeIconStr(String homeIconStr) {
        // Only the JSON text is saved; getHomeConfig parses it when needed.
        putString("homeIconStr", homeIconStr);
    }

    /** 首页图标配置，重启后从保存的 homeIconStr 还原。 */
    public HomeIconObj getHomeConfig() {
        String homeIconStr = getString("homeIconStr");
        // Parsing happens only when no object is cached. After setHomeConfig, or a first parse, a
        // later setHomeIconStr does not change what is returned until the cache is cleared with
        // setHomeConfig(null) or the process restarts.
        if (homeConfig == null && !TextUtils.isEmpty(homeIconStr)) {
            homeConfig = GsonUtils.fromJson(homeIconStr, HomeIconObj.class);
        }
        return homeConfig;
    }

    public void setHomeConfig(HomeIconObj homeConfig) {
        // Kept in memory only; to survive a restart, the JSON must also be saved through
        // setHomeIconStr.
        this.homeConfig = homeConfig;
    }

    public CommissionObj getmCommissionObj() {
        // Memory only; null after a restart until set again.
        return mCommissionObj;
    }

    public void setmCommissionObj(CommissionObj mCommissionObj) {
        this.mCommissionObj = mCommissionObj;
    }

    // ------------------------------------------------------------------ 内存中的状态

    public int getScreenWidth() {
        // An unset (0) width reads the live display width on each call without storing it.
        if (screenWidth == 0 && MySiluApp.getContext() != null) {
            return MySiluApp.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        if (screenHeight == 0 && MySiluApp.getContext() != null) {
            return MySiluApp.getContext().getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getShoppingCartNum() {
        // Memory only; it starts at 0 after each restart.
        return shoppingCartNum;
    }

    public void setShoppingCartNum(int shoppingCartNum) {
        this.shoppingCartNum = shoppingCartNum;
    }

    /** 发布页已选的图片 */
    public List<PublishProductItem> getItemlist() {
        return itemlist;
    }

    public List<PublishProduct> getPublishSelectplist() {
        // null until set; unlike itemlist, it has no initial list.
        return publishSelectplist;
    }

    public void setPublishSelectplist(List<PublishProduct> publishSelectplist) {
        this.publishSelectplist = publishSelectplist;
    }

    public String getPublishContent() {
        return publishContent;
    }

    public void setPublishContent(String publishContent) {
        this.publishContent = publishContent;
    }

    public String getPublishAddress() {
        return publishAddress;
    }

    public void setPublishAddress(String publishAddress) {
        this.publishAddress = publishAddress;
    }

    public boolean isPublishAdrCheck() {
        return publishAdrCheck;
    }

    public void setPublishAdrCheck(boolean publishAdrCheck) {
        this.publishAdrCheck = publishAdrCheck;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    // ------------------------------------------------------------------ 图片处理

    /**
     * 读取图片的旋转角度（EXIF）
     */
    public int readPictureDegree(String path) {
        // 0 is returned for normal, missing or unreadable EXIF data, and also for flipped or
        // transposed orientations, which the switch does not list.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     */
    public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // The rotation is about the origin, and createBitmap fits the output to the rotated
        // bounds, so 90 degrees on a 400x300 bitmap gives 300x400.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 缩放图片到指定宽高
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: 400x300 to 200x200 uses
        // factors 0.5 and about 0.667.
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap2(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                // decodeStream returns null for data it cannot decode; the stream is closed either
                // way.
                return BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            // A missing or unreadable file is logged and gives null.
            e.printStackTrace();
            return null;
        }
    }
}
