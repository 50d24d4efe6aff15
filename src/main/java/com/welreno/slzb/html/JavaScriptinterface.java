/*
 * Lets a WebView page drive native screens. The page calls openactity with an operation tag and a
 * JSON payload. Most tags parse the payload into an HtmlObject and then either start an activity
 * with extras taken from it, or post a share or tab-switch event on the default EventBus for other
 * components to handle. The context given to the constructor is cast to Activity, and some
 * branches start activities through it.
 */
package com.welreno.slzb.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.welreno.slzb.dataobject.HtmlObject;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.ProductArticleActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.silunew.PayActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js交互方法
 */
public class JavaScriptinterface {

    /**
     * mName is passed on as the promo_name extra when a store opens. mItem holds the most recently
     * parsed payload.
     */
    private Context mContext;
    private String mName;
    private HtmlObject mItem;
    Activity activity;

    public JavaScriptinterface(Context c, String name) {
        mContext = c;
        mName = name;
        // The cast throws ClassCastException unless the context passed in is an Activity.
        activity = (Activity) c;
    }

    /**
     * The annotation exposes this method to page scripts on API 17 and above. The WebView invokes
     * it off the main thread.
     */
    @JavascriptInterface
    public void openactity(final String optag, String json) {

        try {
            //分享二维码
            if ("OPE013".equals(optag) && !TextUtils.isEmpty(json)) {
                Event.ShareUrlEvent shareEvent = new Event.ShareUrlEvent();
                shareEvent.setShareurl(json);
                shareEvent.setTag("qrInvite");//分享二维码
                EventBus.getDefault().post(shareEvent);
                return;
            }
            // Parsing here means a non-JSON payload throws JSONException. That skips every branch
            // below and is only logged.
            JSONObject json_row = new JSONObject(json);
            mItem = GsonUtils.fromJson(json_row.toString(), HtmlObject.class);

            if ("OPE001".equals(optag) && mItem != null) {//商品详情
                openProductDetail(mItem);

            } else if ("OPE002".equals(optag) && mItem != null) {//文章详情
                openPost(mItem);

            } else if ("OPE003".equals(optag) && mItem != null) {//用户主页
                openUser(mItem);

            } else if ("OPE004".equals(optag) && mItem != null) {//店铺=>主题详情
                openStore(mItem);

            } else if ("OPE005".equals(optag) && mItem != null) {//应用首页
                openMain(mItem);

            } else if ("OPE006".equals(optag) && mItem != null) {//第三方分享

                Event.ShareUrlEvent shareEvent = new Event.ShareUrlEvent();
                shareEvent.setShareurl(mItem.getUrl());
                shareEvent.setShareimg(mItem.getImg());
                shareEvent.setSharetitle(mItem.getTitle());
                shareEvent.setSharedesc(mItem.getDesc());
                //wechatcircle:分享朋友圈，wfriends：分享到微信好友
                if ("wechatcircle".equals(mItem.getTag())) {
                    // Any tag other than these two leaves the event's tag unset.
                    shareEvent.setTag("htmlsharefriends");
                } else if ("wfriends".equals(mItem.getTag())) {
                    shareEvent.setTag("htmlsharewechat");
                }
                EventBus.getDefault().post(shareEvent);
            } else if ("OPE007".equals(optag) && mItem != null) {//邀请分享

                Event.ShareUrlEvent shareEvent = new Event.ShareUrlEvent();
                shareEvent.setShareurl(mItem.getUrl());
                shareEvent.setShareimg(mItem.getImg());
                shareEvent.setSharetitle(mItem.getTitle());
                shareEvent.setSharedesc(mItem.getDesc());
                shareEvent.setTag("invite");
                // The invite share passes the raw tag through as the share type instead of mapping
                // it to a tag.
                shareEvent.setShareType(mItem.getTag());
                EventBus.getDefault().post(shareEvent);

            } else if ("OPE009".equals(optag) && mItem != null) {//跳转至品牌馆页面

                Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                event.setTag("gotobrandpage");
                event.setTabTag("findpage");
                EventBus.getDefault().post(event);

            }
            else if ("OPE011".equals(optag)) {//跳转至图说-推荐页面

                Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                event.setTag("class");
                event.setTabTag("tideisee");
                event.setSecTag("recomment");
                EventBus.getDefault().post(event);

            } else if ("OPE014".equals(optag)) {//跳转至常规文章

                // The article screen starts only when the payload carries a child id.
                if (!TextUtils.isEmpty(mItem.getChildid())) {

                    Intent intent = new Intent(mContext, ProductArticleActivity.class);
                    intent.putExtra("childid", mItem.getChildid());
                    activity.startActivity(intent);

                }

            } else if ("OPE016".equals(optag) && mItem != null) {//跳转至H5页面
                Intent intent = new Intent(mContext, HtmlWebViewActivity.class);
                intent.putExtra("url", mItem.getUrl());
                intent.putExtra("shareTitle", mItem.getTitle());
                intent.putExtra("description", mItem.getDesc());
                intent.putExtra("bannerImg", mItem.getImg());
                intent.putExtra("tag", "card");
                // The share-button extra carries the payload's sharetag value unchanged. Per the
                // comment, true shows the button and false hides it.
                intent.putExtra("vissharebtn", mItem.getSharetag());//true:显示分享按钮、false:不显示
                mContext.startActivity(intent);
            }
            //去付款
            else if ("OPE019".equals(optag) && mItem != null) {
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("orderno", mItem.getOrderno());
                mContext.startActivity(intent);
            } else if ("OPE020".equals(optag) && mItem != null) {
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("orderno", mItem.getOrderno());
                // OPE020 differs from OPE019 only in this extra, which marks the payment as
                // telpay.
                intent.putExtra("telpay", true);
                mContext.startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the user screen for the payload's pfid.
     */
    private void openUser(HtmlObject item) {
        Intent intent = new Intent(mContext, UserInfoMainActivity.class);
        intent.putExtra("pfid", item.getPfid());
        activity.startActivity(intent);
    }

    private void openProductDetail(HtmlObject item) {
        Intent intent = new Intent(mContext, ProductDetailedActivity.class);
        // The payload's pkid goes across as productId, and fromPage is a fixed label naming the
        // in-app H5 page as the source.
        intent.putExtra("productId", item.getPkid());
        intent.putExtra("fromPage", "APP内部H5页面");
        intent.putExtra("activityid", item.getActivityid());
        activity.startActivity(intent);
    }

    private void openStore(HtmlObject item) {
        Intent intent = new Intent(mContext, CategoryThemeActivity.class);
        intent.putExtra("storeid", item.getStoreid());
        // promo_name comes from the name given at construction, not from the payload.
        intent.putExtra("promo_name", mName);
        intent.putExtra("tag", "store");
        intent.putExtra("name", item.getStorename());//店铺name
        intent.putExtra("fromPage", "JavaScript");
        activity.startActivity(intent);
    }

    private void openPost(HtmlObject item) {
        Intent intent = new Intent(mContext,ImageTextDetailedActivity.class);
        intent.putExtra("pkid", item.getPkid());
        // Both pkid and pubid are filled from the payload's pkid.
        intent.putExtra("pubid", item.getPkid());
        intent.putExtra("fromPage", "JavaScript");
        activity.startActivity(intent);
    }

    /**
     * Maps the payload's opetag to a tab switch: "find", "msg", "person" or "home". Each posts an
     * event tagged "class". An empty or unrecognised opetag posts nothing.
     */
    private void openMain(HtmlObject item) {

        final String opetag = item.getOpetag();

        if (!TextUtils.isEmpty(opetag)) {
            Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
            event.setTag("class");
            if ("find".equals(opetag)) {
                event.setTabTag("findpage");
                event.setSecTag("classify");
                EventBus.getDefault().post(event);

            } else if ("msg".equals(opetag)) {
                event.setTabTag("productpage");
                EventBus.getDefault().post(event);

            } else if ("person".equals(opetag)) {
                event.setTabTag("personpage");
                EventBus.getDefault().post(event);

            } else if ("home".equals(opetag)) {
                event.setTabTag("tideisee");
                event.setSecTag("guanzhu");
                EventBus.getDefault().post(event);

            }
        }
    }
}
