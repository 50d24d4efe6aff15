/*
 * Describes one chat message in two roles at once. Gson reads and writes it by field name from the
 * server's JSON, and xUtils stores it in the message table under the @Column names. Because the
 * column names are given explicitly but the JSON keys are the field names, renaming a field keeps
 * the table intact yet changes the JSON key it uses. ItemMessage copies twenty of these fields to
 * build a conversation row, and the file, media, listened, acked and offline fields stay only
 * here.
 */
package com.welreno.slzb.netty.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 聊天消息：服务器推送的 JSON（Gson 按字段名读写），也存在本地库 ecommerceb2c.db 的 message 表。
 */
@Table(name = "message")
public class Message implements Serializable {

	/**
	 * Kept fixed so that serialized instances survive compatible field changes; removing it lets
	 * the JVM compute a new value whenever the class shape changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Local database key generated on insert (autoGen); it is separate from mid and is not copied
	 * into ItemMessage.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	// 消息编号，发送方生成
	@Column(name = "mid")
	private String mid;
	// 文本内容；图片、语音、视频、文件为地址
	@Column(name = "content")
	private String content;
	// "0" 普通消息，"999" 被迫下线，以 "9" 开头为系统消息
	@Column(name = "type")
	private String type;
	// 1 图片 2 文本 3 文件 4 语音 5 视频 6 位置 8-12 群通知 100 发布
	@Column(name = "msgType")
	private int msgType;
	@Column(name = "sender")
	private String sender;
	@Column(name = "receiver")
	private String receiver;
	// 新建的消息为建立时刻；收到的消息由 Gson 填入其 JSON 的时间
	@Column(name = "timestamp")
	private long timestamp = System.currentTimeMillis();
	/**
	 * An int flag, copied into ItemMessage unchanged.
	 */
	@Column(name = "isGroup")
	private int isGroup;
	@Column(name = "groupId")
	private String groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "groupUserHeads")
	private String groupUserHeads;
	@Column(name = "groupUserNames")
	private String groupUserNames;
	@Column(name = "fromNickName")
	private String fromNickName;
	@Column(name = "toNickName")
	private String toNickName;
	@Column(name = "fromUserAvatar")
	private String fromUserAvatar;
	@Column(name = "toUserAvatar")
	private String toUserAvatar;
	// 服务器上的文件名
	@Column(name = "file")
	private String file;
	@Column(name = "fileName")
	private String fileName;
	/**
	 * A long, so sizes above Integer.MAX_VALUE bytes (about 2 GiB) still fit.
	 */
	@Column(name = "fileSize")
	private long fileSize;
	@Column(name = "localUrl")
	private String localUrl;
	@Column(name = "localThumb")
	private String localThumb;
	@Column(name = "thumbImage")
	private String thumbImage;
	// 语音、视频时长（秒）
	@Column(name = "length")
	private int length;
	@Column(name = "timelength")
	private int timelength;
	/**
	 * Also a long, unlike the int durations above it.
	 */
	@Column(name = "videoFileLength")
	private long videoFileLength;
	/**
	 * Its getter is isListened(), while the send and offline flags use getIsSend() and
	 * getIsOffline(). Gson reads the fields, not the accessors, so these names do not change the
	 * JSON.
	 */
	@Column(name = "isListened")
	private boolean isListened;
	@Column(name = "isAcked")
	private boolean isAcked;
	// 1 已接收，2 发送失败，3 已发送
	@Column(name = "state")
	private int state;
	@Column(name = "isSend")
	private boolean isSend;
	@Column(name = "isOffline")
	private boolean isOffline;
	/**
	 * Carried on the message and copied into ItemMessage when a row is built, so a new row starts
	 * with whatever count this message held.
	 */
	@Column(name = "unreadMsgCount")
	private int unreadMsgCount;
	// 本机登录账号，本地库按它区分
	@Column(name = "registerId")
	private String registerId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupUserHeads() {
		return groupUserHeads;
	}

	public void setGroupUserHeads(String groupUserHeads) {
		this.groupUserHeads = groupUserHeads;
	}

	public String getGroupUserNames() {
		return groupUserNames;
	}

	public void setGroupUserNames(String groupUserNames) {
		this.groupUserNames = groupUserNames;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public String getFromUserAvatar() {
		return fromUserAvatar;
	}

	public void setFromUserAvatar(String fromUserAvatar) {
		this.fromUserAvatar = fromUserAvatar;
	}

	public String getToUserAvatar() {
		return toUserAvatar;
	}

	public void setToUserAvatar(String toUserAvatar) {
		this.toUserAvatar = toUserAvatar;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getLocalThumb() {
		return localThumb;
	}

	public void setLocalThumb(String localThumb) {
		this.localThumb = localThumb;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getTimelength() {
		return timelength;
	}

	public void setTimelength(int timelength) {
		this.timelength = timelength;
	}

	public long getVideoFileLength() {
		return videoFileLength;
	}

	public void setVideoFileLength(long videoFileLength) {
		this.videoFileLength = videoFileLength;
	}

	public boolean isListened() {
		return isListened;
	}

	/**
	 * Every boolean setter here is named setIsX, even where its getter is isX().
	 */
	public void setIsListened(boolean isListened) {
		this.isListened = isListened;
	}

	public boolean isAcked() {
		return isAcked;
	}

	public void setIsAcked(boolean isAcked) {
		this.isAcked = isAcked;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean getIsSend() {
		return isSend;
	}

	public void setIsSend(boolean isSend) {
		this.isSend = isSend;
	}

	public boolean getIsOffline() {
		return isOffline;
	}

	public void setIsOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public String getRegisterId() {
		return registerId;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}
}
