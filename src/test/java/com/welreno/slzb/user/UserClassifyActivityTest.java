/*
 * Opens UserClassifyActivity as user 10001 with type "person", an empty tag name and the
 * all-talents title, and waits for at least two data rows. It then checks two things about the
 * rows the adapter builds. A tap on the avatar of the second visible row starts a user page
 * carrying that row's pfid and the source page name. Each row's follow button tag records whether
 * the signed-in user follows that row's author.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.DynamicWall;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The talent category list ("全部达人") shows its rows and whom the viewer follows; a row's avatar opens that user's page. */
@RunWith(RobolectricTestRunner.class)
public class UserClassifyActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void avatarOfTheSecondRowOpensItsUser() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserClassifyActivity.class)
                .putExtra("tagname", "").putExtra("type", "person").putExtra("name", "全部达人");
        UserClassifyActivity screen = Robolectric.buildActivity(UserClassifyActivity.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Rows arrive from an asynchronous request, so the count is polled. The >= 2 check allows
        // more rows than the two the tests need.
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= 2);

        // Child views exist only after a layout pass, so the list is laid out before getChildAt is
        // used.
        ScreenTestSupport.layout(list, 800);
        View row = list.getChildAt(1);
        row.findViewById(R.id.user_img).performClick();
        Intent user = shadowOf(screen).getNextStartedActivity();
        // The item is looked up from the row's position rather than assumed to be index 1, because
        // child index and adapter position differ once the list is scrolled or has headers.
        DynamicWall item = (DynamicWall) list.getItemAtPosition(list.getPositionForView(row));
        assertEquals(item.getPfid(), user.getStringExtra("pfid"));
        assertEquals("达人分类页面", user.getStringExtra("fromPage"));
    }

    @Test
    public void followedAuthorsShowAsFollowed() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserClassifyActivity.class)
                .putExtra("tagname", "").putExtra("type", "person").putExtra("name", "全部达人");
        UserClassifyActivity screen = Robolectric.buildActivity(UserClassifyActivity.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= 2);

        // 10001 follows 10002, not 10003: the follow button's tag is the state a tap acts on.
        Map<String, Object> follow = new HashMap<>();
        // Every adapter position is visited, and items that are not DynamicWall are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof DynamicWall) {
                // A fresh row is built with a null convertView, so each tag reflects that item's
                // own binding and not a recycled view.
                View row = list.getAdapter().getView(i, null, list);
                follow.put(((DynamicWall) list.getItemAtPosition(i)).getPfid(), row.findViewById(R.id.follow).getTag());
            }
        }
        // The tag is an Object, so it is compared by equals against the boxed Boolean.
        assertEquals(true, follow.get("10002"));
        assertEquals(false, follow.get("10003"));
    }
}
