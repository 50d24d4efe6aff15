/*
 * Offers three kinds of after-sales request for an order: refund, exchange, or return with refund.
 * Each row opens CustomerServiceDetailActivity with a display tag, a type code, and the orderno
 * and pay_id received in the starting intent. The screen subscribes to MyCloseClickEvent and
 * finishes when the tag is "close". It registers in onCreate and unregisters in onDestroy.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

public class CustomerServiceActivity extends SurveyFinalActivity implements View.OnClickListener{
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.money_pro_ll)
    RelativeLayout money_pro_ll;
    @ViewInject(id = R.id.pro_ll)
    RelativeLayout pro_ll;
    @ViewInject(id = R.id.money_ll)
    RelativeLayout money_ll;
    private String orderno;
    private String pay_id;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_service_view);
        EventBus.getDefault().register(this);
        head_title_txt.setText("申请售后");
        Intent intent = getIntent();
        // Both extras are passed on unchanged, so a missing one is forwarded as null.
        orderno = intent.getStringExtra("orderno");
        pay_id = intent.getStringExtra("pay_id");
        money_pro_ll.setOnClickListener(this);
        pro_ll.setOnClickListener(this);
        money_ll.setOnClickListener(this);
    }

    /**
     * 监听
     * MyCloseClickEvent
     *事件
     * @param cevent
     */
    public void onEventMainThread(Event.MyCloseClickEvent cevent) {
        // Calling equals on the constant handles an event with a null tag without throwing.
        if ("close".equals(cevent.getTag())) {
            finish();
        }
    }
    @Override
    public void onDestroy() { // Activity销毁时，unregister
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public String getActivityName() {
        return "CustomerServiceActivity";
    }

    @Override
    public void onClick(View v) {
        // Type codes are "1" for refund (money_ll), "2" for exchange (pro_ll) and "3" for return
        // with refund (money_pro_ll). The tag carries the matching label.
        switch (v.getId()){
            case R.id.money_ll:
                Intent intent = new Intent( this,CustomerServiceDetailActivity.class);
                intent.putExtra("tag","退款");
                intent.putExtra("orderno",orderno);
                intent.putExtra("pay_id",pay_id);
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.pro_ll:
                Intent intent1 = new Intent( this,CustomerServiceDetailActivity.class);
                intent1.putExtra("tag","换货");
                intent1.putExtra("orderno",orderno);
                intent1.putExtra("pay_id",pay_id);
                intent1.putExtra("type","2");
                startActivity(intent1);
                break;
            case R.id.money_pro_ll:
                Intent intent2 = new Intent( this,CustomerServiceDetailActivity.class);
                intent2.putExtra("tag","退货退款");
                intent2.putExtra("orderno",orderno);
                intent2.putExtra("pay_id",pay_id);
                intent2.putExtra("type","3");
                startActivity(intent2);
                break;
        }
    }
}
