/*
 * Searches rebate records by keyword within the scope set by the launching intent. Extras such as
 * source, key, tag, time tag and team ids are stored in fields and sent unchanged with every
 * request. When filter data is supplied and the tag is "list", a grid of filter shortcuts is
 * shown; typing text swaps that grid for the result list. A search action or a pull-to-refresh
 * resets paging to page 1, and scrolling to the end raises the page number. requestData fills
 * mData, which the list adapter reads directly. The activity registers with EventBus in onCreate,
 * unregisters in onDestroy, and closes itself when a "class" button event arrives.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CashBackListAdapter;
import com.welreno.slzb.adapter.CashFilterAdapter;
import com.welreno.slzb.dataobject.CashBackObj;
import com.welreno.slzb.dataobject.CashFilterObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.LineGridView;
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
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返利搜索页面
 */
public class CashBackSearchActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.search_txt)
    EditText searchEt;
    @ViewInject(id = R.id.clear_btn)
    ImageView clearBtn;
    @ViewInject(id = R.id.search_btn)
    TextView cancleTv;
    @ViewInject(id = R.id.gridview)
    LineGridView mGridView;
    @ViewInject(id = R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;
    @ViewInject(id = R.id.list_view)
    ListView mListView;
    @ViewInject(id = R.id.emp_layout)
    LinearLayout mEmptyView;

    /**
     * Page numbers start at 1. A new search sets the page back to 1, and the page-1 response
     * replaces the results instead of appending to them.
     */
    private int currentPage = 1;
    /**
     * Each of these stays null when its extra is missing, and each is passed to the server as it
     * is.
     */
    private String mTag, mSource, mKey, mSourceTag, mTimeTag, mTeamPfid,mTeamMemberId;
    /**
     * The adapter is given this same list object, so the list is changed in place and then
     * notifyDataSetChanged is called. It is never replaced with a new list.
     */
    private List<CashBackObj> mData = new ArrayList<>();
    private CashFilterAdapter mFilterAdapter;
    private List<CashFilterObj> mFilterData;
    private CashBackListAdapter mAdapter;
    private List<String> mTeamName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashback_search_view);

        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        mSource = intent.getStringExtra("source");
        mKey = intent.getStringExtra("key");
        // The cast is unchecked, so the "data" extra must be a serializable List of CashFilterObj.
        if (intent.hasExtra("data")) {
            mFilterData = (List<CashFilterObj>) intent.getSerializableExtra("data");
        }

        if (intent.hasExtra("tag")) {
            mTag = intent.getStringExtra("tag");
        }

        if (intent.hasExtra("timetag")) {
            mTimeTag = intent.getStringExtra("timetag");
        }

        // The team name list is read only when a team lead id is present. openCashBackActivity
        // forwards both together.
        if(intent.hasExtra("teamleadypfid")){
            mTeamPfid = intent.getStringExtra("teamleadypfid");
            mTeamName = (List<String>) intent.getSerializableExtra("teamname");
        }

        if (intent.hasExtra("sourcetag")) {
            mSourceTag = intent.getStringExtra("sourcetag");
        }

        if(intent.hasExtra("teammemberid")){
            mTeamMemberId = intent.getStringExtra("teammemberid");
        }

        initView();
    }

    private void initView() {

        // The grid appears only when all three conditions hold. Otherwise mFilterAdapter stays
        // null, which later keeps the text watcher and the clear button from showing the grid
        // again.
        if (mFilterData != null && !mFilterData.isEmpty()&&"list".equals(mTag)) {
            mFilterAdapter = new CashFilterAdapter(this, mFilterData);
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setAdapter(mFilterAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CashFilterObj obj = mFilterData.get(position);
                    // For "rebate" and "sales" the screen's own source is passed on. For any other
                    // source, the tapped filter item's source is used.
                    if ("rebate".equals(mSource) ||"sales".equals(mSource)) {
                        openCashBackActivity(obj.getTitle(), obj.getKey(), obj.getSourcetag(), obj.getTag(), mSource);
                    } else {
                        openCashBackActivity(obj.getTitle(), obj.getKey(), obj.getSourcetag(), obj.getTag(), obj.getSource());
                    }
                }
            });

        }

        searchEt.setHint("输入账单相关信息");
        MaterialHeader header = new MaterialHeader(getApplicationContext());

        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);

        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPinContent(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-to-refresh may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                String searchkey = searchEt.getText().toString().trim();

                // With a blank search box, no request is sent.
                if ("".equals(searchkey) || searchkey == null) {
                    //没有搜索内容时不刷新
                } else {
                    currentPage = 1;
                    requestData();
                }
            }
        });

        mLoadMoreContainer.useDefaultFooter();
        mAdapter = new CashBackListAdapter(this, mData, mTimeTag, mSource,mSourceTag);

        mListView.setFooterDividersEnabled(false);
        mListView.setAdapter(mAdapter);


        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-blank text shows the results area, hides the grid and shows the clear
                // button. Blank text hides the results and the empty view, brings the grid back
                // only if one was built, and empties the results.
                if (s.toString().trim().length() > 0) {
                    mPtrFrameLayout.setVisibility(View.VISIBLE);
                    if (mGridView.getVisibility() == View.VISIBLE) {
                        mGridView.setVisibility(View.GONE);
                    }

                    if (clearBtn.getVisibility() == View.GONE) {
                        clearBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPtrFrameLayout.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);

                    if (mGridView.getVisibility() == View.GONE && mFilterAdapter != null) {
                        mGridView.setVisibility(View.VISIBLE);
                    }
                    mData.clear();
                    mAdapter.notifyDataSetChanged();

                    if (clearBtn.getVisibility() == View.VISIBLE) {
                        clearBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Search IME action and a hardware Enter key are both handled. The event is
                // consumed even when the text is blank, in which case no request is sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                        currentPage = 1;
                        requestData();
                    }

                    return true;
                }

                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CashBackObj obj = mData.get(position);
                // Team-quantity rows that are not at the "own" or "member" level open another list
                // scoped to that member, with the row's detailid as the member id. For example,
                // source "teamqty" with sourcetag null opens the member list; sourcetag "member"
                // opens the detail screen instead.
                if("teamqty".equals(mSource) && !"own".equals(mSourceTag)&&!"member".equals(mSourceTag)){
                    Intent intent = new Intent(CashBackSearchActivity.this,CashBackListActivity.class);
                    intent.putExtra("title", obj.getNickname());
                    intent.putExtra("tag", "list");
                    intent.putExtra("sourcetag","member");
                    intent.putExtra("source","teamqty");
                    intent.putExtra("teammemberid",obj.getDetailid());
                    intent.putExtra("teamleadypfid",mTeamPfid);
                    startActivity(intent);
                }else{
                    openCashDetailActivity(obj.getOrderid(),obj.getDetailid());
                }
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty also runs the watcher's blank-text branch.
                searchEt.setText("");
                mPtrFrameLayout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mData.clear();
                mAdapter.notifyDataSetChanged();

                if (mGridView.getVisibility() == View.GONE && mFilterAdapter != null) {
                    mGridView.setVisibility(View.VISIBLE);
                }

            }
        });

        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                // The page number goes up before the request and is lowered again if the request
                // fails.
                currentPage++;
                requestData();

            }
        });

    }


    private void requestData() {
        String url = myapp.getIpaddress3() + "/api/profile/rebateRecords";

        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("tag", "filter");
        // "value" carries the key from the intent, and "likevalue" carries the trimmed search
        // text.
        params.put("page", String.valueOf(currentPage));
        params.put("value", mKey);
        params.put("likevalue", searchEt.getText().toString().trim());
        params.put("source", mSource);
        params.put("sourcetag", mSourceTag);
        params.put("timetag", mTimeTag);
        params.put("teammemberid", mTeamMemberId);
        params.put("teamleadypfid", mTeamPfid);


        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog appears only for the first page, and not while the
                // pull-to-refresh header is already showing progress.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
                    if (currentPage <= 1) {
                        showProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                // This undoes the increment made by the load-more handler, so the next scroll asks
                // for the same page again. Page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
                mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                makeText("加载失败，请稍后重试");
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    mPtrFrameLayout.refreshComplete();
                    hideProgressDialog();

                    // Clearing happens before parsing. If the page-1 response then fails to parse,
                    // the list stays empty.
                    if (currentPage == 1) {
                        mData.clear();
                    }
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A missing "data" object throws here and is caught below, which shows the
                    // error.
                    JSONArray array = jsonObject.optJSONObject("data").optJSONArray("items");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CashBackObj obj = GsonUtils.fromJson(array.getJSONObject(i).toString(), CashBackObj.class);
                            mData.add(obj);
                        }

                        // The second argument says whether more pages may exist. A page with items
                        // keeps load-more active; an empty page stops it. For example, if page 3
                        // returns no items, the footer stops requesting page 4.
                        mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                    } else {
                        mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                    }

                    mAdapter.notifyDataSetChanged();

                    // An empty result shows the empty view in place of the list. Any result hides
                    // the filter grid.
                    if (mData.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mPtrFrameLayout.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mPtrFrameLayout.setVisibility(View.VISIBLE);

                        if (mGridView.getVisibility() == View.VISIBLE) {
                            mGridView.setVisibility(View.GONE);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                    // A parse error rolls back the page in the same way as a network failure.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    makeText("加载失败，请稍后重试");
                }

            }
        });
    }

    /**
     * The team lead id and team names are forwarded only when a lead id exists. The member id is
     * forwarded only when this screen is at the "member" level.
     */
    public void openCashBackActivity(String title, String key, String sourcetag, String tag, String source) {
        Intent intent = new Intent(CashBackSearchActivity.this, CashBackListActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        intent.putExtra("sourcetag", sourcetag);
        intent.putExtra("tag", tag);
        if(!TextUtils.isEmpty(mTeamPfid)){
            intent.putExtra("teamleadypfid",mTeamPfid);
            intent.putExtra("teamname",(Serializable)mTeamName);
        }

        if("member".equals(mSourceTag)){
            intent.putExtra("teammemberid",mTeamMemberId);
        }
        startActivity(intent);
    }

    private void openCashDetailActivity(String orderId, String detailId) {
        Intent intent = new Intent(CashBackSearchActivity.this, CashBackDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("detailId", detailId);
        intent.putExtra("source", mSource);
        // sourcetag is passed to the detail screen only for the "pendconfirm" case.
        if("pendconfirm".equals(mSourceTag)) {
            intent.putExtra("sourcetag", mSourceTag);
        }
        startActivity(intent);
    }



    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. Only the
     * "class" tag closes the screen.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event){
        if("class".equals(event.getTag())){
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "CashBackSearchActivity";
    }
}
