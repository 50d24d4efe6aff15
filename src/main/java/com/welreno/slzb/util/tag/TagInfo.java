package com.welreno.slzb.util.tag;

import java.io.Serializable;

/**
 * One tag placed on a picture: its text, kind, the side its label points to, and its place
 * (margins in the shown picture of width x height, so leftMargin / width is the relative x).
 */
public class TagInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public long bid;
	public String bname;
	public double pic_x;
	public double pic_y;
	public String tagtype;
	public Type type;
	public Direction direct;
	public int leftMargin;
	public int topMargin;
	public int width;
	public int height;
	public String pkid;

	/** End of the tag its point is at (Left: the point, then the label to its right); valueString is the name sent to the server. */
	public enum Direction {
		Left("left"), Right("right");

		public final String valueString;

		Direction(String valueString) {
			this.valueString = valueString;
		}
	}

	/** How the tag was placed: CustomPoint is a point the user touched. */
	public enum Type {
		CustomPoint
	}
}
