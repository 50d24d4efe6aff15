package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welreno.slzb.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen after a passed real-name check: its button goes on to the job the check was for. */
@RunWith(RobolectricTestRunner.class)
public class MyIdentifySuccActivityTest {

    @Test
    public void afterTheCheckForAnAccountTheButtonOpensAddingTheAccount() {
        // as the real-name check opens it when it was started to add a withdrawal account
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyIdentifySuccActivity.class);
        intent.putExtra("realname", "张三");
        intent.putExtra("identCode", "110105199003071239");
        intent.putExtra("type", "addAcount");
        MyIdentifySuccActivity succ = Robolectric.buildActivity(MyIdentifySuccActivity.class, intent).setup().get();

        assertTrue(ScreenTestSupport.clickText(succ.getWindow().getDecorView(), "设置提现账号"));

        Intent next = shadowOf(succ).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyAddAlipayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("张三", next.getStringExtra("realname"));
        assertTrue(succ.isFinishing());
    }
}
