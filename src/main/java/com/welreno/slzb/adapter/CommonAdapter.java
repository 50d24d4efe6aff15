/*
 * Turns MultiItemTypeAdapter into a one-layout adapter: the constructor registers a single
 * delegate that reports the given layout, accepts every item and forwards binding to the
 * subclass's convert, which receives the RecyclerView row position.
 */
package com.welreno.slzb.adapter;

import android.content.Context;

import com.welreno.slzb.adapter.base.ItemViewDelegate;
import com.welreno.slzb.adapter.base.ViewHolder;

import java.util.List;

/**
 * A MultiItemTypeAdapter with one row layout for every item; subclasses bind a row in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Delegates added later are never reached, since this one is checked first and
                // accepts every item.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
