// Stand-in for cube-sdk's GridViewWithHeaderAndFooter (in.srain.cube.views.loadmore, as the app
// imports it): a GridView with full-width header and footer rows. Each header/footer takes a whole
// row: its cell is measured to the grid's width and the rest of the row is blank cells. Item
// clicks report the position in the app's own adapter (header cells are not counted).
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the app's adapter in HeaderFooterAdapter, which lays out each header row first, then the
 * items padded with blank cells to a full row, then each footer row, with every header and footer
 * taking getNumColumns() cells. The first cell of such a row is the view inside a FullWidthLayout
 * measured to the grid's inner width. The other cells are invisible BlankCells: beside a header or
 * footer they take the height of that row's holder, and after the last item they take the height
 * of the cell before them. With 3 columns, 1 header and 4 items, the count is 3 + 6 + 0 = 9, and a
 * click at position 4 reaches the listener as 1. Adding a header or footer, or changing the column
 * count, notifies the wrapper's observers so the grid reads the count again.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();
    private HeaderFooterAdapter wrapper;
    private int requestedColumns = AUTO_FIT;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapper != null) {
            wrapper.notifyChanged();
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (wrapper != null) {
            wrapper.notifyChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
        if (wrapper != null) {
            wrapper.notifyChanged();
        }
    }

    @Override
    public int getNumColumns() {
        int columns = super.getNumColumns();
        if (columns > 0) {
            return columns;
        }
        return requestedColumns > 0 ? requestedColumns : 1;
    }

    /** Row heights are measured again on the next layout. */
    public void invalidateRowHeight() {
        requestLayout();
        invalidate();
    }

    /** Views made for the old column count are not reused: all cells are made again. */
    public void invalidateConvertView() {
        if (wrapper != null) {
            super.setAdapter(wrapper);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - headerViews.size() * getNumColumns(), id);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
            return;
        }
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(parent, view, position - headerViews.size() * getNumColumns(), id);
            }
        });
    }

    /** A header or footer cell: as wide as the grid's content. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** A blank cell beside a header or footer, as tall as it; after the last item, as the cell before it in the grid. */
    private static class BlankCell extends View {
        View rowView;

        BlankCell(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup grid = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
            View row = rowView != null || grid == null ? rowView : grid.getChildAt(grid.indexOfChild(this) - 1);
            int height = row != null ? row.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderFooterAdapter implements ListAdapter {
        private final ListAdapter adapter;
        private final DataSetObservable observable = new DataSetObservable();
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                observable.notifyChanged();
            }

            @Override
            public void onInvalidated() {
                observable.notifyInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        void notifyChanged() {
            observable.notifyChanged();
        }

        private int columns() {
            return getNumColumns();
        }

        private int headerCells() {
            return headerViews.size() * columns();
        }

        /** Items plus blank cells that fill their last row. */
        private int itemCells() {
            int count = adapter.getCount();
            int columns = columns();
            return count % columns == 0 ? count : count + columns - count % columns;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + footerViews.size() * columns();
        }

        /** The header/footer view that owns a non-item cell, or null for an item. */
        private View rowOwner(int position) {
            int columns = columns();
            if (position < headerCells()) {
                return headerViews.get(position / columns);
            }
            int footerStart = headerCells() + itemCells();
            if (position >= footerStart) {
                return footerViews.get((position - footerStart) / columns);
            }
            return null;
        }

        private boolean isItem(int position) {
            int index = position - headerCells();
            return index >= 0 && index < adapter.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isItem(position)) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            View owner = rowOwner(position);
            boolean firstCell = owner != null && position % columns() == 0;
            if (firstCell) {
                ViewGroup holder = owner.getParent() instanceof FullWidthLayout ? (ViewGroup) owner.getParent() : null;
                if (holder == null) {
                    if (owner.getParent() != null) {
                        ((ViewGroup) owner.getParent()).removeView(owner);
                    }
                    holder = new FullWidthLayout(parent.getContext());
                    holder.addView(owner);
                }
                return holder;
            }
            BlankCell blank = new BlankCell(parent.getContext());
            blank.rowView = owner != null ? (View) owner.getParent() : null;
            return blank;
        }

        @Override
        public int getItemViewType(int position) {
            return isItem(position) ? adapter.getItemViewType(position - headerCells()) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public Object getItem(int position) {
            return isItem(position) ? adapter.getItem(position - headerCells()) : null;
        }

        @Override
        public long getItemId(int position) {
            return isItem(position) ? adapter.getItemId(position - headerCells()) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return isItem(position) && adapter.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
