/*
 * Fills the designer application screen as a user would: it picks an identity and a project-count
 * choice by their visible text, types into each field and taps 申请. The test then waits for the
 * success toast and checks that the record the backend stored for user 10001 holds both chosen
 * values.
 */
package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The designer application against the backend stand-in: the two choices and the fields are sent. */
@RunWith(RobolectricTestRunner.class)
public class ApplyDesignerActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void filledApplicationIsSentWithTheChosenIdentityAndProjects() throws Exception {
        ApplyDesignerActivity apply = Robolectric.buildActivity(ApplyDesignerActivity.class).setup().get();
        View root = apply.getWindow().getDecorView();
        // Choices are found and tapped by their visible text anywhere in the window.
        ScreenTestSupport.findByText(root, "独立设计师").performClick();
        ((EditText) apply.findViewById(R.id.apply_city)).setText("浙江省 杭州市 西湖区");
        ((EditText) apply.findViewById(R.id.apply_tel)).setText("13800000001");
        ((EditText) apply.findViewById(R.id.apply_wechat)).setText("silu_design");
        ((EditText) apply.findViewById(R.id.apply_regularweb)).setText("设计时代");
        ScreenTestSupport.findByText(root, "11-50套").performClick();
        ((EditText) apply.findViewById(R.id.apply_content_et)).setText("做了十年家装设计");
        // clickText gives false when no view shows the text, so a missing button fails here.
        assertTrue(ScreenTestSupport.clickText(root, "申请"));

        BackendTestSupport.waitUntil(() -> "申请成功".equals(ScreenTestSupport.lastToast()));
        // The backend keeps the application under the applicant's pfid.
        JsonObject sent = backend.server.store.find("applications", "pfid", "10001");
        assertNotNull(sent);
        assertEquals("独立设计师", sent.get("identity").getAsString());
        assertEquals("11-50套", sent.get("housenum").getAsString());
    }
}
