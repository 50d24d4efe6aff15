/*
 * Hosts a swipeable set of course-list pages under a tab strip, one OrderCourserListFragment per
 * page. onCreate reads optional launch extras into fields, then initView builds the pages, passing
 * each its position plus the mode flags and filters as fragment arguments, and wires up the tab
 * strip, the first page shown and the analytics events. When launched with isteacher the tab strip
 * is hidden and only the first page is built. The activity stays registered with EventBus for its
 * lifetime and offers helpers that show or hide a loading view and ignore a null one.
 */
package com.welreno.slzb.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.TabPagerAdapter;
import com.welreno.slzb.util.BaseFragmentAcitivty;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class OrderCourseListTabActivity extends BaseFragmentAcitivty {


    @ViewInject(id = R.id.pager)
    ViewPager viewPager;
    @ViewInject(id = R.id.tabs)
    PagerSlidingTabStrip mTabLayout;
    @ViewInject(id = R.id.head_title_txt)
    TextView titletxt;
    private String ordertype;
    private String studentno;
    private boolean iscollege;
    private boolean isteacher;//是否是老师看见的
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_order_manager_view);
        FinalActivity.initInjectedView(this);
        EventBus.getDefault().register(this);
        // Each extra is read only when present, so an absent one leaves its field at null, false
        // or 0; a given name becomes the header title in white.
        Intent intent1 = getIntent();
        if (intent1.hasExtra("ordertype")) {
            ordertype = intent1.getStringExtra("ordertype");
        }
        if (intent1.hasExtra("name")) {
            String name = intent1.getStringExtra("name");
            titletxt.setText(name);
            titletxt.setTextColor(getResources().getColor(R.color.white));
        }

        // index picks the page shown first; initView applies it only after the adapter is
        // attached.
        if (intent1.hasExtra("index")){
            index = getIntent().getIntExtra("index",0);
        }

        if (intent1.hasExtra("iscollege")){
            iscollege = getIntent().getBooleanExtra("iscollege",false);
        }

        if (intent1.hasExtra("studentno")){
            studentno = getIntent().getStringExtra("studentno");
        }

        if (intent1.hasExtra("isteacher")){
            isteacher = getIntent().getBooleanExtra("isteacher",false);
        }
        // initView must run after every extra is read, because it copies these fields into each
        // page's arguments.
        initView();
    }

    private int index = 0;//默认显示第几个
    private TabPagerAdapter mPagerAdapter;

    /**
     * Titles for all, started and ended courses, in the order of positions 0, 1 and 2, which each
     * page maps to a status filter and onPageSelected maps to an analytics event.
     */
    private final String[] TITLES = { "全部", "已开始","已结束" };
    private void initView() {
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // 计算页数
        int pageCount = TITLES.length;
        if (isteacher){//是学校端看着学校的课程列表
            mTabLayout.setVisibility(View.GONE);
            // With one page only TITLES[0] is used, and ViewPager.setCurrentItem clamps any larger
            // index to that single page.
            pageCount = 1;
        }
        for (int i = 0; i < pageCount; i++) {
            OrderCourserListFragment fragment = new OrderCourserListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            // Optional arguments are added only when set, so the fragment reads null or false for
            // any key left out; studentno goes along only in college mode, whose loader sends it.
            if (!TextUtils.isEmpty(ordertype)){
                bundle.putString("ordertype",ordertype);
            }
            if (iscollege){
                bundle.putBoolean("iscollege",iscollege);
                bundle.putString("studentno",studentno);
            }

            if (isteacher){
                bundle.putBoolean("isteacher",isteacher);
            }
            fragment.setArguments(bundle);
            mPagerAdapter.addFragment(fragment, TITLES[i]);
        }

        viewPager.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(viewPager);
        mTabLayout.setIndicatorColor(UIUtils.getColor(R.color.golden));
        mTabLayout.setIndicatorHeight(UIUtils.dip2px(2));
        // The page listener is installed after this call, so opening on a page sends no analytics
        // event; only later page changes do.
        viewPager.setCurrentItem(index);
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 each log their own MobclickAgent event; any other position
                // logs nothing.
                if (position == 0){
                    MobclickAgent.onEvent(getApplicationContext(), "V2_Page_Course_Manage_All");
                }else if (position == 1){
                    MobclickAgent.onEvent(getApplicationContext(), "V2_Page_Course_Manage_Start");
                }else if (position == 2){
                    MobclickAgent.onEvent(getApplicationContext(), "V2_Page_Course_Manage_End");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * This greenrobot EventBus rejects register for a subscriber with no onEvent methods, so this
     * empty handler lets the register call in onCreate succeed.
     */
    public void onEventMainThread(Event.OrderListEvent event) {

    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from holding or delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Its single View parameter fits the signature Android needs for a layout onClick handler; it
     * closes the screen.
     */
    public void openbreak(View view) {
        finish();
    }


    /**
     * A null view is ignored, so callers may pass a view that was never found.
     */
    public void showLoadingView(View loadingView) {
        if (loadingView==null)
            return;
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView(View loadingView) {
        if (loadingView==null)
            return;
        loadingView.setVisibility(View.GONE);
    }


}
