/*
 * Lets the user tick people from a list of followed users fetched from the server and submits the
 * ticked ones to create a new group. initView builds the list and starts LoadFollowUser, which
 * fills dlist. Tapping a row flips that entry's check flag. The create button runs addGroupMomde,
 * which gathers the checked entries into a JSON array and posts it. On a 200 code the activity
 * returns RESULT_CODE_GROUP_CREATE with a "success" extra and closes. dlist is shared by the
 * adapter, the row click handler and both requests.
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
import com.welreno.slzb.adapter.GroupMembersAddAdapter;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.XUtilCommonCallback;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class GroupCreateActivity extends SurveyFinalActivity implements View.OnClickListener{

	private LinearLayout ll_back;
	private ListView list_view;
	private TextView tv_create_group;
	private GroupMembersAddAdapter adapter;
	// 分页所用到的变量
	private int current_page = 1;
	/**
	 * The adapter holds this same list instance, so every change must be followed by
	 * notifyDataSetChanged to show on screen.
	 */
	private List<MyFollow> dlist = new ArrayList<MyFollow>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group_layout);

		initView();
		initListener();
	}

	private void initView() {
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(R.string.group_create);
		title_txt.setVisibility(View.VISIBLE);
		
		ll_back = (LinearLayout) findViewById(R.id.search_ll);
		ll_back.setVisibility(View.VISIBLE);
		ImageView search_iv = (ImageView) findViewById(R.id.search_iv);
		search_iv.setImageResource(R.drawable.nav_back);
		
		ImageView cart_Iv = (ImageView) findViewById(R.id.cart_Iv);
		cart_Iv.setVisibility(View.GONE);
		
		tv_create_group = (TextView) findViewById(R.id.tv_create_group);
		tv_create_group.setVisibility(View.VISIBLE);
		
		list_view = (ListView) findViewById(R.id.list_view);
		adapter = new GroupMembersAddAdapter(GroupCreateActivity.this, dlist, myapp);
		list_view.setAdapter(adapter);
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 MyFollow ad = dlist.get(position);
				 // Entries whose ifaddgroup is the string "true" cannot be toggled. Putting the
				 // constant first also treats a null value as toggleable without throwing.
				 if (!"true".equals(ad.getIfaddgroup())) {
					 ad.setCheck(!ad.isCheck());
				 }	
				 adapter.notifyDataSetChanged();
			}
		});
		
		// The load runs from initView, so it starts before initListener wires the buttons.
		LoadFollowUser();
	}

	private void initListener() {
		ll_back.setOnClickListener(this);
		tv_create_group.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_ll:
			finish();
			break;
		case R.id.tv_create_group:
			addGroupMomde();
			break;
		default:
			break;
		}
	}

	private void LoadFollowUser() {
		try {
			showProgressDialog();
			String url = myapp.getIpaddress() + "/customize/control/getMoblikefollowList";
			RequestParams rp = new RequestParams();
			rp.put("pfid", myapp.getPfprofileId());
			rp.put("sessionId", myapp.getSessionId());
			
			WxhAsyncHttpClient.post(url, rp, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
					requestOnFailure();
					makeText("请求失败,请稍后重试");
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String s) {
					try {
						hideProgressDialog();
						// dlist is cleared only once the response arrives, so the old rows stay
						// visible while the request is in flight.
						if (current_page == 1) {
							dlist.clear();
						}
						JSONArray ja = new JSONArray(s);
						if (ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);

								// Each element is turned back into text and parsed by Gson into a
								// MyFollow.
								MyFollow ad = GsonUtils.fromJson(jo.toString(), MyFollow.class);
								dlist.add(ad);
							}
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgressDialog();
						makeText("请求失败,请稍后重试");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addGroupMomde() {		
		try {
			//组建入群JSONArray对象
			JSONArray array=new JSONArray();
			// Only checked entries are sent, and the nickname is omitted when null or empty.
			// Example: with entry A checked and named "Ann" and entry B unchecked, the array is
			// [{"userid":<A's pfid>,"userNike":"Ann"}].
			for(int i=0;i<dlist.size();i++) {
				MyFollow ad = dlist.get(i);
				if (ad.isCheck()) {
					JSONObject obj=new JSONObject();
					obj.put("userid", ad.getPfid());
					if(!TextUtils.isEmpty(ad.getNickname())) {
						obj.put("userNike",ad.getNickname());
					}
					array.put(obj);
				}
			}			
			//新建群组
			showProgressDialog();				
			org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(WxhAsyncHttpClient.replace("http://203.0.113.10:8080/myim-server/group/group_add.action"));
			// With nothing checked, the parameter is the empty array "[]".
			params.addParameter("addGroupJson",array.toString());
			params.addParameter("addAccount",myapp.getPfprofileId());
			x.http().post(params, new XUtilCommonCallback() {
				@Override
				public void onSuccess(String result) {
					try {
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject=new JSONObject(result);
							// A missing "code" makes getInt throw. The catch below then shows the
							// failure message.
							int code=jsonObject.getInt("code");
							if(200==code) {
								//代表添加成功
								makeText(R.string.group_create_success);								
								
								//返回创建结果
								Intent intent=new Intent();
								intent.putExtra("success", true);
								// The "success" extra and this result code are what the calling
								// screen receives once finish runs.
								setResult(MyGroupActivity.RESULT_CODE_GROUP_CREATE, intent);
								finish();								
							} else {
								makeText("请求失败,请稍后重试");
							}
						} else {
							makeText("请求失败,请稍后重试");
						}
					}catch (Exception e) {
                         e.printStackTrace();
                         makeText("请求失败,请稍后重试");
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
					// This runs after both success and error, so the progress dialog is always
					// hidden here.
					hideProgressDialog();				
				}
			});			
		}catch (Exception e) {
	         e.printStackTrace();
		}
	}

	@Override
	public String getActivityName() {
		return GroupCreateActivity.class.getSimpleName();
	}
}
