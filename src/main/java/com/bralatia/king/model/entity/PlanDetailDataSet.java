/*
 * Holds one work-plan detail record from a response, plus that response's status fields. It is a
 * flat set of private fields, each with a getter and, for most, a setter. Scalar fields carry the
 * plan's title, type, time range, status and check flags. List fields hold nested records typed by
 * the static classes declared below (detail targets, progress records, earlier plans, week and
 * year ranges, linked things) and by the imported delay bean. Field names match the keys of the
 * sample response in the class Javadoc, keeping each key's capitalisation. No method derives or
 * checks a value: each getter returns the stored field and each setter overwrites it, so callers
 * do all validation.
 */
package com.bralatia.king.model.entity;

import com.bralatia.king.bean.DelayDataSet;

import java.util.ArrayList;

/**
 * 工作计划详情实体
 */
public class PlanDetailDataSet extends BaseModel {

    /**
     * DetailID : 12618
     * IsOpenClock : 1
     * Month : 20187
     * Title : test1
     * Type : day
     * BeginTime : 7月15日
     * EndTime : 7月17日
     * BeginTimeDesc : 7月15日(周日)
     * EndTimeDesc : 7月17日(周二)
     * Status : process
     * FinishValue : 68
     * StatusMemo : 还有：844天
     * Memo : 备注
     * Target : 目标
     * IsSelfFinish : 1
     * DetailDataSet : [{"Target":"详目标","EndTime":"7月17日"}]
     * RecordDataSet : [{"HappenTime":"7月16日","Status":"1","Memo":"\"阶段\""},{"HappenTime":"7月16日","Status":"1","Memo":"\"就\""}]
     * OldData : [{"DetailID":12623,"IsOpenClock":0,"Month":"20187","Title":"来源测试","Type":"week","BeginTime":"7月05日","EndTime":"7月10日","BeginTimeDesc":"7月05日(周四)","EndTimeDesc":"7月10日(周二)","Status":"complete","FinishValue":0,"StatusMemo":"延期1天完成","Memo":"","Target":"","IsSelfFinish":0,"DetailDataSet":""}]
     * ThingDataSet : [{"ThingID":32740,"Title":"1","BeginDateTime":"2018-07-14 俩点30","AlarmClock":""}]
     * errorcode : 0
     * errordesc :
     * resultcode : 200
     * resultdesc : success
     */

