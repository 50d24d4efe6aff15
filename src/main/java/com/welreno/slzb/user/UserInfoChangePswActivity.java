/*
 * Password-change screen. It checks the old and new passwords locally, posts them to the user
 * service, and reads RECORD from the reply. On "00" it posts a changePswSucc event, opens the
 * login screen and closes itself; on any other RECORD it shows the server's MSG.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.login.UserLoginActivity;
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

public class UserInfoChangePswActivity extends SurveyFinalActivity {
    @ViewInject(id= R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id= R.id.password1)
    EditText password1;
    @ViewInject(id= R.id.password2)
    EditText password2;

    @ViewInject(id= R.id.finish_button)
    Button finish_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_change_password);
        head_title_txt.setText("修改密码");
        initView();
    }

    private void initView() {
        finish_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // psw1 holds the old password and psw2 the new one, both trimmed of surrounding
                // spaces.
                String psw1 ="";
                String psw2 = "";
                psw1 = password1.getText().toString().trim();
                psw2 = password2.getText().toString().trim();
                // Only the old password is checked for emptiness here; an empty new password fails
                // the pattern check below.
                if (TextUtils.isEmpty(psw1)){
                    makeText("请输入旧密码");
                    return;
                }
                // An identical old and new password is rejected before the format check, and the
                // new-password field is cleared.
                if (psw1.equals(psw2)){
                    makeText("新密码不能与旧密码一致");
                    password2.setText("");
                    return;
                }
                // The new password must be 6 to 20 ASCII letters or digits. For example, "abc12"
                // (five characters) and "abc_123" fail, while "abc123" passes.
                if (isMatcherPsw(psw2)){
                    resetPassword(myapp.getUserName(), psw1 , psw2);
                }else {
                    makeText("请输入6-20位数字或字母");
                }
            }
        });
    }


    private boolean isMatcherPsw(String psw){
        // matches() has to cover the whole string, so the anchors are redundant but harmless.
        String format = "^[0-9a-zA-Z]{6,20}$";
        Pattern pat = Pattern.compile(format);
        Matcher matcher = pat.matcher(psw);
        boolean status= matcher.matches();
        return status;
    }
    private void resetPassword(String name,String oldpsw,String newpsw){
        String url = myapp.getIpaddress3() + "/customize/control/UserServices";
        RequestParams params = new RequestParams();
        params.add("userName", name);
        params.add("apiCode", "newResetPassword");
        params.add("newPsw", newpsw);
        params.add("source", "app");
        params.add("oldPsw", oldpsw);
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(responseString);
                    // getString throws JSONException when RECORD is missing, which the catch below
                    // reports as an unknown outcome.
                    String RECORD = obj.getString("RECORD");
                    if (RECORD.equals("00")) {
                        makeText("恭喜你，密码修改成功。请重新登陆！");
                        // Posted on the default EventBus with tag "changePswSucc", for whatever
                        // subscribers are registered.
                        Event.HometClassBtnClickEvent event = new Event.HometClassBtnClickEvent();
                        event.setTag("changePswSucc");
                        EventBus.getDefault().post(event);
                        Intent intent =new Intent(UserInfoChangePswActivity.this,UserLoginActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so going back from the login screen does not
                        // return here.
                        finish();

                    } else {
                        // The cast requires MSG to be a string; a missing MSG or a non-string
                        // value throws and falls to the catch.
                        String msg = (String) obj.get("MSG");
                        makeText("失败原因：" + msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or field error ends here, so the user is told the result could not
                    // be confirmed rather than shown success or failure.
                    makeText("服务器返回数据异常，无法确认密码是否修改成功");
                }
            }
        });
    }

    @Override
    public String getActivityName() {
        return "UserInfoChangePswActivity";
    }
}
