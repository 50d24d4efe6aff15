// Stand-in for the kankan wheel library's WheelView (kankan.wheel.widget): a vertical picker that
// shows visibleItems rows of its adapter's items with the current item in the middle row
// (between two lines, under shadows that fade in towards the edges). Dragging moves the current item by
// one per row height; each change is told to the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private ArrayWheelAdapter<?> viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private int[] shadowColors = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private float dragStartY;
    private int dragStartItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** Shadow colours (ARGB) from the edges towards the middle row; 0 is transparent. */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // An out-of-range index is clamped to the first or last item here, so setCurrentItem(-3)
        // on five items selects item 0. The kankan WheelView instead ignores an out-of-range index
        // unless the wheel is cyclic, and this stub has no cyclic mode.
        index = Math.max(0, Math.min(count - 1, index));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    private int itemHeight() {
        return (int) (textPaint.getTextSize() * 2.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        int itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        float middleTop = (getHeight() - itemHeight) / 2f;
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            CharSequence text = viewAdapter.getItemText(currentItem + offset);
            if (text == null) {
                continue;
            }
            float top = middleTop + offset * itemHeight;
            float baseline = top + (itemHeight - textPaint.descent() - textPaint.ascent()) / 2f;
            canvas.drawText(text.toString(), centerX, baseline, textPaint);
        }
        canvas.drawLine(0, middleTop, getWidth(), middleTop, linePaint);
        canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, linePaint);
        shadowPaint.setShader(new LinearGradient(0, 0, 0, middleTop, shadowColors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), middleTop, shadowPaint);
        shadowPaint.setShader(new LinearGradient(0, getHeight(), 0, middleTop + itemHeight, shadowColors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, middleTop + itemHeight, getWidth(), getHeight(), shadowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartItem = currentItem;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The current item jumps by whole rows as the finger moves, with no fling, no
                // settling animation and no scrolling listeners. The kankan WheelView scrolls
                // smoothly, flings and then justifies to the nearest item.
                int rows = Math.round((dragStartY - event.getY()) / itemHeight());
                setCurrentItem(dragStartItem + rows);
                return true;
            default:
                return true;
        }
    }
}
