/*
 * Composes and sends one post: text, a grid of images or a video, tag chips, an optional location,
 * optional form fields, and for the madehouse type a house profile with photos per room, then
 * optionally shares it to Weibo and WeChat. onCreate reads intent extras and the draft kept in the
 * application object, then initHouseData, initData and initView set up the chosen mode. Selections
 * made elsewhere arrive through EventBus onEventMainThread handlers that edit itemlist,
 * houseRoomlist, tags and form attributes in place. publishImage validates and calls
 * updatePublishImage for an edited post or AddItemToContainer for a new one, whose success starts
 * the room uploads or the share chain before closing.
 */
package com.welreno.slzb.publish;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welreno.slzb.R;
import com.welreno.slzb.Topic.TopicCommon;
import com.welreno.slzb.adapter.FormMetaDataAdapter;
import com.welreno.slzb.adapter.PublishViewProductAdapter;
import com.welreno.slzb.adapter.SearchPersonAdapter;
import com.welreno.slzb.dataobject.Category;
import com.welreno.slzb.dataobject.FormDatalist;
import com.welreno.slzb.dataobject.FormMataData;
import com.welreno.slzb.dataobject.FormMetaAttributes;
import com.welreno.slzb.dataobject.HomeAttention;
import com.welreno.slzb.dataobject.OptionInfo;
import com.welreno.slzb.dataobject.Picmlist;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.PublishHouseObj;
import com.welreno.slzb.dataobject.PublishHouseRoomObj;
import com.welreno.slzb.dataobject.PublishImgObj;
import com.welreno.slzb.dataobject.PublishProduct;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.dataobject.SearchTagLable;
import com.welreno.slzb.dataobject.SearchUserInfo;
import com.welreno.slzb.dataobject.TagsList;
import com.welreno.slzb.product.ProductDetailedActivity;
import com.welreno.slzb.user.SelClassActivity;
import com.welreno.slzb.util.AccessTokenKeeper;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.DateUtils;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.ShortUrlUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.dialog.LocalAreaWheelDialog;
import com.welreno.slzb.util.dialog.PhotoSelectionMenuDialog;
import com.welreno.slzb.util.dialog.SelHouseStyleDialog;
import com.welreno.slzb.util.dialog.SelHouseTypeDialog;
import com.welreno.slzb.util.dialog.SelectCategoryDialog;
import com.welreno.slzb.util.dialog.SingleFormDataListDialog;
import com.welreno.slzb.util.dialog.SingleSelectionListDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.file.FileUtils;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.map.LocationService;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.tag.HGTagPickerView;
import com.welreno.slzb.util.tag.TagInfo;
import com.welreno.slzb.util.tag.TagView;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.welreno.slzb.util.widget.ListViewForScrollView;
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
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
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
 * 图片分享 发布页面
 *
 */
public class PublishViewActivity extends SurveyFinalActivity implements HGTagPickerView.HGTagPickerViewListener, View.OnClickListener {
    @ViewInject(id = R.id.house_title_tag)
    RelativeLayout house_title_tag;
    @ViewInject(id = R.id.house_price_tag)
    RelativeLayout house_price_tag;
    /**
     * Room photo strip for madehouse posts: the madehouse branch of initView shows it, while the
     * plain-post branch and the non-display form path of onFormSelected hide it.
     */
    @ViewInject(id = R.id.house_add_room_lay)
    LinearLayout house_add_room_lay;
    @ViewInject(id = R.id.house_add_room_tv)
    TextView house_add_room_tv;
    /**
     * Sent as house_location in madehouse posts; both the area wheel result (a UserEditEvent) and
     * every onLocationSuccess LocationEvent write here, so whichever arrives later wins.
     */
    @ViewInject(id = R.id.house_location_tv)
    TextView house_location_tv;
    /**
     * onFormSelected writes the form description here when the chosen form does not display a
     * post.
     */
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    /**
     * Hidden while the @-person or #-tag suggestion list is open and shown again when that list
     * closes, so the suggestions take its place on screen.
     */
    @ViewInject(id = R.id.otherLayout)
    LinearLayout otherLayout;
    @ViewInject(id = R.id.person_list)
    NoScrollListView person_list;
    /**
     * Its raw text is sent unchanged as house_spend for madehouse posts; nothing here checks it.
     */
    @ViewInject(id = R.id.house_price_edit)
    EditText house_price_edit;
    /**
     * Required for madehouse; AddItemToContainer runs Integer.parseInt on it to choose the
     * house_size bucket.
     */
    @ViewInject(id = R.id.house_acreage_edit)
    EditText house_acreage_edit;
    /**
     * For madehouse posts this text becomes the context parameter, while the content_edit text
     * moves to contextdetail.
     */
    @ViewInject(id = R.id.house_info_edit)
    EditText house_info_edit;
    @ViewInject(id = R.id.house_location_tag)
    RelativeLayout house_location_tag;
    @ViewInject(id = R.id.house_location_tag_p)
    RelativeLayout house_location_tag_p;
    /**
     * Article link, sent as posthtml; AddItemToContainer stops before sending an article post
     * while this is empty.
     */
    @ViewInject(id = R.id.html_url_edit)
    EditText html_url_edit;
    @ViewInject(id = R.id.html_lay)
    LinearLayout html_lay;//网页地址布局
    /**
     * Hidden in onCreate, yet it keeps the same Boolean busy tag as publish_btn_new, and both
     * click listeners call publishImage.
     */
    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;//头部发布按钮
    /**
     * Visible publish button; its tag is false when idle, publishImage sets it true before
     * sending, and a tap is ignored while it is true.
     */
    @ViewInject(id = R.id.publish_btn_new)
    Button publish_btn_new;
    /**
     * Post text; a TextWatcher watches it for '@' and '#' to open suggestion lists, and restoring
     * saved state or picking a suggestion rewrites it through setText.
     */
    @ViewInject(id = R.id.content_edit)
    EditText content_edit;
    /**
     * Shown only for sign-in topics, where setTime refreshes it every second.
     */
    @ViewInject(id = R.id.time_text)
    TextView time_text;
    /**
     * Its text is sent as position only while it is VISIBLE; add_address_lay toggles that, so a
     * hidden address sends an empty position.
     */
    @ViewInject(id = R.id.address_text)
    TextView address_text;
    @ViewInject(id = R.id.add_address_lay)
    LinearLayout add_address_lay;
    /**
     * Shows itemlist through pvpAdapter; the adapter holds the same list object, so handlers
     * change itemlist in place and then call notifyDataSetChanged.
     */
    @ViewInject(id = R.id.publish_product_gridView)
    NoScrollGridView product_gridView;
    @ViewInject(id = R.id.add_img_lay)
    LinearLayout add_img_lay;
    @ViewInject(id = R.id.ll_friend)
    LinearLayout ll_friend;//告诉朋友布局
    @ViewInject(id = R.id.ll_wechat)
    LinearLayout ll_wechat;//告诉微信好友布局
    @ViewInject(id = R.id.ll_weibo)
    LinearLayout ll_weibo;//分享微博布局
    /**
     * Single large image used instead of the grid for madehouse posts; tapping it opens the photo
     * picker limited to one image.
     */
    @ViewInject(id = R.id.product_img)
    ImageView product_img;
    /**
     * Location switch; its state is persisted as localischeck and it starts or stops
     * locationService.
     */
    @ViewInject(id = R.id.toggle_btn)
    ToggleButton toggle_btn;
    /**
     * Shows the chosen form's description.
     */
    @ViewInject(id = R.id.tv_add_form_status)
    TextView tv_add_form_status;
    @ViewInject(id = R.id.ll_add_form)
    LinearLayout ll_add_form;
    @ViewInject(id = R.id.form_lay)
    LinearLayout form_lay;
    /**
     * Lists the editable attributes of a regular form, filled by onFormSelected when isInitTopic
     * is false.
     */
    @ViewInject(id = R.id.lv_publisher_form_list)
    ListViewForScrollView lv_publisher_form_list;
    /**
     * Used instead of lv_publisher_form_list for topic forms; content_edit is hidden while it
     * shows.
     */
    @ViewInject(id = R.id.lv_publisher_form_list_fortopic)
    ListViewForScrollView lv_publisher_form_list_fortopic;
    /**
     * Hidden whenever a non-topic form is chosen.
     */
    @ViewInject(id = R.id.menu_lay)
    LinearLayout menu_lay;
    @ViewInject(id = R.id.imgaddress_lay)
    LinearLayout imgaddress_lay;
    /**
     * Shown for product_release forms, which need at least four entries in itemlist before
     * publishing.
     */
    @ViewInject(id = R.id.add_pimg_info)
    TextView add_pimg_info;
    /**
     * Hidden when the chosen form does not display a post, because publishImage then sends the
     * form description as the text.
     */
    @ViewInject(id = R.id.ll_pic_text_container)
    LinearLayout ll_pic_text_container;
    @ViewInject(id = R.id.house_type_tag)
    RelativeLayout house_type_tag;
    @ViewInject(id = R.id.house_acreage_tag)
    RelativeLayout house_acreage_tag;
    @ViewInject(id = R.id.house_style_tag)
    RelativeLayout house_style_tag;
    @ViewInject(id = R.id.house_type_tv)
    TextView house_type_tv;
    @ViewInject(id = R.id.house_acreage_tv)
    TextView house_acreage_tv;
    @ViewInject(id = R.id.house_style_tv)
    TextView house_style_tv;
    /**
     * Chosen house type, set by a selhouse_type event; an empty value blocks a madehouse publish
     * and the text is sent as house_type.
     */
    @ViewInject(id = R.id.house_type_tv1)
    TextView house_type_tv1;
    /**
     * Chosen house style, set by a selhouse_style event; like the type it must be non-empty and is
     * sent as house_style.
     */
    @ViewInject(id = R.id.house_style_tv1)
    TextView house_style_tv1;
    @ViewInject(id = R.id.house_location_tv1)
    TextView house_location_tv1;
    @ViewInject(id = R.id.house_location_tv1_p)
    TextView house_location_tv1_p;
    /**
     * Holds one chip per tag drawn by addTagItem; deleting a chip also passes its text to
     * tags.remove.
     */
    @ViewInject(id = R.id.tags_layout)
    FlowLayout tags_layout;
    /**
     * Suggestion list for #tags; getAllTag fills mTagLables behind it.
     */
    @ViewInject(id = R.id.tag_list)
    NoScrollListView tag_list;
    /**
     * Opens the tag picker dialog over the suggestions in base.
     */
    @ViewInject(id = R.id.ll_tag)
    RelativeLayout ll_tag;
    /**
     * Each room has an image and count pair; the addRoomToPublish event handler sets the image to
     * the first picked photo, or the add icon when none, and the count to "N 张".
     */
    @ViewInject(id = R.id.room_huxing_img)
    ImageView room_huxing_img;
    @ViewInject(id = R.id.room_huxing_num)
    TextView room_huxing_num;
    @ViewInject(id = R.id.room_xuanguan_img)
    ImageView room_xuanguan_img;
    @ViewInject(id = R.id.room_xuanguan_num)
    TextView room_xuanguan_num;
    @ViewInject(id = R.id.room_keting_img)
    ImageView room_keting_img;
    @ViewInject(id = R.id.room_keting_num)
    TextView room_keting_num;
    @ViewInject(id = R.id.room_chufang_img)
    ImageView room_chufang_img;
    @ViewInject(id = R.id.room_chufang_num)
    TextView room_chufang_num;
    @ViewInject(id = R.id.room_canting_img)
    ImageView room_canting_img;
    @ViewInject(id = R.id.room_canting_num)
    TextView room_canting_num;
    @ViewInject(id = R.id.room_weishengjian_img)
    ImageView room_weishengjian_img;
    @ViewInject(id = R.id.room_weishengjian_num)
    TextView room_weishengjian_num;

    @ViewInject(id = R.id.room_woshi_img)
    ImageView room_woshi_img;
    @ViewInject(id = R.id.room_woshi_num)
    TextView room_woshi_num;
    @ViewInject(id = R.id.room_shufang_img)
    ImageView room_shufang_img;
    @ViewInject(id = R.id.room_shufang_num)
    TextView room_shufang_num;
    @ViewInject(id = R.id.room_ertongfang_img)
    ImageView room_ertongfang_img;
    @ViewInject(id = R.id.room_ertongfang_num)
    TextView room_ertongfang_num;
    @ViewInject(id = R.id.room_yimaojian_img)
    ImageView room_yimaojian_img;
    @ViewInject(id = R.id.room_yimaojian_num)
    TextView room_yimaojian_num;
    @ViewInject(id = R.id.publish_third_lay)
    LinearLayout publish_third_lay;//第三方平台图标布局
    @ViewInject(id = R.id.publish_third_tv)
    TextView publish_third_tv;//第三方平台图标提示文本

