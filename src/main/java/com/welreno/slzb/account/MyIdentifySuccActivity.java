/*
 * Shows the screen that follows a successful real-name identification. It fills the name and
 * identification code from the launching Intent and keeps its "type" extra and optional AccoutObj.
 * The type sets the button label in initView and decides where gotoOtherPage goes: "identify" and
 * "setting" close the page, and "addAcount" opens MyAddAlipayActivity. Any other value, including
 * no type at all, opens MyAccountApplyActivity, unless the account record has an empty account
 * number.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AccoutObj;
import com.welreno.slzb.util.SurveyFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 实名认证 页面输入认证信息成功 页面
 * 
 */
public class MyIdentifySuccActivity extends SurveyFinalActivity {
	@ViewInject(id = R.id.head_title_txt)
	TextView hreadTitleTv;
	
	@ViewInject(id = R.id.btn)
	Button mBtn;
	@ViewInject(id = R.id.name_tv)
	TextView mNameTv;
	@ViewInject(id = R.id.identify_code_tv)
	TextView mCodeTv;

	private String mIdetifyCode;
	private String mRealName;
	private String mType;
	private AccoutObj mAccoutObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_identify_succ_view);
		initView();
	}

	private void initView() {
		hreadTitleTv.setText("实名认证");
		Intent intent = getIntent();
		this.mIdetifyCode = intent.getStringExtra("identCode");
		this.mRealName = intent.getStringExtra("realname");
		if (intent.hasExtra("type")) {
			this.mType = intent.getStringExtra("type");
		}
		// An absent or unknown type matches no branch, so the button keeps whatever label the
		// layout gives it.
		if ("identify".equals(mType) || "setting".equals(mType)) {
			mBtn.setText("完成");
		} else if ("addAcount".equals(mType)) {
			mBtn.setText("设置提现账号");
		} else if ("apply".equals(mType)) {
			mBtn.setText("去提现");
		}
		mNameTv.setText(this.mRealName);
		// The code view is overwritten only when a code was passed, so an empty extra leaves the
		// layout's text in place.
		if (!TextUtils.isEmpty(this.mIdetifyCode)) {
			mCodeTv.setText(this.mIdetifyCode);
		}
		if (intent.hasExtra("accountInfo")) {
			mAccoutObj = (AccoutObj) intent.getSerializableExtra("accountInfo");
		}

	}

	public void gotoOtherPage(View view) {
		if ("identify".equals(mType) || "setting".equals(mType)) {
			this.finish();
		} else if ("addAcount".equals(mType)) {
			//添加提现账号
			openAddAccountView();
		} else {
			//申请提现
			if(mAccoutObj != null && TextUtils.isEmpty(mAccoutObj.getAccountno())){
				//添加提现账号
				openAddAccountView();
			}else{
				//正常提现
				Intent intent = new Intent(this,MyAccountApplyActivity.class);
				startActivity(intent);
				this.finish();
			}
		}
	}

	/**
	 * 提现账号添加
	 */
	public void openAddAccountView(){
		Intent intent = new Intent(this, MyAddAlipayActivity.class);
		// The real name and, when present, the type are forwarded so the add-account page
		// continues the same flow.
		intent.putExtra("realname", this.mRealName);
		if (!TextUtils.isEmpty(this.mType)) {
			intent.putExtra("type", this.mType);
		}
		startActivity(intent);
		finish();
	}
	
	public String getActivityName() {
		return "MyIdentifySuccActivity";
	}
}
