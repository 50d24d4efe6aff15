/*
 * Searches by name through the brands or users that one profile follows, and keeps a search
 * history in shared preferences under "guanzhusearch". Each tab's follow list is fetched from the
 * server the first time it is needed and stored in mStoreData or mUserData. Every later search
 * filters that cached list in memory into mData, the list behind mAdapter. The editor's search
 * action and the tab switches both end in getData, which records the keyword in history before it
 * shows the matching rows or the empty view. The history chips built at start only fill the
 * editor, and clearing the text hides the results and brings back the history area.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.MyGuanzhuSearchAdapter;
import com.welreno.slzb.dataobject.MyFollow;
import com.welreno.slzb.product.CategoryThemeActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的关注搜索
 *
 */
public class MyGuanzhuSearchActivity extends SurveyFinalActivity implements View.OnClickListener {
    /**
     * Rows now on screen. getData fills this from one of the two caches below, and mAdapter holds
     * the same list, so it is cleared and refilled in place rather than replaced.
     */
    private List<MyFollow> mData = new ArrayList<MyFollow>();
    /**
     * Full follow list for the brand tab, filled by AddItemToContainer. While it is empty, a
     * search fetches it from the server first.
     */
    private List<MyFollow> mStoreData = new ArrayList<MyFollow>();
    /**
     * Full follow list for the user tab, filled the same way as mStoreData.
     */
    private List<MyFollow> mUserData = new ArrayList<MyFollow>();
    @ViewInject(id = R.id.search_txt)
    EditText mEditView;
    private MyGuanzhuSearchAdapter mAdapter;
    @ViewInject(id = R.id.list_view)
    ListView mListView;
    @ViewInject(id = R.id.history_sv)
    ScrollView mScrollView;
    @ViewInject(id = R.id.search_btn)
    TextView cancleBtn;
    @ViewInject(id = R.id.clear_btn)
    ImageView clearBtn;
    @ViewInject(id = R.id.emp_iv)
    ImageView mEmpIv;
    @ViewInject(id = R.id.emp_tv)
    TextView mEmpTv;
    @ViewInject(id = R.id.emp_ll)
    LinearLayout mEmptyView;
    @ViewInject(id = R.id.hislable_layout)
    FlowLayout mFlowLayout;
    @ViewInject(id = R.id.clear_history_btn)
    TextView clearHistorybtn;
    @ViewInject(id = R.id.tab1)
    TextView tab1;
    @ViewInject(id = R.id.tab2)
    TextView tab2;
    /**
     * After initView, mTab is either "store" or "user" and picks both the endpoint and the cache.
     * mpfid is the profile whose follows are searched, taken from the "pfid" extra.
     */
    private String mTab, mpfid="";
    private int mScreenW;

    @Override
    public String getActivityName() {
        return "MyGuanzhuSearchActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_guanzhu_search_view);
        Intent intent = getIntent();
        // Any value other than "user", including a missing extra, opens on the brand tab in
        // initView.
        mTab = intent.getStringExtra("tab");
        mpfid = intent.getStringExtra("pfid");
        initView();
    }

