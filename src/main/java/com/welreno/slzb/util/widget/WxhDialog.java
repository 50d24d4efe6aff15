/*
 * Shows a reminder dialog with no title bar and two text buttons. The listener and the button
 * texts given to the second constructor are stored until onCreate inflates the layout and applies
 * them. Any button tap is passed to the listener, and then the dialog closes.
 */
package com.welreno.slzb.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welreno.slzb.R;

/**
 * Description: 自定义提醒对话框
 */

public class WxhDialog extends Dialog implements View.OnClickListener{
    private TextView delete;
    private TextView mask_unread;

    private WxhDialogListener mListener;
    private String[] mTitle;

    /**
     * With this constructor the listener and texts are null, so the buttons keep their layout
     * texts and a tap only dismisses the dialog.
     */
    public WxhDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.wxh_dialog_wxh);
        delete = (TextView)findViewById(R.id.dialog_delete);
        mask_unread = (TextView) findViewById(R.id.mask_unread);
        // Texts are applied only when at least two strings are given. An empty second string hides
        // the second button instead of setting its text.
        if(mTitle != null && mTitle.length > 1){
            delete.setText(mTitle[0]);
            if(!"".equals(mTitle[1])) {
                mask_unread.setText(mTitle[1]);
            } else {
                mask_unread.setVisibility(View.GONE);
            }
        }
        delete.setOnClickListener(this);
        mask_unread.setOnClickListener(this);
    }

    public WxhDialog(Context context, WxhDialogListener listener, String[] str) {
        super(context);
        mListener = listener;
        mTitle = str;
    }

    public interface WxhDialogListener{
        void onClick(View v);
    }

    /**
     * Every button click is passed on to the listener, if any, and then closes the dialog. The listener tells buttons apart
     * by view id.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(v);
        }
        this.dismiss();
    }

}
