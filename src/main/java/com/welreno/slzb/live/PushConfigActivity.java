/*
 * Camera preview and RTMP push for the room number passed in the intent. onCreate opens the
 * front-camera preview at once, before any push. The start button toggles between pushing and
 * stopped according to the pusher's isPushing, and hides the resolution choice while live. The
 * resolution is read only when a push starts, and onDestroy stops and frees the pusher.
 */
package com.welreno.slzb.live;

import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.API;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.alivc.live.pusher.LivePusher;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 发起直播：选择清晰度、前后摄像头，推流到直播间（liveRoomNum）的地址。
 */
public class PushConfigActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.push_preview)
    SurfaceView push_preview;
    @ViewInject(id = R.id.push_close)
    TextView push_close;
    @ViewInject(id = R.id.push_room)
    TextView push_room;
    @ViewInject(id = R.id.push_switch_camera)
    TextView push_switch_camera;
    @ViewInject(id = R.id.push_resolution)
    RadioGroup push_resolution;
    @ViewInject(id = R.id.push_start)
    Button push_start;

    private String liveRoomNum;
    private LivePusher mPusher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole time the preview or push is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        liveRoomNum = getIntent().getStringExtra("liveRoomNum");
        setContentView(R.layout.activity_push_config);
        // If the extra is absent, the concatenation prints null here, and startPush then refuses
        // to push.
        push_room.setText("房间号：" + liveRoomNum);

        mPusher = new LivePusher();
        // The front camera is chosen before startPreview so the preview opens on it; switchCamera
        // flips it later.
        mPusher.setFrontCamera(true);
        mPusher.startPreview(push_preview);

        push_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        push_switch_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPusher.switchCamera();
            }
        });
        push_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the pusher's own state rather than a local flag, so the label
                // and the resolution visibility match what the pusher is doing.
                if (mPusher.isPushing()) {
                    mPusher.stopPush();
                    push_start.setText("开始直播");
                    push_resolution.setVisibility(View.VISIBLE);
                    makeText("直播已结束");
                } else {
                    startPush();
                }
            }
        });
    }

    private void startPush() {
        // A null or empty room number stops here, before any resolution is set or URL built.
        if (liveRoomNum == null || liveRoomNum.equals("")) {
            makeText("直播间不存在");
            return;
        }
        // Any checked id other than the 360 or 720 button falls back to 960x540, including -1 when
        // nothing is checked.
        int checked = push_resolution.getCheckedRadioButtonId();
        if (checked == R.id.push_resolution_360) {
            mPusher.setResolution(640, 360);
        } else if (checked == R.id.push_resolution_720) {
            mPusher.setResolution(1280, 720);
        } else {
            mPusher.setResolution(960, 540);
        }
        mPusher.startPush(getStreamUrl(myapp.getPushHost(Uri.parse(API.PLAY_HOST).getHost()), liveRoomNum));
        push_start.setText("结束直播");
        push_resolution.setVisibility(View.GONE);
        makeText("直播已开始");
    }

    /**
     * 直播间的推流/播放地址
     */
    public static String getStreamUrl(String host, String liveRoomNum) {
        // Joins the parts with no encoding, so host and room must already be usable in a URL as
        // they are.
        return "rtmp://" + host + "/live/" + liveRoomNum;
    }

    @Override
    public void onDestroy() {
        if (mPusher != null) {
            // Stops any push before destroy frees the pusher, and both run before the activity's
            // own teardown.
            mPusher.stopPush();
            mPusher.destroy();
        }
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return "PushConfigActivity";
    }
}
