/*
 * Part of the backend stand-in (see BackendServer, AccountRoutes): self-employed (个体户)
 * registration (the data dictionary, the identity check, the registration steps and the record's
 * status), document signing and the certificate pages (/Lis/*: web pages, answered with a plain
 * page). The review is automatic: a registration whose ID number and photos check out passes.
 * Table "selfemployed": one record per pfid {pkid, pfid, status (pass → waitsign → regsucc, or
 * refuse), statusvalue, the registration fields, the five documents (chengnuoshu, yifajyingImg,
 * zulingImg, cancellApplication, serviceAgreement: the signed copy's address once signed),
 * agentpfid (who may sign for this user)}. Table "dictionary": {name, value: [{code, name}]}.
 */
package com.welreno.slzb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.welreno.slzb.server.AccountRoutes.notLoggedIn;
import static com.welreno.slzb.server.AccountRoutes.pfid;
import static com.welreno.slzb.server.AccountRoutes.reply;
import static com.welreno.slzb.server.AccountRoutes.text;

final class AccountSelfEmployed {

    /** The record fields getPersonBindbssiness2 answers with. */
    private static final String[] RECORD_KEYS = {"pkid", "status", "statusvalue", "helpurl", "refusalreason", "businesscode",
            "businessname", "linkman", "linkphone", "zhizhao", "taxnumber", "realcard", "phone", "hangye", "bussinessadress",
            "name", "zhusuo", "enddate", "chengnuoshu", "identno", "businesssealimg", "invoiceseal", "businesssealimgcopy",
            "zulingImg", "yifajyingImg", "cancellApplication", "serviceAgreement"};
    /** Signing tag → the record field of that document. */
    private static final String[][] DOCUMENTS = {{"cs", "chengnuoshu", "个体户承诺书"}, {"cns", "yifajyingImg", "依法经营承诺书"},
            {"zlht", "zulingImg", "经营场所租赁合同"}, {"zxsqs", "cancellApplication", "注销委托申请书"},
            {"ptfwxy", "serviceAgreement", "平台服务协议"}};
    /** First two digits of an ID number → province. */
    private static final String[][] PROVINCES = {{"11", "北京市"}, {"12", "天津市"}, {"13", "河北省"}, {"14", "山西省"},
            {"15", "内蒙古自治区"}, {"21", "辽宁省"}, {"22", "吉林省"}, {"23", "黑龙江省"}, {"31", "上海市"}, {"32", "江苏省"},
            {"33", "浙江省"}, {"34", "安徽省"}, {"35", "福建省"}, {"36", "江西省"}, {"37", "山东省"}, {"41", "河南省"},
            {"42", "湖北省"}, {"43", "湖南省"}, {"44", "广东省"}, {"45", "广西壮族自治区"}, {"46", "海南省"}, {"50", "重庆市"},
            {"51", "四川省"}, {"52", "贵州省"}, {"53", "云南省"}, {"54", "西藏自治区"}, {"61", "陕西省"}, {"62", "甘肃省"},
            {"63", "青海省"}, {"64", "宁夏回族自治区"}, {"65", "新疆维吾尔自治区"}};

    private AccountSelfEmployed() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.route("/customize/control/getDataDictionary", request -> {
            JsonObject reply = reply("0", "succ");
            reply.add("data", store.table("dictionary"));
            return reply;
        });

