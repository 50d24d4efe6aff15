/*
 * Shows one pending signing job with its documents, opens a signing screen, and uploads the
 * resulting signature. loadTaskData fetches the job header into taskInfo and the document rows
 * into the list. The header button passes taskInfo fields to one of two signing activities,
 * depending on whether a handwriting image exists. The result comes back as a "toSignNameHttp"
 * EventBus event; uploadTaskSignData posts it to the server, and a success opens
 * SignReturnActivity. A non-empty "agentpfid" extra switches every request and launch into proxy
 * mode for that user.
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
import com.welreno.slzb.adapter.SiluSignTaskListAdapter;
import com.welreno.slzb.dataobject.SiluSignTaskInfoObj;
import com.welreno.slzb.dataobject.SiluSignTaskObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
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
 * 真正签名列表
 */
public class SignTaskListActivity extends BaseProductShareActivity {

    @ViewInject(id=R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id=R.id.head_string_txt)
    TextView signTv;

    @ViewInject(id=R.id.empty_layout)
    LinearLayout empty_layout;
    
    @ViewInject(id=R.id.signtask_main_lay)
    LinearLayout signtask_main_lay;
    @ViewInject(id=R.id.signtask_main_num)
    TextView signtask_main_num;
    @ViewInject(id=R.id.signtask_main_time)
    TextView signtask_main_time;
    @ViewInject(id=R.id.signtask_main_yewu)
    TextView signtask_main_yewu;
    @ViewInject(id=R.id.signtask_mainname)
    TextView signtask_mainname;
    @ViewInject(id = R.id.list_view)
    ListView mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silu_signtasklist);
        EventBus.getDefault().register(this);
        // Read before initview, because loadTaskData uses it. A null or empty value means the user
        // signs for themselves.
        agentpfid = this.getIntent().getStringExtra("agentpfid");
        
		initview();
    }
    
    // 签名回调
  	public void onEventMainThread(Event.SiLuEvent event) {
  		// Handled for any "toSignNameHttp" event while this activity is registered, and the
  		// event's signValue, cert and shouxieimg are uploaded as received.
  		if (event.getTag().equals("toSignNameHttp")) {
  			// 回调得到签名后的密文
  			uploadTaskSignData(event.signValue, event.cert,event.shouxieimg);
  		}
  	}

  	// 非空时为代理签名，值为被代理用户的pfid
  	private String agentpfid;
    private void initview() {
    	mTitleTv.setText("签名任务");
    	signTv.setVisibility(View.VISIBLE);
    	signTv.setText("签名");
    	signTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// taskInfo is set only by a load that returns retCode "0", so taps before then, or
				// after a failed load, do nothing.
				if (taskInfo == null) {
					return;
				}
				// A non-empty shouxieimg routes to SiluSignMyThirdActivity and is passed as
				// "hashtex". Otherwise SignNameNewActivity receives the same extras without that
				// one.
				if (taskInfo.shouxieimg != null && !taskInfo.shouxieimg.equals("")) {
					Intent i = new Intent(SignTaskListActivity.this, SiluSignMyThirdActivity.class);
					i.putExtra("strCN", taskInfo.strCN);
					i.putExtra("strOU", taskInfo.strOU);
					i.putExtra("phoneNum", taskInfo.phoneNum);
					i.putExtra("businessType", taskInfo.businessType);
					i.putExtra("hashtex", taskInfo.shouxieimg);
					i.putExtra("pin", taskInfo.pin);
					i.putExtra("content", taskInfo.content);
					i.putExtra("appName", taskInfo.appName);
					i.putExtra("appAuth", "YOUR_APP_AUTH");
					i.putExtra("docids", taskInfo.docids);
					
					// In proxy mode the proxied user's pfid is sent together with signtype
					// "agent". Otherwise the user's own profile id is sent with no signtype.
					if (agentpfid != null && !agentpfid.equals("")) {
						i.putExtra("pfid", agentpfid);
						i.putExtra("signtype", "agent");
					} else {
						i.putExtra("pfid", myapp.getPfprofileId());
					}
					startActivity(i);
				} else {
					Intent i = new Intent(SignTaskListActivity.this, SignNameNewActivity.class);
					i.putExtra("strCN", taskInfo.strCN);
					i.putExtra("strOU", taskInfo.strOU);
					i.putExtra("phoneNum", taskInfo.phoneNum);
					i.putExtra("businessType", taskInfo.businessType);
					i.putExtra("pin", taskInfo.pin);
					i.putExtra("content", taskInfo.content);
					i.putExtra("appName", taskInfo.appName);
					i.putExtra("appAuth", "YOUR_APP_AUTH");
					i.putExtra("docids", taskInfo.docids);
					
					if (agentpfid != null && !agentpfid.equals("")) {
						i.putExtra("pfid", agentpfid);
						i.putExtra("signtype", "agent");
					} else {
						i.putExtra("pfid", myapp.getPfprofileId());
					}
					startActivity(i);
				}
			}
		});
    	
    	mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new SiluSignTaskListAdapter(SignTaskListActivity.this, siluSignTaskObjList, R.layout.silu_signtask_list_item, myapp);
        mListView.setAdapter(mAdapter);
        // 点击列表查看文件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row opens its docurl in HtmlWebViewActivity, titled with the row's name.
				SiluSignTaskObj obj = siluSignTaskObjList.get(position);
				String docurl = obj.docurl;
				Intent i = new Intent(SignTaskListActivity.this, HtmlWebViewActivity.class);
				i.putExtra("url", docurl);
				i.putExtra("name", obj.name);
				startActivity(i);
			}
		});
        // Runs after the adapter and header views are wired, because the response handler fills
        // them.
        loadTaskData();
	}
    
    private SiluSignTaskListAdapter mAdapter;
	public List<SiluSignTaskObj> siluSignTaskObjList = new ArrayList<SiluSignTaskObj>();
    /**
     * Null until the first successful load, and read by the sign button.
     */
    private SiluSignTaskInfoObj taskInfo ;
    /**
     * 加载所有待签名任务信息
     */
    public void loadTaskData() {
		String url = myapp.getIpaddress() + "/customize/control/getGshWaitSignInfo";
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		
		// Proxy mode sends tag "agent", the logged-in user as agentpfid, and the proxied user as
		// pfid. Example: user A opening user B's tasks sends agentpfid=A, pfid=B.
		// uploadTaskSignData uses the same rule, so both requests name the same job.
		if (agentpfid != null && !agentpfid.equals("")) {
			params.put("tag", "agent");
			params.put("agentpfid", myapp.getPfprofileId());
			params.put("pfid", agentpfid);
		} else {
			params.put("pfid", myapp.getPfprofileId());
		}

		params.put("accesstoken", myapp.getAccesstoken());

		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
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
					if ("0".equals(retCode)) {
						// getJSONObject throws JSONException when "data" is missing or is not an
						// object. The catch below only logs it, leaving the views unchanged.
						JSONObject data = response.getJSONObject("data");
						if (data != null) {
							// "gshinfo" is read as a JSON string and parsed by Gson on its own.
							// The header texts come from its fields; for example, docsize 3 shows
							// "3份文书".
							taskInfo = GsonUtils.fromJson(data.getString("gshinfo"), SiluSignTaskInfoObj.class);
							signtask_mainname.setText(taskInfo.businessname);
							signtask_main_yewu.setText("业务："+taskInfo.title);
							signtask_main_num.setText(taskInfo.docsize+"份文书");
							signtask_main_time.setText("提交时间："+taskInfo.creatime);
							// The rows from doclist are appended to siluSignTaskObjList, and a
							// null result from GsonUtils is skipped.
							JSONArray jsonArray = data.getJSONArray("doclist");
							if (jsonArray != null) {
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										SiluSignTaskObj obj = GsonUtils
												.fromJson(jsonArray.get(i)
														.toString(),
														SiluSignTaskObj.class);
										if (obj != null) {
											siluSignTaskObjList.add(obj);
										}
									}
								}
							}
						}
						mAdapter.notifyDataSetChanged();
						// Example: an empty doclist leaves the size at 0 and shows empty_layout,
						// while the header stays visible.
						if (siluSignTaskObjList.size() == 0) {
							empty_layout.setVisibility(View.VISIBLE);
							
						} else {
							empty_layout.setVisibility(View.GONE);
						}
					} else if ("10001".equals(retCode)) {
						makeText("查询待签名任务信息失败："
								+ msg);
						empty_layout.setVisibility(View.VISIBLE);
						signtask_main_lay.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					} else {
						makeText("查询待签名任务信息失败："
								+ msg);
						empty_layout.setVisibility(View.VISIBLE);
						signtask_main_lay.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the progress dialog was already hidden at
					// the top of the try block.
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
	 * 将签名结果上传
	 * @param signValue 签名值
	 * @param cert 用户证书
	 * @param shouxieimg 手写签名图片
	 */
	public void uploadTaskSignData(String signValue, String cert,String shouxieimg) {
		String url = myapp.getIpaddress() + "/customize/control/updateGshWaitSignResult";
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		// The signature value, certificate and handwriting image are sent exactly as they came in
		// the event.
		params.put("signValue", signValue);
		params.put("cert", cert);
		params.put("shouxie", shouxieimg);
		if (agentpfid != null && !agentpfid.equals("")) {
			params.put("tag", "agent");
			params.put("agentpfid", myapp.getPfprofileId());
			params.put("pfid", agentpfid);
		} else {
			params.put("pfid", myapp.getPfprofileId());
		}

		params.put("accesstoken", myapp.getAccesstoken());
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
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
					// Only retCode "0" opens the result screen. Any other code shows msg and keeps
					// this screen open.
					if ("0".equals(retCode)) {
						Intent i = new Intent(SignTaskListActivity.this, SignReturnActivity.class);
						i.putExtra("msg", msg);
						// "agent" tells SignReturnActivity to post the reload event for the proxy
						// task list, while "" skips it.
						if (agentpfid != null && !agentpfid.equals("")) {
							i.putExtra("type", "agent");
						} else {
							i.putExtra("type", "");
						}
						startActivity(i);
					} else {
						makeText(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further "toSignNameHttp" uploads from this instance once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "SignTaskListActivity";
    }
}
