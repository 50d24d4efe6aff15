/*
 * Shows a screen-wide panel pinned near the top of the screen. It holds a custom text button and a
 * grid of options built from a DataType list. The caller supplies a context and the list through
 * setData, and a listener through setOnOptionClickListener, before the view is created. A tap
 * dismisses the panel and then calls either the custom callback or the option callback with the
 * tapped grid position. The inner adapter and holder render each option as a centered TextView.
 */
package com.welreno.slzb.util.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.base.BaseHolder;
import com.welreno.slzb.base.DefaultAdapter;
import com.welreno.slzb.chart.entity.DataType;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.widget.GridViewForScrollView;

import java.util.List;

public class SelectDimensionDialog extends DialogFragment {

    /**
     * Used by the adapter and the holder to build their views, so setData has to run before
     * onCreateView.
     */
    private Context mContext;
    private List<DataType> dataTypes;

    @Override
    public void onStart() {
        super.onStart();

        // First sets the window width to the screen width in pixels and keeps the current height.
        // The attributes below then switch to MATCH_PARENT width and WRAP_CONTENT height.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);

//        设置宽度为屏宽、靠近屏幕顶部。
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP);
//        设置y初始值。
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP gravity, y moves the window 40 dp down from the top edge.
        params.y = UIUtils.dip2px(40);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
//        设置背景色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(UIUtils.getColor(R.color.half_transparence_color)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.select_period_pup, container);
        getDialog().setCanceledOnTouchOutside(true);

        initUI(view);
        return view;
    }

    private void initUI(View view) {
        customTv = (TextView) view.findViewById(R.id.tv_custom);
        optionsGrid = (GridViewForScrollView) view.findViewById(R.id.gv_options);

        customTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the panel stays open. With one, the
                // panel dismisses before the callback runs.
                if (listener != null) {
                    dismiss();
                    listener.onCustomClick();
                }
            }
        });

        // A null or empty list hides the grid, leaving only the custom button.
        if (dataTypes != null && dataTypes.size() > 0) {
            optionsGrid.setAdapter(new SelectPeriodAdapter(dataTypes));
            optionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (listener != null) {
                        dismiss();
                        // The position indexes dataTypes in the order it was passed to setData.
                        listener.onOptionClick(position);
                    }
                }
            });

        } else {
            optionsGrid.setVisibility(View.GONE);
        }

    }

    private GridViewForScrollView optionsGrid;
    private TextView customTv;

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    private OnOptionClickListener listener;

    public interface OnOptionClickListener {
        void onCustomClick();

        void onOptionClick(int label);
    }


    /**
     * Binds dataTypes to the grid, creating a new SelectPeriodHolder for each cell view.
     */
    class SelectPeriodAdapter extends DefaultAdapter<DataType> {

        public SelectPeriodAdapter(List<DataType> datas) {
            super(mContext, datas);
        }

        @Override
        public BaseHolder getHolder() {
            return new SelectPeriodHolder(mContext);
        }
    }

    public void setData(Context mContext, List<DataType> dataTypes) {
        this.mContext = mContext;
        this.dataTypes = dataTypes;
    }


    class SelectPeriodHolder extends BaseHolder<DataType> {
        private TextView textView;

        public SelectPeriodHolder(Context context) {
            super(context);
        }

        @Override
        public View initConvertView() {
            // Builds each cell in code: 14 sp text, 20 dp padding left and right and 10 dp top and
            // bottom, and selector resources for the text color and the background.
            textView = new TextView(mContext);
            textView.setTextSize(14);
            textView.setPadding(UIUtils.dip2px(20), UIUtils.dip2px(10), UIUtils.dip2px(20), UIUtils.dip2px(10));
            textView.setTextColor(UIUtils.getColorSelector(R.drawable.select_period_color_selector));
            textView.setBackground(UIUtils.getDrawable(R.drawable.select_period_selector));
            textView.setGravity(Gravity.CENTER);
            return textView;
        }

        @Override
        public void bindData2View() {
            // Shows the lable field of the DataType the holder currently holds.
            DataType dataType = getmData();
            textView.setText(dataType.lable);
        }
    }

}
