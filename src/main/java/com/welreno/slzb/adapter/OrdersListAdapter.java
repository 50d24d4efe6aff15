/*
 * Binds each order in a list to one orders_item row, inflating one orders_item_content view inside
 * it for every goods entry. getView first hides every optional button and tip. It then shows some
 * of them again from two status strings: neworderstatus picks the base buttons, and a second chain
 * on wxh_status adds after-sale buttons, removes some, and may swap the totals for refund figures.
 * Each click either starts an activity with the order id or posts an OrderListEvent on the default
 * EventBus. Those events carry the page index given at construction, so a subscriber elsewhere
 * carries out the action.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ClearanceObj;
import com.welreno.slzb.dataobject.GoodsInfos;
import com.welreno.slzb.dataobject.OrderListObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.ordermanager.OrderTextClick;
import com.welreno.slzb.ordermanager.OrderTipDialog;
import com.welreno.slzb.user.CustomerServiceActivity;
import com.welreno.slzb.user.ProductLogisticsActivity;
import com.welreno.slzb.user.ProductStoreComment;
import com.welreno.slzb.user.UserInfoHelpFeedBack;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.event.Event.OrderListEvent;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * getCount, getItem and getView all read the list reference handed to the constructor. Changes the
 * caller makes to that list show up after notifyDataSetChanged.
 */
