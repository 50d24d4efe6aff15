/*
 * Walks a cart checkout end to end against BackendServer. User 10003 is signed in and given a
 * product at 25.50 with stock 5, two of it in the cart, a default address, and an account with
 * balance 100.00 and a payment password. checkOutToCashier drives SettlementActivity into
 * CashierActivity, and payWithBalance presses pay and waits for the order and its PayDialog. Each
 * test then cancels the pad, cancels the order, or types a right or wrong password, and checks the
 * stored order, stock and balance and the screens opened next. visibleText and clickShown only
 * count shown views, because the pager keeps the pages of neighbouring tabs.
 */
package com.welreno.slzb.shopingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.ordermanager.OrderDetailActivity;
import com.welreno.slzb.ordermanager.OrderManagerActivity;
import com.welreno.slzb.ordermanager.OrderTipDialog;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.dialog.PayDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Confirming a cart checkout, the cashier creating the order, the order list and paying from the
 * balance; an unpaid and a paid order's detail (客服电话 dials its store's phone). A tall screen, so that the confirm screen's list has room below its fixed rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CheckoutAndPayTest {

    /**
     * A new server per test, so orders, stock and balance start from the values set in
     * startServer.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10003");
        // Price 25.50 with two pieces in the cart gives the 51.00 total that the settlement screen
        // and pay button show.
        CartStandInSupport.addProduct(server, "25.50", 5);
        // Two aprons in the cart of 10003, and an address of theirs.
        CartStandInSupport.putInCart(server, "10003", 2);
        // def_addr 1 makes this the address the settlement screen shows, with the name 小宝.
        server.store.insert("addresses", JsonParser.parseString("{\"addr_id\": \"3901\", \"pfid\": \"10003\", \"name\": \"小宝\", \"mobile\": \"13800000003\","
                + " \"area\": \"mainland:浙江/杭州市/西湖区:330106\", \"addr_region\": \"mainland:浙江/杭州市/西湖区:330106\", \"addr_area\": \"浙江 杭州市 西湖区\","
                + " \"addr\": \"文三路90号\", \"zip\": \"310012\", \"def_addr\": \"1\", \"clearanceCertid\": \"\"}").getAsJsonObject());
        // With balance 100.00, a paid order of 51.00 leaves 49.00; 135790 is the password the
        // right-password test types.
        CartStandInSupport.setAccount(server, "10003", "100.00", "135790");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads a TextView's text by id; a missing view throws NullPointerException and a view of
     * another type throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The checkout of the whole cart, confirmed on the confirm screen: the cashier it opens. */
    private CashierActivity checkOutToCashier() throws Exception {
        Intent intent = new Intent().putExtra("objident", "").putExtra("sampleobjIdent", "")
                .putExtra("ifhavepay", true).putExtra("ifhavenopay", false).putExtra("unselectgoods", "[]");
        SettlementActivity settlement = Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
        // The total comes from the backend, so the test polls until it reads 2 × 25.50 = 51.00.
        assertTrue(BackendTestSupport.waitFor(() -> "51.00".equals(text(settlement.getWindow().getDecorView(), R.id.price_totle))));
        assertTrue(BackendTestSupport.waitFor(() -> settlement.findViewById(R.id.username_txt) != null));
        assertEquals("小宝", text(settlement.getWindow().getDecorView(), R.id.username_txt));
        RecyclerView list = (RecyclerView) settlement.findViewById(R.id.recycleview);
        // Scrolling to the last item makes the RecyclerView bind its bottom rows, where the agree
        // checkbox and the gift card row live.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(BackendTestSupport.waitFor(() -> settlement.findViewById(R.id.agree_ckb) != null));
        // 10003 has no gift card: its row still names itself beside 查看 and 抵扣关.
        assertEquals("礼品卡", text(settlement.getWindow().getDecorView(), R.id.interval_tv));
        ((CheckBox) settlement.findViewById(R.id.agree_ckb)).setChecked(true);
        // Robolectric only records the started activity, so the cashier is built by hand from the
        // recorded intent.
        settlement.findViewById(R.id.jiesuan_btn).performClick();

        Intent next = shadowOf(settlement).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), next.getComponent().getClassName());
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, next).setup().get();
        // The button reads "支付 51.00元" before the payment ways load; then the balance, the first way, is chosen.
        assertTrue(BackendTestSupport.waitFor(() -> cashier.findViewById(R.id.pay_btn).isEnabled()
                && "余额支付 51.00元".equals(text(cashier.getWindow().getDecorView(), R.id.pay_btn))));
        return cashier;
    }

    private List<JsonObject> orders() {
        // Every order stored for 10003; each test creates at most one.
        return server.store.findAll("orders", "pfid", "10003");
    }

    /** Creates the order on the cashier's pay button: the balance is the way chosen, its password pad opens. */
    private View payWithBalance(CashierActivity cashier) throws Exception {
        // Pressing pay with the balance chosen is what creates the order on the backend.
        cashier.findViewById(R.id.pay_btn).performClick();
        // The progress dialog of the order request shows first; the pad comes once the order is made.
        assertTrue(BackendTestSupport.waitFor(() -> orders().size() == 1 && ShadowDialog.getLatestDialog() instanceof PayDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // The pad's decor view, used to type the password or press its cancel image.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private JsonObject order() {
        return orders().get(0);
    }

    private String balance() {
        return server.store.find("accounts", "pfid", "10003").get("balance").getAsString();
    }

    @Test
    public void checkoutCreatesAnOrderListedAsUnpaid() throws Exception {
        CashierActivity cashier = checkOutToCashier();
        View pad = payWithBalance(cashier);
        // Closing the pad leaves the order unpaid, and the cashier then opens the order list.
        pad.findViewById(R.id.pwd_cancel_img).performClick();

        Intent next = shadowOf(cashier).getNextStartedActivity();
        assertEquals(OrderManagerActivity.class.getName(), next.getComponent().getClassName());
        // index 1 is put on the intent; the tab then checked is 待付款(1).
        Activity list = Robolectric.buildActivity(OrderManagerActivity.class, next.putExtra("index", 1)).setup().get();
        View pager = list.findViewById(R.id.pager);
        // All four texts must be shown at once, which only happens after the list has loaded.
        assertTrue(BackendTestSupport.waitFor(() -> visibleText(list.findViewById(R.id.tabs), "待付款(1)")
                && visibleText(pager, "立即付款") && visibleText(pager, "合计：￥51.00") && visibleText(pager, "亚麻围裙")));
        // Creating the order empties the cart even before payment, while the balance stays at
        // 100.00.
        assertTrue(server.store.findAll("cart", "pfid", "10003").isEmpty());
        assertEquals("100.00", balance());

        OrderDetailActivity detail = detailOpenedFrom(list);
        // An unpaid order's detail labels its sum 应付款 and shows no payment time.
        assertEquals("应付款：", text(detail.getWindow().getDecorView(), R.id.price_name));
        assertFalse(ScreenTestSupport.shows(detail.getWindow().getDecorView(), "付款时间："));
    }

    /** The order's row tapped in the list: its detail screen, once loaded. */
    private static OrderDetailActivity detailOpenedFrom(Activity list) throws Exception {
        View pager = list.findViewById(R.id.pager);
        assertTrue(BackendTestSupport.waitFor(() -> visibleText(pager, "亚麻围裙")));
        // clickShown is used because the pager also holds rows of another tab, which are laid out
        // but not shown.
        assertTrue(clickShown(pager, R.id.product_container));
        // getNextStartedActivity consumes the recorded intent, so each intent can be taken only
        // once.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(BackendTestSupport.waitFor(() -> ScreenTestSupport.shows(detail.getWindow().getDecorView(), "订单编号：")));
        return detail;
    }

    @Test
    public void cancellingTheUnpaidOrderGivesItsStockBack() throws Exception {
        CashierActivity cashier = checkOutToCashier();
        payWithBalance(cashier).findViewById(R.id.pwd_cancel_img).performClick();
        // Stock is taken when the order is created: 5 − 2 = 3, before any payment.
        assertEquals("3", stock());

        Activity list = Robolectric.buildActivity(OrderManagerActivity.class, new Intent().putExtra("index", 1)).setup().get();
        View pager = list.findViewById(R.id.pager);
        assertTrue(BackendTestSupport.waitFor(() -> visibleText(pager, "立即付款")));
        clickShown(pager, R.id.cancle_order);
        // The cancel confirmation is an activity, so it is built from the recorded intent and its
        // confirm button pressed.
        Intent tip = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderTipDialog.class.getName(), tip.getComponent().getClassName());
        Robolectric.buildActivity(OrderTipDialog.class, tip).setup().get().findViewById(R.id.confirm_btn).performClick();

        // After cancelling, the status becomes 12 and the stock returns to 3 + 2 = 5; the balance
        // stays untouched.
        assertTrue(BackendTestSupport.waitFor(() -> "12".equals(order().get("neworderstatus").getAsString())));
        assertEquals("5", stock());
        assertEquals("100.00", balance());
    }

    private String stock() {
        // Reads the stock of the single priceMapping entry that addProduct stored for P900.
        return server.store.find("products", "id", "P900").getAsJsonArray("priceMapping").get(0).getAsJsonObject().get("stock").getAsString();
    }

    /** Clicks the first shown view of that id (the pager holds the neighbouring tab's list too). */
    private static boolean clickShown(View root, int id) {
        // Depth-first: a node is tested before its children, and the search stops at the first
        // click that returns true. A shown match whose performClick returns false lets the search
        // go on into its children and siblings.
        if (root.getId() == id && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickShown(((ViewGroup) root).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void rightPaymentPasswordPaysFromTheBalance() throws Exception {
        // the apron store's record with its service phone, which the order's item takes at checkout
        server.store.insert("stores", JsonParser.parseString("{\"storeid\": \"S900\", \"cutservice\": {\"servicetel\": \"0571-86660900\"}}").getAsJsonObject());
        CashierActivity cashier = checkOutToCashier();
        // 135790 matches the password setAccount stored.
        ScreenTestSupport.typeOnPad(payWithBalance(cashier), "135790");

        // The backend records the payment before its answer reaches the cashier, which then opens the orders.
        assertTrue(BackendTestSupport.waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null));
        // Once paid, the status is 3 with statusvalue 待发货, and the balance drops to 100.00 − 51.00
        // = 49.00.
        assertEquals("3", order().get("neworderstatus").getAsString());
        assertEquals("待发货", order().get("statusvalue").getAsString());
        assertEquals("49.00", balance());
        // Takes the intent that the wait only peeked at.
        Intent next = shadowOf(cashier).getNextStartedActivity();
        assertEquals(OrderManagerActivity.class.getName(), next.getComponent().getClassName());

        OrderDetailActivity detail = detailOpenedFrom(Robolectric.buildActivity(OrderManagerActivity.class, next).setup().get());
        // A paid detail labels its sum 实付款 and shows a payment time.
        assertEquals("实付款：", text(detail.getWindow().getDecorView(), R.id.price_name));
        assertTrue(ScreenTestSupport.shows(detail.getWindow().getDecorView(), "付款时间："));
        // Paid from the balance alone: the payment method names no gift card.
        assertFalse(ScreenTestSupport.shows(detail.getWindow().getDecorView(), "礼品卡支付"));
        assertTrue(ScreenTestSupport.clickText(detail.getWindow().getDecorView(), "客服电话"));
        // The dial intent carries the servicetel of the store record inserted above.
        assertEquals("tel:0571-86660900", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void wrongPaymentPasswordIsRefused() throws Exception {
        CashierActivity cashier = checkOutToCashier();
        // 246801 differs from the stored 135790.
        ScreenTestSupport.typeOnPad(payWithBalance(cashier), "246801");

        // The app's wrong-password dialog (retype or reset the password).
        assertTrue(BackendTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WxhTwoButonDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // A refused password leaves the order at status 1 and the balance at 100.00, and the
        // cashier opens no screen.
        assertEquals("1", order().get("neworderstatus").getAsString());
        assertEquals("100.00", balance());
        assertNull(shadowOf(cashier).getNextStartedActivity());
    }

    private static boolean visibleText(View root, String wanted) {
        // Needs the whole text to match exactly and the view to be shown; a substring or a hidden
        // view does not count.
        if (root instanceof TextView && wanted.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (visibleText(group.getChildAt(i), wanted)) {
                    return true;
                }
            }
        }
        return false;
    }
}
