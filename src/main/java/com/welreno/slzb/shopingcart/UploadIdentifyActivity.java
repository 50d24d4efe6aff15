/*
 * Collects a name, an identity card number and front and back card photos, then sends them to the
 * server in two posts to the same endpoint. upload checks the input and posts with operatetag
 * "check"; only when that reply has retCode "0" (or the user confirms the "1066" dialog) does
 * uploadInfo post again, with operatetag set to the intent's tag and extra fields picked per tag.
 * A successful second post sends EventBus events chosen by order id, type and tag, then opens
 * GiftCardSuccActivity and finishes. Photos come either from CameraActivity or from the gallery
 * through a 4:3 UCrop crop. currImgId, set when the photo menu opens, decides which side a cropped
 * image fills. Photo paths are kept both as view tags and as fields, and the fields survive
 * recreation through the saved-state bundle.
 */
package com.welreno.slzb.shopingcart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.user.GiftCardSuccActivity;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoMenuDialog;
import com.welreno.slzb.util.dialog.ShareIdentifyDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.file.FileUtils;
import com.welreno.slzb.util.widget.ClearEditText;
import com.welreno.slzb.util.widget.CustomKeyboard;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadIdentifyActivity extends BaseProductShareActivity {

    /**
     * Request codes that onActivityResult uses to tell results apart; UCrop results arrive under
     * UCrop.REQUEST_CROP instead.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int UPLOAD_SUCC = 2;
    private static final int SELECT_PICTURE = 3;
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;

    @ViewInject(id = R.id.card_front_iv)
    ImageView mFrontImg;

    @ViewInject(id = R.id.card_reverse_iv)
    ImageView mReverseImg;

    @ViewInject(id = R.id.upload_ll)
    LinearLayout mUploadLl;

    @ViewInject(id = R.id.modify_ll)
    LinearLayout mModifyLl;

    @ViewInject(id = R.id.share_ll)
    LinearLayout mShareLl;

    @ViewInject(id = R.id.name_edit)
    EditText mNameEdit;

    /**
     * The ID number field; its input comes from mCustomKeyboard rather than the system soft
     * keyboard.
     */
    @ViewInject(id = R.id.code_edit)
    ClearEditText mCodeEdit;

    @ViewInject(id = R.id.name_tip)
    TextView mNameTipTv;

    @ViewInject(id = R.id.status_img)
    ImageView mStatusImg;

    @ViewInject(id = R.id.status_title_tv)
    TextView mStatusTitleTv;

    @ViewInject(id = R.id.status_tip_tv)
    TextView mStatusTipTv;

    @ViewInject(id = R.id.front_tip_tv)
    TextView mFrontTipTv;

    @ViewInject(id = R.id.reverse_tip_tv)
    TextView mReverseTipTv;

    /**
     * Hosts the custom keyboard that mCustomKeyboard drives for mCodeEdit.
     */
    @ViewInject(id = R.id.customKeyboard)
    KeyboardView keyboardView;

    @ViewInject(id = R.id.save_btn)
    Button mSaveBtn;

    /**
     * Kept as a field so onDestroy can dismiss it if it is still showing.
     */
    PhotoMenuDialog photoDialog;

    private CustomKeyboard mCustomKeyboard;

    /**
     * Review status from the intent; any non-empty value switches the screen to the modify panel,
     * and only "refuse" and "wait" also fill in the status text.
     */
    private String mStatus;

    /**
     * Sent as operatetag in uploadInfo, where it picks the extra request fields and the events
     * fired on success. The tags addA-1-B-1-C-5 and addA-1-B-3-C-5 skip the photo area and the
     * photo checks.
     */
    private String mTag;

    private String mName;

    private String mIdentCode;

    private String mAddressId;

    /**
     * Sent to the server as clearanceCertid when present.
     */
    private String mIdentifyId;

    /**
     * Fallback photo paths, used when the image view tags are empty. View tags are not saved
     * across recreation, but these fields are.
     */
    private String mFrontPath;

    private String mReversePath;

    private String mOrderId;

    private String mUrl;

    private String mTitle;

    private String mDesc;

    /**
     * When it equals "order_pick" and an order id is set, success refreshes the identity list
     * instead of the order views.
     */
    private String mType;

    /**
     * Id of the image view whose photo is being replaced; take, startCrop and handleCropResult all
     * branch on it.
     */
    private int currImgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the photo paths and the target image id, so a recreation while the camera or
        // cropper is open keeps what was chosen.
        if (savedInstanceState != null) {
            currImgId = savedInstanceState.getInt("currImgId");
            mFrontPath = savedInstanceState.getString("frontPath");
            mReversePath = savedInstanceState.getString("reversePath");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_info);
        // initIntent must run before initView, because initView reads the fields it fills.
        initIntent();
        initView();
    }

    /**
     * Copies the launch extras into fields. Missing extras leave their fields null, and initView
     * treats null like empty.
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


    private void initView() {
        mTitleTv.setText("身份证信息");
        // With a status, the save button is hidden and the status panel shown; the upload area
        // stays hidden in this branch.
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
        } else if (!"addA-1-B-1-C-5".equals(mTag) && !"addA-1-B-3-C-5".equals(mTag)) {
            mUploadLl.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mName)) {
            mNameEdit.setText(mName);
        }
        // A given ID number makes both the name and number read-only and grey. Only when no number
        // is given is the name hint shown.
        if (!TextUtils.isEmpty(mIdentCode)) {
            mCodeEdit.setText(mIdentCode);
            mCodeEdit.setTextColor(getResources().getColor(R.color.text_gray_color));
            mNameEdit.setTextColor(getResources().getColor(R.color.text_gray_color));
            mCodeEdit.setEnabled(false);
            mNameEdit.setEnabled(false);

        } else {
            mNameTipTv.setVisibility(View.VISIBLE);
        }

        // Sharing needs both an order id and a share URL; either one missing keeps the share row
        // hidden.
        if (!TextUtils.isEmpty(mOrderId) && !TextUtils.isEmpty(mUrl)) {
            mShareLl.setVisibility(View.VISIBLE);
        }

        // Attaches the custom keyboard to the ID field and hides it, so it does not open on entry.
        mCustomKeyboard = new CustomKeyboard(this, keyboardView, mCodeEdit);
        mCustomKeyboard.hideKeyboard();

        // 开始不弹出键盘，程序自动获取焦点情况下解决
        mCodeEdit.setOnTouchListener(new View.OnTouchListener() {

            // Suppresses the system keyboard and opens the custom one; returning false lets the
            // EditText still handle the touch and take focus.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethod(); // 禁止软键盘
                mCustomKeyboard.showKeyboard();
                return false; // 返回true,移动光标；返回false,弹出输入框
            }
        });

        // On the name field's Next action, focus moves to the ID field with the custom keyboard
        // instead of the system one; returning true consumes the action.
        mNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    closeInputMethod(); // 禁止软键盘
                    mCustomKeyboard.showKeyboard();
                    mCodeEdit.setFocusableInTouchMode(true);
                    mCodeEdit.setFocusable(true);
                    mCodeEdit.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Hides the custom keyboard once the ID field loses focus.
        mCodeEdit.setMyOnFocusChangeListener(new ClearEditText.MyOnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!focus) {
                    mCustomKeyboard.hideKeyboard();
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys match the restore in onCreate; the paths may be null and are restored as null.
        outState.putInt("currImgId", currImgId);
        outState.putString("frontPath", mFrontPath);
        outState.putString("reversePath", mReversePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * 保存并查询是否为清关人
     *
     * @param view
     */
    public void upload(View view) {
        // Empty name or number stops here with a toast, before any request is built.
        if (TextUtils.isEmpty(mNameEdit.getText().toString())) {
            makeText("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(mCodeEdit.getText().toString())) {
            makeText("请填写您的身份证号码");
            return;
        }
        // The session id goes both into the URL as a jsessionid path parameter and, below, into
        // the body as sessionId.
        String requestUrl = myapp.getIpaddress() + "/customize/control/bingCustomsClearanceCert"
                + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        // Only tags containing "add" validate the number with MyUtils.isIdentCode and send name
        // and ident in this check. For example, "update" sends neither, and a badly formed number
        // is not rejected.
        if (!TextUtils.isEmpty(mTag) && mTag.indexOf("add") >= 0) {
            if (!MyUtils.isIdentCode(mCodeEdit.getText().toString())) {
                makeText("身份证号填写错误");
                return;
            }
            params.put("name", mNameEdit.getText().toString());
            params.put("ident", mCodeEdit.getText().toString());
        }
        // The view tag is tried first, then the saved field. An empty path and a missing file give
        // the same toast, and the method returns before posting.
        if (!"addA-1-B-1-C-5".equals(mTag) && !"addA-1-B-3-C-5".equals(mTag)) {
            try {
                String frontPath = (String) mFrontImg.getTag();
                if (TextUtils.isEmpty(frontPath)) {
                    frontPath = mFrontPath;
                }
                String reversePath = (String) mReverseImg.getTag();
                if (TextUtils.isEmpty(reversePath)) {
                    reversePath = mReversePath;
                }
                if (TextUtils.isEmpty(frontPath)) {
                    makeText("请添加您的身份证头像面");
                    return;
                }
                File frontImg = new File(frontPath);
                if (!frontImg.exists()) {
                    makeText("请添加您的身份证头像面");
                    return;
                }
                if (TextUtils.isEmpty(reversePath)) {
                    makeText("请添加您的身份证国徽面");
                    return;
                }
                File reverseImg = new File(reversePath);
                if (!reverseImg.exists()) {
                    makeText("请添加您的身份证国徽面");
                    return;
                }
                params.put("frontImg", frontImg);
                params.put("oppositeImg", reverseImg);
            } catch (Exception e) {
            }
        }
        // Fields common to both posts; operatetag "check" marks this first post.
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("operatetag", "check");
        params.put("accesstoken", myapp.getAccesstoken());
        if (!TextUtils.isEmpty(mIdentifyId)) {
            params.put("clearanceCertid", mIdentifyId);
        }
        LogUtils.e("result", "&mTag" + mTag);
        WxhAsyncHttpClient.post(requestUrl, params, new TextHttpResponseHandler() {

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
                    // "0" continues to uploadInfo. "1066" opens a dialog whose left button also
                    // continues. Any other code only shows msg, if there is one. An unparsable
                    // reply is only printed, with the progress dialog already hidden.
                    if ("0".equals(retCode)) {
                        uploadInfo();
                    } else if ("1066".equals(retCode)) {
                        showErrorDialog(msg);
                    } else if (!TextUtils.isEmpty(msg)) {
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second post to the same endpoint. It is reached from the check reply or from the "1066"
     * dialog, and it reads the name and number from the fields again, as they are at that moment.
     */
    public void uploadInfo() {
        String requestUrl = myapp.getIpaddress() + "/customize/control/bingCustomsClearanceCert"
                + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("operatetag", mTag);
        params.put("accesstoken", myapp.getAccesstoken());
        // Each tag adds its own fields. For example, "update" sends addrid and clearanceCertid but
        // no name or ident, and "listupdate" sends only clearanceCertid. A tag matching none of
        // these sends only the common fields and photos.
        if ("addB-1-C-5-1".equals(mTag)) {
            params.put("name", mNameEdit.getText().toString());
            params.put("ident", mCodeEdit.getText().toString());
        } else if ("addB-1-C-5-2".equals(mTag)) {
            params.put("name", mNameEdit.getText().toString());
            params.put("ident", mCodeEdit.getText().toString());
            params.put("addrid", mAddressId);
        } else if ("update".equals(mTag)) {
            params.put("addrid", mAddressId);
            params.put("clearanceCertid", mIdentifyId);
        } else if ("listupdate".equals(mTag)) {
            params.put("clearanceCertid", mIdentifyId);
        } else if ("addA-1-B-1-C-5".equals(mTag)) {
            params.put("addrid", mAddressId);
            params.put("orderid", mOrderId);
            params.put("name", mNameEdit.getText().toString());
            params.put("ident", mCodeEdit.getText().toString());
        } else if ("addA-1-B-3-C-5".equals(mTag)) {
            params.put("orderid", mOrderId);
            params.put("name", mNameEdit.getText().toString());
            params.put("ident", mCodeEdit.getText().toString());
        } else if ("addA-2-B-1-C-5".equals(mTag)) {
            params.put("addrid", mAddressId);
            params.put("orderid", mOrderId);
            params.put("name", mNameEdit.getText().toString());
            params.put("ident", mCodeEdit.getText().toString());
        } else if ("updateA-2-B-2-C-1".equals(mTag)) {
            params.put("addrid", mAddressId);
            params.put("orderid", mOrderId);
            params.put("clearanceCertid", mIdentifyId);
        } else if ("addA-2-B-3-C-5".equals(mTag)) {
            params.put("orderid", mOrderId);
            params.put("name", mNameEdit.getText().toString());
            params.put("ident", mCodeEdit.getText().toString());
        } else if ("updateA-2-B-2-C-4".equals(mTag)) {
            params.put("addrid", mAddressId);
            params.put("orderid", mOrderId);
            params.put("clearanceCertid", mIdentifyId);
        }
        // Repeats the photo rule from upload. A failure here shows a toast and stops after the
        // check post has already succeeded.
        if (!"addA-1-B-1-C-5".equals(mTag) && !"addA-1-B-3-C-5".equals(mTag)) {
            try {
                String frontPath = (String) mFrontImg.getTag();
                if (TextUtils.isEmpty(frontPath)) {
                    frontPath = mFrontPath;
                }
                String reversePath = (String) mReverseImg.getTag();
                if (TextUtils.isEmpty(reversePath)) {
                    reversePath = mReversePath;
                }
                if (TextUtils.isEmpty(frontPath)) {
                    makeText("请添加您的身份证头像面");
                    return;
                }
                File frontImg = new File(frontPath);
                if (!frontImg.exists()) {
                    makeText("请添加您的身份证头像面");
                    return;
                }
                if (TextUtils.isEmpty(reversePath)) {
                    makeText("请添加您的身份证国徽面");
                    return;
                }
                File reverseImg = new File(reversePath);
                if (!reverseImg.exists()) {
                    makeText("请添加您的身份证国徽面");
                    return;
                }
                params.put("frontImg", frontImg);
                params.put("oppositeImg", reverseImg);
            } catch (Exception e) {
            }
        }
        WxhAsyncHttpClient.post(requestUrl, params, new TextHttpResponseHandler() {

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
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A non-empty order id chooses the order events; otherwise the tag and address
                    // id choose them.
                    if ("0".equals(retCode)) {
                        if (!TextUtils.isEmpty(mOrderId)) {
                            // "order_pick" refreshes the identity list with the name and returned
                            // pkid. Any other type refreshes the order list and then the order
                            // detail.
                            if ("order_pick".equals(mType)) {
                                Event.UploadIdentifyEvent identifyEvent = new Event.UploadIdentifyEvent("refreshIdentityList");
                                identifyEvent.setName(mNameEdit.getText().toString());
                                identifyEvent.setIdentityId(data.optString("pkid"));
                                EventBus.getDefault().post(identifyEvent);
                            } else {
                                Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
                                orderListEvent.setTag("refreshData");
                                EventBus.getDefault().post(orderListEvent);
                                EventBus.getDefault().post(
                                        new Event.UploadIdentifyEvent("refreshOrderDetail"));
                            }
                        } else {
                            // Several events can fire for one tag. "update" with an address id
                            // posts address_pick, then loadAddressData, then refreshClearance with
                            // pkid and status. "listupdate" without an address id posts
                            // refreshIdentityList, then editClearance.
                            if ("update".equals(mTag)) {
                                Event.UploadIdentifyEvent identifyEvent = new Event.UploadIdentifyEvent("address_pick");
                                identifyEvent.setIdentityId(data.optString("pkid"));
                                identifyEvent.setStatus(data.optString("status"));
                                EventBus.getDefault().post(identifyEvent);
                            } else if ("listupdate".equals(mTag)) {
                                Event.UploadIdentifyEvent identifyEvent = new Event.UploadIdentifyEvent("refreshIdentityList");
                                EventBus.getDefault().post(identifyEvent);
                            } else if ("addB-1-C-5-1".equals(mTag)) {
                                Event.UploadIdentifyEvent identifyEvent = new Event.UploadIdentifyEvent("refreshIdentityList");
                                identifyEvent.setName(mNameEdit.getText().toString());
                                identifyEvent.setIdentityId(data.optString("pkid"));
                                EventBus.getDefault().post(identifyEvent);
                            }
                            if ("addB-1-C-5-2".equals(mTag) || "update".equals(mTag)) {
                                EventBus.getDefault().post(
                                        new Event.DeliveryAddressEvent("loadAddressData"));
                            }
                            if (!TextUtils.isEmpty(mAddressId)) {
                                Event.UploadIdentifyEvent identifyEvent = new Event.UploadIdentifyEvent("refreshClearance");
                                identifyEvent.setAddressId(mAddressId);
                                if ("addB-1-C-5-2".equals(mTag)) {
                                    identifyEvent.setName(mNameEdit.getText().toString());
                                }
                                identifyEvent.setIdentityId(data.optString("pkid"));
                                identifyEvent.setStatus(data.optString("status"));
                                EventBus.getDefault().post(identifyEvent);
                            } else {
                                Event.UploadIdentifyEvent identifyEvent = new Event.UploadIdentifyEvent("editClearance");
                                identifyEvent.setIdentityId(data.optString("pkid"));
                                identifyEvent.setStatus(data.optString("status"));
                                EventBus.getDefault().post(identifyEvent);
                            }
                        }
                        // Each success path, with or without an order, ends by opening
                        // GiftCardSuccActivity with type "upload" and closing this screen.
                        Intent intent = new Intent(UploadIdentifyActivity.this, GiftCardSuccActivity.class);
                        intent.putExtra("type", "upload");
                        startActivity(intent);
                        finish();
                    } else if (!TextUtils.isEmpty(msg)) {
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes the custom keyboard so it does not sit over the dialog. It records which card view
     * was tapped before offering the camera or gallery.
     */
    public void showPhotoMenuDialog(View view) {
        if (mCustomKeyboard.isShowKeyboard()) {
            mCustomKeyboard.hideKeyboard();
        }
        currImgId = view.getId();
        photoDialog = new PhotoMenuDialog(this, true);
        photoDialog.setClicklistener(new PhotoMenuDialog.ClickListenerInterface() {
            @Override
            public void doTake() {
                take();
            }

            @Override
            public void doPick() {
                pick();
            }
        });
        photoDialog.show();
    }

    /**
     * The confirm button reopens this screen with the same extras except status. The new instance
     * therefore shows the upload area instead of the status panel, and keeps the fields locked if
     * a number was passed in. The left button only closes the dialog.
     */
    public void reUpload(View view) {
        WxhTwoButonDialog dialog = new WxhTwoButonDialog(UploadIdentifyActivity.this,
                "uploadIdentify");
        dialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void rightOnClick() {
                Intent intent = new Intent(UploadIdentifyActivity.this, UploadIdentifyActivity.class);
                intent.putExtra("tag", mTag);
                intent.putExtra("name", mNameEdit.getText().toString());
                intent.putExtra("code", mIdentCode);
                intent.putExtra("addressId", mAddressId);
                intent.putExtra("identifyId", mIdentifyId);
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("type", mType);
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
        dialog.show();
    }

    /**
     * A reply can arrive after the screen starts finishing, so no dialog is shown then. The left
     * button goes ahead with uploadInfo; the right one does nothing.
     */
    public void showErrorDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        WxhTwoButonDialog dialog = new WxhTwoButonDialog(UploadIdentifyActivity.this,
                "wrongIdentify", msg);
        dialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void rightOnClick() {
            }

            @Override
            public void leftOnClick() {
                uploadInfo();
            }
        });
        dialog.show();
    }

    /**
     * Loads the share title, description and URL into the base class before the QQ or WeChat
     * choice calls its share methods.
     */
    public void showShareDialog(View view) {
        if (mCustomKeyboard.isShowKeyboard()) {
            mCustomKeyboard.hideKeyboard();
        }
        setShareParam(this, mTitle, mDesc, mUrl, "");
        ShareIdentifyDialog shareDialog = new ShareIdentifyDialog(this);
        shareDialog.setOnShareListener(new ShareIdentifyDialog.ShareListener() {
            @Override
            public void shareToQQ() {
                shareQQ();
            }

            @Override
            public void shareToWeChat() {
                shareWechat("微信好友");
            }
        });
        shareDialog.show();
    }

    /**
     * Tells CameraActivity which side to shoot. The result is matched by the "type" it returns,
     * not by currImgId.
     */
    public void take() {
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        if (currImgId == R.id.card_front_iv) {
            cameraIntent.putExtra("type", "front");
        } else if (currImgId == R.id.card_reverse_iv) {
            cameraIntent.putExtra("type", "reverse");
        }
        startActivityForResult(cameraIntent, TAKE_PHOTO);
    }

    /**
     * Opens the gallery; the chosen image goes through startCrop before it is used.
     */
    public void pick() {
        Intent picIntent = new Intent(Intent.ACTION_PICK);
        picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(picIntent, SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Everything in this block expects a RESULT_OK reply with a data intent.
        if (resultCode == RESULT_OK) {
            // An empty path, or a type other than front or reverse, leaves both sides unchanged.
            // Otherwise the tag and field are set together so upload finds the path either way.
            if (requestCode == TAKE_PHOTO) {
                String imgPath = data.getStringExtra("path");
                String type = data.getStringExtra("type");
                if ("front".equals(type) && !TextUtils.isEmpty(imgPath)) {
                    mFrontImg.setTag(imgPath);
                    mFrontTipTv.setVisibility(View.VISIBLE);
                    mFrontPath = imgPath;
                    ImageLoader.getInstance().displayImage("file://" + imgPath, mFrontImg);
                } else if ("reverse".equals(type) && !TextUtils.isEmpty(imgPath)) {
                    mReverseImg.setTag(imgPath);
                    mReverseTipTv.setVisibility(View.VISIBLE);
                    mReversePath = imgPath;
                    ImageLoader.getInstance().displayImage("file://" + imgPath, mReverseImg);
                }
            } else if (requestCode == UPLOAD_SUCC) {
                Intent intent = new Intent();
                String identifyId = data.getStringExtra("identifyId");
                String status = data.getStringExtra("status");
                intent.putExtra("identifyId", identifyId);
                intent.putExtra("status", status);
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == SELECT_PICTURE) {
                if (data.getData() != null) {
                    startCrop(data.getData());
                } else {
                    makeText("图片路径不存在");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        // Checked outside the RESULT_OK block because UCrop reports errors with its own result
        // code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * The crop is JPEG at quality 90, with the 4:3 aspect locked, output at most 800x600, and no
     * grid lines. The extra bundle values 0 and 1 are passed for the front and back views.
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

        FileUtils fileUtils = new FileUtils();
        String name = "";
        if (currImgId == R.id.card_front_iv) {
            name = "front";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 0);
        } else if (currImgId == R.id.card_reverse_iv) {
            name = "reverse";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 1);
        }

        // Each side writes to its own file, front_photo.jpg or reverse_photo.jpg, under the
        // FileUtils image path, so cropping one side never overwrites the other. Any old file for
        // that side is deleted first. If currImgId matches neither view, the name is just
        // "_photo.jpg".
        File f = new File(fileUtils.getImagePath(), name + "_photo.jpg");
        if (f.exists()) {
            f.delete();
        }
        // aspect比例 cut保存路径
        UCrop.of(uri, Uri.fromFile(f))
                .withAspectRatio(4, 3)
                .withMaxResultSize(800, 600)
                .withOptions(options)
                .start(this);
    }

    /**
     * Turns the UCrop output URI into a file path, then fills the side named by currImgId, just as
     * a camera result is handled. A null URI or empty path only shows a toast.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            String path = com.yalantis.ucrop.util.FileUtils.getPath(this, resultUri);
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
                }
            } else {
                makeText("图片路径获取失败");
            }
        } else {
            makeText("裁剪图片获取失败");
        }
    }

    /**
     * Shows UCrop's error message, or a generic crop-failed toast when it returns none.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            makeText(cropError.getMessage());
        } else {
            makeText("裁剪失败");
        }
    }

    /**
     * 禁止Activity中的软键盘调用（除自带键盘）
     */
    private void closeInputMethod() {
        // Hides any system keyboard on this window, using the name field's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
        // On SDK 10 and below, the ID field gets TYPE_NULL input. On later versions the window's
        // soft input is set to always hidden instead.
        if (Build.VERSION.SDK_INT <= 10) {
            mCodeEdit.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // 通过反射关闭获取焦点时弹出系统软键盘
            try {
                // The reflective call turns off the system keyboard when the ID field takes focus.
                // If lookup or the call fails, the exception is only printed and the soft input
                // mode stays the only guard.
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(mCodeEdit, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With the custom keyboard open, Back only closes it; a second Back finishes the screen.
        if (mCustomKeyboard.isShowKeyboard()) {
            mCustomKeyboard.hideKeyboard();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-open photo dialog before the activity's window goes away.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return "SelfEmployedPersonActivity";
    }
}
