package com.welreno.slzb.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.tab.framentTab.FirstFragment;
import com.welreno.slzb.util.dialog.LocalAreaWheelDialog;
import com.welreno.slzb.util.dialog.SelHouseStyleDialog;
import com.welreno.slzb.util.dialog.SelHouseTypeDialog;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Publishing a post with an image against the backend stand-in: the post then shows in the feed; a
 * made-house post is sent with the house type and style picked on its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishViewActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10001");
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
        assertFalse(publish.findViewById(R.id.house_type_tv).isShown());

        ((EditText) publish.findViewById(R.id.content_edit)).setText("第一次发布的动态");
        publish.findViewById(R.id.publish_btn_new).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> publish.isFinishing()));

        // The feed tab's default page (follow feed), as any reader sees it.
        WxhStorage.getInstance().setUserName("");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FirstFragment()).commitNow();
        final StickyListHeadersListView feed = (StickyListHeadersListView) host.findViewById(R.id.list_view);
        assertTrue(BackendTestSupport.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0));
        HomeAttention newest = (HomeAttention) feed.getAdapter().getItem(0);
        assertEquals("第一次发布的动态", newest.getTitle());
        assertEquals("10001", newest.getPfid());
        assertEquals(1, newest.getPicmlist().size());
    }

    @Test
    public void madeHousePostIsSentWithTheHousePicked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishViewActivity.class);
        intent.putExtra("publishType", "product");
        intent.putExtra("imglist", new ArrayList<PublishProductItem>());
        intent.putExtra("formdataType", "madehouse");
        final PublishViewActivity publish = Robolectric.buildActivity(PublishViewActivity.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.house_acreage_edit)).setText("75");
        publish.findViewById(R.id.publish_btn_new).performClick();
        assertEquals("请选择房屋户型", ScreenTestSupport.lastToast());

        // A tap on a word lands on its row (the word isn't clickable itself).
        View screen = publish.getWindow().getDecorView();
        assertTrue(((View) ScreenTestSupport.findByText(screen, "房屋户型").getParent()).performClick());
        SelHouseTypeDialog type = Robolectric.buildActivity(SelHouseTypeDialog.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        assertTrue(ScreenTestSupport.clickText(type.getWindow().getDecorView(), "二室"));
        assertTrue(((View) ScreenTestSupport.findByText(screen, "房屋风格").getParent()).performClick());
        SelHouseStyleDialog style = Robolectric.buildActivity(SelHouseStyleDialog.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        assertTrue(ScreenTestSupport.clickText(style.getWindow().getDecorView(), "北欧"));
        assertTrue(((View) ScreenTestSupport.findByText(screen, "房屋位置").getParent()).performClick());
        LocalAreaWheelDialog area = Robolectric.buildActivity(LocalAreaWheelDialog.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        area.findViewById(R.id.area_finish_tv).performClick();
        publish.findViewById(R.id.publish_btn_new).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> publish.isFinishing()));

        List<JsonObject> posts = server.store.findAll("posts", "pfid", "10001");
        JsonObject house = JsonParser.parseString(posts.get(posts.size() - 1).get("formdata").getAsString()).getAsJsonObject();
        assertEquals("二室", house.get("house_type").getAsString());
        assertEquals("北欧", house.get("house_style").getAsString());
        assertEquals("61-90", house.get("house_size").getAsString());
        assertEquals("北京市 北京市 东城区", house.get("house_location").getAsString());
    }
}
