package com.welreno.slzb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.storage.WxhStorage;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * What the tests against the backend stand-in share: start it and point the app's backend
 * address setting ("test_sp"/"host") at it, sign a seed user in, and wait for async replies while
 * the paused main looper runs.
 */
public final class BackendTestSupport {

    private BackendTestSupport() {
    }

    /** Starts the stand-in on a free port and sets the app's backend address to it. */
    public static BackendServer startServer() throws IOException {
        BackendServer server = BackendServer.start(0);
        MySiluApp.getContext().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", server.host()).commit();
        return server;
    }

    /**
     * Signs a seed user in as a finished login leaves the app: a session on the stand-in and the
     * session fields in WxhStorage. For tests whose job starts after the login.
     */
    public static JsonObject signIn(BackendServer server, String pfid) {
        JsonObject user = server.store.find("users", "pfid", pfid);
        WxhStorage myapp = WxhStorage.getInstance();
        myapp.setSessionId(server.store.login(user));
        myapp.setPfprofileId(pfid);
        myapp.setUserName(user.get("username").getAsString());
        myapp.setNickname(user.get("nickname").getAsString());
        myapp.setUserimg(user.get("headimg").getAsString());
        return user;
    }

    /** Runs the main looper until the condition holds; false when 10 s pass first. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
