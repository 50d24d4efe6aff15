/*
 * Keeps a scrollable row of text tabs in step with a ViewPager. setViewPager registers an internal
 * page listener and builds one TextView per adapter page. That listener records the current page
 * and scroll offset, recentres the strip and redraws. onDraw paints the indicator from those two
 * fields by blending the bounds of the current tab with those of the next. updateTabTexts sets tab
 * titles, counts and colours on rebuild, on page selection and when counts change. A listener
 * given to setOnPageChangeListener receives each page event after the strip has handled it.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of tabs bound to a ViewPager, one per page titled by the adapter's page titles. An
 * indicator bar under the tabs follows the pages as they scroll; a tap on a tab turns to its
 * page. setNumList puts a count after the titles of tabs 1, 2, ... (tab 0 has none).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	/**
	 * One listener instance, so removing it before adding it in setViewPager keeps it from being
	 * registered twice.
	 */
	private final PageListener mPageListener = new PageListener();
	/**
	 * The page at the pager's left edge and the fraction scrolled toward the next page. Together
	 * they place the indicator.
	 */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;
	private int mIndicatorColor = 0xffff4444;
	private int mIndicatorHeight;
	private int mTabPadding;
	private boolean mShouldExpand;
	private int mSelectedTextColor = 0xff333333;
	private int mTextColor = 0xff999999;
	private List<String> mNumList;
	private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to at least the strip width, so weighted tabs can
		// share it. setWillNotDraw(false) makes sure onDraw runs, since that is where the
		// indicator is painted.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = getResources().getDisplayMetrics().density;
		// Indicator height of 2 dp and tab side padding of 12 dp, converted to pixels with the
		// screen density.
		mIndicatorHeight = (int) (2 * density);
		mTabPadding = (int) (12 * density);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// The pager must already have an adapter, because the tabs are built at once from its
		// count and titles.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Removing before adding makes repeated setViewPager calls safe against duplicate
		// callbacks.
		pager.removeOnPageChangeListener(mPageListener);
		pager.addOnPageChangeListener(mPageListener);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, so call this again whenever the adapter's pages change.
		mTabsContainer.removeAllViews();
		int count = mPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(14);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tab captures its own index, so a tap turns the pager to that page. The
					// strip then follows through the page listener.
					mPager.setCurrentItem(position);
				}
			});
			// With expand on, tabs get zero width and equal weight, so they split the strip
			// evenly. Otherwise each tab is as wide as its text plus padding.
			LinearLayout.LayoutParams lp = mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			mTabsContainer.addView(tab, lp);
		}
		mCurrentPosition = mPager.getCurrentItem();
		updateTabTexts();
	}

	private void updateTabTexts() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			CharSequence title = mPager.getAdapter().getPageTitle(i);
			String text = title == null ? "" : title.toString();
			// Count i-1 goes with tab i, so tab 0 never gets one. Example: ["3", "0"] turns tab 1
			// into Title(3) and leaves tab 2 plain, because empty and "0" counts are skipped. Tabs
			// beyond the list also stay plain.
			if (mNumList != null && i > 0 && i - 1 < mNumList.size()) {
				String num = mNumList.get(i - 1);
				if (!TextUtils.isEmpty(num) && !"0".equals(num)) {
					text = text + "(" + num + ")";
				}
			}
			tab.setText(text);
			tab.setTextColor(i == mCurrentPosition ? mSelectedTextColor : mTextColor);
		}
	}

	public void setNumList(List<String> numList) {
		mNumList = numList;
		// With no tabs built yet the loop does nothing, so this is harmless before setViewPager.
		updateTabTexts();
	}

	public void setIndicatorColor(int indicatorColor) {
		mIndicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		// Before a pager is set there are no tabs to rebuild. The new layout applies when
		// setViewPager builds them.
		if (mPager != null) {
			notifyDataSetChanged();
		}
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		mTabPadding = paddingPx;
		// Applies to the tabs that exist now, and through the field to tabs built later.
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabsContainer.getChildAt(i).setPadding(paddingPx, 0, paddingPx, 0);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before tabs exist, or while the stored position is past the last tab.
		if (mTabsContainer.getChildCount() == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
			return;
		}
		View current = mTabsContainer.getChildAt(mCurrentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Example: at offset 0.25, with the current tab at 0-100 and the next at 100-180, the bar
		// runs from 25 to 120. The last tab has no next, so the bar stays on it.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
			right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
		}
		mRectPaint.setColor(mIndicatorColor);
		int height = getHeight();
		// The bar runs along the bottom edge, mIndicatorHeight pixels tall.
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mRectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a drag, position is the page at the left edge. So the tab being moved toward
			// is position + 1, reached as the offset grows.
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			View tab = mTabsContainer.getChildAt(position);
			if (tab != null) {
				// Scrolls so the tab's centre sits at the strip's centre, clamped at 0. Example: a
				// tab at 300 that is 100 wide, in a 400 wide strip, gives 300 - 200 + 50 = 150.
				smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2), 0);
			}
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			mCurrentPositionOffset = 0f;
			// Texts are redone here so the selected colour moves to the new tab. Scrolling alone
			// only moves the indicator.
			updateTabTexts();
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Nothing to track here; the event is only forwarded.
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
