/*
 * Public fields for one personal-record row; Title and Value start empty, Icon 0, Type 3, IsEdit
 * false.
 */
package com.bralatia.king.bean;

import android.graphics.Bitmap;

/**
 * 描述：个人记录类
 */
public class PersonalNote {

	public Bitmap ImageBitmap;
	public String photoUrl;
	public String Title = "";
	public String Value = "";
	public int Icon = 0;
	public byte Type = 3;
	public boolean IsEdit = false;


}
