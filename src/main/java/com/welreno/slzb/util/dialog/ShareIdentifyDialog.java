/*
 * Bottom dialog for the creator-verification share that offers WeChat, QQ or cancel; the caller
 * registers a ShareListener through setOnShareListener and receives a callback for the chosen
 * target. Each button dismisses the dialog first, and touches outside it do not close it.
 */
package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.welreno.slzb.R;

/**
 * 创作者认证--分享Dialog
 */
public class ShareIdentifyDialog extends Dialog {
    private ShareListener mShareListener;

    public ShareIdentifyDialog(Context context) {
        super(context, R.style.MyPayDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_identify_view);
        setCanceledOnTouchOutside(false);

        Display d = getWindow().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度
        getWindow().setAttributes(p);
        initView();
    }

    /**
     * With no listener set, the two share buttons only dismiss the dialog.
     */
    private void initView() {
        //微信分享
        findViewById(R.id.weChat_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mShareListener != null)
                    mShareListener.shareToWeChat();
            }
        });
        //QQ分享
        findViewById(R.id.qq_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mShareListener != null)
                    mShareListener.shareToQQ();
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    //分享的监听
    public interface ShareListener {
        void shareToWeChat();

        void shareToQQ();
    }

    /**
     * Can be called before or after show(), since the click handlers read the field at tap time;
     * passing null turns the share buttons into plain close buttons.
     */
    public void setOnShareListener(ShareListener mShareListener) {
        this.mShareListener = mShareListener;
    }
}
