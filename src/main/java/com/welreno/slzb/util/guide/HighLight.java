package com.welreno.slzb.util.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: dims the screen (or the anchor view) except holes around chosen views, and
 * shows a tip layout beside each of them. Built with anchor, maskColor, autoRemove and
 * addHighLight, then show(); remove() takes it away. With autoRemove (the default) a tap on the
 * overlay also removes it, after its click callback ran.
 */
public class HighLight {

	/** Margins of a tip in the overlay, set by an OnPosCallback. */
	public static class MarginInfo {
		public float topMargin;
		public float rightMargin;
	}

	static class ViewPosInfo {
		View view;
		int viewId;
		int layoutId;
		OnPosCallback onPosCallback;
		LightShape lightShape;
		RectF rectF = new RectF();
		MarginInfo marginInfo = new MarginInfo();
		View tipView;
	}

	private final Context mContext;
	private View mAnchor;
	private int mMaskColor = 0xCC000000;
	private boolean mAutoRemove = true;
	private final List<ViewPosInfo> mViewRects = new ArrayList<>();
	private HightLightView mHightLightView;

	public HighLight(Context context) {
		mContext = context;
		if (context instanceof Activity) {
			mAnchor = ((Activity) context).findViewById(android.R.id.content);
		}
	}

	public HighLight anchor(View anchor) {
		mAnchor = anchor;
		return this;
	}

	public HighLight maskColor(int maskColor) {
		mMaskColor = maskColor;
		return this;
	}

	public HighLight autoRemove(boolean autoRemove) {
		mAutoRemove = autoRemove;
		return this;
	}

	public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
		ViewPosInfo info = new ViewPosInfo();
		info.viewId = viewId;
		return add(info, decorLayoutId, onPosCallback, lightShape);
	}

	public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
		ViewPosInfo info = new ViewPosInfo();
		info.view = view;
		return add(info, decorLayoutId, onPosCallback, lightShape);
	}

	private HighLight add(ViewPosInfo info, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
		info.layoutId = decorLayoutId;
		info.onPosCallback = onPosCallback;
		info.lightShape = lightShape;
		mViewRects.add(info);
		return this;
	}

	/** Puts the overlay on top of the anchor's frame (the whole window content by default). */
	public void show() {
		if (mHightLightView != null || mAnchor == null) {
			return;
		}
		ViewGroup parent = overlayParent();
		if (parent == null) {
			return;
		}
		for (ViewPosInfo info : mViewRects) {
			if (info.view == null) {
				info.view = mAnchor.getRootView().findViewById(info.viewId);
			}
		}
		mHightLightView = new HightLightView(mContext, this, mMaskColor, mViewRects);
		parent.addView(mHightLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private ViewGroup overlayParent() {
		if (mAnchor instanceof android.widget.FrameLayout) {
			return (ViewGroup) mAnchor;
		}
		View content = mAnchor.getRootView().findViewById(android.R.id.content);
		if (content instanceof ViewGroup) {
			return (ViewGroup) content;
		}
		return mAnchor.getRootView() instanceof ViewGroup ? (ViewGroup) mAnchor.getRootView() : null;
	}

	public void remove() {
		if (mHightLightView == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) mHightLightView.getParent();
		if (parent != null) {
			parent.removeView(mHightLightView);
		}
		mHightLightView = null;
	}

	public HightLightView getHightLightView() {
		return mHightLightView;
	}

	void onOverlayClicked() {
		if (mAutoRemove) {
			remove();
		}
	}

	/** Reads where each highlighted view is, relative to the overlay, and places its tip. */
	void updateRects(View overlay) {
		int[] overlayPos = new int[2];
		overlay.getLocationInWindow(overlayPos);
		for (ViewPosInfo info : mViewRects) {
			if (info.view == null) {
				continue;
			}
			int[] pos = new int[2];
			info.view.getLocationInWindow(pos);
			float left = pos[0] - overlayPos[0];
			float top = pos[1] - overlayPos[1];
			info.rectF.set(left, top, left + info.view.getWidth(), top + info.view.getHeight());
			info.onPosCallback.getPos(overlay.getWidth() - info.rectF.right,
					overlay.getHeight() - info.rectF.bottom, info.rectF, info.marginInfo);
		}
	}
}
