/*
 * Walks the group flow across four activities backed by one backend. GroupCreateActivity creates a
 * group with one followed user, MyGroupActivity lists it, and the listed group's id and name open
 * GroupInfoActivity, whose member grid must show exactly two names. A second test opens the rename
 * and add-member screens for a group id the backend does not have and checks that neither screen
 * finishes. created() picks the new group out by member count and one member name, because the
 * list also holds other groups.
 */
package com.welreno.slzb.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.dataobject.GroupMember;
import com.welreno.slzb.dataobject.GroupObject;
import com.welreno.slzb.dataobject.MyFollow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat groups against the backend stand-in: a group made in GroupCreateActivity from the users
 * the user follows lists in MyGroupActivity, and GroupInfoActivity lists its members.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateInfoTest {

    @Rule
    public final BackendTestSupport.Backend backend = new BackendTestSupport.Backend("10001");

    @Test
    public void aCreatedGroupListsItsMembers() throws Exception {
        final GroupCreateActivity create = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        final ListView follows = (ListView) create.findViewById(R.id.list_view);
        BackendTestSupport.waitUntil(() -> follows.getAdapter() != null && follows.getAdapter().getCount() > 0);
        // Every follow is scanned by nickname. If the follow is missing, friend stays -1 and the
        // assert below fails.
        int friend = -1;
        for (int i = 0; i < follows.getAdapter().getCount(); i++) {
            if ("小路".equals(((MyFollow) follows.getAdapter().getItem(i)).getNickname())) {
                friend = i;
            }
        }
        assertTrue(friend >= 0);
        // Selecting the row marks that follow as a member before the create button is pressed.
        follows.performItemClick(follows.getAdapter().getView(friend, null, follows), friend, friend);
        create.findViewById(R.id.tv_create_group).performClick();
        // The activity finishes once creation is answered, and its result code and success extra
        // are checked after that.
        BackendTestSupport.waitUntil(create::isFinishing);
        assertEquals(4368, shadowOf(create).getResultCode());
        assertTrue(shadowOf(create).getResultIntent().getBooleanExtra("success", false));

        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        final ListView groupList = (ListView) groups.findViewById(R.id.lv_my_group);
        // Waits until the adapter exists and holds the new two-member group.
        BackendTestSupport.waitUntil(() -> created(groupList.getAdapter()) != null);
        GroupObject group = created(groupList.getAdapter());

        Intent info = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class);
        info.putExtra("groupId", group.groupId);
        info.putExtra("groupName", group.groupName);
        GroupInfoActivity infoScreen = Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
        final TextView count = (TextView) infoScreen.findViewById(R.id.tv_group_num);
        // The count text ends with the member total in parentheses, so "(2)" means both members
        // have loaded.
        BackendTestSupport.waitUntil(() -> count.getText().toString().endsWith("(2)"));
        GridView members = (GridView) infoScreen.findViewById(R.id.gv_group_member);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View tile = members.getAdapter().getView(i, null, members);
            names.add(((TextView) tile.findViewById(R.id.tv_group_member_name)).getText().toString());
            // Each tile's shown name must equal the nickname of the member at the same adapter
            // position.
            assertEquals(((GroupMember) members.getAdapter().getItem(i)).nickname, names.get(i));
        }
        // The names are sorted so the check does not depend on the order the members come back in.
        Collections.sort(names);
        assertEquals("[小丝, 小路]", names.toString());
    }

    @Test
    public void aRefusedRenameOrMemberAddIsNotShownAsDone() throws Exception {
        Intent rename = new Intent(RuntimeEnvironment.getApplication(), GroupNameEditActivity.class);
        rename.putExtra("groupId", "no-such-group");
        rename.putExtra("groupName", "老群");
        GroupNameEditActivity edit = Robolectric.buildActivity(GroupNameEditActivity.class, rename).setup().get();
        ((EditText) edit.findViewById(R.id.et_group_name_edit)).setText("新群");
        edit.findViewById(R.id.tv_create_group).performClick();
        // Either outcome ends the wait: finishing would mean the rename was treated as done, while
        // the toast is the refusal.
        BackendTestSupport.waitUntil(() -> edit.isFinishing() || "请求失败,请稍后重试".equals(ScreenTestSupport.lastToast()));
        assertFalse(edit.isFinishing());

        Intent add = new Intent(RuntimeEnvironment.getApplication(), UpdateGroupMemberActivity.class);
        add.putExtra("groupId", "no-such-group");
        add.putExtra("tag", "addMember");
        // An empty member list leaves every follow free to be added.
        add.putExtra("groupMember", new ArrayList<GroupMember>());
        UpdateGroupMemberActivity member = Robolectric.buildActivity(UpdateGroupMemberActivity.class, add).setup().get();
        final ListView follows = (ListView) member.findViewById(R.id.lv_group_friend_list);
        // A row is tapped only after the follows have loaded and the progress dialog has closed.
        BackendTestSupport.waitUntil(() -> follows.getAdapter().getCount() > 0 && !member.mypDialog.isShowing());
        follows.performItemClick(follows.getAdapter().getView(0, null, follows), 0, 0);
        // Tapping a row sends the add request, and the dialog closing marks the answer arriving.
        BackendTestSupport.waitUntil(() -> member.isFinishing() || !member.mypDialog.isShowing());
        assertFalse(member.isFinishing());
    }

    /** The group in the list whose members are exactly this user and 小路 (the seed group has three). */
    private static GroupObject created(ListAdapter adapter) {
        // The adapter is null until the list loads, and waitUntil keeps polling until it is set.
        if (adapter == null) {
            return null;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            GroupObject group = (GroupObject) adapter.getItem(i);
            // userNames is comma-separated, so two names give a split length of 2.
            if (group != null && group.userNames != null && group.userNames.split(",").length == 2
                    && group.userNames.contains("小路")) {
                return group;
            }
        }
        return null;
    }
}
