/*
 * Builds ProductBuyInfoActivity from an intent shaped like the one the spec sheet sends, with a
 * ProductInfo whose metadata list of ProBuyInfo defines the form's fields, one RecyclerView row
 * per entry. One test fills a required name field and buys, then checks that settlement opens and
 * that the backend recorded the buy-now. The other taps each date field and confirms its picker.
 * Rows exist only after layout, so both tests first wait for the expected child count.
 */
package com.welreno.slzb.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.ProBuyInfo;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.shopingcart.SettlementActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The buyer-info form the spec sheet opens for a product that asks for buyer details: filled in
 * and bought, it goes on to settlement.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductBuyInfoActivityTest {

    /**
     * Built with "10001", the same pfid the buy-now record is looked up under in the first test.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void filledFormBuysNowAndOpensSettlement() throws Exception {
        ProBuyInfo name = new ProBuyInfo();
        name.setAttributename("姓名");
        name.setAttributetype("name");
        // "yes" in isnotnull marks this one field as one the buyer must fill.
        name.setIsnotnull("yes");
        List<ProBuyInfo> metadata = new ArrayList<ProBuyInfo>();
        metadata.add(name);
        ProductInfo product = new ProductInfo();
        product.setGoodsid("G1");
        product.setMetadata(metadata);
        // as the spec sheet opens it for spec M of P1, with an empty cart
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductBuyInfoActivity.class)
                .putExtra("pid", "P1-2").putExtra("spec", "M").putExtra("number", "1")
                .putExtra("unselectgoods", "[]").putExtra("product", product);
        // visible() attaches the window, so the RecyclerView lays out its rows and clickText can
        // reach the button.
        ProductBuyInfoActivity form = Robolectric.buildActivity(ProductBuyInfoActivity.class, intent).setup().visible().get();
        View screen = form.getWindow().getDecorView();

        RecyclerView fields = (RecyclerView) form.findViewById(R.id.recycleview);
        // One laid-out row matches the single metadata entry.
        ScreenTestSupport.waitUntilLaidOut(fields, 400, () -> fields.getChildCount() == 1);
        ((EditText) fields.getChildAt(0).findViewById(R.id.editText)).setText("张三");
        assertTrue(ScreenTestSupport.clickText(screen, "立即购买"));

        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // with getNextStartedActivity.
        BackendTestSupport.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(SettlementActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The first buy-now record for this user carries the "pid" extra as its productid.
        assertEquals("P1-2", backend.server.store.findAll("buynow", "pfid", "10001").get(0).get("productid").getAsString());
    }

    @Test
    public void eachDateFieldTakesTheDatePickedForIt() throws Exception {
        List<ProBuyInfo> metadata = new ArrayList<ProBuyInfo>();
        for (String field : new String[]{"入住日期", "离店日期"}) {
            ProBuyInfo date = new ProBuyInfo();
            date.setAttributename(field);
            date.setAttributetype("date");
            metadata.add(date);
        }
        ProductInfo product = new ProductInfo();
        product.setGoodsid("G1");
        product.setMetadata(metadata);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductBuyInfoActivity.class)
                .putExtra("pid", "P1-2").putExtra("number", "1").putExtra("product", product);
        ProductBuyInfoActivity form = Robolectric.buildActivity(ProductBuyInfoActivity.class, intent).setup().visible().get();
        RecyclerView fields = (RecyclerView) form.findViewById(R.id.recycleview);
        ScreenTestSupport.waitUntilLaidOut(fields, 400, () -> fields.getChildCount() == 2);

        // The first date is picked, then the second: each picker's 确定 fills the field tapped.
        for (int i = 0; i < 2; i++) {
            // Tapping the field opens a DatePickerDialog; the latest dialog is the one just
            // opened, and its positive button accepts the date it shows.
            fields.getChildAt(i).findViewById(R.id.editText).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Running the main looper finishes the picker's posted work before the next field is
            // tapped.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 2; i++) {
            // Text in both rows shows that each picker wrote into the row that opened it, not both
            // into one.
            assertTrue(((EditText) fields.getChildAt(i).findViewById(R.id.editText)).getText().length() > 0);
        }
    }
}
