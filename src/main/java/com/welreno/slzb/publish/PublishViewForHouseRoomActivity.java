/*
 * Edits a single image post for a house room. The screen shows one image passed in by path and a
 * text box that suggests users after "@" and tags after "#" through HTTP searches. It also has a
 * removable tag strip seeded from the server, a tag picker dialog, a location line and three
 * share-channel toggles stored in shared preferences. Tapping the header action turns the text,
 * location, product ids, image file, image-tag positions and post tags into a parameter map, posts
 * it as a PublishViewEvent tagged addRoom on the default EventBus, and finishes. Other screens
 * answer through the onEventMainThread handlers, which are registered from onCreate until
 * onDestroy. The share methods chain Weibo, then WeChat moments, then a WeChat chat, and end in
 * closeAcitvity.
 */
package com.welreno.slzb.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.PublishViewProductAdapter;
import com.welreno.slzb.adapter.SearchPersonAdapter;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.PublishHouseRoomObj;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.dataobject.SearchTagLable;
import com.welreno.slzb.dataobject.SearchUserInfo;
import com.welreno.slzb.dataobject.TagsList;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.util.AccessTokenKeeper;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.ShortUrlUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoSelectionMenuDialog;
import com.welreno.slzb.util.event.Event.HometItemPayClickEvent;
import com.welreno.slzb.util.event.Event.LocationEvent;
import com.welreno.slzb.util.event.Event.ProductDetailedImageClickEvent;
import com.welreno.slzb.util.event.Event.PublishViewColseAddClickEvent;
import com.welreno.slzb.util.event.Event.PublishViewEvent;
import com.welreno.slzb.util.event.Event.WechatEvent;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.map.LocationService;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.tag.HGTagPickerView;
import com.welreno.slzb.util.tag.HGTagPickerView.HGTagPickerViewListener;
import com.welreno.slzb.util.tag.TagInfo;
import com.welreno.slzb.util.tag.TagView;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.welreno.slzb.util.widget.NoScrollGridView;
import com.welreno.slzb.util.widget.NoScrollListView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HGTagPickerViewListener so the tag picker dialog reports back through
 * onTagPickerViewClicked, and OnClickListener for the three share toggles handled in onClick. The
 * ViewInject fields are bound by layout id through the afinal annotation, so their ids must exist
 * in publish_main_view.
 */
public class PublishViewForHouseRoomActivity extends SurveyFinalActivity implements HGTagPickerViewListener, OnClickListener {
    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;

    @ViewInject(id = R.id.publish_product_gridView)
    NoScrollGridView product_gridView;
    /**
     * Read from the launch intent and only compared with "product" when an add event arrives, so a
     * missing extra matters only on that path.
     */
    private String publishType;
    /**
     * Read from the launch intent; AddItemToContainer compares it with article, topic, activities
     * and imaget to choose which extra post tags go into tagarray.
     */
    private String formdataType;

    /**
     * Non-null only while a picker dialog is open: the ll_tag click opens a new one only when this
     * is null, and onTagPickerViewClicked sets it back to null after dismissing.
     */
    private HGTagPickerView tagPickerView;

    @ViewInject(id = R.id.tags_layout)
    FlowLayout tags_layout;

    /**
     * Wraps mTagLables directly, so getAllTag refills that list in place and then notifies this
     * adapter.
     */
    private ArrayAdapter<String> mTagAdapter;

    @ViewInject(id = R.id.publish_third_tv)
    TextView publish_third_tv;
    @ViewInject(id = R.id.publish_third_lay)
    LinearLayout publish_third_lay;

    @ViewInject(id = R.id.house_type_tag)
    RelativeLayout house_type_tag;
    @ViewInject(id = R.id.house_type_tv)
    TextView house_type_tv;
    @ViewInject(id = R.id.house_acreage_tag)
    RelativeLayout house_acreage_tag;
    @ViewInject(id = R.id.house_acreage_tv)
    TextView house_acreage_tv;
    @ViewInject(id = R.id.house_style_tag)
    RelativeLayout house_style_tag;
    @ViewInject(id = R.id.house_style_tv)
    TextView house_style_tv;
    @ViewInject(id = R.id.house_add_room_tv)
    TextView house_add_room_tv;
    @ViewInject(id = R.id.house_add_room_lay)
    LinearLayout house_add_room_lay;

    @ViewInject(id = R.id.address_text)
    TextView address_text;
    @ViewInject(id = R.id.content_edit)
    EditText content_edit;
    @ViewInject(id = R.id.toggle_btn)
    ToggleButton toggle_btn;
    @ViewInject(id = R.id.html_lay)
    LinearLayout html_lay;
    @ViewInject(id = R.id.html_url_edit)
    EditText html_url_edit;

    @ViewInject(id = R.id.product_img)
    ImageView product_img;

    @ViewInject(id = R.id.add_img_lay)
    LinearLayout add_img_lay;
    @ViewInject(id = R.id.add_address_lay)
    LinearLayout add_address_lay;

    @ViewInject(id = R.id.ll_tag)
    RelativeLayout ll_tag;

    @ViewInject(id = R.id.ll_friend)
    LinearLayout ll_friend;
    @ViewInject(id = R.id.ll_weibo)
    LinearLayout ll_weibo;
    @ViewInject(id = R.id.ll_wechat)
    LinearLayout ll_wechat;

    @ViewInject(id = R.id.person_list)
    NoScrollListView person_list;

    @ViewInject(id = R.id.tag_list)
    NoScrollListView tag_list;

    @ViewInject(id = R.id.otherLayout)
    LinearLayout otherLayout;

    @ViewInject(id = R.id.imgaddress_lay)
    LinearLayout imgaddress_lay;

    private IWXAPI wapi;
    private IWeiboShareAPI sinaAPI;
    private String mPkid;
    private Tencent mTencent;
    private PublishViewProductAdapter pvpAdapter;

    /**
     * Backs the product grid through pvpAdapter, which receives this same list object, so the
     * event handlers change it in place (remove, add, clear plus addAll) and then notify. Tag "0"
     * marks a real image and tag "1" marks the add placeholder cell.
     */
    public List<PublishProductItem> itemlist = new ArrayList<PublishProductItem>();
    /**
     * Post tags shown as chips in tags_layout: filled from the server by AddTagId, extended by the
     * picker, trimmed by each chip's delete button, and given extra entries for formdataType at
     * publish time before it is sent as a JSON array.
     */
    private List<String> tags = new ArrayList<String>();

    /**
     * Image tags handed in by the launch intent; AddItemToContainer sends position data for at
     * most the first three.
     */
    private List<TagInfo> tagInfos = new ArrayList<TagInfo>();

