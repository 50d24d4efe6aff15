/*
 * Runs MyBillListActivity against a local HTTP server that answers each requested bill page from
 * the answers array and records the page numbers in pagesAsked. Each test therefore sets answers
 * before building the activity, then asserts on the exact order of requests. Every item count
 * checked is rows plus one, for the footer row in the RecyclerView adapter. The helpers lay the
 * list out with ScreenTestSupport.layout at 800 before they scroll or look up the footer, because
 * a RecyclerView binds no view holders until it is laid out.
 */
package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bill list pages through LoadMoreWrapper: showing its footer (by a scroll, or at once when the
 * rows fit the screen) asks for the next page, an empty page ends paging, and a failed page is
 * asked for again from the footer.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBillListPagingTest {

    private HttpServer server;
    /**
     * This list is synchronized because the server's handler appends to it while the test thread
     * reads it.
     */
    private final List<String> pagesAsked = Collections.synchronizedList(new ArrayList<String>());
    /** Answer per page number ("1", "2", ...): a row count, or -1 for an HTTP 500. */
    private final int[] answers = new int[10];

    @Before
    public void startServer() throws IOException {
        server = BackendTestSupport.startLocalServer((path, body) -> {
            // Every other path gets an empty JSON object, so only bill-detail requests are
            // recorded.
            if (!path.equals("/api/profile/getBalancesheetdetail2")) {
                return "{}";
            }
            String page = BackendTestSupport.form(body).get("page");
            pagesAsked.add(page);
            // The page number indexes the array directly, so only pages 0 to 9 can be answered. An
            // unset page answers 0 rows, which ends paging.
            int rows = answers[Integer.parseInt(page)];
            if (rows < 0) {
                // Returning null is what gives the HTTP 500 that the answers field describes for
                // -1.
                return null;
            }
            StringBuilder data = new StringBuilder("[");
            for (int i = 0; i < rows; i++) {
                if (i > 0) {
                    data.append(',');
                }
                // Each remark names its page and row (page 2, row 0 ends in "2-0"), so rows from
                // different pages stay distinct.
                data.append("{\"remark\":\"账单").append(page).append('-').append(i)
                        .append("\",\"money\":\"1.00\",\"type\":\"in\"}");
            }
            data.append(']');
            // For example, answers[3] = 0 yields {"data":[]}, the empty page that ends paging.
            return "{\"data\":" + data + "}";
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void pagesLoadOnScrollUntilAnEmptyPage() throws Exception {
        answers[1] = 12;
        answers[2] = 3;
        answers[3] = 0;
        MyBillListActivity activity = Robolectric.buildActivity(MyBillListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleview);

        // Page 1's 12 rows plus the footer. The page is requested on opening, with no scroll.
        waitForItemCount(list, 12 + 1);
        assertEquals("[1]", pagesAsked.toString());

        scrollToEnd(list);
        waitForItemCount(list, 15 + 1);
        assertEquals("[1, 2]", pagesAsked.toString());

        scrollToEnd(list);
        // Page 3 is empty, so the footer switches to its no-more text and the count stays at 15
        // rows plus the footer.
        ScreenTestSupport.waitUntilLaidOut(list, 800, () -> pagesAsked.size() == 3 && "没有更多了".equals(footerText(list)));
        assertEquals(15 + 1, list.getAdapter().getItemCount());

        // Once complete, scrolling at the end asks for nothing more.
        scrollToEnd(list);
        // Idling lets any request that a fourth scroll might start reach the server before
        // pagesAsked is checked.
        ScreenTestSupport.idleFor(300);
        assertEquals("[1, 2, 3]", pagesAsked.toString());
    }

    @Test
    public void shortPagesAreAskedForWithoutAScroll() throws Exception {
        answers[1] = 1;
        answers[2] = 1;
        answers[3] = 0;
        MyBillListActivity activity = Robolectric.buildActivity(MyBillListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleview);
        // Pages of one row leave the footer on screen after layout, so pages 2 and 3 are requested
        // with no scroll. Paging stops when page 3 comes back empty.
        ScreenTestSupport.waitUntilLaidOut(list, 800, () -> "没有更多了".equals(footerText(list)));
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        assertEquals("[1, 2, 3]", pagesAsked.toString());
    }

    @Test
    public void failedPageIsAskedAgainByTappingTheFooter() throws Exception {
        answers[1] = 12;
        answers[2] = -1;
        MyBillListActivity activity = Robolectric.buildActivity(MyBillListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleview);
        waitForItemCount(list, 12 + 1);

        scrollToEnd(list);
        // Page 2 answers HTTP 500, so the footer shows its retry text and no rows are added.
        ScreenTestSupport.waitUntilLaidOut(list, 800, () -> "加载失败，点击重试".equals(footerText(list)));
        assertEquals(12 + 1, list.getAdapter().getItemCount());

        // The retry asks for page 2 again, which now returns 4 rows: 12 + 4 rows plus the footer.
        answers[2] = 4;
        footerView(list).performClick();
        waitForItemCount(list, 16 + 1);
        assertEquals("[1, 2, 2]", pagesAsked.toString());
    }

    private static void waitForItemCount(RecyclerView list, int count) throws Exception {
        ScreenTestSupport.waitUntilLaidOut(list, 800, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    private static void scrollToEnd(RecyclerView list) {
        ScreenTestSupport.layout(list, 800);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View footerView(RecyclerView list) {
        ScreenTestSupport.layout(list, 800);
        // The footer sits at the adapter's last position. The result is null when that position
        // has no bound view holder.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return holder == null ? null : holder.itemView;
    }

    private static String footerText(RecyclerView list) {
        View footer = footerView(list);
        if (footer == null) {
            return null;
        }
        // The result is null when the view at the last position has no load_more_text child.
        TextView text = (TextView) footer.findViewById(R.id.load_more_text);
        return text == null ? null : text.getText().toString();
    }
}
