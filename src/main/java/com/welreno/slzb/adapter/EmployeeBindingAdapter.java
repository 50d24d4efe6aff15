/*
 * Lists EmployeeBinding records through DefaultAdapter. Each getHolder call returns a new
 * EmployeeBindingHolder built with the adapter's context, and that holder does all the row layout
 * and binding.
 */
package com.welreno.slzb.adapter;

import android.content.Context;

import com.welreno.slzb.base.BaseHolder;
import com.welreno.slzb.base.DefaultAdapter;
import com.welreno.slzb.dataobject.EmployeeBinding;
import com.welreno.slzb.holder.EmployeeBindingHolder;

import java.util.ArrayList;

/*
 * 员工绑定统计的adapter
 */
public class EmployeeBindingAdapter extends DefaultAdapter<EmployeeBinding> {

    public EmployeeBindingAdapter(Context context, ArrayList<EmployeeBinding> datas) {
        super(context, datas);
    }

    @Override
    public BaseHolder getHolder() {
        return new EmployeeBindingHolder(context);
    }
}
