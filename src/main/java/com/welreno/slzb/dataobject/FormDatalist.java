package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 
* <p>Title: FormDatalist</p> 
* <p>Description: 表单数据键值对</p>
 */
public class FormDatalist implements Serializable{
	/**在上个页面的比较的key*/
	public String key;
	/**在上个页面的比较的value*/
	public String value;
		
}
