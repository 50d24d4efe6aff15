/*
 * Builds the personal "my info" tab: it loads the signed-in user's profile and renders the header,
 * then role-specific sections and a set of server-configured entry cards, and finally the badge
 * counts and earnings figures. Control runs in a chain. getUserInfoDetail parses the profile into
 * userinfo, shows or hides the student, teacher and role-switch sections, then calls loadHreadData
 * and loadCardData. loadCardData refills the grid and list that back the adapters, then calls
 * getTabNum, which writes unread counts and order numbers into those same entries. When a response
 * cannot be parsed as JSON, a re-login with the stored credentials runs and then repeats the
 * profile request. EventBus handlers and item clicks update the shared state or open the screen
 * that matches the tapped entry.
 */
package com.welreno.slzb.tab.framentTab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.Topic.TopicCommon;
import com.welreno.slzb.Topic.TopicForPostListActivity;
import com.welreno.slzb.account.ApplyDesignerActivity;
import com.welreno.slzb.account.ApplySalesActivity;
import com.welreno.slzb.account.CashBackListActivity;
import com.welreno.slzb.account.CashBackStatisticAcitivity;
import com.welreno.slzb.account.MyAccountInfoActivity;
import com.welreno.slzb.account.MyRealNameIdentifyActivity;
import com.welreno.slzb.account.MyTeamActivity;
import com.welreno.slzb.adapter.DynamicCollegeBindAdapter;
import com.welreno.slzb.adapter.DynamicMyInfoAdapter;
import com.welreno.slzb.adapter.DynamicMyInfoVerticalAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.dataobject.CollegeBind;
import com.welreno.slzb.dataobject.CommissionObj;
import com.welreno.slzb.dataobject.FormMataData;
import com.welreno.slzb.dataobject.Notice;
import com.welreno.slzb.dataobject.RoleTypeObj;
import com.welreno.slzb.dataobject.UserInfoObj;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.message.ConversationListActivity;
import com.welreno.slzb.message.NoticeDetailActivity;
import com.welreno.slzb.ordermanager.OrderCourseListTabActivity;
import com.welreno.slzb.ordermanager.OrderManagerActivity;
import com.welreno.slzb.publish.PublishViewActivity;
import com.welreno.slzb.shopingcart.DeliveryAddressListActivity;
import com.welreno.slzb.shopingcart.MyIdentifyListActivity;
import com.welreno.slzb.silunew.CardOpenSuccActivity;
import com.welreno.slzb.silunew.SelfEmployedPersonShowActivity;
import com.welreno.slzb.silunew.SiluNewSettingActivity;
import com.welreno.slzb.silunew.WalletActivity;
import com.welreno.slzb.statistics.EmployeeBindingActivity;
import com.welreno.slzb.tab.MainFragmentTabActivity;
import com.welreno.slzb.user.GiftCardActivity;
import com.welreno.slzb.user.MyCollectionProductActivty;
import com.welreno.slzb.user.MyFollowUserActivity;
import com.welreno.slzb.user.MyGuanzhuActivity;
import com.welreno.slzb.user.MyShareProductActivty;
import com.welreno.slzb.user.SelCollegeActivity;
import com.welreno.slzb.user.TeacherManagerActivity;
import com.welreno.slzb.user.UserInfoCoupon;
import com.welreno.slzb.user.UserInfoEditActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.XUtilCommonCallback;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.dialog.HintJustDialog;
import com.welreno.slzb.util.dialog.PopupTipDialog;
import com.welreno.slzb.util.dialog.SelectIdentityDialog;
import com.welreno.slzb.util.dialog.SelectRoleTypeDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.dialog.WxhVipDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.guide.CircleLightShape;
import com.welreno.slzb.util.guide.HighLight;
import com.welreno.slzb.util.guide.HightLightView;
import com.welreno.slzb.util.guide.OnBottomPosCallback;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.NoScrollGridView;
import com.welreno.slzb.util.widget.NoScrollListView;
import com.welreno.slzb.util.widget.WxhHRelativeLayout;
import com.welreno.slzb.util.widget.WxhImageButton;
import com.welreno.slzb.wxapi.MD5Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.minofen.finance.business.FinanceWebMainActivity;
import com.minofen.finance.common.FinanceInitor;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 我的
 */
public class MyInfoFrament extends BaseFragment implements View.OnClickListener {

    private WxhHRelativeLayout order_all_hl;
    private WxhHRelativeLayout notice_hl;
    private WxhHRelativeLayout msg_hl;
    private WxhHRelativeLayout tel_hl;
    private WxhImageButton order_pay_ib;
    private WxhImageButton order_send_ib;
    private WxhImageButton order_receive_ib;
    private WxhImageButton order_comment_ib;
    private WxhImageButton order_service_ib;
    private ImageView setting_btn;
    private ImageView hread_iv;
    private ImageView employee_iv;
    private SimpleDraweeView user_vip_iv;
    private SimpleDraweeView daren_vip_iv;

    private TextView name_tv;
    private TextView commission_tv;
    private TextView friends_tv;
    private TextView follow_tv;
    private TextView fans_tv;
    private TextView code_tv;
    private TextView college_add;
    private TextView teacher_add;
    private TextView qinming_tv;
    private TextView friends_tv_show;
    private TextView roletype_title;
    private TextView roletype_change;
    private TextView follow_tv_name;
    private TextView fans_tv_name;
    private RelativeLayout hread_top_ll;
    private LinearLayout dynamic_ll;
    private View space_view;
    private RelativeLayout hread_rl;
    private LinearLayout root, v1_ll, v4_ll,college_ll, class_ll, teacher_ll, head_bg_ll;
    private LinearLayout myinfo_head_bg,rotype_change_ll;
    private LinearLayout myinfo_guanzhu_ll, myinfo_fensi_ll,myinfo_huoban_ll;
    private SimpleDraweeView myinfo_dengji_img;

    /**
     * Pixel width and height given to the grade badge image in initViews, and subtracted from the
     * header height when the badge's bottom margin is worked out.
     */
    private int imghw = 140;
    private NoScrollGridView mDynamicGridView, my_bind_college_grid, my_bind_class_grid, my_bind_teacher_grid;
    private NoScrollListView mDynamicListView;
    /**
     * 动态数据
     */
    private List<CardDetail> mDynamicData = new ArrayList<>();
    /**
     * Backs the vertical card list; filled from the CARD033 card, while mDynamicData backs the
     * grid.
     */
    private List<CardDetail> mDynamicVerticalData = new ArrayList<>();
    /**
     * Entries bound to the student college grid, replaced on each successful getMySchoolList
     * response.
     */
    private List<CollegeBind> mDynamicCollegeBind = new ArrayList<>();
    /**
     * Entries bound to the teacher grid, replaced on each successful getTeacherSchoolList
     * response.
     */
    private List<CollegeBind> mDynamicCollegeBindTeacher = new ArrayList<>();
    private DynamicMyInfoAdapter mDynamicAdapter;
    private DynamicMyInfoVerticalAdapter mDynamicVerticalAdapter;
    private DynamicCollegeBindAdapter dynamicCollegeBindAdapter, dynamicCollegeBindTeacherAdapter;
    protected DisplayImageOptions headOption;
    /**
     * Member-benefit data parsed in getTabNum; the commission_tv click opens a dialog with it only
     * once it is set and userinfo is also set.
     */
    private CommissionObj cinfo;
    /**
     * Created on first use by showRealIdentifyDialog and reused afterwards.
     */
    private WxhTwoButonDialog mIdentifyDialog;
    /**
     * Most recently parsed profile; kept across recreation through onSaveInstanceState and read by
     * loadHreadData, OnItemClick and the click and follow handlers.
     */
    private UserInfoObj userinfo;
    /**
     * Opened in onViewCreated; refreshNoticeNum reads unread notices from it, so notice counting
     * only works after the view has been created.
     */
    private FinalDb finalDb;
    /**
     * Unread notice and message counts; their sum is posted to the host as the tab badge whenever
     * either changes through a MessageMainEvent.
     */
    private int unReadNoticeNum;
    private int unReadMsgNum;
    /**
     * Stops repeated re-login: set when a profile response fails to parse and a re-login starts,
     * cleared as soon as a later profile response parses.
     */
    private boolean mSessionRetried;

