/*
 * Holds one option label plus its checked and edit flags. Five constructors each set a different
 * subset of fields and leave the rest null or false.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class OptionInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String option;
	private boolean isChecked;
	private boolean isEdit;
	private String editoption;
	private String tag;
	/**
	 * isedit is a String kept apart from the boolean isEdit. Only the three-String constructor or
	 * setIsedit writes it, and nothing links the two.
	 */
	private String isedit;

	/**
	 * A boolean or a String second argument picks a different constructor. A null second argument
	 * selects the (String, String) form, since null cannot be a boolean. For example, new
	 * OptionInfo("A", true) leaves tag, isedit and editoption null and isEdit false.
	 */
	public OptionInfo(String option, boolean isChecked) {
		this.option = option;
		this.isChecked = isChecked;
	}
	public OptionInfo(String option) {
		this.option = option;
	}
	public OptionInfo(String option,String tag){
		this.option = option;
		this.tag = tag;
	}
	public OptionInfo(String option,boolean isChecked,boolean isEdit){
		this.option = option;
		this.isChecked = isChecked;
		this.isEdit = isEdit;
	}
	public OptionInfo(String option,String tag,String isedit){
		this.option = option;
		this.tag = tag;
		this.isedit = isedit;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public boolean isEdit() {
		return isEdit;
	}
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	public String getEditoption() {
		return editoption;
	}
	public void setEditoption(String editoption) {
		this.editoption = editoption;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getIsedit() {
		return isedit;
	}
	public void setIsedit(String isedit) {
		this.isedit = isedit;
	}
}
