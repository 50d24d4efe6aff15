/*
 * Binds a URL image into an ImageView through xUtils' x.image().bind, always center-cropped, with
 * a placeholder drawable shown while loading and on failure. The displayHeader overloads use the
 * avatar placeholder; display and display2 use default_image_bg. The overloads differ only in
 * their ImageOptions: a corner radius, a circular shape or a fixed decode size. display2 also
 * rescales the loaded bitmap itself. The circular variant is the only one that leaves setIgnoreGif
 * unset.
 */
package com.welreno.slzb.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welreno.slzb.R;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * xutils 显示图片
 */
public class xUtilsImageUtils {

    /**
     * 头像
     */
    public static void displayHeader(ImageView mImageView, String url) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.im_group_default_user_avatar)//加载失败后默认显示图片
                .setLoadingDrawableId(R.drawable.im_group_default_user_avatar).build(); //加载中默认显示图片
        x.image().bind(mImageView, url, imageOptions);
    }

    /**
     * 通用
     */
    public static void display(ImageView mImageView, String url) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.default_image_bg)//加载失败后默认显示图片
                .setLoadingDrawableId(R.drawable.default_image_bg).build(); //加载中默认显示图片
        x.image().bind(mImageView, url, imageOptions);
    }

    /**
     * 圆角度
     *
     * @param imageView
     * @param url
     * @param angle
     */
    public static void displayHeader(ImageView imageView, String url, int angle) {
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(angle))
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setCrop(true)//是否对图片进行裁剪
                .setFailureDrawableId(R.drawable.im_group_default_user_avatar)//加载失败后默认显示图片
                .setLoadingDrawableId(R.drawable.im_group_default_user_avatar).build(); //加载中默认显示图片
        x.image().bind(imageView, url, options);
    }

    /**
     * 是否显示为圆形
     *
     * @param imageView
     * @param url
     * @param isRound
     */
    public static void displayHeader(ImageView imageView, String url, boolean isRound) {
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(isRound)
                .setCrop(true)//是否对图片进行裁剪
                .setLoadingDrawableId(R.drawable.im_group_default_user_avatar)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.im_group_default_user_avatar).build();  //加载失败后默认显示图片
        x.image().bind(imageView, url, options);
    }


    /**
     * 头像
     *
     * @param mImageView
     * @param url
     * @param width
     * @param height
     */
    public static void displayHeader(ImageView mImageView, String url, int width, int height) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setSize(DensityUtil.dip2px(width), DensityUtil.dip2px(height))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.im_group_default_user_avatar)//加载失败后默认显示图片
                .setLoadingDrawableId(R.drawable.im_group_default_user_avatar).build(); //加载中默认显示图片
        x.image().bind(mImageView, url, imageOptions);
    }


    /**
     * scale divides the loaded bitmap's size with integer division. For example, 1001x600 with
     * scale 2 asks BitmapUtils.zoomImage for 500x300. A scale of 0 throws ArithmeticException
     * inside the callback.
     */
    public static void display2(final ImageView imageView, String imgUrl, final int scale) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.default_image_bg)//加载失败后默认显示图片
                .setLoadingDrawableId(R.drawable.default_image_bg).build(); //加载中默认显示图片
        x.image().bind(imageView, imgUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                // Only a BitmapDrawable is scaled; other drawables (e.g. GIF) stay as bound.
                if (!(result instanceof BitmapDrawable)) {
                    return;
                }
                BitmapDrawable bitmapDrawable = (BitmapDrawable) result;
                int width = bitmapDrawable.getBitmap().getWidth();
                int height = bitmapDrawable.getBitmap().getHeight();
                // With scale 1, 1000 > 1000 is false, so the original bitmap is set. With any
                // scale above 1 and a positive width, the image is scaled down.
                if (width > width / scale) {
                    imageView.setImageBitmap(BitmapUtils.zoomImage(bitmapDrawable.getBitmap(), width / scale, height / scale));
                } else {
                    imageView.setImageBitmap(bitmapDrawable.getBitmap());
                }
            }

            // Error, cancel and finish add nothing here, so only the failure drawable from the
            // options covers errors.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
