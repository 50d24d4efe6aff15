/*
 * Shows a paged grid of posts fetched from the server and filtered by a space-separated tag
 * string. The screen is either a titled tag or topic list, or a search result whose terms appear
 * as removable chips. onCreate reads the intent extras, then initView picks the header mode, wires
 * the adapter, load-more footer, pull-to-refresh and back-to-top button, and requests the first
 * page. AddItemToContainer is the single loader: it posts current_page and tagname, and its
 * callback either replaces mData (page 1) or appends to it. Like and follow actions arrive as
 * EventBus events; their replies edit mData entries in place and redraw the grid.
 */
package com.welreno.slzb.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ReCommentSearchAdapter;
import com.welreno.slzb.dataobject.DynamicWall;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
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
 * Function: 推荐搜索结果界面
 */
public class ReCommentSearchResultActivity extends SurveyFinalActivity implements View.OnClickListener {

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.right_layout)
    LinearLayout right_layout;
    @ViewInject(id = R.id.grid_view)
    GridViewWithHeaderAndFooter mGridView;
    @ViewInject(id = R.id.grid_view_container)
    LoadMoreGridViewContainer loadMoreContainer;
    @ViewInject(id = R.id.ptr_frame)
    PtrFrameLayout mPtrFrameLayout;
    @ViewInject(id = R.id.button_top)
    ImageView button_top;
    //搜索条
    @ViewInject(id = R.id.search_layout)
    LinearLayout search_layout;
    @ViewInject(id = R.id.search_container)
    LinearLayout search_container;
    @ViewInject(id = R.id.cancel_btn)
    TextView cancel_btn;
    @ViewInject(id = R.id.title_layout)
    LinearLayout title_layout;  //头部
    @ViewInject(id = R.id.break_layout)
    LinearLayout break_layout;
    @ViewInject(id = R.id.break_img)
    ImageView break_img;
    //为空
    @ViewInject(id = R.id.emp_layout)
    LinearLayout emp_layout;
    /**
     * Bound to mData; every callback that changes mData calls notifyDataSetChanged on it so the
     * grid redraws.
     */
    private ReCommentSearchAdapter mAdapter;
    /**
     * Backing list of the grid; the indexes carried by like events are positions in this list.
     */
    private List<DynamicWall> mData = new ArrayList<DynamicWall>();
    /**
     * Filter terms sent as "filtertag" on every page request; in search mode the chip handlers
     * rewrite it, so later requests and the search-bar jump use the reduced terms.
     */
    private String tagname;
    /**
     * Only the value "search" selects the search-bar layout; any other value, or no extra, gives
     * the title layout.
     */
    private String fromType;
    /**
     * 1-based page number shared by all load paths: load-more increments it before requesting,
     * failures step it back, and refresh, chip removal and likeRefresh reset it to 1.
     */
    private int current_page = 1;//当前页
    private boolean fromPublish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recomment_search_result);
        // Registered before the first request so like and follow events from grid items are
        // received; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // The hasExtra checks leave tagname and fromType null when absent; with a null tagname,
        // the split or indexOf in initView throws into its catch and the remaining setup is
        // skipped.
        if (intent.hasExtra("tagname")) {
            tagname = intent.getStringExtra("tagname");
        }
        if (intent.hasExtra("fromType")) {
            fromType = intent.getStringExtra("fromType");
        }
        if (intent.hasExtra("fromPublish")) {
            fromPublish = intent.getBooleanExtra("fromPublish", false);
        }
        // initView reads tagname and fromType, so it runs only after the extras are copied.
        initView();
    }

    private void initView() {
        try {
            // Search mode hides the title bar, right buttons and separator, shows the search bar
            // (handled in onClick), and builds one chip per term.
            if (fromType != null && "search".equals(fromType)) {
                //点击搜索触发的
                title_layout.setVisibility(View.GONE);
                search_layout.setVisibility(View.VISIBLE);
                right_layout.setVisibility(View.GONE);
                search_layout.setOnClickListener(this);
                break_layout.setVisibility(View.GONE);  //分割条
                // Splitting on single spaces keeps empty tokens, so "a  b" gives ["a", "", "b"];
                // chip tags are positions in this array, which the chip click handler relies on.
                String[] tag = tagname.split(" ");
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                loadSearchLayoutView(tag);                //加载搜索条上的搜索词
            } else {
                // Topic lists carry a marker substring inside tagname; it is removed only from the
                // displayed title, and requests still send the full tagname.
                if (tagname.indexOf("systempostarticlelabledisplay") > -1) {
                    //话题列表
                    String labelname = tagname.replace("systempostarticlelabledisplay", "");
                    head_title_txt.setText("" + labelname);
                } else {
                    //tagname本身上
                    head_title_txt.setText("" + tagname);
                }
            }
            // Created before the first request because the success callback notifies it.
            mAdapter = new ReCommentSearchAdapter(this, mData, myapp, R.layout.discover_grid_item);
            // The default footer displays the states set by loadMoreFinish and loadMoreError in
            // the request callbacks.
            loadMoreContainer.useDefaultFooter();
            mGridView.setAdapter(mAdapter);
            // First request runs with current_page 1 and no pull refresh in progress, so onStart
            // shows the progress dialog.
            AddItemToContainer();
            loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    // The page is advanced before requesting; if the request fails, the callbacks
                    // step it back so the next load-more asks for the same page again. Example:
                    // page 3 fails, current_page returns to 2, and the next scroll requests 3.
                    current_page = current_page + 1;
                    AddItemToContainer();
                }
            });
            //监听滑动，显示和隐藏到顶部的按钮
            loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                /**
                 * @param firstVisibleItemIndex 表示在现时屏幕第一个ITEM的索引；
                 * @param visibleItemCount  表示是在现时屏幕中排列的ITEM数量；
                 * @param totalItemCount    表示列表中总的ITEM总数
                 */
                @Override
                public void onScroll(AbsListView view, int firstVisibleItemIndex, int visibleItemCount, int totalItemCount) {
                    // The button shows once the position just past the last visible item exceeds
                    // 20. Example: first index 15 with 6 visible gives 21, shown; 10 with 8
                    // visible gives 18, hidden. The visibility checks avoid repeated setVisibility
                    // calls while scrolling.
                    if ((firstVisibleItemIndex + visibleItemCount) > 20) {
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
            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Pull-down is allowed only when the grid itself is scrolled to its top,
                    // checked on mGridView rather than the content view passed in.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Resetting to page 1 makes the success callback clear mData before adding;
                    // onStart skips the dialog because the frame is already refreshing.
                    current_page = 1;
                    AddItemToContainer();
                }
            });
            button_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGridView.smoothScrollToPositionFromTop(0, 0);
                    mAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取推荐数据
     */
    private void AddItemToContainer() {
        // The session id travels as a ;jsessionid path parameter on the URL, not as a form field.
        String url = myapp.getIpaddress() + "/customize/control/getMobHomeInfomation;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(current_page));
        params.put("pfid", myapp.getPfprofileId());
        params.put("filtertag", tagname);
        params.put("versionno", "17");
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog appears only for first-page loads not started by pull-to-refresh;
                // load-more pages rely on the footer instead.
                if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing() && current_page <= 1) {
                    showProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only pages above 1 are rolled back, so current_page never drops below 1.
                if (current_page > 1) {
                    current_page--;
                }
                loadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                mPtrFrameLayout.refreshComplete();
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Refresh and dialog are ended before parsing so they close even if parsing
                    // throws.
                    mPtrFrameLayout.refreshComplete();
                    hideProgressDialog();
                    if (!TextUtils.isEmpty(responseString)) {
                        JSONObject allobject = new JSONObject(responseString);
                        // A response without a non-null "data" array leaves mData, the footer and
                        // the empty view as they were; the adapter is still notified below.
                        if (allobject.has("data") && !allobject.isNull("data")) {
                            JSONArray mArray = allobject.getJSONArray("data");
                            // Clearing waits for a parsed response, so a failed refresh keeps the
                            // old items on screen.
                            if (current_page == 1) {
                                mData.clear();
                            }
                            if (mArray != null && mArray.length() > 0) {
                                for (int i = 0; i < mArray.length(); i++) {
                                    DynamicWall mod = GsonUtils.fromJson(mArray.getJSONObject(i)
                                            .toString(), DynamicWall.class);
                                    mData.add(mod);
                                }
                                // loadMoreFinish takes (emptyResult, hasMore): a non-empty page
                                // keeps load-more enabled, and an empty page ends paging. Example:
                                // page 4 returning [] stops paging while the three earlier pages
                                // stay shown.
                                loadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                            } else {
                                loadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                            }
                            // The empty view depends on the whole list, not this page: it shows
                            // only when nothing at all is loaded, such as page 1 returning [].
                            if (mData.size() == 0) {
                                emp_layout.setVisibility(View.VISIBLE);
                            } else {
                                emp_layout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is handled like a network failure: the page steps back and
                    // the footer shows the error.
                    if (current_page > 1) {
                        current_page--;
                    }
                    loadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                }
                // Runs after every success path, including the catch and responses without "data".
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Event.HometItemPayClickEvent event) {
        // The index is a position in mData supplied with the event.
        final int index = event.getIndex();
        if ("recommentlike".equals(event.getTag())) {
            //点赞
            DynamicWall wall = mData.get(index);
            // The event's productid is sent as pubId and its pkid as pkId.
            onclickLike(event.getLiketag(), event.getProductid(), event.getPkid(), event.getType(), index);
        } else if ("openImageTextDetail".equals(event.getTag())) {
            //打开图文详情
            Intent intent2 = new Intent(this, ImageTextDetailedActivity.class);
            // Both extras carry the event's pkid.
            intent2.putExtra("pubid", event.getPkid());//文章id
            intent2.putExtra("pkid", event.getPkid());//文章id
            startActivity(intent2);
        } else if ("likeRefresh".equals(event.getTag())) {
            // Reloads from page 1, which replaces the whole list once the reply arrives.
            current_page = 1;
            AddItemToContainer();
        }
    }
    /**
     * 点赞接口、取消点赞接口
     * @param likingTag     值是“0”为取消，值是“1”为点赞。
     * @param pubId 发布/文章对应的主id(pkid)
     * @param pkId  发布/文章对应的主id(pkid)
     * @param type  发布/文章的类型
     * @param index  项索引
     */
    public void onclickLike(final String likingTag, String pubId, String pkId, String type, final int index) {
        try {
            // Without a login the registration screen opens and no request is sent.
            if (!myapp.isLogin()) {
                openRegistView();
                return;
            }
            String url2 = myapp.getIpaddress3() + "/api/social/likeService";
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            // The caller's likingTag is sent unchanged; the local state changes only from the
            // reply's own "tag".
            params.put("tag", likingTag); //1：点赞 0:取消点赞
            params.put("pid", pubId);
            params.put("gid", pkId);
            params.put("type", type);
            params.put("userid", myapp.getPfprofileId());
            params.put("sessionId", myapp.getSessionId());
            WxhAsyncHttpClient.post(url2, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    try {
                        hideProgressDialog();
                        JSONObject jo = new JSONObject(responseString);
                        // The reply's "tag" decides the local update: "1" marks the item liked,
                        // "0" leaves it unchanged, and any other value marks it unliked. Each
                        // change is also logged with UmengUtils.
                        String dataMsg = jo.getString("tag");
                        if (dataMsg.equals("0")) {
                        } else if (dataMsg.equals("1")) {
                            //点赞请求成功
                            DynamicWall wall = mData.get(index);
                            wall.setIslike("1");        //设置为已赞
                            //向友盟中添加事件记录
                            UmengUtils.onPostLikeEvent(getApplicationContext(), "", wall.getPubid(), wall.getPfname(), "");
                            mAdapter.notifyDataSetChanged();
                        } else {
                            //取消点赞请求成功
                            DynamicWall wall = mData.get(index);
                            wall.setIslike("0");        //设置为取消赞
                            //向友盟中添加事件记录
                            UmengUtils.onPostUnLikeEvent(getApplicationContext(), "", wall.getPubid(), wall.getPfname(), "");
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
                    requestOnFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 关注
     */
    public void getFollowActivity(final String tag, final String pfid, final String gid) {
        try {
            if(!myapp.isLogin()) {
                openRegistView();
                return;
            }
            // Follow requests always use type "person"; the caller's tag chooses the action and
            // pfid identifies the person.
            String url = myapp.getIpaddress3() + "/customize/control/likefollow";
            RequestParams param = new RequestParams();
            param.put("sessionId", myapp.getSessionId());
            param.put("tag", tag);
            param.put("type", "person");
            param.put("userid", myapp.getPfprofileId());
            param.put("gid", gid);
            param.put("pfid", pfid);
            WxhAsyncHttpClient.post(url, param, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        JSONObject jo = new JSONObject(responseString);
                        String dataMsg = jo.getString("tag");
                        // A reply of "1" marks every loaded post by that pfid as followed, and "2"
                        // marks them all unfollowed. Example: three posts by the same author all
                        // change together, each logging its own event.
                        if (dataMsg.equals("1")) {
                            //关注成功后更新发布文章的是否被关注为true，全部更改
                            for (DynamicWall postMode : mData) {
                                if (postMode.getPfid().equals(pfid)) {
                                    UmengUtils.onFollowPersonEvent(getApplicationContext(), pfid, postMode.getPfname());
                                    postMode.setIffollow("true");
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else if(dataMsg.equals("1")){
                            // 关注人-更新
                            for (DynamicWall postMode : mData) {
                                if (postMode.getPfid().equals(pfid)) {
                                    UmengUtils.onFollowPersonEvent(getApplicationContext(),pfid,postMode.getPfname());
                                    postMode.setIffollow("true");
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }else if (dataMsg.equals("2")) {
                            //取消关注，设置为false
                            for (DynamicWall postMode : mData) {
                                if (postMode.getPfid().equals(pfid)) {
                                    UmengUtils.onUnFollowPersonEvent(getApplicationContext(),pfid,postMode.getPfname());
                                    postMode.setIffollow("false");
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
                    requestOnFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //加载搜索的内容
    @SuppressLint("NewApi")
    public void loadSearchLayoutView(String[] nums) {

        try {
            // Empty tokens get no chip, but i still counts them, so each chip's tag stays equal to
            // its position in tagname.split(" ").
            if (nums != null && nums.length > 0) {
                for (int i = 0; i < nums.length; i++) {
                    if (!"".equals(nums[i])) {
                        TextView text_view = new TextView(this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        // Plain pixel values are used for the margin, padding and drawable padding
                        // in this method.
                        lp.setMargins(0, 0, 5, 0);
                        text_view.setClickable(true);
                        text_view.setLayoutParams(lp);
                        text_view.setText(nums[i]);
                        text_view.setTextColor(getResources().getColor(R.color.white_other));
                        text_view.setBackgroundResource(R.drawable.gray_round_bg);
                        text_view.setTextSize(12);
                        text_view.setGravity(Gravity.CENTER);
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // they are set to the icon's minimum size first.
                        Drawable frontImg = getResources().getDrawable(R.mipmap.icon_seach_cancel);
                        frontImg.setBounds(0, 0, frontImg.getMinimumWidth(), frontImg.getMinimumHeight());
                        text_view.setCompoundDrawables(null, null, frontImg, null);
                        text_view.setCompoundDrawablePadding(6);
                        text_view.setPadding(4, 0, 4, 0);
                        search_container.addView(text_view);
                        // The tag records the token position that a click on this chip removes.
                        text_view.setTag(i);
                        text_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                //1、修改tagname
                                //2、重新加载
                                int removeIndex = (int) v.getTag();
                                //移除tagname
                                String[] tokens = tagname.split(" ");
                                tokens[removeIndex] = "";
                                tagname = TextUtils.join(" ", tokens);
                                search_container.removeAllViews();
                                loadSearchLayoutView(tagname.split(" "));
                                current_page = 1;
                                AddItemToContainer();
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Event.DiscoverFollowEvent event) {
        try {
            // "userfollow" sends tag "0" and "userNfollow" sends "1". The event's pkid becomes the
            // pfid that the reply handler matches against items, and its pfid is sent as gid.
            if (event.getTag().equals("userfollow")) {
                getFollowActivity("0", event.getPkid(), event.getPfid());
            } else if (event.getTag().equals("userNfollow")) {
                getFollowActivity("1", event.getPkid(), event.getPfid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after destruction stops EventBus from delivering events to this activity,
        // so no handler runs on its views after that point.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the detail screen for pubid, which is sent under both the "pubid" and "pkid" extras;
     * the empty Bundle adds nothing.
     */
    public void openImageTextDetail(String pubid, String pkid) {
        Intent intent2 = new Intent(ReCommentSearchResultActivity.this, ImageTextDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent2.putExtra("pubid", pubid);//文章id
        intent2.putExtra("pkid", pubid);//文章id
        intent2.putExtras(bundle);
        startActivity(intent2);
    }


    @Override
    public void onClick(View v) {
        // Only the search bar is routed here. It reopens the search screen with the current terms,
        // including any chip removals, and index 1, then finishes this screen so Back does not
        // return to it.
        switch (v.getId()) {
            case R.id.search_layout:
                //点击搜索条，然后跳到SearchMainActivity中
                Intent intent2 = new Intent(this, SearchMainActivity.class);
                intent2.putExtra("name", tagname);
                intent2.putExtra("index", 1);
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * Returns a fixed screen name to the SurveyFinalActivity base class.
     */
    @Override
    public String getActivityName() {
        return "ReCommentSearchResultActivity";
    }


}
