package com.welreno.slzb.util.dialog;

import android.content.Context;
import android.widget.ListAdapter;

import com.welreno.slzb.dataobject.FormDatalist;
import com.welreno.slzb.util.adapter.SingleFormDateListAdapter;

import java.util.List;

/**
 * Form data rows (value shown, key kept) to choose one from under a title: a tap on a row hands it to the listener and closes the dialog.
 */
public class SingleFormDataListDialog extends SingleChoiceListDialog<FormDatalist> {

    private OnOptionCheckedListener mListener;

    public void setOnOptionCheckedListener(OnOptionCheckedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected ListAdapter createAdapter(Context context, List<FormDatalist> data) {
        return new SingleFormDateListAdapter(context, data);
    }

    @Override
    protected void onChecked(int position) {
        if (mListener != null) {
            mListener.onOptionChecked(mData.get(position));
        }
    }

    public interface OnOptionCheckedListener {
        void onOptionChecked(FormDatalist data);
    }
}
