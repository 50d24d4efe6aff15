package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 
* <p>Title: EmployeeBinding</p> 
* <p>Description: 任务绑定</p>
 */
public class EmployeeBinding implements Serializable{

	/**绑定名称*/
	public String classname;
	/**已提交任务*/
	public int submitnumber;
	/**未提交任务*/
	public int unsubmitnumber;
	/**绑定任务ID*/
	public String classid;
	/**几人组*/
	public int classnumber;


}
