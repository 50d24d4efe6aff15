/*
 * Checks the account screen's unbind flow against a local HTTP server that records the path and
 * form fields of each request and answers every one with retCode 0. The screen gets an account id
 * and number through intent extras, and unBund opens the PayDialog. Six digits typed on its pad
 * close the dialog and send the request. The test waits for the title to show the success text
 * before checking what the server received.
 */
package com.welreno.slzb.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.account.MyAccountManageActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Map;

/**
 * The payment password as the account screen takes it to unbind an account: the PayDialog with its
 * PasswordView opens, six digits on its pad send the unbind request with that password.
 */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    private HttpServer server;
    /**
     * Written on the server's thread and read by the test thread, hence volatile.
     */
    private volatile String requestPath;
    private volatile Map<String, String> requestParams;

    @Before
    public void startServer() throws IOException {
        server = BackendTestSupport.startLocalServer((path, body) -> {
            requestParams = BackendTestSupport.form(body);
            requestPath = path;
            return "{\"retCode\":\"0\",\"msg\":\"\"}";
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sixDigitsOnThePadUnbindWithThatPassword() throws Exception {
        Intent intent = new Intent().putExtra("accoutid", "acc7").putExtra("accoutno", "pay@example.com");
        MyAccountManageActivity screen = Robolectric.buildActivity(MyAccountManageActivity.class, intent).setup().get();

        screen.unBund(null);
        Dialog payDialog = ShadowDialog.getLatestDialog();
        assertNotNull(payDialog);
        // The digits are typed through the pad's own buttons in the dialog's decor view; after the
        // sixth digit the dialog must be closed.
        ScreenTestSupport.typeOnPad(payDialog.getWindow().getDecorView(), "246810");
        assertFalse(payDialog.isShowing());

        TextView title = (TextView) screen.findViewById(R.id.head_title_txt);
        // The reply comes back asynchronously, so the test polls for the title change before
        // reading what the server recorded.
        BackendTestSupport.waitFor(() -> "解绑成功".equals(title.getText().toString()));

        assertEquals("/api/profile/delBindAccount2", requestPath);
        // The intent extra "accoutid" arrives at the server as the form field "accountid"; the
        // password is sent exactly as typed.
        assertEquals("246810", requestParams.get("accountpwd"));
        assertEquals("acc7", requestParams.get("accountid"));
        assertEquals("解绑成功", title.getText().toString());
        assertFalse(ScreenTestSupport.findByText(screen.getWindow().getDecorView(), "解除绑定").isShown());
    }
}
