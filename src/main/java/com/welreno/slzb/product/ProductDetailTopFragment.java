/*
 * Shows the top section of a product detail page and lets the user follow the store or the
 * publisher. The section covers the image banner, name and prices, sales and stock, publisher,
 * store card and overseas marks. It also covers a timed flash-sale strip, service promises and
 * promotions. The product comes from a "refresh" ProPageRefreshEvent; the handler stores it and
 * renders it with initData, and initView also renders it when a product is already held once the
 * views are bound. initData starts the promotion request, whose reply fills the promo rows and the
 * lists that onClick later passes to ProductPromoDialog. Both follow requests post to the same
 * endpoint with a type of "store" or "person" and update their button image from the returned tag.
 */
package com.welreno.slzb.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.dataobject.ProLimitBuyInfo;
import com.welreno.slzb.dataobject.ProServiceInfo;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.ProductPublisher;
import com.welreno.slzb.dataobject.ProductStroe;
import com.welreno.slzb.dataobject.Productpice;
import com.welreno.slzb.dataobject.PromoObj;
import com.welreno.slzb.dataobject.ServiceInfo;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.RoundedCornersImage;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.welreno.slzb.util.widget.Timer.CountdownView;
import com.welreno.slzb.util.widget.banner.WxhBanner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情,头部,banner和名称还有价格
 */
public class ProductDetailTopFragment extends BaseFragment implements OnClickListener {

	/**
	 * Carousel at the top; filled by loadAdvertisementView and read by getCurrentImgUrl through
	 * its current item index.
	 */
	private WxhBanner mBanner;
	/**
	 * Gallery entries in the same order as the banner URL list: the main product image first, then
	 * each extra picture kept by loadAdvertisementView. Entries are only appended here, and the
	 * whole list is sent to the image gallery activity.
	 */
	public List<GalleryImage> glist = new ArrayList<GalleryImage>();
	/**
	 * Set by the refresh event handler; null until then, and initView skips rendering while it is
	 * null.
	 */
	private ProductInfo product;

	private LinearLayout ll_publisher_container;// 发布人
	private LinearLayout ll_publisher;
	private RoundedCornersImage ici_publisher;
	private TextView tv_publisher_name;
	private TextView tv_publisher_desc;
	private ImageView iv_follow_puhlisher;

	private RelativeLayout limitRl;
	private TextView limitNameTv;
	private TextView limitDescTv;
	private TextView limitDayTv;
	private TextView limitRemarkTv;
	private ImageView limitImg;

	private CountdownView mTimeChronometer;

	private TextView pro_nameTv;
	private TextView price_newTv;
	private TextView price_oldTv;
	private TextView sale_numTv;
	private TextView stock_numTv;
	private TextView store_nameTv;
	private TextView store_addressTv;
	private TextView store_scoreTv;
	private ImageView follow_img;
	private RoundedCornersImage store_Iv;
	/**
	 * Picks which tag follow() sends: true sends "1", false sends "0". initData seeds it from the
	 * store's iffollow, where "1" gives false, and follow() updates it from the server reply.
	 */
	private boolean isFollow;

	private LinearLayout overseas_ll;
	private TextView overseasTv;
	private ImageView overseasIv;
	private ImageView overseasBrandIv;
	private TextView overseasBrandTv;
	private LinearLayout service_ll;
	private LinearLayout service_container_ll;
	private LinearLayout service_container_detail;
	private TextView freight_tv;
	private FlowLayout service_flow_layout;

	private RelativeLayout store_service_rl;
	private RelativeLayout rl_top;
	private LinearLayout ll_price_container;
	private ImageView pro_line;
	private ImageView discout_img;
	private LinearLayout promo_ll;
	private RelativeLayout store_discout_rl;
	private RelativeLayout sale_promo_rl;
	private RelativeLayout coupon_rl;
	private RelativeLayout integral_rl;
	private TextView integral_tv;
	private TextView promo_tv;
	private TextView store_discount_tv;
	private FlowLayout coupon_layout;
	/**
	 * Activity id from the refresh event bundle; passed on to the image gallery only when
	 * non-empty.
	 */
	private String activityid;
	private LinearLayout store_icon_ll;

	/**
	 * Activity promotions parsed from the promotion reply; replaced whole on each reply and handed
	 * to ProductPromoDialog when the activity row is tapped.
	 */
	private List<PromoObj> promoList = new ArrayList<PromoObj>();
	private List<PromoObj> storePromoList = new ArrayList<PromoObj>();

	/**
	 * Coupon entries from the same reply; each one also becomes a chip in coupon_layout.
	 */
	private List<PromoObj> couponList = new ArrayList<PromoObj>();

