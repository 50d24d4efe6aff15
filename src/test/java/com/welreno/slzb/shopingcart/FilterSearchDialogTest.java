/*
 * Opens the store page for S1 in CategoryThemeActivity, waits for its product grid to fill, then
 * builds the filter sheet from the intent the page tried to start and applies one choice with 确定.
 * Each test then waits until the grid drops the products that the choice excludes, and checks the
 * products it keeps. Grid cells are found by product name through the adapter.
 */
package com.welreno.slzb.shopingcart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The filter sheet of a store page against the backend stand-in: store S1 sells a shirt (299.00),
 * a dress (189.00, a free sample) and a cardigan (129.00).
 */
@RunWith(RobolectricTestRunner.class)
public class FilterSearchDialogTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    /**
     * Returns whether any cell made by the grid's adapter shows the name, and false for an empty
     * adapter; cells are made with a null convertView, so the check does not wait on grid layout.
     */
    private static boolean lists(GridView grid, String name) {
        ListAdapter cells = grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            if (ScreenTestSupport.shows(cells.getView(i, null, grid), name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void priceBandKeepsTheProductsInIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryThemeActivity.class)
                .putExtra("tag", "store").putExtra("storeid", "S1").putExtra("name", "丝路服饰");
        CategoryThemeActivity store = Robolectric.buildActivity(CategoryThemeActivity.class, intent).setup().get();
        GridView grid = (GridView) store.findViewById(R.id.grid_view);
        // The cardigan has to show first, so the unfiltered list is known to have loaded before
        // the filter is applied.
        BackendTestSupport.waitUntil(() -> lists(grid, "针织开衫"));

        store.findViewById(R.id.filter_tv).performClick();
        FilterSearchDialog sheet = Robolectric.buildActivity(FilterSearchDialog.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        // The 150-350 band keeps 299.00 and 189.00 and drops 129.00, so only the cardigan should
        // disappear.
        assertTrue(ScreenTestSupport.clickText(sheet.getWindow().getDecorView(), "150-350"));
        assertTrue(ScreenTestSupport.clickText(sheet.getWindow().getDecorView(), "确定"));

        // The test waits for the cardigan to vanish instead of asserting at once, so the filtered
        // reload has time to arrive.
        BackendTestSupport.waitUntil(() -> !lists(grid, "针织开衫"));
        assertTrue(lists(grid, "碎花连衣裙"));
        assertTrue(lists(grid, "真丝衬衫"));
    }

    @Test
    public void samplesOnlyKeepsTheSamples() throws Exception {
        // iffashion is set to 0 before the page opens, and with it the test expects the 只看样品 row
        // to be shown.
        WxhStorage.getInstance().setIffashion("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryThemeActivity.class)
                .putExtra("tag", "store").putExtra("storeid", "S1").putExtra("name", "丝路服饰");
        CategoryThemeActivity store = Robolectric.buildActivity(CategoryThemeActivity.class, intent).setup().get();
        GridView grid = (GridView) store.findViewById(R.id.grid_view);
        // Both the cardigan and the shirt must show before filtering, so their later absence can
        // only come from the samples choice.
        BackendTestSupport.waitUntil(() -> lists(grid, "针织开衫") && lists(grid, "真丝衬衫"));

        store.findViewById(R.id.filter_tv).performClick();
        FilterSearchDialog sheet = Robolectric.buildActivity(FilterSearchDialog.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        View samples = sheet.findViewById(R.id.check_rl);
        // In one assert the row must be visible, read 只看样品 and accept the click.
        assertTrue(samples.isShown() && ScreenTestSupport.shows(samples, "只看样品") && samples.performClick());
        assertTrue(ScreenTestSupport.clickText(sheet.getWindow().getDecorView(), "确定"));

        // Only the dress is a sample, so the shirt and the cardigan must both go while the dress
        // stays.
        BackendTestSupport.waitUntil(() -> !lists(grid, "针织开衫") && !lists(grid, "真丝衬衫"));
        assertTrue(lists(grid, "碎花连衣裙"));
    }
}
