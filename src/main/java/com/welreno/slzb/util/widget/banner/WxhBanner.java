/*
 * Stacks a ViewPager under a bottom bar that holds a tip text and a row of dots. setData inflates
 * one page view per model and resets the dots, tip and pager adapter. The Adapter fills a page
 * from its model each time the page is instantiated, and fills every page when setAdapter is
 * called after setData. A posted runnable advances the pager every three seconds while there are
 * at least two pages. Touching the banner or detaching it removes that runnable; lifting the
 * finger or attaching again posts it anew. A page listener keeps the dots and tip on the selected
 * page.
 */
package com.welreno.slzb.util.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: pages inflated from one layout, one per model, filled by the Adapter; dots at the
 * bottom mark the current page (with its tip text when tips are given). With more than one page
 * it turns to the next page every few seconds and wraps round; a tap on a page calls the
 * Delegate.
 */
public class WxhBanner extends RelativeLayout {

	/**
	 * Delay in ms between automatic turns, and before the first turn after each restart.
	 */
	private static final long AUTO_PLAY_INTERVAL = 3000;

	private ViewPager mViewPager;
	private LinearLayout mPointContainer;
	private TextView mTipTv;
	/**
	 * Page views by index, parallel to mModels. fill and the click listener look up models by the
	 * same index.
	 */
	private List<View> mViews = new ArrayList<>();
	private List<? extends Object> mModels = new ArrayList<>();
	private List<String> mTips;
	private Adapter mAdapter;
	private Delegate mDelegate;

	private final Runnable mAutoPlayTask = new Runnable() {
		@Override
		public void run() {
			// With one page or none it stops posting itself, which ends autoplay.
			if (mViews.size() > 1) {
				// The modulo wraps the last page to the first: with 4 pages, page 3 goes to 0,
				// scrolling back.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size(), true);
				// It posts itself again each time, so a single post keeps autoplay running until
				// it is removed.
				postDelayed(this, AUTO_PLAY_INTERVAL);
			}
		}
	};

	public WxhBanner(Context context) {
		this(context, null);
	}

	public WxhBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is 6 dp at top and bottom and 12 dp at the sides.
		int pad = dp(6);
		bottom.setPadding(pad * 2, pad, pad * 2, pad);
		LayoutParams bottomLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLp.addRule(ALIGN_PARENT_BOTTOM);
		addView(bottom, bottomLp);
		mTipTv = new TextView(context);
		mTipTv.setTextColor(0xffffffff);
		mTipTv.setTextSize(13);
		mTipTv.setSingleLine();
		// With weight 1 the tip takes all free width in the bar.
		bottom.addView(mTipTv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mPointContainer = new LinearLayout(context);
		mPointContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams pointLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottom.addView(mPointContainer, pointLp);
		// Centring matters only when the tip is gone, which puts the dots in the middle. With the
		// tip shown, its weight pushes the dots to the right end.
		bottom.setGravity(Gravity.CENTER);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Fired for user swipes and autoplay turns alike, so dots and tip always follow
				// the page.
				switchToPoint(position);
			}
		});
	}

	/**
	 * Makes one page per model from layoutResId. tips, when not null, gives the text shown under
	 * each page.
	 */
	public void setData(int layoutResId, List<? extends Object> models, List<String> tips) {
		// A null list becomes empty, which gives no pages, no dots and no autoplay.
		mModels = models == null ? new ArrayList<>() : models;
		mTips = tips;
		mViews = new ArrayList<>();
		for (int i = 0; i < mModels.size(); i++) {
			// Inflated with the pager as parent but not attached, so layout params come from the
			// pager. The pager adapter adds the view when the page is instantiated.
			mViews.add(LayoutInflater.from(getContext()).inflate(layoutResId, mViewPager, false));
		}
		// The tip text shows only when tips were given.
		mTipTv.setVisibility(tips == null ? GONE : VISIBLE);
		initPoints();
		// A fresh adapter each call makes the pager build its pages from the new views.
		mViewPager.setAdapter(new BannerPagerAdapter());
		// Marks the first dot and tip for the new data.
		switchToPoint(0);
		// Restarts the timer, so the first turn comes a full interval after new data.
		startAutoPlay();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Before setData there are no pages; pages made later are filled when instantiated. After
		// setData, every page is filled now, including ones the pager has not shown.
		if (mViewPager.getAdapter() != null) {
			mViewPager.getAdapter().notifyDataSetChanged();
			for (int i = 0; i < mViews.size(); i++) {
				fill(i);
			}
		}
	}

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}

	@SuppressWarnings("unchecked")
	private void fill(int position) {
		// Skips when no adapter is set or the index is past the models. The raw Adapter call
		// passes the page view and model to whatever types the Adapter was declared with.
		if (mAdapter != null && position < mModels.size()) {
			mAdapter.fillBannerItem(this, mViews.get(position), mModels.get(position), position);
		}
	}

	private void initPoints() {
		mPointContainer.removeAllViews();
		// A single page shows no dots.
		mPointContainer.setVisibility(mViews.size() > 1 ? VISIBLE : GONE);
		for (int i = 0; i < mViews.size(); i++) {
			View point = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.setMargins(dp(3), 0, dp(3), 0);
			mPointContainer.addView(point, lp);
		}
	}

	private void switchToPoint(int position) {
		for (int i = 0; i < mPointContainer.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The selected dot is opaque and the others use the same colour at about half alpha. A
			// new drawable is made for each dot on every call.
			dot.setColor(i == position ? 0xffffffff : 0x80ffffff);
			mPointContainer.getChildAt(i).setBackground(dot);
		}
		// When there are fewer tips than pages, the later pages keep the previous tip text.
		if (mTips != null && position < mTips.size()) {
			mTipTv.setText(mTips.get(position));
		}
	}

	private void startAutoPlay() {
		// Removing first keeps at most one pending turn, so repeated calls do not speed up
		// autoplay.
		removeCallbacks(mAutoPlayTask);
		if (mViews.size() > 1) {
			postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Pausing on touch down and restarting on up or cancel stops the timer from turning the
		// page under a finger. The restart waits a full interval.
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(mAutoPlayTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startAutoPlay();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAutoPlayTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoPlay();
	}

	private int dp(float value) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = mViews.get(position);
			// A page view can still sit in a container from an earlier adapter. Detaching it first
			// avoids adding a view that already has a parent, which the platform rejects.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// Refilled on every instantiate, so a page shows the current adapter's content
			// whenever it comes back into the pager's range.
			fill(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDelegate != null) {
						// position is captured per instantiate, so a tap reports that page's
						// model.
						mDelegate.onBannerItemClick(WxhBanner.this, v, mModels.get(position), position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which
			// refills them through instantiateItem.
			return POSITION_NONE;
		}
	}

	/** Fills page views of type V with models of type M. */
	public interface Adapter<V extends View, M> {
		void fillBannerItem(WxhBanner banner, V itemView, M model, int position);
	}

	/** Hears taps on the pages. */
	public interface Delegate<V extends View, M> {
		void onBannerItemClick(WxhBanner banner, V itemView, M model, int position);
	}
}
