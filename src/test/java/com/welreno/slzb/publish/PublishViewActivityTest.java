/*
 * Each test builds PublishViewActivity from an intent with a publishType and an imglist of
 * PublishProductItems, fills its fields and taps publish_btn_new. It then waits for the activity
 * to finish and reads what arrived, either through the app's own feed screen or from the server
 * store's posts of user 10001. The house test also runs the picker and room activities that the
 * rows start, building each one from the intent the publish screen started. The form test passes a
 * FormMataData as checkedFormData and drives its rows. png writes small images that differ in one
 * pixel, and attribute builds editable form rows.
 */
package com.welreno.slzb.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.FormMataData;
import com.welreno.slzb.dataobject.FormMetaAttributes;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.ImageTextDetailedActivityTest;
import com.welreno.slzb.tab.framentTab.FirstFragment;
import com.welreno.slzb.util.dialog.LocalAreaWheelDialog;
import com.welreno.slzb.util.dialog.SelHouseStyleDialog;
import com.welreno.slzb.util.dialog.SelHouseTypeDialog;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Publishing a post with images against the backend stand-in: the post then shows in the feed, its
 * pictures served back as sent; a made-house post is sent with the house type and style picked on
 * its rows and its rooms with their words; a form is sent with the radio option picked on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishViewActivityTest {

    /**
     * The rule is given user 10001, the pfid under which the stored posts are later looked up.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void publishedPostAppearsInTheFeedWithItsPicturesServedBack() throws Exception {
        ArrayList<PublishProductItem> images = new ArrayList<PublishProductItem>();
        List<byte[]> sent = new ArrayList<byte[]>();
        // Two colours give two PNGs with different bytes, so matching each served picture against
        // sent checks order as well as content.
        for (int rgb : new int[]{0xff0000, 0x0000ff}) {
            File image = png("publish_" + rgb, rgb);
            sent.add(Files.readAllBytes(image.toPath()));
            PublishProductItem item = new PublishProductItem();
            item.setImg(image.getAbsolutePath());
            item.setTag("0");
            images.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishViewActivity.class);
        intent.putExtra("publishType", "product");
        intent.putExtra("imglist", images);
        final PublishViewActivity publish = Robolectric.buildActivity(PublishViewActivity.class, intent).setup().get();
        // Without a formdataType extra, the house rows stay hidden.
        assertFalse(publish.findViewById(R.id.house_type_tv).isShown());

        ((EditText) publish.findViewById(R.id.content_edit)).setText("第一次发布的动态");
        publish.findViewById(R.id.publish_btn_new).performClick();
        // The post counts as sent only once the activity finishes; the feed is read after that.
        assertTrue(BackendTestSupport.waitFor(() -> publish.isFinishing()));

        // The feed tab's default page (follow feed), as any reader sees it.
        WxhStorage.getInstance().setUserName("");
        // The feed fragment goes onto a bare FragmentActivity with commitNow, so its views exist
        // before list_view is looked up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FirstFragment()).commitNow();
        final StickyListHeadersListView feed = (StickyListHeadersListView) host.findViewById(R.id.list_view);
        // The adapter can be null until the feed loads, so it is checked before getCount; item 0
        // is then taken as the newest post.
        assertTrue(BackendTestSupport.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0));
        HomeAttention newest = (HomeAttention) feed.getAdapter().getItem(0);
        assertEquals("第一次发布的动态", newest.getTitle());
        assertEquals("10001", newest.getPfid());
        assertEquals(2, newest.getPicmlist().size());
        for (int i = 0; i < 2; i++) {
            // Each picture URL is the storage's image address joined with an imgurl, read in the
            // order the post lists them, so index i must match sent.get(i).
            try (InputStream served = new URL(WxhStorage.getInstance().getImageAddress() + newest.getPicmlist().get(i).getImgurl()).openStream()) {
                assertArrayEquals(sent.get(i), served.readAllBytes());
            }
        }
    }

    @Test
    public void publishThatFailsCanBeSentAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishViewActivity.class);
        intent.putExtra("publishType", "product");
        intent.putExtra("imglist", new ArrayList<PublishProductItem>());
        final PublishViewActivity publish = Robolectric.buildActivity(PublishViewActivity.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.content_edit)).setText("第二次才发出的动态");
        // Started before the tap so the first publish goes to a handler that returns null for
        // every request; setHost later points requests back at the backend's host.
        HttpServer down = BackendTestSupport.startLocalServer((path, body) -> null);
        publish.findViewById(R.id.publish_btn_new).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> "发布失败".equals(ScreenTestSupport.lastToast())));
        // The local server is stopped only after the failure toast shows, and the progress dialog
        // must already be closed, leaving the screen ready for a second tap.
        down.stop(0);
        assertFalse(publish.mypDialog.isShowing());

        BackendTestSupport.setHost(backend.server.host());
        // The same activity, text and button are used again; finishing now shows that a failed
        // publish does not block sending again.
        publish.findViewById(R.id.publish_btn_new).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> publish.isFinishing()));
    }

    @Test
    public void madeHousePostIsSentWithTheHousePickedAndItsRoomsWords() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishViewActivity.class);
        intent.putExtra("publishType", "product");
        intent.putExtra("imglist", new ArrayList<PublishProductItem>());
        intent.putExtra("formdataType", "madehouse");
        final PublishViewActivity publish = Robolectric.buildActivity(PublishViewActivity.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.house_acreage_edit)).setText("75");
        publish.findViewById(R.id.publish_btn_new).performClick();
        // With only the acreage filled in, publish is refused with the house-type toast, checked
        // at once without waiting.
        assertEquals("请选择房屋户型", ScreenTestSupport.lastToast());

        // A tap on a word lands on its row (the word isn't clickable itself).
        View screen = publish.getWindow().getDecorView();
        // performClick returns true only when a click listener ran, so this also checks that the
        // row, not the word, takes the tap.
        assertTrue(((View) ScreenTestSupport.findByText(screen, "房屋户型").getParent()).performClick());
        // Each row starts a picker activity; building it from getNextStartedActivity gives it the
        // extras the app sent, and what is picked shows up later in the sent formdata.
        SelHouseTypeDialog type = Robolectric.buildActivity(SelHouseTypeDialog.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        assertTrue(ScreenTestSupport.clickText(type.getWindow().getDecorView(), "二室"));
        assertTrue(((View) ScreenTestSupport.findByText(screen, "房屋风格").getParent()).performClick());
        SelHouseStyleDialog style = Robolectric.buildActivity(SelHouseStyleDialog.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        assertTrue(ScreenTestSupport.clickText(style.getWindow().getDecorView(), "北欧"));
        assertTrue(((View) ScreenTestSupport.findByText(screen, "房屋位置").getParent()).performClick());
        LocalAreaWheelDialog area = Robolectric.buildActivity(LocalAreaWheelDialog.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        // Finishing the area wheel without scrolling keeps its first entries, which the formdata
        // later shows as 北京市 北京市 东城区.
        area.findViewById(R.id.area_finish_tv).performClick();

        // Two living-room pictures, each saved on its room screen with its words, a product and a tag.
        publish.findViewById(R.id.room_keting_img).performClick();
        // The living-room image starts the room list; it is built from that intent and stays open
        // while the rooms are added.
        PublishViewForHouseRoomListActivity roomList = Robolectric.buildActivity(PublishViewForHouseRoomListActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        for (String words : new String[]{"朝南的客厅", "靠窗的沙发"}) {
            PublishProductItem product = new PublishProductItem();
            product.setPid("1");
            product.setTag("0");
            ArrayList<PublishProductItem> products = new ArrayList<PublishProductItem>();
            products.add(product);
            // Each room screen is built directly, with one product of pid 1 and a green PNG named
            // after its words, not from an intent the room list starts.
            Intent roomIntent = new Intent(RuntimeEnvironment.getApplication(), PublishViewForHouseRoomActivity.class).putExtra("formdataType", "houseroom")
                    .putExtra("publishType", "product").putExtra("imglist", products).putExtra("imgpath", png(words, 0x00ff00).getAbsolutePath());
            PublishViewForHouseRoomActivity room = Robolectric.buildActivity(PublishViewForHouseRoomActivity.class, roomIntent).setup().get();
            ((EditText) room.findViewById(R.id.content_edit)).setText(words);
            room.findViewById(R.id.ll_tag).performClick();
            // The tag picker is the latest dialog shown; tapping the row of 最美瞬间 makes it the
            // room's only publable entry.
            assertTrue(((View) ScreenTestSupport.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "最美瞬间").getParent()).performClick());
            // Each room is saved before the next one is built, so the rooms are stored in typing
            // order and matched below by index.
            room.findViewById(R.id.head_string_txt).performClick();
        }
        roomList.openbreak(null);
        publish.findViewById(R.id.publish_btn_new).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> publish.isFinishing()));

        List<JsonObject> posts = backend.server.store.findAll("posts", "pfid", "10001");
        // formdata is kept as a JSON string inside the post, so it is parsed again; the last post
        // of 10001 is the one just sent.
        JsonObject house = JsonParser.parseString(posts.get(posts.size() - 1).get("formdata").getAsString()).getAsJsonObject();
        assertEquals("二室", house.get("house_type").getAsString());
        assertEquals("北欧", house.get("house_style").getAsString());
        // The acreage typed as 75 is sent as the range 61-90.
        assertEquals("61-90", house.get("house_size").getAsString());
        assertEquals("北京市 北京市 东城区", house.get("house_location").getAsString());
        JsonArray rooms = posts.get(posts.size() - 1).getAsJsonArray("rooms");
        for (int i = 0; i < 2; i++) {
            JsonObject room = rooms.get(i).getAsJsonObject();
            assertEquals(i == 0 ? "朝南的客厅" : "靠窗的沙发", room.get("contextdetail").getAsString());
            assertEquals("1", room.get("productid").getAsString());
            // publable is compared as raw JSON: an array holding the one tag picked.
            assertEquals("[\"最美瞬间\"]", room.get("publable").toString());
        }

        // The house's page answers its first room with the words typed for it; tapped, the room opens with them.
        ImageTextDetailedActivity room = ImageTextDetailedActivityTest.roomTappedOn(posts.get(posts.size() - 1).get("pkid").getAsString(), "朝南的客厅");
        // roomTappedOn comes from ImageTextDetailedActivityTest and returns the room screen opened
        // for this post's pkid and the given words.
        assertTrue(ScreenTestSupport.shows(room.findViewById(R.id.desc_txt), "朝南的客厅"));
    }

    @Test
    public void formRadioPickKeepsItsValueWhenAnotherRowIsChosen() throws Exception {
        // Metadata index 0 is the radio and index 2 the select; the attachment at 1 gets no row,
        // so the sent indexes follow the metadata, not the rows shown.
        FormMataData form = new FormMataData("报名表", "signup");
        form.setIsedit("y");
        List<FormMetaAttributes> rows = new ArrayList<FormMetaAttributes>();
        rows.add(attribute("是否到场", "attend", "radio", "是", "否"));
        rows.add(attribute("附件", "files", "attachment")); // a type this screen has no row for
        rows.add(attribute("班次", "shift", "select", "上午", "下午"));
        form.setMetadata(rows);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishViewActivity.class);
        intent.putExtra("publishType", "product");
        intent.putExtra("imglist", new ArrayList<PublishProductItem>());
        intent.putExtra("checkedFormData", form);
        final PublishViewActivity publish = Robolectric.buildActivity(PublishViewActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, so the form rows exist before they are searched
        // by text.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = publish.getWindow().getDecorView();

        ScreenTestSupport.findByText(screen, "否").performClick();
        ((View) ScreenTestSupport.findByText(screen, "班次").getParent()).findViewById(R.id.ll_meta_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The select row opens a dialog whose single_selection_lv lists the row's values; tapping
        // 上午 picks it, and the looper is idled again so the result lands.
        ScreenTestSupport.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.single_selection_lv), "上午");
        shadowOf(Looper.getMainLooper()).idle();
        // Checked after the select pick, so choosing another row is shown not to clear the radio.
        assertTrue(((RadioButton) ScreenTestSupport.findByText(screen, "否")).isChecked());

        publish.findViewById(R.id.publish_btn_new).performClick();
        assertTrue(BackendTestSupport.waitFor(() -> publish.isFinishing()));
        List<JsonObject> posts = backend.server.store.findAll("posts", "pfid", "10001");
        JsonArray sent = JsonParser.parseString(posts.get(posts.size() - 1).get("formdata").getAsString()).getAsJsonObject().getAsJsonArray("metadata");
        // attribute_stringvalue carries each picked value at its metadata index.
        assertEquals("否", sent.get(0).getAsJsonObject().get("attribute_stringvalue").getAsString());
        assertEquals("上午", sent.get(2).getAsJsonObject().get("attribute_stringvalue").getAsString());
    }

    /** An editable form attribute of the type given, offering the values given. */
    private static FormMetaAttributes attribute(String name, String physicalName, String type, String... values) {
        FormMetaAttributes attribute = new FormMetaAttributes();
        attribute.setAttribute_name(name);
        attribute.setAttribut_physicalname(physicalName);
        attribute.setAttribute_type(type);
        attribute.setIsedit("y");
        // The values go in as the varargs array; with none given the set is empty, as for the
        // attachment row.
        attribute.setValue_set(values);
        return attribute;
    }

    /** A 2x2 PNG file with one pixel of the colour given. */
    private static File png(String name, int rgb) throws Exception {
        // The file sits in the app's cache directory under the name given, so a second call with
        // the same name overwrites it.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        BufferedImage picture = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        // Only pixel (0,0) is set; the other three stay black, the initial value of a TYPE_INT_RGB
        // image.
        picture.setRGB(0, 0, rgb);
        ImageIO.write(picture, "png", image);
        return image;
    }
}
