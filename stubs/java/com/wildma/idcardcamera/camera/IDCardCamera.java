// Stand-in for the IDCardCamera library (com.wildma.idcardcamera.camera), a camera device that is
// not here. openCamera starts the stand-in CameraActivity for a result with the request code
// TYPE_IDCARD_FRONT or TYPE_IDCARD_BACK; it takes no picture and gives no path back. A camera
// that took one answers RESULT_CODE with the picture's path in the extra "image_path", which
// getImagePath reads.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

public class IDCardCamera {

    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;
    public static final int RESULT_CODE = 0x11;
    private static final String IMAGE_PATH = "image_path";
    private static final String TAKE_TYPE = "take_type";

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    public void openCamera(int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, type);
    }

    public static String getImagePath(Intent data) {
        return data == null ? "" : data.getStringExtra(IMAGE_PATH);
    }
}
