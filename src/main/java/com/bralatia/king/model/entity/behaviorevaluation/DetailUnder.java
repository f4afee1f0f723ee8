/*
 * Holds one evaluation record as plain fields, each with a getter and a setter and no logic of its
 * own. The fields are several double scores, six numbered level scores with six numbered int
 * differences, date and status text, and three nested lists. Data goes in only through the setters
 * and comes out through the getters. Nothing here derives one field from another, so a caller that
 * changes one value must set any other value it wants changed as well.
 */
package com.bralatia.king.model.entity.behaviorevaluation;

import java.util.ArrayList;
import java.util.List;

public class DetailUnder {
    /**
     * Numeric fields that are never set read as 0 or 0.0, and reference fields read as null, so a
     * missing value and a real zero look the same to anyone reading this object.
     */
    private String Month;
    private double ColleagueScore;
    private int MasterID;
    private double Level2Score;
    private double Level3Score;
    private String Status;
    private String OpenDateTime;
    private double SelfScore;
    /**
     * Elements are the UserDataSet class from this package. The setter stores the given list
     * reference rather than a copy, so later changes the caller makes to that list also show up
     * here.
     */
    private List<UserDataSet> DetailDataSet;
    private String command;
    private String CloseDateTime;
    private double Level5Score;
    private double Level4Score;
    private double Level6Score;
    /**
     * Score is its own field and is not computed from the self, colleague, leader or level scores,
     * which are each set separately.
     */
    private double Score;
    private double Level1Score;
    private int resultcode;
    private String resultdesc;
    private double LeaderScore;
    /**
     * The field has the same simple name as its element type. Inside the generic argument the name
     * means the class, but in an expression inside this class it means the field, so
     * DepartmentDataSet.x() written here would bind to the field.
     */
    private ArrayList<DepartmentDataSet> DepartmentDataSet;
    private String DepartmentName;
    private String JobName;
    private String PhotoUrl;
    private String UserName;
    /**
     * The six Diff fields are ints while the matching level scores are doubles, and nothing here
     * ties a Diff to its score, so the caller sets both.
     */
    private int Level1Diff;
    private int Level2Diff;
    private int Level3Diff;
    private int Level4Diff;
    private int Level5Diff;
    private int Level6Diff;
    /**
     * Each MonthDataSet entry has its own Month, MasterID, Score and DepartmentDataSet list, with
     * the same names as fields on this class; the two levels hold separate values and no setter
     * keeps them in step.
     */
    private ArrayList<MonthDataSet> MonthDataSet;

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public void setLeaderScore(double LeaderScore) {
        this.LeaderScore = LeaderScore;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    public void setMonth(String Month) {
        // The parameter has the same name as the field, so this. is what makes the assignment
        // reach the field; without it the parameter would be assigned to itself and the field
        // would not change.
        this.Month = Month;
    }

    public void setColleagueScore(double ColleagueScore) {
        this.ColleagueScore = ColleagueScore;
    }

    public void setMasterID(int MasterID) {
        this.MasterID = MasterID;
    }

    public void setLevel2Score(double Level2Score) {
        this.Level2Score = Level2Score;
    }

    public void setLevel3Score(double Level3Score) {
        this.Level3Score = Level3Score;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public void setOpenDateTime(String OpenDateTime) {
        this.OpenDateTime = OpenDateTime;
    }

    public void setSelfScore(double SelfScore) {
        this.SelfScore = SelfScore;
    }

    public void setDetailDataSet(List<UserDataSet> DetailDataSet) {
        this.DetailDataSet = DetailDataSet;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCloseDateTime(String CloseDateTime) {
        this.CloseDateTime = CloseDateTime;
    }

    public void setLevel5Score(double Level5Score) {
        this.Level5Score = Level5Score;
    }

    public void setLevel4Score(double Level4Score) {
        this.Level4Score = Level4Score;
    }

    public void setLevel6Score(double Level6Score) {
        this.Level6Score = Level6Score;
    }

    public void setScore(double Score) {
        this.Score = Score;
    }

    public void setLevel1Score(double Level1Score) {
        this.Level1Score = Level1Score;
    }

    public int getResultcode() {
        return resultcode;
    }

    public double getLeaderScore() {
        return LeaderScore;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public String getMonth() {
        return Month;
    }

    public double getColleagueScore() {
        return ColleagueScore;
    }

    public int getMasterID() {
        return MasterID;
    }

    public double getLevel2Score() {
        return Level2Score;
    }

    public double getLevel3Score() {
        return Level3Score;
    }

    public String getStatus() {
        return Status;
    }

    public String getOpenDateTime() {
        return OpenDateTime;
    }

    public double getSelfScore() {
        return SelfScore;
    }

    public List<UserDataSet> getDetailDataSet() {
        return DetailDataSet;
    }

    public String getCommand() {
        return command;
    }

    public String getCloseDateTime() {
        return CloseDateTime;
    }

    public double getLevel5Score() {
        return Level5Score;
    }

    public double getLevel4Score() {
        return Level4Score;
    }

    public double getLevel6Score() {
        return Level6Score;
    }

    public double getScore() {
        return Score;
    }

    public double getLevel1Score() {
        return Level1Score;
    }

    public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
        return DepartmentDataSet;
    }

    public void setDepartmentDataSet(ArrayList<DepartmentDataSet> departmentDataSet) {
        // The parameter name starts in lower case, so the bare name DepartmentDataSet already
        // refers to the field and no this. is needed.
        DepartmentDataSet = departmentDataSet;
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

    public ArrayList<MonthDataSet> getMonthDataSet() {
        return MonthDataSet;
    }

    public void setMonthDataSet(ArrayList<MonthDataSet> monthDataSet) {
        MonthDataSet = monthDataSet;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getJobName() {
        return JobName;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
