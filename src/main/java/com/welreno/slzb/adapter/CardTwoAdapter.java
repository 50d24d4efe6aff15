/*
 * Fills a grid of CardDetail items; each cell shows the item's first image together with its name
 * and remarks. The isMore flag is fixed at construction and picks one of two cell layouts. Both
 * layouts must provide brand_img, brand_name and brand_content, because the holder looks up all
 * three either way. Images go through the shared ImageLoader with memory and disk caching and a
 * reset before each load.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.CardListImg;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/** 2 两个半卡   */
public class CardTwoAdapter extends BaseAdapter {
	private Context mContext;
	private List<CardDetail> mUI;
	private LayoutInflater mLayoutInflater;
	protected DisplayImageOptions options;
	private WxhStorage myapp;
	private boolean isMore;		//显示更多布局
	private String mCardKey;
	public CardTwoAdapter(final List<CardDetail> mUI, Context mContext, WxhStorage myapp, String mCardKey, boolean isMore) {
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mUI = mUI;
		this.myapp = myapp;
		this.isMore = isMore;
		this.mCardKey = mCardKey;
		this.mContext = mContext;
		// resetViewBeforeLoading(true) clears a recycled cell's old picture before the new one
		// arrives, so that picture is not briefly shown for the wrong item.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_bg)
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid instead of an exception.
		return mUI == null ? 0 : mUI.size();
	}

	@Override
	public CardDetail getItem(int position) {
		return mUI.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 创建View方法
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder = null;
		if (convertView == null) {
			holder = new MyGridViewHolder();
			// isMore does not change after construction, so every recycled view comes from the
			// same layout.
			if(isMore) {
				convertView = mLayoutInflater.inflate(
						R.layout.two_girdview_item_more, parent, false);
			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.two_girdview_item, parent, false);
			}
			holder.brand_img = (ImageView) convertView.findViewById(R.id.brand_img);
			holder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
			holder.brand_content = (TextView) convertView.findViewById(R.id.brand_content);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}

		CardDetail mDetail = getItem(position);
		List<CardListImg> listimg = mDetail.getListimg();
		if (listimg != null && listimg.size() > 0) {
			// Only the width is requested: 54 dp converted to pixels, with the height part after
			// the x left empty.
			String uri = myapp.getImageAddress() + listimg.get(0).getImgurl() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), 54) + "x";
			ImageLoader.getInstance().displayImage(uri, holder.brand_img, options);
		} else {
			// Cancelling first stops a still-pending load for the item this recycled cell showed
			// before, so that load cannot overwrite the default image later.
			ImageLoader.getInstance().cancelDisplayTask(holder.brand_img);
			holder.brand_img.setImageResource(R.drawable.default_image_bg);
		}
		// Null fields show empty text. The "" + concatenation turns the value into text.
		if(mDetail.getRemarks() != null) {
			holder.brand_content.setText("" + mDetail.getRemarks());
		} else {
			holder.brand_content.setText("");
		}
		if(mDetail.getDataname() != null){
			holder.brand_name.setText("" + mDetail.getDataname());
		} else {
			holder.brand_name.setText("");
		}
		return convertView;
	}

	private static class MyGridViewHolder {
		private ImageView brand_img;
		private TextView brand_name;
		private TextView brand_content;
	}
}
