/*
 * Builds attribute maps for user actions and page views and hands each one to
 * MobclickAgent.onEvent under a fixed event id, with one static method per event. Every method
 * creates a fresh HashMap, fills it from its arguments and sends it, and no state is kept between
 * calls. Many values join an id and a name as "id_name". A few methods pick the event id or some
 * values from a type string or a flag, and send nothing when the type matches no branch.
 * onSearchEvent and onCardClickEvent also pass the same id and map to StatisticUtils.onSave.
 */
package com.welreno.slzb.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟统计工具类
 **/
public class UmengUtils {

    /**
     * Sends the three label choices under capitalized keys, with values stored as given, so a null
     * argument becomes a null map value.
     */
    public static void oChangeUserLableEvent(Context context,String hobby,String constellatory, String style) {
        HashMap<String,String> map=new HashMap<>();
        map.put("Constellatory",constellatory);
        map.put("Hobby",hobby);
        map.put("Style",style);

        MobclickAgent.onEvent(context,"V2_Act_Set_Label",map);
    }

    /**
     * kol_info puts the name first and the id second, joined by an underscore: name "abc" and id
     * "7" give "abc_7". String concatenation turns a null part into the text "null".
     */
    public static void onKOLDetialEvent(Context context,String kolId,String kolName,String fromPage) {
        HashMap map = new HashMap();
        map.put("kol_info", kolName+"_"+kolId);
        map.put("fromPage", fromPage);

        MobclickAgent.onEvent(context, "V2_Page_kolDetail", map);
    }

    /**
     * The name and id are concatenated with no separator here, so name "abc" and id "7" give
     * "abc7".
     */
    public static void onPostKOLEvent(Context context,String kolId,String kolName) {
        HashMap map = new HashMap();
        map.put("kol_info", kolName + kolId);

        MobclickAgent.onEvent(context, "V2_Page_PostKol", map);
    }

    /**
     * Prefixing with an empty string means a null style name arrives as the text "null" rather
     * than as a null value.
     */
    public static void onPostStyleEvent(Context context,String styleName) {
        HashMap map = new HashMap();
        map.put("style_name", "" + styleName);

        MobclickAgent.onEvent(context, "V2_Page_PostStyle", map);
    }

    /**
     * Both values put the id before the name, so product "12" named "Coat" gives promo_info
     * "12_Coat". The parameters come in the order productId, postId, postName, productName.
     */
    public static void onPostCommentEvent(Context context,String productId,String postId,String postName,String productName){
        HashMap map = new HashMap<>();
        map.put("promo_info",productId+"_"+productName);
        map.put("post_info",postId+"_"+postName);

        MobclickAgent.onEvent(context, "V2_Act_Post_Comment", map);
    }

    /**
     * Uses the same map layout as the comment event; only the event id differs, and the same holds
     * for the unlike variant below.
     */
    public static void onPostLikeEvent(Context context,String productId,String postId,String postName,String productName){
        HashMap map = new HashMap<>();
        map.put("promo_info",productId+"_"+productName);
        map.put("post_info",postId+"_"+postName);

        MobclickAgent.onEvent(context, "V2_Act_Post_Like", map);
    }
    public static void onPostUnLikeEvent(Context context,String productId,String postId,String postName,String productName){
        HashMap map = new HashMap<>();
        map.put("promo_info",productId+"_"+productName);
        map.put("post_info",postId+"_"+postName);

        MobclickAgent.onEvent(context, "V2_Act_Post_Unlike", map);
    }

    /**
     * Follow and unfollow of a person, and of a store below, send identical maps and differ only
     * in their event id.
     */
    public static void onFollowPersonEvent(Context context,String userId,String userName) {
        HashMap<String,String> map=new HashMap<>();
        map.put("name", userName);
        map.put("usr_id", userId);

        MobclickAgent.onEvent(context,"V2_Act_Person_Follow",map);
    }

