/*
 * Part of the backend stand-in (see BackendServer, CatalogRoutes): server-configured pages. Cards
 * per page (getCardInfoList), the home configuration with tips, tab menu and task flags, the
 * choice and article lists, topics and their classes, search tags and history, publish form
 * metadata, and the short-URL service the share screens call. Also the pages and the app package
 * whose addresses it hands out ("htmlpages": path, title, body; "appversions": code, des, path).
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.welreno.slzb.server.CatalogRoutes.data;
import static com.welreno.slzb.server.CatalogRoutes.number;
import static com.welreno.slzb.server.CatalogRoutes.reply;
import static com.welreno.slzb.server.CatalogRoutes.ret;
import static com.welreno.slzb.server.CatalogRoutes.rows;
import static com.welreno.slzb.server.CatalogRoutes.text;
import static com.welreno.slzb.server.CatalogRoutes.user;
import static com.welreno.slzb.server.CatalogRoutes.viewer;

/**
 * Answers the app's page, topic, label, form and short-link requests from rows of the in-memory
 * Store; several homepage fields (ecurl, verificationcode, maxnum, invitationdesc, the commission
 * tip) are fixed values here instead of configured ones.
 */
final class CatalogPages {

    private static final int PAGE_SIZE = 10;

    /** The task flags that getConfigHomepage reports and updateNewTask sets. */
    private static final String[] TASKS = {"sendpub", "isshare", "myteam", "sales", "rebate", "msh"};

    /** The customer-service page (serviceurl). */
    private static final String SERVICE_PAGE = "/htmlfile/service.html";

    private CatalogPages() {
    }

    static void register(BackendServer server) {
        final Store store = server.store;

        // The cards of a page (vispage) in order; configcardid picks one card, childid the card
        // holding that detail.
        server.route("/customize/control/getCardInfoList", request -> {
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject card : rows(store, "cards")) {
                if (!request.param("configcardid").isEmpty()) {
                    if (request.param("configcardid").equals(text(card, "pkid"))) {
                        cards.add(card);
                    }
                } else if (!request.param("childid").isEmpty()) {
                    for (JsonElement detail : card.getAsJsonArray("configdetail")) {
                        if (request.param("childid").equals(text(detail.getAsJsonObject(), "pkid"))) {
                            JsonObject one = card.deepCopy();
                            JsonArray details = new JsonArray();
                            details.add(detail);
                            one.add("configdetail", details);
                            cards.add(one);
                        }
                    }
                } else if (request.param("vispage").equals(text(card, "vispage"))) {
                    cards.add(card);
                }
            }
            cards.sort((a, b) -> number(text(a, "order"), 0) - number(text(b, "order"), 0));
            JsonArray list = new JsonArray();
            for (JsonObject card : cards) {
                JsonObject item = card.deepCopy();
                item.remove("vispage");
                item.remove("order");
                for (JsonElement detail : item.getAsJsonArray("configdetail")) {
                    CatalogProducts.activityState(store, detail.getAsJsonObject());
                    if (text(detail.getAsJsonObject(), "shareurl").startsWith("/")) {
                        detail.getAsJsonObject().addProperty("shareurl", server.host() + text(detail.getAsJsonObject(), "shareurl"));
                    }
                }
                list.add(item);
            }
            return list;
        });

        server.route("/customize/control/getConfigHomepage", request -> {
            String pfid = viewer(store, request);
            JsonObject person = user(store, pfid);
            JsonObject result = new JsonObject();
            result.add("configdetail", store.table("tipconfig"));
            JsonObject profile = new JsonObject();
            for (String task : TASKS) {
                profile.addProperty(task, done(store, pfid, task) ? "1" : "");
            }
            profile.addProperty("times", String.valueOf(visits(store, pfid)));
            profile.addProperty("productsharetask", done(store, pfid, "productshare") ? "" : "1");
            profile.addProperty("invitetask", done(store, pfid, "invite") ? "" : "1");
            profile.addProperty("accounttask", done(store, pfid, "account") ? "" : "1");
            profile.addProperty("profilegrade", text(person, "profilegrade"));
            result.add("profileinfo", profile);
            JsonArray menus = new JsonArray();
            for (JsonObject menu : rows(store, "homeiconconfig")) {
                String grade = "fash".equals(text(menu, "type")) ? text(person, "fashiongradeid") : text(person, "gradeid");
                if (grade.equals(text(menu, "gradeid"))) {
                    menus.add(menu);
                }
            }
            result.add("homeiconconfig", menus);
            result.add("noticeconfig", new JsonArray());
            result.addProperty("verificationcode", "60");
            result.addProperty("maxnum", "9");
            result.addProperty("ecurl", "http://127.0.0.1");
            result.addProperty("invitationdesc", "邀请好友一起来逛");
            result.addProperty("serviceurl", store.find("htmlpages", "path", SERVICE_PAGE) == null ? "" : server.host() + SERVICE_PAGE);
            JsonObject commission = new JsonObject();
            commission.addProperty("title", "分享赚佣金");
            commission.addProperty("content", "分享商品，好友购买后获得佣金");
            commission.addProperty("designation", text(person, "gradename"));
            commission.addProperty("imgurl", "/upload/commission.png");
            commission.addProperty("gradeimg", "");
            result.add("commissiontip", commission);
            result.addProperty("inviteurl", "");
            result.addProperty("versionupdate", versionUpdate(server, request.param("version")));
            return data(result);
        });

