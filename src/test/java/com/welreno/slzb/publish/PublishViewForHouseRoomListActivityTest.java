/*
 * Opens the room list with three rooms that differ only in content. It deletes the first, then
 * checks that tapping the image of the row now second sends the third room to the editor. After
 * deleting that row too, the one left edits the second room. delete taps a row's delete mark,
 * builds the Exit activity from the intent that tap started, and presses its first button; the
 * child counts checked after each call show that this removes the row.
 */
package com.welreno.slzb.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PublishHouseRoomObj;
import com.welreno.slzb.util.dialog.Exit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rooms of a house post: after a room is deleted, the rows below it delete and edit their own room. */
@RunWith(RobolectricTestRunner.class)
public class PublishViewForHouseRoomListActivityTest {

    @Test
    public void rowsActOnTheirOwnRoomAfterADelete() {
        ArrayList<PublishHouseRoomObj> rooms = new ArrayList<PublishHouseRoomObj>();
        for (String name : new String[]{"客厅", "厨房", "卧室"}) {
            PublishHouseRoomObj room = new PublishHouseRoomObj();
            room.setContent(name);
            room.setImgurl("");
            rooms.add(room);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishViewForHouseRoomListActivity.class)
                .putExtra("title", "房间").putExtra("roomlist", rooms);
        PublishViewForHouseRoomListActivity list = Robolectric.buildActivity(PublishViewForHouseRoomListActivity.class, intent).setup().get();
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.house_room_list);

        delete(list, rows, 0);
        assertEquals(2, rows.getChildCount());

        // After 客厅 is removed the rows are 厨房 and 卧室, so the row at index 1 must send 卧室 as
        // roomObj.
        rows.getChildAt(1).findViewById(R.id.room_list_img).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals("卧室", ((PublishHouseRoomObj) edit.getSerializableExtra("roomObj")).getContent());

        // Deleting row 1 (卧室) leaves only 厨房 at index 0.
        delete(list, rows, 1);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.room_list_img).performClick();
        assertEquals("厨房", ((PublishHouseRoomObj) shadowOf(list).getNextStartedActivity().getSerializableExtra("roomObj")).getContent());
    }

    /** Taps the row's delete mark and confirms in the dialog it opens. */
    private static void delete(PublishViewForHouseRoomListActivity list, ViewGroup rows, int row) {
        rows.getChildAt(row).findViewById(R.id.room_list_del).performClick();
        // The delete mark starts Exit as an activity, so the test builds it from the next intent
        // started on the list.
        Exit confirm = Robolectric.buildActivity(Exit.class, shadowOf(list).getNextStartedActivity()).setup().get();
        confirm.exitbutton0(confirm.findViewById(R.id.exitBtn0));
    }
}
