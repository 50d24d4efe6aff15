/*
 * Appends one footer row to an inner adapter and drives paging through it. A three-value state
 * picks what the footer shows, and a busy flag lets a page be asked for only once until an answer
 * comes. Requests start from binding the footer while loading, or from a scroll listener that
 * finds the footer is the last visible row. Both sources check the flag. The answer is either a
 * data change on the inner adapter, which reaches this wrapper's own observer and clears the flag,
 * or a call to showLoadComplete or showLoadError, which also redraws the footer.
 */
package com.welreno.slzb.adapter.wrapper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.base.ViewHolder;

/**
 * Adds a paging footer row after the rows of an adapter (the inner adapter may itself be a
 * HeaderAndFooterWrapper). The footer is shown once the inner adapter has rows.
 * <ul>
 * <li>loading (the start state): when the footer row is bound (it comes into view, also when the
 * first page fits the screen), onLoadMore is called once; it is called again only after the next
 * data change or state call.</li>
 * <li>showLoadError(): the footer reads "加载失败，点击重试"; tapping it goes back to loading and
 * calls onRetry.</li>
 * <li>showLoadComplete(): the footer reads "没有更多了" and no more pages are asked for. It lasts
 * until a data change finds a different row count (e.g. a pull-to-refresh that reloads page 1),
 * which goes back to loading.</li>
 * </ul>
 * Every scroll of the list is passed to the listener's onScroll. Changes notified on the inner
 * adapter are passed on as a full data-set change.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer view type; the inner adapter's own types must differ from it.
     */
    private static final int ITEM_TYPE_LOAD_MORE = 300000;

    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_COMPLETE = 2;

    private final Context mContext;
    private final RecyclerView.Adapter mInnerAdapter;
    private OnLoadListener mOnLoadListener;
    /**
     * Picks the footer's look in onBindViewHolder and gates checkLoadMore; only STATE_LOADING can
     * start a request.
     */
    private int mState = STATE_LOADING;
    // True from an onLoadMore/onRetry call until its answer (a data change or a state call).
    private boolean mLoading;
    // Inner row count when showLoadComplete was called.
    private int mCompleteCount;
    /**
     * Adds to the bind-time request: scrolling down, or coming to rest, with the footer as the
     * last visible position also asks for a page, under the same checks.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkLoadMore(recyclerView);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // onScroll is forwarded before any paging check, for every scroll direction.
            if (mOnLoadListener != null) {
                mOnLoadListener.onScroll(recyclerView, dx, dy);
            }
            if (dy > 0) {
                checkLoadMore(recyclerView);
            }
        }
    };

    public LoadMoreWrapper(Context context, RecyclerView.Adapter adapter) {
        mContext = context;
        mInnerAdapter = adapter;
        // Every inner change, ranged or not, becomes a full refresh. The footer's position moves
        // with the inner count, and the footer appears or vanishes when that count leaves or
        // reaches zero.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
        // The wrapper observes itself: each refresh forwarded above arrives here as onChanged, so
        // any inner data change counts as the answer to a pending request. Footer redraws go out
        // as item-range changes, which are not handled here, so a redraw does not clear mLoading.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onDataArrived();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onDataArrived();
            }
        });
    }

    /**
     * Clears the busy flag, and leaves the complete state only if the row count moved. E.g.
     * complete at 40 rows, then a refresh loads page 1 with 20 rows: 20 != 40, so the footer asks
     * again. A refresh that again yields 40 rows stays complete.
     */
    private void onDataArrived() {
        mLoading = false;
        if (mState == STATE_COMPLETE && mInnerAdapter.getItemCount() != mCompleteCount) {
            mState = STATE_LOADING;
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public void showLoadComplete() {
        mState = STATE_COMPLETE;
        mLoading = false;
        // Recorded so that onDataArrived can tell new content from the same count coming back.
        mCompleteCount = mInnerAdapter.getItemCount();
        notifyFooterChanged();
    }

    public void showLoadError() {
        mState = STATE_ERROR;
        mLoading = false;
        notifyFooterChanged();
    }

    /**
     * The footer is the last row, at getItemCount()-1. With an empty inner adapter there is no
     * footer and nothing is notified; the new state shows once rows arrive.
     */
    private void notifyFooterChanged() {
        if (hasFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private boolean hasFooter() {
        // No footer while the inner adapter is empty, so an empty list never shows a loading row
        // or triggers onLoadMore.
        return mInnerAdapter.getItemCount() > 0;
    }

    private boolean isFooterPos(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPos(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // The footer layout must contain load_more_progress and load_more_text, which
            // onBindViewHolder looks up.
            View footer = LayoutInflater.from(mContext).inflate(R.layout.recycler_load_more_footer, parent, false);
            return ViewHolder.createViewHolder(mContext, footer);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooterPos(position)) {
            mInnerAdapter.onBindViewHolder(holder, position);
            return;
        }
        // The cast holds because footer holders come only from onCreateViewHolder for
        // ITEM_TYPE_LOAD_MORE.
        ViewHolder footer = (ViewHolder) holder;
        ProgressBar progress = footer.getView(R.id.load_more_progress);
        TextView text = footer.getView(R.id.load_more_text);
        if (mState == STATE_ERROR) {
            progress.setVisibility(View.GONE);
            text.setText("加载失败，点击重试");
            // A new listener is set on each bind. The state check inside ignores taps once the
            // state has moved on, e.g. a second tap while a retry is already loading.
            footer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mState != STATE_ERROR) {
                        return;
                    }
                    mState = STATE_LOADING;
                    // The flag is set before the redraw, so the rebind of the loading footer does
                    // not also call onLoadMore; the retry goes through onRetry alone.
                    mLoading = true;
                    notifyFooterChanged();
                    if (mOnLoadListener != null) {
                        mOnLoadListener.onRetry();
                    }
                }
            });
        } else if (mState == STATE_COMPLETE) {
            progress.setVisibility(View.GONE);
            text.setText("没有更多了");
            // Listeners are cleared in the other states because footer holders are reused across
            // binds.
            footer.itemView.setOnClickListener(null);
        } else {
            progress.setVisibility(View.VISIBLE);
            text.setText("正在加载...");
            footer.itemView.setOnClickListener(null);
            // Binding in the loading state is itself a request, so a first page shorter than the
            // screen still asks for more without any scroll.
            if (!mLoading && mOnLoadListener != null) {
                mLoading = true;
                mOnLoadListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        // E.g. 20 inner rows give 21 positions; 0 rows give 0.
        return mInnerAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Only the footer is forced to full width; other positions keep the lookup that was
            // set before attaching.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFooterPos(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return spanSizeLookup.getSpanSize(position);
                }
            });
        }
        // Removing first keeps a repeated attach from registering the same listener twice.
        recyclerView.removeOnScrollListener(mScrollListener);
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mScrollListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
        if (isFooterPos(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    private void checkLoadMore(RecyclerView recyclerView) {
        if (mState != STATE_LOADING || mLoading || mOnLoadListener == null || !hasFooter()) {
            return;
        }
        // Requests only when the last visible position is the footer's, e.g. 20 when there are 21
        // positions. A layout manager of another kind yields NO_POSITION, which never matches here
        // because a footer exists.
        if (getLastVisiblePosition(recyclerView.getLayoutManager()) == getItemCount() - 1) {
            mLoading = true;
            mOnLoadListener.onLoadMore();
        }
    }

    private int getLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the layout manager allocate the array, one entry per span; the
            // largest entry is the bottom-most visible position across spans.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = RecyclerView.NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }

    public interface OnLoadListener {
        /**
         * onRetry follows a tap on the error footer, and onLoadMore an automatic request. Either
         * one needs a data change or a state call before the next request can start.
         */
        void onRetry();

        void onLoadMore();

        void onScroll(RecyclerView recyclerView, int dx, int dy);
    }
}
