/*
 * Shows the user's delivery addresses, fetched from the server, sorted by the first pinyin letter
 * of each name, with a letter side bar for jumping through the list. Row actions arrive as
 * EventBus DeliveryAddressEvent posts and are dispatched to the edit, delete and reload methods,
 * so the activity registers with EventBus in onCreate and unregisters in onDestroy. When opened
 * with fromType "settlement", tapping a row posts the chosen address back as an OrderListEvent and
 * closes the page. Each successful delete reloads the list, and deleting the address whose pkid
 * was passed in also tells the settlement page to drop it.
 */
package com.welreno.slzb.shopingcart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.AddressListAdapter;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.sort.AddressObjComparator;
import com.welreno.slzb.util.sort.Cn2Spell;
import com.welreno.slzb.util.sort.SideBar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表页面
 */

public class DeliveryAddressListActivity extends SurveyFinalActivity {


    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;// 公共头

    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;// 公共头
    /**
     * Letter index bar; touching a letter scrolls the list to the first address in that section,
     * and the bar is hidden whenever the loaded list is empty.
     */
    @ViewInject(id = R.id.sidebar)
    SideBar mSideView;
    @ViewInject(id = R.id.slidedialog)
    TextView mSlidedialog;

    @ViewInject(id = R.id.list_view)
    ListView mListView;

    private View headerView;
    public List<Map<String,Object>> dlist = new ArrayList<Map<String, Object>>();

    private AddressListAdapter mAdapter;
    /**
     * Parsed and sorted addresses, cleared and refilled on each successful load; the adapter is
     * built over this list and notifyDataSetChanged is called after each refill.
     */
    public List<AddressObj> addrlist = new ArrayList<AddressObj>();

