/*
 * Dialog fragment that shows an optional title, a content text and two buttons, and reports which
 * one was tapped as 0 or 1 through Callbacks. setInit must be called before the view is created,
 * since initView reads its fields. onStart then widens the window to 80% of the screen width.
 */
package com.welreno.slzb.util.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welreno.slzb.R;

public class HintDialog extends DialogFragment {

    private Callbacks mCallbacks;
    private String title;
    private String content;

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        // Width becomes 80% of the screen, e.g. 720 pixels gives 576, and the current height is
        // kept.
        window.setLayout((int) (dm.widthPixels * 0.8), getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is removed before the view is inflated, and the window background is
        // made transparent so only the layout's own shape shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return inflater.inflate(R.layout.dialog_hint_fragment, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_negative_btn = (TextView) view.findViewById(R.id.tv_negative_btn);
        TextView tv_positive_btn = (TextView) view.findViewById(R.id.tv_positive_btn);
        // An empty or null title hides the title view instead of showing blank text.
        if (!TextUtils.isEmpty(title)){
            tv_dialog_title.setText(title);
        }else {
            tv_dialog_title.setVisibility(View.GONE);
        }
        tv_content.setText(content);
        tv_negative_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses only when a callback is set; without one, tapping either
                // button does nothing.
                if (mCallbacks != null) {
                    mCallbacks.onSelected(0);
                    dismiss();
                }
            }
        });
        tv_positive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    mCallbacks.onSelected(1);
                    dismiss();
                }
            }
        });
    }

    /**
     * Fields are only read when the view is built, so a call after that point does not change what
     * is shown.
     */
    public void setInit(String title, String content, Callbacks mCallbacks){
        this.title = title;
        this.content = content;
        this.mCallbacks = mCallbacks;
    }

    /**
     * Receives 0 for the negative button and 1 for the positive one.
     */
    public interface Callbacks {
        void onSelected(int selected);
    }
}
