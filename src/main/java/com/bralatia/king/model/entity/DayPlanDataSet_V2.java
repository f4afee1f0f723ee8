/*
 * Gson-mapped day-plan reply in a wider form. The header holds command and error fields, plan and
 * summary texts, and ratings with memos and times from self, leader, system and personnel
 * department. It also holds complaint data, submit and check times, and int flags such as
 * IsDayCheck and IsMaster. Four lists come with it: plan rows, error-account entries, experience
 * entries and OtherJobsApproval items. Top-level fields have getters and no setters. Absent keys
 * leave strings and lists null and ints 0.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.OtherJobsApproval;

import java.util.ArrayList;

/**
 * 数据模型类
 */

public class DayPlanDataSet_V2 extends BaseModel {

    /**
     * It has no SerializedName, so the JSON key command is matched by field name.
     */
    private String command;

    /**
     * errorcode and errordesc use lower-case keys, unlike the PascalCase keys of the plan data, so
     * each Java name is mapped explicitly.
     */
    @SerializedName("errorcode")
    private int errorCode;
    @SerializedName("errordesc")
    private String errorDesc;

    @SerializedName("SummaryDateTime")
    private String summaryDateTime;

    @SerializedName("PerformanceID")
    private int performanceId;
    /**
     * Underscored keys such as DayPlan_SummaryType are mapped by SerializedName because the Java
     * names drop the underscores.
     */
    @SerializedName("DayPlan_SummaryType")
    private String dayPlanSummaryType;
    @SerializedName("SummaryDesc1")
    private String summaryDesc1;
    @SerializedName("SummaryDesc2")
    private String summaryDesc2;
    @SerializedName("SummaryDesc3")
    private String summaryDesc3;
    @SerializedName("LeaderDateTime")
    private String leaderDateTime;
    @SerializedName("DayPlan_Summary_Off")
    private String dayPlanSummaryOff;
    @SerializedName("DayPlan_Summary_On")
    private String dayPlanSummaryOn;
    /**
     * The ratings SummaryLevel, SelfLevel, LeaderLevel, SystemLevel and PersonnelDepartmentLevel
     * are all strings; only SystemValue is numeric.
     */
    @SerializedName("SummaryLevel")
    private String summaryLevel;
    @SerializedName("SelfLevel")
    private String selfLevel;
    @SerializedName("SummaryMemo")
    private String summaryMemo;
    @SerializedName("LeaderMemo")
    private String leaderMemo;
    @SerializedName("LeaderLevel")
    private String leaderLevel;
    @SerializedName("DayPlan_Submit_LastTime")
    private String dayPlanSubmitLastTime;
    /**
     * IsDayCheck is an int, so a reply without it reads as 0, the same as an explicit 0; callers
     * cannot tell the two apart.
     */
    @SerializedName("IsDayCheck")
    private int isDayCheck;
    /**
     * The JSON key Status is stored in state and read with getState.
     */
    @SerializedName("Status")
    private String state;
    @SerializedName("SubmitDelayMemo")
    private String submitDelayMemo;
    @SerializedName("CheckSuggestion")
    private String checkSuggestion;
    @SerializedName("SubmitType")
    private int submitType;
    /**
     * The DetailDataSet array becomes the plan rows; getDetail returns null, not an empty list,
     * when the key is missing.
     */
    @SerializedName("DetailDataSet")
    private ArrayList<DetailDataSet> detail;
    @SerializedName("CheckDateTime")
    private String checkDateTime;
    @SerializedName("SubmitDateTime")
    private String submitDateTime;

    /**
     * The server-side date-time is kept as a raw string; no parsing happens here.
     */
    @SerializedName("BeiJingDateTime")
    private String beiJingDateTime;

    @SerializedName("LeaderUserName")
    private String leaderUserName;
    @SerializedName("SystemLevel")
    private String systemLevel;

    /**
     * SystemValue defaults to 0 both for a zero score and for a missing key.
     */
    @SerializedName("SystemValue")
    private int systemValue;
    /**
     * IsComplain is an int flag; ComplainMemo and ComplainDateTime carry the complaint text and
     * time alongside it.
     */
    @SerializedName("IsComplain")
    private int isComplain;
    @SerializedName("ComplainMemo")
    private String complainMemo;

