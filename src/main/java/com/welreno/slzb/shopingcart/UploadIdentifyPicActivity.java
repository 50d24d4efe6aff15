/*
 * Lets the user supply front and back photos of an identity card, either taken with the camera or
 * picked from the gallery and cropped, then sends both images to the server in two steps and moves
 * on to payment. Camera and crop results arrive through onActivityResult, which stores each path
 * both as the ImageView's tag and in mFrontPath or mReversePath. Those fields survive
 * instance-state saves. upload posts the pair with operatetag "check". A "0" reply chains into
 * uploadInfo, which posts them again with "listupdate", broadcasts an UploadIdentifyEvent on
 * success and then calls gotoCashier. gotoCashier either opens CashierActivity with the incoming
 * extras or creates the order itself through createOrderNo.
 */
package com.welreno.slzb.shopingcart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.dataobject.OrderCart;
import com.welreno.slzb.dataobject.SerializableMap;
import com.welreno.slzb.ordermanager.OrderManagerActivity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.user.GiftCardSuccActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoMenuDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadIdentifyPicActivity extends SurveyFinalActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: TAKE_PHOTO
     * for CameraActivity and SELECT_PICTURE for the gallery pick. Crop results come back under
     * UCrop.REQUEST_CROP instead.
     */
    public static final int TAKE_PHOTO =1;
    public static final int UPLOAD_SUCC =2;
    private static final int SELECT_PICTURE = 3;
    @ViewInject(id = R.id.upload_ll)
    LinearLayout mUploadLl;
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.card_front_iv)
    ImageView mFrontImg;
    @ViewInject(id = R.id.card_reverse_iv)
    ImageView mReverseImg;
    @ViewInject(id = R.id.front_tip_tv)
    TextView mFrontTipTv;
    @ViewInject(id = R.id.reverse_tip_tv)
    TextView mReverseTipTv;
    @ViewInject(id = R.id.save_btn)
    Button mSaveBtn;
    /**
     * Sent as clearanceCertid in both uploads. It stays null when the launching intent has no
     * "identifyId" extra.
     */
    private String mIdentifyId;
    PhotoMenuDialog photoDialog;
    /**
     * View id of the image the user tapped last. Gallery, crop and crop-output choices compare it
     * with card_front_iv and card_reverse_iv to decide which side a result belongs to. It is saved
     * with the instance state so that routing still works if the activity is recreated while the
     * camera or crop screen is open.
     */
    private int currImgId;
    /**
     * Paths of the chosen photos. They are kept alongside the view tags because recreated views
     * start with no tag, so upload and uploadInfo fall back to these fields.
     */
    private String mFrontPath;
    private String mReversePath;
    /**
     * Full extras of the launching intent. createOrderNo reads the order details from it, and
     * gotoCashier forwards it unchanged to CashierActivity.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the selection state before the views are set up. The paths then survive
        // recreation, even though the new ImageViews carry no tags yet.
        if (savedInstanceState!=null){
            currImgId = savedInstanceState.getInt("currImgId");
            mFrontPath = savedInstanceState.getString("frontPath");
            mReversePath = savedInstanceState.getString("reversePath");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_pic);
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without the extra, mIdentifyId keeps its previous value, which is null on a fresh start.
        if (intent.hasExtra("identifyId")){
            mIdentifyId = intent.getStringExtra("identifyId");
        }
        bundle = intent.getExtras();
    }

    private void initView() {
        mTitleTv.setText("身份证信息");
        mUploadLl.setVisibility(View.VISIBLE);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Persists exactly the three values that onCreate reads back under the same keys.
        outState.putInt("currImgId", currImgId);
        outState.putString("frontPath",mFrontPath);
        outState.putString("reversePath",mReversePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * First step of the submission. It validates both photos, then posts them with operatetag
     * "check" to the same endpoint that uploadInfo uses. The session id travels both in the URL as
     * jsessionid and as a form field.
     */
    public void upload(View view){
        String url = myapp.getIpaddress() + "/customize/control/bingCustomsClearanceCert;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("clearanceCertid", mIdentifyId);
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("operatetag", "check");
        params.put("accesstoken", myapp.getAccesstoken());

        // The view tag set by the result handlers wins. If it is empty, for example after
        // recreation cleared it, the saved field is used instead.
        String filePathTag = (String) mFrontImg.getTag();
        if(TextUtils.isEmpty(filePathTag)){
            filePathTag = mFrontPath;
        }
        String imagePathTag = (String) mReverseImg.getTag();
        if(TextUtils.isEmpty(imagePathTag)){
            imagePathTag = mReversePath;
        }

        // A missing path, or a path whose file no longer exists, shows the prompt for the portrait
        // side and returns before any request is built. The back side is checked the same way
        // below.
        if(TextUtils.isEmpty(filePathTag)){
            makeText("请添加您的身份证头像面");
            return;
        }else{
            File file = new File(filePathTag);
            if(!file.exists()){
                makeText("请添加您的身份证头像面");
                return;
            }
        }

        if(TextUtils.isEmpty(imagePathTag)){
            makeText("请添加您的身份证国徽面");
            return;
        }else{
            File file = new File(imagePathTag);
            if(!file.exists()){
                makeText("请添加您的身份证国徽面");
                return;
            }
        }

        File fileFront = null;
        File fileReverse = null;
        // RequestParams.put with a File declares FileNotFoundException. The existence checks above
        // run first, so the catch only prints the trace.
        try {
            fileFront = new File(filePathTag);
            fileReverse = new File(imagePathTag);
            params.put("frontImg", fileFront);
            params.put("oppositeImg", fileReverse);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The progress dialog opens when the request starts and is hidden in both the failure and
        // success callbacks.
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler(){

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    hideProgressDialog();
                    LogUtils.e("result", s);
                    JSONObject json = new JSONObject(s);
                    String retCode = json.optString("retCode");
                    String msg = json.optString("msg");
                    // "0" moves on to the update step. "1066" shows a dialog whose left button
                    // also calls uploadInfo. Any other code only toasts msg, when present, and
                    // keeps the user on this screen. A reply that is not JSON just prints the
                    // trace after the dialog is hidden.
                    if ("0".equals(retCode)){
                        uploadInfo();
                    }else if("1066".equals(retCode)){
                        showErrorDialog(msg);
                    }else {
                        if (!TextUtils.isEmpty(msg)){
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
     * Second step of the submission, with operatetag "listupdate". It repeats the photo validation
     * because it can also be reached from the error dialog, where the files may have changed since
     * upload ran.
     */
    public void uploadInfo(){
        String url = myapp.getIpaddress() + "/customize/control/bingCustomsClearanceCert;jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("clearanceCertid", mIdentifyId);
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("operatetag", "listupdate");
        params.put("accesstoken", myapp.getAccesstoken());


        String filePathTag = (String) mFrontImg.getTag();
        if(TextUtils.isEmpty(filePathTag)){
            filePathTag = mFrontPath;
        }
        String imagePathTag = (String) mReverseImg.getTag();
        if(TextUtils.isEmpty(imagePathTag)){
            imagePathTag = mReversePath;
        }

        if(TextUtils.isEmpty(filePathTag)){
            makeText("请添加您的身份证头像面");
            return;
        }else{
            File file = new File(filePathTag);
            if(!file.exists()){
                makeText("请添加您的身份证头像面");
                return;
            }
        }

        if(TextUtils.isEmpty(imagePathTag)){
            // The back-side prompt here asks the user to add the photo again, which differs from
            // the wording used in upload.
            makeText("请重新添加您的身份证国徽面");
            return;
        }else{
            File file = new File(imagePathTag);
            if(!file.exists()){
                makeText("请重新添加您的身份证国徽面");
                return;
            }
        }

        File fileFront = null;
        File fileReverse = null;
        try {
            fileFront = new File(filePathTag);
            fileReverse = new File(imagePathTag);
            params.put("frontImg", fileFront);
            params.put("oppositeImg", fileReverse);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        // Every outcome (transport failure, a non-zero retCode, or success) ends in gotoCashier.
        // The purchase therefore continues to payment whatever the update result was.
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler(){

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                makeText("请求失败，请稍后重试");
                hideProgressDialog();
                gotoCashier();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    hideProgressDialog();
                    LogUtils.e("result", s);
                    JSONObject json = new JSONObject(s);
                    String retCode = json.optString("retCode");
                    String msg = json.optString("msg");
                    JSONObject data = json.optJSONObject("data");
                    if ("0".equals(retCode)){
                        // On success, the event carries "editClearance" plus the server's pkid and
                        // status from data. It is posted on the default EventBus for any
                        // subscribers elsewhere in the app.
                        Event.UploadIdentifyEvent event = new Event.UploadIdentifyEvent("editClearance");
                        event.setIdentityId(data.optString("pkid"));
                        event.setStatus(data.optString("status"));
                        EventBus.getDefault().post(event);
                        gotoCashier();
                    }else{
                        if (!TextUtils.isEmpty(msg)){
                            makeText(msg);
                        }
                        gotoCashier();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 创建订单号
     */
    public void createOrderNo() {
        // Builds the order request entirely from values in the launching extras. The whole body
        // sits inside a catch-all, so an exception while reading the extras, for example a missing
        // address, only prints a trace and sends nothing.
        try {
            AddressObj address = (AddressObj) bundle.get("curraddress");
            OrderCart cart = (OrderCart) bundle.get("OrderCart");
            String memo = bundle.getString("content");
            String infoobject = bundle.getString("infoobject");
            String totle = bundle.getString("totle");
            String point = bundle.getString("point");
            String orderType = bundle.getString("order_type");
            final String mBuyInfo = bundle.getString("metadata");
            HashMap<String, String> storeDescMap = new HashMap<>();
            SerializableMap storeDesc = (SerializableMap)bundle.get("storedesc");
            if (storeDesc != null && storeDesc.getMap() != null) {
                storeDescMap = storeDesc.getMap();
            }
            RequestParams params = new RequestParams();


            // The full address is the area text followed directly by the detail address, with no
            // separator.
            params.put("address", address.getAddr_area() + address.getAddr());
            params.put("phone", address.getMobile());
            params.put("receiName", address.getName());
            params.put("shipArea", address.getAddr_region());
            Map deliveryMap = new HashMap<>();
            // ship_area prefers the address's area and falls back to addr_region when area is
            // null.
            if (address.getArea() != null) {
                deliveryMap.put("ship_area", address.getArea());
            } else {
                deliveryMap.put("ship_area", address.getAddr_region());
            }

            deliveryMap.put("ship_addr_area", address.getAddr_area());
            deliveryMap.put("ship_zip", address.getZip());
            deliveryMap.put("ship_name", address.getName());
            deliveryMap.put("ship_mobile", address.getMobile());
            deliveryMap.put("ship_tel", "");
            deliveryMap.put("addr_id", address.getAddr_id());
            // Delivery day and time window are fixed values rather than user choices. The map is
            // sent as one JSON string in the "delivery" field.
            deliveryMap.put("day", "仅工作日");
            deliveryMap.put("specal_day", "");
            deliveryMap.put("time_start", "上午");
            deliveryMap.put("time_end", "下午");
            deliveryMap.put("shipping_id", "");
            deliveryMap.put("cod_pay", "");
            deliveryMap.put("ship_addr", address.getAddr());
            params.put("delivery", new JSONObject(deliveryMap).toString());

            // The payment section is also sent as a single JSON string. dis_point carries the
            // "point" extra as received.
            Map paymentMap = new HashMap<>();
            paymentMap.put("pay_app_id", "PAY_APP_ID");
            paymentMap.put("title", "个人");
            paymentMap.put("is_tax", "0");
            paymentMap.put("notes", "");

            paymentMap.put("sub_title", "");
            paymentMap.put("currency", "CNY");
            paymentMap.put("ship_zip", "");
            paymentMap.put("dis_point", point);

            params.put("payment", new JSONObject(paymentMap).toString());
            if (cart != null) {
                params.put("md5_cart_info", cart.getMd5_cart_info());
            } else {
                params.put("md5_cart_info", "");
            }

            // ifpay is "false" only for a totle of null, "", "0" or "0.00". For example, "0.0" or
            // "0.000" is sent as ifpay "true".
            if ("0.00".equals(totle) || totle == null || "".equals(totle) || "0".equals(totle)) {
                params.put("ifpay", "false");
            } else {
                params.put("ifpay", "true");
            }
            // storeDescMap starts as an empty map, so this is never null here. Each store
            // description entry is sent as its own top-level field named by its key.
            if (storeDescMap != null) {
                for (Map.Entry<String, String> entry : storeDescMap.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            if (!TextUtils.isEmpty(mBuyInfo)) {
                params.add("metadata", mBuyInfo);
            }
            params.put("memo", memo);
            params.put("order_type", orderType);
            params.put("infoobject", infoobject);
            params.put("paytype", "");
            params.put("accesstoken", myapp.getAccesstoken());
            params.put("sessionId", myapp.getSessionId());
            params.put("memberid", myapp.getMemberid());
            params.put("gradeid", myapp.getGradeid());
            params.put("pfid", myapp.getPfprofileId());
            // One millisecond timestamp feeds the token, the timestamp field and the phone-info
            // string, so all three describe the same instant.
            long time = new Date().getTime();
            params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(), String.valueOf(time)));
            params.add("timestamp", String.valueOf(time));
            params.add("ims", MyUtils.getPhoneInfo(getApplicationContext(), CurrentLocation.latitude, CurrentLocation.longitude, time));
            params.put("versionno", "wxh15001");

            WxhAsyncHttpClient.post("https://app.shop.example/api/ecommerce/createOrder/v1.0.3", params, new TextHttpResponseHandler() {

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
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        hideProgressDialog();
                        JSONObject json = new JSONObject(s);
                        String message = json.optString("message");
                        String flag = json.optString("flag");
                        String orderNo = json.optString("orderno");
                        String disPoint = json.optString("dispoint");
                        String payTotal = json.optString("paytotal");
                        // The order is treated as failed when orderno or paytotal is missing, or
                        // when flag is not "true". The message is toasted either way. If an order
                        // number did come back, the order exists, so the user is sent to the order
                        // manager instead of staying here.
                        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(payTotal) || !"true".equals(flag)){
                            makeText(message);
                            if (!TextUtils.isEmpty(orderNo)){
                                Intent intent = new Intent(UploadIdentifyPicActivity.this, OrderManagerActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }else {
                            // A positive payable amount goes to CashierActivity with a fresh
                            // bundle holding only the total, order number, points and metadata.
                            // Otherwise the purchase needs no payment and the success screen opens
                            // with type "buy". For example, paytotal "0.00" yields 0 and goes to
                            // GiftCardSuccActivity.
                            if (MyUtils.getBigDecimal(payTotal).floatValue() > 0) {
                                Intent intent = new Intent(UploadIdentifyPicActivity.this , CashierActivity.class);
                                // This local bundle shadows the field, so the original extras are
                                // not forwarded on this path.
                                Bundle bundle = new Bundle();
                                bundle.putString("totle", payTotal);
                                bundle.putString("orderno", orderNo);
                                bundle.putString("dispoint", disPoint);
                                bundle.putString("metadata" , mBuyInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }else {
                                Intent intent = new Intent(UploadIdentifyPicActivity.this, GiftCardSuccActivity.class);
                                intent.putExtra("type", "buy");
                                startActivity(intent);
                                finish();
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
     * Decides how to leave this screen after the upload. The order is created here only when totle
     * converts to 0, point parses to a positive integer, and the extras contain "dispoint". For
     * example, totle "0.00" with point "200" and dispoint present calls createOrderNo. Point "abc"
     * parses to 0, so all extras go to CashierActivity and this activity finishes.
     */
    private void gotoCashier(){
        String point = bundle.getString("point");
        String totle = bundle.getString("totle");
        if (MyUtils.getBigDecimal(totle).floatValue() == 0 && parsePoint(point) > 0 && bundle.containsKey("dispoint")) {
            createOrderNo();
        }else {
            Intent intent = new Intent(this, CashierActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    // 积分不是有效数字时按0处理
    private int parsePoint(String point) {
        // Integer.parseInt also throws NumberFormatException for null and for values beyond int
        // range, so those count as 0 too. A negative value such as "-5" is returned as is and
        // fails the check in gotoCashier.
        try {
            return Integer.parseInt(point);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only shown while the activity is not finishing. The left button resubmits through
     * uploadInfo. The right button does nothing, so the dialog closes and the user stays here.
     */
    public void showErrorDialog(String msg){
        if(!isFinishing()){
            WxhTwoButonDialog dialog = new WxhTwoButonDialog(UploadIdentifyPicActivity.this, "wrongIdentify" , msg);
            dialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
                @Override
                public void leftOnClick() {
                    uploadInfo();
                }

                @Override
                public void rightOnClick() {
                }});
            dialog.show();
        }
    }

    public void showPhotoMenuDialog(View v) {
        // The tapped view's id is recorded before the menu opens, because take, startCrop and
        // handleCropResult all depend on it.
        currImgId = v.getId();
        photoDialog = new PhotoMenuDialog(this ,true);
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
     * 拍照
     */
    public void take() {
        Intent intent = new Intent(UploadIdentifyPicActivity.this, CameraActivity.class);
        // Tells CameraActivity which side it is shooting. If currImgId matches neither image, no
        // type is sent.
        if(currImgId == R.id.card_front_iv) {
            intent.putExtra("type" , "front");
        }else if(currImgId == R.id.card_reverse_iv) {
            intent.putExtra("type" , "reverse");
        }
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * 从图库选择照片
     */
    public void pick() {
        // Asks for an image from external media storage. The returned Uri is cropped before it is
        // used.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled here. A crop failure comes back with
        // UCrop.RESULT_ERROR, which is checked separately below.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO) {
                // Camera results are routed by the "type" the camera screen returns, not by
                // currImgId. A result with an empty path or an unknown type is ignored.
                String filePath = data.getStringExtra("path");
                String type = data.getStringExtra("type");
                if("front".equals(type) && !TextUtils.isEmpty(filePath)) {
                    mFrontImg.setTag(filePath);
                    mFrontTipTv.setVisibility(View.VISIBLE);
                    mFrontPath = filePath;
                    ImageLoader.getInstance().displayImage("file://" + filePath, mFrontImg);
                }else if("reverse".equals(type) && !TextUtils.isEmpty(filePath)) {
                    mReverseImg.setTag(filePath);
                    mReverseTipTv.setVisibility(View.VISIBLE);
                    mReversePath = filePath;
                    ImageLoader.getInstance().displayImage("file://" + filePath, mReverseImg);
                }
            }else if(requestCode == UPLOAD_SUCC) {
                // Passes the identity id and status from the finished child screen back to this
                // activity's caller and closes this screen.
                Intent intent = new Intent();
                String identifyId = data.getStringExtra("identifyId");
                String status = data.getStringExtra("status");
                intent.putExtra("identifyId" , identifyId);
                intent.putExtra("status" , status);
                setResult(RESULT_OK ,intent);
                finish();
            }else if (requestCode == SELECT_PICTURE){
                // A pick result without a data Uri cannot be cropped, so only a toast is shown.
                if (data.getData() != null) {
                    startCrop(data.getData());
                } else {
                    makeText("图片路径不存在");
                }
            }else if (requestCode == UCrop.REQUEST_CROP){
                handleCropResult(data);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * 处理裁剪后的图片
     */
    private void handleCropResult(@NonNull Intent result) {
        // Crop results are routed by currImgId. If it matches neither image, a valid result is
        // silently dropped.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // Converts the content or file Uri from UCrop into a filesystem path. An empty path
            // means the image cannot be uploaded later, so the user is told instead.
            String filePath = FileUtils.getPath(this, resultUri);
            if (!TextUtils.isEmpty(filePath)){
                if (currImgId == R.id.card_front_iv){
                    mFrontImg.setTag(filePath);
                    mFrontPath = filePath;
                    mFrontTipTv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file://" + filePath, mFrontImg);
                }else if (currImgId == R.id.card_reverse_iv){
                    mReverseImg.setTag(filePath);
                    mReversePath = filePath;
                    mReverseTipTv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file://" + filePath, mReverseImg);
                }
            }else {
                makeText("图片路径获取失败");
            }
        } else {
            makeText("裁剪图片获取失败");
        }
    }

    /**
     * 启动裁剪
     */
    private void startCrop(Uri uri) {
        // JPEG at quality 90 with a fixed 4:3 frame. The aspect ratio and size limit below keep
        // the output no larger than 800 by 600.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setFreeStyleCropEnabled(false);
        // 颜色配置
        options.setToolbarColor(ContextCompat.getColor(this, R.color.black));
        //设置裁剪线条格数
        options.setCropGridColumnCount(0);
        options.setCropGridRowCount(0);
        // Extra values placed in the crop option bundle under ucrop-prefixed keys. The type is 0
        // for the front side and 1 for the back side.
        options.getOptionBundle().putBoolean("com.yalantis.ucrop.ExtraCropBgVisible", true);
        com.welreno.slzb.util.file.FileUtils fileUtils = new com.welreno.slzb.util.file.FileUtils();
        String type = "";
        if (currImgId == R.id.card_front_iv){
            type = "front";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 0);
        } else if (currImgId == R.id.card_reverse_iv){
            type = "reverse";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 1);
        }
        // The crop writes to front_photo.jpg or reverse_photo.jpg in the app's image directory, so
        // each side keeps at most one file. Any earlier file is deleted first. If currImgId
        // matches neither side, the name becomes "_photo.jpg".
        File file = new File(fileUtils.getImagePath(), type + "_photo.jpg");
        if (file.exists()){
            file.delete();
        }
        UCrop.of(uri, Uri.fromFile(file))
                .withAspectRatio(4, 3)
                .withMaxResultSize(800, 600)
                .withOptions(options)
                .start(this);
    }

    /**
     * 裁剪出错处理
     */
    private void handleCropError(@NonNull Intent result) {
        // Shows the crop error's message, or a generic crop-failed message when UCrop supplies no
        // error.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            makeText(cropError.getMessage());
        } else {
            makeText("裁剪失败");
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-open photo menu so its window does not outlive the activity.
        if(photoDialog != null && photoDialog.isShowing()){
            photoDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return "SelfEmployedPersonActivity";
    }
}
