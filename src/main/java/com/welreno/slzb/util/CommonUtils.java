/*
 * Shapes chat image thumbnails with a bubble bitmap. One method masks an image to the bubble's
 * outline, and the other lays the bubble under an image that is already masked. Both stretch the
 * bubble to the image size through the shared nine-patch-aware helper.
 */
package com.welreno.slzb.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 聊天图片消息：按气泡背景的形状裁剪图片
 */
public class CommonUtils {

    /**
     * 以气泡图 bubble 的形状（拉伸到图片大小）裁剪 image
     */
    public static Bitmap getRoundCornerImage(Bitmap bubble, Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        drawBubble(canvas, bubble, new Rect(0, 0, width, height), paint);
        // SRC_IN keeps the image only where the bubble was drawn and takes the bubble's alpha, so
        // pixels outside the outline stay transparent. The image is drawn unscaled at the origin.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, 0, 0, paint);
        return output;
    }

    /**
     * 把气泡图垫在已裁剪的图片下面，图片外露出气泡的边
     */
    public static Bitmap getShardImage(Bitmap bubble, Bitmap clipped) {
        int width = clipped.getWidth();
        int height = clipped.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        drawBubble(canvas, bubble, new Rect(0, 0, width, height), paint);
        canvas.drawBitmap(clipped, 0, 0, paint);
        return output;
    }

    private static void drawBubble(Canvas canvas, Bitmap bubble, Rect rect, Paint paint) {
        byte[] chunk = bubble.getNinePatchChunk();
        // A bitmap with a valid nine-patch chunk is stretched by its patches so its corners keep
        // their shape; any other bitmap is simply scaled to the rectangle.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            new NinePatch(bubble, chunk, null).draw(canvas, rect, paint);
        } else {
            canvas.drawBitmap(bubble, null, rect, paint);
        }
    }
}
