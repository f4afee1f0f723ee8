/*
 * Holds one week-plan record parsed from server JSON. Gson fills each annotated field from the key
 * named in its @SerializedName and reaches the nested classes below through the declared generic
 * list types. Most lists hold those nested classes; the other-job list holds an imported bean
 * instead. No method parses, checks or converts a value: dates, levels and states stay as raw
 * strings, and flags stay as ints. Getters expose the parsed values, and a few setters let callers
 * replace the state, week start, id, command and detail lists after parsing.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.OtherJobsApproval;

import java.util.ArrayList;

/**
 * Fields have no initializer, so a key the response lacks reads back as null for strings and lists
 * and as 0 for ints; callers cannot tell a missing key from a literal 0.
 */
public class WeekPlanDataSet extends BaseModel {

    /**
     * No annotation, so with Gson's default naming only a key spelled exactly command would fill
     * it; otherwise it stays null until setCommand is called.
     */
    private String command;// 由哪条命令取得的数据

    /**
     * These two keys are all lowercase, unlike the PascalCase keys of the record fields below, so
     * the annotation spelling must match the response exactly.
     */
    @SerializedName("errorcode")
    private int errorCode;

    @SerializedName("errordesc")
    private String errorDesc;

    /**
     * Besides command, state, week start and the detail list, this is the only top-level value
     * that a setter here can overwrite.
     */
    @SerializedName("PerformanceID")
    private int performanceId;

    @SerializedName("SummaryLevel")
    private String summaryLevel;        // 周级别

    /**
     * Like every date in this class, it is kept exactly as sent, with no parsing or time-zone
     * handling, so any format checks fall to callers.
     */
    @SerializedName("SubmitDateTime")
    private String submitDateTime;       // 上报日期时间 SubmitDateTime

    @SerializedName("SummaryDateTime")
    private String summaryDateTime;     // SummaryDateTime

    @SerializedName("SummaryMemo")
    private String summaryMemo;       // SummaryMemo

    @SerializedName("SummaryDesc4")
    private String summaryDesc4;       // 周汇报里面的建议值

    @SerializedName("SummaryDesc3")
    private String summaryDesc3;       // 上周计划完成情况及心得达到及未达到预期目标的原因分析

    @SerializedName("SummaryDesc2")
    private String summaryDesc2;      // 上周末质量培训的心得及体会

    @SerializedName("SummaryDesc1")
    private String summaryDesc1;     // 本周末质量培训的开展情况及心得体会概述

    @SerializedName("ImportantResultDesc")
    private String importantResultDesc;

    @SerializedName("ImportantFaultDesc")
    private String importantFaultDesc;

    @SerializedName("CheckSuggestion")
    private String checkSuggestion;

    @SerializedName("WeekPlan_Summary_On")
    private String weekPlan_Summary_On;

    @SerializedName("WeekPlan_Summary_Off")
    private String weekPlan_Summary_Off;

    @SerializedName("WeekPlan_Submit_LastTime")
    private String weekPlan_Submit_LastTime;// 提交上报的最后时间

    @SerializedName("WeekEndDateTime")
    private String weekEndDateTime;     // 周计划结束日期 WeekEndDateTime

    @SerializedName("WeekBeginDateTime")
    private String weekBeginDateTime;     // 本周日期 WeekBeginDateTime

    /**
     * Two getters, getWeekPlanSummaryType and getWeekPlan_SummaryType, return this same field, so
     * either can be used.
     */
    @SerializedName("WeekPlan_SummaryType")
    private String weekPlan_SummaryType;  // 上报状态 weekPlan_SummaryType

    @SerializedName("SelfLevel")
    private String selfLevel;        //自评等级 SelfLevel

    /**
     * Parsed as an int, so a fractional number under this key makes Gson's parse fail instead of
     * rounding.
     */
    @SerializedName("SystemValue")
    private int systemValue;        //系统评分 SystemValue

    @SerializedName("SystemLevel")
    private String systemLevel;        //系统级别 SystemLevel

    @SerializedName("LeaderLevel")
    private String leaderLevel;        //领导评定级别 LeaderLevel

    /**
     * The Java name differs from the key: Status fills this field, which getState and setState
     * read and write.
     */
    @SerializedName("Status")
    private String state;               // 工作表状态 Status

    @SerializedName("ImportantResultCheck")
    private int importantResultCheck;     // LIST重要专责工作完成情况检查

    @SerializedName("ImportantFaultCheck")
    private int importantFaultCheck;     // LIST工作出错记录检查：

    @SerializedName("LeaderUserName")
    private String leaderUserName;

    /**
     * The key is read exactly as written in the annotation. Because its first letter is
     * capitalised, a case-sensitive search for the field name will not find it in server data.
     */
    @SerializedName("IsCanLeaderSummary")
    private int isCanLeaderSummary;// 0就是周计划的员工 1是周计划的领导

