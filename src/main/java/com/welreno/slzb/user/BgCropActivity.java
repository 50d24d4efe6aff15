/*
 * Shows a local image in a clip view and, when the header's "完成" text is tapped, clips it, saves
 * it as a compressed JPEG in the crop directory and uploads it as the user's head image. On a
 * "succ" reply it stores the returned image URL in the app state and shared preferences, posts an
 * UserEditEvent carrying the clipped bitmap, deletes the temporary file and closes. The temporary
 * file path is kept between attempts, so each retry first removes the file left by the previous
 * one.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.crop.ClipImageView;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BgCropActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;
    @ViewInject(id = R.id.src_user)
    ClipImageView src_user;
    /**
     * The clipped bitmap is held in a field so the asynchronous success handler can pass it on in
     * the event.
     */
    private Bitmap cropBitmap;
    private String imgpath;
    private String fromTag;
    /**
     * Path of the last saved crop file. It is used both to upload and to clean up.
     */
    private String croppath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_crop_view);
        head_title_txt.setText("裁剪");
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setText("完成");
        Intent intent = getIntent();
        imgpath = intent.getStringExtra("imgpath");
        // When fromTag is present, the success toast is suppressed.
        if (intent.hasExtra("fromTag")) {
            fromTag = intent.getStringExtra("fromTag");
        }
        ImageLoader.getInstance().displayImage("file://" + imgpath, src_user);
        head_string_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageEditView();
            }
        });
    }

    public void openImageEditView() {
        try {
            showProgressDialog();
            cropBitmap = src_user.clip();
            // A failed or unanswered earlier attempt leaves its file behind. That file is deleted
            // here before a new one is written.
            if (croppath != null) {
                fileUtil.deleteFile(croppath);
            }
            // File names come from the current time in milliseconds, e.g. 1700000000000.jpg.
            File savefile = new File(fileUtil.getImageCropPath(), System.currentTimeMillis() + ".jpg");
            croppath = savefile.getAbsolutePath();
            // The clipped bitmap is compressed with quality 60 and written to croppath.
            BitmapUtils.compressBitmap(cropBitmap, 60, croppath, true);
            // The session id is appended as a ";jsessionid=" path parameter rather than sent as a
            // cookie.
            String url = myapp.getIpaddress() + "/customize/control/updateProfileInfo"
                    + ";jsessionid=" + myapp.getSessionId();
            RequestParams params = new RequestParams();
            params.put("pfid", myapp.getPfprofileId());
            params.put("tag", "headimg");
            params.put("headimg", savefile);
            WxhAsyncHttpClient.post(url, params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            hideProgressDialog();
                            makeText("保存图片失败");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            hideProgressDialog();
                            try {
                                JSONObject jobje = new JSONObject(responseString);
                                String msg = jobje.getString("msg");
                                // Only a "msg" of exactly "succ" counts as success. Any other
                                // value, or a reply that is not JSON, shows the failure toast and
                                // keeps the crop file.
                                if (msg.equals("succ")) {
                                    myapp.setUserimg(jobje.getString("sysimgurl"));
                                    saveSharedPerferences("userimg", jobje.getString("sysimgurl"));
                                    if (TextUtils.isEmpty(fromTag)) {
                                        makeText("修改成功");
                                    }
                                    Event.UserEditEvent cusevent = new Event.UserEditEvent();
                                    cusevent.setTag("updateUserImage");
                                    cusevent.setUserbitmap(cropBitmap);
                                    EventBus.getDefault().post(cusevent);
                                    // The crop file is removed only after a successful upload.
                                    fileUtil.deleteFile(croppath);
                                    finish();
                                } else {
                                    makeText("未成功上传图片");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                makeText("未成功上传图片");
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            makeText("保存图片失败");
        }


    }

    @Override
    public String getActivityName() {
        return "BgCropActivity";
    }

    @Override
    public void openbreak(View view) {
        finish();
    }
}
