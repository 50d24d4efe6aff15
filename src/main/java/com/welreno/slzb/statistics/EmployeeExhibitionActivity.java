/*
 * Shows a paged list of submission records for one class, loaded from the server by POST with
 * pull-to-refresh and load-more. Class id, share title, header title and day/week tag arrive as
 * intent extras from the binding statistics screen and are sent unchanged with every page request.
 * current_page is the shared state: refresh resets it to 1, load-more raises it, failure lowers
 * it, and a success reply is applied only if its page still matches. Tapping a user's avatar, or a
 * follow event tagged for it, opens that user's profile.
 */
package com.welreno.slzb.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.EmployeeExhibitionAdapter;
import com.welreno.slzb.dataobject.SubmissionStatus;
import com.welreno.slzb.holder.EmployeeExhibitionHolder;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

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
 * 员工风采展示
 */
public class EmployeeExhibitionActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.list_view)
    ListView mListView;
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;
    @ViewInject(id = R.id.emp_layout)
    LinearLayout mEmptyView;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.cart_btn)
    ImageView searchIv;
    /**
     * 1-based page number; page 1 replaces mData, higher pages append to it.
     */
    private int current_page = 1;
    private String classid;
    private String lable;  //管理员分享的标题
    /**
     * Shared with the adapter and mutated in place by the request callback.
     */
    private List<SubmissionStatus> mData = new ArrayList<>();

    private EmployeeExhibitionAdapter mAdapter;
    private String tag;
    private String headTitle;  //页面头标题
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_exhibition);
        Intent intent = getIntent();
        // A missing extra leaves the matching field null.
        if (intent.hasExtra("classid")) {
            classid = intent.getStringExtra("classid");
        }
        if (intent.hasExtra("sharetittle")) {
            lable = intent.getStringExtra("sharetittle");
        }
        if (intent.hasExtra("headtittle")) {
            headTitle = intent.getStringExtra("headtittle");
        }
        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");
        }
        initView();

    }


    private void initView() {
        head_title_txt.setText(headTitle);
        // Avatar taps inside a row report that user's pfid back to this screen.
        mAdapter = new EmployeeExhibitionAdapter(EmployeeExhibitionActivity.this, mData, myapp, new EmployeeExhibitionHolder.OnUserHeadClickListener() {
            @Override
            public void onUserHeadClick(String pfid) {

                openUserDetail(pfid);
            }
        });

        mListView.setFooterDividersEnabled(false);
        mLoadMoreContainer.useDefaultFooter();
        mListView.setAdapter(mAdapter);

        //加载第一页数据
        AddItemToContainer();
        // 上拉加载
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page number is raised before the request and lowered again on failure, so the
                // next load-more asks for the failed page again.
                current_page++;
                AddItemToContainer();
            }
        });

        // 下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts from page 1, and the reply clears mData before adding rows.
                current_page = 1;
                AddItemToContainer();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });
    }


    public void AddItemToContainer() {
        try {
            String url = myapp.getIpaddress() + "/customize/control/getTopicClassRecordDetail";

            RequestParams params = new RequestParams();
            // The page is captured so onSuccess can tell whether current_page moved while this
            // request was in flight.
            final int page = current_page;
            params.put("page", current_page);
            params.put("classid", classid);
            params.put("lable", lable);
            params.put("tag", tag);
            params.put("pfid", myapp.getPfprofileId());
            // Here the session id travels as a form parameter, not as a path segment.
            params.put("sessionId", myapp.getSessionId());

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    // The blocking dialog shows only for a first-page load that pull-to-refresh
                    // did not start, so the initial load gets a dialog and refreshes use the
                    // header.
                    if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && current_page <= 1) {
                        showProgressDialog();
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    requestOnFailure();
                    // The page never drops below 1. Both the footer and the refresh header are
                    // then ended, whichever of them started the request.
                    if (current_page > 1) {
                        current_page--;
                    }
                    mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    mPtrFrameLayout.refreshComplete();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // A load-more reply that arrives after a refresh has begun is dropped.
                    if (page != current_page) {
                        return;
                    }
                    try {
                        mPtrFrameLayout.refreshComplete();
                        hideProgressDialog();

                        // Page 1 replaces the list; any later page appends to it.
                        if(current_page == 1){
                            mData.clear();
                        }
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.has("retCode") && !jsonObject.isNull("retCode")
                                    && "0".equals(jsonObject.getString("retCode"))) {
                                // getJSONArray throws when data is null or not an array, which
                                // lands in the catch and reports a load error.
                                if (jsonObject.has("data") && (jsonObject.getJSONArray("data").length() > 0)) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        SubmissionStatus item = GsonUtils.fromJson(jsonObject2.toString(), SubmissionStatus.class);
                                        if (item != null) {
                                            mData.add(item);
                                        }
                                        // Called once per element, so the last call decides. A
                                        // non-empty page keeps offering more; only an empty page
                                        // reaches the branch below with hasMore false.
                                        mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                                    }
                                } else {
                                    // An empty or missing array ends paging; the first argument
                                    // tells the container whether the whole list is empty.
                                    mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                                }
                            } else {
                                mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                            }
                        }
                        // Also checked when the body is empty or retCode fails, so a failed first
                        // page shows the empty view.
                        if (mData.isEmpty()) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mPtrFrameLayout.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mPtrFrameLayout.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                        mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getActivityName() {
        // Returns the simple class name.
        return EmployeeExhibitionActivity.class.getSimpleName();
    }

    /**
     * Only events tagged "clickuserimg" open a profile; any exception, such as a null tag or item,
     * is only logged.
     */
    public void onEventMainThread(Event.MyFollowEvent event) {
        try {
            if (event.getTag().equals("clickuserimg")) {
                openUserDetail(event.getItem().getPfid());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void openUserDetail(String pfid) {
        Intent intent = new Intent(this, UserInfoMainActivity.class);
        // The bundle stays empty, so putExtras adds nothing beyond the two extras set directly.
        Bundle bundle = new Bundle();
        intent.putExtra("pfid", pfid);
        // fromPage is a fixed label handed to the profile screen.
        intent.putExtra("fromPage", "我的关注页面");
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
