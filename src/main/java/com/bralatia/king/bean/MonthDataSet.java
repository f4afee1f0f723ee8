/*
 * Holds one month's scores with plain getters and setters: an overall int score, six level scores
 * kept as strings, and a list of department ranking rows.
 */
package com.bralatia.king.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so it can sit in the list held by OccupationIndexData. Serializing it also
 * serializes its DepartmentDataSet elements, which implement Serializable themselves.
 */
public class MonthDataSet  implements Serializable{
	String Month;
	int Score;
	String Level1Score;
	String Level2Score;
	String Level3Score;
	String Level4Score;
	String Level5Score;
	String Level6Score;
	
	/**
	 * The field shares its name with its element type; Java keeps variable and type names apart,
	 * so DepartmentDataSet inside the generic parameter still means the class.
	 */
	ArrayList<DepartmentDataSet> DepartmentDataSet;

	public String getMonth() {
		return Month;
	}

	public int getScore() {
		return Score;
	}

	public String getLevel1Score() {
		return Level1Score;
	}

	public String getLevel2Score() {
		return Level2Score;
	}

	public String getLevel3Score() {
		return Level3Score;
	}

	public String getLevel4Score() {
		return Level4Score;
	}

	public String getLevel5Score() {
		return Level5Score;
	}

	public String getLevel6Score() {
		return Level6Score;
	}

	public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
		return DepartmentDataSet;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public void setScore(int score) {
		Score = score;
	}

	public void setLevel1Score(String level1Score) {
		Level1Score = level1Score;
	}

	public void setLevel2Score(String level2Score) {
		Level2Score = level2Score;
	}

	public void setLevel3Score(String level3Score) {
		Level3Score = level3Score;
	}

	public void setLevel4Score(String level4Score) {
		Level4Score = level4Score;
	}

	public void setLevel5Score(String level5Score) {
		Level5Score = level5Score;
	}

	public void setLevel6Score(String level6Score) {
		Level6Score = level6Score;
	}

	/**
	 * Stores the caller's list reference, not a copy.
	 */
	public void setDepartmentDataSet(
			ArrayList<DepartmentDataSet> departmentDataSet) {
		DepartmentDataSet = departmentDataSet;
	}

}
