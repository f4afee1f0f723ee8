/*
 * Holds one dated record of a task with its own set of fields: a detail ID, type and title, day,
 * month and time strings, planned and real begin and end times, status and completion fields, and
 * a delay count. It shares no code with DelayData. The list named DelayDataSet in AssignData holds
 * DelayData, not this class. All members are plain getters and setters over private fields that
 * default to 0 or null.
 */
package com.bralatia.king.bean;

public class DelayDataSet {
	/**
	 * Only a detail ID is kept here; unlike DelayData there is no PerformanceID field.
	 */
	private int DetailID;
	private String Type;
	private String Title;
	/**
	 * Day, StrTime and Month are separate strings; nothing here derives one from another or checks
	 * that they agree.
	 */
	private String Day;
	private String StrTime;
	private String Status;
	private String StatusMemo;
	private int FinishValue;
	private int NoFinishType;
	private String FinishMemo;
	private String NoFinishMemoType;
	/**
	 * DelayCount is an int that starts at 0 and changes only through setDelayCount; the bean never
	 * increments it itself.
	 */
	private int DelayCount;
	private String Month;
	private String BeginTime;
	private String EndTime;
	/**
	 * Planned times (BeginTime, EndTime) and real times (ReallyBeginTime, ReallyEndTime) are kept
	 * side by side with no ordering check.
	 */
	private String ReallyBeginTime;
	private String ReallyEndTime;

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

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public String getStrTime() {
		return StrTime;
	}

	public void setStrTime(String strTime) {
		StrTime = strTime;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getStatusMemo() {
		return StatusMemo;
	}

	public void setStatusMemo(String statusMemo) {
		StatusMemo = statusMemo;
	}

	public int getFinishValue() {
		return FinishValue;
	}

	public void setFinishValue(int finishValue) {
		FinishValue = finishValue;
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

	public String getNoFinishMemoType() {
		return NoFinishMemoType;
	}

	public void setNoFinishMemoType(String noFinishMemoType) {
		NoFinishMemoType = noFinishMemoType;
	}

	public int getDelayCount() {
		return DelayCount;
	}

	public void setDelayCount(int delayCount) {
		DelayCount = delayCount;
	}

	public String getMonth() {
		return Month;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getReallyBeginTime() {
		return ReallyBeginTime;
	}

	public void setReallyBeginTime(String reallyBeginTime) {
		ReallyBeginTime = reallyBeginTime;
	}

	public String getReallyEndTime() {
		return ReallyEndTime;
	}

	public void setReallyEndTime(String reallyEndTime) {
		ReallyEndTime = reallyEndTime;
	}
}
