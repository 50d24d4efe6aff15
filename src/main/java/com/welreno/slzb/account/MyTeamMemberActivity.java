/*
 * Shows a team's members in three swipeable tabs, one MyTeamMemberFragment per level, or an
 * empty-state layout when the launching intent's member extra is "0". The teamleadypfid extra is
 * passed to all three fragments. An optional inviteUrl extra is kept so the invite page can be
 * opened in HtmlWebViewActivity.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.TabPagerAdapter;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.util.BaseFragmentAcitivty;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.CustomTabLayout;

public class MyTeamMemberActivity extends BaseFragmentAcitivty {

    /**
     * tab
     */
    private ViewPager mViewPager;
    private TabPagerAdapter mPagerAdapter;
    private CustomTabLayout mTabLayout;

    private TextView hreadTitleTv;
    private LinearLayout emptyView;
    private LinearLayout contentView;

    /**
     * Stays null when the intent has no inviteUrl extra, and in that case gotoInviteActivity does
     * nothing.
     */
    private String mInviteUrl;//邀请链接地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_member_view);

        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        mTabLayout = (CustomTabLayout)findViewById(R.id.tabLayout);
        hreadTitleTv = (TextView)findViewById(R.id.head_title_txt);
        contentView = (LinearLayout)findViewById(R.id.content_ll);
        emptyView = (LinearLayout)findViewById(R.id.emp_ll);

        hreadTitleTv.setText("团队人员");

        Intent intent = getIntent();
        String member = intent.getStringExtra("member");
        String teamPfid = intent.getStringExtra("teamleadypfid");
        //邀请地址
        if(intent.hasExtra("inviteUrl")){
            mInviteUrl = intent.getStringExtra("inviteUrl");
        }

        // Only the exact string "0" selects the empty page; a missing member extra is null and
        // falls through to building the tabs.
        if("0".equals(member)){
            //显示空白页面
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            // Each tab gets its own fragment with a different sourceTag but the same team pfid.
            // The fragment sends the tag as sourcetag in its request, and tabs appear in the order
            // they are added.
            mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            //初始化fragment
            mPagerAdapter.addFragment(MyTeamMemberFragment.createInstance("onelevel",teamPfid),"一级团员");
            mPagerAdapter.addFragment(MyTeamMemberFragment.createInstance("twolevel",teamPfid),"二级团员");
            mPagerAdapter.addFragment(MyTeamMemberFragment.createInstance("otherlevel",teamPfid),"其他团员");

            // The 2dp indicator height is converted to pixels for the current screen density, and
            // the tabs are stretched to share the full width.
            mTabLayout.setIndicatorHeight(DisplayUtil.dip2px(getResources(),2));
            mTabLayout.setShouldExpand(true);
            mViewPager.setAdapter(mPagerAdapter);
            mTabLayout.setViewPager(mViewPager);
        }
    }

    public void gotoInviteActivity(View view){
        //打开邀请页面
        if(!TextUtils.isEmpty(mInviteUrl)){
            // The invite page is opened only when an invite URL was supplied; otherwise the tap is
            // ignored.
            Intent intent = new Intent(this, HtmlWebViewActivity.class);
            intent.putExtra("url",mInviteUrl);
            this.startActivity(intent);
        }
    }

    public void gotoAccoutActivity(View view){
        Intent inviteIntent = new Intent(this, MyAccountInfoActivity.class);
        this.startActivity(inviteIntent);
    }

    /**
     * Closes the screen without returning any result to the caller.
     */
    public void openbreak(View v){
        finish();
    }

}
