package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 立即返现 on a rebate's detail against the backend stand-in: the order is confirmed and the rebate paid. */
@RunWith(RobolectricTestRunner.class)
public class CashBackDetailActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10003");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void rebateNowPaysTheRebateOfTheConfirmedOrder() throws Exception {
        server.store.insert("orders", JsonParser.parseString("{\"order_id\": \"O900\", \"pfid\": \"10003\", \"pay_status\": \"1\", \"tabstate\": \"wreceive\","
                + " \"isrebate\": \"\", \"goods_info\": []}").getAsJsonObject());
        for (String[] rebate : new String[][]{{"X1", "rebate", "10.00"}, {"X2", "sales", "100.00"}}) {
            server.store.insert("rebates", JsonParser.parseString("{\"detailid\": \"" + rebate[0] + "\", \"orderid\": \"O900\", \"pfid\": \"10003\","
                    + " \"frompfid\": \"10003\", \"source\": \"" + rebate[1] + "\", \"level\": \"own\", \"ordersource\": \"own\", \"status\": \"nogain\","
                    + " \"money\": \"" + rebate[2] + "\", \"ordertotal\": \"100.00\", \"createtime\": \"2026-12-10 10:00:00\"}").getAsJsonObject());
        }
        // as the rebate list opens a row
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashBackDetailActivity.class)
                .putExtra("orderId", "O900").putExtra("detailId", "X1").putExtra("source", "rebate");
        CashBackDetailActivity detail = Robolectric.buildActivity(CashBackDetailActivity.class, intent).setup().get();
        View now = detail.findViewById(R.id.soonback_tv);
        BackendTestSupport.waitUntil(() -> now.getVisibility() == View.VISIBLE);

        now.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();

        BackendTestSupport.waitUntil(() -> detail.findViewById(R.id.finish_soonback_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, now.getVisibility());
        assertEquals("10.00", server.store.find("accounts", "pfid", "10003").get("balance").getAsString());
        assertEquals("havegain", server.store.find("rebates", "detailid", "X2").get("status").getAsString());
    }
}
