/*
 * Holds a monthly score response as Gson reads it: two status pairs, the requested month with its
 * score, two total scores and a job name, and department and month lists. Each MonthDataSet entry
 * repeats the month, score and two totals and adds its own detail and department lists, with the
 * detail rows giving a time, title and score. Nothing here computes or checks one score against
 * another; every value is stored as it arrives and read back through getters that return the live
 * fields.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.DepartmentDataSet;

import java.util.ArrayList;

public class MonthPlanPerformance extends BaseModel {

    /**
     * No annotation, so the key is the field name command itself.
     */
    private String command;
    @SerializedName("errorcode")
    private int errorCode;
    @SerializedName("errordesc")
    private String errorDesc;
    @SerializedName("Month")
    private String month;
    @SerializedName("Score")
    private int score;
    /**
     * TotalScore1 and TotalScore2 are read independently; this class does not derive either one
     * from Score or from the per-month entries.
     */
    @SerializedName("TotalScore1")
    private int totalScore1;
    @SerializedName("TotalScore2")
    private int totalScore2;
    @SerializedName("JobName")
    private String jobName;


    /**
     * resultdesc and resultcode have no annotation, so their keys are those exact lowercase names;
     * they are kept apart from errorcode/errordesc, and neither pair is derived from the other.
     */
    private String resultdesc;
    private int resultcode;

    @SerializedName("DepartmentDataSet")
    private ArrayList<DepartmentDataSet> departmentDataSet;

    public String getCommand() {
        return command;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getMonth() {
        return month;
    }

    public int getScore() {
        return score;
    }

    public int getTotalScore1() {
        return totalScore1;
    }

    public int getTotalScore2() {
        return totalScore2;
    }

    public String getJobName() {
        return jobName;
    }

    public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
        return departmentDataSet;
    }

    public ArrayList<MonthDataSet> getMonthDataSet() {
        return monthDataSet;
    }

    /**
     * Declared after the getter that returns it, which Java allows; as with the other lists, it is
     * null if the JSON omits "MonthDataSet".
     */
    @SerializedName("MonthDataSet")
    private ArrayList<MonthDataSet> monthDataSet;


    /**
     * Static nested and, unlike the outer class, does not extend BaseModel.
     */
    public static class MonthDataSet {

        @SerializedName("Month")
        private String month;
        @SerializedName("Score")
        private int score;
        @SerializedName("TotalScore1")
        private int totalScore1;
        @SerializedName("TotalScore2")
        private int totalScore2;

        public String getMonth() {
            return month;
        }

        public int getScore() {
            return score;
        }

        public int getTotalScore1() {
            return totalScore1;
        }

        public int getTotalScore2() {
            return totalScore2;
        }

        public ArrayList<DetailDataSet> getDetailDataSets() {
            return detailDataSets;
        }

        public ArrayList<DepartmentDataSet> getDepartmentDataSets() {
            return departmentDataSets;
        }

        @SerializedName("DetailDataSet")
        private ArrayList<DetailDataSet> detailDataSets;
        @SerializedName("DepartmentDataSet")
        private ArrayList<DepartmentDataSet> departmentDataSets;

        /**
         * One scored row within a month; Time is kept as a raw String, and Score defaults to 0 if
         * absent.
         */
        public static class DetailDataSet {
            @SerializedName("Time")
            private String time;
            @SerializedName("Title")
            private String title;
            @SerializedName("Score")
            private int score;

            public String getTitle() {
                return title;
            }

            public int getScore() {
                return score;
            }

            public String getTime() {
                return time;
            }

        }

    }
}
