/*
 * Lets the user set a six-digit payment password for withdrawals and sends it to the server. Both
 * input fields share one watcher that enables the submit button only while both hold text.
 * setPassword then checks length, equality and simplicity before posting. On a "succ" reply it
 * posts an AccoutEvent tagged "refreshData" on the default EventBus, opens
 * MyRealNameIdentifyActivity when a type was passed in, and closes. Leaving through the back key
 * or openbreak first asks for confirmation in a dialog.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AccoutObj;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置提现密码页面
 * 
 */
public class MyMoneySetPswActivity extends SurveyFinalActivity {
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.money_psw_et)
	EditText money_psw_et;
	@ViewInject(id = R.id.money_psw2_et)
	EditText money_psw2_et;
	@ViewInject(id = R.id.setPsw_btn)
	Button setPsw_btn;

	private WxhTwoButonDialog mDialog;
	
	private AccoutObj mAccoutObj;
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_set_password_view);
		initView();
	}

	private void initView() {
		head_title_txt.setText("设置密码");
		Intent intent = getIntent();
		if (intent.hasExtra("accountInfo")) {
			mAccoutObj = (AccoutObj) intent.getSerializableExtra("accountInfo");
		}
		if (intent.hasExtra("type")) {
			mType = intent.getStringExtra("type");
		}
		money_psw_et.requestFocus();
		money_psw2_et.addTextChangedListener(pswTextWatcher);
		money_psw_et.addTextChangedListener(pswTextWatcher);
	}

	/**
	 * One watcher instance serves both fields, so onTextChanged reads both EditTexts directly
	 * rather than its argument, which holds only the field being edited.
	 */
	TextWatcher pswTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable editable) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// The sequence here is the text before the edit, so the warning appears only when the
			// field already holds more than six characters. For example, typing a seventh
			// character shows nothing, but typing an eighth does.
			if (s.toString().length() > 6) {
				makeText("只能输入6位数字");
			}
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String psw2 = money_psw2_et.getText().toString();
			if (TextUtils.isEmpty(money_psw_et.getText().toString())
					|| TextUtils.isEmpty(psw2)) {
				setPsw_btn.setEnabled(false);
			} else {
				setPsw_btn.setEnabled(true);
			}
		}
	};

	public void setPassword(View view) {
		
		String moneyPsw = money_psw_et.getText().toString();
		if (TextUtils.isEmpty(moneyPsw)) {
			makeText("请输入支付密码");
			return;
		}
		// Only the length is checked at this step; equality and the repeated or consecutive digit
		// rules follow.
		if(moneyPsw.length() != 6){
			makeText("支付密码必须为6位数字");
			return;
		}
		String moneyPsw2 = money_psw2_et.getText().toString();
		if (TextUtils.isEmpty(moneyPsw2)) {
			makeText("请再次输入密码");
			return;
		}
		if(!moneyPsw.equals(moneyPsw2)){
			makeText("两次输入的支付密码不一致");
			return;
		}
		// Every local check runs before the request, so the server only receives passwords that
		// passed all of them.
		if(MyUtils.isSameCharacter(moneyPsw) || MyUtils.isContinuityCharacter(moneyPsw)){
			makeText("支付密码过于简单，不能使用重复数字或连续数字");
			return;
		}

		
		String url = myapp.getIpaddress3() + "/api/profile/saveAccounPwd";
		RequestParams params = new RequestParams();
		params.put("sessionId", myapp.getSessionId());
		params.put("pfid", myapp.getPfprofileId());
		// The password goes out as entered, alongside the session and profile ids taken from the
		// application object.
		params.put("accountpwd", moneyPsw);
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
					// Any other msg, including an empty one, counts as failure and the page stays
					// open for another try; the server's text is shown when present.
					if("succ".equals(msg)){
						//刷新账户信息
						Event.AccoutEvent event = new Event.AccoutEvent();
						event.setTag("refreshData");
						EventBus.getDefault().post(event);
						
						//是否打开实名认证界面
						if(!TextUtils.isEmpty(mType)){
							//实名认证页面
							openRealNameView();
						}
						
						finish();
					}else{
						if(!TextUtils.isEmpty(msg)){
							makeText(msg);
						}else{
							makeText("设置密码失败");
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				requestOnFailure();
			}
		});
	}

	public void openbreak(View v) {
		showDialog();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so held-key repeats do not reopen the dialog.
		// Other keys return false without calling the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showDialog();
			return true;
		}
		return false;
	}

	public void showDialog() {
		// The dialog is built once and reused, and the isShowing check stops a second request from
		// showing it again. Its right button closes the page; the left button does nothing in this
		// callback.
		if (mDialog == null) {
			mDialog = new WxhTwoButonDialog(this, "sureBack", "您还未成功设置支付密码\n您确定退出么");
			mDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
				
				@Override
				public void rightOnClick() {
					finish();
				}
				
				@Override
				public void leftOnClick() {
					
				}
			});
		}
		if(!mDialog.isShowing()){
			mDialog.show();
		}
	}

	/**
	 * 实名认证页面
	 */
	public void openRealNameView(){
		// Forwards the same AccoutObj and type so the identification step keeps the flow's
		// context.
		Intent intent = new Intent(this, MyRealNameIdentifyActivity.class);
		if(mAccoutObj != null){
			intent.putExtra("accountInfo", mAccoutObj);
		}
		if(!TextUtils.isEmpty(this.mType)){
			intent.putExtra("type", this.mType);
		}
		startActivity(intent);
	}
	
	public String getActivityName() {
		return "MyMoneySetPswActivity";
	}
}
