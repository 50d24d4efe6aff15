package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bill list pages through LoadMoreWrapper: scrolling to its footer asks for the next page, an
 * empty page ends paging, and a failed page is asked for again from the footer.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBillListPagingTest {

    private HttpServer server;
    private final List<String> pagesAsked = Collections.synchronizedList(new ArrayList<String>());
    /** Answer per page number ("1", "2", ...): a row count, or -1 for an HTTP 500. */
    private final int[] answers = new int[10];

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/profile/getBalancesheetdetail2", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String page = formValue(readAll(exchange.getRequestBody()), "page");
                pagesAsked.add(page);
                int rows = answers[Integer.parseInt(page)];
                if (rows < 0) {
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
                StringBuilder data = new StringBuilder("[");
                for (int i = 0; i < rows; i++) {
                    if (i > 0) {
                        data.append(',');
                    }
                    data.append("{\"remark\":\"账单").append(page).append('-').append(i)
                            .append("\",\"money\":\"1.00\",\"type\":\"in\"}");
                }
                data.append(']');
                byte[] body = ("{\"data\":" + data + "}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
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

        waitForItemCount(list, 12 + 1);
        assertEquals("[1]", pagesAsked.toString());

        scrollToEnd(list);
        waitForItemCount(list, 15 + 1);
        assertEquals("[1, 2]", pagesAsked.toString());

        scrollToEnd(list);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return pagesAsked.size() == 3 && "没有更多了".equals(footerText(list));
            }
        }, list);
        assertEquals(15 + 1, list.getAdapter().getItemCount());

        // Once complete, scrolling at the end asks for nothing more.
        scrollToEnd(list);
        idleFor(300);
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
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return "加载失败，点击重试".equals(footerText(list));
            }
        }, list);
        assertEquals(12 + 1, list.getAdapter().getItemCount());

        answers[2] = 4;
        footerView(list).performClick();
        waitForItemCount(list, 16 + 1);
        assertEquals("[1, 2, 2]", pagesAsked.toString());
    }

    private interface Condition {
        boolean met();
    }

    private static void waitForItemCount(final RecyclerView list, final int count) throws InterruptedException {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        }, list);
    }

    private static void waitFor(Condition condition, RecyclerView list) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            layout(list);
            if (condition.met()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.met());
    }

    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static void scrollToEnd(RecyclerView list) {
        layout(list);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View footerView(RecyclerView list) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return holder == null ? null : holder.itemView;
    }

    private static String footerText(RecyclerView list) {
        View footer = footerView(list);
        if (footer == null) {
            return null;
        }
        TextView text = (TextView) footer.findViewById(R.id.load_more_text);
        return text == null ? null : text.getText().toString();
    }

    private static String formValue(String form, String key) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && key.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
