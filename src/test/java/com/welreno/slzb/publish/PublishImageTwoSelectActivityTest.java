/*
 * Runs the folder picker with two 40x30 PNGs, puts both straight into the grid adapter's selList,
 * then taps the title-bar text to confirm. The test registers itself on the default EventBus after
 * setup, so onEvent records the tag of any PublishViewEvent posted from then on. Right after the
 * click it checks that the activity is still open and the progress dialog is up. It then waits for
 * the activity to finish and compares the shared WxhStorage item list with its size from before.
 * unregister undoes the registration and empties that list after every test.
 */
package com.welreno.slzb.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ImageFolderTwoAdapter;
import com.welreno.slzb.dataobject.LocalImageTwoObject;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Picking photos from one folder: the picks are compressed off the main thread, then handed back. */
@RunWith(RobolectricTestRunner.class)
public class PublishImageTwoSelectActivityTest {

    /**
     * Tag of the last PublishViewEvent received; stays null if none is posted while the test is
     * registered.
     */
    private String posted;

    /**
     * EventBus calls this for events of this type only while the test is registered, so events
     * posted during activity setup are never recorded.
     */
    public void onEvent(Event.PublishViewEvent event) {
        posted = event.getTag();
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        WxhStorage.getInstance().getItemlist().clear(); // the shared list outlives this test
    }

    @Test
    public void confirmingPhotosCompressesThemWhileTheDialogShows() throws Exception {
        ArrayList<LocalImageTwoObject> folder = new ArrayList<LocalImageTwoObject>();
        for (String name : new String[]{"first", "second"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
            LocalImageTwoObject lot = new LocalImageTwoObject();
            lot.setPath(photo.getAbsolutePath());
            folder.add(lot);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishImageTwoSelectActivity.class)
                .putExtra("publishType", "product").putExtra("startAct", "PublishViewActivity")
                .putExtra("folderName", "相册").putExtra("folderList", folder).putExtra("act", "PublishViewActivity");
        final PublishImageTwoSelectActivity select = Robolectric.buildActivity(PublishImageTwoSelectActivity.class, intent).setup().get();
        ((ImageFolderTwoAdapter) ((GridView) select.findViewById(R.id.imageFolder_gridView)).getAdapter()).selList.addAll(folder);
        List<PublishProductItem> items = WxhStorage.getInstance().getItemlist();
        // New items are appended, so they start at index before: with 3 items already stored, the
        // two picks land at 3 and 4.
        int before = items.size();
        EventBus.getDefault().register(this);

        select.findViewById(R.id.head_string_txt).performClick();
        assertFalse(select.isFinishing());
        assertTrue(select.mypDialog.isShowing());

        // Waiting on isFinishing instead of a fixed delay keeps the checks below after the
        // background compression has ended.
        BackendTestSupport.waitUntil(select::isFinishing);
        assertEquals("selimglist", posted);
        assertEquals(before + 2, items.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("file://" + folder.get(i).getPath(), items.get(before + i).getOldimg());
            assertTrue(new File(items.get(before + i).getImg().replace("file://", "")).length() > 0);
        }
    }
}
