/*
 * Part of the backend stand-in (see BackendServer, AccountRoutes): the chat server's HTTP side
 * (/myim-server/group/* and the offline message list) and the staff-training statistics.
 * Table "groups": {groupid, groupname, owner, members: [pfid...]} (the chat server stand-in reads
 * the members from it). Table "offline_messages": chat messages kept for an account, {touser, ...
 * the message's own keys}, handed out once. Tables "trainingclasses" {classid, classname, lable,
 * pfid (who manages it), members: [pfid...]} and "trainingsubmits" {classid, pfid, time}.
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.welreno.slzb.server.AccountRoutes.array;
import static com.welreno.slzb.server.AccountRoutes.page;
import static com.welreno.slzb.server.AccountRoutes.reply;
import static com.welreno.slzb.server.AccountRoutes.text;

final class AccountGroups {

    private AccountGroups() {
    }

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/myim-server/group/group_getall.action", request -> {
            JsonArray data = new JsonArray();
            for (JsonElement element : store.table("groups")) {
                JsonObject group = element.getAsJsonObject();
                if (!members(group).contains(request.param("userid"))) {
                    continue;
                }
                List<String> names = new ArrayList<>();
                List<String> heads = new ArrayList<>();
                for (String member : members(group)) {
                    JsonObject user = store.find("users", "pfid", member);
                    names.add(text(user, "nickname"));
                    heads.add(text(user, "headimg"));
                }
                JsonObject row = new JsonObject();
                row.addProperty("groupId", text(group, "groupid"));
                row.addProperty("groupName", text(group, "groupname"));
                row.addProperty("userNames", String.join(",", names));
                row.addProperty("userHeads", String.join(",", heads));
                data.add(row);
            }
            return code(200, data);
        });

        server.route("/myim-server/group/group_add.action", request -> {
            String owner = request.param("addAccount");
            if (store.find("users", "pfid", owner) == null) {
                return code(500, null);
            }
            JsonArray members = new JsonArray();
            members.add(owner);
            List<String> names = new ArrayList<>();
            names.add(text(store.find("users", "pfid", owner), "nickname"));
            JsonArray added = JsonParser.parseString(request.param("addGroupJson").isEmpty() ? "[]" : request.param("addGroupJson")).getAsJsonArray();
            for (JsonElement element : added) {
                String userid = text(element.getAsJsonObject(), "userid");
                JsonObject user = store.find("users", "pfid", userid);
                if (user != null && !members.contains(element.getAsJsonObject().get("userid"))) {
                    members.add(userid);
                    names.add(text(user, "nickname"));
                }
            }
            if (members.size() < 2) {
                return code(500, null);
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupid", store.nextId());
            group.addProperty("groupname", String.join("、", names));
            group.addProperty("owner", owner);
            group.add("members", members);
            store.insert("groups", group);
            return code(200, group.get("groupid"));
        });

        server.route("/myim-server/group/group_getGroupUserlist.action", request -> {
            JsonObject group = store.find("groups", "groupid", request.param("groupid"));
            if (group == null) {
                return code(500, null);
            }
            JsonArray data = new JsonArray();
            for (String member : members(group)) {
                JsonObject user = store.find("users", "pfid", member);
                JsonObject row = new JsonObject();
                row.addProperty("account", member);
                row.addProperty("nickname", text(user, "nickname"));
                row.addProperty("userHead", text(user, "headimg"));
                data.add(row);
            }
            return code(200, data);
        });

        server.route("/myim-server/group/group_addOne.action", request -> {
            JsonObject group = store.find("groups", "groupid", request.param("groupid"));
            String userid = request.param("userid");
            if (group == null || !members(group).contains(request.param("account"))
                    || store.find("users", "pfid", userid) == null) {
                return code(500, null);
            }
            if (!members(group).contains(userid)) {
                group.getAsJsonArray("members").add(userid);
            }
            return code(200, null);
        });

        server.route("/myim-server/group/group_delete.action", request -> {
            JsonObject group = store.find("groups", "groupid", request.param("groupid"));
            if (group == null || !request.param("account").equals(text(group, "owner"))
                    || request.param("userid").equals(text(group, "owner"))) {
                return code(500, null);
            }
            removeMember(group, request.param("userid"));
            return code(200, null);
        });

        server.route("/myim-server/group/group_updateGroupName.action", request -> {
            JsonObject group = store.find("groups", "groupid", request.param("groupid"));
            String name = request.param("groupName").trim();
            if (group == null || name.isEmpty() || !members(group).contains(request.param("account"))) {
                return code(500, null);
            }
            group.addProperty("groupname", name);
            return code(200, null);
        });

        server.route("/myim-server/group/group_signOutGroup.action", request -> {
            JsonObject group = store.find("groups", "groupid", request.param("groupid"));
            String account = request.param("account");
            if (group == null || !members(group).contains(account)) {
                return code(500, null);
            }
            removeMember(group, account);
            if (members(group).isEmpty()) {
                store.remove("groups", group);
            } else if (account.equals(text(group, "owner"))) {
                group.addProperty("owner", members(group).get(0));
            }
            return code(200, null);
        });

        server.route("/myim-server/cgi/message_getOffLineMessageList.action", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject message : store.findAll("offline_messages", "touser", request.param("userName"))) {
                list.add(message);
                store.remove("offline_messages", message);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.add("dlist", list);
            return reply;
        });

        server.route("/myim-server/cgimessage_loginOutService.api", request -> {
            // The app's log-out tells the chat server; the account's kept messages stay for its next bind.
            return code(store.find("users", "pfid", request.param("userAccount")) == null ? 500 : 200, null);
        });

        server.route("/customize/control/getTopicClassStatistics", request -> {
            int bound = 0;
            int today = 0;
            int week = 0;
            String todayText = AccountRebates.day(new Date());
            Date[] thisWeek = AccountRebates.period("week", 0);
            for (JsonObject trainingClass : classes(store, request)) {
                for (String member : members(trainingClass)) {
                    bound++;
                    boolean submittedToday = false;
                    boolean submittedThisWeek = false;
                    for (JsonObject submit : submits(store, trainingClass, member)) {
                        submittedToday |= text(submit, "time").startsWith(todayText);
                        submittedThisWeek |= AccountRebates.within(text(submit, "time"), thisWeek);
                    }
                    today += submittedToday ? 1 : 0;
                    week += submittedThisWeek ? 1 : 0;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("bindpeople", bound);
            data.addProperty("daypeople", today);
            data.addProperty("weekpeople", week);
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/customize/control/getTopicClassRecord", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject trainingClass : classes(store, request)) {
                int submitted = 0;
                for (String member : members(trainingClass)) {
                    submitted += submittedIn(store, trainingClass, member, request.param("tag")) ? 1 : 0;
                }
                JsonObject row = new JsonObject();
                row.addProperty("classid", text(trainingClass, "classid"));
                row.addProperty("classname", text(trainingClass, "classname"));
                row.addProperty("classnumber", members(trainingClass).size());
                row.addProperty("submitnumber", submitted);
                row.addProperty("unsubmitnumber", members(trainingClass).size() - submitted);
                data.add(row);
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/customize/control/getTopicClassRecordDetail", request -> {
            JsonObject trainingClass = store.find("trainingclasses", "classid", request.param("classid"));
            List<JsonObject> rows = new ArrayList<>();
            for (String member : members(trainingClass)) {
                JsonObject user = store.find("users", "pfid", member);
                JsonObject row = new JsonObject();
                row.addProperty("pfprofile_id", member);
                row.addProperty("nickname", text(user, "nickname"));
                row.addProperty("headimg", text(user, "headimg"));
                row.addProperty("issubmit", submittedIn(store, trainingClass, member, request.param("tag")) ? "true" : "false");
                rows.add(row);
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", array(Store.page(rows, page(request) - 1, 10)));
            return reply;
        });
    }

    /** The chat server's answer: {"code": ..., "data": ...}. */
    private static JsonObject code(int code, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    static List<String> members(JsonObject group) {
        List<String> members = new ArrayList<>();
        if (group != null && group.has("members")) {
            for (JsonElement member : group.getAsJsonArray("members")) {
                members.add(member.getAsString());
            }
        }
        return members;
    }

    private static void removeMember(JsonObject group, String pfid) {
        JsonArray kept = new JsonArray();
        for (String member : members(group)) {
            if (!member.equals(pfid)) {
                kept.add(member);
            }
        }
        group.add("members", kept);
    }

    /** The training classes the user manages under the label, narrowed by the class-name keyword. */
    private static List<JsonObject> classes(Store store, Request request) {
        List<JsonObject> classes = new ArrayList<>();
        for (JsonObject trainingClass : store.findAll("trainingclasses", "pfid", request.param("pfid"))) {
            if (!request.param("lable").isEmpty() && !request.param("lable").equals(text(trainingClass, "lable"))) {
                continue;
            }
            if (!text(trainingClass, "classname").contains(request.param("classname").trim())) {
                continue;
            }
            classes.add(trainingClass);
        }
        return classes;
    }

    private static List<JsonObject> submits(Store store, JsonObject trainingClass, String member) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject submit : store.findAll("trainingsubmits", "classid", text(trainingClass, "classid"))) {
            if (member.equals(text(submit, "pfid"))) {
                rows.add(submit);
            }
        }
        return rows;
    }

    /** Whether the member submitted today (tag "day") or this week (tag "week"). */
    private static boolean submittedIn(Store store, JsonObject trainingClass, String member, String tag) {
        String today = AccountRebates.day(new Date());
        Date[] week = AccountRebates.period("week", 0);
        for (JsonObject submit : submits(store, trainingClass, member)) {
            if ("week".equals(tag) ? AccountRebates.within(text(submit, "time"), week) : text(submit, "time").startsWith(today)) {
                return true;
            }
        }
        return false;
    }
}