    private void initView() {

        if ("user".equals(mTab)) {
            changeTab(1);
            mEditView.setHint("搜索用户");
        } else {
            changeTab(0);
            // Sets mTab to "store" so that later checks against "store" pass even when the extra
            // was absent or unexpected.
            mTab = "store";
            mEditView.setHint("搜索品牌");
        }

        mAdapter = new MyGuanzhuSearchAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        // History is stored with the newest entry last, so loadHisLayoutView reads it backwards to
        // put the newest chips first.
        loadHisLayoutView(share.getString("guanzhusearch", ""));

        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing never starts a search on its own; searches run only from the editor
                // action or a tab switch. Emptying the field resets the results and returns to the
                // history area, which shows only if chips exist.
                if (s.toString().length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    if (mFlowLayout.getChildCount() > 0) {
                        mScrollView.setVisibility(View.VISIBLE);
                    } else {
                        mScrollView.setVisibility(View.GONE);
                    }

                }
            }
        });

        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the soft keyboard's search action and a hardware Enter key.
                // Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    String keyword = mEditView.getText().toString();

                    // An empty cache for the active tab means its list has not been fetched, so
                    // the fetch runs first and filters when it completes. Otherwise the cached
                    // list is filtered at once. A tab whose fetch returned no rows stays empty and
                    // fetches again on each search.
                    if (mStoreData.size() == 0 && ("store").equals(mTab)) {
                        AddItemToContainer();
                    } else if (mStoreData.size() > 0 && ("store").equals(mTab)) {
                        getData(keyword, "store");
                    } else if (mUserData.size() == 0 && ("user").equals(mTab)) {
                        AddItemToContainer();
                    } else if (mUserData.size() > 0 && ("user").equals(mTab)) {
                        getData(keyword, "user");
                    }


                    return true;
                }
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // pos indexes mData directly, because the adapter holds the same list and no
                // header views are added to this ListView.
                MyFollow bean = mData.get(pos);
                // Rows of type "person" open a user profile and rows of type "store" open that
                // brand's page. Any other type does nothing.
                if ("person".equals(bean.getType())) {
                    Intent intent = new Intent(MyGuanzhuSearchActivity.this, UserInfoMainActivity.class);
                    intent.putExtra("pfid", bean.getPfid());
                    startActivity(intent);
                } else if ("store".equals(bean.getType())) {
                    Intent intent = new Intent(MyGuanzhuSearchActivity.this, CategoryThemeActivity.class);
                    intent.putExtra("storeid", bean.getStoreid());
                    intent.putExtra("tag", "store");
                    intent.putExtra("name", bean.getStorename());
                    startActivity(intent);
                }

            }

        });


        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        clearHistorybtn.setOnClickListener(this);


    }

    /**
     *     Loads the follow list for the current tab, then filters it by the search text.
     */
    public void AddItemToContainer() {
        try {

            String url = "";
            // The endpoint follows the active tab, and the parsed response goes into that tab's
            // cache.
            if ("user".equals(mTab)) {
                url = myapp.getIpaddress3() + "/customize/control/getMoblikefollowList";
            } else {
                url = myapp.getIpaddress3() + "/customize/control/getMobfollowStoreList";
            }
            RequestParams params = new RequestParams();
            params.put("pfid", mpfid);
            // When the searched profile is not the current user's own, the current user's id is
            // also sent as "userid".
            if (!mpfid.equals(myapp.getPfprofileId())) {
                params.put("userid", myapp.getPfprofileId());
            }
            params.put("sessionId", myapp.getSessionId());

            WxhAsyncHttpClient.post(url, params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showProgressDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            try {

                                hideProgressDialog();

                                // The body is parsed as a bare JSON array of follow objects. A
                                // parse error is only logged, which leaves the cache unchanged
                                // with the progress dialog already hidden.
                                JSONArray jsonArray = new JSONArray(responseString);
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        MyFollow bean = GsonUtils.fromJson(jsonArray.getJSONObject(i).toString(), MyFollow.class);
                                        // The cache is chosen by the value of mTab when the
                                        // response arrives, not when the request was sent.
                                        if (("user").equals(mTab)) {
                                            mUserData.add(bean);
                                        } else {
                                            mStoreData.add(bean);
                                        }
                                    }
                                }

                                // Filters with whatever text is in the editor at this moment,
                                // which can differ from the text when the search was submitted.
                                if (("user").equals(mTab)) {
                                    getData(mEditView.getText().toString(), "user");
                                } else {
                                    getData(mEditView.getText().toString(), "store");
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            requestOnFailure();
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without doing anything for an empty keyword, so the results stay as they were.
     * Otherwise it records the keyword in history, then rebuilds mData from the cache for type
     * with a case-insensitive substring match and skips rows whose name is empty.
     */
    private void getData(String keyword, String type) {

        if (!TextUtils.isEmpty(keyword)) {
            mData.clear();
            mListView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);

            /** 保存搜索历史记录 **/
            String history = share.getString("guanzhusearch", "");
            StringBuffer sb = new StringBuffer();
            // The set drops duplicate entries and keeps insertion order. A repeated keyword is
            // moved to the end, so the newest search is saved last.
            Set<String> linkedHashSet = new LinkedHashSet<String>();
            if (!TextUtils.isEmpty(history)) {
                // Example: the stored value "a,b," splits into a and b. A search for "a" removes
                // it and adds it again, so the saved value becomes "b,a,".
                String[] strArray = history.split(",");
                for (int i = 0; i < strArray.length; i++) {
                    if (!TextUtils.isEmpty(strArray[i])) {
                        linkedHashSet.add(strArray[i]);
                    }
                }
            }

            linkedHashSet.remove(keyword);
            linkedHashSet.add(keyword);

            Iterator<String> iterator = linkedHashSet.iterator();
            while (iterator.hasNext()) {
                // A comma follows every entry, including the last one, and the empty pieces this
                // leaves are skipped when the history is read back. A keyword that contains a
                // comma comes back later as separate entries.
                sb.append(iterator.next() + ",");
            }

            // History is saved before filtering, so a search with no matches is still recorded.
            // The chips on screen are not rebuilt here and still show the history as loaded in
            // initView.
            saveSharedPerferences("guanzhusearch", sb.toString());

            if ("store".equals(type)) {
                for (MyFollow data : mStoreData) {
                    // Brand rows match on store name and user rows on nickname. Lowercasing both
                    // sides lets "ABC" match the keyword "bc".
                    if (!TextUtils.isEmpty(data.getStorename()) && data.getStorename().toLowerCase().contains(keyword.toLowerCase())) {
                        mData.add(data);
                    }
                }
            } else if ("user".equals(type)) {
                for (MyFollow data : mUserData) {
                    if (!TextUtils.isEmpty(data.getNickname()) && data.getNickname().toLowerCase().contains(keyword.toLowerCase())) {
                        mData.add(data);
                    }
                }
            }


            // The list was made visible above and is hidden again only when nothing matched.
            if (mData.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            mAdapter.notifyDataSetChanged();


        }


    }

    /**
     * Adds one clickable chip for each non-blank entry of the comma-joined history, newest first.
     * Any non-empty string shows the history area, even if every entry was blank and no chip was
     * added.
     */
    public void loadHisLayoutView(String hisStr) {
        try {
            if (!("").equals(hisStr)) {
                String[] strArray = hisStr.split(",");

                // Starts from the last entry, which is the newest, and stops once the layout holds
                // more than 15 children, so at most 16 chips appear when it starts empty.
                for (int i = strArray.length - 1; i >= 0 && mFlowLayout.getChildCount() <= 15; i--) {
                    String Strname = strArray[i].trim();

                    if (!("").equals(Strname)) {
                        TextView tv = new TextView(getApplicationContext());
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        tv.setText(Strname);
                        tv.setClickable(true);
                        tv.setTextColor(getResources().getColorStateList(R.color.lable_btn_click_txt_color));
                        tv.setTextSize(14);
                        // The 4dp value is applied to top and bottom, and the 10dp value to left
                        // and right.
                        int hPadding = DisplayUtil.dip2px(getResources(), 4);
                        int vPadding = DisplayUtil.dip2px(getResources(), 10);
                        tv.setPadding(vPadding, hPadding, vPadding, hPadding);
                        tv.setBackgroundResource(R.drawable.lable_btn_default);
                        tv.setGravity(Gravity.CENTER);
                        tv.setLayoutParams(lp);
                        mFlowLayout.addView(tv);

                        // Tapping a chip only fills the editor and moves the cursor to the end.
                        // The search still waits for the search key or a tab switch.
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String text = ((TextView) v).getText().toString();
                                mEditView.setText(text);
                                mEditView.setSelection(mEditView.getText().toString().length());

                            }
                        });
                    }
                }
                mScrollView.setVisibility(View.VISIBLE);
            } else {
                mScrollView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                finish();
                break;
            // Empties both the stored history and the chips. Passing "" then hides the history
            // area.
            case R.id.clear_history_btn:
                //删除所有搜索记录
                saveSharedPerferences("guanzhusearch", "");
                mFlowLayout.removeAllViews();
                loadHisLayoutView("");
                break;
            // Setting empty text fires afterTextChanged, which clears the results and brings back
            // the history area.
            case R.id.clear_btn:
                mEditView.setText("");
                break;
            case R.id.tab1:
                // Acts only when switching away from the other tab, so repeated taps are ignored.
                // Switching filters the new tab's cache with the current text, fetching it first
                // when it is still empty and there is text to search.
                if (tab2.isSelected() && !tab1.isSelected()) {
                    changeTab(0);
                    mTab = "store";
                    mEditView.setHint("搜索品牌");
                    if (mStoreData.size() == 0 && !TextUtils.isEmpty(mEditView.getText().toString())) {
                        AddItemToContainer();
                    } else {
                        getData(mEditView.getText().toString(), "store");
                    }
                }
                break;
            case R.id.tab2:
                // Same as the brand branch above, using the user cache and endpoint. Here the hint
                // is set after the search rather than before.
                if (tab1.isSelected() && !tab2.isSelected()) {
                    changeTab(1);
                    mTab = "user";
                    if (mUserData.size() == 0 && !TextUtils.isEmpty(mEditView.getText().toString())) {
                        AddItemToContainer();
                    } else {
                        getData(mEditView.getText().toString(), "user");
                    }
                    mEditView.setHint("搜索用户");
                }
                break;

        }

    }

    /**
     * Changes only the selected states and the empty view's text and image. Callers set mTab and
     * the hint themselves. Index 0 is brands, 1 is users, and any other value does nothing.
     */
    public void changeTab(int index) {
        switch (index) {
            case 0:
                tab1.setSelected(true);
                tab2.setSelected(false);
                mEmpTv.setText("没有搜到相关品牌哦~");
                mEmpIv.setImageResource(R.mipmap.icon_me_follow_brand_blank);
                break;
            case 1:
                tab2.setSelected(true);
                tab1.setSelected(false);
                mEmpTv.setText("没有搜到相关用户哦~");
                mEmpIv.setImageResource(R.mipmap.icon_me_follow_user_blank);
                break;
            default:
                break;
        }
    }


}
