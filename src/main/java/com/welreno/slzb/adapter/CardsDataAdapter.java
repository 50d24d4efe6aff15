/*
 * Shows a list of RecommendKol entries as picture cards, one ImageView per item. Each image loads
 * through the shared ImageLoader with rounded corners and memory caching. The image address and
 * screen width are read from the WxhStorage singleton at bind time.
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
import com.welreno.slzb.dataobject.RecommendKol;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/** card     */
public class CardsDataAdapter extends BaseAdapter {
	private Context mContext;
	private List<RecommendKol> mDatas;   //数据源
	private WxhStorage myapp;
	protected DisplayImageOptions options;

	public CardsDataAdapter(Context context, List<RecommendKol> datas) {
        this.mContext = context;
        myapp = WxhStorage.getInstance();
		this.mDatas = datas;

		// Corners of radius 6 are rounded when the bitmap is displayed. No placeholders are set
		// and resetViewBeforeLoading is false, so a recycled card keeps its old picture until the
		// new one loads.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.resetViewBeforeLoading(false)
				.displayer(new RoundedBitmapDisplayer(6)).build();
	}

	public int getCount() {
		// The list passed to the constructor must not be null, since its size is read here without
		// a check.
		return mDatas.size();
	}

	public Object getItem(int i) {
		return mDatas.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewholder = null;
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.card_item, viewgroup, false);
			viewholder.imgIv = (ImageView) view.findViewById(R.id.card_post_iv);

			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		RecommendKol mKol = mDatas.get(i);
		String uri = "";
		// When the stored screen width is 0, the raw image URL is requested without a thumbnail
		// suffix.
		if (myapp.getScreenWidth() != 0) {
			// The thumbnail is screen-wide with a 3:4 width-to-height ratio. For example, width
			// 1080 gives 1080x1440 (1080 * 4 / 3 in integer division).
			uri = myapp.getImageAddress() + mKol.img + "?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x" + (myapp.getScreenWidth() * 4 / 3);
		} else {
			uri = myapp.getImageAddress() + mKol.img;
		}
		ImageLoader.getInstance().displayImage(uri, viewholder.imgIv, options);
		return view;
	}

	public class ViewHolder {

        ImageView imgIv;

	}
}
