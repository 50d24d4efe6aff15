/*
 * One chart option entry holding a display label and a key, plus string constants for the
 * animation and toggle keys. Keys are case-sensitive and mixed in style: some start in lowercase
 * ("animateXY") and some in uppercase ("ToggleBarValues"). Matching must therefore use the exact
 * constant, not a guessed spelling.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;

public class ChartOption implements Serializable {
    public final static String ANIMATE_X_Y = "animateXY";
    public final static String ANIMATE_X = "animateX";
    public final static String ANIMATE_Y = "animateY";
    public final static String TOGGLE_VALUES = "toggleValues";
    public final static String TOGGLE_ICONS = "toggleIcons";
    public final static String TOGGLE_DATA = "toggleData";
    public final static String TOGGLE_HIGH_LIGHT = "toggleHighlight";
    public final static String TOGGLE_PINCH_ZOOM = "togglePinchZoom";
    public final static String TOGGLE_AUTO_SCALE_MIN_MAX = "toggleAutoScaleMinMax";
    public final static String TOGGLE_BAR_BORDERS = "toggleBarBorders";
    public final static String TOGGLE_BAR_VALUES = "ToggleBarValues";
    public final static String TOGGLE_LINE_VALUES = "ToggleLineValues";
    public final static String TOGGLE_HOLE = "ToggleHole";
    public final static String DRAW_CENTER = "DrawCenter";
    public final static String TOGGLE_ROTATE = "ToggleRotate";

    public String label;
    public String key;
}
