/*
 * Holds one season-plan record as a tree of plain value objects that Gson fills from JSON. The
 * outer class carries scalar status, level, memo and date fields plus several lists, and each list
 * holds one of the nested static classes. Values only pass through: Gson writes fields by
 * reflection or callers use the setters, and the getters read them back with no checks, conversion
 * or derived values. Fields without @SerializedName take their JSON key from the Java field name
 * under Gson's default naming, while annotated fields are keyed by the annotation text. Two
 * different nested classes share the name DetailDataSetEntity, and which one a reference means
 * depends on where it is written.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.OtherJobsApproval;

import java.util.ArrayList;
import java.util.List;

/**
 * No accessor in this class checks or changes a value, so a getter returns exactly what Gson or
 * the last setter stored. A key absent from the JSON leaves a String or list field null and an int
 * field 0, so callers cannot tell a missing int from a sent 0.
 */
public class SeasonPlanDataSet extends BaseModel {

    /**
     * errorDesc and errorcode have getters but no setters here, so only reflective population such
     * as Gson's fills them.
     */
    private String errorDesc;
    /**
     * Unannotated fields like this one are matched case-sensitively, so the JSON key must be
     * exactly "Status"; a key "status" would leave the field null.
     */
    private String Status;
    /**
     * Declared as int rather than boolean, so the JSON must carry a number here; a JSON true or
     * false makes Gson's int parsing fail.
     */
    private int IsSeasonCheck;
    private String SummaryLevel;
    private String PersonnelDepartmentLevel;
    private String LeaderLevel;
    private String SystemLevel;
    private String LoadLevel;
    private String SummaryMemo;
    private String ComplainMemo;
    private String LeaderMemo;
    private String PersonnelDepartmentMemo;
    private String SummaryDateTime;
    private String ComplainDateTime;
    private String LeaderDateTime;
    private String SummaryDesc1;
    private String SummaryDesc2;
    private String SummaryDesc3;
    private String SummaryDesc4;
    /**
     * LinkToSeasonDataSet also reads the key "PerformanceID", but there through an annotation on a
     * camel-case field.
     */
    private int PerformanceID;
    private String BeiJingDateTime;
    /**
     * Underscores are part of the key: this field is only filled from a JSON key spelled
     * SeasonPlan_Submit_LastTime exactly.
     */
    private String SeasonPlan_Submit_LastTime;
    private String SubmitDateTime;
    private int IsComplain;
    /**
     * IsMaster has a getter and no setter, so it only changes through deserialization.
     */
    private int IsMaster;
    private String BeginMonth;
    private String EndMonth;
    private int IsShowSummaryConfirmButton;
    private int SummaryDesc2_IsImportant;
    private String SeasonPlan_Summary_On;
    private String SeasonPlan_Summary_Off;
    private String SeasonPlan_SummaryType;
    /**
     * Lower-case unlike most neighbours; the key must be "errorcode" exactly, and renaming the
     * field changes the key Gson looks for.
     */
    private int errorcode;
    private String SubmitDelayMemo;
    private int SubmitType;
    private int SystemValue;
    /**
     * Lower-case key "command"; setCommand and getCommand are the only other code here that
     * touches it.
     */
    private String command;
    private String CheckDateTime;
    private String CheckSuggestion;
    private String Year;
    /**
     * The annotation pins the JSON key, so the Java field can be renamed freely, but changing the
     * annotation text changes which key fills the list.
     */
    @SerializedName("ErrorAccountDataSet")
    private ArrayList<ErrorAccountDataSet> errorAccountDataSet;
    @SerializedName("ExperienceDataSet")
    private ArrayList<ExperienceDataSet> experienceDataSet;

