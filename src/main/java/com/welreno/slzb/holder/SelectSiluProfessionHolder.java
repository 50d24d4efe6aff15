/*
 * Shows one profession name per list row. initConvertView inflates the row and finds its single
 * text view. bindData2View then copies the name of the SiluProfessionObj into it.
 */
package com.welreno.slzb.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.base.BaseHolder;
import com.welreno.slzb.dataobject.SiluProfessionObj;
import com.welreno.slzb.util.storage.WxhStorage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SelectSiluProfessionHolder extends BaseHolder<SiluProfessionObj> {

    protected DisplayImageOptions option;
    private WxhStorage myapp;
    private TextView tv_profession;

    public SelectSiluProfessionHolder(Context context, WxhStorage myapp) {
        super(context);
        this.myapp = myapp;
    }

    @Override
    public View initConvertView() {
        View view = View.inflate(context, R.layout.item_select_silu_profession, null);
        tv_profession = (TextView) view.findViewById(R.id.tv_profession);
        return view;
    }

    @Override
    public void bindData2View() {
        SiluProfessionObj siluProfessionObj = getmData();
        // The name is set as-is, unlike the other holders, which first turn an empty value into
        // "".
        tv_profession.setText(siluProfessionObj.name);
    }
}
