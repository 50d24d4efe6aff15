// Stand-in for the Aliyun live push SDK (com.alivc.live.pusher): there is no camera encoder or
// stream upload here, so it keeps the settings, the preview view and the push state only.
package com.alivc.live.pusher;

import android.view.SurfaceView;

public class LivePusher {

    private int width;
    private int height;
    private boolean frontCamera = true;
    private SurfaceView preview;
    private String url;
    private boolean pushing;

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFrontCamera(boolean front) {
        this.frontCamera = front;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startPreview(SurfaceView view) {
        this.preview = view;
    }

    public void startPush(String url) {
        this.url = url;
        pushing = true;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void stopPush() {
        pushing = false;
    }

    public void destroy() {
        pushing = false;
        preview = null;
    }
}
