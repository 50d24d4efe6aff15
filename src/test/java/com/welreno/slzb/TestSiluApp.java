package com.welreno.slzb;

import com.welreno.slzb.util.storage.MySiluApp;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import de.greenrobot.event.EventBus;

/**
 * The app's Application as the Robolectric host needs it: Fresco's native loader is put in test
 * mode before the app initialises Fresco, then Fresco is set up again without native code. A
 * device starts the app in a fresh process; Robolectric keeps statics from test to test, so the
 * app starts here with a fresh EventBus, free of the screens that earlier tests left registered.
 */
public class TestSiluApp extends MySiluApp {

    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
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
}
