package com.welreno.slzb.shopingcart;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welreno.slzb.server.BackendServer;

/**
 * What the cart tests add to BackendTestSupport: a product of the kind the product detail answers
 * (one spec, price and stock) and a payment account.
 */
final class CartStandInSupport {

    static final String PRODUCT_ID = "900101";
    static final String GOODS_ID = "G900";

    private CartStandInSupport() {
    }

    /** A product with one red spec and one detail picture at the price and stock given, in a store of its own. */
    static void addProduct(BackendServer server, String price, int stock) {
        server.store.insert("products", JsonParser.parseString("{\"pid\": \"P900\", \"id\": \"P900\", \"goodsid\": \"" + GOODS_ID + "\","
                + " \"name\": \"亚麻围裙\", \"img\": \"/upload/apron.png\", \"price\": \"" + price + "\", \"oldPrice\": \"" + price + "\","
                + " \"stock\": \"" + stock + "\", \"storeNameId\": \"S900\", \"storeName\": \"围裙小店\", \"outsourcingtype\": \"\","
                + " \"pics\": [{\"img\": \"/upload/apron_1.png\", \"imgHight\": 800, \"imgWidth\": 800, \"orderindex\": \"1\"}],"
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
}
