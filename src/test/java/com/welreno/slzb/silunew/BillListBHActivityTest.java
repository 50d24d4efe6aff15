/*
 * Opens the Bohai statement screen with a JUnit rule built for pfid "10002" supplying the backend.
 * It waits until the list adapter holds two rows, then renders each row through the adapter and
 * checks the bill_name text of rows 0 and 1.
 */
package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Bohai e-account statement against the backend stand-in: each row is named by what it was. */
@RunWith(RobolectricTestRunner.class)
public class BillListBHActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10002");

    @Test
    public void statementRowsShowTheirNames() throws Exception {
        BillListBHActivity bills = Robolectric.buildActivity(BillListBHActivity.class).setup().get();
        ListView list = (ListView) bills.findViewById(R.id.list_view);
        // The list fills asynchronously from the backend, so the count is polled; reading rows
        // before it reaches 2 would ask the adapter for a position it does not have yet.
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);

        // getView with a null convertView inflates a fresh row, so the check reads what the
        // adapter binds for that position, whatever the ListView has laid out.
        assertEquals("提现至银行卡(尾号3445)", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bill_name)).getText().toString());
        assertEquals("平台结算入账", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.bill_name)).getText().toString());
    }
}
