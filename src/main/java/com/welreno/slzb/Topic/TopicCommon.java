/*
 * Builds tag strings by joining a hidden or a displayed prefix with a fixed suffix.
 */
package com.welreno.slzb.Topic;

public class TopicCommon {
	public static String SYSTEM_TAG_HIDE_PRE = "systempostarticlelablehide";
	public static String SYSTEM_TAG_DISPLAY_PRE = "systempostarticlelabledisplay";

	public static String SYSTEM_TAG_SIGN = SYSTEM_TAG_DISPLAY_PRE + "签到";
	/**
	 * Built on the hide prefix and ends with "=".
	 */
	public static String SYSTEM_TAG_CLASSID_PRE = SYSTEM_TAG_HIDE_PRE + "_sign_studentclassid=";

	public static String SYSTEM_TAG_VACATE = SYSTEM_TAG_DISPLAY_PRE + "请假";
	public static String SYSTEM_TAG_IDENTITY_APPLY = SYSTEM_TAG_HIDE_PRE + "applyform";
}
