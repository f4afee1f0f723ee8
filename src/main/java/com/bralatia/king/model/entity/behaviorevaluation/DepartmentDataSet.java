/*
 * Describes one department with its user count, name, String ID, and a ranking with its change.
 * Each value is held in a plain field with a getter and setter.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

/**
 * 公司信息
 */

public class DepartmentDataSet {

    private int UserCount;
    private String DepartmentName;
    private String DepartmentID;
    /**
     * Ranking and RankingDiff are independent ints; nothing checks the diff against any earlier
     * ranking, and both default to 0 when unset.
     */
    private int Ranking;            //排行
    private int RankingDiff;        //排行变量

    public void setUserCount(int UserCount) {
        this.UserCount = UserCount;
    }

    public void setDepartmentName(String DepartmentName) {
        this.DepartmentName = DepartmentName;
    }

    public void setDepartmentID(String DepartmentID) {
        this.DepartmentID = DepartmentID;
    }

    public int getUserCount() {
        return UserCount;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public String getDepartmentID() {
        return DepartmentID;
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
}
