/*
 * Serializable bean for a tag holding its text, type, state, source pkid, direction and an x and y
 * position, all as strings. Every accessor is a plain pass-through with no validation.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class TagProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tag;
	private String type;
	private String state;
	private String sourcepkid;
	private String direction;
	/**
	 * Both positions are strings, so callers must parse them to numbers before using them. Nothing
	 * here checks their range or format.
	 */
	private String xpostion;
	private String ypostion;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSourcepkid() {
		return sourcepkid;
	}

	public void setSourcepkid(String sourcepkid) {
		this.sourcepkid = sourcepkid;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getXpostion() {
		return xpostion;
	}

	public void setXpostion(String xpostion) {
		this.xpostion = xpostion;
	}

	public String getYpostion() {
		return ypostion;
	}

	public void setYpostion(String ypostion) {
		this.ypostion = ypostion;
	}
}
