/*
 * Shows one tab's course list, loaded from the server one page at a time with pull-to-refresh and
 * load-more. The arguments from the hosting tab activity fix the mode: in college mode
 * getCollegeCource asks the school service for a student's courses and fills mDataCourse;
 * otherwise AddItemToContainer asks for received school courses and fills mData, each list with
 * its own adapter. Both loaders share currentPage, send a status filter derived from position, and
 * on success replace the list for page 1 or append to it. A refresh event from EventBus resets to
 * page 1 and reloads through refreshData.
 */
package com.welreno.slzb.ordermanager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CourseListAdapter;
import com.welreno.slzb.dataobject.CollegeCourseObj;
import com.welreno.slzb.tab.framentTab.BaseFragment;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderCourserListFragment extends BaseFragment {

    private int position;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView mListView;
    private View mLoadingView;
    private LoadMoreListViewContainer mLoadMoreContainer;
    private LinearLayout mEmptyView;
    /**
     * Backing list for the non-college mode; it is cleared only when a page-1 response arrives.
     */
    private List<CollegeCourseObj> mData = new ArrayList<>();
    private CourseListAdapter mAdapter;
    /**
     * 1-based number of the page last requested; load-more raises it before a request, refresh
     * sets it to 1, and a failed load-more lowers it again.
     */
    private int currentPage = 1;
    private String ordertype;
    private boolean iscollege;
    /**
     * Backing list for college mode, shown through mAdapterCourse; in the other mode it stays
     * empty.
     */
    private List<CollegeCourseObj> mDataCourse = new ArrayList<>();
    private CourseListAdapter mAdapterCourse;
    private String studentno;
    private boolean isteacher;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read directly, so the fragment must be created with an argument bundle;
        // keys left out read as 0, null or false.
        Bundle bundle = getArguments();
        position = bundle.getInt("position");
        ordertype = bundle.getString("ordertype");
        iscollege = bundle.getBoolean("iscollege");
        studentno = bundle.getString("studentno");
        isteacher = bundle.getBoolean("isteacher");
        // Registered from onCreate to onDestroy, so every created page of the tab set receives
        // refresh events.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_manage_list, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and handlers are wired here because they need the inflated layout, and the first
        // request starts from here too.
        initViews(view);
    }

    private void initViews(View view) {
        // Any exception while finding views or wiring handlers is only logged.
        try {
            mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
            mListView = (ListView) view.findViewById(R.id.list_view);
            mLoadingView = view.findViewById(R.id.loading_view);
            mLoadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.list_view_container);
            mEmptyView = (LinearLayout) view.findViewById(R.id.empty_layout);

            // The mode is fixed for the fragment's life, so only one adapter and one list are ever
            // used.
            if (iscollege){
                mAdapterCourse = new CourseListAdapter(getActivity(),mDataCourse, R.layout.course_item,myapp,position,false,isteacher);
                mLoadMoreContainer.useDefaultFooter();
                mListView.setAdapter(mAdapterCourse);
                mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                    @Override
                    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                        // Moves to the next page before requesting it; if that request fails,
                        // onFailure moves the counter back so the next load-more asks for the same
                        // page again.
                        currentPage = currentPage + 1;
                        getCollegeCource();
                    }
                });

                // First load in this mode; currentPage is still 1, so the response replaces the
                // list.
                getCollegeCource();

                mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // A pull-down starts only when the list is scrolled to its top.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        // A refresh restarts at page 1; any load-more response still in flight no
                        // longer matches currentPage and onSuccess drops it.
                        currentPage = 1;
                        getCollegeCource();
                    }
                });

            }else {
                mAdapter = new CourseListAdapter(getActivity(),mData, R.layout.course_item,myapp,position,true,false);
                mLoadMoreContainer.useDefaultFooter();
                mListView.setAdapter(mAdapter);
                mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                    @Override
                    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                        currentPage = currentPage + 1;
                        AddItemToContainer(false);
                    }
                });

                if (position == 0){
                    AddItemToContainer(true);
                }else {
                    AddItemToContainer(false);
                }

                mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        currentPage = 1;
                        AddItemToContainer(true);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one page request for received school courses with the session id, page, profile id and
     * a status filter, and merges the response into mData through mAdapter.
     */
    public void AddItemToContainer(final boolean refresh) {

        try {
            String url = myapp.getIpaddress() + "/customize/control/getReceiveSchoolCourse";
            final RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("page", currentPage);
            params.put("pfid", myapp.getPfprofileId());
            // Snapshot the callbacks compare with currentPage; for example, a load-more for page 3
            // that returns after a refresh has reset currentPage to 1 is ignored.
            final int page = currentPage;

            // Positions 0, 1 and 2 send the statuses all, start and over; any other position sends
            // no status.
            if (position == 0){
                params.put("status", "all");
            }else if (position == 1){
                params.put("status", "start");//已开始
            }else if (position == 2){
                params.put("status", "over");//已结束
            }

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    // The loading view appears only for a first-page load that the pull-to-refresh
                    // header is not already showing; load-more shows only its footer.
                    if (mPtrFrameLayout!=null&&!mPtrFrameLayout.isRefreshing()&&currentPage <= 1) {
                        // 调用此方法，只表示开始刷新，不会自动显示 Loading View，
                        // 需要自己控制加载框的显示
                        showLoadingView(mLoadingView);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Example: load-more raised currentPage to 3 and the request failed, so it
                    // drops back to 2 and the next load-more asks for page 3 again; page 1 and
                    // stale requests leave the counter unchanged.
                    if (page > 1 && page == currentPage) {
                        currentPage = page - 1;
                    }
                    hideLoadingView(mLoadingView);
                    // Each failure resets the footer, the refresh header and the loading view,
                    // then passes the same retry message to makeText.
                    mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    mPtrFrameLayout.refreshComplete();
                    makeText("加载失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // A response for any page other than the current one is discarded before
                        // any view is touched.
                        if (page != currentPage) {
                            return;
                        }
                        mPtrFrameLayout.refreshComplete();
                        hideLoadingView(mLoadingView);
                        // Page 1 replaces the list; later pages append to it.
                        if (currentPage == 1) {
                            mData.clear();
                        }

                        JSONObject jsonObject = new JSONObject(responseString);

                        // Items come from the data field parsed again as a JSON array, and entries
                        // that GsonUtils turns into null are skipped; with no data field the
                        // footer state is left as it was.
                        if (jsonObject.has("data")) {
                            String data = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray.length()>0){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    CollegeCourseObj collegeCourseObj = GsonUtils.fromJson(jsonObject2.toString(), CollegeCourseObj.class);
                                    if (null != collegeCourseObj) {
                                        mData.add(collegeCourseObj);
                                    }
                                }
                                // A page with items tells the footer more may follow; an empty
                                // page reports no more, so load-more stops asking.
                                mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                            }else {
                                mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                        // An empty list swaps the whole pull-to-refresh frame for the empty view,
                        // and a non-empty one swaps them back.
                        if (mData.isEmpty()) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mPtrFrameLayout.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mPtrFrameLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        // A parse or view error still redraws the list and marks the footer as
                        // failed.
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


    /**
     * College-mode counterpart of AddItemToContainer with the same paging, status filter,
     * stale-response check and list update, but it calls the school service with the
     * getMySchoolCourse apitag and the student number and fills mDataCourse through
     * mAdapterCourse.
     */
    public void getCollegeCource() {
        try {
            String url = myapp.getIpaddress() + "/customize/control/gjyschoolservice";
            final RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("page", currentPage);
            params.put("pfid", myapp.getPfprofileId());
            params.put("apitag", "getMySchoolCourse");
            params.put("studentNo", studentno);
            final int page = currentPage;

            if (position == 0){
                params.put("status", "all");
            }else if (position == 1){
                params.put("status", "start");//已开始
            }else if (position == 2){
                params.put("status", "over");//已结束
            }


            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    if (mPtrFrameLayout!=null&&!mPtrFrameLayout.isRefreshing()&&currentPage <= 1) {
                        // 调用此方法，只表示开始刷新，不会自动显示 Loading View，
                        // 需要自己控制加载框的显示
                        showLoadingView(mLoadingView);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Same rollback rule: only a failed page above 1 that is still current moves
                    // currentPage back by one.
                    if (page > 1 && page == currentPage) {
                        currentPage = page - 1;
                    }
                    hideLoadingView(mLoadingView);
                    mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    mPtrFrameLayout.refreshComplete();
                    makeText("加载失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // Drops the response when currentPage has moved away from the page
                        // captured as the request was built.
                        if (page != currentPage) {
                            return;
                        }
                        mPtrFrameLayout.refreshComplete();
                        hideLoadingView(mLoadingView);
                        if (currentPage == 1) {
                            mDataCourse.clear();
                        }

                        JSONObject jsonObject = new JSONObject(responseString);

                        if (jsonObject.has("data")) {
                            String data = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray.length()>0){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    CollegeCourseObj collegeCourseObj = GsonUtils.fromJson(jsonObject2.toString(), CollegeCourseObj.class);
                                    if (null != collegeCourseObj) {
                                        mDataCourse.add(collegeCourseObj);
                                    }
                                }
                                // Items mean more may follow; an empty page ends load-more.
                                mLoadMoreContainer.loadMoreFinish(mDataCourse.isEmpty(), true);
                            }else {
                                mLoadMoreContainer.loadMoreFinish(mDataCourse.isEmpty(), false);
                            }
                        }

                        mAdapterCourse.notifyDataSetChanged();

                        // An empty list hides the pull-to-refresh frame and shows the empty view;
                        // otherwise the reverse.
                        if (mDataCourse.isEmpty()) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mPtrFrameLayout.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mPtrFrameLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mAdapterCourse.notifyDataSetChanged();
                        mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getFragmentName() {
        return "OrderCardFragment";
    }

    /**
     * Reacts only to events tagged refreshData, so each registered page reloads from page 1. When
     * the event asks for a dialog, the hosting activity is treated as an OrderManagerActivity and
     * its shouldShowDialg flag is set; a null activity returns before the reload, while an
     * exception in that step is ignored and the reload still runs.
     */
    public void onEventMainThread(Event.OrderListEvent event) {
        if (event.getTag().equals("refreshData")) {
            if (event.isShowDialog()==true){
                try {
                    FragmentActivity activity = getActivity();
                    if (activity == null){
                        return;
                    }
                    ((OrderManagerActivity)activity).shouldShowDialg = true;
                } catch (Exception e) {
                }
            }
            refreshData(event.isNeedRefreshTab());
        }
    }

    /**
     * Reloads page 1 through the loader that matches the mode.
     */
    public void refreshData(boolean ifneedrefresh) {
        // Resetting first makes the loader clear its list on success and makes any in-flight
        // later-page response stale.
        currentPage = 1;
        if (iscollege) {
            getCollegeCource();
        } else {
            AddItemToContainer(ifneedrefresh);
        }
    }

}
