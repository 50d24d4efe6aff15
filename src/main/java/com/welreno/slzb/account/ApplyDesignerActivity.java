/*
 * Collects a designer application (identity, city, phone, WeChat, usual design accounts and sites,
 * number of finished projects, reason) and posts it with the session and profile ids plus a
 * timestamped token. The city is not typed: tapping the field opens LocalAreaWheelDialog, and the
 * picked area comes back through EventBus as a UserEditEvent handled in onEventMainThread.
 * Registering in onCreate and unregistering in onDestroy bound the window in which that event can
 * arrive. The server's retCode becomes a message and the screen closes.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.LocalAreaWheelDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 申请设计师
 */
public class ApplyDesignerActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	@ViewInject(id = R.id.radioGroup)
	RadioGroup radioGroup;//你想以什么身份申请认证设计师账号
	
	@ViewInject(id = R.id.apply_city)
	EditText apply_city;//所在城市
	
	@ViewInject(id = R.id.apply_tel)
	EditText apply_tel;//手机号
	
	@ViewInject(id = R.id.apply_wechat)
	EditText apply_wechat;//微信号
	
	@ViewInject(id = R.id.apply_regularweb)
	EditText apply_regularweb;//平常观看的设计公众号和网站
	
	@ViewInject(id = R.id.radioGroup1)
	RadioGroup radioGroup1;//目前完成过多少套家装项目
	
	@ViewInject(id = R.id.apply_content_et)
	EditText contentEdt;//申请理由

	@ViewInject(id = R.id.apply_designer_btn)
	Button applyBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.apply_designer_view);
		// Registering before initView means the subscription already exists by the time the user
		// can open the area picker.
		EventBus.getDefault().register(this);
		
		head_title_txt.setText("申请设计师");
		
		initView();
	}
	
	private void initView(){
		// startActivity, not startActivityForResult, is used, so the chosen area reaches this
		// screen only through the EventBus event.
		apply_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplyDesignerActivity.this, LocalAreaWheelDialog.class);
				startActivity(intent);
			}
		});
		
		applyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
	}
	
	/**
	 * Only events tagged "updatecityaddress" change the field; other UserEditEvents are ignored.
	 * For example, province A, city B and area C become "A B C".
	 */
	public void onEventMainThread(Event.UserEditEvent event) {
		if (event.getTag().equals("updatecityaddress")) {
			String al_province = event.getmCurrentProviceName();
			String al_city = event.getmCurrentCityName();
			String al_area = event.getmCurrentAreName();
			event.getAreid();
			apply_city.setText(al_province + " " + al_city + " " + al_area);
		}
	}
	
	/**
	 * Checks run in on-screen order and return at the first gap, so each tap reports at most one
	 * missing field. With no radio button checked, getCheckedRadioButtonId gives -1, findViewById
	 * returns null, and the null check catches it.
	 */
	private void apply(){
		RadioButton radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
		if (radioButton == null) {
			makeText("请选择“你想以什么身份申请认证设计师账号”");
			return;
		}
		// The visible label of the chosen button is sent, not its id; housenum works the same way.
		String identity = radioButton.getText().toString();
		
		String city = apply_city.getText().toString();
		// Only the exact empty string is rejected, so input made only of spaces passes this check
		// and the similar ones below.
		if (city == null || city.equals("")) {
			makeText("请填写“所在城市”");
			return;
		}
		
		String tel = apply_tel.getText().toString();
		if (tel == null || tel.equals("")) {
			makeText("请填写“手机号”");
			return;
		}
		String wechat = apply_wechat.getText().toString();
		if (wechat == null || wechat.equals("")) {
			makeText("请填写“微信号”");
			return;
		}
		String regularweb = apply_regularweb.getText().toString();
		if (regularweb == null || regularweb.equals("")) {
			makeText("请填写“平常观看的设计公众号和网站”");
			return;
		}
		
		RadioButton houseNumButton = (RadioButton) findViewById(radioGroup1.getCheckedRadioButtonId());
		if (houseNumButton == null) {
			makeText("请选择“目前完成过多少套家装项目”");
			return;
		}
		String houseNum = houseNumButton.getText().toString();
		
		String applyContent = contentEdt.getText().toString();
		if (applyContent == null || applyContent.equals("")) {
			makeText("请填写“申请理由”");
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId() );
		params.put("pfid", myapp.getPfprofileId());
		params.put("identity", identity);
		params.put("city", city);
		params.put("tel", tel);
		params.put("wechat", wechat);
		params.put("regularweb", regularweb);
		params.put("housenum", houseNum);
		params.put("applycontent", applyContent);
		
		String url = "http://203.0.113.1/customize/control/applyDesigner";
		// One millisecond value feeds both the token and the timestamp parameter, so the two sent
		// values always match.
		long time = new Date().getTime();
		params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(time)));
		params.add("timestamp", String.valueOf(time));
				
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// The dialog is hidden before parsing so that it also closes when the JSON is
					// malformed.
					hideProgressDialog();
					JSONObject reportResponse = new JSONObject(responseString);
					reportResponse.optString("msg");
					String retCode = reportResponse.optString("retCode");
					// A retCode outside these five values shows no message, but the screen still
					// closes.
					if ("-1".equals(retCode)) {//申请失败
						makeText("申请失败");
					}else if ("1".equals(retCode)) {//信息不能为空
						makeText("信息不能为空");
					}else if ("0".equals(retCode)) {//申请成功
						makeText("申请成功");
					}else if ("2".equals(retCode)) {//已是设计师
						makeText("您已是设计师");
					}else if ("3".equals(retCode)) {//申请理由不能为空
						makeText("申请理由不能为空");
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					makeText("请求失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// After a network failure nothing is closed and the user's input is kept.
				requestOnFailure();
				makeText("请求失败，请稍后重试");
			}
		});
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public String getActivityName() {
		return "ApplyDesignerActivity";
	}
	
}
