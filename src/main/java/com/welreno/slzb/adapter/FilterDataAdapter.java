/*
 * Backs a grid or list of filter choices: each FilterImageData supplies an image resource, a name
 * and a selected flag, and getView binds them into a recycled filter_image_item row. The selected
 * flag is read again on every bind, so a row's highlight shows the data as it stood at its last
 * getView.
 */
package com.welreno.slzb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.FilterImageData;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FilterDataAdapter extends BaseAdapter{

	/**
	 * Held by reference, so later changes to the caller's list show up on the next refresh;
	 * getCount reports 0 when it is null.
	 */
	private List<FilterImageData> mUI;
	private WxhStorage myapp;
	private Context mContext;
	private LayoutInflater mLayoutInflater; 
	protected DisplayImageOptions options;
	
	public FilterDataAdapter (List<FilterImageData> mUI,Context mContext,WxhStorage myapp) {
		this.mLayoutInflater=LayoutInflater.from(mContext);
		this.mUI = mUI;
		this.myapp = myapp;
		this.mContext = mContext;
	}
 

	@Override
	public int getCount() {
		 
		return mUI == null ? 0 : mUI.size();
	}

	@Override
	public FilterImageData getItem(int position) {
		return mUI.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 
	/**
	 * Keeps the row's child views in the row's tag so a recycled row skips findViewById.
	 */
	private static class MyGridViewHolder{
		LinearLayout img_layout;
		ImageView news_pic;
		TextView title_txt;
	}
 
	/**
	 * setBackground needs API level 16, and the annotation stops lint from flagging it.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder=null;
		if(convertView==null){
			holder=new MyGridViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.filter_image_item, parent,false);
			holder.news_pic=(ImageView)convertView.findViewById(R.id.news_pic);
			holder.img_layout=(LinearLayout)convertView.findViewById(R.id.img_layout);
			holder.title_txt=(TextView)convertView.findViewById(R.id.title_txt);
			convertView.setTag(holder);
		}else{
			holder=(MyGridViewHolder)convertView.getTag();
		}
		
		FilterImageData item =getItem(position);
		holder.news_pic.setImageResource(item.getImg());
		holder.title_txt.setText(item.getName());
		
		// Both branches must run, because a recycled row may still carry the highlight of an
		// earlier selected item.
		if(item.isSelect() ){
			holder.img_layout.setBackgroundColor(mContext.getResources().getColor(R.color.strikethrough_text));
		}else{
			holder.img_layout.setBackground(null);
		}
		return convertView;
	}

}
