/*
 * Holds one detail row as plain fields that Gson fills from JSON or writes to it. Each method only
 * reads or writes a single field, so nothing checks ranges, nulls or consistency between the four
 * score fields.
 */
package com.bralatia.king.model.entity;

import com.google.gson.annotations.SerializedName;

public   class  DetailDataSet {

    /**
     * Under Gson's default naming the JSON key is the field name as written, so capitalised fields
     * such as DetailID and Type match capitalised keys. A key the JSON lacks leaves an int at 0
     * and a String null.
     */
    private int DetailID;

    private String Type;
    // title
    private String Title;
    private String Target;
    private String EndTime;
    //什么时候完成
    private String EndTimeDesc;
    //分配情况
    @SerializedName("IsAssign")
    private int isAssign;
    /**
     * Like isAssign above, this lower-case field is bound to a capitalised key by the annotation.
     * Renaming the field leaves the JSON binding unchanged, while editing the annotation string
     * changes which key is read.
     */
    @SerializedName("AssignUserName")
    private String assignUserName;
    //状态
    private String Status;

    /**
     * FinishValue, NoFinishType and the score ints all read 0 when their key is absent, so a sent
     * 0 and no value look the same.
     */
    private int FinishValue;
    //完成情况
    private String FinishMemo;
    //状态
    private String StatusMemo;
    //展示那种没有完成
    private int NoFinishType;
    //自评
    private int SelfScore;
    //同事
    private int ColleagueScore;
    //领导
    private int LeaderScore;
    //最终评分
    private int Score;

    public int getSelfScore() {
        return SelfScore;
    }

    public void setSelfScore(int SelfScore) {
        this.SelfScore = SelfScore;
    }

    public int getColleagueScore() {
        return ColleagueScore;
    }

    public void setColleagueScore(int ColleagueScore) {
        this.ColleagueScore = ColleagueScore;
    }

    public int getLeaderScore() {
        return LeaderScore;
    }

    public void setLeaderScore(int LeaderScore) {
        this.LeaderScore = LeaderScore;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int Score) {
        this.Score = Score;
    }

    public int getDetailID() {
        return DetailID;
    }

    public String getType() {
        return Type;
    }

    public String getTitle() {
        return Title;
    }

    public String getTarget() {
        return Target;
    }

    public String getEndTime() {
        return EndTime;
    }

    /**
     * EndTimeDesc, isAssign, assignUserName, FinishMemo and NoFinishType have getters but no
     * setters, so they get values only through reflective writes such as Gson's.
     */
    public String getEndTimeDesc() {
        return EndTimeDesc;
    }

    public int getIsAssign() {
        return isAssign;
    }

    public String getAssignUserName() {
        return assignUserName;
    }

    public String getStatus() {
        return Status;
    }

    public int getFinishValue() {
        return FinishValue;
    }

    public String getFinishMemo() {
        return FinishMemo;
    }

    public String getStatusMemo() {
        return StatusMemo;
    }

    public int getNoFinishType() {
        return NoFinishType;
    }

    public void setDetailID(int detailID) {
        DetailID = detailID;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setFinishValue(int finishValue) {
        FinishValue = finishValue;
    }

    public void setStatusMemo(String statusMemo) {
        StatusMemo = statusMemo;
    }
}
