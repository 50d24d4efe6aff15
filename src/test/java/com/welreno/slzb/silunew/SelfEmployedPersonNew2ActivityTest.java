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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Step two of the self-employed registration: the two sides of the ID card. */
@RunWith(RobolectricTestRunner.class)
public class SelfEmployedPersonNew2ActivityTest {

    private final WxhStorage myapp = WxhStorage.getInstance();

    @After
    public void tearDown() {
        myapp.mFrontPath = null;
        myapp.mReversePath = null;
    }

    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0x00});
        out.close();
        return file.getPath();
    }

    @Test
    public void backKeepsTheCardPhotosForTheNextVisit() throws Exception {
        String front = photo("front.jpg");
        String back = photo("back.jpg");
        myapp.mFrontPath = front;
        myapp.mReversePath = back;
        SelfEmployedPersonNew2Activity first = Robolectric.buildActivity(SelfEmployedPersonNew2Activity.class).setup().get();
        myapp.mFrontPath = null;
        myapp.mReversePath = null;

        assertTrue(ScreenTestSupport.clickText(first.getWindow().getDecorView(), "返回"));
        assertTrue(first.isFinishing());

        SelfEmployedPersonNew2Activity again = Robolectric.buildActivity(SelfEmployedPersonNew2Activity.class).setup().get();
        assertEquals(front, again.findViewById(R.id.card_front_iv).getTag());
        assertEquals(back, again.findViewById(R.id.card_reverse_iv).getTag());
    }
}
