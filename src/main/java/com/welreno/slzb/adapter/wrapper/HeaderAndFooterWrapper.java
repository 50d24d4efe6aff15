/*
 * Puts header views before an inner adapter's rows and footer views after them, presenting all
 * three as one adapter. Each header or footer view is stored under its own view type.
 * getItemViewType maps a position to that type, and onCreateViewHolder maps the type back to the
 * stored view. Positions in between are shifted by the header count and handed to the inner
 * adapter. The inner adapter's change notifications are re-sent with the same shift, and in grids
 * the header and footer rows are widened to the full span. Adding views through addHeaderView or
 * addFootView sends no notification of its own.
 */
package com.welreno.slzb.adapter.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.welreno.slzb.adapter.base.ViewHolder;

/**
 * Wraps an adapter with fixed header views before its rows and footer views after them. Header
 * and footer rows span the whole width of a grid. Changes notified on the inner adapter are passed
 * on, shifted by the header count.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types count up from 100000 and footer types from 200000. The inner adapter's own view
     * types must stay clear of the types handed out here, or onCreateViewHolder would return a
     * header or footer holder for them.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    /**
     * Keyed by view type. SparseArrayCompat keeps its keys sorted, and the types only grow, so
     * keyAt(i) is the i-th view added. getItemViewType relies on this.
     */
    private final SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<View>();
    private final SparseArrayCompat<View> mFootViews = new SparseArrayCompat<View>();
    // View types are never handed out twice, so a recycled holder of a removed header is never
    // bound in place of a new one.
    private int mNextHeaderType = BASE_ITEM_TYPE_HEADER;
    private int mNextFootType = BASE_ITEM_TYPE_FOOTER;

    /**
     * Holds the real rows; an inner position is the wrapper position minus getHeadersCount().
     */
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // getHeadersCount() is read when each notification arrives, so headers added later also
        // shift later notifications. E.g. with 2 headers, an insert at inner position 0 is re-sent
        // as an insert at wrapper position 2.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are re-sent as a full data-set change rather than as a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type alone picks the source: first a stored header view, then a stored footer
        // view, otherwise the inner adapter.
        View header = mHeaderViews.get(viewType);
        if (header != null) {
            return ViewHolder.createViewHolder(parent.getContext(), header);
        }
        View foot = mFootViews.get(viewType);
        if (foot != null) {
            return ViewHolder.createViewHolder(parent.getContext(), foot);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // For a header, the position doubles as the index into mHeaderViews. E.g. with 2
            // headers and 5 inner rows: position 1 gives the second header's type, position 7
            // gives footer index 7 - 2 - 5 = 0, and position 4 goes to inner position 2.
            return mHeaderViews.keyAt(position);
        }
        if (isFooterViewPos(position)) {
            return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are fixed views with nothing to bind.
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        // E.g. 2 headers + 1 footer + 5 inner rows = 8 positions.
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only if a GridLayoutManager is already set on the RecyclerView
        // when the adapter attaches.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept, so positions other than headers and footers still get
            // the span sizes set before attaching.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderViewPos(position) || isFooterViewPos(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return spanSizeLookup.getSpanSize(position);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
        // Staggered grids have no span lookup, so header and footer rows are made full width
        // through their layout params once attached.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    private boolean isHeaderViewPos(int position) {
        // Header positions run from 0 to getHeadersCount()-1. Footer positions follow the inner
        // rows, up to getItemCount()-1.
        return position >= 0 && position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount() && position < getItemCount();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    public void addHeaderView(View view) {
        // The post-increment gives each view a new type, e.g. 100000 for the first header and
        // 100001 for the second.
        mHeaderViews.put(mNextHeaderType++, view);
    }

    public void addFootView(View view) {
        mFootViews.put(mNextFootType++, view);
    }

    /**
     * Drops every header and footer view; the caller notifies the change.
     */
    public void removeAll() {
        mHeaderViews.clear();
        mFootViews.clear();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }
}
