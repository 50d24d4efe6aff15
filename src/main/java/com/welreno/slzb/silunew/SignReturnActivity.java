/*
 * Shows the message returned after a signature upload and closes the signing screens when the user
 * taps the button or the back image. Both handlers branch on the "type" extra. With "agent", they
 * post a "toReloadTasklist" event so the proxy task list reloads, then finish SignTaskListActivity
 * and this screen. With any other value, they finish SignTaskListActivity, ShowHelpActivity and
 * this screen.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.AppManager;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 签名结果页面
 */
public class SignReturnActivity extends BaseProductShareActivity {

	@ViewInject(id=R.id.head_title_txt)
	TextView mTitleTv;
	@ViewInject(id=R.id.sign_return_msg)
	TextView sign_return_msg;
	@ViewInject(id=R.id.sign_return_btn)
	Button sign_return_btn;
	@ViewInject(id=R.id.break_img)
	ImageView break_img;
	private String type;
	private String msg = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_silu_signreturn);

		Intent i = this.getIntent();
		// Replaces the default empty string with the "msg" extra, which is null when the extra is
		// missing.
		msg = i.getStringExtra("msg");
		type = i.getStringExtra("type");
		initView();
	}

	private void initView() {
		
		mTitleTv.setText("签名结果");
		sign_return_msg.setText(msg);
		sign_return_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the exact value "agent" picks the proxy branch. Example:
				// SignTaskListActivity sends "" when not in proxy mode, so that case goes to the
				// else branch.
				if (type != null && !type.equals("") && type.equals("agent")) {
					// 代理签名：通知代理任务列表刷新
					Event.SiLuEvent event = new Event.SiLuEvent();
					event.setTag("toReloadTasklist");
					// The event is posted before any screen is finished, so the proxy list still
					// receives it while its screen is alive underneath.
					EventBus.getDefault().post(event);
					
					AppManager.getAppManager().finishActivity(SignTaskListActivity.class);
					SignReturnActivity.this.finish();
					
				} else {
					// The non-proxy path also closes ShowHelpActivity by class through AppManager,
					// which returns the user further back than the proxy path does.
					AppManager.getAppManager().finishActivity(SignTaskListActivity.class);
					AppManager.getAppManager().finishActivity(ShowHelpActivity.class);
					SignReturnActivity.this.finish();
				}
				
			}
		});
		break_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the button handler exactly, so the back image closes screens the same
				// way.
				if (type != null && !type.equals("") && type.equals("agent")) {
					Event.SiLuEvent event = new Event.SiLuEvent();
					event.setTag("toReloadTasklist");
					EventBus.getDefault().post(event);
					
					AppManager.getAppManager().finishActivity(SignTaskListActivity.class);
					SignReturnActivity.this.finish();
					
				} else {
					AppManager.getAppManager().finishActivity(SignTaskListActivity.class);
					AppManager.getAppManager().finishActivity(ShowHelpActivity.class);
					SignReturnActivity.this.finish();
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getActivityName() {
		return "ShowHelpActivity";
	}
}