    //引导页
    private HighLight mHightLight;
    /**
     * Animation on the guide tip image; set to null when the guide is dismissed or the fragment is
     * hidden.
     */
    Animation mGuideAnim;
    private TextView money_one_tv, money_two_tv, money_all_tv, money_all_titleTv, money_two_titleTv, money_one_titleTv;
    /**
     * Red-packet popup, created on the first "nred" tap and reused so only one instance is shown.
     */
    private PopupTipDialog tipDialog;
    /**
     * Pull-to-refresh container; each request callback calls refreshComplete on it to end the
     * refresh indicator.
     */
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ScrollView mScorllView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts until onDestroy and delivers the Event types handled by the
        // onEventMainThread methods below.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Avatar options: the same default avatar is shown while loading, for an empty URL and on
        // failure, with memory and disk caching and RGB_565 bitmaps to reduce memory use.
        headOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.im_group_default_user_avatar)
                .showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
                .showImageOnFail(R.mipmap.im_group_default_user_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.my_info_view, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the profile lets a recreated fragment draw the header at once, before the new
        // profile request returns.
        super.onSaveInstanceState(outState);
        if (userinfo != null)
            outState.putSerializable("userinfo", userinfo);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setUnReadNum below, because refreshNoticeNum queries this database.
        finalDb = FinalDb.create(getActivity(), "menineapp.db", true, 1, null);
        if (savedInstanceState != null) {
            // The cast is done only when data was saved; otherwise userinfo stays null.
            Serializable serializedData = savedInstanceState.getSerializable("userinfo");
            userinfo = serializedData != null ? (UserInfoObj) serializedData : null;
        }
        // The request is asynchronous, so the loadHreadData call after it draws only the restored
        // profile; with no saved state it returns at once and the header waits for the response.
        getUserInfoDetail();
        setUnReadNum();
        loadHreadData();
    }

    private void initViews(View view) {
        order_all_hl = (WxhHRelativeLayout) view.findViewById(R.id.order_all_hl);
        notice_hl = (WxhHRelativeLayout) view.findViewById(R.id.notice_hl);
        msg_hl = (WxhHRelativeLayout) view.findViewById(R.id.msg_hl);

        tel_hl = (WxhHRelativeLayout) view.findViewById(R.id.tel_hl);
        // The phone row hides its arrow but keeps the space it occupies.
        tel_hl.arrImg.setVisibility(View.INVISIBLE);
        order_pay_ib = (WxhImageButton) view.findViewById(R.id.order_pay_ib);
        order_send_ib = (WxhImageButton) view.findViewById(R.id.order_send_ib);
        order_receive_ib = (WxhImageButton) view.findViewById(R.id.order_receive_ib);
        order_comment_ib = (WxhImageButton) view.findViewById(R.id.order_comment_ib);
        order_service_ib = (WxhImageButton) view.findViewById(R.id.order_service_ib);
        setting_btn = (ImageView) view.findViewById(R.id.setting_btn);
        hread_iv = (ImageView) view.findViewById(R.id.hread_iv);
        employee_iv = (ImageView) view.findViewById(R.id.employee_iv);
        user_vip_iv = (SimpleDraweeView) view.findViewById(R.id.user_vip_iv);
        daren_vip_iv = (SimpleDraweeView) view.findViewById(R.id.daren_vip_iv);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        commission_tv = (TextView) view.findViewById(R.id.commission_tv);
        friends_tv = (TextView) view.findViewById(R.id.friends_tv);
        follow_tv = (TextView) view.findViewById(R.id.follow_tv);
        fans_tv = (TextView) view.findViewById(R.id.fans_tv);
        code_tv = (TextView) view.findViewById(R.id.code_tv);
        college_add = (TextView) view.findViewById(R.id.college_add);
        teacher_add = (TextView) view.findViewById(R.id.teacher_add);
        qinming_tv = (TextView) view.findViewById(R.id.qinming_tv);
        friends_tv_show = (TextView) view.findViewById(R.id.friends_tv_show);
        roletype_title = (TextView) view.findViewById(R.id.roletype_title);
        roletype_change = (TextView) view.findViewById(R.id.roletype_change);
        follow_tv_name = (TextView) view.findViewById(R.id.follow_tv_name);
        fans_tv_name = (TextView) view.findViewById(R.id.fans_tv_name);
        hread_top_ll = (RelativeLayout) view.findViewById(R.id.hread_top_ll);
        dynamic_ll = (LinearLayout) view.findViewById(R.id.dynamic_ll);
        space_view = view.findViewById(R.id.space_view);
        hread_rl = (RelativeLayout) view.findViewById(R.id.hread_rl);
        root = (LinearLayout) view.findViewById(R.id.root);
        v1_ll = (LinearLayout) view.findViewById(R.id.v1_ll);
        v4_ll = (LinearLayout) view.findViewById(R.id.v4_ll);
        college_ll = (LinearLayout) view.findViewById(R.id.college_ll);
        class_ll = (LinearLayout) view.findViewById(R.id.class_ll);
        teacher_ll = (LinearLayout) view.findViewById(R.id.teacher_ll);
        head_bg_ll = (LinearLayout) view.findViewById(R.id.head_bg_ll);
        myinfo_head_bg = (LinearLayout) view.findViewById(R.id.myinfo_head_bg);
        rotype_change_ll = (LinearLayout) view.findViewById(R.id.rotype_change_ll);
        myinfo_guanzhu_ll = (LinearLayout) view.findViewById(R.id.myinfo_guanzhu_ll);
        myinfo_fensi_ll = (LinearLayout) view.findViewById(R.id.myinfo_fensi_ll);
        myinfo_huoban_ll = (LinearLayout) view.findViewById(R.id.myinfo_huoban_ll);
        myinfo_dengji_img = (SimpleDraweeView) view.findViewById(R.id.myinfo_dengji_img);
        // All header sizes derive from the screen width with integer division from left to right.
        // For a 1080 px wide screen: background 540, top block 648, avatar row 216, badge area
        // 1080*3/5*4/5 = 518, badge bottom margin 518-140 = 378 and avatar width 216.
        RelativeLayout.LayoutParams mpLayoutParams = (RelativeLayout.LayoutParams) myinfo_head_bg.getLayoutParams();
        mpLayoutParams.height = myapp.getScreenWidth() / 2;
        LinearLayout.LayoutParams cLayoutParams = (LinearLayout.LayoutParams) hread_top_ll.getLayoutParams();
        cLayoutParams.height = myapp.getScreenWidth() * 3 / 5;
        RelativeLayout.LayoutParams hreadRLP = (RelativeLayout.LayoutParams) hread_rl.getLayoutParams();
        hreadRLP.height = myapp.getScreenWidth() / 5;
        int dengjiH = myapp.getScreenWidth() * 3 / 5 * 4 / 5;
        RelativeLayout.LayoutParams mDengjiLayoutParams = (RelativeLayout.LayoutParams) head_bg_ll.getLayoutParams();
        mDengjiLayoutParams.height = dengjiH;
        ViewGroup.LayoutParams vpLayoutParams = myinfo_dengji_img.getLayoutParams();
        vpLayoutParams.height = imghw;
        vpLayoutParams.width = imghw;
        myinfo_dengji_img.setLayoutParams(vpLayoutParams);
        // The params are read again and cast to RelativeLayout params, so the badge's parent in
        // the layout must be a RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams mBottomLayoutParams = (RelativeLayout.LayoutParams) myinfo_dengji_img.getLayoutParams();
        mBottomLayoutParams.bottomMargin = dengjiH - imghw;
        myinfo_dengji_img.setLayoutParams(mBottomLayoutParams);

        RelativeLayout.LayoutParams vllLayoutParams = (RelativeLayout.LayoutParams) hread_iv.getLayoutParams();
        vllLayoutParams.width = myapp.getScreenWidth() / 5;

        money_two_tv = (TextView) view.findViewById(R.id.money_two_tv);
        money_one_tv = (TextView) view.findViewById(R.id.money_one_tv);
        money_all_tv = (TextView) view.findViewById(R.id.money_all_tv);
        money_two_titleTv = (TextView) view.findViewById(R.id.money_two_titleTv);
        money_one_titleTv = (TextView) view.findViewById(R.id.money_one_titleTv);
        money_all_titleTv = (TextView) view.findViewById(R.id.money_all_titleTv);
        // The three earnings rows are handled by onClick, which opens the rebate detail lists.
        view.findViewById(R.id.money_one_ll).setOnClickListener(this);
        view.findViewById(R.id.money_two_ll).setOnClickListener(this);
        view.findViewById(R.id.money_all_rl).setOnClickListener(this);

        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        mScorllView = (ScrollView) view.findViewById(R.id.scrollView);

        order_all_hl.setOnClickListener(this);
        order_pay_ib.setOnClickListener(this);
        order_send_ib.setOnClickListener(this);
        order_receive_ib.setOnClickListener(this);
        order_comment_ib.setOnClickListener(this);
        order_service_ib.setOnClickListener(this);
        tel_hl.setOnClickListener(this);
        notice_hl.setOnClickListener(this);
        msg_hl.setOnClickListener(this);
        setting_btn.setOnClickListener(this);
        commission_tv.setOnClickListener(this);
        friends_tv.setOnClickListener(this);
        follow_tv.setOnClickListener(this);
        fans_tv.setOnClickListener(this);
        hread_rl.setOnClickListener(this);
        hread_iv.setOnClickListener(this);
        college_add.setOnClickListener(this);
        teacher_add.setOnClickListener(this);
        roletype_change.setOnClickListener(this);
        follow_tv_name.setOnClickListener(this);
        fans_tv_name.setOnClickListener(this);
        friends_tv_show.setOnClickListener(this);
        head_bg_ll.setOnClickListener(this);

        mDynamicGridView = (NoScrollGridView) view.findViewById(R.id.dynamic_myinfo_gridview);
        mDynamicListView = (NoScrollListView) view.findViewById(R.id.dynamic_myinfo_listview);
        my_bind_college_grid = (NoScrollGridView) view.findViewById(R.id.my_bind_college_grid);
        my_bind_class_grid = (NoScrollGridView) view.findViewById(R.id.my_bind_class_grid);
        my_bind_teacher_grid = (NoScrollGridView) view.findViewById(R.id.my_bind_teacher_grid);
        // The adapters hold these same list objects, so the loaders clear and refill the lists in
        // place and call notifyDataSetChanged; assigning new lists to the fields would detach them
        // from the adapters.
        mDynamicAdapter = new DynamicMyInfoAdapter(getActivity(), mDynamicData);
        mDynamicGridView.setAdapter(mDynamicAdapter);
        mDynamicVerticalAdapter = new DynamicMyInfoVerticalAdapter(getActivity(), mDynamicVerticalData);
        mDynamicListView.setAdapter(mDynamicVerticalAdapter);
        dynamicCollegeBindAdapter = new DynamicCollegeBindAdapter(getActivity(), mDynamicCollegeBind);
        my_bind_college_grid.setAdapter(dynamicCollegeBindAdapter);
        dynamicCollegeBindTeacherAdapter = new DynamicCollegeBindAdapter(getActivity(), mDynamicCollegeBindTeacher);
        my_bind_teacher_grid.setAdapter(dynamicCollegeBindTeacherAdapter);
        // The grid and the vertical list share one click dispatcher and pass their own backing
        // list, so the position indexes the matching list.
        mDynamicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                OnItemClick(mDynamicData, index);
            }
        });
        mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                OnItemClick(mDynamicVerticalData, index);
            }
        });
        my_bind_college_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Opens the course order list for the tapped school with tab index 0; passing the
                // student number also adds the college extras.
                CollegeBind collegeBind = mDynamicCollegeBind.get(index);
                checkMyClassOrder(0, collegeBind.getSchoolName(), collegeBind.getStudentNo());
            }
        });
        my_bind_teacher_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Opens teacher management with the school id and teacher number of the tapped
                // entry.
                CollegeBind collegeBind = mDynamicCollegeBindTeacher.get(index);
                openTeacheActivity(collegeBind.getSchoolId(), collegeBind.getTeacherNo());
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the scroll view cannot scroll further up, so
                // pulling in the middle of the page scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScorllView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloading the profile reloads everything, since getUserInfoDetail leads on to
                // the header, cards and counts; its callbacks end the refresh.
                getUserInfoDetail();
            }
        });
        MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(-1, -2);
        header.setLayoutParams(layoutParams);
        // Header padding of 15 dp above and 10 dp below, converted to pixels.
        header.setPadding(0, DisplayUtil.dip2px(getResources(), 15), 0, DisplayUtil.dip2px(getResources(), 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // Keeps the content still while the header is pulled out.
        mPtrFrameLayout.setPinContent(true);
    }

    public void getMyBindCollege() {
        // Fetches the college bindings of a student user, selected by the getMySchoolList apitag
        // on the school service endpoint.
        String url = myapp.getIpaddress() + "/customize/control/gjyschoolservice";
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("apitag", "getMySchoolList");
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure ends the pull indicator and shows a "load failed, retry later" toast;
                // the list keeps its previous entries.
                mPtrFrameLayout.refreshComplete();
                makeText("加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    mPtrFrameLayout.refreshComplete();
                    // mypDialog is an inherited progress dialog; it is dismissed here in case one
                    // is still showing.
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    JSONObject jsonObj = new JSONObject(responseString);
                    // The list is cleared only when the response has a "data" key, so a response
                    // without it leaves the old entries in place.
                    if (jsonObj.has("data")) {
                        mDynamicCollegeBind.clear();
                        JSONArray jsonArray = new JSONArray(jsonObj.getString("data"));
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                // Each element is mapped on its own and entries that GsonUtils
                                // returns as null are skipped, so one bad element does not drop
                                // the rest.
                                CollegeBind collegeBind = GsonUtils.fromJson((jo.toString()), CollegeBind.class);
                                if (collegeBind != null)
                                    mDynamicCollegeBind.add(collegeBind);
                            }

                            dynamicCollegeBindAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON starts a re-login with the stored
                    // credentials, which ends by requesting the profile again.
                    getExceptionEvent();
                }
            }
        });
    }

    public void getMyBindCollegeTeacher() {
        // Same flow as getMyBindCollege, but the getTeacherSchoolList apitag fills the teacher
        // grid.
        String url = myapp.getIpaddress() + "/customize/control/gjyschoolservice";
        RequestParams params = new RequestParams();
        params.put("pfid", myapp.getPfprofileId());
        params.put("apitag", "getTeacherSchoolList");
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mPtrFrameLayout.refreshComplete();
                makeText("加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    mPtrFrameLayout.refreshComplete();
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    JSONObject jsonObj = new JSONObject(responseString);
                    if (jsonObj.has("data")) {
                        mDynamicCollegeBindTeacher.clear();
                        JSONArray jsonArray = new JSONArray(jsonObj.getString("data"));
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                CollegeBind collegeBind = GsonUtils.fromJson((jo.toString()), CollegeBind.class);
                                if (collegeBind != null)
                                    mDynamicCollegeBindTeacher.add(collegeBind);
                            }
                            dynamicCollegeBindTeacherAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getExceptionEvent();
                }
            }
        });
    }

    /*** 通过sessionId获取我的个人资料 **/
    public void getUserInfoDetail() {

        // The profile comes from the getIpaddress3 host, identified by the session id and profile
        // id.
        String url = myapp.getIpaddress3() + "/customize/control/getMobPesonDetail2";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mPtrFrameLayout.refreshComplete();
                makeText("加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    mPtrFrameLayout.refreshComplete();
                    if (mypDialog != null)
                        mypDialog.dismiss();
                    JSONObject jsonObj = new JSONObject(responseString);
                    // Reached only once the body parses as JSON, so the next parse failure may
                    // start a new re-login.
                    mSessionRetried = false;
                    // Gson mapping is tried first; only when GsonUtils returns null is the object
                    // built field by field, where optString gives "" for a missing key.
                    userinfo = GsonUtils.fromJson(jsonObj.toString(), UserInfoObj.class);
                    if (userinfo == null) {
                        userinfo = new UserInfoObj();
                        userinfo.setFashiongradename(jsonObj.optString("fashiongradename"));
                        userinfo.setClikenum(jsonObj.optString("clikenum"));
                        userinfo.setSalsenum(jsonObj.optString("salsenum"));
                        userinfo.setIffollow(jsonObj.optString("iffollow"));
                        userinfo.setBuynum(jsonObj.optString("buynum"));
                        userinfo.setFashiongrade(jsonObj.optString("fashiongrade"));
                        userinfo.setGener(jsonObj.optString("gener"));
                        userinfo.setHeadimg(jsonObj.optString("headimg"));
                        userinfo.setProfilegrade(jsonObj.optString("profilegrade"));
                        userinfo.setFollowstore(jsonObj.optString("followstore"));
                        userinfo.setFashiontypeid(jsonObj.optString("fashiontypeid"));
                        userinfo.setFollownum(jsonObj.optString("follownum"));
                        userinfo.setFashionname(jsonObj.optString("fashionname"));
                        userinfo.setTitle(jsonObj.optString("title"));
                        userinfo.setForwardnum(jsonObj.optString("forwardnum"));
                        userinfo.setFannum(jsonObj.optString("fannum"));
                        userinfo.setBgimg(jsonObj.optString("bgimg"));
                        userinfo.setRecommendnum(jsonObj.optString("recommendnum"));
                        userinfo.setAddress(jsonObj.optString("address"));
                        userinfo.setIncome(jsonObj.optString("income"));
                        userinfo.setName(jsonObj.optString("name"));
                        userinfo.setGradname(jsonObj.optString("gradname"));
                        userinfo.setRoletype(jsonObj.optString("roletype"));
                        // In this fallback path the role is also stored on the application object.
                        myapp.setRoletype(userinfo.getRoletype());
                        userinfo.setMembergradeimg(jsonObj.optString("membergradeimg"));
                        userinfo.setFashiongradeimg(jsonObj.optString("fashiongradeimg"));
                    }
                    // roletype may hold several roles separated by commas and is matched by
                    // substring. For "student,teacher", both the college and teacher sections
                    // appear, both binding requests run, and the comma shows the role-switch row.
                    qinming_tv.setVisibility(View.GONE);
                    if (userinfo.getRoletype() != null && userinfo.getRoletype().indexOf("student") > -1) {
                        college_ll.setVisibility(View.VISIBLE);
                        getMyBindCollege();
                    } else
                        college_ll.setVisibility(View.GONE);
                    if (userinfo.getRoletype() != null && userinfo.getRoletype().indexOf("teacher") > -1) {
                        teacher_ll.setVisibility(View.VISIBLE);
                        getMyBindCollegeTeacher();
                    } else {
                        teacher_ll.setVisibility(View.GONE);
                    }
                    // A comma means the user has more than one role, so the switch row shows the
                    // current role name and its button calls getRoleTypeList.
                    if (userinfo.getRoletype() != null && userinfo.getRoletype().indexOf(",") > -1) {
                        rotype_change_ll.setVisibility(View.VISIBLE);
                        roletype_title.setText("当前身份：" + userinfo.getCurrentrolename());
                    } else {
                        rotype_change_ll.setVisibility(View.GONE);
                    }

                    // The header is drawn from the new profile first; the cards request then leads
                    // on to getTabNum.
                    loadHreadData();
                    loadCardData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The flag limits re-login to one attempt until a profile response parses
                    // again; without it, a body that never parses would log in and request the
                    // profile over and over.
                    if (!mSessionRetried) {
                        mSessionRetried = true;
                        getExceptionEvent();
                    }
                }
            }
        });
    }

    /**
     * 动态加载我的界面的卡片
     */
    private void loadCardData() {
        try {
            // Requests the card configuration for the person page, sending the stored fashion
            // grade and profile grade ids.
            String url = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
            RequestParams params = new RequestParams();
            params.put("vispage", "person");
            params.put("pfid", myapp.getPfprofileId());
            params.put("sessionId", myapp.getSessionId());
            params.put("versionno", "21");
            params.put("fashiongradeid", myapp.getFashiongradeid());
            params.put("profilegradeid", myapp.getGradeid());
            // The token is built from the sign code and the current time in milliseconds, and the
            // same timestamp is sent next to it.
            long timestamp = new Date().getTime();
            params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
            params.add("timestamp", String.valueOf(timestamp));
            WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // No progress dialog is shown while pull-to-refresh already shows its own
                    // indicator, or when the container is missing.
                    if (mPtrFrameLayout == null || (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing())) {
                        return;
                    }
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // requestOnFailure is inherited; getTabNum is not called on failure, so the
                    // badges keep their earlier values.
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        // The guide overlay points at a grid cell that is about to be rebuilt, so
                        // it is removed before the cards are redrawn.
                        if (mHightLight != null)
                            mHightLight.remove();
                        space_view.setVisibility(View.VISIBLE);
                        // Image cards are added to dynamic_ll again on each load, so it is emptied
                        // first; the spacer shows again unless a CARD029 card hides it.
                        dynamic_ll.removeAllViews();
                        // An empty body or "{}" skips parsing and the getTabNum call, leaving the
                        // grid and list as they were.
                        if (!TextUtils.isEmpty(responseString) && !"{}".equals(responseString)) {
                            Gson gson = new Gson();
                            // The body is a JSON array of cards; keys other than the four handled
                            // below are ignored.
                            List<Card> cardList = gson.fromJson(responseString, new TypeToken<List<Card>>() {
                            }.getType());
                            for (Card card : cardList) {
                                // CARD030 and CARD032 both fill the grid, with 4 and 5 columns
                                // respectively.
                                if (("CARD030".equals(card.getCardkey()) || "CARD032".equals(card.getCardkey()))) {
                                    if ("CARD030".equals(card.getCardkey()))
                                        mDynamicGridView.setNumColumns(4);
                                    else
                                        mDynamicGridView.setNumColumns(5);
                                    mDynamicGridView.setVisibility(View.VISIBLE);
                                    mDynamicData.clear();
                                    List<CardDetail> cardDetailList = card.getConfigdetail();
                                    for (CardDetail cardDetail : cardDetailList) {
                                        // Every detail is added; "sales", "myteam" and "rebate"
                                        // entries are also flagged new unless their
                                        // SharedPreferences key already holds "1", which
                                        // OnItemClick stores on the first tap.
                                        if ("sales".equals(cardDetail.getType()) && !share.getString("sales", "").equals("1")) {
                                            cardDetail.setNew(true);
                                            mDynamicData.add(cardDetail);
                                        } else if ("myteam".equals(cardDetail.getType()) && !share.getString("myteam", "").equals("1")) {
                                            cardDetail.setNew(true);
                                            mDynamicData.add(cardDetail);
                                        } else if ("rebate".equals(cardDetail.getType()) && !share.getString("rebate", "").equals("1")) {
                                            cardDetail.setNew(true);
                                            mDynamicData.add(cardDetail);
                                        } else
                                            mDynamicData.add(cardDetail);
                                    }
                                    mDynamicAdapter.notifyDataSetChanged();
                                } else if ("CARD033".equals(card.getCardkey())) {
                                    mDynamicListView.setVisibility(View.VISIBLE);
                                    mDynamicVerticalData.clear();
                                    List<CardDetail> cardDetailList = card.getConfigdetail();
                                    for (CardDetail cardDetail : cardDetailList) {
                                        if ("msh".equals(cardDetail.getType()) && !share.getString("msh", "").equals("1")) {
                                            cardDetail.setNew(true);
                                            mDynamicVerticalData.add(cardDetail);
                                        } else {
                                            mDynamicVerticalData.add(cardDetail);
                                        }
                                    }
                                    mDynamicVerticalAdapter.notifyDataSetChanged();
                                } else if ("CARD029".equals(card.getCardkey())) {
                                    // CARD029 becomes a single image view in dynamic_ll, and the
                                    // spacer is hidden.
                                    View inflate = DiscoverAddView.getInstance().addOneImageItem(getActivity(), myapp, card, 0);
                                    dynamic_ll.addView(inflate);
                                    space_view.setVisibility(View.GONE);
                                }
                            }
                            // Counts are fetched only after the lists are filled, because
                            // notifyDynamicData finds entries by type in those lists.
                            getTabNum();
                        }
                    } catch (Exception e) {
                        // Any error while building the cards shows the failure toast and still
                        // fetches the counts.
                        e.printStackTrace();
                        makeText("加载失败，请稍后重试");
                        getTabNum();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-off highlight over the "ninvite" grid cell. It does nothing when the fragment is
     * detached, when the "invite" guide flag is missing or "1", when no invite entry exists, or
     * when that cell has no view yet.
     */
    protected void showShareGuide() {
        try {
            if (getActivity() == null)
                return;
            final SharedPreferences guideSp = getActivity().getSharedPreferences("guide", getActivity().MODE_PRIVATE);
            // The default "1" counts as already shown, so the guide appears only after some other
            // code has stored a different value under "invite".
            String isNewUserGuide = guideSp.getString("invite", "1");
            if ("1".equals(isNewUserGuide)) {
                return;
            }
            int index = -1;
            for (int i = 0; i < mDynamicData.size(); i++) {
                CardDetail d = mDynamicData.get(i);
                if ("ninvite".equals(d.getType())) {
                    index = i;
                    break;
                }
            }
            if (index == -1)
                return;
            // Scrolls down by 2.5 screen widths (2700 px on a 1080 px screen) so the invite cell
            // comes into view.
            mScorllView.scrollTo(0, myapp.getScreenWidth() * 5 / 2);
            final CardDetail cardDetail = mDynamicData.get(index);
            // getChildAt counts only the cell views that exist, so it returns null before the grid
            // has been laid out.
            View childAt = mDynamicGridView.getChildAt(index);
            if (childAt == null)
                return;
            // The overlay is anchored on the root layout, puts the right-pointing tip layout 50
            // below the cell, and cuts out a circle around it.
            mHightLight = new HighLight(getActivity()).anchor(root).addHighLight(childAt, R.layout.guide_right_tip_view, new OnBottomPosCallback(-50), new CircleLightShape());

            mHightLight.show();
            if (mHightLight.getHightLightView() == null)
                return;
            mHightLight.getHightLightView().setClickCallback(new HightLightView.OnClickCallback() {
                @Override
                public void onClick() {
                    // Tapping the overlay opens the invite page with the session id and showTag=1
                    // appended, when a forward URL exists.
                    if (!TextUtils.isEmpty(cardDetail.getForwordurl())) {
                        Intent intent = new Intent(getActivity(), HtmlWebViewActivity.class);
                        intent.putExtra("url", cardDetail.getForwordurl() + "&sessionId=" + myapp.getSessionId() + "&showTag=1");
                        startActivity(intent);
                    }
                    mHightLight.remove();
                    mGuideAnim = null;
                    // Storing "1" stops the guide from appearing again; the host activity, which
                    // must be a MainFragmentTabActivity for the cast, refreshes its invitetask
                    // tip.
                    guideSp.edit().putString("invite", "1").commit();
                    ((MainFragmentTabActivity) getActivity()).refreshTip("invitetask");
                }
            });
            ImageView tipIv = (ImageView) mHightLight.getHightLightView().findViewById(R.id.id_iv_tip);
            if (tipIv != null) {
                // The pointer image gets its looping guide animation when the tip layout contains
                // it.
                mGuideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_anim);
                tipIv.setAnimation(mGuideAnim);
                mGuideAnim.start();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /*** 获取切换动态界面的数据 */
    public void getTabNum() {

        try {
            // Counts and earnings come from this profile endpoint with tag "person"; every UI
            // update below depends on a non-null "data" object.
            String url = myapp.getIpaddress3() + "/api/profile/getPersonDatail3";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("pfid", myapp.getPfprofileId());
            params.put("accesstoken", myapp.getAccesstoken());
            params.put("tag", "person");
            params.put("memberid", myapp.getMemberid());
            WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject datajson = json.optJSONObject("data");
                        String mCouponNum;
                        if (datajson != null) {
                            mCouponNum = datajson.optString("couponnum");
                            String mOrderNum = datajson.optString("ordernum");

                            // A positive coupon count such as "3" puts 3 on the "nbag" entry in
                            // both the grid and the list; an empty or non-positive value resets it
                            // to 0.
                            if (!TextUtils.isEmpty(mCouponNum) && Integer.valueOf(mCouponNum) > 0) {
                                notifyDynamicData("nbag", Integer.valueOf(mCouponNum));
                                notifyDynamicVerticalData("nbag",  Integer.valueOf(mCouponNum));
                            } else{
                                notifyDynamicData("nbag", 0);
                                notifyDynamicVerticalData("nbag", 0);
                            }
                            // The order count is shown on the grid's "norder" entry only.
                            if (!TextUtils.isEmpty(mOrderNum) && Integer.valueOf(mOrderNum) > 0)
                                notifyDynamicData("norder", Integer.valueOf(mOrderNum));
                            else
                                notifyDynamicData("norder", 0);
                            // Per-status order counts go onto the five order buttons, but only
                            // while the order row is visible.
                            if (v1_ll.getVisibility() == View.VISIBLE) {
                                String mwpay = datajson.optString("wpay");
                                String mwsend = datajson.optString("wsend");
                                String mwreceive = datajson.optString("wreceive");
                                String massessment = datajson.optString("wassessment");
                                String maftersales = datajson.optString("aftersales");//售后服务
                                order_pay_ib.setNumViewText(mwpay);
                                order_send_ib.setNumViewText(mwsend);
                                order_receive_ib.setNumViewText(mwreceive);
                                order_comment_ib.setNumViewText(massessment);
                                order_service_ib.setNumViewText(maftersales);
                            }

                            // While the earnings block is visible, the invite guide is attempted
                            // and the totals are filled in; an empty "totalgain" hides the block
                            // instead.
                            if (v4_ll.getVisibility() == View.VISIBLE) {
                                showShareGuide();
                                String mTotalgain = datajson.optString("totalgain");
                                String mTotalgainname = datajson.optString("totalgainname");
                                String mHavegainname = datajson.optString("havegainname");
                                String mNogainname = datajson.optString("nogainname");
                                if (!TextUtils.isEmpty(mTotalgain)) {
                                    money_all_titleTv.setText(mTotalgainname);
                                    money_one_titleTv.setText(mHavegainname);
                                    money_two_titleTv.setText(mNogainname);
                                    money_all_tv.setText(datajson.optString("totalgain"));
                                    money_one_tv.setText(datajson.optString("havegain"));
                                    money_two_tv.setText(datajson.optString("nogain"));
                                } else
                                    v4_ll.setVisibility(View.GONE);
                            }
                            // cinfo is replaced only when "memberbenefits" is present, and the
                            // top-level "gradeimg" is copied into it for the commission dialog.
                            JSONObject commissionObj = datajson.optJSONObject("memberbenefits");
                            if (commissionObj != null) {
                                cinfo = new Gson().fromJson(commissionObj.toString(), CommissionObj.class);
                                cinfo.setGradeimg(datajson.optString("gradeimg"));
                                if (cinfo != null && !TextUtils.isEmpty(cinfo.getDesignation())) {
                                    commission_tv.setVisibility(View.GONE);
                                    commission_tv.setText(cinfo.getDesignation());
                                } else {
                                    commission_tv.setVisibility(View.GONE);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getExceptionEvent();
                    }

                }

                // A failed counts request is ignored and the badges keep their earlier values.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the re-login form from SharedPreferences: username and password first, otherwise
     * open id and source for third-party login; when neither pair is complete, nothing happens.
     */
    private void getExceptionEvent() {
        String pfuser = share.getString("user", "");
        String password = share.getString("pwa", "");
        String openId = share.getString("openid", "");
        String source = share.getString("source", "");
        String unionId = share.getString("unionId", "");
        if (!"".equals(pfuser) && !"".equals(password)) {
            getSessionId(pfuser, password);
        } else if (!"".equals(openId) && !"".equals(source)) {
            getSessionId(openId, source, pfuser, unionId);
        }
    }

    /**
     * 获取sessionId
     *
     * @param userName
     * @param password
     */
    public void getSessionId(String userName, String password) {
        // 调用webservice
        RequestParams params = new RequestParams();
        // Logs in again with a username and password. On success the new session id, or "" if the
        // key is missing, is stored and the profile is requested again; failures are ignored.
        params.put("UserName", userName);
        params.put("Password", password);
        params.put("bid", myapp.getBusinessid());
        params.put("versionno", "81");
        WxhAsyncHttpClient.post("https://app.example/customize/control/login2", params, new WxhResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    myapp.setSessionId(jsonObj.optString("sessionid"));
                    getUserInfoDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /*** 第三方获取sessionId **/
    public void getSessionId(String openid, String source, String userName, String unionId) {
        // 调用webservice
        RequestParams params = new RequestParams();
        // Third-party re-login; the union id is sent only when the source is "WeChat". Success
        // stores the session id and requests the profile again, and failures are ignored.
        params.put("UserName", userName);
        params.put("bid", myapp.getBusinessid());
        params.put("loginType", "thirdPartyLogin");
        params.put("source", source);
        params.put("openId", openid);
        if ("WeChat".equals(source)) {
            params.put("unionId", unionId);
        }
        params.put("versionno", "81");
        WxhAsyncHttpClient.post("https://app.example/customize/control/login2", params, new WxhResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    myapp.setSessionId(jsonObj.optString("sessionid"));
                    getUserInfoDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /*** 加载会员头像信息 **/
    private void loadHreadData() {
        // Does nothing until a profile has been loaded or restored.
        if (userinfo == null) return;
        if (!TextUtils.isEmpty(userinfo.getHeadimg())) {
            // 处理用户头像
            String imgUrl = myapp.getImageAddress() + userinfo.getHeadimg() + "?imageMogr2/thumbnail/200x";
            ImageLoader.getInstance().displayImage(imgUrl, hread_iv, headOption);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.icon_default_avatar, hread_iv);
        }

        if (!TextUtils.isEmpty(userinfo.getName())) {
            name_tv.setText(userinfo.getName());
        } else {
            name_tv.setText("");
        }
        String grade = userinfo.getFashiongrade();
        // "employee" must match the whole role string, unlike the substring checks in
        // getUserInfoDetail; this branch leaves the iffashion setting unchanged.
        if ("employee".equals(userinfo.getRoletype())) {
            employee_iv.setVisibility(View.VISIBLE);
            employee_iv.setImageResource(R.mipmap.employee_icon);
            daren_vip_iv.setVisibility(View.GONE);
            myapp.setRoletype(userinfo.getRoletype());
        } else if ("GA3".equals(grade) || "GA2".equals(grade) || "GA1".equals(grade) || "GA4".equals(grade)) {
            daren_vip_iv.setVisibility(View.VISIBLE);
            myapp.setIffashion("0");
            share.edit().putString("iffashion", "0").commit();
            // The grade image is requested at 20 dp through MyUtils.getQiniuPic.
            com.facebook.fresco.helper.ImageLoader.loadImageSmall(daren_vip_iv, MyUtils.getQiniuPic(userinfo.getFashiongradeimg(), DisplayUtil.dip2px(getResources(), 20)));
        } else {
            daren_vip_iv.setVisibility(View.GONE);
            myapp.setIffashion("1");
            share.edit().putString("iffashion", "1").commit();
        }
        String pfLevel = userinfo.getProfilegrade();
        // Both branches hide the earnings and order rows and show the forward count ("0" when
        // empty); the listed profile grades get the "partner" label, the rest get the "friends"
        // label.
        if ("V2".equals(pfLevel) || "V3".equals(pfLevel) || "V4".equals(pfLevel) || "V5".equals(pfLevel) || "V7".equals(pfLevel) || "V8".equals(pfLevel)) {
            v4_ll.setVisibility(View.GONE);
            v1_ll.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(userinfo.getForwardnum())) {
                friends_tv.setText(userinfo.getForwardnum());
            } else {
                friends_tv.setText("0");
            }
            friends_tv_show.setText("伙伴");
        } else {
            v4_ll.setVisibility(View.GONE);
            v1_ll.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(userinfo.getForwardnum())) {
                friends_tv.setText(userinfo.getForwardnum());
            } else {
                friends_tv.setText("0");
            }
            friends_tv_show.setText("好友");
        }
        // The partner block is shown only for grades V3 and V4.
        if ("V3".equals(pfLevel) || "V4".equals(pfLevel)) {
            myinfo_huoban_ll.setVisibility(View.VISIBLE);
        } else {
            myinfo_huoban_ll.setVisibility(View.GONE);
        }
        // The follow count adds followed users and followed stores, e.g. follownum "5" and
        // followstore "2" give 7; a non-numeric value makes Integer.valueOf throw.
        int follow = 0;
        if (!TextUtils.isEmpty(userinfo.getFollownum())) {
            follow = Integer.valueOf(userinfo.getFollownum());
        }
        if (!TextUtils.isEmpty(userinfo.getFollowstore())) {
            follow += (Integer.valueOf(userinfo.getFollowstore()));
        }
        follow_tv.setText(follow + "");
        if (!TextUtils.isEmpty(userinfo.getFannum())) {
            fans_tv.setText(userinfo.getFannum());
        } else {
            fans_tv.setText("0");
        }
        // The invite code comes from the application object, not from userinfo.
        code_tv.setText("邀请码:" + myapp.getChaincode());
    }

    /**
     * Keeps the follow count in step without a reload. With follownum "5" and followstore "2",
     * "followSucce" stores "6" and shows 8, while "cancelFollow" stores "4" and shows 6. The
     * decrement never takes follownum below 0, and when follownum is empty only followstore is
     * shown.
     */
    public void onEventMainThread(Event.MyFollowEvent event) {
        if (userinfo == null)
            return;
        int follow = 0;
        if (event.getTag().equals("followSucce")) {
            if (!TextUtils.isEmpty(userinfo.getFollownum())) {
                follow = Integer.valueOf(userinfo.getFollownum()) + 1;
                userinfo.setFollownum(follow + "");
            }
            if (!TextUtils.isEmpty(userinfo.getFollowstore())) {
                follow += (Integer.valueOf(userinfo.getFollowstore()));
            }
            follow_tv.setText(follow + "");
        } else if (event.getTag().equals("cancelFollow")) {
            if (!TextUtils.isEmpty(userinfo.getFollownum())) {
                follow = Integer.valueOf(userinfo.getFollownum());
                if (follow > 0) {
                    follow--;
                    userinfo.setFollownum(follow + "");
                }
            }
            if (!TextUtils.isEmpty(userinfo.getFollowstore())) {
                follow += (Integer.valueOf(userinfo.getFollowstore()));
            }
            if (follow > 0)
                follow_tv.setText(follow + "");
            else
                follow_tv.setText(0 + "");
        }
    }

    public void onEventMainThread(Event.RefreshUserInfoEvent event) {
        // The first two tags reload only for a logged-in user; "isAuthentication" and
        // "refreshCardForCollege" reload in any case.
        if ("refreshConfig".equals(event.getTag()) && myapp.isLogin()) {
            getUserInfoDetail();
        } else if ("refreshUserinfo".equals(event.getTag()) && myapp.isLogin()) {
            getUserInfoDetail();
        } else if ("isAuthentication".equals(event.getTag())) {
            getUserInfoDetail();
        }else if ("refreshCardForCollege".equals(event.getTag())) {
            getUserInfoDetail();
        }
    }

    public void onEventMainThread(Event.UserEditEvent event) {
        if (event.getTag().equals("updateUserImage")) {
            // The edit screen passes the new avatar bitmap directly, so no image request is made.
            hread_iv.setImageBitmap(event.getUserbitmap());
        } else if (event.getTag().equals("updateUserName")) {
            name_tv.setText(myapp.getNickname());
        }
    }

    private void notifyDynamicData(String tag, int num) {
        // Sets the unread count on the first grid entry whose type matches, then stops; with an
        // empty list, such as before any cards have loaded, nothing changes.
        if (mDynamicData.size() == 0)
            return;
        for (CardDetail cardDetail : mDynamicData) {
            if (tag.equals(cardDetail.getType())) {
                cardDetail.setUnReadNum(num);
                mDynamicAdapter.notifyDataSetChanged();
                break;
            }
        }
    }private void notifyDynamicVerticalData(String tag, int num) {
        // Same as notifyDynamicData, for the vertical list.
        if (mDynamicVerticalData.size() == 0)
            return;
        for (CardDetail cardDetail : mDynamicVerticalData) {
            if (tag.equals(cardDetail.getType())) {
                cardDetail.setUnReadNum(num);
                mDynamicVerticalAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void onEventMainThread(Event.MessageMainEvent event) {
        // "changeNoticeNum" recounts notices from the database, while "changeMsgNum" takes the
        // message count from the event index. Both post the combined total to the host with tag
        // "changUnReadNum".
        if ("changeNoticeNum".equals(event.getTag())) {
            unReadNoticeNum = refreshNoticeNum();
            Event.HometClassBtnClickEvent hometBtnEvent = new Event.HometClassBtnClickEvent();
            hometBtnEvent.setTag("changUnReadNum");
            hometBtnEvent.setIndex(unReadNoticeNum + unReadMsgNum);
            EventBus.getDefault().post(hometBtnEvent);
        } else if ("changeMsgNum".equals(event.getTag())) {
            unReadMsgNum = event.getIndex();
            msg_hl.setNumViewText(unReadMsgNum + "");
            Event.HometClassBtnClickEvent hometBtnEvent = new Event.HometClassBtnClickEvent();
            hometBtnEvent.setTag("changUnReadNum");
            hometBtnEvent.setIndex(unReadNoticeNum + unReadMsgNum);
            EventBus.getDefault().post(hometBtnEvent);
        } else if ("barTextChange".equals(event.getTag())) {
            // Recomputes both badges from the database and the host activity's total.
            setUnReadNum();
        }
    }

    private int refreshNoticeNum() {
        int num = 0;
        FinalDb finalDb = this.finalDb;
        String pfid = myapp.getPfprofileId();
        // Counts this profile's notices whose isNew is '1'; the where clause is built by string
        // concatenation with the profile id.
        List<Notice> list = finalDb.findAllByWhere(Notice.class, "pfid ='" + pfid + "'and isNew = '1'");
        if (list != null && list.size() > 0) {
            num = list.size();
        }
        // Updates the field and the notice badge, and returns the count so callers can subtract it
        // from a combined total.
        if (num > 0)
            unReadNoticeNum = num;
        else
            unReadNoticeNum = 0;
        notice_hl.setNumViewText(unReadNoticeNum + "");
        return num;
    }

    private void setUnReadNum() {
        // The message badge is the host's total unread count minus the notice count, e.g. 7 total
        // and 3 notices show 4. It returns when detached, and any exception, such as a cast
        // failure, is caught and logged.
        try {
            int num = refreshNoticeNum();
            MainFragmentTabActivity mainActivity = (MainFragmentTabActivity) getActivity();
            if (mainActivity == null)
                return;
            int msgNum = mainActivity.getTotalUnReadNum() - num;
            msg_hl.setNumViewText(msgNum + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void OnItemClick(List<CardDetail> array, int index) {
        // Dispatches a card tap by its type. Any entry with forward type "noaction" shows its
        // share title as a centred toast for about one second and does nothing else.
        CardDetail cardDetail = array.get(index);
        String type = cardDetail.getType();
        if ("noaction".equals(cardDetail.getForwordtype())) {
            Toast toast = Toast.makeText(getActivity(), cardDetail.getSharetitle(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showMyToast(toast, 1000);
            return;
        }
        // "html" opens the web view with the card's URL, name, remarks, first list image as banner
        // and share-button flag; the later "tag" put replaces the earlier one, so the activity
        // receives "card".
        if ("html".equals(type)) {
            Intent intent = new Intent(getActivity(), HtmlWebViewActivity.class);
            intent.putExtra("url", cardDetail.getForwordurl());
            intent.putExtra("name", cardDetail.getDataname());
            intent.putExtra("tag", cardDetail.getDataname());
            intent.putExtra("description", cardDetail.getRemarks());
            if (cardDetail.getListimg() != null) {
                if (cardDetail.getListimg().size() > 0)
                    intent.putExtra("bannerImg", cardDetail.getListimg().get(0).getImgurl());
            }
            intent.putExtra("vissharebtn", cardDetail.getVissharebtn());
            intent.putExtra("tag", "card");
            startActivity(intent);
        } else if ("ninvite".equals(type)) {
            // Opens the invite page with the session id appended, and only when a forward URL is
            // set.
            if (!TextUtils.isEmpty(cardDetail.getForwordurl())) {
                Intent intent = new Intent(getActivity(), HtmlWebViewActivity.class);
                intent.putExtra("url", cardDetail.getForwordurl() + "&sessionId=" + myapp.getSessionId());
                startActivity(intent);
            }
        } else if ("naccount".equals(type)) {
            startActivity(new Intent(getActivity(), MyAccountInfoActivity.class));
        } else if ("nbag".equals(type)) {
            startActivity(new Intent(getActivity(), UserInfoCoupon.class));
        } else if ("nred".equals(type)) {
            // The red-packet dialog is shown only when it is not already visible.
            if (tipDialog == null)
                tipDialog = new PopupTipDialog(getActivity(), R.style.MyPayDialog, "redpacket");
            if (!tipDialog.isShowing()) {
                tipDialog.show();
            }
        } else if ("nincome".equals(type)) {
            Intent intent = new Intent(getActivity(), HtmlWebViewActivity.class);
            intent.putExtra("url", cardDetail.getForwordurl() + "&sessionId=" + myapp.getSessionId());
            intent.putExtra("name", cardDetail.getDataname());
            intent.putExtra("tag", cardDetail.getDataname());
            startActivity(intent);
        } else if ("norder".equals(type)) {
            openOrderActivity(0);
        } else if ("nmsg".equals(type)) {
            openMsgAcitivity();
        } else if ("nnotity".equals(type)) {
            openNoticeActivity();
        } else if ("naddress".equals(type)) {
            openAddress();
        } else if ("giftcard".equals(type)) {
            openGiftCard();
        } else if ("customscert".equals(type)) {
            openIdentifyList();
        } else if ("nlikeprodu".equals(type)) {
            startActivity(new Intent(getActivity(), MyCollectionProductActivty.class));
        } else if ("nshareprodu".equals(type)) {
            startActivity(new Intent(getActivity(), MyShareProductActivty.class));
        } else if ("myteam".equals(type)) {
            // The first tap on "myteam", and likewise on "sales", "rebate" and "msh" below, stores
            // "1" under its key. That clears the new flag here and in later card loads, refreshes
            // the matching tip and redraws the adapter.
            startActivity(new Intent(getActivity(), MyTeamActivity.class));
            if (!share.getString("myteam", "").equals("1")) {
                saveSharedPerferences(share, "myteam", "1");
                cardDetail.setNew(false);
                refreshTip("myteam");
                mDynamicAdapter.notifyDataSetChanged();
            }
        } else if ("sales".equals(type)) {
            Intent intent = new Intent(getActivity(), CashBackStatisticAcitivity.class);
            intent.putExtra("type", "sales");
            startActivity(intent);
            if (!share.getString("sales", "").equals("1")) {
                saveSharedPerferences(share, "sales", "1");
                cardDetail.setNew(false);
                refreshTip("sales");
                mDynamicAdapter.notifyDataSetChanged();
            }
        } else if ("rebate".equals(type)) {
            Intent intent = new Intent(getActivity(), CashBackStatisticAcitivity.class);
            intent.putExtra("type", "rebate");
            startActivity(intent);

            if (!share.getString("rebate", "").equals("1")) {
                saveSharedPerferences(share, "rebate", "1");
                cardDetail.setNew(false);
                refreshTip("rebate");
                mDynamicAdapter.notifyDataSetChanged();
            }
        } else if ("msh".equals(type)) {
            openFenQi();
            if (!share.getString("msh", "").equals("1")) {
                saveSharedPerferences(share, "msh", "1");
                cardDetail.setNew(false);
                refreshTip("msh");
                mDynamicVerticalAdapter.notifyDataSetChanged();
            }
        } else if ("pay_code".equals(type)) {
            // The pay code entry asks, through EventBus, for the code scanner in "pay" mode.
            Event.TwoDimensionCodeEvent event = new Event.TwoDimensionCodeEvent();
            event.setTag("startScan");
            event.setType("pay");
            EventBus.getDefault().post(event);
        } else if ("apply_sales".equals(type)) {
            startActivity(new Intent(getActivity(), ApplySalesActivity.class));
        } else if ("apply_designer".equals(type)) {
            startActivity(new Intent(getActivity(), ApplyDesignerActivity.class));
        } else if ("applyform".equals(type)) {
            // "applyform" loads the application form choices and shows them in a selection dialog.
            String applyform_dataid = cardDetail.getDataid();
            getSpecifiedFormMetaData(applyform_dataid);
        } else if ("freeorder".equals(type)) {
            // A null student number opens the free-order course list without the college extras.
            checkMyClassOrder(0, cardDetail.getDataname(), null);
        } else if ("topiclablestatistics".equals(type)) {
            Intent intent = new Intent(getActivity(), EmployeeBindingActivity.class);
            intent.putExtra("title", cardDetail.getDataname());
            intent.putExtra("sharetitle", cardDetail.getSharetitle());
            startActivity(intent);
        } else if ("personaltopiclable".equals(type)) {
            Intent intent = new Intent(getActivity(), TopicForPostListActivity.class);
            // testBundle is empty, so putExtras adds nothing; the topic details are carried by the
            // individual extras.
            Bundle testBundle = new Bundle();
            intent.putExtra("filtertag", cardDetail.getSharetitle());
            intent.putExtra("tag", "mine");
            intent.putExtra("topicname", cardDetail.getDataname());
            intent.putExtra("remarks", cardDetail.getRemarks());
            intent.putExtra("imgurl", cardDetail.getImgurl());
            intent.putExtra("bimgurl", cardDetail.getTopicbgimgl());
            intent.putExtra("link", cardDetail.getLinkurl());
            intent.putExtra("desc", cardDetail.getDesprtion());
            intent.putExtra("topictemp", cardDetail.getToppictemplate());
            intent.putExtra("btnimg", cardDetail.getButtonimg());
            intent.putExtra("roletype", cardDetail.getRoletype());
            intent.putExtras(testBundle);
            getActivity().startActivity(intent);
        } else if ("ghopen".equals(type)) {
            // "ghopen" runs the card-status check with the WxhStorage singleton and the host
            // activity.
            WxhStorage storage = WxhStorage.getInstance();
            getData(storage, getActivity());
        }else if ("registerbus".equals(type)) {
            Intent intent = new Intent(getActivity(), SelfEmployedPersonShowActivity.class);
            getActivity().startActivity(intent);
        }
        // Runs after every type except "noaction": names containing "statistics" or "earnings" in
        // Chinese log an analytics event with the user's grade name and profile grade.
        if (cardDetail.getDataname().indexOf("统计") >= 0 || cardDetail.getDataname().indexOf("收益") >= 0)
            UmengUtils.onDatastatisticEvent(getActivity(), userinfo.getFashiongradename(), userinfo.getProfilegrade());

    }

    public void showMyToast(final Toast toast, final int cnt) {

        // The Timer shows the toast at once and, after cnt milliseconds (1000 for the "noaction"
        // toast), cancels the toast and the timer. Both run on the timer's background thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }

    private void getData(final WxhStorage storage, final Context context) {
        // Reads the session, token and profile id from WxhStorage instead of myapp, and asks for
        // the bound card record with tag "iccard".
        String url = storage.getIpaddress() + "/customize/control/getPersonBindbssiness2";
        RequestParams params = new RequestParams();
        params.put("sessionId", storage.getSessionId());
        params.put("accesstoken", storage.getAccesstoken());
        params.put("pfid", storage.getPfprofileId());
        params.put("tag", "iccard");
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String retCode = json.optString("retCode");
                    String msg = json.optString("msg");
                    JSONObject jsondata = null;
                    // On retCode "0" the first element of "data" is used. Status "opencard" starts
                    // the open-card flow, and any other status opens the wallet with that record,
                    // reordering an existing wallet to the front.
                    if ("0".equals(retCode)) {
                        jsondata = (JSONObject) json.getJSONArray("data").get(0);
                        String status = jsondata.getString("status");
                        if (status != null) {
                            if (status.equals("opencard")) {
                                toOpenCard(storage, context, jsondata);
                            } else {
                                Intent intent = new Intent(context, WalletActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                if (jsondata != null)
                                    intent.putExtra("data", jsondata.toString());
                                context.startActivity(intent);
                            }
                        }
                    } else if ("10002".equals(retCode)) {
                        Intent intent = new Intent(context, Exit.class);
                        intent.putExtra("tag", "SelfEmployedPerson");
                        intent.putExtra("msg", msg);
                        context.startActivity(intent);
                    } else if ("10003".equals(retCode)) {
                        jsondata = (JSONObject) json.getJSONArray("data").get(0);
                        getOpenCradType(storage, context, jsondata.toString());
                    } else if ("10004".equals(retCode)) {
                        Intent intent = new Intent(context, CardOpenSuccActivity.class);
                        intent.putExtra("msg", msg);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Passes the card record on as a JSON string to the card-type request.
     */
    private void toOpenCard(WxhStorage storage, final Context context, final JSONObject jsondata) {
        getOpenCradType(storage, context, jsondata.toString());
    }

    private void getOpenCradType(WxhStorage storage, final Context context, final String data) {
        // On retCode "0" the Exit screen opens in "ShowOpenCardType" mode with the card types in
        // "data" and the earlier card record in "cardData"; otherwise the server message is
        // toasted.
        String url = storage.getIpaddress() + "/customize/control/getOpenCradType";
        RequestParams params = new RequestParams();
        params.put("sessionId", storage.getSessionId());
        params.put("accesstoken", storage.getAccesstoken());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String retCode = json.optString("retCode");
                    String msg = json.optString("msg");
                    if ("0".equals(retCode)) {
                        String dataStr = json.get("data").toString();
                        Intent intent = new Intent(context, Exit.class);
                        intent.putExtra("tag", "ShowOpenCardType");
                        intent.putExtra("msg", "");
                        intent.putExtra("data", dataStr);
                        intent.putExtra("cardData", data);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*** 获取申请表单的模板内容 **/
    private void getSpecifiedFormMetaData(String dataId) {
        // The dialog shown here is hidden in onFinished, which runs after success and after
        // failure alike.
        showProgressDialog();
        // The session id is sent as a ;jsessionid path parameter rather than as a form field.
        String url = myapp.getIpaddress() + "/customize/control/getFormMetaData;jsessionid=" + myapp.getSessionId();
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        params.addParameter("version", "2");
        params.addParameter("pfid", myapp.getPfprofileId());
        params.addParameter("source","applyform");
        x.http().post(params, new XUtilCommonCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(response)) {
                        // An empty-string "metadata" value is rewritten to JSON null before the
                        // entries are mapped.
                        response = response.replace("\"metadata\":\"\"", "\"metadata\":null");
                        JSONObject jsonObject = new JSONObject(response);
                        String retCode = jsonObject.optString("retCode");
                        if ("0".equals(retCode)) {
                            // A non-null "postinfo" takes precedence: its tip, or "" when empty,
                            // is shown in a hint dialog and the "data" entries are not read.
                            if (jsonObject.has("postinfo") && !jsonObject.isNull("postinfo") && jsonObject.getJSONObject("postinfo") != null) {
                                JSONObject postinfo = jsonObject.getJSONObject("postinfo");
                                if (postinfo.has("tip") && !postinfo.isNull("tip")) {
                                    String tip = postinfo.getString("tip");
                                    tip = TextUtils.isEmpty(tip) ? "" : tip;
                                    showHintJustDialog(tip);
                                }
                            } else if (jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.getJSONArray("data").length() > 0) {
                                // Entries that map to null are skipped, and the dialog appears
                                // only when at least one entry is left.
                                ArrayList<FormMataData> identityList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    FormMataData identity = GsonUtils.fromJson(jsonArray.getJSONObject(i).toString(), FormMataData.class);
                                    if (identity != null) identityList.add(identity);
                                }
                                if (identityList.size() > 0) {
                                    showSelectIdentityDialog(identityList);
                                }
                            }
                        } else {
                            // A non-zero retCode shows a "request failed" toast.
                            makeText("请求失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                requestOnFailure();
                makeText("请求失败,请稍后重试");
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }
    private void showSelectIdentityDialog(ArrayList<FormMataData> identityList){
        // Student and teacher authentication go to college selection with that type. Any other
        // identity opens the publish screen with the chosen form, a tag made of the identity-apply
        // prefix plus the type, and the authentication flag. The dialog closes after either.
        final SelectIdentityDialog dialog = new SelectIdentityDialog();
        dialog.setInit(getActivity(), myapp, identityList, new SelectIdentityDialog.OnIdentitySelectListener() {
            @Override
            public void onIdentitySelect(FormMataData identity) {
                String type = identity.getType();
                if(type.equals("studentsAuth")||
                       type.equals("teacherAuth")){
                   openSelCollegeActivity(type);
                }else {
                    ArrayList<String> tagArray = new ArrayList<>();
                    tagArray.add(TopicCommon.SYSTEM_TAG_IDENTITY_APPLY + identity.getType());
                    Intent intent = new Intent(getActivity(), PublishViewActivity.class);
                    intent.putExtra("checkedFormData", identity);
                    intent.putExtra("tagArray", tagArray);
                    intent.putExtra("isAuthentication", true);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        dialog.show(getActivity().getFragmentManager(), "SelectIdentityDialog");
    }
    /*** 获取当前用户可切换的身份列表 **/
    private void getRoleTypeList() {
        // Same request pattern as getSpecifiedFormMetaData, but it lists the roles this profile
        // can switch to and shows them in a role dialog.
        showProgressDialog();
        String url = myapp.getIpaddress() + "/customize/control/findSysLabelsByPfid;jsessionid=" + myapp.getSessionId();
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        params.addParameter("version", "2");
        params.addParameter("pfid", myapp.getPfprofileId());
        x.http().post(params, new XUtilCommonCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(response)) {
                        response = response.replace("\"metadata\":\"\"", "\"metadata\":null");
                        JSONObject jsonObject = new JSONObject(response);
                        String retCode = jsonObject.optString("retCode");
                        if ("0".equals(retCode)) {
                            if (jsonObject.has("postinfo") && !jsonObject.isNull("postinfo") && jsonObject.getJSONObject("postinfo") != null) {
                                JSONObject postinfo = jsonObject.getJSONObject("postinfo");
                                if (postinfo.has("tip") && !postinfo.isNull("tip")) {
                                    String tip = postinfo.getString("tip");
                                    tip = TextUtils.isEmpty(tip) ? "" : tip;
                                    showHintJustDialog(tip);
                                }
                            } else if (jsonObject.has("data") && !jsonObject.isNull("data") && jsonObject.getJSONArray("data").length() > 0) {
                                ArrayList<RoleTypeObj> identityList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    RoleTypeObj identity = GsonUtils.fromJson(jsonArray.getJSONObject(i).toString(), RoleTypeObj.class);
                                    if (identity != null) identityList.add(identity);
                                }
                                if (identityList.size() > 0) {
                                    showSelectRoleTypeDialog(identityList);
                                }
                            }
                        } else {
                            makeText("请求失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                requestOnFailure();
                makeText("请求失败,请稍后重试");
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }
    private void showSelectRoleTypeDialog(ArrayList<RoleTypeObj> identityList){
        // Picking a role sends its key to changeRoleType and closes the dialog.
        final SelectRoleTypeDialog dialog = new SelectRoleTypeDialog();
        dialog.setInit(getActivity(), myapp, identityList, new SelectRoleTypeDialog.OnIdentitySelectListener() {
            @Override
            public void onIdentitySelect(RoleTypeObj identity) {
                String roleKey = identity.getRolekey();
                changeRoleType(roleKey);
                dialog.dismiss();
            }
        });
        dialog.show(getActivity().getFragmentManager(), "SelectIdentityDialog");
    }
    private void changeRoleType(String roleKey){
        // On retCode "0", a "refreshUserinfo" event is posted for other registered screens and the
        // profile is reloaded here; otherwise the server message is shown after a "role switch
        // failed" prefix.
        showProgressDialog();
        String url = myapp.getIpaddress() + "/customize/control/updSysLabelsByPfid;jsessionid=" + myapp.getSessionId();
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        params.addParameter("version", "2");
        params.addParameter("pfid", myapp.getPfprofileId());
        params.addParameter("roleKey", roleKey);
        x.http().post(params, new XUtilCommonCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("retCode") && jsonObject.getString("retCode").equals("0")){
                            Event.RefreshUserInfoEvent event = new Event.RefreshUserInfoEvent();
                            event.setTag("refreshUserinfo");
                            EventBus.getDefault().post(event);
                            getUserInfoDetail();
                        }else {
                            makeText("切换身份失败："+jsonObject.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                requestOnFailure();
                makeText("请求失败,请稍后重试");
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }
    private void showHintJustDialog(String desc){
        // Shows the server tip in a dialog with an empty title.
        HintJustDialog dialog = new HintJustDialog();
        dialog.setInit("",desc);
        dialog.show(getActivity().getFragmentManager(), "HintJustDialog");
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view refreshes the badge counts; hiding the fragment drops the guide
        // animation and removes any guide overlay.
        if (hidden == false) {
            getTabNum();
        } else {
            if (mGuideAnim != null) {
                mGuideAnim = null;
            }
            if (mHightLight != null)
                mHightLight.remove();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tel_hl:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            case R.id.commission_tv:
                // The member dialog needs cinfo from getTabNum and a loaded profile, whose profile
                // grade is copied into cinfo first.
                if (cinfo != null && userinfo != null && getActivity() != null) {
                    cinfo.setProfilegrade(userinfo.getProfilegrade());
                    WxhVipDialog cdialog = new WxhVipDialog(getActivity(), cinfo);
                    cdialog.show();
                }
                break;
            case R.id.order_all_hl:
                openOrderActivity(0);
                break;
            case R.id.notice_hl:
                openNoticeActivity();
                break;
            // The five order buttons open the order manager on tabs 1 to 5, and the whole-orders
            // row opens tab 0.
            case R.id.order_pay_ib:
                openOrderActivity(1);
                break;
            case R.id.order_send_ib:
                openOrderActivity(2);
                break;
            case R.id.order_receive_ib:
                openOrderActivity(3);
                break;
            case R.id.order_comment_ib:
                openOrderActivity(4);
                break;
            case R.id.order_service_ib:
                openOrderActivity(5);
                break;
            case R.id.msg_hl:
                openMsgAcitivity();
                break;
            case R.id.setting_btn:
                openSiluNewSet();
                break;
            case R.id.friends_tv:
            case R.id.friends_tv_show:
                openMyFollow("friend");
                break;
            case R.id.fans_tv_name:
            case R.id.fans_tv:
                openMyFollow("fans");
                break;
            case R.id.follow_tv_name:
            case R.id.follow_tv:
                openGuanzhuActivity();
                break;
            case R.id.hread_rl:
            case R.id.head_bg_ll:
                openUserDetail();
                break;
            case R.id.college_add:
                // Adding a college is offered only when the role contains "student", and adding a
                // teacher school only when it contains "teacher"; both open SelCollegeActivity
                // with the matching auth type.
                if (userinfo.getRoletype().indexOf("student") > -1) {
                    openSelCollegeActivity("studentsAuth");
                }
                break;
            case R.id.teacher_add:
                if (userinfo.getRoletype().indexOf("teacher") > -1) {
                    openSelCollegeActivity("teacherAuth");
                }
                break;
            case R.id.hread_iv:
                openUserInfoEdit();
                break;
            case R.id.money_one_ll:
                // The three earnings rows open the rebate list: received and pending use tag
                // "filter", and the all-time total uses tag "list".
                openCashBackActivity("已到账返利明细", "havegain", "filter");
                break;
            case R.id.money_two_ll:
                openCashBackActivity("未到账返利明细", "nogain", "filter");
                break;
            case R.id.money_all_rl:
                openCashBackActivity("累计总返利明细", "all", "list");
                break;
            case R.id.roletype_change:
                getRoleTypeList();
                break;
            default:
                break;
        }
    }
    private void openSiluNewSet() {
        startActivity(new Intent(getActivity(), SiluNewSettingActivity.class));
    }
    private void openSelCollegeActivity(String tag) {
        Intent intent = new Intent(getActivity(), SelCollegeActivity.class);
        intent.putExtra("type", tag);
        startActivity(intent);
    }

    public void openCashBackActivity(String title, String key, String tag) {
        // The source is fixed to "rebate", and key selects which set of entries the list shows.
        Intent intent = new Intent(getActivity(), CashBackListActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("title", title);
        intent.putExtra("tag", tag);
        intent.putExtra("source", "rebate");
        startActivity(intent);
    }

    public void openOrderActivity(int index) {
        Intent intent = new Intent(getActivity(), OrderManagerActivity.class);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    /**
     * Opens the course list as free orders. A non-null student number also passes the college flag
     * and that number, so a bound college opens that student's orders.
     */
    public void checkMyClassOrder(int index, String name, String studentNo) {
        Intent intent = new Intent(getActivity(), OrderCourseListTabActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("ordertype", "free");
        intent.putExtra("name", name);
        if (studentNo != null) {
            intent.putExtra("iscollege", true);
            intent.putExtra("studentno", studentNo);
        }
        startActivity(intent);
    }

    private void openTeacheActivity(String schoolId, String teacherNo) {
        Intent intent = new Intent(getActivity(), TeacherManagerActivity.class);
        intent.putExtra("sid", schoolId);
        intent.putExtra("tno", teacherNo);
        startActivity(intent);
    }

    public void openUserInfoEdit() {
        Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
        startActivity(intent);
    }

    public void openMyFollow(String type) {
        Intent intent = new Intent(getActivity(), MyFollowUserActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("pfid", myapp.getPfprofileId());
        // Passes whether the order row is visible, so the follow screen can adapt to it.
        intent.putExtra("v1", v1_ll.getVisibility() == View.VISIBLE);
        startActivity(intent);
    }

    public void openMsgAcitivity() {
        // Logs an analytics page event before opening the conversation list.
        MobclickAgent.onEvent(getActivity(), "V2_Page_Message");
        startActivity(new Intent(getActivity(), ConversationListActivity.class));
    }

    public void openIdentifyList() {
        startActivity(new Intent(getActivity(), MyIdentifyListActivity.class));
    }

    public void openNoticeActivity() {
        MobclickAgent.onEvent(getActivity(), "V2_Page_Notification");
        startActivity(new Intent(getActivity(), NoticeDetailActivity.class));
    }

    public void openGuanzhuActivity() {
        Intent intent = new Intent(getActivity(), MyGuanzhuActivity.class);
        intent.putExtra("type", "follow");
        intent.putExtra("pfid", myapp.getPfprofileId());
        startActivity(intent);
    }

    public void openUserDetail() {
        Intent intent = new Intent(getActivity(), UserInfoMainActivity.class);
        intent.putExtra("pfid", myapp.getPfprofileId());
        startActivity(intent);
    }

    public void openAddress() {
        startActivity(new Intent(getActivity(), DeliveryAddressListActivity.class));
    }

    public void openGiftCard() {
        startActivity(new Intent(getActivity(), GiftCardActivity.class));
    }

    public void openFenQi() {
        try {
            // Business info for the finance module is put together here (partner number, profile
            // id as user number, login user name as phone) and must be set on FinanceInitor before
            // its activity starts. A JSON error is only logged, and the start continues with
            // whatever fields were added.
            JSONObject json = new JSONObject();
            try {
                json.put("partnerNo", "YOUR_PARTNER_NO");
                json.put("thirdUserNo", myapp.getPfprofileId());
                json.put("userPhone", myapp.getUserName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FinanceInitor.setBusinessInfo(json.toString());
            Intent intenfq = new Intent(getActivity(), FinanceWebMainActivity.class);
            intenfq.putExtra("business", "mshua_credit");
            startActivity(intenfq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRealIdentifyDialog(final String type) {
        // The dialog is created once, but the callback is set again on each call, so the right
        // button always uses the latest type.
        if (mIdentifyDialog == null)
            mIdentifyDialog = new WxhTwoButonDialog(getActivity(), "nameIdentify", "您还没有实名认证\n请先完成实名认证");
        if (!mIdentifyDialog.isShowing()) {
            mIdentifyDialog.show();
        }
        mIdentifyDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void rightOnClick() {
                Intent i = new Intent(getActivity(), MyRealNameIdentifyActivity.class);
                i.putExtra("type", type);
                startActivity(i);
            }

            @Override
            public void leftOnClick() {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Event.MessageEvent event) {
        // A "refreshNewMessageNumber" event recomputes the notice and message badges.
        if ("refreshNewMessageNumber".equals(event.getTag())) {
            setUnReadNum();
        }
    }

    @Override
    public String getFragmentName() {
        return "MyInfoFragment";
    }
}
