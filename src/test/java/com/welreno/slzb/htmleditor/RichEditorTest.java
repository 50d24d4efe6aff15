package com.welreno.slzb.htmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welreno.slzb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The article editor: toolbar actions reach the editor page, and the page's HTML reaches the preview. */
@RunWith(RobolectricTestRunner.class)
public class RichEditorTest {

    @Test
    public void actionsWaitForTheEditorPageAndItsTextFillsThePreview() throws Exception {
        // as the publish menu opens it for an article
        HTMLEditorActivity editorScreen = Robolectric.buildActivity(HTMLEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HTMLEditorActivity.class)).setup().get();
        RichEditor editor = (RichEditor) editorScreen.findViewById(R.id.html_editor);
        ShadowWebView web = shadowOf(editor);
        assertEquals("file:///android_asset/richeditor/editor.html", web.getLastLoadedUrl());

        editorScreen.findViewById(R.id.action_bold).performClick();
        assertNull(web.getLastEvaluatedJavascript());

        web.getWebViewClient().onPageFinished(editor, "file:///android_asset/richeditor/editor.html");
        assertEquals("RE.setBold();", web.getLastEvaluatedJavascript());
        editorScreen.findViewById(R.id.action_insert_link).performClick();
        assertEquals("RE.insertLink(\"http:\\/\\/www.company.example\\/\",\"示例公司\");", web.getLastEvaluatedJavascript());

        Object bridge = web.getJavascriptInterface("RE_Android");
        Method onTextChange = bridge.getClass().getMethod("onTextChange", String.class);
        onTextChange.setAccessible(true);
        onTextChange.invoke(bridge, "<b>你好</b>");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<b>你好</b>", ((TextView) editorScreen.findViewById(R.id.preview)).getText().toString());
    }
}
