package com.welreno.slzb.util.image;

/**
 * Settings of the picture shown by GPUImageView.
 */
public class GPUImage {

	/** How the picture fits the view: whole inside it, or cropped to fill it. */
	public enum ScaleType {
		CENTER_INSIDE, CENTER_CROP
	}
}
