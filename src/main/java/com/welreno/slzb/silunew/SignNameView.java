/*
 * A drawing pad for signatures. Touch moves build a smoothed Path that onDraw shows live. Each
 * lift paints that path into an offscreen ARGB_8888 bitmap, so finished strokes persist and only
 * the stroke in progress lives in mPath. mSigned records whether a stroke has been made since the
 * last clear. save writes the bitmap as PNG. The bitmap is made on size change, or lazily by
 * ensureBitmap when a stroke ends or save runs before layout.
 */
package com.welreno.slzb.silunew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：把手指的笔画画进一张透明底的 Bitmap，签名界面再把它存成 PNG。
 */
public class SignNameView extends View {

    /**
     * Used both for the live path and for strokes committed to the bitmap, so both look the same.
     */
    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mLastX;
    private float mLastY;
    // 是否已有笔画
    private boolean mSigned;

    public SignNameView(Context context) {
        this(context, null);
    }

    public SignNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(8);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height keeps the current bitmap instead of creating an empty one.
        if (w > 0 && h > 0) {
            Bitmap old = mBitmap;
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            if (old != null) {
                // Old strokes are copied unscaled at the top-left; if the view shrinks, whatever
                // lies past the new size is cut off.
                mCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    private void ensureBitmap() {
        if (mBitmap == null) {
            // Before layout the width falls back to the screen width and the height to half of it;
            // for example, 1080 wide gives a 1080x540 bitmap.
            int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int h = getHeight() > 0 ? getHeight() : w / 2;
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        // Drawn after the bitmap so the stroke in progress shows above the committed ones.
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 书写时不让外层滚动
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Each down starts a fresh path; earlier strokes already live in the bitmap.
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the previous and current touch, using the previous
                // touch as control point, which smooths the line; from last (10,10) to now (20,30)
                // the curve ends at (15,20).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                mSigned = true;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                ensureBitmap();
                // Commits the stroke to the bitmap, then resets the path so onDraw does not draw
                // it twice.
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();
                mSigned = true;
                break;
            default:
                // Other actions, such as cancel, return false without invalidating and leave mPath
                // holding the unfinished stroke.
                return false;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** 是否已签名 */
    public boolean isSigned() {
        return mSigned;
    }

    /** 清除签名，重新书写 */
    public void clear() {
        mPath.reset();
        if (mBitmap != null) {
            // Erasing keeps the same bitmap and size, so later strokes reuse it.
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        mSigned = false;
        invalidate();
    }

    /**
     * 把签名存成 PNG 文件
     *
     * @return 是否保存成功
     */
    public boolean save(File file) {
        // Lets an untouched pad that was never measured still produce a blank image.
        ensureBitmap();
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // If the directory cannot be made, opening the stream throws and the method returns
            // false.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect; the compress result becomes the
            // return value after finally closes the stream.
            return mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
