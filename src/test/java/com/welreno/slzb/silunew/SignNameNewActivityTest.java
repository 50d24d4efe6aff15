/*
 * Robolectric tests for the handwriting step reached from the signing task list. setUp starts a
 * local server that answers the wait-sign info request with a gshinfo object and a doclist; every
 * other path fails with retCode "1". setUp also stores profile id p1, which the
 * certificate-signing intent must carry as pfid. Tests open the task list, wait until the task has
 * loaded, and tap the header text to get the SignNameNewActivity intent. They then draw, confirm
 * through the Exit dialog and inspect the next started intent.
 */
package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.storage.WxhStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The handwriting step of certificate signing: task list → signature → confirm → certificate signing. */
@RunWith(RobolectricTestRunner.class)
public class SignNameNewActivityTest {

    /**
     * Replaced inside signOnAFailedTaskLoadStartsNothing; tearDown stops whichever server is
     * current.
     */
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        server = BackendTestSupport.startLocalServer((path, body) -> {
            if (path.startsWith("/customize/control/getGshWaitSignInfo")) {
                // shouxieimg is empty, which gives the case of a task without a stored
                // handwriting; the docids value must reach the certificate intent unchanged.
                String gshinfo = "{\"title\":\"个体户登记\",\"strCN\":\"张三\",\"strOU\":\"320100199001011234\","
                        + "\"phoneNum\":\"13800000000\",\"businessType\":\"1\",\"appName\":\"新丝路\","
                        + "\"content\":\"登记文书\",\"businessname\":\"张三小店\",\"docids\":\"D1,D2\","
                        + "\"creatime\":\"20261217\",\"shouxieimg\":\"\",\"pin\":\"123456\",\"docsize\":\"2\"}";
                // JSONObject.quote escapes the object so the client receives gshinfo as a string
                // value inside data, not as a nested object.
                return "{\"retCode\":\"0\",\"msg\":\"\",\"data\":{\"gshinfo\":" + org.json.JSONObject.quote(gshinfo)
                        + ",\"doclist\":[{\"docurl\":\"http://127.0.0.1/doc1\",\"name\":\"承诺书\"}]}}";
            }
            return "{\"retCode\":\"1\",\"msg\":\"\"}";
        });
        // The test later expects this id as the pfid extra.
        WxhStorage.getInstance().setPfprofileId("p1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The task list's "签名" once the tasks have loaded, for a task without a stored handwriting. */
    private Intent signIntentFromTaskList() throws Exception {
        SignTaskListActivity list = Robolectric.buildActivity(SignTaskListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignTaskListActivity.class)).setup().get();
        TextView name = (TextView) list.findViewById(R.id.signtask_mainname);
        // Waits for the business name from gshinfo, so the tap below happens only after the task
        // has loaded.
        BackendTestSupport.waitFor(() -> "张三小店".equals(name.getText().toString()));
        // The header text acts as the sign button.
        list.findViewById(R.id.head_string_txt).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignNameNewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void confirmedHandwritingGoesToCertificateSigningAsBase64Png() throws Exception {
        Intent intent = signIntentFromTaskList();
        SignNameNewActivity sign = Robolectric.buildActivity(SignNameNewActivity.class, intent).setup().get();

        SignNameActivityTest.stroke(sign.findViewById(R.id.sign_name_view));
        sign.findViewById(R.id.sign_name_ok_btn).performClick();
        // Confirming first opens the Exit dialog tagged signNameNewTip instead of going straight
        // to certificate signing.
        Intent confirm = shadowOf(sign).getNextStartedActivity();
        assertEquals(Exit.class.getName(), confirm.getComponent().getClassName());
        assertEquals("signNameNewTip", confirm.getStringExtra("tag"));

        Exit dialog = Robolectric.buildActivity(Exit.class, confirm).setup().get();
        // Calling the confirm handler with a null view makes sign start the certificate screen,
        // which is read from sign's queue, not the dialog's.
        dialog.exitbutton0(null);

        Intent third = shadowOf(sign).getNextStartedActivity();
        assertNotNull(third);
        assertEquals(SiluSignMyThirdActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("张三", third.getStringExtra("strCN"));
        assertEquals("D1,D2", third.getStringExtra("docids"));
        assertEquals("YOUR_APP_AUTH", third.getStringExtra("appAuth"));
        assertEquals("p1", third.getStringExtra("pfid"));
        // hashtex holds Base64 text; decoding it with DEFAULT and then with BitmapFactory shows it
        // is a real image and not merely non-empty.
        byte[] png = Base64.decode(third.getStringExtra("hashtex"), Base64.DEFAULT);
        assertTrue(png.length > 0);
        // the certificate screen shows it with BitmapFactory
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
        assertTrue(sign.isFinishing());
    }

    @Test
    public void unsignedConfirmAsksForASignature() throws Exception {
        Intent intent = signIntentFromTaskList();
        SignNameNewActivity sign = Robolectric.buildActivity(SignNameNewActivity.class, intent).setup().get();

        sign.findViewById(R.id.sign_name_ok_btn).performClick();

        // Null means not even the confirm dialog was opened without a signature.
        assertNull(shadowOf(sign).getNextStartedActivity());
        assertEquals("请先签名", ScreenTestSupport.lastToast());
    }

    @Test
    public void signOnAFailedTaskLoadStartsNothing() throws Exception {
        // Swaps in a server that fails every request, so the task list loads nothing.
        server.stop(0);
        server = BackendTestSupport.startLocalServer((path, body) -> "{\"retCode\":\"1\",\"msg\":\"\"}");
        SignTaskListActivity list = Robolectric.buildActivity(SignTaskListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignTaskListActivity.class)).setup().get();
        // A visible empty layout marks the failed load; only then is sign pressed.
        BackendTestSupport.waitUntil(() -> list.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.head_string_txt).performClick();

        // With no task loaded, sign starts no screen at all.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