    @SerializedName("IsMaster")
    private int isMaster;

    @SerializedName("CheckDateTime")
    private String checkDateTime;

    @SerializedName("SubmitType")
    private int submitType;// SubmitType

    /**
     * Gson takes the element type from the declared generic, so each array item becomes an
     * ExperienceDataSet; the list stays null when the key is absent.
     */
    @SerializedName("ExperienceDataSet")
    private ArrayList<ExperienceDataSet> experienceDataSet;

    @SerializedName("ErrorAccountDataSet")
    private ArrayList<ErrorAccountDataSet> errorAccountDataSet;

    @SerializedName("PersonnelDepartmentLevel")
    private String personnelDepartmentLevel;       // 人力资源部级别 PersonnelDepartmentLevel

    @SerializedName("PersonnelDepartmentMemo")
    private String personnelDepartmentMemo;       // 人力资源部填写 PersonnelDepartmentMemo

    @SerializedName("PersonnelDepartmentDateTime")
    private String personnelDepartmentDateTime;       // 人力资源部时间 PersonnelDepartmentDateTime

    /**
     * The elements here are the imported OtherJobsApproval bean, not a class nested in this file.
     */
    @SerializedName("OtherJobDataSet")
    private ArrayList<OtherJobsApproval> otherJobDataSet;

    @SerializedName("ComplainDateTime")
    private String complainDateTime;         // 申述

    @SerializedName("IsComplain")
    private int isComplain;     // isComplain

    @SerializedName("ComplainMemo")
    private String complainMemo;         // ComplainMemo 申述内容

    @SerializedName("SubmitDelayMemo")
    private String submitDelayMemo;             // SubmitDelayMemo

    @SerializedName("LeaderMemo")
    private String leaderMemo;       // LeaderMemo 领导评语

    @SerializedName("LeaderDateTime")
    private String leaderDateTime;       // LeaderDateTime 领导处理时间

    @SerializedName("MasterJobName")
    private String masterJobName;       //MasterJobName 专责岗位

    @SerializedName("BeiJingDateTime")
    private String beiJingDateTime;

    /**
     * Holds the plan's detail items. The field is named dataSets, but it is read through
     * getDataSet and can be replaced through either setDataSets or setDataSet.
     */
    @SerializedName("DetailDataSet")
    private ArrayList<DetailDataSet> dataSets;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getPerformanceId() {
        return performanceId;
    }

    public String getSummaryLevel() {
        return summaryLevel;
    }

    /**
     * Returns the stored list itself, not a copy, so any change a caller makes to it shows up in
     * this object as well.
     */
    public ArrayList<ExperienceDataSet> getExperienceDataSet() {
        return experienceDataSet;
    }

