/*
 * Drives the product search from SearchMainActivity into CategorySearchActivity against the shared
 * backend rule, created here without a user. The search helper types a word, sends the search
 * editor action, and builds the results screen from the intent that action started, so each
 * results screen receives exactly the extras the search screen produced. One test checks the empty
 * view for an unmatched word and the two results of a matched one. The other removes one keyword
 * tag and checks that the remaining tag is intact.
 */
package com.welreno.slzb.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.search.SearchMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A word typed in 首页's product search: one no product has shows 没有找到相关商品; one two products have shows both. A keyword's
 * tag tapped away leaves the other keywords whole.
 */
@RunWith(RobolectricTestRunner.class)
public class CategorySearchActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void noMatchShowsTheEmptyTextAndTwoMatchesShowBoth() throws Exception {
        // 沙发 matches no product, so the empty layout shows and plist stays empty.
        final CategorySearchActivity none = search("沙发");
        assertTrue(BackendTestSupport.waitFor(() -> none.findViewById(R.id.emp_layout).isShown()));
        assertTrue(none.plist.isEmpty());

        final CategorySearchActivity two = search("护肤");
        // Waits for both products, the visible grid and the footer text that appears once the next
        // page comes back with nothing more.
        assertTrue(BackendTestSupport.waitFor(() -> two.plist.size() == 2 && two.findViewById(R.id.grid_view).isShown()
                && ScreenTestSupport.shows(two.getWindow().getDecorView(), "已经全部加载完毕"))); // page 2 answered: none left
        assertEquals("保湿面霜", two.plist.get(0).getName());
        assertEquals("修护精华", two.plist.get(1).getName());
        // With results present, the empty layout must stay hidden.
        assertFalse(two.findViewById(R.id.emp_layout).isShown());
    }

    @Test
    public void removingAKeywordTagKeepsTheOtherKeywordWhole() throws Exception {
        // The key holds two words separated by a space, which become one tag each.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategorySearchActivity.class)
                .putExtra("tag", "like").putExtra("key", "丝 真丝");
        CategorySearchActivity results = Robolectric.buildActivity(CategorySearchActivity.class, intent).setup().get();
        ViewGroup tags = (ViewGroup) results.findViewById(R.id.search_container);
        // Removing 丝 must not cut the same character out of 真丝, so the remaining tag must still
        // read the full word.
        tags.getChildAt(0).performClick(); // 丝
        assertEquals(1, tags.getChildCount());
        assertEquals("真丝", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    /** The results of a word typed in the search opened by 首页's search bar and sent with the keyboard's search key. */
    private static CategorySearchActivity search(String word) {
        // Index 2 is the value the test comment ties to 首页's search bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class).putExtra("index", 2);
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_txt);
        box.setText(word);
        // The search key starts the results activity. getNextStartedActivity returns null if
        // nothing was started, which would fail the build below.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(CategorySearchActivity.class, results).setup().visible().get();
    }
}
