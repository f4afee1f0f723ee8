/*
 * Holds one year-plan record and the lists nested in it, in the shape Gson reads from and writes
 * to JSON: the top-level class carries scalar fields, and each list field holds one of the nested
 * static classes. Fields with @SerializedName use that key, and the rest use their own Java name,
 * unless the Gson instance is configured with another naming policy. No accessor in this file
 * validates, converts or copies anything, so a value read back is exactly what was stored or
 * deserialized, nulls and zeros included. Dates, months, levels and statuses all stay raw strings,
 * and callers do any parsing.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.OtherJobsApproval;

import java.util.ArrayList;

/**
 * Some fields have a getter but no setter, such as errorcode, errorDesc, IsMaster,
 * PersonnelDepartmentDateTime, masterJobName and the detail, half-year, link and other-job lists.
 * No code here assigns them, so they get values only through reflection such as Gson's. Renaming
 * an unannotated field changes the JSON key it binds to and silently leaves it at null or 0.
 */
public class YearPlanDataSet extends BaseModel {

    /**
     * Read through getErrorcode. It stays 0 when the key is missing from the JSON, so a 0 cannot
     * tell an absent code from a real 0.
     */
    private int errorcode;
    /**
     * Has both a setter and a getter. It is the only lowercase-named scalar field besides
     * errorcode and errorDesc, and the case matters because the Java name is the JSON key.
     */
    private String command;
    private String errorDesc;
    /**
     * The two fields below use the same prefix and underscore style. With default naming, the
     * underscores are part of the JSON keys and must be kept exactly.
     */
    private String YearPlan_SummaryType;
    private String YearPlan_Summary_On;
    private String YearPlan_Summary_Off;
    /**
     * Year, BeginMonth and EndMonth are plain strings. Nothing here checks that BeginMonth comes
     * before EndMonth or that either is a valid month.
     */
    private String Year;
    private String BeginMonth;
    private String EndMonth;
    /**
     * This int and the other int flags below default to 0 when absent. Their allowed values are
     * not checked in this class.
     */
    private int IsYearCheck;
    private int PerformanceID;
    private int IsComplain;
    private String ComplainDateTime;
    private String ComplainMemo;
    private String Status;
    private String CheckSuggestion;
    private String SummaryDateTime;
    private String SummaryMemo;
    private String LeaderUserName;
    /**
     * The annotation value matches the field name. It pins the JSON key, so renaming the Java
     * field keeps the mapping intact.
     */
    @SerializedName("ExperienceDataSet")
    private ArrayList<ExperienceDataSetEntity> ExperienceDataSet;
    private String SubmitDateTime;
    private String LeaderDateTime;
    private String LeaderMemo;
    private String PersonnelDepartmentDateTime;
    private String PersonnelDepartmentMemo;

    private String CheckDateTime;
    /**
     * Like every other time field here, this is stored as text in whatever format the JSON
     * carries. Comparing two of them as strings is only meaningful if that format sorts lexically.
     */
    private String BeiJingDateTime;
    private String LeaderLevel;
    private String PersonnelDepartmentLevel;
    private String SummaryLevel;
    private String SystemLevel;
    private String LoadLevel;
    private int SystemValue;
    private int IsMaster;
    private String SubmitDelayMemo;
    private int SubmitType;
    private String SummaryDesc1;
    private String SummaryDesc2;
    private int SummaryDesc2_IsImportant;
    private String SummaryDesc3;
    private String SummaryDesc4;
    /**
     * Has a setter and getter like the other summary fields. It is a string, so any deadline
     * comparison has to parse it first.
     */
    private String YearPlan_Submit_LastTime;
    /**
     * The key starts with an uppercase letter, and the field shares that spelling. The annotation
     * makes the binding explicit, so the two can be renamed independently.
     */
    @SerializedName("ErrorAccountDataSet")
    private ArrayList<ErrorAccountDataSetEntity> ErrorAccountDataSet;
    /**
     * The Java name is lowercase while the key is "DetailDataSet". Without the annotation, default
     * naming would look for "detailDataSet" and leave this list null.
     */
    @SerializedName("DetailDataSet")
    private ArrayList<DetailDataSet> detailDataSet;
    /**
     * Bound to "HalfYearDataSet" despite the misspelled field name. Two getters,
     * getHalfYearDataSetAarray and getHalfYearDataSet, both return this same list reference.
     */
    @SerializedName("HalfYearDataSet")
    private ArrayList<HalfYearDataSet> halfYearDataSetAarray;
    /**
     * Holds LinkToYearDataSet entries. It is null, not empty, when the key is absent, so callers
     * must null-check before iterating.
     */
    @SerializedName("LinkToYearDataSet")
    private ArrayList<LinkToYearDataSet> linkToYearDataSet;
    /**
     * The only annotated scalar field in the outer class. It is read-only through
     * getMasterJobName.
     */
    @SerializedName("MasterJobName")
    private String masterJobName;
    /**
     * Element type comes from another package, and Gson builds each element by reflection from
     * that class's fields.
     */
    @SerializedName("OtherJobDataSet")
    private ArrayList<OtherJobsApproval> otherJobDataSet;

