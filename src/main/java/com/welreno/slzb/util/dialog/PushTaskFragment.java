/*
 * Shows a titleless dialog with a message and two buttons, reporting true or false to a listener.
 * setInit must be called before the dialog is shown, since initView reads content and the listener
 * when the view is created. Both live only in plain fields, so a fragment recreated by the system
 * has them null.
 */
package com.welreno.slzb.util.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welreno.slzb.R;

public class PushTaskFragment extends DialogFragment {

    private String content;
    private OnOptionCheckedListener onOptionCheckedListener;

    public void setInit(String content, OnOptionCheckedListener onOptionCheckedListener) {
        this.content = content;
        this.onOptionCheckedListener = onOptionCheckedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be dropped before the dialog's content is set, which is why it is
        // done here rather than later.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_push_task_layout, container);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tvDoTask = (TextView) view.findViewById(R.id.tv_do_task);
        TextView tvUndoTask = (TextView) view.findViewById(R.id.tv_undo_task);

        // A null content leaves the message text empty.
        tvContent.setText(content);

        tvDoTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, neither button dismisses the dialog.
                if (onOptionCheckedListener != null) {
                    onOptionCheckedListener.onOptionChecked(true);
                    PushTaskFragment.this.dismiss();
                }
            }
        });

        tvUndoTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOptionCheckedListener != null) {
                    onOptionCheckedListener.onOptionChecked(false);
                    PushTaskFragment.this.dismiss();
                }
            }
        });
    }

    // 选择监听
    public interface OnOptionCheckedListener {
        /**
         * Receives true when the do-task button was tapped and false for the undo-task one.
         */
        void onOptionChecked(boolean check);
    }
}
