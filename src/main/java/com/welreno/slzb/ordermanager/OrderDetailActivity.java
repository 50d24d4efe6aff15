/*
 * Shows the detail screen for one order. onCreate reads the order id, tag and downpay flag from
 * the starting Intent, and requestData posts them to the order-detail endpoint. A successful reply
 * is parsed into orderDetail, and loadData then fills in the consignee, the product rows grouped
 * by store, the discount rows, the order log lines, the action buttons and, for downpay entries, a
 * payment QR code. Buttons that need confirmation open OrderTipDialog with a tag, and EventBus
 * events carrying the same tags come back to onEventMainThread, which calls the matching server
 * method. Each successful change reloads through requestData and posts refresh events for the
 * order list. The activity registers with EventBus in onCreate and unregisters in onDestroy, and
 * the TimeCount timer counts down the payment deadline.
 */
package com.welreno.slzb.ordermanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ClearanceObj;
import com.welreno.slzb.dataobject.ConsigneeObj;
import com.welreno.slzb.dataobject.GoodService;
import com.welreno.slzb.dataobject.GoodsInfos;
import com.welreno.slzb.dataobject.OrderDetail;
import com.welreno.slzb.dataobject.OrderLogsObj;
import com.welreno.slzb.dataobject.OrderShipping;
import com.welreno.slzb.dataobject.PmtOrderinfoObj;
import com.welreno.slzb.dataobject.ProBuyInfo;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.shopingcart.CashierActivity;
import com.welreno.slzb.shopingcart.MyIdentifyListActivity;
import com.welreno.slzb.shopingcart.UploadIdentifyActivity;
import com.welreno.slzb.user.CustomerServiceActivity;
import com.welreno.slzb.user.ProductLogisticsActivity;
import com.welreno.slzb.user.ProductStoreComment;
import com.welreno.slzb.user.UserInfoHelpFeedBack;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog.WxhButtonCallBack;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.username_txt)
	TextView username_txt;
	@ViewInject(id = R.id.phone_txt)
	TextView phone_txt;
	@ViewInject(id = R.id.address_txt)
	TextView address_txt;
	@ViewInject(id = R.id.plist_layout)
	LinearLayout plist_layout;
	@ViewInject(id = R.id.price_amount)
    TextView price_amount;
	@ViewInject(id = R.id.fukuan_btn)
    Button fukuan_btn;
	@ViewInject(id = R.id.cancle_order)  
    Button cancle_order;
	@ViewInject(id = R.id.check_logistics)  
    Button check_logistics;
	@ViewInject(id = R.id.confirm_delivery)  
    Button confirm_delivery;
	@ViewInject(id = R.id.apply_sell_after)  
    Button apply_sell_after;
	@ViewInject(id = R.id.comment_btn)
    Button comment_btn;
	@ViewInject(id = R.id.feedback)
    Button feedback;
	@ViewInject(id = R.id.cancle_service_btn)
    Button cancle_service_btn;
	@ViewInject(id = R.id.submit_appeal_btn)
    Button submit_appeal_btn;
	@ViewInject(id = R.id.pay_code_lay)
    LinearLayout pay_code_lay;
	@ViewInject(id = R.id.pay_code_iv)
    ImageView pay_code_iv;
	@ViewInject(id = R.id.contact_wxh_btn)
    Button contact_wxh_btn;
	@ViewInject(id = R.id.contact_seller_btn)
    Button contact_seller_btn;
	@ViewInject(id = R.id.remind_delivery_btn)
    Button remind_delivery_btn;
	@ViewInject(id = R.id.delete_order)
    Button delete_order;
	@ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
	@ViewInject(id = R.id.order_no_txt)
    TextView order_no_txt;
	@ViewInject(id = R.id.order_time_txt)
    TextView order_time_txt;
	@ViewInject(id = R.id.seller_txt)
    TextView seller_txt;
	@ViewInject(id = R.id.order_price_rl)
    RelativeLayout order_price_rl;
	@ViewInject(id = R.id.payment_time_txt)
    TextView payment_time_txt;
	@ViewInject(id = R.id.order_save_rl)
    RelativeLayout order_save_rl;
	@ViewInject(id = R.id.wxh_save_rl)
    RelativeLayout wxh_save_rl;
	@ViewInject(id = R.id.interval_save_rl)
    RelativeLayout interval_save_rl;
	@ViewInject(id = R.id.giftcard_rl)
    RelativeLayout giftcard_rl;
	@ViewInject(id = R.id.order_save_price)
    TextView orderSaveTv;
	@ViewInject(id = R.id.wxh_saveprice)
    TextView wxhSaveTv;
	@ViewInject(id = R.id.interval_save_price)
    TextView intervalSaveTv;
	@ViewInject(id = R.id.giftcard_price)
    TextView giftcardPriceTv;
	@ViewInject(id = R.id.orderprice)
    TextView orderpriceTv;
	@ViewInject(id = R.id.payment_ll)
    LinearLayout payment_ll;
	@ViewInject(id = R.id.minute_tv)
    TextView minuteTv;
	@ViewInject(id = R.id.second_tv)
    TextView secondTv;
	@ViewInject(id = R.id.time_ll)
    LinearLayout time_ll;
	@ViewInject(id = R.id.order_layout)
    LinearLayout order_layout;
	@ViewInject(id = R.id.seller_layout)
    LinearLayout seller_layout;
	@ViewInject(id = R.id.price_name)
    TextView price_name;
	
	@ViewInject(id = R.id.all_ll)
    RelativeLayout all_ll;
	
    
    public List<Map<String, Object>> dlist = new ArrayList<Map<String, Object>>();
    
    /**
     * Set only from the Intent in onCreate; used as the order id in every request, in the QR
     * payload and in the extras for other screens.
     */
    private String orderno;//订单编号
    
    /**
     * Passed on unchanged as "tag" or "ordertag" to the detail request, cancel, delete, logistics
     * and comment screens; null when the Intent has no "tag" extra.
     */
    private String tag;
    
    /**
     * When true, requestData adds source=lineScancode and loadData shows the QR code for the
     * customer to scan.
     */
    private boolean downpay;//标记从哪里面进来

    /**
     * Created on the first showSoonBackDialog call and reused afterwards, so its message is the
     * rebate text of the order as it stood at that first call.
     */
    private WxhTwoButonDialog mDialog;
    
    /**
     * Holds the order id of a confirm-delivery request already sent, so a repeated event for the
     * same id is ignored; it is cleared to null on failure so the user can retry.
     */
    private String confirmDeliveryNo;//防多次点击确认收货
    
    /**
     * Replaced by each successful requestData. Before the first success it stays null, and
     * loadData's catch absorbs the resulting exceptions.
     */
    private OrderDetail orderDetail;
    
    /**
     * Same guard pattern as confirmDeliveryNo, for updateApplyService with type cancle_service;
     * cleared when the request fails or the server does not answer succ.
     */
    private String cancleServiceNo;//防多次点击取消售后
    
    /**
     * Guard for the appeal request in updateApplyService. The failure callback there clears both
     * this and cancleServiceNo.
     */
    private String appealOrderNo;//防多次点击订单上诉
    /**
     * Guard for deleteOrder; cleared on network failure or on a non-zero retCode.
     */
    private String deleteOrderNo;//防多次点击删除订单
    
    //不同店铺产品的总价格
    private Map<String,String> storeprice = new HashMap<String,String>();

    /**
     * Formats amounts with exactly two decimals, for example 3.5 becomes "3.50" and 12 becomes
     * "12.00".
     */
    DecimalFormat fnum = new DecimalFormat("0.00");

    /**
     * Reads the extras before requestData, because the request sends orderno, tag and the downpay
     * source. Each extra keeps its default (null or false) when absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {// 创建时执行
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_view);
        // Registration lets the onEventMainThread methods below receive events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        head_title_txt.setText("订单详情");
        if(intent.hasExtra("orderno")){
           orderno = intent.getStringExtra("orderno"); 
        }
        if(intent.hasExtra("tag")){
            tag = intent.getStringExtra("tag"); 
         }
        if(intent.hasExtra("downpay")){//从二维码收款进来
            downpay = intent.getBooleanExtra("downpay", false); 
         }
        
       // The screen stays mostly empty until the reply arrives, because all_ll is made visible
       // only on a successful flag.
       requestData();
    }
    
    /**
     * Loads the order from the server and redraws everything through loadData. It runs on start,
     * after each successful status change, and on the refreshDetailData and refreshOrderDetail
     * events.
     */
    public void requestData(){
        
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("orderId", orderno);
        params.put("tag", tag);
        
        // Only downpay entries add the source parameter, so the server can tell a scan-payment
        // order request apart from a normal one.
        if(downpay){
            params.put("source","lineScancode");
        }
        WxhAsyncHttpClient.post("https://api.store.example/customize/control/getorderDetail", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }
            @Override
            public void onFailure(int retCode, Header[] headers, String result, Throwable throwable) {
                requestOnFailure();
                
            }
            
            @Override
            public void onSuccess(int retCode, Header[] headers, String result) {
                try {
                    hideProgressDialog();
                    // An empty or null body leaves the screen untouched. A body that is not JSON,
                    // or has no "result" object, throws and is printed by the catch below without
                    // a redraw.
                    if(null!=result&&!result.equals("")){
                       JSONObject json =  new JSONObject(result);
                       JSONObject jsonresult = json.getJSONObject("result");
                       json.getString("message");
                       String flag = json.optString("flag");
                       // orderDetail is replaced only when flag is "true". loadData still runs
                       // otherwise, using whatever orderDetail held before, which on the first
                       // load is null.
                       if("true".equals(flag)){
                           all_ll.setVisibility(View.VISIBLE);
                           orderDetail = GsonUtils.fromJson(jsonresult.toString(), OrderDetail.class);
                       }
                       loadData();
                       
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    /**
     * Handles the confirmation events whose tags match those this activity passes to
     * OrderTipDialog in openCancelView, plus chat and refresh requests. It is called on the main
     * thread, by the method-name convention of this EventBus library.
     */
    public void onEventMainThread(Event.OrderListEvent event) {//订单操作事件
         if(event.getTag().equals("cancelOrderdetail")){//取消订单
            changeShipStatus(event.getOrderid(), "cancleorder", event.getOrdertag());
        }else if(event.getTag().equals("confirm_delivery_detail")){//确认收货
            // The id comparison stops a second event for the same order from sending a second
            // request while the first is pending or after it succeeded. Cancel-order events have
            // no such guard.
            if(confirmDeliveryNo==null||!event.getOrderid().equals(confirmDeliveryNo)){
                this.confirmDeliveryNo = event.getOrderid();
                changeShipStatus(event.getOrderid(), "confirm_delivery", event.getOrdertag());
            }
        }else if(event.getTag().equals("cancle_service_detail")){//取消售后
            if(cancleServiceNo==null||!event.getOrderid().equals(cancleServiceNo)){
                cancleServiceNo = event.getOrderid();
                updateApplyService(event.getOrderid(), "cancle_service");
            }
        }else if(event.getTag().equals("submit_appeal_detail")){//订单申诉
            if(appealOrderNo==null||!event.getOrderid().equals(appealOrderNo)){
                appealOrderNo = event.getOrderid();
                updateApplyService(event.getOrderid(), "submit_appeal");
            }
        }else if("showMessage".equals(event.getTag())){//打开聊天
            showMessage(event.getStoreid(), event.getQq());
        }else if("refreshDetailData".equals(event.getTag())){//订单详情刷新
            requestData();
        }else if("deleteOrderdetail".equals(event.getTag())){//删除订单
            if(deleteOrderNo==null||!event.getOrderid().equals(deleteOrderNo)){
                deleteOrderNo = event.getOrderid();
                deleteOrder(event.getOrderid(), event.getOrdertag());
            }
        }
    }
    
    /**
     * Refreshes the detail after customs-clearance identity data is submitted from the identify
     * screens opened by gotoIdentifyView.
     */
    public void onEventMainThread(Event.UploadIdentifyEvent event) {//清关信息提交后刷新
        if("refreshOrderDetail".equals(event.getTag())){
            requestData();
        }
    }
    
    /**
     * Fills the whole screen from orderDetail. changeButonState runs first, and the discount rows
     * must be set before the payment-method text, which reads giftcard_rl visibility. Any
     * exception aborts the rest of the fill and is only printed.
     */
    public void loadData(){
        try {
            // Hides every action button and the countdown, then shows only those that fit the
            // current status. A reload therefore never leaves stale buttons.
            changeButonState();
            ConsigneeObj consignee = orderDetail.getConsignee();
            username_txt.setText(consignee.getName());
            phone_txt.setText(consignee.getMobile());
            // The area is read as "prefix:part/part/..." and only the part after the first colon
            // is used, with slashes removed. For example "code:A/B/C" plus address "D" becomes
            // "ABCD"; with no colon the raw area is used.
            String[] areas = consignee.getArea().split(":");
            if(areas.length>1){
                String area = areas[1].replaceAll("/", "");
                address_txt.setText(area+consignee.getAddr());
            }else{
                address_txt.setText(consignee.getArea()+consignee.getAddr());
            }
            
            loadAllProduct();
            
            // The discount rows below are only ever switched to VISIBLE here, never back to GONE,
            // so a row shown by an earlier load stays shown after a reload.
            if(!TextUtils.isEmpty(orderDetail.getTotal_orderprice())){
                orderpriceTv.setText("￥"+orderDetail.getTotal_orderprice());
            }
            String orderMoney= orderDetail.getPmt_ordermoney();//店铺活动减免
            // A row appears only when the amount, after MyUtils.money2F, parses to a value above
            // zero. An empty string skips the row, and "0.00" parses to 0 and also skips it.
            if(!TextUtils.isEmpty(orderMoney)&&Float.valueOf(MyUtils.money2F(orderMoney))>0){
                 order_save_rl.setVisibility(View.VISIBLE);
                 orderSaveTv.setText("-￥"+orderDetail.getPmt_ordermoney());
            }
            
            String wxhOrderMoney = orderDetail.getPmt_mewxhordermoney();//美e活动
            if(!TextUtils.isEmpty(wxhOrderMoney)&&Float.valueOf(MyUtils.money2F(wxhOrderMoney))>0){
                wxh_save_rl.setVisibility(View.VISIBLE);
                wxhSaveTv.setText("-￥"+orderDetail.getPmt_mewxhordermoney());
            }
            
            String intervalOrderMoney = orderDetail.getPoint_orderprice();//积分活动
            if(!TextUtils.isEmpty(intervalOrderMoney)&&Float.valueOf(MyUtils.money2F(intervalOrderMoney))>0){
                interval_save_rl.setVisibility(View.VISIBLE);
                intervalSaveTv.setText("-￥"+orderDetail.getPoint_orderprice());
            }
            
            // The gift card amount goes through MyUtils.fen2yuan before display, while the other
            // three amounts are shown as received.
            String giftcardPrice = orderDetail.getUsepoints();//礼品卡支付
            if(!TextUtils.isEmpty(giftcardPrice)&&Float.valueOf(MyUtils.money2F(giftcardPrice))>0){
                giftcard_rl.setVisibility(View.VISIBLE);
                giftcardPriceTv.setText("-￥"+MyUtils.fen2yuan(giftcardPrice));
            }
            
            //订单日志
            if(orderDetail.getOrder_logs()!=null&&orderDetail.getOrder_logs().size() > 0){
                // Only the first log entry is used, both for the order number and times here and
                // for the payment deadline in changeButonState.
                OrderLogsObj orderLogObj = orderDetail.getOrder_logs().get(0);
                order_layout.setVisibility(View.VISIBLE);
                List<String> orderItemsinfo = new ArrayList<String>();//订单信息
                orderItemsinfo.add("订单编号："+orderLogObj.getOrder_id());
                 //1.订单提交时间
                 Calendar calendar = Calendar.getInstance();
                 // The log time string gets "800" appended before parsing, so the digits are read
                 // as the value times 1000 plus 800 milliseconds. For example "1600000000" becomes
                 // 1600000000800. A non-numeric log time throws and stops loadData.
                 calendar.setTimeInMillis(Long.valueOf(orderLogObj.getLog_time()+"800"));
                 Formatter formatter  = new Formatter(Locale.CHINA) ;
                 // Formats as year年month月day日, weekday, time and AM/PM marker in the Chinese
                 // locale. Each Formatter is closed after use, and a new one is created for the
                 // payment time.
                 String submitime = formatter.format("%1$tY年%1$tm月%1$td日%1$tA，%1$tT %1$tp",calendar).toString() ;
                 formatter.close();  
                 orderItemsinfo.add("提交时间："+submitime);
                 //2.付款时间
                 if ("1".equals(orderDetail.getPay_status())||"7".equals(orderDetail.getPay_status())) {//未付款
                     // The payment-time row is hidden for pay_status 1 or 7, which
                     // changeButonState also treats as unpaid. The payment time line is then left
                     // out of the info list.
                     payment_ll.setVisibility(View.GONE);
                }else{
                    if(!TextUtils.isEmpty(orderLogObj.getPaytime())){
                        calendar.setTimeInMillis(Long.valueOf(orderLogObj.getPaytime()+"800"));
                        formatter  = new Formatter(Locale.CHINA) ;
                        String paytime = formatter.format("%1$tY年%1$tm月%1$td日%1$tA，%1$tT %1$tp",calendar).toString() ;
                        formatter.close();  
                        orderItemsinfo.add("付款时间："+paytime);
                    }
                }
                 //3.支付方式
                 if(!TextUtils.isEmpty(orderDetail.getPayinfo().getPayname())){
                     // giftcard_rl being visible means a positive gift-card amount was found
                     // above. When the pay_app_id also differs from that one literal value, the
                     // text adds a gift-card note after the pay name.
                     if(giftcard_rl.getVisibility()==View.VISIBLE&&!"mewxhgift0510".equals(orderDetail.getPayinfo().getPay_app_id())){//使用礼品卡支付
                         orderItemsinfo.add("支付方式："+orderDetail.getPayinfo().getPayname()+",礼品卡支付");
                     }else{
                         orderItemsinfo.add("支付方式："+orderDetail.getPayinfo().getPayname());
                     }
                 }else{
                     if(giftcard_rl.getVisibility()==View.VISIBLE&&!"mewxhgift0510".equals(orderDetail.getPayinfo().getPay_app_id())){//使用礼品卡支付
                         orderItemsinfo.add("支付方式：礼品卡支付");
                     }
                 }
                 
                 loadOrderInfo(orderItemsinfo);
            }
            
            
            if(!TextUtils.isEmpty(orderDetail.getVendormsg())){
                seller_layout.setVisibility(View.VISIBLE);
                seller_txt.setText(orderDetail.getVendormsg());
            }
            if(!TextUtils.isEmpty(orderDetail.getTotal_amount())){//订单总额
                // price_amount's text is later read back by openCashierView as the amount to pay,
                // so it must be set before the pay button is used.
                price_amount.setText(MyUtils.money2F(orderDetail.getTotal_amount()));
            }
           
            // 如果是二维码收款进来的订单详情，显示二维码让顾客扫描
            if(downpay){// 收款二维码，跳转到此界面，显示二维码，等待支付
                pay_code_lay.setVisibility(View.VISIBLE);
                String wxhApp ="wxhapp://paycode//"+orderno+"/"+myapp.getPfprofileId()+"/";
                int width = 0;
                // Each side is half the screen dimension, or 720 when the app has not recorded the
                // screen size. The smaller of the two is then used for both, giving a square:
                // 1080x1920 gives 540 and 960, so 540x540.
                if( myapp.getScreenWidth()==0){
                    width = 720;
                }else{
                    width = myapp.getScreenWidth()/2;
                }
                
                int height = 0;
                if(myapp.getScreenHeight()==0){
                    height = 720;
                }else{
                    height = myapp.getScreenHeight()/2;
                }
                if(width>height){
                    width = height;
                }else{
                    height = width;
                }
                       
                // createQRImage may return null for empty content or an encoding failure.
                // setImageBitmap(null) then just leaves the view empty.
                Bitmap qriamge = createQRImage(wxhApp, width, height);
                pay_code_iv.setImageBitmap(qriamge);//设置图片
            }
         } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Rebuilds the order info block from scratch, one grey 12sp TextView per line, so repeated
     * loads do not pile up duplicate lines.
     */
    private void loadOrderInfo(List<String> orderItemsinfo) {
        
        order_layout.removeAllViews();
        
        for(int i = 0; i < orderItemsinfo.size(); i++){
            
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and each line gets a 10px top margin.
            LayoutParams layout = new LayoutParams(-1, -2);
            layout.setMargins(0, 10, 0, 0);
            TextView text = new TextView(getApplicationContext());
            text.setTextSize(12);
            text.setText(orderItemsinfo.get(i));
            text.setTextColor(Color.parseColor("#929292"));
            
            order_layout.addView(text,layout);
        }
    }

    /**
     * Builds one row view per goods item. The store header (pro_top_ll) is shown only on the first
     * item of a run of equal storeids, and the footer (pro_bottom_ll, with subtotal and buyer
     * info) only on the last item of that run. The list must therefore keep each store's items
     * next to each other: for stores A, B, A the second A starts a new group and resets its
     * subtotal.
     */
    private void loadAllProduct(){
        // storeprice is not cleared here, but every store group starts with a put, so sums from an
        // earlier load are overwritten, not added to.
        plist_layout.removeAllViews();
      
        List<GoodsInfos> goodsInfosList = orderDetail.getGoods_info();
        Map<String, String> desc = orderDetail.getDesc();
        
        for(int i = 0; i < goodsInfosList.size(); i++){
            //订单商品信息
            GoodsInfos goodsInfos = goodsInfosList.get(i);
            String storename = goodsInfos.getStorename();//店铺名称
            final String storeid = goodsInfos.getStoreid();//店铺id
            // The image address gets a thumbnail suffix sized by DisplayUtil.dip2px for 72,
            // matching the thumbnail slot.
            String proImageUrl = myapp.getImageAddress()+goodsInfos.getPimg()+"?imageMogr2/thumbnail/"
                    +DisplayUtil.dip2px(this.getResources(), 72)+"x";//商品图片
            String amount = goodsInfos.getAmount();//此商品的总价格
            String price = goodsInfos.getPrice();//商品现价
            String mktprice = goodsInfos.getMktprice();//商品原价
            final String pid = goodsInfos.getPid();//商品id
            String proname = goodsInfos.getName();//商品名称
            String procount = goodsInfos.getQuantity();//商品购买数量
            OrderShipping orderShipping = goodsInfos.getShipping();//商品运费信息
            // edxcouseurl and edxid are read as public fields, not via getters. They are final so
            // the click listener below can capture them.
            final String edxcouseurl = goodsInfos.edxcouseurl;
            final String edxid = goodsInfos.edxid;
            
            View productView = LayoutInflater.from(this).inflate(R.layout.settlement_item_detail_view, null);
            final LinearLayout product_ll = (LinearLayout) productView.findViewById(R.id.product_ll);
            LinearLayout pro_top_ll = (LinearLayout) productView.findViewById(R.id.pro_top_ll);
            LinearLayout pro_bottom_ll = (LinearLayout) productView.findViewById(R.id.pro_bottom_ll);
            LinearLayout buy_info_ll = (LinearLayout) productView.findViewById(R.id.buy_info_ll);
            LinearLayout buy_info_inner_ll = (LinearLayout) productView.findViewById(R.id.buy_info_inner_ll);
            TextView store_name = (TextView) productView.findViewById(R.id.store_name);
            ImageView store_icon = (ImageView) productView.findViewById(R.id.store_icon);
            TextView contact_tv = (TextView) productView.findViewById(R.id.contact_tv);
            ImageView allprodout_img = (ImageView) productView.findViewById(R.id.prodout_img);
            TextView product_name = (TextView) productView.findViewById(R.id.product_name);
            TextView color_size_txt = (TextView) productView.findViewById(R.id.color_size_txt);
            TextView number_txt = (TextView) productView.findViewById(R.id.number_txt);
            TextView price_txt = (TextView) productView.findViewById(R.id.price_txt);
            TextView old_price_txt = (TextView) productView.findViewById(R.id.old_price_txt);
            // Adds the strike-through flag to the existing paint flags, keeping any flags already
            // set.
            old_price_txt.getPaint().setFlags(old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
            TextView beizhu_txt = (TextView) productView.findViewById(R.id.beizhu_txt);
            TextView order_save_tv = (TextView) productView.findViewById(R.id.order_save_tv);
            TextView delivery_price = (TextView) productView.findViewById(R.id.delivery_price);
            TextView store_total_price = (TextView) productView.findViewById(R.id.store_total_price);
            RelativeLayout pro_save_rl = (RelativeLayout) productView.findViewById(R.id.pro_save_rl);
            TextView soonback_tv = (TextView) productView.findViewById(R.id.soonback_tv);
            TextView finish_soonback_tv = (TextView) productView.findViewById(R.id.finish_soonback_tv);
            
            TextView name_tv = (TextView) productView.findViewById(R.id.name_tv);
            TextView identcode_tv = (TextView) productView.findViewById(R.id.identCode_tv);
            TextView status_tv = (TextView) productView.findViewById(R.id.status_tv);
            TextView identify_tip = (TextView) productView.findViewById(R.id.identify_tip);
            Button identify_btn = (Button) productView.findViewById(R.id.identify_btn);
            LinearLayout identify_ll = (LinearLayout) productView.findViewById(R.id.identify_ll);
            LinearLayout status_ll = (LinearLayout) productView.findViewById(R.id.status_ll);
            View pro_space = productView.findViewById(R.id.pro_space);
            
            Button btn_go_study = (Button) productView.findViewById(R.id.btn_go_study);
            // The study button appears only when the item has an edxid. The click passes the item
            // URL and name to startThirdAppByPageName with a fixed package name.
            if(!TextUtils.isEmpty(edxid)){
                btn_go_study.setVisibility(View.VISIBLE);
            }else{
                btn_go_study.setVisibility(View.GONE);
            }
            btn_go_study.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    startThirdAppByPageName(OrderDetailActivity.this, "org.edx.mobile", edxcouseurl,proname);
                }
            });
            
            ImageLoader.getInstance().displayImage(proImageUrl, allprodout_img, options);
            
            product_name.setText(proname);//名称
            color_size_txt.setText(goodsInfos.getSpec());//规格
            number_txt.setText("x"+procount+"");//数量
            
            // Float.valueOf throws on an empty or non-numeric price, which ends loadAllProduct and
            // is caught in loadData.
            price_txt.setText("￥"+fnum.format(Float.valueOf(price)));//现价
            if(!TextUtils.isEmpty(mktprice)){
                String mktstr = "￥"+fnum.format(Float.valueOf(mktprice));
                // The original price is shown only if its formatted text differs from the current
                // one. For example price 99 and mktprice "99.0" both give "￥99.00", so no
                // crossed-out price appears.
                if(!price_txt.getText().toString().equals(mktstr)){
                    old_price_txt.setVisibility(View.VISIBLE);
                    old_price_txt.setText(mktstr);//原价
                }else{
                    old_price_txt.setVisibility(View.GONE);
                }
                
            }else{
                old_price_txt.setVisibility(View.GONE);
            }
            store_name.setText(storename);//店铺名称
            
            // With no shipping object the fee shows as "￥0.00", and 0 is also used in the store
            // total below.
            if(orderShipping!=null&&!TextUtils.isEmpty(orderShipping.getMoney()+"")){
                delivery_price.setText("￥"+fnum.format(Float.valueOf(orderShipping.getMoney())));//商品运费
            }else{
                delivery_price.setText("￥0.00");//商品运费
            }
            
            String remark= "";//一个订单有多个商品备注信息
            // desc maps store id to the buyer's remark for that store. Every item of the same
            // store shows the same remark.
            if(desc!=null){
                for (Entry<String, String> map : desc.entrySet()) {
                    String wid = map.getKey();//商家id
                    if(storeid.equals(wid)){
                        remark = map.getValue();
                        break;
                    }
                }
            }
            if(!TextUtils.isEmpty(remark)){
                beizhu_txt.setVisibility(View.VISIBLE);
                beizhu_txt.setText(remark);
            }else{
                beizhu_txt.setVisibility(View.GONE);
            }
            
            // For the first item the header is always shown and the store sum starts at this
            // item's amount. The footer shows unless the next item has the same storeid.
            if(i==0){//第一个商品显示
                pro_top_ll.setVisibility(View.VISIBLE);
                pro_space.setVisibility(View.VISIBLE);
                pro_bottom_ll.setVisibility(View.GONE);
                
                // storeprice holds the running subtotal per storeid, stored as a String, and each
                // item row reads it back for its total.
                String price1 = MyUtils.money2F(amount);
                storeprice.put(storeid, price1);
               if(i+1<goodsInfosList.size()){
                   GoodsInfos goodsInfos2 = goodsInfosList.get(i+1);
                   if(storeid.equals(goodsInfos2.getStoreid())){//下一个店铺id与当前相等
                       pro_bottom_ll.setVisibility(View.GONE);
                   }else{
                       pro_bottom_ll.setVisibility(View.VISIBLE);
                   }
               }else{
                   pro_bottom_ll.setVisibility(View.VISIBLE);
               }
            }else{
                // Later items add their amount to the running sum when they share the previous
                // item's store, or start a new sum otherwise. Example: store A amounts that
                // money2F turns into "10.00" and "5.50" give storeprice[A] = "10.00", then "15.5".
                String price1= MyUtils.money2F(amount);
                GoodsInfos goodsInfos2 = goodsInfosList.get(i-1);
                pro_bottom_ll.setVisibility(View.GONE);
                // An item in the same store as the previous item hides the header and spacer, so
                // the run looks like one store block.
                if(goodsInfos.getStoreid().equals(goodsInfos2.getStoreid())){
                    pro_top_ll.setVisibility(View.GONE);
                    pro_space.setVisibility(View.GONE);
                    for (Entry<String, String> map : storeprice.entrySet()) {
                        String wid = map.getKey();//商家id
                        if(storeid.equals(wid)){
                            Float sumprice = Float.valueOf(map.getValue())+Float.valueOf(price1);
                            storeprice.put(storeid, sumprice.toString());
                            break;
                        }
                    }
                }else{
                    pro_top_ll.setVisibility(View.VISIBLE);
                    pro_space.setVisibility(View.VISIBLE);
                    storeprice.put(storeid, price1);
                }
                // The footer is visible only when this is the last item or the next item belongs
                // to another store, so each store block gets exactly one footer.
                if(i+1<goodsInfosList.size()){
                    GoodsInfos goodsInfos1 = goodsInfosList.get(i+1);
                    if(storeid.equals(goodsInfos1.getStoreid())){//下一个店铺id与当前相等
                        pro_bottom_ll.setVisibility(View.GONE);
                    }else{//最后一个商品底部显示
                      pro_bottom_ll.setVisibility(View.VISIBLE);
                    }
                }else{
                  pro_bottom_ll.setVisibility(View.VISIBLE);  
                }
            }
            String orderstatus = orderDetail.getNeworderstatus();//订单状态码
            String wxh_status = orderDetail.getWxh_status();//订单售后状态
            // && binds tighter than ||. The last clause is therefore ("9" && (wxh_status empty or
            // AS10)), while the AS10/AS9 checks apply whenever the order status is not "10", and
            // status "5" alone is enough.
            if(("AS10".equals(wxh_status)&&!"10".equals(orderstatus))||("AS9".equals(wxh_status)&&!"10".equals(orderstatus))
                    ||"5".equals(orderstatus)||"9".equals(orderstatus)&&(TextUtils.isEmpty(wxh_status)||"AS10".equals(wxh_status))){
                soonback_tv.setVisibility(View.VISIBLE);//显示
            }else{
                soonback_tv.setVisibility(View.GONE);//不显示soonback
            }
            
            //完结秒返
            String finishisrebate = orderDetail.getIsrebate();//完结秒返
           
            // Driven by the order-level isrebate flag, so every item row shows the same state.
            if("yes".equals(finishisrebate)){//显示完结秒返
                finish_soonback_tv.setVisibility(View.VISIBLE);
            }else{
                finish_soonback_tv.setVisibility(View.GONE);
            }
            
            // Buyer-entered info is added only under footers. Since metadata belongs to the whole
            // order, each store footer lists the same entries.
            if(pro_bottom_ll.getVisibility()==View.VISIBLE){//显示
                List<ProBuyInfo> metadata = orderDetail.getMetadata();
                addInfoItem(buy_info_ll,buy_info_inner_ll,metadata);
            }
            
            
            // Sums the promotion values that match this item's company code. Only a positive sum
            // shows the reduction row.
            Float saveNumber =  getStoreSaveMoney(goodsInfos.getCompanycode());//减免的钱
            Float storeSum = 0f;
            if(saveNumber>0){//减免了钱
                pro_save_rl.setVisibility(View.VISIBLE);
                order_save_tv.setText("-￥"+MyUtils.money2F(""+saveNumber));//显示多少钱
            }
            //获取总价
            for (Entry<String, String> map : storeprice.entrySet()) {
                // Reads back the running subtotal for this store. On a footer row it covers every
                // item of the store block, while on earlier rows it covers only the items so far.
                String wid = map.getKey();//商家id
                if(storeid.equals(wid)){
                    storeSum = Float.valueOf(map.getValue());
                    break;
                }
            }
            // Store total = subtotal + this item's shipping - reduction. For example 15.5 + 6 - 2
            // is shown as "￥19.50". Only the shipping of the current item, the footer item, enters
            // it.
            Float totalPrice = storeSum+(orderShipping!=null?orderShipping.getMoney():0f)-saveNumber;
            store_total_price.setText("￥"+fnum.format(totalPrice));
            
            // The GoodsInfos is kept in the view tag so the shared listener can find the clicked
            // item's store and service QQ.
            contact_tv.setTag(goodsInfos);
            contact_tv.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    GoodsInfos info = (GoodsInfos)v.getTag();
                    String storeid = info.getStoreid();
                    if(!TextUtils.isEmpty(storeid)){
                        GoodService cutService = info.getCutservice();
                        
                      if(cutService!=null&&cutService.getServiceqq()!=null){
                          showMessage(storeid,cutService.getServiceqq());
                      }else{
                          showMessage(storeid,"");
                      }
                    }
                }
            });
            
            // An empty or null product id makes the click show an off-shelf message instead of
            // opening the product page.
            product_ll.setTag(pid);
            //商品点击事件
            product_ll.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    try {
                        String proid = (String) v.getTag();
                        if(proid != null && !"".equals(proid)){
                            Intent intent = new Intent(OrderDetailActivity.this, ProductDetailedActivity.class);
                            intent.putExtra("productId", proid);
                            intent.putExtra("fromPage", "订单详情页面");
                            startActivity(intent);
                        }
                        else{
                            makeText("该商品已下架");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            });
            // The view is disabled before the dialog opens, so a second tap cannot stack requests.
            // The dialog's left button or a failed finish request enables it again.
            soonback_tv.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {//秒返提示
                    v.setEnabled(false);
                    showSoonBackDialog(v);
                }
            });
            
            // A non-empty sourcing type selects the cross-border store icon.
            if(!TextUtils.isEmpty(goodsInfos.getStoresourcingtype())){//跨境订单显示图标
                store_icon.setImageResource(R.mipmap.icon_shoppingcar_overline);
            }else{
                store_icon.setImageResource(R.mipmap.icon_shoppingcar_store);
            }
            
            
          //清关信息
            if(orderDetail.getCustomsClearance()!=null){
                ClearanceObj customsClearance = orderDetail.getCustomsClearance();
                identify_ll.setVisibility(View.VISIBLE);
                String status = customsClearance.getStatus();
                // A non-empty operatetag makes the clearance section actionable. Refused entries
                // show the submitted name and id with a failure status, and others show the prompt
                // text with a clickable link appended by addSpan. Without an operatetag only the
                // status is shown.
                if(!TextUtils.isEmpty(customsClearance.getOperatetag())){//状态码不为空
                    identify_btn.setVisibility(View.VISIBLE);
                    identify_btn.setText(customsClearance.getDetailbtnname());
                    if("refuse".equals(status)){//状态拒绝
                        status_ll.setVisibility(View.VISIBLE);
                        name_tv.setText(customsClearance.getName());
                        identcode_tv.setText(customsClearance.getIdent());
                        status_tv.setTextColor(getResources().getColor(R.color.check_error));
                        status_tv.setText("审核未通过");
                    }else{//状态等待或通过
                        identify_tip.setVisibility(View.VISIBLE);
                        identify_tip.setText(customsClearance.getPrompt());
                        addSpan(identify_tip);
                    }
                }else{//为空，仅显示，不可操作
                    status_ll.setVisibility(View.VISIBLE);
                    name_tv.setText(customsClearance.getName());
                    identcode_tv.setText(customsClearance.getIdent());
                    if("wait".equals(status)){//状态等待
                        status_tv.setText("待审核");
                        status_tv.setTextColor(getResources().getColor(R.color.check_pending));
                    }else if("pass".equals(status)){//状态通过
                        status_tv.setText("审核通过");
                        status_tv.setTextColor(getResources().getColor(R.color.check_succ));
                    }
                }
                
                // The listener is set even when identify_btn stays hidden, so it only fires when
                // operatetag made the button visible.
                identify_btn.setOnClickListener(new OnClickListener(){//跳转清关填写页面

                    @Override
                    public void onClick(View v) {
                        gotoIdentifyView();
                    }
                });
                
            }
            
           
            // Each row view is added in list order, which is what the header and footer logic
            // above relies on.
            plist_layout.addView(productView);
        }
              
    }
  
    /**
     * Appends the clearance button name to the tip text as a clickable span handled by
     * OrderTextClick. The transparent highlight keeps the tap from leaving a colored background.
     */
    private void addSpan(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(orderDetail.getCustomsClearance().getBtnname());
        OrderTextClick orderTextClick = new OrderTextClick(this,orderDetail);
        // The span covers the whole appended text. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge outside it.
        builder.setSpan(orderTextClick,0,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.append(builder);
        // LinkMovementMethod is needed for ClickableSpan taps on a plain TextView to be delivered.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


  //跳转清关填写页面
    public void gotoIdentifyView() {
        // Chooses between the identity-list screen and the upload screen by matching operatetag
        // against two literal values. Both receive the order id, the tag and the share url, title
        // and description.
        ClearanceObj customsClearance = orderDetail.getCustomsClearance();
        ConsigneeObj consignee = orderDetail.getConsignee();
        // For these two tags the user picks an existing identity from a list ("order_pick"). Every
        // other tag goes to the upload form.
        if("addA-1-B-3-C-5".equals(customsClearance.getOperatetag())||"addA-2-B-3-C-5".equals(customsClearance.getOperatetag())){//跳转选择身份列表
            Intent intent  = new Intent(this, MyIdentifyListActivity.class);
            intent.putExtra("type", "order_pick");//选择需要清关的身份
            intent.putExtra("name", consignee.getName());
            intent.putExtra("orderId", orderDetail.getOrder_id());
            intent.putExtra("tag", customsClearance.getOperatetag());
            intent.putExtra("shareUrl", customsClearance.getUrl());
            intent.putExtra("shareTitle", customsClearance.getTitle());
            intent.putExtra("shareDesc", customsClearance.getDesc());
            this.startActivity(intent);
        }else{
            Intent intent  = new Intent(this, UploadIdentifyActivity.class);
            intent.putExtra("code", customsClearance.getIdent());
            intent.putExtra("orderId", orderDetail.getOrder_id());
            intent.putExtra("tag", customsClearance.getOperatetag());
            intent.putExtra("addressId", consignee.getAddrid());
            intent.putExtra("shareUrl", customsClearance.getUrl());
            intent.putExtra("shareTitle", customsClearance.getTitle());
            intent.putExtra("shareDesc", customsClearance.getDesc());
            // A non-empty clearanceCertid means an earlier submission exists, so its id and status
            // are passed so the upload screen can treat this as a resubmission. Both branches pass
            // the consignee name.
            if(!TextUtils.isEmpty(customsClearance.getClearanceCertid())){//再次提交跳转过来
                intent.putExtra("name", consignee.getName());
                intent.putExtra("identifyId", customsClearance.getClearanceCertid());
                intent.putExtra("status", customsClearance.getStatus());
            }else{//最新一次提交的资料
                intent.putExtra("name", consignee.getName());
            }
          
            this.startActivity(intent);
        }
    }
    /**
     * 其他商品的信息,用户填写的
     */
    private void addInfoItem(LinearLayout buy_info_ll, LinearLayout buy_info_inner_ll,List<ProBuyInfo> metadata) {
        // An empty or null list returns before touching the views, so buy_info_ll keeps its layout
        // default visibility.
        if(metadata==null||metadata.size()==0){
            return;
        }
        buy_info_inner_ll.removeAllViews();
        buy_info_ll.setVisibility(View.VISIBLE);
        for(int i = 0;i<metadata.size();i++){
            ProBuyInfo proBuyInfo = metadata.get(i);
            // Null entries and entries with an empty value are skipped, so they produce no row.
            if(proBuyInfo==null||TextUtils.isEmpty(proBuyInfo.getAttributevalue()))continue;
            View item_dis_view = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.settlement_info_item, null);
            TextView infoNameTv = (TextView) item_dis_view.findViewById(R.id.name_tv);
            TextView infoDescTv = (TextView) item_dis_view.findViewById(R.id.desc_tv);
            
            infoNameTv.setText(metadata.get(i).getAttributename()+":");//信息名称
            String description = proBuyInfo.getAttributevalue();//信息描述
            String attrType = proBuyInfo.getAttributetype();
            // An id value keeps only its first and last character, with sixteen asterisks between
            // them: "ABCDEFG" becomes "A****************G". The length of the middle is fixed,
            // whatever the length of the input.
            if("ident".equals(attrType)){//身份证
                description = description.substring(0, 1)+
                        "****************"+description.substring(description.length()-1, description.length());
            }else if("phone".equals(attrType)){//电话
                // The first run of 3+4+4 digits has its middle four replaced: "12345678901"
                // becomes "123****8901". Values without such a run are left unchanged.
                description = description.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
            }else if("name".equals(attrType)){//姓名
                // Every non-space character except the last becomes '*': "ABC" becomes "**C". A
                // one-character name is left as is.
                if(description.length()>1){
                    description = description.substring(0, description.length()-1).replaceAll("\\S", "*")
                            +description.substring(description.length()-1);
                }
            }
             
            infoDescTv.setText(description);
            buy_info_inner_ll.addView(item_dis_view);
        }
    }

    /** 减免价钱
     * getStoreSaveMoney
     */
    private Float getStoreSaveMoney(String comId){
        // Adds up pmt_value over every promotion whose memccode contains comId as a substring.
        // Example: memccodes "c1,c2" and "c3" with comId "c2" sum only the first. Returns 0 when
        // the list is null or empty.
        Float money = 0f;
        List<PmtOrderinfoObj> pmt_orderinfo = orderDetail.getPmt_orderinfo();
        if(pmt_orderinfo!=null&&pmt_orderinfo.size()>0){
            for(int m =0;m<pmt_orderinfo.size();m++){
                PmtOrderinfoObj pmtOrderinfoObj = pmt_orderinfo.get(m);
                if(pmtOrderinfoObj.getMemccode().indexOf(comId)>=0){
                    money = money+Float.valueOf(pmtOrderinfoObj.getPmt_value());
                }
            }
        }
        return money;
    }

    //打电话
    public void openTelView(View v) {
        try {
            // Uses the customer-service phone of the first goods item only. A missing item or
            // service throws, and the catch then only prints it.
            String phone_number = orderDetail.getGoods_info().get(0).getCutservice().getServicetel();
            Uri uri = Uri.parse("tel:" + phone_number);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打开对话界面
    public void openMessageView(View v) {//开始聊天
        try {
            // Starts chat with the first item's store service ids through the same two-request
            // flow as the per-store contact link.
            GoodService cutservice = orderDetail.getGoods_info().get(0).getCutservice();
            String wxhstoreid = cutservice.getWxhstoreid();
            String serviceqq = cutservice.getMewxhserviceqq();
           showMessage(wxhstoreid,serviceqq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //打开qq
    public void openQQView(View v) {
        try {
            
            GoodService cutservice = orderDetail.getGoods_info().get(0).getCutservice();
            String serviceqq = cutservice.getMewxhserviceqq();
            // Creates a Tencent SDK instance with the app's QQ app id and opens a conversation
            // with the first item's service QQ. A non-zero return code shows a failure toast.
            Tencent mTencent = Tencent.createInstance(Constants.getQQAppId(), this);
            int retCode = mTencent.startWPAConversation(this, serviceqq, "");
            if(retCode!=0){
                makeText("联系客服失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 获取聊天随机员工
     * @param storeid 商家id
     * @param qq 客服qq
     */
    public void showMessage(final String storeid, final String qq){
        // The session id is sent as a ;jsessionid path parameter on the URL rather than as a form
        // field.
        String getemployUserurl = myapp.getIpaddress() + "/customize/control/getEmployUser"+";jsessionid="+myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("storeid", storeid);
        // First step of opening a chat: the server picks an employee id for the store, and
        // openMessageView then loads the store details and starts ChatDetailedActivity.
        WxhAsyncHttpClient.post(getemployUserurl, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }
            @Override
            public void onFailure(int retCode, Header[] headers, String result, Throwable throwable) {
                requestOnFailure();
            }
            
            @Override
            public void onSuccess(int retCode, Header[] headers, String result) {
                try {
                    // A reply without "employid" throws a JSONException, so no chat opens and only
                    // the stack trace is printed.
                    hideProgressDialog();
                    JSONObject json = new JSONObject(result);
                    String employId = json.getString("employid");
                    openMessageView(employId,storeid,qq);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
     }
    
    /**
     * 打开聊天    员工pfid，商家id
     */
    public void openMessageView(final String pfid,final String storeid,final String qq){
       try {
           // Second step of the chat flow. The progress dialog shown by showMessage's request is
           // hidden again when this reply arrives.
           String getStoreDetailUrl = myapp.getIpaddress3() + "/api/app/marketing/getStoreDetail";
           RequestParams params = new RequestParams();
           params.put("pfid", myapp.getPfprofileId());
           params.put("storeid", storeid);
           params.put("sessionId", myapp.getSessionId());
           WxhAsyncHttpClient.post(getStoreDetailUrl, params, new TextHttpResponseHandler() {
               @Override
               public void onFailure(int retCode, Header[] headers, String result, Throwable throwable) {
                   requestOnFailure();
                   makeText("请求失败，请稍后重试");
               }
               
               @Override
               public void onSuccess(int retCode, Header[] headers, String result) {
                   try {
                       // Missing store fields become empty strings through optString, so the chat
                       // screen still opens with blank names or images.
                       hideProgressDialog();
                       JSONObject json = new JSONObject(result);
                       final Intent intent = new Intent(OrderDetailActivity.this, ChatDetailedActivity.class);
                       final String storeName = json.optString("sname");
                       intent.putExtra("username", storeName);// 商家名称
                       intent.putExtra("frompfid", pfid);
                       intent.putExtra("userimg", json.optString("sicon"));// 商家头像
                       intent.putExtra("storeid", storeid);
                       intent.putExtra("storename", storeName);//商家名称
                       intent.putExtra("torole", "employee");
                       intent.putExtra("bgimg",  json.optString("sbackground"));// 背景
                       intent.putExtra("storeurl",  json.optString("url"));// 链接id
                       intent.putExtra("storedesc",json.optString("storedesc"));
                       intent.putExtra("toHeadimg",  json.optString("sicon"));
                       intent.putExtra("toname", storeName);//商家名称
                       String orderNo = orderno;
                       if(!TextUtils.isEmpty(orderNo)){
                           intent.putExtra("orderNo", "订单编号："+orderNo);
                       }
                       if(!TextUtils.isEmpty(qq)){
                           intent.putExtra("qq", qq);
                       }
                       // The full order is attached only when a detail load has succeeded, so
                       // orderDetail is non-null.
                       if(orderDetail!=null){
                           intent.putExtra("orderDetail", orderDetail);
                       }
                       startActivity(intent);
                   } catch (Exception e1) {
                       e1.printStackTrace();
                   }
               }
           });
           
       } catch (Exception e) {
           e.printStackTrace();
       }
    }
    
    /**
     * First resets the visible state: all buttons hidden, countdown hidden and any old timer
     * cancelled. Then one branch per order status shows the base buttons, and the after-sale
     * status (wxh_status) adjusts them. Example: status "9", wxh_status "AS10", ifcomment "false"
     * shows after-sale, logistics and comment: after-sale is first hidden for the non-empty
     * wxh_status and then shown again in the AS10 branch.
     */
    private void changeButonState(){
       try {
        fukuan_btn.setVisibility(View.GONE);
        cancle_order.setVisibility(View.GONE);
        check_logistics.setVisibility(View.GONE);
        confirm_delivery.setVisibility(View.GONE);
        apply_sell_after.setVisibility(View.GONE);
        comment_btn.setVisibility(View.GONE);
        cancle_service_btn.setVisibility(View.GONE);
        submit_appeal_btn.setVisibility(View.GONE);
        feedback.setVisibility(View.GONE);
        contact_wxh_btn.setVisibility(View.GONE);
        contact_seller_btn.setVisibility(View.GONE);
        remind_delivery_btn.setVisibility(View.GONE);
        delete_order.setVisibility(View.GONE);
        String orderstatus = orderDetail.getNeworderstatus();//订单状态码
       
        String wxh_status = orderDetail.getWxh_status();//订单售后状态
        time_ll.setVisibility(View.GONE);
        // Cancelling and dropping the previous timer stops a reload from leaving two countdowns
        // that would each call the auto-cancel on finish.
        if(timeCount!=null){
            timeCount.cancel();
            timeCount = null;
        }
        // The label says amount paid by default and switches to amount due for pay_status 1 or 7.
        price_name.setText("实付款：");
        
        if ("1".equals(orderDetail.getPay_status())||"7".equals(orderDetail.getPay_status())) {//未付款
            price_name.setText("应付款：");
        }
        if ("1".equals(orderstatus)) {// 待支付
            fukuan_btn.setVisibility(View.VISIBLE);
            cancle_order.setVisibility(View.VISIBLE);
            //倒计时
            
            if(orderDetail.getOrder_logs()!=null&&orderDetail.getOrder_logs().size()>0){
                OrderLogsObj orderLogObj = orderDetail.getOrder_logs().get(0);
                // The deadline comes from the first order log entry. Without it, or without logs,
                // the pay and cancel buttons show with no countdown.
                if (!TextUtils.isEmpty(orderLogObj.getEndpaytime())) {
                  long remainTime = TimeUtils.getSubtractTime(orderLogObj.getEndpaytime());
                    // getSubtractTime's result is used as the total milliseconds for TimeCount,
                    // ticking once per second.
                    if(remainTime>0){//剩余时间大于0进行倒计时
                        time_ll.setVisibility(View.VISIBLE);
                        timeCount = new TimeCount(remainTime,1000);
                        timeCount.start();
                    }else{//否则隐藏付款按钮
                        // After the deadline the pay button is hidden, except for order ids
                        // starting with "i", which keep it. TimeCount.onFinish makes the same
                        // exception when cancelling automatically.
                        if(!TextUtils.isEmpty(orderDetail.getOrder_id())&&!orderDetail.getOrder_id().startsWith("i")){
                            fukuan_btn.setVisibility(View.GONE);
                        }
                    }
                }
            }
            
        } else if ("2".equals(orderstatus)) {// 待发货
            cancle_order.setVisibility(View.VISIBLE);
        }
        else if ("3".equals(orderstatus)) {// 待收货
            remind_delivery_btn.setVisibility(View.VISIBLE);
            cancle_order.setVisibility(View.VISIBLE);
        } else if ("4".equals(orderstatus)) {// 待使用
            check_logistics.setVisibility(View.VISIBLE);
        } else if ("5".equals(orderstatus)) {// 待评价
            check_logistics.setVisibility(View.VISIBLE);
            confirm_delivery.setVisibility(View.VISIBLE);
        } else if ("9".equals(orderstatus)) {// 已评价
            apply_sell_after.setVisibility(View.VISIBLE);
            check_logistics.setVisibility(View.VISIBLE);
            String ifcomment = orderDetail.getIfcomment();//商品评论与否标志位
            if("true".equals(ifcomment)){//已评价
                comment_btn.setVisibility(View.GONE);
            }else{
                comment_btn.setVisibility(View.VISIBLE);
            }
        }else if("10".equals(orderstatus)){//待填写清关信息
            check_logistics.setVisibility(View.VISIBLE);
            String ifcomment = orderDetail.getIfcomment();//商品评论与否标志位
            if("true".equals(ifcomment)){//已评价
                comment_btn.setVisibility(View.GONE);
            }else{
                comment_btn.setVisibility(View.VISIBLE);
            }
        }else if("12a".equals(orderstatus)){
            contact_seller_btn.setVisibility(View.VISIBLE);
        }else if("12".equals(orderstatus)){
            delete_order.setVisibility(View.VISIBLE);
        }
        
        // Any non-empty after-sale status hides after-sale and comment first. Some AS branches
        // below turn them back on.
        if(!TextUtils.isEmpty(wxh_status)){//状态不为空
            apply_sell_after.setVisibility(View.GONE);
            comment_btn.setVisibility(View.GONE);
        }
        
        // Each AS code shows its own mix of contact, cancel, appeal and feedback buttons. Codes
        // not listed keep only what the order-status branch left after the step above.
        if("AS2".equals(wxh_status)){//申请售后
            cancle_service_btn.setVisibility(View.VISIBLE);
            contact_seller_btn.setVisibility(View.VISIBLE);
        }else if("AS3".equals(wxh_status)){//售后中
            contact_seller_btn.setVisibility(View.VISIBLE);
            cancle_service_btn.setVisibility(View.VISIBLE);//取消售后
        }else if("AS4".equals(wxh_status)){//售后结束
            contact_seller_btn.setVisibility(View.VISIBLE);
            submit_appeal_btn.setVisibility(View.VISIBLE);
        }else if("AS5".equals(wxh_status)){//上诉中
            contact_wxh_btn.setVisibility(View.VISIBLE);
        }else if("AS6".equals(wxh_status)){//上诉完结
            feedback.setVisibility(View.VISIBLE);
            contact_seller_btn.setVisibility(View.VISIBLE);
        }else if("AS8".equals(wxh_status)){//售后拒绝
            feedback.setVisibility(View.VISIBLE);
            contact_seller_btn.setVisibility(View.VISIBLE);
        }else if("AS7".equals(wxh_status)){//售后关闭
            contact_seller_btn.setVisibility(View.VISIBLE);
            delete_order.setVisibility(View.GONE);
        }else if("AS9".equals(wxh_status)){//售后退货
            feedback.setVisibility(View.VISIBLE);
            contact_seller_btn.setVisibility(View.VISIBLE);
        }else if("AS10".equals(wxh_status)){//售后完结
            String ifcomment = orderDetail.getIfcomment();//商品评论与否标志位
            if("true".equals(ifcomment)){//已评价
                comment_btn.setVisibility(View.GONE);
            }else{
                comment_btn.setVisibility(View.VISIBLE);
            }
            // Under AS10, status 9 allows a new after-sale request and hides feedback. Status 10
            // shows feedback, and any other status shows feedback but hides comment again.
            if("9".equals(orderstatus)){//已评价
                apply_sell_after.setVisibility(View.VISIBLE);
                feedback.setVisibility(View.GONE);
            }else if("10".equals(orderstatus)){//待填写清关信息
                feedback.setVisibility(View.VISIBLE);
            }else{
                comment_btn.setVisibility(View.GONE);
                feedback.setVisibility(View.VISIBLE);
            }
            check_logistics.setVisibility(View.VISIBLE);//物流信息
        }else if("AS11".equals(wxh_status)){//上诉中反馈已提交
            feedback.setVisibility(View.VISIBLE);
        }else if("AS12".equals(wxh_status)){//退货反馈已提交
            feedback.setVisibility(View.VISIBLE);
            check_logistics.setVisibility(View.VISIBLE);
            contact_seller_btn.setVisibility(View.VISIBLE);
        }
      } catch (Exception e) {
        e.printStackTrace();
    }
    }
    
    /**
     * Shared click handler for the action buttons. Cancel, confirm delivery, cancel after-sale,
     * appeal and delete open OrderTipDialog with a tag that comes back through onEventMainThread.
     * The other buttons go straight to a screen or request.
     */
    public void openCancelView(View v) {
        switch (v.getId()) {
        case R.id.cancle_order:// 取消订单
            try {
                // The tag values here must match the strings checked in onEventMainThread, or the
                // confirmation does nothing on this screen.
                Intent intent = new Intent(this,OrderTipDialog.class);
                intent.putExtra("tag", "cancelOrderdetail");
                intent.putExtra("order_id", orderno);
                intent.putExtra("ordertag", tag);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.check_logistics:// 查看物流
            Intent intentLogistics = new Intent(this,ProductLogisticsActivity.class);
            intentLogistics.putExtra("tag", tag);
            intentLogistics.putExtra("orderno", orderno);
            startActivity(intentLogistics);
            break;
        case R.id.confirm_delivery:// 确认收货
            try {
                Intent intent = new Intent(this,OrderTipDialog.class);
                intent.putExtra("tag", "confirm_delivery_detail");
                intent.putExtra("order_id", orderno);
                intent.putExtra("ordertag", tag);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.apply_sell_after:// 申请售后
            try {
                Intent customerintent = new Intent(this,CustomerServiceActivity.class);
                customerintent.putExtra("orderno",orderno);
                // Reads the pay app id from orderDetail. If no detail is loaded this throws, and
                // the catch only prints it.
                customerintent.putExtra("pay_id", orderDetail.getPayinfo().getPay_app_id());//支付id
                startActivity(customerintent);
            } catch (Exception e) {
                e.printStackTrace();
            }
           
            break;
        case R.id.comment_btn:// 评价
            // Uses the activity's own tag and orderno, the same pair changeShipStatus passes after
            // a confirmed delivery.
            gotoCommentPro(tag,orderno);
            break;
        case R.id.feedback:
            Intent feedback = new Intent(this,UserInfoHelpFeedBack.class);
            startActivity(feedback);
            break;
        case R.id.cancle_service_btn:// 取消售后
            try {
                Intent intent = new Intent(this,OrderTipDialog.class);
                intent.putExtra("tag", "cancle_service_detail");
                intent.putExtra("order_id", orderno);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
           
            break;
        case R.id.submit_appeal_btn:// 提交申诉
            Intent intent = new Intent(this,OrderTipDialog.class);
            intent.putExtra("tag", "submit_appeal_detail");
            intent.putExtra("order_id", orderno);
            startActivity(intent);
            break;
        case R.id.fukuan_btn://支付金额
            openCashierView();
            break;
        case R.id.contact_wxh_btn:// 联系客服
            sendContactMerchant(orderno, "官方客服");
            break;
        case R.id.contact_seller_btn:// 联系卖家
            sendContactMerchant(orderno, "联系卖家");
            break;
        case R.id.remind_delivery_btn:// 提醒发货
            sendContactMerchant(orderno, "提醒发货");
            break;
        case R.id.delete_order://删除订单
            Intent dintent = new Intent(this,OrderTipDialog.class);
            dintent.putExtra("tag", "deleteOrderdetail");
            dintent.putExtra("order_id", orderno);
            dintent.putExtra("ordertag", tag);
            startActivity(dintent);
            break;
        default:
            break;
        }
    }
    
    /**
     *   取消售后，提交上诉
     * updateApplyService
     */
    public void updateApplyService(String order_id,final String type){ //type : cancle_service 取消申请，submit_appeal 提交上诉
        // Sends the after-sale cancel or appeal. Any other type sends no tag parameter.
        try {
            String updateurl = myapp.getIpaddress() + "/customize/control/updateApplyService"+";jsessionid="+myapp.getSessionId();
            RequestParams params = new RequestParams();
            // The local type names are translated into the server tag values "cancel" and
            // "appeal".
            if("cancle_service".equals(type)){
                params.put("tag", "cancel");//取消申请
            }else if("submit_appeal".equals(type)){
                params.put("tag", "appeal");//提交申诉
            }
            params.put("orderId", order_id);
            params.put("pfid",  myapp.getPfprofileId());
            WxhAsyncHttpClient.post(updateurl, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }
                
                @Override
                public void onFailure(int retCode, Header[] headers, String result, Throwable throwable) {
                    // Either kind of failure clears both guards, so both actions can be retried.
                    cancleServiceNo = null;
                    appealOrderNo = null;
                    requestOnFailure();
                    makeText("请求失败，请稍后重试");
                }
                
                @Override
                public void onSuccess(int retCode, Header[] headers, String result) {
                    try {
                        hideProgressDialog();
                        JSONObject json = new JSONObject(result);
                        String msg = json.getString("msg");
                        // On succ the detail reloads, and two events ask order lists to refresh
                        // their data and tab counts. The guard field keeps the order id, so the
                        // same event will not resend.
                        if(msg.equals("succ")){//成功
                            if("cancle_service".equals(type)){
                                makeText("已取消售后");
                            }else if("submit_appeal".equals(type)){
                                makeText("上诉已提交");
                            }
                            // The reload redraws the buttons, so the one just used disappears if
                            // the new after-sale status no longer shows it.
                            requestData();
                            
                            Event.OrderListEvent orderlis = new Event.OrderListEvent();
                            orderlis.setTag("refreshData");
                            EventBus.getDefault().post(orderlis);
                            
                            Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
                            orderListEvent.setTag("refreshTabNum");// 刷新tab个数
                            EventBus.getDefault().post(orderListEvent);
                        }else{
                            // Only the guard of the failed action is cleared here, unlike the
                            // network-failure path.
                            if("cancle_service".equals(type)){
                                cancleServiceNo = null;
                                makeText("取消售后失败");
                            }else if("submit_appeal".equals(type)){
                                appealOrderNo = null;
                                makeText("上诉提交失败");
                            }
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
     * changeOrderStatus
     */
    public void changeShipStatus(final String orderno, final String type,final String ordertag) {//修改订单状态 取消，确认收货
      // Builds the URL from the type: cancel and auto-cancel use the cancel endpoint with the
      // order tag, auto-cancel adding isauto=auto, and confirm_delivery uses the ship-status
      // endpoint. Any other type posts to an empty URL.
      try {
        StringBuffer changeurl = new StringBuffer("");
        RequestParams params = new RequestParams();
        // autocancleorder comes only from TimeCount.onFinish. It shares the cancel endpoint but
        // shows no success toast below.
        if ("cancleorder".equals(type)||"autocancleorder".equals(type)) {//取消订单
            changeurl.append(myapp.getIpaddress3() + "/customize/control/orderCancel");
            params.put("tag", ordertag);//ecommerce  集客
            if("autocancleorder".equals(type)){
                params.put("isauto", "auto");//自动取消订单标志位，过时自动取消订单
            }
        } else if ("confirm_delivery".equals(type)) {// 确认收货
            changeurl.append(myapp.getIpaddress3() + "/api/ecommerce/updateShipStatus");
        } 
        // Session and order id are added for every type, after the type-specific parameters.
        params.put("sessionId", myapp.getSessionId());
        params.put("orderId", orderno);
        
        WxhAsyncHttpClient.post(changeurl.toString(), params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int retCode, Header[] headers, String result, Throwable throwable) {
                // Network failure clears the confirm-delivery guard even for a cancel request.
                confirmDeliveryNo = null;
                requestOnFailure();
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int retCode, Header[] headers, String result) {
                try {
                    hideProgressDialog();
                    JSONObject json = new JSONObject(result);
                    String msg = json.getString("msg");
                    // Every success reloads the detail and posts list-refresh events. A confirmed
                    // delivery also opens the comment screen right away.
                    if (msg.equals("succ")) {
                        if("cancleorder".equals(type)){
                            makeText("订单已取消");
                        }else if("confirm_delivery".equals(type)){
                            makeText("您已确认收货");
                            gotoCommentPro(ordertag, orderno);
                        }
                        requestData();
                        Event.OrderListEvent event = new Event.OrderListEvent();
                        event.setTag("refreshData");//刷新全部更改状态的订单
                        EventBus.getDefault().post(event);
                        
                        Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
                        orderListEvent.setTag("refreshTabNum");//刷新tab个数
                        EventBus.getDefault().post(orderListEvent);
                    }else{
                        // A rejected cancel still shows the server message and refreshes the order
                        // lists, since the order may have changed on the server.
                        if ("cancleorder".equals(type)||"autocancleorder".equals(type)) {//取消订单
                            makeText(msg);
                            Event.OrderListEvent event = new Event.OrderListEvent();
                            event.setTag("refreshData");//刷新全部更改状态的订单
                            EventBus.getDefault().post(event);
                            Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
                            orderListEvent.setTag("refreshTabNum");//刷新tab个数
                            EventBus.getDefault().post(orderListEvent);
                        } else if ("confirm_delivery".equals(type)) {// 确认收货
                            // Only confirm-delivery rejections clear their guard so the user can
                            // try again.
                            confirmDeliveryNo = null;
                            makeText("确认收货失败");
                        } 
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
    
    
    /**去评论产品***/
    private void gotoCommentPro(String tag,String orderno){
        Intent comment = new Intent(this,ProductStoreComment.class);
        comment.putExtra("tag",tag);
        comment.putExtra("orderno",orderno);
        startActivity(comment);
    }
    
    /**sendContactMerchant
     * @param orderId
     */
    public void sendContactMerchant(String orderId,String title){//联系卖家 提醒发货 联系客服
    try {
        // The human-readable status is sent as "订单状态:<status>" with "|售后状态：<after-sale>" appended
        // only when an after-sale value exists.
        String statusvalue = orderDetail.getStatusvalue();//订单状态
        String wxh_statusvalue = orderDetail.getWxh_value();//售后状态
        String orderstatus = orderDetail.getNeworderstatus();//订单状态码
        String wxh_status = orderDetail.getWxh_status();//售后状态码
        // statusvalue is put into the params as the StringBuffer itself, not a String.
        StringBuffer buffer = new StringBuffer();
        buffer.append("订单状态:" + statusvalue);
        if (!TextUtils.isEmpty(wxh_statusvalue)) {
            buffer.append("|售后状态：" + wxh_statusvalue);
        }
        
        String contactUrl = myapp.getIpaddress3() + "/api/general/sendContactMerchant";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid",  myapp.getPfprofileId());
        params.put("title", title);
        params.put("orderstatus", orderstatus);
        params.put("wxhstatus", wxh_status);
        params.put("statusvalue", buffer);
        params.put("orderno", orderId);
        
        // Maps the three button titles used in openCancelView to the server tags contact, remind
        // and service. Any other title sends no tag.
        if("联系卖家".equals(title)){
            params.put("tag", "contact");
        }else if("提醒发货".equals(title)){
            params.put("tag", "remind");
        }else if("官方客服".equals(title)){
            params.put("tag", "service");
        }
        
        
        WxhAsyncHttpClient.post(contactUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int retCode, Header[] headers, String result, Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int retCode, Header[] headers, String result) {
                try {
                    hideProgressDialog();
                    JSONObject json = new JSONObject(result);//{"retCode":"0","msg":"联系成功"}
                    String msg = json.optString("msg");
                    // retCode "0" triggers a list refresh; the server's msg is shown as a toast in
                    // every case, even when empty.
                    if("0".equals(json.optString("retCode"))){
                        Event.OrderListEvent event = new Event.OrderListEvent();
                        event.setTag("refreshData");
                        EventBus.getDefault().post(event);
                    }
                    makeText(msg);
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
     * 删除订单
     * deleteOrder
     */
    public void deleteOrder(String orderid,String tag){
        // Deletes the order on the server. On success it refreshes the lists and closes this
        // screen, and on rejection it shows the message and clears the guard.
        String deteleUrl = myapp.getIpaddress3() + "/api/ecommerce/deleteOrder";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("orderId", orderid);
        params.put("tag", tag);
        
        WxhAsyncHttpClient.post(deteleUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }
            
            @Override
            public void onFailure(int retCode, Header[] headers, String result, Throwable throwable) {
                requestOnFailure();
               deleteOrderNo = null;
            }
            
            @Override
            public void onSuccess(int retCode, Header[] headers, String result) {
                try {
                    hideProgressDialog();
                    JSONObject json = new JSONObject(result);
                    String msg = json.optString("msg");
                    if("0".equals(json.optString("retCode"))){
                        makeText("订单删除成功");
                        Event.OrderListEvent event = new Event.OrderListEvent();
                        event.setTag("refreshData");
                        EventBus.getDefault().post(event);
                        Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
                        orderListEvent.setTag("refreshTabNum");// 刷新tab个数
                        EventBus.getDefault().post(orderListEvent);
                        // The activity finishes because the order it shows no longer exists.
                        OrderDetailActivity.this.finish();
                    }else{
                        makeText(msg);
                        deleteOrderNo = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    //完结状态
    public void changeStatusToFinish(final View viewid){
        //udOrderStatus
        RequestParams params =  new RequestParams();
        // Request that marks the order finished after the user confirms the rebate dialog. viewid
        // is the soonback label, enabled again when the request fails.
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("orderno", orderno);
        // One timestamp is both hashed into wxhtoken with the sign code and sent as timestamp, so
        // both values must come from this single reading.
        long currentTimeMillis = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(),String.valueOf(currentTimeMillis)));
        params.add("timestamp",String.valueOf(currentTimeMillis));
        
        WxhAsyncHttpClient.post("https://api.store.example/api/profile/udOrderStatus", params, new TextHttpResponseHandler() {
           @Override
            public void onStart() {
               super.onStart();
               showProgressDialog();
            }
            
            @Override
            public void onFailure(int retCode, Header[] headers, String result, Throwable throwable) {
                requestOnFailure();
                // Re-enabling the label lets the user open the dialog again after a failed
                // request.
                viewid.setEnabled(true);
            }
            
            @Override
            public void onSuccess(int retCode, Header[] headers, String result) {
                try {
                    hideProgressDialog();
                    JSONObject json = new JSONObject(result);//{"retCode":"0","msg":"联系成功"}
                    String msg = json.optString("msg");
                    // On success the view is not re-enabled, but requestData rebuilds every
                    // product row, so the disabled label is replaced.
                    if("0".equals(json.optString("retCode"))){
                        requestData();
                        Event.OrderListEvent event = new Event.OrderListEvent();
                        event.setTag("refreshData");//刷新全部更改状态的订单
                        EventBus.getDefault().post(event);
                    }else{
                        viewid.setEnabled(true);
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    //秒返提示
    public void showSoonBackDialog(final View view){
        
        // The dialog is shown only if it is not already on screen, so a repeated call does not
        // stack it.
        if (mDialog==null) {
            mDialog = new WxhTwoButonDialog(this, "soonback",orderDetail.getRebatemsg());
            mDialog.setCanceledOnTouchOutside(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        // The callback is set again on every call so its buttons act on the view passed this time.
        // The right button starts the finish request, and the left one only re-enables the view.
        mDialog.setCallBack(new WxhButtonCallBack() {

            @Override
            public void leftOnClick() {
                view.setEnabled(true);
            }
            @Override
            public void rightOnClick() {
                changeStatusToFinish(view);
            }
        });
    }
    
    /**
     * 支付金额
     */
    private  void openCashierView(){
        // Opens the cashier with the amount text from price_amount, the order number and the gift
        // card deduction. The amount is the formatted text, so loadData must have filled it first.
        Intent intent = new Intent(this,CashierActivity.class);
        // 传递参数订单交易金额,订单编号
        Bundle bundle = new Bundle();
        String totle = price_amount.getText().toString();
        bundle.putString("totle", totle);
        String orderno = this.orderno;
        bundle.putString("orderno", orderno);
        bundle.putString("dispoint", orderDetail.getUsepoints());//礼品卡真实抵扣金额
        bundle.putString("type", "orderDetail");
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * Encodes content as a QR bitmap of the given size with a centered app logo. Returns null for
     * empty content or when encoding fails.
     */
    public Bitmap createQRImage(String content, int qrWidth, int qrHeight) {
        try {
            // content.length() < 1 repeats the empty-string check; both stop an empty payload from
            // reaching the encoder.
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            // 配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置编码字符集
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // 边框为4
            hints.put(EncodeHintType.MARGIN, 4);
            // 生成二维码
            QRCodeWriter writer = new QRCodeWriter();
            // Error correction level H keeps the most redundancy, which lets the code survive the
            // logo covering its center. MARGIN 4 keeps a quiet-zone border of four modules.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            // 生成黑白图片数组
            int width = qrWidth;
            int height = qrHeight;
            // Pixels are stored row by row, index y*width + x. Set modules become opaque black and
            // others opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片
            Bitmap qrBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // 加入logo
            Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
            Bitmap logoQrBitmap = addLogo(qrBitmap, logoBmp);//设置二维码图片中间logo
            return logoQrBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws the logo centered and scaled to one fifth of the QR width onto a copy of the QR
     * bitmap. A null or zero-size QR gives null, and a null or zero-size logo gives the QR
     * unchanged.
     */
    private  Bitmap addLogo(Bitmap srcBitmap, Bitmap logoBitmap) {
        if (srcBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return srcBitmap;
        }
        /** 二维码图片 **/
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        /** logo图片 **/
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap;
        }
        // logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        // A new bitmap is drawn into, so srcBitmap itself is not changed.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // Scaling about the center, then drawing the logo at its unscaled centered position,
            // shrinks it around the same center. Example: QR 540, logo 144 gives scale 0.75, and
            // the logo spans 198..342 before scaling and 216..324 after, 108px wide, one fifth of
            // 540.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logoBitmap, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * Countdown for the payment deadline, shown as minutes and seconds. When it ends it triggers
     * the automatic cancel. As an inner class it uses the activity's views, orderno and tag
     * directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Breaks the remaining milliseconds into days, hours, minutes and seconds, but only
            // minutes within the hour and seconds are shown. Example: 3,725,000 ms gives 1 hour 2
            // minutes 5 seconds and shows "02" and "05".
            long days = millisUntilFinished/(24 * 60 * 60 * 1000);
            long hourMillis = millisUntilFinished- (days * 24 * 60 * 60 * 1000) ;
            long hour = hourMillis/(60 * 60 * 1000);
            long minuteMillis = hourMillis- (hour * 60 * 60 * 1000) ;
            long minute = minuteMillis/(60 * 1000);
            long secondMillis = minuteMillis- (minute * 60 * 1000) ;
            long second = secondMillis/1000;
            // Values below 10 get a leading zero, so both fields stay two digits.
            if(minute<10){
                minuteTv.setText("0"+minute);
            }else{
                minuteTv.setText(minute+"");
            }
            if(second<10){
                secondTv.setText("0"+second);
            }else{
                secondTv.setText(second+"");
            }
        }
        @Override
        public void onFinish() {
            // Clears the field first, so changeButonState does not cancel a finished timer on the
            // next reload.
            timeCount = null;
            time_ll.setVisibility(View.GONE);
            // Order ids starting with "i" are not cancelled automatically, matching the exception
            // in changeButonState.
            if(!TextUtils.isEmpty(orderno)&&!orderno.startsWith("i")){
                changeShipStatus(orderno, "autocancleorder",tag);
            }
        }
    }
    
    /**
     * At most one timer exists at a time: changeButonState cancels any previous one before
     * creating a new one.
     */
    private TimeCount timeCount;
   
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Cancelling the timer stops onFinish from sending an auto-cancel request after the screen is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timeCount!=null){
            timeCount.cancel();
        }
        // Pairs with the register call in onCreate so events stop reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
    
	/**
	 * Returns a fixed name, so it stays the same even if the class is renamed.
	 */
	@Override
	public String getActivityName() {
		return "OrderDetailActivity";
	}
}
