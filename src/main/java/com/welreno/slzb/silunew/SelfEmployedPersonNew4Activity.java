/*
 * Collects the operator's bare-head photo for one step of a registration flow. Tapping the image
 * checks camera permission, then offers shooting into a fixed file under PHOTO_DIR or picking from
 * the gallery; either result goes through a 3:4 UCrop crop, and showPhoto stores the cropped path
 * in mMianGuanPath and the image view's tag. nextbtn adds that file to the shared myapp.curParams
 * as "selfieImg" and opens SelfEmployedPersonNew5Activity. The path also survives in
 * myapp.mMianGuanPath, read in initView, and in the saved instance state.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.dialog.PhotoMenuDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个体户注册第四步：经营者免冠照片。照片加入 myapp.curParams（selfieImg）后进入第五步录入视频。
 */
public class SelfEmployedPersonNew4Activity extends BaseProductShareActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.break_img)
    ImageView break_img;
    @ViewInject(id = R.id.jyz_mianguan_iv)
    ImageView jyz_mianguan_iv;
    @ViewInject(id = R.id.jyz_mianguan_tip_tv)
    TextView jyz_mianguan_tip_tv;

    PhotoMenuDialog photoDialog;
    // 拍摄免冠照片
    private static final int TAKE_MIANGUAN_PHOTO = 4;
    // 从本地选择照片
    private static final int SELECT_PICTURE = 3;
    /**
     * Built once when the class loads; take, onActivityResult and startCrop all resolve files
     * against it, so the camera output and the crop output share this directory.
     */
    private static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/silu/image/";
    /**
     * Fixed camera output name; each new shot overwrites the previous one, and onActivityResult
     * rebuilds the same path to find it.
     */
    private String curPhotoName = "photo_mianguan.jpg";
    /**
     * Current photo path, set by showPhoto, restored in onCreate and read by nextbtn and breakbtn;
     * null or empty means no photo yet.
     */
    private String mMianGuanPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same "mianguanPath" key that onSaveInstanceState writes.
            mMianGuanPath = savedInstanceState.getString("mianguanPath");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_employed_person_new4);
        initView();
    }

    private void initView() {
        mTitleTv.setText("个体户信息");
        break_img.setVisibility(View.INVISIBLE);

        jyz_mianguan_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenuDialog();
            }
        });

        // breakbtn 保存在 myapp 中的照片优先
        if (myapp.mMianGuanPath != null && !myapp.mMianGuanPath.equals("")) {
            mMianGuanPath = myapp.mMianGuanPath;
        }
        // Redisplaying through showPhoto also restores the view tag that nextbtn reads first.
        if (!TextUtils.isEmpty(mMianGuanPath)) {
            showPhoto(mMianGuanPath);
        }
    }

    private void showPhoto(String path) {
        mMianGuanPath = path;
        jyz_mianguan_iv.setTag(path);
        jyz_mianguan_tip_tv.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage("file://" + path, jyz_mianguan_iv);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("mianguanPath", mMianGuanPath);
        super.onSaveInstanceState(outState);
    }

    public void breakbtn(View view) {
        // Unlike onBackPressed, this back handler keeps the current path in myapp so initView can
        // show it again when the screen is reopened.
        myapp.mMianGuanPath = mMianGuanPath;
        finish();
    }

    public void nextbtn(View view) {
        RequestParams params = myapp.curParams;
        try {
            // The tag and the field are both set by showPhoto and normally agree; the field is the
            // fallback when the tag is unset.
            String mianguanPath = (String) jyz_mianguan_iv.getTag();
            if (TextUtils.isEmpty(mianguanPath)) {
                mianguanPath = mMianGuanPath;
            }
            if (TextUtils.isEmpty(mianguanPath)) {
                makeText("请添加您的免冠照片");
                return;
            }
            File mianguanFile = new File(mianguanPath);
            // A recorded path whose file no longer exists is treated the same as no photo.
            if (!mianguanFile.exists()) {
                makeText("请添加您的免冠照片");
                return;
            }
            // RequestParams.put with a File declares FileNotFoundException, which is why this
            // block sits in a try.
            params.put("selfieImg", mianguanFile);//免冠照片
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored in myapp as well, so a new instance of this screen starts with the same photo.
        myapp.mMianGuanPath = mMianGuanPath;
        startActivity(new Intent(SelfEmployedPersonNew4Activity.this, SelfEmployedPersonNew5Activity.class));
    }

    /**
     * 照片dialog，拍照前先确认相机权限
     */
    public void showPhotoMenuDialog() {
        // The gallery option is reached only through this check too, because the menu opens only
        // after camera permission is granted.
        int ret = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            // Request code 100 is the one onRequestPermissionsResult looks for.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }
    }

    private void startCamera() {
        photoDialog = new PhotoMenuDialog(SelfEmployedPersonNew4Activity.this, false);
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
        File dir = new File(PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, curPhotoName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定将要存储照片的地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        startActivityForResult(intent, TAKE_MIANGUAN_PHOTO);
    }

    /**
     * 从本地中选择
     */
    public void pick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_MIANGUAN_PHOTO) {
                File file = new File(PHOTO_DIR, curPhotoName);
                if (file.exists()) {
                    startCrop(Uri.fromFile(file));
                } else {
                    makeText("图片路径不存在");
                }
            } else if (requestCode == SELECT_PICTURE) {
                // The picked image stays a content URI and goes straight to UCrop as the crop
                // source.
                Uri originalUri = data.getData();
                if (originalUri != null) {
                    startCrop(originalUri);
                } else {
                    makeText("图片路径不存在");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        // Checked outside the RESULT_OK block because UCrop reports a crop failure with its own
        // result code rather than RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            makeText(cropError != null ? cropError.getMessage() : "裁剪失败");
        }
    }

    /**
     * 开始裁剪：免冠照片竖向 3:4，最大 600x800
     */
    private void startCrop(Uri sourceUri) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        // With free-style cropping off the frame keeps its fixed ratio and the user only moves and
        // scales the image inside it; zero grid rows and columns hide the guide lines.
        options.setFreeStyleCropEnabled(false);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.black));
        options.setCropGridColumnCount(0);
        options.setCropGridRowCount(0);
        options.getOptionBundle().putBoolean("com.yalantis.ucrop.ExtraCropBgVisible", true);
        options.getOptionBundle().putInt("com.yalantis.ucrop.ExtraCropBgType", 2);

        File dir = new File(PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File cropImageFileTemp = new File(dir, "mianguan_photo.jpg");
        // Every crop writes to this same fixed name, so the previous result is deleted first and
        // only the latest crop is kept.
        if (cropImageFileTemp.exists()) {
            cropImageFileTemp.delete();
        }
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(cropImageFileTemp)).withAspectRatio(3, 4)
                .withMaxResultSize(600, 800);
        uCrop.withOptions(options);
        uCrop.start(this);
    }

    /**
     * 在Intent中处理裁剪的结果
     */
    private void handleCropResult(@NonNull Intent resultIntent) {
        final Uri resultUri = UCrop.getOutput(resultIntent);
        if (resultUri != null) {
            // The crop output URI is turned back into a file path because showPhoto loads by path
            // and nextbtn uploads a File built from it.
            String path = com.yalantis.ucrop.util.FileUtils.getPath(this, resultUri);
            if (!TextUtils.isEmpty(path)) {
                showPhoto(path);
            } else {
                makeText("图片路径获取失败");
            }
        } else {
            makeText("裁剪图片获取失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because a single permission was requested; an empty result
        // array, as when the request is interrupted, does nothing.
        if (requestCode == 100 && permissions.length > 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("说明");
                builder.setMessage("需要相机权限 去拍照");
                builder.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system settings page so the user can grant the camera
                        // permission by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only shows a toast; the next tap on the photo asks for permission
                        // again through showPhotoMenuDialog.
                        Toast.makeText(SelfEmployedPersonNew4Activity.this, "当您点击我们会再次询问", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without writing mMianGuanPath to myapp, unlike breakbtn.
        finish();
    }

    @Override
    public String getActivityName() {
        return "SelfEmployedPersonNew4Activity";
    }

    @Override
    public void onDestroy() {
        // Dismissing a still-open dialog here keeps its window from outliving the destroyed
        // activity.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        super.onDestroy();
    }
}
