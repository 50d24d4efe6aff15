/*
 * Lists the user's address groups fetched from the server and lets them be opened, added or
 * swipe-deleted. The address list received in the "addrlist" extra is not read here, only
 * forwarded to DeliveryGroupDetailActivity on each navigation. With no fromType extra the page is
 * in management mode: it adds a header row that opens a new group detail, shows the empty-state
 * button and allows deletes; with a fromType, swipe deletes do nothing and fromType is forwarded.
 * A "DeliveryGroupActivityrefresh" event reloads the groups, and EventBus registration lasts from
 * onCreate to onDestroy.
 */
package com.welreno.slzb.shopingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.AddressGroupAdapter;
import com.welreno.slzb.dataobject.AddressGroupObj;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.widget.SwipeMenuLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DeliveryGroupActivity
 * @Description: 地址分组列表
 */
public class DeliveryGroupActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;// 公共头
    @ViewInject(id = R.id.list_view)
    ListView mListView;
    @ViewInject(id = R.id.emp_ll)
    LinearLayout emp_ll; // 无数据时
    @ViewInject(id = R.id.emp_btn)
    Button emp_btn; // 无数据时
    /**
     * Groups parsed from the last load; cleared on each successful load and shrunk in place by a
     * successful delete.
     */
    private List<AddressGroupObj> mData = new ArrayList<AddressGroupObj>();
    private AddressGroupAdapter mAdapter;
    private View headerView;
    /**
     * Non-empty means the page was opened from settlement; empty or null means management mode.
     */
    private String mFromType;// 是从结算页面进来的
    /**
     * Stays null when the extra is absent, and is then forwarded as null to the detail pages.
     */
    public List<AddressObj> addrlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_group_list);
        // Registered here so refresh and finish events posted by the detail pages reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        head_title_txt.setText("所有群组");
        Intent intent = getIntent();
        if (intent.hasExtra("addrlist")) {
            addrlist = (List<AddressObj>) intent.getSerializableExtra("addrlist");
        }
        if (intent.hasExtra("fromType")) {
            mFromType = intent.getStringExtra("fromType");
        }
        initView();
    }

    private void initView() {
        // The header row and empty-state button exist only in management mode; in settlement mode
        // the list rows start at adapter position 0.
        if (TextUtils.isEmpty(mFromType)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            headerView = inflater.inflate(R.layout.delivery_group_list_hread, null);
            mListView.addHeaderView(headerView);
            headerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeliveryGroupActivity.this, DeliveryGroupDetailActivity.class);
                    intent.putExtra("addrlist", (Serializable) addrlist);
                    startActivity(intent);
                }
            });
            emp_btn.setVisibility(View.VISIBLE);
        }
        // 设置适配器
        mAdapter = new AddressGroupAdapter(this, mData, new AddressGroupAdapter.OnViewClickListener() {
            @Override
            public void delete(View v, int postion) {
                // Positions at or past the end of mData are ignored, which guards against a tap on
                // data that a reload has just replaced.
                if (postion >= mData.size()) {
                    return;
                }
                if (TextUtils.isEmpty(mFromType)) {
                    // The swipe menu is closed before the request so the row does not stay open
                    // while the delete runs.
                    if (v.getParent() != null) {
                        ((SwipeMenuLayout) v.getParent()).quickClose();
                    }
                    deleteAddressroup(postion);
                }
            }

            @Override
            public void onItemClick(View v, int postion) {
                if (postion >= mData.size()) {
                    return;
                }
                AddressGroupObj addressgroup = mData.get(postion);
                Intent intent = new Intent(DeliveryGroupActivity.this, DeliveryGroupDetailActivity.class);
                intent.putExtra("addrlist", (Serializable) addrlist);
                // The group name and id tell the detail page which existing group to show;
                // openAddGroup and the header send neither, opening a blank group.
                intent.putExtra("groupname", addressgroup.getGroupname());
                intent.putExtra("groupid", addressgroup.getAddressgroupid());
                if (!TextUtils.isEmpty(mFromType)) {
                    intent.putExtra("fromType", mFromType);
                }
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
        loadData();

    }

    /**
     *
     * @Title: loadData
     * @Description: 查询获取我的地址分组
     */
    private void loadData() {
        // Only the session and profile id are sent; the groups come back in the top-level "data"
        // array.
        String url = myapp.getIpaddress3() + "/api/profile/getMyaddressGroup";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());

        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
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
                    JSONObject jsonobject = new JSONObject(responseString);
                    // optJSONArray returns null for a missing or non-array "data", so such a
                    // response shows an empty list instead of throwing.
                    JSONArray jsArray = jsonobject.optJSONArray("data");
                    // Clearing happens even when "data" is empty, so a reload that returns no
                    // groups removes the old ones from the screen.
                    mData.clear();
                    if (jsArray != null && jsArray.length() > 0) {

                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject jsobject = jsArray.getJSONObject(i);
                            String str = jsobject.toString();
                            AddressGroupObj group = GsonUtils.fromJson(str, AddressGroupObj.class);
                            mData.add(group);

                        }

                    }
                    // Setting the empty view on each load is harmless; the ListView shows emp_ll
                    // whenever the adapter has no rows.
                    mListView.setEmptyView(emp_ll);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void deleteAddressroup(final int idx) {
        // The group object is read now, while idx is known to be in range, so the callback removes
        // that object even if positions shift before the reply.
        final AddressGroupObj addressGroup = mData.get(idx);

        String url = myapp.getIpaddress3() + "/api/profile/delMyaddressGroup";

        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("memberid", myapp.getMemberid());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("groupid", addressGroup.getAddressgroupid());
        // The member address id is sent empty, so the request names only the group.
        params.put("memberaddressid", "");
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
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
                    JSONObject jsobject = new JSONObject(responseString);
                    String retCode = jsobject.optString("retCode");
                    String msg = jsobject.optString("msg");
                    // Success is retCode "0"; any other code, or a missing one which optString
                    // returns as "", leaves mData unchanged and shows the server's msg.
                    if ("0".equals(retCode)) {
                        // The group captured at request time is removed locally, with no
                        // reload.
                        mData.remove(addressGroup);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        makeText(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onEventMainThread(Event.DeliveryAddressEvent event) {
        // Detail pages can post "DeliveryGroupActivityrefresh" to refetch the whole group list, or
        // "finish" to close this page.
        if ("DeliveryGroupActivityrefresh".equals(event.getTag())) {
            loadData();
        } else if ("finish".equals(event.getTag())) {
            finish();
        }
    }

    /**
     * @Title: openAddGroup
     * @Description: 打开添加分组
     */
    public void openAddGroup(View v) {
        // Opens a blank detail page to create a group, passing the same address list and, in
        // settlement mode, fromType.
        Intent intent = new Intent(DeliveryGroupActivity.this, DeliveryGroupDetailActivity.class);
        intent.putExtra("addrlist", (Serializable) addrlist);
        if (!TextUtils.isEmpty(mFromType)) {
            intent.putExtra("fromType", mFromType);
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate so a destroyed page no longer receives events.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public String getActivityName() {
        return "DeliveryGroupActivity";
    }
}
