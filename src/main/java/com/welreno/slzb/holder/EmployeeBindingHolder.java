/*
 * Shows one work-group row: the class name, how many members are bound, and how many have or have
 * not submitted their assignment. initConvertView inflates the row and looks up its text views.
 * bindData2View then fills them from the EmployeeBinding set on the holder.
 */
package com.welreno.slzb.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.base.BaseHolder;
import com.welreno.slzb.dataobject.EmployeeBinding;
import com.welreno.slzb.util.UIUtils;

public class EmployeeBindingHolder extends BaseHolder<EmployeeBinding> {


    private TextView tv_class_name,tv_binding_num,tv_sending_num,tv_unsending_num;

    public EmployeeBindingHolder(Context context) {
        super(context);
    }

    @Override
    public View initConvertView() {
        View view = UIUtils.inflate(R.layout.item_employ_binding);
        tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        tv_binding_num = (TextView) view.findViewById(R.id.tv_binding_num);
        tv_sending_num = (TextView) view.findViewById(R.id.tv_sending_num);

        return view;
    }

    @Override
    public void bindData2View() {
        EmployeeBinding employeeBinding = getmData();
        String classname = employeeBinding.classname;
        int classnumber = employeeBinding.classnumber;
        int submitnumber = employeeBinding.submitnumber;
        int unsubmitnumber = employeeBinding.unsubmitnumber;
        tv_class_name.setText(classname);
        tv_binding_num.setText("班组已绑定人数：" + classnumber);
        // Both counts share this one view, so 12 submitted and 3 not submitted show as a single
        // line: "已提交作业人数 ：12，未提交作业人数 ：3".
        tv_sending_num.setText("已提交作业人数 ：" + submitnumber + "，未提交作业人数 ："+unsubmitnumber);
    }


}
