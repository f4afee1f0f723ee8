/*
 * Models a half-year plan object for Gson. It holds a flat set of status, date, memo and level
 * strings and int flags, plus lists of nested rows: detail items, year ranges, error accounts,
 * other jobs, experiences and linked half-year items. Gson matches each field by its declared name
 * or its @SerializedName key and builds the nested lists from the static member classes. Accessors
 * only read or write one field, with no validation or derived value. Lists are handed out and
 * stored as the same references the object holds.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;
import com.bralatia.king.bean.OtherJobsApproval;

import java.util.ArrayList;
import java.util.List;

public class HalfYearPlanDataSet extends BaseModel {

    /**
     * command, errorcode and errorDesc are read from the same JSON object as the plan fields.
     * errorcode reads 0 when its key is absent, which looks the same as a 0 that was actually
     * sent.
     */
    private String command;
    private int errorcode;
    private String errorDesc;
    /**
     * Year, BeginMonth, EndMonth and every field ending in DateTime are Strings, so filling the
     * object parses and checks no date format. Callers must parse them and handle null.
     */
    private String Year;
    /**
     * masterJobName reads key MasterJobName through the annotation. Like IsMaster, errorcode,
     * errorDesc and the four annotated lists below, it has no setter, so only reflective
     * deserialization can fill it.
     */
    @SerializedName("MasterJobName")
    private String masterJobName;
    private String BeginMonth;
    private String EndMonth;
    private String Status;
    private int PerformanceID;
    private String SubmitDateTime;
    private String LeaderDateTime;
    private String PersonnelDepartmentDateTime;
    private String ComplainDateTime;
    private String BeiJingDateTime;
    private String LeaderUserName;
    private String LeaderMemo;
    private String PersonnelDepartmentMemo;
    private String ComplainMemo;
    /**
     * SubmitType, IsMaster, IsHalfYearCheck, IsComplain, SystemValue, IsShowSummaryConfirmButton
     * and SummaryDesc2_IsImportant are ints, not booleans. Each accepts any int value and reads 0
     * when the key is absent.
     */
    private int SubmitType;
    private String SubmitDelayMemo;
    private String LeaderLevel;
    private String PersonnelDepartmentLevel;
    private String LoadLevel;
    private String SystemLevel;
    private int IsMaster;
    private int IsHalfYearCheck;
    private int IsComplain;
    private int SystemValue;
    private String CheckDateTime;
    private String CheckSuggestion;
    private int IsShowSummaryConfirmButton;
    /**
     * The underscore names such as HalfYearPlan_Summary_Off carry no annotation. Under Gson's
     * default naming their JSON keys must match them character for character.
     */
    private String HalfYearPlan_Summary_Off;
    private String HalfYearPlan_Summary_On;
    private String SummaryLevel;
    private String SummaryDateTime;
    private String SummaryMemo;
    private String SummaryDesc1;
    private int SummaryDesc2_IsImportant;
    private String SummaryDesc2;
    private String SummaryDesc3;
    private String SummaryDesc4;
    private String HalfYearPlan_SummaryType;
    private String HalfYearPlan_Submit_LastTime;
    /**
     * This list holds the nested DetailDataSetEntity, not the top-level DetailDataSet class of
     * this package. The two types share many field names but are distinct and cannot be swapped.
     * Gson takes the element type from this field's generic declaration.
     */
    private List<DetailDataSetEntity> DetailDataSet;
    private List<YearDataSetEntity> YearDataSet;

    /**
     * The four annotated lists are declared as ArrayList and bound to capitalised keys. An absent
     * key leaves the field null rather than an empty list, so callers must null-check before
     * iterating.
     */
    @SerializedName("ErrorAccountDataSet")
    private ArrayList<ErrorAccountDataSet> errorAccountDataSet;

    @SerializedName("OtherJobDataSet")
    private  ArrayList<OtherJobsApproval>  otherJobDataSet;

    @SerializedName("ExperienceDataSet")
    private  ArrayList<ExperienceDataSet>  experienceDataSet;

    @SerializedName("LinkToHalfYearDataSet")
    private  ArrayList<LinkToHalfYearDataSet>  linkToHalfYearDataSet;




    /**
     * Each setter overwrites exactly one field and checks nothing. An object built in code can
     * therefore hold any mix of values, including nulls and contradictory flags.
     */
    public void setSummaryMemo(String SummaryMemo) {
        this.SummaryMemo = SummaryMemo;
    }

    public void setSummaryDateTime(String SummaryDateTime) {
        this.SummaryDateTime = SummaryDateTime;
    }

    public void setLeaderUserName(String LeaderUserName) {
        this.LeaderUserName = LeaderUserName;
    }

    public void setPersonnelDepartmentDateTime(String PersonnelDepartmentDateTime) {
        this.PersonnelDepartmentDateTime = PersonnelDepartmentDateTime;
    }

    public void setPersonnelDepartmentMemo(String PersonnelDepartmentMemo) {
        this.PersonnelDepartmentMemo = PersonnelDepartmentMemo;
    }

    public void setHalfYearPlan_Summary_On(String HalfYearPlan_Summary_On) {
        this.HalfYearPlan_Summary_On = HalfYearPlan_Summary_On;
    }

    public void setLeaderLevel(String LeaderLevel) {
        this.LeaderLevel = LeaderLevel;
    }

    public void setComplainDateTime(String ComplainDateTime) {
        this.ComplainDateTime = ComplainDateTime;
    }

    /**
     * The error getters have no setters, so code can only read these values after parsing.
     */
    public int getErrorcode() {
        return errorcode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setLeaderDateTime(String LeaderDateTime) {
        this.LeaderDateTime = LeaderDateTime;
    }

    public void setIsHalfYearCheck(int IsHalfYearCheck) {
        this.IsHalfYearCheck = IsHalfYearCheck;
    }

    public void setYear(String Year) {
        this.Year = Year;
    }

    public void setComplainMemo(String ComplainMemo) {
        this.ComplainMemo = ComplainMemo;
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

    public void setHalfYearPlan_Summary_Off(String HalfYearPlan_Summary_Off) {
        this.HalfYearPlan_Summary_Off = HalfYearPlan_Summary_Off;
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

    public void setYearDataSet(List<YearDataSetEntity> YearDataSet) {
        this.YearDataSet = YearDataSet;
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

    public void setHalfYearPlan_Submit_LastTime(String HalfYearPlan_Submit_LastTime) {
        this.HalfYearPlan_Submit_LastTime = HalfYearPlan_Submit_LastTime;
    }

    /**
     * Stores the caller's list reference itself. Later changes to that list show through
     * getDetailDataSet, and the reverse holds too.
     */
    public void setDetailDataSet(List<DetailDataSetEntity> DetailDataSet) {
        this.DetailDataSet = DetailDataSet;
    }

    public void setCheckDateTime(String CheckDateTime) {
        this.CheckDateTime = CheckDateTime;
    }

    public void setHalfYearPlan_SummaryType(String HalfYearPlan_SummaryType) {
        this.HalfYearPlan_SummaryType = HalfYearPlan_SummaryType;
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

    public String getPersonnelDepartmentDateTime() {
        return PersonnelDepartmentDateTime;
    }

    public String getPersonnelDepartmentMemo() {
        return PersonnelDepartmentMemo;
    }

    public String getMasterJobName() {
        return masterJobName;
    }

    public String getHalfYearPlan_Summary_On() {
        return HalfYearPlan_Summary_On;
    }

    public String getLeaderLevel() {
        return LeaderLevel;
    }

    /**
     * Returns the held ArrayList itself, so adding or removing items through the result changes
     * this object's data.
     */
    public ArrayList<OtherJobsApproval> getOtherJobDataSet() {
        return otherJobDataSet;
    }

    public String getComplainDateTime() {
        return ComplainDateTime;
    }

    public String getLeaderDateTime() {
        return LeaderDateTime;
    }

    public int getIsHalfYearCheck() {
        return IsHalfYearCheck;
    }

    public String getYear() {
        return Year;
    }

    public String getComplainMemo() {
        return ComplainMemo;
    }

    public ArrayList<ErrorAccountDataSet> getErrorAccountDataSet() {
        return errorAccountDataSet;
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

    public String getHalfYearPlan_Summary_Off() {
        return HalfYearPlan_Summary_Off;
    }

    public int getIsMaster() {
        return IsMaster;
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

    /**
     * Returns the stored list reference, null if no YearDataSet key was parsed and no setter was
     * called.
     */
    public List<YearDataSetEntity> getYearDataSet() {
        return YearDataSet;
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

    public ArrayList<ExperienceDataSet> getExperienceDataSet() {
        return experienceDataSet;
    }

    public ArrayList<LinkToHalfYearDataSet> getLinkToHalfYearDataSet() {
        return linkToHalfYearDataSet;
    }

    public String getHalfYearPlan_Submit_LastTime() {
        return HalfYearPlan_Submit_LastTime;
    }

    public List<DetailDataSetEntity> getDetailDataSet() {
        return DetailDataSet;
    }

    public String getCheckDateTime() {
        return CheckDateTime;
    }

    public String getHalfYearPlan_SummaryType() {
        return HalfYearPlan_SummaryType;
    }

    public String getBeiJingDateTime() {
        return BeiJingDateTime;
    }

    public int getSystemValue() {
        return SystemValue;
    }

    /**
     * Static so Gson can create it without an enclosing HalfYearPlanDataSet. Its capitalised
     * fields match capitalised keys directly, and every field, DelayFromDetailID included, has
     * both a setter and a getter.
     */
    public static class DetailDataSetEntity {

        /**
         * AssignUserName and IsAssign are stored separately. Nothing ties a non-zero IsAssign to a
         * non-null name.
         */
        private String AssignUserName;
        private String BeginTime;
        private String BeginTimeDesc;
        private int DetailID;
        private String EndTime;
        private String EndTimeDesc;
        private int IsAssign;
        private int IsImportant;
        private int IsTemporary;
        private String LeaderCheckDateTime;
        private int LeaderIsCheck;
        /**
         * NoFinishMemoType is held as a String while NoFinishType is an int. The class neither
         * relates nor converts between the two.
         */
        private String NoFinishMemoType;
        private int NoFinishType;
        private String ReallyBeginTime;
        private String ReallyEndTime;
        private String Status;
        private String StatusMemo;
        private String Target;
        private String Title;
        private String Type;
        /**
         * Declared as List<?>, so Gson has no element type to bind to. Elements come out in its
         * generic forms, with maps for objects plus plain strings and numbers, and callers must
         * cast or convert them.
         */
        private List<?> SubDataSet;
        private String FinishMemo;
        private int FinishValue;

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

        /**
         * An ordinary instance field despite sitting among the methods. Gson binds it by name like
         * the others, and it reads 0 both when absent and when sent as 0.
         */
        private int DelayFromDetailID;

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
         * Keeps the given list reference as is, with no copy or element check.
         */
        public void setSubDataSet(List<?> SubDataSet) {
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

        public List<?> getSubDataSet() {
            return SubDataSet;
        }

        public int getDetailID() {
            return DetailID;
        }
    }

    /**
     * These fields are lower-case and unannotated, so the JSON keys must be index, begindatetime
     * and enddatetime exactly, unlike the capitalised outer keys. Nothing checks that the begin
     * value comes before the end value.
     */
    public static class YearDataSetEntity {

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
     * id and datetime have only getters, while type and title also have setters. Only those two
     * can be changed in code after parsing.
     */
    public static class ExperienceDataSet extends BaseModel {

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
     * Every field here has only a getter, so the row cannot be changed through methods after
     * parsing. Its keys are all lower-case, including isImportant, whereas DetailDataSetEntity and
     * LinkToHalfYearDataSet read IsImportant with a capital I.
     */
    public static class ErrorAccountDataSet extends BaseModel {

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

    public static class LinkToHalfYearDataSet {
        @SerializedName("TempletDateTime")
        private String templetDateTime;
        @SerializedName("PerformanceID")
        private int performanceID;
        @SerializedName("TranDay")
        private String tranDay;
        @SerializedName("Templet")
        private String templet;
        @SerializedName("DetailID")
        private int detailID;
        @SerializedName("Title")
        private String title;

        @SerializedName("Type")
        private String type;
        @SerializedName("NoFinishMemoType")
        private String noFinishMemoType;
        @SerializedName("Target")
        private String target;
        /**
         * Three fields are named unlike their keys: delayTime reads DelayToNextValue, realEndTime
         * reads ReallyEndTime, and state reads Status. A search for the key names finds only the
         * annotations, not these getters.
         */
        @SerializedName("DelayToNextValue")
        private String delayTime;
        @SerializedName("ReallyEndTime")
        private String realEndTime;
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
        @SerializedName("IsImportant")
        private int isImportant;
        /**
         * finishValue, noFinishType, isAssign, isImportant and isTemporary are ints. A key the
         * JSON lacks and a sent 0 give the same result.
         */
        @SerializedName("FinishValue")
        private int finishValue;
        @SerializedName("NoFinishType")
        private int noFinishType;
        @SerializedName("IsAssign")
        private int isAssign;
        @SerializedName("AssignUserName")
        private String assignUserName;

        public String getTitle() {
            return title;
        }

        /**
         * Held as an int, so a row parsed without PerformanceID reports 0.
         */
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

        /**
         * These return the Strings exactly as parsed, with no date or number handling, and null
         * when the key was absent.
         */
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
