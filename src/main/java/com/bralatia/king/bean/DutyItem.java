/*
 * Holds a duty title with a template ID and a checked flag.
 */
package com.bralatia.king.bean;

public class DutyItem {
	private int templeID;
	private String DutyTitle;
	private boolean isCheck;

	/**
	 * The getter is isCheck and the setter is setIsCheck; the flag starts false until set.
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getTempleID() {
		return templeID;
	}

	public void setTempleID(int templeID) {
		this.templeID = templeID;
	}

	public String getDutyTitle() {
		return DutyTitle;
	}

	public void setDutyTitle(String dutyTitle) {
		DutyTitle = dutyTitle;
	}

}
