/*
 * A Robolectric test under the Backend rule for user 10001 that opens EmployeeBindingActivity with
 * "title" and "sharetitle" extras. It checks that the header shows the "title" value, not the
 * "sharetitle" one.
 */
package com.welreno.slzb.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The binding statistics of a personal-page card, opened as MyInfoFrament opens it. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeBindingActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void headerShowsTheCardsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmployeeBindingActivity.class)
                .putExtra("title", "学习绑定率").putExtra("sharetitle", "新人课堂");
        EmployeeBindingActivity page = Robolectric.buildActivity(EmployeeBindingActivity.class, intent).setup().get();

        assertEquals("学习绑定率", ((TextView) page.findViewById(R.id.head_title_txt)).getText().toString());
    }
}
