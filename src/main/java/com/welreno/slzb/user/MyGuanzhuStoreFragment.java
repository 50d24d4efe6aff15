/*
 * Shows a paged list of the brands a profile follows, with pull-to-refresh and load-more. The
 * first display and both gestures call AddItemToContainer, which posts current_page to the
 * follow-store endpoint. Pull-to-refresh sets the page to 1 before the call, and load-more raises
 * it by one. A page-1 response replaces mData, later pages are appended, and the adapter holds the
 * same list. When the "pfid" argument is not the current user's profile, mType is "tstorefollow":
 * the request also carries the current user's id, and the empty view hides its button.
 */
package com.welreno.slzb.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.MyFollowStoreAdapter;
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

public class MyGuanzhuStoreFragment extends BaseFragment {
    private LoadMoreListViewContainer mLoadMoreContainer;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView mListView;
    private TextView mEmpTv, mEmpBtn;
    private ImageView mEmpIv;
    private LinearLayout mEmptyView;
    private MyFollowStoreAdapter mAdapter;
    /**
     * Page of the latest request. It starts at 1, and when a later page fails it drops back by
     * one, so the next load-more asks for that page again.
     */
    private int current_page = 1;
    private List<MyFollow> mData = new ArrayList<>();
    /**
     * mType is "storefollow" for the current user's own profile and "tstorefollow" for anyone
     * else's. mpfid comes from the "pfid" argument.
     */
    private String mType, mpfid;

    @Override
    public String getFragmentName() {
        return "MyGuanzhuStoreFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_guanzhu_store_fragment, container, false);
        Bundle bundle = getArguments();
        // Without a "pfid" key, mpfid stays null, and equals against null is false, so mType
        // becomes "tstorefollow".
        if (bundle.containsKey("pfid")) {
            mpfid = bundle.getString("pfid");
        }
        if (myapp.getPfprofileId().equals(mpfid)) {
            mType = "storefollow";
        } else {
            mType = "tstorefollow";
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View parentView) {
        mLoadMoreContainer = (LoadMoreListViewContainer) parentView.findViewById(R.id.list_view_container);
        mPtrFrameLayout = (PtrClassicFrameLayout) parentView.findViewById(R.id.ptr_frame);
        // Keeps a mostly horizontal drag from starting a pull-to-refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mEmptyView = (LinearLayout) parentView.findViewById(R.id.emp_layout);
        mListView = (ListView) parentView.findViewById(R.id.list_view);
        mEmpIv = (ImageView) parentView.findViewById(R.id.emp_img);
        mEmpTv = (TextView) parentView.findViewById(R.id.emp_text);
        mEmpBtn = (TextView) parentView.findViewById(R.id.emp_btn);
        mEmpIv.setImageResource(R.mipmap.icon_me_follow_brand_blank);
        mEmpTv.setText("您还没有关注品牌哟~");
        if("tstorefollow".equals(mType)){
            mEmpBtn.setVisibility(View.GONE);
        }

        mAdapter = new MyFollowStoreAdapter(getActivity(), mData);
        mListView.setFooterDividersEnabled(false);
        mLoadMoreContainer.useDefaultFooter();
        mListView.setAdapter(mAdapter);
        // Requests page 1 as soon as the views are set up.
        AddItemToContainer();

        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is raised before the request so that the response is appended as the
                // new page. onFailure and parse errors undo the increase.
                ++current_page;
                AddItemToContainer();
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to page 1 makes the response replace the list instead of appending to
                // it.
                current_page = 1;
                AddItemToContainer();
            }
        });
        mEmpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    FragmentActivity activity = getActivity();
                    // Acts only when the host is MyGuanzhuActivity. initView hides this button on
                    // other users' profiles.
                    if (activity instanceof MyGuanzhuActivity) {
                        ((MyGuanzhuActivity) activity).openMain("productpage");
                    }
                }
            }
        });
    }

    /**
     * 加载关注品牌列表
     */
    public void AddItemToContainer() {
        try {
            String url = myapp.getIpaddress3() + "/customize/control/getMobfollowStoreList";

            RequestParams params = new RequestParams();
            params.put("page", current_page);
            params.put("pfid", mpfid);
            if ("tstorefollow".equals(mType)) {
                params.put("userid", myapp.getPfprofileId());
            }
            params.put("sessionId", myapp.getSessionId());


            WxhAsyncHttpClient.post(url, params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The blocking dialog appears only for a first-page load that is not a
                            // pull-to-refresh, since a refresh shows its own header.
                            if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && current_page <= 1) {
                                showProgressDialog();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            try {
                                // Dismisses both the refresh header and any dialog before parsing,
                                // so neither stays on screen after a parse error.
                                mPtrFrameLayout.refreshComplete();
                                hideProgressDialog();

                                //下拉刷新要清空数据，初次加载加载更多也要清除数据
                                if (current_page == 1) {
                                    mData.clear();
                                }
                                JSONArray jsonArray = new JSONArray(responseString);
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        MyFollow mainBean = GsonUtils.fromJson(jsonArray.getJSONObject(i).toString(), MyFollow.class);
                                        mData.add(mainBean);
                                    }
                                    // loadMoreFinish gets whether the list is empty and whether
                                    // more may follow. Any non-empty page keeps load-more open,
                                    // and an empty page ends it. Example: page 3 returns [], so
                                    // load-more stops while mData still holds pages 1 and 2.
                                    mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                                } else {
                                    mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                                }

                                // The empty view takes the place of the whole pull-to-refresh
                                // frame, so the list cannot be pulled to refresh while it shows.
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
                                // Page 1 is never lowered, so after a failed first load or refresh
                                // current_page stays at 1.
                                if (current_page > 1) {
                                    --current_page;
                                }
                                mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            requestOnFailure();
                            // Undoes the increase made in onLoadMore so that the retry asks for
                            // the same page.
                            if (current_page > 1) {
                                --current_page;
                            }
                            mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                            mPtrFrameLayout.refreshComplete();
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
