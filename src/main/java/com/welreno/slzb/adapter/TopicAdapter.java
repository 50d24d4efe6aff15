/*
 * Binds a list of TopicObj items to list rows, one row per item, each showing a thumbnail, a
 * description and a title wrapped in # marks. Rows are inflated from a layout resource passed in.
 * A recycled row keeps its child views in a ViewHolder stored as its tag, so the view lookups
 * happen once per row. Images go through the shared Universal Image Loader instance with one set
 * of options, and each finished load passes through a listener that records the URI.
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
import com.welreno.slzb.dataobject.TopicObj;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TopicAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the caller's list itself rather than a copy, so the caller's changes show once the
	 * adapter is told its data changed.
	 */
	private List<TopicObj> mDlist = new ArrayList<TopicObj>();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader ;
	protected DisplayImageOptions options;

	private int mResource;
	private WxhStorage myapp;

	public TopicAdapter(Context context, List<TopicObj> dlist, int resource,WxhStorage myapp) {
		mContext = context;
		mDlist = dlist;
		mResource = resource;
		this.myapp=myapp;
		imageLoader = ImageLoader.getInstance();
		// The same default_image_bg drawable is shown while loading, for an empty or null URI and
		// after a failed load; bitmaps are cached in memory and on disk and decoded as RGB_565,
		// two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_bg)
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
	}

	@Override
	public int getCount() {
		return mDlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mDlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		STGVImageView topicclass_item_img;
		TextView topicclass_item_info;
		TextView topicclass_item_title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row runs findViewById; a recycled convertView already carries
		// its holder as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResource,
					null);
			ViewHolder holder = new ViewHolder();
			holder.topicclass_item_img = (STGVImageView) convertView.findViewById(R.id.topicclass_item_img1);
			holder.topicclass_item_info = (TextView) convertView.findViewById(R.id.topicclass_item_info1);
			holder.topicclass_item_title = (TextView) convertView.findViewById(R.id.topicclass_item_title1);
			convertView.setTag(holder);
		}
		TopicObj CC = mDlist.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// The URL joins the storage's image address, the item's imgurl and a thumbnail query sized
		// by screen width, so a 1080-pixel screen ends it with ?imageMogr2/thumbnail/1080x.
		loadImage(myapp.getImageAddress()+CC.imgurl+"?imageMogr2/thumbnail/" + myapp.getScreenWidth() + "x",holder.topicclass_item_img);

		holder.topicclass_item_info.setText(CC.desprtion);
		holder.topicclass_item_title.setText("#"+CC.title+"#");
		return convertView;
	}

	public void loadImage(String uri, STGVImageView imgimg) {
		imageLoader.displayImage(uri, imgimg, options, animateFirstListener);
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				STGVImageView imageView = (STGVImageView) view;
				// displayedImages is static, so every TopicAdapter shares it and each URI is added
				// at most once; the loaded bitmap is then kept as the image view's tag.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
				imageView.setTag(loadedImage);
			}
		}
	}
}
