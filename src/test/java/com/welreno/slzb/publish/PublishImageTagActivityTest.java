package com.welreno.slzb.publish;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.ExifInterface;
import android.view.View;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Tagging a picture for a post: the picture's frame takes the shape of the picture shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishImageTagActivityTest {

    @Test
    public void aPhotoStoredSidewaysGetsAnUprightFrame() throws Exception {
        // stored 800x400 with the camera's mark for a quarter turn, so it is shown 400x800
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sideways.jpg");
        ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishImageTagActivity.class)
                .putExtra("publishType", "product").putExtra("imgpath", photo.getAbsolutePath());
        PublishImageTagActivity tag = Robolectric.buildActivity(PublishImageTagActivity.class, intent).setup().get();
        final View frame = tag.findViewById(R.id.frameLayout);
        // the screen sizes the frame on the first layout after the picture has loaded
        BackendTestSupport.waitUntil(() -> {
            frame.getRootView().requestLayout();
            return frame.getLayoutParams().width > 0;
        });

        assertTrue(frame.getLayoutParams().height > frame.getLayoutParams().width);
    }
}
