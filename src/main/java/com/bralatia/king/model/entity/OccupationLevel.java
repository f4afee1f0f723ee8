/*
 * Holds a level-ranking response for a month: status pairs, a level name, and a department list
 * and a user list. Each UserDataSet row carries a person's occupation level and level index,
 * department, job name, monthly and yearly index and score, name, photo URL and phone, all stored
 * as read. Both lists are public fields as well as getter results, so they can be read or replaced
 * directly.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.DepartmentDataSet;

import java.util.ArrayList;

public class OccupationLevel extends BaseModel {
	/**
	 * No annotation, so the key is command as written.
	 */
	private String command;
	@SerializedName("Month")
	private String month;
	/**
	 * errorcode and errordesc have no annotation and use their lowercase field names as keys,
	 * matching the annotated keys used in the sibling classes.
	 */
	private int errorcode;
	private String errordesc;
	@SerializedName("LevelName")
	private String levelName;
	/**
	 * resultcode is a String here, whereas the other response classes in this package read it as
	 * an int.
	 */
	private String resultcode;
	private String resultdesc;
	/**
	 * Public and mutable: callers can swap the whole list without going through the getter, and a
	 * missing key leaves it null.
	 */
	@SerializedName("DepartmentDataSet")
	public ArrayList<DepartmentDataSet> departmentDataSet;
	@SerializedName("UserDataSet")
	public ArrayList<UserDataSet> userDataSet;

	public int getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getResultcode() {
		return resultcode;
	}

	public String getResultdesc() {
		return resultdesc;
	}

	public String getCommand() {
		return command;
	}

	public String getMonth() {
		return month;
	}

	public String getLevelName() {
		return levelName;
	}

	public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
		return departmentDataSet;
	}

	public ArrayList<UserDataSet> getUserDataSet() {
		return userDataSet;
	}

	/**
	 * Each row describes one user; all fields are private with only getters, so rows are read-only
	 * after parsing.
	 */
	public static class UserDataSet extends BaseModel {
		@SerializedName("OccupationLevel")
		private String occupationLevel;
		@SerializedName("LevelIndex")
		private int levelIndex;
		@SerializedName("DepartmentID")
		private String departmentID;
		@SerializedName("JobName")
		private String jobName;
		/**
		 * The month and year index and score values are ints, so a missing key reads as 0 and
		 * cannot be told apart from a real zero.
		 */
		@SerializedName("MonthIndex")
		private int monthIndex;
		@SerializedName("MonthScore")
		private int monthScore;
		@SerializedName("YearIndex")
		private int yearIndex;
		@SerializedName("YearScore")
		private int yearScore;
		@SerializedName("UserName")
		private String userName;
		/**
		 * Kept as the raw String from the response; nothing here checks its form before use.
		 */
		@SerializedName("PhotoUrl")
		private String photoUrl;
		@SerializedName("ConnectPhone")
		private String connectPhone;

		public String getConnectPhone() {
			return connectPhone;
		}

		public String getUserName() {
			return userName;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public int getMonthIndex() {
			return monthIndex;
		}

		public int getMonthScore() {
			return monthScore;
		}

		public int getYearIndex() {
			return yearIndex;
		}

		public int getYearScore() {
			return yearScore;
		}

		public String getOccupationLevel() {
			return occupationLevel;
		}

		public int getLevelIndex() {
			return levelIndex;
		}

		public String getDepartmentID() {
			return departmentID;
		}

		public String getJobName() {
			return jobName;
		}
	}
}
