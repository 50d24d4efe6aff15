package com.welreno.slzb.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The binding statistics of a personal-page card, opened as MyInfoFrament opens it. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeBindingActivityTest {

    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void headerShowsTheCardsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmployeeBindingActivity.class)
                .putExtra("title", "学习绑定率").putExtra("sharetitle", "新人课堂");
        EmployeeBindingActivity page = Robolectric.buildActivity(EmployeeBindingActivity.class, intent).setup().get();

        assertEquals("学习绑定率", ((TextView) page.findViewById(R.id.head_title_txt)).getText().toString());
    }
}
