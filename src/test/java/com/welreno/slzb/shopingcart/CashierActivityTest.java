/*
 * Runs CashierActivity against the BackendServer that BackendTestSupport starts. Extra routes
 * answer the signing request and record the order-status report the cashier sends. startServer
 * adds the routes and sets the profile and session in WxhStorage before any activity is built, and
 * stopServer shuts the server after each test. One test calls alipay directly and waits for the
 * activity to finish and the report to arrive. The other presses the pay button while the
 * payment-way list is empty and expects a toast asking for a way.
 */
package com.welreno.slzb.shopingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.server.Request;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Checkout by Alipay, where the Alipay app answers that the payment was cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {

    private BackendServer server;
    /**
     * Written by the route handler and read by the test's waitFor polling, hence a concurrent map.
     */
    private final Map<String, String> reportedStatus = new ConcurrentHashMap<String, String>();

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        server.route("/customize/control/newsetsign", new BackendServer.Route() {
            @Override
            public Object handle(Request request) {
                // Every signing request gets the same msg succ answer and sign string; no test
                // checks the sign itself.
                return "{\"msg\":\"succ\",\"sign\":\"app_id=2021&biz_content=order&sign=abc\"}";
            }
        });
        server.route("/customize/control/udOrderSdkSts", new BackendServer.Route() {
            @Override
            public Object handle(Request request) {
                // The three puts give the map size 3, which the waitFor condition counts before
                // asserting.
                reportedStatus.put("payment", request.param("payment"));
                reportedStatus.put("status", request.param("status"));
                reportedStatus.put("orderno", request.param("orderno"));
                return "{\"msg\":\"succ\"}";
            }
        });
        // Profile and session are set before the activity is built, since the activity may read
        // them as soon as it is set up.
        WxhStorage.getInstance().setPfprofileId("p1");
        WxhStorage.getInstance().setSessionId("s1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void alipayCheckoutIsReportedAsNotPaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class)
                .putExtra("totle", "99.00").putExtra("orderno", "O100").putExtra("tag", "orderlist");
        CashierActivity activity = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();

        // Calls alipay directly, skipping the pay button and the choice of a payment way.
        activity.alipay();
        // Waits on both conditions: finishing alone may come before the report arrives, while
        // three recorded fields mean the report is complete.
        BackendTestSupport.waitFor(() -> activity.isFinishing() && reportedStatus.size() >= 3);

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("wapalipayin", reportedStatus.get("payment"));
        // The report carries way wapalipayin, status 6001 and the orderno extra the intent passed
        // in.
        assertEquals("6001", reportedStatus.get("status"));
        assertEquals("O100", reportedStatus.get("orderno"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payButtonOfACheckoutOrderAsksForAPaymentWay() throws Exception {
        // An empty listpay leaves no payment way to choose when the button is pressed.
        server.route("/customize/control/getPayWay4", new BackendServer.Route() {
            @Override
            public Object handle(Request request) {
                return "{\"data\":{\"listpay\":[]}}";
            }
        });
        // As SettlementActivity opens it: a total and an order number, no "type".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class)
                .putExtra("totle", "99.00").putExtra("orderno", "O100");
        CashierActivity activity = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();

        activity.findViewById(R.id.pay_btn).performClick();

        assertEquals("请选择支付方式", ScreenTestSupport.lastToast());
    }
}
