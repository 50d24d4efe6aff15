package com.welreno.slzb.shopingcart;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welreno.slzb.R;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

/**
 * What the cart tests add to BackendTestSupport: a product of the kind the product detail answers
 * (one spec, price and stock), its line in a cart, a payment account, and an address form filled in.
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

    /** The product's line in the user's cart, with the number of pieces given. */
    static void putInCart(BackendServer server, String pfid, int num) {
        server.store.insert("cart", JsonParser.parseString("{\"obj_ident\": \"goods_G900_900101_1\", \"pfid\": \"" + pfid + "\", \"type\": \"goods\","
                + " \"goodsid\": \"" + GOODS_ID + "\", \"productid\": \"" + PRODUCT_ID + "\", \"num\": \"" + num + "\"}").getAsJsonObject());
    }

    /** Fills the address form: name, phone, the region the area wheel picks (浙江 杭州市 西湖区), the street. */
    static void fillAddress(DeliveryAddressActivity form, String name, String phone, String street) {
        ((EditText) form.findViewById(R.id.user_name)).setText(name);
        ((EditText) form.findViewById(R.id.phone_txt)).setText(phone);
        ((EditText) form.findViewById(R.id.address_txt)).setText(street);
        Event.UserEditEvent area = new Event.UserEditEvent();
        area.setTag("updatecityaddress");
        area.setmCurrentProviceName("浙江");
        area.setmCurrentCityName("杭州市");
        area.setmCurrentAreName("西湖区");
        area.setAreid("330106");
        EventBus.getDefault().post(area);
    }
}
