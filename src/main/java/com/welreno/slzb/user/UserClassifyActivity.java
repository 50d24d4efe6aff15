/*
 * Shows a paged, pull-to-refresh list of public posts related to a tag passed in by Intent, and
 * lets the user follow or unfollow the authors of those posts. onCreate reads the tagname, name
 * and type extras, then initView sets up the adapter over the shared mData list and sends the
 * first request. Load-more raises current_page and pull-to-refresh resets it to 1; both then call
 * AddItemToContainer, whose callback clears mData for page 1 and appends for later pages. Follow
 * requests arrive as EventBus events and update the iffollow flag of the matching entries in
 * place.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.DarenSearchAdapter;
import com.welreno.slzb.dataobject.DynamicWall;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.search.SearchMainActivity;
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

public class UserClassifyActivity extends SurveyFinalActivity implements View.OnClickListener {
    @ViewInject(id= R.id.break_img)
    ImageView break_img;
    @ViewInject(id= R.id.button_top)
    ImageView button_top;
    @ViewInject(id= R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id= R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(id= R.id.list_view)
    ListView mListView;
    @ViewInject(id= R.id.list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;
    @ViewInject(id= R.id.cart_btn)
    ImageView cart_btn;

    /**
     * The adapter reads mData directly, so each change to the list is followed by
     * notifyDataSetChanged.
     */
    private DarenSearchAdapter mAdapter;
    private List<DynamicWall> mData=new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1. Load-more raises it before the request, and
     * onFailure lowers it again.
     */
    private int current_page=1;
    /**
     * Only fromPage gets the empty-string initializer; name, type and tagname stay null when their
     * extra is absent.
     */
    private String name,type ,tagname,fromPage ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy; onEventMainThread receives
        // follow events only between the two.
        EventBus.getDefault().register(this);
        setContentView(R.layout.user_classify_result);
        Intent intent=getIntent();
        if(intent.hasExtra("tagname")){
            tagname=intent.getStringExtra("tagname");
        }
        if (intent.hasExtra("name")){
            name=intent.getStringExtra("name");
            head_title_txt.setText(name);
        }
        if (intent.hasExtra("type")){
            type=intent.getStringExtra("type");
        }
        // initView reads type, so the extras have to be read before this call.
        initView();
    }

    private void initView() {
        try {
            // For type "person", cart_btn is shown and fromPage gets a label for the adapter;
            // other types leave fromPage empty and the button untouched.
            if ("person".equals(type)) {
                cart_btn.setVisibility(View.VISIBLE);
                cart_btn.setOnClickListener(this);
                fromPage = "达人分类页面";
            }
            mLoadMoreContainer.useDefaultFooter();
            // fromPage is handed to the adapter at construction, so it has to be set before this
            // line.
            mAdapter = new DarenSearchAdapter(this, mData, myapp,R.layout.discover_daren_item, fromPage);
            mListView.setAdapter(mAdapter);
            // First request at startup, with current_page still 1.
            AddItemToContainer();
            mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer mLoadMoreContainer) {
                    // The page is advanced before the request; onFailure undoes this, so a retry
                    // asks for the same page again.
                    current_page++;
                    AddItemToContainer();
                }
            });
            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                    // A pull may start only when mListView is scrolled to its top, so pulling down
                    // mid-list scrolls instead of refreshing.
                    return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mListView, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    // Resetting to 1 makes the success handler clear mData before adding the fresh
                    // page.
                    current_page = 1;
                    AddItemToContainer();
                }
            });
            mLoadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The back-to-top button appears once the visible rows reach past index 20.
                    // For example, first 15 plus 8 visible gives 23 and shows it, while 10 plus 8
                    // gives 18 and hides it. The visibility checks avoid setting the same state
                    // again.
                    if (firstVisibleItem + visibleItemCount > 20) {
                        if (button_top.getVisibility() != View.VISIBLE) {
                            button_top.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (button_top.getVisibility() != View.GONE) {
                            button_top.setVisibility(View.GONE);
                        }
                    }
                }
            });
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // position indexes mData directly. A tap on a row past the end of mData,
                        // such as a footer, throws here and is caught below.
                        DynamicWall userContent = mData.get(position);
                        if (userContent != null) {
                            // The post's pubid is passed as both arguments.
                            openImageTextDetail(userContent.getPubid(), userContent.getPubid());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            button_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls back to the first row, flush with the top.
                    mListView.smoothScrollToPositionFromTop(0, 0);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts one page request; the reply is a JSON array of post objects. fromtag depends on type:
     * "person" sends "fashion", "searchDetail" sends "keylable", and anything else, including a
     * null type, sends "only".
     */
    private void AddItemToContainer()
    {
        try {
            String url = myapp.getIpaddress3() + "/customize/control/getRelationPublic";
            RequestParams params = new RequestParams();
            params.put("page", String.valueOf(current_page));
            params.put("pfid", myapp.getPfprofileId());
            params.put("searchval", tagname);
            params.put("filtertag", "public");
            if ("person".equals(type)) {
                params.put("fromtag", "fashion");
            } else if ("searchDetail".equals(type)) {
                params.put("fromtag","keylable");
            } else {
                params.put("fromtag", "only");
            }
            params.put("sessionId", myapp.getSessionId());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    // Undoes the load-more increment; page 1 is left alone, so a failed refresh
                    // never drops the page to 0.
                    if (current_page > 1) {
                        current_page--;
                    }
                    // Shows the error on the load-more footer. refreshComplete also closes the
                    // pull header, whichever gesture started the request.
                    mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                    requestOnFailure();
                    mPtrFrameLayout.refreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    try {
                        // The pull header is closed before parsing, so it still closes if parsing
                        // later throws.
                        mPtrFrameLayout.refreshComplete();
                        hideProgressDialog();
                        // Page 1 replaces the list, and later pages append to it.
                        if (current_page == 1) {
                            mData.clear();
                        }
                        JSONArray jsonArray = new JSONArray(responseString);
                        // The second argument of loadMoreFinish tells whether more may follow. A
                        // non-empty page keeps load-more on, and an empty page ends it; for
                        // example, page 3 returning [] after earlier data calls
                        // loadMoreFinish(false, false).
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject JSONObject = jsonArray.getJSONObject(i);
                                // Each element is turned back into a string and parsed by Gson
                                // into a DynamicWall.
                                DynamicWall dynamicWall = GsonUtils.fromJson(JSONObject.toString(), DynamicWall.class);
                                mData.add(dynamicWall);
                            }
                            mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                        } else {
                            mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a follow or unfollow request for an author. If the user is not logged in, it opens the
     * registration view and sends nothing. The server's reply tag decides the change: "0" and "1"
     * set iffollow to "true" on the matching entries, "2" sets it to "false", and any other tag
     * leaves the list unchanged.
     */
    public void getFollowActivity(String tag, final String pfid, String gid) {
        try {
            if (!myapp.isLogin()) {
                openRegistView();
                return;
            }
            final String url = myapp.getIpaddress3() + "/customize/control/likefollow";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("tag", tag);
            params.put("type", "person");
            params.put("userid", myapp.getPfprofileId());
            params.put("gid", gid);
            params.put("pfid", pfid);
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseString);
                        hideProgressDialog();
                        String tag = jsonObject.getString("tag");
                        if (tag.equals("0")) { //关注人
                            // Every entry with this pfid is updated, because one author can have
                            // several posts in the list.
                            for (DynamicWall dynamicWall : mData) {
                                if (dynamicWall.getPfid().equals(pfid)) {
                                    UmengUtils.onFollowPersonEvent(getApplicationContext(),pfid,dynamicWall.getPfname());
                                    dynamicWall.setIffollow("true");
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else if (tag.equals("1")) {
                            for (DynamicWall dynamicWall : mData) {
                                if (dynamicWall.getPfid().equals(pfid)) {
                                    UmengUtils.onFollowPersonEvent(getApplicationContext(),pfid,dynamicWall.getPfname());
                                    dynamicWall.setIffollow("true");
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else if (tag.equals("2")) { //取消关注
                            for (DynamicWall dynamicWall : mData) {
                                if (dynamicWall.getPfid().equals(pfid)) {
                                    UmengUtils.onUnFollowPersonEvent(getApplicationContext(),pfid,dynamicWall.getPfname());
                                    dynamicWall.setIffollow("false");
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * EventBus calls this on the main thread. The event tag "userresultfollow" sends request tag
     * "0" and "userresultNfollow" sends "1"; other event tags are ignored. The event's pkid is
     * sent as gid.
     */
    public void onEventMainThread(Event.DiscoverFollowEvent event) {
        try {
            if(event.getTag().equals("userresultfollow")){
                getFollowActivity("0", event.getPfid(), event.getPkid());
            }else if(event.getTag().equals("userresultNfollow")){
                getFollowActivity("1", event.getPfid(),event.getPkid());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Starts ImageTextDetailedActivity, with pubid stored under both the "pubid" and the "pkid"
     * extras.
     */
    public void openImageTextDetail(String pubid, String pkid) {
        Intent intent = new Intent(this, ImageTextDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("pubid", pubid);
        intent.putExtra("pkid", pubid);
        // 把bundle设置为Intent的额外数据
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only cart_btn registers this activity as its listener; for type "person" the search
        // screen receives index 0.
        if (v.getId() == R.id.cart_btn) {
            Intent intent = new Intent(this, SearchMainActivity.class);
            if ("person".equals(type)) {
                intent.putExtra("index", 0);
            }
            startActivity(intent);
        }
    }

    @Override
    public String getActivityName() {
        return "UserClassifyActivity";
    }
}
