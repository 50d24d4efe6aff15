/*
 * Carries one address group as four independent String fields with getters and setters. The class
 * does not keep num and groupmember in step, so whoever sets one must update the other.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class AddressGroupObj implements Serializable {

	/**
	 * A fixed serial id keeps serialized groups readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	
	private String addressgroupid;
	private String groupname;
	private String num;
	private String groupmember;
				
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getGroupmember() {
		return groupmember;
	}
	public void setGroupmember(String groupmember) {
		this.groupmember = groupmember;
	}
	public String getAddressgroupid() {
		return addressgroupid;
	}
	public void setAddressgroupid(String addressgroupid) {
		this.addressgroupid = addressgroupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	
	
}
