/*
 * Drives SearchMainActivity on the page chosen by the index extra and follows each search into the
 * result activity it starts, building that activity from the captured intent. Backend data loads
 * asynchronously, so each check is a waitFor on a condition read from adapters or views. The
 * helpers work on the fragments held by the activity's support FragmentManager: userPage finds the
 * user-search page, and label finds a hot label on the product-search page. texts and names turn
 * adapter rows or products into strings that compare as ordered lists.
 */
package com.welreno.slzb.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.DynamicWall;
import com.welreno.slzb.dataobject.Participants;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.Search;
import com.welreno.slzb.product.CategorySearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search against the backend stand-in: a hot label from the server finds its products; a name typed
 * in the user search is suggested, and the user picked shows with the follow state of the reader
 * (小丝, 10001, who follows 小路); a post search of two words finds the post carrying both labels.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    /**
     * Built without a user id, unlike the rules of the publish tests; the user test signs in 10001
     * itself.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void hotLabelFindsItsProducts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class);
        intent.putExtra("index", 2);
        final SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().visible().get();

        // The label shows only after the hot labels load, so it is looked up again after the wait
        // instead of being kept from inside it.
        assertTrue(BackendTestSupport.waitFor(() -> label(search, "护肤") != null));
        label(search, "护肤").performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(CategorySearchActivity.class.getName(), results.getComponent().getClassName());

        final CategorySearchActivity found = Robolectric.buildActivity(CategorySearchActivity.class, results).setup().get();
        // The full ordered list is compared, so an extra product or a different order fails as
        // well.
        assertTrue(BackendTestSupport.waitFor(() -> names(found.plist).equals(Arrays.asList("保湿面霜", "修护精华"))));
    }

    @Test
    public void typedNameSuggestsUsersAndThePickedOneShowsFollowed() throws Exception {
        // Signing in before the activity starts makes the follow state on the result rows that of
        // 10001.
        BackendTestSupport.signIn(backend.server, "10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class).putExtra("index", 0);
        final SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().visible().get();
        ((EditText) search.findViewById(R.id.search_txt)).setText("小");

        final ListView suggestions = (ListView) userPage(search).getView().findViewById(R.id.list_view);
        assertTrue(BackendTestSupport.waitFor(() -> texts(suggestions.getAdapter()).equals(Arrays.asList("小丝", "小路", "小宝"))));
        // Once suggestions show, the page's relable_layout must be hidden.
        assertFalse(userPage(search).getView().findViewById(R.id.relable_layout).isShown());
        // In the list 小丝, 小路, 小宝, position 1 is 小路, the only name the result list must then hold.
        suggestions.performItemClick(null, 1, 1);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(DarenSearchResultActivity.class.getName(), results.getComponent().getClassName());

        DarenSearchResultActivity found = Robolectric.buildActivity(DarenSearchResultActivity.class, results).setup().get();
        final ListView users = (ListView) found.findViewById(R.id.list_view);
        assertTrue(BackendTestSupport.waitFor(() -> texts(users.getAdapter()).equals(Arrays.asList("小路"))));
        // The tag of the follow image is read as the follow state; TRUE matches 10001 following
        // 小路.
        assertEquals(Boolean.TRUE, users.getAdapter().getView(0, null, users).findViewById(R.id.follow_img).getTag());
    }

    @Test
    public void twoWordsFindThePostCarryingBoth() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class).putExtra("index", 1);
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_txt);
        box.setText("旅行 穿搭");
        EditorInfo keyboard = new EditorInfo();
        InputConnection keys = box.onCreateInputConnection(keyboard);
        // What the keyboard is told: a search key, not a new line.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, keyboard.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION));
        // The editor action goes through the input connection, as a keyboard's search key would;
        // the check above needs the masked value to equal IME_ACTION_SEARCH, which holds only when
        // IME_FLAG_NO_ENTER_ACTION is clear.
        keys.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        // Exactly one activity may start for one key press; a second intent would mean the search
        // started twice.
        assertNull(shadowOf(search).getNextStartedActivity());
        ReCommentSearchResultActivity found = Robolectric.buildActivity(ReCommentSearchResultActivity.class, results).setup().get();
        final ListAdapter grid = ((GridView) found.findViewById(R.id.grid_view)).getAdapter();
        assertTrue(BackendTestSupport.waitFor(() -> {
            List<String> posts = new ArrayList<String>();
            for (int i = 0; i < grid.getCount(); i++) {
                // Only DynamicWall items count, so other cells in the grid adapter don't affect
                // the list compared.
                if (grid.getItem(i) instanceof DynamicWall) {
                    posts.add(((DynamicWall) grid.getItem(i)).getPkid());
                }
            }
            return posts.equals(Arrays.asList("T3"));
        }));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void lastPostOfAnOddRowStandsWholeAboveTheFooter() throws Exception {
        // T1 is copied under the new pkid T6, so the 穿搭 results hold three posts; deepCopy leaves
        // the stored T1 itself unchanged.
        JsonObject third = backend.server.store.find("posts", "pkid", "T1").deepCopy();
        third.addProperty("pkid", "T6");
        backend.server.store.insert("posts", third);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReCommentSearchResultActivity.class)
                .putExtra("tagname", "穿搭").putExtra("fromType", "search");
        ReCommentSearchResultActivity found = Robolectric.buildActivity(ReCommentSearchResultActivity.class, intent).setup().visible().get();
        final GridView grid = (GridView) found.findViewById(R.id.grid_view);
        // Six children with two columns: posts in cells 0 to 2, the blank in cell 3, the footer's
        // row in cells 4 and 5. The check below then requires the top of cell 4 to be at or below
        // the bottom of cell 2.
        assertTrue(BackendTestSupport.waitFor(() -> grid.getAdapter().getItem(2) instanceof DynamicWall && grid.getChildCount() == 6));
        // cells: 3 posts, the blank beside the last one, then the footer's row
        assertTrue(grid.getChildAt(4).getTop() >= grid.getChildAt(2).getBottom());
    }

    /**
     * Returns the first SearchUserFragment the manager holds, or null if it holds none.
     */
    private static Fragment userPage(SearchMainActivity search) {
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchUserFragment) {
                return page;
            }
        }
        return null;
    }

    /** The suggestions' labels or the users' nicknames of the list. */
    private static List<String> texts(ListAdapter adapter) {
        List<String> texts = new ArrayList<String>();
        // A null adapter gives an empty list, so conditions checked before the adapter is set come
        // out false instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Search) {
                texts.add(((Search) item).getLable());
            } else if (item instanceof Participants) {
                texts.add(((Participants) item).getNickname());
            }
        }
        return texts;
    }

    /** The hot label of that text on the product search page, or null. */
    private static TextView label(SearchMainActivity search, String text) {
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            // Pages whose view isn't created yet are skipped; every child of relable_layout is
            // cast to TextView.
            if (page instanceof SearchProFragment && page.getView() != null) {
                ViewGroup labels = (ViewGroup) page.getView().findViewById(R.id.relable_layout);
                for (int i = 0; i < labels.getChildCount(); i++) {
                    if (text.equals(((TextView) labels.getChildAt(i)).getText().toString())) {
                        return (TextView) labels.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Product names in list order, for comparison with the expected ordered names.
     */
    private static List<String> names(List<ProductInfo> products) {
        List<String> names = new ArrayList<String>();
        for (ProductInfo product : products) {
            names.add(product.getName());
        }
        return names;
    }
}
