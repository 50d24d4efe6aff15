/*
 * Binds StoreCouponObj items to user_coupon_item rows and reuses rows through a ViewHolder kept in
 * the row's tag. Each row shows a title, a description, a red or grey price background, a used or
 * expired stamp, a value with its unit, and a validity range. The range is formatted from
 * timestamps given in seconds. When type2 is set, the value text comes from preformatted big and
 * small strings; otherwise it is derived from the type and value fields.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.StoreCouponObj;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.storage.WxhStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponsAdapter extends BaseAdapter {
	private Context mContext;
	private List<StoreCouponObj> mList;// 所有数据列表
	private WxhStorage myapp;
	public CouponsAdapter(Context context, List<StoreCouponObj> mList,
			WxhStorage myapp) {
		mContext = context;
		this.mList = mList;
		this.myapp = myapp;
	}

	/**
	 * Only replaces the list reference; notifyDataSetChanged must follow for the list to redraw.
	 */
	public void setData(List<StoreCouponObj> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public StoreCouponObj getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.user_coupon_item, parent, false);
			holder.coupon_price = (TextView) convertView
					.findViewById(R.id.coupon_price);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.usedImg = (ImageView) convertView.findViewById(R.id.usedImg);
			holder.number_type = (TextView) convertView.findViewById(R.id.number_type);
			holder.validitytime = (TextView) convertView
					.findViewById(R.id.validitytime);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.pricell = (LinearLayout) convertView.findViewById(R.id.coupon_price_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreCouponObj item = getItem(position);
		String cpns_name = item.getCpns_name();
		String cpns_desc = item.getCpns_desc();
		String to_time_string = item.getTo_time();
		String from_time_string = item.getFrom_time();
		String coupon_status = item.getCoupon_status();
		String cpns_status = item.getCpns_status();
		// Empty text is set explicitly so that a recycled row does not keep the previous coupon's
		// title or description.
		if (!TextUtils.isEmpty(cpns_name)) {
			holder.title.setText(cpns_name);
		} else {
			holder.title.setText("");
		}
        if (!TextUtils.isEmpty(cpns_desc)) {
            holder.desc.setText("" + cpns_desc);
        }else{
            holder.desc.setText("");
        }
		// The stamp is hidden first, and only the used or expired branches below show it again.
		holder.usedImg.setVisibility(View.GONE);
		// The red background needs both cpns_status "1" and coupon_status "unused"; every other
		// combination, including null fields, gets the grey one.
		if("1".equals(cpns_status) && "unused".equals(coupon_status)){//优惠券已发布,且未使用,显示
			holder.pricell.setBackgroundResource(R.mipmap.bg_coupon_red);
		}else{
			holder.pricell.setBackgroundResource(R.mipmap.bg_coupon_grey);
			if("used".equals(coupon_status)){//优惠券已使用,显示已使用
				holder.usedImg.setVisibility(View.VISIBLE);
				holder.usedImg.setImageResource(R.mipmap.bg_coupon_used);
			} else {//优惠券时间过期,显示
				if (!TextUtils.isEmpty(to_time_string)) {
					// to_time is in seconds, so it is scaled to milliseconds before comparing with
					// now. A negative difference means the end time has passed. A grey coupon that
					// is neither used nor past its end time shows no stamp.
					Long currenttime = Long.valueOf(to_time_string) * 1000 - new Date().getTime();
					if (currenttime < 0) {
						holder.usedImg.setVisibility(View.VISIBLE);
						holder.usedImg.setImageResource(R.mipmap.bg_coupon_expire);
					}
				}
			}
		}
		// A non-empty type2 means the small and big strings are displayed exactly as supplied, and
		// type and value are ignored.
		if (!TextUtils.isEmpty(item.getType2())) {
			if (!TextUtils.isEmpty(item.getFontSizeSmall())) {
				holder.number_type.setText(item.getFontSizeSmall());

			} else {
				holder.number_type.setText("");

			}
			if (!TextUtils.isEmpty(item.getFontSizeBig())) {
				holder.coupon_price.setText(item.getFontSizeBig());
			} else {
                holder.coupon_price.setText("");
            }
			
		} else {
			// Fixed-amount coupons show the value as given, with "元" as the unit.
			if ("byfixed".equals(item.getType())) {
				holder.number_type.setText("元");
				if(!TextUtils.isEmpty(item.getValue())){
				holder.coupon_price.setText(item.getValue());
				}else{
					holder.coupon_price.setText("");
				}
			} else if ("bypercent".equals(item.getType())) {
				holder.number_type.setText("折");
				if(!TextUtils.isEmpty(item.getValue())){
				holder.coupon_price.setText(MyUtils.getFormatNum(Float.valueOf(item.getValue())/10f));
				}else{
					holder.coupon_price.setText("");
				}
			} else {
				holder.coupon_price.setText("");
				holder.number_type.setText("");
			}
		}
		// When both times are present they must be numeric strings in seconds. Long.valueOf
		// throws on non-numeric input.
		if (!TextUtils.isEmpty(to_time_string) && !TextUtils.isEmpty(from_time_string)) {
			Long longer = Long.valueOf(to_time_string);
			Long longer2 = Long.valueOf(from_time_string);
			// The start date comes first, then the end date, both formatted by long2String as
			// yyyy.MM.dd.
			holder.validitytime.setText("有效期  " + long2String(longer2) + "-"
					+ long2String(longer));
		} else {
			holder.validitytime.setText("");
		}
		return convertView;
	}

	/**
	 * Multiplies the seconds by 1000 for Date and formats the result in the device's default time
	 * zone. A new formatter is created on each call.
	 */
	public String long2String(long time) {
		Date d = null;
		d = new Date(time * 1000);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
		return sf.format(d);
	}

	/**
	 * Holds the seven child views of one row; an instance stays in the row's tag for as long as
	 * the row is recycled.
	 */
	public class ViewHolder {
		TextView coupon_price, title, number_type, validitytime, desc;
		ImageView usedImg;
		LinearLayout pricell;
	}
}
