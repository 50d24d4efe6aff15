/*
 * Shows a group's name and member grid, and lets the user rename the group, open a member's
 * profile, start adding or removing members, or leave the group. groupId and groupName come from
 * the launching intent. getGroupUserlist fills items, which the grid adapter shares and which is
 * passed on to UpdateGroupMemberActivity. The activity listens on EventBus from onCreate until
 * onDestroy. onEventMainThread reacts to GroupInfoEvent tags posted by other screens, for example
 * refreshing the name after a rename or reloading members. Leaving posts a "groupDel" event and
 * closes the screen.
 */
package com.welreno.slzb.group;

import com.welreno.slzb.util.WxhAsyncHttpClient;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GroupMember;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.XUtilCommonCallback;
import com.welreno.slzb.util.adapter.GroupInfoMemberAdapter;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.GridViewForScrollView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupInfoActivity extends SurveyFinalActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private LinearLayout ll_group_name_edit;
	private TextView title_txt;
	private TextView tv_group_num;
	private Button del_btn;
	private LinearLayout ll_main;
	private GridViewForScrollView gv_group_member;
	private TextView tv_group_name;
	private String groupId;
	private String groupName;
	/**
	 * Created once in initView and refilled in place, so the adapter and later intents always see
	 * the same instance.
	 */
	private List<GroupMember> items;
	private GroupInfoMemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info_layout);
		// Registered before any request starts, so events posted by screens opened from here are
		// received. It is unregistered in onDestroy.
		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		groupName = intent.getStringExtra("groupName");

		initView();
		initListener();
		// Must run after initView, because the callback writes into items, adapter and the title
		// views.
		getGroupUserlist();
	}

	/**
	 * EventBus delivers to this method on the main thread, so views can be touched directly. A
	 * null tag throws in equals and is swallowed by the catch.
	 */
	public void onEventMainThread(Event.GroupInfoEvent event) {
		try {
			String tag = event.getTag();
			if (tag.equals("groupNameEditSuccess")) {
				groupName = event.getGroupname();
				tv_group_name.setText(groupName);
			} else if (tag.equals("groupAddMember")) {
				// 跳到页面，添加群成员
				updateGroupMember("addMember");
			} else if (tag.equals("updateGroupMember")) {
				// 重新加载群成员
				getGroupUserlist();
			} else if ("groupDelMember".equals(tag)) {
				//删除群成员
				updateGroupMember("deleteMember");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateGroupMember(String tag) {
		//跳页面记得带上群ID，群成员
		Intent intent = new Intent(GroupInfoActivity.this, UpdateGroupMemberActivity.class);
		intent.putExtra("groupId", groupId);
		// The cast relies on items being an ArrayList, which is Serializable. The receiver gets
		// the members as they were at the moment of the tap.
		intent.putExtra("groupMember", (Serializable) items);
		intent.putExtra("tag", tag);
		startActivity(intent);		
	}

	private void initView() {
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		// Stays hidden until a load returns a non-null "data" array.
		ll_main.setVisibility(View.GONE);
		
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(R.string.group_info);
		title_txt.setVisibility(View.VISIBLE);

		tv_group_num = (TextView) findViewById(R.id.tv_group_num);
		
		ll_back = (LinearLayout) findViewById(R.id.search_ll);
		ll_back.setVisibility(View.VISIBLE);
		ImageView search_iv = (ImageView) findViewById(R.id.search_iv);
		search_iv.setImageResource(R.drawable.nav_back);
		
		ll_group_name_edit = (LinearLayout) findViewById(R.id.ll_group_name_edit);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		tv_group_name.setText(groupName);
		gv_group_member = (GridViewForScrollView) findViewById(R.id.gv_group_member);
		items = new ArrayList<GroupMember>();
		adapter = new GroupInfoMemberAdapter(context, items, myapp);
		gv_group_member.setAdapter(adapter);
		gv_group_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps past the last member are ignored. With 3 members, positions 0 to 2 open a
				// profile and higher positions do nothing.
				if (position <= items.size() - 1) {
					openUserInfoDetail(position);
				}
			}
		});
		
		del_btn = (Button) findViewById(R.id.del_btn);
		del_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出群聊
				sigoutGroup();
			}
		});
	}

	private void initListener() {
		ll_back.setOnClickListener(this);
		ll_group_name_edit.setOnClickListener(this);
	}

	private void getGroupUserlist() {
		try {
			showProgressDialog();
			RequestParams params = new RequestParams(WxhAsyncHttpClient.replace("http://203.0.113.10:8080/myim-server/group/group_getGroupUserlist.action"));
			params.addParameter("groupid", groupId);
			x.http().post(params, new XUtilCommonCallback() {
				@Override
				public void onSuccess(String result) {
					try {
						if (!TextUtils.isEmpty(result)) {
							hideProgressDialog();
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.has("data") && !jsonObject.isNull("data")) {
									
									JSONArray dataArray = jsonObject.getJSONArray("data");
									int length = dataArray.length();
									// Both labels show the raw array length. With 5 entries, the
									// title reads the group_info text followed by "(5)".
									title_txt.setText(UIUtils.getString(R.string.group_info)+"("+length+")");
									tv_group_num.setText(UIUtils.getString(R.string.all_group_members)+"("+length+")");
									
									// Clearing first keeps a reload, for example after
									// "updateGroupMember", from duplicating rows.
									items.clear();
									for (int i=0;i<dataArray.length();i++) {
										JSONObject jObject = dataArray.getJSONObject(i);
										GroupMember mem = GsonUtils.fromJson(jObject.toString(), GroupMember.class);
										// Entries Gson cannot map to a member are skipped instead
										// of added as null.
										if (mem != null) {
											items.add(mem);
										}
									}
									adapter.notifyDataSetChanged();
									ll_main.setVisibility(View.VISIBLE);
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
					makeText("请求失败,请稍后重试");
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

	private void sigoutGroup() {
		try {
			// Disabling the button blocks repeat taps until onFinished re-enables it.
			del_btn.setEnabled(false);
			showProgressDialog();
			RequestParams params = new RequestParams(WxhAsyncHttpClient.replace("http://203.0.113.10:8080/myim-server/group/group_signOutGroup.action"));
			params.addParameter("groupid", groupId);
			params.addParameter("account", myapp.getPfprofileId());
			x.http().post(params, new XUtilCommonCallback() {
				// 退出成功时不提示操作失败
				private boolean signedOut = false;

				@Override
				public void onSuccess(String result) {
					try {
						if (!TextUtils.isEmpty(result)) {
							if(!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								if(200 == code) {
									//代表成功
									signedOut = true;
									Event.GroupInfoEvent infoEvent = new Event.GroupInfoEvent();
									// Other subscribers receive the group id with the "groupDel"
									// tag.
									infoEvent.setTag("groupDel");
									infoEvent.setGroupId(groupId);
									EventBus.getDefault().post(infoEvent);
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
					makeText("请求失败,请稍后重试");
				}

				@Override
				public void onFinished() {
					hideProgressDialog();
					// Any outcome other than code 200 shows this message: another code, an empty
					// body, a parse error or a network error.
					if (!signedOut) {
						makeText("操作失败");
					}
					del_btn.setEnabled(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void openUserInfoDetail(int position) {
		Intent intent = new Intent(this, UserInfoMainActivity.class);
		// The member's account value is passed as the "pfid" extra.
		intent.putExtra("pfid", items.get(position).account);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_ll:
			finish();
			break;
		case R.id.ll_group_name_edit:
			// The rename screen reports back through a "groupNameEditSuccess" event, which
			// onEventMainThread handles.
			Intent intent = new Intent(this, GroupNameEditActivity.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("groupName", groupName);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here stops events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public String getActivityName() {
		return GroupInfoActivity.class.getSimpleName();
	}
}
