/*
 * Lets the user bind an account to a school chosen earlier by entering a name and a staff or
 * student number. It posts these to bindSchoolInfo together with the business id, profile id, role
 * and school id. The role comes from the "type" extra, and the school name and id come from
 * extras. When retCode is "0", it posts a RefreshUserInfoEvent, closes SelCollegeActivity and
 * finishes. Otherwise it shows the server's msg. Two TextWatchers restyle the bind button and show
 * the clear icons while typing, and losing focus hides a field's clear icon. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.util.AppManager;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegeBindActivity extends SurveyFinalActivity implements
        View.OnFocusChangeListener {
    /**
     * Set to "teacher" for type "teacherAuth" and "student" for "studentsAuth". For any other
     * type, or no type extra, it stays null and is sent as null.
     */
    private String roletype;
    @ViewInject(id = R.id.login_register_btn)
    Button login_register_btn;
    @ViewInject(id = R.id.college_bind_btn)
    Button college_bind_btn;
    @ViewInject(id = R.id.college_name_edt)
    EditText college_name_edt;
    @ViewInject(id = R.id.college_no_edt)
    EditText college_no_edt;
    @ViewInject(id = R.id.college_name_clear_iv)
    ImageView college_name_clear_iv;
    @ViewInject(id = R.id.college_no_clear_iv)
    ImageView college_no_clear_iv;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.college_name_tv)
    TextView college_name_tv;
    private Tencent mTencent;// QQ接口

    private IWXAPI wapi;// 微信接口

    private AuthInfo mAuthInfo;

    private Oauth2AccessToken mAccessToken;// 用户信息对象

    private SsoHandler mSsoHandler;
    private IWeiboShareAPI sinaAPI;
    /**
     * True between onStart and onStop.
     */
    private boolean isVisible;
    private String col_name;
    /**
     * Sent to the server as schoolId. The school name is only displayed.
     */
    private String col_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_bind_view);
        // Registration must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        head_title_txt.setText(UIUtils.getString(R.string.college3));
        Intent intent = getIntent();
        if (intent.hasExtra("col_name")) {
            col_name = intent.getStringExtra("col_name");
        }
        if (intent.hasExtra("col_id")) {
            col_id = intent.getStringExtra("col_id");
        }

        if (intent.hasExtra("type")) {
            String type = intent.getStringExtra("type");
            if (type.equals("teacherAuth")) {
                roletype = "teacher";
            } else if (type.equals("studentsAuth")) {
                roletype = "student";
            }
        }

        initView();
    }

    private void initView() {
        try {
            college_name_tv.setText(col_name);
            college_name_edt.setOnFocusChangeListener(this);
            college_no_edt.setOnFocusChangeListener(this);
            college_name_edt
                    .addTextChangedListener(new LoginPhoneEditChangedListener());
            college_no_edt
                    .addTextChangedListener(new PasswordEditChangedListener());

            college_bind_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bind();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the app's unselectgoods value to an empty JSON array string, "[]".
        String unselectgoodsstr = new JSONArray().toString();
        myapp.setUnselectgoods(unselectgoodsstr);

    }

    /**
     * 保存教职工/学生信息
     */
    public void bind() {
        // The name is checked first, then the number, so only the first empty field is reported.
        if (TextUtils.isEmpty(college_name_edt.getText().toString())) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(college_no_edt.getText().toString())) {
            Toast.makeText(this, "学号不能为空", Toast.LENGTH_SHORT).show();

        } else {
            String url = myapp.getIpaddress() + "/customize/control/bindSchoolInfo";
            RequestParams params = new RequestParams();
            params.put("bid", myapp.getBusinessid());
            params.put("pfid", myapp.getPfprofileId());
            params.put("roletype", roletype);
            params.put("schoolId", col_id);
            params.put("name", college_name_edt.getText().toString());
            params.put("bindcode", college_no_edt.getText().toString());

            WxhAsyncHttpClient.post(url, params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            showProgressDialog();
                            college_bind_btn.setEnabled(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            try {
                                college_bind_btn.setEnabled(true);
                                hideProgressDialog();
                                JSONObject object = new JSONObject(responseString);
                                // Success needs retCode to be present and equal to the string "0".
                                // Otherwise "msg" is read, and if that key is missing the
                                // JSONException path shows "绑定失败".
                                if (object.has("retCode")
                                        && object.getString("retCode").equals("0")) {
                                    makeText("绑定成功");
                                    Event.RefreshUserInfoEvent cusevent = new Event.RefreshUserInfoEvent();
                                    cusevent.setTag("refreshCardForCollege");
                                    EventBus.getDefault().post(cusevent);
                                    // The school-selection screen is closed as well, so going back
                                    // does not return to it after a successful bind.
                                    AppManager.getAppManager()
                                            .finishActivity(SelCollegeActivity.class);
                                    finish();
                                } else {
                                    String msg = object.getString("msg");
                                    makeText(msg);

                                }

                            } catch (JSONException e) {
                                makeText("绑定失败");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            requestOnFailure();
                            makeText("请求失败,请稍后重试");
                            college_bind_btn.setEnabled(true);
                        }

                    });
        }
    }

    public void btnClearPhone(View v) {
        college_name_edt.setText("");
    }

    public void btnClearPassword(View v) {
        college_no_edt.setText("");
    }

    /**
     * Gives this registered subscriber an event method of the EventBus type. It does nothing with
     * the event.
     */
    public void onEventMainThread(Event.MyCloseClickEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Length is checked on the trimmed string, but the digit scan runs on the original. "
     * 1380000000" therefore passes the length check and fails on the space, while "13800000000"
     * returns true.
     */
    public boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        else if (mobiles.trim().length() != 11) {
            return false;
        } else {
            for (int i = 0; i < mobiles.length(); i++) {
                if (Character.isDigit(mobiles.charAt(i)) == false) {

                    return false;
                }
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
        // A progress dialog left open is dismissed when the activity stops being visible.
        if (mypDialog != null)
            mypDialog.dismiss();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus changes anything: it hides that field's clear icon. Gaining focus
        // leaves the icon as it is.
        int i = v.getId();
        if (i == R.id.college_name_edt) {
            if (hasFocus) {

            } else {
                college_name_clear_iv.setVisibility(View.GONE);
            }

        } else if (i == R.id.college_no_edt) {
            if (hasFocus) {

            } else {
                college_no_clear_iv.setVisibility(View.GONE);
            }

        } else {
        }

    }

    /**
     * 监听Button是否可点击
     */
    class LoginPhoneEditChangedListener implements TextWatcher {
        /**
         * Length before each edit, captured in beforeTextChanged so onTextChanged can tell a
         * deletion from an insertion.
         */
        int userNamelength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            userNamelength = s.toString().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // A shorter name always shows the unpressed style. A longer one shows the pressed
            // style only when the number field is not empty. A same-length replacement leaves the
            // style unchanged.
            if (s.toString().length() < userNamelength) {
                college_bind_btn
                        .setBackgroundResource(R.drawable.btn_verify_unpress);
                college_bind_btn.setTextColor(getResources().getColor(
                        R.color.title_text_color_alpha));
            } else if (s.toString().length() > userNamelength) {
                int passwordLen = college_no_edt.getText().length();
                if (passwordLen > 0) {
                    college_bind_btn
                            .setBackgroundResource(R.drawable.btn_verify_press);
                    college_bind_btn.setTextColor(getResources().getColor(
                            R.color.title_text_color));
                }
            }

            // The button is enabled on every edit, whatever the style shows. Empty fields are
            // caught in bind().
            college_bind_btn.setEnabled(true);

            // The clear icon appears only from two characters on. For example, "A" hides it and
            // "AB" shows it.
            if (s.toString().length() > 1) // input
            {
                college_name_clear_iv.setVisibility(View.VISIBLE);
            } else // delete
            {
                college_name_clear_iv.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 监听Button是否可点击
     */
    class PasswordEditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The style here depends only on the number field being non-empty. The name field is
            // not checked.
            if (s.length() > 0) {
                college_bind_btn
                        .setBackgroundResource(R.drawable.btn_verify_press);
                college_bind_btn.setTextColor(getResources().getColor(
                        R.color.title_text_color));
            } else {
                college_bind_btn
                        .setBackgroundResource(R.drawable.btn_verify_unpress);
                college_bind_btn.setTextColor(getResources().getColor(
                        R.color.title_text_color_alpha));
            }

            college_bind_btn.setEnabled(true);
            // The same two-character threshold as the name field decides whether the clear icon is
            // shown.
            if (s.toString().length() > 1) // input
            {
                college_no_clear_iv.setVisibility(View.VISIBLE);

            } else // delete
            {
                college_no_clear_iv.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }


    @Override
    public String getActivityName() {
        return "CollegeBindActivity";
    }
}
