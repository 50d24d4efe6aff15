/*
 * Serializable holder for one string, task_status, exposed through a getter and setter with no
 * checks.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class TaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String task_status;

	public String getTask_status() {
		return task_status;
	}

	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}
}
