/*
 * Covers PostFragment's child feeds in four tests. One opens the choice sub-tab through a tag
 * argument, and one checks that a single child stays visible after recreation. The third reads the
 * follow feed's posts from FirstFragment's dlist field, and the last checks label backgrounds
 * after sub-tab clicks. All but the feed test read the state synchronously right after commitNow
 * or the clicks, and the feed test polls until the list fills.
 */
package com.welreno.slzb.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.HomeAttention;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The community tab opened on a sub-tab, as MainFragmentTabActivity's "跳转到精选" does with tag
 * "choice"; opened as it is, on the follow feed of 小丝 (10001): her posts and those of 小路, whom
 * she follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PostFragmentTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void choiceArgumentOpensTheChoiceList() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostFragment posts = new PostFragment();
        Bundle arguments = new Bundle();
        // Arguments are set before commitNow attaches the fragment, so they are in place when it
        // builds its children.
        arguments.putString("tag", "choice");
        posts.setArguments(arguments);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, posts).commitNow();

        boolean choiceShown = false;
        for (Fragment child : posts.getChildFragmentManager().getFragments()) {
            // The |= makes the check pass if any child is a ChoiceFragment that is not hidden.
            choiceShown |= child instanceof ChoiceFragment && !child.isHidden();
        }
        assertTrue(choiceShown);
    }

    @Test
    public void aRecreatedScreenShowsOneFeed() {
        ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class).setup();
        main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PostFragment()).commitNow();
        main.recreate();
        // The restored fragment is the first one in the new activity's manager, not the instance
        // added before recreate.
        PostFragment posts = (PostFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        int shown = 0;
        for (Fragment child : posts.getChildFragmentManager().getFragments()) {
            // Hidden children add 0 and the rest add 1, so the sum is the number of visible feeds.
            shown += child.isHidden() ? 0 : 1;
        }
        assertEquals(1, shown);
    }

    @Test
    public void followFeedHoldsTheReadersPostsAndThoseOfPeopleFollowed() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostFragment posts = new PostFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, posts).commitNow();
        FirstFragment feed = null;
        for (Fragment child : posts.getChildFragmentManager().getFragments()) {
            // Keeps the last FirstFragment among the children.
            feed = child instanceof FirstFragment ? (FirstFragment) child : feed;
        }
        // dlist is read by reflection, and the same list instance is then polled while the
        // fragment fills it.
        final List<HomeAttention> shown = ReflectionHelpers.getField(feed, "dlist");
        assertTrue(BackendTestSupport.waitFor(() -> !shown.isEmpty()));
        List<String> titles = new ArrayList<String>();
        for (HomeAttention post : shown) {
            titles.add(post.getTitle());
        }
        // The order is checked too: the reader's posts and those of the followed user must arrive
        // in exactly this sequence.
        assertEquals(Arrays.asList("北欧风两居室", "口红试色", "周末出游", "今天的穿搭分享"), titles);
    }

    @Test
    public void recommendAndLiveTakeThePillsOffTheFollowLabel() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PostFragment()).commitNow();
        View follow = main.findViewById(R.id.follow_linetv);
        // Choosing follow and then recommend checks that the follow label's background is cleared
        // when another sub-tab is picked.
        follow.performClick();
        main.findViewById(R.id.recommend_linetv).performClick();
        assertNull(follow.getBackground());
        main.findViewById(R.id.choice_tv).performClick();
        // After choice and then live, neither follow nor choice keeps a background.
        main.findViewById(R.id.live_tv).performClick();
        assertNull(follow.getBackground());
        assertNull(main.findViewById(R.id.choice_tv).getBackground());
    }
}