    private int DetailID;
    /**
     * The int flags, such as this one, read 0 until set, because that is Java's default for an int
     * field; the sample shows 0 and 1, but no setter limits the range.
     */
    private int IsOpenClock;
    /**
     * Month is kept as text, not a number, so it comes back exactly as stored, with no parsing or
     * padding applied here.
     */
    private String Month;
    private String Title;
    private String Type;
    /**
     * BeginTime and BeginTimeDesc, like the EndTime pair, are stored separately; in the sample the
     * Desc form adds a weekday in brackets, yet setting one never updates the other.
     */
    private String BeginTime; // 开始时间
    private String EndTime;
    private String BeginTimeDesc;
    private String EndTimeDesc;
    /**
     * Status is free text; the sample shows values such as process and complete, and nothing here
     * restricts it to a fixed set.
     */
    private String Status;
    /**
     * FinishValue has no bounds check; the sample shows 68, and the setter accepts any int,
     * negatives included.
     */
    private int FinishValue;
    private String StatusMemo;
    private String Memo;
    private String Target;
    private int IsSelfFinish;
    /**
     * The field and its element type share the name DetailDataSet; Java keeps fields and types in
     * separate namespaces, so inside the type argument the name resolves to the nested class
     * declared below.
     */
    private ArrayList<DetailDataSet> DetailDataSet;
    private ArrayList<RecordDataSet> RecordDataSet;
    /**
     * Each OldData element repeats most plan fields for another plan; the sample holds one entry
     * of type week with status complete.
     */
    private ArrayList<OldData> OldData;
    /**
     * These three response-status fields, and errorcode declared further down, have getters but no
     * setters in this class, so code using its methods can read them but not change them.
     */
    private String errordesc;
    private String resultcode;
    private String resultdesc;
    /**
     * Object fields such as AssignUserName start as null, and list fields start as null rather
     * than empty, so readers must check before use.
     */
    private int IsAssign;
    private String AssignUserName;
    private String FinishMemo;
    private int NoFinishType;
    private int IsLinkToWeek;
    private int IsLinkToMonth;
    private int IsCanCancelSubmit;
    private int IsCanCancelSummary;
    private String AuthorUserName;
    private String AuthorPhotoUrl; // 制定人头像
    private String AuthorDepartmentName;
    private String AuthorJobName;
    /**
     * StrTime and Day hold counts as String, so any arithmetic on them needs parsing by the
     * caller, and either may be null until set.
     */
    private String StrTime; // 小时数
    private String Day; // 天数
    private String ReallyBeginTime; // 实际开始时间
    private String ReallyEndTime; // 实际结束时间
    private int IsSelfFinish_LeaderIsCheck;
    private String IsSelfFinish_LeaderMemo;
    /**
     * NoFinishMemoType is a String while NoFinishType above is an int; they are stored separately
     * and neither is derived from the other.
     */
    private String NoFinishMemoType;
    /**
     * The element type is the imported com.bralatia.king.bean.DelayDataSet, not a class nested in this
     * file.
     */
    private ArrayList<DelayDataSet> DelayDataSet;
    private int LeaderIsCheck;
    private int LeaderNeedCheck;
    private String LeaderPhone;
    private String LeaderCheckMemo;
    private String DelayToNextValue;
    private String DimensionValue; // 维度
    /**
     * DimensionValue and LeaderDimensionValue live in two fields, so one can change without the
     * other.
     */
    private String LeaderDimensionValue; // 维度
    private String SummaryType; // 日程类型
    /**
     * YearDataSet and WeekDataSet (declared further down) are lists of indexed date ranges; both
     * stay null until their setters run.
     */
    private ArrayList<YearDataSet> YearDataSet;
    /**
     * EndMonth and BeginMonth are text like Month; nothing here ties them to Month or to each
     * other.
     */
    private String EndMonth;
    private String BeginMonth;
    private String SummarySpecialPhone;
    private int IsImportant; // 是否为重要工作计划日程1是0否
    private int IsLeaderEdit; // 上级是否可以编辑任务
    private String Button1Text;
    private String Button2Text;
    /**
     * Each entry is an instance of the nested ThingDataSet class at the end of the file, matching
     * the sample's ThingDataSet array.
     */
    private ArrayList<ThingDataSet> ThingDataSet;
    // 是否需要上级校验
    private int NeedCheck;

    public int getNeedCheck() {
        return NeedCheck;
    }

    public void setNeedCheck(int needCheck) {
        NeedCheck = needCheck;
    }

    /**
     * PlanDetailDataSet.ThingDataSet names the same nested class as the field's unqualified type,
     * so the getter and setter match the field exactly.
     */
    public ArrayList<PlanDetailDataSet.ThingDataSet> getThingDataSet() {
        return ThingDataSet;
    }

    public void setThingDataSet(ArrayList<PlanDetailDataSet.ThingDataSet> thingDataSet) {
        ThingDataSet = thingDataSet;
    }

    /**
     * These accessors come before the WeekDataSet and AssignIsCheck declarations; Java resolves
     * fields by class scope, not by position, so the order has no effect.
     */
    public ArrayList<WeekDataSet> getWeekDataSet() {
        return WeekDataSet;
    }

    public void setWeekDataSet(ArrayList<WeekDataSet> weekDataSet) {
        WeekDataSet = weekDataSet;
    }

    public int getAssignIsCheck() {
        return AssignIsCheck;
    }

    public void setAssignIsCheck(int assignIsCheck) {
        AssignIsCheck = assignIsCheck;
    }

    /**
     * Declared here instead of with the other fields; it is still an ordinary instance field like
     * the rest.
     */
    private ArrayList<WeekDataSet> WeekDataSet;
    private int AssignIsCheck; // 被指定人是否需要校验

    public String getEndMonth() {
        return EndMonth;
    }

    public void setEndMonth(String endMonth) {
        EndMonth = endMonth;
    }

    public String getBeginMonth() {
        return BeginMonth;
    }