    public static void onUnFollowPersonEvent(Context context,String userId,String userName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", userName);
        map.put("usr_id", userId);

        MobclickAgent.onEvent(context, "V2_Act_Person_Unfollow", map);
    }

    public static void onFollowStoreEvent(Context context,String storeId,String storeName){
        HashMap<String, String> map = new HashMap<>();
        map.put("name", storeName);
        map.put("store_id",storeId);

        MobclickAgent.onEvent(context, "V2_Act_Store_Follow", map);
    }

    public static void onUnFollowStoreEvent(Context context,String storeId,String storeName){
        HashMap<String, String> map = new HashMap<>();
        map.put("name", storeName);
        map.put("store_id", storeId);

        MobclickAgent.onEvent(context, "V2_Act_Store_Unfollow", map);
    }

    /**
     * Maps the numeric search type to a label: 0 gives "1kol", 1 gives "2post" and 2 gives "3pro".
     * Any other number leaves the label empty, but the event is still sent.
     */
    public static void onSearchEvent(Context context,int searchType,String searchWord){
        String type = "";
        if (searchType == 0) {
            type = "1kol";
        } else if (searchType == 1) {
            type = "2post";
        } else if (searchType == 2) {
            type = "3pro";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("keyword", searchWord);

        MobclickAgent.onEvent(context, "V2_Act_Search", map);
        // After the analytics call, the same event id and map are also handed to
        // StatisticUtils.onSave.
        StatisticUtils.onSave(context,"V2_Act_Search",map);
    }

    public static void onProUnLikeEvent(Context context,String typeId,String typeName,String productId){
        HashMap map = new HashMap();
        // A null type id is stored as an empty string. The name and product id below are prefixed
        // with "" instead, so they become the text "null" when null.
        map.put("type_id", typeId==null?"":typeId);
        map.put("name", "" + typeName);
        map.put("product_id", ""+productId);
        MobclickAgent.onEvent(context, "V2_Act_Product_Unlike", map);
    }

    /**
     * Unlike the unlike event above, the arguments go in as given, with no null substitution.
     */
    public static void onProLikeEvent(Context context,String typeId,String typeName,String productId){
        HashMap<String, String> map = new HashMap<>();
        map.put("type_id", typeId);
        map.put("name", typeName);
        map.put("product_id", productId);

        MobclickAgent.onEvent(context, "V2_Act_Product_Like", map);
    }

    /**
     * type_info and product_info are both "id_name". The parameter order puts productName before
     * productId.
     */
    public static void onAddCartEvent(Context context,String typeId,String productName,String productId,String typeName,String fromPage){
        HashMap map = new HashMap();
        map.put("type_info", typeId+"_"+typeName);
        map.put("product_info", productId+"_"+productName);
        map.put("frompage", fromPage);
        MobclickAgent.onEvent(context, "V2_Act_Addcart", map);
    }

    /**
     * These two values join id and name without a separator, so type "3" named "Bag" gives "3Bag".
     */
    public static void onBuyNowEvent(Context context,String typeId,String productName,String productId,String typeName){
        HashMap map = new HashMap();
        map.put("type_info", typeId + typeName);
        map.put("product_info", productId + productName);
        MobclickAgent.onEvent(context, "V2_Act_Buynow", map);
    }

    public static void onInvitePageEvent(Context context,String kolId,String kolName){
        HashMap map =new HashMap();
        map.put("userinfo",kolId+"_"+kolName);
        MobclickAgent.onEvent(context,"V2_Page_Polite_Invitation",map);
    }

    /**
     * promo_id is always sent as an empty string. post_info joins the share target and officalId
     * with an underscore.
     */
    public static void onShareSuccEvent(Context context,String kolName,String shareTo,String activityName,String officalId){
        HashMap map=new HashMap();
        map.put("uid",kolName);
        map.put("post_info",shareTo+"_"+officalId);
        map.put("promo_id", "");
        map.put("promo_name",activityName);
        MobclickAgent.onEvent(context,"V2_Act_Share_Succ",map);

    }

    /**
     * Sends the same keys and values as the success event; only the event id differs.
     */
    public static void onShareFailedEvent(Context context,String kolName,String shareTo,String activityName,String officalId){
        HashMap map=new HashMap();
        map.put("uid",kolName);
        map.put("post_info",shareTo+"_"+officalId);
        map.put("promo_name",activityName);
        map.put("promo_id", "");
        MobclickAgent.onEvent(context,"V2_Act_Share_Failed",map);
    }

    /**
     * Chooses one of three page events by pageType: "brand" or "store" sends the brand page event,
     * "tag" sends the tag page event and "article" sends the article page event. Any other value,
     * including null, sends nothing, because equals is called on the literals.
     */
    public static void onThreePageEvent(Context context,String id,String name,String pageType,String fromPage){
        if("brand".equals(pageType)||"store".equals(pageType)){
            HashMap map =new HashMap();
            map.put("brand_info",id+"_"+name);
            map.put("frompage",fromPage);
            MobclickAgent.onEvent(context,"V2_Page_Brandpage",map);
        }else if("tag".equals(pageType)){
            HashMap map = new HashMap();
            map.put("promo_info",id+"_"+name);
            map.put("frompage", fromPage);
            MobclickAgent.onEvent(context, "V2_Page_Tagpage", map);
        }else if("article".equals(pageType)){
            HashMap map = new HashMap();
            map.put("article_info", id + "_" + name);
            map.put("frompage", fromPage);
            MobclickAgent.onEvent(context, "V2_Page_Articlepage", map);
        }
    }

    /**
     * kv_info joins the banner id and name, while position is passed through unchanged.
     */
    public static void onHomePageBannerEvent(Context context,String bannerId,String bannerName,String position){
        HashMap map =new HashMap();
        map.put("kv_info",bannerId+"_"+bannerName);
        map.put("position",position);
        MobclickAgent.onEvent(context,"V2_Page_Kv",map);
    }

    /**
     * pageType sets both a short type label and a replacement for fromPage. The caller's fromPage
     * survives only when pageType matches none of the branches, and type is then empty. The event
     * is sent in every case.
     */
    public static void onPostPageEvent(Context context,String pageType,String productId,String productName,String postId,String fromPage,String officalId,String toUserId){
        HashMap map =new HashMap();
        String type = "";
        if("brand".equals(pageType)||"store".equals(pageType)){
            type = "brand";
            fromPage = "来自品牌";
        }else if("tag".equals(pageType)){
            type = "post";
            fromPage = "来自活动";
        }else if("article".equals(pageType)){
            type = "art";
            fromPage = "来自文章";
        }
            map.put("type",type);
            // post_info pairs the post id with officalId, not with a post name.
            map.put("post_info",postId+"_"+officalId);
            map.put("promo_info", productId+"_"+productName);
            map.put("fromPage",fromPage);
            map.put("post_username",toUserId);
            MobclickAgent.onEvent(context,"V2_Page_PostDetail",map);
    }

    /**
     * Only "brand", "tag" and "article" replace fromPage; any other value, "store" included, keeps
     * the caller's value. The event is always sent.
     */
    public static void onProPageEvent(Context context,String pageType,String productId,String productName,String officalId,String postId,String fromPage,String toUserId){
        HashMap map = new HashMap();
        if("brand".equals(pageType)){
            fromPage="来自品牌";
        }else if("tag".equals(pageType)){
            fromPage="来自活动";
        }else if("article".equals(pageType)){
            fromPage="来自文章";
        }
        // product_info is built from officalId and toUserId, while promo_info carries the product
        // id and name.
        map.put("product_info", officalId+"_"+toUserId);
        map.put("promo_info", productId+"_"+productName);
        map.put("post_id",postId);
        map.put("fromPage", fromPage);
        MobclickAgent.onEvent(context, "V2_Page_ProductDetail", map);
    }

    /**
     * The same picture-and-style map goes to a like event or an unlike event, chosen by issucc.
     */
    public static void onCardBoardEvent(Context context,String stylepic,String styletitle,boolean issucc){
        HashMap<String, String> map = new HashMap<>();
        map.put("picpath", stylepic);
        map.put("stylename", styletitle);
        if (issucc) {
            MobclickAgent.onEvent(context, "V2_Act_Onboarding_Pic_Like", map);
        } else {
            MobclickAgent.onEvent(context, "V2_Act_Onboarding_Pic_Unlike", map);
        }
    }

    public static void onChangeUserInfoEvent(Context context,String avatar,String nickname){
        HashMap<String, String> map = new HashMap<>();
        map.put("avatar", avatar);
        map.put("nickname", nickname);

        MobclickAgent.onEvent(context, "V2_Act_Change_Info", map);
    }

    /**
     * The channel goes under thirdparty_register and the telephone argument under registertype;
     * the login event below follows the same pattern.
     */
    public static void onRegisterEvent(Context context,String channel,String telephone){
        HashMap<String, String> map = new HashMap<>();
        map.put("thirdparty_register", channel);
        map.put("registertype", telephone);

        MobclickAgent.onEvent(context, "V2_Act_Register", map);
    }

    /**
     * isClick is treated as a count: any value above zero sets hasswipe to "是", while zero or a
     * negative value sets "否". The number itself is sent as swipetime, so 3 gives "是" and "3".
     */
    public static void onLoadPageEvent(Context context,int isClick){
        HashMap map = new HashMap();
        if (isClick > 0) {
            map.put("hasswipe", "是");
        } else {
            map.put("hasswipe", "否");
        }
        map.put("swipetime", "" + isClick);
        MobclickAgent.onEvent(context, "V2_Act_SwipeLoadingpage", map);
    }

    public static void onLoginEvent(Context context,String channel,String telephone){
        HashMap<String, String> map = new HashMap<>();
        map.put("thirdparty_login", channel);
        map.put("logintype", telephone);

        MobclickAgent.onEvent(context, "V2_Act_Login", map);
    }

    public static void onShareTaskEvent(Context context,String shareLabel){
        HashMap<String, String> map = new HashMap<>();
        map.put("share_or_not", shareLabel);

        MobclickAgent.onEvent(context, "V2_Act_Task_Share", map);
    }

    public static void onPublishTaskEvent(Context context,String shareLabel){
        HashMap<String, String> map = new HashMap<>();
        map.put("share_or_not", shareLabel);
        MobclickAgent.onEvent(context, "V2_Act_Task_TakePhoto", map);
    }


    /**
     * The title argument is stored under the key action, and commsion under the key title.
     */
    public static void onCommissionEvent(Context context, String title, String commsion) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", title);
        map.put("title", commsion);

        MobclickAgent.onEvent(context, "V1_Page_Commission", map);
    }