    @SerializedName("ComplainDateTime")
    private String complainDateTime;
    @SerializedName("PersonnelDepartmentLevel")
    private String personnelDepartmentLevel;
    @SerializedName("PersonnelDepartmentMemo")
    private String personnelDepartmentMemo;
    @SerializedName("PersonnelDepartmentDateTime")
    private String personnelDepartmentDateTime;

    public int getIsMaster() {
        return isMaster;
    }

    /**
     * IsMaster and IsCanLeaderSummary are int flags that read as 0 when the reply omits them.
     */
    @SerializedName("IsMaster")
    private int isMaster;
    @SerializedName("IsCanLeaderSummary")
    private int isCanLeaderSummary;
    @SerializedName("MasterJobName")
    private String masterJobName;

    public ArrayList<ErrorAccountDataSet> getErrorAccountDataSets() {
        return errorAccountDataSets;
    }

    /**
     * Entries here use lower-case JSON keys; see ErrorAccountDataSet below.
     */
    @SerializedName("ErrorAccountDataSet")
    private ArrayList<ErrorAccountDataSet> errorAccountDataSets;

    public ArrayList<ExperienceDataSet> getExperienceDataSet() {
        return experienceDataSet;
    }

    @SerializedName("ExperienceDataSet")
    private ArrayList<ExperienceDataSet> experienceDataSet;

    /**
     * Parsed into OtherJobsApproval items; the generic field type tells Gson the element class, so
     * no extra type token is needed.
     */
    @SerializedName("OtherJobDataSet")
    private ArrayList<OtherJobsApproval> otherJobDataSet;

    public ArrayList<OtherJobsApproval> getOtherJobDataSet() {
        return otherJobDataSet;
    }

    public String getBeiJingDateTime() {
        return beiJingDateTime;
    }

    public String getLeaderUserName() {
        return leaderUserName;
    }

    public String getLeaderLevel() {
        return leaderLevel;
    }

    public String getSystemLevel() {
        return systemLevel;
    }

    public int getSystemValue() {
        return systemValue;
    }

