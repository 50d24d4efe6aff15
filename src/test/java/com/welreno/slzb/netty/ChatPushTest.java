/*
 * Runs the app's chat push code (CIMPushManager, CIMPushService, ChatCommon and DaoTable) against
 * a ChatServer started on a free port over a BackendServer's store. CIMPushManager calls turn into
 * service intents, which pumpServices hands to the service built in setUp. Raw sockets opened by
 * client speak the server's framing directly: a 4-byte length, then UTF-8 JSON with "key" and
 * "data". Messages the app receives reach tabListener, which stores them through ChatCommon, and
 * tests check the DaoTable rows and the chat and conversation screens. waitFor keeps pumping
 * services and idling the main looper while it polls, so the asynchronous parts move on.
 */
package com.welreno.slzb.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.easemob.util.DateUtils;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.chatserver.ChatServer;
import com.welreno.slzb.db.DaoTable;
import com.welreno.slzb.adapter.ConversationAdapter;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.message.ConversationListActivity;
import com.welreno.slzb.netty.model.ItemMessage;
import com.welreno.slzb.netty.model.Message;
import com.welreno.slzb.netty.model.ReplyBody;
import com.welreno.slzb.pullToRefreshList.PullToRefreshListView;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The chat push connection against the chat server stand-in: bind, send, receive, offline messages,
 * the time a message shows.
 * The local chat database outlives a test (xUtils keeps it open), so each test uses its own accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {

    private Application app;
    private BackendServer backend;
    private ChatServer chatServer;
    private CIMPushService service;
    private DaoTable daoTable;
    /**
     * Filled by tabListener.onConnectionFailed and read by the unreachable-server test.
     */
    private final List<Exception> failures = new ArrayList<>();
    /**
     * Every socket opened by client, so that tearDown can close them all.
     */
    private final List<Socket> clients = new ArrayList<>();

    /** Stores what arrives as MainFragmentTabActivity.onMessageReceived does. */
    private final CIMEventListener tabListener = new CIMEventListener() {
        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
        }

        @Override
        public void onConnectionSuccessed(boolean connected) {
        }

        @Override
        public void onConnectionFailed(Exception e) {
            failures.add(e);
        }

        @Override
        public void onConnectionClosed() {
        }

        @Override
        public void onMessageReceived(Message message) {
            // Raises the unread count by one, marks the message as received and sets state 1.
            // mappingMessage then stores the message and its conversation row. One text leaves
            // unread count 1, and two group texts leave 2.
            message.setUnreadMsgCount(message.getUnreadMsgCount() + 1);
            message.setIsSend(false);
            message.setState(1);
            new ChatCommon(app, daoTable).mappingMessage(message);
        }

        @Override
        public void onReplyReceived(ReplyBody reply) {
        }
    };

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The receiver plays R.raw.ios for each chat message.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        backend = new BackendServer();
        // Port 0 lets the system choose a free port, read back later with port(). The server works
        // on the backend's store, so tests can seed groups and edit offline messages through
        // backend.store.
        chatServer = ChatServer.start(0, backend.store);
        // Only created, never started: intents reach it through pumpServices alone.
        service = Robolectric.buildService(CIMPushService.class).create().get();
        daoTable = new DaoTable(app);
        // Removed again first thing in tearDown, before the service is destroyed.
        CIMListenerManager.registerMessageListener(tabListener, app);
    }

    @After
    public void tearDown() throws IOException {
        CIMListenerManager.removeMessageListener(tabListener);
        // Called by hand because the service was built by a controller and not by a real start.
        service.onDestroy();
        for (Socket client : clients) {
            client.close();
        }
        chatServer.stop();
    }

    /** Hands the intents the app started CIMPushService with to the service, as the system would. */
    private void pumpServices() {
        Intent intent;
        // Robolectric records startService calls instead of running them. This drains that record
        // and hands on only the intents meant for CIMPushService.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (CIMPushService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 0);
            }
        }
    }

    /**
     * Polls for up to 30 s. Each round pumps services, idles the main looper, checks the condition
     * and sleeps 10 ms. On timeout it throws an AssertionError naming what was awaited.
     */
    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            pumpServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private void login(final String account) throws Exception {
        WxhStorage.getInstance().setPfprofileId(account);
        // The connect and bind calls only queue service intents. The bind state is reached once
        // waitFor has pumped them and the server has answered.
        CIMPushManager.connect(app, "127.0.0.1", chatServer.port());
        CIMPushManager.bindAccount(app, account);
        waitFor("bind", () -> CIMPushManager.getState(app) == CIMPushManager.STATE_BIND);
    }

    private List<Message> storedMessages(String registerId) throws Exception {
        List<Message> list = daoTable.selector(Message.class).where("registerId", "=", registerId).findAll();
        // findAll gives null when no row matches, as the null check allows for. An empty list lets
        // callers check size() directly.
        return list == null ? new ArrayList<Message>() : list;
    }

    // ---------------------------------------------------------------- a second client, on the wire

    private Socket client(String account) throws Exception {
        // A 10 s read timeout makes a frame that never comes fail read with a
        // SocketTimeoutException instead of hanging the test.
        Socket socket = new Socket("127.0.0.1", chatServer.port());
        socket.setSoTimeout(10000);
        clients.add(socket);
        JsonObject data = new JsonObject();
        data.addProperty("account", account);
        // Binds the raw socket as the given account. The first frame back must be a reply with
        // code "200" before the socket is used.
        write(socket, "client_bind", data);
        JsonObject reply = read(socket).getAsJsonObject("reply");
        assertEquals("200", reply.get("code").getAsString());
        return socket;
    }

    private static void write(Socket socket, String key, JsonObject data) throws IOException {
        JsonObject sent = new JsonObject();
        sent.addProperty("key", key);
        sent.add("data", data);
        // The length counts UTF-8 bytes, not characters: a two-character Chinese text takes 6
        // bytes, 3 each.
        byte[] json = sent.toString().getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // DataOutputStream writes the length as a 4-byte big-endian int, followed by exactly that
        // many bytes.
        out.writeInt(json.length);
        out.write(json);
        out.flush();
    }

    private static JsonObject read(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // Reads the 4-byte length first, then blocks until readFully has that many bytes, or until
        // the socket timeout.
        byte[] json = new byte[in.readInt()];
        in.readFully(json);
        return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject text(String sender, String receiver, String content) {
        JsonObject data = new JsonObject();
        data.addProperty("content", content);
        data.addProperty("type", "0");
        data.addProperty("sender", sender);
        data.addProperty("receiver", receiver);
        // The mid joins sender and content, for example "3002-你好", so different texts from one
        // sender get distinct mids.
        data.addProperty("mid", sender + "-" + content);
        data.addProperty("msgType", "2");
        data.addProperty("fromNickName", "小王");
        return data;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void receivedTextIsStoredAndShownInTheChat() throws Exception {
        // The app is bound as 3001, and the raw socket plays 3002.
        login("3001");
        Socket other = client("3002");
        write(other, "client_send_message", text("3002", "3001", "你好"));
        // The server confirms the send to the sender with code "200" before the message reaches
        // the app.
        assertEquals("200", read(other).getAsJsonObject("reply").get("code").getAsString());

        waitFor("stored message", () -> storedMessages("3001").size() == 1);
        Message stored = storedMessages("3001").get(0);
        assertEquals("你好", stored.getContent());
        assertEquals("3002", stored.getSender());
        // State 1 is what tabListener sets on each received message.
        assertEquals(1, stored.getState());
        List<ItemMessage> rows = daoTable.selector(ItemMessage.class).where("registerId", "=", "3001").findAll();
        assertEquals(1, rows.size());
        assertEquals("3002", rows.get(0).getSender());
        assertEquals("小王", rows.get(0).getFromNickName());
        assertEquals(1, rows.get(0).getUnreadMsgCount());

        ActivityController<ConversationListActivity> conversations = Robolectric.buildActivity(ConversationListActivity.class).setup();
        ListView conversationList = ((PullToRefreshListView) conversations.get().findViewById(R.id.list_view)).getRefreshableView();
        ListAdapter shown = conversationList.getAdapter();
        // The pull-to-refresh list may wrap the adapter in a HeaderViewListAdapter, so it is
        // unwrapped before casting to ConversationAdapter.
        ConversationAdapter conversationAdapter = (ConversationAdapter) (shown instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown);
        assertEquals(1, conversationAdapter.getCount());
        assertEquals("你好", conversationAdapter.getItem(0).getContent());
        conversations.pause().stop().destroy();

        Intent intent = new Intent(app, ChatDetailedActivity.class);
        intent.putExtra("sender", "3001");
        intent.putExtra("receiver", "3002");
        intent.putExtra("fromUserNick", "小王");
        intent.putExtra("myusericon", "");
        intent.putExtra("fromUserHread", "");
        // Opens the existing conversation with the sender/receiver extras rather than the chatWith
        // set.
        ActivityController<ChatDetailedActivity> controller = Robolectric.buildActivity(ChatDetailedActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.chat_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("你好", ((Message) list.getAdapter().getItem(0)).getContent());
        // Opening the chat must reset the conversation row's unread count from 1 to 0.
        assertEquals("opening the chat reads the conversation", 0,
                ((ItemMessage) daoTable.selector(ItemMessage.class).where("registerId", "=", "3001").findFirst()).getUnreadMsgCount());

        // A message that arrives while the chat is open joins its list.
        write(other, "client_send_message", text("3002", "3001", "在吗"));
        // The open chat's list must grow from 1 to 2 rows without being reopened.
        waitFor("second message in the open chat", () -> list.getAdapter().getCount() == 2);
        controller.pause().stop().destroy();
    }

    /** The chat with 小王 (account frompfid), as a user page or order opens it. */
    private Intent chatWith(String frompfid, String userimg) {
        Intent intent = new Intent(app, ChatDetailedActivity.class);
        intent.putExtra("username", "小王");
        intent.putExtra("frompfid", frompfid);
        intent.putExtra("userimg", userimg);
        return intent;
    }

    @Test
    public void textSentFromTheChatReachesTheOtherAccountAndIsMarkedSent() throws Exception {
        login("3101");
        // The outgoing frame must carry this nickname as fromNickName.
        WxhStorage.getInstance().setNickname("阿明");
        Socket other = client("3102");

        Intent intent = chatWith("3102", "head/2002.png");
        ActivityController<ChatDetailedActivity> controller = Robolectric.buildActivity(ChatDetailedActivity.class, intent).setup();
        ChatDetailedActivity chat = controller.get();
        ((EditText) chat.findViewById(R.id.chat_content_edit)).setText("晚上见");
        chat.findViewById(R.id.chat_send_btn).performClick();
        // Sending goes through a service intent, which must be pumped before the frame can reach
        // the other socket.
        pumpServices();

        // A pushed message arrives under "message", not "reply".
        JsonObject received = read(other).getAsJsonObject("message");
        assertEquals("晚上见", received.get("content").getAsString());
        assertEquals("3101", received.get("sender").getAsString());
        assertEquals("3102", received.get("receiver").getAsString());
        assertEquals(2, received.get("msgType").getAsInt());
        assertEquals("阿明", received.get("fromNickName").getAsString());

        // The row first goes in with a pending state and turns to 1 once the server confirms the
        // send, so both its count and its state are polled.
        waitFor("sent state", () -> storedMessages("3101").size() == 1 && storedMessages("3101").get(0).getState() == 1);
        Message sent = storedMessages("3101").get(0);
        assertTrue(sent.getIsSend());
        ItemMessage row = (ItemMessage) daoTable.selector(ItemMessage.class).where("registerId", "=", "3101").findFirst();
        // Although this account sent the text, the conversation row's sender is the other account,
        // so the row still names who the chat is with.
        assertEquals("the conversation row keeps the other account", "3102", row.getSender());
        assertEquals("小王", row.getFromNickName());
        controller.pause().stop().destroy();
    }

    @Test
    public void sentTextsShowTheTimeTheyWereSent() throws Exception {
        login("3701");
        Socket other = client("3702");
        // Taken before any send, so each stored timestamp must lie between this and the time it is
        // checked.
        long before = System.currentTimeMillis();
        Intent intent = chatWith("3702", "");
        ActivityController<ChatDetailedActivity> controller = Robolectric.buildActivity(ChatDetailedActivity.class, intent).setup();
        ChatDetailedActivity chat = controller.get();
        for (String content : new String[]{"到了吗", "我在门口"}) {
            ((EditText) chat.findViewById(R.id.chat_content_edit)).setText(content);
            chat.findViewById(R.id.chat_send_btn).performClick();
            pumpServices();
            // Each read blocks until its frame arrives, so the two texts are checked in the order
            // they were sent.
            assertEquals(content, read(other).getAsJsonObject("message").get("content").getAsString());
        }

        List<Message> sent = storedMessages("3701");
        assertEquals(2, sent.size());
        for (Message message : sent) {
            assertTrue(message.getTimestamp() >= before && message.getTimestamp() <= System.currentTimeMillis());
        }
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.timestamp);
        // Row 0's time label must show DateUtils' text for the first stored message's own
        // timestamp.
        assertEquals(DateUtils.getTimestampString(new Date(sent.get(0).getTimestamp())), time.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void textThatCannotBeSentIsMarkedFailedAndGoesOutOnResend() throws Exception {
        // The socket is bound to a free port and closed at once, leaving a port number with
        // nothing listening on it.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        WxhStorage.getInstance().setPfprofileId("3601");
        // Points the app at that closed port, so the send below cannot go out.
        CIMPushManager.connect(app, "127.0.0.1", closedPort);
        Intent intent = new Intent(app, ChatDetailedActivity.class);
        intent.putExtra("sender", "3601");
        intent.putExtra("receiver", "3602");
        intent.putExtra("fromUserNick", "小王");
        intent.putExtra("myusericon", "");
        intent.putExtra("fromUserHread", "");
        ActivityController<ChatDetailedActivity> controller = Robolectric.buildActivity(ChatDetailedActivity.class, intent).setup();
        ChatDetailedActivity chat = controller.get();
        ((EditText) chat.findViewById(R.id.chat_content_edit)).setText("收到吗");
        chat.findViewById(R.id.chat_send_btn).performClick();
        // State 2 marks the send as failed.
        waitFor("failed state", () -> storedMessages("3601").size() == 1 && storedMessages("3601").get(0).getState() == 2);

        // The other account is bound on the working server first, so it can receive the resent
        // text.
        Socket other = client("3602");
        login("3601");
        Event.RefreshChatEvent resend = new Event.RefreshChatEvent();
        // A RefreshChatEvent tagged "repeatMsg" and carrying the stored message asks the open chat
        // to send that message again.
        resend.setTag("repeatMsg");
        resend.setMsg(storedMessages("3601").get(0));
        EventBus.getDefault().post(resend);
        pumpServices();
        assertEquals("收到吗", read(other).getAsJsonObject("message").get("content").getAsString());
        waitFor("sent state", () -> storedMessages("3601").get(0).getState() == 1);
        // The resend updates the existing row to state 1 rather than adding a second one.
        assertEquals(1, storedMessages("3601").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void postSharedFromTheFollowListIsSentOnceWhenTheChatOpens() throws Exception {
        login("3501");
        Socket other = client("3502");

        Intent intent = chatWith("3502", "");
        intent.putExtra("productName", "周末穿搭");
        intent.putExtra("productImg", "post/1.png");
        intent.putExtra("productId", "p88");
        // With "from" set to "share", the chat sends the product extras as a post message as soon
        // as it opens.
        intent.putExtra("from", "share");
        ActivityController<ChatDetailedActivity> controller = Robolectric.buildActivity(ChatDetailedActivity.class, intent).setup();
        pumpServices();

        JsonObject received = read(other).getAsJsonObject("message");
        // Type 100 is the post message. Its content is a JSON string holding the post's pkid and
        // text, so it is parsed a second time.
        assertEquals(100, received.get("msgType").getAsInt());
        JsonObject post = JsonParser.parseString(received.get("content").getAsString()).getAsJsonObject();
        assertEquals("p88", post.get("pkid").getAsString());
        assertEquals("周末穿搭", post.get("content").getAsString());

        // the chat created again (the phone turned) holds the post once and does not send it again
        controller.recreate();
        pumpServices();
        shadowOf(Looper.getMainLooper()).idle();
        // One stored message and one list row prove the post was neither sent nor stored twice.
        assertEquals(1, storedMessages("3501").size());
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.chat_list)).getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void groupChatScrollsOverTheSystemsNoticesAndTheMembersTexts() throws Exception {
        WxhStorage.getInstance().setPfprofileId("3901");
        // Thirty messages alternate: even i is a notice sent as "admin", odd i is a reply from
        // 3902. Message 29 is therefore a reply from 3902.
        for (int i = 0; i < 30; i++) {
            Message message = new Message();
            message.setRegisterId("3901");
            message.setMid("3901-" + i);
            message.setSender(i % 2 == 0 ? "admin" : "3902");
            message.setReceiver("3901");
            message.setGroupId("g39");
            message.setMsgType(2);
            message.setState(1);
            message.setContent(i % 2 == 0 ? "群公告" : "收到");
            message.setTimestamp(System.currentTimeMillis());
            daoTable.save(message);
        }
        Intent intent = new Intent(app, ChatDetailedActivity.class);
        intent.putExtra("sender", "3901");
        intent.putExtra("groupId", "g39");
        intent.putExtra("groupName", "周末");
        ActivityController<ChatDetailedActivity> controller = Robolectric.buildActivity(ChatDetailedActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.chat_list);
        // scrolled from the top down, rows that go out of sight are taken again for the next ones
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls 50 at a time, at most 100 steps, until position 29, the last message, is
        // visible.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < 29; i++) {
            list.scrollListBy(50);
        }
        // With rows recycled between the two kinds, the last visible row must still show message
        // 29's text, a member reply.
        assertEquals("收到", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_chatcontent)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void messageForAnAccountThatIsNotConnectedArrivesOnTheNextBind() throws Exception {
        // 3203 has no connection yet, so the server has to keep the message.
        Socket other = client("3202");
        write(other, "client_send_message", text("3202", "3203", "离线留言"));
        // The server still confirms the send with "200" although the receiver is offline.
        assertEquals("200", read(other).getAsJsonObject("reply").get("code").getAsString());

        // Binding as 3203 must deliver the kept message.
        login("3203");
        waitFor("offline message", () -> storedMessages("3203").size() == 1);
        assertEquals("离线留言", storedMessages("3203").get(0).getContent());
    }

    @Test
    public void seededOfflineMessageShowsItsSenderAndTextInTheConversationList() throws Exception {
        // the seed's message for 10001, kept for an account of this test's own
        JsonObject seed = backend.store.find("offline_messages", "mid", "m-7001");
        // Both touser and receiver are rewritten on the object that find returned, before login,
        // so the seeded message is delivered to 3801.
        seed.addProperty("touser", "3801");
        seed.addProperty("receiver", "3801");
        login("3801");
        waitFor("offline message", () -> daoTable.selector(Message.class).where("mid", "=", "m-7001").findFirst() != null);
        // a received message keeps the time it came with
        assertEquals(1765958400000L, ((Message) daoTable.selector(Message.class).where("mid", "=", "m-7001").findFirst()).getTimestamp());

        ActivityController<ConversationListActivity> conversations = Robolectric.buildActivity(ConversationListActivity.class).setup();
        ListView list = ((PullToRefreshListView) conversations.get().findViewById(R.id.list_view)).getRefreshableView();
        // The row is found by the sender's nickname, and it must show the seeded text.
        View row = ScreenTestSupport.row(list, "小宝");
        assertNotNull(row);
        assertNotNull(ScreenTestSupport.findByText(row, "你好，周末一起逛街吗？"));
        conversations.pause().stop().destroy();
    }

    @Test
    public void offlineRequestFetchesKeptMessages() throws Exception {
        Socket other = client("3302");
        write(other, "client_send_message", text("3302", "3304", "先存着"));
        // Consumes the server's reply frame for the send, whose content is not checked here.
        read(other);

        // Connected but not bound: the messages come only by the offline-message request.
        WxhStorage.getInstance().setPfprofileId("3304");
        CIMPushManager.connect(app, "127.0.0.1", chatServer.port());
        // Without bindAccount, only this explicit request can bring the kept message.
        new ChatCommon(app, daoTable).getOfflineMessage(app);
        waitFor("offline message", () -> storedMessages("3304").size() == 1);
        assertEquals("先存着", storedMessages("3304").get(0).getContent());
        // Fetching offline messages must not bind the connection.
        assertEquals(CIMPushManager.STATE_NOT_BIND, CIMPushManager.getState(app));
    }

    @Test
    public void groupMessageMakesOneGroupConversation() throws Exception {
        JsonObject group = new JsonObject();
        group.addProperty("groupid", "g1");
        JsonArray members = new JsonArray();
        members.add("3401");
        members.add("3402");
        group.add("members", members);
        // The server fans a group message out to the members listed here, so the group is stored
        // before anyone sends to it.
        backend.store.insert("groups", group);
        login("3401");
        Socket other = client("3402");
        for (String content : new String[]{"一", "二"}) {
            // The receiver is left empty and the group id set, so the server delivers by group.
            // The stored copy's receiver comes out as 3401.
            JsonObject data = text("3402", "", content);
            data.addProperty("groupId", "g1");
            data.addProperty("groupName", "周末");
            write(other, "client_send_message", data);
        }

        waitFor("group messages", () -> storedMessages("3401").size() == 2);
        List<ItemMessage> rows = daoTable.selector(ItemMessage.class).where("registerId", "=", "3401").findAll();
        // Both group texts fold into one conversation row, which holds the last text and an unread
        // count of 2.
        assertEquals(1, rows.size());
        assertEquals("g1", rows.get(0).getGroupId());
        assertEquals("二", rows.get(0).getContent());
        assertEquals(2, rows.get(0).getUnreadMsgCount());
        assertEquals("3401", storedMessages("3401").get(0).getReceiver());
    }

    @Test
    public void unreachableServerGivesStateToReconnect() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CIMPushManager.connect(app, "127.0.0.1", closedPort);
        // The closed port makes the connect fail, and tabListener records the exception.
        waitFor("connection failure", () -> !failures.isEmpty());
        // After the failure the state is STATE_NETWORK_FAILED, the state from which a reconnect is
        // made.
        assertEquals(CIMPushManager.STATE_NETWORK_FAILED, CIMPushManager.getState(app));
        assertNotNull(failures.get(0));
    }
}
