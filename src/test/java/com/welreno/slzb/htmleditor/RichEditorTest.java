/*
 * Two tests of HTMLEditorActivity. The first checks that a toolbar action taken before the editor
 * page finishes loading is held, then evaluated when onPageFinished runs. It also checks that HTML
 * passed through the page's RE_Android bridge appears in the preview. The second picks two images
 * as the photo menu would and publishes a titled article to a started backend. It then opens the
 * stored post in ImageTextDetailedActivity, reads the URL its WebView loaded, and checks for the
 * article text and every picture URL the activity holds.
 */
package com.welreno.slzb.htmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * The article editor: toolbar actions reach the editor page, and the page's HTML reaches the preview;
 * an article with two images published against the backend stand-in opens as its page, which links
 * to the post's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class RichEditorTest {

    @Test
    public void actionsWaitForTheEditorPageAndItsTextFillsThePreview() throws Exception {
        // as the publish menu opens it for an article
        HTMLEditorActivity editorScreen = Robolectric.buildActivity(HTMLEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HTMLEditorActivity.class)).setup().get();
        RichEditor editor = (RichEditor) editorScreen.findViewById(R.id.html_editor);
        ShadowWebView web = shadowOf(editor);
        // The editor loads its bundled page from the app's assets.
        assertEquals("file:///android_asset/richeditor/editor.html", web.getLastLoadedUrl());

        editorScreen.findViewById(R.id.action_bold).performClick();
        // Nothing is evaluated while the page is still loading, so the bold action must wait.
        assertNull(web.getLastEvaluatedJavascript());

        web.getWebViewClient().onPageFinished(editor, "file:///android_asset/richeditor/editor.html");
        // Finishing the page sends the waiting bold command as its JavaScript call.
        assertEquals("RE.setBold();", web.getLastEvaluatedJavascript());
        editorScreen.findViewById(R.id.action_insert_link).performClick();
        // The link's URL and text reach the page as escaped string arguments, with each slash
        // written as "\/".
        assertEquals("RE.insertLink(\"http:\\/\\/www.company.example\\/\",\"示例公司\");", web.getLastEvaluatedJavascript());

        // The bridge is the object the editor registered under RE_Android for the page's scripts.
        // Its method is looked up by name and signature through reflection.
        Object bridge = web.getJavascriptInterface("RE_Android");
        Method onTextChange = bridge.getClass().getMethod("onTextChange", String.class);
        onTextChange.setAccessible(true);
        onTextChange.invoke(bridge, "<b>你好</b>");
        // The text change reaches the preview through the main looper, so the looper is idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<b>你好</b>", ((TextView) editorScreen.findViewById(R.id.preview)).getText().toString());
    }

    @Test
    public void publishedArticleOpensAsItsPageWithItsPictures() throws Exception {
        BackendServer server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10001");
        HTMLEditorActivity editorScreen = Robolectric.buildActivity(HTMLEditorActivity.class).setup().get();
        StringBuilder body = new StringBuilder("<p>周末去看海</p>");
        for (int i = 0; i < 2; i++) {
            // as PhotoSelectionMenuDialog hands the picked images over
            File image = File.createTempFile("pick", ".png");
            // Three bytes make a non-empty file for the publish step to carry.
            Files.write(image.toPath(), new byte[]{1, 2, 3});
            PublishProductItem item = new PublishProductItem();
            item.setImg("file://" + image.getPath());
            // As the photo menu does, each pick is added to WxhStorage's item list and then
            // announced by the event posted below.
            WxhStorage.getInstance().getItemlist().add(item);
            body.append("<img src=\"file://").append(image.getPath()).append("\">");
        }
        Event.PublishViewEvent picked = new Event.PublishViewEvent();
        picked.setTag("selimglist_forhtml");
        EventBus.getDefault().post(picked);
        ((TextView) editorScreen.findViewById(R.id.preview)).setText(body);
        ((EditText) editorScreen.findViewById(R.id.html_title_edt)).setText("海边");
        // The header text view serves as the publish button, and waitFor reports whether
        // publishing finished the screen.
        editorScreen.findViewById(R.id.head_string_txt).performClick();
        assertTrue(BackendTestSupport.waitFor(editorScreen::isFinishing));

        // The post is looked up in the backend's store by its title to get its pkid, which is
        // passed as both extras.
        String pkid = server.store.find("posts", "title", "海边").get("pkid").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTextDetailedActivity.class).putExtra("pubid", pkid).putExtra("pkid", pkid);
        final ImageTextDetailedActivity post = Robolectric.buildActivity(ImageTextDetailedActivity.class, intent).setup().get();
        final WebView page = (WebView) post.findViewById(R.id.myWebView);
        assertTrue(BackendTestSupport.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null));
        String html;
        // The WebView's last loaded URL is opened directly and read in full; the \A delimiter
        // makes Scanner return the whole stream as one token.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(html, html.contains("周末去看海"));
        // mainitem is a field of the activity, read through ReflectionHelpers.
        HomeAttention article = ReflectionHelpers.getField(post, "mainitem");
        assertEquals(2, article.getPicmlist().size());
        for (Picmlist picture : article.getPicmlist()) {
            assertTrue(picture.getImgurl(), html.contains(picture.getImgurl()));
        }
        server.stop();
    }
}
