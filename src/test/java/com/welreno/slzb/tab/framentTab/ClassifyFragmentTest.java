/*
 * Hosts ClassifyFragment in a bare FragmentActivity under Robolectric and checks what its
 * RecyclerView shows for card lists served over HTTP. The first test uses the Backend rule's
 * cards. The other two start their own local server, whose handler answers by request path so the
 * test controls the card JSON. Item views are checked only after the adapter has items and the
 * list has been measured and laid out, because findViewHolderForAdapterPosition returns null for
 * positions without a laid-out child. The KOL test also captures the form posted to the follow
 * endpoint and builds the other KOL layout directly through DiscoverAddView.addFourView with four
 * empty details.
 */
package com.welreno.slzb.tab.framentTab;

import static com.welreno.slzb.ScreenTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.welreno.slzb.BackendTestSupport;
import com.sun.net.httpserver.HttpServer;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The discover page against the backend stand-in: one view per server card, in the server's order; a KOL card's follow. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {

    /**
     * JUnit creates this rule for each test; kolCardShowsTheUserAndFollowsThem signs in against
     * its server field.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void discoverPageShowsTheServerCards() throws Exception {
        // commitNow attaches the fragment synchronously, so its view and R.id.recycleview exist
        // before findViewById runs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ClassifyFragment()).commitNow();
        final RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycleview);

        // The cards load asynchronously, so the test waits for a non-empty adapter before checking
        // the exact count.
        assertTrue(BackendTestSupport.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0));
        // Banner, category row (热门分类), title card (好物推荐), two products.
        assertEquals(4, cards.getAdapter().getItemCount());
        // An exact 480 by 8000 pixel measure leaves room to bind all four items, so every position
        // checked below has a view holder instead of null.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 8000);
        // Position 0 is the banner, so the text checks start at 1 and follow the server's order.
        assertTrue(shows(cards.findViewHolderForAdapterPosition(1).itemView, "热门分类"));
        assertTrue(shows(cards.findViewHolderForAdapterPosition(2).itemView, "好物推荐"));
        assertTrue(shows(cards.findViewHolderForAdapterPosition(3).itemView, "碎花连衣裙"));
    }

    @Test
    public void aBannerCardWithoutDetailsLeavesTheOtherCardsShown() throws Exception {
        // Only getCardInfoList returns cards, and every other path gets an empty object; the first
        // card (CARD002) has no visname and no configdetail, which is the case under test.
        HttpServer page = BackendTestSupport.startLocalServer((path, body) -> path.endsWith("/getCardInfoList")
                ? "[{\"cardkey\":\"CARD002\"},{\"cardkey\":\"CARD005\",\"visname\":\"热门分类\",\"configdetail\":[]}]" : "{}");
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ClassifyFragment()).commitNow();
            final RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycleview);

            // Position 1 is the category card after the banner without details; if that banner
            // stopped the list from being built, the wait would time out and fail.
            ScreenTestSupport.waitUntilLaidOut(cards, 8000, () -> cards.findViewHolderForAdapterPosition(1) != null);
            assertTrue(shows(cards.findViewHolderForAdapterPosition(1).itemView, "热门分类"));
        } finally {
            // stop(0) shuts the server without waiting for open exchanges, and the finally block
            // frees it even when an assertion fails.
            page.stop(0);
        }
    }

    @Test
    public void kolCardShowsTheUserAndFollowsThem() throws Exception {
        // Signs in as 10001 on the rule's server so the follow click below runs as a signed-in
        // user.
        BackendTestSupport.signIn(backend.server, "10001");
        // Captures the form fields of the follow request so the test can check pfid and type.
        final Map<String, String> follow = new HashMap<String, String>();
        // A page of one KOL card (CARD025): four pictures and the user, not yet followed.
        HttpServer page = BackendTestSupport.startLocalServer((path, body) -> {
            if (path.endsWith("/getCardInfoList")) {
                StringBuilder details = new StringBuilder();
                // Each picture entry ends with a comma so that the profile entry appended after
                // the loop closes the configdetail array; for example, i = 1 gives dataname 图1
                // with listimg k1.jpg.
                for (int i = 1; i <= 4; i++) {
                    details.append("{\"dataname\":\"图").append(i).append("\",\"listimg\":[{\"imgurl\":\"k").append(i).append(".jpg\"}]},");
                }
                // The fifth detail is the profile, with dataid 10002 and iffollow false, so the
                // card starts in the not-followed state.
                return "[{\"cardkey\":\"CARD025\",\"visname\":\"推荐达人\",\"configdetail\":[" + details
                        + "{\"dataname\":\"小美\",\"type\":\"profile\",\"dataid\":\"10002\",\"iffollow\":\"false\",\"listimg\":[{\"imgurl\":\"u.jpg\"}]}]}]";
            }
            if (path.endsWith("/likefollow")) {
                // The reply carries tag 0, after which the test expects the followed icon.
                follow.putAll(BackendTestSupport.form(body));
                return "{\"tag\":\"0\"}";
            }
            return "{}";
        });
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ClassifyFragment()).commitNow();
            final RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycleview);
            // The KOL card is the only item, so position 0 is the card under test.
            ScreenTestSupport.waitUntilLaidOut(cards, 8000, () -> cards.findViewHolderForAdapterPosition(0) != null);

            View card = cards.findViewHolderForAdapterPosition(0).itemView;
            assertTrue(shows(card, "推荐达人") && shows(card, "小美"));
            final ImageView followBtn = (ImageView) card.findViewById(R.id.followBtn);
            assertEquals(View.VISIBLE, followBtn.getVisibility());
            // getCreatedFromResId reports the resource a drawable was created from, so the icon is
            // compared by resource id, not pixels.
            assertEquals(R.mipmap.btn_discover_unfollow, shadowOf(followBtn.getDrawable()).getCreatedFromResId());

            // The click sends the likefollow request and the icon changes later, so the next check
            // polls.
            followBtn.performClick();
            assertTrue(BackendTestSupport.waitFor(() -> shadowOf(followBtn.getDrawable()).getCreatedFromResId() == R.mipmap.btn_discover_follow));
            // pfid carries the profile's dataid, and type is sent as person, not the detail's
            // profile type.
            assertEquals("10002", follow.get("pfid"));
            assertEquals("person", follow.get("type"));
            // The other KOL card (CARD104: the user, then three pictures) builds its view too.
            assertNotNull(DiscoverAddView.getInstance().addFourView(activity, WxhStorage.getInstance(),
                    new Gson().fromJson("{\"configdetail\":[{},{},{},{}]}", Card.class), 3));
        } finally {
            // The server is stopped even if the test fails, so its port does not outlive the test.
            page.stop(0);
        }
    }
}
