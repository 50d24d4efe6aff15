package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The people who signed up for an activity, against the backend stand-in: 小路 (followed by the
 * reader 小丝, 10001) and eleven others come a page of ten at a time, and the pages end.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticipateListActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void participantsPageUntilTheyEndWithTheirFollowState() throws Exception {
        for (int i = 0; i < 11; i++) {
            backend.server.store.find("activities", "activityid", "AC1").getAsJsonArray("signups").add("2000" + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticipateListActivity.class)
                .putExtra("activityid", "AC1").putExtra("tag", "activity");
        ParticipateListActivity page = Robolectric.buildActivity(ParticipateListActivity.class, intent).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.list_view);
        // The list asks for the next page itself at its end; a click on the footer asks again.
        assertTrue(BackendTestSupport.waitFor(() -> rows(list) == 12));
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        ScreenTestSupport.idleFor(500);
        assertEquals(12, rows(list));
        assertEquals(Boolean.TRUE, list.getAdapter().getView(0, null, list).findViewById(R.id.follow_img).getTag());
        assertEquals(Boolean.FALSE, list.getAdapter().getView(1, null, list).findViewById(R.id.follow_img).getTag());
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
