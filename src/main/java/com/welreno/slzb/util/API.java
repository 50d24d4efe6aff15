/*
 * Endpoint addresses for the app's network calls, kept as static string constants. Most endpoints
 * are built by adding a path to the private base address, and three use the staging host instead.
 * All of them are compile-time constants, so Java copies their values into every class that reads
 * them. Changing one means recompiling those callers as well as this class.
 */
package com.welreno.slzb.util;

/*************************
 * 接口规范类
 *************************/
public class API {
    /*************************************************************网络地址************************************************/
    //测试网络接口
    //http
    public static final String STAGING_HOST_TEST = "http://test.staging.store.example";
    public static final String STAGING_HOST = "http://203.0.113.10";
    /**
     * Private base address. Nearly every endpoint below is built as this base plus a path, so
     * changing it moves all of those calls to another server at once.
     */
    private static final String BASE_URL_TWO = "https://app.shop.example";

    public static final String HTML_QUESTION ="";
    public static final String HTML_CONSUME ="";
    public static final String HTML_CONSTROVERSY ="";
    public static final String HTML_PRIVATE ="";
    public static final String HTML_SERVICE ="";
    /**
     * Unlike the other page constants, this one is a complete address and is not built from any
     * host constant.
     */
    public static final String HTML_IDENTIFY_FAQ ="http://cdn.shop.example/address_declare.html";//收货地址帮助说明


    public static final String PLAY_HOST_TEST = "http://test.admin.store.example";//测试平台
    /**
     * Unlike the other hosts, this address carries an explicit port (9000).
     */
    public static final String PLAY_HOST = "http://203.0.113.11:9000";
    public static final String PIC_HOST ="http://images.shop.example";
   //登陆注册
    public static final String LOGIN = BASE_URL_TWO + "/customize/control/login2";
    /**  银行卡*/
    public static final String getCardFor= BASE_URL_TWO + "/customize/control/getCardInfoList";
    /*********** 商城接口    =============================================================START***************************/
    public final static String CouponList=BASE_URL_TWO+"/api/ecommerce/getCouponList/v1.0.1";
    /**
     * Some paths end in a version segment such as v1.0.4, and others in a numbered action name
     * such as nowEcGoBuyTwo or getPayWay4. Both are part of the literal path, so a new server
     * version means editing the string itself.
     */
    public final static String ProductDetail=BASE_URL_TWO+"/api/product/getProductDetail/v1.0.4";
    public final static String AddShoppingCart=BASE_URL_TWO+"/customize/control/addEcCartTwo";
    public final static String BuyNow=BASE_URL_TWO+"/customize/control/nowEcGoBuyTwo";
    public final static String ProceedToCheckout=BASE_URL_TWO+"/customize/control/gotoEccountTwo";
    public final static String CreateOrder=BASE_URL_TWO+"/api/ecommerce/createOrder/v1.0.3";
    public final static String PayWay=BASE_URL_TWO+"/customize/control/getPayWay4";
    public final static String ECAddressList=BASE_URL_TWO+"/customize/control/getEcaddressInfo";
    public final static String ECAddAddress=BASE_URL_TWO+"/customize/control/addECReceiverInfo";
    public final static String ECUpdateAddress=BASE_URL_TWO+"/customize/control/updateEcReceiverInfo";
    public final static String ShoppingCart=BASE_URL_TWO+"/customize/control/getEcCartInfo";
    public final static String UpdateShoppingCart=BASE_URL_TWO+"/customize/control/updateEcCart";
    /*********** 商城接口    =============================================================END***************************/
    /*********************资金+明细=================START****************/
    public final static String MyBalanceInfo=BASE_URL_TWO+"/customize/control/getMyBalanceInfo2";
    /**
     * The funds-and-records endpoints all sit under the profile or ecommerce API paths of the same
     * base address used by the mall endpoints above.
     */
    public final static String BillList=BASE_URL_TWO+"/api/profile/getBalancesheetdetail2";
    public final static String Cashwithdrawal=BASE_URL_TWO+"/api/profile/getCashwithdrawal";
    public final static String BillDetail=BASE_URL_TWO+"/api/profile/withdrawalsdetail";
    public final static String BindAccount=BASE_URL_TWO+"/api/profile/saveBindAccount2";
    public final static String delBindAccount=BASE_URL_TWO+"/api/profile/delBindAccount2";
    public final static String Withdrawal=BASE_URL_TWO+"/api/profile/withdrawals2";//【提现】
    public final static String AccoutPay=BASE_URL_TWO+"/api/ecommerce/depositPay";//【货款保证金完成支付】
    /*********************资金+明细=================END****************/
    public static final String OrderList=BASE_URL_TWO+"/api/ecommerce/getOrderList/v1.0.1";
    public static final String OrderDetail=BASE_URL_TWO+"/customize/control/getorderDetail";

    public static final String OrderStatus=BASE_URL_TWO+"/api/profile/udOrderStatus";//【收货】
    /**
     * This and the next two endpoints are built on STAGING_HOST rather than BASE_URL_TWO, so
     * part-time sales, designer applications and real-name verification go to a different server
     * than the rest of the app.
     */
    public static final String ApplySales=STAGING_HOST+"/customize/control/applyParttimeSales";//【申请兼职售楼】
    public static final String ApplyDesigner=STAGING_HOST+"/customize/control/applyDesigner";//【兼职设计师】
    public static final String RealNameAuth=STAGING_HOST+"/customize/control/saveRealnameauth2";//【实名认证】
    public static final String RebateDetail=BASE_URL_TWO+"/api/profile/rebateDetails";
    public static final String OrderSplitDetail=BASE_URL_TWO+"/api/ecommerce/getSplitOrderdetail";//拆单详情
/*********************身份证=================START****************/
    public static final String IdentifyList=BASE_URL_TWO+"/api/ecommerce/getCustomsClearanceList";//海关清关身份证列表
    /**
     * The three customs-clearance ID endpoints share the ecommerce API path. Binding a clearance
     * record to an order is a separate call from listing or deleting records.
     */
    public static final String IdentifyDel=BASE_URL_TWO+"/api/ecommerce/delCustomsClearance";//【海关删除】
    public static final String IdentifyBindOrder=BASE_URL_TWO+"/api/ecommerce/setOrderCustomsClearance";//绑定订单(有清关的商品产生的订单）
/*********************身份证=================END****************/

}
