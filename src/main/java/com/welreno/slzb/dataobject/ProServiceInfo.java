/*
 * Groups a freight text with a list of ServiceInfo entries. The list is stored and returned by
 * reference, and null stays null.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class ProServiceInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String freightinfo;
	private List<ServiceInfo> serviceinfo;
	public String getFreightinfo() {
		return freightinfo;
	}
	public void setFreightinfo(String freightinfo) {
		this.freightinfo = freightinfo;
	}
	public List<ServiceInfo> getServiceinfo() {
		return serviceinfo;
	}
	public void setServiceinfo(List<ServiceInfo> serviceinfo) {
		this.serviceinfo = serviceinfo;
	}
	
	
}