    /**
     * Swaps in the whole reference: the old list is dropped, not merged, and passing null clears
     * the details.
     */
    public void setDataSets(ArrayList<DetailDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public void setPerformanceId(int performanceId) {
        this.performanceId = performanceId;
    }

    public int getSystemValue() {
        return systemValue;
    }

    public String getSystemLevel() {
        return systemLevel;
    }

    public String getSelfLevel() {
        return selfLevel;
    }

    public String getState() {
        return state;
    }

    public ArrayList<ErrorAccountDataSet> getErrorAccountDataSet() {
        return errorAccountDataSet;
    }

    public String getWeekEndDateTime() {
        return weekEndDateTime;
    }

    public String getWeekBeginDateTime() {
        return weekBeginDateTime;
    }

    /**
     * Overwrites the parsed week start only; nothing here derives from it, so weekEndDateTime is
     * not adjusted to match.
     */
    public void setWeekBeginDateTime(String weekBeginDateTime) {
        this.weekBeginDateTime = weekBeginDateTime;
    }

    public String getWeekPlan_Submit_LastTime() {
        return weekPlan_Submit_LastTime;
    }

    public String getWeekPlan_Summary_On() {
        return weekPlan_Summary_On;
    }

    public String getWeekPlan_Summary_Off() {
        return weekPlan_Summary_Off;
    }

    public String getCheckSuggestion() {
        return checkSuggestion;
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

    public String getSummaryDesc4() {
        return summaryDesc4;
    }

    public String getImportantResultDesc() {
        return importantResultDesc;
    }

    public String getImportantFaultDesc() {
        return importantFaultDesc;
    }

    public int getImportantResultCheck() {
        return importantResultCheck;
    }

    public int getImportantFaultCheck() {
        return importantFaultCheck;
    }

    public String getSummaryMemo() {
        return summaryMemo;
    }

    public String getSummaryDateTime() {
        return summaryDateTime;
    }

    public String getLeaderMemo() {
        return leaderMemo;
    }

    public String getLeaderUserName() {
        return leaderUserName;
    }

    public String getLeaderLevel() {
        return leaderLevel;
    }

    public String getLeaderDateTime() {
        return leaderDateTime;
    }

    public String getWeekPlanSummaryType() {
        return weekPlan_SummaryType;
    }

    public String getSubmitDateTime() {
        return submitDateTime;
    }

    public int getIsComplain() {
        return isComplain;
    }

    public String getSubmitDelayMemo() {
        return submitDelayMemo;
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


    public int getIsMaster() {
        return isMaster;
    }


    public int getIsCanLeaderSummary() {
        return isCanLeaderSummary;
    }

    public String getMasterJobName() {
        return masterJobName;
    }

    public ArrayList<OtherJobsApproval> getOtherJobDataSet() {
        return otherJobDataSet;
    }

    public String getCheckDateTime() {
        return checkDateTime;
    }

    public int getSubmitType() {
        return submitType;
    }

    public ArrayList<DetailDataSet> getDataSet() {
        return dataSets;
    }

    /**
     * Reads a field declared further down. Inside a method the declaration order has no effect,
     * and the result is null when LinkToWeekDataSet was absent.
     */
    public ArrayList<LinkToWeekDataSet> getLinkToWeekDataSets() {
        return linkToWeekDataSets;
    }

    /**
     * Same assignment as setDataSets, so either name replaces the list reference.
     */
    public void setDataSet(ArrayList<DetailDataSet> dataSet) {
        this.dataSets = dataSet;
    }

    /**
     * Declared among the methods. Gson finds fields by reflection wherever they sit in the class,
     * so moving this line changes nothing.
     */
    @SerializedName("LinkToWeekDataSet")
    private ArrayList<LinkToWeekDataSet> linkToWeekDataSets;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Overwrites the value parsed from Status; no check limits it to values the server actually
     * sends.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getWeekPlan_SummaryType() {
        return weekPlan_SummaryType;
    }

    public String getBeiJingDateTime() {
        return beiJingDateTime;
    }

    /**
     * One weekly experience entry. Its fields carry no annotation, so with Gson's default naming
     * the keys must be spelled exactly id, type, title and datetime, all in lowercase.
     */
    public static class ExperienceDataSet extends BaseModel {
        // 周心得
        private int id;
        private String type;
        private String title;
        private String datetime;

        public int getId() {
            return id;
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

        public String getDatetime() {
            return datetime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One error-record entry. With no annotations, keys must match the field names case for case,
     * so the JSON needs isImportant in camel case but errorkey and isleader all in lowercase.
     */
    public static class ErrorAccountDataSet extends BaseModel {
        // 错误记录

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

        /**
         * Returned as the raw int from the JSON, with no conversion to boolean, so callers compare
         * it against numbers.
         */
        public int getIsleader() {
            return isleader;
        }

        public int getIsImportant() {
            return isImportant;
        }
    }

    /**
     * One linked week item from the LinkToWeekDataSet array. It exposes getters only, so nothing
     * in it can be changed through this class after parsing.
     */
    public static class LinkToWeekDataSet {

        /**
         * The annotation still applies across the blank line, because an annotation attaches to
         * the next declaration.
         */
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

        @SerializedName("EndTimeDesc")
        private String endTimeDesc;

        @SerializedName("EndTime")
        private String endTime;

        /**
         * The Java name realEndTime differs from the key ReallyEndTime, which DetailDataSet stores
         * under the name reallyEndTime.
         */
        @SerializedName("ReallyEndTime")
        private String realEndTime;

        @SerializedName("IsTemporary")
        private int isTemporary;

        /**
         * Gson leaves these three template fields null whenever their keys are absent from an
         * item.
         */
        @SerializedName("Templet")
        private String templet;// 模板周计划才有的

        @SerializedName("TranDay")
        private String tranDay;// 模板周计划才有的

        @SerializedName("TempletDateTime")
        private String templetDateTime;// 模板周计划才有的

        @SerializedName("Status")
        private String state;

        @SerializedName("StatusMemo")
        private String statusMemo;

        @SerializedName("FinishMemo")
        private String finishMemo;

        @SerializedName("IsImportant")
        private int isImportant;

        @SerializedName("NoFinishType")
        private int noFinishType;

        @SerializedName("NoFinishMemoType")
        private String noFinishMemoType;

        /**
         * The key DelayToNextValue fills delayTime. It is kept as a string and returned unparsed
         * by getDelayTime.
         */
        @SerializedName("DelayToNextValue")
        private String delayTime;

        @SerializedName("FinishValue")
        private int finishValue;

        /**
         * Stored as an int like the other flags, so 0 is also what an item without this key
         * reports.
         */
        @SerializedName("IsAssign")
        private int isAssign;/// 是否分派任务  0,1

        @SerializedName("AssignUserName")
        private String assignUserName;// 姓名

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
     * 周计划详情
     */
    public static class DetailDataSet extends BaseModel implements Cloneable {

        /**
         * An absent DetailID leaves 0, which cannot be told apart from an ID that the server sent
         * as 0.
         */
        @SerializedName("DetailID")
        private int detailId;

        /**
         * The field is spelled Type with a capital letter, so setType can assign it without this,
         * because the parameter named type is a different identifier.
         */
        @SerializedName("Type")
        private String Type;

        @SerializedName("Title")
        private String title;

        @SerializedName("Target")
        private String target;

        @SerializedName("EndTimeDesc")
        private String endTimeDesc;

        @SerializedName("EndTime")
        private String endTime;

        @SerializedName("ReallyEndTime")
        private String reallyEndTime;// 提交之后的时间

        @SerializedName("BeginTime")
        private String beginTime;

        @SerializedName("ReallyBeginTime")
        private String reallyBeginTime;// 提交之后的时间

        @SerializedName("IsTemporary")
        private int isTemporary;

        @SerializedName("Status")
        private String state;

        @SerializedName("StatusMemo")
        private String stateMemo;

        @SerializedName("FinishMemo")
        private String finishMemo;

        @SerializedName("IsImportant")
        private int isImportant;

        @SerializedName("IsAssign")
        private int isAssign;/// 是否分派任务  0,1

        @SerializedName("NoFinishType")
        private int noFinishType;

        @SerializedName("FinishValue")
        private int finishValue;

        @SerializedName("AssignUserName")
        private String assignUserName;// 姓名

        /**
         * Like the other ints, this reads 0 when the key is missing.
         */
        @SerializedName("DelayFromDetailID")
        private int delayFromDetailId;// 延时任务所延时的源任务的ID,对于当前是延时任务


        /**
         * Unannotated, so Gson fills it only from a key spelled index; otherwise it holds whatever
         * a caller stores through setIndex.
         */
        private int index;

        @SerializedName("SubDataSet")
        private ArrayList<SubDataSetEntity> subDataSet;

        /**
         * The covariant return type spares callers a cast. The copy comes from super.clone, and no
         * list is duplicated here, so unless BaseModel does so, the clone and the original share
         * one subDataSet list and edits to it show in both.
         */
        @Override
        public DetailDataSet clone() throws CloneNotSupportedException {

            DetailDataSet clone = (DetailDataSet) super.clone();

            return clone;
        }

        /**
         * Returns the live list of SubDataSetEntity items that Gson built from SubDataSet, or null
         * when that key was absent.
         */
        public ArrayList<SubDataSetEntity> getSubDataSet() {
            return subDataSet;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getState() {
            return state;
        }

        public int getIsTemporary() {
            return isTemporary;
        }

        public String getStateMemo() {
            return stateMemo;
        }

        public String getReallyBeginTime() {
            return reallyBeginTime;
        }

        public String getReallyEndTime() {
            return reallyEndTime;
        }

        public void setStateMemo(String stateMemo) {
            this.stateMemo = stateMemo;
        }

        public void setSubDataSet(ArrayList<SubDataSetEntity> subDataSet) {
            this.subDataSet = subDataSet;
        }

        public int getDelayFromDetailId() {
            return delayFromDetailId;
        }

        public int getIsImportant() {
            return isImportant;
        }

        /**
         * Changes only the description text. endTime is a separate field, and setEndTime must be
         * called to change it.
         */
        public void setEndTimeDesc(String endTimeDesc) {
            this.endTimeDesc = endTimeDesc;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Pairs with setDetailId, one of the few values on a detail item that a caller can rewrite
         * after parsing.
         */
        public int getDetailId() {
            return detailId;
        }

        public void setDetailId(int detailId) {
            this.detailId = detailId;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getTitle() {
            return title;
        }

        public int getIsAssign() {
            return isAssign;
        }

        public String getAssignUserName() {
            return assignUserName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getEndTimeDesc() {
            return endTimeDesc;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getFinishMemo() {
            return finishMemo;
        }

        public int getFinishValue() {
            return finishValue;
        }

        public void setFinishValue(int finishValue) {
        }

        public int getNoFinishType() {
            return noFinishType;
        }

        public void setNoFinishType(int noFinishType) {
            this.noFinishType = noFinishType;
        }

        /**
         * A sub-item of a detail entry. Unannotated, so Gson matches only the exact keys target
         * and endtime; endtime is all lowercase, unlike the parent's EndTime.
         */
        public static class SubDataSetEntity extends BaseModel {

            private String target;
            private String endtime;

            /**
             * Both getters return the raw strings, or null when a key was missing from the
             * sub-item.
             */
            public String getTarget() {
                return target;
            }

            public String getEndtime() {
                return endtime;
            }
        }
    }

}
