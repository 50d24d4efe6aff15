/*
 * Shows a member's team order volume or, when the "type" extra is "bonus", team bonus statistics,
 * one period per page of a swipeable pager with a detail panel below it. requestData posts the
 * session, profile, type, optional team-leader id and page number. Its handler merges the returned
 * entries into mData, rebuilds the pager adapter and selects a page. onPageSelected then calls
 * loadData to fill the rows, total and title for that entry, and asks for the next server page
 * when the user reaches index 2. mData, currentPage, beforeScrollPage, haveMoreData and maxValue
 * are shared between the network handler and the pager callbacks. Taps on the rows, the header
 * text and the total open CashBackListActivity with parameters that depend on the mode.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CashFilterObj;
import com.welreno.slzb.dataobject.TeamSalesObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.util.BaseFragmentAcitivty;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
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
 * Registered on EventBus from onCreate until onDestroy, so a HometClassBtnClickEvent tagged
 * "class" can close it.
 */
public class MyTeamOrderActivity extends BaseFragmentAcitivty
        implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @ViewInject(id = R.id.self_level_rl)
    WxhMultRelativeLayout selfCashRl;
    @ViewInject(id = R.id.one_level_rl)
    WxhMultRelativeLayout oneLevelRl;
    @ViewInject(id = R.id.two_level_rl)
    WxhMultRelativeLayout twoLevelRl;
    @ViewInject(id = R.id.other_level_rl)
    WxhMultRelativeLayout otherLevelRl;
    @ViewInject(id = R.id.head_title_txt)
    TextView hreadTitleTv;
    @ViewInject(id = R.id.head_string_txt)
    TextView hreadRightTv;
    @ViewInject(id = R.id.viewpager)
    MultiViewPager mViewPager;
    @ViewInject(id = R.id.year_tv)
    TextView yearTv;
    @ViewInject(id = R.id.title_tv)
    TextView titleTv;
    @ViewInject(id = R.id.faq_iv)
    ImageView faqIv;
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.scrollView)
    ScrollView mScorllView;
    @ViewInject(id = R.id.order_num_tv)
    TextView totalTv;
    @ViewInject(id = R.id.order_num_ll)
    LinearLayout totalLl;
    @ViewInject(id = R.id.unit_tv)
    TextView unitTv;
    @ViewInject(id = R.id.explain_tv)
    TextView explainTv;

    /**
     * Mode from the "type" extra. "bonus" selects bonus texts and filter-driven detail links; any
     * other value gets the order-volume layout, and "amount" also adds a title suffix.
     */
    private String mType;
    /**
     * Periods in display order. Each response's entries are inserted at the front, so index 0 is
     * the oldest loaded entry and the last index is the first entry of the first response.
     */
    private List<TeamSalesObj> mData = new ArrayList<>();
    private FragmentStatePagerAdapter mAdapter;
    /**
     * 1-based server page to request. It is reset to 1 on pull-to-refresh, raised before loading
     * more and lowered again on failure.
     */
    private int currentPage = 1;
    /**
     * Distance of the selected page from the end of mData, so the same entry can be selected again
     * after older ones are prepended. For example, 12 entries with index 2 selected gives 10.
     */
    private int beforeScrollPage;
    /**
     * Set when mData's size is a multiple of 10 after a response, and cleared only by an empty
     * one; it gates loading more from onPageSelected.
     */
    private boolean haveMoreData;
    /**
     * Team leader id and names, set only when the intent carries "teamleadypfid". Both are
     * forwarded to the request and to the detail screens.
     */
    private String mTeamPfid;
    private List<String> mTeamName;
    private float maxValue;
    /**
     * Total text size in pixels as laid out, read before any shrinking so changeTextSize can
     * restart from it.
     */
    private float defaultTotalTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_order_view);
        // Views must be injected before initView and requestData touch them.
        FinalActivity.initInjectedView(this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        if (intent.hasExtra("teamleadypfid")) {
            mTeamPfid = intent.getStringExtra("teamleadypfid");
            // The names arrive as a serializable list and are passed on unchanged in
            // openCashBackActivity.
            mTeamName = (List<String>) intent.getSerializableExtra("teamname");
        }
        initView();
        requestData();
    }

    private void initView() {
        hreadRightTv.setVisibility(View.VISIBLE);
        hreadRightTv.setText("明细");
        selfCashRl.setOnClickListener(this);
        oneLevelRl.setOnClickListener(this);
        twoLevelRl.setOnClickListener(this);
        otherLevelRl.setOnClickListener(this);
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        hreadRightTv.setOnClickListener(this);
        totalLl.setOnClickListener(this);
        defaultTotalTextSize = totalTv.getTextSize();

        // Bonus mode starts with all four rows disabled; loadData enables a row only when the
        // shown entry carries a filter for it.
        if ("bonus".equals(mType)) {
            faqIv.setVisibility(View.VISIBLE);
            titleTv.setText("累计可获奖金");
            selfCashRl.setDesText("个人成交订单可获奖金(SKX币)");
            oneLevelRl.setDesText("一级团员成交订单可获奖金(SKX币)");
            twoLevelRl.setDesText("二级团员成交订单可获奖金(SKX币)");
            otherLevelRl.setDesText("其他团员成交订单可获奖金(SKX币)");
            hreadTitleTv.setText("奖金统计");
            selfCashRl.setEnabled(false);
            oneLevelRl.setEnabled(false);
            twoLevelRl.setEnabled(false);
            otherLevelRl.setEnabled(false);
        } else {
            // Any mode other than "bonus" shows the unit label and keeps the rows' layout texts.
            hreadTitleTv.setText("团队成交订单量");
            unitTv.setVisibility(View.VISIBLE);
        }

        final MaterialHeader header = new MaterialHeader(getApplicationContext());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPinContent(true);
        // Horizontal drags go to the pager instead of starting a refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the scroll view rather than the passed content, so a pull refreshes only
                // when the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScorllView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarting at page 1 makes onSuccess clear mData and maxValue before adding
                // anything.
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
        params.put("type", mType);
        // Null unless another team leader's data is being viewed.
        params.put("teamleadypfid", mTeamPfid);
        params.put("page", String.valueOf(currentPage));
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog appears only for a first-page load that is not a pull-to-refresh,
                // since a pull already shows its own header.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && currentPage <= 1) {
                    showProgressDialog();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Undoes the increment from onPageSelected, so the same page is asked for on the
                // next attempt.
                if (currentPage > 1) {
                    currentPage--;
                }
                requestOnFailure();
                makeText("加载失败，请稍后重试");
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    hideProgressDialog();
                    mPtrFrameLayout.refreshComplete();
                    // A first page replaces everything: data and scale are reset, and the old
                    // adapter is set again so the pager reloads from the now empty list.
                    if (currentPage == 1) {
                        mData.clear();
                        maxValue = 0;
                        if (mAdapter != null) {
                            mViewPager.setAdapter(mAdapter);
                        }
                    }
                    JSONArray jsonArray = new JSONObject(s).optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(index);
                            if (jsonObject != null) {
                                TeamSalesObj obj = GsonUtils.fromJson(jsonObject.toString(), TeamSalesObj.class);
                                // This keeps the largest team total over every loaded entry so all
                                // bar pages share one scale. Commas are stripped first, so "1,250"
                                // counts as 1250. It is reset when page 1 is loaded again.
                                // A total that fails to parse throws, and the catch below ends
                                // processing of this response.
                                if (maxValue < Float.parseFloat(obj.getTeamtotal().replace(",", ""))) {
                                    maxValue = Float.parseFloat(obj.getTeamtotal().replace(",", ""));
                                }
                                // older entries are placed in front, so the latest one is the last page
                                mData.add(0, obj);
                            }
                        }
                        // A size that is a multiple of 10, such as 20 after two loads, marks that
                        // more may follow. Other sizes leave the flag as it was.
                        if (mData.size() % 10 == 0) {
                            haveMoreData = true;
                        }
                        // mData.size() - beforeScrollPage is the new index of the previously
                        // selected entry. When it is still 2, nothing was placed before it and the
                        // pager is left as is. A first page always rebuilds.
                        if (currentPage == 1 || (mData.size() - beforeScrollPage) != 2) {
                            // Setting a new adapter makes the pager create its fragments again, so
                            // prepended entries and a changed maxValue reach every page.
                            mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                                @Override
                                public Fragment getItem(int position) {
                                    return BarFragment.create(mData.get(position), position, maxValue);
                                }

                                @Override
                                public int getCount() {
                                    return mData.size();
                                }
                            };
                            mViewPager.setAdapter(mAdapter);
                            if (currentPage == 1) {
                                // With one entry the pager already sits at 0, and selecting it
                                // again would not call onPageSelected, so loadData is called
                                // directly.
                                if (mData.size() == 1) {
                                    loadData(0);
                                } else {
                                    // Selecting the last entry fires onPageSelected, which fills
                                    // the panel.
                                    mViewPager.setCurrentItem(mData.size() - 1);
                                }
                            } else {
                                // Keeps the same entry in view. For example, 10 entries with index
                                // 2 selected give beforeScrollPage 8; after 10 more are prepended,
                                // index 20 - 8 = 12 is selected.
                                mViewPager.setCurrentItem(mData.size() - beforeScrollPage);
                            }
                        }
                    } else {
                        haveMoreData = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Redraws the pages with whatever entries were added before the exception.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    makeText("加载失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Rewrites the panel for the entry at position. It sets the rows, total, year and title, and
     * in bonus mode also the explanation, total colour, row texts and row links. Bonus row texts
     * keep earlier values when the new entry has no title.
     */
    private void loadData(int position) {
        if (mData.isEmpty()) {
            return;
        }
        TeamSalesObj obj = mData.get(position);
        selfCashRl.setText(obj.getOwn());
        oneLevelRl.setText(obj.getOnelevel());
        twoLevelRl.setText(obj.getTwolevel());
        otherLevelRl.setText(obj.getOtherlevel());
        totalTv.setText(obj.getTeamtotal());

        // Must follow setting the total, since it measures that text's width.
        changeTextSize();

        String etime = obj.getEtime();
        // Cleared first so the appends below never stack onto the previous entry's title.
        titleTv.setText("");
        if (!TextUtils.isEmpty(etime)) {
            yearTv.setText(TimeUtils.getYear(etime));
            // The current month reads "本月" with its date range. Another month shows its month
            // name, with the range only when stime is present.
            if (TimeUtils.IsCurrentMonth(etime)) {
                if (!TextUtils.isEmpty(obj.getStime())) {
                    titleTv.setText("本月(" + TimeUtils.getMonthAndDay2(obj.getStime()) + "-" + TimeUtils.getMonthAndDay2(etime) + ")");
                }
            } else {
                if (!TextUtils.isEmpty(obj.getStime())) {
                    titleTv.setText(TimeUtils.getMonth(etime) + "(" + TimeUtils.getMonthAndDay2(obj.getStime()) + "-" + TimeUtils.getMonthAndDay2(etime) + ")");
                } else {
                    titleTv.setText(TimeUtils.getMonth(etime));
                }
            }
        }
        // These appends extend the title set above. When etime is empty the title was cleared, so
        // they start from empty text.
        if ("amount".equals(mType)) {
            titleTv.append(",累计团队成交订单量");
        } else if ("bonus".equals(mType)) {
            String describe = obj.getDescribe();
            if (!TextUtils.isEmpty(describe)) {
                explainTv.setVisibility(View.VISIBLE);
                explainTv.setText(Html.fromHtml(describe));
                // Both "finish" and "arrivalaccount" get the complete icon; any other status,
                // including null, gets the uncomplete one.
                if ("finish".equals(obj.getBounsstatus()) || "arrivalaccount".equals(obj.getBounsstatus())) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_team_complete);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // from its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    explainTv.setCompoundDrawables(drawable, null, null, null);
                    explainTv.setCompoundDrawablePadding(5);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_team_uncomplete);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    explainTv.setCompoundDrawables(drawable, null, null, null);
                    explainTv.setCompoundDrawablePadding(5);
                }
            } else {
                // INVISIBLE keeps the layout space, so the panel does not shift between entries.
                explainTv.setVisibility(View.INVISIBLE);
            }
            // Only "unfinish" gets the lighter colour; any other status, including null, gets the
            // darker one.
            if ("unfinish".equals(obj.getBounsstatus())) {
                totalTv.setTextColor(Color.parseColor("#FFB565"));
            } else {
                totalTv.setTextColor(Color.parseColor("#db5440"));
            }
            // Without a title, the row texts keep what initView or the last titled entry set.
            if (!TextUtils.isEmpty(obj.getTitle())) {
                titleTv.append(",累计" + obj.getTitle() + "奖金");
                selfCashRl.setDesText("个人成交订单" + obj.getTitle() + "奖金(SKX币)");
                oneLevelRl.setDesText("一级团员成交订单" + obj.getTitle() + "奖金(SKX币)");
                twoLevelRl.setDesText("二级团员成交订单" + obj.getTitle() + "奖金(SKX币)");
                otherLevelRl.setDesText("其他团员成交订单" + obj.getTitle() + "奖金(SKX币)");
            }
            // A missing filter disables the row so onClick never reads a null filter. The arrow is
            // hidden here and shown again when a later entry re-enables the row.
            if (obj.getOwnfiter() == null) {
                selfCashRl.setArrowVisible(View.INVISIBLE);
                selfCashRl.setEnabled(false);
            } else {
                selfCashRl.setArrowVisible(View.VISIBLE);
                selfCashRl.setEnabled(true);
            }
            if (obj.getOnelevelfiter() == null) {
                oneLevelRl.setArrowVisible(View.INVISIBLE);
                oneLevelRl.setEnabled(false);
            } else {
                oneLevelRl.setArrowVisible(View.VISIBLE);
                oneLevelRl.setEnabled(true);
            }
            if (obj.getTwolevelfiter() == null) {
                twoLevelRl.setArrowVisible(View.INVISIBLE);
                twoLevelRl.setEnabled(false);
            } else {
                twoLevelRl.setArrowVisible(View.VISIBLE);
                twoLevelRl.setEnabled(true);
            }
            if (obj.getOtherlevelfiter() == null) {
                otherLevelRl.setArrowVisible(View.INVISIBLE);
                otherLevelRl.setEnabled(false);
            } else {
                otherLevelRl.setArrowVisible(View.VISIBLE);
                otherLevelRl.setEnabled(true);
            }
        }
    }

    /**
     * Bonus-mode rows open the details named by the selected entry's filter. Other modes open a
     * fixed per-level list with source "teamqty". The header text and the total both open the full
     * list for the mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.self_level_rl:
                if ("bonus".equals(mType)) {
                    // The pager's current item indexes mData directly, since each page is built
                    // from the same position.
                    TeamSalesObj obj = mData.get(mViewPager.getCurrentItem());
                    if (obj != null) {
                        CashFilterObj filterObj = obj.getOwnfiter();
                        openCashBackActivity(filterObj.getTitle(), filterObj.getSourcetag(), filterObj.getSource(), filterObj.getTag(), filterObj.getKey());
                    }
                } else {
                    // The three-argument overload supplies tag "list" and no key.
                    openCashBackActivity("个人成交量明细", "own", "teamqty");
                }
                break;
            case R.id.one_level_rl:
                if ("bonus".equals(mType)) {
                    TeamSalesObj obj = mData.get(mViewPager.getCurrentItem());
                    if (obj != null) {
                        CashFilterObj filterObj = obj.getOnelevelfiter();
                        openCashBackActivity(filterObj.getTitle(), filterObj.getSourcetag(), filterObj.getSource(), filterObj.getTag(), filterObj.getKey());
                    }
                } else {
                    openCashBackActivity("一级团员成交量明细", "onelevel", "teamqty");
                }
                break;
            case R.id.two_level_rl:
                if ("bonus".equals(mType)) {
                    TeamSalesObj obj = mData.get(mViewPager.getCurrentItem());
                    if (obj != null) {
                        CashFilterObj filterObj = obj.getTwolevelfiter();
                        openCashBackActivity(filterObj.getTitle(), filterObj.getSourcetag(), filterObj.getSource(), filterObj.getTag(), filterObj.getKey());
                    }
                } else {
                    openCashBackActivity("二级团员成交量明细", "twolevel", "teamqty");
                }
                break;
            case R.id.other_level_rl:
                if ("bonus".equals(mType)) {
                    TeamSalesObj obj = mData.get(mViewPager.getCurrentItem());
                    if (obj != null) {
                        CashFilterObj filterObj = obj.getOtherlevelfiter();
                        openCashBackActivity(filterObj.getTitle(), filterObj.getSourcetag(), filterObj.getSource(), filterObj.getTag(), filterObj.getKey());
                    }
                } else {
                    openCashBackActivity("其他团员成交量明细", "otherlevel", "teamqty");
                }
                break;
            // The header text and the total block lead to the same full list, with an empty
            // sourcetag.
            case R.id.head_string_txt:
                if ("bonus".equals(mType)) {
                    openCashBackActivity("奖金明细", "", "teambonus");
                } else {
                    openCashBackActivity("团队成交量明细", "", "teamqty");
                }
                break;
            case R.id.order_num_ll:
                if ("bonus".equals(mType)) {
                    openCashBackActivity("奖金明细", "", "teambonus");
                } else {
                    openCashBackActivity("团队成交量明细", "", "teamqty");
                }
                break;
        }
    }

    /**
     * Opens the selected entry's rule page in HtmlWebViewActivity. It does nothing when no data is
     * loaded or the entry has no rule URL.
     */
    public void openFaq(View v) {
        if (mData.isEmpty()) {
            return;
        }
        TeamSalesObj obj = mData.get(mViewPager.getCurrentItem());
        if (obj != null) {
            if (!TextUtils.isEmpty(obj.getRuleurl())) {
                Intent intent = new Intent(this, HtmlWebViewActivity.class);
                intent.putExtra("url", obj.getRuleurl());
                startActivity(intent);
            }
        }
    }

    /**
     * Uses tag "list" and an empty key, which the five-argument version then leaves out of the
     * intent.
     */
    public void openCashBackActivity(String title, String sourcetag, String source) {
        openCashBackActivity(title, sourcetag, source, "list", "");
    }

    /**
     * Builds the intent for CashBackListActivity from the given title, tag, sourcetag and source.
     */
    public void openCashBackActivity(String title, String sourcetag, String source, String tag, String key) {
        Intent intent = new Intent(this, CashBackListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tag", tag);
        intent.putExtra("sourcetag", sourcetag);
        intent.putExtra("source", source);
        // key is sent only when non-empty.
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra("key", key);
        }
        // The team leader id and names are added only when another team is being viewed.
        if (!TextUtils.isEmpty(mTeamPfid)) {
            intent.putExtra("teamleadypfid", mTeamPfid);
            intent.putExtra("teamname", (Serializable) mTeamName);
        }
        startActivity(intent);
    }

    // shrinks the total text until it fits the screen width, at most 8 steps
    public void changeTextSize() {
        // Resets to the layout size first, so a shorter total can grow back.
        totalTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTotalTextSize);
        TextPaint paint = totalTv.getPaint();
        float length = paint.measureText(totalTv.getText().toString());
        int num = 0;
        // The limit is the screen width less 14sp. Each pass cuts 2sp, so a 30sp total can drop to
        // 14sp at the smallest. Each call starts again from the layout's size.
        while (length > myapp.getScreenWidth() - DisplayUtil.sp2px(getResources(), 14) && num < 8) {
            num++;
            // setTextSize without a unit takes sp, so the current pixel size is converted back to
            // sp before the 2sp step.
            totalTv.setTextSize(DisplayUtil.px2sp(getResources(), totalTv.getTextSize()) - 2);
            length = paint.measureText(totalTv.getText().toString());
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before more data can load, so onSuccess can find this entry again once older ones
        // are prepended.
        beforeScrollPage = mData.size() - position;
        loadData(position);
        // Index 2 is the third-oldest loaded entry. Reaching it while more may exist asks for the
        // next server page, whose entries are then prepended.
        if (position == 2 && haveMoreData) {
            currentPage++;
            requestData();
        }
    }

    /**
     * Closes this screen.
     */
    public void openbreak(View target) {
        finish();
    }

    /**
     * Delivered on the main thread by EventBus; only the "class" tag closes the screen.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if ("class".equals(event.getTag())) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is gone, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns a fixed name rather than one taken from the class at runtime.
     */
    public String getActivityName() {
        return "MyTeamOrderActivity";
    }
}
