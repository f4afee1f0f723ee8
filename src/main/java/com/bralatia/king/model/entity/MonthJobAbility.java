/*
 * Holds one monthly job-ability response for an employee, with JSON keys mapped through Gson
 * annotations. It has a status envelope, the month, score and job name, department entries, and a
 * list of MonthDataSet entries. Each MonthDataSet carries its own month, score, department entries
 * and DetailDataSet rows of title, score and dimension value. All values are stored as received;
 * nothing is validated or derived here.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.DepartmentDataSet;

import java.util.ArrayList;

/**
 * <p/>
 * <br/>  Function: 员工的岗位能力素质 按月 <br/>
 */
public class MonthJobAbility extends BaseModel {
    private String command;
    /**
     * Only errorcode and errordesc are renamed to camel-case fields; command, resultdesc and
     * resultcode carry no annotation and are matched by field name.
     */
    @SerializedName("errorcode")
    private int errorCode;
    @SerializedName("errordesc")
    private String errorDesc;
    private String resultdesc;
    private int resultcode;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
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

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Each annotated field below takes a capitalised payload key (Month, Score and so on) while
     * keeping a lower-case Java name, so renaming the field alone leaves the mapping intact.
     */
    @SerializedName("Month")
    private String month;

    @SerializedName("Score")
    private int score;

    public int getScore() {
        return score;
    }

    ;
    @SerializedName("DepartmentDataSet")
    public ArrayList<DepartmentDataSet> departmentDataSet;

    public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
        return departmentDataSet;
    }

    ;

    public void setDepartmentDataSet(ArrayList<DepartmentDataSet> departmentDataSet) {
        this.departmentDataSet = departmentDataSet;
    }

    ;  //@link DepartmentDataSet

    @SerializedName("MonthDataSet")
    private ArrayList<MonthDataSet> monthDataSet; //@link MonthDataSet

    public ArrayList<MonthDataSet> getMonthDataSet() {
        return monthDataSet;
    }

    public void setMonthDataSet(ArrayList<MonthDataSet> monthDataSet) {
        this.monthDataSet = monthDataSet;
    }

    ;

    @SerializedName("JobName")
    private String jobName;

    /**
     * Static nested type, so it can be created without an outer instance; it is filled from each
     * element of the MonthDataSet array and exposes its values through getters only.
     */
    public static class MonthDataSet {
        @SerializedName("Month")
        private String month;
        @SerializedName("Score")
        private int score;

        /**
         * The getter name is plural, but it reads the single DepartmentDataSet key.
         */
        public ArrayList<DepartmentDataSet> getDepartmentDataSets() {
            return departmentDataSets;
        }

        public String getMonth() {
            return month;
        }

        public int getScore() {
            return score;
        }

        public ArrayList<DetailDataSet> getDetailDataSet() {
            return detailDataSet;
        }

        @SerializedName("DepartmentDataSet")
        private ArrayList<DepartmentDataSet> departmentDataSets;
        @SerializedName("DetailDataSet")
        private ArrayList<DetailDataSet> detailDataSet; // @link DetailDataSet

        /**
         * One detail row in which every field is text, including Score, unlike the int score of
         * the enclosing month; callers must convert it before doing arithmetic.
         */
        public static class DetailDataSet {


            public String getTitle() {
                return title;
            }

            public String getScore() {
                return score;
            }

            public String getDimensionValue() {
                return dimensionValue;
            }

            @SerializedName("Title")
            private String title;
            @SerializedName("Score")
            private String score;
            @SerializedName("DimensionValue")
            private String dimensionValue;

        }

    }


}
