/*
 * Shows a user's profile page: a header with avatar, name, badges, counts and tags, and below it a
 * paged grid of the posts that user published or liked. onCreate reads the profile id, builds the
 * views through initView and initHeaderAndFootView, then processExtraData starts two independent
 * requests: getUserInfoDetail fills the header via loadHreadData, and loadData fills mData page by
 * page. mData is the one list every adapter instance renders, while current_page and mTag decide
 * which page and tab loadData asks for, so each action that restarts the list sets current_page to
 * 1 before calling loadData. Follow, like, delete and share actions arrive either from header
 * clicks through onClick or as EventBus events, and most event branches act only while the page is
 * visible; the share calls themselves come from the base class.
 */
package com.welreno.slzb.user;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.UserInfoChangeAdapter;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.UserInfoObj;
import com.welreno.slzb.message.ChatDetailedActivity;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.dialog.ShareDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.CircleImageView;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.welreno.slzb.util.view.DoubleWaveView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人-个人主页
 */
public class UserInfoMainActivity extends BaseProductShareActivity implements View.OnClickListener {
    /**
     * Scroll-to-top button; onScroll shows it once more than 20 grid positions have been reached
     * and hides it again below that.
     */
    @ViewInject(id = R.id.button_top)
    ImageView button_top;

    /**
     * The single list shared with the adapter: initView and both branches of onClick's layout
     * switch pass this same instance, so loadData, onclickLike, followPerson and deleteLikeItem
     * change it in place and then call notifyDataSetChanged.
     */
    public List<HomeAttention> mData = new ArrayList<>();
    /**
     * Null until the first successful getUserInfoDetail response; openMsg, clickFollow and the
     * share button check for null first, while the ShareUserPostEvent handler reads it directly.
     */
    private UserInfoObj userinfo;

    /**
     * Replaced with a new instance each time onClick switches between the one- and three-column
     * layouts, so never cache a reference to it elsewhere.
     */
    private UserInfoChangeAdapter mAdapter;
    /**
     * hreadview is the profile header added to the grid; footview is the empty-state footer that
     * loadData shows only when mData is empty.
     */
    private View hreadview, footview;
    private LinearLayout chat_ll;

    private CircleImageView hread_iv;
    /**
     * Name in the top navigation bar; onScroll shows it only once the header has mostly scrolled
     * away, while name_tv shows the same text inside the header.
     */
    @ViewInject(id = R.id.user_name)
    TextView nameTv;
    private TextView follow_tv, fans_tv, name_tv, friends_tv, tab1, tab2;
    // 添加更多，减少标签
    private ImageView more_lable_iv, less_lable_iv, employee_iv, follow_iv;
    // 模板切换
    @ViewInject(id = R.id.change_btn)
    ImageView change_btn;
    @ViewInject(id = R.id.back_iv)
    ImageView back_iv;
    @ViewInject(id = R.id.share_btn)
    ImageView share_btn;
    private TextView sign_tv;

    @ViewInject(id = R.id.grid_view)
    GridViewWithHeaderAndFooter mGridView;

