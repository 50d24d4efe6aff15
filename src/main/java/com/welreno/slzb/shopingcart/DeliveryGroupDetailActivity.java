/*
 * Shows the members of one address group as a list sorted by initial letter, with a side bar for
 * jumping to a letter. When the group is being managed, it also lets the user create the group or
 * edit its name and members; when opened from settlement, it lets the user pick one address.
 * onCreate reads the intent extras and calls initView, which wires the header, adapter, side bar
 * and save button and then calls loadAddressData to fetch members if a group id exists. mData is
 * the one list behind the adapter: server responses and the "addDeliveyGroupMember" event replace
 * it, and local deletes trim it. Saving, deleting and picking post EventBus events so other
 * screens refresh or close, and the activity stays registered on the bus from onCreate until
 * onDestroy.
 */
package com.welreno.slzb.shopingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.GroupDetailAdapter;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.sort.AddressObjComparator;
import com.welreno.slzb.util.sort.Cn2Spell;
import com.welreno.slzb.util.sort.SideBar;
import com.welreno.slzb.util.widget.SwipeMenuLayout;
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
 * 群组地址详情列表展示
 */
public class DeliveryGroupDetailActivity extends SurveyFinalActivity {

    @ViewInject(id=R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id=R.id.head_string_txt)
    TextView head_string_txt;

    @ViewInject(id=R.id.list_view)
    ListView mListView;

    @ViewInject(id=R.id.sidebar)
    SideBar mSideView;

    @ViewInject(id=R.id.slidedialog)
    TextView mSlidedialog;

