package com.welreno.slzb.util.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.FormDatalist;
import com.welreno.slzb.util.adapter.SingleFormDateListAdapter;

import java.util.List;

/**
 * Form data rows (value shown, key kept) to choose one from under a title: a tap on a row hands it to the listener and closes the dialog.
 */
public class SingleFormDataListDialog extends DialogFragment {

    private Activity mActivity;
    private List<FormDatalist> mData;
    private String mTitle;
    private OnOptionCheckedListener mListener;

    public void setInit(Activity activity, List<FormDatalist> data, String title) {
        this.mActivity = activity;
        this.mData = data;
        this.mTitle = title;
    }

    public void setOnOptionCheckedListener(OnOptionCheckedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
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
        listView.setAdapter(new SingleFormDateListAdapter(mActivity != null ? mActivity : getActivity(), mData));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mListener != null) {
                    mListener.onOptionChecked(mData.get(position));
                }
                dismiss();
            }
        });
        return view;
    }

    public interface OnOptionCheckedListener {
        void onOptionChecked(FormDatalist data);
    }
}