    /**
     * The banner id is sent under action, and picUrl under banner_link.
     */
    public static void onBannerEvent(Context context, String bannerId, String bannerName, String picUrl) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", bannerId);
        map.put("banner_name", bannerName);
        map.put("banner_link", picUrl);

        MobclickAgent.onEvent(context, "V1_Page_Banner", map);
    }

    /**
     * All six string arguments go in as given; the success flag is passed as a string, not as a
     * boolean.
     */
    public static void onInviteEvent(Context context, String usrId, String usrName, String from, String kolType, String success, String toWhere) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", usrId);
        map.put("username", usrName);
        map.put("KOL_status", kolType);
        map.put("shareTo", toWhere);
        map.put("success", success);
        map.put("from", from);
        MobclickAgent.onEvent(context, "V2_Act_Invate_Friends", map);
    }

    public static void onSearchProEvent(Context context, String typeId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("click_type", typeId);

        MobclickAgent.onEvent(context, "V1_Act_Sort_Click", map);
    }

    /**
     * The type, result and userinfo entries are set first for every share. shareType then picks
     * one extra entry and the event: "post", "pro", a group of four activity kinds, or "brand". An
     * unmatched shareType builds the map but sends nothing.
     */
    public static void onShareInfoEvent(Context context, String shareType, String sourceId,String sourceName, String fromWhere, String success, String kolId, String kolUsrName) {
        HashMap map = new HashMap();
        map.put("type", fromWhere);
        map.put("result", success);
        map.put("userinfo", kolId + "_" + kolUsrName);
        if ("post".equals(shareType)) {
            map.put("post_info", sourceId+"_"+sourceName);
            MobclickAgent.onEvent(context,"V2_Act_Share_Post",map);
        }else if("pro".equals(shareType)){
            map.put("good_info",sourceId+"_"+sourceName);
            MobclickAgent.onEvent(context,"V2_Act_Share_Good",map);
        }else if("article".equals(shareType)||"tag".equals(shareType)||"classify".equals(shareType)||"part".equals(shareType)) {
            map.put("activity_info",sourceId+"_"+sourceName);
            MobclickAgent.onEvent(context,"V2_Act_Share_Activity",map);
        }else if("brand".equals(shareType)) {
            map.put("brand_info",sourceId+"_"+sourceName);
            MobclickAgent.onEvent(context,"V2_Act_Share_Brand",map);
        }
    }

    public static void onDatastatisticEvent(Context context, String actorId, String actorName) {
        HashMap map = new HashMap();
        map.put("actor", actorName + "_" + actorId);

        MobclickAgent.onEvent(context, "V2_Page_Datastatistic", map);
    }

    /**
     * clickEvent is the card id followed by the click label, and the createTime argument is sent
     * as cardname. Like the search event, this one is also handed to StatisticUtils.onSave.
     */
    public static void onCardClickEvent(Context context, String cardClick,String cardId,String createTime){
        HashMap map = new HashMap();
        map.put("clickEvent",cardId+"_"+cardClick);
        map.put("cardname",createTime);
        MobclickAgent.onEvent(context, "V1_Act_NewCard_Click", map);
        StatisticUtils.onSave(context,"V1_Act_NewCard_Click",map);
    }

    /**
     * The second argument is stored under the key nickname.
     */
    public static void onV4LoginEvent(Context context, String tel, String psd) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", tel);
        map.put("nickname", psd);

        MobclickAgent.onEvent(context, "V1_Page_LoginUser_V4", map);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so id "42" with an empty name sends "42",
     * while the name "abc" sends "42_abc".
     */
    public static void onLoginUserEvent(Context context, String id, String name) {
        HashMap map = new HashMap();
        if (TextUtils.isEmpty(name)) {
            map.put("actor", id);
        } else {
            map.put("actor", id + "_" + name);

        }
        MobclickAgent.onEvent(context, "V1_Page_LoginUser_Actor", map);
    }

    public static void onProClassifyEvent(Context context,String fromPage,String classifyId,String classifyName) {
        HashMap map = new HashMap();
        map.put("frompage", fromPage);
        map.put("category_info", classifyId + "_" + classifyName);

        MobclickAgent.onEvent(context, "V2_Page_Category", map);
    }

    public static void onShoppingCartEvent(Context context,String fromPage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("frompage", fromPage);

        MobclickAgent.onEvent(context, "V2_Act_Shopping_Cart", map);
    }

    /**
     * Each flag becomes "YES" or "NO" under its own key, so all three keys are always present:
     * (true, false, true) gives AddLink YES, AddQRCode NO and AddPrice YES.
     */
    public static void onProMultiShareEvent(Context context,boolean isLink,boolean isQR,boolean isPrice){
        HashMap<String, String> map = new HashMap<>();
        if (isLink) {
            map.put("AddLink", "YES");
        } else {
            map.put("AddLink", "NO");
        }
        if (isQR) {
            map.put("AddQRCode", "YES");
        } else {
            map.put("AddQRCode", "NO");
        }
        if (isPrice) {
            map.put("AddPrice", "YES");
        } else {
            map.put("AddPrice", "NO");
        }
        MobclickAgent.onEvent(context, "V2_Act_Share_MultiPic_Prameter", map);
    }
}
