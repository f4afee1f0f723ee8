/*
 * Holds the response for one year's detail: a command, result code and description, the occupation
 * level and job name, and two lists of YearDataSet and DepartmentDataSet entries. Accessors only
 * read or replace fields, and setters keep the caller's list reference, so later changes to that
 * list show through this object.
 */
package com.bralatia.king.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：一年的详细情况
 */
public class OccupationYearData implements Serializable {

	private String command;
	private String resultdesc;
	private int resultcode;
	private String OccupationLevel;
    /**
     * Package-private, so same-package code can reach it without the accessors. For Java
     * serialization of a filled instance, the YearDataSet elements must be Serializable too.
     */
    ArrayList<YearDataSet> YearDataSet;
	private String JobName;
	ArrayList<DepartmentDataSet> DepartmentDataSet;
	
	

	public String getCommand() {
		return command;
	}



	public void setCommand(String command) {
		this.command = command;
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



	public ArrayList<YearDataSet> getYearDataSet() {
		return YearDataSet;
	}



	public void setYearDataSet(ArrayList<YearDataSet> YearDataSet) {
		this.YearDataSet = YearDataSet;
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
