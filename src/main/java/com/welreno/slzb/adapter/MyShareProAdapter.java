/*
 * Shows the user's shared products, one my_share_product_item row each, with a thumbnail, name,
 * first and last share times, view count and purchase count. getView fills each row from a
 * PublishProduct, putting empty text or "0" in place of empty fields. It switches the row between
 * an in-stock look and an out-of-stock look, which adds an overlay and greyed colours. Thumbnails
 * are requested at 72dp converted to pixels, computed once, from the image host held by the
 * WxhStorage singleton.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PublishProduct;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MyShareProAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This empty list is overwritten by the constructor argument, which is kept by reference.
	 */
	private List<PublishProduct> mData = new ArrayList<PublishProduct>();

	/**
	 * The pixel width sent in the thumbnail query. For example, if 72dp converts to 216 pixels,
	 * URLs end in "thumbnail/216x".
	 */
	private int length;

	private DisplayImageOptions options;

	public MyShareProAdapter(Context mContext, List<PublishProduct> data) {
		super();
		this.mContext = mContext;
		this.mData = data;
		length = DisplayUtil.dip2px(mContext.getResources(), 72);

		// Memory caching is off and disk caching is on. The same placeholder covers an empty URI,
		// a failed load and the loading state.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.showImageOnLoading(R.drawable.default_image_bg)
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public PublishProduct getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Looks up the views once per inflated row and caches them in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_share_product_item, parent, false);
			mViewHolder.productNameTv = (TextView) convertView.findViewById(R.id.product_name);
			mViewHolder.prodout_img = (ImageView) convertView.findViewById(R.id.prodout_img);
			mViewHolder.stock_zero_rl = (RelativeLayout) convertView.findViewById(R.id.stock_zero_rl);

			mViewHolder.main_ll = (LinearLayout) convertView.findViewById(R.id.main_ll);

			mViewHolder.buy_num_tv = (TextView) convertView.findViewById(R.id.buy_num_tv);
			mViewHolder.see_num_tv = (TextView) convertView.findViewById(R.id.see_num_tv);

			mViewHolder.lase_share_tv = (TextView) convertView.findViewById(R.id.last_share_tv);
			mViewHolder.first_share_tv = (TextView) convertView.findViewById(R.id.first_share_tv);

			mViewHolder.see_iv = (ImageView) convertView.findViewById(R.id.see_iv);
			mViewHolder.buy_iv = (ImageView) convertView.findViewById(R.id.buy_iv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		PublishProduct item = getItem(position);

		// An empty image name sets the placeholder directly instead of loading, so a recycled row
		// never keeps the previous product's thumbnail.
		if(!TextUtils.isEmpty(item.getPimg())){
			String imgUrl = WxhStorage.getInstance().getImageAddress()+item.getPimg()+"?imageMogr2/thumbnail/"+length+"x";
			ImageLoader.getInstance().displayImage(imgUrl, mViewHolder.prodout_img, options);
		}else {
			mViewHolder.prodout_img.setImageResource(R.drawable.default_image_bg);
		}

		// Each text field is set in both branches, so recycled rows never show another product's
		// text.
		if(!TextUtils.isEmpty(item.getPname())){
			mViewHolder.productNameTv.setText(item.getPname());
		}else{
			mViewHolder.productNameTv.setText("");
		}

		if(!TextUtils.isEmpty(item.getFristtime())){
			mViewHolder.first_share_tv.setText("首次分享时间："+item.getFristtime());
		}else{
			mViewHolder.first_share_tv.setText("");
		}

		if(!TextUtils.isEmpty(item.getLasttime())){
			mViewHolder.lase_share_tv.setText("最后分享时间："+item.getLasttime());
		}else{
			mViewHolder.lase_share_tv.setText("");
		}

		// Counts show "0" when the field is null or empty.
		if(!TextUtils.isEmpty(item.getClikenum())){
			mViewHolder.see_num_tv.setText(item.getClikenum());
		}else{
			mViewHolder.see_num_tv.setText("0");
		}

		if(!TextUtils.isEmpty(item.getBuynum())){
			mViewHolder.buy_num_tv.setText(item.getBuynum());
		}else{
			mViewHolder.buy_num_tv.setText("0");
		}


		// A stock of "5" counts as in stock, while "0", a negative number or an empty value gets
		// the out-of-stock look. Integer.valueOf throws NumberFormatException for non-numeric
		// text.
		if(!TextUtils.isEmpty(item.getStock()) && Integer.valueOf(item.getStock()) > 0 ){
			// 有库存
			mViewHolder.stock_zero_rl.setVisibility(View.GONE);
			// Both branches set the overlay, background and all three text colours, so a recycled
			// row switches its look completely.
			mViewHolder.main_ll.setBackgroundColor(Color.parseColor("#FEFEFE"));

			mViewHolder.see_num_tv.setTextColor(mContext.getResources().getColor(R.color.wxh_black_color));
			mViewHolder.buy_num_tv.setTextColor(mContext.getResources().getColor(R.color.wxh_black_color));
			mViewHolder.productNameTv.setTextColor(mContext.getResources().getColor(R.color.wxh_black_color));
		}else{
			// 库存为0
			mViewHolder.stock_zero_rl.setVisibility(View.VISIBLE);
			mViewHolder.main_ll.setBackgroundColor(Color.parseColor("#F2F2F2"));

			mViewHolder.see_num_tv.setTextColor(mContext.getResources().getColor(R.color.strikethrough_text));
			mViewHolder.buy_num_tv.setTextColor(mContext.getResources().getColor(R.color.strikethrough_text));
			mViewHolder.productNameTv.setTextColor(mContext.getResources().getColor(R.color.strikethrough_text));
		}

		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter, and only caches the row's view references.
	 */
	public static class ViewHolder {
		ImageView prodout_img,see_iv,buy_iv;
		TextView productNameTv,buy_num_tv,see_num_tv,lase_share_tv,first_share_tv;
		LinearLayout main_ll;
		RelativeLayout stock_zero_rl;
	}
}
