/*
 * Sends a request to become a part-time home advisor. There is no form: a click on the button
 * posts only the session id, the profile id and a timestamped token. The handler maps retCode to a
 * message and closes the screen.
 */
package com.welreno.slzb.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 申请居家顾问
 */
public class ApplySalesActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;

	@ViewInject(id = R.id.apply_sales_btn)
	Button applyBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.apply_sales_view);
		
		head_title_txt.setText("申请居家顾问");
		
		applyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
	}
	
	/**
	 * Nothing is validated here; the button can be tapped again while a request is pending.
	 */
	private void apply(){
		
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId() );
		params.put("pfid", myapp.getPfprofileId() );
		
		String url = "http://203.0.113.1/customize/control/applyParttimeSales";
		// The token and the timestamp parameter come from the same value, so they always agree.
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
					// The dialog is hidden before parsing, so it also closes on bad JSON. Codes
					// outside the five handled values show nothing.
					hideProgressDialog();
					JSONObject reportResponse = new JSONObject(responseString);
					reportResponse.optString("msg");
					String retCode = reportResponse.optString("retCode");
					if ("-1".equals(retCode)) {//申请失败
						makeText("申请失败");
					}else if ("1".equals(retCode)) {//信息不能为空
						makeText("信息不能为空");
					}else if ("0".equals(retCode)) {//申请成功
						makeText("申请成功");
					}else if ("2".equals(retCode)) {//已是居家顾问
						makeText("您已是居家顾问");
					}else if ("3".equals(retCode)) {//不能申请居家顾问
						makeText("您不能申请居家顾问");
					}
					// Every parsed reply closes the screen, including "2" and "3". A JSON error
					// goes to the catch block instead and leaves the screen open.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					makeText("请求失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// On a network failure the screen stays open so the user can tap again.
				requestOnFailure();
				makeText("请求失败，请稍后重试");
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public String getActivityName() {
		return "ApplySalesActivity";
	}
	
}
