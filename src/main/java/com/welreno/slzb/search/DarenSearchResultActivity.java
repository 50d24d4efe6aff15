/*
 * Shows the users matching a space-separated search string passed in the launching intent. Each
 * non-empty token is drawn as a removable chip, and pages of matching Participants are loaded from
 * a server endpoint into a pull-to-refresh, load-more list. The current_page counter is shared:
 * refresh and chip removal reset it to 1, load-more increments it, and AddItemToContainer posts
 * that page. On success, page 1 replaces mData and later pages append to it; on failure a page
 * above 1 is rolled back. Follow and unfollow requests arrive as EventBus events, are posted to a
 * follow endpoint, and update the matching rows' follow flag.
 */
package com.welreno.slzb.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.UserSearchAdapter;
import com.welreno.slzb.dataobject.Participants;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the result list and listens for View clicks on the search bar and the cancel button.
 */
public class DarenSearchResultActivity extends SurveyFinalActivity implements View.OnClickListener {
    @Override
    public String getActivityName() {
        return "DarenSearchResultActivity";
    }

    /**
     * The annotated view fields are bound from the ids in daren_search_result, so initView reads
     * them only after setContentView in onCreate.
     */
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewInject(id = R.id.list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;

    @ViewInject(id = R.id.list_view)
    ListView mListView;
    /**
     * Shown only when a successful load leaves mData empty, and hidden otherwise.
     */
    @ViewInject(id = R.id.emp_layout)
    LinearLayout emp_layout;

    /**
     * Replaces the hidden title bar; tapping it reopens the search screen with the current query.
     */
    @ViewInject(id = R.id.search_layout)
    LinearLayout search_layout;
    @ViewInject(id = R.id.break_layout)
    LinearLayout break_layout;
    @ViewInject(id = R.id.title_layout)
    LinearLayout title_layout;
    @ViewInject(id = R.id.right_layout)
    LinearLayout right_layout;
    /**
     * Holds one chip TextView per non-empty token of tagname.
     */
    @ViewInject(id = R.id.search_container)
    LinearLayout search_container;
    @ViewInject(id = R.id.cancel_btn)
    TextView cancel_btn;

    /**
     * 搜索相关
     */
    private UserSearchAdapter mAdapter;

    /**
     * list集合
     */
    private List<Participants> mData = new ArrayList<Participants>();

    /**
     * One-based page number that every request sends. Failure paths decrement it only while it is
     * above 1, so it never drops below 1.
     */
    private int current_page = 1;

    /**
     * The query text. initView calls split on it, so the launching intent is expected to carry the
     * tagname extra.
     */
    private String tagname;
    /**
     * When it equals "searchDetail", each search request also sends tag=relation. It defaults to
     * the empty string.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daren_search_result);
        // Registration is needed for onEventMainThread to receive follow events and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        Intent t_intent = this.getIntent();
        if (t_intent.hasExtra("tagname")) {
            tagname = t_intent.getStringExtra("tagname");
        }
        if (t_intent.hasExtra("type")) {
            type = t_intent.getStringExtra("type");
        }
        initView();
    }

    private void initView() {
        title_layout.setVisibility(View.GONE);
        right_layout.setVisibility(View.GONE);
        break_layout.setVisibility(View.GONE);
        search_layout.setVisibility(View.VISIBLE);
        search_layout.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        // Splitting on a single space keeps empty slots for repeated spaces. Those slots get no
        // chip but keep their array positions, which the chip indices rely on.
        loadSearchLayoutView(tagname.split(" "));
        mLoadMoreContainer.useDefaultFooter();
        mListView.setFooterDividersEnabled(false);
        // 搜索
        mAdapter = new UserSearchAdapter(DarenSearchResultActivity.this, mData, "");
        mListView.setAdapter(mAdapter);
        // Loads page 1 as soon as the screen opens.
        AddItemToContainer();

        // 增加刷新时的回调
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes onSuccess clear mData, so a refresh replaces the list
                // rather than appending to it.
                current_page = 1;
                AddItemToContainer();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });
        // 增加滑到底部的回调
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The counter moves forward before the request is sent; both failure paths move it
                // back so the next attempt asks for the same page.
                current_page++;
                AddItemToContainer();
            }
        });
    }

    /**
     * Adds one chip per non-empty token. Each chip's tag is its index in the split array, not a
     * chip count, so a tap blanks the same slot in a fresh split of tagname. For example, "a  c"
     * splits to ["a","","c"] and gives chips tagged 0 and 2. A null or empty array adds nothing.
     */
    public void loadSearchLayoutView(String tags[]) {
        try {
            if (tags != null && tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    if (!"".equals(tags[i])) {
                        TextView child_view = new TextView(this);
                        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        childParams.setMargins(0, 0, 5, 0);
                        child_view.setClickable(true);
                        child_view.setLayoutParams(childParams);
                        child_view.setText(tags[i]);
                        child_view.setTextColor(getResources().getColor(R.color.white_other));
                        child_view.setBackgroundResource(R.drawable.gray_round_bg);
                        child_view.setTextSize(12);
                        child_view.setGravity(Gravity.CENTER);
                        // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                        // are set to its minimum size first to make the close icon visible at the
                        // chip's right.
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_seach_cancel);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        child_view.setCompoundDrawables(null, null, drawable, null);
                        child_view.setCompoundDrawablePadding(6);
                        child_view.setPadding(4, 0, 4, 0);
                        search_container.addView(child_view);
                        child_view.setTag(Integer.valueOf(i));
                        child_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int t_index = (Integer) v.getTag();
                                // Blanks only the tapped token and leaves its spaces behind. For
                                // example, "a b c" with index 1 tapped becomes "a  c", which
                                // splits to ["a","","c"] and redraws as two chips.
                                String[] tokens = tagname.split(" ");
                                tokens[t_index] = "";
                                tagname = TextUtils.join(" ", tokens);
                                // Rebuilding every chip from the new tagname keeps the tag indices
                                // aligned with the next split.
                                search_container.removeAllViews();
                                loadSearchLayoutView(tagname.split(" "));
                                // The changed query starts again from page 1, so its results
                                // replace the old ones.
                                current_page = 1;
                                AddItemToContainer();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the current page and the full tagname, blank slots included, to the search endpoint.
     * The handlers then update the list, the footer, the refresh header and the empty view.
     */
    private void AddItemToContainer() {
        String uri = myapp.getIpaddress3() + "/api/social/searchLikeUsers";
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(current_page));
        params.put("pfid", myapp.getPfprofileId());
        params.put("val", tagname);
        if ("searchDetail".equals(type)) {
            params.put("tag", "relation");
        }
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(uri, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog appears only for a first-page load that is not a pull
                // refresh, since a pull refresh and load-more show their own indicators.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
                    if (current_page <= 1) {
                        showProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Rolls the page back and shows a load-failure message in the load-more footer.
                if (current_page > 1) {
                    current_page--;
                }
                mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                mPtrFrameLayout.refreshComplete();
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    mPtrFrameLayout.refreshComplete();
                    hideProgressDialog();
                    JSONArray data_array = null;
                    // A body that is not a JSON object throws, which the catch below handles.
                    JSONObject t_content = new JSONObject(s);
                    if (t_content.has("data")) {
                        data_array = t_content.optJSONArray("data");
                    }
                    // Page 1 replaces the list; any later page is appended.
                    if (current_page == 1) {
                        mData.clear();
                    }
                    Participants t_participants;
                    if (data_array != null && data_array.length() > 0) {
                        for (int ii = 0; ii < data_array.length(); ii++) {
                            t_participants = GsonUtils.fromJson(data_array.getJSONObject(ii).toString(), Participants.class);
                            mData.add(t_participants);
                        }
                        // The second argument tells the container whether more may follow. Any
                        // non-empty page allows another load, while a missing or empty data array
                        // ends loading. For example, if page 3 returns [], load-more stops.
                        mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                    } else {
                        mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                    }
                    if (mData.size() == 0) {
                        emp_layout.setVisibility(View.VISIBLE);
                    } else {
                        emp_layout.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (current_page > 1) {
                        current_page--;
                    }
                    mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                }
            }

        });
    }

    /**
     * 关注接口
     *
     * @param tag
     * @param pfid
     * @param pkid
     */
    public void getFollowActivity(String tag, final String pfid, final String pkid) {
        if (!myapp.isLogin()) {
            openRegistView();
            return;
        }
        String uri = myapp.getIpaddress3() + "/customize/control/likefollow";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("tag", tag);
        params.put("type", "person");
        params.put("userid", myapp.getPfprofileId());
        params.put("gid", "");
        params.put("pfid", pfid);
        WxhAsyncHttpClient.post(uri, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Failure handling is left entirely to requestOnFailure.
                requestOnFailure();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    hideProgressDialog();
                    JSONObject result = new JSONObject(s);
                    // getString throws JSONException when the tag key is absent, and the catch
                    // below only logs it.
                    String t_result = result.getString("tag");
                    if (t_result.equals("0")) {
                        // Every row whose pfid matches is updated and reported, not just the first
                        // one.
                        for (Participants participants : mData) {
                            if (participants.getPfid().equals(pfid)) {
                                UmengUtils.onFollowPersonEvent(getApplicationContext(), pfid, participants.getNickname());
                                participants.setIsfollow("true");
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (t_result.equals("1")) {
                        for (Participants participants : mData) {
                            if (participants.getPfid().equals(pfid)) {
                                UmengUtils.onFollowPersonEvent(getApplicationContext(), pfid, participants.getNickname());
                                participants.setIsfollow("true");
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (t_result.equals("2")) {
                        for (Participants participants : mData) {
                            if (participants.getPfid().equals(pfid)) {
                                UmengUtils.onUnFollowPersonEvent(getApplicationContext(), pfid, participants.getNickname());
                                participants.setIsfollow("false");
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Maps the event tag "userresultfollow" to follow tag "0" and "userresultNfollow" to "1";
     * events with other tags are ignored. The onEventMainThread name makes EventBus call this on
     * the main thread.
     */
    public void onEventMainThread(Event.DiscoverFollowEvent event) {
        if (event.getTag().equals("userresultfollow")) {
            getFollowActivity("0", event.getPfid(), event.getPkid());
        } else if (event.getTag().equals("userresultNfollow")) {
            getFollowActivity("1", event.getPfid(), event.getPkid());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 打开图文详情
     *
     * @param activityItemsPubid
     * @param activityitemsPkid
     */
    public void openImageTextDetail(String activityItemsPubid,
                                    String activityitemsPkid) {
        Intent intent = new Intent(this, ImageTextDetailedActivity.class);
        intent.putExtra("pubid", activityItemsPubid);
        intent.putExtra("pkid", activityItemsPubid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The search bar reopens SearchMainActivity with the current tagname, which reflects any
        // chips removed, and index 0. This screen then finishes, so going back does not return to
        // the old results.
        switch (v.getId()) {
            case R.id.search_layout:
                Intent s_intent = new Intent(DarenSearchResultActivity.this, SearchMainActivity.class);
                s_intent.putExtra("name", tagname);
                s_intent.putExtra("index", 0);
                startActivity(s_intent);
                finish();
                break;
            // Cancel simply closes this screen.
            case R.id.cancel_btn:
                finish();
                break;
        }
    }
}
