/*
 * Part of the backend stand-in (see BackendServer): the paths of the cart area. This file: the
 * cart (lines, quantities, samples), buy now, the checkout sum (gotoEccountTwo: goods by store,
 * freight, coupons, gift-card points, the default address) and the store and platform coupons
 * (list, put on or take off the cart; CatalogRoutes' memberBindCoupon claims them into "coupons"), with
 * the helpers the other Cart* files share.
 * Orders and payment are in CartOrders, addresses and customs-clearance IDs in CartAddresses, gift
 * cards in CartGiftCards.
 * Products are CatalogRoutes' table "products" (rows as the product detail answers them: a spec's
 * product id is a "priceMapping" row's "ecstoreId", with its own price, oldprice and stock).
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class CartRoutes {

    /** The platform's coupons carry this in their memc_code (store coupons carry the store's companycode). */
    static final String PLATFORM = "mewxh";

    private CartRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("/customize/control/getEcCartInfo", request -> cartInfo(store, request));
        server.route("/customize/control/addEcCartTwo", request -> addToCart(store, request));
        server.route("/customize/control/nowEcGoBuyTwo", request -> buyNow(store, request));
        server.route("/customize/control/updateEcCart", request -> updateCart(store, request));
        server.route("/customize/control/removeEcCart", request -> removeFromCart(store, request));
        server.route("/customize/control/ifexistSample", request -> sampleTaken(store, request));
        server.route("/customize/control/gotoEccountTwo", request -> checkout(store, request));
        server.route("/api/ecommerce/getCouponList/v1.0.1", request -> couponList(store, request));
        server.route("/api/ecommerce/addCartCoupon", request -> addCartCoupon(store, request));
        server.route("/api/ecommerce/removeCartCoupon", request -> removeCartCoupon(store, request));
        CartOrders.register(server);
        CartAddresses.register(server);
        CartGiftCards.register(server);
    }

    // ---- cart

    private static Object cartInfo(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        JsonArray lines = new JsonArray();
        JsonArray coupons = new JsonArray();
        if (user != null) {
            String pfid = text(user, "pfid");
            // The cart screen is where a checkout from the cart starts: an earlier buy-now is over.
            for (JsonObject row : store.findAll("buynow", "pfid", pfid)) {
                store.remove("buynow", row);
            }
            // The cart screen heads each run of one store's lines: a store's lines go together, stores in the order first added.
            Map<String, JsonArray> stores = new LinkedHashMap<>();
            for (JsonObject line : store.findAll("cart", "pfid", pfid)) {
                JsonObject out = cartLine(store, line);
                stores.computeIfAbsent(text(out, "storeid"), k -> new JsonArray()).add(out);
            }
            stores.values().forEach(lines::addAll);
            for (JsonObject coupon : cartCoupons(store, pfid)) {
                coupons.add(orderCoupon(coupon));
            }
        }
        reply.add("dataCart", lines);
        reply.add("couponlist", coupons);
        return reply;
    }

    /** A stored cart line as the cart screen reads it (CartInfo), its product's name, price and stock filled in. */
    static JsonObject cartLine(Store store, JsonObject line) {
        JsonObject out = line.deepCopy();
        out.remove("pfid");
        Spec spec = Spec.find(store, text(line, "productid"), text(line, "goodsid"));
        if (spec != null) {
            out.addProperty("pname", spec.name());
            out.addProperty("img", spec.img());
            out.addProperty("spec", spec.specText());
            out.addProperty("stock", String.valueOf(spec.stock()));
            out.addProperty("storeid", spec.storeid());
            out.addProperty("store_id", spec.storeid());
            out.addProperty("storename", spec.storename());
            out.addProperty("storesourcingtype", spec.sourcingType());
            out.addProperty("leastSaleQty", spec.leastSaleQty());
            out.addProperty("pid", spec.productPid());
            if (!"sample".equals(text(line, "type"))) {
                out.addProperty("price", money(spec.price()));
                out.addProperty("priceold", money(spec.oldPrice()));
            }
        } else if (!out.has("stock")) {
            out.addProperty("stock", "0");
        }
        return out;
    }

    private static Object addToCart(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("msg", "请先登录");
            return reply;
        }
        String type = request.param("type").isEmpty() ? "goods" : request.param("type");
        int number = count(request.param("number"), 1);
        Spec spec = Spec.find(store, request.param("productid"), request.param("goodsid"));
        if (spec == null) {
            reply.addProperty("msg", "商品已下架");
            return reply;
        }
        String pfid = text(user, "pfid");
        JsonObject line = null;
        for (JsonObject row : store.findAll("cart", "pfid", pfid)) {
            if (text(row, "productid").equals(request.param("productid")) && text(row, "type").equals(type)) {
                line = row;
            }
        }
        int wanted = number + (line == null ? 0 : count(text(line, "num"), 0));
        if ("sample".equals(type)) {
            wanted = 1;
        }
        if (wanted > spec.stock()) {
            reply.addProperty("msg", "库存不足");
            return reply;
        }
        if (line == null) {
            line = newLine(store, pfid, type, request);
            store.insert("cart", line);
        }
        line.addProperty("num", String.valueOf(wanted));
        reply.addProperty("msg", "succ");
        return reply;
    }

    private static JsonObject newLine(Store store, String pfid, String type, Request request) {
        JsonObject line = new JsonObject();
        line.addProperty("obj_ident", type + "_" + request.param("goodsid") + "_" + request.param("productid") + "_" + store.nextId());
        line.addProperty("pfid", pfid);
        line.addProperty("type", type);
        line.addProperty("goodsid", request.param("goodsid"));
        line.addProperty("productid", request.param("productid"));
        line.addProperty("optionsid", "");
        if ("sample".equals(type)) {
            // A sample is free: the detail screen sends its own price ("0") and the listed one.
            line.addProperty("price", money(decimal(request.param("price"))));
            line.addProperty("priceold", money(decimal(request.param("priceold"))));
            line.addProperty("hid", request.param("hid"));
        }
        return line;
    }

    private static Object buyNow(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("retCode", "1");
            reply.addProperty("msg", "请先登录");
            return reply;
        }
        Spec spec = Spec.find(store, request.param("productid"), request.param("goodsid"));
        int number = count(request.param("number"), 1);
        if (spec == null || number > spec.stock()) {
            reply.addProperty("retCode", "1");
            reply.addProperty("msg", spec == null ? "商品已下架" : "库存不足");
            return reply;
        }
        String pfid = text(user, "pfid");
        for (JsonObject row : store.findAll("buynow", "pfid", pfid)) {
            store.remove("buynow", row);
        }
        String type = request.param("type").isEmpty() ? "goods" : request.param("type");
        JsonObject line = newLine(store, pfid, type, request);
        line.addProperty("num", String.valueOf(number));
        store.insert("buynow", line);
        reply.addProperty("retCode", "0");
        reply.addProperty("msg", "succ");
        return reply;
    }

    private static Object updateCart(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        JsonObject line = user == null ? null : ownRow(store, "cart", "obj_ident", request.param("objIdent"), text(user, "pfid"));
        if (line == null) {
            reply.addProperty("retCode", "1");
            reply.addProperty("msg", "购物车中没有该商品");
            return reply;
        }
        int number = count(request.param("num"), 0);
        Spec spec = Spec.find(store, text(line, "productid"), text(line, "goodsid"));
        if (number < 1) {
            reply.addProperty("retCode", "1");
            reply.addProperty("msg", "数量不能少于1件");
        } else if (spec == null || number > spec.stock()) {
            reply.addProperty("retCode", "1");
            reply.addProperty("msg", "库存不足");
        } else {
            line.addProperty("num", String.valueOf(number));
            reply.addProperty("retCode", "0");
            reply.addProperty("msg", "succ");
        }
        return reply;
    }

    private static Object removeFromCart(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("msg", "请先登录");
            return reply;
        }
        String pfid = text(user, "pfid");
        for (String ident : request.param("objIdent").split(",")) {
            JsonObject line = ownRow(store, "cart", "obj_ident", ident.trim(), pfid);
            if (line != null) {
                store.remove("cart", line);
            }
        }
        if ("samplecoupon".equals(request.param("tag"))) {
            // The free coupon that matched the sample goes with it.
            JsonObject coupon = ownRow(store, "cartcoupons", "obj_ident", request.param("sampleobjIdent"), pfid);
            if (coupon != null) {
                store.remove("cartcoupons", coupon);
            }
        }
        reply.addProperty("retCode", "0");
        reply.addProperty("msg", "succ");
        return reply;
    }

    /** Whether the user has taken the product's free sample already: a sample line in the cart or in an order. */
    private static Object sampleTaken(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject product = store.find("products", "goodsid", request.param("goodsid"));
        JsonObject reply = new JsonObject();
        if (user == null || product == null) {
            reply.addProperty("msg", user == null ? "请先登录" : "商品已下架");
            return reply;
        }
        boolean taken = false;
        for (JsonObject line : store.findAll("cart", "pfid", text(user, "pfid"))) {
            taken |= "sample".equals(text(line, "type")) && request.param("goodsid").equals(text(line, "goodsid"));
        }
        for (JsonObject order : store.findAll("orders", "pfid", text(user, "pfid"))) {
            for (JsonElement item : order.getAsJsonArray("goods_info")) {
                taken |= "sample".equals(text(item.getAsJsonObject(), "obj_type")) && text(product, "id").equals(text(item.getAsJsonObject(), "pid"));
            }
        }
        reply.addProperty("msg", "succ");
        reply.addProperty("ifexist", String.valueOf(taken));
        return reply;
    }

    // ---- checkout

    /** What a checkout sums: the lines, by store, with freight, coupons and gift-card points. */
    static final class Sum {
        final List<JsonObject> lines = new ArrayList<>();
        final Map<String, BigDecimal> storeGoods = new LinkedHashMap<>();
        final Map<String, BigDecimal> storeFreight = new LinkedHashMap<>();
        final List<JsonObject> coupons = new ArrayList<>();
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        /** The part of the discount that platform coupons give. */
        BigDecimal platformDiscount = BigDecimal.ZERO;
        /** Gift-card points used, in fen. */
        long points;
        long giftBalance;
        int quantity;
        boolean crossBorder;
        String md5 = "";

        BigDecimal payable() {
            return goods.add(freight).subtract(discount).subtract(BigDecimal.valueOf(points, 2)).max(BigDecimal.ZERO);
        }
    }

    /**
     * The lines a checkout takes: a pending buy-now line alone, else the cart without the idents
     * left out (the unselected lines, comma lists).
     */
    static List<JsonObject> checkoutLines(Store store, String pfid, String objIdent, String sampleIdent) {
        List<JsonObject> lines = new ArrayList<>(store.findAll("buynow", "pfid", pfid));
        if (!lines.isEmpty()) {
            return lines;
        }
        List<String> left = new ArrayList<>(Arrays.asList((objIdent + "," + sampleIdent).split(",")));
        for (JsonObject line : store.findAll("cart", "pfid", pfid)) {
            if (!left.contains(text(line, "obj_ident"))) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Sums the lines for the user; points is the gift-card amount asked for, in fen (0 = none). */
    static Sum sum(Store store, String pfid, List<JsonObject> lines, long pointsAsked) {
        Sum sum = new Sum();
        StringBuilder digest = new StringBuilder(pfid);
        for (JsonObject line : lines) {
            Spec spec = Spec.find(store, text(line, "productid"), text(line, "goodsid"));
            if (spec == null) {
                continue;
            }
            int num = count(text(line, "num"), 1);
            BigDecimal price = "sample".equals(text(line, "type")) ? decimal(text(line, "price")) : spec.price();
            BigDecimal subtotal = price.multiply(BigDecimal.valueOf(num));
            sum.lines.add(line);
            sum.quantity += num;
            sum.goods = sum.goods.add(subtotal);
            sum.storeGoods.merge(spec.storeid(), subtotal, BigDecimal::add);
            sum.crossBorder |= !spec.sourcingType().isEmpty();
            digest.append('|').append(text(line, "obj_ident")).append('x').append(num);
        }
        for (String storeid : sum.storeGoods.keySet()) {
            BigDecimal freight = storeFreight(store, storeid, sum.storeGoods.get(storeid));
            sum.storeFreight.put(storeid, freight);
            sum.freight = sum.freight.add(freight);
        }
        userCoupons(store, pfid);
        // Coupons put on the cart count when their store is in the order and its goods reach the minimum.
        for (JsonObject applied : cartCoupons(store, pfid)) {
            JsonObject coupon = ownRow(store, "coupons", "memc_code", text(applied, "memc_code"), pfid);
            if (coupon == null || !"unused".equals(text(coupon, "coupon_status"))) {
                continue;
            }
            String company = text(coupon, "companycode");
            BigDecimal base = BigDecimal.ZERO;
            if (PLATFORM.equals(company)) {
                base = sum.goods;
            } else {
                for (Map.Entry<String, BigDecimal> entry : sum.storeGoods.entrySet()) {
                    if (company.equals(companyCode(store, entry.getKey()))) {
                        base = base.add(entry.getValue());
                    }
                }
            }
            if (base.signum() > 0 && base.compareTo(decimal(text(coupon, "minimum"))) >= 0) {
                BigDecimal off = decimal(text(coupon, "value")).min(base);
                sum.discount = sum.discount.add(off);
                if (PLATFORM.equals(company)) {
                    sum.platformDiscount = sum.platformDiscount.add(off);
                }
                sum.coupons.add(coupon);
                digest.append("|c").append(text(coupon, "memc_code"));
            }
        }
        sum.giftBalance = CartGiftCards.balance(store, pfid);
        long payableFen = sum.goods.add(sum.freight).subtract(sum.discount).max(BigDecimal.ZERO).movePointRight(2).longValue();
        sum.points = Math.max(0, Math.min(pointsAsked, Math.min(sum.giftBalance, payableFen)));
        sum.md5 = md5(digest.toString());
        return sum;
    }

    private static Object checkout(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("message", "请先登录");
            return reply;
        }
        String pfid = text(user, "pfid");
        List<JsonObject> lines = checkoutLines(store, pfid, request.param("objIdent"), request.param("sampleobjIdent"));
        Sum sum = sum(store, pfid, lines, count(request.param("point"), 0));
        if (sum.lines.isEmpty()) {
            reply.addProperty("message", "没有可结算的商品");
            return reply;
        }
        // The checkout is kept under its md5 so that createOrder orders exactly what was shown.
        JsonObject kept = store.find("checkouts", "md5_cart_info", sum.md5);
        if (kept == null) {
            kept = new JsonObject();
            kept.addProperty("md5_cart_info", sum.md5);
            kept.addProperty("pfid", pfid);
            JsonArray idents = new JsonArray();
            for (JsonObject line : sum.lines) {
                idents.add(text(line, "obj_ident"));
            }
            kept.add("lines", idents);
            store.insert("checkouts", kept);
        }

        JsonObject data = new JsonObject();
        JsonObject address = CartAddresses.defaultAddress(store, pfid);
        data.add("addr", address == null ? new JsonObject() : address);
        JsonArray couponlist = new JsonArray();
        for (JsonObject coupon : sum.coupons) {
            couponlist.add(orderCoupon(coupon));
        }
        data.add("couponlist", couponlist);
        JsonObject cart = new JsonObject();
        cart.addProperty("md5_cart_info", sum.md5);
        cart.addProperty("quantity", String.valueOf(sum.quantity));
        cart.addProperty("promotion", sum.discount.signum() > 0 ? "已优惠￥" + money(sum.discount) : "暂无优惠");
        data.add("cart", cart);
        JsonObject total = new JsonObject();
        total.addProperty("cost_item", money(sum.goods));
        total.addProperty("cost_freight", money(sum.freight));
        total.addProperty("pmt_order", sum.discount.setScale(2, RoundingMode.HALF_UP).floatValue());
        total.addProperty("total_amount", money(sum.payable()));
        total.addProperty("total_point", String.valueOf(sum.points));
        total.addProperty("displaypointdis", money(BigDecimal.valueOf(sum.points, 2)));
        data.add("total", total);
        JsonObject result = new JsonObject();
        result.add("data", data);
        reply.addProperty("message", "成功");
        reply.add("result", result);

        JsonObject points = new JsonObject();
        long convertible = Math.min(sum.giftBalance, sum.goods.add(sum.freight).subtract(sum.discount).max(BigDecimal.ZERO).movePointRight(2).longValue());
        points.addProperty("current_total_score", sum.giftBalance);
        points.addProperty("convertible_total_score", convertible);
        points.addProperty("isUseIntegral", "");
        points.addProperty("pointstatustip", "");
        points.addProperty("pointstatusdesc", "");
        reply.add("cardpoints", points);
        reply.addProperty("orderoutsourcingtype", sum.crossBorder ? "crossgoods" : "");
        reply.addProperty("clearanceCertStatus", address == null ? "" : text(address, "status"));

        JsonArray goods = new JsonArray();
        for (JsonObject line : sum.lines) {
            goods.add(orderProduct(store, line, sum));
        }
        reply.add("cartgoods", goods);
        return reply;
    }

    /** One checkout row as the confirm screen reads it (OrderProductList). */
    private static JsonObject orderProduct(Store store, JsonObject line, Sum sum) {
        Spec spec = Spec.find(store, text(line, "productid"), text(line, "goodsid"));
        int num = count(text(line, "num"), 1);
        BigDecimal price = "sample".equals(text(line, "type")) ? decimal(text(line, "price")) : spec.price();
        JsonObject row = new JsonObject();
        row.addProperty("productid", text(line, "productid"));
        row.addProperty("storeid", spec.storeid());
        row.addProperty("storename", spec.storename());
        row.addProperty("storesourcingtype", spec.sourcingType());
        row.addProperty("companycode", companyCode(store, spec.storeid()));
        row.addProperty("quantity", String.valueOf(num));
        row.addProperty("productname", spec.name());
        row.addProperty("productimg", spec.img());
        row.addProperty("obj_ident", text(line, "obj_ident"));
        row.addProperty("obj_type", text(line, "type"));
        row.addProperty("oldPrice", money(spec.oldPrice()));
        row.addProperty("subtotal_prefilter_after", money(price.multiply(BigDecimal.valueOf(num))));
        row.addProperty("discount_amount_order", "0.00");
        row.addProperty("blacklist", "no");
        JsonObject priceObj = new JsonObject();
        priceObj.addProperty("buy_price", money(price));
        priceObj.addProperty("price", money(price));
        priceObj.addProperty("mktprice", money(spec.oldPrice()));
        JsonObject product = new JsonObject();
        product.addProperty("name", spec.name());
        product.addProperty("spec_info", spec.specText());
        product.add("price", priceObj);
        JsonArray products = new JsonArray();
        products.add(product);
        JsonObject items = new JsonObject();
        items.add("products", products);
        row.add("obj_items", items);
        JsonObject shipping = new JsonObject();
        shipping.addProperty("dt_id", "1");
        shipping.addProperty("dt_name", "快递");
        shipping.addProperty("money", sum.storeFreight.getOrDefault(spec.storeid(), BigDecimal.ZERO).floatValue());
        shipping.addProperty("ecstorepkid", spec.storeid());
        shipping.addProperty("has_cod", "false");
        JsonArray shippings = new JsonArray();
        shippings.add(shipping);
        row.add("shipping", shippings);
        return row;
    }

    /** A store's freight: its "freight" (yuan), waived when its goods reach its "freefreight" amount. */
    static BigDecimal storeFreight(Store store, String storeid, BigDecimal goods) {
        JsonObject row = storeRow(store, storeid);
        if (row == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal freight = decimal(text(row, "freight"));
        String free = text(row, "freefreight");
        if (!free.isEmpty() && goods.compareTo(decimal(free)) >= 0) {
            return BigDecimal.ZERO;
        }
        return freight;
    }

    static JsonObject storeRow(Store store, String storeid) {
        for (String key : new String[]{"storeid", "storeNameId", "id"}) {
            JsonObject row = store.find("stores", key, storeid);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The code a store's coupons carry in their memc_code: its "companycode", else its id. */
    static String companyCode(Store store, String storeid) {
        JsonObject row = storeRow(store, storeid);
        String code = row == null ? "" : text(row, "companycode");
        return code.isEmpty() ? storeid : code;
    }

    // ---- coupons

    /**
     * The user's coupons. Coupons claimed on a product page (CatalogRoutes' memberBindCoupon: couponcode,
     * couponname, storeid, amount, condition, stime, etime, status) get the fields the coupon
     * screens read the first time they are listed.
     */
    static List<JsonObject> userCoupons(Store store, String pfid) {
        List<JsonObject> rows = store.findAll("coupons", "pfid", pfid);
        for (JsonObject row : rows) {
            if (row.has("memc_code")) {
                continue;
            }
            String storeid = text(row, "storeid");
            row.addProperty("companycode", storeid.isEmpty() ? PLATFORM : companyCode(store, storeid));
            row.addProperty("memc_code", text(row, "companycode") + "-" + text(row, "pkid"));
            row.addProperty("cpns_id", text(row, "couponcode"));
            row.addProperty("cpns_name", text(row, "couponname"));
            row.addProperty("cpns_desc", "满" + text(row, "condition") + "元可用");
            row.addProperty("value", text(row, "amount"));
            row.addProperty("minimum", text(row, "condition"));
            row.addProperty("from_time", seconds(text(row, "stime"), false));
            row.addProperty("to_time", seconds(text(row, "etime"), true));
            row.addProperty("type", "byfixed");
            row.addProperty("fontSizeBig", text(row, "amount"));
            row.addProperty("fontSizeSmall", "元");
            row.addProperty("cpns_status", "1");
            setCouponUsed(row, !"unused".equals(text(row, "status")));
        }
        return rows;
    }

    /** A day ("2026-12-01") as the coupon screens read times: seconds, at its start or its last second. */
    static String seconds(String day, boolean end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            long start = format.parse(day).getTime() / 1000;
            return String.valueOf(end ? start + 24 * 3600 - 1 : start);
        } catch (ParseException e) {
            return day;
        }
    }

    static void setCouponUsed(JsonObject coupon, boolean used) {
        coupon.addProperty("coupon_status", used ? "used" : "unused");
        coupon.addProperty("status", used ? "used" : "unused");
        coupon.addProperty("used", used ? "Y" : "N");
        coupon.addProperty("memc_status", used ? "1" : "0");
    }

    static List<JsonObject> cartCoupons(Store store, String pfid) {
        return store.findAll("cartcoupons", "pfid", pfid);
    }

    private static JsonObject orderCoupon(JsonObject coupon) {
        JsonObject out = new JsonObject();
        out.addProperty("name", text(coupon, "cpns_name").isEmpty() ? text(coupon, "name") : text(coupon, "cpns_name"));
        out.addProperty("cpns_id", text(coupon, "cpns_id"));
        out.addProperty("obj_ident", text(coupon, "obj_ident").isEmpty() ? "coupon_" + text(coupon, "memc_code") : text(coupon, "obj_ident"));
        out.addProperty("desc", text(coupon, "cpns_desc"));
        out.addProperty("cpns_status", text(coupon, "cpns_status"));
        out.addProperty("memc_code", text(coupon, "memc_code"));
        return out;
    }

    private static Object couponList(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonArray data = new JsonArray();
        if (user != null) {
            String pfid = text(user, "pfid");
            boolean used = "Y".equals(request.param("used"));
            for (JsonObject coupon : userCoupons(store, pfid)) {
                if (used == "unused".equals(text(coupon, "coupon_status"))) {
                    continue;
                }
                JsonObject out = coupon.deepCopy();
                out.remove("pfid");
                JsonObject applied = ownRow(store, "cartcoupons", "memc_code", text(coupon, "memc_code"), pfid);
                out.addProperty("shoppingCart", applied != null ? "in" : "out");
                out.addProperty("obj_ident", applied != null ? text(applied, "obj_ident") : "");
                data.add(out);
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    private static Object addCartCoupon(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user != null) {
            userCoupons(store, text(user, "pfid"));
        }
        JsonObject coupon = user == null ? null : ownRow(store, "coupons", "memc_code", request.param("couponcode"), text(user, "pfid"));
        if (coupon == null || !"unused".equals(text(coupon, "coupon_status"))) {
            reply.addProperty("flag", "false");
            reply.addProperty("message", "优惠券不可用");
            return reply;
        }
        String pfid = text(user, "pfid");
        // One coupon per store (or one platform coupon): a new one takes the place of the old.
        for (JsonObject applied : cartCoupons(store, pfid)) {
            JsonObject other = ownRow(store, "coupons", "memc_code", text(applied, "memc_code"), pfid);
            if (other == null || text(other, "companycode").equals(text(coupon, "companycode"))) {
                store.remove("cartcoupons", applied);
            }
        }
        JsonObject applied = new JsonObject();
        applied.addProperty("obj_ident", "coupon_" + text(coupon, "memc_code"));
        applied.addProperty("pfid", pfid);
        applied.addProperty("memc_code", text(coupon, "memc_code"));
        store.insert("cartcoupons", applied);
        reply.addProperty("flag", "true");
        reply.addProperty("message", "使用成功");
        return reply;
    }

    private static Object removeCartCoupon(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        JsonObject applied = user == null ? null : ownRow(store, "cartcoupons", "obj_ident", request.param("couponcartid"), text(user, "pfid"));
        if (applied == null) {
            reply.addProperty("flag", "false");
            reply.addProperty("message", "未使用该优惠券");
            return reply;
        }
        store.remove("cartcoupons", applied);
        reply.addProperty("flag", "true");
        reply.addProperty("message", "已取消使用");
        return reply;
    }

    // ---- products

    /** One buyable spec of a product of CatalogRoutes' table: the product row and, when it has specs, its priceMapping row. */
    static final class Spec {
        final Store store;
        final JsonObject product;
        final JsonObject mapping;

        private Spec(Store store, JsonObject product, JsonObject mapping) {
            this.store = store;
            this.product = product;
            this.mapping = mapping;
        }

        /** The spec whose ecstoreId is the product id, else the product whose own ids match. */
        static Spec find(Store store, String productid, String goodsid) {
            Spec byGoods = null;
            for (JsonElement element : store.table("products")) {
                JsonObject product = element.getAsJsonObject();
                JsonElement mappings = product.get("priceMapping");
                if (mappings != null && mappings.isJsonArray()) {
                    for (JsonElement mapping : mappings.getAsJsonArray()) {
                        if (!productid.isEmpty() && productid.equals(text(mapping.getAsJsonObject(), "ecstoreId"))) {
                            return new Spec(store, product, mapping.getAsJsonObject());
                        }
                    }
                }
                for (String key : new String[]{"productid", "pid", "id"}) {
                    if (!productid.isEmpty() && productid.equals(text(product, key))) {
                        return new Spec(store, product, null);
                    }
                }
                if (byGoods == null && !goodsid.isEmpty() && goodsid.equals(text(product, "goodsid"))) {
                    byGoods = new Spec(store, product, null);
                }
            }
            return byGoods;
        }

        private String field(String... keys) {
            for (String key : keys) {
                if (mapping != null && !text(mapping, key).isEmpty()) {
                    return text(mapping, key);
                }
            }
            for (String key : keys) {
                if (!text(product, key).isEmpty()) {
                    return text(product, key);
                }
            }
            return "";
        }

        String name() {
            return field("name", "productname", "pname");
        }

        String img() {
            return field("img", "imgurl", "productimg");
        }

        BigDecimal price() {
            return decimal(field("price"));
        }

        BigDecimal oldPrice() {
            String old = field("oldprice", "oldPrice", "mktprice");
            return old.isEmpty() ? price() : decimal(old);
        }

        int stock() {
            return count(field("stock"), 0);
        }

        /** Lowers (or with a negative count raises) the stock where it is kept. */
        void take(int number) {
            JsonObject holder = mapping != null && mapping.has("stock") ? mapping : product;
            holder.addProperty("stock", String.valueOf(stock() - number));
        }

        String storeid() {
            return field("storeNameId", "storeid", "store_id");
        }

        String storename() {
            String name = field("storeName", "storename");
            return name.isEmpty() ? text(storeRow(store, storeid()), "storename") : name;
        }

        String sourcingType() {
            return field("outsourcingtype", "storesourcingtype");
        }

        String leastSaleQty() {
            return field("leastSaleQty");
        }

        /** The product's own id (a spec's product page). */
        String productPid() {
            for (String key : new String[]{"pid", "id", "productid"}) {
                if (!text(product, key).isEmpty()) {
                    return text(product, key);
                }
            }
            return "";
        }

        /** The chosen spec as the screens show it, e.g. "颜色:红色 尺码:M". */
        String specText() {
            if (mapping == null) {
                return text(product, "spec");
            }
            StringBuilder text = new StringBuilder();
            JsonElement groups = product.get("color");
            if (groups != null && groups.isJsonArray()) {
                for (JsonElement group : groups.getAsJsonArray()) {
                    String key = text(group.getAsJsonObject(), "keyName");
                    String value = text(mapping, key);
                    if (!value.isEmpty()) {
                        text.append(text.length() > 0 ? " " : "").append(text(group.getAsJsonObject(), "name")).append(':').append(value);
                    }
                }
            }
            return text.toString();
        }
    }

    // ---- helpers the Cart* files share

    /** The request's user: its session, else (paths that send none) its pfid. */
    static JsonObject user(Store store, Request request) {
        JsonObject user = store.user(request);
        if (user == null && !request.param("pfid").isEmpty()) {
            user = store.find("users", "pfid", request.param("pfid"));
        }
        return user;
    }

    /** The row of the table whose key holds the value and that belongs to the user, or null. */
    static JsonObject ownRow(Store store, String table, String key, String value, String pfid) {
        for (JsonObject row : store.findAll(table, key, value)) {
            if (pfid.equals(text(row, "pfid"))) {
                return row;
            }
        }
        return null;
    }

    static String text(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.replace(",", "").trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Yuan with two decimals, as the app shows and sends money. */
    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static int count(String text, int otherwise) {
        try {
            return new BigDecimal(text.trim()).intValue();
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static JsonObject json(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
