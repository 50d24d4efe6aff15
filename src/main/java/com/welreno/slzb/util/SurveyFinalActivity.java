/*
 * Abstract base activity that each screen extends to share lifecycle setup, image-loading options,
 * location capture, one loading dialog, toasts, preference writes and a set of network calls to
 * the backend. The login flows (userlogin, login, unUserlogin) post to the login endpoint. They
 * copy fields from the JSON reply into the WxhStorage singleton and the "perference"
 * SharedPreferences, then chain getTipInfo, reCheckMemberId and getShoppingNumber. getTipInfo
 * stores home configuration in preferences, the local database and WxhStorage, and ends in
 * showMainTabView on either outcome. showMainTabView broadcasts refresh and close events through
 * EventBus. The async client's callbacks run after the calling method returns, so state written by
 * one request is seen only by requests started from its callback.
 */
package com.welreno.slzb.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.welreno.slzb.CardsActivity;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CartInfo;
import com.welreno.slzb.dataobject.CommissionObj;
import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.dataobject.HomeIconObj;
import com.welreno.slzb.dataobject.OrderCoupon;
import com.welreno.slzb.dataobject.TipDialogObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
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
import com.umeng.message.UTrack;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Subclasses must supply getActivityName, which is used only in the lifecycle log lines.
 */
public abstract class SurveyFinalActivity extends FinalActivity {
	/**
	 * Opened in onCreate over the "perference" file. It holds the saved login credentials (user,
	 * pwa, openid, source, unionId) that getExceptionEvent and reCheckMemberId read, plus the
	 * flags written by getTipInfo and refreshTip.
	 */
	public SharedPreferences share;
	public Context context;
	public FileUtils fileUtil = new FileUtils();
	/**
	 * Process-wide singleton holding the session, token, member and grade fields. Every login
	 * reply overwrites them and every request reads them.
	 */
	public WxhStorage myapp;
	/**
	 * Set in onCreate; getTipInfo replaces all TipDialogObj rows in it on each successful reply.
	 */
	public FinalDb finalDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned first so that removeAlias can reach the push agent held by the application
		// object.
		mySiluApplication = ((MySiluApp) getApplication());
		context = this;
		// 获取数据持久存储
		finalDb = FinalDb.create(this.getApplicationContext(),"menineapp.db", true, 1, null);
		myapp = WxhStorage.getInstance();
		share = getSharedPreferences("perference", Context.MODE_PRIVATE);

