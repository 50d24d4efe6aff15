package com.welreno.slzb;

import android.support.v4.content.FileProvider;

import com.welreno.slzb.netty.CIMListenerManager;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.storage.MySiluApp;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's Application as the Robolectric host needs it: Fresco's native loader is put in test
 * mode before the app initialises Fresco, then Fresco is set up again without native code. A
 * device starts the app in a fresh process; Robolectric keeps statics from test to test, so the
 * app starts here with a fresh EventBus, free of the screens that earlier tests left registered,
 * with FileProvider's cache of roots empty (an earlier test's storage folders stay in it otherwise),
 * with no chat listeners (the screens that earlier tests left registered would take this test's
 * chat messages too),
 * and with the requests that earlier tests left running on the app's shared HTTP client cancelled
 * (their answers or retries would otherwise land in this test). When a test ends, its requests are
 * cancelled too and their threads get a moment to finish, before Robolectric clears the main
 * looper; an answer posted after that would be run while the next test's host is set up.
 */
public class TestSiluApp extends MySiluApp {

    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            java.lang.reflect.Field listeners = CIMListenerManager.class.getDeclaredField("cimListeners");
            listeners.setAccessible(true);
            ((java.util.List<?>) listeners.get(null)).clear();
            sharedClient().cancelAllRequests(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }

    @Override
    public void onTerminate() {
        try {
            AsyncHttpClient shared = sharedClient();
            shared.cancelAllRequests(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) shared.getThreadPool();
            for (int i = 0; i < 100 && pool.getActiveCount() > 0; i++) {
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }

    private static AsyncHttpClient sharedClient() throws ReflectiveOperationException {
        java.lang.reflect.Field client = WxhAsyncHttpClient.class.getDeclaredField("mAsyncHttpClient");
        client.setAccessible(true);
        return (AsyncHttpClient) client.get(null);
    }
}
