package com.welreno.slzb.shopingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.user.GiftCardSuccActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Adding a clearance ID (name, number, both card photos) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadIdentifyActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void saveFilesTheIdAndOpensTheSuccessScreen() throws Exception {
        // as the ID list opens it to add one while an address is being picked
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadIdentifyActivity.class);
        intent.putExtra("name", "张三");
        intent.putExtra("type", "address_pick");
        intent.putExtra("tag", "addB-1-C-5-1");
        UploadIdentifyActivity identify = Robolectric.buildActivity(UploadIdentifyActivity.class, intent).setup().get();
        ((EditText) identify.findViewById(R.id.code_edit)).setText("110105199003071239");
        // a tap on a side's image opens the photo menu for it
        assertTrue(identify.findViewById(R.id.card_front_iv).performClick());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // as the photo menu leaves each side's photo on its image
        identify.findViewById(R.id.card_front_iv).setTag(ScreenTestSupport.cachedFile("front.jpg"));
        identify.findViewById(R.id.card_reverse_iv).setTag(ScreenTestSupport.cachedFile("back.jpg"));

        assertTrue(ScreenTestSupport.clickText(identify.getWindow().getDecorView(), "保存"));

        BackendTestSupport.waitUntil(() -> shadowOf(identify).peekNextStartedActivity() != null);
        Intent next = shadowOf(identify).getNextStartedActivity();
        assertEquals(GiftCardSuccActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("upload", next.getStringExtra("type"));
        JsonObject cert = backend.server.store.find("clearances", "ident", "110105199003071239");
        assertEquals("张三", cert.get("name").getAsString());
        assertEquals("wait", cert.get("status").getAsString());
    }
}
