/*
 * Collects a consignee's name, phone, region and street address, validates them, and posts them to
 * the server as a new delivery address or as an update of the address passed in the launching
 * intent under "addressItem". The region can be typed, picked in a wheel dialog that replies over
 * EventBus, or filled from a location fix that is matched against a bundled city JSON asset to
 * build addreKey. An identity certificate id and its review status travel with the address: they
 * are set from the edited address, from a picker started for a result, or from an EventBus event,
 * and they are cleared when the consignee name changes. After a successful save the activity posts
 * EventBus events so the settlement page or the address list can refresh, then finishes. On edit,
 * group ids for the address are loaded from the server, and events from the group page replace
 * them.
 */
package com.welreno.slzb.shopingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AddressGroupObj;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.LocalAreaWheelDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.map.LocationService;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.wxapi.MD5Util;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddressActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.address_txt)
    EditText mAddressEdit;
    @ViewInject(id = R.id.phone_txt)
    EditText mPhoneEdit;
    @ViewInject(id = R.id.user_name)
    EditText mNameEdit;
    @ViewInject(id = R.id.cart_btn)
    ImageView mFaqIv;
    @ViewInject(id = R.id.city_tv)
    TextView mCityTv;
    /**
     * Region key sent as the "area" parameter. When built here it has the form
     * "mainland:province/city/district:id", so a pick of A, B, C with id 12 gives
     * "mainland:A/B/C:12". When editing, it is copied from the stored address instead.
     */
    private String addreKey;
    /**
     * Address being edited. Null means saveAddress creates a new address; non-null means it
     * updates the address with this object's addr_id.
     */
    private AddressObj dataSet = null;
    private String mType;//add添加  其他为编辑
    private String mFromType;
    private String mShowSoft;//不为空时自动弹出软键盘
    /**
     * True when any address in the passed "addrlist" already has def_addr "1". It is read only in
     * initView, where it stops a new address from being pre-checked as the default.
     */
    private boolean isDefault;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.save_btn)
    Button mSaveBtn;
    @ViewInject(id = R.id.toggle_btn)
    ToggleButton mToggleBtn;
    private LocationService mLocationService;
    @ViewInject(id = R.id.groupname_tv)
    TextView mGroupsNameTv;
    @ViewInject(id = R.id.identify_status_tv)
    TextView mIdentStatusTv;
    @ViewInject(id = R.id.tip_ll)
    LinearLayout mTipLl;
    public static final int PICK_IDENTITY = 4;
    /**
     * mIdentifyId is sent as clearanceCertid. mIdentifyName holds the name used when the
     * certificate picker was opened, so a later name edit can drop that pick.
     */
    private String mIdentifyId, mIdentifyName;

    public List<AddressObj> addrlist;

    /**
     * Group objects for this address, handed to the group page as "groupexist" so it can show the
     * current selection.
     */
    private List<AddressGroupObj> mData = null;
    /**
     * Comma-joined group ids sent as "groupid". loadGroupData appends a trailing comma to each id,
     * so ids 3 and 7 give "3,7,".
     */
    private StringBuffer mGroupIds = new StringBuffer();
    private StringBuffer mGroupNames = new StringBuffer();
    /**
     * True while the group request is in flight. openAddGroup ignores taps during that time, so
     * the group page never opens with only part of the groups.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address_view);
        // Registered here and unregistered only in onDestroy, so the onEventMainThread handlers
        // also receive events while a picker activity sits on top of this one.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        mFromType = intent.getStringExtra("fromType");
        mShowSoft = intent.getStringExtra("showSoft");

        // The extras are read before initView, because initView and initData depend on dataSet and
        // isDefault.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("addressItem")) {
                dataSet = (AddressObj) b.getSerializable("addressItem");
            }
        }
        if (intent.hasExtra("addrlist")) {
            // Unchecked cast of the serialized list. The loop stops at the first address marked
            // default.
            addrlist = (List<AddressObj>) getIntent().getSerializableExtra("addrlist");
            for (AddressObj aAddrlist : addrlist) {
                if ("1".equals(aAddrlist.getDef_addr())) {
                    isDefault = true;
                    break;
                }
            }
        }

        initView();
    }


    public void initView() {
        try {
            // The listener is registered at startup, but no fix is requested until setLatitude
            // calls start.
            mLocationService = ((MySiluApp) getApplication()).locationService;
            mLocationService.registerListener(mListener);
            mFaqIv.setVisibility(View.GONE);
            mFaqIv.setImageResource(R.mipmap.nav_faq);

            // The name field has its own watcher because, besides toggling the button, it also
            // resets the identity certificate.
            mNameEdit.addTextChangedListener(mNameWatcher);
            mAddressEdit.addTextChangedListener(mTextWatcher);
            mPhoneEdit.addTextChangedListener(mTextWatcher);
            // The city TextView is watched as well, so text set by the region picker or by the
            // location listener also re-evaluates the save button.
            mCityTv.addTextChangedListener(mTextWatcher);

            mFaqIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent faqIntent = new Intent(DeliveryAddressActivity.this, HtmlWebViewActivity.class);
                    String pageUrl = "http://cdn.shop.example/address_declare.html";
                    faqIntent.putExtra("url", pageUrl);
                    faqIntent.putExtra("tag", "native");
                    startActivity(faqIntent);
                }
            });

            // Any type other than "add" is treated as editing and fills the form from dataSet.
            if ("add".equals(mType)) {
                head_title_txt.setText("添加地址");
                // A new address starts as the default only when none of the existing addresses is
                // already the default.
                if (!isDefault) {
                    mToggleBtn.setChecked(true);
                }
            } else {
                head_title_txt.setText("编辑地址");
                initData();
            }

            if ("settlement".equals(mFromType)) {
                mSaveBtn.setText("保存并使用");
                // The keyboard opens automatically only when coming from settlement and "showSoft"
                // is non-empty.
                if (!TextUtils.isEmpty(mShowSoft)) {
                    mNameEdit.setFocusableInTouchMode(true);
                    mNameEdit.setFocusable(true);
                    mNameEdit.requestFocus();

                    // The keyboard is requested after a 500 ms delay on a Timer thread, not
                    // immediately after requestFocus.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mNameEdit, 0);
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Nothing is filled when no address was passed, even on the edit path.
        if (dataSet == null) {
            return;
        }
        mNameEdit.setText(dataSet.getName());
        mPhoneEdit.setText(dataSet.getMobile());
        mCityTv.setText(dataSet.getAddr_area());
        mAddressEdit.setText(dataSet.getAddr());
        mIdentifyId = dataSet.getClearanceCertid();

        // The stored "area" value is preferred; addr_region is the fallback when area is empty.
        if (!TextUtils.isEmpty(dataSet.getArea())) {
            addreKey = dataSet.getArea();
        } else {
            addreKey = dataSet.getAddr_region();
        }
        // Only def_addr "0" unchecks the toggle. Any other value, including null, checks it.
        if ("0".equals(dataSet.getDef_addr())) {
            mToggleBtn.setChecked(false);
        } else {
            mToggleBtn.setChecked(true);
        }
        // The review status is shown only when the address already has a bound certificate.
        if (!TextUtils.isEmpty(dataSet.getClearanceCertid())) {
            notifyStatusChange(dataSet.getClearanceCertid(), dataSet.getStatus());
        }
        loadGroupData(dataSet.getAddr_id());
        // Enables the button after the setText calls above have already run the watchers,
        // overriding whatever they decided.
        mSaveBtn.setEnabled(true);
    }


    /**
     * 监听输入框的变化，修改按钮的状态
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // All four fields must be non-empty. The text is not trimmed here, so a field holding
            // only spaces still counts as filled.
            if (TextUtils.isEmpty(mNameEdit.getText().toString()) || TextUtils.isEmpty(mPhoneEdit.getText().toString()) || TextUtils.isEmpty(mAddressEdit.getText().toString()) || TextUtils.isEmpty(mCityTv.getText().toString())) {
                mSaveBtn.setEnabled(false);
            } else {
                mSaveBtn.setEnabled(true);
            }
        }
    };

    private TextWatcher mNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(mNameEdit.getText().toString()) || TextUtils.isEmpty(mPhoneEdit.getText().toString()) || TextUtils.isEmpty(mAddressEdit.getText().toString()) || TextUtils.isEmpty(mCityTv.getText().toString())) {
                mSaveBtn.setEnabled(false);
            } else {
                mSaveBtn.setEnabled(true);
            }

            // When editing, typing the stored name restores the stored certificate, and any other
            // name clears it. For example, changing "Li" to "Lin" clears it, and changing it back
            // to "Li" restores it.
            if (dataSet != null) {
                if (dataSet.getName().equals(s.toString().trim())) {
                    mIdentifyId = dataSet.getClearanceCertid();
                    notifyStatusChange(dataSet.getClearanceCertid(), dataSet.getStatus());
                } else {
                    mIdentifyId = "";
                    notifyStatusChange(mIdentifyId, "");
                }
            } else {
                // For a new address, the pick is cleared only after a picker selection
                // (mIdentifyName non-null) and only when the name now differs from the picked
                // name.
                if (mIdentifyName != null && !mIdentifyName.equals(s.toString().trim())) {
                    mIdentifyName = "";
                    mIdentifyId = "";
                    notifyStatusChange(mIdentifyId, "");
                }
            }
        }
    };


    public void onEventMainThread(Event.UploadIdentifyEvent event) {
        // Only events tagged "address_pick" apply. The certificate id comes from the event, and
        // the name field is left unchanged.
        if ("address_pick".equals(event.getTag())) {
            mIdentifyId = event.getIdentityId();
            String status = event.getStatus();
            notifyStatusChange(mIdentifyId, status);
        }
    }

    /**
     * 监听用户选择城市之后的事件
     */
    public void onEventMainThread(Event.UserEditEvent event) {
        if (event.getTag().equals("updatecityaddress")) {
            String provinceName = event.getmCurrentProviceName();
            String cityName = event.getmCurrentCityName();
            String areName = event.getmCurrentAreName();
            String areid = event.getAreid();

            mCityTv.setText(provinceName + " " + cityName + " " + areName);
            // Built in the same format as the key made by the location listener, so both paths
            // send the same kind of "area" value.
            addreKey = "mainland:" + provinceName + "/" + cityName + "/" + areName + ":" + areid;
        }
    }

    /**
     * 更新组的信息
     */
    public void onEventMainThread(Event.DeliveryAddressEvent event) {
        if("updateGroupId".equals(event.getTag())) {
            // Replaces the lists rather than appending to them, so groups loaded by loadGroupData
            // are discarded once the group page replies.
            mGroupIds = new StringBuffer();
            mGroupIds.append(event.getGroupIds());

            mGroupNames = new StringBuffer();
            mGroupNames.append(event.getGroupNames());
            mGroupsNameTv.setText(mGroupNames.toString());
            mData = event.getGrouplist();
        }
    }

    /**
     * 保存或者修改相关的数据
     */
    public void saveAddress(View v) {
        // Checks run in a fixed order: name, emoji-filtered name, phone, region and address
        // present, then phone format, name length, and address length. The first failure shows a
        // message and stops.
        String name = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            makeText("请输入收货人");
            return;
        }

        // A name that becomes empty after filterEmoji is rejected, even though the raw name is
        // non-empty.
        if (TextUtils.isEmpty(MyUtils.filterEmoji(name))) {
            makeText("收货人格式不对,请重新输入");
            return;
        }

        String phone = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            makeText("请输入手机号码");
            return;
        }

        String city = mCityTv.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            makeText("请选择省市区");
            return;
        }

        String address = mAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            makeText("请输入详细地址");
            return;
        }

        if (!MyUtils.isMobileNO(phone)) {
            makeText("请输入正确的手机号");
            return;
        }

        // Lengths are counted in UTF-16 chars after trimming, so a name must be 2 to 15 chars and
        // an address 5 to 60.
        if (name.length() > 15 || name.length() < 2) {
            makeText("收货人姓名：请输入2-15个字符");
            return;
        }

        if (address.length() > 60) {
            makeText("详细地址不能超过60个字符");
            return;
        }

        if (address.length() < 5) {
            makeText("详细地址不能少于5个字符");
            return;
        }

        // Whether dataSet is set decides between the create request and the update request.
        if (dataSet == null) {
            saveAddressData(mGroupIds.toString());
        } else {
            updateAddressData(mGroupIds.toString());
        }
    }

    /**
     * 保存收货地址 request
     */
    public void saveAddressData(String gropdids) {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("name", mNameEdit.getText().toString());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("area", addreKey);
        params.put("addr", mAddressEdit.getText().toString());
        params.put("mobile", mPhoneEdit.getText().toString());
        // A fixed zipcode is sent; nothing on the form sets it.
        params.put("zipcode", "111111");
        params.put("pfid", myapp.getPfprofileId());
        params.put("groupid", gropdids);
        params.put("memberid", myapp.getMemberid());
        params.put("clearanceCertid", mIdentifyId);
        // The default toggle is sent as "isDufle": "1" when checked, "0" otherwise.
        if (mToggleBtn.isChecked()) {
            params.put("isDufle", "1");
        } else {
            params.put("isDufle", "0");
        }

        // One timestamp feeds the signed wxhtoken, the timestamp field and the ims phone-info
        // field, so all three agree.
        long timestamp = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(timestamp)));
        params.add("timestamp", String.valueOf(timestamp));

        params.add("ims", MyUtils.getPhoneInfo(getApplicationContext(), CurrentLocation.latitude, CurrentLocation.longitude, timestamp));

        // On flag "true", the response's result field is treated as the new address id and passed
        // to refreshOtherPage before finishing. Any other flag only shows the server message and
        // keeps the form open.
        WxhAsyncHttpClient.post("https://app.shop.example/customize/control/addECReceiverInfo", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure handling is left to the base class helper; the form stays as it was.
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    LogUtils.e("result", responseString);
                    // A null or empty body is ignored silently after the progress dialog has been
                    // hidden.
                    if (responseString != null && !responseString.equals("")) {
                        JSONObject json = new JSONObject(responseString);
                        String message = json.getString("message");
                        String flag = json.getString("flag");
                        String result = json.optString("result");
                        if (flag.equals("true")) {
                            refreshOtherPage(result);
                            makeText(message);
                            finish();
                        } else {
                            makeText(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the same fields as saveAddressData plus addrId, but without the wxhtoken, timestamp
     * and ims fields.
     */
    public void updateAddressData(String groupids) {
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("addrId", dataSet.getAddr_id());
        params.put("name", mNameEdit.getText().toString());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("area", addreKey);
        params.put("addr", mAddressEdit.getText().toString());
        params.put("mobile", mPhoneEdit.getText().toString());
        params.put("zipcode", "200102");
        params.put("pfid", myapp.getPfprofileId());
        params.put("groupid", groupids);
        params.put("memberid", myapp.getMemberid());

        // Keeps the stored certificate while the name is unchanged and one is bound. Otherwise it
        // sends the current pick, which may be empty.
        if (mNameEdit.getText().toString().trim().equals(dataSet.getName()) && !TextUtils.isEmpty(dataSet.getClearanceCertid())) {
            params.put("clearanceCertid", dataSet.getClearanceCertid());
        } else {
            params.put("clearanceCertid", mIdentifyId);
        }

        if (mToggleBtn.isChecked()) {
            params.put("isDufle", "1");
        } else {
            params.put("isDufle", "0");
        }

        WxhAsyncHttpClient.post("https://app.shop.example/customize/control/updateEcReceiverInfo", params, new TextHttpResponseHandler() {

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
                    LogUtils.e("result", responseString);
                    hideProgressDialog();
                    if (responseString != null && !responseString.equals("")) {
                        JSONObject json = new JSONObject(responseString);
                        String message = json.getString("message");
                        String flag = json.getString("flag");
                        if (flag.equals("true")) {
                            // The edited address keeps its id, so dataSet's addr_id is passed on
                            // instead of a server result.
                            refreshOtherPage(dataSet.getAddr_id());
                            makeText(message);
                            finish();
                        } else {
                            makeText(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * http请求获取地址组相关信息
     */
    private void loadGroupData(String addrId) {
        // The base address comes from the application object, and this request is not signed.
        String url = myapp.getIpaddress3() + "/api/profile/getMyaddressGroup";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("addrid", addrId);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
                // Set in onStart, so the flag is true only after the request actually begins.
                isLoading = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
                isLoading = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    isLoading = false;
                    JSONObject dataJson = new JSONObject(responseString);
                    JSONArray groupArray = dataJson.optJSONArray("data");

                    // Each group is appended to both comma lists. Two groups named A and B produce
                    // names "A,B,". An empty or missing "data" array leaves mData unchanged.
                    if (groupArray != null && groupArray.length() > 0) {
                        mData = new ArrayList<>();
                        for (int i = 0; i < groupArray.length(); i++) {
                            AddressGroupObj obj = GsonUtils.fromJson(groupArray.getJSONObject(i).toString(), AddressGroupObj.class);
                            mGroupIds.append(obj.getAddressgroupid() + ",");
                            mGroupNames.append(obj.getGroupname() + ",");
                            mData.add(obj);
                        }
                    }

                    // The label is set only when there is at least one name, so its hint stays
                    // visible otherwise.
                    if(!TextUtils.isEmpty(mGroupNames.toString())) {
                        mGroupsNameTv.setText(mGroupNames.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新其它页面得数据
     */
    private void refreshOtherPage(String addressId) {
        // From settlement, a "finish" event is posted first. Then a default address asks the order
        // page to reload, while a non-default address is sent to it directly as an object.
        if ("settlement".equals(mFromType)) {
            Event.DeliveryAddressEvent finishEvent = new Event.DeliveryAddressEvent("finish");
            EventBus.getDefault().post(finishEvent);

            if (mToggleBtn.isChecked()) {
                Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
                orderListEvent.setTag("refreshfromAddress");
                EventBus.getDefault().post(orderListEvent);
            } else {
                // The object is built from the current form fields, not fetched from the server,
                // and is marked non-default.
                AddressObj obj = new AddressObj();
                obj.setAddr_id(addressId);
                obj.setAddr(mAddressEdit.getText().toString());
                obj.setName(mNameEdit.getText().toString());
                obj.setMobile(mPhoneEdit.getText().toString());
                obj.setZip("200102");
                obj.setAddr_region(addreKey);
                obj.setDef_addr("0");
                obj.setAddr_area(mCityTv.getText().toString());
                obj.setClearanceCertid(mIdentifyId);
                // The status is derived from the label text: an empty or refused label gives "",
                // and a pending or passed label gives "pass".
                String statusStr = mIdentStatusTv.getText().toString();
                if (TextUtils.isEmpty(statusStr) || "审核未通过".equals(statusStr)) {
                    obj.setStatus("");
                } else {
                    obj.setStatus("pass");
                }
                Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
                orderListEvent.setTag("showAddress");
                orderListEvent.setAddObj(obj);
                EventBus.getDefault().post(orderListEvent);
            }
        } else {
            // Outside settlement, the address list is told to reload.
            Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent("loadAddressData");
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 1.收货人与原地址一致且已绑定身份证，跳转到上传身份证页面
     * 2.其他情况跳转到我的身份证列表选择
     */
    public void goIdentifyList(View v) {
        String name = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            makeText("请填写真实收货人姓名");
            return;
        }

        if (dataSet != null && (dataSet.getName().equals(name) && !TextUtils.isEmpty(dataSet.getClearanceCertid()))) {
            Intent intent = new Intent(this, UploadIdentifyActivity.class);
            intent.putExtra("name", dataSet.getName());
            intent.putExtra("code", dataSet.getIdent());
            intent.putExtra("addressId", dataSet.getAddr_id());
            intent.putExtra("identifyId", dataSet.getClearanceCertid());
            intent.putExtra("tag", "update");
            intent.putExtra("status", dataSet.getStatus());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MyIdentifyListActivity.class);
            intent.putExtra("type", "address_pick");//固定传address_pick
            intent.putExtra("name", mNameEdit.getText().toString());
            intent.putExtra("identifyId", mIdentifyId);
            // Remembers the name the picker was opened with, so mNameWatcher can drop the pick if
            // the name is later changed.
            mIdentifyName = mNameEdit.getText().toString();
            // The result comes back in onActivityResult under PICK_IDENTITY.
            startActivityForResult(intent, PICK_IDENTITY);
        }
    }

    /**
     * 保存收货地址后提示dialog，点击左侧关闭当前页面，点击右侧跳转上传身份证页面
     */
    public void showSaveSuccDialog(final String addressId) {
        // Showing a dialog on a finishing activity is skipped.
        if(isFinishing()) {
            return;
        }

        WxhTwoButonDialog dialog = new WxhTwoButonDialog(this, "saveAddress");
        dialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {
                Intent intent = new Intent(DeliveryAddressActivity.this, UploadIdentifyActivity.class);
                intent.putExtra("name", mNameEdit.getText().toString());
                intent.putExtra("addressId", addressId);
                intent.putExtra("tag", "addB-1-C-5-2");
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    public void showCityDialog(View v) {
        if (mLocationService != null) {
            // Stopping location first means a late fix cannot overwrite the region chosen in the
            // wheel dialog, whose choice arrives as a UserEditEvent.
            mLocationService.stop();
        }
        startActivity(new Intent(this, LocalAreaWheelDialog.class));
    }

    public void setLatitude(View v) {
        try {
            if (mLocationService == null) {
                mLocationService = ((MySiluApp) getApplication()).locationService;
            }
            // The listener is removed and added again before each start, so it is attached even
            // after onStop has unregistered it.
            mLocationService.unregisterListener(mListener);
            mLocationService.registerListener(mListener);
            mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
            mLocationService.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PICK_IDENTITY result is handled. mIdentifyName is set before setText
        // so the name watcher sees a matching name. mIdentifyId is assigned after setText because,
        // when editing, the watcher may clear it for a name that differs from the stored one.
        if (Activity.RESULT_OK == resultCode && PICK_IDENTITY == requestCode) {
            mIdentifyName = data.getStringExtra("name");
            mNameEdit.setText(mIdentifyName);
            mIdentifyId = data.getStringExtra("identifyId");
            String status = data.getStringExtra("status");
            notifyStatusChange(mIdentifyId, status);
        }
    }

    /**
     * The hint depends on whether a certificate id exists, and the text depends on the status. Any
     * unknown or null status leaves the text empty, so the hint shows.
     */
    private void notifyStatusChange(String id, String status) {
        if (TextUtils.isEmpty(id)) {
            mIdentStatusTv.setHint("购买跨境商品请上传身份证件");
        } else {
            mIdentStatusTv.setHint("请上传身份证照片");
        }

        if ("wait".equals(status)) {
            mIdentStatusTv.setText("待审核");
        } else if ("pass".equals(status)) {
            mIdentStatusTv.setText("审核通过");
        } else if ("refuse".equals(status)) {
            mIdentStatusTv.setText("审核未通过");
        } else {
            mIdentStatusTv.setText("");
        }
    }

    public void dismissTip(View v) {
        mTipLl.setVisibility(View.GONE);
    }

    @Override
    public void openbreak(View view) {
        finish();
    }

    /**
     * 修改分组
     */
    public void openAddGroup(View view) {
        // Taps are ignored while groups are loading.
        if (isLoading) {
            return;
        }
        Intent intent = new Intent(this, DeliveryAddGroupActivity.class);
        // With no loaded groups, nothing is passed and the group page starts without a selection.
        if (mData != null) {
            intent.putExtra("groupexist", (Serializable) mData);
        }
        startActivity(intent);
    }

    /**
     * Reads the whole asset into memory in 1 KB chunks and decodes it as UTF-8. On a read or parse
     * error it returns null.
     */
    private JSONArray initJsonData() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = getAssets().open("city_json.json");
            int len = -1;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            return new JSONArray(bos.toString("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    //获取当前地址信息
    private BDLocationListener mListener = new BDLocationListener() {
        // The service is stopped on the first callback, so one tap on locate gives at most one
        // form update.
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mLocationService != null) {
                mLocationService.stop();
            }

            if (location == null) {
                makeText("定位失败");
                return;
            }
            try {
                String province = location.getProvince();
                String city = location.getCity();
                String district = location.getDistrict();
                String address = location.getStreet();
                CurrentLocation.latitude = location.getLatitude();
                CurrentLocation.longitude = location.getLongitude();
                // Walks three levels: a province matched by "localname", its "two" list of cities,
                // and each city's "sec" list of districts carrying "regionid". Each level stops at
                // its first match. If nothing matches, districtId stays empty, so province P, city
                // C and district D give "mainland:P/C/D:".
                if ((province != null) && (city != null) && (district != null)) {
                    JSONArray addressList = initJsonData();
                    String districtId = "";
                    for (int i = 0; i < addressList.length(); i++) {
                        JSONObject item = addressList.getJSONObject(i);
                        String localname = item.getString("localname");
                        if (localname.equals(province)) {
                            JSONArray twoArray = item.getJSONArray("two");
                            for (int j = 0; j < twoArray.length(); j++) {
                                JSONObject twoitem = twoArray.getJSONObject(j);
                                String two = twoitem.getString("localname");
                                if (two.equals(city)) {
                                    JSONArray secArray = twoitem.getJSONArray("sec");
                                    for (int k = 0; k < secArray.length(); k++) {
                                        JSONObject secitem = secArray.getJSONObject(k);
                                        String sec = secitem.getString("localname");
                                        if (sec.equals(district)) {
                                            districtId = secitem.getString("regionid");
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    addreKey = "mainland:" + province + "/" + city + "/" + district + ":" + districtId;
                    mCityTv.setText(province + " " + city + " " + district);
                    // The street from the fix replaces whatever detailed address was already
                    // typed.
                    mAddressEdit.setText(address);
                } else {
                    makeText("定位失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onStop() {
        // Stops location and removes the listener whenever the activity leaves the screen.
        // setLatitude re-registers it on the next locate tap.
        if (mLocationService != null) {
            mLocationService.unregisterListener(mListener);
            mLocationService.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "DeliveryAddressActivity";
    }
}
