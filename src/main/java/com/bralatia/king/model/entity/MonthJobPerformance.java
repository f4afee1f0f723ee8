/*
 * Holds one monthly job-performance response for an employee, as mapped from JSON. It has the same
 * status envelope, month and department fields as the other monthly models here, plus a list of
 * MonthDataSet entries. Each entry breaks the month down three ways: a day, week and month score
 * as text, and a matching list of detail rows for each period. Every detail row is a pair of
 * SummaryLevel and Count strings. Data comes in through deserialization or the setters and goes
 * out through the getters; nothing is computed.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.DepartmentDataSet;

import java.util.ArrayList;

/**
 * <p/>
 * <br/>  Function: 员工的岗位工作表现 按月 <br/>
 */
public class MonthJobPerformance extends BaseModel {
    private String command;
    /**
     * Only errorcode and errordesc need renaming here; command, resultdesc and resultcode match
     * their JSON keys by field name.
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
     * Month and DepartmentDataSet keep capitalised JSON keys under lower-case field names;
     * departmentDataSet is public, so it can also be read or replaced without the accessors.
     */
    @SerializedName("Month")
    private String month;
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

    /**
     * Each element is one month's breakdown; the field has no initial value, so it stays null when
     * the payload omits the key.
     */
    @SerializedName("MonthDataSet")
    private ArrayList<MonthDataSet> monthDataSet; //@link MonthDataSet

    public ArrayList<MonthDataSet> getMonthDataSet() {
        return monthDataSet;
    }

    public void setMonthDataSet(ArrayList<MonthDataSet> monthDataSet) {
        this.monthDataSet = monthDataSet;
    }

    ;

    /**
     * Static nested type matched against each element of the MonthDataSet array; score is an int
     * while the three period scores are strings, so only score is mapped as a number.
     */
    public static class MonthDataSet {
        @SerializedName("Month")
        private String month;
        @SerializedName("Score")
        private int score;

        public ArrayList<DepartmentDataSet> getDepartmentDataSets() {
            return departmentDataSets;
        }

        public String getMonth() {
            return month;
        }

        public int getScore() {
            return score;
        }

        /**
         * Day, week and month scores are kept as text exactly as delivered; callers who need
         * numbers must parse them and handle empty or non-numeric values.
         */
        @SerializedName("DayScore")
        private String dayScore;

        public String getDayScore() {
            return dayScore;
        }

        public String getWeekScore() {
            return weekScore;
        }

        @SerializedName("WeekScore")
        private String weekScore;

        @SerializedName("MonthScore")
        private String monthScore;

        public String getMonthScore() {
            return monthScore;
        }

        public ArrayList<DayDetailDataSet> getDayDetailDataSet() {
            return dayDetailDataSet;
        }

        public ArrayList<WeekDetailDataSet> getWeekDetailDataSet() {
            return weekDetailDataSet;
        }

        /**
         * Unlike the scalar fields, the three detail lists have setters, so a caller can replace a
         * period's rows after mapping.
         */
        public void setDayDetailDataSet(ArrayList<DayDetailDataSet> dayDetailDataSet) {
            this.dayDetailDataSet = dayDetailDataSet;
        }

        public void setWeekDetailDataSet(ArrayList<WeekDetailDataSet> weekDetailDataSet) {
            this.weekDetailDataSet = weekDetailDataSet;
        }

        /**
         * The day, month and week detail lists each map to their own key, and each is null when
         * its key is missing.
         */
        @SerializedName("DayDetailDataSet") private ArrayList<DayDetailDataSet> dayDetailDataSet; // @link DayDetailDataSet

        /**
         * "MonthDetailDataSet": [...],
         */
        public ArrayList<MonthDetailDataSet> getMonthDetailDataSet() {
            return monthDetailDataSet;
        }

        public void setMonthDetailDataSet(ArrayList<MonthDetailDataSet> monthDetailDataSet) {
            this.monthDetailDataSet = monthDetailDataSet;
        }

        @SerializedName("MonthDetailDataSet") private ArrayList<MonthDetailDataSet> monthDetailDataSet; // @link MonthDetailDataSet
        @SerializedName("WeekDetailDataSet") private ArrayList<WeekDetailDataSet> weekDetailDataSet;// @link WeekDetailDataSet
        @SerializedName("DepartmentDataSet")
        private ArrayList<DepartmentDataSet> departmentDataSets;

        /**
         * The day, week and month detail types share one shape, SummaryLevel and Count as text,
         * but they are separate classes, so a change to one row shape must be repeated in the
         * others to keep them alike.
         */
        public static class DayDetailDataSet {
            public String getSummaryLevel() {
                return SummaryLevel;
            }

            public String getCount() {
                return count;
            }

            /**
             * Count is a string field, so a numeric JSON count is kept in its text form.
             */
            @SerializedName("Count") private String count;
            @SerializedName("SummaryLevel")
            private String SummaryLevel;

        }

        public static class WeekDetailDataSet {
            public String getSummaryLevel() {
                return SummaryLevel;
            }

            public String getCount() {
                return count;
            }

            @SerializedName("Count") private String count;
            @SerializedName("SummaryLevel")
            private String SummaryLevel;

        }


        public static class MonthDetailDataSet {
            public String getSummaryLevel() {
                return SummaryLevel;
            }

            public String getCount() {
                return count;
            }

            @SerializedName("Count") private String count;
            @SerializedName("SummaryLevel")
            private String SummaryLevel;

        }
    }

}
