/*
 * Base holder for one list or grid row. The constructor builds the row view through the subclass's
 * initConvertView and stores the holder in that view's tag, so the view can be reused later.
 * setmData keeps the item and then calls bindData2View to show it.
 */
package com.welreno.slzb.base;

import android.content.Context;
import android.view.View;

/**
 * ListView/GridView每个item中显示的内容的抽取
 */

public abstract class BaseHolder<T> {
    private View contentView;
    private T mData;
    protected Context context;

    public BaseHolder(Context context){
        this.context = context;
        // This runs inside the superclass constructor, so fields a subclass sets in its own
        // constructor are still unassigned when initConvertView runs.
        this.contentView = this.initConvertView();//得到contentView
        this.contentView.setTag(this);//将Holder设置给contentView
    }

    public void setmData(T data){
        this.mData = data;
        this.bindData2View();
    }

    public Context getContext() {
        return context;
    }

    //初始化convertView  子类返回自己布局元素的view
    public abstract View initConvertView() ;
    //bind data 方法，给convertView中的组件绑定数据
    public abstract void bindData2View() ;

    public T getmData() {
        return mData;
    }

    public View getContentView() {
        return contentView;
    }
}
