/*
 * Part of the backend stand-in (see BackendServer): the paths of the user area. This file: login
 * (login2, the guest account, third-party logins), UserServices by apiCode (verify codes,
 * register, find and reset password, bind phone), the member-id re-check, profile reads and edits,
 * the shared user page, the role switch, notification settings, feedback and the session heartbeat.
 * Follows, search, notices, recent messages and schools are in UserSocial.
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class UserRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private UserRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("/customize/control/login2", request -> login(store, request));
        server.route("/customize/control/UserServices", request -> userServices(store, request));
        server.route("/customize/control/getEcstoreMermberid", request -> {
            JsonObject user = sessionOrToken(store, request);
            JsonObject reply = new JsonObject();
            reply.addProperty("member_id", user == null ? "" : text(user, "memberid"));
            return reply;
        });
        server.route("/api/general/checkOfbiz", request -> store.user(request) != null ? "heartbeat" : "loginagain");
        server.route("/customize/control/getMobPesonDetail", request ->
                profile(store, store.find("users", "pfid", request.param("pfid")), request.param("userid"), server.host()));
        server.route("/customize/control/getMobPesonDetail2", request -> {
            JsonObject user = store.find("users", "pfid", request.param("pfid"));
            return profile(store, user == null ? store.user(request) : user, "", server.host());
        });
        // The page a shared user page opens (the profile's shareurl): name, signature and posts.
        server.route("/wap/user.html", request -> {
            JsonObject user = store.find("users", "pfid", request.param("pfid"));
            StringBuilder body = new StringBuilder("<p>").append(html(user, "adescription")).append("</p>");
            for (JsonObject post : store.findAll("posts", "pfid", request.param("pfid"))) {
                body.append("<p>").append(html(post, "title")).append("</p>");
            }
            return AccountSelfEmployed.page(html(user, "nickname"), body.toString());
        });
        // The roles of the user (roletype) to switch between, named in the "roles" table, and the switch.
        server.route("/customize/control/findSysLabelsByPfid", request -> {
            JsonObject user = actingUser(store, request);
            JsonArray roles = new JsonArray();
            for (String key : (user == null ? "" : text(user, "roletype")).split(",")) {
                JsonObject role = store.find("roles", "rolekey", key.trim());
                if (role != null) {
                    roles.add(role);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("retCode", user == null ? "1" : "0");
            reply.add("data", roles);
            return reply;
        });
        server.route("/customize/control/updSysLabelsByPfid", request -> {
            JsonObject user = actingUser(store, request);
            JsonObject role = store.find("roles", "rolekey", request.param("roleKey"));
            JsonObject reply = new JsonObject();
            if (user == null || role == null || !("," + text(user, "roletype") + ",").contains("," + request.param("roleKey") + ",")) {
                reply.addProperty("retCode", "1");
                reply.addProperty("msg", user == null ? "请先登录" : "没有该身份");
                return reply;
            }
            user.addProperty("currentrolename", text(role, "rolename"));
            reply.addProperty("retCode", "0");
            reply.addProperty("msg", "succ");
            return reply;
        });
        server.route("/api/profile/getPersonDatail", request -> personCounts(store, request));
        server.route("/api/profile/getPersonDatail3", request -> personCounts(store, request));
        server.route("/customize/control/updateProfileInfo", request -> updateProfile(store, request));
        server.route("/customize/control/saveNotifyStatus", request -> {
            JsonObject user = actingUser(store, request);
            if (user == null) {
                return message("请先登录");
            }
            // The login answer carries the chat setting as "chatstatus".
            user.addProperty("sysnotify".equals(request.param("tag")) ? "sysnotify" : "chatstatus", request.param("status"));
            return message("succ");
        });
        server.route("/customize/control/addFeedback", request -> {
            if (request.param("content").trim().isEmpty()) {
                return message("请输入反馈内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("feedbackid", store.nextId());
            row.addProperty("userid", request.param("userid"));
            row.addProperty("content", request.param("content"));
            row.addProperty("contactway", request.param("contactway"));
            store.insert("feedback", row);
            return message("succ");
        });
        UserSocial.register(server);
    }

    // ---------------------------------------------------------------- login

    private static Object login(Store store, Request request) {
        JsonObject user;
        if ("thirdPartyLogin".equals(request.param("loginType"))) {
            JsonObject binding = binding(store, request.param("source"), request.param("openId"), request.param("unionId"));
            user = binding == null ? null : store.find("users", "pfid", text(binding, "pfid"));
            if (user == null) {
                JsonObject reply = new JsonObject();
                reply.addProperty("tag", "Failure");
                reply.addProperty("message", "该账号未绑定手机号");
                return reply;
            }
        } else {
            user = store.find("users", "username", request.param("UserName"));
            if (user == null || !text(user, "password").equals(request.param("Password"))) {
                // No message: the app shows its own "用户名或密码错误".
                JsonObject reply = new JsonObject();
                reply.addProperty("tag", "Failure");
                reply.addProperty("message", "");
                return reply;
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("accesstoken", token);
        String session = store.login(user);
        JsonObject reply = new JsonObject();
        reply.addProperty("tag", "Success");
        reply.addProperty("accesstoken", token);
        reply.addProperty("sessionid", session);
        reply.addProperty("profileid", text(user, "pfid"));
        reply.addProperty("userimg", text(user, "headimg"));
        reply.addProperty("nickname", text(user, "nickname"));
        reply.addProperty("username", text(user, "username"));
        for (String key : new String[]{"companyid", "gradeid", "gradename", "fashiongradeid", "fashiongradename", "roletype",
                "memberid", "adescription", "linedownshopId", "isConfirm", "chaincode", "iffashion", "chatstatus", "sysnotify", "ifonboard"}) {
            reply.addProperty(key, text(user, key));
        }
        reply.addProperty("lable", String.join(",", labels(user)));
        reply.addProperty("lablejson", labelArray(user).toString());
        return reply;
    }

    /** The third-party account bound to a user: WeChat is matched by its unionId when one is sent. */
    static JsonObject binding(Store store, String source, String openId, String unionId) {
        for (JsonObject row : store.findAll("thirdparty", "source", source)) {
            if (openId.equals(text(row, "openId")) || !unionId.isEmpty() && unionId.equals(text(row, "unionId"))) {
                return row;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- UserServices

    private static Object userServices(Store store, Request request) {
        String phone = request.param("phoneNumber");
        switch (request.param("apiCode")) {
            case "verifyCode": {
                boolean registered = store.find("users", "username", phone) != null;
                String tag = request.param("tag");
                if (tag.isEmpty() && registered) {
                    JsonObject reply = record("01", "该手机号已注册");
                    reply.addProperty("CODE", "01");
                    return reply;
                }
                if ("resetPassword".equals(tag) && !registered) {
                    return record("01", "该手机号未注册");
                }
                if (phone.isEmpty()) {
                    return record("01", "请输入手机号");
                }
                JsonObject row = store.find("verifycodes", "phone", phone);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("phone", phone);
                    store.insert("verifycodes", row);
                }
                // The new six-digit code is only stored in this verifycodes row and never sent to
                // the phone, though the reply says it was sent. A later verifyCode call for the
                // same phone overwrites the code and clears "verified" again.
                row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
                row.addProperty("verified", false);
                return record("00", "验证码已发送");
            }
            case "register": {
                if (store.find("users", "username", phone) != null) {
                    return record("01", "该手机号已注册");
                }
                if (!codeMatches(store, phone, request.param("verifyCode"))) {
                    return record("01", "验证码错误");
                }
                store.remove("verifycodes", store.find("verifycodes", "phone", phone));
                JsonObject user = newUser(store, phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)), "");
                user.addProperty("password", request.param("pawstr"));
                JsonObject inviter = request.param("chaincode").isEmpty() ? null : store.find("users", "chaincode", request.param("chaincode"));
                user.addProperty("inviter", inviter == null ? "" : text(inviter, "pfid"));
                return record("00", "注册成功");
            }
            case "verifyCodeOfFindPsw": {
                if (!codeMatches(store, phone, request.param("verifyCode"))) {
                    return record("01", "验证码错误");
                }
                store.find("verifycodes", "phone", phone).addProperty("verified", true);
                return record("00", "验证成功");
            }
            case "resetPassword": {
                String userName = request.param("userName");
                JsonObject row = store.find("verifycodes", "phone", userName);
                JsonObject user = store.find("users", "username", userName);
                if (row == null || !row.get("verified").getAsBoolean() || user == null) {
                    return record("01", "请先验证手机号");
                }
                store.remove("verifycodes", row);
                user.addProperty("password", request.param("newPsw"));
                return record("00", "密码重置成功");
            }
            case "newResetPassword": {
                JsonObject user = store.user(request);
                if (user == null) {
                    user = store.find("users", "username", request.param("userName"));
                }
                if (user == null || !text(user, "password").equals(request.param("oldPsw"))) {
                    return record("01", "原密码错误");
                }
                user.addProperty("password", request.param("newPsw"));
                return record("00", "密码修改成功");
            }
            case "thirdParty": {
                JsonObject bound = binding(store, request.param("source"), request.param("openId"), request.param("unionId"));
                return bound == null ? record("01", "未绑定手机号") : record("00", "已绑定");
            }
            case "bindCellPhone": {
                if (!codeMatches(store, phone, request.param("verifyCode"))) {
                    return record("01", "验证码错误");
                }
                store.remove("verifycodes", store.find("verifycodes", "phone", phone));
                JsonObject user = store.find("users", "username", phone);
                boolean isNew = user == null;
                if (isNew) {
                    user = newUser(store, phone, request.param("nickname"), request.param("imgUrl"));
                }
                JsonObject bound = binding(store, request.param("source"), request.param("openId"), request.param("unionId"));
                if (bound != null) {
                    store.remove("thirdparty", bound);
                }
                JsonObject row = new JsonObject();
                row.addProperty("source", request.param("source"));
                row.addProperty("openId", request.param("openId"));
                row.addProperty("unionId", request.param("unionId"));
                row.addProperty("pfid", text(user, "pfid"));
                store.insert("thirdparty", row);
                JsonObject reply = record("00", "绑定成功");
                reply.addProperty("IS_NEW", isNew ? "Y" : "N");
                return reply;
            }
            default:
                return record("01", "未知的接口编号");
        }
    }

    private static boolean codeMatches(Store store, String phone, String code) {
        JsonObject row = store.find("verifycodes", "phone", phone);
        return row != null && !code.isEmpty() && code.equals(text(row, "code"));
    }

    private static JsonObject newUser(Store store, String phone, String nickname, String headimg) {
        String pfid = store.nextId();
        JsonObject user = new JsonObject();
        user.addProperty("pfid", pfid);
        user.addProperty("username", phone);
        user.addProperty("password", "");
        user.addProperty("nickname", nickname);
        user.addProperty("headimg", headimg);
        user.addProperty("bgimg", "");
        user.addProperty("adescription", "");
        user.add("lable", new JsonArray());
        user.addProperty("roletype", "customer");
        user.addProperty("currentrolename", "");
        user.addProperty("gradeid", "G0");
        user.addProperty("gradename", "V0");
        user.addProperty("fashiongradeid", "F0");
        user.addProperty("fashiongradename", "");
        user.addProperty("fashiongrade", "0");
        user.addProperty("profilegrade", "0");
        user.addProperty("memberid", store.nextId());
        user.addProperty("companyid", "1");
        user.addProperty("chaincode", "A" + pfid);
        user.addProperty("inviter", "");
        user.addProperty("iffashion", "false");
        user.addProperty("chatstatus", "0");
        user.addProperty("sysnotify", "0");
        user.addProperty("ifonboard", "yes");
        user.addProperty("linedownshopId", "");
        user.addProperty("isConfirm", "");
        user.addProperty("accesstoken", "");
        return store.insert("users", user);
    }

    // ---------------------------------------------------------------- profile

    /** The profile page of a user as the viewer (userid, may be "") sees it; host is the stand-in's own. */
    private static JsonObject profile(Store store, JsonObject user, String viewer, String host) {
        JsonObject reply = new JsonObject();
        if (user == null) {
            return reply;
        }
        String pfid = text(user, "pfid");
        reply.addProperty("pfid", pfid);
        reply.addProperty("name", text(user, "nickname"));
        reply.addProperty("headimg", text(user, "headimg"));
        reply.addProperty("bgimg", text(user, "bgimg"));
        reply.addProperty("title", text(user, "adescription"));
        reply.add("lable", labelArray(user));
        reply.addProperty("roletype", text(user, "roletype"));
        reply.addProperty("currentrolename", text(user, "currentrolename"));
        reply.addProperty("fashiongrade", text(user, "fashiongrade"));
        reply.addProperty("fashiongradename", text(user, "fashiongradename"));
        reply.addProperty("fashionname", text(user, "fashiongradename"));
        reply.addProperty("profilegrade", text(user, "profilegrade"));
        reply.addProperty("gradname", text(user, "gradename"));
        reply.addProperty("follownum", String.valueOf(UserSocial.followed(store, pfid, "person").size()));
        reply.addProperty("followstore", String.valueOf(UserSocial.followed(store, pfid, "store").size()));
        reply.addProperty("fannum", String.valueOf(UserSocial.fans(store, pfid).size()));
        // Shown as "N 好友": those who follow each other.
        reply.addProperty("forwardnum", String.valueOf(UserSocial.friends(store, pfid)));
        reply.addProperty("iffollow", String.valueOf(!viewer.isEmpty() && UserSocial.follows(store, viewer, pfid)));
        reply.addProperty("shareurl", host + "/wap/user.html?pfid=" + pfid);
        return reply;
    }

    /** The counts of the "me" page and the order tabs: coupons, orders by state, gains. */
    private static Object personCounts(Store store, Request request) {
        JsonObject user = store.user(request);
        if (user == null) {
            user = store.find("users", "pfid", request.param("pfid"));
        }
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("retCode", "1");
            reply.addProperty("msg", "请先登录");
            return reply;
        }
        String pfid = text(user, "pfid");
        int[] states = new int[5];
        int orders = 0;
        for (JsonObject order : store.findAll("orders", "pfid", pfid)) {
            orders++;
            int state = orderState(order);
            if (state >= 0) {
                states[state]++;
            }
        }
        int coupons = 0;
        for (JsonObject coupon : store.findAll("coupons", "pfid", pfid)) {
            if (!"Y".equals(text(coupon, "used"))) {
                coupons++;
            }
        }
        // Gains are the user's rebates: paid out ("havegain") and still to come (the others).
        BigDecimal have = BigDecimal.ZERO;
        BigDecimal pending = BigDecimal.ZERO;
        for (JsonObject rebate : store.findAll("rebates", "pfid", pfid)) {
            BigDecimal money = new BigDecimal(text(rebate, "money").isEmpty() ? "0" : text(rebate, "money"));
            if ("havegain".equals(text(rebate, "status"))) {
                have = have.add(money);
            } else {
                pending = pending.add(money);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("couponnum", String.valueOf(coupons));
        data.addProperty("ordernum", String.valueOf(orders));
        data.addProperty("wpay", String.valueOf(states[0]));
        data.addProperty("wsend", String.valueOf(states[1]));
        data.addProperty("wreceive", String.valueOf(states[2]));
        data.addProperty("wassessment", String.valueOf(states[3]));
        data.addProperty("aftersales", String.valueOf(states[4]));
        data.addProperty("totalgain", have.add(pending).setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.addProperty("totalgainname", "累计收益");
        data.addProperty("havegain", have.setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.addProperty("havegainname", "已到账");
        data.addProperty("nogain", pending.setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.addProperty("nogainname", "待到账");
        data.addProperty("gradeimg", "");
        data.add("memberbenefits", new JsonObject());
        reply.addProperty("retCode", "0");
        reply.addProperty("msg", "succ");
        reply.add("data", data);
        return reply;
    }

    /** Which order tab an order counts in (0 to pay, 1 to send, 2 to receive, 3 to review, 4 after-sales), or -1. */
    private static int orderState(JsonObject order) {
        switch (text(order, "tabstate")) {
            case "wpay":
                return 0;
            case "wsend":
                return 1;
            case "wreceive":
                return 2;
            case "wassessment":
                return 3;
            case "aftersales":
                return 4;
            default:
                return -1;
        }
    }

    private static Object updateProfile(Store store, Request request) {
        JsonObject user = actingUser(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("msg", "请先登录");
            return reply;
        }
        String value = request.param("value");
        switch (request.param("tag")) {
            case "nickname":
                if (value.trim().isEmpty()) {
                    reply.addProperty("msg", "昵称不能为空");
                    return reply;
                }
                user.addProperty("nickname", value);
                break;
            case "description":
                user.addProperty("adescription", value);
                break;
            case "lable":
                JsonElement labels = JsonParser.parseString(value.isEmpty() ? "[]" : value);
                if (!labels.isJsonArray()) {
                    reply.addProperty("msg", "1");
                    return reply;
                }
                user.add("lable", labels);
                break;
            case "headimg":
                if (!request.files.containsKey("headimg")) {
                    reply.addProperty("msg", "1");
                    return reply;
                }
                String path = store.keep("/upload/headimg_" + text(user, "pfid") + "_" + store.nextId() + ".png", request.files.get("headimg"));
                user.addProperty("headimg", path);
                reply.addProperty("sysimgurl", path);
                break;
            default:
                reply.addProperty("msg", "1");
                return reply;
        }
        reply.addProperty("msg", "succ");
        if (!reply.has("sysimgurl")) {
            reply.addProperty("sysimgurl", text(user, "headimg"));
        }
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    /** The user of the session, else the one the pfid param names. */
    static JsonObject actingUser(Store store, Request request) {
        JsonObject user = store.user(request);
        return user != null ? user : store.find("users", "pfid", request.param("pfid"));
    }

    private static JsonObject sessionOrToken(Store store, Request request) {
        JsonObject user = store.user(request);
        if (user == null && !request.param("accesstoken").isEmpty()) {
            user = store.find("users", "accesstoken", request.param("accesstoken"));
        }
        return user;
    }

    static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The field as HTML text ("" for no row). */
    private static String html(JsonObject row, String key) {
        return row == null ? "" : text(row, key).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static JsonArray labelArray(JsonObject user) {
        JsonElement labels = user.get("lable");
        return labels != null && labels.isJsonArray() ? labels.getAsJsonArray() : new JsonArray();
    }

    static List<String> labels(JsonObject user) {
        List<String> list = new ArrayList<>();
        for (JsonElement label : labelArray(user)) {
            list.add(label.getAsString());
        }
        return list;
    }

    private static JsonObject record(String record, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("RECORD", record);
        reply.addProperty("MSG", msg);
        return reply;
    }

    static JsonObject message(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("msg", msg);
        return reply;
    }
}
