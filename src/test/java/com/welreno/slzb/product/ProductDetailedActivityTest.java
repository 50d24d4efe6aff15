/*
 * Drives the product detail screen and the screens it opens against the local backend that the
 * rule starts. Each test either opens the page directly or uses open(), which waits for the loaded
 * price. The test then acts through views, EventBus posts or started intents, and checks the
 * resulting views, toasts or the backend's stored rows. The helpers next(), specs(), find() and
 * collect() read state that Robolectric exposes: started intents, the nested fragments and the
 * text inside adapter rows. Tests that sign in set the user whose cart, orders and favourites the
 * backend checks afterwards.
 */
package com.welreno.slzb.product;

import static com.welreno.slzb.ScreenTestSupport.clickText;
import static com.welreno.slzb.ScreenTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.shopingcart.ShoppingCartDialog;
import com.welreno.slzb.ordermanager.OrderTipDialog;
import com.welreno.slzb.user.MyCollectionProductActivty;
import com.welreno.slzb.util.dialog.ShareProductDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A product's page against the backend stand-in: its price and its specification table; a favourite
 * made there; the reader's follow state of its publisher and its store; a share; a line added to the
 * cart from it; a free sample taken with "buy now"; saving a gallery image.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailedActivityTest {

    /**
     * A JUnit rule, so every test gets a fresh backend whose store the assertions read.
     */
    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend();

    /**
     * The price is polled because it arrives from an asynchronous request after setup() returns.
     */
    @Test
    public void productPageShowsPriceAndSpecs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class);
        intent.putExtra("productId", "P1");
        final ProductDetailedActivity activity = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();

        final TextView price = (TextView) activity.findViewById(R.id.price_new);
        assertTrue(BackendTestSupport.waitFor(() -> "￥299.00".equals(price.getText().toString())));

        // specs() returns an empty list until the spec fragment and its adapter exist, so size() >
        // 0 marks the table as loaded.
        assertTrue(BackendTestSupport.waitFor(() -> specs(activity).size() > 0));
        List<String> specs = specs(activity);
        // The rows are flattened label before value, so index 0 holds the first label and index 1
        // holds its value.
        assertEquals("编码", specs.get(0));
        assertEquals("NO0001", specs.get(1));
        assertTrue(specs.toString(), specs.contains("面料") && specs.contains("真丝"));
    }

    @Test
    public void favouritedProductIsInTheFavouritesList() throws Exception {
        BackendTestSupport.signIn(backend.server, "10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class);
        intent.putExtra("productId", "P6");
        final ProductDetailedActivity activity = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();
        final TextView price = (TextView) activity.findViewById(R.id.price_new);
        assertTrue(BackendTestSupport.waitFor(() -> "￥359.00".equals(price.getText().toString())));

        final ImageView heart = (ImageView) activity.findViewById(R.id.like_img);
        // clickLike is called directly with the heart view rather than through a click on it.
        activity.clickLike(heart);
        // Done when the heart's drawable was created from R.mipmap.icon_product_unlike, the image
        // the page sets after this like.
        assertTrue(BackendTestSupport.waitFor(() -> heart.getDrawable() != null
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.icon_product_unlike));

        // The favourites screen is built after the like, so its load sees the new favourite.
        MyCollectionProductActivty favourites = Robolectric.buildActivity(MyCollectionProductActivty.class).setup().get();
        final ListView list = (ListView) favourites.findViewById(R.id.list_view);
        // Header and footer rows are subtracted, so 1 means exactly one favourite row.
        assertTrue(BackendTestSupport.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
        List<String> texts = new ArrayList<String>();
        // Position getHeaderViewsCount() is the first data row, past any header views.
        collect(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), texts);
        assertTrue(texts.toString(), texts.contains("修护精华"));
    }

    /**
     * The share icon must start ShareProductDialog, and tapping a channel there must reach the
     * share call.
     */
    @Test
    public void shareIconOpensTheChannelsAndTheChannelTappedShares() throws Exception {
        BackendTestSupport.signIn(backend.server, "10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class);
        intent.putExtra("productId", "P1");
        final ProductDetailedActivity activity = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();
        final TextView price = (TextView) activity.findViewById(R.id.price_new);
        assertTrue(BackendTestSupport.waitFor(() -> "￥299.00".equals(price.getText().toString())));

        activity.findViewById(R.id.share_btn).performClick();
        // getNextStartedActivity consumes the intent, so a second call would return the next one
        // or null.
        Intent channels = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareProductDialog.class.getName(), channels.getComponent().getClassName());
        ShareProductDialog sheet = Robolectric.buildActivity(ShareProductDialog.class, channels).setup().get();
        // The product's WeChat share runs (the stand-in has no WeChat app).
        assertTrue(clickText(sheet.getWindow().getDecorView(), "微信好友"));
        assertTrue(BackendTestSupport.waitFor(() -> "您还没有安装微信客户端，请先安装哦~".equals(lastToast())));
    }

    /**
     * P404 has no product behind it, so the page never gets product data.
     */
    @Test
    public void shareTappedWhenTheProductDidNotLoadDoesNothing() throws Exception {
        BackendTestSupport.signIn(backend.server, "10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class);
        intent.putExtra("productId", "P404");
        final ProductDetailedActivity activity = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();
        // Gives the failed load time to finish before the tap.
        ScreenTestSupport.idleFor(1000);

        activity.findViewById(R.id.share_btn).performClick();
        // A null intent means the tap started no screen at all.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Both follow icons come from the same load, so once the store icon has settled the publisher
     * icon is checked without waiting.
     */
    @Test
    public void publisherFollowedAndStoreNotShowAsSuch() throws Exception {
        // 小宝 follows the publisher 小路, not the store 丝路服饰.
        BackendTestSupport.signIn(backend.server, "10003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class).putExtra("productId", "P1");
        final ProductDetailedActivity activity = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();
        final ImageView publisher = (ImageView) activity.findViewById(R.id.iv_follow_puhlisher);
        final ImageView shop = (ImageView) activity.findViewById(R.id.follow_img);
        assertTrue(BackendTestSupport.waitFor(() -> shows(shop, R.mipmap.btn_discover_unfollow)));
        assertTrue(shows(publisher, R.mipmap.btn_me_follow));
    }

    /**
     * False when there is no drawable; otherwise compares the resource id that Robolectric
     * recorded when the drawable was made.
     */
    private static boolean shows(ImageView view, int image) {
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == image;
    }

    @Test
    public void lineAddedFromThePageKeepsItsGoodsId() throws Exception {
        BackendTestSupport.signIn(backend.server, "10003");
        // open() returns only after the price shows, so the page is loaded and ready to receive
        // the event.
        ProductDetailedActivity page = open("P1", "￥299.00");
        // what the spec sheet (ShoppingCartDialog) posts for spec M
        Event.ProductDetailedImageClickEvent add = new Event.ProductDetailedImageClickEvent();
        add.setTag("addShoppingCartAm");
        add.setFromType("productDetail");
        add.setNumber("1");
        add.setCurrPid("P1-2");
        add.setCurrSpecstr("M");
        // Posted on the default bus, which the page is expected to receive as if the spec sheet
        // had sent it.
        EventBus.getDefault().post(add);

        // Waits until the signed-in user 10003 owns exactly one cart row.
        BackendTestSupport.waitUntil(() -> backend.server.store.findAll("cart", "pfid", "10003").size() == 1);
        // The event names the spec id P1-2, but the row must carry the product's goodsid G1.
        assertEquals("G1", backend.server.store.findAll("cart", "pfid", "10003").get(0).get("goodsid").getAsString());
    }

    /**
     * A sample product can go through "buy now" once; a second attempt only shows a toast.
     */
    @Test
    public void freeSampleIsTakenOnceWithBuyNow() throws Exception {
        BackendTestSupport.signIn(backend.server, "10003");
        // Stored before the page opens, so the value is in place when the page loads.
        WxhStorage.getInstance().setIffashion("0");
        // P901 is flagged ifsample and has two specs: 5片 at 39.00 (P901-1) and 10片 at 69.00
        // (P901-2).
        backend.server.store.insert("products", JsonParser.parseString("{\"id\": \"P901\", \"pid\": \"P901\", \"goodsid\": \"G901\", \"name\": \"试用面膜\","
                + " \"img\": \"/upload/mask.png\", \"price\": \"39.00\", \"oldPrice\": \"39.00\", \"stock\": \"20\", \"storeid\": \"S2\", \"ifsample\": \"true\","
                + " \"forapp\": \"0\", \"storetype\": \"goods\", \"pics\": [], \"color\": [{\"keyName\": \"spec\", \"name\": \"规格\", \"value\": [{\"specName\": \"5片\"}, {\"specName\": \"10片\"}]}],"
                + " \"priceMapping\": [{\"ecstoreId\": \"P901-1\", \"productId\": \"P901\", \"price\": \"39.00\", \"oldprice\": \"39.00\", \"stock\": \"10\", \"spec\": \"5片\"},"
                + " {\"ecstoreId\": \"P901-2\", \"productId\": \"P901\", \"price\": \"69.00\", \"oldprice\": \"69.00\", \"stock\": \"10\", \"spec\": \"10片\"}]}").getAsJsonObject());
        // The page shows ￥39.00, the product's own price, before any spec is picked.
        ProductDetailedActivity page = open("P901", "￥39.00");

        // The first tap opens OrderTipDialog; confirming it makes the page start
        // ShoppingCartDialog, where a spec is chosen.
        page.findViewById(R.id.addCartBtn).performClick();
        OrderTipDialog tip = Robolectric.buildActivity(OrderTipDialog.class, next(page, OrderTipDialog.class)).setup().get();
        tip.findViewById(R.id.confirm_btn).performClick();
        ShoppingCartDialog sheet = Robolectric.buildActivity(ShoppingCartDialog.class, next(page, ShoppingCartDialog.class)).setup().get();
        ScreenTestSupport.clickText(sheet.getWindow().getDecorView(), "10片");
        ScreenTestSupport.clickText(sheet.getWindow().getDecorView(), "加入购物车");

        // The HintDialog fragment on the page's framework fragment manager marks the order as
        // placed.
        BackendTestSupport.waitUntil(() -> page.getFragmentManager().findFragmentByTag("HintDialog") != null);
        JsonObject order = backend.server.store.findAll("orders", "pfid", "10003").get(0);
        assertEquals("sample", order.get("ordertype").getAsString());
        // The order line's hid is P901-2, the ecstoreId of the 10片 spec picked on the sheet, not
        // the default spec.
        assertEquals("P901-2", order.getAsJsonArray("goods_info").get(0).getAsJsonObject().get("hid").getAsString());

        // The second round stops after the tip's confirm, because the sample was already taken.
        page.findViewById(R.id.addCartBtn).performClick();
        Robolectric.buildActivity(OrderTipDialog.class, next(page, OrderTipDialog.class)).setup().get().findViewById(R.id.confirm_btn).performClick();
        BackendTestSupport.waitUntil(() -> "你已领取此样品，试试别的吧".equals(ScreenTestSupport.lastToast()));
    }

    /**
     * Each row of the loop gives the product id, the sale id, the expected limit_name_tv text and
     * the expected limit_desc_tv text.
     */
    @Test
    public void limitedBuyCountsDownToTheEndOfARunningSessionAndToTheStartOfAComingOneAndIsGoneAfterItsEnd() throws Exception {
        // L0's session ended in 2020, so P5 opened under it must show no limited-buy bar.
        backend.server.store.insert("timelimits", JsonParser.parseString("{\"pkid\": \"L0\", \"stime\": \"2020-01-01 10:00:00\","
                + " \"etime\": \"2020-01-02 10:00:00\", \"products\": [{\"productid\": \"P5\", \"killprice\": \"69.00\"}]}").getAsJsonObject());
        // as the limited-time sale opens a product of its session: L1 runs until 2030, L2 starts in 2030, L0 has ended
        for (String[] sale : new String[][]{{"P2", "L1", "限时秒杀", "距结束"}, {"P4", "L2", "￥119.00", "距开始"}, {"P5", "L0", "", ""}}) {
            // The activityid extra ties the page to a sale session, as the sale list does when it
            // opens a product.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class).putExtra("productId", sale[0]).putExtra("activityid", sale[1]);
            ProductDetailedActivity page = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();
            TextView price = (TextView) page.findViewById(R.id.price_new);
            // Non-empty price text marks the load as done for each of the three pages.
            BackendTestSupport.waitUntil(() -> price.getText().length() > 0);
            assertEquals(sale[2], ((TextView) page.findViewById(R.id.limit_name_tv)).getText().toString());
            assertEquals(sale[3], ((TextView) page.findViewById(R.id.limit_desc_tv)).getText().toString());
            // The bar is shown exactly when a name is expected: shown for P2 and P4, hidden for
            // P5.
            assertEquals(!sale[2].isEmpty(), page.findViewById(R.id.limit_buy_rl).isShown());
            // For a running or coming session the day field holds digits followed by 天; for the
            // ended one it does not match.
            assertEquals(!sale[2].isEmpty(), ((TextView) page.findViewById(R.id.limit_day_tv)).getText().toString().matches("\\d+天"));
        }
    }

    /** The media store's insert by path: Robolectric's legacy graphics can't decode the file it is given. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        /**
         * Returns a content URI built from the given name, without using the resolver or reading
         * the file, so the save sees a non-null result.
         */
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            return "content://media/external/images/media/" + name;
        }
    }

    /**
     * Installs ShadowMedia for this test only.
     */
    @Test
    @Config(shadows = ShadowMedia.class)
    public void galleryImageIsSavedFromTheWatermarkedAddress() throws Exception {
        // Both images are served from the backend host's /upload path.
        GalleryImage image = new GalleryImage();
        image.setUrl(backend.server.host() + "/upload/prod_p1_1.png");
        GalleryImage other = new GalleryImage();
        other.setUrl(backend.server.host() + "/upload/prod_p1_2.png");
        // as the product's picture list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductImageGalleryActivity.class)
                .putExtra("index", 1).putExtra("imglist", new ArrayList<GalleryImage>(Arrays.asList(image, other)));
        // Index 1 opens the gallery on the second image, prod_p1_2.png, so the save targets that
        // one.
        ProductImageGalleryActivity gallery = Robolectric.buildActivity(ProductImageGalleryActivity.class, intent).setup().get();

        ScreenTestSupport.clickText(gallery.getWindow().getDecorView(), "保存图片");

        // Waits for any toast, then checks its text separately, so a failure toast shows up as a
        // clear mismatch.
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.lastToast() != null);
        assertEquals("保存成功", ScreenTestSupport.lastToast());
    }

    /**
     * Opens the page with only a productId and returns once the price text equals the expected
     * string, such as "￥299.00".
     */
    private static ProductDetailedActivity open(String productId, String price) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class).putExtra("productId", productId);
        ProductDetailedActivity page = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();
        TextView shown = (TextView) page.findViewById(R.id.price_new);
        BackendTestSupport.waitUntil(() -> price.equals(shown.getText().toString()));
        return page;
    }

    /** The next screen that the page started, of the class given. */
    static Intent next(ProductDetailedActivity page, Class<?> screen) throws Exception {
        // A one-element array holds the result, because the lambda can only capture effectively
        // final locals.
        Intent[] found = new Intent[1];
        BackendTestSupport.waitUntil(() -> {
            // Drains the started intents until one matches; each non-matching one is consumed and
            // lost, and the loop also stops when the queue is empty.
            for (Intent started = shadowOf(page).getNextStartedActivity(); started != null && found[0] == null; started = shadowOf(page).getNextStartedActivity()) {
                // Example: with the queue [ShareProductDialog, OrderTipDialog] and screen
                // OrderTipDialog, the first pass stores null, the second stores the match, and the
                // loop ends.
                found[0] = screen.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
            // When nothing matched yet, waitUntil runs the drain again, which catches screens
            // started later.
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts of the 产品参数 page's rows, in order. */
    private static List<String> specs(ProductDetailedActivity activity) {
        // An empty list means not ready yet: no ProductSizeFragment, or one without a view.
        List<String> texts = new ArrayList<String>();
        ProductSizeFragment page = find(activity.getSupportFragmentManager());
        if (page == null || page.getView() == null) {
            return texts;
        }
        ListView list = (ListView) page.getView().findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // A null adapter ends the loop at once, which again gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), texts);
        }
        return texts;
    }

    /**
     * Searches depth-first through each fragment's child manager and returns the first
     * ProductSizeFragment found.
     */
    private static ProductSizeFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ProductSizeFragment) {
                return (ProductSizeFragment) fragment;
            }
            // Entries in getFragments() may be null, so a null entry is skipped instead of
            // dereferenced.
            ProductSizeFragment inner = fragment == null ? null : find(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Adds the text of every non-empty TextView in tree order; empty ones are dropped, so labels
     * and values stay paired only when both have text.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