        server.route("/customize/control/registerSmallPrivateBusinessCheck", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            String refused = checkIdentity(request);
            if (refused != null) {
                return reply("1066", refused);
            }
            Date start = new Date();
            Calendar end = Calendar.getInstance();
            end.setTime(start);
            end.add(Calendar.YEAR, 20);
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            JsonObject data = new JsonObject();
            data.addProperty("idcardaddress", province(request.param("identno")));
            data.addProperty("startdate", format.format(start));
            data.addProperty("enddate", format.format(end.getTime()));
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/customize/control/registerSmallPrivateBusiness3", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            String refused = checkIdentity(request);
            if (refused != null) {
                return reply("1066", refused);
            }
            for (String[] field : new String[][]{{"zhusuo", "请填写经营者住所"}, {"startdate", "请填写身份证有效期"},
                    {"enddate", "请填写身份证有效期"}}) {
                if (request.param(field[0]).trim().isEmpty()) {
                    return reply("-1", field[1]);
                }
            }
            if (!request.files.containsKey("zipaivideo") || request.files.get("zipaivideo").length == 0) {
                return reply("-1", "请添加您的录入视频");
            }
            JsonObject record = store.find("selfemployed", "pfid", pfid(user));
            if (record != null && !"refuse".equals(text(record, "status"))) {
                return reply("-1", "您已提交过个体户注册");
            }
            if (record == null) {
                record = new JsonObject();
                record.addProperty("pfid", pfid(user));
                store.insert("selfemployed", record);
            }
            record.addProperty("pkid", store.nextId());
            for (String key : new String[]{"name", "identno", "zhengzhi", "education", "occupation", "nation", "gender",
                    "zhusuo", "startdate", "enddate"}) {
                record.addProperty(key, request.param(key).trim());
            }
            record.addProperty("identno", request.param("identno").trim().toUpperCase());
            record.addProperty("linkman", request.param("name").trim());
            record.addProperty("linkphone", text(user, "username"));
            record.addProperty("phone", text(user, "username"));
            record.addProperty("realcard", "");
            record.addProperty("businessname", request.param("name").trim() + "个体工商户");
            record.addProperty("businesscode", "GT" + record.get("pkid").getAsString());
            record.addProperty("hangye", "电子商务");
            record.addProperty("bussinessadress", request.param("zhusuo").trim());
            record.addProperty("zhizhao", "");
            record.addProperty("taxnumber", "");
            for (String key : new String[]{"businesssealimg", "invoiceseal", "businesssealimgcopy", "refusalreason"}) {
                record.addProperty(key, "");
            }
            for (String[] document : DOCUMENTS) {
                record.addProperty(document[1], "");
            }
            for (String file : new String[]{"frontImg", "oppositeImg", "selfieImg", "zipaivideo"}) {
                if (request.files.containsKey(file)) {
                    record.addProperty(file, store.keep("/upload/selfemployed/" + record.get("pkid").getAsString() + "_" + file
                            + (file.equals("zipaivideo") ? ".mp4" : ".jpg"), request.files.get(file)));
                }
            }
            record.addProperty("status", "pass");
            record.addProperty("statusvalue", "审核通过，请签署个体户注册文件");
            record.addProperty("helpurl", "");
            return reply("0", "提交成功");
        });

        server.route("/customize/control/getPersonBindbssiness2", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject record = store.find("selfemployed", "pfid", pfid(user));
            JsonArray data = new JsonArray();
            if (record == null) {
                data.add(new JsonObject());
                JsonObject reply = reply("10002", "您还未注册个体户，请先注册");
                reply.add("data", data);
                return reply;
            }
            JsonObject answer = answer(record);
            if ("iccard".equals(request.param("tag"))) {
                JsonObject wallet = store.find("wallets", "pfid", pfid(user));
                if (!"regsucc".equals(text(record, "status"))) {
                    JsonObject reply = reply("10002", text(record, "statusvalue").isEmpty() ? "个体户注册尚未完成" : text(record, "statusvalue"));
                    data.add(answer);
                    reply.add("data", data);
                    return reply;
                }
                if (wallet == null || "open".equals(text(wallet, "status"))) {
                    answer.addProperty("status", "opencard");
                    answer.addProperty("statusvalue", "请开通电子账户");
                } else {
                    answer.addProperty("branktype", text(wallet, "branktype"));
                }
            }
            data.add(answer);
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/customize/control/registerSmallPrivateBusiness", request -> {
            // The older one-page registration: "check" checks the identity, the final step files it.
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            if ("check".equals(request.param("apitag"))) {
                if (request.param("name").trim().isEmpty() || !request.files.containsKey("frontImg")
                        || !request.files.containsKey("oppositeImg")) {
                    return reply("1066", "身份信息校验失败");
                }
                JsonObject reply = reply("0", "succ");
                reply.addProperty("data", request.param("identno").isEmpty() ? "" : province(request.param("identno")));
                return reply;
            }
            return reply("-1", "请使用新版个体户注册");
        });

        server.route("/customize/control/uploadensureImg", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject record = store.find("selfemployed", "pfid", pfid(user));
            if (record == null || !text(record, "pkid").equals(request.param("pkid"))) {
                return reply("-1", "未查询到个体户信息");
            }
            String[][] uploads = {{"ensureImg", "chengnuoshu"}, {"yifajyingImg", "yifajyingImg"}, {"zulingImg", "zulingImg"}};
            boolean any = false;
            for (String[] upload : uploads) {
                if (request.files.containsKey(upload[0]) && request.files.get(upload[0]).length > 0) {
                    record.addProperty(upload[1], store.keep("/upload/selfemployed/" + text(record, "pkid") + "_" + upload[0] + ".jpg", request.files.get(upload[0])));
                    any = true;
                }
            }
            if (!any) {
                return reply("1066", "请上传签署后的文件照片");
            }
            advance(record);
            return reply("0", "上传成功");
        });

        server.route("/customize/control/signContractUrl", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject record = store.find("selfemployed", "pfid", pfid(user));
            if (record == null || !text(record, "pkid").equals(request.param("pkid")) || document(request.param("tag")) == null) {
                return reply("-1", "未查询到待签署文件");
            }
            JsonObject reply = reply("0", "succ");
            reply.addProperty("data", server.host() + "/customize/control/contractPage?pkid=" + text(record, "pkid")
                    + "&tag=" + request.param("tag"));
            return reply;
        });

        server.route("/customize/control/contractPage", request -> {
            // The e-signing page: opening it with sign=1 (its button) signs the document.
            JsonObject record = store.find("selfemployed", "pkid", request.param("pkid"));
            String[] document = document(request.param("tag"));
            if (record == null || document == null) {
                return page("文件不存在", "<p>未查询到待签署文件</p>");
            }
            if ("1".equals(request.param("sign"))) {
                record.addProperty(document[1], "/upload/selfemployed/" + text(record, "pkid") + "_" + document[0] + ".pdf");
                advance(record);
                return page(document[2], "<p>签署完成</p>");
            }
            return page(document[2], "<p>经营者：" + text(record, "name") + "</p><p>经营场所：" + text(record, "zhusuo")
                    + "</p><p><a href=\"?pkid=" + text(record, "pkid") + "&tag=" + document[0] + "&sign=1\">确认签署</a></p>");
        });

        server.route("/customize/control/getGshWaitSignInfo", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject record = signingRecord(store, user, request);
            if (record == null) {
                return reply("-1", "没有待签署的文件");
            }
            JsonObject info = new JsonObject();
            info.addProperty("title", "个体户注册文件签署");
            info.addProperty("strCN", text(record, "name"));
            info.addProperty("strOU", text(record, "identno"));
            info.addProperty("content", "个体户注册文件");
            info.addProperty("phoneNum", text(record, "linkphone"));
            info.addProperty("businessType", "1");
            info.addProperty("appName", "XSL");
            info.addProperty("businessname", text(record, "businessname"));
            StringBuilder docids = new StringBuilder();
            JsonArray docs = new JsonArray();
            for (String[] document : DOCUMENTS) {
                JsonObject doc = new JsonObject();
                doc.addProperty("name", document[2]);
                doc.addProperty("docurl", server.host() + text(record, document[1]));
                doc.addProperty("uuid", text(record, "pkid") + "_" + document[0]);
                doc.addProperty("corpid", text(record, "businesscode"));
                docs.add(doc);
                docids.append(docids.length() == 0 ? "" : ",").append(text(record, "pkid")).append('_').append(document[0]);
            }
            info.addProperty("docids", docids.toString());
            info.addProperty("creatime", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            info.addProperty("shouxieimg", "");
            info.addProperty("pin", "");
            info.addProperty("docsize", String.valueOf(docs.size()));
            JsonObject data = new JsonObject();
            data.addProperty("gshinfo", info.toString());
            data.add("doclist", docs);
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/customize/control/updateGshWaitSignResult", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonObject record = signingRecord(store, user, request);
            if (record == null) {
                return reply("-1", "没有待签署的文件");
            }
            if (request.param("signValue").isEmpty() || request.param("cert").isEmpty()) {
                return reply("-1", "签名失败，请重试");
            }
            record.addProperty("signValue", request.param("signValue"));
            record.addProperty("cert", request.param("cert"));
            record.addProperty("shouxie", request.param("shouxie"));
            record.addProperty("status", "regsucc");
            record.addProperty("statusvalue", "个体户注册成功");
            record.addProperty("zhizhao", "/upload/selfemployed/" + text(record, "pkid") + "_zhizhao.jpg");
            // A real unified social credit code under GB 32100 has 18 characters, and its last
            // character is a check character. This stub builds the value from "92", the first six
            // digits of the ID number, "MA" and the pkid. So its length depends on the pkid, and
            // it has no check character.
            record.addProperty("taxnumber", "92" + text(record, "identno").substring(0, 6) + "MA" + text(record, "pkid"));
            return reply("0", "签署成功");
        });

        server.route("/customize/control/getGshAgentWaitSignInfo", request -> {
            JsonObject user = store.user(request);
            if (user == null) {
                return notLoggedIn();
            }
            JsonArray data = new JsonArray();
            for (JsonObject record : store.findAll("selfemployed", "agentpfid", request.param("agentpfid"))) {
                if (!"waitsign".equals(text(record, "status"))) {
                    continue;
                }
                JsonObject task = new JsonObject();
                task.addProperty("pfid", text(record, "pfid"));
                task.addProperty("strCN", text(record, "name"));
                task.addProperty("phoneNum", text(record, "linkphone"));
                task.addProperty("businessType", "1");
                task.addProperty("businessname", text(record, "businessname"));
                task.addProperty("creatime", text(record, "signsince"));
                data.add(task);
            }
            JsonObject reply = reply("0", "succ");
            reply.add("data", data);
            return reply;
        });

        server.route("/H5/ebl/serve.do", request -> {
            // The certificate pages' version (buss_id 1001): a newer one makes the app reload its cached pages.
            JsonObject header = new JsonObject();
            header.addProperty("errorCode", "0");
            JsonObject content = new JsonObject();
            content.addProperty("version", "1");
            JsonObject reply = new JsonObject();
            reply.add("message_hearder", header);
            reply.add("message_content", content);
            return reply;
        });

        // The certificate service's pages (opened in a WebView with posted form data).
        for (String path : new String[]{"/Lis/init", "/Lis/cert/SelectCert", "/Lis/cert/downCert", "/Lis/cert/certSign"}) {
            server.route(path, request -> page("证书服务", "<p>证书服务</p>"));
        }
    }

    /** Why the identity can't be accepted (1066), or null: name, ID number with its check digit, both ID photos. */
    private static String checkIdentity(Request request) {
        if (request.param("name").trim().isEmpty()) {
            return "身份校验失败：姓名不能为空";
        }
        if (!validIdentity(request.param("identno").trim().toUpperCase())) {
            return "身份校验失败：身份证号不正确";
        }
        if (!request.files.containsKey("frontImg") || request.files.get("frontImg").length == 0
                || !request.files.containsKey("oppositeImg") || request.files.get("oppositeImg").length == 0) {
            return "身份校验失败：请上传身份证正反面照片";
        }
        return null;
    }

    /** An 18-character mainland ID number with a right check digit (GB 11643). */
    static boolean validIdentity(String id) {
        if (!id.matches("\\d{17}[\\dX]") || province(id).isEmpty()) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static String province(String id) {
        for (String[] province : PROVINCES) {
            if (id.startsWith(province[0])) {
                return province[1];
            }
        }
        return "";
    }

    private static String[] document(String tag) {
        for (String[] document : DOCUMENTS) {
            if (document[0].equals(tag)) {
                return document;
            }
        }
        return null;
    }

    /** Once every document is signed, the record waits for the certificate signature. */
    private static void advance(JsonObject record) {
        if (!"pass".equals(text(record, "status"))) {
            return;
        }
        for (String[] document : DOCUMENTS) {
            if (text(record, document[1]).isEmpty()) {
                return;
            }
        }
        record.addProperty("status", "waitsign");
        record.addProperty("statusvalue", "文件已签署，请使用数字证书完成签名");
        record.addProperty("signsince", new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    /** The record waiting for a certificate signature: the user's own, or as agent the represented user's. */
    private static JsonObject signingRecord(Store store, JsonObject user, Request request) {
        JsonObject record;
        if ("agent".equals(request.param("tag"))) {
            record = store.find("selfemployed", "pfid", request.param("pfid"));
            if (record != null && !pfid(user).equals(text(record, "agentpfid"))) {
                return null;
            }
        } else {
            record = store.find("selfemployed", "pfid", pfid(user));
        }
        return record != null && "waitsign".equals(text(record, "status")) ? record : null;
    }

    private static JsonObject answer(JsonObject record) {
        JsonObject answer = new JsonObject();
        for (String key : RECORD_KEYS) {
            JsonElement value = record.get(key);
            answer.addProperty(key, value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        return answer;
    }

    /** A plain HTML page with the title as its heading (also the pages CatalogPages, CartOrders and UserRoutes serve). */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }
}
