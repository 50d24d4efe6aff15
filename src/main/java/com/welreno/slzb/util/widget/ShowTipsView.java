/*
 * Draws a one-time guide overlay: a dimmed full-screen layer with a rounded hole over a target
 * view, and a tip bubble rendered from a layout just above that target. show() checks a
 * preferences flag per key, records it, and after the configured delay adds the overlay to the
 * activity's decor view. Touching the overlay hides it and may notify a dismiss listener. A target
 * must be set before the overlay draws, because onDraw reads the target's position and size.
 */
package com.welreno.slzb.util.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.storage.WxhStorage;

public class ShowTipsView extends View {
	private Paint mPaint;
	private OnDismissListener onDismissListener;
	private boolean touchOutsideCancel = true;
	/**
	 * Screen-sized layer pre-filled with translucent black. Holes cut into it stay there across
	 * draws.
	 */
	private Bitmap fgBitmap;
	private Canvas mCanvas;
	private int delay = 0;
	private int screenH;
	private int screenW;
	private View targetView;
	/**
	 * Values for positionStyle. Any other value draws only the dim layer, with no hole or tip.
	 */
	private final int CENTER = 1;
	private final int RIGHT = 0; // 默认是RIGHT
	private int positionStyle = RIGHT;// 0->right,1->center;
	private int statusBarHeight = 0;
	private ShowTipsViewInterface callback;
	private SharedPreferences share;

	public interface OnDismissListener {
		void onDismiss();
	}

	public interface ShowTipsViewInterface {
		void gotItClicked();
	}

	public ShowTipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ShowTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShowTipsView(Context context) {
		super(context);
		// Only this constructor loads the preferences that show() reads; the builder uses this
		// constructor.
		share = context.getSharedPreferences("perference", Context.MODE_PRIVATE);
		init();
	}

