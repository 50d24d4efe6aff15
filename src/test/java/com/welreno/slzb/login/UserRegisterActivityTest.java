/*
 * Exercises the registration screen against a BackendServer that openRegisterScreen starts fresh
 * for each test and stopServer stops. requestCode types the phone, asks for a code and reads it
 * back from the server's "verifycodes" store. fillAndRegister then types that code along with a
 * fixed password, invite code and the ticked checkbox. Outcomes are checked on both sides: the
 * server's "users" store, and the client's WxhStorage session and preferences. One test replaces
 * the UserServices route with a handler returning null to see how a failed request is shown.
 */
package com.welreno.slzb.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.TestSiluApp;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering a new phone with the texted verify code, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    /**
     * A phone expected to be unregistered on the server. The registered-phone test shows that a
     * known number gets the login-or-reset dialog instead of a code.
     */
    private static final String PHONE = "13900000009";

    /**
     * Started before each test and stopped after it, so each test sees the server's starting data.
     */
    private BackendServer server;
    private UserRegisterActivity activity;

    @Before
    public void openRegisterScreen() throws Exception {
        server = BackendTestSupport.startServer();
        activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Asks for the code and returns it as the SMS would show it. */
    private String requestCode() throws Exception {
        ((EditText) activity.findViewById(R.id.register_phone)).setText(PHONE);
        // The code is stored by the server only when the request reaches it, so the click alone
        // proves nothing yet.
        activity.findViewById(R.id.register_verify_btn).performClick();
        // Polls until the server has recorded a code row for PHONE. The same lookup is then
        // repeated to read the code's value.
        assertTrue(BackendTestSupport.waitFor(() -> server.store.find("verifycodes", "phone", PHONE) != null));
        return server.store.find("verifycodes", "phone", PHONE).get("code").getAsString();
    }

    /**
     * Fills every field the register button reads, with the repeat password equal to the password
     * and the agreement checkbox ticked, then submits. The caller waits for the reply.
     */
    private void fillAndRegister(String code) {
        ((EditText) activity.findViewById(R.id.register_verify_code)).setText(code);
        ((EditText) activity.findViewById(R.id.register_password)).setText("abc123");
        ((EditText) activity.findViewById(R.id.register_password_re)).setText("abc123");
        ((EditText) activity.findViewById(R.id.register_invitecode)).setText("A10001");
        ((CheckBox) activity.findViewById(R.id.register_checkbox)).setChecked(true);
        activity.findViewById(R.id.register_button).performClick();
    }

    @Test
    public void newPhoneRegistersWithTheTextedCodeAndIsLoggedIn() throws Exception {
        fillAndRegister(requestCode());

        // The session id appearing shows that registration went on to log the new account in.
        assertTrue(BackendTestSupport.waitFor(() -> !TextUtils.isEmpty(WxhStorage.getInstance().getSessionId())));
        // The account is stored with the phone as its username.
        JsonObject user = server.store.find("users", "username", PHONE);
        assertNotNull(user);
        // The client's profile id must be the pfid the server gave the new user row.
        assertEquals(user.get("pfid").getAsString(), WxhStorage.getInstance().getPfprofileId());
        assertEquals(PHONE, activity.getSharedPreferences("perference", 0).getString("user", ""));
        // The login's member, cart and home-config requests are answered before the stand-in stops:
        // one sent as it stops can wait out the client's 60 s timeout and answer in a later test.
        TestSiluApp.settleRequests();
    }

    @Test
    public void registeredPhoneGetsNoCodeButTheLoginOrResetChoice() throws Exception {
        ((EditText) activity.findViewById(R.id.register_phone)).setText("13800000001");
        activity.findViewById(R.id.register_verify_btn).performClick();

        assertTrue(BackendTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WxhTwoButonDialog));
        // No verifycodes row for the known phone: the server did not text it a code.
        assertNull(server.store.find("verifycodes", "phone", "13800000001"));
        // clickText reports whether it found and clicked the text, so this also fails if the
        // dialog lacks the login button.
        assertTrue(ScreenTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去登录"));
        // Choosing the login button opens UserLoginActivity.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeIsRefusedAndNoAccountIsMade() throws Exception {
        String code = requestCode();
        // Sends a code that surely differs from the real one. If the real code is "000000" it
        // sends "111111", otherwise "000000".
        fillAndRegister(code.equals("000000") ? "111111" : "000000");

        // Only the start of the toast is matched, so whatever text follows the failure prefix is
        // accepted.
        assertTrue(BackendTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("注册失败")));
        // The refused registration must leave no user row on the server and no session on the
        // client.
        assertNull(server.store.find("users", "username", PHONE));
        assertTrue(TextUtils.isEmpty(WxhStorage.getInstance().getSessionId()));
    }

    @Test
    public void aFailedCodeRequestClosesTheProgressAndSaysSo() throws Exception {
        // The route returns null for every UserServices request, so the client gets no usable
        // answer and the code request fails.
        server.route("/customize/control/UserServices", request -> null);
        ((EditText) activity.findViewById(R.id.register_phone)).setText(PHONE);
        activity.findViewById(R.id.register_verify_btn).performClick();
        BackendTestSupport.waitUntil(() -> "请求失败，请稍后重试".equals(ScreenTestSupport.lastToast()));
        // The progress dialog field is read directly. It must be dismissed once the failure toast
        // is shown, not left open.
        assertFalse(activity.mypDialog.isShowing());
    }
}
