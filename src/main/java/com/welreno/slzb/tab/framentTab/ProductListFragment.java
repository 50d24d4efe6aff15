/*
 * Shows a product page as swipeable tabs built from a list of cards. The list comes from a
 * per-profile JSON cache in SharedPreferences, or from a server request when no cache exists or it
 * fails to parse. loadCardData turns the first card's details into tab pages and sizes the tab
 * padding to the screen. EventBus events arrive on the main thread and drive several actions: the
 * unread red dot, reloading the stored profile, refetching, follow and unfollow requests, and
 * opening a user page. follow_iv is shared between the follow event handler and the asynchronous
 * follow response, which updates whichever image is stored when the response arrives.
 */
package com.welreno.slzb.tab.framentTab;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.TabPagerAdapter;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.shopingcart.ShoppingCartActivity;
import com.welreno.slzb.tab.MainFragmentTabActivity;
import com.welreno.slzb.user.UserInfoMainActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.widget.CustomTabLayout;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * share, myapp, showProgressDialog, hideProgressDialog, requestOnFailure, openRegistView and
 * saveSharedPerferences are not declared here, so they are inherited from BaseFragment.
 */
public class ProductListFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager mViewPager;
    CustomTabLayout mTabLayout;
    private TabPagerAdapter mPagerAdapter;
    public RelativeLayout mToolbar;
    /**
     * Stays null until the cache or a server response is parsed; onHiddenChanged treats null as
     * "nothing loaded yet" and refetches.
     */
    private List<Card> mCardData;
    /**
     * follow_iv is set by each follow event just before followPerson is called, and the response
     * callback reads it later.
     */
    private ImageView follow_iv, tab_red_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_list_fragment, container, false);
        loadview(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key is a fixed prefix plus the profile id, the same key requestCardData writes to,
        // so each profile has its own cache; a null id becomes the text "null" in the key.
        String productlist_cache = share.getString("首页" + myapp.getPfprofileId(), "");

        if (!TextUtils.isEmpty(productlist_cache)) {
            try {
                // Parsing into a JSONArray first means a malformed cache throws JSONException and
                // falls back to a network request instead of showing nothing.
                JSONArray jsonArray = new JSONArray(productlist_cache);
                mCardData = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Card>>() {
                }.getType());
                // onCreateView has already run loadview, so the pager and tab views exist here.
                loadCardData();
            } catch (JSONException e) {
                e.printStackTrace();
                requestCardData();
            }
        } else {
            requestCardData();
        }
    }

    public void onEventMainThread(Event.NettyMessageEvent nep) {
        // Any incoming message tagged "msg" shows the red dot; nothing here hides it again.
        if (nep.getTag().equals("msg")) {
            tab_red_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "finish" re-reads the storage singleton; "changUnReadNum" shows the red dot for a positive
     * count, for example 3, and hides it for 0 or less.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if (event.getTag().equals("finish")) {
            myapp = WxhStorage.getInstance();
        } else if (event.getTag().equals("changUnReadNum")) {
            if (event.getIndex() > 0) {
                tab_red_iv.setVisibility(View.VISIBLE);
            } else {
                tab_red_iv.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(Event.RefreshUserInfoEvent nep) {
        if ("refreshUserinfo".equals(nep.getTag())) {
            requestCardData();
        } else if ("refreshDefaultinfo".equals(nep.getTag())) {
            myapp = WxhStorage.getInstance();
            requestCardData();
        } else if ("refreshCardForCollege".equals(nep.getTag())) {
            requestCardData();
        }
    }

    public void onEventMainThread(Event.MyFollowEvent event) {
        String tag = event.getTag();
        // "cardNFollow" leads to tag "1" in the request and "cardFollow" to tag "0"; the event's
        // image is stored first so the response can update it.
        if (tag.equals("cardNFollow")) {
            follow_iv = event.followImg;
            followPerson("true", event.getPkid());
        } else if (tag.equals("cardFollow")) {
            follow_iv = event.followImg;
            followPerson("false", event.getPkid());
        } else if (tag.equals("openUserInfo")) {// 打开用户主页
            Intent intent = new Intent(getActivity(), UserInfoMainActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("pfid", event.getPkid());
            intent.putExtra("fromPage", "");
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 关注某个人
     *
     * @param cancel 为"true"时 tag 传 1，否则传 0
     * @param followId 被关注者的 pfid
     */
    public void followPerson(String cancel, String followId) {

        // Catches exceptions thrown while building or sending the request, so a failure in a
        // getter does not escape the event handler.
        try {
            // A logged-out user gets the registration view and no request is sent.
            if (!myapp.isLogin()) {
                openRegistView();
                return;
            }

            String url = myapp.getIpaddress3() + "/customize/control/likefollow";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            if("true".equals(cancel)) {
                params.put("tag", "1");
            }else{
                params.put("tag", "0");
            }
            params.put("storeid", "");
            params.put("type", "person");

            params.put("userid", myapp.getPfprofileId()); // 用户id
            params.put("gid", ""); // 分组id
            params.put("pfid", followId);

            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // The dialog is hidden before parsing, so a bad response still closes it.
                        hideProgressDialog();
                        JSONObject jb = new JSONObject(responseString);
                        // Server tag "1" or "0" shows the follow icon and "2" the unfollow icon;
                        // any other value leaves the image unchanged, and a missing "tag" key
                        // throws and is only logged.
                        String tags = jb.getString("tag");
                        if (tags.equals("1")) {
                            follow_iv.setImageResource(R.mipmap.btn_me_follow);
                        } else if (tags.equals("0")) {
                            follow_iv.setImageResource(R.mipmap.btn_me_follow);
                        } else if (tags.equals("2")) {
                            follow_iv.setImageResource(R.mipmap.btn_me_unfollow);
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
     * Binds the views and click listeners. It runs from onCreateView, so every field it sets is
     * ready before onViewCreated loads data.
     */
    private void loadview(View view) {
        mToolbar = (RelativeLayout) view.findViewById(R.id.hread_layout_rl);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainFragmentTabActivity) {

            // Only when the host tab activity reports an index tag other than "productpage" is the
            // text title shown in place of the logo; any other host keeps the layout defaults.
            if(!"productpage".equals(((MainFragmentTabActivity)activity).getTableIndexTag())) {
                // 显示文字，隐藏图片
                ((TextView)view.findViewById(R.id.title_txt)).setVisibility(View.VISIBLE);
                view.findViewById(R.id.title_logo).setVisibility(View.GONE);
            }
        }

        view.findViewById(R.id.search_ll).setOnClickListener(this);
        view.findViewById(R.id.search_txt).setOnClickListener(this);
        // The image is hidden yet still gets a listener, so it opens search only if something
        // makes it visible again.
        view.findViewById(R.id.search_Img).setVisibility(View.GONE);
        view.findViewById(R.id.search_Img).setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mTabLayout = (CustomTabLayout) view.findViewById(R.id.tabLayout);
        // The 2 dp indicator height is converted to pixels for the current screen density.
        mTabLayout.setIndicatorHeight(DisplayUtil.dip2px(getResources(), 2));
        tab_red_iv = (ImageView) view.findViewById(R.id.tab_red_iv);
    }

    /**
     * Posts the profile, session and grade ids with a timestamped token. On success it replaces
     * mCardData, caches the raw response under the per-profile key and rebuilds the tabs.
     */
    private void requestCardData() {

        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("vispage", "findpro");
        // A fixed fallback id is sent when no profile id is stored.
        params.put("pfid", myapp.getPfprofileId() == null ? "Mfpe4e5495b0ingxlgxl" : myapp.getPfprofileId());

        params.put("sessionId", myapp.getSessionId());
        params.put("versionno", "21");
        params.put("fashiongradeid", myapp.getFashiongradeid());
        params.put("profilegradeid", myapp.getGradeid());

        // The same millisecond timestamp is sent as "timestamp" and used to build the token, so
        // both values must come from this one reading.
        Date date = new Date();
        long time = date.getTime();
        String encryptCode = String.valueOf(time);
        String token = MD5Util.getWxhToken(Constants.getSignCode(), encryptCode);
        params.add("wxhtoken", token);
        params.add("timestamp", encryptCode);

        WxhAsyncHttpClient.post("https://app.shop.example/customize/control/getCardInfoList", params, new WxhResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    // An empty or "{}" body is ignored: the cache, the tabs and mCardData all keep
                    // their previous state.
                    if (!TextUtils.isEmpty(responseString) && !"{}".equals(responseString)) {
                        mCardData = new Gson().fromJson(responseString, new TypeToken<List<Card>>() {
                        }.getType());
                        if (mCardData != null) {
                            saveSharedPerferences(share, "首页" + myapp.getPfprofileId(), responseString);
                        }
                        loadCardData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds tabs only from the first card, and only when its key is "CARD034". It does nothing
     * when data, activity or views are missing or the first card is null.
     */
    private void loadCardData() {

        if(mCardData == null || getActivity() == null || mViewPager == null || mTabLayout == null) {
            return;
        }

        if(mCardData.size() > 0) {
            Card card = mCardData.get(0);
            if(card == null) {
                return;
            }
            String cardKey = card.getCardkey();
            if("CARD034".equals(cardKey)) {
                List<CardDetail> configdetail = card.getConfigdetail();
                mPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
                // A null detail list gives length 0, which skips building the adapter pages and
                // leaves the previous adapter on the pager.
                int length = configdetail != null ? configdetail.size() : 0;
                float textWidth = 0;
                if (length > 0) {
                    // Null details are skipped for both the width sum and the adapter, so getCount
                    // matches the measured titles.
                    for (CardDetail detail: configdetail){
                        if(detail == null) {
                            continue;
                        }
                        textWidth += DisplayUtil.getTextWidth(getResources(), detail.getDataname(), 14);
                        mPagerAdapter.addFragment(TabChildFragment.createInstance(detail), detail.getDataname());
                    }
                    mViewPager.setAdapter(mPagerAdapter);

                    int textSize = DisplayUtil.sp2px(getResources(), 14);

                    // The natural width is the sum of the titles plus a text size of padding on
                    // each side of each tab. Example: 3 tabs, titles 300 px and text size 42 px
                    // give 300+42*2*3=552.
                    float surplusWidth = (textWidth + textSize*2*mPagerAdapter.getCount());
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    float screenWidth = dm.widthPixels;
                    // With a 1080 px screen and the 552 px from the example, (1080-552)/3=176
                    // extra pixels per tab, so each side gets 176/2+42=130 px of padding.
                    if (screenWidth > surplusWidth) { // 标题的宽度比屏幕小
                        surplusWidth = (screenWidth - surplusWidth)/mPagerAdapter.getCount();
                        mTabLayout.setTabPaddingLeftRight((int) (surplusWidth/2f + textSize));
                    } else { //标题的宽度超出行宽
                        mTabLayout.setTabPaddingLeftRight(textSize);
                    }

                    mTabLayout.setViewPager(mViewPager);
                    // 仅仅有一个tab时,隐藏tab
                    if(configdetail.size() == 1){
                        mTabLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getActivity() != null && isNetworkVailable() && TextUtils.isEmpty(WxhStorage.getInstance().getPfprofileId()) && mCardData == null) {
                ((MainFragmentTabActivity) getActivity()).login();
            } else {
                if (mCardData == null) {
                    requestCardData();
                }
                if (mToolbar != null && mToolbar.getVisibility() != View.VISIBLE) {
                    // Animates from the toolbar's current vertical offset back to 0 over 100 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mToolbar, "translationY",  mToolbar.getTranslationY(), 0);
                    animator.setDuration(100);
                    animator.start();
                    animator.setInterpolator(new DecelerateInterpolator(2f));
                    mToolbar.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // search_Img and search_txt open search with index 2, and search_ll opens the shopping
        // cart. invite_ll posts a "startScan" event with type "product". search_ll and invite_ll
        // first send a logged-out user to the registration view.
        switch (view.getId()) {
            case R.id.search_Img: {
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            }
            case R.id.search_ll:
                if (!myapp.isLogin()) { // 如果没有登录，弹出注册界面
                    openRegistView();
                } else {
                    startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                }
                break;
            case R.id.search_txt:
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            case R.id.invite_ll:
                if (!myapp.isLogin()) { // 如果没有登录，弹出注册界面
                    openRegistView();
                } else {
                    Event.TwoDimensionCodeEvent tdce = new Event.TwoDimensionCodeEvent();
                    tdce.setTag("startScan");
                    tdce.setType("product");
                    EventBus.getDefault().post(tdce);
                }
                break;
        }
    }

    public boolean isNetworkVailable() {
        // Needs an attached activity for getSystemService; no active network reports unavailable.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isAvailable();
        }
        return false;
    }

    @Override
    public String getFragmentName() {
        // A fixed name that stays the same even if the class is renamed.
        return "ProductListFragment";
    }
}
