/*
 * Renders one product's detail screen: two fragments stacked in a DragLayout, a navigation bar, a
 * like icon, a cart badge and one action button, all filled in once the server returns the
 * product. onCreate reads the product id and tracking values from the intent; getListProductDetail
 * then fetches the product, broadcasts it to the fragments through EventBus and calls loadData,
 * whose choice of button text later steers addChart into the cart, arrival-reminder, free-claim or
 * course-launch paths. Fragments and dialogs talk back through the onEventMainThread methods, most
 * of which act only while isVisiable is true. Sharing to WeChat, QQ, Qzone and Weibo builds a
 * product link from app-wide profile values, with URL shortening and image download done on
 * AsyncTasks. The buy-now path runs isbuynowOpen, then proceedToCheckout, then createOrderNo, each
 * started from the previous request's success handler.
 */
package com.welreno.slzb.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.dataobject.GiftCardPoint;
import com.welreno.slzb.dataobject.OrderCart;
import com.welreno.slzb.dataobject.OrderProductList;
import com.welreno.slzb.dataobject.OrderShipping;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.ShoppingCartInfo;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.ordermanager.OrderTipDialog;
import com.welreno.slzb.shopingcart.ShoppingCartActivity;
import com.welreno.slzb.shopingcart.ShoppingCartDialog;
import com.welreno.slzb.user.MyFollowUserActivity;
import com.welreno.slzb.util.AccessTokenKeeper;
import com.welreno.slzb.util.BaseFragmentAcitivty;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.NetWorkUtil;
import com.welreno.slzb.util.SPUtils;
import com.welreno.slzb.util.ShortUrlUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.HintDialog;
import com.welreno.slzb.util.dialog.QrDialog;
import com.welreno.slzb.util.dialog.ShareProductDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.guide.HighLight;
import com.welreno.slzb.util.guide.HightLightView;
import com.welreno.slzb.util.guide.OnBottomPosCallback;
import com.welreno.slzb.util.guide.RectLightShape;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.verticalSlideView.DragLayout;
import com.welreno.slzb.wxapi.MD5Util;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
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
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most handlers dereference product and assume getListProductDetail has already stored it; isload
 * records that a server copy arrived, but only addcart checks it. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, so its event methods stay live for its whole
 * lifetime, including while another screen covers it.
 */
public class ProductDetailedActivity extends BaseFragmentAcitivty {
	private FragmentManager mFragmentManager;
	private ProductDetailTopFragment fragment1;
	private ProductDetailBottomFragment fragment2;

	private DragLayout draglayout;
	private ImageView btnBack;

	private ImageView btnShare;
	private ImageView like_img;
	private TextView share_tv;
	/**
	 * Mirrors whether the product is liked; loadData, clickLike and addArrivalreminder set it, and
	 * clickLike reads it to choose between the collect and the un-collect request.
	 */
	private boolean islike = false;
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	private Tencent mTencent;
	private IWXAPI wapi;
	/**
	 * True between onStart and onStop. EventBus delivers each post to every registered instance,
	 * so when several product pages are stacked this flag keeps the hidden ones from acting on
	 * cart and share events.
	 */
	private boolean isVisiable;
	/**
	 * Null until the intent supplies one or the detail response arrives; a successfully parsed
	 * server copy overwrites the intent copy.
	 */
	public ProductInfo product;
	private ImageView buyImg;
	private Animation mAnimation;
	private Button addCartBtn;
	/**
	 * Id sent to the detail request and reused as hid in sample requests; a "productId" extra
	 * overrides the id taken from a "product" extra.
	 */
	private String productId;

