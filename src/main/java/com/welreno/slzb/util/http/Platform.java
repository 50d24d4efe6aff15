/*
 * Runs runnables on the main thread by posting them to one shared Handler bound to the main
 * Looper, so callbacks from background work can touch views.
 */
package com.welreno.slzb.util.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务切回主线程执行
 */
public class Platform {

    private static final Platform PLATFORM = new Platform();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Platform get() {
        return PLATFORM;
    }

    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
