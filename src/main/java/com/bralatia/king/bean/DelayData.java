/*
 * Holds the task fields of one item, using the same names and types as the matching fields of
 * AssignData: identifiers, title, target, template, deadline strings, status, completion values
 * and leader-check flags. It has no contact fields and no nested list. AssignData keeps a list of
 * these under its DelayDataSet field. Each field has a plain getter and setter with no checks, and
 * fields default to 0 or null.
 */
package com.bralatia.king.bean;

public class DelayData {
	private int PerformanceID; // 事项ID
	private int DetailID; // 单项ID
	/**
	 * The two leader-check fields match the int flags of the same names in AssignData and default
	 * to 0.
	 */
	private int LeaderNeedCheck;
	private int LeaderIsCheck;
	private String Type; // 事项或单项
	private String Title; // 标题
	private String Target; // 目标
	private String Templet; // 模板
	private String TranDay; // 方便装换成日期格式的日期
	/**
	 * EndTime, ReallyEndTime and EndTimeDesc are stored as separate strings; no setter derives one
	 * from another.
	 */
	private String EndTime;
	private String ReallyEndTime;// 真实结束时间
	private String EndTimeDesc;// 截至时间描述
	private String Status;
	private String StatusMemo;
	/**
	 * FinishValue and NoFinishType are ints that read 0 until set.
	 */
	private int FinishValue;
	private int NoFinishType;
	private String NoFinishMemoType;

	private String FinishMemo;
	private String InsertDateTime;
	private String TempletDateTime;

	/**
	 * The setters store values as given, with no trimming, null checks or range checks.
	 */
	public String getTemplet() {
		return Templet;
	}

	public void setTemplet(String templet) {
		Templet = templet;
	}

	/**
	 * PerformanceID and DetailID are both ints; a DelayData with both unset reports 0 for each.
	 */
	public int getPerformanceID() {
		return PerformanceID;
	}

	public void setPerformanceID(int performanceID) {
		PerformanceID = performanceID;
	}

	public int getDetailID() {
		return DetailID;
	}

	public void setDetailID(int detailID) {
		DetailID = detailID;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getEndTimeDesc() {
		return EndTimeDesc;
	}

	public void setEndTimeDesc(String endTimeDesc) {
		EndTimeDesc = endTimeDesc;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public int getFinishValue() {
		return FinishValue;
	}

	public void setFinishValue(int finishValue) {
		FinishValue = finishValue;
	}

	public String getStatusMemo() {
		return StatusMemo;
	}

	public void setStatusMemo(String statusMemo) {
		StatusMemo = statusMemo;
	}

	public int getNoFinishType() {
		return NoFinishType;
	}

	public void setNoFinishType(int noFinishType) {
		NoFinishType = noFinishType;
	}

	public String getFinishMemo() {
		return FinishMemo;
	}

	public void setFinishMemo(String finishMemo) {
		FinishMemo = finishMemo;
	}

	public String getInsertDateTime() {
		return InsertDateTime;
	}

	public void setInsertDateTime(String insertDateTime) {
		InsertDateTime = insertDateTime;
	}

	public String getTempletDateTime() {
		return TempletDateTime;
	}

	public void setTempletDateTime(String templetDateTime) {
		TempletDateTime = templetDateTime;
	}

	public String getTranDay() {
		return TranDay;
	}

	public void setTranDay(String tranDay) {
		TranDay = tranDay;
	}

	public String getNoFinishMemoType() {
		return NoFinishMemoType;
	}

	public void setNoFinishMemoType(String noFinishMemoType) {
		NoFinishMemoType = noFinishMemoType;
	}

	public String getReallyEndTime() {
		return ReallyEndTime;
	}

	public void setReallyEndTime(String reallyEndTime) {
		ReallyEndTime = reallyEndTime;
	}

	public int getLeaderIsCheck() {
		return LeaderIsCheck;
	}

	public void setLeaderIsCheck(int leaderIsCheck) {
		LeaderIsCheck = leaderIsCheck;
	}

	public int getLeaderNeedCheck() {
		return LeaderNeedCheck;
	}

	public void setLeaderNeedCheck(int leaderNeedCheck) {
		LeaderNeedCheck = leaderNeedCheck;
	}
}
