/*
 * Takes one photo with the back camera and returns it to the caller as a JPEG file path. The
 * caller's type extra picks the hint text and the file name prefix, and it is echoed back with the
 * result. The camera opens in onResume and is released in onPause. Preview starts from whichever
 * of openCamera and surfaceCreated runs second, since each checks for the other's object. Camera
 * permission is requested in onCreate; until it is granted openCamera does nothing, and a refusal
 * closes the screen.
 */
package com.welreno.slzb.shopingcart;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 拍照页面（身份证、免冠照片、承诺书等）。调用方传入 "type"，拍好的照片存成 JPEG，结果中返回
 * "path"（文件路径）和原样的 "type"，调用方按 type 放到对应的图片上。
 */
public class CameraActivity extends SurveyFinalActivity implements SurfaceHolder.Callback {
    @ViewInject(id = R.id.camera_surface)
    SurfaceView camera_surface;
    @ViewInject(id = R.id.camera_tip)
    TextView camera_tip;
    @ViewInject(id = R.id.camera_cancel)
    TextView camera_cancel;
    @ViewInject(id = R.id.camera_take)
    Button camera_take;

    /**
     * Built once when the class loads, under the external storage root.
     */
    private static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/silu/image/";
    private static final int CAMERA_PERMISSION_CODE = 100;

    private String type;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Set while a capture is in progress, so a second tap is ignored until the callback runs.
     */
    private boolean taking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        setContentView(R.layout.activity_camera);
        // A type not listed in getTip shows an empty hint.
        camera_tip.setText(getTip(type));
        camera_surface.getHolder().addCallback(this);
        camera_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        camera_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    private static String getTip(String type) {
        if ("front".equals(type)) {
            return "请将身份证人像面放入框内拍摄";
        } else if ("reverse".equals(type)) {
            return "请将身份证国徽面放入框内拍摄";
        } else if ("mianguan".equals(type)) {
            return "请拍摄本人正面免冠照片";
        } else if ("qianming".equals(type)) {
            return "请拍摄您的手写签名";
        } else if ("upimg_zhusuo".equals(type)) {
            return "请拍摄签名后的住所(经营场所)使用承诺书";
        } else if ("upimg_yfjy".equals(type)) {
            return "请拍摄签名后的依法经营信用承诺书";
        } else if ("upimg_fwzl".equals(type)) {
            return "请拍摄签名后的房屋租赁合同";
        }
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the camera is held only while this screen is in front and is
        // reopened each time it returns.
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // Returning when a camera is already held makes repeated calls, from onResume and from the
        // permission result, harmless.
        if (mCamera != null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() throws if it cannot connect and returns null on a device without a
            // back camera; both cases end in the null branch below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (mCamera == null) {
            makeText("无法打开相机");
            return;
        }
        mCamera.setDisplayOrientation(90);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        Camera.Parameters params = mCamera.getParameters();
        // Asks the camera to rotate the saved JPEG by camera 0's mounting angle, while the preview
        // is turned 90 degrees for portrait.
        params.setRotation(info.orientation);
        mCamera.setParameters(params);
        if (mHolder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            // Reset so that a capture cut off by onPause does not block the button once the camera
            // is reopened.
            taking = false;
        }
    }

    private void takePicture() {
        if (mCamera == null || taking) {
            return;
        }
        taking = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                taking = false;
                String path = savePicture(data);
                if (path == null) {
                    makeText("照片保存失败");
                    // Preview stops after a picture is taken, so it is restarted to let the user
                    // try again.
                    camera.startPreview();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("path", path);
                // Returned unchanged, so the caller can tell which picture the path belongs to.
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private String savePicture(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        File dir = new File(PHOTO_DIR);
        if (!dir.exists()) {
            // If the directory cannot be made, opening the stream below throws and the method
            // returns null.
            dir.mkdirs();
        }
        // For type front the name is front_ followed by the current milliseconds and .jpg; a null
        // type uses photo as the prefix.
        File file = new File(dir, (type == null ? "photo" : type) + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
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

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a camera opened later waits for the next surfaceCreated instead of
        // previewing on a surface that is gone.
        mHolder = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                makeText("需要相机权限才能拍照");
                // Finishing without setResult hands the caller RESULT_CANCELED.
                finish();
            }
        }
    }

    @Override
    public String getActivityName() {
        return "CameraActivity";
    }
}