public class OrdersListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The empty list here is replaced by the constructor's argument, so it only matters if that
	 * argument is null, in which case getCount would fail.
	 */
	private List<OrderListObj> mDlist = new ArrayList<OrderListObj>();
	/**
	 * The pattern "##0.00" always gives two decimals and at least one integer digit, with no
	 * grouping: 5 gives "5.00", 0.5 gives "0.50", 1234.5 gives "1234.50".
	 */
	private DecimalFormat fnum;
	/**
	 * When true, the row's totals block and the first goods entry's statusvalue text are shown;
	 * when false, both are hidden or left empty.
	 */
	private boolean isProduct;
	/**
	 * Supplies the base address that goods image paths are appended to.
	 */
	private WxhStorage myapp;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	/**
	 * Page index copied into every OrderListEvent through setPage, so subscribers can tell which
	 * list posted the event.
	 */
	private int index;
	/**
	 * The image options are built once and shared by every row. The same default drawable stands
	 * in while loading, for an empty URI and on failure. Images are cached in memory and on disk
	 * and decoded as RGB_565, which uses two bytes per pixel instead of four.
	 * resetViewBeforeLoading clears an ImageView before the new load, so the old picture does not
	 * show in the meantime.
	 */
	public OrdersListAdapter(Context mContext,
			List<OrderListObj> mDlist, int mType, WxhStorage myapp, int index, boolean isProduct) {
		this.mContext = mContext;
		this.mDlist = mDlist;
		this.myapp = myapp;
		this.index = index;
		this.isProduct = isProduct;

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_bg)
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();

		fnum = new DecimalFormat("##0.00");

	}

	@Override
	public int getCount() {
		return this.mDlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mDlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	/**
	 * Builds or reuses a row and resets all optional views. It then applies the order's status
	 * rules, rebuilds the goods sub-views and attaches fresh click listeners. Every bind replaces
	 * every listener, so a recycled row never keeps a handler for an earlier order.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		ViewHolder1 holder1 = null;
		// View-holder pattern: the lookups run only when a row is first inflated, and later binds
		// fetch the holder from the row's tag.
		if (rowView == null) {

			// Inflating with a null parent means the root's layout parameters in the XML are not
			// applied; the ListView assigns defaults.
			rowView = LayoutInflater.from(mContext).inflate(
					R.layout.orders_item, null);

			holder1 = new ViewHolder1();
			holder1.ll_order_operating = (LinearLayout) rowView.findViewById(R.id.ll_order_operating);

			holder1.fukuan_btn = (Button) rowView.findViewById(R.id.fukuan_btn);
			holder1.cancle_order = (Button) rowView
					.findViewById(R.id.cancle_order);
			holder1.check_logistics = (Button) rowView
					.findViewById(R.id.check_logistics);
			holder1.confirm_delivery = (Button) rowView
					.findViewById(R.id.confirm_delivery);
			holder1.apply_sell_after = (Button) rowView
					.findViewById(R.id.apply_sell_after);
			holder1.comment_btn = (Button) rowView
					.findViewById(R.id.comment_btn);
			holder1.cancle_service_btn = (Button) rowView
					.findViewById(R.id.cancle_service_btn);
			holder1.submit_appeal_btn = (Button) rowView
					.findViewById(R.id.submit_appeal_btn);
			holder1.feedback = (Button) rowView.findViewById(R.id.feedback);
			holder1.contact_wxh_btn = (Button) rowView
					.findViewById(R.id.contact_wxh_btn);
			holder1.contact_seller_btn = (Button) rowView
					.findViewById(R.id.contact_seller_btn);
			holder1.remind_delivery_btn = (Button) rowView
					.findViewById(R.id.remind_delivery_btn);
			holder1.delete_order = (Button) rowView.findViewById(R.id.delete_order);
			holder1.product_container = (LinearLayout) rowView.findViewById(R.id.product_container);
			holder1.tip_ll = (LinearLayout) rowView.findViewById(R.id.tip_ll);
			holder1.save_ll = (LinearLayout) rowView.findViewById(R.id.save_ll);
			holder1.rl_total_container = (RelativeLayout) rowView.findViewById(R.id.rl_total_container);

			holder1.totalNum_tv = (TextView) rowView.findViewById(R.id.totalNum_tv);
			holder1.total_price = (TextView) rowView.findViewById(R.id.total_price);
			holder1.service_tip = (TextView) rowView.findViewById(R.id.service_tip);
			holder1.identify_tip = (TextView) rowView.findViewById(R.id.identify_tip);
			holder1.save_price = (TextView) rowView.findViewById(R.id.save_price);
			rowView.setTag(holder1);
		} else {
			holder1 = (ViewHolder1) rowView.getTag();
		}

		// Rows are recycled, so every optional view is switched off before the status branches
		// switch the needed ones back on. Without this, a reused row would still show buttons and
		// tips from the order it held before.
		holder1.ll_order_operating.setVisibility(View.GONE);
		holder1.fukuan_btn.setVisibility(View.GONE);
		holder1.cancle_order.setVisibility(View.GONE);
		holder1.check_logistics.setVisibility(View.GONE);
		holder1.confirm_delivery.setVisibility(View.GONE);
		holder1.apply_sell_after.setVisibility(View.GONE);
		holder1.comment_btn.setVisibility(View.GONE);
		holder1.cancle_service_btn.setVisibility(View.GONE);
		holder1.submit_appeal_btn.setVisibility(View.GONE);
		holder1.feedback.setVisibility(View.GONE);
		holder1.contact_wxh_btn.setVisibility(View.GONE);
		holder1.contact_seller_btn.setVisibility(View.GONE);
		holder1.remind_delivery_btn.setVisibility(View.GONE);
		holder1.save_ll.setVisibility(View.GONE);
		holder1.tip_ll.setVisibility(View.GONE);
		holder1.service_tip.setVisibility(View.GONE);
		holder1.delete_order.setVisibility(View.GONE);
		holder1.identify_tip.setVisibility(View.GONE);



		// The order's fields are copied into final locals because the anonymous click listeners
		// below capture them.
		final OrderListObj obj = mDlist.get(position);
		final String rebatemsg1 = obj.getRebatemsg();
		final String order_total = obj.getOrder_total();
		final String usepoints1 = obj.getUsepoints();
		final String pmt_order = obj.getPmt_order();
		List<GoodsInfos> goods_info = obj.getGoods_info();
		final String order_id1 = obj.getOrder_id();
		final String pay_status1 = obj.getPay_status();
		final String wxh_status1 = obj.getWxh_status();
		String  statusvalue = obj.getStatusvalue();
		String wxh_value = obj.getWxh_value();
		final String neworderstatus1 = obj.getNeworderstatus();

		if (isProduct) {
			holder1.rl_total_container.setVisibility(View.VISIBLE);
		}else {
			holder1.rl_total_container.setVisibility(View.GONE);
		}

		// MyUtils.money2F formats a non-empty total; an empty total falls back to the fixed zero
		// text.
		if (!TextUtils.isEmpty(order_total)) {
			holder1.total_price.setText("合计：￥" + MyUtils.money2F(order_total));
		}else {
			holder1.total_price.setText("合计：￥0.00");
		}

		// The savings line appears only for a non-empty discount other than the three literal zero
		// spellings "0", "0.0" and "0.00". The raw string is shown as it is, without formatting.
		if (!TextUtils.isEmpty(pmt_order) && !"0".equals(pmt_order) && !"0.0".equals(pmt_order) && !"0.00".equals(pmt_order)) {
			holder1.save_ll.setVisibility(View.VISIBLE);
			holder1.save_price.setText(pmt_order);
		}else {
			holder1.save_ll.setVisibility(View.GONE);
		}

		// The count text uses the server's item count, not goods_info.size(), and is cleared when
		// there are no goods.
		if (goods_info != null && goods_info.size() > 0) {
			holder1.totalNum_tv.setText("共" + obj.getItemnums() + "件商品");
		}else {
			holder1.totalNum_tv.setText("");
		}

		// setText replaces the prompt on every bind, so the clickable button name added by addSpan
		// never piles up across recycles.
		if (obj.getCustomsClearance() != null) {
			ClearanceObj  clearanceObj = obj.getCustomsClearance();
			holder1.tip_ll.setVisibility(View.VISIBLE);
			holder1.identify_tip.setVisibility(View.VISIBLE);
			holder1.identify_tip.setText(clearanceObj.getPrompt());
			if (!TextUtils.isEmpty(clearanceObj.getBtnname())) {
				addSpan(holder1.identify_tip,obj);
			}
		}

		// Status "1" shows the pay and cancel buttons. The pay button's label depends on whether
		// the pay app id is "offline".
		if ("1".equals(neworderstatus1)) {
			holder1.fukuan_btn.setVisibility(View.VISIBLE);
			if (obj.getPayinfo().getPay_app_id().equals("offline")) {
				holder1.fukuan_btn.setText("付款二维码");
			}else {
				holder1.fukuan_btn.setText("立即付款");
			}

			holder1.cancle_order.setVisibility(View.VISIBLE);

			// When an end-pay time is present and TimeUtils.getSubtractTime returns zero or less,
			// the pay button is hidden again. Orders whose id starts with "i" are the exception
			// and keep it. The cancel button stays either way.
			if (!TextUtils.isEmpty(obj.getEndpaytime())) {
				long time = TimeUtils.getSubtractTime(obj.getEndpaytime());
				if (time <= 0) {
					if (!TextUtils.isEmpty(order_id1)) {
						if (order_id1.startsWith("i")) {
						}else {
							holder1.fukuan_btn.setVisibility(View.GONE);
						}
					}

				}
			}

		} else if ("2".equals(neworderstatus1)) {
			holder1.cancle_order.setVisibility(View.VISIBLE);
		} else if ("3".equals(neworderstatus1)) {
			holder1.remind_delivery_btn.setVisibility(View.VISIBLE);
			holder1.cancle_order.setVisibility(View.VISIBLE);

		} else if ("4".equals(neworderstatus1)) {
			holder1.check_logistics.setVisibility(View.VISIBLE);

		} else if ("5".equals(neworderstatus1)) {
			holder1.check_logistics.setVisibility(View.VISIBLE);
			holder1.confirm_delivery.setVisibility(View.VISIBLE);

		} else if ("9".equals(neworderstatus1)) {
			// Status "9" shows after-sale and logistics, plus the comment button unless ifcomment
			// is exactly "true".
			holder1.apply_sell_after.setVisibility(View.VISIBLE);
			holder1.check_logistics.setVisibility(View.VISIBLE);
			if ("true".equals(obj.getIfcomment())) {
				holder1.comment_btn.setVisibility(View.GONE);
			} else {
				holder1.comment_btn.setVisibility(View.VISIBLE);
			}

		} else if ("10".equals(neworderstatus1)) {

			// The tag set on comment_btn in this branch is overwritten by setTag(dataSet) further
			// down for every row.
			holder1.check_logistics.setVisibility(View.VISIBLE);

			if ("true".equals(obj.getIfcomment())) {
				holder1.comment_btn.setVisibility(View.GONE);
			} else {
				holder1.comment_btn.setVisibility(View.VISIBLE);
				holder1.comment_btn.setTag(obj);
			}

		}else if("12a".equals(neworderstatus1)){//取消待处理
			// Status "12a" replaces the button set with a waiting tip and the contact-seller
			// button.
			holder1.tip_ll.setVisibility(View.VISIBLE);
			holder1.service_tip.setVisibility(View.VISIBLE);
			holder1.service_tip.setText("卖家正在确认您的取消订单申请，并在24小时内作出回复");

			holder1.contact_seller_btn.setVisibility(View.VISIBLE);
		}else if ("12".equals(neworderstatus1)){//取消已处理
			// Status "12" shows only the delete button. The AS7 branch below can hide it again.
			holder1.delete_order.setVisibility(View.VISIBLE);
		}
		// Any non-empty wxh_status cancels the after-sale and comment buttons set above. Only the
		// AS10 branch can bring them back.
		if (!TextUtils.isEmpty(wxh_status1)) {
			holder1.apply_sell_after.setVisibility(View.GONE);
			holder1.comment_btn.setVisibility(View.GONE);
		}
		// This chain runs after the neworderstatus chain and only adds or hides views on top of
		// it, so both codes together decide the final button set.
		if ("AS2".equals(wxh_status1)) {
			holder1.cancle_service_btn.setVisibility(View.VISIBLE);// 取消售后
			holder1.contact_seller_btn.setVisibility(View.VISIBLE);// 联系卖家
		} else if ("AS3".equals(wxh_status1)) {
			holder1.contact_seller_btn.setVisibility(View.VISIBLE);// 联系卖家
			holder1.cancle_service_btn.setVisibility(View.VISIBLE);// 取消售后

			// With a refund amount, the two text lines are reused: the total shows the refund and
			// the count line shows the trade amount through fnum. For example, order_total "88.5"
			// becomes "88.50". The savings line is hidden.
			if (!TextUtils.isEmpty(obj.getRefundamount())) {
				holder1.total_price.setText("退款金额：￥"+obj.getRefundamount());
				holder1.totalNum_tv.setText("交易金额：￥"+fnum.format(Float.valueOf(order_total)));
				holder1.save_ll.setVisibility(View.GONE);
			}

		} else if ("AS4".equals(wxh_status1)) {
			holder1.contact_seller_btn.setVisibility(View.VISIBLE);
			holder1.submit_appeal_btn.setVisibility(View.VISIBLE);
		} else if ("AS5".equals(wxh_status1)) {
			holder1.tip_ll.setVisibility(View.VISIBLE);
			holder1.service_tip.setVisibility(View.VISIBLE);
			holder1.service_tip.setText("示例商城客服正在尝试为您调解，我们将在24小时内联系您");
			holder1.contact_wxh_btn.setVisibility(View.VISIBLE);
		} else if ("AS6".equals(wxh_status1)) {
			holder1.tip_ll.setVisibility(View.VISIBLE);
			holder1.service_tip.setVisibility(View.VISIBLE);
			holder1.service_tip.setText("请联系卖家并寄回货品,卖家会在收到货品后寄出新品");
			holder1.feedback.setVisibility(View.VISIBLE);
			holder1.contact_seller_btn.setVisibility(View.VISIBLE);
		} else if ("AS8".equals(wxh_status1)) {
			holder1.tip_ll.setVisibility(View.VISIBLE);
			holder1.service_tip.setVisibility(View.VISIBLE);
			holder1.service_tip.setText("请联系卖家并寄回货品,卖家会在收到货品后为您退款");
			holder1.feedback.setVisibility(View.VISIBLE);
			holder1.contact_seller_btn.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(obj.getRefundamount())) {
				holder1.total_price.setText("退款金额：￥"+obj.getRefundamount());
				holder1.totalNum_tv.setText("交易金额：￥"+fnum.format(Float.valueOf(order_total)));
				holder1.save_ll.setVisibility(View.GONE);
			}

		}else if ("AS7".equals(wxh_status1)) {
			holder1.tip_ll.setVisibility(View.VISIBLE);
			holder1.service_tip.setVisibility(View.VISIBLE);
			holder1.service_tip.setText("您的退款申请已成功,我们将在5个工作日内将资金退还至您的支付账户");
			holder1.contact_seller_btn.setVisibility(View.VISIBLE);
			// AS7 hides delete_order, which overrides the "12" branch when both codes apply.
			holder1.delete_order.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(obj.getRefundamount())) {
				holder1.total_price.setText("退款金额：￥"+obj.getRefundamount());
				holder1.totalNum_tv.setText("交易金额：￥"+fnum.format(Float.valueOf(order_total)));
				holder1.save_ll.setVisibility(View.GONE);
			}
		} else if ("AS9".equals(wxh_status1)) {
			holder1.feedback.setVisibility(View.VISIBLE);
			holder1.contact_seller_btn.setVisibility(View.VISIBLE);
		} else if ("AS10".equals(wxh_status1)) {
			// AS10 re-evaluates the buttons cleared earlier. With status "9" the after-sale button
			// comes back and feedback stays hidden. With "10" feedback is shown next to any
			// comment button. With any other status the comment button is dropped and feedback
			// shown.
			if ("true".equals(obj.getIfcomment())) {
				holder1.comment_btn.setVisibility(View.GONE);
			} else {
				holder1.comment_btn.setVisibility(View.VISIBLE);
			}
			if ("9".equals(neworderstatus1)) {
				holder1.apply_sell_after.setVisibility(View.VISIBLE);
				holder1.feedback.setVisibility(View.GONE);
			}else if ("10".equals(neworderstatus1)) {
				holder1.feedback.setVisibility(View.VISIBLE);
			} else {
				holder1.comment_btn.setVisibility(View.GONE);
				holder1.feedback.setVisibility(View.VISIBLE);
			}
			holder1.check_logistics.setVisibility(View.VISIBLE);
		} else if ("AS11".equals(wxh_status1)) {
			if (!TextUtils.isEmpty(obj.getRefundamount())) {
				holder1.total_price.setText("退款金额：￥"+obj.getRefundamount());
				holder1.totalNum_tv.setText("交易金额：￥"+fnum.format(Float.valueOf(order_total)));
				holder1.save_ll.setVisibility(View.GONE);
			}
			holder1.feedback.setVisibility(View.VISIBLE);
		} else if ("AS12".equals(wxh_status1)) {
			holder1.feedback.setVisibility(View.VISIBLE);
			holder1.check_logistics.setVisibility(View.VISIBLE);
			holder1.contact_seller_btn.setVisibility(View.VISIBLE);
		}

		// Goods views are not recycled: the container is emptied and a new sub-view is inflated
		// for each goods entry on every bind.
		holder1.product_container.removeAllViews();
		if (goods_info != null && goods_info.size() > 0) {
			for (int info_position = 0; info_position < goods_info.size(); info_position++) {
				final GoodsInfos goodsInfos = goods_info.get(info_position);
				View rowView2 = LayoutInflater.from(mContext).inflate(
						R.layout.orders_item_content, null);

				LinearLayout store_name_layout = (LinearLayout) rowView2.findViewById(R.id.store_name_layout);
				TextView store_name = (TextView) rowView2.findViewById(R.id.store_name);
				ImageView storeIcon = (ImageView) rowView2
						.findViewById(R.id.store_icon);
				TextView order_status_one = (TextView) rowView2
						.findViewById(R.id.order_status_one);
				TextView order_status_two = (TextView) rowView2
						.findViewById(R.id.order_status_two);
				ImageView prodout_img = (ImageView) rowView2
						.findViewById(R.id.prodout_img);
				TextView product_name = (TextView) rowView2
						.findViewById(R.id.product_name);
				TextView color_size_txt = (TextView) rowView2
						.findViewById(R.id.color_size_txt);
				TextView old_price_txt = (TextView) rowView2
						.findViewById(R.id.old_price_txt);
				TextView price_txt = (TextView) rowView2
						.findViewById(R.id.price_txt);
				TextView number_txt = (TextView) rowView2
						.findViewById(R.id.number_txt);
				final TextView soonback_tv = (TextView) rowView2
						.findViewById(R.id.soonback_tv);
				TextView finish_soonback_tv = (TextView) rowView2
						.findViewById(R.id.finish_soonback_tv);

				final Button btn_go_study = (Button)rowView2.findViewById(R.id.btn_go_study);

				// The course URL is read straight from the public field and captured by the study
				// button's listener.
				final String edxcouseurl = goodsInfos.edxcouseurl;
				final String edxname = goodsInfos.getName();

				// Only the button's visibility depends on edxid; the listener is attached either
				// way.
				if (!TextUtils.isEmpty(goodsInfos.edxid)) {
					btn_go_study.setVisibility(View.VISIBLE);
				}else {
					btn_go_study.setVisibility(View.GONE);
				}

				btn_go_study.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startThirdAppByPageName(mContext,"org.edx.mobile",edxcouseurl,edxname);
					}
				});

				// Only the first goods entry shows the order status texts. A store header appears
				// on the first entry and on any later entry whose storeid differs from the entry
				// before it. Stores A, A, B give headers at positions 0 and 2. A, B, A gives three
				// headers, because only neighbours are compared.
				if (info_position == 0) {
					store_name_layout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(goodsInfos.getStorename())) {
						store_name.setText(goodsInfos.getStorename());
					}else {
						store_name.setText("");
					}

					// statusvalue is shown only for product lists; wxh_value is shown whenever it
					// is non-empty.
					if (!TextUtils.isEmpty(statusvalue) && isProduct) {
						order_status_one.setText(statusvalue);
					}else {
						order_status_one.setText("");
					}

					if (!TextUtils.isEmpty(wxh_value)) {
						order_status_two.setVisibility(View.VISIBLE);
						order_status_two.setText(wxh_value);
					}else {
						order_status_two.setVisibility(View.GONE);
						order_status_two.setText("");
					}

				}else {
					GoodsInfos goodsInfos2 = goods_info.get(info_position - 1);
					if (goodsInfos.getStoreid().equals(goodsInfos2.getStoreid())) {
						store_name_layout.setVisibility(View.GONE);
					} else {
						store_name_layout.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(goodsInfos.getStorename())) {
							store_name.setText(goodsInfos.getStorename());
						}else {
							store_name.setText("");
						}
					}
					order_status_one.setText("");
					order_status_two.setText("");
				}

				// The URL is the base address, then the image path, then a thumbnail query sized
				// by DisplayUtil.dip2px for 72dp. If that returns 144, the suffix is
				// "?imageMogr2/thumbnail/144x".
				String ImgUrl = myapp.getImageAddress()
						+ goodsInfos.getPimg()
						+ "?imageMogr2/thumbnail/"
						+ DisplayUtil.dip2px(mContext.getResources(), 72.0f) + "x";
				imageLoader.displayImage(ImgUrl, prodout_img, options);
				product_name.setText(goodsInfos.getName());
				color_size_txt.setText(goodsInfos.getSpec());
				// Entries of type "sample" show a fixed label instead of a price.
				if ("sample".equals(goodsInfos.getObj_type())) {
					price_txt.setText("免费试用");
				}else {
					if (!TextUtils.isEmpty(goodsInfos.getPrice())) {
						String price = "￥" + fnum.format(Float.valueOf(goodsInfos.getPrice()));
						price_txt.setText(price);
					}else {
						price_txt.setText("");
					}
				}
				// The market price shows, struck through, only when its formatted text differs
				// from the price text. Price "99" and market price "99.0" both become "￥99.00", so
				// it stays hidden. For a sample entry the price text is the label, so any market
				// price shows. The strike flag is OR-ed into the paint flags, and each view is
				// freshly inflated, so there is no old flag to clear.
				if (!TextUtils.isEmpty(goodsInfos.getMktprice())) {
					String mktprice = "￥" + fnum.format(Float.valueOf(goodsInfos.getMktprice()));
					if (!mktprice.equals(price_txt.getText().toString())) {
						old_price_txt.setVisibility(View.VISIBLE);
						old_price_txt.setText(mktprice);
						old_price_txt.getPaint().setFlags(
								old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					} else {
						old_price_txt.setVisibility(View.GONE);
					}
				} else {
					old_price_txt.setVisibility(View.GONE);
				}

				number_txt.setText("x" + goodsInfos.getQuantity());

				// The soonback text is shown when any of these holds: wxh_status is AS10 or AS9
				// and the status is not "10"; the status is "5"; or the status is "9" with no
				// wxh_status or with AS10. Status "9" with AS9 shows it through the AS9 clause;
				// status "10" with AS9 hides it.
				if(("AS10".equals(wxh_status1) && !"10".equals(neworderstatus1)) || ("AS9".equals(wxh_status1) && !"10".equals(neworderstatus1)) || "5".equals(neworderstatus1) ||  ("9".equals(neworderstatus1) && (TextUtils.isEmpty(wxh_status1) || "AS10".equals(wxh_status1)))){
					soonback_tv.setVisibility(View.VISIBLE);
				}else {
					soonback_tv.setVisibility(View.GONE);
				}

				// The click posts a "soonback" event with the order id and rebate message; no
				// activity is started here.
				soonback_tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						OrderListEvent event = new OrderListEvent();
						event.setTag("soonback");
						event.setOrderid(order_id1);
						event.setRebateMsg(rebatemsg1);
						EventBus.getDefault().post(event);
					}
				});
				// The finished-soonback text shows only when isrebate is exactly "yes".
				if ("yes".equals(obj.getIsrebate())) {
					finish_soonback_tv.setVisibility(View.VISIBLE);
				}else {
					finish_soonback_tv.setVisibility(View.GONE);
				}

				holder1.product_container.addView(rowView2);

				// Any non-empty sourcing type switches the store icon from the store drawable to
				// the overline one.
				if (!TextUtils.isEmpty(goodsInfos.getStoresourcingtype())) {
					storeIcon.setImageResource(R.mipmap.icon_shoppingcar_overline);
				}else {
					storeIcon.setImageResource(R.mipmap.icon_shoppingcar_store);
				}
			}
		}

		final String neworderstatus = neworderstatus1;
		final OrderListObj dataSet = obj;
		final String order_id = order_id1;
		final String wxh_status = wxh_status1;

		// The container's tag holds wxh_status, and the click handler reads it back from the view.
		holder1.product_container.setTag(wxh_status1);
		// Tapping the goods area posts an "openSettlement" event. Across these listeners, uType is
		// "old" when pay_status is "1" or "7" and "new" otherwise.
		holder1.product_container.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String wxhStatus = (String) v.getTag();

				String uType = "new";
				if (pay_status1.equals("1") || pay_status1.equals("7")
						) {
					uType = "old";
				} else {
					uType = "new";
				}

				OrderListEvent event = new OrderListEvent();
				event.setPage(index);
				event.setTag("openSettlement");
				event.setOrderid(order_id);
				event.setOrdertag(uType);
				event.setOrderStatus(neworderstatus);
				event.setWxh_status(wxhStatus);
				EventBus.getDefault().post(event);
			}
		});

		final String totalPrice = order_total;
		final String usepoints = usepoints1;
		final String savePrice = pmt_order;

		// The pay event carries the total formatted by money2F, or "0.00" when empty, plus the
		// points, savings, pay app id and offline shop id of this order.
		holder1.fukuan_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				String uType = "new";
				if (pay_status1.equals("1") || pay_status1.equals("7")
						) {
					uType = "old";
				} else {
					uType = "new";
				}
				OrderListEvent event = new OrderListEvent();
				event.setPage(index);
				event.setTag("openPayView");
				event.setOrderid(order_id);
				if (!TextUtils.isEmpty(totalPrice)) {
					event.setOrdertole(MyUtils.money2F(totalPrice));
				}else {
					event.setOrdertole("0.00");
				}
				event.setUsepoints(usepoints);
				event.setSaveTotal(savePrice);
				event.setPayid(dataSet.getPayinfo().getPay_app_id());
				event.setStore_id(dataSet.getLinedownshopid());
				EventBus.getDefault().post(event);
			}
		});

		// The cancel confirmation runs as an activity started with the "cancelOrder" tag, the
		// order id and uType.
		holder1.cancle_order.setOnClickListener(new OnClickListener() {// 取消订单

					public void onClick(View v) {

						String uType = "new";
						if (pay_status1.equals("1") || pay_status1.equals("7")
								) {
							uType = "old";
						} else {
							uType = "new";
						}

						Intent intent2 = new Intent(mContext, OrderTipDialog.class);
						intent2.putExtra("tag", "cancelOrder");
						intent2.putExtra("order_id", order_id);
						intent2.putExtra("ordertag", uType);
						mContext.startActivity(intent2);
					}
				});
		// Confirming delivery goes through the same confirmation activity with the
		// "confirm_delivery" tag.
		holder1.confirm_delivery
				.setOnClickListener(new OnClickListener() {// 确认收货

					public void onClick(View v) {

						String uType = "new";
						if (pay_status1.equals("1") || pay_status1.equals("7")
								) {
							uType = "old";
						} else {
							uType = "new";
						}

						Intent intent2 = new Intent(mContext, OrderTipDialog.class);
						intent2.putExtra("tag", "confirm_delivery");
						intent2.putExtra("order_id", order_id);
						intent2.putExtra("ordertag", uType);
						mContext.startActivity(intent2);
					}
				});

		// Every row sets this tag to its own order. The comment listener itself uses only the
		// captured order id and uType.
		holder1.comment_btn.setTag(dataSet);
		holder1.comment_btn.setOnClickListener(new OnClickListener() {// 评价

					public void onClick(View v) {

						String uType = "new";
						if (pay_status1.equals("1") || pay_status1.equals("7")
								) {
							uType = "old";
						} else {
							uType = "new";
						}
						Intent intent2 = new Intent(mContext, ProductStoreComment.class);
						intent2.putExtra("tag", uType);// ordertag
						intent2.putExtra("orderno", order_id);// 订单号
						mContext.startActivity(intent2);
					}
				});

		// Opens the logistics screen with uType as "tag" and the order id as "orderno".
		holder1.check_logistics.setOnClickListener(new OnClickListener() {//物流查询
			@Override
					public void onClick(View v) {

						String uType = "new";
						if (pay_status1.equals("1") || pay_status1.equals("7")) {
							uType = "old";
						} else {
							uType = "new";
						}
						Intent intent = new Intent(mContext,
								ProductLogisticsActivity.class);
						intent.putExtra("tag", uType);
						intent.putExtra("orderno", order_id1);
						mContext.startActivity(intent);
			}
		});
		// The pay app id is stored in the button's tag and read back when clicked, so the
		// after-sale screen gets it along with the order id.
		holder1.apply_sell_after.setTag(dataSet.getPayinfo().getPay_app_id());
		holder1.apply_sell_after
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						String pay_id = (String) v.getTag();

						Intent intent = new Intent(mContext,
								CustomerServiceActivity.class);
						intent.putExtra("orderno", order_id1);
						intent.putExtra("pay_id", pay_id);
						mContext.startActivity(intent);
					}
				});

		// The cancel-after-sale and appeal dialogs get only a tag and the order id, with no uType
		// extra.
		holder1.cancle_service_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent2 = new Intent(mContext, OrderTipDialog.class);
				intent2.putExtra("tag", "cancle_service");
				intent2.putExtra("order_id", order_id);
				mContext.startActivity(intent2);

			}
		});

		holder1.submit_appeal_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent2 = new Intent(mContext, OrderTipDialog.class);
				intent2.putExtra("tag", "submit_appeal");
				intent2.putExtra("order_id", order_id);
				mContext.startActivity(intent2);

			}
		});

		// The seller, official-contact and remind buttons post the same payload. Only the event
		// tag and the ordertag label differ between them.
		holder1.contact_seller_btn.setOnClickListener(new OnClickListener() {//联系卖家

			@Override
			public void onClick(View v) {

				OrderListEvent event = new OrderListEvent();
				event.setOrdertag("联系卖家");
				event.setTag("contactSeller");
				event.setOrderid(order_id);
				event.setWxh_status(wxh_status);
				event.setWxhValues(wxh_value);
				event.setOrderStatus(neworderstatus);
				event.setOrderValues(statusvalue);
				event.setPage(index);
				EventBus.getDefault().post(event);
			}
		});

		holder1.contact_wxh_btn.setOnClickListener(new OnClickListener() {//联系官方客服


			@Override
			public void onClick(View v) {

				OrderListEvent event = new OrderListEvent();
				event.setOrdertag("官方客服");
				event.setTag("contactWxh");
				event.setOrderid(order_id);
				event.setWxh_status(wxh_status);
				event.setWxhValues(wxh_value);
				event.setOrderStatus(neworderstatus);
				event.setOrderValues(statusvalue);
				event.setPage(index);
				EventBus.getDefault().post(event);
			}
		});

		holder1.remind_delivery_btn.setOnClickListener(new OnClickListener() {//提醒发货

			@Override
			public void onClick(View v) {

				OrderListEvent event = new OrderListEvent();
				event.setTag("remindDeliver");
				event.setOrdertag("提醒发货");
				event.setOrderid(order_id);
				event.setWxh_status(wxh_status);
				event.setWxhValues(wxh_value);
				event.setOrderStatus(neworderstatus);
				event.setOrderValues(statusvalue);
				event.setPage(index);
				EventBus.getDefault().post(event);
			}
		});

		// Feedback opens without any order data.
		holder1.feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, UserInfoHelpFeedBack.class);
				mContext.startActivity(intent);
			}
		});

		// Deleting goes through the same confirmation activity with the "deleteOrder" tag and
		// uType.
		holder1.delete_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String uType = "new";
				if (pay_status1.equals("1") || pay_status1.equals("7")
						) {
					uType = "old";
				} else {
					uType = "new";
				}
				Intent intent2 = new Intent(mContext, OrderTipDialog.class);
				intent2.putExtra("tag", "deleteOrder");
				intent2.putExtra("order_id", order_id);
				intent2.putExtra("ordertag", uType);
				mContext.startActivity(intent2);
			}
		});


		return rowView;
	}


	/**
	 * Holds the row's fixed views so recycled rows skip the findViewById lookups. The goods
	 * sub-views are not held here because they are rebuilt on every bind.
	 */
	static class ViewHolder1 {
		TextView identify_tip,service_tip,totalNum_tv,total_price,save_price;

		Button fukuan_btn, cancle_order, check_logistics, confirm_delivery,
				apply_sell_after, comment_btn,cancle_service_btn,submit_appeal_btn,feedback,contact_wxh_btn,contact_seller_btn,remind_delivery_btn,delete_order;

		LinearLayout ll_order_operating,tip_ll,save_ll;

		LinearLayout product_container;

		RelativeLayout rl_total_container;

	}


	/**
	 * Appends the whole button name as one span built from OrderTextClick with the context and
	 * order, after the prompt text already set. Highlight color 0 keeps a pressed span from being
	 * tinted. LinkMovementMethod is what passes touches on the TextView to its spans.
	 */
	private void addSpan(TextView view,final OrderListObj obj){
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(obj.getCustomsClearance().getBtnname());
		spanBuilder.setSpan(new OrderTextClick(mContext,obj), 0, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setHighlightColor(0);
		view.append(spanBuilder);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * If getLaunchIntentForPackage finds a launch intent for the package, that app is opened
	 * without the URL or name. Otherwise, for example when the app is not installed,
	 * HtmlWebViewActivity opens with both as extras.
	 */
	private void startThirdAppByPageName(Context context, String packageName, String url, String name) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		} else {
			intent = new Intent(context, HtmlWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("name", name);
			context.startActivity(intent);
		}
	}
}
