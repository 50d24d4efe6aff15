package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 群实体类
 * 
 */
public class GroupObject implements Serializable {

	/**
	 * The fields are public with no accessors, so any code can change them directly.
	 */
	private static final long serialVersionUID = 1L;
	    /** 群名称*/
		public String groupName;
		/** 群id*/
		public String groupId;
		/** 是否选择  (设置群)*/
		public boolean isChecked;
		//若未参与新建群,则显示群中用户头像,群中用户昵称
		/** 群用户头像(3张)*/
		public String userHeads;
		/** 群用户昵称(3个)*/
		public String userNames;
		

}
