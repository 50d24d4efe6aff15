package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A signed-in user (小丝, 10001) on user pages against the backend stand-in: the own profile after
 * an edit, and following another user (小宝, 10003) who then shows in the follow list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoMainActivityTest {

    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private UserInfoMainActivity openUserPage(String pfid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoMainActivity.class).putExtra("pfid", pfid);
        final UserInfoMainActivity page = Robolectric.buildActivity(UserInfoMainActivity.class, intent).setup().get();
        assertTrue(BackendTestSupport.waitFor(() -> ReflectionHelpers.getField(page, "userinfo") != null));
        return page;
    }

    @Test
    public void editedNicknameShowsOnTheOwnUserPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettingEditActivity.class).putExtra("tag", "user_name");
        final UserSettingEditActivity edit = Robolectric.buildActivity(UserSettingEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.user_name_edit)).setText("丝丝");
        edit.findViewById(R.id.head_string_txt).performClick();
        assertTrue(BackendTestSupport.waitFor(edit::isFinishing));

        UserInfoMainActivity page = openUserPage("10001");
        assertEquals("丝丝", ((TextView) ReflectionHelpers.getField(page, "name_tv")).getText().toString());
    }

    @Test
    public void userFollowedOnTheirPageShowsInMyFollowList() throws Exception {
        UserInfoMainActivity page = openUserPage("10003");
        assertEquals("小宝", ((TextView) ReflectionHelpers.getField(page, "name_tv")).getText().toString());
        final ImageView follow = ReflectionHelpers.getField(page, "follow_iv");
        follow.performClick();
        assertTrue(BackendTestSupport.waitFor(follow::isEnabled));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFollowUserActivity.class)
                .putExtra("type", "follow").putExtra("pfid", "10001");
        MyFollowUserActivity list = Robolectric.buildActivity(MyFollowUserActivity.class, intent).setup().get();
        final ListView rows = listIn(list.findViewById(R.id.list_view));
        assertTrue(BackendTestSupport.waitFor(() -> nicknames(rows.getAdapter()).contains("小宝")));
        assertTrue(nicknames(rows.getAdapter()).contains("小路"));
    }

    /** The list view that the pull-to-refresh wrapper holds. */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static String nicknames(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MyFollow) {
                names.append(((MyFollow) item).getNickname()).append(',');
            }
        }
        return names.toString();
    }
}
