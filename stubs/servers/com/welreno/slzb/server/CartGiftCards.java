/*
 * Part of the backend stand-in (see BackendServer): gift cards of the cart area. A user's card
 * package ("giftcards" rows with "pfid" the holder, "status" available or activated), the gift-card
 * balance that activated cards charge ("giftbalances": "pfid", "score" in fen) and pays orders with,
 * and their records ("giftrecords": balance changes; "giftcardrecords": package changes).
 * Activation checks the payment password of AccountRoutes' table "accounts".
 */
package com.welreno.slzb.server;

import static com.welreno.slzb.server.CartRoutes.count;
import static com.welreno.slzb.server.CartRoutes.decimal;
import static com.welreno.slzb.server.CartRoutes.money;
import static com.welreno.slzb.server.CartRoutes.text;
import static com.welreno.slzb.server.CartRoutes.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CartGiftCards {

    private static final int PAGE_SIZE = 10;

    private CartGiftCards() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("/api/app/giftcard/getUserGiftCardAvailable", request -> available(store, request, server.host()));
        server.route("/api/app/giftcard/getUserGiftCardDetails", request -> records(store, request, "giftrecords"));
        server.route("/api/app/giftcard/getUserGiftCardUseDetails", request -> records(store, request, "giftcardrecords"));
        server.route("/api/app/giftcard/getUserGiftCardTotlePoints", request -> total(store, request, server.host()));
        server.route("/api/app/giftcard/verifyUserPhoneNumberCard", request -> verifyPhone(store, request));
        server.route("/api/app/giftcard/userGiftCardActivation", request -> activate(store, request));
    }

    /** The user's gift-card balance in fen. */
    static long balance(Store store, String pfid) {
        JsonObject row = store.find("giftbalances", "pfid", pfid);
        return row == null ? 0 : count(text(row, "score"), 0);
    }

    private static void change(Store store, String pfid, long fen) {
        JsonObject row = store.find("giftbalances", "pfid", pfid);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("pfid", pfid);
            store.insert("giftbalances", row);
        }
        row.addProperty("score", balance(store, pfid) + fen);
    }

    /** Pays part of an order from the balance. */
    static void spend(Store store, String pfid, long fen, String orderId) {
        change(store, pfid, -fen);
        record(store, pfid, "1", "订单消费", BigDecimal.valueOf(fen, 2), orderId, "", "");
    }

    /** Gives back what a cancelled order took from the balance. */
    static void refund(Store store, String pfid, long fen, String orderId) {
        change(store, pfid, fen);
        record(store, pfid, "2", "订单退款", BigDecimal.valueOf(fen, 2), orderId, "", "已退款");
    }

    private static void record(Store store, String pfid, String typeId, String type, BigDecimal amount, String orderId, String cardName, String refund) {
        JsonObject row = new JsonObject();
        row.addProperty("pfid", pfid);
        row.addProperty("consumptonTypeid", typeId);
        row.addProperty("consumptonType", type);
        row.addProperty("amountOfMoney", money(amount));
        row.addProperty("occurrenceDate", now());
        row.addProperty("orderNumber", orderId);
        row.addProperty("cardname", cardName);
        row.addProperty("refundStatus", refund);
        store.insert("giftrecords", row);
    }

    private static Object available(Store store, Request request, String host) {
        JsonObject user = user(store, request);
        List<JsonObject> rows = new ArrayList<>();
        if (user != null) {
            for (JsonObject card : store.findAll("giftcards", "pfid", text(user, "pfid"))) {
                if ("available".equals(text(card, "status"))) {
                    rows.add(card);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject card : Store.page(rows, count(request.param("page"), 0), PAGE_SIZE)) {
            JsonObject out = new JsonObject();
            out.addProperty("cardid", text(card, "cardid"));
            out.addProperty("giftCardName", text(card, "giftCardName"));
            out.addProperty("giftCardAmount", text(card, "giftCardAmount"));
            out.addProperty("imgurl", text(card, "imgurl"));
            list.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("datalist", list);
        // Where an empty package sends the user to buy cards.
        reply.addProperty("url", host + "/giftcard/shop.html");
        reply.addProperty("storeid", giftStore(store));
        return reply;
    }

    private static String giftStore(Store store) {
        JsonObject row = store.find("stores", "giftcard", "true");
        return row == null ? "" : text(row, "storeid");
    }

    /** The newest records first, pages from 0. */
    private static Object records(Store store, Request request, String table) {
        JsonObject user = user(store, request);
        List<JsonObject> rows = user == null ? new ArrayList<>() : store.findAll(table, "pfid", text(user, "pfid"));
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.page(rows, count(request.param("page"), 0), PAGE_SIZE)) {
            JsonObject out = row.deepCopy();
            out.remove("pfid");
            list.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("datalist", list);
        return reply;
    }

    private static Object total(Store store, Request request, String host) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        reply.addProperty("current_total_score", user == null ? "" : money(BigDecimal.valueOf(balance(store, text(user, "pfid")), 2)));
        reply.addProperty("url", host + "/giftcard/faq.html");
        return reply;
    }

    /** The phone to charge must be a user's; setpassword tells whether the payer has a payment password. */
    private static Object verifyPhone(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("code", "00001");
            reply.addProperty("msg", "请先登录");
            return reply;
        }
        if (store.find("users", "username", request.param("iphoneNumber")) == null) {
            reply.addProperty("code", "00002");
            reply.addProperty("msg", "该手机号尚未注册");
            return reply;
        }
        JsonObject account = store.find("accounts", "pfid", text(user, "pfid"));
        reply.addProperty("code", "00000");
        reply.addProperty("msg", "");
        reply.addProperty("setpassword", account != null && !text(account, "paypassword").isEmpty() ? "hasset" : "noset");
        return reply;
    }

    /**
     * Charges the chosen cards of the package onto the balance of the phone's user: 00000 all,
     * 00010 some (the others were no longer available), 00009 none; a wrong payment password or an
     * unknown phone answers with its message only.
     */
    private static Object activate(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            return code(reply, "00001", "请先登录");
        }
        JsonObject account = store.find("accounts", "pfid", text(user, "pfid"));
        if (account == null || text(account, "paypassword").isEmpty()) {
            return code(reply, "00003", "请先设置支付密码");
        }
        if (!text(account, "paypassword").equals(request.param("accountpwd"))) {
            return code(reply, "00004", "支付密码错误");
        }
        JsonObject target = store.find("users", "username", request.param("iphoneNumber"));
        if (target == null) {
            return code(reply, "00002", "该手机号尚未注册");
        }
        String pfid = text(user, "pfid");
        int asked = 0;
        int done = 0;
        BigDecimal amount = BigDecimal.ZERO;
        for (String id : request.param("giftCardid").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            asked++;
            JsonObject card = CartRoutes.ownRow(store, "giftcards", "cardid", id.trim(), pfid);
            if (card == null || !"available".equals(text(card, "status"))) {
                continue;
            }
            BigDecimal value = decimal(text(card, "giftCardAmount"));
            card.addProperty("status", "activated");
            card.addProperty("activatedfor", text(target, "pfid"));
            change(store, text(target, "pfid"), value.movePointRight(2).longValue());
            record(store, text(target, "pfid"), "3", "礼品卡充值", value, "", text(card, "giftCardName"), "");
            amount = amount.add(value);
            done++;
        }
        if (done > 0) {
            JsonObject row = new JsonObject();
            row.addProperty("pfid", pfid);
            row.addProperty("useType", "充值");
            row.addProperty("typekey", "4");
            row.addProperty("usedate", now());
            row.addProperty("number", String.valueOf(done));
            row.addProperty("orderNo", "");
            row.addProperty("username", text(target, "username"));
            store.insert("giftcardrecords", row);
        }
        if (asked == 0 || done == 0) {
            code(reply, "00009", "充值失败，礼品卡已使用或不存在");
            reply.addProperty("title", "充值失败");
        } else if (done < asked) {
            code(reply, "00010", "部分礼品卡充值成功，共￥" + money(amount));
            reply.addProperty("title", "部分充值成功");
        } else {
            code(reply, "00000", "成功充值￥" + money(amount) + "到账户" + text(target, "username"));
            reply.addProperty("title", "充值成功");
        }
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static JsonObject code(JsonObject reply, String code, String msg) {
        reply.addProperty("retCode", code);
        reply.addProperty("msg", msg);
        return reply;
    }
}
