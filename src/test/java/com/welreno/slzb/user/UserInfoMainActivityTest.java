/*
 * Exercises user-page screens as user 10001. Most tests open UserInfoMainActivity through
 * openUserPage, which waits until the page's private userinfo field is loaded. They then read
 * private views by reflection and posts through the public mData list. Other tests build the
 * nickname edit screen, MyFollowUserActivity, MyGuanzhuActivity, or MyGuanzhuStoreFragment inside
 * a bare FragmentActivity, and poll with waitFor because each screen loads asynchronously. Helpers
 * map posts to titles, join follow-list nicknames into one string, and find the ListView inside a
 * wrapper view.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.dataobject.UserInfoObj;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * A signed-in user (小丝, 10001) on user pages against the backend stand-in: the own profile after
 * an edit; following another user (小宝, 10003) who then shows in the follow list; 小宝's page with
 * 小宝's posts, the posts 小宝 liked, 小宝's friends and the page's share link; the stores followed,
 * with their products and fans; the own follow lists, full and empty.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoMainActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    /**
     * Returns only once the page's userinfo field is non-null, so callers can read the profile
     * views at once. The assertTrue fails the test if waitFor gives up.
     */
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
        // The edit screen is polled until it is finishing, which is taken as the point where the
        // new nickname has been saved.
        assertTrue(BackendTestSupport.waitFor(edit::isFinishing));

        // The page is opened only after the save, so its profile request sees the new name.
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
        // MyFollowUserActivity's list_view is a wrapper, so listIn searches it for the inner
        // ListView.
        final ListView rows = listIn(list.findViewById(R.id.list_view));
        // 10003 is polled for because it appears only after the follow request. 10002 was followed
        // beforehand, so finding it too shows the new entry was added without the list being
        // replaced.
        assertTrue(BackendTestSupport.waitFor(() -> nicknames(rows.getAdapter()).contains("小宝")));
        assertTrue(nicknames(rows.getAdapter()).contains("小路"));
    }

    @Test
    public void anotherUsersPageShowsTheirPostsLikesFriendsAndShareLink() throws Exception {
        final UserInfoMainActivity page = openUserPage("10003");
        // Exact list equality checks the order of the first tab's posts and that no other posts
        // are included.
        assertTrue(BackendTestSupport.waitFor(() -> titles(page.mData).equals(Arrays.asList("新入手的面霜"))));
        assertEquals("1 好友", ((TextView) ReflectionHelpers.getField(page, "friends_tv")).getText().toString());

        ((View) ReflectionHelpers.getField(page, "tab2")).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> titles(page.mData).equals(Arrays.asList("北欧风两居室", "周末出游", "今天的穿搭分享"))));

        View share = page.findViewById(R.id.share_btn);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals(ShareDialog.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        UserInfoObj userinfo = ReflectionHelpers.getField(page, "userinfo");
        // java.net.URL fetches the share page from the server, and the page body must contain the
        // user's post title.
        try (InputStream in = new URL(userinfo.getShareurl()).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("新入手的面霜"));
        }
    }

    @Test
    public void multiColumnViewLoadsEachPostsPictureAndOpensTheTappedPost() throws Exception {
        // Each entry is a pfid followed by the post titles expected on that user's page, in order.
        String[][] pages = {{"10001", "口红试色"}, {"10002", "北欧风两居室", "周末出游", "今天的穿搭分享"}}; // own page, 小路's
        for (final String[] user : pages) {
            final UserInfoMainActivity page = openUserPage(user[0]);
            // subList(1, length) drops the pfid and leaves only the expected titles.
            assertTrue(BackendTestSupport.waitFor(() -> titles(page.mData).equals(Arrays.asList(user).subList(1, user.length))));
            // change_btn switches the page to the grid view checked below.
            page.findViewById(R.id.change_btn).performClick();
            GridView grid = ReflectionHelpers.getField(page, "mGridView");
            grid.setScrollbarFadingEnabled(false); // Robolectric never ends a scrollbar fade, so a shown grid's frames would never stop
            // Robolectric keeps the window hidden, and Fresco requests a cell's picture only once it is shown.
            page.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            shadowOf(Looper.getMainLooper()).idle();
            // Position numColumns is the first post cell. For example, with three columns it is
            // position 3.
            grid.setSelection(grid.getNumColumns()); // scrolled past the header to the posts
            shadowOf(Looper.getMainLooper()).idle();
            // Fresco cannot decode into Robolectric's bitmaps, so each picture is looked for, as fetched, in its disk cache.
            WxhStorage storage = WxhStorage.getInstance();
            for (HomeAttention post : page.mData) {
                // The URL is rebuilt the way the grid requests it: the image address plus the
                // first picture's path, sized by getQiniuPic to a third of the screen width. Any
                // other width would give a different address, and the cache lookup would miss.
                final Uri picture = Uri.parse(MyUtils.getQiniuPic(storage.getImageAddress() + post.getPicmlist().get(0).getImgurl(), storage.getScreenWidth() / 3));
                assertTrue(picture.toString(), BackendTestSupport.waitFor(() -> Fresco.getImagePipeline().isInDiskCacheSync(picture)));
            }

            // With three columns and three posts, last = 3 + 3 - 1 = 5, the last post's cell.
            int last = grid.getNumColumns() + page.mData.size() - 1; // the header fills the first row
            // The child index is the position minus getFirstVisiblePosition(), because the grid
            // holds views only for cells on screen.
            grid.performItemClick(grid.getChildAt(last - grid.getFirstVisiblePosition()), last, last);
            Intent opened = shadowOf(page).getNextStartedActivity();
            assertEquals(ImageTextDetailedActivity.class.getName(), opened.getComponent().getClassName());
            // The detail screen must carry the pkid of the last post in mData, which is the cell
            // that was clicked.
            assertEquals(page.mData.get(page.mData.size() - 1).getPkid(), opened.getStringExtra("pkid"));
        }
    }

    @Test
    public void followedStoresShowTheirProductsAndFans() throws Exception {
        // A plain FragmentActivity hosts the fragment so it can run without the screen that
        // normally contains it.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyGuanzhuStoreFragment stores = new MyGuanzhuStoreFragment();
        Bundle arguments = new Bundle();
        arguments.putString("pfid", "10001");
        stores.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stores).commitNow();
        final ListView rows = (ListView) stores.getView().findViewById(R.id.list_view);
        // Two store rows are expected once footer views are subtracted.
        assertTrue(BackendTestSupport.waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 2));

        // 丝路服饰: three products, followed by 小丝 and 小路.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("关注 2", ((TextView) row.findViewById(R.id.follow_num_tv)).getText().toString());
        // The horizontal strip's adapter count is the number of products shown for the store.
        assertEquals(3, ((AdapterView<?>) row.findViewById(R.id.horizontalView)).getAdapter().getCount());
        // The empty-state text must stay hidden while stores are listed.
        assertFalse(stores.getView().findViewById(R.id.emp_text).isShown());
    }

    @Test
    public void ownFollowListsShowTheEmptyStateOnlyWhenEmpty() throws Exception {
        // signIn switches the session on the same server, so each half runs as a different user
        // under one rule.
        BackendTestSupport.signIn(backend.server, "10002"); // 小路 follows 小丝 and 小宝
        MyGuanzhuActivity follows = openGuanzhu("10002");
        final ListView users = (ListView) follows.findViewById(R.id.list_view);
        assertTrue(BackendTestSupport.waitFor(() -> users.getAdapter().getCount() - users.getFooterViewsCount() == 2));
        // The empty-state button must stay hidden when the list has rows.
        assertFalse(follows.findViewById(R.id.emp_btn).isShown());

        BackendTestSupport.signIn(backend.server, "10000"); // 游客 follows no one and no store
        final MyGuanzhuActivity none = openGuanzhu("10000");
        // For a user who follows no one, the empty text is polled for instead of rows.
        assertTrue(BackendTestSupport.waitFor(() -> none.findViewById(R.id.emp_text).isShown()));
        assertEquals("你还没有关注任何人", ((TextView) none.findViewById(R.id.emp_text)).getText().toString());
        none.findViewById(R.id.tab1).performClick();
        // After tab1 is clicked, the text is read only once emp_img is also found, and it must
        // then show the store tab's message.
        assertTrue(BackendTestSupport.waitFor(() -> none.findViewById(R.id.emp_img) != null && none.findViewById(R.id.emp_text).isShown()));
        assertEquals("您还没有关注品牌哟~", ((TextView) none.findViewById(R.id.emp_text)).getText().toString());
    }

    /**
     * Opens the follow screen in "follow" mode for the given pfid without waiting, so callers poll
     * for the load themselves.
     */
    private MyGuanzhuActivity openGuanzhu(String pfid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGuanzhuActivity.class).putExtra("type", "follow").putExtra("pfid", pfid);
        return Robolectric.buildActivity(MyGuanzhuActivity.class, intent).setup().get();
    }

    private static List<String> titles(List<HomeAttention> posts) {
        // The order of mData is kept, so callers can compare the result with equals.
        List<String> titles = new ArrayList<String>();
        for (HomeAttention post : posts) {
            titles.add(post.getTitle());
        }
        return titles;
    }

    /** The list view that the pull-to-refresh wrapper holds. */
    private static ListView listIn(View view) {
        // Depth-first search that returns the first ListView found. The view itself is checked
        // before its children, and null is returned if there is none.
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
        // Appends each MyFollow nickname followed by a comma, for example "a,b,", and skips other
        // items. Callers use contains on the result.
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
