/*
 * Lists SubmissionStatus records through DefaultAdapter. Each getHolder call builds a new
 * EmployeeExhibitionHolder from the context and from the storage and avatar listener kept here, so
 * row drawing and avatar taps live in the holder.
 */
package com.welreno.slzb.adapter;

import android.content.Context;

import com.welreno.slzb.base.BaseHolder;
import com.welreno.slzb.base.DefaultAdapter;
import com.welreno.slzb.dataobject.SubmissionStatus;
import com.welreno.slzb.holder.EmployeeExhibitionHolder;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

/*
 * 员工作业提交情况的adapter
 */
public class EmployeeExhibitionAdapter extends DefaultAdapter<SubmissionStatus> {
    private WxhStorage myapp;
    private EmployeeExhibitionHolder.OnUserHeadClickListener listener;

    /**
     * myapp and the avatar listener are only passed on to each EmployeeExhibitionHolder.
     */
    public EmployeeExhibitionAdapter(Context context, List<SubmissionStatus> datas, WxhStorage myapp,
                                     EmployeeExhibitionHolder.OnUserHeadClickListener listener) {
        super(context, datas);
        this.myapp = myapp;
        this.listener = listener;
    }

    @Override
    public BaseHolder getHolder() {
        // Every holder gets the same storage and listener instances, so one listener serves the
        // avatar taps of all rows.
        return new EmployeeExhibitionHolder(context, myapp, listener);
    }
}
