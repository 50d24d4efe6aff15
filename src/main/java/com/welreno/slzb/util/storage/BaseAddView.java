/*
 * Turns a tap on a card entry into navigation: it opens an Android screen with Intent extras,
 * posts an EventBus event, or makes a server request and picks the screen from the reply.
 * openNewActivity is the entry point. It records a click event, sends logged-out users to
 * registration when the entry requires it, and then dispatches on the entry's forwordtype and type
 * to the helpers below. The helpers that take fromPageType map 0 to 3 onto a fixed source-page
 * label in the "fromPage" extra, and any other value leaves that extra unset. The class keeps no
 * fields of its own; login state, session id, access token, profile id and server address all come
 * from the WxhStorage singleton. The getData and getData1 requests can lead to toOpenCard, which
 * makes a second request through getOpenCradType.
 */
package com.welreno.slzb.util.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.welreno.slzb.RecommentCardsActivity;
import com.welreno.slzb.Topic.TopicClassActivity;
import com.welreno.slzb.Topic.TopicForPostListActivity;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.house.HouseListActivity;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.login.UserRegisterActivity;
import com.welreno.slzb.ordermanager.OrderCourseListTabActivity;
import com.welreno.slzb.play.AliyunPlayerSkinActivity;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.product.DiscoverAllBrandsActivity;
import com.welreno.slzb.product.DiscoverMoreActivity;
import com.welreno.slzb.product.DiscoverMoreArticleActivity;
import com.welreno.slzb.product.DiscoverMoreUserActivity;
import com.welreno.slzb.product.DiscoverTwoActivity;
import com.welreno.slzb.product.DiscoverTwoOtherActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.ProductArticleActivity;
import com.welreno.slzb.product.ProductClassifyActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.product.ProductParticipateActivity;
import com.welreno.slzb.product.ProductTabAcitvity;
import com.welreno.slzb.silunew.CardOpenSuccActivity;
import com.welreno.slzb.silunew.SelfEmployedPersonNew1Activity;
import com.welreno.slzb.silunew.SelfEmployedPersonShowActivity;
import com.welreno.slzb.silunew.ShowHelpActivity;
import com.welreno.slzb.silunew.SignProTaskListActivity;
import com.welreno.slzb.silunew.TheSecondCardListActivity;
import com.welreno.slzb.silunew.WalletActivity;
import com.welreno.slzb.statistics.EmployeeBindingActivity;
import com.welreno.slzb.user.UserClassifyActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract but has no abstract methods, so every behaviour here is inherited unchanged.
 * Instances carry no state, and every call works only from its arguments and WxhStorage.
 */
public abstract class BaseAddView {

