/*
 * Holds one department's ranking row through plain getters and setters: ID, name, user count,
 * yearly and current ranking, and a ranking difference.
 */
package com.bralatia.king.bean;

import java.io.Serializable;

/**
 * Implements Serializable because MonthDataSet and OccupationIndexData, both Serializable, hold
 * lists of this type. Java serialization of those objects needs every element to be serializable
 * too.
 */
public class DepartmentDataSet  implements Serializable{
	String DepartmentID;
	int YearRanking;
	int Ranking;
	int RankingDiff;
	String DepartmentName;
	int UserCount;
	public String getDepartmentID() {
		return DepartmentID;
	}
	public void setDepartmentID(String departmentID) {
		DepartmentID = departmentID;
	}
	public int getYearRanking() {
		return YearRanking;
	}
	public void setYearRanking(int yearRanking) {
		YearRanking = yearRanking;
	}
	public int getRanking() {
		return Ranking;
	}
	public void setRanking(int ranking) {
		Ranking = ranking;
	}
	public int getRankingDiff() {
		return RankingDiff;
	}
	public void setRankingDiff(int rankingDiff) {
		RankingDiff = rankingDiff;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	public int getUserCount() {
		return UserCount;
	}
	public void setUserCount(int userCount) {
		UserCount = userCount;
	}
	
	
}
