/*
 * Binds CardDetail entries to cells inflated from getRowLayout, so a subclass can reuse all the
 * binding with another layout by overriding that one method. Each bind sets the name, loads the
 * icon thumbnail and picks between the count badge and the new dot. Every visibility is set on
 * each bind, so a recycled cell keeps no mark from its previous entry.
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
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Grid of the "my" page entries (cards CARD030/CARD032): icon, name, and a mark on the icon. An
 * unread count above 0 shows as a number (over 99 as "99+"); otherwise an entry flagged new shows a
 * dot.
 */
public class DynamicMyInfoAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<CardDetail> mData;
	protected WxhStorage myapp;
	protected DisplayImageOptions options;

	public DynamicMyInfoAdapter(Context context, List<CardDetail> data) {
		mContext = context;
		mData = data;
		myapp = WxhStorage.getInstance();
		// Unlike the grid adapters, icons are cached in memory as well as on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_bg)
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();
	}

	/**
	 * Any layout returned here must contain the icon, name, badge and new-dot ids, since getView
	 * binds all four.
	 */
	protected int getRowLayout() {
		return R.layout.dynamic_myinfo_grid_cell;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflating with the parent but without attaching gives the cell the parent's layout
			// params and leaves adding it to the AdapterView.
			convertView = LayoutInflater.from(mContext).inflate(getRowLayout(), parent, false);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.dynamic_myinfo_icon_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.dynamic_myinfo_name_tv);
			holder.badgeTv = (TextView) convertView.findViewById(R.id.dynamic_myinfo_badge_tv);
			holder.newDot = convertView.findViewById(R.id.dynamic_myinfo_new_dot);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CardDetail card = getItem(position);
		String name = card.getDataname();
		// A null or empty name becomes an empty string, so a recycled cell's old name is cleared.
		holder.nameTv.setText(TextUtils.isEmpty(name) ? "" : name);
		String icon = card.getImgurl();
		if (TextUtils.isEmpty(icon)) {
			ImageLoader.getInstance().displayImage("", holder.iconIv, options);
		} else {
			// Icons are always requested as 105-pixel-wide thumbnails, whatever the cell size.
			ImageLoader.getInstance().displayImage(myapp.getImageAddress() + icon + "?imageMogr2/thumbnail/105x", holder.iconIv, options);
		}
		int unRead = card.getUnReadNum();
		// Badge and dot never show together: unRead 150 shows 99+ and unRead 7 shows 7. With 0 or
		// less the badge hides and the dot follows isNew.
		if (unRead > 0) {
			holder.badgeTv.setVisibility(View.VISIBLE);
			holder.badgeTv.setText(unRead > 99 ? "99+" : String.valueOf(unRead));
			holder.newDot.setVisibility(View.GONE);
		} else {
			holder.badgeTv.setVisibility(View.GONE);
			holder.newDot.setVisibility(card.isNew() ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	private static class Holder {
		ImageView iconIv;
		TextView nameTv;
		TextView badgeTv;
		View newDot;
	}
}
