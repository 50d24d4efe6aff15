/*
 * Opens RecommentKolActivity with one label in "labelarray" and an empty "recompkid", while seed
 * user 10001 is signed in on the BackendServer. It then reads the activity's private mData list by
 * reflection to check which accounts the backend's answer put there.
 */
package com.welreno.slzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welreno.slzb.dataobject.DynamicWall;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The accounts recommended after the label cards, against the backend stand-in: those posting under the labels picked. */
@RunWith(RobolectricTestRunner.class)
public class RecommentKolActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void accountsPostingUnderThePickedLabelsAreRecommended() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommentKolActivity.class)
                .putExtra("labelarray", "[\"护肤\"]").putExtra("recompkid", "");
        RecommentKolActivity page = Robolectric.buildActivity(RecommentKolActivity.class, intent).setup().get();
        // The list reference is read once, so the wait below sees only items added to this same
        // list object.
        final List<DynamicWall> shown = ReflectionHelpers.getField(page, "mData");
        assertTrue(BackendTestSupport.waitFor(() -> !shown.isEmpty()));
        // After the first item appears the looper runs 200 ms longer, so a second or repeated
        // entry arriving late would fail the size check.
        ScreenTestSupport.idleFor(200);
        assertEquals(1, shown.size());
        assertEquals("小宝", shown.get(0).getPfname());
    }
}