    /**
     * Reads the launch extras, strips placeholder items, shows the chosen image, creates the share
     * SDK clients, and then runs initData before initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_main_view);

        // Registers first, so events posted by screens started from here (photo picker, crop,
        // product select) reach the onEventMainThread handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        formdataType = intent.getStringExtra("formdataType");
        publishType = intent.getStringExtra("publishType");
        if (intent.hasExtra("roomObj")) {
            PublishHouseRoomObj obj = (PublishHouseRoomObj) intent.getSerializableExtra("roomObj");

        }
        if (intent.hasExtra("imglist")) {
            // Replaces the empty default list with the sender's list; the unchecked cast depends
            // on the sender having put a List of PublishProductItem.
            itemlist = (List<PublishProductItem>) intent.getSerializableExtra("imglist");
        }

        // 去掉“+”的产品项
        for (int i = 0; i < itemlist.size(); i++) {
            // Drops items tagged "1", the add placeholder, before the grid adapter is built from
            // itemlist in initView.
            if ("1".equals(itemlist.get(i).getTag())) {
                itemlist.remove(i);
            }
        }

        if (intent.hasExtra("tagInfos")) {
            tagInfos = (List<TagInfo>) intent.getSerializableExtra("tagInfos");
        }

        if (intent.hasExtra("imgpath")) {
            imgpath = "file://" + intent.getStringExtra("imgpath");
            ImageLoader.getInstance().displayImage(imgpath, product_img, options);
        }

        // One client per SDK for the life of the screen; mSsoHandler and mTencent also get
        // onActivityResult callbacks so their login flows can finish.
        mTencent = Tencent.createInstance(Constants.getQQAppId(), getApplicationContext());
        wapi = WXAPIFactory.createWXAPI(this, Constants.getWechatAppId());
        // 微博SsoHandler
        mAuthInfo = new AuthInfo(this, Constants.getWeiBoAppKey(), Constants.REDIRECT_URL, Constants.SCOPE);
        // Built here so shareWeibo can authorize at once when no valid cached token exists.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        sinaAPI = WeiboShareSDK.createWeiboAPI(this, Constants.getWeiBoAppKey());

        // The header text becomes the publish action; its click listener, guarded by a Boolean
        // view tag, is attached in initView.
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setText("保存");

        // initData fills base for the tag picker; initView wires every listener and starts the
        // server tag fetch and, if enabled, location.
        initData();
        initView();
    }

    /**
     * Source data for the tag picker dialog. initData only appends to it, so it must be cleared
     * before being rebuilt.
     */
    private List<TagsList> base = new ArrayList<TagsList>();

