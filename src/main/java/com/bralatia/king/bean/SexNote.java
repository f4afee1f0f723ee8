/*
 * One gender choice with a Type, Title, Icon and selection flag; it starts unselected.
 */
package com.bralatia.king.bean;

/**
 * 描述：选择性别
 */
public class SexNote {
	
	public int Type=1;
	public String Title="";
	public int Icon=0;
	/**
	 * 是否选中
	 */
	public boolean IsSelect=false;
	
}
