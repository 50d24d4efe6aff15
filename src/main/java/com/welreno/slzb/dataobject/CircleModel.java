/*
 * A serializable wrapper around one list of ReportRangObj. The getter returns the stored list,
 * which is null until set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class CircleModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ReportRangObj> list;

	public List<ReportRangObj> getList() {
		return list;
	}

	public void setList(List<ReportRangObj> list) {
		this.list = list;
	}
}
