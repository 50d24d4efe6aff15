/*
 * Checks that a notification switch whose save fails is reset. Each test starts its own local
 * server with a handler, and the @After method stops it. The handler here returns null for every
 * request. The test stores msgnotify as "1" before the screen is built and clicks the toggle. It
 * then expects a 设置失败 toast and an unchecked switch.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.util.storage.WxhStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The notification switches, saved on the server one at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aSwitchThatCouldNotBeSavedGoesBack() throws Exception {
        // The handler returns null for every path, and the screen is expected to treat this as a
        // failed save.
        server = BackendTestSupport.startLocalServer((path, body) -> null);
        // Stored before the activity is built, so the setting is in place when setup() runs.
        WxhStorage.getInstance().setMsgnotify("1");
        MessageSettingActivity screen = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.msg_toggle_btn);

        toggle.performClick();

        assertTrue(BackendTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                && "设置失败".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())));
        assertFalse(toggle.isChecked());
    }
}
