/*
 * Adapts a SiluProfessionObj list through DefaultAdapter, which receives the context and the data.
 * This class supplies SelectSiluProfessionHolder instances built from the inherited context and
 * the WxhStorage object kept here.
 */
package com.welreno.slzb.adapter;

import android.content.Context;

import com.welreno.slzb.base.BaseHolder;
import com.welreno.slzb.base.DefaultAdapter;
import com.welreno.slzb.dataobject.SiluProfessionObj;
import com.welreno.slzb.holder.SelectSiluProfessionHolder;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

public class SelectSiluProfessionAdapter extends DefaultAdapter<SiluProfessionObj>{
    private WxhStorage myapp;
    public SelectSiluProfessionAdapter(Context context, List<SiluProfessionObj> datas,WxhStorage myapp) {
        super(context, datas);
        this.myapp=myapp;
    }
    @Override
    public BaseHolder getHolder() {
       // Each call makes a new holder, and every holder shares the single storage object passed in
       // at construction.
       SelectSiluProfessionHolder selectIdentityHoloder=new SelectSiluProfessionHolder(context,myapp);
        return selectIdentityHoloder;
    }
}
