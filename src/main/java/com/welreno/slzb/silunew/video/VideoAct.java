/*
 * Records video from the front camera, or from camera 0 when none faces front, and returns it as a
 * content Uri. The camera opens in onResume and is released in onPause. Preview starts once both
 * the camera and the SurfaceHolder exist, whichever comes second. The record button toggles
 * startRecord and stopRecord. Recording hands the unlocked camera to a MediaRecorder. stopRecord
 * relocks it, then either deletes the file or registers it in MediaStore and finishes with
 * RESULT_OK. A one-second Handler tick shows elapsed time.
 */
package com.welreno.slzb.silunew.video;

import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个体户注册的录入视频：用前置摄像头录像（文件不超过30M），录好后登记到媒体库，结果的 data 为该视频的
 * content Uri（SelfEmployedPersonNew5Activity 据此取文件路径）。
 */
public class VideoAct extends SurveyFinalActivity implements SurfaceHolder.Callback {
    @ViewInject(id = R.id.video_surface)
    SurfaceView video_surface;
    @ViewInject(id = R.id.video_time)
    TextView video_time;
    @ViewInject(id = R.id.video_cancel)
    TextView video_cancel;
    @ViewInject(id = R.id.video_record)
    Button video_record;

    /**
     * Resolved once when the class loads; startRecord creates the directory when it is missing.
     */
    private static final String VIDEO_DIR = Environment.getExternalStorageDirectory() + "/silu/video/";
    // 系统禁止录入视频超过30M
    private static final long MAX_FILE_SIZE = 30L * 1024 * 1024;

    private Camera mCamera;
    /**
     * Id of the opened camera, needed by CamcorderProfile in startRecord.
     */
    private int mCameraId = 0;
    private MediaRecorder mRecorder;
    private SurfaceHolder mHolder;
    private File mVideoFile;
    /**
     * Guards stopRecord so it acts once per recording, whether called from the button, cancel,
     * onPause or the size limit.
     */
    private boolean recording = false;
    private int seconds = 0;
    /**
     * Bound to the main looper, so the tick runs on the UI thread and can update the text.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Seconds since start; for example, 75 shows as 01:15. The runnable reposts itself
            // every second until stopRecord or onDestroy removes it.
            seconds++;
            video_time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_act);
        video_time.setText("00:00");
        video_surface.getHolder().addCallback(this);
        video_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards a recording in progress before cancelling; when idle the call returns
                // at once.
                stopRecord(false);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        video_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecord(true);
                } else {
                    startRecord();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // Leaving the screen drops an unfinished recording and deletes its file before the camera
        // is freed.
        stopRecord(false);
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // Makes repeated onResume calls do nothing while a camera is held.
        if (mCamera != null) {
            return;
        }
        // Defaults to camera 0; the loop picks the first camera that faces front.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            // Camera.open throws RuntimeException when the camera is unavailable; mCamera then
            // stays null and the message below is shown.
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (mCamera == null) {
            makeText("无法打开相机");
            return;
        }
        mCameraId = cameraId;
        // Turns the preview 90 degrees for portrait display; the recording's rotation is set
        // separately in startRecord.
        mCamera.setDisplayOrientation(90);
        // If the surface is not ready yet, surfaceCreated starts the preview later.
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
            // Nulled so the next openCamera opens the camera again.
            mCamera = null;
        }
    }

    private void startRecord() {
        if (mCamera == null) {
            makeText("无法打开相机");
            return;
        }
        File dir = new File(VIDEO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mVideoFile = new File(dir, "silu_video_" + System.currentTimeMillis() + ".mp4");
        // MediaRecorder can only use the camera after unlock; releaseRecorder locks it back.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Uses the 480p profile when this camera supports it, otherwise the highest-quality
        // profile.
        mRecorder.setProfile(CamcorderProfile.get(mCameraId,
                CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)
                        ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_HIGH));
        mRecorder.setMaxFileSize(MAX_FILE_SIZE);
        // Stored as rotation metadata in the output file, so players turn the video by 270
        // degrees.
        mRecorder.setOrientationHint(270);
        mRecorder.setOutputFile(mVideoFile.getPath());
        if (mHolder != null) {
            mRecorder.setPreviewDisplay(mHolder.getSurface());
        }
        // 达到30M时自动结束
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Only the size-limit event is handled; it keeps the file just as a normal stop
                // does.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    stopRecord(true);
                }
            }
        });
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the recorder and relocks the camera; recording stays false, so the button
            // still starts a new attempt.
            releaseRecorder();
            makeText("录像失败，请重试");
            return;
        }
        recording = true;
        seconds = 0;
        video_record.setText("停止");
        // The first tick fires after one second, when the display reads 00:01.
        mHandler.postDelayed(mTick, 1000);
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            // reset before release returns the recorder to idle; nulling it makes the next
            // startRecord build a fresh one.
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            // Relocks the camera so the preview and the next recording can use it again.
            mCamera.lock();
        }
    }

    /**
     * 结束录像
     *
     * @param keep true 时把视频登记到媒体库并作为结果返回
     */
    private void stopRecord(boolean keep) {
        if (!recording) {
            return;
        }
        // Cleared first, so any later call returns at the guard above.
        recording = false;
        mHandler.removeCallbacks(mTick);
        video_record.setText("录制");
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录制时间太短时 stop 会失败，视频不可用
            e.printStackTrace();
            keep = false;
        }
        releaseRecorder();
        // After a failed stop the file is deleted and the screen stays open for another try;
        // callers passing false handle their own exit.
        if (!keep) {
            if (mVideoFile != null) {
                mVideoFile.delete();
            }
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, mVideoFile.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, mVideoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, mVideoFile.length());
        // Inserting the row makes the file visible through the media provider and yields the Uri
        // returned to the caller.
        Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // If the insert fails, the file stays on disk and the screen stays open.
        if (uri == null) {
            makeText("视频保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.setData(uri);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview here only when the camera opened first; otherwise openCamera starts
        // it.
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
        // Cleared so that openCamera and startRecord skip surface setup until a new surface
        // exists.
        mHolder = null;
    }

    @Override
    public void onDestroy() {
        // Removes any pending tick so it cannot fire after the views are gone.
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return "VideoAct";
    }
}