	/**
	 * Tracking values forwarded to UmengUtils.onProPageEvent in loadData; the empty defaults stand
	 * whenever the intent lacks the extra.
	 */
	private String umengTag;
	private String umengId = "";
	private String umengName = "";
	private String linedownshopid;
	private String postid = "";// 帖子id
	private String fromPage = "";// 来源页面
	/**
	 * Set only after a detail response parses into a product; addcart does nothing while it is
	 * false.
	 */
	private boolean isload = false;
	private TextView cart_num_tv;
	/**
	 * Sent with the detail request and appended unencoded to every share link; stays null when the
	 * intent has no such extra.
	 */
	private String activityid;
	private  View navBar ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_view);
		// Added here and removed in onDestroy, keeping the application's activity list in step
		// with this screen's lifetime.
		mySiluApplication.addActivity(this);

			Intent intent = getIntent();
			// The "productId" check runs second, so when both extras exist the explicit id wins
			// over the serialized product's id.
			if (intent.hasExtra("product")) {
				product = (ProductInfo) intent.getSerializableExtra("product");
				if (product != null) {
					productId = product.getId();
				}
			}
			if (intent.hasExtra("productId")) {
				productId = intent.getStringExtra("productId");
			}
			if (intent.hasExtra("umengTag")) {
				umengTag = intent.getStringExtra("umengTag");
			}
			if (intent.hasExtra("umengId")) {
				umengId = intent.getStringExtra("umengId");
			}
			if (intent.hasExtra("umengName")) {
				umengName = intent.getStringExtra("umengName");
			}
			if (intent.hasExtra("postid")) {
				postid = intent.getStringExtra("postid");
			}
			if (intent.hasExtra("fromPage")) {
				fromPage = intent.getStringExtra("fromPage");
			}
			if (intent.hasExtra("activityid")) {
				activityid = intent.getStringExtra("activityid");
			}
			if (intent.hasExtra("linedownshopid")) {
				linedownshopid = intent.getStringExtra("linedownshopid");
			}
			// Paired with unregister in onDestroy; every onEventMainThread method below depends on
			// this registration.
			EventBus.getDefault().register(this);
			// The Weibo, QQ and WeChat clients are built once here and reused by the share
			// methods; mSsoHandler also needs onActivityResult to forward results before Weibo
			// authorization can complete.
			mAuthInfo = new AuthInfo(this, Constants.getWeiBoAppKey(),
					Constants.REDIRECT_URL, Constants.SCOPE);

			mTencent = Tencent.createInstance(Constants.getQQAppId(), this);
			wapi = WXAPIFactory.createWXAPI(this, Constants.getWechatAppId());
			wapi.registerApp(Constants.getWechatAppId());
			mSsoHandler = new SsoHandler(ProductDetailedActivity.this, mAuthInfo);
			mFragmentManager = getSupportFragmentManager();
			fragment1 = new ProductDetailTopFragment();
			fragment2 = new ProductDetailBottomFragment();
			// fragment1 is later asked for the current image URL and image list when sharing, so
			// it must stay attached while share events can arrive.
			mFragmentManager.beginTransaction().add(R.id.topFragment, fragment1)
					.add(R.id.bottomFragment, fragment2).commit();
			// initView must follow setContentView because it looks up views from that layout, and
			// it may start the detail request.
			initView();
			// A latitude of exactly 0.0 is treated as no location yet; the coordinates are later
			// sent inside the ims value of cart and order requests.
			if (CurrentLocation.latitude==0.0){
				initLocation();
			}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart count can change in other screens such as ShoppingCartActivity, so the badge is
		// redrawn every time this screen returns to the front.
		changeCartNum();
	}
	
	/**
	 * Draws the cart badge from the app-wide count: above 99 it shows a plain dot with no text,
	 * from 1 to 99 it shows the number, and at 0 or below it is hidden. For example 120 gives the
	 * dot and 7 gives "7".
	 */
	private void changeCartNum(){
		if (Integer.valueOf(myapp.getShoppingCartNum())>99){
			cart_num_tv.setVisibility(View.VISIBLE);
			cart_num_tv.setBackgroundResource(R.mipmap.icon_me_spot);
			cart_num_tv.setText("");
		}else if (myapp.getShoppingCartNum() > 0) {
			cart_num_tv.setVisibility(View.VISIBLE);
			cart_num_tv.setBackgroundResource(R.drawable.red_point_bg);
			cart_num_tv.setText(myapp.getShoppingCartNum() + "");
		} else {
			cart_num_tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds views, starts the detail load and wires the drag and cart animations. When productId
	 * is empty no request is made, so product stays whatever the intent carried and isload stays
	 * false.
	 */
	private void initView() {
		navBar=findViewById(R.id.nav_bar);
		btnBack = (ImageView) findViewById(R.id.back_btn);
		btnShare = (ImageView) findViewById(R.id.share_btn);
		like_img = (ImageView) findViewById(R.id.like_img);
		share_tv=(TextView) findViewById(R.id.share_tv);
		cart_num_tv = (TextView) findViewById(R.id.cart_num_tv);
		buyImg = (ImageView) findViewById(R.id.cart_anim_icon);

		addCartBtn = (Button) findViewById(R.id.addCartBtn);
		// Starts transparent because the first page shown is the top fragment; onDragToTop
		// restores this same state.
		navBar.setBackgroundColor(Color.TRANSPARENT);
		draglayout = (DragLayout) findViewById(R.id.draglayout);
		if (!TextUtils.isEmpty(productId)) {
			getListProductDetail(productId);
		}
		changeCartNum();
		// Switches the navigation bar between two looks: opaque with the standard back and share
		// icons once the user drags to the lower page, transparent with the product-page icons
		// when back at the top.
		DragLayout.ShowNextPageNotifier nextPageNotifier = new DragLayout.ShowNextPageNotifier() {
			@Override
			public void onDragToNext() {
				navBar.setBackgroundColor(Color.parseColor("#FEFEFE"));
				btnBack.setImageResource(R.mipmap.nav_back);
				btnShare.setImageResource(R.mipmap.nav_share);
			}

			@Override
			public void onDragToTop() {
				navBar.setBackgroundColor(Color.TRANSPARENT);
				btnBack.setImageResource(R.mipmap.icon_product_back);
				btnShare.setImageResource(R.mipmap.icon_product_share);
			}
		};
		draglayout.setNextPageListener(nextPageNotifier);

		// 购物车动画
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
		// The end callback hides the flying cart icon and redraws the badge, so the new count
		// appears only after the animation started in addToShoppingCart finishes.
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// 动画开始
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// 动画重复
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束
				buyImg.setVisibility(View.GONE);
				changeCartNum();
			}
		});


	}

	/*
	 * 获取商品详情
	 */
	private void getListProductDetail(String id) {
		// Posts the product id with the user's profile id, grade, session, member id, referring
		// page and activity id. A response counts as a product only when its "id" field is present
		// and non-null; otherwise the dialog closes and nothing else changes. On success the
		// product is broadcast as a "refresh" ProPageRefreshEvent carrying the product and
		// activityid for subscribers, and then loadData updates this screen.
		try {
			RequestParams params = new RequestParams();
			params.put("productId", id);
			params.put("tag", "pid");
			params.put("pfid", myapp.getPfprofileId());
			params.put("grade", myapp.getGradeid());
			params.put("sessionId", myapp.getSessionId());
			params.put("member_id", myapp.getMemberid());
			params.put("referringPage",fromPage);
			params.put("activityid",activityid);

			WxhAsyncHttpClient
					.post("http://app.shop.example/api/product/getProductDetail/v1.0.4",
							params, new WxhResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
									showProgressDialog();
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									try {
										// Hidden before parsing, so a JSONException, which is only
										// logged, still leaves the dialog closed.
										hideProgressDialog();
										JSONObject js = new JSONObject(responseString);
										if (!js.isNull("id")) {
											Gson gson = new Gson();
											product = gson.fromJson(js
													.toString(),
													ProductInfo.class);
											if (product != null) {
												isload = true;
												Event.ProPageRefreshEvent event = new Event.ProPageRefreshEvent();
												event.setTag("refresh");
												Bundle data = new Bundle();
												data.putSerializable("product",
														product);
												data.putString("activityid",activityid);
												event.setBundle(data);
												EventBus.getDefault().post(event);
												// Runs after the event is posted; loadData reads
												// product fields directly, so it must only run once
												// the parse above has succeeded.
												loadData();
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									requestOnFailure();
									makeText("请求失败，请重试");
								}
							});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Applies the loaded product to the screen. getIslike must be non-null since equals is called
	 * on it, and a non-empty getStock must be decimal digits for Integer.valueOf. With stock above
	 * 0: receivecourse "yes" with an edxid gives "去学习", "yes" without one gives "已领取", otherwise
	 * storetype "free" gives "领取" and anything else "加入购物车". With no stock the text follows the
	 * arrival-reminder flag. Example: stock "3", receivecourse "no", storetype "free", forapp "0"
	 * gives "领取".
	 */
	private void loadData() {

		if (product.getIslike().equals("1")) {
			like_img.setImageResource(R.mipmap.icon_product_unlike);
			islike = true;
		} else {
			like_img.setImageResource(R.mipmap.icon_product_like);
			islike = false;
		}
		String productName = "";
		if (product.getName() != null) {
			productName = product.getName();
		}
		UmengUtils.onProPageEvent(getApplicationContext(), umengTag, umengId,
				umengName, product.getId(), postid, fromPage, productName);

			// A commission message fills share_tv, with the commission price appended when
			// present, and triggers the share guide; without one the share button is hidden
			// instead.
			if (!TextUtils.isEmpty(product.getCommissionmsg())){
			String text="";
			if (!TextUtils.isEmpty(product.getCommissionprice())){
				text=product.getCommissionmsg()+product.getCommissionprice();
			}else{
				text=product.getCommissionmsg();
			}
			share_tv.setVisibility(View.GONE);
			share_tv.setText(text);
				showShareGuide();
		}else{
			btnShare.setVisibility(View.GONE);
			}
		// storetype, receivecourse and edxid are read as fields rather than through getters; "yes"
		// and "free" are matched exactly, so any other value takes the default branch.
		String actiontype = product.storetype;
		String ifedx = product.receivecourse;
		String edxid = product.edxid;
		if (!TextUtils.isEmpty(product.getStock())
				&& Integer.valueOf(product.getStock()) > 0) {
			if ("yes".equals(ifedx) && !TextUtils.isEmpty(edxid)) {
				addCartBtn.setText("去学习");
			} else if ("yes".equals(ifedx) && TextUtils.isEmpty(edxid)) {
				addCartBtn.setText("已领取");
			} else {
				if ("free".equals(actiontype)) {
					addCartBtn.setText("领取");
				} else {
					addCartBtn.setText("加入购物车");
				}
			}
		} else {
			if ("yes".equals(product.getArrivalreminder())) {
				addCartBtn.setText("已设置到货提醒");
			} else {
				addCartBtn.setText("到货提醒");
			}
		}
		// Checked last so it overrides any text chosen above; addChart decides what a tap does
		// from this exact text, so the strings here and there must stay identical.
		if (!"0".equals(product.getForapp())) {
			// 下架
			addCartBtn.setText("产品已下架");
			addCartBtn.setEnabled(false);
			addCartBtn.setBackgroundColor(Color.parseColor("#D5D5D5"));
		}
	}

	/**
	 * Anonymous users are sent to registration; otherwise the click is logged with this page's
	 * name and the cart screen opens.
	 */
	public void openShoppingCartView(View view) {
		if (!myapp.isLogin()) {
			openRegistView();
		} else {
			UmengUtils.onShoppingCartEvent(this.getApplicationContext(),
					"商品详情页");
			Intent intent = new Intent(ProductDetailedActivity.this,
					ShoppingCartActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Sends tag "1" to remove the collection when the product is liked now and "0" to add it
	 * otherwise. The icon and islike are then set from the tag in the response rather than toggled
	 * locally, so the server's answer decides the shown state. Nothing is sent before the product
	 * has loaded.
	 */
	public void clickLike(View view) {

		try {
			if (!myapp.isLogin()) {
				openRegistView();
			} else {
				if (product == null) {
					return;
				}
				String url = myapp.getIpaddress3() + "/api/product/collectProducts";
				RequestParams requestParams = new RequestParams();
				requestParams.put("sessionId", myapp.getSessionId());
				if (islike) {
					requestParams.put("tag", "1");// 收藏-0 取消收藏-1
				} else {
					requestParams.put("tag", "0");// 收藏-0 取消收藏-1
				}
				requestParams.put("pid", product.getId());
				requestParams.put("type", "product");
				requestParams.put("userid", myapp.getPfprofileId());
				WxhAsyncHttpClient.post(url, requestParams,
						new TextHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								showProgressDialog();
							}

							@Override
							public void onSuccess(int i, Header[] headers,
									String s) {
								try {
									hideProgressDialog();
									JSONObject json = new JSONObject(s);
									String tag = json.getString("tag");
									if (tag.equals("0")) {
										UmengUtils.onProLikeEvent(
												getApplicationContext(),
												product.getSecondCategory(),
												product.getName(),
												product.getId());
										like_img.setImageResource(R.mipmap.icon_product_unlike);
										islike = true;
									} else if (tag.equals("1")) {
										UmengUtils.onProLikeEvent(
												getApplicationContext(),
												product.getSecondCategory(),
												product.getName(),
												product.getId());
										like_img.setImageResource(R.mipmap.icon_product_unlike);
										islike = true;
									} else {
										UmengUtils.onProUnLikeEvent(
												getApplicationContext(),
												product.getSecondCategory(),
												product.getName(),
												product.getId());
										like_img.setImageResource(R.mipmap.icon_product_like);
										islike = false;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int i, Header[] headers,
									String s, Throwable throwable) {
								requestOnFailure();
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the employee account that answers for the product's store, then opens a chat with
	 * it. The session id travels as a ";jsessionid=" path parameter on the URL rather than as a
	 * form field. An empty "name" in the reply falls back to the product's store name; a missing
	 * "employid" or "name" key throws JSONException, which is only logged, so no chat opens.
	 */
	public void showMessage(View view) {
		if (!myapp.isLogin()) {
			openRegistView();
		} else {
			if (product == null
					|| TextUtils.isEmpty(product.getStoreNameId())) {
				return;
			}
			String url = myapp.getIpaddress() + "/customize/control/getEmployUser;" + "jsessionid=" + myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("storeid", product.getStoreNameId());
			WxhAsyncHttpClient.post(url, params,
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								hideProgressDialog();
								JSONObject js = new JSONObject(responseString);
								String pfid = js.getString("employid");
								String storename = js.getString("name");
								if (storename == null
										|| storename.equals("")) {
									storename = product.getStoreName();
								}
								MobclickAgent.onEvent(ProductDetailedActivity.this, "V2_Act_Customer_Service");
								openMessageDetaile(pfid, storename);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							requestOnFailure();
							makeText("请求失败，请重试");
						}
					});
		}
	}

	/**
	 * Opens ShareProductDialog for the first price-mapping entry's ecstoreId, which also goes into
	 * sharePid for the Weibo authorization callback. An empty mapping or an empty ecstoreId shows
	 * an error toast instead. The view argument is never read, which is why showShareGuide can
	 * call this with null.
	 */
	public void showShare(View view) {
		if (!myapp.isLogin()) {
			openRegistView();
		} else {
			if (product == null) {
				return;
			}
			List<Map<String, Object>> Map = product.getPriceMapping();
			if (Map != null && Map.size() > 0) {
				String productId = (String) Map.get(0).get("ecstoreId");
				sharePid = productId;
				String imgurl = product.getImg();
				String title = product.getName();
				if (!TextUtils.isEmpty(productId)) {
					Intent i = new Intent(this, ShareProductDialog.class);
					i.putExtra("productid", productId);
					i.putExtra("imgurl", imgurl);
					i.putExtra("title", title);
					i.putExtra("commissiondescribe",product.getCommissiondescribe());
					i.putExtra("commissionmsg",product.getCommissionmsg());
					i.putExtra("price",product.getCommissionvisprice());

					startActivity(i);
				} else {
					makeText("ecstoreId 为空");
				}
			} else {
				makeText("数据出错");
			}

		}
	}

	/**
	 * Share id kept across the Weibo SSO round trip; showShare and the sina share event set it,
	 * and AuthListener.onComplete reads it after authorization.
	 */
	private String sharePid;

	/**
	 * URL-encodes a value as UTF-8 for share links; on any exception, such as one from a null
	 * value, the input is returned unchanged and concatenated as it is.
	 */
	private String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (Exception e) {
			return value;
		}
	}

	public void openBreak(View view) {
		finish();
	}

	/**
	 * Opens the chat screen with store, product and store-page details, all taken from product;
	 * the id argument becomes "frompfid". If getLian returns null the exception is caught and
	 * logged, and no chat opens.
	 */
	public void openMessageDetaile(String id, String name) {
		try {
			Intent intent = new Intent(ProductDetailedActivity.this,
					ChatDetailedActivity.class);
			intent.putExtra("username", product.getStoreName());
			intent.putExtra("frompfid", id);
			intent.putExtra("userimg", product.getLian().getSicon());
			intent.putExtra("storeid", product.getStoreNameId());
			intent.putExtra("storename", product.getStoreName());
			intent.putExtra("productName", product.getName());
			intent.putExtra("productImg", product.getImg());
			intent.putExtra("torole", "employee");

			intent.putExtra("productId", product.getId());
			intent.putExtra("bgimg", product.getLian().getSbackground());

			
			intent.putExtra("storeurl", product.getLian().getUrl());
			intent.putExtra("storedesc", product.getLian().getStoredesc());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles cart events posted by dialogs. The two add tags act only while this page is visible,
	 * so one confirmation adds only the visible page's product; "productfinish" closes each
	 * registered product page, visible or not.
	 */
	public void onEventMainThread(Event.ShoppingCartEvent event) {
		if (event.getTag().equals("productSampleaddcart") && isVisiable) {
			// "productSampleaddcart" is the same tag addChart hands to OrderTipDialog, so that
			// path ends here in the sample check.
			getIfExistSample();
		} else if (event.getTag().equals("productaddcart") && isVisiable) {
			addcart(false);
		} else if (event.getTag().equals("productfinish")) {
			finish();
		}
	}

	/**
	 * Reacts only to "addShoppingCartAm" events whose source is "productDetail", and only while
	 * visible; the event's sample flag decides between buy-now and plain add-to-cart in
	 * addShoppingCartAm.
	 */
	public void onEventMainThread(Event.ProductDetailedImageClickEvent event) {
		if (event.getTag().equals("addShoppingCartAm")
				&& event.getFromType().equals("productDetail") && isVisiable) {
			addShoppingCartAm(event.getNumber(), event.getCurrPid(),
					event.getCurrSpecstr(), event.isIfSample());
		}

	}

	/**
	 * Dispatches a tap on the action button by its current text, as set by loadData or
	 * addArrivalreminder. Reminder taps disable the tapped view, and addArrivalreminder's response
	 * or failure enables addCartBtn again. "领取" takes the first price-mapping entry: its ecstoreId
	 * must be non-empty and its "productId" value becomes the hid for createNoPayOrder. "去学习"
	 * launches the course app with edxcouseurl, or an empty URL when that is empty.
	 */
	public void addChart(View view) {
		try {
			if (!myapp.isLogin()) {
				openRegistView();
			} else {
				String btnState = addCartBtn.getText().toString();
				if ("产品已下架".equals(btnState)) {// 已下架
					view.setEnabled(false);
					return;
				} else if ("到货提醒".equals(btnState)) {// 添加到货提醒
					view.setEnabled(false);
					addArrivalreminder("add");
					return;
				} else if ("已设置到货提醒".equals(btnState)) {// 取消到货提醒
					view.setEnabled(false);
					addArrivalreminder("cancel");
					return;
				} else if ("领取".equals(btnState)) {
					if (product.getPriceMapping() != null
							&& product.getPriceMapping().size() > 0) {
						String productId = (String) product.getPriceMapping()
								.get(0).get("ecstoreId");
						if (TextUtils.isEmpty(productId)) {
							makeText("规格错误");
						} else {
							String hid = (String) product.getPriceMapping().get(0)
									.get("productId");
							createNoPayOrder(hid);
							return;
						}
					} else {
						makeText("规格错误");
					}
				} else if ("去学习".equals(btnState)) {
					String url = "";
					if (!TextUtils.isEmpty(product.edxcouseurl)) {
						url = product.edxcouseurl;
					}
					if (!TextUtils.isEmpty(product.edxid)) {
						startThirdAppByPageName(ProductDetailedActivity.this,
								"org.edx.mobile", url, product.getName());
					}
					return;
				} else if ("已领取".equals(btnState)) {
					return;
				}
				// For users whose iffashion is "0", sample products first open OrderTipDialog with
				// the "productSampleaddcart" tag; every other case opens the cart dialog directly
				// without a sample flag.
				if (myapp.getIffashion() != null
						&& "0".equals(myapp.getIffashion())) {
					if ("true".equals(product.getIfsample())) {
						Intent ii = new Intent(this, OrderTipDialog.class);
						ii.putExtra("tag", "productSampleaddcart");
						startActivity(ii);
					} else {
						addcart(false);
					}
				} else {
					addcart(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true routes to the buy-now request and false to the add-to-cart request; both receive the
	 * spec id, quantity and spec text taken from the dialog's event.
	 */
	public void addShoppingCartAm(String num, String pid, String spec,
			boolean bool) {
		try {
			if (bool) {
				isbuynowOpen(pid, num, spec, bool);
			} else {
				addToShoppingCart(pid, num, spec, bool);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断是否已领取过样品
	 */
	public void getIfExistSample() {
		String url = myapp.getIpaddress() + "/customize/control/ifexistSample;" + "jsessionid=" + myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("goodsid", product.getGoodsid());
		params.put("pfid", myapp.getPfprofileId());
		params.put("gradeid", myapp.getGradeid());
		params.put("versionno", "wxh15001");
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					String state = json.getString("msg");
					if (state.equals("succ")) {
						String ifexist = json.optString("ifexist");
						if (ifexist.equals("false")) {
							addcart(true);
						} else if (ifexist.equals("true")) {
							makeText("你已领取此样品，试试别的吧");
						} else if (ifexist.equals("alreadymax")) {
							makeText("购物车内的样品数已超额，可以直接购买哦");
						}
					} else {
						makeText("加入购物车失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Opens ShoppingCartDialog with the serialized product and the sample flag; isbuynow is passed
	 * as the string "false", not a boolean. Before the detail load succeeds it does nothing.
	 */
	public void addcart(boolean ifsample) {
		try {
			if (isload) {
				Intent intent = new Intent(this, ShoppingCartDialog.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				intent.putExtras(bundle);
				intent.putExtra("ifsample", ifsample);
				intent.putExtra("isbuynow", "false");
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			makeText("加入购物车失败");
		}
	}

	/**
	 * Adds a quantity of one product spec to the server cart and mirrors the change locally. The
	 * sample branch needs all three conditions and sends zero prices plus the page's productId as
	 * hid; otherwise the type is "goods". Each request carries a timestamp, a wxhtoken built by
	 * MD5Util from the sign code and that timestamp, an ims device string with the last known
	 * location, and linedownshopid.
	 */
	private void addToShoppingCart(final String productid, String number,
			String spec, boolean ifsample) {
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("memberid", myapp.getMemberid());
		params.put("accesstoken", myapp.getAccesstoken());
		params.put("goodsid", product.getGoodsid());
		params.put("productid", productid);
		params.put("number", number);
		params.put("isselect", "0");
		params.put("pfid", myapp.getPfprofileId());
		if (ifsample && myapp.getIffashion() != null
				&& "0".equals(myapp.getIffashion())
				&& "true".equals(product.getIfsample())) {
			params.put("type", "sample");
			params.put("pid", product.getId());

			params.put("storename", product.getStoreName());
			params.put("storeid", product.getStoreNameId());
			params.put("productimg", product.getImg());
			params.put("hid", productId);
			params.put("spec", spec);
			params.put("productname", product.getName());

			params.put("priceold", "0");
			params.put("price", "0");
			params.put("versionno", "wxh15001");
		} else {
			params.put("type", "goods");
		}
		// One timestamp value feeds both the token and the timestamp field, so the two stay
		// consistent with each other.
		long timeStamp = new Date().getTime();
		params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timeStamp)));
		params.add("timestamp", String.valueOf(timeStamp));
		params.add("ims", MyUtils.getPhoneInfo(getApplicationContext(),
				CurrentLocation.latitude, CurrentLocation.longitude,
				timeStamp));
		params.add("linedownshopid", linedownshopid);
		WxhAsyncHttpClient.post("http://app.shop.example/customize/control/addEcCartTwo",
				params, new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						requestOnFailure();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							hideProgressDialog();

							JSONObject json = new JSONObject(responseString);
							// optString gives an empty string for a missing msg, which counts as
							// failure and takes the else branch.
							String state = json.optString("msg");

							if ("succ".equals(state)) {
								UmengUtils.onAddCartEvent(
										getApplicationContext(),
										product.getSecondCategory(),
										product.getName(), productid,
										umengName, "商品详细页面");

								MobclickAgent.onEvent(
										ProductDetailedActivity.this,
										"V2_Act_Add_Cart");
								// The "addGoods" ShoppingCartEvent reaches every registered
								// subscriber; this page's own handler has no branch for that tag.
								Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
								event.setTag("addGoods");
								EventBus.getDefault().post(event);

								// Local mirror of the cart: a goods record is appended to the
								// stored unselectgoods JSON array and the quantity is added to the
								// app-wide count. Example: a count of 3 and number "2" give 5.
								// number must be an integer string for Integer.valueOf.
								int cartNum = myapp.getShoppingCartNum();
								JSONArray jsonArray = new JSONArray(
										myapp.getUnselectgoods());

								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("memberid",
											myapp.getMemberid());
									jsonObject.put("type", "goods");
									jsonObject.put("num", "" + number);
									jsonObject.put("goodsid",
											product.getGoodsid());
									jsonObject.put("productid", productid);
								} catch (Exception e) {
									e.printStackTrace();
								}

								jsonArray.put(jsonObject);
								myapp.setUnselectgoods(jsonArray.toString());
								int num = cartNum + Integer.valueOf(number);
								myapp.setShoppingCartNum(num);
								// The animation plays only while the activity is not finishing;
								// its end listener then redraws the badge from the count set
								// above.
								if (buyImg != null
										&& mAnimation != null
										&& !ProductDetailedActivity.this
												.isFinishing()) {
									buyImg.setVisibility(View.VISIBLE);
									buyImg.startAnimation(mAnimation);
								}
							} else {
								makeText(state);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	/*
	 * 领取
	 */
	public void createNoPayOrder(String hid) {
		// Claims a free product without payment, signed with a timestamp and wxhtoken. On retCode
		// "0" a non-empty edxid in the reply opens the hint dialog with the returned course URL,
		// otherwise a success toast appears; either way the detail is reloaded so loadData
		// rebuilds the button from the server's new state. Other retCodes only close the progress
		// dialog.
		try {
			String url = myapp.getIpaddress() + "/customize/control/createNoPayOrder";
			RequestParams params = new RequestParams();
			params.put("storeid", product.getStoreNameId());
			params.put("hid", hid);
			params.put("pfid", myapp.getPfprofileId());
			long timeStamp = new Date().getTime();
			params.add("timestamp",String.valueOf(timeStamp));
			params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timeStamp)));
			WxhAsyncHttpClient.post(url, params,
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							requestOnFailure();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								hideProgressDialog();
								if (!TextUtils.isEmpty(responseString)) {
									JSONObject js = new JSONObject(
											responseString);
									if ("0".equals(js.optString("retCode"))) {
										if (!TextUtils.isEmpty(js
												.optString("edxid"))) {
											String url = js
													.optString("edxcouseurl");
											showHintMessage(url);
										} else {
											makeText("恭喜您，领取成功");
										}
										getListProductDetail(productId);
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

	/*
	 * 立即购买
	 */
	public void isbuynowOpen(final String productid, String number,
			String spec, boolean ifsample) {
		// Buy-now request for one spec. Samples are fixed at quantity 1 with the product's old
		// price and a zero price; goods send the chosen quantity. The stored unselectgoods list is
		// sent too. On msg "succ" the progress dialog stays open while proceedToCheckout(false)
		// continues the flow; any other msg closes it and is shown as a toast.
		try {
			String url = myapp.getIpaddress3() + "/customize/control/nowEcGoBuyTwo";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());
			params.put("memberid", myapp.getMemberid());
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("goodsid", product.getGoodsid());
			params.put("productid", productid);
			params.put("pfid", myapp.getPfprofileId());
			
			if (ifsample && myapp.getIffashion() != null
					&& "0".equals(myapp.getIffashion())
					&& "true".equals(product.getIfsample())) {
				params.put("type", "sample");
				params.put("pid", product.getId());

				params.put("storename", product.getStoreName());
				params.put("storeid", product.getStoreNameId());
				params.put("productimg", product.getImg());
				params.put("hid", productId);
				params.put("spec", spec);
				params.put("productname", product.getName());
				params.put("priceold", product.getOldPrice());
				params.put("price", "0");
				params.put("versionno", "wxh15001");
				params.put("number", 1);
			} else {
				params.put("type", "goods");
				params.put("number", number);
			}

			params.put("unselectgoods", WxhStorage.getInstance()
					.getUnselectgoods());
			long timeStamp = new Date().getTime();
			params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timeStamp)));
			params.add("timestamp",String.valueOf(timeStamp));
			WxhAsyncHttpClient.post(url, params,
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							requestOnFailure();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								JSONObject js = new JSONObject(responseString);
								String retCode = js.getString("msg");
								if (retCode.equals("succ")) {
									UmengUtils.onBuyNowEvent(
											getApplicationContext(),
											product.getSecondCategory(),
											product.getName(), productid,
											umengName);
									proceedToCheckout(false);
								} else {
									retCode = js.optString("retCode");
									String msg = js.optString("msg");
									hideProgressDialog();
									makeText(msg);
								}

							} catch (JSONException e) {
								hideProgressDialog();
								e.printStackTrace();
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 添加/取消到货提醒
	 */
	public void addArrivalreminder(final String settag) {
		// Adds or cancels the arrival reminder; settag must be "add" or "cancel", and only those
		// two values log an analytics event. Success and failure both re-enable the action button
		// that addChart disabled. With retCode "0" and a data object, settag "yes" shows the
		// set-reminder text and iscollected "1" marks the product liked, so this reply also
		// refreshes the like icon. Any non-empty msg is shown as a toast.
		String url = myapp.getIpaddress() + "/customize/control/addArrivalreminder;" + "jsessionid=" + myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("pfid", myapp.getPfprofileId());
		params.put("pid", product.getId());
		params.put("settag", settag); // 取值范围：add（表示添加）、cancel（表示取消）。

		if ("add".equals(settag)) {
			MobclickAgent.onEvent(this, "V2_Act_Arrival_Reminder");

		} else if ("cancel".equals(settag)) {
			MobclickAgent.onEvent(this, "V2_Act_Set_Reminder");
		}

		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				makeText("请求失败,请重试");
				hideProgressDialog();
				addCartBtn.setEnabled(true);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					hideProgressDialog();
					addCartBtn.setEnabled(true);
					JSONObject js = new JSONObject(responseString);
					String retCode = js.optString("retCode");
					String msg = js.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						makeText(msg);
					}
					if ("0".equals(retCode)) {
						JSONObject obj = js.optJSONObject("data");
						if (obj != null) {
							String seettag = obj.optString("settag");
							String iscollected = obj.optString("iscollected");
							if ("yes".equals(seettag)) {
								addCartBtn.setText("已设置到货提醒");

							} else {
								addCartBtn.setText("到货提醒");
							}
							if ("1".equals(iscollected)) {
								like_img.setImageResource(R.mipmap.icon_product_unlike);
								islike = true;
							} else {
								like_img.setImageResource(R.mipmap.icon_product_like);
								islike = false;
							}
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * WeChat results arrive through this event rather than through a callback. The flag set by
	 * shareWechat after sendReq is cleared first, so each share is handled once and pages that
	 * sent nothing ignore the event. A "succ" tag is logged and recorded as a callback under the
	 * channel shareType names, "failed" is only logged, and other tags are dropped; shareType is
	 * reset after each handled result.
	 */
	public void onEventMainThread(Event.WechatEvent event) {
		if (ifShareWx) {
			ifShareWx = false;
			if ("succ".equals(event.getTag())) {
				UmengUtils.onShareInfoEvent(getApplicationContext(), "pro",
						product.getId(), product.getName(), shareType,
						"success", myapp.getPfprofileId(), myapp.getNickname());

				if ("朋友圈".equals(shareType)) {
					saveShareEvent("pyq", "callback");
				} else {
					saveShareEvent("wxhy", "callback");
				}
			} else if ("failed".equals(event.getTag())) {
				UmengUtils.onShareInfoEvent(getApplicationContext(), "pro",
						product.getId(), product.getName(), shareType,
						"failed", myapp.getPfprofileId(), myapp.getNickname());
			}
			shareType = "";
		}

	}

	/*
	 * 分享
	 */
	public void onEventMainThread(Event.ProShareEvent event) {
		// Maps each share-menu tag to one action while visible, first recording a "click" through
		// saveShareEvent with that channel's code; for WeChat, QQ, Qzone and Weibo the matching
		// "callback" record is written by the share's success path. The copy-link, QR and
		// multi-image actions build the same link as the share methods: share host,
		// "/wap/product-" plus pid and ".html", then pfid, goodsId, productid, the URL-encoded
		// nickname and avatar, and activityid.
		if ("pro_share_wechatmoment".equals(event.getTag()) && isVisiable) {
			saveShareEvent("pyq", "click");
			shareWechat(event.getImg(), event.getTitle(), event.getPid(),
					"朋友圈");
		} else if ("pro_share_wechat".equals(event.getTag()) && isVisiable) {
			saveShareEvent("wxhy", "click");
			shareWechat(event.getImg(), event.getTitle(), event.getPid(),
					"微信好友");
		} else if ("pro_share_qzone".equals(event.getTag()) && isVisiable) { // QQ空间
			saveShareEvent("qqkj", "click");
			shareToQzone(event.getImg(), event.getTitle(), event.getPid());
		} else if ("pro_share_qq".equals(event.getTag()) && isVisiable) { // QQ好友
			saveShareEvent("qqhy", "click");
			shareQQ(event.getImg(), event.getTitle(), event.getPid());
		} else if ("pro_share_sina".equals(event.getTag()) && isVisiable) { // 新浪微博
			saveShareEvent("xlwb", "click");
			// Stored so AuthListener can still upload with this pid if Weibo authorization must
			// run first.
			sharePid = event.getPid();
			shareWeibo(event.getImg(), event.getTitle(), event.getPid());
		} else if ("pro_share_friend".equals(event.getTag()) && isVisiable) {// 好友关注

			saveShareEvent("fxg", "click");

			Intent intent = new Intent(ProductDetailedActivity.this,
					MyFollowUserActivity.class);
			intent.putExtra("type", "follow");
			intent.putExtra("pfid", myapp.getPfprofileId());
			intent.putExtra("tag", "sharepro");
			intent.putExtra("postId", product.getId());
			intent.putExtra("postImg", product.getImg());
			intent.putExtra("postTitle", product.getName());
			startActivity(intent);
		} else if ("pro_share_link".equals(event.getTag()) && isVisiable) {// 复制链接
			saveShareEvent("fzlj", "click");
			String address = myapp.getBaseShareIp() + "/wap/product-"
					+ event.getPid() + ".html?pfid=" + myapp.getPfprofileId()
					+ "&goodsId=" + product.getGoodsid() + "&productid="
					+ event.getPid() + "&nickname=" + encodeParam(myapp.getNickname())
					+ "&shareFace=" + encodeParam(myapp.getUserimg())+ "&activityid=" + activityid;
			// Uses android.text.ClipboardManager, whose setText copies plain text. The link is
			// built by concatenation and is never null, so the toast and success log always
			// follow.
			ClipboardManager cmb = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (address != null) {
				cmb.setText(address);
				makeText("复制链接成功");
				UmengUtils.onShareInfoEvent(getApplicationContext(), "pro",
						product.getId(), product.getName(), "复制链接",
						"success", myapp.getPfprofileId(), myapp.getNickname());
			}
		} else if ("pro_share_qr".equals(event.getTag()) && isVisiable) {// 二维码
			saveShareEvent("ewm", "click");
			String url = myapp.getBaseShareIp() + "/wap/product-"
					+ event.getPid() + ".html?pfid=" + myapp.getPfprofileId()
					+ "&goodsId=" + product.getGoodsid() + "&productid="
					+ event.getPid() + "&nickname=" + encodeParam(myapp.getNickname())
					+ "&shareFace=" + encodeParam(myapp.getUserimg())+ "&activityid=" + activityid;
			Intent intent = new Intent(this, QrDialog.class);
			// Prefers the image the top fragment is currently showing; when it reports none, the
			// product's main image path is joined to the image host.
			String imgUrl = fragment1.getCurrentImgUrl();
			intent.putExtra("imgUrl", TextUtils.isEmpty(imgUrl)? myapp.getImageAddress() + product.getImg() : imgUrl);
			intent.putExtra("pkid", event.getPid());
			intent.putExtra("postTitle", product.getName());
			intent.putExtra("pfidName", myapp.getNickname());
			intent.putExtra("headimgurl", myapp.getUserimg());
			intent.putExtra("qrurl", url);
			intent.putExtra("tag", "pro");
			intent.putExtra("storename", product.getStoreName());
			intent.putExtra("price", product.getPrice());

			intent.putExtra("oldprice", product.getOldPrice());
			startActivity(intent);
		} else if ("pro_share_multi".equals(event.getTag()) && isVisiable) {// 多图分享
			// The network is checked first, so offline the multi-image screen does not open and no
			// click is recorded.
			if (!NetWorkUtil.networkAvalide(this)){
				makeText("网络连接异常，请检查网络");
				return;
			}
			saveShareEvent("dtfx", "click");
			Intent i = new Intent(ProductDetailedActivity.this,
					ProductMultShareActivity.class);
			String address = myapp.getBaseShareIp() + "/wap/product-"
					+ event.getPid() + ".html?pfid=" + myapp.getPfprofileId()
					+ "&goodsId=" + product.getGoodsid() + "&productid="
					+ event.getPid() + "&nickname=" + encodeParam(myapp.getNickname())
					+ "&shareFace=" + encodeParam(myapp.getUserimg())+ "&activityid=" + activityid;
			i.putExtra("linkurl", address);
			i.putExtra("product", product);
			i.putExtra("imglist", (Serializable) fragment1.glist);
			i.putExtra("isShouldShowTip",share_tv.getVisibility()==View.VISIBLE);
			startActivity(i);

		}
	}

	/**
	 * ifShareWx and shareType carry a pending WeChat share from shareWechat to the WechatEvent
	 * handler.
	 */
	private boolean ifShareWx;
	private String shareType;

	// QQ好友分享
	public void shareQQ(final String img, final String title,
			final String pid) {
		// Shortens the product link off the main thread with ShortUrlUtils, then shares to QQ with
		// a random title, the product title as summary, a 400x thumbnail URL of the image or of a
		// default logo, and the short link. The progress dialog closes as soon as shareToQQ is
		// called, not when QQ reports back; doComplete treats ret 0 as success.
		try {
			final String url = myapp.getBaseShareIp() + "/wap/product-" + pid
					+ ".html?pfid=" + myapp.getPfprofileId() + "&goodsId="
					+ product.getGoodsid() + "&productid=" + pid
					+ "&nickname=" + encodeParam(myapp.getNickname()) + "&shareFace="
					+ encodeParam(myapp.getUserimg())+ "&activityid=" + activityid;

			showProgressDialog();
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... params) {
					String address = params[0];
					String shortUrl = ShortUrlUtils.getShortUrl(address);
					return shortUrl;
				}

				@Override
				protected void onPostExecute(String result) {
					final Bundle params = new Bundle();
					params.putString("title",
							MyUtils.getRandomTitle());
					params.putString("summary", title);
					if (TextUtils.isEmpty(img)) {
						params.putString("imageUrl", myapp.getImageAddress()+ "/assets/melogo01.png?imageMogr2/thumbnail/400x");
					} else {
						params.putString("imageUrl", myapp.getImageAddress() + img+ "?imageMogr2/thumbnail/400x");
					}
					
					params.putString("targetUrl", result);
					mTencent.shareToQQ(ProductDetailedActivity.this, params,
							new BaseUIListener() {
								@Override
								protected void doComplete(JSONObject values) {
									try {
										int ret = values.getInt("ret");
										if (ret == 0) {
											makeText("QQ分享成功");

											UmengUtils
													.onShareInfoEvent(
															getApplicationContext(),
															"pro",
															product.getId(),
															product.getName(),
															"QQ好友",
															"success",
															myapp.getPfprofileId(),
															myapp.getNickname());
											saveShareEvent("qqhy", "callback");
										} else {
											makeText("分享失败");
											UmengUtils
													.onShareInfoEvent(
															getApplicationContext(),
															"pro",
															product.getId(),
															product.getName(),
															"QQ好友",
															"failed",
															myapp.getPfprofileId(),
															myapp.getNickname());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});
					hideProgressDialog();
				}

			}.execute(url);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// QQ空间分享
	public void shareToQzone(final String img, final String title,
			final String pid) {
		// Same flow as shareQQ but for Qzone, except that the image goes into a one-element list
		// under "imageUrl".
		String url = myapp.getBaseShareIp() + "/wap/product-" + pid
				+ ".html?pfid=" + myapp.getPfprofileId() + "&goodsId="
				+ product.getGoodsid() + "&productid=" + pid + "&nickname="
				+ encodeParam(myapp.getNickname()) + "&shareFace=" + encodeParam(myapp.getUserimg())+ "&activityid=" + activityid;

		showProgressDialog();
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String address = params[0];
				String shortUrl = ShortUrlUtils.getShortUrl(address);
				return shortUrl;
			}

			@Override
			protected void onPostExecute(String result) {
				final Bundle params = new Bundle();
				params.putString("title",
						MyUtils.getRandomTitle());// 标题
				params.putString("summary", title);// 描述
				params.putString("targetUrl", result); // 目标URL

				ArrayList<String> arrayList = new ArrayList<String>();
				if (TextUtils.isEmpty(img)) {
					arrayList.add(myapp.getImageAddress()+ "/assets/melogo01.png?imageMogr2/thumbnail/400x");

				} else {
					arrayList.add(myapp.getImageAddress() + img+ "?imageMogr2/thumbnail/400x");
				}

				params.putStringArrayList("imageUrl",
						arrayList);// 图片url
				mTencent.shareToQzone(ProductDetailedActivity.this, params,
						new BaseUIListener() {
							@Override
							protected void doComplete(JSONObject values) {
								try {
									int ret = values.getInt("ret");
									if (ret == 0) {
										makeText("QQ空间分享成功");
										UmengUtils.onShareInfoEvent(
												getApplicationContext(), "pro",
												product.getId(),
												product.getName(), "QQ空间",
												"success",
												myapp.getPfprofileId(),
												myapp.getNickname());
										saveShareEvent("qqkj", "callback");
									} else {
										makeText("QQ空间分享失败");
										UmengUtils.onShareInfoEvent(
												getApplicationContext(), "pro",
												product.getId(),
												product.getName(), "QQ空间",
												"failed", myapp.getPfprofileId(),
												myapp.getNickname());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
				hideProgressDialog();
			}
		}.execute(url);
	}

	// 微信分享
	public void shareWechat(final String imagePath, final String title,
			final String pid, final String tag) {
		// Checks that WeChat is installed and supports the API, downloads a 100x thumbnail in the
		// background, and sends a webpage message with the product link; a failed download falls
		// back to the app icon. The scene is the timeline for "朋友圈" and a chat for "微信好友".
		// ifShareWx is set only after sendReq, so the WechatEvent handler counts only shares that
		// were actually sent.
		try {
			boolean isWXAppInstalledAndSupported = wapi.isWXAppInstalled();
			boolean isPaySupported = wapi.isWXAppSupportAPI();
			if (isWXAppInstalledAndSupported && isPaySupported) {
				showProgressDialog();
				final String imgurl = myapp.getImageAddress() + imagePath
						+ "?imageMogr2/thumbnail/100x";
				new AsyncTask<String, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(String... params) {
						String address = params[0];
						Bitmap bitmap = BitmapUtils.getNetBitmap(address);
						return bitmap;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = myapp.getBaseShareIp()
								+ "/wap/product-" + pid + ".html?pfid="
								+ myapp.getPfprofileId() + "&goodsId="
								+ product.getGoodsid() + "&productid=" + pid
								+ "&nickname=" + encodeParam(myapp.getNickname())
								+ "&shareFace=" + encodeParam(myapp.getUserimg())+ "&activityid=" + activityid;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = MyUtils.getRandomTitle();
						msg.description = title;
						if (result == null) {
							Bitmap thumb = BitmapFactory.decodeResource(
									getResources(), R.mipmap.app_icon);
							msg.setThumbImage(thumb);
						} else {
							msg.setThumbImage(result);
						}

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = String
								.valueOf(System.currentTimeMillis());
						req.message = msg;
						if ("朋友圈".equals(tag)) {
							shareType = "朋友圈";
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						} else if ("微信好友".equals(tag)) {
							shareType = "微信好友";
							req.scene = SendMessageToWX.Req.WXSceneSession;
						}
						wapi.sendReq(req);
						ifShareWx = true;
						hideProgressDialog();
					}
				}.execute(imgurl);
			} else if (!isWXAppInstalledAndSupported) {
				makeText("您还没有安装微信客户端，请先安装哦~");
			} else if (!isPaySupported) {
				makeText("您目前的微信版本不支持哦~");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 新浪
	public void shareWeibo(final String imagePath, final String title,
			final String pid) {
		// Downloads a 400x image, then uploads at once when a stored Weibo token is still valid;
		// otherwise it starts SSO authorization, and AuthListener uploads with the kept bitmap
		// once onActivityResult forwards the result.
		try {
			final String imgurl = myapp.getImageAddress() + imagePath + "?imageMogr2/thumbnail/400x";
			new AsyncTask<String, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
					String address = params[0];
					Bitmap bitmap = BitmapUtils.getNetBitmap(address);
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {

					mAccessToken = AccessTokenKeeper
							.readAccessToken(getApplicationContext());
					if (mAccessToken != null && mAccessToken.isSessionValid()) {
						upload(result, title, pid);
					} else {
						mSsoHandler.authorize(new AuthListener(result));
					}
				}
			}.execute(imgurl);

		} catch (Exception e) {
			e.printStackTrace();
			hideProgressDialog();
		}
	}

	/**
	 * Carries the downloaded bitmap across the authorization round trip. A valid token is stored
	 * and the upload runs with the product name and sharePid; otherwise a failure toast shows the
	 * returned code, if any. Cancellation and exceptions only close the dialog and show a toast.
	 */
	class AuthListener implements WeiboAuthListener {
		private Bitmap bitmap;

		public AuthListener(Bitmap result) {
			this.bitmap = result;
		}

		@Override
		public void onComplete(Bundle values) {

			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(ProductDetailedActivity.this,
						mAccessToken);
				upload(bitmap, product.getName(), sharePid);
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
			Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			hideProgressDialog();
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Builds the product link, shortens it in the background, then posts a Weibo status with a
	 * picture. Titles of 140 or more characters are cut to their first 140, so a 150-character
	 * title keeps 140 and a 139-character one stays whole; the short link is appended with no
	 * separator. A null image falls back to the app icon. On failure an empty string is saved
	 * under "weiboaccessToken"; on success an "xlwb" callback is recorded.
	 */
	public void upload(final Bitmap image, final String title, String postid) {
		try {
			final String nickname = URLEncoder.encode(myapp.getNickname(),
					"utf-8");
			final String address = myapp.getBaseShareIp() + "/wap/product-"
					+ postid + ".html?pfid=" + myapp.getPfprofileId()
					+ "&goodsId=" + product.getGoodsid() + "&productid="
					+ postid + "&nickname=" + nickname + "&shareFace="
					+ encodeParam(myapp.getUserimg())+ "&activityid=" + activityid;
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... params) {
					String address = params[0];
					String shortUrl = ShortUrlUtils.getShortUrl(address);
					return shortUrl;
				}

				@Override
				protected void onPostExecute(String result) {
					String content = "";
					if (!TextUtils.isEmpty(title)) {
						if (title.length() > 139) {
							content = title.substring(0, 140);
						} else {
							content = title;
						}
					}
					String status = content + result;
					WeiboParameters params = new WeiboParameters(
							Constants.getWeiBoAppKey());
					Bitmap bitmap = image;
					if (image == null) {
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.mipmap.app_icon);
					}
					params.put("status", status);
					params.put("pic", bitmap);
					params.put("access_token", mAccessToken.getToken());
					new AsyncWeiboRunner(getApplicationContext()).requestAsync(
							"http://api.weibo.com/2/statuses/share.json", params, "POST",
							new RequestListener() {
								@Override
								public void onWeiboException(WeiboException exception) {
									makeText("微博分享失败");
									if (product != null) {
										UmengUtils.onShareInfoEvent(
												getApplicationContext(),
												"pro",
												product.getId(),
												product.getName(),
												"微博",
												"failed",
												myapp.getPfprofileId(),
												myapp.getNickname());
									}
									saveSharedPerferences(
											"weiboaccessToken", "");
									hideProgressDialog();

								}

								@Override
								public void onComplete(String response) {
									makeText("微博分享成功!");
									if (product != null) {
										UmengUtils.onShareInfoEvent(
												getApplicationContext(),
												"pro",
												product.getId(),
												product.getName(),
												"微博",
												"success",
												myapp.getPfprofileId(),
												myapp.getNickname());
									}
									saveShareEvent("xlwb", "callback");
								}
							});
				}
			}.execute(address);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a share click or callback with the channel code, platform "android", app version and
	 * business id. Both response handlers are empty, so the outcome is never checked; a null
	 * product throws before sending and is caught and logged.
	 */
	private void saveShareEvent(String channel, String tag) {
		try {
			String url = myapp.getIpaddress3() + "/api/general/saveAutoSendPost";
			RequestParams params = new RequestParams();
			params.put("sharechannel", channel);
			params.put("channel", "android");
			params.put("sessionId", myapp.getSessionId());
			params.put("pid", product.getId());
			params.put("pfid", myapp.getPfprofileId());
			params.put("position", "");
			params.put("businessid", myapp.getBusinessid());
			params.put("version", MyUtils.getVersion(getApplicationContext()));
			params.put("tag", tag);
			WxhAsyncHttpClient.post(url, params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Only results that carry data are forwarded. The SSO handler receives each such result so
	 * Weibo authorization can finish; the two request codes checked below go to
	 * Tencent.onActivityResultData with a base listener that only toasts errors and cancellation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// 微博授权回调
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			// QQ分享回调
			if (requestCode == 10103 || requestCode == 10104) {
				Tencent.onActivityResultData(requestCode, resultCode, data,
						new BaseUIListener());
			}
		}
	}

	/**
	 * QQ listener base: onComplete casts the response to JSONObject and hands it to doComplete,
	 * which does nothing unless a subclass overrides it, as shareQQ and shareToQzone do.
	 */
	public class BaseUIListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(getApplicationContext(), e.errorMessage,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "取消操作", Toast.LENGTH_SHORT)
					.show();
		}
	}

	Animation mGuideAnim;
	HighLight mHightLight;

	/**
	 * Overlays a highlight on share_tv with a tip layout and an animated tip image. The
	 * "pro_share" value in the "guide" preferences defaults to "1", and "1" skips the guide, so it
	 * appears only when another value has been stored. Tapping the overlay or the tip opens the
	 * share dialog and removes the guide, and onStop removes it too. Any exception is swallowed,
	 * leaving no guide on screen.
	 */
	private void showShareGuide() {
		try {
			String tag = getSharedPreferences("guide",
					Context.MODE_PRIVATE).getString("pro_share", "1");
			if ("1".equals(tag)) {
				return;
			}
			mHightLight = new HighLight(this)
					.anchor(findViewById(R.id.root))
					.addHighLight(
							share_tv,
							R.layout.guide_right_tip_view,
							new OnBottomPosCallback(-DisplayUtil.dip2px(
									getResources(), 20)),
							new RectLightShape(20, true));
			mHightLight.show();
			if (mHightLight.getHightLightView() != null) {
				mHightLight.getHightLightView().setClickCallback(
						new HightLightView.OnClickCallback() {
							@Override
							public void onClick() {
								showShare(null);
								mHightLight.remove();
								mGuideAnim = null;
								mHightLight = null;
							}
						});

				ImageView imgLeftTip = (ImageView) mHightLight
						.getHightLightView().findViewById(R.id.id_iv_tip);
				if (imgLeftTip != null) {
					mGuideAnim = AnimationUtils.loadAnimation(this,
							R.anim.guide_anim);
					imgLeftTip.setAnimation(mGuideAnim);
					mGuideAnim.start();
					imgLeftTip.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showShare(null);
							mHightLight.remove();
							mHightLight = null;
						}
					});

				}
			}

		} catch (Exception e) {
		}
	}

	/*
	 * 去结算，并用固定地址提交领取订单
	 */
	public void proceedToCheckout(boolean ifhavepay) {
		// Requests a checkout of the buy-now item and, on a "成功" message with a result, submits a
		// sample order straight away through createOrderNo. A data object without "addr" gets an
		// empty one, so the ShoppingCartInfo parse receives an object there. Each cartgoods entry
		// becomes an OrderProductList for getInfoobject. The order uses a fixed AddressObj built
		// from literals, pay type "wxpayjsapi", no extra parameters and a fee of "0", so
		// createOrderNo sends ifpay false.
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("memberid", myapp.getMemberid());
		params.put("accesstoken", myapp.getAccesstoken());
		params.put("pfid", myapp.getPfprofileId());
		params.put("versionno", "wxh15001");
		params.put("objIdent", "");
		params.put("sampleobjIdent", "");
		params.put("ifhavepay", ifhavepay);
		params.put("unselectgoods", WxhStorage.getInstance()
				.getUnselectgoods());

		WxhAsyncHttpClient.post("https://app.shop.example/customize/control/gotoEccountTwo", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The "proceedToCheckout" flag is written to SPUtils as soon as the
						// request starts, before its outcome is known.
						SPUtils.put("proceedToCheckout", "true");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						hideProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							if (responseString != null
									&& !responseString.equals("")) {
								JSONObject json = new JSONObject(
										responseString);
								String message = json.optString("message");
								if (json.has("result")
										&& "成功".equals(message)) {
									String orderOutsourcingType = json.optString("orderoutsourcingtype");
									String clearanceCertStatus = json.optString("clearanceCertStatus");
									JSONObject result = json
											.getJSONObject("result");
									JSONObject data = result
											.getJSONObject("data");
									JSONObject cardpoints = json
											.optJSONObject("cardpoints");
									if (data.optJSONObject("addr") == null) {
										data.put("addr", new JSONObject());
									}
									ShoppingCartInfo cartdate = GsonUtils
											.fromJson(data.toString(),
													ShoppingCartInfo.class);
									GiftCardPoint gcp =null;
									if (cardpoints!=null){
										 gcp = GsonUtils.fromJson(
												cardpoints.toString(), GiftCardPoint.class);
									}
									if (cartdate != null) {
										cartdate.setOrderType(orderOutsourcingType);
										cartdate.setClearanceStatus(clearanceCertStatus);
										JSONArray cartgoods = json
												.optJSONArray("cartgoods");
										List<OrderProductList> lr = new ArrayList<OrderProductList>();
										for (int index = 0; index < cartgoods
												.length(); index++) {
											JSONObject cartgoodsob = cartgoods
													.getJSONObject(index);
											OrderProductList opList = GsonUtils
													.fromJson(
															cartgoodsob
																	.toString(),
															OrderProductList.class);
											lr.add(opList);
										}
										createOrderNo(
												new AddressObj("111111",
														"不用发货", "23862",
														"测试地址，", "布拉布",
														"13000000000",
														"上海市上海市黄浦区",
														"mainland:上海市/上海市/黄浦区:23"), "wxpayjsapi",
												cartdate.getCart(), "",
												getInfoobject(lr), null, "0",
												"");
									}
								} else {
									makeText(message);
								}
							} else {
								makeText("加载出错");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 按店铺生成配送方式及留言：
	 * {"storeid":{"freight":..,"shippingname":..,"shippingid":..,"dt_id":..,"memo":..}}
	 */

	private String getInfoobject(List<OrderProductList> orderProductLists) {
		// Builds the per-store shipping JSON for createOrderNo. Each product's store gets the
		// first entry of that product's shipping list, a later product from the same store
		// replacing an earlier one; stores whose products have no shipping are left out. Example:
		// products in store "s1" with shipping and store "s2" without give
		// {"s1":{"freight":..,"shippingname":..,"shippingid":..,"dt_id":..,"memo":""}}. Every memo
		// here is empty, and a null or empty list yields "".
		String obj = "";
		if (orderProductLists != null && orderProductLists.size() != 0) {
			Map<String, OrderShipping> orderShippingMap = new HashMap<String, OrderShipping>();
			Map<String, String> memomap = new HashMap<String, String>();
			for (int i = 0; i < orderProductLists.size(); i++) {
				OrderProductList orderProductList = orderProductLists.get(i);
				String storeid = orderProductList.getStoreid();
				List<OrderShipping> orderShippings = orderProductList
						.getShipping();
				if (orderShippings != null && orderShippings.size() > 0) {
					OrderShipping orderShipping = orderShippings.get(0);
					orderShippingMap.put(storeid, orderShipping);
				}
				memomap.put(storeid, "");
			}
			StringBuffer Memonotes = new StringBuffer();
			Map<String, String> memomap_ = new HashMap<String, String>();
			for (Map.Entry<String, String> entry : memomap.entrySet()) {
				String storeid = entry.getKey();
				String memo = "";
				if (!TextUtils.isEmpty(entry.getValue())) {
					memo = entry.getValue();
				}
				memomap_.put(storeid, memo);
				if (TextUtils.isEmpty(Memonotes)) {
					Memonotes.append(memo);
				} else {
					Memonotes.append("\n").append(memo);
				}
			}
			JSONObject parentjson = new JSONObject();
			for (Map.Entry<String, OrderShipping> entry : orderShippingMap
					.entrySet()) {
				String storeid = entry.getKey();
				OrderShipping orderShipping = entry.getValue();
				if (orderShipping != null) {
					try {
						JSONObject shipping = new JSONObject();
						shipping.put("freight", orderShipping.getMoney() + "");
						shipping.put("shippingname", orderShipping.getDt_name());
						shipping.put("shippingid",
								orderShipping.getEcstorepkid());
						shipping.put("dt_id", orderShipping.getDt_id());
						shipping.put("memo", "");
						for (Map.Entry<String, String> entry1 : memomap_
								.entrySet()) {
							String storeid_ = entry1.getKey();
							String memo = entry1.getValue();
							if (storeid.equals(storeid_)) {
								shipping.put("memo", memo);
								break;
							}
						}
						parentjson.put(storeid, shipping);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			obj = parentjson.toString();
		}
		return obj;
	}

	/**
	 * @param addressObj
	 *            地址
	 * @param payType
	 *            支付方式
	 * @param productCart
	 *            订单数据
	 * @param memo
	 *            留言
	 * @param infoobject
	 *            配送方式及留言
	 * @param parms
	 *            附加参数
	 * @param payTotalFee
	 *            支付价格 0.00-代表无需支付
	 * @param point
	 *            积分
	 */
	public void createOrderNo(AddressObj addressObj, String payType,
			OrderCart productCart, String memo, String infoobject,
			Map<String, String> parms, String payTotalFee, String point) {
		// Submits a sample order. delivery takes ship_area from getArea when non-null, else the
		// address region, plus fixed day and time strings; payment holds payType, currency CNY and
		// point. ifpay is "true" unless payTotalFee is null, "", "0" or "0.00": "12.50" gives
		// true, "0" gives false. Entries from parms are added after the standard fields. The
		// request is signed with the same timestamp and wxhtoken scheme as the cart call; on
		// retCode "0" the hint dialog opens with the product's course URL, or an empty one.
		try {
			Map<String, String> dedelivery = new HashMap<String, String>();
			if (addressObj.getArea() != null) {
				dedelivery.put("ship_area", addressObj.getArea());
			} else {
				dedelivery.put("ship_area", addressObj.getAddr_region());
			}
			dedelivery.put("ship_addr_area", addressObj.getAddr_area());
			dedelivery.put("ship_zip", addressObj.getZip());
			dedelivery.put("ship_name", addressObj.getName());
			dedelivery.put("ship_mobile", addressObj.getMobile());
			dedelivery.put("ship_tel", "");
			dedelivery.put("addr_id", addressObj.getAddr_id());
			dedelivery.put("day", "仅工作日");
			dedelivery.put("specal_day", "");
			dedelivery.put("time_start", "上午");
			dedelivery.put("time_end", "下午");
			dedelivery.put("shipping_id", "");
			dedelivery.put("cod_pay", "");
			dedelivery.put("ship_addr", addressObj.getAddr());
			JSONObject delivery = new JSONObject(dedelivery);
			Map<String, String> dedpayment = new HashMap<String, String>();
			dedpayment.put("pay_app_id", payType);
			dedpayment.put("title", "个人");
			dedpayment.put("is_tax", "0");
			dedpayment.put("notes", "");
			dedpayment.put("sub_title", "");
			dedpayment.put("currency", "CNY");
			dedpayment.put("ship_zip", "");
			dedpayment.put("dis_point", point);
			JSONObject payment = new JSONObject(dedpayment);
			RequestParams requestParams = new RequestParams();
			requestParams.put("payment", payment.toString());
			requestParams.put("sessionId", myapp.getSessionId());
			if (productCart != null) {
				requestParams
						.put("md5_cart_info", productCart.getMd5_cart_info());
			} else {
				requestParams.put("md5_cart_info", "");
			}
			requestParams.put("accesstoken", myapp.getAccesstoken());
			requestParams.put("delivery", delivery.toString());
			requestParams.put("memo", memo);
			requestParams.put("order_type", "sample");
			requestParams.put("versionno", "wxh15001");
			requestParams.put("pfid", myapp.getPfprofileId());
			requestParams.put("infoobject", infoobject);
			requestParams.put("address", addressObj.getAddr_area()
					+ addressObj.getAddr());
			requestParams.put("phone", addressObj.getMobile());
			requestParams.put("receiName", addressObj.getName());
			requestParams.put("paytype", "");
			requestParams.put("gradeid", myapp.getGradeid());
			// The literal comparisons come first and are null-safe, so a null fee reaches the
			// explicit null test without an exception.
			if (!"0.00".equals(payTotalFee) && payTotalFee != null
					&& !"".equals(payTotalFee) && !"0".equals(payTotalFee)) {
				requestParams.put("ifpay", "true");
			} else {
				requestParams.put("ifpay", "false");
			}
			requestParams.put("shipArea", addressObj.getAddr_region());
			requestParams.put("memberid", myapp.getMemberid());

			if (parms != null) {
				for (Map.Entry<String, String> entry : parms
						.entrySet()) {
					requestParams.put(entry.getKey(), entry.getValue());
				}
			}

			long timeStamp = new Date().getTime();
			requestParams.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timeStamp)));
			requestParams.add("timestamp",String.valueOf(timeStamp));
			requestParams.add("ims",
					MyUtils.getPhoneInfo(getApplicationContext(),
							CurrentLocation.latitude,
							CurrentLocation.longitude, timeStamp));
			WxhAsyncHttpClient.post("https://app.shop.example/api/ecommerce/createOrder/v1.0.3",
					requestParams, new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							requestOnFailure();

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								hideProgressDialog();
								if (!TextUtils.isEmpty(responseString)) {
									JSONObject js = new JSONObject(
											responseString);
									if ("0".equals(js.optString("retCode"))) {
										showHintMessage(TextUtils.isEmpty(product.edxcouseurl) ? "" : product.edxcouseurl);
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

	/*
	 * 领取成功提示，确认后打开学习应用
	 */
	private void showHintMessage(String msg) {
		// Shows a confirm dialog; choice id 1 launches the course app with msg as the URL and the
		// product name, and other ids do nothing here.
		HintDialog dialog = new HintDialog();
		dialog.setInit("温馨提示", "领取成功，现在去学习？",
				new HintDialog.Callbacks() {
					@Override
					public void onSelected(int id) {
						switch (id) {
						case 1:
							startThirdAppByPageName(
									ProductDetailedActivity.this,
									"org.edx.mobile", msg,
									product.getName());
							break;
						}
					}
				});
		dialog.show(getFragmentManager(), "HintDialog");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Together with onStop, this bounds the window in which the event handlers act on cart and
		// share events.
		isVisiable = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the flag makes the event handlers skip this page; the guide overlay is removed
		// and its reference dropped.
		isVisiable = false;
		if (mHightLight != null) {
			mHightLight.remove();
			mHightLight = null;
		}
	}

	/**
	 * Releases what onCreate set up: clears Fresco's memory caches, unregisters from EventBus so
	 * no more events reach this instance, drops the animations and fragment references, and
	 * removes the page from the application's activity list.
	 */
	public void onDestroy() {
		super.onDestroy();
		Fresco.getImagePipeline().clearMemoryCaches();
		EventBus.getDefault().unregister(this);
		mGuideAnim = null;
		mAnimation = null;
		mySiluApplication.removeActivity(this);
		fragment1 = null;
		fragment2 = null;
	}

}
