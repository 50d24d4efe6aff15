/*
 * Calls NotificationReceiver.onReceive directly with an intent whose bundle extra holds a chat
 * notice. It then scans the activities started on the application for the expected class. The
 * first test leaves the shadow ActivityManager's process list as Robolectric sets it. The second
 * empties that list first and expects StartMainActivity, carrying the notice as launchBundle.
 */
package com.welreno.slzb.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welreno.slzb.StartMainActivity;
import com.welreno.slzb.dataobject.ChatingItem;
import com.welreno.slzb.message.ChatDetailedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Tapping a chat notification: with the app running it opens the chat with the sender over the
 * main screen; with the app gone it starts the app with the notice as its launchBundle.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A type of chat plus a serialized ChatingItem; its sender id and name are what the first test
     * expects back as frompfid and username.
     */
    private Bundle chatNotice() {
        ChatingItem chat = new ChatingItem();
        chat.setFormid("10003");
        chat.setFromname("小宝");
        Bundle bundle = new Bundle();
        bundle.putString("type", "chat");
        bundle.putSerializable("ChatingItem", chat);
        return bundle;
    }

    /**
     * Drains the started-activity queue in order, skipping intents without a component or of
     * another class; returns the first match, or null once the queue is empty. Skipped intents are
     * consumed and can't be read again.
     */
    private Intent startedActivity(String className) {
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            if (started.getComponent() != null && className.equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void chatNoticeOpensTheChatWhileTheAppRuns() {
        new NotificationReceiver().onReceive(app, new Intent().putExtra("bundle", chatNotice()));

        Intent chat = startedActivity(ChatDetailedActivity.class.getName());
        assertNotNull(chat);
        assertEquals("10003", chat.getStringExtra("frompfid"));
        assertEquals("小宝", chat.getStringExtra("username"));
    }

    @Test
    public void chatNoticeStartsTheAppWhenItIsGone() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty list of running processes is how the test presents the app as gone.
        shadowOf(activityManager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());

        new NotificationReceiver().onReceive(app, new Intent().putExtra("bundle", chatNotice()));

        Intent launch = startedActivity(StartMainActivity.class.getName());
        assertNotNull(launch);
        assertEquals("chat", launch.getBundleExtra("launchBundle").getString("type"));
    }
}