    /**
     * Only the value "settlement" changes behaviour here (a row tap returns the address); any
     * non-empty value is forwarded to every page opened from this one.
     */
    private String fromType;// 区别是订单结算页面来
    private String currtapkid;// 当前地址的pkid，为空则不通知结算页面删除此地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address_list);
        // Registered before the list is built so events posted from the rows reach
        // onEventMainThread; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        head_title_txt.setText("地址管理");
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setText("添加");
        Intent intent = getIntent();
        // Both extras are optional; when absent the fields stay null, which the later
        // TextUtils.isEmpty checks treat as not coming from settlement and as no current address.
        if (intent.hasExtra("fromType")) {
            fromType = intent.getStringExtra("fromType");// 区别来源页面
        }
        if (intent.hasExtra("currAddresspkid")) {
            currtapkid = intent.getStringExtra("currAddresspkid");
        }
        initView();
    }

    /**
     * Only one branch runs per event and unknown tags are ignored; note "deleteAddress" goes to
     * delAddress and "upDuelft" to upDuelft, which call different server endpoints.
     */
    public void onEventMainThread(Event.DeliveryAddressEvent event) {
        if (event.getTag().equals("openUpdate")) {
            openUpdate(event.getIndex());
        } else if (event.getTag().equals("openDeleteView")) {
            openDeleteView(event.getPkid());
        } else if (event.getTag().equals("upDuelft")) {
            upDuelft(event.getAddress());
        } else if (event.getTag().equals("loadAddressData")) {
            loadAddressData();
        } else if ("deleteAddress".equals(event.getTag())) {
            delAddress(event.getPkid());
        } else if ("finish".equals(event.getTag())) {
            finish();
        }
    }

    /**
     * 初始化界面
     */
    public void initView() {
        // Any exception while wiring the views is printed and swallowed, leaving the page partly
        // set up rather than crashing.
        try {
            mListView = (ListView) findViewById(R.id.list_view);
            mSideView.setTextView(mSlidedialog);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            headerView = inflater.inflate(R.layout.deliver_address_list_hread, null, false);
            // The header is added before setAdapter, as older ListView versions require, and from
            // then on every row position is one higher than its index in addrlist.
            mListView.addHeaderView(headerView);
            // 已有地址列表
            mAdapter = new AddressListAdapter(this, addrlist, R.layout.deliver_address_list_item, myapp);
            mListView.setAdapter(mAdapter);
            // First fetch; later reloads come from delete callbacks or a "loadAddressData" event.
            loadAddressData();
            // 设置项目的点击事件
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header, so a tap at position 3 maps to addrlist index 2;
                    // header taps, positions past the list, and every tap outside settlement mode
                    // do nothing.
                    if ("settlement".equals(fromType) && position > 0) {
                        int realPstion = position - 1;
                        if (realPstion < addrlist.size()) {
                            AddressObj address2 = addrlist.get(realPstion);
                            Event.OrderListEvent oldersev = new Event.OrderListEvent();
                            oldersev.setTag("showAddress");
                            oldersev.setAddObj(address2);
                            EventBus.getDefault().post(oldersev);
                            finish();
                        }
                    }

                }

            });
            head_string_txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    addAddress(view);
                }
            });
            mSideView.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    try {
                        // The adapter is asked for the first row whose section matches the touched
                        // letter's first character; -1 means no address under that letter, and the
                        // +1 skips the header, so adapter row 0 becomes list position 1.
                        int position = mAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            mListView.setSelection(position + 1);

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

    public void loadAddressData() {

        // Unlike the other requests in this file, this URL is fixed rather than built from
        // myapp.getIpaddress3().
        String url = "https://app.storefront.example/customize/control/getEcaddressInfo";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid", myapp.getPfprofileId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed in onSuccess; on failure the handling is left
                // to requestOnFailure.
                showProgressDialog();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                requestOnFailure();
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    // Addresses are read from result.data; if either key is missing a
                    // JSONException is thrown, caught below, and the previous list stays on
                    // screen.
                    JSONObject jsonobject  = new JSONObject(responseString).getJSONObject("result");
                    JSONArray jsArrays = jsonobject.getJSONArray("data");
                    if (jsArrays != null) {
                        // Cleared only after the response parsed, so a bad response never empties
                        // the visible list.
                        addrlist.clear();
                        for (int i = 0; i < jsArrays.length(); i++) {
                            JSONObject jsobject = jsArrays.getJSONObject(i);
                            String str = jsobject.toString();
                            AddressObj address = GsonUtils.fromJson(str, AddressObj.class);
                            // Entries whose name is empty after MyUtils.filterEmoji are not added
                            // at all, so they never appear in the list or the side bar.
                            if (!TextUtils.isEmpty(MyUtils.filterEmoji(address.getName())))
                            {
                                // The first character of the name's pinyin, upper-cased, is the
                                // section letter: a pinyin starting with "w" gives "W", while one
                                // starting with "9" fails [A-Z] and is grouped under "#".
                                String pinyin = Cn2Spell.getPinYinFirstLetter(address.getName()).substring(0,1).toUpperCase();
                                if (pinyin.matches("[A-Z]")) {
                                    address.setSortLetters(pinyin.toUpperCase());
                                } else {
                                    address.setSortLetters("#");
                                }
                                addrlist.add(address);
                            }
                        }
                        // Sorting happens once, after every entry has its sort letter, since
                        // AddressObjComparator is applied to the whole list.
                        Collections.sort(addrlist, new AddressObjComparator());
                        mAdapter.notifyDataSetChanged();
                        // With zero addresses the side bar is hidden and the empty layout shown;
                        // with one or more, the reverse.
                        if (addrlist.size() > 0) {
                            mSideView.setVisibility(View.VISIBLE);
                        } else {
                            mSideView.setVisibility(View.GONE);

                        }
                        if (addrlist.size() == 0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }
                    } else {

                        // In this branch the settlement page is told to hide its address and the
                        // local list is left untouched.
                        Event.OrderListEvent oldersev = new Event.OrderListEvent();
                        oldersev.setTag("hidAddress");
                        EventBus.getDefault().post(oldersev);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Injected like the fields above although declared here; shown only when a load returns zero
     * addresses.
     */
    @ViewInject(id = R.id.empty_layout)
    LinearLayout empty_layout;// 没有地址时显示这个空布局,方便用户操作

    /**
     * 删除选中的地址
     */
    public void delAddress(final String pkid) {
        // Deletes address pkid on the server and shows the server's message whatever the flag
        // says; the list reloads only when flag is "true".
        String url = myapp.getIpaddress3() + "/api/profile/deleteReceiverAddress";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("addrId", pkid);
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid", myapp.getPfprofileId());
        params.put("memberid", myapp.getMemberid());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    // A null or empty body is ignored; a body without "message" or "flag" throws
                    // inside the try and is only printed.
                    if (responseString!= null && !responseString.equals("")) {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String message = jsonObject.getString("message");
                        String flag = jsonObject.getString("flag");
                        makeText(message);
                        if (flag.equals("true")) {
                            // currtapkid is the address in use on the settlement page; only when
                            // that same id is deleted, say both "42", is delCurrAddressPkid posted
                            // so that page can drop it.
                            if (!TextUtils.isEmpty(currtapkid) && pkid.equals(currtapkid)) {
                                Event.OrderListEvent oldersev = new Event.OrderListEvent();
                                oldersev.setTag("delCurrAddressPkid");
                                EventBus.getDefault().post(oldersev);
                            }
                            // Reloading refetches the whole list instead of removing the one entry
                            // locally, so sort letters and the empty state are recomputed.
                            loadAddressData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 提交地址删除请求，成功后刷新列表
     */
    public void upDuelft(AddressObj address) {
        // Same request flow as delAddress but against deleteReceiverInfo, taking the id from the
        // AddressObj and never notifying the settlement page.
        String url = myapp.getIpaddress3() + "/customize/control/deleteReceiverInfo";
        RequestParams params = new RequestParams();
        params.put("addrId", address.getAddr_id());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid", myapp.getPfprofileId());
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    if (responseString!= null && !responseString.equals("")) {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String message = jsonObject.getString("message");
                        String flag = jsonObject.getString("flag");
                        makeText(message);
                        if (flag.equals("true")) {
                            loadAddressData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * @Title: openDeliveryGroup
     * @Description: 打开分组页面
     */
    public void openDeliveryGroup(View v) {
        Intent intent = new Intent(DeliveryAddressListActivity.this, DeliveryGroupActivity.class);
        // The cast works because addrlist is an ArrayList; the group page reads it back with
        // getSerializableExtra under the same "addrlist" key.
        intent.putExtra("addrlist", (Serializable) addrlist);
        if (!TextUtils.isEmpty(fromType)) {
            intent.putExtra("fromType", fromType);
        }
        startActivity(intent);
    }

    /**
     * @Title: openUpdate
     * @Description: 打开修改页面
     */
    public void openUpdate(int pstion) {
        // The index is used directly on addrlist with no header offset, and an index at or past
        // the end returns without opening anything.
        if (pstion >= addrlist.size()) {
            return;
        }
        AddressObj addressItem = addrlist.get(pstion);
        if (addressItem == null) {
            return;
        }
        Intent intent = new Intent(DeliveryAddressListActivity.this, DeliveryAddressActivity.class);
        Bundle bundle = new Bundle();
        // The edit page receives type "update" with the single AddressObj, whereas addAddress
        // sends type "add" with the whole list.
        bundle.putString("type", "update");
        bundle.putSerializable("addressItem", addressItem);
        if (!TextUtils.isEmpty(fromType)) {
            intent.putExtra("fromType", fromType);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @Title: addAddress
     * @Description: 添加地址
     */
    public void addAddress(View v) {
        Intent intent = new Intent(DeliveryAddressListActivity.this, DeliveryAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "add");
        bundle.putSerializable("addrlist", (Serializable) addrlist);
        if (!TextUtils.isEmpty(fromType)) {
            intent.putExtra("fromType", fromType);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @Title: openSearchDelivery
     * @Description: 打开搜索
     */
    public void openSearchDelivery(View v) {
        Intent intent = new Intent(DeliveryAddressListActivity.this, DeliverySearchActivity.class);
        intent.putExtra("addrlist", (Serializable) addrlist);
        if (!TextUtils.isEmpty(fromType)) {
            intent.putExtra("fromType", fromType);
        }
        startActivity(intent);
    }

    /**
     * @Title: openDeleteView
     * @Description: 打开删除某个收件地址的确认弹窗界面
     */
    public void openDeleteView(String pkid) {
        try {
            // This only opens the Exit confirmation screen with tag "deleteA" and the pkid; the
            // server delete is done by delAddress when a "deleteAddress" event arrives.
            Intent intent = new Intent(this, Exit.class);
            intent.putExtra("pkid", pkid);
            intent.putExtra("tag", "deleteA");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void openbreak(View v) {
        // Back handler for the header; just closes this page with no result.
        DeliveryAddressListActivity.this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "DeliveryAddressListActivity";
    }
}
