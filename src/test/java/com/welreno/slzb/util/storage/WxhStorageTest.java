package com.welreno.slzb.util.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welreno.slzb.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The login and first-start state that the start screen routes by. */
@RunWith(RobolectricTestRunner.class)
public class WxhStorageTest {

    /** A new process gets a new WxhStorage; the state must come back from the preferences. */
    private static WxhStorage afterRestart() throws Exception {
        Field instance = WxhStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return WxhStorage.getInstance();
    }

    /** The guest login (unUserlogin) writes only a session; logout (SPUtils.clear) ends a real login. */
    @Test
    public void guestSessionIsNoLoginAndLogoutEndsLogin() {
        WxhStorage storage = WxhStorage.getInstance();
        storage.setSessionId("guest-session");
        storage.setPfprofileId("guest-pfid");
        assertFalse(storage.isLogin());

        storage.setUserName("13800000000");
        storage.setVersionupdate("{\"code\":2}");
        assertTrue(storage.isLogin());

        SPUtils.clear(MySiluApp.getContext());
        assertFalse(storage.isLogin());
        assertEquals("", storage.getPfprofileId());
        assertEquals("{\"code\":2}", storage.getVersionupdate());
    }

    /**
     * StartMainActivity saves isFirst=no in "perference" when the user agrees; the next start skips the panel,
     * also after a password change or forced logout (SPUtils.clear keeps only isone=false).
     */
    @Test
    public void firstStartEndsWhenConsentIsSaved() throws Exception {
        assertTrue(WxhStorage.getInstance().isFirstStart());
        MySiluApp.getShare().edit().putString("isFirst", "no").commit();
        assertFalse(afterRestart().isFirstStart());
        SPUtils.clear(MySiluApp.getContext());
        assertFalse(afterRestart().isFirstStart());
    }
}
