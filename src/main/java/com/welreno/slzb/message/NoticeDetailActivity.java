/*
 * Shows the signed-in user's system notifications in a list split into two tabs, "notice" and
 * "friend", chosen by each notification's type code. requestData posts a page number to the server
 * and stores each returned notification in the local FinalDb table, inserting new ones and
 * refreshing the follow state of known ones. loadData then reads the same page back from the
 * database, keeps only the rows for the current tab and fills mList, which the adapter displays.
 * Tapping a row opens a screen chosen by its type code, marks the row read in memory and in the
 * database, and posts an EventBus event so the unread dots are recomputed. Follow and unfollow
 * requests arrive as EventBus events, and after the server answers they lead to a reload from page
 * 1.
 */
package com.welreno.slzb.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.account.MyBillDetailActivity;
import com.welreno.slzb.adapter.NoticeAdapter;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.dataobject.NoticeMore;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.ordermanager.OrderDetailActivity;
import com.welreno.slzb.ordermanager.OrderManagerActivity;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.product.ImageTextDetailedActivity;
import com.welreno.slzb.product.PostCommentActivity;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.product.ProductParticipateActivity;
import com.welreno.slzb.user.GiftCardActivity;
import com.welreno.slzb.user.GiftCardPackageActivity;
import com.welreno.slzb.user.MessageSettingActivity;
import com.welreno.slzb.user.UserInfoCoupon;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.UnderlineTextView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * myapp, finalDb and the progress dialog helpers used below are not declared here, so they come
 * from SurveyFinalActivity or a class above it.
 */
public class NoticeDetailActivity extends SurveyFinalActivity implements View.OnClickListener {

    @ViewInject(id = R.id.back_img)
    ImageView back_img;

    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;

    @ViewInject(id = R.id.cart_btn)
    ImageView cart_btn; //客服按钮

    @ViewInject(id = R.id.empty_tv)
    TextView mEmptyTv;

    @ViewInject(id = R.id.empty_iv)
    ImageView mEmptyIv;

    @ViewInject(id = R.id.list_view)
    ListView mListView;

    /**
     * 没有数据时显示的view
     */
    @ViewInject(id = R.id.emp_layout)
    View mEmptyView;

    /**
     * 下拉刷新
     */
    @ViewInject(id = R.id.ptr_frame)
    PtrFrameLayout mPtrFrameLayout; //下拉刷新布局


    @ViewInject(id = R.id.list_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;  //加载更多容器

    /**
     * Wraps mList; every change to mList below is followed by notifyDataSetChanged so the rows
     * redraw.
     */
    private NoticeAdapter mAdapter;
    /**
     * Holds only the rows for the active tab. The adapter gets this same list, so it is cleared
     * and refilled in place and never replaced.
     */
    private List<Notice> mList = new ArrayList<>();
    /**
     * One-based page number, used both for the server request and for the database read (20 rows
     * per page in loadData). It is reset to 1 on pull-to-refresh, on a tab switch and after follow
     * events.
     */
    private int current_page = 1;

    /**
     * Set when the server returns an empty array. While it is set, load-more reads further pages
     * from the database without contacting the server.
     */
    private boolean mLoadFinish;


    @ViewInject(id = R.id.friend_tip_iv)
    ImageView friend_tip_iv;//朋友 标示

    @ViewInject(id = R.id.notice_tip_iv)
    ImageView notice_tip_iv;


    @ViewInject(id = R.id.rl_title2)
    RelativeLayout rl_title2;
    @ViewInject(id = R.id.rl_title1)
    RelativeLayout rl_title1;

    @ViewInject(id = R.id.title1)
    UnderlineTextView title1;

    @ViewInject(id = R.id.title2)
    UnderlineTextView title2;

    @ViewInject(id = R.id.setting_btn)
    ImageView setting_btn;//设置按钮

    /**
     * Always "notice" or "friend", the same values JudgeWhichTag returns. loadData keeps only rows
     * whose tag equals it, and the red-dot handler uses it to pick which dot to change.
     */
    private String tag = "notice"; //当前选中的通知类别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_view);
        // Pairs with the unregister in onDestroy. EventBus delivers the events to the two
        // onEventMainThread methods below on the main thread.
        EventBus.getDefault().register(this);
        initView();

    }


