/*
 * Binds CardDetail items to image-only grid cells. getView recycles or inflates a cell, sets the
 * image height to a quarter of the screen width and loads a thumbnail of the card's first image at
 * that width. No click listener is set on the cells.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.CardListImg;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Four-per-row grid of brand logos: each card's first image, a quarter of the screen wide. Taps are
 * handled by the grid's own item click listener.
 */
public class DynamicFourBrandAdapter extends BaseAdapter {

	private List<CardDetail> mData;
	private LayoutInflater mLayoutInflater;
	private WxhStorage myapp;
	/**
	 * Key of the card this grid belongs to.
	 */
	private String mCardKey;
	protected DisplayImageOptions options;

	public DynamicFourBrandAdapter(List<CardDetail> data, Context context, String cardKey) {
		mData = data;
		mLayoutInflater = LayoutInflater.from(context);
		myapp = WxhStorage.getInstance();
		mCardKey = cardKey;
		// Same placeholders and caching as DynamicFourAdapter: default_image_bg for loading, an
		// empty URI and a failure; disk cache only; RGB_565 at the exact view size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_bg)
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public CardDetail getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.dynamic_four_brand_cell, parent, false);
			img = (ImageView) convertView.findViewById(R.id.dynamic_four_brand_cell_iv);
			// The ImageView itself is the tag, so the recycled branch casts the tag back to
			// ImageView.
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		// For example, a 720-pixel screen gives 180, which is used both as the height and as the
		// thumbnail width in the URL.
		int width = myapp.getScreenWidth() / 4;
		ViewGroup.LayoutParams params = img.getLayoutParams();
		params.height = width;
		img.setLayoutParams(params);

		// Only the first image of each card is shown.
		List<CardListImg> list = getItem(position).getListimg();
		if (list != null && list.size() > 0) {
			String url = myapp.getImageAddress() + list.get(0).getImgurl() + "?imageMogr2/thumbnail/" + width + "x";
			ImageLoader.getInstance().displayImage(url, img, options);
		} else {
			// The empty URI shows the default image, so a recycled cell drops the previous card's
			// logo.
			ImageLoader.getInstance().displayImage("", img, options);
		}
		return convertView;
	}
}
