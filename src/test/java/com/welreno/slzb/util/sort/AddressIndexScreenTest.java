/*
 * Serves six named addresses from a local HTTP server, opens the delivery address list, and checks
 * both the letter order of the rows and the side bar's jump. The list is read after waiting for at
 * least seven rows, the first being a header. The side bar is then laid out so each entry has a
 * known height, and a single touch down is dispatched at the centre of one letter.
 */
package com.welreno.slzb.util.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.shopingcart.DeliveryAddressListActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The address book's A-Z index: names are filed by their first pinyin letter, listed A to Z with
 * "#" last, and a touch on the side bar's letter brings that letter's first address to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressIndexScreenTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendTestSupport.startLocalServer((path, body) -> {
            StringBuilder data = new StringBuilder();
            // The names start with Chinese characters filed under A, L, W and Z, plus one starting
            // with a digit that must come under # after all letters; two of them share A.
            String[] names = {"张三", "3号仓", "李四", "阿强", "王五", "安娜"};
            for (int i = 0; i < names.length; i++) {
                // Each address gets a pkid from p0 to p5, and the objects are joined with commas
                // into the data array.
                data.append(i == 0 ? "" : ",").append("{\"pkid\":\"p").append(i)
                        .append("\",\"name\":\"").append(names[i]).append("\"}");
            }
            return "{\"result\":{\"data\":[" + data + "]}}";
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void addressesAreListedByLetterAndTheSideBarJumpsToOne() throws Exception {
        DeliveryAddressListActivity screen = Robolectric.buildActivity(DeliveryAddressListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Seven rows means six addresses plus the header row, which is why reading starts at index
        // 1 below.
        BackendTestSupport.waitUntil(() -> list.getAdapter().getCount() >= 7);

        StringBuilder order = new StringBuilder();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            AddressObj address = (AddressObj) list.getAdapter().getItem(i);
            order.append(address.getSortLetters()).append(address.getName()).append(' ');
        }
        assertEquals("A阿强 A安娜 L李四 W王五 Z张三 #3号仓 ", order.toString());

        SideBar sideBar = (SideBar) screen.findViewById(R.id.sidebar);
        assertEquals(View.VISIBLE, sideBar.getVisibility());
        // The bar is laid out 540 pixels tall, 20 per entry for 27 entries; the touch position
        // below relies on that spacing.
        sideBar.layout(0, 0, 40, 27 * 20);
        // This is the y of the middle of entry length-5. With 27 entries that is (22 + 0.5) * 20 =
        // 450, the centre of W.
        float letterW = (SideBar.LETTERS.length - 5 + 0.5f) * 20;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, letterW, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("W", SideBar.LETTERS[SideBar.LETTERS.length - 5]);
        // 王五 is the fourth address, row 4 after the list's header row.
        assertEquals(4, list.getSelectedItemPosition());
        TextView shown = (TextView) screen.findViewById(R.id.slidedialog);
        // The overlay must show the touched letter.
        assertEquals("W", shown.getText().toString());
        assertTrue(shown.getVisibility() == View.VISIBLE);
    }
}
