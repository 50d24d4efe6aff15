/*
 * Shows and edits the self-employed business record for the logged-in profile. On create and on
 * every resume, getData fetches the profile's record; when one exists, the entry form is swapped
 * for a read-only summary, and the status decides which extra sections appear. Images for the ID
 * card front and back, a portrait and three signed documents come from the ID-card camera, the
 * system camera, CameraActivity, the gallery or uCrop. onActivityResult stores each path both as
 * the ImageView's tag and in a matching field. upload, uploadInfo and uploadCNS read those paths
 * back, check that the files exist and post multipart forms, and mTag from the launching intent
 * decides which photos they require and which events follow.
 */
package com.welreno.slzb.silunew;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.dataobject.SiluProfessionObj;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.product.ProductImageGalleryActivity;
import com.welreno.slzb.shopingcart.CameraActivity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.user.GiftCardSuccActivity;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoMenuDialog;
import com.welreno.slzb.util.dialog.ShareIdentifyDialog;
import com.welreno.slzb.util.dialog.SiluSelectProfessionDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.file.FileUtils;
import com.welreno.slzb.util.widget.ClearEditText;
import com.welreno.slzb.util.widget.CustomKeyboard;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wildma.idcardcamera.camera.IDCardCamera;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from BaseProductShareActivity that are not declared here: myapp,
 * makeText, showProgressDialog, hideProgressDialog, setShareParam, shareQQ and shareWechat. Views
 * marked with ViewInject are looked up by id rather than assigned in this class, so every one of
 * them is expected to exist in activity_self_employed_person.
 */
public class SelfEmployedPersonActivity extends BaseProductShareActivity {
    /**
     * Request codes for startActivityForResult. SELECT_PICTURE is the gallery, TAKE_MIANGUAN_PHOTO
     * is the system camera, and TAKE_PHOTO is CameraActivity. UPLOAD_SUCC is only ever matched in
     * onActivityResult, where it forwards identifyId and status to the caller and closes this
     * screen.
     */
    private static final int SELECT_PICTURE = 3;
    /**
     * Resolved once, when the class loads, from the external storage root. take() creates the
     * directory on demand before the system camera writes curPhotoName into it.
     */
    private static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/silu/image/";
    private static final int TAKE_MIANGUAN_PHOTO = 4;
    public static final int TAKE_PHOTO = 1;
    public static final int UPLOAD_SUCC = 2;

