package com.welreno.slzb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

import org.robolectric.shadows.ShadowLooper;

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
 * (only those sent with a Context can be; the app's posts carry none). When a test ends, before
 * Robolectric clears the main looper, its requests are let start and end (settleRequests). An
 * answer posted after the clear would be run while the next test's host is set up.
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
            sharedClient().cancelAllRequests(true);
            settleRequests();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }

    /**
     * Runs the main looper, so posts on their way from the resolving thread start, until the looper
     * and the shared client's pool have both been idle for several checks in a row, within 10 s.
     */
    public static void settleRequests() throws ReflectiveOperationException, InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) sharedClient().getThreadPool();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < deadline; ) {
            looper.idle();
            quiet = pool.getActiveCount() == 0 && looper.isIdle() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    private static AsyncHttpClient sharedClient() throws ReflectiveOperationException {
        java.lang.reflect.Field client = WxhAsyncHttpClient.class.getDeclaredField("mAsyncHttpClient");
        client.setAccessible(true);
        return (AsyncHttpClient) client.get(null);
    }
}
