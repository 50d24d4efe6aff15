package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.ProductTabAcitvity;
import com.welreno.slzb.util.storage.MySiluApp;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A card-configured tab page: each configured tab loads the cards of its own page. */
@RunWith(RobolectricTestRunner.class)
public class TabChildFragmentTest {

    private HttpServer server;
    private final List<String> vispages = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String vispage = param(readAll(exchange.getRequestBody()), "vispage");
                vispages.add(vispage);
                String answer;
                if ("tabspage".equals(vispage)) {
                    answer = "[{\"cardkey\":\"CARD034\",\"configdetail\":["
                            + "{\"dataname\":\"推荐\",\"childcard\":\"tab_recommend\"},"
                            + "{\"dataname\":\"新品\",\"childcard\":\"tab_new\"}]}]";
                } else if ("tab_recommend".equals(vispage)) {
                    answer = "[{\"cardkey\":\"CARD101\",\"visname\":\"今日推荐\"},{\"cardkey\":\"CARD103\"}]";
                } else {
                    answer = "{}";
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        MySiluApp.getContext().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void eachTabShowsTheCardsOfItsPage() throws Exception {
        // as a card with forwordtype "tabs" opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductTabAcitvity.class);
        intent.putExtra("vispage", "tabspage");
        intent.putExtra("name", "精选");
        ProductTabAcitvity tabs = Robolectric.buildActivity(ProductTabAcitvity.class, intent).setup().get();

        LinearLayout cards = null;
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Fragment first = tabs.getSupportFragmentManager().getFragments().isEmpty() ? null
                    : tabs.getSupportFragmentManager().getFragments().get(0);
            if (first instanceof TabChildFragment && first.getView() != null) {
                cards = (LinearLayout) first.getView().findViewById(R.id.card_ll);
                if (cards.getChildCount() == 2) {
                    break;
                }
            }
        }
        assertNotNull(cards);
        assertTrue(vispages.contains("tab_recommend"));
        assertEquals(2, cards.getChildCount());
        assertEquals("今日推荐", ((TextView) cards.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
    }

    private static String param(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