	/**
	 * Options for product, store and flag images, with the default image shown while loading, on
	 * failure and for an empty URI.
	 */
	protected DisplayImageOptions options;
	/**
	 * Same settings as options but with the default avatar placeholder, used for the publisher's
	 * head image.
	 */
	private DisplayImageOptions userOption;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any view exists so the refresh event can be received; the handler
		// unregisters after its first "refresh" event, and onDestroy unregisters again.
		EventBus.getDefault().register(this);
		// RGB_565 decoding stores two bytes per pixel instead of four, halving memory for these
		// images; EXACTLY makes the loader scale to the target view's size.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image_bg) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.default_image_bg) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageForEmptyUri(R.drawable.default_image_bg) // 设置图片Uri为空的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		userOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_useravatar) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.default_useravatar) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageForEmptyUri(R.drawable.default_useravatar) // 设置图片Uri为空的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout params are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.product_detail_top_view, null);
		initView(view);
		return view;
	}

	/**
	 * Binds all views first, because initData writes into them, then sizes the banner area and
	 * renders a product if one is already held.
	 */
	private void initView(View view) {
		findViewById(view);
		// The cast holds only while rl_top sits inside a LinearLayout in product_detail_top_view.
		LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
		// Setting height to the screen width makes the banner area square, e.g. a 1080 px wide
		// screen gives a 1080 by 1080 area. The params object is changed in place before the first
		// layout pass.
		parms.height = myapp.getScreenWidth();
		if (product != null) {
			initData();
		}
	}

	/**
	 * Called by EventBus on the main thread for each posted ProPageRefreshEvent. Only the tag
	 * "refresh" is handled; a null bundle leaves product null and nothing is drawn.
	 */
	public void onEventMainThread(Event.ProPageRefreshEvent event) {
		if (event.getTag().equals("refresh")) {
			Bundle bundle = event.getBundle();
			product = bundle == null ? null : (ProductInfo) bundle.getSerializable("product");
			activityid = bundle == null ? null : bundle.getString("activityid");
			if (product != null) {
				initData();
			}
			// Unregistering here means later refresh events are not received, so the page is
			// rendered from the first refresh only.
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Renders every section of the header from product in a fixed order; it expects product and
	 * product.getLian() to be non-null and the views bound. Views are shown or hidden by the data,
	 * and TextViews are added to the service containers on each call.
	 */
	private void initData() {
		final ProductPublisher pfprofile = product.pfprofile;//发布人
		// With no publisher the whole publisher block is hidden and no click listeners are set on
		// it.
		if (pfprofile == null) {
			ll_publisher_container.setVisibility(View.GONE);
		} else {
			ll_publisher_container.setVisibility(View.VISIBLE);
			String name = "";
			if (!TextUtils.isEmpty(pfprofile.pfname)) {
				name = pfprofile.pfname;
			}
			String desc = "";
			if (!TextUtils.isEmpty(pfprofile.adescription)) {
				desc = pfprofile.adescription;
			}
			String imgUrl = pfprofile.headimg;
			final String pfid = pfprofile.pfid;
			tv_publisher_name.setText(name);
			tv_publisher_desc.setText(desc);

			String iffollow = pfprofile.iffollow;
			// An iffollow of "0" means the publisher is followed and shows btn_me_follow; any
			// other value, null included, shows btn_me_unfollow. followPerson writes the matching
			// value back after a successful reply.
			if ("0".equals(pfprofile.iffollow)) {
				iv_follow_puhlisher.setImageResource(R.mipmap.btn_me_follow);
			} else {
				iv_follow_puhlisher.setImageResource(R.mipmap.btn_me_unfollow);
			}
			final String f_name = name;
			// The listener reads pfprofile.iffollow when tapped, not when created, so the value
			// followPerson stores after each reply drives the next request.
			iv_follow_puhlisher.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled until the request ends; followPerson re-enables it on the
					// not-logged-in path, on failure and on success, which blocks repeated taps
					// meanwhile.
					iv_follow_puhlisher.setEnabled(false);
					followPerson(pfprofile.iffollow, pfid, f_name);
				}
			});

			// The thumbnail suffix asks the image server for a 150 px wide version; an empty path
			// shows the default avatar instead of building a URL.
			if (!TextUtils.isEmpty(imgUrl)) {
				String url = myapp.getImageAddress() + imgUrl + "?imageMogr2/thumbnail/150x";
				ImageLoader.getInstance().displayImage(url, ici_publisher, userOption);//获取发布人头像
			} else {
				ici_publisher.setImageResource(R.drawable.default_useravatar);
			}

			// Without a publisher id the row gets no click listener, so it does not open the
			// profile page.
			if (!TextUtils.isEmpty(pfid)) {
				ll_publisher.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(getActivity(), UserInfoMainActivity.class);
						mIntent.putExtra("pfid", pfid);
						startActivity(mIntent);//进入到UserInfoMainActivity发布人页面
					}
				});
			}
		}

		// A storetype of "free" hides the whole price block; any other value, including null,
		// shows it.
		if ("free".equals(product.storetype)) {
			ll_price_container.setVisibility(View.GONE);
		} else {
			ll_price_container.setVisibility(View.VISIBLE);
		}

		pro_nameTv.setText(product.getName());
		price_newTv.setText("￥" + product.getPrice());
		// Equal strings hide the old price; otherwise it is shown struck through, e.g. price "59"
		// and old price "99" show "￥59" and a crossed "￥99". getPrice() must be non-null here.
		if (product.getPrice().equals(product.getOldPrice())) {
			price_oldTv.setVisibility(View.GONE);
		} else {
			price_oldTv.setText("￥" + product.getOldPrice());
			price_oldTv.getPaint().setFlags(price_oldTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		String paycount = product.getPaycount();
		// A null or empty count, or one of 1 or lower, hides the sales line and its divider; e.g.
		// "1" hides, "5" shows "已领取人数   5". A non-empty value must parse as an int.
		if (TextUtils.isEmpty(paycount) || Integer.valueOf(paycount) <= 1) {
			pro_line.setVisibility(View.GONE);
			sale_numTv.setVisibility(View.GONE);
			sale_numTv.setText("");
		} else {
			sale_numTv.setVisibility(View.VISIBLE);
			pro_line.setVisibility(View.VISIBLE);
			sale_numTv.setText("已领取人数   " + product.getPaycount());
		}
		// Null, empty, zero or negative stock shows the sold-out text instead of a count.
		if (TextUtils.isEmpty(product.getStock()) || Integer.valueOf(product.getStock()) <= 0) {
			stock_numTv.setText("已领取完");
		} else {
			stock_numTv.setText("库存   " + product.getStock());
		}
		// The trial icon wins when samplenum is above zero; a discount tag alone gives the
		// discount icon; with neither the image is hidden.
		if (!TextUtils.isEmpty(product.getSamplenum()) && Integer.valueOf(product.getSamplenum()) > 0) {
			discout_img.setImageResource(R.mipmap.icon_discover_shiyong);
		} else if (!TextUtils.isEmpty(product.getDiscounttag())) {
			discout_img.setImageResource(R.mipmap.icon_product_discount);
		} else {
			discout_img.setVisibility(View.GONE);
		}

		// The banner is filled only when the product carries a picture list; otherwise it stays
		// empty.
		if (product.getPices() != null)
			loadAdvertisementView(product.getPices());

		// Store data feeds the overseas mark image, the store card and the store service list
		// below.
		ProductStroe store = product.getLian();
		// Each of the four overseas fields shows its own view and the shared overseas_ll
		// container; the container is only made visible here, so when all four are empty it keeps
		// its layout default.
		if (!TextUtils.isEmpty(product.getCountrybrand())) {
			overseasBrandTv.setVisibility(View.VISIBLE);
			overseas_ll.setVisibility(View.VISIBLE);
			overseasBrandTv.setText(product.getCountrybrand());
		}
		if (!TextUtils.isEmpty(product.getOutsourcingtype())) {
			overseasTv.setVisibility(View.VISIBLE);
			overseas_ll.setVisibility(View.VISIBLE);
			overseasTv.setText(product.getOutsourcingtype());
		}
		if (!TextUtils.isEmpty(product.getCountryimg())) {
			overseasBrandIv.setVisibility(View.VISIBLE);
			overseas_ll.setVisibility(View.VISIBLE);
			String imgUrl2 = MyUtils.getQiniuHeightPic(product.getCountryimg(),
					DisplayUtil.dip2px(getResources(), 16.0F));
			ImageLoader.getInstance().displayImage(imgUrl2, overseasBrandIv);
		}
		if (!TextUtils.isEmpty(store.getOutsourcingimg())) {
			overseasIv.setVisibility(View.VISIBLE);
			overseas_ll.setVisibility(View.VISIBLE);
			String imgUrl = MyUtils.getQiniuHeightPic(store.getOutsourcingimg(),
					DisplayUtil.dip2px(getResources(), 16.0F));
			ImageLoader.getInstance().displayImage(imgUrl, overseasIv);
		}

		store_nameTv.setText(store.getSname());
		// Address is the province followed directly by the city with no separator; e.g. "浙江" and
		// "杭州" give "浙江杭州". setText runs first so any earlier text is replaced before the append.
		if (store.getProvince() != null) {
			store_addressTv.setText(store.getProvince());
		} else {
			store_addressTv.setText("");
		}
		if (store.getCity() != null) {
			store_addressTv.append(store.getCity());
		}
		// Grades above 3.5 show a reputation label such as "口碑4.2"; exactly 3.5 or below hides it.
		if (store.getSgrade() > 3.5) {
			store_scoreTv.setVisibility(View.VISIBLE);
			store_scoreTv.setText("口碑" + store.getSgrade());
		} else {
			store_scoreTv.setVisibility(View.GONE);
		}
		String url = myapp.getImageAddress() + store.getSicon() + "?imageMogr2/thumbnail/150x";
		ImageLoader.getInstance().displayImage(url, store_Iv, options);

		// A store iffollow of "1" shows the unfollow image and sets isFollow false; any other
		// value shows the follow image and sets isFollow true, which makes the next tap send tag
		// "1".
		if ("1".equals(store.getIffollow())) {
			follow_img.setImageResource(R.mipmap.btn_discover_unfollow);
			isFollow = false;
		} else {
			follow_img.setImageResource(R.mipmap.btn_discover_follow);
			isFollow = true;
		}

		// The store id travels in the view's tag so the listener reads it back from the clicked
		// view.
		follow_img.setTag(product.getStoreNameId());
		follow_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				follow_img.setEnabled(false);
				String storeid = (String) v.getTag();
				follow(storeid);
			}
		});

		// Flash-sale strip; shown only when the product has activity data.
		if (product.getActivitydata() != null) {
			ProLimitBuyInfo limitBuyInfo = product.getActivitydata();
			limitRl.setVisibility(View.VISIBLE);
			limitDescTv.setText(limitBuyInfo.getDesc());
			limitRemarkTv.setText(limitBuyInfo.getRemark());

			long timeInMillis = 0;

			// While the sale is running ("start") the countdown targets the end time and shows the
			// title; in any other state it targets the start time and shows the sale price. A date
			// that fails to parse leaves timeInMillis at 0.
			if ("start".equals(limitBuyInfo.getCurstatus())) {
				try {
					timeInMillis = TimeUtils.converToDate(limitBuyInfo.getEtime()).getTime()
							- new Date().getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				limitNameTv.setText(limitBuyInfo.getTitle());
			} else {
				try {
					timeInMillis = TimeUtils.converToDate(limitBuyInfo.getStime()).getTime()
							- new Date().getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				limitNameTv.setText("￥" + limitBuyInfo.getKillprice());
			}
			// A day or more left shows whole days only; e.g. 183600000 ms (2 days 3 hours) /
			// 86400000 gives 2 and appends "2天". Anything under a day, zero or negative included,
			// starts the live countdown instead.
			if (timeInMillis >= 86400000) {
				limitDayTv.setVisibility(View.VISIBLE);
				limitDayTv.append(timeInMillis / 86400000 + "天");
			} else {
				mTimeChronometer.setVisibility(View.VISIBLE);
				mTimeChronometer.start(timeInMillis);
			}

			String imgurl = limitBuyInfo.getImgurl();
			if (!TextUtils.isEmpty(imgurl)) {
				// The 800x suffix requests an 800 px wide version of the sale image; an empty path
				// loads nothing.
				String url2 = myapp.getImageAddress() + imgurl + "?imageMogr2/thumbnail/800x";
				ImageLoader.getInstance().displayImage(url2, limitImg);
			}
		}

		// The service block is shown when there is a freight text or at least one service entry;
		// an info object holding neither leaves service_ll at its layout default.
		ProServiceInfo proserviceinfo = product.getProserviceinfo();
		if (proserviceinfo != null) {
			String freightinfo = proserviceinfo.getFreightinfo();
			List<ServiceInfo> serviceinfo = proserviceinfo.getServiceinfo();
			if (!TextUtils.isEmpty(freightinfo) || (serviceinfo != null && serviceinfo.size() > 0)) {
				service_ll.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(freightinfo)) {
				freight_tv.setVisibility(View.VISIBLE);
				freight_tv.setText("运费：" + freightinfo);
			}
			if (serviceinfo != null && serviceinfo.size() > 0) {
				service_container_ll.setVisibility(View.VISIBLE);
				for (ServiceInfo s : serviceinfo) {
					TextView tv = new TextView(getActivity());
					tv.setText(s.getSuppname());
					tv.setTextColor(getResources().getColor(R.color.strikethrough_text));
					tv.setTextSize(12);
					// Every entry after the first gets 8 px top padding, so stacked names are
					// spaced while the first sits flush.
					if (service_container_detail.getChildCount() > 0) {
						tv.setPadding(0, 8, 0, 0);
					}
					service_container_detail.addView(tv);
				}
			} else {
				// Without service entries only the detail list is hidden; service_container_ll is
				// left as the layout sets it.
				service_container_detail.setVisibility(View.GONE);
			}
		} else {
			service_ll.setVisibility(View.GONE);
		}

		// Store commitments are drawn as icon-labelled chips in the flow layout; tapping the
		// layout opens ProductServiceDialog with the product.
		List<ServiceInfo> supservicelist = product.getLian().getSupservicelist();
		if (supservicelist != null && supservicelist.size() > 0) {
			store_service_rl.setVisibility(View.VISIBLE);
			for (ServiceInfo s : supservicelist) {
				TextView tv = new TextView(getActivity());
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
				tv.setLayoutParams(params);
				tv.setText(s.getSuppname());
				tv.setTextColor(getResources().getColor(R.color.strikethrough_text));
				tv.setTextSize(12);
				tv.setGravity(Gravity.CENTER);
				Drawable myDrawable = getResources().getDrawable(R.mipmap.icon_product_service);
				// Bounds must be set before setCompoundDrawables, which draws using the drawable's
				// existing bounds; here they are its minimum size.
				myDrawable.setBounds(0, 0, myDrawable.getMinimumWidth(), myDrawable.getMinimumHeight());
				tv.setCompoundDrawables(myDrawable, null, null, null);
				tv.setCompoundDrawablePadding(5);
				service_flow_layout.addView(tv);
			}
			service_flow_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(getActivity(), "V2_Act_Store_Commitment");
					Intent intent = new Intent(getActivity(), ProductServiceDialog.class);
					intent.putExtra("product", product);
					startActivity(intent);
				}
			});
			// The promotion request is sent only from here, so products whose store has no
			// commitments never load promotions, coupons or points.
			loadPromoData(product.getId());
		}
	}

	/**
	 * Looks up every view by id and wires clicks: the limit strip, the three promo rows and the
	 * store icon go to this fragment's onClick, while the name gets a long-press copy menu.
	 */
	private void findViewById(View parent) {
		ll_publisher_container = (LinearLayout) parent.findViewById(R.id.ll_publisher_container);
		ll_publisher = (LinearLayout) parent.findViewById(R.id.ll_publisher);
		ici_publisher = (RoundedCornersImage) parent.findViewById(R.id.ici_publisher);
		tv_publisher_name = (TextView) parent.findViewById(R.id.tv_publisher_name);
		tv_publisher_desc = (TextView) parent.findViewById(R.id.tv_publisher_desc);
		iv_follow_puhlisher = (ImageView) parent.findViewById(R.id.iv_follow_puhlisher);

		rl_top = (RelativeLayout) parent.findViewById(R.id.rl_top);
		ll_price_container = (LinearLayout) parent.findViewById(R.id.ll_price_container);
		pro_nameTv = (TextView) parent.findViewById(R.id.pro_name);
		price_newTv = (TextView) parent.findViewById(R.id.price_new);
		price_oldTv = (TextView) parent.findViewById(R.id.price_old);
		sale_numTv = (TextView) parent.findViewById(R.id.sale_num);
		stock_numTv = (TextView) parent.findViewById(R.id.stock_num);
		store_nameTv = (TextView) parent.findViewById(R.id.store_name);
		store_addressTv = (TextView) parent.findViewById(R.id.store_address);
		store_scoreTv = (TextView) parent.findViewById(R.id.store_score);
		follow_img = (ImageView) parent.findViewById(R.id.follow_img);
		mBanner = (WxhBanner) parent.findViewById(R.id.sliderLayout);
		store_Iv = (RoundedCornersImage) parent.findViewById(R.id.store_icon);
		service_ll = (LinearLayout) parent.findViewById(R.id.service_ll);
		service_container_ll = (LinearLayout) parent.findViewById(R.id.service_container_ll);
		service_container_detail = (LinearLayout) parent.findViewById(R.id.service_container_detail);
		freight_tv = (TextView) parent.findViewById(R.id.freight_tv);
		service_flow_layout = (FlowLayout) parent.findViewById(R.id.service_flow_layout);
		store_service_rl = (RelativeLayout) parent.findViewById(R.id.store_service_rl);
		pro_line = (ImageView) parent.findViewById(R.id.pro_line);
		discout_img = (ImageView) parent.findViewById(R.id.discout_img);
		promo_ll = (LinearLayout) parent.findViewById(R.id.promo_ll);
		store_discout_rl = (RelativeLayout) parent.findViewById(R.id.store_discout_rl);
		sale_promo_rl = (RelativeLayout) parent.findViewById(R.id.sale_promo_rl);
		coupon_rl = (RelativeLayout) parent.findViewById(R.id.coupon_rl);
		integral_rl = (RelativeLayout) parent.findViewById(R.id.integral_rl);
		integral_tv = (TextView) parent.findViewById(R.id.integral_tv);
		promo_tv = (TextView) parent.findViewById(R.id.promo_tv);
		store_discount_tv = (TextView) parent.findViewById(R.id.store_discount_tv);
		coupon_layout = (FlowLayout) parent.findViewById(R.id.coupon_layout);
		limitRl = (RelativeLayout) parent.findViewById(R.id.limit_buy_rl);
		limitNameTv = (TextView) parent.findViewById(R.id.limit_name_tv);
		limitDescTv = (TextView) parent.findViewById(R.id.limit_desc_tv);
		limitDayTv = (TextView) parent.findViewById(R.id.limit_day_tv);
		limitRemarkTv = (TextView) parent.findViewById(R.id.limit_remark_tv);
		mTimeChronometer = (CountdownView) parent.findViewById(R.id.limit_time_tv);
		limitImg = (ImageView) parent.findViewById(R.id.limit_iv);
		overseasTv = (TextView) parent.findViewById(R.id.overseas_sign_tv);
		overseasIv = (ImageView) parent.findViewById(R.id.overseas_sign_iv);
		overseasBrandIv = (ImageView) parent.findViewById(R.id.overseas_brand_iv);
		overseasBrandTv = (TextView) parent.findViewById(R.id.overseas_brand_tv);
		overseas_ll = (LinearLayout) parent.findViewById(R.id.overseas_ll);

		store_icon_ll = (LinearLayout) parent.findViewById(R.id.store_icon_ll);
		limitRl.setOnClickListener(this);
		sale_promo_rl.setOnClickListener(this);
		coupon_rl.setOnClickListener(this);
		store_discout_rl.setOnClickListener(this);

		store_icon_ll.setOnClickListener(this);

		// Returning true consumes the long press so no normal click follows it.
		pro_nameTv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopupWindow(v);
				return true;
			}
		});
	}

	/**
	 * Shows a small copy menu placed horizontally centred on the pressed view, level with its top
	 * edge.
	 */
	private void showPopupWindow(View v) {
		// Returns early once detached, when getActivity() is null and no system service can be
		// fetched.
		if (ProductDetailTopFragment.this.getActivity() == null) {
			return;
		}
		// 获取剪贴板管理器：
		final ClipboardManager clipboardManage = (ClipboardManager) ProductDetailTopFragment.this.getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// 创建弹出式菜单对象（最低版本11）
		View pop_view = LayoutInflater.from(getContext()).inflate(R.layout.pop_window, null);// 得到加载view
		// The focusable flag lets the popup take touches, and together with the background set
		// next it lets outside taps dismiss it.
		final PopupWindow popupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is what lets an outside touch or back press dismiss the popup on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popupWindow设置一个背景才有效
		// measure(0, 0) passes UNSPECIFIED for both axes, so the content's natural width is known
		// before it is shown.
		pop_view.measure(0, 0);
		int w = pop_view.getMeasuredWidth();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// x centres the popup on the view: e.g. view at x 100 with width 200 and popup width 80
		// gives 100 + 100 − 40 = 160; y is the view's top on screen.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - w / 2, location[1]);//设置layout在PopupWindow中显示的位置
		TextView textView = (TextView) pop_view.findViewById(R.id.copy_tv);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies only a non-empty name, then closes the menu in both cases.
				if (!TextUtils.isEmpty(pro_nameTv.getText())) {
					clipboardManage.setText(pro_nameTv.getText());//进行复制
					makeText("复制成功");
				}
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * 加载广告位
	 */
	public void loadAdvertisementView(List<Productpice> picesList) {
		// Builds the URL list and glist together so a banner position maps to the same image in
		// glist. The main image comes first; an extra picture is added when its URL differs from
		// the main one and its orderindex is null or empty. E.g. main a.jpg with extras a.jpg,
		// b.jpg and c.jpg (orderindex "1") gives [a.jpg, b.jpg]. Any exception is printed and the
		// remaining steps are skipped.
		try {
			// 加载图片轮播
			String maxurl = myapp.getImageAddress() + product.getImg();
			List<String> list = new ArrayList<String>();
			list.add(maxurl);
			GalleryImage gl = new GalleryImage();
			gl.setUrl(maxurl);
			glist.add(gl);
			for (int i = 0; i < picesList.size(); i++) {
				Productpice productPic = picesList.get(i);
				String imgUrl = myapp.getImageAddress() + productPic.getImg();
				// 排除第一张重复的图
				if (!imgUrl.equals(maxurl)) {
					if (productPic.getOrderindex() == null || "".equals(productPic.getOrderindex())) {
						list.add(imgUrl);
						GalleryImage gi = new GalleryImage();
						gi.setUrl(imgUrl);
						glist.add(gi);
					}
				}
			}

			// Passes the URL list; the adapter below turns each item into a thumbnail request.
			mBanner.setData(R.layout.adslider_content_layout, list, null);
			mBanner.setAdapter(new WxhBanner.Adapter<LinearLayout, String>() {
				@Override
				public void fillBannerItem(WxhBanner banner, LinearLayout view, String model, int position) {
					// Screens wider than 800 px request an 800 px thumbnail; others request their
					// own width, e.g. a 720 px screen asks for "?imageMogr2/thumbnail/720x".
					com.facebook.fresco.helper.ImageLoader.loadImage(
							((SimpleDraweeView) view.findViewById(R.id.sliderIV)),
							WxhStorage.getInstance().getScreenWidth() > 800 ? (model + "?imageMogr2/thumbnail/800x")
									: model + "?imageMogr2/thumbnail/"
											+ WxhStorage.getInstance().getScreenWidth() + "x");
				}
			});
			mBanner.setDelegate(new WxhBanner.Delegate<LinearLayout, String>() {
				@Override
				public void onBannerItemClick(WxhBanner banner, LinearLayout itemView, String model,
						int position) {
					// Passes the banner position plus one, so tapping the first slide sends index
					// 1 along with the full gallery list.
					openImageGalleryView(position + 1, glist);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows or unfollows the store, with the tag taken from isFollow. The button disabled by its
	 * listener is re-enabled on the not-logged-in path, on failure and on success; guests are sent
	 * to registration without a request.
	 */
	public void follow(final String storeId) {
		try {
			if (!myapp.isLogin()) {
				openRegistView();
				follow_img.setEnabled(true);
				return;
			}

			String url = myapp.getIpaddress3() + "/customize/control/likefollow";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());

			if (isFollow) {
				params.put("tag", "1");
			} else {
				params.put("tag", "0");
			}

			params.put("storeid", storeId);
			params.put("type", "store");// store 品牌关注 person个人关注
			params.put("userid", myapp.getPfprofileId());
			params.put("gid", "");
			params.put("pfid", "");
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					requestOnFailure();
					follow_img.setEnabled(true);
					makeText("请求失败,请重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					try {
						hideProgressDialog();
						follow_img.setEnabled(true);
						JSONObject json = new JSONObject(result);
						String resultTag = json.getString("tag");
						Event.BrandFollowEvent brandFollowEvent = new Event.BrandFollowEvent();
						brandFollowEvent.setTag("refreshBrand");
						// The brand refresh event is posted for every reply that has a tag field,
						// before that tag is checked.
						EventBus.getDefault().post(brandFollowEvent);
						// A tag of "1" shows the follow image, sets isFollow true and logs a
						// follow; tags other than "1" and "0" show the unfollow image, set
						// isFollow false and log an unfollow.
						if (resultTag.equals("1")) {
							follow_img.setImageResource(R.mipmap.btn_discover_follow);
							isFollow = true;
							if (getActivity() != null) {
								UmengUtils.onFollowStoreEvent(getActivity().getApplicationContext(), storeId,
										product.getStoreName());
							}
						} else if (resultTag.equals("0")) {
							isFollow = true;
							if (getActivity() != null) {
								UmengUtils.onFollowStoreEvent(getActivity().getApplicationContext(), storeId,
										product.getStoreName());
							}
							follow_img.setImageResource(R.mipmap.btn_discover_follow);
						} else {
							isFollow = false;
							if (getActivity() != null) {
								UmengUtils.onUnFollowStoreEvent(getActivity().getApplicationContext(),
										storeId, product.getStoreName());
							}
							follow_img.setImageResource(R.mipmap.btn_discover_unfollow);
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

	// 获取商品详情页－商品促销

	private void loadPromoData(String id) {
		// Requests the product's promotions; the reply's data object holds three arrays and an
		// integral string, each handled separately. A failure or a missing data object leaves
		// every promotion row at its layout default.
		try {
			String url = myapp.getIpaddress3() + "/api/product/productPromotion";
			RequestParams params = new RequestParams();
			params.put("pid", id);
			params.put("pfid", myapp.getPfprofileId());
			params.put("memberid", myapp.getMemberid());
			params.put("sessionId", myapp.getSessionId());
			WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String string) {
					try {
						JSONObject json = new JSONObject(string);
						JSONObject data = json.optJSONObject("data");
						if (data != null) {
							JSONArray activityArray = data.optJSONArray("activitypromotion");
							JSONArray couponArray = data.optJSONArray("couponpromotion");
							JSONArray storeArray = data.optJSONArray("storepromotion");
							setPromoData("activitypromotion", activityArray);
							setPromoData("couponpromotion", couponArray);
							setPromoData("storepromotion", storeArray);
							// optString gives an empty string for a missing key, so the points row
							// stays hidden then.
							String integral = data.optString("integral");
							if (!TextUtils.isEmpty(integral)) {
								integral_rl.setVisibility(View.VISIBLE);
								integral_tv.setText(integral);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a non-empty array, shows promo_ll, parses the items and, by tag, replaces the matching
	 * list and shows its row. Activity and store rows show the first item's name, while coupons
	 * are drawn as chips. Null or empty arrays change nothing.
	 */
	private void setPromoData(String tag, JSONArray array) {
		if (array != null && array.length() > 0) {
			promo_ll.setVisibility(View.VISIBLE);
			Gson gson = new Gson();
			List<PromoObj> promoArray = gson.fromJson(array.toString(),
					new TypeToken<List<PromoObj>>() {
					}.getType());
			if (promoArray != null && promoArray.size() > 0) {
				PromoObj promoObj = promoArray.get(0);
				if ("activitypromotion".equals(tag)) {
					promoList.clear();
					promoList.addAll(promoArray);
					sale_promo_rl.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(promoObj.getName())) {
						promo_tv.setText(promoObj.getName());
					}
				} else if ("couponpromotion".equals(tag)) {
					couponList.clear();
					couponList.addAll(promoArray);
					coupon_rl.setVisibility(View.VISIBLE);
					loadCouponData();
				} else if ("storepromotion".equals(tag)) {
					storePromoList.clear();
					storePromoList.addAll(promoArray);
					store_discout_rl.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(promoObj.getName())) {
						store_discount_tv.setText(promoObj.getName());
					}
				}
			}
		}
	}

	/**
	 * Maps the banner's current position into glist, which shares its order; any failure, such as
	 * an empty list, returns an empty string.
	 */
	public String getCurrentImgUrl() {
		String imgUrl = "";
		try {
			int position = mBanner.getCurrentItem();
			GalleryImage g = glist.get(position);
			imgUrl = g.getUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgUrl;
	}

	/**
	 * Adds one price-coloured chip per coupon to coupon_layout, using the coupon's name as its
	 * text.
	 */
	private void loadCouponData() {
		if (couponList != null && couponList.size() > 0) {
			for (PromoObj coupon : couponList) {
				TextView tv = new TextView(getActivity());
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(params);
				tv.setText(coupon.getName());
				tv.setTextColor(getResources().getColor(R.color.price_text));
				tv.setTextSize(12);
				tv.setPadding(8, 6, 8, 6);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.mipmap.bg_product_coupon);
				coupon_layout.addView(tv);
			}
		}
	}

	/**
	 * Opens the full-screen gallery at the given index with the image list, the product and a
	 * "productdetail" source marker.
	 */
	public void openImageGalleryView(int position, List<GalleryImage> list) {
		Intent intent = new Intent(getActivity(), ProductImageGalleryActivity.class);
		intent.putExtra("index", position);
		intent.putExtra("imglist", (Serializable) list);
		intent.putExtra("product", product);
		intent.putExtra("fromType", "productdetail");
		if (!TextUtils.isEmpty(activityid)) {
			intent.putExtra("activityid", activityid);
		}
		startActivity(intent);
	}

	/**
	 * Opens the store page; does nothing when there is no product or no store object. Store id,
	 * name, background, url, description and icon travel as extras.
	 */
	public void openStoreInfoDetail() {
		if (product != null) {
			ProductStroe lian = product.getLian();
			if (lian != null) {
				Intent intent = new Intent(getActivity(), CategoryThemeActivity.class);
				intent.putExtra("umengTag", "brand");
				intent.putExtra("umengId", product.getStoreNameId());
				intent.putExtra("umengName", lian.getSname());
				intent.putExtra("storeid", product.getStoreNameId());
				intent.putExtra("name", lian.getSname());
				intent.putExtra("tag", "store");
				intent.putExtra("bgimg", lian.getSbackground());
				intent.putExtra("storeurl", lian.getUrl());
				intent.putExtra("storedesc", lian.getStoredesc());
				intent.putExtra("imgurl", lian.getSicon());
				intent.putExtra("fromPage", "商品详情页");
				ProductDetailTopFragment.this.startActivity(intent);
			}
		}
	}

	// 发布人（关注,收藏）
	public void followPerson(String iffollow, String pfid, String name) {
		// Follows or unfollows the publisher with type "person" and the publisher id; guests are
		// sent to registration and the button is re-enabled.
		try {
			if (!myapp.isLogin()) {
				openRegistView();
				iv_follow_puhlisher.setEnabled(true);
				return;
			}

			String url = myapp.getIpaddress3() + "/customize/control/likefollow";
			RequestParams params = new RequestParams();
			params.put("sessionId", myapp.getSessionId());

			// A stored iffollow of "0" shows the followed image, so it sends tag "1" here. Any
			// other value, including null, sends tag "0".
			if ("0".equals(iffollow)) {
				params.put("tag", "1");
			} else {
				params.put("tag", "0");
			}

			params.put("storeid", "");
			params.put("type", "person"); // store 品牌关注 person个人关注
			params.put("userid", myapp.getPfprofileId());
			params.put("gid", "");
			params.put("pfid", pfid);

			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					requestOnFailure();
					iv_follow_puhlisher.setEnabled(true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					try {
						hideProgressDialog();
						iv_follow_puhlisher.setEnabled(true);
						JSONObject json = new JSONObject(result);
						String resultTag = json.getString("tag");
						// Tag "1" means followed and "2" unfollowed; each updates the image,
						// stores the matching iffollow and posts MyFollowEvent. Any other tag
						// changes nothing beyond re-enabling the button.
						if (resultTag.equals("1")) {
							UmengUtils.onFollowPersonEvent(getActivity(), pfid, name);
							iv_follow_puhlisher.setImageResource(R.mipmap.btn_me_follow);
							product.pfprofile.iffollow = "0";
							Event.MyFollowEvent followEvent = new Event.MyFollowEvent();
							followEvent.setTag("followSucce");
							EventBus.getDefault().post(followEvent);
						} else if (resultTag.equals("2")) {
							UmengUtils.onUnFollowPersonEvent(getActivity(), pfid, name);
							iv_follow_puhlisher.setImageResource(R.mipmap.btn_me_unfollow);
							product.pfprofile.iffollow = "1";
							Event.MyFollowEvent cancelFollowEvent = new Event.MyFollowEvent();
							cancelFollowEvent.setTag("cancelFollow");
							EventBus.getDefault().post(cancelFollowEvent);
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
	 * Covers the case where no refresh event arrived, so the handler's own unregister never ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Handles the five views wired in findViewById; the three promo rows each open
	 * ProductPromoDialog with a title, the product and the matching list.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.limit_buy_rl:
			// Tapping the flash-sale strip closes the hosting activity.
			getActivity().finish();
			break;
		case R.id.sale_promo_rl:
			MobclickAgent.onEvent(getActivity(), "V2_Act_Event_Promotion");
			Intent promoIntent = new Intent(getActivity(), ProductPromoDialog.class);
			promoIntent.putExtra("name", "活动促销");
			promoIntent.putExtra("product", product);
			promoIntent.putExtra("list", (Serializable) promoList);
			startActivity(promoIntent);
			break;
		case R.id.coupon_rl:
			MobclickAgent.onEvent(getActivity(), "V2_Act_Get_Coupons");
			Intent couponIntent = new Intent(getActivity(), ProductPromoDialog.class);
			couponIntent.putExtra("name", "店铺优惠券");
			couponIntent.putExtra("product", product);
			couponIntent.putExtra("list", (Serializable) couponList);
			startActivity(couponIntent);
			break;
		case R.id.store_discout_rl:
			MobclickAgent.onEvent(getActivity(), "V2_Act_Store_Promotion");
			Intent storeIntent = new Intent(getActivity(), ProductPromoDialog.class);
			storeIntent.putExtra("name", "店铺优惠");
			storeIntent.putExtra("product", product);
			storeIntent.putExtra("list", (Serializable) storePromoList);
			startActivity(storeIntent);
			break;
		case R.id.store_icon_ll:
			openStoreInfoDetail();
			break;
		default:
			break;
		}
	}

	@Override
	public String getFragmentName() {
		return "ProductDetailTopFragment";
	}
}
