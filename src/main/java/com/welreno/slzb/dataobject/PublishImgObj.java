/*
 * Pairs a string key with a java.io.File; File is serializable, so writing this object stores the
 * path, not the file's contents.
 */
package com.welreno.slzb.dataobject;

import java.io.File;
import java.io.Serializable;

public class PublishImgObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private File file;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
