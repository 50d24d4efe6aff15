/*
 * Shows someone's followings in two tabs, users and stores, each a fragment that receives the same
 * "type" and "pfid" arguments. The title depends on whether pfid is the signed-in user. The user
 * tab (tab2) opens first; tab clicks swap fragments through changeTab, creating each fragment on
 * first use and reusing it afterwards. Which tab is selected also tells the search button whether
 * to search users or stores. openMain posts a home-tab event and closes the screen.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.BaseFragmentAcitivty;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyGuanzhuActivity extends BaseFragmentAcitivty implements View.OnClickListener {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	/**
	 * 搜索
	 */
	@ViewInject(id = R.id.cart_btn)
	ImageView searchIv;

	@ViewInject(id = R.id.tab1)
	TextView tab1;
	@ViewInject(id = R.id.tab2)
	TextView tab2;

	private MyGuanzhuUserFragment mUserFragment;
	private MyGuanzhuStoreFragment mStoreFragment;

	private String mType;
	private String mpfid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_guanzhu_view);
		// Injection has to follow setContentView, because the annotated ids are looked up in the
		// inflated layout; the fields stay null until it runs.
		FinalActivity.initInjectedView(this);

		Intent intent = getIntent();
		mType = intent.getStringExtra("type");
		mpfid = intent.getStringExtra("pfid");

		// Compared with equals on the extra itself, so the intent must carry "pfid".
		if (mpfid.equals(myapp.getPfprofileId())) {
			head_title_txt.setText("我的关注");
		} else {
			head_title_txt.setText("TA的关注");
		}
		searchIv.setVisibility(View.VISIBLE);
		searchIv.setImageResource(R.mipmap.nav_search);
		searchIv.setOnClickListener(this);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		// tab2 is the user tab, so its selected state matches the user fragment added below.
		tab2.setSelected(true);
		tab1.setSelected(false);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mUserFragment = new MyGuanzhuUserFragment();
		Bundle b = new Bundle();
		b.putString("type", mType);
		b.putString("pfid", mpfid);
		mUserFragment.setArguments(b);
		transaction.replace(R.id.content_layout, mUserFragment);
		transaction.commit();
	}

	/**
	 * 切换tab 页面
	 *
	 * @param index index =0 店铺，index=1 用户
	 */
	public void changeTab(int index) {
		// Index 0 shows stores and 1 shows users; any other index commits nothing. The new Bundle
		// only reaches a fragment created here, so a reused fragment keeps its first arguments.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Bundle b = new Bundle();
		b.putString("type", mType);
		b.putString("pfid", mpfid);
		switch (index) {
			case 0:
				tab1.setSelected(true);
				tab2.setSelected(false);
				if (mStoreFragment == null) {
					mStoreFragment = new MyGuanzhuStoreFragment();
					mStoreFragment.setArguments(b);
				}
				transaction.replace(R.id.content_layout, mStoreFragment);
				transaction.commit();
				break;
			case 1:
				tab2.setSelected(true);
				tab1.setSelected(false);
				if (mUserFragment == null) {
					mUserFragment = new MyGuanzhuUserFragment();
					mUserFragment.setArguments(b);
				}
				transaction.replace(R.id.content_layout, mUserFragment);
				transaction.commit();

				break;
		}
	}

	public void openMain(String maintag) {
		Event.HometClassBtnClickEvent hevent = new Event.HometClassBtnClickEvent();
		hevent.setTag("class");
		hevent.setTabTag(maintag);
		// Only the "tideisee" tab also gets a second-level tag.
		if ("tideisee".equals(maintag)) {
			hevent.setSecTag("recomment");
		}
		EventBus.getDefault().post(hevent);
		finish();
	}

	public void openbreak(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab1:
				// Switching only when the other tab is selected stops a click on the current tab
				// from replacing its fragment again.
				if (tab2.isSelected()) {
					changeTab(0);
				}
				break;

			case R.id.tab2:
				if (tab1.isSelected()) {
					changeTab(1);
				}
				break;
			case R.id.cart_btn:
				Intent intent = new Intent(this, MyGuanzhuSearchActivity.class);
				// The selected tab decides whether the search screen starts on users or stores.
				if (tab2.isSelected()) {
					intent.putExtra("tab", "user");
				} else {
					intent.putExtra("tab", "store");
				}
				intent.putExtra("type",mType);
				intent.putExtra("pfid",mpfid);
				startActivity(intent);
				break;
		}
	}
}
