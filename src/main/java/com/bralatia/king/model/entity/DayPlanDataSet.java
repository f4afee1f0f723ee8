/*
 * Gson-mapped day-plan reply. It holds a header (command, error code and description, performance
 * id, status, summary texts and three time settings) plus a DetailDataSet array parsed into
 * DayPlan rows. Header fields are read through getters only. Each DayPlan row can have its type,
 * title, status, finish value and no-finish type overwritten after parsing.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DayPlanDataSet extends BaseModel {
    /**
     * With no SerializedName, this binds to the JSON key command by its field name.
     */
    private String command;

    public String getCommand() {
        return command;
    }

    @SerializedName("errorcode")
    private int errorCode;
    @SerializedName("errordesc")
    private String errorDesc;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public int getPerformanceId() {
        return performanceId;
    }

    /**
     * PerformanceID maps to an int, so a reply without it leaves 0, indistinguishable from an
     * explicit zero.
     */
    @SerializedName("PerformanceID")
    private int performanceId;

    public String getStatus() {
        return status;
    }

    @SerializedName("Status")
    private String status;

    public String getSummaryDateTime() {
        return summaryDateTime;
    }

    @SerializedName("SummaryDateTime")
    private String summaryDateTime;

    public String getSummaryDesc2() {
        return summaryDesc2;
    }

    @SerializedName("SummaryDesc1")
    private String summaryDesc1;
    @SerializedName("SummaryDesc2")
    private String summaryDesc2;

    public String getFinishMemo() {
        return finishMemo;
    }

    @SerializedName("FinishMemo")
    private String finishMemo;

    public ArrayList<DayPlan> getDayPlans() {
        return dayPlans;
    }

    /**
     * The JSON array DetailDataSet is parsed into DayPlan items; the element type is taken from
     * this generic field declaration.
     */
    @SerializedName("DetailDataSet")
    private ArrayList<DayPlan> dayPlans;

    public String getDayPlanSubmitLastTime() {
        return dayPlanSubmitLastTime;
    }

    public String getDayPlanSummaryOn() {
        return dayPlanSummaryOn;
    }

    public String getDayPlanSummaryOff() {
        return dayPlanSummaryOff;
    }

    public String getSummaryDesc1() {
        return summaryDesc1;
    }

    /**
     * These time settings are kept as raw strings; nothing in this class parses them.
     */
    @SerializedName("DayPlan_Submit_LastTime")
    private String dayPlanSubmitLastTime;
    @SerializedName("DayPlan_Summary_On")
    private String dayPlanSummaryOn;
    @SerializedName("DayPlan_Summary_Off")
    private String dayPlanSummaryOff;

    /**
     * Returns the same list object as getDayPlans; both return null rather than an empty list when
     * DetailDataSet is missing from the reply.
     */
    public ArrayList<DayPlan> getDataset() {
        return dayPlans;
    }

    /**
     * One row of DetailDataSet; it extends BaseModel, so it is Serializable and can be turned back
     * into JSON on its own.
     */
    public static class DayPlan extends BaseModel {

        public int getDetailID() {
            return DetailID;
        }

        @SerializedName("DetailID")
        private int DetailID;

        public String getType() {
            return type;
        }

        @SerializedName("Type")
        private String type;

        public String getTitle() {
            return title;
        }

        @SerializedName("Title")
        private String title;

        public String getStatus() {
            return status;
        }

        @SerializedName("Status")
        private String status;

        public int getFinishValue() {
            return finishValue;
        }

        /**
         * FinishValue is an int, while NoFinishType below is a String in this row;
         * DayPlanDataSet_V2 rows map the same key to an int.
         */
        @SerializedName("FinishValue")
        private int finishValue;

        public String getStatusMemo() {
            return statusMemo;
        }

        @SerializedName("StatusMemo")
        private String statusMemo;

        public String getNoFinishType() {
            return noFinishType;
        }

        @SerializedName("NoFinishType")
        private String noFinishType;

        /**
         * The setters change the parsed row in place, so a later toJson on the row reflects the
         * edits.
         */
        public void setType(String type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setFinishValue(int finishValue) {
            this.finishValue = finishValue;
        }

        /**
         * This is the row's own FinishMemo key, separate from the top-level FinishMemo of the
         * reply.
         */
        @SerializedName("FinishMemo")
        private String finishMemo;

        public void setNoFinishType(String noFinishType) {
            this.noFinishType = noFinishType;
        }

        public String getFinishMemo() {
            return finishMemo;
        }
    }
}
