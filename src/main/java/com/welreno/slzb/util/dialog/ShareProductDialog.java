/*
 * Bottom-sheet activity where the user picks how to share a product; the chosen option is posted
 * over EventBus as a ProShareEvent whose tag names the channel, and the sheet closes. onCreate
 * reads the product's image, title, id, price and commission texts from the launching Intent and
 * shows the commission, tip and price areas only when their text is non-empty. When commission
 * text is present it may also overlay a highlight guide on the multi-image option; tapping the
 * guide runs the same shareEvent as tapping that option, and onDestroy removes the guide.
 */
package com.welreno.slzb.util.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.guide.CircleLightShape;
import com.welreno.slzb.util.guide.HighLight;
import com.welreno.slzb.util.guide.HightLightView;
import com.welreno.slzb.util.guide.OnBottomPosCallback;
import com.welreno.slzb.util.image.DisplayUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 分享商品--弹出界面选择分享方式
 */
public class ShareProductDialog extends SurveyFinalActivity {
    /**
     * Views bound through the afinal ViewInject annotations; onCreate uses them right after
     * setContentView, so they must be bound by then.
     */
    @ViewInject(id = R.id.commission_rl)
    RelativeLayout commission_rl;//钱包提示
    @ViewInject(id = R.id.moneymsg_tv)
    TextView moneymsg_tv;//佣金
    @ViewInject(id = R.id.money_ll)
    LinearLayout money_ll;//价格容器
    @ViewInject(id = R.id.money_tv)
    TextView money_tv;//价格
    @ViewInject(id = R.id.shareMulti_tv)
    TextView multiShareTv;//多图分享
    @ViewInject(id = R.id.tip_tv)
    TextView tip_tv;//提示

