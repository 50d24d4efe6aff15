/*
 * Shows a two-button confirmation dialog whose top image, title, message and button labels are
 * chosen by a tag string given at construction. onCreate inflates the layout, sizes the window to
 * 80% of the display width, runs the one branch matching the tag, then wires both buttons. Each
 * button first dismisses the dialog and then forwards the click to the WxhButtonCallBack, if one
 * was set through setCallBack. A tag that matches no branch leaves every view with its layout
 * defaults.
 */
package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;

public class WxhTwoButonDialog extends Dialog {
    /**
     * Bound from the layout in onCreate, so they are null until the dialog has been created.
     */
    private TextView contentTv, mLeftBtn, mRightBtn, mDescTv, mTitleTv;
    private WxhButtonCallBack mCallBack;
    /**
     * mTag selects the branch in onCreate; mContent is text that some branches insert into or show
     * as the message, and it stays null when the two-argument constructor is used.
     */
    private String mTag, mContent;
    private ImageView mTopImg;

    /**
     * Leaves mContent null, which suits tags whose message is fixed text.
     */
    public WxhTwoButonDialog(Context context, String mTag) {
        super(context, R.style.MyPayDialog);
        this.mTag = mTag;
    }


    public WxhTwoButonDialog(Context context, String mTag, String mContent) {
        super(context, R.style.MyPayDialog);
        this.mContent = mContent;
        this.mTag = mTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxh_two_button_dialog);
        contentTv = (TextView) findViewById(R.id.tip_content);
        mLeftBtn = (TextView) findViewById(R.id.left_btn);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        mDescTv = (TextView) findViewById(R.id.desc_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTopImg = (ImageView) findViewById(R.id.tip_top_img);
        //获取默认显示屏
        Display d = ((WindowManager) this.getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Only the width is changed; height and the other window attributes are kept as read here.
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Example: a 1080-pixel-wide display gives a dialog 864 pixels wide; the cast truncates
        // any fraction.
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);
        // Comparing against the literal means a null tag matches no branch instead of throwing.
        if ("register".equals(mTag)) {
            // Only this branch shows contentTv and hides the description and title; the button
            // labels and top image stay as the layout sets them.
            contentTv.setVisibility(View.VISIBLE);
            mDescTv.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.GONE);
            contentTv.setText("您输入的" + mContent + "手机号已注册。如果您希望使用原账号，请去登录" +
                    ";如果你忘记密码，请选择忘记密码找回密码。");
        } else if ("recharge".equals(mTag)) {
            mTopImg.setImageResource(R.mipmap.icon_popup_mecard);
            mRightBtn.setText("确认充值");
            mTitleTv.setText("确认充值");
            mLeftBtn.setText("返回修改");
            mDescTv.setText("您要充值的号码 " + mContent + "不是您本人账号，确认继续充值么?");
        } else if ("settingPsw".equals(mTag)) {
            // Tapping outside no longer dismisses the dialog, but the back key can still cancel
            // it, and no callback runs in that case.
            setCanceledOnTouchOutside(false);
            mTopImg.setImageResource(R.mipmap.icon_popup_settingpsw);
            mRightBtn.setText("去设置");
            mTitleTv.setText("设置支付密码");
            mLeftBtn.setText("取消");
            // Shows the caller's text as is; with the two-argument constructor omitted, mContent
            // is null here.
            mDescTv.setText(mContent);
        } else if ("wrongPsw".equals(mTag)) {
            setCanceledOnTouchOutside(false);
            mTopImg.setImageResource(R.mipmap.icon_popup_settingpsw);
            mRightBtn.setText("重新输入");
            mTitleTv.setText("支付密码不正确");
            mLeftBtn.setText("忘记密码");
            mDescTv.setText("请重新输入支付密码或忘记密码去重置密码");
        } else if ("sureBack".equals(mTag)) {
            //续设置支付密码
            mTopImg.setImageResource(R.mipmap.icon_popup_settingpsw);
            mRightBtn.setText("确定");
            mTitleTv.setText("设置支付密码");
            mLeftBtn.setText("取消");
            mDescTv.setText(mContent);
        } else if ("nameIdentify".equals(mTag)) {
            mTopImg.setImageResource(R.mipmap.icon_realname_popup);
            mRightBtn.setText("立即认证");
            mTitleTv.setText("实名认证");
            mLeftBtn.setText("取消");
            mDescTv.setText(mContent);
        } else if ("confirmIdentify".equals(mTag)) {//确认实名认证
            mTopImg.setImageResource(R.mipmap.icon_realname_popup);
            mRightBtn.setText("确定");
            mTitleTv.setText("实名认证");
            mLeftBtn.setText("取消");
            mDescTv.setText("实名认证成功后，将使用此真实姓名作为支付宝提现名称，并且不能更改实名信息，确认此信息实名认证么?");
        } else if ("soonback".equals(mTag)) {//极速返利
            setCanceledOnTouchOutside(false);
            mTopImg.setImageResource(R.mipmap.icon_popup_soonback);
            mRightBtn.setText("确认");
            mTitleTv.setText("极速返利");
            mLeftBtn.setText("取消");
            // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
            // built-in message.
            if (TextUtils.isEmpty(mContent)) {
                mDescTv.setText("点击极速返利后，此商品不可进行售后处理，返利会提前入账");
            } else {
                mDescTv.setText(mContent);
            }

        } else if ("other_pay".equals(mTag)) {//微信好友代付
            setCanceledOnTouchOutside(false);
            mTopImg.setImageResource(R.mipmap.icon_popup_wechat);
            mRightBtn.setText("确认");
            mTitleTv.setText("微信好友代付");
            mLeftBtn.setText("取消");
            mDescTv.setText("通过微信将代付请求发送给好友，即可让TA帮你买单，如果你将来退款了，钱将退回到好友的账户里");
        } else if ("payback".equals(mTag)) {//确认离开收银台
            setCanceledOnTouchOutside(false);
            mTopImg.setImageResource(R.mipmap.icon_popup_payback);
            mRightBtn.setText("确认离开");
            mTitleTv.setText("确认要离开收银台?");
            mLeftBtn.setText("继续支付");
            mDescTv.setText("您的订单在30分钟内未支付将被取消，请尽快完成支付");
        } else if ("delIdentify".equals(mTag)) {//删除身份证
            setCanceledOnTouchOutside(false);
            mTopImg.setImageResource(R.mipmap.icon_identity_popup);
            mTitleTv.setText("删除清关证件");
            mDescTv.setText("您确定要删除这条身份证信息吗？");
            mRightBtn.setText("确认删除");
            mLeftBtn.setText("手滑点错了");
        } else if ("uploadIdentify".equals(mTag)) {//重新上传身份证
            setCanceledOnTouchOutside(false);
            mTopImg.setImageResource(R.mipmap.icon_identity_popup);
            mTitleTv.setText("重新上传身份证照片");
            mDescTv.setText("重新上传后，会将您收获地址中的身份证信息也相应更新，确定重新上传身份证照片么？");
            mLeftBtn.setText("取消");
            mRightBtn.setText("确定");
        } else if ("wrongIdentify".equals(mTag)) {//身份证信息错误
            setCanceledOnTouchOutside(false);
            mTopImg.setImageResource(R.mipmap.icon_identity_popup);
            mTitleTv.setText("身份证照片错误");
            mDescTv.setText(mContent);
            mLeftBtn.setText("继续上传");
            mRightBtn.setText("修改信息");
            // Hides the left button together with its divider, so only the right button can be
            // tapped; its listener is still attached below.
            mLeftBtn.setVisibility(View.GONE);
            findViewById(R.id.two_btndia_line).setVisibility(View.GONE);
        } else if ("saveAddress".equals(mTag)) {//地址保存成功
            setCanceledOnTouchOutside(false);
            mTopImg.setImageResource(R.mipmap.icon_address_succ_popup);
            mTitleTv.setText("地址保存成功");
            mRightBtn.setText("立刻上传");
            mLeftBtn.setText("暂不上传");
            mDescTv.setText("检测到该收件人未上传身份证是否现在上传，提高海关清关速度呢？");
        } else if ("addIdentify".equals(mTag)) {//去添加清关证件
            setCanceledOnTouchOutside(false);
            mTopImg.setImageResource(R.mipmap.icon_identity_popup);
            mTitleTv.setText("去添加清关证件");
            mRightBtn.setText("去添加");
            mLeftBtn.setText("暂不添加");
            mDescTv.setText("根据海关要求，购买跨境商品需要进行实名认证，否则无法正常发货。你的身份证件信息将加密保管，绝不会外泄露！");
        } else if ("openSystemSet".equals(mTag)) {//打开系统通知的设置权限
            mTopImg.setImageResource(R.mipmap.icon_popup_settingpsw);
            mRightBtn.setText("设置");
            mTitleTv.setText("设置APP通知栏权限");
            mLeftBtn.setText("取消");
            mDescTv.setText(mContent);
        }
        // Listeners are attached after the tag branch, so every tag gets the same
        // dismiss-then-notify behaviour.
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // mCallBack is read at click time, so a callback set after show() is still used;
                // without one, the click only dismisses.
                if (mCallBack != null) {
                    mCallBack.leftOnClick();
                }
            }
        });
        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.rightOnClick();
                }
            }
        });

    }

    /**
     * May be called before or after the dialog is shown, since the listeners read the field when
     * clicked.
     */
    public void setCallBack(WxhButtonCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Lets the caller react to the left or right button; which action each one means depends on
     * the tag's labels.
     */
    public interface WxhButtonCallBack {
        void leftOnClick();

        void rightOnClick();
    }
}
