/*
 * Binds CardDetail items to grid cells, with a holder kept in each cell's tag. getView recycles or
 * inflates the cell, sets the image height from cellSize, loads a thumbnail of the card's first
 * image, and sets a click listener that captures that cell's card. getItem and cellSize are the
 * hooks a subclass overrides to change which card a position shows and how big the square is.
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
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.CardListImg;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Four-per-row grid of cards: the card's first image as a square a quarter of the screen wide,
 * with its name below. Tapping a cell hands its card to the listener.
 */
public class DynamicFourAdapter extends BaseAdapter {

	private List<CardDetail> mData;
	private LayoutInflater mLayoutInflater;
	private WxhStorage myapp;
	private OnItemAdapterListener mClickListener;
	protected DisplayImageOptions options;

	public DynamicFourAdapter(List<CardDetail> data, Context context) {
		mData = data;
		mLayoutInflater = LayoutInflater.from(context);
		myapp = WxhStorage.getInstance();
		// Loading, an empty URI and a failure all show default_image_bg. Images are cached on disk
		// but not in memory, and decoded as RGB_565 at the view's exact size.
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

	/** The side of a cell's square image. */
	protected int cellSize() {
		// Integer division drops the remainder: a 1080-pixel screen gives 270, and a 1079-pixel
		// one gives 269.
		return myapp.getScreenWidth() / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.dynamic_card_image_cell, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.dynamic_card_cell_iv);
			holder.title = (TextView) convertView.findViewById(R.id.dynamic_card_cell_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CardDetail card = getItem(position);
		int length = cellSize();
		// Only the height is set here; the width stays as the layout and the grid give it.
		ViewGroup.LayoutParams params = holder.img.getLayoutParams();
		params.height = length;
		holder.img.setLayoutParams(params);

		List<CardListImg> list = card.getListimg();
		if (list != null && list.size() > 0) {
			// Asks for a thumbnail as wide as the cell: for example, cellSize 270 ends the URL
			// with ?imageMogr2/thumbnail/270x. Images after the first are ignored.
			String url = myapp.getImageAddress() + list.get(0).getImgurl() + "?imageMogr2/thumbnail/" + length + "x";
			ImageLoader.getInstance().displayImage(url, holder.img, options);
		} else {
			// An empty URI still goes through the loader, so a recycled cell shows the default
			// image instead of the previous card's picture.
			ImageLoader.getInstance().displayImage("", holder.img, options);
		}
		String name = card.getDataname();
		holder.title.setText(TextUtils.isEmpty(name) ? "" : name);

		// A fresh listener on each bind keeps the captured card in step with the position the
		// recycled cell now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onItemClick(card);
				}
			}
		});
		return convertView;
	}

	private static class Holder {
		ImageView img;
		TextView title;
	}

	public void setOnItemClickListener(OnItemAdapterListener listener) {
		mClickListener = listener;
	}

	//查看详情监听事件
	public interface OnItemAdapterListener {
		/**
		 * The returned value is not used by this adapter.
		 */
		boolean onItemClick(CardDetail card);
	}
}
