package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.storage.WxhStorage;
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

/**
 * The recommended list sits below header cards (HeaderAndFooterWrapper) and a paging footer
 * (LoadMoreWrapper): a like tapped on a row marks that row, whose list position counts the
 * headers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReCommentListLikeTest {

    private HttpServer server;
    private volatile String likedGid;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String form = readAll(exchange.getRequestBody());
                String answer = "{}";
                if (path.endsWith("/customize/control/getCardInfoList")) {
                    answer = "[{\"cardkey\":\"CARD103\"},{\"cardkey\":\"CARD103\"}]";
                } else if (path.endsWith("/customize/control/getMyStylePublic")) {
                    if ("1".equals(formValue(form, "page"))) {
                        StringBuilder rows = new StringBuilder();
                        for (int i = 0; i < 3; i++) {
                            rows.append(i == 0 ? "" : ",").append("{\"tag\":\"1\",\"islike\":\"0\",\"pkid\":\"p")
                                    .append(i).append("\",\"ppkid\":\"pp").append(i).append("\",\"title\":\"帖子")
                                    .append(i).append("\"}");
                        }
                        answer = "{\"data\":[" + rows + "],\"ifnew\":\"false\",\"lastpage\":\"true\"}";
                    } else {
                        answer = "{\"data\":[],\"ifnew\":\"false\",\"lastpage\":\"true\"}";
                    }
                } else if (path.endsWith("/api/social/likeService")) {
                    likedGid = formValue(form, "gid");
                    answer = "{\"tag\":\"1\",\"number\":\"5\"}";
                }
                byte[] body = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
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
        waitFor(list, new Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 6;
            }
        });

        likeImage(list, 3).performClick();
        waitFor(list, new Condition() {
            @Override
            public boolean met() {
                return likeResource(list, 3) == R.mipmap.icon_discover_like;
            }
        });
        assertEquals("p1", likedGid);
        assertEquals(R.mipmap.icon_discover_unlike, likeResource(list, 2));
        assertEquals(R.mipmap.icon_discover_unlike, likeResource(list, 4));
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(RecyclerView list, Condition condition) throws InterruptedException {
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

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private static ImageView likeImage(RecyclerView list, int position) {
        layout(list);
        return (ImageView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.like_img);
    }

    private static int likeResource(RecyclerView list, int position) {
        ImageView image = likeImage(list, position);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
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
