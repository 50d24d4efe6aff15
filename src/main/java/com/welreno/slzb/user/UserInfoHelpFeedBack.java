/*
 * Shows a feedback form whose title-bar text "发送" acts as the send action. commitFeedBack requires
 * both the message and a contact value and posts them with the session id and profile id. A "succ"
 * reply broadcasts an OrderListEvent tagged "refreshStoreComment" on EventBus and closes the
 * screen; any other reply leaves the form open with an error toast.
 */
package com.welreno.slzb.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class UserInfoHelpFeedBack extends SurveyFinalActivity {
	@ViewInject(id = R.id.feedback_txt)
	EditText feedback_txt;	
	@ViewInject(id = R.id.head_string_txt)
	TextView head_string_txt;
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.title_layout)
	LinearLayout title_layout;
	@ViewInject(id = R.id.user_tel)
	EditText user_tel;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_help_feedback);
		
		initView();
	}
	
	public void initView(){
			
		title_layout.setVisibility(View.VISIBLE);
		head_title_txt.setText("意见反馈");
		head_string_txt.setVisibility(View.VISIBLE);
		head_string_txt.setText("发送");
		head_string_txt.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				commitFeedBack();
			}
		});		
		
	}
	
	/**
	 * 提交反馈意见
	 */
	private void commitFeedBack(){
		try {
			String feedback = feedback_txt.getText().toString();
			// Checks run in order and stop at the first empty field, each with its own toast; text
			// made only of spaces still passes.
			if (feedback == null || feedback.equals("")) {
				makeText("请说点什么");
				return;
			}
			String person = user_tel.getText().toString();
			if (person == null || person.equals("")) {
				makeText("请留下联系方式");
				return;
			}
					
			String url = myapp.getIpaddress3() + "/customize/control/addFeedback" ;
			RequestParams params = new RequestParams();
			// The session id travels as a form field here rather than in the URL.
			params.put("sessionId", myapp.getSessionId());
			params.put("content", feedback);
			params.put("userid", myapp.getPfprofileId());
			params.put("contactway", person);
			
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler(){
				
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					requestOnFailure();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,String response) {
					// The dialog is hidden before parsing so it closes even on a bad body; a
					// missing "msg" key throws JSONException, which is only printed, so no toast
					// appears.
					hideProgressDialog();
					try {
						JSONObject result = new JSONObject(response);
						String msg = result.getString("msg");
						// Only the exact string "succ" counts as success.
						if (msg != null && msg.equals("succ")) {
							makeText("感谢您的反馈,您的意见是我们不断改进的重要参考");
							Event.OrderListEvent orderEvent = new Event.OrderListEvent();
							orderEvent.setTag("refreshStoreComment");
							// Subscribers to OrderListEvent get the "refreshStoreComment" tag
							// before this screen closes.
							EventBus.getDefault().post(orderEvent);
							finish();
						}else {
							makeText("提交失败，请检查~");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
				
		} catch (Exception e) {					
			e.printStackTrace();
		}
	}
	
	@Override
	public String getActivityName() {
		return "UserInfoHelpFeedBack";
	}

}
