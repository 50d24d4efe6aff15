package com.welreno.slzb.product;

import static com.welreno.slzb.product.ProductClassifyActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welreno.slzb.R;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A post against the backend stand-in: a like and a comment are kept and show when it is opened again. */
@RunWith(RobolectricTestRunner.class)
public class ImageTextDetailedActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", server.host()).commit();
        JsonObject user = server.store.find("users", "pfid", "10001");
        WxhStorage.getInstance().setSessionId(server.store.login(user));
        WxhStorage.getInstance().setPfprofileId("10001");
        WxhStorage.getInstance().setUserName("13800000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void likeAndCommentShowOnReopening() throws Exception {
        ActivityController<ImageTextDetailedActivity> first = open();
        final ImageTextDetailedActivity post = first.get();
        final TextView likes = (TextView) post.findViewById(R.id.like_txt);
        waitFor(() -> "喜欢".equals(likes.getText().toString()));

        post.clickLike(likes);
        waitFor(() -> "1".equals(likes.getText().toString()));

        ((EditText) post.findViewById(R.id.comment_edit)).setText("颜色真好看");
        post.findViewById(R.id.comment_btn).performClick();
        waitFor(() -> shows(post.findViewById(R.id.comment_layout), "颜色真好看"));
        first.pause().stop().destroy();

        final ImageTextDetailedActivity again = open().get();
        final TextView likesAgain = (TextView) again.findViewById(R.id.like_txt);
        waitFor(() -> "1".equals(likesAgain.getText().toString()));
        assertTrue(shows(again.findViewById(R.id.comment_layout), "颜色真好看"));
        assertEquals("1", ((TextView) again.findViewById(R.id.like_user_number)).getText().toString());
    }

    private static ActivityController<ImageTextDetailedActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTextDetailedActivity.class);
        intent.putExtra("pubid", "T2");
        intent.putExtra("pkid", "T2");
        return Robolectric.buildActivity(ImageTextDetailedActivity.class, intent).setup();
    }

    /** Whether a text view under the view shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
