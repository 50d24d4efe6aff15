/*
 * Checks which URL ServiceHtmlFragment loads into its WebView. It uses WxhStorage's in-memory
 * serviceurl when set and the serviceurl saved in preferences when that is null. After a login
 * through UserLoginActivity against a BackendServer, it loads the page that server hands out.
 * tearDown clears the in-memory value because WxhStorage.getInstance returns one shared object
 * that would carry it into the next test.
 */
package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.login.UserLoginActivity;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The customer-service tab opens the service page the login handed out. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHtmlFragmentTest {

    @After
    public void tearDown() {
        WxhStorage.getInstance().serviceurl = null;
    }

    /**
     * Adds the fragment synchronously and returns its WebView; the shadow's getLastLoadedUrl
     * reports the URL passed to loadUrl.
     */
    private WebView showServiceTab() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceHtmlFragment service = new ServiceHtmlFragment();
        // as MainFragmentTabActivity adds it for the "service" tab
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, service).commitNow();
        return (WebView) service.getView().findViewById(R.id.service_webview);
    }

    @Test
    public void opensTheServiceUrlOfThisLogin() {
        WxhStorage.getInstance().serviceurl = "http://127.0.0.1:1/kefu.html";
        // Both the in-memory and the saved URL are set to different pages, so the assertion shows
        // which one wins.
        MySiluApp.getShare().edit().putString("serviceurl", "http://127.0.0.1:1/old.html").commit();

        assertEquals("http://127.0.0.1:1/kefu.html", shadowOf(showServiceTab()).getLastLoadedUrl());
    }

    @Test
    public void loadsTheStandInsServicePageAfterLogin() throws Exception {
        BackendServer server = BackendTestSupport.startServer();
        try {
            UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.login_phone)).setText("13800000002");
            ((EditText) login.findViewById(R.id.login_password)).setText("123456");
            login.findViewById(R.id.login_btn).performClick();
            // Login finishes asynchronously, so the test waits until it has stored a service URL.
            BackendTestSupport.waitUntil(() -> !TextUtils.isEmpty(WxhStorage.getInstance().serviceurl));

            String url = shadowOf(showServiceTab()).getLastLoadedUrl();
            // The expected URL is the server's host followed by /htmlfile/service.html.
            assertEquals(server.host() + "/htmlfile/service.html", url);
            // Fetches the page over HTTP to confirm the server serves it; with \A as delimiter,
            // Scanner returns the whole stream as one token.
            try (InputStream page = new URL(url).openStream()) {
                assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("在线客服"));
            }
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void fallsBackToTheSavedServiceUrl() {
        // With nothing in memory, only the value saved in preferences is left to load.
        WxhStorage.getInstance().serviceurl = null;
        MySiluApp.getShare().edit().putString("serviceurl", "http://127.0.0.1:1/old.html").commit();

        assertEquals("http://127.0.0.1:1/old.html", shadowOf(showServiceTab()).getLastLoadedUrl());
    }
}
