package com.welreno.slzb.product;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.server.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user list pages through the backend with the load-more footer; from the stand-in's own
 * answer, each user shows the strip of their posts and their follow and fan counts.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverMoreUserActivityTest {

    private BackendServer server;
    private final List<String> pagesAsked = new CopyOnWriteArrayList<String>();
    /** The page the backend fails once, whoever asks for it. */
    private volatile String failingPage;

    private static String users(int from, int count) {
        StringBuilder data = new StringBuilder("{\"data\":[");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                data.append(',');
            }
            data.append("{\"pfid\":\"u").append(from + i).append("\",\"nickname\":\"用户").append(from + i).append("\"}");
        }
        return data.append("]}").toString();
    }

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        server.route("/api/social/getRecommendProfile", new BackendServer.Route() {
            @Override
            public Object handle(Request request) {
                String page = request.param("page");
                pagesAsked.add(page);
                if (page.equals(failingPage)) {
                    failingPage = null;
                    throw new IllegalStateException("backend down");
                }
                // Two full pages of 20, then a short one, then nothing.
                if ("1".equals(page)) {
                    return users(0, 20);
                }
                if ("2".equals(page)) {
                    return users(20, 5);
                }
                return "{\"data\":[]}";
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(ListView list, int rows) throws Exception {
        BackendTestSupport.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= rows);
    }

    private static TextView footer(ListView list) {
        View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return (TextView) last;
    }

    @Test
    public void pagesUntilTheBackendHasNoMore() throws Exception {
        DiscoverMoreUserActivity activity = Robolectric.buildActivity(DiscoverMoreUserActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        waitFor(list, 20);

        footer(list).performClick();
        waitFor(list, 25);
        footer(list).performClick();
        BackendTestSupport.waitFor(() -> "已经全部加载完毕".equals(footer(list).getText().toString()));

        assertEquals(25, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("已经全部加载完毕", footer(list).getText().toString());
        // Once a page comes back empty no further page is asked for.
        footer(list).performClick();
        ScreenTestSupport.idleFor(200);
        assertEquals("[1, 2, 3]", pagesAsked.toString());
    }

    @Test
    public void usersShowTheirPostStripAndCounts() throws Exception {
        server.stop();
        server = BackendTestSupport.startServer();
        DiscoverMoreUserActivity activity = Robolectric.buildActivity(DiscoverMoreUserActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        waitFor(list, 3);

        // 小路: three posts, follows 小丝 and 小宝, followed by both.
        View row = list.getAdapter().getView(1, null, list);
        AdapterView<?> strip = (AdapterView<?>) row.findViewById(R.id.horizontalView);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(3, strip.getAdapter().getCount());
        assertEquals("关注 2", ((TextView) row.findViewById(R.id.sales_tv)).getText().toString());
        assertEquals("粉丝 2", ((TextView) row.findViewById(R.id.follow_num_tv)).getText().toString());
    }

    @Test
    public void failedPageShowsTheErrorAndIsAskedAgainOnClick() throws Exception {
        failingPage = "2";
        DiscoverMoreUserActivity activity = Robolectric.buildActivity(DiscoverMoreUserActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        waitFor(list, 20);

        // The list may have asked for page 2 itself on reaching its end; if not, the footer asks.
        if ("点击加载更多".equals(footer(list).getText().toString())) {
            footer(list).performClick();
        }
        BackendTestSupport.waitFor(() -> "加载失败，请稍后重试".equals(footer(list).getText().toString()));
        assertEquals("加载失败，请稍后重试", footer(list).getText().toString());

        // A click on the error footer asks the backend again.
        int asked = pagesAsked.size();
        footer(list).performClick();
        BackendTestSupport.waitFor(() -> pagesAsked.size() > asked);
        assertEquals(asked + 1, pagesAsked.size());
        assertEquals("2", pagesAsked.get(asked)); // the failed page, not the one after it
    }
}
