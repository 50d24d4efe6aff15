/*
 * Shows a statistics screen with three tabs (week, month and year), each a CashBackFragment built
 * from one entry of timeTag and the "type" extra of the launching intent. A "rebate" type shows
 * the bottom button and a rebate title; any other value, including a missing extra, is treated as
 * sales. The header's right-hand text opens a detail list for the tab currently selected. The
 * activity is registered on the default EventBus from onCreate to onDestroy and closes itself when
 * a home "class" button event arrives.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.TabPagerAdapter;
import com.welreno.slzb.util.BaseFragmentAcitivty;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.CustomTabLayout;

import de.greenrobot.event.EventBus;

/**
 * 统计
 */
public class CashBackStatisticAcitivity extends BaseFragmentAcitivty {

    private ViewPager mViewPager;
    private CustomTabLayout mTabLayout;
    private TabPagerAdapter mPagerAdapter;
    private TextView hreadTitleTv;
    private TextView hreadRightTv;
    private Button bottomBtn;
    /**
     * The order here must match the order of the tabs added below, because openCashBackActivity
     * picks a tag by the pager's current index.
     */
    private String [] timeTag={"week","month","year"};
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashback_statistic_view);
        de.greenrobot.event.EventBus.getDefault().register(this);
        // This may be null when the extra is absent; "rebate".equals(null) is false, so that case
        // falls into the sales branch.
        mType=getIntent().getStringExtra("type");
        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        mTabLayout = (CustomTabLayout)findViewById(R.id.tabLayout);
        hreadTitleTv= (TextView) findViewById(R.id.head_title_txt);
        hreadRightTv= (TextView) findViewById(R.id.head_string_txt);
        bottomBtn= (Button) findViewById(R.id.bottom_btn);
        if("rebate".equals(mType)){
            bottomBtn.setVisibility(View.VISIBLE);
            hreadTitleTv.setText("返利统计");
        }else{
            hreadTitleTv.setText("销售统计");
        }

        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(CashBackFragment.createInstance(timeTag[0], mType), "周");
        mPagerAdapter.addFragment(CashBackFragment.createInstance(timeTag[1], mType), "月");
        mPagerAdapter.addFragment(CashBackFragment.createInstance(timeTag[2],mType),"年");
        mTabLayout.setIndicatorHeight(DisplayUtil.dip2px(getResources(), 2.0F));
        mTabLayout.setShouldExpand(true);
        // With three pages, a limit of 2 keeps every fragment alive whichever tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
       //默认月

        mViewPager.setCurrentItem(1);
        hreadRightTv.setVisibility(View.VISIBLE);
        hreadRightTv.setText("明细");
        hreadRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCashBackActivity();
            }
        });

    }
    public void openCashBackActivity(){
        Intent intent=new Intent(CashBackStatisticAcitivity.this,CashBackListActivity.class);
        // Only the rebate source adds "key" = "all"; the sales list gets no key extra.
        if("rebate".equals(mType)){
            intent.putExtra("title","累计总返利明细");
            intent.putExtra("key","all");
        }else {
            intent.putExtra("title","累计销售额明细");
        }
        intent.putExtra("tag","list");
        intent.putExtra("source",mType);
        // For example, with the 年 tab selected the index is 2, so "year" is sent.
        intent.putExtra("timetag",timeTag[mViewPager.getCurrentItem()]);
        startActivity(intent);
    }

    /**
     * 前往账户界面
     * @param v
     */
    public void gotoAccoutActivity(View v){
        Intent intent=new Intent(this,MyAccountInfoActivity.class);
        startActivity(intent);
    }

    /**
     * 返回
     * @param v
     */
    public void openbreak(View v){
        finish();

    }

    /**
     * The greenrobot EventBus delivers events on the main thread to methods with this name.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event){
        if("class".equals(event.getTag())){
            finish();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the default bus would keep a
        // reference to the finished activity and keep delivering events to it.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
