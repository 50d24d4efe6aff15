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
import com.welreno.slzb.NickNameSetting;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.silunew.SelfEmployedPersonNew2Activity;
import com.welreno.slzb.user.UserInfoEditActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.file.FileUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.Map;

/** 拍照 in the photo menu, on the register avatar and on the self-employed form hands the camera an output address of the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectionMenuDialogTest {

    @Test
    public void photoForAPostGoesToTheMenusOwnFile() {
        // as the post editor opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectionMenuDialog.class).putExtra("imgMaxNum", 9);
        PhotoSelectionMenuDialog menu = Robolectric.buildActivity(PhotoSelectionMenuDialog.class, intent).setup().get();
        storageHolds(ReflectionHelpers.getStaticField(PhotoSelectionMenuDialog.class, "PHOTO_DIR"), "/mewxh");

        menu.findViewById(R.id.exitBtn0).performClick();

        assertCameraWritesTo(menu, "/mewxh/image/photo.jpg");
    }

    @Test
    public void avatarPhotoGoesToTheCropFile() {
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        storageHolds(new FileUtils().getImageCropPath(), "/mewxh");
        ScreenTestSupport.clickText(edit.getWindow().getDecorView(), "头像");
        PhotoSelectionMenuDialog menu = Robolectric.buildActivity(PhotoSelectionMenuDialog.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();

        menu.findViewById(R.id.exitBtn0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertCameraWritesTo(edit, "/mewxh/crop/temp.jpg");
    }

    @Test
    public void registerAvatarAndSelfEmployedPhotosGoThroughTheProvider() {
        NickNameSetting nickname = Robolectric.buildActivity(NickNameSetting.class).setup().get();
        storageHolds(new FileUtils().getImageCropPath(), "/mewxh");
        Event.UserEditEvent event = new Event.UserEditEvent();
        event.setTag("openImageCame");
        EventBus.getDefault().post(event);
        assertCameraWritesTo(nickname, "/mewxh/crop/temp.jpg");

        SelfEmployedPersonNew2Activity step2 = Robolectric.buildActivity(SelfEmployedPersonNew2Activity.class).setup().get();
        storageHolds(ReflectionHelpers.getStaticField(SelfEmployedPersonNew2Activity.class, "PHOTO_DIR"), "/silu");
        ReflectionHelpers.setField(step2, "currImgId", R.id.jyz_mianguan_iv);
        step2.take();
        assertCameraWritesTo(step2, "/silu/image/photo_mianguan.jpg");
    }

    /**
     * The app keeps its storage paths in statics, set in whichever test first loaded the class, and
     * FileProvider caches its roots: the external storage of this test is put where the path is.
     */
    private static void storageHolds(String path, String folder) {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(path.substring(0, path.indexOf(folder))));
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
