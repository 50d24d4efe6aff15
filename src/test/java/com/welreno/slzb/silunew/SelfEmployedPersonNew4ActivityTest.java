/*
 * Tests step four with the WxhStorage singleton as its shared state: setUp gives it fresh
 * RequestParams and a username and clears the step-three fields and photo path, and tearDown
 * resets them because the singleton outlives each test. Each test reaches step four through a real
 * step three, whose next press supplies the intent step four opens with and whose fields end up in
 * the same params. The photo is a small file in the cache directory, and its path in mMianGuanPath
 * is what step four reads.
 */
package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.storage.WxhStorage;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Step four of the self-employed registration: the bare-head photo, between steps three and five. */
@RunWith(RobolectricTestRunner.class)
public class SelfEmployedPersonNew4ActivityTest {

    private WxhStorage myapp;

    @Before
    public void setUp() {
        myapp = WxhStorage.getInstance();
        // A fresh RequestParams per test, so the has() checks see only what this run added.
        myapp.curParams = new RequestParams();
        myapp.curUsername = "张三";
        // Cleared so no value left by another test can reach these steps.
        myapp.address = null;
        myapp.startdate = null;
        myapp.enddate = null;
        myapp.mMianGuanPath = null;
    }

    @After
    public void tearDown() {
        myapp.curParams = null;
        myapp.curUsername = null;
        myapp.mMianGuanPath = null;
    }

    /** Step three's "next" opens step four. */
    private Intent stepFourIntentFromStepThree() {
        Intent fromStepTwo = new Intent(RuntimeEnvironment.getApplication(), SelfEmployedPersonNew3Activity.class);
        fromStepTwo.putExtra("address", "南京市鼓楼区中山路1号");
        fromStepTwo.putExtra("startdate", "2020.01.01");
        fromStepTwo.putExtra("enddate", "2040.01.01");
        SelfEmployedPersonNew3Activity stepThree = Robolectric.buildActivity(SelfEmployedPersonNew3Activity.class, fromStepTwo).setup().get();
        // Calls the handler directly with a null view instead of going through a click.
        stepThree.nextbtn(null);
        Intent next = shadowOf(stepThree).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SelfEmployedPersonNew4Activity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mianguan.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // Only a few bytes are written; the tests use the file's path, not its content.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0x00});
        out.close();
        return file;
    }

    @Test
    public void photoIsAddedToTheRegistrationAndStepFiveOpensWithTheUsername() throws Exception {
        Intent intent = stepFourIntentFromStepThree();
        // Set after step three ran and before step four is built, which is when step four reads it
        // to show the photo.
        myapp.mMianGuanPath = photo().getPath();

        SelfEmployedPersonNew4Activity stepFour = Robolectric.buildActivity(SelfEmployedPersonNew4Activity.class, intent).setup().get();
        assertEquals(myapp.mMianGuanPath, stepFour.findViewById(R.id.jyz_mianguan_iv).getTag());
        stepFour.findViewById(R.id.silu_sep_new4_next).performClick();

        Intent next = shadowOf(stepFour).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SelfEmployedPersonNew5Activity.class.getName(), next.getComponent().getClassName());
        // step three's fields and step four's photo travel together in the shared params
        assertTrue(myapp.curParams.has("zhusuo"));
        assertTrue(myapp.curParams.has("startdate"));
        assertTrue(myapp.curParams.has("selfieImg"));

        SelfEmployedPersonNew5Activity stepFive = Robolectric.buildActivity(SelfEmployedPersonNew5Activity.class, next).setup().get();
        String tip = ((TextView) stepFive.findViewById(R.id.video_tip)).getText().toString();
        // Step five's video tip includes the username set in setUp.
        assertTrue(tip, tip.contains("我是张三"));
    }

    @Test
    public void withoutAPhotoStepFiveDoesNotOpen() {
        Intent intent = stepFourIntentFromStepThree();
        SelfEmployedPersonNew4Activity stepFour = Robolectric.buildActivity(SelfEmployedPersonNew4Activity.class, intent).setup().get();
        stepFour.findViewById(R.id.silu_sep_new4_next).performClick();

        // With no photo path, next neither starts step five nor adds selfieImg to the params.
        assertNull(shadowOf(stepFour).getNextStartedActivity());
        assertFalse(myapp.curParams.has("selfieImg"));
    }

    @Test
    public void backKeepsThePhotoForTheNextVisit() throws Exception {
        Intent intent = stepFourIntentFromStepThree();
        String path = photo().getPath();
        myapp.mMianGuanPath = path;
        SelfEmployedPersonNew4Activity first = Robolectric.buildActivity(SelfEmployedPersonNew4Activity.class, intent).setup().get();
        // Cleared after building, so the check below proves the back press stores the path again.
        myapp.mMianGuanPath = null;
        first.breakbtn(null);
        assertTrue(first.isFinishing());
        assertEquals(path, myapp.mMianGuanPath);

        SelfEmployedPersonNew4Activity again = Robolectric.buildActivity(SelfEmployedPersonNew4Activity.class, intent).setup().get();
        assertEquals(path, again.findViewById(R.id.jyz_mianguan_iv).getTag());
    }
}
