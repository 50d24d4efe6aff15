/*
 * Runs the last step of a multi-screen self-employed registration. The user records or picks a
 * video, and the step checks that the file exists and is at most 30 MB. It then attaches the video
 * to the shared parameter set in myapp.curParams and posts it. The current choice is held in three
 * places that are set together: the thumbnail view's tag, the videoPath field and
 * myapp.mSiluVideoPath, the last of which lets a recreated screen restore it. A video arrives
 * either as an activity result from VideoAct or as an EventBus SiLuEvent, and after a successful
 * upload getData1 queries the registration status, opens a matching screen, clears the shared
 * myapp fields and closes the step screens.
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
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.silunew.video.VideoAct;
import com.welreno.slzb.util.AppManager;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.dialog.VideoSelectionMenuDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个体户注册：录入视频，系统禁止录入视频超过30M
 */
public class SelfEmployedPersonNew5Activity extends BaseProductShareActivity {
    @ViewInject(id = R.id.break_img)
    ImageView break_img;
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    /**
     * Thumbnail of the chosen video. Its tag holds the video file path and decides what a click
     * does: with no tag, a click opens the selection menu; with a tag, a click plays the file.
     * nextbtn reads the tag before falling back to videoPath.
     */
    @ViewInject(id = R.id.upload_lulu_video_iv)
    ImageView upload_lulu_video_iv;

    /**
     * Made visible when a video arrives through an event. Clicking it always reopens the selection
     * menu, so the user can replace a video that a click on the thumbnail would only play.
     */
    @ViewInject(id = R.id.upload_lulu_video_tv)
    TextView upload_lulu_video_tv;

    // 录入视频提示
    @ViewInject(id = R.id.video_tip)
    TextView video_tip;
    /**
     * Submit button. upload disables it and changes its background while the request runs.
     */
    @ViewInject(id = R.id.silu_sep_new4_next)
    Button silu_sep_new4_next;
    // 录制视频
    private static final int TAKE_SILU_VIDEO = 5;


    /**
     * Name read once from myapp.curUsername in onCreate; its only use is to fill in the sample
     * sentence shown in video_tip.
     */
    private String username;
    /**
     * Last path received from VideoAct, an event or myapp. nextbtn uses it only when the thumbnail
     * tag is empty.
     */
    private String videoPath;
    /**
     * onRequestPermissionsResult acts only on results that carry this code.
     */
    private static final int VIDEO_PERMISSIONS_CODE = 1; //请求码
    /**
     * All three permissions are needed. The result handler treats a single denial as a failure of
     * the whole set.
     */
    private static final String[] VIDEO_PERMISSIONS = { //录像需要的权限
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Gate checked by startCamera. It starts true and is cleared only by a denied or incomplete
     * permission result, the settings dialog's 否 button, or the pre-API-23 check.
     */
    private boolean hasPermission = true; //是否使用录像权限的标志位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_employed_person_new5);
        // Registered before any event can arrive, so SiLuEvent posts reach onEventMainThread while
        // this screen exists; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        username = myapp.curUsername;
        // Must run after username is set, because it builds the tip text from it. It also restores
        // any video already stored in myapp.mSiluVideoPath.
        initView();
        // The raw state string goes into the toast, for example "removed", so the user sees the
        // actual storage state. The check only warns and does not stop the screen.
        if (!"mounted".equals(Environment.getExternalStorageState())) { // 存储不可用
            makeText(Environment.getExternalStorageState() + "：检查手机存储情况，录制视频需要保存到手机");
        }
        // Permissions are requested every time the screen is created, not only when the user tries
        // to record.
        requestPermission();
    }

