/*
 * Shows a six-tab pager of order lists and carries out the order actions that its list fragments
 * publish over EventBus. onCreate builds one OrderCardFragment for each tab title, passing its
 * position and an optional ordertype, and registers for events; onDestroy unregisters.
 * onEventMainThread sends each OrderListEvent, by its tag, to a method that posts a form request.
 * On success these methods post a "refreshData" event back, and most also call getTabNum to reload
 * the per-tab counts. For offline payment, the order is fetched first, and then its store id,
 * order number and total are turned into a QR code with the app icon drawn in the centre.
 */
package com.welreno.slzb.ordermanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.TabPagerAdapter;
import com.welreno.slzb.dataobject.ClearanceObj;
import com.welreno.slzb.dataobject.OrderDetail;
import com.welreno.slzb.dataobject.OrderListObj;
import com.welreno.slzb.shopingcart.CashierActivity;
import com.welreno.slzb.shopingcart.MyIdentifyListActivity;
import com.welreno.slzb.shopingcart.UploadIdentifyActivity;
import com.welreno.slzb.user.ProductStoreComment;
import com.welreno.slzb.util.BaseFragmentAcitivty;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.DownPayCodeDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.PagerSlidingTabStrip;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerActivity extends BaseFragmentAcitivty {
	
	/**
	 * The three view fields are filled by FinalActivity.initInjectedView in onCreate and stay null
	 * before that call.
	 */
	@ViewInject(id=R.id.tabs)
	PagerSlidingTabStrip mTabLayout;
	@ViewInject(id=R.id.pager)
	ViewPager viewPager;
	@ViewInject(id=R.id.head_title_txt)
	TextView titletxt;
	private TabPagerAdapter mAdapter;
	/**
	 * Tab labels in pager order: all, to pay, to ship, to receive, to review, after-sales. The
	 * index into this array is the "position" each fragment gets and the value the page listener
	 * switches on.
	 */
	private final String[] TITLES = {"全部","待付款","待发货","待收货","待评价","售后"};
	@SuppressWarnings("deprecation")
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_manager_view);
		// Must come after setContentView, because the injected ids are looked up in the layout
		// that call inflates.
		FinalActivity.initInjectedView(this);
		// Paired with the unregister in onDestroy; events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
		titletxt.setText("我的订单");
		
		Intent intent = getIntent();
		// "index" picks the starting tab and defaults to 0. Counts are fetched here only when the
		// start is past tab 1; for example, index 3 opens "to receive" and requests counts at
		// once.
		if(intent.hasExtra("index")){
			index = getIntent().getIntExtra("index", 0);
			if(index>1){
				getTabNum();
			}
		}
		// ordertype is forwarded to every fragment below. The title is set to the same default,
		// and a "name" extra, read next, overrides it.
		if(intent.hasExtra("ordertype")){
			ordertype = intent.getStringExtra("ordertype");
			titletxt.setText("我的订单");
		}
		if(intent.hasExtra("name")){
			String name = intent.getStringExtra("name");
			titletxt.setText(name);
		}
		// Only the presence of this extra matters; its value is never read. showAddIdentifyDialog
		// uses the flag up.
		if(intent.hasExtra("showDialog")){
			shouldShowDialg = true;
		}

		mAdapter = new TabPagerAdapter(getSupportFragmentManager());
		// Fragments are added in TITLES order, so adapter position i holds the fragment whose
		// "position" argument is i.
		for(int i=0;i<TITLES.length;i++){
			OrderCardFragment fragment = new OrderCardFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			if(!TextUtils.isEmpty(ordertype)){
				bundle.putString("ordertype", ordertype);
			}
			fragment.setArguments(bundle);
			mAdapter.addFragment(fragment, TITLES[i]);
		}
		viewPager.setAdapter(mAdapter);
		mTabLayout.setViewPager(viewPager);
		mTabLayout.setIndicatorColor(UIUtils.getColor(R.color.golden));
		mTabLayout.setIndicatorHeight(UIUtils.dip2px(2));
		// Runs after setAdapter, so the index refers to the fragments just added.
		viewPager.setCurrentItem(index);
		
		// Each selected tab logs one analytics event through MobclickAgent; a position outside 0
		// to 5 logs nothing.
		mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override public void onPageSelected(int position) {
				if(position==0){
					MobclickAgent.onEvent(OrderManagerActivity.this.getApplicationContext(), "V2_Page_Order_Manage_All");						
				}else if(position==1){
					MobclickAgent.onEvent(OrderManagerActivity.this.getApplicationContext(), "V2_Page_Order_Manage_WaitingPay");						
				}else if(position==2){
					MobclickAgent.onEvent(OrderManagerActivity.this.getApplicationContext(), "V2_Page_Order_Manage_WaitingDeliver");						
				}else if(position==3){
					MobclickAgent.onEvent(OrderManagerActivity.this.getApplicationContext(), "V2_Page_Order_Manage_Wait_TakeDeliver");					
				}else if(position==4){
					MobclickAgent.onEvent(OrderManagerActivity.this.getApplicationContext(), "V2_Page_Order_Manage_WaitingRate");		
				}else if(position==5){
					MobclickAgent.onEvent(OrderManagerActivity.this.getApplicationContext(), "V2_Page_Order_Manage_Customer_Service");		
				}				
			}
			
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override public void onPageScrollStateChanged(int state) {}
		});
	}
	
	/**
	 * Its (View) signature fits a layout onClick handler; it just closes the screen.
	 */
	public void openbreak(View view){
		finish();
	}

	private int index;
	private String ordertype,cancleServiceNo;
	/**
	 * confirmDeliveryNo, deleteOrderNo, appealOrderNo and cancleServiceNo (above) each hold the
	 * order id of the last request sent for their action. onEventMainThread drops an event whose
	 * id matches, and the failure paths set the field back to null so a retry can go through.
	 */
	private String confirmDeliveryNo;
	private String deleteOrderNo;
	private String appealOrderNo;
	/**
	 * Public, and set only from the "showDialog" extra; showAddIdentifyDialog clears it, so that
	 * dialog appears at most once each time the flag is set.
	 */
	public boolean shouldShowDialg;
	
	/**
	 * Asks the profile endpoint, with tag "order", for per-status counts and hands them to the tab
	 * strip. A failed request is ignored, and a reply without a "data" object leaves the counts as
	 * they were.
	 */
	public void getTabNum(){
		try {
			String url = myapp.getIpaddress3()+"/api/profile/getPersonDatail";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("pfid", myapp.getPfprofileId());
			params.put("accesstoken",myapp.getAccesstoken());
			params.put("tag","order");
			params.put("memberid", myapp.getMemberid());
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject json = new JSONObject(responseString);
						// These values are read and discarded; only whether "data" is present
						// decides the outcome.
						json.optString("msg");
						json.optString("retCode");
						JSONObject dataObj = json.optJSONObject("data");
						if(dataObj==null){
							return;
						}
						String wpay = dataObj.optString("wpay");
						String wsend = dataObj.optString("wsend");
						String wreceive = dataObj.optString("wreceive");
						String wassessment = dataObj.optString("wassessment");
						String aftersales = dataObj.optString("aftersales");
						// The five counts are added in the order of TITLES[1] to TITLES[5], so the
						// "all" tab gets no count. optString turns a missing key into an empty
						// string.
						List<String> num = new ArrayList<String>();
						num.add(wpay);
						num.add(wsend);
						num.add(wreceive);
						num.add(wassessment);
						num.add(aftersales);
						mTabLayout.setNumList(num);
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
	 * Named by the EventBus convention, so delivery happens on the main thread. Tags are compared
	 * one by one, and an unmatched tag does nothing. Three tags (contactSeller, contactWxh,
	 * remindDeliver) lead to the same call; what separates them is the ordertag value, which
	 * sendContactMerchant uses as its title.
	 */
	@SuppressWarnings({ "deprecation" })
	public void onEventMainThread(Event.OrderListEvent oe) {
		if(oe.getTag().equals("openSettlement")){
			openSettlement(oe.getOrderid(), oe.getOrdertag(), oe.getWxh_status(),oe.getOrderStatus());
		}else if(oe.getTag().equals("openPayView")){
			openPayView(oe.getOrderid(), oe.getOrdertole(), oe.getSaveTotal(), oe.getUsepoints(),oe.getPayid(),oe.getStore_id());
		}else if("contactSeller".equals(oe.getTag())){
			sendContactMerchant(oe.getOrderid(),oe.getOrdertag(),oe.getOrderStatus(),oe.getWxh_status(),oe.getOrderValues(),oe.getWxhValues(),oe.getPage());
		}else if("contactWxh".equals(oe.getTag())){
			sendContactMerchant(oe.getOrderid(),oe.getOrdertag(),oe.getOrderStatus(),oe.getWxh_status(),oe.getOrderValues(),oe.getWxhValues(),oe.getPage());
		}else if("remindDeliver".equals(oe.getTag())){
			sendContactMerchant(oe.getOrderid(),oe.getOrdertag(),oe.getOrderStatus(),oe.getWxh_status(),oe.getOrderValues(),oe.getWxhValues(),oe.getPage());
		}else if("deleteOrder".equals(oe.getTag())){
			// Duplicate guard. Two "deleteOrder" events for order A send only one request, because
			// the second matches deleteOrderNo. An event for order B replaces the field and is
			// sent.
			if(null==deleteOrderNo || !oe.getOrderid().equals(deleteOrderNo)){
				deleteOrderNo = oe.getOrderid();
				deleteOrder(oe.getOrderid(),oe.getOrdertag(),oe.getPage());
			}
		}else if(oe.getTag().equals("cancelOrder")){ //取消订单
			// Cancelling has no guard field, so every cancelOrder event sends a request.
			changeShipStatus(oe.getOrderid(),"cancleorder",oe.getOrdertag());
		}else if(oe.getTag().equals("confirm_delivery")){ //确认收货
			if(null==confirmDeliveryNo || !oe.getOrderid().equals(confirmDeliveryNo)){
				confirmDeliveryNo = oe.getOrderid();
				changeShipStatus(oe.getOrderid(),"confirm_delivery",oe.getOrdertag());
			}
		}else if(oe.getTag().equals("cancle_service")){
			if(null==cancleServiceNo || !oe.getOrderid().equals(cancleServiceNo)){
				cancleServiceNo = oe.getOrderid();
				updateApplyService(oe.getOrderid(),"cancle_service");
			}

		}else if(oe.getTag().equals("submit_appeal")){
			if(null==appealOrderNo || !oe.getOrderid().equals(appealOrderNo)){
				appealOrderNo = oe.getOrderid();
				updateApplyService(oe.getOrderid(),"submit_appeal");
			}
		}else if("refreshTabNum".equals(oe.getTag())){
			getTabNum();
		}else if("soonback".equals(oe.getTag())){
			showSoonBackDialog(oe.getOrderid(),oe.getRebateMsg());
		}else if(oe.getTag().equals("refreshCode")){
			// Rebuilds the code from the cur_* fields left by the last successful requestData,
			// with a new timestamp in the payload.
			createCode();
		}
	}
	

	/**
	 * Does nothing for an empty order number. The payid "offline" fetches the order and then shows
	 * a QR code; any other payid opens CashierActivity with the amounts.
	 */
	public void openPayView(String orderno,String totle,String saveTotal,String dispoint,String payid,String store_id){
		if(!TextUtils.isEmpty(orderno)){
			if(payid.equals("offline")){//线下支付，弹出支付二维码
				requestData(orderno, store_id, totle,saveTotal, dispoint);
			} else {
				Intent payitent = new Intent(OrderManagerActivity.this, CashierActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("totle", totle);
				bundle.putString("orderno", orderno);
				// saveTotal is passed only when it is non-empty and not one of the zero forms "0",
				// "0.0" or "0.00". For example, "0.00" is left out and "5.0" is sent.
				if(!TextUtils.isEmpty(saveTotal)&&!"0".equals(saveTotal)&&!"0.0".equals(saveTotal)&&!"0.00".equals(saveTotal)){
					bundle.putString("saveTotal", saveTotal);
				}
				bundle.putString("dispoint", dispoint);
				bundle.putString("type", "orderList");
				payitent.putExtras(bundle);
				startActivity(payitent);
			}
		}
	}
	
	/**
	 * Fetches the order detail with source "lineScancode". It counts as a success only when "flag"
	 * is the string "true" and "result" is an object. Only then are the store id, order number and
	 * total stored and the code drawn. An empty response shows nothing. A parse or JSON exception
	 * shows the generic failure toast.
	 */
	public void requestData(final String orderno,final String store_id,final String totle,final String saveTotal,final String dispoint){
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("orderId", orderno);
		params.put("tag", "old");
		params.put("source", "lineScancode");
		String url = "https://app.shop.example/customize/control/getorderDetail";

		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			public void onStart() {
				super.onStart();
			};
			@Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				makeText("请求失败，请稍后重试");
			}
			@Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {

				if(null!=responseString&&!responseString.equals("")){
					JSONObject json = new JSONObject(responseString);
					JSONObject datajson = json.optJSONObject("result");
					String msg = json.optString("message");
					boolean flag = "true".equals(json.optString("flag"));
					if(flag && datajson!=null){
						// Parsing runs inside the try block, so a result that GsonUtils cannot
						// turn into an OrderDetail ends in the failure toast before any field is
						// set.
						final OrderDetail order = GsonUtils.fromJson(datajson.toString(),OrderDetail.class);
						OrderManagerActivity.this.cur_store_id = store_id;
						OrderManagerActivity.this.cur_orderno = orderno;
						OrderManagerActivity.this.cur_totle = totle;
						createCode();
			
					}else{
						makeText(TextUtils.isEmpty(msg) ? "请求失败，请稍后重试" : msg);
					}
				}
					
			} catch (Exception e) {
				e.printStackTrace();
				makeText("请求失败，请稍后重试");
			}
			}
			
		});
		
	}
	/**
	 * cur_store_id, cur_orderno and cur_totle are written only by requestData and read by
	 * createCode; they are null until the first successful fetch.
	 */
	private String cur_store_id;
	private String cur_orderno;
	private String cur_totle;
	/**
	 * Builds the payment payload from the stored fields, the profile id and the current time,
	 * joins them with "/", Base64-encodes the result and shows it as a square QR code in
	 * DownPayCodeDialog.
	 */
	private void createCode(){
		String content;
		String str = "wxhapp://paycode/" + cur_store_id + "/" + cur_orderno + "/" + myapp.getPfprofileId()
				+ "/" + cur_totle + "/" + System.currentTimeMillis();
		content = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
		int width;
		int height;
		// Each side is half the screen size, or 720 when the app reports 0; the square then takes
		// the smaller side. For example, 1080x1920 gives 540x960, so 540. A width of 0 with a
		// height of 1920 gives 720x960, so 720.
		if (myapp.getScreenWidth() == 0) {
			width = 720;
		} else {
			width = myapp.getScreenWidth() / 2;
		}

		if (myapp.getScreenHeight() == 0) {
			height = 720;
		} else {
			height = myapp.getScreenHeight() / 2;
		}

		// 二维码取正方形，边长取宽高中较小者
		if (width > height) {
			width = height;
		} else {
			height = width;
		}
		Bitmap bitmap = createQRImage(content, width, height);
		DownPayCodeDialog.show(OrderManagerActivity.this,
				bitmap);
	
	}
	
	/**
	 * Returns null for an empty string or when encoding throws WriterException. Otherwise it
	 * returns the code bitmap with the logo added.
	 */
	public Bitmap createQRImage(String url, final int width, final int height) {
		try {
			if (url == null || "".equals(url) || url.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
			// Level H lets the code survive about 30% of its area being covered, which leaves room
			// for the logo drawn over the centre. The margin is the quiet zone, in modules.
			hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hst.put(EncodeHintType.MARGIN, 4);
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, width, height, hst);
			int[] pixels = new int[width * height];
			/**
			 * 下面这里按照二维码的算法，逐个生成二维码的图片， 两个for循环是图片横列扫描的结果
			 */
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row, so with width 540 the point x=10, y=2 lands at
					// 2*540+10 = 1090. A set module becomes opaque black, and anything else opaque
					// white.
					if (bitMatrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			// 中间有小图标
			Bitmap icon = BitmapFactory.decodeResource(
					this.getResources(), R.mipmap.app_icon);
			return addLogo(bitmap, icon);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 在二维码中间添加Logo图案
	 */
	private Bitmap addLogo(Bitmap src, Bitmap logo) {
		// A null or zero-sized source gives null. A null or zero-sized logo gives the source
		// unchanged. Otherwise a new bitmap is drawn, and the source itself is never modified.
		if (src == null) {
			return null;
		}

		if (logo == null) {
			return src;
		}

		// 获取图片的宽高
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();

		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}

		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}

		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);

			// The logo is scaled so its width becomes one fifth of the code width. For example, a
			// 540-pixel code gives maxLogo 108, and a 192-pixel logo gives a ratio of 0.5625.
			float maxLogo = srcWidth * 1f / 5;
			float logoRatio = maxLogo / logoWidth;
			// 计算缩放比例
			canvas.scale(logoRatio, logoRatio, srcWidth / 2, srcHeight / 2);
			// The logo is placed centred in unscaled coordinates, and the scale is taken around
			// the centre, so it stays centred. With 540 and 192, the logo spans 174 to 366 around
			// 270 and maps to 216 to 324.
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
					(srcHeight - logoHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			// Any drawing failure gives null rather than the plain code.
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;
	}

	/**
	 * Opens OrderDetailActivity. ordertag travels as "tag" and the new order status as
	 * "neworderstatus".
	 */
	@SuppressWarnings("deprecation")
	public void openSettlement(String orderno,String ordertag,String wxh_status,String neworderStatus){
		try {
			Intent intent = new Intent(OrderManagerActivity.this, OrderDetailActivity.class);
			intent.putExtra("orderno", orderno);
			intent.putExtra("tag", ordertag);
			intent.putExtra("wxh_status", wxh_status);
			intent.putExtra("neworderstatus", neworderStatus);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  
	
	/**
	 * Posts a contact or reminder request for one order. statusvalue reads "订单状态:<order status
	 * name>", with "|售后状态：<after-sales name>" appended only when the after-sales name is
	 * non-empty. The success path hides the progress dialog and always shows the server message.
	 * Only retCode "0" posts "refreshData" for the caller's page, and the tab counts are not
	 * reloaded.
	 */
	public void sendContactMerchant(String orderno,String title,String orderStatus,String wxhStatus,String orderStatusName,String wxhStatusName,final int page){
		try {
			StringBuffer statusvalue = new StringBuffer();
			statusvalue.append("订单状态:"+orderStatusName);
			if(!TextUtils.isEmpty(wxhStatusName)){
				statusvalue.append("|售后状态："+wxhStatusName);
			}
			
			String url = myapp.getIpaddress3()+"/api/general/sendContactMerchant";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("pfid", myapp.getPfprofileId());
			params.put("title", title);
			params.put("orderstatus", orderStatus);
			params.put("wxhstatus", wxhStatus);
			params.put("statusvalue", statusvalue);
			params.put("orderno", orderno);
			// The title picks the server tag: "contact seller" becomes contact, "remind to ship"
			// becomes remind, and "official customer service" becomes service. Any other title
			// sends no tag.
			if("联系卖家".equals(title)){
				params.put("tag", "contact");
			}else if("提醒发货".equals(title)){
				params.put("tag", "remind");
			}else if("官方客服".equals(title)){
				params.put("tag", "service");
			}
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				public void onStart() {
					super.onStart();
					showProgressDialog();
				};			
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					requestOnFailure();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						hideProgressDialog();
						JSONObject json = new JSONObject(responseString);
						String msg = json.optString("msg");
						String retcode = json.optString("retCode");
						if("0".equals(retcode)){
							Event.OrderListEvent event = new Event.OrderListEvent();
							event.setTag("refreshData");
							event.setPage(page);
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
	
	//删除订单
	public void deleteOrder(String orderno,final String tag,final int page){
		// Success shows a toast, refreshes the caller's page and reloads the counts, and it leaves
		// deleteOrderNo set. A failed request or a non-zero retCode clears deleteOrderNo so the
		// same order can be deleted again.
		String url = myapp.getIpaddress3() + "/api/ecommerce/deleteOrder";
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		params.put("orderId", orderno);
		params.put("tag", tag);
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				showProgressDialog();
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestOnFailure();
				deleteOrderNo = null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					hideProgressDialog();
					JSONObject obj = new JSONObject(responseString);
					String msg = obj.optString("msg");
					String retCode = obj.optString("retCode");
					if("0".equals(retCode)){
						makeText("订单删除成功");
						Event.OrderListEvent event = new Event.OrderListEvent();
						event.setTag("refreshData");
						event.setPage(page);
						EventBus.getDefault().post(event);
						getTabNum();
					}else{
						deleteOrderNo = null;
						makeText(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Sends a cancel or appeal for after-sales service. The session goes in the path as jsessionid
	 * instead of as a parameter, and the progress dialog opens before the request. Success means
	 * "msg" is exactly "succ". getString throws when "msg" is missing, and that exception is only
	 * printed. A failed request clears both guard fields, whichever action was sent.
	 */
	public void updateApplyService(String orderno,final String tag){
		showProgressDialog();
		String url = myapp.getIpaddress() + "/customize/control/updateApplyService;jsessionid=" + myapp.getSessionId();
		RequestParams params = new RequestParams();
		if("cancle_service".equals(tag)){
			params.put("tag", "cancel");
		}else if("submit_appeal".equals(tag)){
			params.put("tag", "appeal");
		}
		params.put("orderId", orderno);
		params.put("pfid", myapp.getPfprofileId());
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				cancleServiceNo = null;
				appealOrderNo = null;
				requestOnFailure();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					hideProgressDialog();
					JSONObject json = new JSONObject(responseString);
					String msg = json.getString("msg");
					// On a reply other than "succ", only the guard of the action that was sent is
					// cleared, so the other pending action stays blocked.
					if(msg.equals("succ")){
						if("cancle_service".equals(tag)){
							makeText("已取消售后");
						}else if("submit_appeal".equals(tag)){
							makeText("上诉已提交");
						}
						Event.OrderListEvent event = new Event.OrderListEvent();
						event.setTag("refreshData");
						EventBus.getDefault().post(event);
						getTabNum();
					}else{
						if("cancle_service".equals(tag)){
							cancleServiceNo = null;
							makeText("取消售后失败");
						}else if("submit_appeal".equals(tag)){
							appealOrderNo = null;
							makeText("上诉提交失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//1取消订单 2确定收货
	public void changeShipStatus(final String orderno,final String tag, final String ordertag){
		// The two actions use different endpoints, and only cancelling sends ordertag as "tag". On
		// "succ" both actions refresh the list and counts, and confirmation then opens the review
		// screen. On any other reply, a cancel still shows the server message and refreshes, while
		// a confirmation clears its guard and shows a failure toast.
		try {
			showProgressDialog();
			String url = "";
			RequestParams params = new RequestParams();
			if("cancleorder".equals(tag)){
				url = myapp.getIpaddress3()+"/customize/control/orderCancel";
				params.put("tag", ordertag);
			}else if("confirm_delivery".equals(tag)){
				url = myapp.getIpaddress3()+"/api/ecommerce/updateShipStatus";
			}		
			params.put("sessionId", myapp.getSessionId());
			params.put("orderId", orderno);
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Only confirmDeliveryNo is cleared here; cancelling has no guard field to
					// reset.
					confirmDeliveryNo = null;
					makeText("请求失败，请稍后重试");
					requestOnFailure();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						hideProgressDialog();
						JSONObject json = new JSONObject(responseString);
						String msg = json.getString("msg");
						if(msg.equals("succ")){
							if("cancleorder".equals(tag)){
								makeText("订单已取消");
							}else if("confirm_delivery".equals(tag)){
								makeText("您已确认收货");
							}
							Event.OrderListEvent event = new Event.OrderListEvent();
							event.setTag("refreshData");
							EventBus.getDefault().post(event);
							if("confirm_delivery".equals(tag)){
								gotoCommentPro(ordertag,orderno);
							}
							getTabNum();
						}else{
							if("cancleorder".equals(tag)){
								makeText(msg);
								Event.OrderListEvent event = new Event.OrderListEvent();
								event.setTag("refreshData");
								EventBus.getDefault().post(event);
								getTabNum();
							}else if("confirm_delivery".equals(tag)){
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

	/**
	 * Marks an order finished. The timestamp field and the wxhtoken hash both come from the same
	 * time value. retCode "0" posts "refreshData" with no page and reloads the counts; any other
	 * code shows the server message.
	 */
	public void changeStatusToFinish(final String orderno){
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		params.put("orderno", orderno);
		long time = new Date().getTime();
		params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(),String.valueOf(time)));
		params.add("timestamp", String.valueOf(time));
		String url = "https://app.shop.example/api/profile/udOrderStatus";
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				showProgressDialog();
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestOnFailure();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					hideProgressDialog();
					JSONObject json = new JSONObject(responseString);
					final String msg = json.optString("msg");
					String retCode = json.optString("retCode");
					if("0".equals(retCode)){
						Event.OrderListEvent event = new Event.OrderListEvent();
						event.setTag("refreshData");
						EventBus.getDefault().post(event);
						getTabNum();
					}else{
						makeText(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	/**
	 * Kept so that repeated showSoonBackDialog calls reuse the dialog that is showing instead of
	 * stacking a new one.
	 */
	private WxhTwoButonDialog mDialog;
	public void showSoonBackDialog(final String orderNo,String rebateMsg){
		// A new dialog is built unless one is showing, so it carries the current rebateMsg. The callback is
		// replaced on every call, so the right button finishes the most recent orderNo.
		if(mDialog==null || !mDialog.isShowing()){
			mDialog = new WxhTwoButonDialog(OrderManagerActivity.this,
					"soonback",rebateMsg);
		}
		if(!mDialog.isShowing()){
			mDialog.show();
		}
		mDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {

			@Override
			public void rightOnClick() {
				changeStatusToFinish(orderNo);
			}

			@Override
			public void leftOnClick() {
			}
		});
	}
	

	//添加身份标识弹窗
	public void showAddIdentifyDialog(final OrderListObj olObj){
		// Returns at once unless shouldShowDialg is set, and clears it before building the dialog,
		// so a second call does nothing. The address, receiver and order id are read from olObj
		// here, at call time.
		if(!shouldShowDialg){
			return;
		}
		shouldShowDialg = false;
		final ClearanceObj clearanceObj = olObj.getCustomsClearance();
		final String mAddressId = olObj.getAddrid();
		final String mAddressName = olObj.getReceivername();
		final String orderId = olObj.getOrder_id();
		final WxhTwoButonDialog dialog = new WxhTwoButonDialog(OrderManagerActivity.this,
				"addIdentify");
		dialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {

			@Override
			public void rightOnClick() {
				// These two operatetag values open the identity list for picking. Any other value
				// opens the upload screen.
				if("addA-1-B-3-C-5".equals(clearanceObj.getOperatetag()) ||
						"addA-2-B-3-C-5".equals(clearanceObj.getOperatetag())){
					Intent identifyIntent = new Intent(OrderManagerActivity.this,
							MyIdentifyListActivity.class);
					identifyIntent.putExtra("type", "order_pick");
					identifyIntent.putExtra("name", mAddressName);
					identifyIntent.putExtra("orderId", orderId);
					identifyIntent.putExtra("tag", clearanceObj.getOperatetag());
					identifyIntent.putExtra("shareUrl", clearanceObj.getUrl());
					identifyIntent.putExtra("shareTitle", clearanceObj.getTitle());
					identifyIntent.putExtra("shareDesc", clearanceObj.getDesc());
					startActivity(identifyIntent);
				}else{
					Intent intent = new Intent(OrderManagerActivity.this,
							UploadIdentifyActivity.class);
					intent.putExtra("code", clearanceObj.getIdent());
					intent.putExtra("orderId", orderId);
					intent.putExtra("tag", clearanceObj.getOperatetag());
					intent.putExtra("addressId", mAddressId);
					intent.putExtra("shareUrl", clearanceObj.getUrl());
					intent.putExtra("shareTitle", clearanceObj.getTitle());
					intent.putExtra("shareDesc", clearanceObj.getDesc());
					// A non-empty certificate id also passes its id and status. The receiver name
					// goes out in both branches.
					if(!TextUtils.isEmpty(clearanceObj.getClearanceCertid())){
						intent.putExtra("name", mAddressName);
						intent.putExtra("identifyId", clearanceObj.getClearanceCertid());
						intent.putExtra("status", clearanceObj.getStatus());
					}else{
						intent.putExtra("name", mAddressName);
					}
					startActivity(intent);
				}
			}

			@Override
			public void leftOnClick() {
			}
		});
		dialog.show();
	
	
	}
	
	//评价商品
	private void gotoCommentPro(String tag,String orderno){
		// Reached only after a confirmed delivery. The order's ordertag goes out as "tag".
		Intent intent = new Intent(OrderManagerActivity.this,ProductStoreComment.class);
		intent.putExtra("tag", tag);
		intent.putExtra("orderno", orderno);
		startActivity(intent);
	}
	
	@Override public void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from delivering order events to this finished activity.
		EventBus.getDefault().unregister(this);
	}
}