    /**
     * Appends eleven fixed entries: a header with an empty partake count and isclick "false", then
     * ten selectable tags whose partake counts are display strings. Calling it twice without
     * base.clear() would list every tag twice, which is why onTagPickerViewClicked clears first.
     */
    public void initData() {
        try {
            TagsList tagsList = new TagsList();
            tagsList.setTagname("热门标签");
            tagsList.setPartake("");
            tagsList.setIsclick("false");
            base.add(tagsList);

            TagsList tagsList2 = new TagsList();
            tagsList2.setTagname("我的闲置");
            tagsList2.setPartake("21.3万");
            tagsList2.setIsclick("true");
            base.add(tagsList2);

            TagsList tagsList3 = new TagsList();
            tagsList3.setTagname("有颜没钱，求打赏~");
            tagsList3.setPartake("2.5万");
            tagsList3.setIsclick("true");
            base.add(tagsList3);

            TagsList tagsList4 = new TagsList();
            tagsList4.setTagname("最美瞬间");
            tagsList4.setPartake("9438");
            tagsList4.setIsclick("true");
            base.add(tagsList4);

            TagsList tagsList5 = new TagsList();
            tagsList5.setTagname("求打赏");
            tagsList5.setPartake("8986");
            tagsList5.setIsclick("true");
            base.add(tagsList5);

            TagsList tagsList6 = new TagsList();
            tagsList6.setTagname("求购");
            tagsList6.setPartake("7885");
            tagsList6.setIsclick("true");
            base.add(tagsList6);

            TagsList tagsList7 = new TagsList();
            tagsList7.setTagname("自拍求打赏");
            tagsList7.setPartake("6979");
            tagsList7.setIsclick("true");
            base.add(tagsList7);

            TagsList tagsList8 = new TagsList();
            tagsList8.setTagname("转卖闲置");
            tagsList8.setPartake("6144");
            tagsList8.setIsclick("true");
            base.add(tagsList8);

            TagsList tagsList9 = new TagsList();
            tagsList9.setTagname("请叫我代购能手");
            tagsList9.setPartake("4423");
            tagsList9.setIsclick("true");
            base.add(tagsList9);

            TagsList tagsList10 = new TagsList();
            tagsList10.setTagname("秀技能赚零花钱");
            tagsList10.setPartake("4033");
            tagsList10.setIsclick("true");
            base.add(tagsList10);

            TagsList tagsList11 = new TagsList();
            tagsList11.setTagname("人像贩卖机");
            tagsList11.setPartake("3957");
            tagsList11.setIsclick("true");
            base.add(tagsList11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taken from MySiluApp the first time location is needed, with mListener registered at the
     * same moment, so non-null means the listener is attached. onStop stops it and sets it to null
     * so the next use registers again.
     */
    private LocationService locationService;

    // 定位回调：有地址时显示省市区
    private BDLocationListener mListener = new BDLocationListener() {
        // Called by the location service with each fix; it shows province, city and district
        // joined without separators.
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix leaves the current address text as it is.
            if (location == null) {
                return;
            }
            // Example: province "P", city "C" and an empty district give "PC"; empty parts are
            // skipped, not replaced by blanks.
            StringBuffer sb = new StringBuffer();
            String province = location.getProvince();
            if (!TextUtils.isEmpty(province)) {
                sb.append(province);
            }
            String city = location.getCity();
            if (!TextUtils.isEmpty(city)) {
                sb.append(city);
            }
            String district = location.getDistrict();
            if (!TextUtils.isEmpty(district)) {
                sb.append(district);
            }
            // The text changes only when the fix carries a full address string, yet what is shown
            // is the joined parts, not that string.
            if (!TextUtils.isEmpty(location.getAddrStr())) {
                address_text.setText(sb.toString());
            }
        }
    };

    /**
     * Stops updates when the screen leaves view. The field is set to null so the toggle listener
     * and initView will fetch and register again on the next use.
     */
    @Override
    protected void onStop() {
        if (locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
            locationService = null;
        }
        super.onStop();
    }

    /**
     * Keeps the typed text, the location toggle state and the address line across recreation;
     * onRestoreInstanceState puts them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", content_edit.getText().toString());
        outState.putBoolean("localischeck", toggle_btn.isChecked());
        outState.putString("address", address_text.getText().toString());
    }

    /**
     * Runs after initView has attached the toggle listener, so setChecked here fires
     * onCheckedChanged whenever the saved value differs, starting or stopping location and
     * rewriting the preference.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String content = savedInstanceState.getString("content");
        content_edit.setText(content);
        boolean localischeck = savedInstanceState.getBoolean("localischeck");
        toggle_btn.setChecked(localischeck);
        String address = savedInstanceState.getString("address");
        address_text.setText(address);
    }

    /**
     * Sets this screen's single-image layout, wires the mention and tag suggestions, location,
     * header publish action, tag picker, image adder and grid, then asks the server for tags of
     * the current products. Any exception is caught and printed, so a failure part way leaves the
     * later listeners unattached.
     */
    @SuppressWarnings("deprecation")
    public void initView() {
        try {
            {
                content_edit.setHint("填写文本内容");

                // Shows only the single image view; the grid, link input, house type, area, style
                // and room rows and the second publish button are all hidden.
                product_img.setVisibility(View.VISIBLE);
                product_gridView.setVisibility(View.GONE);

                html_lay.setVisibility(View.GONE);

                publish_third_tv.setVisibility(View.GONE);
                publish_third_lay.setVisibility(View.GONE);

                house_type_tag.setVisibility(View.GONE);
                house_acreage_tag.setVisibility(View.GONE);
                house_style_tag.setVisibility(View.GONE);
                house_add_room_tv.setVisibility(View.GONE);
                house_add_room_lay.setVisibility(View.GONE);
                findViewById(R.id.publish_btn_new).setVisibility(View.GONE);
                
                imgaddress_lay.setVisibility(View.GONE);

                // 分享
                ll_friend.setOnClickListener(this);
                // All three toggles go to this activity's onClick, which flips the matching flag
                // and saves it to preferences.
                ll_wechat.setOnClickListener(this);
                ll_weibo.setOnClickListener(this);
                // Restores the last share choices from the inherited preferences and mirrors them
                // in each view's selected state.
                weiboChecked = share.getBoolean("weiboIfSelected", false);
                friendChecked = share.getBoolean("friendIfSelected", false);
                weChatChecked = share.getBoolean("weChatIfSelected", false);
                ll_friend.setSelected(friendChecked);
                ll_wechat.setSelected(weChatChecked);
                ll_weibo.setSelected(weiboChecked);

                content_edit.addTextChangedListener(textWatcher);
                // The adapter wraps mUsers, which getAllPerson refills in place after each search.
                mPersonAdapter = new SearchPersonAdapter(this, mUsers, myapp);
                person_list.setAdapter(mPersonAdapter);
                person_list.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        try {
                            if (mUsers.size() <= position)
                                return;
                            // 执行返回该人信息动作
                            SearchUserInfo personModel = mUsers.get(position);
                            String nickname = personModel.getNickname();
                            String temp = content_edit.getText().toString();
                            // Replaces everything typed after the "@" with the chosen nickname.
                            // Example: text "hi @jo" with personlength 4 becomes "hi @" plus the
                            // nickname; text shorter than personlength is left as it is.
                            if (temp.length() >= personlength) {
                                temp = temp.substring(0, personlength);
                                temp += nickname;
                                content_edit.setText(temp);
                            }

                            // Moves the cursor to the end so typing goes on after the inserted
                            // name.
                            content_edit.setSelection(content_edit.getText().length());
                            // Clears the mention state so later typing no longer counts as a user
                            // search, then swaps the suggestion list back for otherLayout.
                            personlength = 0;
                            ispersonlistshow = false;
                            if (otherLayout.getVisibility() == View.GONE) {
                                otherLayout.setVisibility(View.VISIBLE);
                            }
                            if (person_list.getVisibility() == View.VISIBLE) {
                                person_list.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The adapter wraps mTagLables, which getAllTag refills with label strings in
                // place.
                mTagAdapter = new ArrayAdapter<String>(this, R.layout.search_tag_item, mTagLables);
                tag_list.setAdapter(mTagAdapter);
                tag_list.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        try {
                            if (mTagLables.size() < position)
                                return;
                            String tagname = mTagLables.get(position);
                            String temp = content_edit.getText().toString();
                            // Same replacement as the user list but anchored at taglength, the
                            // text length just after the "#": "a #ro" with taglength 3 becomes "a
                            // #" plus the label.
                            if (temp.length() >= taglength) {
                                temp = temp.substring(0, taglength);
                                temp += tagname;
                                content_edit.setText(temp);
                            }

                            content_edit.setSelection(content_edit.getText().length());
                            // Ends the tag search state and restores otherLayout, as the user list
                            // does.
                            taglength = 0;
                            istaglistshow = false;
                            if (otherLayout.getVisibility() == View.GONE) {
                                otherLayout.setVisibility(View.VISIBLE);
                            }
                            if (tag_list.getVisibility() == View.VISIBLE) {
                                tag_list.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // 自动提取标签
                String ids = getProductItemIds();
                // ids is the comma-joined pid list, for example "11,12"; AddTagId turns the
                // server's answer into removable tag chips.
                AddTagId(ids);

                // Defaults to true, so location is on the first time this screen is used.
                boolean localischeck = share.getBoolean("localischeck", true);
                // Called before the change listener is attached, so it does not fire the listener;
                // location is started just below instead.
                toggle_btn.setChecked(localischeck);
                if (localischeck == true) {
                    try {
                        // Gets and registers the service only when onStop or an earlier step has
                        // not already done so, which avoids registering mListener twice.
                        if (locationService == null) {
                            locationService = ((MySiluApp) this.getApplication()).locationService;
                            locationService.registerListener(mListener);
                        }
                        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
                        locationService.start();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    address_text.setTextColor(Color.parseColor("#1F77cd"));
                }

                // 地理位置
                toggle_btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    // Each flip also saves localischeck, so the next visit starts in the same
                    // state.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                        // Fetches the service again if onStop set it to null. Checked starts
                        // location and colours the address line; unchecked stops it and puts the
                        // placeholder text back in the menu-bar colour.
                        try {
                            if (locationService == null) {
                                locationService = ((MySiluApp) PublishViewForHouseRoomActivity.this.getApplication()).locationService;
                                locationService.registerListener(mListener);
                            }
                            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
                            if (checked == true) {
                                locationService.start();
                                share.edit().putBoolean("localischeck", true).commit();
                                address_text.setTextColor(Color.parseColor("#1F77cd"));
                            }
                            else {
                                locationService.stop();
                                share.edit().putBoolean("localischeck", false).commit();
                                address_text.setText("标记地理位置");
                                address_text.setTextColor(getResources().getColor(R.color.body_menubar_text));
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

                // The Boolean tag is a one-shot guard: publishImage sets it to true and nothing in
                // this class sets it back, so later taps do nothing.
                head_string_txt.setTag(false);
                head_string_txt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isclick = (Boolean) v.getTag();
                        if (isclick == false) {
                            publishImage();
                        }
                    }
                });

                // Opens the picker with base and no preselected tags; the result comes back
                // through onTagPickerViewClicked.
                ll_tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one dialog at a time; the field is set back to null after a pick.
                        if (tagPickerView == null) {
                            // 已选择标签传null
                            tagPickerView = HGTagPickerView.showDlg(base, null, PublishViewForHouseRoomActivity.this, PublishViewForHouseRoomActivity.this);
                        }

                    }
                });

                // Opens the photo picker with the remaining limit; picked images arrive through
                // the selimg and selimglist handlers below, which update itemlist.
                add_img_lay.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses equality with imgMaxNum (9), so a full list of nine shows the limit
                        // message and returns.
                        if (itemlist.size() == imgMaxNum) {
                            makeText("一次最多可以发布" + imgMaxNum + "张图");
                            return;
                        }

                        Intent intent = new Intent(PublishViewForHouseRoomActivity.this, PhotoSelectionMenuDialog.class);
                        intent.putExtra("imgMaxNum", imgMaxNum);
                        startActivity(intent);
                    }
                });

                // Toggles whether the address line is shown; publishImage sends the address only
                // while it is visible.
                add_address_lay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Hiding changes neither the location service nor the preference; only
                        // showing does.
                        if (address_text.getVisibility() == View.VISIBLE) {
                            address_text.setVisibility(View.GONE);
                        }
                        else if (address_text.getVisibility() == View.GONE) {
                            address_text.setVisibility(View.VISIBLE);
                            // Showing saves localischeck and calls setLatitude to request a fresh
                            // location; toggle_btn itself is left as it is.
                            share.edit().putBoolean("localischeck", true).commit();
                            setLatitude();
                            address_text.setTextColor(Color.parseColor("#FA5472"));
                        }
                    }
                });

