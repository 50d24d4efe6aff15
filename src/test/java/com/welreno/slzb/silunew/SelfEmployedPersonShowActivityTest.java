/*
 * Tests the record screen with two kinds of backend. Two tests use a local HttpServer that answers
 * uploadensureImg with retCode 0 and keeps the raw request body, and every other path with retCode
 * 1. The third starts a BackendServer, edits its stored selfemployed record, and posts an EventBus
 * refresh so the screen loads it again. record() builds the intent every test opens the screen
 * with: a pkid, a wait status and an empty tag.
 */
package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.event.Event;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The self-employed record screen: sending the signed documents, and applying again after a refusal. */
@RunWith(RobolectricTestRunner.class)
public class SelfEmployedPersonShowActivityTest {

    private HttpServer server;
    /**
     * Written on the server thread and read by the polling test thread.
     */
    private volatile String uploadBody;

    @Before
    public void setUp() throws Exception {
        server = BackendTestSupport.startLocalServer((path, body) -> {
            if (path.startsWith("/customize/control/uploadensureImg")) {
                uploadBody = body;
                // Only the upload path gets retCode 0; every other call gets 1.
                return "{\"retCode\":\"0\",\"msg\":\"\"}";
            }
            return "{\"retCode\":\"1\",\"msg\":\"\"}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Intent record() {
        Intent record = new Intent(RuntimeEnvironment.getApplication(), SelfEmployedPersonShowActivity.class);
        record.putExtra("pkid", "P100");
        record.putExtra("status", "wait");
        record.putExtra("tag", "");
        return record;
    }

    @Test
    public void uploadSendsTheThreeSignedDocumentsOfTheRecord() throws Exception {
        SelfEmployedPersonShowActivity show = Robolectric.buildActivity(SelfEmployedPersonShowActivity.class, record()).setup().get();
        // as the photo menu leaves each signed document on its image
        show.findViewById(R.id.up_img_zhusuochengnuoshu).setTag(ScreenTestSupport.cachedFile("cs.png"));
        show.findViewById(R.id.up_img_yifajingyingchengnuoshu).setTag(ScreenTestSupport.cachedFile("cns.png"));
        show.findViewById(R.id.up_img_fangwuzulin).setTag(ScreenTestSupport.cachedFile("zl.png"));
        // For a record in wait status the upload button is shown.
        assertEquals(View.VISIBLE, show.findViewById(R.id.upload_btn).getVisibility());

        assertTrue(ScreenTestSupport.clickText(show.getWindow().getDecorView(), "上传"));

        BackendTestSupport.waitUntil(() -> uploadBody != null);
        // The upload is a multipart body, so each image appears as a part with its field name, and
        // the pkid P100 travels in the same body.
        assertTrue(uploadBody.contains("name=\"ensureImg\""));
        assertTrue(uploadBody.contains("name=\"yifajyingImg\""));
        assertTrue(uploadBody.contains("name=\"zulingImg\""));
        assertTrue(uploadBody.contains("P100"));
    }

    @Test
    public void aRefusedRecordAppliesAgainFromStepOne() {
        // A refused record with a reason shows an apply control instead of the upload one.
        Intent refused = record().putExtra("refuse", true).putExtra("refusalreason", "照片不清晰");
        SelfEmployedPersonShowActivity show = Robolectric.buildActivity(SelfEmployedPersonShowActivity.class, refused).setup().get();

        assertTrue(ScreenTestSupport.clickText(show.getWindow().getDecorView(), "申请"));

        Intent next = shadowOf(show).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SelfEmployedPersonNew1Activity.class.getName(), next.getComponent().getClassName());
        // Applying again both starts step one and finishes the record screen.
        assertTrue(show.isFinishing());
    }

    @Test
    public void aRecordNoLongerPassedHidesItsSigningButtons() throws Exception {
        BackendServer backend = BackendTestSupport.startServer();
        try {
            BackendTestSupport.signIn(backend, "10002");
            JsonObject stored = backend.store.find("selfemployed", "pfid", "10002");
            // stored is the server's own record object, so changing it changes what the screen
            // loads next.
            stored.addProperty("status", "pass");
            stored.addProperty("statusvalue", "审核通过");
            stored.addProperty("serviceAgreement", "");
            SelfEmployedPersonShowActivity show = Robolectric.buildActivity(SelfEmployedPersonShowActivity.class, record()).setup().get();
            TextView progress = (TextView) show.findViewById(R.id.tv_shenqingjindu);
            BackendTestSupport.waitUntil(() -> "审核通过".equals(progress.getText().toString()));
            assertEquals(View.VISIBLE, show.findViewById(R.id.qianming_btn_ptfwxy).getVisibility());

            // The record moves back to upload; the refreshSEP event makes the screen fetch it
            // again, after which the signing button must be hidden.
            stored.addProperty("status", "upload");
            stored.addProperty("statusvalue", "资料审核中");
            Event.SiLuEvent refresh = new Event.SiLuEvent();
            refresh.setTag("refreshSEP");
            EventBus.getDefault().post(refresh);
            BackendTestSupport.waitUntil(() -> "资料审核中".equals(progress.getText().toString()));
            assertEquals(View.GONE, show.findViewById(R.id.qianming_btn_ptfwxy).getVisibility());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            backend.stop();
        }
    }
}
