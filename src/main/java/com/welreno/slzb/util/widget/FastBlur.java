package com.welreno.slzb.util.widget;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in memory: three passes of a horizontal and a vertical box blur of the given
 * radius, which come close to a Gaussian blur.
 */
public class FastBlur {

	/**
	 * Returns the blurred bitmap; when canReuseInBitmap is true the source itself is blurred and
	 * returned, else a copy is. A radius below 1 returns null.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return null;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig()
					: Bitmap.Config.ARGB_8888, true);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One box blur along rows (horizontal) or columns, from src into dst. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			long a = 0, red = 0, g = 0, b = 0;
			int count = 0;
			for (int i = -r; i <= r; i++) {
				if (i >= 0 && i < len) {
					int p = src[index(line, i, w, horizontal)];
					a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
					count++;
				}
			}
			for (int i = 0; i < len; i++) {
				dst[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16
						| (g / count) << 8 | (b / count));
				int out = i - r;
				int in = i + r + 1;
				if (out >= 0) {
					int p = src[index(line, out, w, horizontal)];
					a -= p >>> 24; red -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
					count--;
				}
				if (in < len) {
					int p = src[index(line, in, w, horizontal)];
					a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
					count++;
				}
			}
		}
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
