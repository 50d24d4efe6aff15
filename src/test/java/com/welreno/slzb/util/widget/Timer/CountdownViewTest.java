package com.welreno.slzb.util.widget.Timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The countdown's edges: a stopped or restarted count never reports an end, and a span already
 * over shows zero without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownViewTest {

    private CountdownView countdown;
    private int ended;

    @Before
    public void makeView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        countdown = new CountdownView(activity);
        activity.setContentView(countdown);
        countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                ended++;
            }
        });
    }

    private void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void stoppedOrRestartedCountNeverEndsEarly() {
        countdown.start(2000);
        countdown.stop();
        pass(5000);
        assertEquals(0, ended);
        assertEquals("00:00:02", countdown.getText().toString());

        countdown.start(1000);
        countdown.start(10000);
        pass(2000);
        assertEquals(0, ended);
        assertEquals("00:00:08", countdown.getText().toString());
    }

    @Test
    public void spanAlreadyOverShowsZeroWithoutEnding() {
        countdown.start(-5000);
        pass(2000);
        assertEquals("00:00:00", countdown.getText().toString());
        assertEquals(0, ended);
    }
}
