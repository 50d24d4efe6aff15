/*
 * Shows a team sales summary screen and lets the user narrow its figures to chosen teams. onCreate
 * wires the views in initView and calls requestData, which posts the current team selection to the
 * server; the success callback hands the response's data object to loadData, which fills the
 * summary views and, on the first response that carries a non-empty team array, builds the filter
 * list. The filter list (mFilterData), the own-team entry (mSelfFileterData) and the selection
 * strings rebuilt by each request (mTeamPfid, mTeamName) are shared by the drawer, the chip bar
 * and the detail screens opened from the summary blocks. Pull-to-refresh, chip removal and
 * applying or clearing the filter all call requestData again with whatever is selected at that
 * moment.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.TeamFilterAdapter;
import com.welreno.slzb.dataobject.TeamFilterObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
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

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields marked with ViewInject are bound to layout views by id; initView reads them right after
 * setContentView, so it relies on that binding having happened by then.
 */
public class MyTeamActivity extends SurveyFinalActivity implements OnClickListener {
    @ViewInject(id = R.id.head_title_txt)
    TextView hreadTitleTv;
    @ViewInject(id = R.id.cart_btn)
    ImageView hreadRightIv;
    @ViewInject(id = R.id.title_tv)
    TextView titleTv;
    @ViewInject(id = R.id.money_tv)
    TextView moneyTv;
    @ViewInject(id = R.id.explain_tv)
    TextView explainTv;
    @ViewInject(id = R.id.not_gain_tv)
    TextView noGainTv;
    @ViewInject(id = R.id.self_sell_tv)
    TextView selfSellTv;
    @ViewInject(id = R.id.onelevel_sell_tv)
    TextView oneLevelSellTv;
    @ViewInject(id = R.id.twolevel_sell_tv)
    TextView twoLevelSellTv;
    @ViewInject(id = R.id.other_sell_tv)
    TextView otherSellTv;
    @ViewInject(id = R.id.order_num_tv)
    TextView orderNumTv;
    @ViewInject(id = R.id.order_num_legend_tv)
    TextView orderNumLegendTv;
    @ViewInject(id = R.id.order_bonus_tv)
    TextView orderBonusTv;
    @ViewInject(id = R.id.order_bonus_legend_tv)
    TextView orderBonusLegendTv;
    @ViewInject(id = R.id.not_gain_money_tv)
    TextView noGainMoneyTv;
    @ViewInject(id = R.id.not_gain_legend_tv)
    TextView noGainMoneyLegendTv;
    @ViewInject(id = R.id.not_gain_order_tv)
    TextView noGainMoneyOrderTv;
    @ViewInject(id = R.id.team_member_tv)
    TextView memberNumTv;
    @ViewInject(id = R.id.team_member_legend_tv)
    TextView memberLegendTv;
    @ViewInject(id = R.id.invite_sale_btn)
    TextView inviteBtn;
    @ViewInject(id = R.id.self_desc_tv)
    TextView selfDescTv;
    @ViewInject(id = R.id.manage_desc_tv)
    TextView manageDescTv;
    @ViewInject(id = R.id.filter_tv)
    ImageView filterIv;
    @ViewInject(id = R.id.select_all_ll)
    LinearLayout select_all_ll;
    @ViewInject(id = R.id.select_all_iv)
    ImageView select_all_iv;
    @ViewInject(id = R.id.self_name_tv)
    TextView selfNameTv;
    @ViewInject(id = R.id.drawerlayout)
    DrawerLayout drawerLayout;
    @ViewInject(id = R.id.right_drawer)
    RelativeLayout right_drawer;
    @ViewInject(id = R.id.gridview)
    GridView mGridView;
    @ViewInject(id = R.id.nickName_container)
    LinearLayout mNameContainer;
    @ViewInject(id = R.id.filter_ll)
    LinearLayout filter_ll;
    @ViewInject(id = R.id.scrollView)
    ScrollView mScorllView;
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Created only in loadData, and only when the manageteam array is non-empty; code that calls
     * notifyDataSetChanged first checks that mFilterData is non-null or non-empty, and both are
     * set together.
     */
    private TeamFilterAdapter mAdapter;
    /**
     * Stays null until a response carries a non-empty manageteam array; once it is set, loadData
     * returns before the filter section, so user selections survive later refreshes.
     */
    private List<TeamFilterObj> mFilterData;
    /**
     * Own-team entry parsed from the first element of myteam; selected by default and used as chip
     * tag 0.
     */
    private TeamFilterObj mSelfFileterData;
    /**
     * Comma-terminated teamleadypfid list of the selected teams, rebuilt by every requestData and
     * passed to the detail screens.
     */
    private StringBuffer mTeamPfid;
    private String inviteUrl;
    /**
     * Names of the selected teams in request order, with the own team at index 0 when it is
     * included.
     */
    private List<String> mTeamName;
    /**
     * Pixel size taken from the layout before any shrinking, so changeTextSize can start from the
     * full size on every load.
     */
    private float defaultMoneyTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_main_view);
        // Registration here is paired with the unregister in onDestroy; it lets onEventMainThread
        // close this screen.
        EventBus.getDefault().register(this);
        initView();
        // First load runs with no filter data, so the request goes out with tag "my" and empty
        // team lists.
        requestData();
    }

    private void initView() {
        hreadTitleTv.setText("我的买手团");
        hreadRightIv.setImageResource(R.mipmap.nav_faq);
        hreadRightIv.setVisibility(View.VISIBLE);
        defaultMoneyTextSize = moneyTv.getTextSize();

        // The drawer stays locked closed until loadData finds a teamfilter object and unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Grid taps are ignored until the filter list exists.
                if (mFilterData == null) {
                    return;
                }
                TeamFilterObj data = mFilterData.get(position);
                data.setSelect(!data.isSelect());
                mAdapter.notifyDataSetChanged();
                // Keeps the select-all checkbox consistent after a single item is toggled.
                changeSelectViewState();
            }
        });
        // The select-all state is kept as the string "true" or "false" in the view tag; any other
        // tag value makes a click do nothing.
        select_all_ll.setTag("false");
        select_all_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = select_all_ll.getTag();
                if ("true".equals(tag)) {
                    setAllFilterSelect(false);
                } else if ("false".equals(tag)) {
                    setAllFilterSelect(true);
                }
            }
        });

        selfNameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelfFileterData == null) {
                    return;
                }
                // Only toggles the own-team flag and its background; nothing is requested until
                // the filter is applied through goFilter or a chip is removed.
                if (!mSelfFileterData.isSelect()) {
                    mSelfFileterData.setSelect(true);
                    selfNameTv.setBackgroundResource(R.drawable.golden_four_bg);
                } else {
                    mSelfFileterData.setSelect(false);
                    selfNameTv.setBackgroundResource(R.drawable.f1f2f6_four_bg);
                }
            }
        });

        // 自定义刷新效果
        final MaterialHeader header = new MaterialHeader(getApplicationContext());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // Keeps the content in place while the header shows during a pull.
        mPtrFrameLayout.setPinContent(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the scroll view is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScorllView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reuses the current selection, because requestData reads it afresh each
                // time.
                requestData();
            }

        });

        // The header icon and the eight summary blocks all go to onClick, which picks the target
        // screen by view id.
        hreadRightIv.setOnClickListener(this);
        findViewById(R.id.self_sell_ll).setOnClickListener(this);
        findViewById(R.id.onelevel_sell_ll).setOnClickListener(this);
        findViewById(R.id.twolevel_sell_ll).setOnClickListener(this);
        findViewById(R.id.other_sell_ll).setOnClickListener(this);
        findViewById(R.id.order_num_ll).setOnClickListener(this);
        findViewById(R.id.order_bonus_ll).setOnClickListener(this);
        findViewById(R.id.not_gain_ll).setOnClickListener(this);
        findViewById(R.id.team_member_ll).setOnClickListener(this);
    }

    /**
     * Builds the request from the current selection. Example: managed teams with ids 3 and 5 and
     * lead pfids 11 and 12 are selected, and the own team (pfid 9) is selected too. The request
     * then sends teamid "3,5,", teamleadypfid "11,12,9," and tag "filter", and mTeamName becomes
     * [own, first, second]. With nothing selected, both strings are empty and tag is "my".
     */
    private void requestData() {
        StringBuffer tag = new StringBuffer();
        mTeamPfid = new StringBuffer();
        mTeamName = new ArrayList<>();
        String url = myapp.getIpaddress3() + "/api/profile/myTeamGroup";
        if (mFilterData != null && mFilterData.size() > 0) {
            for (int i = 0; i < mFilterData.size(); i++) {
                TeamFilterObj obj = mFilterData.get(i);
                if (obj.isSelect()) {
                    tag.append(obj.getTeamid() + ",");
                    mTeamPfid.append(obj.getTeamleadypfid() + ",");
                    mTeamName.add(obj.getTeamname());
                }
            }
        }
        // The own team is added only when at least one managed team is selected. Selecting the own
        // team alone leaves mTeamPfid empty, and the request stays unfiltered.
        if (!TextUtils.isEmpty(mTeamPfid) && (mSelfFileterData != null && mSelfFileterData.isSelect())) {
            mTeamPfid.append(mSelfFileterData.getTeamleadypfid() + ",");
            mTeamName.add(0, mSelfFileterData.getTeamname());
        }

        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        // The tag is chosen from the team ids alone: "filter" when any managed team is selected,
        // otherwise "my".
        if (!TextUtils.isEmpty(tag)) {
            params.put("tag", "filter");
        } else {
            params.put("tag", "my");
        }
        params.put("teamid", tag.toString());
        params.put("teamleadypfid", mTeamPfid.toString());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // A blocking progress dialog is shown only for requests that are not
                // pull-refreshes, since a pull already shows the header animation.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
                    showProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                requestOnFailure();
                // Ends the pull animation even on failure, so the header does not stay open.
                mPtrFrameLayout.refreshComplete();
                makeText("加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String result) {
                try {
                    hideProgressDialog();
                    // The dialog and refresh state are cleared before parsing. Bad JSON or a
                    // missing data object ends in the catch below, which leaves the views as they
                    // were.
                    mPtrFrameLayout.refreshComplete();
                    JSONObject dataObj = new JSONObject(result).optJSONObject("data");
                    loadData(dataObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the summary views from the data object. optString yields an empty string for missing
     * keys, so absent figures show as blank or as a bare currency sign rather than failing.
     */
    private void loadData(JSONObject jsonObj) {
        String stime = jsonObj.optString("stime");
        String etime = jsonObj.optString("etime");
        // The date range title is replaced only when both start and end times are present;
        // otherwise the previous or layout text remains.
        if (!TextUtils.isEmpty(stime) && !TextUtils.isEmpty(etime)) {
            titleTv.setText("本月(" + TimeUtils.getMonthAndDay2(stime) + "-" + TimeUtils.getMonthAndDay2(etime) + ")，累计团队总销售额");
        }

        moneyTv.setText(jsonObj.optString("total"));
        // 适配金额文字的大小
        changeTextSize();

        noGainTv.setText(Html.fromHtml(jsonObj.optString("nogain")));

        JSONObject bonusObj = jsonObj.optJSONObject("bonusstaus");
        if (bonusObj != null) {
            String descString = bonusObj.optString("describe");
            if (!TextUtils.isEmpty(descString)) {
                explainTv.setText(Html.fromHtml(descString));
                String status = bonusObj.optString("status");
                // Only the status "finish" gets the complete icon; any other value, including an
                // empty one, gets the uncomplete icon.
                if ("finish".equals(status)) {
                    Drawable lDrawable = getResources().getDrawable(R.mipmap.icon_team_complete);
                    // setCompoundDrawables uses the drawable's bounds as given, so they are set to
                    // its intrinsic minimum size first.
                    lDrawable.setBounds(0, 0, lDrawable.getMinimumWidth(), lDrawable.getMinimumHeight());
                    explainTv.setCompoundDrawables(lDrawable, null, null, null);
                    explainTv.setCompoundDrawablePadding(5);
                } else {
                    Drawable lDrawable = getResources().getDrawable(R.mipmap.icon_team_uncomplete);
                    lDrawable.setBounds(0, 0, lDrawable.getMinimumWidth(), lDrawable.getMinimumHeight());
                    explainTv.setCompoundDrawables(lDrawable, null, null, null);
                    explainTv.setCompoundDrawablePadding(5);
                }
            } else {
                // No branch makes this view visible again, so once it is hidden it stays hidden on
                // later loads.
                explainTv.setVisibility(View.GONE);
            }
        }
        selfSellTv.setText("￥" + jsonObj.optString("own"));
        oneLevelSellTv.setText("￥" + jsonObj.optString("onelevel"));
        twoLevelSellTv.setText("￥" + jsonObj.optString("twolevel"));
        otherSellTv.setText("￥" + jsonObj.optString("otherlevel"));
        JSONObject orderObj = jsonObj.optJSONObject("totalorder");
        if (orderObj != null) {
            orderNumTv.setText(orderObj.optString("total"));
            orderNumLegendTv.setText(orderObj.optString("describe"));
        }
        JSONObject orderBonusObj = jsonObj.optJSONObject("bonustotal");
        if (orderBonusObj != null) {
            orderBonusTv.setText(orderBonusObj.optString("total") + "SKX币");
            orderBonusLegendTv.setText(orderBonusObj.optString("describe"));
        }
        JSONObject salesObj = jsonObj.optJSONObject("salestotal");
        if (salesObj != null) {
            noGainMoneyTv.setText("￥" + salesObj.optString("total"));
            noGainMoneyLegendTv.setText(salesObj.optString("describe"));
            noGainMoneyOrderTv.setText(salesObj.optString("ordernum"));
        }

        JSONObject teamObj = jsonObj.optJSONObject("teamtotal");
        if (teamObj != null) {
            memberNumTv.setText(teamObj.optString("total"));
            memberLegendTv.setText(teamObj.optString("describe"));
        }

        JSONObject btnObj = jsonObj.optJSONObject("button");
        if (btnObj != null) {
            inviteBtn.setText(btnObj.optString("describe"));
            inviteUrl = btnObj.optString("url");
        }

        // The filter section is built once; later responses update only the figures above, so
        // selections are not reset by refreshes.
        if (mFilterData != null) {
            return;
        }
        JSONObject filterObj = jsonObj.optJSONObject("teamfilter");
        if (filterObj != null) {
            selfDescTv.setText(filterObj.optString("gradedesc"));
            manageDescTv.setText(filterObj.optString("graderemake"));
            filterIv.setVisibility(View.VISIBLE);
            // The filter icon and the drawer become available only when the server sends
            // teamfilter.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            JSONArray manageArray = filterObj.optJSONArray("manageteam");
            if (manageArray != null && manageArray.length() > 0) {
                mFilterData = new ArrayList<>();
                for (int i = 0; i < manageArray.length(); i++) {
                    JSONObject obj = manageArray.optJSONObject(i);
                    if (obj != null) {
                        // Each non-null array element is converted to a TeamFilterObj through its
                        // JSON string; null elements are skipped, so grid positions match list
                        // indices.
                        TeamFilterObj tObj = GsonUtils.fromJson(obj.toString(), TeamFilterObj.class);
                        mFilterData.add(tObj);
                    }
                }
                mAdapter = new TeamFilterAdapter(this, R.layout.team_filter_item_view, mFilterData);
                mGridView.setAdapter(mAdapter);
            }

            JSONArray myArray = filterObj.optJSONArray("myteam");
            if (myArray != null && myArray.length() > 0) {
                // Only the first myteam element is used; it starts selected with the gold
                // background, matching the default unfiltered view.
                mSelfFileterData = GsonUtils.fromJson(myArray.optJSONObject(0).toString(), TeamFilterObj.class);
                mSelfFileterData.setSelect(true);
                selfNameTv.setText(mSelfFileterData.getTeamname());
                selfNameTv.setBackgroundResource(R.drawable.golden_four_bg);
            }
        } else {
            filterIv.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the chip bar from the current selection and then reloads. It reads both
     * mSelfFileterData and mFilterData without null checks, so it expects the filter section to
     * have been built; goFilter calls it only after checking mFilterData.
     */
    public void loadNameData() {
        mNameContainer.removeAllViews();
        filter_ll.setVisibility(View.VISIBLE);
        int margin = DisplayUtil.dip2px(getResources(), 1);
        if (mSelfFileterData.isSelect()) {
            addFilterTv(margin, mSelfFileterData, 0);
        }
        // tag 0 is the own team, tag i + 1 is mFilterData[i]
        for (int i = 0; i < mFilterData.size(); i++) {
            if (mFilterData.get(i).isSelect()) {
                addFilterTv(margin, mFilterData.get(i), i + 1);
            }
        }
        // Requests after the chips are built, so the chips and the request reflect the same
        // selection.
        requestData();
    }

    public void addFilterTv(int margin, TeamFilterObj data, int tag) {
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // margin is 1dp in pixels, so the chip gets 8dp above and below and 5dp on its right.
        subParams.setMargins(0, 8 * margin, 5 * margin, 8 * margin);

        final LinearLayout container = new LinearLayout(getApplicationContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundResource(R.drawable.f0f1f5_four_bg);
        container.setPadding(5 * margin, 7 * margin, 5 * margin, 7 * margin);
        container.setLayoutParams(subParams);
        container.setGravity(Gravity.CENTER_VERTICAL);

        TextView shopTv = new TextView(getApplicationContext());
        shopTv.setText(data.getTeamname());
        shopTv.setTextColor(getResources().getColor(R.color.wxh_black_color));
        shopTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // This padding is in raw pixels, unlike the dp-based values around it.
        shopTv.setPadding(0, 0, 5, 0);
        container.addView(shopTv);
        ImageView img = new ImageView(getApplicationContext());
        img.setBackgroundResource(R.mipmap.icon_team_delete);
        img.setTag(tag);
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the index stored by loadNameData: 0 means the own team, and any other
                // value i means mFilterData[i - 1].
                int i = (int) v.getTag();
                mNameContainer.removeView(container);
                if (i == 0) {
                    mSelfFileterData.setSelect(false);
                    selfNameTv.setBackgroundResource(R.drawable.f1f2f6_four_bg);
                } else {
                    mFilterData.get(i - 1).setSelect(false);
                    // Refreshes the grid so the drawer shows the chip's team as unselected.
                    mAdapter.notifyDataSetChanged();
                }
                // Removing the last chip restores the default view through clearNameContainer,
                // which issues its own request before the one below.
                if (mNameContainer.getChildCount() == 0) {
                    clearNameContainer(null);
                }
                requestData();
            }
        });
        container.addView(img);
        mNameContainer.addView(container);
    }

    /**
     * The tag and icon are updated even when there is no filter data; the items and the grid
     * change only when the list is non-empty.
     */
    private void setAllFilterSelect(boolean isSelect) {
        select_all_ll.setTag("" + isSelect);
        if (isSelect) {
            select_all_iv.setImageResource(R.mipmap.icon_figureshare_check);
        } else {
            select_all_iv.setImageResource(R.mipmap.icon_figureshare_uncheck);
        }

        if (mFilterData == null || mFilterData.size() == 0) {
            return;
        }
        for (TeamFilterObj data : mFilterData) {
            data.setSelect(isSelect);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Marks select-all as checked only when every item is selected. The first unselected item
     * clears it and returns early. An empty list skips the loop and ends up checked.
     */
    private void changeSelectViewState() {
        if (mFilterData == null) {
            return;
        }
        for (TeamFilterObj data : mFilterData) {
            if (!data.isSelect()) {
                if ("true".equals(select_all_ll.getTag())) {
                    select_all_ll.setTag("false");
                    select_all_iv.setImageResource(R.mipmap.icon_figureshare_uncheck);
                }
                return;
            }
        }
        select_all_ll.setTag("true");
        select_all_iv.setImageResource(R.mipmap.icon_figureshare_check);
    }

    /**
     * Takes a View so it can serve as a layout click handler; nothing happens until a response has
     * supplied a non-empty button url.
     */
    public void gotoInviteActivity(View v) {
        if (!TextUtils.isEmpty(inviteUrl)) {
            Intent intent = new Intent(MyTeamActivity.this, HtmlWebViewActivity.class);
            intent.putExtra("url", inviteUrl);
            startActivity(intent);
        }
    }

    /**
     * Only clears the drawer selection; the figures change when goFilter is pressed.
     */
    public void resetFilter(View v) {
        setAllFilterSelect(false);
    }

    /**
     * Restores the unfiltered state: own team selected, no managed team selected, chip bar hidden.
     * The reload then goes out with tag "my". It expects mSelfFileterData to be set.
     */
    public void clearNameContainer(View v) {
        mNameContainer.removeAllViews();
        mSelfFileterData.setSelect(true);
        selfNameTv.setBackgroundResource(R.drawable.golden_four_bg);
        setAllFilterSelect(false);
        filter_ll.setVisibility(View.GONE);
        requestData();
    }

    /**
     * Applies the drawer selection. A filter is applied only if at least one managed team is
     * selected; otherwise it falls back to the same reset that clearNameContainer does, except
     * that it leaves the select-all state unchanged.
     */
    public void goFilter(View v) {
        drawerLayout.closeDrawers();
        if (mFilterData == null || mFilterData.size() == 0) {
            return;
        }
        boolean isSelect = false;
        for (TeamFilterObj data : mFilterData) {
            if (data.isSelect()) {
                isSelect = true;
                break;
            }
        }
        if (isSelect) {
            loadNameData();
        } else {
            mNameContainer.removeAllViews();
            mSelfFileterData.setSelect(true);
            selfNameTv.setBackgroundResource(R.drawable.golden_four_bg);
            filter_ll.setVisibility(View.GONE);
            requestData();
        }
    }

    public void openTeamSaleActivity(View v) {
        Intent intent = new Intent(MyTeamActivity.this, MyTeamSalesActivity.class);
        // mTeamPfid is set by the first requestData in onCreate, so it is non-null here, though it
        // may be empty when nothing is filtered.
        intent.putExtra("teamleadypfid", mTeamPfid.toString());
        intent.putExtra("teamname", (java.io.Serializable) mTeamName);
        startActivity(intent);
    }

    public void openDrawerLayout(View v) {
        drawerLayout.openDrawer(right_drawer);
    }

    @Override
    public void onClick(View v) {
        // The summary blocks differ only in target screen and source tag: own, onelevel, twolevel,
        // otherlevel or pendconfirm for the amount lists, and amount or bonus for the order lists.
        switch (v.getId()) {
            case R.id.cart_btn:
                openRuleActivity();
                break;
            case R.id.self_sell_ll:
                openCashBackActivity("个人销售总额明细", "own");
                break;
            case R.id.onelevel_sell_ll:
                openCashBackActivity("一级团员销售总额明细", "onelevel");
                break;
            case R.id.twolevel_sell_ll:
                openCashBackActivity("二级团员销售总额明细", "twolevel");
                break;
            case R.id.other_sell_ll:
                openCashBackActivity("其他团员销售总额明细", "otherlevel");
                break;
            case R.id.order_num_ll: {
                Intent intent = new Intent(MyTeamActivity.this, MyTeamOrderActivity.class);
                intent.putExtra("teamleadypfid", mTeamPfid.toString());
                intent.putExtra("teamname", (java.io.Serializable) mTeamName);
                intent.putExtra("type", "amount");
                startActivity(intent);
            }
            break;
            case R.id.order_bonus_ll: {
                Intent intent = new Intent(MyTeamActivity.this, MyTeamOrderActivity.class);
                intent.putExtra("teamleadypfid", mTeamPfid.toString());
                intent.putExtra("teamname", (java.io.Serializable) mTeamName);
                intent.putExtra("type", "bonus");
                startActivity(intent);
            }
            break;
            case R.id.not_gain_ll:
                openCashBackActivity("待确认销售总额明细", "pendconfirm");
                break;
            case R.id.team_member_ll: {
                Intent intent = new Intent(MyTeamActivity.this, MyTeamMemberActivity.class);
                // Passes the currently shown member count text to the member screen, and the
                // invite url only when one is known.
                intent.putExtra("member", memberNumTv.getText());
                intent.putExtra("teamleadypfid", mTeamPfid.toString());
                if (!TextUtils.isEmpty(inviteUrl)) {
                    intent.putExtra("inviteUrl", inviteUrl);
                }
                startActivity(intent);
            }
            break;
        }
    }

    private void openRuleActivity() {
        Intent intent = new Intent(MyTeamActivity.this, CashBackRuleActivity.class);
        // The "team" tag tells the rule screen which rules to show.
        intent.putExtra("tag", "team");
        startActivity(intent);
    }

    public void openCashBackActivity(String title, String tag) {
        Intent intent = new Intent(MyTeamActivity.this, CashBackListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tag", "list");
        intent.putExtra("sourcetag", tag);
        intent.putExtra("source", "team");
        // Team ids and names are passed only when a filter is active, so an unfiltered view opens
        // the list with no team extras.
        if(!TextUtils.isEmpty(mTeamPfid)){
            intent.putExtra("teamleadypfid", mTeamPfid.toString());
            intent.putExtra("teamname", (java.io.Serializable) mTeamName);
        }
        startActivity(intent);
    }

    /**
     * Resets to the layout size, then shrinks by 2sp per step, at most 8 times, while the measured
     * text is wider than the screen minus 40dp. Example: starting at 30sp with an over-wide
     * amount, the size goes 28, 26, and so on, and stops at 14sp at the smallest. Because the
     * paint is the view's own, each measureText call sees the new size.
     */
    public void changeTextSize() {
        moneyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultMoneyTextSize);
        TextPaint paint = moneyTv.getPaint();
        float textLength = paint.measureText(moneyTv.getText().toString());
        int i = 0;
        while (textLength > myapp.getScreenWidth() - DisplayUtil.dip2px(getResources(), 40) && i < 8) {
            i++;
            moneyTv.setTextSize(DisplayUtil.px2sp(getResources(), moneyTv.getTextSize()) - 2);
            textLength = paint.measureText(moneyTv.getText().toString());
        }
    }

    /**
     * Delivered on the main thread by EventBus; only the "class" tag closes this screen, and other
     * tags are ignored.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if ("class".equals(event.getTag()))
            finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        // Fixed name this screen reports to its base class.
        return "MyTeamActivity";
    }
}
