/*
 * Splash screen that connects the push client, uploads statistics, asks for runtime permissions
 * and then routes the user. Once permissions are settled, onStartEvent starts a one-second timer
 * whose task calls enterActivity. On first start, enterActivity only reveals first_lay with the
 * agreement links and two buttons. Otherwise it opens the main tabs if the user is logged in, or
 * the login screen if not, and then finishes. The exitBtn0 handler does the same routing after
 * saving the isFirst preference, exitBtn1 just closes, and a launchBundle extra is forwarded to
 * the main tabs on both paths.
 */
package com.welreno.slzb;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.login.UserLoginActivity;
import com.welreno.slzb.message.BaseCIMActivity;
import com.welreno.slzb.netty.CIMPushManager;
import com.welreno.slzb.tab.MainFragmentTabActivity;
import com.welreno.slzb.util.StatisticUtils;
import com.welreno.slzb.util.storage.MySiluApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class StartMainActivity extends BaseCIMActivity {
    private LinearLayout first_lay;
    private TextView register_link1, register_link2;
    private Button exitBtn0, exitBtn1;
    RelativeLayout root_ll;
    private Timer tmpTimer;
    /**
     * Request code that onRequestPermissionsResult compares against.
     */
    public static int REQUEST_ALL_PERMISSION = 0x0110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏顶部状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_main_view);

        //开启netty客户端连接服务器
        CIMPushManager.connect(this, myapp.getPushHost("203.0.113.10"), 8666);

        root_ll = (RelativeLayout) findViewById(R.id.root_ll);
        first_lay = (LinearLayout) findViewById(R.id.first_lay);
        register_link1 = (TextView) findViewById(R.id.register_link1);
        register_link2 = (TextView) findViewById(R.id.register_link2);
        exitBtn0 = (Button) findViewById(R.id.exitBtn0);
        exitBtn1 = (Button) findViewById(R.id.exitBtn1);

        //友盟统计
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        StatisticUtils.upload(MySiluApp.getContext());

        checkPermission();

        register_link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartMainActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.platform.example/htmlfile/app/xieyi/pingtaixuzhi.html");
                intent.putExtra("name", "星港平台须知");
                startActivity(intent);
            }
        });

        register_link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartMainActivity.this, HtmlWebViewActivity.class);
                intent.putExtra("url", "http://app.platform.example/htmlfile/app/xieyi/yinsiquanzhengce.html");
                intent.putExtra("name", "隐私权政策");
                startActivity(intent);
            }
        });

        exitBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isFirst preference is stored as "no" before routing.
                saveSharedPerferences("isFirst", "no");
                if (myapp.isLogin()) {
                    Intent intent = new Intent(StartMainActivity.this, MainFragmentTabActivity.class);
                    // Extras in the launchBundle bundle are forwarded so the main tabs receive
                    // them.
                    if (getIntent() != null && getIntent().getBundleExtra("launchBundle") != null) {
                        intent.putExtras(getIntent().getBundleExtra("launchBundle"));
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(StartMainActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        exitBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void onStartEvent() {
        //1秒后跳转
        tmpTimer = new Timer();
        // The task runs on the timer's own thread and cancels the timer after calling
        // enterActivity.
        tmpTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                enterActivity();
                tmpTimer.cancel();
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The background is set on every onStart, not only on creation.
        root_ll.setBackgroundResource(R.drawable.icon_start_view);
    }

    /**
     * 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
     */
    private void checkPermission() {
        // The && terms bind before ||: permissions are requested on Android 6.0 and later when
        // write storage and write settings are both missing, or on any version when read phone
        // state is missing; otherwise the timer starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    REQUEST_ALL_PERMISSION);
        } else {
            onStartEvent();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops a pending timer from routing after the screen has been destroyed.
        if (tmpTimer != null) {
            tmpTimer.cancel();
        }
        super.onDestroy();
    }

    private void openWelcomeView() {
        startActivity(new Intent(StartMainActivity.this, WelcomeActivity.class));
        finish();
    }

    public void enterActivity() {
        if (myapp.isFirstStart()) {//首次打开App，显示欢迎引导页
            // This is called from the timer thread, and views may only be changed on the UI
            // thread.
            StartMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    first_lay.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (myapp.isLogin()) {//用户已登录，直接进入到主页面
                Intent maninIntent = new Intent(StartMainActivity.this, MainFragmentTabActivity.class);
                if (getIntent() != null && getIntent().getBundleExtra("launchBundle") != null) {
                    maninIntent.putExtras(getIntent().getBundleExtra("launchBundle"));
                }
                startActivity(maninIntent);
            } else {//用户未登录,进入到登录界面
                startActivity(new Intent(StartMainActivity.this, UserLoginActivity.class));
            }
            // Only this branch finishes; on first start the screen stays open for the buttons.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ALL_PERMISSION) {
            // Any entry other than PERMISSION_GRANTED, except write settings, shows the notice and opens app settings
            // without starting the timer, so the splash stays up. An empty result array means the
            // request was interrupted and is handled the same way.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !Manifest.permission.WRITE_SETTINGS.equals(permissions[i])) {
                        makeText("应用需要读写权限、修改手机设置和获取手机状态权限");
                        getAppDetailSettingIntent();
                        return;
                    }
                }
                onStartEvent();
            } else {
                makeText("应用需要读写权限、修改手机设置和获取手机状态权限");
                getAppDetailSettingIntent();
            }
        }
    }

    @Override
    public String getActivityName() {
        return "StartMainActivity";
    }

    @Override
    public void onConnectionSuccessed(boolean isConnected) {

    }

    @Override
    public void onConnectionFailed(Exception e) {

    }
}
