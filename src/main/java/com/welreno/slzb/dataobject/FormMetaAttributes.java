/*
 * Describes one form field: its display and storage names, its type, its current value as a
 * string, an array or a key-value string, and its cascade settings for linked dropdowns. Field
 * declarations are scattered between the accessors, which Java allows. None of them has an
 * initializer, so their position changes nothing and every field starts as null. Accessors store
 * and return references directly, so arrays and the goods list passed in or out stay shared with
 * the caller. It is Serializable with version id 1, and nested TaskInfo and FormGoods values are
 * written along with it.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * 表单字段属性
 */
public class FormMetaAttributes implements Serializable{
	private static final long serialVersionUID = 1L;
	/**字段展示名*/
	private String attribute_name;
	/**字段数据库表名*/
	private String attribut_physicalname;
	/**字段类型*/
	private String attribute_type;
	/**字符串字段值*/
	private String attribute_stringvalue;
	/**下拉列表*/
	private String[] attribute_arrayvalue;
	/**任务信息*/
	private TaskInfo task_Info;
	/**字段是否必填*/
	private  String isRequired;
	/**补发使用  0禁止编辑  1编辑 */
	private String isedit;
	public String getIsedit() {
		return isedit;
	}
	public void setIsedit(String isedit) {
		this.isedit = isedit;
	}
	public String getAttribut_physicalname() {
		return attribut_physicalname;
	}
	public void setAttribut_physicalname(String attribut_physicalname) {
		this.attribut_physicalname = attribut_physicalname;
	}
	/**
	 * Reads sequence_id_type, which is declared further down the class; a method body can use a
	 * field before its declaration line.
	 */
	public String getSequence_id_type() {
		return sequence_id_type;
	}
	public void setSequence_id_type(String sequence_id_type) {
		this.sequence_id_type = sequence_id_type;
	}
	/**控件显示*/
	private List<FormGoods> goods;
	/**供应商id*/
	private String supplier_id;
	

	public String getEmptytext() {
		return emptytext;
	}
	public void setEmptytext(String emptytext) {
		this.emptytext = emptytext;
	}
	public String getCascadeid() {
		return cascadeid;
	}
	public void setCascadeid(String cascadeid) {
		this.cascadeid = cascadeid;
	}
	/**二维数组*/
	private String[] value_set;
	/**空字符串*/
	private String emptytext;
	/**表单控件id*/
	private String cascadeid;
	/**序列号 指定时间*/
	private String sequence_id_type;
	/**
	 * Returns the stored array itself, so writing an element through the result changes this
	 * object's value set; callers that need their own copy must clone it.
	 */
	public String[] getValue_set() {
		return value_set;
	}
	public void setValue_set(String[] value_set) {
		this.value_set = value_set;
	}
	/**一级表单 类型id*/
	private String first_cascade_id;
	/**二级id*/
	private String second_cascade_id;
	/**
	 * 3级菜单时有id  
	 * 控件类型：1 省市级区联动   2 三级级联下拉框  3 商品类型级联下拉框   
	 * **/
	private String third_cascade_id;
	/**多级联动表单支持的级数*/
	private String cascade_levels;
	/**表单标识 写入表单用 ，如以下几个不可重复：表单标题,备注,日期，图片,复选框,下拉框,单选框*/
	private String datatag;
	
	

	public String getAttribute_name() {
		return attribute_name;
	}
	public void setAttribute_name(String attribute_name) {
		this.attribute_name = attribute_name;
	}
	public String getAttribute_type() {
		return attribute_type;
	}
	public void setAttribute_type(String attribute_type) {
		this.attribute_type = attribute_type;
	}
	public String getAttribute_stringvalue() {
		return attribute_stringvalue;
	}
	public void setAttribute_stringvalue(String attribute_stringvalue) {
		this.attribute_stringvalue = attribute_stringvalue;
	}
	/**
	 * Shares the array the same way as value_set: the array passed to setAttribute_arrayvalue is
	 * kept, not copied, and a null argument is stored as null.
	 */
	public String[] getAttribute_arrayvalue() {
		return attribute_arrayvalue;
	}
	public void setAttribute_arrayvalue(String[] attribute_arrayvalue) {
		this.attribute_arrayvalue = attribute_arrayvalue;
	}
	
	
	public TaskInfo getTask_Info() {
		return task_Info;
	}
	public void setTask_Info(TaskInfo task_Info) {
		this.task_Info = task_Info;
	}
	public String getIsRequired() {
		return isRequired;
	}
	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}
	public List<FormGoods> getGoods() {
		return goods;
	}
	public void setGoods(List<FormGoods> goods) {
		this.goods = goods;
	}
	public String getSupplier_id() {
		return supplier_id;
	}
	public void setSupplier_id(String supplier_id) {
		this.supplier_id = supplier_id;
	}
	public String getFirst_cascade_id() {
		return first_cascade_id;
	}
	public void setFirst_cascade_id(String first_cascade_id) {
		this.first_cascade_id = first_cascade_id;
	}
	public String getSecond_cascade_id() {
		return second_cascade_id;
	}
	public void setSecond_cascade_id(String second_cascade_id) {
		this.second_cascade_id = second_cascade_id;
	}
	public String getThird_cascade_id() {
		return third_cascade_id;
	}
	public void setThird_cascade_id(String third_cascade_id) {
		this.third_cascade_id = third_cascade_id;
	}
	/**
	 * Held as text, so using it as a number, for example "3", means parsing it first; nothing here
	 * checks it against which of the three cascade id fields are set.
	 */
	public String getCascade_levels() {
		return cascade_levels;
	}
	public void setCascade_levels(String cascade_levels) {
		this.cascade_levels = cascade_levels;
	}
	public String getDatatag() {
		return datatag;
	}
	public void setDatatag(String datatag) {
		this.datatag = datatag;
	}
	public String getAttribute_keyvalue() {
		return attribute_keyvalue;
	}
	public void setAttribute_keyvalue(String attribute_keyvalue) {
		this.attribute_keyvalue = attribute_keyvalue;
	}
	/**键值对用于日期控件*/
	private String attribute_keyvalue;
}
