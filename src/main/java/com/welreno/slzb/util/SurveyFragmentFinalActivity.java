/*
 * Base activity that prepares shared state for its subclasses and runs the session, cart and
 * config requests they share. onCreate binds the application object, push agent, FinalDb database,
 * WxhStorage singleton, the "perference" SharedPreferences and two image-loading option sets, so
 * the helpers below depend on it having run. The login methods post credentials, copy fields from
 * the JSON reply into WxhStorage and preferences, and on success chain getTipInfo, reCheckMemberId
 * and getShoppingNumber. getTipInfo rewrites the stored tip rows and preference flags, then ends
 * in showMainTabView on both success and failure. Other screens learn of results only through the
 * storage singleton, preferences, FinalDb and EventBus posts.
 */
package com.welreno.slzb.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.welreno.slzb.CardsActivity;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CartInfo;
import com.welreno.slzb.dataobject.CommissionObj;
import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.dataobject.HomeIconObj;
import com.welreno.slzb.dataobject.OrderCoupon;
import com.welreno.slzb.dataobject.TipDialogObj;
import com.welreno.slzb.login.UserLoginActivity;
import com.welreno.slzb.login.UserRegisterActivity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.util.dialog.MyLoadingNoBgDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.file.FileUtils;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.map.LocationService;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.storage.WxhStorage;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must let this onCreate run before calling any helper here, because myapp, share,
 * finalDb, imageLoader and both option sets stay null until then; getActivityName only tags the
 * creation log line.
 */
