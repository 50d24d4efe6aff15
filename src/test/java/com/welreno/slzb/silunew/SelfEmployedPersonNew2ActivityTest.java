/*
 * Checks that the ID card photo paths held in the WxhStorage singleton survive leaving step two by
 * its back control. The paths are set, step two is built so it shows them, and they are then
 * cleared, so the second visit can show them only if the back press wrote them back. tearDown
 * clears them again because the singleton outlives each test.
 */
package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Step two of the self-employed registration: the two sides of the ID card. */
@RunWith(RobolectricTestRunner.class)
public class SelfEmployedPersonNew2ActivityTest {

    private final WxhStorage myapp = WxhStorage.getInstance();

    @After
    public void tearDown() {
        myapp.mFrontPath = null;
        myapp.mReversePath = null;
    }

    @Test
    public void backKeepsTheCardPhotosForTheNextVisit() throws Exception {
        String front = ScreenTestSupport.cachedFile("front.jpg");
        String back = ScreenTestSupport.cachedFile("back.jpg");
        myapp.mFrontPath = front;
        myapp.mReversePath = back;
        SelfEmployedPersonNew2Activity first = Robolectric.buildActivity(SelfEmployedPersonNew2Activity.class).setup().get();
        myapp.mFrontPath = null;
        myapp.mReversePath = null;

        assertTrue(ScreenTestSupport.clickText(first.getWindow().getDecorView(), "返回"));
        assertTrue(first.isFinishing());

        SelfEmployedPersonNew2Activity again = Robolectric.buildActivity(SelfEmployedPersonNew2Activity.class).setup().get();
        // Each image view carries its file path as its tag, which is how the test checks which
        // photo is shown.
        assertEquals(front, again.findViewById(R.id.card_front_iv).getTag());
        assertEquals(back, again.findViewById(R.id.card_reverse_iv).getTag());
    }
}
