/*
 * Drives one screen with two modes chosen by the "tag" extra. In "forgetpassword" mode it requests
 * an SMS code, checks it with the server and hands off to UserInfoResetPassword. In "bind" mode it
 * requests a third-party bind code, then posts the number with the profile extras from the intent
 * and calls login. Input is checked locally by isMobileNO and isEmail before any request, and two
 * TextWatchers restyle the buttons as the fields change. A successful code request starts the
 * shared TimeCount, which locks the code button for 60 seconds, and EventBus registration lets a
 * close event finish the screen.
 */
package com.welreno.slzb.user;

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

import com.welreno.slzb.R;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.update.AppUtils;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class UserInfoForgetPassword extends SurveyFinalActivity {
	@ViewInject(id = R.id.phone)
	EditText phoneET;
	
	@ViewInject(id = R.id.verification)
	EditText verification;
	
	@ViewInject(id = R.id.verification_btn)
	TextView verification_btn;
	
	@ViewInject(id = R.id.next_button)
	Button next_button;
	
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.tip_btn)
	TextView tip_btn;
	
	/**
	 * Countdown shared by both code-request callbacks; created in initView, started only after a
	 * "00" reply, cancelled in onDestroy.
	 */
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_forget_password);
		EventBus.getDefault().register(this);
		
		Intent intent = getIntent();
		// With no "tag" extra, tag stays null and neither branch below matches, so the button and
		// title keep their layout text and neither click handler sends a request.
		if (intent.hasExtra("tag")) {
			tag = intent.getStringExtra("tag");
		}
		if ("forgetpassword".equals(tag)) {
			next_button.setText("下一步");
			head_title_txt.setText("找回密码");
		}else if ("bind".equals(tag)) {
			next_button.setText("确定绑定");
			head_title_txt.setText("绑定手机号");
		}
		// Every extra is optional; a missing one leaves its field null, and bindTel then sends
		// whatever is stored.
		if (intent.hasExtra("openid")) {
			openid = intent.getStringExtra("openid");
		}
		if (intent.hasExtra("imgurl")) {
			imgurl = intent.getStringExtra("imgurl");
		}
		if (intent.hasExtra("nickname")) {
			nickname = intent.getStringExtra("nickname");
		}
		if (intent.hasExtra("source")) {
			source = intent.getStringExtra("source");
		}
		//微信返回unionId
		if (intent.hasExtra("unionId")) {
			unionId = intent.getStringExtra("unionId");
		}
		// A "phone" extra only prefills the number field in initView.
		if (intent.hasExtra("phone")) {
			phoneNum = intent.getStringExtra("phone");
		}
		
		initView();
		
	}
	/**
	 * openid, imgurl, nickname, source and unionId are read only by bindTel and its response
	 * handler; phoneNum only prefills the number field.
	 */
	private String tag,openid,source,imgurl,nickname,phoneNum,unionId;
	
	//事件回调
	public void onEventMainThread(Event.MyCloseClickEvent event) {
		if ("close".equals(event.getTag())) {
			finish();
		}
	}

	public void initView(){
		try {			
			if (!TextUtils.isEmpty(phoneNum)) {
				phoneET.setText(phoneNum);
			}
			time = new TimeCount(60000, 1000); // 构造CountDownTimer对象
			
			verification.addTextChangedListener(new VerifyCodeEditChangedListener());
			
			next_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					// flag becomes true only when the number is non-empty, the code is non-empty
					// and the number is an 11-digit phone or an email; the first failing check
					// writes its message to tip_btn, e.g. "abc" with code "1234" gives the format
					// message.
					boolean flag = false;	
					String mobile = phoneET.getText().toString();
					String verifiNum = verification.getText().toString();
					if(mobile != null && !mobile.equals("") ){
						if(verifiNum == null || verifiNum.equals("")  ){
							tip_btn.setText("验证码不能为空");
						}else{
							if((!isMobileNO(mobile)) && (!isEmail(mobile))){
								tip_btn.setText("手机号格式或邮箱格式不正确");
							}else{
								flag = true;
							}
						}
					}else{
						tip_btn.setText(getString(R.string.login_lable_8));
					}
					//修改密码的时候
					if(flag){
						if("forgetpassword".equals(tag)){
							checkVerificationCode(mobile, verifiNum);
						}else if("bind".equals(tag)){
							//绑定手机号
							bindTel(mobile, openid, imgurl, nickname, source,verifiNum);
						}
					}
				}
			});
			
			// Attached after the prefill at initView's start, so a prefilled number does not
			// trigger this restyle.
			phoneET.addTextChangedListener(new EditChangedListener());
			
			//获取验证码
			verification_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// This local phoneNum shadows the field; it is the current text of the number
					// box, not the intent extra.
					String phoneNum = phoneET.getText().toString();
					if (! TextUtils.isEmpty(phoneNum)) {
						//修改密码时，判断
						if(((isMobileNO(phoneNum)) || (isEmail(phoneNum)))&&("forgetpassword".equals(tag))){
							getVerificationCode(phoneNum);
						}else if(((isMobileNO(phoneNum)) || (isEmail(phoneNum))) && ("bind".equals(tag))){
							getThirdVerificationCode(phoneNum);
						}else{
							tip_btn.setText("手机号格式不正确");
						}
					}else {
						tip_btn.setText("手机号不能为空");
					}
				}	
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *
	 * 获取手机唯一标示符
	 */
	public String fetch_status() {
		// Reads the identifier reported by TelephonyManager.getDeviceId; each of the four requests
		// sends it as deviceId.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;

	}
	
	/**
	 * 绑定手机号
	 */
	private void bindTel(final String phoneNumber, final String openid,
			final String imgUrl, final String nickname, final String source,final String verificationCode) {
		String deviceId = fetch_status();

		// Unlike the other requests, this one uses getIpaddress and appends the session id as a
		// ";jsessionid=" path parameter, so the bind goes with the current server session.
		String url = myapp.getIpaddress() + "/customize/control/UserServices"
				+ ";jsessionid=" + myapp.getSessionId();

		RequestParams params = new RequestParams();
		params.add("apiCode", "bindCellPhone");		// 接口编号 手机号码绑定
		params.add("phoneNumber", phoneNumber);				// 手机号码
		params.add("openId", openid);
		params.add("imgUrl", imgUrl);						// 头像
		params.add("nickname", nickname);					// 昵称
		params.add("source", source);						// 登录来源
		params.add("businessId", myapp.getBusinessid());
		params.add("verifyCode", verificationCode);			// 验证码
		params.add("deviceId", deviceId);
		params.add("appSource", "android");
		params.add("channel", AppUtils.getAppMetaData(UserInfoForgetPassword.this, "UMENG_CHANNEL"));	//渠道号
		params.add("version", MyUtils.getVersion(getApplicationContext()));	//版本号
		// unionId is added only when source is exactly "WeChat"; other sources omit the parameter.
		if("WeChat".equals(source)){
			params.put("unionId", unionId);
		}
		
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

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
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				try {
					// The dialog is hidden before parsing so it closes even when the body is not
					// valid JSON; parse errors or a missing RECORD or MSG key are only printed and
					// leave tip_btn unchanged.
					hideProgressDialog();
					JSONObject jsonObject = new JSONObject(response);
					// Success needs RECORD "00" and the screen still in bind mode; otherwise the
					// server's MSG is shown after "失败原因：".
					if (jsonObject.getString("RECORD").equals("00") && "bind".equals(tag)) {
						//绑定手机号进入
						String isNew = jsonObject.optString("IS_NEW");
						//友盟统计点击注册的人次
						UmengUtils.onRegisterEvent(getApplicationContext(), "是", source);
						// IS_NEW "Y" calls login with "bind", anything else, including a missing
						// key for which optString gives "", uses "login"; the other arguments come
						// from the intent extras.
						if("Y".equals(isNew)){
							//新注册,绑定新注册逻辑,将用户信息入库
							login(openid, source, nickname, "bind",unionId);
						}else{
							//不是新注册，绑定逻辑
							login(openid, source, nickname, "login", unionId);
						}
					}else {
						String msg = (String) jsonObject.get("MSG");
						tip_btn.setText("失败原因："+msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 *接口判断验证码是否正确。
	 */
	private void checkVerificationCode(final String phoneNumber,final String verificationCode) {
		String deviceId = fetch_status();

		// No session id is attached here; the request only checks the code.
		String url = myapp.getIpaddress3() + "/customize/control/UserServices";

		RequestParams params = new RequestParams();
		params.add("phoneNumber", phoneNumber);		// 手机号码
		params.add("apiCode", "verifyCodeOfFindPsw");		// 接口编号	找回密码提示验证码正确
		params.add("verifyCode", verificationCode);      //验证码
		params.add("deviceId", deviceId);
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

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
				try {
					hideProgressDialog();
					JSONObject jsonObject = new JSONObject(response);
					// On "00" the number is passed on to UserInfoResetPassword and this screen
					// finishes, so it is not left on the back stack.
					if (jsonObject.getString("RECORD").equals("00") && "forgetpassword".equals(tag)) {
						//修改密码进入输入新密码页面
						Intent intent = new Intent(UserInfoForgetPassword.this,UserInfoResetPassword.class);
						intent.putExtra("phoneNumber", phoneNumber);
						startActivity(intent);
						finish();
					}else {
						String msg = (String) jsonObject.get("MSG");
						tip_btn.setText("失败原因："+msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 获取第三方登陆验证码
	 * 
	 */
	private void getThirdVerificationCode(String phoneNum){
		String deviceId = fetch_status();

		String url = myapp.getIpaddress3() + "/customize/control/UserServices";

		RequestParams params = new RequestParams();
		params.add("apiCode", "verifyCode");	//接口编号	获取手机验证码
		params.add("phoneNumber", phoneNum);			//手机号码
		params.add("tag", "thirdPartyBind");			//获取验证码标示
		params.add("deviceId", deviceId);
		// One timestamp reading is both hashed with Constants.getSignCode() into wxhtoken and sent
		// as "timestamp", so both values must come from the same variable.
		long timestamp = new Date().getTime();
		String verCode = "14";
		params.add("versionno", verCode);
		params.add("wxhtoken", MD5Util.getWxhToken(
				Constants.getSignCode(),
				String.valueOf(timestamp)));
		params.add("timestamp", String.valueOf(timestamp));
		
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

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
				try {
					hideProgressDialog();

					JSONObject jsonObject = new JSONObject(response);
					// Only a "00" reply starts the countdown; an error shows MSG and leaves the
					// button free for another try.
					if (jsonObject.getString("RECORD").equals("00")) {
						String msg = "请求已发送，请注意查收";
						tip_btn.setText(msg);
						time.start();
					}else {
						String msg = (String) jsonObject.get("MSG");
						tip_btn.setText(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 获取验证码接口，（密码找回）
	 * @param phoneNum
	 */
	public void getVerificationCode(String phoneNum){
		try {
			String deviceId = fetch_status();
					
			String url = myapp.getIpaddress3() + "/customize/control/UserServices";

			RequestParams params = new RequestParams();
			params.add("phoneNumber", phoneNum);			//手机号码
			params.add("businessId", myapp.getBusinessid() );
			params.add("ruleNo", "0001");  //规则编码
			params.add("messageType", "1");			//短信类型
			params.add("apiCode", "verifyCode");	//接口编号	获取手机验证码
			params.add("deviceId", deviceId);  
			params.add("tag", "resetPassword");
			// Same signing scheme as getThirdVerificationCode, but tagged "resetPassword" and also
			// carrying businessId, ruleNo and messageType.
			long timestamp = new Date().getTime();
			String verCode = "14";
			params.add("versionno", verCode);
			params.add("wxhtoken", MD5Util.getWxhToken(
					Constants.getSignCode(),
					String.valueOf(timestamp)));
			params.add("timestamp", String.valueOf(timestamp));
			
			WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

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
					try {
						hideProgressDialog();
						// An empty body shows a "请求失败" toast instead of being parsed.
						if (!TextUtils.isEmpty(response)) {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("RECORD").equals("00")) {
								String msg = "请求已发送，请注意查收";
								tip_btn.setText(msg);
								time.start();
							}else {
								String msg = (String) jsonObject.get("MSG");
								tip_btn.setText(msg);
							}
						}else {
							makeText("请求失败");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 验证码时间变化监听
	 *
	 */
	class TimeCount extends CountDownTimer { // 继承CountDownTimer
		public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}
		
		/**
		 * Once the 60 seconds run out, the button becomes clickable again with the "重新验证" label
		 * and the register_title_bg color.
		 */
		@Override
		public void onFinish() { // 计时完毕时触发
			verification_btn.setText("重新验证");
			verification_btn.setTextColor(getResources().getColor(R.color.register_title_bg));
			verification_btn.setClickable(true);
		}

		/**
		 * Each tick keeps the button unclickable and shows whole seconds left, truncated by
		 * integer division: 42,700 ms remaining shows "42秒".
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			verification_btn.setClickable(false);
			verification_btn.setTextColor(getResources().getColor(R.color.white_other));
			verification_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * 判断是否为手机号格式
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNO(String mobiles) {
			// True only for exactly 11 characters that are all digits, e.g. "12345678901" passes
			// and "1234567890a" fails; null or empty returns false.
			if (TextUtils.isEmpty(mobiles))
				return false;
			else if (mobiles.trim().length() == 11) {
				for (int index = 0; index < mobiles.length(); index++) {
					char c = mobiles.charAt(index);
					if (!Character.isDigit(c)) {
						return false;
					}
				}
				return true;
			} else
				return false;
	}
	

	/**
	 * 判断邮箱格式是否正确
	 * 
	 * @param email
	 * @return
	 */
	public  boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern p = Pattern.compile(str);

		Matcher m = p.matcher(email);

		return m.matches();
	}

	/**
	 * 输入手机号变化监听
	 * @ClassName: EditChangedListener
	 */
	class EditChangedListener implements TextWatcher {
		/**
		 * Length of the text just before each edit, set in beforeTextChanged and compared in
		 * onTextChanged to spot deletions.
		 */
		int userNamelength = 0;
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Any edit of the number clears the previous tip.
			tip_btn.setText("");
			userNamelength = s.toString().length();
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String phoneNum = s.toString();
			boolean flag = false;
			// This only restyles verification_btn; whether it can be clicked is set by TimeCount,
			// and its click handler checks the number again.
			if (isMobileNO(phoneNum) || isEmail(phoneNum)) {
				flag = true;
			}
			
			if (flag) {
				
				verification_btn.setBackgroundResource(R.drawable.btn_verify_press);
				verification_btn.setTextColor(getResources().getColor(R.color.title_text_color));
				
			} else {
				
				verification_btn.setBackgroundResource(R.drawable.btn_verify_unpress);
				verification_btn.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
			}
			
			// A shorter text always greys out next_button, even if the result is valid: deleting
			// from 12 digits to a valid 11 gives 11 < 12, so it greys.
			if (s.toString().length()< userNamelength) {
				next_button.setBackgroundResource(R.drawable.btn_verify_unpress);
				next_button.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
			}else {
				// On an insertion or same-length replacement it lights up only when the number is
				// valid and a code is present; otherwise the style stays as it was.
				if (flag && verification.getText().length() > 0) {
					next_button.setBackgroundResource(R.drawable.btn_verify_press);
					next_button.setTextColor(getResources().getColor(R.color.title_text_color));
				}
			}
	
		}

		public void afterTextChanged(Editable s) {
		}
	}
	
	/**
	 * 输入验证码变化监听
	 * @ClassName: VerifyCodeEditChangedListener
	 */
	class VerifyCodeEditChangedListener implements TextWatcher {

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Reads the number box directly, since this watcher only sees the code text.
			String phoneNum = phoneET.getText().toString();
			
			boolean flag = false;
			if (isMobileNO(phoneNum) || isEmail(phoneNum)) {
				flag = true;
			}

			// This only ever highlights next_button; clearing the code does not grey it, and the
			// click handler checks both fields anyway.
			if (s.length() > 0 && flag) {
				next_button.setBackgroundResource(R.drawable.btn_verify_press);
				next_button.setTextColor(getResources().getColor(R.color.title_text_color));
			}
		}

		public void afterTextChanged(Editable s) {

		}
	}

	@Override
	public void onDestroy() {
		// Cancelling stops pending ticks that would otherwise update verification_btn after the
		// screen is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public String getActivityName() {
		return "UserInfoForgetPassword";
	}
	
}
