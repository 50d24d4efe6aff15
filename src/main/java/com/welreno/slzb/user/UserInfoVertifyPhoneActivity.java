/*
 * Screen for changing the phone number: its annotated fields must be bound once setContentView
 * returns, since head_title_txt is used right after it to set the title.
 */
package com.welreno.slzb.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserInfoVertifyPhoneActivity extends SurveyFinalActivity {


    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.check_phone)
    EditText phoneEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_vertify_phone);

        head_title_txt.setText("修改手机号");


    }

    public void checkPhone(View view) {



    }


    @Override
    public String getActivityName() {
        return "UserInfoVertifyPhoneActivity";
    }
}