		PushAgent.getInstance(this).onAppStart();
		AppManager.getAppManager().addActivity(this);
		createImageLoader();
		/**
		 * 初始化注解框架
		 */
		x.view().inject(this);
		LogUtils.i("----------------onCreate", getActivityName() + "----------------------");
	}

	/**
	 * Uses one placeholder for loading, failure and empty URI, caches in memory and on disk, and
	 * decodes as RGB_565, which takes half the bytes per pixel of ARGB_8888.
	 */
	protected DisplayImageOptions options;
	/**
	 * Same settings as options, but with the default avatar as the placeholder and the view not
	 * reset before loading; meant for user head images.
	 */
	protected DisplayImageOptions headOption;
	protected ImageLoader imageLoader;

	private void createImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				// 设置图片加载期间显示的图片
				.showImageOnLoading(R.drawable.default_image_bg)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.default_image_bg)
				// 设置图片Uri为空时显示的图片
				.showImageForEmptyUri(R.drawable.default_image_bg).cacheInMemory(true)
				.cacheOnDisk(true)
				// 设置图片的解码类型
				.imageScaleType(ImageScaleType.EXACTLY)// 图片质量与内存较好的折中类型
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		headOption = new DisplayImageOptions.Builder()
				// 设置图片加载期间显示的图片
				.showImageOnLoading(R.mipmap.im_group_default_user_avatar)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.mipmap.im_group_default_user_avatar)
				// 设置图片Uri为空时显示的图片
				.showImageForEmptyUri(R.mipmap.im_group_default_user_avatar).cacheInMemory(true)
				.cacheOnDisk(true)
				// 设置图片的解码类型
				.imageScaleType(ImageScaleType.EXACTLY)// 图片质量与内存较好的折中类型
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();
	}

	/**
	 * 返回上一级页面
	 * 
	 * @param view
	 */
	public void backClick(View view) {
		// Takes a View so it can serve as a click handler; it behaves like the system back key.
		onBackPressed();

	}

	private LocationService locationService;

	/**
	 * Must be called explicitly by a subclass, and it reuses the application's single
	 * LocationService. The listener unregisters itself after the first non-null fix, and onStop
	 * also unregisters it. A screen that stops before a fix therefore gets no coordinates until
	 * initLocation runs again.
	 */
	public void initLocation() {
		// 获取locationservice实例
		locationService = ((MySiluApp) getApplication()).locationService;
		// 注册监听
		locationService.registerListener(mListener);

		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();
	}

	/*****
	 * 
	 * 定位结果回调，记录经纬度后停止定位
	 * 
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				try {

					// Coordinates go into static fields of CurrentLocation, so every screen sees
					// the latest fix from any activity.
					CurrentLocation.latitude = location.getLatitude();
					CurrentLocation.longitude = location.getLongitude();

					// locationService is null only if initLocation was never called on this
					// instance.
					if (locationService != null) {
						locationService.unregisterListener(mListener); // 注销掉监听
						locationService.stop(); // 停止定位服务

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};

	public MySiluApp mySiluApplication;

	@Override
	protected void onStop() {
		super.onStop();
		// isActive drops to false only when the whole app has left the foreground, not when
		// switching between its own screens; onResume sets it back to true.
		if (!isAppOnForeground()) {
			isActive = false;

		}
		if (locationService != null) {
			locationService.unregisterListener(mListener); // 注销掉监听
			locationService.stop(); // 停止定位服务
		}
	}

	@Override
	public void onDestroy() {
		// The dialog belongs to this activity. Dismissing and nulling it here and in finish lets
		// both run without dismissing twice, and keeps the dialog window from outliving the
		// activity.
		if (mypDialog != null) {
			mypDialog.dismiss();
			mypDialog = null;
		}
		super.onDestroy();
		LogUtils.i("----------------onDestroy:", getActivityName() + "----------------------");
	}

	@Override
	public void finish() {
		super.finish();
		if (mypDialog != null) {
			mypDialog.dismiss();
			mypDialog = null;
		}
	}

	/**
	 * True after any onResume, and false only after an onStop that found the app in the
	 * background, so readers can tell a return from background.
	 */
	public boolean isActive;

	public abstract String getActivityName();

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics resume here and the pause in onPause are paired per activity for session
		// timing.
		MobclickAgent.onResume(this);
		if (!isActive) {
			isActive = true;
		}
		
		LogUtils.i("----------------onResume:", getActivityName() + "----------------------");
	}

	/**
	 * Looks for a process named exactly like the package with foreground importance. A null
	 * process list counts as not in foreground. A process with a suffixed name, such as a separate
	 * service process, never matches.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls FinalActivity's onResume directly, so this class's analytics call, isActive update and
	 * resume log are skipped; flag is not read.
	 */
	protected void onQBPFinalActivityResume(int flag) {
		super.onResume();
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		LogUtils.i("----------------onResume:", getActivityName() + "----------------------");
	}

	public MyLoadingNoBgDialog mypDialog;
	/**
	 * Lazily creates one dialog per activity and reuses it afterwards, with outside touches set
	 * not to cancel it only when it is first created. A cancelable setting left by
	 * showProgressDialog(boolean) is not reset here. Exceptions from show are only printed.
	 */
	public void showProgressDialog() {
		try {
			if (mypDialog == null) {
				mypDialog = new MyLoadingNoBgDialog(this,"加载中...",R.style.MyDialogNobg);
				mypDialog.setCanceledOnTouchOutside(false);

				mypDialog.show();
			} else {
				mypDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as showProgressDialog(), but applies the outside-touch setting on every call, including
	 * reuse.
	 */
	public void showProgressDialog(boolean isCancelable) {
		try {
			if (mypDialog == null) {
				mypDialog = new MyLoadingNoBgDialog(this,"加载中...",R.style.MyDialogNobg);
				mypDialog.setCanceledOnTouchOutside(isCancelable);

				mypDialog.show();
			} else {
				mypDialog.setCanceledOnTouchOutside(isCancelable);
				mypDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Skips the dismiss while the activity is finishing, because finish and onDestroy dismiss the
	 * dialog in that case.
	 */
	public void hideProgressDialog (){
		if (mypDialog!=null&&mypDialog.isShowing()) {
			if (!isFinishing()) {
				mypDialog.dismiss();
			}
		}
	}
	/**
	 * Called from the onFailure of each request here that shows the dialog in onStart, so the
	 * dialog does not stay up.
	 */
	public void requestOnFailure(){
		if (mypDialog!=null&&mypDialog.isShowing()) {
			if (!isFinishing()) {
				mypDialog.dismiss();
			}
		}
	}
	/*****
	 * 封装SharedPreferences
	 * @param key
	 * @param value
	 */
	public void saveSharedPerferences(String key, String value) {
		// commit writes synchronously, so a later read of share in the same callback already sees
		// the value.
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 封装Toast
	 * 
	 * @param content
	 */
	public void makeText(String content) {
		// Skipped while finishing. A centered MyToast is tried first; if it throws, a plain short
		// system toast with the same text is shown instead.
		if (!isFinishing()) {
			try {
				final MyToast toast = MyToast.makeText(getApplicationContext(), content,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(SurveyFinalActivity.this.getApplicationContext(), content,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 封装Toast
	 * 
	 * @param resId
	 */
	public void makeText(int resId) {
		// Unlike makeText(String), this shows a long toast and does not check isFinishing.
		String str = getApplicationContext().getResources().getString(resId);
		final Toast toast = Toast.makeText(getApplicationContext(), str,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 重新判断会员id
	 * 
	 * @param token
	 */
	public void reCheckMemberId(final String token) {
		// Asks the first server address for the member id bound to token, with the session id
		// appended to the URL path. If the reply differs from myapp's member id, one silent
		// re-login runs from saved preferences, password credentials first, else third-party ones.
		// Failures are ignored.
		try {
			String ip =WxhStorage.getInstance().getIpaddress();
			String url = ip + "/customize/control/getEcstoreMermberid;jsessionid=" + (myapp.getSessionId());

			RequestParams params = new RequestParams();
			params.put("accesstoken", token);
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					try {
						JSONObject json = new JSONObject(response);
						String memberid = json.optString("member_id");
						String user = share.getString("user", "");
						String pwa = share.getString("pwa", "");
						String openid = share.getString("openid", "");
						String source = share.getString("source", "");
						String unionId = share.getString("unionId", "");

						// optString returns "" for an absent key, so memberid is never null here.
						// A missing member_id therefore counts as different unless the stored id
						// is "" too.
						if (!memberid.equals(myapp.getMemberid())) {
							if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwa)) {
								rephonelogin(user, pwa);
							} else if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(openid) && !TextUtils.isEmpty(source)) {
								rethirdlogin(openid, source, user, unionId);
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

	// 登录后刷新用户信息并关闭登录页
	public void showMainTabView() {
		// Not logged in: only a refreshDefaultinfo event is posted. Logged in: refreshUserinfo is
		// posted, carrying this intent's launchBundle extra when present. Then a welcome toast
		// shows the nickname, or the user name when the nickname is "", and a close event is
		// posted for the login screen.
		try {
			if (!myapp.isLogin()) {
				Event.RefreshUserInfoEvent event = new Event.RefreshUserInfoEvent();
				event.setTag("refreshDefaultinfo");
				EventBus.getDefault().post(event);
				return;
			}
			Event.RefreshUserInfoEvent event = new Event.RefreshUserInfoEvent();
			event.setTag("refreshUserinfo");
			if (getIntent()!=null&&getIntent().getBundleExtra("launchBundle")!=null){
				event.setBundle(getIntent().getBundleExtra("launchBundle"));
			}
			EventBus.getDefault().post(event);
			String name = "";
			if (!"".equals(myapp.getNickname())) {
				name = myapp.getNickname();
			} else {
				name = myapp.getUserName();
			}
			makeText(getString(R.string.login_lable_3) + " " + name + " " + getString(R.string.login_lable_4));
			//关闭登录页
			Event.MyCloseClickEvent event1 = new Event.MyCloseClickEvent();
			event1.setTag("close");
			EventBus.getDefault().post(event1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回关闭按钮
	 * 
	 * @param view
	 */
	public void openbreak(View view) {
		// Empties the shared item list in WxhStorage before leaving, so the next screen starts
		// with an empty list.
		myapp.getItemlist().clear();
		finish();
	}

	/**
	 * True when an active network exists and reports itself available; it does not test whether
	 * the server is reachable.
	 */
	public boolean isNetworkVailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	public boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 向通道写流的方法（4字节长度头 + UTF-8内容）
	 * 
	 * @param channel
	 * @param message
	 * @return
	 */
	public boolean sendmsg(Channel channel, String message) {
		// Frames the message as a 4-byte big-endian length followed by its UTF-8 bytes. "hi" gives
		// {0,0,0,2,'h','i'}, and "é" is 2 UTF-8 bytes, so its header is also {0,0,0,2}. Returns
		// false only if encoding or write throws at once; the returned write future is not
		// awaited.
		boolean result = true;
		try {
			byte[] utf8;

			utf8 = message.getBytes("UTF-8");

			channel.write(ChannelBuffers.wrappedBuffer(combineByteArray(intToByteArray(4, utf8.length), utf8)));
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * ByteBuffer is big-endian by default, so intToByteArray(4, 300) returns {0,0,1,44}. A memsize
	 * below 4 makes putInt throw BufferOverflowException. With a memsize above 4, the int fills
	 * the first four bytes and the rest stay zero.
	 */
	public byte[] intToByteArray(int memsize, int n) {

		byte[] b = new byte[memsize];

		ByteBuffer buf = ByteBuffer.allocate(memsize);

		buf.putInt(n);

		b = buf.array();

		return b;

	}

	/**
	 * 合并两个字节数组
	 * 
	 * @param head
	 * @param tail
	 * @return
	 */
	public byte[] combineByteArray(byte[] head, byte[] tail) {
		// Head bytes come first and tail bytes after them; a 4-byte head and a 2-byte tail give 6
		// bytes.
		byte[] byteArray = new byte[head.length + tail.length];

		System.arraycopy(head, 0, byteArray, 0, head.length);

		System.arraycopy(tail, 0, byteArray, head.length, tail.length);

		return byteArray;
	}

	/**
	 * 将File类型转换为二进制类型
	 * 
	 * @param file
	 * @return
	 */
	public byte[] getBytesFromFile(File file) {
		// Reads in 1000-byte chunks until read returns -1. Returns null when the file is missing
		// or any read fails, so callers must check for null.
		byte[] ret = null;
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
			ret = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * ISO-8859-1 maps each byte to one char and back, so bs2 holds the same bytes as bs. The
	 * result is therefore str decoded from its own UTF-8 encoding. Returns "" if any step throws,
	 * for example when str is null.
	 */
	public String gbkToUtf8(String str) {
		String result = "";
		try {
			// 按UTF-8编码取字节
			byte[] bs = str.getBytes("UTF-8");
			// 用iso8859-1解码
			result = new String(bs, "iso8859-1");
			// 再按iso8859-1取回字节
			byte[] bs2 = result.getBytes("iso8859-1");
			// 用utf-8解码
			result = new String(bs2, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}

		return result;

	}

	public void getShoppingNumber() {
		// Fetches the cart from a fixed URL rather than the stored server address. It recounts the
		// cart from scratch, asks for removal of items that have a matching free-sample coupon,
		// stores the remaining goods items as the unselected-goods JSON and posts ChangeCartNum.
		// Failures are ignored and leave the previous count.
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		params.put("accesstoken", myapp.getAccesstoken());
		params.put("versionno", "wxh15001");
		String url = "http://app.mall.example/customize/control/getEcCartInfo";
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					if (response != null && !response.equals("")) {
						JSONObject jsonObject = new JSONObject(response);
						// Cleared on every non-empty reply before the arrays are parsed, so it is
						// gone even if parsing fails later.
						SPUtils.remove(getApplicationContext(), "proceedToCheckout");
						// getJSONArray throws if dataCart or couponlist is absent, which aborts
						// the whole update and leaves the count and event untouched.
						JSONArray items = jsonObject.getJSONArray("dataCart");
						JSONArray couponlist = jsonObject.getJSONArray("couponlist");

						String couponjson = couponlist.toString();
						List<OrderCoupon> coupons = (List<OrderCoupon>) new Gson().fromJson(couponjson, new TypeToken<List<OrderCoupon>>() {
						}.getType());
						JSONArray array = new JSONArray();
						// Reset to 0 so the loop can sum the counts; items with num "2" and "3"
						// end at 5.
						WxhStorage.getInstance().setShoppingCartNum(0);
						if (items.length() > 0) {
							for (int i = 0; i < items.length(); i++) {
								JSONObject goodsData = items.getJSONObject(i);
								CartInfo cartInfo = GsonUtils.fromJson(goodsData.toString(), CartInfo.class);
								int num = myapp.getShoppingCartNum();
								// Integer.valueOf throws on a non-numeric num. The outer catch
								// then stops the loop, keeps the partial sum already stored, and
								// posts no event.
								myapp.setShoppingCartNum(num + Integer.valueOf(cartInfo.getNum()));
								//判断是否含有赠品，没有的话就加进去
								String sampleObjIdent = "";
								// The count above already includes any item removed below as a
								// sample.
								if (coupons != null && coupons.size() > 0) {
									sampleObjIdent = JudgeIfHaveSample(cartInfo, coupons);
								}
								if (TextUtils.isEmpty(sampleObjIdent)) {//有货品的时候
									// Only items of type goods without a sample coupon go into the
									// unselected list. Concatenating with "" turns a null field
									// into the text "null".
									if ("goods".equals(cartInfo.getType())) {
										JSONObject json = new JSONObject();
										try {
											json.put("memberid", ""+ myapp.getMemberid());
											json.put("type", "goods");
											json.put("num", ""+ cartInfo.getNum());
											json.put("goodsid", ""+ cartInfo.getGoodsid());
											json.put("productid",""+ cartInfo.getProductid());
										} catch (Exception e) {
										}
										array.put(json);
									}
								} else {//有赠品的时候
									// The removal runs asynchronously and its result is ignored,
									// so the count posted below still includes this item.
									deleteItem(cartInfo,sampleObjIdent);
								}
							}
						}
						// An empty cart stores "[]".
						String unselectedgoods = array.toString();
						myapp.setUnselectgoods(unselectedgoods);
						Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
						event.setTag("ChangeCartNum");
						EventBus.getDefault().post(event);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Returns the obj_ident of the first coupon whose ident contains the text free and also
	 * contains the item's goodsid. It returns "" when nothing matches, when the list is empty, or
	 * when goodsid is empty. For example, goodsid "12" with obj_ident "free_12" returns "free_12".
	 */
	public String JudgeIfHaveSample(CartInfo cartInfo, List<OrderCoupon> coupons) {
		String str = "";
		if (coupons!=null&&coupons.size()>0){
			for (OrderCoupon orderCoupon:coupons){
				String obj_ident = orderCoupon.getObj_ident();
				if (!TextUtils.isEmpty(obj_ident)&&!TextUtils.isEmpty(cartInfo.getGoodsid())){
					if (obj_ident.indexOf("free")>=0){
						if (obj_ident.indexOf(cartInfo.getGoodsid())>=0){
							str = obj_ident;
							break;
						}
					}
				}
			}
		}
		return str;
	}

	/**
	 * 首次刷新 赠送积分tip
	 * @param str
	 */
	public void refreshTip(final String str) {
		// Reports a task of type str to the third server address. Only retCode 1010 has an effect:
		// for share or pub the matching preference flag is set to "1" if still empty, and an
		// appearTip event is posted for any str. Other codes and failures do nothing.
		try {
			String ip = WxhStorage.getInstance().getIpaddress3();
			String url = ip + "/api/general/updateNewTask";
			RequestParams params = new RequestParams();
			params.put("pfid", myapp.getPfprofileId());
			params.put("type", str);
			params.put("sessionId", myapp.getSessionId());
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						 String code = jsonObject.optString("retCode");
						if("1010".equals(code)){
							String sendpub = share.getString("sendpub", "");
							String isshare = share.getString("isshare","");
							if ("share".equals(str)&&TextUtils.isEmpty(isshare)) {
								saveSharedPerferences("isshare", "1");
							}
							if ("pub".equals(str)&&TextUtils.isEmpty(sendpub)) {
								saveSharedPerferences("sendpub", "1");
							}
							Event.TipDialogEvent event = new Event.TipDialogEvent();
							event.setTag("appearTip");
							EventBus.getDefault().post(event);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除商品
	 */
	public void deleteItem(CartInfo cartInfo, String sampleObjident) {
		// Removes a cart entry by its obj_ident together with the sample ident found by
		// JudgeIfHaveSample. Both callbacks are empty, so the caller never learns whether the
		// removal worked.
		try {
			String ip = WxhStorage.getInstance().getIpaddress3();
			String url = ip + "/customize/control/removeEcCart";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("tag", "samplecoupon");
			params.put("objIdent", cartInfo.getObj_ident());
			params.put("versionno", "wxh15001");
			params.put("sampleobjIdent", sampleObjident);
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//跳转至卡券界面
	public void openCardsView() {
		// Finishing after the start closes this screen, so back from the cards screen returns past
		// it.
		Intent intent = new Intent(SurveyFinalActivity.this, CardsActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * (账户密码登录业务封装)
	 * 
	 * @param lname 账户名
	 * @param paw 密码
	 * @param str 登录时跳入的TAG
	 */
	public void userlogin(final String lname, final String paw, final String str) {
		// Password login: the dialog shows in onStart and is hidden first in onSuccess. On Success
		// with a non-empty token, the credentials are saved and the reply fields are copied into
		// myapp. A close event follows when str is register or ifonboard is no. Then getTipInfo,
		// reCheckMemberId and getShoppingNumber start as separate requests, and a refreshUserinfo
		// event is posted.
		try {
			RequestParams params = new RequestParams();
			params.put("UserName", lname);
			params.put("Password", paw);
			params.put("bid", myapp.getBusinessid());
			params.put("versionno", "81");
			String url = "https://app.mall.example/customize/control/login2";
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
				public void onSuccess(int statusCode, Header[] headers, String response) {
					try {
						UmengUtils.onLoginEvent(getApplicationContext(), "否", "正常");
						hideProgressDialog();
						JSONObject jsonObject = new JSONObject(response);
						// get throws JSONException when tag is absent. The catch swallows it, so
						// no toast appears, unlike login, which uses opt.
						String tag = (String) jsonObject.get("tag");
						// 登录成功

						if (tag.equals("Success")) {
							String token = jsonObject.optString("accesstoken");
							if (!TextUtils.isEmpty(token)) {
								// Saved so that getExceptionEvent and reCheckMemberId can repeat
								// this login later.
								saveSharedPerferences("user", lname);
								saveSharedPerferences("pwa", paw);
								// ------------------------------------------------
								// 保存登录帐号信息
								myapp.setAccesstoken(token);
								myapp.setMyaccount(lname);
								// ------------------------------------------------
								// 保存注册码信息
								String chaincode = jsonObject.optString("chaincode");
								myapp.setChaincode(chaincode);
								// ------------------------------------------------
								String iffashion = jsonObject.optString("iffashion");
								myapp.setIffashion(iffashion);

								String sessionid = jsonObject.optString("sessionid");
								myapp.setSessionId(sessionid);

								String profileid = jsonObject.optString("profileid");
								myapp.setPfprofileId(profileid);
								// 用户头像
								String userimg = jsonObject.optString("userimg");
								myapp.setUserimg(userimg);

								String nickname = jsonObject.optString("nickname");
								myapp.setNickname(nickname);

								String username = jsonObject.optString("username");
								myapp.setUserName(username);

								String companyid = jsonObject.optString("companyid");
								myapp.setCompanyid(companyid);

								String gradeid = jsonObject.optString("gradeid");
								myapp.setGradeid(gradeid);

								String fashiongradeid = jsonObject.optString("fashiongradeid");
								myapp.setFashiongradeid(fashiongradeid);

								String roletype = jsonObject.optString("roletype");
								myapp.setRoletype(roletype);

								String lable = jsonObject.optString("lable");
								myapp.setLable(lable);

								String gradename = jsonObject.optString("gradename");
								myapp.setGradename(gradename);
								
								String memberid = jsonObject.optString("memberid");
								myapp.setMemberid(memberid);

								String adescription = jsonObject.optString("adescription");
								myapp.setAdescription(adescription);
								// v4用户登陆
								if ("V4".equals(gradename)) {
									UmengUtils.onV4LoginEvent(getApplicationContext(), username, nickname);
								}
								UmengUtils.onLoginUserEvent(getApplicationContext(), gradename, jsonObject.optString("fashiongradename"));
								// 商家标签

								String lablejson = jsonObject.optString("lablejson");
								myapp.setLablejson(lablejson);

								// 消息通知和系统通知设置
								myapp.setMsgnotify(jsonObject.optString("chatstatus"));
								myapp.setSysnotify(jsonObject.optString("sysnotify"));
								String ifonboard = jsonObject.optString("ifonboard");
								if ("register".equals(str) || "no".equals(ifonboard)) {
									Event.MyCloseClickEvent event1 = new Event.MyCloseClickEvent();
									event1.setTag("close");
									EventBus.getDefault().post(event1);
								}
								// 重新判断会员id
								getTipInfo();
								reCheckMemberId(token);
								getShoppingNumber();
								Event.RefreshUserInfoEvent event = new Event.RefreshUserInfoEvent();
								event.setTag("refreshUserinfo");
								EventBus.getDefault().post(event);
							} else {
								// Success without a token shows a generic failure toast and keeps
								// the previous session.
								makeText("登录失败");
							}
						} else {
							String message = jsonObject.optString("message");
							if (!"".equals(message)) {
								makeText(message);
							} else {
								makeText(getString(R.string.login_lable_6));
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
	 * Third-party login with openid and source; unionId is sent only when source is WeChat. A
	 * missing tag falls into the message branch. On the bind or ifonboard-no path it only posts
	 * close and skips getTipInfo and reCheckMemberId. getShoppingNumber runs on both paths, and no
	 * refreshUserinfo is posted here.
	 */
	public void login(final String openid, final String source, final String lname, final String str, final String unionId) {
		try {
			RequestParams params = new RequestParams();
			params.put("UserName", lname);
			params.put("bid", myapp.getBusinessid());
			params.put("loginType", "thirdPartyLogin");
			params.put("source", source);
			params.put("openId", openid);
			if ("WeChat".equals(source)) {
				params.put("unionId", unionId);
			}

			params.put("versionno", "81");

			String url = "https://app.mall.example/customize/control/login2";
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
				public void onSuccess(int statusCode, Header[] headers, String response) {
					try {
						hideProgressDialog();
						UmengUtils.onLoginEvent(getApplicationContext(), "是", source);
						JSONObject jsonObject = new JSONObject(response);
						String tag = (String) jsonObject.opt("tag");
						if ("Success".equals(tag)) {
							String token = jsonObject.optString("accesstoken");
							if (!TextUtils.isEmpty(token)) {
								// 保存第三方登录信息
								saveSharedPerferences("openid", openid);
								saveSharedPerferences("source", source);
								saveSharedPerferences("unionId", unionId);

								// 保存登录帐号信息
								myapp.setAccesstoken(jsonObject.optString("accesstoken"));
								String iffashion = jsonObject.optString("iffashion");
								myapp.setIffashion(iffashion);

								String sessionid = jsonObject.optString("sessionid");
								myapp.setSessionId(sessionid);

								String profileid = jsonObject.optString("profileid");
								myapp.setPfprofileId(profileid);

								// 商家标签

								String lablejson = jsonObject.optString("lablejson");
								myapp.setLablejson(lablejson);

								String adescription = jsonObject.optString("adescription");
								myapp.setAdescription(adescription);

								String nickname = jsonObject.optString("nickname");
								myapp.setNickname(nickname);

								// 用户头像
								String userimg = jsonObject.optString("userimg");
								myapp.setUserimg(userimg);

								myapp.setMemberid(jsonObject.optString("memberid"));

								String lable = jsonObject.optString("lable");
								myapp.setLable(lable);

								String username = jsonObject.optString("username");
								myapp.setUserName(username);
								// The username from the reply, not lname, is stored as user;
								// getExceptionEvent needs it together with openid and source.
								saveSharedPerferences("user", username);

								String companyid = jsonObject.optString("companyid");
								myapp.setCompanyid(companyid);

								String gradeid = jsonObject.optString("gradeid");
								myapp.setGradeid(gradeid);

								String fashiongradeid = jsonObject.optString("fashiongradeid");
								myapp.setFashiongradeid(fashiongradeid);

								String gradename = jsonObject.optString("gradename");
								myapp.setGradename(gradename);
								// v4用户登陆
								if ("V4".equals(gradename)) {
									UmengUtils.onV4LoginEvent(getApplicationContext(), username, nickname);
								}
								UmengUtils.onLoginUserEvent(getApplicationContext(), gradename, jsonObject.optString("fashiongradename"));

								String roletype = jsonObject.optString("roletype");
								myapp.setRoletype(roletype);
								// 消息通知和系统通知设置
								myapp.setMsgnotify(jsonObject.optString("chatstatus"));
								myapp.setSysnotify(jsonObject.optString("sysnotify"));
								String ifonboard = jsonObject.optString("ifonboard");
								// 登录跳转
								if ("bind".equals(str) || "no".equals(ifonboard)) {
									Event.MyCloseClickEvent event1 = new Event.MyCloseClickEvent();
									event1.setTag("close");
									EventBus.getDefault().post(event1);
								} else {
									getTipInfo();
									// 重新判断会员id
									reCheckMemberId(token);
								}

								getShoppingNumber();

							} else {
								makeText("登录失败");
							}
						} else {
							String message = jsonObject.optString("message");
							if (!"".equals(message)) {
								makeText(message);
							} else {
								makeText("登录失败");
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
	 * Logs in with the default account from Constants to get a guest session. The reply is applied
	 * only while myapp reports no login, so a session set by a user login is kept. getTipInfo then
	 * runs, and through showMainTabView it posts refreshDefaultinfo.
	 */
	public void unUserlogin() {
		try {
			RequestParams params = new RequestParams();
			params.put("UserName", Constants.getDefaultUser());
			params.put("Password", Constants.getDefaultPsw());
			params.put("bid", myapp.getBusinessid());
			params.put("versionno", "81");

			String url = "https://app.mall.example/customize/control/login2";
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
				public void onSuccess(int statusCode, Header[] headers, String response) {
					try {
						hideProgressDialog();
						JSONObject jsonObject = new JSONObject(response);
						String tag = (String) jsonObject.get("tag");
						if (tag.equals("Success")) {
							if (!myapp.isLogin()) {
								String sessionid = jsonObject.optString("sessionid");
								myapp.setSessionId(sessionid);
								String token = jsonObject.optString("accesstoken");
								myapp.setAccesstoken(token);

								String iffashion = jsonObject.optString("iffashion");
								myapp.setIffashion(iffashion);
								String profileid = jsonObject.optString("profileid");
								myapp.setPfprofileId(profileid);

								String companyid = jsonObject.optString("companyid");
								myapp.setCompanyid(companyid);
								String gradeid = jsonObject.optString("gradeid");
								myapp.setGradeid(gradeid);

								String fashiongradeid = jsonObject.optString("fashiongradeid");
								myapp.setFashiongradeid(fashiongradeid);
								String memberid = jsonObject.optString("memberid");
								myapp.setMemberid(memberid);

								getTipInfo();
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

	//------------------------------------------------------------------------------
	
	//退出时清除推送别名
	public void removeAlias() {
		//------------------------------------------------------------------------------
		if (mySiluApplication.getmPushAgent() != null) {
			// The alias is keyed by the current profile id, so this must run while myapp still
			// holds the id of the user being logged out.
			mySiluApplication.getmPushAgent().removeAlias(myapp.getPfprofileId(), "xinsiluumengalias", new UTrack.ICallBack() {
				@Override
				public void onMessage(boolean isSuccess, String message) {
					System.out.println("umengmessage_alias:" + isSuccess + "=====msg==" + message);
				}
			});
		}
	};
	/**
	 * 获取首页配置信息
	 */
	public void getTipInfo() {
		// Loads home-page configuration for the current session and profile. showMainTabView runs
		// on failure, and on success it runs in finally even when parsing throws, so callers get
		// the refresh event either way.
		String ip =WxhStorage.getInstance().getIpaddress3();
		String url = ip + "/customize/control/getConfigHomepage";

			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("pfid", myapp.getPfprofileId());
			params.put("version","16");
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
									  Throwable throwable) {
					requestOnFailure();
					showMainTabView();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					try {
						hideProgressDialog();
						// All TipDialogObj rows are cleared before the reply is parsed, so a reply
						// without data or configdetail leaves the table empty.
						List<TipDialogObj> list = finalDb.findAll(TipDialogObj.class);
						if (list != null && list.size() > 0) {
							finalDb.deleteAll(TipDialogObj.class);
						}

						JSONObject root = new JSONObject(response);
						JSONObject jobject = root.optJSONObject("data");
						if (jobject != null) {
							JSONArray jsonArray = jobject
									.optJSONArray("configdetail");
							JSONObject tipjobject = jobject
									.optJSONObject("profileinfo");
							//新增首页icon config
							JSONArray jsonHomeIconArray = jobject.optJSONArray("homeiconconfig");
							//新增铃声config
							JSONArray jsonSoundArray = jobject.optJSONArray("noticeconfig");
							String verificationcode = jobject.optString("verificationcode");

							WxhStorage.getInstance().setMaxnum(jobject.optString("maxnum"));
							myapp.setBaseShareIp(jobject.optString("ecurl"));
							saveSharedPerferences("vercodetime", verificationcode);
							saveSharedPerferences("invitedesc",jobject.optString("invitationdesc"));
							//新增serviceurl
							String serviceurl = jobject.optString("serviceurl");
							saveSharedPerferences("serviceurl", serviceurl);
							// serviceurl is kept both in preferences, which survive restarts, and
							// in memory on myapp.
							myapp.serviceurl=serviceurl;
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.getJSONObject(i);
									TipDialogObj tipDialogObj = GsonUtils.fromJson(item.toString(),TipDialogObj.class);
									// Row ids are the array positions 0 to n-1, written into the
									// just-cleared table.
									tipDialogObj.setId(i);
									finalDb.save(tipDialogObj);
								}
							}

							// A missing profileinfo becomes an empty object, so every flag below
							// is saved as "" instead of keeping its old value.
							if (tipjobject == null) tipjobject = new JSONObject();
							String sendpub = tipjobject.optString("sendpub");
							saveSharedPerferences("sendpub", sendpub);
							// -----------------------------------
							String isshare = tipjobject.optString("isshare");
							saveSharedPerferences("isshare", isshare);
							// -----------------------------------
							String visitCount = tipjobject.optString("times");
							saveSharedPerferences("visitCount", visitCount);
							// ------------------------------------
							String myteam = tipjobject.optString("myteam");
							saveSharedPerferences("myteam", myteam);
							// -----------------------------------
							String sales = tipjobject.optString("sales");
							saveSharedPerferences("sales", sales);
							// -----------------------------------
							String rebate = tipjobject.optString("rebate");
							saveSharedPerferences("rebate", rebate);
							// -----------------------------------
							String msh = tipjobject.optString("msh");
							saveSharedPerferences("msh", msh);
							// ------------------------------------------------------------------------------
							String first = tipjobject.optString("productsharetask");
							String second = tipjobject.optString("invitetask");
							String third = tipjobject.optString("accounttask");
							// This local share hides the field and points at the separate guide
							// file. Each task flag is "0" when the reply value is empty and "1"
							// otherwise.
							SharedPreferences share = getSharedPreferences("guide", Context.MODE_PRIVATE);
							if (TextUtils.isEmpty(first)) {
								share.edit().putString("pro_share", "0").commit();
							} else {
								share.edit().putString("pro_share", "1").commit();
							}
							if (TextUtils.isEmpty(second)) {
								share.edit().putString("invite", "0").commit();
							} else {
								share.edit().putString("invite", "1").commit();
							}
							if (TextUtils.isEmpty(third)) {
								share.edit().putString("accout", "0").commit();
							} else {
								share.edit().putString("accout", "1").commit();
							}
							//-------------------------------------------------------------------------------
							JSONObject commissionTip = jobject.optJSONObject("commissiontip");
							// An absent commissiontip leaves the previous commission object in
							// myapp.
							if (commissionTip != null){
								CommissionObj commissionObj = GsonUtils.fromJson(commissionTip.toString(), CommissionObj.class);
								//添加诸如：当前等级以及邀请URL的信息
								commissionObj.setProfilegrade(tipjobject.optString("profilegrade"));
								commissionObj.setInviteurl(jobject.optString("inviteurl"));
								myapp.setmCommissionObj(commissionObj);
							}
							//写入本地存储
							getHomeIconConfig(jsonHomeIconArray);
							getSoundConfig(jsonSoundArray);
							myapp.setVersionupdate(jobject.optString("versionupdate"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						showMainTabView();
					}
				}

			});
	}

	/**
	 * 存储首页动态config
	 * @param jsonArray
	 */
	private void getHomeIconConfig(JSONArray jsonArray)
	{
		// Takes the first entry of type pfpro whose gradeid equals the user's grade, or of type
		// fash whose gradeid equals the fashion grade. It stores both the raw JSON and the parsed
		// object. An empty or absent array clears both, while a non-empty array with no match
		// keeps the previous values.
		try
		{
			if(jsonArray!=null&&jsonArray.length()>0)
			{
				for(int i=0; i<jsonArray.length(); i++)
				{
					JSONObject configJson = jsonArray.getJSONObject(i);
					HomeIconObj obj = GsonUtils.fromJson(configJson.toString(), HomeIconObj.class);

					boolean hasIcon = false;
					if("pfpro".equals(obj.getType()))
					{
						// The stored id is the receiver, so a null grade id throws
						// NullPointerException. That is not a JSONException, so it reaches
						// getTipInfo's catch, and the sound and version settings are then skipped.
						if(myapp.getGradeid().equals(obj.getGradeid())) hasIcon = true;
					}
					else if("fash".equals(obj.getType()))
					{
						if(myapp.getFashiongradeid().equals(obj.getGradeid())) hasIcon = true;
					}
					if(hasIcon)
					{
						myapp.setHomeIconStr(configJson.toString());
						myapp.setHomeConfig(obj);
						break;
					}
				}
			}
			else
			{
				myapp.setHomeIconStr("");
				myapp.setHomeConfig(null);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 存储信息铃声（只取第一条）
	 * @param jsonArray
	 */
	private void getSoundConfig(JSONArray jsonArray)
	{
		try
		{
			// Only the first entry's filename is used; an absent array leaves the stored sound
			// name unchanged.
			if(jsonArray!=null&&jsonArray.length()>0)
			{
				JSONObject object = jsonArray.getJSONObject(0);
				if(object!=null)
				{
					String fileName = object.optString("filename");
					WxhStorage.getInstance().setSoundFileName(fileName);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//------------------------------------------------------------------------------
	/**
	 * 打开注册页面
	 */
	public void openRegistView() {
		Intent intent = new Intent(context, UserRegisterActivity.class);
		startActivity(intent);
	}

	//------------------------------------------------------------------------------

	public void getExceptionEvent(){
		// Repeats the last login silently from saved preferences. Password credentials win when
		// user and pwa both exist; otherwise third-party login needs user, openid and source. With
		// none saved, nothing happens.
		String user = share.getString("user", "");
		String pwa = share.getString("pwa", "");
		String openid = share.getString("openid", "");
		String source = share.getString("source","");
		String unionId = share.getString("unionId", "");
		if (!TextUtils.isEmpty(user)&&!TextUtils.isEmpty(pwa)){
			rephonelogin(user, pwa);
		}else if (!TextUtils.isEmpty(user)&&!TextUtils.isEmpty(openid)&&!TextUtils.isEmpty(source)){
			rethirdlogin(openid, source,user, unionId);
		}

	}

	/**
	 * Silent third-party re-login with no dialog or toast. On success it refreshes only the token,
	 * iffashion and member id, leaving the session id and the other fields in myapp as they were.
	 */
	private void rethirdlogin(final String openid, final String source, final String username, final String unionId) {
		RequestParams params = new RequestParams();
		params.put("UserName", username);
		params.put("bid", myapp.getBusinessid());
		params.put("loginType", "thirdPartyLogin");
		params.put("source", source);
		params.put("openId", openid);
		if ("WeChat".equals(source)) {
			params.put("unionId", unionId);
		}
		params.put("versionno", "81");
		String url = "https://app.mall.example/customize/control/login2";

		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String tag = (String) jsonObject.opt("tag");
					if ("Success".equals(tag)) {
						String token = jsonObject.optString("accesstoken");
						if (!TextUtils.isEmpty(token)) {
							// 保存第三方登录信息
							saveSharedPerferences("openid", openid);
							saveSharedPerferences("source", source);
							// 保存登录帐号信息
							myapp.setAccesstoken(jsonObject.optString("accesstoken"));
							String iffashion = jsonObject.optString("iffashion");
							myapp.setIffashion(iffashion);
							myapp.setMemberid(jsonObject.optString("memberid"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Silent password re-login. On success it re-saves the credentials and updates the token,
	 * session id and member id. Failures and non-Success replies change nothing.
	 */
	private void rephonelogin(final String lname, final String paw) {
		try {
			RequestParams params = new RequestParams();
			params.put("UserName", lname);
			params.put("Password", paw);
			params.put("bid", myapp.getBusinessid());
			params.put("versionno", "81");

			String url = "https://app.mall.example/customize/control/login2";
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String tag = (String) jsonObject.get("tag");
						// 登录成功
						if (tag.equals("Success")) {
							String token = jsonObject.optString("accesstoken");
							if (!TextUtils.isEmpty(token)) {
								saveSharedPerferences("user", lname);
								saveSharedPerferences("pwa", paw);
								// ------------------------------------------------
								// 保存登录帐号信息
								myapp.setAccesstoken(token);
								// ------------------------------------------------
								String sessionid = jsonObject.optString("sessionid");
								myapp.setSessionId(sessionid);
								myapp.setMemberid(jsonObject.optString("memberid"));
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
	 * 第三方APP 如果没有安装则跳转网页
	 * @param mContext 上下文
	 * @param packageName 包名
	 * @param url 连接
	 * @param name 网页名
	 */
	protected void startThirdAppByPageName(Context mContext, String packageName, String url, String name) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity; url then opens in HtmlWebViewActivity with name passed as the name
		// extra.
		Intent intent = mContext.getPackageManager()
				.getLaunchIntentForPackage(packageName);

		if (intent != null) {
			mContext.startActivity(intent);
		} else {
			// 本地无该应用 则从网页打开
			Intent serviceIntent = new Intent(mContext,
					HtmlWebViewActivity.class);
			serviceIntent.putExtra("url", url);
			serviceIntent.putExtra("name", name);
			mContext.startActivity(serviceIntent);
		}
	}


	/**
	 * Opens this app's details page in system settings. From API 9 it uses the public action with
	 * a package: URI; at API 8 and below it targets the settings app's detail activity by class
	 * name. NEW_TASK lets it start as its own task.
	 */
	protected void getAppDetailSettingIntent() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}
		startActivity(intent);
	}


}
