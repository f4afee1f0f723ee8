/*
 * Holds one year's scoring: the year, an int total, six per-level scores kept as strings, a begin
 * month, and lists of MonthDataSet and DepartmentDataSet entries, each with a plain getter and
 * setter. Being Serializable, an instance serializes only if those list element types are
 * serializable too. Fields are package-private, so classes in this package can bypass the
 * accessors.
 */
package com.bralatia.king.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class YearDataSet implements Serializable {
	String Year;//年份
	/**
	 * An int while the level scores are strings, so an unset Score reads 0 but an unset level
	 * score reads null.
	 */
	int Score;//总分
	String Level6Score;//六级成绩
	String Level5Score;//五级成绩
	String Level4Score;//四级成绩
	String Level3Score;//三级成绩
	String Level2Score;//二级成绩
	String Level1Score;//一级成绩
	String BeginMonth;
	/**
	 * The field shares its name with its element type; in type positions the name means the class,
	 * in expressions the field.
	 */
	ArrayList<MonthDataSet> MonthDataSet ;
	public ArrayList<MonthDataSet> getMonthDataSet() {
		return MonthDataSet;
	}

	public void setMonthDataSet(ArrayList<MonthDataSet> monthDataSet) {
		MonthDataSet = monthDataSet;
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}

	public int getScore() {
		return Score;
	}

	ArrayList<DepartmentDataSet> DepartmentDataSet ;

	public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
		return DepartmentDataSet;
	}

	public void setDepartmentDataSet(ArrayList<DepartmentDataSet> departmentDataSet) {
		DepartmentDataSet = departmentDataSet;
	}

	public String getLevel6Score() {
		return Level6Score;
	}

	public void setLevel6Score(String level6Score) {
		Level6Score = level6Score;
	}

	public String getBeginMonth() {
		return BeginMonth;
	}

	public void setBeginMonth(String month) {
		BeginMonth=month;
	}

	public String getLevel5Score() {
		return Level5Score;
	}

	public void setLevel5Score(String level5Score) {
		Level5Score = level5Score;
	}

	public String getLevel4Score() {
		return Level4Score;
	}

	public void setLevel4Score(String level4Score) {
		Level4Score = level4Score;
	}

	public String getLevel3Score() {
		return Level3Score;
	}

	public void setLevel3Score(String level3Score) {
		Level3Score = level3Score;
	}

	public String getLevel2Score() {
		return Level2Score;
	}

	public void setLevel2Score(String level2Score) {
		Level2Score = level2Score;
	}

	public String getLevel1Score() {
		return Level1Score;
	}

	public void setLevel1Score(String level1Score) {
		Level1Score = level1Score;
	}

	public void setScore(int score) {
		Score = score;
	}


}
