/*
 * Shows the result screen for several flows. The "type" extra chooses the texts in initView and
 * the exit path in openbreak. Both the button and the back key call openbreak, which either opens
 * the order list after posting refresh events, closes an upload result, or for any other type
 * handles a gift card recharge result. In that last case the recharge status and tag decide
 * whether gift card pages are told to finish and whether GiftCardActivity opens again.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.ordermanager.OrderManagerActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 礼品卡成功页面
 * type:buy(购买成功),recharge(充值成功),upload(清关证件上传成功),upload_selfemployed(个人信息录入保存成功)
 */
public class GiftCardSuccActivity extends SurveyFinalActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    //成功图片
    @ViewInject(id = R.id.succ_img)
    ImageView mImg;

    //提示
    @ViewInject(id = R.id.succ_tip)
    TextView mTipTv;

    //成功提示
    @ViewInject(id = R.id.succ_title)
    TextView mTitleTv;

    //按钮
    @ViewInject(id = R.id.succ_btn)
    Button mBtn;

    /**
     * All of these stay null when the matching extra is missing, and the string checks below treat
     * null as no match.
     */
    private String mTitle, mDesc, mStatus;
    private String mType, mTag;

    //    来源页面标记，为dialog时返回礼品卡页面
    private String fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_card_succ_view);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        if (intent.hasExtra("title")) {
            mTitle = intent.getStringExtra("title");
        }
        if (intent.hasExtra("desc")) {
            mDesc = intent.getStringExtra("desc");
        }
        if (intent.hasExtra("status")) {
            mStatus = intent.getStringExtra("status");
        }
        if (intent.hasExtra("tag")) {
            mTag = intent.getStringExtra("tag");
        }
        if (intent.hasExtra("fromType")){
            fromType = intent.getStringExtra("fromType");
        }
        // Any type other than the three named ones falls into the recharge branch, and openbreak
        // does the same.
        if ("buy".equals(mType)) {
//            购买成功
            mTitleTv.setText("购买成功");
            mTipTv.setText("您可去全部订单查看您的订单");
            mBtn.setText("查看订单");
            head_title_txt.setText("购买成功");
        } else if ("upload".equals(mType)) {
            //            清关证件录入成功
            mTitleTv.setText("恭喜你");
            mTipTv.setText("清关证件上传成功啦~");
            mBtn.setText("知道了");
            head_title_txt.setText("上传成功");
        } else if ("upload_selfemployed".equals(mType)) {
            //            个人信息录入成功
            mTitleTv.setText("恭喜你");
            mTipTv.setText("个人信息上传成功啦~");
            mBtn.setText("知道了");
            head_title_txt.setText("上传成功");
        } else {
            //            充值结果
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTv.setText(mTitle);
            }
            if (!TextUtils.isEmpty(mDesc)) {
                // desc is the server's msg and is shown as HTML markup. The title and tip from the
                // layout stay in place when either value is empty.
                mTipTv.setText(Html.fromHtml(mDesc));
            }

            // Status "00010" and "00009" each get their own image and header. Every other status,
            // including "00000", "00008" or none, keeps the layout image and is titled as a
            // success. Only in that case does tag "2" change the button text.
            if ("00010".equals(mStatus)) {
//                部分充值成功
                mImg.setImageResource(R.mipmap.icon_card_partialsuccess);
                head_title_txt.setText("部分充值成功");
            } else if ("00009".equals(mStatus)) {
//                充值失败
                mImg.setImageResource(R.mipmap.icon_card_failure);
                head_title_txt.setText("充值失败");
            } else {
                if ("2".equals(mTag)) {
//                    非本人手机
                    mBtn.setText("知道了");
                }
                head_title_txt.setText("充值成功");
            }

        }
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openbreak(mBtn);
            }
        });
    }

    @Override
    public String getActivityName() {
        return "GiftCardSuccActivity";
    }

    /**
     * 跳转到订单页面
     */
    public void gotoOrderManager() {
//            关闭支付页面
        Event.OrderListEvent orderListEvent = new Event.OrderListEvent();
        orderListEvent.setTag("closefromcash");
        EventBus.getDefault().post(orderListEvent);
//            刷新购物车
        Event.ShoppingCartEvent shoppingCartEvent = new Event.ShoppingCartEvent();
        shoppingCartEvent.setTag("productfinish");
        EventBus.getDefault().post(shoppingCartEvent);
//            刷新订单列表
        Event.OrderListEvent refreshEvent = new Event.OrderListEvent();
        refreshEvent.setTag("refreshData");
        refreshEvent.setNeedRefreshTab(true);
        EventBus.getDefault().post(refreshEvent);

        Intent intent = new Intent(this, OrderManagerActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * 礼品卡页面
     */
    public void gotoGift() {
        // Only a charge to the user's own number (tag "1") with status "00000" or "00008" posts
        // the finish event to gift card pages. GiftCardActivity is started again only when the
        // flow came from a dialog. Partial or failed results, or charges to other numbers, just
        // close this page.
        if ("1".equals(mTag)){
            if ("00000".equals(mStatus) || ("00008".equals(mStatus))){
                EventBus.getDefault().post(new Event.GiftCardEvent("finish"));
                if ("dialog".equals(fromType)){
                    startActivity(new Intent(this, GiftCardActivity.class));
                }
            }
        }
        finish();
    }

    /**
     * 关闭当前页面
     */
    public void uploadResult() {
        finish();
    }

    @Override
    public void openbreak(View v) {
        if ("buy".equals(mType)) {
//            购买成功
            gotoOrderManager();
        }else if ("upload".equals(mType)) {
//            证件上传成功
            uploadResult();
        }else if ("upload_selfemployed".equals(mType)){
//            个人信息录入成功
            uploadResult();
        } else {
//            充值结果
            gotoGift();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same exit path as the button, and super still handles the key afterwards,
        // so the result page also closes through the default back handling.
        if (keyCode == event.KEYCODE_BACK) {
            openbreak(null);
        }
        return super.onKeyDown(keyCode, event);
    }
}
