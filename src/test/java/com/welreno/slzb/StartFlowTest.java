/*
 * Runs the launcher activity StartMainActivity under Robolectric with a fresh BackendServer for
 * each test. Robolectric only records started activities and never launches them. So the helpers
 * answer the splash's permission request and then build, from the recorded intent, the activity
 * the previous one started. The first test covers consent, login, storing the home configuration,
 * the main tabs and a second start. The second test denies write-settings and checks that a splash
 * closed early starts nothing later. StartCommand reuses startSplash, followStart and build.
 */
package com.welreno.slzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.dataobject.TipDialogObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.login.UserLoginActivity;
import com.welreno.slzb.tab.MainFragmentTabActivity;
import com.welreno.slzb.tab.WxhTabHost;
import com.welreno.slzb.tab.framentTab.ProductListFragment;

import net.tsz.afinal.FinalDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start flow from its launcher activity: splash, permissions, the first-start panel,
 * login against the backend stand-in, the main tabs; and a second start with the stored login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * The no-argument form signs nobody in, so the first start has to go through the login screen.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    /**
     * Starts the splash and, when it asks for permissions, grants them as the user would on the
     * system's permission screen.
     */
    static StartMainActivity startSplash() {
        StartMainActivity splash = Robolectric.buildActivity(StartMainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Null when the splash asked for nothing, as on a second start once the shadow application
        // already holds the permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            // The request is itself recorded as a started activity with this action. Reading it
            // here also takes it off the queue, so followStart later gets the splash's real next
            // screen.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, which equals PERMISSION_GRANTED for every requested
            // permission.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        return splash;
    }

    /** Builds the activity that the given one started last (null when it started none). */
    static Activity followStart(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Each call takes the next recorded intent off the queue, so calling twice gives different
        // results.
        return next == null ? null : build(next);
    }

    /** Builds, up to visible, the activity that the Intent names. */
    static Activity build(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean shows(View view, String text) {
        // Matches the whole text, not a part. A match that is not shown returns false, and the
        // search goes on with the next sibling.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void firstStartAgreeLoginThenSecondStartGoesStraightToTheMainTabs() throws Exception {
        final StartMainActivity splash = startSplash();
        final View panel = splash.findViewById(R.id.first_lay);
        // The panel starts hidden and only appears after the splash's delay.
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(BackendTestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE));
        // Nothing is started while the panel waits for the user's choice.
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.findViewById(R.id.register_link2).performClick();
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(HtmlWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("隐私权政策", policy.getStringExtra("name"));

        splash.findViewById(R.id.exitBtn0).performClick();
        assertTrue(splash.isFinishing());
        // The cast fails the test if the splash started any screen other than UserLoginActivity.
        final UserLoginActivity login = (UserLoginActivity) followStart(splash);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        final Intent[] main = new Intent[1];
        // The intent is kept in main[0] because reading it takes it off the queue.
        assertTrue(BackendTestSupport.waitFor(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null));
        assertEquals(MainFragmentTabActivity.class.getName(), main[0].getComponent().getClassName());
        // The home configuration that the login fetches is stored whole: its tips, then its task flags.
        assertTrue(BackendTestSupport.waitFor(() -> login.getSharedPreferences("guide", 0).getString("pro_share", null) != null));
        // More than one tip row must be stored in menineapp.db after the login.
        assertTrue(FinalDb.create(login, "menineapp.db").findAll(TipDialogObj.class).size() > 1);
        // Built by hand from the captured intent, since Robolectric did not launch it.
        MainFragmentTabActivity tabs = Robolectric.buildActivity(MainFragmentTabActivity.class, main[0]).setup().get();
        WxhTabHost tabHost = (WxhTabHost) tabs.findViewById(R.id.tab_widget);
        assertTrue(tabHost.getChildCount() > 0);
        assertEquals("productpage", tabs.getTableIndexTag());
        // The first tab's page shows the stand-in's recommended products.
        final Fragment first = tabs.getSupportFragmentManager().findFragmentById(R.id.center_layout);
        assertTrue(first instanceof ProductListFragment);
        // The expected name is read from the server's "cards" entry findpro_recommend_3, the first
        // configdetail's dataname. So the check follows the seed data, not a fixed string.
        final String product = backend.server.store.find("cards", "pkid", "findpro_recommend_3")
                .getAsJsonArray("configdetail").get(0).getAsJsonObject().get("dataname").getAsString();
        assertTrue(BackendTestSupport.waitFor(() -> shows(first.getView(), product)));

        final StartMainActivity second = startSplash();
        // Permissions granted during the first start are still held by the same shadow
        // application, so no request is made.
        assertNull(shadowOf(second).getLastRequestedPermission());
        // With the stored login the splash finishes on its own and starts the main tabs, not the
        // login screen.
        assertTrue(BackendTestSupport.waitFor(second::isFinishing));
        Activity next = followStart(second);
        assertNotNull(next);
        assertEquals(MainFragmentTabActivity.class, next.getClass());
        // The first-start panel stays hidden on the second start.
        assertEquals(View.GONE, second.findViewById(R.id.first_lay).getVisibility());
    }

    @Test
    public void splashGoesOnWithWriteSettingsDeniedAndOpensNothingOnceLeft() throws Exception {
        // The system reports the special write-settings permission denied, whatever the user picks.
        StartMainActivity splash = Robolectric.buildActivity(StartMainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        int[] results = new int[request.requestedPermissions.length];
        // Each result defaults to 0, meaning granted. Only WRITE_SETTINGS is marked denied, and it
        // alone is not granted in the shadow application.
        for (int i = 0; i < results.length; i++) {
            if (Manifest.permission.WRITE_SETTINGS.equals(request.requestedPermissions[i])) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        final View panel = splash.findViewById(R.id.first_lay);
        // Despite the denial the splash still reaches the first-start panel.
        assertTrue(BackendTestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE));
        splash.findViewById(R.id.exitBtn0).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The next start's splash, closed during its one-second wait, opens no screen later.
        ActivityController<StartMainActivity> next = Robolectric.buildActivity(StartMainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The activity is finished and then taken through pause, stop and destroy, all within the
        // splash's wait.
        next.get().finish();
        next.pause().stop().destroy();
        // Sleeps 1.5 s of real time, longer than the one-second wait, before checking for a
        // recorded start.
        Thread.sleep(1500);
        assertNull(shadowOf(next.get()).getNextStartedActivity());
    }
}
