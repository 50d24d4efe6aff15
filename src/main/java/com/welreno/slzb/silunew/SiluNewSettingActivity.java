/*
 * Shows the settings screen with a title, a version line and an exit button that opens the Exit
 * screen, and closes itself when an event reports a successful password change. It registers with
 * EventBus in onCreate and unregisters in onDestroy, so the onEventMainThread handlers receive
 * posted events only while the screen exists.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.user.UserInfoChangePswActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.update.AppUtils;
import com.welreno.slzb.util.widget.WxhHRelativeLayout;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

public class SiluNewSettingActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.head_title_txt)TextView head_title_txt;//标题
    @ViewInject(id = R.id.exit_btn)Button exit_btn;//退出
    @ViewInject(id = R.id.verisonCode)TextView verisonCode;
    @ViewInject(id = R.id.rjxx_hl)WxhHRelativeLayout rjxx_hl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_silu_new_setting_view);
        // Must stay paired with the unregister in onDestroy, because the handlers below get events
        // only while this object is registered.
        EventBus.getDefault().register(this);
        head_title_txt.setText("设置");
        verisonCode.setText(getVersion());
        rjxx_hl.arrImg.setVisibility(View.INVISIBLE);



        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SiluNewSettingActivity.this, Exit.class);
                startActivity(intent);
            }
        });

    }
    /**
     * Joins the app name, "V", versionName, "_" and the channel meta-data value, so versionName
     * 2.1 with channel abc gives the app name followed by V2.1_abc; if any lookup throws, only the
     * app name is returned.
     */
    public String getVersion() {
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "_" + AppUtils.getAppMetaData(this, "UMENG_CHANNEL");
            return UIUtils.getString(R.string.app_name) + "V" + version;
        } catch (Exception e) {
            e.printStackTrace();
            return UIUtils.getString(R.string.app_name);
        }
    }

    /**
     * A changePswSucc tag means the password change went through, so the settings screen closes as
     * well.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if ("changePswSucc".equals(event.getTag())) {
            finish();
        }
    }

    public void onEventMainThread(Event.AccoutEvent event) {
        if ("refreshData".equals(event.getTag())) {

        }
    }

    public void openAppInfo(View view){

    }

    public void openChangePsw(View view){
        startActivity(new Intent(SiluNewSettingActivity.this,UserInfoChangePswActivity.class));
    }
    @Override
    public void onDestroy() {
        //解除广播
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "SiluNewSettingActivity";
    }
}
