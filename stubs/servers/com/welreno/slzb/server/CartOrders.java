/*
 * Part of the backend stand-in (see BackendServer): orders of the cart area. Creating an order from
 * a checkout (createOrder), the pay ways and paying from the balance with the payment password
 * (AccountRoutes' table "accounts": "balance" in yuan with two decimals, "paypassword" as the user set
 * it), the WeChat, Alipay and UnionPay sign and prepay answers (those services are stand-ins, so
 * the order stays unpaid), the order lists by status, detail, cancel, delete, confirm receipt,
 * after-sales, logistics and the store review; the user's purchases (getMyPurchase) and free
 * courses (products of storetype "free" with "edxid" the course id, "coursestart"/"courseend" its
 * dates, "certificate" the text of its certificate page (查看证书) if it has one, and "schoolId" a
 * school's: claimed as orders of type "free"). (The points pay /api/pay/pay,
 * the rebate udOrderStatus and the item review addDiscuss are answered by AccountRoutes and CatalogRoutes.)
 * An order's "tabstate" is the tab it counts in: wpay, wsend, wreceive, wassessment, aftersales,
 * or "" (finished and reviewed, cancelled).
 */
package com.welreno.slzb.server;

import static com.welreno.slzb.server.CartRoutes.count;
import static com.welreno.slzb.server.CartRoutes.decimal;
import static com.welreno.slzb.server.CartRoutes.json;
import static com.welreno.slzb.server.CartRoutes.money;
import static com.welreno.slzb.server.CartRoutes.text;
import static com.welreno.slzb.server.CartRoutes.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CartOrders {

    /** How long an order may stay unpaid. */
    private static final long PAY_WINDOW_MILLIS = 30 * 60 * 1000L;
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    private CartOrders() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        KeyPair signingKey = signingKey();
        server.route("/api/ecommerce/createOrder/v1.0.3", request -> createOrder(store, request));
        server.route("/customize/control/getPayWay4", request -> payWays(store, request));
        server.route("/api/ecommerce/depositPay", request -> depositPay(store, request));
        server.route("/customize/control/newsetsign", request -> sign(signingKey, request));
        server.route("/customize/control/getUnionpaypa", request -> unionPayTn(store, request));
        server.route("/customize/control/udOrderSdkSts", request -> sdkStatus(store, request));
        server.route("/api/ecommerce/getOrderList/v1.0.1", request -> orderList(store, request));
        server.route("/customize/control/getorderDetail", request -> orderDetail(store, request));
        server.route("/customize/control/orderCancel", request -> cancel(store, request));
        server.route("/api/ecommerce/deleteOrder", request -> delete(store, request));
        server.route("/api/ecommerce/updateShipStatus", request -> confirmReceipt(store, request));
        server.route("/customize/control/updateApplyService", request -> serviceStep(store, request));
        server.route("/api/general/sendContactMerchant", request -> contactMerchant(store, request));
        server.route("/customize/control/applyCustomerservice", request -> applyService(store, request));
        server.route("/customize/control/getLogisticsrecord", request -> logistics(store, request));
        server.route("/customize/control/addStoreComment", request -> addStoreComment(store, request));
        server.route("/api/ecommerce/getMyPurchase", request -> purchases(store, request));
        server.route("/customize/control/createNoPayOrder", request -> claimCourse(store, request, server.host()));
        server.route("/customize/control/getReceiveSchoolCourse", request -> claimedCourses(store, request, server.host()));
        server.route("/customize/control/coursePage", request -> {
            JsonObject course = store.find("products", "edxid", request.param("courseid"));
            return course == null || request.param("courseid").isEmpty() ? null : AccountSelfEmployed.page(text(course, "name"),
                    "<p>" + text(CartRoutes.storeRow(store, text(course, "storeid")), "storename") + "</p><p>" + text(course, "coursestart") + " 至 " + text(course, "courseend") + "</p>");
        });
        server.route("/customize/control/certificatePage", request -> {
            JsonObject course = store.find("products", "edxid", request.param("courseid"));
            return course == null || text(course, "certificate").isEmpty() ? null : AccountSelfEmployed.page(text(course, "name"), "<p>" + text(course, "certificate") + "</p>");
        });
    }

    // ---- create and pay

    private static Object createOrder(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            return failed(reply, "请先登录");
        }
        String pfid = text(user, "pfid");
        JsonObject checkout = CartRoutes.ownRow(store, "checkouts", "md5_cart_info", request.param("md5_cart_info"), pfid);
        if (checkout == null) {
            return failed(reply, "购物车已变更，请重新结算");
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement ident : checkout.getAsJsonArray("lines")) {
            JsonObject line = CartRoutes.ownRow(store, "cart", "obj_ident", ident.getAsString(), pfid);
            if (line == null) {
                line = CartRoutes.ownRow(store, "buynow", "obj_ident", ident.getAsString(), pfid);
            }
            if (line == null) {
                return failed(reply, "购物车已变更，请重新结算");
            }
            lines.add(line);
        }
        JsonObject payment = json(request.param("payment"));
        JsonObject delivery = json(request.param("delivery"));
        CartRoutes.Sum sum = CartRoutes.sum(store, pfid, lines, count(text(payment, "dis_point"), 0));
        if (!sum.md5.equals(request.param("md5_cart_info"))) {
            return failed(reply, "购物车已变更，请重新结算");
        }
        JsonObject address = CartRoutes.ownRow(store, "addresses", "addr_id", text(delivery, "addr_id"), pfid);
        if (address == null && "sample".equals(request.param("order_type")) && !text(delivery, "ship_name").isEmpty()) {
            // A free sample is taken with the address the product page sends, not one of the user's.
            address = new JsonObject();
            address.addProperty("name", text(delivery, "ship_name"));
            address.addProperty("mobile", text(delivery, "ship_mobile"));
            address.addProperty("addr_area", text(delivery, "ship_addr_area"));
            address.addProperty("addr", text(delivery, "ship_addr"));
            address.addProperty("addr_id", text(delivery, "addr_id"));
        }
        if (address == null) {
            return failed(reply, "请填写收货地址");
        }
        for (JsonObject line : lines) {
            CartRoutes.Spec spec = CartRoutes.Spec.find(store, text(line, "productid"), text(line, "goodsid"));
            if (spec.stock() < count(text(line, "num"), 1)) {
                return failed(reply, spec.name() + " 库存不足");
            }
        }

        long now = System.currentTimeMillis();
        JsonObject order = new JsonObject();
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(now)) + store.nextId();
        order.addProperty("order_id", orderId);
        order.addProperty("pfid", pfid);
        order.addProperty("member_id", text(user, "memberid"));
        order.addProperty("createtime", format(now));
        order.addProperty("endpaytime", format(now + PAY_WINDOW_MILLIS));
        order.addProperty("itemnums", String.valueOf(sum.quantity));
        order.addProperty("total_orderprice", money(sum.goods));
        order.addProperty("cost_freight", money(sum.freight));
        order.addProperty("pmt_order", money(sum.discount));
        order.addProperty("pmt_ordermoney", money(sum.discount.subtract(sum.platformDiscount)));
        order.addProperty("pmt_mewxhordermoney", money(sum.platformDiscount));
        // The gift-card part of the payment, in fen as the cashier's dispoint.
        order.addProperty("usepoints", String.valueOf(sum.points));
        order.addProperty("point_orderprice", "0.00");
        order.addProperty("order_total", money(sum.payable()));
        order.addProperty("total_amount", money(sum.payable()));
        order.addProperty("ordertype", request.param("order_type"));
        order.addProperty("memo", request.param("memo"));
        order.addProperty("ifcomment", "false");
        order.addProperty("wxh_status", "");
        order.addProperty("wxh_value", "");
        order.addProperty("isrebate", "");
        order.addProperty("receivername", text(address, "name"));
        order.addProperty("addrid", text(address, "addr_id"));
        JsonObject consignee = new JsonObject();
        consignee.addProperty("name", text(address, "name"));
        consignee.addProperty("mobile", text(address, "mobile"));
        consignee.addProperty("area", text(address, "addr_area"));
        consignee.addProperty("addr", text(address, "addr"));
        consignee.addProperty("addrid", text(address, "addr_id"));
        order.add("consignee", consignee);
        JsonObject payinfo = new JsonObject();
        String payApp = text(payment, "pay_app_id");
        payinfo.addProperty("pay_app_id", payApp);
        payinfo.addProperty("payname", payName(payApp));
        payinfo.addProperty("cost_payment", "0.00");
        order.add("payinfo", payinfo);
        if (!request.param("metadata").isEmpty()) {
            order.add("metadata", com.google.gson.JsonParser.parseString(request.param("metadata")));
        }
        JsonArray goods = new JsonArray();
        // The buyer's note per store (the confirm screen's memo box), shown on the order detail.
        JsonObject desc = new JsonObject();
        JsonObject infoobject = json(request.param("infoobject"));
        for (JsonObject line : lines) {
            CartRoutes.Spec spec = CartRoutes.Spec.find(store, text(line, "productid"), text(line, "goodsid"));
            int num = count(text(line, "num"), 1);
            BigDecimal price = "sample".equals(text(line, "type")) ? decimal(text(line, "price")) : spec.price();
            JsonObject item = new JsonObject();
            item.addProperty("pid", spec.productPid());
            item.addProperty("hid", text(line, "productid"));
            item.addProperty("name", spec.name());
            item.addProperty("spec", spec.specText());
            item.addProperty("pimg", spec.img());
            item.addProperty("price", money(price));
            item.addProperty("mktprice", money(spec.oldPrice()));
            item.addProperty("quantity", String.valueOf(num));
            item.addProperty("amount", money(price.multiply(BigDecimal.valueOf(num))));
            item.addProperty("obj_type", text(line, "type"));
            item.addProperty("orderpkid", orderId);
            item.addProperty("storeid", spec.storeid());
            item.addProperty("storename", spec.storename());
            item.addProperty("storesourcingtype", spec.sourcingType());
            item.addProperty("companycode", CartRoutes.companyCode(store, spec.storeid()));
            // the store's service contacts (客服电话, QQ) as the order detail reads them
            JsonObject storeRow = CartRoutes.storeRow(store, spec.storeid());
            item.add("cutservice", storeRow == null ? null : storeRow.get("cutservice"));
            JsonObject shipping = new JsonObject();
            shipping.addProperty("dt_id", "1");
            shipping.addProperty("dt_name", "快递");
            shipping.addProperty("money", sum.storeFreight.getOrDefault(spec.storeid(), BigDecimal.ZERO).floatValue());
            item.add("shipping", shipping);
            String memo = text(infoobject.has(spec.storeid()) ? infoobject.getAsJsonObject(spec.storeid()) : null, "memo");
            if (!memo.isEmpty()) {
                desc.addProperty(spec.storeid(), memo);
            }
            goods.add(item);
            spec.take(num);
        }
        order.add("goods_info", goods);
        order.add("desc", desc);
        JsonArray pmt = new JsonArray();
        for (JsonObject coupon : sum.coupons) {
            CartRoutes.setCouponUsed(coupon, true);
            coupon.addProperty("orderid", orderId);
            JsonObject info = new JsonObject();
            info.addProperty("cpnname", text(coupon, "cpns_name"));
            info.addProperty("memccode", text(coupon, "memc_code"));
            info.addProperty("pmt_value", money(decimal(text(coupon, "value"))));
            info.addProperty("tag", CartRoutes.PLATFORM.equals(text(coupon, "companycode")) ? "platform" : "store");
            pmt.add(info);
            JsonObject applied = CartRoutes.ownRow(store, "cartcoupons", "memc_code", text(coupon, "memc_code"), pfid);
            if (applied != null) {
                store.remove("cartcoupons", applied);
            }
        }
        order.add("pmt_orderinfo", pmt);
        if (sum.points > 0) {
            CartGiftCards.spend(store, pfid, sum.points, orderId);
        }
        for (JsonObject line : lines) {
            store.remove("cart", line);
            store.remove("buynow", line);
        }
        store.remove("checkouts", checkout);
        setState(order, sum.payable().signum() > 0 ? "wpay" : "wsend");
        addLog(order, now, "");
        store.insert("orders", order);

        reply.addProperty("flag", "true");
        reply.addProperty("retCode", "0");
        reply.addProperty("message", "下单成功");
        reply.addProperty("orderno", orderId);
        reply.addProperty("paytotal", money(sum.payable()));
        reply.addProperty("dispoint", String.valueOf(sum.points));
        return reply;
    }

    private static String payName(String payApp) {
        switch (payApp) {
            case "deposit":
                return "余额支付";
            case "wxpayjsapi":
                return "微信支付";
            case "wapalipayin":
                return "支付宝支付";
            case "chinapay":
                return "银联支付";
            case "offline":
                return "线下支付";
            case "mewxhgift0510":
                return "礼品卡支付";
            default:
                return payApp;
        }
    }

    private static Object payWays(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        String[][] ways = {{"deposit", "余额"}, {"wxpayjsapi", "微信支付"}, {"wapalipayin", "支付宝支付"}, {"chinapay", "银联支付"}, {"offline", "线下支付"}};
        for (String[] way : ways) {
            JsonObject row = new JsonObject();
            row.addProperty("app_id", way[0]);
            row.addProperty("app_display_name", way[1]);
            row.addProperty("title", way[1]);
            // PayAdapter heads the rows by type: the balance first, the others under 其他支付方式.
            row.addProperty("type", "deposit".equals(way[0]) ? "余额支付" : "其他支付方式");
            row.addProperty("remark", "");
            row.addProperty("enable", true);
            list.add(row);
        }
        data.add("listpay", list);
        JsonObject account = user == null ? null : store.find("accounts", "pfid", text(user, "pfid"));
        data.addProperty("accountbalance", money(decimal(text(account, "balance"))));
        data.addProperty("ifsetpwd", text(account, "paypassword").isEmpty() ? "false" : "true");
        data.addProperty("sysimg", "");
        data.addProperty("shareurl", "");
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /** Pays an unpaid order from the balance: the payment password as the user set it, and enough balance. */
    private static Object depositPay(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        JsonObject order = user == null ? null : CartRoutes.ownRow(store, "orders", "order_id", request.param("orderno"), text(user, "pfid"));
        if (order == null) {
            return code(reply, "1001", "订单不存在");
        }
        if (!"wpay".equals(text(order, "tabstate"))) {
            return code(reply, "1005", "订单已支付或已关闭");
        }
        JsonObject account = store.find("accounts", "pfid", text(user, "pfid"));
        if (account == null || text(account, "paypassword").isEmpty()) {
            return code(reply, "1003", "请先设置支付密码");
        }
        if (!text(account, "paypassword").equals(request.param("accountpwd"))) {
            return code(reply, "1002", "支付密码错误");
        }
        BigDecimal total = decimal(text(order, "order_total"));
        BigDecimal balance = decimal(text(account, "balance"));
        if (balance.compareTo(total) < 0) {
            return code(reply, "1004", "余额不足");
        }
        account.addProperty("balance", money(balance.subtract(total)));
        AccountRoutes.statement(store, text(user, "pfid"), "onlinepay", "out", total, "SKX币支付订单", balance.subtract(total)).addProperty("orderno", text(order, "order_id"));
        order.getAsJsonObject("payinfo").addProperty("pay_app_id", "deposit");
        order.getAsJsonObject("payinfo").addProperty("payname", payName("deposit"));
        markPaid(order);
        return code(reply, "0", "支付成功");
    }

    private static void markPaid(JsonObject order) {
        setState(order, "wsend");
        order.getAsJsonArray("order_logs").get(0).getAsJsonObject().addProperty("paytime", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** Signs an Alipay order string (the payment service itself is a stand-in: the order stays unpaid). */
    private static Object sign(KeyPair key, Request request) throws Exception {
        JsonObject reply = new JsonObject();
        String signstr = request.param("signstr");
        if (signstr.isEmpty()) {
            reply.addProperty("msg", "签名内容为空");
            reply.addProperty("sign", "");
            return reply;
        }
        String signature = rsaSign(key, signstr);
        reply.addProperty("msg", "succ");
        reply.addProperty("sign", "weixinpay".equals(request.param("signtag")) ? signature
                : signstr + "&sign=\"" + java.net.URLEncoder.encode(signature, "UTF-8") + "\"&sign_type=\"RSA\"");
        return reply;
    }

    /** A UnionPay transaction number for the order (the payment stays with the stand-in SDK). */
    private static Object unionPayTn(Store store, Request request) {
        JsonObject reply = new JsonObject();
        JsonObject order = store.find("orders", "order_id", request.param("orderId"));
        if (order == null || !"wpay".equals(text(order, "tabstate"))) {
            reply.addProperty("tn", "");
            return reply;
        }
        String tn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + store.nextId();
        order.addProperty("tn", tn);
        reply.addProperty("tn", tn);
        return reply;
    }

    /** What the app's SDK said of a payment: kept on the order; only the payment service itself could mark it paid. */
    private static Object sdkStatus(Store store, Request request) {
        JsonObject order = store.find("orders", "order_id", request.param("orderno"));
        JsonObject reply = new JsonObject();
        if (order != null) {
            order.addProperty("sdkstatus", request.param("payment") + ":" + request.param("status"));
        }
        reply.addProperty("msg", order == null ? "订单不存在" : "succ");
        return reply;
    }

    /**
     * The key pair is generated anew at each start and is registered with no payment service.
     * Alipay checks a signed order string against the merchant's registered public key, so it
     * cannot verify a signature made with this key.
     */
    private static KeyPair signingKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String rsaSign(KeyPair key, String text) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key.getPrivate());
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    // ---- lists and detail

    private static Object orderList(Store store, Request request) {
        JsonObject user = user(store, request);
        List<JsonObject> rows = new ArrayList<>();
        if (user != null) {
            for (JsonObject order : store.findAll("orders", "pfid", text(user, "pfid"))) {
                if (inTab(order, request) && (request.param("ordertype").isEmpty() || request.param("ordertype").equals(text(order, "ordertype")))) {
                    rows.add(order);
                }
            }
        }
        Collections.reverse(rows);
        JsonArray data = new JsonArray();
        for (JsonObject order : Store.page(rows, count(request.param("page"), 1) - 1, 10)) {
            data.add(order);
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /** The products of the user's paid orders, newest first, as the post's product picker reads them. */
    private static Object purchases(Store store, Request request) {
        JsonObject user = user(store, request);
        List<JsonObject> products = new ArrayList<>();
        List<JsonObject> orders = user == null ? new ArrayList<>() : store.findAll("orders", "pfid", text(user, "pfid"));
        Collections.reverse(orders);
        for (JsonObject order : orders) {
            if (!"2".equals(text(order, "pay_status")) || "free".equals(text(order, "ordertype"))) {
                continue;
            }
            for (JsonElement item : order.getAsJsonArray("goods_info")) {
                JsonObject product = store.find("products", "id", text(item.getAsJsonObject(), "pid"));
                if (product != null && !products.contains(product)) {
                    products.add(product);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject product : Store.page(products, count(request.param("page"), 1) - 1, 10)) {
            list.add(CatalogProducts.publishProduct(store, product));
        }
        return list;
    }

    /** Claims a free course for the user the product page names: an order of type free, answered with the course's id and address. */
    private static Object claimCourse(Store store, Request request, String host) {
        JsonObject user = store.find("users", "pfid", request.param("pfid"));
        JsonObject course = store.find("products", "id", request.param("hid"));
        JsonObject reply = new JsonObject();
        if (user == null || course == null || !"free".equals(text(course, "storetype"))) {
            return code(reply, "1", user == null ? "请先登录" : "课程不存在");
        }
        if (claimed(store, text(user, "pfid"), text(course, "id"))) {
            return code(reply, "1", "您已领取该课程");
        }
        long now = System.currentTimeMillis();
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(now)) + store.nextId();
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("pfid", text(user, "pfid"));
        order.addProperty("member_id", text(user, "memberid"));
        order.addProperty("createtime", format(now));
        order.addProperty("itemnums", "1");
        for (String money : new String[]{"total_orderprice", "cost_freight", "pmt_order", "order_total", "total_amount"}) {
            order.addProperty(money, "0.00");
        }
        order.addProperty("ordertype", "free");
        order.addProperty("isrebate", "");
        JsonObject payinfo = new JsonObject();
        payinfo.addProperty("pay_app_id", "");
        payinfo.addProperty("payname", "");
        payinfo.addProperty("cost_payment", "0.00");
        order.add("payinfo", payinfo);
        JsonObject item = new JsonObject();
        item.addProperty("pid", text(course, "id"));
        item.addProperty("hid", text(course, "id"));
        item.addProperty("name", text(course, "name"));
        item.addProperty("pimg", text(course, "img"));
        item.addProperty("price", "0.00");
        item.addProperty("quantity", "1");
        item.addProperty("amount", "0.00");
        item.addProperty("obj_type", "free");
        item.addProperty("orderpkid", orderId);
        item.addProperty("storeid", text(course, "storeid"));
        item.addProperty("storename", text(CartRoutes.storeRow(store, text(course, "storeid")), "storename"));
        JsonArray goods = new JsonArray();
        goods.add(item);
        order.add("goods_info", goods);
        setState(order, "done");
        addLog(order, now, String.valueOf(now / 1000));
        store.insert("orders", order);
        code(reply, "0", "领取成功");
        reply.addProperty("edxid", text(course, "edxid"));
        reply.addProperty("edxcouseurl", course(store, host, course).get("edxcouseurl").getAsString());
        return reply;
    }

    /** Whether the user has claimed the free course (an order of type free holding it). */
    static boolean claimed(Store store, String pfid, String productId) {
        for (JsonObject order : store.findAll("orders", "pfid", pfid)) {
            if ("free".equals(text(order, "ordertype")) && productId.equals(text(order.getAsJsonArray("goods_info").get(0).getAsJsonObject(), "pid"))) {
                return true;
            }
        }
        return false;
    }

    /** The courses the user claimed, newest first, in the list's status filter. */
    private static Object claimedCourses(Store store, Request request, String host) {
        JsonObject user = user(store, request);
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> orders = user == null ? new ArrayList<>() : store.findAll("orders", "pfid", text(user, "pfid"));
        for (JsonObject order : orders) {
            JsonObject course = "free".equals(text(order, "ordertype"))
                    ? store.find("products", "id", text(order.getAsJsonArray("goods_info").get(0).getAsJsonObject(), "pid")) : null;
            if (course != null && inCourseFilter(course, request.param("status"))) {
                rows.add(0, course(store, host, course));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : Store.page(rows, count(request.param("page"), 1) - 1, 10)) {
            data.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /** Whether the course's dates put it in the filter: all; start (begun, not ended); over (ended). */
    static boolean inCourseFilter(JsonObject course, String status) {
        String now = format(System.currentTimeMillis());
        if ("start".equals(status)) {
            return text(course, "coursestart").compareTo(now) <= 0 && text(course, "courseend").compareTo(now) > 0;
        }
        return !"over".equals(status) || text(course, "courseend").compareTo(now) <= 0;
    }

    /** A course as the course lists read it (CollegeCourseObj), its addresses on the stand-in's host. */
    static JsonObject course(Store store, String host, JsonObject course) {
        JsonObject row = new JsonObject();
        row.addProperty("courseid", text(course, "edxid"));
        row.addProperty("display_name", text(course, "name"));
        row.addProperty("course_image_url", host + text(course, "img"));
        row.addProperty("storename", text(CartRoutes.storeRow(store, text(course, "storeid")), "storename"));
        String query = "?courseid=" + java.net.URLEncoder.encode(text(course, "edxid"), StandardCharsets.UTF_8);
        row.addProperty("edxcouseurl", text(course, "edxid").isEmpty() ? "" : host + "/customize/control/coursePage" + query);
        row.addProperty("verify_url", text(course, "certificate").isEmpty() ? "" : host + "/customize/control/certificatePage" + query);
        return row;
    }

    /** The tab filters as the order screen sends them (payStatus 1 = unpaid, 2 = paid; shppingStatus 1 = to send, 2,4.. = sent, 9 = received). */
    private static boolean inTab(JsonObject order, Request request) {
        String state = text(order, "tabstate");
        if ("all".equals(request.param("servicetype"))) {
            return !text(order, "wxh_status").isEmpty();
        }
        String payStatus = request.param("payStatus");
        String shipStatus = request.param("shppingStatus");
        if ("1".equals(payStatus)) {
            return "wpay".equals(state);
        }
        if ("2".equals(payStatus) && "1".equals(shipStatus)) {
            return "wsend".equals(state);
        }
        if ("2".equals(payStatus) && "9".equals(shipStatus)) {
            return "wassessment".equals(state);
        }
        if ("2".equals(payStatus) && !shipStatus.isEmpty()) {
            return "wreceive".equals(state);
        }
        return true;
    }

    private static Object orderDetail(Store store, Request request) {
        JsonObject order = store.find("orders", "order_id", request.param("orderId"));
        JsonObject viewer = user(store, request);
        JsonObject reply = new JsonObject();
        if (order == null || (viewer != null && !text(viewer, "pfid").equals(text(order, "pfid")) && !"lineScancode".equals(request.param("source")))) {
            reply.addProperty("flag", "false");
            reply.addProperty("message", "订单不存在");
            reply.add("result", new JsonObject());
            return reply;
        }
        reply.addProperty("flag", "true");
        reply.addProperty("message", "");
        reply.add("result", order);
        return reply;
    }

    // ---- actions on an order

    private static JsonObject ownOrder(Store store, Request request, String key) {
        JsonObject user = user(store, request);
        return user == null ? null : CartRoutes.ownRow(store, "orders", "order_id", request.param(key), text(user, "pfid"));
    }

    /** Cancels an unpaid order (its stock comes back); a paid one waits for the seller ("12a"). */
    private static Object cancel(Store store, Request request) {
        JsonObject order = ownOrder(store, request, "orderId");
        JsonObject reply = new JsonObject();
        if (order == null) {
            reply.addProperty("msg", "订单不存在");
        } else if ("wpay".equals(text(order, "tabstate"))) {
            for (JsonElement item : order.getAsJsonArray("goods_info")) {
                CartRoutes.Spec spec = CartRoutes.Spec.find(store, text(item.getAsJsonObject(), "hid"), "");
                if (spec != null) {
                    spec.take(-count(text(item.getAsJsonObject(), "quantity"), 0));
                }
            }
            for (JsonObject coupon : store.findAll("coupons", "orderid", text(order, "order_id"))) {
                CartRoutes.setCouponUsed(coupon, false);
                coupon.remove("orderid");
            }
            long points = count(text(order, "usepoints"), 0);
            if (points > 0) {
                CartGiftCards.refund(store, text(order, "pfid"), points, text(order, "order_id"));
            }
            setState(order, "cancel");
            reply.addProperty("msg", "succ");
        } else if ("wsend".equals(text(order, "tabstate"))) {
            order.addProperty("neworderstatus", "12a");
            order.addProperty("statusvalue", "取消待处理");
            reply.addProperty("msg", "succ");
        } else {
            reply.addProperty("msg", "该订单不能取消");
        }
        return reply;
    }

    private static Object delete(Store store, Request request) {
        JsonObject order = ownOrder(store, request, "orderId");
        JsonObject reply = new JsonObject();
        if (order == null) {
            return code(reply, "1", "订单不存在");
        }
        String newStatus = text(order, "neworderstatus");
        if (!"12".equals(newStatus) && !"10".equals(newStatus) && !"9".equals(newStatus)) {
            return code(reply, "1", "进行中的订单不能删除");
        }
        store.remove("orders", order);
        return code(reply, "0", "删除成功");
    }

    private static Object confirmReceipt(Store store, Request request) {
        JsonObject order = ownOrder(store, request, "orderId");
        JsonObject reply = new JsonObject();
        if (order == null || !"wreceive".equals(text(order, "tabstate"))) {
            reply.addProperty("msg", order == null ? "订单不存在" : "订单尚未发货");
            return reply;
        }
        setState(order, "wassessment");
        reply.addProperty("msg", "succ");
        return reply;
    }

    /** An after-sales request on a paid order (photos optional, one part per slot): it waits for the seller ("AS2"). */
    private static Object applyService(Store store, Request request) {
        JsonObject reply = new JsonObject();
        JsonObject user = user(store, request);
        JsonObject order = user == null ? null : CartRoutes.ownRow(store, "orders", "order_id", request.param("orderno"), text(user, "pfid"));
        if (order == null) {
            reply.addProperty("msg", "订单不存在");
            return reply;
        }
        String state = text(order, "tabstate");
        if ("wpay".equals(state) || "12".equals(text(order, "neworderstatus")) || !text(order, "wxh_status").isEmpty()) {
            reply.addProperty("msg", "该订单不能申请售后");
            return reply;
        }
        String[] kinds = {"", "退款", "换货", "退货退款"};
        int type = Math.max(0, Math.min(3, count(request.param("type"), 1)));
        JsonObject service = new JsonObject();
        service.addProperty("serviceid", store.nextId());
        service.addProperty("orderno", text(order, "order_id"));
        service.addProperty("pfid", text(user, "pfid"));
        service.addProperty("type", String.valueOf(type));
        service.addProperty("reason", request.param("reason"));
        service.addProperty("remark", request.param("remark"));
        // One part per photo slot: pic1, pic2, pic3.
        JsonArray pics = new JsonArray();
        for (int slot = 1; slot <= 3; slot++) {
            if (request.files.containsKey("pic" + slot)) {
                pics.add(store.keep("/upload/service_" + text(service, "serviceid") + "_" + slot + ".jpg", request.files.get("pic" + slot)));
            }
        }
        service.add("pics", pics);
        service.addProperty("laststate", state);
        store.insert("services", service);
        order.addProperty("wxh_status", "AS2");
        order.addProperty("wxh_value", "售后处理中(" + kinds[type] + ")");
        order.addProperty("tabstate", "aftersales");
        reply.addProperty("msg", "succ");
        return reply;
    }

    /** Cancels an after-sales request (the order goes back where it was) or appeals the seller's answer. */
    private static Object serviceStep(Store store, Request request) {
        JsonObject reply = new JsonObject();
        JsonObject order = ownOrder(store, request, "orderId");
        if (order == null || text(order, "wxh_status").isEmpty()) {
            reply.addProperty("msg", "没有进行中的售后");
            return reply;
        }
        if ("cancel".equals(request.param("tag"))) {
            JsonObject service = store.find("services", "orderno", text(order, "order_id"));
            order.addProperty("wxh_status", "");
            order.addProperty("wxh_value", "");
            order.addProperty("tabstate", service == null ? "wreceive" : text(service, "laststate"));
            if (service != null) {
                store.remove("services", service);
            }
        } else {
            order.addProperty("wxh_status", "AS5");
            order.addProperty("wxh_value", "平台介入中");
        }
        reply.addProperty("msg", "succ");
        return reply;
    }

    private static Object contactMerchant(Store store, Request request) {
        JsonObject reply = new JsonObject();
        JsonObject order = ownOrder(store, request, "orderno");
        if (order == null) {
            return code(reply, "1", "订单不存在");
        }
        JsonObject note = new JsonObject();
        note.addProperty("orderno", text(order, "order_id"));
        note.addProperty("pfid", text(order, "pfid"));
        note.addProperty("tag", request.param("tag"));
        note.addProperty("title", request.param("title"));
        note.addProperty("statusvalue", request.param("statusvalue"));
        note.addProperty("time", format(System.currentTimeMillis()));
        store.insert("merchantnotes", note);
        return code(reply, "0", "remind".equals(request.param("tag")) ? "已提醒卖家发货" : "已通知卖家");
    }

    /** The courier's record of a parcel: the order that has this express number keeps it. */
    private static Object logistics(Store store, Request request) {
        JsonArray records = new JsonArray();
        for (JsonElement element : store.table("orders")) {
            JsonObject order = element.getAsJsonObject();
            JsonElement info = order.get("logisticinfo");
            if (info == null || !info.isJsonArray()) {
                continue;
            }
            for (JsonElement parcel : info.getAsJsonArray()) {
                JsonObject row = parcel.getAsJsonObject();
                if (text(row, "expressnum").equals(request.param("logistisno")) && row.has("records")) {
                    records = row.getAsJsonArray("records");
                }
            }
        }
        JsonObject lastResult = new JsonObject();
        lastResult.add("data", records);
        JsonObject inner = new JsonObject();
        inner.add("lastResult", lastResult);
        JsonObject data = new JsonObject();
        data.add("data", inner);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    // ---- review

    /** The store review closes the order's review step. */
    private static Object addStoreComment(Store store, Request request) {
        JsonObject reply = new JsonObject();
        JsonObject user = user(store, request);
        JsonObject order = user == null ? null : CartRoutes.ownRow(store, "orders", "order_id", request.param("orderid"), text(user, "pfid"));
        if (order == null) {
            reply.addProperty("msg", "订单不存在");
            return reply;
        }
        if ("true".equals(text(order, "ifcomment"))) {
            reply.addProperty("msg", "该订单已评价");
            return reply;
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("storeid", request.param("storeid"));
        comment.addProperty("orderid", text(order, "order_id"));
        comment.addProperty("pfid", text(user, "pfid"));
        comment.addProperty("servicescore", request.param("servicescore"));
        comment.addProperty("speedscore", request.param("speedscore"));
        comment.addProperty("logisticsscore", request.param("logisticsscore"));
        store.insert("storecomments", comment);
        order.addProperty("ifcomment", "true");
        if ("wassessment".equals(text(order, "tabstate"))) {
            setState(order, "done");
        }
        reply.addProperty("msg", "succ");
        return reply;
    }

    // ---- order state

    /** Sets the state and the status fields the order screens read from it. */
    static void setState(JsonObject order, String state) {
        String tab;
        String newStatus;
        String value;
        // pay_status as the order screens read it: "1" unpaid, "2" paid.
        String pay = "2";
        String ship = "0";
        String status = "active";
        switch (state) {
            case "wpay":
                tab = "wpay";
                newStatus = "1";
                value = "待付款";
                pay = "1";
                break;
            case "wsend":
                tab = "wsend";
                newStatus = "3";
                value = "待发货";
                break;
            case "wreceive":
                tab = "wreceive";
                newStatus = "5";
                value = "待收货";
                ship = "1";
                break;
            case "wassessment":
                tab = "wassessment";
                newStatus = "9";
                value = "交易成功";
                ship = "1";
                status = "finish";
                break;
            case "done":
                tab = "";
                newStatus = "10";
                value = "交易成功";
                ship = "1";
                status = "finish";
                break;
            default:
                tab = "";
                newStatus = "12";
                value = "已取消";
                pay = "1";
                status = "dead";
                break;
        }
        order.addProperty("tabstate", tab);
        order.addProperty("neworderstatus", newStatus);
        order.addProperty("statusvalue", value);
        order.addProperty("pay_status", pay);
        order.addProperty("ship_status", ship);
        order.addProperty("order_status", status);
        order.addProperty("status", status);
    }

    private static void addLog(JsonObject order, long now, String paytime) {
        JsonObject log = new JsonObject();
        log.addProperty("order_id", text(order, "order_id"));
        log.addProperty("log_time", String.valueOf(now / 1000));
        log.addProperty("paytime", paytime);
        log.addProperty("endpaytime", text(order, "endpaytime"));
        JsonArray logs = new JsonArray();
        logs.add(log);
        order.add("order_logs", logs);
    }

    private static String format(long millis) {
        return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date(millis));
    }

    private static JsonObject failed(JsonObject reply, String message) {
        reply.addProperty("flag", "false");
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject code(JsonObject reply, String code, String msg) {
        reply.addProperty("retCode", code);
        reply.addProperty("msg", msg);
        return reply;
    }
}