    /**
     * Filled from the launching Intent; an absent extra leaves the field null, which
     * TextUtils.isEmpty treats the same as empty text when the areas are shown.
     */
    private String imgurl, title, commissiondescribe, commissionmsg, pid, price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharepro_dialog_view);
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度
        getWindow().setAttributes(p);
        Intent intent = getIntent();
        if (intent.hasExtra("imgurl"))
            imgurl = intent.getStringExtra("imgurl");
        if (intent.hasExtra("title"))
            title = intent.getStringExtra("title");
        if (intent.hasExtra("productid"))
            pid = intent.getStringExtra("productid");
        if (intent.hasExtra("price"))
            price = intent.getStringExtra("price");
        //佣金信息
        if (intent.hasExtra("commissionmsg")) {
            // The commission text is set on moneymsg_tv as soon as it is read, but its container
            // becomes visible only when the text is non-empty.
            commissionmsg = intent.getStringExtra("commissionmsg");
            moneymsg_tv.setText(commissionmsg);
        }
        if (intent.hasExtra("commissiondescribe"))
            commissiondescribe = intent.getStringExtra("commissiondescribe");
        // The multi-image guide is tied to the commission box: without commission text it is never
        // offered.
        if (!TextUtils.isEmpty(commissionmsg)) {
            commission_rl.setVisibility(View.VISIBLE);
            showTipView();
        }
        if (!TextUtils.isEmpty(commissiondescribe)) {
            tip_tv.setVisibility(View.VISIBLE);
            tip_tv.setText(commissiondescribe);
        }
        if (!TextUtils.isEmpty(price)) {
            money_ll.setVisibility(View.VISIBLE);
            money_tv.setText(price);
        }
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Guide state shared by showTipView, its click handlers and onDestroy; mHightLight stays null
     * when no guide was shown.
     */
    Animation mGuideAnim;
    HighLight mHightLight;

    //商品多图分享提示
    public void showTipView() {
        // The guide appears only when the guide preferences hold a pro_share value other than 1; a
        // missing key reads as 1, so by default nothing is shown and some other code must store a
        // different value. Only a missing resource is caught here, other exceptions reach
        // onCreate.
        try {
            SharedPreferences pre = getSharedPreferences("guide", MODE_PRIVATE);
            String ifProShareGuided = pre.getString("pro_share", "1");
            if ("1".equals(ifProShareGuided)) {//关闭状态
                return;
            }
            //提示多图分享
            mHightLight = new HighLight(this)
                    .autoRemove(false)
                    .addHighLight(R.id.shareMulti_tv, R.layout.guide_right_tip_view,
                            new OnBottomPosCallback(-DisplayUtil.dip2px(getResources(), 30)), new CircleLightShape());
            mHightLight.show();
            // Both the highlight overlay and its animated tip icon act as a shortcut: either tap
            // runs shareEvent with the multi-image view, posting pro_share_multi and closing the
            // sheet.
            if (mHightLight.getHightLightView() != null) {
                mHightLight.getHightLightView().setClickCallback(new HightLightView.OnClickCallback() {
                    @Override
                    public void onClick() {
                        shareEvent(multiShareTv);
                        mGuideAnim = null;
                    }
                });
                ImageView iv_tip = (ImageView) mHightLight.getHightLightView().findViewById(R.id.id_iv_tip);
                mGuideAnim = AnimationUtils
                        .loadAnimation(this, R.anim.guide_anim);
                iv_tip.setAnimation(mGuideAnim);
                mGuideAnim.start();
                iv_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareEvent(multiShareTv);
                        mGuideAnim = null;
                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    //分享点击事件
    public void shareEvent(View view) {
        // Every option sends the same image, title and product id and differs only in the tag,
        // from pro_share_sina to pro_share_qr, so subscribers switch on the tag; unlike
        // ShareDialog, link, friend and QR are also just tags here. finish() runs first, the event
        // is still posted in this call, and an id outside these cases posts nothing.
        finish();
        try {
            Event.ProShareEvent event = new Event.ProShareEvent();
            switch (view.getId()) {
                case R.id.sina_tv:
                    event.setImg(imgurl);
                    event.setTitle(title);
                    event.setTag("pro_share_sina");
                    event.setPid(pid);
                    EventBus.getDefault().post(event);
                    break;
                case R.id.qzone_tv:
                    event.setImg(imgurl);
                    event.setTitle(title);
                    event.setTag("pro_share_qzone");
                    event.setPid(pid);
                    EventBus.getDefault().post(event);
                    break;
                case R.id.link_tv:
                    event.setImg(imgurl);
                    event.setTitle(title);
                    event.setPid(pid);
                    event.setTag("pro_share_link");
                    EventBus.getDefault().post(event);
                    break;
                case R.id.qq_tv:
                    event.setImg(imgurl);
                    event.setTitle(title);
                    event.setTag("pro_share_qq");
                    event.setPid(pid);
                    EventBus.getDefault().post(event);
                    break;
                case R.id.wechat_tv:
                    event.setImg(imgurl);
                    event.setTitle(title);
                    event.setTag("pro_share_wechat");
                    event.setPid(pid);
                    EventBus.getDefault().post(event);
                    break;
                case R.id.shareMulti_tv:
                    event.setImg(imgurl);
                    event.setTitle(title);
                    event.setPid(pid);
                    event.setTag("pro_share_multi");
                    EventBus.getDefault().post(event);
                    break;
                case R.id.wechatmoment_tv:
                    event.setImg(imgurl);
                    event.setTitle(title);
                    event.setTag("pro_share_wechatmoment");
                    event.setPid(pid);
                    EventBus.getDefault().post(event);
                    break;
                case R.id.share_tv:
                    event.setImg(imgurl);
                    event.setTitle(title);
                    event.setTag("pro_share_friend");
                    event.setPid(pid);
                    EventBus.getDefault().post(event);
                    break;
                case R.id.qr_tv:
                    event.setImg(imgurl);
                    event.setTitle(title);
                    event.setPid(pid);
                    event.setTag("pro_share_qr");
                    EventBus.getDefault().post(event);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Slides the sheet out downward on every close, including the one inside shareEvent and
        // the cancel button.
        this.overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the guide overlay if one was shown, so it does not outlive the activity.
        if (mHightLight != null) {
            mHightLight.remove();
        }
        mGuideAnim = null;
    }

    @Override
    public String getActivityName() {
        return "ShareProductDialog";
    }
}
