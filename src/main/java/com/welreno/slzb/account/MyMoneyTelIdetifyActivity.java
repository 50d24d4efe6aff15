/*
 * Verifies the user's bound phone with an SMS code before they may set a withdrawal password.
 * onCreate reads the optional "accountInfo" and "type" extras, and initView sets up a 60-second
 * countdown and field watchers and asks the server for the bound phone. That reply is the only
 * place phoneNumber is filled, and both getVerifyCode and the Next button depend on it.
 * getVerifyCode requests a code and starts the countdown on success. openNextResetPsw checks the
 * entered code and, on a "00" answer, opens MyMoneySetPswActivity with the same extras and closes.
 */
package com.welreno.slzb.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AccoutObj;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 手机验证界面
 */
public class MyMoneyTelIdetifyActivity extends SurveyFinalActivity {
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.money_phone_et)
	EditText money_phone_et;
	@ViewInject(id = R.id.money_identify_code_et)
	EditText identify_code_et;
	@ViewInject(id = R.id.money_verification_btn)
	TextView verification_btn;
	@ViewInject(id = R.id.nextBtn)
	Button nextBtn;
	
	private String phoneNumber;
	private TimeCount time;
	private AccoutObj mAccoutObj;
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_tel_identity_view);
		head_title_txt.setText("手机验证");
		
		Intent intent = getIntent();
		if (intent.hasExtra("accountInfo")) {
			mAccoutObj = (AccoutObj) intent.getSerializableExtra("accountInfo");
		}
		if (intent.hasExtra("type")) {
			mType = intent.getStringExtra("type");
		}
		
		initView();
	}

	@Override
	public void onDestroy() {
		// time is created in initView during onCreate; cancelling it stops pending ticks from
		// updating the button after the page is destroyed.
		time.cancel();
		super.onDestroy();
	}

	private void initView() {
		// 60,000 ms in total with one tick every 1,000 ms, which drives the resend label and
		// clickability in TimeCount.
		time = new TimeCount(60000, 1000);
		money_phone_et.addTextChangedListener(new PhoneEditChangedListener());
		identify_code_et
				.addTextChangedListener(new VerifyCodeEditChangedListener());
		identify_code_et.requestFocus();

		getBindPhone();
	}

	public void getBindPhone() {
		String url = myapp.getIpaddress3()
				+ "/api/ecommerce/getBindAccountPhone";
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					hideProgressDialog();
					JSONObject json = new JSONObject(responseString);
					String msg = json.optString("msg");
					JSONObject data = json.optJSONObject("data");
					if("succ".equals(msg) && data != null){
						// The server sends two forms of the number: disphonenum is shown in the
						// field, while phonenum is kept for later requests. The field is then
						// locked so the bound number cannot be replaced, and the send button is
						// styled as active.
						String disphone = data.optString("disphonenum");
						phoneNumber = data.optString("phonenum");
						// Without a phonenum nothing changes and phoneNumber stays empty, so
						// getVerifyCode refuses and the Next button stays disabled.
						if(!TextUtils.isEmpty(phoneNumber)){
							money_phone_et.setText(disphone);
							money_phone_et.setEnabled(false);
							money_phone_et.setFocusable(false);
							verification_btn.setBackgroundResource(R.drawable.btn_verify_press);
							verification_btn.setTextColor(getResources().getColor(R.color.title_text_color));
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

				requestOnFailure();
				makeText("请求失败，请稍后重试");
				
			}
		});
	}

	public void getVerifyCode(View v) {
		// Typing in the phone field never sets phoneNumber; only the bound-phone reply does.
		if(TextUtils.isEmpty(phoneNumber)){
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// 判断手机号或邮箱格式是否正确
			if (isMobileNO(phoneNumber) || isEmail(phoneNumber)
					|| !money_phone_et.isEnabled()) {
				requestVerifyCode(phoneNumber);
			} else {
				Toast.makeText(this, "您输入的格式不对", Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void requestVerifyCode(String phone) {
		// fetch_status reads the device id from TelephonyManager; the same kind of value is sent
		// with both the code request and the verification request.
		String deviceId = fetch_status();
		String url = myapp.getIpaddress3() + "/customize/control/UserServices";
		RequestParams params = new RequestParams();
		params.add("phoneNumber", phone);// 用户电话
		params.add("businessId", myapp.getBusinessid());// 企业ID
		params.add("ruleNo", "0001");// 默认规则
		params.add("messageType", "1");
		params.add("apiCode", "verifyCode");// API_CODE
		params.add("deviceId", deviceId);
		params.add("tag", "resetPassword");
		// One timestamp feeds both the token and the "timestamp" parameter, so the two always
		// match; MD5Util builds the token from the sign code and that millisecond value.
		long tt = new Date().getTime();
		params.add("versionno", "14");
		params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(tt)));
		params.add("timestamp", String.valueOf(tt));
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
				requestOnFailure();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
				try {
					hideProgressDialog();
					JSONObject json = new JSONObject(responseString);
					// getString throws when RECORD is absent, which lands in the catch and only
					// prints the trace. The countdown starts only on "00".
					String code = json.getString("RECORD");
					if (code.equals("00")) {// 验证成功
						time.start();// 验证码时间开始记时
					} else {
						// The cast expects MSG to be a string; any other type throws into the same
						// catch.
						String msg = (String) json.get("MSG");
						Toast.makeText(MyMoneyTelIdetifyActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void openNextResetPsw(View v) {
		String verifyCode = identify_code_et.getText().toString();
		// Only emptiness is checked locally; whether the code is correct is decided by the
		// server's RECORD value.
		if (TextUtils.isEmpty(verifyCode)) {
			makeText("验证码不能为空");
			return;
		}
		String deviceId = fetch_status();
		String url = myapp.getIpaddress3() + "/customize/control/UserServices";
		RequestParams params = new RequestParams();
		// This is the server's phonenum value, not the display text shown in the field.
		params.add("phoneNumber", phoneNumber);
		params.add("apiCode", "verifyCodeOfFindPsw");
		params.add("verifyCode", verifyCode);
		params.add("deviceId", deviceId);
		params.put("sessionId", myapp.getSessionId());
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
				requestOnFailure();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
				try {
					hideProgressDialog();
					JSONObject json = new JSONObject(responseString);
					String code = json.getString("RECORD");
					if (code.equals("00")) {
						// The password page is started before finish(), so it stays on top when
						// this page closes.
						openSetPsw();
						finish();
					} else {
						String msg = (String) json.get("MSG");
						makeText(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void openSetPsw() {
		Intent intent = new Intent(this, MyMoneySetPswActivity.class);
		if(mAccoutObj != null){
			intent.putExtra("accountInfo", mAccoutObj);
		}
		if(!TextUtils.isEmpty(mType)){
			intent.putExtra("type", mType);
		}
		startActivity(intent);
	}

	public String fetch_status() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId;
	}

	public boolean isEmail(String email) {
		// Accepts a local part of letters, digits, underscore, hyphen and dot. After the @ comes
		// either a bracketed numeric address prefix or dotted domain labels. It ends in two to
		// four letters or one to three digits, with an optional closing bracket.
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	public boolean isMobileNO(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return false;
		} else {
			// Eleven digits starting with 1, where the next two digits must fit the listed groups.
			// For example, 15500000000 matches (5, then 5 falls in 5[0-35-9], then eight digits).
			// 14600000000 fails because after 4 only 5 or 7 is allowed.
			return mobile.matches("^1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}$");
		}
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verification_btn.setText("重新发送");
			verification_btn.setTextColor(getResources().getColor(R.color.register_title_bg));
			verification_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 42,700 ms left shows 42; the button stays
			// unclickable on every tick until onFinish re-enables it.
			verification_btn.setClickable(false);
			verification_btn.setTextColor(getResources().getColor(R.color.white_other));
			verification_btn
					.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}

	class PhoneEditChangedListener implements TextWatcher {
		public void afterTextChanged(Editable arg0) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only the send button's look changes here; phoneNumber and clickability are left
			// untouched.
			if (isMobileNO(s.toString()) || isEmail(s.toString())) {
				verification_btn
						.setBackgroundResource(R.drawable.btn_verify_press);
				verification_btn.setTextColor(getResources().getColor(R.color.title_text_color));
			} else {
				verification_btn
						.setBackgroundResource(R.drawable.btn_verify_unpress);
				verification_btn.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
			}

		}
	}

	class VerifyCodeEditChangedListener implements TextWatcher {
		public void afterTextChanged(Editable arg0) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Next is enabled only when some code is typed and a bound phone has been received, so
			// it stays disabled until getBindPhone succeeds.
			if (s.toString().length() > 0 && !TextUtils.isEmpty(phoneNumber)) {
					nextBtn.setEnabled(true);
			} else {
				nextBtn.setEnabled(false);
			}

		}
	}
	
	public String getActivityName() {
		return "MyMoneyTelIdetifyActivity";
	}
}
