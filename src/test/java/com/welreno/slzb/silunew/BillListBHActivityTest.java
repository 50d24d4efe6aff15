package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Bohai e-account statement against the backend stand-in: each row is named by what it was. */
@RunWith(RobolectricTestRunner.class)
public class BillListBHActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10002");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void statementRowsShowTheirNames() throws Exception {
        BillListBHActivity bills = Robolectric.buildActivity(BillListBHActivity.class).setup().get();
        ListView list = (ListView) bills.findViewById(R.id.list_view);
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals("提现至银行卡(尾号3445)", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bill_name)).getText().toString());
        assertEquals("平台结算入账", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.bill_name)).getText().toString());
    }
}
