/*
 * Shows the payment result screen, choosing the success or failure panel from the "tag" extra.
 * PayActivity.pay sets that extra to "succ" or "fail" depending on the server's sheerPoint flag.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class PaySuccActivity extends BaseProductShareActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.pay_fail_lay)
    LinearLayout pay_fail_lay;
    @ViewInject(id = R.id.pay_succ_lay)
    LinearLayout pay_succ_lay;
    @ViewInject(id = R.id.pay_succ_btn)
    Button pay_succ_btn;
    /**
     * Overwritten in onCreate with the intent's "tag" extra before initView reads it.
     */
    private String tag = "";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_succ);

        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        initView();
    }

    private void initView() {
        mTitleTv.setText("完成");

        // Only "succ" and "fail" change visibility. Any other value leaves both panels as the
        // layout defines them.
        if(tag.equals("succ")){
            pay_succ_lay.setVisibility(View.VISIBLE);
            pay_fail_lay.setVisibility(View.GONE);
        }else if( tag.equals("fail")){
            pay_succ_lay.setVisibility(View.GONE);
            pay_fail_lay.setVisibility(View.VISIBLE);
        }



    }





    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

    @Override
    public String getActivityName() {
        return "PaySuccActivity";
    }

}