    /**
     * 申请录像所需的权限。
     * Android 6.0 及以上动态申请，以下版本直接检查是否已授权。
     */
    private void requestPermission() {
        // From API 23 the runtime request is made and hasPermission is left for
        // onRequestPermissionsResult to set. For permissions already granted, the system answers
        // without showing a prompt.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this, VIDEO_PERMISSIONS, VIDEO_PERMISSIONS_CODE);
        } else {
            // Below API 23 permissions are granted at install, so a plain check is enough.
            // hasPermission becomes false if any one of the three is denied.
            hasPermission = !lacksPermissions(this, VIDEO_PERMISSIONS);
        }
    }

    /**
     * 判断是否缺少权限
     *
     * @param context anything
     * @param perms Manifest声明的三个权限
     * @return true/缺少， false/不缺少
     */
    public boolean lacksPermissions(final Context context, final String[] perms) {
        // Returns at the first denied permission, so the log does not name which one failed. An
        // empty array returns false.
        for (String perm : perms) {
            if (lacksPermission(context, perm)) {
                Log.e("TAG", "-------没有开启权限");
                return true;
            }
        }
        Log.e("TAG", "-------权限已开启");
        return false;
    }

    /**
     * 判断是否缺少某个权限
     *
     * @param context anything
     * @param perm 三个当中的一个
     * @return 是否授权 true/否， false/是
     */
    private static boolean lacksPermission(final Context context, final String perm) {
        // checkSelfPermission reports only granted or denied, so this comparison means "not
        // granted".
        return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_DENIED;//授权状态为-1
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, including the single-camera request with code 100 made elsewhere in
        // this class, pass through without changing hasPermission.
        if (requestCode == VIDEO_PERMISSIONS_CODE) {
            // A length mismatch covers an interrupted request, which Android reports with empty
            // arrays. It counts as a refusal, and the settings dialog is not shown.
            if (grantResults.length == VIDEO_PERMISSIONS.length) {
                // One denied result stops the loop, shows the settings dialog and a toast, and
                // leaves hasPermission false. Only three grants set it to true.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        showDialog();
                        makeText("请求权限被拒绝");
                        hasPermission = false;
                        return;
                    }
                }
                makeText("已授权");
                hasPermission = true;
            } else {
                hasPermission = false;
            }
        }
    }

    //录像所需的权限未获得，提示用户开启权限
    private void showDialog() {
        // The dialog cannot be dismissed with back or an outside touch, so the user must pick a
        // button. 是 opens this app's system settings page, where permissions can be turned on by
        // hand.
        new AlertDialog.Builder(this)
                .setMessage("录像需要相机、录音和读写权限，是否去设置？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToAppSetting();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Keeps the refused state, so startCamera shows its reminder toast instead
                        // of opening the recorder.
                        hasPermission = false;
                    }
                })
                .setCancelable(false)
                .show();
    }

    //跳转到权限设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen needs a package: URI that names this app, built from the running
        // package name.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * EventBus calls this method on the main thread because of its name, so views can be updated
     * directly. Tags other than the two handled here are ignored.
     */
    public void onEventMainThread(Event.SiLuEvent event) {
        if ("getvideo".equals(event.getTag())) {
            videoPath = event.getVideoPath();
            // MICRO_KIND asks for a small thumbnail. A null bitmap, for example from an unreadable
            // file, stores nothing else, but videoPath already holds the new path.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                upload_lulu_video_iv.setImageBitmap(bitmap);
                // The tag, the field and myapp.mSiluVideoPath are set together so that a click,
                // nextbtn and a recreated screen all see the same file.
                upload_lulu_video_iv.setTag(videoPath);
                myapp.mSiluVideoPath = videoPath;
                upload_lulu_video_tv.setVisibility(View.VISIBLE);
            } else {
                this.makeText("获取缩略图失败拉！");
            }
        }else if("openVideoAct".equals(event.getTag())){
            // Only CAMERA is checked here. startCamera still requires hasPermission, which covers
            // all three permissions.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                //若未授权，先申请权限再进行拍照，并获得返回
                ActivityCompat.requestPermissions(
                        this, new String[]{Manifest.permission.CAMERA}, 100);
            }
        }
    }

    @Override
    protected void onResume() {
        // Nothing is refreshed on resume. The thumbnail is set only in initView, onActivityResult
        // and the event handler.
        super.onResume();

    }

    private void initView() {
        mTitleTv.setText("个体户信息");
        break_img.setVisibility(View.INVISIBLE);
        // Sample sentence for the recording, with the name from myapp.curUsername inserted.
        video_tip.setText("录入案例：我是"+username+"，我自愿在新丝路云桥平台申请登记个体户，提交的所有材料真实有效。");

        upload_lulu_video_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty tag means no video is chosen yet, so VideoSelectionMenuDialog
                // opens to pick or record one. A stored path is played instead.
                Object object = upload_lulu_video_iv.getTag();
                if (object == null || object.equals("")) {
                    Intent menuIntent = new Intent(SelfEmployedPersonNew5Activity.this, VideoSelectionMenuDialog.class);
                    startActivity(menuIntent); // 选 择 视 频
                } else {
                    String s = object.toString();
                    Intent intent = getVideoFileIntent(new File(s));
                    startActivity(intent); // 播 放 视 频
                }

            }
        });

        upload_lulu_video_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the menu even when a video is already set; a new choice comes back through
                // the getvideo event and replaces the old one.
                Intent menuIntent = new Intent(SelfEmployedPersonNew5Activity.this, VideoSelectionMenuDialog.class);
                startActivity(menuIntent);
            }
        });

        // Restores a video chosen during an earlier visit to this screen. The tag is set so that
        // clicks and nextbtn use it, while upload_lulu_video_tv keeps its layout visibility.
        if (myapp.mSiluVideoPath != null && !myapp.mSiluVideoPath.equals("")) {
            videoPath = myapp.mSiluVideoPath;
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                upload_lulu_video_iv.setImageBitmap(bitmap);
                upload_lulu_video_iv.setTag(videoPath);
            } else {
                this.makeText("获取缩略图失败拉！");
            }
        }
    }

    /**
     * 点击添加视频弹出相机
     */
    public void showPhotoMenuDialog(View view, boolean isChecked) {
        // Same check as the openVideoAct event. With CAMERA granted it goes to startCamera;
        // otherwise it asks for CAMERA alone under request code 100.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            //若未授权，先申请权限再进行拍照，并获得返回
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.CAMERA}, 100);
        }
    }

    /* 开启相机 */
    private void startCamera() {
        // hasPermission reflects all three permissions, so even with CAMERA granted, a refused
        // microphone or storage permission stops here with a toast.
        if (hasPermission) { // 拥有录像权限
            Intent intent = new Intent(SelfEmployedPersonNew5Activity.this, VideoAct.class);
            // The result returns in onActivityResult, which takes the data Uri of the returned
            // Intent as the video.
            startActivityForResult(intent, TAKE_SILU_VIDEO);
        } else {
            this.makeText("录像需要相机、录音和读写权限，您现在还没有授权，请设置。");
        }
    }

    public Intent getVideoFileIntent(File param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(param);
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    public void breakbtn(View view){
        // Closes only this step. myapp.mSiluVideoPath is kept, so reopening the step restores the
        // thumbnail.
        finish();
    }

    public void nextbtn(View view) {
        // The shared parameter object from myapp is reused, so the video is added to whatever it
        // already holds and upload sends everything together.
        RequestParams params = myapp.curParams;

        try {
            // Cast to String because setTag is given only path strings in this class. The tag
            // comes first because videoPath may hold a path whose thumbnail failed.
            String videoPath2 = (String) upload_lulu_video_iv.getTag();
            if (TextUtils.isEmpty(videoPath2)) {
                videoPath2 = videoPath;
            }
            if (TextUtils.isEmpty(videoPath2)) {
                this.makeText("请添加您的录入视频");
                return;
            }
            File videoFile = new File(videoPath2);
            // Size check example: 31,457,280 bytes is 31457280 / 1048576 = 30.00 MB and passes,
            // while 31,500,000 bytes gives 30.04 MB and is rejected with that figure in the
            // message.
            if(videoFile.exists()) { // 小于30M才进行上传，大于30M系统提示最终上传视频大小要小于30M！
                double videoSize = FileSizeUtil.getFileOrFilesSize(videoFile.getPath(), FileSizeUtil.SIZETYPE_MB);
                if(videoSize>30){
                    this.makeText("您录制的视频为"+videoSize+"MB，已超出30MB，建议重新录制不要超出30MB的短视频");
                    return;
                }
                // RequestParams.put with a File adds it as a file part under the key zipaivideo,
                // so the request is sent as multipart.
                params.put("zipaivideo", videoFile);
            }else{
                this.makeText("请添加您的录入视频");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.makeText("视频信息处理失败，请重新选择视频");
            return;
        }
        // Reached only when the file existed, was within 30 MB and was added to params.
        upload(params);
    }

    /**
     * 点击下一步上传-个体户视频等信息
     *
     * @param params
     */
    public void upload(RequestParams params) {
        // The session id is sent twice, in the URL as a ;jsessionid= segment and in the form body,
        // together with the access token and profile id from myapp.
        String url = myapp.getIpaddress() + "/customize/control/registerSmallPrivateBusiness3" + ";jsessionid=" + myapp.getSessionId();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("apitag", "");
        params.put("pfid", myapp.getPfprofileId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {// 开始执行前
                super.onStart();
                // onStart runs before sending, so disabling the button here blocks a second submit
                // while this request is in flight. Both callbacks below restore it.
                silu_sep_new4_next.setEnabled(false);
                silu_sep_new4_next.setBackgroundColor(0xff929292);
                showProgressDialog();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String result) {// 返回正确消息
                try {
                    // The button and dialog are restored before the reply is parsed, so a
                    // malformed reply still leaves the screen usable; its JSONException only shows
                    // a toast.
                    silu_sep_new4_next.setEnabled(true); // 可点击状态
                    silu_sep_new4_next.setBackgroundColor(0xff497bf8); // 初始化记录状态信息
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(result);
                    System.out.println("这里是注册返回的信息：" + result);
                    String retCode = obj.optString("retCode");
                    String msg = obj.optString("msg");
                    obj.optString("data");

                    // Only retCode 0 moves on to the status query. Every other code shows a
                    // message and keeps the user on this screen with the video still chosen, so
                    // they can retry.
                    if ("0".equals(retCode)) {// 查询注册状态
                        getData1();

                    } else if ("1066".equals(retCode)) {
                        // This code shows msg as sent, even if it is empty.
                        SelfEmployedPersonNew5Activity.this.makeText(msg);
                    } else {
                        // Codes other than 0 and 1066 fall back to a fixed message when msg is
                        // empty.
                        if(!TextUtils.isEmpty(msg)){
                            SelfEmployedPersonNew5Activity.this.makeText(msg);
                        }else{
                            SelfEmployedPersonNew5Activity.this.makeText("注册返回信息失败，请联系管理员");
                        }
                    }

                } catch (JSONException e) {
                    SelfEmployedPersonNew5Activity.this.makeText("注册返回信息异常，请联系管理员");
                    System.out.println("这里是注册返回的信息：出现了异常" + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) { // 请求失败执行
                // On HTTP failure nothing is cleared, so the chosen video and params stay in place
                // for a retry.
                SelfEmployedPersonNew5Activity.this.makeText("请求失败，请稍后重试");
                silu_sep_new4_next.setEnabled(true);
                silu_sep_new4_next.setBackgroundColor(0xff497bf8); // 初始化记录状态信息
                hideProgressDialog();
            }
        });
    }

    /**
     * 查询个体户注册状态，并跳转到对应页面
     */
    private void getData1() {

        // Queries the registration status for the current profile. It uses a fresh parameter set
        // with the same session fields as upload.
        String tempUrl = myapp.getIpaddress() + "/customize/control/getPersonBindbssiness2" + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("accesstoken", myapp.getAccesstoken());
        WxhAsyncHttpClient.post(tempUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {// 开始执行前
                super.onStart();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String result) {// 返回正确消息
                try {
                    JSONObject obj = new JSONObject(result);
                    String retCode = obj.optString("retCode");
                    String msg = obj.optString("msg");
                    // Only the first element of the data array is read. An empty or missing array,
                    // or any key missing from getString, throws JSONException, which skips the
                    // cleanup below.
                    if ("0".equals(retCode)) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        JSONObject data = (JSONObject) jsonArray.get(0);
                        if (data != null) {
                            String status = data.getString("status");
                            if (status != null) {
                                // Each status opens a different screen. opencard goes to the
                                // card-type query; waitsign shows a help page; waitsub, alsub and
                                // wait show a text notice; refuse shows a reason. pass, upload,
                                // regsucc and any other status open SelfEmployedPersonShowActivity
                                // with the full record.
                                if (status.equals("opencard")) {
                                    // 可以开卡   第一次
                                    getOpenCradType(myapp, context ,data.toString());
                                } else if (status.equals("waitsign")) {
                                    // 跳示意图界面
                                    Intent intent = new Intent(context, ShowHelpActivity.class);
                                    // helpurl and statusvalue must both be present, or getString
                                    // throws and nothing opens.
                                    intent.putExtra("url", data.getString("helpurl"));
                                    intent.putExtra("msg", data.getString("statusvalue"));
                                    context.startActivity(intent);
                                } else if (status.equals("waitsub") || status.equals("alsub")) {
                                    // 直接显示文字状态提示
                                    Intent intent = new Intent(context, Exit.class);
                                    // waitsub and alsub show the server's statusvalue text, while
                                    // wait below uses a fixed text.
                                    intent.putExtra("tag", "ShowSelEPTipWait");
                                    intent.putExtra("msg", data.getString("statusvalue"));
                                    context.startActivity(intent);
                                } else if (status.equals("wait")) {
                                    // 待审批   跳转提示页面...
                                    Intent intent = new Intent(context, Exit.class);
                                    intent.putExtra("tag", "ShowSelEPTipWait");
                                    intent.putExtra("msg", "您提交的个体户注册信息已进入审核状态，请耐心等待。");
                                    context.startActivity(intent);
                                } else if (status.equals("pass")) {
                                    // 开卡成功后的页面
                                    Intent intent = new Intent(context, SelfEmployedPersonShowActivity.class);
                                    // pass sends the same fields as the upload, regsucc and
                                    // fallback branches. Its tag is "upload" instead of "other",
                                    // which is the only difference SelfEmployedPersonShowActivity
                                    // receives.
                                    intent.putExtra("businesscode", data.getString("businesscode"));
                                    intent.putExtra("businessname", data.getString("businessname"));
                                    intent.putExtra("linkman", data.getString("linkman"));
                                    intent.putExtra("linkphone", data.getString("linkphone"));
                                    intent.putExtra("zhizhao", data.getString("zhizhao"));
                                    intent.putExtra("taxnumber", data.getString("taxnumber"));
                                    intent.putExtra("statusvalue", data.getString("statusvalue"));
                                    intent.putExtra("realcard", data.getString("realcard"));
                                    intent.putExtra("phone", data.getString("phone"));
                                    intent.putExtra("status", data.getString("status"));
                                    intent.putExtra("hangye", data.getString("hangye"));
                                    intent.putExtra("bussinessadress", data.getString("bussinessadress"));
                                    intent.putExtra("name", data.getString("name"));
                                    intent.putExtra("zhusuo", data.getString("zhusuo"));
                                    intent.putExtra("pkid", data.getString("pkid"));
                                    intent.putExtra("enddate", data.getString("enddate"));
                                    intent.putExtra("chengnuoshu", data.getString("chengnuoshu"));
                                    intent.putExtra("identno", data.getString("identno"));
                                    intent.putExtra("businesssealimg", data.getString("businesssealimg"));
                                    intent.putExtra("invoiceseal", data.getString("invoiceseal"));
                                    intent.putExtra("businesssealimgcopy", data.getString("businesssealimgcopy"));
                                    intent.putExtra("zulingImg", data.getString("zulingImg"));
                                    intent.putExtra("yifajyingImg", data.getString("yifajyingImg"));
                                    intent.putExtra("cancellApplication", data.getString("cancellApplication"));
                                    intent.putExtra("serviceAgreement", data.getString("serviceAgreement"));
                                    intent.putExtra("tag", "upload");
                                    context.startActivity(intent);
                                } else if (status.equals("refuse")) {
                                    String refusalreason2 = data.getString("refusalreason");
                                    // An empty value is replaced by a default reason, while a
                                    // missing key throws. The refuse screen receives only the
                                    // refuse flag and the reason.
                                    if (refusalreason2 == null || refusalreason2.equals("")) {
                                        refusalreason2 = "申请被拒绝";
                                    }
                                    // 拒绝跳回
                                    Intent intent = new Intent(context, SelfEmployedPersonShowActivity.class);
                                    intent.putExtra("refuse", true);
                                    intent.putExtra("refusalreason", refusalreason2);
                                    context.startActivity(intent);
                                } else if (status.equals("upload") || status.equals("regsucc")) {
                                    Intent intent = new Intent(context, SelfEmployedPersonShowActivity.class);
                                    intent.putExtra("businesscode", data.getString("businesscode"));
                                    intent.putExtra("businessname", data.getString("businessname"));
                                    intent.putExtra("linkman", data.getString("linkman"));
                                    intent.putExtra("linkphone", data.getString("linkphone"));
                                    intent.putExtra("zhizhao", data.getString("zhizhao"));
                                    intent.putExtra("taxnumber", data.getString("taxnumber"));
                                    intent.putExtra("statusvalue", data.getString("statusvalue"));
                                    intent.putExtra("realcard", data.getString("realcard"));
                                    intent.putExtra("phone", data.getString("phone"));
                                    intent.putExtra("status", data.getString("status"));
                                    intent.putExtra("hangye", data.getString("hangye"));
                                    intent.putExtra("bussinessadress", data.getString("bussinessadress"));
                                    intent.putExtra("name", data.getString("name"));
                                    intent.putExtra("zhusuo", data.getString("zhusuo"));
                                    intent.putExtra("pkid", data.getString("pkid"));
                                    intent.putExtra("enddate", data.getString("enddate"));
                                    intent.putExtra("chengnuoshu", data.getString("chengnuoshu"));
                                    intent.putExtra("identno", data.getString("identno"));
                                    intent.putExtra("businesssealimg", data.getString("businesssealimg"));
                                    intent.putExtra("invoiceseal", data.getString("invoiceseal"));
                                    intent.putExtra("businesssealimgcopy", data.getString("businesssealimgcopy"));
                                    intent.putExtra("zulingImg", data.getString("zulingImg"));
                                    intent.putExtra("yifajyingImg", data.getString("yifajyingImg"));
                                    intent.putExtra("cancellApplication", data.getString("cancellApplication"));
                                    intent.putExtra("serviceAgreement", data.getString("serviceAgreement"));
                                    intent.putExtra("tag", "other"); // 不用上传了.
                                    context.startActivity(intent);
                                } else {
                                    // Any status not listed above arrives here with the same
                                    // record and tag as upload and regsucc.
                                    Intent intent = new Intent(context, SelfEmployedPersonShowActivity.class);
                                    intent.putExtra("businesscode", data.getString("businesscode"));
                                    intent.putExtra("businessname", data.getString("businessname"));
                                    intent.putExtra("linkman", data.getString("linkman"));
                                    intent.putExtra("linkphone", data.getString("linkphone"));
                                    intent.putExtra("zhizhao", data.getString("zhizhao"));
                                    intent.putExtra("taxnumber", data.getString("taxnumber"));
                                    intent.putExtra("statusvalue", data.getString("statusvalue"));
                                    intent.putExtra("realcard", data.getString("realcard"));
                                    intent.putExtra("phone", data.getString("phone"));
                                    intent.putExtra("status", data.getString("status"));
                                    intent.putExtra("hangye", data.getString("hangye"));
                                    intent.putExtra("bussinessadress", data.getString("bussinessadress"));
                                    intent.putExtra("name", data.getString("name"));
                                    intent.putExtra("zhusuo", data.getString("zhusuo"));
                                    intent.putExtra("pkid", data.getString("pkid"));
                                    intent.putExtra("enddate", data.getString("enddate"));
                                    intent.putExtra("chengnuoshu", data.getString("chengnuoshu"));
                                    intent.putExtra("identno", data.getString("identno"));
                                    intent.putExtra("businesssealimg", data.getString("businesssealimg"));
                                    intent.putExtra("invoiceseal", data.getString("invoiceseal"));
                                    intent.putExtra("businesssealimgcopy", data.getString("businesssealimgcopy"));
                                    intent.putExtra("zulingImg", data.getString("zulingImg"));
                                    intent.putExtra("yifajyingImg", data.getString("yifajyingImg"));
                                    intent.putExtra("cancellApplication", data.getString("cancellApplication"));
                                    intent.putExtra("serviceAgreement", data.getString("serviceAgreement"));
                                    intent.putExtra("tag", "other"); // 不用上传了.
                                    context.startActivity(intent);
                                }
                            }
                        }
                    } else if ("10003".equals(retCode)) {
                        // 跳到可以开卡   第一次
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // retCode 10003 goes straight to the card-type query with the first data
                        // element and does not check a status field.
                        JSONObject data = (JSONObject) jsonArray.get(0);
                        getOpenCradType(myapp, context,data.toString());
                    } else if ("10004".equals(retCode)) {
                        // retCode 10004 opens CardOpenSuccActivity with the server message.
                        Intent intent = new Intent(context, CardOpenSuccActivity.class);
                        intent.putExtra("msg", msg);
                        context.startActivity(intent);
                    } else if ("-1".equals(retCode)) {
                        // retCode -1 only shows the message, but the cleanup below still runs, so
                        // this screen closes as well.
                        SelfEmployedPersonNew5Activity.this.makeText(msg);
                    } else {
                        // 没状态 跳开卡申请
                        Intent intent = new Intent(context, SelfEmployedPersonNew1Activity.class);
                        // Any other retCode sends the user back to the first registration step.
                        context.startActivity(intent);
                    }

                    // 将myapp中的传递数据手动销毁
                    myapp.mSiluVideoPath = null;
                    // Runs after every parsed reply, whichever branch ran. The shared paths and
                    // curParams are cleared so that a new registration starts empty. Then the four
                    // earlier step screens are closed through AppManager and this one with finish.
                    myapp.mFrontPath = null;
                    myapp.mMianGuanPath = null;
                    myapp.mReversePath = null;
                    myapp.curParams = null;
                    // 销毁前面几个页面
                    AppManager.getAppManager().finishActivity(SelfEmployedPersonNew1Activity.class);
                    AppManager.getAppManager().finishActivity(SelfEmployedPersonNew2Activity.class);
                    AppManager.getAppManager().finishActivity(SelfEmployedPersonNew3Activity.class);
                    AppManager.getAppManager().finishActivity(SelfEmployedPersonNew4Activity.class);
                    finish();
                } catch (JSONException e) {
                    SelfEmployedPersonNew5Activity.this.makeText("获取注册状态异常，请联系管理员");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) { // 请求失败执行
                // A failed status query leaves everything in place. The upload has already
                // succeeded, and the submit button is already enabled again.
                SelfEmployedPersonNew5Activity.this.makeText("请求失败，请稍后重试");
            }
        });

    }

    /**
     * 查询开卡类型
     *
     * @param context
     * @param data 个性化字段数据
     */
    private void getOpenCradType(final WxhStorage myapp, final Context context, final String data) {
        // Unlike the other two requests, this URL has no ;jsessionid= segment, and only sessionId
        // and accesstoken are sent.
        String tempUrl = myapp.getIpaddress() + "/customize/control/getOpenCradType";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        WxhAsyncHttpClient.post(tempUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Toasts go through the passed-in context because this activity is finished right
                // after the request is queued, below.
                Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    String retCode = obj.optString("retCode");
                    String msg = obj.optString("msg");
                    if ("0".equals(retCode)) {
                        // The reply's data is passed on as raw JSON text under "data". The status
                        // record from getData1 goes under "cardData" to the Exit screen started
                        // with tag ShowOpenCardType.
                        String data2 = obj.get("data").toString();

                        Intent intent = new Intent(context, Exit.class);
                        intent.putExtra("tag", "ShowOpenCardType");
                        intent.putExtra("msg", "");
                        intent.putExtra("data", data2);
                        intent.putExtra("cardData", data);
                        context.startActivity(intent);
                    } else {
                        // On any non-zero retCode only the server message is shown; the cleanup
                        // after this still runs.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    // 将myapp中的传递数据手动销毁
                    myapp.mSiluVideoPath = null;
                    // Repeats the cleanup already done at the end of this method, which ran before
                    // this callback.
                    myapp.mFrontPath = null;
                    myapp.mMianGuanPath = null;
                    myapp.mReversePath = null;
                    myapp.curParams = null;
                    // 销毁前面几个页面
                    AppManager.getAppManager().finishActivity(SelfEmployedPersonNew1Activity.class);
                    AppManager.getAppManager().finishActivity(SelfEmployedPersonNew2Activity.class);
                    AppManager.getAppManager().finishActivity(SelfEmployedPersonNew3Activity.class);
                    AppManager.getAppManager().finishActivity(SelfEmployedPersonNew4Activity.class);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // 将myapp中的传递数据手动销毁
        myapp.mSiluVideoPath = null;
        // Runs as soon as the request is queued, without waiting for the reply. The step screens
        // and this one therefore close while the card-type query is still running.
        myapp.mFrontPath = null;
        myapp.mMianGuanPath = null;
        myapp.mReversePath = null;
        myapp.curParams = null;
        // 销毁前面几个页面
        AppManager.getAppManager().finishActivity(SelfEmployedPersonNew1Activity.class);
        AppManager.getAppManager().finishActivity(SelfEmployedPersonNew2Activity.class);
        AppManager.getAppManager().finishActivity(SelfEmployedPersonNew3Activity.class);
        AppManager.getAppManager().finishActivity(SelfEmployedPersonNew4Activity.class);
        finish();
    }


    /**
     * 录像返回后，显示视频缩略图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is taken as a video from VideoAct, since TAKE_SILU_VIDEO is the only
        // request this class starts for a result.
        if (resultCode == RESULT_OK) {

            // The returned Intent's data Uri is turned into a file path through the MediaStore
            // before a thumbnail can be made.
            videoPath = getPathFromUri(SelfEmployedPersonNew5Activity.this, data.getData());
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                upload_lulu_video_iv.setImageBitmap(bitmap);
                // Unlike the event path, this does not make upload_lulu_video_tv visible.
                upload_lulu_video_iv.setTag(videoPath);
                myapp.mSiluVideoPath = videoPath;
            } else {
                this.makeText("获取缩略图失败拉！");
            }
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {
        // Turns a content Uri into a file path by reading the MediaStore DATA column of the first
        // row.
        String[] projection = {MediaStore.Video.Media.DATA};
        CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
        // loadInBackground is called directly, so the query runs synchronously on the calling
        // thread, which here is the UI thread.
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        // Assumes at least one row. The cursor is closed before the path is returned.
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only finishes this screen and keeps the
        // shared myapp fields.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity and from
        // keeping a reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "SelfEmployedPersonNew5Activity";
    }

    /**
     * 获取文件大小
     */
    public static class FileSizeUtil {
        /**
         * 获取文件指定文件的指定单位的大小
         *
         * @param filePath 文件路径
         * @param sizeType 获取大小的类型1为B、2为KB、3为MB、4为GB
         * @return double值的大小
         */
        public static double getFileOrFilesSize(String filePath, int sizeType) {
            // A directory is summed recursively and a file is measured directly. Any exception is
            // logged and leaves the size at 0, which converts to 0.0 in every unit.
            File file = new File(filePath);
            long blockSize = 0;
            try {
                if (file.isDirectory()) {
                    blockSize = getFileSizes(file);
                } else {
                    blockSize = getFileSize(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("获取文件大小", "获取失败!");
            }
            // Example with SIZETYPE_MB: 5,242,880 bytes gives 5.00, and 1,500,000 bytes gives
            // 1430511 / 1000000 ≈ 1.43 after rounding to two places.
            return FormetFileSize(blockSize, sizeType);
        }

        /**
         * 调用此方法自动计算指定文件或指定文件夹的大小
         *
         * @param filePath 文件路径
         * @return 计算好的带B、KB、MB、GB的字符串
         */
        public static String getAutoFileOrFilesSize(String filePath) {
            // Measures the same way as getFileOrFilesSize, but picks the unit from the size and
            // returns text.
            File file = new File(filePath);
            long blockSize = 0;
            try {
                if (file.isDirectory()) {
                    blockSize = getFileSizes(file);
                } else {
                    blockSize = getFileSize(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("获取文件大小", "获取失败!");
            }
            return FormetFileSize(blockSize);
        }

        /**
         * 获取指定文件大小
         *
         * @return size 文件字节大小
         * @throws Exception
         */
        private static long getFileSize(File file) throws Exception {
            long size = 0;
            if (file.exists()) {
                FileInputStream fis = null;
                // The byte count comes from FileInputStream.available() on a freshly opened
                // stream.
                fis = new FileInputStream(file);
                try {
                    size = fis.available();
                } finally {
                    // close sits in finally, so the stream is released even if available throws.
                    fis.close();
                }
            } else {
                // A missing file is created empty and 0 is returned. nextbtn checks exists first,
                // so its path never reaches this branch.
                file.createNewFile();
                Log.e("获取文件大小", "文件不存在!");
            }
            return size;
        }

        /**
         * 获取指定文件夹
         *
         * @param f File
         * @return 文件字节大小
         * @throws Exception
         */
        private static long getFileSizes(File f) throws Exception {
            long size = 0;
            // Adds up every regular file below f and descends into subdirectories; directories
            // themselves add nothing.
            File[] flist = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSizes(flist[i]);
                } else {
                    size = size + getFileSize(flist[i]);
                }
            }
            return size;
        }

        /**
         * 转换文件大小
         *
         * @param fileSize
         * @return
         */
        private static String FormetFileSize(long fileSize) {
            // "#.00" keeps exactly two decimals with no leading zero, so 512 bytes gives "512.00B"
            // and 1536 bytes gives "1.50KB".
            DecimalFormat df = new DecimalFormat("#.00");
            String fileSizeString = "";
            String wrongSize = "0B";
            // Zero returns "0B" directly; formatting it would give ".00B".
            if (fileSize == 0) {
                return wrongSize;
            }
            // The thresholds are 2^10, 2^20 and 2^30 bytes, and each unit covers sizes below the
            // next power.
            if (fileSize < 1024) {
                fileSizeString = df.format((double) fileSize) + "B";
            } else if (fileSize < 1048576) {
                fileSizeString = df.format((double) fileSize / 1024) + "KB";
            } else if (fileSize < 1073741824) {
                fileSizeString = df.format((double) fileSize / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
            }
            return fileSizeString;
        }

        /**
         * 转换文件大小,指定转换的类型
         *
         * @param fileSize
         * @param sizeType
         * @return
         */
        private static double FormetFileSize(long fileSize, int sizeType) {
            // Rounds to two decimals by formatting to text and parsing back. For example, 0.5 MB
            // formats as ".50", which Double.valueOf parses to 0.5.
            DecimalFormat df = new DecimalFormat("#.00");
            double fileSizeLong = 0;
            switch (sizeType) {
                case SIZETYPE_B:
                    fileSizeLong = Double.valueOf(df.format((double) fileSize));
                    break;
                case SIZETYPE_KB:
                    fileSizeLong = Double.valueOf(df.format((double) fileSize / 1024));
                    break;
                case SIZETYPE_MB:
                    fileSizeLong = Double.valueOf(df.format((double) fileSize / 1048576));
                    break;
                case SIZETYPE_GB:
                    fileSizeLong = Double.valueOf(df.format((double) fileSize / 1073741824));
                    break;
                // An unknown sizeType returns 0.
                default:
                    break;
            }
            return fileSizeLong;
        }

        /**
         * These four codes choose the divisor in FormetFileSize: none, 1024, 1048576 or
         * 1073741824.
         */
        public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
        public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
        public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
        public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值
    }
}
