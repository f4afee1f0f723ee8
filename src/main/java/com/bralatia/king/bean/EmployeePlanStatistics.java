/*
 * Holds one employee's plan statistics through plain getters and setters: department, phone, name,
 * job, photo URL and counts. An inner Department class holds a department entry with a visibility
 * flag. The counts and the rate are kept as strings, so any arithmetic on them needs parsing
 * first.
 */
package com.bralatia.king.bean;

public class EmployeePlanStatistics {
	private String DepartmentID; // 部门编号
	private String Phone;// 用户编号
	private String UserName;// 用户名
	private String JobName;// 岗位名称
	private String PhotoUrl;
	/**
	 * TotalCount, NoFinishCount and NoFinishRate are not computed here; the rate is stored as
	 * given and is not derived from the two counts.
	 */
	private String TotalCount;// 总点数
	private String NoFinishCount;// 未完成点数
	private String NoFinishRate;// 未完成率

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

	public String getDepartmentID() {
		return DepartmentID;
	}

	public void setDepartmentID(String departmentID) {
		DepartmentID = departmentID;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	public String getNoFinishCount() {
		return NoFinishCount;
	}

	public void setNoFinishCount(String noFinishCount) {
		NoFinishCount = noFinishCount;
	}

	public String getNoFinishRate() {
		return NoFinishRate;
	}

	public void setNoFinishRate(String noFinishRate) {
		NoFinishRate = noFinishRate;
	}

	/**
	 * Department is a non-static inner class, so each instance is tied to an enclosing
	 * EmployeePlanStatistics object and must be created as outer.new Department().
	 */
	public class Department {
		private String DepartmentID; // 部门编号
		private String DepartmentName;// 部门名称
		/**
		 * Defaults to false until setVisibility is called.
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
