/*
 * Holds one delivery address, with clearance details and list-display values, as a serializable
 * bean. Fields are set through setters or, for the core address parts, through the eight-argument
 * constructor; the rest stay null and choice stays false. Only getDef_addr alters what it returns,
 * by substituting "0" for null. Fields declared between methods behave the same as those declared
 * at the top.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class AddressObj implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String addr_id;
	private String member_id;
	private String area;
	/**
	 * This is a primitive boolean, so a new instance reports false from isChoice until
	 * setChoice(true) is called.
	 */
	private boolean choice;//是否对于订单模块属于选择地址状态

	public String getClearanceCertid() {
		return clearanceCertid;
	}

	public void setClearanceCertid(String clearanceCertid) {
		this.clearanceCertid = clearanceCertid;
	}

	private String clearanceCertid;
	private String clearanceimg; // 清关证件

	private String ident; // 清关状态

	public String getIdent() {
		return ident;
	}

	public void setIdent(String ident) {
		this.ident = ident;
	}

	public String getClearanceimg() {
		return clearanceimg;
	}

	public void setClearanceimg(String clearanceimg) {
		this.clearanceimg = clearanceimg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String status;



	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}
	
	/**
	 * This returns a String despite its is prefix, so JavaBeans introspection does not pair it
	 * with setSelect as a readable property; call it directly.
	 */
	public String isSelect() {
		return isselect;
	}

	public void setSelect(String isselect) {
		this.isselect = isselect;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	private String isselect;
	private String sortLetters;

	public String getAddr_region() {
		return addr_region;
	}

	public void setAddr_region(String addr_region) {
		this.addr_region = addr_region;
	}

	private String addr_region;//省市区
	private String area_id;
	private String addr_area;
	private String zip;
	private String tel;
	private String addr;
	private String time;
	private String def_addr;
	private String name;
	private String day;
	private String mobile;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getAddr_area() {
		return addr_area;
	}

	public void setAddr_area(String addr_area) {
		this.addr_area = addr_area;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * A never-set or null def_addr reads as "0", so callers can compare it with a string literal
	 * without a null check; an empty string is returned unchanged.
	 */
	public String getDef_addr() {
		return def_addr==null ? "0" : def_addr;
	}

	public void setDef_addr(String def_addr) {
		this.def_addr = def_addr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * Leaves every field at its default, so the object can be filled entirely through setters.
	 */
	public AddressObj(){
		
	}
	
	/**
	 * All eight parameters are Strings, so swapping two arguments still compiles. The order is
	 * zip, addr, addr_id, area, name, mobile, addr_area, addr_region, which differs from the field
	 * order. tel, time, day, status and the clearance fields stay null.
	 */
	public AddressObj(String zip, String addr, String addr_id, String area,
			String name, String mobile, String addr_area,String addr_region) {
		super();
		this.zip = zip;
		this.addr = addr;
		this.addr_id = addr_id;
		this.area = area;
		this.name = name;
		this.mobile = mobile;
		this.addr_area = addr_area;
		this.addr_region = addr_region;
	}

	/**
	 * Static accessor for the fixed serial id; it always returns 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
