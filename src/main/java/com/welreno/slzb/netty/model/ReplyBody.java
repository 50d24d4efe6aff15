package com.welreno.slzb.netty.model;

import java.io.Serializable;
/**
 * 服务器对一个请求的应答：请求的 key、应答码（CIMConstant.ReturnCode）和说明。
 */
public class ReplyBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String code;
	private String message;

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
}