    /**
     * 初始化控件
     */
    private void initView() {

        mTitleTv.setVisibility(View.VISIBLE);

        mTitleTv.setText("通知");
        cart_btn.setVisibility(View.VISIBLE);
        cart_btn.setImageResource(R.mipmap.icon_kefu_white);

        mEmptyIv.setImageResource(R.mipmap.icon_message_notice_blank); //设置空数据
        mEmptyTv.setText("暂无通知消息");

        // The adapter receives mList itself, so later changes to mList show up after
        // notifyDataSetChanged.
        mAdapter = new NoticeAdapter(mList, this, myapp); //初始化

        mListView.setAdapter(mAdapter);

        // 下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh starts over at page 1 and clears mLoadFinish, so later load-more
                // requests go to the server again.
                current_page = 1;
                mLoadFinish = false;
                requestData();
            }
        });

        //加载更多
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                // The page is advanced before either path runs. If the server request fails, its
                // onFailure steps the page back so the same page is tried again.
                current_page += 1;

                if (!mLoadFinish) { //如果没加载完数据 则重新请求数据
                    requestData();
                } else {
                    // Reads the next page from the database only. For example, once a server page
                    // has come back empty, moving on to page 4 reads rows at offset (4-1)*20 = 60
                    // from the database.
                    loadData(current_page);
                }

            }
        });


        //列表的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Returns without doing anything if the position is past the end of mList.
                    if (mList.size() <= position) return;
                    Notice notice = mList.get(position);

                    // Routes by the string type code. A code matched by no branch opens nothing,
                    // but the row is still marked read below.
                    if ("1".equals(notice.getSysnotitype())) {
                        // 去爆料详情
                        openPostComment(notice.getDataid());

                    } else if ("2".equals(notice.getSysnotitype()) || "4".equals(notice.getSysnotitype())) {
                        //去店铺详情
                        getStoreDetail(notice.getDataid(), notice.getSysnotititle());

                    } else if ("7".equals(notice.getSysnotitype()) || "9".equals(notice.getSysnotitype())) {
                        //去订单详情
                        openSettlement(notice.getDataid());

                    } else if ("8".equals(notice.getSysnotitype())) {
                        // For type 8, dataid is passed on as the profile id of the user page.
                        openUser(notice.getDataid());

                    } else if ("6".equals(notice.getSysnotitype())) {
                        // Types 6, 7 and 9 all go to openSettlement, which expects dataid in the
                        // form "orderNo" or "orderNo,flag".
                        openSettlement(notice.getDataid());

                    } else if ("15".equals(notice.getSysnotitype())) {
                        // 去优惠券页面
                        openCouponActivity();

                    } else if ("11".equals(notice.getSysnotitype())) {
                        //去图文详情
                        openImageTextDetail(notice.getDataid());

                    } else if ("14".equals(notice.getSysnotitype()) || "20".equals(notice.getSysnotitype())) {
                        //去H5的webView
                        openHtmlActivity(notice.getMessage(), notice.getSysnotititle(), notice.getSysnotitype());

                    } else if ("17".equals(notice.getSysnotitype())) {
                        //去H5的webView
                        if (!TextUtils.isEmpty(notice.getMessage())) {

                            // For type 17 the message is a path template. The [profileId] and
                            // [sessionId] placeholders are replaced with the current user's values
                            // and the result is appended to the server base address. For example,
                            // "/p?u=[profileId]" with profile id "42" becomes base + "/p?u=42".
                            String url = myapp.getIpaddress3() + notice.getMessage().replace("[profileId]", myapp.getPfprofileId());
                            url = url.replace("[sessionId]", myapp.getSessionId());

                            openHtmlActivity(url, notice.getSysnotititle(), notice.getSysnotitype());

                        }

                    } else if ("18".equals(notice.getSysnotitype())) {
                        //去商超参与页面
                        Intent intent = new Intent(NoticeDetailActivity.this, ProductParticipateActivity.class);
                        //活动id
                        intent.putExtra("cardPkid", notice.getDataid());
                        // The notification's dataid is passed as "cardPkid".
                        startActivity(intent);

                    } else if ("21".equals(notice.getSysnotitype())) {
                        // 跳转到分类，商超首页
                        gotoMain("class", "productpage", "");


                    } else if ("22".equals(notice.getSysnotitype())) {
                        // 跳转到品牌馆，找同款
                        gotoMain("class", "findpage", "classify");

                    } else if ("23".equals(notice.getSysnotitype())) {
                        // 关注店铺
                        gotoMain("gotobrandpage", "findpage", "guanzhu");

                    } else if ("24".equals(notice.getSysnotitype())) {
                        // 跳转到潮流秀首页
                        gotoMain("class", "tideisee", "");


                    } else if ("25".equals(notice.getSysnotitype())) {
                        // 跳转到爆料首页
                        gotoMain("class", "homepage", "");


                    } else if ("26".equals(notice.getSysnotitype())) {
                        // 跳转到我的界面
                        gotoMain("class", "personpage", "");

                    } else if ("28".equals(notice.getSysnotitype())) {
                        // 跳转到我的会员礼包界面
                        gotoGiftCardPackage();


                    } else if ("29".equals(notice.getSysnotitype())) {
                        // 跳转到我的会员卡界面
                        openGiftCard();
                    } else if ("30".equals(notice.getSysnotitype())) {
                        // 跳转到账单详情
                        gotoBillDetal(notice.getDataid());
                    } else if ("31".equals(notice.getSysnotitype())) {
                        // 跳转到订单管理

                        Intent intent1 = new Intent(NoticeDetailActivity.this, OrderManagerActivity.class);
                        intent1.putExtra("index", 2);
                        startActivity(intent1);
                    }
                    // The in-memory row is marked read first, so it redraws as read even when no
                    // matching database row exists.
                    notice.setNew(false);
                    mAdapter.notifyDataSetChanged();

                    //更新当前的通知，改为已读（更新数据库）
                    Notice notice1 = finalDb.findById(notice.getMessid(), Notice.class);

                    // The lookup uses messid. A notification that was never stored locally is left
                    // as it is.
                    if (notice1 != null) {
                        notice1.setNew(false); //设置为已读
                        finalDb.update(notice1);
                    }


                    //发消息去更新 红点的显示
                    Event.MessageMainEvent messageMainEvent = new Event.MessageMainEvent();
                    // This activity's own handler for "refreshIsNew" rechecks mList for unread
                    // rows and updates the dot of the active tab.
                    messageMainEvent.setTag("refreshIsNew");

                    EventBus.getDefault().post(messageMainEvent);
                } catch (Exception e) {
                    // Any exception thrown while routing the click or marking the row read is
                    // caught here, so a bad row cannot crash the list.
                    e.printStackTrace();
                }
            }
        });

        // Both tab headers, the settings button and the back button are handled by the onClick
        // switch at the end of the class.
        rl_title2.setOnClickListener(this);
        rl_title1.setOnClickListener(this);

        setting_btn.setOnClickListener(this);//设置页面


        back_img.setOnClickListener(this);

        //客服
        cart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //调用系统的拨号界面
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        // Must run before initSelect, because initSelect reads the visibility of the tip icons set
        // here.
        JudgeWhichHaveUnRead();

        // Must run before requestData, so the first loadData already filters by the chosen tab.
        initSelect();

        current_page = 1;
        requestData();
    }

    /**
     * 初始化 选中 状态
     */
    private void initSelect() {
        //朋友通知
        if (friend_tip_iv.getVisibility() == View.VISIBLE && notice_tip_iv.getVisibility() == View.GONE) { //代表只有朋友的是未读的通知
            //朋友通知
            rl_title2.setSelected(true);
            // This branch runs only when the friend dot is visible and the notice dot is gone.
            // Both the container and its title text are marked selected so they draw the tab
            // state.
            rl_title1.setSelected(false);
            title1.setSelected(false);
            title2.setSelected(true);
            tag = "friend";
        } else {
            //全部通知
            rl_title1.setSelected(true);
            // Chosen when nothing is unread, when only notice rows are unread, or when both tabs
            // have unread rows.
            rl_title2.setSelected(false);
            title1.setSelected(true);
            title2.setSelected(false);
            tag = "notice";
        }
    }

    /**
     * 判断哪一类消息有未读
     */
    private void JudgeWhichHaveUnRead() {
        FinalDb finalDb = this.finalDb;
        String pfid = myapp.getPfprofileId();

        // Selects this user's rows whose isNew is stored as '1'. This method only ever makes dots
        // visible and never hides them.
        String where = "pfid ='" + pfid + "'" + "and isNew = '1'"; //查询未读消息 然后进行遍历去判断是那种通知
        List<Notice> notices = finalDb.findAllByWhere(Notice.class, where);
        if (notices != null && notices.size() > 0) {
            for (Notice notice : notices) {
                // For example, an unread type "8" row shows the friend dot and an unread type "15"
                // row shows the notice dot.
                String s = JudgeWhichTag(notice);
                if ("friend".equals(s)) {
                    friend_tip_iv.setVisibility(View.VISIBLE);
                } else {
                    notice_tip_iv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 判断是那种通知
     */
    private String JudgeWhichTag(Notice notice) {
        // Types 1, 8 and 11 are friend notifications. Every other code, including null, counts as
        // "notice".
        String judge = "notice";
        if ("1".equals(notice.getSysnotitype())) {
            judge = "friend";
        } else if ("8".equals(notice.getSysnotitype())) {
            judge = "friend";

        } else if ("11".equals(notice.getSysnotitype())) {
            judge = "friend";
        }

        return judge;
    }



    /**
     * 处理关注和取消关注的事件
     */
    public void onEventMainThread(Event.MyFollowEvent event) {
        // A follow request sends tag "0" and an unfollow request sends tag "1". The event also
        // carries the pkid, the pubid and the list index of the row.
        if ("userfollow".equals(event.getTag())) { //关注
            getFollowActivity("0", event.getPkid(), event.getPubid(), event.getIndex());
        } else if ("userNfollow".equals(event.getTag())) { //取消关注
            getFollowActivity("1", event.getPkid(), event.getPubid(), event.getIndex());
        } else if ("followSucce".equals(event.getTag())) {
            // getFollowActivity posts "followSucce" and "cancelFollow" after the server answers,
            // so each successful change ends in a page-1 reload from the server.
            current_page = 1;
            requestData();
        } else if ("cancelFollow".equals(event.getTag())) {//取消关注
            current_page = 1;
            requestData();
        }
    }

    /**
     * 改变 红点显示状态
     */
    public void onEventMainThread(Event.MessageMainEvent messageMainEvent) {

        try {
            if ("refreshIsNew".equals(messageMainEvent.getTag())) {

                // Only mList is scanned, and it holds just the active tab's rows. So only the
                // active tab's dot can change here; the other tab's dot stays as it was.
                boolean isNew = false;
                //检查 当前列表里是否有未读的
                for (int i = 0; i < mList.size(); i++) {

                    if (mList.get(i).isNew()) { //有一个 就是代表还有没看的未读新消息
                        isNew = true;
                        break;
                    }
                }


                if (isNew && "notice".equals(tag)) { //设置 通知 未读通知为显示
                    notice_tip_iv.setVisibility(View.VISIBLE);
                } else if (isNew && "friend".equals(tag)) {
                    friend_tip_iv.setVisibility(View.VISIBLE);
                } else if (!isNew && "notice".equals(tag)) {
                    notice_tip_iv.setVisibility(View.GONE);
                } else if (!isNew && "friend".equals(tag)) {
                    friend_tip_iv.setVisibility(View.GONE);
                }

                //通知去更改 未读数量
                Event.MessageMainEvent event = new Event.MessageMainEvent();
                // This handler also receives the event it posts here, but it ignores every tag
                // other than "refreshIsNew", so no loop occurs.
                event.setTag("changeNoticeNum");
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 请求网络数据
     */
    public void requestData() {

        // The request sends the user's profile id, the page and the session id.
        String url = myapp.getIpaddress3() + "/customize/control/getsysNotification";

        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("page", String.valueOf(current_page));
        params.put("sessionId", myapp.getSessionId());

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

                // The progress dialog is shown only for the first page; loading later pages shows
                // no dialog.
                if (current_page == 1) {
                    showProgressDialog();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                mPtrFrameLayout.refreshComplete();
                // Undoes the increment made by load-more so the same page is requested next time.
                // Page 1 is never lowered.
                if (current_page > 1) {
                    current_page -= 1;
                }
                // The second argument, true, keeps load-more available so the user can try again.
                mLoadMoreContainer.loadMoreFinish(mList.isEmpty(), true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                mPtrFrameLayout.refreshComplete();

                try {
                    // The response must be a JSON array of notifications. A parse error goes to
                    // the catch block, which still shows what the database holds.
                    JSONArray array = new JSONArray(responseString);
                    if (array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);

                            //加入数据库
                            Notice notice = GsonUtils.fromJson(json.toString(), Notice.class);
                            notice.setPfid(myapp.getPfprofileId());
                            //把 redatajson 中的 sendpfid 设置到通知上
                            if (notice != null) {
                                // The sender id is copied from the nested redatajson into a flat
                                // field. When rows are read back, loadData rebuilds redatajson
                                // from sendpfid, so the sender id survives the trip through the
                                // database.
                                NoticeMore reDatajson = notice.getRedatajson();
                                if (reDatajson != null && !TextUtils.isEmpty(reDatajson.getSendpfid())) {
                                    notice.setSendpfid(reDatajson.getSendpfid());
                                }
                            }


                            // Rows are keyed by messid. New messages are inserted. For known ones,
                            // only iffollow is taken from the server, so local fields such as the
                            // read flag are kept.
                            Notice notice1 = finalDb.findById(notice.getMessid(), Notice.class);
                            if (notice1 == null) {
                                finalDb.save(notice);
                            } else {
                                //更新一下关注 状态
                                notice1.setIffollow(notice.getIffollow());
                                finalDb.update(notice1);
                            }

                        }
                    } else {
                        // Once set, this flag stays true until the next pull-to-refresh,
                        // which resets both the page and this flag.
                        mLoadFinish = true; //已经加载完数据
                    }

                    // The page is always read back from the database, so stored rows appear even
                    // when this page brought nothing new.
                    loadData(current_page);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse or storage error, the list is still filled from the database
                    // before the error message is shown.
                    loadData(current_page);
                    makeText("加载失败，请稍后重试");
                }
            }
        });


    }

    /**
     * 从数据库获取数据
     */
    private void loadData(int page) {
        try {
            // Page 1 replaces the list's contents; later pages append to it.
            if (page == 1) {
                mList.clear();
            }

            FinalDb finalDb = this.finalDb;
            String pfid = myapp.getPfprofileId();

            String where = "pfid ='" + pfid + "'";

            int size = 20;
            // Newest first, 20 rows per page. For example, page 3 gives "limit 40,20", which is
            // rows 41 to 60. The tab filter is applied after the limit, so a page can add fewer
            // than 20 rows to the list, or none.
            String end = "sendtimedate DESC limit " + (page - 1) * size + "," + size;
            List<Notice> notices = finalDb.findAllByWhere(Notice.class, where, end);

            if (notices != null && notices.size() > 0) {

                for (Notice notice : notices) {
                    String s = JudgeWhichTag(notice);
                    if (tag.equals(s)) {


                        // Rebuilds the nested sender object from the flat field that requestData
                        // stored.
                        String redafrompfid = notice.getSendpfid();

                        if (!TextUtils.isEmpty(redafrompfid)) {
                            NoticeMore more = new NoticeMore();
                            more.setSendpfid(redafrompfid);
                            notice.setRedatajson(more);
                        }

                        mList.add(notice);

                    }
                }

                // 设置是否要继续加载更多
                mLoadMoreContainer.loadMoreFinish(mList.isEmpty(), true);

            } else {
                // 设置是否要继续加载更多
                mLoadMoreContainer.loadMoreFinish(mList.isEmpty(), false);
            }

            mAdapter.notifyDataSetChanged();

            //显示空的view
            if (mList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关注 和 取消关注
     *
     * @param tag   关注 和 取消 标示
     * @param pkid  关注的pkid
     * @param pubid 关注的pubid
     * @param index 选中的index（列表中 ）
     */
    public void getFollowActivity(final String tag, String pkid, String pubid, final int index) {
        try {
            // A user who is not logged in is sent to the register screen and no request is made.
            if (!myapp.isLogin()) {
                openRegistView();
                return;
            }
            // The row is taken by index when the request is made, and the reply updates that
            // object. If mList changes while the request is pending, the update still goes to this
            // object.
            final Notice notice = mList.get(index);
            String url = myapp.getIpaddress3() + "/customize/control/likefollow";

            RequestParams params = new RequestParams();

            params.put("sessionId", myapp.getSessionId());
            params.put("tag", tag);
            // The followed person's pkid is sent as "pfid", the pubid as "gid" and the current
            // user as "userid".
            params.put("storeid", "");
            params.put("type", "person");
            params.put("userid", myapp.getPfprofileId());
            params.put("gid", pubid);
            params.put("pfid", pkid); //被关注的人id

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure the list and the database stay unchanged.
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();

                        JSONObject json = new JSONObject(responseString);
                        String code = json.getString("tag");

                        // notice was taken from mList when the follow was requested.
                        Notice notice1 = finalDb.findById(notice.getMessid(), Notice.class);


                        // The server's reply decides the outcome, not the tag that was sent. "1"
                        // or "0" means followed and "2" means unfollowed. Any other value changes
                        // nothing, though the list is still redrawn.
                        if (code.equals("1") || code.equals("0")) {
                            //关注成功
                            UmengUtils.onFollowPersonEvent(getApplicationContext(), notice.getDataid(), notice.getSysnotititle());

                            // The follow state is kept as the string "true" or "false", both in
                            // memory and in the database.
                            notice.setIffollow("true");

                            if (notice1 != null) { //更新一下通知
                                notice1.setIffollow("true");
                                finalDb.update(notice1);
                            }

                            Event.MyFollowEvent myFollowEvent = new Event.MyFollowEvent();
                            myFollowEvent.setTag("followSucce");
                            // This activity receives this event and reloads page 1 from the
                            // server.
                            EventBus.getDefault().post(myFollowEvent);

                        } else if (code.equals("2")) {
                            //取消关注
                            UmengUtils.onUnFollowPersonEvent(getApplicationContext(), notice.getDataid(), notice.getSysnotititle());

                            notice.setIffollow("false");

                            if (notice1 != null) {
                                notice1.setIffollow("false");
                                finalDb.update(notice1);
                            }

                            Event.MyFollowEvent myFollowEvent = new Event.MyFollowEvent();
                            myFollowEvent.setTag("cancelFollow");
                            EventBus.getDefault().post(myFollowEvent);
                        }

                        mAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        // Only JSON errors are caught here. The dialog has already been hidden
                        // before parsing starts.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 跳转到分类、品牌馆、同款、潮流秀、爆料
     */

    public void gotoMain(String tag, String tabTag, String secTag) {
        //跳转
        Event.HometClassBtnClickEvent btnClickEvent = new Event.HometClassBtnClickEvent();
        btnClickEvent.setTag(tag);
        btnClickEvent.setTabTag(tabTag);
        // secTag is set only when it is not empty; otherwise the event keeps its default value.
        if (!TextUtils.isEmpty(secTag)) {
            btnClickEvent.setSecTag(secTag);
        }

        EventBus.getDefault().post(btnClickEvent);

        // Closes this screen right after posting the navigation event, which returns to whichever
        // activity lies beneath it.
        finish();
    }

    /**
     * 跳转到我的会员礼包界面
     */
    public void gotoGiftCardPackage() {
        Intent intent = new Intent(this, GiftCardPackageActivity.class);
        this.startActivity(intent);
    }

    /**
     * 跳转到我的会员卡界面
     */
    public void openGiftCard() {
        Intent intent = new Intent(this, GiftCardActivity.class);
        this.startActivity(intent);
    }

    /**
     * 跳转到账单详情
     */
    public void gotoBillDetal(String applyId) {
        Intent intent = new Intent(this, MyBillDetailActivity.class);
        intent.putExtra("applyId", applyId);
        startActivity(intent);
    }

    /**
     * 去店铺详情
     *
     * @param storeId 店铺id
     */
    public void getStoreDetail(String storeId, String name) {

        // For types 2 and 4, dataid is passed as the store id and the notification title as the
        // name, with tag "store".
        Intent intent = new Intent(this, CategoryThemeActivity.class);
        intent.putExtra("storeid", storeId);
        intent.putExtra("name", name);
        intent.putExtra("tag", "store");

        intent.putExtra("fromPage", "通知页面");

        startActivity(intent);


    }

    /**
     * 跳转到商品详情
     */
    public void openProductDetail(String productId) {
        Intent intent = new Intent(this, ProductDetailedActivity.class);
        intent.putExtra("productId", productId);

        intent.putExtra("fromPage", "通知页面");

        startActivity(intent);
    }

    /**
     * 跳转到html
     */
    public void openHtmlActivity(String url, String name, String type) {
        // Does nothing when url is empty or is the literal text "null".
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            Intent intent = new Intent(this, HtmlWebViewActivity.class);
            intent.putExtra("url", url);

            intent.putExtra("name", name);

            // Type 17 gets the extra tag "收益" and type 14 gets "share". Other types, such as 20,
            // get no tag.
            if ("17".equals(type)) {
                intent.putExtra("tag", "收益");
            } else if ("14".equals(type)) {
                intent.putExtra("tag", "share");
            }
            startActivity(intent);
        }
    }


    /**
     * 跳转到优惠券界面
     */
    public void openCouponActivity() {
        Intent intent = new Intent(this, UserInfoCoupon.class);
        startActivity(intent);
    }

    /**
     * 跳转到图文详情
     */
    public void openImageTextDetail(String pkid) {
        Intent intent = new Intent(this, ImageTextDetailedActivity.class);
        // The same id is passed both as "pubid" and as "pkid".
        intent.putExtra("pubid", pkid);
        intent.putExtra("pkid", pkid);

        intent.putExtra("fromPage", "通知页面");
        startActivity(intent);
    }

    /**
     * 爆料详情
     */
    public void openPostComment(String pubid) {
        Intent intent = new Intent(this, PostCommentActivity.class);
        intent.putExtra("pubid", pubid);
        // As in openImageTextDetail, one id fills both the "pubid" and "pkid" extras.
        intent.putExtra("pkid", pubid);
        startActivity(intent);
    }


    /**
     * 去订单详情页
     */
    public void openSettlement(String dataid) {
        try {

            // dataid has the form "orderNo" or "orderNo,flag". For example, "A12,2" gives orderno
            // "A12" with tag "new", "A12,1" gives "old", and "A12" alone gives an empty tag. A
            // null dataid throws here, and the catch below swallows it.
            String[] dataids = dataid.split(",");

            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderno", dataids[0]); //订单号
            if (dataids.length >= 2 && "2".equals(dataids[1])) { //代表新订单
                intent.putExtra("tag", "new");
            } else if (dataids.length >= 2 && "1".equals(dataids[1])) { //代表旧订单
                intent.putExtra("tag", "old");
            } else {
                intent.putExtra("tag", "");
            }

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;


            case R.id.rl_title1: //点击全部通知
                tag = "notice"; //设置当前通知为通知
                current_page = 1;
                // Switching tabs only re-reads page 1 from the database; no server call is made
                // and mLoadFinish is left unchanged.
                loadData(current_page);

                rl_title1.setSelected(true);
                rl_title2.setSelected(false);
                title1.setSelected(true);
                title2.setSelected(false);


                break;


            case R.id.rl_title2://点击朋友通知
                tag = "friend"; //设置当前通知为朋友通知
                current_page = 1;
                loadData(current_page);

                rl_title2.setSelected(true);
                rl_title1.setSelected(false);
                title1.setSelected(false);
                title2.setSelected(true);


                break;

            //去设置页面
            case R.id.setting_btn:
                Intent intent = new Intent(this, MessageSettingActivity.class);
                startActivity(intent);

                break;
        }

    }

    /**
     * 跳转到用户主页
     */
    private void openUser(String pfid) {
        Intent intent = new Intent(this, UserInfoMainActivity.class);
        // pfid identifies whose user page to open.
        intent.putExtra("pfid", pfid);
        intent.putExtra("fromPage", "通知页面");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the parent teardown, so this activity gets no more events once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public String getActivityName() {
        // Returns a fixed name for this screen to the base class.
        return "NoticeDetailActivity";
    }
}
