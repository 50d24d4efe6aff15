package com.welreno.slzb.shopingcart;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.storage.WxhStorage;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * What the cart tests share: the backend stand-in on a free port with the app's backend address
 * set to it, a seed user signed in as a finished login leaves the app, a product of the kind the
 * product detail answers (one spec, price and stock), and a wait that runs the paused main looper.
 */
final class CartStandInSupport {

    static final String PRODUCT_ID = "900101";
    static final String GOODS_ID = "G900";

    private CartStandInSupport() {
    }

    static BackendServer startServer() throws Exception {
        BackendServer server = BackendServer.start(0);
        MySiluApp.getContext().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("host", server.host()).commit();
        return server;
    }

    static void signIn(BackendServer server, String pfid) {
        JsonObject user = server.store.find("users", "pfid", pfid);
        WxhStorage myapp = WxhStorage.getInstance();
        myapp.setSessionId(server.store.login(user));
        myapp.setPfprofileId(pfid);
        myapp.setUserName(user.get("username").getAsString());
        myapp.setNickname(user.get("nickname").getAsString());
        myapp.setMemberid(user.has("memberid") ? user.get("memberid").getAsString() : "");
    }

    /** A product with one red spec at the price and stock given, in a store of its own. */
    static void addProduct(BackendServer server, String price, int stock) {
        server.store.insert("products", JsonParser.parseString("{\"pid\": \"P900\", \"id\": \"P900\", \"goodsid\": \"" + GOODS_ID + "\","
                + " \"name\": \"亚麻围裙\", \"img\": \"/upload/apron.png\", \"price\": \"" + price + "\", \"oldPrice\": \"" + price + "\","
                + " \"stock\": \"" + stock + "\", \"storeNameId\": \"S900\", \"storeName\": \"围裙小店\", \"outsourcingtype\": \"\", \"pices\": [],"
                + " \"color\": [{\"keyName\": \"color\", \"name\": \"颜色\"}],"
                + " \"priceMapping\": [{\"ecstoreId\": \"" + PRODUCT_ID + "\", \"price\": \"" + price + "\", \"oldprice\": \"" + price + "\","
                + " \"stock\": \"" + stock + "\", \"color\": \"红色\"}]}").getAsJsonObject());
    }

    /** A payment account of the user: balance in yuan, the payment password as set. */
    static void setAccount(BackendServer server, String pfid, String balance, String payPassword) {
        JsonObject account = server.store.find("accounts", "pfid", pfid);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("pfid", pfid);
            server.store.insert("accounts", account);
        }
        account.addProperty("balance", balance);
        account.addProperty("paypassword", payPassword);
    }

    /** The text of the last toast (the app's own toasts carry it in their TextView). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds; false when 10 s pass first. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
