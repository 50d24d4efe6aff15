/*
 * Opens the list of users who liked post T3, with the type set to "publish" and an empty pid, and
 * checks that two rows come back from the backend with the newer liker first. rows() counts only
 * the adapter's data rows.
 */
package com.welreno.slzb.product;

import static com.welreno.slzb.ScreenTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who liked a post, against the backend stand-in: the latest liker first. */
@RunWith(RobolectricTestRunner.class)
public class ProductLikeUserActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void likersListTheLatestFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductLikeUserActivity.class);
        // The pid is empty and gid T3 names the post.
        intent.putExtra("pid", "");
        intent.putExtra("gid", "T3");
        intent.putExtra("type", "publish");
        ProductLikeUserActivity activity = Robolectric.buildActivity(ProductLikeUserActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_view);

        // Polled because the likers arrive asynchronously; exactly two data rows are expected.
        assertTrue(BackendTestSupport.waitFor(() -> rows(list) == 2));
        ListAdapter rows = list.getAdapter();
        // Row 0 must be 小宝, the later liker, and row 1 must be 小丝.
        assertEquals(true, shows(rows.getView(0, null, list), "小宝"));
        assertEquals(true, shows(rows.getView(1, null, list), "小丝"));
    }

    /** The liker rows (the list's own header and footer left out). */
    private static int rows(ListView list) {
        // 0 while no adapter is set; otherwise the count minus the header and footer views.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
