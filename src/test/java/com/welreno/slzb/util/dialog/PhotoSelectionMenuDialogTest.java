/*
 * Checks where the camera is told to save pictures from four entry points: the post editor's photo
 * menu, the profile avatar, the register nickname screen and the self-employed form. Each case
 * first calls storageHolds so that Robolectric's external storage sits above the path the app has
 * already computed. It then triggers the camera and passes the started intents to
 * assertCameraWritesTo, which requires a content URI of the app's FileProvider whose path contains
 * the expected folder. The article test also writes bytes through the returned URI and checks that
 * both pictures reach the publish request.
 */
package com.welreno.slzb.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.NickNameSetting;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.htmleditor.HTMLEditorActivity;
import com.welreno.slzb.htmleditor.RichEditor;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.silunew.SelfEmployedPersonNew2Activity;
import com.welreno.slzb.user.UserInfoEditActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.file.FileUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 拍照 in the photo menu, on the register avatar and on the self-employed form hands the camera an
 * output address of the app's FileProvider; each shot in the menu has its own file.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectionMenuDialogTest {

    @Test
    public void photoForAPostGoesToTheMenusOwnFile() {
        // as the post editor opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectionMenuDialog.class).putExtra("imgMaxNum", 9);
        PhotoSelectionMenuDialog menu = Robolectric.buildActivity(PhotoSelectionMenuDialog.class, intent).setup().get();
        // PHOTO_DIR is read from the class itself, so storage is aligned with whatever value the
        // static already holds.
        storageHolds(ReflectionHelpers.getStaticField(PhotoSelectionMenuDialog.class, "PHOTO_DIR"), "/mewxh");

        menu.findViewById(R.id.exitBtn0).performClick();

        // Only the prefix is checked, since the part after photo_ differs per shot.
        assertCameraWritesTo(menu, "/mewxh/image/photo_");
    }

    @Test
    public void articleWithTwoCameraShotsSendsBothPictures() throws Exception {
        BackendServer server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10001");
        Map<String, byte[]> sent = new HashMap<>();
        // The server's own publish handler is fetched before the route is replaced. The wrapper
        // can then record the uploaded files and still answer as the original route does.
        BackendServer.Route publish = ((Map<String, BackendServer.Route>) ReflectionHelpers.getField(server, "routes")).get("/customize/control/releasePictures");
        server.route("/customize/control/releasePictures", request -> {
            sent.putAll(request.files);
            return publish.handle(request);
        });
        HTMLEditorActivity editor = Robolectric.buildActivity(HTMLEditorActivity.class).setup().get();
        RichEditor page = (RichEditor) editor.findViewById(R.id.html_editor);
        // Calling onPageFinished by hand marks the editor page as loaded, since Robolectric's
        // WebView does not load the page itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/richeditor/editor.html");
        StringBuilder body = new StringBuilder();
        for (String picture : new String[]{"first shot", "second shot"}) {
            editor.findViewById(R.id.action_insert_image).performClick();
            PhotoSelectionMenuDialog menu = Robolectric.buildActivity(PhotoSelectionMenuDialog.class,
                    shadowOf(editor).getNextStartedActivity()).setup().get();
            storageHolds(ReflectionHelpers.getStaticField(PhotoSelectionMenuDialog.class, "PHOTO_DIR"), "/mewxh");
            menu.findViewById(R.id.exitBtn0).performClick();
            // The bytes written through the content resolver to this EXTRA_OUTPUT URI are what the
            // publish request must carry later.
            Intent camera = shadowOf(menu).getNextStartedActivityForResult().intent;
            try (OutputStream out = menu.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(picture.getBytes("UTF-8"));
            }
            shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, null);
            // the editor page puts the image in as RE.insertImage(index, url, alt) does and reports its HTML
            String js = shadowOf(page).getLastEvaluatedJavascript();
            // For a script like RE.insertImage(a, b, c);, the text after the opening call and
            // before the last two characters is wrapped in brackets and parsed as a JSON array:
            // index at 0, url at 1.
            JSONArray image = new JSONArray("[" + js.substring("RE.insertImage(".length(), js.length() - 2) + "]");
            body.append("<img id=\"img").append(image.getString(0)).append("\" src=\"").append(image.getString(1)).append("\"><br>");
        }
        ((TextView) editor.findViewById(R.id.preview)).setText(body);
        ((EditText) editor.findViewById(R.id.html_title_edt)).setText("两张照片");
        editor.findViewById(R.id.head_string_txt).performClick();
        // Publishing finishes the editor; waitFor polls because the upload completes
        // asynchronously.
        assertTrue(BackendTestSupport.waitFor(editor::isFinishing));

        // The html part is removed so that every part left is a picture, and each picture's key
        // must appear in the HTML as an /upload/ path.
        String html = new String(sent.remove("html"), "UTF-8");
        Set<String> pictures = new HashSet<>();
        for (Map.Entry<String, byte[]> part : sent.entrySet()) {
            pictures.add(new String(part.getValue(), "UTF-8"));
            assertTrue(html, html.contains("/upload/" + part.getKey()));
        }
        // Comparing sets means the upload order of the two shots does not matter, but both must be
        // present.
        assertEquals(new HashSet<>(Arrays.asList("first shot", "second shot")), pictures);
        server.stop();
    }

    @Test
    public void avatarPhotoGoesToTheCropFile() {
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        storageHolds(new FileUtils().getImageCropPath(), "/mewxh");
        ScreenTestSupport.clickText(edit.getWindow().getDecorView(), "头像");
        PhotoSelectionMenuDialog menu = Robolectric.buildActivity(PhotoSelectionMenuDialog.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();

        menu.findViewById(R.id.exitBtn0).performClick();
        // The camera intent is then looked for among the edit screen's started activities, after
        // the main looper has run the menu click's queued work.
        shadowOf(Looper.getMainLooper()).idle();

        assertCameraWritesTo(edit, "/mewxh/crop/temp.jpg");
    }

    @Test
    public void registerAvatarAndSelfEmployedPhotosGoThroughTheProvider() {
        NickNameSetting nickname = Robolectric.buildActivity(NickNameSetting.class).setup().get();
        storageHolds(new FileUtils().getImageCropPath(), "/mewxh");
        Event.UserEditEvent event = new Event.UserEditEvent();
        event.setTag("openImageCame");
        // Posting this event with tag openImageCame on the default bus is what makes the nickname
        // screen start the camera.
        EventBus.getDefault().post(event);
        assertCameraWritesTo(nickname, "/mewxh/crop/temp.jpg");

        SelfEmployedPersonNew2Activity step2 = Robolectric.buildActivity(SelfEmployedPersonNew2Activity.class).setup().get();
        storageHolds(ReflectionHelpers.getStaticField(SelfEmployedPersonNew2Activity.class, "PHOTO_DIR"), "/silu");
        // currImgId selects which picture take() is for; jyz_mianguan_iv leads to
        // photo_mianguan.jpg.
        ReflectionHelpers.setField(step2, "currImgId", R.id.jyz_mianguan_iv);
        step2.take();
        assertCameraWritesTo(step2, "/silu/image/photo_mianguan.jpg");
    }

    /**
     * The app keeps its storage paths in statics, set in whichever test first loaded the class, and
     * FileProvider caches its roots: the external storage of this test is put where the path is.
     */
    public static void storageHolds(String path, String folder) {
        // The external storage becomes the part of path before folder: for X/mewxh/crop/temp.jpg
        // with folder /mewxh, the root is X. Clearing FileProvider's sCache makes the next URI
        // resolve against this root.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(path.substring(0, path.indexOf(folder))));
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void assertCameraWritesTo(Activity activity, String path) {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Other activities may be started first, so started intents are skipped until one with the
        // image-capture action appears.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.welreno.slzb.fileprovider", output.getAuthority());
        // This checks only that the URI path contains the expected folder and name, not the whole
        // path.
        assertEquals(true, output.getPath().contains(path));
    }
}
