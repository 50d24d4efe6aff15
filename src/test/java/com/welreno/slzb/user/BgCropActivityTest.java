/*
 * Checks that the avatar crop uploads the image at the crop frame's size, not at the source
 * photo's size. The test writes an 800×600 JPEG to the cache directory and opens BgCropActivity
 * with its path. It waits until the ClipImageView has both a drawable and a width, taps
 * head_string_txt, and waits for the activity to finish. It then follows the headimg path stored
 * on user 10001 to the uploaded bytes and decodes them. The fixed screen qualifier makes the frame
 * size predictable.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.util.crop.ClipImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** The avatar crop (裁剪, 完成) uploads the picture inside the crop frame at the frame's size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BgCropActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void avatarIsUploadedAtTheCropFramesSize() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The 800×600 source matches neither side of the expected 640, so a 640×640 result can
        // only come from the frame.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BgCropActivity.class).putExtra("imgpath", photo.getAbsolutePath());
        final BgCropActivity crop = Robolectric.buildActivity(BgCropActivity.class, intent).setup().get();
        final ClipImageView frame = (ClipImageView) crop.findViewById(R.id.src_user);
        // The frame's size depends on layout, so the crop is tapped only after the view has a
        // width as well as a picture.
        BackendTestSupport.waitUntil(() -> frame.getDrawable() != null && frame.getWidth() > 0);

        crop.findViewById(R.id.head_string_txt).performClick();
        BackendTestSupport.waitUntil(crop::isFinishing);
        // The stored value is a path into the server's uploads, which is then read back as raw
        // bytes.
        String path = backend.server.store.find("users", "pfid", "10001").get("headimg").getAsString();
        BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(backend.server.store.upload(path)));
        // the frame: the screen's 360 dp less the crop view's 20 dp margin each side, at 2 px per dp
        assertEquals(640, avatar.getWidth());
        // The height equals the width because the frame is square, 640 px each way.
        assertEquals(640, avatar.getHeight());
    }
}
