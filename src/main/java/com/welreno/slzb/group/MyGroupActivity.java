/*
 * Shows the current user's groups in a list and opens a group chat when a row is tapped.
 * getMyGroup posts the profile id to the group server, then rebuilds the shared dlist from the
 * response's data array and notifies the adapter, which initView bound to that same list. The list
 * is loaded again when group creation returns with a success flag through onActivityResult. It is
 * also reloaded whenever EventBus delivers a GroupInfoEvent tagged for a name edit, a member
 * update or a deletion. Registration in onCreate is paired with unregistering in onDestroy, and
 * the top-right button opens a popup whose first entry starts group creation.
 */
package com.welreno.slzb.group;

import com.welreno.slzb.util.WxhAsyncHttpClient;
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
import com.welreno.slzb.dataobject.GroupObject;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.XUtilCommonCallback;
import com.welreno.slzb.util.adapter.MyGroupAdapter;
import com.welreno.slzb.util.dialog.ActionItem;
import com.welreno.slzb.util.dialog.ListPopupwindow;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的群组
 */

public class MyGroupActivity extends SurveyFinalActivity {
    private LinearLayout ll_back;
    private ListView lv_my_group;
    private LinearLayout ll_group_add;
    private MyGroupAdapter adapter;
    /**
     * Backing list shared by the adapter and the row click handler; it is cleared and refilled in
     * place, so the adapter keeps pointing at the same object.
     */
    private List<GroupObject> dlist = new ArrayList<>();
    private ListPopupwindow listPopupwindow;
    /**
     * Serves as the request code when starting GroupCreateActivity and as the result code expected
     * back; onActivityResult reloads only when both equal this value.
     */
    public static final int RESULT_CODE_GROUP_CREATE = 0x1110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_layout);
        // Registered before the first load, so events posted by other screens while this one
        // exists trigger a reload.
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }

    private void initView() {
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.my_group);
        title_txt.setVisibility(View.VISIBLE);
        // The shared title bar is reused: its search slot becomes the back button and its cart
        // slot becomes the add-group button.
        ll_back = (LinearLayout) findViewById(R.id.search_ll);
        ll_back.setVisibility(View.VISIBLE);
        ImageView search_iv = (ImageView) findViewById(R.id.search_iv);
        search_iv.setImageResource(R.drawable.nav_back);
        ll_group_add = (LinearLayout) findViewById(R.id.cart_ll);
        ImageView cart_Iv = (ImageView) findViewById(R.id.cart_Iv);
        cart_Iv.setImageResource(R.drawable.icon_my_group_add);
        cart_Iv.setVisibility(View.VISIBLE);
        lv_my_group = (ListView) findViewById(R.id.lv_my_group);
        TextView tv_empty_view = (TextView) findViewById(R.id.tv_empty_view);
        adapter = new MyGroupAdapter(dlist, context, myapp);
        // The ListView shows this view by itself while dlist is empty, for example before the
        // first response or when the server returns no groups.
        lv_my_group.setEmptyView(tv_empty_view);
        lv_my_group.setAdapter(adapter);
        getMyGroup();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_group_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
        lv_my_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dlist directly, which matches because no header views are
                // added to the list.
                GroupObject groupObject = dlist.get(position);
                Intent intent = new Intent(MyGroupActivity.this, ChatDetailedActivity.class);
                intent.putExtra("sender", myapp.getPfprofileId());
                intent.putExtra("myusericon", myapp.getUserimg());
                intent.putExtra("groupId", groupObject.groupId);
                // An empty or null groupName falls back to userNames as the chat title.
                intent.putExtra("groupName", !TextUtils.
                        isEmpty(groupObject.groupName) ? groupObject.groupName : groupObject.userNames);
                // Member avatars are passed only when present, so the chat screen receives no
                // groupHreads extra otherwise.
                if (!TextUtils.isEmpty(groupObject.userHeads)) {
                    intent.putExtra("groupHreads", groupObject.userHeads);
                }
                startActivity(intent);
            }
        });
    }

    private void showPopupWindow(View v) {
        // A new popup holding the single create-group action is built on every tap of the add
        // button.
        listPopupwindow = new ListPopupwindow(this, -2, -2);
        listPopupwindow.addAction(new ActionItem(MyGroupActivity.this, UIUtils.getString(R.string.group_create)));
        listPopupwindow.setItemOnClickListener(new ListPopupwindow.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // Position 0 is the create action added above, and its outcome returns through
                // onActivityResult under RESULT_CODE_GROUP_CREATE.
                if (0 == position) {
                    Intent intent = new Intent(MyGroupActivity.this, GroupCreateActivity.class);
                    MyGroupActivity.this.startActivityForResult(intent, RESULT_CODE_GROUP_CREATE);
                    listPopupwindow.dismiss();
                } else if (1 == position) {
                    makeText(R.string.my_group_join_group);
                    listPopupwindow.dismiss();
                }
            }
        });
        listPopupwindow.show(v, false);
    }

    /**
     * Fetches all groups of the current profile and replaces dlist with them. The progress dialog
     * opened here is closed in onFinished, which xUtils runs after both success and error.
     */
    private void getMyGroup() {
        try {
            showProgressDialog();
            // The fixed server address is passed through WxhAsyncHttpClient.replace before the
            // request is built.
            RequestParams requestParams = new RequestParams(WxhAsyncHttpClient.replace("http://203.0.113.10:8080/myim-server/group/group_getall.action"));
            requestParams.addParameter("userid", myapp.getPfprofileId());

            x.http().post(requestParams, new XUtilCommonCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject resultObject = new JSONObject(result);
                            // The list changes only when the code is 200 and data is present and
                            // not null; any other code, or a missing data field, leaves the
                            // previously shown groups in place.
                            if (200 == resultObject.getInt("code")) {
                                if (resultObject.has("data") && !resultObject.isNull("data")) {
                                    // The data array is read before dlist is cleared, so a
                                    // response without a valid array throws here and keeps the old
                                    // list.
                                    JSONArray dataArray = resultObject.getJSONArray("data");
                                    dlist.clear();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        GroupObject groupObject = GsonUtils.fromJson(dataArray.getJSONObject(i).toString(), GroupObject.class);
                                        // Null results from GsonUtils are skipped, so dlist may
                                        // end up with fewer entries than the array.
                                        if (null != groupObject) {
                                            dlist.add(groupObject);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    // On error, the shared failure handling runs and a fixed error message is
                    // shown, while the list is left untouched.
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
     * EventBus calls this on the main thread by its method-name convention, so the adapter may be
     * updated from the reload. All three tags lead to the same full reload, and any other tag is
     * ignored.
     */
    public void onEventMainThread(Event.GroupInfoEvent event) {
        try {
            String tag = event.getTag();
            if ("groupNameEditSuccess".equals(tag)) {
                getMyGroup();
            } else if ("updateGroupMember".equals(tag)) {
                getMyGroup();
            } else if ("groupDel".equals(tag)) {
                getMyGroup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled creation returns a result code other than 0x1110, so it causes no reload; a
        // reload also needs the success extra to be true.
        if (RESULT_CODE_GROUP_CREATE == requestCode && RESULT_CODE_GROUP_CREATE == resultCode) {
            boolean success = data.getBooleanExtra("success", false);
            if (success) {
                getMyGroup();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this finished screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return MyGroupActivity.class.getSimpleName();
    }

}
