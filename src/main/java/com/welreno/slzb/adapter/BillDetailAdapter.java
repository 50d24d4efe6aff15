/*
 * Draws a vertical progress log of ApplyLogObj entries, each row a dot icon, a time and a remark.
 * The row at position 0 gets the red-point icon and the first text colour, and all later rows get
 * the gray-point icon and the other colour. Every row except the last shows the connecting line.
 * Styles are set in both branches on every bind because recycled rows would otherwise keep another
 * position's look.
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
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ApplyLogObj;

import java.util.List;

public class BillDetailAdapter extends BaseAdapter{

    private Context mContext;
    private List<ApplyLogObj> mData;

    public BillDetailAdapter(Context mContext, List<ApplyLogObj> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // The list must not be null; there is no null check here.
        return mData.size();
    }

    @Override
    public ApplyLogObj getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.account_bill_detail_item, viewGroup, false);
            viewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.mLeftImg = (ImageView) convertView.findViewById(R.id.left_img);
            viewHolder.mDescTv = (TextView) convertView.findViewById(R.id.desc_tv);
            viewHolder.mLine = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ApplyLogObj obj = mData.get(i);
        // An empty or null remark or time is shown as blank, which clears text left by a recycled
        // row.
        if (!TextUtils.isEmpty(obj.getRemark())) {
            viewHolder.mDescTv.setText(obj.getRemark());
        } else {
            viewHolder.mDescTv.setText("");
        }

        if (!TextUtils.isEmpty(obj.getCreatime())) {
            viewHolder.mTimeTv.setText(obj.getCreatime());
        } else {
            viewHolder.mTimeTv.setText("");
        }

        // With three entries, row 0 is highlighted and rows 1 and 2 use the plain style.
        if (i == 0) {
            viewHolder.mLeftImg.setImageResource(R.mipmap.icon_bill_progress_red_point);
            viewHolder.mTimeTv.setTextColor(Color.parseColor("#db5440"));
            viewHolder.mDescTv.setTextColor(Color.parseColor("#db5440"));
        } else {
            viewHolder.mLeftImg.setImageResource(R.mipmap.icon_bill_progress_gray_point);
            viewHolder.mTimeTv.setTextColor(Color.parseColor("#929292"));
            viewHolder.mDescTv.setTextColor(Color.parseColor("#929292"));
        }
        // With three entries the line hides only on row 2; a single entry is both highlighted and
        // has no line.
        if (i == getCount() - 1) {
            viewHolder.mLine.setVisibility(View.GONE);
        } else {
            viewHolder.mLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView mTimeTv;
        TextView mDescTv;
        ImageView mLeftImg;
        View mLine;
    }

}
