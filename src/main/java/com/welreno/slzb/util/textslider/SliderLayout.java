/*
 * Holds a ViewPagerEx filling the layout, whose adapter serves views from the mSliders list, plus
 * an optional PagerIndicator kept in step with the slide count. Changes to the list go through
 * addSlider or removeAllSliders, or need a notifyDataSetChanged call, so the adapter and indicator
 * counts match. Auto cycling is a runnable on the view's message queue that posts itself again
 * after each turn. It is re-posted when a slide is added and when the view is attached, and
 * removed on detach and in stopAutoCycle. Once stopAutoCycle runs, mAutoCycle stays false and no
 * shown code turns cycling back on.
 */
package com.welreno.slzb.util.textslider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welreno.slzb.util.Indicators.PagerIndicator;
import com.welreno.slzb.util.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide show: a ViewPagerEx over the added slides and a dot indicator. Until stopAutoCycle it
 * turns to the next slide every few seconds, wrapping round.
 */
public class SliderLayout extends RelativeLayout {

	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long CYCLE_INTERVAL = 4000;

	/** Page change effects; Default is the plain slide. */
	public enum Transformer {
		Default
	}

	/** Places of the built-in indicator. */
	public enum PresetIndicators {
		Center_Bottom
	}

	private final ViewPagerEx mViewPager;
	private final List<BaseSliderView> mSliders = new ArrayList<>();
	private final SliderAdapter mAdapter = new SliderAdapter();
	private PagerIndicator mIndicator;
	private PagerIndicator.IndicatorVisibility mIndicatorVisibility = PagerIndicator.IndicatorVisibility.Visible;
	private boolean mAutoCycle = true;

	/**
	 * With 3 slides on index 2, (2 + 1) % 3 = 0 wraps to the first. It re-posts only after a turn,
	 * so with fewer than two slides the loop ends until restartCycle posts it again.
	 */
	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mAutoCycle && mSliders.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
				postDelayed(this, CYCLE_INTERVAL);
			}
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPagerEx(context);
		// Index 0 keeps the pager under indicator views added later.
		addView(mViewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.setAdapter(mAdapter);
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		notifyDataSetChanged();
		// Removes any pending turn before posting, so adding several slides leaves one task, timed
		// from the last add.
		restartCycle();
	}

	public void removeAllSliders() {
		mSliders.clear();
		// Cycling is not cancelled here; the task's next run finds fewer than two slides and
		// stops.
		notifyDataSetChanged();
	}

	public void setPresetTransformer(Transformer transformer) {
		mViewPager.setPageTransformer(false, null);
	}

	/** Puts a built-in dot indicator at the given place. */
	public void setPresetIndicator(PresetIndicators presetIndicator) {
		PagerIndicator indicator = new PagerIndicator(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_HORIZONTAL);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
		addView(indicator, lp);
		// Hands over to setCustomIndicator, which also drops an earlier indicator owned by this
		// layout.
		setCustomIndicator(indicator);
	}

	/** Uses indicator (from the screen's layout) in place of the built-in one. */
	public void setCustomIndicator(PagerIndicator indicator) {
		// Removes the old one only if it is a child of this layout, so an indicator placed in the
		// screen's layout stays put.
		if (mIndicator != null && mIndicator != indicator && mIndicator.getParent() == this) {
			removeView(mIndicator);
		}
		mIndicator = indicator;
		mIndicator.setIndicatorVisibility(mIndicatorVisibility);
		// Brings a new indicator up to date with the stored visibility and current slide count.
		mIndicator.setItemCount(mSliders.size());
	}

	public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
		// Stored so an indicator set later gets the same visibility.
		mIndicatorVisibility = visibility;
		if (mIndicator != null) {
			mIndicator.setIndicatorVisibility(visibility);
		}
	}

	public void stopAutoCycle() {
		mAutoCycle = false;
		removeCallbacks(mCycleTask);
	}

	private void restartCycle() {
		removeCallbacks(mCycleTask);
		if (mAutoCycle) {
			postDelayed(mCycleTask, CYCLE_INTERVAL);
		}
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		if (mIndicator != null) {
			mIndicator.setItemCount(mSliders.size());
		}
	}

	public ViewPagerEx getViewPage() {
		return mViewPager;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the removal on detach, so no turn is posted while the view is off screen.
		restartCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	private class SliderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getView calls the slide's createView and attaches the tap listener.
			View view = mSliders.get(position).getView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes the pager drop and rebuild every page on notifyDataSetChanged, so cleared or
			// replaced slides leave no stale pages.
			return POSITION_NONE;
		}
	}
}
