/*
 * Adapts a RoleTypeObj list through DefaultAdapter, which receives the context and the data. This
 * class supplies SelectRoleTypeHolder instances built from the inherited context and the
 * WxhStorage object kept here.
 */
package com.welreno.slzb.adapter;

import android.content.Context;

import com.welreno.slzb.base.BaseHolder;
import com.welreno.slzb.base.DefaultAdapter;
import com.welreno.slzb.dataobject.RoleTypeObj;
import com.welreno.slzb.holder.SelectRoleTypeHolder;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

public class SelectRolyTypeAdapter extends DefaultAdapter<RoleTypeObj>{
    private WxhStorage myapp;
    public SelectRolyTypeAdapter(Context context, List<RoleTypeObj> datas,WxhStorage myapp) {
        super(context, datas);
        this.myapp=myapp;
    }
    @Override
    public BaseHolder getHolder() {
        // Each call makes a new holder, and every holder shares the one storage object given to
        // the constructor.
        SelectRoleTypeHolder selectIdentityHoloder=new SelectRoleTypeHolder(context,myapp);
        return selectIdentityHoloder;
    }
}
