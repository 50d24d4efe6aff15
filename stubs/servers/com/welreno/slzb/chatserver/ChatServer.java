/*
 * Stand-in for the chat push server (CIM) that the app keeps a Netty connection to (port 8666),
 * which can't be had here. A plain JDK socket server on 127.0.0.1. Each packet either way is a
 * 4-byte big-endian length and UTF-8 JSON: the app sends SentBody ({"key":…, "data":{…}}), the
 * server sends {"reply":{"key","code","data"}} or {"message":{Message fields}}.
 * It binds accounts (a second bind of an account forces the first connection off with a type
 * "999" message), relays client_send_message to the receiver or to every member of the group,
 * keeps messages for accounts that are not connected and hands them over on the next bind or on
 * client_get_offline_message. It shares the backend stand-in's Store: group membership comes from
 * table "groups" (rows with "groupid", "groupname" and a "members" array of account ids), member
 * names and avatars from "users" (pfid, nickname, headimg), and kept messages go to
 * "offline_messages" (the message's keys plus "touser"), which the backend's HTTP offline list
 * (message_getOffLineMessageList.action) hands out too; each kept message is handed out once.
 */
package com.welreno.slzb.chatserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.server.Store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatServer {

    private static final int MAX_PACKET = 8 * 1024 * 1024;

    private final Store store;
    private final Gson gson = new Gson();
    private final Map<String, Connection> bound = new HashMap<>();
    private final Set<String> relayed = new HashSet<>();
    private ServerSocket serverSocket;

    /** The store whose "groups" table gives the members of each group. */
    public ChatServer(Store store) {
        this.store = store;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static ChatServer start(int port, Store store) throws IOException {
        ChatServer server = new ChatServer(store);
        server.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(server::acceptLoop, "chat-server-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        List<Connection> open;
        synchronized (this) {
            open = new ArrayList<>(bound.values());
            bound.clear();
        }
        for (Connection connection : open) {
            connection.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Connection connection = new Connection(socket);
                Thread reader = new Thread(connection::readLoop, "chat-server-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Connection connection, JsonObject sent) {
        String key = sent.has("key") ? sent.get("key").getAsString() : "";
        JsonObject data = sent.has("data") && sent.get("data").isJsonObject() ? sent.getAsJsonObject("data") : new JsonObject();
        switch (key) {
            case "client_bind":
                bind(connection, string(data, "account"));
                break;
            case "client_get_offline_message":
                String account = string(data, "account");
                // ConversationListActivity sends "<myaccount>-<pfprofileId>", ChatCommon the profile id alone.
                account = account.substring(account.lastIndexOf('-') + 1);
                connection.reply(key, "200", null);
                deliverOffline(connection, account);
                break;
            case "client_send_message":
                relay(connection, data);
                break;
            default:
                connection.reply(key, "404", null);
        }
    }

    private void bind(Connection connection, String account) {
        if (account.isEmpty()) {
            connection.reply("client_bind", "500", null);
            return;
        }
        Connection previous;
        synchronized (this) {
            previous = bound.put(account, connection);
            connection.account = account;
        }
        if (previous != null && previous != connection) {
            // 单点登录：先登录的连接被迫下线
            JsonObject kick = new JsonObject();
            kick.addProperty("mid", "kick-" + System.currentTimeMillis());
            kick.addProperty("type", "999");
            kick.addProperty("msgType", 2);
            kick.addProperty("sender", "admin");
            kick.addProperty("receiver", account);
            kick.addProperty("content", "你的账号在其他设备登录");
            kick.addProperty("timestamp", System.currentTimeMillis());
            previous.account = null;
            previous.message(kick);
            previous.close();
        }
        connection.reply("client_bind", "200", null);
        deliverOffline(connection, account);
    }

    private void deliverOffline(Connection connection, String account) {
        List<JsonObject> kept = new ArrayList<>();
        synchronized (store) {
            for (JsonObject row : store.findAll("offline_messages", "touser", account)) {
                store.remove("offline_messages", row);
                JsonObject message = row.deepCopy();
                message.remove("touser");
                kept.add(message);
            }
        }
        for (JsonObject message : kept) {
            connection.message(message);
        }
    }

    private void relay(Connection connection, JsonObject data) {
        String sender = string(data, "sender");
        String receiver = string(data, "receiver");
        String groupId = string(data, "groupId");
        String mid = string(data, "mid");
        Map<String, String> reply = new HashMap<>();
        reply.put("mid", mid);
        if (receiver.isEmpty() && groupId.isEmpty()) {
            connection.reply("client_send_message", "404", reply);
            return;
        }
        synchronized (this) {
            // 图片、视频、文件在发送中每次刷新列表都会重发，同一发送者的同一 mid 只转发一次
            if (!mid.isEmpty() && !relayed.add(sender + "/" + mid)) {
                connection.reply("client_send_message", "200", reply);
                return;
            }
        }
        JsonObject message = new JsonObject();
        for (Map.Entry<String, JsonElement> field : data.entrySet()) {
            message.add(field.getKey(), field.getValue());
        }
        message.remove("filename");
        if (data.has("filename")) {
            message.addProperty("file", string(data, "filename"));
            message.addProperty("fileName", string(data, "filename"));
        }
        message.addProperty("msgType", number(data, "msgType", 2));
        message.addProperty("fileSize", number(data, "fileSize", 0));
        message.addProperty("type", string(data, "type").isEmpty() ? "0" : string(data, "type"));
        message.addProperty("timestamp", System.currentTimeMillis());
        message.addProperty("isGroup", groupId.isEmpty() ? 0 : 1);

        List<String> receivers = new ArrayList<>();
        if (groupId.isEmpty()) {
            receivers.add(receiver);
        } else {
            List<String> members = groupMembers(groupId, message);
            for (String member : members) {
                if (!member.equals(sender)) {
                    receivers.add(member);
                }
            }
        }
        for (String account : receivers) {
            JsonObject copy = message.deepCopy();
            copy.addProperty("receiver", account);
            Connection target;
            synchronized (this) {
                target = bound.get(account);
            }
            if (target != null) {
                target.message(copy);
            } else {
                JsonObject row = copy.deepCopy();
                row.addProperty("touser", account);
                synchronized (store) {
                    store.insert("offline_messages", row);
                }
            }
        }
        connection.reply("client_send_message", "200", reply);
    }

    /**
     * The member account ids of the group, from the backend store's "groups" table; also puts the
     * group's name (when the sender gave none) and its members' avatars and nicknames, joined by
     * ",", on the message, as the conversation list shows a group by them.
     */
    private List<String> groupMembers(String groupId, JsonObject message) {
        List<String> members = new ArrayList<>();
        List<String> heads = new ArrayList<>();
        List<String> names = new ArrayList<>();
        synchronized (store) {
            JsonObject group = store.find("groups", "groupid", groupId);
            if (group == null) {
                return members;
            }
            if (group.has("members")) {
                for (JsonElement member : group.getAsJsonArray("members")) {
                    members.add(member.getAsString());
                    JsonObject user = store.find("users", "pfid", member.getAsString());
                    heads.add(user == null ? "" : string(user, "headimg"));
                    names.add(user == null ? member.getAsString() : string(user, "nickname"));
                }
            }
            if (string(message, "groupName").isEmpty()) {
                message.addProperty("groupName", string(group, "groupname"));
            }
        }
        message.addProperty("groupUserHeads", String.join(",", heads));
        message.addProperty("groupUserNames", String.join(",", names));
        return members;
    }

    private static String string(JsonObject data, String name) {
        JsonElement value = data.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long number(JsonObject data, String name, long fallback) {
        try {
            return Long.parseLong(string(data, name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private class Connection {
        private final Socket socket;
        private final DataOutputStream out;
        private volatile String account;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void readLoop() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int length = in.readInt();
                    if (length < 0 || length > MAX_PACKET) {
                        break;
                    }
                    byte[] json = new byte[length];
                    in.readFully(json);
                    handle(this, JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            } catch (Exception e) {
                // 连接断开或数据包不是 JSON：关闭连接
            } finally {
                synchronized (ChatServer.this) {
                    if (account != null && bound.get(account) == this) {
                        bound.remove(account);
                    }
                }
                close();
            }
        }

        void reply(String key, String code, Map<String, String> data) {
            JsonObject reply = new JsonObject();
            reply.addProperty("key", key);
            reply.addProperty("code", code);
            reply.add("data", gson.toJsonTree(data == null ? new HashMap<String, String>() : data));
            JsonObject packet = new JsonObject();
            packet.add("reply", reply);
            write(packet);
        }

        void message(JsonObject message) {
            JsonObject packet = new JsonObject();
            packet.add("message", message);
            write(packet);
        }

        private void write(JsonObject packet) {
            byte[] json = packet.toString().getBytes(StandardCharsets.UTF_8);
            synchronized (out) {
                try {
                    out.writeInt(json.length);
                    out.write(json);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Runs the server by hand: optional chat port (default 8666) and backend port (default 8686).
     * It starts the backend stand-in too, so that the chat server reads the groups the app makes there.
     */
    public static void main(String[] args) throws IOException {
        int chatPort = args.length > 0 ? Integer.parseInt(args[0]) : 8666;
        int backendPort = args.length > 1 ? Integer.parseInt(args[1]) : 8686;
        BackendServer backend = BackendServer.start(backendPort);
        ChatServer chat = start(chatPort, backend.store);
        System.out.println("backend stand-in on " + backend.host() + ", chat stand-in on 127.0.0.1:" + chat.port());
    }
}
