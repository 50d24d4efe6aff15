package com.welreno.slzb.Topic;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A signed-in user (小丝, 10001) follows a post's author (小宝, 10003) from a topic's post list. */
@RunWith(RobolectricTestRunner.class)
public class TopicForPostListActivityTest {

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
    public void followFromThePostListReachesTheBackend() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicForPostListActivity.class)
                .putExtra("tag", "mine").putExtra("topicname", "穿搭");
        Robolectric.buildActivity(TopicForPostListActivity.class, intent).setup();

        // as the list row's follow button posts it
        Event.HometItemPayClickEvent follow = new Event.HometItemPayClickEvent();
        follow.setTag("follow");
        follow.setPfid("10003");
        follow.setPkid("P1");
        EventBus.getDefault().post(follow);

        assertTrue(BackendTestSupport.waitFor(() -> {
            for (JsonObject row : server.store.findAll("follows", "userid", "10001")) {
                if ("10003".equals(row.has("pfid") ? row.get("pfid").getAsString() : "")) {
                    return true;
                }
            }
            return false;
        }));
    }
}
