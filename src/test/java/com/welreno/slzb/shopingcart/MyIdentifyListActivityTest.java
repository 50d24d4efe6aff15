/*
 * Opens the ID list in address-pick mode with ID 3102 preselected, deletes the first row through
 * its confirm dialog, and checks that confirming still returns 3102 as the result.
 */
package com.welreno.slzb.shopingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The clearance IDs list against the backend stand-in, opened to pick an ID for an address. */
@RunWith(RobolectricTestRunner.class)
public class MyIdentifyListActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void thePickedIdIsReturnedAfterAnEarlierOneIsDeleted() throws Exception {
        // 3102 is the ID the test expects back in the result at the end.
        Intent intent = new Intent().putExtra("type", "address_pick").putExtra("identifyId", "3102");
        MyIdentifyListActivity list = Robolectric.buildActivity(MyIdentifyListActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycleview);
        // The confirm button becoming enabled is taken as the sign that the list has loaded.
        assertTrue(BackendTestSupport.waitFor(() -> list.findViewById(R.id.confirm_btn).isEnabled()));
        int count = rows.getAdapter().getItemCount();

        // Row 0 is deleted, and the test relies on that row not being 3102 so the picked ID
        // survives the delete.
        list.showDelDialog(0);
        // right_btn on the latest dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == count - 1));
        list.findViewById(R.id.confirm_btn).performClick();

        // getResultIntent reads what the activity passed to setResult when confirm was clicked.
        assertEquals("3102", shadowOf(list).getResultIntent().getStringExtra("identifyId"));
    }
}
