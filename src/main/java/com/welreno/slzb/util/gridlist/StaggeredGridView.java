package com.welreno.slzb.util.gridlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Staggered grid: the adapter's items go into two columns, each new item under the column that
 * is shorter so far, so items of different heights pack without gaps. Headers and footers sit
 * across the whole width as in a ListView. Item click positions count the headers first, as in a
 * ListView (item n of the adapter is position headers + n).
 */
public class StaggeredGridView extends ListView {

	private static final int COLUMN_COUNT = 2;

	private ListAdapter mItemAdapter;
	private final ColumnsAdapter mColumnsAdapter = new ColumnsAdapter();
	private AdapterView.OnItemClickListener mItemClickListener;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mColumnsAdapter.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			mColumnsAdapter.notifyDataSetInvalidated();
		}
	};

	public StaggeredGridView(Context context) {
		super(context);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mItemAdapter != null) {
			mItemAdapter.unregisterDataSetObserver(mObserver);
		}
		mItemAdapter = adapter;
		if (mItemAdapter != null) {
			mItemAdapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(mColumnsAdapter);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	/** Back to the first row. */
	public void resetToTop() {
		setSelection(0);
	}

	private void onCellClick(View cell, int itemPosition) {
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(this, cell, getHeaderViewsCount() + itemPosition,
					mItemAdapter.getItemId(itemPosition));
		}
	}

	/**
	 * One list row holding both columns: every item is made and measured at the column width,
	 * then placed under the shorter column.
	 */
	private class ColumnsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItemAdapter == null || mItemAdapter.getCount() == 0 ? 0 : 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout[] columns = new LinearLayout[COLUMN_COUNT];
			int[] heights = new int[COLUMN_COUNT];
			int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
			int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
			for (int c = 0; c < COLUMN_COUNT; c++) {
				columns[c] = new LinearLayout(context);
				columns[c].setOrientation(LinearLayout.VERTICAL);
				row.addView(columns[c], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			for (int i = 0; i < mItemAdapter.getCount(); i++) {
				final int itemPosition = i;
				final View item = mItemAdapter.getView(i, null, columns[0]);
				item.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int shortest = 0;
				for (int c = 1; c < COLUMN_COUNT; c++) {
					if (heights[c] < heights[shortest]) {
						shortest = c;
					}
				}
				heights[shortest] += item.getMeasuredHeight();
				columns[shortest].addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onCellClick(item, itemPosition);
					}
				});
			}
			return row;
		}
	}
}
