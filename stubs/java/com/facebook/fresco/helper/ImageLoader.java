// Stand-in for the fresco-helper library's ImageLoader (com.facebook.fresco.helper): loads a URL
// into a SimpleDraweeView through Fresco, optionally resized, or through Fresco's small-image
// disk cache (loadImageSmall).
package com.facebook.fresco.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Each load builds a new controller that reuses the view's old one; a null view is skipped, an
 * empty or null URL clears the view's controller, and a zero or negative width or height means no
 * resize.
 */
public class ImageLoader {

    public static void loadImage(SimpleDraweeView draweeView, String url) {
        load(draweeView, url, null, ImageRequest.CacheChoice.DEFAULT);
    }

    public static void loadImage(SimpleDraweeView draweeView, String url, int reqWidth, int reqHeight) {
        load(draweeView, url, resize(reqWidth, reqHeight), ImageRequest.CacheChoice.DEFAULT);
    }

    public static void loadImageSmall(SimpleDraweeView draweeView, String url) {
        load(draweeView, url, null, ImageRequest.CacheChoice.SMALL);
    }

    public static void loadImageSmall(SimpleDraweeView draweeView, String url, int reqWidth, int reqHeight) {
        load(draweeView, url, resize(reqWidth, reqHeight), ImageRequest.CacheChoice.SMALL);
    }

    private static ResizeOptions resize(int reqWidth, int reqHeight) {
        return reqWidth > 0 && reqHeight > 0 ? new ResizeOptions(reqWidth, reqHeight) : null;
    }

    private static void load(SimpleDraweeView draweeView, String url, ResizeOptions resize, ImageRequest.CacheChoice cacheChoice) {
        if (draweeView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            draweeView.setController(null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(resize)
                .setCacheChoice(cacheChoice)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }
}
