/*
 * Adapts a FormMataData list through DefaultAdapter, which receives the context and the data. This
 * class supplies SelectIdentityHolder instances built from the inherited context and the
 * WxhStorage object kept here.
 */
package com.welreno.slzb.adapter;

import android.content.Context;

import com.welreno.slzb.base.BaseHolder;
import com.welreno.slzb.base.DefaultAdapter;
import com.welreno.slzb.dataobject.FormMataData;
import com.welreno.slzb.holder.SelectIdentityHolder;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

/*
 * 选择身份的adapter
 */
public class SelectIdentityAdapter extends DefaultAdapter<FormMataData>{
    private WxhStorage myapp;
    public SelectIdentityAdapter(Context context, List<FormMataData> datas,WxhStorage myapp) {
        super(context, datas);
        this.myapp=myapp;
    }

    @Override
    public BaseHolder getHolder() {
        // Each call makes a new holder, and every holder shares the single storage object passed
        // in at construction.
        SelectIdentityHolder selectIdentityHoloder=new SelectIdentityHolder(context,myapp);
        return selectIdentityHoloder;
    }
}
