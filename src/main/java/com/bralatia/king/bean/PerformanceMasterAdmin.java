/*
 * Holds one performance record for admin handling: who it belongs to (name, phone, photo,
 * department, job), its month and status, and the results of each stage: the person's summary, the
 * leader's review, an optional complaint and the personnel department's review. Submission type
 * and delay memo, a Templet with its value, and a command string sit alongside. Each field has one
 * getter and setter that store values as given, with no validation or cross-field checks.
 */
package com.bralatia.king.bean;

/**
 * 描述：绩效综合管理
 */
public class PerformanceMasterAdmin {
	/**
	 * An int, so it reads 0 until set; it is the only numeric key here, and PlanBox entries carry
	 * a field of the same name.
	 */
	private int PerformanceID;
	private String JobName;
	/**
	 * Status and Month are free strings with no format or allowed set enforced, so any comparison
	 * must match the exact text the data source sends.
	 */
	private String Status;
	private String Month;
	private String UserName;
	private String Phone;
	private String PhotoUrl;
	private String DepartmentName;
	/**
	 * Each review stage keeps a level, a memo and a date-time as three separate strings; nothing
	 * ties them together, so a level can be set without its time.
	 */
	private String SummaryLevel;
	private String SummaryMemo;
	private String SummaryDateTime;
	private String LeaderUserName;
	private String LeaderLevel;
	private String LeaderMemo;
	private String LeaderDateTime;
	/**
	 * The only int flag here, reading 0 until set; the complaint memo and date-time beside it are
	 * independent strings.
	 */
	private int IsComplain;
	private String ComplainMemo;
	private String ComplainDateTime;
	private String PersonnelDepartmentLevel;
	private String PersonnelDepartmentMemo;
	private String PersonnelDepartmentDateTime;
	/**
	 * SubmitType and SubmitDelayMemo are stored separately, so setting one never clears or fills
	 * the other.
	 */
	private String SubmitType;
	private String SubmitDelayMemo;
	private String SummaryType;
	/**
	 * Templet and TempletValue are separate strings with their own accessors; this class does not
	 * link or check one against the other.
	 */
	private String Templet;
	private String TempletValue;
	/**
	 * Declared last, but its getter and setter come first in the accessor list.
	 */
	private String command;
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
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
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	public String getJobName() {
		return JobName;
	}
	public void setJobName(String jobName) {
		JobName = jobName;
	}
	public int getPerformanceID() {
		return PerformanceID;
	}
	public void setPerformanceID(int performanceID) {
		PerformanceID = performanceID;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getMonth() {
		return Month;
	}
	public void setMonth(String month) {
		Month = month;
	}
	public String getSummaryLevel() {
		return SummaryLevel;
	}
	public void setSummaryLevel(String summaryLevel) {
		SummaryLevel = summaryLevel;
	}
	public String getSummaryMemo() {
		return SummaryMemo;
	}
	public void setSummaryMemo(String summaryMemo) {
		SummaryMemo = summaryMemo;
	}
	public String getSummaryDateTime() {
		return SummaryDateTime;
	}
	public void setSummaryDateTime(String summaryDateTime) {
		SummaryDateTime = summaryDateTime;
	}
	public String getLeaderUserName() {
		return LeaderUserName;
	}
	public void setLeaderUserName(String leaderUserName) {
		LeaderUserName = leaderUserName;
	}
	public String getLeaderLevel() {
		return LeaderLevel;
	}
	public void setLeaderLevel(String leaderLevel) {
		LeaderLevel = leaderLevel;
	}
	public String getLeaderMemo() {
		return LeaderMemo;
	}
	public void setLeaderMemo(String leaderMemo) {
		LeaderMemo = leaderMemo;
	}
	public String getLeaderDateTime() {
		return LeaderDateTime;
	}
	public void setLeaderDateTime(String leaderDateTime) {
		LeaderDateTime = leaderDateTime;
	}
	public int getIsComplain() {
		return IsComplain;
	}
	public void setIsComplain(int isComplain) {
		IsComplain = isComplain;
	}
	public String getComplainMemo() {
		return ComplainMemo;
	}
	public void setComplainMemo(String complainMemo) {
		ComplainMemo = complainMemo;
	}
	public String getComplainDateTime() {
		return ComplainDateTime;
	}
	public void setComplainDateTime(String complainDateTime) {
		ComplainDateTime = complainDateTime;
	}
	public String getPersonnelDepartmentLevel() {
		return PersonnelDepartmentLevel;
	}
	public void setPersonnelDepartmentLevel(String personnelDepartmentLevel) {
		PersonnelDepartmentLevel = personnelDepartmentLevel;
	}
	public String getPersonnelDepartmentMemo() {
		return PersonnelDepartmentMemo;
	}
	public void setPersonnelDepartmentMemo(String personnelDepartmentMemo) {
		PersonnelDepartmentMemo = personnelDepartmentMemo;
	}
	public String getPersonnelDepartmentDateTime() {
		return PersonnelDepartmentDateTime;
	}
	public void setPersonnelDepartmentDateTime(String personnelDepartmentDateTime) {
		PersonnelDepartmentDateTime = personnelDepartmentDateTime;
	}
	public String getSubmitType() {
		return SubmitType;
	}
	public void setSubmitType(String submitType) {
		SubmitType = submitType;
	}
	public String getSubmitDelayMemo() {
		return SubmitDelayMemo;
	}
	public void setSubmitDelayMemo(String submitDelayMemo) {
		SubmitDelayMemo = submitDelayMemo;
	}
	public String getSummaryType() {
		return SummaryType;
	}
	public void setSummaryType(String summaryType) {
		SummaryType = summaryType;
	}
	public String getTemplet() {
		return Templet;
	}
	public void setTemplet(String templet) {
		Templet = templet;
	}
	public String getTempletValue() {
		return TempletValue;
	}
	public void setTempletValue(String templetValue) {
		TempletValue = templetValue;
	}
	
	

}
