/*
 * Binds a yearly score response with Gson: top-level year, score and error fields, a
 * DepartmentDataSet list, and a YearDataSet list in which each year holds its own month scores and
 * department list. @SerializedName maps the capitalised and lowercase JSON keys to camelCase
 * fields, while resultdesc, command and resultcode bind by their own names. There are no setters,
 * so callers can only read the values.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.DepartmentDataSet;

import java.util.ArrayList;

public class YearPlanPerformance extends BaseModel{

    /**
     * The key must be exactly "Year"; a lowercase "year" in the JSON would leave this field null.
     */
    @SerializedName("Year")
    private String year;
    @SerializedName("Score")
    private int score;
    @SerializedName("errorcode")
    private int errorCode;
    @SerializedName("errordesc")
    private String errorDesc;

    private String resultdesc;

    private String command;

    private int resultcode;
    /**
     * The same "DepartmentDataSet" key is read here and inside each YearDataSet, giving one list
     * for the whole response and one per year.
     */
    @SerializedName("DepartmentDataSet")
    private ArrayList<DepartmentDataSet> departmentDataSet;

    @SerializedName("YearDataSet")
    private ArrayList<YearDataSet> yearDataSets;

    public ArrayList<DepartmentDataSet> getDepartmentDataSet() {
        return departmentDataSet;
    }

    public String getYear() {
        return year;
    }


    /**
     * One year's figures; beginMonth and year are Strings, kept as sent with no date parsing.
     */
    public static class YearDataSet{

        @SerializedName("BeginMonth")
        private String beginMonth;
        @SerializedName("Year")
        private String year;
        @SerializedName("Score")
        private int score;
        @SerializedName("MonthDataSet")
        private ArrayList<MonthDataSet> monthDataSet;
        @SerializedName("DepartmentDataSet")
        private ArrayList<DepartmentDataSet> departmentDataSets;

        public String getYear() {
            return year;
        }

        public String getBeginMonth() {
            return beginMonth;
        }

        public int getScore() {
            return score;
        }

        public ArrayList<MonthDataSet> getMonthDataSet() {
            return monthDataSet;
        }

        public ArrayList<DepartmentDataSet> getDepartmentDataSets() {
            return departmentDataSets;
        }

        /**
         * One month's score within a year; a missing "Score" key leaves 0.
         */
        public static class MonthDataSet {
            @SerializedName("Month")
            private String month;
            @SerializedName("Score")
            private int score;

            public String getMonth() {
                return month;
            }

            public int getScore() {
                return score;
            }
        }
    }

    public int getScore() {
        return score;
    }

    public ArrayList<YearDataSet> getYearDataSets() {
        return yearDataSets;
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

    public String getResultdesc() {
        return resultdesc;
    }

    public int getResultcode() {
        return resultcode;
    }
}
