package com.welreno.slzb.util.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen, zoomable view of one chat picture. The "path" extra is its address with the
 * scheme (file://, http://...). A tap closes it.
 */
public class ShowBigImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoView photoView = new PhotoView(this);
		photoView.setBackgroundColor(Color.BLACK);
		setContentView(photoView);
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(android.view.View view, float x, float y) {
				finish();
			}
		});
		String path = getIntent().getStringExtra("path");
		if (path != null) {
			ImageLoader.getInstance().displayImage(path, photoView);
		}
	}
}