    //列表地址数据
    private List<AddressObj> mData= new ArrayList<AddressObj>();
    private GroupDetailAdapter mAdapter;
    /**
     * Filled only from the "addrlist" extra and passed on unchanged to DeliverySelectActivity by
     * AddGroupMember; nothing else in this class reads it.
     */
    public List<AddressObj> addrlist;
    private String mGroupname;//群组名称
    /**
     * Empty means a new group. In that case loadAddressData does nothing, deletes only change
     * mData locally, and addAddressMember sends no groupid.
     */
    private String mGroupId=""; //群组id
    /**
     * This field and mGroupNameEt are created only with the header, so they stay null when
     * mFromType is set; the member count updates check for that null.
     */
    private TextView mGroupNumTv;//群组人数
    private EditText mGroupNameEt;//群组名称
    /**
     * Empty or null selects group management (header, save button, deletable rows). "settlement"
     * makes a row tap pick that address.
     */
    private String mFromType;//来源结算
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_group_detail_view);
        // Needed so onEventMainThread receives DeliveryAddressEvent posts. The matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent=getIntent();
        if (intent.hasExtra("addrlist")){
            addrlist=(List<AddressObj>) intent.getSerializableExtra("addrlist");
        }
        if (intent.hasExtra("groupname")){
            mGroupname=intent.getStringExtra("groupname");
        }
        if (intent.hasExtra("groupid")){
            mGroupId=intent.getStringExtra("groupid");
        }
        if (intent.hasExtra("fromType")){
            mFromType=intent.getStringExtra("fromType");
        }
        initView();
    }
    private void initView(){
        mSideView.setTextView(mSlidedialog);
        // The header is added only in management mode. Because of it, ListView positions run one
        // ahead of adapter positions, which the side bar listener corrects for.
        if(TextUtils.isEmpty(mFromType)){
            head_string_txt.setVisibility(View.VISIBLE);
            head_string_txt.setText("保存");
            //第一次添加头部
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerView = mInflater.inflate(R.layout.delivery_add_group_hread, null);
            mListView.addHeaderView(headerView);

            mGroupNameEt = (EditText) headerView.findViewById(R.id.address_group_name);
            mGroupNumTv = (TextView) headerView.findViewById(R.id.groupnum_tv);
        }
        //添加的结算进来的不可以删除
        mAdapter=new GroupDetailAdapter(this, mData, TextUtils.isEmpty(mFromType),new GroupDetailAdapter.OnViewClickListener() {

            @Override
            public void delete(View view, int index) {
                // Ignores indexes at or past the end of mData, so a tap on a stale row cannot
                // reach mData.get or remove.
                if(index>=mData.size()){
                    return;
                }
                // Closes the row's open swipe menu before the member is removed, treating the
                // row's parent as a SwipeMenuLayout.
                if(view.getParent()!=null){
                    ((SwipeMenuLayout)view.getParent()).quickClose();
                }
                //先删除数据
                deleteAddressroupMember(index);
            }

            @Override
            public void onItemClick(View view, int index) {
                if(index>=mData.size()){
                    return;
                }
                // Only settlement mode reacts to a tap. It posts the chosen address as
                // "showAddress", posts "finish" for the other address screens, and then closes
                // this one.
                if("settlement".equals(mFromType)){
                    AddressObj mAddressObj=mData.get(index);
                    Event.OrderListEvent addobjevent = new Event.OrderListEvent();
                    addobjevent.setTag("showAddress");
                    addobjevent.setAddObj(mAddressObj);
                    EventBus.getDefault().post(addobjevent);
                    Event.DeliveryAddressEvent finishevent = new Event.DeliveryAddressEvent();
                    finishevent.setTag("finish");
                    EventBus.getDefault().post(finishevent);
                    finish();
                }

            }
        });
        mListView.setAdapter(mAdapter);
        if(TextUtils.isEmpty(mGroupname)){
            head_title_txt.setText("新建群组");
        }else{
            head_title_txt.setText(mGroupname);
            if(mGroupNameEt!=null){
                mGroupNameEt.setText(mGroupname);
            }
        }
        //右侧滑动条
        mSideView.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                try {
                    // A result of -1 is treated as no matching section. When the header is
                    // present, 1 is added, so adapter position 3 becomes list selection 4. The
                    // catch also covers an empty letter string, where charAt(0) would throw.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (mListView.getHeaderViewsCount()==0&&position != -1) {
                        mListView.setSelection(position);
                    }else if(mListView.getHeaderViewsCount()==1&&position!=-1){
                        mListView.setSelection(position+1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        head_string_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A trimmed name is required, so a name made only of spaces is rejected the same
                // as an empty one.
                if(TextUtils.isEmpty(mGroupNameEt.getText().toString().trim())){
                    makeText("请填写群组名称");
                }else{
                    // Joins the member ids with a trailing comma: ids 12 and 15 give "12,15,". An
                    // empty mData gives "".
                    StringBuffer mStringBuffer=new StringBuffer();
                    for (AddressObj obj:mData) {
                        mStringBuffer.append(obj.getAddr_id()+",");
                    }
                    // The name goes to the server as a one-element JSON array string, for example
                    // ["Team A"], not as a bare string.
                    JSONArray array=new JSONArray();
                    array.put(mGroupNameEt.getText().toString().trim());
                    addAddressMember(mStringBuffer.toString(),array.toString());
                }

            }
        });
        //加载群组详情
        loadAddressData();
    }

    /**
     * 加载群组详情
     */
    public void loadAddressData() {
        try {
            // A new group has nothing on the server yet, so no request is made and mData keeps
            // whatever it already holds.
            if(TextUtils.isEmpty(mGroupId)){
                return;
            }
            String requestUrl = myapp.getIpaddress3() + "/api/profile/getMyaddressGroupDetail";
            RequestParams params = new RequestParams();
            params.put("sessionId", myapp.getSessionId());
            params.put("accesstoken", myapp.getAccesstoken());
            params.put("pfid", myapp.getPfprofileId());
            params.put("memberid", myapp.getMemberid());
            params.put("groupid",mGroupId);
            params.put("tag","detail");
            // onStart shows the progress dialog. Success hides it and the failure path goes to
            // requestOnFailure.
            WxhAsyncHttpClient.post(requestUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        // The response is expected to look like {"data":{"num":...,"data":[...]}}.
                        // A missing "data" object or array throws JSONException, which is caught,
                        // so mData is left as it was.
                        JSONObject object = new JSONObject(responseString);
                        JSONObject jsObject = object.getJSONObject("data");
                        // The count in the header shows the server's "num", not mData.size().
                        String num = jsObject.optString("num");
                        if(mGroupNumTv!=null){
                            mGroupNumTv.setText("群组成员（" + num + "）");
                        }
                        JSONArray jsonArray = jsObject.getJSONArray("data");
                        if (jsonArray != null) {
                            // The list is cleared before refilling, so a reload (for example after
                            // a delete) replaces the members rather than adding to them.
                            mData.clear();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject json = jsonArray.getJSONObject(j);
                                AddressObj info = GsonUtils.fromJson(json.toString(), AddressObj.class);
                                // The sort letter is the first pinyin letter, upper-cased. "z"
                                // becomes "Z", while an empty result or any character outside A–Z
                                // becomes "#".
                                String pinyin=Cn2Spell.getPinYinFirstLetter(info.getName());
                                String sortString=TextUtils.isEmpty(pinyin)?"#":pinyin.substring(0,1).toUpperCase();
                                if(sortString.matches("[A-Z]")){
                                    info.setSortLetters(sortString.toUpperCase());
                                }else{
                                    info.setSortLetters("#");
                                }
                                mData.add(info);
                            }
                            // Sorting keeps each letter's rows together, which the side bar's
                            // section lookup depends on.
                            Collections.sort(mData, new AddressObjComparator());
                            // The side bar is shown only when there is at least one member.
                            if(mData.size()>0){
                                mSideView.setVisibility(View.VISIBLE);
                            }else{
                                mSideView.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *添加群组成员
     */
    private void addAddressMember(String addids,String groupname){
        String requestUrl = myapp.getIpaddress3() + "/api/profile/addAddressGroup";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid", myapp.getPfprofileId());
        params.put("groupname", groupname);
        params.put("memberid", myapp.getMemberid());
        params.put("addr_ids",addids);
        if(!TextUtils.isEmpty(mGroupId)){
            //编辑群组成员
            params.put("groupid",mGroupId);
        }
        WxhAsyncHttpClient.post(requestUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                requestOnFailure();
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    hideProgressDialog();
                    JSONObject object = new JSONObject(s);
                    String retCode=object.optString("retCode");
                    String msg=object.optString("msg");
                    if("0".equals(retCode)){
                        Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
                        event.setTag("DeliveryGroupActivityrefresh");
                        EventBus.getDefault().post(event);
                        finish();
                    }else{
                        makeText(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 删除群组成员
     */
    private void deleteAddressroupMember(int position){
         // Without a group id, the member is removed from mData at once and the count is
         // recomputed from mData.size(), so two left members show as "（2）".
         if(TextUtils.isEmpty(mGroupId)){
             mData.remove(position);
             if(mData.size()>0){
                 mSideView.setVisibility(View.VISIBLE);
             }else{
                 mSideView.setVisibility(View.GONE);
             }
             if(mGroupNumTv!=null){
                 mGroupNumTv.setText("群组成员（" + mData.size() + "）");
             }
             mAdapter.notifyDataSetChanged();
         }else{
             // For an existing group, nothing is removed locally. On success loadAddressData
             // refetches the list and count, and a refresh event goes to the group list.
             String addrId=mData.get(position).getAddr_id();
             String requestUrl = myapp.getIpaddress3() + "/api/profile/delMyaddressGroup";
             RequestParams params = new RequestParams();
             params.put("sessionId", myapp.getSessionId());
             params.put("pfid", myapp.getPfprofileId());
             params.put("memberid", myapp.getMemberid());
             params.put("accesstoken", myapp.getAccesstoken());
             params.put("groupid",mGroupId);
             params.put("memberaddressid",addrId);
             WxhAsyncHttpClient.post(requestUrl, params, new TextHttpResponseHandler() {
                 @Override
                 public void onStart() {
                     super.onStart();
                     showProgressDialog();
                 }

                 @Override
                 public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                     requestOnFailure();
                 }

                 @Override
                 public void onSuccess(int i, Header[] headers, String responseString) {
                     try {
                         hideProgressDialog();
                         JSONObject object = new JSONObject(responseString);
                         String retCode=object.optString("retCode");
                         String msg=object.optString("msg");
                         if("0".equals(retCode)){
                             //刷新列表
                             loadAddressData();
                             Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
                             event.setTag("DeliveryGroupActivityrefresh");
                             EventBus.getDefault().post(event);
                         }else{
                             makeText(msg);
                         }
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
             });
         }
    }

    /**
     * 添加群组成员
     */
    public void AddGroupMember(View view){
        // Passes the original address list, group id and group name on to the member picker.
        Intent intent=new Intent(this,DeliverySelectActivity.class);
        intent.putExtra("addrlist", (Serializable)addrlist);
        intent.putExtra("groupid", mGroupId);
        intent.putExtra("groupname", mGroupname);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread, so it can touch views directly.
     */
    public void onEventMainThread(Event.DeliveryAddressEvent event) {
        if ("addDeliveyGroupMember".equals(event.getTag())) {
            //添加群组成员
            mData.clear();
            // Replaces the members wholesale and does not recompute sort letters or re-sort,
            // unlike loadAddressData.
            mData.addAll(event.getAddressList());
            if(mData.size()>0){
                mSideView.setVisibility(View.VISIBLE);
            }else{
                mSideView.setVisibility(View.GONE);
            }
            if(mGroupNumTv!=null){
                mGroupNumTv.setText("群组成员（" + mData.size() + "）");
            }
            mAdapter.notifyDataSetChanged();
        }else if("GroupDetailrefresh".equals(event.getTag())){
            //刷新列表
            loadAddressData();
        }

    }
    //销毁事件注册
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the bus so events posted after it is destroyed no longer
        // reach it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "DeliveryGroupDetailActivity";
    }

}
