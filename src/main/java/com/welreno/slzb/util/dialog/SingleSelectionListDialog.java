package com.welreno.slzb.util.dialog;

import android.content.Context;
import android.widget.ListAdapter;

import com.welreno.slzb.dataobject.OptionInfo;
import com.welreno.slzb.util.adapter.SingleSelectOptionAdapter;

import java.util.List;

/**
 * Options to choose one from under a title: a tap on a row hands it to the listener and closes the dialog.
 */
public class SingleSelectionListDialog extends SingleChoiceListDialog<OptionInfo> {

    private OnOptionCheckedListener mListener;

    public void setOnOptionCheckedListener(OnOptionCheckedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected ListAdapter createAdapter(Context context, List<OptionInfo> data) {
        return new SingleSelectOptionAdapter(context, data);
    }

    @Override
    protected void onChecked(int position) {
        if (mListener != null) {
            mListener.onOptionChecked(position, mData.get(position));
        }
    }

    public interface OnOptionCheckedListener {
        void onOptionChecked(int index, OptionInfo info);
    }
}
