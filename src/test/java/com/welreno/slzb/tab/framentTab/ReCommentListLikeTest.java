/*
 * Runs ReCommentListFragment against a local server. The card list returns two CARD103 headers,
 * page 1 of the post list returns three unliked rows p0 to p2, and every later page is empty and
 * last; a like request has its gid recorded. The test taps the like image at adapter position 3,
 * the second row after the two headers. It then checks that only that row's icon changes and that
 * the request named p1. Each request is logged by endpoint and page, so a timeout can report what
 * was fetched.
 */
package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.storage.WxhStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recommended list sits below header cards (HeaderAndFooterWrapper) and a paging footer
 * (LoadMoreWrapper): a like tapped on a row marks that row, whose list position counts the
 * headers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReCommentListLikeTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String likedGid;
    /**
     * CopyOnWriteArrayList lets the handler thread append while a failure message iterates the
     * log.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws IOException {
        server = BackendTestSupport.startLocalServer((path, body) -> {
            Map<String, String> form = BackendTestSupport.form(body);
            // Logs the last path segment, plus the page when the form has one; for example,
            // getMyStylePublic 1.
            requests.add(path.substring(path.lastIndexOf('/') + 1) + (form.containsKey("page") ? " " + form.get("page") : ""));
            if (path.endsWith("/customize/control/getCardInfoList")) {
                return "[{\"cardkey\":\"CARD103\"},{\"cardkey\":\"CARD103\"}]";
            } else if (path.endsWith("/customize/control/getMyStylePublic")) {
                // Any page other than 1 is empty and marked last, so paging stops after the first
                // page.
                if (!"1".equals(form.get("page"))) {
                    return "{\"data\":[],\"ifnew\":\"false\",\"lastpage\":\"true\"}";
                }
                StringBuilder rows = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    // Row i gets pkid p{i}, ppkid pp{i} and title 帖子{i}, with a comma before every
                    // row but the first to keep the JSON array valid.
                    rows.append(i == 0 ? "" : ",").append("{\"tag\":\"1\",\"islike\":\"0\",\"pkid\":\"p")
                            .append(i).append("\",\"ppkid\":\"pp").append(i).append("\",\"title\":\"帖子")
                            .append(i).append("\"}");
                }
                return "{\"data\":[" + rows + "],\"ifnew\":\"false\",\"lastpage\":\"true\"}";
            } else if (path.endsWith("/api/social/likeService")) {
                likedGid = form.get("gid");
                // The like reply carries tag 1 and a count of 5.
                return "{\"tag\":\"1\",\"number\":\"5\"}";
            }
            return "{}";
        });
        // Sets a user name in storage before each test opens the fragment.
        WxhStorage.getInstance().setUserName("tester");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void likeMarksTheTappedRowBelowTheHeaders() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ReCommentListFragment()).commitNow();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleview);

        // 2 header cards + 3 rows + the paging footer.
        try {
            // Six items are two headers, three rows and the footer; a missing header, for example,
            // would leave five and the wait would fail.
            ScreenTestSupport.waitUntilLaidOut(list, 4000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        } catch (AssertionError e) {
            // Rethrows with the real count and the request log, to show which pages were fetched.
            throw new AssertionError(list.getAdapter().getItemCount() + " items after " + requests, e);
        }

        likeImage(list, 3).performClick();
        // Position 3 minus two headers is row index 1, which is p1, so its icon must turn to
        // liked.
        ScreenTestSupport.waitUntilLaidOut(list, 4000, () -> likeResource(list, 3) == R.mipmap.icon_discover_like);
        assertEquals("p1", likedGid);
        // The neighbouring rows stay unliked, showing the tap was not shifted onto another row.
        assertEquals(R.mipmap.icon_discover_unlike, likeResource(list, 2));
        assertEquals(R.mipmap.icon_discover_unlike, likeResource(list, 4));
    }

    private static ImageView likeImage(RecyclerView list, int position) {
        // Lays the list out first so a view holder exists at the position.
        ScreenTestSupport.layout(list, 4000);
        return (ImageView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.like_img);
    }

    private static int likeResource(RecyclerView list, int position) {
        ImageView image = likeImage(list, position);
        // Returns 0 when there is no drawable, otherwise the resource id it was created from.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
