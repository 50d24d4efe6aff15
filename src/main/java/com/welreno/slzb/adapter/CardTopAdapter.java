/*
 * Binds a list of CardDetail items to grid cells in one of two looks, chosen once by mType: 1
 * inflates a cell with a circular avatar, and any other value inflates a cell with a square
 * picture sized to a third of the usable screen width. getView reuses cells through a holder
 * stored in the view tag. It builds a thumbnail URL from the image address held in WxhStorage plus
 * the first entry of the item's image list, then hands it to the shared ImageLoader. The title
 * text is filled in only when the card key is CARD012.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.CardListImg;
import com.welreno.slzb.util.image.CircleImageView;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.STGVImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/** 2 top分类适配器 */
public class CardTopAdapter extends BaseAdapter {
	private Context mContext;
	private List<CardDetail> mUI;
	private LayoutInflater mLayoutInflater;
	private WxhStorage myapp;
	protected DisplayImageOptions options;
	private DisplayImageOptions options2;
	private String mCardKey;
	private int mType;  //1 圆形头像布局

	public CardTopAdapter(final List<CardDetail> mUI, Context mContext, WxhStorage myapp, String mCardKey, int mType) {
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mUI = mUI;
		this.myapp = myapp;
		this.mCardKey = mCardKey;
		this.mType = mType;
		this.mContext = mContext;
		// Picture cells use one placeholder for loading, empty and failed images, cache on disk
		// but not in memory, and decode as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_bg)
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();

		// Avatar cells use the same caching and decoding as options, but show the default user
		// avatar as placeholder.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.im_group_default_user_avatar)
				.showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
				.showImageOnFail(R.mipmap.im_group_default_user_avatar)
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();
	}

	@Override
	public int getCount() {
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
		// The layout is chosen only when a cell is inflated. mType never changes after
		// construction, so a recycled view always carries the holder field its branch needs:
		// user_img for type 1, news_pic otherwise.
		if (convertView == null) {
			if (mType == 1) {
				holder = new MyGridViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.card_top_item, parent, false);
				holder.user_img = (CircleImageView) convertView.findViewById(R.id.user_img);
				holder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
				convertView.setTag(holder);
			} else {
				holder = new MyGridViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.recommended_brands_item, parent, false);
				holder.news_pic = (STGVImageView) convertView
						.findViewById(R.id.news_pic);
				holder.title_txt = (TextView) convertView
						.findViewById(R.id.title_txt);
				convertView.setTag(holder);
			}
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}

		CardDetail mDetail = getItem(position);
		List<CardListImg> listimg = mDetail.getListimg();
		if (mType != 1) {
			// Both sides get the same value, so the picture is square. For example, on a 1080 px
			// wide screen where 48 dp converts to 144 px, (1080 - 144) / 3 = 312 px.
			holder.news_pic.mHeight = (myapp.getScreenWidth() - DisplayUtil.dip2px(mContext.getResources(), 48)) / 3;
			holder.news_pic.mWidth = (myapp.getScreenWidth() - DisplayUtil.dip2px(mContext.getResources(), 48)) / 3;
		}

		if (listimg != null && listimg.size() > 0) {
			if (mType == 1) {
				String uri = myapp.getImageAddress() + listimg.get(0).getImgurl() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(mContext.getResources(), myapp.getScreenWidth() / 3) + "x";
				ImageLoader.getInstance().displayImage(uri, holder.user_img, options2);
			} else {
				// The thumbnail request uses the cell's side length for both dimensions, e.g.
				// 312x312.
				String uri = myapp.getImageAddress() + listimg.get(0).getImgurl() + "?imageMogr2/thumbnail/" + holder.news_pic.mHeight + "x" + holder.news_pic.mHeight;
				ImageLoader.getInstance().displayImage(uri, holder.news_pic, options);
			}
		} else if (mType == 1) {
			ImageLoader.getInstance().displayImage(null, holder.user_img, options2);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.news_pic, options);
		}
		if ("CARD012".equals(mCardKey)) {   //该卡片显示标题文字
			holder.title_txt.setText("" + mDetail.getDataname());
		}
		return convertView;
	}

	private static class MyGridViewHolder {
		private STGVImageView news_pic;
		private CircleImageView user_img;
		private TextView title_txt;

	}
}
