/*
 * Robolectric tests of the main tab screen for user 10001 against a BackendServer that is started
 * and signed into before each test. setUp also writes the saved account into the "perference"
 * preferences, and the tests that wait for WxhStorage's home config rely on that saved login.
 * Tests either build the activity from an intent and read what it starts, or add a fragment into
 * center_layout with commitNow and act on its views. Several post EventBus events as other screens
 * would, then idle the main looper or poll with waitUntil. The server's store is seeded or edited
 * directly and read back to check side effects.
 */
package com.welreno.slzb.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.BackendTestSupport;
import com.google.gson.JsonParser;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.publish.PublishViewActivity;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.tab.framentTab.NoticeDetailFragment;
import com.welreno.slzb.tab.framentTab.ShoppingCartFragment;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A signed-in user (10001) on the main screen: a store notice opens that store, a notice in the
 * message tab that switches tabs keeps the main screen open, the avatar of a friend notice there
 * opens its sender, a link to the "Me" page opens it on the bar of the stand-in's menu, a post
 * shared from the feed to WeChat reaches the WeChat SDK (here: not installed), a row deleted in the
 * cart tab leaves it, the identity application offers its forms until one is filed, and a second
 * touch on the feed tab or 去发布 on the own empty page opens the publish form.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTabActivityTest {

    /**
     * Its store field is read and written directly to seed notices and posts and to check the
     * cart.
     */
    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        // Starting comes before signing in, which needs the running server.
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10001");
        // the saved account the main screen signs in again with
        RuntimeEnvironment.getApplication().getSharedPreferences("perference", Context.MODE_PRIVATE).edit()
                .putString("user", "13800000001").putString("pwa", "123456").commit();
    }

    @After
    public void stopServer() {
        // Runs after every test, even a failed one.
        server.stop();
    }

    @Test
    public void storeNoticeOpensTheStoreByItsId() {
        Notice notice = new Notice();
        // Type "4" is the store notice; dataid and title are expected to reappear as the store
        // intent's storeid and name.
        notice.setSysnotitype("4");
        notice.setDataid("S100");
        notice.setSysnotititle("小丝的店");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentTabActivity.class)
                .putExtra("type", "sysnotification").putExtra("sysnotitype", "4").putExtra("notice", notice);
        MainFragmentTabActivity main = Robolectric.buildActivity(MainFragmentTabActivity.class, intent).setup().get();

        Intent store = null;
        // Drains the application's queue of started intents, skipping intents without a component
        // and keeping the last CategoryThemeActivity one.
        for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); started != null; started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (started.getComponent() != null && CategoryThemeActivity.class.getName().equals(started.getComponent().getClassName())) {
                store = started;
            }
        }
        assertNotNull(store);
        assertEquals("S100", store.getStringExtra("storeid"));
        assertEquals("小丝的店", store.getStringExtra("name"));
    }

    @Test
    public void tabNoticeInTheMessageTabKeepsTheMainScreen() {
        // Built without an intent, so no notice is handled on start.
        MainFragmentTabActivity main = Robolectric.buildActivity(MainFragmentTabActivity.class).setup().get();
        NoticeDetailFragment notices = new NoticeDetailFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.center_layout, notices).commitNow();

        notices.gotoMain("class", "productpage", "");
        // The tab switch is posted, so the looper must run before checking that main stays open.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(main.isFinishing());
    }

    @Test
    public void avatarOfAFriendNoticeInTheMessageTabOpensItsSender() throws Exception {
        // Two friend notices from different senders; f2 is a day newer than f1.
        friendNotice("f1", "1", "2026-12-03 10:00:00", "10002");
        friendNotice("f2", "11", "2026-12-04 10:00:00", "10003");
        MainFragmentTabActivity main = Robolectric.buildActivity(MainFragmentTabActivity.class).setup().get();
        NoticeDetailFragment notices = new NoticeDetailFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.center_layout, notices).commitNow();
        // Polls the local database the fragment fills until f1 has arrived from the server.
        BackendTestSupport.waitUntil(() -> FinalDb.create(main, "menineapp.db", true, 1, null).findById("f1", Notice.class) != null);
        // Switches the fragment to the list that holds the friend notices.
        notices.getView().findViewById(R.id.rl_title2).performClick();
        ListView list = (ListView) notices.getView().findViewById(R.id.list_view);
        // newest first, with the seed's follower notice last
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Newest first puts f2 at row 0, f1 at row 1 and the seed notice at row 2, so row 1's
        // avatar belongs to sender 10002.
        list.getAdapter().getView(1, null, list).findViewById(R.id.user_img).performClick();

        Intent user = shadowOf(main).getNextStartedActivity();
        // Skips other started intents until one for UserInfoMainActivity appears, or the queue
        // runs out and the assertion below fails.
        while (user != null && (user.getComponent() == null || !UserInfoMainActivity.class.getName().equals(user.getComponent().getClassName()))) {
            user = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(user);
        assertEquals("10002", user.getStringExtra("pfid"));
    }

    /**
     * Builds a notice addressed to 10001, with sendtime and sendtimedate set to the same string
     * and the sender nested under redatajson.sendpfid, and inserts it into the store's "notices"
     * collection.
     */
    private void friendNotice(String messid, String type, String sendtime, String sender) {
        JsonObject notice = new JsonObject();
        notice.addProperty("messid", messid);
        notice.addProperty("topfid", "10001");
        notice.addProperty("sysnotitype", type);
        notice.addProperty("sendtime", sendtime);
        notice.addProperty("sendtimedate", sendtime);
        JsonObject more = new JsonObject();
        more.addProperty("sendpfid", sender);
        notice.add("redatajson", more);
        server.store.insert("notices", notice);
    }

    @Test
    public void personLinkOpensTheMePageOfTheServerMenu() throws Exception {
        // The controller is kept so that a new intent can be delivered to the running activity.
        ActivityController<MainFragmentTabActivity> controller = Robolectric.buildActivity(MainFragmentTabActivity.class).setup();
        // the saved login brings the stand-in's menu, whose fourth entry is "personpage"
        BackendTestSupport.waitUntil(() -> WxhStorage.getInstance().getHomeConfig() != null);
        // Runs the posted work that applies the loaded menu to the tab bar before the link
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();

        // Delivered through onNewIntent, as a link would reach the already-open screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("slzb://app/openNewOPE005Actity?opetag=person")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("personpage", controller.get().getCurrentTag());
        // the page's tab is the bar's fourth, pressed, and shows a served image of its own for each state
        WxhTabView me = (WxhTabView) controller.get().findViewById(R.id.tab_widget).findViewWithTag(3);
        assertTrue(me.isPress());
        ImageView on = (ImageView) me.findViewById(R.id.tab_press_iv), off = (ImageView) me.findViewById(R.id.tab_unpress_iv);
        // Both image loads must finish first, because getLoadingUriForView is null only when no
        // load is pending for that view.
        BackendTestSupport.waitUntil(() -> ImageLoader.getInstance().getLoadingUriForView(on) == null && ImageLoader.getInstance().getLoadingUriForView(off) == null);
        // sameAs compares pixels, so this proves the pressed and unpressed images differ.
        assertFalse(((BitmapDrawable) on.getDrawable()).getBitmap().sameAs(((BitmapDrawable) off.getDrawable()).getBitmap()));
    }

    @Test
    public void secondTouchOnTheFeedTabAndPublishOnTheOwnEmptyPageOpenThePublishForm() throws Exception {
        MainFragmentTabActivity main = Robolectric.buildActivity(MainFragmentTabActivity.class).setup().get();
        BackendTestSupport.waitUntil(() -> WxhStorage.getInstance().getHomeConfig() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Tag 2 is the third tab, the feed, whose tag name is checked below.
        View feed = main.findViewById(R.id.tab_widget).findViewWithTag(2);
        feed.performClick();
        assertEquals("tideisee", main.getCurrentTag());
        // Empties the queue so the next read sees only what the second touch starts.
        shadowOf(main).clearNextStartedActivities();
        feed.performClick();
        assertEquals(PublishViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Removing the user's own posts makes the own page load empty and show its footer.
        for (JsonObject post : server.store.findAll("posts", "pfid", "10001")) {
            server.store.remove("posts", post);
        }
        Intent own = new Intent(main, UserInfoMainActivity.class).putExtra("pfid", "10001");
        UserInfoMainActivity page = Robolectric.buildActivity(UserInfoMainActivity.class, own).setup().get();
        // footview is a private field, read through reflection.
        View empty = ReflectionHelpers.getField(page, "footview");
        BackendTestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        TextView publish = (TextView) empty.findViewById(R.id.emp_btn);
        assertEquals("去发布", publish.getText().toString());
        publish.performClick();
        assertEquals(PublishViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postSharedToWechatFromTheFeedAsksForWechat() {
        Robolectric.buildActivity(MainFragmentTabActivity.class).setup().get();
        // as ShareDialog posts it for a feed post ("post")
        Event.ProductDetailedImageClickEvent share = new Event.ProductDetailedImageClickEvent();
        // The share tag that this test expects to produce the not-installed prompt.
        share.setTag("shareWechat");
        share.setPubid("P1");
        share.setPupkid("PK1");
        share.setImgurl("http://127.0.0.1:1/p1.jpg");
        share.setTitle("帖子");
        EventBus.getDefault().post(share);
        // The event is handled on the main looper, so it must run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // A toast can carry its text in a custom TextView view or as plain text; this handles
        // both.
        assertEquals("您还没有安装微信客户端，请先安装哦~", toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedCartRowLeavesTheCartTab() throws Exception {
        MainFragmentTabActivity main = Robolectric.buildActivity(MainFragmentTabActivity.class).setup().get();
        ShoppingCartFragment cart = new ShoppingCartFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.center_layout, cart).commitNow();
        RecyclerView rows = (RecyclerView) cart.getView().findViewById(R.id.recycleView);
        // Waits up to 2000 ms until both cart rows have been laid out.
        ScreenTestSupport.waitUntilLaidOut(rows, 2000, () -> rows.getChildCount() == 2);

        rows.getChildAt(0).findViewById(R.id.del_img).performClick();
        // Deleting asks for confirmation first; the right button of the latest dialog confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.wxh_confirm_right_tv).performClick();

        ScreenTestSupport.waitUntilLaidOut(rows, 2000, () -> rows.getChildCount() == 1);
        assertTrue(ScreenTestSupport.shows(rows, "丝绒口红") && !ScreenTestSupport.shows(rows, "碎花连衣裙"));
        // Besides the screen, the server's store must have lost exactly one of the user's two
        // rows.
        assertEquals(1, server.store.findAll("cart", "pfid", "10001").size());
    }

    @Test
    public void identityApplicationOffersItsFormsUntilOneIsFiled() throws Exception {
        MainFragmentTabActivity main = Robolectric.buildActivity(MainFragmentTabActivity.class).setup().get();
        // as the "applyform" card posts it
        Event.IdentityEvent apply = new Event.IdentityEvent();
        apply.setTag("IdentitySelect");
        EventBus.getDefault().post(apply);
        // With no filed form, the event opens the identity selection dialog; framework fragments
        // are queried, not support ones.
        BackendTestSupport.waitUntil(() -> main.getFragmentManager().findFragmentByTag("SelectIdentityDialog") != null);
        assertNull(main.getFragmentManager().findFragmentByTag("HintJustDialog"));

        // A post by 10001 whose lable marks a filed identity form; after it, the same event must
        // show the hint dialog instead.
        server.store.insert("posts", JsonParser.parseString("{\"pkid\": \"A1\", \"pfid\": \"10001\","
                + " \"lable\": \"systempostarticlelablehideapplyformidentity_teacher\"}").getAsJsonObject());
        EventBus.getDefault().post(apply);
        BackendTestSupport.waitUntil(() -> main.getFragmentManager().findFragmentByTag("HintJustDialog") != null);
    }

    @Test
    public void publishFormsLocationRequestGetsAFix() throws Exception {
        // Saved coordinates are stored as strings in the "test_sp" preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("test_sp", Context.MODE_PRIVATE).edit()
                .putString("latitude", "31.23").putString("longitude", "121.47").commit();
        // Resetting to 0 ensures the wait below passes only once the event has set a new value.
        CurrentLocation.latitude = 0;
        Robolectric.buildActivity(MainFragmentTabActivity.class).setup();
        // as the publish form asks for the location
        Event.LocationEvent start = new Event.LocationEvent();
        start.setTag("startLocation");
        EventBus.getDefault().post(start);

        // An exact double comparison, which holds when the stored string "31.23" is parsed as is.
        BackendTestSupport.waitUntil(() -> CurrentLocation.latitude == 31.23);
    }
}
