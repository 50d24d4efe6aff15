/*
 * Shows and saves the two notification switches for system and message notifications. Each switch
 * starts from the value stored in myapp, where "0" means on, and any user change posts the new
 * value to the server through savaNotifyData. A successful save writes the value back to myapp. A
 * failed save resets both switches from myapp, with restoringToggles set so that the reset does
 * not start another save.
 */
package com.welreno.slzb.user;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 消息设置界面
 */
public class MessageSettingActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    /**
     * 用于保存系统通知状态的Toggle按钮
     */
    @ViewInject(id = R.id.sys_toggle_btn)
    ToggleButton sys_toggle_btn;
    /**
     * 用于保存消息通知状态的Toggle按钮
     */
    @ViewInject(id = R.id.msg_toggle_btn)
    ToggleButton msg_toggle_btn;
    /**
     * 恢复通知状态时为true，此时Toggle的监听不保存数据
     */
    private boolean restoringToggles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_setting_view);
        head_title_txt.setText("消息设置");

        //获取系统通知，并显示
        if ("0".equals(myapp.getSysnotify())) {
            sys_toggle_btn.setChecked(true);
        } else {
            sys_toggle_btn.setChecked(false);
        }

        sys_toggle_btn
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // When restoreToggles flips the switch back, this listener still runs,
                        // because setChecked notifies listeners synchronously. The flag makes it
                        // return without saving.
                        if (restoringToggles) {
                            return;
                        }

                        if (isChecked) {
                            // 调接口保存数据 打开通知
                            savaNotifyData("0", "sysnotify");
                        } else {
                            // 调接口保存数据 关闭通知
                            savaNotifyData("1", "sysnotify");
                        }
                    }
                });

        //获取消息通知并显示
        if ("0".equals(myapp.getMsgnotify())) {
            msg_toggle_btn.setChecked(true);
        } else {
            msg_toggle_btn.setChecked(false);
        }
        msg_toggle_btn
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (restoringToggles) {
                            return;
                        }
                        if (isChecked) {
                            // 打开
                            savaNotifyData("0", "msgnotify");
                        } else {
                            // 关闭
                            savaNotifyData("1", "msgnotify");
                        }
                    }
                });
    }

    public void savaNotifyData(final String status, final String tag) {
        try {
            // tag: sysnotify 是系统通知，msgnotify 是消息通知
            String url = myapp.getIpaddress() + "/customize/control/saveNotifyStatus;jsessionid=" + myapp.getSessionId();
            RequestParams requestParams = new RequestParams();
            requestParams.put("status", status);
            requestParams.put("pfid", myapp.getPfprofileId());
            requestParams.put("tag", tag);
            WxhAsyncHttpClient.post(url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Any msg other than "succ" counts as a failure. If msg is missing or the
                        // body is not JSON, the exception is only logged, so the switch keeps the
                        // user's new position and myapp keeps the old value.
                        if (!jsonObject.getString("msg").equals("succ")) {
                            makeText("设置失败");
                            // 恢复保存前的通知状态
                            restoreToggles();
                        } else {
                            makeText("设置成功");
                            // myapp is updated only after the server agrees. This keeps it the
                            // last saved state, which restoreToggles relies on.
                            if ("sysnotify".equals(tag)) {
                                myapp.setSysnotify(status);
                            } else if ("msgnotify".equals(tag)) {
                                myapp.setMsgnotify(status);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    makeText("设置失败");
                    restoreToggles();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按myapp中保存的状态恢复两个Toggle，不触发保存
     */
    private void restoreToggles() {
        // Both switches are reset, but setChecked notifies only when the state actually changes,
        // so in practice only the switch the user moved fires its listener, and the flag
        // suppresses it. The flag is cleared afterwards so that later taps save again.
        restoringToggles = true;
        msg_toggle_btn.setChecked("0".equals(myapp.getMsgnotify()));
        sys_toggle_btn.setChecked("0".equals(myapp.getSysnotify()));
        restoringToggles = false;
    }

    @Override
    public String getActivityName() {
        return "MessageSettingActivity";
    }
}
