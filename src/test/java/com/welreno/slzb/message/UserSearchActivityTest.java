/*
 * Runs UserSearchActivity and UserSearchResultActivity with the Backend rule signed in as "10001".
 * The first test waits for the activity's homelist and checks its authors. It then fires the
 * search editor action and builds the result screen from the intent that action started. The
 * private "tags" list of the result screen is read by reflection and polled until three users
 * arrive. The second test builds the result screen directly with a "searchstr" extra and clicks
 * the last list row, the footer.
 */
package com.welreno.slzb.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.SearchUserInfo;
import com.welreno.slzb.pullToRefreshList.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finding friends against the backend stand-in, signed in as 小丝 (10001, who follows 小路): the grid
 * offers only the posts of people not yet followed, and a name searched lists the users holding it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSearchActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void gridOffersOnlyPeopleNotFollowedAndANameFindsItsUsers() throws Exception {
        final UserSearchActivity page = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        // homelist is filled when the reply arrives, so it is polled until it is not empty.
        assertTrue(BackendTestSupport.waitFor(() -> !page.homelist.isEmpty()));
        // Lets work still queued after the first posts arrived finish before homelist is copied.
        ScreenTestSupport.idleFor(300);
        List<String> authors = new ArrayList<String>();
        for (HomeAttention post : page.homelist) {
            authors.add(post.getPfname());
        }
        // Exactly one author may remain, in this order.
        assertEquals(Arrays.asList("小宝"), authors);

        EditText name = (EditText) page.findViewById(R.id.edit_search_user);
        name.setText("小");
        // Fires the keyboard's search action. The activity answers by starting
        // UserSearchResultActivity rather than showing results itself.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(page).getNextStartedActivity();
        final UserSearchResultActivity found = Robolectric.buildActivity(UserSearchResultActivity.class, results).setup().get();
        // getField returns the list object the activity fills, so polling its size sees the
        // results as they arrive.
        final List<SearchUserInfo> users = ReflectionHelpers.getField(found, "tags");
        assertTrue(BackendTestSupport.waitFor(() -> users.size() == 3));
        assertEquals("小路", users.get(1).getNickname());
        // The fan count is compared as a string, as getFannum returns it.
        assertEquals("2", users.get(1).getFannum());
    }

    @Test
    public void tappingTheLoadingFooterUnderTheFoundUsersOpensNothing() throws Exception {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), UserSearchResultActivity.class);
        search.putExtra("searchstr", "小");
        UserSearchResultActivity found = Robolectric.buildActivity(UserSearchResultActivity.class, search).setup().get();
        final List<SearchUserInfo> users = ReflectionHelpers.getField(found, "tags");
        assertTrue(BackendTestSupport.waitFor(() -> users.size() == 3));
        ListView list = ((PullToRefreshListView) ReflectionHelpers.getField(found, "dataListView")).getRefreshableView();
        // With three users loaded, the last position belongs to the footer view under them.
        int footer = list.getCount() - 1;
        // Passes the footer view, its position and its id, as a real tap on that row would. The
        // click must not be taken as a user entry.
        list.performItemClick(ReflectionHelpers.getField(found, "footerView"), footer, list.getItemIdAtPosition(footer));
        assertNull(shadowOf(found).getNextStartedActivity());
    }
}
