/*
 * Represents one selectable spec value by its name and image. Its selected flag starts false and
 * changes only through setSelected.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ProductColorValue implements Serializable  {
	private static final long serialVersionUID = 1L;
	private String specName;
	private String sysImg;
	private boolean selected = false;
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	public String getSysImg() {
		return sysImg;
	}
	public void setSysImg(String sysImg) {
		this.sysImg = sysImg;
	}
	
}
