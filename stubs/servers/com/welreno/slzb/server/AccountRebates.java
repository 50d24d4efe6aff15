/*
 * Part of the backend stand-in (see BackendServer, AccountRoutes): rebates, sales and team bonus
 * records with their filters, statistics by week, month and year, the team dashboards, members and
 * rules, and the home-consultant and designer applications.
 * Table "rebates": one row per order line that earns something, {detailid, orderid, pfid (who
 * earns), frompfid (who bought), source (rebate / sales / teambonus), level (own / onelevel /
 * twolevel / otherlevel), ordersource (own / share), status (nogain / pendconfirm / havegain),
 * money, ordertotal, createtime, goods[]}: a rebate is paid into the balance once its order (table
 * "orders", CartRoutes', through udOrderStatus) is finished. Teams follow the users' "inviter" links.
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.welreno.slzb.server.AccountRoutes.array;
import static com.welreno.slzb.server.AccountRoutes.money;
import static com.welreno.slzb.server.AccountRoutes.notLoggedIn;
import static com.welreno.slzb.server.AccountRoutes.page;
import static com.welreno.slzb.server.AccountRoutes.pfid;
import static com.welreno.slzb.server.AccountRoutes.reply;
import static com.welreno.slzb.server.AccountRoutes.text;
import static com.welreno.slzb.server.AccountRoutes.yuan;

final class AccountRebates {

    private AccountRebates() {
    }

    static void register(BackendServer server) {
        final Store store = server.store;

        server.route("/api/profile/rebateRecords", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            settle(store);
            List<JsonObject> rows = records(store, request, pfid(user));
            String source = request.param("source");
            // team order counts: one row per member and month, its money the member's orders
            boolean perMember = "teamqty".equals(source) && !"own".equals(request.param("sourcetag")) && !"member".equals(request.param("sourcetag"));
            Map<String, BigDecimal> sums = new HashMap<>();
            Map<String, Set<String>> orders = new HashMap<>();
            Map<String, JsonObject> members = new LinkedHashMap<>();
            for (JsonObject row : rows) {
                String member = text(row, "frompfid") + "/" + month(row);
                sums.merge(month(row), money(text(row, sale(source) ? "ordertotal" : "money")), BigDecimal::add);
                orders.computeIfAbsent(month(row), k -> new HashSet<>()).add(text(row, "orderid"));
                orders.computeIfAbsent(member, k -> new HashSet<>()).add(text(row, "orderid"));
                members.putIfAbsent(member, row);
            }
            JsonArray items = new JsonArray();
            for (JsonObject row : Store.page(perMember ? new ArrayList<>(members.values()) : rows, page(request) - 1, 10)) {
                JsonObject item = item(store, row, source);
                item.addProperty("moneytotal", yuan(sums.get(month(row))));
                item.addProperty("ordertotal", String.valueOf(orders.get(month(row)).size()));
                if (perMember) {
                    item.addProperty("money", String.valueOf(orders.get(text(row, "frompfid") + "/" + month(row)).size()));
                    item.addProperty("remark", nickname(store, text(row, "frompfid")));
                    item.addProperty("status", "havegain");
                    item.addProperty("rebatebtn", "no");
                }
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            data.add("filters", filters(request.param("source")));
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/api/profile/rebateDetails", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            settle(store);
            JsonObject row = store.find("rebates", "detailid", request.param("detailid"));
            if (row == null) {
                row = store.find("rebates", "orderid", request.param("orderid"));
            }
            if (row == null || !pfid(user).equals(text(row, "pfid"))) {
                return reply("-1", "记录不存在");
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", detail(store, row));
            return reply;
        });

        // 立即返现: the user confirms a paid order that they own or earn on; it is finished, marked, and its rebates are paid.
        server.route("/api/profile/udOrderStatus", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject order = store.find("orders", "order_id", request.param("orderno"));
            boolean earns = order != null && pfid(user).equals(text(order, "pfid"));
            for (JsonObject row : store.findAll("rebates", "orderid", request.param("orderno"))) {
                earns |= pfid(user).equals(text(row, "pfid"));
            }
            if (order == null || !earns || !"2".equals(text(order, "pay_status"))) {
                return reply("-1", order == null || !earns ? "订单不存在" : "订单尚未支付");
            }
            if ("wsend".equals(text(order, "tabstate")) || "wreceive".equals(text(order, "tabstate"))) {
                CartOrders.setState(order, "wassessment");
            }
            order.addProperty("isrebate", "yes");
            settle(store);
            return reply("0", "succ");
        });

        server.route("/api/profile/getRebateRule", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject rule : store.findAll("rebaterules", "tag", request.param("tag"))) {
                JsonObject line = new JsonObject();
                line.addProperty("title", text(rule, "title"));
                line.addProperty("content", text(rule, "content"));
                data.add(line);
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/api/profile/getSalesvolumeRecords", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            settle(store);
            String tag = request.param("tag").isEmpty() ? "week" : request.param("tag");
            boolean sales = "sales".equals(request.param("type"));
            JsonArray bars = new JsonArray();
            int first = (page(request) - 1) * 6;
            for (int back = first; back < first + 6; back++) {
                Date[] range = period(tag, back);
                bars.add(statistic(store, pfid(user), sales, range));
            }
            JsonObject inner = new JsonObject();
            inner.add("data", bars);
            JsonObject reply = reply("0", "succ");
            reply.add("data", inner);
            return reply;
        });

        server.route("/api/profile/myTeamGroup", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            return teamGroup(store, user, request);
        });

        server.route("/api/profile/myTeamGroupDetail", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            String lead = request.param("teamleadypfid").isEmpty() ? pfid(user) : request.param("teamleadypfid");
            String type = request.param("type");
            JsonObject reply = reply("0", "succ");
            if ("team".equals(type)) {
                List<JsonObject> members = new ArrayList<>();
                for (String member : level(store, lead, request.param("sourcetag"))) {
                    members.add(memberRow(store, member));
                }
                reply.add("data", array(Store.page(members, page(request) - 1, 10)));
            } else if ("detail".equals(type)) {
                JsonArray months = new JsonArray();
                int first = (page(request) - 1) * 6;
                for (int back = first; back < first + 6; back++) {
                    months.add(teamSales(store, lead, period("month", back)));
                }
                JsonObject data = new JsonObject();
                data.add("detaillist", months);
                reply.add("data", data);
            } else {
                JsonArray months = new JsonArray();
                int first = (page(request) - 1) * 6;
                for (int back = first; back < first + 6; back++) {
                    JsonObject month = teamSales(store, lead, period("month", back), type);
                    // MyTeamOrderActivity adds 奖金 to the title: 累计可获奖金.
                    month.addProperty("title", "bonus".equals(type) ? "可获" : "团队订单数");
                    month.addProperty("describe", "bonus".equals(type) ? "奖金按当月团队销售额阶梯计算" : "当月团队有效订单数");
                    String list = "bonus".equals(type) ? "teambonus" : "teamqty";
                    month.add("ownfiter", filter("本人", list, "own", ""));
                    month.add("onelevelfiter", filter("一级伙伴", list, "onelevel", ""));
                    month.add("twolevelfiter", filter("二级伙伴", list, "twolevel", ""));
                    month.add("otherlevelfiter", filter("其他伙伴", list, "otherlevel", ""));
                    months.add(month);
                }
                reply.add("data", months);
            }
            return reply;
        });

        server.route("/customize/control/applyParttimeSales", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return reply("-1", "请先登录");
            }
            if (text(user, "roletype").contains("sales")) {
                return reply("2", "您已是居家顾问");
            }
            for (JsonObject earlier : store.findAll("applications", "pfid", pfid(user))) {
                if ("sales".equals(text(earlier, "type"))) {
                    return reply("-1", "您已提交过申请");
                }
            }
            if ("guest".equals(text(user, "username"))) {
                return reply("3", "您不能申请居家顾问");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("pfid", pfid(user));
            apply.addProperty("type", "sales");
            apply.addProperty("status", "wait");
            apply.addProperty("createtime", AccountRoutes.now());
            store.insert("applications", apply);
            return reply("0", "申请成功");
        });

        server.route("/customize/control/applyDesigner", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return reply("-1", "请先登录");
            }
            String[] required = {"identity", "city", "tel", "wechat", "regularweb", "housenum", "applycontent"};
            JsonObject apply = new JsonObject();
            for (String name : required) {
                if (request.param(name).trim().isEmpty()) {
                    return reply("1", "信息不能为空");
                }
                apply.addProperty(name, request.param(name).trim());
            }
            for (JsonObject earlier : store.findAll("applications", "pfid", pfid(user))) {
                if ("designer".equals(text(earlier, "type"))) {
                    return reply("2", "您已提交过设计师申请");
                }
            }
            apply.addProperty("pfid", pfid(user));
            apply.addProperty("type", "designer");
            apply.addProperty("status", "wait");
            apply.addProperty("createtime", AccountRoutes.now());
            store.insert("applications", apply);
            return reply("0", "申请成功");
        });
    }

    /** The records rebateRecords lists for the request's filters, newest first. */
    private static List<JsonObject> records(Store store, Request request, String me) {
        String source = request.param("source");
        String sourcetag = request.param("sourcetag");
        String key = request.param("value");
        String like = request.param("likevalue").trim();
        String lead = request.param("teamleadypfid").isEmpty() ? me : request.param("teamleadypfid");
        Date[] range = request.param("timetag").isEmpty() ? null : period(request.param("timetag"), 0);
        Set<String> team = new LinkedHashSet<>();
        if (source.startsWith("team")) {
            team.add(lead);
            team.addAll(level(store, lead, "onelevel"));
            team.addAll(level(store, lead, "twolevel"));
            team.addAll(level(store, lead, "otherlevel"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (com.google.gson.JsonElement element : store.table("rebates")) {
            JsonObject row = element.getAsJsonObject();
            String rowSource = text(row, "source");
            if ("rebate".equals(source) || "sales".equals(source)) {
                if (!me.equals(text(row, "pfid")) || !source.equals(rowSource)) {
                    continue;
                }
            } else if ("teambonus".equals(source)) {
                if (!lead.equals(text(row, "pfid")) || !"teambonus".equals(rowSource)) {
                    continue;
                }
            } else if (source.startsWith("team")) {
                if (!"sales".equals(rowSource) || !team.contains(text(row, "frompfid"))
                        || !lead.equals(text(row, "pfid"))) {
                    continue;
                }
                String member = request.param("teammemberid");
                if (!member.isEmpty() && !member.equals(text(row, "frompfid"))) {
                    continue;
                }
            } else if (!me.equals(text(row, "pfid"))) {
                continue;
            }
            if (!sourcetag.isEmpty() && !"member".equals(sourcetag) && !matchesTag(row, sourcetag)) {
                continue;
            }
            if (!key.isEmpty() && !"all".equals(key) && !key.equals(text(row, "status"))
                    && !key.equals(text(row, "level")) && !key.equals(text(row, "ordersource"))) {
                continue;
            }
            if (!like.isEmpty() && !(text(row, "orderid").contains(like) || nickname(store, text(row, "frompfid")).contains(like)
                    || text(row, "remark").contains(like))) {
                continue;
            }
            if (range != null && !within(text(row, "createtime"), range)) {
                continue;
            }
            rows.add(row);
        }
        java.util.Collections.reverse(rows);
        rows.sort((a, b) -> text(b, "createtime").compareTo(text(a, "createtime")));
        return rows;
    }

    private static boolean matchesTag(JsonObject row, String tag) {
        switch (tag) {
            case "own":
                return "own".equals(text(row, "level"));
            case "partner":
                return !"own".equals(text(row, "level"));
            case "sharegoods":
                return "share".equals(text(row, "ordersource"));
            case "nogain":
            case "pendconfirm":
            case "havegain":
                return tag.equals(text(row, "status"));
            default:
                return tag.equals(text(row, "level"));
        }
    }

    /** One row as CashBackObj. */
    private static JsonObject item(Store store, JsonObject row, String source) {
        JsonObject item = new JsonObject();
        String buyer = text(row, "frompfid");
        JsonObject buyerRow = store.find("users", "pfid", buyer);
        item.addProperty("detailid", source.startsWith("teamqty") || "team".equals(source) ? buyer : text(row, "detailid"));
        item.addProperty("orderid", text(row, "orderid"));
        item.addProperty("nickname", text(buyerRow, "nickname"));
        item.addProperty("headimg", text(buyerRow, "headimg"));
        item.addProperty("money", text(row, sale(source) ? "ordertotal" : "money"));
        item.addProperty("status", text(row, "status"));
        item.addProperty("type", text(row, "source"));
        item.addProperty("ordersource", source(row));
        item.addProperty("remark", text(row, "remark"));
        item.addProperty("createtime", text(row, "createtime"));
        item.addProperty("fmttime", text(row, "createtime"));
        item.addProperty("stime", text(row, "createtime").length() >= 10 ? text(row, "createtime").substring(0, 10) : "");
        item.addProperty("monthtag", month(row));
        item.addProperty("weektime", text(row, "createtime").length() >= 10 ? text(row, "createtime").substring(5, 10) : "");
        item.addProperty("isrebate", soonBack(store, row));
        item.addProperty("rebatemsg", statusText(row));
        item.addProperty("rebatebtn", unpaid(row) ? "yes" : "no");
        item.addProperty("bounsstatus", text(row, "status"));
        item.addProperty("bounsstatusvalue", statusText(row));
        return item;
    }

    /** The row's month as monthtag (yyyyMM). */
    private static String month(JsonObject row) {
        return text(row, "createtime").length() >= 7 ? text(row, "createtime").substring(0, 7).replace("-", "") : "";
    }

    /** Whether the list's rows are sales (in 元: sales, team, teamqty) rather than rebates or bonuses. */
    private static boolean sale(String source) {
        return !"rebate".equals(source) && !source.startsWith("teambonus");
    }

    /** Whether 立即返现 can pay the rebate now: it waits for its order. */
    private static boolean unpaid(JsonObject row) {
        return "nogain".equals(text(row, "status")) || "pendconfirm".equals(text(row, "status"));
    }

    /** "yes" when 立即返现 paid the rebate (its order is marked), else "no". */
    private static String soonBack(Store store, JsonObject row) {
        return "yes".equals(text(store.find("orders", "order_id", text(row, "orderid")), "isrebate")) ? "yes" : "no";
    }

    /** Who placed the order, as the rebate screens name it. */
    private static String source(JsonObject row) {
        return "share".equals(text(row, "ordersource")) ? "分享商品" : "个人下单";
    }

    private static String statusText(JsonObject row) {
        switch (text(row, "status")) {
            case "havegain":
                return "已到账";
            case "pendconfirm":
                return "待确认";
            default:
                return "未到账";
        }
    }

    /** The search page's filter chips for the source. */
    private static JsonArray filters(String source) {
        JsonArray filters = new JsonArray();
        if (source.startsWith("team")) {
            filters.add(filter("本人", source, "own", ""));
            filters.add(filter("一级伙伴", source, "onelevel", ""));
            filters.add(filter("二级伙伴", source, "twolevel", ""));
            filters.add(filter("其他伙伴", source, "otherlevel", ""));
        } else {
            filters.add(filter("全部", source, "", "all"));
            filters.add(filter("已到账", source, "", "havegain"));
            filters.add(filter("未到账", source, "", "nogain"));
            filters.add(filter("待确认", source, "pendconfirm", "all"));
            filters.add(filter("分享商品", source, "sharegoods", "all"));
        }
        return filters;
    }

    private static JsonObject filter(String title, String source, String sourcetag, String key) {
        JsonObject filter = new JsonObject();
        filter.addProperty("title", title);
        filter.addProperty("source", source);
        filter.addProperty("sourcetag", sourcetag);
        filter.addProperty("key", key);
        filter.addProperty("tag", "filter");
        return filter;
    }

    /**
     * Rebates whose order is finished ("立即返现" and the order screens confirm it through
     * udOrderStatus, which marks the order in table "orders" isrebate "yes") are paid out.
     */
    static void settle(Store store) {
        for (com.google.gson.JsonElement element : store.table("rebates")) {
            JsonObject row = element.getAsJsonObject();
            if (!"havegain".equals(text(row, "status"))
                    && "yes".equals(text(store.find("orders", "order_id", text(row, "orderid")), "isrebate"))) {
                gain(store, row);
            }
        }
    }

    /** Confirms a pending rebate: it is paid into the earner's balance and shows in the statement. */
    private static void gain(Store store, JsonObject row) {
        row.addProperty("status", "havegain");
        if (!"rebate".equals(text(row, "source"))) {
            return;
        }
        JsonObject account = AccountRoutes.account(store, text(row, "pfid"));
        BigDecimal balance = money(text(account, "balance")).add(money(text(row, "money")));
        account.addProperty("balance", yuan(balance));
        JsonObject line = AccountRoutes.statement(store, text(row, "pfid"), "rebate", "in", money(text(row, "money")),
                "订单返利", balance);
        line.addProperty("orderno", text(row, "orderid"));
    }

    private static JsonObject detail(Store store, JsonObject row) {
        JsonObject data = new JsonObject();
        data.addProperty("ruleurl", "/htmlfile/teambonusrule.html");
        data.addProperty("rebatetip", "确认收货后返利到账");
        data.addProperty("rebateexplain", "返利将在订单确认收货<font color='#ff5000'>7天</font>后到账");
        JsonObject logs = new JsonObject();
        logs.addProperty("rebatemsg", statusText(row));
        logs.addProperty("rebatebtn", unpaid(row) ? "yes" : "no");
        logs.addProperty("rebatesource", source(row));
        logs.addProperty("isrebate", soonBack(store, row));
        logs.addProperty("nikename", nickname(store, text(row, "frompfid")));
        logs.addProperty("rebatestatus", statusText(row));
        logs.addProperty("bounsstatusvalue", statusText(row));
        logs.addProperty("orderstatus", "havegain".equals(text(row, "status")) ? "已完成" : "已付款");
        logs.addProperty("orderid", text(row, "orderid"));
        logs.addProperty("ordertime", text(row, "createtime"));
        data.add("order_logs", logs);
        JsonObject rebate = new JsonObject();
        rebate.addProperty("totalamount", text(row, "money"));
        rebate.addProperty("orderrebate", text(row, "money"));
        BigDecimal total = money(text(row, "ordertotal"));
        rebate.addProperty("rebaterate", total.signum() == 0 ? "0%"
                : money(text(row, "money")).multiply(new BigDecimal(100)).divide(total, 0, java.math.RoundingMode.HALF_UP) + "%");
        rebate.addProperty("ordermoneytip", "订单金额");
        rebate.addProperty("orderratetip", "返利比例");
        rebate.addProperty("totalamounttip", "返利金额");
        data.add("rebatedata", rebate);
        JsonObject order = new JsonObject();
        order.addProperty("total_orderprice", text(row, "ordertotal"));
        order.addProperty("pmt_ordermoney", "0.00");
        order.addProperty("total_amount", text(row, "ordertotal"));
        order.add("goods_info", row.has("goods") ? row.get("goods") : new JsonArray());
        data.add("orderdetail", order);
        data.addProperty("orderdetailtip", "订单详情");
        return data;
    }

    /** CashStatisticObj of the user for one period. */
    private static JsonObject statistic(Store store, String me, boolean sales, Date[] range) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal own = BigDecimal.ZERO;
        BigDecimal partner = BigDecimal.ZERO;
        BigDecimal share = BigDecimal.ZERO;
        BigDecimal nogain = BigDecimal.ZERO;
        for (JsonObject row : store.findAll("rebates", "pfid", me)) {
            if (!(sales ? "sales" : "rebate").equals(text(row, "source")) || !within(text(row, "createtime"), range)) {
                continue;
            }
            BigDecimal amount = money(text(row, sales ? "ordertotal" : "money"));
            total = total.add(amount);
            if ("own".equals(text(row, "level"))) {
                own = own.add(amount);
            } else {
                partner = partner.add(amount);
            }
            if ("share".equals(text(row, "ordersource"))) {
                share = share.add(amount);
            }
            if (!"havegain".equals(text(row, "status"))) {
                nogain = nogain.add(amount);
            }
        }
        JsonObject bar = new JsonObject();
        bar.addProperty("stime", day(range[0]));
        bar.addProperty("etime", day(range[1]));
        bar.addProperty("total", yuan(total));
        bar.addProperty("own", yuan(own));
        bar.addProperty("partner", yuan(partner));
        bar.addProperty("sharegoods", yuan(share));
        bar.addProperty("nogain", yuan(nogain));
        return bar;
    }

    /** TeamSalesObj of the team led by lead for one period: sales in yuan per level. */
    private static JsonObject teamSales(Store store, String lead, Date[] range) {
        return teamSales(store, lead, range, "detail");
    }

    /** TeamSalesObj per level: measure "detail" sums the sales, "amount" counts the orders, "bonus" sums the team bonus. */
    private static JsonObject teamSales(Store store, String lead, Date[] range, String measure) {
        BigDecimal[] byLevel = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        String[] levels = {"own", "onelevel", "twolevel", "otherlevel"};
        BigDecimal nogain = BigDecimal.ZERO;
        boolean bonus = "bonus".equals(measure);
        for (JsonObject row : store.findAll("rebates", "pfid", lead)) {
            if (!(bonus ? "teambonus" : "sales").equals(text(row, "source")) || !within(text(row, "createtime"), range)) {
                continue;
            }
            BigDecimal value = "amount".equals(measure) ? BigDecimal.ONE : money(text(row, bonus ? "money" : "ordertotal"));
            for (int i = 0; i < levels.length; i++) {
                if (levels[i].equals(text(row, "level"))) {
                    byLevel[i] = byLevel[i].add(value);
                }
            }
            if (!"havegain".equals(text(row, "status"))) {
                nogain = nogain.add(money(text(row, "money")));
            }
        }
        BigDecimal total = byLevel[0].add(byLevel[1]).add(byLevel[2]).add(byLevel[3]);
        JsonObject sales = new JsonObject();
        sales.addProperty("stime", day(range[0]));
        sales.addProperty("etime", day(range[1]));
        boolean count = "amount".equals(measure);
        sales.addProperty("teamtotal", count ? total.toPlainString() : yuan(total));
        sales.addProperty("own", count ? byLevel[0].toPlainString() : yuan(byLevel[0]));
        sales.addProperty("onelevel", count ? byLevel[1].toPlainString() : yuan(byLevel[1]));
        sales.addProperty("twolevel", count ? byLevel[2].toPlainString() : yuan(byLevel[2]));
        sales.addProperty("otherlevel", count ? byLevel[3].toPlainString() : yuan(byLevel[3]));
        sales.addProperty("teamnogain", yuan(nogain));
        sales.addProperty("bounsstatus", nogain.signum() > 0 ? "nogain" : "havegain");
        sales.addProperty("ruleurl", "/htmlfile/teambonusrule.html");
        JsonObject report = new JsonObject();
        JsonArray ranges = new JsonArray();
        String[][] steps = {{"0", "10000", "3%"}, {"10000", "50000", "5%"}, {"50000", "100000", "8%"}};
        for (String[] step : steps) {
            JsonObject line = new JsonObject();
            line.addProperty("rangestart", step[0]);
            line.addProperty("rangend", step[1]);
            line.addProperty("rate", step[2]);
            ranges.add(line);
        }
        report.add("list", ranges);
        sales.add("report", report);
        return sales;
    }

    private static JsonObject teamGroup(Store store, JsonObject user, Request request) {
        String lead = pfid(user);
        String leads = request.param("teamleadypfid");
        if ("filter".equals(request.param("tag")) && !leads.isEmpty()) {
            lead = leads.split(",")[0];
        }
        Date[] month = period("month", 0);
        JsonObject sales = teamSales(store, lead, month);
        JsonObject data = new JsonObject();
        data.addProperty("stime", day(month[0]));
        data.addProperty("etime", day(month[1]));
        data.addProperty("total", text(sales, "teamtotal"));
        data.addProperty("nogain", text(sales, "teamnogain"));
        JsonObject bonusStatus = new JsonObject();
        bonusStatus.addProperty("status", text(sales, "bounsstatus"));
        bonusStatus.addProperty("describe", "nogain".equals(text(sales, "bounsstatus")) ? "奖金待发放" : "奖金已发放");
        data.add("bonusstaus", bonusStatus);
        data.addProperty("own", text(sales, "own"));
        data.addProperty("onelevel", text(sales, "onelevel"));
        data.addProperty("twolevel", text(sales, "twolevel"));
        data.addProperty("otherlevel", text(sales, "otherlevel"));
        int orders = 0;
        BigDecimal bonus = BigDecimal.ZERO;
        for (JsonObject row : store.findAll("rebates", "pfid", lead)) {
            if (within(text(row, "createtime"), month)) {
                if ("sales".equals(text(row, "source"))) {
                    orders++;
                } else if ("teambonus".equals(text(row, "source"))) {
                    bonus = bonus.add(money(text(row, "money")));
                }
            }
        }
        data.add("totalorder", totalBlock(String.valueOf(orders), "团队订单数"));
        data.add("bonustotal", totalBlock(yuan(bonus), "团队奖金"));
        data.add("teamtotal", totalBlock(String.valueOf(1 + level(store, lead, "onelevel").size()
                + level(store, lead, "twolevel").size() + level(store, lead, "otherlevel").size()), "团队人数"));
        JsonObject salesTotal = totalBlock(text(sales, "teamtotal"), "团队销售额");
        salesTotal.addProperty("ordernum", String.valueOf(orders));
        data.add("salestotal", salesTotal);
        JsonObject button = new JsonObject();
        button.addProperty("describe", "邀请好友加入");
        button.addProperty("url", "/htmlfile/invite.html?pfid=" + pfid(user));
        data.add("button", button);
        JsonObject teamFilter = new JsonObject();
        teamFilter.addProperty("gradedesc", text(user, "gradename"));
        teamFilter.addProperty("graderemake", "可查看所管理的团队");
        JsonArray mine = new JsonArray();
        mine.add(teamRow(store, pfid(user)));
        JsonArray managed = new JsonArray();
        for (String member : level(store, pfid(user), "onelevel")) {
            if (!level(store, member, "onelevel").isEmpty()) {
                managed.add(teamRow(store, member));
            }
        }
        teamFilter.add("myteam", mine);
        teamFilter.add("manageteam", managed);
        data.add("teamfilter", teamFilter);
        JsonObject reply = reply("0", "succ");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject totalBlock(String total, String describe) {
        JsonObject block = new JsonObject();
        block.addProperty("total", total);
        block.addProperty("describe", describe);
        return block;
    }

    private static JsonObject teamRow(Store store, String lead) {
        JsonObject team = new JsonObject();
        team.addProperty("teamid", "T" + lead);
        team.addProperty("teamname", nickname(store, lead) + "的团队");
        team.addProperty("teamleadypfid", lead);
        return team;
    }

    private static JsonObject memberRow(Store store, String pfid) {
        JsonObject user = store.find("users", "pfid", pfid);
        JsonObject member = new JsonObject();
        member.addProperty("pfid", pfid);
        member.addProperty("type", "person");
        member.addProperty("nickname", text(user, "nickname"));
        member.addProperty("headimg", text(user, "headimg"));
        member.addProperty("profilegrade", text(user, "profilegrade"));
        member.addProperty("fashiongrade", text(user, "fashiongrade"));
        return member;
    }

    /** The members of the lead's team at one level: onelevel = invited by the lead, twolevel = by those, otherlevel = deeper. */
    static List<String> level(Store store, String lead, String level) {
        List<String> current = invitees(store, lead);
        if ("onelevel".equals(level)) {
            return current;
        }
        List<String> next = new ArrayList<>();
        for (String member : current) {
            next.addAll(invitees(store, member));
        }
        if ("twolevel".equals(level)) {
            return next;
        }
        if (!"otherlevel".equals(level)) {
            return new ArrayList<>();
        }
        List<String> deeper = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>(current);
        seen.addAll(next);
        seen.add(lead);
        while (!next.isEmpty()) {
            List<String> below = new ArrayList<>();
            for (String member : next) {
                for (String invitee : invitees(store, member)) {
                    if (seen.add(invitee)) {
                        below.add(invitee);
                        deeper.add(invitee);
                    }
                }
            }
            next = below;
        }
        return deeper;
    }

    private static List<String> invitees(Store store, String pfid) {
        List<String> invitees = new ArrayList<>();
        for (JsonObject user : store.findAll("users", "inviter", pfid)) {
            invitees.add(pfid(user));
        }
        return invitees;
    }

    private static String nickname(Store store, String pfid) {
        return text(store.find("users", "pfid", pfid), "nickname");
    }

    /** [start, end] of the week (Monday to Sunday), month or year that lies back periods before now. */
    static Date[] period(String tag, int back) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end;
        if ("year".equals(tag)) {
            start.set(Calendar.DAY_OF_YEAR, 1);
            start.add(Calendar.YEAR, -back);
            end = (Calendar) start.clone();
            end.add(Calendar.YEAR, 1);
        } else if ("month".equals(tag)) {
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.add(Calendar.MONTH, -back);
            end = (Calendar) start.clone();
            end.add(Calendar.MONTH, 1);
        } else {
            int fromMonday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            start.add(Calendar.DAY_OF_MONTH, -fromMonday - 7 * back);
            end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 7);
        }
        end.add(Calendar.MILLISECOND, -1);
        return new Date[]{start.getTime(), end.getTime()};
    }

    static boolean within(String time, Date[] range) {
        try {
            Date date = new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time);
            return !date.before(range[0]) && !date.after(range[1]);
        } catch (ParseException e) {
            return false;
        }
    }

    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
