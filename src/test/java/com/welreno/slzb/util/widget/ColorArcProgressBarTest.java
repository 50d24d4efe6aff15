package com.welreno.slzb.util.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The sales arc with its dial: drawn on a real canvas, as the screen draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorArcProgressBarTest {

    @Test
    public void aDialOfFourRangesLeavesTheCanvasUnturnedForTheProgressArc() {
        ColorArcProgressBar bar = new ColorArcProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.is_need_dial, "true").build());
        CircleModel model = new CircleModel();
        List<ReportRangObj> ranges = new ArrayList<ReportRangObj>();
        for (String[] range : new String[][]{{"0", "30000"}, {"30000", "60000"}, {"60000", "90000"}, {"90000", "10000000000"}}) {
            ReportRangObj obj = new ReportRangObj();
            obj.setRangestart(range[0]);
            obj.setRangend(range[1]);
            obj.setRate("5");
            ranges.add(obj);
        }
        model.setList(ranges);
        bar.setData(model, "45000");
        Canvas canvas = drawn(bar);

        float[] values = new float[9];
        canvas.getMatrix().getValues(values);
        assertEquals(1, values[Matrix.MSCALE_X], 0.0001);
        assertEquals(0, values[Matrix.MSKEW_X], 0.0001);
    }

    @Test
    public void aUnitFlagWithoutAUnitDrawsWithoutCrashing() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.is_need_unit, "true").build();
        drawn(new ColorArcProgressBar(RuntimeEnvironment.getApplication(), attrs));
    }

    private static Canvas drawn(View view) {
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }
}
