/*
 * Part of the backend stand-in (see BackendServer, AccountRoutes): the 新丝路 bank e-wallet (ICBC
 * "GH" or Bohai "CBHB" e-account: open, bind or rebind a card, SMS codes, withdraw, statements)
 * and points payment (/api/pay/*). The bank is a stand-in: an SMS code is made here and kept in
 * table "smscodes" {pfid, purpose, code}; the wallet's own bookkeeping is real.
 * Table "wallets": {pfid, branktype (ICBC / CBHB), status (open / succ / unbind), balancefen,
 * pkid, card and bank fields, pending: the card awaiting its SMS check}. Table "walletbills":
 * {pfid, serialno, busidate, busitime, remarks, amount (yuan), drcrf (10 in / 20 out)}.
 * Table "pointorders": orders of the outside platforms paid with points {orderNo, phone, type
 * (tuniu / phonedeposit), orderMoney, status}; table "points": {phone, points}.
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static com.welreno.slzb.server.AccountRoutes.money;
import static com.welreno.slzb.server.AccountRoutes.notLoggedIn;
import static com.welreno.slzb.server.AccountRoutes.pfid;
import static com.welreno.slzb.server.AccountRoutes.reply;
import static com.welreno.slzb.server.AccountRoutes.text;
import static com.welreno.slzb.server.AccountRoutes.yuan;

final class AccountWallet {

    private static final Random RANDOM = new Random();
    private static final String[] ICBC_BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行"};
    private static final String[][] CBHB_BANKS = {{"313", "渤海银行"}, {"102", "中国工商银行"}, {"103", "中国农业银行"},
            {"104", "中国银行"}, {"105", "中国建设银行"}};

    private AccountWallet() {
    }

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/customize/control/getOpenCradType", request -> {
            JsonArray types = new JsonArray();
            types.add(cardType("工商银行电子账户", "ICBC"));
            types.add(cardType("渤海银行电子账户", "CBHB"));
            JsonObject reply = reply("0", "succ");
            reply.add("data", types);
            return reply;
        });

        server.route("/customize/control/getBankInf", request -> {
            JsonArray banks = new JsonArray();
            for (String name : ICBC_BANKS) {
                JsonObject bank = new JsonObject();
                bank.addProperty("bankname", name);
                banks.add(bank);
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", banks);
            return reply;
        });

        server.route("/customize/control/getBoHaiBankInf", request -> {
            JsonArray banks = new JsonArray();
            for (String[] entry : CBHB_BANKS) {
                JsonObject bank = new JsonObject();
                bank.addProperty("bank", entry[0]);
                bank.addProperty("bankname", entry[1]);
                banks.add(bank);
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", banks);
            return reply;
        });

        server.route("/customize/control/registeredGHCard", request -> openCard(store, request, "ICBC"));
        server.route("/customize/control/bohaiVisAcctOpen", request -> openCard(store, request, "CBHB"));
        server.route("/customize/control/verifyGHCard", request -> verifyCard(store, request));
        server.route("/customize/control/baoHaiVerifyGHCard", request -> verifyCard(store, request));
        server.route("/customize/control/unBindBindBohaiVerifyCard", request -> verifyCard(store, request));
        server.route("/customize/control/updateBindingAccount", request -> rebindCard(store, request));
        server.route("/customize/control/unbindBohaiVisAcctOpen", request -> rebindCard(store, request));

        server.route("/customize/control/queryCardInfo", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject wallet = store.find("wallets", "pfid", pfid(user));
            if (wallet == null) {
                return reply("-1", "未查询到开户信息");
            }
            if (!"succ".equals(text(wallet, "status"))) {
                return reply("-1", "开户处理中，请稍后查询");
            }
            return reply("0", "开户成功");
        });

        server.route("/customize/control/getghCardInfo", request -> cardInfo(store, request, "ICBC"));
        server.route("/customize/control/getbohCardInfo", request -> cardInfo(store, request, "CBHB"));

        server.route("/customize/control/withdrawcard", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject wallet = openWallet(store, pfid(user), "ICBC");
            if (wallet == null) {
                return reply("-1", "请先开通电子账户");
            }
            long fen;
            try {
                fen = Long.parseLong(request.param("amount").trim());
            } catch (NumberFormatException e) {
                return reply("-1", "提现金额不正确");
            }
            String refused = withdraw(store, wallet, fen);
            if (refused != null) {
                return reply("-1", refused);
            }
            JsonObject reply = reply("0", "提现成功");
            reply.addProperty("data", text(wallet, "balancefen"));
            return reply;
        });

        server.route("/customize/control/getBoHVisCode", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            if (openWallet(store, pfid(user), "CBHB") == null) {
                return reply("-1", "请先开通电子账户");
            }
            sendCode(store, pfid(user), "withdraw");
            return reply("0", "验证码已发送");
        });

        server.route("/customize/control/bohaiWithdrawCard", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject wallet = openWallet(store, pfid(user), "CBHB");
            if (wallet == null) {
                return reply("-1", "请先开通电子账户");
            }
            if (!takeCode(store, pfid(user), "withdraw", request.param("VerifyNo"))) {
                return reply("-1", "验证码错误");
            }
            long fen = money(request.param("amount")).multiply(new BigDecimal(100)).setScale(0, RoundingMode.DOWN).longValue();
            String refused = withdraw(store, wallet, fen);
            return refused == null ? reply("0", "提现成功") : reply("-1", refused);
        });

        server.route("/customize/control/settlementDetail", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonArray data = new JsonArray();
            List<JsonObject> bills = store.findAll("walletbills", "pfid", pfid(user));
            for (int i = bills.size() - 1; i >= 0; i--) {
                // SiluBillListAdapter reads the amount in fen and drcrf "2" in / "1" out.
                JsonObject line = bills.get(i).deepCopy();
                line.addProperty("amount", money(text(line, "amount")).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString());
                line.addProperty("drcrf", "20".equals(text(line, "drcrf")) ? "1" : "2");
                data.add(line);
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/customize/control/bohaisettlementDetail", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject wallet = store.find("wallets", "pfid", pfid(user));
            JsonArray data = new JsonArray();
            List<JsonObject> bills = store.findAll("walletbills", "pfid", pfid(user));
            for (int i = bills.size() - 1; i >= 0; i--) {
                JsonObject bill = bills.get(i);
                JsonObject line = new JsonObject();
                line.addProperty("AcctTransDate", text(bill, "busidate").replace("-", ""));
                line.addProperty("AcctTransTime", text(bill, "busitime").replace(":", ""));
                line.addProperty("AcctTransSeqNo", text(bill, "serialno"));
                line.addProperty("AppSeqNo", text(bill, "serialno"));
                line.addProperty("SubjectCode", text(bill, "remarks"));
                line.addProperty("Ccy", "CNY");
                line.addProperty("CebitAmount", text(bill, "amount"));
                line.addProperty("Dorc", "20".equals(text(bill, "drcrf")) ? "D" : "C");
                line.addProperty("BalanceAmt", text(bill, "balance"));
                line.addProperty("OppAcctName", "20".equals(text(bill, "drcrf")) ? text(user, "nickname") : "新丝路平台");
                line.addProperty("OppAcctNo", "20".equals(text(bill, "drcrf")) ? text(wallet, "cardno") : "");
                data.add(line);
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/api/pay/prePayInfoForTuniu", request -> prePay(store, request, "tuniu"));
        server.route("/api/pay/prePayInfoForPhoneDeposit", request -> prePay(store, request, "phonedeposit"));

        server.route("/api/pay/pay", request -> {
            JsonObject order = store.find("pointorders", "outTradeNo", request.param("outTradeNo"));
            if (order == null) {
                return code("-1", "订单不存在", null);
            }
            if ("paid".equals(text(order, "status"))) {
                return code("-1", "订单已支付", null);
            }
            int point;
            try {
                point = Integer.parseInt(request.param("point").trim());
            } catch (NumberFormatException e) {
                return code("-1", "积分不正确", null);
            }
            JsonObject points = points(store, text(order, "phone"));
            if (point < 0 || point > points.get("points").getAsInt()) {
                return code("-1", "可用积分不足", null);
            }
            BigDecimal covered = new BigDecimal(point).multiply(new BigDecimal(text(order, "ratio")));
            boolean sheerPoint = covered.compareTo(money(text(order, "orderMoney"))) >= 0;
            if (sheerPoint) {
                points.addProperty("points", points.get("points").getAsInt() - point);
                order.addProperty("status", "paid");
                order.addProperty("point", point);
                order.addProperty("payType", request.param("payType"));
            } else {
                // The rest is paid by WeChat Pay through the cashier: a prepay order for it.
                order.addProperty("point", point);
                order.addProperty("status", "waitcash");
            }
            JsonObject data = new JsonObject();
            data.addProperty("sheerPoint", sheerPoint);
            if (!sheerPoint) {
                data.add("payData", weixinPrepay(store, order, money(text(order, "orderMoney")).subtract(covered)));
            }
            return code("0", "succ", data.toString());
        });
    }

    /** A WeChat Pay app prepay for the amount, signed the WeChat way (MD5 of the sorted fields and the key). */
    private static JsonObject weixinPrepay(Store store, JsonObject order, BigDecimal amount) throws Exception {
        java.util.TreeMap<String, String> fields = new java.util.TreeMap<>();
        fields.put("appid", "wx-stand-in");
        fields.put("partnerid", "1000000001");
        // With WeChat Pay, the prepayid comes back from its unified order API, and the appid,
        // partnerid and signing key belong to a registered merchant. Here the prepayid is made
        // locally from nextId and the clock. The appid, partnerid and key are fixed values, so no
        // WeChat client will accept this payData. The field order and the uppercase MD5 signing
        // still follow the WeChat app-pay scheme.
        fields.put("prepayid", "wx" + store.nextId() + System.currentTimeMillis());
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", Long.toHexString(RANDOM.nextLong()));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (java.util.Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        signed.append("key=stand-in-key");
        StringBuilder sign = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(signed.toString().getBytes("UTF-8"))) {
            sign.append(String.format("%02X", b));
        }
        JsonObject payData = new JsonObject();
        for (java.util.Map.Entry<String, String> field : fields.entrySet()) {
            payData.addProperty(field.getKey(), field.getValue());
        }
        payData.addProperty("sign", sign.toString());
        order.addProperty("prepayid", fields.get("prepayid"));
        order.addProperty("cashamount", yuan(amount));
        return payData;
    }

    private static JsonObject cardType(String name, String key) {
        JsonObject type = new JsonObject();
        type.addProperty("name", name);
        type.addProperty("key", key);
        return type;
    }

    /** The user's wallet of that bank once it is open, else null. */
    private static JsonObject openWallet(Store store, String pfid, String bank) {
        JsonObject wallet = store.find("wallets", "pfid", pfid);
        return wallet != null && bank.equals(text(wallet, "branktype")) && !"open".equals(text(wallet, "status")) ? wallet : null;
    }

    /** Asks the bank to open the e-account: the card waits for the SMS code sent to the phone. */
    private static Object openCard(Store store, Request request, String bank) {
        JsonObject user = store.user(request);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject record = store.find("selfemployed", "pfid", pfid(user));
        if (record == null || !text(record, "pkid").equals(request.param("pkid"))) {
            return reply("-1", "请先完成个体户注册");
        }
        String card = request.param("relcard").replace(" ", "");
        if (!card.matches("\\d{12,19}")) {
            return reply("-1", "银行卡号不正确");
        }
        if (!request.param("phone").matches("1\\d{10}")) {
            return reply("-1", "手机号不正确");
        }
        JsonObject wallet = store.find("wallets", "pfid", pfid(user));
        if (wallet != null && !"open".equals(text(wallet, "status"))) {
            return reply("-1", "您已开通电子账户");
        }
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("pfid", pfid(user));
            wallet.addProperty("pkid", store.nextId());
            wallet.addProperty("balancefen", "0");
            store.insert("wallets", wallet);
        }
        wallet.addProperty("branktype", bank);
        wallet.addProperty("status", "open");
        wallet.add("pending", cardFields(request, request.param("relcard"), "bankno"));
        sendCode(store, pfid(user), "card");
        return reply("0", "验证码已发送至" + request.param("phone"));
    }

    /** Rebinds the wallet to another card: like opening, the new card waits for the SMS code. */
    private static Object rebindCard(Store store, Request request) {
        JsonObject user = store.user(request);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject wallet = store.find("wallets", "pfid", pfid(user));
        if (wallet == null || "open".equals(text(wallet, "status")) || !text(wallet, "pkid").equals(request.param("accountpkid"))) {
            return reply("-1", "未查询到电子账户");
        }
        String card = request.param("newRelCard").replace(" ", "");
        if (!card.matches("\\d{12,19}")) {
            return reply("-1", "银行卡号不正确");
        }
        wallet.add("pending", cardFields(request, request.param("newRelCard"), "bankno"));
        sendCode(store, pfid(user), "card");
        return reply("0", "验证码已发送至" + request.param("phone"));
    }

    private static JsonObject cardFields(Request request, String card, String bankKey) {
        JsonObject fields = new JsonObject();
        fields.addProperty("cardno", card.replace(" ", ""));
        fields.addProperty("bankno", request.param(bankKey));
        fields.addProperty("bankname", request.param("bankname"));
        fields.addProperty("phone", request.param("phone"));
        fields.addProperty("profession", request.param("profession"));
        fields.addProperty("province", request.param("province"));
        fields.addProperty("city", request.param("city"));
        fields.addProperty("region", request.param("region"));
        return fields;
    }

    /** Checks the SMS code and binds the card that waited for it. */
    private static Object verifyCard(Store store, Request request) {
        JsonObject user = store.user(request);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject wallet = store.find("wallets", "pfid", pfid(user));
        if (wallet == null || !wallet.has("pending")) {
            return reply("-1", "请先获取验证码");
        }
        if (!takeCode(store, pfid(user), "card", request.param("verifycode"))) {
            return reply("-1", "验证码错误");
        }
        JsonObject pending = wallet.getAsJsonObject("pending");
        for (String key : pending.keySet()) {
            wallet.add(key, pending.get(key));
        }
        wallet.remove("pending");
        boolean rebind = "succ".equals(text(wallet, "status")) || "unbind".equals(text(wallet, "status"));
        wallet.addProperty("status", "succ");
        return reply("0", rebind ? "银行卡绑定成功" : "开户成功");
    }

    private static Object cardInfo(Store store, Request request, String bank) {
        JsonObject user = store.user(request);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject wallet = openWallet(store, pfid(user), bank);
        if (wallet == null) {
            return reply("-1", "未开通电子账户");
        }
        JsonObject reply = reply("0", "succ");
        long fen = Long.parseLong(text(wallet, "balancefen"));
        reply.addProperty("data", "ICBC".equals(bank) ? String.valueOf(fen) : yuan(new BigDecimal(fen).movePointLeft(2)));
        JsonObject info = new JsonObject();
        info.addProperty("status", text(wallet, "status"));
        info.addProperty("icbccardno", text(wallet, "cardno"));
        info.addProperty("pkid", text(wallet, "pkid"));
        info.addProperty("unbindmsg", "您绑定的银行卡已失效，请重新绑定银行卡");
        info.addProperty("updatamsg", "更换绑定的银行卡需验证手机短信");
        reply.add("cardinfo", info);
        return reply;
    }

    /** Moves fen from the wallet to the bound card; null when done, else why not. */
    private static String withdraw(Store store, JsonObject wallet, long fen) {
        if (!"succ".equals(text(wallet, "status"))) {
            return "请先绑定银行卡";
        }
        long balance = Long.parseLong(text(wallet, "balancefen"));
        if (fen <= 0) {
            return "提现金额须大于0";
        }
        if (fen > balance) {
            return "提现金额超出账户余额";
        }
        balance -= fen;
        wallet.addProperty("balancefen", String.valueOf(balance));
        Date now = new Date();
        JsonObject bill = new JsonObject();
        bill.addProperty("pfid", text(wallet, "pfid"));
        bill.addProperty("serialno", store.nextId());
        bill.addProperty("busidate", new SimpleDateFormat("yyyy-MM-dd").format(now));
        bill.addProperty("busitime", new SimpleDateFormat("HH:mm:ss").format(now));
        bill.addProperty("remarks", "提现至银行卡" + tail(text(wallet, "cardno")));
        bill.addProperty("amount", yuan(new BigDecimal(fen).movePointLeft(2)));
        bill.addProperty("balance", yuan(new BigDecimal(balance).movePointLeft(2)));
        bill.addProperty("drcrf", "20");
        store.insert("walletbills", bill);
        return null;
    }

    private static String tail(String card) {
        return card.length() > 4 ? "(尾号" + card.substring(card.length() - 4) + ")" : "";
    }

    /** The bank's SMS: a new 6-digit code for the purpose replaces any earlier one. */
    private static void sendCode(Store store, String pfid, String purpose) {
        for (JsonObject earlier : store.findAll("smscodes", "pfid", pfid)) {
            if (purpose.equals(text(earlier, "purpose"))) {
                store.remove("smscodes", earlier);
            }
        }
        JsonObject code = new JsonObject();
        code.addProperty("pfid", pfid);
        code.addProperty("purpose", purpose);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        store.insert("smscodes", code);
    }

    /** Whether the code is the one sent for the purpose; a right code is used up. */
    private static boolean takeCode(Store store, String pfid, String purpose, String given) {
        for (JsonObject code : store.findAll("smscodes", "pfid", pfid)) {
            if (purpose.equals(text(code, "purpose")) && text(code, "code").equals(given.trim())) {
                store.remove("smscodes", code);
                return true;
            }
        }
        return false;
    }

    private static Object prePay(Store store, Request request, String type) {
        JsonObject order = null;
        for (JsonObject row : store.findAll("pointorders", "orderNo", request.param("orderNo"))) {
            if (type.equals(text(row, "type")) && text(row, "phone").equals(request.param("phone"))) {
                order = row;
            }
        }
        if (order == null) {
            return code("-1", "订单不存在", null);
        }
        if ("paid".equals(text(order, "status"))) {
            return code("-1", "订单已支付", null);
        }
        order.addProperty("outTradeNo", "P" + store.nextId());
        order.addProperty("ratio", "0.01");
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", text(order, "orderNo"));
        data.addProperty("orderMoney", text(order, "orderMoney"));
        data.addProperty("validPoint", String.valueOf(points(store, text(order, "phone")).get("points").getAsInt()));
        data.addProperty("ratio", text(order, "ratio"));
        data.addProperty("outTradeNo", text(order, "outTradeNo"));
        return code("0", "succ", data.toString());
    }

    private static JsonObject points(Store store, String phone) {
        JsonObject points = store.find("points", "phone", phone);
        if (points == null) {
            points = new JsonObject();
            points.addProperty("phone", phone);
            points.addProperty("points", 0);
            store.insert("points", points);
        }
        return points;
    }

    /** The points platform's answer: code, msg and data as a JSON string. */
    private static JsonObject code(String code, String msg, String data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.addProperty("data", data);
        }
        return reply;
    }
}
