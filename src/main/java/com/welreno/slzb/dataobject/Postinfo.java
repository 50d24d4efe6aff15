/*
 * Carries a single public tip string with no accessors, so callers read and write the field
 * directly.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

//搜索返回结果错误提示类
public class Postinfo implements Serializable{
	public String tip;	
}
