/*
 * Drives the topic post feed screen against the test backend, building each screen from an intent
 * as the app's own screens would pass it. Each test waits for the feed to arrive asynchronously,
 * then checks the list's rows, the store the backend keeps, or the intent the screen started next.
 * Because Robolectric records started activities without launching them, multi-screen flows are
 * chained by building each next screen from the previously recorded intent. The shared backend
 * rule supplies seeded posts such as T3 and T4; one test swaps in a local server that fails
 * everything.
 */
package com.welreno.slzb.Topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.pullToRefreshList.PullToRefreshListView;
import com.welreno.slzb.pullToRefreshList.PullToRefreshPinnedListView;
import com.welreno.slzb.user.MyFollowUserActivity;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A topic's post feed against the backend stand-in: the posts with the topic's label, newest first;
 * a signed-in user (小丝, 10001) follows a post's author (小宝, 10003) from it;
 * the system's hidden labels are not shown as chips; a post shared from its row to a friend is sent with its id;
 * a feed request that fails closes the loading dialog and says so;
 * a post without pictures opens the share sheet too.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicForPostListActivityTest {

    /**
     * Built with no user, so screens open signed out unless a test calls signIn against this
     * rule's server first.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void topicFeedListsThePostsWithItsLabel() throws Exception {
        // As a topic of the topic list opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicForPostListActivity.class);
        // The feed is expected to hold only posts carrying the filtertag label; topicname is the
        // title the topic list hands over.
        intent.putExtra("filtertag", "穿搭");
        intent.putExtra("topicname", "每日穿搭");
        TopicForPostListActivity topic = Robolectric.buildActivity(TopicForPostListActivity.class, intent).setup().get();
        // The pull-to-refresh view wraps the real ListView, and rows are read from that inner
        // list.
        final ListView list = ((PullToRefreshPinnedListView) topic.findViewById(R.id.list_view)).getRefreshableView();

        // waitFor reports whether the condition came true in time instead of failing itself, hence
        // the assertTrue around it.
        assertTrue(BackendTestSupport.waitFor(() -> titles(list).size() == 2));
        // Order is part of the check: newest post first.
        assertEquals(Arrays.asList("周末出游", "今天的穿搭分享"), titles(list));
    }

    @Test
    public void followFromThePostListReachesTheBackend() throws Exception {
        BackendTestSupport.signIn(backend.server, "10001");
        // Opened with tag rather than filtertag; the follow below travels over the event bus, so
        // the feed contents are not waited for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicForPostListActivity.class)
                .putExtra("tag", "mine").putExtra("topicname", "穿搭");
        // setup runs before posting, as only a screen that has already registered on EventBus can
        // receive the follow event.
        Robolectric.buildActivity(TopicForPostListActivity.class, intent).setup();

        // as the list row's follow button posts it
        Event.HometItemPayClickEvent follow = new Event.HometItemPayClickEvent();
        // tag selects the follow action, pfid is the author to follow, and pkid is the post whose
        // row held the button.
        follow.setTag("follow");
        follow.setPfid("10003");
        follow.setPkid("P1");
        EventBus.getDefault().post(follow);

        // Success is judged in the backend store, not on screen: a follows row for user 10001
        // naming 10003.
        assertTrue(BackendTestSupport.waitFor(() -> {
            for (JsonObject row : backend.server.store.findAll("follows", "userid", "10001")) {
                // has() guards rows without a pfid field, where get() would give null and
                // getAsString would throw.
                if ("10003".equals(row.has("pfid") ? row.get("pfid").getAsString() : "")) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void hiddenLabelsAreNotShownAsChips() throws Exception {
        // The hidden system label is added to post T4 before the screen opens, so the first load
        // already carries it.
        backend.server.store.find("posts", "pkid", "T4").getAsJsonArray("publable").add("systempostarticlelablehide_madehouse");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicForPostListActivity.class);
        intent.putExtra("filtertag", "口红");
        TopicForPostListActivity topic = Robolectric.buildActivity(TopicForPostListActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshPinnedListView) topic.findViewById(R.id.list_view)).getRefreshableView();
        // Only one post carries the 口红 label.
        assertTrue(BackendTestSupport.waitFor(() -> titles(list).size() == 1));

        // Unwrapping skips the list's header views, so position 0 is the first post rather than a
        // header.
        Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Asking the adapter for the row builds it directly, with no layout pass needed.
        View row = adapter.getView(0, null, list);
        ViewGroup chips = (ViewGroup) row.findViewById(R.id.tags_layout);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            shown.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        // Only the two visible labels remain, in stored order; the hidden one must not become a
        // chip.
        assertEquals(Arrays.asList("彩妆", "口红"), shown);
    }

    @Test
    public void postSharedFromARowToAFriendIsSentWithItsId() throws Exception {
        BackendTestSupport.signIn(backend.server, "10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicForPostListActivity.class).putExtra("filtertag", "旅行");
        TopicForPostListActivity topic = Robolectric.buildActivity(TopicForPostListActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshPinnedListView) topic.findViewById(R.id.list_view)).getRefreshableView();
        // The row is found by its title once the feed has loaded.
        assertTrue(BackendTestSupport.waitFor(() -> ScreenTestSupport.row(list, "周末出游") != null));

        // 分享 on the row, 分享给好友, then the send mark on a friend's row.
        ScreenTestSupport.row(list, "周末出游").findViewById(R.id.share).performClick();
        // Each following screen is built from the intent the previous one recorded, as Robolectric
        // does not launch it.
        ShareDialog share = Robolectric.buildActivity(ShareDialog.class, shadowOf(topic).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.share_tv).performClick();
        // 分享给好友 leads to the friend list, which loads from the backend in turn.
        MyFollowUserActivity friends = Robolectric.buildActivity(MyFollowUserActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
        final ListView people = ((PullToRefreshListView) friends.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(BackendTestSupport.waitFor(() -> ScreenTestSupport.row(people, "小路") != null));
        // yfoolow_txt is the send mark on the friend's row.
        ScreenTestSupport.row(people, "小路").findViewById(R.id.yfoolow_txt).performClick();
        // T3 is the id of the 周末出游 post and must reach the next screen as productId.
        assertEquals("T3", shadowOf(friends).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void aFailedFeedRequestClosesTheLoadingAndSaysSo() throws Exception {
        // the server fails every request
        HttpServer server = BackendTestSupport.startLocalServer((path, body) -> null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicForPostListActivity.class).putExtra("filtertag", "穿搭");
        TopicForPostListActivity topic = Robolectric.buildActivity(TopicForPostListActivity.class, intent).setup().get();
        // The failure is reported through a toast with this exact text.
        assertTrue(BackendTestSupport.waitFor(() -> "请求失败，请稍后重试".equals(ScreenTestSupport.lastToast())));
        // The loading dialog must also be dismissed on failure, or it would stay over the screen.
        assertFalse(topic.mypDialog.isShowing());
        // The extra server is stopped here, as the rule does not manage it.
        server.stop(0);
    }

    @Test
    public void aPostWithoutPicturesOpensTheShareSheet() throws Exception {
        BackendTestSupport.signIn(backend.server, "10001");
        // Post T3 gets an empty picture list before the feed loads it.
        backend.server.store.find("posts", "pkid", "T3").add("picmlist", new JsonArray());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicForPostListActivity.class).putExtra("filtertag", "旅行");
        TopicForPostListActivity topic = Robolectric.buildActivity(TopicForPostListActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshPinnedListView) topic.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(BackendTestSupport.waitFor(() -> ScreenTestSupport.row(list, "周末出游") != null));

        ScreenTestSupport.row(list, "周末出游").findViewById(R.id.share).performClick();
        Intent share = shadowOf(topic).getNextStartedActivity();
        // A recorded intent shows that sharing still went ahead without pictures.
        assertNotNull(share);
        assertEquals(ShareDialog.class.getName(), share.getComponent().getClassName());
    }

    /**
     * Collects the titles of post items only: header or footer positions fail the instanceof
     * check, and a list without an adapter yet gives an empty result.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof HomeAttention) {
                titles.add(((HomeAttention) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }
}
