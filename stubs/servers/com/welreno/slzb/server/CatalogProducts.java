/*
 * Part of the backend stand-in (see BackendServer, CatalogRoutes): products, stores (brands),
 * categories, product search with sort, filter and paging, promotions and store coupons,
 * favourites, arrival reminders, limited-time sales and presale sign-up.
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.welreno.slzb.server.CatalogRoutes.array;
import static com.welreno.slzb.server.CatalogRoutes.data;
import static com.welreno.slzb.server.CatalogRoutes.decimal;
import static com.welreno.slzb.server.CatalogRoutes.follows;
import static com.welreno.slzb.server.CatalogRoutes.holds;
import static com.welreno.slzb.server.CatalogRoutes.now;
import static com.welreno.slzb.server.CatalogRoutes.number;
import static com.welreno.slzb.server.CatalogRoutes.reply;
import static com.welreno.slzb.server.CatalogRoutes.ret;
import static com.welreno.slzb.server.CatalogRoutes.rows;
import static com.welreno.slzb.server.CatalogRoutes.text;
import static com.welreno.slzb.server.CatalogRoutes.toggle;
import static com.welreno.slzb.server.CatalogRoutes.user;
import static com.welreno.slzb.server.CatalogRoutes.viewer;

final class CatalogProducts {

    /** Rows per page of the product lists (the app pages by pg, 1-based). */
    private static final int PAGE_SIZE = 10;

    private CatalogProducts() {
    }

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/api/product/getProductDetail/v1.0.4", request -> {
            JsonObject product = store.find("products", "id", request.param("productId"));
            if (product == null) {
                return new JsonObject();
            }
            JsonObject info = detail(store, product, viewer(store, request), request.param("activityid"));
            info.addProperty("edxcouseurl", CartOrders.course(store, server.host(), product).get("edxcouseurl").getAsString());
            return info;
        });

        server.route("/api/product/productPromotion", request -> {
            JsonObject product = store.find("products", "id", request.param("pid"));
            String pfid = viewer(store, request);
            JsonObject result = new JsonObject();
            for (String kind : new String[]{"activitypromotion", "couponpromotion", "storepromotion"}) {
                JsonArray list = new JsonArray();
                for (JsonObject promo : store.findAll("promotions", "storeid", text(product, "storeid"))) {
                    if (kind.equals(text(promo, "kind"))) {
                        JsonObject item = promo.deepCopy();
                        item.addProperty("receive", claimed(store, pfid, text(promo, "code")) ? "y" : "n");
                        list.add(item);
                    }
                }
                result.add(kind, list);
            }
            result.addProperty("integral", "");
            return data(result);
        });

        // Part 3 answers this path for exchange codes too: its handler hands store coupons here.
        server.route("/customize/control/memberBindCoupon", request -> {
            Object reply = bindStoreCoupon(store, request);
            return reply != null ? reply : ret("1", "优惠券不存在");
        });

        server.route("/customize/control/getProductComment", request -> {
            int page = number(request.param("page"), 1);
            List<JsonObject> comments = store.findAll("productcomments", "productid", request.param("productid"));
            // Reviews written after an order ("comments", type pro: addDiscuss), newest first.
            List<JsonObject> reviews = store.findAll("comments", "pid", request.param("productid"));
            for (int i = reviews.size() - 1; i >= 0; i--) {
                JsonObject review = reviews.get(i);
                if (!"pro".equals(text(review, "type"))) {
                    continue;
                }
                JsonObject item = reply("pfid", text(review, "pfid"));
                item.addProperty("pfname", text(review, "nickname"));
                item.addProperty("headimg", text(review, "headimg"));
                item.addProperty("sendtime", text(review, "time"));
                item.addProperty("contenxt", text(review, "content"));
                item.addProperty("score", text(review, "score"));
                item.addProperty("prodetail", "");
                item.addProperty("ifanwser", "1");
                comments.add(0, item);
            }
            JsonObject reply = new JsonObject();
            reply.add("discusslist", array(Store.page(comments, page - 1, PAGE_SIZE)));
            if (page <= 1) {
                // The item scores give productscore and avgscore; the store reviews of the
                // product's store (addStoreComment) give the speed, logistics and service scores.
                String storeid = text(store.find("products", "id", request.param("productid")), "storeid");
                List<JsonObject> storeReviews = store.findAll("storecomments", "storeid", storeid);
                String itemScore = average(comments, "score");
                reply.addProperty("productscore", itemScore);
                reply.addProperty("avgscore", itemScore);
                for (String key : new String[]{"speedscore", "logisticsscore", "servicescore"}) {
                    reply.addProperty(key, average(storeReviews, key));
                }
            }
            return reply;
        });

        // tag 0 favourites, 1 takes the favourite back; the reply tag "1" means favourited, "2" not.
        server.route("/api/product/collectProducts", request -> {
            JsonObject product = store.find("products", "id", request.param("pid"));
            String pfid = viewer(store, request);
            if (product == null || pfid.isEmpty()) {
                return reply("tag", "2");
            }
            boolean in = toggle(product, "favourites", pfid, "0".equals(request.param("tag")));
            return reply("tag", in ? "1" : "2");
        });

        server.route("/customize/control/getEmployUser", request -> {
            JsonObject shop = store.find("stores", "storeid", request.param("storeid"));
            JsonObject reply = new JsonObject();
            reply.addProperty("employid", text(shop, "employid"));
            reply.addProperty("name", text(shop, "employname"));
            return reply;
        });

        // A reminder also keeps the product among the user's favourites.
        server.route("/customize/control/addArrivalreminder", request -> {
            JsonObject product = store.find("products", "id", request.param("pid"));
            String pfid = viewer(store, request);
            if (product == null || pfid.isEmpty()) {
                return ret("-1", "商品不存在");
            }
            boolean add = "add".equals(request.param("settag"));
            toggle(product, "reminders", pfid, add);
            if (add) {
                toggle(product, "favourites", pfid, true);
            }
            JsonObject data = new JsonObject();
            data.addProperty("settag", add ? "yes" : "no");
            data.addProperty("iscollected", holds(product, "favourites", pfid) ? "1" : "0");
            JsonObject reply = ret("0", add ? "设置成功，到货后将通知您" : "已取消到货提醒");
            reply.add("data", data);
            return reply;
        });

        // A "callback" share records the product among the user's shared products.
        server.route("/api/general/saveAutoSendPost", request -> {
            JsonObject product = store.find("products", "id", request.param("pid"));
            String pfid = viewer(store, request);
            if (product != null && !pfid.isEmpty() && "callback".equals(request.param("tag"))) {
                JsonObject share = new JsonObject();
                share.addProperty("pfid", pfid);
                share.addProperty("pid", text(product, "id"));
                share.addProperty("channel", request.param("sharechannel"));
                share.addProperty("time", now());
                store.insert("productshares", share);
            }
            return ret("0", "succ");
        });

        server.route("/customize/control/searchAliPageProductTwo", request -> {
            if ("relation".equals(request.param("tag"))) {
                JsonArray keys = new JsonArray();
                for (JsonObject product : search(store, request)) {
                    if (keys.size() < 10) {
                        // SearchAdapter shows a product suggestion's nonefomattag; a tap searches its key.
                        JsonObject suggestion = reply("key", text(product, "name"));
                        suggestion.addProperty("nonefomattag", text(product, "name"));
                        keys.add(suggestion);
                    }
                }
                return keys;
            }
            String key = request.param("searchval").trim();
            String pfid = viewer(store, request);
            if (!key.isEmpty() && !pfid.isEmpty() && number(request.param("pg"), 1) <= 1) {
                for (JsonObject old : store.findAll("searchhistory", "pfid", pfid)) {
                    if (key.equals(text(old, "key"))) {
                        store.remove("searchhistory", old);
                    }
                }
                JsonObject history = reply("pfid", pfid);
                history.addProperty("key", key);
                store.insert("searchhistory", history);
            }
            List<JsonObject> found = search(store, request);
            List<JsonObject> page = Store.page(found, number(request.param("pg"), 1) - 1, PAGE_SIZE);
            JsonArray list = new JsonArray();
            for (JsonObject product : page) {
                list.add(listItem(store, product));
            }
            return list;
        });

        // The classes and brands of the list's products, in category and store order.
        server.route("/customize/control/getProductFilterContentNew", request -> {
            List<String> seenTypes = new ArrayList<>();
            List<String> seenBrands = new ArrayList<>();
            for (JsonObject product : search(store, withoutFilters(request))) {
                seenTypes.add(text(product, "secondCategory"));
                seenBrands.add(text(product, "storeid"));
            }
            JsonArray types = new JsonArray();
            for (JsonObject category : rows(store, "categories")) {
                for (JsonElement second : category.getAsJsonArray("categorytwolist")) {
                    String id = text(second.getAsJsonObject(), "id");
                    if (seenTypes.contains(id)) {
                        types.add(option(id, text(second.getAsJsonObject(), "name")));
                    }
                }
            }
            JsonArray brands = new JsonArray();
            for (JsonObject shop : rows(store, "stores")) {
                if (seenBrands.contains(text(shop, "storeid"))) {
                    brands.add(option(text(shop, "storeid"), text(shop, "storename")));
                }
            }
            JsonObject result = new JsonObject();
            result.add("typelist", types);
            result.add("brandlist", brands);
            return data(result);
        });

        server.route("/customize/control/newlistAllCategory", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject category : rows(store, "categories")) {
                if (request.param("topcategoryid").isEmpty() || request.param("topcategoryid").equals(text(category, "id"))) {
                    list.add(category);
                }
            }
            return list;
        });

        // The product tags of the products a post links to (pid: comma-separated ids).
        server.route("/api/product/getTag", request -> {
            JsonArray tags = new JsonArray();
            for (String pid : request.param("pid").split(",")) {
                JsonObject product = store.find("products", "id", pid.trim());
                if (product != null && product.has("lable")) {
                    tags.addAll(product.getAsJsonArray("lable"));
                }
            }
            return tags;
        });

        // Sessions first (pkid ""), then the products of one session.
        server.route("/api/app/marketing/getDiscountTimelimitInfo", request -> {
            JsonArray list = new JsonArray();
            if (request.param("pkid").isEmpty()) {
                for (JsonObject session : rows(store, "timelimits")) {
                    JsonObject item = session.deepCopy();
                    item.remove("products");
                    list.add(item);
                }
                return data(list);
            }
            JsonObject session = store.find("timelimits", "pkid", request.param("pkid"));
            if (session != null) {
                for (JsonElement element : session.getAsJsonArray("products")) {
                    JsonObject sale = element.getAsJsonObject();
                    JsonObject product = store.find("products", "id", text(sale, "productid"));
                    if (product == null) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("productid", text(product, "id"));
                    item.addProperty("ecproductid", text(product, "id"));
                    item.addProperty("ecgoodsid", text(product, "goodsid"));
                    item.addProperty("pname", text(product, "name"));
                    item.addProperty("imgurl", text(product, "img"));
                    item.addProperty("storename", text(store.find("stores", "storeid", text(product, "storeid")), "storename"));
                    item.addProperty("price", text(sale, "killprice"));
                    item.addProperty("nofprice", text(sale, "killprice"));
                    item.addProperty("oldprice", text(product, "price"));
                    item.addProperty("nowpricaname", "秒杀价");
                    item.addProperty("oldpricename", "原价");
                    item.addProperty("seckstock", text(sale, "seckstock"));
                    item.addProperty("sulseckstock", text(sale, "sulseckstock"));
                    item.addProperty("personlimt", text(sale, "personlimt"));
                    item.addProperty("stocktip", "仅剩" + text(sale, "sulseckstock") + "件");
                    item.addProperty("seckilldesc", "限时秒杀");
                    list.add(item);
                }
            }
            return data(list);
        });

        server.route("/api/app/marketing/getStoreDetail", request -> {
            JsonObject shop = store.find("stores", "storeid", request.param("storeid"));
            if (shop == null) {
                return new JsonObject();
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("sicon", text(shop, "sicon"));
            reply.addProperty("sbackground", text(shop, "sbackground"));
            reply.addProperty("url", text(shop, "url"));
            reply.addProperty("storedesc", text(shop, "storedesc"));
            reply.addProperty("sname", text(shop, "storename"));
            reply.addProperty("follow", follows(store, viewer(store, request), "store", text(shop, "storeid")) ? "1" : "0");
            return reply;
        });

        // Brands are the stores; the A-Z list (BrandFragment) asks without a page.
        server.route("/api/app/marketing/getBrands", request -> {
            List<JsonObject> brands = rows(store, "stores");
            if (!request.param("page").isEmpty()) {
                brands = Store.page(brands, number(request.param("page"), 1) - 1, PAGE_SIZE);
            }
            JsonArray list = new JsonArray();
            for (JsonObject shop : brands) {
                JsonObject item = shop.deepCopy();
                item.remove("supservicelist");
                item.addProperty("tabs", "store");
                list.add(item);
            }
            return list;
        });

        // The user's favourite products (also offered for a new post: getMyLike).
        BackendServer.Route favourites = request -> {
            String pfid = viewer(store, request);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject product : rows(store, "products")) {
                if (holds(product, "favourites", pfid) && text(product, "name").contains(request.param("filterstr"))) {
                    found.add(product);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject product : Store.page(found, number(request.param("page"), 1) - 1, PAGE_SIZE)) {
                list.add(publishProduct(store, product));
            }
            return list;
        };
        server.route("/customize/control/getCollectionPorduct", favourites);
        server.route("/api/social/getMyLike", favourites);

        server.route("/api/profile/getMyShareProduct", request -> {
            String pfid = viewer(store, request);
            List<JsonObject> found = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            List<JsonObject> shares = store.findAll("productshares", "pfid", pfid);
            for (int i = shares.size() - 1; i >= 0; i--) {
                JsonObject product = store.find("products", "id", text(shares.get(i), "pid"));
                if (product != null && !seen.contains(text(product, "id")) && text(product, "name").contains(request.param("filterstr"))) {
                    seen.add(text(product, "id"));
                    found.add(product);
                }
            }
            // orderby time keeps the last share first; paycount and clikenum put the most first.
            String orderby = request.param("orderby");
            if ("paycount".equals(orderby) || "clikenum".equals(orderby)) {
                found.sort(Comparator.comparingInt((JsonObject product) -> number(text(product, orderby), 0)).reversed());
            }
            JsonArray list = new JsonArray();
            for (JsonObject product : Store.page(found, number(request.param("page"), 1) - 1, PAGE_SIZE)) {
                list.add(publishProduct(store, product));
            }
            return data(list);
        });

        server.route("/api/social/saveSignupActivity", request -> {
            JsonObject activity = store.find("activities", "activityid", request.param("activityid"));
            String pfid = viewer(store, request);
            if (activity == null) {
                return ret("-1", "活动不存在");
            }
            if (pfid.isEmpty()) {
                return ret("-1", "请先登录");
            }
            if (holds(activity, "signups", pfid)) {
                return ret("-1", "您已报名");
            }
            toggle(activity, "signups", pfid, true);
            return ret("0", "报名成功");
        });

        server.route("/api/social/saveShareActivity", request -> {
            JsonObject activity = store.find("activities", "activityid", request.param("activityid"));
            String pfid = viewer(store, request);
            if (activity != null && !pfid.isEmpty() && "callback".equals(request.param("tag"))) {
                toggle(activity, "shares", pfid, true);
            }
            return ret("0", "succ");
        });

        // tag activity lists those who signed up, tag share those who shared, a page at a time.
        server.route("/api/social/getActivityInfo", request -> {
            JsonObject activity = store.find("activities", "activityid", request.param("activityid"));
            if (activity == null) {
                return new JsonObject();
            }
            String pfid = viewer(store, request);
            JsonArray people = activity.getAsJsonArray("share".equals(request.param("tag")) ? "shares" : "signups");
            JsonArray list = new JsonArray();
            for (JsonElement id : Store.page(people.asList(), number(request.param("page"), 1) - 1, PAGE_SIZE)) {
                JsonObject person = user(store, id.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("pkid", id.getAsString());
                item.addProperty("pfid", id.getAsString());
                item.addProperty("nickname", text(person, "nickname"));
                item.addProperty("headimg", text(person, "headimg"));
                item.addProperty("isfollow", String.valueOf(follows(store, pfid, "person", id.getAsString())));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("ifsign", holds(activity, "signups", pfid) ? "true" : "false");
            result.addProperty("total", String.valueOf(people.size()));
            result.add("listinfo", list);
            return data(result);
        });
    }

    /**
     * A card detail naming an activity (dataid) gets the activity's state now: its times, ifopen
     * ("no" before the start, "yes" until the end), the whole days to the start (sdays) or the
     * end (edays), "0" on the last day, and the sign-up and share counts.
     */
    static void activityState(Store store, JsonObject detail) {
        JsonObject activity = store.find("activities", "activityid", text(detail, "dataid"));
        if (activity == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long start = time(text(activity, "stime"));
        long end = time(text(activity, "etime"));
        detail.addProperty("stime", text(activity, "stime"));
        detail.addProperty("etime", text(activity, "etime"));
        detail.addProperty("ifopen", now < start ? "no" : "yes");
        detail.addProperty("sdays", String.valueOf(Math.max(0, (start - now) / 86400000L)));
        detail.addProperty("edays", String.valueOf(Math.max(0, (end - now) / 86400000L)));
        detail.addProperty("signnum", String.valueOf(CatalogRoutes.size(activity, "signups")));
        detail.addProperty("sharenum", String.valueOf(CatalogRoutes.size(activity, "shares")));
    }

    private static long time(String value) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** The product as the detail page reads it (ProductInfo). */
    static JsonObject detail(Store store, JsonObject product, String pfid, String activityid) {
        JsonObject info = product.deepCopy();
        JsonObject shop = store.find("stores", "storeid", text(product, "storeid"));
        info.remove("favourites");
        info.remove("reminders");
        info.addProperty("storeName", text(shop, "storename"));
        info.addProperty("storeNameId", text(shop, "storeid"));
        info.addProperty("islike", holds(product, "favourites", pfid) ? "1" : "0");
        info.addProperty("arrivalreminder", holds(product, "reminders", pfid) ? "yes" : "no");
        info.addProperty("like", holds(product, "favourites", pfid) ? 1 : 0);
        info.addProperty("likenum", CatalogRoutes.size(product, "favourites"));
        info.addProperty("ecstoreId", text(product, "goodsid"));
        info.addProperty("receivecourse", CartOrders.claimed(store, pfid, text(product, "id")) ? "yes" : "no");
        if (shop != null) {
            JsonObject lian = new JsonObject();
            for (String key : new String[]{"sicon", "sbackground", "url", "storedesc", "province", "city", "detailtoppic", "detailbottompic"}) {
                lian.addProperty(key, text(shop, key));
            }
            for (String key : new String[]{"toppicwidth", "toppichight", "bottompicwidth", "bottompichight", "sgrade"}) {
                lian.add(key, shop.get(key));
            }
            lian.addProperty("sname", text(shop, "storename"));
            // ProductDetailTopFragment reads "1" as not followed.
            lian.addProperty("iffollow", follows(store, pfid, "store", text(shop, "storeid")) ? "0" : "1");
            lian.add("supservicelist", shop.get("supservicelist"));
            JsonArray others = new JsonArray();
            int count = 0;
            for (JsonObject other : store.findAll("products", "storeid", text(shop, "storeid"))) {
                count++;
                if (!text(other, "id").equals(text(product, "id")) && others.size() < 6) {
                    others.add(listItem(store, other));
                }
            }
            lian.addProperty("productnum", count);
            lian.add("storeproduct", others);
            info.add("lian", lian);
        }
        JsonObject publisher = user(store, text(product, "publisher"));
        if (publisher != null) {
            JsonObject profile = new JsonObject();
            profile.addProperty("pfid", text(publisher, "pfid"));
            profile.addProperty("pfname", text(publisher, "nickname"));
            profile.addProperty("headimg", text(publisher, "headimg"));
            profile.addProperty("adescription", text(publisher, "adescription"));
            profile.addProperty("iffollow", follows(store, pfid, "person", text(publisher, "pfid")) ? "0" : "1");
            info.add("pfprofile", profile);
        }
        info.remove("publisher");
        for (JsonObject session : rows(store, "timelimits")) {
            for (JsonElement element : session.getAsJsonArray("products")) {
                JsonObject sale = element.getAsJsonObject();
                // A session whose end has passed answers no sale.
                if (text(sale, "productid").equals(text(product, "id")) && text(session, "pkid").equals(activityid)
                        && System.currentTimeMillis() < time(text(session, "etime"))) {
                    JsonObject limit = new JsonObject();
                    limit.addProperty("title", "限时秒杀");
                    limit.addProperty("killprice", text(sale, "killprice"));
                    limit.addProperty("stime", text(session, "stime"));
                    limit.addProperty("etime", text(session, "etime"));
                    limit.addProperty("imgurl", text(session, "sysimg"));
                    // ProductDetailTopFragment counts down to the end for "start", else to the start.
                    boolean coming = System.currentTimeMillis() < time(text(session, "stime"));
                    limit.addProperty("curstatus", coming ? "nostart" : "start");
                    limit.addProperty("desc", coming ? "距开始" : "距结束");
                    info.add("activitydata", limit);
                }
            }
        }
        return info;
    }

    /** A product as the lists read it (ProductInfo, without the store's details). */
    static JsonObject listItem(Store store, JsonObject product) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "pid", "goodsid", "name", "price", "oldPrice", "img", "imgHight", "imgWidth", "paycount",
                "stock", "discounttag", "topCategory", "secondCategory", "storetype", "ifsample", "countryCode"}) {
            item.add(key, product.get(key));
        }
        item.addProperty("storeName", text(store.find("stores", "storeid", text(product, "storeid")), "storename"));
        item.addProperty("storeNameId", text(product, "storeid"));
        return item;
    }

    static JsonObject publishProduct(Store store, JsonObject product) {
        JsonObject shop = store.find("stores", "storeid", text(product, "storeid"));
        JsonObject item = new JsonObject();
        item.addProperty("id", text(product, "id"));
        item.addProperty("pid", text(product, "id"));
        item.addProperty("productid", text(product, "id"));
        item.addProperty("name", text(product, "name"));
        item.addProperty("pname", text(product, "name"));
        item.addProperty("img", text(product, "img"));
        item.addProperty("pimg", text(product, "img"));
        item.addProperty("proimgurl", text(product, "img"));
        item.addProperty("price", text(product, "price"));
        item.addProperty("oldPrice", text(product, "oldPrice"));
        item.addProperty("stock", text(product, "stock"));
        item.addProperty("buynum", text(product, "paycount"));
        item.addProperty("clikenum", text(product, "clikenum"));
        item.addProperty("storeid", text(shop, "storeid"));
        item.addProperty("storename", text(shop, "storename"));
        item.addProperty("province", text(shop, "province"));
        item.addProperty("city", text(shop, "city"));
        item.addProperty("sgrade", text(shop, "sgrade"));
        item.addProperty("type", "product");
        return item;
    }

    /**
     * The products a search request names: tag store (storeid), type (topCategory,
     * secondCategory, typeattr, brandattr), like/keytitle/relation (searchval in the name, tags or
     * category); then the price filter (sprice, eprice) and filtersample "true" (samples only),
     * then the sort (orderby score, paycount, lastupdate or price; order asc or desc).
     */
    static List<JsonObject> search(Store store, Request request) {
        String tag = request.param("tag");
        String key = request.param("searchval").trim();
        List<String> types = list(request.param("typeattr"));
        List<String> brands = list(request.param("brandattr"));
        double from = decimal(request.param("sprice"));
        double to = decimal(request.param("eprice"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : rows(store, "products")) {
            if ("store".equals(tag) && !text(product, "storeid").equals(request.param("storeid"))) {
                continue;
            }
            if ("type".equals(tag)) {
                String top = request.param("topCategory");
                String second = request.param("secondCategory");
                if (!top.isEmpty() && !top.equals(text(product, "topCategory")) && !top.equals(text(product, "secondCategory"))) {
                    continue;
                }
                if (!second.isEmpty() && !second.equals(text(product, "secondCategory"))) {
                    continue;
                }
            }
            if (!key.isEmpty() && !matches(store, product, key)) {
                continue;
            }
            if (!types.isEmpty() && !types.contains(text(product, "secondCategory"))) {
                continue;
            }
            if (!brands.isEmpty() && !brands.contains(text(product, "storeid"))) {
                continue;
            }
            double price = decimal(text(product, "price"));
            if ((from > 0 && price < from) || (to > 0 && price > to)) {
                continue;
            }
            if ("true".equals(request.param("filtersample")) && !"true".equals(text(product, "ifsample"))) {
                continue;
            }
            found.add(product);
        }
        String orderby = request.param("orderby").isEmpty() ? "score" : request.param("orderby");
        Comparator<JsonObject> order = "lastupdate".equals(orderby)
                ? Comparator.comparing(product -> text(product, "lastupdate"))
                : Comparator.comparingDouble(product -> decimal(text(product, orderby)));
        found.sort("asc".equals(request.param("order")) ? order : order.reversed());
        return found;
    }

    /** The mean of the field over the rows that carry it, to one decimal ("5.0" when none does). */
    private static String average(List<JsonObject> rows, String key) {
        double sum = 0;
        int count = 0;
        for (JsonObject row : rows) {
            if (!text(row, key).isEmpty()) {
                sum += decimal(text(row, key));
                count++;
            }
        }
        return count == 0 ? "5.0" : String.format("%.1f", sum / count);
    }

    /** Every keyword of the search (spaces or commas between them) is in the name, a tag, the store or a category. */
    private static boolean matches(Store store, JsonObject product, String key) {
        String words = text(product, "name") + " " + text(product, "lable") + " "
                + text(store.find("stores", "storeid", text(product, "storeid")), "storename") + " "
                + categoryName(store, text(product, "topCategory")) + " " + categoryName(store, text(product, "secondCategory"));
        for (String part : key.split("[\\s,，]+")) {
            if (!part.isEmpty() && !words.contains(part)) {
                return false;
            }
        }
        return true;
    }

    private static Request withoutFilters(Request request) {
        for (String key : new String[]{"typeattr", "brandattr", "sprice", "eprice", "filtersample"}) {
            request.params.remove(key);
        }
        return request;
    }

    static String categoryName(Store store, String id) {
        for (JsonObject category : rows(store, "categories")) {
            if (id.equals(text(category, "id"))) {
                return text(category, "name");
            }
            for (JsonElement second : category.getAsJsonArray("categorytwolist")) {
                if (id.equals(text(second.getAsJsonObject(), "id"))) {
                    return text(second.getAsJsonObject(), "name");
                }
            }
        }
        return "";
    }

    private static JsonObject option(String key, String label) {
        JsonObject option = reply("key", key);
        option.addProperty("lable", label);
        return option;
    }

    private static List<String> list(String value) {
        List<String> values = new ArrayList<>();
        for (String part : Arrays.asList(value.split(","))) {
            if (!part.trim().isEmpty()) {
                values.add(part.trim());
            }
        }
        return values;
    }

    /**
     * Claims a store coupon of the "promotions" table (couponcode) into CartRoutes' "coupons" table,
     * in the rows its coupon lists and checkout read; null when the code is no store coupon.
     */
    static Object bindStoreCoupon(Store store, Request request) {
        JsonObject promo = store.find("promotions", "code", request.param("couponcode").trim());
        if (promo == null || !"couponpromotion".equals(text(promo, "kind"))) {
            return null;
        }
        JsonObject user = store.user(request);
        if (user == null) {
            return ret("1", "请先登录");
        }
        String pfid = text(user, "pfid");
        if (claimed(store, pfid, text(promo, "code"))) {
            return ret("1", "您已领取过该优惠券");
        }
        JsonObject coupon = new JsonObject();
        coupon.addProperty("pfid", pfid);
        coupon.addProperty("code", text(promo, "code"));
        coupon.addProperty("companycode", text(promo, "storeid"));
        coupon.addProperty("memc_code", text(promo, "storeid") + "-" + store.nextId());
        coupon.addProperty("cpns_id", text(promo, "code"));
        coupon.addProperty("cpns_name", text(promo, "name"));
        coupon.addProperty("cpns_desc", "满" + text(promo, "condition") + "元可用");
        coupon.addProperty("value", text(promo, "amount"));
        coupon.addProperty("minimum", text(promo, "condition"));
        coupon.addProperty("type", "byfixed");
        coupon.addProperty("type2", "");
        coupon.addProperty("cpns_status", "1");
        coupon.addProperty("coupon_status", "unused");
        coupon.addProperty("memc_status", "0");
        coupon.addProperty("used", "N");
        coupon.addProperty("from_time", CartRoutes.seconds(text(promo, "stime"), false));
        coupon.addProperty("to_time", CartRoutes.seconds(text(promo, "etime"), true));
        coupon.addProperty("fontSizeBig", text(promo, "amount"));
        coupon.addProperty("fontSizeSmall", "元");
        store.insert("coupons", coupon);
        JsonObject reply = ret("0", "领取成功");
        reply.addProperty("couponname", text(promo, "name"));
        return reply;
    }

    private static boolean claimed(Store store, String pfid, String code) {
        for (JsonObject coupon : store.findAll("coupons", "code", code)) {
            if (pfid.equals(text(coupon, "pfid"))) {
                return true;
            }
        }
        return false;
    }
}
