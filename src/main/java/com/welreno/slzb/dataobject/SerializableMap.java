package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Carries a string map through a Bundle or intent as one Serializable value. The map itself must be
 * serializable (a HashMap).
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> map;

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}
