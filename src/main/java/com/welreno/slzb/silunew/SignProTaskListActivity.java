/*
 * Lists the proxy-signing tasks in which the logged-in user signs for someone else, and opens the
 * chosen person's signing task list. onCreate registers this activity with EventBus and builds the
 * list view; the first fetch runs as part of that setup. loadTaskData posts to the server and
 * refills siluSignTaskObjList, then tells the adapter the data changed. A "toReloadTasklist" event
 * arriving on the main thread runs the same fetch again, so the list refreshes after a proxied
 * signature. The registration is removed in onDestroy.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.SiluSignProTaskListAdapter;
import com.welreno.slzb.dataobject.SiluSignProTaskObj;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理签名任务列表
 */
public class SignProTaskListActivity extends BaseProductShareActivity {

    @ViewInject(id=R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id=R.id.head_string_txt)
    TextView signTv;

    @ViewInject(id=R.id.empty_layout)
    LinearLayout empty_layout;
    @ViewInject(id = R.id.list_view)
    ListView mListView;
    private SiluSignProTaskListAdapter mAdapter;
    private String pkid;
    /**
     * Handed to the adapter when it is built; loadTaskData clears and refills this same list and
     * then calls notifyDataSetChanged.
     */
    public List<SiluSignProTaskObj> siluSignTaskObjList = new ArrayList<SiluSignProTaskObj>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silu_signprotasklist);
        // Registered before any reload event can be posted, and paired with unregister in
        // onDestroy so the bus stops holding this activity.
        EventBus.getDefault().register(this);
        pkid = this.getIntent().getStringExtra("pkid");
        
		initview();
    }

    private void initview() {
    	mTitleTv.setText("代理签名任务");
    	mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new SiluSignProTaskListAdapter(SignProTaskListActivity.this, siluSignTaskObjList, R.layout.silu_signprotask_list_item, myapp);
        mListView.setAdapter(mAdapter);
        // 点击列表查看该用户的签名任务
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position indexes siluSignTaskObjList directly. The task's pfid is
				// passed as "agentpfid", and a non-empty value puts SignTaskListActivity into
				// proxy mode for that user.
				String pfid = siluSignTaskObjList.get(position).pfid;
				Intent i = new Intent(SignProTaskListActivity.this, SignTaskListActivity.class);
				i.putExtra("agentpfid", pfid);
				startActivity(i);
			}
		});
        // Runs only after the views and the adapter exist, because the response handler writes
        // into both.
        loadTaskData();
	}
    
    // 签名回调
  	public void onEventMainThread(Event.SiLuEvent event) {
  		if (event.getTag().equals("toReloadTasklist")) {
  			// 签名成功，更新列表页面
  			loadTaskData();
  		}
  	}

	/**
	 * 加载所有代理签名任务信息
	 */
	public void loadTaskData() {
		String url = myapp.getIpaddress() + "/customize/control/getGshAgentWaitSignInfo";
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		// Here agentpfid is the logged-in user's own profile id, so the server returns the tasks
		// this user signs on behalf of others.
		params.put("agentpfid", myapp.getPfprofileId());

		params.put("accesstoken", myapp.getAccesstoken());

		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog shown here is hidden on both the failure path and the success path.
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				makeText("请求失败，请稍后重试");
				hideProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					hideProgressDialog();
					JSONObject response = new JSONObject(responseString);
					String retCode = response.optString("retCode");
					String msg = response.optString("msg");
					// Only retCode "0" loads rows. "10001" and every other code show msg and
					// switch to the empty view in the same way.
					if ("0".equals(retCode)) {
						// get throws JSONException when "data" is absent, and that exception is
						// handled by the catch below. A null or the text "null" shows msg with the
						// empty view.
						if (response.get("data") ==null || response.get("data").equals("null")) {
							makeText(msg);
							empty_layout.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							
						} else {
							
							JSONArray jsonArray = response.getJSONArray("data");
							
							if (jsonArray != null) {
								// The list is cleared only once "data" has parsed as an array, so
								// error replies leave the previous rows in place.
								siluSignTaskObjList.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									SiluSignProTaskObj obj = GsonUtils
											.fromJson(jsonArray.get(i)
													.toString(),
													SiluSignProTaskObj.class);
									// A null result from GsonUtils is skipped rather than added to
									// the list.
									if (obj != null) {
										siluSignTaskObjList.add(obj);
									}
								}
							}
							mAdapter.notifyDataSetChanged();
							// Example: a reply whose "data" is [] clears the list and shows
							// empty_layout, and mListView keeps whatever visibility it already
							// had.
							if (siluSignTaskObjList.size() == 0) {
								empty_layout.setVisibility(View.VISIBLE);
								
							} else {
								empty_layout.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
						}
					} else if ("10001".equals(retCode)) {
						makeText("查询代理签名任务信息失败："
								+ msg);
						empty_layout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						makeText("查询代理签名任务信息失败："
								+ msg);
						empty_layout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					// A body that is not JSON, or a "data" value that is not an array, ends here
					// and shows the empty view.
					empty_layout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		});
	}

    

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "SignProTaskListActivity";
    }
}
