/*
 * Drives ShoppingCartActivity for user 10003, who is signed in before each test on a fresh server
 * with a product priced 25.50; the server is stopped after each test. Products reach the cart the
 * way the product page adds them: addToCart builds a ProductDetailedActivity and posts the spec
 * sheet's confirmation event on EventBus, which the page turns into an add. The cart is then
 * opened and read from the laid-out children of its RecyclerView, so tests wait for child counts
 * before reading rows. The total is read from price_total_tv after all_chk has selected every
 * line.
 */
package com.welreno.slzb.shopingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.server.BackendServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The cart screen against the backend stand-in: what was added, its total, quantity changes, the empty state, lines grouped by store. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

    /**
     * Set in startServer and stopped in stopServer, so cart data never carries from one test to
     * the next.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10003");
        // This 25.50 product is what addToCart(number) puts in the cart; the plus test shows that
        // adds stop at 3 units.
        CartStandInSupport.addProduct(server, "25.50", 3);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ShoppingCartActivity openCart() throws Exception {
        ActivityController<ShoppingCartActivity> controller = Robolectric.buildActivity(ShoppingCartActivity.class, new Intent()).setup();
        final ShoppingCartActivity activity = controller.get();
        // The wait is on the adapter because rows and counts are read through it, and a null
        // adapter would fail every later read.
        assertTrue(BackendTestSupport.waitFor(() -> rows(activity).getAdapter() != null));
        return activity;
    }

    private static RecyclerView rows(ShoppingCartActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycleView);
    }

    private static String text(View root, int id) {
        // Throws if the row lacks the id, which fails the test at once.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void addedProductShowsWithItsTotal() throws Exception {
        ShoppingCartActivity activity = openCart();
        // Adds two units of the 25.50 product with spec 红色.
        addToCart("2");

        assertTrue(BackendTestSupport.waitFor(() -> rows(activity).getChildCount() > 0));
        View row = rows(activity).getChildAt(0);
        assertEquals("亚麻围裙", text(row, R.id.product_name));
        assertEquals("颜色:红色", text(row, R.id.color_size_txt));
        assertEquals("2", text(row, R.id.number_txt));
        // The total is read after all_chk selects every line: 2 × 25.50 = 51.00.
        activity.findViewById(R.id.all_chk).performClick();
        assertEquals("51.00", text(activity.getWindow().getDecorView(), R.id.price_total_tv));
    }

    @Test
    public void plusRaisesTheTotalUntilTheStockRunsOut() throws Exception {
        ShoppingCartActivity activity = openCart();
        addToCart("2");
        assertTrue(BackendTestSupport.waitFor(() -> rows(activity).getChildCount() > 0));
        activity.findViewById(R.id.all_chk).performClick();

        // and_btn adds one unit: 3 × 25.50 = 76.50.
        rows(activity).getChildAt(0).findViewById(R.id.and_btn).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> "3".equals(text(rows(activity).getChildAt(0), R.id.number_txt))));
        assertEquals("76.50", text(activity.getWindow().getDecorView(), R.id.price_total_tv));

        // A fourth unit is refused with 库存不足, and the quantity and total stay at 3 and 76.50.
        rows(activity).getChildAt(0).findViewById(R.id.and_btn).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> "库存不足".equals(ScreenTestSupport.lastToast())));
        assertEquals("3", text(rows(activity).getChildAt(0), R.id.number_txt));
        assertEquals("76.50", text(activity.getWindow().getDecorView(), R.id.price_total_tv));
    }

    @Test
    public void theEmptyCartTextShowsOnlyWithAnEmptyCart() throws Exception {
        // At this point 10003 has a product but nothing in the cart, so the empty text shows.
        final ShoppingCartActivity empty = openCart();
        assertTrue(BackendTestSupport.waitFor(() -> empty.findViewById(R.id.empty_tv).isShown()));
        assertEquals("购物车还是空的哦", text(empty.getWindow().getDecorView(), R.id.empty_tv));

        BackendTestSupport.signIn(server, "10001"); // two products in the cart
        ShoppingCartActivity full = openCart();
        // Each product is its own row, so the adapter holds two items.
        assertTrue(BackendTestSupport.waitFor(() -> rows(full).getAdapter().getItemCount() == 2));
        assertFalse(full.findViewById(R.id.empty_tv).isShown());
        // The image beside the empty text must be hidden as well.
        assertFalse(full.findViewById(R.id.empty_iv).isShown());
    }

    @Test
    public void eachStoresLinesShowUnderOneHeaderThoughAddedInTurns() throws Exception {
        // 丝路服饰, 安妍美妆, then 丝路服饰 again, each from its product's page
        String[][] lines = {{"P1", "G1", "P1-1", "S"}, {"P4", "G4", "P4-1", "50ml"}, {"P2", "G2", "P2-1", "S"}};
        for (int i = 0; i < lines.length; i++) {
            // Each line is added from its own product page; P1 and P2 belong to one store and P4
            // to another.
            ActivityController<ProductDetailedActivity> page = addToCart(lines[i][0], lines[i][1], lines[i][2], lines[i][3], "1");
            // added is an effectively final copy, because the lambda cannot capture the changing
            // loop variable i.
            int added = i + 1;
            // Each add must reach the store before the next page is built, so the cart count grows
            // 1, 2, 3.
            BackendTestSupport.waitUntil(() -> server.store.findAll("cart", "pfid", "10003").size() == added);
            EventBus.getDefault().unregister(page.get()); // the next add goes to the next page only; this one may still be loading
        }
        ShoppingCartActivity cart = openCart();
        // Rows are read as laid-out children, so layout must place all three before they are read.
        ScreenTestSupport.waitUntilLaidOut(rows(cart), 2000, () -> rows(cart).getChildCount() == 3);
        List<String> headers = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            View row = rows(cart).getChildAt(i);
            // A row shows its store header only where that store's lines begin, so three rows
            // should give two headers.
            if (row.findViewById(R.id.title_layout).getVisibility() == View.VISIBLE) {
                headers.add(text(row, R.id.store_name));
            }
        }
        // The lines were added as 丝路服饰, 安妍美妆, 丝路服饰, yet the two 丝路服饰 lines sit together under one
        // header.
        assertEquals(Arrays.asList("丝路服饰", "安妍美妆"), headers);
    }

    @Test
    public void aFreeCouponForOtherGoodsLeavesALineWithoutAGoodsIdInTheCart() throws Exception {
        // One regular line for the shared product.
        CartStandInSupport.putInCart(server, "10003", 1);
        // A second line whose goodsid and optionsid are empty.
        server.store.insert("cart", JsonParser.parseString("{\"obj_ident\": \"goods__900101_2\", \"pfid\": \"10003\", \"type\": \"goods\","
                + " \"goodsid\": \"\", \"productid\": \"900101\", \"optionsid\": \"\", \"num\": \"1\"}").getAsJsonObject());
        // A free coupon on the cart, keyed free_G77.
        server.store.insert("cartcoupons", JsonParser.parseString("{\"obj_ident\": \"coupon_free_G77\", \"pfid\": \"10003\","
                + " \"memc_code\": \"free_G77\"}").getAsJsonObject());

        ShoppingCartActivity cart = openCart();
        assertTrue(BackendTestSupport.waitFor(() -> rows(cart).getChildCount() == 2));
        // Opening the cart must leave both records in the store, with neither line removed.
        assertEquals(2, server.store.findAll("cart", "pfid", "10003").size());
    }

    private void addToCart(String number) throws Exception {
        // PRODUCT_ID fills the spec-id slot and 红色 the spec text, which the row shows as 颜色:红色.
        addToCart("P900", CartStandInSupport.GOODS_ID, CartStandInSupport.PRODUCT_ID, "红色", number);
    }

    /**
     * The product page's add: its spec sheet (ShoppingCartDialog) confirms with the event below,
     * the page posts addEcCartTwo and, on success, tells the cart to reload.
     */
    private ActivityController<ProductDetailedActivity> addToCart(String productId, String goodsId, String specId, String spec, String number) throws Exception {
        ProductInfo product = new ProductInfo();
        product.setId(productId);
        product.setGoodsid(goodsId);
        Intent intent = new Intent().putExtra("product", product);
        // The page is built before the post, so it is on EventBus to receive the event.
        ActivityController<ProductDetailedActivity> page = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup();
        Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
        // The tag and fromType mark the event as an add from the product page's sheet; number is
        // the quantity, as a string.
        event.setTag("addShoppingCartAm");
        event.setFromType("productDetail");
        event.setNumber(number);
        event.setCurrPid(specId);
        event.setCurrSpecstr(spec);
        event.setIfSample(false);
        // Every page still registered receives this post, which is why the store-grouping test
        // unregisters each page after its add.
        EventBus.getDefault().post(event);
        // The controller is returned so callers can reach the page and unregister it.
        return page;
    }
}
