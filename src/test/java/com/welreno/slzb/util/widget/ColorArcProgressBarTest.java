/*
 * Draws ColorArcProgressBar into a bitmap-backed canvas subclass and checks what it was asked to
 * draw: the total rotation, the sweep of the last arc, and that no drawText call gets null. The
 * helper drawn measures with unspecified specs, lays the view out at its measured size, and draws
 * it once. Each test only sets attributes or data before calling it.
 */
package com.welreno.slzb.util.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CircleModel;
import com.welreno.slzb.dataobject.ReportRangObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The sales arc with its dial, drawn on a canvas that keeps its turns and checks each text. */
@RunWith(RobolectricTestRunner.class)
public class ColorArcProgressBarTest {

    @Test
    public void aDialOfFourRangesLeavesTheCanvasUnturnedForTheProgressArc() {
        ColorArcProgressBar bar = new ColorArcProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.is_need_dial, "true").build());
        CircleModel model = new CircleModel();
        List<ReportRangObj> ranges = new ArrayList<ReportRangObj>();
        // The four ranges are consecutive, the last ending at ten billion, each at rate 5; the
        // value 45000 falls inside the second.
        for (String[] range : new String[][]{{"0", "30000"}, {"30000", "60000"}, {"60000", "90000"}, {"90000", "10000000000"}}) {
            ReportRangObj obj = new ReportRangObj();
            obj.setRangestart(range[0]);
            obj.setRangend(range[1]);
            obj.setRate("5");
            ranges.add(obj);
        }
        model.setList(ranges);
        bar.setData(model, "45000");

        // Whatever the dial turns the canvas by while drawing must be turned back, so the
        // rotations sum to zero within 0.001.
        assertEquals(0, drawn(bar).turned, 0.001);
    }

    @Test
    public void aUnitFlagWithoutAUnitDrawsWithoutCrashing() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.is_need_unit, "true").build();
        // is_need_unit is set with no unit text; the drawText override fails the test if the bar
        // draws a null text.
        drawn(new ColorArcProgressBar(RuntimeEnvironment.getApplication(), attrs));
    }

    @Test
    public void aCurrentValueFromTheLayoutSweepsItsShareOfTheArc() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.current_value, "45").addAttribute(R.attr.max_value, "90").build();
        ColorArcProgressBar bar = new ColorArcProgressBar(RuntimeEnvironment.getApplication(), attrs);
        // Moves the main looper's clock on by 1100 ms so that anything the bar scheduled on it has
        // run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // 45 of a maximum of 90 is half, and half of a 270 degree arc is 135 degrees.
        assertEquals(45f / 90 * 270, drawn(bar).swept, 0.001);
    }

    private static TurnCountingCanvas drawn(View view) {
        // measure(0, 0) passes MeasureSpec UNSPECIFIED for both sides, so the view picks its own
        // size.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        TurnCountingCanvas canvas = new TurnCountingCanvas(Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /**
     * Adds up the degrees the canvas is turned by and keeps the sweep of the last arc; a null text
     * fails as it does on a device.
     */
    private static class TurnCountingCanvas extends Canvas {
        /**
         * Sum of the degrees passed to rotate(float).
         */
        float turned;
        /**
         * Only the last arc's sweep is kept, so the assertion reads the arc drawn last.
         */
        float swept;

        TurnCountingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void rotate(float degrees) {
            turned += degrees;
            super.rotate(degrees);
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            swept = sweepAngle;
            super.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            assertNotNull("text drawn", text);
            super.drawText(text, x, y, paint);
        }
    }
}