    /**
     * "product" makes onCreate take the image list straight from the imglist extra; any other
     * value loads an edited post or the application draft. The add event opens the product picker
     * only for "product".
     */
    private String publishType;
    /**
     * Products restored from the application draft in non-product mode.
     */
    private List<PublishProduct> selectplist = new ArrayList<PublishProduct>();
    /**
     * When true, a successful new post also posts a RefreshUserInfoEvent tagged isAuthentication.
     */
    private boolean isAuthentication;
    /**
     * Non-null while the tag picker is open; ll_tag opens a new picker only when this is null, and
     * onTagPickerViewClicked resets it.
     */
    private HGTagPickerView tagPickerView;
    /**
     * Labels sent as the tagarray JSON array. Filled from the tagArray extra, from AddTagId, from
     * the picker and from the formdataType and topic markers added in AddItemToContainer; chip
     * deletion removes entries.
     */
    private List<String> tags = new ArrayList<String>();
    /**
     * Marker data from the tagInfos extra or the selimg_one event; the upload methods read markers
     * from each grid item instead.
     */
    private List<TagInfo> tagInfos = new ArrayList<TagInfo>();
    private Tencent mTencent;
    /**
     * Suggestion tags shown by the tag picker; initData appends to it, so onTagPickerViewClicked
     * clears it before fetching again.
     */
    private List<TagsList> base = new ArrayList<TagsList>();
    /**
     * Share choices, read from SharedPreferences in initView and flipped by onClick; after a post
     * they select the share chain, and the two WeChat share methods clear their own flag once the
     * request is sent.
     */
    private boolean weiboChecked = false;
    private boolean friendChecked = false;
    private boolean weChatChecked = false;
    /**
     * WeChat API handle created in onCreate with the configured app id; each WeChat share first
     * checks it for an installed client that supports the API.
     */
    private IWXAPI wapi;
    /**
     * Taken lazily from MySiluApp; set back to null in onStop so the next start registers
     * mListener again.
     */
    private LocationService locationService;
    /**
     * Sent as the page parameter; nothing here changes it from 1.
     */
    private int current_page = 1;
    /**
     * Backing list of mPersonAdapter; replaced in place by getAllPerson.
     */
    private List<SearchUserInfo> mUsers = new ArrayList<SearchUserInfo>();
    private SearchPersonAdapter mPersonAdapter;
    /**
     * Backing list of mTagAdapter; replaced in place by getAllTag.
     */
    private List<String> mTagLables = new ArrayList<String>();
    private ArrayAdapter<String> mTagAdapter;
    /**
     * True from the moment the text ends with '@' or '#' until a suggestion is tapped or the text
     * shrinks below the remembered length.
     */
    private boolean ispersonlistshow = false, istaglistshow = false;
    private int personlength = 0, taglength = 0;
    private String imgpath;
    /**
     * Text like "#a# #b# " built from the tagArray extra; appended to a new post's text and used
     * as the share description.
     */
    private String contentExtra = "";
    /**
     * Photo limit passed to the picker; the add button compares it with itemlist.size().
     */
    private int imgMaxNum = 9;
    /**
     * One slot per room tag, seeded by initHouseData; the addRoomToPublish handler fills a slot's
     * photo list and title, and toPublishRoom reads them in slot order.
     */
    private List<PublishHouseObj> houseRoomlist = new ArrayList<PublishHouseObj>();
    /**
     * Flat list of every room photo built by toPublishRoom; publishRoom walks it with
     * publishHouseRoomIndex.
     */
    List<PublishHouseRoomObj> publishHouseRoomList;
    /**
     * Topic label from the intent; drawn as an undeletable "#label# " prefix, added to tags when
     * posting, and a topic containing 签到 switches on sign-in mode.
     */
    private String topic;//帖子标签
    /**
     * Post kind from the intent; "article" and "madehouse" change the layout and checks, and each
     * handled kind adds its own marker tags when posting.
     */
    private String formdataType;
    /**
     * checkedFormData is the form whose fields go out as formdata; topictemp is set only for topic
     * forms and then also becomes checkedFormData.
     */
    private FormMataData checkedFormData, topictemp;
    /**
     * pkid returned by the create request; stored before success is checked so later share
     * callbacks and AuthListener can use it.
     */
    private String mPkid;
    /**
     * True when editing a post whose form is product_release, consumable_purchase,
     * low_valuable_instrument or fixed_assets; publishImage then keeps only the first line of the
     * text.
     */
    private boolean isProductEdit;
    /**
     * checkedFormData serialized by Gson in publishImage; sent as formdata when non-empty.
     */
    private String jsonFormData;
    private FormMetaDataAdapter adapter;
    /**
     * Attributes with isedit "y" from the chosen form; the FormMetaDataAdapter shows and edits
     * these objects.
     */
    private List<FormMetaAttributes> needEditMetadatas = new ArrayList<FormMetaAttributes>();
    /**
     * Top category id: the typeID extra, or else the first non-empty first_cascade_id in the
     * form's metadata. Sent as topcategoryid and, when non-empty, adds a "#等待下单# " prefix to a new
     * post.
     */
    private String typeID;
    private ArrayList<Category> clist = new ArrayList<Category>();
    /**
     * Last category pick, stored as "firstId#secondId".
     */
    private String categoryIds;
    /**
     * Attribute waiting for the SelClassActivity result; set by getKeyformDatalist and written by
     * the selClassData event.
     */
    private FormMetaAttributes curItem;
    /**
     * Sent as atfriend when updating a post; onFormSelected sets it per form type.
     */
    private String friendIds;
    private String addImgType = "";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_main_view);
        // onDestroy unregisters; without this registration none of the onEventMainThread handlers
        // below receive anything.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Form mode: the form is applied to the layout first, then its top category and defaults
        // are worked out.
        if (intent.hasExtra("checkedFormData")) {
            checkedFormData = (FormMataData) intent.getSerializableExtra("checkedFormData");
            if (checkedFormData != null) {
                onFormSelected(false, false);
            }
            // Without a typeID extra, the first attribute with a non-empty first_cascade_id gives
            // the top category; for ids "", "12", "30" it takes "12".
            if (!intent.hasExtra("typeID")) {
                List<FormMetaAttributes> metadata = checkedFormData.getMetadata();
                for (int i = 0; i < metadata.size(); i++) {
                    String first_cascade_id = metadata.get(i).getFirst_cascade_id();
                    if (first_cascade_id != null && !first_cascade_id.equals("")) {
                        typeID = first_cascade_id;
                        break;
                    }
                }
            } else {
                typeID = intent.getStringExtra("typeID");
            }
            //默认填入部门信息
            List<FormMetaAttributes> metadata = checkedFormData.getMetadata();
            // Any attribute whose physical name is SubscriptionUnit starts with the user's
            // department name from the application object.
            for (int k = 0; k < metadata.size(); k++) {
                FormMetaAttributes formMetaAttributes = metadata.get(k);
                if (formMetaAttributes.getAttribut_physicalname().equals("SubscriptionUnit")) {
                    formMetaAttributes.setAttribute_stringvalue(myapp.getDeptname());
                }
            }
        }
        // Intent tags go into tags as they are, while only displayable ones are written into
        // contentExtra.
        if (intent.hasExtra("tagArray")) {
            ArrayList<String> tag = (ArrayList<String>) intent.getSerializableExtra("tagArray");
            if (tag != null && tag.size() > 0) {
                tags.addAll(tag);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < tag.size(); i++) {
                    String tagStrItem = tag.get(i);
                    if (!TextUtils.isEmpty(tagStrItem)) {
                        // Tags containing the class-id or hide prefix stay in tags but are left
                        // out of the text.
                        if ((tagStrItem.contains(TopicCommon.SYSTEM_TAG_CLASSID_PRE))
                                || (tagStrItem.contains(TopicCommon.SYSTEM_TAG_HIDE_PRE))) {
                            continue;
                        }
                        // The display prefix is stripped and each tag becomes "#tag# "; for "a"
                        // and TopicCommon.SYSTEM_TAG_DISPLAY_PRE + "b", contentExtra ends up "#a#
                        // #b# ".
                        sb.append("#").append(tagStrItem.replace(TopicCommon.SYSTEM_TAG_DISPLAY_PRE, "")).append("# ");
                    }
                }
                contentExtra = sb.toString();
            }
        }
        if (intent.hasExtra("publishType")) {
            publishType = intent.getStringExtra("publishType");
            // Product mode takes the picked images from the intent directly.
            if (publishType.equals("product")) {//发布图片分享
                itemlist.clear();
                itemlist = (List<PublishProductItem>) intent.getSerializableExtra("imglist");
            } else {//如果是编辑状态，从item中取数据
                if (intent.hasExtra("item")) {
                    // Edit mode: each existing server image becomes a grid item tagged "0" whose
                    // img is the server URL with a thumbnail query appended, and it is also added
                    // to the application's item list.
                    mainitem = (HomeAttention) intent.getSerializableExtra("item");

                    //里面存放的就是编辑之前的图片信息
                    List<Picmlist> picmlist = mainitem.getPicmlist();
                    int size = picmlist.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            Picmlist picmlist2 = picmlist.get(i);
                            String f2zimg = myapp.getImageAddress() + picmlist2.getImgurl();
                            String imgurl = f2zimg + "?imageMogr2/thumbnail/320x";
                            PublishProductItem item = new PublishProductItem();
                            item.setImg(imgurl);
                            item.setTag("0");
                            myapp.getItemlist().add(item);
                        }
                    }

                    itemlist.clear();
                    String title = mainitem.getTitle();
                    // The stored title may end with " -.-" and a JSON block; split reads "-.-" as
                    // a regular expression, where the dot matches any character, and when the last
                    // piece parses as JSON the literal " -.-" plus that piece is cut out. "Nice
                    // room -.-{"a":1}" becomes "Nice room".
                    String[] split = title.split("-.-");
                    int tagposition = split.length;
                    if (tagposition > 0) {
                        String detailsTag = split[tagposition - 1];
                        JSONObject atObj = getAtObj(detailsTag);
                        if (atObj != null) {
                            title = title.replace(" -.-" + detailsTag, "");
                        }
                    }
                    content_edit.setText(title);
                    itemlist.addAll(myapp.getItemlist());
                    // Tag "1" marks the trailing add-cell, added while fewer than nine items
                    // exist.
                    if (itemlist.size() < 9) {
                        PublishProductItem item = new PublishProductItem();
                        item.setImg("");
                        item.setTag("1");
                        itemlist.add(item);
                    }
                    // A post made with one of the four product forms reopens that form in editable
                    // mode with isInitPic true.
                    FormMataData formmatadata = mainitem.getFormmatadata();
                    if (formmatadata != null && (formmatadata.getType().equals("product_release")
                            || formmatadata.getType().equals("consumable_purchase") || formmatadata.getType().equals("low_valuable_instrument")
                            || formmatadata.getType().equals("fixed_assets"))) {
                        checkedFormData = formmatadata;
                        onFormSelected(true, false);
                        isProductEdit = true;
                    }
                } else {//发布时添加项目
                    // New post: restores images from the application draft and adds the add-cell
                    // unless the first item is an .mp4 video.
                    itemlist.clear();
                    content_edit.setHint("说点什么");
                    itemlist.addAll(myapp.getItemlist());
                    if (itemlist.size() < 9 && itemlist.get(0).getImg().indexOf(".mp4") < 0) {
                        PublishProductItem item = new PublishProductItem();
                        item.setImg("");
                        item.setTag("1");
                        itemlist.add(item);
                    }
                }

                // Restores the rest of the draft kept in the application object: text, chosen
                // products, location switch and address.
                if (myapp.getPublishContent() != null && !myapp.getPublishContent().equals("")) {
                    content_edit.setText(myapp.getPublishContent());
                }
                selectplist = myapp.getPublishSelectplist();
                boolean chec = myapp.isPublishAdrCheck();
                toggle_btn.setChecked(chec);
                if (myapp.getPublishAddress() != null && !myapp.getPublishAddress().equals("")) {
                    address_text.setText(myapp.getPublishAddress());
                }
            }

        }
        // formdataType must be set before initView, which chooses the layout from it.
        if (intent.hasExtra("formdataType")) {
            formdataType = intent.getStringExtra("formdataType");
        }
        // Read a second time, giving the same value as above.
        if (intent.hasExtra("publishType")) {
            publishType = intent.getStringExtra("publishType");
        }
        // An imglist extra replaces itemlist again, and the loop drops items tagged "1" as it
        // meets them so the add-cell is not carried into this list.
        if (intent.hasExtra("imglist")) {
            itemlist = (List<PublishProductItem>) intent.getSerializableExtra("imglist");
            for (int i = 0; i < itemlist.size(); i++) {
                PublishProductItem item = itemlist.get(i);
                String tag = item.getTag();
                if ("1".equals(tag)) {
                    itemlist.remove(i);
                }
            }
        }
        if (intent.hasExtra("isAuthentication")) {
            isAuthentication = intent.getBooleanExtra("isAuthentication", false);
        }
        if (intent.hasExtra("tagInfos")) {
            tagInfos = (List<TagInfo>) intent.getSerializableExtra("tagInfos");
        }
        if (intent.hasExtra("imgpath")) {
            imgpath = "file://" + intent.getStringExtra("imgpath");
            ImageLoader.getInstance().displayImage(imgpath, product_img, options);
        }
        if (intent.hasExtra("topic")) {
            topic = intent.getStringExtra("topic");
        }
        // A topic form is applied in topic mode, which keeps the post layout and moves its fields
        // into lv_publisher_form_list_fortopic.
        if (intent.hasExtra("topictemp")) {
            topictemp = (FormMataData) intent.getSerializableExtra("topictemp");
            checkedFormData = topictemp;
            if (checkedFormData != null) {
                onFormSelected(false, true);
            }
        }
        // SDK handles are built here because the share methods, onActivityResult and AuthListener
        // rely on them after the post is sent.
        mTencent = Tencent.createInstance(Constants.getQQAppId(), getApplicationContext());
        wapi = WXAPIFactory.createWXAPI(this, Constants.getWechatAppId());
        mAuthInfo = new AuthInfo(this, Constants.getWeiBoAppKey(), Constants.REDIRECT_URL, Constants.SCOPE);
        // mSsoHandler drives Weibo login when no valid token is stored; its result comes back
        // through onActivityResult.
        mSsoHandler = new SsoHandler(PublishViewActivity.this, mAuthInfo);
        sinaAPI = WeiboShareSDK.createWeiboAPI(this, Constants.getWeiBoAppKey());
        // The header publish action is hidden; publish_btn_new is the visible trigger.
        head_string_txt.setVisibility(View.GONE);
        head_string_txt.setText("发布");
        // Order matters: the room slots exist before any room event, and initView reads
        // formdataType, topic, checkedFormData and itemlist set above.
        initHouseData();
        initData();// 获取所有标签
        initView();// 初始化所有控件
    }

    /**
     * Seeds houseRoomlist with ten empty slots in the order huxing, xuanguan, keting, chufang,
     * canting, weishengjian, woshi, shufang, ertongfang, yimaojian. These positions match the
     * tagIndex values 0 to 9 in the addRoomToPublish handler, and toPublishRoom uploads rooms in
     * this order, so a new room type needs a slot here and a matching branch there.
     */
    private void initHouseData() {
        PublishHouseObj huxingObj = new PublishHouseObj();
        huxingObj.roomTag = "huxing";
        houseRoomlist.add(huxingObj);

        PublishHouseObj xuanguanObj = new PublishHouseObj();
        xuanguanObj.roomTag = "xuanguan";
        houseRoomlist.add(xuanguanObj);

        PublishHouseObj ketingObj = new PublishHouseObj();
        ketingObj.roomTag = "keting";
        houseRoomlist.add(ketingObj);

        PublishHouseObj chufangObj = new PublishHouseObj();
        chufangObj.roomTag = "chufang";
        houseRoomlist.add(chufangObj);

        PublishHouseObj cantingObj = new PublishHouseObj();
        cantingObj.roomTag = "canting";
        houseRoomlist.add(cantingObj);

        PublishHouseObj weishengjianObj = new PublishHouseObj();
        weishengjianObj.roomTag = "weishengjian";
        houseRoomlist.add(weishengjianObj);

        PublishHouseObj woshiObj = new PublishHouseObj();
        woshiObj.roomTag = "woshi";
        houseRoomlist.add(woshiObj);

        PublishHouseObj shufangObj = new PublishHouseObj();
        shufangObj.roomTag = "shufang";
        houseRoomlist.add(shufangObj);

        PublishHouseObj ertongfangObj = new PublishHouseObj();
        ertongfangObj.roomTag = "ertongfang";
        houseRoomlist.add(ertongfangObj);

        PublishHouseObj yimaojianObj = new PublishHouseObj();
        yimaojianObj.roomTag = "yimaojian";
        houseRoomlist.add(yimaojianObj);
    }

    /**
     * Loads tag suggestions into base for the picker, sending page current_page, an empty search
     * value and the session id; a failure leaves base unchanged.
     */
    public void initData() {
        try {
            RequestParams params = new RequestParams();
            String url = myapp.getIpaddress() + "/customize/control/getPubliclable";

            params.put("page", current_page);
            params.put("searchval", "");
            params.put("sessionId", myapp.getSessionId());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // The reply is a JSON array of objects with "lable" and "number"; a parse
                        // error drops the whole batch because items reach base only after the loop
                        // ends.
                        JSONArray dataJsonArr = new JSONArray(responseString);
                        List<TagsList> taglist = new ArrayList<TagsList>();
                        for (int i = 0; i < dataJsonArr.length(); i++) {
                            JSONObject json = dataJsonArr.getJSONObject(i);
                            TagsList tag = new TagsList();
                            tag.setTagname(json.getString("lable"));
                            tag.setPartake(json.getString("number"));
                            // Every suggestion starts clickable.
                            tag.setIsclick("true");
                            taglist.add(tag);
                        }
                        base.addAll(taglist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止定位
     */
    @Override
    protected void onStop() {
        // Stops location updates when the screen is no longer visible. locationService is reset,
        // so turning location on again registers the listener again.
        if (locationService != null) {
            locationService.unregisterListener(mListener); // 注销掉监听
            locationService.stop(); // 停止定位服务
            locationService = null;
        }
        super.onStop();
    }

    /**
     * Saves the text, location switch and address; onRestoreInstanceState puts back the text and
     * the switch.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("contentExtra", content_edit.getText().toString());
        outState.putBoolean("localischeck", toggle_btn.isChecked());
        outState.putString("address", address_text.getText().toString());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String contentExtra = savedInstanceState.getString("contentExtra");
        // setText runs the TextWatcher, so restored text ending in '@' or '#' starts a suggestion
        // search again.
        content_edit.setText(contentExtra);
        boolean checked = savedInstanceState.getBoolean("localischeck");
        toggle_btn.setChecked(checked);
    }

    /**
     * Function: 初始化所有的控件&ID
     */
    public void initView() {
        // Three layouts: form mode when a non-topic form is chosen, madehouse, or the plain post;
        // listeners shared by all three are wired after the branch.
        try {
            // Only article posts show the link field; other kinds reset the photo limit to nine.
            if ("article".equals(formdataType)) {
                html_lay.setVisibility(View.VISIBLE);
            } else {
                html_lay.setVisibility(View.GONE);
                imgMaxNum = 9;
            }

            //如果选择了编辑类型,则隐藏其余编辑图标
            if (checkedFormData != null && topictemp == null) {
                // A chosen non-topic form hides the menu, room strip and third-party icons; the
                // form list set up in onFormSelected takes their place.
                menu_lay.setVisibility(View.GONE);
                house_add_room_tv.setVisibility(View.GONE);
                house_add_room_lay.setVisibility(View.GONE);
                publish_third_tv.setVisibility(View.GONE);
                publish_third_lay.setVisibility(View.GONE);
            } else if ("madehouse".equals(formdataType)) {
                //订制家的编辑视图
                content_edit.setHint("说点什么");
                // Madehouse starts with the user's nickname plus "的家" as the text and a single
                // large image instead of the grid.
                content_edit.setText(myapp.getNickname() + "的家");
                product_img.setVisibility(View.VISIBLE);
                product_gridView.setVisibility(View.GONE);
                imgaddress_lay.setVisibility(View.GONE);

                publish_third_tv.setVisibility(View.GONE);
                publish_third_lay.setVisibility(View.GONE);
                product_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PublishViewActivity.this, PhotoSelectionMenuDialog.class);
                        // Limit 1 matches the selimg_one and selimglist cases of the
                        // PublishViewEvent handler, which show one image in product_img.
                        intent.putExtra("imgMaxNum", 1);
                        intent.putExtra("act", "PublishViewActivity");
                        startActivity(intent);

                    }
                });

                house_type_tag.setVisibility(View.VISIBLE);
                house_acreage_tag.setVisibility(View.VISIBLE);
                house_style_tag.setVisibility(View.VISIBLE);
                house_title_tag.setVisibility(View.VISIBLE);
                house_price_tag.setVisibility(View.VISIBLE);
                house_add_room_tv.setVisibility(View.VISIBLE);
                house_add_room_lay.setVisibility(View.VISIBLE);
                house_location_tag.setVisibility(View.VISIBLE);
                house_location_tag_p.setVisibility(View.VISIBLE);

                // The selhouse_type and selhouse_style cases of the ProductDetailedImageClickEvent
                // handler fill house_type_tv1 and house_style_tv1.
                house_type_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PublishViewActivity.this, SelHouseTypeDialog.class);
                        startActivity(intent);
                    }
                });
                house_style_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PublishViewActivity.this, SelHouseStyleDialog.class);
                        startActivity(intent);
                    }
                });
                // The area wheel's pick is handled by the UserEditEvent handler, which writes
                // province, city and area into house_location_tv.
                house_location_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PublishViewActivity.this, LocalAreaWheelDialog.class);
                        startActivity(intent);
                    }
                });
                // This row requests a new device location instead; the onLocationSuccess reply
                // also writes house_location_tv.
                house_location_tag_p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setLatitude();
                    }
                });
            } else {
                //发布信息的view
                content_edit.setHint("填写需求内容");
                if (topic != null && !topic.equals("")) {
                    //从首页跳转过来时,会有标签tip,那么设置是否可以删除
                    tagKeyListener();
                }
                publish_third_tv.setVisibility(View.GONE);
                publish_third_lay.setVisibility(View.GONE);

                house_type_tag.setVisibility(View.GONE);
                house_acreage_tag.setVisibility(View.GONE);
                house_style_tag.setVisibility(View.GONE);
                house_title_tag.setVisibility(View.GONE);
                house_price_tag.setVisibility(View.GONE);
                house_add_room_tv.setVisibility(View.GONE);
                house_add_room_lay.setVisibility(View.GONE);
                house_location_tag.setVisibility(View.GONE);
                house_location_tag_p.setVisibility(View.GONE);
            }
            // All three share rows go to onClick, which toggles and persists the choice.
            ll_friend.setOnClickListener(this);
            ll_wechat.setOnClickListener(this);
            ll_weibo.setOnClickListener(this);

            // share is the SharedPreferences used across this screen; a missing key means not
            // selected.
            weiboChecked = share.getBoolean("weiboIfSelected", false);
            friendChecked = share.getBoolean("friendIfSelected", false);
            weChatChecked = share.getBoolean("weChatIfSelected", false);
            ll_friend.setSelected(friendChecked);
            ll_wechat.setSelected(weChatChecked);
            ll_weibo.setSelected(weiboChecked);
            // The watcher is attached after the text set above, but later setText calls still
            // trigger it.
            content_edit.addTextChangedListener(textWatcher);
            mPersonAdapter = new SearchPersonAdapter(this, mUsers, myapp);
            person_list.setAdapter(mPersonAdapter);
            // Tapping a person replaces everything typed after the '@' with the nickname: with
            // personlength 4, "hi @bo" becomes "hi @ann" for the nickname "ann".
            person_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Ignores a tap at a position the refilled list no longer has.
                        if (mUsers.size() <= position) {
                            return;
                        }
                        String nickname = mUsers.get(position).getNickname();
                        String s = content_edit.getText().toString();
                        // If the text became shorter than the remembered length it is left as it
                        // is and only the list closes.
                        if (s.length() >= personlength) {
                            String substring = s.substring(0, personlength);
                            content_edit.setText(substring + nickname);
                        }
                        content_edit.setSelection(content_edit.getText().length());
                        // Resetting both values stops the watcher from treating the next change as
                        // part of this mention.
                        personlength = 0;
                        ispersonlistshow = false;
                        if (otherLayout.getVisibility() == View.GONE) {
                            otherLayout.setVisibility(View.VISIBLE);
                        }
                        if (person_list.getVisibility() == View.VISIBLE) {
                            person_list.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tag suggestions use the plain search_tag_item layout over mTagLables.
            mTagAdapter = new ArrayAdapter<String>(PublishViewActivity.this, R.layout.search_tag_item, mTagLables);
            tag_list.setAdapter(mTagAdapter);
            tag_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Same splice as for people: "hello #" gives taglength 7, so "hello #de"
                        // plus the label "design" becomes "hello #design".
                        if (mTagLables.size() < position) {
                            return;
                        }
                        String nickname = mTagLables.get(position);
                        String s = content_edit.getText().toString();
                        if (s.length() >= taglength) {
                            String substring = s.substring(0, taglength);
                            content_edit.setText(substring + nickname);
                        }
                        content_edit.setSelection(content_edit.getText().length());
                        taglength = 0;
                        istaglistshow = false;
                        if (otherLayout.getVisibility() == View.GONE) {
                            otherLayout.setVisibility(View.VISIBLE);
                        }
                        if (tag_list.getVisibility() == View.VISIBLE) {
                            tag_list.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Asks the server for tags tied to the product ids of the current images; the reply
            // replaces tags and draws chips.
            AddTagId(getProductItemIds());

            // Location defaults to on when the preference was never saved.
            boolean localischeck = share.getBoolean("localischeck", true);
            toggle_btn.setChecked(localischeck);
            if (localischeck) {
                try {
                    // The service is taken from the application object and the listener registered
                    // once per start; onStop releases both.
                    if (locationService == null) {
                        locationService = ((MySiluApp) getApplication()).locationService;
                        locationService.registerListener(mListener);// 注册监听
                    }
                    // Options are reset to the service defaults each time before starting.
                    locationService.setLocationOption(locationService.getDefaultLocationClientOption());
                    locationService.start();// 定位SDK
                } catch (Exception e) {
                    e.printStackTrace();
                }
                address_text.setTextColor(Color.parseColor("#1F77cd"));
            }
            // The switch starts or stops locating and stores its state, so the next visit opens
            // with the same choice.
            toggle_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (locationService == null) {
                            locationService = ((MySiluApp) getApplication()).locationService;
                            locationService.registerListener(mListener); // 注册监听
                        }
                        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
                        if (isChecked) {
                            locationService.start();// 定位SDK
                            share.edit().putBoolean("localischeck", true).commit();
                            address_text.setTextColor(Color.parseColor("#1F77cd"));
                        } else {
                            locationService.stop(); // 停止定位服务
                            share.edit().putBoolean("localischeck", false).commit();
                            // Turning location off also resets the address label and its colour.
                            address_text.setText("标记地理位置");
                            address_text.setTextColor(getResources().getColor(R.color.body_menubar_text));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tag false means idle; publishImage sets both publish buttons to true before sending.
            head_string_txt.setTag(false);
            head_string_txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getTag returns the Boolean stored above, unboxed by the cast.
                    if (!(boolean) v.getTag()) {
                        publishImage();
                    }
                }
            });
            publish_btn_new.setTag(false);
            publish_btn_new.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!(boolean) v.getTag()) {
                        publishImage();
                    }
                }
            });
            ll_tag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // One picker at a time: the field is cleared again in onTagPickerViewClicked.
                    if (tagPickerView == null) {
                        // 标签点击事件
                        tagPickerView = HGTagPickerView.showDlg(base, null, PublishViewActivity.this, PublishViewActivity.this);
                    }
                }
            });
            add_img_lay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Counts every entry in itemlist, the add-cell included when present; reaching
                    // imgMaxNum shows the limit message.
                    if (itemlist.size() == imgMaxNum) {
                        makeText("一次最多可以发布" + imgMaxNum + "张图");
                    } else {
                        // Camera permission is checked before opening the picker; a missing grant
                        // asks with request code 100, and onRequestPermissionsResult opens the
                        // picker once granted.
                        int camerarp = ContextCompat.checkSelfPermission(PublishViewActivity.this, Manifest.permission.CAMERA);
                        //如果没有获取相机权限,那么申请权限
                        if (camerarp == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(PublishViewActivity.this, PhotoSelectionMenuDialog.class);
                            intent.putExtra("imgMaxNum", imgMaxNum);
                            intent.putExtra("act", "PublishViewActivity");
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(PublishViewActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                        }
                    }


                }
            });
            // Toggles the address line; showing it forces location on in preferences and requests
            // a new location, whose reply fills address_text.
            add_address_lay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (address_text.getVisibility() == View.VISIBLE) {
                        address_text.setVisibility(View.GONE);
                    } else if (address_text.getVisibility() == View.GONE) {
                        address_text.setVisibility(View.VISIBLE);
                        //默认定位打开
                        share.edit().putBoolean("localischeck", true).commit();
                        setLatitude();
                        address_text.setTextColor(Color.parseColor("#5472FA"));
                    }
                }
            });
            //首页签到跳转状态,获取地理位置
            if (topic != null && topic.contains("签到")) {
                // Sign-in posts show the address and a ticking clock, force location on and
                // disable the address toggle so the location cannot be hidden.
                address_text.setVisibility(View.VISIBLE);
                time_text.setVisibility(View.VISIBLE);
                setTime();
                share.edit().putBoolean("localischeck", true).commit();
                setLatitude();
                address_text.setTextColor(Color.parseColor("#FA5472"));
                add_address_lay.setEnabled(false);
            }
            // A transparent selector removes the grid's default pressed highlight.
            product_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // The adapter keeps this exact itemlist object; from here on itemlist is only cleared,
            // added to or removed from, never reassigned, so the grid keeps showing it.
            pvpAdapter = new PublishViewProductAdapter(itemlist, this, myapp);
            product_gridView.setAdapter(pvpAdapter);
            product_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Only real images, tag "0", react; the add-cell does nothing here.
                    PublishProductItem item = itemlist.get(position);
                    String tag = item.getTag();
                    if (tag.equals("0")) {
                        String oldimg = item.getOldimg();
                        Intent intent = new Intent(PublishViewActivity.this, ImageCropActivity.class);
                        if (oldimg.indexOf("file://") > -1) {
                            intent.putExtra("imgpath", item.getOldimg().replace("file://", ""));
                        } else {
                            intent.putExtra("imgpath", item.getOldimg());
                        }
                        // editindex names the grid slot; a selimg event with an index other than
                        // -1 replaces that slot's image and markers.
                        intent.putExtra("editindex", position);
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTime() {
        // Ticks once a second on the main-thread handler by re-posting itself; onDestroy removes
        // the pending callback, which ends the loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                time_text.setText(DateUtils.longToStr((date).getTime(), "yyyy-MM-dd HH:mm:ss"));
                setTime();
            }
        }, 1000);
    }

    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * 首页跳转过来带的话题标签,不能删除
     */
    private void tagKeyListener() {
        // Strips the literal display and hide prefix words from the topic so only the label shows.
        String tipTag = topic.replace("systempostarticlelabledisplay", "").replace("systempostarticlelablehide", "");
        // Prefix length is the label plus two '#' and one space: "装修" gives "#装修# " and topicL 5.
        final int topicL = tipTag.length() + 3;
        content_edit.setText("#" + tipTag + "# ");
        // The cursor goes right after the prefix so typing continues the post.
        content_edit.setSelection(topicL);
        // The chip is marked isExtra, so it has no delete button.
        addTagItem(tipTag, true);

        content_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    int length = content_edit.getText().toString().length();
                    // A delete key press is swallowed only when the text length equals the prefix
                    // length, which keeps that key from eating into the prefix.
                    if (length == topicL) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setLatitude() {
        // Clears the stored coordinates and address before asking again; the request goes out as a
        // LocationEvent tagged startLocation, and the reply handled here is one tagged
        // onLocationSuccess.
        myapp.setLatitude(0);
        myapp.setLongitude(0);
        myapp.setPublishAddress("");
        Event.LocationEvent as = new Event.LocationEvent();
        as.setTag("startLocation");
        EventBus.getDefault().post(as);
    }

    /**
     * 发布图片的线程事件处理
     *
     * @param event
     */
    public void onEventMainThread(Event.PublishViewColseAddClickEvent event) {
        // Dispatches on the event tag: del, delimg, add and close.
        try {
            if (event.getTag().equals("del")) {
                int indexdel = event.getIndex();
                itemlist.remove(indexdel);
                // "del" removes the same index from itemlist and the application's list, keeping
                // them aligned; "delimg" changes only the local grid.
                myapp.getItemlist().remove(indexdel);
                pvpAdapter.notifyDataSetChanged();
            } else if (event.getTag().equals("delimg")) {
                int indexdel = event.getIndex();
                itemlist.remove(indexdel);
                pvpAdapter.notifyDataSetChanged();
            } else if (event.getTag().equals("add")) {
                // Adding more images is handled here only for product posts, by reopening the
                // product selector with the current items.
                if (publishType.equals("product")) {
                    openPublishProductView("product");
                }
            } else if (event.getTag().equals("close")) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function: 公用线程事件处理
     *
     * @param event 判断参数 tag param
     */
    public void onEventMainThread(Event.PublishViewEvent event) {
        try {
            // selimg_one replaces the whole grid with one picked image for the madehouse layout;
            // the grid adapter is not notified here, and that layout hides the grid.
            if (event.getTag().equals("selimg_one")) {
                /**选择一张图片，作为大图显示*/
                ImageLoader.getInstance().displayImage("file://" + event.getSelimg(), product_img, options);
                // tagInfos mirror the markers of this single image.
                tagInfos = event.getTagInfos();
                itemlist.clear();
                PublishProductItem item = new PublishProductItem();
                item.setImg("file://" + event.getSelimg());
                item.setTag("0");
                item.setOldimg("file://" + event.getSelimg());
                item.setSelectindex(0);
                item.setTagInfos(event.getTagInfos());
                itemlist.add(item);
            } else if (event.getTag().equals("selimg")) {
                String selimg = event.getSelimg();
                int index = event.getIndex();
                if (index != -1) {
                    PublishProductItem item = itemlist.get(index);
                    item.setImg("file://" + selimg);
                    item.setOldimg("file://" + selimg);
                    item.setTagInfos(event.getTagInfos());
                } else {
                    PublishProductItem item = new PublishProductItem();
                    item.setImg("file://" + selimg);
                    item.setTag("0");
                    item.setOldimg("file://" + selimg);
                    item.setSelectindex(0);
                    item.setTagInfos(event.getTagInfos());
                    itemlist.add(item);
                }
                pvpAdapter.notifyDataSetChanged();
            } else if (event.getTag().equals("closePublish")) {
                finish();
            } else if (event.getTag().equals("selimglist")) {
                itemlist.clear();
                itemlist.addAll(myapp.getItemlist());
                if ("madehouse".equals(formdataType)) {
                    imgpath = itemlist.get(0).getImg();
                    ImageLoader.getInstance().displayImage(imgpath, product_img, options);
                } else {
                    pvpAdapter.notifyDataSetChanged();
                }
            } else if (event.getTag().equals("addRoomToPublish")) {
                String roomTag = event.roomTag;
                List<PublishHouseRoomObj> roomList = event.roomList;
                // A null roomList leaves both the views and houseRoomlist as they were.
                if (roomList != null) {

                    String roomTitle = "";
                    Bitmap imgBitmap = null;
                    // The thumbnail is the first photo decoded from its file, or the add icon when
                    // the list is empty.
                    if (roomList.size() == 0) {
                        imgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addimg);
                    } else {
                        PublishHouseRoomObj publishHouseRoomObj = roomList.get(0);
                        imgBitmap = BitmapFactory.decodeFile(publishHouseRoomObj.getImgurl());
                    }
                    // tagIndex is each tag's slot position in initHouseData's order.
                    int tagIndex = 0;
                    if (roomTag.equals("huxing")) {
                        room_huxing_num.setText(roomList.size() + " 张");
                        room_huxing_img.setImageBitmap(imgBitmap);
                        roomTitle = "户型图";
                        tagIndex = 0;
                    } else if (roomTag.equals("xuanguan")) {
                        room_xuanguan_num.setText(roomList.size() + " 张");
                        room_xuanguan_img.setImageBitmap(imgBitmap);
                        roomTitle = "玄关";
                        tagIndex = 1;
                    } else if (roomTag.equals("keting")) {
                        room_keting_num.setText(roomList.size() + " 张");
                        room_keting_img.setImageBitmap(imgBitmap);
                        roomTitle = "客厅";
                        tagIndex = 2;
                    } else if (roomTag.equals("chufang")) {
                        room_chufang_num.setText(roomList.size() + " 张");
                        room_chufang_img.setImageBitmap(imgBitmap);
                        roomTitle = "厨房";
                        tagIndex = 3;
                    } else if (roomTag.equals("canting")) {
                        room_canting_num.setText(roomList.size() + " 张");
                        room_canting_img.setImageBitmap(imgBitmap);
                        roomTitle = "餐厅";
                        tagIndex = 4;
                    } else if (roomTag.equals("weishengjian")) {
                        room_weishengjian_num.setText(roomList.size() + " 张");
                        room_weishengjian_img.setImageBitmap(imgBitmap);
                        roomTitle = "卫生间";
                        tagIndex = 5;
                    } else if (roomTag.equals("woshi")) {
                        room_woshi_num.setText(roomList.size() + " 张");
                        room_woshi_img.setImageBitmap(imgBitmap);
                        roomTitle = "卧室";
                        tagIndex = 6;
                    } else if (roomTag.equals("shufang")) {
                        room_shufang_num.setText(roomList.size() + " 张");
                        room_shufang_img.setImageBitmap(imgBitmap);
                        roomTitle = "书房";
                        tagIndex = 7;
                    } else if (roomTag.equals("ertongfang")) {
                        room_ertongfang_num.setText(roomList.size() + " 张");
                        room_ertongfang_img.setImageBitmap(imgBitmap);
                        roomTitle = "儿童房";
                        tagIndex = 8;
                    } else if (roomTag.equals("yimaojian")) {
                        room_yimaojian_num.setText(roomList.size() + " 张");
                        room_yimaojian_img.setImageBitmap(imgBitmap);
                        roomTitle = "衣帽间";
                        tagIndex = 9;
                    }
                    // The matching slot gets the list and title; with all ten tags seeded, the
                    // insert branch runs only for a tag initHouseData did not add.
                    boolean hasAdd = false;
                    for (int i = 0; i < houseRoomlist.size(); i++) {
                        PublishHouseObj houseObj = houseRoomlist.get(i);
                        if (houseObj != null && houseObj.roomTag.equals(roomTag)) {
                            houseObj.roomList = roomList;
                            houseObj.roomTitle = roomTitle;
                            hasAdd = true;
                        }
                    }
                    if (hasAdd == false) {
                        PublishHouseObj houseObj = new PublishHouseObj();
                        houseObj.roomTag = roomTag;
                        houseObj.roomList = roomList;
                        houseObj.roomTitle = roomTitle;
                        // add(tagIndex, ...) inserts and shifts later slots; an unknown tag keeps
                        // tagIndex 0 and lands first.
                        houseRoomlist.add(tagIndex, houseObj);
                    }
                }
            } else if (event.getTag().equals("selClassData")) {
                String selClassV = event.selClassV;
                String selClassK = event.selClassK;
                // Writes the SelClassActivity pick into the attribute saved in curItem, both
                // display value and key, then redraws the form list.
                curItem.setAttribute_stringvalue(selClassV);
                curItem.setAttribute_keyvalue(selClassK);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记地理地址
     */
    public void onEventMainThread(Event.LocationEvent event) {
        // Any location reply fills both the post address and the house location.
        if (event.getTag().equals("onLocationSuccess")) {
            address_text.setText(event.detailsAddressStr);
            house_location_tv.setText(event.detailsAddressStr);
        }
    }

    /**
     * 房屋位置: the area picked on the wheel that house_location_tag opens.
     */
    public void onEventMainThread(Event.UserEditEvent event) {
        if (event.getTag().equals("updatecityaddress")) {
            // Joined with single spaces, for example "P C A", replacing anything set earlier by a
            // location reply.
            house_location_tv.setText(event.getmCurrentProviceName() + " " + event.getmCurrentCityName() + " " + event.getmCurrentAreName());
        }
    }

    public void openPublishProductView(String type) {
        try {
            Intent intent = new Intent(PublishViewActivity.this, PublishProductSelectActivity.class);
            intent.putExtra("publishType", type);
            // itemlist travels as a Serializable extra, so the next screen gets its own copy and
            // changes come back only through events.
            intent.putExtra("imglist", (Serializable) itemlist);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function: 查询所有的有关该昵称或真实姓名的人
     */
    private void getAllPerson(String name) {
        try {
            // The session id travels as a ";jsessionid=" path parameter on the URL.
            String url = myapp.getIpaddress() + "/customize/control/getLikeNameProfile;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("name", name);
            params.put("page", String.valueOf(current_page));
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog opens on start; success hides it, failure goes to the
                    // base class handler.
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    requestOnFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        JSONArray jsonArray = new JSONArray(responseString);
                        // A non-empty reply replaces mUsers; an empty one closes the list and
                        // shows otherLayout again, leaving mUsers as it was.
                        if (jsonArray.length() > 0) {
                            mUsers.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SearchUserInfo user = GsonUtils.fromJson(jsonObject.toString(), SearchUserInfo.class);
                                mUsers.add(user);
                            }
                            mPersonAdapter.notifyDataSetChanged();
                        } else {
                            if (person_list.getVisibility() == View.VISIBLE) {
                                person_list.setVisibility(View.GONE);
                            }
                            if (otherLayout.getVisibility() == View.GONE) {
                                otherLayout.setVisibility(View.VISIBLE);
                            }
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

    /**
     * 查询所有的有关系的标签
     */
    private void getAllTag(String tag) {
        try {
            // Same path as initData but on the getIpaddress3 host, filtered by what was typed
            // after '#'.
            String url = myapp.getIpaddress3() + "/customize/control/getPubliclable";
            RequestParams params = new RequestParams();
            params.put("searchval", tag);
            params.put("sessionId", myapp.getSessionId());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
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
                        JSONArray jsonArray = new JSONArray(responseString);
                        // Same replace-or-close handling as getAllPerson, here for labels.
                        if (jsonArray.length() > 0) {
                            mTagLables.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SearchTagLable tag = GsonUtils.fromJson(jsonObject.toString(), SearchTagLable.class);
                                mTagLables.add(tag.getLable());
                            }
                            mTagAdapter.notifyDataSetChanged();
                        } else {
                            if (tag_list.getVisibility() == View.VISIBLE) {
                                tag_list.setVisibility(View.GONE);
                            }
                            if (otherLayout.getVisibility() == View.GONE) {
                                otherLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Hidden outside the try so a parse error still closes the dialog.
                    hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function: 发布图片之前整理图片所有信息
     */
    public void publishImage() {
        try {
            // The text is the typed text, or, for a form that does not display a post and is not a
            // topic form, the form's description.
            String content = content_edit.getText().toString();
            if (checkedFormData != null) {
                if (!"yes".equals(checkedFormData.isdisplaypost) && topictemp == null) {
                    content = checkedFormData.getDescribe();
                }
            }
            String newaddress = "";
            // The address goes out only while its line is visible.
            if (address_text.getVisibility() == View.VISIBLE) {
                newaddress = address_text.getText().toString();
            }
            // Topic forms may send no typed text, since their fields become the text.
            if (topictemp == null) {
                if (content == null || content.equals("")) {
                    makeText("请说点什么");
                    return;
                }
            }
            //订制家的检验
            if ("madehouse".equals(formdataType)) {
                //选择户型为空,那么不上传
                String houseTypeStr = house_type_tv1.getText().toString();
                if (houseTypeStr == null || houseTypeStr.equals("")) {
                    makeText("请选择房屋户型");
                    return;
                }

                //选择的风格为空,那么不上传
                String houseStyleStr = house_style_tv1.getText().toString();
                if (houseStyleStr == null || houseStyleStr.equals("")) {
                    makeText("请选择房屋风格");
                    return;
                }

                // Must parse as an int later in AddItemToContainer.
                String houseAcreageStr = house_acreage_edit.getText().toString();
                if (houseAcreageStr == null || houseAcreageStr.equals("")) {
                    makeText("请填写房屋面积");
                    return;
                }
            }
            StringBuilder sb = new StringBuilder();
            // Product edits keep only the first line: "Chair\nOak, 2m" becomes "Chair". This
            // trimmed text is used only by updatePublishImage.
            if (isProductEdit) {
                int lineEnd = content.indexOf("\n");
                String substring = lineEnd < 0 ? content : content.substring(0, lineEnd);
                sb.append(substring);
            } else {
                sb.append(content);
            }
            if (checkedFormData != null) {

                // Editing keeps the product pkid from the edited post's form.
                if (mainitem != null) {
                    checkedFormData.setProductpkid(mainitem.getFormmatadata().getProductpkid());
                }
                // Serialized after the pkid is copied, so the request carries it.
                jsonFormData = GsonUtils.toJson(checkedFormData);

                // product_release needs at least four entries in itemlist.
                if (checkedFormData.getType().equals("product_release")) {
                    if (itemlist.size() < 4) {
                        makeText("最少上传四张图");
                        return;
                    }
                }
            }

            StringBuffer productBuffer = new StringBuffer();
            if (selectplist != null && selectplist.size() > 0) {
                for (int i = 0; i < selectplist.size(); i++) {
                    String productId = selectplist.get(i).getProductid();
                    if (i == 0) {
                        productBuffer.append(productId);
                    } else {
                        productBuffer.append("," + productId);
                    }
                }
            }
            // Both publish buttons are tagged true, so further taps are ignored while the request
            // runs. The tags return to false when the create request fails or replies with
            // success other than "true".
            head_string_txt.setTag(true);
            publish_btn_new.setTag(true);
            // Hidden again by the request callbacks.
            showProgressDialog(false);
            // mainitem is set only in edit mode, so it picks update versus create.
            if (mainitem != null) {
                updatePublishImage(sb.toString());
            } else {
                AddItemToContainer(content, newaddress, getProductItemIds());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析品牌发布商品的id
     *
     * @return
     */
    public String getProductItemIds() {
        // Joins each item's pid with commas in grid order: pids "p1" and "p2" give "p1,p2", and an
        // empty list gives "".
        StringBuffer brandIds = new StringBuffer();
        if (itemlist != null && itemlist.size() > 0) {
            for (int i = 0; i < itemlist.size(); i++) {
                String bId = itemlist.get(i).getPid();
                if (i == 0) {
                    brandIds.append(bId);
                } else {
                    brandIds.append("," + bId);
                }
            }
        }
        return brandIds.toString();
    }

    /**
     * 通过商品的id获取标签,主动生成标签
     *
     * @param bProductIds
     */
    public void AddTagId(String bProductIds) {
        try {
            // Opens the progress dialog; both callbacks hide it.
            showProgressDialog();
            String url = myapp.getIpaddress3() + "/api/product/getTag";
            RequestParams params = new RequestParams();
            // Comma list from getProductItemIds.
            params.put("pid", bProductIds);
            params.put("sessionId", myapp.getSessionId());
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        Gson gson = new Gson();
                        // Expects a JSON array of strings; Gson returns null for an empty body,
                        // which the check below handles.
                        List<String> fromJson = gson.fromJson(responseString, new TypeToken<List<String>>() {
                        }.getType());

                        if (fromJson != null && fromJson.size() > 0) {
                            // Duplicates are removed through a HashSet, whose order is not the
                            // server's; a non-empty result replaces tags entirely, including tags
                            // taken from the intent.
                            HashSet h = new HashSet(fromJson);
                            tags.clear();
                            tags.addAll(h);
                        }

                        // Each tag gets a deletable chip; chips are appended after any already in
                        // tags_layout.
                        if (tags.size() > 0) {
                            for (String s : tags) {
                                addTagItem(s, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片发布,上传所有数据
     */
    public void AddItemToContainer(String content, String locaddress, String productid) {
        try {
            // publishtype "1" for every post sent from here.
            String imgtype = "1";
            String context = content;
            if (checkedFormData != null) {
                // Kind prefixes: product_release gets "#产品# " and inquiry_list "#询价# " unless the
                // text already has them; a product_release text that already holds "#产品# " gets
                // "#求购# " unless it has that too. inquiry_list "Need 20 desks" becomes "#询价# Need
                // 20 desks".
                if (checkedFormData.getType().equals("product_release") && content.indexOf("#产品# ") < 0) {
                    context = "#产品# " + content;
                } else if (checkedFormData.getType().equals("inquiry_list") && content.indexOf("#询价# ") < 0) {
                    context = "#询价# " + content;
                } else if (checkedFormData.getType().equals("product_release") && content.indexOf("#求购# ") < 0) {
                    context = "#求购# " + content;
                }
                // A set typeID puts "#等待下单# " in front: "#等待下单# #询价# Need 20 desks".
                if (typeID != null && !typeID.equals("")) {
                    context = "#等待下单# " + context;
                }

                // Topic forms replace everything built above, prefixes included, with name and
                // value lines: attributes (Model, X1) and (Qty, 3) give "Model\nX1\nQty\n3".
                if (topictemp != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    List<FormMetaAttributes> metadata = topictemp.getMetadata();
                    for (int i = 0; i < metadata.size(); i++) {
                        FormMetaAttributes attributes = metadata.get(i);
                        String attribute_name = attributes.getAttribute_name();
                        String attribute_stringvalue = attributes.getAttribute_stringvalue();
                        if (i == 0) {
                            stringBuilder.append(attribute_name);
                            stringBuilder.append("\n").append(attribute_stringvalue);
                        } else {
                            stringBuilder.append("\n").append(attribute_name);
                            stringBuilder.append("\n").append(attribute_stringvalue);
                        }
                    }
                    context = stringBuilder.toString();
                }
            }
            // Display tags from the intent are appended last, so they also follow form text.
            if (!TextUtils.isEmpty(contentExtra)) {
                context += contentExtra;
            }
            String remarksinfo = myapp.getIpaddress() + "/customize/control/releasePictures";
            RequestParams params = new RequestParams();

            // Madehouse splits the text: the built text goes to contextdetail and house_info_edit
            // to context, with the house facts in a formdata JSON.
            if ("madehouse".equals(formdataType)) {
                params.put("contextdetail", context);
                context = house_info_edit.getText().toString();
                params.put("context", context);
                //添加订制家需要的参数
                String house_acreage = house_acreage_edit.getText().toString();//房屋面积

                String house_size = "60";//房屋尺寸
                // parseInt throws for text like "75.5", and the outer catch then ends the method
                // before any request is sent.
                int acreage = Integer.parseInt(house_acreage);
                // Buckets: 60 gives "60", 75 gives "61-90", 120 gives "91-120", 130 gives
                // "121-150", 200 gives "151".
                if (acreage < 61) {
                    house_size = "60";
                } else if (acreage >= 61 && acreage < 91) {
                    house_size = "61-90";
                } else if (acreage >= 91 && acreage < 121) {
                    house_size = "91-120";
                } else if (acreage >= 121 && acreage < 151) {
                    house_size = "121-150";
                } else if (acreage >= 151) {
                    house_size = "151";
                }

                String house_spend = house_price_edit.getText().toString();//房屋消费

                String house_location = house_location_tv.getText().toString();//房屋位置
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("house_type", house_type_tv1.getText().toString());
                jsonObject.put("house_style", house_style_tv1.getText().toString());
                jsonObject.put("house_acreage", house_acreage);
                jsonObject.put("house_size", house_size);

                jsonObject.put("house_spend", house_spend);
                jsonObject.put("house_location", house_location);
                // formdata here holds house_type, house_style, house_acreage, house_size,
                // house_spend and house_location.
                params.put("formdata", jsonObject.toString());

            } else {
                params.put("context", context);
            }
            // A form's JSON uses the same formdata key, so a later put replaces the madehouse JSON
            // when both exist.
            if (!TextUtils.isEmpty(jsonFormData)) {
                params.put("formdata", jsonFormData);

            }
            // Common fields: profile id, business id, the visible address, product ids and
            // session.
            params.put("pfid", myapp.getPfprofileId());
            params.put("publishtype", imgtype);
            params.put("businessid", myapp.getBusinessid());
            params.put("position", locaddress);
            params.put("productid", productid);
            params.put("sessionId", myapp.getSessionId());
            // The upload list is built in grid order so the zhu_ prefix below lands on the first
            // three files.
            List<PublishImgObj> bitmaps = new ArrayList<PublishImgObj>();
            JSONObject jobjparam = new JSONObject();
            //有品牌产品的标签,判断标签的个数,根据相应的个数添加标签
            for (int i = 0; i < itemlist.size(); i++) {
                PublishProductItem item = itemlist.get(i);
                String tag = item.getTag();
                // The add-cell, tag "1", is not uploaded.
                if (!tag.equals("1")) {
                    String img = item.getImg();
                    File file = null;
                    if (img.indexOf(".mp4") > -1) {
                        file = new File(item.getImg());
                        PublishImgObj obj = new PublishImgObj();
                        obj.setKey(file.getName());
                        obj.setFile(file);
                        bitmaps.add(obj);
                    } else {
                        file = new File(item.getImg().replaceAll("file://", ""));
                        PublishImgObj obj = new PublishImgObj();
                        obj.setKey(file.getName());
                        obj.setFile(file);
                        bitmaps.add(obj);
                    }

                    // Each image's markers go into imgtag under its file name, at most three per
                    // image.
                    List<TagInfo> tagInfos = item.getTagInfos();
                    if (tagInfos != null && tagInfos.size() > 0) {
                        JSONArray jsondata = new JSONArray();
                        try {
                            for (int j = 0; j < tagInfos.size(); j++) {
                                if (j <= 2) {
                                    TagInfo tagInfo = tagInfos.get(j);
                                    // The type "msg" is sent as "decrption"; other types pass
                                    // unchanged.
                                    String tagType = tagInfo.tagtype;
                                    if (tagType.equals("msg")) {
                                        tagType = "decrption";
                                    }
                                    String content2 = tagInfo.bname;
                                    // Positions are fractions of the tag view: leftMargin 150 on
                                    // width 600 gives "0.25".
                                    String xRelative = tagInfo.leftMargin * 1.0f / tagInfo.width + "";
                                    String yRelative = tagInfo.topMargin * 1.0f / tagInfo.height + "";
                                    JSONObject jsonInfo = new JSONObject();
                                    jsonInfo.put("tagyp", yRelative);
                                    jsonInfo.put("tagxp", xRelative);
                                    jsonInfo.put("type", tagType);
                                    jsonInfo.put("tagname", content2);
                                    // Direction is "left" only when the marker's direct value is
                                    // left; anything else is sent as "right".
                                    if (tagInfo.direct.valueString.equals("left")) {
                                        jsonInfo.put("direction", "left");
                                    } else {
                                        jsonInfo.put("direction", "right");
                                    }
                                    jsonInfo.put("pkid", tagInfo.pkid);
                                    jsondata.put(jsonInfo);
                                } else {
                                    break;
                                }
                            }
                            // file is the current item's file, so markers pair with the uploaded
                            // part of the same name.
                            jobjparam.put(file.getName(), jsondata);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Kind markers are added to tags for the handled formdataType values; article and
            // madehouse get a second marker too.
            if ("article".equals(formdataType)) {
                tags.add("article");
                tags.add("systempostarticlelablehide_article");
            } else if ("topic".equals(formdataType)) {
                tags.add("topic");
            } else if ("activities".equals(formdataType)) {
                tags.add("activities");
            } else if ("imaget".equals(formdataType)) {
                tags.add("imaget");
            } else if ("madehouse".equals(formdataType)) {
                tags.add("madehouse");
                tags.add("systempostarticlelablehide_madehouse");
            }
            // The topic label from the intent is sent as a tag.
            if (topic != null && !topic.equals("")) {
                tags.add(topic);
            }
            // Final so the success callback can check it for the identity-apply tag.
            final JSONArray tagsarr = new JSONArray(tags);
            params.put("imgtag", jobjparam.toString());
            params.put("tagarray", tagsarr.toString());
            File file = null;
            for (int i = 0; i < bitmaps.size(); i++) {
                PublishImgObj obj = bitmaps.get(i);
                String key = obj.getKey();
                String filePath = obj.getFile().getAbsolutePath();
                // An empty path ends the method without sending.
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                file = new File(filePath);
                String fileName = file.getName();
                //添加品牌信息，大图片标签i有0,1,2
                if (checkedFormData != null && checkedFormData.getType().equals("product_release")) {
                    if (i == 0 || i == 1 || i == 2) {
                        key = "zhu_" + key;
                    }
                }
                // Sent as a file part, which opens the file only while the body is written and
                // closes it after. A missing file is left out.
                try {
                    params.put(key, file, "multipart/form-data", fileName);//多文件上传
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Checked after the parts are built; on an empty link the dialog closes and both
            // buttons become usable again.
            if ("article".equals(formdataType)) {
                String urlstr = html_url_edit.getText().toString();
                if (urlstr.equals("")) {
                    makeText("请填写文章链接");
                    hideProgressDialog();
                    head_string_txt.setTag(false);
                    publish_btn_new.setTag(false);
                    return;
                }
                params.put("posthtml", html_url_edit.getText().toString());
            }

            WxhAsyncHttpClient.post(remarksinfo, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed create restores both buttons so the user can try again.
                    hideProgressDialog();
                    head_string_txt.setTag(false);
                    publish_btn_new.setTag(false);
                    makeText("发布失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        hideProgressDialog();
                        // The reply is JSON with string fields success and pkid.
                        JSONObject object = new JSONObject(responseString);
                        String success = object.getString("success");
                        String pkid = object.getString("pkid");
                        // Kept before success is checked; shares and AuthListener read mPkid.
                        mPkid = pkid;
                        if (success.equals("true")) {
                            //订制家的房间
                            if ("madehouse".equals(formdataType)) {
                                toPublishRoom(pkid);
                            } else {
                                // Posts imagecropclose and empties the application's image list,
                                // since the draft has been sent.
                                Event.ImageCropEvent event = new Event.ImageCropEvent();
                                event.setTag("imagecropclose");
                                EventBus.getDefault().post(event);
                                myapp.getItemlist().clear();

                                // Posts carrying the identity-apply system tag report submitted
                                // instead of published.
                                if (tagsarr != null && tagsarr.length() > 0 && tagsarr.toString().contains(TopicCommon.SYSTEM_TAG_IDENTITY_APPLY)) {
                                    makeText("提交成功");
                                } else {
                                    makeText("发布成功");
                                }
                                if (isAuthentication) {
                                    Event.RefreshUserInfoEvent uevent = new Event.RefreshUserInfoEvent();
                                    uevent.setTag("isAuthentication");
                                    EventBus.getDefault().post(uevent);
                                }
                                Event.TipDialogEvent event1 = new Event.TipDialogEvent();
                                event1.setTag("pubsucc");
                                EventBus.getDefault().post(event1);
                                // Removes the temporary image at imgpath.
                                fileUtil.deleteFile(imgpath);
                                // Only one share starts here, Weibo first; its callbacks go on to
                                // Moments or WeChat chat and then close. WeChat chat closes right
                                // after sending; after the Moments branch the screen stays open
                                // until the publish_shareWechat event or a failure inside
                                // shareWechatMoments closes it.
                                if (weiboChecked) {
                                    shareWeibo(pkid);
                                } else if (friendChecked) {
                                    shareWechatMoments(pkid);
                                } else if (weChatChecked) {
                                    shareWechat(pkid);
                                    closeAcitvity();
                                } else {
                                    closeAcitvity();
                                }
                                // refreshTip is called with "share" whenever any share was chosen.
                                if ((weiboChecked || friendChecked || weChatChecked)) {
                                    refreshTip("share");
                                }
                            }
                        } else {
                            // A reply with success other than "true" restores the buttons and
                            // keeps the screen open.
                            head_string_txt.setTag(false);
                            publish_btn_new.setTag(false);
                            makeText("发布失败");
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
     * 图片更新,相册也要更新,并且要收藏
     */
    public void updatePublishImage(String content) {

        try {
            // Files are keyed by name in a map, so two items with the same file name send one
            // part.
            Map<String, File> bitmaps = new HashMap<String, File>();
            JSONObject jobjparam = new JSONObject();
            //有品牌产品的标签,判断标签的个数,根据相应的个数添加标签
            for (int i = 0; i < itemlist.size(); i++) {
                PublishProductItem item = itemlist.get(i);
                String tag = item.getTag();
                if (!tag.equals("1")) {
                    String img = item.getImg();
                    File file = null;
                    // Items loaded from the server hold http thumbnail URLs, not files; the put
                    // below throws FileNotFoundException for those and they are skipped, so only
                    // local images are uploaded.
                    if (img.indexOf(".mp4") > -1) {
                        file = new File(item.getImg());
                        bitmaps.put(file.getName(), file);
                    } else {
                        file = new File(item.getImg().replaceAll("file://", ""));
                        bitmaps.put(file.getName(), file);
                    }

                    // Marker data for item i comes from the grid item itself. The add-cell at the
                    // end of itemlist is filtered out by the tag check above, so it never reaches
                    // this lookup.
                    List<TagInfo> tagInfos = item.getTagInfos();
                    if (tagInfos != null && tagInfos.size() > 0) {
                        JSONArray jsondata = new JSONArray();
                        // Unlike the create path, every marker is sent, with no limit of three.
                        for (int j = 0; j < tagInfos.size(); j++) {
                            TagInfo tagInfo = tagInfos.get(j);
                            String tagType = tagInfo.tagtype;
                            // "msg" becomes "decrption"; brand and people keep their names.
                            if (tagType.equals("msg")) {
                                tagType = "decrption";
                            } else if (tagType.equals("brand")) {
                                tagType = "brand";
                            } else if (tagType.equals("people")) {
                                tagType = "people";
                            }
                            String content2 = tagInfo.bname;
                            String xRelative = tagInfo.leftMargin * 1.0f / tagInfo.width + "";
                            String yRelative = tagInfo.topMargin * 1.0f / tagInfo.height + "";
                            try {
                                JSONObject jsonInfo = new JSONObject();
                                jsonInfo.put("tagyp", yRelative);
                                jsonInfo.put("tagxp", xRelative);
                                jsonInfo.put("type", tagType);
                                jsonInfo.put("tagname", content2);
                                if (tagInfo.direct.valueString.equals("left")) {
                                    jsonInfo.put("direction", "left");
                                } else {
                                    jsonInfo.put("direction", "right");
                                }
                                jsonInfo.put("pkid", tagInfo.pkid);
                                jsondata.put(jsonInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            jobjparam.put(file.getName(), jsondata);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Tags as they stand, without the kind markers the create path adds.
            JSONArray tagsarr = new JSONArray(tags);
            // pubid names the post being edited; no publishtype, position or productid is sent on
            // update.
            String urlinfo = myapp.getIpaddress() + "/customize/control/updatePostContent;jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("imgtag", jobjparam.toString());
            params.put("tagarray", tagsarr.toString());

            params.put("context", content);
            params.put("pfid", myapp.getPfprofileId());
            params.put("businessid", myapp.getBusinessid());
            params.put("pubid", mainitem.getPkid());
            if (!TextUtils.isEmpty(jsonFormData)) {
                params.put("formdata", jsonFormData);
            }
            // Set by onFormSelected; purchase_note forms fill it.
            if (!TextUtils.isEmpty(friendIds)) {
                params.put("atfriend", friendIds);
            }
            for (Map.Entry<String, File> entry : bitmaps.entrySet()) {
                String key = entry.getKey();
                String filePath = entry.getValue().getAbsolutePath();
                File file = new File(filePath);
                String fileName = file.getName();
                try {
                    params.put(key, file, "multipart/form-data", fileName);//多文件上传
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            WxhAsyncHttpClient.post(urlinfo, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideProgressDialog();
                    head_string_txt.setTag(false);
                    publish_btn_new.setTag(false);
                    makeText("更新失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // Only a reply with a msg field is handled; a msg ending in "succ" counts
                        // as success.
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject jsonobj = new JSONObject(responseString);
                            if (jsonobj.has("msg")) {
                                String msg = jsonobj.getString("msg");
                                if (msg.endsWith("succ")) {
                                    makeText("更新成功");
                                    {
                                        // Posts a refresh, then posts close, which this screen's
                                        // own handler turns into finish.
                                        Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                                        event.setTag("refresh");
                                        EventBus.getDefault().post(event);
                                    }
                                    {
                                        Event.PublishViewColseAddClickEvent event = new Event.PublishViewColseAddClickEvent();
                                        event.setTag("close");
                                        EventBus.getDefault().post(event);
                                    }
                                    {
                                        // Deletes the local copies listed in the application's
                                        // list, the GPUImage temp folder and the publish temp
                                        // image, then clears the draft fields.
                                        for (int i = 0; i < myapp.getItemlist().size(); i++) {
                                            PublishProductItem item = myapp.getItemlist().get(i);
                                            String img = item.getImg().replaceAll("file://", "");
                                            fileUtil.deleteFile(img);
                                        }

                                        String gpuimagetemp = FileUtils.getGPUImagePath() + "/GPUImage";
                                        fileUtil.deleteFileDrid(gpuimagetemp);
                                        String ipath = fileUtil.getImagePublishPath() + "/publishImagetemp.jpg";
                                        fileUtil.deleteFile(ipath);
                                        myapp.getItemlist().clear();
                                        // Draft reset: default address text, location off, empty
                                        // text, no products.
                                        myapp.setPublishAddress("显示位置");
                                        myapp.setPublishAdrCheck(false);
                                        myapp.setPublishContent("");
                                        myapp.setPublishSelectplist(null);
                                        // Buttons are made clickable again before finishing.
                                        head_string_txt.setClickable(true);
                                        head_string_txt.setFocusable(true);
                                        publish_btn_new.setClickable(true);
                                        publish_btn_new.setFocusable(true);
                                        PublishViewActivity.this.finish();
                                    }
                                } else {
                                    // Any other msg shows the update failure text; the dialog is
                                    // dismissed in both cases.
                                    makeText("更新失败");
                                }
                                if (mypDialog != null) {
                                    mypDialog.dismiss();
                                }
                            }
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

    /**
     * Grid items: tag "0" is an image, tag "1" the trailing add-cell. Public and shared with
     * pvpAdapter, so it is changed in place.
     */
    public List<PublishProductItem> itemlist = new ArrayList<PublishProductItem>();
    private PublishViewProductAdapter pvpAdapter;
    /**
     * Post being edited; null for a new post, and publishImage chooses update or create on it.
     */
    private HomeAttention mainitem;
    public List<PublishProductItem> itemlist_mainimg = new ArrayList<PublishProductItem>();
    public List<PublishProductItem> itemlist_pimg = new ArrayList<PublishProductItem>();
    /**
     * Weibo token read from storage or set by AuthListener; upload sends it with the share.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Position of the next room photo to send; it moves on only after a room upload reports
     * success.
     */
    int publishHouseRoomIndex = 0;
    /**
     * Room photo count set by toPublishRoom; publishRoom finishes once the index reaches it.
     */
    int publishHouseRoomSize = 0;

    private void toPublishRoom(String pkid) {
        // Flattens the room slots in slot order, stamping each photo with its slot's title: two
        // keting photos and one woshi photo give keting, keting, woshi, sent with childorder 1, 2,
        // 3.
        publishHouseRoomList = new ArrayList<PublishHouseRoomObj>();
        int houseSize = houseRoomlist.size();
        for (int i = 0; i < houseSize; i++) {
            PublishHouseObj houseObj = houseRoomlist.get(i);
            if (houseObj != null) {
                List<PublishHouseRoomObj> roomList = houseObj.roomList;
                if (roomList != null && roomList.size() > 0) {
                    int roomListSize = roomList.size();
                    for (int j = 0; j < roomListSize; j++) {
                        PublishHouseRoomObj roomObj = roomList.get(j);
                        roomObj.setRoomTitle(houseObj.roomTitle);
                        publishHouseRoomList.add(roomObj);
                    }
                }
            }
        }
        // With no room photos the size is 0, and publishRoom goes straight to the finish steps.
        publishHouseRoomSize = publishHouseRoomList.size();
        publishRoom(pkid);
    }

    public void publishRoom(final String pkid) {
        try {
            // Sends one room photo per call; each success calls this again with the index
            // advanced, so rooms go out one after another.
            RequestParams params = new RequestParams();
            // Past the last room: the same cleanup and share chain that a non-madehouse post runs.
            if (publishHouseRoomIndex >= publishHouseRoomSize) {
                Event.ImageCropEvent event = new Event.ImageCropEvent();
                event.setTag("imagecropclose");
                EventBus.getDefault().post(event);
                myapp.getItemlist().clear();
                makeText("发布成功");
                Event.TipDialogEvent event1 = new Event.TipDialogEvent();
                event1.setTag("pubsucc");
                EventBus.getDefault().post(event1);
                fileUtil.deleteFile(imgpath);
                if (weiboChecked) {
                    shareWeibo(pkid);
                } else if (friendChecked) {
                    shareWechatMoments(pkid);
                } else if (weChatChecked) {
                    shareWechat(pkid);
                    closeAcitvity();
                } else {
                    closeAcitvity();
                }
                if ((weiboChecked || friendChecked || weChatChecked)) {
                    refreshTip("share");
                }

            } else {
                PublishHouseRoomObj houseRoomObj = publishHouseRoomList.get(publishHouseRoomIndex);
                Map<String, Object> roomParam = houseRoomObj.getRoomParam();
                Set<String> keySet = roomParam.keySet();
                // Each room's parameter map is copied: "file" as a file part, "fileurl" is not
                // sent, other keys as they are.
                for (String key : keySet) {
                    if (key.equals("file")) {
                        File file = (File) roomParam.get(key);
                        // params.put with a missing file throws FileNotFoundException, which the
                        // outer catch takes, ending the chain there.
                        params.put("file", file);
                    } else if (key.equals("fileurl")) {
                        String imgUrl = (String) roomParam.get(key);
                        File file = new File(imgUrl.replaceAll("file://", ""));
                    } else {
                        params.put(key, roomParam.get(key));
                    }
                }
                String roomTag = houseRoomObj.getRoomTitlel();
                String remarksinfo = myapp.getIpaddress() + "/customize/control/releasePictures";
                // relationpkid ties each room post to the main post; context is the room title
                // from its slot.
                params.put("relationpkid", pkid);
                params.put("context", roomTag);
                // childorder counts from 1.
                params.put("childorder", publishHouseRoomIndex + 1);

                WxhAsyncHttpClient.post(remarksinfo, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            hideProgressDialog();
                            JSONObject object = new JSONObject(responseString);
                            String success = object.getString("success");
                            // Success moves to the next room; any other reply shows a failure
                            // message and stops the chain.
                            if (success.equals("true")) {
                                publishHouseRoomIndex++;
                                publishRoom(pkid);
                            } else {
                                makeText("发布失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A transport failure also ends the chain, with no message.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示标签
     *
     * @param tag
     * @param isExtra 是默认携带的标签
     */
    public void addTagItem(String tag, boolean isExtra) {
        // Blank or null tags show a message and add nothing. This draws a chip only; callers put
        // the text into tags themselves.
        if (tag == null || tag.trim().length() <= 0) {
            makeText("标签不能为空");
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.publish_view_tag_item, null);
        TextView tagTv = (TextView) inflate.findViewById(R.id.tagTv);
        ImageView deleteBtn = (ImageView) inflate.findViewById(R.id.delete_btn);
        //不可以删除的标签
        if (isExtra) {
            deleteBtn.setVisibility(View.GONE);
        }
        // The delete button keeps its chip in its tag so the listener knows which chip to detach.
        deleteBtn.setTag(inflate);
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View parent = (View) v.getTag();
                TextView tagTv = (TextView) parent.findViewById(R.id.tagTv);
                // Passes the chip's text to tags.remove and detaches the chip from tags_layout.
                tags.remove(tagTv.getText());
                tags_layout.removeView(parent);
            }
        });
        tagTv.setText(tag);
        tags_layout.addView(inflate);
    }

    private void closeAcitvity() {
        // End step after a new post and its shares: posts a refresh and closeAll, deletes the crop
        // temp file and imgpath, then finishes.
        Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
        event.setTag("refresh");
        EventBus.getDefault().post(event);
        {
            Event.PublishViewColseAddClickEvent event2 = new Event.PublishViewColseAddClickEvent();
            event2.setTag("closeAll");
            EventBus.getDefault().post(event2);
            String itempath = fileUtil.getImageCropPath() + "/croptemp.png";
            fileUtil.deleteFile(itempath);
            fileUtil.deleteFile(imgpath);
            finish();
        }
    }

    public void openProductDetail(PublishProductItem item) {
        ProductInfo product = new ProductInfo();
        product.setId(item.getPid());
        product.setImg(item.getImg());
        Intent intent = new Intent(this, ProductDetailedActivity.class);
        Bundle extras = new Bundle();
        intent.putExtra("product", product);
        intent.putExtra("fromPage", "发布页面");
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onTagPickerViewClicked(String tag, boolean isChoose, TagView text) {
        // Dismissed on any click; only a chosen tag not yet in tags is added and drawn.
        tagPickerView.dismiss();
        if (isChoose && !tags.contains(tag)) {
            tags.add(tag);
            addTagItem(tag, false);
        }
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        m.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
        // Cleared so ll_tag can open a new picker, and base is fetched again for it.
        tagPickerView = null;
        base.clear();
        initData();
    }

    /**
     * Weibo app settings built in onCreate and used by mSsoHandler.
     */
    private AuthInfo mAuthInfo;

    /**
     * 登陆认证对应的listener。
     */
    private SsoHandler mSsoHandler;
    /**
     * 微博微博分享接口实例
     */
    private IWeiboShareAPI sinaAPI;
    /**
     * Label passed to the analytics call when the WeChat result arrives.
     */
    private String shareType;
    /**
     * Set when a WeChat request goes out and cleared by the first WechatEvent after it, so results
     * this screen did not start are not recorded.
     */
    private boolean ifShareWx;

    /**
     * 微信分享
     */
    public void shareWechat(String pkid) {
        try {
            // Needs an installed client that supports the API; otherwise a message says which
            // check failed.
            boolean installed = wapi.isWXAppInstalled();
            boolean supportAPI = wapi.isWXAppSupportAPI();
            if (installed && supportAPI) {
                WXWebpageObject webpage = new WXWebpageObject();
                // Share link: pkid as both pupkid and pubid, the user's profile id as recommend,
                // and the nickname and avatar URL-encoded with Uri.encode.
                webpage.webpageUrl = myapp.getPostShareIp() + "pupkid=" + pkid + "&pubid=" + pkid + "&tag=staging&recommend="
                        + myapp.getPfprofileId() + "&nickname=" + Uri.encode(myapp.getNickname()) + "&shareFace=" + Uri.encode(myapp.getUserimg());
                WXMediaMessage msg = new WXMediaMessage(webpage);
                // Random title from MyUtils; the description is contentExtra.
                msg.title = MyUtils.getRandomTitle();
                msg.description = contentExtra;
                // Thumbnail is scaled to 200x200 from the post image, and the full bitmap is
                // recycled once scaled.
                Bitmap bmp = BitmapFactory.decodeFile(imgpath.replaceAll("file://", ""));
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                bmp.recycle();
                msg.setThumbImage(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // transaction is the current time in milliseconds, used as a request id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // 发送给微信好友
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wapi.sendReq(req);
                shareType = "微信好友";
                ifShareWx = true;
                // Cleared so the publish_shareWechat handler does not send it a second time.
                weChatChecked = false;
            } else if (!installed) {
                makeText("您还没有安装微信客户端，请先安装哦~");
            } else if (!supportAPI) {
                makeText("您目前的微信版本不支持哦~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信朋友圈分享
     */
    public void shareWechatMoments(String pkid) {

        try {
            // Same link and thumbnail as shareWechat, sent to the timeline scene.
            boolean installed = wapi.isWXAppInstalled();
            boolean supportAPI = wapi.isWXAppSupportAPI();
            if (installed && supportAPI) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = myapp.getPostShareIp() + "pupkid=" + pkid + "&pubid=" + pkid + "&tag=staging&recommend="
                        + myapp.getPfprofileId() + "&nickname=" + Uri.encode(myapp.getNickname()) + "&shareFace=" + Uri.encode(myapp.getUserimg());
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = MyUtils.getRandomTitle();
                msg.description = contentExtra;
                Bitmap bmp = BitmapFactory.decodeFile(imgpath.replaceAll("file://", ""));
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                bmp.recycle();
                msg.setThumbImage(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // 发送到朋友圈 SendMessageToWX.Req.WXSceneTimeline
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wapi.sendReq(req);
                shareType = "朋友圈";
                ifShareWx = true;
                // Cleared once sent, as weChatChecked is in shareWechat.
                friendChecked = false;
            } else if (!installed) {
                makeText("您还没有安装微信客户端，请先安装哦~");
            } else if (!supportAPI) {
                makeText("您目前的微信版本不支持哦~");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any error the chat share still runs if chosen, and the screen closes.
            if (weChatChecked) {
                shareWechat(mPkid);
            }
            closeAcitvity();
        }
    }

    /**
     * 分享微博
     */
    public void shareWeibo(String pkid) {

        try {
            // The dialog stays until a Weibo callback or continueToShare hides it.
            showProgressDialog();
            // A stored valid token shares at once; otherwise login runs first and
            // AuthListener.onComplete calls upload with mPkid.
            mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            //判断Token是否有效 没有调用登录
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                upload(pkid);
            } else {
                mSsoHandler.authorize(new AuthListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续弹框分享到其他第三方
     */
    private void continueToShare() {
        // Next steps after Weibo ends without success: Moments, else WeChat chat and close, else
        // close.
        hideProgressDialog();
        if (friendChecked) {
            shareWechatMoments(mPkid);
        } else if (weChatChecked) {
            shareWechat(mPkid);
            closeAcitvity();
        } else {
            closeAcitvity();
        }
    }

    /**
     * 分享发布成功后的页面处理
     *
     * @param event
     */
    public void onEventMainThread(Event.ProductDetailedImageClickEvent event) {
        // publish_shareWechat sends a pending WeChat chat share and closes; the selhouse cases
        // fill the house fields.
        if (event.getTag().equals("publish_shareWechat")) {
            if (weChatChecked) {
                shareWechat(mPkid);
            }
            closeAcitvity();
        } else if (event.getTag().equals("selhouse")) {
            house_type_tv.setText("户型:" + event.getTitle());
        } else if (event.getTag().equals("selhouse_type")) {
            house_type_tv1.setText(event.getTitle());
            // Golden text marks a value as chosen.
            house_type_tv1.setTextColor(getResources().getColor(R.color.golden));
        } else if (event.getTag().equals("selhouse_style")) {
            house_style_tv1.setText(event.getTitle());
            house_style_tv1.setTextColor(getResources().getColor(R.color.golden));
        }
    }

    /**
     * 微信分享的回调
     *
     * @param event
     */
    public void onEventMainThread(Event.WechatEvent event) {
        // Records the share result once, with the label set by the share method, then forgets it.
        if (ifShareWx) {
            ifShareWx = false;
            if ("succ".equals(event.getTag())) {
                //分享成功
                UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, "", shareType, "success", myapp.getPfprofileId(), myapp.getNickname());
            } else if ("failed".equals(event.getTag())) {
                //分享失败
                UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, "", shareType, "failed", myapp.getPfprofileId(), myapp.getNickname());
            }
            shareType = "";
        }
    }

    /**
     * 上传带图片的微博。
     * upload with image
     *
     */
    public void upload(final String pkid) {
        try {
            // The nickname is encoded with URLEncoder here, so spaces become "+", unlike
            // Uri.encode in the WeChat shares.
            String nickName = URLEncoder.encode(myapp.getNickname(), "utf-8");
            String content = myapp.getPostShareIp() + "pupkid=" + pkid + "&pubid=" + pkid + "&tag=staging&recommend="
                    + myapp.getPfprofileId() + "&nickname=" + nickName + "&shareFace=" + Uri.encode(myapp.getUserimg());
            // The short link is fetched off the main thread; onPostExecute runs on the main thread
            // and builds the post.
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String ... params) {
                    return ShortUrlUtils.getShortUrl(params[0]);
                }

                @Override
                protected void onPostExecute(String shortUrl) {
                    // Text is capped at 140 characters: 139 stays whole, 200 is cut to the first
                    // 140, and the short link is appended after it.
                    String contentStr = contentExtra.length() > 139 ? contentExtra.substring(0,140) : contentExtra;
                    String content = contentStr + shortUrl;
                    WeiboParameters params = new WeiboParameters(Constants.getWeiBoAppKey());
                    // The image is attached as a bitmap read from imgpath.
                    Bitmap loacalBitmap2 = BitmapUtils.getLoacalBitmap2(imgpath.replaceAll("file://", ""));
                    params.put("status", content);
                    params.put("pic", loacalBitmap2);
                    params.put("access_token", mAccessToken.getToken());
                    // Posts to the Weibo statuses/share endpoint with the app key, status, picture
                    // and token.
                    new AsyncWeiboRunner(PublishViewActivity.this).requestAsync("https://api.weibo.com/2/statuses/share.json", params, "POST", new RequestListener() {
                        @Override
                        public void onWeiboException(WeiboException e) {
                            // A failure is recorded and the chain continues to the WeChat shares.
                            makeText("微博分享失败");
                            UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, contentExtra, "微博", "failed", myapp.getPfprofileId(), myapp.getNickname());
                            continueToShare();
                        }

                        @Override
                        public void onComplete(String response) {
                            makeText("微博分享成功");
                            UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, contentExtra, "微博", "success", myapp.getPfprofileId(), myapp.getNickname());
                            hideProgressDialog();
                            // On success the chain continues with the same pkid.
                            if (friendChecked) {
                                shareWechatMoments(pkid);
                            } else if (weChatChecked) {
                                shareWechat(pkid);
                                closeAcitvity();
                            } else {
                                closeAcitvity();
                            }
                        }
                    });
                }
            }.execute(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each row toggles its flag and selected state, and the choice is stored so the next visit
        // starts with it.
        switch (v.getId()) {
            case R.id.ll_friend://告诉好友
                if (friendChecked) {
                    friendChecked = false;
                    ll_friend.setSelected(false);
                } else {
                    friendChecked = true;
                    ll_friend.setSelected(true);
                }
                share.edit().putBoolean("friendIfSelected", friendChecked).commit();
                break;
            case R.id.ll_wechat://告诉微信好友
                if (weChatChecked) {
                    weChatChecked = false;
                    ll_wechat.setSelected(false);
                } else {
                    weChatChecked = true;
                    ll_wechat.setSelected(true);
                }
                share.edit().putBoolean("weChatIfSelected", weChatChecked).commit();
                break;
            case R.id.ll_weibo://分享新浪微博
                if (weiboChecked) {
                    weiboChecked = false;
                    ll_weibo.setSelected(false);
                } else {
                    weiboChecked = true;
                    ll_weibo.setSelected(true);
                }
                share.edit().putBoolean("weiboIfSelected", weiboChecked).commit();
                break;
        }
    }

    /**
     * 打开房间图片,进行选择
     *
     * @param view
     */
    public void openHouseRoom(View view) {
        // Maps the tapped room image to its tag and title; an unknown id leaves both empty.
        String roomTag = "";
        String roomTitle = "";
        switch (view.getId()) {
            case R.id.room_huxing_img:
                roomTag = "huxing";
                roomTitle = "户型";
                break;
            case R.id.room_xuanguan_img:
                roomTag = "xuanguan";
                roomTitle = "玄关";
                break;
            case R.id.room_keting_img:
                roomTag = "keting";
                roomTitle = "客厅";
                break;
            case R.id.room_chufang_img:
                roomTag = "chufang";
                roomTitle = "厨房";
                break;
            case R.id.room_canting_img:
                roomTag = "canting";
                roomTitle = "餐厅";
                break;
            case R.id.room_weishengjian_img:
                roomTag = "weishengjian";
                roomTitle = "卫生间";
                break;

            case R.id.room_woshi_img:
                roomTag = "woshi";
                roomTitle = "卧室";
                break;
            case R.id.room_shufang_img:
                roomTag = "shufang";
                roomTitle = "书房";
                break;

            case R.id.room_ertongfang_img:
                roomTag = "ertongfang";
                roomTitle = "儿童房";
                break;
            case R.id.room_yimaojian_img:
                roomTag = "yimaojian";
                roomTitle = "衣帽间";
                break;
        }
        List<PublishHouseRoomObj> roomlist = new ArrayList<PublishHouseRoomObj>();
        // Looks up the photos already chosen for that tag; the last matching slot wins.
        if (houseRoomlist != null && houseRoomlist.size() > 0) {
            for (int i = 0; i < houseRoomlist.size(); i++) {
                if (houseRoomlist.get(i).roomTag.equals(roomTag)) {
                    roomlist = houseRoomlist.get(i).roomList;
                }
            }
        }
        Intent intent = new Intent(PublishViewActivity.this, PublishViewForHouseRoomListActivity.class);
        intent.putExtra("tag", roomTag);
        intent.putExtra("title", roomTitle);
        // Existing photos are passed only when there are some, so the room screen otherwise starts
        // empty.
        if (roomlist != null && roomlist.size() > 0) {
            intent.putExtra("roomlist", (Serializable) roomlist);
        }
        startActivity(intent);
    }

    /*实现定位回调监听*/
    private BDLocationListener mListener = new BDLocationListener() {

        // Called by the location service for each result while registered in initView or the
        // toggle listener; onStop removes it.
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result is ignored.
            if (null != location) {
                StringBuffer sb = new StringBuffer();
                //获取省
                String province = location.getProvince();
                if (!TextUtils.isEmpty(province)) {
                    sb.append(province);
                }
                //获取城市
                String city = location.getCity();
                if (!TextUtils.isEmpty(city)) {
                    sb.append(city);
                }
                //获取区域信息
                String district = location.getDistrict();
                if (!TextUtils.isEmpty(district)) {
                    sb.append(district);
                }
                String detail = location.getAddrStr();
                if (!TextUtils.isEmpty(detail)) {
                } else {
                }
            }
        }
    };

    /**
     * 把字符串解析为JSON对象,解析失败返回null
     *
     * @param TagStr
     * @return
     */
    private JSONObject getAtObj(String TagStr) {
        // Used by onCreate to decide whether the title's last "-.-" piece is JSON: {"a":1} gives
        // an object, "hello" gives null.
        try {
            return new JSONObject(TagStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加自定义标签
     *
     * @param content
     * @return
     */
    private void addTags(String content) {
        // Scans for "#label# " pairs and adds each label to tags; -1 means no '#' is open.
        int sPosition = -1;
        int length = content.length();
        for (int i = 0; i < length; i++) {
            char item = content.charAt(i);
            char anotherItem;
            // Past the last character the next one counts as a space, so a closing '#' at the very
            // end also closes.
            if (i + 1 != length) {
                anotherItem = content.charAt(i + 1);
            } else {
                anotherItem = ' ';
            }
            if ((String.valueOf(item)).equals("#")) {
                if (sPosition < 0) {
                    sPosition = i;
                } else if ((String.valueOf(item)).equals("#") && (String.valueOf(anotherItem)).equals(" ")) {
                    sPosition += 1;
                    int position = i;
                    String tagString = content.substring(sPosition, position);
                    tags.add(tagString);
                    sPosition = -1;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with data go to the Weibo SSO handler and to Tencent first.
        if (data != null) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            if (mTencent != null) {
                mTencent.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Request 10 returns from the app settings screen opened by startSetting; a granted camera
        // permission then gets a thank-you message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                int camerarp = ContextCompat.checkSelfPermission(PublishViewActivity.this, Manifest.permission.CAMERA);
                if (camerarp == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PublishViewActivity.this, "非常感谢您的同意", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press opens the exit confirmation instead of leaving; held-key repeats go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            openbreak(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void openbreak(View view) {
        // The Exit screen gets the tag closePublish, the tag the PublishViewEvent handler turns
        // into finish.
        Intent intent = new Intent(this, Exit.class);
        intent.putExtra("tag", "closePublish");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the sign-in clock, stops receiving events and empties the shared image list so a
        // later publish starts without these images.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        myapp.getItemlist().clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 100 comes from the add-image button; a grant opens the picker with the same
        // extras, a refusal explains and offers settings.
        if (requestCode == 100 && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PublishViewActivity.this, "非常感谢您的同意,再会", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(PublishViewActivity.this, PhotoSelectionMenuDialog.class);
                    intent.putExtra("imgMaxNum", imgMaxNum);
                    intent.putExtra("act", "PublishViewActivity");
                    startActivity(intent);
                } else {
                    startAlertDiaLog();
                }
            }
        }
    }

    public void startAlertDiaLog() {
        // Explains the camera need; the positive button opens app settings, the negative one only
        // shows a message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("说明");
        builder.setMessage("需要相机权限 去拍照");
        builder.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startSetting();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(PublishViewActivity.this, "当您点击我们会再次询问", Toast.LENGTH_SHORT).show();
            }


        });
        builder.create();
        builder.show();
    }

    public void startSetting() {
        // Opens this app's details page in system settings with request code 10, handled in
        // onActivityResult.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 10);
    }

    @Override
    public String getActivityName() {
        // Fixed name returned to the base class.
        return "PublishViewActivity";
    }

    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Toast.makeText(PublishViewActivity.this, "成功授权", Toast.LENGTH_LONG).show();
            // Parses the token from the bundle; a valid one is saved and used to share at once.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(PublishViewActivity.this, mAccessToken);

                upload(mPkid);
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code");
                // An invalid token shows the failure with any returned code and hides the dialog;
                // unlike onCancel, this branch does not go on to the WeChat shares.
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(PublishViewActivity.this, message, Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(PublishViewActivity.this, "取消授权", Toast.LENGTH_LONG).show();
            // Cancelling records a failed share and moves on to the WeChat shares.
            UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, "", "微博", "failed", myapp.getPfprofileId(), myapp.getNickname());
            continueToShare();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Same as cancel, after showing the exception message.
            Toast.makeText(PublishViewActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            UmengUtils.onShareInfoEvent(getApplicationContext(), "post", mPkid, "", "微博", "failed", myapp.getPfprofileId(), myapp.getNickname());
            continueToShare();
        }
    }

    //检测输入的 @人员 和 #标签
    private TextWatcher textWatcher = new TextWatcher() {
        // Tracks mention and tag typing: "hi @" sets personlength 4, "hi @b" shows the list and
        // searches "b", and deleting back to "hi " closes it.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //检测@人员
            if (s.toString().endsWith("@")) {
                ispersonlistshow = true;
                personlength = s.length();
            }
            // Text shorter than the remembered length means the trigger character was deleted.
            if (s.toString().length() < personlength) {
                //删除
                ispersonlistshow = false;
                personlength = 0;
                if (person_list.getVisibility() == View.VISIBLE) {
                    person_list.setVisibility(View.GONE);
                }
                if (otherLayout.getVisibility() == View.GONE) {
                    otherLayout.setVisibility(View.VISIBLE);
                }
            }
            if (ispersonlistshow) {
                int length = s.length();
                if (length > personlength) {
                    if (person_list.getVisibility() == View.GONE) {
                        person_list.setVisibility(View.VISIBLE);
                    }
                    if (otherLayout.getVisibility() == View.VISIBLE) {
                        otherLayout.setVisibility(View.GONE);
                    }
                    // One search request per change while the list is open.
                    getAllPerson(s.toString().substring(personlength, s.length()));
                }
            }

            //检测 # 标签
            if (s.toString().endsWith("#")) {
                // Same logic for '#', with taglength and tag_list.
                istaglistshow = true;
                taglength = s.length();
            }
            if (s.toString().length() < taglength) {
                //删除
                istaglistshow = false;
                taglength = 0;
                if (tag_list.getVisibility() == View.VISIBLE) {
                    tag_list.setVisibility(View.GONE);
                }
                if (otherLayout.getVisibility() == View.GONE) {
                    otherLayout.setVisibility(View.VISIBLE);
                }
            }
            if (istaglistshow) {
                int length = s.length();
                if (length > taglength) {
                    if (tag_list.getVisibility() == View.GONE) {
                        tag_list.setVisibility(View.VISIBLE);
                    }
                    if (otherLayout.getVisibility() == View.VISIBLE) {
                        otherLayout.setVisibility(View.GONE);
                    }
                    getAllTag(s.toString().substring(taglength, s.length()));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * 根据选择到的表,根据tags添加相应的表单
     *
     * @param isInitPic   是用于选图片的时候使用
     * @param isInitTopic 是否为话题表单
     */
    private void onFormSelected(boolean isInitPic, boolean isInitTopic) {
        // Three layout cases: product_release, a form that displays a post or a topic form, and
        // any other form, which hides the post editor and shows its description as the header.
        tv_add_form_status.setText(checkedFormData.getDescribe());
        // Product forms carry the company id and show the image hint but no address row.
        if ("product_release".equals(checkedFormData.getType())) {//发布品牌
            checkedFormData.setCompanyid(myapp.getCompanyid());
            add_pimg_info.setVisibility(View.VISIBLE);
            add_address_lay.setVisibility(View.GONE);
        } else if ("yes".equals(checkedFormData.isdisplaypost) || isInitTopic) {//是否弹框

        } else {
            //如果不弹框,那么将描述信息显示在标题上
            //移除图片文本编辑组合框
            ll_pic_text_container.setVisibility(View.GONE);
            // In this case publishImage sends the form description as the text, so the post editor
            // and menus are hidden.
            head_title_txt.setText(checkedFormData.getDescribe());
            menu_lay.setVisibility(View.GONE);
            publish_third_tv.setVisibility(View.GONE);
            publish_third_lay.setVisibility(View.GONE);
            house_add_room_tv.setVisibility(View.GONE);
            house_add_room_lay.setVisibility(View.GONE);
            imgaddress_lay.setVisibility(View.GONE);

            publish_third_tv.setVisibility(View.GONE);
            publish_third_lay.setVisibility(View.GONE);

            house_type_tag.setVisibility(View.GONE);
            house_acreage_tag.setVisibility(View.GONE);
            house_style_tag.setVisibility(View.GONE);
            house_title_tag.setVisibility(View.GONE);
            house_price_tag.setVisibility(View.GONE);
            house_add_room_tv.setVisibility(View.GONE);
            house_add_room_lay.setVisibility(View.GONE);
            house_location_tag.setVisibility(View.GONE);
            house_location_tag_p.setVisibility(View.GONE);
        }
        // The hint is the fill-in string, the form description and a suffix string.
        content_edit.setHint(UIUtils.getString(R.string.publish_please_fill_in) + checkedFormData.getDescribe() + getString(R.string.pva12));
        // Cleared so choosing a form again does not keep the previous form's fields.
        needEditMetadatas.clear();
        // Only forms with isedit "y" get an editable list; others hide it.
        if ("y".equals(checkedFormData.getIsedit())) {
            List<FormMetaAttributes> metadatas = checkedFormData.getMetadata();
            if ("purchase_note".equals(checkedFormData.getType())) {
                // purchase_note forms set a fixed friendIds value for atfriend and drop the
                // inquiry_detail attribute from the form.
                friendIds = "Mfpe4c9cb7cej6yth2bc";
                //去除询价内容选项
                if (metadatas != null && metadatas.size() > 0) {
                    for (int i = 0; i < metadatas.size(); i++) {
                        FormMetaAttributes formMetaAttributes = metadatas.get(i);
                        if ("inquiry_detail".equals(formMetaAttributes.getAttribut_physicalname())) {
                            metadatas.remove(formMetaAttributes);
                        }
                    }
                }
            } else {
                friendIds = "";
            }
            //取出所有需要编辑的项目
            if (metadatas != null && metadatas.size() > 0) {
                for (FormMetaAttributes formMetaAttributes : metadatas) {
                    // Attributes flagged isedit "y" are listed; others stay in the form but are
                    // not shown.
                    if ("y".equals(formMetaAttributes.getIsedit())) {
                        needEditMetadatas.add(formMetaAttributes);
                    }
                }
            }
            if (needEditMetadatas.size() > 0) {
                // The adapter gets isInitPic and routes its callbacks to the category, class and
                // option pickers; the other callbacks do nothing here.
                adapter = new FormMetaDataAdapter(isInitPic, needEditMetadatas, this, new FormMetaDataAdapter.OnClickEventListener() {
                    @Override
                    public void getCategorys(final FormMetaAttributes item) {
                        //获取品牌产品的详细目录
                        openProductCategory(item);
                    }

                    @Override
                    public void getParticipants(final FormMetaAttributes item) {
                    }

                    @Override
                    public void dateDialog(final FormMetaAttributes item) {
                    }

                    @Override
                    public void checkBoxDialog(FormMetaAttributes item) {
                    }

                    @Override
                    public void getKeyformDatalist(FormMetaAttributes item) {
                        //打开分类选择页面
                        curItem = item;
                        // Remembers the attribute so the selClassData event can write the pick
                        // into it.
                        Intent intent = new Intent(PublishViewActivity.this, SelClassActivity.class);
                        intent.putExtra("tag", item.getDatatag());
                        startActivity(intent);
                    }

                    @Override
                    public void getpurchaseDetail(String type) {
                    }

                    @Override
                    public void selectPNumberDialog(FormMetaAttributes item) {
                    }

                    @Override
                    public void openGoodsInfo(View view, FormMetaAttributes item) {
                    }

                    @Override
                    public void jumpToTask(FormMetaAttributes item) {
                    }

                    @Override
                    public void getFunds(FormMetaAttributes item) {
                    }

                    @Override
                    public void selectDialog(final FormMetaAttributes item) {
                        // 弹出选择框的item
                        showSingleSelectDialog(item);
                    }
                });
                // Topic forms list their fields in place of content_edit.
                if (isInitTopic) {
                    lv_publisher_form_list_fortopic.setAdapter(adapter);
                    lv_publisher_form_list_fortopic.setVisibility(View.VISIBLE);
                    content_edit.setVisibility(View.GONE);
                } else {
                    lv_publisher_form_list.setAdapter(adapter);
                    lv_publisher_form_list.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A non-editable form hides the matching list; topic forms get content_edit back.
            if (isInitTopic) {
                lv_publisher_form_list_fortopic.setVisibility(View.GONE);
                content_edit.setVisibility(View.VISIBLE);
            } else {
                lv_publisher_form_list.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Function: 获取选择项目的数据
     */
    private void getFormDatalist(final FormMetaAttributes item) {
        try {
            // Loads choices for an attribute's datatag and opens a single-choice dialog when there
            // are any.
            String url = myapp.getIpaddress() + "/customize/control/getformDatalist;jsessionid=" + myapp.getSessionId();
            RequestParams requestParams = new RequestParams();
            requestParams.put("tag", item.getDatatag());
            requestParams.add("pfid", myapp.getPfprofileId());
            requestParams.add("classname", "");
            WxhAsyncHttpClient.post(url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failure only closes the dialog.
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // Only retCode "0" with a non-empty data array opens the dialog; any
                            // other reply does nothing.
                            if (jsonObject.has("retCode") && !jsonObject.isNull("retCode") && "0".equals(jsonObject.getString("retCode"))) {
                                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    if (dataArray.length() > 0) {
                                        ArrayList<FormDatalist> formDatalist = new ArrayList<FormDatalist>();
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            FormDatalist list = GsonUtils.fromJson(dataArray.getJSONObject(i).toString(), FormDatalist.class);
                                            formDatalist.add(list);
                                        }
                                        if (formDatalist.size() > 0) {
                                            showFormDataListDialog(formDatalist, item);

                                        }
                                    }
                                }
                            }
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
     * Function: 根据获取到的数据打开弹框,并赋值给相应的属性
     */
    private void showFormDataListDialog(ArrayList<FormDatalist> data, final FormMetaAttributes item) {
        // The prompt is the attribute's emptytext, or "please select" plus its name.
        String emptyPromptText = item.getEmptytext();
        if (TextUtils.isEmpty(emptyPromptText)) {
            emptyPromptText = UIUtils.getString(R.string.please_select) + item.getAttribute_name();
        }
        SingleFormDataListDialog dialogFragment = new SingleFormDataListDialog();
        dialogFragment.setInit(PublishViewActivity.this, data, emptyPromptText);
        dialogFragment.setOnOptionCheckedListener(new SingleFormDataListDialog.OnOptionCheckedListener() {
            @Override
            public void onOptionChecked(FormDatalist data) {
                // The pick sets both the shown value and the key, then redraws the form list.
                item.setAttribute_stringvalue(data.value);
                item.setAttribute_keyvalue(data.key);
                adapter.notifyDataSetChanged();
            }
        });
        dialogFragment.show(getFragmentManager(), "SingleFormDataListDialog");
    }

    /**
     * Function: 打开产品详细目录
     */
    private void openProductCategory(final FormMetaAttributes item) {
        try {
            // Loads categories under typeID, keeps those with second-level entries, and opens the
            // picker when any remain.
            showProgressDialog();
            String url = myapp.getIpaddress() + "/customize/control/newlistAllCategory";
            RequestParams requestParams = new RequestParams();
            requestParams.put("sessionId", myapp.getSessionId());
            requestParams.add("businessId", myapp.getBusinessid());
            // typeID was settled in onCreate from the extra or the form metadata.
            requestParams.add("topcategoryid", typeID);
            WxhAsyncHttpClient.post(url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        JSONArray dataArray = new JSONArray(responseString);
                        if (dataArray.length() > 0) {
                            clist = new ArrayList<Category>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                Category ca = GsonUtils.fromJson(dataArray.getJSONObject(i).toString(), Category.class);
                                List<Category.Categoryone> categoryone = ca.getCategorytwolist();
                                // Categories without second-level entries are dropped.
                                if (categoryone != null && categoryone.size() > 0) {
                                    clist.add(ca);
                                }
                            }
                            if (clist != null && clist.size() > 0) {
                                openSelectCategoryDialog(clist, item);
                            }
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
     * 产品详细目录的选择弹框
     */
    private void openSelectCategoryDialog(ArrayList<Category> data, final FormMetaAttributes item) {
        SelectCategoryDialog sc = new SelectCategoryDialog();
        sc.setInit(PublishViewActivity.this, myapp, data, new SelectCategoryDialog.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(String keyName, String firstId, String secondId) {
                // A pick stores the name, cascade level "2" and both ids in the attribute.
                item.setAttribute_stringvalue(keyName);
                item.setCascade_levels("2");
                item.setFirst_cascade_id(firstId);
                item.setSecond_cascade_id(secondId);
                // categoryIds joins the ids with '#': 10 and 25 give "10#25".
                categoryIds = firstId + "#" + secondId;
                adapter.notifyDataSetChanged();
            }
        });
        sc.show(getFragmentManager(), "SelectFriendDialog");
    }

    /**
     *
     * 弹出单个选择框的方法
     * @param item
     */
    private void showSingleSelectDialog(final FormMetaAttributes item) {
        // Options are the attribute's value_set, in order.
        List<OptionInfo> options = new ArrayList<OptionInfo>();
        for (String s : item.getValue_set()) {
            OptionInfo oi = new OptionInfo(s);
            options.add(oi);
        }
        SingleSelectionListDialog dialogFragment = new SingleSelectionListDialog();
        dialogFragment.setInit(PublishViewActivity.this, options, UIUtils.getString(R.string.publish_choice) + item.getAttribute_name());
        dialogFragment.setOnOptionCheckedListener(new SingleSelectionListDialog.OnOptionCheckedListener() {
            @Override
            public void onOptionChecked(int index, OptionInfo info) {
                // Only the option text is stored; the key is left as it was.
                item.setAttribute_stringvalue(info.getOption());
                adapter.notifyDataSetChanged();
            }
        });
        dialogFragment.show(getFragmentManager(), "SingleSelectionListDialog");
    }


}
