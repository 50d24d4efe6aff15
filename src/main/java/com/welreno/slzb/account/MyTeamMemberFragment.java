/*
 * Loads one level of a team's member list page by page into a pull-to-refresh, load-more ListView,
 * or shows an empty-state message when nothing comes back. current_page is the shared cursor:
 * pull-to-refresh resets it to 1, load-more increments it before each request, and a failed
 * request steps it back. Each response appends to mData, which the adapter renders. A page-1
 * response clears mData first, so a refresh replaces the list instead of growing it.
 */
package com.welreno.slzb.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.MyFollowUserAdapter;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.util.WxhAsyncHttpClient;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamMemberFragment extends BaseFragment{

    //刷新的view
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreContainer;
    private LinearLayout mEmptyView;
    /**
     * This is the one-based number of the page last requested. It moves before the response
     * arrives, so the response handlers only ever roll it back, never advance it.
     */
    private int current_page = 1;//默认页码1开始
    private List<MyFollow> mData = new ArrayList<MyFollow>();
    private MyFollowUserAdapter mAdapter;
    private ListView mListView;

    private String mSourceTag;//项目标识  one two other
    private String mTeamPfid;//团队pfid

    /**
     * Values travel in the arguments Bundle rather than in fields, so they survive the system
     * recreating the fragment.
     */
    public static MyTeamMemberFragment createInstance(String sourceTag,String teamPfid){
        MyTeamMemberFragment myfellowGzFragment = new MyTeamMemberFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sourceTag",sourceTag);
        arguments.putString("teamPfid",teamPfid);
        myfellowGzFragment.setArguments(arguments);
        return myfellowGzFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_guanzhu_user_fragment, container, false);
        Bundle args = getArguments();
        // The fields are read from the arguments here, before onViewCreated triggers the first
        // request that sends them.
        if (args.containsKey("sourceTag")) {
            mSourceTag = args.getString("sourceTag");
        }
        if (args.containsKey("teamPfid")) {
            mTeamPfid = args.getString("teamPfid");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view){
        mListView = (ListView)view.findViewById(R.id.list_view);
        mEmptyView = (LinearLayout)view.findViewById(R.id.emp_layout);
        mLoadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.list_view_container);
        mPtrFrameLayout = (PtrClassicFrameLayout)view.findViewById(R.id.ptr_frame);

        //替换文案
        TextView title_text = (TextView)view.findViewById(R.id.emp_text);
        title_text.setText("您还没有相关团员哦~");

        //按钮
        View empStateBtn = view.findViewById(R.id.emp_btn);
        empStateBtn.setVisibility(View.GONE);

        // The adapter wraps the same mData list that responses fill, so each response only needs
        // notifyDataSetChanged.
        mAdapter = new MyFollowUserAdapter(getActivity(),mData,myapp);
        mListView.setFooterDividersEnabled(false);
        mLoadMoreContainer.useDefaultFooter();
        mListView.setAdapter(mAdapter);

        //填充
        AddItemToContainer();

        // The first page is requested once during setup. After that, load-more raises current_page
        // before requesting; for example, with page 1 loaded, scrolling to the bottom asks for
        // page 2.
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                //每次加载把页码增加
                current_page++;
                AddItemToContainer();
            }
        });

        //刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is allowed only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the response handler clear mData before adding the fresh
                // first page.
                current_page = 1;
                AddItemToContainer();
            }
        });

    }

    /**
     *
     * 分页加载
     */
    public void AddItemToContainer() {

        RequestParams params = new RequestParams();
        String url = myapp.getIpaddress3() + "/api/profile/myTeamGroupDetail";
        params.put("teamleadypfid", mTeamPfid);
        params.put("sourcetag",mSourceTag);
        params.put("type", "team");

        //分页参数
        params.put("page", current_page);

        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The blocking progress dialog appears only for a first-page load that is not a
                // pull-to-refresh; refreshes use the pull header and later pages use the load-more
                // footer.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && current_page <= 1) {
                    showProgressDialog();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                // This undoes the increment from onLoadMore. If page 3 fails, current_page returns
                // to 2, so the next load-more requests page 3 again; page 1 is never decremented.
                if (current_page > 1) {
                    current_page--;
                }
                mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                makeText("加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    mPtrFrameLayout.refreshComplete();
                    hideProgressDialog();
                    // Clearing only on page 1 makes a refresh replace the list, while later pages
                    // append to it.
                    if (current_page == 1) {
                        mData.clear();
                    }
                    JSONObject resultObj = new JSONObject(response);
                    JSONArray jsonArray = resultObj.optJSONArray("data");
                    // A non-empty data array tells the footer that more may follow, so it keeps
                    // asking for pages. Once a page comes back empty or without data,
                    // loadMoreFinish gets false and loading stops.
                    if (jsonArray != null && jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            MyFollow myFollow = GsonUtils.fromJson(jsonArray.getJSONObject(i).toString(), MyFollow.class);
                            mData.add(myFollow);
                        }

                        //判断是否还有更多数据，true/false
                        mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);

                    } else {
                        mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                    }

                    // The empty state depends on the whole list, not on this page; an empty page 3
                    // after two full pages still shows the list.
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
                    // Malformed JSON is handled like a network failure: the page number is rolled
                    // back and the footer shows the error, so the same page can be retried.
                    if (current_page > 1) {
                        current_page--;
                    }
                    mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                }
            }
        });
    }

    @Override
    public String getFragmentName() {
        return "MyTeamMemberFragment";
    }
}
