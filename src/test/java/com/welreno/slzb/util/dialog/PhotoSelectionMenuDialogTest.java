package com.welreno.slzb.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.user.UserInfoEditActivity;
import com.welreno.slzb.util.file.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.Map;

/** 拍照 in the photo menu hands the camera an output address of the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectionMenuDialogTest {

    @Test
    public void photoForAPostGoesToTheMenusOwnFile() {
        // as the post editor opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectionMenuDialog.class).putExtra("imgMaxNum", 9);
        PhotoSelectionMenuDialog menu = Robolectric.buildActivity(PhotoSelectionMenuDialog.class, intent).setup().get();
        storageHolds(ReflectionHelpers.getStaticField(PhotoSelectionMenuDialog.class, "PHOTO_DIR"));

        menu.findViewById(R.id.exitBtn0).performClick();

        assertCameraWritesTo(menu, "/mewxh/image/photo.jpg");
    }

    @Test
    public void avatarPhotoGoesToTheCropFile() {
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        storageHolds(new FileUtils().getImageCropPath());
        ScreenTestSupport.clickText(edit.getWindow().getDecorView(), "头像");
        PhotoSelectionMenuDialog menu = Robolectric.buildActivity(PhotoSelectionMenuDialog.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();

        menu.findViewById(R.id.exitBtn0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertCameraWritesTo(edit, "/mewxh/crop/temp.jpg");
    }

    /**
     * The app keeps its storage paths in statics, set in whichever test first loaded the class, and
     * FileProvider caches its roots: the external storage of this test is put where the path is.
     */
    private static void storageHolds(String path) {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(path.substring(0, path.indexOf("/mewxh"))));
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void assertCameraWritesTo(Activity activity, String path) {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.welreno.slzb.fileprovider", output.getAuthority());
        assertEquals(true, output.getPath().endsWith(path));
    }
}
