/*
 * Shows a team's sales one period per page in a swipeable pager, with the breakdown, bonus and
 * stage views filled for whichever period is selected. requestData fetches records from the team
 * detail API one page at a time and inserts each record at index 0 of mData, so later pages land
 * in front of earlier ones. The first load opens on the last index. onPageSelected refreshes the
 * detail views through loadData and requests the next page when the user reaches index 2.
 * Pull-to-refresh resets to page 1. Taps on the level rows or the header link open
 * CashBackListActivity with a matching source tag, and an EventBus event can close the screen.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CircleModel;
import com.welreno.slzb.dataobject.ReportRangObj;
import com.welreno.slzb.dataobject.TeamSalesObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.util.BaseFragmentAcitivty;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.ColorArcProgressBar;
import com.welreno.slzb.util.widget.MultiViewPager;
import com.welreno.slzb.util.widget.WxhMultRelativeLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队总销售额
 */
public class MyTeamSalesActivity extends BaseFragmentAcitivty implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @ViewInject(id = R.id.head_title_txt)
    TextView hreadTitleTv;

    @ViewInject(id = R.id.head_string_txt)
    TextView hreadRightTv;

    @ViewInject(id = R.id.scrollView)
    ScrollView mScorllView;

    @ViewInject(id = R.id.viewpager)
    MultiViewPager mViewPager;

    /**
     * Reused to reset the pager when page 1 reloads, and otherwise rebuilt after each successful
     * load that adds records.
     */
    private FragmentStatePagerAdapter mAdapter;

    @ViewInject(id = R.id.self_level_rl)
    WxhMultRelativeLayout selfCashRl;

    @ViewInject(id = R.id.one_level_rl)
    WxhMultRelativeLayout oneLevelRl;

    @ViewInject(id = R.id.two_level_rl)
    WxhMultRelativeLayout twoLevelRl;

    @ViewInject(id = R.id.other_level_rl)
    WxhMultRelativeLayout otherLevelRl;

    @ViewInject(id = R.id.total_sell_tv)
    TextView totalSellTv;

    @ViewInject(id = R.id.year_tv)
    TextView yearTv;

    @ViewInject(id = R.id.circle_bar)
    ColorArcProgressBar circleBar;

    @ViewInject(id = R.id.title_tv)
    TextView titleTv;

    @ViewInject(id = R.id.nogain_describe_tv)
    TextView noGainDescTv;

    @ViewInject(id = R.id.nogain_sell_tv)
    TextView noGainSellTv;

    @ViewInject(id = R.id.level_tv)
    TextView levelTv;

    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Records in reverse order of arrival: the last record of a response sits at index 0, and each
     * later page goes in front of what is already loaded.
     */
    private List<TeamSalesObj> mData = new ArrayList<>();

    /**
     * Distance of the selected page from the end of mData. Because new records are only prepended,
     * size minus this value still points at the same record after a load.
     */
    private int beforeScrollPage;

    /**
     * Largest teamtotal loaded since the last page-1 load, parsed after removing commas
     * ("1,234.50" gives 1234.5), and handed to every BarFragment.
     */
    private float maxValue;

    /**
     * API page number: incremented before a load-more request, rolled back on failure, and reset
     * to 1 by pull-to-refresh.
     */
    private int currentPage = 1;

    /**
     * Set when the loaded count is a multiple of 10 (for example 10 or 20), and cleared only when
     * a response has no records.
     */
    private boolean haveMoreData;

    /**
     * Null unless the screen was opened with a teamleadypfid extra; sent with each request and
     * forwarded to the detail list.
     */
    private String mTeamPfid;

    private List<String> mTeamName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_sales_view);
        FinalActivity.initInjectedView(this);
        // Paired with the unregister in onDestroy so that onEventMainThread receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent.hasExtra("teamleadypfid")) {
            mTeamPfid = intent.getStringExtra("teamleadypfid");
            // Unchecked cast of the team name list; it is only passed on to CashBackListActivity
            // alongside mTeamPfid.
            mTeamName = (List<String>) intent.getSerializableExtra("teamname");
        }
        initView();
    }

    private void initView() {
        hreadTitleTv.setText("团队总销售额");
        hreadRightTv.setVisibility(View.VISIBLE);
        hreadRightTv.setText("明细");
        selfCashRl.setOnClickListener(this);
        oneLevelRl.setOnClickListener(this);
        twoLevelRl.setOnClickListener(this);
        otherLevelRl.setOnClickListener(this);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        hreadRightTv.setOnClickListener(this);
        // Placeholder texts based on the current month; loadData overwrites them once a record
        // with an etime is selected.
        noGainDescTv.setText("待入账奖金" + "(" + TimeUtils.getNextMonth() + "入账)");
        titleTv.setText("本月" + "(" + TimeUtils.getFirstDayOfMonth() + "-" + TimeUtils.getLastDayOfMonth() + ")");
        // The first load starts before the refresh header is attached; onStart only reads
        // mPtrFrameLayout, which injection has already set.
        requestData();

        final MaterialHeader header = new MaterialHeader(getApplicationContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // Pins the content so only the header moves during a pull.
        mPtrFrameLayout.setPinContent(true);
        // Keeps horizontal swipes on the pager from starting a pull-to-refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the scroll view instead of the given content view, so a pull starts only
                // when the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScorllView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to page 1 makes onSuccess clear mData and maxValue before it adds the
                // new records.
                currentPage = 1;
                requestData();
            }

        });

    }


    private void requestData() {
        String url = myapp.getIpaddress3() + "/api/profile/myTeamGroupDetail";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("type", "detail");
        params.put("teamleadypfid", mTeamPfid);
        params.put("page", String.valueOf(currentPage));
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Shows a dialog only for a first-page load that is not a pull-to-refresh, which
                // already shows its own header animation.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
                    if (currentPage <= 1) {
                        showProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1,
                                  String responseString, Throwable arg3) {
                requestOnFailure();
                makeText("加载失败，请稍后重试");
                mPtrFrameLayout.refreshComplete();
                if (currentPage > 1) {
                    // Rolls back the increment made in onPageSelected, so the next attempt asks
                    // for the same page.
                    currentPage--;
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                // 请求成功
                try {
                    mPtrFrameLayout.refreshComplete();
                    // A page-1 response replaces everything: the list and the maximum are reset,
                    // and the current adapter is set again so the pager drops its old pages.
                    if (currentPage == 1) {
                        mData.clear();
                        maxValue = 0;
                        if (mAdapter != null) {
                            mViewPager.setAdapter(mAdapter);
                        }
                    }
                    hideProgressDialog();
                    // A missing "data" object or a teamtotal that is not a number throws inside
                    // this block. The catch then drops the rest of the response, refreshes the
                    // pager and shows an error.
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("detaillist");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject msgObj = jsonArray.optJSONObject(i);
                            if (msgObj != null) {
                                TeamSalesObj teamSalesObj = GsonUtils.fromJson(msgObj.toString(), TeamSalesObj.class);
                                // Teamtotal comes as text that may contain thousands separators,
                                // which are removed before comparing.
                                if (maxValue < Float.parseFloat(teamSalesObj.getTeamtotal().replace(",", ""))) {
                                    maxValue = Float.parseFloat(teamSalesObj.getTeamtotal().replace(",", ""));
                                }
                                mData.add(0, teamSalesObj);
                            }
                        }
                        if (mData.size() % 10 == 0) {
                            haveMoreData = true;
                        }
                        // Rebuilds the adapter and restores the selection, except on later pages
                        // where the restored index would be 2. Example: with 10 records the user
                        // reaches index 2, so beforeScrollPage is 8; after page 2 adds 10 records,
                        // index 20 - 8 = 12 shows the same record.
                        if (currentPage == 1 || mData.size() - beforeScrollPage != 2) {
                            mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                                @Override
                                public int getCount() {
                                    return mData.size();
                                }

                                @Override
                                public Fragment getItem(int pos) {
                                    return BarFragment.create(mData.get(pos), pos, maxValue);
                                }

                            };
                            mViewPager.setAdapter(mAdapter);
                            if (currentPage == 1) {
                                // With a single record, setCurrentItem(0) would not change the
                                // selection, so onPageSelected would not fire; loadData is called
                                // directly instead.
                                if (mData.size() == 1) {
                                    loadData(0);
                                } else {
                                    mViewPager.setCurrentItem(mData.size() - 1);
                                }
                            } else {
                                mViewPager.setCurrentItem(mData.size() - beforeScrollPage);
                            }
                        }
                    } else {
                        haveMoreData = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    makeText("加载失败，请稍后重试");
                }
            }
        });
    }


    /**
     * Fills the breakdown rows, total, year, period title and bonus text from the record at
     * position, then sets the stage. If etime is empty, the date and bonus texts keep their
     * previous values.
     */
    private void loadData(int position) {
        if (mData.isEmpty()) {
            return;
        }
        TeamSalesObj teamObj = mData.get(position);
        selfCashRl.setText("￥" + teamObj.getOwn());
        oneLevelRl.setText("￥" + teamObj.getOnelevel());
        twoLevelRl.setText("￥" + teamObj.getTwolevel());
        otherLevelRl.setText("￥" + teamObj.getOtherlevel());
        totalSellTv.setText("￥" + teamObj.getTeamtotal());

        String etime = teamObj.getEtime();
        if (!TextUtils.isEmpty(etime)) {
            yearTv.setText(TimeUtils.getYear(etime));
            // The current period shows its bonus as pending for the next month. Earlier periods
            // show the month name as the title and the bonus as already credited.
            if (TimeUtils.IsCurrentMonth(etime)) {
                noGainDescTv.setText("待入账奖金" + "(" + TimeUtils.getNextMonth(etime) + "入账)");
                if (!TextUtils.isEmpty(teamObj.getStime())) {
                    titleTv.setText("本月" + "(" + TimeUtils.getMonthAndDay2(teamObj.getStime()) + "-" + TimeUtils.getMonthAndDay2(etime) + ")");
                }
            } else {
                if (!TextUtils.isEmpty(teamObj.getStime())) {
                    titleTv.setText(TimeUtils.getMonth(etime) + "(" + TimeUtils.getMonthAndDay2(teamObj.getStime()) + "-" + TimeUtils.getMonthAndDay2(etime) + ")");
                } else {
                    titleTv.setText(TimeUtils.getMonth(etime));
                }
                noGainDescTv.setText("已入账奖金" + "(" + TimeUtils.getNextMonth(etime) + "入账)");
            }
            if (!TextUtils.isEmpty(teamObj.getTeamnogain())) {
                noGainSellTv.setText(teamObj.getTeamnogain() + "SKX币");
            } else {
                // An empty teamnogain is shown as zero instead of leaving the previous record's
                // value.
                noGainSellTv.setText("0.00" + "SKX币");
            }
        }
        loadCircleData(position);
    }

    /**
     * Passes the record's report and total to the arc bar and finds the stage as the index of the
     * first range whose end is above the total. For example, with range ends 1000, 5000 and 10000
     * and a total of 3000, stage is 1 and stage + 1 = 2 goes to MyUtils.getStage. The index stays
     * 0 when the report is null, has no ranges, or no range end is above the total.
     */
    private void loadCircleData(int position) {
        CircleModel reportObj = mData.get(position).getReport();
        String totalSales = mData.get(position).getTeamtotal().replace(",", "");
        int stage = 0;
        if (reportObj != null) {
            circleBar.setData(reportObj, totalSales);
            List<ReportRangObj> lv = reportObj.getList();
            if (lv != null && lv.size() > 0) {
                for (int i = 0; i < lv.size(); i++) {
                    if (Double.valueOf(lv.get(i).getRangend()) > Double.valueOf(totalSales)) {
                        stage = i;
                        break;
                    }
                }
            }
        }
        levelTv.setText("目前:" + "第" + MyUtils.getStage(stage + 1) + "阶段");
    }


    public void openFaq(View view) {
        if (mData.isEmpty()) {
            return;
        }
        // Uses the record under the pager's current item; nothing opens if that record has no rule
        // URL.
        TeamSalesObj teamObj = mData.get(mViewPager.getCurrentItem());
        if (teamObj != null && !TextUtils.isEmpty(teamObj.getRuleurl())) {
            Intent intent = new Intent(this, HtmlWebViewActivity.class);
            intent.putExtra("url", teamObj.getRuleurl());
            startActivity(intent);
        }
    }

    /**
     * The "tag" extra is always "list", and the caller's tag is sent as "sourcetag". The team id
     * and names are forwarded only when this screen was opened for a specific team.
     */
    public void openCashBackActivity(String title, String tag) {
        Intent intent = new Intent(this, CashBackListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tag", "list");
        intent.putExtra("sourcetag", tag);
        intent.putExtra("source", "team");
        if (!TextUtils.isEmpty(mTeamPfid)) {
            intent.putExtra("teamleadypfid", mTeamPfid);
            intent.putExtra("teamname", (Serializable) mTeamName);
        }
        startActivity(intent);
    }

    public void onClick(View v) {
        int m = v.getId();
        // Each level row opens the detail list filtered by its own source tag, and the header link
        // opens it with an empty tag.
        switch (m) {
            case R.id.head_string_txt:
                openCashBackActivity("团队销售总额明细", "");
                break;
            case R.id.self_level_rl:
                openCashBackActivity("个人销售总额明细", "own");
                break;
            case R.id.one_level_rl:
                openCashBackActivity("一级团员销售总额明细", "onelevel");
                break;
            case R.id.two_level_rl:
                openCashBackActivity("二级团员销售总额明细", "twolevel");
                break;
            case R.id.other_level_rl:
                openCashBackActivity("其他团员销售总额明细", "otherlevel");
                break;
            default:
                break;

        }

    }

    public void openbreak(View view) {
        finish();
    }

    public void onPageScrollStateChanged(int arg0) {

    }

    public void onPageScrolled(int arg0, float position00, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Saved before any load-more so that onSuccess can keep the same record selected after
        // older records are prepended.
        beforeScrollPage = mData.size() - position;
        loadData(position);
        // Index 2 is the trigger point for loading more. It fires only while the loaded count is a
        // multiple of 10.
        if (position == 2 && haveMoreData) {
            currentPage++;
            requestData();
        }
    }

    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        // Only events tagged "class" close this screen.
        if ("class".equals(event.getTag())) {
            MyTeamSalesActivity.this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public String getActivityName() {
        return "MyTeamSalesActivity";
    }

}
