package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.html.HtmlWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The gift-card pages' links (FAQ, buying cards for an empty package) open the backend stand-in's own pages. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10003");

    @Test
    public void faqAndEmptyPackageLinksOpenServedPages() throws Exception {
        GiftCardActivity cards = Robolectric.buildActivity(GiftCardActivity.class).setup().get();
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.shows(cards.getWindow().getDecorView(), "0.00"));
        ScreenTestSupport.clickText(cards.getWindow().getDecorView(), "常见问题");
        assertPage(cards, "礼品卡常见问题");

        GiftCardPackageActivity empty = Robolectric.buildActivity(GiftCardPackageActivity.class).setup().get();
        // the empty view shows before the package has loaded: tapped until its link has come
        BackendTestSupport.waitUntil(() -> empty.findViewById(R.id.empty_btn).performClick() && shadowOf(empty).peekNextStartedActivity() != null);
        assertPage(empty, "购买礼品卡");
    }

    /** The screen opened a web page on the stand-in that shows the title. */
    private void assertPage(Activity from, String title) throws Exception {
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(HtmlWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(backend.server.host() + "/"));
        try (InputStream page = new URL(web.getStringExtra("url")).openStream()) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains(title));
        }
    }
}
