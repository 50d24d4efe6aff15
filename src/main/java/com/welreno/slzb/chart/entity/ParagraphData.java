/*
 * Serializable group of ParagraphDetail rows, each a name and a value, under one paragraph name.
 */
package com.welreno.slzb.chart.entity;

import java.io.Serializable;
import java.util.List;

public class ParagraphData implements Serializable {
    public String paragraphName;
    public List<ParagraphDetail> paragrapValues;

    public ParagraphData(String paragraphName, List<ParagraphDetail> paragrapValues) {
        this.paragraphName = paragraphName;
        this.paragrapValues = paragrapValues;
    }
}
