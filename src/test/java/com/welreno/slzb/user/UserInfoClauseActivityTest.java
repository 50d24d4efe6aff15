/*
 * Seeds two version records, codes 17 and 18, makes the active network Wi-Fi, and taps the update
 * button on UserInfoClauseActivity. The about screen must then start DowloadVersionDialog with the
 * higher record's description. Tapping the dialog's update button must start an installer intent
 * whose data is a content URI with a read grant and whose stream begins with the code-18
 * download's first line. The app must also declare the install-packages permission.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonParser;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.util.dialog.DowloadVersionDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

/** The update check on the about screen (on Wi-Fi) against the backend stand-in's version records. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoClauseActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void newestVersionIsOfferedAndDownloaded() throws Exception {
        // Two records are stored so the offer must pick code 18 over 17, and that record's des is
        // then expected as the dialog's message.
        backend.server.store.insert("appversions", JsonParser.parseString("{\"code\": \"17\", \"des\": \"修复问题\", \"path\": \"/download/slzb-17.apk\"}").getAsJsonObject());
        backend.server.store.insert("appversions", JsonParser.parseString("{\"code\": \"18\", \"des\": \"新增课程\", \"path\": \"/download/slzb-18.apk\"}").getAsJsonObject());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed ConnectivityManager reports a connected TYPE_WIFI network to the activity,
        // so the update check runs on Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UserInfoClauseActivity about = Robolectric.buildActivity(UserInfoClauseActivity.class).setup().get();

        about.findViewById(R.id.updateapp).performClick();

        // A one-element array lets the lambda store the started intent, because captured locals
        // must be effectively final.
        Intent[] offer = new Intent[1];
        // getNextStartedActivity consumes the intent, so the polled value is kept here instead of
        // being fetched again.
        BackendTestSupport.waitUntil(() -> (offer[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(DowloadVersionDialog.class.getName(), offer[0].getComponent().getClassName());
        assertEquals("新增课程", offer[0].getStringExtra("updataMsg"));
        // The dialog is built from the offer intent so it receives the same extras.
        DowloadVersionDialog dialog = Robolectric.buildActivity(DowloadVersionDialog.class, offer[0]).setup().get();
        dialog.findViewById(R.id.version_update_tv).performClick();
        Intent[] install = new Intent[1];
        BackendTestSupport.waitUntil(() -> (install[0] = shadowOf(dialog).getNextStartedActivity()) != null);
        // a file:// address throws on its way to the installer at the app's target SDK
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver shows the URI resolves to the downloaded file. Its
        // expected first line identifies the code-18 download.
        try (InputStream apk = dialog.getContentResolver().openInputStream(install[0].getData())) {
            assertEquals("slzb 18", new Scanner(apk, "UTF-8").nextLine());
        }
        // Android 8 and later refuse to open the package installer for apps that do not request
        // REQUEST_INSTALL_PACKAGES, so the merged manifest is checked here.
        assertTrue(Arrays.asList(dialog.getPackageManager().getPackageInfo(dialog.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
    }
}
