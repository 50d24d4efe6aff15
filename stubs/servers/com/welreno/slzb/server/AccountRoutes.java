/*
 * Part of the backend stand-in (see BackendServer): the balance account ("SKX币" balance,
 * payment password, real-name check, Alipay payout account, withdrawals and the statement) and,
 * through the Account*.java files beside it, rebates and team statistics, the bank e-wallet and
 * points payment, self-employed registration and signing, and chat groups.
 * Shared tables: "accounts" (one row per pfid: balance in yuan as a two-decimal string,
 * paypassword as the app sends it, i.e. plain), "statements", "withdrawals".
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/customize/control/getMyBalanceInfo2", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            AccountRebates.settle(store);
            JsonObject reply = reply("0", "succ");
            reply.add("data", balanceInfo(account(store, pfid(user))));
            return reply;
        });

        server.route("/api/profile/saveAccounPwd", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            String password = request.param("accountpwd");
            if (!password.matches("\\d{6}")) {
                return reply("-1", "支付密码须为6位数字");
            }
            account(store, pfid(user)).addProperty("paypassword", password);
            return reply("0", "succ");
        });

        server.route("/api/ecommerce/getBindAccountPhone", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            String phone = text(user, "username");
            JsonObject data = new JsonObject();
            data.addProperty("phonenum", phone);
            data.addProperty("disphonenum", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/customize/control/saveRealnameauth2", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            String realname = request.param("realname").trim();
            String ident = request.param("ident").trim().toUpperCase();
            if (realname.isEmpty() || !ident.matches("\\d{17}[\\dX]")) {
                return reply("-1", "姓名或身份证号不正确");
            }
            JsonObject account = account(store, pfid(user));
            account.addProperty("realname", realname);
            account.addProperty("ident", ident);
            account.addProperty("ifident", "true");
            JsonObject data = new JsonObject();
            data.addProperty("realname", realname);
            data.addProperty("ident", ident.substring(0, 3) + "***********" + ident.substring(14));
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/api/profile/saveBindAccount2", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject account = account(store, pfid(user));
            String number = request.param("accountnum").trim();
            if (number.isEmpty()) {
                return reply("-1", "请输入支付宝账号");
            }
            if (!"true".equals(text(account, "ifident"))) {
                return reply("-1", "请先完成实名认证");
            }
            account.addProperty("accountid", store.nextId());
            account.addProperty("accountno", number);
            account.addProperty("accountname", request.param("accountname"));
            account.addProperty("accountnumtype", request.param("type").isEmpty() ? "alipay" : request.param("type"));
            return reply("0", "succ");
        });

        server.route("/api/profile/delBindAccount2", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject account = account(store, pfid(user));
            if (!request.param("accountid").equals(text(account, "accountid"))) {
                return reply("-1", "账号不存在");
            }
            if (!checkPassword(account, request.param("accountpwd"))) {
                return reply("1002", "支付密码错误");
            }
            if (money(text(account, "withdrawing")).signum() > 0) {
                return reply("-1", "有提现在处理中，暂不能解绑");
            }
            account.addProperty("accountid", "");
            account.addProperty("accountno", "");
            account.addProperty("accountname", "");
            return reply("0", "succ");
        });

        server.route("/api/profile/getCashwithdrawal", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject account = account(store, pfid(user));
            String refused = refuseWithdrawal(account, request.param("money"));
            if (refused != null) {
                return reply("-1", refused);
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", withdrawalQuote(account, money(request.param("money"))));
            return reply;
        });

        server.route("/api/profile/withdrawals2", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject account = account(store, pfid(user));
            if (text(account, "paypassword").isEmpty()) {
                return reply("-1", "请先设置支付密码");
            }
            if (!checkPassword(account, request.param("accountpwd"))) {
                return reply("1002", "支付密码错误");
            }
            String refused = refuseWithdrawal(account, request.param("money"));
            if (refused != null) {
                return reply("-1", refused);
            }
            BigDecimal amount = money(request.param("money"));
            JsonObject quote = withdrawalQuote(account, amount);
            BigDecimal balance = money(text(account, "balance")).subtract(amount);
            account.addProperty("balance", yuan(balance));
            account.addProperty("withdrawing", yuan(money(text(account, "withdrawing")).add(amount)));
            account.addProperty("refundablecredits", yuan(money(text(account, "refundablecredits"))
                    .subtract(amount).max(BigDecimal.ZERO)));

            String now = now();
            JsonObject apply = new JsonObject();
            apply.addProperty("applicationnum", "W" + store.nextId());
            apply.addProperty("pfid", text(account, "pfid"));
            apply.addProperty("withdrawalsMoney", yuan(amount));
            apply.addProperty("tempproceduresfee", text(quote, "proceduresfee"));
            apply.addProperty("wishtax", text(quote, "wishtax"));
            apply.addProperty("aftertaxmoney", text(quote, "aftertaxmoney"));
            apply.addProperty("realname", text(account, "realname"));
            apply.addProperty("accountype", "支付宝");
            apply.addProperty("accountnumvalue", text(account, "accountno"));
            apply.addProperty("creatime", now);
            apply.addProperty("expectime", "预计3个工作日内到账");
            apply.addProperty("applicationstatus", "处理中");
            apply.addProperty("statusvalue", "wait");
            JsonArray log = new JsonArray();
            log.add(logLine(now, "提现申请已提交"));
            apply.add("withdrawcashlog", log);
            store.insert("withdrawals", apply);

            JsonObject line = statement(store, text(account, "pfid"), "cashalipay", "out", amount, "提现到支付宝", balance);
            line.addProperty("applicationnum", text(apply, "applicationnum"));
            line.addProperty("applicationstatus", "处理中");
            line.addProperty("recodesc", "支付宝 " + text(account, "accountno"));

            JsonObject reply = reply("0", "succ");
            reply.add("data", apply);
            return reply;
        });

        server.route("/api/profile/withdrawalsdetail", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject apply = store.find("withdrawals", "applicationnum", request.param("applicationnum"));
            if (apply == null || !pfid(user).equals(text(apply, "pfid"))) {
                return reply("-1", "提现记录不存在");
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", apply);
            return reply;
        });

        server.route("/api/profile/getBalancesheetdetail2", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            AccountRebates.settle(store);
            String tag = request.param("tag");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.findAll("statements", "pfid", pfid(user))) {
                if (tag.isEmpty() || "all".equals(tag) || tag.equals(text(row, "type"))) {
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            JsonObject reply = reply("0", "succ");
            reply.add("data", array(Store.page(rows, page(request) - 1, 10)));
            return reply;
        });

        server.route("/api/ecommerce/getSplitOrderdetail", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.findAll("splitorders", "orderno", request.param("orderno"))) {
                if (pfid(user).equals(text(row, "pfid"))) {
                    rows.add(row);
                }
            }
            JsonObject order = store.find("orders", "order_id", request.param("orderno"));
            if (rows.isEmpty() && order != null && pfid(user).equals(text(order, "pfid")) && order.has("goods_info")) {
                // An order of the shop (CartRoutes' table) splits into one payment per store.
                java.util.Map<String, JsonObject> byStore = new java.util.LinkedHashMap<>();
                for (JsonElement element : order.getAsJsonArray("goods_info")) {
                    JsonObject goods = element.getAsJsonObject();
                    JsonObject split = byStore.get(text(goods, "storename"));
                    if (split == null) {
                        split = new JsonObject();
                        split.addProperty("orderno", text(order, "order_id") + (byStore.size() + 1));
                        split.addProperty("storename", text(goods, "storename"));
                        split.addProperty("splitpaytotal", "0.00");
                        split.addProperty("creatime", text(order, "createtime"));
                        split.addProperty("imgurl", text(goods, "pimg"));
                        byStore.put(text(goods, "storename"), split);
                    }
                    BigDecimal amount = goods.has("amount") ? money(text(goods, "amount"))
                            : money(text(goods, "price")).multiply(money(text(goods, "quantity")));
                    split.addProperty("splitpaytotal", yuan(money(text(split, "splitpaytotal")).add(amount)));
                }
                rows.addAll(byStore.values());
            }
            JsonObject reply = reply("0", rows.isEmpty() ? "没有找到拆分订单" : "succ");
            reply.add("data", array(rows));
            return reply;
        });

        server.route("/customize/control/collectionApiRecord", request -> {
            // The app's buffered API-use records (a JSON array of StatisticObj): kept in "apirecords".
            String records = request.param("jsonrecord");
            if (records.isEmpty()) {
                return reply("-1", "记录为空");
            }
            for (JsonElement record : com.google.gson.JsonParser.parseString(records).getAsJsonArray()) {
                store.insert("apirecords", record.getAsJsonObject());
            }
            return reply("0", "succ");
        });

        AccountRebates.register(server);
        AccountWallet.register(server);
        AccountSelfEmployed.register(server);
        AccountGroups.register(server);
    }

    /** The account row of the user; a user without one gets an empty account. */
    static JsonObject account(Store store, String pfid) {
        JsonObject account = store.find("accounts", "pfid", pfid);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("pfid", pfid);
            account.addProperty("balance", "0.00");
            account.addProperty("withdrawing", "0.00");
            account.addProperty("withdrawn", "0.00");
            account.addProperty("paypassword", "");
            account.addProperty("ifident", "false");
            account.addProperty("proceduresfee", "2.00");
            account.addProperty("refundablecredits", "800.00");
            store.insert("accounts", account);
        }
        return account;
    }

    /** getMyBalanceInfo2's data (AccoutObj): the payment password itself never leaves the server. */
    private static JsonObject balanceInfo(JsonObject account) {
        JsonObject data = new JsonObject();
        data.addProperty("accountbalance", text(account, "balance"));
        data.addProperty("withdrawcashing", text(account, "withdrawing"));
        data.addProperty("alrwithdrawcash", text(account, "withdrawn"));
        data.addProperty("proceduresfee", text(account, "proceduresfee"));
        data.addProperty("refundablecredits", text(account, "refundablecredits"));
        data.addProperty("securityset", text(account, "paypassword").isEmpty() ? "false" : "true");
        data.addProperty("ifident", "true".equals(text(account, "ifident")) ? "true" : "false");
        data.addProperty("realname", text(account, "realname"));
        String ident = text(account, "ident");
        data.addProperty("ident", ident.length() == 18 ? ident.substring(0, 3) + "***********" + ident.substring(14) : ident);
        data.addProperty("accountid", text(account, "accountid"));
        data.addProperty("accountno", text(account, "accountno"));
        data.addProperty("accountnumtype", text(account, "accountnumtype"));
        data.addProperty("unbindstatus", money(text(account, "withdrawing")).signum() > 0 ? "yes" : "no");
        data.addProperty("minmoney", text(account, "proceduresfee"));
        data.addProperty("withdrawalsrule", "/htmlfile/withdrawalsrule.html");
        return data;
    }

    private static boolean checkPassword(JsonObject account, String password) {
        String set = text(account, "paypassword");
        return !set.isEmpty() && set.equals(password);
    }

    /** Why the amount can't be withdrawn, or null when it can. */
    private static String refuseWithdrawal(JsonObject account, String amountText) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText.trim());
        } catch (NumberFormatException e) {
            return "请输入提现金额";
        }
        if (amount.scale() > 2) {
            return "提现金额最多两位小数";
        }
        if (amount.compareTo(money(text(account, "balance"))) > 0) {
            return "提现SKX币已超出SKX币余额";
        }
        BigDecimal fee = money(text(account, "proceduresfee"));
        if (amount.compareTo(fee) <= 0) {
            return "每次提取不少于" + fee.intValue() + "个SKX币";
        }
        if (text(account, "accountno").isEmpty()) {
            return "请先绑定支付宝账号";
        }
        return null;
    }

    /** The fee, the tax on what exceeds this month's tax-free amount (20%), and what arrives. */
    private static JsonObject withdrawalQuote(JsonObject account, BigDecimal amount) {
        BigDecimal fee = money(text(account, "proceduresfee"));
        BigDecimal taxed = amount.subtract(money(text(account, "refundablecredits"))).max(BigDecimal.ZERO);
        BigDecimal tax = taxed.multiply(new BigDecimal("0.2")).setScale(2, RoundingMode.HALF_UP);
        JsonObject quote = new JsonObject();
        quote.addProperty("money", yuan(amount));
        quote.addProperty("proceduresfee", yuan(fee));
        quote.addProperty("wishtax", yuan(tax));
        quote.addProperty("aftertaxmoney", yuan(amount.subtract(fee).subtract(tax)));
        return quote;
    }

    /** Adds a statement line for the user (the newest lines list first). */
    static JsonObject statement(Store store, String pfid, String recordtag, String type, BigDecimal amount,
                                String remark, BigDecimal balanceAfter) {
        JsonObject line = new JsonObject();
        line.addProperty("pkid", store.nextId());
        line.addProperty("pfid", pfid);
        line.addProperty("recordtag", recordtag);
        line.addProperty("type", type);
        line.addProperty("money", yuan(amount));
        line.addProperty("remark", remark);
        line.addProperty("fmttime", now());
        line.addProperty("totalavailamount", yuan(balanceAfter));
        return store.insert("statements", line);
    }

    private static JsonObject logLine(String time, String remark) {
        JsonObject line = new JsonObject();
        line.addProperty("creatime", time);
        line.addProperty("remark", remark);
        return line;
    }

    // ---- small helpers the Account*.java files share ----

    static JsonObject reply(String retCode, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("retCode", retCode);
        reply.addProperty("msg", msg);
        return reply;
    }

    static JsonObject notLoggedIn() {
        return reply("-1", "请先登录");
    }

    static String pfid(JsonObject user) {
        return text(user, "pfid");
    }

    /** The field as a string, "" when absent or null. */
    static String text(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static BigDecimal money(String text) {
        try {
            return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static int page(Request request) {
        try {
            return Math.max(1, Integer.parseInt(request.param("page").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
