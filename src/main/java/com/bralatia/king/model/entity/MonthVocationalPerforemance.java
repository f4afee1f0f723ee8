/*
 * Holds a monthly score response for a job. It carries status fields, the job name, the month and
 * score, and lists of department and per-month entries; each month entry splits its score into
 * colleague, leader and self parts and has its own detail and department lists. Unlike the sibling
 * entity classes it has setters on most fields, so callers can fill or adjust an instance after
 * parsing. No score is computed here: Score and the three partial scores are stored side by side
 * exactly as they arrive.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.DepartmentDataSet;

import java.util.ArrayList;

public class MonthVocationalPerforemance extends BaseModel {

    /**
     * command has no annotation, so its JSON key is the field name.
     */
    private String command;
    @SerializedName("errorcode")
    private int errorCode;
    @SerializedName("errordesc")
    private String errorDesc;
    private String JobName;
    private String Month;
    private int Score;

    /**
     * Each list field has the same name as its element type; Java keeps type names and variable
     * names apart, so both resolve. They are package-visible, and Gson reads the keys
     * "DepartmentDataSet" and "MonthDataSet".
     */
    ArrayList<DepartmentDataSet> DepartmentDataSet;
    ArrayList<MonthDataSet> MonthDataSet;
    /**
     * resultcode and resultdesc are separate from errorCode and errorDesc; only the result pair
     * has setters.
     */
    int resultcode;
    String resultdesc;


    public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
        return DepartmentDataSet;
    }

    /**
     * Stores the reference handed in, so later changes to the caller's list show up here too.
     */
    public void setDepartmentDataSet(ArrayList<DepartmentDataSet> departmentDataSet) {
        DepartmentDataSet = departmentDataSet;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getJobName() {
        return JobName;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public ArrayList<MonthDataSet> getMonthDataSet() {
        return MonthDataSet;
    }

    /**
     * The qualified type names the nested MonthDataSet class; it is the same type the unqualified
     * getter returns.
     */
    public void setMonthDataSet(ArrayList<MonthVocationalPerforemance.MonthDataSet> monthDataSet) {
        MonthDataSet = monthDataSet;
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    /**
     * ColleagueScore, LeaderScore and SelfScore sit next to Score, but nothing here adds them up
     * or checks that they match Score.
     */
    public class MonthDataSet {
        private int ColleagueScore;
        /**
         * These list fields are package-visible, unlike the private score fields, and their
         * capitalized names are the JSON keys.
         */
        ArrayList<DepartmentDataSet> DepartmentDataSet;
        ArrayList<DetailDataSet> DetailDataSet;
        private int LeaderScore;
        private String Month;
        private int Score;
        private int SelfScore;

        public int getColleagueScore() {
            return ColleagueScore;
        }

        public void setColleagueScore(int colleagueScore) {
            ColleagueScore = colleagueScore;
        }

        public int getLeaderScore() {
            return LeaderScore;
        }

        public void setLeaderScore(int leaderScore) {
            LeaderScore = leaderScore;
        }

        public int getSelfScore() {
            return SelfScore;
        }

        public void setSelfScore(int selfScore) {
            SelfScore = selfScore;
        }

        public ArrayList<DetailDataSet> getDetailDataSet() {
            return DetailDataSet;
        }

        public void setDetailDataSet(ArrayList<DetailDataSet> detailDataSet) {
            DetailDataSet = detailDataSet;
        }

        public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
            return DepartmentDataSet;
        }

        public void setDepartmentDataSet(ArrayList<DepartmentDataSet> departmentDataSet) {
            DepartmentDataSet = departmentDataSet;
        }

        public int getScore() {
            return Score;
        }

        public void setScore(int score) {
            Score = score;
        }

        public String getMonth() {
            return Month;
        }

        public void setMonth(String month) {
            Month = month;
        }
    }

}
