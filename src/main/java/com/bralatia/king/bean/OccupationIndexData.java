/*
 * Holds a command response through plain getters and setters: monthly and yearly scores, a job
 * name and level, and lists of month and department data.
 */
package com.bralatia.king.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, and its two lists hold MonthDataSet and DepartmentDataSet, which are Serializable
 * too, so the whole object graph can go through Java serialization.
 */
public class OccupationIndexData implements Serializable{

	private String command;
	/**
	 * resultcode is an int defaulting to 0, so an unset result code and a code of 0 read the same.
	 */
	private int resultcode;
	private String resultdesc;
	private int MonthScore;
	private int YearScore;
	private String JobName;// 岗位名称
	private String OccupationLevel;//岗位级别名称

	/**
	 * The two list fields have no access modifier, so other classes in this package can reach them
	 * directly as well as through the getters and setters.
	 */
	ArrayList<MonthDataSet> MonthDataSet;

	ArrayList<DepartmentDataSet> DepartmentDataSet;

	public int getMonthScore() {
		return MonthScore;
	}

	public void setMonthScore(int monthScore) {
		MonthScore = monthScore;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getYearScore() {
		return YearScore;
	}

	public void setYearScore(int yearScore) {
		YearScore = yearScore;
	}

	public String getResultdesc() {
		return resultdesc;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	public String getOccupationLevel() {
		return OccupationLevel;
	}

	public void setOccupationLevel(String occupationLevel) {
		OccupationLevel = occupationLevel;
	}

	public ArrayList<MonthDataSet> getMonthDataSet() {
		return MonthDataSet;
	}

	public void setMonthDataSet(ArrayList<MonthDataSet> monthDataSet) {
		MonthDataSet = monthDataSet;
	}

	public String getJobName() {
		return JobName;
	}

	public void setJobName(String jobName) {
		JobName = jobName;
	}

	public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
		return DepartmentDataSet;
	}

	public void setDepartmentDataSet(
			ArrayList<DepartmentDataSet> departmentDataSet) {
		DepartmentDataSet = departmentDataSet;
	}

	

}