public abstract class SurveyFragmentFinalActivity extends FragmentActivity {
	public MySiluApp mySiluApplication;
	public MyLoadingNoBgDialog mypDialog;
	public WxhStorage myapp;
	/**
	 * Starts true and is set false in onStop only when the app's process is no longer foreground;
	 * no code in this class sets it back to true.
	 */
	public boolean isActive = true;
	public SharedPreferences share;
	public FileUtils fileUtil = new FileUtils();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected DisplayImageOptions headOption;
	public FinalDb finalDb;
	/**
	 * Null until initLocation runs, which is why onStop and the listener check it before
	 * unregistering.
	 */
	private LocationService locationService;
	public abstract String getActivityName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mySiluApplication=(MySiluApp)getApplication();
		PushAgent.getInstance(this).onAppStart();
		// Debug flag on, schema version 1 and no upgrade listener; the TipDialogObj rows written
		// by getTipInfo live in this database.
		finalDb =FinalDb.create(getApplicationContext(),"menineapp.db", true,1,null);
		myapp = WxhStorage.getInstance();
		// Everything saveSharedPerferences writes, including the saved login name, password,
		// openid, source and unionId that login() and reLogin() read back, goes to this
		// preferences file.
		share = getSharedPreferences("perference", Context.MODE_PRIVATE); // 本地化
		imageLoader = ImageLoader.getInstance();
		// General image options: a placeholder for empty URIs, memory and disk caching, EXIF-based
		// rotation, and RGB_565, which stores 2 bytes per pixel instead of 4 for ARGB_8888.
		// Resetting the view before loading keeps a recycled view from showing its previous
		// picture while the new one loads.
		options = new DisplayImageOptions.Builder()
		         .showImageForEmptyUri(R.mipmap.favorites_picture_icon_2)
		            .cacheInMemory(true)
		            .cacheOnDisk(true)
		            .considerExifParams(true)
		            .imageScaleType(ImageScaleType.EXACTLY) 
		            .bitmapConfig(Bitmap.Config.RGB_565)
		            .resetViewBeforeLoading(true)
		            .build();
		// Avatar options use the same default avatar for loading, empty URI and failure, and do
		// not reset the view, so an avatar already shown stays until the new one arrives.
		headOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.im_group_default_user_avatar)
                   .showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
                   .showImageOnFail(R.mipmap.im_group_default_user_avatar)
                      .cacheInMemory(true)
                      .cacheOnDisk(true)
                      .imageScaleType(ImageScaleType.EXACTLY) 
                      .bitmapConfig(Bitmap.Config.RGB_565)
                      .resetViewBeforeLoading(false)
                      .build();
		LogUtils.i("Activity", this.getActivityName()+"------onCreate------");
	}
	public void initLocation(){
		// Reads the service from the application object, so it works only when that application
		// class has created locationService; the listener removes itself after the first non-null
		// fix.
		locationService = ((MySiluApp) getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		locationService.start();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// isActive only drops to false when the whole app has left the foreground, not when
		// switching between this app's own activities.
		if(!isAppOnForeground()){
			isActive=false;
		}
		// Stops any location request still pending when the activity leaves the screen, so a fix
		// that never came does not keep the service running.
		if (locationService != null) {
			locationService.unregisterListener(mListener); // 注销掉监听
			locationService.stop(); // 停止定位服务
		}
	}
	/**
	 * 接收定位回调
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null fix is ignored while the listener stays registered, so the next callback from
			// the service gets another chance.
			if (location == null) {
				return;
			}

			try {
				// Writes static fields, so any reader sees the most recent fix from whichever
				// activity started the lookup.
				CurrentLocation.latitude = location.getLatitude();
				CurrentLocation.longitude = location.getLongitude();
				// Unregistering after the first good fix makes each initLocation call a one-shot
				// lookup.
				if (locationService != null) {
					locationService.unregisterListener(mListener); // 注销掉监听
					locationService.stop(); // 停止定位服务
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog from outliving its window; nulling it
		// lets a later showProgressDialog build a fresh one.
		if (mypDialog != null) {
			mypDialog.dismiss();
			mypDialog = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void finish() {
		// Dismisses the dialog when the activity finishes, even before onDestroy; the null check
		// makes the second dismissal in onDestroy a no-op.
		super.finish();
		if (mypDialog != null) {
			mypDialog.dismiss();
			mypDialog = null;
		}
	}

	/**
	 * Matches a process whose name equals the package name and whose importance is
	 * IMPORTANCE_FOREGROUND. Example: the app's process at IMPORTANCE_VISIBLE returns false, and a
	 * null process list also returns false.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void showProgressDialog() {
		// One dialog instance is reused across calls; the outside-touch setting is applied only
		// when it is first created, so later calls keep that first setting.
		try {
			if (mypDialog == null) {
				mypDialog = new MyLoadingNoBgDialog(this, "加载中...", R.style.MyDialogNobg);
				mypDialog.setCanceledOnTouchOutside(false);
				mypDialog.show();
			} else
				mypDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showProgressDialog(boolean flag) {
		// Same as above, but the caller chooses whether an outside touch cancels it; the flag has
		// no effect if the dialog already exists.
		try {
			if (mypDialog == null) {
				 mypDialog = new MyLoadingNoBgDialog(this, "加载中...", R.style.MyDialogNobg);
				mypDialog.setCanceledOnTouchOutside(flag);
				mypDialog.show();
			} else
				mypDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void hideProgressDialog() {
		// Only dismisses and keeps the instance for reuse; onDestroy and finish are where it is
		// released.
		if (mypDialog != null && mypDialog.isShowing())
			mypDialog.dismiss();
	}
	/**
	 * Hook run by userlogin's failure callback; subclasses can override it to add their own
	 * failure handling.
	 */
	public void requestOnFailure(){
		hideProgressDialog();
	}

	
	public void makeText(final String text) {

		try{
			// Skipped while the activity is finishing; if the custom toast throws, a plain long
			// toast shows the same text instead.
			if(!isFinishing()){
				MyToast mitoast = MyToast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);	
				mitoast.setGravity(Gravity.CENTER,0,0);
				mitoast.show();
			}

		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
		}
		
	}
	public void saveSharedPerferences(String key, String values) {
		SharedPreferences.Editor editor=share.edit();
		editor.putString(key, values);
		// commit writes synchronously on the calling thread and its boolean result is ignored.
		editor.commit();
	}
	
	/**
	 * 获取购物车数量
	 * */
	public void getShoppingNumber(){
		// Fetches the cart, recomputes the total item count in WxhStorage, sends a removal request
		// for each item that matches a free-sample coupon, stores the unselected "goods" items as
		// a JSON array string and posts a ShoppingCartEvent. Network failure is silent and leaves
		// the stored values as they were.
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		params.put("accesstoken", myapp.getAccesstoken());
		params.put("versionno", "wxh15001");
		WxhAsyncHttpClient.post("http://app.mallservice.example/customize/control/getEcCartInfo", params,
			new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try{
						// An empty or null body leaves the count and unselected list untouched and
						// posts no event.
						if (responseString != null && !responseString.equals("")) {
							JSONObject json = new JSONObject(responseString);
							SPUtils.remove(getApplicationContext(), "proceedToCheckout");
							// getJSONArray throws when the key is missing; the catch below then
							// skips everything after it, including the count reset and the event.
							JSONArray array = json.getJSONArray("dataCart"); 
							JSONArray couponlist = json.getJSONArray("couponlist");
							// The total is rebuilt from zero on each response. Example: rows with
							// num "2" and "3" give 5; a non-numeric num throws, leaving a partial
							// count and no event.
							myapp.setShoppingCartNum(0);
							List<OrderCoupon> couponList=new Gson().fromJson(couponlist.toString(), new TypeToken<List<OrderCoupon>>() {}.getType());
							JSONArray unselectedGoodsArr=new JSONArray();
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									CartInfo selectedGoodslist = GsonUtils.fromJson(
											array.getJSONObject(i).toString(),
											CartInfo.class);
									myapp.setShoppingCartNum(myapp
											.getShoppingCartNum() + Integer.valueOf(selectedGoodslist.getNum()));
									String objident="";
						           	// Sample matching runs only when the reply carries coupons;
						           	// otherwise objident stays "" and every "goods" row counts as
						           	// unselected.
						           	if (couponList!=null&&couponList.size()>0) {
										objident=JudgeIfHaveSample(selectedGoodslist,couponList);
									}
						           	// Rows with no matching sample coupon and type "goods" go into
						           	// the unselected array; matching rows are sent to deleteItem
						           	// instead, though they were already added to the count above.
						           	if(TextUtils.isEmpty(objident)){
						           		if("goods".equals(selectedGoodslist.getType())){
						           			JSONObject object=new JSONObject();
						           			try {
												object.put("memberid", myapp.getMemberid()+"");
												object.put("type", "goods");
												object.put("num", selectedGoodslist.getNum()+"");
												object.put("goodsid", selectedGoodslist.getGoodsid()+"");
												object.put("productid", selectedGoodslist.getProductid()+"");
												} catch (Exception e) {
											}
						           			// The object is appended even if a put threw part-way,
						           			// since the inner catch swallows the error.
						           			unselectedGoodsArr.put(object);
						           		}
						           	}else{
						           		deleteItem(selectedGoodslist,objident);
						           	}
								}
							}
							// With no qualifying rows this stores "[]", not an empty string.
							String unselectGoods=unselectedGoodsArr.toString();
							myapp.setUnselectgoods(unselectGoods);
							Event.ShoppingCartEvent event=new Event.ShoppingCartEvent();
							event.setTag("ChangeCartNum");
							EventBus.getDefault().post(event);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
	}
	
	/**
	 * Posts a removal for one cart row tied to a sample coupon; the reply is ignored, so the cart
	 * count is not recomputed here.
	 */
	public void deleteItem(CartInfo GoodsObj,String objident) {
		try {
			String url=myapp.getIpaddress3()+ "/customize/control/removeEcCart";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("tag", "samplecoupon");
			// objIdent names the cart row to remove, sampleobjIdent the coupon ident found by
			// JudgeIfHaveSample.
			params.put("objIdent", GoodsObj.getObj_ident());
			params.put("versionno", "wxh15001");
			params.put("sampleobjIdent", objident);
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Returns the obj_ident of the first coupon whose ident contains "free" and contains the goods
	 * id as a substring. Example: ident "free_88" with goodsid "88" returns "free_88". Returns ""
	 * when nothing matches or either value is empty.
	 */
	public String JudgeIfHaveSample(CartInfo selectedGoodslist,List<OrderCoupon> couponlist) {
        String objIdent="";
          if (couponlist!=null&&couponlist.size()>0) {
              for (OrderCoupon orderCoupon : couponlist) {
                  String mobjIdent = orderCoupon.getObj_ident();
                  if(!TextUtils.isEmpty(mobjIdent)&&!TextUtils.isEmpty(selectedGoodslist.getGoodsid())){
                      if (mobjIdent.indexOf("free")>=0&&mobjIdent.indexOf(selectedGoodslist.getGoodsid())>=0) {
                          objIdent=mobjIdent;
                          break;
                      }
                  }
              }
          }
          return objIdent;
      }  
	/**
	 * 判断当前idmemberid与服务器idmemberid是否一致 
	 * */
	public void reCheckMemberId(String accesstoken){
		// The session id is attached to the path as a ";jsessionid=" segment instead of a form
		// field. A member_id in the reply that differs from the stored one triggers reLogin; a
		// missing member_id reads as "" and also triggers it unless the stored id equals "".
		try {
			String url= myapp.getIpaddress()+"/customize/control/getEcstoreMermberid;"
					+"jsessionid="+myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("accesstoken", accesstoken);
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, final String response) {
					try {
						JSONObject obj=new JSONObject(response);
						String currentMemberid=obj.optString("member_id");
						if (!currentMemberid.equals(myapp.getMemberid())) {
							reLogin();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新tip
	 * */
	public void refreshTip(final String type){
		// Reports a task of the given type; only a retCode of "1010" posts the "appearTip" event,
		// and any other reply or failure does nothing.
		try {
			String url= myapp.getIpaddress3()+"/api/general/updateNewTask";
			RequestParams params = new RequestParams();
			params.put("pfid", myapp.getPfprofileId());
			params.put("type", type);
			params.put("sessionId", myapp.getSessionId());
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, final String response) {
					try {
						JSONObject obj=new JSONObject(response);
						String retCode=obj.optString("retCode");
						if ("1010".equals(retCode)) {
							Event.TipDialogEvent event=new Event.TipDialogEvent();
							event.setTag("appearTip");
							EventBus.getDefault().post(event);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开注册页面
	 * */
	public void openRegistView(){
		Intent intent=new Intent(this, UserRegisterActivity.class);
		startActivity(intent);
	}
	/**
	 * 打开登录页面
	 * */
	public void openLoginView(){
		Intent intent=new Intent(this, UserLoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 
	 * 使用默认账号登录
	 * */
	public void unUserlogin() {
		// Logs in with the default account from Constants. Fields are copied only if isLogin is
		// still false when the reply arrives, so a real login finished in the meantime is not
		// overwritten; afterwards only getTipInfo runs, not the member or cart checks.
		try {
			RequestParams params = new RequestParams();
			params.put("UserName", Constants.getDefaultUser());
			params.put("Password", Constants.getDefaultPsw());
			params.put("bid",myapp.getBusinessid());
			params.put("versionno", "81");
			WxhAsyncHttpClient.post("https://app.mallservice.example/customize/control/login2", params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							{
								try {
									JSONObject json = new JSONObject(responseString);
									// get throws JSONException when "tag" is absent, which the
									// catch below reports and then ignores.
									String tag = (String) json.get("tag");
									if (tag.equals("Success")) {
										if(!myapp.isLogin()){
											String accesstoken = json.optString("accesstoken");
											// 登陆成功,记住登陆标志
											myapp.setSessionId(json
													.optString("sessionid"));
											myapp.setAccesstoken(accesstoken);
											String iffashion = json.optString("iffashion");
											myapp.setIffashion(iffashion);
											myapp.setPfprofileId(json
													.optString("profileid"));
											myapp.setCompanyid(json
													.optString("companyid"));
											myapp.setGradeid(json.optString("gradeid"));
											myapp.setFashiongradeid(json
													.optString("fashiongradeid"));
											myapp.setMemberid(json.optString("memberid"));
											String linedownshopId = json.optString("linedownshopId");
											myapp.setLinedownshopId(linedownshopId);
											String isConfirm = json.optString("isConfirm");
											myapp.setIsConfirm(isConfirm);
											getTipInfo(false);
										}
									}
								} catch(JSONException e){
									e.printStackTrace();
								}
								
							}
						}
					});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * The flag decides whether a "refreshConfig" event is posted after the commission tip is
	 * stored, and is passed on to showMainTabView as the keep-status value.
	 */
	public void getTipInfo(final boolean type){
		String url=myapp.getIpaddress3()+"/customize/control/getConfigHomepage";
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		params.put("version", "16");
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try{
					// Dismisses the loading dialog before parsing, so it closes even if the body
					// turns out to be invalid.
					if(mypDialog!=null)mypDialog.dismiss();
					// Old tip rows are deleted before the body is parsed, so a malformed reply
					// leaves the table empty.
					List<TipDialogObj> LastTipList=finalDb.findAll(TipDialogObj.class);
					if(LastTipList!=null&&LastTipList.size()>0){
						finalDb.deleteAll(TipDialogObj.class);
					}
					JSONObject json=new JSONObject(responseString);
					JSONObject dataobj= json.optJSONObject("data");
					// Without a "data" object nothing further is saved, but the finally block
					// still calls showMainTabView.
					if(dataobj!=null){
						JSONArray guidearr=dataobj.optJSONArray("configdetail");
						JSONObject profileinfo = dataobj.optJSONObject("profileinfo");
						JSONArray homeIconConfigArr = dataobj.optJSONArray("homeiconconfig");
						JSONArray notifyConfigArr = dataobj.optJSONArray("noticeconfig");
						String verificationcode = dataobj.optString("verificationcode");
						String maxnum=dataobj.optString("maxnum");
						WxhStorage.getInstance().setMaxnum(maxnum);
						myapp.setBaseShareIp(dataobj.optString("ecurl"));
						saveSharedPerferences("invitedesc", dataobj.optString("invitationdesc"));
						saveSharedPerferences("vercodetime", verificationcode);
						String serviceurl = dataobj.optString("serviceurl");
						saveSharedPerferences("serviceurl", serviceurl);
						myapp.serviceurl = serviceurl;
						// Each tip row gets its array index as id. Example: three entries are
						// saved with ids 0, 1 and 2, replacing the rows deleted above.
						if(guidearr!=null&&guidearr.length()>0){
							for(int i=0;i<guidearr.length();i++){
								JSONObject predistributeobj=guidearr.getJSONObject(i);
								TipDialogObj obj=GsonUtils.fromJson(predistributeobj.toString(), TipDialogObj.class);
								obj.setId(i);
								finalDb.save(obj);
							}
						}
						// A missing profileinfo becomes an empty object, so every profile
						// preference below is written as "" instead of being skipped.
						if(profileinfo==null)profileinfo=new JSONObject();
						String isSend = profileinfo.optString("sendpub");
						saveSharedPerferences("sendpub", isSend);
						
						String issharestr = profileinfo.optString("isshare");
						saveSharedPerferences("isshare", issharestr);
						
						String timestr = profileinfo.optString("times");
						saveSharedPerferences("visitCount", timestr);
						
						String myteam = profileinfo.optString("myteam");
						saveSharedPerferences("myteam", myteam);
						
						String sales = profileinfo.optString("sales");
						saveSharedPerferences("sales", sales);
						
						String rebate = profileinfo.optString("rebate");
						saveSharedPerferences("rebate", rebate);
						
						String msh = profileinfo.optString("msh");
						saveSharedPerferences("msh", msh);
						String productsharetask=profileinfo.optString("productsharetask");
						String invitetask=profileinfo.optString("invitetask");
						String accounttask=profileinfo.optString("accounttask");
						// Task flags go to a separate "guide" preferences file: "1" when the
						// server sent a non-empty value, "0" otherwise. Example: productsharetask
						// "" stores pro_share "0". The keys are spelled as written, including
						// "accout".
						SharedPreferences sharedPreferences=SurveyFragmentFinalActivity.this.getSharedPreferences("guide", Context.MODE_PRIVATE);
						if(TextUtils.isEmpty(productsharetask)){
							sharedPreferences.edit().putString("pro_share", "0").commit();
						}else{
							sharedPreferences.edit().putString("pro_share", "1").commit();
						}
						if(TextUtils.isEmpty(invitetask)){
							sharedPreferences.edit().putString("invite", "0").commit();
						}else{
							sharedPreferences.edit().putString("invite", "1").commit();
						}
						if(TextUtils.isEmpty(accounttask)){
							sharedPreferences.edit().putString("accout", "0").commit();
						}else{
							sharedPreferences.edit().putString("accout", "1").commit();
						}
						JSONObject commissionObject=dataobj.optJSONObject("commissiontip");
						// The commission tip is stored only when present; the refresh event also
						// needs the type flag to be true.
						if(commissionObject!=null){
							CommissionObj commissionobj=GsonUtils.fromJson(commissionObject.toString(), CommissionObj.class);
							String profilegrade = profileinfo.optString("profilegrade");
							commissionobj.setProfilegrade(profilegrade);
							String inviteurl=dataobj.optString("inviteurl");
							commissionobj.setInviteurl(inviteurl);
							myapp.setmCommissionObj(commissionobj);
							if(commissionobj!=null&&type){
								Event.RefreshUserInfoEvent event = new Event.RefreshUserInfoEvent();
								event.setTag("refreshConfig");
								EventBus.getDefault().post(event);
							}
						}
						getHomeIconConfig(homeIconConfigArr);
						getSoundConfig(notifyConfigArr);
						String versionupdate = dataobj.optString("versionupdate");
						myapp.setVersionupdate(versionupdate);
						// The "updateversion" event is posted on every reply that carries a data
						// object, whether or not versionupdate changed.
						Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
		        		event.setTag("updateversion");
		        		EventBus.getDefault().post(event);
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// Runs after success, after a parse error and after the early exit for missing
					// data, so the main tab view is always asked to refresh once a reply arrives.
					showMainTabView(type);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request still dismisses the dialog and refreshes the main tab view,
				// just without fresh config.
				if(mypDialog!=null)mypDialog.dismiss();
				showMainTabView(type);
			}
			
		});
	}
	
	/**
	 * 获取首页入口配置 
	 * @param homeIconConfigArr
	 * */
	private void getHomeIconConfig(JSONArray homeIconConfigArr){
		// Picks the first entry whose gradeid matches the user's grade for its type: "pfpro"
		// compares against gradeid, "fash" against fashiongradeid, and any other type never
		// matches. Example: stored gradeid "3" and entries pfpro/2 then pfpro/3 pick the second.
		// If no entry matches, the earlier stored config stays; only a null or empty array clears
		// it.
		try{
			if(homeIconConfigArr!=null&&homeIconConfigArr.length()>0){
				for(int i=0;i<homeIconConfigArr.length();i++){
					JSONObject jo=homeIconConfigArr.getJSONObject(i);
					HomeIconObj obj = GsonUtils.fromJson(jo.toString(), HomeIconObj.class);
					boolean enable=false;
					if("pfpro".equals(obj.getType())){
						if(myapp.getGradeid().equals(obj.getGradeid())){
							enable=true;
						}else{
							enable=false;
						}
					}else if("fash".equals(obj.getType())){
						if(myapp.getFashiongradeid().equals(obj.getGradeid())){
							enable=true;
						}else{
							enable=false;
						}
					}
					if(enable){
						myapp.setHomeIconStr(jo.toString());
						myapp.setHomeConfig(obj);
						break;
					}
				}
			}else{
				myapp.setHomeIconStr("");
				myapp.setHomeConfig(null);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取提示音配置 
	 * @param notifyConfigArr
	 * */
	private void getSoundConfig(JSONArray notifyConfigArr){
		try{
			// Only the first notice entry's "filename" is used; a missing key stores "".
			if(notifyConfigArr!=null&&notifyConfigArr.length()>0){
				JSONObject jsonobject = notifyConfigArr.getJSONObject(0);
				if(jsonobject!=null){
					String notifySoundUrl = jsonobject.optString("filename");
					myapp.setSoundFileName(notifySoundUrl);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/**
	 * 根据登录状态发送刷新用户信息事件
	 */
	public void showMainTabView(boolean flag) {
		// Logged-out users get a "refreshDefaultinfo" event. Logged-in users get
		// "refreshUserinfo", carrying the launchBundle extra when the launching intent has one,
		// followed by a "close" event.
		try{
			if(!myapp.isLogin()){
				Event.RefreshUserInfoEvent event=new Event.RefreshUserInfoEvent();
				event.setKeepStatus(flag);
				event.setTag("refreshDefaultinfo");
				EventBus.getDefault().post(event);
			}else{
				//获取用户信息
				Event.RefreshUserInfoEvent event=new Event.RefreshUserInfoEvent();
				event.setTag("refreshUserinfo");
				event.setKeepStatus(flag);
				if(getIntent()!=null&&getIntent().getBundleExtra("launchBundle")!=null){
					event.setBundle(getIntent().getBundleExtra("launchBundle"));
				}
				EventBus.getDefault().post(event);
				Event.MyCloseClickEvent eventclose = new Event.MyCloseClickEvent();
				eventclose.setTag("close");
				EventBus.getDefault().post(eventclose);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 第三方登陆 */
	public void rethirdlogin(final String openid, final String source,final String userName,String unionId) {
		// Lighter relogin used by reLogin: it updates the token, session, member and grade fields
		// but not the profile id. It does not save unionId, and does not chain the config, member
		// or cart requests. unionId is sent only for the source compared below.
		RequestParams params = new RequestParams();
		params.put("UserName", userName);
		params.put("bid", myapp.getBusinessid());
		params.put("loginType", "thirdPartyLogin");
		params.put("source", source);
		params.put("openId", openid);
		if("WeChat".equals(source)){
			params.put("unionId", unionId);
		}

		params.put("versionno", "81");
		WxhAsyncHttpClient.post("https://app.mallservice.example/customize/control/login2", params,
				new TextHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							String tag = (String) json.opt("tag");
							// opt returns null for a missing tag, and "Success".equals(null) is
							// false, so a reply without a tag is ignored instead of throwing.
							if ("Success".equals(tag)) {
								String accesstoken =  json.optString("accesstoken");
								if(!TextUtils.isEmpty(accesstoken)){
									saveSharedPerferences("openid", openid);
									saveSharedPerferences("source", source);
									myapp.setAccesstoken(accesstoken);
									String iffashion=json.optString("iffashion");
									myapp.setIffashion(iffashion);
									myapp.setSessionId(json.optString("sessionid"));
									myapp.setMemberid(json.optString("memberid"));
									myapp.setGradeid(json.optString("gradeid"));
									myapp.setFashiongradeid(json.optString("fashiongradeid"));
									myapp.setGradename(json.optString("gradename"));
								}
							}
						} catch(JSONException e){
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
					}
				});

	}
    /**
     * 根据手机号重新登录
     * */
    public void rephonelogin(final String lname,final String paw) {
	// Password relogin used by reLogin; it re-saves the name and password and refreshes a subset
	// of the session fields, without touching the profile id or running the follow-up requests.
	try {
	    RequestParams params = new RequestParams();
	    params.put("UserName", lname);
	    params.put("Password", paw);
	    params.put("bid",myapp.getBusinessid());
	    params.put("versionno", "81");
	    WxhAsyncHttpClient.post("https://app.mallservice.example/customize/control/login2", params,
		    new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
			    try {
				JSONObject json = new JSONObject(responseString);
				String tag = (String) json.get("tag");
				if (tag.equals("Success")) {
			           String accesstoken = json.optString("accesstoken");
			    if(!TextUtils.isEmpty(accesstoken)){
					saveSharedPerferences("user", lname);
					saveSharedPerferences("pwa", paw);
					myapp.setAccesstoken(accesstoken);
					String sessionid=json.optString("sessionid");
					myapp.setSessionId(sessionid);
					String iffashion=json.optString("iffashion");
					myapp.setIffashion(iffashion);
					myapp.setMemberid(json.optString("memberid"));
					myapp.setGradeid(json.optString("gradeid"));
					myapp.setFashiongradeid(json.optString("fashiongradeid"));
					myapp.setGradename(json.optString("gradename"));
			    }
				}
			    } catch(JSONException e){
				e.printStackTrace();
			    }
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		    });
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * 一键登陆
     *
     *
     * */
	public void login(){
		// Chooses a login path from saved preferences: a name and password call userlogin;
		// otherwise openid, name and source call the third-party login; otherwise SPUtils storage
		// is cleared and the default account is used. Example: user "abc" with empty pwa and
		// openid takes the default path and writes "abc" back.
		SurveyFragmentFinalActivity activity=SurveyFragmentFinalActivity.this;
		final String lname=activity.share.getString("user", "");
		final String paw=activity.share.getString("pwa", "");
		final String openid=activity.share.getString("openid","");
		final String source=activity.share.getString("source","");
		final String unionId=activity.share.getString("unionId","");
		if(!TextUtils.isEmpty(paw)&&!TextUtils.isEmpty(lname)){
			userlogin(lname,paw,"start");
		}else {
			if(!TextUtils.isEmpty(openid)&&!TextUtils.isEmpty(lname)&&!TextUtils.isEmpty(source)){
				login(openid,source,lname,"start",unionId);
			}else{
				SPUtils.clear(getApplicationContext());
				// Takes the singleton again after the clear so later calls use whatever instance
				// WxhStorage returns now.
				myapp = WxhStorage.getInstance();
				activity.saveSharedPerferences("user",lname);
				unUserlogin();
			}
		}
	}

	/**
	 * Password login. On success it saves the credentials, copies the full profile into WxhStorage
	 * and chains the follow-up requests. On a non-success tag it shows the server message or a
	 * fallback string and clears SPUtils storage. On network failure it calls requestOnFailure.
	 */
	public void userlogin(final String lname,final String paw,final String fromType) {
		try {
			RequestParams params = new RequestParams();
			params.put("UserName", lname);
			params.put("Password", paw);
			params.put("bid",myapp.getBusinessid());
			params.put("versionno", "81");
			WxhAsyncHttpClient.post("https://app.mallservice.example/customize/control/login2", params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							requestOnFailure();
						}
	
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								// The login analytics event is sent on every successful HTTP
								// reply, before the tag is checked.
								UmengUtils.onLoginEvent(getApplicationContext(), "否", "正常");
								hideProgressDialog();
								JSONObject json = new JSONObject(responseString);
								String tag = (String) json.get("tag");
								if (tag.equals("Success")) {
									String accesstoken = json.optString("accesstoken");
									if (!TextUtils.isEmpty(accesstoken)) {
										SurveyFragmentFinalActivity.this.saveSharedPerferences("user", lname);
										SurveyFragmentFinalActivity.this.saveSharedPerferences("pwa", paw);
										myapp.setAccesstoken(accesstoken);
										String iffashion=json.optString("iffashion");
										myapp.setIffashion(iffashion);
										String sessionid=json.optString("sessionid");
										myapp.setSessionId(sessionid);
										String profileid = json.optString("profileid");
										myapp.setPfprofileId(profileid);
										String userimg=json.optString("userimg");
										myapp.setUserimg(userimg);
										String nickname=json.optString("nickname");
										myapp.setNickname(nickname);
										String username=json.optString("username");
										myapp.setUserName(username);
										String companyid = json
												.optString("companyid");
										myapp.setCompanyid(companyid);
										String gradeid=json.optString("gradeid");
										myapp.setGradeid(gradeid);
										String fashiongradeid=json.optString("fashiongradeid");
										myapp.setFashiongradeid(fashiongradeid);
										String roletype=json.optString("roletype");
										myapp.setRoletype(roletype);
										String lable=json.optString("lable");
										myapp.setLable(lable);
										String gradename=json.optString("gradename");
										myapp.setGradename(gradename);
										myapp.setMemberid(json.optString("memberid"));
										String adescription=json.optString("adescription");
										myapp.setAdescription(adescription);
										String linedownshopId = json.optString("linedownshopId");
										myapp.setLinedownshopId(linedownshopId);
										String isConfirm = json.optString("isConfirm");
										myapp.setIsConfirm(isConfirm);

										// 一个登录用户的登录行为及角色等分析
										if ("V4".equals(gradename)) {
											UmengUtils.onV4LoginEvent(getApplicationContext(), username, nickname);
										}
										UmengUtils.onLoginUserEvent(getApplicationContext(), gradename, json.optString("fashiongradename"));
										
										String lablejson=json.optString("lablejson");
										myapp.setLablejson(lablejson);
										myapp.setMsgnotify(json.optString("chatstatus"));
										myapp.setSysnotify(json.optString("sysnotify"));
										String ifonboard=json.optString("ifonboard");
										// The close event is posted when fromType is "register" or
										// the server reports ifonboard "no".
										if ("register".equals(fromType)||"no".equals(ifonboard)) {
											Event.MyCloseClickEvent event=new Event.MyCloseClickEvent();
								        	event.setTag("close");
								        	EventBus.getDefault().post(event);
										}
										// The three follow-up requests run independently and in
										// parallel, each reading the session id and token stored
										// just above.
										getTipInfo(false);
										reCheckMemberId(accesstoken);
										getShoppingNumber();

									} else {
										makeText("登录失败");
									}
								} else {
									String message = json.optString("message");
									if (!"".equals(message)) {
										makeText(message);
									} else {
										makeText(getResources().getString(R.string.login_lable_6));
									}
									SPUtils.clear(getApplicationContext());
									myapp = WxhStorage.getInstance();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Third-party login. It saves openid, source and unionId, copies the profile into WxhStorage
	 * and chains the same follow-up requests as userlogin; fromType "bind" or ifonboard "no" posts
	 * the close event.
	 */
	public void login(final String openid,final String source, final String user, final String fromType,String unionId) {
		try {
			RequestParams params = new RequestParams();
			params.put("UserName", user);
			params.put("bid", myapp.getBusinessid());
			params.put("loginType", "thirdPartyLogin");
			params.put("source", source);
			params.put("openId", openid);
			if("WeChat".equals(source)){
				params.put("unionId", unionId);
			}
			params.put("versionno", "81");
			WxhAsyncHttpClient.post("https://app.mallservice.example/customize/control/login2", params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								UmengUtils.onLoginEvent(getApplicationContext(), "是", source);
								JSONObject json = new JSONObject(responseString);
								String tag = (String) json.opt("tag");
								if ("Success".equals(tag)) {
									String accesstoken =  json.optString("accesstoken");
									if(!TextUtils.isEmpty(accesstoken)){
										saveSharedPerferences("openid", openid);
										saveSharedPerferences("source", source);
										saveSharedPerferences("unionId",unionId);
										myapp.setAccesstoken(json.optString("accesstoken"));
										String iffashion=json.optString("iffashion");
										myapp.setIffashion(iffashion);
										String sessionid=json.optString("sessionid");
										myapp.setSessionId(sessionid);
										String profileid = json.optString("profileid");
										myapp.setPfprofileId(profileid);
										String lablejson=json.optString("lablejson");
										myapp.setLablejson(lablejson);
										String adescription=json.optString("adescription");
										myapp.setAdescription(adescription);
										String nickname=json.optString("nickname");
										myapp.setNickname(nickname);
										String userimg=json.optString("userimg");
										myapp.setUserimg(userimg);
										myapp.setMemberid(json.optString("memberid"));
										String lable=json.optString("lable");
										myapp.setLable(lable);
										String username=json.optString("username");
										myapp.setUserName(username);
										// Saving the returned username as "user" lets login() and
										// reLogin() take the third-party path next time, since
										// that path needs a non-empty name.
										saveSharedPerferences("user",username);
										String companyid = json.optString("companyid");
										myapp.setCompanyid(companyid);
										String gradeid=json.optString("gradeid");
										myapp.setGradeid(gradeid);
										String fashiongradeid=json.optString("fashiongradeid");
										myapp.setFashiongradeid(fashiongradeid);
										String linedownshopId = json.optString("linedownshopId");
										myapp.setLinedownshopId(linedownshopId);
										String isConfirm=json.optString("isConfirm");
										myapp.setIsConfirm(isConfirm);
										String gradename=json.optString("gradename");
										myapp.setGradename(gradename);
										if ("V4".equals(gradename)) {
											UmengUtils.onV4LoginEvent(getApplicationContext(), username, nickname);
										}
										UmengUtils.onLoginUserEvent(getApplicationContext(), gradename,json.optString("fashiongradename"));
										String roletype=json.optString("roletype");
										myapp.setRoletype(roletype);
										myapp.setMsgnotify(json.optString("chatstatus"));
										myapp.setSysnotify(json.optString("sysnotify"));
										String ifonboard=json.optString("ifonboard");
										if ("bind".equals(fromType)||"no".equals(ifonboard)) {
											Event.MyCloseClickEvent event = new Event.MyCloseClickEvent();
											event.setTag("close");
											EventBus.getDefault().post(event);
										}
										getTipInfo(false);
										reCheckMemberId(accesstoken);
										getShoppingNumber();
									} else {
										makeText("登录失败");
									}
								} else {
									String message = json.optString("message");
									if (!"".equals(message)) {
										makeText(message);
									} else {
										makeText("登录失败");
										
									}
									SPUtils.clear(getApplicationContext());
								}
								// Dismisses the dialog after both the success and the rejection
								// branch; a parse error skips it.
								if (mypDialog != null) {
									mypDialog.dismiss();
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
	private void openCardsView() {
		Intent i=new Intent(this, CardsActivity.class);
		startActivity(i);
		
	}
    /**
     * 重新登录
     * */
    public void reLogin() {
    	// Same credential priority as login(), but through the lighter rephonelogin and
    	// rethirdlogin; if neither set of credentials is saved it does nothing.
    	SurveyFragmentFinalActivity activity=SurveyFragmentFinalActivity.this;
        String user = activity.share.getString("user", "");
        String pwd = activity.share.getString("pwa", "");
        final String openid=activity.share.getString("openid","");
		final String source=activity.share.getString("source","");
		final String unionId=activity.share.getString("unionId","");
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(user)) {
            rephonelogin(user,pwd);
        } else {
            if(!TextUtils.isEmpty(openid)&&!TextUtils.isEmpty(user)&&!TextUtils.isEmpty(source)){
                rethirdlogin(openid,source,user,unionId);
            }
        }
    }
    
    /**
     * Opens the system details page for this app: on API 9 and above through the
     * APPLICATION_DETAILS_SETTINGS action with a "package:" URI, on API 8 and below through the
     * settings app's InstalledAppDetails component with the package name as an extra.
     */
    protected void getAppDetailSettingIntent() {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }
        startActivity(intent);
    }

}
