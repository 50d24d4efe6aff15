/*
 * Part of the backend stand-in (see BackendServer): the social paths of the user area. Follows
 * and fans of people and stores (table "follows": {userid (the follower), type person|store, pfid |
 * storeid}, as likefollow names them), the user search, system notices ("notices"), recent chat
 * messages ("lately") and schools with teachers' classes ("schools", "schoolclasses", "schoolbinds").
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.welreno.slzb.server.UserRoutes.message;
import static com.welreno.slzb.server.UserRoutes.text;

final class UserSocial {

    /** Rows per page of every list here (pages are 1-based, as the app counts them). */
    private static final int PAGE_SIZE = 10;

    private UserSocial() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("/customize/control/likefollow", request -> likeFollow(store, request));
        server.route("/customize/control/getMoblikefollowList", request -> {
            String pfid = request.param("pfid");
            List<JsonObject> rows = new ArrayList<>();
            JsonObject group = request.param("groupid").isEmpty() ? null : store.find("groups", "groupid", request.param("groupid"));
            for (JsonObject follow : followed(store, pfid, "person")) {
                JsonObject row = person(store, store.find("users", "pfid", text(follow, "pfid")), viewer(request));
                if (row != null) {
                    if (group != null) {
                        row.addProperty("ifaddgroup", String.valueOf(group.has("members") && group.getAsJsonArray("members").toString().contains("\"" + text(row, "pfid") + "\"")));
                    }
                    rows.add(row);
                }
            }
            return page(rows, request.param("page"));
        });
        server.route("/api/profile/getFollowers", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject follow : fans(store, request.param("pfid"))) {
                JsonObject row = person(store, store.find("users", "pfid", text(follow, "userid")), viewer(request));
                if (row != null) {
                    rows.add(row);
                }
            }
            return page(rows, request.param("page"));
        });
        server.route("/customize/control/getInvitationList", request -> {
            // Friends: people who follow each other.
            String pfid = request.param("pfid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject follow : followed(store, pfid, "person")) {
                String other = text(follow, "pfid");
                if (follows(store, other, pfid)) {
                    JsonObject row = person(store, store.find("users", "pfid", other), viewer(request));
                    if (row != null) {
                        rows.add(row);
                    }
                }
            }
            return page(rows, request.param("page"));
        });
        server.route("/customize/control/getMobfollowStoreList", request -> {
            List<JsonObject> rows = new ArrayList<>();
            String viewer = viewer(request);
            for (JsonObject follow : followed(store, request.param("pfid"), "store")) {
                JsonObject shop = store.find("stores", "storeid", text(follow, "storeid"));
                if (shop != null) {
                    rows.add(storeRow(store, shop, viewer));
                }
            }
            return page(rows, request.param("page"));
        });
        server.route("/customize/control/getsysNotification", request -> {
            String pfid = request.param("pfid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject notice : newestFirst(store.findAll("notices", "topfid", pfid))) {
                JsonObject row = notice.deepCopy();
                if ("8".equals(text(notice, "sysnotitype"))) {
                    row.addProperty("iffollow", String.valueOf(follows(store, pfid, text(notice, "dataid"))));
                }
                rows.add(row);
            }
            return page(rows, request.param("page"));
        });
        server.route("/api/message/getLately/v1.0.3", request ->
                page(newestFirst(store.findAll("lately", "userid", request.param("userid"))), request.param("pageNumber")));
        server.route("/api/message/delete", request -> {
            for (JsonObject row : store.findAll("lately", "msgpkid", request.param("msgpkid"))) {
                if (text(row, "userid").equals(request.param("userid"))) {
                    store.remove("lately", row);
                    return message("succ");
                }
            }
            return message("消息不存在");
        });
        // The user search: live suggestions (the nicknames and labels holding the text typed), the
        // users of the chosen words (every word in the nickname or a label; tag relation, a
        // suggestion picked: equal to it) and the users by nickname.
        server.route("/customize/control/likeAllUser", request -> {
            String typed = request.param("searchval").trim();
            List<String> words = new ArrayList<>();
            JsonArray rows = new JsonArray();
            for (JsonElement element : store.table("users")) {
                List<String> names = UserRoutes.labels(element.getAsJsonObject());
                names.add(0, text(element.getAsJsonObject(), "nickname"));
                for (String name : names) {
                    if (!typed.isEmpty() && name.contains(typed) && !words.contains(name)) {
                        words.add(name);
                        JsonObject row = new JsonObject();
                        row.addProperty("key", typed);
                        row.addProperty("lable", name);
                        rows.add(row);
                    }
                }
            }
            return rows;
        });
        server.route("/api/social/searchLikeUsers", request -> {
            boolean exact = "relation".equals(request.param("tag"));
            String[] words = request.param("val").trim().split(" +");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : store.table("users")) {
                JsonObject user = element.getAsJsonObject();
                List<String> names = UserRoutes.labels(user);
                names.add(text(user, "nickname"));
                boolean match = !words[0].isEmpty();
                for (String word : words) {
                    boolean found = false;
                    for (String name : names) {
                        found |= exact ? name.equals(word) : name.contains(word);
                    }
                    match &= found;
                }
                if (match) {
                    JsonObject row = new JsonObject();
                    row.addProperty("pkid", text(user, "pfid"));
                    row.addProperty("pfid", text(user, "pfid"));
                    row.addProperty("nickname", text(user, "nickname"));
                    row.addProperty("headimg", text(user, "headimg"));
                    row.addProperty("isfollow", String.valueOf(follows(store, viewer(request), text(user, "pfid"))));
                    rows.add(row);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("data", page(rows, request.param("page")));
            return reply;
        });
        server.route("/customize/control/getLikeNameProfile", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement element : store.table("users")) {
                JsonObject user = element.getAsJsonObject();
                if (text(user, "nickname").contains(request.param("name"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("pfid", text(user, "pfid"));
                    row.addProperty("nickname", text(user, "nickname"));
                    row.addProperty("headimg", text(user, "headimg"));
                    row.addProperty("fannum", String.valueOf(fans(store, text(user, "pfid")).size()));
                    rows.add(row);
                }
            }
            return page(rows, request.param("page"));
        });
        server.route("/customize/control/gjyschoolservice", request -> schoolService(store, request, server.host()));
        server.route("/customize/control/bindSchoolInfo", request -> bindSchool(store, request));
    }

    // ---------------------------------------------------------------- follows

    /** The follows of a user, of people or of stores. */
    static List<JsonObject> followed(Store store, String pfid, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.findAll("follows", "userid", pfid)) {
            if (type.equals(text(row, "type"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The follows that point at a user. */
    static List<JsonObject> fans(Store store, String pfid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.findAll("follows", "pfid", pfid)) {
            if ("person".equals(text(row, "type"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static boolean follows(Store store, String follower, String pfid) {
        return findFollow(store, follower, "person", pfid) != null;
    }

    /** The people who follow the user and whom the user follows back. */
    static int friends(Store store, String pfid) {
        int count = 0;
        for (JsonObject follow : followed(store, pfid, "person")) {
            if (follows(store, text(follow, "pfid"), pfid)) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject findFollow(Store store, String follower, String type, String target) {
        for (JsonObject row : followed(store, follower, type)) {
            if (target.equals(text(row, "person".equals(type) ? "pfid" : "storeid"))) {
                return row;
            }
        }
        return null;
    }

    /** tag "0" follows ("1" done, "0" already followed), tag "1" unfollows ("2"). */
    private static Object likeFollow(Store store, Request request) {
        JsonObject me = store.user(request);
        String follower = me != null ? text(me, "pfid") : request.param("userid");
        String type = "store".equals(request.param("type")) ? "store" : "person";
        String target = "store".equals(type) ? request.param("storeid") : request.param("pfid");
        JsonObject reply = new JsonObject();
        if (follower.isEmpty() || target.isEmpty() || target.equals(follower) && "person".equals(type)) {
            reply.addProperty("tag", "-1");
            return reply;
        }
        JsonObject existing = findFollow(store, follower, type, target);
        if ("1".equals(request.param("tag"))) {
            if (existing != null) {
                store.remove("follows", existing);
            }
            reply.addProperty("tag", "2");
            return reply;
        }
        if (existing != null) {
            reply.addProperty("tag", "0");
            return reply;
        }
        JsonObject row = new JsonObject();
        row.addProperty("userid", follower);
        row.addProperty("type", type);
        row.addProperty("person".equals(type) ? "pfid" : "storeid", target);
        store.insert("follows", row);
        JsonObject user = store.find("users", "pfid", follower);
        if ("person".equals(type) && user != null) {
            JsonObject notice = new JsonObject();
            notice.addProperty("messid", store.nextId());
            notice.addProperty("topfid", target);
            notice.addProperty("sysnotitype", "8");
            notice.addProperty("dataid", follower);
            notice.addProperty("sysnotititle", "新的粉丝");
            notice.addProperty("message", text(user, "nickname") + " 关注了你");
            notice.addProperty("headimg", text(user, "headimg"));
            notice.addProperty("relationimg", "");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            notice.addProperty("sendtime", now);
            notice.addProperty("sendtimedate", now.substring(5, 10));
            JsonObject more = new JsonObject();
            more.addProperty("sendpfid", follower);
            notice.add("redatajson", more);
            store.insert("notices", notice);
        }
        reply.addProperty("tag", "1");
        return reply;
    }

    /** Whose follow state the list shows: the logged-in viewer (userid) on another's list, else the list's owner. */
    private static String viewer(Request request) {
        return request.param("userid").isEmpty() ? request.param("pfid") : request.param("userid");
    }

    private static JsonObject person(Store store, JsonObject user, String viewer) {
        if (user == null) {
            return null;
        }
        String pfid = text(user, "pfid");
        JsonObject row = new JsonObject();
        row.addProperty("type", "person");
        row.addProperty("pfid", pfid);
        row.addProperty("nickname", text(user, "nickname"));
        row.addProperty("headimg", text(user, "headimg"));
        row.addProperty("title", text(user, "adescription"));
        row.addProperty("fashiongrade", text(user, "fashiongrade"));
        row.addProperty("profilegrade", text(user, "profilegrade"));
        row.addProperty("fansnum", String.valueOf(fans(store, pfid).size()));
        row.addProperty("isfollow", String.valueOf(follows(store, viewer, pfid)));
        return row;
    }

    private static JsonObject storeRow(Store store, JsonObject shop, String viewer) {
        String storeid = text(shop, "storeid");
        JsonObject row = new JsonObject();
        row.addProperty("type", "store");
        row.addProperty("storeid", storeid);
        // The follow list tells its rows apart by pfid.
        row.addProperty("pfid", first(shop, "pfid", "storeid"));
        row.addProperty("storename", first(shop, "storename", "name"));
        row.addProperty("storeimg", first(shop, "storeimg", "imgurl", "logo"));
        row.addProperty("sbackground", first(shop, "sbackground", "bgimg"));
        row.addProperty("url", first(shop, "url", "storeurl"));
        row.addProperty("storedesc", text(shop, "storedesc"));
        row.addProperty("isfollow", String.valueOf(findFollow(store, viewer, "store", storeid) != null));
        row.addProperty("fansnum", String.valueOf(store.findAll("follows", "storeid", storeid).size()));
        JsonArray products = new JsonArray();
        for (JsonObject product : store.findAll("products", "storeid", storeid)) {
            JsonObject item = new JsonObject();
            item.addProperty("pkid", text(product, "id"));
            item.addProperty("pid", text(product, "id"));
            item.addProperty("sysimg", text(product, "img"));
            item.addProperty("imgurl", text(product, "img"));
            products.add(item);
        }
        row.add("productdata", products);
        return row;
    }

    private static String first(JsonObject row, String... keys) {
        for (String key : keys) {
            if (!text(row, key).isEmpty()) {
                return text(row, key);
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- schools

    private static Object schoolService(Store store, Request request, String host) {
        String pfid = request.param("pfid");
        List<JsonObject> rows = new ArrayList<>();
        switch (request.param("apitag")) {
            case "getNewSchoolList":
                for (JsonElement school : store.table("schools")) {
                    JsonObject row = school.getAsJsonObject();
                    if (text(row, "schoolName").contains(request.param("searchvalue"))) {
                        rows.add(row);
                    }
                }
                break;
            case "getMySchoolList":
            case "getTeacherSchoolList": {
                boolean teacher = "getTeacherSchoolList".equals(request.param("apitag"));
                for (JsonObject bind : store.findAll("schoolbinds", "pfid", pfid)) {
                    JsonObject school = store.find("schools", "schoolId", text(bind, "schoolId"));
                    if (school != null && (teacher ? "teacher" : "student").equals(text(bind, "roletype"))) {
                        JsonObject row = school.deepCopy();
                        row.addProperty(teacher ? "teacherNo" : "studentNo", text(bind, "bindcode"));
                        rows.add(row);
                    }
                }
                break;
            }
            case "getMySchoolClass":
                for (JsonObject row : store.findAll("schoolclasses", "schoolId", request.param("schoolid"))) {
                    if (pfid.equals(text(row, "teacherpfid")) && text(row, "classname").contains(request.param("searchvalue"))) {
                        rows.add(row);
                    }
                }
                break;
            case "getMySchoolStudent":
                for (JsonObject bind : store.findAll("schoolbinds", "schoolclassid", request.param("schoolclassid"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("pfid", text(bind, "pfid"));
                    row.addProperty("name", text(bind, "name"));
                    row.addProperty("majorname", text(bind, "majorname"));
                    rows.add(row);
                }
                break;
            case "getMySchoolCourse":
                // The courses of the school that the student's (or teacher's) number is bound to.
                for (JsonObject bind : store.findAll("schoolbinds", "bindcode", request.param("studentNo"))) {
                    for (JsonObject course : store.findAll("products", "schoolId", text(bind, "schoolId"))) {
                        if (pfid.equals(text(bind, "pfid")) && CartOrders.inCourseFilter(course, request.param("status"))) {
                            rows.add(CartOrders.course(store, host, course));
                        }
                    }
                }
                break;
            default:
                break;
        }
        JsonObject reply = new JsonObject();
        reply.add("data", request.param("page").isEmpty() ? toArray(rows) : page(rows, request.param("page")));
        return reply;
    }

    private static Object bindSchool(Store store, Request request) {
        JsonObject reply = new JsonObject();
        JsonObject user = store.find("users", "pfid", request.param("pfid"));
        String role = request.param("roletype");
        if (user == null || store.find("schools", "schoolId", request.param("schoolId")) == null) {
            reply.addProperty("retCode", "1");
            reply.addProperty("msg", user == null ? "请先登录" : "学校不存在");
            return reply;
        }
        for (JsonObject bind : store.findAll("schoolbinds", "pfid", request.param("pfid"))) {
            if (request.param("schoolId").equals(text(bind, "schoolId")) && role.equals(text(bind, "roletype"))) {
                reply.addProperty("retCode", "1");
                reply.addProperty("msg", "已绑定该学校");
                return reply;
            }
        }
        JsonObject bind = new JsonObject();
        bind.addProperty("pfid", request.param("pfid"));
        bind.addProperty("schoolId", request.param("schoolId"));
        bind.addProperty("roletype", role);
        bind.addProperty("name", request.param("name"));
        bind.addProperty("bindcode", request.param("bindcode"));
        store.insert("schoolbinds", bind);
        if (!("," + text(user, "roletype") + ",").contains("," + role + ",")) {
            user.addProperty("roletype", text(user, "roletype").isEmpty() ? role : text(user, "roletype") + "," + role);
        }
        reply.addProperty("retCode", "0");
        reply.addProperty("msg", "succ");
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((JsonObject row) -> text(row, "sendtime")).reversed());
        return sorted;
    }

    /** One 1-based page of the rows; the whole list when the caller sends no page. */
    private static JsonArray page(List<JsonObject> rows, String page) {
        if (page.isEmpty()) {
            return toArray(rows);
        }
        return toArray(Store.page(rows, Integer.parseInt(page) - 1, PAGE_SIZE));
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }
}
