/*
 * Grid adapter that turns Picmlist entries into square image cells. getItem returns the full image
 * URL, the base address plus imgurl, rather than the data object. getView sizes the STGVImageView
 * through its mWidth and mHeight before loading that URL. Up to four pictures get
 * half-screen-width cells and five or more get third-width cells.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HomeAttentionProductAdapter extends BaseAdapter {

	private List<Picmlist> mUI;
	private LayoutInflater mLayoutInflater;
	private WxhStorage myapp;
	private DisplayImageOptions options;

	private static class MyGridViewHolder {
		STGVImageView imageView;
	}

	public HomeAttentionProductAdapter(List<Picmlist> mUI, Context context,WxhStorage myapp) {
		super();
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mUI = mUI;
		this.myapp = myapp;
		// No placeholders are set. considerExifParams makes the loader apply each file's EXIF
		// orientation, and RGB_565 halves bitmap memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();// 创建配置
	}

	/**
	 * A null list counts as empty, so the grid shows nothing instead of failing.
	 */
	@Override
	public int getCount() {
		return mUI == null ? 0 : mUI.size();
	}

	/**
	 * Built fresh on each call by plain concatenation, with no separator added between the base
	 * address and imgurl.
	 */
	@Override
	public String getItem(int position) {
		String img = myapp.getImageAddress() + mUI.get(position).getImgurl();
		return img;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder myHolder;
		if (convertView == null) {
			myHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.home_attention_product_item, parent, false);
			myHolder.imageView = (STGVImageView) convertView
					.findViewById(R.id.product_img);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyGridViewHolder) convertView.getTag();
		}
		// The size follows the list size at bind time. On a 1080-pixel-wide screen, four items
		// give 540×540 cells and five give 360×360; integer division drops remainders, so 1081/2
		// is 540.
		if(mUI.size()<=4){
			myHolder.imageView.mHeight = myapp.getScreenWidth() / 2;
			myHolder.imageView.mWidth = myapp.getScreenWidth() / 2;
		}else{
			myHolder.imageView.mHeight = myapp.getScreenWidth() / 3;
			myHolder.imageView.mWidth = myapp.getScreenWidth() / 3;
		}
		String img = getItem(position);
		ImageLoader.getInstance().displayImage(img, myHolder.imageView,options);
		return convertView;
	}

}
