/*
 * Pairs a user name with a config ID and an authorization flag through plain getters and setters.
 */
package com.bralatia.king.bean;

public class AuthorItem {
	/**
	 * An int, not a boolean, so any value is stored as given; it defaults to 0.
	 */
	private int IsAuthorization;
	private String UserName;
	private int ConfigID;

	public int getIsAuthorization() {
		return IsAuthorization;
	}

	public void setIsAuthorization(int isAuthorization) {
		IsAuthorization = isAuthorization;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getConfigID() {
		return ConfigID;
	}

	public void setConfigID(int configID) {
		ConfigID = configID;
	}

	

}
