/*
 * Shows a brand screen: a pull-to-refresh ListView whose header holds server-defined cards and
 * whose rows are brands grouped by the first pinyin letter of their store name, with a side letter
 * bar for jumping. onViewCreated first builds and wires the views, then starts two independent
 * POST requests. loadTopData parses a card list and rebuilds the header container through
 * DiscoverAddView. loadAllBrandData refills mData, sorts it and reveals the letter bar. A pull
 * refresh repeats both requests, while EventBus user-info events repeat only the card request.
 * Scrolling toggles a back-to-top button and asks the parent DiscoverFrament to hide or show its
 * toolbar.
 */
package com.welreno.slzb.tab.framentTab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.BrandListAdapter;
import com.welreno.slzb.dataobject.BrandObj;
import com.welreno.slzb.dataobject.Card;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.sort.BrandObjComparator;
import com.welreno.slzb.util.sort.Cn2Spell;
import com.welreno.slzb.util.sort.SideBar;
import com.welreno.slzb.util.storage.DiscoverAddView;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.wxapi.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class BrandFragment extends BaseFragment {
    /**
     * Package-private refresh container; only the brand request's callbacks call refreshComplete
     * on it, so the pull spinner ends when the brand list answers.
     */
    PtrClassicFrameLayout mPtrFrameLayout;
    private BrandListAdapter mAdapter;
    /**
     * The same list instance is handed to BrandListAdapter in loadview and is only changed in
     * place (clear, add, sort), never reassigned, so the adapter always sees the current rows
     * after notifyDataSetChanged.
     */
    private List<BrandObj> mData = new ArrayList<>();
    private TextView mSlideDialog;
    private ListView mListView;
    private SideBar mSideView;
    private ImageView button_top;
    private View hreadview;
    private View mLoadingView;
    private LinearLayout one_container;
    /**
     * Replaced wholesale by each successful card response; it can end up null, which
     * loadTopViewData checks before iterating.
     */
    private List<Card> cards = new ArrayList<Card>();
    /**
     * First visible index recorded at the last direction change during a finger drag; onScroll
     * compares against it to tell scroll direction.
     */
    private int lastVisibleItemPosition;
    /**
     * True only while the user is dragging; flings and idle reset it, so toolbar toggling reacts
     * to drags only.
     */
    private boolean scrollFlag = false;
    /**
     * Set only when a parent fragment exists; it stays null when the fragment is hosted directly,
     * and the toolbar helpers then do nothing.
     */
    DiscoverFrament discoverFrament;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so each created view
        // registers exactly once.
        EventBus.getDefault().register(this);
        View view=inflater.inflate(R.layout.brand_list_fragment,container,false);
        if(getParentFragment() != null){
            // The cast assumes the parent is a DiscoverFrament; any other parent type throws
            // ClassCastException here.
            discoverFrament=(DiscoverFrament)getParentFragment();
        }


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadview must run before either request, because both response callbacks use views it
        // assigns (mLoadingView, one_container, mPtrFrameLayout, mSideView).
        loadview(view);
        loadTopData();
        loadAllBrandData();

    }

    /**
     * The tag is read with equals on the event's value, so events of this type must carry a
     * non-null tag; "finish" re-reads myapp from the WxhStorage singleton.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if (event.getTag().equals("finish")) {
            myapp = WxhStorage.getInstance();
        }
    }
    /**
     * Both tags trigger the same card reload unless the event asks to keep status; the brand list
     * is not reloaded by these events.
     */
    public void onEventMainThread(Event.RefreshUserInfoEvent event) {
        if ("refreshUserinfo".equals(event.getTag())) {
            if (!event.isKeepStatus()) {
                loadTopData();
            }
        } else if ("refreshDefaultinfo".equals(event.getTag())) {
            if (!event.isKeepStatus()) {
                loadTopData();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void loadview(View view) {
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        mLoadingView = view.findViewById(R.id.loading_view);
        mSideView=(SideBar) view.findViewById(R.id.sidebar);
        mSlideDialog=(TextView) view.findViewById(R.id.slidedialog);
        // The side bar writes the letter under the finger into this overlay text view; the bar
        // itself stays hidden until brands arrive.
        mSideView.setTextView(mSlideDialog);
        mSideView.setVisibility(View.GONE);
        mListView=(ListView) view.findViewById(R.id.list_view);
        button_top=(ImageView) view.findViewById(R.id.button_top);

        // The header is added before setAdapter below; ListView before Android 4.4 rejects headers
        // added after an adapter is set. Because the header takes position 0, the click and
        // letter-bar handlers shift adapter positions by one.
        hreadview = View.inflate(getActivity(),R.layout.hread_view, null);
        one_container=(LinearLayout)hreadview.findViewById(R.id.one_container);
        mListView.addHeaderView(hreadview);
        final MaterialHeader header = new MaterialHeader(getContext());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the header gets 15dp top and 10dp bottom
        // padding converted to pixels.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DisplayUtil.dip2px(getResources(),15), 0, DisplayUtil.dip2px(getResources(),10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // Pinning the content keeps the list in place while only the refresh header moves during a
        // pull.
        mPtrFrameLayout.setPinContent(true);

        mAdapter = new BrandListAdapter(mData,getActivity());
        mListView.setAdapter(mAdapter);

        // Horizontal drags, such as swiping a header banner, are not treated as a pull to refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollFlag = true;

                } else {
                    scrollFlag = false;

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //实现向上向下切换按钮的出现隐藏
                if (visibleItemCount + firstVisibleItem > 20) {
                    if (button_top.getVisibility() != View.VISIBLE) {
                        button_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (button_top.getVisibility() != View.GONE) {
                        button_top.setVisibility(View.GONE);
                    }
                }


                //隐藏或显示toolbar
                if (scrollFlag) {
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        hideToolbar();
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        showToolbar();
                    } else if (firstVisibleItem == lastVisibleItemPosition) {
                        return; //这里就简单的是距离头部的ITEM数
                    }
                    // Updated only while dragging, so after a fling the stored index can lag, and
                    // the next drag compares against that older value.
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {


            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is only allowed when the list itself is scrolled to its top, checked on
                // mListView rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both requests restart together; the card request hides nothing here because
                // onStart skips the loading view while refreshing.
                loadTopData();
                loadAllBrandData();

            }
        });

        button_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar is restored first, and setSelection(0) is posted to the list's queue
                // so it runs after the current click handling; position 0 is the header, so the
                // cards come back into view too.
                showToolbar();
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(0);
                    }
                });
            }
        });
        //监听item点击
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long is) {
                // position 0 is the header view
                if (position < 1 || position > mData.size()) {
                    return;
                }
                BrandObj object = mData.get(position - 1);
                // The chosen brand's store fields are passed as extras, with tag "store" marking
                // the kind of page CategoryThemeActivity opens.
                Intent intent = new Intent(getActivity(), CategoryThemeActivity.class);
                intent.putExtra("storeid", object.getStoreid());
                intent.putExtra("tag", "store");
                intent.putExtra("name", object.getStorename());
                intent.putExtra("bgimg", object.getBgimg());
                intent.putExtra("storeurl",object.getStoreurl());
                intent.putExtra("storedesc",object.getStoredesc());
                intent.putExtra("imgurl",object.getImgurl());
                startActivity(intent);
            }
        });
        mSideView.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
            // The adapter returns -1 when no brand falls under the letter, and the jump is
            // skipped; otherwise 1 is added to step over the header, so an adapter index of 4
            // selects list position 5.
            int position=mAdapter.getPositionForSection(s.charAt(0));
                if(position!=-1){
                    mListView.setSelection(position+1);
                }
            }
        });


    }

    private void loadTopData() {
        try {
            // Posts the page name "brand", profile, session and grade ids and a fixed versionno,
            // plus a token built by MD5Util from the sign code and the current time in
            // milliseconds; the same millisecond value is sent as timestamp.
            String url = myapp.getIpaddress3() + "/customize/control/getCardInfoList";
            RequestParams params = new RequestParams();
            params.put("vispage", "brand");
            params.put("pfid", WxhStorage.getInstance().getPfprofileId());
            params.put("sessionId", myapp.getSessionId());
            params.put("versionno", "21");
            params.put("fashiongradeid",myapp.getFashiongradeid());
            params.put("profilegradeid",myapp.getGradeid());
            Date date = new Date();
            long currentTime = date.getTime();
            params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(currentTime)));
            params.add("timestamp", String.valueOf(currentTime));
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The full-screen loading view is shown only for non-pull loads, so a pull
                    // refresh does not show two indicators at once.
                    if (mPtrFrameLayout != null && !mPtrFrameLayout.isRefreshing()) {
                        showLoadingView(mLoadingView);
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    try {

                        hideLoadingView(mLoadingView);
                        Type listType = new TypeToken<List<Card>>() {}.getType();
                        Gson gson = new Gson();
                        // If parsing throws here, the exception is caught below before
                        // removeAllViews runs, so the header keeps the previous cards.
                        cards = gson.fromJson(response, listType);
                        // Clearing before the rebuild keeps repeated loads from stacking duplicate
                        // card views.
                        one_container.removeAllViews();
                        loadTopViewData();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed card load only hides the loading view; any header cards from an
                    // earlier load stay on screen.
                    hideLoadingView(mLoadingView);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTopViewData() {
        // With no cards the header stays empty (it was already cleared) and the adapter is not
        // notified.
        if(cards==null || cards.size()==0){
            return;
        }
        // Each card's key picks a DiscoverAddView builder and the views are appended in response
        // order; unknown keys are skipped. Some keys share a builder (CARD005 and CARD012, CARD014
        // and CARD015, CARD023 and CARD035), and the trailing integer is 5 for most keys, 2 for
        // CARD038 and 3 for CARD100 to CARD104.
        for (Card card : cards) {

            if("CARD001".equals(card.getCardkey())){
                //双列卡片:
                View view = DiscoverAddView.getInstance().addTwoItem(getActivity(), myapp,card,5);
                one_container.addView(view);
            }
            else if("CARD002".equals(card.getCardkey())){
                //无间隙 banner
                View view = DiscoverAddView.getInstance().addBannerView(getActivity(), myapp,card,5);
                one_container.addView(view);
            }
            else if("CARD004".equals(card.getCardkey())){
                //一张有间隙整图
                View view = DiscoverAddView.getInstance().addImageOneItem(getActivity(), myapp,card,5);

                one_container.addView(view);
            }
            else if("CARD005".equals(card.getCardkey())){
                //两列有间隙图文（可带头)
                View view = DiscoverAddView.getInstance().addTopItem(getActivity(), myapp,card,5);
                one_container.addView(view);
            }
            else if("CARD008".equals(card.getCardkey())){
                //四列无间隙图文
                View  view = DiscoverAddView.getInstance().addFourItem(getActivity(), myapp,card,5);
                one_container.addView(view);
            }
            else if("CARD010".equals(card.getCardkey())){
                //web界面
                WebView view = DiscoverAddView.getInstance().addWebView(getActivity(), card);
                one_container.addView(view);
            }
            else if("CARD012".equals(card.getCardkey())){
                View view = DiscoverAddView.getInstance().addTopItem(getActivity(), myapp,card,5);
                one_container.addView(view);
            }
            else if("CARD014".equals(card.getCardkey()) || "CARD015".equals(card.getCardkey()) ){
                //3列列表
                View view = DiscoverAddView.getInstance().addThreeItem(getActivity(), myapp,card,5);
                one_container.addView(view);
            }
            else if("CARD016".equals(card.getCardkey())){
                //多列图文
                View view = DiscoverAddView.getInstance().addImageAndTitleItem(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD017".equals(card.getCardkey())){
                //多列文字图片
                View view = DiscoverAddView.getInstance().addImageAndTextItem(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD020".equals(card.getCardkey())){
                //6个模板
                View view = DiscoverAddView.getInstance().addSixImageView(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD019".equals(card.getCardkey())){
                //5个模板
                View view = DiscoverAddView.getInstance().addFiveImageView(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD018".equals(card.getCardkey())){
                //模板 (一张大图+N张右边小图)
                View view = DiscoverAddView.getInstance().addImageAndTopTitleView(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD022".equals(card.getCardkey())){
                //大图+2竖小图
                View view = DiscoverAddView.getInstance().addImageAnd2SmallView(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD021".equals(card.getCardkey())){
                //2竖小图排列
                View view = DiscoverAddView.getInstance().add2SmallView(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD023".equals(card.getCardkey()) || "CARD035".equals(card.getCardkey())){
                //模板 (一张大图+N张小图左右滑)
                View view = DiscoverAddView.getInstance().addImageAndHorScrollItem(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD024".equals(card.getCardkey())){
                //查看banner
                View view = DiscoverAddView.getInstance().addViewPageItem(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD026".equals(card.getCardkey())){
                //竖标题(1张大图+4张左右)
                View view = DiscoverAddView.getInstance().addVerticalFourRow2Item(getActivity(), card, 5);
                one_container.addView(view);
            }
            else if("CARD027".equals(card.getCardkey())){
                //竖标题(1张大图+4张上下)
                View view = DiscoverAddView.getInstance().addVerticalFourRowItem(getActivity(), card, 5);
                one_container.addView(view);
            }
            else if("CARD202".equals(card.getCardkey())){
                //竖标题(1张大图+3张左右)
                View view = DiscoverAddView.getInstance().addVerticalThreeRowItem(getActivity(), card, 5);
                one_container.addView(view);
            }
            else if("CARD025".equals(card.getCardkey())){
                //达人
                View view = DiscoverAddView.getInstance().addDarenItem(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD028".equals(card.getCardkey())){
                //流动图片
                View view = DiscoverAddView.getInstance().addHorScrollRoundItem(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD029".equals(card.getCardkey())){
                View view = DiscoverAddView.getInstance().addOneImageItem(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD031".equals(card.getCardkey())){
                View view = DiscoverAddView.getInstance().addParticipareView(getActivity(), myapp, card, 5);
                one_container.addView(view);
            }
            else if("CARD038".equals(card.getCardkey())){
                //专题1
                View view = DiscoverAddView.getInstance().addTopicOneView(getActivity(), myapp, card, 2);
                one_container.addView(view);
            }
            else if("CARD100".equals(card.getCardkey())){
                // 两列列表
                View view  = DiscoverAddView.getInstance().addTwoItemMore(getActivity(), myapp,card,3);
                // When this card is the first view in the header, its top padding is zeroed so no
                // gap appears above the header; CARD101 and CARD103 follow the same rule.
                if(one_container.getChildCount()==0){
                    view.setPadding(view.getPaddingLeft(),0,view.getPaddingRight(),view.getPaddingBottom());
                }
                one_container.addView(view);
            }
            else if("CARD101".equals(card.getCardkey())){
                //标题+跟多
                View view = DiscoverAddView.getInstance().addTitleView(getActivity(), myapp, card, 3);
                if(one_container.getChildCount()==0){
                    view.setPadding(view.getPaddingLeft(),0,view.getPaddingRight(),view.getPaddingBottom());
                }
                one_container.addView(view);
            }
            else if("CARD102".equals(card.getCardkey())){
                //index banner
                View view = DiscoverAddView.getInstance().addBannerView53(getActivity(), myapp, card, 3);
                one_container.addView(view);
            }
            else if("CARD103".equals(card.getCardkey())){
                //直线
                View view = DiscoverAddView.getInstance().addLineView(getActivity(), myapp, card, 3);
                if(one_container.getChildCount()==0){
                    view.setPadding(view.getPaddingLeft(),0,view.getPaddingRight(),view.getPaddingBottom());
                }
                one_container.addView(view);
            }
            else if("CARD104".equals(card.getCardkey())){
                //四列
                View view = DiscoverAddView.getInstance().addFourView(getActivity(), myapp, card, 3);
                one_container.addView(view);
            }

        }

        // mData is not touched here; the adapter is notified after the header has been rebuilt.
        mAdapter.notifyDataSetChanged();
    }

    private void loadAllBrandData() {
        try {
            // Brands are requested with tag "store"; unlike the card request, this one sends no
            // token or timestamp and never shows the loading view.
            String url = myapp.getIpaddress3() + "/api/app/marketing/getBrands";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("tag","store");
            WxhAsyncHttpClient.post(url, params, new WxhResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // Stopping the spinner first means a pull refresh ends even if the JSON
                        // below fails to parse.
                        mPtrFrameLayout.refreshComplete();
                        JSONArray array=new JSONArray(responseString);
                        // An empty array leaves the previous brands, the letter bar and its
                        // visibility as they were; only a non-empty answer replaces the list.
                        if(array.length()>0){
                            mData.clear();
                            BrandObj brandObj;
                            for(int i=0;i<array.length();i++){
                                brandObj=GsonUtils.fromJson(array.getJSONObject(i).toString(),BrandObj.class);
                                // The sort letter is the uppercased first pinyin letter of the
                                // store name; a name starting with "a" gives "A", while one
                                // starting with a digit falls to "#".
                                String letter= Cn2Spell.getPinYinFirstLetter(brandObj.getStorename()).substring(0,1).toUpperCase();
                                if(letter.matches("[A-Z]")){
                                    brandObj.setSortLetters(letter.toUpperCase());
                                }
                                else {
                                    brandObj.setSortLetters("#");
                                }
                                mData.add(brandObj);
                            }
                            // Rows are ordered by BrandObjComparator after all letters are
                            // assigned, and the letter bar jumps via the adapter's section
                            // positions.
                            Collections.sort(mData,new BrandObjComparator());
                            if(mData.size()>0){
                                mSideView.setVisibility(View.VISIBLE);
                            }
                            else{
                                mSideView.setVisibility(View.GONE);
                            }
                        }
                        // Runs even when the array was empty, so the adapter is refreshed after
                        // every parsed response.
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed brand load only stops the pull spinner; the current list is left
                    // unchanged.
                    mPtrFrameLayout.refreshComplete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //隐藏Toolbar
    private void hideToolbar() {
        // Without a parent DiscoverFrament the scroll and back-to-top handlers cannot change any
        // toolbar, so this returns silently.
        if(discoverFrament==null){
            return;
        }

        discoverFrament.hideToolbar();

    }

    //显示Toolbar
    private void showToolbar() {
        if(discoverFrament==null){
            return;
        }
        discoverFrament.showToolbar();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getFragmentName() {
        // Returns a fixed name for this fragment, independent of the class name at runtime.
        return "BrandFragment";
    }
}
