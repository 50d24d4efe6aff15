/*
 * Contract for one row type: layout, matching items, and binding.
 */
package com.welreno.slzb.adapter.base;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
