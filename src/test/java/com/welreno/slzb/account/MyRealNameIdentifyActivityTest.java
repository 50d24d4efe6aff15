/*
 * Fills MyRealNameIdentifyActivity's name and ID fields with an ID number the backend refuses,
 * submits, and accepts the confirmation dialog. It then checks that the toast carries the refusal
 * text and that no next screen was started, so a refusal leaves the user on the form.
 */
package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Real-name verification against the backend stand-in: a refused ID number shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class MyRealNameIdentifyActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void aRefusedIdNumberShowsTheServersMessage() throws Exception {
        MyRealNameIdentifyActivity identify = Robolectric.buildActivity(MyRealNameIdentifyActivity.class).setup().get();
        ((EditText) identify.findViewById(R.id.realname_et)).setText("张三");
        ((EditText) identify.findViewById(R.id.identifyCode_et)).setText("12345678901234567A");
        // The handler is called with null as its view argument. The dialog it opens is then
        // confirmed through its right button.
        identify.RealNameIdentity(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();

        // waitFor returns whether the condition came true, so a toast that never appears fails
        // here rather than as a null below.
        assertTrue(BackendTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("姓名或身份证号不正确", ((TextView) toast.getView()).getText().toString());
        assertNull(shadowOf(identify).getNextStartedActivity());
    }
}
