/*
 * Drives an after-sales return through the app's screens one at a time. Robolectric records
 * started activities instead of launching them, so each next screen is built from the intent the
 * previous one recorded. The kind is chosen on CustomerServiceActivity. The reason is chosen on
 * CustomerServiceCause and handed back with receiveResult. Each of three photo slots goes through
 * PhotoSelectionMenuDialog and a camera intent whose output the test writes itself. After 提交, the
 * test polls the server's services table for the request sent for ORDER.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.dialog.PhotoSelectionMenuDialog;
import com.welreno.slzb.util.dialog.PhotoSelectionMenuDialogTest;
import com.welreno.slzb.util.file.FileUtils;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An after-sales request against the backend stand-in, as opened from seed user 10001's received
 * order 202612010930001: a return with refund, a reason picked from the list and three photos.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /**
     * The same order number goes into the intent and is used to find the submitted request, so the
     * two must match.
     */
    private static final String ORDER = "202612010930001";

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    /** Taps a label as a finger would: the label's nearest clickable container takes the tap. */
    private static void tap(View root, String text) {
        View view = ScreenTestSupport.findByText(root, text);
        // Climbs from the label to its first clickable ancestor. A label that is itself clickable
        // is tapped directly.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void returnIsSentWithTheChosenReasonAndThreePhotos() throws Exception {
        CustomerServiceActivity kinds = Robolectric.buildActivity(CustomerServiceActivity.class,
                new Intent().putExtra("orderno", ORDER).putExtra("pay_id", "malipay")).setup().get();
        tap(kinds.getWindow().getDecorView(), "退货退款");
        // The tap only recorded the start of the detail screen, and getNextStartedActivity takes
        // that intent off the queue so it can be built here.
        CustomerServiceDetailActivity detail = Robolectric.buildActivity(CustomerServiceDetailActivity.class,
                shadowOf(kinds).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.back_cause).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        CustomerServiceCause causes = Robolectric.buildActivity(CustomerServiceCause.class, pick).setup().get();
        tap(causes.getWindow().getDecorView(), "商品质量问题");
        // Hands CustomerServiceCause's result code and data to the detail screen's
        // onActivityResult, as the system would when the picker finishes.
        shadowOf(detail).receiveResult(pick, shadowOf(causes).getResultCode(), shadowOf(causes).getResultIntent());
        assertEquals("商品质量问题", ((TextView) detail.findViewById(R.id.back_cause)).getText().toString());

        PhotoSelectionMenuDialogTest.storageHolds(new FileUtils().getTakePhotoPath(), "/mewxh");
        for (int slot : new int[]{R.id.pic_one, R.id.pic_two, R.id.pic_three}) {
            // Each slot click opens the photo menu for result, so the same intent-to-activity
            // chain runs once for each of the three slots.
            detail.findViewById(slot).performClick();
            PhotoSelectionMenuDialog menu = Robolectric.buildActivity(PhotoSelectionMenuDialog.class,
                    shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
            assertTrue(ScreenTestSupport.clickText(menu.getWindow().getDecorView(), "拍照"));
            Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
            // The camera is expected to write to this URI given in EXTRA_OUTPUT, not to return the
            // image in its result data.
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // a file:// address throws on its way to the camera app at the app's target SDK
            assertEquals("content", output.getScheme());
            // Without the write grant, the camera app could not write to the content URI it is
            // handed.
            assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
            // Writes a small JPEG into the output URI in place of the camera, so the detail screen
            // finds a picture there.
            try (OutputStream out = detail.getContentResolver().openOutputStream(output)) {
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
            }
            // RESULT_OK with null data, because the picture travels through the output URI, not
            // the result intent.
            shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        }
        assertTrue(ScreenTestSupport.clickText(detail.getWindow().getDecorView(), "提交"));

        // Submission is asynchronous, so the test polls until the row exists before reading it.
        BackendTestSupport.waitUntil(() -> backend.server.store.find("services", "orderno", ORDER) != null);
        JsonObject sent = backend.server.store.find("services", "orderno", ORDER);
        // The server stores "3" as the type for the 退货退款 choice made on the first screen.
        assertEquals("3", sent.get("type").getAsString());
        assertEquals("商品质量问题", sent.get("reason").getAsString());
        assertEquals(3, sent.getAsJsonArray("pics").size());
    }
}
