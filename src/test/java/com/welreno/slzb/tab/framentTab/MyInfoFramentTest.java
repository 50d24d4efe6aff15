/*
 * Drives MyInfoFrament for users served by the Backend rule, and for one local server that answers
 * the profile with text that is not JSON. Role switching goes through a click on roletype_change,
 * a SelectIdentityDialog found by tag in the framework fragment manager, and an item click on its
 * list, with the role title polled before and after. The re-login test counts profile requests to
 * confirm exactly one retry, and the last test checks that a member-only profile hides the school
 * and role buttons.
 */
package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.storage.MySiluApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The "Me" page against the backend stand-in: 小路 (10002, a member and a teacher, now as teacher)
 * switching the role; 小丝 (10001, a member only) without the school and role buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFramentTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10002");

    @Test
    public void switchingTheRoleShowsTheNewOne() throws Exception {
        final FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyInfoFrament me = new MyInfoFrament();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        final TextView role = (TextView) me.getView().findViewById(R.id.roletype_title);
        // The role title is filled in after the profile loads, so it is polled.
        assertTrue(BackendTestSupport.waitFor(() -> "当前身份：老师".equals(role.getText().toString())));

        me.getView().findViewById(R.id.roletype_change).performClick();
        // The dialog is looked up by tag only after it exists, so the cast below cannot see null.
        assertTrue(BackendTestSupport.waitFor(() -> main.getFragmentManager().findFragmentByTag("SelectIdentityDialog") != null));
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("SelectIdentityDialog");
        ListView roles = (ListView) dialog.getView().findViewById(R.id.lv_list);
        // Item 0 is inflated straight through the adapter to read its label without laying out the
        // list.
        assertEquals("会员", ((TextView) roles.getAdapter().getView(0, null, roles).findViewById(R.id.tv_identity)).getText().toString());
        // performItemClick with a null view calls the list's item click listener for position 0,
        // as a tap would.
        roles.performItemClick(null, 0, 0);

        assertTrue(BackendTestSupport.waitFor(() -> "当前身份：会员".equals(role.getText().toString())));
    }

    @Test
    public void anUnreadableProfileLogsInAgainOnceOnly() throws Exception {
        final AtomicInteger profiles = new AtomicInteger();
        HttpServer server = BackendTestSupport.startLocalServer((path, body) -> {
            // Every profile request is counted and answered with plain text that cannot be parsed
            // as JSON.
            if (path.endsWith("/getMobPesonDetail2")) {
                profiles.incrementAndGet();
                return "系统维护中";
            }
            // The login endpoint returns a new session id, and every other path gets an empty
            // object.
            return path.endsWith("/login2") ? "{\"sessionid\":\"s2\"}" : "{}";
        });
        try {
            // Stores a phone and password in the app's preferences before the fragment loads, so a
            // login can be repeated without the UI.
            MySiluApp.getShare().edit().putString("user", "13800000002").putString("pwa", "123456").commit();
            FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyInfoFrament()).commitNow();
            // Idles for a fixed time instead of waiting on a condition, so any further retries
            // would also be counted.
            ScreenTestSupport.idleFor(3000);
            // Two requests are the first load plus one after the login; a third would mean the
            // retry repeats.
            assertEquals(2, profiles.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPlainCustomerHasNoSchoolOrRoleButtons() throws Exception {
        BackendTestSupport.signIn(backend.server, "10001"); // 小丝, a member only
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyInfoFrament me = new MyInfoFrament();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        final View view = me.getView();
        // The role row becomes GONE once the member-only profile is applied, so this wait marks
        // when the checks below can run.
        assertTrue(BackendTestSupport.waitFor(() -> view.findViewById(R.id.rotype_change_ll).getVisibility() == View.GONE));
        // isShown is false when the view or any ancestor is not visible, so these pass whether the
        // buttons or their containers are hidden.
        assertFalse(view.findViewById(R.id.roletype_change).isShown());
        assertFalse(view.findViewById(R.id.college_add).isShown());
        assertFalse(view.findViewById(R.id.teacher_add).isShown());
    }
}
