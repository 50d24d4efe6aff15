/*
 * Runs a minimal subclass of SurveyFinalActivity against an HttpServer started before each test.
 * The server handler records each request path, parses the login form into loginParams, and
 * answers by path; configFails turns the config reply into null. Tests call userlogin or login on
 * the screen and poll until storage, the recorded paths, a received close event or the last toast
 * shows the outcome. They then check the sent parameters, the saved preferences, and the session
 * reloaded by a fresh WxhStorage. The test object is registered on the default EventBus only
 * during the close test.
 */
package com.welreno.slzb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Password login through the base screen (userlogin), also when the config request after it fails,
 * and a third-party login refused by a reply without a tag, against a backend on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyFinalActivityLoginTest {

    /** The base screen as every older screen inherits it. */
    public static class LoginScreen extends SurveyFinalActivity {
        @Override
        public String getActivityName() {
            return "LoginScreen";
        }
    }

    private HttpServer server;
    /**
     * A CopyOnWriteArrayList is used because the server thread appends paths while the test thread
     * reads them.
     */
    private final List<String> paths = new CopyOnWriteArrayList<String>();
    /**
     * This field and the ones after it are volatile because the server thread writes them and the
     * test thread polls them.
     */
    private volatile Map<String, String> loginParams;
    private volatile boolean configFails;
    private volatile String closed;

    /**
     * EventBus delivers MyCloseClickEvent here only while the test object is registered. The tag
     * is kept for the poll.
     */
    public void onEvent(Event.MyCloseClickEvent event) {
        closed = event.getTag();
    }

    @Before
    public void startServer() throws IOException {
        // The handler runs on the server's thread once per request and returns the reply body.
        server = BackendTestSupport.startLocalServer((path, body) -> {
            paths.add(path);
            if (path.endsWith("/customize/control/login2")) {
                loginParams = BackendTestSupport.form(body);
                if ("thirdPartyLogin".equals(loginParams.get("loginType"))) {
                    // The third-party reply carries only a message and no tag, which is the case
                    // the last test checks.
                    return "{\"message\":\"账号未绑定\"}";
                }
                return "{\"tag\":\"Success\",\"accesstoken\":\"t1\",\"sessionid\":\"s1\",\"profileid\":\"p1\","
                        + "\"username\":\"13800000000\",\"nickname\":\"小明\",\"memberid\":\"m1\",\"gradename\":\"V1\"}";
            } else if (path.contains("/customize/control/getEcstoreMermberid")) {
                // contains is used instead of endsWith, so a path carrying a suffix after the name
                // still matches.
                return "{\"member_id\":\"m1\"}";
            } else if (path.endsWith("/customize/control/getEcCartInfo")) {
                return "{\"dataCart\":[],\"couponlist\":[]}";
            } else if (configFails && path.endsWith("/customize/control/getConfigHomepage")) {
                // A null reply is how the handler makes the config request fail while configFails
                // is set.
                return null;
            }
            // Any other path gets an empty JSON object.
            return "{}";
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void passwordLoginStoresSessionThatSurvivesRestart() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();

        screen.userlogin("13800000000", "secret1", "login");
        // The poll waits for both the login flag and at least four requests, so the follow-up
        // requests have reached the server before their paths are asserted.
        BackendTestSupport.waitFor(() -> WxhStorage.getInstance().isLogin() && paths.size() >= 4);

        assertEquals("13800000000", loginParams.get("UserName"));
        assertEquals("secret1", loginParams.get("Password"));
        // versionno is sent with the login form, and this build is expected to send "81".
        assertEquals("81", loginParams.get("versionno"));
        assertTrue(paths.contains("/customize/control/getConfigHomepage"));
        assertTrue(paths.contains("/customize/control/getEcCartInfo"));
        SharedPreferences share = app.getSharedPreferences("perference", Context.MODE_PRIVATE);
        assertEquals("13800000000", share.getString("user", ""));
        assertEquals("secret1", share.getString("pwa", ""));

        // Clearing the private singleton field makes getInstance build a new WxhStorage, which
        // must restore the session from what was saved, as after a restart.
        Field instance = WxhStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WxhStorage storage = WxhStorage.getInstance();
        assertTrue(storage.isLogin());
        assertEquals("p1", storage.getPfprofileId());
        assertEquals("s1", storage.getSessionId());
        assertEquals("t1", storage.getAccesstoken());
    }

    @Test
    public void passwordLoginClosesLoginScreenWhenConfigRequestFails() throws Exception {
        // The flag is set before the screen starts, so the config request made after login gets
        // the failing reply.
        configFails = true;
        EventBus.getDefault().register(this);
        try {
            LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();

            screen.userlogin("13800000000", "secret1", "login");

            BackendTestSupport.waitUntil(() -> "close".equals(closed));
        } finally {
            // Unregistering in finally means a failed wait cannot leave the test object on the
            // shared default bus.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void thirdPartyLoginErrorReplyWithoutTagShowsItsMessage() throws Exception {
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();

        // This call is expected to send loginType thirdPartyLogin, which the handler answers with
        // a message and no tag.
        screen.login("openid1", "QQ", "qquser", "login", "");

        BackendTestSupport.waitUntil(() -> "账号未绑定".equals(ScreenTestSupport.lastToast()));
        // The tagless reply must not be treated as a successful login.
        assertFalse(WxhStorage.getInstance().isLogin());
    }
}
