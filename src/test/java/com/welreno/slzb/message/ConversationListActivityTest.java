/*
 * Seeds ItemMessage conversation rows into the local DaoTable, opens ConversationListActivity and
 * acts on rows that ScreenTestSupport finds by nickname. The first test long-presses a row,
 * confirms the HintDialog found by its fragment tag and checks which rows remain, then taps a row
 * and checks the chat intent. The second filters with the search field and posts a groupDel event
 * for a group no row belongs to. Each test uses its own profile id and registerId, and every query
 * filters by registerId, so one test's rows are not counted in the other.
 */
package com.welreno.slzb.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.db.DaoTable;
import com.welreno.slzb.netty.model.ItemMessage;
import com.welreno.slzb.util.dialog.HintDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The conversation list: a long press deletes the pressed conversation, a tap opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListActivityTest {

    /**
     * Builds a one-to-one text conversation (msgType 2) received by and registered under "10001".
     * Only the id, sender, nickname and time vary, and the times set the expected order.
     */
    private static ItemMessage conversation(String mid, String sender, String nick, long time) {
        ItemMessage item = new ItemMessage();
        item.setMid(mid);
        item.setSender(sender);
        item.setReceiver("10001");
        item.setFromNickName(nick);
        item.setMsgType(2);
        item.setContent("你好");
        item.setTimestamp(time);
        item.setRegisterId("10001");
        return item;
    }

    @Test
    public void longPressDeletesThePressedOneAndATapOpensTheFirst() throws Exception {
        // The list shows the rows whose registerId matches this profile, so the profile is set
        // before the screen is built.
        WxhStorage.getInstance().setPfprofileId("10001");
        DaoTable dao = new DaoTable(RuntimeEnvironment.getApplication());
        // Times fall from 3000 to 1000, so m1 is the newest conversation and m3 the oldest.
        dao.save(conversation("m1", "20001", "小路", 3000));
        dao.save(conversation("m2", "20002", "小宝", 2000));
        dao.save(conversation("m3", "20003", "小丝", 1000));
        ConversationListActivity screen = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);

        ScreenTestSupport.row(list, "小宝").performLongClick();
        // Lets the fragment transaction that shows the HintDialog run, so findFragmentByTag can
        // find it.
        shadowOf(Looper.getMainLooper()).idle();
        HintDialog hint = (HintDialog) screen.getFragmentManager().findFragmentByTag("HintDialog");
        hint.getView().findViewById(R.id.tv_positive_btn).performClick();
        // Lets anything the confirm click queued on the main looper finish before the database is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // orderBy with true sorts descending. With m2 deleted, the survivors come back as m1
        // (3000) and then m3 (1000).
        List<ItemMessage> left = dao.selector(ItemMessage.class).where("registerId", "=", "10001").orderBy("timestamp", true).findAll();
        assertEquals(2, left.size());
        assertEquals("m1 m3", left.get(0).getMid() + " " + left.get(1).getMid());

        ScreenTestSupport.tapRow(list, "小路");
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatDetailedActivity.class.getName(), chat.getComponent().getClassName());
        // The conversation's sender, 20001, is handed to the chat as the "receiver" extra.
        assertEquals("20001", chat.getStringExtra("receiver"));
    }

    @Test
    public void aSearchedRowOpensItsOwnChatAndAnUnknownGroupsDeletionDeletesNothing() throws Exception {
        WxhStorage.getInstance().setPfprofileId("10002");
        DaoTable dao = new DaoTable(RuntimeEnvironment.getApplication());
        for (ItemMessage item : new ItemMessage[]{conversation("s1", "20001", "小路", 3000),
                conversation("s2", "20002", "小宝", 2000), conversation("s3", "20003", "小丝", 1000)}) {
            // The helper always sets registerId "10001", so it is overwritten to match this test's
            // profile.
            item.setRegisterId("10002");
            dao.save(item);
        }
        ConversationListActivity screen = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);

        ((EditText) screen.findViewById(R.id.message_search)).setText("小宝");
        ScreenTestSupport.tapRow(list, "小宝");
        assertEquals("20002", shadowOf(screen).getNextStartedActivity().getStringExtra("receiver"));

        Event.GroupInfoEvent deleted = new Event.GroupInfoEvent();
        deleted.setTag("groupDel");
        deleted.setGroupId("g9");
        EventBus.getDefault().post(deleted);
        // None of the saved rows has a group id, let alone "g9", so deleting that group must leave
        // all three conversations.
        assertEquals(3, dao.selector(ItemMessage.class).where("registerId", "=", "10002").findAll().size());
    }
}
