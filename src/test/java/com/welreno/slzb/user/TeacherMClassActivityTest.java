/*
 * Drives TeacherMClassActivity for school id 301 with user 10002 signed in, and waits until the
 * list holds two class rows. It then checks two things: typing into the filter field cuts the list
 * to the single matching class, and a click on the list's last adapter position, the footer,
 * starts no activity. Both tests count data rows as the adapter count minus header and footer
 * views, because the wrapped list's adapter includes those views.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.TeacherClassObj;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A teacher (小路, 10002) on the classes of the school against the backend stand-in: the filter's text narrows the list; a tap on the loading footer opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMClassActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10002");

    @Test
    public void filterTextNarrowsTheClasses() throws Exception {
        // as the teacher page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMClassActivity.class).putExtra("sid", "301");
        TeacherMClassActivity classes = Robolectric.buildActivity(TeacherMClassActivity.class, intent).setup().get();
        // The layout's list_view is a wrapper, and the ListView itself sits inside it under the
        // platform id android.R.id.list.
        ListView list = (ListView) classes.findViewById(R.id.list_view).findViewById(android.R.id.list);
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        ((EditText) classes.findViewById(R.id.filter_txt)).setText("二班");
        // The filter applies asynchronously, so the data-row count is polled until it drops from
        // two to one.
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first data row sits at index getHeaderViewsCount(), not at zero, because any headers
        // come first in the adapter.
        assertEquals("服装设计二班", ((TeacherClassObj) list.getAdapter().getItem(list.getHeaderViewsCount())).getClassname());
    }

    @Test
    public void tapOnTheLoadingFooterOpensNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMClassActivity.class).putExtra("sid", "301");
        TeacherMClassActivity classes = Robolectric.buildActivity(TeacherMClassActivity.class, intent).setup().get();
        ListView list = (ListView) classes.findViewById(R.id.list_view).findViewById(android.R.id.list);
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        // The adapter's last index is the footer. For example, with no header, two rows and one
        // footer the count is 3, so footer is 2.
        int footer = list.getAdapter().getCount() - 1;
        // The click goes straight to the item-click listener with a null view, as a tap on that
        // position would.
        list.performItemClick(null, footer, footer);
        assertNull(shadowOf(classes).getNextStartedActivity());
    }
}
