/*
 * Part of the backend stand-in (see BackendServer, CatalogRoutes): posts. Detail, feeds and walls,
 * likes and likers, comments and replies, delete, report, share bindings, publishing a post with
 * images and editing it, recommended users and profiles (user searches are UserRoutes').
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.welreno.slzb.server.CatalogRoutes.data;
import static com.welreno.slzb.server.CatalogRoutes.follows;
import static com.welreno.slzb.server.CatalogRoutes.holds;
import static com.welreno.slzb.server.CatalogRoutes.now;
import static com.welreno.slzb.server.CatalogRoutes.number;
import static com.welreno.slzb.server.CatalogRoutes.reply;
import static com.welreno.slzb.server.CatalogRoutes.rows;
import static com.welreno.slzb.server.CatalogRoutes.size;
import static com.welreno.slzb.server.CatalogRoutes.text;
import static com.welreno.slzb.server.CatalogRoutes.toggle;
import static com.welreno.slzb.server.CatalogRoutes.user;
import static com.welreno.slzb.server.CatalogRoutes.viewer;

final class CatalogPosts {

    /** Rows per page of the feeds and lists (pages are 1-based). */
    private static final int PAGE_SIZE = 10;

    private CatalogPosts() {
    }

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/customize/control/getMobContextDetail", request -> {
            String asked = request.param("pupkid").isEmpty() ? request.param("pubid") : request.param("pupkid");
            JsonObject post = post(store, asked);
            if (post == null) {
                // A room tapped on its house's page: kept inside the house post.
                for (JsonObject house : rows(store, "posts")) {
                    for (JsonElement room : house.has("rooms") ? house.getAsJsonArray("rooms") : new JsonArray()) {
                        if (asked.equals(text(room.getAsJsonObject(), "pkid"))) {
                            JsonObject page = room(store, house, room.getAsJsonObject());
                            for (String key : new String[]{"pfid", "sendtime", "position"}) {
                                page.addProperty(key, text(house, key));
                            }
                            if (!page.has("likes")) {
                                page.add("likes", new JsonArray());
                            }
                            if (!text(page, "contextdetail").isEmpty()) {
                                page.addProperty("title", text(page, "contextdetail"));
                            }
                            return view(store, page, viewer(store, request));
                        }
                    }
                }
                return "{}";
            }
            String pfid = viewer(store, request);
            if ("allroom".equals(request.param("apitag")) && post.has("rooms") && post.getAsJsonArray("rooms").size() > 0) {
                return room(store, post, post.getAsJsonArray("rooms").get(0).getAsJsonObject());
            }
            JsonObject view = view(store, post, pfid);
            boolean reported = false;
            for (JsonObject report : store.findAll("reports", "dataid", text(post, "pkid"))) {
                reported |= !pfid.isEmpty() && pfid.equals(text(report, "pfid"));
            }
            view.addProperty("ifreport", String.valueOf(reported));
            JsonArray interested = new JsonArray();
            for (JsonObject other : live(store)) {
                if (interested.size() < 4 && other != post) {
                    JsonObject item = reply("pubid", text(other, "pkid"));
                    item.addProperty("imgurl", text(other, "imgurl"));
                    item.addProperty("title", text(other, "title"));
                    interested.add(item);
                }
            }
            view.add("interestedlist", interested);
            JsonArray recommend = new JsonArray();
            for (JsonObject person : rows(store, "users")) {
                String id = text(person, "pfid");
                if (recommend.size() < 6 && !id.equals(pfid) && !id.equals(text(post, "pfid")) && !store.findAll("posts", "pfid", id).isEmpty()) {
                    JsonObject item = reply("pfid", id);
                    item.addProperty("pfname", text(person, "nickname"));
                    item.addProperty("headimg", text(person, "headimg"));
                    item.addProperty("flag", follows(store, pfid, "person", id));
                    recommend.add(item);
                }
            }
            view.add("recommendlist", recommend);
            return view;
        });

        // tag is the state the app shows ("1" liked); the reply tag "1" means liked now, "2" not.
        BackendServer.Route like = request -> {
            JsonObject post = liked(store, request.param("gid").isEmpty() ? request.param("pid") : request.param("gid"));
            String pfid = viewer(store, request);
            if (post == null || pfid.isEmpty()) {
                return reply("tag", "2");
            }
            boolean liked = toggle(post, "likes", pfid, !"1".equals(request.param("tag")));
            JsonObject reply = reply("tag", liked ? "1" : "2");
            reply.addProperty("number", String.valueOf(size(post, "likes")));
            return reply;
        };
        server.route("/api/social/likeService", like);
        server.route("/customize/control/likeService", like);

        server.route("/api/post/getLikes", request -> {
            JsonObject post = liked(store, request.param("gid").isEmpty() ? request.param("pid") : request.param("gid"));
            String pfid = viewer(store, request);
            List<JsonObject> likers = new ArrayList<>();
            if (post != null && size(post, "likes") > 0) {
                for (JsonElement id : post.getAsJsonArray("likes")) {
                    likers.add(liker(store, id.getAsString(), pfid));
                }
            }
            Collections.reverse(likers);
            return CatalogRoutes.array(Store.page(likers, number(request.param("page"), 1) - 1, PAGE_SIZE));
        });

        // Post comments (type pub) and item reviews after an order (type pro).
        server.route("/customize/control/addDiscuss", request -> addDiscuss(store, request));

        server.route("/customize/control/getProductDiscuss", request -> {
            List<JsonObject> comments = comments(store, request.param("pid"));
            Collections.reverse(comments);
            JsonArray list = new JsonArray();
            for (JsonObject comment : Store.page(comments, number(request.param("page"), 1) - 1, PAGE_SIZE)) {
                JsonObject author = user(store, text(comment, "pfid"));
                JsonObject target = user(store, text(comment, "fpfid"));
                JsonObject item = reply("pfid", text(comment, "pfid"));
                item.addProperty("pfname", text(author, "nickname"));
                item.addProperty("headimg", text(author, "headimg"));
                item.addProperty("sendtime", text(comment, "sendtime"));
                item.addProperty("contenxt", text(comment, "content"));
                item.addProperty("ifanwser", target == null ? "1" : "0");
                item.addProperty("sedname", text(target, "nickname"));
                list.add(item);
            }
            return list;
        });

        server.route("/customize/control/deletePublish", request -> {
            JsonObject post = post(store, request.param("pubid"));
            String pfid = viewer(store, request);
            if (post == null || !text(post, "pfid").equals(pfid)) {
                return reply("msg", "只能删除自己的动态");
            }
            store.remove("posts", post);
            for (JsonObject comment : comments(store, text(post, "pkid"))) {
                store.remove("discuss", comment);
            }
            return reply("msg", "succ");
        });

        server.route("/customize/control/addReport", request -> {
            if (request.param("dataid").isEmpty() || request.param("content").isEmpty()) {
                return reply("msg", "举报失败");
            }
            JsonObject report = new JsonObject();
            report.addProperty("pfid", viewer(store, request));
            report.addProperty("dataid", request.param("dataid"));
            report.addProperty("type", request.param("type"));
            report.addProperty("content", request.param("content"));
            report.addProperty("time", now());
            store.insert("reports", report);
            return reply("msg", "succ");
        });

        // uid opened a link that pfid shared.
        server.route("/customize/control/saveSharebind", request -> {
            if (!request.param("uid").isEmpty() && !request.param("pfid").isEmpty()
                    && !request.param("uid").equals(request.param("pfid")) && store.find("sharebinds", "uid", request.param("uid")) == null) {
                JsonObject bind = reply("uid", request.param("uid"));
                bind.addProperty("pfid", request.param("pfid"));
                bind.addProperty("channel", request.param("channel"));
                bind.addProperty("time", now());
                store.insert("sharebinds", bind);
            }
            return CatalogRoutes.ret("0", "succ");
        });

        // The feeds, as the viewer sees them: tag mine keeps the posts of the page's owner (pfid, else
        // the viewer), mylike those the owner liked, our the viewer's and those of people the viewer
        // follows; filtertag a label, formtype a post kind.
        BackendServer.Route feed = request -> {
            String pfid = viewer(store, request);
            String owner = request.param("pfid").isEmpty() ? pfid : request.param("pfid");
            String tagname = request.param("filtertag");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : live(store)) {
                String author = text(post, "pfid");
                if ("mine".equals(request.param("tag")) && !owner.equals(author)
                        || "mylike".equals(request.param("tag")) && !holds(post, "likes", owner)
                        || "our".equals(request.param("tag")) && !pfid.equals(author) && !follows(store, pfid, "person", author)) {
                    continue;
                }
                if (!tagname.isEmpty() && !labelled(post, tagname)) {
                    continue;
                }
                if (!request.param("formtype").isEmpty() && !labelled(post, request.param("formtype"))) {
                    continue;
                }
                found.add(view(store, post, pfid));
            }
            return data(CatalogRoutes.array(Store.page(found, number(request.param("page"), 1) - 1, PAGE_SIZE)));
        };
        server.route("/customize/control/getMobHomeInfomation", feed);
        server.route("/customize/control/getHomeInfomation", feed);

        // The recommended grid: posts matching any of the searchval labels (or whose product is in
        // the category of that name) first, then the others. iffollow is "true" for the viewer's own
        // posts and those of people followed (the find-friends grid leaves them out).
        server.route("/customize/control/getMyStylePublic", request -> {
            String pfid = viewer(store, request);
            List<JsonObject> found = new ArrayList<>();
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject post : live(store)) {
                boolean match = false;
                for (String label : request.param("searchval").split(",")) {
                    match |= !label.trim().isEmpty() && (labelled(post, label.trim()) || inCategory(store, post, label.trim()));
                }
                JsonObject item = view(store, post, pfid);
                item.addProperty("iffollow", String.valueOf("0".equals(text(item, "iffollow"))));
                (match ? found : others).add(item);
            }
            found.addAll(others);
            int page = number(request.param("page"), 1);
            JsonObject reply = data(CatalogRoutes.array(Store.page(found, page - 1, PAGE_SIZE)));
            reply.addProperty("ifnew", "0");
            reply.addProperty("lastpage", String.valueOf(page * PAGE_SIZE >= found.size()));
            return reply;
        });

        // A post wall by label or store name (DynamicWall rows); apitag allroom lists house posts
        // whose house form holds every value of the formdata filter. The talent list (fromtag
        // fashion) reads iffollow as "true"/"false", as the recommended grid answers it.
        server.route("/customize/control/getRelationPublic", request -> {
            String pfid = viewer(store, request);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : live(store)) {
                if ("allroom".equals(request.param("apitag")) && !(labelled(post, "madehouse") && houseMatches(post, request.param("formdata")))) {
                    continue;
                }
                if (request.param("searchval").isEmpty() || labelled(post, request.param("searchval")) || store(store, post).contains(request.param("searchval"))) {
                    JsonObject item = view(store, post, pfid);
                    if ("fashion".equals(request.param("fromtag"))) {
                        item.addProperty("iffollow", String.valueOf("0".equals(text(item, "iffollow"))));
                    }
                    found.add(item);
                }
            }
            return CatalogRoutes.array(Store.page(found, number(request.param("page"), 1) - 1, PAGE_SIZE));
        });

        // Recommended accounts with their latest post: the people named in recompkid (picked on the
        // onboarding cards) and those with posts under one of the labels sent (lable, a JSON array,
        // and those of the registration cards named in recompkid); with neither, every other user.
        server.route("/customize/control/getRecommendFashion", request -> {
            String pfid = viewer(store, request);
            List<String> ids = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            for (String id : request.param("recompkid").split(",")) {
                JsonObject card = store.find("registrationcards", "pkid", id.trim());
                if (card != null) {
                    labels.add(text(card, "META_LABEL"));
                } else if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            try {
                for (JsonElement label : JsonParser.parseString(request.param("lable")).getAsJsonArray()) {
                    labels.add(label.getAsString());
                }
            } catch (RuntimeException e) {
                // No labels sent.
            }
            JsonArray list = new JsonArray();
            for (JsonObject person : rows(store, "users")) {
                List<JsonObject> posts = authored(store, text(person, "pfid"));
                boolean match = ids.isEmpty() && labels.isEmpty() || ids.contains(text(person, "pfid"));
                for (JsonObject post : posts) {
                    for (String label : labels) {
                        match |= labelled(post, label);
                    }
                }
                if (match && !posts.isEmpty() && !text(person, "pfid").equals(pfid)) {
                    list.add(view(store, posts.get(0), pfid));
                }
            }
            return data(list);
        });

        // Recommended people: those with posts, the viewer left out.
        server.route("/api/social/getRecommendProfile", request -> {
            String pfid = viewer(store, request);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject person : rows(store, "users")) {
                List<JsonObject> posts = authored(store, text(person, "pfid"));
                if (posts.isEmpty() || text(person, "pfid").equals(pfid)) {
                    continue;
                }
                JsonObject item = profile(store, person, pfid);
                JsonArray pictures = new JsonArray();
                JsonArray strip = new JsonArray();
                for (JsonObject post : posts) {
                    pictures.addAll(post.getAsJsonArray("picmlist"));
                    JsonObject cover = reply("pkid", text(post, "pkid"));
                    cover.addProperty("imgurl", text(post, "imgurl"));
                    strip.add(cover);
                }
                item.add("picmlist", pictures);
                item.add("pubdata", strip);
                item.addProperty("pkid", text(posts.get(0), "pkid"));
                item.addProperty("title", text(posts.get(0), "title"));
                item.addProperty("sendtime", text(posts.get(0), "sendtime"));
                found.add(item);
            }
            return data(CatalogRoutes.array(Store.page(found, number(request.param("page"), 1) - 1, PAGE_SIZE)));
        });

        // A new post; uploaded images become its pictures. A house room (relationpkid) is added
        // to its house post instead.
        server.route("/customize/control/releasePictures", request -> {
            String pfid = viewer(store, request);
            if (pfid.isEmpty() || user(store, pfid) == null) {
                JsonObject reply = reply("success", "false");
                reply.addProperty("pkid", "");
                return reply;
            }
            String pkid = store.nextId();
            if (!request.param("relationpkid").isEmpty()) {
                JsonObject house = post(store, request.param("relationpkid"));
                if (house != null) {
                    JsonObject room = reply("pkid", pkid);
                    room.addProperty("title", request.param("context"));
                    room.addProperty("childorder", request.param("childorder"));
                    room.addProperty("contextdetail", request.param("contextdetail"));
                    room.addProperty("productid", request.param("productid"));
                    room.addProperty("position", request.param("position"));
                    room.add("publable", labels(request));
                    room.add("picmlist", pictures(store, request, pkid));
                    if (!house.has("rooms")) {
                        house.add("rooms", new JsonArray());
                    }
                    house.getAsJsonArray("rooms").add(room);
                }
                JsonObject reply = reply("success", String.valueOf(house != null));
                reply.addProperty("pkid", pkid);
                return reply;
            }
            JsonObject post = new JsonObject();
            post.addProperty("pkid", pkid);
            post.addProperty("pubid", pkid);
            post.addProperty("ppkid", pkid);
            post.addProperty("pfid", pfid);
            post.addProperty("title", request.param("context"));
            post.addProperty("contextdetail", request.param("contextdetail").isEmpty() ? request.param("context") : request.param("contextdetail"));
            post.addProperty("sendtime", now());
            JsonArray labels = labels(request);
            StringBuilder lable = new StringBuilder();
            for (JsonElement label : labels) {
                lable.append(lable.length() > 0 ? "," : "").append(label.getAsString());
            }
            post.addProperty("lable", lable.toString());
            post.add("publable", labels);
            post.addProperty("position", request.param("position"));
            post.addProperty("tag", "1");
            post.addProperty("type", "publish");
            JsonArray pictures = pictures(store, request, pkid);
            post.add("picmlist", pictures);
            post.addProperty("imgurl", pictures.size() > 0 ? text(pictures.get(0).getAsJsonObject(), "imgurl") : "");
            post.addProperty("productid", request.param("productid"));
            post.add("likes", new JsonArray());
            post.addProperty("formdata", request.param("formdata"));
            post.addProperty("publishtype", request.param("publishtype"));
            // An article (HTMLEditorActivity) comes as the "html" part: kept as the post's page, which
            // posthtml names relative to the image address.
            if (request.files.containsKey("html")) {
                JsonObject article = reply("pkid", pkid);
                article.addProperty("html", new String(request.files.get("html"), StandardCharsets.UTF_8));
                store.insert("articles", article);
                post.addProperty("posthtml", "customize/control/postArticle?pkid=" + pkid);
            } else {
                post.addProperty("posthtml", request.param("posthtml"));
            }
            post.addProperty("sharenum", "0");
            store.insert("posts", post);
            JsonObject reply = reply("success", "true");
            reply.addProperty("pkid", pkid);
            return reply;
        });

        server.route("/customize/control/updatePostContent", request -> {
            JsonObject post = post(store, request.param("pubid"));
            String pfid = viewer(store, request);
            if (post == null || !text(post, "pfid").equals(pfid)) {
                return reply("msg", "fail");
            }
            post.addProperty("title", request.param("context"));
            post.addProperty("contextdetail", request.param("context"));
            if (!request.param("formdata").isEmpty()) {
                post.addProperty("formdata", request.param("formdata"));
            }
            if (!request.param("atfriend").isEmpty()) {
                post.addProperty("atfriend", request.param("atfriend"));
            }
            JsonArray added = pictures(store, request, text(post, "pkid"));
            if (added.size() > 0) {
                post.getAsJsonArray("picmlist").addAll(added);
            }
            return reply("msg", "succ");
        });

        server.route("/api/social/getRegistrationCard", request -> data(CatalogRoutes.array(rows(store, "registrationcards"))));

        server.route("/customize/control/postArticle", request -> text(store.find("articles", "pkid", request.param("pkid")), "html"));
    }

    /**
     * A comment on a post (type pub): userid writes, pfid is the author of the comment replied to ("" for none).
     * An item review (type pro: pkid the product, score, the order's ids) goes to "comments", where
     * getProductComment reads it.
     */
    static JsonObject addDiscuss(Store store, Request request) {
        if ("pro".equals(request.param("type"))) {
            JsonObject writer = user(store, viewer(store, request));
            if (writer == null || store.find("products", "id", request.param("pkid")) == null) {
                return reply("msg", "评论失败");
            }
            JsonObject review = reply("pid", request.param("pkid"));
            review.addProperty("type", "pro");
            review.addProperty("pfid", text(writer, "pfid"));
            review.addProperty("nickname", text(writer, "nickname"));
            review.addProperty("headimg", text(writer, "headimg"));
            review.addProperty("time", now());
            review.addProperty("content", request.param("content").trim());
            for (String key : new String[]{"score", "orderid", "storeid", "hid"}) {
                review.addProperty(key, request.param(key));
            }
            store.insert("comments", review);
            return reply("msg", "success");
        }
        JsonObject post = liked(store, request.param("pkid"));
        String pfid = viewer(store, request);
        String content = request.param("content").trim();
        if (post == null || pfid.isEmpty() || content.isEmpty()) {
            return reply("msg", "评论失败");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("disid", store.nextId());
        comment.addProperty("pkid", text(post, "pkid"));
        comment.addProperty("pfid", pfid);
        comment.addProperty("content", content);
        comment.addProperty("sendtime", now());
        comment.addProperty("fpfid", request.param("pfid").equals(pfid) ? "" : request.param("pfid"));
        comment.addProperty("ifpraise", "0");
        comment.addProperty("praisenum", "0");
        comment.addProperty("reportnum", "0");
        comment.addProperty("report", "0");
        store.insert("discuss", comment);
        return reply("msg", "success");
    }

    /** The post as the app reads it (HomeAttention, DynamicWall): author, counts, the viewer's like and follow. */
    static JsonObject view(Store store, JsonObject post, String pfid) {
        JsonObject view = post.deepCopy();
        view.remove("likes");
        view.remove("formdata");
        try {
            JsonElement formdata = JsonParser.parseString(text(post, "formdata"));
            if (formdata.isJsonObject() && formdata.getAsJsonObject().has("house_type")) {
                view.add("formdata", formdata);
            }
        } catch (RuntimeException e) {
            // Form posts keep their form text server-side only.
        }
        view.remove("rooms");
        view.add("lablelist", post.has("publable") ? post.get("publable").deepCopy() : new JsonArray());
        String author = text(post, "pfid");
        JsonObject person = user(store, author);
        view.addProperty("sourceid", text(post, "pkid"));
        view.addProperty("pfname", text(person, "nickname"));
        view.addProperty("headimg", text(person, "headimg"));
        view.addProperty("fashiongrade", text(person, "fashiongrade"));
        view.addProperty("profilegrade", text(person, "profilegrade"));
        view.addProperty("islike", holds(post, "likes", pfid) ? "1" : "0");
        view.addProperty("liknenum", String.valueOf(size(post, "likes")));
        view.addProperty("iffollow", author.equals(pfid) || follows(store, pfid, "person", author) ? "0" : "1");
        JsonArray likers = new JsonArray();
        JsonArray likes = post.getAsJsonArray("likes");
        for (int i = likes.size() - 1; i >= 0 && likers.size() < 8; i--) {
            likers.add(liker(store, likes.get(i).getAsString(), pfid));
        }
        view.add("likepeople", likers);
        List<JsonObject> comments = comments(store, text(post, "pkid"));
        view.addProperty("dicussnum", String.valueOf(comments.size()));
        JsonArray latest = new JsonArray();
        for (int i = comments.size() - 1; i >= 0 && latest.size() < 3; i--) {
            JsonObject comment = comments.get(i).deepCopy();
            JsonObject writer = user(store, text(comment, "pfid"));
            JsonObject target = user(store, text(comment, "fpfid"));
            comment.addProperty("pfname", text(writer, "nickname"));
            comment.addProperty("headimg", text(writer, "headimg"));
            comment.addProperty("fpfname", text(target, "nickname"));
            comment.addProperty("ifrecive", target == null ? "1" : "0");
            latest.add(comment);
        }
        view.add("dicussrecordlist", latest);
        JsonArray related = new JsonArray();
        for (String productid : text(post, "productid").split(",")) {
            JsonObject product = store.find("products", "id", productid.trim());
            if (product == null) {
                continue;
            }
            JsonObject item = reply("pkid", text(product, "id"));
            item.addProperty("pname", text(product, "name"));
            item.addProperty("imgurl", text(product, "img"));
            item.addProperty("price", text(product, "price"));
            item.addProperty("mprice", text(product, "oldPrice"));
            item.addProperty("state", text(product, "forapp"));
            related.add(item);
        }
        view.add("realationlist", related);
        return view;
    }

    private static JsonObject liker(Store store, String id, String pfid) {
        JsonObject person = user(store, id);
        JsonObject item = reply("pfid", id);
        item.addProperty("pfname", text(person, "nickname"));
        item.addProperty("headimg", text(person, "headimg"));
        item.addProperty("iffollow", follows(store, pfid, "person", id) ? "0" : "1");
        return item;
    }

    private static JsonObject profile(Store store, JsonObject person, String pfid) {
        String id = text(person, "pfid");
        JsonObject item = reply("pfid", id);
        item.addProperty("pfname", text(person, "nickname"));
        item.addProperty("headimg", text(person, "headimg"));
        item.addProperty("fashiongrade", text(person, "fashiongrade"));
        item.addProperty("profilegrade", text(person, "profilegrade"));
        item.addProperty("follownum", String.valueOf(UserSocial.followed(store, id, "person").size()));
        item.addProperty("fansnum", String.valueOf(UserSocial.fans(store, id).size()));
        item.addProperty("iffollow", follows(store, pfid, "person", id) ? "0" : "1");
        item.addProperty("tag", "1");
        return item;
    }

    /** A house post's room as a post of its own, under the house. */
    private static JsonObject room(Store store, JsonObject house, JsonObject stored) {
        JsonObject room = stored.deepCopy();
        room.addProperty("pubid", text(house, "pkid"));
        room.addProperty("ppkid", text(room, "pkid"));
        room.addProperty("liknenum", String.valueOf(size(stored, "likes")));
        room.addProperty("dicussnum", String.valueOf(comments(store, text(stored, "pkid")).size()));
        return room;
    }

    static JsonObject post(Store store, String pkid) {
        return pkid.isEmpty() ? null : store.find("posts", "pkid", pkid);
    }

    /** The post, else the house post's room, of that pkid: what a like or a comment is kept on. */
    private static JsonObject liked(Store store, String pkid) {
        JsonObject post = post(store, pkid);
        if (post != null) {
            return post;
        }
        for (JsonObject house : rows(store, "posts")) {
            for (JsonElement room : house.has("rooms") ? house.getAsJsonArray("rooms") : new JsonArray()) {
                if (pkid.equals(text(room.getAsJsonObject(), "pkid"))) {
                    return room.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Posts, newest first (the table keeps them in the order they were published). */
    static List<JsonObject> live(Store store) {
        List<JsonObject> posts = rows(store, "posts");
        Collections.reverse(posts);
        return posts;
    }

    private static List<JsonObject> authored(Store store, String pfid) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : live(store)) {
            if (pfid.equals(text(post, "pfid"))) {
                posts.add(post);
            }
        }
        return posts;
    }

    /** The post's comments, oldest first. */
    static List<JsonObject> comments(Store store, String pkid) {
        return store.findAll("discuss", "pkid", pkid);
    }

    /** The label is one of the post's labels (a "parent,child" pair needs both), or in its text. */
    static boolean labelled(JsonObject post, String label) {
        String labels = "," + text(post, "lable") + ",";
        for (String part : label.split("[,\\s]+")) {
            if (!part.trim().isEmpty() && !labels.contains("," + part.trim() + ",") && !text(post, "title").contains(part.trim())) {
                return false;
            }
        }
        return true;
    }

    private static boolean inCategory(Store store, JsonObject post, String name) {
        JsonObject product = store.find("products", "id", text(post, "productid"));
        return product != null && (name.equals(CatalogProducts.categoryName(store, text(product, "topCategory")))
                || name.equals(CatalogProducts.categoryName(store, text(product, "secondCategory"))));
    }

    private static boolean houseMatches(JsonObject post, String filter) {
        try {
            JsonObject house = JsonParser.parseString(text(post, "formdata")).getAsJsonObject();
            for (java.util.Map.Entry<String, JsonElement> wanted : JsonParser.parseString(filter.isEmpty() ? "{}" : filter).getAsJsonObject().entrySet()) {
                String value = wanted.getValue().getAsString();
                if (!value.equals(text(house, wanted.getKey())) && !("house_acreage".equals(wanted.getKey()) && value.equals(text(house, "house_size")))) {
                    return false;
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String store(Store store, JsonObject post) {
        JsonObject product = store.find("products", "id", text(post, "productid"));
        return product == null ? "" : text(store.find("stores", "storeid", text(product, "storeid")), "storename");
    }

    /**
     * The request's uploaded images as the post's pictures (kept, and served back from their paths). An
     * article's images keep their part names, which its page (the "html" part, left out) links to.
     */
    private static JsonArray pictures(Store store, Request request, String pkid) {
        JsonArray pictures = new JsonArray();
        int index = 0;
        List<String> names = new ArrayList<>(request.files.keySet());
        Collections.sort(names);
        boolean article = names.remove("html");
        for (String name : names) {
            index++;
            String file = name.replaceAll("[^A-Za-z0-9._-]", "_");
            JsonObject picture = reply("imgurl", store.keep(article ? "/upload/" + name
                    : "/upload/post_" + pkid + "_" + index + (file.contains(".") ? "_" + file : "_" + file + ".jpg"), request.files.get(name)));
            picture.addProperty("imgHight", "800");
            picture.addProperty("imgWidth", "600");
            picture.addProperty("pkid", pkid + "_" + index);
            picture.add("taglisttemp", tagsOf(request, name));
            pictures.add(picture);
        }
        return pictures;
    }

    /** The labels the app sent (tagarray, a JSON array of words); none when it is not one. */
    private static JsonArray labels(Request request) {
        JsonArray labels = new JsonArray();
        try {
            for (JsonElement label : JsonParser.parseString(request.param("tagarray")).getAsJsonArray()) {
                labels.add(label.getAsString());
            }
        } catch (RuntimeException e) {
            labels = new JsonArray();
        }
        return labels;
    }

    /** The markers the app sent for one image (imgtag: file name → [{tagxp, tagyp, type, tagname, direction, pkid}]). */
    private static JsonArray tagsOf(Request request, String name) {
        JsonArray tags = new JsonArray();
        try {
            JsonObject all = JsonParser.parseString(request.param("imgtag")).getAsJsonObject();
            String key = name.startsWith("zhu_") ? name.substring(4) : name;
            if (all.has(key)) {
                for (JsonElement element : all.getAsJsonArray(key)) {
                    JsonObject marker = element.getAsJsonObject();
                    JsonObject tag = reply("tag", text(marker, "tagname"));
                    tag.addProperty("type", text(marker, "type"));
                    tag.addProperty("state", "1");
                    tag.addProperty("sourcepkid", text(marker, "pkid"));
                    tag.addProperty("direction", text(marker, "direction"));
                    tag.addProperty("xpostion", text(marker, "tagxp"));
                    tag.addProperty("ypostion", text(marker, "tagyp"));
                    tags.add(tag);
                }
            }
        } catch (RuntimeException e) {
            return tags;
        }
        return tags;
    }
}
