/*
 * Lists a product's promotions with a name and a start-end time. When the adapter's name is
 * "店铺优惠券", each row also shows a collect icon. Tapping the icon disables it and, if the promotion
 * is not yet received, posts a CouponEvent tagged "productgetCoupon" with the promo code on the
 * default EventBus. Handling of that event happens in whatever subscribes to it.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PromoObj;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StorePromoAdapter extends BaseAdapter {
	List<PromoObj> mData;
	/**
	 * Selects the mode: only the exact string "店铺优惠券" enables the collect icon.
	 */
	private String name;
	Context mContext;

	public StorePromoAdapter(Context context, List<PromoObj> data, String name) {
		super();
		mData = data;
		this.mContext = context;
		this.name = name;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public PromoObj getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView coupon_name;
		TextView coupon_time;
		ImageView collect_img;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView =
					LayoutInflater.from(mContext).inflate(R.layout.product_promo_item_view,
							parent, false);
			viewHolder.coupon_name = (TextView) convertView.findViewById(R.id.coupon_name);
			viewHolder.coupon_time = (TextView) convertView.findViewById(R.id.coupon_time);
			viewHolder.collect_img = (ImageView) convertView.findViewById(R.id.collect_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final PromoObj promo = getItem(position);
		// Name and time are written when present and cleared otherwise.
		if (!TextUtils.isEmpty(promo.getName())) {
			viewHolder.coupon_name.setText(promo.getName());
		} else {
			viewHolder.coupon_name.setText("");
		}
		// Both times must be non-empty before conversion; otherwise the time line is blank.
		if (!TextUtils.isEmpty(promo.getStime()) && !TextUtils.isEmpty(promo.getEtime())) {
			viewHolder.coupon_time.setText(getTimeStr(promo.getStime(), promo.getEtime()));
		} else {
			viewHolder.coupon_time.setText("");
		}
		if ("店铺优惠券".equals(name)) {
			viewHolder.collect_img.setVisibility(View.VISIBLE);
			// A receive value of "y" marks the promotion as already collected and shows the
			// uncollect icon; anything else shows the collect icon.
			if ("y".equals(promo.getReceive())) {
				viewHolder.collect_img.setImageResource(R.mipmap.icon_uncollect_coupon);
			} else {
				viewHolder.collect_img.setImageResource(R.mipmap.icon_collect_coupon);
			}
			// The position is kept on the view so the click reads the row's current position when
			// it fires, not the one captured at bind time.
			viewHolder.collect_img.setTag(position);
			// Re-enabled on every bind, because a tap disables the icon.
			viewHolder.collect_img.setEnabled(true);
			viewHolder.collect_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled at once so repeated taps post no further events until the row is
					// rebound.
					v.setEnabled(false);
					int position = (Integer) v.getTag();
					PromoObj promo = getItem(position);
					// An already received promotion posts nothing, but the icon still stays
					// disabled until the next bind.
					if (!"y".equals(promo.getReceive())) {
						Event.CouponEvent couponEvent = new Event.CouponEvent();
						couponEvent.setTag("productgetCoupon");
						couponEvent.setCode(promo.getCode());
						EventBus.getDefault().post(couponEvent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Converts both times through TimeUtils.stringToDateToString and joins them with "-". Returns
	 * an empty string unless both conversions give non-empty text.
	 */
	private String getTimeStr(String stime, String etime) {
		String sTime = TimeUtils.stringToDateToString(stime);
		String eTime = TimeUtils.stringToDateToString(etime);
		if (!TextUtils.isEmpty(sTime) && !TextUtils.isEmpty(eTime)) {
			return sTime + "-" + eTime;
		}
		return "";
	}
}
