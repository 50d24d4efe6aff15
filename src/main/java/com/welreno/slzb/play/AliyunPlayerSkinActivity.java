/*
 * Plays the live stream of the room passed in the liveRoomNum extra on a SurfaceView. onCreate
 * builds the LivePlayer and hooks its listener to hide or reword the loading text. It then
 * registers for surface callbacks and starts playback only if a room number is present. The
 * surface callbacks attach and detach the player's display as the surface comes and goes, and
 * onDestroy stops and releases the player.
 */
package com.welreno.slzb.play;

import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.live.PushConfigActivity;
import com.welreno.slzb.util.API;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.aliyun.player.LivePlayer;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 观看直播：播放直播间（liveRoomNum）的直播流。
 */
public class AliyunPlayerSkinActivity extends SurveyFinalActivity implements SurfaceHolder.Callback {
    @ViewInject(id = R.id.player_surface)
    SurfaceView player_surface;
    @ViewInject(id = R.id.player_loading)
    TextView player_loading;
    @ViewInject(id = R.id.player_close)
    TextView player_close;
    @ViewInject(id = R.id.player_room)
    TextView player_room;

    private String liveRoomNum;
    private LivePlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible, so it does not dim during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        liveRoomNum = getIntent().getStringExtra("liveRoomNum");
        setContentView(R.layout.activity_aliyun_player_skin);
        player_room.setText("房间号：" + liveRoomNum);
        player_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPlayer = new LivePlayer();
        mPlayer.setOnPlayerListener(new LivePlayer.OnPlayerListener() {
            @Override
            public void onPrepared() {
                player_loading.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                player_loading.setText("直播连接失败");
                makeText("直播连接失败");
            }
        });
        // Registered after mPlayer exists, so surfaceCreated never meets a null player, even when
        // the room check below returns early.
        player_surface.getHolder().addCallback(this);
        // A null or empty room stops here with no data source, so nothing plays; the player is
        // still released in onDestroy.
        if (liveRoomNum == null || liveRoomNum.equals("")) {
            player_loading.setText("直播间不存在");
            return;
        }
        mPlayer.setDataSource(PushConfigActivity.getStreamUrl(
                myapp.getPushHost(Uri.parse(API.PLAY_HOST).getHost()), liveRoomNum));
        mPlayer.prepareAndStart();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mPlayer.setDisplay(null);
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return "AliyunPlayerSkinActivity";
    }
}
