/*
 * Shows a square grid of image cells for a list of data items. setImagesData rebuilds the children
 * through the adapter, which must be set first, and fixes the column count. onMeasure then derives
 * one square cell size from the side, padding, gap and columns, and onLayout places the cells row
 * by row using that size. Items past the ninth are ignored.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Square block of up to nine images (a group avatar): one image fills it, two to four go in a
 * 2 x 2 grid, five to nine in a 3 x 3 grid.
 */
public class NineGridImageView<T> extends ViewGroup {

	private static final int MAX_COUNT = 9;
	private int mGap = 2;
	private int mColumns = 1;
	private int mCellSize;
	private List<T> mImgDataList;
	private NineGridImageViewAdapter<T> mAdapter;

	public NineGridImageView(Context context) {
		this(context, null);
	}

	public NineGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gap becomes one density-independent pixel, replacing the field's starting value of
		// 2.
		mGap = (int) (1 * getResources().getDisplayMetrics().density);
	}

	public void setAdapter(NineGridImageViewAdapter<T> adapter) {
		mAdapter = adapter;
	}

	public void setImagesData(List<T> lists) {
		removeAllViews();
		mImgDataList = lists;
		// Old cells are removed first, so a null or empty list, or a missing adapter, leaves the
		// view empty.
		if (lists == null || lists.isEmpty() || mAdapter == null) {
			return;
		}
		int count = Math.min(lists.size(), MAX_COUNT);
		// Example: 1 item gives 1 column, 3 items give 2, and 7 items give 3.
		mColumns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
		for (int i = 0; i < count; i++) {
			ImageView imageView = mAdapter.generateImageView(getContext());
			addView(imageView, generateDefaultLayoutParams());
			mAdapter.onDisplayImage(getContext(), imageView, lists.get(i));
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The square side is the smaller of width and height, or the width when the height is
		// unconstrained. When the width is unconstrained, the height is used.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
				: Math.min(width, height);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = height;
		}
		int inner = size - getPaddingLeft() - getPaddingRight();
		// Example: side 100, no padding, gap 1 and 3 columns give (100 - 2) / 3 = 32 px per cell,
		// and integer division drops the remainder. The result is clamped at 0 when the padding
		// exceeds the side.
		mCellSize = Math.max(0, (inner - mGap * (mColumns - 1)) / mColumns);
		int cellSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// Ceiling division: 5 items in 3 columns give 2 rows.
		int rows = (count + mColumns - 1) / Math.max(mColumns, 1);
		int inner = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		// The block of rows is centred vertically, so two images sit in the middle row band.
		int top0 = getPaddingTop() + (inner - rows * mCellSize - (rows - 1) * mGap) / 2;
		for (int i = 0; i < count; i++) {
			int row = i / mColumns;
			int col = i % mColumns;
			// Cells step by cell size plus gap. Pixels left over from the integer cell size stay
			// at the right.
			int left = getPaddingLeft() + col * (mCellSize + mGap);
			int top = top0 + row * (mCellSize + mGap);
			getChildAt(i).layout(left, top, left + mCellSize, top + mCellSize);
		}
	}
}
