/*
 * Holds one detail record: title, type, status and memo text, user and job data, two button
 * labels, int and String flags, a result code with a description and a command, and an OldData
 * list of further DetailSingleDataSet objects. Each field has a plain getter and setter, and
 * nothing is derived. The caller fills the record field by field and reads it back the same way.
 */
package com.bralatia.king.model.entity.solidification;

import java.util.List;

public class DetailSingleDataSet {
    private String InsertDateTime;
    private String Button2Text;
    private String Type;
    private String JobName;
    private String Button1Text;
    private String UserName;
    /**
     * Two of the display flags are ints while IsLeaderEdit is a String, so each flag has to be
     * tested in its own type.
     */
    private int IsShowLeaderCheckButton;
    private String Title;
    private String IsLeaderEdit;
    private String Status;
    private String ConnectPhone;
    private String StatusMemo;
    private String command;
    private String ResultDesc;
    private int ResultCode;
    private String PhotoUrl;
    private int DetailID;
    /**
     * Each entry is itself a DetailSingleDataSet and may carry its own OldData list; code that
     * walks these lists recursively has to stop at a null or empty list, since nothing here limits
     * the depth.
     */
    private List<DetailSingleDataSet> OldData;
    /**
     * BeginType and IsShowUnderConfirmButton default to 0 when never set, so an unset value cannot
     * be told apart from an explicit 0.
     */
    private int BeginType;
    private int IsShowUnderConfirmButton;

    public int getIsShowUnderConfirmButton() {
        return IsShowUnderConfirmButton;
    }

    public void setIsShowUnderConfirmButton(int isShowUnderConfirmButton) {
        IsShowUnderConfirmButton = isShowUnderConfirmButton;
    }

    public int getBeginType() {
        return BeginType;
    }

    public void setBeginType(int beginType) {
        BeginType = beginType;
    }

    public void setOldData(List<DetailSingleDataSet> OldData) {
        // The list reference is stored as given, so edits the caller later makes to its list also
        // change what getOldData returns.
        this.OldData = OldData;
    }

    public void setInsertDateTime(String InsertDateTime) {
        this.InsertDateTime = InsertDateTime;
    }

    public void setButton2Text(String Button2Text) {
        this.Button2Text = Button2Text;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setJobName(String JobName) {
        this.JobName = JobName;
    }

    public void setButton1Text(String Button1Text) {
        this.Button1Text = Button1Text;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setIsLeaderEdit(String IsLeaderEdit) {
        this.IsLeaderEdit = IsLeaderEdit;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public void setConnectPhone(String ConnectPhone) {
        this.ConnectPhone = ConnectPhone;
    }

    public void setResultDesc(String ResultDesc) {
        this.ResultDesc = ResultDesc;
    }

    public void setStatusMemo(String StatusMemo) {
        this.StatusMemo = StatusMemo;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setResultCode(int ResultCode) {
        this.ResultCode = ResultCode;
    }

    public void setIsShowLeaderCheckButton(int IsShowLeaderCheckButton) {
        this.IsShowLeaderCheckButton = IsShowLeaderCheckButton;
    }

    public void setPhotoUrl(String PhotoUrl) {
        this.PhotoUrl = PhotoUrl;
    }

    public void setDetailID(int DetailID) {
        this.DetailID = DetailID;
    }

    public List<DetailSingleDataSet> getOldData() {
        return OldData;
    }

    public String getInsertDateTime() {
        return InsertDateTime;
    }

    public String getButton2Text() {
        return Button2Text;
    }

    public String getType() {
        return Type;
    }

    public String getJobName() {
        return JobName;
    }

    public String getButton1Text() {
        return Button1Text;
    }

    public String getUserName() {
        return UserName;
    }

    public String getTitle() {
        return Title;
    }

    public String getIsLeaderEdit() {
        return IsLeaderEdit;
    }

    public String getStatus() {
        return Status;
    }

    public String getConnectPhone() {
        return ConnectPhone;
    }

    public String getResultDesc() {
        return ResultDesc;
    }

    public String getStatusMemo() {
        return StatusMemo;
    }

    public String getCommand() {
        return command;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public int getIsShowLeaderCheckButton() {
        return IsShowLeaderCheckButton;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public int getDetailID() {
        return DetailID;
    }
}
