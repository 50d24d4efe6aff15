/*
 * Shows CollegeBind entries as grid cells, each with a school logo and a school name. Logos load
 * through Universal Image Loader, using the college icon as the placeholder while loading, for an
 * empty URI and on failure. Cells are recycled through a holder kept in the view tag.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CollegeBind;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class DynamicCollegeBindAdapter extends BaseAdapter {

	private Context mContext;
	private List<CollegeBind> mData;
	private WxhStorage myapp;
	/**
	 * The same icon covers loading, empty and failed logos. Bitmaps are cached in memory and on
	 * disk as RGB_565.
	 */
	protected DisplayImageOptions options;
	public DynamicCollegeBindAdapter(Context context, List<CollegeBind> data) {
		mContext = context;
		myapp = WxhStorage.getInstance();
		mData = data;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.icon_college)
				.showImageForEmptyUri(R.mipmap.icon_college)
				.showImageOnFail(R.mipmap.icon_college)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty grid rather than failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public CollegeBind getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder;
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_collegebind_item, parent, false);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.dynaminc_myinfo_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.dynaminc_myinfo_tv);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}
		CollegeBind  mycard = getItem(position);
		String name = mycard.getSchoolName();
		String icon = mycard.getLogimg();
		// The logo URL is always built, even when the logo path is empty, with a fixed thumbnail
		// width of 105.
		String image_address = myapp.getImageAddress()+ icon + "?imageMogr2/thumbnail/" +105 + "x";
		// The loader binds each request to the ImageView, so a recycled cell gets the new logo in
		// place of the earlier one.
		ImageLoader.getInstance().displayImage(image_address, holder.iconIv, options);
		// An empty name clears the text, so a recycled cell does not keep its earlier name.
		if(!TextUtils.isEmpty(name)){
			holder.nameTv.setText(name);
		} else {
			holder.nameTv.setText("");
		}
		return convertView;
	}

	/**
	 * Caches the icon and name views of a cell, stored in its tag.
	 */
	private static class MyGridViewHolder {
		ImageView iconIv;
		TextView nameTv;
	}
}
