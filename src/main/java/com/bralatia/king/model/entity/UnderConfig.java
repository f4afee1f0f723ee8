/*
 * Maps a response that extends CommandResult and adds two lists that Gson reads from the keys
 * NotWriteConfigDataSet and UnderDataSet. Both nested classes are static, so Gson can create them
 * without an enclosing instance. They expose getters only, so their fields are filled solely by
 * deserialization. UnderConfigSet turns each integer flag into a boolean by testing for non-zero.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UnderConfig extends CommandResult {

    /**
     * The JSON key differs from the field name. The field can be renamed freely, but the
     * annotation value must keep matching the key. There is no setter, so only Gson fills this
     * list.
     */
    @SerializedName("NotWriteConfigDataSet")
    private ArrayList<NoUnderConfigSet> noUnderCofigDataSet;

    @SerializedName("UnderDataSet")
    private ArrayList<UnderConfigSet> underCofigDataSet;

    public ArrayList<UnderConfigSet> getUnderCofigDataSet() {
        return underCofigDataSet;
    }

    public ArrayList<NoUnderConfigSet> getNoUnderCofigDataSet() {
        return noUnderCofigDataSet;
    }

    public static class NoUnderConfigSet extends BaseModel {

        /**
         * id stays 0 when the ID key is absent.
         */
        @SerializedName("ID")
        private int id;
        @SerializedName("Phone")
        private String phone;
        @SerializedName("UserName")
        private String userName;
        @SerializedName("PhotoUrl")
        private String photoUrl;
        @SerializedName("JobName")
        private String jobName;
        /**
         * The begin and end times stay raw strings, and nothing parses them or checks their order.
         */
        @SerializedName("BeginDateTime")
        private String beginDateTime;
        @SerializedName("EndDateTime")
        private String endDateTime;
        @SerializedName("Memo")
        private String memo;

        public int getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getJobName() {
            return jobName;
        }

        public String getBeginDateTime() {
            return beginDateTime;
        }

        public String getEndDateTime() {
            return endDateTime;
        }

        public String getMemo() {
            return memo;
        }

    }

    public static class UnderConfigSet extends BaseModel {

        @SerializedName("Phone")
        private String phone;
        @SerializedName("UserName")
        private String userName;
        @SerializedName("PhotoUrl")
        private String photoUrl;
        @SerializedName("JobName")
        private String jobName;
        /**
         * The six *_Need* keys arrive as ints but are read back through boolean getters. For
         * example, 1 or 2 gives true, while 0 or a missing key gives false.
         */
        @SerializedName("DayPlan_NeedCheck")
        private int dayPlanNeedCheck;
        @SerializedName("DayPlan_NeedSummary")
        private int dayPlanNeedSummary;
        @SerializedName("WeekPlan_NeedCheck")
        private int weekPlanNeedCheck;
        @SerializedName("WeekPlan_NeedSummary")
        private int weekPlanNeedSummary;
        @SerializedName("YearPlan_NeedCheck")
        private int yearPlanNeedCheck;
        @SerializedName("YearPlan_NeedSummary")
        private int yearPlanNeedSummary;

        public String getPhone() {
            return phone;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getJobName() {
            return jobName;
        }

        /**
         * Any non-zero value counts as set, so -1 also returns true.
         */
        public boolean getDayPlanNeedCheck() {
            return dayPlanNeedCheck != 0;
        }

        public boolean getWeekPlanNeedCheck() {
            return weekPlanNeedCheck != 0;
        }

        public boolean getYearPlanNeedCheck() {
            return yearPlanNeedCheck != 0;
        }

        public boolean getDayPlanNeedSummary() {
            return dayPlanNeedSummary != 0;
        }

        public boolean getWeekPlanNeedSummary() {
            return weekPlanNeedSummary != 0;
        }

        public boolean getYearPlanNeedSummary() {
            return yearPlanNeedSummary != 0;
        }
    }


}
