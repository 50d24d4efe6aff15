/*
 * Shows a small confirmation dialog whose wording depends on the "tag" extra of the launching
 * intent, and reports the user's answer through EventBus. onCreate reads the tag and order_id, and
 * also ordertag for the cancel, confirm-delivery and delete actions. exitbutton0 then posts an
 * OrderListEvent carrying those values, or a ShoppingCartEvent for the free-sample case.
 * exitbutton1 posts a cart event only for the sample case. Both buttons close the activity, and so
 * does any touch that reaches onTouchEvent.
 */
package com.welreno.slzb.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 订单操作确认弹窗
 */
public class OrderTipDialog extends SurveyFinalActivity {

    /**
     * Starts empty so that, when no "tag" extra is present, the equals checks below match no
     * branch instead of failing on null.
     */
    private String tag = "";
    private String order_id;
    /**
     * Read only for the cancel, confirm-delivery and delete tags; for the other tags it stays null
     * and is never put on an event.
     */
    private String ordertag;
    @ViewInject(id = R.id.tip_title)
    TextView title_txt;
    @ViewInject(id = R.id.cancle_btn)
    TextView cancle_btn;//不领取
    @ViewInject(id = R.id.confirm_btn)
    TextView confirm_btn;
    @ViewInject(id = R.id.tip_top_img)
    ImageView topImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.order_tip_dialog);

        Intent intent = getIntent();

        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");
        }

        if (intent.hasExtra("order_id")) {
            order_id = intent.getStringExtra("order_id");
        }

        // Each action has a list variant and a detail variant that share one title; the exact tag
        // is forwarded on the event so the receiver can tell them apart.
        if (tag.equals("cancelOrder") || tag.equals("cancelOrderdetail")) {

            ordertag = intent.getStringExtra("ordertag");

            title_txt.setText("您确定取消当前订单吗?");
        } else if (tag.equals("confirm_delivery") || tag.equals("confirm_delivery_detail")) {

            ordertag = intent.getStringExtra("ordertag");

            title_txt.setText("您确定已经收到货品了吗?");
        } else if (tag.equals("cancle_service") || tag.equals("cancle_service_detail")) {
            title_txt.setText("您确定取消申请吗?");
        } else if (tag.equals("submit_appeal") || tag.equals("submit_appeal_detail")) {
            title_txt.setText("您确定申请仲裁吗?");
        } else if (tag.equals("deleteOrder") || tag.equals("deleteOrderdetail")) {
            ordertag = intent.getStringExtra("ordertag");
            title_txt.setText("您确定删除订单吗?");
        } else if (tag.equals("productSampleaddcart")) {//是否领取免费商品
            topImg.setImageResource(R.mipmap.icon_product_sample);
            title_txt.setText("您还可以领取免费商品，\n确认领取吗？");
            confirm_btn.setText("领取样品");
            cancle_btn.setText("不领取");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that the views do not consume closes the dialog without posting any event.
        finish();
        return true;
    }

    /**
     * 取消
     */
    public void exitbutton1(View v) {
        // Declining the sample still posts a cart event, tagged "productaddcart" rather than the
        // dialog's own tag; for every other tag this button only closes the dialog.
        if (tag.equals("productSampleaddcart")) {
            Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
            event.setTag("productaddcart");
            EventBus.getDefault().post(event);
        }
        finish();
    }

    /**
     * 确定
     */
    public void exitbutton0(View v) {

        // finish() runs only inside a matched branch, so with an empty or unknown tag the confirm
        // button leaves the dialog open.
        if (tag.equals("cancelOrder") || tag.equals("cancelOrderdetail")) {

            Event.OrderListEvent event = new Event.OrderListEvent();
            event.setTag(tag);
            event.setOrderid(order_id);
            event.setOrdertag(ordertag);
            EventBus.getDefault().post(event);

            finish();
        } else if (tag.equals("confirm_delivery") || tag.equals("confirm_delivery_detail")) {

            Event.OrderListEvent event = new Event.OrderListEvent();
            event.setTag(tag);
            event.setOrderid(order_id);
            event.setOrdertag(ordertag);
            EventBus.getDefault().post(event);

            finish();

        } else if (tag.equals("cancle_service") || tag.equals("cancle_service_detail")) {

            // Service and appeal events carry no ordertag, because onCreate never reads one for
            // these tags.
            Event.OrderListEvent event = new Event.OrderListEvent();
            event.setTag(tag);
            event.setOrderid(order_id);
            EventBus.getDefault().post(event);

            finish();

        } else if (tag.equals("submit_appeal") || tag.equals("submit_appeal_detail")) {

            Event.OrderListEvent event = new Event.OrderListEvent();
            event.setTag(tag);
            event.setOrderid(order_id);
            EventBus.getDefault().post(event);

            finish();

        } else if (tag.equals("deleteOrder") || tag.equals("deleteOrderdetail")) {
            Event.OrderListEvent event = new Event.OrderListEvent();
            event.setTag(tag);
            event.setOrderid(order_id);
            event.setOrdertag(ordertag);
            EventBus.getDefault().post(event);
            finish();
        } else if (tag.equals("productSampleaddcart")) {
            Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
            event.setTag("productSampleaddcart");
            EventBus.getDefault().post(event);
            finish();
        }
    }

    @Override
    public String getActivityName() {
        return "OrderTipDialog";
    }
}
