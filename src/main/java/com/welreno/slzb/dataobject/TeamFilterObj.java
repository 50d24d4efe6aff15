/*
 * Serializable filter entry for a team, holding a team id, a team name, a teamleadypfid and a
 * select flag.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class TeamFilterObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String teamid;
	private String teamname;
	private String teamleadypfid;
	/**
	 * This is a primitive boolean, so an entry starts unselected until setSelect(true) is called.
	 * Nothing here clears the flag on other entries, so a list can hold several selected ones at
	 * once.
	 */
	private boolean select;

	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public String getTeamleadypfid() {
		return teamleadypfid;
	}

	public void setTeamleadypfid(String teamleadypfid) {
		this.teamleadypfid = teamleadypfid;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
