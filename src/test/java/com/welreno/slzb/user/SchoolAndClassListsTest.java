/*
 * Exercises the school and class picker lists, where a tap must act on the tapped row's item. A
 * BackendServer is started before each test and stopped after it. Each test signs in a seeded
 * user, opens a picker with its intent extras, waits for the list to load, and taps the first row.
 * It then checks the intent started, the row stored in schoolbinds, or the EventBus event
 * received. The last test registers the test instance itself, so onEvent stores the event in
 * picked.
 */
package com.welreno.slzb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.event.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/**
 * The pull-to-refresh picker lists (layout sel_college_view) against the backend stand-in: a tap
 * on a row acts on that row's item, the first row included.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolAndClassListsTest {

    private BackendServer server;
    /**
     * Stays null until an event arrives, so assertNotNull shows whether the pick was posted at
     * all.
     */
    private Event.PublishViewEvent picked;

    /**
     * greenrobot EventBus finds subscriber methods by the name onEvent and the event's parameter
     * type, so this signature must stay as it is.
     */
    public void onEvent(Event.PublishViewEvent event) {
        picked = event;
    }

    @Before
    public void startServer() throws Exception {
        // Started fresh for each test, so a bind or sign-in in one test is not seen by the next.
        server = BackendTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the screen's list to show both rows, then taps the first. */
    private static void tapFirstOf(Activity screen, String first, String second) throws Exception {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Waits for the second row rather than the first, so the whole list has loaded before the
        // first row is tapped.
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.row(list, second) != null);
        ScreenTestSupport.tapRow(list, first);
    }

    @Test
    public void studentBindsToTheFirstSchoolListed() throws Exception {
        BackendTestSupport.signIn(server, "10001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelCollegeActivity.class).putExtra("type", "studentsAuth");
        SelCollegeActivity schools = Robolectric.buildActivity(SelCollegeActivity.class, open).setup().get();
        tapFirstOf(schools, "示例服装学院", "示例设计职业学院");

        Intent bindIntent = shadowOf(schools).getNextStartedActivity();
        // 301 is the id of 示例服装学院, the first school, which the bind screen receives.
        assertEquals("301", bindIntent.getStringExtra("col_id"));
        CollegeBindActivity bind = Robolectric.buildActivity(CollegeBindActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.college_name_edt)).setText("小丝");
        ((EditText) bind.findViewById(R.id.college_no_edt)).setText("S301009");
        bind.findViewById(R.id.college_bind_btn).performClick();
        // The bind screen finishing marks the bind as sent, so the store is read only after that.
        BackendTestSupport.waitUntil(bind::isFinishing);
        JsonObject row = server.store.find("schoolbinds", "bindcode", "S301009");
        // Joining the three fields into one string lets a single assertion show all of them on
        // failure.
        assertEquals("10001 301 student", row.get("pfid").getAsString() + " " + row.get("schoolId").getAsString()
                + " " + row.get("roletype").getAsString());
    }

    @Test
    public void clearingTheSchoolSearchListsAllSchoolsAgain() throws Exception {
        BackendTestSupport.signIn(server, "10001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelCollegeActivity.class).putExtra("type", "studentsAuth");
        SelCollegeActivity schools = Robolectric.buildActivity(SelCollegeActivity.class, open).setup().get();
        ListView list = (ListView) schools.findViewById(android.R.id.list);
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.row(list, "示例设计职业学院") != null);

        ((EditText) schools.findViewById(R.id.filter_txt)).setText("设计");
        // The filter drops schools whose name lacks 设计, so the first school leaving the list shows
        // that the filter took effect.
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.row(list, "示例服装学院") == null);

        // Clearing must list every school again, not leave the filtered rows.
        schools.findViewById(R.id.clear_btn).performClick();
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.row(list, "示例服装学院") != null);
        assertNotNull(ScreenTestSupport.row(list, "示例设计职业学院"));
    }

    @Test
    public void teacherOpensTheFirstClassAndSeesItsStudents() throws Exception {
        BackendTestSupport.signIn(server, "10002");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeacherMClassActivity.class).putExtra("sid", "301");
        TeacherMClassActivity classes = Robolectric.buildActivity(TeacherMClassActivity.class, open).setup().get();
        tapFirstOf(classes, "服装设计一班", "服装设计二班");

        Intent studentsIntent = shadowOf(classes).getNextStartedActivity();
        // 311 is the id of 服装设计一班, passed on to the student list.
        assertEquals("311", studentsIntent.getStringExtra("scid"));
        TeacherMClassStudentActivity students = Robolectric.buildActivity(TeacherMClassStudentActivity.class, studentsIntent).setup().get();
        ListView studentList = (ListView) students.findViewById(android.R.id.list);
        BackendTestSupport.waitUntil(() -> ScreenTestSupport.row(studentList, "小宝") != null);
    }

    @Test
    public void formOptionTappedFirstIsTheOnePicked() throws Exception {
        BackendTestSupport.signIn(server, "10001");
        // Registered before the screen is built, so an event posted on the tap reaches onEvent.
        EventBus.getDefault().register(this);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelClassActivity.class).putExtra("tag", "school");
        SelClassActivity options = Robolectric.buildActivity(SelClassActivity.class, open).setup().get();
        tapFirstOf(options, "丝路学院", "安妍学院");

        assertNotNull(picked);
        // The event carries the first option's key and value, SC1 and 丝路学院.
        assertEquals("SC1 丝路学院", picked.selClassK + " " + picked.selClassV);
        // Picking an option also closes the picker.
        assertTrue(options.isFinishing());
    }
}
