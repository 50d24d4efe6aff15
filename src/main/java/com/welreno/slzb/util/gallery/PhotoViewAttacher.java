package com.welreno.slzb.util.gallery;

import android.widget.ImageView;

/**
 * Adds zoom and tap handling to an image view: hands on to uk.co.senab.photoview.PhotoViewAttacher
 * (its OnViewTapListener is the one screens implement).
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
}
