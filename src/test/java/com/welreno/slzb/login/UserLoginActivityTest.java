package com.welreno.slzb.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Third-party sign-in where the other apps are not installed and the user backs out. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wechatLoginWithoutWechatSaysItIsNotInstalled() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        activity.openWechatlogin(null);

        assertEquals("您还没有安装微信客户端，请先安装哦~", latestToastText());
    }

    @Test
    public void qqLoginCancelledByTheUserSaysSo() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        activity.openQQlogin(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("取消操作", latestToastText());
    }
}