        server.route(".html", request -> {
            JsonObject page = store.find("htmlpages", "path", request.path);
            return page == null ? null : AccountSelfEmployed.page(text(page, "title"), text(page, "body"));
        });

        // The package itself can't be had here: its bytes name the version.
        server.route(".apk", request -> {
            JsonObject version = store.find("appversions", "path", request.path);
            return version == null ? null : ("slzb " + text(version, "code")).getBytes(StandardCharsets.UTF_8);
        });

        // Marks a task done: retCode 1010 the first time, 0 after.
        server.route("/api/general/updateNewTask", request -> {
            String pfid = viewer(store, request);
            String task = "pub".equals(request.param("type")) ? "sendpub" : "share".equals(request.param("type")) ? "isshare" : request.param("type");
            if (pfid.isEmpty() || task.isEmpty()) {
                return ret("-1", "fail");
            }
            if (done(store, pfid, task)) {
                return ret("0", "succ");
            }
            JsonObject row = reply("pfid", pfid);
            row.addProperty("type", task);
            store.insert("tasks", row);
            return ret("1010", "succ");
        });

        server.route("/customize/control/getMobAllChoice", request -> {
            String type = request.param("type").isEmpty() ? "activity" : request.param("type");
            List<JsonObject> found = store.findAll("choices", "type", type);
            return CatalogRoutes.array(Store.page(found, number(request.param("page"), 1) - 1, PAGE_SIZE));
        });

        // Hot labels: fashion ones for the people search, all for the post search.
        server.route("/customize/control/SearchHisPub", request -> {
            JsonArray labels = new JsonArray();
            for (JsonObject tag : rows(store, "hottags")) {
                if (!"fashion".equals(request.param("tag")) || "1".equals(text(tag, "fashion"))) {
                    labels.add(text(tag, "lable"));
                }
            }
            return labels;
        });

