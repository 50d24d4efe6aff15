/*
 * Seeds a DaoTable with two conversations and two messages for user 10003, opens
 * ConversationListFragment, filters by nickname, long-presses the row it finds and confirms the
 * HintDialog, then reads both tables back. The assertions show that the delete removed only the
 * searched conversation and, of that sender's messages, only the one with no group id. The main
 * looper is idled after each click so posted work, such as showing the dialog, runs before the
 * next step.
 */
package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.db.DaoTable;
import com.welreno.slzb.netty.model.ItemMessage;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.util.dialog.HintDialog;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The message tab: a conversation found by the search and long-pressed is the one deleted, with its own messages only. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    /**
     * Builds a conversation owned by 10003 as receiver and registerId; mid is what the final
     * assertions identify rows by, and f1 gets the later time (3000 against 2000).
     */
    private static ItemMessage conversation(String mid, String sender, String nick, long time) {
        ItemMessage item = new ItemMessage();
        item.setMid(mid);
        item.setSender(sender);
        item.setReceiver("10003");
        item.setFromNickName(nick);
        item.setMsgType(2);
        item.setContent("你好");
        item.setTimestamp(time);
        item.setRegisterId("10003");
        return item;
    }

    /**
     * A null groupId makes this a direct message to 10003; otherwise it is addressed to the group
     * id.
     */
    private static Message message(String sender, String groupId) {
        Message message = new Message();
        message.setSender(sender);
        message.setReceiver(groupId == null ? "10003" : groupId);
        message.setGroupId(groupId);
        message.setContent("你好");
        message.setRegisterId("10003");
        return message;
    }

    @Test
    public void aSearchedConversationLongPressedIsDeletedWithItsOwnMessagesOnly() throws Exception {
        // Sets the current profile id to match the registerId of every seeded row.
        WxhStorage.getInstance().setPfprofileId("10003");
        DaoTable dao = new DaoTable(RuntimeEnvironment.getApplication());
        dao.save(conversation("f1", "20001", "小路", 3000));
        dao.save(conversation("f2", "20002", "小宝", 2000));
        // Both messages come from f2's sender, one direct and one in group g1; only the direct one
        // should go with the conversation.
        dao.save(message("20002", null));
        dao.save(message("20002", "g1"));
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ConversationListFragment()).commitNow();
        ListView list = (ListView) main.findViewById(android.R.id.list);

        ((EditText) main.findViewById(R.id.message_search)).setText("小宝");
        // row finds the list item showing that nickname, so the search above must have left it in
        // the list.
        ScreenTestSupport.row(list, "小宝").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // HintDialog is looked up in the framework fragment manager, not the support one.
        HintDialog hint = (HintDialog) main.getFragmentManager().findFragmentByTag("HintDialog");
        hint.getView().findViewById(R.id.tv_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the conversation that was not searched for, f1, should remain.
        List<ItemMessage> left = dao.selector(ItemMessage.class).where("registerId", "=", "10003").findAll();
        assertEquals(1, left.size());
        assertEquals("f1", left.get(0).getMid());
        // The group message from the same sender survives the delete.
        List<Message> messages = dao.selector(Message.class).where("registerId", "=", "10003").findAll();
        assertEquals(1, messages.size());
        assertEquals("g1", messages.get(0).getGroupId());
    }
}
