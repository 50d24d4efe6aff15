/*
 * Moves bitmaps between files, the network and memory, and reshapes them. It saves as JPEG or PNG,
 * decodes from a path or URL, scales and rotates through a Matrix, byte-copies files, and renders
 * ZXing QR codes, optionally with a centred logo. The I/O helpers print their exceptions and
 * return null, false or nothing instead of throwing.
 */
package com.welreno.slzb.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片的读取、保存、缩放、旋转与二维码生成
 */
public class BitmapUtils {

    /**
     * 把图片写入文件；jpeg 为 true 时按 quality 压缩为 JPEG，否则保存为 PNG
     */
    public static void compressBitmap(Bitmap bitmap, int quality, String path, boolean jpeg) {
        if (bitmap == null || path == null) {
            return;
        }
        String filePath = path.replaceAll("file://", "");
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // For PNG, Android ignores the quality argument because the format is lossless.
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 按 quality 压缩为 JPEG 写入 path */
    public static void compressBitmapSize2(Bitmap bitmap, int quality, String path) {
        compressBitmap(bitmap, quality, path, true);
    }

    /** 读取本地图片 */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** 读取本地图片，失败返回 null */
    public static Bitmap getLoacalBitmap2(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                // The finally closes the stream whether or not decoding succeeds. A missing file
                // raises FileNotFoundException, an IOException, so the method returns null.
                return BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 下载网络图片，失败返回 null（须在子线程调用）；地址中的 "|"（图片处理参数）按 %7C 发送 */
    public static Bitmap getNetBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            // Pipes are percent-encoded before connecting, so "a.jpg?x|y" is requested as
            // "a.jpg?x%7Cy". Connect and read each time out after 10 seconds.
            connection = (HttpURLConnection) new URL(url.replace("|", "%7C")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            InputStream in = connection.getInputStream();
            // decodeStream returns null when the body is not a decodable image, so null can mean a
            // network failure or a decode failure.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** 缩放图片到指定宽高 */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        // Each scale factor is the target size over the source size. A 400x200 bitmap zoomed to
        // 200 by 200 gets 0.5 horizontally and 1.0 vertically, so it is stretched; the final true
        // turns on filtering.
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    /** 旋转图片 */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap sizes the output to the rotated bounds, so a 90 or 270 degree turn swaps
        // width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 按角度旋转图片 */
    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int orientationDegree) {
        // Same as rotaingImageView, with the arguments in the opposite order.
        return rotaingImageView(orientationDegree, bitmap);
    }

    /** 复制文件，成功返回 true */
    public static boolean copyFile(File source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Missing parent folders of the target are created and an existing target is
            // overwritten. The loop copies 8 KB blocks until read returns -1.
            if (target.getParentFile() != null && !target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 生成二维码图片（黑码白底） */
    public static Bitmap createQRImage(String content, Resources resources, int width, int height) {
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // UTF-8 allows non-ASCII content, H is the highest error-correction level, and a
            // margin of 1 keeps the quiet zone narrow.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, so with width 300 the module at x 10, y 2
                    // lands at index 2 * 300 + 10 = 610. Set modules become opaque black and the
                    // rest opaque white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 生成中间带 logo 的二维码，logo 占二维码边长的五分之一 */
    public static Bitmap createQRImage(String content, Resources resources, int width, int height, Bitmap logo) {
        Bitmap qr = createQRImage(content, resources, width, height);
        if (qr == null || logo == null) {
            return qr;
        }
        // Canvas needs a mutable bitmap, which copy(..., true) guarantees.
        Bitmap result = qr.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The logo is scaled into a centred box one fifth of each side: for 500 by 500 that is 100
        // by 100 at left 200, top 200. Covering the middle relies on the level-H correction set in
        // the other overload.
        int logoWidth = width / 5;
        int logoHeight = height / 5;
        int left = (width - logoWidth) / 2;
        int top = (height - logoHeight) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        return result;
    }
}
