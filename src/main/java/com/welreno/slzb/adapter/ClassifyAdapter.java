/*
 * A RecyclerView adapter that shows a set of prebuilt views in insertion order, each as its own
 * view type. addView keys each child by the current size, so keys run from 0 to n-1 and
 * keyAt(position) equals position. onCreateViewHolder wraps the stored view for that type. Binding
 * does nothing because each view is ready-made.
 */
package com.welreno.slzb.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welreno.slzb.adapter.base.ViewHolder;

public class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SparseArrayCompat<View> mViews = new SparseArrayCompat<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(parent.getContext(), mViews.get(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return mViews.keyAt(position);
    }

    @Override
    public int getItemCount() {
        return mViews.size();
    }

    public void addView(View child) {
        // Keys match positions only while views are appended; this method does not notify the
        // adapter of the change.
        mViews.put(mViews.size(), child);
    }

    public void removeAll(){
        // Clears every entry, then notifies, so the list redraws empty.
        mViews.removeAtRange(0,mViews.size());
        notifyDataSetChanged();
    }

}