    public void setBeginMonth(String beginMonth) {
        BeginMonth = beginMonth;
    }

    public String getSummarySpecialPhone() {
        return SummarySpecialPhone;
    }

    public void setSummarySpecialPhone(String summarySpecialPhone) {
        SummarySpecialPhone = summarySpecialPhone;
    }

    public int getIsImportant() {
        return IsImportant;
    }

    public void setIsImportant(int isImportant) {
        IsImportant = isImportant;
    }

    public int getIsLeaderEdit() {
        return IsLeaderEdit;
    }

    public void setIsLeaderEdit(int isLeaderEdit) {
        IsLeaderEdit = isLeaderEdit;
    }

    public String getButton1Text() {
        return Button1Text;
    }

    public void setButton1Text(String button1Text) {
        Button1Text = button1Text;
    }

    public String getButton2Text() {
        return Button2Text;
    }

    public void setButton2Text(String button2Text) {
        Button2Text = button2Text;
    }

    public int getIsSelfFinish_LeaderIsCheck() {
        return IsSelfFinish_LeaderIsCheck;
    }

    public void setIsSelfFinish_LeaderIsCheck(int isSelfFinish_LeaderIsCheck) {
        IsSelfFinish_LeaderIsCheck = isSelfFinish_LeaderIsCheck;
    }

    public String getIsSelfFinish_LeaderMemo() {
        return IsSelfFinish_LeaderMemo;
    }

    public void setIsSelfFinish_LeaderMemo(String isSelfFinish_LeaderMemo) {
        IsSelfFinish_LeaderMemo = isSelfFinish_LeaderMemo;
    }

    public ArrayList<YearDataSet> getYearDataSet() {
        return YearDataSet;
    }

    public void setYearDataSet(ArrayList<YearDataSet> yearDataSet) {
        YearDataSet = yearDataSet;
    }

    /**
     * One indexed date range; the sample gives index 1 with begin and end as year-month-day text,
     * kept as String with no parsing.
     */
    public static class YearDataSet extends BaseModel {

        /**
         * index : 1
         * begindatetime : 2018-10-01
         * enddatetime : 2018-10-07
         */

        private int index;
        /**
         * begindatetime and enddatetime are independent strings; no method here compares them or
         * checks that the end follows the begin.
         */
        private String begindatetime;
        private String enddatetime;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getBegindatetime() {
            return begindatetime;
        }

        public void setBegindatetime(String begindatetime) {
            this.begindatetime = begindatetime;
        }

        public String getEnddatetime() {
            return enddatetime;
        }

        public void setEnddatetime(String enddatetime) {
            this.enddatetime = enddatetime;
        }
    }

    public String getLeaderDimensionValue() {
        return LeaderDimensionValue;
    }

    public void setLeaderDimensionValue(String leaderDimensionValue) {
        LeaderDimensionValue = leaderDimensionValue;
    }

    public String getSummaryType() {
        return SummaryType;
    }

    public void setSummaryType(String summaryType) {
        SummaryType = summaryType;
    }

    public String getDimensionValue() {
        return DimensionValue;
    }

