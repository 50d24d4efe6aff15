/*
 * Serializable bean that pairs a role key with a role name and an image URL. All three string
 * fields are plain pass-through properties and stay null until they are set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class RoleTypeObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rolekey;
	private String rolename;
	private String imgurl;

	public String getRolekey() {
		return rolekey;
	}

	public void setRolekey(String rolekey) {
		this.rolekey = rolekey;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
