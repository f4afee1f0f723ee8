/*
 * Holds the approval record for one other job, keyed by ConfigID and JobName, with two review
 * stages: a summary stage (level, memo, date-time) and a leader stage that also records the
 * leader's user name. Every value is a plain field with a getter and setter and no checks.
 */
package com.bralatia.king.bean;

/**
 * 描述：其他职务审核
 */
public class OtherJobsApproval {
	/**
	 * An int, so it reads 0 until set; the level and date-time fields are kept as strings and are
	 * never parsed or compared here.
	 */
	private int ConfigID;
	private String JobName;
	private String SummaryLevel;
	private String SummaryMemo;
	private String SummaryDateTime;
	private String LeaderUserName;
	private String LeaderLevel;
	private String LeaderMemo;
	private String LeaderDateTime;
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

}
