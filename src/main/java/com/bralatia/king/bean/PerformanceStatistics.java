/*
 * Holds one person's row for performance statistics: identity (phone, name, job, photo, department
 * ID), the summary type, the level and date-time reached at the summary, leader and
 * personnel-department stages, and the complaint flag. The nested Department class carries an ID,
 * a name and a visibility flag for a department entry. Fields are set and read only through plain
 * accessors.
 */
package com.bralatia.king.bean;

/**
 * 描述：绩效统计种类
 */
public class PerformanceStatistics {
	private String Phone;
	private String UserName;
	private String JobName;
	private String PhotoUrl;
	/**
	 * Kept as a String, not an int, matching the String DepartmentID in Department and in
	 * TDepartment.
	 */
	private String DepartmentID;
	private String SummaryLevel;
	private String SummaryDateTime;
	private String LeaderLevel;
	private String LeaderDateTime;
	private String LeaderUserName;
	private String SummaryType;
	private String PersonnelDepartmentLevel;
	private String PersonnelDepartmentDateTime;
	/**
	 * An int that reads 0 until set; no other meaning is given to its values here.
	 */
	private int IsComplain;
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getJobName() {
		return JobName;
	}
	public void setJobName(String jobName) {
		JobName = jobName;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getDepartmentID() {
		return DepartmentID;
	}
	public void setDepartmentID(String departmentID) {
		DepartmentID = departmentID;
	}
	public String getSummaryLevel() {
		return SummaryLevel;
	}
	public void setSummaryLevel(String summaryLevel) {
		SummaryLevel = summaryLevel;
	}
	public String getSummaryDateTime() {
		return SummaryDateTime;
	}
	public void setSummaryDateTime(String summaryDateTime) {
		SummaryDateTime = summaryDateTime;
	}
	public String getLeaderLevel() {
		return LeaderLevel;
	}
	public void setLeaderLevel(String leaderLevel) {
		LeaderLevel = leaderLevel;
	}
	public String getLeaderDateTime() {
		return LeaderDateTime;
	}
	public void setLeaderDateTime(String leaderDateTime) {
		LeaderDateTime = leaderDateTime;
	}
	public String getLeaderUserName() {
		return LeaderUserName;
	}
	public void setLeaderUserName(String leaderUserName) {
		LeaderUserName = leaderUserName;
	}
	public String getSummaryType() {
		return SummaryType;
	}
	public void setSummaryType(String summaryType) {
		SummaryType = summaryType;
	}
	public String getPersonnelDepartmentLevel() {
		return PersonnelDepartmentLevel;
	}
	public void setPersonnelDepartmentLevel(String personnelDepartmentLevel) {
		PersonnelDepartmentLevel = personnelDepartmentLevel;
	}
	public String getPersonnelDepartmentDateTime() {
		return PersonnelDepartmentDateTime;
	}
	public void setPersonnelDepartmentDateTime(String personnelDepartmentDateTime) {
		PersonnelDepartmentDateTime = personnelDepartmentDateTime;
	}
	public int getIsComplain() {
		return IsComplain;
	}
	public void setIsComplain(int isComplain) {
		IsComplain = isComplain;
	}
	
	/**
	 * A non-static inner class, so creating one needs an enclosing instance, as in stats.new
	 * Department(). Its own DepartmentID field hides the outer one, which inner code would reach
	 * as PerformanceStatistics.this.DepartmentID.
	 */
	public class Department{
		private String DepartmentID;
		private String DepartmentName;
		/**
		 * Defaults to false. Its accessors are named isVisibility and setVisibility, so bean-style
		 * tools see a property called visibility.
		 */
		private boolean isVisibility;
		
		public String getDepartmentID() {
			return DepartmentID;
		}
		public void setDepartmentID(String departmentID) {
			DepartmentID = departmentID;
		}
		public String getDepartmentName() {
			return DepartmentName;
		}
		public void setDepartmentName(String departmentName) {
			DepartmentName = departmentName;
		}
		public boolean isVisibility() {
			return isVisibility;
		}
		public void setVisibility(boolean isVisibility) {
			this.isVisibility = isVisibility;
		}
	}
}
