/*
 * Full-screen dialog fragment that lists occupation identities and reports a tapped one to the
 * caller. The caller must call setInit with the context, storage object, list, listener and title
 * before the fragment's view is created, because onCreateView reads those fields to fill the title
 * and build the adapter. Selecting an item does not close the dialog; only the back area dismisses
 * it, unless the listener does so.
 */
package com.welreno.slzb.util.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.SelectSiluProfessionAdapter;
import com.welreno.slzb.dataobject.SiluProfessionObj;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择从业身份
 */
public class SiluSelectProfessionDialog extends DialogFragment {
    private Context context;
    private WxhStorage myapp;
    /**
     * Starts as an empty list so onCreateView can build the adapter even if setInit never supplied
     * one; setInit replaces the reference.
     */
    private List<SiluProfessionObj> dlist = new ArrayList<SiluProfessionObj>();
    private SelectSiluProfessionAdapter adapter;
    private TextView tv_title;
    private String title;
    private OnIdentitySelectListener listener;//身份选择

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is done in onResume, once the dialog window exists, to make it fill the screen
        // with no decor padding.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before content is added to the window, so this runs
        // before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_select_silu_profession, container);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ListView lv_list = (ListView) view.findViewById(R.id.lv_list);

        tv_title.setText(title);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new SelectSiluProfessionAdapter(context, dlist, myapp);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // With no listener taps are ignored; position indexes dlist directly, the same
                // list that was handed to the adapter.
                if (listener != null) {
                    SiluProfessionObj obj = dlist.get(position);
                    listener.onIdentitySelect(obj);
                }
            }
        });
        return view;
    }

    /**
     * 设置从业身份列表
     */
    public void setInit(Context context, WxhStorage myapp, ArrayList<SiluProfessionObj> dlist, OnIdentitySelectListener listener, String title) {
        // Only stores the arguments and redraws nothing; onCreateView reads them, so this call has
        // to come first.
        this.context = context;
        this.myapp = myapp;
        this.dlist = dlist;
        this.listener = listener;
        this.title = title;
    }

    /**
     * 选择身份的监听
     */
    public interface OnIdentitySelectListener {
        void onIdentitySelect(SiluProfessionObj obj);
    }
}
