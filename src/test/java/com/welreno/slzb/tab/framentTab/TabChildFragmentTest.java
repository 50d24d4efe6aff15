/*
 * Checks that a tab page built from a card config loads each tab's own page of cards, using a
 * local HTTP server whose handler answers by the posted vispage field. A request for "tabspage"
 * gets one CARD034 card whose configdetail lists two tabs, each naming its page in childcard. A
 * request for "tab_recommend" gets two cards, and any other request gets an empty object. The test
 * opens ProductTabAcitvity on "tabspage" and polls until the first fragment is a TabChildFragment
 * with two card views. It then checks that the tab's page was requested and that the first card
 * took its title from visname.
 */
package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.product.ProductTabAcitvity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A card-configured tab page: each configured tab loads the cards of its own page. */
@RunWith(RobolectricTestRunner.class)
public class TabChildFragmentTest {

    private HttpServer server;
    /**
     * Records every vispage the handler receives, in order. A copy-on-write list lets the handler
     * add to it while the test thread reads it.
     */
    private final List<String> vispages = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws IOException {
        server = BackendTestSupport.startLocalServer((path, body) -> {
            String vispage = BackendTestSupport.form(body).get("vispage");
            vispages.add(vispage);
            if ("tabspage".equals(vispage)) {
                // The configdetail entries come in tab order, so the first tab's childcard,
                // tab_recommend, is the page the first tab must fetch.
                return "[{\"cardkey\":\"CARD034\",\"configdetail\":["
                        + "{\"dataname\":\"推荐\",\"childcard\":\"tab_recommend\"},"
                        + "{\"dataname\":\"新品\",\"childcard\":\"tab_new\"}]}]";
            } else if ("tab_recommend".equals(vispage)) {
                // Only the first card has a visname, which is why only the first card's title is
                // asserted.
                return "[{\"cardkey\":\"CARD101\",\"visname\":\"今日推荐\"},{\"cardkey\":\"CARD103\"}]";
            }
            // Any other page, including the one for the 新品 tab, gets an empty object.
            return "{}";
        });
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges, so the next
        // test can start its own server.
        server.stop(0);
    }

    @Test
    public void eachTabShowsTheCardsOfItsPage() throws Exception {
        // as a card with forwordtype "tabs" opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductTabAcitvity.class);
        intent.putExtra("vispage", "tabspage");
        intent.putExtra("name", "精选");
        ProductTabAcitvity tabs = Robolectric.buildActivity(ProductTabAcitvity.class, intent).setup().get();

        // Loading runs asynchronously, so this polls. Each check guards the next, so the condition
        // returns false rather than throwing while the fragment or its view is not there yet.
        BackendTestSupport.waitUntil(() -> {
            List<Fragment> shown = tabs.getSupportFragmentManager().getFragments();
            return !shown.isEmpty() && shown.get(0) instanceof TabChildFragment && shown.get(0).getView() != null
                    && ((LinearLayout) shown.get(0).getView().findViewById(R.id.card_ll)).getChildCount() == 2;
        });
        LinearLayout cards = (LinearLayout) tabs.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.card_ll);
        assertTrue(vispages.contains("tab_recommend"));
        assertEquals(2, cards.getChildCount());
        assertEquals("今日推荐", ((TextView) cards.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
    }
}
