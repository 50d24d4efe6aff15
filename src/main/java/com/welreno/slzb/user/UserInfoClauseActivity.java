/*
 * Shows the "about us" screen: the app name with version and channel, links that open in-app
 * pages, a manual update check and a hidden switch between environments. Tapping a row either
 * opens HtmlWebViewActivity or starts the update flow in onClick. The update flow uses the update
 * string cached on myapp, or fetches it with getTipInfo first and caches it, and both paths end in
 * CheckUpdateTask. Tapping the logo five times opens a password dialog, and a correct password
 * toggles a flag in the "test_sp" preferences. The tap counter clickNumber is shared between
 * onClick and the dialog's dismiss listener.
 */
package com.welreno.slzb.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.PasswordDialog;
import com.welreno.slzb.util.update.AppUtils;
import com.welreno.slzb.util.update.CheckUpdateTask;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserInfoClauseActivity extends SurveyFinalActivity implements View.OnClickListener {
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.one_rl)
    RelativeLayout one_rl;
    @ViewInject(id = R.id.two_rl)
    RelativeLayout two_rl;
    @ViewInject(id = R.id.three_rl)
    RelativeLayout three_rl;
    @ViewInject(id = R.id.privacy_clause)
    RelativeLayout privacy_clause;
    @ViewInject(id = R.id.updateapp)
    RelativeLayout updateapp;
    @ViewInject(id = R.id.verisonCode)
    TextView verisonCode;

    @ViewInject(id = R.id.faq)
    RelativeLayout faq;
    @ViewInject(id = R.id.app_logo)
    ImageView logoImg;
    /**
     * Counts logo taps toward the hidden dialog. It is reset to 0 only when the dialog is
     * dismissed.
     */
    private int clickNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_clause);
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        head_title_txt.setText("关于我们");
        one_rl.setOnClickListener(this);
        two_rl.setOnClickListener(this);
        three_rl.setOnClickListener(this);
        privacy_clause.setOnClickListener(this);
        updateapp.setOnClickListener(this);
        faq.setOnClickListener(this);
        logoImg.setOnClickListener(this);
        // The version label is filled once at creation, so a newer install shows only after the
        // screen is recreated.
        verisonCode.setText(getVersion());

    }

    /**
     * 获取项目版本名字，和渠道的方法
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName + "_" + AppUtils.getAppMetaData(UserInfoClauseActivity.this, "UMENG_CHANNEL");
            return UIUtils.getString(R.string.app_name) + "V" + version;
        } catch (Exception e) {
            e.printStackTrace();
            return UIUtils.getString(R.string.app_name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faq://常见问题
                // Every page row passes an empty url, so the web screen receives only the title
                // and the "native" tag to decide what to show.
                openHtmlView("常见问题", "");
                break;
            case R.id.one_rl://用户协议
                openHtmlView("用户协议", "");
                break;
            case R.id.two_rl://消费者保障协议
                openHtmlView("消费者保障协议", "");
                break;
            case R.id.three_rl://争议处理规则
                openHtmlView("争议处理规则", "");
                break;
            case R.id.privacy_clause://隐私条款
                openHtmlView("隐私条款", "");
                break;
            case R.id.updateapp://检查更新
                String versionupdate = myapp.getVersionupdate();
                // Network is checked before Wi-Fi so the user gets the more basic message first.
                // Both checks return before any request or update task starts.
                if (!isNetworkVailable()) {//判断是否有网络
                    makeText("连接网络失败");
                    return;
                }
                if (!isWifi()) {//不是wifi则不更新
                    makeText("请连接wifi,再更新");
                    return;
                }
                // A cached update string skips the server round trip. When nothing is cached,
                // getTipInfo fetches the string, caches it and then starts the same task.
                if (!TextUtils.isEmpty(versionupdate)) {
                    new CheckUpdateTask(UserInfoClauseActivity.this, 1, true).execute(versionupdate);
                } else {
                    getTipInfo();
                }
                break;
            case R.id.app_logo:
                clickNumber++;
                // The check is == rather than >=, so the dialog opens on exactly the fifth tap.
                // Disabling the logo stops further taps until onDismiss re-enables it and resets
                // the counter.
                if (clickNumber == 5) {
                    logoImg.setEnabled(false);
                    showDialog();
                }
                break;
        }
    }

    /**
     * 开启输入测试环境密码的dialog
     */
    public void showDialog() {
        PasswordDialog pdialog = new PasswordDialog(UserInfoClauseActivity.this);
        pdialog.setCallBack(new PasswordDialog.PswButtonCallBack() {
            @Override
            public void rightOnClick(String text) {
                changeSetting(text);
            }

            @Override
            public void leftOnClick() {

            }
        });
        pdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clickNumber = 0;
                logoImg.setEnabled(true);
            }
        });
        pdialog.show();
    }

    /**
     * 输入密码后，切换测试环境的方法
     *
     * @param text 输入的密码字符串
     */
    public void changeSetting(String text) {
        if (!Constants.getSignCode().substring(0, 10).equals(text)) {
            makeText("密码输入错误");
            return;
        }
        SharedPreferences sp = getSharedPreferences("test_sp", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (sp.contains("isTest")) {
            edit.remove("isTest");
        } else {
            edit.putBoolean("isTest", true);
        }
        // commit writes synchronously, so the flag is stored before the success toast appears.
        edit.commit();
        makeText("切换环境已经成功");
    }


    /**
     * 更新检查
     */
    @Override
    public void getTipInfo() {
        String url = myapp.getIpaddress3() + "/customize/control/getConfigHomepage";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        params.put("version", "16");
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
            public void onSuccess(int arg0, Header[] arg1, String updateInfo) {
                try {
                    hideProgressDialog();
                    JSONObject object = new JSONObject(updateInfo);
                    JSONObject jsonObj = object.optJSONObject("data");
                    if (jsonObj != null) {
                        String versionupdate = jsonObj.optString("versionupdate");
                        if (!TextUtils.isEmpty(versionupdate)) {
                            myapp.setVersionupdate(versionupdate);
                            new CheckUpdateTask(UserInfoClauseActivity.this, 1, true).execute(versionupdate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跳转内置h5界面
     *
     * @param title 控件名称
     * @param url   地址
     */
    public void openHtmlView(String title, String url) {
        Intent intent = new Intent(UserInfoClauseActivity.this, HtmlWebViewActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("url", url);
        intent.putExtra("tag","native");
        startActivity(intent);


    }


    @Override
    public String getActivityName() {
        return "UserInfoClauseActivity";
    }


}
