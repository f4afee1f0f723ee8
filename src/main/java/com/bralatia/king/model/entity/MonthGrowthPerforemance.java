/*
 * Holds one monthly growth-performance response for an employee, as mapped from JSON. It has a
 * status envelope (command, error and result code and text), the job name, month and overall
 * score, department entries, and a list of per-month entries. Fields with @SerializedName take the
 * given JSON key. The rest are matched by their own field name, which is why several are
 * capitalised to match the payload keys. Values are only stored and returned; nothing is checked
 * or computed.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.DepartmentDataSet;

import java.util.ArrayList;

/**
 * <p/>
 * <br/>  Function: 员工的成长表现 按月 <br/>
 */
public class MonthGrowthPerforemance extends BaseModel {
    String command;
    /**
     * The lower-case errorcode and errordesc keys are mapped onto camel-case fields; these two
     * have getters but no setters in this class, so they are filled only through deserialization.
     */
    @SerializedName("errorcode")
    private int errorCode;
    @SerializedName("errordesc")
    private String errorDesc;

    ArrayList<DepartmentDataSet> DepartmentDataSet;
    private String JobName;
    private int Score;
    ArrayList<MonthDataSet> MonthDataSet;
    int resultcode;

    public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
        return DepartmentDataSet;
    }

    public void setDepartmentDataSet(ArrayList<DepartmentDataSet> departmentDataSet) {
        DepartmentDataSet = departmentDataSet;
    }

    public String getCommand() {
        return command;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setCommand(String command) {
        this.command = command;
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

    private String Month;

    public ArrayList<MonthDataSet> getMonthDataSet() {
        return MonthDataSet;
    }

    public void setMonthDataSet(ArrayList<MonthDataSet> monthDataSet) {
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

    String resultdesc;


    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }


    /**
     * Per-month entry with its own month, score, department entries and detail entries; its keys
     * also come from the capitalised field names.
     */
    public class MonthDataSet {

        ArrayList<DetailDataSet> DetailDataSet;
        ArrayList<DepartmentDataSet> DepartmentDataSet;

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

        private int Score;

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

        private String Month;

    }

}
