package com.welreno.slzb.util.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welreno.slzb.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The login state that the start screen routes by. */
@RunWith(RobolectricTestRunner.class)
public class WxhStorageTest {

    /** A new process gets a new WxhStorage; the login must come back from the preferences. */
    private static WxhStorage afterRestart() throws Exception {
        Field instance = WxhStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return WxhStorage.getInstance();
    }

    @Test
    public void loginSurvivesRestartAndLogoutEndsIt() throws Exception {
        WxhStorage storage = WxhStorage.getInstance();
        storage.setSessionId("guest-session");
        storage.setPfprofileId("guest-pfid");
        assertFalse("a guest session is no login", storage.isLogin());

        storage.setUserName("13800000000");
        storage.setPfprofileId("p1");
        storage.setVersionupdate("{\"version\":\"2\"}");
        storage = afterRestart();
        assertTrue(storage.isLogin());
        assertEquals("p1", storage.getPfprofileId());

        SPUtils.clear(MySiluApp.getContext());
        storage = afterRestart();
        assertFalse(storage.isLogin());
        assertEquals("", storage.getPfprofileId());
        assertEquals("{\"version\":\"2\"}", storage.getVersionupdate());
    }
}