    /**
     * Created in initView. getData's success callback calls hideKeyboard on it, which works
     * because that callback is posted to the main thread and runs only after onCreate has
     * returned.
     */
    private CustomKeyboard mCustomKeyboard;
    /**
     * Read from the launching intent's "tag" extra; it is null when the extra is absent. getData
     * overwrites it with "add" when the server reports a non-zero retCode. Any value containing
     * "add" makes upload require and send an ID number. The two values "addA-1-B-1-C-5" and
     * "addA-1-B-3-C-5" skip every photo check in upload and uploadInfo.
     */
    private String mTag;
    /**
     * Holds the id of the ImageView the user last tapped, set in showPhotoMenuDialog. take,
     * startCrop, handleCropResult and the gallery branch of onActivityResult all decide the target
     * slot from it. onSaveInstanceState keeps it, so a result that arrives after the activity is
     * recreated still lands in the right slot.
     */
    private int currImgId;
    @ViewInject(id = R.id.modify_ll)
    LinearLayout mModifyLl;
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.upload_ll)
    LinearLayout mUploadLl;
    @ViewInject(id = R.id.share_ll)
    LinearLayout mShareLl;
    @ViewInject(id = R.id.save_btn)
    Button mSaveBtn;
    @ViewInject(id = R.id.zhizhao_img)
    ImageView zhizhao_img;
    @ViewInject(id = R.id.zhizhao_img_1)
    ImageView zhizhao_img_1;
    @ViewInject(id = R.id.zhizhao_img_2)
    ImageView zhizhao_img_2;
    @ViewInject(id = R.id.card_front_iv)
    ImageView mFrontImg;
    @ViewInject(id = R.id.front_tip_tv)
    TextView mFrontTipTv;
    @ViewInject(id = R.id.jyz_mianguan_tip_tv)
    TextView jyz_mianguan_tip_tv;
    @ViewInject(id = R.id.card_reverse_iv)
    ImageView mReverseImg;
    @ViewInject(id = R.id.up_img_yifajingyingchengnuoshu)
    ImageView up_img_yifajingyingchengnuoshu;
    @ViewInject(id = R.id.up_img_yifajingyingchengnuoshu_tv)
    TextView up_img_yifajingyingchengnuoshu_tv;
    @ViewInject(id = R.id.up_img_zhusuochengnuoshu)
    ImageView up_img_zhusuochengnuoshu;
    @ViewInject(id = R.id.up_img_zhusuochengnuoshu_tv)
    TextView up_img_zhusuochengnuoshu_tv;
    @ViewInject(id = R.id.up_img_fangwuzulin)
    ImageView up_img_fangwuzulin;
    @ViewInject(id = R.id.up_img_fangwuzulin_tv)
    TextView up_img_fangwuzulin_tv;
    @ViewInject(id = R.id.jyz_mianguan_iv)
    ImageView jyz_mianguan_iv;
    @ViewInject(id = R.id.zhizhao_lay)
    LinearLayout zhizhao_lay;
    @ViewInject(id = R.id.chengnuoshu_lay)
    LinearLayout chengnuoshu_lay;
    @ViewInject(id = R.id.show_lay)
    LinearLayout show_lay;
    @ViewInject(id = R.id.dengdaishenhe_tip_lay)
    LinearLayout dengdaishenhe_tip_lay;
    @ViewInject(id = R.id.add_lay)
    LinearLayout add_lay;
    @ViewInject(id = R.id.upload_btn)
    Button upload_btn;
    @ViewInject(id = R.id.status_tip_tv)
    TextView mStatusTipTv;
    @ViewInject(id = R.id.status_title_tv)
    TextView mStatusTitleTv;
    @ViewInject(id = R.id.status_img)
    ImageView mStatusImg;
    @ViewInject(id = R.id.reverse_tip_tv)
    TextView mReverseTipTv;
    @ViewInject(id = R.id.name_tip)
    TextView mNameTipTv;
    @ViewInject(id = R.id.edit_lianxirenxingming)
    ClearEditText edit_lianxirenxingming;
    @ViewInject(id = R.id.edit_shenfenzheng)
    ClearEditText edit_shenfenzheng;
    @ViewInject(id = R.id.edit_zhengzhimianmao)
    TextView edit_zhengzhimianmao;
    @ViewInject(id = R.id.edit_wenhuachengdu)
    TextView edit_wenhuachengdu;
    @ViewInject(id = R.id.edit_zhiyezhuangkuang)
    TextView edit_zhiyezhuangkuang;
    @ViewInject(id = R.id.edit_xingbie)
    TextView edit_xingbie;
    @ViewInject(id = R.id.edit_zuzhixingshi)
    ClearEditText edit_zuzhixingshi;
    @ViewInject(id = R.id.edit_jingyingfanwei)
    ClearEditText edit_jingyingfanwei;
    @ViewInject(id = R.id.edit_zihao)
    ClearEditText edit_zihao;
    @ViewInject(id = R.id.edit_lianxirendianhua)
    ClearEditText edit_lianxirendianhua;
    @ViewInject(id = R.id.edit_jingyingzhe)
    ClearEditText edit_jingyingzhe;
    @ViewInject(id = R.id.edit_jingyingzhezhusuo)
    ClearEditText edit_jingyingzhezhusuo;
    @ViewInject(id = R.id.down_img)
    Button down_img;
    @ViewInject(id = R.id.down_img_yfjy)
    Button down_img_yfjy;
    @ViewInject(id = R.id.down_img_zl)
    Button down_img_zl;
    @ViewInject(id = R.id.tv_jingyingchangsuo)
    TextView tv_jingyingchangsuo;
    @ViewInject(id = R.id.tv_jingyingfanwei)
    TextView tv_jingyingfanwei;
    @ViewInject(id = R.id.tv_jingyingzhexingming)
    TextView tv_jingyingzhexingming;
    @ViewInject(id = R.id.tv_lianxirendianhua)
    TextView tv_lianxirendianhua;
    @ViewInject(id = R.id.tv_lianxirenxingming)
    TextView tv_lianxirenxingming;
    @ViewInject(id = R.id.tv_renyuanzhusuo)
    TextView tv_renyuanzhusuo;
    @ViewInject(id = R.id.tv_shenqingjindu)
    TextView tv_shenqingjindu;
    @ViewInject(id = R.id.tv_suoshuhangye)
    TextView tv_suoshuhangye;
    @ViewInject(id = R.id.tv_yingyezhizhao)
    TextView tv_yingyezhizhao;
    @ViewInject(id = R.id.tv_zihaomingcheng)
    TextView tv_zihaomingcheng;

    @ViewInject(id = R.id.customKeyboard)
    KeyboardView keyboardView;

    /**
     * Filled from the first object in getData's "data" array and read later by the document
     * buttons and uploadCNS. Each is null until a successful response has been parsed.
     */
    private String identno;
    private String realcard;
    private String taxnumber;
    private String phone;
    private String chengnuoshu;
    private String name;
    private String zhizhao;
    private String businesscode;
    private String businesssealimg;
    private String invoiceseal;
    private String businesssealimgcopy;

    private String businessname;
    private String bussinessadress;
    private String hangye;
    private String zhusuo;


    private String linkman;
    private String linkphone;
    private String enddate;
    private String status;
    private String statusvalue;
    private String pkid;

    /**
     * Copied from optional intent extras in initIntent. reUpload passes most of them on to the new
     * instance it starts.
     */
    private String mStatus;
    private String mName;
    private String mType;
    private String mOrderId;
    private String mIdentCode;
    private String mIdentifyId;
    private String mAddressId;
    private String mUrl;
    private String mTitle;
    private String mDesc;
    /**
     * Fallback paths for the two ID card photos, used whenever the ImageView tag is empty. They
     * are the only image paths that onSaveInstanceState saves; the portrait and document paths
     * begin as null again after the activity is recreated.
     */
    private String mFrontPath;
    private String mReversePath;

    /**
     * One fixed file name inside PHOTO_DIR, so each system-camera capture overwrites the one
     * before it. onActivityResult looks for exactly this file after the capture.
     */
    private String curPhotoName = "photo_mianguan.jpg";

    /**
     * Fallbacks for the three signed-document images, checked by uploadCNS when the matching
     * ImageView has no tag.
     */
    private String mYiFaJingYingPath;
    private String mZuLinPath;
    private String mChengNuoShuPath;
    PhotoMenuDialog photoDialog;
    /**
     * Option lists filled in onCreate, each handed to SiluSelectProfessionDialog by one of the
     * four picker fields in initView.
     */
    private ArrayList<SiluProfessionObj> siluZZMMObjs = new ArrayList<SiluProfessionObj>();
    private ArrayList<SiluProfessionObj> siluWHCDObjs = new ArrayList<SiluProfessionObj>();
    private ArrayList<SiluProfessionObj> siluZYZKObjs = new ArrayList<SiluProfessionObj>();
    private ArrayList<SiluProfessionObj> siluXBObjs = new ArrayList<SiluProfessionObj>();

    /**
     * Ids of the options last chosen in each picker, written by the dialog listeners in initView.
     */
    private String curSelZZMMId;
    private String curSelWHCDId;
    private String curSelZYZKId;
    private String curSelXBId;
    private String mMianGuanPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores what onSaveInstanceState stored. A missing key yields 0 for currImgId and null
        // for the paths.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt("currImgId");
            String front_path = savedInstanceState.getString("frontPath");
            String reverse_path = savedInstanceState.getString("reversePath");

            currImgId = index;
            mFrontPath = front_path;
            mReversePath = reverse_path;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_employed_person);


        // Each option pairs the id that the dialog hands back to the listener with the name that
        // is shown in the field. Lists are filled in the order of the add calls below.
        SiluProfessionObj siluProfessionObj1 = new SiluProfessionObj();
        siluProfessionObj1.id = "1";
        siluProfessionObj1.name = "群众";

        SiluProfessionObj siluProfessionObj2 = new SiluProfessionObj();
        siluProfessionObj2.id = "2";
        siluProfessionObj2.name = "共青团员";

        SiluProfessionObj siluProfessionObj3 = new SiluProfessionObj();
        siluProfessionObj3.id = "3";
        siluProfessionObj3.name = "中共预备党员";

        SiluProfessionObj siluProfessionObj3_1 = new SiluProfessionObj();
        siluProfessionObj3_1.id = "3";
        siluProfessionObj3_1.name = "中共党员";

        SiluProfessionObj siluProfessionObj4 = new SiluProfessionObj();
        siluProfessionObj4.id = "4";
        siluProfessionObj4.name = "民革会员";

        SiluProfessionObj siluProfessionObj5 = new SiluProfessionObj();
        siluProfessionObj5.id = "5";
        siluProfessionObj5.name = "民盟盟员";

        SiluProfessionObj siluProfessionObj6 = new SiluProfessionObj();
        siluProfessionObj6.id = "6";
        siluProfessionObj6.name = "民建会员";

        SiluProfessionObj siluProfessionObj7 = new SiluProfessionObj();
        siluProfessionObj7.id = "7";
        siluProfessionObj7.name = "民进会员";

        SiluProfessionObj siluProfessionObj8 = new SiluProfessionObj();
        siluProfessionObj8.id = "8";
        siluProfessionObj8.name = "农工党党员";

        SiluProfessionObj siluProfessionObj9 = new SiluProfessionObj();
        siluProfessionObj9.id = "9";
        siluProfessionObj9.name = "致公党党员";

        SiluProfessionObj siluProfessionObj10 = new SiluProfessionObj();
        siluProfessionObj10.id = "10";
        siluProfessionObj10.name = "九三学社社员";

        SiluProfessionObj siluProfessionObj11 = new SiluProfessionObj();
        siluProfessionObj11.id = "11";
        siluProfessionObj11.name = "台盟盟员";

        SiluProfessionObj siluProfessionObj12 = new SiluProfessionObj();
        siluProfessionObj12.id = "12";
        siluProfessionObj12.name = "无党派民主人士";


        siluZZMMObjs.add(siluProfessionObj1);
        siluZZMMObjs.add(siluProfessionObj2);
        siluZZMMObjs.add(siluProfessionObj3);
        siluZZMMObjs.add(siluProfessionObj3_1);
        siluZZMMObjs.add(siluProfessionObj4);
        siluZZMMObjs.add(siluProfessionObj5);
        siluZZMMObjs.add(siluProfessionObj6);
        siluZZMMObjs.add(siluProfessionObj7);
        siluZZMMObjs.add(siluProfessionObj8);
        siluZZMMObjs.add(siluProfessionObj9);
        siluZZMMObjs.add(siluProfessionObj10);
        siluZZMMObjs.add(siluProfessionObj11);
        siluZZMMObjs.add(siluProfessionObj12);


        SiluProfessionObj siluWHCDObj1 = new SiluProfessionObj();
        siluWHCDObj1.id = "1";
        siluWHCDObj1.name = "本科";

        SiluProfessionObj siluWHCDObj2 = new SiluProfessionObj();
        siluWHCDObj2.id = "2";
        siluWHCDObj2.name = "大专";

        SiluProfessionObj siluWHCDObj3 = new SiluProfessionObj();
        siluWHCDObj3.id = "3";
        siluWHCDObj3.name = "初中";

        SiluProfessionObj siluWHCDObj4 = new SiluProfessionObj();
        siluWHCDObj4.id = "4";
        siluWHCDObj4.name = "硕士";

        siluWHCDObjs.add(siluWHCDObj1);
        siluWHCDObjs.add(siluWHCDObj2);
        siluWHCDObjs.add(siluWHCDObj3);
        siluWHCDObjs.add(siluWHCDObj4);

        SiluProfessionObj siluZYZKObj1 = new SiluProfessionObj();
        siluZYZKObj1.id = "1";
        siluZYZKObj1.name = "下岗失业人员";

        SiluProfessionObj siluZYZKObj2 = new SiluProfessionObj();
        siluZYZKObj2.id = "2";
        siluZYZKObj2.name = "高校毕业生";

        SiluProfessionObj siluZYZKObj3 = new SiluProfessionObj();
        siluZYZKObj3.id = "3";
        siluZYZKObj3.name = "残疾人";

        SiluProfessionObj siluZYZKObj4 = new SiluProfessionObj();
        siluZYZKObj4.id = "4";
        siluZYZKObj4.name = "退役士兵";

        SiluProfessionObj siluZYZKObj5 = new SiluProfessionObj();
        siluZYZKObj5.id = "5";
        siluZYZKObj5.name = "农民";

        SiluProfessionObj siluZYZKObj6 = new SiluProfessionObj();
        siluZYZKObj6.id = "6";
        siluZYZKObj6.name = "高校科技人员";

        SiluProfessionObj siluZYZKObj7 = new SiluProfessionObj();
        siluZYZKObj7.id = "7";
        siluZYZKObj7.name = "科研院所科技人员";

        SiluProfessionObj siluZYZKObj8 = new SiluProfessionObj();
        siluZYZKObj8.id = "8";
        siluZYZKObj8.name = "国有事业单位科技人员";

        SiluProfessionObj siluZYZKObj9 = new SiluProfessionObj();
        siluZYZKObj9.id = "9";
        siluZYZKObj9.name = "国有企业单位科技人员";

        SiluProfessionObj siluZYZKObj10 = new SiluProfessionObj();
        siluZYZKObj10.id = "10";
        siluZYZKObj10.name = "全日制高校学生";

        SiluProfessionObj siluZYZKObj11 = new SiluProfessionObj();
        siluZYZKObj11.id = "11";
        siluZYZKObj11.name = "其他";

        siluZYZKObjs.add(siluZYZKObj1);
        siluZYZKObjs.add(siluZYZKObj2);
        siluZYZKObjs.add(siluZYZKObj3);
        siluZYZKObjs.add(siluZYZKObj4);
        siluZYZKObjs.add(siluZYZKObj5);
        siluZYZKObjs.add(siluZYZKObj6);
        siluZYZKObjs.add(siluZYZKObj7);
        siluZYZKObjs.add(siluZYZKObj8);
        siluZYZKObjs.add(siluZYZKObj9);
        siluZYZKObjs.add(siluZYZKObj10);
        siluZYZKObjs.add(siluZYZKObj11);

        SiluProfessionObj siluXBObj1 = new SiluProfessionObj();
        siluXBObj1.id = "1";
        siluXBObj1.name = "男";


        SiluProfessionObj siluXBObj2 = new SiluProfessionObj();
        siluXBObj2.id = "2";
        siluXBObj2.name = "女";

        siluXBObjs.add(siluXBObj1);
        siluXBObjs.add(siluXBObj2);


        // initIntent has to run first, because getData logs mTag and initView reads mStatus, mTag,
        // mOrderId and mUrl. initView then creates mCustomKeyboard before any getData response can
        // arrive.
        initIntent();
        getData();
        initView();
    }

    /**
     * Because onResume follows onCreate, a fresh launch sends getData twice. Coming back from any
     * screen started here also refetches the record, which refreshes the status display after an
     * upload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }


    /**
     * "tag" is read unconditionally. Every other extra is read only when present, so a field with
     * no matching extra stays null. Later checks use TextUtils.isEmpty, which treats null and ""
     * alike.
     */
    private void initIntent() {
        Intent intent = getIntent();
        mTag = intent.getStringExtra("tag");
        if (intent.hasExtra("status")) {
            mStatus = intent.getStringExtra("status");
        }
        if (intent.hasExtra("name")) {
            mName = intent.getStringExtra("name");
        }

        if (intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");
        }
        if (intent.hasExtra("orderId")) {
            mOrderId = intent.getStringExtra("orderId");
        }
        if (intent.hasExtra("code")) {
            mIdentCode = intent.getStringExtra("code");
        }
        if (intent.hasExtra("addressId")) {
            mAddressId = intent.getStringExtra("addressId");
        }
        if (intent.hasExtra("identifyId")) {
            mIdentifyId = intent.getStringExtra("identifyId");
        }
        if (intent.hasExtra("shareUrl")) {
            mUrl = intent.getStringExtra("shareUrl");
        }
        if (intent.hasExtra("shareTitle")) {
            mTitle = intent.getStringExtra("shareTitle");
        }
        if (intent.hasExtra("shareDesc")) {
            mDesc = intent.getStringExtra("shareDesc");
        }
    }

    /**
     * Posts the session id, profile id and access token to getPersonBindbssiness2, with the
     * progress dialog shown during the call. A transport failure shows a retry toast. A reply
     * whose retCode is not "0" only sets mTag to "add", which leaves the entry form in place.
     */
    private void getData() {
        String url = myapp.getIpaddress() + "/customize/control/getPersonBindbssiness2;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("accesstoken", myapp.getAccesstoken());
        LogUtils.e("result", params.toString() + "&mTag" + mTag);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(responseString);
                    String retCode = jsonObject.optString("retCode");
                    String msg = jsonObject.optString("msg");
                    if ("0".equals(retCode)) {
                        // On an empty array, get(0) throws JSONException, which the catch below
                        // absorbs, so the entry form stays visible.
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        JSONObject dataJson = (JSONObject) dataArray.get(0);
                        if (dataJson != null) {
                            // getString throws when a key is missing. The first absent key
                            // therefore skips every assignment after it and the whole layout
                            // switch below.
                            businesscode = dataJson.getString("businesscode");
                            businessname = dataJson.getString("businessname");
                            linkman = dataJson.getString("linkman");
                            linkphone = dataJson.getString("linkphone");
                            zhizhao = dataJson.getString("zhizhao");
                            taxnumber = dataJson.getString("taxnumber");
                            statusvalue = dataJson.getString("statusvalue");
                            realcard = dataJson.getString("realcard");
                            phone = dataJson.getString("phone");
                            status = dataJson.getString("status");
                            hangye = dataJson.getString("hangye");
                            bussinessadress = dataJson.getString("bussinessadress");
                            name = dataJson.getString("name");
                            zhusuo = dataJson.getString("zhusuo");
                            pkid = dataJson.getString("pkid");
                            enddate = dataJson.getString("enddate");
                            chengnuoshu = dataJson.getString("chengnuoshu");
                            identno = dataJson.getString("identno");
                            businesssealimg = dataJson.getString("businesssealimg");
                            invoiceseal = dataJson.getString("invoiceseal");
                            businesssealimgcopy = dataJson.getString("businesssealimgcopy");

                            // Swaps the entry form for the summary: the form and save button are
                            // hidden, the custom keyboard is closed, and the summary and upload
                            // button are shown. The status checks below may hide upload_btn again.
                            add_lay.setVisibility(View.GONE);
                            mSaveBtn.setVisibility(View.GONE);
                            mCustomKeyboard.hideKeyboard();
                            show_lay.setVisibility(View.VISIBLE);
                            upload_btn.setVisibility(View.VISIBLE);

                            // The labels are not filled from fields of the same name. For example,
                            // tv_yingyezhizhao shows taxnumber and tv_jingyingfanwei shows
                            // businesscode.
                            tv_yingyezhizhao.setText(taxnumber);
                            tv_zihaomingcheng.setText(businessname);
                            tv_jingyingfanwei.setText(businesscode);
                            tv_lianxirendianhua.setText(linkphone);
                            tv_lianxirenxingming.setText(linkman);
                            tv_jingyingchangsuo.setText(bussinessadress);
                            tv_suoshuhangye.setText(hangye);
                            tv_renyuanzhusuo.setText(zhusuo);
                            tv_shenqingjindu.setText(statusvalue);
                            tv_jingyingzhexingming.setText(name);


                            // Only the exact status "wait" shows the pending tip. Any other value,
                            // including an unknown one, hides it.
                            if (status.equals("wait")) {
                                dengdaishenhe_tip_lay.setVisibility(View.VISIBLE);

                            } else {
                                dengdaishenhe_tip_lay.setVisibility(View.GONE);

                            }
                            // For "refuse" or "upload", the document upload section and its button
                            // are shown. For any other status both are hidden, which overrides the
                            // VISIBLE set above. With "pass", for example, upload_btn ends up
                            // hidden, chengnuoshu_lay is hidden and zhizhao_lay is shown.
                            if (status.equals("refuse") || status.equals("upload")) {
                                chengnuoshu_lay.setVisibility(View.VISIBLE);
                                upload_btn.setVisibility(View.VISIBLE);
                            } else {
                                chengnuoshu_lay.setVisibility(View.GONE);
                                upload_btn.setVisibility(View.GONE);
                            }
                            // "通过"
                            if (status.equals("pass")) {
                                zhizhao_lay.setVisibility(View.VISIBLE);
                                // Each of the three images is loaded and made clickable only when
                                // its URL is non-empty. An empty or null URL leaves that view
                                // without an image and without a click listener.
                                if (businesssealimg != null && !businesssealimg.equals("")) {
                                    ImageLoader.getInstance().displayImage(businesssealimg, zhizhao_img);
                                    zhizhao_img.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens ProductImageGalleryActivity on a one-item list
                                            // at index 0, so only the tapped image can be viewed.
                                            List<GalleryImage> imglist = new ArrayList<GalleryImage>();
                                            GalleryImage gelleryimg = new GalleryImage();
                                            gelleryimg.setUrl(businesssealimg);
                                            imglist.add(gelleryimg);
                                            Intent intent = new Intent(SelfEmployedPersonActivity.this, ProductImageGalleryActivity.class);
                                            Bundle b = new Bundle();
                                            intent.putExtra("index", 0);
                                            // The cast selects the Serializable overload of
                                            // putExtra for the list.
                                            intent.putExtra("imglist", (Serializable) imglist);
                                            intent.putExtras(b);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                if (businesssealimgcopy != null && !businesssealimgcopy.equals("")) {
                                    ImageLoader.getInstance().displayImage(businesssealimgcopy, zhizhao_img_1);
                                    zhizhao_img_1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            List<GalleryImage> imglist = new ArrayList<GalleryImage>();
                                            GalleryImage gelleryimg = new GalleryImage();
                                            gelleryimg.setUrl(businesssealimgcopy);
                                            imglist.add(gelleryimg);
                                            Intent intent = new Intent(SelfEmployedPersonActivity.this, ProductImageGalleryActivity.class);
                                            Bundle b = new Bundle();
                                            intent.putExtra("index", 0);
                                            intent.putExtra("imglist", (Serializable) imglist);
                                            intent.putExtras(b);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                if (invoiceseal != null && !invoiceseal.equals("")) {
                                    ImageLoader.getInstance().displayImage(invoiceseal, zhizhao_img_2);
                                    zhizhao_img_2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            List<GalleryImage> imglist = new ArrayList<GalleryImage>();
                                            GalleryImage gelleryimg = new GalleryImage();
                                            gelleryimg.setUrl(invoiceseal);
                                            imglist.add(gelleryimg);
                                            Intent intent = new Intent(SelfEmployedPersonActivity.this, ProductImageGalleryActivity.class);
                                            Bundle b = new Bundle();
                                            intent.putExtra("index", 0);
                                            intent.putExtra("imglist", (Serializable) imglist);
                                            intent.putExtras(b);
                                            startActivity(intent);
                                        }
                                    });
                                }

                            } else {
                                zhizhao_lay.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-zero retCode is taken to mean there is no record. Setting mTag to
                        // "add" makes a later upload validate and send the ID number.
                        mTag = "add";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        mTitleTv.setText("个体户信息");
        // A non-empty status from the intent shows the modify layout and hides save. Only "refuse"
        // and "wait" change the icon and texts; any other value keeps the layout defaults. Without
        // a status, the upload layout is shown unless mTag is one of the two codes that skip
        // photos.
        if (!TextUtils.isEmpty(mStatus)) {
            mModifyLl.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.GONE);
            if ("refuse".equals(mStatus)) {
                mStatusImg.setImageResource(R.mipmap.icon_uploaded_error);
                mStatusTitleTv.setText("身份证照片审核未通过～");
                mStatusTipTv.setText(getString(R.string.upload_error_tip));
            } else if ("wait".equals(mStatus)) {
                mStatusImg.setImageResource(R.mipmap.icon_uploaded_check);
                mStatusTitleTv.setText("身份证照片已上传 待审核～");
                mStatusTipTv.setText(getString(R.string.upload_checking_tip));
            }
        } else {
            if (!"addA-1-B-1-C-5".equals(mTag) && !"addA-1-B-3-C-5".equals(mTag)) {
                mUploadLl.setVisibility(View.VISIBLE);
            }
        }

        // The share area needs both an order id and a share URL. If either one is missing, it
        // stays hidden.
        if (!TextUtils.isEmpty(mOrderId) && !TextUtils.isEmpty(mUrl)) {
            mShareLl.setVisibility(View.VISIBLE);
        }

        // The custom keyboard types into edit_shenfenzheng only, and it starts hidden until that
        // field is touched.
        mCustomKeyboard = new CustomKeyboard(this, keyboardView, edit_shenfenzheng);
        mCustomKeyboard.hideKeyboard();


        // Returning false lets the EditText handle the touch as well, so it still gets the cursor
        // and focus while the custom keyboard opens.
        edit_shenfenzheng.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethod();
                mCustomKeyboard.showKeyboard();
                return false;
            }
        });
        edit_shenfenzheng.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only editor action id 5 is consumed. It reopens the custom keyboard and puts
                // focus back on the field; every other action returns false, so the default
                // handling runs.
                if (actionId == 5) {
                    closeInputMethod();
                    mCustomKeyboard.showKeyboard();

                    edit_shenfenzheng.setFocusableInTouchMode(true);
                    edit_shenfenzheng.setFocusable(true);
                    edit_shenfenzheng.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // Hides the custom keyboard as soon as the ID field loses focus, for example when another
        // input is tapped.
        edit_shenfenzheng.setMyOnFocusChangeListener(new ClearEditText.MyOnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mCustomKeyboard.hideKeyboard();
                }
            }
        });

        // Each tap builds a new dialog over the fixed option list. The listener stores the chosen
        // id, shows its name and dismisses the dialog; itemDialog is final so the listener can
        // reach it.
        edit_zhengzhimianmao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final SiluSelectProfessionDialog itemDialog = new SiluSelectProfessionDialog();
                itemDialog.setInit(SelfEmployedPersonActivity.this, myapp, siluZZMMObjs, new SiluSelectProfessionDialog.OnIdentitySelectListener() {
                    @Override
                    public void onIdentitySelect(SiluProfessionObj identity) {
                        String id = identity.id;
                        String textname = identity.name;
                        curSelZZMMId = id;
                        edit_zhengzhimianmao.setText(textname);
                        itemDialog.dismiss();
                    }
                }, "选择政治面貌");
                itemDialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }
        });

        edit_wenhuachengdu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final SiluSelectProfessionDialog itemDialog = new SiluSelectProfessionDialog();
                itemDialog.setInit(SelfEmployedPersonActivity.this, myapp, siluWHCDObjs, new SiluSelectProfessionDialog.OnIdentitySelectListener() {
                    @Override
                    public void onIdentitySelect(SiluProfessionObj identity) {
                        String id = identity.id;
                        String textname = identity.name;
                        curSelWHCDId = id;
                        edit_wenhuachengdu.setText(textname);
                        itemDialog.dismiss();
                    }
                }, "选择文化程度");
                itemDialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }
        });

        edit_zhiyezhuangkuang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final SiluSelectProfessionDialog itemDialog = new SiluSelectProfessionDialog();
                itemDialog.setInit(SelfEmployedPersonActivity.this, myapp, siluZYZKObjs, new SiluSelectProfessionDialog.OnIdentitySelectListener() {
                    @Override
                    public void onIdentitySelect(SiluProfessionObj identity) {
                        String id = identity.id;
                        String textname = identity.name;
                        curSelZYZKId = id;
                        edit_zhiyezhuangkuang.setText(textname);
                        itemDialog.dismiss();
                    }
                }, "选择职业状况");
                itemDialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }
        });

        edit_xingbie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final SiluSelectProfessionDialog itemDialog = new SiluSelectProfessionDialog();
                itemDialog.setInit(SelfEmployedPersonActivity.this, myapp, siluXBObjs, new SiluSelectProfessionDialog.OnIdentitySelectListener() {
                    @Override
                    public void onIdentitySelect(SiluProfessionObj identity) {
                        String id = identity.id;
                        String textname = identity.name;
                        curSelXBId = id;
                        edit_xingbie.setText(textname);
                        itemDialog.dismiss();
                    }
                }, "选择性别");
                itemDialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
            }
        });

        // The three document buttons pass fields filled by getData. Tapped before a successful
        // response, they pass null extras.
        down_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SelfEmployedPersonActivity.this, SiLuWordActivity.class);
                intent.putExtra("name", businessname);
                intent.putExtra("address", bussinessadress);
                startActivity(intent);
            }
        });

        down_img_yfjy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SelfEmployedPersonActivity.this, SiLuWordYFJYActivity.class);
                intent.putExtra("name", businessname);
                intent.putExtra("fdname", name);
                intent.putExtra("fdtel", phone);
                startActivity(intent);

            }
        });


        down_img_zl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SelfEmployedPersonActivity.this, SiLuWordZLActivity.class);
                intent.putExtra("name", businessname);
                intent.putExtra("address", bussinessadress);
                intent.putExtra("zhusuo", zhusuo);
                intent.putExtra("fdname", name);
                startActivity(intent);
            }
        });


        // The three signed-document slots and both ID card sides open the photo menu with isOrigin
        // true. The portrait passes false, but showPhotoMenuDialog takes a permission check and
        // startCamera for that id instead.
        up_img_zhusuochengnuoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoMenuDialog(view, true);
            }
        });

        up_img_yifajingyingchengnuoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoMenuDialog(view, true);
            }
        });

        up_img_fangwuzulin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoMenuDialog(view, true);
            }
        });

        jyz_mianguan_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoMenuDialog(view, false);
            }
        });

        mFrontImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenuDialog(v, true);
            }
        });

        mReverseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenuDialog(v, true);
            }
        });
    }

    /**
     * Only currImgId and the two ID card paths are saved. The ImageView tags and the other picked
     * paths are not kept across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("currImgId", currImgId);
        outState.putString("frontPath", mFrontPath);
        outState.putString("reversePath", mReversePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Checks in order: the contact name, then the ID number when mTag contains "add", then the
     * three photos unless mTag skips them. The first failure shows a toast and returns before
     * anything is sent. Next it adds the fixed fields and posts to registerSmallPrivateBusiness
     * with operatetag and apitag both "check".
     */
    public void upload(View v) {
        if (TextUtils.isEmpty(edit_lianxirenxingming.getText().toString())) {
            makeText("联系人姓名不能为空");
            return;
        }

        String url = myapp.getIpaddress() + "/customize/control/registerSmallPrivateBusiness;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("name", edit_lianxirenxingming.getText().toString());
        // indexOf matches "add" anywhere in the tag. That covers "add" from getData as well as
        // values such as "addB-1-C-5-1", while a null, empty or "update" tag skips the ID number.
        if (!TextUtils.isEmpty(mTag) && mTag.indexOf("add") >= 0) {
            if (!MyUtils.isIdentCode(edit_shenfenzheng.getText().toString())) {
                makeText("身份证号填写错误");
                return;
            }
            params.put("identno", edit_shenfenzheng.getText().toString());
        }

        // With mTag "addA-1-B-1-C-5", the whole block is skipped and the request carries no
        // frontImg, oppositeImg or selfieImg.
        if (!"addA-1-B-1-C-5".equals(mTag) && !"addA-1-B-3-C-5".equals(mTag)) {
            try {
                // A tag set by onActivityResult takes priority, and the field copy covers a
                // recreated activity whose tags are empty. The return statements inside this try
                // leave upload itself, not just the block.
                String frontPath = (String) mFrontImg.getTag();
                if (TextUtils.isEmpty(frontPath)) frontPath = mFrontPath;

                String reversePath = (String) mReverseImg.getTag();
                if (TextUtils.isEmpty(reversePath)) reversePath = mReversePath;

                String mianguanPath = (String) jyz_mianguan_iv.getTag();
                if (TextUtils.isEmpty(mianguanPath)) mianguanPath = mMianGuanPath;

                // A path counts only if it is non-empty and the file is still on disk. A picked
                // file deleted afterwards gives the same toast as one never chosen.
                if (TextUtils.isEmpty(frontPath)) {
                    makeText("请添加您的身份证头像面");
                    return;
                } else {
                    File frontFile = new File(frontPath);
                    if (!frontFile.exists()) {
                        makeText("请添加您的身份证头像面");
                        return;
                    }
                }
                if (TextUtils.isEmpty(reversePath)) {
                    makeText("请添加您的身份证国徽面");
                    return;
                } else {
                    File reverseFile = new File(reversePath);
                    if (!reverseFile.exists()) {
                        makeText("请添加您的身份证国徽面");
                        return;
                    }
                }


                if (TextUtils.isEmpty(mianguanPath)) {
                    makeText("请添加您的免冠照片");
                    return;
                } else {
                    File mianguanFile = new File(mianguanPath);
                    if (!mianguanFile.exists()) {
                        makeText("请添加您的免冠照片");
                        return;
                    }
                }


                // RequestParams.put with a File declares FileNotFoundException, which is why these
                // calls sit inside the try.
                File frontFile = new File(frontPath);
                File reverseFile = new File(reversePath);
                File mianguanFile = new File(mianguanPath);
                params.put("frontImg", frontFile);
                params.put("oppositeImg", reverseFile);
                params.put("selfieImg", mianguanFile);//免冠照片

            } catch (Exception e) {
            }
        }

        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("operatetag", "check");
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("linkman", edit_lianxirenxingming.getText().toString());
        // clearanceCertid is sent only when the intent supplied identifyId.
        if (!TextUtils.isEmpty(mIdentifyId)) {
            params.put("clearanceCertid", mIdentifyId);
        }

        params.put("apitag", "check");
        LogUtils.e("result", params.toString() + "&mTag" + mTag);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(responseString);
                    String retCode = jsonObject.optString("retCode");
                    String msg = jsonObject.optString("msg");
                    String data = jsonObject.optString("data");
                    if ("0".equals(retCode)) {
                        // The accepted form is kept on the application object for
                        // SelfEmployedPerson1Activity to continue from. The server's data string
                        // is passed on as the address.
                        myapp.curParams = params;
                        Intent intent = new Intent(SelfEmployedPersonActivity.this, SelfEmployedPerson1Activity.class);
                        intent.putExtra("name", edit_lianxirenxingming.getText().toString());
                        intent.putExtra("address", data);
                        startActivity(intent);
                    } else {
                        // Code "1066" opens showErrorDialog, whose left button calls uploadInfo.
                        // Any other failure shows the server message, or stays silent when msg is
                        // empty.
                        if ("1066".equals(retCode)) {
                            showErrorDialog(msg);
                        } else if (!TextUtils.isEmpty(msg)) {
                            makeText(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to bingCustomsClearanceCert with operatetag set to mTag. It requires only the ID card
     * front and back, never the portrait, under the same mTag skip rule as upload. Success posts
     * EventBus events for whichever screens are listening, opens GiftCardSuccActivity with type
     * "upload_selfemployed" and finishes this screen.
     */
    public void uploadInfo() {
        String url = myapp.getIpaddress() + "/customize/control/bingCustomsClearanceCert;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("operatetag", mTag);
        params.put("accesstoken", myapp.getAccesstoken());

        if (!"addA-1-B-1-C-5".equals(mTag) && !"addA-1-B-3-C-5".equals(mTag)) {
            try {
                String frontPath = (String) mFrontImg.getTag();
                if (TextUtils.isEmpty(frontPath)) frontPath = mFrontPath;

                String reversePath = (String) mReverseImg.getTag();
                if (TextUtils.isEmpty(reversePath)) reversePath = mReversePath;

                if (TextUtils.isEmpty(frontPath)) {
                    makeText("请添加您的身份证头像面");
                    return;
                } else {
                    File frontFile = new File(frontPath);
                    if (!frontFile.exists()) {
                        makeText("请添加您的身份证头像面");
                        return;
                    }
                }

                if (TextUtils.isEmpty(reversePath)) {
                    makeText("请添加您的身份证国徽面");
                    return;
                } else {
                    File reverseFile = new File(reversePath);
                    if (!reverseFile.exists()) {
                        makeText("请添加您的身份证国徽面");
                        return;
                    }
                }
                File frontFile = new File(frontPath);
                File reverseFile = new File(reversePath);
                params.put("frontImg", frontFile);
                params.put("oppositeImg", reverseFile);

            } catch (Exception e) {
            }
        }

        LogUtils.e("result", params.toString());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(responseString);
                    String retCode = jsonObject.optString("retCode");
                    String msg = jsonObject.optString("msg");
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if ("0".equals(retCode)) {
                        // With an order id, the branch depends on mType. "order_pick" refreshes
                        // the identity list with the new pkid; any other type refreshes the order
                        // list and the order detail instead.
                        if (!TextUtils.isEmpty(mOrderId)) {
                            if ("order_pick".equals(mType)) {
                                Event.UploadIdentifyEvent evt = new Event.UploadIdentifyEvent("refreshIdentityList");
                                evt.setIdentityId(dataObj.optString("pkid"));
                                EventBus.getDefault().post(evt);

                            } else {
                                Event.OrderListEvent event = new Event.OrderListEvent();
                                event.setTag("refreshData");
                                EventBus.getDefault().post(event);
                                EventBus.getDefault().post(new Event.UploadIdentifyEvent("refreshOrderDetail"));
                            }
                        } else {
                            // Without an order id, mTag chooses the first event. "update" and
                            // "addB-1-C-5-1" carry the new pkid, "listupdate" sends a bare list
                            // refresh, and any other tag sends none here. The address and
                            // clearance events below still follow. With "update" and no address
                            // id, for example, three events go out: address_pick, loadAddressData
                            // and editClearance.
                            if ("update".equals(mTag)) {
                                Event.UploadIdentifyEvent evt = new Event.UploadIdentifyEvent("address_pick");
                                evt.setIdentityId(dataObj.optString("pkid"));
                                evt.setStatus(dataObj.optString("status"));
                                EventBus.getDefault().post(evt);
                            } else if ("listupdate".equals(mTag)) {
                                Event.UploadIdentifyEvent evt = new Event.UploadIdentifyEvent("refreshIdentityList");
                                EventBus.getDefault().post(evt);
                            } else if ("addB-1-C-5-1".equals(mTag)) {
                                Event.UploadIdentifyEvent evt = new Event.UploadIdentifyEvent("refreshIdentityList");
                                evt.setIdentityId(dataObj.optString("pkid"));
                                EventBus.getDefault().post(evt);
                            }

                            if ("addB-1-C-5-2".equals(mTag) || "update".equals(mTag)) {
                                EventBus.getDefault().post(new Event.DeliveryAddressEvent("loadAddressData"));
                            }
                            // Exactly one of these two events is posted on each success without an
                            // order id. refreshClearance also carries mAddressId, and both carry
                            // pkid and status from the reply.
                            if (!TextUtils.isEmpty(mAddressId)) {
                                Event.UploadIdentifyEvent evt = new Event.UploadIdentifyEvent("refreshClearance");
                                evt.setAddressId(mAddressId);
                                "addB-1-C-5-2".equals(mTag);
                                evt.setIdentityId(dataObj.optString("pkid"));
                                evt.setStatus(dataObj.optString("status"));
                                EventBus.getDefault().post(evt);
                            } else {
                                Event.UploadIdentifyEvent evt = new Event.UploadIdentifyEvent("editClearance");
                                evt.setIdentityId(dataObj.optString("pkid"));
                                evt.setStatus(dataObj.optString("status"));
                                EventBus.getDefault().post(evt);
                            }
                        }

                        // Reached on every success, order or not. finish removes this screen, so
                        // Back from the success page does not return here.
                        Intent intent = new Intent(SelfEmployedPersonActivity.this, GiftCardSuccActivity.class);
                        intent.putExtra("type", "upload_selfemployed");
                        startActivity(intent);
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            makeText(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads the three signed documents for the record whose pkid came from getData. Each path is
     * taken from the ImageView tag, then from the field, and must exist on disk; the first missing
     * one shows its toast and returns before any request. On success, getData refreshes the
     * summary, so the status and visible sections follow the server.
     */
    public void uploadCNS(View v) {
        String url = myapp.getIpaddress() + "/customize/control/uploadensureImg;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();

        try {
            String frontPath = (String) up_img_zhusuochengnuoshu.getTag();
            if (TextUtils.isEmpty(frontPath)) frontPath = mChengNuoShuPath;
            // After the fallback, a null path means the slot was never filled, because neither
            // onActivityResult nor the gallery branch set it.
            if (frontPath == null) {
                makeText("请添加市场主体住所(经营场所)使用承诺书签名");
                return;
            } else {
                File frontFile = new File(frontPath);
                if (!frontFile.exists()) {
                    makeText("请添加市场主体住所(经营场所)使用承诺书签名");
                    return;
                }
            }


            String yifajyingPath = (String) up_img_yifajingyingchengnuoshu.getTag();
            if (TextUtils.isEmpty(yifajyingPath)) yifajyingPath = mYiFaJingYingPath;
            if (yifajyingPath == null) {
                makeText("请添加市场主体依法经营信用承诺书签名");
                return;
            } else {
                File yifajyingFile = new File(yifajyingPath);
                if (!yifajyingFile.exists()) {
                    makeText("请添加市场主体依法经营信用承诺书签名");
                    return;
                }
            }

            String zulingPath = (String) up_img_fangwuzulin.getTag();
            if (TextUtils.isEmpty(zulingPath)) zulingPath = mZuLinPath;
            if (zulingPath == null) {
                makeText("请添加房屋租赁合同签名");
                return;
            } else {
                File zulingFile = new File(zulingPath);
                if (!zulingFile.exists()) {
                    makeText("请添加房屋租赁合同签名");
                    return;
                }
            }

            File frontFile = new File(frontPath);
            params.put("ensureImg", frontFile);
            File yifajingyingFile = new File(yifajyingPath);
            params.put("yifajyingImg", yifajingyingFile);
            File zulingFile = new File(zulingPath);
            params.put("zulingImg", zulingFile);
        } catch (Exception e) {

            e.printStackTrace();
        }


        // pkid is null when getData has not parsed a record yet, for example when this is tapped
        // before the first response.
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("pkid", pkid);
        LogUtils.e("result", params.toString() + "&mTag" + mTag);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(responseString);
                    String retCode = jsonObject.optString("retCode");
                    String msg = jsonObject.optString("msg");
                    if ("0".equals(retCode)) {

                        getData();
                    } else {
                        // Shares the "1066" handling with upload, so a retry from that dialog runs
                        // uploadInfo and not uploadCNS.
                        if ("1066".equals(retCode)) {
                            showErrorDialog(msg);
                        } else if (!TextUtils.isEmpty(msg)) {
                            makeText(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Records the tapped view's id in currImgId before anything else, so every later result is
     * routed to that slot. The portrait first checks CAMERA permission and either shows the menu
     * through startCamera or asks with request code 100, which onRequestPermissionsResult answers.
     * Every other slot opens the take/pick menu directly.
     */
    public void showPhotoMenuDialog(View v, boolean isOrigin) {
        if (mCustomKeyboard.isShowKeyboard()) {
            mCustomKeyboard.hideKeyboard();
        }
        currImgId = v.getId();

        if (currImgId == R.id.jyz_mianguan_iv) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 100);
            }
        } else {
            photoDialog = new PhotoMenuDialog(this, isOrigin);
            photoDialog.setClicklistener(new PhotoMenuDialog.ClickListenerInterface() {
                public void doTake() {
                    SelfEmployedPersonActivity.this.take();
                }

                public void doPick() {
                    SelfEmployedPersonActivity.this.pick();
                }
            });
            photoDialog.show();
        }
    }

    /**
     * Builds the same take/pick menu, fixed to isOrigin false, for the portrait. The dialog is
     * kept in photoDialog so onDestroy can dismiss it.
     */
    private void startCamera() {
        photoDialog = new PhotoMenuDialog(this, false);
        photoDialog.setClicklistener(new PhotoMenuDialog.ClickListenerInterface() {
            public void doTake() {
                SelfEmployedPersonActivity.this.take();
            }

            public void doPick() {
                SelfEmployedPersonActivity.this.pick();
            }
        });
        photoDialog.show();
    }

    /**
     * On confirm, starts a fresh copy of this screen with the same extras except status, name and
     * type. The new instance therefore has an empty mStatus and shows the upload layout, unless
     * mTag skips it. finish then drops the old instance.
     */
    public void reUpload(View v) {
        WxhTwoButonDialog twoDialog = new WxhTwoButonDialog(this, "uploadIdentify");
        twoDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void rightOnClick() {
                Intent intent = new Intent(SelfEmployedPersonActivity.this, SelfEmployedPersonActivity.class);
                intent.putExtra("tag", mTag);
                intent.putExtra("code", mIdentCode);
                intent.putExtra("addressId", mAddressId);
                intent.putExtra("identifyId", mIdentifyId);
                intent.putExtra("orderId", mOrderId);

                intent.putExtra("shareUrl", mUrl);
                intent.putExtra("shareTitle", mTitle);
                intent.putExtra("shareDesc", mDesc);
                startActivity(intent);
                finish();
            }

            @Override
            public void leftOnClick() {
            }
        });
        twoDialog.show();
    }

    /**
     * Skips the dialog while the activity is finishing, because a dialog cannot be shown on a
     * window that is closing. The left button resubmits through uploadInfo; the right button only
     * closes.
     */
    public void showErrorDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        WxhTwoButonDialog twoDialog = new WxhTwoButonDialog(this, "wrongIdentify", msg);
        twoDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void rightOnClick() {
            }

            @Override
            public void leftOnClick() {
                uploadInfo();
            }
        });
        twoDialog.show();
    }

    /**
     * Passes the share title, description and URL from the intent with an empty fourth argument.
     * The dialog then sends through the inherited QQ or WeChat share.
     */
    public void showShareDialog(View v) {
        if (mCustomKeyboard.isShowKeyboard()) {
            mCustomKeyboard.hideKeyboard();
        }
        setShareParam(this, mTitle, mDesc, mUrl, "");
        ShareIdentifyDialog dialog = new ShareIdentifyDialog(this);
        dialog.setOnShareListener(new ShareIdentifyDialog.ShareListener() {
            @Override
            public void shareToQQ() {
                SelfEmployedPersonActivity.this.shareQQ();
            }

            @Override
            public void shareToWeChat() {
                SelfEmployedPersonActivity.this.shareWechat("微信好友");
            }
        });
        dialog.show();
    }

    /**
     * Dispatches on currImgId. ID card sides go to IDCardCamera, the portrait goes to the system
     * camera, and each signed document goes to CameraActivity with a type string. That type string
     * returns in the result's "type" extra and picks the slot in onActivityResult. Any other id
     * does nothing.
     */
    public void take() {
        if (currImgId == R.id.card_front_iv) {
            IDCardCamera.create(this).openCamera(1);
        } else if (currImgId == R.id.card_reverse_iv) {
            IDCardCamera.create(this).openCamera(2);
        } else if (currImgId == R.id.jyz_mianguan_iv) {
            File dir = new File(PHOTO_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 声明File对象
            File picture = null;
            // With PHOTO_DIR and curPhotoName this is the fixed file <external
            // storage>/silu/image/photo_mianguan.jpg, which onActivityResult checks after the
            // capture.
            picture = new File(dir, curPhotoName);
            // 调用系统相机
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 将File对象转换为Uri并且设置成为照相后的输出
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(picture));
            // The result handler covers both cases: a returned data Uri is decoded and rewritten
            // to this file, and with no data it checks the file the camera wrote directly.
            imageCaptureIntent.putExtra("return-data", true);
            startActivityForResult(imageCaptureIntent, TAKE_MIANGUAN_PHOTO);
        } else if (currImgId == R.id.up_img_zhusuochengnuoshu) {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("type", "upimg_zhusuo");
            startActivityForResult(intent, TAKE_PHOTO);
        } else if (currImgId == R.id.up_img_yifajingyingchengnuoshu) {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("type", "upimg_yfjy");
            startActivityForResult(intent, TAKE_PHOTO);
        } else if (currImgId == R.id.up_img_fangwuzulin) {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("type", "upimg_fwzl");
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    public void pick() {
        // Where the pick lands depends on currImgId in onActivityResult. The three document slots
        // use the resolved file path directly, and the ID card sides and portrait go through
        // startCrop first.
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picks from images on external storage. The result comes back under SELECT_PICTURE.
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three kinds of result are handled: IDCardCamera's own result code, RESULT_OK keyed by
        // request code, and a uCrop error checked separately at the end. Cancelled results match
        // none of them and change nothing.
        if (resultCode == IDCardCamera.RESULT_CODE) { //获取图片路径，显示图片
            final String path = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(path)) {
                // The request code decides which ID card view gets the path. Any other code is
                // ignored, and so is an empty path.
                if (requestCode == IDCardCamera.TYPE_IDCARD_FRONT) {
                    mFrontImg.setTag(path);
                    mFrontTipTv.setVisibility(View.VISIBLE);
                    mFrontPath = path;
                    ImageLoader.getInstance().displayImage("file://" + path, mFrontImg);
                } else if (requestCode == IDCardCamera.TYPE_IDCARD_BACK) { //身份证反面
                    mReverseImg.setTag(path);
                    mReverseTipTv.setVisibility(View.VISIBLE);
                    mReversePath = path;
                    ImageLoader.getInstance().displayImage("file://" + path, mReverseImg);
                }
            }
        } else if (resultCode == RESULT_OK) {

            // CameraActivity returns both the path and the type it was started with. Besides the
            // three document types, this branch also accepts front, reverse and mianguan. An empty
            // path leaves the slot unchanged.
            if (requestCode == TAKE_PHOTO) {
                String resultPath = data.getStringExtra("path");
                String resultType = data.getStringExtra("type");

                if ("front".equals(resultType) && !TextUtils.isEmpty(resultPath)) {
                    mFrontImg.setTag(resultPath);
                    mFrontTipTv.setVisibility(View.VISIBLE);
                    mFrontPath = resultPath;
                    ImageLoader.getInstance().displayImage("file://" + resultPath, mFrontImg);
                } else if ("reverse".equals(resultType) && !TextUtils.isEmpty(resultPath)) {
                    mReverseImg.setTag(resultPath);
                    mReverseTipTv.setVisibility(View.VISIBLE);
                    mReversePath = resultPath;
                    ImageLoader.getInstance().displayImage("file://" + resultPath, mReverseImg);
                } else if ("mianguan".equals(resultType) && !TextUtils.isEmpty(resultPath)) {
                    jyz_mianguan_iv.setTag(resultPath);
                    jyz_mianguan_tip_tv.setVisibility(View.VISIBLE);
                    mMianGuanPath = resultPath;
                    ImageLoader.getInstance().displayImage("file://" + resultPath, jyz_mianguan_iv);
                } else if ("upimg_zhusuo".equals(resultType) && !TextUtils.isEmpty(resultPath)) {
                    up_img_zhusuochengnuoshu.setTag(resultPath);
                    up_img_zhusuochengnuoshu_tv.setVisibility(View.VISIBLE);
                    mChengNuoShuPath = resultPath;
                    ImageLoader.getInstance().displayImage("file://" + resultPath, up_img_zhusuochengnuoshu);
                } else if ("upimg_yfjy".equals(resultType) && !TextUtils.isEmpty(resultPath)) {
                    up_img_yifajingyingchengnuoshu.setTag(resultPath);
                    up_img_yifajingyingchengnuoshu_tv.setVisibility(View.VISIBLE);
                    mYiFaJingYingPath = resultPath;
                    ImageLoader.getInstance().displayImage("file://" + resultPath, up_img_yifajingyingchengnuoshu);
                } else if ("upimg_fwzl".equals(resultType) && !TextUtils.isEmpty(resultPath)) {
                    up_img_fangwuzulin.setTag(resultPath);
                    up_img_fangwuzulin_tv.setVisibility(View.VISIBLE);
                    mZuLinPath = resultPath;
                    ImageLoader.getInstance().displayImage("file://" + resultPath, up_img_fangwuzulin);
                }

            } else if (requestCode == UPLOAD_SUCC) {
                // Passes identifyId and status from the finished child screen back to whoever
                // started this one, then closes.
                Intent intent = new Intent();

                String identifyId = data.getStringExtra("identifyId");
                String status = data.getStringExtra("status");
                intent.putExtra("identifyId", identifyId);
                intent.putExtra("status", status);
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == SELECT_PICTURE) {// 判断是否从相册选择图片传过来
                // A null data Uri shows the missing-path toast. For the document slots, the Uri is
                // turned into a file path so the later File checks in uploadCNS work. Every other
                // slot hands the Uri to startCrop.
                Uri mImageCaptureUri = data.getData();
                if (mImageCaptureUri != null) {
                    if (currImgId == R.id.up_img_zhusuochengnuoshu) {
                        String url = getRealPathFromUri(this, mImageCaptureUri);
                        up_img_zhusuochengnuoshu.setTag(url);
                        up_img_zhusuochengnuoshu_tv.setVisibility(View.VISIBLE);
                        mChengNuoShuPath = url;
                        ImageLoader.getInstance().displayImage("file://" + url, up_img_zhusuochengnuoshu);
                    } else if (currImgId == R.id.up_img_yifajingyingchengnuoshu) {
                        String url = getRealPathFromUri(this, mImageCaptureUri);
                        up_img_yifajingyingchengnuoshu.setTag(url);
                        up_img_yifajingyingchengnuoshu_tv.setVisibility(View.VISIBLE);
                        mYiFaJingYingPath = url;
                        ImageLoader.getInstance().displayImage("file://" + url, up_img_yifajingyingchengnuoshu);
                    } else if (currImgId == R.id.up_img_fangwuzulin) {
                        String url = getRealPathFromUri(this, mImageCaptureUri);
                        up_img_fangwuzulin.setTag(url);
                        up_img_fangwuzulin_tv.setVisibility(View.VISIBLE);
                        mZuLinPath = url;
                        ImageLoader.getInstance().displayImage("file://" + url, up_img_fangwuzulin);
                    } else {
                        startCrop(data.getData());
                    }


                } else
                    makeText("图片路径不存在");
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else if (requestCode == TAKE_MIANGUAN_PHOTO) {
                // When the camera returns a Uri, the image is decoded and written through
                // BitmapUtils.compressBitmap into the fixed portrait file. Either way, the slot is
                // set only if that file exists afterwards.
                if (data != null) {
                    Uri extrasUri = data.getData();
                    Bitmap bitmap = null;
                    try {
                        if (extrasUri != null) {
                            InputStream in = getContentResolver().openInputStream(extrasUri);
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                // The finally block closes the input stream even when decoding
                                // throws. An IOException from opening or closing is caught below
                                // and leaves the slot unchanged.
                                in.close();
                            }
                            BitmapUtils.compressBitmap(bitmap, 100, PHOTO_DIR + curPhotoName, true);
                        }

                        File file = new File(PHOTO_DIR + curPhotoName);
                        if (file.exists()) {
                            jyz_mianguan_iv.setTag(PHOTO_DIR + curPhotoName);
                            jyz_mianguan_tip_tv.setVisibility(View.VISIBLE);
                            mMianGuanPath = PHOTO_DIR + curPhotoName;
                            ImageLoader.getInstance().displayImage("file://" + PHOTO_DIR + curPhotoName, jyz_mianguan_iv);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    File file = new File(PHOTO_DIR, curPhotoName);
                    if (file.exists()) {
                        jyz_mianguan_iv.setTag(PHOTO_DIR + curPhotoName);
                        jyz_mianguan_tip_tv.setVisibility(View.VISIBLE);
                        mMianGuanPath = PHOTO_DIR + curPhotoName;
                        ImageLoader.getInstance().displayImage("file://" + PHOTO_DIR + curPhotoName, jyz_mianguan_iv);
                    }
                }
            } else if (requestCode == 10) {
                // Reached on return from the app settings screen opened by startSetting. It only
                // confirms a granted permission with a toast and does not reopen the camera menu.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "非常感谢您的同意", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // UCrop.RESULT_ERROR is a result code, not RESULT_OK, so this check stands apart from the
        // branches above.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Looks up the DATA column of the first row for a content Uri, and the cursor is closed in
     * finally whether or not the lookup succeeds. A Uri whose provider lacks that column makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets JPEG output at quality 90, a fixed aspect ratio without free-style cropping, no grid
     * lines and a per-slot background type in the option bundle. The output goes to <image
     * path>/<tag>_photo.jpg. For example, the portrait writes mianguan_photo.jpg at 3:4 capped at
     * 600 by 800, and the front side writes front_photo.jpg at 4:3 capped at 800 by 600.
     */
    private void startCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setFreeStyleCropEnabled(false);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.black));
        options.setCropGridColumnCount(0);
        options.setCropGridRowCount(0);
        options.getOptionBundle().putBoolean("com.yalantis.ucrop.ExtraCropBgVisible", true);
        FileUtils fileUtil = new FileUtils();
        String tag = "";
        if (currImgId == R.id.card_front_iv) {
            tag = "front";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 0);
        } else if (currImgId == R.id.card_reverse_iv) {
            tag = "reverse";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 1);
        } else if (currImgId == R.id.jyz_mianguan_iv) {
            tag = "mianguan";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 2);
        }

        File f = new File(fileUtil.getImagePath(), tag + "_photo.jpg");
        // Any earlier crop output for the same slot is deleted before uCrop writes the new file.
        if (f.exists()) {
            f.delete();
        }

        if (currImgId == R.id.jyz_mianguan_iv) {
            UCrop.of(uri, Uri.fromFile(f))
                    .withAspectRatio(3, 4)
                    .withMaxResultSize(600, 800)
                    .withOptions(options)
                    .start(this);
        } else {
            UCrop.of(uri, Uri.fromFile(f))
                    .withAspectRatio(4, 3)
                    .withMaxResultSize(800, 600)
                    .withOptions(options)
                    .start(this);
        }

    }

    /**
     * Resolves uCrop's output Uri to a file path and puts it in the slot chosen by currImgId: ID
     * card front, back or portrait. A null Uri or empty path shows a toast and leaves the slot as
     * it was.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            final String path = com.yalantis.ucrop.util.FileUtils.getPath(this, resultUri);
            if (!TextUtils.isEmpty(path)) {
                if (currImgId == R.id.card_front_iv) {
                    mFrontImg.setTag(path);
                    mFrontPath = path;
                    mFrontTipTv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file://" + path, mFrontImg);
                } else if (currImgId == R.id.card_reverse_iv) {
                    mReverseImg.setTag(path);
                    mReversePath = path;
                    mReverseTipTv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file://" + path, mReverseImg);
                } else if (currImgId == R.id.jyz_mianguan_iv) {
                    jyz_mianguan_iv.setTag(path);
                    mMianGuanPath = path;
                    jyz_mianguan_tip_tv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file://" + path, jyz_mianguan_iv);
                }
            } else {
                makeText("图片路径获取失败");
            }
        } else {
            makeText("裁剪图片获取失败");
        }
    }

    /**
     * Shows uCrop's own error message when one is attached, otherwise a generic crop-failed toast.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            makeText(cropError.getMessage());
        } else {
            makeText("裁剪失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to request code 100 when the first permission is CAMERA. A grant shows a
        // toast and opens the portrait photo menu; a denial explains and offers the settings
        // screen.
        if (requestCode == 100 && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "非常感谢您的同意,再会", Toast.LENGTH_SHORT).show();
                startCamera();

            } else {
                startAlertDiaLog();
            }
        }
    }

    /**
     * The positive button opens app settings through startSetting. The negative button only shows
     * a toast; the permission is asked for again on the next portrait tap.
     */
    public void startAlertDiaLog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("说明");
        builder.setMessage("需要相机权限 去拍照");
        builder.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SelfEmployedPersonActivity.this.startSetting();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(SelfEmployedPersonActivity.this, "当您点击我们会再次询问", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Opens the system app-details page for this package with request code 10, which
     * onActivityResult checks on return.
     */
    public void startSetting() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivityForResult(intent, 10);
    }

    /**
     * A back press first closes the custom keyboard if it is showing. Only a back press with the
     * keyboard hidden finishes the screen, without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        if (mCustomKeyboard.isShowKeyboard()) {
            mCustomKeyboard.hideKeyboard();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a photo menu that is still showing so its window does not outlive the
        // activity.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }

        super.onDestroy();
    }

    private void closeInputMethod() {

    }


    /**
     * Returns a fixed name for the base class instead of deriving it from the class at runtime.
     */
    @Override
    public String getActivityName() {
        return "SelfEmployedPersonActivity";
    }
}
