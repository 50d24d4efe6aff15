package com.welreno.slzb.dataobject;

/**
 * 
* <p>Title: CurrentLocation</p>
* <p>Description:当前位置 </p>
 */
public class CurrentLocation {
	   /** 经度*/
		public static double longitude = 0d;
		/** 纬度*/
		public static double latitude = 0d;
}
