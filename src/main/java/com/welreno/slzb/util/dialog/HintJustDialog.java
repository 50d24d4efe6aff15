/*
 * Shows a one-button hint dialog at 80% of the screen width. setInit stores the title and text in
 * fields before the dialog is shown. onSaveInstanceState copies them into the state bundle and
 * onCreateView reads them back, so a recreated fragment still shows the same text without a new
 * setInit call.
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

/**
 * One-button hint: an optional title, the message, and "我知道了", which closes it. Configure it
 * through setInit; the title row is hidden when the title is empty.
 */
public class HintJustDialog extends DialogFragment {

    private String title;
    private String content;

    public void setInit(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("content", content);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 px wide screen gives 864 px, and the height follows the content.
        // This is done in onStart because the dialog window exists by then.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved values replace the fields, which are null after the system recreates the fragment.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Drops the default window background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.dialog_hint_just, container, false);
        TextView titleTv = (TextView) v.findViewById(R.id.hint_just_title_tv);
        TextView contentTv = (TextView) v.findViewById(R.id.hint_just_content_tv);
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        contentTv.setText(content);
        v.findViewById(R.id.hint_just_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }
}