    /**
     * @param mContext
     * @param bean
     * @param fromPageType 0：主页 1：达人页 2：推荐页 3：商品页
     * @param card
     */
    public void openNewActivity(Context mContext, CardDetail bean, int fromPageType, Card card) {
        // Everything runs inside one catch-all, so any runtime exception in this method or in a
        // helper it calls directly (for example a null bean, or a null card on a branch that reads
        // it) is printed and swallowed, and no screen opens. Helpers that start network requests
        // return at once; failures inside their callbacks are not caught here.
        try {
            // The click event needs the user's grade name, so it is recorded only for logged-in
            // users. It runs before the login gate below, so an entry that then redirects to
            // registration is still counted when the user is logged in.
            if (WxhStorage.getInstance().isLogin()) {
                UmengUtils.onCardClickEvent(mContext, card.getCardkey(), WxhStorage.getInstance().getGradename(), card.getCardconfigname());
            }
            // Entries flagged "yes" require login. A logged-out user is sent to registration and
            // the entry's own target is never opened, even after registering, because nothing here
            // remembers it.
            if ("yes".equals(bean.getIsClik()) && !WxhStorage.getInstance().isLogin()) {
                mContext.startActivity(new Intent(mContext, UserRegisterActivity.class));
                return;
            }
            // forwordtype picks the family of target and type picks the screen inside the native
            // family. If forwordtype matches none of the four branches below, the tap does
            // nothing.
            String forwordtype = bean.getForwordtype();
            String type = bean.getType();
            // Web entries open the in-app web view. Share title, description and image ride along
            // so that screen can offer sharing, and "tag" marks the origin as a card.
            if (forwordtype != null && "html".equals(forwordtype)) {
                Intent intent = new Intent(mContext, HtmlWebViewActivity.class);
                intent.putExtra("url", bean.getForwordurl());
                intent.putExtra("name", bean.getDataname());
                intent.putExtra("shareTitle", bean.getSharetitle());
                intent.putExtra("description", bean.getRemarks());
                intent.putExtra("bannerImg", bean.getShareimg());
                intent.putExtra("vissharebtn", bean.getVissharebtn());
                intent.putExtra("tag", "card");
                mContext.startActivity(intent);
            } else if ("noaction".equals(forwordtype)) {
                Toast toast = Toast.makeText(mContext, bean.getSharetitle(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                showMyToast(toast, 1000);
            } else if ("tabs".equals(forwordtype)) {
                Intent intent = new Intent(mContext, ProductTabAcitvity.class);
                intent.putExtra("vispage", bean.getChildcard());
                intent.putExtra("name", bean.getDataname());
                intent.putExtra("jumppagetitle", bean.getJumppagetitle());
                mContext.startActivity(intent);
            } else if (forwordtype != null && ("native".equals(forwordtype) || "npage".equals(forwordtype))) {
                if ("profile".equals(bean.getType())) {
                    Intent intent = new Intent(mContext, UserInfoMainActivity.class);
                    intent.putExtra("pfid", bean.getDataid());
                    mContext.startActivity(intent);
                    UmengUtils.onPostKOLEvent(mContext.getApplicationContext(), bean.getDataname(), bean.getDataid());
                } else if ("post".equals(bean.getType())) {
                    Intent intent = new Intent(mContext, ImageTextDetailedActivity.class);
                    // The same data id is sent under both "pkid" and "pubid", so the detail screen
                    // receives it under either key.
                    intent.putExtra("pkid", bean.getDataid());
                    intent.putExtra("pubid", bean.getDataid());
                    mContext.startActivity(intent);
                } else if ("product".equals(bean.getType())) {
                    Intent intent = new Intent(mContext, ProductDetailedActivity.class);
                    intent.putExtra("productId", bean.getDataid());
                    // The origin label joins a fixed prefix, the card key and the card config name
                    // with underscores. For example, key "k7" and config name "hot" give the
                    // prefix followed by "_k7_hot". A null card throws here and is caught by the
                    // outer catch.
                    intent.putExtra("fromPage", "卡片_" + card.getCardkey() + "_" + card.getCardconfigname());// 详细商品页所有入口
                    mContext.startActivity(intent);
                } else if ("fashiontype".equals(bean.getType())) {
                    Intent intent = new Intent(mContext, UserClassifyActivity.class);
                    // The key "all" opens the unfiltered expert list: an empty tagname, the fixed
                    // "person" type and a fixed title. Any other key filters by the data id and
                    // uses the entry's own name as the title.
                    if ("all".equals(bean.getKey())) {
                        intent.putExtra("tagname", "");
                        intent.putExtra("type", "person");
                        intent.putExtra("name", "全部达人");
                        MobclickAgent.onEvent(mContext, "V2_Page_kolCategory", "全部达人");
                    } else {
                        MobclickAgent.onEvent(mContext, "V2_Page_kolCategory", bean.getDataname());
                        intent.putExtra("tagname", bean.getDataid());
                        intent.putExtra("type", "person");
                        intent.putExtra("name", bean.getDataname());
                    }
                    mContext.startActivity(intent);
                } else if ("function".equals(bean.getType())) {
                    openFunctionActivity(mContext, bean);
                } else if ("finduser".equals(bean.getType())) {
                    openMoreUserActivity(mContext, bean);
                } else if ("onboard".equals(bean.getType())) {
                    openOnBoardActivity(mContext);
                } else if ("article".equals(bean.getType())) {
                    openAricleActivity(mContext, bean, fromPageType);
                } else if ("classify".equals(bean.getType())) {
                    openClassifyAcitvity(mContext, bean, fromPageType);
                } else if ("activity".equals(bean.getType())) {
                    openActionActivity(mContext, bean, fromPageType);
                } else if ("store".equals(bean.getType())) {
                    openStoreActivity(mContext, bean, fromPageType, card);
                } else if ("morestore".equals(bean.getType()) || "catestore".equals(bean.getType())) { // 分类推荐品牌跳转
                    openAllBrand(mContext, bean, fromPageType);
                } else if ("moreactivity".equals(bean.getType())) {
                    openMoreActivity(mContext, bean, fromPageType);
                } else if ("morearticle".equals(bean.getType())) {
                    openAllActicle(mContext, bean, fromPageType);
                } else if ("salespromo".equals(bean.getType())) {
                    // Unlike the other branches, this one passes the card's own pkid, so the
                    // participate screen can tell which card the entry came from.
                    openParticipateActivity(mContext, bean, fromPageType, card.getPkid());
                } else if ("catestype".equals(bean.getType())) {// 跳转二级分类tab
                    // No screen is started here. A class-button event tagged class / findpage /
                    // classify is posted on the default EventBus, and only a registered subscriber
                    // can act on it. With no subscriber, the tap changes nothing.
                    Event.HometClassBtnClickEvent classBtnClickEvent = new Event.HometClassBtnClickEvent();
                    classBtnClickEvent.setTag("class");
                    classBtnClickEvent.setTabTag("findpage");
                    classBtnClickEvent.setSecTag("classify");
                    EventBus.getDefault().post(classBtnClickEvent);
                } else if ("allroom".equals(bean.getType())) {// 跳转直播房间
                    Intent intent = new Intent(mContext, HouseListActivity.class);
                    intent.putExtra("page", bean.getChildcard());
                    mContext.startActivity(intent);
                } else if ("launchLive".equals(bean.getType())) {// 跳转直播页
                    // The dataname field carries the live room number for this event and for the
                    // playback branch below. It is sent as the event's room number, and a
                    // subscriber does the actual navigation.
                    Event.LiveBroadcastEvent classBtnClickEvent = new Event.LiveBroadcastEvent();
                    classBtnClickEvent.setTag("launchLive");
                    classBtnClickEvent.setLiveRoomNum(bean.getDataname());
                    EventBus.getDefault().post(classBtnClickEvent);
                } else if ("watchLive".equals(bean.getType())) {// 跳转播放页
                    Intent intent = new Intent(mContext, AliyunPlayerSkinActivity.class);
                    intent.putExtra("liveRoomNum", bean.getDataname());
                    mContext.startActivity(intent);
                } else if ("freeorder".equals(type)) {
                    // The order list title prefers the jump-page title and falls back to dataname
                    // when that is null or empty. The list always opens on tab index 0.
                    if (TextUtils.isEmpty(bean.getJumppagetitle())) {
                        checkMyClassOrder(mContext, 0, bean.getDataname());
                    } else {
                        checkMyClassOrder(mContext, 0, bean.getJumppagetitle());
                    }
                } else if ("applyform".equals(type)) {
                    // An identity-select event is posted instead of opening a screen; which screen
                    // appears depends on the subscriber.
                    Event.IdentityEvent classBtnClickEvent = new Event.IdentityEvent();
                    classBtnClickEvent.setTag("IdentitySelect");
                    EventBus.getDefault().post(classBtnClickEvent);
                } else if ("topiclablestatistics".equals(type)) {
                    Intent intent = new Intent(mContext, EmployeeBindingActivity.class);
                    intent.putExtra("title", bean.getDataname());
                    intent.putExtra("sharetitle", bean.getSharetitle());
                    mContext.startActivity(intent);
                } else if ("avtivitylist".equals(type)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TopicClassActivity.class);
                    mContext.startActivity(intent);
                } else if ("personaltopiclable".equals(type)) {
                    Intent intent = new Intent(mContext, TopicForPostListActivity.class);
                    // The bundle is never filled, so putExtras below adds nothing. All topic data
                    // travels through the individual putExtra calls, with the share title used as
                    // the filter tag and "mine" as the tag.
                    Bundle bundle = new Bundle();
                    intent.putExtra("filtertag", bean.getSharetitle());
                    intent.putExtra("tag", "mine");
                    intent.putExtra("topicname", bean.getDataname());
                    intent.putExtra("remarks", bean.getRemarks());
                    intent.putExtra("imgurl", bean.getImgurl());
                    intent.putExtra("bimgurl", bean.getTopicbgimgl());
                    intent.putExtra("link", bean.getLinkurl());
                    intent.putExtra("desc", bean.getDesprtion());
                    intent.putExtra("topictemp", bean.getToppictemplate());
                    intent.putExtra("btnimg", bean.getButtonimg());
                    intent.putExtra("roletype", bean.getRoletype());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if ("registerbus".equals(type)) {
                    // Starts an asynchronous status request. The screen shown is decided later in
                    // the response callback, so this call returns before anything opens.
                    getData1(WxhStorage.getInstance(), mContext);
                } else if ("ghopen".equals(type)) {
                    // Starts the other status request, which carries an extra tag parameter and
                    // handles a smaller set of reply codes than the one above.
                    getData(WxhStorage.getInstance(), mContext);
                } else if ("cardlist".equals(type)) {
                    // The child-card value serves as the API source for the second-level card list
                    // and is passed as "cardpage".
                    String apiurl = bean.getChildcard();
                    String name = bean.getDataname();
                    Intent intent = new Intent(mContext, TheSecondCardListActivity.class);
                    intent.putExtra("cardpage", apiurl);
                    intent.putExtra("name", name);
                    mContext.startActivity(intent);
                } else if ("agentsign".equals(type)) {
                    mContext.startActivity(new Intent(mContext, SignProTaskListActivity.class));
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; the caller gets no signal that navigation failed.
            e.printStackTrace();
        }
    }

    /**
     * @param mContext
     * @param bean
     * @param fromPageType 0：主页 1：达人页 2：推荐页 3：商品页
     */
    public void openStoreActivity(Context mContext, CardDetail bean, int fromPageType, Card card) {
        // Entries related to posts open the post-style store page, and every other relation type,
        // including null, opens the product-style store page.
        if ("post".equals(bean.getRelationtype())) {
            openStorePost(mContext, bean, fromPageType);
        } else {
            openStorePro(mContext, bean, fromPageType, card);
        }
    }

    /**
     * Opens the post-style store page with the store's name, images, URL and description. The
     * store name also serves as the filter tag. fromPageType selects one of four origin labels,
     * and values outside 0 to 3 send no "fromPage" extra.
     */
    public void openStorePost(Context mContext, CardDetail bean, int fromPageType) {
        Intent intent = new Intent(mContext, DiscoverTwoOtherActivity.class);
        intent.putExtra("tagname", bean.getDataname());
        intent.putExtra("name", bean.getDataname());
        intent.putExtra("tag", "store");
        intent.putExtra("bgimg", bean.getBgimg());
        intent.putExtra("storeurl", bean.getStoreurl());
        intent.putExtra("storedesc", bean.getStoredesc());
        intent.putExtra("imgurl", bean.getLogoimgurl());
        intent.putExtra("storeid", bean.getDataid());
        if (fromPageType == 2) {
            intent.putExtra("fromPage", "推荐页下的卡片列表");
        } else if (fromPageType == 1) {
            intent.putExtra("fromPage", "达人页下的卡片列表");
        } else if (fromPageType == 0) {
            intent.putExtra("fromPage", "主页列表");
        } else if (fromPageType == 3) {
            intent.putExtra("fromPage", "商品页下的卡片列表");
        }
        mContext.startActivity(intent);
    }

    /**
     * Opens the product-style store page. The data id is sent both as the store id and as the
     * share id. Unlike the post variant, the origin label also carries the card key and config
     * name, so card must be non-null.
     */
    public void openStorePro(Context mContext, CardDetail bean, int fromPageType, Card card) {
        Intent intent = new Intent(mContext, CategoryThemeActivity.class);
        intent.putExtra("storeid", bean.getDataid());
        intent.putExtra("tag", "store");
        intent.putExtra("name", bean.getDataname());
        intent.putExtra("bgimg", bean.getBgimg());
        intent.putExtra("storeurl", bean.getStoreurl());
        intent.putExtra("storedesc", bean.getStoredesc());
        intent.putExtra("imgurl", bean.getLogoimgurl());
        intent.putExtra("shareId", bean.getDataid());
        if (fromPageType == 2) {
            // For fromPageType 2 with card key "c1" and config name "top", the extra becomes the
            // recommend-page label followed by "_c1_top". The other three branches build the same
            // suffix on their own labels.
            intent.putExtra("fromPage", "推荐页下的卡片列表" + "_" + card.getCardkey() + "_" + card.getCardconfigname());
        } else if (fromPageType == 1) {
            intent.putExtra("fromPage", "达人页下的卡片列表" + "_" + card.getCardkey() + "_" + card.getCardconfigname());
        } else if (fromPageType == 0) {
            intent.putExtra("fromPage", "主页列表" + "_" + card.getCardkey() + "_" + card.getCardconfigname());
        } else if (fromPageType == 3) {
            intent.putExtra("fromPage", "商品页下的卡片列表" + "_" + card.getCardkey() + "_" + card.getCardconfigname());
        }
        mContext.startActivity(intent);
    }

    public void openClassifyAcitvity(Context mContext, CardDetail bean, int fromPageType) {
        // Only the product path records the classify analytics event, and it always labels the
        // source as the main page, whatever fromPageType says. The post path records nothing.
        if ("post".equals(bean.getRelationtype())) {
            openClassifyPost(mContext, bean);
        } else {
            // 友盟事件 列表进入
            UmengUtils.onProClassifyEvent(mContext.getApplicationContext(), "主页面", bean.getDataid(), bean.getDataname());
            openClassifyPro(mContext, bean);
        }
    }

    /**
     * Opens the second-level post category page. The sub-category list is passed whole, and the
     * forward type and child card go along so that page can load its own content.
     */
    public void openClassifyPost(Context mContext, CardDetail bean) {
        Intent intent = new Intent(mContext, DiscoverTwoActivity.class);
        // The cast to Serializable lets a null list through. A list type that is not Serializable
        // throws ClassCastException here, which reaches openNewActivity's catch when called from
        // there.
        intent.putExtra("categorytwolist", (Serializable) bean.getSecategorylist());
        intent.putExtra("name", bean.getDataname());
        intent.putExtra("categoryid", bean.getDataid());
        intent.putExtra("forwordtype", bean.getForwordtype());
        intent.putExtra("vispage", bean.getChildcard());
        mContext.startActivity(intent);
    }

    /**
     * Opens the product category page with the sub-category list and share data. The data id is
     * used both as the category id and as the share id.
     */
    public void openClassifyPro(Context mContext, CardDetail bean) {
        Intent intent = new Intent(mContext, ProductClassifyActivity.class);
        intent.putExtra("categorytwolist", (Serializable) bean.getSecategorylist());
        intent.putExtra("name", bean.getDataname());
        intent.putExtra("jumppagetitle", bean.getJumppagetitle());
        intent.putExtra("categoryid", bean.getDataid());
        intent.putExtra("shareimg", bean.getShareimg());// 分享
        intent.putExtra("shareId", bean.getDataid());// 分享
        // putExtra with an existing key replaces the earlier value. So when the entry has no share
        // image, the first list image's URL takes its place; with no share image and an empty or
        // null list, the null or empty value set above stays.
        if (TextUtils.isEmpty(bean.getShareimg())) {
            if (bean.getListimg() != null) {
                if (bean.getListimg().size() > 0) {
                    intent.putExtra("shareimg", bean.getListimg().get(0).getImgurl());
                }
            }
        }
        intent.putExtra("shareContent", bean.getRemarks());// 分享
        intent.putExtra("forwordtype", bean.getForwordtype());
        intent.putExtra("vispage", bean.getChildcard());
        mContext.startActivity(intent);
    }

    public void openActionActivity(Context mContext, CardDetail bean, int fromPageType) {
        // There are three paths: post relations open the post activity page, "postcircle" opens
        // the topic post list filtered by the entry's label, and anything else, including null,
        // opens the product activity page.
        if ("post".equals(bean.getRelationtype())) {
            openActionPost(mContext, bean, fromPageType);
        } else if ("postcircle".equals(bean.getRelationtype())) {
            Intent intent = new Intent(mContext, TopicForPostListActivity.class);
            // The bundle stays empty, so putExtras adds nothing; the topic fields travel as
            // individual extras.
            Bundle bundle = new Bundle();
            intent.putExtra("filtertag", bean.getLable());
            intent.putExtra("jumppagetitle", bean.getJumppagetitle());
            intent.putExtra("topicname", bean.getDataname());
            intent.putExtra("remarks", bean.getRemarks());
            intent.putExtra("imgurl", bean.getImgurl());
            intent.putExtra("bimgurl", bean.getTopicbgimgl());
            intent.putExtra("link", bean.getLinkurl());
            intent.putExtra("desc", bean.getDesprtion());
            intent.putExtra("topictemp", bean.getToppictemplate());
            intent.putExtra("btnimg", bean.getButtonimg());
            intent.putExtra("roletype", bean.getRoletype());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            openActionPro(mContext, bean, fromPageType);
        }
    }

    public void openAricleActivity(Context mContext, CardDetail bean, int fromPageType) {
        // The relation type chooses between the post-style and product-style article pages, with
        // null falling to the product style.
        if ("post".equals(bean.getRelationtype())) {
            openArticlePost(mContext, bean, fromPageType);
        } else {
            openArticlePro(mContext, bean, fromPageType);
        }
    }



    /**
     * 主页文章卡片
     *
     * @param mContext
     * @param bean
     * @param fromPageType 0：主页 1：达人页 2：推荐页 3：商品页
     */
    public void openArticlePro(Context mContext, CardDetail bean, int fromPageType) {
        // Has its own catch-all, so errors here are printed and swallowed even when called outside
        // openNewActivity.
        try {
            Intent intent = new Intent(mContext, ProductArticleActivity.class);
            intent.putExtra("tag", "article");
            // The detail pkid is passed as "umengId", which the target can use as an analytics
            // key, while the data id is used only for sharing.
            intent.putExtra("umengId", bean.getDeatilpkid());
            intent.putExtra("imgurl", bean.getImgurl());
            intent.putExtra("title", bean.getThemename());
            intent.putExtra("content", bean.getDesprtion());
            intent.putExtra("lable", bean.getLable());
            intent.putExtra("name", bean.getDataname());
            intent.putExtra("link", bean.getLinkurl());
            intent.putExtra("loadType", "category");
            intent.putExtra("rate", bean.getRate());
            intent.putExtra("forwordtype", bean.getForwordtype());
            intent.putExtra("vispage", bean.getChildcard());
            intent.putExtra("jumppagetitle", bean.getJumppagetitle());
            // forwordurl is attached only when it is non-empty, so the target sees the key as
            // absent instead of holding an empty value.
            if (!TextUtils.isEmpty(bean.getForwordurl())) {
                intent.putExtra("forwordurl", bean.getForwordurl());
            }
            intent.putExtra("shareimg", bean.getShareimg());// 分享
            intent.putExtra("shareId", bean.getDataid());// 分享
            intent.putExtra("shareTitle", bean.getSharetitle());// 分享
            intent.putExtra("shareDesc", bean.getRemarks());// 分享
            // The hide-product-list flag is forwarded as "isHideFilter" so the article page can
            // hide its filter.
            intent.putExtra("isHideFilter", bean.getHideproductlist());
            if (fromPageType == 0) {
                intent.putExtra("fromPage", "主页列表");
            } else if (fromPageType == 1) {
                intent.putExtra("fromPage", "达人页下的卡片列表");
            } else if (fromPageType == 2) {
                intent.putExtra("fromPage", "推荐页下的卡片列表");
            } else if (fromPageType == 3) {
                intent.putExtra("fromPage", "商品页下的卡片列表");
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openArticlePost(Context mContext, CardDetail bean, int fromPageType) {
        // Like the product article page, but it opens the post discovery screen and uses the entry
        // label as the tag name. It carries no share data and no hide-filter flag.
        try {
            Intent intent = new Intent(mContext, DiscoverTwoOtherActivity.class);
            intent.putExtra("jumppagetitle", bean.getJumppagetitle());
            intent.putExtra("tagname", bean.getLable());
            // Concatenating with "" turns a null dataname into the text "null" rather than a null
            // extra.
            intent.putExtra("name", "" + bean.getDataname());
            intent.putExtra("tag", "article");
            intent.putExtra("umengId", bean.getDeatilpkid());
            intent.putExtra("imgurl", bean.getImgurl());
            intent.putExtra("title", bean.getThemename());
            intent.putExtra("content", bean.getDesprtion());
            intent.putExtra("link", bean.getLinkurl());
            intent.putExtra("rate", bean.getRate());
            intent.putExtra("forwordtype", bean.getForwordtype());
            intent.putExtra("vispage", bean.getChildcard());
            if (!TextUtils.isEmpty(bean.getForwordurl())) {
                intent.putExtra("forwordurl", bean.getForwordurl());
            }
            if (fromPageType == 0) {
                intent.putExtra("fromPage", "主页列表");
            } else if (fromPageType == 1) {
                intent.putExtra("fromPage", "达人页下的卡片列表");
            } else if (fromPageType == 2) {
                intent.putExtra("fromPage", "推荐页下的卡片列表");
            } else if (fromPageType == 3) {
                intent.putExtra("fromPage", "商品页下的卡片列表");
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the product-style activity page. Both "tag" and its value are the literal "tag", and
     * "loadType" is "category", the same as in the product article path.
     */
    public void openActionPro(Context mContext, CardDetail bean, int fromPageType) {
        Intent intent = new Intent(mContext, CategoryThemeActivity.class);
        intent.putExtra("tag", "tag");
        intent.putExtra("umengId", bean.getDeatilpkid());
        intent.putExtra("jumppagetitle", bean.getJumppagetitle());
        intent.putExtra("lable", bean.getLable());
        intent.putExtra("name", bean.getDataname());
        intent.putExtra("loadType", "category");
        intent.putExtra("content", bean.getDesprtion());
        intent.putExtra("shareId", bean.getDataid());// 分享
        // Only the first image in the list is used as the header image. With a null or empty list,
        // "imgurl" is never set.
        if (bean.getListimg() != null && bean.getListimg().size() > 0) {
            intent.putExtra("imgurl", bean.getListimg().get(0).getImgurl());
        }
        if (fromPageType == 0) {
            intent.putExtra("fromPage", "主页列表");
        } else if (fromPageType == 1) {
            intent.putExtra("fromPage", "达人页下的卡片列表");
        } else if (fromPageType == 2) {
            intent.putExtra("fromPage", "推荐页下的卡片列表");
        } else if (fromPageType == 3) {
            intent.putExtra("fromPage", "商品页下的卡片列表");
        }
        mContext.startActivity(intent);
    }

    public void openActionPost(Context mContext, CardDetail bean, int fromPageType) {
        // The style analytics event is recorded before the screen opens, so it is counted even if
        // startActivity then fails.
        UmengUtils.onPostStyleEvent(mContext.getApplicationContext(), bean.getDataname());
        Intent intent = new Intent(mContext, DiscoverTwoOtherActivity.class);
        intent.putExtra("tagname", bean.getLable());
        // As in the article post path, a null dataname becomes the text "null" here.
        intent.putExtra("name", "" + bean.getDataname());
        intent.putExtra("tag", "tag");
        intent.putExtra("umengId", bean.getDeatilpkid());

        if (fromPageType == 0) {
            intent.putExtra("fromPage", "主页列表");
        } else if (fromPageType == 1) {
            intent.putExtra("fromPage", "达人页下的卡片列表");
        } else if (fromPageType == 2) {
            intent.putExtra("fromPage", "推荐页下的卡片列表");
        } else if (fromPageType == 3) {
            intent.putExtra("fromPage", "商品页下的卡片列表");
        }
        mContext.startActivity(intent);
    }

    /**
     * @param mContext
     * @param bean
     * @param fromPageType 0：主页 1：达人页 2：推荐页 3：商品页
     */
    public void openTypeThreeMore(Context mContext, Card bean, int fromPageType) {
        // Decides between post and product "more" pages from the first detail entry's relation
        // type, and uses the card's display name as the page title. Only the first entry is
        // checked, whatever the others say.
        List<CardDetail> details = bean.getConfigdetail();
        if (details != null && details.size() > 0) {
            CardDetail cardDetail = details.get(0);
            if (cardDetail != null && "post".equals(cardDetail.getRelationtype())) {
                MoreActionPost(mContext, bean.getVisname(), fromPageType);
                return;
            } else if (cardDetail != null && "product".equals(cardDetail.getRelationtype())) {
                MoreActionPro(mContext, bean.getVisname(), fromPageType);
                return;
            }
        }
        // Fallback when the first entry is missing, null or of another relation type: 0 to 2 open
        // the post variant, 3 the product variant, and any other value opens nothing.
        switch (fromPageType) {
            case 0:
            case 1:
            case 2:
                MoreActionPost(mContext, bean.getVisname(), fromPageType);
                break;
            case 3:
                MoreActionPro(mContext, bean.getVisname(), fromPageType);
                break;
        }
    }

    /**
     * @param mContext
     * @param bean
     * @param fromPageType 0：主页 1：达人页 2：推荐页 3：商品页
     */
    public void openMoreActivity(Context mContext, CardDetail bean, int fromPageType) {
        // An explicit post or product relation decides the page directly, with dataname as the
        // title.
        if (bean != null && "post".equals(bean.getRelationtype())) {
            MoreActionPost(mContext, bean.getDataname(), fromPageType);
            return;
        } else if (bean != null && "product".equals(bean.getRelationtype())) {
            MoreActionPro(mContext, bean.getDataname(), fromPageType);
            return;
        }
        // Reaching this line with a null bean throws NullPointerException, which openNewActivity
        // catches. An empty name opens nothing.
        if (!TextUtils.isEmpty(bean.getDataname())) {
            // Unlike openTypeThreeMore, the default branch catches every value other than 0 to 2,
            // so negative or out-of-range page types open the product variant.
            switch (fromPageType) {
                case 0:
                case 1:
                case 2:
                    MoreActionPost(mContext, bean.getDataname(), fromPageType);
                    break;
                default:
                    MoreActionPro(mContext, bean.getDataname(), fromPageType);
                    break;
            }
        }
    }

    // 更多活动卡片（帖子）
    private void MoreActionPost(Context mContext, String title, int fromPageType) {
        // Both "more" variants open the same screen. Only this post variant adds from =
        // "recomment", which is what separates it from the product variant.
        Intent intent = new Intent(mContext, DiscoverMoreActivity.class);
        intent.putExtra("from", "recomment");
        intent.putExtra("name", title);
        if (fromPageType == 0) {
            intent.putExtra("fromPage", "主页列表");
        } else if (fromPageType == 1) {
            intent.putExtra("fromPage", "达人页下的卡片列表");
        } else if (fromPageType == 2) {
            intent.putExtra("fromPage", "推荐页下的卡片列表");
        } else if (fromPageType == 3) {
            intent.putExtra("fromPage", "商品页下的卡片列表");
        }
        mContext.startActivity(intent);
    }

    // 更多活动卡片（商品）
    private void MoreActionPro(Context mContext, String title, int fromPageType) {
        // Sends only the title and origin label. The missing "from" extra is the only difference
        // from the post variant.
        Intent intent = new Intent(mContext, DiscoverMoreActivity.class);
        intent.putExtra("name", title);
        if (fromPageType == 0) {
            intent.putExtra("fromPage", "主页列表");
        } else if (fromPageType == 1) {
            intent.putExtra("fromPage", "达人页下的卡片列表");
        } else if (fromPageType == 2) {
            intent.putExtra("fromPage", "推荐页下的卡片列表");
        } else if (fromPageType == 3) {
            intent.putExtra("fromPage", "商品页下的卡片列表");
        }
        mContext.startActivity(intent);
    }

    // 更多文章卡片
    private void MoreAriclePost(Context mContext, String title, int fromPageType) {
        // Both article "more" variants open the same screen with from = "aricle"; only "fromType"
        // ("post" here, "pro" below) tells them apart.
        Intent intent = new Intent(mContext, DiscoverMoreArticleActivity.class);
        intent.putExtra("from", "aricle");
        intent.putExtra("fromType", "post");
        intent.putExtra("name", title);
        if (fromPageType == 0) {
            intent.putExtra("fromPage", "主页列表");
        } else if (fromPageType == 1) {
            intent.putExtra("fromPage", "达人页下的卡片列表");
        } else if (fromPageType == 2) {
            intent.putExtra("fromPage", "推荐页下的卡片列表");
        } else if (fromPageType == 3) {
            intent.putExtra("fromPage", "商品页下的卡片列表");
        }
        mContext.startActivity(intent);
    }

    // 更多文章卡片（商品）
    private void MoreAriclePro(Context mContext, String title, int fromPageType) {
        // Identical to the post article variant except for fromType "pro".
        Intent intent = new Intent(mContext, DiscoverMoreArticleActivity.class);
        intent.putExtra("from", "aricle");
        intent.putExtra("fromType", "pro");
        intent.putExtra("name", title);
        if (fromPageType == 0) {
            intent.putExtra("fromPage", "主页列表");
        } else if (fromPageType == 1) {
            intent.putExtra("fromPage", "达人页下的卡片列表");
        } else if (fromPageType == 2) {
            intent.putExtra("fromPage", "推荐页下的卡片列表");
        } else if (fromPageType == 3) {
            intent.putExtra("fromPage", "商品页下的卡片列表");
        }
        mContext.startActivity(intent);
    }


    /**
     * 跳转品牌分类页
     *
     * @param context      上下文
     * @param bean         参数
     * @param fromPageType 0：主页 1：达人页 2：推荐页 3：商品页
     */
    public void openAllBrand(Context context, CardDetail bean, int fromPageType) {
        // No screen is opened directly. A class-button event tagged "gotobrandpage" on the
        // "findpage" tab is posted, and a subscriber performs the switch.
        Event.HometClassBtnClickEvent classBtnClickEvent = new Event.HometClassBtnClickEvent();
        classBtnClickEvent.setTag("gotobrandpage");// 打开品牌页
        classBtnClickEvent.setTabTag("findpage");
        EventBus.getDefault().post(classBtnClickEvent);
    }


    /*
     * @param mContext
     * @param bean
     * @param fromPageType 0：主页 1：达人页 2：推荐页 3：商品页
     */
    public void openAllActicle(Context mContext, CardDetail bean, int fromPageType) {
        // Same decision rules as openMoreActivity, applied to the article "more" pages: an
        // explicit relation type first, then a fallback on fromPageType when dataname is
        // non-empty.
        if (bean != null && "post".equals(bean.getRelationtype())) {
            MoreAriclePost(mContext, bean.getDataname(), fromPageType);
            return;
        } else if (bean != null && "product".equals(bean.getRelationtype())) {
            MoreAriclePro(mContext, bean.getDataname(), fromPageType);
            return;
        }
        // As in openMoreActivity, a null bean reaching this line throws. 0 to 2 pick the post
        // variant and every other value picks the product variant.
        if (!TextUtils.isEmpty(bean.getDataname())) {
            switch (fromPageType) {
                case 0:
                case 1:
                case 2:
                    MoreAriclePost(mContext, bean.getDataname(), fromPageType);
                    break;
                default:
                    MoreAriclePro(mContext, bean.getDataname(), fromPageType);
                    break;
            }
        }
    }


    // 全部品牌（帖子）
    private void AllBrandsPost(Context mContext, int fromPageType, String dataname) {
        // Opens the all-brands screen with tag "store" and from = "recomment". Its parameter order
        // is (context, fromPageType, name), the reverse of AllBrandsPro's, so callers must match
        // each signature.
        Intent intent = new Intent(mContext, DiscoverAllBrandsActivity.class);
        intent.putExtra("tag", "store");
        intent.putExtra("name", dataname);
        intent.putExtra("from", "recomment");
        if (fromPageType == 0) {
            intent.putExtra("fromPage", "主页列表");
        } else if (fromPageType == 1) {
            intent.putExtra("fromPage", "达人页下的卡片列表");
        } else if (fromPageType == 2) {
            intent.putExtra("fromPage", "推荐页下的卡片列表");
        } else if (fromPageType == 3) {
            intent.putExtra("fromPage", "商品页下的卡片列表");
        }
        mContext.startActivity(intent);
    }

    // 全部品牌（商品）
    private void AllBrandsPro(Context mContext, String ttitle, int fromPageType) {
        // Same screen as AllBrandsPost without the "from" extra. It takes the title before
        // fromPageType.
        Intent intent = new Intent(mContext, DiscoverAllBrandsActivity.class);
        intent.putExtra("tag", "store");
        intent.putExtra("name", ttitle);
        if (fromPageType == 0) {
            intent.putExtra("fromPage", "主页列表");
        } else if (fromPageType == 1) {
            intent.putExtra("fromPage", "达人页下的卡片列表");
        } else if (fromPageType == 2) {
            intent.putExtra("fromPage", "推荐页下的卡片列表");
        } else if (fromPageType == 3) {
            intent.putExtra("fromPage", "商品页下的卡片列表");
        }
        mContext.startActivity(intent);
    }

    /**
     * 登录后跳转推荐卡片页面
     *
     * @param mContext
     */
    public void openOnBoardActivity(Context mContext) {
        // Logged-out users go to registration; only logged-in users reach the recommended-cards
        // screen.
        if (!WxhStorage.getInstance().isLogin()) {
            mContext.startActivity(new Intent(mContext, UserRegisterActivity.class));
            return;
        }
        mContext.startActivity(new Intent(mContext, RecommentCardsActivity.class));
    }


    /**
     * @param mContext
     */
    public void openFunctionActivity(Context mContext, CardDetail bean) {
        // Requires login. After that, only an entry whose data id is the literal "001" and whose
        // forward URL is non-empty opens anything; every other function entry is ignored.
        if (!WxhStorage.getInstance().isLogin()) {
            mContext.startActivity(new Intent(mContext, UserRegisterActivity.class));
            return;
        }
        if ("001".equals(bean.getDataid()) && !TextUtils.isEmpty(bean.getForwordurl())) {
            Intent intent = new Intent(mContext, HtmlWebViewActivity.class);
            // The session id is appended with "&", so the URL is expected to already carry a query
            // string. For example, "page?x=1" becomes "page?x=1&sessionId=" followed by the stored
            // session id.
            intent.putExtra("url", bean.getForwordurl() + "&sessionId=" + WxhStorage.getInstance().getSessionId());
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转达人列表页面
     *
     * @param mContext
     */
    public void openMoreUserActivity(Context mContext, CardDetail bean) {
        // Always opens the expert list, whatever the entry holds.
        mContext.startActivity(new Intent(mContext, DiscoverMoreUserActivity.class));
    }


    /**
     * 跳转参与页面
     *
     * @param mContext
     * @param bean
     * @param fromPage
     */
    public void openParticipateActivity(Context mContext, CardDetail bean, int fromPage, String cardPkid) {
        // Post relations end here without opening anything. Product relations and every other
        // value, including a null bean, go to the product participate page.
        if (bean != null && "post".equals(bean.getRelationtype())) {
            return;
        } else if (bean != null && "product".equals(bean.getRelationtype())) {
            openParticipatePro(mContext, bean, fromPage, cardPkid);
            return;
        } else {
            openParticipatePro(mContext, bean, fromPage, cardPkid);
        }
    }

    /**
     * Requires login. A null bean passes the login check and then throws at getLable, which the
     * local catch prints.
     */
    public void openParticipatePro(Context mContext, CardDetail bean, int fromPage, String cardPkid) {
        try {
            if (!WxhStorage.getInstance().isLogin()) {
                mContext.startActivity(new Intent(mContext, UserRegisterActivity.class));
                return;
            }
            Intent intent = new Intent(mContext, ProductParticipateActivity.class);
            intent.putExtra("lable", bean.getLable());
            // The whole entry is attached as "object", so the target receives every field without
            // unpacking them here. This overload needs CardDetail to be Serializable or
            // Parcelable.
            intent.putExtra("object", bean);
            intent.putExtra("cardPkid", cardPkid);
            if (fromPage == 0) {
                intent.putExtra("fromPage", "主页列表");
            } else if (fromPage == 1) {
                intent.putExtra("fromPage", "达人页下的卡片列表");
            } else if (fromPage == 2) {
                intent.putExtra("fromPage", "推荐页下的卡片列表");
            } else if (fromPage == 3) {
                intent.putExtra("fromPage", "商品页下的卡片列表");
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程订单列表
     *
     * @param mContext
     * @param num
     */
    public void checkMyClassOrder(Context mContext, int num, String dataname) {
        // "index" selects the starting tab, and the order type is fixed to "free" for every
        // caller.
        Intent intent = new Intent(mContext, OrderCourseListTabActivity.class);
        intent.putExtra("index", num);
        intent.putExtra("ordertype", "free");
        intent.putExtra("name", dataname);
        mContext.startActivity(intent);
    }

    /**
     * 强制显示一定时间
     *
     * @param toast
     * @param cnt
     */
    public void showMyToast(final Toast toast, final int cnt) {
        // Timer runs both tasks in order on its own single background thread. Delay 0 shows the
        // toast at once, and after cnt milliseconds it is cancelled. With cnt = 1000, the toast
        // stays about one second.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                // Cancelling the timer inside its last task ends the timer's background thread, so
                // each call leaves no thread behind.
                timer.cancel();
            }
        }, cnt);
    }

    /*
       网络请求获取个人状态，根据状态跳转对应页面
     */
    private void getData(final WxhStorage storage, final Context context) {
        // POSTs the session, access token, profile id and the fixed tag "iccard" to the status
        // endpoint. The reply's retCode chooses the screen: wallet, card opening, a message dialog
        // or the card-opened screen.
        String url = storage.getIpaddress() + "/customize/control/getPersonBindbssiness2";
        // 请求的参数
        RequestParams params = new RequestParams();
        params.put("sessionId", storage.getSessionId());
        params.put("accesstoken", storage.getAccesstoken());
        params.put("pfid", storage.getPfprofileId());
        params.put("tag", "iccard");
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Network or HTTP failures only show a generic retry toast. No screen opens and
                // nothing is retried.
                Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // optString returns "" for a missing retCode, so a reply without one matches
                    // no branch and nothing happens.
                    String retCode = json.optString("retCode");
                    String retMsg = json.optString("msg");
                    if ("0".equals(retCode)) {
                        // Expects "data" to be a non-empty array whose first element is an object.
                        // A missing key, an empty array or a missing status throws JSONException,
                        // which the catch below only prints.
                        JSONArray jsonArray = json.getJSONArray("data");
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        String status = jsonObject.getString("status");
                        if (status == null) {
                            return;
                        }
                        // "opencard" starts the second request for card types. Every other status
                        // opens the wallet with the full first data object as a JSON string.
                        if (status.equals("opencard")) {// 开卡
                            toOpenCard(storage, context, jsonObject);
                            return;
                        } else {// 其他
                            Intent intent = new Intent(context, WalletActivity.class);
                            // REORDER_TO_FRONT brings an already running wallet screen to the
                            // front instead of stacking a second copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            if (jsonObject != null) {
                                intent.putExtra("data", jsonObject.toString());
                            }
                            context.startActivity(intent);
                        }
                    } else if ("10002".equals(retCode)) {
                        // Code 10002 shows the server message in the dialog activity tagged
                        // "SelfEmployedPerson". Codes other than 0, 10002, 10003 and 10004 do
                        // nothing.
                        Intent intent = new Intent(context, Exit.class);
                        intent.putExtra("tag", "SelfEmployedPerson");
                        intent.putExtra("msg", retMsg);
                        context.startActivity(intent);
                        return;
                    } else if ("10003".equals(retCode)) {// 开卡
                        // Code 10003 skips the status check and goes straight to card opening with
                        // the first data object.
                        JSONArray jsonArray = json.getJSONArray("data");
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        toOpenCard(storage, context, jsonObject);
                        return;
                    } else if ("10004".equals(retCode)) {// 开卡成功
                        Intent intent = new Intent(context, CardOpenSuccActivity.class);
                        intent.putExtra("msg", retMsg);
                        context.startActivity(intent);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*
       网络请求获取个人状态，跳转对应的流程进行操作
     */
    private void getData1(final WxhStorage storage, final Context context) {
        // Same endpoint as getData, but the session id is also appended to the URL path as a
        // jsessionid parameter and no tag is sent. Its reply handling covers more statuses and has
        // a catch-all branch.
        String url = storage.getIpaddress() + "/customize/control/getPersonBindbssiness2"
                + ";jsessionid=" + storage.getSessionId();
        // 请求的参数
        RequestParams params = new RequestParams();
        params.put("sessionId", storage.getSessionId());
        params.put("pfid", storage.getPfprofileId());
        params.put("accesstoken", storage.getAccesstoken());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    String retCode = json.optString("retCode");
                    String retMsg = json.optString("msg");
                    // Code 0 dispatches on the first data object's status. Every getString below
                    // throws JSONException if its key is missing, which aborts that branch
                    // silently through the catch at the end.
                    if ("0".equals(retCode)) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        if (jsonObject == null) {
                            return;
                        }
                        String status = jsonObject.getString("status");
                        if (status == null) {
                            return;
                        }
                        if (status.equals("opencard")) {// 开卡
                            toOpenCard(storage, context, jsonObject);
                            return;
                        } else if (status.equals("waitsign")) {// 待签约,显示提示信息
                            Intent intent = new Intent(context, ShowHelpActivity.class);
                            intent.putExtra("url", jsonObject.getString("helpurl"));
                            intent.putExtra("msg", jsonObject.getString("statusvalue"));
                            context.startActivity(intent);
                        } else if (status.equals("waitsub") || status.equals("alsub")) {// 待提交
                            Intent intent = new Intent(context, Exit.class);
                            intent.putExtra("tag", "ShowSelEPTipWait");
                            intent.putExtra("msg", jsonObject.getString("statusvalue"));
                            context.startActivity(intent);
                        } else if (status.equals("wait")) {// 申请进行中
                            Intent intent = new Intent(context, Exit.class);
                            intent.putExtra("tag", "ShowSelEPTipWait");
                            intent.putExtra("msg", "您提交的个体户注册信息已进入审核状态，请耐心等待。");
                            context.startActivity(intent);
                        } else if (status.equals("pass")) {// 审核通过
                            // An approved status opens the self-employed details screen with 25
                            // fields copied from the reply and tag "upload". All of those keys
                            // must be present, or the screen is not opened.
                            Intent intent = new Intent(context, SelfEmployedPersonShowActivity.class);
                            intent.putExtra("businesscode", jsonObject.getString("businesscode"));
                            intent.putExtra("businessname", jsonObject.getString("businessname"));
                            intent.putExtra("linkman", jsonObject.getString("linkman"));
                            intent.putExtra("linkphone", jsonObject.getString("linkphone"));
                            intent.putExtra("zhizhao", jsonObject.getString("zhizhao"));
                            intent.putExtra("taxnumber", jsonObject.getString("taxnumber"));
                            intent.putExtra("statusvalue", jsonObject.getString("statusvalue"));
                            intent.putExtra("realcard", jsonObject.getString("realcard"));
                            intent.putExtra("phone", jsonObject.getString("phone"));
                            intent.putExtra("status", jsonObject.getString("status"));
                            intent.putExtra("hangye", jsonObject.getString("hangye"));
                            intent.putExtra("bussinessadress", jsonObject.getString("bussinessadress"));
                            intent.putExtra("name", jsonObject.getString("name"));
                            intent.putExtra("zhusuo", jsonObject.getString("zhusuo"));
                            intent.putExtra("pkid", jsonObject.getString("pkid"));
                            intent.putExtra("enddate", jsonObject.getString("enddate"));
                            intent.putExtra("chengnuoshu",  jsonObject.getString("chengnuoshu"));
                            intent.putExtra("identno", jsonObject.getString("identno"));
                            intent.putExtra("businesssealimg", jsonObject.getString("businesssealimg"));
                            intent.putExtra("invoiceseal", jsonObject.getString("invoiceseal"));
                            intent.putExtra("businesssealimgcopy", jsonObject.getString("businesssealimgcopy"));
                            intent.putExtra("zulingImg", jsonObject.getString("zulingImg"));
                            intent.putExtra("yifajyingImg", jsonObject.getString("yifajyingImg"));
                            intent.putExtra("cancellApplication", jsonObject.getString("cancellApplication"));
                            intent.putExtra("serviceAgreement", jsonObject.getString("serviceAgreement"));
                            intent.putExtra("tag", "upload");
                            context.startActivity(intent);
                        } else if (status.equals("refuse")) {// 审核驳回
                            // getString returns the value as a string, and an empty reason is
                            // replaced by a fixed default, so the refused screen always has text
                            // to show.
                            String refusalReason = jsonObject.getString("refusalreason");
                            if (refusalReason == null || refusalReason.equals("")) {
                                refusalReason = "申请被拒绝";
                            }
                            Intent intent = new Intent(context, SelfEmployedPersonShowActivity.class);
                            intent.putExtra("refuse", true);
                            intent.putExtra("refusalreason", refusalReason);
                            context.startActivity(intent);
                        } else if (status.equals("upload") || status.equals("regsucc")) {
                            Intent intent = new Intent(context, SelfEmployedPersonShowActivity.class);
                            intent.putExtra("businesscode", jsonObject.getString("businesscode"));
                            intent.putExtra("businessname", jsonObject.getString("businessname"));
                            intent.putExtra("linkman", jsonObject.getString("linkman"));
                            intent.putExtra("linkphone", jsonObject.getString("linkphone"));
                            intent.putExtra("zhizhao", jsonObject.getString("zhizhao"));
                            intent.putExtra("taxnumber", jsonObject.getString("taxnumber"));
                            intent.putExtra("statusvalue", jsonObject.getString("statusvalue"));
                            intent.putExtra("realcard", jsonObject.getString("realcard"));
                            intent.putExtra("phone", jsonObject.getString("phone"));
                            intent.putExtra("status", jsonObject.getString("status"));
                            intent.putExtra("hangye", jsonObject.getString("hangye"));
                            intent.putExtra("bussinessadress", jsonObject.getString("bussinessadress"));
                            intent.putExtra("name", jsonObject.getString("name"));
                            intent.putExtra("zhusuo", jsonObject.getString("zhusuo"));
                            intent.putExtra("pkid", jsonObject.getString("pkid"));
                            intent.putExtra("enddate", jsonObject.getString("enddate"));
                            intent.putExtra("chengnuoshu",  jsonObject.getString("chengnuoshu"));
                            intent.putExtra("identno", jsonObject.getString("identno"));
                            intent.putExtra("businesssealimg", jsonObject.getString("businesssealimg"));
                            intent.putExtra("invoiceseal", jsonObject.getString("invoiceseal"));
                            intent.putExtra("businesssealimgcopy", jsonObject.getString("businesssealimgcopy"));
                            intent.putExtra("zulingImg", jsonObject.getString("zulingImg"));
                            intent.putExtra("yifajyingImg", jsonObject.getString("yifajyingImg"));
                            intent.putExtra("cancellApplication", jsonObject.getString("cancellApplication"));
                            intent.putExtra("serviceAgreement", jsonObject.getString("serviceAgreement"));
                            intent.putExtra("tag", "other");
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, SelfEmployedPersonShowActivity.class);
                            intent.putExtra("businesscode", jsonObject.getString("businesscode"));
                            intent.putExtra("businessname", jsonObject.getString("businessname"));
                            intent.putExtra("linkman", jsonObject.getString("linkman"));
                            intent.putExtra("linkphone", jsonObject.getString("linkphone"));
                            intent.putExtra("zhizhao", jsonObject.getString("zhizhao"));
                            intent.putExtra("taxnumber", jsonObject.getString("taxnumber"));
                            intent.putExtra("statusvalue", jsonObject.getString("statusvalue"));
                            intent.putExtra("realcard", jsonObject.getString("realcard"));
                            intent.putExtra("phone", jsonObject.getString("phone"));
                            intent.putExtra("status", jsonObject.getString("status"));
                            intent.putExtra("hangye", jsonObject.getString("hangye"));
                            intent.putExtra("bussinessadress", jsonObject.getString("bussinessadress"));
                            intent.putExtra("name", jsonObject.getString("name"));
                            intent.putExtra("zhusuo", jsonObject.getString("zhusuo"));
                            intent.putExtra("pkid", jsonObject.getString("pkid"));
                            intent.putExtra("enddate", jsonObject.getString("enddate"));
                            intent.putExtra("chengnuoshu",  jsonObject.getString("chengnuoshu"));
                            intent.putExtra("identno", jsonObject.getString("identno"));
                            intent.putExtra("businesssealimg", jsonObject.getString("businesssealimg"));
                            intent.putExtra("invoiceseal", jsonObject.getString("invoiceseal"));
                            intent.putExtra("businesssealimgcopy", jsonObject.getString("businesssealimgcopy"));
                            intent.putExtra("zulingImg", jsonObject.getString("zulingImg"));
                            intent.putExtra("yifajyingImg", jsonObject.getString("yifajyingImg"));
                            intent.putExtra("cancellApplication", jsonObject.getString("cancellApplication"));
                            intent.putExtra("serviceAgreement", jsonObject.getString("serviceAgreement"));
                            intent.putExtra("tag", "other");
                            context.startActivity(intent);
                        }
                    } else if ("10003".equals(retCode)) {// 开卡
                        JSONArray jsonArray = json.getJSONArray("data");
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        toOpenCard(storage, context, jsonObject);
                    } else if ("10004".equals(retCode)) {// 开卡成功
                        Intent intent = new Intent(context, CardOpenSuccActivity.class);
                        intent.putExtra("msg", retMsg);
                        context.startActivity(intent);
                    } else if ("-1".equals(retCode)) {// 请求失败
                        Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(context, SelfEmployedPersonNew1Activity.class);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /*
       开卡查询
     */
    private void toOpenCard(final WxhStorage storage, final Context context, JSONObject jsonObject) {
        // The first data object is turned into a JSON string so it can travel as an Intent extra
        // after the card-type request finishes. A null object throws here.
        final String cardData = jsonObject.toString();
        // 获取开卡类型后跳转到具体的开卡流程
        getOpenCradType(storage, context, cardData);
    }

    /*
       获取开卡类型，跳转到对应的界面
     */
    private void getOpenCradType(final WxhStorage storage, final Context context, final String cardData) {
        // POSTs the session and access token for the available card types. This is the second
        // network round trip in the card-opening path, and it runs only after a status reply has
        // asked for it.
        String url = storage.getIpaddress() + "/customize/control/getOpenCradType";
        // 请求的参数
        RequestParams params = new RequestParams();
        params.put("sessionId", storage.getSessionId());
        params.put("accesstoken", storage.getAccesstoken());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    String retCode = json.optString("retCode");
                    String retMsg = json.optString("msg");
                    if ("0".equals(retCode)) {
                        // get() returns "data" whatever its JSON type, and toString turns it into
                        // text for the dialog. A missing "data" key throws JSONException, which
                        // the catch only prints.
                        String str = json.get("data").toString();// 开卡类型数据
                        Intent intent = new Intent(context, Exit.class);
                        // The dialog activity gets the card-type list plus the earlier status
                        // data, so the chosen card type can be matched with the user's record. Its
                        // message is deliberately empty.
                        intent.putExtra("tag", "ShowOpenCardType");
                        intent.putExtra("msg", "");
                        intent.putExtra("data", str);
                        intent.putExtra("cardData", cardData);
                        context.startActivity(intent);
                    } else {
                        // Non-zero codes show the server's own message; a missing "msg" gives an
                        // empty toast.
                        Toast.makeText(context, retMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
