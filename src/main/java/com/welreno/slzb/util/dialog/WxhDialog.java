/*
 * Builds in onCreate a dialog 80% of the display wide, whose message and button labels are picked
 * from the tag given to the constructor. Both buttons are then wired to WxhDialogCallBack. The tag
 * is read only once there, so showing other text needs a new dialog. With no callback set, a tap
 * only closes the dialog.
 */
package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welreno.slzb.R;

/**
 * Two-button confirmation of the cart and checkout, its text chosen by the tag: "cartDel"
 * (remove a cart line), "identifyCode" (ID number not filled in before paying), "uploadIdentify"
 * (ID photos not uploaded before paying). Each button closes it, then calls back.
 */
public class WxhDialog extends Dialog {

    private final String mTag;
    private WxhDialogCallBack mCallBack;

    public WxhDialog(Context context, String tag) {
        super(context, R.style.MyPayDialog);
        this.mTag = tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wxh_confirm);
        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // A 720-pixel-wide display gives (int)(720 * 0.8) = 576 pixels. Height is not set here.
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);

        TextView contentTv = (TextView) findViewById(R.id.wxh_confirm_content_tv);
        TextView leftBtn = (TextView) findViewById(R.id.wxh_confirm_left_tv);
        TextView rightBtn = (TextView) findViewById(R.id.wxh_confirm_right_tv);
        // A tag that matches none of the three branches leaves the layout's own text on the
        // message and both buttons. The listeners are still attached, so the buttons keep working.
        if ("cartDel".equals(mTag)) {
            contentTv.setText("确定要删除这件商品吗？");
            leftBtn.setText("取消");
            rightBtn.setText("删除");
        } else if ("identifyCode".equals(mTag)) {
            contentTv.setText("根据海关要求，购买跨境商品需填写收货人身份证号码，是否现在填写？");
            leftBtn.setText("暂不填写");
            rightBtn.setText("去填写");
        } else if ("uploadIdentify".equals(mTag)) {
            contentTv.setText("收货人还未上传身份证照片，上传后可提高海关清关速度，是否现在上传？");
            leftBtn.setText("暂不上传");
            rightBtn.setText("去上传");
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.leftOnClick();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For all three tags the right button carries the action (删除, 去填写, 去上传) and the
                // left one declines. The caller's rightOnClick is therefore where the action
                // belongs.
                dismiss();
                if (mCallBack != null) {
                    mCallBack.rightOnClick();
                }
            }
        });
    }

    public void setCallBack(WxhDialogCallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface WxhDialogCallBack {
        void leftOnClick();

        void rightOnClick();
    }
}
