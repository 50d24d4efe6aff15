/*
 * Part of the backend stand-in (see BackendServer): the address book of the cart area. Addresses
 * (list, add, edit, delete, default), address groups and their members, and the customs-clearance
 * IDs (name, ID number, front and back photos) that cross-border orders need, bound to an address
 * or an order.
 */
package com.welreno.slzb.server;

import static com.welreno.slzb.server.CartRoutes.count;
import static com.welreno.slzb.server.CartRoutes.ownRow;
import static com.welreno.slzb.server.CartRoutes.text;
import static com.welreno.slzb.server.CartRoutes.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CartAddresses {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private CartAddresses() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("/customize/control/getEcaddressInfo", request -> addressList(store, request));
        server.route("/customize/control/addECReceiverInfo", request -> saveAddress(store, request, true));
        server.route("/customize/control/updateEcReceiverInfo", request -> saveAddress(store, request, false));
        server.route("/api/profile/deleteReceiverAddress", request -> deleteAddress(store, request));
        server.route("/customize/control/deleteReceiverInfo", request -> setDefault(store, request));
        server.route("/api/profile/getMyaddressGroup", request -> groups(store, request));
        server.route("/api/profile/addAddressGroup", request -> saveGroups(store, request));
        server.route("/api/profile/delMyaddressGroup", request -> deleteGroup(store, request));
        server.route("/api/profile/getMyaddressGroupDetail", request -> groupDetail(store, request));
        server.route("/customize/control/bingCustomsClearanceCert", request -> bindClearance(store, request));
        server.route("/api/ecommerce/getCustomsClearanceList", request -> clearanceList(store, request));
        server.route("/api/ecommerce/setOrderCustomsClearance", request -> setOrderClearance(store, request));
        server.route("/api/ecommerce/delCustomsClearance", request -> deleteClearance(store, request));
    }

    // ---- addresses

    /** The user's addresses as the screens read them (AddressObj), the clearance ID's number and status filled in. */
    static List<JsonObject> addresses(Store store, String pfid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject address : store.findAll("addresses", "pfid", pfid)) {
            JsonObject out = address.deepCopy();
            JsonObject cert = ownRow(store, "clearances", "pkid", text(address, "clearanceCertid"), pfid);
            out.addProperty("clearanceCertid", cert == null ? "" : text(cert, "pkid"));
            out.addProperty("ident", cert == null ? "" : text(cert, "ident"));
            out.addProperty("status", cert == null ? "" : text(cert, "status"));
            out.addProperty("clearanceimg", cert == null ? "" : text(cert, "frontImg"));
            rows.add(out);
        }
        return rows;
    }

    /** The default address, else the first one, or null. */
    static JsonObject defaultAddress(Store store, String pfid) {
        List<JsonObject> rows = addresses(store, pfid);
        for (JsonObject row : rows) {
            if ("1".equals(text(row, "def_addr"))) {
                return row;
            }
        }
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Object addressList(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonArray data = new JsonArray();
        if (user != null) {
            for (JsonObject row : addresses(store, text(user, "pfid"))) {
                data.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    private static Object saveAddress(Store store, Request request, boolean add) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            return flag(reply, false, "请先登录");
        }
        String pfid = text(user, "pfid");
        JsonObject address = add ? new JsonObject() : ownRow(store, "addresses", "addr_id", request.param("addrId"), pfid);
        if (address == null) {
            return flag(reply, false, "地址不存在");
        }
        String name = request.param("name").trim();
        String mobile = request.param("mobile").trim();
        String addr = request.param("addr").trim();
        // area is "mainland:省/市/区:regionid".
        String[] area = request.param("area").split(":");
        if (name.isEmpty() || addr.isEmpty() || area.length < 3 || !mobile.matches("1\\d{10}")) {
            return flag(reply, false, "收货地址信息不完整");
        }
        if (add) {
            address.addProperty("addr_id", store.nextId());
            address.addProperty("pfid", pfid);
            address.addProperty("member_id", text(user, "memberid"));
            store.insert("addresses", address);
        }
        address.addProperty("name", name);
        address.addProperty("mobile", mobile);
        address.addProperty("tel", "");
        address.addProperty("addr", addr);
        address.addProperty("area", request.param("area"));
        address.addProperty("addr_region", request.param("area"));
        address.addProperty("addr_area", area[1].replace("/", " "));
        address.addProperty("area_id", area[2]);
        address.addProperty("zip", request.param("zipcode"));
        address.addProperty("day", "任意日期");
        address.addProperty("time", "任意时间段");
        address.addProperty("clearanceCertid", request.param("clearanceCertid"));
        boolean first = store.findAll("addresses", "pfid", pfid).size() == 1;
        if ("1".equals(request.param("isDufle")) || first) {
            makeDefault(store, pfid, address);
        } else if (!address.has("def_addr")) {
            address.addProperty("def_addr", "0");
        } else if ("0".equals(request.param("isDufle"))) {
            address.addProperty("def_addr", "0");
        }
        // The groups it belongs to are exactly the ones sent ("id,id,").
        String id = text(address, "addr_id");
        List<String> chosen = ids(request.param("groupid"));
        for (JsonObject group : store.findAll("addressgroups", "pfid", pfid)) {
            JsonArray members = group.getAsJsonArray("members");
            members.remove(new com.google.gson.JsonPrimitive(id));
            if (chosen.contains(text(group, "addressgroupid"))) {
                members.add(id);
            }
        }
        flag(reply, true, add ? "添加成功" : "修改成功");
        reply.addProperty("result", id);
        return reply;
    }

    private static void makeDefault(Store store, String pfid, JsonObject address) {
        for (JsonObject row : store.findAll("addresses", "pfid", pfid)) {
            row.addProperty("def_addr", row == address ? "1" : "0");
        }
    }

    private static Object deleteAddress(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        JsonObject address = user == null ? null : ownRow(store, "addresses", "addr_id", request.param("addrId"), text(user, "pfid"));
        if (address == null) {
            return flag(reply, false, "地址不存在");
        }
        store.remove("addresses", address);
        for (JsonObject group : store.findAll("addressgroups", "pfid", text(user, "pfid"))) {
            group.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(text(address, "addr_id")));
        }
        return flag(reply, true, "删除成功");
    }

    private static Object setDefault(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        JsonObject address = user == null ? null : ownRow(store, "addresses", "addr_id", request.param("addrId"), text(user, "pfid"));
        if (address == null) {
            return flag(reply, false, "地址不存在");
        }
        makeDefault(store, text(user, "pfid"), address);
        return flag(reply, true, "设置成功");
    }

    // ---- groups

    private static JsonObject groupRow(JsonObject group) {
        JsonObject out = new JsonObject();
        out.addProperty("addressgroupid", text(group, "addressgroupid"));
        out.addProperty("groupname", text(group, "groupname"));
        out.addProperty("num", String.valueOf(group.getAsJsonArray("members").size()));
        out.addProperty("groupmember", String.valueOf(group.getAsJsonArray("members").size()));
        return out;
    }

    /** The user's groups; with addrid, only those the address is in. */
    private static Object groups(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonArray data = new JsonArray();
        if (user != null) {
            for (JsonObject group : store.findAll("addressgroups", "pfid", text(user, "pfid"))) {
                if (request.param("addrid").isEmpty() || group.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(request.param("addrid")))) {
                    data.add(groupRow(group));
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /**
     * Makes the named groups (groupname: a JSON array of names, or one name) with the addresses
     * addr_ids in them; with groupid, that group takes the name and exactly those members.
     */
    private static Object saveGroups(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            return code(reply, "1", "请先登录");
        }
        String pfid = text(user, "pfid");
        List<String> names = new ArrayList<>();
        String nameParam = request.param("groupname").trim();
        if (nameParam.startsWith("[")) {
            for (JsonElement name : JsonParser.parseString(nameParam).getAsJsonArray()) {
                names.add(name.getAsString().trim());
            }
        } else if (!nameParam.isEmpty()) {
            names.add(nameParam);
        }
        JsonArray members = new JsonArray();
        for (String id : ids(request.param("addr_ids"))) {
            if (ownRow(store, "addresses", "addr_id", id, pfid) != null) {
                members.add(id);
            }
        }
        JsonArray newIds = new JsonArray();
        JsonArray grouplist = new JsonArray();
        if (!request.param("groupid").isEmpty()) {
            JsonObject group = ownRow(store, "addressgroups", "addressgroupid", request.param("groupid"), pfid);
            if (group == null) {
                return code(reply, "1", "群组不存在");
            }
            if (!names.isEmpty() && !names.get(0).isEmpty()) {
                group.addProperty("groupname", names.get(0));
            }
            group.add("members", members);
            grouplist.add(groupRow(group));
        } else {
            for (String name : names) {
                if (name.isEmpty()) {
                    continue;
                }
                if (ownRow(store, "addressgroups", "groupname", name, pfid) != null) {
                    return code(reply, "1", "群组“" + name + "”已存在");
                }
            }
            for (String name : names) {
                if (name.isEmpty()) {
                    continue;
                }
                JsonObject group = new JsonObject();
                group.addProperty("addressgroupid", store.nextId());
                group.addProperty("pfid", pfid);
                group.addProperty("groupname", name);
                group.add("members", members.deepCopy());
                store.insert("addressgroups", group);
                newIds.add(text(group, "addressgroupid"));
                grouplist.add(groupRow(group));
            }
        }
        code(reply, "0", "保存成功");
        reply.add("data", newIds);
        reply.add("grouplist", grouplist);
        return reply;
    }

    /** Deletes a group, or (memberaddressid) takes one address out of it. */
    private static Object deleteGroup(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        JsonObject group = user == null ? null : ownRow(store, "addressgroups", "addressgroupid", request.param("groupid"), text(user, "pfid"));
        if (group == null) {
            return code(reply, "1", "群组不存在");
        }
        if (request.param("memberaddressid").isEmpty()) {
            store.remove("addressgroups", group);
        } else {
            group.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(request.param("memberaddressid")));
        }
        return code(reply, "0", "删除成功");
    }

    /** A group's addresses (tag detail), or all the user's addresses with the group's marked isselect "y" (tag all). */
    private static Object groupDetail(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject data = new JsonObject();
        JsonArray rows = new JsonArray();
        if (user != null) {
            String pfid = text(user, "pfid");
            JsonObject group = ownRow(store, "addressgroups", "addressgroupid", request.param("groupid"), pfid);
            JsonArray members = group == null ? new JsonArray() : group.getAsJsonArray("members");
            for (JsonObject address : addresses(store, pfid)) {
                boolean in = members.contains(new com.google.gson.JsonPrimitive(text(address, "addr_id")));
                address.addProperty("isselect", in ? "y" : "n");
                if (in || "all".equals(request.param("tag"))) {
                    rows.add(address);
                }
            }
            data.addProperty("num", String.valueOf(members.size()));
        } else {
            data.addProperty("num", "0");
        }
        data.add("data", rows);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    // ---- customs-clearance IDs

    /** A mainland ID number: 17 digits and the check character they give. */
    static boolean validIdent(String ident) {
        if (!ident.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int total = 0;
        for (int i = 0; i < 17; i++) {
            total += (ident.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(ident.charAt(17)) == ID_CHECKS.charAt(total % 11);
    }

    /**
     * operatetag "check" checks the name and ID number (1065: not a valid ID; 1066: the number is
     * on file under another name, the app asks before going on); any other tag saves: a new ID
     * (name, ident) or an existing one (clearanceCertid), its photos when sent, bound to the
     * address (addrid) and the order (orderid) the tag names.
     */
    private static Object bindClearance(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        if (user == null) {
            return code(reply, "1", "请先登录");
        }
        String pfid = text(user, "pfid");
        String name = request.param("name").trim();
        String ident = request.param("ident").trim().toUpperCase(Locale.ROOT);
        JsonObject cert = ownRow(store, "clearances", "pkid", request.param("clearanceCertid"), pfid);
        if ("check".equals(request.param("operatetag"))) {
            if (cert == null || !ident.isEmpty()) {
                if (!validIdent(ident) || name.isEmpty()) {
                    return code(reply, "1065", "身份信息验证失败，请核对姓名和身份证号");
                }
                for (JsonObject other : store.findAll("clearances", "pfid", pfid)) {
                    if (ident.equals(text(other, "ident")) && !name.equals(text(other, "name")) && other != cert) {
                        return code(reply, "1066", "该身份证号已登记为“" + text(other, "name") + "”，确定继续保存吗？");
                    }
                }
            }
            return code(reply, "0", "验证通过");
        }
        if (cert == null) {
            if (!validIdent(ident) || name.isEmpty()) {
                return code(reply, "1065", "身份信息验证失败，请核对姓名和身份证号");
            }
            cert = ownRow(store, "clearances", "ident", ident, pfid);
            if (cert == null) {
                cert = new JsonObject();
                cert.addProperty("pkid", store.nextId());
                cert.addProperty("pfid", pfid);
                cert.addProperty("frontImg", "");
                cert.addProperty("oppositeImg", "");
                cert.addProperty("status", "");
                store.insert("clearances", cert);
            }
            cert.addProperty("name", name);
            cert.addProperty("ident", ident);
        } else if (!ident.isEmpty() && validIdent(ident)) {
            cert.addProperty("ident", ident);
            if (!name.isEmpty()) {
                cert.addProperty("name", name);
            }
        }
        String pkid = text(cert, "pkid");
        if (request.files.containsKey("frontImg")) {
            cert.addProperty("frontImg", store.keep("/upload/clearance_" + pkid + "_front_" + store.nextId() + ".jpg", request.files.get("frontImg")));
        }
        if (request.files.containsKey("oppositeImg")) {
            cert.addProperty("oppositeImg", store.keep("/upload/clearance_" + pkid + "_back_" + store.nextId() + ".jpg", request.files.get("oppositeImg")));
        }
        // With both photos the ID waits for review; without them it is on file by number only.
        boolean photos = !text(cert, "frontImg").isEmpty() && !text(cert, "oppositeImg").isEmpty();
        cert.addProperty("status", photos ? "wait" : "");
        cert.addProperty("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        JsonObject address = ownRow(store, "addresses", "addr_id", request.param("addrid"), pfid);
        if (address != null) {
            address.addProperty("clearanceCertid", pkid);
        }
        JsonObject order = ownRow(store, "orders", "order_id", request.param("orderid"), pfid);
        if (order != null) {
            bindOrder(order, cert);
        }
        code(reply, "0", "保存成功");
        JsonObject data = new JsonObject();
        data.addProperty("pkid", pkid);
        data.addProperty("status", text(cert, "status"));
        reply.add("data", data);
        return reply;
    }

    private static void bindOrder(JsonObject order, JsonObject cert) {
        JsonObject clearance = new JsonObject();
        clearance.addProperty("clearanceCertid", text(cert, "pkid"));
        clearance.addProperty("name", text(cert, "name"));
        clearance.addProperty("ident", text(cert, "ident"));
        clearance.addProperty("status", text(cert, "status"));
        clearance.addProperty("title", "清关信息");
        clearance.addProperty("prompt", "wait".equals(text(cert, "status")) ? "清关资料审核中" : "请上传身份证照片以便清关");
        clearance.addProperty("btnname", "wait".equals(text(cert, "status")) ? "" : "去上传");
        clearance.addProperty("detailbtnname", "查看");
        clearance.addProperty("operatetag", "updateA-2-B-2-C-1");
        clearance.addProperty("desc", "");
        clearance.addProperty("url", "");
        order.add("customsClearance", clearance);
    }

    private static Object clearanceList(Store store, Request request) {
        JsonObject user = user(store, request);
        List<JsonObject> rows = new ArrayList<>();
        if (user != null) {
            for (JsonObject cert : store.findAll("clearances", "pfid", text(user, "pfid"))) {
                if (text(cert, "name").contains(request.param("name"))) {
                    JsonObject out = cert.deepCopy();
                    out.remove("pfid");
                    rows.add(out);
                }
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

    private static Object setOrderClearance(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        String pfid = user == null ? "" : text(user, "pfid");
        JsonObject cert = ownRow(store, "clearances", "pkid", request.param("clearanceCertid"), pfid);
        JsonObject order = ownRow(store, "orders", "order_id", request.param("orderid"), pfid);
        if (cert == null || order == null) {
            return code(reply, "1", cert == null ? "身份信息不存在" : "订单不存在");
        }
        bindOrder(order, cert);
        return code(reply, "0", "设置成功");
    }

    private static Object deleteClearance(Store store, Request request) {
        JsonObject user = user(store, request);
        JsonObject reply = new JsonObject();
        String pfid = user == null ? "" : text(user, "pfid");
        JsonObject cert = ownRow(store, "clearances", "pkid", request.param("clearanceCertid"), pfid);
        if (cert == null) {
            return code(reply, "1", "身份信息不存在");
        }
        store.remove("clearances", cert);
        for (JsonObject address : store.findAll("addresses", "clearanceCertid", text(cert, "pkid"))) {
            address.addProperty("clearanceCertid", "");
        }
        return code(reply, "0", "删除成功");
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static JsonObject flag(JsonObject reply, boolean ok, String message) {
        reply.addProperty("flag", String.valueOf(ok));
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject code(JsonObject reply, String code, String msg) {
        reply.addProperty("retCode", code);
        reply.addProperty("msg", msg);
        return reply;
    }
}
