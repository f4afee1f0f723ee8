/*
 * Holds a month-plan response as Gson reads it from JSON. It carries a status pair
 * (errorcode/errordesc), date-time strings, several blocks of evaluation text (summary, leader,
 * complaint, personnel department, check) and several lists of nested entries. The nested static
 * classes describe those list items: week ranges, error-account entries, experience entries, items
 * linked to the month, and detail items that each carry their own sub-list. JSON fills the fields,
 * and callers read them through getters that return the field itself, lists included, so a change
 * made to a returned list shows up in this object. Only experience and detail entries have
 * setters, and detail entries can also be cloned, so those are the items callers can edit in place
 * or copy.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.OtherJobsApproval;

import java.util.ArrayList;

/**
 * Every field of this top-level class is private except OtherJobDataSet, and it has no setters, so
 * outside its package it can only be filled by Gson and then read.
 */
public class MonthPlanDataSet extends BaseModel {

    /**
     * Flag-like keys such as IsMaster are read into int, not boolean; none of the fields has an
     * initializer, so a missing key leaves 0, which a caller cannot tell apart from an explicit 0.
     */
    @SerializedName("IsMaster")
    private int isMaster;
    @SerializedName("IsCanLeaderSummary")
    private int isCanLeaderSummary;
    @SerializedName("MasterJobName")
    private String masterJobName;
    private String command;
    @SerializedName("PersonnelDepartmentDateTime")
    private String personnelDepartmentDateTime;
    /**
     * The status keys are lowercase ("errorcode", "errordesc"), unlike the PascalCase keys around
     * them; the annotation is what lets the fields keep camelCase names.
     */
    @SerializedName("errorcode")
    private int errorCode;
    @SerializedName("errordesc")
    private String errorDesc;
    @SerializedName("PerformanceID")
    private int performanceId;
    /**
     * This and every other date-time value in the class is kept as the raw String from the
     * response; nothing here parses or checks the format, so that falls to the caller.
     */
    @SerializedName("BeiJingDateTime")
    private String beiJingDateTime;
    @SerializedName("MonthPlan_Submit_LastTime")
    private String monthPlanSubmitLastTime;
    @SerializedName("MonthPlan_Summary_On")
    private String monthPlanSummaryOn;
    @SerializedName("MonthPlan_Summary_Off")
    private String monthPlanSummaryOff;
    @SerializedName("Month")
    private String month;
    /**
     * The JSON key is "Status" but the field and getter say state, so a search for "status" in
     * Java code will not find it.
     */
    @SerializedName("Status")
    private String state;
    /*月度绩效部分*/
    @SerializedName("SummaryDesc1")
    private String summaryDesc1;
    @SerializedName("SummaryDesc2")
    private String summaryDesc2;
    @SerializedName("SummaryDesc3")
    private String summaryDesc3;
    @SerializedName("IsMonthCheck")
    private int isMonthCheck;
    @SerializedName("IsComplain")
    private int isComplain;
    /**
     * Every list field stays null when its key is absent, rather than becoming empty, so callers
     * must check for null before iterating.
     */
    @SerializedName("ExperienceDataSet")
    private ArrayList<ExperienceDataSetEntity> experienceDataSet;
    @SerializedName("LinkToMonthDataSet")
    private ArrayList<LinkToMonthDataSetEntity> linkToMonthDataSet;
    @SerializedName("SummaryDesc4")
    private String summaryDesc4;
    /**
     * The key "SummaryDesc2_IsImportant" maps to a field with a lowercase i
     * (summaryDesc2isImportant) while the getter is getSummaryDesc2IsImportant; only the
     * annotation ties the three together.
     */
    @SerializedName("SummaryDesc2_IsImportant")
    private int summaryDesc2isImportant;
    @SerializedName("SummaryLevel")
    private String summaryLevel;
    @SerializedName("SummaryMemo")
    private String summaryMemo;
    @SerializedName("SummaryDateTime")
    private String summaryDateTime;
    @SerializedName("MonthPlan_SummaryType")
    private String monthPlanSummaryType;

    @SerializedName("LeaderUserName")
    private String leaderUserName;
    @SerializedName("LeaderLevel")
    private String leaderLevel;
    @SerializedName("LeaderMemo")
    private String leaderMemo;
    @SerializedName("LeaderDateTime")
    private String leaderDateTime;
    @SerializedName("ComplainMemo")
    private String complainMemo;
    @SerializedName("ComplainDateTime")
    private String complainDateTime;
    @SerializedName("PersonnelDepartmentLevel")
    private String personnelDepartmentLevel;
    @SerializedName("PersonnelDepartmentMemo")
    private String personnelDepartmentMemo;
    /**
     * submitType is an int code, while the delay note and the time that go with it are Strings.
     */
    @SerializedName("SubmitType")
    private int submitType;
    @SerializedName("SubmitDelayMemo")
    private String submitDelayMemo;
    @SerializedName("SubmitDateTime")
    private String submitDateTime;
    /**
     * systemValue is numeric, but its companion systemLevel (like every other Level field here) is
     * a String.
     */
    @SerializedName("SystemValue")
    private int systemValue;
    @SerializedName("SystemLevel")
    private String systemLevel;

