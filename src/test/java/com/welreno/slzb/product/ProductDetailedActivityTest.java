package com.welreno.slzb.product;

import static com.welreno.slzb.ScreenTestSupport.clickText;
import static com.welreno.slzb.ScreenTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.user.MyCollectionProductActivty;
import com.welreno.slzb.util.dialog.ShareProductDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's page against the backend stand-in: its price and its specification table; a favourite
 * made there; the reader's follow state of its publisher and its store; a share.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailedActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void productPageShowsPriceAndSpecs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class);
        intent.putExtra("productId", "P1");
        final ProductDetailedActivity activity = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();

        final TextView price = (TextView) activity.findViewById(R.id.price_new);
        assertTrue(BackendTestSupport.waitFor(() -> "￥299.00".equals(price.getText().toString())));

        assertTrue(BackendTestSupport.waitFor(() -> specs(activity).size() > 0));
        List<String> specs = specs(activity);
        assertEquals("编码", specs.get(0));
        assertEquals("NO0001", specs.get(1));
        assertTrue(specs.toString(), specs.contains("面料") && specs.contains("真丝"));
    }

    @Test
    public void favouritedProductIsInTheFavouritesList() throws Exception {
        BackendTestSupport.signIn(server, "10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class);
        intent.putExtra("productId", "P6");
        final ProductDetailedActivity activity = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();
        final TextView price = (TextView) activity.findViewById(R.id.price_new);
        assertTrue(BackendTestSupport.waitFor(() -> "￥359.00".equals(price.getText().toString())));

        final ImageView heart = (ImageView) activity.findViewById(R.id.like_img);
        activity.clickLike(heart);
        assertTrue(BackendTestSupport.waitFor(() -> heart.getDrawable() != null
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.icon_product_unlike));

        MyCollectionProductActivty favourites = Robolectric.buildActivity(MyCollectionProductActivty.class).setup().get();
        final ListView list = (ListView) favourites.findViewById(R.id.list_view);
        assertTrue(BackendTestSupport.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
        List<String> texts = new ArrayList<String>();
        collect(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), texts);
        assertTrue(texts.toString(), texts.contains("修护精华"));
    }

    @Test
    public void shareIconOpensTheChannelsAndTheChannelTappedShares() throws Exception {
        BackendTestSupport.signIn(server, "10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class);
        intent.putExtra("productId", "P1");
        final ProductDetailedActivity activity = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();
        final TextView price = (TextView) activity.findViewById(R.id.price_new);
        assertTrue(BackendTestSupport.waitFor(() -> "￥299.00".equals(price.getText().toString())));

        activity.findViewById(R.id.share_btn).performClick();
        Intent channels = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareProductDialog.class.getName(), channels.getComponent().getClassName());
        ShareProductDialog sheet = Robolectric.buildActivity(ShareProductDialog.class, channels).setup().get();
        // The product's WeChat share runs (the stand-in has no WeChat app).
        assertTrue(clickText(sheet.getWindow().getDecorView(), "微信好友"));
        assertTrue(BackendTestSupport.waitFor(() -> "您还没有安装微信客户端，请先安装哦~".equals(lastToast())));
    }

    @Test
    public void publisherFollowedAndStoreNotShowAsSuch() throws Exception {
        // 小宝 follows the publisher 小路, not the store 丝路服饰.
        BackendTestSupport.signIn(server, "10003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class).putExtra("productId", "P1");
        final ProductDetailedActivity activity = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();
        final ImageView publisher = (ImageView) activity.findViewById(R.id.iv_follow_puhlisher);
        final ImageView shop = (ImageView) activity.findViewById(R.id.follow_img);
        assertTrue(BackendTestSupport.waitFor(() -> shows(shop, R.mipmap.btn_discover_unfollow)));
        assertTrue(shows(publisher, R.mipmap.btn_me_follow));
    }

    private static boolean shows(ImageView view, int image) {
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == image;
    }

    /** The texts of the 产品参数 page's rows, in order. */
    private static List<String> specs(ProductDetailedActivity activity) {
        List<String> texts = new ArrayList<String>();
        ProductSizeFragment page = find(activity.getSupportFragmentManager());
        if (page == null || page.getView() == null) {
            return texts;
        }
        ListView list = (ListView) page.getView().findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), texts);
        }
        return texts;
    }

    private static ProductSizeFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ProductSizeFragment) {
                return (ProductSizeFragment) fragment;
            }
            ProductSizeFragment inner = fragment == null ? null : find(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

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