    public int getIsComplain() {
        return isComplain;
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

    public String getPersonnelDepartmentDateTime() {
        return personnelDepartmentDateTime;
    }

    public int getIsCanLeaderSummary() {
        return isCanLeaderSummary;
    }

    public String getMasterJobName() {
        return masterJobName;
    }

    public String getDayPlanSummaryOn() {
        return dayPlanSummaryOn;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getSummaryDateTime() {
        return summaryDateTime;
    }

    public int getPerformanceId() {
        return performanceId;
    }

    public String getDayPlanSummaryType() {
        return dayPlanSummaryType;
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

    public String getLeaderDateTime() {
        return leaderDateTime;
    }

    public String getDayPlanSummaryOff() {
        return dayPlanSummaryOff;
    }

    public String getLeaderMemo() {
        return leaderMemo;
    }

    public String getSelfLevel() {
        return selfLevel;
    }

    public String getDayPlanSubmitLastTime() {
        return dayPlanSubmitLastTime;
    }

    public String getState() {
        return state;
    }

    public String getSubmitDelayMemo() {
        return submitDelayMemo;
    }

    public String getCheckSuggestion() {
        return checkSuggestion;
    }

    public int getSubmitType() {
        return submitType;
    }

    public ArrayList<DetailDataSet> getDetail() {
        return detail;
    }

    public String getCheckDateTime() {
        return checkDateTime;
    }

    public String getSubmitDateTime() {
        return submitDateTime;
    }

    public String getCommand() {
        return command;
    }

    public int getIsDayCheck() {
        return isDayCheck;
    }

    public String getSummaryLevel() {
        return summaryLevel;
    }

    public String getSummaryMemo() {
        return summaryMemo;
    }

    /**
     * One error-account entry. id, day, errorkey and title have no SerializedName, so they bind to
     * those exact lower-case keys, while isleader and isimportant are mapped explicitly. It does
     * not extend BaseModel, so it has no toJson of its own.
     */
    public static class ErrorAccountDataSet {

        public int getId() {
            return id;
        }

        private int id;
        private String day;
        private String errorkey;

        public String getTitle() {
            return title;
        }

        /**
         * day, errorkey, title and isImportant can be replaced after parsing; id and isLeader have
         * getters only.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        private String title;

        public int getIsLeader() {
            return isLeader;
        }

        @SerializedName("isleader")
        private int isLeader;

        public int getIsImportant() {
            return isImportant;
        }

        @SerializedName("isimportant")
        private int isImportant;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getErrorkey() {
            return errorkey;
        }

        public void setErrorkey(String errorkey) {
            this.errorkey = errorkey;
        }

        public void setIsImportant(int isImportant) {
            this.isImportant = isImportant;
        }
    }

    /**
     * One plan row; it extends BaseModel, so it is Serializable and has toJson. After parsing,
     * only stateMemo can be changed.
     */
    public static class DetailDataSet extends BaseModel {

        public int getThingID() {
            return thingID;
        }

        @SerializedName("ThingID")
        private int thingID;

        public String getLineTime() {
            return lineTime;
        }

        public String getReallyBeginTime() {
            return reallyBeginTime;
        }

        /**
         * IsOpenClock, like the other Is* keys in the row, is an int whose absence reads as 0.
         */
        @SerializedName("IsOpenClock")
        private int isOpenClock;

        public int getIsOpenClock() {
            return isOpenClock;
        }

        @SerializedName("IsImportant")
        private int isImportant;

        @SerializedName("IsTemporary")
        private int isTemporary;
        /**
         * This field is filled from the key DelayFromDetailID and returned by
         * getDelayFromLastTerm.
         */
        @SerializedName("DelayFromDetailID")
        private int delayFromLastTerm;
        @SerializedName("DetailID")
        private int detailID;
        @SerializedName("Type")
        private String type;
        /**
         * Status is stored as state here as well, matching the outer class.
         */
        @SerializedName("Status")
        private String state;
        @SerializedName("StatusMemo")
        private String stateMemo;
        @SerializedName("AssignUserName")
        private String assignUserName;
        @SerializedName("FinishMemo")
        private String finishMemo;
        @SerializedName("IsAssign")
        private int isAssign;
        /**
         * The key StrTime lands in lineTime and is read with getLineTime.
         */
        @SerializedName("StrTime")
        private String lineTime;

        /**
         * This is the row's only setter; it replaces the status memo in place, so a later toJson
         * carries the new text.
         */
        public void setStateMemo(String stateMemo) {
            this.stateMemo = stateMemo;
        }

        public String getState() {
            return state;
        }

        public String getStateMemo() {
            return stateMemo;
        }

        public String getAssignUserName() {
            return assignUserName;
        }

        public String getType() {
            return type;
        }

        public String getFinishMemo() {
            return finishMemo;
        }

        public int getIsAssign() {
            return isAssign;
        }

        public int getNoFinishType() {
            return noFinishType;
        }

        public int getFinishValue() {
            return finishValue;
        }

        @SerializedName("ReallyBeginTime")
        private String reallyBeginTime;
        /**
         * NoFinishType is an int here, whereas DayPlanDataSet.DayPlan maps the same key to a
         * String; a non-numeric value for this key makes Gson's parse fail.
         */
        @SerializedName("NoFinishType")
        private int noFinishType;
        @SerializedName("FinishValue")
        private int finishValue;
        /**
         * IsLinkToMonth and IsLinkToWeek are int flags exposed by their getters.
         */
        @SerializedName("IsLinkToMonth")
        private int isLinkToMonth;

        public int getIsLinkToMonth() {
            return isLinkToMonth;
        }

        public int getIsLinkToWeek() {
            return isLinkToWeek;
        }

        @SerializedName("IsLinkToWeek")
        private int isLinkToWeek;
        @SerializedName("Title")
        private String title;

        public String getTitle() {
            return title;
        }

        public int getDetailID() {
            return detailID;
        }

        public int getIsImportant() {
            return isImportant;
        }

        public int getIsTemporary() {
            return isTemporary;
        }

        public int getDelayFromLastTerm() {
            return delayFromLastTerm;
        }
    }

    /**
     * One experience entry. id, type, datetime and title bind to those lower-case keys by field
     * name, and type and title can be reset after parsing.
     */
    public static class ExperienceDataSet {
        public int getId() {
            return id;
        }

        private int id;
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDatetime() {
            return datetime;
        }

        private String datetime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private String title;
    }
}
