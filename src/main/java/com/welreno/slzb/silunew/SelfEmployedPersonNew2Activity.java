/*
 * Collects photos of the two sides of an identity card, sends them to the server for a check, and
 * on success opens the next step with the address and validity dates the server returns. A click
 * on either card image stores its view id in currImgId. take, startCrop, handleCropResult and
 * onActivityResult later branch on that id or on the request code to decide which slot a captured,
 * picked or cropped image fills. A filled slot holds its path both as the image view's tag and in
 * mFrontPath or mReversePath. Those paths survive recreation through the saved-instance bundle and
 * are copied to myapp by breakbtn. nextbtn checks both files, adds them to the shared
 * myapp.curParams and calls upload.
 */
package com.welreno.slzb.silunew;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.shopingcart.CameraActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PhotoMenuDialog;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.file.FileUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wildma.idcardcamera.camera.IDCardCamera;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfEmployedPersonNew2Activity extends BaseProductShareActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.break_img)
    ImageView break_img;
    @ViewInject(id = R.id.upload_ll)
    LinearLayout mUploadLl;
    @ViewInject(id = R.id.card_front_iv)
    ImageView mFrontImg;
    @ViewInject(id = R.id.front_tip_tv)
    TextView mFrontTipTv;
    @ViewInject(id = R.id.card_reverse_iv)
    ImageView mReverseImg;
    @ViewInject(id = R.id.reverse_tip_tv)
    TextView mReverseTipTv;
    @ViewInject(id = R.id.save_btn)
    Button mSaveBtn;

    //拍照
    public static final int TAKE_PHOTO = 1;
    /**
     * Kept as a field so onDestroy can dismiss a menu that is still showing.
     */
    PhotoMenuDialog photoDialog;
    /**
     * Request code for the system camera launched in take for the jyz_mianguan_iv slot.
     */
    private static final int TAKE_MIANGUAN_PHOTO = 4;
    /**
     * Folder on external storage where the system-camera photo is written, under the name
     * curPhotoName.
     */
    private static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/silu/image/";

    /**
     * Also used as a request code: onActivityResult matches 2 for a reverse-side IDCardCamera
     * result, and for a RESULT_OK reply carrying identifyId and status.
     */
    public static final int UPLOAD_SUCC = 2;
    /**
     * Last known front path. nextbtn falls back to it when the view tag is empty, and it is saved
     * across recreation.
     */
    private String mFrontPath;
    private String mReversePath;
    //从本地选择照片
    private static final int SELECT_PICTURE = 3;
    /**
     * View id of the image slot last tapped. It is saved in the bundle so a result that arrives
     * after the activity was rebuilt still goes to the right slot.
     */
    private int currImgId;
    private String curPhotoName = "photo_mianguan.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Restores the values written by onSaveInstanceState. initView runs later and replaces a
        // path with the one on myapp when that one is non-empty.
        if (savedInstanceState != null) {
            currImgId = savedInstanceState.getInt("currImgId");
            mFrontPath = savedInstanceState.getString("frontPath");
            mReversePath = savedInstanceState.getString("reversePath");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_employed_person_new2);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mTitleTv.setText("个体户信息");
        break_img.setVisibility(View.INVISIBLE);
        mUploadLl.setVisibility(View.VISIBLE);

        // Both card images open the same menu. The target slot is told apart only by v.getId()
        // inside showPhotoMenuDialog.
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

        // Prefills from paths left on myapp by breakbtn on an earlier visit. Setting both the tag
        // and the field lets nextbtn find the path through either one.
        if (myapp.mFrontPath != null && !myapp.mFrontPath.equals("")) {
            mFrontImg.setTag(myapp.mFrontPath);
            mFrontTipTv.setVisibility(View.VISIBLE);
            mFrontPath = myapp.mFrontPath;
            ImageLoader.getInstance().displayImage("file://" + myapp.mFrontPath, mFrontImg);
        }

        if (myapp.mReversePath != null && !myapp.mReversePath.equals("")) {
            mReverseImg.setTag(myapp.mReversePath);
            mReverseTipTv.setVisibility(View.VISIBLE);
            mReversePath = myapp.mReversePath;
            ImageLoader.getInstance().displayImage("file://" + myapp.mReversePath, mReverseImg);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read back in onCreate: currImgId, frontPath and reversePath.
        outState.putInt("currImgId", currImgId);
        outState.putString("frontPath", mFrontPath);
        outState.putString("reversePath", mReversePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hands both paths to myapp so the screen is prefilled when opened again. Nothing is uploaded.
     */
    public void breakbtn(View view) {
        myapp.mFrontPath = mFrontPath;
        myapp.mReversePath = mReversePath;
        finish();
    }

    /**
     * Path lookup prefers the view tag and falls back to the field. For example, after recreation
     * with nothing on myapp, the tags are null but mFrontPath was restored, so the restored path
     * is used.
     */
    public void nextbtn(View view) {
        // The params object is the shared myapp.curParams, filled in place across steps. The files
        // added here stay in it for later requests.
        RequestParams params = myapp.curParams;
        try {
            String frontPath = (String) mFrontImg.getTag();
            if (TextUtils.isEmpty(frontPath)) {
                frontPath = mFrontPath;
            }
            String opportnitypath = (String) mReverseImg.getTag();
            if (TextUtils.isEmpty(opportnitypath)) {
                opportnitypath = mReversePath;
            }
            // The front side is checked before the reverse. When both are missing, only the
            // head-side prompt appears, and the method returns before any upload.
            if (TextUtils.isEmpty(frontPath)) {
                makeText("请添加您的身份证头像面");
                return;
            }
            // A non-empty path is not enough. The file must still exist on disk, for example a
            // temporary crop output that has since been deleted would fail here.
            File comptimg = new File(frontPath);
            if (!comptimg.exists()) {
                makeText("请添加您的身份证头像面");
                return;
            }

            if (TextUtils.isEmpty(opportnitypath)) {
                makeText("请添加您的身份证国徽面");
                return;
            }
            File operatorpicimg = new File(opportnitypath);
            if (!operatorpicimg.exists()) {
                makeText("请添加您的身份证国徽面");
                return;
            }
            params.put("frontImg", comptimg);
            params.put("oppositeImg", operatorpicimg);

        } catch (Exception e) {

        }
        // Reached whenever no validation return was hit, including after an exception swallowed by
        // the catch above.
        upload(params);
    }

    public void upload(RequestParams params) {
        // The session id is put in the URL as a ;jsessionid path parameter and is also sent as a
        // form field below.
        String url = myapp.getIpaddress() + "/customize/control/registerSmallPrivateBusinessCheck;jsessionid=" + myapp.getSessionId();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("operatetag", "check");
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("apitag", "checkident");
        // Async post. onStart shows the progress dialog, and both the failure and success
        // callbacks hide it.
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
                    // A body that is not JSON ends in the JSONException catch. The progress dialog
                    // is already hidden by then, and no message is shown.
                    JSONObject response = new JSONObject(responseString);
                    String retCode = response.optString("retCode");
                    String msg = response.optString("msg");
                    // On retCode "0", data must contain idcardaddress, startdate and enddate. If
                    // any is missing, getString throws, the catch below takes over, and no
                    // navigation happens.
                    if ("0".equals(retCode)) {
                        JSONObject data = response.getJSONObject("data");
                        Intent intent = new Intent(SelfEmployedPersonNew2Activity.this, SelfEmployedPersonNew3Activity.class);
                        intent.putExtra("address", data.getString("idcardaddress"));
                        intent.putExtra("startdate", data.getString("startdate"));
                        intent.putExtra("enddate", data.getString("enddate"));
                        startActivity(intent);
                    } else if ("1066".equals(retCode)) {          //1066身份校验失败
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
     * 展示错误提示
     */
    public void showErrorDialog(String msg) {
        // The response can arrive after the user has left, so no dialog is built for a finishing
        // activity.
        if (SelfEmployedPersonNew2Activity.this.isFinishing()) {
            return;
        }
        final WxhTwoButonDialog d = new WxhTwoButonDialog(SelfEmployedPersonNew2Activity.this, "wrongIdentify", msg);
        // Both buttons have empty handlers, so the dialog only informs.
        d.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
            @Override
            public void leftOnClick() {
            }

            @Override
            public void rightOnClick() {
            }
        });
        d.show();
    }

    /**
     * 照片dialog
     */
    public void showPhotoMenuDialog(View v, boolean isDelete) {
        // Recorded before branching, so every later result or crop is routed by this id.
        currImgId = v.getId();
        // For jyz_mianguan_iv, the camera permission is checked first. Request code 100 is
        // answered in onRequestPermissionsResult, which calls startCamera on grant.
        if (currImgId == R.id.jyz_mianguan_iv) {  //点击拍摄面贯照片时，在此判断是否有权限
            int ret = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (ret == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            }
        } else {
            // The card images go straight to the menu with no permission check here.
            photoDialog = new PhotoMenuDialog(SelfEmployedPersonNew2Activity.this, isDelete);
            photoDialog.setClicklistener(new PhotoMenuDialog.ClickListenerInterface() {
                public void doTake() {
                    take();
                }

                public void doPick() {
                    pick();
                }
            });
            photoDialog.show();
        }
    }

    /**
     * 开启相机
     */
    private void startCamera() {
        // Shows the take/pick menu, with false instead of the caller's flag, rather than opening a
        // camera itself. It is reached once camera permission is granted.
        photoDialog = new PhotoMenuDialog(SelfEmployedPersonNew2Activity.this, false);
        photoDialog.setClicklistener(new PhotoMenuDialog.ClickListenerInterface() {
            public void doTake() {
                take();
            }

            public void doPick() {
                pick();
            }
        });
        photoDialog.show();
    }

    /**
     * 拍摄照片
     */
    public void take() {
        // Card slots use IDCardCamera, whose result arrives with IDCardCamera.RESULT_CODE and is
        // matched by request code 1 (front) or 2 (reverse) in onActivityResult.
        if (currImgId == R.id.card_front_iv) {
            //创建IDCardCamera
            IDCardCamera idCardCamera = IDCardCamera.create(this);
            //打开身份证正面拍摄
            idCardCamera.openCamera(IDCardCamera.TYPE_IDCARD_FRONT);
        } else if (currImgId == R.id.card_reverse_iv) {
            //创建IDCardCamera
            IDCardCamera idCardCamera = IDCardCamera.create(this);
            //打开身份证反面拍摄
            idCardCamera.openCamera(IDCardCamera.TYPE_IDCARD_BACK);
        } else if (currImgId == R.id.jyz_mianguan_iv) {
            // The folder is created on demand, since the camera app needs an existing target file
            // location.
            File dir = new File(PHOTO_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, curPhotoName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定将要存储照片的地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            intent.putExtra("return-data", true);
            startActivityForResult(intent, TAKE_MIANGUAN_PHOTO);
        } else if (currImgId == R.id.up_img_zhusuochengnuoshu) {

            // The other upload slots open CameraActivity with a type tag under TAKE_PHOTO. The
            // reply is read from its "path" and "type" extras.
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

    /**
     * 从本地中选择
     */
    public void pick() {
        // The picked image comes back under SELECT_PICTURE and is cropped before use.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //拍摄图片返回
        if (resultCode == IDCardCamera.RESULT_CODE) {
            String imgPath = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(imgPath)) {
                if (requestCode == TAKE_PHOTO) {
                    mFrontImg.setTag(imgPath);
                    mFrontTipTv.setVisibility(View.VISIBLE);
                    mFrontPath = imgPath;
                    ImageLoader.getInstance().displayImage("file://" + imgPath, mFrontImg);
                } else if (requestCode == UPLOAD_SUCC) {
                    mReverseImg.setTag(imgPath);
                    mReverseTipTv.setVisibility(View.VISIBLE);
                    mReversePath = imgPath;
                    ImageLoader.getInstance().displayImage("file://" + imgPath, mReverseImg);
                }
            }
        } else if (resultCode == RESULT_OK) {

            // CameraActivity replies fill a slot only when the type extra is "front" or "reverse"
            // and the path is non-empty.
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

            }
            else if (requestCode == UPLOAD_SUCC) {
                Intent intent = new Intent();
                String identifyId = data.getStringExtra("identifyId");
                String status = data.getStringExtra("status");
                intent.putExtra("identifyId", identifyId);
                intent.putExtra("status", status);
                setResult(RESULT_OK, intent);
                finish();
            }
            //从相册中选择图片
            else if (requestCode == SELECT_PICTURE) {
                // A pick with no data URI shows a prompt instead of cropping.
                Uri originalUri = data.getData();
                if (originalUri != null) {
                    //开始裁剪
                    startCrop(originalUri);
                } else {
                    makeText("图片路径不存在");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else if (requestCode == 10) {
                int ret = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (ret == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "非常感谢您的同意", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Checked outside the chain above because a crop failure carries UCrop.RESULT_ERROR, not
        // RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * 开始裁剪
     */
    private void startCrop(Uri sourceUri) {
        // JPEG at quality 90, with a fixed aspect ratio and the crop grid lines turned off.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setFreeStyleCropEnabled(false);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.black));
        options.setCropGridColumnCount(0);
        options.setCropGridRowCount(0);
        options.getOptionBundle().putBoolean("com.yalantis.ucrop.ExtraCropBgVisible", true);
        // The empty type covers any currImgId other than the three listed, giving the file name
        // "_photo.jpg".
        String type = "";

        FileUtils fileUtils = new FileUtils();
        if (currImgId == R.id.card_front_iv) {
            type = "front";
            // The background type is chosen per slot: 0 for front, 1 for reverse, 2 for
            // jyz_mianguan_iv.
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 0);
        } else if (currImgId == R.id.card_reverse_iv) {
            type = "reverse";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 1);
        } else if (currImgId == R.id.jyz_mianguan_iv) {
            type = "mianguan";
            options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 2);
        }

        // One output file per slot, for example "front_photo.jpg" for the front card. An old copy
        // is deleted first so that UCrop writes a fresh file under the same name.
        File cropImageFileTemp = new File(fileUtils.getImagePath(), type + "_photo.jpg");
        if (cropImageFileTemp.exists()) {
            cropImageFileTemp.delete();
        }
        // jyz_mianguan_iv crops portrait at 3:4, capped at 600x800. The card sides crop landscape
        // at 4:3, capped at 800x600.
        if (currImgId == R.id.jyz_mianguan_iv) {
            UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(cropImageFileTemp)).withAspectRatio(3, 4)
                    .withMaxResultSize(600, 800);
            uCrop.withOptions(options);
            uCrop.start(this);
        } else {
            UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(cropImageFileTemp)).withAspectRatio(4, 3)
                    .withMaxResultSize(800, 600);
            uCrop.withOptions(options);
            uCrop.start(this);
        }
    }

    /**
     * 在Intent中处理裁剪的结果
     */
    private void handleCropResult(@NonNull Intent resultIntent) {
        // The crop output URI is turned back into a file path, because slots store plain paths
        // that nextbtn opens as File objects.
        final Uri resultUri = UCrop.getOutput(resultIntent);
        if (resultUri != null) {
            String path = com.yalantis.ucrop.util.FileUtils.getPath(this, resultUri);
            if (!TextUtils.isEmpty(path)) {
                // Only the two card slots are filled here; a crop for any other currImgId is
                // resolved but not shown.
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

    private void handleCropError(@NonNull Intent result) {
        // Shows the UCrop error message when there is one, otherwise a generic failure prompt.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            makeText(cropError.getMessage());
        } else {
            makeText("裁剪失败");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 请求被中断时结果数组为空
        if (requestCode == 100 && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "非常感谢您的同意,再会", Toast.LENGTH_SHORT).show();
                    startCamera();
                } else {
                    startAlertDiaLog();
                }
            }
        }
    }

    /**
     * The positive button opens the app settings screen. The negative button only shows a toast,
     * so the permission is asked again on the next tap.
     */
    public void startAlertDiaLog() {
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
                Toast.makeText(SelfEmployedPersonNew2Activity.this, "当您点击我们会再次询问", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * 开启设置 去权限
     */
    public void startSetting() {
        // Opens this app's details page in system settings. The return is caught under request
        // code 10 in onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 10);
    }


    @Override
    public void onBackPressed() {
        // Closes without copying the paths to myapp, unlike breakbtn, so the next visit is not
        // prefilled from this one.
        finish();
    }

    @Override
    public String getActivityName() {
        return "SelfEmployedPersonNew2Activity";
    }

    @Override
    public void onDestroy() {
        // Dismisses a menu that is still showing so its window does not outlive the activity.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        super.onDestroy();
    }
}
