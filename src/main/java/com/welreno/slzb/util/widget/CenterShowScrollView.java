/*
 * Hosts one horizontal LinearLayout inside this scroll view and makes its children a
 * single-selection strip. Items added through addItemView get their index as a tag and this view
 * as their click listener. A click deselects the old item, selects the tapped one, tells the
 * listener, then smooth-scrolls so the item sits centred. setChildSelectPos changes the selection
 * from outside without scrolling or notifying, and both paths share mCurrentIndex.
 */
package com.welreno.slzb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.welreno.slzb.R;

/**
 * 可左右移动，居中展示 可点击item，移动到中心位置并改变状态
 *
 */
public class CenterShowScrollView extends HorizontalScrollView implements View.OnClickListener {
    private LinearLayout mShowLinear;
    public OnItemClickListener mListener;
    public int mCurrentIndex = -1;

    public CenterShowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The only child of the scroll view; its WRAP_CONTENT width lets it grow wider than this
        // view, so there is something to scroll.
        mShowLinear = new LinearLayout(context);
        mShowLinear.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mShowLinear.setGravity(Gravity.CENTER_VERTICAL);
        addView(mShowLinear, params);
    }

    public LinearLayout getLinear() {
        return mShowLinear;
    }

    /**
     * 添加 View 必须以此方法添加 方便添加点击事件
     */
    public void addItemView(View childView, int position) {
        // onClick reads this tag back as the child index, so position must match the index the
        // child gets here, which means adding items in order from 0.
        childView.setTag(R.id.item_position, position);
        mShowLinear.addView(childView);
        childView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getTag(R.id.item_position) != null) {
            int position = (int) v.getTag(R.id.item_position);
            // mCurrentIndex starts at -1, so the first click has nothing to deselect; the null
            // check also covers an index past the current children.
            if (mCurrentIndex >= 0 && mShowLinear.getChildAt(mCurrentIndex) != null) {
                mShowLinear.getChildAt(mCurrentIndex).setSelected(false);
            }

            View childView = mShowLinear.getChildAt(position);
            childView.setSelected(true);

            mCurrentIndex = position;

            // The listener runs after the new item is selected but before the scroll starts.
            if (mListener != null) {
                mListener.onClick(position, childView);
            }

            int productWidth = childView.getWidth();
            int screenWidth = getWidth();
            // Centres against this view's width. For example, view 1080,
            // child left 900, width 200 gives 900 - (540 - 100) = 460.
            int scrollX = mShowLinear.getLeft() + childView.getLeft() - (screenWidth / 2 - productWidth / 2);
            smoothScrollTo(scrollX, 0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        /**
         * @param position 点击的View的position
         * @param childView 点击的View
         */
        void onClick(int position, View childView);
    }

    /**
     * 设置选中的item，外部初始化时使用
     * */
    public void setChildSelectPos(int mCurrentIndex) {
        // getChildAt returns null for -1 or any out-of-range index, so nothing is deselected
        // before an item has been chosen.
        View previousView = mShowLinear.getChildAt(this.mCurrentIndex);
        if (previousView != null) {
            previousView.setSelected(false);
        }
        this.mCurrentIndex = mCurrentIndex;
        if(mShowLinear != null && mShowLinear.getChildCount() > this.mCurrentIndex) {
            View childView = mShowLinear.getChildAt(mCurrentIndex);
            childView.setSelected(true);
        }
    }
}
