/*
 * Drives the login screen in Robolectric with the Backend rule wrapped around every test.
 * typeAndLogin fills the phone and password fields and clicks the login button. Each password test
 * then polls with BackendTestSupport.waitFor until the asynchronous reply has landed. Success is
 * read from the WxhStorage singleton, the "perference" shared preferences and the next started
 * activity. Refusal is read from the latest toast and an empty session id. The two third-party
 * tests call the activity's entry methods directly instead of clicking.
 */
package com.welreno.slzb.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.tab.MainFragmentTabActivity;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password login on the login screen against the backend stand-in; third-party sign-in where the other apps are not installed. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    /**
     * Returns as soon as the button is clicked, before any reply arrives, so every caller has to
     * wait for the outcome itself.
     */
    private UserLoginActivity typeAndLogin(String phone, String password) {
        // The activity is built with an empty Intent, so it starts without any extras.
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensTheMainTabs() throws Exception {
        final UserLoginActivity activity = typeAndLogin("13800000002", "123456");

        // The session id is set only when the reply is handled, so it is polled for. The boolean
        // waitFor returns is asserted, so a timeout fails here rather than at a later check.
        assertTrue(BackendTestSupport.waitFor(() -> !TextUtils.isEmpty(WxhStorage.getInstance().getSessionId())));
        WxhStorage myapp = WxhStorage.getInstance();
        assertEquals("10002", myapp.getPfprofileId());
        assertEquals("小路", myapp.getNickname());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainFragmentTabActivity.class.getName(), next.getComponent().getClassName());
        // The typed phone is remembered under the key "user" in preferences named "perference",
        // spelled as the activity reads and writes them.
        assertEquals("13800000002", activity.getSharedPreferences("perference", 0).getString("user", ""));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAppsMessage() throws Exception {
        final UserLoginActivity activity = typeAndLogin("13800000002", "654321");

        assertTrue(BackendTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(activity.getString(R.string.login_lable_6), ScreenTestSupport.lastToast());
        // An empty session and no next activity show that the refused login changed no stored
        // state and did not move on.
        assertTrue(TextUtils.isEmpty(WxhStorage.getInstance().getSessionId()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wechatLoginWithoutWechatSaysItIsNotInstalled() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        // null is passed where the clicked view would be. The toast is read straight after the
        // call, with no looper step in between.
        activity.openWechatlogin(null);

        assertEquals("您还没有安装微信客户端，请先安装哦~", ScreenTestSupport.lastToast());
    }

    @Test
    public void qqLoginCancelledByTheUserSaysSo() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        activity.openQQlogin(null);
        // Runs the tasks the call posted to the main looper before the toast is read, since the
        // cancel message is shown from there.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("取消操作", ScreenTestSupport.lastToast());
    }
}
