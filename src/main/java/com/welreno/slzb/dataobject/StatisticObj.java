/*
 * Serializable bean mapped by afinal's sqlite annotations to the table statistic_api_record. It
 * carries an int id plus string fields: api tag, pfid, channel, type, keyword, click event, card
 * name, share channel, and brand and activity ids and names. Every accessor passes its value
 * through unchanged.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "statistic_api_record")
public class StatisticObj implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private int id;
	private String apitag;
	private String pfid;
	private String channel;
	private String type;
	private String keyword;
	private String clickEvent;
	private String cardname;
	private String sharechannel;
	/**
	 * Brand and activity each come as an id and a name in separate fields. Nothing here keeps each
	 * pair consistent, so a caller that sets one should set the other.
	 */
	private String brandid;
	private String brandname;
	private String activityid;
	private String activityname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getApitag() {
		return apitag;
	}

	public void setApitag(String apitag) {
		this.apitag = apitag;
	}

	public String getPfid() {
		return pfid;
	}

	public void setPfid(String pfid) {
		this.pfid = pfid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getClickEvent() {
		return clickEvent;
	}

	public void setClickEvent(String clickEvent) {
		this.clickEvent = clickEvent;
	}

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public String getSharechannel() {
		return sharechannel;
	}

	public void setSharechannel(String sharechannel) {
		this.sharechannel = sharechannel;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}
}
