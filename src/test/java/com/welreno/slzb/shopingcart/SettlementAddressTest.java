/*
 * Follows the consignee area of SettlementActivity into the screen it starts and back again. A tap
 * goes through tap(), which finds a view by its text and climbs to a clickable ancestor. Each
 * started screen is built from the intent that Robolectric recorded and is driven there;
 * afterwards the confirm screen is read again through text(), which tolerates views that are not
 * built yet. User 10001 has addresses and starts with 小丝 as consignee. User 10003 has none, so the
 * empty prompt shows and the address saved from the form becomes the consignee.
 */
package com.welreno.slzb.shopingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The consignee of 确认订单: a tap on it opens the address list and the address picked there is the
 * order's; with no address yet, 请填写收货地址 opens the address form and the address saved there is.
 */
@RunWith(RobolectricTestRunner.class)
public class SettlementAddressTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    /** Opens the confirm screen for the whole cart, as the cart's 结算 does. */
    private static SettlementActivity openSettlement() {
        // unselectgoods is an empty JSON array, so no cart line is left out of the checkout.
        Intent intent = new Intent().putExtra("objident", "").putExtra("sampleobjIdent", "")
                .putExtra("ifhavepay", true).putExtra("ifhavenopay", false).putExtra("unselectgoods", "[]");
        return Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // Returns null instead of throwing when the view is missing, so a wait can poll a screen
        // that has not built its address views yet.
        return view == null ? null : view.getText().toString();
    }

    /** A tap on the text: the click goes to the nearest view that takes clicks. */
    private static void tap(View root, String text) {
        View view = ScreenTestSupport.findByText(root, text);
        assertNotNull("no " + text, view);
        assertTrue(text + " is not shown", view.isShown());
        // Climbs while the view ignores clicks and stops at the root, whose parent is not a View;
        // if no ancestor takes clicks, the assert below fails.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue("nothing takes a tap on " + text, view.isClickable() && view.performClick());
    }

    @Test
    public void theConsigneeTappedOpensTheListAndThePickedAddressIsTheOrders() throws Exception {
        SettlementActivity settlement = openSettlement();
        View screen = settlement.getWindow().getDecorView();
        // 小丝 showing means the default address has loaded.
        assertTrue(BackendTestSupport.waitFor(() -> "小丝".equals(text(screen, R.id.username_txt))));

        tap(screen, "小丝");
        Intent opened = shadowOf(settlement).getNextStartedActivity();
        assertEquals(DeliveryAddressListActivity.class.getName(), opened.getComponent().getClassName());
        // fromType settlement is the extra under which the test expects a tap on a row to close
        // the list.
        assertEquals("settlement", opened.getStringExtra("fromType"));
        DeliveryAddressListActivity list = Robolectric.buildActivity(DeliveryAddressListActivity.class, opened).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        // User 10001 has two addresses, so the adapter holds two rows after the headers.
        assertTrue(BackendTestSupport.waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 2));
        ScreenTestSupport.tapRow(rows, "王小丝");

        // The list finishes right after the tap, which returns the pick to the confirm screen.
        assertTrue(list.isFinishing());
        assertTrue(BackendTestSupport.waitFor(() -> "王小丝".equals(text(screen, R.id.username_txt))));
        assertEquals("13900000011", text(screen, R.id.phone_txt));
        // Unlike the form-made address in the address tests, this address text has a space between
        // the district and the street.
        assertEquals("北京 北京市 朝阳区 建国路88号2单元301", text(screen, R.id.address_txt));
        assertTrue(screen.findViewById(R.id.address_ll).isShown());
        // With an address set, address_ll shows and the empty prompt does not.
        assertTrue(!screen.findViewById(R.id.empty_address_tv).isShown());
    }

    @Test
    public void withNoAddressTheTapOpensTheFormAndTheSavedAddressIsTheOrders() throws Exception {
        BackendTestSupport.signIn(backend.server, "10003");
        // One unit of a 25.50 product goes into 10003's cart, which gives a checkout total of
        // 25.50.
        CartStandInSupport.addProduct(backend.server, "25.50", 5);
        CartStandInSupport.putInCart(backend.server, "10003", 1);
        SettlementActivity settlement = openSettlement();
        View screen = settlement.getWindow().getDecorView();
        // The test waits both for the empty prompt to exist and for the 25.50 total, so the screen
        // has loaded while no address is set.
        assertTrue(BackendTestSupport.waitFor(() -> screen.findViewById(R.id.empty_address_tv) != null
                && "25.50".equals(text(screen, R.id.price_totle))));

        tap(screen, "请填写收货地址");
        Intent opened = shadowOf(settlement).getNextStartedActivity();
        assertEquals(DeliveryAddressActivity.class.getName(), opened.getComponent().getClassName());
        // type add opens the form for a new address.
        assertEquals("add", opened.getStringExtra("type"));
        DeliveryAddressActivity form = Robolectric.buildActivity(DeliveryAddressActivity.class, opened).setup().get();
        CartStandInSupport.fillAddress(form, "小宝", "13800000003", "文三路90号");
        tap(form.getWindow().getDecorView(), "保存并使用");

        assertTrue(BackendTestSupport.waitFor(form::isFinishing));
        assertTrue(BackendTestSupport.waitFor(() -> "小宝".equals(text(screen, R.id.username_txt))));
        assertEquals("13800000003", text(screen, R.id.phone_txt));
        // Only the end of the address is checked; the area part comes from the form's region pick.
        assertTrue(text(screen, R.id.address_txt).endsWith("文三路90号"));
        assertTrue(!screen.findViewById(R.id.empty_address_tv).isShown());
    }
}
