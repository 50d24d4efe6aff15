package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.LocalImageObject;
import com.welreno.slzb.util.widget.STGVImageView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {
	private List<LocalImageObject> list;
	private LayoutInflater mLayoutInflater;
	protected DisplayImageOptions options;
	private WxhStorage myapp;
	
	private static class MyGridViewHolder {
		STGVImageView folderImg;
		TextView folderNum;
		TextView folderName;
	}

	public ImageFolderAdapter(List<LocalImageObject> list,
			Context context,WxhStorage myapp) {
		super();
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.myapp = myapp;
		// The photo-frame drawable covers loading and empty URIs; RGB_565 and EXACTLY scaling keep
		// decoded covers small.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.bg_photoframe)
		.showImageForEmptyUri(R.mipmap.bg_photoframe)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false)
		.build();// 创建配置
	}

	/**
	 * A null list counts as empty.
	 */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public LocalImageObject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder myHolder;
		if (convertView == null) {
			myHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_imagefolder_item, parent, false);
			myHolder.folderImg = (STGVImageView) convertView
					.findViewById(R.id.folderImg);
			myHolder.folderNum = (TextView) convertView
					.findViewById(R.id.folderNum);
			myHolder.folderName = (TextView) convertView
					.findViewById(R.id.folderName);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyGridViewHolder) convertView.getTag();
		}
		LocalImageObject l = list.get(position);
		// Null entries are skipped instead of bound.
		if (l != null) {
			myHolder.folderNum.setText(l.getFolderNum());
			myHolder.folderName.setText(l.getFolderName());

			final String url = l.getFolderImg();
			// The degree is read once per bind on the calling thread and captured as final for the
			// asynchronous callback.
			final int degree = myapp.readPictureDegree(url);
			ImageLoader.getInstance().displayImage("file://" + url,
					myHolder.folderImg, options,new ImageLoadingListener() {
						
						// Only completion does any work; the other callbacks are no-ops that
						// ImageLoadingListener requires.
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
							// For a 1080-pixel screen the target width is 270; a 3000×4000 bitmap
							// gets scale 0.09 and becomes 270×360 before rotation. With degree 0
							// the loaded bitmap is set unchanged.
							if (degree > 0) {
								float newScale = (float) (myapp.getScreenWidth() / 4)
										/ bitmap.getWidth();
								Bitmap thumBitmap = WxhStorage.zoomImage(bitmap, (int)(bitmap.getWidth() * newScale),
										(int)(bitmap.getHeight() * newScale));
								bitmap = myapp.rotaingImageView(degree,
										thumBitmap);
							}
							((STGVImageView) view).setImageBitmap(bitmap);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
		return convertView;
	}
}
