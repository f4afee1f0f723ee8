/*
 * Carries the evaluation home-page score summary: an overall Score, leader, colleague and self
 * scores, six per-level scores with six matching integer Diff values, the open and close times,
 * the Month and Status strings, and lists of detail users, departments and months. All members are
 * plain accessors without validation. Four score fields have two setters each, one taking int and
 * one taking double, and both overloads write the same double field.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

import com.bralatia.king.model.entity.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 评测首页得分数据集
 */

public class BehaviorEvaluationIndexDataSet extends BaseModel {

    /**
     * The six Diff fields are set independently of the Level scores; nothing here computes a Diff
     * from two scores, so each holds whatever its setter was last given, 0 by default.
     */
    private int Level1Diff;
    private int Level2Diff;
    private int Level3Diff;
    private int Level4Diff;
    private int Level5Diff;
    private int Level6Diff;
    /**
     * Open and close times are kept as Strings, so no parsing or ordering happens here; a close
     * time earlier than the open time is stored without complaint.
     */
    private String CloseDateTime;
    private String OpenDateTime;
    private String command;
    private int resultcode;
    private String resultdesc;
    private double LeaderScore;
    private int MasterID;
    private double Score;
    private String Month;
    private double ColleagueScore;
    private double Level1Score;
    private double Level2Score;
    private double Level3Score;
    private double Level4Score;
    private double Level5Score;
    private double Level6Score;
    private double SelfScore;
    /**
     * Status and Month are free-form Strings; this class enforces no set of allowed values.
     */
    private String Status;
    /**
     * DetailDataSet is declared as List while the department and month lists are declared as
     * ArrayList. Their setters therefore accept only ArrayList values, and a list whose static
     * type is List, such as one from List.of, won't compile there.
     */
    private List<UserDataSet> DetailDataSet;
    private ArrayList<DepartmentDataSet> DepartmentDataSet;
    private ArrayList<MonthDataSet> MonthDataSet;

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    /**
     * An int argument picks this overload over the double one and is widened, so setLeaderScore(7)
     * stores 7.0, the same as setLeaderScore(7.0) would, and getLeaderScore returns 7.0.
     */
    public void setLeaderScore(int LeaderScore) {
        this.LeaderScore = LeaderScore;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    public void setMonth(String Month) {
        this.Month = Month;
    }

    public void setColleagueScore(int ColleagueScore) {
        this.ColleagueScore = ColleagueScore;
    }

    public void setMasterID(int MasterID) {
        this.MasterID = MasterID;
    }

    /**
     * Only Level2Score and Level3Score have int overloads among the level scores. For Level1, 4, 5
     * and 6, an int argument is widened at the call to reach the double setter, so the stored
     * value is the same either way.
     */
    public void setLevel2Score(int Level2Score) {
        this.Level2Score = Level2Score;
    }

    public void setLevel3Score(int Level3Score) {
        this.Level3Score = Level3Score;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getCloseDateTime() {
        return CloseDateTime;
    }

    public void setCloseDateTime(String closeDateTime) {
        CloseDateTime = closeDateTime;
    }

    public double getColleagueScore() {
        return ColleagueScore;
    }

    public void setColleagueScore(double colleagueScore) {
        ColleagueScore = colleagueScore;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public List<UserDataSet> getDetailDataSet() {
        return DetailDataSet;
    }

    /**
     * The list reference is stored, not copied, so changes the caller later makes to it are
     * visible through getDetailDataSet.
     */
    public void setDetailDataSet(List<UserDataSet> DetailDataSet) {
        this.DetailDataSet = DetailDataSet;
    }

    public double getLeaderScore() {
        return LeaderScore;
    }

    public void setLeaderScore(double leaderScore) {
        LeaderScore = leaderScore;
    }

    public double getLevel1Score() {
        return Level1Score;
    }

    public void setLevel1Score(double level1Score) {
        Level1Score = level1Score;
    }

    public double getLevel2Score() {
        return Level2Score;
    }

    public void setLevel2Score(double level2Score) {
        Level2Score = level2Score;
    }

    public double getLevel3Score() {
        return Level3Score;
    }

    public void setLevel3Score(double level3Score) {
        Level3Score = level3Score;
    }

    public double getLevel4Score() {
        return Level4Score;
    }

    public void setLevel4Score(double level4Score) {
        Level4Score = level4Score;
    }

    public double getLevel5Score() {
        return Level5Score;
    }

    public void setLevel5Score(double level5Score) {
        Level5Score = level5Score;
    }

    public double getLevel6Score() {
        return Level6Score;
    }

    public void setLevel6Score(double level6Score) {
        Level6Score = level6Score;
    }

    public int getMasterID() {
        return MasterID;
    }

    public String getMonth() {
        return Month;
    }

    public String getOpenDateTime() {
        return OpenDateTime;
    }

    public void setOpenDateTime(String openDateTime) {
        OpenDateTime = openDateTime;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public double getScore() {
        return Score;
    }

    public void setScore(double score) {
        Score = score;
    }

    public double getSelfScore() {
        return SelfScore;
    }

    public void setSelfScore(double selfScore) {
        SelfScore = selfScore;
    }

    public String getStatus() {
        return Status;
    }

    public int getLevel1Diff() {
        return Level1Diff;
    }

    public void setLevel1Diff(int level1Diff) {
        Level1Diff = level1Diff;
    }

    public int getLevel2Diff() {
        return Level2Diff;
    }

    public void setLevel2Diff(int level2Diff) {
        Level2Diff = level2Diff;
    }

    public int getLevel3Diff() {
        return Level3Diff;
    }

    public void setLevel3Diff(int level3Diff) {
        Level3Diff = level3Diff;
    }

    public int getLevel4Diff() {
        return Level4Diff;
    }

    public void setLevel4Diff(int level4Diff) {
        Level4Diff = level4Diff;
    }

    public int getLevel5Diff() {
        return Level5Diff;
    }

    public void setLevel5Diff(int level5Diff) {
        Level5Diff = level5Diff;
    }

    public int getLevel6Diff() {
        return Level6Diff;
    }

    public void setLevel6Diff(int level6Diff) {
        Level6Diff = level6Diff;
    }

    public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
        return DepartmentDataSet;
    }

    public void setDepartmentDataSet(ArrayList<DepartmentDataSet> departmentDataSet) {
        DepartmentDataSet = departmentDataSet;
    }

    public ArrayList<MonthDataSet> getMonthDataSet() {
        return MonthDataSet;
    }

    public void setMonthDataSet(ArrayList<MonthDataSet> monthDataSet) {
        MonthDataSet = monthDataSet;
    }
}
