/*
 * Lets the user either add followed users to a group or remove members from it, with the mode
 * chosen by the tag extra. With tag addMember, LoadFollowUser fetches the follow list and flags
 * the entries already present in the passed groupMember list, and tapping a row posts one add
 * request. Any other tag lists the passed members minus the current user, and tapping a row posts
 * one delete request. After a successful add or delete, a GroupInfoEvent tagged updateGroupMember
 * is posted over EventBus so that listening screens such as MyGroupActivity reload, and then this
 * screen closes.
 */
package com.welreno.slzb.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.GroupMemberDelAdapter;
import com.welreno.slzb.adapter.GroupMembersAddAdapter;
import com.welreno.slzb.dataobject.GroupMember;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.XUtilCommonCallback;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加 删除群成员
 */

public class UpdateGroupMemberActivity extends SurveyFinalActivity implements View.OnClickListener {

    /**
     * Bound through the ViewInject annotation, so initView uses it without looking it up.
     */
    @ViewInject(id = R.id.title_txt)
    TextView title_txt;
    private LinearLayout ll_back;
    private LinearLayout ll_main;
    private ListView lv_group_friend_list;
    private GroupMembersAddAdapter adapter;
    /**
     * Follow list shown in add mode; LoadFollowUser clears it and refills it in place for the
     * adapter.
     */
    private List<MyFollow> dlist = new ArrayList<>();
    private String groupId;
    /**
     * The value addMember selects add mode; any other value, including null, selects remove mode.
     */
    private String tag;
    /**
     * Current members passed in by the caller: in add mode they mark which follows already belong
     * to the group, and in remove mode they form the list itself.
     */
    private List<GroupMember> items;
    private GroupMemberDelAdapter delAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add_member);
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        tag = intent.getStringExtra("tag");
        if (intent.hasExtra("groupMember")) {
            items = (List<GroupMember>) intent.getSerializableExtra("groupMember");
            // Drops the entry whose account equals the current profile id, so the user's own entry
            // is not offered for removal.
            for (int i = 0; i < items.size(); i++) {
                if (myapp.getPfprofileId().equals(items.get(i).account)) {
                    items.remove(items.get(i));
                }
            }
        }
        initView();
        initListener();
    }

    private void initView() {
        title_txt.setVisibility(View.VISIBLE);
        ll_back = (LinearLayout) findViewById(R.id.search_ll);
        ll_back.setVisibility(View.VISIBLE);
        ImageView search_iv = (ImageView) findViewById(R.id.search_iv);
        search_iv.setImageResource(R.drawable.nav_back);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        lv_group_friend_list = (ListView) findViewById(R.id.lv_group_friend_list);
        // Each mode installs its own adapter and click handler on the same ListView.
        if ("addMember".equals(tag)) {
            title_txt.setText(R.string.group_member_add);
            adapter = new GroupMembersAddAdapter(this, dlist, myapp);
            lv_group_friend_list.setAdapter(adapter);
            lv_group_friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MyFollow follow = dlist.get(position);
                    // Follows flagged ifaddgroup true are already members and only produce a
                    // message. A follow that is already checked has had a request sent, so a
                    // second tap shows an error instead of sending another request.
                    if (!"true".equals(follow.getIfaddgroup())) {
                        if (follow.isCheck()) {
                            makeText(R.string.group_member_add_error);
                        } else {
                            // The row is checked at once, before the server answers, and the check
                            // stays set whatever the outcome of the request.
                            boolean check = !follow.isCheck();
                            follow.setCheck(check);
                            adapter.notifyDataSetChanged();
                            addMember(follow.getPfid());
                        }
                    } else {
                        makeText(R.string.member_has_been_in_group);
                    }
                }
            });
            // The list is filled only in add mode; remove mode shows the passed members without
            // any request.
            LoadFollowUser();
        } else {
            title_txt.setText(R.string.group_member_remove);
            delAdapter = new GroupMemberDelAdapter(this, items, myapp);
            lv_group_friend_list.setAdapter(delAdapter);
            lv_group_friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each tap toggles the row's check and sends a delete request for that
                    // member's account.
                    GroupMember groupMember = items.get(position);
                    boolean check = !groupMember.isCheck();
                    groupMember.setCheck(check);
                    delAdapter.notifyDataSetChanged();
                    deleteMember(groupMember.account);
                }
            });
        }
    }

    /**
     * Asks the server to remove the given account from groupId, sending the current profile id as
     * the acting account. The progress dialog is closed in onFinished after success or error.
     */
    private void deleteMember(String account) {
        try {
            showProgressDialog();
            RequestParams requestParams = new RequestParams(WxhAsyncHttpClient.replace("http://203.0.113.10:8080/myim-server/group/group_delete.action"));
            requestParams.addParameter("userid", account);
            requestParams.addParameter("groupid", groupId);
            requestParams.addParameter("account", myapp.getPfprofileId());

            x.http().post(requestParams, new XUtilCommonCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject resultObject = new JSONObject(result);
                                // On code 200, subscribers are told to reload and the screen
                                // closes; any other code keeps the screen open, and onFinished
                                // closes the dialog.
                                if (200 == resultObject.getInt("code")) {
                                    Event.GroupInfoEvent event = new Event.GroupInfoEvent();
                                    event.setTag("updateGroupMember");
                                    EventBus.getDefault().post(event);
                                    makeText(R.string.group_member_remove_success);
                                    finish();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    requestOnFailure();
                    makeText("\u8bf7\u6c42\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }

                @Override
                public void onFinished() {
                    hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to add the given profile id to groupId, sending the current profile id as
     * the acting account; the success path mirrors deleteMember.
     */
    private void addMember(String userId) {
        try {
            showProgressDialog();
            RequestParams params = new RequestParams(WxhAsyncHttpClient.replace("http://203.0.113.10:8080/myim-server/group/group_addOne.action"));
            params.addParameter("userid", userId);
            params.addParameter("groupid", groupId);
            params.addParameter("account", myapp.getPfprofileId());

            x.http().post(params, new XUtilCommonCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject resultObject = new JSONObject(result);
                            // Only code 200 posts the update event and closes the screen, so
                            // MyGroupActivity reloads its groups before it shows again.
                            if (200 == resultObject.getInt("code")) {
                                Event.GroupInfoEvent event = new Event.GroupInfoEvent();
                                event.setTag("updateGroupMember");
                                EventBus.getDefault().post(event);
                                makeText(R.string.group_member_add_success);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    requestOnFailure();
                    makeText("\u8bf7\u6c42\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }

                @Override
                public void onFinished() {
                    hideProgressDialog();
                }
            });
        } catch (

                Exception e)

        {
            e.printStackTrace();
        }

    }

    private void initListener() {
        ll_back.setOnClickListener(this);
    }

    /**
     * Loads the current user's follow list from the app's configured server through
     * WxhAsyncHttpClient and a loopj response handler rather than xUtils. The response is read as
     * a bare JSON array, not as a code/data object.
     */
    private void LoadFollowUser() {
        try {
            showProgressDialog();
            String url = myapp.getIpaddress() + "/customize/control/getMoblikefollowList";
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("groupid", groupId);
            params.put("pfid", myapp.getPfprofileId());
            // The group id and the session id travel along with the profile id.
            params.put("sessionId", myapp.getSessionId());

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                    makeText("\u8bf7\u6c42\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        // dlist is cleared before parsing, so a malformed response leaves the add
                        // list empty.
                        dlist.clear();
                        JSONArray array = new JSONArray(responseString);
                        // The adapter is notified only when the array has entries.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                MyFollow follow = GsonUtils.fromJson(array.getJSONObject(i).toString(), MyFollow.class);
                                // Each follow whose pfid matches a member account is flagged
                                // ifaddgroup true. For example, with follows A and B and member B,
                                // only B is flagged, and tapping B shows the already-a-member
                                // message.
                                for (int j = 0; j < items.size(); j++) {
                                    if (follow.getPfid().equals(items.get(j).account)) {
                                        follow.setIfaddgroup("true");
                                    }
                                }
                                dlist.add(follow);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back slot is registered with this listener, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.search_ll:
                finish();
                break;
        }
    }

    @Override
    public String getActivityName() {
        return UpdateGroupMemberActivity.class.getSimpleName();
    }
}
