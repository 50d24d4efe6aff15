/*
 * Shows CardDetail entries as circular cells sized so that five fit across the screen. Each cell
 * has the first card image, a dark ring behind it, and a title. Cards typed "moreBtn" or "lessBtn"
 * get a fully black ring, and "lessBtn" cards also show an extra overlay. Tapping the ring
 * forwards the card to a listener registered with setOnItemClickListener, if any.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.CardListImg;
import com.welreno.slzb.util.image.CircleImageView;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DynamicFiveRoundAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this list with the caller's, which may be null; getCount then
	 * reports zero.
	 */
	private List<CardDetail> mData = new ArrayList<>();
	private WxhStorage myapp;
	private int spaceTotal;
	private LayoutInflater mLayoutInflater;
	private OnItemAdapterListener mClickListener;
	protected DisplayImageOptions options;
	public DynamicFiveRoundAdapter(Context context, List<CardDetail> data) {
		mLayoutInflater = LayoutInflater.from(context);
		mData = data;
		myapp = WxhStorage.getInstance();

		// spaceTotal is the 76dp of horizontal space taken out before the screen width is split
		// into five cells.
		spaceTotal = DisplayUtil.dip2px(context.getResources(),76);

		// Bitmaps are cached on disk only, not in memory. The default background covers loading,
		// empty and failed images.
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
		MyGridViewHolder holder;

		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.dynamic_scroll_post_item, parent, false);
			holder.user_img = (CircleImageView) convertView.findViewById(R.id.user_img);
			holder.user_img_bg = (CircleImageView) convertView.findViewById(R.id.user_img_bg);
			holder.less_bg = (CircleImageView) convertView.findViewById(R.id.less_bg);
			holder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}

		// Each cell side is a fifth of the remaining width. For example, a 1080-pixel screen at
		// three pixels per dp gives (1080 - 228) / 5 = 170 pixels.
		int length = (myapp.getScreenWidth() - spaceTotal)/5;
		// The image and its ring get the same square size, so the ring lines up with the image.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.user_img.getLayoutParams();
		params.width = length;
		params.height = length;

		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) holder.user_img_bg.getLayoutParams();
		params2.height = length;
		params2.width = length;

		final CardDetail  mycard = getItem(position);

		List<CardListImg> list = mycard.getListimg();
		// Only the first image is used. With no images, the cell shows the default picture.
		if (null!=list&&list.size()>0){
			String image_address = myapp.getImageAddress()+ list.get(0).getImgurl() + "?imageMogr2/thumbnail/" + length + "x";
			ImageLoader.getInstance().displayImage(image_address, holder.user_img, options);
		}else{
			// Loading a null URI shows the empty-URI picture and also replaces any image a
			// recycled cell still holds.
			ImageLoader.getInstance().displayImage(null, holder.user_img, options);
		}

		// Type is compared with the constant first, so a card with a null type falls into the
		// half-black case.
		if ("moreBtn".equals(mycard.getType())||"lessBtn".equals(mycard.getType())){
			holder.user_img_bg.setImageResource(R.drawable.dynamic_circle_black_bg);
		}else{
			holder.user_img_bg.setImageResource(R.drawable.dynamic_circle_half_black_bg);
		}

		if ("lessBtn".equals(mycard.getType())){
			holder.less_bg.setVisibility(View.VISIBLE);
		}else{
			holder.less_bg.setVisibility(View.GONE);
		}


		String name = mycard.getDataname();
		if(!TextUtils.isEmpty(name)){
			holder.title_txt.setText(""+name);
		}else{
			holder.title_txt.setText("");
		}

		// The listener is rebuilt on every bind so it captures this position's card. The field is
		// read at click time, so a listener set later still receives the tap.
		holder.user_img_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener !=null){
					mClickListener.onItemClick(mycard);
				}
			}
		});
		return convertView;
	}

	private static class MyGridViewHolder {
		CircleImageView user_img;
		CircleImageView user_img_bg;
		CircleImageView less_bg;
		TextView title_txt;
	}

	/**
	 * Passing null turns taps off, since the click handler checks for null.
	 */
	public void setOnItemClickListener(OnItemAdapterListener listener){
		mClickListener = listener;
	}

	//查看详情监听事件
	public interface OnItemAdapterListener {
		/**
		 * The boolean result is ignored by this adapter.
		 */
		boolean onItemClick(CardDetail card);
	}
}
