/*
 * Collects a real name and an 18-character ID number and submits both after the user confirms in a
 * two-button dialog. The name uses the system keyboard, and the ID uses a CustomKeyboard bound to
 * keyboardView. Both fields share this activity as TextWatcher, so the identify button is enabled
 * only while the name is non-empty and the ID has at least 18 characters. On a "0" retCode it
 * posts a refreshData AccoutEvent on the EventBus, opens MyIdentifySuccActivity with the returned
 * values plus any accountInfo and type extras it was started with, and then finishes.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AccoutObj;
import com.welreno.slzb.util.Constants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.WxhTwoButonDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.CustomKeyboard;
import com.welreno.slzb.wxapi.MD5Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyRealNameIdentifyActivity extends SurveyFinalActivity implements TextWatcher{

    @ViewInject(id = R.id.realname_et)
    EditText realname_et;
    @ViewInject(id = R.id.customKeyboard)
    KeyboardView keyboardView;

    @ViewInject(id = R.id.identifyCode_et)
    EditText identifyCode_et;
    @ViewInject(id = R.id.identify_btn)
    Button identify_btn;

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    private WxhTwoButonDialog mDialog;
    private CustomKeyboard mCustomKeyboard;
    /**
     * Both are optional: they are set from the launching intent only when the extras exist, and
     * they are forwarded unchanged to the success screen.
     */
    private AccoutObj mAccoutObj;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_real_name_view);

        initView();

    }

    private void initView(){
        Intent intent = getIntent();
        // Extras are read only when present, so mAccoutObj and mType stay null when the caller
        // omits them; the success path checks for that before forwarding.
        if(intent.hasExtra("accountInfo")){
            mAccoutObj = (AccoutObj) intent.getSerializableExtra("accountInfo");
        }
        if(intent.hasExtra("type")){
            mType = intent.getStringExtra("type");
        }

        head_title_txt.setText("实名认证");

        // Focus starts on the name field, while the custom keyboard stays hidden until the ID
        // field is touched.
        realname_et.requestFocus();
        realname_et.addTextChangedListener(this);

        // Both fields report to the same onTextChanged, which re-checks the pair on every edit of
        // either one.
        identifyCode_et.addTextChangedListener(this);
        // The custom keyboard is attached to the ID field and hidden at start; the touch listener
        // below is what shows it.
        mCustomKeyboard = new CustomKeyboard(this, keyboardView,identifyCode_et);
        mCustomKeyboard.hideKeyboard();

        //设置软键盘模式
        identifyCode_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On every touch this shows the custom keyboard and suppresses the system
                // keyboard; returning false leaves the touch to the EditText, so it still takes
                // focus and places the cursor.
                mCustomKeyboard.showKeyboard();
                closeInputMethod();
                return false;
            }
        });

        //失去焦点时隐藏自定义键盘
        identifyCode_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden only when focus is lost, for example when the name field
                // is tapped; gaining focus alone does not show it.
                if(!hasFocus){
                    mCustomKeyboard.hideKeyboard();
                }
            }
        });

    }

    /**
     * 关闭输入法
     */
    private void closeInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  //隐藏软键盘
        imm.hideSoftInputFromWindow(realname_et.getWindowToken(), 0);  //强制隐藏键盘

        // The system keyboard is blocked in two ways. On API 10 and below the ID field gets input
        // type TYPE_NULL. On newer versions the window keeps soft input hidden and
        // TextView.setShowSoftInputOnFocus(false) is called by reflection, so a lookup failure
        // only prints a stack trace instead of crashing.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion <= 10) {
            identifyCode_et.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<TextView> td = TextView.class;
                Method method = td.getMethod("setShowSoftInputOnFocus",boolean.class);
                method.setAccessible(true);
                method.invoke(identifyCode_et,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This has the View-parameter shape of a click handler and only opens the confirmation dialog;
     * the request itself is sent from the dialog's right button.
     */
    public void RealNameIdentity(View view){
        showComfirmDialog();
    }

    /**
     * 实名认证 dialog
     */
    private void showComfirmDialog(){
        // The dialog is built once and reused, and the isShowing check keeps repeated taps from
        // calling show on a dialog that is already visible.
        if(mDialog ==null){
            mDialog = new WxhTwoButonDialog(MyRealNameIdentifyActivity.this, "confirmIdentify","");
            mDialog.setCallBack(new WxhTwoButonDialog.WxhButtonCallBack() {
                @Override
                public void rightOnClick() {
                    //保存实名认证
                    saveRealNameAutu();
                }
                @Override
                public void leftOnClick() {
                }
            });
        }
        if(!mDialog.isShowing()){
            mDialog.show();
        }

    }

    /**
     * 保存实名认证接口
     */
    private void saveRealNameAutu(){
        // Validation mirrors onTextChanged. An empty name, an empty ID, or an ID shorter than 18
        // characters each stops with a toast and sends no request; for example, a 15-character ID
        // gets the third message.
        String realname = realname_et.getText().toString();
        if(TextUtils.isEmpty(realname)){
            makeText("请填写真实姓名");
            return;
        }

        String identCode = identifyCode_et.getText().toString();
        if(TextUtils.isEmpty(identCode)){
            makeText("请填写身份证号");
            return;
        }
        if(identCode.length()< 18){
            makeText("请填写正确的身份证号");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("sessionId",myapp.getSessionId());
        params.put("pfid",myapp.getPfprofileId());
        params.put("realname",realname);
        params.put("ident",identCode);

        // One millisecond timestamp feeds both the token and the timestamp field, so the two sent
        // values always match; reading the clock twice could give different values.
        long time = new Date().getTime();
        params.add("wxhtoken", MD5Util.getWxhToken(Constants.getSignCode(),String.valueOf(time)));
        params.add("timestamp", String.valueOf(time));

        WxhAsyncHttpClient.post("https://203.0.113.1/customize/control/saveRealnameauth2", params,new TextHttpResponseHandler(){

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {

                    // The progress dialog shown in onStart is hidden before parsing, so it goes
                    // away even when the JSON is malformed and the catch below takes the
                    // exception.
                    hideProgressDialog();
                    JSONObject resultObj = new JSONObject(response);

                    String retMsg= resultObj.optString("msg");
                    String retCode = resultObj.optString("retCode");

                    // Only retCode "0" counts as success; any other code shows the server's msg as
                    // a toast and leaves the form filled for another attempt.
                    if("0".equals(retCode)){
                        JSONObject resultData = resultObj.optJSONObject("data");
                        String identNo = resultData.optString("ident");
                        String realName = resultData.optString("realname");

                        //发送一个刷新用户数据的通知
                        Event.AccoutEvent accoutEvent = new Event.AccoutEvent();
                        // The event is posted before the success screen starts, so subscribers
                        // looking for the refreshData tag can reload account data.
                        accoutEvent.setTag("refreshData");
                        EventBus.getDefault().post(accoutEvent);

                        Intent intent = new Intent(MyRealNameIdentifyActivity.this,MyIdentifySuccActivity.class);
                        intent.putExtra("realname",realName);
                        intent.putExtra("identCode",identNo);
                        // Optional extras are copied only when set, so the next screen sees the
                        // same presence or absence of accountInfo and type that this one received.
                        if(mAccoutObj != null){
                            intent.putExtra("accountInfo",mAccoutObj);
                        }
                        if(!TextUtils.isEmpty(mType)){
                            intent.putExtra("type",mType);
                        }
                        startActivity(intent);
                        // Finishing removes this form from the back stack, so pressing back on the
                        // success screen does not return here.
                        finish();
                    }else{
                        makeText(retMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request shows a generic retry toast, and the typed values remain for
                // resubmission.
                requestOnFailure();
                makeText("请求失败，请稍后重试");
            }
        });

    }


    @Override
    public String getActivityName() {
        return "MyRealNameIdentifyActivity";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Both fields are read instead of s, because either one may have triggered the call. For
        // example, a name "A" with 17 ID characters keeps the button disabled, the 18th character
        // enables it, and clearing the name disables it again.
        String realname = realname_et.getText().toString();

        String identCode = identifyCode_et.getText().toString();
        if(identCode.length() > 17 && !TextUtils.isEmpty(realname)){
            identify_btn.setEnabled(true);
        }else{
            identify_btn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard if it is open; only a second back press finishes
        // the activity.
        if (mCustomKeyboard.isShowKeyboard()) {
            mCustomKeyboard.hideKeyboard();
        } else {
            finish();
        }
    }

}
