// Stand-in for PinnedSectionListView (com.hb.views): a ListView whose adapter marks some view
// types as section headers; the header of the section at the top stays drawn over the top of the
// list while its section scrolls, and the next header pushes it up. A tap on the pinned header
// clicks that header's item.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The pinned header is drawn flat, with no shadow under it, unlike the library's list, which by
 * default draws a shadow below the pinned section (setShadowVisible).
 */
public class PinnedSectionListView extends ListView {

    /** An adapter whose items of the view types it names are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener userScrollListener;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        super(context);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updatePinned(firstVisibleItem, visibleItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return position >= 0 && position < adapter.getCount() && adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || visibleItemCount == 0) {
            clearPinned();
            return;
        }
        View first = getChildAt(0);
        // The header is pinned once the section's own header row has begun to scroll away.
        if (isPinned(adapter, firstVisibleItem) && first != null && first.getTop() >= getPaddingTop()) {
            clearPinned();
            return;
        }
        int section = firstVisibleItem;
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            clearPinned();
            return;
        }
        if (section != pinnedPosition) {
            pinnedView = adapter.getView(section, null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next header pushes the pinned one up as it reaches it.
        pinnedOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapter, firstVisibleItem + i)) {
                View next = getChildAt(i);
                int gap = next.getTop() - (getPaddingTop() + pinnedView.getHeight());
                if (gap < 0) {
                    pinnedOffset = gap;
                }
                break;
            }
        }
        invalidate();
    }

    private void clearPinned() {
        if (pinnedPosition >= 0) {
            pinnedPosition = -1;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedPosition >= 0 && pinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the lift of a finger inside the pinned band is taken: it clicks the header's item
        // and sends a cancel to the rows beneath. The press and moves go to the rows underneath,
        // and the pinned view never gets them, so it shows no pressed state, unlike the library,
        // which hands the whole gesture to the pinned view.
        if (pinnedPosition >= 0 && pinnedView != null && ev.getAction() == MotionEvent.ACTION_UP
                && ev.getY() >= getPaddingTop() + pinnedOffset
                && ev.getY() < getPaddingTop() + pinnedOffset + pinnedView.getHeight()) {
            performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
