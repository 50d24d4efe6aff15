/*
 * Renders a store's usable coupons (店铺可用优惠券). Each row shows the name and rules, an amount with
 * its unit, a validity range and a red or grey background. Used coupons get a used stamp, and
 * expired ones get an expired stamp. A checkbox image reflects whether the coupon is in the
 * shopping cart. Binding runs inside one try block, so a malformed field stops binding at that
 * point and only prints the stack trace.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.StoreCouponObj;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.storage.WxhStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 店铺可用优惠券适配器
 */
public class StoreCouponsAdapter extends BaseAdapter {
    private Context mContext;
    private WxhStorage myapp;
    private List<StoreCouponObj> mList;

    public StoreCouponsAdapter(Context context, List<StoreCouponObj> list, WxhStorage myapp) {
        mContext = context;
        mList = list;
        this.myapp = myapp;
    }

    /**
     * Only swaps the reference; the list view shows the new data after notifyDataSetChanged is
     * called.
     */
    public void setData(List<StoreCouponObj> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // mList must be non-null here and in getItem.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.store_coupons_item,
                            parent, false);
            holder.coupon_price = (TextView) convertView.findViewById(R.id.coupon_price);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.usedImg = (ImageView) convertView.findViewById(R.id.usedImg);
            holder.number_type = (TextView) convertView.findViewById(R.id.number_type);
            holder.validitytime = (TextView) convertView.findViewById(R.id.validitytime);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.pricell = (RelativeLayout) convertView.findViewById(R.id.coupon_price_ll);
            holder.store_check = (ImageView) convertView.findViewById(R.id.store_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            final StoreCouponObj obj = getItem(position);
            String cpns_name = obj.getCpns_name();//优惠券名称
            String cpns_desc = obj.getCpns_desc();//优惠券规则
            String cpns_id = obj.getCpns_id();//优惠券编码
            String to_time = obj.getTo_time();//优惠券有效期至
            String from_time = obj.getFrom_time();
            String coupon_status = obj.getCoupon_status();//领取的优惠券状态
            String cpns_status = obj.getCpns_status();//优惠券状态

            // Concatenating with "" turns a null name or rule into the text "null" rather than
            // throwing.
            holder.title.setText("" + cpns_name);
            holder.desc.setText("" + cpns_desc);
            // Stamp, validity and price are cleared first, so a recycled row never shows the
            // previous coupon's values when a later branch skips them or throws.
            holder.usedImg.setImageDrawable(null);
            holder.validitytime.setText("");
            holder.coupon_price.setText("");

            // The red background requires both an active coupon status "1" and a claimed status
            // "unused"; every other combination is grey.
            if ("1".equals(cpns_status) && "unused".equals(coupon_status)) {
                holder.pricell.setBackgroundResource(R.mipmap.bg_coupon_red);
            } else {
                holder.pricell.setBackgroundResource(R.mipmap.bg_coupon_grey);
                // A used stamp wins; the expiry check runs only for grey coupons that are not
                // used.
                if ("used".equals(coupon_status)) {
                    holder.usedImg.setImageResource(R.mipmap.bg_coupon_used);
                } else if (!TextUtils.isEmpty(to_time)) {
                    // to_time is in seconds and is scaled to milliseconds. For example, "1000"
                    // becomes 1,000,000 ms, far before the current time, so l is negative and the
                    // expired stamp appears. Non-numeric text throws NumberFormatException, which
                    // is caught below.
                    Long current = Long.valueOf(to_time) * 1000;
                    long currentPhoneTimeMillis = new Date().getTime();
                    long l = current - currentPhoneTimeMillis;
                    // A grey coupon whose end time is still ahead keeps an empty stamp.
                    if (l < 0) {
                        holder.usedImg.setImageResource(R.mipmap.bg_coupon_expire);
                    }
                }
            }
            // When type2 is set, the server's display strings are used as they are for the unit
            // and the amount, and type and value are ignored.
            if (!TextUtils.isEmpty(obj.getType2())) {
                if (!TextUtils.isEmpty(obj.getFontSizeSmall())) {
                    holder.number_type.setText(obj.getFontSizeSmall());
                } else {
                    holder.number_type.setText("");
                }
                if (!TextUtils.isEmpty(obj.getFontSizeBig())) {
                    holder.coupon_price.setText(obj.getFontSizeBig());
                } else {
                    holder.coupon_price.setText("");
                }

            } else {
                // A fixed-amount coupon shows its value unchanged with the unit 元.
                if ("byfixed".equals(obj.getType())) {//固定金额减免
                    holder.number_type.setText("元");
                    if (obj.getValue() != null) {
                        holder.coupon_price.setText(obj.getValue());
                    } else {
                        holder.coupon_price.setText("");
                    }
                } else if ("bypercent".equals(obj.getType())) {//折扣
                    holder.number_type.setText("折");
                    if (obj.getValue() != null) {
                        // A percent value is divided by 10. For example, "85" becomes 8.5, is
                        // formatted by MyUtils.getFormatNum and is shown with 折. A non-numeric
                        // value throws NumberFormatException and is caught below.
                        holder.coupon_price.setText(MyUtils.getFormatNum(Float.valueOf(obj.getValue()) / 10));
                    } else {
                        holder.coupon_price.setText("");
                    }
                } else {
                    holder.coupon_price.setText("");
                    holder.number_type.setText("");
                }
            }
            // Only "in" and "out" change the check image; any other value leaves the image the
            // recycled row already had.
            if ("in".equals(obj.getShoppingCart())) {
                holder.store_check.setImageResource(R.mipmap.coupon_checkbox_true);
            } else if ("out".equals(obj.getShoppingCart())) {
                holder.store_check.setImageResource(R.mipmap.coupon_checkbox_false);
            }
            // A null or non-numeric from_time or to_time throws here, and the validity line stays
            // empty.
            long endSeconds = Long.valueOf(to_time);
            long startSeconds = Long.valueOf(from_time);
            // Produces "有效期  " followed by start-end, each formatted as yyyy.MM.dd.
            holder.validitytime.setText("有效期  " + long2String(startSeconds) + "-" + long2String(endSeconds));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Converts epoch seconds to a yyyy.MM.dd string in the device's default time zone. For
     * example, 86400 becomes 86,400,000 ms, one day after the epoch.
     */
    public String long2String(long time) {
        String timeStr = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date d;
        d = new Date(time * 1000);
        timeStr = format.format(d);
        return timeStr;
    }


    public class ViewHolder {
        TextView coupon_price;
        TextView title;
        ImageView usedImg;
        TextView number_type;
        TextView validitytime;
        TextView desc;
        RelativeLayout pricell;
        ImageView store_check;
    }
}
