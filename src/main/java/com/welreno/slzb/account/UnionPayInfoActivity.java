/*
 * Inflates a fixed union payment info layout and reports a constant activity name. It loads and
 * binds no data.
 */
package com.welreno.slzb.account;

import android.os.Bundle;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;

/**
 * 联合支付信息
 * <p/>
 */
public class UnionPayInfoActivity extends SurveyFinalActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.union_pay_info_view);
    }


    @Override
    public String getActivityName() {
        return "UnionPayInfoActivity";
    }

}