    /**
     * Each element is a LinkToSeasonDataSet, every field of which is keyed by its own annotation.
     */
    @SerializedName("LinkToSeasonDataSet")
    private ArrayList<LinkToSeasonDataSet> linkToSeasonDataSet;
    /**
     * Inside the outer class this type name resolves to the DetailDataSetEntity declared directly
     * in SeasonPlanDataSet, the one with times, memos and SubDataSet, not the smaller one nested
     * in MonthDataSetEntity.
     */
    private List<DetailDataSetEntity> DetailDataSet;
    /**
     * Each month element carries its own detail list, typed with the DetailDataSetEntity nested
     * inside MonthDataSetEntity, so month details and top-level details are different classes with
     * different fields.
     */
    private List<MonthDataSetEntity> MonthDataSet;
    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        // The parameter is lower-case and the field capitalised, so the plain assignment needs no
        // "this." to reach the field.
        Year = year;
    }

    /**
     * Stores the caller's list itself; later changes the caller makes to that list show up through
     * getMonthDataSet.
     */
    public void setMonthDataSet(List<MonthDataSetEntity> MonthDataSet) {
        this.MonthDataSet = MonthDataSet;
    }
    /**
     * Fields declared between methods are still ordinary instance fields; placement has no effect
     * on Gson or on the accessors.
     */
    @SerializedName("OtherJobDataSet")
    private ArrayList<OtherJobsApproval> otherJobDataSet;
    /**
     * Read-only from this class's side: it has a getter and no setter.
     */
    @SerializedName("MasterJobName")
    private String masterJobName;

    public void setSummaryMemo(String SummaryMemo) {
        this.SummaryMemo = SummaryMemo;
    }

    public void setSummaryDateTime(String SummaryDateTime) {
        this.SummaryDateTime = SummaryDateTime;
    }

    public void setPersonnelDepartmentMemo(String PersonnelDepartmentMemo) {
        this.PersonnelDepartmentMemo = PersonnelDepartmentMemo;
    }

    public void setComplainDateTime(String ComplainDateTime) {
        this.ComplainDateTime = ComplainDateTime;
    }

    public void setComplainMemo(String ComplainMemo) {
        this.ComplainMemo = ComplainMemo;
    }

    public void setSummaryLevel(String SummaryLevel) {
        this.SummaryLevel = SummaryLevel;
    }

    public void setSystemLevel(String SystemLevel) {
        this.SystemLevel = SystemLevel;
    }

    public void setLoadLevel(String LoadLevel) {
        this.LoadLevel = LoadLevel;
    }

    public void setSubmitDateTime(String SubmitDateTime) {
        this.SubmitDateTime = SubmitDateTime;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setIsComplain(int IsComplain) {
        this.IsComplain = IsComplain;
    }

    public void setSeasonPlan_SummaryType(String SeasonPlan_SummaryType) {
        this.SeasonPlan_SummaryType = SeasonPlan_SummaryType;
    }

    public void setEndMonth(String EndMonth) {
        this.EndMonth = EndMonth;
    }

    public void setIsSeasonCheck(int IsSeasonCheck) {
        this.IsSeasonCheck = IsSeasonCheck;
    }

    public void setPerformanceID(int PerformanceID) {
        this.PerformanceID = PerformanceID;
    }

    public void setSummaryDesc2_IsImportant(int SummaryDesc2_IsImportant) {
        this.SummaryDesc2_IsImportant = SummaryDesc2_IsImportant;
    }

    public void setSeasonPlan_Summary_On(String SeasonPlan_Summary_On) {
        this.SeasonPlan_Summary_On = SeasonPlan_Summary_On;
    }

    public void setSummaryDesc3(String SummaryDesc3) {
        this.SummaryDesc3 = SummaryDesc3;
    }

    public void setSummaryDesc4(String SummaryDesc4) {
        this.SummaryDesc4 = SummaryDesc4;
    }

    public void setSummaryDesc1(String SummaryDesc1) {
        this.SummaryDesc1 = SummaryDesc1;
    }

    public void setSummaryDesc2(String SummaryDesc2) {
        this.SummaryDesc2 = SummaryDesc2;
    }

    public void setIsShowSummaryConfirmButton(int IsShowSummaryConfirmButton) {
        this.IsShowSummaryConfirmButton = IsShowSummaryConfirmButton;
    }

    public void setPersonnelDepartmentLevel(String PersonnelDepartmentLevel) {
        this.PersonnelDepartmentLevel = PersonnelDepartmentLevel;
    }

    public void setLeaderMemo(String LeaderMemo) {
        this.LeaderMemo = LeaderMemo;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public void setSubmitDelayMemo(String SubmitDelayMemo) {
        this.SubmitDelayMemo = SubmitDelayMemo;
    }

    public void setSeasonPlan_Summary_Off(String SeasonPlan_Summary_Off) {
        this.SeasonPlan_Summary_Off = SeasonPlan_Summary_Off;
    }

    public void setCheckSuggestion(String CheckSuggestion) {
        this.CheckSuggestion = CheckSuggestion;
    }

    public void setSubmitType(int SubmitType) {
        this.SubmitType = SubmitType;
    }

    public void setDetailDataSet(List<DetailDataSetEntity> DetailDataSet) {
        this.DetailDataSet = DetailDataSet;
    }

    public void setCheckDateTime(String CheckDateTime) {
        this.CheckDateTime = CheckDateTime;
    }

    public void setBeginMonth(String BeginMonth) {
        this.BeginMonth = BeginMonth;
    }

    public void setBeiJingDateTime(String BeiJingDateTime) {
        this.BeiJingDateTime = BeiJingDateTime;
    }

    /**
     * Writes LeaderUserName, which is declared near the end of the class; methods may use fields
     * declared later in the body.
     */
    public void setLeaderUserName(String LeaderUserName) {
        this.LeaderUserName = LeaderUserName;
    }

    public void setLeaderLevel(String LeaderLevel) {
        this.LeaderLevel = LeaderLevel;
    }

    public void setLeaderDateTime(String LeaderDateTime) {
        this.LeaderDateTime = LeaderDateTime;
    }

    public void setSeasonPlan_Submit_LastTime(String SeasonPlan_Submit_LastTime) {
        this.SeasonPlan_Submit_LastTime = SeasonPlan_Submit_LastTime;
    }

    public void setSystemValue(int SystemValue) {
        this.SystemValue = SystemValue;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this object; it is null when the JSON had no OtherJobDataSet key.
     */
    public ArrayList<OtherJobsApproval> getOtherJobDataSet() {
        return otherJobDataSet;
    }


    public List<MonthDataSetEntity> getMonthDataSet() {
        return MonthDataSet;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getSummaryMemo() {
        return SummaryMemo;
    }

    public String getSummaryDateTime() {
        return SummaryDateTime;
    }

    public String getMasterJobName() {
        return masterJobName;
    }

    public String getLeaderUserName() {
        return LeaderUserName;
    }

    public String getPersonnelDepartmentMemo() {
        return PersonnelDepartmentMemo;
    }

    public String getLeaderLevel() {
        return LeaderLevel;
    }

    public String getComplainDateTime() {
        return ComplainDateTime;
    }

    /**
     * Same sharing as the other list getters: the caller gets the live ArrayList or null.
     */
    public ArrayList<LinkToSeasonDataSet> getLinkToSeasonDataSet() {
        return linkToSeasonDataSet;
    }

    public int getIsMaster() {
        return IsMaster;
    }

    public String getLeaderDateTime() {
        return LeaderDateTime;
    }

    /**
     * Returns the live list of error entries, or null when the key was absent; an empty JSON array
     * gives an empty list instead.
     */
    public ArrayList<ErrorAccountDataSet> getErrorAccountDataSet() {
        return errorAccountDataSet;
    }

    public ArrayList<ExperienceDataSet> getExperienceDataSet() {
        return experienceDataSet;
    }

    public String getComplainMemo() {
        return ComplainMemo;
    }

    public String getBeginMonth() {
        return BeginMonth;
    }

    public String getSummaryLevel() {
        return SummaryLevel;
    }

    public String getSystemLevel() {
        return SystemLevel;
    }

    public String getLoadLevel() {
        return LoadLevel;
    }

    public String getSubmitDateTime() {
        return SubmitDateTime;
    }

    public String getCommand() {
        return command;
    }

    public int getIsComplain() {
        return IsComplain;
    }

    public String getSeasonPlan_SummaryType() {
        return SeasonPlan_SummaryType;
    }

    public int getIsSeasonCheck() {
        return IsSeasonCheck;
    }

    public String getEndMonth() {
        return EndMonth;
    }

    public int getPerformanceID() {
        return PerformanceID;
    }

    public int getSummaryDesc2_IsImportant() {
        return SummaryDesc2_IsImportant;
    }

    public String getSeasonPlan_Summary_On() {
        return SeasonPlan_Summary_On;
    }

    public String getSummaryDesc3() {
        return SummaryDesc3;
    }

    public String getSummaryDesc4() {
        return SummaryDesc4;
    }

    public String getSummaryDesc1() {
        return SummaryDesc1;
    }

    public String getSummaryDesc2() {
        return SummaryDesc2;
    }

    public int getIsShowSummaryConfirmButton() {
        return IsShowSummaryConfirmButton;
    }

    public String getPersonnelDepartmentLevel() {
        return PersonnelDepartmentLevel;
    }

    public String getLeaderMemo() {
        return LeaderMemo;
    }

    public String getStatus() {
        return Status;
    }

    public String getSubmitDelayMemo() {
        return SubmitDelayMemo;
    }

    /**
     * No setter exists for PersonnelDepartmentDateTime, so its value can only come from
     * deserialization.
     */
    public String getPersonnelDepartmentDateTime() {
        return PersonnelDepartmentDateTime;
    }

    public String getSeasonPlan_Summary_Off() {
        return SeasonPlan_Summary_Off;
    }

    public String getCheckSuggestion() {
        return CheckSuggestion;
    }

    public int getSubmitType() {
        return SubmitType;
    }

    public List<DetailDataSetEntity> getDetailDataSet() {
        return DetailDataSet;
    }

    public String getCheckDateTime() {
        return CheckDateTime;
    }

    public String getBeiJingDateTime() {
        return BeiJingDateTime;
    }

    public String getSeasonPlan_Submit_LastTime() {
        return SeasonPlan_Submit_LastTime;
    }

    public int getSystemValue() {
        return SystemValue;
    }

    /**
     * Declared after the methods that use them; field order in the source does not affect Gson's
     * matching, which goes by name.
     */
    private String LeaderUserName;
    private String PersonnelDepartmentDateTime;


    /**
     * Static so that Gson can create instances without an enclosing SeasonPlanDataSet object. Its
     * unannotated keys are matched exactly, so "isImportant" and "isleader" differ in
     * capitalisation and must arrive that way; the class has getters only.
     */
    public static class ErrorAccountDataSet extends BaseModel {

        private int id;
        private String title;
        private String errorkey;
        private String day;
        private int isImportant;
        private int isleader;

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
     * Title and type can be changed after deserialization through setters, while id and datetime
     * are read-only from this class.
     */
    public static class ExperienceDataSet extends BaseModel {
        private int id;
        private String title;
        private String datetime;
        private String type;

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

    public static class LinkToSeasonDataSet {
        @SerializedName("PerformanceID")
        private int performanceID;
        @SerializedName("Type")
        private String type;
        @SerializedName("TempletDateTime")
        private String templetDateTime;
        @SerializedName("TranDay")
        private String tranDay;
        @SerializedName("DetailID")
        private int detailID;
        @SerializedName("IsTemporary")
        private int isTemporary;
        @SerializedName("Target")
        private String target;
        @SerializedName("Title")
        private String title;
        /**
         * The JSON key "Status" fills the field named state; for example an element {"Status":"x"}
         * makes getState return "x".
         */
        @SerializedName("Status")
        private String state;
        @SerializedName("EndTime")
        private String endTime;
        @SerializedName("Templet")
        private String templet;
        @SerializedName("FinishMemo")
        private String finishMemo;
        @SerializedName("StatusMemo")
        private String statusMemo;
        @SerializedName("IsImportant")
        private int isImportant;
        /**
         * The key "ReallyEndTime" lands in realEndTime here, while the outer DetailDataSetEntity
         * keeps the same key as its field name ReallyEndTime.
         */
        @SerializedName("ReallyEndTime")
        private String realEndTime;
        @SerializedName("NoFinishMemoType")
        private String noFinishMemoType;
        /**
         * Key "DelayToNextValue" is read into delayTime as a String, whatever its content.
         */
        @SerializedName("DelayToNextValue")
        private String delayTime;
        /**
         * FinishValue is an int here as in the outer DetailDataSetEntity, so a non-numeric JSON
         * value fails parsing in both.
         */
        @SerializedName("FinishValue")
        private int finishValue;
        @SerializedName("NoFinishType")
        private int noFinishType;
        @SerializedName("IsAssign")
        private int isAssign;
        @SerializedName("AssignUserName")
        private String assignUserName;
        @SerializedName("EndTimeDesc")
        private String endTimeDesc;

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
     * Static month entry with an index, begin and end strings and its own detail list; all fields
     * use Gson's default name-based keys, so Index, BeginDateTime and EndDateTime must match case
     * exactly.
     */
    public static class MonthDataSetEntity {
        private int Index;
        private String EndDateTime;
        private String BeginDateTime;
        /**
         * This DetailDataSetEntity is the member class declared just below, which shadows the
         * outer SeasonPlanDataSet.DetailDataSetEntity inside MonthDataSetEntity.
         */
        private List<DetailDataSetEntity> DetailDataSet;

        public void setIndex(int Index) {
            this.Index = Index;
        }

        /**
         * Keeps the caller's list reference, so the month and the caller share one list.
         */
        public void setDetailDataSet(List<DetailDataSetEntity> DetailDataSet) {
            this.DetailDataSet = DetailDataSet;
        }

        public void setEndDateTime(String EndDateTime) {
            this.EndDateTime = EndDateTime;
        }

        public void setBeginDateTime(String BeginDateTime) {
            this.BeginDateTime = BeginDateTime;
        }

        public int getIndex() {
            return Index;
        }

        public List<DetailDataSetEntity> getDetailDataSet() {
            return DetailDataSet;
        }

        public String getEndDateTime() {
            return EndDateTime;
        }

        public String getBeginDateTime() {
            return BeginDateTime;
        }

        /**
         * Smaller detail record reachable only through MonthDataSetEntity. It has Title1 and
         * Title2 instead of Title and no time, memo or sub-list fields, so code handling month
         * details cannot reuse accessors of the outer DetailDataSetEntity.
         */
        public static class DetailDataSetEntity {
            private String Status;
            private int IsTemporary;
            private int NoFinishType;
            private int IsImportant;
            private String Title1;
            private int DetailID;
            private String Title2;
            private int IsAssign;
            private String Type;

            public void setTitle2(String Title2) {
                this.Title2 = Title2;
            }

            public void setStatus(String Status) {
                this.Status = Status;
            }

            public void setTitle1(String Title1) {
                this.Title1 = Title1;
            }

            public void setIsAssign(int IsAssign) {
                this.IsAssign = IsAssign;
            }

            public void setIsImportant(int IsImportant) {
                this.IsImportant = IsImportant;
            }

            public void setType(String Type) {
                this.Type = Type;
            }

            public void setIsTemporary(int IsTemporary) {
                this.IsTemporary = IsTemporary;
            }

            public void setNoFinishType(int NoFinishType) {
                this.NoFinishType = NoFinishType;
            }

            public void setDetailID(int DetailID) {
                this.DetailID = DetailID;
            }

            public String getTitle2() {
                return Title2;
            }

            public String getStatus() {
                return Status;
            }

            public String getTitle1() {
                return Title1;
            }

            public int getIsAssign() {
                return IsAssign;
            }

            public int getIsImportant() {
                return IsImportant;
            }

            public String getType() {
                return Type;
            }

            public int getIsTemporary() {
                return IsTemporary;
            }

            public int getNoFinishType() {
                return NoFinishType;
            }

            public int getDetailID() {
                return DetailID;
            }
        }
    }

    /**
     * The detail record used by SeasonPlanDataSet.DetailDataSet. Capitalised field names mean the
     * JSON keys must be capitalised the same way, for example "DetailID" and "ReallyBeginTime".
     */
    public static class DetailDataSetEntity {
        private String FinishMemo;
        private int IsImportant;
        private String EndTime;
        private String EndTimeDesc;
        private int FinishValue;
        private int DetailID;
        private String Target;
        private String AssignUserName;
        private int IsTemporary;
        private String BeginTime;
        private String BeginTimeDesc;
        private String Type;
        private String Status;
        private String Title;
        private String ReallyBeginTime;
        private int IsAssign;
        private String StatusMemo;
        private int NoFinishType;
        private String ReallyEndTime;
        /**
         * Each detail may hold its own list of SubDataSetEntity items; null when the key is
         * absent.
         */
        private List<SubDataSetEntity> SubDataSet;
        /**
         * An int, so a detail with no DelayFromDetailID key reads back as 0.
         */
        private int DelayFromDetailID;
        private String LeaderCheckDateTime;
        /**
         * Stored as int, so a JSON boolean here fails Gson's int parsing rather than mapping to 0
         * or 1.
         */
        private int LeaderIsCheck;
        private String NoFinishMemoType;

        public void setBeginTimeDesc(String BeginTimeDesc) {
            this.BeginTimeDesc = BeginTimeDesc;
        }

        public void setLeaderCheckDateTime(String LeaderCheckDateTime) {
            this.LeaderCheckDateTime = LeaderCheckDateTime;
        }

        public void setNoFinishMemoType(String NoFinishMemoType) {
            this.NoFinishMemoType = NoFinishMemoType;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public void setIsTemporary(int IsTemporary) {
            this.IsTemporary = IsTemporary;
        }

        public void setDelayFromDetailID(int DelayFromDetailID) {
            this.DelayFromDetailID = DelayFromDetailID;
        }

        public void setReallyEndTime(String ReallyEndTime) {
            this.ReallyEndTime = ReallyEndTime;
        }

        public void setLeaderIsCheck(int LeaderIsCheck) {
            this.LeaderIsCheck = LeaderIsCheck;
        }

        public void setFinishValue(int FinishValue) {
            this.FinishValue = FinishValue;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public void setEndTimeDesc(String EndTimeDesc) {
            this.EndTimeDesc = EndTimeDesc;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public void setIsAssign(int IsAssign) {
            this.IsAssign = IsAssign;
        }

        public void setTarget(String Target) {
            this.Target = Target;
        }

        public void setBeginTime(String BeginTime) {
            this.BeginTime = BeginTime;
        }

        public void setStatusMemo(String StatusMemo) {
            this.StatusMemo = StatusMemo;
        }

        public void setIsImportant(int IsImportant) {
            this.IsImportant = IsImportant;
        }

        public void setFinishMemo(String FinishMemo) {
            this.FinishMemo = FinishMemo;
        }

        public void setAssignUserName(String AssignUserName) {
            this.AssignUserName = AssignUserName;
        }

        public void setNoFinishType(int NoFinishType) {
            this.NoFinishType = NoFinishType;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        public void setReallyBeginTime(String ReallyBeginTime) {
            this.ReallyBeginTime = ReallyBeginTime;
        }

        /**
         * Stores the given list reference directly; the detail and the caller share it afterwards.
         */
        public void setSubDataSet(List<SubDataSetEntity> SubDataSet) {
            this.SubDataSet = SubDataSet;
        }

        public void setDetailID(int DetailID) {
            this.DetailID = DetailID;
        }

        public String getBeginTimeDesc() {
            return BeginTimeDesc;
        }

        public String getLeaderCheckDateTime() {
            return LeaderCheckDateTime;
        }

        public String getNoFinishMemoType() {
            return NoFinishMemoType;
        }

        public String getType() {
            return Type;
        }

        public int getIsTemporary() {
            return IsTemporary;
        }

        public int getDelayFromDetailID() {
            return DelayFromDetailID;
        }

        public String getReallyEndTime() {
            return ReallyEndTime;
        }

        public int getLeaderIsCheck() {
            return LeaderIsCheck;
        }

        public int getFinishValue() {
            return FinishValue;
        }

        public String getTitle() {
            return Title;
        }

        public String getEndTimeDesc() {
            return EndTimeDesc;
        }

        public String getStatus() {
            return Status;
        }

        public int getIsAssign() {
            return IsAssign;
        }

        public String getTarget() {
            return Target;
        }

        public String getBeginTime() {
            return BeginTime;
        }

        public String getStatusMemo() {
            return StatusMemo;
        }

        public int getIsImportant() {
            return IsImportant;
        }

        public String getFinishMemo() {
            return FinishMemo;
        }

        public String getAssignUserName() {
            return AssignUserName;
        }

        public int getNoFinishType() {
            return NoFinishType;
        }

        public String getEndTime() {
            return EndTime;
        }

        public String getReallyBeginTime() {
            return ReallyBeginTime;
        }

        public List<SubDataSetEntity> getSubDataSet() {
            return SubDataSet;
        }

        public int getDetailID() {
            return DetailID;
        }

        /**
         * Smallest record in the tree, with lower-case keys "endtime" and "target"; both fields
         * are settable and nothing else is stored.
         */
        public static class SubDataSetEntity {
            private String endtime;
            private String target;

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public void setTarget(String target) {
                this.target = target;
            }

            public String getEndtime() {
                return endtime;
            }

            public String getTarget() {
                return target;
            }
        }
    }

}
