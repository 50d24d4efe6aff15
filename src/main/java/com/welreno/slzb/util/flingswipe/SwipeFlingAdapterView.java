/*
 * Builds the visible cards from the adapter in onLayout, but only when mDataChanged is set (by
 * setAdapter or the data observer) or the bounds change. TopCardListener drags and throws the top
 * card. The deck only moves on when the listener's removeFirstObjectInAdapter changes the adapter
 * and the adapter notifies its observers, which sets mDataChanged and requests a rebuild. The same
 * TopCardListener instance is attached to each new top card, so its drag and flying state carry
 * over between cards.
 */
package com.welreno.slzb.util.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Deck of cards from an adapter: the first items are stacked, item 0 on top. The top card
 * follows the finger; let go beyond a quarter of the width it flies off to that side (the
 * listener hears removeFirstObjectInAdapter, then onLeftCardExit / onRightCardExit with the item),
 * else it springs back. While dragging, onScroll reports the progress from -1 (left) to 1
 * (right). getTopCardListener().selectLeft()/selectRight() throw the top card as a swipe would.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

	/**
	 * At most four cards are built, and each lower card sits 6dp further down and is 3% smaller.
	 */
	private static final int MAX_VISIBLE = 4;
	/**
	 * Once the adapter holds six items or fewer, every rebuild asks the listener for more.
	 */
	private static final int MIN_ADAPTER_STACK = 6;

	private Adapter mAdapter;
	private onFlingListener mFlingListener;
	private View mActiveCard;
	private final TopCardListener mTopCardListener = new TopCardListener();
	/**
	 * True while onLayout adds views, so their own layout requests do not start another pass.
	 */
	private boolean mInLayout;
	/**
	 * Starts true so the first layout builds the deck even without a data change.
	 */
	private boolean mDataChanged = true;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public SwipeFlingAdapterView(Context context) {
		this(context, null);
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// The observer moves with the adapter, so an old adapter's changes no longer rebuild
			// this deck.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		mDataChanged = true;
		requestLayout();
	}

	public void setFlingListener(onFlingListener onFlingListener) {
		mFlingListener = onFlingListener;
	}

	/** The card on top, or null when the deck is empty. */
	@Override
	public View getSelectedView() {
		return mActiveCard;
	}

	@Override
	public void setSelection(int i) {
		// The top card is always item 0, so there is no other selection to set.
		throw new UnsupportedOperationException("Not supported");
	}

	public TopCardListener getTopCardListener() {
		return mTopCardListener;
	}

	@Override
	public void requestLayout() {
		// Requests are dropped during onLayout; adding cards there would otherwise queue a new
		// pass on every rebuild.
		if (!mInLayout) {
			super.requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			measureCard(getChildAt(i));
		}
	}

	private void measureCard(View card) {
		LayoutParams lp = card.getLayoutParams();
		// Every card gets exactly the inner width. A card whose layout params give a positive
		// height keeps that height; otherwise it fills the inner height.
		int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		card.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null || (!mDataChanged && !changed)) {
			return;
		}
		// Cards are made again only when the data or the deck's bounds changed, so other layout
		// passes leave a card being dragged or thrown alone.
		mDataChanged = false;
		mInLayout = true;
		removeAllViewsInLayout();
		mActiveCard = null;
		// An empty adapter leaves the deck empty with mActiveCard null, and selectLeft or
		// selectRight then do nothing.
		int count = Math.min(mAdapter.getCount(), MAX_VISIBLE);
		// Drawn bottom first: the last child added is item 0, on top.
		for (int i = count - 1; i >= 0; i--) {
			// convertView is null, so each rebuild makes new views for every card.
			View card = mAdapter.getView(i, null, this);
			LayoutParams lp = card.getLayoutParams();
			if (lp == null) {
				lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(card, -1, lp, true);
			measureCard(card);
			// With density 2, item 2 sits 2 * 6 * 2 = 24px down and is scaled to 1 - 2 * 0.03 =
			// 0.94.
			int offset = (int) (i * 6 * getResources().getDisplayMetrics().density);
			card.layout(getPaddingLeft(), getPaddingTop() + offset,
					getPaddingLeft() + card.getMeasuredWidth(), getPaddingTop() + offset + card.getMeasuredHeight());
			float scale = 1f - i * 0.03f;
			card.setScaleX(scale);
			card.setScaleY(scale);
			if (i == 0) {
				mActiveCard = card;
				// Only the top card answers touches; the cards below it have no listener.
				card.setOnTouchListener(mTopCardListener);
			}
		}
		mInLayout = false;
		// Checked after every rebuild, so it fires again on each data change while the count stays
		// at six or below, including 0.
		if (mFlingListener != null && mAdapter.getCount() <= MIN_ADAPTER_STACK) {
			mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
		}
	}

	/** Drags and throws the top card. */
	public class TopCardListener implements OnTouchListener {

		private float mDownX;
		private float mDownY;
		private boolean mFlying;

		@Override
		public boolean onTouch(View card, MotionEvent event) {
			// While a card flies, all touches are eaten so a new drag cannot move it
			// mid-animation.
			if (mFlying) {
				return true;
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					// Keeps a scrolling parent from taking the gesture once the card is grabbed.
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				case MotionEvent.ACTION_MOVE:
					// Raw screen coordinates are used because the card moves under the finger, and
					// points relative to the view would shift with it.
					float dx = event.getRawX() - mDownX;
					float dy = event.getRawY() - mDownY;
					card.setTranslationX(dx);
					card.setTranslationY(dy);
					// The tilt grows with the drag: a drag of the full width tilts the card 15
					// degrees, and half the width tilts it 7.5.
					card.setRotation(dx / getWidth() * 15f);
					reportScroll(dx);
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The decision uses the card's last translation, not the point of the up
					// event. On a 1080px deck the threshold is 270px, so a card left at 300px
					// flies right.
					float moved = card.getTranslationX();
					if (moved < -threshold()) {
						fling(card, false);
					} else if (moved > threshold()) {
						fling(card, true);
					} else {
						// Springing back reports progress 0 at once, before the card has returned.
						card.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
						reportScroll(0);
					}
					return true;
				default:
					return false;
			}
		}

		private float threshold() {
			return getWidth() / 4f;
		}

		private void reportScroll(float dx) {
			if (mFlingListener != null) {
				// A view not yet laid out has width 0, and progress is then 0. Otherwise progress
				// is dx / (width / 4), clamped: at 1080px, dx = -135 gives -0.5 and dx = 600 gives
				// 1.
				float progress = threshold() == 0 ? 0 : dx / threshold();
				mFlingListener.onScroll(Math.max(-1f, Math.min(1f, progress)));
			}
		}

		public void selectLeft() {
			if (mActiveCard != null && !mFlying) {
				fling(mActiveCard, false);
			}
		}

		public void selectRight() {
			if (mActiveCard != null && !mFlying) {
				fling(mActiveCard, true);
			}
		}

		private void fling(View card, final boolean right) {
			mFlying = true;
			// Read now because the exit callback runs after removeFirstObjectInAdapter, when item
			// 0 would already be the next card.
			final Object item = mAdapter.getItem(0);
			// The target is a translation of 1.5 times the deck width, so the card ends fully
			// outside the deck on the chosen side.
			float target = (right ? 1 : -1) * getWidth() * 1.5f;
			card.animate().translationX(target).rotation(right ? 30 : -30).setDuration(250)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Cleared before the callbacks, so the top card of the rebuild they
							// cause responds at once.
							mFlying = false;
							if (mFlingListener != null) {
								mFlingListener.removeFirstObjectInAdapter();
								if (right) {
									mFlingListener.onRightCardExit(item);
								} else {
									mFlingListener.onLeftCardExit(item);
								}
							}
						}
					}).start();
		}
	}

	/** Hears the deck. */
	public interface onFlingListener {
		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		void onScroll(float scrollProgressPercent);
	}
}
