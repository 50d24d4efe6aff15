/*
 * Tests ProductClassifyActivity on category C1 against the rule's backend, reading the loaded
 * products from the activity's plist. Sorting is driven by tapping the price header inside the
 * grid. Filtering goes through ProductListSearchActivity, opened from the filter button:
 * ProductSearchEvent picks are posted on the default EventBus, then head_string_txt is tapped to
 * apply them to the category page. Loads are asynchronous, so each step waits until the names in
 * plist reach the expected order.
 */
package com.welreno.slzb.product;

import static com.welreno.slzb.ScreenTestSupport.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.ProductSearch;
import com.welreno.slzb.util.event.Event;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A category's product grid against the backend stand-in: it lists the category, sorts by price and filters; a
 * product priced 0 shows no price, also in a cell that showed another product.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductClassifyActivityTest {

    /**
     * Unlike the other product tests, this rule is built with no argument.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    @Test
    public void categoryListsItsProductsAndPriceSortReordersThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductClassifyActivity.class);
        intent.putExtra("categoryid", "C1");
        intent.putExtra("name", "服饰");
        // Default sort (score), then price: first descending, then ascending, tapped on the sort
        // bar at the top of the grid.
        final ProductClassifyActivity activity = Robolectric.buildActivity(ProductClassifyActivity.class, intent).setup().get();

        // Before any tap the grid is in the default (score) order.
        assertTrue(BackendTestSupport.waitFor(() -> names(activity.plist).equals(Arrays.asList("碎花连衣裙", "针织开衫", "真丝衬衫"))));

        assertTrue(tapPrice(activity));
        // The first tap sorts by price descending, and the second tap ascending, with 针织开衫 at
        // 129.00 as the cheapest.
        assertTrue(BackendTestSupport.waitFor(() -> names(activity.plist).equals(Arrays.asList("真丝衬衫", "碎花连衣裙", "针织开衫"))));

        assertTrue(tapPrice(activity));
        assertTrue(BackendTestSupport.waitFor(() -> names(activity.plist).equals(Arrays.asList("针织开衫", "碎花连衣裙", "真丝衬衫"))));
        // The price stays a string with two decimals, as the backend sent it.
        assertEquals("129.00", activity.plist.get(0).getPrice());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filterScreenNarrowsTheCategoryByClassAndPrice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductClassifyActivity.class);
        intent.putExtra("categoryid", "C1");
        intent.putExtra("name", "服饰");
        final ProductClassifyActivity category = Robolectric.buildActivity(ProductClassifyActivity.class, intent).setup().get();
        assertTrue(BackendTestSupport.waitFor(() -> category.plist.size() == 3));

        category.findViewById(R.id.filter_tv).performClick();
        // The filter screen is built from the intent the button started, so it gets the category's
        // extras.
        Intent filterIntent = shadowOf(category).getNextStartedActivity();
        final ProductListSearchActivity filter = Robolectric.buildActivity(ProductListSearchActivity.class, filterIntent).setup().get();
        // The class page opens with the classes the server offers for this list ("全部" first).
        final List<ProductSearch> classes = new ArrayList<ProductSearch>();
        // Each pass reopens the class page and reads its "plist" extra, until the server's classes
        // have arrived: "全部" plus two.
        assertTrue(BackendTestSupport.waitFor(() -> {
            filter.openSearchDetailClassify(null);
            classes.clear();
            classes.addAll((List<ProductSearch>) shadowOf(filter).getNextStartedActivity().getSerializableExtra("plist"));
            return classes.size() == 3;
        }));
        // Index 1 is the first real class after "全部".
        assertEquals("上衣", classes.get(1).getLable());
        // The class and price pages answer the filter screen with the picks.
        EventBus.getDefault().post(pick("classify", classes.get(1).getKey(), "上衣", null));
        EventBus.getDefault().post(pick("price", "p1", "150以上", "150"));
        // Tapping head_string_txt applies the picks to the category page.
        filter.findViewById(R.id.head_string_txt).performClick();

        assertTrue(BackendTestSupport.waitFor(() -> names(category.plist).equals(Arrays.asList("真丝衬衫"))));
    }

    @Test
    public void aZeroPricedProductBoundIntoAUsedCellShowsNoPrice() throws Exception {
        // The store is changed before the page opens, so P3 is loaded with price "0".
        backend.server.store.find("products", "id", "P3").addProperty("price", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductClassifyActivity.class);
        intent.putExtra("categoryid", "C1");
        intent.putExtra("name", "服饰");
        final ProductClassifyActivity activity = Robolectric.buildActivity(ProductClassifyActivity.class, intent).setup().get();
        assertTrue(BackendTestSupport.waitFor(() -> names(activity.plist).equals(Arrays.asList("碎花连衣裙", "针织开衫", "真丝衬衫"))));

        // As the grid scrolls, the cell that showed 碎花连衣裙 (￥189.00) is handed back for 针织开衫.
        BaseAdapter adapter = ReflectionHelpers.getField(activity, "mProductAdapter");
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.grid_view);
        // The cell bound for position 0 with a nonzero price is passed as convertView for position
        // 1; an empty price proves the old text is cleared rather than left on the reused cell.
        View cell = adapter.getView(1, adapter.getView(0, null, grid), grid);
        assertEquals("", ((TextView) cell.findViewById(R.id.price_txt)).getText().toString());
    }

    @Test
    public void filterOnASubCategoryPageLeavesTheParentPageAsItIs() throws Exception {
        final ProductClassifyActivity parent = open("C1", null);
        assertTrue(BackendTestSupport.waitFor(() -> parent.plist.size() == 3));
        // The parent's 上衣 card opens the sub-category page, where the filter is applied.
        final ProductClassifyActivity child = open("C1", "C11");
        // "secondCategory" C11 narrows the page to two of the category's three products.
        assertTrue(BackendTestSupport.waitFor(() -> child.plist.size() == 2));

        ProductListSearchActivity filter = openFilter(child);
        EventBus.getDefault().post(pick("price", "p1", "150以上", "150"));
        filter.findViewById(R.id.head_string_txt).performClick();

        assertTrue(BackendTestSupport.waitFor(() -> names(child.plist).equals(Arrays.asList("真丝衬衫"))));
        // The pause gives any reload sent by mistake time to reach the parent before its list is
        // checked.
        ScreenTestSupport.idleFor(500);
        assertEquals(Arrays.asList("碎花连衣裙", "针织开衫", "真丝衬衫"), names(parent.plist));
    }

    @Test
    public void resetOnTheFilterScreenShowsTheWholeCategoryAgain() throws Exception {
        final ProductClassifyActivity category = open("C1", null);
        assertTrue(BackendTestSupport.waitFor(() -> category.plist.size() == 3));
        ProductListSearchActivity filter = openFilter(category);
        // Class and price together leave one product, so the later return to three shows that the
        // reset cleared both.
        EventBus.getDefault().post(pick("classify", "C11", "上衣", null));
        EventBus.getDefault().post(pick("price", "p1", "150以上", "150"));
        filter.findViewById(R.id.head_string_txt).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> names(category.plist).equals(Arrays.asList("真丝衬衫"))));

        filter = openFilter(category);
        // Reset and then apply, with no new picks, leaves no filter in place.
        filter.findViewById(R.id.reset_btn).performClick();
        filter.findViewById(R.id.head_string_txt).performClick();

        assertTrue(BackendTestSupport.waitFor(() -> category.plist.size() == 3));
    }

    private static ProductClassifyActivity open(String categoryid, String secondCategory) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductClassifyActivity.class);
        intent.putExtra("categoryid", categoryid);
        intent.putExtra("name", "服饰");
        // The key is added only when given, so a parent page's intent carries no "secondCategory"
        // at all.
        if (secondCategory != null) {
            intent.putExtra("secondCategory", secondCategory);
        }
        return Robolectric.buildActivity(ProductClassifyActivity.class, intent).setup().get();
    }

    /** Taps 筛选 on the page and gives the filter screen it opens. */
    private static ProductListSearchActivity openFilter(ProductClassifyActivity page) {
        page.findViewById(R.id.filter_tv).performClick();
        // The filter screen is built with the intent the page started, the same way the first
        // filter test does it.
        return Robolectric.buildActivity(ProductListSearchActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps 价格 on the sort bar at the top of the grid (its top laid out, so that the header is a
     * child and the list's end, which asks for the next page, is not); the tap on the word lands
     * on its clickable row.
     */
    private static boolean tapPrice(ProductClassifyActivity activity) {
        View grid = activity.findViewById(R.id.grid_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 200);
        // performClick returns true only if the row had a click listener to run, so a false result
        // means the tap reached nothing.
        return ((View) findByText(grid, "价格").getParent()).performClick();
    }

    /**
     * The tag tells which filter page answered; each event carries a list with a single choice,
     * and minPrice is null for class picks.
     */
    private static Event.ProductSearchEvent pick(String tag, String key, String label, String minPrice) {
        ProductSearch choice = new ProductSearch();
        choice.setKey(key);
        choice.setLable(label);
        choice.setMinPrice(minPrice);
        ArrayList<ProductSearch> choices = new ArrayList<ProductSearch>();
        choices.add(choice);
        Event.ProductSearchEvent event = new Event.ProductSearchEvent();
        event.setTag(tag);
        event.setKeylist(choices);
        return event;
    }

    /**
     * The names keep the order of plist, so the assertions check the sort order as well as which
     * products are listed.
     */
    private static List<String> names(List<ProductInfo> products) {
        List<String> names = new ArrayList<String>();
        for (ProductInfo product : products) {
            names.add(product.getName());
        }
        return names;
    }
}
