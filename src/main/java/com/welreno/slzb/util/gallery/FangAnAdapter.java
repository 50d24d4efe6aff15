/*
 * Supplies a pager with one zoomable PhotoView per gallery image, each loaded through the shared
 * ImageLoader with one placeholder drawable shown while loading, for empty URIs and on failure.
 * The pager sizes itself with getCount, builds and attaches pages with instantiateItem, and
 * detaches them with destroyItem. Each page view is also its own key object.
 */
package com.welreno.slzb.util.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GalleryImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FangAnAdapter extends PagerAdapter{

	private DisplayImageOptions options;
	
	private List<GalleryImage> mImageList = null;

	String wmStr = "|watermark/1/image/aHR0cDovL3BpYy5tZXd4aC5jb20vd21waWMucG5n/dissolve/80/gravity/SouthEast/dx/20/dy/20";
	public FangAnAdapter(Context context, List<GalleryImage> list) {
		mImageList = list;
		// With memory and disk caching off, revisiting a page reloads its image; RGB_565 stores
		// two bytes per pixel instead of ARGB_8888's four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_bg)
				.showImageForEmptyUri(R.drawable.default_image_bg)
				.showImageOnFail(R.drawable.default_image_bg)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return mImageList!=null?mImageList.size():0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		GalleryImage galleryImage = mImageList.get(position);
		PhotoView img = new PhotoView(container.getContext());
		if (galleryImage.getUrl().indexOf("https://") >= 0 || galleryImage.getUrl().indexOf("http://") >= 0) {
			if (galleryImage.getUrl().indexOf("?imageMogr2/thumbnail/") >= 0) {
				ImageLoader.getInstance().displayImage( galleryImage.getUrl(), img, options);
			} else {
				ImageLoader.getInstance().displayImage( galleryImage.getUrl(), img, options);
			}
		} else {
			// Local paths are loaded through the file:// scheme
			String url = "file://"+galleryImage.getUrl();
			ImageLoader.getInstance().displayImage(url, img, options);
		}
		// The returned view is the key that isViewFromObject matches by identity and destroyItem
		// removes.
		container.addView(img,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
