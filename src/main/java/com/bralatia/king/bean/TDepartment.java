/*
 * Keeps a user's company, department, job and permission values as plain fields with matching
 * accessors. The permission and role values (the two _IsAuthorization fields, IsAdmin and
 * IsLeader) are ints rather than booleans, so callers compare numbers, and each reads 0 until set.
 * TFromParameters embeds one of these as the department of a message sender.
 */
package com.bralatia.king.bean;

/**
 * 描述：用户公司，部门，权限信息
 */
public class TDepartment {
	private int id;
	private int CompanyID; // 公司ID
	private String CompanyName;// 公司名字
	private int Performance_IsAuthorization;// 本部门绩效
	private int JobAbility_IsAuthorization;// 能力建设
	private int IsAdmin;// 是否总管理员
	private String YearPlan_StartMonth;// 开始月
	/**
	 * An int like CompanyID, reading 0 until set; OtherJobsApproval carries a ConfigID int too.
	 */
	private int ConfigID;
	/**
	 * Department IDs are strings here, while the company ID is an int.
	 */
	private String DepartmentID;// 部门ID
	private String DepartmentName;// 部门名字
	private int IsLeader;// 是否领导
	/**
	 * A String like DepartmentID, kept separate from the user's own department fields; LeaderPhone
	 * is the other leader-side value.
	 */
	private String LeaderDepartmentID;
	private String JobName;// 职务名字
	private String LeaderPhone;// 对应的领导电话
	/**
	 * A phone string separate from LeaderPhone; nothing here links the two.
	 */
	private String ConnectPhone;
	/**
	 * Lower-case field name, unlike the rest; its accessors are getUsername and setUsername.
	 */
	private String username; // 用户名字


	public int getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(int companyID) {
		CompanyID = companyID;
	}

	public String getYearPlan_StartMonth() {
		return YearPlan_StartMonth;
	}

	public void setYearPlan_StartMonth(String yearPlan_StartMonth) {
		YearPlan_StartMonth = yearPlan_StartMonth;
	}

	public int getIsAdmin() {
		return IsAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		IsAdmin = isAdmin;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public int getPerformance_IsAuthorization() {
		return Performance_IsAuthorization;
	}

	public void setPerformance_IsAuthorization(int performance_IsAuthorization) {
		Performance_IsAuthorization = performance_IsAuthorization;
	}

	public int getJobAbility_IsAuthorization() {
		return JobAbility_IsAuthorization;
	}

	public void setJobAbility_IsAuthorization(int jobAbility_IsAuthorization) {
		JobAbility_IsAuthorization = jobAbility_IsAuthorization;
	}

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

	public int getIsLeader() {
		return IsLeader;
	}

	public void setIsLeader(int isLeader) {
		IsLeader = isLeader;
	}

	public int getConfigID() {
		return ConfigID;
	}

	public void setConfigID(int configID) {
		ConfigID = configID;
	}

	public String getJobName() {
		return JobName;
	}

	public void setJobName(String jobName) {
		JobName = jobName;
	}

	public String getLeaderPhone() {
		return LeaderPhone;
	}

	public void setLeaderPhone(String leaderPhone) {
		LeaderPhone = leaderPhone;
	}

	public String getLeaderDepartmentID() {
		return LeaderDepartmentID;
	}

	public void setLeaderDepartmentID(String leaderDepartmentID) {
		LeaderDepartmentID = leaderDepartmentID;
	}

	public String getConnectPhone() {
		return ConnectPhone;
	}

	public void setConnectPhone(String connectPhone) {
		ConnectPhone = connectPhone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
