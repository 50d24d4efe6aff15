package com.welreno.slzb.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture of a file, fitted by the set GPUImage.ScaleType (the picture being tagged on
 * the publish screen).
 */
public class GPUImageView extends ImageView {

	public GPUImageView(Context context) {
		super(context);
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleType(GPUImage.ScaleType scaleType) {
		setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP ? ScaleType.CENTER_CROP
				: ScaleType.FIT_CENTER);
	}

	public void setImage(File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		setImageBitmap(bitmap);
	}
}
