/*
 * Shows a message with two buttons in a dialog that takes 80% of the display width and ignores
 * touches outside it. The views exist only after onCreate has run, that is once the dialog is
 * shown. The left button calls topOnClick and the right calls bottomOnClick, and both then
 * dismiss. Listeners read mCallBack at click time, so setCallBack may be called before or after
 * show.
 */
package com.welreno.slzb.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welreno.slzb.R;

public class WxhVerticalDialog extends Dialog{

    private WxhVerticalCallBack mCallBack;
    private TextView mTitleTv,mLeftBtn,mRightBtn;

    public WxhVerticalDialog(Context context) {
        super(context, R.style.MyPayDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vertical_button);
        initView();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.content_tv);
        mLeftBtn = (TextView) findViewById(R.id.left_btn);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        setCanceledOnTouchOutside(false);

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        // Example: a 1080 px wide display gives a 864 px dialog. The cast to int truncates any
        // fraction.
        p.width = (int) (display.getWidth() * 0.8); //宽度设置为屏幕的0.8
        getWindow().setAttributes(p);     //设置生效

        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallBack != null){
                    mCallBack.bottomOnClick();
                }
                // Dismisses whether or not a callback is set, so a click always closes the dialog.
                dismiss();
            }
        });

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallBack != null){
                    mCallBack.topOnClick();
                }
                dismiss();
            }
        });
    }

    public void setCallBack(WxhVerticalCallBack callBack) {
        mCallBack = callBack;
    }

    public interface WxhVerticalCallBack{
        void topOnClick();
        void bottomOnClick();
    }
}
