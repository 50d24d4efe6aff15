/*
 * Checks that DiscoverFrament keeps exactly one visible child page. That page is ClassifyFragment
 * at start and after tapping 分类, BrandFragment after tapping 品牌, and ClassifyFragment again after
 * the activity is recreated. The shown helper returns null when two children are visible, so a
 * page left visible under another fails the instanceof checks.
 */
package com.welreno.slzb.tab.framentTab;

import static com.welreno.slzb.ScreenTestSupport.clickText;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welreno.slzb.BackendTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The discover tab's two sub-tabs: tapping 品牌 shows the brands page, tapping 分类 the categories again. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFramentTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void tappingTheSubTabsSwitchesBetweenCategoriesAndBrands() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DiscoverFrament discover = new DiscoverFrament();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        // The first child page may be added after commitNow returns, so this polls.
        assertTrue(BackendTestSupport.waitFor(() -> shown(discover) instanceof ClassifyFragment));

        // clickText returns whether a view with that text was found and clicked.
        assertTrue(clickText(discover.getView(), "品牌"));
        assertTrue(BackendTestSupport.waitFor(() -> shown(discover) instanceof BrandFragment));

        assertTrue(clickText(discover.getView(), "分类"));
        assertTrue(BackendTestSupport.waitFor(() -> shown(discover) instanceof ClassifyFragment));
    }

    @Test
    public void aRecreatedScreenShowsOnePage() throws Exception {
        ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class).setup();
        main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFrament()).commitNow();
        // The fragment is restored from saved state, so it is fetched from the new activity's
        // manager; the instance added above belonged to the destroyed activity.
        main.recreate();
        final DiscoverFrament discover = (DiscoverFrament) main.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(BackendTestSupport.waitFor(() -> shown(discover) instanceof ClassifyFragment));
    }

    /** The one child page that is added and not hidden, or null. */
    private static Fragment shown(DiscoverFrament discover) {
        // Only children that are both added and not hidden count as shown.
        Fragment shown = null;
        for (Fragment child : discover.getChildFragmentManager().getFragments()) {
            if (child.isAdded() && !child.isHidden()) {
                if (shown != null) {
                    // A second visible page yields null, so callers' instanceof checks fail.
                    return null;
                }
                shown = child;
            }
        }
        return shown;
    }
}
