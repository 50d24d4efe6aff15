/*
 * Edits a group's name. The field starts with the name passed in the intent. On save, the text is
 * trimmed and an empty result is refused. Otherwise the new name is posted with the group id and
 * the user's account. On code 200, a GroupInfoEvent tagged "groupNameEditSuccess" carries the new
 * name to the group info screen, a success message shows, and the screen closes.
 */
package com.welreno.slzb.group;

import com.welreno.slzb.util.WxhAsyncHttpClient;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.XUtilCommonCallback;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupNameEditActivity extends SurveyFinalActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_txt;
     private TextView tv_group_name_save;
     private EditText et_group_name_edit;
     private String groupId;
     private String groupName;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name_edit);

		initView();
		initListener();
	}

	private void initView() {
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		groupName = intent.getStringExtra("groupName");
		
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(R.string.group_chat_info);
		title_txt.setVisibility(View.VISIBLE);

		ll_back = (LinearLayout) findViewById(R.id.search_ll);
		ll_back.setVisibility(View.VISIBLE);
		ImageView search_iv = (ImageView) findViewById(R.id.search_iv);
		search_iv.setImageResource(R.drawable.nav_back);
		
		et_group_name_edit = (EditText) findViewById(R.id.et_group_name_edit);
		et_group_name_edit.setText(groupName);
		// This places the cursor at the end of the text. It needs the "groupName" extra to be
		// present, since length() is called on it.
		et_group_name_edit.setSelection(groupName.length());
		
		// The layout's create-group button is reused as the save button, which is why onClick
		// matches R.id.tv_create_group.
		tv_group_name_save = (TextView) findViewById(R.id.tv_create_group);
		tv_group_name_save.setText(R.string.group_name_save);
		tv_group_name_save.setVisibility(View.VISIBLE);
		
	}

	private void initListener() {
		ll_back.setOnClickListener(this);
		tv_group_name_save.setOnClickListener(this);
	}

	@Override
	public String getActivityName() {
		return GroupNameEditActivity.class.getSimpleName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_ll:
			finish();
			break;
		case R.id.tv_create_group:
			//更新群名称
			String newNameStr = et_group_name_edit.getText().toString().trim();
			if (!TextUtils.isEmpty(newNameStr)) {
				updateGroupName(newNameStr);
			} else {
				makeText(R.string.group_name_empty_hint);
			}
			break;
		}
	}

	private void updateGroupName(String newNameStr) {
		try {
			showProgressDialog();
			RequestParams params = new RequestParams(WxhAsyncHttpClient.replace("http://203.0.113.10:8080/myim-server/group/group_updateGroupName.action"));
			params.addParameter("groupid", groupId);
			params.addParameter("groupName", newNameStr);
			params.addParameter("account", myapp.getPfprofileId());
			x.http().post(params, new XUtilCommonCallback() {
				@Override
				public void onSuccess(String result) {
					try {
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject=new JSONObject(result);
							int code = jsonObject.getInt("code");
							if(200 == code) {
								//代表成功,成功过后在GroupInfoActivity里面更新群名称
								Event.GroupInfoEvent infoEvent = new Event.GroupInfoEvent();
								infoEvent.setTag("groupNameEditSuccess");
								infoEvent.setGroupId(groupId);
								// The name is read again from the field, trimmed the same way it
								// was before sending.
								infoEvent.setGroupname(et_group_name_edit.getText().toString().trim());
								EventBus.getDefault().post(infoEvent);
								makeText(R.string.group_name_edit_success);
							} else {
								makeText("请求失败,请稍后重试");
								// Returning here skips finish, so the user stays on the screen and
								// can retry.
								return;
							}
						}
						// Reached after a 200 code and also when the body is empty.
						finish();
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
					// This runs after both success and error, so the dialog is always dismissed.
					hideProgressDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
