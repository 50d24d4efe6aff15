/*
 * Inflates a fixed union order layout and reports a constant activity name. It loads and binds no
 * data.
 */
package com.welreno.slzb.account;

import android.os.Bundle;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;

/**
 * 联合订单
 * <p/>
 */
public class UnionOrderActivity extends SurveyFinalActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.union_order_view);
    }


    @Override
    public String getActivityName() {
        return "UnionOrderActivity";
    }

}
