/*
 * Shows a list of reasons and returns the tapped one to the caller as the "cause" extra with
 * RESULT_OK. The "tag" extra picks the list: "退货退款" or "换货" makes one_ll visible, and any other
 * non-null tag makes two_ll visible. A null tag changes neither view's visibility.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class CustomerServiceCause extends SurveyFinalActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.one_ll)
    ScrollView one_ll;
    @ViewInject(id = R.id.two_ll)
    ScrollView two_ll;
    private String tag;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_service_cause);
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        if(tag!=null){
            if("退货退款".equals(tag)||"换货".equals(tag)){
                one_ll.setVisibility(View.VISIBLE);
            }else{
                two_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getActivityName() {
        return "CustomerServiceCause";
    }

    /**
     * The clicked view must be a TextView, since its text becomes the result. Any other view makes
     * the cast throw.
     */
    public void sendCause(View v){
        TextView tv = (TextView) v;
        Intent intent = new Intent();
        intent.putExtra("cause",tv.getText().toString());
        setResult(RESULT_OK,intent);
        finish();
    }
}
