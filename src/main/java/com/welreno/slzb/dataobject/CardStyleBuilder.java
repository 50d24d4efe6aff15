/*
 * Bundles a style name with integer resource and colour values for drawing a card, all set once
 * through the constructor into public, mutable fields.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CardStyleBuilder implements Serializable {
    public String styleName;
    public int bgDrawableId;
    public int titleColor;
    public int textColor;
    public int lineColor;
    public int[] chartColors;

    public CardStyleBuilder(String styleName, int bgDrawableId, int titleColor, int textColor, int lineColor, int[] chartColors) {
        this.styleName = styleName;
        this.bgDrawableId = bgDrawableId;
        this.titleColor = titleColor;
        this.textColor = textColor;
        this.lineColor = lineColor;
        // Keeps the caller's array itself, so later edits to that array change this style.
        this.chartColors = chartColors;
    }

}