    public void setDimensionValue(String dimensionValue) {
        DimensionValue = dimensionValue;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getDelayToNextValue() {
        return DelayToNextValue;
    }

    public void setDelayToNextValue(String delayToNextValue) {
        DelayToNextValue = delayToNextValue;
    }

    public String getLeaderCheckMemo() {
        return LeaderCheckMemo;
    }

    public void setLeaderCheckMemo(String leaderCheckMemo) {
        LeaderCheckMemo = leaderCheckMemo;
    }

    public String getLeaderPhone() {
        return LeaderPhone;
    }

    public void setLeaderPhone(String leaderPhone) {
        LeaderPhone = leaderPhone;
    }

    public int getLeaderNeedCheck() {
        return LeaderNeedCheck;
    }

    public void setLeaderNeedCheck(int leaderNeedCheck) {
        LeaderNeedCheck = leaderNeedCheck;
    }

    public int getLeaderIsCheck() {
        return LeaderIsCheck;
    }

    public void setLeaderIsCheck(int leaderIsCheck) {
        LeaderIsCheck = leaderIsCheck;
    }

    public String getBeginTimeDesc() {
        return BeginTimeDesc;
    }

    public void setBeginTimeDesc(String beginTimeDesc) {
        BeginTimeDesc = beginTimeDesc;
    }

    public ArrayList<DelayDataSet> getDelayDataSet() {
        return DelayDataSet;
    }

    public void setDelayDataSet(ArrayList<DelayDataSet> delayDataSet) {
        DelayDataSet = delayDataSet;
    }

    public String getNoFinishMemoType() {
        return NoFinishMemoType;
    }

    public void setNoFinishMemoType(String noFinishMemoType) {
        NoFinishMemoType = noFinishMemoType;
    }

    public String getReallyBeginTime() {
        return ReallyBeginTime;
    }

    public void setReallyBeginTime(String reallyBeginTime) {
        ReallyBeginTime = reallyBeginTime;
    }

    public String getReallyEndTime() {
        return ReallyEndTime;
    }

    public void setReallyEndTime(String reallyEndTime) {
        ReallyEndTime = reallyEndTime;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getStrTime() {
        return StrTime;
    }

    public void setStrTime(String strTime) {
        StrTime = strTime;
    }

    /**
     * Returns the errorcode field declared a few lines below; no method in the class assigns it,
     * so through these methods it keeps the int default 0.
     */
    public int getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getResultcode() {
        return resultcode;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    private int errorcode;

    /**
     * The DetailID pair is split: this getter sits here and setDetailID much lower. Together they
     * expose the plan's numeric id, which is 0 when unset.
     */
    public int getDetailID() {
        return DetailID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getFinishValue() {
        return FinishValue;
    }

    public void setFinishValue(int finishValue) {
        FinishValue = finishValue;
    }

    public String getStatusMemo() {
        return StatusMemo;
    }

    public void setStatusMemo(String statusMemo) {
        StatusMemo = statusMemo;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this object.
     */
    public ArrayList<DetailDataSet> getDetailDataSet() {
        return DetailDataSet;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are seen
     * here; passing null clears the field.
     */
    public void setDetailDataSet(ArrayList<DetailDataSet> detailDataSet) {
        DetailDataSet = detailDataSet;
    }

    public ArrayList<OldData> getOldData() {
        return OldData;
    }

    public void setOldData(ArrayList<OldData> oldData) {
        OldData = oldData;
    }

    public ArrayList<RecordDataSet> getRecordDataSet() {
        return RecordDataSet;
    }

    public void setRecordDataSet(ArrayList<RecordDataSet> recordDataSet) {
        RecordDataSet = recordDataSet;
    }

    public String getEndTimeDesc() {
        return EndTimeDesc;
    }

    public void setEndTimeDesc(String endTimeDesc) {
        EndTimeDesc = endTimeDesc;
    }

    public String getAssignUserName() {
        return AssignUserName;
    }

    public void setAssignUserName(String assignUserName) {
        AssignUserName = assignUserName;
    }

    public int getIsAssign() {
        return IsAssign;
    }

    public void setIsAssign(int isAssign) {
        IsAssign = isAssign;
    }

    public String getFinishMemo() {
        return FinishMemo;
    }

    public void setFinishMemo(String finishMemo) {
        FinishMemo = finishMemo;
    }

    public int getNoFinishType() {
        return NoFinishType;
    }

    public void setNoFinishType(int noFinishType) {
        NoFinishType = noFinishType;
    }

    public int getIsLinkToWeek() {
        return IsLinkToWeek;
    }

    public void setIsLinkToWeek(int isLinkToWeek) {
        IsLinkToWeek = isLinkToWeek;
    }

    public int getIsLinkToMonth() {
        return IsLinkToMonth;
    }

    public void setIsLinkToMonth(int isLinkToMonth) {
        IsLinkToMonth = isLinkToMonth;
    }

    public int getIsCanCancelSubmit() {
        return IsCanCancelSubmit;
    }

    public void setIsCanCancelSubmit(int isCanCancelSubmit) {
        IsCanCancelSubmit = isCanCancelSubmit;
    }

    public int getIsCanCancelSummary() {
        return IsCanCancelSummary;
    }

    public void setIsCanCancelSummary(int isCanCancelSummary) {
        IsCanCancelSummary = isCanCancelSummary;
    }

    public String getAuthorUserName() {
        return AuthorUserName;
    }

    public void setAuthorUserName(String authorUserName) {
        AuthorUserName = authorUserName;
    }

    public String getAuthorPhotoUrl() {
        return AuthorPhotoUrl;
    }

    public void setAuthorPhotoUrl(String authorPhotoUrl) {
        AuthorPhotoUrl = authorPhotoUrl;
    }

    public String getAuthorDepartmentName() {
        return AuthorDepartmentName;
    }

    public void setAuthorDepartmentName(String authorDepartmentName) {
        AuthorDepartmentName = authorDepartmentName;
    }

    public String getAuthorJobName() {
        return AuthorJobName;
    }

    public void setAuthorJobName(String authorJobName) {
        AuthorJobName = authorJobName;
    }

    /**
     * The setter paired with getDetailID above; it stores the id as given, with no check for 0 or
     * negative values.
     */
    public void setDetailID(int detailID) {
        DetailID = detailID;
    }

    public int getIsOpenClock() {
        return IsOpenClock;
    }

    public void setIsOpenClock(int isOpenClock) {
        IsOpenClock = isOpenClock;
    }

    public int getIsSelfFinish() {
        return IsSelfFinish;
    }

    public void setIsSelfFinish(int isSelfFinish) {
        IsSelfFinish = isSelfFinish;
    }

    /**
     * One target line under a plan, pairing target text with its end time as display text. Both
     * the plan's list and each OldData's list use this type.
     */
    public static class DetailDataSet extends BaseModel {
        /**
         * Target : 详目标
         * EndTime : 7月17日
         */
        private String Target;
        private String EndTime;

        public String getTarget() {
            return Target;
        }

        public void setTarget(String Target) {
            this.Target = Target;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }
    }

    /**
     * One progress record on a plan: when it happened, a status and a memo. In the sample the memo
     * keeps literal quote characters, and they are stored as given.
     */
    public static class RecordDataSet extends BaseModel {
        /**
         * HappenTime : 7月16日
         * Status : 1
         * Memo : "阶段"
         */

        private String HappenTime;
        /**
         * Status here is a String while most outer flags are ints; the sample value is 1 as text,
         * so compare it as a string.
         */
        private String Status;
        private String Memo;

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getHappenTime() {
            return HappenTime;
        }

        public void setHappenTime(String HappenTime) {
            this.HappenTime = HappenTime;
        }

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String Memo) {
            this.Memo = Memo;
        }
    }

    /**
     * Another plan tied to this one, copying many top-level plan fields under the same names; it
     * has none of the check, author or assignment fields of the outer class.
     */
    public static class OldData extends BaseModel {
        /**
         * DetailID : 12623
         * IsOpenClock : 0
         * Month : 20187
         * Title : 来源测试
         * Type : week
         * BeginTime : 7月05日
         * EndTime : 7月10日
         * BeginTimeDesc : 7月05日(周四)
         * EndTimeDesc : 7月10日(周二)
         * Status : complete
         * FinishValue : 0
         * StatusMemo : 延期1天完成
         * Memo :
         * Target :
         * IsSelfFinish : 0
         * DetailDataSet :
         */

        private int DetailID;
        private int IsOpenClock;
        private String Month;
        private String Title;
        private String Type;
        private String BeginTime;
        private String EndTime;
        private String BeginTimeDesc;
        private String EndTimeDesc;
        private String Status;
        private int FinishValue;
        private String StatusMemo;
        private String Memo;
        private String Target;
        private int IsSelfFinish;
        private String StrTime; // 小时数
        /**
         * Spelled isImportant with a lower-case initial, unlike IsImportant in the outer class,
         * though both getters are named getIsImportant.
         */
        private int isImportant;

        public int getIsImportant() {
            return isImportant;
        }

        public void setIsImportant(int isImportant) {
            this.isImportant = isImportant;
        }

        public String getStrTime() {
            return StrTime;
        }

        public void setStrTime(String strTime) {
            StrTime = strTime;
        }

        /**
         * Inside OldData the unqualified name DetailDataSet as a type resolves to
         * PlanDetailDataSet.DetailDataSet, so these plans reuse the same target-line type.
         */
        private ArrayList<DetailDataSet> DetailDataSet;

        public int getIsOpenClock() {
            return IsOpenClock;
        }

        public void setIsOpenClock(int isOpenClock) {
            IsOpenClock = isOpenClock;
        }

        public int getIsSelfFinish() {
            return IsSelfFinish;
        }

        public void setIsSelfFinish(int isSelfFinish) {
            IsSelfFinish = isSelfFinish;
        }

        /**
         * OldData has a getter for DetailID but no setter, so through its methods the id can be
         * read but not assigned; it reads 0 until set.
         */
        public int getDetailID() {
            return DetailID;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getMonth() {
            return Month;
        }

        public void setMonth(String month) {
            Month = month;
        }

        public String getTarget() {
            return Target;
        }

        public void setTarget(String target) {
            Target = target;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public int getFinishValue() {
            return FinishValue;
        }

        public void setFinishValue(int finishValue) {
            FinishValue = finishValue;
        }

        public String getStatusMemo() {
            return StatusMemo;
        }

        public void setStatusMemo(String statusMemo) {
            StatusMemo = statusMemo;
        }

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String memo) {
            Memo = memo;
        }

        public ArrayList<DetailDataSet> getDetailDataSet() {
            return DetailDataSet;
        }

        public void setDetailDataSet(ArrayList<DetailDataSet> detailDataSet) {
            DetailDataSet = detailDataSet;
        }

        public String getEndTimeDesc() {
            return EndTimeDesc;
        }

        public void setEndTimeDesc(String endTimeDesc) {
            EndTimeDesc = endTimeDesc;
        }

        public String getBeginTime() {
            return BeginTime;
        }

        public void setBeginTime(String beginTime) {
            BeginTime = beginTime;
        }

        public String getBeginTimeDesc() {
            return BeginTimeDesc;
        }

        public void setBeginTimeDesc(String beginTimeDesc) {
            BeginTimeDesc = beginTimeDesc;
        }
    }

    /**
     * Same shape as YearDataSet but with week-prefixed key names: an index plus begin and end
     * text, kept as String.
     */
    public static class WeekDataSet extends BaseModel {


        /**
         * index : 1
         * weekbegindatetime : 2018-10-01
         * weekenddatetime : 2018-10-07
         */

        private int index;
        private String weekbegindatetime;
        private String weekenddatetime;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getWeekbegindatetime() {
            return weekbegindatetime;
        }

        public void setWeekbegindatetime(String weekbegindatetime) {
            this.weekbegindatetime = weekbegindatetime;
        }

        public String getWeekenddatetime() {
            return weekenddatetime;
        }

        public void setWeekenddatetime(String weekenddatetime) {
            this.weekenddatetime = weekenddatetime;
        }
    }

    /**
     * A thing linked to the plan: an int id, a title, a begin date-time as text and an alarm value
     * that the sample leaves empty.
     */
    public static class ThingDataSet extends BaseModel {


        /**
         * ThingID : 43735
         * Title : 请假
         * BeginDateTime : 2018-08-14 16:30
         * AlarmClock :
         */

        private int ThingID;
        private String Title;
        /**
         * Kept as text; the two samples in this file show different time forms, so callers should
         * not assume one pattern.
         */
        private String BeginDateTime;
        /**
         * AlarmClock is a String; the sample holds an empty string, and it stays null until set.
         */
        private String AlarmClock;

        public String getBeginDateTime() {
            return BeginDateTime;
        }

        public void setBeginDateTime(String beginDateTime) {
            BeginDateTime = beginDateTime;
        }

        public String getAlarmClock() {
            return AlarmClock;
        }

        public void setAlarmClock(String alarmClock) {
            AlarmClock = alarmClock;
        }

        /**
         * The thing id is an int that reads 0 until set; the samples show positive ids.
         */
        public int getThingID() {
            return ThingID;
        }

        public void setThingID(int thingID) {
            ThingID = thingID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }
    }
}
