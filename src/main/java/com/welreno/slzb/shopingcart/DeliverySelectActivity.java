/*
 * Lets the user pick delivery recipients from an address list, then either hands the picks back
 * over the event bus or saves them into an address group on the server. onCreate reads the address
 * list, group id and group name from the Intent. With no group id the passed list is shown as is;
 * otherwise the group's members are fetched, given a sort letter and sorted. Row taps toggle each
 * entry's choice flag, but entries whose isSelect() is "y" stay fixed. The confirm button collects
 * fixed and chosen entries, and a search screen can return one address id that toggles the same
 * flag.
 */
package com.welreno.slzb.shopingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.AddressSelectAdapter;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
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

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择联系人
 */


public class DeliverySelectActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    /**
     * 显示索引字母'A,B,C,D...'
     */
    @ViewInject(id = R.id.slidedialog)
    TextView mSlidedialog;
    /**
     * 显示列表
     */
    @ViewInject(id = R.id.list_view)
    ListView mListView;
    /**
     * 索引bar
     */
    @ViewInject(id = R.id.sidebar)
    SideBar mSideView;

    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;

    /**
     * mData is handed to the adapter at creation, so it is only ever changed in place and each
     * change is followed by notifyDataSetChanged.
     */
    private AddressSelectAdapter mAdapter;
    private List<AddressObj> mData = new ArrayList<>();

    /**
     * Addresses passed in by the caller; they are copied into mData only when no group id was
     * given.
     */
    public List<AddressObj> addrlist;
    private View headerView;

    /**
     * Both stay empty when the extras are absent, and an empty mGroupId selects the local-list
     * mode everywhere in this screen.
     */
    private String mGroupId = "";
    private String mGroupName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_select_view);
        head_title_txt.setText("选择收货人");
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setText("确定");

        Intent intent = getIntent();
        if (intent.hasExtra("addrlist")) {
            addrlist = (List<AddressObj>) intent.getSerializableExtra("addrlist");
        }

        if (intent.hasExtra("groupid")) {
            mGroupId = intent.getStringExtra("groupid");
        }
        if (intent.hasExtra("groupname")) {
            mGroupName = intent.getStringExtra("groupname");
        }

        initView();
    }

    private void initView() {

        // The side bar shows the letter being touched in this dialog text view.
        mSideView.setTextView(mSlidedialog);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.deliver_address_list_hread, null);
        headerView.findViewById(R.id.group_tv).setVisibility(View.GONE);
        // The header occupies list position 0, so every data row sits one position after its index
        // in mData.
        mListView.addHeaderView(headerView);
        mAdapter = new AddressSelectAdapter(this, mData, R.layout.delivery_select_member_item, "select");
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, which has no backing entry.
                if(position==0){
                    return;
                }
                // Maps list position to data index, e.g. position 3 is mData index 2.
                AddressObj addressObj = mData.get(position-1);
                // Entries marked "y" cannot be toggled here; they are always kept in the confirmed
                // result.
                if ("y".equals(addressObj.isSelect())) {
                    return;
                }
                if (addressObj.isChoice()) {
                    addressObj.setChoice(false);
                } else {
                    addressObj.setChoice(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });


        head_string_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AddressObj> arrayList = new ArrayList<>();
                for (AddressObj addressObj : mData) {
                    // The result holds both the fixed "y" entries and the newly chosen ones.
                    if ("y".equals(addressObj.isSelect()) || addressObj.isChoice()) {
                        arrayList.add(addressObj);
                    }
                }
                // Without a group the picks go back by event, posted only when something was
                // picked; the screen closes either way.
                if (TextUtils.isEmpty(mGroupId)) {
                    if (arrayList.size() > 0) {
                        Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
                        event.setTag("addDeliveyGroupMember");
                        event.setAddressList(arrayList);
                        EventBus.getDefault().post(event);
                    }
                    finish();
                } else {

                    // Builds the ids with a trailing comma, e.g. ids 5 and 9 give "5,9,".
                    StringBuffer buf = new StringBuffer();
                    for(AddressObj addressObj:arrayList){
                        buf.append(addressObj.getAddr_id()+",");
                    }
                    // The group name is sent as JSON array text, e.g. name A gives ["A"]; an empty
                    // name gives "[]".
                    JSONArray group = new JSONArray();
                    if (!TextUtils.isEmpty(mGroupName)) {
                        group.put(mGroupName);
                    }
                    addAddressMember(buf.toString(),group.toString());
                }
            }
        });

        mSideView.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the first letter to a list position, and -1 is taken as no
                // match; the +1 skips the header row.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position + 1);
                }
            }
        });

        if (TextUtils.isEmpty(mGroupId)) {
            mData.addAll(addrlist);
            mAdapter.notifyDataSetChanged();
            if (mData.size() > 0) {
                mSideView.setVisibility(View.VISIBLE);
            }

        } else {
            // With a group id the list starts empty and is filled when the request answers.
            loadAddressData();
        }


    }

    /**
     * Requests every member of mGroupId and rebuilds mData from the "data" array nested in the
     * response's "data" object.
     */
    public void loadAddressData() {
        try {
            String url = myapp.getIpaddress3() + "/api/profile/getMyaddressGroupDetail";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("accesstoken", myapp.getAccesstoken());
            params.put("pfid", myapp.getPfprofileId());
            params.put("memberid", myapp.getMemberid());
            params.put("groupid", mGroupId);
            params.put("tag", "all");


            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        JSONArray data = dataObj.getJSONArray("data");
                        if (data != null) {
                            // Cleared before the refill so repeated loads do not duplicate
                            // entries.
                            mData.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject addressObj = data.getJSONObject(i);
                                AddressObj address = GsonUtils.fromJson(addressObj.toString(), AddressObj.class);

                                //汉字转换成拼音
                                String pinyin = Cn2Spell.getPinYinFirstLetter(address.getName());
                                // Takes the first pinyin letter of the name, upper-cased, e.g. "z"
                                // becomes "Z"; an empty result becomes "#".
                                String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

                                // 正则表达式，判断首字母是否是英文字母
                                if (sortString.matches("[A-Z]")) {
                                    address.setSortLetters(sortString.toUpperCase());
                                } else {
                                    address.setSortLetters("#");
                                }

                                mData.add(address);
                            }
                            // Sorting runs after every sort letter is set, since the comparator
                            // and the section lookup use those letters.
                            Collections.sort(mData, new AddressObjComparator());
                            if (mData.size() > 0) {
                                mSideView.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed load leaves mData and the list unchanged.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the given comma-separated address ids into the group; on retCode "0" it posts two
     * refresh events and closes, otherwise it shows the server message.
     */
    private void addAddressMember(String addr_id, String groupname) {
        String url = myapp.getIpaddress3() + "/api/profile/addAddressGroup";

        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid", myapp.getPfprofileId());
        params.put("groupname", groupname);
        params.put("memberid", myapp.getMemberid());
        params.put("addr_ids", addr_id);
        // This method is only called when mGroupId is non-empty, so groupid is sent with the
        // request.
        if (!TextUtils.isEmpty(mGroupId)) {
            params.put("groupid", mGroupId);
        }

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is hidden first thing in onSuccess.
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    hideProgressDialog();

                    JSONObject jsonObject = new JSONObject(response);
                    String retCode = jsonObject.optString("retCode");
                    String msg = jsonObject.optString("msg");
                    if ("0".equals(retCode)) {
                        Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
                        event.setTag("GroupDetailrefresh");
                        EventBus.getDefault().post(event);

                        Event.DeliveryAddressEvent event1 = new Event.DeliveryAddressEvent();
                        event1.setTag("DeliveryGroupActivityrefresh");
                        EventBus.getDefault().post(event1);
                        finish();
                    } else {
                        makeText(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Hands the current mData to the search screen in "select" mode under request code 0, which
     * onActivityResult handles.
     */
    public void openSearchDelivery(View view) {
        Intent intent = new Intent(this, DeliverySearchActivity.class);
        intent.putExtra("addrlist", (Serializable) mData);
        intent.putExtra("fromType", "select");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The search screen returns a single address id.
            String addrid = data.getStringExtra("selectAddrId");
            if (!TextUtils.isEmpty(addrid)) {
                for (AddressObj addressObj : mData) {
                    // Only the first non-fixed entry with that id is toggled, just as a row tap
                    // would, and the list then scrolls to its letter section, offset by one for
                    // the header.
                    if (addressObj.getAddr_id().equals(addrid) && !"y".equals(addressObj.isSelect())) {
                        if (addressObj.isChoice()) {
                            addressObj.setChoice(false);
                        } else {
                            addressObj.setChoice(true);
                        }
                        mAdapter.notifyDataSetChanged();
                        int position = mAdapter.getPositionForSection(addressObj.getSortLetters().charAt(0));
                        if (position != -1) {
                            mListView.setSelection(position + 1);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public String getActivityName() {
        return "DeliverySelectActivity";
    }
}