    @ViewInject(id = R.id.grid_view_container)
    LoadMoreGridViewContainer mLoadMoreContainer;
    @ViewInject(id = R.id.ptr_grid_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    private FlowLayout tags_layout;
    /**
     * Id of the profile being shown, replaced in onCreate by the "pfid" extra; comparing it with
     * myapp.getPfprofileId() decides whether this is the viewer's own profile.
     */
    private String mPfid = "";
    private TextView emp_btn;
    private ImageView emp_img;
    private TextView emp_text;
    /**
     * One-based page number that loadData sends; page 1 also tells loadData's success handler to
     * clear mData before appending.
     */
    private int current_page = 1;

    /**
     * Either "mine" or "mylike", set by changeTab; it is sent as the list request's tag and also
     * decides which delete request the deletePublishOrLike event triggers.
     */
    private String mTag = "mine";
    /**
     * Avatar display options for ImageLoader, using the default avatar for loading, empty and
     * failed states; loadHreadData uses them for the header image.
     */
    protected DisplayImageOptions headOption;
    /**
     * Optional "fromPage" extra; it is passed to the first profile-view analytics event, and the
     * value "主页面列表" makes followPerson broadcast follow changes back to the home list.
     */
    private String fromPage;
    private SimpleDraweeView daren_vip_iv, user_vip_iv;// 搭配王,用户等级
    /**
     * True between onStart and onStop; the EventBus handlers check it so that only the page on
     * screen acts on shared events.
     */
    private boolean isVisible;//页面是否可见
    @ViewInject(id = R.id.nav_bar)
    RelativeLayout navBar;
    /**
     * 88 dp converted to pixels; onScroll compares how far the header has scrolled against the
     * header height minus this value.
     */
    private int titleHeight;
    private DoubleWaveView doubleWaveView;
    private RelativeLayout info_main_head_bg;
    /**
     * Set only by initShareParam and read by onShareSuccess and onShareFailed; a share started
     * through ShareUserPostEvent leaves them as they were.
     */
    private String shareId;
    private String shareTitle;

    /**
     * Registers on EventBus, then reads the extras, builds the views and starts the requests.
     * initView must run before processExtraData because processExtraData touches header and footer
     * views looked up in initHeaderAndFootView; headOption is built after the requests start,
     * which works because their responses arrive asynchronously after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_view);
        EventBus.getDefault().register(this);
        titleHeight = DisplayUtil.dip2px(getResources(), 88);
        Intent intor = getIntent();
        // mPfid must be set before initView, because the adapter and the tab labels both use it.
        mPfid = intor.getStringExtra("pfid");
        if (intor.hasExtra("fromPage")) {
            fromPage = intor.getStringExtra("fromPage");
        }

        initView();
        processExtraData();
        headOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap
                        .im_group_default_user_avatar).showImageForEmptyUri(R.mipmap
                        .im_group_default_user_avatar)
                .showImageOnFail(R.mipmap.im_group_default_user_avatar).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config
                        .RGB_565).resetViewBeforeLoading(false).build();
    }

    /**
     * Sets up the own-profile versus other-profile differences, collapses the tag panel, selects
     * the published tab and starts both requests; isRefresh is false here, so the profile-view
     * analytics event is sent for this first load only.
     */
    private void processExtraData() {
        // Own profile: the chat row is hidden and the footer's action button is shown; for anyone
        // else it is the reverse.
        if (myapp.getPfprofileId().equals(mPfid)) {
            chat_ll.setVisibility(View.GONE);
            emp_btn.setVisibility(View.VISIBLE);
        } else {
            chat_ll.setVisibility(View.VISIBLE);
            emp_btn.setVisibility(View.GONE);
        }
        tags_layout.setVisibility(View.GONE);
        more_lable_iv.setVisibility(View.GONE);
        less_lable_iv.setVisibility(View.GONE);
        // 默认是我发布的
        tab1.setSelected(true);
        tab2.setSelected(false);
        getUserInfoDetail(false);
        loadData();
    }


    /**
     * Clears any item the adapter still has marked for deletion when the page comes back; -1 means
     * no item is marked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            if (mAdapter.getDeleteIndex() != -1) {
                mAdapter.setDeleteIndex(-1);
            }
        }
    }

    /**
     * Builds the pull-to-refresh header, attaches the header and footer views and the adapter to
     * the grid, and installs the load-more, refresh, scroll, click and long-click listeners.
     */
    private void initView() {
        navBar.setBackgroundColor(Color.TRANSPARENT);
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // Keeps the grid content in place while the refresh header is pulled down.
        mPtrFrameLayout.setPinContent(true);

        // The last argument is 0 here and in onClick's one-column branch, and 1 in its
        // three-column branch, so the adapter mode follows the column count.
        mAdapter = new UserInfoChangeAdapter(this, mData, mPfid, 0);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the header and footer get their layout params from the grid
        // once they are added.
        hreadview = inflater.inflate(R.layout.user_info_hread_view, null);
        footview = inflater.inflate(R.layout.user_info_emp_view, null);

        mGridView.addHeaderView(hreadview);
        mGridView.addFooterView(footview);

        // The empty-state footer stays hidden until a loadData response leaves mData empty.
        footview.setVisibility(View.GONE);
        // init hread
        initHeaderAndFootView();
        mLoadMoreContainer.useDefaultFooter();
        mGridView.setAdapter(mAdapter);
        // 设置loadmore
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page counter advances before the request is sent and is rolled back on
                // failure.
                current_page = current_page + 1;
                loadData();
            }
        });

        // A pull-to-refresh resets paging, reloads the header with isRefresh true (so no second
        // profile-view analytics event is sent) and reloads the first page of the list.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                current_page = 1;
                getUserInfoDetail(true);
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the grid cannot scroll further up, so a pull in the
                // middle of the list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
            }
        });

        button_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted to the grid so that the jump to the top runs after any layout that is
                // still pending.
                mGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        mGridView.setSelection(0);
                    }
                });
            }
        });
        mLoadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // Any first visible position other than 0 means the header is off screen, so
                    // the bar is always golden there.
                    if (firstVisibleItem == 0) {
                        View itemView = view.getChildAt(0);
                        if (itemView == null) {
                            navBar.setBackgroundColor(Color.TRANSPARENT);
                            nameTv.setVisibility(View.GONE);
                        }
                        if (itemView != null && -itemView.getTop() < (itemView.getHeight() - titleHeight)) {
                            navBar.setBackgroundColor(Color.TRANSPARENT);
                            nameTv.setVisibility(View.GONE);
                        } else {
                            navBar.setBackgroundColor(getResources().getColor(R.color.golden));
                            nameTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        navBar.setBackgroundColor(getResources().getColor(R.color.golden));
                        nameTv.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Counts the visible positions reached so far, header included; for example
                // firstVisibleItem 15 with 6 visible gives 21, which shows the button, while 14
                // with 6 gives 20 and hides it.
                if ((firstVisibleItem + visibleItemCount) > 20) {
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
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the end of mData, such as the footer; with 10 items a
                // position of 10 returns here.
                if (mData.size() - 1 < position) {
                    return;
                }
                // A post counts as a house post if any of its labels equals the hidden house
                // label; the detail page receives this as the "isHouse" extra.
                boolean isHouse = false;
                HomeAttention data = mData.get(position);
                String[] arr = data.getLablelist();
                if (arr != null && arr.length > 0) {
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i].equals("systempostarticlelablehide_madehouse")) {
                            isHouse = true;
                        }
                    }
                }
                Intent intent = new Intent(UserInfoMainActivity.this, ImageTextDetailedActivity.class);
                intent.putExtra("pubid", data.getSourceid());
                intent.putExtra("pkid", data.getPkid());
                intent.putExtra("fromPage", "TA人主页");
                intent.putExtra("isHouse", isHouse);
                startActivity(intent);
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long
                    id) {
                // Marks an item for deletion only in the three-column layout and only when a
                // logged-in viewer owns this profile; returning true consumes the long press, so
                // no normal click follows.
                if (mGridView.getNumColumns() == 3) {
                    if (myapp.isLogin() && mPfid.equals(myapp.getPfprofileId())) {
                        mAdapter.setDeleteIndex(position);
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Looks up the header and footer children inside the inflated views, not in the activity
     * layout, and wires them to onClick; this must run before any method uses these fields.
     */
    private void initHeaderAndFootView() {
        emp_img = (ImageView) footview.findViewById(R.id.emp_img);
        emp_text = (TextView) footview.findViewById(R.id.emp_text);
        emp_btn = (TextView) footview.findViewById(R.id.emp_btn);

        hread_iv = (CircleImageView) hreadview.findViewById(R.id.hread_iv);
        employee_iv = (ImageView) hreadview.findViewById(R.id.employee_iv);
        user_vip_iv = (SimpleDraweeView) hreadview.findViewById(R.id.user_vip_iv);
        daren_vip_iv = (SimpleDraweeView) hreadview.findViewById(R.id.daren_vip_iv);
        more_lable_iv = (ImageView) hreadview.findViewById(R.id.more_lable_iv);
        less_lable_iv = (ImageView) hreadview.findViewById(R.id.less_lable_iv);
        follow_iv = (ImageView) hreadview.findViewById(R.id.follow_iv);
        name_tv = (TextView) hreadview.findViewById(R.id.name_tv);
        follow_tv = (TextView) hreadview.findViewById(R.id.follow_tv);
        fans_tv = (TextView) hreadview.findViewById(R.id.fans_tv);
        friends_tv = (TextView) hreadview.findViewById(R.id.friends_tv);
        sign_tv = (TextView) hreadview.findViewById(R.id.sign_tv);
        tab1 = (TextView) hreadview.findViewById(R.id.tab1);
        tab2 = (TextView) hreadview.findViewById(R.id.tab2);
        tags_layout = (FlowLayout) hreadview.findViewById(R.id.tags_layout);
        chat_ll = (LinearLayout) hreadview.findViewById(R.id.chat_ll);
        info_main_head_bg = (RelativeLayout) hreadview.findViewById(R.id.info_main_head_bg);
        doubleWaveView = (DoubleWaveView) hreadview.findViewById(R.id.doubleView);

        // The wave animation is started once here and is not stopped anywhere in this class.
        doubleWaveView.startAnimation();

        more_lable_iv.setOnClickListener(this);
        less_lable_iv.setOnClickListener(this);
        follow_tv.setOnClickListener(this);
        fans_tv.setOnClickListener(this);
        friends_tv.setOnClickListener(this);
        follow_iv.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        change_btn.setOnClickListener(this);
        emp_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        sign_tv.setOnClickListener(this);
        // The tab texts read "my" on one's own profile and "TA" (theirs) on anyone else's;
        // changeTab never changes them.
        if (myapp.getPfprofileId().equals(mPfid)) {
            tab1.setText("我发布的");
            tab2.setText("我喜欢的");
        } else {
            tab1.setText("TA发布的");
            tab2.setText("TA喜欢的");
        }
    }

    /**
     * 查询user信息
     */
    public void getUserInfoDetail(final boolean isRefresh) {
        try {
            String url = myapp.getIpaddress3() + "/customize/control/getMobPesonDetail";
            RequestParams rp = new RequestParams();
            rp.put("sessionId", myapp.getSessionId());
            rp.put("userid", myapp.getPfprofileId());
            rp.put("pfid", mPfid);

            WxhAsyncHttpClient.post(url, rp, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // Both this response and loadData's can end the refresh animation;
                        // whichever arrives first ends it.
                        mPtrFrameLayout.refreshComplete();
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        JSONObject jo = new JSONObject(responseString);
                        // If Gson returns null, userinfo is built field by field with optString,
                        // so a missing key becomes an empty string instead of throwing.
                        userinfo = GsonUtils.fromJson(jo.toString(), UserInfoObj.class);
                        if (userinfo == null) {
                            userinfo = new UserInfoObj();
                            // setFashionname is called again below with the "fashionname" key, so
                            // that later value is the one that remains.
                            userinfo.setFashionname(jo.optString("fashiongradename"));
                            userinfo.setClikenum(jo.optString("clikenum"));
                            userinfo.setSalsenum(jo.optString("salsenum"));
                            userinfo.setIffollow(jo.optString("iffollow"));
                            userinfo.setBuynum(jo.optString("buynum"));
                            userinfo.setFashiongrade(jo.optString("fashiongrade"));
                            userinfo.setGener(jo.optString("gener"));
                            userinfo.setHeadimg(jo.optString("headimg"));
                            userinfo.setProfilegrade(jo.optString("profilegrade"));
                            userinfo.setFollowstore(jo.optString("followstore"));
                            userinfo.setFashiontypeid(jo.optString("fashiontypeid"));
                            userinfo.setFollownum(jo.optString("follownum"));
                            userinfo.setFashionname(jo.optString("fashionname"));
                            userinfo.setTitle(jo.optString("title"));
                            userinfo.setForwardnum(jo.optString("forwardnum"));
                            userinfo.setFannum(jo.optString("fannum"));
                            userinfo.setBgimg(jo.optString("bgimg"));
                            userinfo.setRecommendnum(jo.optString("recommendnum"));
                            userinfo.setAddress(jo.optString("address"));
                            userinfo.setIncome(jo.optString("income"));
                            userinfo.setName(jo.optString("name"));
                            userinfo.setGradname(jo.optString("gradname"));
                            userinfo.setRoletype(jo.optString("roletype"));
                        }
                        // Runs on every success, refresh included, so the header always shows the
                        // latest counts and follow state.
                        loadHreadData();
                        //友盟统计
                        if (!isRefresh) {
                            UmengUtils.onKOLDetialEvent(getApplicationContext(), userinfo.getName(), mPfid, fromPage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询信息列表
     */
    protected void loadData() {
        String url = myapp.getIpaddress() + "/customize/control/getMobHomeInfomation";

        RequestParams params = new RequestParams();
        params.put("pfid", mPfid);
        params.put("page", String.valueOf(current_page));
        params.put("sessionId", myapp.getSessionId());
        params.put("versionno", "17");
        params.put("fashiongradeid", myapp.getFashiongradeid());
        params.put("profilegradeid", myapp.getGradeid());
        params.put("tag", mTag);
        params.put("userid", myapp.getPfprofileId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                if (current_page > 1) {
                    current_page--;
                }
                mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
                mPtrFrameLayout.refreshComplete();
                makeText("加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    mPtrFrameLayout.refreshComplete();
                    hideProgressDialog();
                    if (current_page == 1) {
                        mData.clear();
                    }
                    // On page 1, mData has already been cleared even if the body turns out to be
                    // empty.
                    if (responseString != null && !"".equals(responseString)) {
                        JSONObject jo = new JSONObject(responseString);
                        JSONArray ja = jo.getJSONArray("data");
                        if (ja != null && ja.length() > 0) {
                            HomeAttention info = null;
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject data = ja.getJSONObject(i);
                                // Replaces an empty-string formdata with null before parsing, so
                                // Gson, which maps that field to an object, gets null instead of a
                                // string.
                                info = GsonUtils.fromJson(data.toString().replace("\"formdata\":\"\"", "\"formdata\":null"), HomeAttention.class);
                                mData.add(info);
                            }
                            // Any non-empty page reports that more may follow, so the end of the
                            // list is reached only when a page comes back empty; for example, if
                            // page 3 returns [], load-more stops there.
                            mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
                        } else {
                            mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // The empty-state footer follows the list size after every successful
                    // response, so it reappears when, for instance, a tab switch returns nothing.
                    if (mData.size() == 0) {
                        footview.setVisibility(View.VISIBLE);
                    } else {
                        footview.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载基础数据
     */
    protected void loadHreadData() {
        if (userinfo != null) {
            // The share button is only ever hidden here, when there is no share URL.
            if (TextUtils.isEmpty(userinfo.getShareurl())) {
                share_btn.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userinfo.getHeadimg())) {
                // A relative headimg is prefixed with the image host and given a thumbnail query
                // for a width of 200 px; with no headimg the built-in default avatar is shown
                // instead.
                String headimg = myapp.getImageAddress() + userinfo.getHeadimg() + "?imageMogr2/thumbnail/200x";
                ImageLoader.getInstance().displayImage(headimg, hread_iv, headOption);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.icon_default_avatar, hread_iv);
            }

            if (!TextUtils.isEmpty(userinfo.getName())) {
                name_tv.setText(userinfo.getName());
                nameTv.setText(userinfo.getName());
            } else {
                name_tv.setText("");
                nameTv.setText("");
            }
            String fashiongrade = userinfo.getFashiongrade();
            // The employee badge takes precedence: the grade badge for GA1 to GA4 is loaded only
            // when the role is not "employee".
            boolean isEmployee = "employee".equals(userinfo.getRoletype());
            if (isEmployee) {
                employee_iv.setVisibility(View.VISIBLE);
                employee_iv.setImageResource(R.mipmap.employee_icon);
            } else if ("GA3".equals(fashiongrade) || "GA2".equals(fashiongrade) || "GA1".equals(fashiongrade) || "GA4".equals(fashiongrade)) {
                daren_vip_iv.setVisibility(View.VISIBLE);
                // A GA grade also stores iffashion "0" both in the app object and in the share
                // preferences.
                myapp.setIffashion("0");
                share.edit().putString("iffashion", "0").commit();
                com.facebook.fresco.helper.ImageLoader.loadImageSmall(daren_vip_iv, MyUtils.getQiniuPic(userinfo.getFashiongradeimg(), DisplayUtil.dip2px(getResources(), 18)));
            }
            com.facebook.fresco.helper.ImageLoader.loadImageSmall(user_vip_iv, MyUtils.getQiniuPic(userinfo.getMembergradeimg(), DisplayUtil.dip2px(getResources(), 20)));
            // The literal text "null" counts as no signature, just as an empty title does, and
            // gets the default line.
            if (!TextUtils.isEmpty(userinfo.getTitle()) && !("null".equals(userinfo.getTitle()))) {
                sign_tv.setText(userinfo.getTitle());
            } else {
                sign_tv.setText("这个人很懒，什么都没有留下");
            }

            // Following count is people plus stores; for example follownum "12" and followstore
            // "3" give "15 关注", and an empty value counts as 0.
            int followNun = 0;
            if (!TextUtils.isEmpty(userinfo.getFollownum())) {
                followNun = followNun + Integer.valueOf(userinfo.getFollownum());
            }
            if (!TextUtils.isEmpty(userinfo.getFollowstore())) {
                followNun = followNun + Integer.valueOf(userinfo.getFollowstore());
            }
            follow_tv.setText(followNun + " 关注");

            if (!TextUtils.isEmpty(userinfo.getFannum())) {
                fans_tv.setText(userinfo.getFannum() + " 粉丝");
            } else {
                fans_tv.setText("0 粉丝");
            }

            String profilegrade = userinfo.getProfilegrade();
            // Grades V2 to V5, V7 and V8 get the "伙伴" label and all others get "好友"; openMyFriend
            // later reads which label is shown.
            if ("V2".equals(profilegrade) || "V3".equals(profilegrade) || "V4".equals(profilegrade)
                    || "V5".equals(profilegrade) || "V7".equals(profilegrade) || "V8".equals(profilegrade)) {
                if (!TextUtils.isEmpty(userinfo.getForwardnum())) {
                    friends_tv.setText(userinfo.getForwardnum() + " 伙伴");
                } else {
                    friends_tv.setText("0 伙伴");
                }
            } else {
                if (!TextUtils.isEmpty(userinfo.getForwardnum())) {
                    friends_tv.setText(userinfo.getForwardnum() + " 好友");
                } else {
                    friends_tv.setText("0 好友");
                }
            }

            // Only the exact string "true" shows the followed icon; followPerson writes "true" or
            // "false" back here after a follow change.
            if ("true".equals(userinfo.getIffollow())) {
                follow_iv.setImageResource(R.mipmap.btn_me_follow);
            } else {
                follow_iv.setImageResource(R.mipmap.btn_me_unfollow);
            }

            loadLable(userinfo.getLable());
        }
    }

    /**
     * 加载用户标签栏
     *
     * @param labels
     */
    private void loadLable(List<String> labels) {
        tags_layout.removeAllViews();
        if (userinfo.getFashionname() != null && !"".equals(userinfo.getFashionname())) {
            addUserLableView(userinfo.getFashionname().trim(), true);
        }
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                addUserLableView(labels.get(i), false);
            }
        }
        if (tags_layout.getChildCount() == 0 && mPfid.equals(myapp.getPfprofileId())) {
            addUserLableView("快去设置里添加你的个性标签吧", false);
        }
    }

    /**
     * 添加用户标签
     */
    public void addUserLableView(String str, boolean isdelete) {
        // Skips the literal text "null"; isdelete is not used in building the tag.
        try {
            if ("null".equals(str)) {
                return;
            }
            TextView tv = new TextView(this);
            tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            tv.setClickable(false);
            tv.setText(str);
            tv.setTextSize(10);
            tv.setTag("false");
            // 6 dp horizontal and 3 dp vertical padding inside the tag background.
            int a = DisplayUtil.dip2px(getResources(), 6);
            int b = DisplayUtil.dip2px(getResources(), 3);
            tv.setTextColor(getResources().getColor(R.color.golden));
            tv.setPadding(a, b, a, b);
            tv.setBackgroundResource(R.drawable.user_lable_bg);
            tv.setGravity(Gravity.CENTER);

            tags_layout.addView(tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注操作的接口，1关注，2取消关注
     */
    public void followPerson(final String tag, final String pfid, final String name, final String clicktag) {
        try {
            if (!myapp.isLogin()) {
                follow_iv.setEnabled(true);
                openRegistView();
                return;
            }
            String url = myapp.getIpaddress3() + "/customize/control/likefollow";
            RequestParams rp = new RequestParams();
            rp.put("sessionId", myapp.getSessionId());
            if ("true".equals(tag)) {
                rp.put("tag", "1");
            } else {
                rp.put("tag", "0");
            }
            // Person follows send empty store and goods ids.
            rp.put("storeid", "");
            rp.put("type", "person");
            rp.put("userid", myapp.getPfprofileId());
            rp.put("gid", "");
            rp.put("pfid", pfid);
            WxhAsyncHttpClient.post(url, rp, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                    follow_iv.setEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        follow_iv.setEnabled(true);
                        JSONObject jo = new JSONObject(responseString);
                        String state = jo.getString("tag");
                        // Any reply tag other than "1" or "2" changes nothing on screen.
                        if (state.equals("1")) {
                            //友盟参数更新
                            UmengUtils.onFollowPersonEvent(getApplicationContext(), pfid, name);
                            if ("hread".equals(clicktag)) {
                                follow_iv.setImageResource(R.mipmap.btn_me_follow);
                                userinfo.setIffollow("true");
                                if (!TextUtils.isEmpty(userinfo.getFannum())) {
                                    // The fan count changes by one locally instead of being
                                    // refetched; for example "41" becomes "42 粉丝".
                                    int num = Integer.valueOf(userinfo.getFannum()) + 1;
                                    userinfo.setFannum(num + "");
                                    fans_tv.setText(num + " 粉丝");
                                }
                                //关注成功后重新请求列表
                                current_page = 1;
                                loadData();
                            } else {
                                // Every row authored by the followed pfid has its iffollow set to
                                // "0"; if that pfid is this profile, the header is also reloaded.
                                for (HomeAttention item : mData) {
                                    if (pfid.equals(item.getPfid())) {
                                        item.setIffollow("0");
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                if (pfid.equals(mPfid)) {
                                    getUserInfoDetail(true);
                                }
                            }
                            // Tells other EventBus subscribers about the follow; the unfollow
                            // branch sends its own cancelFollow event only from the header path.
                            Event.MyFollowEvent event = new Event.MyFollowEvent();
                            event.setTag("followSucce");
                            EventBus.getDefault().post(event);
                            // These follow events use the tags followSucc and unfollowSucc, which
                            // this class's own HometItemPayClickEvent handler does not react to,
                            // so they never reload this page.
                            if ("主页面列表".equals(fromPage)) {
                                Event.HometItemPayClickEvent events = new Event.HometItemPayClickEvent();
                                events.setPfid(pfid);
                                events.setTag("followSucc");
                                EventBus.getDefault().post(events);
                            }

                        } else if (state.equals("2")) {
                            //友盟参数更新
                            UmengUtils.onUnFollowPersonEvent(getApplicationContext(), pfid, name);
                            if ("hread".equals(clicktag)) {
                                follow_iv.setImageResource(R.mipmap.btn_me_unfollow);
                                userinfo.setIffollow("false");
                                if (!TextUtils.isEmpty(userinfo.getFannum())) {
                                    int num = Integer.valueOf(userinfo.getFannum()) - 1;
                                    userinfo.setFannum(num + "");
                                    fans_tv.setText(num + " 粉丝");
                                }
                                Event.MyFollowEvent event = new Event.MyFollowEvent();
                                event.setTag("cancelFollow");
                                EventBus.getDefault().post(event);
                                //取消关注成功，刷新列表
                                current_page = 1;
                                loadData();
                            }

                            if ("主页面列表".equals(fromPage)) {
                                Event.HometItemPayClickEvent events = new Event.HometItemPayClickEvent();
                                events.setPfid(pfid);
                                events.setTag("unfollowSucc");
                                EventBus.getDefault().post(events);
                            }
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
     * 删除post列表item
     */
    public void deletePostItem(String pubid) {
        if (!myapp.isLogin()) {
            openRegistView();
            return;
        }
        String url = myapp.getIpaddress() + "/customize/control/deletePublish;jsessionid=" + myapp.getSessionId();
        RequestParams rp = new RequestParams();
        rp.put("pubid", pubid);
        rp.put("pfid", myapp.getPfprofileId());
        WxhAsyncHttpClient.post(url, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("删除失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jo = new JSONObject(responseString);
                    String msg = jo.getString("msg");
                    if (msg.equals("succ")) {
                        makeText("删除成功");
                        // 重新刷新列表
                        current_page = 1;
                        loadData();
                    } else {
                        makeText("删除失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 删除喜欢的文章
     */
    public void deleteLikeItem(final int index) {
        try {
            if (!myapp.isLogin()) {
                openRegistView();
                return;
            }
            final HomeAttention info = mData.get(index);
            String url = myapp.getIpaddress3() + "/api/social/likeService";
            RequestParams rp = new RequestParams();
            rp.put("tag", "1");
            rp.put("pid", info.getPpkid());
            rp.put("gid", info.getPkid());
            rp.put("type", "publish");
            rp.put("userid", myapp.getPfprofileId());
            rp.put("sessionId", myapp.getSessionId());

            WxhAsyncHttpClient.post(url, rp, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject jo = new JSONObject(responseString);
                            String queryTag = jo.getString("tag");
                            // Reply tags "0" and "1" leave the list unchanged; any other tag is
                            // treated as a successful removal.
                            if ("0".equals(queryTag)) {
                            } else if ("1".equals(queryTag)) {
                            } else {
                                makeText("删除成功");
                                //友盟参数更新
                                HomeAttention item = mData.get(index);
                                UmengUtils.onPostUnLikeEvent(getApplicationContext(), "", item.getPkid(), item.getTitle(), "");
                                mData.remove(index);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            makeText("删除失败");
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
     * 喜欢
     */
    public void onclickLike(final String tag, final String pid, final String gid,
                            final String type) {
        try {
            if (!myapp.isLogin()) {
                openRegistView();
                return;
            }
            String url = myapp.getIpaddress3() + "/api/social/likeService";
            RequestParams rp = new RequestParams();
            rp.put("tag", tag);
            rp.put("pid", pid);
            rp.put("gid", gid);
            rp.put("type", type);
            rp.put("userid", myapp.getPfprofileId());
            rp.put("sessionId", myapp.getSessionId());
            WxhAsyncHttpClient.post(url, rp, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        JSONObject jo = new JSONObject(responseString);
                        String state = jo.getString("tag");
                        String number = jo.has("number") ? jo.getString("number") : "0";
                        if (state.equals("0")) {
                            makeText("你已经喜欢过该商品了");
                        } else if (state.equals("1")) {
                            //友盟参数更新
                            String pfname = "";
                            for (HomeAttention item : mData) {
                                if (gid.equals(item.getPkid())) {
                                    item.setIslike("1");
                                    item.setLiknenum(number);
                                    pfname = item.getPfname();
                                    break;
                                }
                            }
                            UmengUtils.onPostLikeEvent(getApplicationContext(), "", gid, pfname, "");
                            mAdapter.notifyDataSetChanged();
                        } else {
                            //友盟参数更新
                            String pfname = "";
                            for (HomeAttention item : mData) {
                                if (gid.equals(item.getPkid())) {
                                    item.setIslike("0");
                                    item.setLiknenum(number);
                                    pfname = item.getPfname();
                                    break;
                                }
                            }
                            UmengUtils.onPostUnLikeEvent(getApplicationContext(), "", gid, pfname, "");
                            mAdapter.notifyDataSetChanged();
                        }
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
     * Handles every header, footer and navigation click registered in initHeaderAndFootView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 切换模板
            case R.id.change_btn:
                // Switching layouts detaches the adapter, creates one in the matching mode, clears
                // the grid's cached row heights and views, and reattaches it; for example one
                // column becomes three with mode 1, and three become one with mode 0.
                if (mGridView.getNumColumns() == 1) {
                    change_btn.setImageResource(R.mipmap.nav_one_view);
                    mGridView.setAdapter(null);
                    mAdapter = new UserInfoChangeAdapter(UserInfoMainActivity.this, mData, mPfid, 1);
                    mGridView.invalidateRowHeight();
                    mGridView.invalidateConvertView();
                    mGridView.setAdapter(mAdapter);
                    mGridView.setNumColumns(3);
                } else {
                    change_btn.setImageResource(R.mipmap.nav_more_view);
                    mGridView.setAdapter(null);
                    mAdapter = new UserInfoChangeAdapter(UserInfoMainActivity.this, mData, mPfid, 0);
                    mGridView.invalidateRowHeight();
                    mGridView.invalidateConvertView();
                    mGridView.setAdapter(mAdapter);
                    mGridView.setNumColumns(1);
                }
                break;
            case R.id.fans_tv: // 粉丝
                openMyFans();
                break;
            case R.id.follow_tv: // 关注
                openMyFollow();
                break;
            case R.id.friends_tv: // 伙伴/好友
                openMyFriend();
                break;
            case R.id.more_lable_iv:
                tags_layout.setVisibility(View.VISIBLE);
                more_lable_iv.setVisibility(View.GONE);
                less_lable_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.less_lable_iv:
                tags_layout.setVisibility(View.GONE);
                less_lable_iv.setVisibility(View.GONE);
                more_lable_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.follow_iv:
                clickFollow();
                break;
            case R.id.tab1:
                // A tab reloads only when the other tab is selected, so tapping the current tab
                // does nothing.
                if (tab2.isSelected()) {
                    changeTab(0);
                }
                break;
            case R.id.tab2:
                if (tab1.isSelected()) {
                    changeTab(1);
                }
                break;
            case R.id.emp_btn:
                Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                event.setTag("class");
                // The footer button's text decides the target: "去逛逛", which changeTab sets for the
                // liked tab, opens the product page and anything else opens the photo page; the
                // page then closes.
                if ("去逛逛".equals(emp_btn.getText().toString())) {
                    event.setTabTag("productpage");
                    EventBus.getDefault().post(event);
                } else {
                    event.setTabTag("photopage");
                    EventBus.getDefault().post(event);
                }
                finish();
                break;
            case R.id.share_btn:
                // Sharing needs a login and a loaded profile with a share URL; the share targets
                // come back as ShareUserPostEvent.
                if (!myapp.isLogin()) {
                    openRegistView();
                    return;
                }

                if (userinfo != null && !TextUtils.isEmpty(userinfo.getShareurl())) {
                    Intent intent = new Intent(this, ShareDialog.class);
                    intent.putExtra("fromType", "userposturl");
                    startActivity(intent);
                }
                break;
            case R.id.sign_tv:
                // Tapping the signature toggles the tag panel in the same way as the more and less
                // buttons.
                if (more_lable_iv.getVisibility() == View.VISIBLE) {
                    tags_layout.setVisibility(View.VISIBLE);
                    more_lable_iv.setVisibility(View.GONE);
                    less_lable_iv.setVisibility(View.VISIBLE);
                } else {
                    tags_layout.setVisibility(View.GONE);
                    less_lable_iv.setVisibility(View.GONE);
                    more_lable_iv.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 我的好友粉丝信息
     */
    public void openMyFriend() {
        Intent intent = new Intent(this, MyFollowUserActivity.class);
        if (!myapp.getPfprofileId().equals(mPfid)) {
            intent.putExtra("type", "tfriend");
        } else {
            intent.putExtra("type", "friend");
        }
        intent.putExtra("pfid", mPfid);
        intent.putExtra("v1", friends_tv.getText().toString().indexOf("伙伴") == -1);
        startActivity(intent);
    }

    /**
     * 我的关注信息
     */
    public void openMyFollow() {
        Intent intent = new Intent(this, MyGuanzhuActivity.class);
        if (!myapp.getPfprofileId().equals(mPfid)) {
            intent.putExtra("type", "tfollow");
        } else {
            intent.putExtra("type", "follow");
        }
        intent.putExtra("pfid", mPfid);
        startActivity(intent);
    }

    /**
     * 我的粉丝信息
     */
    public void openMyFans() {
        Intent intent = new Intent(this, MyFollowUserActivity.class);
        if (!myapp.getPfprofileId().equals(mPfid)) {
            intent.putExtra("type", "tfans");
        } else {
            intent.putExtra("type", "fans");
        }
        intent.putExtra("pfid", mPfid);
        startActivity(intent);
    }

    /**
     * Opens a chat with this profile, which requires a login and a loaded userinfo for the name
     * and avatar.
     */
    public void openMsg(View v) {
        if (!myapp.isLogin()) {
            openRegistView();
            return;
        }
        if (userinfo != null) {
            Intent intent = new Intent(this, ChatDetailedActivity.class);
            intent.putExtra("sender", myapp.getPfprofileId());
            intent.putExtra("receiver", mPfid);
            intent.putExtra("fromUserNick", userinfo.getName());
            intent.putExtra("myusericon", myapp.getUserimg());
            intent.putExtra("fromUserHread", userinfo.getHeadimg());
            startActivity(intent);
        }
    }

    /**
     * 点击关注
     */
    public void clickFollow() {
        if (userinfo != null) {
            if (!TextUtils.isEmpty(userinfo.getIffollow())) {
                follow_iv.setEnabled(false);
                followPerson(userinfo.getIffollow(), mPfid, userinfo.getName(), "hread");
            }
        }
    }

    /**
     * Selects a tab, sets the footer's empty-state texts and button label, picks mTag, clears any
     * delete mark and reloads from page 1. A type other than 0 or 1 still reloads, with the
     * previous tag.
     */
    public void changeTab(int type) {
        switch (type) {
            case 0:
                tab1.setSelected(true);
                tab2.setSelected(false);
                emp_img.setImageResource(R.mipmap.icon_me_photograph_blank);
                emp_text.setText("空荡荡的小世界\n无人问津,马上丰富起来");
                emp_btn.setText("去发布");
                mTag = "mine";
                break;

            case 1:
                tab2.setSelected(true);
                tab1.setSelected(false);
                emp_img.setImageResource(R.mipmap.icon_me_like_blank);
                emp_text.setText("美好生活从“喜欢”开始");
                emp_btn.setText("去逛逛");
                mTag = "mylike";
                break;
        }
        if (mAdapter.getDeleteIndex() != -1) {
            mAdapter.setDeleteIndex(-1);
        }
        current_page = 1;
        loadData();
    }

    /**
     * Marks the page as visible for the EventBus handlers.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    /**
     * Marks the page as hidden, so the handlers stop reacting to share and follow events.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * Clears the app-wide Fresco memory and disk caches, not just this page's images, and
     * unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Fresco.getImagePipeline().clearMemoryCaches();
        Fresco.getImagePipeline().clearDiskCaches();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 适配器的关注点击事件
     *
     * @param event
     */
    public void onEventMainThread(Event.UserInfoFollowEvent event) {
        // Every live instance of this page is registered on the bus, so follow, like and delete
        // requests run only in the instance that is on screen.
        if ("followUser".equals(event.getTag()) && isVisible) {
            followPerson(event.getFollowTag(), event.getPfid(), event.getPname(), "list");
        } else if ("userinfolike".equals(event.getTag()) && isVisible) {//喜欢or取消喜欢
            onclickLike(event.getLiketag(), event.getPostId(), event.getPkid(), event.getType());
        } else if ("deleteLikeItem".equals(event.getTag()) && isVisible) {//删除我发布的或喜欢
            Intent intent = new Intent(this, Exit.class);
            intent.putExtra("tag", "MyInfoFramentDel");
            intent.putExtra("index", event.getIndex());
            startActivity(intent);
        } else if ("cancleDel".equals(event.getTag())) {//取消删除
            mAdapter.setDeleteIndex(-1);
        } else if ("deletePublishOrLike".equals(event.getTag()) && isVisible) {//点击删除图片，删除我发布的或喜欢
            final HomeAttention post = mData.get(event.getIndex());
            mAdapter.setDeleteIndex(-1);
            if ("mine".equals(mTag)) {
                deletePostItem(post.getPkid());
            } else if ("mylike".equals(mTag)) {
                deleteLikeItem(event.getIndex());
            }
        }
    }

    /**
     * 刷新列表事件
     *
     * @param event
     */
    public void onEventMainThread(Event.HometItemPayClickEvent event) {
        String tag = event.getTag();
        if ("refresh".equals(tag) || "refreshlist".equals(tag) || "likeRefresh".equals(tag)) {
            current_page = 1;
            loadData();
        }
    }


    /*****************************************分享********************************************/
    /**
     * 分享点击
     *
     * @param event
     */
    public void onEventMainThread(Event.ShareUserPostEvent event) {
        if (!isVisible) {
            return;
        }
        String desc = userinfo.getTitle();
        if (TextUtils.isEmpty(desc)) {
            desc = "这个人很懒，什么都没有留下";
        }
        String title = userinfo.getName();
        if (!TextUtils.isEmpty(title)) {
            title = userinfo.getName() + "的主页";
        }
        setShareParam(UserInfoMainActivity.this, title, desc, userinfo.getShareurl(), userinfo.getHeadimg());
        if (event.getTag().equals("QQ好友")) {
            /** QQ好友分享 */
            shareQQ();
        } else if (event.getTag().equals("QQ空间")) {
            /** QQ空间分享 */
            shareToQzone();
        } else if (event.getTag().equals("新浪微博")) {
            /** 新浪微博分享 */
            shareWeibo();
        } else if (event.getTag().equals("朋友圈")) {
            /** 微信朋友圈分享 */
            shareWechat("朋友圈");
        } else if (event.getTag().equals("微信好友")) {
            /** 微信好友分享 */
            shareWechat("微信好友");
        } else if (event.getTag().equals("复制链接")) {/** 复制链接 */
            if (!TextUtils.isEmpty(userinfo.getShareurl())) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(userinfo.getShareurl());
                makeText("复制链接成功");
            }

        }
    }

    /**
     * 分享点击
     *
     * @param event
     */
    public void onEventMainThread(Event.ProductDetailedImageClickEvent event) {
        if (event.getTag().equals("userinfo_shareQQ") && isVisible) {
            initShareParam(event);
            shareQQ();
        } else if (event.getTag().equals("userinfo_shareQQzone") && isVisible) {
            initShareParam(event);
            shareToQzone();
        } else if (event.getTag().equals("userinfo_shareWeibo") && isVisible) {
            initShareParam(event);
            shareWeibo();
        } else if (event.getTag().equals("userinfo_shareWechatMoments") && isVisible) {
            initShareParam(event);
            shareWechat("朋友圈");
        } else if (event.getTag().equals("userinfo_shareWechat") && isVisible) {
            initShareParam(event);
            shareWechat("微信好友");
        } else if ("refresh".equals(event.getTag())) {
            current_page = 1;
            loadData();
        }
    }

    /**
     * Builds the post share URL from the post ids, the sharer's id and the URL-encoded nickname
     * and avatar, uses a random title with the post title as description, and strips the image
     * host from the picture, so the image is passed as a relative path just like
     * userinfo.getHeadimg.
     */
    private void initShareParam(Event.ProductDetailedImageClickEvent event) {
        String pic = event.getImgurl();
        //组合分享url
        String urls = myapp.getPostShareIp() + "pupkid=" + event.getPupkid() + "&pubid=" + event.
                getPubid() + "&tag=staging&recommend=" + myapp.getPfprofileId() + "&nickname=" +
                Uri.encode(myapp.getNickname()) + "&shareFace=" + Uri.encode(myapp.getUserimg());
        String content = MyUtils.getRandomTitle();
        shareId = event.getPupkid();
        shareTitle = event.getTitle();
        setShareParam(this, content, event.getTitle(), urls, pic.replace(myapp.getImageAddress(),
                ""));
    }

    /**
     * Results that carry no data return early, so neither share SDK callback sees them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // mSsoHandler comes from the base class and is null unless a share that needs it has set
        // it up.
        if (mSsoHandler != null) {
            /**
             * 重要：分享到新浪微博需要
             */
            mSsoHandler.authorizeCallBack(requestCode,
                    resultCode, data);
        }

        // QQ好友 / QQ空间分享的请求码
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData
                    (requestCode,
                            resultCode, data,
                            new BaseProductShareActivity.BaseUIListener());
        }
    }

    /**
     * 分享成功回调
     */
    @Override
    public void onShareSuccess(String shareType) {
        super.onShareSuccess(shareType);
        UmengUtils.onShareInfoEvent(getApplicationContext(), "post", shareId, shareTitle, shareType, "success", myapp.getPfprofileId(), myapp.getNickname());
    }

    /**
     * 分享失败回调
     */
    @Override
    public void onShareFailed(String shareType) {
        super.onShareFailed(shareType);
        UmengUtils.onShareInfoEvent(getApplicationContext(), "post", shareId, shareTitle, shareType, "failed", myapp.getPfprofileId(), myapp.getNickname());
    }

    /**
     * Name this page reports to the base class.
     */
    @Override
    public String getActivityName() {
        return "UserInfoMainActivity";
    }
}