	private void init() {
		mPaint = new Paint();
		// With DST_IN, the destination keeps its alpha multiplied by the paint's alpha. A fully
		// transparent paint therefore clears every pixel it covers, which cuts the hole in the dim
		// layer.
		mPaint.setARGB(0, 255, 0, 0);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		screenW = WxhStorage.getInstance().getScreenWidth();
		screenH = WxhStorage.getInstance().getScreenHeight();

		fgBitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(fgBitmap);
		mCanvas.drawColor(0x99000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = targetView.getWidth();
		int height = targetView.getHeight();
		Rect globalRect = new Rect();
		targetView.getGlobalVisibleRect(globalRect);
		globalRect.offset(0, -statusBarHeight);
		int left = globalRect.left;
		int top = globalRect.top;
		int right = globalRect.right;
		int bottom = globalRect.bottom;
		Bitmap tipIvBm = getTipBitmap(positionStyle);
		switch (positionStyle) {
		case RIGHT:
			// The hole is cut into the layer before the layer is drawn. The tip is right-aligned
			// over the target: x = left + width - tipWidth, and y = bottom - height - tipHeight.
			// For example, left 600, width 100 and a tip 300 wide give x = 400.
			RectF tempRect = new RectF(left, top, right, bottom);
			mCanvas.drawRoundRect(tempRect, 20, 20, mPaint);
			canvas.drawBitmap(fgBitmap, 0, 0, null);
			if (tipIvBm != null) {
				// tip显示在元素上方居右显示
				canvas.drawBitmap(tipIvBm, left - tipIvBm.getWidth() + width,
						bottom - height - tipIvBm.getHeight(), null);
			}
			break;
		case CENTER:
			RectF tempRect2 = new RectF(left, top, right, bottom);
			// The target's own background is cleared while it is highlighted, and restored to a
			// dark gray when a touch dismisses the overlay.
			targetView.setBackgroundColor(Color.TRANSPARENT);
			mCanvas.drawRoundRect(tempRect2, 20, 20, mPaint);
			canvas.drawBitmap(fgBitmap, 0, 0, null);
			if (tipIvBm != null) {
				// Centered placement: left 100, width 200 and a tip 120 wide give x = 100 + 100 -
				// 60 = 140.
				canvas.drawBitmap(tipIvBm, left + width / 2
						- tipIvBm.getWidth() / 2, bottom - height
						- tipIvBm.getHeight(), null);
			}
			break;
		default:
			canvas.drawBitmap(fgBitmap, 0, 0, null);
			break;
		}
	}

	public void setPositionStyle(int positionStyle) {
		this.positionStyle = positionStyle;
	}

	/**
	 * Inflates the right or center tip layout and fills its note with colored HTML. It then
	 * measures the layout unconstrained and lays it out at its natural size, so the drawing cache
	 * produces a bitmap exactly that size. This runs on every draw.
	 */
	private Bitmap getTipBitmap(int centerRight) {
		View tipContainer;
		if (centerRight == RIGHT) {
			tipContainer = LayoutInflater.from(getContext()).inflate(
					R.layout.guide_right_view, null);
		} else {
			tipContainer = LayoutInflater.from(getContext()).inflate(
					R.layout.guide_center_view, null);
		}
		TextView tvPs = (TextView) tipContainer.findViewById(R.id.user_tip_ps);
		tvPs.setText(Html.fromHtml("PS:" + "完成" + "<font color ='#DB5440'>" + "分享"
				+ "</font>" + "和" + "<font color ='#DB5440'>" + "发布内容"+ "</font>"
				+ "可以得优惠券 "));
		tipContainer.setDrawingCacheEnabled(true);
		tipContainer.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		tipContainer.layout(0, 0, tipContainer.getMeasuredWidth(),
				tipContainer.getMeasuredHeight());
		tipContainer.buildDrawingCache();
		return tipContainer.getDrawingCache();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event hides the overlay. Only ACTION_UP with touchOutsideCancel set also
		// notifies the listener and consumes the event.
		if (event.getAction() == MotionEvent.ACTION_UP && touchOutsideCancel) {
			setVisibility(View.GONE);
			if (positionStyle == CENTER) {
				targetView.setBackgroundColor(Color.parseColor("#2D2D2D"));
			}
			if (onDismissListener != null) {
				onDismissListener.onDismiss();
			}
			return true;
		} else {
			setVisibility(View.GONE);
			if (positionStyle == CENTER) {
				targetView.setBackgroundColor(Color.parseColor("#2D2D2D"));
			}
		}
		return super.onTouchEvent(event);
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	public ShowTipsViewInterface getCallback() {
		return callback;
	}

	public void setCallback(ShowTipsViewInterface callback) {
		this.callback = callback;
	}

	public void show(final Activity activity, String key) {
		// A stored true means this key's tip was already shown, so the overlay is hidden and
		// removed instead of being shown again.
		boolean isShow = share.getBoolean(key, false);
		if (isShow) {
			setVisibility(View.GONE);
			ViewGroup view = (ViewGroup) ((Activity) getContext()).getWindow()
					.getDecorView();
			view.removeView(this);
		} else {
			// The flag is written synchronously before display is scheduled, so the tip will not
			// reappear even if the activity closes before the delay ends.
			share.edit().putBoolean(key, true).commit();
			// The Handler is bound to the calling thread's Looper, so show must run on a thread
			// that has one, normally the main thread. The delay is in milliseconds.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ViewGroup view = (ViewGroup) activity.getWindow()
							.getDecorView();
					view.addView(ShowTipsView.this);
					setVisibility(View.VISIBLE);
					invalidate();
				}
			}, getDelay());
		}
	}

	public void hide() {
		// Casting the context to Activity and removing the view are guarded; any failure is
		// printed rather than thrown.
		try {
			setVisibility(View.GONE);
			ViewGroup view = (ViewGroup) ((Activity) getContext()).getWindow()
					.getDecorView();
			view.removeView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTarget(View view, int offsetX, int offsetY, int radius) {
		this.targetView = view;
	}

	public void setTarget(View target) {
		this.targetView = target;
	}

	public int getDelay() {
		return delay;
	}

	/**
	 * 显示延迟
	 * 
	 * @param delay
	 *            延迟时间
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

}
