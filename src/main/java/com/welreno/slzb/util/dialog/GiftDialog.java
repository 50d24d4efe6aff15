/*
 * Shows a notice dialog with a content text and two buttons, sized to 80% of the screen width when
 * it is created. A type of "29" swaps in gift-card labels, and other types keep the layout's
 * texts. The right button opens the gift card package screen with "fromType" set to "dialog" and
 * then dismisses; the left button and the close icon only dismiss.
 */
package com.welreno.slzb.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.user.GiftCardPackageActivity;

public class GiftDialog extends Dialog {

    private Activity activity;
    private String mType;
    private String mContent;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mTitleTv;
    private TextView mDescTv;
    private TextView mContentTv;


    /**
     * Only stores the arguments; views are looked up and filled later in onCreate.
     */
    public GiftDialog(Activity activity, String type,String content) {
        super(activity, R.style.MyPayDialog);
        this.activity = activity;
        mType = type;
        mContent = content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receiver_gift_card_view);
        mLeftBtn = (TextView) findViewById(R.id.left_btn);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mDescTv = (TextView) findViewById(R.id.desc_tv);
        mContentTv = (TextView) findViewById(R.id.content_tv);
        /**
         * 设置Dialog的大小
         */
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高用
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(lp);

        // With the literal first, a null type simply does not match.
        if ("29".equals(mType)) {
            mLeftBtn.setText("先不查看");
            mRightBtn.setText("去看看");
            mTitleTv.setText("礼品卡");
            mDescTv.setText("充值已到账");
        }
        mContentTv.setText(mContent);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.cancle_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen from the activity passed in, since the dialog has no activity
                // of its own, then dismisses.
                Intent intent = new Intent(activity,GiftCardPackageActivity.class);
                intent.putExtra("fromType","dialog");
                activity.startActivity(intent);
                dismiss();
            }
        });


    }


}
