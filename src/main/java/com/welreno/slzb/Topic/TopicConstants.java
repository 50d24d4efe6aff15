/*
 * Holds the same display prefix text as TopicCommon.
 */
package com.welreno.slzb.Topic;

public class TopicConstants {
	public static String SYSTEM_TAG_DISPLAY_PRE = "systempostarticlelabledisplay";

}
