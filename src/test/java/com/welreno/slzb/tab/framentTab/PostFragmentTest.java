package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The community tab opened on a sub-tab, as MainFragmentTabActivity's "跳转到精选" does with tag "choice". */
@RunWith(RobolectricTestRunner.class)
public class PostFragmentTest {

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
    public void choiceArgumentOpensTheChoiceList() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostFragment posts = new PostFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tag", "choice");
        posts.setArguments(arguments);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, posts).commitNow();

        boolean choiceShown = false;
        for (Fragment child : posts.getChildFragmentManager().getFragments()) {
            choiceShown |= child instanceof ChoiceFragment && !child.isHidden();
        }
        assertTrue(choiceShown);
    }
}
