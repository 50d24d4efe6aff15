/*
 * Starts the system camera to take a photo that is written straight to the given Uri. The caller
 * reads the picture from that Uri once onActivityResult reports the given request code.
 */
package com.welreno.slzb.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照
 */
public class PhotoUtils {

    /**
     * 打开相机拍照，照片写入 imageUri，结果在 onActivityResult(requestCode) 返回
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Lets the camera app write into the caller's Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
