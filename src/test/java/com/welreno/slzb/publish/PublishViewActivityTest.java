package com.welreno.slzb.publish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.tab.framentTab.ReCommentListFragment;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.Callable;

/** Publishing a post with an image against the backend stand-in: the post then shows in the feed. */
@RunWith(RobolectricTestRunner.class)
public class PublishViewActivityTest {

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
    public void publishedPostAppearsInTheFeed() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "publish_test.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC"));
        }
        PublishProductItem item = new PublishProductItem();
        item.setImg(image.getAbsolutePath());
        item.setTag("0");
        ArrayList<PublishProductItem> images = new ArrayList<PublishProductItem>();
        images.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishViewActivity.class);
        intent.putExtra("publishType", "product");
        intent.putExtra("imglist", images);
        final PublishViewActivity publish = Robolectric.buildActivity(PublishViewActivity.class, intent).setup().get();

        ((EditText) publish.findViewById(R.id.content_edit)).setText("第一次发布的动态");
        publish.findViewById(R.id.publish_btn_new).performClick();
        waitFor(() -> publish.isFinishing());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ReCommentListFragment()).commitNow();
        final RecyclerView feed = (RecyclerView) host.findViewById(R.id.recycleview);
        waitFor(() -> {
            feed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            feed.layout(0, 0, 480, 8000);
            return shows(feed, "第一次发布的动态");
        });
    }

    private static boolean shows(View view, String text) {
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

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
