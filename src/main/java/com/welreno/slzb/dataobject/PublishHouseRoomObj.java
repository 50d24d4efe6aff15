package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.Map;

/**
 * One room of a house post: its title, text, picture and the room's form values. The title's getter
 * is spelled getRoomTitlel, as its callers read it.
 */
public class PublishHouseRoomObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String roomTitle;
	private String content;
	private String imgurl;
	private Map<String, Object> roomParam;

	public String getRoomTitlel() {
		return roomTitle;
	}

	public void setRoomTitle(String roomTitle) {
		this.roomTitle = roomTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public Map<String, Object> getRoomParam() {
		return roomParam;
	}

	public void setRoomParam(Map<String, Object> roomParam) {
		this.roomParam = roomParam;
	}
}
