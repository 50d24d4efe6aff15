/*
 * Drives the course screens through Robolectric against a local BackendServer seeded with three
 * free courses: two end far ahead, one has already ended, and they are split between schools 301
 * and 302. Each test signs a user in, claims courses by clicking the product page button until its
 * label changes, then opens OrderCourseListTabActivity and reads each ViewPager tab through the
 * courses helper. The page helper follows the url extra of the last started activity and fetches
 * that page, so button clicks can be checked by content. The server is started before and stopped
 * after every test.
 */
package com.welreno.slzb.ordermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.CollegeCourseObj;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Free courses against the backend stand-in: claimed (领取) on their product pages, then listed on
 * the course screen by its filters (all / started / ended); a school's courses for its student.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCourseListTabActivityTest {

    /**
     * A fresh server per test. Its store is written directly, both to seed products and to add a
     * certificate after claiming.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        // C901 and C903 end far ahead and C902 has already ended, which is what separates the
        // started and ended tabs. C903 belongs to school 302 and never appears in an expected
        // list.
        addCourse("C901", "立体裁剪", "2099-01-01 00:00:00", "301");
        addCourse("C902", "面料基础", "2021-01-01 00:00:00", "301");
        addCourse("C903", "陈列设计", "2099-01-01 00:00:00", "302");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A free course of store S1 that began in 2020 and ends as given. */
    private void addCourse(String id, String name, String end, String schoolId) {
        // Builds the JSON by string concatenation, so ids, names and end times must not contain
        // quotes. Each course has price 0.00, storetype free, one priceMapping entry and an edxid
        // containing a plus sign.
        server.store.insert("products", JsonParser.parseString("{\"id\": \"" + id + "\", \"pid\": \"" + id + "\", \"goodsid\": \"G" + id + "\", \"name\": \"" + name + "\","
                + " \"img\": \"/upload/" + id + ".png\", \"price\": \"0.00\", \"oldPrice\": \"0.00\", \"stock\": \"50\", \"storeid\": \"S1\", \"storetype\": \"free\","
                + " \"forapp\": \"0\", \"edxid\": \"course-v1:slzb+" + id + "\", \"coursestart\": \"2020-01-01 00:00:00\", \"courseend\": \"" + end + "\","
                + " \"schoolId\": \"" + schoolId + "\", \"pics\": [], \"color\": [], \"priceMapping\": [{\"ecstoreId\": \"" + id + "-1\", \"productId\": \"" + id + "\","
                + " \"price\": \"0.00\", \"oldprice\": \"0.00\", \"stock\": \"50\"}]}").getAsJsonObject());
    }

    private void claim(String productId) throws Exception {
        // The product page takes the productId extra. setup and visible run it through its
        // lifecycle and attach it to a window so the click registers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailedActivity.class).putExtra("productId", productId);
        ProductDetailedActivity page = Robolectric.buildActivity(ProductDetailedActivity.class, intent).setup().visible().get();
        Button button = (Button) page.findViewById(R.id.addCartBtn);
        // The button must first show 领取 once the product has loaded. After the click it must show
        // 去学习, which confirms the claim was answered before the next course is claimed.
        BackendTestSupport.waitUntil(() -> "领取".equals(button.getText().toString()));
        button.performClick();
        BackendTestSupport.waitUntil(() -> "去学习".equals(button.getText().toString()));
    }

    /** The page on the stand-in that the web screen the course screen opened shows. */
    private static String page(OrderCourseListTabActivity screen) throws Exception {
        // getNextStartedActivity consumes the intent it returns, so each click that opens a page
        // needs exactly one call here.
        try (InputStream page = new URL(shadowOf(screen).getNextStartedActivity().getStringExtra("url")).openStream()) {
            // The \A delimiter makes next() return the whole stream as one token.
            return new Scanner(page, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The courses the page at that tab lists. */
    private static List<String> courses(OrderCourseListTabActivity screen, int position) throws Exception {
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(position);
        List<String> names = new ArrayList<String>();
        // The condition clears and refills names on every evaluation, so repeated checks never
        // duplicate rows. It holds only once a course row is present, so this helper cannot
        // confirm that a tab is empty.
        BackendTestSupport.waitUntil(() -> {
            names.clear();
            for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
                // Only a fragment whose view exists and whose position argument equals the
                // requested tab is read. Fragments the pager keeps for other tabs give null and
                // are skipped.
                ListView list = page.getView() == null || page.getArguments().getInt("position") != position ? null : (ListView) page.getView().findViewById(R.id.list_view);
                ListAdapter rows = list == null ? null : list.getAdapter();
                for (int i = 0; rows != null && i < rows.getCount(); i++) {
                    // Items of any other type in the adapter are ignored.
                    if (rows.getItem(i) instanceof CollegeCourseObj) {
                        names.add(((CollegeCourseObj) rows.getItem(i)).getDisplay_name());
                    }
                }
            }
            return !names.isEmpty();
        });
        return names;
    }

    @Test
    public void claimedCoursesAreListedByFilter() throws Exception {
        BackendTestSupport.signIn(server, "10001");
        claim("C901");
        claim("C902");
        // Only C901 gets a certificate, which is why the certificate button is checked as hidden
        // for C902 below.
        server.store.find("products", "id", "C901").addProperty("certificate", "立体裁剪结业证书");

        // as the "freeorder" card of the 我的 page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCourseListTabActivity.class)
                .putExtra("index", 0).putExtra("ordertype", "free").putExtra("name", "我的课程");
        OrderCourseListTabActivity screen = Robolectric.buildActivity(OrderCourseListTabActivity.class, intent).setup().visible().get();

        // Tab 0 lists both claimed courses, C902 first. C903 was never claimed and is absent.
        assertEquals(Arrays.asList("面料基础", "立体裁剪"), courses(screen, 0));
        // 查看证书 only on the course with a certificate; it and 去学习 (id with "+") open the stand-in's pages
        ListView list = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // Keeps the attached fragment at position 0, and leaves list unchanged for every other
            // fragment.
            list = page.getView() != null && page.getArguments().getInt("position") == 0 ? (ListView) page.getView().findViewById(R.id.list_view) : list;
        }
        // The row lookup goes by course name, so each check hits the right row whatever the order.
        assertEquals(View.GONE, ScreenTestSupport.row(list, "面料基础").findViewById(R.id.btn_zhengshu_info).getVisibility());
        ScreenTestSupport.row(list, "立体裁剪").findViewById(R.id.btn_zhengshu_info).performClick();
        // The certificate click starts the web screen, and its fetched page must contain the
        // certificate name set above.
        assertTrue(page(screen).contains("立体裁剪结业证书"));
        ScreenTestSupport.row(list, "立体裁剪").findViewById(R.id.btn_go_study).performClick();
        // The go-study page carries the course's end time, so it must show C901's far end.
        assertTrue(page(screen).contains("2099-01-01"));
        // Tab 1 holds C901, whose end is still ahead, and tab 2 holds the ended C902.
        assertEquals(Arrays.asList("立体裁剪"), courses(screen, 1));
        assertEquals(Arrays.asList("面料基础"), courses(screen, 2));
        // the course orders, apart from the user's goods orders
        ListView orders = (ListView) Robolectric.buildActivity(OrderCourseListActivity.class, intent).setup().get().findViewById(R.id.list_view);
        // Built from the same intent, the order list must hold exactly two data rows once header
        // and footer views are subtracted, one per claimed course.
        BackendTestSupport.waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount() == 2);
    }

    @Test
    public void schoolCoursesAreListedForItsStudent() throws Exception {
        // The iscollege flag and studentno extra below switch the same screen to a school listing.
        BackendTestSupport.signIn(server, "10003");
        // as the 我的 page's school row opens it for the student's number
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCourseListTabActivity.class)
                .putExtra("index", 0).putExtra("ordertype", "free").putExtra("name", "示例服装学院")
                .putExtra("iscollege", true).putExtra("studentno", "S301001");
        OrderCourseListTabActivity screen = Robolectric.buildActivity(OrderCourseListTabActivity.class, intent).setup().visible().get();

        // Tab 0 lists three courses: C901, C902 and a course the backend already holds. C903 of
        // school 302 is absent, and tab 2 again holds only the ended C902.
        assertEquals(Arrays.asList("服装设计基础", "立体裁剪", "面料基础"), courses(screen, 0));
        assertEquals(Arrays.asList("面料基础"), courses(screen, 2));
    }
}
