/*
 * Builds one request for the server: a key plus string parameters. Calling put with an existing
 * name replaces its value, and get returns null for a name never put.
 */
package com.welreno.slzb.netty.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 客户端发给服务器的请求：一个 key 和一组字符串参数。
 */
public class SentBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private HashMap<String, String> data = new HashMap<String, String>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void put(String name, String value) {
		data.put(name, value);
	}

	public String get(String name) {
		return data.get(name);
	}
}
