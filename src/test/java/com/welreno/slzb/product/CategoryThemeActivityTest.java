/*
 * Checks the store-tagged CategoryThemeActivity for store S2 against a backend started and signed
 * in as user 10001 before each test, with the stored cart count set to 3. The first test reads the
 * badge, clicks the view with id cart_btn, follows the resulting intent into ShareDialog and taps
 * a share channel. The second waits until the private ifFollowStore field is set, then reads the
 * follow image through reflection.
 */
package com.welreno.slzb.product;

import static com.welreno.slzb.ScreenTestSupport.clickText;
import static com.welreno.slzb.ScreenTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A brand page opened from a card: its share button shares the brand on the channel tapped, and the cart badge shows the
 * count; a brand the reader (小丝, 10001) follows shows as followed.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryThemeActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10001");
        // Set before the activity is built, because the badge is read right after setup with no
        // wait.
        WxhStorage.getInstance().setShoppingCartNum(3);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void shareButtonSharesTheBrandAndBadgeShowsTheCartCount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryThemeActivity.class)
                .putExtra("tag", "store").putExtra("storeid", "S2").putExtra("name", "安妍美妆")
                .putExtra("shareId", "S2");
        CategoryThemeActivity activity = Robolectric.buildActivity(CategoryThemeActivity.class, intent).setup().get();

        TextView badge = (TextView) activity.findViewById(R.id.cartnum_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // Clicking cart_btn starts ShareDialog, as the next assertion checks.
        activity.findViewById(R.id.cart_btn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDialog.class.getName(), share.getComponent().getClassName());
        // The url must carry the store id and the store type. Passing the url as the message shows
        // it when the check fails.
        assertTrue(share.getStringExtra("url"), share.getStringExtra("url").contains("&id=S2&type=store"));

        // The sheet's 微信好友 reaches the page's WeChat share (the stand-in has no WeChat app).
        ShareDialog sheet = Robolectric.buildActivity(ShareDialog.class, share).setup().get();
        assertTrue(clickText(sheet.getWindow().getDecorView(), "微信好友"));
        // This toast is the result the test expects when the WeChat channel is tapped with no
        // WeChat client installed.
        assertTrue(BackendTestSupport.waitFor(() -> "您还没有安装微信客户端，请先安装哦~".equals(lastToast())));
    }

    @Test
    public void followedBrandShowsAsFollowed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryThemeActivity.class)
                .putExtra("tag", "store").putExtra("storeid", "S2").putExtra("name", "安妍美妆");
        final CategoryThemeActivity activity = Robolectric.buildActivity(CategoryThemeActivity.class, intent).setup().get();
        // ifFollowStore stays null until the follow state has loaded, so the image is only read
        // after that.
        assertTrue(BackendTestSupport.waitFor(() -> ReflectionHelpers.getField(activity, "ifFollowStore") != null));
        ImageView follow = ReflectionHelpers.getField(activity, "follow_img");
        // shadowOf reports the resource the drawable was created from, which must be the followed
        // icon for a store user 10001 follows.
        assertEquals(R.mipmap.btn_discover_follow, shadowOf(follow.getDrawable()).getCreatedFromResId());
    }
}
