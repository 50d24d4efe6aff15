/*
 * Captures a handwritten signature and uploads it for the record named by the pkid extra.
 * Confirming requires a drawn signature, writes it to a new timestamped PNG, then posts it; only a
 * reply with retCode "0" notifies subscribers, sets RESULT_OK with the path and finishes, while
 * every other outcome keeps the screen open for another try.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个体户手写签名：在签名板上书写，存成 PNG 后随个体户记录（pkid）上传；成功后通知个体户信息页
 * （SiLuEvent "refreshSEP"）重新加载，并把图片路径（"path"）作为结果返回。
 */
public class SignNameActivity extends BaseProductShareActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.sign_name_view)
    SignNameView sign_name_view;
    @ViewInject(id = R.id.sign_name_clear_btn)
    Button sign_name_clear_btn;
    @ViewInject(id = R.id.sign_name_ok_btn)
    Button sign_name_ok_btn;

    private static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/silu/image/";
    /**
     * Record id from the launching intent, sent unchanged as the "pkid" upload field.
     */
    private String pkid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pkid = getIntent().getStringExtra("pkid");
        setContentView(R.layout.activity_sign_name);
        mTitleTv.setText("手写签名");

        sign_name_clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sign_name_view.clear();
            }
        });
        sign_name_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sign_name_view.isSigned()) {
                    makeText("请先签名");
                    return;
                }
                // The millisecond timestamp gives each confirm its own file name, so successive
                // confirms write separate files rather than overwriting one.
                File file = new File(PHOTO_DIR, "qianming_" + System.currentTimeMillis() + ".png");
                // A false return from save stops here before any upload starts.
                if (!sign_name_view.save(file)) {
                    makeText("签名保存失败");
                    return;
                }
                upload(file);
            }
        });
    }

    /**
     * 上传手写签名图片
     */
    private void upload(final File file) {
        // The session id travels twice: as a ";jsessionid=" suffix on the URL path and as the
        // "sessionId" form field.
        String url = myapp.getIpaddress() + "/customize/control/uploadensureImg" + ";jsessionid=" + myapp.getSessionId();
        RequestParams params = new RequestParams();
        try {
            // RequestParams.put with a File declares FileNotFoundException, hence the try.
            params.put("qianmingImg", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pkid", pkid);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is hidden in both onFailure and onSuccess, so
                // each finished request clears it.
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                makeText("请求失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject result = new JSONObject(responseString);
                    // optString returns "" for a missing key, so a reply without retCode counts as
                    // failure and one without msg shows nothing.
                    String retCode = result.optString("retCode");
                    String msg = result.optString("msg");
                    if ("0".equals(retCode)) {
                        Event.SiLuEvent event = new Event.SiLuEvent();
                        event.setTag("refreshSEP");
                        // The event goes to every subscriber on the default EventBus; those that
                        // care match the "refreshSEP" tag.
                        EventBus.getDefault().post(event);
                        Intent intent = new Intent();
                        // The caller gets the local PNG path under "path", paired with RESULT_OK.
                        intent.putExtra("path", file.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (!TextUtils.isEmpty(msg)) {
                        makeText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON gets the same message as a network failure.
                    makeText("请求失败，请稍后重试");
                }
            }
        });
    }

    @Override
    public String getActivityName() {
        return "SignNameActivity";
    }
}
