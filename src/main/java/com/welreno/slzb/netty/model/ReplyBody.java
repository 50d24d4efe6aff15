/*
 * Holds the server's answer to one request: its key, a code, a message, and a string map of extra
 * values read through get.
 */
package com.welreno.slzb.netty.model;

import java.io.Serializable;
import java.util.HashMap;
/**
 * 服务器对一个请求的应答：请求的 key、应答码（CIMConstant.ReturnCode）、说明和附带的数据。
 */
public class ReplyBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String code;
	private String message;
	private HashMap<String, String> data = new HashMap<String, String>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	// 应答附带的数据，例如发送消息的应答带 mid
	public String get(String name) {
		// The map can only be filled from outside, and a null map would also come from there; in
		// that case the check returns null instead of throwing.
		return data == null ? null : data.get(name);
	}
}
