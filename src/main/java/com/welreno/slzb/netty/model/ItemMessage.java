package com.welreno.slzb.netty.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 会话列表的一行：单聊按 (sender, registerId)，群聊按 (groupId, registerId) 对应一行，
 * 记最后一条消息的内容与时间、未读数、双方头像昵称和群信息。存在本地库的 item_message 表。
 */
@Table(name = "item_message")
public class ItemMessage implements Serializable {

	/**
	 * Fixed so that an instance serialized before a compatible field change still deserializes;
	 * without it the JVM derives a value from the class shape and a change would reject older
	 * data.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the database (autoGen), so neither constructor sets it and a new instance holds
	 * 0 until it is stored.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "mid")
	private String mid;
	@Column(name = "sender")
	private String sender;
	@Column(name = "receiver")
	private String receiver;
	@Column(name = "content")
	private String content;
	@Column(name = "type")
	private String type;
	@Column(name = "msgType")
	private int msgType;
	@Column(name = "timestamp")
	private long timestamp;
	@Column(name = "state")
	private int state;
	@Column(name = "isSend")
	private boolean isSend;
	/**
	 * Copied as is from the Message, and nothing in this class raises or clears it, so callers
	 * must keep the count up to date themselves.
	 */
	@Column(name = "unreadMsgCount")
	private int unreadMsgCount;
	@Column(name = "fromNickName")
	private String fromNickName;
	@Column(name = "toNickName")
	private String toNickName;
	@Column(name = "fromUserAvatar")
	private String fromUserAvatar;
	@Column(name = "toUserAvatar")
	private String toUserAvatar;
	/**
	 * An int flag rather than a boolean, matching Message, so the copy needs no conversion.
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
	@Column(name = "registerId")
	private String registerId;

	/**
	 * Needed because declaring the Message constructor removes Java's implicit no-argument one,
	 * and the database layer and setter-based callers still build empty instances.
	 */
	public ItemMessage() {
	}

	/**
	 * Copies twenty fields one by one, and a null message throws NullPointerException at the first
	 * getter. Adding a column here also needs a line in this constructor, or rows built from
	 * messages leave it at its default.
	 */
	public ItemMessage(Message message) {
		this.mid = message.getMid();
		this.sender = message.getSender();
		this.receiver = message.getReceiver();
		this.content = message.getContent();
		this.type = message.getType();
		this.msgType = message.getMsgType();
		this.timestamp = message.getTimestamp();
		this.state = message.getState();
		this.isSend = message.getIsSend();
		this.unreadMsgCount = message.getUnreadMsgCount();
		this.fromNickName = message.getFromNickName();
		this.toNickName = message.getToNickName();
		this.fromUserAvatar = message.getFromUserAvatar();
		this.toUserAvatar = message.getToUserAvatar();
		// isGroup decides which pair in the class comment names the row, groupId or sender, and it
		// is copied as the same int.
		this.isGroup = message.getIsGroup();
		this.groupId = message.getGroupId();
		this.groupName = message.getGroupName();
		this.groupUserHeads = message.getGroupUserHeads();
		this.groupUserNames = message.getGroupUserNames();
		this.registerId = message.getRegisterId();
	}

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

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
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

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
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

	public String getRegisterId() {
		return registerId;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}
}
