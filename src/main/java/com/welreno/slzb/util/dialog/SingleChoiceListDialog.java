/*
 * Generic base for a DialogFragment that lists items under a title and closes after one tap.
 * setInit must run before the fragment is shown, because onCreateView reads the activity, data and
 * title it stores. Subclasses turn the data into rows in createAdapter and receive the tapped
 * position in onChecked. These values live in plain instance fields, not in the fragment
 * arguments, so a fragment the system recreates starts with them null.
 */
package com.welreno.slzb.util.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;

import java.util.List;

/**
 * Rows to choose one from under a title: a tap on a row hands it to the subclass's listener and
 * closes the dialog. The subclasses give the row adapter and the listener call.
 */
public abstract class SingleChoiceListDialog<T> extends DialogFragment {

    private Activity mActivity;
    protected List<T> mData;
    private String mTitle;

    public void setInit(Activity activity, List<T> data, String title) {
        this.mActivity = activity;
        this.mData = data;
        this.mTitle = title;
    }

    protected abstract ListAdapter createAdapter(Context context, List<T> data);

    protected abstract void onChecked(int position);

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Done in onStart, once the dialog window exists, to size it to 80% of the screen width
        // with height wrapping the content. On a 1080-pixel-wide screen, (int)(1080 * 0.8) gives
        // 864 pixels.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_single_selection_list, container, false);
        TextView titleTv = (TextView) view.findViewById(R.id.single_selection_title_tv);
        ListView listView = (ListView) view.findViewById(R.id.single_selection_lv);
        titleTv.setText(mTitle);
        // Uses the fragment's own activity when setInit was given a null one.
        listView.setAdapter(createAdapter(mActivity != null ? mActivity : getActivity(), mData));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // onChecked runs before dismiss. The position indexes the adapter built from
                // mData, so subclasses can pass it straight to mData.get.
                onChecked(position);
                dismiss();
            }
        });
        return view;
    }
}
