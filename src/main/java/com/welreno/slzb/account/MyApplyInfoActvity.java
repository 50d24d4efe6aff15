/*
 * Shows the read-only details of one withdrawal application, taken from the serialized ApplyObj in
 * the "applyInfo" extra. Amount rows fall back to zero text when a value is empty, while other
 * rows keep their layout text. onFinish closes the screen.
 */
package com.welreno.slzb.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ApplyObj;
import com.welreno.slzb.util.SurveyFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyApplyInfoActvity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView hreadTitleTv;

    @ViewInject(id = R.id.time_tv)
    TextView mTimeTv;

    @ViewInject(id = R.id.desc_tv)
    TextView mDescTv;

    @ViewInject(id = R.id.name_tv)
    TextView mNameTv;

    @ViewInject(id = R.id.account_tv)
    TextView mAccountTv;

    @ViewInject(id = R.id.total_tv)
    TextView mTotalTv;

    @ViewInject(id = R.id.fee_tv)
    TextView mFeeTv;

    @ViewInject(id = R.id.wishtax_tv)
    TextView mWithTaxTv;

    @ViewInject(id = R.id.actual_tv)
    TextView mActualTv;

    @ViewInject(id = R.id.payment_tv)
    TextView mPaymentTv;


    private ApplyObj mApplyObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_apply_info_view);
        // When the extra is missing, this is null and initView sets only the title.
        mApplyObj = (ApplyObj)getIntent().getSerializableExtra("applyInfo");
        initView();
    }

    private void initView() {
        hreadTitleTv.setText("提现申请");
        if(mApplyObj == null) {
            return;
        }

        // Amounts are shown as the server strings without numeric formatting. The fee and tax get
        // a "-￥" prefix, the actual amount gets "￥", and the total gets none. For example, a fee
        // of "2.00" shows as "-￥2.00", and an empty fee shows as "-￥0.00".
        if(!TextUtils.isEmpty(mApplyObj.getWithdrawalsMoney())) {
            mTotalTv.setText(mApplyObj.getWithdrawalsMoney());
        } else {
            mTotalTv.setText("0.00");
        }

        if(!TextUtils.isEmpty(mApplyObj.getTempproceduresfee())){
            mFeeTv.setText("-￥"+mApplyObj.getTempproceduresfee());
        } else {
            mFeeTv.setText("-￥0.00");
        }

        if(!TextUtils.isEmpty(mApplyObj.getWishtax())){
            mWithTaxTv.setText("-￥"+mApplyObj.getWishtax());
        } else {
            mWithTaxTv.setText("-￥0.00");
        }

        if(!TextUtils.isEmpty(mApplyObj.getAftertaxmoney())){
            mActualTv.setText("￥"+mApplyObj.getAftertaxmoney());
        } else {
            mActualTv.setText("￥0.00");
        }

        // Unlike the amounts, empty text fields have no fallback and keep whatever the layout
        // defines.
        if(!TextUtils.isEmpty(mApplyObj.getExpectime())) {
            mDescTv.setText(mApplyObj.getExpectime());
        }

        if(!TextUtils.isEmpty(mApplyObj.getRealname())){
            mNameTv.setText(mApplyObj.getRealname());
        }

        if(!TextUtils.isEmpty(mApplyObj.getAccountnumvalue())) {
            mAccountTv.setText(mApplyObj.getAccountnumvalue());
        }

        if(!TextUtils.isEmpty(mApplyObj.getCreatime())) {
            mTimeTv.setText(mApplyObj.getCreatime());
        }
        if(!TextUtils.isEmpty(mApplyObj.getAccountype())){
            mPaymentTv.setText(mApplyObj.getAccountype());
        }
    }

    /**
     * Takes a View so that it can serve as a click handler.
     */
    public void onFinish(View v) {
        finish();
    }


    @Override
    public String getActivityName() {
        return "MyApplyInfoActvity";
    }
}
