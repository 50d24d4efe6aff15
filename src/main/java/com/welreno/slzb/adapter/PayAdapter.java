/*
 * Binds a list of order payment methods into rows grouped under sticky headers, one row per
 * OrderPayments entry with a name, an icon chosen by app_id, an optional hint line and a radio
 * button. The caller owns the selected index through setSelectPos and getSelectPos, and getView
 * draws a row as checked only when it is that index and its radio button is enabled. getHeaderId
 * splits entries into two groups by their type text, and getHeaderView draws the group title plus
 * an extra spacer for the "其他支付方式" group. Rows and headers reuse their views through tag-stored
 * holders.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.OrderPayments;
import com.welreno.slzb.util.MyUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * 支付页面适配器
 *
 */
public class PayAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Backing list shared with the caller; getCount, getItem, getView and both header methods read
     * it by position, so changes need a notifyDataSetChanged to be shown.
     */
    private List<OrderPayments> mData;
    private LayoutInflater mInflater;
    /**
     * Selected row index; -1 matches no position, so nothing is checked until the caller sets one.
     */
    private int mSelectPos = -1;

    /**
     * Stored from the constructor; no method in this class reads it.
     */
    private String mTotal;

    public PayAdapter(Context mContext, List<OrderPayments> mData, String total) {
        this.mData = mData;
        this.mInflater = LayoutInflater.from(mContext);
        this.mTotal = total;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public OrderPayments getItem(int position) {
        return mData.get(position);
    }

    public void setSelectPos(int selectPos) {
        this.mSelectPos = selectPos;
    }

    public int getSelectPos() {
        return this.mSelectPos;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.payment_item, parent, false);
            viewHolder.payNameTv = (TextView) convertView.findViewById(R.id.payment_name);
            viewHolder.tipTv = (TextView) convertView.findViewById(R.id.tip_tv);
            viewHolder.payCheckIv = (RadioButton) convertView.findViewById(R.id.play_check);
            viewHolder.payIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep the hint visibility, text and colours of whatever they showed before,
        // so the hint is hidden first and each branch below turns it back on only when it applies.
        viewHolder.tipTv.setVisibility(View.GONE);
        viewHolder.payCheckIv.setEnabled(true);

        OrderPayments orderPayments = getItem(position);
        String appId = orderPayments.getApp_id();//支付类型标记
        String name = orderPayments.getApp_display_name();//支付类型名称

        // The enabled state follows the payment entry, and the check at the end of this method
        // depends on it, so a disabled method can never appear checked even if it is the selected
        // index.
        viewHolder.payCheckIv.setEnabled(orderPayments.isEnable());

        viewHolder.payNameTv.setText(name);
        // Enabled entries use the darker grey and disabled ones the light grey, for both the name
        // and the hint line.
        if (orderPayments.isEnable()) {
            viewHolder.payNameTv.setTextColor(Color.parseColor("#2d2d2d"));
            viewHolder.tipTv.setTextColor(Color.parseColor("#2d2d2d"));
        } else {
            viewHolder.payNameTv.setTextColor(Color.parseColor("#d5d5d5"));
            viewHolder.tipTv.setTextColor(Color.parseColor("#d5d5d5"));
        }

        // Several app_id values share one icon, and matching is exact and case-sensitive, which is
        // why both "wxpay" and "WXPAY" are listed; an unmatched id leaves whatever icon the
        // recycled view last had.
        if ("malipay".equals(appId) || "wapalipayin".equals(appId)) {
            viewHolder.payIcon.setImageResource(R.mipmap.icon_alipay_pay);
        } else if ("wxpay".equals(appId) || "wxpayjsapi".equals(appId) || "WXPAY".equals(appId)) {
            viewHolder.payIcon.setImageResource(R.mipmap.icon_wechat_pay);
        } else if ("chinapay".equals(appId)) {
            viewHolder.payIcon.setImageResource(R.mipmap.yinlian_play_icon);
        } else if ("wxdaifu".equals(appId)) {
            viewHolder.payIcon.setImageResource(R.mipmap.icon_wechat_other_pay);
            if (!orderPayments.isEnable()) {
                viewHolder.tipTv.setText("选择礼品卡支付后不可使用代付");
                viewHolder.tipTv.setVisibility(View.VISIBLE);
            }
        } else if ("deposit".equals(appId)) {
            viewHolder.payIcon.setImageResource(R.mipmap.icon_mewxh_pay);
            // The balance hint only appears when the entry carries a money value; with an empty
            // value neither the hint nor the "不足" suffix is shown, even when the entry is
            // disabled.
            if (!TextUtils.isEmpty(orderPayments.getMoney())) {
                viewHolder.tipTv.setVisibility(View.VISIBLE);
                viewHolder.tipTv.setText("剩余" + MyUtils.money2F(orderPayments.getMoney()) + "SKX币");
                if (!orderPayments.isEnable()) {
                    viewHolder.payNameTv.setText(name + "不足");
                }
            }
        } else if ("msh".equals(appId)) {
            viewHolder.payIcon.setImageResource(R.mipmap.icon_payment_msh);
            if (!orderPayments.isEnable()) {
                viewHolder.tipTv.setVisibility(View.VISIBLE);
                viewHolder.tipTv.setText("不满200元不可使用分期付");
            }
        } else if ("offline".equals(appId)) {
            viewHolder.payIcon.setImageResource(R.mipmap.icon_down_pay);
            if (!orderPayments.isEnable()) {
                viewHolder.tipTv.setVisibility(View.VISIBLE);
                viewHolder.tipTv.setText("结算产品不属于同一线下门店");
            }
        }

        // Both conditions must hold, for example mSelectPos 2 on a disabled row 2 leaves it
        // unchecked; the else branch clears rows that were checked before they were recycled.
        if (mSelectPos == position && viewHolder.payCheckIv.isEnabled()) {
            viewHolder.payCheckIv.setChecked(true);
        } else {
            viewHolder.payCheckIv.setChecked(false);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.pay_head_item, parent, false);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.spaceView = convertView.findViewById(R.id.space_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }
        OrderPayments orderPayments = getItem(position);
        // Only this exact type string shows the spacer above its title; every other type hides it,
        // matching the id split in getHeaderId.
        if ("其他支付方式".equals(orderPayments.getType())) {
            viewHolder.spaceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.spaceView.setVisibility(View.GONE);
        }
        viewHolder.titleTv.setText(orderPayments.getType());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        OrderPayments orderPayments = getItem(position);
        if ("其他支付方式".equals(orderPayments.getType())) {
            return 1;
        }
        return 0;
    }

    static class ViewHolder {
        TextView payNameTv;
        TextView tipTv;
        RadioButton payCheckIv;
        ImageView payIcon;
    }

    static class HeaderViewHolder {
        TextView titleTv;
        View spaceView;
    }

}
