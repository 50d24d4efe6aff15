/*
 * Keeps the data list and delegates keyed by add order. getItemViewType scans the delegates in
 * that order and returns the first that accepts the item. onCreateViewHolder inflates that
 * delegate's layout and wires click and long-click forwarding, and onBindViewHolder finds the
 * delegate again and calls its convert.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welreno.slzb.adapter.base.ItemViewDelegate;
import com.welreno.slzb.adapter.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by ItemViewDelegates: each item takes the first added
 * delegate that claims it, and a delegate's view type is its insertion index.
 * The position handed to convert and to the click listener is the row's position in the
 * RecyclerView's own adapter, so when this adapter sits inside HeaderAndFooterWrapper it counts
 * the header rows too (callers subtract getHeadersCount()).
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Keys run 0, 1, 2 in add order, so iterating by index visits delegates in add order and each
     * key is also its view type.
     */
    private final SparseArrayCompat<ItemViewDelegate<T>> mDelegates = new SparseArrayCompat<ItemViewDelegate<T>>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Keying by the current size makes keys consecutive: the third delegate added gets key 2.
        mDelegates.put(mDelegates.size(), delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        // With no delegates, or none accepting the item, laying out that position fails with this
        // exception.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = mDelegates.get(viewType);
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
        // Listeners are set once per holder and read getAdapterPosition at click time, so the
        // position follows later moves. For a row being removed it is NO_POSITION (-1) and is
        // passed on as is.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    return mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = mDatas.get(position);
        // While the adapter position is unknown, as during some layout passes, the layout position
        // is used instead, and failing that the bind position argument.
        int listPosition = holder.getAdapterPosition();
        if (listPosition == RecyclerView.NO_POSITION) {
            listPosition = holder.getLayoutPosition();
        }
        if (listPosition == RecyclerView.NO_POSITION) {
            listPosition = position;
        }
        // The item comes from position, the local index, while convert gets listPosition. The view
        // type is recomputed by the same delegate scan.
        mDelegates.get(getItemViewType(position)).convert(holder, item, listPosition);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