    @SerializedName("LoadLevel")
    private String loadLevel;
    @SerializedName("CheckDateTime")
    private String checkDateTime;
    @SerializedName("CheckSuggestion")
    private String checkSuggestion;

    /**
     * Items for the weekly breakdown; each gives an index and begin and end strings, and their
     * order is the order in the JSON array.
     */
    @SerializedName("WeekDataSet")
    private ArrayList<WeekDataSetEntity> weekDataSet;
    @SerializedName("ErrorAccountDataSet")
    private ArrayList<ErrorAccountDataSetEntity> errorAccountDataSet;
    @SerializedName("DetailDataSet")
    private ArrayList<DetailDataSetEntity> detailDataSet;
    /**
     * This field has no annotation and default (package) access, so Gson looks for the key
     * "OtherJobDataSet" exactly as written, and code in the same package can assign it directly.
     */
    ArrayList<OtherJobsApproval> OtherJobDataSet;

    /**
     * Returns the stored list itself, not a copy, like every list getter in this file.
     */
    public ArrayList<OtherJobsApproval> getOtherJobDataSet() {
        return OtherJobDataSet;
    }

    public int getIsMaster() {
        return isMaster;
    }

    public int getIsCanLeaderSummary() {
        return isCanLeaderSummary;
    }

    public String getMasterJobName() {
        return masterJobName;
    }

    public String getCommand() {
        return command;
    }

