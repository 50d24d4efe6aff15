package com.welreno.slzb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The buyer team page against the backend stand-in: filtering by a managed team. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void confirmingTheFilterShowsThePickedTeamAndReloadsForIt() throws Exception {
        // 小路 (10002) invites 小宝, so the user's first-level 小路 leads a team the user manages
        backend.server.store.find("users", "pfid", "10003").addProperty("inviter", "10002");
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        View screen = team.getWindow().getDecorView();
        GridView teams = (GridView) team.findViewById(R.id.gridview);
        BackendTestSupport.waitUntil(() -> teams.getAdapter() != null);

        assertTrue(ScreenTestSupport.clickText(screen, "筛选"));
        // 全选's row takes the tap
        assertTrue(team.findViewById(R.id.select_all_ll).performClick());
        assertTrue(ScreenTestSupport.clickText(screen, "确定"));

        View chips = team.findViewById(R.id.nickName_container);
        assertTrue(ScreenTestSupport.shows(chips, "小路的团队"));
        assertEquals(View.VISIBLE, team.findViewById(R.id.filter_ll).getVisibility());
        // the reload for 小路's team: 小路 and 小宝
        BackendTestSupport.waitUntil(() -> "2".equals(((TextView) team.findViewById(R.id.team_member_tv)).getText().toString()));
    }
}
