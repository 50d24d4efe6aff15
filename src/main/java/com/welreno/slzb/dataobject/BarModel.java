/*
 * A serializable pair of a legend label and a list of values held as strings. getValue returns the
 * stored list itself, which is null until set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class BarModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String legendLabel;
	private List<String> value;

	public String getLegendLabel() {
		return legendLabel;
	}

	public void setLegendLabel(String legendLabel) {
		this.legendLabel = legendLabel;
	}

	public List<String> getValue() {
		return value;
	}

	public void setValue(List<String> value) {
		this.value = value;
	}
}