    public String getPersonnelDepartmentDateTime() {
        return personnelDepartmentDateTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public int getPerformanceId() {
        return performanceId;
    }

    public String getBeiJingDateTime() {
        return beiJingDateTime;
    }

    public String getMonthPlanSubmitLastTime() {
        return monthPlanSubmitLastTime;
    }

    public String getMonthPlanSummaryOn() {
        return monthPlanSummaryOn;
    }

    public String getMonthPlanSummaryOff() {
        return monthPlanSummaryOff;
    }

    public String getMonth() {
        return month;
    }

    public String getState() {
        return state;
    }

    public String getSummaryDesc1() {
        return summaryDesc1;
    }

    public String getSummaryDesc2() {
        return summaryDesc2;
    }

    public String getSummaryDesc3() {
        return summaryDesc3;
    }

    public int getIsMonthCheck() {
        return isMonthCheck;
    }

    public int getIsComplain() {
        return isComplain;
    }

    public ArrayList<ExperienceDataSetEntity> getExperienceDataSet() {
        return experienceDataSet;
    }

    public ArrayList<LinkToMonthDataSetEntity> getLinkToMonthDataSet() {
        return linkToMonthDataSet;
    }

    public String getSummaryDesc4() {
        return summaryDesc4;
    }

    public int getSummaryDesc2IsImportant() {
        return summaryDesc2isImportant;
    }

    public String getSummaryLevel() {
        return summaryLevel;
    }

    public String getSummaryMemo() {
        return summaryMemo;
    }

    public String getSummaryDateTime() {
        return summaryDateTime;
    }

    public String getMonthPlanSummaryType() {
        return monthPlanSummaryType;
    }

    public String getLeaderUserName() {
        return leaderUserName;
    }

    public String getLeaderLevel() {
        return leaderLevel;
    }

    public String getLeaderMemo() {
        return leaderMemo;
    }

    public String getLeaderDateTime() {
        return leaderDateTime;
    }

    public String getComplainMemo() {
        return complainMemo;
    }

    public String getComplainDateTime() {
        return complainDateTime;
    }

    public String getPersonnelDepartmentLevel() {
        return personnelDepartmentLevel;
    }

    public String getPersonnelDepartmentMemo() {
        return personnelDepartmentMemo;
    }

    public int getSubmitType() {
        return submitType;
    }

    public String getSubmitDelayMemo() {
        return submitDelayMemo;
    }

    public String getSubmitDateTime() {
        return submitDateTime;
    }

    public int getSystemValue() {
        return systemValue;
    }

    public String getSystemLevel() {
        return systemLevel;
    }

    public String getLoadLevel() {
        return loadLevel;
    }

    public String getCheckDateTime() {
        return checkDateTime;
    }

    public String getCheckSuggestion() {
        return checkSuggestion;
    }

    public ArrayList<WeekDataSetEntity> getWeekDataSet() {
        return weekDataSet;
    }

    public ArrayList<ErrorAccountDataSetEntity> getErrorAccountDataSet() {
        return errorAccountDataSet;
    }

    public ArrayList<DetailDataSetEntity> getDetailDataSet() {
        return detailDataSet;
    }

    /**
     * Its fields carry no annotations, so the JSON keys must be exactly index, weekbegindatetime
     * and weekenddatetime, all lowercase.
     */
    public static class WeekDataSetEntity extends BaseModel {
        private int index;
        private String weekbegindatetime;
        private String weekenddatetime;

        public int getIndex() {
            return index;
        }

        public String getWeekbegindatetime() {
            return weekbegindatetime;
        }

        public String getWeekenddatetime() {
            return weekenddatetime;
        }
    }

    /**
     * The keys match the field names exactly and case-sensitively: all lowercase except
     * isImportant, which must arrive in that camelCase form to be read.
     */
    public static class ErrorAccountDataSetEntity extends BaseModel {

        private int id;
        private String day;
        private String errorkey;
        private String title;
        private int isleader;
        private int isImportant;

        public int getId() {
            return id;
        }

        public String getDay() {
            return day;
        }

        public String getErrorkey() {
            return errorkey;
        }

        public String getTitle() {
            return title;
        }

        public int getIsleader() {
            return isleader;
        }

        public int getIsImportant() {
            return isImportant;
        }

    }

    /**
     * Only type and title can be changed after parsing; id and datetime stay as read. Since the
     * parent hands out its live list, a setter call here changes the entry the MonthPlanDataSet
     * holds.
     */
    public static class ExperienceDataSetEntity extends BaseModel {

        private int id;
        private String type;
        private String datetime;
        private String title;

        public int getId() {
            return id;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Every field here is annotated with a PascalCase key, and there are no setters, so these
     * linked items are read-only after parsing.
     */
    public static class LinkToMonthDataSetEntity extends BaseModel {

        @SerializedName("PerformanceID")
        private int performanceID;
        @SerializedName("DetailID")
        private int detailID;
        @SerializedName("Type")
        private String type;
        @SerializedName("Title")
        private String title;
        @SerializedName("Target")
        private String target;
        @SerializedName("EndTime")
        private String endTime;
        @SerializedName("EndTimeDesc")
        private String endTimeDesc;
        @SerializedName("IsTemporary")
        private int isTemporary;
        @SerializedName("Status")
        private String state;
        @SerializedName("StatusMemo")
        private String statusMemo;
        @SerializedName("FinishMemo")
        private String finishMemo;
        @SerializedName("FinishValue")
        private int finishValue;
        @SerializedName("IsImportant")
        private int isImportant;
        @SerializedName("NoFinishType")
        private int noFinishType;
        @SerializedName("NoFinishMemoType")
        private String noFinishMemoType;
        @SerializedName("IsAssign")
        private int isAssign;
        @SerializedName("AssignUserName")
        private String assignUserName;
        /**
         * The key "ReallyEndTime" lands in realEndTime (getter getRealEndTime), while
         * DetailDataSetEntity reads the same key into reallyEndTime.
         */
        @SerializedName("ReallyEndTime")
        private String realEndTime;
        @SerializedName("TempletDateTime")
        private String templetDateTime;
        @SerializedName("TranDay")
        private String tranDay;
        @SerializedName("Templet")
        private String templet;

        /**
         * The key "DelayToNextValue" is read into a String named delayTime; the Java name does not
         * follow the key, so renaming the field is safe but changing the annotation changes the
         * key read.
         */
        @SerializedName("DelayToNextValue")
        private String delayTime;

        public String getTitle() {
            return title;
        }

        public int getPerformanceID() {
            return performanceID;
        }

        public int getDetailID() {
            return detailID;
        }

        public String getType() {
            return type;
        }

        public String getNoFinishMemoType() {
            return noFinishMemoType;
        }

        public String getTarget() {
            return target;
        }

        public String getDelayTime() {
            return delayTime;
        }

        public String getRealEndTime() {
            return realEndTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEndTimeDesc() {
            return endTimeDesc;
        }

        public int getIsTemporary() {
            return isTemporary;
        }

        public String getState() {
            return state;
        }

        public String getStatusMemo() {
            return statusMemo;
        }

        public String getFinishMemo() {
            return finishMemo;
        }

        public int getIsImportant() {
            return isImportant;
        }

        public int getFinishValue() {
            return finishValue;
        }

        public int getNoFinishType() {
            return noFinishType;
        }

        public int getIsAssign() {
            return isAssign;
        }

        public String getAssignUserName() {
            return assignUserName;
        }

        public String getTempletDateTime() {
            return templetDateTime;
        }

        public String getTranDay() {
            return tranDay;
        }

        public String getTemplet() {
            return templet;
        }
    }

    /**
     * A detail item that callers can edit: setters exist for type, title, target, endTime,
     * stateMemo, finishMemo, finishValue, noFinishType, noFinishMemoType and subDataSet. detailId,
     * beginTime, state, the leader-check values and the really-begin/end times can only come from
     * JSON.
     */
    public static class DetailDataSetEntity extends BaseModel implements Cloneable {

        @SerializedName("Type")
        private String type;
        @SerializedName("Title")
        private String title;
        @SerializedName("Target")
        private String target;
        @SerializedName("BeginTime")
        private String beginTime;
        @SerializedName("EndTime")
        private String endTime;
        @SerializedName("EndTimeDesc")
        private String endTimeDesc;
        @SerializedName("DetailID")
        private int detailId;
        @SerializedName("Status")
        private String state;
        /**
         * The key "StatusMemo" is read into stateMemo; LinkToMonthDataSetEntity reads the same key
         * into statusMemo.
         */
        @SerializedName("StatusMemo")
        private String stateMemo;
        @SerializedName("FinishMemo")
        private String finishMemo;
        @SerializedName("FinishValue")
        private int finishValue;
        @SerializedName("NoFinishType")
        private int noFinishType;
        @SerializedName("NoFinishMemoType")
        private String noFinishMemoType;
        @SerializedName("IsTemporary")
        private int isTemporary;
        @SerializedName("IsImportant")
        private int isImportant;
        @SerializedName("IsAssign")
        private int isAssign;
        @SerializedName("AssignUserName")
        private String assignUserName;
        @SerializedName("LeaderIsCheck")
        private int leaderIsCheck;
        @SerializedName("LeaderCheckDateTime")
        private String leaderCheckDateTime;
        @SerializedName("ReallyBeginTime")
        private String reallyBeginTime;
        @SerializedName("ReallyEndTime")
        private String reallyEndTime;
        /**
         * An int like detailId; a missing key leaves 0.
         */
        @SerializedName("DelayFromDetailID")
        private int delayFromDetailId;
        /**
         * Each detail item owns its own nested list of sub-entries; null when the key is absent.
         */
        @SerializedName("SubDataSet")
        private ArrayList<SubDataSetEntity> subDataSet;

        /**
         * Implementing Cloneable is what lets Object.clone succeed here rather than throw. This
         * override delegates to super.clone and only narrows the cast, copying no field itself.
         * Unless a superclass copies deeper, the copy shares the same subDataSet list object with
         * the original, so adding or removing sub-entries through either one shows in both.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            DetailDataSetEntity ds = (DetailDataSetEntity) super.clone();
            return ds;
        }

        public void setStateMemo(String stateMemo) {
            this.stateMemo = stateMemo;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        /**
         * Replaces the list reference only; calling this on a clone gives it its own list and
         * leaves the original's list untouched, which is how a clone stops sharing sub-entries.
         */
        public void setSubDataSet(ArrayList<SubDataSetEntity> subDataSet) {
            this.subDataSet = subDataSet;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setFinishMemo(String finishMemo) {
            this.finishMemo = finishMemo;
        }

        public void setFinishValue(int finishValue) {
            this.finishValue = finishValue;
        }

        public void setNoFinishType(int noFinishType) {
            this.noFinishType = noFinishType;
        }

        public void setNoFinishMemoType(String noFinishMemoType) {
            this.noFinishMemoType = noFinishMemoType;
        }

        public int getDetailId() {
            return detailId;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getTarget() {
            return target;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEndTimeDesc() {
            return endTimeDesc;
        }

        public String getState() {
            return state;
        }

        public String getStateMemo() {
            return stateMemo;
        }

        public String getFinishMemo() {
            return finishMemo;
        }

        public int getFinishValue() {
            return finishValue;
        }

        public int getIsImportant() {
            return isImportant;
        }

        public int getNoFinishType() {
            return noFinishType;
        }

        public int getIsAssign() {
            return isAssign;
        }

        public String getAssignUserName() {
            return assignUserName;
        }

        public int getLeaderIsCheck() {
            return leaderIsCheck;
        }

        public String getLeaderCheckDateTime() {
            return leaderCheckDateTime;
        }

        public String getReallyBeginTime() {
            return reallyBeginTime;
        }

        public String getReallyEndTime() {
            return reallyEndTime;
        }

        public String getNoFinishMemoType() {
            return noFinishMemoType;
        }

        public int getDelayFromDetailId() {
            return delayFromDetailId;
        }

        public int getIsTemporary() {
            return isTemporary;
        }

        public ArrayList<SubDataSetEntity> getSubDataSet() {
            return subDataSet;
        }

        /**
         * Unannotated, so the keys must be exactly target and endtime (lowercase t); read-only
         * after parsing.
         */
        public static class SubDataSetEntity extends BaseModel {

            private String target;

            private String endtime;

            public String getTarget() {
                return target;
            }

            public String getEndtime() {
                return endtime;
            }
        }

    }
}
