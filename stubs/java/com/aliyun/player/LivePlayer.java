// Stand-in for the Aliyun live player SDK (com.aliyun.player): there is no stream decoder here, so
// it keeps the source, the display and the play state, and reports "prepared" without frames.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class LivePlayer {

    public interface OnPlayerListener {
        void onPrepared();

        void onError(String message);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayerListener listener;
    private SurfaceHolder display;
    private String source;
    private boolean playing;

    public void setOnPlayerListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.display = holder;
    }

    public void setDataSource(String url) {
        this.source = url;
    }

    /** Starts playing the source; the listener hears onPrepared, or onError without a source. */
    public void prepareAndStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || source.length() == 0) {
                    if (listener != null) {
                        listener.onError("no source");
                    }
                    return;
                }
                playing = true;
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        display = null;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