                // A transparent selector, so tapping a grid cell leaves no highlight.
                product_gridView.setSelector(new ColorDrawable(0));
                // The adapter shares itemlist by reference, which is why the event handlers never
                // assign a new list to itemlist.
                pvpAdapter = new PublishViewProductAdapter(itemlist, this, myapp);
                product_gridView.setAdapter(pvpAdapter);

                // Only real image cells (tag "0") open the crop screen; a placeholder cell does
                // nothing here.
                product_gridView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PublishProductItem ppi = itemlist.get(position);
                        String tag = ppi.getTag();
                        if (tag.equals("0")) {
                            String oldimg = ppi.getOldimg();
                            Intent intent = new Intent(PublishViewForHouseRoomActivity.this, ImageCropActivity.class);
                            if (oldimg.indexOf("file://") > -1) {
                                intent.putExtra("imgpath", ppi.getOldimg().replace("file://", ""));
                            }
                            else {
                                intent.putExtra("imgpath", ppi.getOldimg());
                            }
                            // editindex lets the crop result replace this grid position; the
                            // selimg handler treats any index other than -1 as a position to
                            // overwrite.
                            intent.putExtra("editindex", position);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the stored coordinates and address on MySiluApp, then posts a LocationEvent tagged
     * startLocation; the LocationEvent handler here reacts only to onLocationSuccess and writes
     * that address into address_text.
     */
    public void setLatitude() {
        myapp.setLatitude(0);
        myapp.setLongitude(0);
        myapp.setPublishAddress("");
        LocationEvent event = new LocationEvent();
        event.setTag("startLocation");
        EventBus.getDefault().post(event);

    }

    /**
     * Grid events: "del" and "delimg" remove the item at the event index, "add" opens product
     * selection for product posts, and "close" finishes. Any other tag, and any exception, is
     * ignored.
     */
    @SuppressWarnings("deprecation")
    public void onEventMainThread(PublishViewColseAddClickEvent event) {
        try {
            if (event.getTag().equals("del")) {
                int index = event.getIndex();
                itemlist.remove(index);

                // After a "del" removal, a real image at the end gets a new placeholder appended
                // so the add cell stays last. Example: nine images with no placeholder, remove
                // one, and "+" is appended; a list already ending in "+" is left as it is. This
                // branch does not notify the adapter.
                PublishProductItem ppi = itemlist.get(itemlist.size() - 1);
                if (ppi.getTag().equals("0")) {
                    PublishProductItem newppi = new PublishProductItem();
                    newppi.setImg("");
                    newppi.setTag("1");
                    itemlist.add(newppi);
                }
            }
            else if (event.getTag().equals("delimg")) {
                // "delimg" only removes and refreshes; it never adds a placeholder.
                int index = event.getIndex();
                itemlist.remove(index);
                pvpAdapter.notifyDataSetChanged();
            }
            else if (event.getTag().equals("add")) {
                // Only posts whose publishType is "product" open product selection; other types
                // ignore "add".
                if (publishType.equals("product")) {
                    openPublishProductView("product");
                }
            }
            else if (event.getTag().equals("close")) {
                finish();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Image picker and crop results. "selimg" adds or replaces one image; "selimglist" copies the
     * whole list held on MySiluApp.
     */
    @SuppressWarnings("deprecation")
    public void onEventMainThread(PublishViewEvent event) {
        try {
            // Both img and oldimg get the same file URI, so a later crop starts from the newly
            // chosen file.
            if (event.getTag().equals("selimg")) {
                String selimg = event.getSelimg();
                int index = event.getIndex();
                // Index -1 means a new image: it is appended as a real item with selectindex 0;
                // any other index overwrites the path and tag infos at that position and keeps its
                // place.
                if (index == -1) {
                    PublishProductItem ppi = new PublishProductItem();
                    ppi.setImg("file://" + selimg);
                    ppi.setTag("0");
                    ppi.setOldimg("file://" + selimg);
                    ppi.setSelectindex(0);
                    ppi.setTagInfos(event.getTagInfos());
                    itemlist.add(ppi);
                }
                else {
                    PublishProductItem ppi = itemlist.get(index);
                    ppi.setImg("file://" + selimg);
                    ppi.setOldimg("file://" + selimg);
                    ppi.setTagInfos(event.getTagInfos());
                }
                pvpAdapter.notifyDataSetChanged();
            }
            else if (event.getTag().equals("selimglist")) {
                // Clears and refills in place so pvpAdapter keeps pointing at the same list;
                // onDestroy clears the MySiluApp list afterwards.
                itemlist.clear();
                itemlist.addAll(myapp.getItemlist());
                pvpAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a success result changes the address line; other tags such as startLocation pass
     * through untouched.
     */
    public void onEventMainThread(LocationEvent event) {
        if (event.getTag().equals("onLocationSuccess")) {
            String address = event.addressStr;
            address_text.setText(address);
        }
    }

    /**
     * Passes the current grid list to the product selection screen. The Serializable cast holds
     * for the ArrayList that itemlist normally is.
     */
    public void openPublishProductView(String posttype) {
        try {
            Intent intent = new Intent(this, PublishProductSelectActivity.class);
            intent.putExtra("publishType", posttype);
            intent.putExtra("imglist", (Serializable) itemlist);
            startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ever set here, so every user search asks for page 1.
     */
    private int current_page = 1;
    private SearchPersonAdapter mPersonAdapter;
    private List<SearchUserInfo> mUsers = new ArrayList<SearchUserInfo>();
    private List<String> mTagLables = new ArrayList<String>();
    /**
     * Mention state: ispersonlistshow turns on when the text ends with "@", and personlength is
     * the text length at that moment, so the search term is whatever follows. istaglistshow and
     * taglength do the same for "#".
     */
    private boolean ispersonlistshow = false;
    private boolean istaglistshow = false;
    private int personlength = 0;
    private int taglength = 0;
    /**
     * 搜索某个字的所有用户
     */
    private void getAllPerson(String name) {
        // Searches users whose name matches the text after "@"; results replace mUsers only when
        // the answer is non-empty.
        try {
            // The session id rides in the path as a jsessionid parameter, while name and page go
            // as form fields.
            String url = myapp.getIpaddress() + "/customize/control/getLikeNameProfile;jsessionid=" + myapp.getSessionId();
            com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
            rp.put("name", name);
            rp.put("page", String.valueOf(current_page));
            WxhAsyncHttpClient.post(url, rp, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    // The progress dialog opens when the request starts and is hidden first thing
                    // in onSuccess; a failed request goes to the inherited requestOnFailure
                    // instead.
                    super.onStart();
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
                        
                        // Expects a JSON array of user objects, each turned into a SearchUserInfo
                        // by Gson. An empty array hides the list but leaves the earlier mUsers in
                        // place, and a malformed body is caught and printed.
                        JSONArray array = new JSONArray(response);
                        if (array.length() > 0) {
                            mUsers.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                SearchUserInfo user = GsonUtils.fromJson(obj.toString(), SearchUserInfo.class);
                                mUsers.add(user);
                            }
                            mPersonAdapter.notifyDataSetChanged();
                        }
                        else {
                            if (person_list.getVisibility() == View.VISIBLE) {
                                person_list.setVisibility(View.GONE);
                            }
                            if (otherLayout.getVisibility() == View.GONE) {
                                otherLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索某个字的所有标签
     */
    private void getAllTag(String name) {
        // Searches tag labels for the text after "#" against the getIpaddress3 host, with the
        // session id as a form field rather than in the path.
        try {
            String url = myapp.getIpaddress3() + "/customize/control/getPubliclable";
            com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
            rp.put("searchval", name);
            rp.put("sessionId", myapp.getSessionId());
            WxhAsyncHttpClient.post(url, rp, new TextHttpResponseHandler() {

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
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        // Each array element is decoded as a SearchTagLable and only its label
                        // string is kept for the list. hideProgressDialog comes after the catch,
                        // so it runs even when parsing fails.
                        JSONArray array = new JSONArray(response);
                        if (array.length() > 0) {
                            mTagLables.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                SearchTagLable tagLabel = GsonUtils.fromJson(obj.toString(), SearchTagLable.class);
                                mTagLables.add(tagLabel.getLable());
                            }
                            mTagAdapter.notifyDataSetChanged();
                        }
                        else {
                            if (tag_list.getVisibility() == View.VISIBLE) {
                                tag_list.setVisibility(View.GONE);
                            }
                            if (otherLayout.getVisibility() == View.GONE) {
                                otherLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every text edit and drives both suggestion lists; the before and after callbacks do
     * nothing.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Trace: "hi @" has length 4, so personlength becomes 4 and the mention flag turns on,
            // but no search runs yet; typing "j" gives length 5 > 4 and searches "j".
            if (s.toString().endsWith("@")) {
                ispersonlistshow = true;
                personlength = s.length();
            }
            // Deleting back past the "@" (length below personlength) cancels the mention and swaps
            // otherLayout back in.
            if (s.toString().length() < personlength) {
                ispersonlistshow = false;
                personlength = 0;
                if (person_list.getVisibility() == View.VISIBLE) {
                    person_list.setVisibility(View.GONE);
                }
                if (otherLayout.getVisibility() == View.GONE) {
                    otherLayout.setVisibility(View.VISIBLE);
                }
            }
            // Every further keystroke sends a new request with the full text after the marker, for
            // example "jo" and then "joh".
            if (ispersonlistshow && s.length() > personlength) {
                String str = s.toString();
                if (person_list.getVisibility() == View.GONE) {
                    person_list.setVisibility(View.VISIBLE);
                }
                if (otherLayout.getVisibility() == View.VISIBLE) {
                    otherLayout.setVisibility(View.GONE);
                }
                getAllPerson(str.substring(personlength, s.length()));
            }
            // The same three steps for "#" with taglength: mark, cancel on shorter text, and
            // search each time text is added.
            if (s.toString().endsWith("#")) {
                istaglistshow = true;
                taglength = s.length();
            }
            if (s.toString().length() < taglength) {
                istaglistshow = false;
                taglength = 0;
                if (tag_list.getVisibility() == View.VISIBLE) {
                    tag_list.setVisibility(View.GONE);
                }
                if (otherLayout.getVisibility() == View.GONE) {
                    otherLayout.setVisibility(View.VISIBLE);
                }
            }
            if (istaglistshow && s.length() > taglength) {
                String str = s.toString();
                if (tag_list.getVisibility() == View.GONE) {
                    tag_list.setVisibility(View.VISIBLE);
                }
                if (otherLayout.getVisibility() == View.VISIBLE) {
                    otherLayout.setVisibility(View.GONE);
                }
                getAllTag(str.substring(taglength, s.length()));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**************发布开始************/
    public void publishImage() {
        // Collects the post text, the visible address and the product ids, then hands them to
        // AddItemToContainer; any exception is only printed.
        try {
            // Kept in the field because the WeChat share methods use it as the description and
            // upload uses it as the Weibo status.
            content = content_edit.getText().toString();
            String address = "";
            // 标记地理位置
            if (address_text.getVisibility() == View.VISIBLE) {
                // A hidden address line sends an empty position, whatever its text says.
                address = address_text.getText().toString();
            }

            // Sets the guard before any work, so a second tap cannot start a second publish.
            head_string_txt.setTag(true);

            showProgressDialog(false);
            //获取所有商品的ID
            String productid = getProductItemIds();
            
            // AddItemToContainer finishes the screen after posting the addRoom event.
            AddItemToContainer(content, address, productid);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商品id
     */
    public String getProductItemIds() {
        // Joins each item's pid with commas: pids "11", "12", "13" give "11,12,13". An empty list
        // gives "", and a null pid is appended as the text "null" by StringBuffer.
        StringBuffer iditmes = new StringBuffer();
        if (itemlist != null && itemlist.size() > 0) {
            PublishProductItem itemdtylist=null;
            for (int i = 0; i < itemlist.size(); i++) {
                itemdtylist = itemlist.get(i);
                String pid = itemdtylist.getPid();
                if (i == 0) {
                    iditmes.append(pid);
                }
                else {
                    iditmes.append("," + pid);
                }
            }
        }
        return iditmes.toString();
    }

    /**
     * 获取标签
     */
    public void AddTagId(String productid) {
        // Sends the comma-joined product ids and shows the server's tags as chips. The progress
        // dialog is hidden on both success and failure.
        try {
            showProgressDialog();
            String url = myapp.getIpaddress3() + "/api/product/getTag";
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("pid", productid);
            params.put("sessionId", myapp.getSessionId());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        hideProgressDialog();
                        Gson gson = new Gson();
                        // Expects a JSON array of strings, for example ["a","b","a"].
                        List<String> list = gson.fromJson(response, new TypeToken<List<String>>() {
                        }.getType());

                        if (list != null && list.size() > 0) {
                            // A HashSet removes duplicates but keeps no order: ["a","b","a"]
                            // becomes two tags in either order. Those tags replace the old list
                            // only when the answer is non-empty.
                            Set<String> set = new HashSet<String>(list);
                            tags.clear();
                            tags.addAll(set);
                        }

                        // addTagItem only adds views, so the chips match tags because both come
                        // from this same list here.
                        if (tags.size() > 0) {
                            for (String str : tags) {
                                addTagItem(str);
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组装发布参数并通知添加房间
     */
    public void AddItemToContainer(String content, String address, String productid) {
        // Builds the publish parameters as a map of Strings plus one File and hands them on by
        // event instead of sending a request here.
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("contextdetail", content);
            param.put("pfid", myapp.getPfprofileId());
            param.put("publishtype", "1");
            param.put("businessid", myapp.getBusinessid());
            param.put("position", address);
            param.put("productid", productid);
            param.put("sessionId", myapp.getSessionId());


            // Strips the URI prefix to reach a real file; this step depends on imgpath having been
            // set from the launch intent.
            File file = new File(imgpath.replaceAll("file://", ""));
            param.put("file", file);
            param.put("fileurl", imgpath);

            JSONObject json = new JSONObject();
            // 图片标签，最多取前三个
            if (tagInfos != null && tagInfos.size() > 0) {
                // One JSON object per image tag, all placed under the image's file name.
                JSONArray arry = new JSONArray();
                try {
                    int size = tagInfos.size();
                    for (int j = 0; j < size; j++) {
                        // Stops after index 2, so at most three tags are sent even when more
                        // exist.
                        if (j > 2)
                            break;

                        TagInfo ti = tagInfos.get(j);
                        // The value "msg" is sent as "decrption"; any other tag type is sent
                        // unchanged.
                        String tagtype = ti.tagtype;// url product msg
                        if (tagtype.equals("msg")) {
                            tagtype = "decrption";
                        }
                        String bname = ti.bname;// 标签内容

                        // 图片宽高
                        float width = ti.width;
                        // Width and height are the image size the margins were measured against,
                        // so dividing gives a fraction of the image.
                        float height = ti.height;

                        // Example: leftMargin 150 with width 600 gives 0.25, sent as "0.25";
                        // topMargin 100 with height 400 also gives "0.25".
                        float left = ti.leftMargin / width;
                        float top = ti.topMargin / height;

                        String tagxp = String.valueOf(left);
                        String tagyp = String.valueOf(top);

                        JSONObject taginfos = new JSONObject();
                        taginfos.put("tagyp", tagyp);
                        taginfos.put("tagxp", tagxp);
                        taginfos.put("type", tagtype);
                        taginfos.put("tagname", bname);

                        // Any direction other than "left" is sent as "right".
                        if (ti.direct.valueString.equals("left")) {
                            taginfos.put("direction", "left");
                        }
                        else {
                            taginfos.put("direction", "right");
                        }
                        taginfos.put("pkid", ti.pkid);
                        arry.put(taginfos);
                    }
                    // The result looks like {"x.png":[...]}, keyed by the image file name. With no
                    // tag infos the object stays empty and "{}" is sent.
                    json.put(file.getName(), arry);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            param.put("imgtag", json.toString());

            //帖子标签
            if (formdataType.equals("article")) {
                // The extra tags go into tags itself, so the shared list grows as well: "article"
                // adds two entries, and values other than the four checked add none.
                tags.add("article");
                tags.add("systempostarticlelablehide_article");
            }
            else if (formdataType.equals("topic")) {
                tags.add("topic");
            }
            else if (formdataType.equals("activities")) {
                tags.add("activities");
            }
            else if (formdataType.equals("imaget")) {
                tags.add("imaget");
            }

            // Every tag, whether from the server, the picker or formdataType, is sent as one JSON
            // array string.
            JSONArray tagsarr = new JSONArray(tags);
            param.put("tagarray", tagsarr.toString());
            
            // 分享到室内空间
            PublishViewEvent pvEvent = new PublishViewEvent();
            // The addRoom event carries the map, the text and the image's absolute path.
            // Subscribers with main-thread delivery run inside post() when it is called on the
            // main thread, so they see the values before finish().
            pvEvent.setTag("addRoom");
            pvEvent.roomParam = param;
            pvEvent.roomTv = content;
            pvEvent.roomImgUrl = file.getAbsolutePath();
            EventBus.getDefault().post(pvEvent);
            
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************** 标签的处理  **************/
    public void addTagItem(String tagname) {
        // A null or blank name only shows a message. This method adds a view but never touches
        // tags; callers add to tags themselves.
        if (tagname == null || tagname.trim().length() <= 0) {
            makeText("标签不能为空");
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.publish_view_tag_item, null);
        TextView tagTv = (TextView) view.findViewById(R.id.tagTv);
        ImageView delete_btn = (ImageView) view.findViewById(R.id.delete_btn);
        // The row view is stored as the delete button's tag so the click can find its own row and
        // label among several chips.
        delete_btn.setTag(view);
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = (View) v.getTag();
                TextView tagTv = (TextView) view.findViewById(R.id.tagTv);
                // Removes the label from tags first and then drops the row from the layout.
                tags.remove(tagTv.getText());
                tags_layout.removeView(view);
            }
        });
        tagTv.setText(tagname);
        tags_layout.addView(view);
    }

    /**
     * Ends the share flow: it posts a home refresh, posts closeAll to the publish screens, deletes
     * the temporary crop file and imgpath through the inherited fileUtil, and finishes.
     */
    private void closeAcitvity() {
        // 刷新首页
        HometItemPayClickEvent payEvent = new HometItemPayClickEvent();
        // A HometItemPayClickEvent tagged refresh.
        payEvent.setTag("refresh");
        EventBus.getDefault().post(payEvent);

        // 关闭发布相关页面
        PublishViewColseAddClickEvent cEvent = new PublishViewColseAddClickEvent();
        // The "close" branch of this screen's own handler does not match "closeAll"; this screen
        // finishes through the finish() call below.
        cEvent.setTag("closeAll");
        EventBus.getDefault().post(cEvent);

        // 删除裁剪的图片
        String delpath = fileUtil.getImageCropPath() + "/" + "croptemp.png";
        // Deletes the fixed croptemp.png in the crop folder.
        fileUtil.deleteFile(delpath);
        fileUtil.deleteFile(imgpath);

        finish();
    }

    /**
     * Opens the product detail screen with only the id and image filled in. The empty Bundle added
     * through putExtras adds no extras.
     */
    public void openProductDetail(PublishProductItem ppi) {
        ProductInfo pi = new ProductInfo();
        pi.setId(ppi.getPid());
        pi.setImg(ppi.getImg());
        Intent intent = new Intent(this, ProductDetailedActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("product", pi);
        intent.putExtra("fromPage", "发布页面");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onTagPickerViewClicked(String tag, boolean isCheckTag, TagView tagView) {
        // Dismisses first; the tag is added only when the pick was a check and the tag is not
        // already present, so a tag never appears twice in the list.
        tagPickerView.dismiss();
        if (isCheckTag && !tags.contains(tag)) {
            tags.add(tag);

            // 添加标签
            addTagItem(tag);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard after the dialog closes.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        // Setting the field to null lets the next ll_tag tap build a new dialog.
        tagPickerView = null;
        // 重置标签数据
        base.clear();
        // base was cleared just before, since initData appends and would otherwise double the
        // list.
        initData();
    }

    /**
     * Shares a link card to a WeChat chat. The share runs only when WeChat is installed and
     * supports the API; otherwise one of two messages is shown.
     */
    public void shareWechat(String pkid) {
        try {
            boolean isInstalled = wapi.isWXAppInstalled();
            boolean isSupport = wapi.isWXAppSupportAPI();
            if (isInstalled && isSupport) {
                WXWebpageObject webpage = new WXWebpageObject();
                // The card link is built by appending query parameters to getPostShareIp; nickname
                // and avatar are escaped with Uri.encode.
                webpage.webpageUrl = myapp.getPostShareIp() + "pupkid=" + pkid + "&pubid=" + pkid + "&tag=staging&recommend=" + myapp.getPfprofileId()
                        + "&nickname=" + Uri.encode(myapp.getNickname()) + "&shareFace=" + Uri.encode(myapp.getUserimg());
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = MyUtils.getRandomTitle();
                msg.description = content;
                Bitmap bmp = BitmapFactory.decodeFile(imgpath.replaceAll("file://", ""));
                // The full image is decoded, scaled to a 200 by 200 thumbnail, and then recycled,
                // since only the thumbnail is used.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                bmp.recycle();
                msg.setThumbImage(thumbBmp);

                Req req = new Req();
                // The current time in milliseconds serves as the transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wapi.sendReq(req);
                // shareType and ifShareWx let the WechatEvent handler log this single share once
                // the result comes back.
                shareType = "微信好友";
                ifShareWx = true;
                // Clearing the choice keeps the same share from being sent again later in the
                // chain.
                weChatChecked = false;
            }
            else if (!isInstalled) {
                makeText("您还没有安装微信客户端，请先安装哦~");
            }
            else if (!isSupport) {
                makeText("您目前的微信版本不支持哦~");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same as shareWechat but posts to moments. On success it does not call closeAcitvity itself.
     */
    public void shareWechatMoments(String pkid) {
        try {
            boolean isInstalled = wapi.isWXAppInstalled();
            boolean isSupport = wapi.isWXAppSupportAPI();
            if (isInstalled && isSupport) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = myapp.getPostShareIp() + "pupkid=" + pkid + "&pubid=" + pkid + "&tag=staging&recommend=" + myapp.getPfprofileId()
                        + "&nickname=" + Uri.encode(myapp.getNickname()) + "&shareFace=" + Uri.encode(myapp.getUserimg());
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = MyUtils.getRandomTitle();
                msg.description = content;
                Bitmap bmp = BitmapFactory.decodeFile(imgpath.replaceAll("file://", ""));
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                bmp.recycle();
                msg.setThumbImage(thumbBmp);

                Req req = new Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Timeline posts to moments, while shareWechat uses the chat scene.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wapi.sendReq(req);
                shareType = "朋友圈";
                ifShareWx = true;
                // Clears the moments choice once it has been sent.
                friendChecked = false;
            }
            else if (!isInstalled) {
                makeText("您还没有安装微信客户端，请先安装哦~");
            }
            else if (!isSupport) {
                makeText("您目前的微信版本不支持哦~");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // On any exception it tries the chat share if that is still chosen and then closes the
            // screen.
            if (weChatChecked) {
                shareWechat(mPkid);
            }
            closeAcitvity();
        }
    }

    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;

    /**
     * Starts the Weibo share. A valid cached token uploads at once; otherwise SSO login runs, its
     * result reaches mSsoHandler through onActivityResult, and AuthListener goes on from there.
     */
    public void shareWeibo(String pkid) {
        try {
            showProgressDialog();
            // The progress dialog opened above is hidden by continueToShare or by the upload
            // callbacks.
            mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                upload(pkid);
            }
            else {
                mSsoHandler.authorize(new AuthListener());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Handles the SSO result: a valid token is saved and used for the upload, while an invalid
     * token, a cancel or an error shows a message and goes on with the other shares.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Toast.makeText(PublishViewForHouseRoomActivity.this, "成功授权", Toast.LENGTH_LONG).show();
            // The upload uses mPkid rather than the pkid passed to shareWeibo.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(PublishViewForHouseRoomActivity.this, mAccessToken);
                upload(mPkid);
            }
            else {
                // When the login result carries a code, it is added to the failure message.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(PublishViewForHouseRoomActivity.this, message, Toast.LENGTH_LONG).show();
                continueToShare();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(PublishViewForHouseRoomActivity.this, "取消授权", Toast.LENGTH_LONG).show();
            // Logs the failed Weibo share through UmengUtils so statistics record it, then goes on
            // with the chain.
            UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, "", "微博", "failed", myapp.getPfprofileId(), myapp.getNickname());
            continueToShare();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(PublishViewForHouseRoomActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, "", "微博", "failed", myapp.getPfprofileId(), myapp.getNickname());
            continueToShare();
        }
    }

    /**
     * Goes on after Weibo: moments first if chosen, otherwise a chat share followed by closing,
     * otherwise closing alone. The moments branch leaves closing to a later step.
     */
    private void continueToShare() {
        hideProgressDialog();
        if (friendChecked) {
            shareWechatMoments(mPkid);
        }
        else if (weChatChecked) {
            shareWechat(mPkid);
            closeAcitvity();
        }
        else {
            closeAcitvity();
        }
    }
    

    /**
     * "publish_shareWechat" shares to a chat if that is still chosen and then closes the screen;
     * "selhouse" writes the picked house type into house_type_tv, which initView keeps hidden.
     */
    public void onEventMainThread(ProductDetailedImageClickEvent event) {
        if (event.getTag().equals("publish_shareWechat")) {
            if (weChatChecked) {
                shareWechat(mPkid);
            }
            closeAcitvity();
        }
        else if (event.getTag().equals("selhouse")) {
            String houseType = event.getTitle();
            house_type_tv.setText("户型:" + houseType);
        }
    }

    /************ 分享 ************/
    private boolean weiboChecked = false;
    /**
     * The three share choices start from preferences in initView, are saved again in onClick, and
     * each WeChat flag is cleared once its share is sent.
     */
    private boolean friendChecked = false;
    private boolean weChatChecked = false;

    /**
     * Filled by publishImage; empty until then.
     */
    private String content = "";
    private String imgpath;

    /**
     * Limit on images per post, checked by the image adder and passed to the picker.
     */
    private int imgMaxNum = 9;

    private boolean ifShareWx; //是否分享到微信
    /**
     * Label for the WeChat channel last used, logged with the result and cleared afterwards.
     */
    private String shareType;
    @Override
    public void onClick(View v) {
        // Flips the tapped channel's flag, keeps the view's selected state in step, and saves the
        // new value under that channel's key.
        switch (v.getId()) {
        case R.id.ll_weibo:
            if (weiboChecked) {
                weiboChecked = false;
                ll_weibo.setSelected(false);
            }
            else {
                weiboChecked = true;
                ll_weibo.setSelected(true);
            }
            share.edit().putBoolean("weiboIfSelected", weiboChecked).commit();
            break;
        case R.id.ll_friend:
            if (friendChecked) {
                friendChecked = false;
                ll_friend.setSelected(false);
            }
            else {
                friendChecked = true;
                ll_friend.setSelected(true);
            }
            share.edit().putBoolean("friendIfSelected", friendChecked).commit();
            break;
        case R.id.ll_wechat:
            if (weChatChecked) {
                weChatChecked = false;
                ll_wechat.setSelected(false);
            }
            else {
                weChatChecked = true;
                ll_wechat.setSelected(true);
            }
            share.edit().putBoolean("weChatIfSelected", weChatChecked).commit();
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data skips both SDKs. Otherwise the result goes to Weibo SSO and to the QQ client
        // so either login flow can finish.
        if (data != null) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            if (mTencent != null) {
                mTencent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and clears the MySiluApp image list that the selimglist
        // handler copies from.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        myapp.getItemlist().clear();
    }

    /** 友盟统计的名称 */
    @Override
    public String getActivityName() {
        // Statistics for this screen are recorded under this label, which differs from the class
        // name.
        return "PublishViewActivity";
    }

    /* 分享到微信的专用 */
    public void onEventMainThread(WechatEvent wEvent) {
        // The flag makes this run once per WeChat share: it is cleared at once, and events with no
        // share pending are ignored. Tags other than "succ" and "failed" only reset shareType.
        if (ifShareWx) {
            ifShareWx = false;
            if ("succ".equals(wEvent.getTag())) {
                UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, "", shareType, "success", myapp.getPfprofileId(), myapp.getNickname());
            }
            else if ("failed".equals(wEvent.getTag())) {
                UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, "", shareType, "failed", myapp.getPfprofileId(), myapp.getNickname());
            }
            shareType = "";
        }
    }

    /**
     * 微博分享：status 分享的文字内容，pic 单张图片，access_token 授权码
     */
    public void upload(final String pkid) {
        // Shortens the card link off the main thread, then posts the text and image to Weibo and
        // goes on with the WeChat shares.
        try {
            // The nickname uses URLEncoder form encoding, where a space becomes "+", while the
            // avatar uses Uri.encode as in the WeChat links.
            String nickname =URLEncoder.encode( myapp.getNickname(), "utf-8" );
            String cardurl = myapp.getPostShareIp() + "pupkid=" + pkid + "&pubid=" + pkid + "&tag=staging&recommend=" + myapp.getPfprofileId()
                    + "&nickname=" + nickname + "&shareFace=" + Uri.encode(myapp.getUserimg());
            // doInBackground fetches the short link off the main thread; onPostExecute gets it on
            // the main thread and builds the request there.
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... param) {
                    return ShortUrlUtils.getShortUrl(param[0]);
                }

                @Override
                protected void onPostExecute(final String cardurl) {
                    String s = "";
                    // Keeps at most 140 characters: 200 characters are cut to the first 140, and
                    // 139 or fewer are kept whole. The short link is then appended with no
                    // separator.
                    if (content.length() > 139) {
                        s = content.substring(0, 140);
                    }
                    else {
                        s = content;
                    }
                    String status = s + cardurl;
                    // 第一步：配置 Token
                    WeiboParameters params = new WeiboParameters(Constants.getWeiBoAppKey());
                    // The picture is loaded from the plain file path and sent as the pic
                    // parameter.
                    Bitmap loacalBitmap2 = BitmapUtils.getLoacalBitmap2(imgpath.replaceAll("file://", ""));
                    params.put("status", status);
                    params.put("pic", loacalBitmap2);
                    // 需要透传accessToken
                    params.put("access_token", mAccessToken.getToken());
                    // 第二步：构建该对象
                    AsyncWeiboRunner runner = new AsyncWeiboRunner(PublishViewForHouseRoomActivity.this);
                    // AsyncWeiboRunner.requestAsync 是异步调用并立即返回的，需要通过实现 RequestListener 来获得返回结果。
                    runner.requestAsync("https://api.weibo.com/2/statuses/share.json", params, "POST", new RequestListener() {
                        // On success it logs, hides the progress dialog and goes on like
                        // continueToShare, but with the pkid argument instead of mPkid.
                        @Override
                        public void onComplete(String response) {
                            makeText("微博分享成功");
                            UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, content, "微博", "success", myapp.getPfprofileId(),
                                    myapp.getNickname());

                            hideProgressDialog();
                            if (friendChecked) {
                                shareWechatMoments(pkid);
                            }
                            else if (weChatChecked) {
                                shareWechat(pkid);
                                closeAcitvity();
                            }
                            else {
                                closeAcitvity();
                            }
                        }

                        @Override
                        public void onWeiboException(WeiboException weiboException) {
                            // On failure it logs and hands over to continueToShare, so the WeChat
                            // shares and closing still happen.
                            makeText("微博分享失败");
                            UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, content, "微博", "failed", myapp.getPfprofileId(),
                                    myapp.getNickname());
                            continueToShare();
                        }
                    });
                }
            }.execute(cardurl);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
}