        // Post labels with their use count, most used first.
        server.route("/customize/control/getPubliclable", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject tag : labels(store)) {
                if (text(tag, "lable").contains(request.param("searchval"))) {
                    found.add(tag);
                }
            }
            if (!request.param("page").isEmpty()) {
                found = Store.page(found, number(request.param("page"), 1) - 1, PAGE_SIZE);
            }
            return CatalogRoutes.array(found);
        });

        server.route("/customize/control/searchHistoricalrecords", request -> {
            JsonArray hot = new JsonArray();
            for (JsonObject tag : rows(store, "hottags")) {
                hot.add(text(tag, "lable"));
            }
            JsonArray mine = new JsonArray();
            List<JsonObject> history = store.findAll("searchhistory", "pfid", viewer(store, request));
            for (int i = history.size() - 1; i >= 0 && mine.size() < 16; i--) {
                mine.add(text(history.get(i), "key"));
            }
            JsonObject reply = new JsonObject();
            reply.add("hotlable", hot);
            reply.add("pfhislable", mine);
            return reply;
        });

        server.route("/customize/control/getActivityTypeInfo", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject type : Store.page(rows(store, "topicclasses"), number(request.param("page"), 1) - 1, PAGE_SIZE)) {
                JsonObject item = reply("typename", text(type, "typename"));
                JsonArray topics = new JsonArray();
                for (JsonElement id : type.getAsJsonArray("topics")) {
                    topics.add(store.find("topics", "pkid", id.getAsString()));
                }
                item.add("activityInfo", topics);
                list.add(item);
            }
            return data(list);
        });

        server.route("/customize/control/getActivityInfo", request -> {
            List<JsonObject> topics = new ArrayList<>();
            JsonObject type = store.find("topicclasses", "typename", request.param("typename"));
            if (type != null) {
                for (JsonElement id : type.getAsJsonArray("topics")) {
                    topics.add(store.find("topics", "pkid", id.getAsString()));
                }
            }
            return data(CatalogRoutes.array(Store.page(topics, number(request.param("page"), 1) - 1, PAGE_SIZE)));
        });

        // The publish forms: source applyform gives the identity forms, type one kind, else the post forms.
        server.route("/customize/control/getFormMetaData", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject form : rows(store, "formmetadata")) {
                boolean wanted = !request.param("type").isEmpty() ? request.param("type").equals(text(form, "type"))
                        : request.param("source").equals(text(form, "source"));
                if (wanted) {
                    JsonObject item = form.deepCopy();
                    item.remove("source");
                    list.add(item);
                }
            }
            JsonObject reply = ret("0", "succ");
            reply.add("data", list);
            // An identity application of the user's (a post labelled with its form) waits for review.
            for (JsonObject post : store.findAll("posts", "pfid", viewer(store, request))) {
                if ("applyform".equals(request.param("source")) && text(post, "lable").contains("systempostarticlelablehideapplyform")) {
                    JsonObject postinfo = new JsonObject();
                    postinfo.addProperty("tip", "您的认证申请已提交，请等待审核");
                    reply.add("postinfo", postinfo);
                }
            }
            return reply;
        });

        server.route("/customize/control/getformDatalist", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : store.findAll("formdatalists", "tag", request.param("tag"))) {
                JsonObject item = reply("key", text(row, "key"));
                item.addProperty("value", text(row, "value"));
                list.add(item);
            }
            JsonObject reply = ret("0", "succ");
            reply.add("data", list);
            return reply;
        });

        // Short links: the same long URL keeps its short one.
        server.route("/2/short_url/shorten.json", request -> {
            String longUrl = request.param("url_long");
            JsonObject link = store.find("shorturls", "url_long", longUrl);
            if (link == null && !longUrl.isEmpty()) {
                link = reply("url_long", longUrl);
                // The public Weibo short-URL service issues t.cn links itself and redirects them
                // to the long URL, and it needs the caller's app key or access token. This stub
                // reads only url_long and ignores any key or token. It builds the link locally as
                // the next store id times 7919 written in base 36, so nothing makes the returned
                // t.cn address lead anywhere.
                link.addProperty("url_short", "http://t.cn/" + Long.toString(Long.parseLong(store.nextId()) * 7919, 36));
                store.insert("shorturls", link);
            }
            JsonArray urls = new JsonArray();
            if (link != null) {
                urls.add(link);
            }
            JsonObject reply = new JsonObject();
            reply.add("urls", urls);
            return reply;
        });
    }

    /** The newest version above the one the app sends, as CheckUpdateTask reads it; "" when there is none. */
    private static String versionUpdate(BackendServer server, String version) {
        JsonObject newest = null;
        for (JsonObject row : rows(server.store, "appversions")) {
            if (number(text(row, "code"), 0) > number(version, 0) && (newest == null || number(text(row, "code"), 0) > number(text(newest, "code"), 0))) {
                newest = row;
            }
        }
        if (newest == null) {
            return "";
        }
        JsonObject update = new JsonObject();
        update.addProperty("code", number(text(newest, "code"), 0));
        update.addProperty("des", text(newest, "des"));
        update.addProperty("url", server.host() + text(newest, "path"));
        return update.toString();
    }

    private static boolean done(Store store, String pfid, String task) {
        for (JsonObject row : store.findAll("tasks", "pfid", pfid)) {
            if (task.equals(text(row, "type"))) {
                return true;
            }
        }
        return false;
    }

    /** Counts the user's visits (each getConfigHomepage is one). */
    private static int visits(Store store, String pfid) {
        JsonObject row = store.find("visits", "pfid", pfid);
        if (row == null) {
            row = store.insert("visits", reply("pfid", pfid));
            row.addProperty("times", 0);
        }
        row.addProperty("times", row.get("times").getAsInt() + 1);
        return row.get("times").getAsInt();
    }

    /** The seeded labels, with every post's labels counted in, most used first. */
    private static List<JsonObject> labels(Store store) {
        List<JsonObject> labels = new ArrayList<>();
        for (JsonObject tag : rows(store, "hottags")) {
            JsonObject item = reply("lable", text(tag, "lable"));
            item.addProperty("number", text(tag, "number"));
            labels.add(item);
        }
        for (JsonObject post : rows(store, "posts")) {
            for (String label : text(post, "lable").split(",")) {
                if (label.isEmpty() || label.startsWith("systempost")) {
                    continue;
                }
                JsonObject found = null;
                for (JsonObject item : labels) {
                    if (label.equals(text(item, "lable"))) {
                        found = item;
                    }
                }
                if (found == null) {
                    found = reply("lable", label);
                    found.addProperty("number", "0");
                    labels.add(found);
                }
                found.addProperty("number", String.valueOf(number(text(found, "number"), 0) + 1));
            }
        }
        labels.sort((a, b) -> number(text(b, "number"), 0) - number(text(a, "number"), 0));
        return labels;
    }
}