    public void setSummaryMemo(String SummaryMemo) {
        this.SummaryMemo = SummaryMemo;
    }

    public void setSummaryDateTime(String SummaryDateTime) {
        this.SummaryDateTime = SummaryDateTime;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setLeaderUserName(String LeaderUserName) {
        this.LeaderUserName = LeaderUserName;
    }

    public void setIsYearCheck(int IsYearCheck) {
        this.IsYearCheck = IsYearCheck;
    }

    public void setPersonnelDepartmentMemo(String PersonnelDepartmentMemo) {
        this.PersonnelDepartmentMemo = PersonnelDepartmentMemo;
    }

    public int getIsMaster() {
        return IsMaster;
    }

    public void setLeaderLevel(String LeaderLevel) {
        this.LeaderLevel = LeaderLevel;
    }

    public void setComplainDateTime(String ComplainDateTime) {
        this.ComplainDateTime = ComplainDateTime;
    }

    public void setLeaderDateTime(String LeaderDateTime) {
        this.LeaderDateTime = LeaderDateTime;
    }

    /**
     * Stores the caller's list reference directly. Later changes to that list show through
     * getErrorAccountDataSet, and the reverse also holds.
     */
    public void setErrorAccountDataSet(ArrayList<ErrorAccountDataSetEntity> ErrorAccountDataSet) {
        this.ErrorAccountDataSet = ErrorAccountDataSet;
    }

    /**
     * Returns the internal list itself, not a copy. Adding or removing elements changes this
     * object's state, and the result is null if the JSON lacked the key.
     */
    public ArrayList<OtherJobsApproval> getOtherJobDataSet() {
        return otherJobDataSet;
    }

    /**
     * Returns the same field as getHalfYearDataSet. Either name can be used, and both see the same
     * list and the same changes.
     */
    public ArrayList<HalfYearDataSet> getHalfYearDataSetAarray() {
        return halfYearDataSetAarray;
    }

    public void setYear(String Year) {
        this.Year = Year;
    }

    public void setComplainMemo(String ComplainMemo) {
        this.ComplainMemo = ComplainMemo;
    }

    public void setYearPlan_Summary_Off(String YearPlan_Summary_Off) {
        this.YearPlan_Summary_Off = YearPlan_Summary_Off;
    }

    public void setBeginMonth(String BeginMonth) {
        this.BeginMonth = BeginMonth;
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

    public void setIsComplain(int IsComplain) {
        this.IsComplain = IsComplain;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setYearPlan_Summary_On(String YearPlan_Summary_On) {
        this.YearPlan_Summary_On = YearPlan_Summary_On;
    }

    public void setEndMonth(String EndMonth) {
        this.EndMonth = EndMonth;
    }

    public void setPerformanceID(int PerformanceID) {
        this.PerformanceID = PerformanceID;
    }

    public void setSummaryDesc2_IsImportant(int SummaryDesc2_IsImportant) {
        this.SummaryDesc2_IsImportant = SummaryDesc2_IsImportant;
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

    public void setCheckSuggestion(String CheckSuggestion) {
        this.CheckSuggestion = CheckSuggestion;
    }

    public void setSubmitType(int SubmitType) {
        this.SubmitType = SubmitType;
    }

    /**
     * Replaces the whole experience list with the given reference. Passing null makes
     * getExperienceDataSet return null.
     */
    public void setExperienceDataSet(ArrayList<ExperienceDataSetEntity> ExperienceDataSet) {
        this.ExperienceDataSet = ExperienceDataSet;
    }

    public void setYearPlan_Submit_LastTime(String YearPlan_Submit_LastTime) {
        this.YearPlan_Submit_LastTime = YearPlan_Submit_LastTime;
    }

    public void setYearPlan_SummaryType(String YearPlan_SummaryType) {
        this.YearPlan_SummaryType = YearPlan_SummaryType;
    }

    public void setCheckDateTime(String CheckDateTime) {
        this.CheckDateTime = CheckDateTime;
    }

    public void setBeiJingDateTime(String BeiJingDateTime) {
        this.BeiJingDateTime = BeiJingDateTime;
    }

    public void setSystemValue(int SystemValue) {
        this.SystemValue = SystemValue;
    }

    public String getSummaryMemo() {
        return SummaryMemo;
    }

    public String getSummaryDateTime() {
        return SummaryDateTime;
    }

    public String getLeaderUserName() {
        return LeaderUserName;
    }

    public int getIsYearCheck() {
        return IsYearCheck;
    }

    public String getPersonnelDepartmentMemo() {
        return PersonnelDepartmentMemo;
    }

    /**
     * The only accessor for this field, since the class has no matching setter. Its value comes
     * from deserialization or stays null.
     */
    public String getPersonnelDepartmentDateTime() {
        return PersonnelDepartmentDateTime;
    }

    public String getLeaderLevel() {
        return LeaderLevel;
    }

    public String getComplainDateTime() {
        return ComplainDateTime;
    }

    public String getLeaderDateTime() {
        return LeaderDateTime;
    }

    public ArrayList<ErrorAccountDataSetEntity> getErrorAccountDataSet() {
        return ErrorAccountDataSet;
    }

    public String getYear() {
        return Year;
    }

    public String getComplainMemo() {
        return ComplainMemo;
    }

    public String getMasterJobName() {
        return masterJobName;
    }

    public String getYearPlan_Summary_Off() {
        return YearPlan_Summary_Off;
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

    public int getIsComplain() {
        return IsComplain;
    }

    public String getCommand() {
        return command;
    }

    public String getYearPlan_Summary_On() {
        return YearPlan_Summary_On;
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

    public String getCheckSuggestion() {
        return CheckSuggestion;
    }

    public int getSubmitType() {
        return SubmitType;
    }

    public ArrayList<ExperienceDataSetEntity> getExperienceDataSet() {
        return ExperienceDataSet;
    }

    public String getYearPlan_Submit_LastTime() {
        return YearPlan_Submit_LastTime;
    }

    public String getYearPlan_SummaryType() {
        return YearPlan_SummaryType;
    }

    public String getCheckDateTime() {
        return CheckDateTime;
    }

    public String getBeiJingDateTime() {
        return BeiJingDateTime;
    }

    /**
     * Identical to getHalfYearDataSetAarray. It returns the same field, so both names stay
     * interchangeable.
     */
    public ArrayList<HalfYearDataSet> getHalfYearDataSet() {
        return halfYearDataSetAarray;
    }

    /**
     * Returns the raw top-level detail list, which is separate from the per-half-year lists
     * reached through each HalfYearDataSet.
     */
    public ArrayList<DetailDataSet> getDetailDataSet() {
        return detailDataSet;
    }

    public int getSystemValue() {
        return SystemValue;
    }

    public ArrayList<LinkToYearDataSet> getLinkToYearDataSet() {
        return linkToYearDataSet;
    }

    /**
     * An entry of the experience list. id, type, title and datetime are read-only and filled from
     * JSON, while index and the begin/end strings have setters, so code can change them after
     * deserialization.
     */
    public static class ExperienceDataSetEntity extends BaseModel{

        private int id;
        private String type;
        private String title;
        private String datetime;

        /**
         * Has a setter, unlike id. A caller may assign positions itself, and nothing here keeps
         * the values unique or in sequence.
         */
        private int index;
        /**
         * Both bounds are unparsed strings. No check ensures the begin time precedes the end time.
         */
        private String begindatetime;
        private String enddatetime;


        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setIndex(int index) {
            this.index = index;
        }


        public void setBegindatetime(String begindatetime) {
            this.begindatetime = begindatetime;
        }

        public void setEnddatetime(String enddatetime) {
            this.enddatetime = enddatetime;
        }

        public int getIndex() {
            return index;
        }


        public String getBegindatetime() {
            return begindatetime;
        }

        public String getEnddatetime() {
            return enddatetime;
        }
    }

    /**
     * Carries only an index and a begin/end string pair, all with setters and getters. No field of
     * the outer class has this element type, so Gson never fills it as part of YearPlanDataSet.
     */
    public static class YearDataSetEntity  extends BaseModel{

        private int index;
        private String begindatetime;
        private String enddatetime;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setBegindatetime(String begindatetime) {
            this.begindatetime = begindatetime;
        }

        public void setEnddatetime(String enddatetime) {
            this.enddatetime = enddatetime;
        }

        public int getIndex() {
            return index;
        }

        public String getBegindatetime() {
            return begindatetime;
        }

        public String getEnddatetime() {
            return enddatetime;
        }
    }

    /**
     * An entry of the error-account list. Identifying and flag fields are read-only and come from
     * JSON, while index and the begin/end strings can also be set afterwards.
     */
    public static class ErrorAccountDataSetEntity extends BaseModel{

        private int index;
        private int id;
        private String day;
        private String errorkey;
        private String title;
        /**
         * Like isImportant below, this int has no range check, and an absent key leaves it at 0.
         */
        private int isleader;
        private int isImportant;
        private String begindatetime;
        private String enddatetime;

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

        public void setIndex(int index) {
            this.index = index;
        }


        public void setBegindatetime(String begindatetime) {
            this.begindatetime = begindatetime;
        }

        public void setEnddatetime(String enddatetime) {
            this.enddatetime = enddatetime;
        }

        public int getIndex() {
            return index;
        }


        public String getBegindatetime() {
            return begindatetime;
        }

        public String getEnddatetime() {
            return enddatetime;
        }
    }

    /**
     * One half-year block with its own begin/end strings, an index and a nested detail list. All
     * four members are read-only here.
     */
    public static class HalfYearDataSet extends BaseModel{

        /**
         * These fields start with uppercase letters, unlike the index field. With default naming
         * that is the exact key case Gson expects.
         */
        private String BeginDateTime;
        private String EndDateTime;
        private int index;
        /**
         * Uses the key "DetailDataSet", the same key the outer class binds to its detail list.
         * Gson resolves each by nesting level, so this list holds the slimmer
         * HalfYearDetailDataSet elements, not DetailDataSet.
         */
        @SerializedName("DetailDataSet")
        private ArrayList<HalfYearDetailDataSet> halfYearDetailDataSet;

        public int getIndex() {
            return index;
        }

        public String getBeginDateTime() {
            return BeginDateTime;
        }

        public String getEndDateTime() {
            return EndDateTime;
        }

        public ArrayList<HalfYearDetailDataSet> getHalfYearDetailDataSet() {
            return halfYearDetailDataSet;
        }

        /**
         * A reduced detail row inside a half year, with every field read-only. DetailID can be
         * used to match it against the full DetailDataSet rows, but nothing in this class links
         * the two.
         */
        public static class HalfYearDetailDataSet extends BaseModel{

            private int DetailID;
            private String Status;

            private int IsTemporary;
            private int IsImportant;
            private String Type;
            private String Title1;
            private String Title2;
            /**
             * An int category whose values are not constrained here. DetailDataSet also stores a
             * NoFinishType and a string NoFinishMemoType.
             */
            private int NoFinishType;
            private int IsAssign;

            public int getDetailID() {
                return DetailID;
            }

            public String getStatus() {
                return Status;
            }

            public String getType() {
                return Type;
            }

            public String getTitle1() {
                return Title1;
            }

            public String getTitle2() {
                return Title2;
            }

            public int getIsTemporary() {
                return IsTemporary;
            }

            public int getIsImportant() {
                return IsImportant;
            }

            public int getNoFinishType() {
                return NoFinishType;
            }

            public int getIsAssign() {
                return IsAssign;
            }
        }
    }

    /**
     * A full detail row of the plan. Nearly every field has both a setter and a getter, so callers
     * can edit the row after loading it. IsImportant is the exception, with a getter only, so it
     * keeps its deserialized value.
     */
    public static class DetailDataSet extends BaseModel {

        private String Status;
        private int IsImportant;
        private int IsTemporary;
        private String Type;
        private String Title;
        /**
         * BeginTimeDesc and EndTimeDesc are text fields separate from BeginTime and EndTime below.
         * Setting one pair does not update the other.
         */
        private String BeginTimeDesc;
        private String EndTimeDesc;
        private String Target;
        /**
         * An int flag paired with LeaderCheckDateTime. The class does not keep the two in step, so
         * setting one leaves the other as it was.
         */
        private int LeaderIsCheck;
        private String LeaderCheckDateTime;


        private int FinishValue;
        private String FinishMemo;
        private String StatusMemo;
        private int IsAssign;
        private String NoFinishMemoType;
        private int DetailID;
        private int NoFinishType;
        /**
         * An int that refers to another detail by its DetailID. An absent value reads as 0, and
         * nothing checks that the target row exists.
         */
        private int DelayFromDetailID;
        private String AssignUserName;
        private String BeginTime;
        private String EndTime;
        /**
         * The really-begin and really-end strings sit beside the planned BeginTime and EndTime.
         * Each of the four is set independently.
         */
        private String ReallyBeginTime;
        private String ReallyEndTime;

        /**
         * Has no annotation, so with default naming the key must be exactly "SubDataSet". Elements
         * are SubDataSetEntity, and the list is null if the key is absent.
         */
        private ArrayList<SubDataSetEntity> SubDataSet;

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

        /**
         * The parameter name is lowercase but assigns the capitalized field. This has no effect on
         * the JSON key.
         */
        public void setIsTemporary(int isTemporary) {
            this.IsTemporary = isTemporary;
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

        public void setIsAssign(int isAssign) {
            this.IsAssign = isAssign;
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
         * Stores the passed list reference as is, so later changes to that list are visible
         * through getSubDataSet.
         */
        public void setSubDataSet(ArrayList<SubDataSetEntity> SubDataSet) {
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

        public int getIsImportant() {
            return IsImportant;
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

        public ArrayList<SubDataSetEntity> getSubDataSet() {
            return SubDataSet;
        }

        public int getDetailID() {
            return DetailID;
        }

        /**
         * The only nested class here that does not extend BaseModel. It is a plain pair of strings
         * with setters and getters, and its fields bind by their own lowercase names.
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

    public static class LinkToYearDataSet extends BaseModel {

        /**
         * Here the annotation is what maps the uppercase key to the lowercase field. Removing it
         * would leave detailID at 0 under default naming.
         */
        @SerializedName("DetailID")
        private int detailID;
        @SerializedName("PerformanceID")
        private int performanceID;
        @SerializedName("Type")
        private String type;
        @SerializedName("Title")
        private String title;
        @SerializedName("NoFinishMemoType")
        private String noFinishMemoType;
        @SerializedName("Target")
        private String target;
        /**
         * The key is "DelayToNextValue" but the field and getter are called delayTime. Code
         * reading JSON directly must use the key, not the Java name.
         */
        @SerializedName("DelayToNextValue")
        private String delayTime;
        /**
         * Bound to "ReallyEndTime", matching DetailDataSet's field of that name. Here it is
         * exposed as getRealEndTime.
         */
        @SerializedName("ReallyEndTime")
        private String realEndTime;
        @SerializedName("EndTime")
        private String endTime;
        @SerializedName("EndTimeDesc")
        private String endTimeDesc;
        @SerializedName("IsTemporary")
        private int isTemporary;
        /**
         * Bound to "Status" and exposed as getState. Every other class here names this getter
         * getStatus.
         */
        @SerializedName("Status")
        private String state;
        @SerializedName("StatusMemo")
        private String statusMemo;
        @SerializedName("FinishMemo")
        private String finishMemo;
        @SerializedName("IsImportant")
        private int isImportant;
        @SerializedName("FinishValue")
        private int finishValue;
        @SerializedName("NoFinishType")
        private int noFinishType;
        @SerializedName("IsAssign")
        private int isAssign;
        @SerializedName("AssignUserName")
        private String assignUserName;
        /**
         * This and the two fields below are strings that only appear in this class. They are
         * read-only and null when their keys are absent.
         */
        @SerializedName("TempletDateTime")
        private String templetDateTime;
        @SerializedName("TranDay")
        private String tranDay;
        @SerializedName("Templet")
        private String templet;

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


}
