/*
 * Holds one assigned work item: its identifiers, title, target and template, a set of deadline and
 * timestamp strings, status and completion fields, leader-check flags, contact details for two
 * people, and a list of DelayData records. Every member is a private field with a plain getter and
 * setter, so the bean enforces no invariants, and fields start at 0 or null until set. Date and
 * time values are kept as strings and never parsed here, so their format is whatever the setter
 * receives.
 */
package com.bralatia.king.bean;

import java.util.ArrayList;

public class AssignData {
	private int PerformanceID; // 事项ID
	private int DetailID; // 单项ID
	private String Type; // 事项或单项
	private String Title; // 标题
	private String Target; // 目标
	private String Templet; // 模板
	private String TranDay; // 方便装换成日期格式的日期
	/**
	 * EndTime sits beside ReallyEndTime and EndTimeDesc; the three are independent strings and
	 * nothing here keeps them consistent.
	 */
	private String EndTime;
	private String ReallyEndTime;// 真实结束时间
	private String EndTimeDesc;// 截至时间描述
	/**
	 * Both leader-check fields are ints rather than booleans, so any integer is accepted; they
	 * default to 0.
	 */
	private int LeaderNeedCheck;// 领导是否需要审核
	private int LeaderIsCheck;// 领导是否已审核
	private String Status;
	private String StatusMemo;
	/**
	 * FinishValue and NoFinishType default to 0 until set, so 0 cannot be told apart from a value
	 * never assigned.
	 */
	private int FinishValue;
	private int NoFinishType;
	private String NoFinishMemoType;

	private String FinishMemo;
	private String InsertDateTime;
	private int ConfigID;
	private String TempletDateTime;
	/**
	 * ConnectPhone, UserName and PhotoUrl describe one person and the Assign-prefixed trio
	 * another; they are set separately and nothing links the two sets.
	 */
	private String ConnectPhone;
	private String UserName;
	private String PhotoUrl;
	private String AssignPhone;
	private String AssignUserName;
	private String AssignPhotoUrll;
	private String DelayToNextValue;
	/**
	 * Despite its name this field holds DelayData elements, not instances of the DelayDataSet
	 * class; it stays null until setDelayDataSet is called.
	 */
	private ArrayList<DelayData> DelayDataSet;

	public String getTemplet() {
		return Templet;
	}

	public void setTemplet(String templet) {
		Templet = templet;
	}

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

	public int getConfigID() {
		return ConfigID;
	}

	public void setConfigID(int configID) {
		ConfigID = configID;
	}

	public String getConnectPhone() {
		return ConnectPhone;
	}

	public void setConnectPhone(String connectPhone) {
		ConnectPhone = connectPhone;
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

	public String getAssignPhone() {
		return AssignPhone;
	}

	public void setAssignPhone(String assignPhone) {
		AssignPhone = assignPhone;
	}

	public String getAssignUserName() {
		return AssignUserName;
	}

	public void setAssignUserName(String assignUserName) {
		AssignUserName = assignUserName;
	}

	public String getAssignPhotoUrll() {
		return AssignPhotoUrll;
	}

	public void setAssignPhotoUrll(String assignPhotoUrll) {
		AssignPhotoUrll = assignPhotoUrll;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by this bean; the result
	 * is null if the list was never set.
	 */
	public ArrayList<DelayData> getDelayDataSet() {
		return DelayDataSet;
	}

	/**
	 * Keeps the caller's list reference without copying, so later edits to that list show through
	 * getDelayDataSet.
	 */
	public void setDelayDataSet(ArrayList<DelayData> delayDataSet) {
		DelayDataSet = delayDataSet;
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

	public int getLeaderNeedCheck() {
		return LeaderNeedCheck;
	}

	public void setLeaderNeedCheck(int leaderNeedCheck) {
		LeaderNeedCheck = leaderNeedCheck;
	}

	public int getLeaderIsCheck() {
		return LeaderIsCheck;
	}

	public void setLeaderIsCheck(int leaderIsCheck) {
		LeaderIsCheck = leaderIsCheck;
	}

	public String getReallyEndTime() {
		return ReallyEndTime;
	}

	public void setReallyEndTime(String reallyEndTime) {
		ReallyEndTime = reallyEndTime;
	}

	public String getNoFinishMemoType() {
		return NoFinishMemoType;
	}

	public void setNoFinishMemoType(String noFinishMemoType) {
		NoFinishMemoType = noFinishMemoType;
	}

	public String getDelayToNextValue() {
		return DelayToNextValue;
	}

	public void setDelayToNextValue(String delayToNextValue) {
		DelayToNextValue = delayToNextValue;
	}
	
}
