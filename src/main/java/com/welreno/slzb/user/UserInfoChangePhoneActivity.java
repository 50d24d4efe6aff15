/*
 * Screen for changing the phone number: it sets the title and builds a 60-second countdown,
 * ticking once a second, that drives the label and clickability of the verification button.
 */
package com.welreno.slzb.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserInfoChangePhoneActivity extends SurveyFinalActivity {
    @ViewInject(id= R.id.changephone_verify_btn)
    TextView verificationBtn;

    @ViewInject(id= R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id= R.id.changephone_phone)
    EditText phoneEt;

    @ViewInject(id= R.id.changephoe_verifycode)
    EditText verifycodeEt;

    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_change_phone);
        head_title_txt.setText("修改手机号");
        // 60000 ms in total with a tick every 1000 ms, so about sixty ticks.
        time = new TimeCount(60000, 1000);

    }

    public void getVerifyCode(View view){
    }

    public void changePhone(View view){
    }


    @Override
    public String getActivityName() {
        return "UserInfoChangePhoneActivity";
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            verificationBtn.setText("重新验证");
            verificationBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button stays unclickable during the countdown, and onFinish makes it clickable
            // again.
            verificationBtn.setClickable(false);
            // Integer division gives whole seconds, so 45300 ms remaining displays as 45.
            verificationBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
