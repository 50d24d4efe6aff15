/*
 * Lets a user set a new password for the phone number passed in the starting intent, check it
 * locally, send it to the server's reset service and, on success, log in with it. onCreate reads
 * the number and registers with EventBus. initView attaches text watchers that give live feedback,
 * and a click handler that runs the checks in order before resetPassword posts the request. The
 * response handler either hands off to the inherited userlogin or shows the server's message. The
 * screen stays registered until onDestroy and also closes itself when a close event arrives.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserInfoResetPassword extends SurveyFinalActivity {


    /**
     * Stays null when the intent lacks the "phoneNumber" extra, and is then posted unchanged as
     * the userName parameter.
     */
    private String phoneNumber;
    @ViewInject(id = R.id.password1)
    EditText password1;
    @ViewInject(id = R.id.password2)
    EditText password2;
    @ViewInject(id = R.id.finish_button)
    Button finish_button;

    @ViewInject(id = R.id.tip_btn)
    TextView tip_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_reset_password);
        //接收传递数据
        Intent intent = getIntent();
        if (intent.hasExtra("phoneNumber")) {
            phoneNumber = intent.getStringExtra("phoneNumber");
        }
        // Registration here is balanced by unregister in onDestroy; without it onEventMainThread
        // would never receive the close event.
        EventBus.getDefault().register(this);
        initView();
    }


    /**
     * Called by EventBus on the main thread for each posted MyCloseClickEvent; only the tag
     * "close" finishes the screen, and other tags are ignored.
     */
    public void onEventMainThread(Event.MyCloseClickEvent event) {
        if ("close".equals(event.getTag())) {
            finish();
        }
    }

    private void initView() {
        try {
            password1.addTextChangedListener(new PasswordEditChangedListener());
            password2.addTextChangedListener(new PasswordEditChangedListener());
            finish_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both values are trimmed, so leading or trailing spaces are neither validated
                    // nor sent.
                    String psw1 = password1.getText().toString().trim();
                    String psw2 = password2.getText().toString().trim();
                    // Checks run in a fixed order: empty new password, empty confirmation,
                    // mismatch, then format, and the first failure stops with its own message;
                    // e.g. "abc12" typed twice passes the first three but fails the format rule.
                    if (TextUtils.isEmpty(psw1)) {
                        password1.setText("");
                        password2.setText("");
                        password1.requestFocus();
                        tip_btn.setText("密码不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(psw2)) {
                        password2.setText("");
                        tip_btn.setText("确认密码不能为空！");
                        return;
                    }
                    if (!psw2.equals(psw1)) {
                        password2.setText("");
                        tip_btn.setText("密码与确认密码不一致！");
                        return;
                    }
                    if (!isMatcherPsw(psw1)) {
                        password1.setText("");
                        password2.setText("");
                        password1.requestFocus();
                        tip_btn.setText("请输入6-20位的字母或数字");
                        return;
                    }
                    resetPassword(phoneNumber, psw1);
                }
            });

        } catch (Exception e) {
        }
    }

    //密码验证规则
    private boolean isMatcherPsw(String psw) {
        // Exactly 6 to 20 ASCII letters or digits: "abc123" matches, while "abc12" (five
        // characters) and "abc_123" (underscore) do not.
        String psw_sql = "^[0-9a-zA-Z]{6,20}$";
        Pattern password_syntax = Pattern.compile(psw_sql);
        Matcher m_password = password_syntax.matcher(psw);
        return m_password.matches();
    }


    /**
     * userName carries the phone number and the new password goes as newPsw, alongside fixed
     * apiCode and source fields.
     */
    private void resetPassword(final String userName, final String psw) {
        String SERVICE_URL = myapp.getIpaddress3() + "/customize/control/UserServices";
        RequestParams params = new RequestParams();
        params.add("userName", userName);
        params.add("apiCode", "resetPassword");
        params.add("newPsw", psw);
        params.add("source","app");
        WxhAsyncHttpClient.post(SERVICE_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                // The progress dialog shown in onStart is left to the inherited requestOnFailure
                // here, while onSuccess hides it itself.
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(responseString);
                    // "00" in RECORD means success, and the same name and password then go to the
                    // inherited userlogin with "login"; a missing RECORD or a non-JSON body throws
                    // and ends in the generic retry message.
                    if (jsonObject.getString("RECORD").equals("00")) {
                        userlogin(userName, psw, "login");
                    } else {
                        String errorInfo = (String) jsonObject.get("MSG");
                        tip_btn.setText("注册失败原因：" + errorInfo);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tip_btn.setText("重置密码失败，请稍后重试");
                }
            }
        });
    }

    /**
     * One instance is attached to each password field, and both update the same tip and button.
     */
    class PasswordEditChangedListener implements TextWatcher {

        int userNamelength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit clears the previous tip before the new text is checked.
            tip_btn.setText("");
            userNamelength = s.toString().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Highlights the button once both fields hold at least 6 characters, the lower bound
            // of the format rule; the length here is untrimmed, so spaces count.
            if (password1.getText().toString().length() > 5 && password2.getText().toString().length() > 5) {
                finish_button.setBackgroundResource(R.drawable.btn_verify_press);
                finish_button.setTextColor(getResources().getColor(R.color.title_text_color));
            } else {
                finish_button.setBackgroundResource(R.drawable.btn_verify_unpress);
                finish_button.setTextColor(getResources().getColor(R.color.title_text_color_alpha));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String elString = s.toString();
                // Only the last character is checked, so a bad character typed earlier in the text
                // is caught only by the click-time regex; on an empty field the index is -1 and
                // the exception is caught and logged.
                char temp = elString.charAt(elString.length() - 1);
                if ((temp < 48 || temp > 57) && (temp < 65 || temp > 90) && (temp < 97 || temp > 122)) {
                    tip_btn.setText("请输入数字或者字母");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "UserInfoResetPassword";
    }
}
