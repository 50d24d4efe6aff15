/*
 * Shows a list of logistics steps, each with its text and time. The row at position 0 is
 * highlighted with a golden icon and golden text, while every other row is drawn gray. Both colors
 * are resolved once in the constructor and reused for each bind.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.LogisticObj;

import java.util.List;

/**
 * 物流列表
 */
public class LogisticsAdapter extends BaseAdapter {

    private Context mContext;

    private List<LogisticObj> mData;

    private int grayColor;
    private int goldenColor;

    public LogisticsAdapter(Context context,List<LogisticObj> data){
        mData = data;
        mContext = context;
        // Resolved once here so getView does not look up colors for each row.
        grayColor = ContextCompat.getColor(mContext,R.color.strikethrough_text);
        goldenColor = ContextCompat.getColor(mContext,R.color.golden);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public LogisticObj getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if(convertView == null){
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_logistics_item,parent,false);
            mHolder.logistic_txt = (TextView)convertView.findViewById(R.id.logistic_txt);
            mHolder.logistic_time = (TextView)convertView.findViewById(R.id.logistic_time);
            mHolder.left_img = (ImageView)convertView.findViewById(R.id.left_img);
            convertView.setTag(mHolder);
        }else{
            mHolder = (Holder)convertView.getTag();
        }

        // Both branches set the icon and both text colors, because a recycled row may arrive
        // styled as the other kind. Only the first entry in the data list is highlighted.
        if(position == 0) {
            mHolder.left_img.setImageResource(R.mipmap.icon_logistics_golden_bg);
            mHolder.logistic_txt.setTextColor(goldenColor);
            mHolder.logistic_time.setTextColor(goldenColor);
        }else{
            mHolder.left_img.setImageResource(R.mipmap.icon_logistics_gray_bg);
            mHolder.logistic_time.setTextColor(grayColor);
            mHolder.logistic_txt.setTextColor(grayColor);
        }

        LogisticObj obj = mData.get(position);
        mHolder.logistic_txt.setText(obj.getContext());
        mHolder.logistic_time.setText(obj.getTime());
        return convertView;
    }

    /**
     * Holds the row's views so lookups happen only on inflation.
     */
    static class Holder{
        TextView logistic_time;
        TextView logistic_txt;
        ImageView left_img;
    }
}
